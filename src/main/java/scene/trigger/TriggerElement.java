package scene.trigger;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;
import app.scroll.fling.listener.NamedCallback;

/**
 * A Trigger: its Command children, run in order by start(), each send "value" to the named element
 * of "target" (written name.property). Property "visibility" takes true, false or toggle;
 * "animation" takes play or stop. Other targets are skipped. "action" says when a button runs the
 * trigger (up by default).
 */
public class TriggerElement {
    public AnimationOwner owner;
    public String action;
    public ArrayList<String[]> commands = new ArrayList<>();

    public TriggerElement(AnimationOwner owner) {
        this.owner = owner;
    }

    public boolean parseAttributes(XmlPullParser parser, String tag) {
        String value = parser.getAttributeValue(null, "action");
        // Without an action attribute the trigger runs on button up.
        action = value == null ? "up" : value;
        try {
            // Command tags at any depth are collected until the end tag named tag.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Command")) {
                    commands.add(new String[]{parser.getAttributeValue(null, "target"),
                            parser.getAttributeValue(null, "value")});
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False on a parse error or when the document ends first; commands read before that stay
        // in the list.
        return false;
    }

    public void start() {
        for (String[] command : commands) {
            // The last dot splits the name from the property, so "clock.hand.visibility" targets
            // the element "clock.hand".
            int dot = command[0] == null ? -1 : command[0].lastIndexOf('.');
            Object element = dot < 0 ? null : owner.namedElements.get(command[0].substring(0, dot));
            // Skipped when there is no dot, no such named element, an element that is not a
            // NamedCallback, or no value.
            if (!(element instanceof NamedCallback) || command[1] == null) {
                continue;
            }
            String property = command[0].substring(dot + 1);
            if (property.equals("visibility")) {
                ((NamedCallback) element).onDelete(command[1]);
            } else if (property.equals("animation")) {
                ((NamedCallback) element).onSelect(command[1]);
            }
        }
    }
}
