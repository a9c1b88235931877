package analytics.contract;

public interface ReportModule {
    /**
     * Log a generic event.
     * @param eventType Type of the event
     * @param eventId Event identifier
     */
    void logEvent(String eventType, String eventId);

    /**
     * Log error event.
     * @param errorId Error ID
     * @param errorDescription Description of the error
     */
    void logError(String errorId, String errorDescription);

    /**
     * Log info event.
     * @param infoKey Key for the information
     */
    void logInfo(String infoKey);

    /**
     * Flush tracked events.
     */
    void flush();
}
