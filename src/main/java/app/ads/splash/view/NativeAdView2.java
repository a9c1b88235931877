/*
 * Builds a native ad card and picks one of two layouts by the ad's template type. initViews reads
 * the template type and then takes one of two paths. Types 9, 10 and 11 wrap the controller's
 * media view, when there is one, and add a close icon. Other types inflate a template and fill it
 * from the controller's title, description, button text and app info. Both paths store a
 * ViewBinder builder in adData and end by wiring click listeners. onAdLoaded sizes the view
 * through isReady, then either renders or hands the binder upward and reports an error. The image
 * and media callbacks stack a background image and an overlay under the content, and onExpose
 * recycles the bitmap this class keeps.
 */
package app.ads.splash.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.layout.RatioFrameLayout;
import com.yysg.jgjdj.vivo.R;

import app.util.toast.DensityUtil2;
import app.image.cache.BitmapLoader;
import analytics.model.Logger;
import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;
import sdk.ads.core.nativead.AdController;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;
import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Template types 9, 10 and 11 take the programmatic media path. Every other type uses the inflated
 * layout, and type 4 also switches to a full-width action button.
 */
public class NativeAdView2 extends BaseNativeAdView {

    public TextView appNameText;
    public TextView companyText;
    public TextView versionText;
    public TextView privacyText;
    public TextView permissionText;
    public TextView introduceText;
    public TextView actionButton;
    public TextView titleText;
    public TextView descText;
    public ImageView closeButton;
    public LinearLayout buttonLayout;
    public ViewGroup rootView;
    public RatioFrameLayout mediaContainer;
    /**
     * Pixel height that isReady works out from the template type and applies as this view's layout
     * height.
     */
    public int height;
    /**
     * Template type copied from currentAd in initViews. isReady and inflateLayout branch on it, so
     * initViews must run first.
     */
    public int adType;
    /**
     * Holds either the RGB_565 copy made in onBitmapLoaded or the bitmap delivered by the URL
     * loader. onExpose recycles it and clears the field.
     */
    public Bitmap backgroundBitmap; // 保存背景Bitmap

    public NativeAdView2(Context context, NativeAdContent nativeAdContent) {
        super(context, nativeAdContent);
        StringDecoder.decode(new byte[]{}, 181);
    }

    @Override
    public String getAdUnitId() {
        // The same string is passed as the error info when onAdLoaded rejects the ad.
        return StringDecoder.decode(new byte[]{}, 153);
    }

    /**
     * Maps the template type to a height in dp and to line limits, applies them as layout params,
     * and reports whether the type can render. Types 1–4 and any unlisted type return true. Types
     * 9, 10 and 11 only set a height and return false, which sends onAdLoaded down its error path.
     * For example, type 3 gives 120 dp, a three-line description and true; type 9 gives 50 dp and
     * false.
     */
    @Override
    public boolean isReady() {
        boolean isOk = false;
        int dp = 100;
        switch (adType) {
            case 1:
                dp = 80;
                descText.setLines(2);
                isOk = true;
                break;
            case 2:
                descText.setLines(2);
                isOk = true;
                break;
            case 3:
                dp = 120;
                descText.setLines(3);
                isOk = true;
                break;
            case 4:
                dp = 150;
                descText.setLines(3);
                isOk = true;
                break;
            case 9:
                dp = 50;
                break;
            case 10:
                dp = 80;
                break;
            case 11:
                break;
            default:
                // Unlisted types get the compact 50 dp card with one line each for title and
                // description. These views exist because such types go through inflateLayout.
                titleText.setLines(1);
                descText.setLines(1);
                dp = 50;
                isOk = true;
                break;
        }
        // The height is applied even when false is returned, so the view keeps the size chosen for
        // its type.
        height = DensityUtil2.dp2px(getContext(), dp);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return isOk;
    }

