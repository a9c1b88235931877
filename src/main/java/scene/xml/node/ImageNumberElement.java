/*
 * Draws a number as a row of digit bitmaps, left to right, taken from BitmapTarget's
 * name-to-bitmap map. The string from digits() drives measuring and drawing alike, and a digit
 * with no bitmap adds neither width nor height, so the measured size matches what is drawn.
 */
package scene.xml.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;
import app.xml.values.AnimatedValue;

/**
 * An ImageNumber element: draws the whole part of its "number" expression one digit image after
 * another. The image of digit d for src "digit.png" is the bitmap named "digit_d.png".
 */
public class ImageNumberElement extends BitmapTarget {
    public AnimatedValue numberProp;

    public ImageNumberElement(AnimationOwner owner) {
        super(owner);
    }

    @Override
    public void readAttributes(XmlPullParser parser) {
        super.readAttributes(parser);
        numberProp = new AnimatedValue(owner, "number", parser.getAttributeValue(null, "number"), 0f, null, false);
        // Bound here in readAttributes, before the child tags are read, unlike the base
        // properties, which parseAttributes binds at the closing tag.
        numberProp.bindTo(this);
    }

    public final String digits() {
        // The cast to long drops the fraction toward zero: 12.9 gives "12" and -3.5 gives "-3",
        // whose '-' is looked up like a digit.
        return String.valueOf((long) numberProp.getValue());
    }

    public final Bitmap digitBitmap(char digit) {
        if (source == null) {
            return null;
        }
        int dot = source.lastIndexOf('.');
        // The digit goes before the extension: src "digit.png" and '7' give "digit_7.png"; a src
        // with no dot gives "digit_7".
        String name = dot < 0 ? source + "_" + digit
                : source.substring(0, dot) + "_" + digit + source.substring(dot);
        return bitmaps.get(name);
    }

    @Override
    public float contentWidth() {
        float width = 0f;
        for (char digit : digits().toCharArray()) {
            Bitmap bitmap = digitBitmap(digit);
            width += bitmap == null ? 0f : bitmap.getWidth() * owner.scale;
        }
        return width;
    }

    @Override
    public float contentHeight() {
        float height = 0f;
        for (char digit : digits().toCharArray()) {
            Bitmap bitmap = digitBitmap(digit);
            height = Math.max(height, bitmap == null ? 0f : bitmap.getHeight() * owner.scale);
        }
        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0f;
        for (char digit : digits().toCharArray()) {
            Bitmap bitmap = digitBitmap(digit);
            if (bitmap != null) {
                canvas.save();
                canvas.translate(left, 0f);
                // Each bitmap is drawn at its own size times the scene scale, matching
                // contentWidth, and the next digit starts where this one ends.
                canvas.scale(owner.scale, owner.scale);
                canvas.drawBitmap(bitmap, 0f, 0f, paint);
                canvas.restore();
                left += bitmap.getWidth() * owner.scale;
            }
        }
    }
}
