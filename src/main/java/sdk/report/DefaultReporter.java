/*
 * Concrete HandlerReporter that adds no behavior beyond its parent's handler thread and event
 * routing.
 */
package sdk.report;

public class DefaultReporter extends HandlerReporter {

    public DefaultReporter() {
        super();
        Reporter2 reporterType = Reporter2.REPORTER_TYPE_DEFAULT;
    }
}
