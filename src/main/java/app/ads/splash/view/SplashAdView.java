/*
 * Builds a full-screen native splash ad view. initViews inflates one of two layouts picked by
 * PromoManager's layout mode, stores a ViewBinder builder in adData, fills in title, description
 * and button text from the controller, and creates a four-second countdown. onViewAttached, or
 * onBitmapLoaded when a bitmap arrives, places the ad content in the ratio container and lays
 * actionRow over its bottom-right corner. In this class the countdown is started from onAdError:
 * it shows the remaining seconds on closeView and calls onExpose when it ends. Tapping closeView
 * also calls onExpose, which cancels the timer before handing off to the base class.
 */
package app.ads.splash.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.loading.LoadingView;
import com.layout.RatioFrameLayout;
import com.yysg.jgjdj.vivo.R;

import app.config.parse.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.image.cache.BitmapLoader;
import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;
import analytics.model.Logger;
import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;

public class SplashAdView extends BaseNativeAdView {
    /**
     * Inflated in initViews and added to this view as its last step, so it stays detached if
     * initViews returns early.
     */
    public ViewGroup rootView;
    /**
     * Hidden until a countdown tick makes it visible; a tap routes to this class's onExpose.
     */
    public TextView closeView;
    /**
     * Created in initViews with id qfy, which is also registered as the icon id. It is added to
     * the container after the image or ad view, so it draws on top.
     */
    public LinearLayout actionRow;
    public RatioFrameLayout container;

    /**
     * Null until initViews runs; runs for 4000 ms with a tick every 100 ms.
     */
    public CountDownTimer countDownTimer;

    public SplashAdView(Context context, NativeAdContent controller) {
        super(context, controller);
    }

