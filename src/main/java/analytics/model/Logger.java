/*
 * Static wrappers that send messages to the singleton logging.Logger with an Android priority.
 * logVerbose uses VERBOSE and error uses ERROR. logDebug, logInfo, logError, log and
 * logDebugTraced all send at DEBUG, so logError and logInfo do not raise the priority.
 */
package analytics.model;

import android.util.Log;

import androidx.annotation.NonNull;

import app.crypto.StringDecryptor;

import java.util.List;

public final class Logger {

    public static void logDebugTraced(@NonNull String tag, String message) {
        // When the tag equals one decoded tag, a stack trace of the current call site is logged
        // first, then the message itself.
        if (tag.equals(StringDecryptor.decrypt2(new byte[]{}, 99)))
            ooo0o.ooOO0O.ooo0o.OOooO0O0.logging.Logger.getInstance().println(Log.DEBUG, tag, Log.getStackTraceString(new Throwable()), null);
        ooo0o.ooOO0O.ooo0o.OOooO0O0.logging.Logger.getInstance().println(Log.DEBUG, tag, message, null);
    }

    public static void logVerbose(String tag, String message) {
        ooo0o.ooOO0O.ooo0o.OOooO0O0.logging.Logger.getInstance().println(Log.VERBOSE, tag, message, null);
    }

    public static void logDebug(String tag, String message) {
        ooo0o.ooOO0O.ooo0o.OOooO0O0.logging.Logger.getInstance().println(Log.DEBUG, tag, message, null);
    }

    public static void logList(List<String> list) {
        // Despite its name, this prints nothing; the list is handed to the logger as filter tags.
        ooo0o.ooOO0O.ooo0o.OOooO0O0.logging.Logger.getInstance().addFilterTags(list);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        // The throwable goes along with the message, still at DEBUG priority.
        ooo0o.ooOO0O.ooo0o.OOooO0O0.logging.Logger.getInstance().println(Log.DEBUG, tag, message, throwable);
    }

    public static void logInfo(String tag, String message) {
        ooo0o.ooOO0O.ooo0o.OOooO0O0.logging.Logger.getInstance().println(Log.DEBUG, tag, message, null);
    }

    public static void log(String tag, String message) {
        // Same as logDebug.
        logDebug(tag, message);
    }

    public static void error(String tag, String message) {
        ooo0o.ooOO0O.ooo0o.OOooO0O0.logging.Logger.getInstance().println(Log.ERROR, tag, message, null);
    }

}
