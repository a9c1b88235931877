/*
 * Binds variables to a shared list of item values picked by an index expression. parse reads a
 * VarArray element: each Var child reuses or creates a variable in the owner's store and records
 * its index expression, and each Item child adds a value, either literal or an ExpressionValue
 * when the text contains "@". At the end tag it creates one AnimatedValue named "<var>.index" per
 * variable, and that value's index callbacks copy values[index] into the variable. When an
 * expression item changes, onValueChanged re-applies every binding at its current index.
 */
package app.xml.binding;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.scroll.fling.AnimationOwner;
import app.xml.values.AnimatedValue;
import app.xml.values.ExpressionValue;

public class VarBinding implements AnimatedValue.IndexListener, ExpressionValue.ItemChangeListener {
    public ArrayList<Variable> variables;
    /**
     * indices is parallel to variables, one entry per Var; values and valueRefs are parallel to
     * each other, one entry per Item, with a null ref for literal items.
     */
    public ArrayList<String> indices;
    public ArrayList<String> values;
    public ArrayList<ExpressionValue> valueRefs;
    public ArrayList<AnimatedValue> bindings;
    public AnimationOwner context;
    public String type;
    public VarBinding(AnimationOwner context) {
        this.context = context;
        variables = new ArrayList<>();
        indices = new ArrayList<>();
        values = new ArrayList<>();
        valueRefs = new ArrayList<>();
        bindings = new ArrayList<>();
    }

    @Override
    public void onIndexChanged(String name, float index) {
        // Strip the ".index" suffix to get the variable name
        String varName = name.substring(0, name.lastIndexOf('.'));
        for (Variable variable: variables) {
            if (variable.getName().equals(varName)) {
                // Negative or out-of-range indices leave the variable unchanged, and the float is
                // truncated, so 1.7 selects values[1].
                if (index >= 0 && index < values.size()) {
                    variable.setValue(values.get((int) index));
                    break;
                }
            }
        }
    }

    @Override
    public void onValueChanged(String name) {
        int i = 0;
        for (ExpressionValue v: valueRefs) {
            if (v != null) {
                if (v.getName().equals(name)) {
                    // Replaces the slot at the matching ref's position, so values stays aligned
                    // with valueRefs.
                    values.remove(i);
                    values.add(i, name);
                    break;
                }
            }
            i++;
        }
        // Calls onIndexChanged again for each binding with its current index, so every bound
        // variable is set once more.
        for (AnimatedValue binding : bindings) {
            onIndexChanged(binding.name, binding.getIndex());
        }
    }

    public boolean parse(XmlPullParser parser) {
        // Taken from the VarArray start tag before next() moves on, and copied onto every Var
        // variable below.
        type = parser.getAttributeValue(null, "type");
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:  {
                        if (parser.getName().equals("Var")) {
                            String varName = parser.getAttributeValue(null, "name");
                            // Reuses an existing store variable, so other holders of that name
                            // share the same object.
                            Variable variable = context.variableStore.getVariable(varName);
                            if (variable == null) {
                                variable = new Variable(context, varName);
                                context.variableStore.addVariable(variable);
                            }
                            variable.type = type;

                            variables.add(variable);
                            indices.add(parser.getAttributeValue(null, "index"));
                        }
                        else if (parser.getName().equals("Item")) {
                            String value = parser.getAttributeValue(null, "value");
                            // A missing value attribute makes contains throw, ending parse with
                            // false.
                            if (!value.contains("@")) {
                                values.add(value);
                                valueRefs.add(null);
                            }
                            else {
                                ExpressionValue expressionValue = new ExpressionValue(context, value, this);
                                valueRefs.add(expressionValue);
                                values.add(expressionValue.getName());
                            }
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        if (parser.getName().equals("VarArray")) {
                            for (int i = 0; i < variables.size(); i++) {
                                Variable variable = variables.get(i);
                                // Bindings are built only after all Items are read, so values is
                                // complete before any binding exists; the index starts at 0 and
                                // this object is the listener.
                                AnimatedValue binding = new AnimatedValue(context, variable.getName() + ".index", indices.get(i), 0,this, false);
                                bindings.add(binding);
                            }
                            return true;
                        }
                    }
                    break;
                }
            }
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
