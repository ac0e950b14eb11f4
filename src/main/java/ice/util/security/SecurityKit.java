/*
 * Runs a BoxedCode inside AccessController.doPrivileged by adapting its run method to a
 * PrivilegedAction, and returns what run returns.
 */
package ice.util.security;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class SecurityKit
{
    public static Object doPrivileged(BoxedCode code)
    {
        return AccessController.doPrivileged((PrivilegedAction) code::run);
    }
}
