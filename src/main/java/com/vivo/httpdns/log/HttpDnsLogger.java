/*
 * Static logging facade that prefixes each message with optional tag, process and thread parts and
 * splits it into pieces of at most 4000 characters. Each piece goes to LogHelper and, once init
 * has created one, to a DiskLogger under the app's external files directory. Feature switches are
 * read from system properties once, when the class loads, so changing those properties takes
 * effect only in a new process. Until init runs, appTag is empty and no disk output happens.
 */
package com.vivo.httpdns.log;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vivo.httpdns.util.SystemPropertyReader;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.logging.LogHelper;

public final class HttpDnsLogger {
    private static final int MAX_LOG_LENGTH = 4000;
    /**
     * True only when a system property string equals a fixed value; printLog uses it to gate
     * verbose and debug console output, and it feeds internalLogEnabled.
     */
    private static final boolean isDebugBuild = StringDecoder.decode(new byte[]{}, 183).equals(SystemPropertyReader.getString(StringDecryptor.decrypt2(new byte[]{}, 133), StringDecryptor.decrypt2(new byte[]{}, 65)));
    /**
     * Set by init from the application's flags; stays false if init never ran or got a null
     * context.
     */
    private static boolean debuggable = false;
    private static final boolean fileLogEnabled = SystemPropertyReader.getBoolean(StringDecoder.decode(new byte[]{}, 54), false);
    /**
     * Defaults to -1 when the property is unset, which init treats as below its 5 MB floor.
     */
    private static final int fileSizeLimitMb = SystemPropertyReader.getInt(StringDecoder.decode(new byte[]{}, 177), -1);
    private static final boolean tagEnabled = SystemPropertyReader.getBoolean(StringDecoder.decode(new byte[]{}, 230), true);
    private static final boolean threadInfoEnabled = SystemPropertyReader.getBoolean(StringDecryptor.decrypt2(new byte[]{}, 59), true);
    private static final boolean processNameEnabled = SystemPropertyReader.getBoolean(StringDecryptor.decrypt2(new byte[]{}, 108), true);
    public static final boolean isTestMode = SystemPropertyReader.getString(StringDecoder.decode(new byte[]{}, 58), StringDecryptor.decrypt2(new byte[]{}, 4)).equals(StringDecoder.decode(new byte[]{}, 177));
    /**
     * Requires test mode plus either the debug-build or the file-log property; it guards the
     * self-diagnostics in isAppDebuggable.
     */
    public static final boolean internalLogEnabled = (isTestMode && (isDebugBuild || fileLogEnabled));
    public static final boolean debugLogEnabled = internalLogEnabled;
    public static final boolean isOnline = SystemPropertyReader.getString(StringDecoder.decode(new byte[]{}, 102), StringDecryptor.decrypt2(new byte[]{}, 100)).equals(StringDecoder.decode(new byte[]{}, 129));
    private static String appTag = "";
    /**
     * Created at most once, under the class lock in init, and stays null when file logging is off
     * or the directory is unusable; every sink check below tolerates null.
     */
    private static DiskLogger fileLogger = null;
    private static final String defaultTagKey = StringDecryptor.decrypt2(new byte[]{}, 198);
    private static final String versionKey = StringDecoder.decode(new byte[]{}, 86);
    private static final String levelKey = StringDecoder.decode(new byte[]{}, 72);
    private static final String fileNameKey = StringDecryptor.decrypt2(new byte[]{}, 155);
    private static final String timeKey = StringDecryptor.decrypt2(new byte[]{}, 201);
    private static final String sizeKey = StringDecryptor.decrypt2(new byte[]{}, 191);
    private static final String enabledKey = StringDecryptor.decrypt2(new byte[]{}, 230);
    private static final String hostKey = StringDecryptor.decrypt2(new byte[]{}, 68);
    private static final String portKey = StringDecryptor.decrypt2(new byte[]{}, 69);
    private static final String dirKey = StringDecryptor.decrypt2(new byte[]{}, 243);

    
    /**
     * Concatenates, in fixed order, the tag part, the process part built from appTag, the thread
     * part with id and name, then the message; each part is empty when its switch is off, so with
     * all three off the result is the message alone.
     */
    private static String buildMessage(String tag, String message) {
        StringBuilder builder = new StringBuilder();
        String part;
        if (tagEnabled) {
            StringBuilder tagBuilder = new StringBuilder();
            part = StringDecoder.decode(new byte[]{}, 74);
            part = tagBuilder.append(part).append(tag).append(StringDecoder.decode(new byte[]{}, 140)).toString();
        } else {
            part = "";
        }

        builder.append(part);
        if (processNameEnabled) {
            part = StringDecryptor.decrypt2(new byte[]{}, 230);
            part = part + appTag + StringDecryptor.decrypt2(new byte[]{}, 18);
        } else {
            part = "";
        }

        builder.append(part);
        if (threadInfoEnabled) {
            part = StringDecryptor.decrypt2(new byte[]{}, 46);
            part = part + Thread.currentThread().getId() + StringDecryptor.decrypt2(new byte[]{}, 21) + Thread.currentThread().getName() + StringDecryptor.decrypt2(new byte[]{}, 233);
        } else {
            part = "";
        }

        builder.append(part);
        builder.append(message);
        return builder.toString();
    }

