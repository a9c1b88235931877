package app.xml.binding;

/**
 * Callback receiving a variable's name and its new string value.
 */
public interface VariableListener {
    void onValue(String name, String value);
}
