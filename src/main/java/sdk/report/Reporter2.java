package sdk.report;

/**
 * The reporter types ClientOptions can choose. Each one hands out its Reporter, made once.
 */
public enum Reporter2 implements ReporterProvider {
    REPORTER_TYPE_DEFAULT;

    public Reporter reporter;

    @Override
    public synchronized Reporter getReporter() {
        // Synchronized, so concurrent callers share one DefaultReporter.
        if (reporter == null) {
            reporter = new DefaultReporter();
        }
        return reporter;
    }
}
