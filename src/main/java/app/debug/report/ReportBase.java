/*
 * Empty abstract base that RecordLogReporter extends; it declares no members.
 */
package app.debug.report;

public abstract class ReportBase {
}
