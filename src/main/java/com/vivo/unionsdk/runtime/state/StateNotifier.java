/*
 * Holds one integer state for the process and pushes each change to registered
 * ActivityStateListener objects, while a ForegroundActivityTracker supplies the current activity.
 * setState notifies synchronously on the caller's thread. addListener instead replays a path of
 * states on the UI thread, so a late listener sees a stepwise sequence ending near the current
 * state. init registers the tracker with the app context and merges the given activity info into
 * it.
 */
package com.vivo.unionsdk.runtime.state;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.activity.tracking.ForegroundActivityTracker;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class StateNotifier {

    public static class Holder {

        /**
         * Built on first access to Holder, which the JVM performs lazily and thread-safely.
         */
        private static final StateNotifier INSTANCE = new StateNotifier();

        public static StateNotifier getInstance() {
            return INSTANCE;
        }

    }

    /**
     * Starts at 1, the step every replay begins with.
     */
    private int state = 1;

    private ForegroundActivityTracker activityTracker;

    /**
     * States listener container.
     */
    private List<ActivityStateListener> listeners;

    public static StateNotifier getInstance() {
        return Holder.getInstance();
    }

    private StateNotifier() {
        listeners = new ArrayList<>();
        activityTracker = new ForegroundActivityTracker();
    }

    public void init(Context appContext, SparseArray<ActivityInfo> activityInfoArray) {
        activityTracker.registerCallbacks(appContext);
        activityTracker.mergeActivities(activityInfoArray);
    }

    public Activity getCurrentActivity() {
        return activityTracker.getCurrentActivity();
    }

    public int getState() {
        return state;
    }

    public void addListener(final ActivityStateListener listener) {
        // Duplicates are not stored, but the replay still runs on each call, so adding the same
        // listener twice delivers the sequence twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        dispatchStateTo(listener);

    }

    public void removeListener(ActivityStateListener listener) {
        listeners.remove(listener);
    }

    // Replays the state steps up to the current state to a newly added listener.
    private void dispatchStateTo(final ActivityStateListener listener) {
        // Captured before posting, so the replay uses the state at add time even if setState runs
        // before the task.
        final int currentState = state;
        ThreadUtils.runOnUiThread(new SafetyTask() {

            @Override
            public void doTask() {
                listener.onStateChanged(1);

                // For example, state 4 replays 1, 2, 3, 4; state 5 replays 1, 2, 3; state 6
                // replays 1, 2; any value outside 2 to 6 replays only 1.
                switch (currentState) {
                    case 2:
                    case 6:
                        listener.onStateChanged(2);
                        break;
                    case 3:
                    case 5:
                        listener.onStateChanged(2);
                        listener.onStateChanged(3);
                        break;
                    case 4:
                        listener.onStateChanged(2);
                        listener.onStateChanged(3);
                        listener.onStateChanged(4);
                        break;
                    default:
                        break;
                }
            }

        });
    }

    public void setState(int newState) {
        // An unchanged state is only logged, so listeners never see repeats from setState.
        if (state == newState) {
            LOG.d(StringDecryptor.decrypt(new byte[]{}, 252), StringDecoder.decode(new byte[]{}, 53) + newState);
            return;
        }

        LOG.d(StringDecryptor.decrypt(new byte[]{}, 144), StringDecoder.decode(new byte[]{}, 141) + newState);

        state = newState;

        // Iterating a copy lets listeners add or remove themselves during notification without a
        // ConcurrentModificationException.
        List<ActivityStateListener> clone = new ArrayList<>(listeners);
        for (ActivityStateListener listener : clone) {
            listener.onStateChanged(newState);
        }
    }

}
