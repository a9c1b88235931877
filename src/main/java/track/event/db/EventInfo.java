/*
 * Plain holder for one stored event row; the seven-argument constructor copies each argument into
 * the field with the matching role.
 */
package track.event.db;

public final class EventInfo extends TrackEventBase {

    public String eventId;
    public String eventData;
    public int state;
    public long timestamp;
    public long tms;
    public String trackEventName;
    public int importanceLevel;

    public EventInfo() {
    }

    /**
     * Argument order differs from field order: data comes first and fills eventData, and eventId
     * comes second.
     */
    public EventInfo(String data, String eventId, int status, long Timestamp, long Tms, String trackEventName, int importLevel) {
        super();
        this.eventId = eventId;
        this.eventData = data;
        this.state = status;
        this.timestamp = Timestamp;
        this.tms = Tms;
        this.trackEventName = trackEventName;
        this.importanceLevel = importLevel;
    }

}
