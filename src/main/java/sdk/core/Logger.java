/*
 * Static entry point that forwards exceptions to a single ErrorReporter created when the class
 * loads.
 */
package sdk.core;

/**
 * 错误日志入口
 */
public class Logger {

    public static ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public static void report(Throwable throwable, String extra) {
        instance.reportException(throwable, extra);
    }
}
