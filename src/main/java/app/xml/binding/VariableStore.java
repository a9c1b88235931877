/*
 * Holds the owner's variables by name and creates a Variable on first use through getValue or
 * addListener. Methods on the map are synchronized on the store. setValue applies its change on
 * the owner's UI thread: at once when already there or when there is no owner, otherwise by
 * posting to the owner's handler. The names screen_height and screen_width answer with the owner's
 * screen size when that size is non-zero.
 */
package app.xml.binding;

import java.util.HashMap;

import app.scroll.fling.AnimationOwner;

public class VariableStore {
    public HashMap<String, Variable> variables = new HashMap<>();
    public AnimationOwner context;

    public VariableStore(AnimationOwner context) {
        this.context = context;
    }

    public synchronized String getValue(String name) {
        // A zero size falls through to a stored variable with the same name.
        if (("screen_height").equals(name) && context.getScreenHeight() != 0) {
            return context.getScreenHeight()+"";
        }
        else if (("screen_width").equals(name) && context.getScreenWidth() != 0) {
            return context.getScreenWidth()+"";
        }
        Variable variable = variables.get(name);
        if (variable == null) {
            variable = new Variable(context, name);
            addVariable(variable);
        }
        return variable.getValue();
    }

    public synchronized void setValue(final String name, final String value) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // May run later on the UI thread, so the variable is looked up again at that point
                // and created if it is missing.
                Variable variable = (Variable) getVariables(VariableStore.this).get(name);
                if (variable == null) {
                    variable = new Variable(getContext(VariableStore.this), name);
                    addVariable(variable);
                }
                variable.setValue(value);
            }
        };
        // Values are set on the owner's UI thread; calls from other threads are posted there.
        if (context == null || Thread.currentThread() == context.uiThread) {
            runner.run();
            return;
        }
        context.handler.post(runner);
    }

    public static AnimationOwner getContext(VariableStore vs) {
        return vs.context;
    }

    public static HashMap getVariables(VariableStore vs) {
        return vs.variables;
    }

    public synchronized void addVariable(Variable v) {
        // Duplicates are ignored and the instance already stored is kept.
        if (variables.get(v.getName()) == null) {
            variables.put(v.getName(), v);
        }
    }

    public synchronized void addListener(String name, VariableListener listener) {
        Variable variable = variables.get(name);
        if (variable == null) {
            variable = new Variable(context, name);
            addVariable(variable);
        }
        variable.addListener(listener);
    }

    public synchronized void clear() {
        // Later lookups create fresh Variables that have none of the earlier listeners.
        variables.clear();
    }
    /**
     * Returns null when the name is absent, unlike getValue and addListener, which create the
     * variable.
     */
    public synchronized Variable getVariable(String name) {
        return variables.get(name);
    }
}
