package app.xml.binding;

import java.util.ArrayList;

import app.scroll.fling.AnimationOwner;

/**
 * A named text value of a scene. Its listeners hear each change; setting the same value again is
 * no change.
 */
public class Variable {
    public AnimationOwner context;
    public String name;
    public String value;
    public String type;
    public ArrayList<VariableListener> listeners = new ArrayList<>();

    public Variable(AnimationOwner context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String newValue) {
        // An equal value, null to null included, notifies nobody.
        if (newValue == null ? value == null : newValue.equals(value)) {
            return;
        }
        // The value is stored first, so listeners that read getValue() see the new value.
        value = newValue;
        // Iterating a copy lets a listener add listeners during the call without a
        // ConcurrentModificationException.
        for (VariableListener listener : new ArrayList<>(listeners)) {
            listener.onValue(name, newValue);
        }
    }

    public void addListener(VariableListener listener) {
        listeners.add(listener);
    }
}
