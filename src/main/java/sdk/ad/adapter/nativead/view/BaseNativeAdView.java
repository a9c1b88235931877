/*
 * An abstract Android view that renders one native ad from a NativeAdContent controller, using
 * state it inherits from BaseAdView (controller, currentAd, adData, childViews, isClosing).
 * onAdLoaded2 picks the content in a fixed order: the controller's media view, then a cached big
 * bitmap, then an image downloaded from getImageUrl. Each success sets isClosing, passes the
 * content to onViewAttached or onBitmapLoaded, and later binds the views through onStateChanged
 * before handing the view over in onAdError. Failures are reported through currentAd.report when
 * the entry has a native id, or through AdInfo.logAdEvent when the native id is -1. renderAd
 * repeats the binding and hand-over only once isClosing is true.
 */
package sdk.ad.adapter.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yysg.jgjdj.vivo.R;

import java.util.List;

import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import sdk.ads.core.nativead.AdController;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;
import app.util.toast.DensityUtil2;
import app.image.cache.BitmapLoader;
import analytics.model.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class BaseNativeAdView extends BaseAdView {

    public BaseNativeAdView(@NonNull Context context, NativeAdContent controller) {
        this(context, null, controller);
    }


    public BaseNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdContent controller) {
        this(context, attrs, 0, controller);
    }

    public BaseNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdContent controller) {
        super(context, attrs, defStyleAttr, controller);
        // A controller that is already ready is rendered straight from the constructor with a null
        // host, so onAdError later registers the view with the AdManager singleton instead of
        // adding it to a host.
        if (isReady()) {
            onAdLoaded2(null);
        }
    }

    /**
     * Appends to parent, in this order, a white 10sp source label (only when the source text is
     * non-empty) and then a logo 15dp high; if controller is null, nothing is added.
     */
    public void addSourceAndLogo(LinearLayout parent) {
        if (controller == null) {
            return;
        }
        if (!TextUtils.isEmpty(controller.getAdSource())) {
            TextView ads = new TextView(getContext());
            ads.setId(R.id.tv_source);
            ads.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 191)));
            ads.setText(controller.getAdSource());
            ads.setPadding(DensityUtil2.dpToPx(getContext(), 5.0F), 0, DensityUtil2.dpToPx(getContext(), 5.0F), 0);
            ads.setGravity(Gravity.CENTER);
            ads.setTextColor(Color.WHITE);
            ads.setTextSize(10);
            ads.setText(controller.getAdSource());
            LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            parent.addView(ads, lP);
        }
        LinearLayout.LayoutParams lP;
        int h = DensityUtil2.dpToPx(getContext(), 15.0F);
        int imageW;

        ImageView logoImage = new ImageView(getContext());
        if (controller.getAdLogo() != null) {
            // keep the logo's aspect ratio at the fixed height
            imageW = controller.getAdLogo().getWidth() * h / controller.getAdLogo().getHeight();
            logoImage.setImageBitmap(controller.getAdLogo());
        } else {
            // Without a logo bitmap, the bundled drawable is shown at a fixed 30dp width.
            imageW = DensityUtil2.dpToPx(getContext(), 30.0F);
            logoImage.setImageResource(R.drawable.fv8);
        }

        logoImage.setId(R.id.tko);
        lP = new LinearLayout.LayoutParams(imageW, DensityUtil2.dpToPx(getContext(), 15.0F));
        lP.leftMargin = DensityUtil2.dpToPx(getContext(), 10.0F);
        parent.addView(logoImage, lP);
    }


    /**
     * Returns the first non-empty URL in the image list; if the list is null, empty or holds only
     * empty strings, it falls back to the icon URL, and it returns null only when controller is
     * null.
     */
    public String getImageUrl() {
        if (controller != null) {
            List<String> imageList = controller.getImageList();
            if (imageList != null && imageList.size() > 0) {
                for (String url : imageList) {
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
            }
            return controller.getIconUrl();
        }
        return null;

    }


    /**
     * A null bitmap gives an image view with a solid background colour, so the slot still takes up
     * space.
     */
    public ImageView createCenterCropImage(Context context, Bitmap image) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(StringDecoder.decode(new byte[]{}, 162));
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            imageView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 25)));
        }
        return imageView;
    }

    /**
     * currentAd must be non-null; a stored value of -5 becomes 1000, while 0 or any positive value
     * is returned unchanged.
     */
    public int getTimeout(AdInfo currentAd) {
        int timeoutT = currentAd.getInt(StringDecoder.decode(new byte[]{}, 134));
        if (timeoutT < 0) {
            timeoutT = 1000;
        }
        return timeoutT;
    }


    public void loadImage(String url, BitmapLoader.LoadCallback callback) {
        BitmapLoader.getDefault().loadImageAsync(getContext(), url, callback);
    }


    /**
     * Restarts and resets currentAd; an entry with a native id asks for the next load unless any
     * of four config values matches its decoded marker (ignoring case), and an entry with native
     * id -1 logs AD_SHOW_ERROR instead.
     */
    @Override
    public void onAdError(AdHost host, String slot) {
        if (currentAd != null) {
            currentAd.startRequest();
            currentAd.resetState();
            if (currentAd.getNativeId() != -1) {
                if (!StringDecryptor.decrypt2(new byte[]{}, 90).equalsIgnoreCase(currentAd.getString(StringDecoder.decode(new byte[]{}, 148)))
                        && !StringDecryptor.decrypt2(new byte[]{}, 109).equalsIgnoreCase(currentAd.getString(StringDecoder.decode(new byte[]{}, 184)))
                        && !StringDecoder.decode(new byte[]{}, 82).equalsIgnoreCase(currentAd.getString(StringDecoder.decode(new byte[]{}, 238)))
                        && !StringDecoder.decode(new byte[]{}, 96).equalsIgnoreCase(currentAd.getString(StringDecoder.decode(new byte[]{}, 179)))
                ) {
                    currentAd.loadNext();
                }
            } else {
                AdInfo.logAdEvent(currentAd.getString(StringDecoder.decode(new byte[]{}, 192)), AdInfo.AdSlotKeys.AD_SHOW_ERROR, currentAd.getAdSlotId());
            }
        }
        // Any exception from adding or registering the view is logged, not rethrown, so the load
        // callbacks that call this method do not crash.
        try {
            if (host != null) {
                host.addADView(this, slot);
            } else {
                AdManager.getInstance().registerAdView(this, slot);
            }
        } catch (Exception e) {
            Logger.logError(StringDecryptor.decrypt2(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 147), e);
        }
    }

    @Override
    public void onAdLoaded2(AdHost host) {
        // A View can have only one parent, so a media view still attached elsewhere is detached
        // first; adding it again would throw IllegalStateException.
        View mediaView = controller.getMediaView();
        if (mediaView != null) {
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            // Setting the flag before rendering lets a later renderAd call bind and hand over this
            // view.
            isClosing = true;
            onViewAttached(mediaView);
        } else {
            final String imageUrl = getImageUrl();
            if (controller.getBigBitmap() != null) {
                isClosing = true;
                onBitmapLoaded(controller.getBigBitmap());
            } else {
                // With no media, no cached bitmap and no URL, the failure is only reported;
                // nothing is rendered and isClosing is not changed here.
                if (TextUtils.isEmpty(imageUrl)) {
                    // load ad failed;
                    if (currentAd.getNativeId() != -1) {
                        currentAd.report(StringDecryptor.decrypt2(new byte[]{}, 236), StringDecryptor.decrypt2(new byte[]{}, 19), "", "");
                    } else {
                        AdInfo.logAdEvent(currentAd.getString(StringDecoder.decode(new byte[]{}, 57)), AdInfo.AdSlotKeys.AD_LOAD_ERROR, currentAd.getAdSlotId());
                    }
                } else {
                    // The download finishes asynchronously, possibly after currentAd has been
                    // cleared, so each callback checks it before reporting.
                    loadImage(imageUrl, new BitmapLoader.LoadCallback() {
                        @Override
                        public void onError(String url, String error) {
                            if (currentAd == null) {
                                Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 111));
                                return;
                            }
                            if (currentAd.getNativeId() != -1) {
                                currentAd.report(StringDecoder.decode(new byte[]{}, 4), error, "", "");
                            } else {
                                AdInfo.logAdEvent(currentAd.getString(StringDecoder.decode(new byte[]{}, 69)), AdInfo.AdSlotKeys.AD_LOAD_ERROR, currentAd.getAdSlotId());
                            }
                        }

                        @Override
                        public void onBitmap(String url, Bitmap bitmap) {
                            if (currentAd == null) {
                                Logger.logInfo(StringDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 10));
                                return;
                            }
                            if (bitmap == null) {
                                currentAd.report(StringDecoder.decode(new byte[]{}, 63), StringDecryptor.decrypt2(new byte[]{}, 96), "", "");
                                return;
                            }
                            // A recycled bitmap cannot be drawn, so it is reported like a missing
                            // one instead of being shown.
                            if (bitmap.isRecycled()) {
                                currentAd.report(StringDecoder.decode(new byte[]{}, 254), StringDecryptor.decrypt2(new byte[]{}, 22), "", "");
                                return;
                            }
                            // Caching the bitmap in the controller makes a later onAdLoaded2 call
                            // take the getBigBitmap branch and skip the download.
                            controller.setBigBitmap(bitmap);
                            isClosing = true;
                            onBitmapLoaded(bitmap);
                            // After a download, the views are bound and the view is handed to the
                            // host captured from the enclosing onAdLoaded2 call.
                            if (adData != null) {
                                onStateChanged(adData.build());
                            }
                            onAdError(host, getAdUnitId());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void renderAd(AdHost host) {
        // Does nothing until some content path in onAdLoaded2 has set isClosing.
        if (isClosing) {
            if (adData != null) {
                onStateChanged(adData.build());
            }
            onAdError(host, getAdUnitId());
        }
    }

    @Override
    public void onStateChanged(ViewBinder viewBinder) {
        try {
            // Each registerView overload is attempted in its own try block, so a
            // ClassCastException from a non-FrameLayout params object or a non-ViewGroup view is
            // logged, and the other overload is still tried.
            controller.registerView(viewBinder, childViews, (FrameLayout.LayoutParams) viewBinder.getView().getLayoutParams());
        } catch (Exception e1) {
            Logger.logError(StringDecryptor.decrypt2(new byte[]{}, 181), StringDecoder.decode(new byte[]{}, 54), e1);
        }
        try {
            controller.registerView((ViewGroup) viewBinder.getView(), childViews, viewBinder.getView().getLayoutParams());
        } catch (Exception e2) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 141), StringDecryptor.decrypt2(new byte[]{}, 106), e2);
        }
    }

    /**
     * 绑定下载按钮监听，便于更新下载进度
     *
     * @param downloadButton 被绑定下载按钮
     */
    public void bindDownloadButton(final TextView downloadButton) {
        // A null button turns every callback into a no-op; progress shows a decoded prefix and
        // suffix around the percent, and a failed download restores the controller's button text
        // only when that text is non-empty.
        controller.setDownloadListener(new AdController.DownloadCallback() {
            @Override
            public void downloadActive(int percent) {
                if (downloadButton != null) {
                    downloadButton.setText(StringDecoder.decode(new byte[]{}, 20) + percent + StringDecoder.decode(new byte[]{}, 41));
                }
            }

            @Override
            public void downloadFailed(int percent, String filename) {
                if (downloadButton != null) {
                    if (!TextUtils.isEmpty(controller.getButtonText())) {
                        downloadButton.setText(controller.getButtonText());
                    }
                }
            }

            @Override
            public void downloadFinished() {
                if (downloadButton != null) {
                    downloadButton.setText(StringDecryptor.decrypt2(new byte[]{}, 70));
                }
            }

            @Override
            public void appInstalled() {
                if (downloadButton != null) {
                    downloadButton.setText(StringDecoder.decode(new byte[]{}, 140));
                }
            }
        });
    }
}
