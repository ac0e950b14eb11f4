package ice.util;

/**
 * Flags and system property access shared by the engine.
 */
public class Defs
{
    /** HashArray flag: the table does no locking of its own. */
    public static final int NO_SYNCHRONIZATION = 1;

    /**
     * @return true when the system property is "true"; false when it is missing or cannot be read
     */
    public static boolean sysPropertyBoolean(String name)
    {
        try
        {
            return "true".equals(System.getProperty(name));
        }
        catch (SecurityException e)
        {
            return false;
        }
    }
}
