/*
 * Writes log lines to Android's Log. println rejects empty tags and shortens long tags on older
 * Android. It prints when the tag is in the filter map, the logger is enabled or Log.isLoggable
 * allows it. It can prefix the caller's location, then adds the tag prefix and routes by priority.
 */
package ooo0o.ooOO0O.ooo0o.OOooO0O0.logging;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * The type Console logger.
 */
public class ConsoleLogger implements LogPrinter {
    /**
     * Used as a set of tags that always print: keys are tags and values are empty. It is static,
     * so every instance shares it.
     */
    public static HashMap<String, String> filterTags = new HashMap<>();

    public boolean enabled = true;

    public String tagPrefix = StringDecryptor.decrypt(new byte[]{}, 29);

    public String loggableTag = StringDecoder.decode(new byte[]{}, 80);

    /**
     * Add filter tags.
     *
     * @param tags the tags
     */
    public static void addFilterTags(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                filterTags.put(tags.get(i), "");
            }
        }
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (Build.VERSION.SDK_INT <= 25) {
            // Before API 26, Log.isLoggable throws on tags longer than 23 characters, so longer
            // tags are replaced. The check counts bytes, so a multibyte character counts more than
            // once.
            if (tag.getBytes().length > 23) {
                tag = StringDecoder.decode(new byte[]{}, 248);
            }
        }

        boolean isLoggableTag = Log.isLoggable(loggableTag, priority);
        boolean isLoggableMessage = Log.isLoggable(tag, priority);
        // Returns only when all four conditions hold; the tag being filtered in, the logger being
        // enabled or either isLoggable check passing is enough to print.
        if ((filterTags != null && !filterTags.containsKey(tag)) && !enabled && !isLoggableTag && !isLoggableMessage) {
            return;
        }
        if (isLoggableTag) {
            StackTraceElement [] stackTrace = Thread.currentThread().getStackTrace();
            // Index 5 assumes a fixed call depth back to the real caller, so adding or removing a
            // wrapper call reports a different frame.
            StackTraceElement element = stackTrace[5];
            String className = element.getClassName();
            String methodName = element.getMethodName();
            int lineNum = element.getLineNumber();
            // If the separator is absent, lastIndexOf gives -1 and the full class name is kept.
            msg = className.substring(className.lastIndexOf(StringDecoder.decode(new byte[]{}, 226)) + 1) + StringDecoder.decode(new byte[]{}, 252) + methodName + StringDecoder.decode(new byte[]{}, 3) + lineNum + StringDecryptor.decrypt(new byte[]{}, 196) + msg;
        }
        // The prefix is added after the isLoggable checks, so those checks use the bare tag.
        tag = tagPrefix + tag;

        switch (priority) {
            case Log.DEBUG:
                Log.d(tag, msg, tr);
                break;
            case Log.INFO:
                Log.i(tag, msg, tr);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg, tr);
                break;
            case Log.WARN:
                Log.w(tag, msg, tr);
                break;
            case Log.ERROR:
                Log.e(tag, msg, tr);
                break;
            default:
                // Other priorities, such as Log.ASSERT, are written at info level and the
                // throwable is dropped.
                Log.i(tag, msg);
                break;
        }
    }

    /**
     * Sets enabled.
     *
     * @param enabled the enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
