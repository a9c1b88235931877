/*
 * Holds one touchable rectangle inside a scene group and fires its triggers from touch events.
 * matchesTag reads the position and size attributes and the nested Trigger elements, then computes
 * bounds. onPositionChanged rebuilds bounds from the group's offset plus the button's own values.
 * onTouch tests events against those bounds and tracks a press across down, up and cancel. Bounds
 * computed while group is null use an offset of 0, so a later attachTo needs a following
 * onPositionChanged.
 */
package app.theme.engine.button;

import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;
import app.xml.values.AnimatedValue;
import scene.trigger.TriggerElement;
import scene.xml.node.GroupElement;

/**
 * A Button: a touch area (x, y, w, h, relative to its group) whose Trigger children run when it is
 * pressed ("down") or released inside after a press ("up").
 */
public class ButtonElement {
    public AnimationOwner owner;
    public GroupElement group;
    public String name;
    public AnimatedValue xProp;
    public AnimatedValue yProp;
    public AnimatedValue widthProp;
    public AnimatedValue heightProp;
    /**
     * Screen rectangle used for hit tests. Only onPositionChanged updates it, so it can lag the
     * animated values until that is called again.
     */
    public RectF bounds = new RectF();
    /**
     * True from a down inside the bounds until the next up or cancel; an up fires triggers only
     * when this is set.
     */
    public boolean pressed;
    public ArrayList<TriggerElement> triggers = new ArrayList<>();

    public ButtonElement(AnimationOwner owner) {
        this.owner = owner;
    }

    /**
     * Stores the group before registering, so the group's offset is in place for any later bounds
     * calculation.
     */
    public void attachTo(GroupElement group) {
        this.group = group;
        group.addButton(this);
    }

    /**
     * Reads the button from the current start tag and consumes every event through the end tag
     * named tag. Returns true only when that end tag is reached; Trigger children whose
     * parseAttributes fails are dropped.
     */
    public boolean matchesTag(XmlPullParser parser, String tag) {
        try {
            name = parser.getAttributeValue(null, "name");
            xProp = new AnimatedValue(owner, "x", parser.getAttributeValue(null, "x"), 0f, null, true);
            yProp = new AnimatedValue(owner, "y", parser.getAttributeValue(null, "y"), 0f, null, true);
            widthProp = new AnimatedValue(owner, "w", parser.getAttributeValue(null, "w"), 0f, null, true);
            heightProp = new AnimatedValue(owner, "h", parser.getAttributeValue(null, "h"), 0f, null, true);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Trigger")) {
                    TriggerElement trigger = new TriggerElement(owner);
                    if (trigger.parseAttributes(parser, "Trigger")) {
                        triggers.add(trigger);
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    // Bounds are computed as soon as all four size values exist.
                    onPositionChanged();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void onPositionChanged() {
        // heightProp is the last value matchesTag assigns, so null here means the attributes have
        // not been read yet.
        if (heightProp == null) {
            return;
        }
        // Example: a group at (100, 50) with x 10, y 20, w 30, h 40 gives bounds (110, 70, 140,
        // 110).
        float left = (group != null ? group.getX() : 0f) + xProp.getValue();
        float top = (group != null ? group.getY() : 0f) + yProp.getValue();
        bounds.set(left, top, left + widthProp.getValue(), top + heightProp.getValue());
    }

    public void onTouch(MotionEvent event) {
        // A group visibility of exactly 0 makes the button untouchable; any other visibility
        // counts as shown.
        boolean inside = bounds.contains(event.getX(), event.getY())
                && (group == null || group.getVisibility() != 0f);
        // A down outside the bounds leaves pressed as it was.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && inside) {
            pressed = true;
            run("down");
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pressed) {
            pressed = false;
            if (inside) {
                run("up");
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Cancel clears the press without running any trigger.
            pressed = false;
        }
    }

    /**
     * Starts every trigger whose action equals the given word, in list order. Being final, the
     * dispatch cannot be changed by subclasses.
     */
    public final void run(String action) {
        for (TriggerElement trigger : triggers) {
            if (trigger.action.equals(action)) {
                trigger.start();
            }
        }
    }
}
