/*
 * Wraps an animation view as a native virtual-view element that plays an animation and turns
 * touches, and shakes for card styles, into ad actions. Template attributes arrive through the
 * setAttribute, setPXAttribute and setRPAttribute overloads and fill the style, path, timing and
 * distance fields, while expression values are handed to the view cache. onParseValueFinished then
 * packs those fields into an AdInfo with an AdDisplayConfig, starts a one-time background download
 * of the animation file when it is not on disk, and builds a ShakeManager for card styles. render,
 * called later with ad data, loads the animation and wires swipe and click handling to the
 * ActionListener, so setActionListener should run before render for the shake and gesture helpers
 * to receive it.
 */
package com.vivo.mobilead.unified.base.lottie.interact;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdDisplayConfig;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.LayoutInfo;
import com.vivo.ad.view.LottieAnimView;
import com.vivo.ad.view.ShakeManager;
import com.vivo.ad.view.ShakeView;
import com.vivo.advv.TextUtils;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.lottie.TextDelegate;
import com.vivo.mobilead.net.HttpRequest;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.net.ResourceRequest;
import com.vivo.mobilead.unified.base.lottie.ActionListener;
import com.vivo.mobilead.unified.base.lottie.GestureHelper;
import com.vivo.mobilead.unified.base.sizing.VafLayoutUtils;
import com.vivo.mobilead.util.ThreadUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;
import java.util.UUID;

/**
 * lottie有3部分组成
 * 1. loop：循环播放的动画，无交互
 * 2. shake：摇一摇，初始化匹配监听
 * 3. action: 动作，如swipe
 */
public class LottieView extends NativeViewBase {
    /**
     * The native view handed to the framework through __mNative in the constructor; all playback
     * calls go to it.
     */
    private LottieAnimView lottieView;
    /**
     * Created only in onParseValueFinished for card styles, so it stays null otherwise and the
     * shake pause and resume calls do nothing.
     */
    private ShakeManager shakeManager;
    /**
     * Rectangle parsed from the material attribute; render accepts clicks only inside it.
     */
    private LayoutInfo adMaterial;
    /**
     * Template style, -1 until the style attribute is set; it decides card, bottom and clickable
     * behaviour and the touch rules in render.
     */
    private int style = -1;
    private AdInfo adModel;
    /**
     * Animation URL, also the disk cache key and carried as the AdInfo title to the background
     * download.
     */
    private String path;
    /**
     * These defaults hold unless an attribute overrides them before onParseValueFinished copies
     * them into the AdDisplayConfig.
     */
    private long loopDelay = 500;
    private long fadeDuration = 500;
    private float minSwipe = 10;
    private float maxDistance = 15; //到顶部的最大距离

    private float shakeRange = 10;//摇一摇的整个区域
    private float clickRadius = 5; // 摇一摇url的点击热区
    private float swipeThreshold = 5;// swipe 的宽高阈值
    /**
     * Set only by render for clickable styles with a content view; null otherwise, so every use is
     * null-checked.
     */
    private GestureHelper gestureHelper;
    /**
     * Ensures the background pre-download is posted only on the first parse completion, even if
     * parsing finishes again.
     */
    private boolean started;
    private ActionListener actionListener;
    // this view's session, sent with its reports, and where the last touch on the animation went down
    private final String sessionId = UUID.randomUUID().toString();
    private double touchX;
    private double touchY;
    /**
     * Attribute ids resolved once in the constructor and compared with the keys the setters
     * receive.
     */
    private int style_attr_id;
    private int url_attr_id;
    private int repeat_attr_id;
    private int fade_attr_id;
    private int swipe_attr_id;
    private int autoPlay_attr_ID;
    private int size_attr_id;
    private int material_attr_id;
    private int radius_attr_id;
    private int postion_attr_id;

    public LottieView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        lottieView = new LottieAnimView(context.forViewConstruction());
        __mNative = lottieView;

