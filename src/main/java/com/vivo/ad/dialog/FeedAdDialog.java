/*
 * Builds a vivo feed-ad dialog and fills it from loaded ad material. The constructor sizes the
 * content to 260dp wide, or 276dp when AdModelChecker.isValidAd passes. initAdBody then builds the
 * whole view tree once: an anchor area holding an image container (main image, an optional
 * distance overlay and a vertical content column) beside a full-size background image.
 * initAdHeader must run after it, because it dereferences those views without null checks; it
 * picks either a full-image layout or a card layout and toggles visibility to match. Clicks,
 * swipes and option choices all go to unifiedCallback, and dismiss reports touch data and stops
 * visibility tracking.
 */
package com.vivo.ad.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdDisplayConfig;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.view.AdTouchHost;
import com.vivo.ad.view.DistanceImageView;
import com.vivo.ad.view.RatingView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.player.AdPlayer;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.click.AdClickView;
import com.vivo.mobilead.unified.base.view.click.AdTouchWidget;
import com.vivo.mobilead.unified.base.view.click.AdViewWidget;
import com.vivo.mobilead.unified.base.view.click.AdWidgetClickView;
import com.vivo.mobilead.unified.base.view.click.ClickableAdFrame;
import com.vivo.mobilead.unified.base.view.click.ClickableAdWidget;
import com.vivo.mobilead.unified.base.view.swipe.SwipeListener;
import com.vivo.mobilead.unified.base.view.swipe.SwipeTracker;
import com.vivo.mobilead.util.AdIconUtils;
import com.vivo.mobilead.util.AdLabelUtils;
import com.vivo.mobilead.util.AdModelChecker;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.AdVisibilityUtils;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;
import com.vivo.mobilead.util.broadcast.VisibilityTracker;
import com.vivo.mobilead.util.imageload.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

