package sdk.core;

/**
 * The kind of a crash log; its key goes into event ids and report types.
 */
public enum ReportData {
    /**
     * The keys go into event ids, so changing one changes those ids.
     */
    NATIVE("native"),
    ENSURE("ensure");

    private final String key;

    ReportData(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
