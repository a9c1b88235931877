package com.vivo.mobilead.event.stats;

import android.content.Context;

// The phone's id provider as the SDK asks it: OAID, VAID and whether ids are supported (null when it is off).
public class DeviceIdUtils {
    /**
     * The OAID is the reporter's primary id, the VAID its secondary and the support status its
     * quaternary. Each may still be null when the reporter is on.
     */
    public static String queryOaid(Context context) {
        StatsReporter reporter = StatsReporter.getInstanceIfEnabled(context);
        return reporter == null ? null : reporter.fetchPrimaryId();
    }

    public static String queryVaid(Context context) {
        StatsReporter reporter = StatsReporter.getInstanceIfEnabled(context);
        return reporter == null ? null : reporter.fetchSecondaryId();
    }

    public static String querySupportStatus(Context context) {
        StatsReporter reporter = StatsReporter.getInstanceIfEnabled(context);
        return reporter == null ? null : reporter.fetchQuaternaryId();
    }
}
