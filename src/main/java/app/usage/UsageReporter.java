package app.usage;

import android.content.Context;

public class UsageReporter {
    public static volatile UsageReporter instance;
    public static volatile boolean supported;

    public IdProviderClient client;

    public UsageReporter(Context context) {
        client = new IdProviderClient(context);
    }

    /**
     * The client over the id provider, made once. A null context gives null. Whether the device's
     * provider answers is asked when the client is made.
     */
    public static UsageReporter getIfCompatible(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            // Double-checked locking. supported is written before the volatile instance, so a
            // thread that sees instance also sees supported.
            synchronized (UsageReporter.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton holds no Activity.
                    UsageReporter reporter = new UsageReporter(context.getApplicationContext());
                    supported = reporter.resolveSource() != null;
                    instance = reporter;
                }
            }
        }
        return instance;
    }

    /**
     * False until getIfCompatible has made the reporter once.
     */
    public static boolean ensureCompatible() {
        return supported;
    }

    /**
     * The id the provider holds for this device (query type 0, no flag); null without a provider.
     */
    public String resolveSource() {
        return client.queryUri(0, null);
    }
}
