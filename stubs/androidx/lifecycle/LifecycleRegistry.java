/*
 * Forwards each handed event only to LifecycleEventObserver instances and, unlike androidx's
 * registry, replays no catch-up events to a late observer.
 */
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.lifecycle's LifecycleRegistry (lifecycle-runtime, an AAR): keeps the
 * current state and tells each LifecycleEventObserver of the events handed to it.
 */
public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            if (observer instanceof LifecycleEventObserver) {
                ((LifecycleEventObserver) observer).onStateChanged(owner, event);
            }
        }
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }
}
