/*
 * A native-ad card that inflates one of two layouts by the ad's open type, maps SDK roles (button,
 * container, icon, title, description) to view ids through a ViewBinder builder, and fills in
 * texts and a download-state label. Once the ad content arrives, through onViewAttached with a
 * view or onBitmapLoaded with a bitmap, it stacks a background image with a mask, the content, and
 * a bottom-right control strip inside contentFrame. initViews has to run first, because it assigns
 * contentFrame, buttonLayout, closeView and layoutType, which those callbacks and formatTextOf
 * read. The background bitmap stored in blurredBitmap is recycled in destroy. onAdError reveals
 * the close button and starts a pulsing animation.
 */
package app.ads.splash.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.layout.RatioFrameLayout;
import com.yysg.jgjdj.vivo.R;

import app.image.cache.BitmapLoader;
import analytics.model.Logger;
import ad.adapter.base.AdHost;
import sdk.ads.core.nativead.AdController;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;
import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 广告卡片视图：包含背景图、大图、关闭按钮和底部控制层
 */
public class AdCardView extends BaseNativeAdView {
    // 背景位图
    public Bitmap blurredBitmap;
    // 布局根视图
    public View rootView;
    // 关闭按钮
    public ImageView closeView;
    // 标题文本视图
    public TextView titleText;
    // 广告内容容器
    public RatioFrameLayout contentFrame;
    // 描述文字视图
    public TextView descText;
    // 操作按钮文本视图
    public TextView actionButton;
    // 控制层容器，用于放置源标签和LOGO
    public LinearLayout buttonLayout;
    // 布局类型：16 或 17
    public int layoutType;
    // 布局资源ID
    public int layoutRes;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param nativeAd 原生广告数据模型
     */
    public AdCardView(@NonNull Context context, @NonNull NativeAdContent nativeAd) {
        super(context, nativeAd);
    }

