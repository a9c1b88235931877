/*
 * Builds a Frame element's paints from its attributes once, while parsing, and draws a filled and
 * outlined rectangle over the view's bounds, which SceneElement.refresh sets. The fill paint
 * exists only when a fill colour was given.
 */
package scene.xml.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;
import app.xml.values.AnimatedValue;

/**
 * A Frame element: a rectangle over its bounds, filled with "fillColor" when given and outlined in
 * "strokeColor" (black by default) "weight" pixels wide (1 by default, scaled).
 */
public class FrameElement extends SceneElement {
    public Paint fill;
    public Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FrameElement(AnimationOwner owner) {
        super(owner);
    }

    @Override
    public void readAttributes(XmlPullParser parser) {
        String fillColor = parser.getAttributeValue(null, "fillColor");
        if (fillColor != null) {
            fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(Color.parseColor(fillColor));
        }
        String strokeColor = parser.getAttributeValue(null, "strokeColor");
        stroke.setColor(strokeColor == null ? Color.BLACK : Color.parseColor(strokeColor));
        stroke.setStyle(Paint.Style.STROKE);
        // The weight is read once into the paint; the value object is not kept or bound, so later
        // changes to it don't reach the stroke.
        stroke.setStrokeWidth(new AnimatedValue(owner, "weight", parser.getAttributeValue(null, "weight"), 1f, null, true).getValue());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Android centres a stroke on the rectangle's edge, so the outline is inset by half its
        // width to stay inside the view: weight 4 draws from 2 to width minus 2.
        float half = stroke.getStrokeWidth() / 2f;
        if (fill != null) {
            canvas.drawRect(0f, 0f, getWidth(), getHeight(), fill);
        }
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, stroke);
    }
}