    /**
     * 初始化视图并绑定点击事件
     */
    @Override
    public void initViews() {
        // adType must be set here before isReady and inflateLayout read it.
        adType = currentAd.getTemplateType();
        if (adType == 9
                ||
                adType == 10
                ||
                adType == 11
        ) {
            // Nothing on this path sets titleText, descText or actionButton, so bindClickListeners
            // skips the download binding for these types.
            setupMediaView();
        } else {
            inflateLayout();
            bindAdInfo();
        }
        // bindClickListeners comes after both branches because each branch is what creates or
        // finds closeButton and actionButton.
        registry.add(this);
        // 绑定所有点击监听器
        bindClickListeners();
    }

    /**
     * Renders only while this view has no parent. If it is already attached, the call is logged
     * and reported, and nothing is rendered.
     */
    @Override
    public void onAdLoaded(AdHost adHost) {
        if (getParent() == null) {
            // isReady also sizes the view, so it runs before renderAd even when it returns false.
            if (isReady()) {
                renderAd(adHost);
            } else {
                // 生成bind并通知上层
                isClosing = true;
                // adData holds the builder prepared by setupMediaView or inflateLayout. Its built
                // binder goes to onStateChanged before the error is reported, and a null builder
                // skips only that step.
                ViewBinder.ViewBinderBuilder viewBinderBuilder = adData;
                if (viewBinderBuilder != null) {
                    onStateChanged(viewBinderBuilder.build());
                }
                onAdError(adHost, getAdUnitId());
            }
        } else {
            Logger.logInfo(StringDecoder.decode(new byte[]{}, 7), StringDecryptor.decrypt2(new byte[]{}, 3) + this);
            currentAd.report(StringDecryptor.decrypt2(new byte[]{}, 108), StringDecryptor.decrypt2(new byte[]{}, 44), "", "");
        }
    }

