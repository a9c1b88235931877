/*
 * Builds and runs the ad info card shown beside or below a reward video: an app info block, a jump
 * button, and one optional extra info view picked by a setup method. The constructor builds the
 * shared children, one setup method then sets the layout and layoutMode, and bindData fills the
 * children from an AdData. A one-shot pre-draw listener, registered on attach, styles the card
 * using the bound model and layoutMode once the view is about to draw. Touch coordinates saved in
 * dispatchTouchEvent are packed into request params when the card is clicked, and vertical drags
 * are swallowed so they never count as clicks.
 */
package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.PermissionInfo;
import com.vivo.ad.appinfo.AdImageUtil;
import com.vivo.ad.appinfo.AppInfoView;
import com.vivo.ad.view.AdDialog;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.AdCompactInfoView;
import com.vivo.mobilead.unified.base.view.AdExtraInfoView;
import com.vivo.mobilead.unified.base.view.click.AdJumpButtonView;
import com.vivo.mobilead.util.AdIconUtils;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.AdJumpHelper;
import com.vivo.mobilead.util.AdModelChecker;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.imageload.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdCardView2 extends LinearLayout implements View.OnClickListener, S1View {


    /**
     * Ad bound by bindData and read later by the pre-draw listener; null until bindData runs.
     */
    private AdData adModel;
    /**
     * Title shown in infoView and handed to applyAllModelContent when the card is styled.
     */
    private String titleText;

    /**
     * touchX, touchY, rawX and rawY hold the last ACTION_UP position, recorded in
     * dispatchTouchEvent and sent by onClick; they stay 0 until the first tap.
     */
    private int touchX = 0;
    private int touchY = 0;
    private int rawX = 0;
    private int rawY = 0;
    private WidgetClickListener clickCallback;
    private AdJumpButtonView scrollView;
    private AppInfoView infoView;
    private LinearLayout contentLayout;
    /**
     * Marker that bindSpannedTitle adds to the tip text if it is missing, and then uses to split
     * the text into three colored parts.
     */
    private String separator =  StringDecryptor.decrypt2(new byte[]{}, 179);
    /**
     * 1 for the compact and wide layouts, 2 for the tall layout; the pre-draw listener maps 1 to
     * BOTTOM style and anything else to SIDE.
     */
    private int layoutMode = 1;

    /**
     * Y of the last ACTION_DOWN, checked against the ACTION_UP position in onTouchEvent.
     */
    private float downY;

    /**
     * cardView and adView are created only by the setup methods, so either may stay null, and
     * bindData skips whichever is null.
     */
    private AdExtraInfoView cardView;
    private AdCompactInfoView adView;

    private String defaultText = StringDecoder.decode(new byte[]{}, 238);

    private String placeholderText = StringDecoder.decode(new byte[]{}, 99);
    private String summaryText = StringDecryptor.decrypt2(new byte[]{}, 204);


    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            // Removing itself first makes the styling run once per attach instead of on every
            // frame; returning true lets the frame draw.
            getViewTreeObserver().removeOnPreDrawListener(this);

            AdIconUtils.applyAllModelContent(getContext(), adModel, infoView.getTvTitle(), titleText, scrollView,
                    AdCardView2.this, layoutMode == 1 ? AdImageUtil.AdStyle.BOTTOM : AdImageUtil.AdStyle.SIDE, 2);
            return true;
        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Saved before super dispatches the event, so the click raised by this same ACTION_UP
        // already sees this tap's screen (raw) and view-local coordinates.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) ev.getRawX();
            rawY = (int) ev.getRawY();
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public AdCardView2(Context context) {
        this(context, null);
    }

    public AdCardView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so contentLayout, infoView and scrollView always exist
     * before any setup method or bindData touches them.
     */
    public AdCardView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {

        setId(AdViewUtils.generateViewId());
        setOnClickListener(this);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.setLayoutParams(lp);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // contentLayout holds infoView, then scrollView, and the view a setup method appends goes
        // below them.
        addView(contentLayout);


        infoView = new AppInfoView(getContext());
        contentLayout.addView(infoView,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        addScrollView(contentLayout);

    }


    /**
     * Call once, right after construction and before bindData: adds an extra info view 18 dp below
     * the button, sets layoutMode 2 so the pre-draw styling uses SIDE, and limits the description
     * to one ellipsized line at most 247 dp wide.
     */
    public void setupTallLayout() {
        cardView = new AdExtraInfoView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DisplayUtils.dpToPx(getContext(), 18);
        contentLayout.addView(cardView, lp);

        layoutMode = 2;

        contentLayout.setGravity(Gravity.BOTTOM);
        setBackground(AdImageUtil.createSidePanelBackground(getContext(), 16,
                StringDecoder.decode(new byte[]{}, 246)));

        int margin = DisplayUtils.dpToPx(getContext(), 23.3f);
        int bottomMargin = DisplayUtils.dpToPx(getContext(), 16);
        contentLayout.setPadding(margin, 0, margin, bottomMargin);

        TextView desc = infoView.getDescView();
        if (desc != null) {
            desc.setMaxWidth(DisplayUtils.dpToPx(getContext(), 247));
            desc.setEllipsize(TextUtils.TruncateAt.END);
            desc.setSingleLine();
        }
        cardView.applySideStyle();
    }

    /**
     * Compact variant: adds the compact info view, sets layoutMode 1 for BOTTOM styling, and pads
     * the content 46.3 dp at the sides, 29.6 dp at the top and 16 dp at the bottom.
     */
    public void setupCompactLayout() {
        adView = new AdCompactInfoView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(adView, lp);

        layoutMode = 1;

        contentLayout.setGravity(Gravity.BOTTOM);
        setBackground(AdImageUtil.createBottomPanelBackground(getContext(), 16,
                StringDecoder.decode(new byte[]{}, 194)));

        int margin = DisplayUtils.dpToPx(getContext(), 46.3f);
        int topMargin = DisplayUtils.dpToPx(getContext(), 29.6f);
        int bottomMargin = DisplayUtils.dpToPx(getContext(), 16);
        contentLayout.setPadding(margin, topMargin, margin, bottomMargin);

    }

    /**
     * Wide variant: extra info view in bottom style, layoutMode 1, and a tighter button spacing
     * than the default.
     */
    public void setupWideLayout() {
        cardView = new AdExtraInfoView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(cardView, lp);

        layoutMode = 1;

        contentLayout.setGravity(Gravity.BOTTOM);
        setBackground(AdImageUtil.createBottomPanelBackground(getContext(), 16,
                StringDecryptor.decrypt2(new byte[]{}, 175)));

        int margin = DisplayUtils.dpToPx(getContext(), 30);
        int bottomMargin = DisplayUtils.dpToPx(getContext(), 18);
        contentLayout.setPadding(margin, 0, margin, bottomMargin);

        // This cast works because addScrollView attached scrollView to contentLayout with
        // LinearLayout params; it replaces their 21.3 dp and 18 dp margins with 17 dp and 14 dp.
        LinearLayout.LayoutParams scrollViewLp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        scrollViewLp.topMargin = DisplayUtils.dpToPx(getContext(), 17);
        scrollViewLp.bottomMargin = DisplayUtils.dpToPx(getContext(), 14);

        TextView desc = infoView.getDescView();
        if (desc != null) {
            desc.setMaxLines(1);
            desc.setEllipsize(TextUtils.TruncateAt.END);
            desc.setSingleLine();
        }
        cardView.applyBottomStyle();
    }

    /**
     * The jump button starts with scroll clicks turned off and gets its label from setDownloadBtn
     * during bindData.
     */
    private void addScrollView(LinearLayout contentLayout) {
        scrollView = new AdJumpButtonView(getContext());
        scrollView.initStyle();
        scrollView.setScrollClcikEnable(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DisplayUtils.dpToPx(getContext(), 21.3f);
        lp.bottomMargin = DisplayUtils.dpToPx(getContext(), 18);
        contentLayout.addView(scrollView, lp);
    }

    public void setDialogListener(AdDialog.DialogListener listener) {

    }


    /**
     * 绑定广告数据
     */
    public void bindData(@NonNull AdData adModel, String userData) {
        // Saved first because the pre-draw listener and the spanned-title path read adModel after
        // this call returns.
        this.adModel = adModel;

        // The title starts as the value from getClickUrl and is replaced by the weight info title
        // only when the ad passes isValidAd and has weight info.
        titleText = AdInfoUtils2.getClickUrl(adModel);
        if (AdModelChecker.isValidAd(adModel)) {
            AdItem weightInfo = adModel.getWeightInfo();
            if (weightInfo != null) {
                titleText = weightInfo.getTitle();
            }
        }

        String descText = AdInfoUtils2.getImageUrl(adModel);

        Bitmap bitmap = null;
        AdItem weightInfo = adModel.getWeightInfo();
        String packageName = AdInfoUtils2.getPackageName(adModel);

        // An empty package name, or one without the decoded suffix, takes the synchronous
        // disk-cache bitmap; any other name is fetched through ImageLoader and the icon is set
        // when the load succeeds.
        if (TextUtils.isEmpty(packageName) || !packageName.endsWith(StringDecoder.decode(new byte[]{}, 55))) {
            bitmap = DiskCache.getInstance().getBitmap(packageName);
        } else {
            ImageLoader.getInstance().load(packageName, new ImageLoadCallback() {
                @Override
                public void onSuccess(String thumbKey, @Nullable byte[] thumbImage, @Nullable File thumbFile) {
                    super.onSuccess(thumbKey, thumbImage, thumbFile);
                    // Posting runs loadIcon from this view's message queue, which is the UI
                    // thread.
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            infoView.loadIcon(thumbImage, thumbFile);
                        }
                    });
                }
            });
        }

        // In the ImageLoader branch the bitmap is still null here, so the icon stays empty until
        // the loader's callback sets it.
        infoView.setIcon(bitmap);
        infoView.setTitle(titleText);
        infoView.setDesc(descText);
        // -1 is the "no score" marker; it remains when weight info is missing.
        float score = -1;
        String downloadCount = "";
        long appSize = 0;

        if (weightInfo != null) {
            score = weightInfo.getRatio();
            downloadCount = weightInfo.getUrl();
            appSize = weightInfo.getSize();
        }

        if (AdModelChecker.isValidAd(adModel)) {

            // A valid ad with score -1 hides the score row; any other score, for example 4.5,
            // shows it along with the download count and app size. An invalid ad hides the score
            // whatever its value.
            if (score == -1) {
                infoView.setLlScoreState(false);
            } else {
                infoView.setLlScoreState(true);
                infoView.setScore(score);
                infoView.setDownloadCount(downloadCount);
                infoView.setAppSize(appSize);
            }
        } else {
            infoView.hideScore();
        }

        setDownloadBtn(adModel);

        // Only the extra view created by the setup method is bound; this is why a setup method
        // must run before bindData.
        if (cardView != null) {
            cardView.bind(adModel, true, userData);
        }
        if (adView != null) {
            adView.bind(adModel, true, userData);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered again on every attach, so a card that is detached and re-attached is styled
        // again.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Builds a colored tip from the label of the creative's first button and shows it in infoView;
     * if the creative, its buttons or that label is missing or empty, nothing is shown.
     */
    public void bindSpannedTitle(AdData adData) {
        if (adData.getCreative() != null && adData.getCreative().getButtons() != null) {
            List<PermissionInfo> permissions = adData.getCreative().getButtons();
            if (permissions != null && permissions.size() > 0) {
                PermissionInfo permissionInfo = permissions.get(0);
                if (permissionInfo != null && permissionInfo.getLabel() != null && !permissionInfo.getLabel().isEmpty()) {
                    String permission = permissionInfo.getLabel();

                    // When the ad's app is already installed, the tip text is replaced and the
                    // first PermissionInfo in the shared model is changed to code 10 with a new
                    // label.
                    if (adData.getWeightInfo() != null && adData.getCreative() != null
                            && AdJumpHelper.isAppInstalled(getContext(), adData.getWeightInfo().getAppPackage())) {
                        permission = StringDecryptor.decrypt2(new byte[]{}, 211);
                        permissionInfo.setCode(10);
                        permissionInfo.setLabel(StringDecoder.decode(new byte[]{}, 28));
                    }

                    // Adding the separator when it is missing means the tip always has a point at
                    // which to split the colors.
                    if (!permission.contains(separator)) {
                        permission += separator;
                    }
                    
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(permission);
                    int separatorStart = permission.indexOf(separator);
                    if (separatorStart != -1) {
                        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 78)));
                        spannableStringBuilder.setSpan(colorSpan2, 0, separatorStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 11)));
                        // The text is split into three colors: before the separator, the two
                        // characters starting at it, and the rest. For a separator at index 4 in a
                        // 10-character string, the spans are [0,4), [4,6) and [6,10).
                        spannableStringBuilder.setSpan(colorSpan1, separatorStart, separatorStart + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 68)));
                        spannableStringBuilder.setSpan(colorSpan, separatorStart + 2, permission.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        infoView.showTip(spannableStringBuilder);
                    }
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the add in onAttachedToWindow, so the listener does not stay on the tree
        // observer after the card leaves the window.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
                // An ACTION_UP that moved more than 1 px vertically is consumed without calling
                // super, so no click fires. For example, down at 100 and up at 102.5 is consumed,
                // while up at 100.8 still clicks.
                if (Math.abs(event.getY() - downY) > 1) {
                    return true;
                }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (clickCallback != null) {
            // Builds click params from the coordinates saved in dispatchTouchEvent and tags the
            // source as CARD; with no listener set, the click is ignored.
            AdRequestParams requestParams = AdRequestParams.create(rawX, rawY, touchX, touchY,
                    false, ReportEventType.AdSourceType.CARD)
                    .setView(view);
            clickCallback.onClick(view, requestParams);
        }
    }

    /**
     * The same listener handles taps on the card background (through onClick) and on the app icon.
     */
    public void setBgClick(WidgetClickListener listener) {
        clickCallback = listener;
        if (infoView != null) {
            infoView.setIconClick(listener);
        }
    }

    /**
     * Button taps go straight to the button view's listener and do not pass through onClick or the
     * saved coordinates.
     */
    public void setBtnClick(WidgetClickListener listener) {
        if (scrollView != null) {
            scrollView.setOnAWClickListener(listener);
        }
    }

    /**
     * Labels the jump button from the ad; bindData calls it for every bind.
     */
    public void setDownloadBtn(AdData adData) {
        if (scrollView != null) {
            scrollView.setText(adData);
        }
    }
}
