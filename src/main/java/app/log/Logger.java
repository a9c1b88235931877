package app.log;

/**
 * 日志接口
 */
public interface Logger {

    void errorWithThrowable(String mLogTag, String s, Throwable throwable);

    void debug(String mLogTag, String s);

    /**
     * logException and logThrowable take no tag, so implementations supply their own.
     */
    void logException(Exception e);

    void warn(String mLogTag, String s);

    void error(String mLogTag, String s);

    void logThrowable(Throwable throwable);

}
