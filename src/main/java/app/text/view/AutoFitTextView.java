/*
 * A TextView that shrinks its text on each draw so the summed glyph width fits the width recorded
 * in the last measure pass minus a margin. The size is then clamped between a minimum and a
 * maximum. onMeasure sets availableWidth and onDraw reads it, so the result depends on a measure
 * pass running before the draw. The minimum, maximum and margin default to 8dp, 14dp and 6dp
 * converted to pixels, and three styled attributes can override them.
 */
package app.text.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

import analytics.model.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util.toast.DensityUtil2;

@SuppressLint("AppCompatCustomView")
 public class AutoFitTextView extends TextView {
    /**
     * These initial values are overwritten in initAttributes, which every constructor calls, so
     * the real defaults are the dp-based ones.
     */
    private float minTextSize = 4;
    private float maxTextSize = 10;

    // measured width minus the margin
    private int availableWidth;

    private float margin = 6;


    public AutoFitTextView(Context context) {
        // Each chained constructor runs initAttributes again, and with the same arguments it
        // recomputes the same values.
        this(context, null);
        initAttributes(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public AutoFitTextView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        minTextSize = DensityUtil2.dpToPx(context, 8.0F);
        maxTextSize = DensityUtil2.dpToPx(context, 14.0F);
        margin = DensityUtil2.dpToPx(context, 6.0F);

        if (attrs != null) {
            // getDimension reads by position in this array. Index 0 feeds the margin, index 1 the
            // maximum and index 2 the minimum.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] {R.attr.vnb, R.attr.jkg, R.attr.fv6});

            minTextSize = typedArray.getDimension(2, minTextSize);
            maxTextSize = typedArray.getDimension(1, maxTextSize);
            margin = typedArray.getDimension(0, margin);
            // After recycle the TypedArray must not be read again, so all three values are taken
            // first.
            typedArray.recycle();
        }
    }

    /**
     * Rounds each character's width up before summing, so the total can exceed the exact width.
     * For example, widths 3.2 and 4.1 give 4 + 5 = 9. Null or empty text gives 0.
     */
    public int measureTextWidth(Paint paint, String text) {
        int textWidth = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                textWidth += (int)Math.ceil(widths[j]);
            }
        }
        return textWidth;
    }

    public float getmMargin() {
        return margin;
    }

    public float getmMaxTextSize() {
        return maxTextSize;
    }

    public float getmMinTextSize() {
        return minTextSize;
    }


    @Override
    public void onDraw(Canvas canvas) {
        float textSize = getTextSize();

        Paint drawPaint = getPaint();
        String drawString = getText().toString();

        float textWidth = measureTextWidth(drawPaint, drawString);
        // For example, size 40px, text width 500 and available width 300 give 300 / (500 / 40) =
        // 300 / 12.5 = 24px.
        if (textWidth > availableWidth) {
            // if the text is wider than the available width, it shrinks its size.
            // The formula is "the expected textSize = (the available area of the TextView) / (the required area for the text in the current textSize) * (the current text size)".
            textSize = (availableWidth / (textWidth / textSize));
        }
        // Make sure the size is between min and max values.
        if (textSize < minTextSize) {
            textSize = minTextSize;
        }

        // This check runs after the minimum check, so if the minimum is larger than the maximum,
        // the maximum wins.
        if (textSize > maxTextSize) {
            textSize = maxTextSize;
        }
        // Builds debug messages carrying the chosen size and the maximum size. They only go to the
        // log and do not affect the result.
        String ss = StringDecoder.decode(new byte[]{}, 97) + textSize;
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 59), ss);
        String ss0 = StringDecryptor.decrypt2(new byte[]{}, 107) + maxTextSize;
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 238), ss0);

        // Uses pixel units because every size here is already in pixels. TextView lays out again
        // when the size actually changes.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the spec size whatever the measure mode is, and subtracts the margin once in total.
        // For example, 1080 − 18 = 1062. The int cast truncates.
        availableWidth = (int) (parentWidth - margin);
    }

    /**
     * The setters do not trigger a redraw or relayout. A new margin only takes effect at the next
     * onMeasure, and the size limits at the next onDraw.
     */
    public void setmMargin(float mMargin) {
        this.margin = mMargin;
    }


    public void setmMaxTextSize(float mMaxTextSize) {
        this.maxTextSize = mMaxTextSize;
    }


    public void setmMinTextSize(float mMinTextSize) {
        this.minTextSize = mMinTextSize;
    }
}