import app.ads.AdViewFinder;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class FeedAdDialog extends BaseAdDialog implements DialogInterface.OnShowListener, SwipeListener {

    /**
     * Vertical column inside imageContainer; every text row, the play area and the action button
     * are stacked into it.
     */
    private LinearLayout contentLayout;
    private AdTouchWidget imageContainer;
    public AdViewWidget gifImage;
    public ClickableAdWidget playContainer;
    public TextView titleText;
    public AdClickView backgroundImage;
    public AdWidgetClickView actionButton;
    public TextView descText;
    private AdClickView mainImage;
    private RatingView ratingView;
    /**
     * Distance overlay added over backgroundImage by initAdHeader in the full-image layout;
     * dismiss reads its distance before secondDistanceView's.
     */
    private DistanceImageView mainDistanceView;
    /**
     * Distance overlay stacked over mainImage by initAdBody in the card layout, created only for
     * interaction-template ads.
     */
    private DistanceImageView secondDistanceView;

    /**
     * Kept so initAdHeader can later remove this touch-host view from contentLayout when the card
     * shows material type 20.
     */
    private View interactionView;
    /**
     * Reassigned each time an AdTouchHost is built, in initAdBody and in initAdHeader, so dismiss
     * reads touch data from the most recent one; null when adType is not 1.
     */
    private AdTouchHost touchHost;

    public FeedAdDialog(Context context, AdData adModel, AdItem adInfo, AdRequestInfo slotId, String listener,
                        WidgetClickListener unifiedCallback, AdPlayer callback, int adType) {
        super(context, adModel, adInfo, slotId, listener, unifiedCallback, callback, adType);
        // Width is chosen before setContentView because the layout params passed there fix the
        // dialog content width; the height of -2 is WRAP_CONTENT.
        int defaultWidth = DisplayUtils.dipToPx(getContext(), 260.0F);
        int actualWidth = defaultWidth;

        if (AdModelChecker.isValidAd(adModel)) {
            actualWidth = DisplayUtils.dipToPx(getContext(), 276.0F);
        }

        // rootLayout is not created in this class, so the base constructor call above must already
        // have set it up.
        this.setContentView(this.rootLayout, new ViewGroup.LayoutParams(actualWidth, -2));
    }

    /**
     * Returns a filled rounded rectangle in the given color with 3.33dp corners, used as the
     * anchor background. initAdHeader passes a StringDecoder color for the full-image layout and
     * -1 (opaque white, 0xFFFFFFFF) for the card.
     */
    private Drawable applyRoundCornerForShadeLayout(int cornerColor) {
        Context context = getContext();
        int radiusInPixels = DisplayUtils.dipToPx(context, 3.33f);
        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
        // values; the null inset and inner radii give a solid shape with no hole.
        float[] radiusArray = new float[]{radiusInPixels, radiusInPixels, radiusInPixels, radiusInPixels, radiusInPixels, radiusInPixels, radiusInPixels, radiusInPixels};
        RoundRectShape rectShape = new RoundRectShape(radiusArray, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rectShape);
        drawable.getPaint().setColor(cornerColor);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * Shows or hides the header and notice texts, which belong to the secondary-info frame; the
     * null checks matter because those views exist only when addSecondaryInfoViews ran.
     */
    private void setTopTextsVisibility(int visibility) {
        if (this.headerText != null) {
            this.headerText.setVisibility(visibility);
        }

        if (this.noticeText != null) {
            this.noticeText.setVisibility(visibility);
        }

    }

    /**
     * Shows or hides the caption (tag frame) and footer (title row) texts; both exist only for ads
     * passing isValidAd, so each is null-checked.
     */
    private void setBottomTextsVisibility(int visibility) {
        if (this.captionText != null) {
            this.captionText.setVisibility(visibility);
        }
        if(this.footerText!=null){
            this.footerText.setVisibility(visibility);
        }
    }

    /**
     * Adds a clickable frame to contentLayout: a horizontal row of header, body and extra texts,
     * with the notice text below it. Every text is 11sp, single line where set, with a 1dp shadow
     * offset 1dp down. initAdHeader fills these only in the non-20 card branch.
     */
    private void addSecondaryInfoViews() {
        ClickableAdFrame clickableAdFrame = new ClickableAdFrame(getContext());
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(-2, -2);
        clickableAdFrame.setOrientation(LinearLayout.VERTICAL);
        LinearLayout horizontalLayout = new LinearLayout(this.getContext());
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.headerText = new TextView(this.getContext());
        // Gravity 17 is CENTER; the body and extra texts below use 19, CENTER_VERTICAL combined
        // with LEFT.
        this.headerText.setGravity(17);
        this.headerText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[0], 152)));
        this.headerText.setShadowLayer(1.0F * DisplayUtils.dipToPx(this.getContext(), 1.0F), 0.0F, (float) DisplayUtils.dipToPx(this.getContext(), 1.0F), Color.parseColor(StringDecryptor.decrypt(new byte[0], 12)));
        this.headerText.setTextSize(1, 11.0F);
        this.headerText.setSingleLine();
        this.headerText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        textLayoutParams.rightMargin = DisplayUtils.dpToPx(this.getContext(), 3.0F);
        horizontalLayout.addView(this.headerText, textLayoutParams);
        this.bodyText = new TextView(this.getContext());
        this.bodyText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[0], 35)));
        this.bodyText.setShadowLayer(1.0F * DisplayUtils.dipToPx(this.getContext(), 1.0F), 0.0F, (float) DisplayUtils.dipToPx(this.getContext(), 1.0F), Color.parseColor(StringDecoder.decode(new byte[0], 94)));
        this.bodyText.setTextSize(1, 11.0F);
        this.bodyText.setSingleLine();
        this.bodyText.setGravity(19);
        LinearLayout.LayoutParams bodyTextLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        bodyTextLayoutParams.rightMargin = DisplayUtils.dpToPx(this.getContext(), 3.0F);
        horizontalLayout.addView(this.bodyText, bodyTextLayoutParams);
        this.extraText = new TextView(this.getContext());
        this.extraText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[0], 163)));
        this.extraText.setShadowLayer(1.0F * DisplayUtils.dipToPx(this.getContext(), 1.0F), 0.0F, (float) DisplayUtils.dipToPx(this.getContext(), 1.0F), Color.parseColor(StringDecryptor.decrypt(new byte[0], 60)));
        this.extraText.setTextSize(1, 11.0F);
        this.extraText.setSingleLine();
        this.extraText.setGravity(19);
        horizontalLayout.addView(this.extraText);
        this.noticeText = new TextView(this.getContext());
        this.noticeText.setGravity(17);
        this.noticeText.setEllipsize(TextUtils.TruncateAt.END);
        this.noticeText.setTextSize(1, 11.0F);
        this.noticeText.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[0], 91)));
        this.noticeText.setShadowLayer(1.0F * DisplayUtils.dipToPx(this.getContext(), 1.0F), 0.0F, (float) DisplayUtils.dipToPx(this.getContext(), 1.0F), Color.parseColor(StringDecryptor.decrypt(new byte[0], 166)));
        clickableAdFrame.addView(horizontalLayout);
        clickableAdFrame.addView(this.noticeText);
        // The frame gets tag 8 and the unified callback, so a tap anywhere on this row is reported
        // as an ad click.
        clickableAdFrame.setTag(8);
        clickableAdFrame.setOnADWidgetClickListener(this.unifiedCallback);
        this.contentLayout.addView(clickableAdFrame, frameParams);
    }

    /**
     * Adds a horizontal clickable frame holding the caption and detail texts to contentLayout,
     * centered with 13dp above and 10dp below. initAdHeader fills captionText in the material-20
     * card branch.
     */
    private void addTagViews() {
        ClickableAdFrame clickableAdFrame = new ClickableAdFrame(getContext());
        clickableAdFrame.setOrientation(LinearLayout.HORIZONTAL);
        this.captionText = new TextView(this.getContext());
        this.captionText.setEllipsize(TextUtils.TruncateAt.END);
        this.captionText.setTextSize(1, 11.0F);
        this.captionText.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[0], 63)));
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(-2, -2);
        tagParams.gravity = 17;
        tagParams.topMargin = DisplayUtils.dipToPx(this.getContext(), 13.0F);
        tagParams.bottomMargin = DisplayUtils.dipToPx(this.getContext(), 10.0F);
        clickableAdFrame.addView(this.captionText);
        this.detailText = new TextView(this.getContext());
        this.detailText.setEllipsize(TextUtils.TruncateAt.END);
        this.detailText.setTextSize(1, 11.0F);
        this.detailText.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[0], 217)));
        clickableAdFrame.addView(this.detailText);
        clickableAdFrame.setTag(8);
        clickableAdFrame.setOnADWidgetClickListener(this.unifiedCallback);
        this.contentLayout.addView(clickableAdFrame, tagParams);
    }

    /**
     * Adds a full-width row, centered horizontally (gravity 1), holding the 20sp footer and action
     * texts, with 10dp margins above and below. Called from initAdBody right after titleText, only
     * for ads passing isValidAd.
     */
    private void addTitleRow() {
        ClickableAdFrame titleFrame = new ClickableAdFrame(getContext());
        titleFrame.setOrientation(LinearLayout.HORIZONTAL);
        titleFrame.setGravity(1);
        this.footerText = new TextView(this.getContext());
        this.footerText.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[0], 206)));
        this.footerText.setTextSize(1, 20.0F);
        this.footerText.setSingleLine();
        this.footerText.setEllipsize(TextUtils.TruncateAt.END);
        // The 3dp right padding keeps the footer text from touching the action text beside it in
        // the same row.
        this.footerText.setPadding(0, 0, DisplayUtils.dipToPx(this.getContext(), 3.0F), 0);
        this.footerText.setGravity(17);
        titleFrame.addView(this.footerText);
        this.actionText = new TextView(this.getContext());
        this.actionText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[0], 139)));
        this.actionText.setTextSize(1, 20.0F);
        this.actionText.setSingleLine();
        this.actionText.setEllipsize(TextUtils.TruncateAt.END);
        this.actionText.setGravity(17);
        titleFrame.addView(this.actionText);
        titleFrame.setTag(8);
        titleFrame.setOnADWidgetClickListener(this.unifiedCallback);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        // The chained assignment gives the row the same 10dp margin on top and bottom.
        titleParams.bottomMargin = titleParams.topMargin = DisplayUtils.dpToPx(this.getContext(), 10.0F);
        this.contentLayout.addView(titleFrame, titleParams);
    }

    /**
     * Creates a DistanceImageView whose threshold is the display config's base width, or 10 when
     * the ad has no config. It reads adModel.getAdDetail() without a null check, so both callers
     * first check that adModel and its detail are non-null.
     */
    private DistanceImageView createDistanceView() {
        DistanceImageView distanceView = new DistanceImageView(this.getContext());
        AdDisplayConfig displayConfig = this.adModel.getAdDetail().getDisplayConfig();
        if (displayConfig != null) {
            distanceView.setDistanceThreshold(displayConfig.getBaseWidth());
        } else {
            // default threshold when the ad carries no display config
            distanceView.setDistanceThreshold(10.0F);
        }
        return distanceView;
    }

    /**
     * Forwards an option choice to the unified callback as click type 3 with source OPTION, the
     * coordinates set to -999 and autoClick set. Nothing happens when there is no callback; null
     * params are passed on unchanged.
     */
    @Override
    public void onOptionChosen(AdRequestParams adOptionParams) {
        if(this.unifiedCallback!=null){
            if(adOptionParams!=null){
                adOptionParams.setRawX(-999).setRawY(-999).setX(-999).setY(-999).setClickType(3).setSourceType(ReportEventType.AdSourceType.OPTION).autoClick = true;
            }
            this.unifiedCallback.onClick(null,adOptionParams);
        }
    }

    /**
     * Closes the dialog, then reports a position for the ad. The variables named width and height
     * actually carry the touch host's X and Y, and time carries its touch distance; all three stay
     * 0 when no touch host was created.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        byte adLogoPosition = 0;
        double width = (double)adLogoPosition;
        double height = (double) adLogoPosition;
        double time = 0d;
        if (this.touchHost != null) {
            width = this.touchHost.getTouchX();
            height = this.touchHost.getTouchY();
            time = this.touchHost.getTouchDistance();
        }
        // For interaction-template ads, a distance view's distance replaces the touch distance.
        // mainDistanceView (full-image layout) wins over secondDistanceView (card layout).
        if(this.adModel!=null){
            if(this.adModel.getAdDetail()!=null&&this.adModel.getAdDetail().isInteractionTemplate()){
                if (this.mainDistanceView != null) {
                    time = this.mainDistanceView.getDistance();
                } else if (this.secondDistanceView != null) {
                    time = this.secondDistanceView.getDistance();
                }
            }
        }
        AdReportHelper.reportAdLocation(this.adModel,slotId, width, height, time);
        // Visibility tracking for this ad is unregistered only after the location report, on every
        // dismiss.
        VisibilityTracker.unregister(this.adModel);
    }

    /**
     * Builds every view once, before initAdHeader chooses what to show. The anchor is a
     * 266.67dp-tall touch widget holding imageContainer and backgroundImage at full size. Inside
     * the container, contentLayout stacks in order: playContainer, titleText, the title row,
     * descText, ratingView, the touch-host view, the secondary-info frame, actionButton and the
     * tag frame. The title row, secondary-info frame and tag frame appear only for valid ads, and
     * the touch-host view only when adType is 1.
     */
    @Override
    public void initAdBody() {
        int adBodyHeight = DisplayUtils.dipToPx(this.getContext(), 266.67F);
        this.anchorView = new AdTouchWidget(this.getContext());
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(-1, adBodyHeight);
        this.anchorView.setLayoutParams(bodyParams);
        this.anchorView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], 99)));
        this.contentLayout2.addView(this.anchorView);

        this.imageContainer = new AdTouchWidget(this.getContext());
        RelativeLayout.LayoutParams imageContainerParams = new RelativeLayout.LayoutParams(-1, -1);
        this.imageContainer.setLayoutParams(imageContainerParams);
        this.anchorView.addView(this.imageContainer);
        // The second constructor argument, 3.33dp in pixels, matches the corner radius used for
        // the anchor background.
        this.mainImage = new AdClickView(this.getContext(), DisplayUtils.dipToPx(this.getContext(), 3.33F));
        this.mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams mainImageParams = new RelativeLayout.LayoutParams(-1, DisplayUtils.dipToPx(this.getContext(), 266.67F));
        this.mainImage.setLayoutParams(mainImageParams);
        this.imageContainer.addView(this.mainImage);

        if (this.adModel != null && this.adModel.getAdDetail() != null && this.adModel.getAdDetail().isInteractionTemplate()) {
            this.secondDistanceView = this.createDistanceView();
            // A copy of mainImageParams makes the distance overlay exactly cover mainImage.
            this.imageContainer.addView(this.secondDistanceView, new RelativeLayout.LayoutParams(mainImageParams));
        }

        this.contentLayout = new LinearLayout(this.getContext());
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setGravity(1);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.contentLayout.setLayoutParams(contentLayoutParams);
        this.imageContainer.addView(this.contentLayout);

        this.backgroundImage = new AdClickView(this.getContext(), DisplayUtils.dipToPx(this.getContext(), 3.33F));
        this.backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams backgroundImageParams = new RelativeLayout.LayoutParams(-1, -1);
        this.backgroundImage.setLayoutParams(backgroundImageParams);
        this.anchorView.addView(this.backgroundImage);

        // Play area 106.67dp tall, holding a 65.33dp square icon centered by rule 13
        // (CENTER_IN_PARENT).
        playContainer = new ClickableAdWidget(this.getContext());
        playContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dipToPx(this.getContext(), 106.67F)));
        Drawable drawableWidgetItem = DrawableLoader.loadDrawable(this.getContext(), StringDecryptor.decrypt(new byte[0], 207));
        playContainer.setBackgroundDrawable(drawableWidgetItem);
        this.gifImage = new AdViewWidget(this.getContext(), DisplayUtils.dipToPx(this.getContext(), 11.0F));
        int gifImageWidth = DisplayUtils.dipToPx(this.getContext(), 65.33F);
        RelativeLayout.LayoutParams gifImageParams = new RelativeLayout.LayoutParams(gifImageWidth, gifImageWidth);
        gifImageParams.addRule(13);
        this.gifImage.setLayoutParams(gifImageParams);
        playContainer.addView(this.gifImage);
        // For adType 1 a touch host is created and its view goes into the play area. The block at
        // 336 then replaces this.touchHost with a newer instance.
        if (this.adType == 1) {
            this.touchHost = new AdTouchHost(this.getContext(), this.adModel, this.unifiedCallback, this);
            View gifImage = this.touchHost.getView();
            if (gifImage != null) {
                playContainer.addView(gifImage);
            }
        }

        this.contentLayout.addView(playContainer);
        this.titleText = new TextView(this.getContext());
        this.titleText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[0], 165)));
        this.titleText.setTextSize(1, 21.33F);
        this.titleText.setSingleLine();
        this.titleText.setGravity(17);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        titleParams.setMargins(0, DisplayUtils.dipToPx(this.getContext(), 20), 0, DisplayUtils.dipToPx(this.getContext(), 7));
        this.titleText.setLayoutParams(titleParams);
        this.contentLayout.addView(this.titleText);
        if (AdModelChecker.isValidAd(this.adModel)) {
            addTitleRow();
        }
        this.descText = new TextView(this.getContext());
        this.descText.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[0], 93)));
        this.descText.setTextSize(1, 11.67F);
        this.descText.setSingleLine();
        this.descText.setGravity(17);
        this.descText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.contentLayout.addView(this.descText);
        this.ratingView = new RatingView(this.getContext());
        LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(-2, -2);
        ratingParams.setMargins(0, DisplayUtils.dipToPx(this.getContext(), 5), 0, 0);
        this.contentLayout.addView(this.ratingView, ratingParams);
        // A second touch host's view is added to the column, and SwipeTracker adds a swipe view to
        // anchorView and returns its id. When that view is found, it is tagged 8 and sized like
        // mainImage, less a 56.33dp bottom margin.
        if (this.adType == 1) {
            this.touchHost = new AdTouchHost(this.getContext(), this.adModel, this.unifiedCallback, this);
            this.interactionView = this.touchHost.getView();
            if (this.interactionView != null) {
                this.contentLayout.addView(this.interactionView);
                int layoutID = SwipeTracker.addSwipeView(this, -1, this.adModel, getContext(), this.anchorView, this.touchHost);
                View view = this.anchorView.findViewById(layoutID);
                if (view != null) {
                    view.setTag(8);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mainImageParams);
                    layoutParams.bottomMargin = DisplayUtils.dpToPx(this.getContext(), 56.33F);
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        if (AdModelChecker.isValidAd(this.adModel)) {
            addSecondaryInfoViews();
        }
        // The action button is always created and added; AdViewFinder binds it before the style
        // and ad-derived text are applied. It is tagged 9 below, unlike the framed rows, which use
        // 8.
        this.actionButton = new AdWidgetClickView(this.getContext());
        AdViewFinder.bindContainer(this.actionButton);
        this.actionButton.initStyle();
        this.actionButton.setText(this.adModel);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-2, -2);
        actionParams.setMargins(0, DisplayUtils.dipToPx(this.getContext(), 6), 0, 0);
        actionParams.gravity = 17;
        this.actionButton.setLayoutParams(actionParams);
        this.contentLayout.addView(this.actionButton);
        if (AdModelChecker.isValidAd(this.adModel)) {
            addTagViews();
        }

        this.actionButton.setTag(9);
        this.actionButton.setOnAWClickListener(this.unifiedCallback);
        // Only when AdVisibilityUtils.isType8Hidden holds are the image-area views tagged 8 and
        // given the unified callback, so taps on the picture, gif icon or overlays count as
        // clicks. Otherwise this method gives those views no listener.
        if (AdVisibilityUtils.isType8Hidden(this.adModel)) {
            if (this.imageContainer != null) {
                this.imageContainer.setTag(8);
                this.imageContainer.setOnADWidgetClickListener(this.unifiedCallback);
            }
            if (this.mainImage != null) {
                this.mainImage.setTag(8);
                this.mainImage.setOnADWidgetClickListener(this.unifiedCallback);
            }
            if (this.backgroundImage != null) {
                this.backgroundImage.setTag(8);
                this.backgroundImage.setOnADWidgetClickListener(this.unifiedCallback);
            }
            if (this.mainDistanceView != null) {
                this.mainDistanceView.setTag(8);
                this.mainDistanceView.setOnADWidgetClickListener(this.unifiedCallback);
            }
            if (this.secondDistanceView != null) {
                this.secondDistanceView.setTag(8);
                this.secondDistanceView.setOnADWidgetClickListener(this.unifiedCallback);
            }
            if (this.playContainer != null&&this.playContainer!= null) {
                this.playContainer.setTag(8);
                this.playContainer.setOnADWidgetClickListener(this.unifiedCallback);
            }

            if (this.gifImage != null) {
                this.gifImage.setTag(8);
                this.gifImage.setOnADWidgetClickListener(this.unifiedCallback);
            }
        }
    }

    /**
     * Fills the dialog views from the loaded material.
     */
    @Override
    public void initAdHeader() {
        if(this.callback==null){
            return;
        }

        // Close buttons are updated before either layout branch runs.
        updateCloseButtons();
        boolean isType23 = false;
        if ((!this.callback.hasIcon() && !this.callback.hasTitle() && !this.callback.hasDescription())) {
            isType23=false;
        }else{
            isType23=true;
        }
        if (!isType23) {
            // Full-image layout: imageContainer, with the whole content column, is hidden, and
            // backgroundImage shows the material bitmap on a rounded colored background.
            Drawable dialogBackground = applyRoundCornerForShadeLayout(Color.parseColor(StringDecoder.decode(new byte[0], 179)));
            this.anchorView.setBackgroundDrawable(dialogBackground);
            this.imageContainer.setVisibility(View.GONE);
            this.backgroundImage.setVisibility(View.VISIBLE);
            this.backgroundImage.setImageBitmap(this.callback.getImageBitmap());
            if (this.adModel != null && this.adModel.getAdDetail() != null && this.adModel.getAdDetail().isInteractionTemplate()) {
                this.mainDistanceView = this.createDistanceView();
                // The overlay reuses backgroundImage's layout params, so it covers the same full
                // anchor area; mainDistanceView stays null for other ads.
                this.anchorView.addView(this.mainDistanceView, this.backgroundImage.getLayoutParams());
            }

            if (this.mainDistanceView != null) {
                this.mainDistanceView.setImageBitmap(this.callback.getImageBitmap());
            }

            // For adType 1 a fresh touch host is built. Its view is attached only when it already
            // has RelativeLayout params, which get rule 12 (ALIGN_PARENT_BOTTOM) to pin it to the
            // bottom. The swipe view SwipeTracker adds is tagged 8 and sized like backgroundImage.
            if (this.adType == 1) {
                this.touchHost = new AdTouchHost(this.getContext(), this.adModel, this.unifiedCallback, this);
                View swipeTipView = this.touchHost.getView();
                RelativeLayout.LayoutParams touchHostParam ;
                if (swipeTipView != null &&swipeTipView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    touchHostParam = (RelativeLayout.LayoutParams) swipeTipView.getLayoutParams();
                    touchHostParam.addRule(12);
                    this.anchorView.addView(swipeTipView);
                    int layoutID = SwipeTracker.addSwipeView(this, -1, this.adModel, this.getContext(), this.anchorView, this.touchHost);
                    View swipeTrackerView = this.anchorView.findViewById(layoutID);
                    if (swipeTrackerView != null) {
                        swipeTrackerView.setTag(8);
                        RelativeLayout.LayoutParams swipeTrackerViewLayout = new RelativeLayout.LayoutParams(this.backgroundImage.getLayoutParams());
                        swipeTrackerView.setLayoutParams(swipeTrackerViewLayout);
                    }
                }
            }
        } else {
            // Card layout: white rounded background, imageContainer shown, backgroundImage hidden.
            // Material type 20 shows the icon, title, description and rating; any other type shows
            // the large image.
            Drawable dialogBackground = this.applyRoundCornerForShadeLayout(-1);
            this.anchorView.setBackgroundDrawable(dialogBackground);
            this.imageContainer.setVisibility(View.VISIBLE);
            this.backgroundImage.setVisibility(View.GONE);
            if (this.callback.getMaterialType() == 20) {
                this.playContainer.setVisibility(View.VISIBLE);
                this.titleText.setVisibility(View.VISIBLE);
                this.descText.setVisibility(View.VISIBLE);
                this.mainImage.setVisibility(View.GONE);
                // A static icon is set directly, while a gif icon is fetched through ImageLoader.
                // The success callback posts to gifImage so the gif data is applied on the UI
                // thread.
                if (!this.callback.isGifIcon()) {
                    this.gifImage.setImageBitmap(this.callback.getIconBitmap());
                } else {
                    ImageLoader.getInstance().load(this.callback.getIconUrl(), new ImageLoadCallback() {
                        @Override
                        public void onSuccess(String gifUri, final byte[] gifBinary, final File picFile) {
                            FeedAdDialog.this.gifImage.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    FeedAdDialog.this.gifImage.setGifRoundWithOverlayColor(-1);
                                    FeedAdDialog.this.gifImage.setGifData(gifBinary, picFile);
                                }
                            });
                        }
                    });
                }

                AdIconUtils.applyModelText(this.getContext(), this.adModel, this.titleText, this.callback.getTitle());
                this.descText.setText(this.callback.getDescription());
                // The rating row is shown only when the ratio is above 0 and the URL is non-empty.
                // Otherwise it becomes INVISIBLE, which keeps its space in the column, unlike the
                // GONE used elsewhere.
                if (this.adInfo.getRatio() > 0.0F && !TextUtils.isEmpty(this.adInfo.getUrl())) {

                    this.ratingView.setDownloadStr(this.adInfo.getUrl() + StringDecoder.decode(new byte[0], 140));
                    this.ratingView.setRating(this.adInfo.getRatio());
                    int orientation = this.getContext().getResources().getConfiguration().orientation;
                    LinearLayout.LayoutParams ratingViewParams = (LinearLayout.LayoutParams)this.ratingView.getLayoutParams();
                    // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, which gets a 14dp top
                    // margin; any other orientation gets 9dp.
                    if (orientation == 1) {
                        ratingViewParams.setMargins(0, DisplayUtils.dipToPx(this.getContext(), 14),0,  0);
                    } else {
                        ratingViewParams.setMargins(0, DisplayUtils.dipToPx(this.getContext(), 9),0,0);
                    }
                    this.ratingView.setLayoutParams(ratingViewParams);
                    this.ratingView.setVisibility(View.VISIBLE);
                } else {
                    this.ratingView.setVisibility(View.INVISIBLE);
                }

                // For valid ads the noticeText null check also covers footerText, actionText and
                // captionText, since all of them are built under the same isValidAd condition. The
                // rating and title are hidden, and the title row and tag frame carry the ad item's
                // details instead.
                if (AdModelChecker.isValidAd(this.adModel) && this.noticeText != null) {
                    AdItem adInfo = this.adModel.getWeightInfo();
                    this.ratingView.setVisibility(View.GONE);
                    this.titleText.setVisibility(View.GONE);
                    this.footerText.setMaxLines(1);
                    this.footerText.setMaxEms(6);
                    this.footerText.setEllipsize(TextUtils.TruncateAt.END);
                    AdIconUtils.applyModelText(this.getContext(), this.adModel, this.footerText, adInfo.getTitle());
                    this.actionText.setMaxLines(1);
                    this.actionText.setEllipsize(TextUtils.TruncateAt.END);
                    this.actionText.setText(StringDecoder.decode(new byte[0], 172) + adInfo.getReportUrl());
                    // Size is divided by 1024 with long division, so the value truncates: a size
                    // of 5000 shows as 4.
                    this.captionText.setText(this.adModel.getWeightInfo().getClickUrl() + StringDecryptor.decrypt(new byte[0], 232) + this.adModel.getWeightInfo().getSize() / 1024L + StringDecryptor.decrypt(new byte[0], 126));
                    // The header and notice texts sit in the secondary-info frame and are filled
                    // only in the other branch, so they are hidden here.
                    this.setTopTextsVisibility(View.GONE);
                }

                // The touch-host view added to the column in initAdBody is removed here;
                // indexOfChild returns -1 when it is absent or null, so the removal is skipped.
                if (this.adType == 1 && this.contentLayout.indexOfChild(this.interactionView) >= 0) {
                    this.contentLayout.removeView(this.interactionView);
                }
            } else {
                // Non-20 material: the icon area, texts and rating are hidden, and mainImage shows
                // the bitmap, mirrored on the card distance overlay when one exists.
                this.playContainer.setVisibility(View.GONE);
                this.titleText.setVisibility(View.GONE);
                this.descText.setVisibility(View.GONE);
                this.ratingView.setVisibility(View.GONE);
                this.mainImage.setVisibility(View.VISIBLE);
                this.mainImage.setImageBitmap(this.callback.getImageBitmap());
                if (this.secondDistanceView != null) {
                    this.secondDistanceView.setImageBitmap(this.callback.getImageBitmap());
                }
                // The column shrinks to wrap its content, and rules 12 and 14
                // (ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL) place it centered at the bottom of the
                // image. This takes effect at 547 for both valid and other ads.
                RelativeLayout.LayoutParams contentLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
                contentLayoutParams2.addRule(12);
                contentLayoutParams2.addRule(14);
                LinearLayout.LayoutParams actionButtonParams2 = new LinearLayout.LayoutParams(-2, -2);
                actionButtonParams2.setMargins(0, DisplayUtils.dpToPx(this.getContext(), 8), 0, DisplayUtils.dpToPx(this.getContext(), 23.33f));
                actionButtonParams2.gravity = 17;
                // Valid ads show the ad item's title, capped at 7 ems, plus its URL and size in
                // the secondary-info texts. The caption and footer are hidden because they are
                // filled only in the material-20 branch.
                if (AdModelChecker.isValidAd(this.adModel)) {
                    AdItem adInfo = this.adModel.getWeightInfo();
                    this.headerText.setMaxLines(1);
                    this.headerText.setMaxEms(7);
                    this.headerText.setEllipsize(TextUtils.TruncateAt.END);
                    AdIconUtils.applyModelText(this.getContext(), this.adModel, this.headerText, adInfo.getTitle());
                    this.bodyText.setMaxLines(1);
                    this.bodyText.setEllipsize(TextUtils.TruncateAt.END);
                    this.bodyText.setText(StringDecryptor.decrypt(new byte[0], 81) + adInfo.getReportUrl());
                    this.extraText.setText(adInfo.getSize() / 1024L + StringDecoder.decode(new byte[0], 170));
                    this.noticeText.setText(adInfo.getClickUrl());
                    this.setBottomTextsVisibility(View.GONE);
                } else {
                    // Only ads that fail isValidAd get the 8dp top and 23.33dp bottom margins,
                    // which lift the action button off the image's bottom edge.
                    this.actionButton.setLayoutParams(actionButtonParams2);
                }

                this.contentLayout.setLayoutParams(contentLayoutParams2);
            }

            // Action type 6 hides the action button in either card variant; the full-image layout
            // never reaches this check.
            if (6 == this.callback.getActionType()) {
                this.actionButton.setVisibility(View.GONE);
            }
        }

        // The ad label goes into imageContainer in both layouts, and the returned view replaces
        // titleText2.
        this.titleText2 = AdLabelUtils.addAdLabel(this.getContext(), this.imageContainer, this.adModel, this.titleText2, this.unifiedCallback);
    }

    /**
     * Forwards a swipe to the unified callback with the swiped view, as click type 2 with source
     * SWIPE, coordinates -999, both values 0 and autoClick set. Nothing happens without a
     * callback, and null params pass through unchanged.
     */
    @Override
    public void onSwipe(View view,AdRequestParams adOptionParams){
        if(this.unifiedCallback!=null){
            if(adOptionParams!=null){
                adOptionParams.setRawX(-999).setRawY(-999).setX(-999).setY(-999).setPrimaryValue(0.0D).setSecondaryValue(0.0D).setClickType(2).setSourceType(ReportEventType.AdSourceType.SWIPE).autoClick = true;
            }
            this.unifiedCallback.onClick(view,adOptionParams);
        }
    }
}
