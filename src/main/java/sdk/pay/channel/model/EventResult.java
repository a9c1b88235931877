package sdk.pay.channel.model;

import app.info.model.LabeledValue;

/**
 * A login/pay step of the channel: its name and status.
 */
public class EventResult extends LabeledValue {

    /**
     * The step's status goes in as count.
     */
    public EventResult(String label, int count) {
        super(label, count);
    }
}
