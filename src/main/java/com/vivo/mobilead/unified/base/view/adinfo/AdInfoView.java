/*
 * Builds a horizontal ad badge: a fixed-size image on the left and a framed two-line text label on
 * the right, with the label text taken from the bound ad data. bindAd decides whether the label
 * shows, and hides the frame and label unless the device check passes and the ad's creative
 * supplies a non-empty string. Each ACTION_UP stores raw and local touch coordinates, which the
 * click handler packs into request parameters for the WidgetClickListener set through
 * setDownloadListener.
 */
package com.vivo.mobilead.unified.base.view.adinfo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.ContentInfo;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.AdJumpHelper;
import com.vivo.mobilead.util.ColorParser;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdInfoView extends LinearLayout implements S4View {
    private ImageView iconView;
    private TextView labelView;
    private ViewGroup container;

    private String labelTextA = StringDecryptor.decrypt(new byte[]{}, 12);
    private String labelTextB = StringDecoder.decode(new byte[]{27}, 41);
    private String labelTextC = StringDecryptor.decrypt(new byte[]{}, 49);

    private WidgetClickListener downloadListener;

    public AdInfoView(Context context) {
        this(context, null);
    }

    /**
     * Child views are created only on this path, after the chained constructor has installed the
     * click handler. setScaleType and bindAd therefore depend on the view having been built
     * through this constructor or the one-argument constructor.
     */
    public AdInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        setOrientation(HORIZONTAL);

        iconView = new ImageView(context);
        iconView.setBackground(new BitmapDrawable(context.getResources(), DrawableLoader.loadBitmap(context, StringDecryptor.decrypt(new byte[]{}, 205))));
        LinearLayout.LayoutParams lpI = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(context, 52f), DisplayUtils.dipToPx(context, 60f));
        addView(iconView, lpI);

        FrameLayout re = new FrameLayout(context);
        re.setPadding(0, 0, DisplayUtils.dpToPx(context, 6f), 0);
        container = re;
        re.setBackground(new BitmapDrawable(context.getResources(), DrawableLoader.loadBitmap(context, StringDecryptor.decrypt(new byte[]{}, 62))));
        LinearLayout.LayoutParams lpC = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dipToPx(context, 60f));
        addView(re, lpC);

        labelView = new TextView(context);
        labelView.setTextColor(ColorParser.parseColor(StringDecryptor.decrypt(new byte[]{}, 196)));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        // The label is capped at 36dp wide and fixed to two lines, so longer text wraps inside the
        // 60dp-high frame.
        labelView.setMaxWidth(DisplayUtils.dpToPx(context, 36f));
        labelView.setLines(2);
        FrameLayout.LayoutParams lpL = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpL.gravity = Gravity.CENTER;
        re.addView(labelView, lpL);

    }

    public AdInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click is dropped. The coordinates come from the fields
                // written in onTouchEvent for the same tap.
                if (downloadListener != null) {
                    // Report the click with the coordinates captured on the last ACTION_UP
                    AdRequestParams requestParams = AdRequestParams
                            .create((int) upRawX, (int) upRawY, (int) upX, (int) upY, true, ReportEventType.AdSourceType.CLICK)
                            .withView(v);
                    downloadListener.onClick(v, requestParams);
                }
            }
        });

    }

    /**
     * 初始化 创意角标
     *
     * @param adData 广告数据
     * @param activity context used for the install check
     */
    public void bindAd(AdData adData, Context activity) {
        if (SystemUtils.isVivoPhone()) {
            if (adData != null) {
                boolean isInstalled = false;
                // Interactive and type-eight ads skip the install check and stay not-installed.
                // For other ads, the install check receives the weight info's icon URL, or an
                // empty string when there is no weight info.
                if (!adData.isInteractive() && !adData.isTypeEight()) {
                    ContentInfo weight = adData.getWeightInfo();
                    isInstalled = AdJumpHelper.isAppInstalled(activity, weight == null ? "" : weight.getIconUrl());
                }
                String text = "";
                // An installed result leaves text empty, which hides the label below. The creative
                // string is used only for non-picture ads whose creative passes shouldShowVivoAd.
                if (!isInstalled) {
                    if (!adData.isInteractive() && !adData.isTypeEight() && !adData.isPicType()) {
                        CreativeInfo creativeInfo = adData.getCreative();
                        if (AdInfoUtils2.shouldShowVivoAd(creativeInfo) && creativeInfo != null) {
                            text = creativeInfo.getExtraString();
                        }
                    }
                }
                // An interactive ad, for example, arrives here with text empty, so the frame and
                // label are set to GONE. No branch in this method sets them back to VISIBLE.
                if (!TextUtils.isEmpty(text)) {
                    labelView.setText(text);
                } else {
                    container.setVisibility(GONE);
                    labelView.setVisibility(GONE);
                }
            } else {
                container.setVisibility(GONE);
                labelView.setVisibility(GONE);
            }

        } else {
            container.setVisibility(GONE);
            labelView.setVisibility(GONE);
        }
    }

    public void setDownloadListener(WidgetClickListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        iconView.setScaleType(scaleType);
    }

    private float upRawX;
    private float upRawY;
    private float upX;
    private float upY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is recorded, so the fields hold the release point of the most recent
        // gesture. They stay at zero until the first release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upRawX = event.getRawX();
            upRawY = event.getRawY();
            upX = event.getX();
            upY = event.getY();
        }
        // The coordinates are stored before super runs because super's handling of ACTION_UP is
        // what leads to the click handler reading them.
        return super.onTouchEvent(event);
    }
}