    /**
     * Shows the app-info row (name, company and version, plus privacy, permission and introduction
     * links) only when the controller supplies a non-empty app name; an empty name just logs. Any
     * failure, such as a missing view or a wrong cast, is caught and logged, so initViews carries
     * on.
     */
    public final void bindAdInfo() {
        try {
            String adName = controller.getAdName();
            if (!TextUtils.isEmpty(adName)) {
                RelativeLayout adInfoLayout = (RelativeLayout) findViewById(R.id.nm_);
                appNameText = (TextView) findViewById(R.id.ad_app_name);
                companyText = (TextView) findViewById(R.id.ad_company);
                versionText = (TextView) findViewById(R.id.ad_app_version);
                privacyText = (TextView) findViewById(R.id.ad_privacy);
                permissionText = (TextView) findViewById(R.id.ad_permission);
                introduceText = (TextView) findViewById(R.id.ad_introduce);

                adInfoLayout.setVisibility(View.VISIBLE);
                String adCompany = controller.getAdCompany();
                String adVersion = controller.getAdVersion();

                appNameText.setText(adName);
                companyText.setText(adCompany);
                versionText.setText(adVersion);
                Logger.logInfo(StringDecoder.decode(new byte[]{}, 180) , StringDecryptor.decrypt2(new byte[]{}, 95) + adName + StringDecoder.decode(new byte[]{}, 194) + adCompany + StringDecoder.decode(new byte[]{}, 142) + adVersion);
                privacyText.setText(StringDecoder.decode(new byte[]{}, 167));
                // Each link calls controller.onViewClick with its own ClickKindValue and passes
                // the tapped view along.
                privacyText.setOnClickListener(this::onPrivacyClick);

                permissionText.setText(StringDecoder.decode(new byte[]{}, 96));
                permissionText.setOnClickListener(this::onPermissionClick);

                introduceText.setText(StringDecoder.decode(new byte[]{}, 23));
                introduceText.setOnClickListener(this::onIntroduceClick);
            } else {
                Logger.logInfo(StringDecoder.decode(new byte[]{}, 1), StringDecryptor.decrypt2(new byte[]{}, 138));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 73), StringDecoder.decode(new byte[]{}, 210) + e);
        }
    }

    private void onPrivacyClick(View view) {
        controller.onViewClick(AdController.ClickKind.ClickKindValue.PRIVACY, view);
    }

    private void onPermissionClick(View view) {
        controller.onViewClick(AdController.ClickKind.ClickKindValue.PERMISSION, view);
    }

    private void onIntroduceClick(View view) {
        controller.onViewClick(AdController.ClickKind.ClickKindValue.INTRODUCE, view);
    }

    /**
     * These static accessors let the anonymous loader callback in setupMediaBackground read and
     * write this instance's fields. setBackgroundBitmap returns the value it just stored.
     */
    public static Bitmap getBackgroundBitmap(NativeAdView2 nativeAdView2) {
        return nativeAdView2.backgroundBitmap;
    }

    public static AdInfo getPresenterField(NativeAdView2 nativeAdView2) {
        return nativeAdView2.currentAd;
    }

    public static Bitmap setBackgroundBitmap(NativeAdView2 nativeAdView2, Bitmap bmp) {
        nativeAdView2.backgroundBitmap = bmp;
        return nativeAdView2.backgroundBitmap;
    }

    public static AdInfo getMainPresenter(NativeAdView2 nativeAdView2) {
        return nativeAdView2.currentAd;
    }

    public final void bindClickListeners() {
        // 绑定关闭按钮点击事件
        if (closeButton != null) {
            // A tap on the close icon runs onExpose, so the base handling and the bitmap recycling
            // happen together.
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onExpose();
                }
            });
        }
        // 空监听，拦截容器本身的点击
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        if (actionButton != null) {
            // Only inflateLayout sets actionButton, so this binding runs for the inflated
            // templates.
            bindDownloadButton(actionButton);
        }
    }

    /**
     * 加载媒体视图
     */
    public final void setupMediaView() {
        rootView = new FrameLayout(getContext());
        this.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ViewBinder.ViewBinderBuilder binderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
        // The media wrapper created below carries this same id, so the binder's container lookup
        // finds it inside rootView.
        binderBuilder.setContainerId(R.id.f30);
        adData = binderBuilder;
        // Close icon size in pixels. Half of it, using integer division so an odd count rounds
        // down, becomes the media frame's top and left margin. The frame's corner therefore sits
        // at the icon's center.
        int literal = DensityUtil2.dp2px(getContext(), 18);
        // Without a media view, only the close icon is added.
        if (controller.getMediaView() != null) {
            View view = controller.getMediaView();
            try {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    // remove之前判断父View是否为空，不为空需要先移除父View中的当前view。不然会出异常
                    parent.removeView(view);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            FrameLayout frameLayout = new FrameLayout(getContext());
            // 设置id
            frameLayout.setId(R.id.f30);
            // 改变子View的宽度和高度。 决定子View本身的大小。
            int literal2 = DensityUtil2.dp2px(getContext(), 2);
            // The wrapper is 2 dp by 2 dp at the top-left, offset by half the icon size.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(literal2, literal2);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // 左上的margin
            layoutParams.topMargin = layoutParams.leftMargin = (literal / 2);
            // 添加本身的view
            frameLayout.addView(view);
            // 将完成的view添加到rootView
            rootView.addView(frameLayout, layoutParams);
        }
        // The close icon is added last, so it draws above the media frame, 18 dp square at the
        // top-left corner.
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.native_close);
        // 改变子View的宽度和高度。 决定子View本身的大小。
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(literal, literal);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 将完成的view添加到rootView
        rootView.addView(closeButton, layoutParams);
    }

    /**
     * Recycling happens only when the bitmap exists and is not already recycled, and the field is
     * then cleared, so a repeated call skips the recycle.
     */
    @Override
    public void onExpose() {
        super.onExpose();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Builds the media area from a loaded image. The container's aspect ratio follows the image;
     * for a 1200 by 600 bitmap the ratio is 2.0. A background layer goes in first, the
     * center-cropped image is added on top, and then source and logo are placed in buttonLayout.
     * mediaContainer and buttonLayout come from inflateLayout, so this expects the inflated
     * template.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ImageView mImageView = new ImageView(getContext());
        // 设置前景图
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageBitmap(bitmap);
        // id
        mImageView.setId(R.id.mol);
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        mediaContainer.setRatio(ratio);
        FrameLayout.LayoutParams mImageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mImageLayoutParams.gravity = Gravity.CENTER;
        // 创建备用背景Bitmap
        Bitmap copiedBitmap = backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        // 设置背景
        setupMediaBackground(mediaContainer, copiedBitmap);
        // 添加前景图
        mediaContainer.addView(mImageView, mImageLayoutParams);
        int childCount = mediaContainer.getChildCount();
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 26), StringDecoder.decode(new byte[]{}, 177) + childCount);
        addSourceAndLogo(buttonLayout);
    }

    /**
     * After the base handling, the action button gets a pulse. Two animators on the button each go
     * 1 to 0.8 to 1 and repeat forever. They play together, with the set's 1000 ms duration
     * applied to both.
     */
    @Override
    public void onAdError(AdHost adHost, String errorInfo) {
        super.onAdError(adHost, errorInfo);
        if (actionButton != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animation = ObjectAnimator.ofFloat(actionButton, StringDecryptor.decrypt2(new byte[]{}, 216), 1f, 0.8f, 1f);
            ObjectAnimator animation2 = ObjectAnimator.ofFloat(actionButton, StringDecryptor.decrypt2(new byte[]{}, 43), 1f, 0.8f, 1f);
            animation.setRepeatCount(ValueAnimator.INFINITE);
            animation2.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(animation).with(animation2);
            animator = animatorSet;
            animatorSet.start();
        }
    }

    /**
     * Used when the controller supplies a media view. The container is fixed at a 1.6 ratio, and
     * the controller's big bitmap builds the background, or the image URL if that bitmap is null.
     * The media view goes on top with a 4 dp right margin, since 8 >> 1 is 4.
     */
    @Override
    public void onViewAttached(View mediaView) {
        mediaContainer.setRatio(1.6f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int pandding = DensityUtil2.dp2px(getContext(), 8 >> 1);
        layoutParams.rightMargin = pandding;
        layoutParams.gravity = Gravity.CENTER;
        Bitmap bigBitmap = controller.getBigBitmap();
        // 设置背景
        setupMediaBackground(mediaContainer, bigBitmap);
        mediaContainer.addView(mediaView, layoutParams);
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 170));
        addSourceAndLogo(buttonLayout);
    }

    /**
     * 设置媒体容器的背景
     */
    public final void setupMediaBackground(RatioFrameLayout container, Bitmap bitmap) {
        if (bitmap != null) {
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 235), StringDecoder.decode(new byte[]{}, 52));
            final int srcWidth = bitmap.getWidth();
            final int srcHeight = bitmap.getHeight();
            // Children that onBitmapLoaded or onViewAttached add after this call stack above both
            // layers.
            final ImageView imageView = createCenterCropImage(this.getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(imageView, params);
            // 遮罩层
            ImageView mosaicView = new ImageView(getContext());
            mosaicView.setScaleType(ImageView.ScaleType.FIT_XY);
            mosaicView.setImageResource(R.drawable.xqm);
            container.addView(mosaicView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            final String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 98));
                // 没有预加载的Bitmap，从URL加载
                final ImageView imageView = createCenterCropImage(this.getContext(), null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                container.addView(imageView, params);
                ImageView mosaicView = new ImageView(getContext());
                mosaicView.setScaleType(ImageView.ScaleType.FIT_XY);
                mosaicView.setImageResource(R.drawable.xqm);
                container.addView(mosaicView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // 加载图片
                loadImage(imageUrl, new BitmapLoader.LoadCallback() {

                    @Override
                    public void onError(final String url, final String error) {
                        // If currentAd is null by the time the load fails, the callback ends
                        // without touching the container.
                        if (getPresenterField(NativeAdView2.this) == null) {
                            Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 163), StringDecoder.decode(new byte[]{}, 16));
                            return;
                        }
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 145), StringDecryptor.decrypt2(new byte[]{}, 2) + error);
                        container.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 6)));
                    }

                    @Override
                    public void onBitmap(String url, final Bitmap loadedBitmap) {
                        if (getMainPresenter(NativeAdView2.this) == null) {
                            Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 234));
                            return;
                        }
                        // A null bitmap falls back to a background color, as a load error does.
                        if (loadedBitmap == null) {
                            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 215), StringDecryptor.decrypt2(new byte[]{}, 88));
                            container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 26)));
                            return;
                        }
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 5), StringDecryptor.decrypt2(new byte[]{}, 32));
                        // The loaded bitmap becomes backgroundBitmap, so onExpose recycles it too.
                        NativeAdView2.setBackgroundBitmap(NativeAdView2.this, loadedBitmap);
                        imageView.setImageBitmap(NativeAdView2.getBackgroundBitmap(NativeAdView2.this));
                    }
                });
            } else {

                Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 231), StringDecryptor.decrypt2(new byte[]{}, 83));
                // 如果连URL都没有，设置默认背景
                container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 142)));
            }
        }
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 229));
    }

    /**
     * 加载模板视图
     */
    public final void inflateLayout() {
        // Inflated without a parent and then added to fill this view, so the layout root gets
        // MATCH_PARENT params from this call.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.u5g, null);
        addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 注册所有需要的视图
        titleText = (TextView) findViewById(R.id.fgt);
        descText = (TextView) findViewById(R.id.up0);
        closeButton = (ImageView) findViewById(R.id.v3j);
        // Raised above its siblings so the close icon is not covered.
        closeButton.bringToFront();
        // 广告logo位置
        buttonLayout = (LinearLayout) findViewById(R.id.qfy);
        mediaContainer = (RatioFrameLayout) findViewById(R.id.f30);
        View actionLayout = findViewById(R.id.jew);
        // The binder maps the media container and the logo layout. The button id is added below,
        // once the template type decides which button is used.
        ViewBinder.ViewBinderBuilder binderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
        binderBuilder.setContainerId(R.id.f30);
        binderBuilder.setIconId(R.id.qfy);
        adData = binderBuilder;
        // Default label, replaced by the controller's button text when that text is non-empty.
        String actionText = StringDecryptor.decrypt2(new byte[]{}, 7);
        if (!TextUtils.isEmpty(controller.getButtonText())) {
            actionText = controller.getButtonText();
        }
        if (!TextUtils.isEmpty(controller.getTitle())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(controller.getTitle());
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(controller.getDesc())) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(controller.getDesc());
        } else {
            descText.setVisibility(View.GONE);
        }
        // Runs after the block above, so an empty title does not stay hidden: the title is shown
        // with fallback text instead.
        if (!TextUtils.isEmpty(controller.getTitle())) {
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(StringDecryptor.decrypt2(new byte[]{}, 5));
        }
        // Type 4 uses its own button view and stretches the action row to full width; every other
        // type uses the other button and wraps its content. The chosen id is also stored on
        // adData, so the binder refers to the visible button.
        ViewGroup.LayoutParams layoutParams = actionLayout.getLayoutParams();
        if (adType == 4) {
            actionButton = (TextView) findViewById(R.id.t_0);
            adData.setButtonId(R.id.t_0);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            actionButton = (TextView) findViewById(R.id.w5h);
            adData.setButtonId(R.id.w5h);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(actionText);
        actionLayout.setLayoutParams(layoutParams);
        String templateId = currentAd.getTemplateId();
        // Only for one template id does the close icon's RelativeLayout params get
        // ALIGN_PARENT_RIGHT. A non-zero subject argument turns that rule on, and the cast expects
        // the icon's parent to be a RelativeLayout.
        if (!TextUtils.isEmpty(templateId)&&StringDecryptor.decrypt2(new byte[]{}, 94).equals(templateId)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, closeButton.getId());
        }
    }
}
