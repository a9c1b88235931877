/*
 * Builds JSON crash reports for one app id and keeps one manager per aid in a shared static map
 * that getInstance reads after register. A report combines a header taken from the config's app
 * info, optional custom extras, filters, and stack ranges found by matching frames against the
 * configured packages. buildHeader writes the version and device id values it looks up back into
 * the shared app info, so later headers reuse them.
 */
package sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sdk.core.util.JsonUtils;
import sdk.core.metrics.MetricsRecorder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
    /**
     * Keyed by aid; a later register with the same aid replaces the earlier manager.
     */
    public static volatile ConcurrentHashMap<String, ReportManager> instances = new ConcurrentHashMap();
    public MonitorEvent config;
    public static MonitorEvent defaultConfig;

    public static ReportManager getInstance(String aid) {
        return instances.get(aid);
    }

    public static Object getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * The manager is constructed before the null check, so the attach, metrics and init side
     * effects of its constructor still run. A null config or appInfo yields a manager that is
     * never stored.
     */
    public static void register(MonitorEvent config) {
        ReportManager reportManager = new ReportManager(config);

        if (config != null && config.appInfo != null) {
            instances.put(config.appInfo.aid, reportManager);
        }

    }

    public ReportManager(MonitorEvent eventConfig) {
        this.config = eventConfig;
        sdk.core.filter.ReportFilter.attach(this);
        MetricsRecorder.start();
        NoOpInit.init();
    }

    public boolean isSingleUpload() {
        return false;
    }

    @NonNull
    public final JSONObject buildFilters(ReportData crashLog) {
        return new JSONObject(this.config.params);
    }

    @Nullable
    public final JSONObject buildHeader() {
        JSONObject header = new JSONObject();

        // Package info is consulted only when no package filters are set, and versionCode -1 or a
        // null versionName counts as unset. Any failure, including a missing context, is swallowed
        // and leaves the values unchanged.
        try {
            if (this.config.appInfo.packages == null) {
                Context context = SdkState.getAppContext();
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 128);
                if (pi != null) {
                    MonitorEvent.Builder appInfo = this.config.appInfo;
                    if (appInfo.versionCode == -1L) {
                        appInfo.versionCode = pi.versionCode;
                    }

                    if (appInfo.versionName == null) {
                        appInfo.versionName = pi.versionName;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // An empty or "0" device id is replaced by the monitor's id and kept in appInfo.
        if (TextUtils.isEmpty(this.config.appInfo.deviceId) || "0".equals(this.config.appInfo.deviceId)) {
            this.config.appInfo.deviceId = SdkState.getMonitor().getDeviceId();
        }

        // Both version keys carry the same versionCode. A JSONException stops filling at the
        // failing key and returns a partial header.
        try {
            header.put("aid", String.valueOf(this.config.appInfo.aid));
            header.put("update_version_code", this.config.appInfo.versionCode);
            header.put("version_code", this.config.appInfo.versionCode);
            header.put("app_version", this.config.appInfo.versionName);
            header.put("channel", this.config.appInfo.channel);
            header.put("package", JsonUtils.toJson(this.config.appInfo.packages));
            header.put("device_id", this.config.appInfo.deviceId);
            header.put("user_id", this.config.appInfo.userId);
            header.put("ssid", this.config.appInfo.ssid);
            header.put("os", "Android");
            header.put("so_list", JsonUtils.toJson(this.config.appInfo.soList));
            header.put("thread_list", JsonUtils.toJson(this.config.appInfo.threadList));
            header.put("single_upload", this.isSingleUpload() ? 1 : 0);
        } catch (JSONException ignored) {
        }

        return header;
    }

    /**
     * The custom and filters keys are added only when a crash log is given. In org.json, put with
     * a null value removes the key, so a null custom map or null lineNum leaves that key out, as
     * buildSimpleReport does for line_num. Any Throwable ends filling and returns what was built
     * so far.
     */
    public JSONObject buildReport(ReportData crashLog, JSONArray lineNum) {
        JSONObject report = new JSONObject();

        try {
            report.put("header", this.buildHeader());
            if (crashLog != null) {
                report.put("custom", this.buildCustom(crashLog));
                report.put("filters", this.buildFilters(crashLog));
            }

            report.put("line_num", lineNum);
        } catch (Throwable ignored) {
        }

        return report;
    }

    public String getAppId() {
        return this.config.appInfo.aid;
    }

    public boolean isSameConfig(Object config) {
        return this.config == config;
    }

    public JSONObject buildSimpleReport(ReportData crashLog) {
        return this.buildReport(crashLog, null);
    }

    public JSONObject getHeader() {
        return this.buildHeader();
    }

    @Nullable
    public final JSONObject buildCustom(ReportData crashLog) {
        if (this.config.extraProvider != null) {
            Map result = this.config.extraProvider.getExtras(crashLog);
            return result == null ? null : new JSONObject(result);
        } else {
            return null;
        }
    }

    /**
     * With no packages on the builder every event is uploaded. Otherwise ReportFilter decides from
     * the event, the log and the JSON forms of soList and threadList.
     */
    public boolean shouldUpload(String event, String log) {
        if (this.config.getBuilder().packages == null) {
            return true;
        } else {
            boolean isPack = sdk.core.filter.ReportFilter.matches(event, JsonUtils.toJson(this.config.appInfo.soList), log, JsonUtils.toJson(this.config.appInfo.threadList));
            return isPack;
        }
    }

    @Nullable
    public JSONArray buildCrashStack(StackTraceElement[] elements, Throwable javaCrash) {
        return this.buildStackArray(elements, javaCrash, null);
    }

    /**
     * With packages set, a null crash or a null element array gives null. If no frame matches a
     * package and focusTag equals a threadList entry, the whole stack is added as one range per
     * equal entry. For example, 12 unmatched frames with focusTag "main" in threadList give one
     * range from 0 to 12. buildCrashStack passes a null focusTag, so this fallback never applies
     * there.
     */
    @Nullable
    public JSONArray buildStackArray(StackTraceElement[] elements, Throwable javaCrash, String focusTag) {
        String[] packages = this.config.appInfo.packages;
        if (packages == null) {
            // Without package filters the whole stack is reported as a single range
            return (new JSONArray()).put((new sdk.core.util.StackMatcher.Range(0, elements.length)).toJson());
        } else if (javaCrash != null && elements != null) {
            JSONArray crashArray = sdk.core.util.StackMatcher.filterElements(elements, packages);
            if (focusTag != null && this.config.appInfo.threadList != null && JsonUtils.isEmpty(crashArray)) {
                String[] tags = this.config.appInfo.threadList;

                for (String tag : tags) {
                    if (TextUtils.equals(tag, focusTag)) {
                        crashArray.put((new sdk.core.util.StackMatcher.Range(0, elements.length)).toJson());
                    }
                }
            }

            return crashArray;
        } else {
            return null;
        }
    }

    /**
     * Applies the same rule to plain stack lines: without packages one range covers all lines,
     * otherwise only the lines matching a package give ranges.
     */
    public JSONArray buildThreadStacks(String[] stack) {
        return this.config.getBuilder().packages == null ? (new JSONArray()).put((new sdk.core.util.StackMatcher.Range(0, stack.length)).toJson()) : sdk.core.util.StackMatcher.filterLines(stack, this.config.appInfo.packages);
    }
}
