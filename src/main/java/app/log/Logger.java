/*
 * Defines the logging calls an implementation must provide, in error, warn, debug and exception
 * forms, plus default methods that route alternative names to them. The defaults add no behavior
 * of their own; info, log and the logDebug-style names all end in debug, so an implementation sees
 * them at debug level.
 */
package app.log;

/**
 * 日志接口
 */
public interface Logger {

    void errorWithThrowable(String mLogTag, String s, Throwable throwable);

    void debug(String mLogTag, String s);

    void logException(Exception e);

    void warn(String mLogTag, String s);

    void error(String mLogTag, String s);

    void logThrowable(Throwable throwable);


    // The analytics SDK's callers use these other names for the calls above.
    default void info(String tag, String s) { debug(tag, s); }

    default void log(String tag, String s) { debug(tag, s); }

    default void logDebug(String tag, String s) { debug(tag, s); }

    default void logInfo(String tag, String s) { debug(tag, s); }

    default void logMessage(String tag, String s) { debug(tag, s); }

    /**
     * The one-argument overloads of logError and error take a Throwable and go to logThrowable,
     * not error.
     */
    default void logError(String tag, String s) { error(tag, s); }

    default void logError(Throwable throwable) { logThrowable(throwable); }

    default void error(Throwable throwable) { logThrowable(throwable); }

    default void error(String tag, String s, Throwable throwable) { errorWithThrowable(tag, s, throwable); }

    default void logWarning(String tag, String s) { warn(tag, s); }

    default void report(Throwable throwable) { logThrowable(throwable); }

    default void reportError(Throwable throwable) { logThrowable(throwable); }

    default void reportException(Throwable throwable) { logThrowable(throwable); }

}
