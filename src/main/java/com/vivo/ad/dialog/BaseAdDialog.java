/*
 * Builds a transparent, untitled dialog around an ad. It holds a fixed-width vertical content
 * column with a small close button, the subclass body views and a large close button. For ads that
 * pass AdModelChecker.isValidAd, it adds a column of three feedback options to the left of that
 * content. The constructor stores the ad data, builds the layout, calls initAdHeader, then loads
 * the ad frame view into anchorView, so those fields and subclass hooks must be ready in that
 * order. Tapping an option records its index, reports ad status and opens an AdDialog.
 * setLayoutMode picks which close button shows and moves the option column to match; with a
 * position listener set, showing the dialog reports the anchor widget's screen rectangle.
 */
package com.vivo.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.feedback.AdFrameView;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.view.AdDialog;
import com.vivo.mobilead.listener.ShowListenerWrapper;
import com.vivo.mobilead.player.SourceConfig;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.click.AdTouchWidget;
import com.vivo.mobilead.util.AdModelChecker;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.DeviceUtils;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;

import app.ads.AdViewFinder;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Base dialog that hosts an ad, with small and large close buttons and an optional
 * column of feedback options.
 */
public abstract class BaseAdDialog extends Dialog implements DialogInterface.OnShowListener {
    /**
     * Host for the ad frame view. loadAdView adds the frame to it while adView is still null, so
     * it must already hold a widget by then. onShow also measures it for the position listener and
     * reports nothing while it is null.
     */
    public AdTouchWidget anchorView;

    /**
     * Vertical column, 266.67dp wide, that receives views in call order: small close button, then
     * the subclass body views, then the large close button.
     */
    public LinearLayout contentLayout2;
    public Button closeButton;

    /** A callback for anchor widget layout details. */
    public OnAnchorLayoutListener positionListener;
    /**
     * Outermost container built in initContentLayout; the option column, when built, and
     * contentLayout2 are its children.
     */
    public RelativeLayout rootLayout;
    public TextView titleText2;
    public TextView headerText;
    public TextView bodyText;
    public TextView footerText;

    public TextView extraText;
    public TextView detailText;
    public AdRequestInfo callback;
    public TextView captionText;
    public int adType;
    public TextView noticeText;
    public TextView actionText;

    public SourceConfig sourceConfig;

    /**
     * Index of the tapped feedback option, 0 to 2. The option click handlers write it just before
     * showFeedbackDialog reads it and passes it to AdDialog.showWithOption.
     */
    public int selectedOption;

    /**
     * Stays null unless the ad passed AdModelChecker.isValidAd during initContentLayout, which
     * setOptionsMarginTop allows for.
     */
    private LinearLayout optionsLayout;

    /** 0: the shown close button depends on the orientation; 1: always the large close button. */
    private int layoutMode = 0;
    private FrameLayout smallCloseButton;
    private Button smallCloseImage;

    /**
     * Top margins in dp for the option column: 20 when the large close button shows, and 45 when
     * the small one shows in landscape under layoutMode 0.
     */
    private float smallMarginTop = 20;
    private float largeMarginTop = 45;
    /** Listeners handed on to the ad view. */
    private OnShowListener onShowListener;
    /**
     * Read on every loadAdView call together with onShowListener, so a later change only reaches
     * the ad frame view when loadAdView runs again.
     */
    private OnDismissListener onDismissListener;

