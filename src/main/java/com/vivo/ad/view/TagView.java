/*
 * Builds its three children once, left to right: a 10 dp square icon, a single-line text and an
 * indicator text, the icon and indicator hidden until bound. Every bind and set variant funnels
 * into bindData, and the style setters change text and indicator together so the two read as one.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.DisplayUtils;

// The small "ad" tag on an ad: the brand icon, the tag text and, where the feedback dialog can be
// opened from it, an indicator after the text.
public class TagView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;
    private final TextView indicatorView;

    public TagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        // Converted to pixels once here, so the icon keeps this size for the view's life.
        int iconSize = DisplayUtils.dipToPx(context, 10);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setSingleLine();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        indicatorView = new TextView(context);
        indicatorView.setVisibility(View.GONE);
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSize(int textSizeDp, int textColor) {
        setTextStyle(textSizeDp, textColor);
    }

    public void setTagStyle(int textSizeDp, int textColor) {
        setTextStyle(textSizeDp, textColor);
    }

    public void setTextStyle(int textSizeDp, int textColor) {
        // Dip units ignore the user's font scale, unlike sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        indicatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        // Colour 0 keeps the current colour, so a fully transparent colour cannot be set here.
        if (textColor != 0) {
            textView.setTextColor(textColor);
            indicatorView.setTextColor(textColor);
        }
    }

    public void setBackgroundStyle(int color, float[] cornerRadii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (cornerRadii != null) {
            // GradientDrawable expects eight values, an x and y radius per corner; null leaves
            // square corners.
            drawable.setCornerRadii(cornerRadii);
        }
        setBackground(drawable);
    }

    public void setTagBackground(Drawable drawable) {
        setBackground(drawable);
    }

    // icon: the brand's cached image (or null), iconUrl: where it comes from, text: the tag text,
    // withIndicator: whether the feedback dialog opens from this tag.
    public void bindData(Bitmap icon, String iconUrl, String text, boolean withIndicator) {
        if (icon != null) {
            iconView.setImageBitmap(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            // Drops the previous bitmap so the hidden icon holds no old image.
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }
        // The source address is kept only as the icon's content description.
        iconView.setContentDescription(iconUrl);
        textView.setText(text);
        // The text is hidden only when it is empty and an icon shows; with icon null and text "",
        // it stays visible, so an icon-less tag still keeps its text view.
        textView.setVisibility(TextUtils.isEmpty(text) && icon != null ? View.GONE : View.VISIBLE);
        // Only visibility is set here; the indicator's text comes from setFeedbackIndicator.
        indicatorView.setVisibility(withIndicator ? View.VISIBLE : View.GONE);
    }

    public void bindTag(Bitmap icon, String iconUrl, String text, boolean withIndicator) {
        bindData(icon, iconUrl, text, withIndicator);
    }

    public void setTagWithIcon(Bitmap icon, String iconUrl, String text, boolean withIndicator) {
        bindData(icon, iconUrl, text, withIndicator);
    }

    public void setTag(Bitmap icon, String iconUrl, String text) {
        bindData(icon, iconUrl, text, false);
    }

    public void setFeedbackIndicator(String indicator) {
        indicatorView.setText(indicator);
    }

    public void clear() {
        // Resets icon, text and indicator visibility, then blanks the indicator text, which
        // bindData leaves alone.
        bindData(null, null, "", false);
        indicatorView.setText("");
    }

    public String getText() {
        return textView.getText().toString();
    }
}
