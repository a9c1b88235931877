/*
 * Trace hooks whose init and log bodies are empty.
 */
package sdk.core;

public class NoOpTrace {

    public static void init() {
    }

    public static void log(String env) {
    }

}
