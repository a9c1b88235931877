package sdk.report;

/**
 * Plain HandlerReporter subclass; constructing one starts another reporter thread.
 */
public class DefaultReporter extends HandlerReporter {

    public DefaultReporter() {
        super();
        ReporterType reporterType = ReporterType.REPORTER_TYPE_DEFAULT;
    }
}
