/*
 * Empty init hook, called from the ErrorReporter constructor.
 */
package sdk.core;

public class NoOpInit {

    public static void init() {}
}
