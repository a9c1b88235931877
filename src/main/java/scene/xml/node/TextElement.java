/*
 * Draws one line of text whose content can follow variables: the ExpressionValue built from the
 * text attribute supplies the first text and takes this element as its listener, and
 * onValueChanged replaces the text and refreshes the view. Colour and size are read once, while
 * parsing.
 */
package scene.xml.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;
import app.xml.values.AnimatedValue;
import app.xml.values.ExpressionValue;

/**
 * A Text element: draws "text" (its @name parts follow the variables) in "color" (#RRGGBB or
 * #AARRGGBB, black by default) at "size" (24 by default, scaled).
 */
public class TextElement extends SceneElement implements ExpressionValue.ItemChangeListener {
    public String text = "";
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextElement(AnimationOwner owner) {
        super(owner);
    }

    @Override
    public void readAttributes(XmlPullParser parser) {
        String color = parser.getAttributeValue(null, "color");
        paint.setColor(color == null ? Color.BLACK : Color.parseColor(color));
        paint.setTextSize(new AnimatedValue(owner, "size", parser.getAttributeValue(null, "size"), 24f, null, true).getValue());
        String value = parser.getAttributeValue(null, "text");
        if (value != null) {
            text = new ExpressionValue(owner, value, this).getName();
        }
    }

    public void setText(String contents) {
        // Null becomes an empty string, so measuring and drawing never see null.
        text = contents == null ? "" : contents;
        refresh();
    }

    public String getText() {
        return text;
    }

    @Override
    public void onValueChanged(String name) {
        setText(name);
    }

    @Override
    public float contentWidth() {
        return paint.measureText(text);
    }

    @Override
    public float contentHeight() {
        // Ascent is negative, so this is the full line height: ascent -22 and descent 6 give 28.
        return paint.descent() - paint.ascent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline is placed at -ascent so the top of the line sits at the view's top: 22 in
        // that example.
        canvas.drawText(text, 0f, -paint.ascent(), paint);
    }
}
