package app.xml.values;

import app.scroll.fling.AnimationOwner;
import app.xml.binding.VariableListener;

/**
 * A text item whose @name parts are replaced by the variables' current values (unset ones by
 * nothing). Its name is the resulting text; when a variable in it changes, the text is rebuilt and
 * the listener is told the new name.
 */
public class ExpressionValue implements VariableListener {

    public interface ItemChangeListener {
        void onValueChanged(String name);
    }

    public AnimationOwner owner;
    public String expression;
    public ItemChangeListener listener;
    public String text;

    public ExpressionValue(AnimationOwner owner, String expression, ItemChangeListener listener) {
        this.owner = owner;
        this.expression = expression;
        // Only '@' marks a name here; '#' is copied as text.
        for (String variable : AnimatedValue.variableNames(expression, "@")) {
            owner.variableStore.addListener(variable, this);
        }
        // No call is made for the first text; the listener hears only later changes.
        this.text = evaluate();
        this.listener = listener;
    }

    public String getName() {
        return text;
    }

    @Override
    public void onValue(String variable, String value) {
        String newText = evaluate();
        // Only a different resulting text is reported, e.g. a variable going from "" to unset
        // leaves the text unchanged.
        if (!newText.equals(text)) {
            text = newText;
            if (listener != null) {
                listener.onValueChanged(text);
            }
        }
    }

    /**
     * Needs a non-null expression; a null one throws here and in the constructor.
     */
    public final String evaluate() {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < expression.length()) {
            char c = expression.charAt(i);
            // An '@' with nothing name-like after it is copied as is. '.' is a name character, so
            // "@n.txt" reads the variable "n.txt".
            int end = c == '@' ? AnimatedValue.nameEnd(expression, i + 1) : i + 1;
            if (end > i + 1) {
                String value = owner.variableStore.getValue(expression.substring(i + 1, end));
                if (value != null) {
                    result.append(value);
                }
            } else {
                result.append(c);
            }
            i = end;
        }
        return result.toString();
    }
}
