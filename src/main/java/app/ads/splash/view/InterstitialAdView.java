/*
 * Builds a native ad panel docked at the bottom of its parent. initViews inflates the layout,
 * registers its view ids with a ViewBinder, sizes the media area to 16:9 and fills the title,
 * description and button text from the controller. When the platform attaches its ad view
 * (onViewAttached) or delivers a bitmap (onBitmapLoaded), setupBackground first stacks a
 * background image and an overlay inside mediaView, then the ad content is added on top and
 * source/logo go into buttonContainer. The shared blurredBitmap field is assigned by
 * onBitmapLoaded or the async image callback and recycled in onExpose, which the close icon also
 * triggers.
 */
package app.ads.splash.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import androidx.annotation.NonNull;

import com.layout.RatioFrameLayout;
import com.yysg.jgjdj.vivo.R;

import app.util.toast.DensityUtil2;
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
 * Native ad view laid out as a bottom panel with a 16:9 media area, title,
 * description and call-to-action button.
 */
public class InterstitialAdView extends BaseNativeAdView {
    static {
        // Runs once when the class is loaded; the decoded result is discarded.
        StringDecoder.decode(new byte[]{}, 103);
    }

    /**
     * Static, so every instance shares it: it sets this view's own height in isReady and, through
     * the 16:9 rule, the media width in initViews.
     */
    public static int baseHeightDp = 100; // Base height in dp

    public ViewGroup contentLayout;
    public RelativeLayout rootLayout;
    public RatioFrameLayout mediaView;
    public TextView ctaTextView;

    public LinearLayout buttonContainer;

    /**
     * Holds whichever bitmap was assigned last, either by onBitmapLoaded or by the image load
     * callback in setupBackground.
     */
    public Bitmap blurredBitmap; // Background bitmap, recycled in onExpose()

    public InterstitialAdView(@NonNull Context context, NativeAdContent adData) {
        super(context, adData);
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so any layout params on the XML root are not applied; the
        // explicit params below decide the size.
        contentLayout = (ViewGroup) inflater.inflate(R.layout.qnl, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the panel to the bottom of this FrameLayout, whose own height is set in isReady.
        params.gravity = Gravity.BOTTOM;
        addView(contentLayout, params);

        rootLayout = findViewById(R.id.nay);
        ctaTextView = findViewById(R.id.w5h);
        TextView titleTextView = findViewById(R.id.title_text);
        TextView descTextView = findViewById(R.id.qnc);
        mediaView = findViewById(R.id.f30);
        ImageView closeIconView = findViewById(R.id.close_view);

        // Create button container dynamically (qfy)
        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The id is set before the view is added and before the binder names R.id.qfy as the icon
        // id.
        buttonContainer.setId(R.id.qfy);

        // Add button container to root layout (at bottom right)
        RelativeLayout.LayoutParams buttonContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // aligned to the right
        buttonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // aligned to the bottom
        rootLayout.addView(buttonContainer, buttonContainerParams);

        ViewBinder.ViewBinderBuilder viewBinder = new ViewBinder.ViewBinderBuilder(contentLayout);
        viewBinder.setButtonId(R.id.w5h);
        viewBinder.setContainerId(R.id.f30);
        viewBinder.setIconId(R.id.qfy);
        viewBinder.setTitleId(R.id.title_text);
        viewBinder.setDescId(R.id.qnc);
        // The finished builder is stored in the inherited adData field.
        this.adData = viewBinder;

        // Set MediaView width for 16:9 aspect ratio based on base height
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        // Width is derived from the shared base height with integer math, e.g. 100dp at density 2
        // gives 200px, so 200 * 16 / 9 = 355px (3200 / 9 truncated).
        layoutParams.width = DensityUtil2.dp2px(getContext(), baseHeightDp) * 16 / 9;
        mediaView.setLayoutParams(layoutParams);

        // Only these four views go into the inherited childViews list; the description and close
        // icon are left out.
        childViews.add(rootLayout);
        childViews.add(mediaView);
        childViews.add(ctaTextView);
        childViews.add(titleTextView);

        String desc = "";
        if (!TextUtils.isEmpty(controller.getDesc())) {
            desc = controller.getDesc();
        }
        // A null or empty description hides the view with INVISIBLE, so it still keeps its space
        // in the layout.
        if (!TextUtils.isEmpty(desc)) {
            descTextView.setText(desc);
        } else {
            descTextView.setVisibility(View.INVISIBLE);
        }

        String buttonText = controller.getButtonText();
        if (!TextUtils.isEmpty(buttonText)) {
            ctaTextView.setText(buttonText);
        } else {
            // A missing button text falls back to a decoded default label.
            ctaTextView.setText(StringDecryptor.decode(new byte[]{}, 60));
        }

        // The same fallback rule applies to the title, using another decoded label.
        String title = !TextUtils.isEmpty(controller.getTitle())
                ? controller.getTitle()
                : StringDecryptor.decode(new byte[]{}, 156);
        titleTextView.setText(title);

        // Consume clicks on the ad view itself
        setOnClickListener(v -> {
        });

        // Close button releases the ad view
        closeIconView.setOnClickListener(v -> {
            // Closing only runs onExpose, which recycles the background bitmap; this method does
            // not remove the view.
            onExpose();
        });

        // Called after the button text is set, so later download callbacks overwrite that text.
        bindDownloadButton(ctaTextView);
    }

    @Override
    public boolean isReady() {
        // Match parent width, base height in dp
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil2.dp2px(getContext(), baseHeightDp));
        // Fixes this view's height to baseHeightDp in pixels; readiness is always reported as
        // true.
        setLayoutParams(params);

        return true;
    }

