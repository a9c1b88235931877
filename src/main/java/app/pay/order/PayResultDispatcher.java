/*
 * Keeps a process-wide list of SuccessCallback listeners and turns each LabeledValue result into a
 * success or progress call on every non-null listener.
 */
package app.pay.order;

import app.info.model.LabeledValue;
import app.callback.event.SuccessCallback;

import java.util.concurrent.CopyOnWriteArrayList;

public class PayResultDispatcher {

    /**
     * dispatchResult iterates a snapshot of this list, so listeners added or removed during a
     * dispatch do not affect that pass.
     */
    public CopyOnWriteArrayList<SuccessCallback> listeners = new CopyOnWriteArrayList();
    public static PayResultDispatcher instance;

    /**
     * Creates the instance on first call and checks again inside the class lock.
     */
    public static PayResultDispatcher getInstance() {
        if (instance == null) {
            synchronized (PayResultDispatcher.class) {
                if (instance == null) {
                    instance = new PayResultDispatcher();
                }
            }
        }
        return instance;
    }

    public void onResultReceived(LabeledValue info) {
    }

    public void dispatchResult(LabeledValue msg) {
        if (msg == null) return;

        for (SuccessCallback c : listeners) {
            if (c != null) {
                // status 0 and 2 count as success, anything else is reported as a failure
                if (msg.count == 0 || msg.count == 2) {
                    c.onSuccess();
                } else {
                    c.onProgress(-1, msg.label);
                }
            }
        }
    }

}
