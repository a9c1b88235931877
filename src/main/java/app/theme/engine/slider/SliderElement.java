/*
 * Turns touches inside a rectangle into a 0-to-1 fraction written to an owner attribute.
 * matchesTag reads the name and the x, y, w, h values, then skips to the closing tag. onTouch
 * re-reads those values on each event, decides on down whether a drag starts, and writes the
 * fraction on down and on every move of that drag. The group's NamedCallback calls reach onDelete,
 * which toggles shown and cancels a drag when the slider is hidden.
 */
package app.theme.engine.slider;

import android.view.MotionEvent;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;
import app.scroll.fling.listener.NamedCallback;
import app.xml.values.AnimatedValue;

/**
 * A Slider: a touch area (x, y, w, h, in scene coordinates). While it is shown, a press or drag in
 * it writes how far along its width the finger is (0 to 1) to the variable "name.value"; its
 * group shows and hides it through onDelete.
 */
public class SliderElement implements NamedCallback {
    public AnimationOwner owner;
    public String name;
    public AnimatedValue xProp;
    public AnimatedValue yProp;
    public AnimatedValue widthProp;
    public AnimatedValue heightProp;
    /**
     * Starts true, so a slider is touchable before onDelete is ever called.
     */
    public boolean shown = true;
    /**
     * Set only by a down that is inside and shown. Cleared by any action other than down or move.
     */
    public boolean dragging;

    public SliderElement(AnimationOwner owner) {
        this.owner = owner;
    }

    /**
     * Child elements are skipped. Returns true when the end tag named tag is reached, and false at
     * document end or on an exception.
     */
    public boolean matchesTag(XmlPullParser parser, String tag) {
        try {
            name = parser.getAttributeValue(null, "name");
            xProp = new AnimatedValue(owner, "x", parser.getAttributeValue(null, "x"), 0f, null, true);
            yProp = new AnimatedValue(owner, "y", parser.getAttributeValue(null, "y"), 0f, null, true);
            widthProp = new AnimatedValue(owner, "w", parser.getAttributeValue(null, "w"), 0f, null, true);
            heightProp = new AnimatedValue(owner, "h", parser.getAttributeValue(null, "h"), 0f, null, true);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onTouch(MotionEvent event) {
        float left = xProp.getValue();
        float top = yProp.getValue();
        // Edges are inclusive, and no group offset is added.
        boolean inside = event.getX() >= left && event.getX() <= left + widthProp.getValue()
                && event.getY() >= top && event.getY() <= top + heightProp.getValue();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = shown && inside;
        } else if (action != MotionEvent.ACTION_MOVE) {
            dragging = false;
            return;
        }
        // Moves keep writing after the finger leaves the rectangle, and the clamp holds the result
        // in range. Example: left 100, width 200, x 150 gives 0.25; x 350 gives 1.25, clamped to
        // 1. A width of 0 is skipped so nothing is divided by zero.
        if (dragging && name != null && widthProp.getValue() > 0f) {
            float along = Math.max(0f, Math.min(1f, (event.getX() - left) / widthProp.getValue()));
            owner.putAttribute(name + ".value", "" + along);
        }
    }

    @Override
    public void onSelect(String name) {
    }

    @Override
    public void onDelete(String show) {
        // Any value other than exactly "true" hides the slider.
        shown = show.equals("true");
        if (!shown) {
            dragging = false;
        }
    }

    @Override
    public void onRename(String name) {
    }

    @Override
    public String getName() {
        return name;
    }
}
