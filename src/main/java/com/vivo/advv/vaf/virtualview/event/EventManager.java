package com.vivo.advv.vaf.virtualview.event;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

// Hands a template's events to the processors registered for their type, in the order they registered,
// until one of them takes the event.
public class EventManager {
    public static final int TYPE_CLICK = 0;

    private final SparseArray<List<IEventProcessor>> processors = new SparseArray<>();

    public void register(int type, IEventProcessor processor) {
        if (processor == null) {
            return;
        }
        List<IEventProcessor> list = processors.get(type);
        if (list == null) {
            list = new ArrayList<>();
            processors.put(type, list);
        }
        // A processor already in the list, by equals, is not added again.
        if (!list.contains(processor)) {
            list.add(processor);
        }
    }

    public boolean emit(int type, EventData data) {
        List<IEventProcessor> list = processors.get(type);
        if (list == null) {
            // False when no processor is registered for the type.
            return false;
        }
        // Iterating a copy lets a processor register, or call clear, during an emit without
        // breaking the loop.
        for (IEventProcessor processor : new ArrayList<>(list)) {
            if (processor.process(data)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        processors.clear();
    }
}
