package ice.util.alg;

/**
 * An object holding resources that its owner releases when done with it.
 */
public interface ResourceOwner
{
    /**
     * Session.dispose calls this for each entry after the session is emptied.
     */
    void disposeResources();
}
