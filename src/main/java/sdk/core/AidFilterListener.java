/*
 * Forwards filtered crash reports to two listeners, but only for entries that belong to this
 * instance's aid. Native crash batches go to delegate's onCrash. Java crash batches and single
 * events go to forwarder's onAnr. The class's own onCrash and onAnr do nothing. The public aid,
 * forwarder and delegate fields must be set before any filtered callback can forward.
 */
package sdk.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.core.util.JsonUtils;

import org.json.JSONArray;

public class AidFilterListener implements AnrListener, CrashListener {
    public String aid;
    public AnrListener forwarder;
    public CrashListener delegate;

    @Override
    public void onCrash(@NonNull ReportData crashLog, @Nullable Throwable throwable, @Nullable Thread thread, long timestamp) {
    }

    /**
     * Reads each entry's aid through its header and compares it with this.aid. Each matching entry
     * forwards once, so two matching entries call onCrash twice.
     */
    public void onNativeCrashFiltered(@NonNull ReportData crashLog, @Nullable Throwable throwable, @Nullable Thread thread, long timestamp, JSONArray nativeFiltered) {
        if (this.delegate != null) {
            if (nativeFiltered != null) {
                for(int i = 0; i < nativeFiltered.length(); ++i) {
                    if (TextUtils.equals(JsonUtils.optString(nativeFiltered.optJSONObject(i), "header", "aid"), this.aid)) {
                        this.delegate.onCrash(crashLog, throwable, thread, timestamp);
                    }
                }
            }

        }
    }

    /**
     * Works like the native variant but calls forwarder's onAnr with the string and thread. The
     * matched entries themselves are not passed on.
     */
    public void onJavaCrashFiltered(@NonNull ReportData crashLog, @Nullable String str, @Nullable Thread thread, JSONArray filteredJavaCrash) {
        if (this.forwarder != null) {
            if (filteredJavaCrash != null) {
                for(int i = 0; i < filteredJavaCrash.length(); ++i) {
                    if (TextUtils.equals(JsonUtils.optString(filteredJavaCrash.optJSONObject(i), "header", "aid"), this.aid)) {
                        this.forwarder.onAnr(crashLog, str, thread);
                    }
                }
            }

        }
    }

    /**
     * Asks the ReportManager registered for this aid whether the event and log pass its upload
     * filter. With no registered manager nothing is forwarded, and the thread passed on is always
     * null.
     */
    public void onEventFiltered(@NonNull ReportData crashLog, @Nullable String message, @Nullable String log, String event) {
        if (this.forwarder != null) {
            ReportManager reportManager = ReportManager.getInstance(this.aid);
            if (reportManager != null && reportManager.shouldUpload(event, log)) {
                this.forwarder.onAnr(crashLog, message, null);
            }

        }
    }

    @Override
    public void onAnr(@NonNull ReportData crashLog, @Nullable String message, @Nullable Thread thread) {
    }
}
