/*
 * Builds and sizes a native banner ad view, then places it on screen. initViews either creates a
 * plain FrameLayout holding a RatioFrameLayout or inflates a layout with extra image views, and it
 * wires their click and touch handlers. isReady reads numeric and JSON config from currentAd and
 * picks layout params by ad type, template and layout type. One branch adds a global-layout
 * listener that moves the view with margins once its real size is known. The creative later
 * arrives through onViewAttached or onBitmapLoaded, and both add it into bannerView. parseAdConfig
 * turns a JSON list of weighted positions into one x/y percentage pair, or -1/-1 when there is
 * none.
 */
package app.ads.splash.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.layout.RatioFrameLayout;
import com.sztz.agh.xxy.wqe.DeviceUtil;
import com.yysg.jgjdj.vivo.R;

import java.util.Random;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import ad.adapter.base.AdManager;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import sdk.ads.core.nativead.ViewBinder.ViewBinderBuilder;
import app.sdk.ads.track.ViewTracker;
import app.lifecycle.bootstrap.SdkManager;
import app.config.parse.PromoManager;
import analytics.model.IntPair;
import analytics.model.Logger;
import app.sdk.common.util.config.FilterConfig;
import app.sdk.common.util.config.filter.TemplateFilter;
import app.util.toast.DensityUtil2;
import app.util.toast.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerAdView extends BaseNativeAdView {
    /**
     * Set from currentAd in initViews and overwritten in the last branch of isReady, so onClick
     * compares against whichever value was stored last.
     */
    public String adType;
    public ImageView closeView4;
    public ImageView closeView3;
    public ImageView closeView5;
    /**
     * Assigned only when the layout is inflated; the branch that builds views in code leaves it
     * unset.
     */
    public RelativeLayout contentLayout;
    public ViewGroup rootView;
    public ImageView closeView;
    /**
     * Container for the creative: both onViewAttached and onBitmapLoaded add their child views
     * here.
     */
    public RatioFrameLayout bannerView;
    public ImageView closeView2;

    public BannerAdView(@NonNull Context context, NativeAdContent nativeAd) {
        super(context, nativeAd);
    }

    /**
     * Chooses between two view trees by ad type, registers bannerView's id as the binder
     * container, then adds the root centered in this view.
     */
    @Override
    public void initViews() {
        FrameLayout.LayoutParams params;
        adType = currentAd.getAdType();
        // When the ad type matches this constant, the tree is built in code, so the image-view
        // fields stay null and setupClickListeners skips them.
        if (TextUtils.equals(adType, StringDecryptor.decode(new byte[]{}, 178))) {
            rootView = new FrameLayout(this.getContext());
            rootView.setBackgroundColor(Color.WHITE);
            bannerView = new RatioFrameLayout(this.getContext());
            rootView.addView(bannerView);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Inflated with a null parent, so the root gets its sizing only from the params passed
            // to addView below.
            rootView = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.kpa, null);
            contentLayout = rootView.findViewById(R.id.nay);
            bannerView = rootView.findViewById(R.id.f30);
            closeView = rootView.findViewById(R.id.close_view);
            closeView2 = rootView.findViewById(R.id.close_view2);
            closeView3 = rootView.findViewById(R.id.close_view3);
            closeView4 = rootView.findViewById(R.id.close_view4);
            closeView5 = rootView.findViewById(R.id.close_view5);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The container id matches the id used to find bannerView in the inflated branch, so the
        // binder points at the same container.
        ViewBinderBuilder builder = new ViewBinderBuilder(rootView);
        builder.setContainerId(R.id.f30);
        this.adData = builder;

        // Runs after the fields are looked up, because each listener is attached only to a view
        // that is non-null at this point.
        setupClickListeners();

        // Both views are added even when contentLayout was not assigned in the code-built branch.
        childViews.add(contentLayout);
        childViews.add(bannerView);
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
    }

    /**
     * Attaches handlers only to the views found in the layout: two of them forward to onExpose,
     * one consumes touches and only logs, and the fifth logs and then forwards to onExpose.
     */
    public final void setupClickListeners() {
        if (null != closeView) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExpose();
                }
            });
        }
        if (null != closeView2) {
            closeView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExpose();
                }
            });
        }
        if (null != closeView3) {
            // Returning true consumes every touch event on this view, so no click listener on it
            // can fire; the handler only writes a debug log.
            closeView3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 79),
                            StringDecoder.decode(new byte[]{}, 250));
                    return true;
                }
            });
        }
        if (null != closeView5) {
            closeView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 213),
                            StringDecoder.decode(new byte[]{}, 80));
                    onExpose();
                }
            });
        }
        // Registering a listener marks this view clickable; isReady later calls
        // setClickable(false) and setEnabled(false) on the same view.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Sets closeView5 to a square of icon_width dp. Example at density 2: icon_width 15 gives 30
     * by 30 pixels. isReady clamps the value to 10..20 before calling, so the margin branch runs
     * there only for exactly 10, and onClick passes 20.
     */
    public final void resizeIcon(float icon_width) {
        if (icon_width <= 10) {
            // getLayoutParams has the static type ViewGroup.LayoutParams, so this constructor
            // copies only width and height, and the new params carry fixed 22-pixel left and top
            // margins and no relative rules.
            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(closeView5.getLayoutParams());
            newParams.setMargins(22, 22, 0, 0);
            closeView5.setLayoutParams(newParams);
        }
        closeView5.getLayoutParams().width = DensityUtil2.dpToPx(SdkManager.getInstance().getApplication(), icon_width);
        closeView5.getLayoutParams().height = DensityUtil2.dpToPx(SdkManager.getInstance().getApplication(), icon_width);
        closeView5.requestLayout();
    }

    /**
     * Computes this view's size and margins from config, applies them, and returns true; any
     * exception inside the try reports an error on currentAd and returns false.
     */
    @Override
    public boolean isReady() {
        setEnabled(false);
        setClickable(false);
        IntPair screenSize = DeviceUtil.getScreenSize(AdManager.getInstance().getContext());
        // A missing or non-numeric value makes Integer.parseInt throw before the try block, so the
        // exception reaches the caller instead of producing false.
        int bannerW = Integer.parseInt(currentAd.getConfigValue(StringDecryptor.decode(new byte[]{}, 50)));
        int bannerH = Integer.parseInt(currentAd.getConfigValue(StringDecryptor.decode(new byte[]{}, 121)));
        int scrW = screenSize.getFirst();
        int scrH = screenSize.getSecond();
        // If either configured dimension is 0, both are replaced. A tablet gets the full screen
        // width with wrapped height, and any other device gets a wrapped width with the full
        // screen height. Example: a 1080x2340 phone gives WRAP_CONTENT by 2340.
        if (bannerW == 0 || bannerH == 0) {
            if (ViewUtil.isTablet(SdkManager.getInstance().getContext())) {
                bannerH = ViewGroup.LayoutParams.WRAP_CONTENT;
                bannerW = scrW;
            } else {
                bannerW = ViewGroup.LayoutParams.WRAP_CONTENT;
                bannerH = scrH;
            }
        }
        // parseAdConfig returns a pair of percentages, with -1 meaning that no value was
        // configured.
        Pair<Integer, Integer> xxxyyy = parseAdConfig(currentAd.getConfigValue(StringDecoder.decode(new byte[]{}, 105)));
        int popXxx = xxxyyy.first;
        int popYyy = xxxyyy.second;
        // 计算屏幕宽高的百分比
        float xPercent = scrW / 100f; // 宽度的每1%
        // Example: a 2340-pixel-high screen gives 23.4 pixels per percent, so 50 percent is 1170.
        float yPercent = scrH / 100f; // 高度的每1%
        int leftMargin = Integer.parseInt(currentAd.getConfigValue(StringDecryptor.decode(new byte[]{}, 65)));
        int topMargin = Integer.parseInt(currentAd.getConfigValue(StringDecryptor.decode(new byte[]{}, 144)));
        FrameLayout.LayoutParams params;
        // Two templates size to their content; every other template starts out matching the
        // parent's width.
        if (currentAd.getTemplate().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 79))
                || currentAd.getTemplate().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 119))) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 28), StringDecryptor.decode(new byte[]{}, 250) + currentAd.getAdUnitId());
        Logger.logDebug(StringDecryptor.decode(new byte[]{}, 83), StringDecryptor.decode(new byte[]{}, 6) + scrW);
        Logger.logDebug(StringDecryptor.decode(new byte[]{}, 228), StringDecryptor.decode(new byte[]{}, 238) + scrH);
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 190), StringDecryptor.decode(new byte[]{}, 61) + bannerW);
        Logger.logDebug(StringDecryptor.decode(new byte[]{}, 239), StringDecoder.decode(new byte[]{}, 97) + bannerH);
        Logger.logDebug(StringDecryptor.decode(new byte[]{}, 232), StringDecoder.decode(new byte[]{}, 166) + popXxx);
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 23), StringDecryptor.decode(new byte[]{}, 200) + popYyy);
        try {
            // The type is lower-cased so the matches below ignore case, and it stays empty when
            // absent, so every TextUtils.equals check below fails.
            String layout_type = "";
            if (!TextUtils.isEmpty(currentAd.getLayoutType())) {
                layout_type = currentAd.getLayoutType().toLowerCase();
            }
            // First ad-type branch: a framed or full-screen layout inside contentLayout.
            if (adType.equals(StringDecryptor.decode(new byte[]{}, 33))) {
                // 10 dp of padding, used only if the layout type selects the framed style below.
                int padding = DensityUtil2.dpToPx(this.getContext(), 10);
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 175), StringDecryptor.decode(new byte[]{}, 140) + currentAd.getTemplate());
                // Templates other than these two get a parsed background color and fill the
                // parent's height; these two wrap their height and center.
                if (!currentAd.getTemplate().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 178))
                        && !currentAd.getTemplate().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 162))) {
                    this.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 80)));
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                }

                // This layout type makes contentLayout a square with the screen width as its side.
                if (TextUtils.equals(layout_type, StringDecryptor.decode(new byte[]{}, 120))) {
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.width = layoutParams.height = screenSize.getFirst();
                    contentLayout.setLayoutParams(layoutParams);
                }
                String pageSource = currentAd.getPageSource();
                int orientation = SdkManager.getInstance().getActivity().getResources().getConfiguration().orientation;
                // Only in landscape, with this page source, the content becomes three quarters of
                // the screen width with a 4:3 shape. Example: width 2400 gives 1800 by 1350 using
                // integer division.
                if (TextUtils.equals(layout_type, StringDecryptor.decode(new byte[]{}, 157))
                        && pageSource.contains(StringDecryptor.decode(new byte[]{}, 123))
                        && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.width = screenSize.getFirst() * 3 / 4;
                    layoutParams.height = layoutParams.width * 3 / 4;
                    contentLayout.setLayoutParams(layoutParams);
                }

                // These three layout types get the padded, framed style; the promo layout mode
                // then decides which image views become visible.
                if (TextUtils.equals(layout_type, StringDecryptor.decode(new byte[]{}, 102))
                        || TextUtils.equals(layout_type, StringDecoder.decode(new byte[]{}, 126))
                        || TextUtils.equals(layout_type, StringDecryptor.decode(new byte[]{}, 195))
                ) {
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.czw);
                    if (PromoManager.getInstance().getLayoutMode() == 0)
                        closeView2.setVisibility(View.VISIBLE);
                    else {
                        rootView.findViewById(R.id.nu6).setVisibility(View.VISIBLE);
                        closeView.setVisibility(View.VISIBLE);
                    }
                }
                // The icon size param is clamped to 10..20 dp before resizeIcon. Example: 25
                // becomes 20, 5 becomes 10 and 15 is kept. A value of 0 or less leaves the icons
                // hidden.
                if (TextUtils.equals(layout_type, StringDecoder.decode(new byte[]{}, 128))) {
                    int icon_width = currentAd.getIntParam(StringDecoder.decode(new byte[]{}, 89));
                    Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 7), StringDecryptor.decode(new byte[]{}, 168) + icon_width);
                    if (icon_width > 0) {
                        closeView3.setVisibility(View.VISIBLE);
                        closeView4.setVisibility(View.VISIBLE);
                        closeView5.setVisibility(View.VISIBLE);
                        if (icon_width >= 20) icon_width = 20;
                        else if (icon_width < 10) icon_width = 10;
                        resizeIcon(icon_width);
                    }
                }
            } else if (adType.equals(StringDecoder.decode(new byte[]{}, 158))) {
                // Full width with a fixed height of 200, which is raw pixels rather than dp.
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
                params.gravity = Gravity.CENTER;
            } else {
                // Every other ad type ends here, and adType is replaced with a fixed value that
                // onClick later tests against.
                adType = StringDecoder.decode(new byte[]{}, 205);
                // For this layout type, unless the template contains the given marker, the banner
                // is raised to a square of at least 240 dp.
                if (!currentAd.getTemplate().contains(StringDecoder.decode(new byte[]{}, 76))
                        && TextUtils.equals(layout_type, StringDecoder.decode(new byte[]{}, 249))
                        && bannerW < DensityUtil2.dpToPx(SdkManager.getInstance().getContext(), 240.0F)) {
                    bannerW = DensityUtil2.dpToPx(SdkManager.getInstance().getContext(), 240.0F);
                    bannerH = bannerW;
                }
                if (currentAd.getTemplate().contains(StringDecryptor.decode(new byte[]{}, 45))) {
                    TemplateFilter filter = FilterConfig.templateFilter;
                    // If the global template filter rejects this template, the banner shrinks to a
                    // square one third of the screen width. Example: 1080 gives 360 by 360.
                    if (filter != null && !filter.accept(currentAd.getTemplate(), currentAd.getAdType(), true, true, false)) {
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 212));
                        bannerW = screenSize.getFirst() / 3;
                        bannerH = bannerW;
                    }
                }
                // A remaining 0 would collapse the view, so it becomes WRAP_CONTENT.
                if (bannerH == 0) {
                    bannerH = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (bannerW == 0) {
                    bannerW = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                params.width = bannerW;
                params.height = bannerH;
                // The margins are applied only when non-zero, so a configured 0 leaves the params'
                // default of 0.
                if (leftMargin != 0) {
                    params.leftMargin = leftMargin;
                }
                if (topMargin != 0) {
                    params.topMargin = topMargin;
                }
                // For this layout type, the view and the root become 0.9 times the banner width
                // tall. Example: 400 gives 360. If bannerW is WRAP_CONTENT (-2), the product
                // truncates to -1, which Android reads as MATCH_PARENT.
                if (TextUtils.equals(layout_type, StringDecoder.decode(new byte[]{}, 207))) {
                    // The cast holds because initViews added rootView with
                    // FrameLayout.LayoutParams.
                    FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    params.height = rootParams.height = (int) (bannerW * 0.9);
                    rootView.setLayoutParams(rootParams);
                }
                // The final size and margins are stored as strings on the ad, for code that reads
                // its extras.
                currentAd.putExtra(StringDecryptor.decode(new byte[]{}, 192), "" + bannerW);
                currentAd.putExtra(StringDecryptor.decode(new byte[]{}, 230), "" + bannerH);
                currentAd.putExtra(StringDecryptor.decode(new byte[]{}, 205), "" + leftMargin);
                currentAd.putExtra(StringDecryptor.decode(new byte[]{}, 4), "" + topMargin);
                // These layout types get the smaller 5 dp frame and show closeView2.
                if (TextUtils.equals(layout_type, StringDecryptor.decode(new byte[]{}, 97))
                        || TextUtils.equals(layout_type, StringDecoder.decode(new byte[]{}, 29))) {
                    int padding = DensityUtil2.dpToPx(this.getContext(), 5.0F);
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.czw);
                    closeView2.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams bannerParams = bannerView.getLayoutParams();
                // Either way bannerView fills its parent's width; only on non-tablets is the ratio
                // set to 1.0 with ratio mode 0.
                if (!ViewUtil.isTablet(SdkManager.getInstance().getActivity())) {
                    bannerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    bannerView.setRatio(1.0F);
                    bannerView.setRatioMode(0);
                } else {
                    bannerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                bannerView.setLayoutParams(bannerParams);
                // 尺寸变化后按百分比重新计算位置
                this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // These fields live in the listener, so the computed margins and the last seen
                    // size carry over between layout passes.
                    public int topMargin0;
                    public int leftMargin0;
                    public int lastHeight = 0;
                    public int lastWidth = 0;

                    @Override
                    public void onGlobalLayout() {
                        // setLayoutParams below triggers another layout pass, so an unchanged size
                        // returns here; without this check, each pass would reapply margins and
                        // request layout again.
                        if (lastHeight == BannerAdView.this.getHeight() && lastWidth == BannerAdView.this.getWidth()) {
                            return;
                        }
                        // Local copies let the defaults chosen below change per pass without
                        // altering the captured popXxx and popYyy.
                        int yyy = popYyy;
                        int xxx = popXxx;
                        lastHeight = BannerAdView.this.getHeight();
                        lastWidth = BannerAdView.this.getWidth();
                        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 31) + currentAd.getTemplate() + this);
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 245), StringDecoder.decode(new byte[]{}, 216) + scrW);
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 154), StringDecryptor.decode(new byte[]{}, 26) + scrH);
                        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 121), StringDecryptor.decode(new byte[]{}, 28) + xxx);
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 65) + yyy);
                        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 29), StringDecryptor.decode(new byte[]{}, 57) + lastWidth);
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 153), StringDecryptor.decode(new byte[]{}, 74) + lastHeight);
                        // When no position is configured, three templates get a fixed point that
                        // depends on orientation, and any other template uses the raw configured
                        // margins.
                        if (yyy == -1 && xxx == -1) {
                            if (StringDecryptor.decode(new byte[]{}, 220).equals(currentAd.getTemplate())) {
                                if (scrH > scrW) {
                                    yyy = 20;
                                    xxx = 50;
                                } else {
                                    yyy = 50;
                                    xxx = 20;
                                }
                                // Centers the view on the chosen point. Example: portrait
                                // 1080x2340 and a 300x200 view give a top margin of
                                // 23.4*20-100=368 and a left margin of 10.8*50-150=390.
                                topMargin0 = (int) (yPercent * yyy) - lastHeight / 2;
                                leftMargin0 = (int) (xPercent * xxx) - lastWidth / 2;
                            } else if (StringDecryptor.decode(new byte[]{}, 205).equals(currentAd.getTemplate())) {
                                if (scrH > scrW) {
                                    yyy = 80;
                                    xxx = 50;
                                } else {
                                    yyy = 50;
                                    xxx = 80;
                                }
                                topMargin0 = (int) (yPercent * yyy) - lastHeight / 2;
                                leftMargin0 = (int) (xPercent * xxx) - lastWidth / 2;
                            } else if (currentAd.getTemplate().equals(StringDecryptor.decode(new byte[]{}, 215))) {
                                float center = 50;
                                topMargin0 = (int) (yPercent * center) - lastHeight / 2;
                                leftMargin0 = (int) (center * xPercent) - lastWidth / 2;
                                yyy = 50;
                                xxx = 50;
                            } else {
                                // Uses the pixel margins read from config, not percentages.
                                topMargin0 = topMargin;
                                leftMargin0 = leftMargin;
                            }
                        } else {
                            // A missing single coordinate defaults to 50. y is then flipped to
                            // 100-y, so a configured y counts up from the bottom. Example: y 30 on
                            // a 2340-pixel screen puts the view's center at 70 percent, which is
                            // 1638 pixels.
                            if (yyy == -1) {
                                yyy = 50;
                            }
                            yyy = 100 - yyy;
                            topMargin0 = (int) (yPercent * yyy) - lastHeight / 2;
                            if (xxx == -1) {
                                xxx = 50;
                            }
                            leftMargin0 = (int) (xPercent * xxx) - lastWidth / 2;
                        }
                        ViewGroup.LayoutParams layoutParams = BannerAdView.this.getLayoutParams();
                        // Margins are written only when the parent uses FrameLayout params;
                        // otherwise the same params object is set back unchanged.
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) layoutParams).topMargin = topMargin0;
                            ((FrameLayout.LayoutParams) layoutParams).leftMargin = leftMargin0;
                        }
                        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 21), StringDecryptor.decode(new byte[]{}, 207) + xxx);
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 29) + yyy);
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 202), StringDecryptor.decode(new byte[]{}, 191) + leftMargin0);
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 93), StringDecryptor.decode(new byte[]{}, 146) + topMargin0);
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 151) + layoutParams.width);
                        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 196) + layoutParams.height);
                        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 37) + lastWidth);
                        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 18), StringDecryptor.decode(new byte[]{}, 24) + lastHeight);
                        // Reapplying the params requests a new layout, and the next callback stops
                        // at the size check unless the size has changed.
                        BannerAdView.this.setLayoutParams(layoutParams);
                    }
                });
            }
            // In every branch this view's own params are applied only here, after the
            // branch-specific changes.
            this.setLayoutParams(params);
            return true;
        } catch (Exception e) {
            currentAd.reportError(StringDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 64), "", "");
            Logger.logError(StringDecoder.decode(new byte[]{}, 202), StringDecryptor.decode(new byte[]{}, 226) + currentAd.getAdUnitId()
                    + StringDecryptor.decode(new byte[]{}, 255), e);
            return false;
        }
    }

    /**
     * Centers the attached creative inside bannerView at its own size, then hands the view to
     * ViewTracker.
     */
    @Override
    public void onViewAttached(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        bannerView.addView(view, params);
        ViewTracker.track(view);
    }

    @Override
    public String getAdUnitId() {
        return currentAd.getAdUnitId();
    }

    @Override
    public void onExpose() {
        super.onExpose();
    }

    /**
     * After the base click handling, if the layout type and the stored adType both match their
     * constants, closeView5 is enlarged to the 20 dp maximum.
     */
    @Override
    public void onClick() {
        super.onClick();
        String layout_type = "";
        if (!TextUtils.isEmpty(currentAd.getLayoutType())) {
            layout_type = currentAd.getLayoutType().toLowerCase();
        }
        if (TextUtils.equals(layout_type, StringDecryptor.decode(new byte[]{}, 61))
                && StringDecryptor.decode(new byte[]{}, 163).equals(adType)) {
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 41), StringDecryptor.decode(new byte[]{}, 5));
            resizeIcon(20);
        }
    }

    /**
     * Wraps a loaded bitmap in a full-width, centered ImageView scaled with FIT_CENTER, and adds
     * it to bannerView.
     */
    @Override
    public void onBitmapLoaded(Bitmap loadedImage) {
        ImageView image = new ImageView(this.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(loadedImage);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        bannerView.addView(image, params);
    }

    /**
     * Expects a JSON object with an array of position objects and a parallel array of integer
     * weights, and returns one x/y pair. It returns -1/-1 for no entries, and for any failure,
     * including a null string, a missing array or mismatched lengths, since every exception is
     * caught here. A single entry is returned without looking at its weight.
     */
    public Pair<Integer, Integer> parseAdConfig(String configJson) {
        try {
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 205), StringDecryptor.decode(new byte[]{}, 254) + configJson);
            JSONObject jsonObject = new JSONObject(configJson);
            Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 164) + jsonObject);
            JSONArray questions = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, 98));
            JSONArray weights = jsonObject.optJSONArray(StringDecryptor.decode(new byte[]{}, 197));
            // Entry i is weighted by weights[i], so the two arrays must line up one to one;
            // throwing here falls through to the -1/-1 result.
            if (weights.length() != questions.length()) {
                throw new Exception(StringDecryptor.decode(new byte[]{}, 54));
            }
            if (questions.length() == 0) {
                return new Pair<>(-1, -1);
            }
            if (questions.length() == 1) {
                JSONObject questionObj = questions.getJSONObject(0);
                // A missing or non-numeric coordinate becomes -1, which isReady treats as unset.
                int xxx = questionObj.optInt(StringDecryptor.decode(new byte[]{}, 80), -1);
                int yyy = questionObj.optInt(StringDecryptor.decode(new byte[]{}, 24), -1);
                return new Pair<>(xxx, yyy);
            }
            // 按权重随机选取一个位置
            int totalWeight = 0;
            for (int i = 0; i < weights.length(); i++) {
                totalWeight += weights.getInt(i);
            }
            // nextInt needs a positive bound, so a weight total of 0 or less throws, which leads
            // to the -1/-1 result.
            int randomValue = new Random().nextInt(totalWeight);
            Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 213) + totalWeight);
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 199) + randomValue);
            int tempWeight = 0;
            // Returns the first entry whose running weight sum exceeds the random value. Example:
            // weights [1,3] give a total of 4, so draw 0 picks entry 0 and draws 1 to 3 pick entry
            // 1, for odds of 1 in 4 and 3 in 4.
            for (int i = 0; i < weights.length(); i++) {
                tempWeight += weights.getInt(i);
                if (randomValue < tempWeight) {
                    JSONObject questionObj = questions.getJSONObject(i);
                    int xxx = questionObj.optInt(StringDecryptor.decode(new byte[]{}, 88), -1);
                    int yyy = questionObj.optInt(StringDecoder.decode(new byte[]{}, 44), -1);
                    Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 27) + xxx);
                    Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 77), StringDecryptor.decode(new byte[]{}, 102) + yyy);
                    Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 90), StringDecryptor.decode(new byte[]{}, 0) + i);
                    Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 82), StringDecoder.decode(new byte[]{}, 107) + weights.getInt(i));
                    return new Pair<>(xxx, yyy);
                }
            }
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 156), StringDecoder.decode(new byte[]{}, 179) + e.getMessage(), e);
        }
        // Reached after a caught exception, or when the loop finds no entry, which can happen when
        // some weights are negative.
        return new Pair<>(-1, -1);
    }
}
