/*
 * Empty abstract base type; IdentityInfo extends it without inheriting any state.
 */
package solar.tracker.model;

public abstract class EventBase {

}
