/*
 * Builds an ad's app-info card in code and fills it through setters. The vertical, centered layout
 * stacks an icon, a title, a description, a hidden tip line and a horizontal row holding a rating
 * bar, a download count and an app size, with thin dividers between them. The constructors build
 * every child view once in `initViews`, and the public methods then push text, images, ratings and
 * click handling into those children. `showTip` replaces the description with tip text, and the
 * score row can be hidden while still keeping its space.
 */
package com.vivo.ad.appinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.click.AdImageClickView;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Each child is created once and kept in a field, so the setters assume construction has finished.
 */
public class AppInfoView extends LinearLayout {

    private AdImageClickView iconView;
    private LayoutParams titleParams;
    private TextView titleView;
    private LayoutParams descParams;
    private TextView descView;
    private LayoutParams scoreParams;
    private LinearLayout scoreLayout;
    private RatingBar2 ratingBar;
    private TextView downloadCountView;
    private TextView appSizeView;
    private LayoutParams buttonParams;
    private TextView tipView;

    public AppInfoView(Context context) {
        this(context, null);
    }

    public AppInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors funnel here, so each construction path builds the child views exactly
     * once.
     */
    public AppInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The order of the `addView` calls sets the vertical order: icon, title, description, tip,
     * then the score row. Sizes are given in dp and converted to pixels, so the card scales with
     * screen density.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new AdImageClickView(context, DisplayUtils.dpToPx(context, 16));
        LayoutParams iconParams = new LayoutParams(DisplayUtils.dpToPx(context, 60), DisplayUtils.dpToPx(context, 60));
        iconView.setLayoutParams(iconParams);

