/*
 * Builds an ad card whose layout is chosen in renderAd from the AdData, then adds a close button
 * and optional widget and close-icon overlays on top. Each renderAd first calls initViews, which
 * removes every child and creates fresh shared views (icon, title, score, info, description,
 * version, size, developer, button area). One of four render methods then arranges those shared
 * views into its own tree and fills them from the ad. Icon images and the blurred background
 * arrive through asynchronous callbacks that post their results back onto this view. The order of
 * calls in renderAd matters: addCloseButton must run before bindCloseOverlay, which reads
 * closeIcon and closeLayout, and initViews must run before anything that reads buttonLayout or
 * iconView ids.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdMonitorInfo;
import com.vivo.ad.model.AdViewInfo;
import com.vivo.ad.appinfo.AdImageUtil;
import com.vivo.ad.view.AdImageView;
import com.vivo.ad.view.DownloadButtonView;
import com.vivo.ad.view.GifImageView2;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.AdActionCallback;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.click.AdOverlayClickView;
import com.vivo.mobilead.unified.base.view.click.AdViewWidget;
import com.vivo.mobilead.unified.base.view.click.AdWidgetClickView;
import com.vivo.mobilead.util.AdClickBinder;
import com.vivo.mobilead.util.AdIconUtils;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.AdModelChecker;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.BitmapUtil;
import com.vivo.mobilead.util.DeviceUtils;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.image.load.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeCardView extends BaseAdView implements S8View {

    /**
     * Root of the layout built by the last render method; each render replaces it with a new
     * container.
     */
    private RelativeLayout contentLayout;
    /**
     * Holds actionButton and any widgetClickView; recreated by initViews, and its generated id
     * anchors the LEFT_OF rules in every layout.
     */
    private RelativeLayout buttonLayout;
    /**
     * The widget click view added by the last bindWidgetClickView, kept so it can be removed
     * before a new one is added.
     */
    private AdWidgetClickView widgetClickView;
    private RelativeLayout closeLayout;
    private AdImageView closeOverlayView;
    /**
     * Set first thing in renderAd so every click listener reports the ad that is currently shown.
     */
    private AdData currentAd;
    private ImageView closeIcon;
    private AdViewWidget iconView;
    private TextView titleView;
    private ImageView scoreIcon;
    private TextView scoreView;
    private TextView infoView;
    private ImageView arrowIcon;
    private TextView descView;
    private TextView versionView;
    private TextView sizeView;
    private TextView developerView;
    private DownloadButtonView downloadInfoView;
    private AdOverlayClickView actionButton;
    private String labelText;
    private String hintText;
    private String tipText;

    /**
     * Forwards widget clicks to adCallback with the current ad; shared by actionButton,
     * widgetClickView and every AdClickBinder.bind call, and ignored while no callback is set.
     */
    private final WidgetClickListener widgetClickListener = new WidgetClickListener() {
        @Override
        public void onWidgetClick(View view, AdRequestParams adRequestParams) {
            AdActionCallback callback = NativeCardView.this.adCallback;
            if (callback != null) {
                callback.onWidgetClick(NativeCardView.this.currentAd, adRequestParams);
            }
        }
    };

    /**
     * Reports a close click to adCallback; moved between closeIcon and closeOverlayView by
     * bindCloseOverlay.
     */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AdActionCallback callback = NativeCardView.this.adCallback;
            if (callback != null) {
                callback.onCloseClicked();
            }
        }
    };

    /** Sets the blurred, rounded copy of the card image as the card background. */
    private class BlurCallback implements BitmapUtil.BlurSingleCallback {

        /**
         * Used for the dp-to-pixel conversion of the corner radius and for the resources of the
         * new drawable.
         */
        private final Context context;

        /**
         * The center-cropped card image, kept so a null blur result still yields a background.
         */
        private final Bitmap original;

        BlurCallback(Context context, Bitmap original) {
            this.context = context;
            this.original = original;
        }

        @Override
        public void onResult(Bitmap bitmap) {
            // A null blur result falls back to the unblurred crop, so the card always gets a
            // background.
            Bitmap source = bitmap != null ? bitmap : this.original;
            // The 16dp radius matches the rounded background set in initViews, so the image
            // replaces it without changing the card shape.
            Bitmap rounded = NativeCardView.this.roundCorners(source, DisplayUtils.dpToPx(this.context, 16.0f));
            NativeCardView.this.setBackground(new BitmapDrawable(this.context.getResources(), rounded));
        }
    }

    public NativeCardView(Context context) {
        this(context, null);
    }

    public NativeCardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Fills the three text fields from StringDecoder with fixed ids each time a card view is
     * constructed.
     */
    public NativeCardView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.labelText = StringDecoder.decode(new byte[]{}, 151);
        this.hintText = StringDecoder.decode(new byte[]{}, 167);
        this.tipText = StringDecoder.decode(new byte[]{}, 165);
    }

    /**
     * Discards all children and rebuilds the shared views and listeners, so a second renderAd
     * never reuses views or state left by the previous ad.
     */
    private void initViews(Context context) {
        removeAllViews();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NativeCardView.this.adCallback != null) {
                    AdRequestParams adRequestParams = new AdRequestParams();
                    // Any failure while building the request parameters is swallowed, and the
                    // blank AdRequestParams made above is still passed to onAdClick.
                    try {
                        NativeCardView nativeCardView = NativeCardView.this;
                        // The jump and area values are taken from the clicked view through
                        // NativeManager and attached to the request parameters.
                        adRequestParams = AdRequestParams.create(nativeCardView.appId, nativeCardView.posId, nativeCardView.requestId, nativeCardView.token, false, ReportEventType.AdSourceType.NATIVE).setJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
                    } catch (Throwable ignored) {
                    }
                    NativeCardView.this.adCallback.onAdClick(NativeCardView.this.currentAd, adRequestParams);
                }
            }
        });
        // A 16dp rounded background drawn with a StringDecoder color; the image layout may later
        // replace it with the blurred picture.
        setBackground(AdImageUtil.createRoundBackground(getContext(), 16.0f, StringDecoder.decode(new byte[]{}, 66)));
        // The icon is 60dp square with 14dp above and below, so it needs 88dp, which fits the 90dp
        // default height.
        this.iconView = new AdViewWidget(context, DisplayUtils.dpToPx(context, 15.0f));
        int iconSize = DisplayUtils.dpToPx(context, 60.0f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        int iconMargin = DisplayUtils.dpToPx(context, 14.0f);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 15.0f);
        layoutParams.topMargin = iconMargin;
        layoutParams.bottomMargin = iconMargin;
        this.iconView.setLayoutParams(layoutParams);
        // A generated id is needed because the text columns in the app and download layouts use
        // RIGHT_OF rules that point at this view.
        this.iconView.setId(AdViewUtils.generateViewId());
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Icon clicks are reported as onAdClick, not onWidgetClick, so they count as a click on
        // the ad itself.
        this.iconView.setOnADWidgetClickListener(new WidgetClickListener() {
            @Override
            public void onWidgetClick(View view, AdRequestParams adRequestParams) {
                AdActionCallback callback = NativeCardView.this.adCallback;
                if (callback != null) {
                    callback.onAdClick(NativeCardView.this.currentAd, adRequestParams);
                }
            }
        });
        TextView textView = new TextView(context);
        this.titleView = textView;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; -16777216 is opaque black (0xFF000000).
        textView.setTextSize(1, 16.0f);
        this.titleView.setTextColor(-16777216);
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.scoreIcon = new ImageView(context);
        // LinearLayout params because the score icon sits in the horizontal score row built by
        // renderAppLayout.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 8.0f), DisplayUtils.dpToPx(context, 9.0f));
        layoutParams2.rightMargin = DisplayUtils.dpToPx(context, 3.0f);
        this.scoreIcon.setImageDrawable(DrawableLoader.loadDrawable(context, StringDecoder.decode(new byte[]{}, 149)));
        this.scoreIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.scoreIcon.setLayoutParams(layoutParams2);
        TextView textView2 = new TextView(context);
        this.scoreView = textView2;
        textView2.setTextSize(1, 11.0f);
        // Score text color is parsed from a StringDecryptor string; Color.parseColor throws on
        // text it cannot read as a color.
        this.scoreView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 108)));
        this.scoreView.setSingleLine();
        this.scoreView.setIncludeFontPadding(false);
        TextView textView3 = new TextView(context);
        this.infoView = textView3;
        textView3.setTextSize(1, 11.0f);
        this.infoView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 196)));
        this.infoView.setSingleLine();
        this.infoView.setAlpha(0.7f);
        this.infoView.setIncludeFontPadding(false);
        ImageView imageView = new ImageView(context);
        this.arrowIcon = imageView;
        imageView.setImageDrawable(DrawableLoader.loadDrawable(context, StringDecryptor.decrypt2(new byte[]{}, 137)));
        // Arrow is about 7.4dp square with a 4.3dp gap after the info text it follows.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 7.42f), DisplayUtils.dpToPx(context, 7.4f));
        layoutParams3.leftMargin = DisplayUtils.dpToPx(context, 4.3f);
        this.arrowIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.arrowIcon.setLayoutParams(layoutParams3);
        TextView textView4 = new TextView(context);
        this.descView = textView4;
        textView4.setTextSize(1, 12.0f);
        this.descView.setTextColor(-16777216);
        this.descView.setAlpha(0.5f);
        this.descView.setSingleLine();
        this.descView.setEllipsize(TextUtils.TruncateAt.END);
        TextView textView5 = new TextView(context);
        this.versionView = textView5;
        textView5.setTextSize(1, 12.0f);
        this.versionView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 66)));
        this.versionView.setSingleLine();
        this.versionView.setAlpha(0.5f);
        TextView textView6 = new TextView(context);
        this.sizeView = textView6;
        textView6.setTextSize(1, 12.0f);
        this.sizeView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 86)));
        this.sizeView.setSingleLine();
        this.sizeView.setAlpha(0.5f);
        TextView textView7 = new TextView(context);
        this.developerView = textView7;
        textView7.setTextSize(1, 9.0f);
        this.developerView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 88)));
        this.developerView.setSingleLine();
        this.developerView.setEllipsize(TextUtils.TruncateAt.END);
        this.buttonLayout = new RelativeLayout(getContext());
        // Wrap-content width and match-parent height; rule 11 is ALIGN_PARENT_RIGHT and 15 is
        // CENTER_VERTICAL.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -1);
        this.actionButton = new AdOverlayClickView(context);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams5.addRule(15);
        this.actionButton.setLayoutParams(layoutParams5);
        // The id lets text columns use LEFT_OF so they stop before the button instead of running
        // under it.
        this.buttonLayout.setId(AdViewUtils.generateViewId());
        layoutParams4.addRule(11);
        layoutParams4.addRule(15);
        layoutParams4.rightMargin = DisplayUtils.dpToPx(context, 15.0f);
        this.buttonLayout.setLayoutParams(layoutParams4);
        this.buttonLayout.addView(this.actionButton);
        // Default click route for the button; bindWidgetClickView clears it when a widget view
        // takes over the clicks.
        this.actionButton.setOnAWClickListener(this.widgetClickListener);
    }

    /**
     * Lays out icon, a text column and the button in one row, with the column set RIGHT_OF the
     * icon and LEFT_OF the button so it fills the space between; the column holds title, a score
     * and info row, and the description.
     */
    private void renderAppLayout(AdData adData) {
        Context context = getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        this.contentLayout = relativeLayout;
        addView(relativeLayout, getDefaultWidth(), getDefaultHeight());
        LinearLayout linearLayout = new LinearLayout(context);
        // Orientation 1 is vertical; the row below uses gravity 16 (center_vertical) and
        // orientation 0 (horizontal).
        linearLayout.setOrientation(1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 10.0f);
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 11.0f);
        layoutParams.addRule(15);
        layoutParams.addRule(1, this.iconView.getId());
        layoutParams.addRule(0, this.buttonLayout.getId());
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setGravity(16);
        linearLayout2.setOrientation(0);
        linearLayout2.addView(this.scoreIcon);
        linearLayout2.addView(this.scoreView);
        // A 1 by 8dp divider between the score and the info text.
        View view = new View(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 1.0f), DisplayUtils.dpToPx(context, 8.0f));
        layoutParams2.leftMargin = DisplayUtils.dpToPx(context, 7.0f);
        layoutParams2.rightMargin = DisplayUtils.dpToPx(context, 7.0f);
        layoutParams2.topMargin = DisplayUtils.dpToPx(context, 0.33f);
        view.setLayoutParams(layoutParams2);
        view.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 26)));
        view.setAlpha(0.7f);
        linearLayout2.addView(view);
        linearLayout2.addView(this.infoView);
        linearLayout2.addView(this.arrowIcon);
        linearLayout.addView(this.titleView);
        int iDpToPx = DisplayUtils.dpToPx(context, 4.0f);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams3.topMargin = iDpToPx;
        linearLayout.addView(linearLayout2, layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams4.topMargin = iDpToPx;
        linearLayout.addView(this.descView, layoutParams4);
        // Only the text column is bound here, and the result is stored back into the inherited
        // clickBinding, with the previous binding passed in.
        clickBinding = AdClickBinder.bind(getContext(), linearLayout, adData, clickBinding, this.widgetClickListener);
        this.contentLayout.addView(this.iconView);
        this.contentLayout.addView(linearLayout, layoutParams);
        // buttonLayout keeps the params from initViews: aligned right, centered vertically, 15dp
        // from the edge.
        this.contentLayout.addView(this.buttonLayout);
        // Loads the icon from the ad source asynchronously; the image appears when loadImage's
        // callback posts it.
        loadImage(this.iconView, AdInfoUtils.getAdSource(adData));
        AdMonitorInfo sourceInfo = adData.getSourceInfo();
        if (sourceInfo != null) {
            AdIconUtils.applyModelText(getContext(), adData, this.titleView, sourceInfo.getId());
        }
        // The score row is shown only when weight info exists and the ad is not pic type;
        // visibility 8 is GONE, so the hidden row takes no space.
        AdItem weightInfo = adData.getWeightInfo();
        if (weightInfo != null) {
            if (adData.isPicType()) {
                linearLayout2.setVisibility(8);
            } else {
                // Shows the raw ratio value as text; formatTitle below supplies the info text or a
                // fixed fallback.
                this.scoreView.setText(String.valueOf(weightInfo.getRatio()));
                this.infoView.setText(formatTitle(weightInfo));
            }
        } else {
            linearLayout2.setVisibility(8);
        }
        this.descView.setText(getAdDescription(adData));
        // Button is reset, restyled and given text from the ad in that order on every render.
        this.actionButton.resetState();
        this.actionButton.updateStyle();
        this.actionButton.setText(adData);
    }

    /**
     * Adds a 16dp close icon inside its own RelativeLayout, 8dp from the left and 2.33dp from the
     * top; added after the content, so it draws above it.
     */
    private void addCloseButton() {
        this.closeLayout = new RelativeLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        this.closeIcon = imageView;
        imageView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 16.0f), DisplayUtils.dpToPx(getContext(), 16.0f)));
        this.closeIcon.setImageDrawable(DrawableLoader.loadDrawable(getContext(), StringDecryptor.decrypt2(new byte[]{}, 55)));
        this.closeIcon.setOnClickListener(this.closeClickListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = DisplayUtils.dpToPx(getContext(), 8.0f);
        layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 2.33f);
        // The icon carries FrameLayout params; adding it to the RelativeLayout converts them,
        // which is what lets the RelativeLayout cast in bindCloseOverlay succeed.
        this.closeLayout.addView(this.closeIcon);
        addView(this.closeLayout, layoutParams);
    }

    /**
     * Builds a full-size rounded frame holding a 52dp-tall strip with white, shadowed title and
     * description on the left and the button on the right, over the first impression image when
     * DiskCache has it.
     */
    private void renderImageLayout(AdData adData) {
        Context context = getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDefaultWidth(), getDefaultHeight());
        frameLayout.setBackground(AdImageUtil.createRoundBackground(context, 16.0f, StringDecryptor.decrypt2(new byte[]{}, 224)));
        addView(frameLayout, layoutParams);
        this.contentLayout = new RelativeLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        // White bold text with a shadow, unlike the black text set in initViews, so it stays
        // readable over a picture.
        this.titleView.setTextColor(-1);
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleView.setShadowLayer(4.0f, 0.0f, 4.0f, Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 231)));
        this.descView.setTextColor(-1);
        this.descView.setTypeface(Typeface.DEFAULT_BOLD);
        this.descView.setShadowLayer(4.0f, 0.0f, 4.0f, Color.parseColor(StringDecoder.decode(new byte[]{}, 239)));
        // Resets the 0.5 alpha set in initViews so the description is fully opaque here.
        this.descView.setAlpha(1.0f);
        linearLayout.addView(this.titleView);
        linearLayout.addView(this.descView);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.leftMargin = DisplayUtils.dpToPx(context, 24.0f);
        float verticalMargin = DisplayUtils.dpToPx(context, 27.0f);
        layoutParams2.topMargin = (int) verticalMargin;
        layoutParams2.bottomMargin = (int) verticalMargin;
        layoutParams2.addRule(15);
        // Rule 9 is ALIGN_PARENT_LEFT and rule 0 is LEFT_OF, which keeps the text column clear of
        // the button.
        layoutParams2.addRule(9);
        layoutParams2.addRule(0, this.buttonLayout.getId());
        this.contentLayout.addView(linearLayout, layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams3.addRule(15);
        layoutParams3.addRule(11);
        layoutParams3.rightMargin = DisplayUtils.dpToPx(context, 15.0f);
        // Re-adds buttonLayout with new wrap-content params, replacing the match-parent height set
        // in initViews.
        this.contentLayout.addView(this.buttonLayout, layoutParams3);
        this.actionButton.resetState();
        this.actionButton.updateStyle();
        this.actionButton.setText(adData);
        AdMonitorInfo sourceInfo = adData.getSourceInfo();
        if (sourceInfo != null) {
            AdIconUtils.applyModelText(getContext(), adData, this.titleView, sourceInfo.getId());
            List<String> impressionUrls = sourceInfo.getImpressionUrls();
            if (impressionUrls != null && !impressionUrls.isEmpty()) {
                String str = impressionUrls.get(0);
                // Only a bitmap already in DiskCache is used; without one, no image background is
                // set and the rounded color stays.
                Bitmap bitmap = DiskCache.getInstance().getBitmap(str);
                if (bitmap != null) {
                    // The raw bitmap is shown on the strip at once, while the card background
                    // waits for the blur.
                    this.contentLayout.setBackground(new BitmapDrawable(bitmap));
                    Bitmap bitmapCenterCrop = BitmapUtil.centerCrop(bitmap, getDefaultWidth(), getDefaultHeight());
                    // The card-sized center crop is both the blur input and the BlurCallback
                    // fallback, so the result always matches the card size.
                    BitmapUtil.blurAsync(bitmapCenterCrop, 1.0f, 50, new BlurCallback(context, bitmapCenterCrop));
                }
            }
        }
        this.descView.setText(getAdDescription(adData));
        // The strip is the card width and 52dp high, centered vertically by gravity 16 inside the
        // 90dp frame.
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(getDefaultWidth(), DisplayUtils.dpToPx(context, 52.0f));
        layoutParams4.gravity = 16;
        frameLayout.addView(this.contentLayout, layoutParams4);
        // Unlike the other layouts, the whole frame is bound to clicks, not only the text column.
        clickBinding = AdClickBinder.bind(getContext(), frameLayout, adData, clickBinding, this.widgetClickListener);
    }

    /**
     * Runs only when the ad has merged view info; the button always gets bindAdData with 1, and a
     * widget view is added only when the info has an image size.
     */
    private void bindWidgetClickView(AdData adData) {
        AdViewInfo mergedInfo = adData.getMergedInfo();
        if (mergedInfo != null) {
            AdWidgetClickView oldView = this.widgetClickView;
            if (oldView != null) {
                // Removes the previous widget view; ViewGroup.removeView does nothing if the view
                // is no longer a child of this buttonLayout.
                this.buttonLayout.removeView(oldView);
            }
            this.actionButton.bindAdData(adData, 1);
            if (mergedInfo.hasImageSize()) {
                this.widgetClickView = new AdWidgetClickView(getContext());
                // Clearing the button listener leaves the widget view as the only reporter of
                // widget clicks, so one tap is not reported twice.
                this.actionButton.setOnAWClickListener(null);
                this.widgetClickView.setOnADWidgetClickListener(this.widgetClickListener);
                this.widgetClickView.setDataToView(mergedInfo);
                this.buttonLayout.addView(this.widgetClickView);
            }
        }
    }

    /**
     * When the ad has default view info, resizes and centers the close icon, and if that info has
     * an image size, moves close clicks from the icon to an overlay image in closeLayout.
     */
    private void bindCloseOverlay(AdData adData) {
        AdViewInfo defaultInfo = adData.getDefaultInfo();
        if (defaultInfo != null) {
            this.closeOverlayView = new AdImageView(getContext());
            ViewGroup.LayoutParams layoutParams = this.closeIcon.getLayoutParams();
            this.closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // The instanceof check guards the cast; without RelativeLayout params the icon keeps
            // its 16dp size and position.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
                // Rule 13 is CENTER_IN_PARENT; width and height come from resolveWidth and
                // resolveHeight, with 16 passed as the argument.
                layoutParams2.addRule(13);
                layoutParams2.width = defaultInfo.resolveWidth(getContext(), 16.0f);
                layoutParams2.height = defaultInfo.resolveHeight(getContext(), 16.0f);
                this.closeIcon.setLayoutParams(layoutParams2);
            }
            if (defaultInfo.hasImageSize()) {
                // The icon's listener is cleared so only the overlay reports the close.
                this.closeIcon.setOnClickListener(null);
                this.closeOverlayView.setDataToView(defaultInfo);
                this.closeOverlayView.setOnClickListener(this.closeClickListener);
                this.closeLayout.addView(this.closeOverlayView);
            }
        }
    }

    /**
     * Text-only layout with no icon: title and description on the left, button on the right;
     * renderAd picks it for ads with no impression URL that are not native, type-eight or pic
     * type.
     */
    private void renderTextLayout(AdData adData) {
        Context context = getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        this.contentLayout = relativeLayout;
        addView(relativeLayout, getDefaultWidth(), getDefaultHeight());
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.addView(this.titleView);
        linearLayout.addView(this.descView);
        // Binds only the text column, as in the app layout.
        clickBinding = AdClickBinder.bind(getContext(), linearLayout, adData, clickBinding, this.widgetClickListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 24.0f);
        float verticalMargin = DisplayUtils.dpToPx(context, 27.0f);
        layoutParams.topMargin = (int) verticalMargin;
        layoutParams.bottomMargin = (int) verticalMargin;
        layoutParams.addRule(15);
        layoutParams.addRule(9);
        layoutParams.addRule(0, this.buttonLayout.getId());
        this.contentLayout.addView(linearLayout, layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.addRule(15);
        layoutParams2.addRule(11);
        layoutParams2.rightMargin = DisplayUtils.dpToPx(context, 15.0f);
        this.contentLayout.addView(this.buttonLayout, layoutParams2);
        AdMonitorInfo sourceInfo = adData.getSourceInfo();
        if (sourceInfo != null) {
            AdIconUtils.applyModelText(getContext(), adData, this.titleView, sourceInfo.getId());
        }
        this.descView.setText(getAdDescription(adData));
        this.actionButton.resetState();
        this.actionButton.updateStyle();
        this.actionButton.setText(adData);
    }

    /**
     * Like the app layout, but the column's second row shows version and size and its third row
     * shows developer text, a divider and the download info view.
     */
    private void renderDownloadLayout(AdData adData) {
        Context context = getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        this.contentLayout = relativeLayout;
        addView(relativeLayout, getDefaultWidth(), getDefaultHeight());
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 10.0f);
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 11.0f);
        layoutParams.addRule(15);
        layoutParams.addRule(1, this.iconView.getId());
        layoutParams.addRule(0, this.buttonLayout.getId());
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setGravity(16);
        linearLayout2.setOrientation(0);
        linearLayout2.addView(this.versionView);
        View view = new View(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 1.0f), DisplayUtils.dpToPx(context, 10.0f));
        layoutParams2.leftMargin = DisplayUtils.dpToPx(context, 7.0f);
        layoutParams2.rightMargin = DisplayUtils.dpToPx(context, 7.0f);
        view.setLayoutParams(layoutParams2);
        view.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 9)));
        linearLayout2.addView(view);
        linearLayout2.addView(this.sizeView);
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setOrientation(0);
        linearLayout3.setGravity(16);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        // Weight 1 gives the developer text the leftover width in its row, where its END ellipsize
        // cuts long text.
        layoutParams3.weight = 1.0f;
        linearLayout3.addView(this.developerView, layoutParams3);
        View view2 = new View(context);
        int dividerMargin = DisplayUtils.dpToPx(context, 4.0f);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 1.0f), DisplayUtils.dpToPx(context, 8.0f));
        layoutParams4.leftMargin = dividerMargin;
        layoutParams4.rightMargin = dividerMargin;
        layoutParams4.weight = 0.0f;
        view2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 208)));
        linearLayout3.addView(view2, layoutParams4);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams5.weight = 0.0f;
        DownloadButtonView downloadButtonView = new DownloadButtonView(getContext());
        this.downloadInfoView = downloadButtonView;
        // Text color from StringDecryptor, size 9.
        downloadButtonView.setTextColorAndSize(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 23)), 9);
        this.downloadInfoView.setId(AdViewUtils.generateViewId());
        linearLayout3.addView(this.downloadInfoView, layoutParams5);
        linearLayout.addView(this.titleView);
        int iDpToPx = DisplayUtils.dpToPx(context, 4.0f);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams6.topMargin = iDpToPx;
        linearLayout.addView(linearLayout2, layoutParams6);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams7.topMargin = iDpToPx;
        linearLayout.addView(linearLayout3, layoutParams7);
        clickBinding = AdClickBinder.bind(getContext(), linearLayout, adData, clickBinding, this.widgetClickListener);
        this.contentLayout.addView(this.iconView);
        this.contentLayout.addView(linearLayout, layoutParams);
        this.contentLayout.addView(this.buttonLayout);
        loadImage(this.iconView, AdInfoUtils.getAdSource(adData));
        AdItem weightInfo = adData.getWeightInfo();
        if (weightInfo != null) {
            if (adData.isPicType()) {
                linearLayout2.setVisibility(8);
            } else {
                // The version row text is set only when the version is not empty; otherwise
                // versionView keeps no text.
                if (!TextUtils.isEmpty(AdInfoUtils2.getAppVersion(adData))) {
                    String version = AdInfoUtils2.getAppVersion(adData);
                    // A prefix is joined to the version and cut to 8 characters; for an
                    // 11-character join, only the first 8 show.
                    String versionText = StringDecryptor.decrypt2(new byte[]{}, 147).concat(version);
                    // The version label is cut to at most 8 characters.
                    String shortText = versionText.length() > 8 ? versionText.substring(0, 8) : versionText;
                    this.versionView.setText(shortText);
                }
                // Size is shown in KB, never less than 1.
                int sizeKb = (int) (weightInfo.getSize() / 1024L);
                int displaySize = sizeKb <= 0 ? 1 : sizeKb;
                this.sizeView.setText(displaySize + StringDecoder.decode(new byte[]{}, 252));
                // Developer text is taken from weightInfo.getReportUrl() as it stands.
                this.developerView.setText(weightInfo.getReportUrl());
                // Title text comes from weightInfo.getName() here, not from source info as in the
                // other layouts.
                AdIconUtils.applyModelText(getContext(), adData, this.titleView, weightInfo.getName());
            }
        } else {
            linearLayout2.setVisibility(8);
        }
        // The download info view takes the ad together with the inherited bindParam.
        this.downloadInfoView.setAdData(adData, bindParam);
        this.actionButton.resetState();
        this.actionButton.updateStyle();
        this.actionButton.setText(adData);
    }

    /**
     * Fixed 90dp card height, used by every layout's root container.
     */
    @Override
    public int getDefaultHeight() {
        return DisplayUtils.dpToPx(getContext(), 90.0f);
    }

    /**
     * Width is the smaller of 360dp and the shorter screen side, minus 15dp per side; at density 3
     * on a 1080 by 2400 screen: min(1080, 1080) minus 90 gives 990px.
     */
    @Override
    public int getDefaultWidth() {
        return Math.min(DisplayUtils.dpToPx(getContext(), 360.0f), Math.min(DeviceUtils.getScreenWidth(getContext()), DeviceUtils.getScreenHeight(getContext()))) - (DisplayUtils.dpToPx(getContext(), 15.0f) * 2);
    }

    /**
     * Picks the layout: ads that are not native, type-eight or pic type get the image layout if
     * source info has at least one impression URL, and the text layout otherwise; other ads get
     * the download layout if AdModelChecker accepts them, and the app layout if not.
     */
    @Override
    public void renderAd(AdData adData, int i) {
        this.currentAd = adData;
        initViews(getContext());
        if (!adData.isNativeType() && !adData.isTypeEight() && !adData.isPicType()) {
            AdMonitorInfo sourceInfo = adData.getSourceInfo();
            if (!(sourceInfo != null && sourceInfo.getImpressionUrls() != null && sourceInfo.getImpressionUrls().size() > 0)) {
                renderTextLayout(adData);
            } else {
                renderImageLayout(adData);
            }
        } else if (AdModelChecker.isValidAd(adData)) {
            renderDownloadLayout(adData);
        } else {
            renderAppLayout(adData);
        }
        // The close button, widget view and close overlay are added after the layout;
        // bindCloseOverlay depends on closeLayout and closeIcon existing.
        addCloseButton();
        bindWidgetClickView(adData);
        bindCloseOverlay(adData);
        // Clears the inherited extraInfo before the view is attached for this ad.
        extraInfo = null;
        attachAdView(this, adData);
    }

    /**
     * Returns the item URL followed by a fixed suffix, or a fixed fallback when the item is null
     * or its URL is empty.
     */
    private String formatTitle(AdItem adItem) {
        if (adItem != null && !TextUtils.isEmpty(adItem.getUrl())) {
            return adItem.getUrl() + StringDecryptor.decrypt2(new byte[]{}, 38);
        }
        return StringDecoder.decode(new byte[]{}, 26);
    }

    /**
     * Returns a new bitmap of the same size with corners of radius f pixels made transparent;
     * ARGB_4444 keeps an alpha channel, at 4 bits per channel.
     */
    private Bitmap roundCorners(Bitmap bitmap, float f) {
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // Starts fully transparent so pixels outside the rounded rectangle keep alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, f, f, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, which cuts the
        // bitmap to that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        return bitmapCreateBitmap;
    }

    /**
     * Loads an image by URL and applies it to the view through View.post on the UI thread,
     * whatever thread the loader calls back on; still bitmaps go to setImageBitmap, raw bytes go
     * down the GIF path.
     */
    private void loadImage(final GifImageView2 gifImageView2, String str) {
        ImageLoader.getInstance().load(str, new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(String str2, final Bitmap bitmap) {
                NativeCardView.this.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        ImageView imageView = gifImageView2;
                        // A null target view skips the update.
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onBytesLoaded(String str2, final byte[] bArr, final File file) {
                NativeCardView.this.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        GifImageView2 gifView = gifImageView2;
                        if (gifView != null) {
                            // The rounded overlay color is set before loadGif so it applies to the
                            // GIF as it is loaded.
                            gifView.setGifRoundWithOverlayColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 96)));
                            gifImageView2.loadGif(bArr, file);
                        }
                    }
                });
            }
        });
    }
}
