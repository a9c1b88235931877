/*
 * Notified of a crash with its report data, the throwable and thread if known, and the crash time.
 */
package sdk.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 崩溃监听
 */
public interface CrashListener {

    void onCrash(@NonNull ReportData reportData, @Nullable Throwable throwable,
            @Nullable Thread thread,
            long crashTime);
}
