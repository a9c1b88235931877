/*
 * Lists three app lifecycle event kinds and an All value.
 */
package solar.tracker.model;

public enum EventType {
    AppInstall,
    AppStart,
    AppEnd,
    All;

    private EventType() {
    }
}
