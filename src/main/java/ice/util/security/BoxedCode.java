package ice.util.security;

/**
 * Code to run with the engine's own privileges.
 */
public interface BoxedCode
{
    /**
     * Its result is what SecurityKit.doPrivileged returns.
     */
    Object run();
}
