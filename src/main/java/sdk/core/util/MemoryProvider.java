/*
 * Reports a device's total memory through a strategy chosen once when the class loads. On API 16
 * and above it reads totalMem from the MemoryInfo; below that it returns 0.
 */
package sdk.core.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

public class MemoryProvider {
    public static final MemoryStrategy strategy;

    public MemoryProvider() {
    }

    static {
        strategy = Build.VERSION.SDK_INT >= 16 ? new Api16MemoryStrategy() : new MemoryStrategy();
    }

    public static long getTotalMemory(ActivityManager.MemoryInfo info) {
        return strategy.getTotalMemory(info);
    }

    public static class MemoryStrategy {
        public MemoryStrategy() {
        }

        /**
         * Fallback for releases below API 16, where the result is always 0.
         */
        public long getTotalMemory(ActivityManager.MemoryInfo info) {
            return 0L;
        }
    }

    // totalMem is only available from API 16 on
    @TargetApi(16)
    public static class Api16MemoryStrategy extends MemoryStrategy {
        public Api16MemoryStrategy() {
            super();
        }

        @Override
        public long getTotalMemory(ActivityManager.MemoryInfo info) {
            return info.totalMem;
        }
    }
}