    /**
     * 根据布局类型选择布局资源并填充
     */
    public final void initLayout() {
        // The open type reported by the ad picks the layout, and only 16 and 17 are recognized;
        // layoutType is read later by formatTextOf, so it must be set before any button text is
        // formatted.
        layoutType = currentAd.getOpenType();
        switch (layoutType) {
            case 16 -> layoutRes = R.layout.j46;
            case 17 -> layoutRes = R.layout.ksb;
            default -> {
                // 未知类型时回退为 16
                layoutType = 16;
                // Any other type is coerced to 16, and a decoded extra key and value are recorded
                // on the ad before the type-16 layout is used.
                currentAd.setExtra(StringDecryptor.decrypt2(new byte[]{}, 117), StringDecryptor.decrypt2(new byte[]{}, 71));
                layoutRes = R.layout.j46;
            }
        }

        // 创建布局参数，宽度 MATCH_PARENT，高度 WRAP_CONTENT
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Match-parent width with wrap-content height and centered gravity keeps the card
        // vertically centered inside this view.
        layoutParams.gravity = Gravity.CENTER; // 居中显示

        // 填充布局并添加到根视图
        View contentView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        addView(contentView, layoutParams);
        // Color.parseColor throws IllegalArgumentException if the decoded string is not a
        // recognized color.
        setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 58))); // 主背景颜色
        // Both layouts need a view with id nay, since the binder and the global-layout listener
        // below dereference rootView.
        rootView = findViewById(R.id.nay);
    }

    /**
     * 初始化所有视图和事件绑定
     */
    @Override
    public void initViews() {
        // 1、初始化布局
        initLayout();

        // Ids are resolved inside rootView, and the builder itself, not a built ViewBinder, is
        // what gets stored in adData.
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(rootView);

        // 设置广告操作按钮ID
        builder.setButtonId(R.id.w5h);
        // 设置广告容器ID（容纳广告内容的布局）
        builder.setContainerId(R.id.f30);
        // 设置图标区域ID
        builder.setIconId(R.id.qfy);
        // 设置广告标题文本ID
        builder.setTitleId(R.id.title_text);
        // 设置广告描述文本ID
        builder.setDescId(R.id.qnc);

        adData = builder;
        // 2、初始化视图组件
        closeView = findViewById(R.id.close_view);
        // 初始化控制层容器，用于放置源标签和LOGO
        buttonLayout = new LinearLayout(getContext());

        // The title uses the same id that the binder registers for titles, and it may be null,
        // which step 6 checks.
        titleText = findViewById(R.id.title_text);

        contentFrame = findViewById(R.id.f30);
        descText = findViewById(R.id.qnc);
        actionButton = findViewById(R.id.w5h);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // This strip is created in code, not inflated, and it takes the icon id registered above,
        // so the SDK's icon slot resolves to it once onViewAttached or onBitmapLoaded adds it to
        // contentFrame.
        buttonLayout.setId(R.id.qfy);

        // 3、设置可点击区域
        childViews.add(rootView);
        // childViews gathers the views treated as clickable regions; the title is appended only
        // later and only when present.
        childViews.add(contentFrame);
        childViews.add(actionButton);

        // 4、设置描述文本（处理空文本）
        String descContent = controller.getDesc();
        // Null and empty descriptions both end with the description INVISIBLE, which keeps its
        // space in the layout instead of collapsing it.
        if (TextUtils.isEmpty(descContent)) {
            descContent = "";
        }

        if (!TextUtils.isEmpty(descContent)) {
            descText.setText(descContent);
        } else {
            descText.setVisibility(View.INVISIBLE); // 文本为空时隐藏
        }

        // 5、动态设置按钮文字
        String buttonText = controller.getButtonText();
        if (TextUtils.isEmpty(buttonText)) {
            // Missing button text falls back to a decoded default, which still passes through
            // formatTextOf just like SDK-provided text.
            buttonText = formatTextOf(StringDecryptor.decrypt2(new byte[]{}, 35));
        } else {
            buttonText = formatTextOf(buttonText);
        }
        actionButton.setText(buttonText);

        // 6、动态设置标题文字
        if (titleText != null) {
            String titleContent = controller.getTitle();
            if (TextUtils.isEmpty(titleContent)) {
                // An empty or null title is replaced with a decoded default, so the title view
                // never shows blank.
                titleContent = StringDecoder.decode(new byte[]{}, 98);
            }
            titleText.setText(titleContent);
            // The title becomes clickable only in this branch, when the layout actually contains
            // it.
            childViews.add(titleText);
        }
        // 7、绑定事件
        bindEvents(actionButton);
        // 关闭按钮默认隐藏
        closeView.setVisibility((View.INVISIBLE));
    }

    /**
     * 布局类型为 16 时，四个字符的文本从中间插入一段字符串
     */
    public final String formatTextOf(String text) {
        // Only exactly four-character text in layout 16 is split: "ABCD" becomes "AB" plus the
        // decoded insert plus "CD"; other lengths, layout 17, and null or empty input come back
        // unchanged.
        if (!TextUtils.isEmpty(text) && text.length() == 4 && layoutType == 16) {
            return text.substring(0, 2) + StringDecoder.decode(new byte[]{}, 1) + text.substring(2);
        }
        return text;
    }

    /**
     * 绑定视图的点击事件和广告事件监听器
     */
    public final void bindEvents(TextView actionButton) {
        // 注册空的点击监听
        setOnClickListener(new OnClickListener() {
            // An empty listener still makes the whole card clickable, while the click itself does
            // nothing here.
            @Override
            public void onClick(View v) {
            }
        });
        // 注册下载事件监听
        controller.setDownloadListener(new AdController.DownloadCallback() {
            // Each callback changes the label only while the controller has non-empty button text,
            // so cards that fell back to the default label keep it.
            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(controller.getButtonText()) && actionButton != null) {
                    // After installation the label becomes a decoded status text, formatted for
                    // the layout.
                    actionButton.setText(formatTextOf(StringDecoder.decode(new byte[]{}, 62)));
                }
            }

            @Override
            public void downloadFailed(int i, String s) {
                if (!TextUtils.isEmpty(controller.getButtonText()) && actionButton != null) {
                    // On failure the label is restored to the controller's own text, formatted the
                    // same way as in initViews.
                    actionButton.setText(formatTextOf(controller.getButtonText()));
                }
            }

            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(controller.getButtonText()) && actionButton != null) {
                    // When the download finishes the label is replaced with another decoded text.
                    actionButton.setText(formatTextOf(StringDecoder.decode(new byte[]{}, 1)));
                }
            }

            @Override
            public void downloadActive(int i) {
                // 下载中状态无需处理
            }
        });

        // 调整广告容器大小
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After each layout pass the view with id i9t is stretched to rootView's size if
                // it is smaller in either dimension; e.g. root 1080x600 with fill 1080x400 becomes
                // 1080x600, the next pass finds them equal and the listener removes itself.
                int rootWidth = rootView.getWidth();
                int rootHeight = rootView.getHeight();
                View fill = rootView.findViewById(R.id.i9t);
                ViewGroup.LayoutParams layoutParams = fill.getLayoutParams();
                int adWidth = fill.getWidth();
                int adHeight = fill.getHeight();
                if (adWidth < rootWidth || adHeight < rootHeight) {
                    layoutParams.width = rootWidth;
                    layoutParams.height = rootHeight;
                    fill.setLayoutParams(layoutParams);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });


        // 关闭按钮点击事件，销毁广告视图
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing routes through the destroy override below, which also recycles the
                // stored background bitmap.
                AdCardView.this.destroy();
            }
        });
    }

    @Override
    public String getAdUnitId() {
        // The unit id is a fixed decoded constant rather than coming from the ad.
        return StringDecoder.decode(new byte[]{}, 201);
    }

    @Override
    public boolean isReady() {

        // Readiness is reported unconditionally, after making this view fill its parent with
        // centered gravity.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
        return true;
    }

    @Override
    public void onViewAttached(View viw) {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        contentFrame.setRatio(1.6f);
        // The aspect ratio is fixed at 1.6 for every ad, and the log appends that same value.
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 15), StringDecoder.decode(new byte[]{}, 212) + 1.6f);
        // 绘制背景
        fillBackground(contentFrame, controller.getBigBitmap());
        // 添加画面
        if (viw instanceof ConstraintLayout) {
            // In a FrameLayout later children draw on top, so the background added by
            // fillBackground stays behind the ad view; ConstraintLayout views keep their own
            // layout params, and any other view is centered at match-parent size.
            contentFrame.addView(viw);
        } else {
            contentFrame.addView(viw, layoutParams);
        }
        // 添加控制层到广告容器右下角
        FrameLayout.LayoutParams layoutParams2 =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        // A view can have only one parent, so adding buttonLayout a second time, from here or from
        // onBitmapLoaded, throws IllegalStateException.
        contentFrame.addView(buttonLayout, layoutParams2);
        // 添加源标签和LOGO到控制层
        addSourceAndLogo(buttonLayout);
    }

    /**
     * 图片加载完成后显示图片并补充背景和控制层
     *
     * @param bitmap 加载到的图片
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // 1、创建图片视图
        ImageView imageView = new ImageView(getContext());
        // 设置原始内容的填充方式
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 设置图像数据 - 保留原始比例
        imageView.setImageBitmap(bitmap);
        // The image gets id mol, so it can be looked up by id.
        imageView.setId(R.id.mol);
        // 创建布局参数并添加到视图
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER;

        // 2、复制一份 RGB_565 位图作为背景
        blurredBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        // 3、设置背景并添加到容器
        fillBackground(contentFrame, blurredBitmap);

        // Added after the background and mask, so the fit-center image draws above them.
        contentFrame.addView(imageView, layoutParams);
        // 4、添加控制层到广告容器右下角
        FrameLayout.LayoutParams layoutParams2 =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        contentFrame.addView(buttonLayout, layoutParams2);
        // 添加源标签和LOGO到控制层
        addSourceAndLogo(buttonLayout);
    }


    // 为容器填充背景图与遮罩；没有位图时按图片地址异步加载
    public final void fillBackground(RatioFrameLayout container, Bitmap bitmap) {
        // With a bitmap, the background is a center-cropped copy of it, with the mask drawable
        // stretched FIT_XY over it.
        if (bitmap != null) {
            // 绘制背景图
            container.addView(createCenterCropImage(getContext(), bitmap),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            // 创建遮罩视图（添加在背景图之上）
            ImageView mask = new ImageView(getContext());
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setImageResource(R.drawable.xqm);
            container.addView(mask,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

        } else {
            // 异步加载图片并添加到视图树
            String imgUrl = getImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                // The empty placeholder and the mask are added right away, so the layering is
                // fixed before the asynchronous load fills the placeholder.
                ImageView imageView = createCenterCropImage(getContext(), null);
                container.addView(imageView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                // 创建遮罩视图（添加在背景图之上）
                ImageView mask = new ImageView(getContext());
                mask.setScaleType(ImageView.ScaleType.FIT_XY);
                mask.setImageResource(R.drawable.xqm);
                container.addView(mask,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                // 使用BitmapLoader加载图片
                loadImage(imgUrl, new BitmapLoader.LoadCallback() {
                    @Override
                    public void onError(String code, String msg) {
                        // 广告信息为空时只记录日志
                        if (currentAd == null) {
                            // If the ad has been cleared by the time the load completes, the
                            // callback only logs and draws nothing.
                            Logger.logInfo(StringDecoder.decode(new byte[]{}, 247), StringDecryptor.decrypt2(new byte[]{}, 197));
                            return;
                        }
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 30) + msg);
                        // On error the container gets a solid decoded color behind the still-empty
                        // placeholder and the mask.
                        container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 143)));
                    }

                    @Override
                    public void onBitmap(String url, Bitmap result) {
                        if (currentAd == null) {
                            Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 168), StringDecryptor.decrypt2(new byte[]{}, 159));
                            return;
                        }
                        if (result == null) {
                            // A null bitmap is handled like an error: log, then fall back to a
                            // solid color.
                            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 4), StringDecryptor.decrypt2(new byte[]{}, 34));
                            container.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 106)));
                            return;
                        }
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 51));
                        // 保存引用，销毁时回收
                        blurredBitmap = result;
                        imageView.setImageBitmap(result);

                    }
                });
            } else {
                // 未提供图片地址
                container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 200)));
            }
        }
        // Logged on every branch, including before an asynchronous load has finished.
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 134), StringDecryptor.decrypt2(new byte[]{}, 254));
    }

    @Override
    public void destroy() {
        // The base cleanup runs first; clearing the field after recycling lets a repeated destroy
        // skip the recycle.
        super.destroy();
        // 回收保存的背景位图
        Bitmap bitmap = this.blurredBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            this.blurredBitmap.recycle();
            this.blurredBitmap = null;
        }
    }

    @Override
    public void onAdError(AdHost adapter, String msg) {
        super.onAdError(adapter, msg);
        // A positive timeout delays the close button, e.g. 3000 reveals it three seconds later;
        // zero or less shows it at once, and the Handler posts to the looper of the calling
        // thread.
        int timeout = getTimeout(currentAd);
        if (timeout > 0) {
            Handler handler = new Handler();
            handler.postDelayed(() -> closeView.setVisibility(View.VISIBLE), timeout);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
        // The btn_layout view pulses: two decoded properties each go 1.0 to 0.8 to 1.0 over 1000
        // ms.
        View v = rootView.findViewById(R.id.btn_layout);
        // --- 按钮循环动画 ---
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000); // 时长 1000ms

        ObjectAnimator firstAnimator =
                ObjectAnimator.ofFloat(v, StringDecryptor.decrypt2(new byte[]{}, 56), 1.0f, 0.8f, 1.0f);
        ObjectAnimator secondAnimator =
                ObjectAnimator.ofFloat(v, StringDecryptor.decrypt2(new byte[]{}, 14), 1.0f, 0.8f, 1.0f);

        // 循环次数
        firstAnimator.setRepeatCount(ObjectAnimator.INFINITE);  // 无限循环
        secondAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // play().with() starts both animators together, and since each repeats infinitely the set
        // never ends on its own; it is kept in the inherited animator field.
        animatorSet.play(firstAnimator).with(secondAnimator);
        animatorSet.start();
        animator = animatorSet;
    }
}
