/*
 * Builds a full-screen floating ad overlay from four views: a white mask, an H5Container that
 * loads and shows the ad, a tag view at the top left and a skip button at the top right. The
 * constructor creates and styles all four views but adds none of them to a parent. attachTo adds
 * them to a RelativeLayout and detach takes them out. loadAd hands the ad data to the container,
 * and attachTo calls startLoad the first time the container is added. pause, resume, setFrom and
 * destroy pass straight through to the container.
 */
package com.vivo.mobilead.unified.base.view.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.view.TagView;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.util.DisplayUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class FloatAdView {
    /**
     * Full-size white view, added first in attachTo so it sits beneath the ad and the buttons.
     */
    private View mask;
    private H5Container container;
    private TagView tagView;
    private TextView skipButton;
    /**
     * Skip button text, decoded once per instance when the object is built.
     */
    private String labelText = StringDecoder.decode(new byte[]{}, 195);

    public FloatAdView(Context context) {
        initViews(context);
    }

    /**
     * -1 here is MATCH_PARENT, so the mask and the container both fill the parent layout.
     */
    private void initViews(Context context) {
        // 白色背景
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        mask = new View(context);
        mask.setBackgroundColor(0xFF_FF_FF_FF);
        mask.setLayoutParams(params);

        // 广告容器
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(-1, -1);
        container = new H5Container(context);
        container.setLayoutParams(layoutParams1);

        // 跳过按钮
        skipButton = new TextView(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 131)));
        drawable.setStroke(1, Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 17)));
        // A 12.67dp radius is about half the 25.33dp button height, which rounds the short ends
        // fully.
        drawable.setCornerRadius(DisplayUtils.dipToPx(context, 12.67f));
        skipButton.setText(labelText);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 19)));
        skipButton.setBackground(drawable);
        int width = DisplayUtils.dipToPx(context, 54.67f);
        int height = DisplayUtils.dipToPx(context, 25.33f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Orientation is read only once, at construction, so the right margin keeps this value
        // after a rotation: 20dp in portrait, 24.66dp otherwise.
        if (DisplayUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.rightMargin = DisplayUtils.dipToPx(context, 20);
        } else {
            layoutParams.rightMargin = DisplayUtils.dipToPx(context, 24.66f);
        }
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 19.33f);
        skipButton.setLayoutParams(layoutParams);

        tagView = new TagView(context);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.RECTANGLE);
        drawable1.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 37)));
        drawable1.setStroke(1, Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 217)));
        drawable1.setCornerRadius(DisplayUtils.dipToPx(context, 3.0f));
        tagView.setTagBackground(drawable1);
        tagView.setTextStyle(10, -1);
        // -2 is WRAP_CONTENT, so the tag sizes to its content and sits 20dp from the left and 25dp
        // from the top.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.leftMargin = DisplayUtils.dpToPx(context, 20);
        layoutParams2.topMargin = DisplayUtils.dpToPx(context, 25);
        tagView.setLayoutParams(layoutParams2);
    }

    /**
     * Only the container is checked, so this returns true even when the mask, tag or skip button
     * is absent.
     */
    public boolean isAdded(RelativeLayout rootContainer) {
        if (rootContainer == null) {
            return false;
        }
        if (this.container == null) {
            return false;
        }
        return rootContainer.indexOfChild(this.container) >= 0;
    }

    public void pause() {
        if (container != null) {
            container.pause();
        }
    }

    public void resume() {
        if (container != null) {
            container.resume();
        }
    }


    /**
     * There is no null check because the constructor always creates the container; the smart H5
     * flag is set before each load.
     */
    public void loadAd(AdData ad, String appId, BackUrlInfo backUrlInfo, int delay, int countDown) {
        container.setSmartH5(true);
        container.loadAd(ad, appId, backUrlInfo, delay, countDown);
    }

    public void setFrom(int from) {
        if (container != null) {
            container.setFrom(from);
        }
    }

    /**
     * attachTo can be called more than once: each view is added only if it is not already a child.
     * The order of the addView calls sets the drawing order, with later views on top.
     */
    public void attachTo(RelativeLayout rootContainer, boolean showSkipButton) {
        if (rootContainer == null) {
            return;
        }
        if (rootContainer.indexOfChild(mask) < 0) {
            rootContainer.addView(mask);
        }

        if (rootContainer.indexOfChild(container) < 0) {
            rootContainer.addView(container);
            // The preload flag reset and startLoad run only when the container is newly added, so
            // attaching again to the same layout does not reload the ad.
            container.setPreloadFlag(0);
            container.startLoad();
        }

        if (rootContainer.indexOfChild(tagView) < 0) {
            rootContainer.addView(tagView);
        }

        // When showSkipButton is false, an existing skip button is removed, so repeated calls can
        // show or hide it.
        if (showSkipButton) {
            if (rootContainer.indexOfChild(skipButton) < 0) {
                rootContainer.addView(skipButton);
            }
        } else {
            if (rootContainer.indexOfChild(skipButton) >= 0) {
                rootContainer.removeView(skipButton);
            }
        }
    }

    public void detach(RelativeLayout rootContainer) {
        if (rootContainer == null) {
            return;
        }

        // All four views are removed without first checking that they are children. The container
        // is not destroyed here, so it can be attached again later.
        rootContainer.removeView(mask);
        rootContainer.removeView(container);
        rootContainer.removeView(tagView);
        rootContainer.removeView(skipButton);
    }

    public void setWebCallback(WebCallback WebCallback) {
        container.setWebCallback(WebCallback);
    }

    public void showTag(String adTag, String adTagUrl, String descUrl) {
        if (tagView != null) {
            // The tag image comes from the shared DiskCache, looked up by the adTag key.
            tagView.bindTag(DiskCache.getInstance().getBitmap(adTag), adTagUrl, descUrl, false);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        if (skipButton != null) {
            skipButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Only the container is released here; the views stay in their parent unless detach is also
     * called.
     */
    public void destroy() {
        if (container != null) {
            container.destroy();
        }
    }
}
