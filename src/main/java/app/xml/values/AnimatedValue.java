/*
 * Keeps a numeric scene property current by evaluating its expression against the owner's variable
 * store. The constructor subscribes to every #name and @name in the expression, computes the first
 * value and then notifies the listener. Each later variable change arrives at onValue, which
 * evaluates again, and setValue passes the result on only when the number differs. The nested
 * Parser is a recursive descent: expression handles + and -, term handles * / %, and factor
 * handles signs, parentheses, variables and literals, so * binds tighter than +.
 */
package app.xml.values;

import java.util.ArrayList;

import app.scroll.fling.AnimationOwner;
import app.xml.binding.VariableListener;

/**
 * A numeric property read from a scene attribute. The expression is a number or arithmetic over
 * numbers, parentheses, + - * / % and variables written #name or @name (a variable that is unset
 * or not a number counts as 0). The value is evaluated again whenever one of its variables changes,
 * and the listener then hears of the new value. A missing or unreadable expression gives the
 * default. Scaled values are multiplied by the owner's scale.
 */
public class AnimatedValue implements VariableListener {

    /**
     * Told of a changed value; each user overrides the call it needs.
     */
    public interface IndexListener {
        default void onPropertyChanged(String name, float value) {}

        default void onIndexChanged(String name, float value) {}
    }

    public AnimationOwner owner;
    public String name;
    public String expression;
    public float defaultValue;
    public IndexListener listener;
    public boolean scaled;
    public float value;

    /**
     * A listener given here hears the first value at once.
     */
    public AnimatedValue(AnimationOwner owner, String name, String expression, float defaultValue,
            IndexListener listener, boolean scaled) {
        this.owner = owner;
        this.name = name;
        this.expression = expression;
        this.defaultValue = defaultValue;
        this.scaled = scaled;
        // A name that appears twice in the expression is passed to addListener twice.
        for (String variable : variableNames(expression, "#@")) {
            owner.variableStore.addListener(variable, this);
        }
        this.value = evaluate();
        // The listener is assigned only after the first evaluation and is notified explicitly, so
        // it hears the initial value once even though setValue is not used here.
        this.listener = listener;
        if (listener != null) {
            notifyListener();
        }
    }

    public float getValue() {
        return value;
    }

    public float getIndex() {
        return value;
    }

    public void setValue(float newValue) {
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. A repeated NaN
        // result (for example 0/0) is not reported again, but a change from 0 to -0 is.
        if (Float.compare(newValue, value) != 0) {
            value = newValue;
            notifyListener();
        }
    }

    /**
     * Unlike the constructor, this does not notify; the new listener hears only later changes.
     */
    public void bindTo(IndexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onValue(String variable, String text) {
        // Which variable changed is ignored: the whole expression is evaluated again from the
        // store's current values.
        setValue(evaluate());
    }

    public final void notifyListener() {
        if (listener != null) {
            // Both callbacks run on every change, with the same name and value.
            listener.onPropertyChanged(name, value);
            listener.onIndexChanged(name, value);
        }
    }

    public final float evaluate() {
        // A null, empty or all-space expression yields defaultValue, which is never scaled.
        if (expression == null || expression.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            Parser parser = new Parser(owner, expression);
            float result = parser.expression();
            // Trailing text means the expression was not fully read. For "3 4", the parse returns
            // 3 with pos at 2, which is not the length 3, so the default is returned.
            parser.skipSpaces();
            if (parser.pos != expression.length()) {
                return defaultValue;
            }
            // Only the final result is scaled: "10+#w" with w = "5" and scale 2 gives (10+5)*2 =
            // 30.
            return scaled ? result * owner.scale : result;
        } catch (RuntimeException e) {
            // Every parser error (a missing ")", a missing name or a bad literal) is a
            // RuntimeException, so each gives the default.
            return defaultValue;
        }
    }

    /**
     * The names that follow one of the marker characters, e.g. "#a+@b.c" gives a and b.c.
     */
    public static ArrayList<String> variableNames(String text, String markers) {
        ArrayList<String> names = new ArrayList<>();
        if (text == null) {
            return names;
        }
        for (int i = 0; i < text.length(); i++) {
            // Any character in markers starts a name. A marker with no name character after it, as
            // in "#+", adds nothing.
            if (markers.indexOf(text.charAt(i)) >= 0) {
                int end = nameEnd(text, i + 1);
                if (end > i + 1) {
                    names.add(text.substring(i + 1, end));
                }
            }
        }
        return names;
    }

    public static int nameEnd(String text, int start) {
        int end = start;
        // Names may hold letters, digits, '_' and '.', so in "@a.b+1" the name ends before '+'.
        while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end))
                || text.charAt(end) == '_' || text.charAt(end) == '.')) {
            end++;
        }
        return end;
    }

    public static float toNumber(String text) {
        // An unset variable (null) and text that is not a float both read as 0: "abc" gives 0, and
        // " 2.5 " gives 2.5.
        if (text == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Recursive descent over the expression text; a syntax error throws.
     */
    public static final class Parser {
        public final AnimationOwner owner;
        public final String text;
        /**
         * pos is the next unread character. Each parse method advances it, and evaluate compares
         * it with the length afterwards.
         */
        public int pos;

        public Parser(AnimationOwner owner, String text) {
            this.owner = owner;
            this.text = text;
        }

        public void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        public boolean take(char c) {
            // Spaces are skipped before every token, so "1 + 2" parses the same as "1+2".
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        public float expression() {
            // Operators of equal precedence fold left to right: "8-3-2" gives (8-3)-2 = 3.
            float result = term();
            while (true) {
                if (take('+')) {
                    result += term();
                } else if (take('-')) {
                    result -= term();
                } else {
                    return result;
                }
            }
        }

        public float term() {
            float result = factor();
            while (true) {
                if (take('*')) {
                    result *= factor();
                } else if (take('/')) {
                    // Division by zero does not throw; it gives Infinity or NaN, and that becomes
                    // the value.
                    result /= factor();
                } else if (take('%')) {
                    // % is Java's float remainder and keeps the left side's sign. Unary minus
                    // binds first, so "-7%3" gives -1.
                    result %= factor();
                } else {
                    return result;
                }
            }
        }

        public float factor() {
            // Unary signs recurse, so "--3" gives 3 and "-(2+1)" gives -3.
            if (take('-')) {
                return -factor();
            }
            if (take('+')) {
                return factor();
            }
            if (take('(')) {
                float result = expression();
                if (!take(')')) {
                    throw new IllegalArgumentException("missing ) in " + text);
                }
                return result;
            }
            // Both markers are accepted here, matching the "#@" set the constructor subscribes to,
            // so every variable read is also one whose changes are heard.
            if (take('#') || take('@')) {
                int end = nameEnd(text, pos);
                if (end == pos) {
                    throw new IllegalArgumentException("missing name in " + text);
                }
                String variable = text.substring(pos, end);
                pos = end;
                return toNumber(owner.variableStore.getValue(variable));
            }
            // A literal is a run of digits and dots only. An empty run or text like "1.2.3" makes
            // parseFloat throw. "1e3" stops after "1" and then fails the length check in evaluate.
            int start = pos;
            while (pos < text.length()
                    && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            return Float.parseFloat(text.substring(start, pos));
        }
    }
}
