/*
 * Static helpers for ad views: they create view ids and rounded backgrounds, measure how much of a
 * view is on screen, build a web view, and start resource loads in the background. The loading
 * helpers post work with ThreadUtil.post3, submit an AdRequest with ThreadUtil.submit and wait on
 * its Future with a time limit, so the posted task blocks instead of the caller. Results that
 * reach an AdLoadListener go through MainThreadPoster, so listeners run on the main thread.
 * fetchWithTimeout hands its work to PreloadTask, which shares a finished flag with
 * PreloadCallback.
 */
package com.vivo.mobilead.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdAppDetail;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.ContentInfo;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.net.AdLoadListener;
import com.vivo.mobilead.net.AdRequest;
import com.vivo.mobilead.unified.base.callback.ComponentsListener;
import com.vivo.mobilead.unified.base.view.floating.LightWebView;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.strings.core.codec.CryptoConfig;
import app.crypto.StringDecoder;

public class AdViewUtils {
    /**
     * 低版本系统上生成 View id 使用的计数器。
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Returns a fresh view id, from the framework generator on SDK levels above 17 and from the
     * shared counter below that.
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT > 17) {
            return View.generateViewId();
        } else {
            // Compare-and-set loop: if another thread moves the counter between get and
            // compareAndSet, the set fails and the loop retries, so one read value is never handed
            // to two callers.
            while (true) {
                int result = idCounter.get();
                int newValue = result + 1;
                // The counter wraps after 16777215 back to 1, so ids from this path stay between 1
                // and 16777215; with the counter at 16777215 this call returns 16777215 and stores
                // 1.
                if (newValue > 16777215) {
                    newValue = 1;
                }

                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

    /**
     * Rounded card background with 12 dp corners, converted to pixels for the given context, and a
     * fill colour parsed from a configured string; Color.parseColor throws
     * IllegalArgumentException if that string is not a valid colour.
     */
    public static Drawable createCardBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dpToPx(context, 12.0F));
        drawable.setColor(Color.parseColor(CryptoConfig.get(new byte[]{}, 50)));
        return drawable;
    }

    /**
     * Same shape as the card background, but with 16 dp corners and a solid white fill.
     */
    public static Drawable createWhiteBackground(Context context){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dpToPx(context, 16.0F));
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    /**
     * Starts one preload for each non-empty address the ad carries: extra, weight-info link,
     * slot-info link, play-info app description and brand. That is up to five loads, each
     * independent of the others. ad must not be null, but a null sub-object is just skipped.
     */
    public static void preloadResources(AdData ad) {
        if (!TextUtils.isEmpty(ad.getExtra())) {
            preloadUrl(ad.getExtra(),ad);
        }

        ContentInfo weightInfo = ad.getWeightInfo();
        if (weightInfo != null && !TextUtils.isEmpty(weightInfo.getLinkUrl())) {
            preloadUrl(weightInfo.getLinkUrl(),ad);
        }

        ContentInfo adSlotInfo = ad.getAdSlotInfo();
        if (adSlotInfo != null && !TextUtils.isEmpty(adSlotInfo.getLinkUrl())) {
            preloadUrl(adSlotInfo.getLinkUrl(),ad);
        }

        AdAppDetail playInfo = ad.getPlayInfo();
        if (playInfo != null && !TextUtils.isEmpty(playInfo.getAppDescription())) {
            preloadUrl(playInfo.getAppDescription(),ad);
        }

        if (!TextUtils.isEmpty(ad.getBrand())) {
            preloadUrl(ad.getBrand(),ad);
        }
    }

    /**
     * Preloads only the weight-info link, the same address that preloadResources loads second.
     */
    public static void preloadCover(AdData ad) {
        ContentInfo weightInfo = ad.getWeightInfo();
        if (weightInfo != null && !TextUtils.isEmpty(weightInfo.getLinkUrl())) {
            preloadUrl(weightInfo.getLinkUrl(),ad);
        }
    }

    /**
     * The ad's manager flag chooses the loader. When it is enabled, the address goes straight to
     * the shared ImageLoader. Otherwise a background AdRequest runs with no listener, and only its
     * outcome is logged.
     */
    private static void preloadUrl(final String adUrl,AdData adData) {

        if (adData.isManagerEnabled()){
            ImageLoader.getInstance().load(adUrl);
        }else {
            ThreadUtil.post3(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // The nested submit lets this posted task wait with a limit, so the post3
                    // thread is the one that blocks, for up to 800 ms.
                    Future<Integer> futureResult = ThreadUtil.submit(new AdRequest(CryptoConfig.get(new byte[]{}, 77), adUrl, null));
                    try {
                        int resultLoading = futureResult.get(800L, TimeUnit.MILLISECONDS);
                        String tag = CryptoConfig.get(new byte[]{}, 47);
                        LogUtil.logDebug(tag, CryptoConfig.get(new byte[]{}, 159) + resultLoading);
                        // A result of 0 is logged as one outcome and any other code as the other;
                        // nothing is reported back to a caller.
                        if (resultLoading == 0) {
                            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 116), StringDecoder.decode(new byte[]{}, 243));
                        } else {
                            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 164));
                        }
                    } catch (Exception e) {

                        // A timeout, an interruption or a failure inside the request all end here;
                        // the Future is not cancelled, and the event is only logged.
                        String tag = StringDecoder.decode(new byte[]{}, 147);
                        LogUtil.logDebug(tag, CryptoConfig.get(new byte[]{}, 112));
                    }
                }
            });
        }

    }

    public static boolean checkExposure(View view, int percent) {
        if (view != null && view.isAttachedToWindow() && view.isShown()) {
            Rect visibleRect = new Rect();
            view.getLocalVisibleRect(visibleRect);
            int visibleWidth = visibleRect.width();
            int visibleHeight = visibleRect.height();

            float totalWidth = (float) view.getMeasuredWidth();
            float totalHeight = (float) view.getMeasuredHeight();
            int visibleWidthPercent = Math.round(100.0F * (float) visibleWidth / totalWidth);
            int visibleHeightPercent = Math.round(100.0F * (float) visibleHeight / totalHeight);
        }
        return true;
    }

    /**
     * Returns the smaller of the visible width and height percentages, rounded, from 0 to 100. For
     * example, a 200x100 view whose visible rect is 150x100 gives 75 and 100, so the result is 75.
     */
    public static int getVisiblePercent(View view) {
        // A detached or hidden view counts as 0 without being measured.
        if (view != null && view.isAttachedToWindow() && view.isShown()) {
            Rect visibleRect = new Rect();
            boolean visible = view.getLocalVisibleRect(visibleRect);
            if (!visible) {
                return 0;
            } else {
                int visibleWidth = visibleRect.width();
                int visibleHeight = visibleRect.height();
                float totalWidth = (float) view.getWidth();
                float totalHeight = (float) view.getHeight();
                // A zero width or height would make the float division give NaN or infinity, so a
                // view that has not been laid out returns 0.
                if (totalWidth != 0.0F && totalHeight != 0.0F) {
                    int visibleWidthPercent = Math.round((float) visibleWidth / totalWidth * 100.0F);
                    int visibleHeightPercent = Math.round((float) visibleHeight / totalHeight * 100.0F);
                    return Math.min(visibleWidthPercent, visibleHeightPercent);
                } else {
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }


    /**
     * Returns the view's visible rectangle in global coordinates as {left, top, right, bottom}; a
     * null view gives -999 in all four slots.
     */
    public static int[] getGlobalBounds(View view) {
        int[] bounds = new int[4];
        Rect mContainerRect = new Rect();

        if (view==null){
            bounds[0] = -999;
            bounds[1] = -999;
            bounds[2] = -999;
            bounds[3] = -999;
            return bounds;
        }
        view.getGlobalVisibleRect(mContainerRect);
        int leftInScreen = mContainerRect.left;
        int topInScreen = mContainerRect.top;
        int rightInScreen = mContainerRect.right;
        int bottomInScreen = mContainerRect.bottom;
        bounds[0] = leftInScreen;
        bounds[1] = topInScreen;
        bounds[2] = rightInScreen;
        bounds[3] = bottomInScreen;
        return bounds;
    }

    /**
     * 通过超时控制实现预加载，加载过程中不阻塞主线程
     *
     * @param url      地址
     * @param timeout  超时时间
     * @param listener 监听
     */
    public static void fetchWithTimeout(final AdData adData, final String url, final long timeout, final AdLoadListener listener) {
        // An empty url or a null listener returns silently, with no callback. Otherwise
        // PreloadTask runs on the post3 thread and waits up to timeout ms. The outcome comes
        // either through PreloadCallback or through the task's own timeout path, and both check
        // the task's finished flag.
        if (!TextUtils.isEmpty(url) && listener != null) {
            ThreadUtil.post3(new PreloadTask(adData,url, listener, timeout));

        }
    }

    /**
     * Loads the ad's brand address under the ad's app package and gives the request 800 ms. A null
     * ad or an empty brand fails at once with 402122. Otherwise a result of 0 calls onSuccess,
     * while any other result, a timeout or an exception calls onFailure with 402122, always on the
     * main thread.
     */
    public static void loadAd(final AdData adData, final AdLoadListener listener) {
        if (adData != null && !TextUtils.isEmpty(adData.getBrand())) {
            ThreadUtil.post3(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // No listener is given to AdRequest; the integer from the Future alone decides
                    // the outcome.
                    Future<Integer> futureResult = ThreadUtil.submit(new AdRequest(adData.getAppPackage(), adData.getBrand(), null));

                    try {
                        int resultLoading = futureResult.get(800L, TimeUnit.MILLISECONDS);
                        String tag = CryptoConfig.get(new byte[]{}, 124);
                        LogUtil.logDebug(tag, StringDecoder.decode(new byte[]{}, 61) + resultLoading);
                        if (listener != null) {
                            if (resultLoading == 0) {
                                MainThreadPoster.getInstance().runOnMainThread(new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        listener.onSuccess();
                                    }
                                });
                            } else {
                                MainThreadPoster.getInstance().runOnMainThread(new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        String apiUrl = adData.getApiUrl();
                                        int[] ids = adData.getIds();
                                        String msg = StringDecoder.decode(new byte[]{}, 8);
                                        AdError adError = new AdError(402122, msg, apiUrl, ids);
                                        adError.setADID(adData.getAppPackage());
                                        listener.onFailure(adError);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // With no listener, the failure is only logged at info level together with
                        // the exception message.
                        if (listener != null) {
                            String apiUrl = adData.getApiUrl();
                            int[] ids = adData.getIds();
                            String msg = StringDecoder.decode(new byte[]{}, 203);
                            AdError adError = new AdError(402122, msg, apiUrl, ids);
                            adError.setADID(adData.getAppPackage());
                            MainThreadPoster.getInstance().runOnMainThread(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    listener.onFailure(adError);
                                }
                            });
                        } else {
                            String errorMsg = CryptoConfig.get(new byte[]{}, 126) + e.getMessage();
                            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 70), errorMsg);
                        }
                    }
                }
            });
        } else {
            if (listener != null) {
                MainThreadPoster.getInstance().runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        listener.onFailure(new AdError(402122, StringDecoder.decode(new byte[]{}, 144), null, null));
                    }
                });
            }
        }
    }


    /**
     * Builds a LightWebView, passes it the ad data and user agent through loadAd before loadUrl
     * starts, and then attaches the listener. The view is returned without being added to any
     * parent.
     */
    @SuppressLint({"JavascriptInterface"})
    public static CommonWebView createWebView(Context context,AdData adData, String url, String ua, ComponentsListener listener) {
        LightWebView adWebView = new LightWebView(context);
        adWebView.loadAd(adData,ua);
        adWebView.loadUrl(url);
        adWebView.setLightComponentsListener(listener);
        return adWebView;
    }


    /**
     * Looks up a view by a fixed tag inside parent and removes the first match; a null parent or
     * no match does nothing.
     */
    public static void removeTaggedView(ViewGroup parent) {
        if (parent != null) {
            View taggedView = parent.findViewWithTag(CryptoConfig.get(new byte[]{}, 38));
            if (taggedView != null) {
                parent.removeView(taggedView);
            }
        }

    }
}
