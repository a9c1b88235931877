/*
 * Empty abstract layer between EventBase and stored event classes such as EventInfo.
 */
package track.event.db;

public abstract class TrackEventBase extends EventBase {

}
