/*
 * Drives a card shown with a reward video: bindAd takes an ad and its report values, bindViews
 * looks up named nodes of a virtual view tree, and the other methods fill those nodes and show or
 * hide them. bindAd may start loading the ad's image, which applyBlur turns into a blurred bitmap
 * kept in blurBitmap. showBlurBackground later uses that bitmap, or a cached or bundled one if it
 * is not ready. The video methods forward to the AdVideoView found in the tree and do nothing when
 * none was found. showBlurBackground reads the ad without a null check, so bindAd must come first.
 */
package com.vivo.mobilead.unified.base.view.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdAppDetail;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.lottie.interact.AdVideoView;
import com.vivo.mobilead.unified.base.lottie.interact.NativeTextView;
import com.vivo.mobilead.unified.base.lottie.interact.RatingView;
import com.vivo.mobilead.unified.base.view.rewardvideo.RewardVideoView;
import com.vivo.mobilead.util.BitmapUtil;
import com.vivo.mobilead.util.DeviceUtils;
import com.vivo.mobilead.util.DrawableLoader;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.imageload.loader.callback.ImageLoadCallback;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdCardController {

    private AdData adModel;
    private Context context;

    private ViewBase bottomView;
    private ViewBase backgroundView;
    private AdVideoView playerView;
    public NativeText clickText;

    private NativeText descText;
    private NativeImage imageView;

    private NativeTextView downloadView;
    private RatingView ratingView;
    private NativeText scoreText;
    private NativeText countText;
    private NativeImage iconImage;
    private ViewBase extraView;

    /**
     * Set only from the blur callback, and only while the context is not a finishing Activity;
     * until then it is null and showBlurBackground uses its fallbacks.
     */
    private Bitmap blurBitmap;

    /**
     * These values are kept from bindAd and handed unchanged to the player in startVideo.
     */
    private String reportKey;
    private int positionIndex;
    private BackUrlInfo backUrl;
    private int mode;
    private boolean vertical;
    private int requestEvent;

    public AdCardController(Context context) {
        this.context = context;
    }

    /**
     * Stores the ad and its report values, then may start loading an image; the blur result can
     * arrive after this returns, through the loader or blur callback.
     */
    public void bindAd(AdData adModel, String reportKey, BackUrlInfo backUrlInfo, int indexPosition, int mode) {
        this.adModel = adModel;
        this.adModel = adModel;
        this.backUrl = backUrlInfo;
        this.reportKey = reportKey;
        this.positionIndex = indexPosition;
        this.mode = mode;
        this.adModel.getChannel();

        loadIconIfNeeded();
    }

    private void loadIconIfNeeded() {
        // Only ads without a deep link get their image loaded and blurred; for the others
        // blurBitmap stays null.
        if (TextUtils.isEmpty(adModel.getDeepLink())) {
            loadIcon(adModel);
        }
    }

    /**
     * Each lookup is independent, and a missing or differently typed node leaves its field null;
     * every later method checks for null, so a template may omit any of these nodes.
     */
    public void bindViews(final RewardVideoView rewardView, ViewBase rootView) {
        if (rootView == null) {
            return;
        }

        bottomView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 126));
        backgroundView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 110));
        // These nodes are set to 0 here, but isBottomVisible only counts 1 as visible, so the
        // bottom area reads as not shown until showBlurBackground or showVideoView sets 1.
        if (bottomView != null) {
            bottomView.setVisibility(0);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(0);
        }


        ViewBase playerBase = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 1));
        if (playerBase instanceof AdVideoView) {
            playerView = (AdVideoView) playerBase;
        }

        ViewBase childContainer = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 227));
        if (childContainer != null) {
            ViewBase vc = childContainer.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 166));
            if (vc instanceof NativeText) {
                descText = (NativeText) vc;
            }

            vc = childContainer.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 33));
            if (vc instanceof NativeImage) {
                imageView = (NativeImage) vc;
            }

            vc = childContainer.findViewBaseByName(StringDecoder.decode(new byte[]{}, 113));
            if (vc != null) {
                // This node is hidden with 2, the value the hide methods use.
                vc.setVisibility(2);
            }
        }

        ViewBase tv = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 184));
        if (tv instanceof NativeText) {
            final NativeText clickView = (NativeText) tv;
            clickText = clickView;
            final View nv = clickView.getNativeView();
            if (nv != null) {
                nv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean clickable = (clickView.isClickable() || clickView.isClick2());
                        // Returning true on ACTION_DOWN is what makes Android deliver the rest of
                        // the gesture, including ACTION_UP, to this listener; a text that is not
                        // clickable returns false and never sees the up event.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            return clickable;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (clickable) {
                                if (rewardView != null) {
                                    // A release on a clickable text runs the reward view's back
                                    // action instead of an ordinary click; with no reward view the
                                    // event is still consumed.
                                    rewardView.onBackAction();
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }

            // A default label is set only when the template left the text empty.
            if (com.vivo.advv.TextUtils.isEmpty(clickView.getText())) {
                clickView.setText(StringDecoder.decode(new byte[]{}, 214));
            }
        }

        tv = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 176));
        if (tv instanceof NativeTextView) {
            downloadView = (NativeTextView) tv;

        }

        tv = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 139));
        if (tv instanceof RatingView) {
            ratingView = (RatingView) tv;
        }

        tv = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 157));
        if (tv instanceof NativeText) {
            scoreText = (NativeText) tv;
        }

        tv = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 126));
        if (tv instanceof NativeText) {
            countText = (NativeText) tv;
        }

        tv = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 15));
        if (tv instanceof NativeImage) {
            iconImage = (NativeImage) tv;
        }
        // extraView needs no type check because bindAdInfo only hides it.
        this.extraView = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 181));
    }

    /**
     * Fills the rating block from the ad's weight info, or hides the whole block when the ad has
     * none; score, count and icon are only filled when the template left them empty, so preset
     * template values win.
     */
    public void bindAdInfo(Context context) {
        if (adModel == null) {
            return;
        }

        float ratio = 5.0f;

        AdItem weightInfo = adModel.getWeightInfo();
        if (weightInfo != null) {
            // the rating is clamped to the range [4, 5]
            ratio = weightInfo.getRatio();
            // For example 3.2 becomes 4.0, 5.6 becomes 5.0 and 4.5 is kept, so the score text
            // reads "4.0", "5.0" or "4.5" through String.valueOf.
            if (ratio < 4.0f) {
                ratio = 4.0f;
            }
            if (ratio > 5.0f) {
                ratio = 5.0f;
            }
            if (ratingView != null) {
                ratingView.setRating(ratio);
            }
            if (scoreText != null && com.vivo.advv.TextUtils.isEmpty(scoreText.getText())) {
                scoreText.setText(String.valueOf(ratio));
            }
            if (countText != null && com.vivo.advv.TextUtils.isEmpty(countText.getText())) {
                String url = weightInfo.getUrl();
                if (!com.vivo.advv.TextUtils.isEmpty(url)) {
                    // The count text is the url value with a fixed suffix appended; an empty url
                    // leaves the text empty.
                    countText.setText(url + StringDecoder.decode(new byte[]{}, 41));
                }
            }
            if (iconImage != null && com.vivo.advv.TextUtils.isEmpty(iconImage.getSrc())) {
                // The icon falls back to a bundled drawable only when the template gave no image
                // source.
                Drawable d = DrawableLoader.loadDrawable(context, StringDecryptor.decrypt(new byte[]{}, 6));
                iconImage.setImageDrawable(d, true);
            }
        } else {
            if (ratingView != null) {
                ratingView.setVisibility(2);
            }
            if (scoreText != null) {
                scoreText.setVisibility(2);
            }
            if (extraView != null) {
                extraView.setVisibility(2);
            }
            if (countText != null) {
                countText.setVisibility(2);
            }
            if (iconImage != null) {
                iconImage.setVisibility(2);
            }
        }
    }

    /**
     * Needs bindAd first; before that the download view is bound to a null ad.
     */
    public void bindDownloadView() {
        if (downloadView != null) {
            downloadView.bindAd(adModel);
        }
    }

    /**
     * The image URL comes from the play info's app description. Only template types 2, 8 and 12
     * get an image; other types return without loading. With isManagerEnabled the image is fetched
     * asynchronously through ImageLoader, otherwise it is read from the disk cache at once, which
     * may give null; applyBlur ignores a null bitmap.
     */
    private void loadIcon(final AdData adData) {
        final int templateType = adData.getTemplateType();

        AdAppDetail weightInfo = adData.getPlayInfo();
        if (weightInfo == null) {
            return;
        }
        final String iconUrl = weightInfo.getAppDescription();
        if (templateType == 2 || templateType == 8 || templateType == 12) {
            if (adData.isManagerEnabled()) {
                ImageLoader.getInstance().load(iconUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        applyBlur(bitmap);
                    }
                });
            } else {
                final Bitmap bitmap = DiskCache.getInstance().getBitmap(iconUrl);
                applyBlur(bitmap);
            }
        }
    }

    /**
     * Runs on the caller's thread when loadIcon reads the disk cache, or from the image loader
     * callback; it blurs only when weight info exists with a nonzero priority and the orientation
     * check passes.
     */
    private void applyBlur(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (adModel.getWeightInfo() == null) {
                return;
            }

            if (adModel.getWeightInfo().getPriority() == 0) {
                return;
            }

            // only images whose orientation does not match the screen are blurred
            boolean apply = DeviceUtils.isLandscape(context) ?
                    bitmap.getWidth() <= bitmap.getHeight() :
                    bitmap.getWidth() >= bitmap.getHeight();

            // On a landscape screen a 720x1280 or 500x500 image is blurred, while a 1280x720 one
            // returns here without blurring.
            if (!apply) {
                return;
            }

            BitmapUtil.blurAsync(bitmap, 1f, 20, new BitmapUtil.BlurCallback() {
                @Override
                public void onSuccess(Bitmap blur) {
                    // A result that arrives after the Activity started finishing is dropped,
                    // leaving blurBitmap unchanged.
                    boolean finish = isFinishing(context);
                    if (!finish && blur != null && !blur.isRecycled()) {
                        blurBitmap = blur;
                    }
                }

                @Override
                public void onFailure() {
                    // A failure only logs, so showBlurBackground falls back to its other bitmaps.
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 153),
                            StringDecoder.decode(new byte[]{}, 115));
                }
            });

        }
    }

    /**
     * A context that is not an Activity counts as never finishing, so for it only the blur's own
     * null and recycled checks apply.
     */
    private boolean isFinishing(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    /**
     * A null bitmap hides the image node instead of clearing it; an empty description leaves the
     * node's existing text.
     */
    public void setImageAndDesc(String descString, Bitmap descBitmap) {
        if (descBitmap != null) {
            if (imageView != null) {
                imageView.setBitmap(descBitmap);
            }
        } else {
            if (imageView != null) {
                imageView.setVisibility(2);
            }
        }
        if (descText != null) {
            if (!TextUtils.isEmpty(descString)) {
                descText.setText(descString);
            }
        }

    }

    /**
     * Without a player node the callback is dropped, so call this after bindViews.
     */
    public void setVideoListener(WebCallback callback) {
        if (playerView != null) {
            playerView.setCallback(callback);
        }
    }

    /**
     * True only after showBlurBackground or showVideoView set the bottom area to 1 and hideEndView
     * has not since set it to 2.
     */
    public boolean isBottomVisible() {
        return bottomView != null && bottomView.getVisibility() == 1;
    }

    /**
     * Switches the card from video to image: bottom area and background shown, player hidden. The
     * image is, in order, the finished blur, the disk-cached copy of the same URL loadIcon used,
     * or a bundled bitmap; an empty URL skips the cache.
     */
    public void showBlurBackground() {
        if (bottomView != null) {
            bottomView.setVisibility(1);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(1);
        }
        if (playerView != null) {
            playerView.setVisibility(2);
        }

        AdAppDetail playInfo = adModel.getPlayInfo();
        String appDescription;
        if (playInfo == null) {
            appDescription = "";
        } else {
            appDescription = playInfo.getAppDescription();
        }

        Bitmap landscapeBlur;
        // A recycled blur counts as absent.
        if (blurBitmap == null || blurBitmap.isRecycled()) {

            landscapeBlur = TextUtils.isEmpty(appDescription) ?
                    null : DiskCache.getInstance().getBitmap(appDescription);
            if (landscapeBlur == null) {
                landscapeBlur = DrawableLoader.loadBitmap(context, StringDecryptor.decrypt(new byte[]{}, 13));
            }
        } else {
            landscapeBlur = blurBitmap;
        }

        // If all three sources give null, the background is left as it was.
        if (landscapeBlur != null) {
            Paint shaderPaint = null;
            // A bitmap whose shape does not match the screen is painted through a repeating
            // BitmapShader; on a landscape screen a 720x1280 bitmap gets the shader while a
            // 1280x720 one becomes a plain background image, and a square bitmap takes the shader
            // in both orientations.
            if (DeviceUtils.isLandscape(context)) {
                if (landscapeBlur.getHeight() >= landscapeBlur.getWidth()) {
                    shaderPaint = new Paint();
                    BitmapShader shader = new BitmapShader(landscapeBlur, Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT);
                    shaderPaint.setShader(shader);
                }
            } else {
                if (landscapeBlur.getHeight() <= landscapeBlur.getWidth()) {
                    shaderPaint = new Paint();
                    BitmapShader shader = new BitmapShader(landscapeBlur, Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT);
                    shaderPaint.setShader(shader);
                }
            }

            if (backgroundView != null) {
                if (shaderPaint != null) {
                    backgroundView.setShaderPaint(shaderPaint);
                } else {
                    backgroundView.setBackgroundImg(landscapeBlur);
                }
            }
        }
    }

    public void showClickText() {
        if (clickText != null) {
            clickText.setVisibility(1);
        }
    }

    /**
     * Hides the same clickText node that showClickText and showMainText show.
     */
    public void hideCloseButton() {
        if (clickText != null) {
            clickText.setVisibility(2);
        }
    }

    // a playable ad's end-card video plays over and over
    public void setPlayable(boolean playable) {
        setVideoLoop(playable);
    }

    // the screen's orientation and what brought the end card (1 a click, 2 the video's end), for its video
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setRequestEvent(int requestEvent) {
        this.requestEvent = requestEvent;
    }

    public void hideEndView() {
        if (bottomView != null) {
            bottomView.setVisibility(2);
        }
    }

    public void showMainText() {

        if (clickText != null) {
            clickText.setVisibility(1);
        }
    }

    public boolean isMainTextVisible() {
        return clickText != null && clickText.getVisibility() == 1;
    }

    /**
     * Does the reverse of showBlurBackground for the background and player; seeking to 0 before
     * replay restarts the video from its beginning each time it is shown.
     */
    public void showVideoView() {

        if (bottomView != null) {
            bottomView.setVisibility(1);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(2);
        }

        if (playerView != null) {
            playerView.setVisibility(1);
            playerView.seekTo(0);
            playerView.replay();
        }
    }

    public void pauseVideo() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    public void resumeVideo() {

        if (playerView != null) {
            playerView.resume();
        }
    }

    public void destroyVideo() {
        if (playerView != null) {
            playerView.destroy();
        }
    }

    /**
     * Passes the values stored by bindAd; before bindAd these are nulls and zeros.
     */
    public void startVideo() {

        if (playerView != null) {
            playerView.start(adModel, reportKey, backUrl, positionIndex, mode);
        }
    }

    public void setVideoProgress(int progress) {

        if (playerView != null) {
            playerView.setProgress(progress);
        }
    }

    /**
     * setPlayable routes here; without a player node the flag is lost, not stored.
     */
    public void setVideoLoop(boolean repeat) {
        if (playerView != null) {
            playerView.setLoop(repeat);
        }
    }

    /**
     * Sound and mute are forwarded as separate calls, and this class keeps no state tying them
     * together.
     */
    public void setVideoSound(boolean sound) {
        if (playerView != null) {
            playerView.setSound(sound);
        }
    }
    public void setVideoMute(boolean isMute) {
        if (playerView != null) {
            playerView.setMute(isMute);
        }
    }
}