    public BaseAdDialog(Context context,
                        AdData adData,
                        AdItem adItem,
                        AdRequestInfo requestInfo,
                        String adId,
                        WidgetClickListener clickListener,
                        SourceConfig config,
                        int type) {

        super(context, android.R.style.Theme_Dialog);

        this.adType = type;
        this.sourceConfig = config;
        this.adModel = adData;
        this.slotId = adId;
        this.adInfo = adItem;
        this.callback = requestInfo;
        this.unifiedCallback = clickListener;
        // Touches outside the window do not close it; the close buttons call dismiss through
        // dismissClickListener instead.
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        // Android requires window features to be requested before content is added, so this comes
        // before the layout is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fields above must be assigned first. initContentLayout checks adModel to decide
        // whether to build the option column, and the option handlers read adModel and slotId.
        initContentLayout();

        initAdHeader();
        // Runs after initAdHeader and the layout hooks. onShowListener and onDismissListener are
        // still null here, so the frame is first built without them, and their setters run this
        // method again.
        loadAdView(adData, context);
    }

    /**
     * Static bridge the option click handlers use to reach the private showFeedbackDialog.
     */
    public static void onOptionChosen(BaseAdDialog dialog) {
        dialog.showFeedbackDialog();
    }

    // Column of three feedback options placed left of the content.
    private View createOptionsLayout() {
        // Column top margin is 20dp by default and 10dp in landscape; updateCloseButtons later
        // overwrites it through setOptionsMarginTop.
        int margin = DisplayUtils.dipToPx(getContext(), 20);

        if (DisplayUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            margin = DisplayUtils.dipToPx(getContext(), 10);
        }
        optionsLayout = new LinearLayout(getContext());
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        // The column is a fixed 16dp wide and gets a generated id so contentLayout2 can be placed
        // RIGHT_OF it.
        RelativeLayout.LayoutParams options = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(getContext(), 16), LinearLayout.LayoutParams.WRAP_CONTENT);
        options.topMargin = margin;
        optionsLayout.setLayoutParams(options);
        optionsLayout.setId(AdViewUtils.generateViewId());
        final float px = DisplayUtils.dipToPx(getContext(), 3);
        // Corner radii in GradientDrawable order, one x/y pair per corner, clockwise from
        // top-left. That gives 3dp on top-left and bottom-left and 0 on the right corners, so each
        // label is rounded only on its left side.
        float[] options2 = {
                px, px, 0f, 0f,
                0f, 0f, px, px
        };
        final int padding = DisplayUtils.dipToPx(getContext(), 3);
        TextView firstOption = new TextView(getContext());
        // Label text and color strings are resolved at runtime; Color.parseColor throws
        // IllegalArgumentException if a result is not a valid color string.
        firstOption.setText(StringDecryptor.decrypt(new byte[]{}, 110));
        firstOption.setId(AdViewUtils.generateViewId());
        firstOption.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 222)));
        firstOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        firstOption.setPadding(padding, padding, padding, padding);
        String backgroundColor = StringDecryptor.decrypt(new byte[]{}, 186);
        Drawable drawable = createRoundedBackground(Color.parseColor(backgroundColor), options2);
        firstOption.setBackground(drawable);
        LinearLayout.LayoutParams firstOptionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView secondOption = new TextView(getContext());
        secondOption.setText(StringDecryptor.decrypt(new byte[]{}, 240));
        secondOption.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 131)));
        secondOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        secondOption.setPadding(padding, padding, padding, padding);
        backgroundColor = StringDecryptor.decrypt(new byte[]{}, 187);
        drawable = createRoundedBackground(Color.parseColor(backgroundColor), options2);
        secondOption.setBackground(drawable);
        LinearLayout.LayoutParams secondOptionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 4dp gap above the second and third labels; the first sits flush with the column top.
        secondOptionParams.topMargin = DisplayUtils.dipToPx(getContext(), 4);

        TextView thirdOption = new TextView(getContext());
        thirdOption.setText(StringDecryptor.decrypt(new byte[]{}, 218));
        thirdOption.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 223)));
        thirdOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        thirdOption.setPadding(padding, padding, padding, padding);
        backgroundColor = StringDecoder.decode(new byte[]{}, 140);
        drawable = createRoundedBackground(Color.parseColor(backgroundColor), options2);
        thirdOption.setBackground(drawable);
        LinearLayout.LayoutParams thirdOptionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        thirdOptionParams.topMargin = DisplayUtils.dipToPx(getContext(), 4);

        optionsLayout.addView(firstOption, firstOptionParams);
        optionsLayout.addView(secondOption, secondOptionParams);
        optionsLayout.addView(thirdOption, thirdOptionParams);
        // Added to rootLayout before initContentLayout adds contentLayout2, so the column is the
        // first child.
        rootLayout.addView(optionsLayout);

        // Captured so the anonymous listeners can write selectedOption on this dialog.
        final BaseAdDialog self = this;

        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is set before reporting and before the feedback dialog opens, since
                // that dialog reads it. The second label is index 1, the first 0 and the third 2.
                self.selectedOption = 1;
                AdReportHelper.reportAdStatus(adModel, slotId);
                BaseAdDialog.onOptionChosen(self);
            }
        });

        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.selectedOption = 0;
                AdReportHelper.reportAdStatus(adModel, slotId);
                BaseAdDialog.onOptionChosen(self);
            }
        });

        thirdOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.selectedOption = 2;
                AdReportHelper.reportAdStatus(adModel, slotId);
                BaseAdDialog.onOptionChosen(self);
            }
        });

        return optionsLayout;
    }

    private void initContentLayout() {
        // 创建整个布局
        rootLayout = new RelativeLayout(getContext());
        // Content column width, for example about 800px on a screen with density 3.
        int width = DisplayUtils.dipToPx(getContext(), 266.67f);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        contentLayout2 = new LinearLayout(getContext());
        contentLayout2.setOrientation(LinearLayout.VERTICAL);
        //创建附加的feedback布局
        if (AdModelChecker.isValidAd(adModel)) {
            // Only valid ads get the option column, and contentLayout2 is then placed RIGHT_OF it
            // by its generated id. Otherwise the column is never built and optionsLayout stays
            // null.
            View optionsLayout = createOptionsLayout();
            rootLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            rootLayoutParams.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
            rootLayoutParams.addRule(RelativeLayout.RIGHT_OF, optionsLayout.getId());
        }
        rootLayout.addView(contentLayout2, rootLayoutParams);
        // Call order sets the vertical order in contentLayout2: small close button on top, the
        // initAdBody views next, and the large close button last.
        initSmallCloseButton();
        //初始化容器后的布局元素
        initAdBody();
        initLargeCloseButton();
    }

    /** Opens the feedback dialog for the chosen option. */
    private void showFeedbackDialog() {
        // A new AdDialog is built on each tap, bound to the same ad data and slot id.
        AdDialog dialog = new AdDialog(getContext(), adModel, slotId);
        // Forwards the feedback dialog's show and dismiss events to onDialogShownChanged so
        // subclasses can react to them.
        dialog.setCallback(new AdDialog.DialogListener() {
            @Override
            public void dismiss() {
                onDialogShownChanged(false);
            }

            @Override
            public void onShow() {
                onDialogShownChanged(true);
            }
        });
        dialog.showWithOption(selectedOption);
    }

    public void initLargeCloseButton() {
        closeButton = new Button(getContext());
        // The background drawable is loaded by a name resolved at runtime; the button is a 33dp
        // square.
        closeButton.setBackgroundDrawable(DrawableLoader.loadDrawable(getContext(), StringDecoder.decode(new byte[]{}, 219)));
        int dipToPx = DisplayUtils.dipToPx(getContext(), 33);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dipToPx, dipToPx);
        closeParams.topMargin = DisplayUtils.dipToPx(getContext(), 27);
        // Gravity value 1 is Gravity.CENTER_HORIZONTAL, which centres the button in the column
        // 27dp below the previous view.
        closeParams.gravity = 1;
        closeButton.setLayoutParams(closeParams);
        contentLayout2.addView(closeButton);
        AdViewFinder.setupSplash(closeButton, this);
        closeButton.setOnClickListener(dismissClickListener);
    }

    public void initSmallCloseButton() {
        // A 15.33dp icon sits right-centred inside a 25dp square frame, so the tap area is larger
        // than the image.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dipToPx(getContext(), 15.33f), DisplayUtils.dipToPx(getContext(), 15.33f));
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        smallCloseImage = new Button(getContext());
        // The image is not clickable, so its touches fall through to the frame, whose listener
        // dismisses the dialog.
        smallCloseImage.setClickable(false);
        smallCloseImage.setBackgroundDrawable(DrawableLoader.loadDrawable(getContext(), StringDecoder.decode(new byte[]{}, 48)));
        smallCloseImage.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtils.dipToPx(getContext(), 25),
                DisplayUtils.dipToPx(getContext(), 25));
        // Right-aligned; because it is added first, it sits at the top of contentLayout2.
        params.gravity = Gravity.RIGHT;

        smallCloseButton = new FrameLayout(getContext());
        smallCloseButton.setLayoutParams(params);

        smallCloseButton.addView(smallCloseImage);
        contentLayout2.addView(smallCloseButton);

        smallCloseButton.setOnClickListener(dismissClickListener);
    }

    /** Shows/hides the ad chrome's close button based on the current {@link #layoutMode}. */
    public void updateCloseButtons() {
        // Fresh params are built on each call, so the large button's margin and gravity are reset
        // rather than edited in place.
        int dipToPx = DisplayUtils.dipToPx(getContext(), 33);
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(dipToPx, dipToPx);

        int orientation = DisplayUtils.getOrientation(getContext());

        if (layoutMode == 0) {
            // Mode 0 in portrait shows the 33dp button 27dp below the body and puts the option
            // column at 20dp. In any other orientation it hides that button, shows the small
            // top-right one and lowers the column to 45dp. A layoutMode other than 0 or 1 changes
            // nothing.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Show large close button
                LayoutParams.topMargin = DisplayUtils.dipToPx(getContext(), 27);
                LayoutParams.gravity = 1;
                closeButton.setLayoutParams(LayoutParams);
                closeButton.setVisibility(View.VISIBLE);
                smallCloseButton.setVisibility(View.GONE);

                setOptionsMarginTop(smallMarginTop);
            } else {
                // Show small close button
                smallCloseButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);

                setOptionsMarginTop(largeMarginTop);
            }
        } else if (layoutMode == 1) {
            // Show large close button
            closeButton.setVisibility(View.VISIBLE);
            smallCloseButton.setVisibility(View.GONE);

            // Mode 1 keeps the large button in every orientation, only tightening its top margin
            // from 27dp to 13dp outside portrait; the column stays at 20dp.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                LayoutParams.topMargin = DisplayUtils.dipToPx(getContext(), 27);
            } else {
                // Shrink large close button margin when not in portrait
                LayoutParams.topMargin = DisplayUtils.dipToPx(getContext(), 13);
            }
            LayoutParams.gravity = 1;
            closeButton.setLayoutParams(LayoutParams);
            setOptionsMarginTop(smallMarginTop);
        }
    }

    @Override
    public void onShow(final DialogInterface dialog) {

        // Do not proceed if there is no position listener
        if (positionListener == null) return;

        // If the anchor widget is null there is nothing to report
        if (anchorView == null) return;

        // Only the first two entries of each array are used, and the report is skipped if either
        // array is null or shorter than two.
        int[] viewScreenLocation = DeviceUtils.getViewScreenLocation(anchorView);
        int[] visibleCorner = DeviceUtils.getGlobalVisibleCorner(anchorView);
        if (viewScreenLocation != null && viewScreenLocation.length > 1
                && visibleCorner != null && visibleCorner.length > 1) {
            // Right and bottom are the visible-corner values offset by the screen location. For a
            // location of (100, 200) and a corner of (50, 30), the listener gets left 100, top
            // 200, right 150 and bottom 230.
            positionListener.onAnchorLayout(dialog, viewScreenLocation[0], viewScreenLocation[1],
                    visibleCorner[0] + viewScreenLocation[0], visibleCorner[1] + viewScreenLocation[1]);
        }
    }

    /**
     * 显示广告布局
     *
     * @param adModel 广告model
     * @param context 上下文
     */
    public void loadAdView(AdData adModel, Context context) {
        // Params are rebuilt on each call with the current listeners, so the setters below only
        // need to call this method again.
        final AdFrameView.Params aParams = new AdFrameView.Params(
                context,
                adModel,
                slotId
        );
        aParams.setOnShowListener(onShowListener);
        aParams.setOnDismissListener(onDismissListener);
        // The first call creates the frame view, right-aligned inside anchorView with a generated
        // id. Later calls update the existing view through applyParams instead of adding a second
        // one.
        if (adView == null) {
            // 构造参数
            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(-2, -2);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adView = aParams.build();
            adView.setId(AdViewUtils.generateViewId());
            // anchorView must be non-null here, or this throws NullPointerException.
            anchorView.addView(adView, adViewParams);
        } else {
            adView.applyParams(aParams);
        }
    }

    public void setDismissCallback(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        // Running loadAdView again pushes the new listener into the existing ad frame view;
        // setShowCallback does the same for the show listener.
        loadAdView(adModel, getContext());
    }

    public void setShowCallback(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
        loadAdView(adModel, getContext());
    }

    /**
     * Applies the new mode immediately; closeButton and smallCloseButton must already exist, and
     * the constructor builds both.
     */
    public void setLayoutMode(int aMode) {
        layoutMode = aMode;
        this.updateCloseButtons();
    }

    public void setPositionListener(OnAnchorLayoutListener aPositionListener) {
        positionListener = aPositionListener;
        // Installs a ShowListenerWrapper around this dialog as the show listener. onShow still
        // returns early while positionListener or anchorView is null.
        setOnShowListener(new ShowListenerWrapper<>(this));
    }

    /**
     * options must hold eight corner radii in pixels, as built in createOptionsLayout.
     */
    public Drawable createRoundedBackground(int bgColor, float[] options) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadii(options);
        return drawable;
    }

    /**
     * marginTop is in dp and is converted on each call. The method returns early for ads that fail
     * isValidAd, and the null check covers a column that was never built. The cast holds because
     * createOptionsLayout gave the column RelativeLayout params.
     */
    public void setOptionsMarginTop(float marginTop) {
        if (!AdModelChecker.isValidAd(adModel)) return;

        if (optionsLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionsLayout.getLayoutParams();

            layoutParams.topMargin = DisplayUtils.dipToPx(getContext(), marginTop);
            optionsLayout.setLayoutParams(layoutParams);
        }
    }

    public void onOptionsVisibilityChanged(boolean visible) {
        // for subclasses to override
    }

    /** Called with {@code true} when the feedback dialog is shown and {@code false} when it is dismissed. */
    public void onDialogShownChanged(boolean visible) {
        // Do nothing; for subclasses to override
    }

    /**
     * Receives the dialog and the anchor rectangle in screen pixels, as computed in onShow.
     */
    public interface OnAnchorLayoutListener {
        void onAnchorLayout(DialogInterface dialog, int left, int top, int right, int bottom);
    }

    /**
     * Called from initContentLayout between the two close buttons, so views it adds to
     * contentLayout2 land between them.
     */
    public abstract void initAdBody();

    /**
     * Called by the constructor after the whole content layout exists and before loadAdView.
     */
    public abstract void initAdHeader();

    public WidgetClickListener unifiedCallback;
    public AdItem adInfo;
    public String slotId;
    public AdData adModel;
    public AdFrameView adView;
    /**
     * Shared by both close buttons. Field initializers run before the constructor body, so this is
     * non-null when initLargeCloseButton and initSmallCloseButton attach it.
     */
    public View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
