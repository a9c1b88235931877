/*
 * Builds and sizes a popup view for one native ad. initViews first calls selectLayout to pick a
 * layout from the ad's template type, then inflates it, fills title, description, button and icon
 * with fallbacks, and records view ids in a ViewBinderBuilder. The ad image arrives either as a
 * bitmap through onBitmapLoaded or as a ready view through onViewAttached; both place a background
 * via setupBackground before adding the content and the source/logo row. isReady reads size and
 * position values from the current ad's config, clamps them to the screen, resizes views per
 * template, and writes the final numbers back into that config. onAdError then shows the close
 * button after a timeout, or keeps it hidden when the config says so; the static accessors give
 * anonymous callbacks access to fields.
 */
package app.ads.splash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.sztz.agh.xxy.wqe.DeviceUtil;
import com.layout.RatioFrameLayout;
import com.yysg.jgjdj.vivo.R;

import app.lifecycle.bootstrap.SdkManager;
import analytics.model.IntPair;
import analytics.model.Logger;
import app.image.cache.BitmapLoader.LoadCallback;
import app.util.toast.DensityUtil2;
import app.util.toast.ViewUtil;
import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.AdController.ClickKind.ClickKindValue;
import sdk.ads.core.nativead.ViewBinder.ViewBinderBuilder;
import ads.config.util.WeightedPicker;
import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeAdPopup extends BaseNativeAdView {
    /**
     * Holds either the RGB_565 copy made in onBitmapLoaded or the background bitmap loaded in
     * setupBackground; onExpose recycles it and resets it to null.
     */
    public Bitmap bitmap2;
    /**
     * Set from config in isReady and possibly shrunk to fit the screen; popupHeight starts equal
     * to it, so the popup is square unless template 3 or 1 changes it.
     */
    public int popupWidth;
    public int popupHeight;
    /**
     * Margins of this view inside its FrameLayout parent, read from config in isReady; template 1
     * forces both to 0.
     */
    public int marginLeft;
    public int marginTop;
    /**
     * Layout resource chosen by selectLayout; it must be set before initViews inflates.
     */
    public int layoutResId;
    public ViewGroup rootView;
    public RatioFrameLayout adContainer;
    public TextView titleView;
    public TextView descView;
    public TextView actionButton;
    public ImageView iconView;
    public ImageView closeView;

    public TextView appNameView;
    public TextView companyView;
    public TextView versionView;
    public TextView privacyView;
    public TextView permissionView;
    public TextView introduceView;
    /**
     * Template type after selectLayout, always within 0..6 because unknown values are reset to 0;
     * isReady branches on it.
     */
    public int layoutType;
    public LinearLayout buttonsContainer;
    /**
     * Display size in pixels captured once in initViews; isReady uses it to re-centre marginLeft
     * and as the popup size for template 1, while its own screen size comes from DeviceUtil.
     */
    public int screenWidth;
    public int screenHeight;

    public NativeAdPopup(@NonNull Context context, @NonNull NativeAdContent controller) {
        super(context, controller);
    }

    @Override
    public void initViews() {
        selectLayout();
        // The display metrics are read once here, so a later rotation is not reflected in
        // screenWidth and screenHeight.
        WindowManager wm = (WindowManager) getContext().getSystemService(StringDecryptor.decrypt2(new byte[]{}, 135));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        // Inflate layout
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId, null);
        // findViewById returns null for ids a template lacks. Later code null-checks icon, title,
        // description and button, but uses closeView and adContainer directly, so every template
        // must contain those two.
        closeView = rootView.findViewById(R.id.close_view);
        adContainer = rootView.findViewById(R.id.f30);
        descView = rootView.findViewById(R.id.qnc);
        actionButton = rootView.findViewById(R.id.w5h);
        iconView = rootView.findViewById(R.id.v1j);
        titleView = rootView.findViewById(R.id.title_text);
        buttonsContainer = rootView.findViewById(R.id.qfy);
        View v1 = rootView.findViewById(R.id.nay);

        // Runs after the core views are found; it fills the optional app-info panel only when the
        // ad has a name.
        bindViews();

        // Bind ad data
        ViewBinderBuilder viewBinder = new ViewBinderBuilder(rootView);
        viewBinder.setContainerId(R.id.f30);
        viewBinder.setIconId(R.id.qfy);
        adData = viewBinder;
        if (iconView != null) {
            viewBinder.setMainImageId(iconView.getId());
        }
        adContainer.setOrientation(1);
        // Registered in the inherited childViews list; the action button is appended later, only
        // when the template has one.
        childViews.add(v1);
        childViews.add(adContainer);

        // Load icon if available
        if (iconView != null && !TextUtils.isEmpty(controller.getIconUrl())) {
            loadImage(controller.getIconUrl(), new LoadCallback() {
                @Override
                public void onError(String url, String error) {
                }

                @Override
                public void onBitmap(String url, Bitmap bitmap) {
                    // If the popup no longer has a current ad when the bitmap arrives, the bitmap
                    // is logged and dropped instead of being shown.
                    if (getDataSource(NativeAdPopup.this) == null) {
                        Logger.logInfo(StringDecoder.decode(new byte[]{}, 187), 
                            StringDecryptor.decrypt2(new byte[]{}, 190));
                        return;
                    }
                    // The bitmap is kept in the inherited iconBitmap field and then read back from
                    // there to set the icon.
                    NativeAdPopup.setIntroBitmap(NativeAdPopup.this, bitmap);
                    NativeAdPopup.getIconView(NativeAdPopup.this).setImageBitmap(NativeAdPopup.getIntroBitmap(NativeAdPopup.this));
                }
            });
        }

        // Set texts
        String title = !TextUtils.isEmpty(controller.getTitle()) ? controller.getTitle() : StringDecoder.decode(new byte[]{}, 185);
        String desc = !TextUtils.isEmpty(controller.getDesc()) ? controller.getDesc() : "";
        String buttonText = !TextUtils.isEmpty(controller.getButtonText()) ? controller.getButtonText() : StringDecoder.decode(new byte[]{}, 23);
        
        if (titleView != null) {
            titleView.setText(title);
            adData.setTitleId(titleView.getId());
        }
        
        // The description view shows the description, or the title when the description is empty;
        // for example, an empty desc with title "Game" shows "Game" in both views.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            String text = !TextUtils.isEmpty(desc) ? desc : title;
            if (descView != null) {
                // 0 is View.VISIBLE, in case the template hides the description view by default.
                descView.setVisibility(0);
                descView.setText(text);
                adData.setDescId(descView.getId());
            }
        }
        
        if (actionButton != null) {
            childViews.add(actionButton);
            actionButton.setText(buttonText);
            // The registered id is the constant used to look up actionButton, so it matches that
            // view's id.
            adData.setButtonId(R.id.w5h);
        }
        
        // 4 is View.INVISIBLE: the close button keeps its layout space but stays hidden until
        // onAdError decides whether and when to show it.
        closeView.setVisibility(4);
        // Must follow the findViewById calls, because it attaches listeners to closeView and
        // actionButton.
        setupListeners();
        
        // Add to container
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        addView(rootView, layoutParams);
    }

    /**
     * Maps template types 0 to 6 to one layout each; any other value falls back to template 0 and
     * also resets layoutType, so isReady never sees an unmapped type.
     */
    public final void selectLayout() {
        layoutType = currentAd.getTemplateType();
        switch (layoutType) {
            case 0:
                layoutResId = R.layout.p44;
                break;
            case 1:
                layoutResId = R.layout.lxc;
                break;
            case 2:
                layoutResId = R.layout.g39;
                break;
            case 3:
                layoutResId = R.layout.zej;
                break;
            case 4:
                layoutResId = R.layout.bxe;
                break;
            case 5:
                layoutResId = R.layout.j_f;
                break;
            case 6:
                layoutResId = R.layout.v7p;
                break;
            default:
                layoutType = 0;
                layoutResId = R.layout.p44;
                break;
        }
    }

    /**
     * Returns a fixed string from the decryptor, not the current ad's id, which the logs read
     * through currentAd.getAdUnitId().
     */
    @Override
    public String getAdUnitId() {
        return StringDecryptor.decrypt2(new byte[]{}, 174);
    }

    /**
     * Also reached from the close button. After the superclass work, the held background bitmap is
     * recycled once; setting it to null makes a second call skip the recycle.
     */
    @Override
    public void onExpose() {
        Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 245), 
            StringDecryptor.decrypt2(new byte[]{}, 131) + currentAd.getAdUnitId());
        super.onExpose();
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
            bitmap2 = null;
        }
    }

    /**
     * Adds the ad's image centred over a blurred-style background: the background layers go in
     * first so that the image, added later to the FrameLayout, draws on top.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.mol);
        
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        
        // Images under 150 px on either side keep their own pixel size instead of being stretched
        // by FIT_CENTER to fill the container; a 120 x 300 bitmap gets params of 120 x 300, a 600
        // x 300 one keeps MATCH_PARENT.
        if (bmpWidth < 150.0f || bmpHeight < 150.0f) {
            layoutParams.width = bmpWidth;
            layoutParams.height = bmpHeight;
        }
        
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 167), 
            StringDecryptor.decrypt2(new byte[]{}, 89) + layoutType + 
            StringDecryptor.decrypt2(new byte[]{}, 23) + adContainer.getRatio());
        
        // The copy is mutable and uses RGB_565, so it has no alpha and takes two bytes per pixel;
        // it is kept in bitmap2 so onExpose can recycle it.
        Bitmap backgroundCopy = bitmap2 = bitmap.copy(Bitmap.Config.RGB_565, true);
        setupBackground(adContainer, backgroundCopy);
        adContainer.addView(imageView, layoutParams);
        addSourceAndLogo(buttonsContainer);
    }

    /**
     * Fills the container with a background and a FIT_XY overlay drawable. A given bitmap is shown
     * at once with center crop. Without one, the ad's image URL is loaded into an empty
     * center-crop view that is already in place. With no URL at all, a solid colour is used
     * instead.
     */
    public final void setupBackground(RatioFrameLayout container, Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.getWidth();
            bitmap.getHeight();
            ImageView backgroundImage = createCenterCropImage(getContext(), bitmap);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(backgroundImage, new FrameLayout.LayoutParams(-1, -1));
            ImageView overlayImage = new ImageView(getContext());
            overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
            overlayImage.setImageResource(R.drawable.xqm);
            container.addView(overlayImage, new FrameLayout.LayoutParams(-1, -1));
        } else {
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView backgroundImage = createCenterCropImage(getContext(), null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                layoutParams.gravity = Gravity.CENTER;
                container.addView(backgroundImage, layoutParams);
                ImageView overlayImage = new ImageView(getContext());
                overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
                overlayImage.setImageResource(R.drawable.xqm);
                container.addView(overlayImage, new FrameLayout.LayoutParams(-1, -1));
                // Both callbacks first check that the popup still has a current ad. A failed load
                // or a null bitmap falls back to a solid colour; Color.parseColor throws
                // IllegalArgumentException, uncaught inside the callback, if the decoded string is
                // not a valid colour.
                loadImage(imageUrl, new LoadCallback() {
                    @Override
                    public void onError(String url, String error) {
                        if (NativeAdPopup.getController(NativeAdPopup.this) == null) {
                            Logger.logInfo(StringDecoder.decode(new byte[]{}, 98), 
                                StringDecryptor.decrypt2(new byte[]{}, 214));
                        } else {
                            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 87), 
                                StringDecryptor.decrypt2(new byte[]{}, 69) + error);
                            container.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 35)));
                        }
                    }

                    @Override
                    public void onBitmap(String url, Bitmap bitmap) {
                        if (NativeAdPopup.getBridge(NativeAdPopup.this) == null) {
                            Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 34), 
                                StringDecryptor.decrypt2(new byte[]{}, 196));
                        } else if (bitmap == null) {
                            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 133), 
                                StringDecoder.decode(new byte[]{}, 106));
                            container.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 40)));
                        } else {
                            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 173), 
                                StringDecoder.decode(new byte[]{}, 133));
                            // The loaded bitmap is stored in bitmap2 and read back from it, so
                            // onExpose later recycles this bitmap as well.
                            assignBitmap(NativeAdPopup.this, bitmap);
                            backgroundImage.setImageBitmap(NativeAdPopup.getBitmap(NativeAdPopup.this));
                        }
                    }
                });
            } else {
                container.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 156)));
            }
        }
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 51), 
            StringDecryptor.decrypt2(new byte[]{}, 97));
    }

    /**
     * Used when the ad SDK supplies its own content view: it gets full width and wrapped height,
     * centred, over a background built from the controller's big bitmap; a null bitmap takes the
     * URL path in setupBackground.
     */
    @Override
    public void onViewAttached(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.CENTER;
        setupBackground(adContainer, controller.getBigBitmap());
        adContainer.addView(view, layoutParams);
        addSourceAndLogo(buttonsContainer);
    }

    public final void setupListeners() {
        // An empty click listener still makes this popup clickable, so taps on its blank area are
        // consumed instead of passing to views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Background click - do nothing
            }
        });
        
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close tap goes through onExpose, so it also recycles bitmap2.
                NativeAdPopup.this.onExpose();
            }
        });
        
        if (actionButton != null) {
            bindDownloadButton(actionButton);
        }
    }

    /**
     * Sizes and positions the popup from the ad config and returns whether it can be shown. Any
     * exception, such as Integer.parseInt on a missing or non-numeric value, is caught: an error
     * is reported, logged, and false is returned. On success the final size and margins are
     * written back into the ad config.
     */
    @Override
    public boolean isReady() {
        try {
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 255), 
                StringDecryptor.decrypt2(new byte[]{}, 199) + currentAd.getAdUnitId());
            IntPair screenSize = DeviceUtil.getScreenSize(AdManager.getInstance().getContext());
            int screenW = screenSize.getFirst();
            int screenH = screenSize.getSecond();
            
            int configWidth = Integer.parseInt(currentAd.getConfigValue(StringDecoder.decode(new byte[]{}, 252)));
            int configHeight = Integer.parseInt(currentAd.getConfigValue(StringDecryptor.decrypt2(new byte[]{}, 208)));
            boolean isTablet = false;
            // A zero dimension in config switches to a default: on tablets full screen width with
            // wrapped height (-2), otherwise wrapped width with full screen height. This is the
            // only place isTablet can become true, which matters for the square size chosen
            // further down.
            if (configWidth == 0 || configHeight == 0) {
                isTablet = ViewUtil.isTablet(SdkManager.getInstance().getContext());
                if (isTablet) {
                    configWidth = screenW;
                    configHeight = -2;
                } else {
                    configWidth = -2;
                    configHeight = screenH;
                }
            }

            // The picked pair gives horizontal and vertical position percentages; -1 on an axis
            // means no explicit value, as the layout listener below handles.
            Pair<Integer, Integer> weightedPick = WeightedPicker.pickWeightedPair(
                currentAd.getConfigValue(StringDecryptor.decrypt2(new byte[]{}, 108)));
            int widthPercent = ((Integer) weightedPick.first).intValue();
            int heightPercent = ((Integer) weightedPick.second).intValue();
            
            // Parse other config values
            int yPos = Integer.parseInt(currentAd.getConfigValue(StringDecoder.decode(new byte[]{}, 180)));
            int xPos = Integer.parseInt(currentAd.getConfigValue(StringDecoder.decode(new byte[]{}, 81)));
            popupWidth = Integer.parseInt(currentAd.getConfigValue(StringDecoder.decode(new byte[]{}, 62)));
            marginLeft = Integer.parseInt(currentAd.getConfigValue(StringDecryptor.decrypt2(new byte[]{}, 141)));
            marginTop = Integer.parseInt(currentAd.getConfigValue(StringDecoder.decode(new byte[]{}, 169)));
            
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 253), 
                StringDecryptor.decrypt2(new byte[]{}, 246) + currentAd.getAdUnitId());
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 77), 
                StringDecryptor.decrypt2(new byte[]{}, 213) + screenW);
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 210), 
                StringDecryptor.decrypt2(new byte[]{}, 17) + screenH);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 193), 
                StringDecoder.decode(new byte[]{}, 243) + configWidth);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 180), 
                StringDecryptor.decrypt2(new byte[]{}, 254) + configHeight);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 195), 
                StringDecryptor.decrypt2(new byte[]{}, 20) + widthPercent);
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 101), 
                StringDecryptor.decrypt2(new byte[]{}, 197) + heightPercent);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 52), 
                StringDecryptor.decrypt2(new byte[]{}, 236) + screenWidth);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 154), 
                StringDecryptor.decrypt2(new byte[]{}, 132) + screenHeight);
            
            // Pixels per percent of the screen; for a 1080 x 1920 screen, scaleX is 10.8 and
            // scaleY is 19.2.
            float scaleX = screenW / 100.0f;
            float scaleY = screenH / 100.0f;
            
            // Validate position
            if (popupWidth + marginTop > screenH) {
                popupWidth = screenH - marginTop;
                marginLeft = (screenWidth - popupWidth) / 2;
            } else if (marginTop > screenH) {
                currentAd.reportError(StringDecryptor.decrypt2(new byte[]{}, 40), 
                    StringDecryptor.decrypt2(new byte[]{}, 237), "", "");
                // The refusal path clears isClosing before returning false.
                isClosing = false;
                return false;
            }
            
            popupHeight = popupWidth;
            
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 240), 
                StringDecoder.decode(new byte[]{}, 192) + marginTop);
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 243), 
                StringDecoder.decode(new byte[]{}, 84) + marginLeft);
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 105), 
                StringDecryptor.decrypt2(new byte[]{}, 203) + popupWidth);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 152), 
                StringDecoder.decode(new byte[]{}, 240) + popupHeight);
            
            FrameLayout.LayoutParams layoutParams;
            // A nonzero configured size is used as is. Otherwise the popup is a square the size of
            // the screen width (tablet) or height, and a layout listener positions it by
            // percentage once its real size is known.
            if (popupWidth != 0 && popupHeight != 0) {
                layoutParams = new FrameLayout.LayoutParams(popupWidth, popupHeight);
            } else {
                if (isTablet) {
                    layoutParams = new FrameLayout.LayoutParams(screenW, screenW);
                } else {
                    layoutParams = new FrameLayout.LayoutParams(screenH, screenH);
                }

                // Set layout listener for repositioning
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Despite the names, lastWidth stores the view's height and lastHeight its
                    // width; the margins below subtract half of each to centre the view on the
                    // target point.
                    public int lastWidth = 0;
                    public int lastHeight = 0;
                    public int topMargin;
                    public int leftMargin;

                    @Override
                    public void onGlobalLayout() {
                        // Only a size change triggers recalculation. setLayoutParams requests
                        // another layout, which fires this listener again, and the unchanged size
                        // stops that from looping.
                        if (lastWidth != getHeight() || lastHeight != getWidth()) {
                            int pw = widthPercent;
                            int ph = heightPercent;
                            lastWidth = getHeight();
                            lastHeight = getWidth();
                            
                            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 140), 
                                StringDecoder.decode(new byte[]{}, 209) + getAdInfo(NativeAdPopup.this).getPosition() + this);
                            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 153), 
                                StringDecryptor.decrypt2(new byte[]{}, 109) + screenW);
                            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 251), 
                                StringDecryptor.decrypt2(new byte[]{}, 254) + screenH);
                            Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 25), 
                                StringDecoder.decode(new byte[]{}, 144) + pw);
                            Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 213), 
                                StringDecoder.decode(new byte[]{}, 199) + ph);
                            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 52), 
                                StringDecryptor.decrypt2(new byte[]{}, 249) + lastHeight);
                            Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 86), 
                                StringDecryptor.decrypt2(new byte[]{}, 89) + lastWidth);
                            
                            // With both percentages -1, the placement comes from the ad's position
                            // string. The first position centres the popup at 20% across and 50%
                            // down in landscape, or 50% across and 20% down in portrait; the
                            // second uses 80% in place of 20%. Any other position leaves the
                            // margins at their previous values, which are 0 on the first pass.
                            if (pw == -1 && ph == -1) {
                                String firstPosition = StringDecryptor.decrypt2(new byte[]{}, 79);
                                String positionText = getRouter(NativeAdPopup.this).getPosition();
                                if (firstPosition.equals(positionText)) {
                                    int yOffset = 50;
                                    int xOffset = 20;
                                    if (screenH > screenW) {
                                        yOffset = 20;
                                        xOffset = 50;
                                    }
                                    // For a 1080 x 1920 portrait screen and a 600 x 600 view at
                                    // the first position: topMargin = 20 x 19.2 - 300 = 84,
                                    // leftMargin = 50 x 10.8 - 300 = 240.
                                    topMargin = (int) (yOffset * scaleY) - lastWidth / 2;
                                    leftMargin = (int) (xOffset * scaleX) - lastHeight / 2;
                                } else {
                                    String secondPosition = StringDecryptor.decrypt2(new byte[]{}, 97);
                                    String posText = getTracker(NativeAdPopup.this).getPosition();
                                    if (secondPosition.equals(posText)) {
                                        int yOffset = 50;
                                        int xOffset = 80;
                                        if (screenH > screenW) {
                                            yOffset = 80;
                                            xOffset = 50;
                                        }
                                        topMargin = (int) (yOffset * scaleY) - lastWidth / 2;
                                        leftMargin = (int) (xOffset * scaleX) - lastHeight / 2;
                                    }
                                }
                            } else {
                                // A -1 on one axis falls back to 50. The vertical percent is
                                // flipped so it counts from the bottom: ph 30 on a 1920-high
                                // screen with a 600-high view gives 70 x 19.2 - 300 = 1044.
                                int yPercent = ph == -1 ? 50 : ph;
                                int xPercent = pw == -1 ? 50 : pw;
                                yPercent = 100 - yPercent;
                                topMargin = (int) (yPercent * scaleY) - lastWidth / 2;
                                leftMargin = (int) (xPercent * scaleX) - lastHeight / 2;
                            }
                            
                            ViewGroup.LayoutParams params = getLayoutParams();
                            // Margins are written only when the parent uses FrameLayout params;
                            // setLayoutParams is called either way so the change takes effect.
                            if (params instanceof FrameLayout.LayoutParams) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                                layoutParams.topMargin = topMargin;
                                layoutParams.leftMargin = leftMargin;
                            }
                            setLayoutParams(params);
                        }
                    }
                });
            }
            
            layoutParams.topMargin = marginTop;
            layoutParams.leftMargin = marginLeft;
            
            // Adjust button size based on layout type
            if (layoutType > 3 && layoutType < 7) {
                ViewGroup.LayoutParams buttonParams = actionButton.getLayoutParams();
                int buttonWidth = buttonParams.width;
                int buttonHeight = buttonParams.height;
                
                if (layoutType == 4) {
                    // The button is 3/7 of the popup width and its height is 4/9 of that;
                    // popupWidth 700 gives 300 x 133.
                    buttonWidth = popupWidth * 3 / 7;
                    buttonHeight = buttonWidth * 4 / 9;
                } else if (layoutType == 5) {
                    buttonHeight = popupHeight / 6;
                } else if (layoutType == 6) {
                    try {
                        // The cast fails if adContainer's parent is not a RelativeLayout; the
                        // exception is printed and only the top-margin change is skipped.
                        RelativeLayout.LayoutParams containerParams = 
                            (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                        containerParams.topMargin = popupHeight / 20;
                        adContainer.setLayoutParams(containerParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    buttonWidth = popupWidth * 3 / 7;
                    buttonHeight = buttonWidth * 4 / 9;
                }
                
                // The height is only ever lowered. A negative special value such as WRAP_CONTENT
                // (-2) is never greater, so it stays, and the text size below then becomes dpToPx
                // of -2 x 2 / 5, which is 0 in integer division.
                if (buttonParams.height > buttonHeight) {
                    buttonParams.height = buttonHeight;
                }
                
                buttonParams.width = buttonWidth;
                // The text size is 2/5 of the button height converted by dpToPx and capped at 18
                // for the button; the description uses the uncapped value and the title uses it
                // plus 5.
                float textSize = DensityUtil2.dpToPx(getContext(), buttonParams.height * 2 / 5);
                actionButton.setTextSize(textSize > 18.0f ? 18.0f : textSize);
                actionButton.setLayoutParams(buttonParams);
                descView.setTextSize(textSize);
                
                TextView titleTextView = rootView.findViewById(R.id.title_text);
                if (titleTextView != null) {
                    titleTextView.setTextSize(textSize + 5.0f);
                }
            } else if (layoutType != 1) {
                if (layoutType == 2) {
                    // Use default layout params
                } else if (layoutType == 3) {
                    // Template 3 is 4:3, so the popup height and popupHeight both become 3/4 of
                    // the layout width.
                    layoutParams.height = popupHeight = layoutParams.width * 3 / 4;
                    // Adjust text sizes
                    if (titleView != null) {
                        // Unit 0 is pixels. Sizes scale from a 720 px reference width, so
                        // popupWidth 720 gives a 40 px title and a 33 px description.
                        titleView.setTextSize(0, popupWidth * 40 / 720);
                    }
                    if (descView != null) {
                        descView.setTextSize(0, popupWidth * 33 / 720);
                    }
                    if (actionButton != null) {
                        ViewGroup.LayoutParams buttonParams = actionButton.getLayoutParams();
                        buttonParams.width = popupWidth / 2;
                        // The button is half the popup width and 110/598 of it high; popupWidth
                        // 598 gives 299 x 110, and its text size is 0.4 x dpToPx(110).
                        buttonParams.height = popupWidth * 110 / 598;
                        float textSize = DensityUtil2.dpToPx(getContext(), popupWidth * 110.0f / 598.0f) * 4 / 10;
                        actionButton.setTextSize(textSize);
                        actionButton.setLayoutParams(buttonParams);
                    }
                    ImageView gifView = rootView.findViewById(R.id.yj);
                    // Loads the border animation drawable into view R.id.yj, which templates 0 and
                    // 3 must contain for this call to succeed.
                    Glide.with(getContext()).load(Integer.valueOf(R.drawable.native_msg_gif_border)).into(gifView);
                } else {
                    // Adjust text sizes
                    if (titleView != null) {
                        titleView.setTextSize(0, popupWidth * 30 / 720);
                    }
                    if (descView != null) {
                        descView.setTextSize(0, popupWidth * 33 / 720);
                    }
                    if (iconView != null) {
                        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
                        // The icon is a square of 54/720 of the popup width, so 54 px at a width
                        // of 720.
                        iconParams.width = iconParams.height = popupWidth * 18 * 3 / 720;
                        iconView.setLayoutParams(iconParams);
                    }
                    if (actionButton != null) {
                        ViewGroup.LayoutParams buttonParams = actionButton.getLayoutParams();
                        buttonParams.width = popupWidth / 2;
                        buttonParams.height = popupWidth * 110 / 598;
                        float textSize = DensityUtil2.dpToPx(getContext(), popupWidth * 110.0f / 598.0f) * 4 / 10;
                        actionButton.setTextSize(textSize);
                        actionButton.setLayoutParams(buttonParams);
                    }
                    ImageView gifView = rootView.findViewById(R.id.yj);
                    Glide.with(getContext()).load(Integer.valueOf(R.drawable.native_msg_gif_border)).into(gifView);
                }
            } else {
                // Template 1 fills the parent with no margins, records the initViews screen size
                // as the popup size, and gives the ad container a 16:9 ratio (1.7777778).
                layoutParams.width = -1;
                layoutParams.height = -1;
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                popupWidth = screenWidth;
                popupHeight = screenHeight;
                marginLeft = 0;
                marginTop = 0;
                adContainer.setRatio(1.7777778f);
            }
            
            // Applied again after the template branches because template 1 zeroes both margins;
            // setLayoutParams then replaces whatever params this view had.
            layoutParams.topMargin = marginTop;
            layoutParams.leftMargin = marginLeft;
            setLayoutParams(layoutParams);
            
            // Save config values
            currentAd.putConfig(StringDecoder.decode(new byte[]{}, 179), "" + popupWidth);
            currentAd.putConfig(StringDecryptor.decrypt2(new byte[]{}, 80), "" + popupHeight);
            currentAd.putConfig(StringDecryptor.decrypt2(new byte[]{}, 159), "" + marginLeft);
            currentAd.putConfig(StringDecryptor.decrypt2(new byte[]{}, 241), "" + marginTop);
            
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 37), 
                StringDecoder.decode(new byte[]{}, 172) + marginLeft);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 126), 
                StringDecryptor.decrypt2(new byte[]{}, 56) + marginTop);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 52), 
                StringDecryptor.decrypt2(new byte[]{}, 96) + popupWidth);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 128), 
                StringDecoder.decode(new byte[]{}, 89) + popupHeight);
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 168), 
                StringDecoder.decode(new byte[]{}, 82) + layoutParams.width);
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 115), 
                StringDecryptor.decrypt2(new byte[]{}, 187) + layoutParams.height);
            
            return true;
        } catch (Exception e) {
            currentAd.reportError(StringDecryptor.decrypt2(new byte[]{}, 155), 
                StringDecoder.decode(new byte[]{}, 52), "", "");
            Logger.logError(StringDecoder.decode(new byte[]{}, 206), 
                StringDecryptor.decrypt2(new byte[]{}, 62) + currentAd.getAdUnitId() + 
                StringDecryptor.decrypt2(new byte[]{}, 54), e);
            return false;
        }
    }

    /**
     * Fills the app-info panel (name, company, version and three link labels) only when the ad has
     * a non-empty name. Throwable is caught, so a template without these views just logs the
     * failure and shows no panel.
     */
    public final void bindViews() {
        try {
            String appName = controller.getAdName();
            if (!TextUtils.isEmpty(appName)) {
                RelativeLayout panelLayout = rootView.findViewById(R.id.nm_);
                appNameView = rootView.findViewById(R.id.ad_app_name);
                companyView = rootView.findViewById(R.id.ad_company);
                versionView = rootView.findViewById(R.id.ad_app_version);
                privacyView = rootView.findViewById(R.id.ad_privacy);
                permissionView = rootView.findViewById(R.id.ad_permission);
                introduceView = rootView.findViewById(R.id.ad_introduce);
                
                panelLayout.setVisibility(View.VISIBLE);
                String company = controller.getAdCompany();
                String version = controller.getAdVersion();
                
                appNameView.setText(appName);
                companyView.setText(company);
                versionView.setText(version);
                
                Logger.logInfo(StringDecoder.decode(new byte[]{}, 195), 
                    StringDecoder.decode(new byte[]{}, 0) + appName + 
                    StringDecoder.decode(new byte[]{}, 141) + company + 
                    StringDecryptor.decrypt2(new byte[]{}, 88) + version);
                
                privacyView.setText(StringDecryptor.decrypt2(new byte[]{}, 133));
                // Each label forwards its click to the controller with a matching click kind,
                // through the three helper methods below.
                privacyView.setOnClickListener(view -> onPrivacyClick(view));
                permissionView.setText(StringDecryptor.decrypt2(new byte[]{}, 84));
                permissionView.setOnClickListener(view -> onPermissionClick(view));
                introduceView.setText(StringDecryptor.decrypt2(new byte[]{}, 225));
                introduceView.setOnClickListener(view -> onIntroduceClick(view));
            } else {
                Logger.logInfo(StringDecoder.decode(new byte[]{}, 167), 
                    StringDecoder.decode(new byte[]{}, 223));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 70), 
                StringDecryptor.decrypt2(new byte[]{}, 144) + e);
        }
    }

    /**
     * Reports a tap on the privacy label to the controller as a PRIVACY click.
     */
    private void onPrivacyClick(View v) {
        controller.onViewClick(ClickKindValue.PRIVACY, v);
    }

    /**
     * Reports a tap on the permission label to the controller as a PERMISSION click.
     */
    private void onPermissionClick(View v) {
        controller.onViewClick(ClickKindValue.PERMISSION, v);
    }

    /**
     * Reports a tap on the introduction label to the controller as an INTRODUCE click.
     */
    private void onIntroduceClick(View v) {
        controller.onViewClick(ClickKindValue.INTRODUCE, v);
    }

    /**
     * After the superclass handles the error, this decides what happens to the close button. A
     * null or empty config map leaves the hide flag false, so the button is shown.
     */
    @Override
    public void onAdError(AdHost listener, String error) {
        super.onAdError(listener, error);
        try {
            ArrayMap<String, String> configMap = currentAd.getConfigMap();
            boolean shouldHideClose = false;
            if (configMap != null && configMap.size() > 0) {
                // The button is hidden (GONE) only when the config value under this key equals the
                // given constant.
                shouldHideClose = TextUtils.equals(
                    configMap.get(StringDecryptor.decrypt2(new byte[]{}, 14)), 
                    StringDecryptor.decrypt2(new byte[]{}, 44));
            }
            
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 81), 
                StringDecoder.decode(new byte[]{}, 232) + shouldHideClose);
            
            if (!shouldHideClose) {
                // A positive timeout shows the close button after that many milliseconds via
                // postDelayed; zero or less shows it at once. The no-argument Handler uses the
                // calling thread's Looper, and any failure is caught and printed.
                int delay = getTimeout(currentAd);
                if (delay > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCloseView(NativeAdPopup.this).setVisibility(View.VISIBLE);
                        }
                    }, delay);
                } else {
                    closeView.setVisibility(View.VISIBLE);
                }
            } else {
                closeView.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the delayed Runnable in onAdError reach the close button.
     */
    public static ImageView getCloseView(NativeAdPopup popup) {
        return popup.closeView;
    }

    public static ImageView getIconView(NativeAdPopup popup) {
        return popup.iconView;
    }

    /**
     * These five accessors all return currentAd; the loader callbacks use them as null checks and
     * the layout listener reads the ad position through them.
     */
    public static AdInfo getBridge(NativeAdPopup popup) {
        return popup.currentAd;
    }

    public static AdInfo getRouter(NativeAdPopup popup) {
        return popup.currentAd;
    }

    public static AdInfo getController(NativeAdPopup popup) {
        return popup.currentAd;
    }

    public static AdInfo getTracker(NativeAdPopup popup) {
        return popup.currentAd;
    }

    public static AdInfo getDataSource(NativeAdPopup popup) {
        return popup.currentAd;
    }

    /**
     * Stores the loaded background bitmap in bitmap2 and returns the same bitmap, so onExpose will
     * recycle it later.
     */
    public static Bitmap assignBitmap(NativeAdPopup popup, Bitmap bitmap) {
        popup.bitmap2 = bitmap;
        return bitmap;
    }

    public static Bitmap getBitmap(NativeAdPopup popup) {
        return popup.bitmap2;
    }

    /**
     * Stores the icon bitmap in the inherited iconBitmap field and returns it.
     */
    public static Bitmap setIntroBitmap(NativeAdPopup popup, Bitmap bitmap) {
        popup.iconBitmap = bitmap;
        return bitmap;
    }

    public static Bitmap getIntroBitmap(NativeAdPopup popup) {
        return popup.iconBitmap;
    }

    /**
     * Gives the layout listener the current ad so it can log its position.
     */
    public static AdInfo getAdInfo(NativeAdPopup popup) {
        return popup.currentAd;
    }
}
