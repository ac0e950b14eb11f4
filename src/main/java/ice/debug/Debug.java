package ice.debug;

import ice.util.Defs;

/**
 * Debug output on System.err, switched on by the system properties ice.debug.trace and
 * ice.debug.ex.
 */
public class Debug
{
    /**
     * Read once when the class loads; assign the field to change it later.
     */
    public static boolean trace = Defs.sysPropertyBoolean("ice.debug.trace");
    public static boolean ex = Defs.sysPropertyBoolean("ice.debug.ex");

    public static void trace(String message)
    {
        System.err.println(message);
    }

    public static void ex(Throwable t)
    {
        // Goes to System.err, like trace.
        t.printStackTrace();
    }

    /**
     * Reports an internal inconsistency with its stack trace and goes on.
     */
    public static void bug()
    {
        // The Throwable records the caller's stack; nothing is thrown.
        new Throwable("internal inconsistency").printStackTrace();
    }
}
