/*
 * A text component on a TextView. Parsed attributes land in fields through the setAttribute
 * overloads, with sizes converted to pixels by unit: dp, rp or raw px. onParseValueFinished then
 * pushes them to the view, scaled by the component's scale factor, and calls setText last. When a
 * line height is set, the text is wrapped in a reused builder whose span forces every line to that
 * height.
 */
package com.vivo.advv.vaf.virtualview.view.text;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

// "NText": a text component shown by a TextView
public class NativeText extends ViewBase {
    /**
     * Keys are hash codes of the attribute names, matched against the int key that each
     * setAttribute overload receives.
     */
    private static final int ID_TEXT = "text".hashCode();
    private static final int ID_TEXT_COLOR = "textColor".hashCode();
    private static final int ID_TEXT_SIZE = "textSize".hashCode();
    private static final int ID_LINES = "lines".hashCode();
    private static final int ID_MAX_LINES = "maxLines".hashCode();
    private static final int ID_ELLIPSIZE = "ellipsize".hashCode();
    private static final int ID_LINE_HEIGHT = "lineHeight".hashCode();

    private final TextView mNative;
    private String mText;
    private int mTextColor = 0xff000000;
    /**
     * NaN marks text size and line height as unset. onParseValueFinished and setText apply them
     * only when they are numbers.
     */
    private float mTextSize = Float.NaN;
    private int mLines;
    private int mMaxLines;
    /**
     * -1 means no ellipsize. Other values index TextUtils.TruncateAt.values() and are applied only
     * when in range, so a bad index cannot throw.
     */
    private int mEllipsize = -1;
    private float mLineHeight = Float.NaN;
    private VVLineHeightSpannableStringBuilder mLineHeightText;

    // text whose every line is the given height, in pixels
    public static class VVLineHeightSpannableStringBuilder extends SpannableStringBuilder {

        public void setContent(CharSequence content, final float lineHeight) {
            // Text and spans are cleared first, so a reused builder never stacks a second span
            // over old content.
            clear();
            clearSpans();
            append(content);
            setSpan(new LineHeightSpan() {
                @Override
                public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v,
                        Paint.FontMetricsInt fm) {
                    // ascent is negative, so this is the natural line height. A zero or negative
                    // height leaves the metrics unchanged and avoids dividing by zero.
                    int height = fm.descent - fm.ascent;
                    if (height <= 0) {
                        return;
                    }
                    int target = Math.round(lineHeight);
                    // Descent keeps its share of the height. Ascent -16 and descent 4 give height
                    // 20; with target 30, descent becomes round(4*30/20) = 6 and ascent becomes
                    // 6-30 = -24. Top and bottom are then set to match.
                    fm.descent = Math.round(fm.descent * (float) target / height);
                    fm.ascent = fm.descent - target;
                    fm.top = fm.ascent;
                    fm.bottom = fm.descent;
                }
            }, 0, length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new NativeText(context, viewCache);
        }
    }

    public NativeText(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        mNative = new TextView(context.forViewConstruction());
    }

    @Override
    public View getNativeView() {
        return mNative;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        // mText keeps the raw value, which may be null, while the view gets an empty string for
        // null.
        CharSequence content = text == null ? "" : text;
        if (!Float.isNaN(mLineHeight)) {
            if (mLineHeightText == null) {
                mLineHeightText = new VVLineHeightSpannableStringBuilder();
            }
            // The stored pixel height is multiplied by the scale factor, so 20 px at a factor of
            // 1.5 becomes a 30 px line.
            mLineHeightText.setContent(content, mLineHeight * mScaleFactor);
            content = mLineHeightText;
        }
        mNative.setText(content);
    }

    @Override
    public boolean setAttribute(int key, String value) {
        if (key == ID_TEXT) {
            // An expression value is registered with the view cache against this component and
            // key, instead of being stored as literal text.
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mText = value;
            }
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public boolean setAttribute(int key, int value) {
        if (key == ID_TEXT_COLOR) {
            mTextColor = value;
        } else if (key == ID_LINES) {
            mLines = value;
        } else if (key == ID_MAX_LINES) {
            mMaxLines = value;
        } else if (key == ID_ELLIPSIZE) {
            mEllipsize = value;
        } else if (key == ID_TEXT_SIZE || key == ID_LINE_HEIGHT) {
            return setSize(key, Utils.dp2px(value));
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    public boolean setAttribute(int key, float value) {
        return setSize(key, Utils.dp2px(value)) || super.setAttribute(key, value);
    }

    @Override
    public boolean setRPAttribute(int key, int value) {
        return setSize(key, rp2px(value)) || super.setRPAttribute(key, value);
    }

    @Override
    public boolean setRPAttribute(int key, float value) {
        return setSize(key, rp2px(value)) || super.setRPAttribute(key, value);
    }

    @Override
    public boolean setPXAttribute(int key, int value) {
        return setSize(key, value) || super.setPXAttribute(key, value);
    }

    /**
     * Stores an already converted pixel value for the two size keys. It returns false for any
     * other key, which lets the callers fall through to super.
     */
    private boolean setSize(int key, int px) {
        if (key == ID_TEXT_SIZE) {
            mTextSize = px;
        } else if (key == ID_LINE_HEIGHT) {
            mLineHeight = px;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        mNative.setTextColor(mTextColor);
        if (!Float.isNaN(mTextSize)) {
            mNative.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * mScaleFactor);
        }
        if (mLines > 0) {
            mNative.setLines(mLines);
        }
        if (mMaxLines > 0) {
            mNative.setMaxLines(mMaxLines);
        }
        if (mEllipsize >= 0 && mEllipsize < TextUtils.TruncateAt.values().length) {
            mNative.setEllipsize(TextUtils.TruncateAt.values()[mEllipsize]);
        }
        mNative.setGravity(toAndroidGravity(mGravity));
        // This runs last so setText sees the final line height and scale factor.
        setText(mText);
    }
}