    public final void bindClickListeners(LoadingView loadingView) {
        // 点击监听
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Goes through this class's onExpose rather than the base one, so a running countdown is
        // cancelled first.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashAdView.this.onExpose();
            }
        });

        // The label was given id w5h in initViews, the id ViewBinder uses for the button.
        bindDownloadButton(loadingView.getLabel());
    }

    @Override
    public void onExpose() {
        // Cancelling stops onFinish from calling onExpose again after the ad has already been
        // closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onExpose();
    }

    @Override
    public void onBitmapLoaded(Bitmap imageBitmap) {
        // A null bitmap adds nothing. Non -1 status stores an empty param; -1 reports the error
        // code under the param read back as cacheName. Both paths clear isClosing and return.
        if (imageBitmap == null) {
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{
                }, 27), StringDecryptor.decrypt2(new byte[]{
                }, 239));

            if (currentAd.getStatus() != -1) {
                currentAd.putParam(StringDecoder.decode(new byte[]{
                }, 213), "");
            } else {
                String cacheName = currentAd.getParam(StringDecoder.decode(new byte[]{
                }, 109));
                AdInfo.reportEvent(cacheName,
                        AdInfo.AdSlotKeys.ERROR_CODE, currentAd.getErrorCode());
            }

            isClosing = false;

            return;
        }

        ImageView backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backgroundImage.setImageBitmap(imageBitmap);
        backgroundImage.setId(R.id.mol);

        // Center the image
        int imgWidth = imageBitmap.getWidth();
        int imgHeight = imageBitmap.getHeight();

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // Images under 150 px on either side keep their natural size, centred, instead of filling
        // the container. For example, 120x300 gives params of 120x300.
        if (imgWidth < 150 || imgHeight < 150) {
            imageParams.width = imgWidth;
            imageParams.height = imgHeight;
        }

        // Only landscape images change the ratio, to width over height: 1280x720 gives about 1.78.
        // The 1.0f factor forces float division. Portrait and square images keep the existing
        // ratio.
        if (imgWidth > imgHeight) {
            container.setRatio(1.0f * imgWidth / imgHeight);
        }

        container.addView(backgroundImage, imageParams);

        // 叠加加载等底部元素布局
        FrameLayout.LayoutParams appLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        // Added after the image so the row draws over it, pinned to the bottom-right.
        container.addView(actionRow, appLayoutParams);
        addSourceAndLogo(actionRow);
    }

    @Override
    public void onAdError(AdHost adHelper, String error) {
        super.onAdError(adHelper, error);

        // After the base error handling, the countdown starts, so closeView shows seconds left and
        // onExpose fires after about four seconds.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public final void bindAppInfo() {
        // Shows this app's own name, version and icon from its package info.
        TextView appNameView = (TextView) rootView.findViewById(R.id.app_name);
        TextView versionView = (TextView) rootView.findViewById(R.id.app_version);
        ImageView appIconView = (ImageView) rootView.findViewById(R.id.app_icon);
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), 0);
            int labelRes = pi.applicationInfo.labelRes;
            // The name comes from the label resource id, not from a literal label string.
            appNameView.setText(getContext().getResources().getString(labelRes));
            versionView.setText(pi.versionName);
            appIconView.setImageDrawable(pi.applicationInfo.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttached(View adView) {
        // Ad view spans the full width at its own height, centred.
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adViewParams.gravity = Gravity.CENTER;

        // 3 / 2.25f is about 1.333, a 4:3 shape.
        container.setRatio(3 / 2.25f);
        Logger.logDebug(StringDecryptor.decrypt2(new byte[] {
                }, 249), StringDecoder.decode(new byte[] {
                },
                53) + (3 / 2.25f));

        // A null bitmap makes addImageLayers load from getImageUrl. The layers go in before the ad
        // view so the image and mask sit beneath it.
        addImageLayers(container, null);
        container.addView(adView, adViewParams);

        // 叠加加载等底部元素布局
        FrameLayout.LayoutParams appLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        container.addView(actionRow, appLayoutParams);
        addSourceAndLogo(actionRow);
    }

    @Override
    public String getAdUnitId() {
        return StringDecoder.decode(new byte[]{
        }, 225);
    }

    @Override
    public boolean isReady() {
        // Side effect before reporting readiness: this view fills its parent, centred. The result
        // is true on every call.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        return true;
    }

    @Override
    public void initViews() {
        int layoutMode = PromoManager.getInstance().getLayoutMode();

        // Mode 0 picks layout qc1 and, below, a horizontal container. Any other value picks dbn
        // and a vertical container.
        if (layoutMode == 0) {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.qc1, null);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dbn, null);
        }

        TextView titleView = (TextView) rootView.findViewById(R.id.title_text);
        closeView = (TextView) rootView.findViewById(R.id.close_view);
        container = (RatioFrameLayout) rootView.findViewById(R.id.f30);
        TextView descView = (TextView) rootView.findViewById(R.id.qnc);
        LoadingView loadingView = (LoadingView) rootView.findViewById(R.id.w6x);

        // 资源ID重定向，供ViewBinder使用
        loadingView.getLabel().setId(R.id.w5h);

        actionRow = new LinearLayout(getContext());
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setId(R.id.qfy);

        // The builder itself is kept in adData; ViewBinder resolves each id against rootView.
        ViewBinder.ViewBinderBuilder binderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
        binderBuilder.setButtonId(R.id.w5h);
        binderBuilder.setTitleId(R.id.title_text);
        binderBuilder.setDescId(R.id.qnc);
        binderBuilder.setContainerId(R.id.f30);
        binderBuilder.setIconId(R.id.qfy);
        adData = binderBuilder;

        if (layoutMode == 0) {
            container.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            container.setOrientation(LinearLayout.VERTICAL);
        }

        // Each tick floors the remaining time to whole seconds and shows one more. At 2350 ms,
        // remainSeconds is 2 and the label shows 3, so the display counts 4, 3, 2, 1 instead of
        // ending at 0.
        countDownTimer = new CountDownTimer(4 * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                long remainSeconds = millisUntilFinished / 1000;

                // Goes through the static accessor to reach closeView from the anonymous timer.
                if (getCloseView(SplashAdView.this) != null && remainSeconds < 4) {
                    getCloseView(SplashAdView.this).setVisibility(View.VISIBLE);
                    getCloseView(SplashAdView.this).setText(StringDecryptor.decrypt2(new byte[] {
                            }, 225) + (remainSeconds + 1) +
                            StringDecryptor.decrypt2(new byte[]{
                            }, 205));
                }
            }

            @Override
            public void onFinish() {
                // Closes the ad through the same path as a tap on closeView.
                SplashAdView.this.onExpose();
            }
        };

        // 白色背景，去掉内外边距
        View content = rootView.findViewById(R.id.nay);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(0, 0, 0, 0);
        // Both layouts must place view nay inside a FrameLayout, or this cast throws
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        content.setLayoutParams(lp);
        // Registered in childViews ahead of the container and loading view, which are added later.
        childViews.add(content);

        // Without a controller, the texts, app info, listeners and the final addView are all
        // skipped, so rootView is never attached.
        if (controller == null) {
            return;
        }

        if (loadingView != null) {
            loadingView.setCenterColor(Color.parseColor(StringDecoder
                    .decode(new byte[]{
                    }, 164)));
            loadingView.setRingColor(Color.parseColor(StringDecryptor.
                    decrypt2(new byte[]{
                    }, 125)));
        }

        /**
         * 填充文本参数
         * */
        String desc = "";

        // 描述 (字段参数来源 controller.)
        if (!TextUtils.isEmpty(controller.getDesc())) {
            // Controller values replace the defaults only when non-empty; desc otherwise stays "".
            desc = controller.getDesc();
        }

        // 标题 (字段参数来源 controller.)
        String title = StringDecoder.decode(new byte[]{
        }, 173);

        if (!TextUtils.isEmpty(controller.getTitle())) {
            title = controller.getTitle();
        }

        // 按钮文案 (字段参数来源 controller.)
        String button = StringDecoder.decode(new byte[]{
        }, 56);

        if (!TextUtils.isEmpty(controller.getButtonText())) {
            button = controller.getButtonText();
        }

        /**
         * 设置文本内容到布局
         * */
        // 标题
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // 描述
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            // An empty description falls back to the title. With desc "" and title "X", both views
            // show "X". The description view is made visible only when at least one of the two is
            // non-empty.
            if (TextUtils.isEmpty(desc)) {
                desc = title;
            }

            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }

        childViews.add(container);
        childViews.add(loadingView);

        // Uses the controller's button text, or the decoded default.
        loadingView.getLabel().setText(button);

        /**
         * 应用名和版本
         * */
        bindAppInfo();

        /**
         * 添加监听器
         * */
        bindClickListeners(loadingView);

        Logger.logDebug(StringDecoder.decode(new byte[]{
                }, 231), StringDecoder.decode(new byte[] {
                }, 144));

        FrameLayout.LayoutParams afullParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Attached last, after every child and listener is in place, filling this view.
        addView(rootView, afullParams);
    }

    /**
     * A given bitmap is shown at once as a centre-cropped image under a full-size xqm mask. With
     * no bitmap, the same two layers are added empty and the image loads from getImageUrl. An
     * empty URL adds no layers; only the final debug line runs.
     */
    public final void addImageLayers(RatioFrameLayout imageHolder, Bitmap imageBitmap) {
        if (imageBitmap != null) {
            ImageView imgView = createCenterCropImage(getContext(), imageBitmap);

            imageHolder.addView(imgView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            ImageView maskView = new ImageView(getContext());
            maskView.setScaleType(ImageView.ScaleType.FIT_XY);

            maskView.setImageResource(R.drawable.xqm);
            imageHolder.addView(maskView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            String imageUrl = getImageUrl();

            if (!TextUtils.isEmpty(imageUrl)) {
                // Added before the mask so the bitmap, once it arrives, stays under the mask.
                final ImageView imgView = createCenterCropImage(getContext(), null);

                // 背景图片
                imageHolder.addView(imgView, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // 添加遮罩
                ImageView maskView = new ImageView(getContext());
                maskView.setScaleType(ImageView.ScaleType.FIT_XY);
                maskView.setImageResource(R.drawable.xqm);
                imageHolder.addView(maskView, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // Loads asynchronously; on error only a log line is written and the image view
                // stays blank under the mask.
                loadImage(imageUrl, new BitmapLoader.LoadCallback() {
                    @Override
                    public void onError(String url, String error) {
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{
                        }, 10), StringDecoder.decode(new byte[]{
                        }, 112) + error);
                    }

                    @Override
                    public void onBitmap(String url, Bitmap imageBitmap) {
                        // currentAd is read when the callback runs, not when the load began.
                        final AdInfo adHelper = getAdHelper(SplashAdView.this);

                        if (adHelper == null) {
                            Logger.logInfo(StringDecryptor.decrypt2(new byte[]{
                            }, 128), StringDecryptor.decrypt2(new byte[]{
                            }, 210));

                            return;
                        } else if (imageBitmap == null) {
                            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{
                            }, 234), StringDecoder.decode(new byte[]{
                            }, 226));

                            return;
                        }

                        Logger.logDebug(StringDecoder.decode(new byte[]{
                        }, 3), StringDecoder.decode(new byte[]{
                        }, 89));
                        // Reached only when both the current ad and the bitmap are non-null.
                        imgView.setImageBitmap(imageBitmap);
                    }
                });
            }
        }

        Logger.logDebug(StringDecoder.decode(new byte[]{
        }, 99), StringDecoder.decode(new byte[]{
                }, 67));
    }

    /**
     * Static accessor used by the anonymous load callback to read currentAd.
     */
    public static AdInfo getAdHelper(SplashAdView v) {
        return v.currentAd;
    }

    /**
     * Static accessor used by the countdown's onTick to reach closeView.
     */
    public static TextView getCloseView(SplashAdView nsv) {
        return nsv.closeView;
    }
}
