/*
 * Checks the SDK settings before passing errors and events on to NativeReporter or
 * ExceptionLogger.
 */
package sdk.core;

import java.util.Map;

import app.monitor.core.filter.AdSource;
import app.monitor.core.report.NativeReporter;
import app.monitor.core.runtime.ExceptionLogger;

public class ErrorReporter {

    public ErrorReporter() {
        NoOpInit.init();
    }

    /**
     * 上报错误
     */
    public void reportUnreachable(String extra) {
        // The caller's text goes in as the event name, with the fixed key EnsureNotReachHere and
        // no params.
        reportEvent(extra, "EnsureNotReachHere", null);
    }

    public void reportException(Throwable throwable, String extra) {
        if (!shouldReport(throwable)) {
            return;
        }
        NativeReporter.reportException(throwable, extra, true);
    }

    /**
     * An exception is reported only if reporting is enabled and AdSource does not ignore the
     * throwable; reportEvent checks only the first condition and logError checks neither.
     */
    public boolean shouldReport(Throwable throwable) {
        return SdkState.getSettings().isReportEnabled() && !AdSource.isIgnored(throwable);
    }

    public void logError(String msg, Throwable throwable) {
        ExceptionLogger.log(throwable, msg);
    }

    public void reportEvent(String event, String key, Map<String, String> param) {
        if (!SdkState.getSettings().isReportEnabled()) {
            return;
        }
        NativeReporter.reportStackEvent(Thread.currentThread()
                        .getStackTrace(), 5, event, key, param);
    }

}