    @Override
    public void onViewAttached(View adView) {
        // Ad view fills the MediaView
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // A null big bitmap makes setupBackground take the URL-loading path instead.
        Bitmap bt_bg = controller.getBigBitmap();
        setupBackground(mediaView, bt_bg);
        // Added after the background layers, so the FrameLayout draws the ad view above them.
        mediaView.addView(adView, adParams);
        addSourceAndLogo(buttonContainer);
    }

    /**
     * Setup background for MediaView
     * If bitmap is provided, use it directly (centerCrop) with the xqm overlay
     * Otherwise, load it from the ad's image URL, falling back to a solid colour
     */
    public final void setupBackground(FrameLayout targetView, Bitmap bt_bg) {

        // If bitmap is provided, use directly
        if (bt_bg != null) {
            // Both layers fill the target, and the overlay is added second so it draws above the
            // image.
            ImageView imageView = createCenterCropImage(getContext(), bt_bg);
            FrameLayout.LayoutParams blurParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            targetView.addView(imageView, blurParams);
            // Overlay layer above the background image
            ImageView imageView2 = new ImageView(getContext());
            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView2.setImageResource(R.drawable.xqm);
            FrameLayout.LayoutParams grandParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            targetView.addView(imageView2, grandParams);
        } else {
            // Fetch image URL and load the background
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // A placeholder image with no bitmap; the load callback fills it in later, while
                // the overlay is already in place above it.
                ImageView imageView = createCenterCropImage(getContext(), null);
                FrameLayout.LayoutParams blurParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                targetView.addView(imageView, blurParams);

                // Overlay layer above the background image
                ImageView imageView2 = new ImageView(getContext());
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView2.setImageResource(R.drawable.xqm);
                FrameLayout.LayoutParams grandParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                targetView.addView(imageView2, grandParams);

                // Fetch bitmap and set it as background
                loadImage(imageUrl, new BitmapLoader.LoadCallback() {
                    @Override
                    public void onBitmap(String url, Bitmap bitmap) {
                        // A null currentAd means the ad is no longer shown, so the callback logs
                        // and leaves the views alone.
                        if (currentAd == null) {
                            Logger.logInfo(StringDecoder.decode(new byte[]{}, 49),
                                    StringDecryptor.decode(new byte[]{}, 142));
                            return;
                        }

                        if (bitmap == null) {
                            Logger.logDebug(StringDecoder.decode(new byte[]{}, 135),
                                    StringDecoder.decode(new byte[]{}, 242));
                            // A null bitmap from the loader leaves the placeholder empty and falls
                            // back to a solid colour.
                            targetView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 159)));
                            return;
                        }

                        Logger.logDebug(StringDecryptor.decode(new byte[]{}, 116),
                                StringDecoder.decode(new byte[]{}, 110));

                        // Stored so onExpose can recycle the loaded bitmap.
                        blurredBitmap = bitmap;
                        imageView.setImageBitmap(blurredBitmap);
                    }

                    @Override
                    public void onError(String url, String error) {
                        if (currentAd == null) {
                            Logger.logInfo(StringDecoder.decode(new byte[]{}, 176),
                                    StringDecryptor.decode(new byte[]{}, 181));
                            return;
                        }

                        Logger.logDebug(StringDecryptor.decode(new byte[]{}, 97),
                                StringDecryptor.decode(new byte[]{}, 219) + error);
                        // A load error also ends in a solid colour, and the error text is appended
                        // to the log message.
                        targetView.setBackgroundColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 223)));
                    }
                });
            } else {
                // No image URL, use a solid background colour
                targetView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 179)));
            }
        }
        // Logged on every path, including before the async load has finished.
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 156), StringDecoder.decode(new byte[]{}, 17));
    }

    /**
     * Shows an image ad centered in the MediaView, above a background made from a copy of the same bitmap.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); // Center the image, maintain aspect ratio
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.mol);

        // Get image dimensions
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // MediaView layout params: fill parent and center image
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER; // Center the image in MediaView

        // Small square images (below 150px) keep their original size
        if (imageWidth == imageHeight && (imageWidth < 150 || imageHeight < 150)) {
            imageParams.width = imageWidth;
            imageParams.height = imageHeight;
        }

        // Background uses a mutable RGB_565 copy of the same bitmap
        Bitmap blurredBitmapTemp = bitmap.copy(Bitmap.Config.RGB_565, true);
        this.blurredBitmap = blurredBitmapTemp;

        // The background is built before the image is added, so the image draws on top.
        setupBackground(mediaView, blurredBitmapTemp);

        // Add image to MediaView above the background
        mediaView.addView(imageView, imageParams);
        addSourceAndLogo(buttonContainer);
    }

    @Override
    public String getAdUnitId() {
        // The ad unit id is a decoded constant.
        return StringDecoder.decode(new byte[]{}, 134);
    }

    @Override
    public void bindDownloadButton(TextView buttonView) {
        // Each status callback leaves the button untouched when the controller has no button text,
        // so the fallback label from initViews stays; progress updates are ignored.
        controller.setDownloadListener(new AdController.DownloadCallback() {
            @Override
            public void downloadActive(int progress) {
            }

            @Override
            public void downloadFailed(int i, String str) {
                if (TextUtils.isEmpty(controller.getButtonText())) {
                    return;
                }
                if (buttonView != null) {
                    // A failed download restores the controller's own button text.
                    buttonView.setText(controller.getButtonText());
                }
            }

            @Override
            public void downloadFinished() {
                if (TextUtils.isEmpty(controller.getButtonText())) {
                    return;
                }
                if (buttonView != null) {
                    // A finished download shows a decoded label.
                    buttonView.setText(StringDecryptor.decode(new byte[]{}, 74));
                }
            }

            @Override
            public void appInstalled() {
                if (TextUtils.isEmpty(controller.getButtonText())) {
                    return;
                }
                if (buttonView != null) {
                    // An installed app shows another decoded label.
                    buttonView.setText(StringDecryptor.decode(new byte[]{}, 41));
                }
            }
        });
    }

    @Override
    public void onAdError(AdHost platform, String error) {
        super.onAdError(platform, error);
        // Start the button's shake animation
        AnimatorSet animatorSet = new AnimatorSet();
        animator = animatorSet;
        // The animated property is named by a decoded string; the keyframes swing between +15 and
        // -15 three times, which is 12 steps of about 83 ms in each one-second cycle.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(ctaTextView,
                StringDecoder.decode(new byte[]{}, 207),
                0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f);
        // Repeats forever; the set is kept in the inherited animator field.
        shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Setting the duration on the set applies it to the shake animation as well.
        animatorSet.setDuration(1000);
        animatorSet.play(shakeAnimator);
        animatorSet.start();
    }

    @Override
    public void onExpose() {
        super.onExpose();
        // Recycle and release the background bitmap
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }
}
