/*
 * Supplies extra string entries for a report, or null when there are none.
 */
package sdk.core;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 自定义Logger数据
 */
public interface ExtraProvider {
    public @Nullable
    Map<? extends String, ? extends String> getExtras(ReportData reportData);
}