        titleView = new TextView(context);
        titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DisplayUtils.dpToPx(context, 17);
        titleView.setLayoutParams(titleParams);
        // The title is limited to 181dp on one line and ends in an ellipsis, so a long app name
        // cannot widen the card.
        titleView.setMaxWidth(DisplayUtils.dpToPx(context, 181));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        Typeface fontStyle = Typeface.create(StringDecoder.decode(new byte[]{}, 113), Typeface.NORMAL);
        titleView.setTypeface(fontStyle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        titleView.setTextColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 119)));

        descView = new TextView(context);
        descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DisplayUtils.dpToPx(context, 10);
        descView.setLayoutParams(descParams);
        // The size is converted from dp to pixels and then passed in pixel units, which gives the
        // same result as 15 in dip units.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(context, 15));
        descView.setMaxLines(2);
        descView.setMaxWidth(DisplayUtils.dpToPx(context, 260));
        descView.setAlpha(0.7f);
        descView.setGravity(Gravity.CENTER);
        descView.setIncludeFontPadding(false);
        descView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 217)));

        scoreLayout = new LinearLayout(context);
        scoreLayout.setOrientation(HORIZONTAL);
        scoreLayout.setGravity(Gravity.CENTER_VERTICAL);
        scoreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scoreParams.topMargin = DisplayUtils.dpToPx(context, 10);
        scoreLayout.setLayoutParams(scoreParams);

        ratingBar = new RatingBar2(context);
        View spaceView = new View(context);
        View spaceView2 = new View(context);
        // One `LayoutParams` object is shared by both dividers, so each is a 1×8dp bar with 8dp on
        // either side. Changing it changes both.
        LayoutParams divderParams = new LayoutParams(DisplayUtils.dpToPx(context, 1), DisplayUtils.dpToPx(context, 8));
        divderParams.leftMargin = DisplayUtils.dpToPx(context, 8);
        divderParams.rightMargin = DisplayUtils.dpToPx(context, 8);
        spaceView.setLayoutParams(divderParams);
        spaceView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 15)));
        spaceView2.setLayoutParams(divderParams);
        spaceView2.setBackgroundColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 211)));

        downloadCountView = new TextView(context);
        downloadCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(context, 15));
        downloadCountView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 169)));
        Drawable drawable = DrawableLoader.loadDrawable(context, StringDecoder.decode(new byte[]{}, 138));
        // If the loader returns null, the download count is shown without its trailing icon.
        if (drawable != null) {
            // `setCompoundDrawables` draws the drawable using its own bounds, so the bounds must
            // be set first or the icon may not show.
            drawable.setBounds(0, 0, DisplayUtils.dpToPx(context, drawable.getMinimumWidth()), DisplayUtils.dpToPx(context, drawable.getIntrinsicHeight()));
            downloadCountView.setCompoundDrawables(null, null, drawable, null);
            downloadCountView.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 4));
        }

        appSizeView = new TextView(context);
        appSizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(context, 15));
        appSizeView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 219)));

        // The row order is rating, divider, download count, divider, app size.
        scoreLayout.addView(ratingBar);
        scoreLayout.addView(spaceView);
        scoreLayout.addView(downloadCountView);
        scoreLayout.addView(spaceView2);
        scoreLayout.addView(appSizeView);

        buttonParams = new LayoutParams(DisplayUtils.dpToPx(context, 200), DisplayUtils.dpToPx(context, 41));
        buttonParams.topMargin = DisplayUtils.dpToPx(context, 20);

        addView(iconView);
        addView(titleView);
        addView(descView);
        // The tip is added between the description and the score row, so when `showTip` swaps them
        // the tip appears where the description was.
        initTipView();
        addView(scoreLayout);
    }

    private void initTipView() {
        tipView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 10);
        tipView.setLayoutParams(layoutParams);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tipView.setLines(1);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipView.setTypeface(Typeface.DEFAULT_BOLD);
        tipView.setPadding(DisplayUtils.dpToPx(getContext(), 10), 0, DisplayUtils.dpToPx(getContext(), 10), 0);
        // The tip starts as `GONE`, so it takes no space until `showTip` is called.
        tipView.setVisibility(GONE);
        addView(tipView, layoutParams);
    }

    public TextView getDescView() {
        return descView;
    }

    public TextView getTvTitle() {
        return titleView;
    }

    /**
     * The byte count is divided by 1024 with integer division before the suffix is added, so
     * 5,000,000 becomes 4882 and any remainder is dropped. If an exception is thrown, it is
     * swallowed and the previous text stays.
     */
    public void setAppSize(long appSize) {
        try {
            appSizeView.setText(appSize / 1024 + StringDecryptor.decode(new byte[]{}, 204));
        } catch (Exception e) {
        }
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setDownloadCount(String count) {
        downloadCountView.setText(count);
    }

    public void setIcon(Bitmap icon) {
        iconView.setImageBitmap(icon);
    }

    /**
     * A null listener, or a missing icon, leaves any earlier click handler in place. Otherwise the
     * icon's clicks are passed through to the given listener, view and request parameters
     * included.
     */
    public void setIconClick(final WidgetClickListener listener) {
        if (listener != null && iconView != null) {
            iconView.setOnADWidgetClickListener(new WidgetClickListener() {
                @Override
                public void onClick(View view, AdRequestParams params) {
                    listener.onClick(view, params);
                }
            });
        }
    }

    /**
     * When hidden, the row is set to `INVISIBLE` rather than `GONE`, so it keeps its height and
     * the card's layout does not shift.
     */
    public void setLlScoreState(boolean visible) {
        if (visible) {
            scoreLayout.setVisibility(VISIBLE);
        } else {
            scoreLayout.setVisibility(INVISIBLE);
        }
    }

    public void setScore(float score) {
        ratingBar.setRating(score);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The description is set to `GONE` here, and nothing in this class makes it visible again, so
     * later calls to `setDesc` do not show.
     */
    public void showTip(SpannableStringBuilder strBuilder) {
        tipView.setText(strBuilder);
        tipView.setVisibility(VISIBLE);
        descView.setVisibility(GONE);
    }

    public void loadIcon(byte[] imageStream, File file) {
        iconView.loadImage(imageStream, file);
    }

    /**
     * Does the same as `setLlScoreState(false)`: the row keeps its space.
     */
    public void hideScore() {
        scoreLayout.setVisibility(INVISIBLE);
    }
}
