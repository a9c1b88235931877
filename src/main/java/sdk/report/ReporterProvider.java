/*
 * Interface for a source that supplies a Reporter instance.
 */
package sdk.report;

public interface ReporterProvider {

    Reporter getReporter();
}
