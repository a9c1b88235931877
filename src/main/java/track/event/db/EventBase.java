/*
 * Empty root class of the event hierarchy, with no members.
 */
package track.event.db;

public class EventBase {
}