        // Each attribute name is looked up once here so the setters can compare ints instead of
        // strings.
        StringLoader mStringLoader = context.getStringLoader();
        style_attr_id = mStringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 71), false);
        url_attr_id = mStringLoader.getStringId(StringDecoder.decode(new byte[]{}, 18), false);
        repeat_attr_id = mStringLoader.getStringId(StringDecoder.decode(new byte[]{}, 55), false);
        fade_attr_id = mStringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 179), false);
        swipe_attr_id = mStringLoader.getStringId(StringDecoder.decode(new byte[]{}, 64), false);
        autoPlay_attr_ID = mStringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 160), false);
        size_attr_id = mStringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 29), false);
        material_attr_id = mStringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 147), false);
        radius_attr_id = mStringLoader.getStringId(StringDecoder.decode(new byte[]{}, 231), false);
        postion_attr_id = mStringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 153), false);
    }

    /**
     * Private so the touch listener reaches it through the static getStyle accessor.
     */
    private int getStyle() {
        return style;
    }

    /**
     * Style classes come from AdInfo static checks on the raw style; render uses bottom style to
     * allow clicks, clickable to allow swipes and the gesture helper, and onParseValueFinished
     * uses card style for shake.
     */
    public boolean isBottomStyle() {
        return AdInfo.isValidTemplateType(style);
    }

    public boolean isCardStyle() {
        return AdInfo.isNativeType(style);
    }

    public boolean isAdClickable() {
        return AdInfo.isInteractionType(style);
    }

    public String getPath() {
        return path;
    }

    /**
     * Handles string attributes the base class rejects. An expression value (Utils.isEL) is stored
     * raw in the view cache with a type code for later resolution; a plain url becomes path, and
     * other plain values are ignored but still reported as handled. The material branch parses the
     * value directly and returns the base result, which is false on that path.
     */
    @Override
    public boolean setAttribute(int key, String value) {
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == style_attr_id) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, style_attr_id, value, 0);
                }
            } else if (key == url_attr_id) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, url_attr_id, value, 2);
                } else {
                    path = value;
                }
            } else if (key == repeat_attr_id) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, repeat_attr_id, value, 0);
                }
            } else if (key == fade_attr_id) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, fade_attr_id, value, 0);
                }
            } else if (key == swipe_attr_id) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, swipe_attr_id, value, 1);
                }
            } else if (key == autoPlay_attr_ID) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, autoPlay_attr_ID, value, 1);
                }
            } else if (key == material_attr_id) {
                adMaterial = loadMaterial(value);
                return result;
            } else if (key == radius_attr_id) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, radius_attr_id, value, 1);
                }
            } else if (key == postion_attr_id) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, postion_attr_id, value, 1);
                }
            } else {
                return false;
            }
            return true;
        }
        return result;
    }

    /**
     * Parses the rectangle with the framework context; the scale factor is applied later in
     * onParseValueFinished.
     */
    private LayoutInfo loadMaterial(String value) {
        LayoutInfo landscapeMaterial = VafLayoutUtils.parseRect(mContext, value);
        return landscapeMaterial;
    }

    /**
     * Runs after all attributes are set, so the field values it reads are final for this parse.
     */
    @Override
    public void onParseValueFinished(float sf) {

        super.onParseValueFinished(sf);

        // The title field carries the animation path, which the background task reads back.
        AdInfo adInfo = new AdInfo();
        adInfo.setTemplateType(style);
        adInfo.setTitle(path);
        if (adMaterial != null) {
            adMaterial.setScale(mScaleFactor);
            adInfo.setLandscapeMaterial(adMaterial);
        }

        // Config fields are reused to carry this view's parameters; the same values are copied
        // into the ShakeManager below.
        AdDisplayConfig adDisplayConfig = new AdDisplayConfig();
        adDisplayConfig.setScale(mScaleFactor);//屏幕缩放
        adDisplayConfig.setTitleBottom(maxDistance);//摇一摇时和顶部的距离
        adDisplayConfig.setDisplayTime(loopDelay);
        adDisplayConfig.setSlopRange(minSwipe);//swipe滑动阈值
        adDisplayConfig.setSlopSmall(fadeDuration);
        adDisplayConfig.setVersion(shakeRange);//摇一摇范围
        adDisplayConfig.setDisLen(clickRadius);// 点击热区的摇一摇
        adDisplayConfig.setSwipeLimit(swipeThreshold);//swipe 宽高的阈值
        adInfo.setAdDisplayConfig(adDisplayConfig);

        this.adModel = adInfo;
        // Without this flag each re-parse would post another download.
        if (!started) {
            started = true;
            // 在后台预先下载动画资源
            ThreadUtil.post3(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // Reads the model through the accessor when the task runs, so it sees the
                    // latest model assigned above.
                    AdInfo adInfo = getAdModel(LottieView.this);
                    if (adInfo == null) {
                        return;
                    }
                    String url = adInfo.getTitle();
                    if (adInfo != null && !TextUtils.isEmpty(url)) {
                        // Downloads only when the URL is not already in the second-level disk
                        // cache; a failed request is ignored and not retried here.
                        if (!DiskCache.getInstance().containsSecond(url)) {
                            ResourceRequest resourceRequest = new ResourceRequest(url, null);
                            HttpRequest request = new HttpRequest(resourceRequest);
                            try {
                                request.execute();
                            } catch (RequestException e) {
                            }
                        }
                    }
                }
            });
        }
        // The animation view gets the template type before any shake manager is attached.
        lottieView.setType(adInfo.getTemplateType());
        // Only card styles get shake handling; its settings mirror the config values so both
        // agree.
        if (isCardStyle()) {
            shakeManager = new ShakeManager(mContext.forViewConstruction());
            shakeManager.setDisplayTime(adDisplayConfig.getDisplayTime());
            shakeManager.setSlopSmall(adDisplayConfig.getSlopSmall());
            shakeManager.setVersion(adDisplayConfig.getVersion());
            shakeManager.setTitleBottom(adDisplayConfig.getTitleBottom());
            shakeManager.setDisLen(adDisplayConfig.getDisLen());
            shakeManager.setSwipeLimit(adDisplayConfig.getSwipeLimit());

            lottieView.setShakeManager(shakeManager);
        }
    }

    /**
     * Static accessors used by the anonymous touch listener and the background runnable.
     */
    public static AdInfo getAdModel(LottieView lottieView) {
        return lottieView.adModel;
    }

    public static int getStyle(LottieView lottieView) {
        return lottieView.getStyle();
    }

    public static GestureHelper getGestureHelper(LottieView lottieView) {
        return lottieView.gestureHelper;
    }

    public static ActionListener getActionListener(LottieView lottieView) {
        return lottieView.actionListener;
    }

    public static LayoutInfo getAdMaterial(LottieView lottieView) {
        return lottieView.adMaterial;
    }

    /**
     * Only the size attribute is accepted here, converted from rp to pixels into shakeRange; other
     * keys return false so the caller knows they were not handled.
     */
    @Override
    public boolean setRPAttribute(int key, int value) {

        boolean result = super.setRPAttribute(key, value);
        if (!result) {
            if (key == size_attr_id) {
                shakeRange = rp2px(value);
            } else {
                return false;
            }
            return true;
        } else {
            return result;
        }
    }

    /**
     * Pixel values for size are stored as given, without conversion.
     */
    @Override
    public boolean setPXAttribute(int key, int value) {
        boolean result = super.setPXAttribute(key, value);
        if (!result) {
            if (key == size_attr_id) {
                shakeRange = value;
            } else {
                return false;
            }
            return true;
        } else {
            return result;
        }
    }

    /**
     * Float rp variant; behaves like the int version for the size attribute.
     */
    @Override
    public boolean setRPAttribute(int key, float value) {
        boolean result = super.setRPAttribute(key, value);
        if (!result) {
            if (key == size_attr_id) {
                shakeRange = rp2px(value);
            } else {
                return false;
            }
            return true;
        } else {
            return result;
        }
    }

    /**
     * Integer attributes for style, repeat and fade; they take effect only if set before
     * onParseValueFinished builds the config.
     */
    @Override
    public boolean setAttribute(int key, int value) {

        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == style_attr_id) {
                style = value;
            } else if (key == repeat_attr_id) {
                loopDelay = value;
            } else if (key == fade_attr_id) {
                fadeDuration = value;
            } else {
                return false;
            }
            return true;
        } else {
            return result;
        }
    }

    /**
     * Float attributes map onto distance fields; size is read as dp here, unlike the rp and px
     * overloads.
     */
    @Override
    public boolean setAttribute(int key, float value) {

        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == swipe_attr_id) {
                minSwipe = value;
            } else if (key == autoPlay_attr_ID) {
                maxDistance = value;
            } else if (key == size_attr_id) {
                shakeRange = Utils.dp2px(value);
            } else if (key == postion_attr_id) {
                swipeThreshold = value;
            } else if (key == radius_attr_id) {
                clickRadius = value;
            } else {
                return false;
            }
            return true;
        } else {
            return result;
        }
    }

    /**
     * Returns silently when adData is null; any exception during setup hides this view and the
     * content view.
     */
    public void render(final AdData adData, ViewBase contentView) {
        if (adData == null) {
            return;
        }
        try {
            // Passes both the disk cache location for the path and the original URL to the
            // animation loader.
            String cachePath = DiskCache.getInstance().getSecondCachePath(mContext.forViewConstruction(), path);
            lottieView.loadAnimation(cachePath, path);
            // Template type 7 plays once; any other type, or no model yet, loops.
            if (adModel != null && adModel.getTemplateType() == 7) {
                lottieView.loop(false);
            } else {
                lottieView.loop(true);
            }
            // A shake view exists only for card styles, since only they have a shake manager.
            if (shakeManager != null) {
                shakeManager.setShakeView(new ShakeView(this.mContext.forViewConstruction(), shakeManager, lottieView, null, this, actionListener, false));
            }

            // Text layers are rendered through a delegate with text caching turned on.
            TextDelegate textDelegate = new TextDelegate(lottieView);
            lottieView.setTextDelegate(textDelegate);
            textDelegate.setCacheText(true);

            lottieView.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // For style 5, or style 3 unless the platform is 2, the touch is not consumed
                    // and passes on to other handlers.
                    if (getStyle(LottieView.this) == 5 || (getStyle(LottieView.this) == 3 && adData.getPlatform() != 2)) {
                        return false;
                    }

                    // The down point is kept for the swipe distance and exposed through getTouchX
                    // and getTouchY; the helper is reset so each gesture records a fresh path.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        touchX = downX;
                        touchY = downY;
                        if (getGestureHelper(LottieView.this) != null) {
                            getGestureHelper(LottieView.this).reset();
                            getGestureHelper(LottieView.this).addPoint(new Pair<>(downX, downY));
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        float endX = event.getRawX();
                        float endY = event.getRawY();

                        if (getGestureHelper(LottieView.this) != null) {
                            getGestureHelper(LottieView.this).addPoint(new Pair<>(endX, endY));
                        }
                        // 视为滑动
                        if (Math.sqrt(Math.pow((endX - downX), 2) + Math.pow((endY - downY), 2)) > 24) {
//                            滑动不可点返回
                            if (!isAdClickable()) {
                                // Non-clickable styles consume swipes without any callback.
                                return true;
                            }
                            // Without a helper, or when the gesture is not triggered, control
                            // falls through and the event is consumed with no callback.
                            if (getGestureHelper(LottieView.this) != null) {
                                double result = getGestureHelper(LottieView.this).getValue();
                                if (getGestureHelper(LottieView.this).isTriggered(result)) {
                                    int swipeValue = -1;
                                    // swipeValue is 1 for styles 1 and 2 and -1 for all others;
                                    // the gesture value and raw and local coordinates go to the
                                    // listener.
                                    if (getStyle(LottieView.this) == 1 || getStyle(LottieView.this) == 2) {
                                        swipeValue =1;
                                    }
                                    if (getActionListener(LottieView.this) != null) {
                                        getActionListener(LottieView.this).onSwipe(LottieView.this, isAutoDL(), VafLayoutUtils.getActionParamString(LottieView.this), swipeValue, result, (int) event.getRawX(), (int) event.getRawY(), (int) event.getX(), (int) event.getY());
                                    }
                                    return true;
                                }
                            }

                            // 视为点击
                        } else {
//                            不是底部类型不可点击
                            if (!isBottomStyle()) {
                                return true;
                            }
                            // A click must fall inside both the material rectangle and the
                            // measured size; with top 20 and height 100, y = 130 is rejected and y
                            // = 50 passes if it lies within the measured height.
                            if (getAdMaterial(LottieView.this) != null) {
                                float y = event.getY();
                                float x = event.getX();
                                //设置点击区为一块区域防止误触。广告物料没有从0,0点开始
                                if (y < getAdMaterial(LottieView.this).getTop() || y > getComMeasuredHeight() || y > getAdMaterial(LottieView.this).getHeight() + getAdMaterial(LottieView.this).getTop() || x < getAdMaterial(LottieView.this).getLeft() || x > getComMeasuredWidth() || x > getAdMaterial(LottieView.this).getWidth() + getAdMaterial(LottieView.this).getLeft()) {
                                    return true;
                                }
                            }
                            // The listener is read at touch time, so one set after render still
                            // receives clicks.
                            if (getActionListener(LottieView.this) != null) {
                                getActionListener(LottieView.this).onClick(LottieView.this, isAutoDL(), VafLayoutUtils.getActionParamString(LottieView.this), (int) event.getRawX(), (int) event.getRawY(), (int) event.getX(), (int) event.getY());
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Move points are added so the helper's value reflects the whole path, not
                        // only the end points.
                        float endX = event.getRawX();
                        float endY = event.getRawY();
                        if (getGestureHelper(LottieView.this) != null) {
                            getGestureHelper(LottieView.this).addPoint(new Pair<>(endX, endY));
                        }
                    }

                    // Every other event is consumed.
                    return true;
                }
            });
            // Clickable styles need a content view: the helper listens on its native view with a
            // threshold from the config gesture range times the scale. Without a content view this
            // view's visibility is set to 2.
            if (isAdClickable()) {
                if (contentView != null) {
                    View animationContainer = contentView.getNativeView();
                    GestureHelper helper = new GestureHelper(this, animationContainer, adData);
                    helper.setAutoDownload(isAutoDL());
                    helper.setActionParam(VafLayoutUtils.getActionParamString(LottieView.this));
                    helper.setStyle(style);
                    if (adModel != null) {
                        AdDisplayConfig adDisplayConfig = adModel.getAdDisplayConfig();
                        if (adDisplayConfig != null) {
                            helper.setThreshold(adDisplayConfig.getGestureRange() * mScaleFactor);
                        }
                    }
                    if (animationContainer != null) {
                        animationContainer.setOnTouchListener(helper);
                    }
                    helper.setActionListener(actionListener);
                    gestureHelper = helper;
                } else {
                    this.setVisibility(2);
                }
            }
            // For non-clickable styles the content view's visibility is set to 2.
            if (!isAdClickable() && contentView != null) {
                contentView.setVisibility(2);
            }
            // Marked finished only when setup completes without an exception.
            adData.setFinished(true);

        } catch (Exception e) {
            if (contentView != null) {
                contentView.setVisibility(2);
            }
            this.setVisibility(2);
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void pause() {
        lottieView.pauseAnimation();
    }

    /**
     * Always returns 0; does nothing when there is no shake manager.
     */
    public int pauseShake() {
        if (shakeManager != null) {
            shakeManager.pause();
        }
        return 0;
    }

    public void stop() {
        lottieView.stopAnimation();
    }

    // the animation stops and is no longer shown
    public void hide() {
        stop();
        setVisibility(2);
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getTouchX() {
        return touchX;
    }

    public double getTouchY() {
        return touchY;
    }

    /**
     * Returns 0.0 when there is no helper, which holds for non-clickable styles and before render.
     */
    public double getGestureValue() {
        if (gestureHelper != null) {
            return gestureHelper.getValue();
        }
        return 0.0;
    }

    public void resume() {
        lottieView.resumeAnimation();
    }

    public int resumeShake() {
        if (shakeManager != null) {
            shakeManager.resume();
        }
        return 0;
    }

    /**
     * Factory the framework calls through ViewBase.IBuilder to create a LottieView from a context
     * and view cache.
     */
    public static class Builder implements ViewBase.IBuilder {

        @Override
        public ViewBase build(VafContext vafContext, ViewCache viewCache) {
            return new LottieView(vafContext, viewCache);
        }
    }
}