    public static void init(@NonNull Context context, boolean forceFileLog) {
        int sizeMb = 5;
        // A null context skips both debuggable detection and file-logger setup, leaving earlier
        // state untouched.
        if (context != null) {
            debuggable = isAppDebuggable(context);
            context = context.getApplicationContext();
            String packageName = context.getPackageName();
            int lastIndexOf = packageName.lastIndexOf(StringDecryptor.decrypt2(new byte[]{}, 73));
            // An index of 0 or -1 (separator leading or absent) keeps the whole package name as
            // appTag.
            if (lastIndexOf > 0) {
                appTag = packageName.substring(lastIndexOf + 1);
            } else {
                appTag = packageName;
            }
        }
        // forceFileLog lets a caller enable disk output even when the system property is off.
        if ((fileLogEnabled || forceFileLog) && context != null) {
            synchronized (HttpDnsLogger.class) {
                // Rechecked inside the lock so repeated or concurrent init calls create only one
                // DiskLogger; later calls leave its size limit unchanged.
                if (fileLogger == null) {
                    File externalFilesDir = context.getExternalFilesDir(StringDecoder.decode(new byte[]{}, 34));
                    // If the directory is missing and cannot be created, init returns with
                    // fileLogger still null, so a later init call can try again.
                    if (externalFilesDir == null || (!externalFilesDir.exists() && !externalFilesDir.mkdirs())) {
                        return;
                    }
                    DiskLogger logger = fileLogger = new DiskLogger(new File(externalFilesDir,
                            StringDecoder.decode(new byte[]{}, 32)), appTag);
                    int limitMb = fileSizeLimitMb;
                    // Example: an unset property gives -1, so sizeMb stays 5 and the limit is 5 *
                    // 1024 * 1024 = 5242880 bytes; 3 is also raised to 5, and 200 is cut to 100,
                    // giving 104857600 bytes.
                    if (limitMb >= 5) {
                        sizeMb = limitMb;
                    }
                    // Size limit in MB, capped at 100
                    logger.setMaxFileSize((sizeMb > 100 ? 100 : sizeMb) * 1024 * 1024L);
                }
            }
        }
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Level numbers match android.util.Log priorities: 2 verbose, 3 debug, 4 info, 5 warn, 6
     * error; printLog ignores any other value.
     */
    public static void logDebug(String tag, String message) {
        logChunked(3, tag, message, null);
    }

    public static void logDebug(String tag, String message, Throwable throwable) {
        logChunked(3, tag, message, throwable);
    }

    public static void logError(String tag, String message) {
        logChunked(6, tag, message, null);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        logChunked(6, tag, message, throwable);
    }

    public static void logInfo(String tag, String message) {
        logChunked(4, tag, message, null);
    }

    public static void logInfo(String tag, String message, Throwable throwable) {
        logChunked(4, tag, message, throwable);
    }

    public static void logVerbose(String tag, String message) {
        logChunked(2, tag, message, null);
    }

    public static void logVerbose(String tag, String message, Throwable throwable) {
        logChunked(2, tag, message, throwable);
    }

    public static void logWarn(String tag, String message) {
        logChunked(5, tag, message, null);
    }

    public static void logWarn(String tag, String message, Throwable throwable) {
        logChunked(5, tag, message, throwable);
    }

    // Writes the message in pieces of at most MAX_LOG_LENGTH characters
    private static void logChunked(int level, String tag, String message, Throwable t) {
        // Prefixes are built once for the whole message, so only the first chunk carries them.
        String fullMessage = buildMessage(tag, message);
        if (tagEnabled) {
            // With tags on, the caller's tag moves into the message prefix and every piece is
            // logged under one fixed tag instead.
            tag = StringDecryptor.decrypt2(new byte[]{}, 91);
        }
        int end;
        // Example: a 9000-character built message prints [0,4000), [4000,8000) and [8000,9000),
        // passing the same throwable with each piece; an empty built message prints nothing.
        for (int start = 0; start < fullMessage.length(); start = end) {
            int length = fullMessage.length();
            end = start + MAX_LOG_LENGTH;
            printLog(level, tag, length < end ? fullMessage.substring(start) : fullMessage.substring(start, end), t);
        }
    }

    private static void printLog(int level, String tag, String message, Throwable throwable) {
        try {
            switch (level) {
                case 2: {
                    // Verbose and debug reach the console only when isDebugBuild is set, but
                    // always reach the file logger when one exists.
                    if (isDebugBuild) {
                        if (throwable == null) {
                            LogHelper.verbose(tag, message);
                        } else {
                            LogHelper.verbose(tag, message, throwable);
                        }
                    }
                    // The field is read once into a local so the null check and the call use the
                    // same reference.
                    DiskLogger logger = fileLogger;
                    if (logger != null) {
                        logger.verbose(tag, message, throwable);
                    }
                    return;
                }
                case 3: {
                    if (isDebugBuild) {
                        if (throwable == null) {
                            LogHelper.debug(tag, message);
                        } else {
                            LogHelper.debug(tag, message, throwable);
                        }
                    }
                    DiskLogger logger = fileLogger;
                    if (logger != null) {
                        logger.debug(tag, message, throwable);
                    }
                    return;
                }
                case 4: {
                    // Info, warn and error always reach the console, whatever the build property
                    // says.
                    if (throwable == null) {
                        LogHelper.info(tag, message);
                    } else {
                        LogHelper.info(tag, message, throwable);
                    }
                    DiskLogger logger = fileLogger;
                    if (logger != null) {
                        logger.info(tag, message, throwable);
                    }
                    return;
                }
                case 5: {
                    if (throwable == null) {
                        LogHelper.warn(tag, message);
                    } else {
                        LogHelper.warn(tag, message, throwable);
                    }
                    DiskLogger logger = fileLogger;
                    if (logger != null) {
                        logger.warn(tag, message, throwable);
                    }
                    return;
                }
                case 6: {
                    if (throwable == null) {
                        LogHelper.error(tag, message);
                    } else {
                        LogHelper.error(tag, message, throwable);
                    }
                    DiskLogger logger = fileLogger;
                    if (logger != null) {
                        logger.error(tag, message, throwable);
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            // Any exception from either sink is caught and reported through android.util.Log.e, so
            // logging calls never throw to their callers.
            String text = StringDecoder.decode(new byte[]{}, 46) + e;
            Log.e(StringDecryptor.decrypt2(new byte[]{}, 110), text);
        }
    }

    private static boolean isAppDebuggable(Context context) {
        boolean result = false;

        boolean enabled;
        try {
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, set when the app is built as debuggable.
            if ((context.getApplicationInfo().flags & 2) != 0) {
                result = true;
            }
        } catch (Exception e) {
            // If reading the flags fails, result stays false and the failure is logged only when
            // internal logging is on.
            enabled = internalLogEnabled;
            if (enabled) {
                logDebug(StringDecoder.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 192), e);
            }
        }

        // This diagnostic goes through logDebug; on the first init call fileLogger does not exist
        // yet, so it reaches only the console path.
        enabled = internalLogEnabled;
        if (enabled) {
            String text = StringDecryptor.decrypt2(new byte[]{}, 20) + result;
            logDebug(StringDecoder.decode(new byte[]{}, 104), text);
        }

        return result;
    }

    /**
     * Returns false when no file logger exists and true after asking it to flush; console output
     * has nothing to flush here.
     */
    public static boolean flush() {
        DiskLogger logger = fileLogger;
        if (logger != null) {
            logger.flush();
            return true;
        } else {
            return false;
        }
    }
}
