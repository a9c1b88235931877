/*
 * Installs itself as the JVM-wide default uncaught-exception handler when constructed, and
 * remembers whichever handler was set before. When a thread dies, it renders the throwable and its
 * direct cause into a text trace of at most 20 frames each. If any written frame starts with one
 * of the SDK_PACKAGES prefixes, it sends an app-crash TrackEvent carrying that text through
 * Tracker. It then waits half a second and passes the same thread and throwable to the previous
 * handler, or kills the process when there was none. getInstance always returns one shared
 * instance.
 */
package app.crash;

import android.annotation.SuppressLint;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.analytics.lifecycle.Tracker;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.tracking.core.util.ValueChecks;

import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was installed before this one. It is null when none was set, and in that case
     * uncaughtException kills the process itself.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Each construction replaces the global handler with the new instance, so a second instance
     * would chain to the first as its defaultHandler.
     */
    public CrashHandler() {
        super();
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当JVM加载外部的类时， 是不会加载这个类的内部类
     * 当CrashHandler第一次被加载的时候，并不需要去加载内部类，只有当获取实例的时候才会去加载,
     * 从而实现了延迟加载
     */
    public static final class InstanceHolder {

        public static final CrashHandler INSTANCE = new CrashHandler();

        public static CrashHandler getInstance() {
            return INSTANCE;
        }
    }

    public static CrashHandler getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Writes one "\tat " line per frame, capped at 20 frames. For example, 25 frames give 20 lines
     * followed by "\t... 5 more". A null array or writer writes nothing.
     */
    public final void printStackTrace(StackTraceElement[] stackElements, PrintWriter writer) {
        if (ValueChecks.isNull(stackElements) || ValueChecks.isNull(writer)) {
            return;
        }

        int maxStackDepth = 20;
        for (int i = 0; i < Math.min(stackElements.length, maxStackDepth); i++) {
            writer.println("\tat " + stackElements[i]);
        }

        if (stackElements.length > maxStackDepth) {
            writer.println("\t... " + (stackElements.length - maxStackDepth) + " more");
        }
    }

    /** The SDK's own packages, as they start a frame line of the trace. */
    static final String[] SDK_PACKAGES = {"app.analytics.", "app.track.", "app.tracking.", "app.view.reflect.",
            "app.hook.", "app.debug.", "solar.", "track.event.", "network.", "sdk.report.", "sdk.config."};

    /**
     * Looks for the same "\tat " prefix that printStackTrace writes, so only the first 20 frames
     * of the throwable and of its cause can produce a match.
     */
    static boolean passesSdkPackage(String trace) {
        for (String sdkPackage : SDK_PACKAGES) {
            if (trace.contains("\tat " + sdkPackage)) {
                return true;
            }
        }
        return false;
    }

    public final void killProcess(){
        try {
            // System.exit(10) on the next line runs only if control returns from killProcess.
            Process.killProcess(Process.myPid());
            System.exit(10); // 退出进程状态码
        } catch (Exception e) {}
    }

    @SuppressLint("LongLogTag")
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (ValueChecks.isNull(ex)) {
                // Returning here leaves the whole method, so the sleep and the hand-off to
                // defaultHandler are skipped as well.
                return;
            }

            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            if (ValueChecks.isNull(printWriter)) {
                return;
            }

            StackTraceElement[] stackElements = ex.getStackTrace();
            if (ValueChecks.isNull(stackElements)) {
                return;
            }

            printWriter.println(ex);
            printStackTrace(stackElements, printWriter);

            Throwable cause = ex.getCause();
            // Only the direct cause is printed; deeper causes in the chain are not followed.
            if (ValueChecks.isNotNull(cause)) {
                printWriter.println("Caused by: " + cause);
                printStackTrace(cause.getStackTrace(), printWriter);
            }

            // Closing flushes the PrintWriter, so the StringWriter holds the complete text before
            // toString reads it.
            printWriter.close();

            String result = stringWriter.toString();
            // Only traces with a frame in the SDK's own packages are tracked. Crashes that never
            // pass through them go straight to the default handling below.
            if (ValueChecks.isNotEmpty(result) && passesSdkPackage(result)) {
                JSONObject eventProperties = new JSONObject();
                eventProperties.put("sesdk_crash_msg", result);
                TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_CRASH,
                        "_appCrash", null, null, eventProperties);
                Tracker.getInstance().track(trackEvent);
            }
        } catch (Exception ee) {
            Log.e("SE.SolarEngineCrashHandler", ee.toString());
        }

        // 短暂等待，再交给默认处理器
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Log.e("SE.SolarEngineCrashHandler", e.toString());
        }

        // Errors while building or sending the crash event were caught above, so this hand-off
        // runs even when tracking failed.
        if (ValueChecks.isNotNull(defaultHandler)) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            killProcess();
        }
    }
}
