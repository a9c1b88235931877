/*
 * Notified of an ANR with its report data, an optional type and the thread.
 */
package sdk.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AnrListener {
    void onAnr(@NonNull ReportData reportData, @Nullable String type,
            @Nullable Thread thread);
}
