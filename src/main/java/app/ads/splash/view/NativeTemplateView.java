/*
 * Renders a native ad template. initViews inflates a content layout holding a ratio-sized image
 * container and a second layout with title, description, button and image views, fills their text
 * from the controller, and records view ids on a ViewBinder builder. When the ad image arrives,
 * onBitmapLoaded shows it in the image view and stacks a cropped background, an overlay drawable
 * and a centred copy of the image in the container. onViewAttached adds a supplied view to the
 * same container and loads the icon url with Glide. The background bitmap stays in a field until
 * onExpose recycles it.
 */
package app.ads.splash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.layout.RatioFrameLayout;
import com.yysg.jgjdj.vivo.R;

import app.image.cache.BitmapLoader;
import analytics.model.Logger;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;
import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeTemplateView extends BaseNativeAdView {

    private static final String TAG = NativeTemplateView.class.getSimpleName();
    /**
     * Container with id rby from the content layout; children are added in call order, so later
     * views draw above earlier ones.
     */
    private RatioFrameLayout imageContainer;
    private RelativeLayout rootLayout;
    private View contentView;
    private View.OnClickListener clickListener;
    private ImageView adLogo;
    /**
     * Image view from the second layout; it shows the ad bitmap and later the Glide-loaded icon.
     */
    private ImageView mainImage;
    /**
     * Holds the RGB_565 copy made in onBitmapLoaded, or the bitmap from the url load, until
     * onExpose recycles it and sets it to null.
     */
    private Bitmap backgroundBitmap;

    public NativeTemplateView(@NonNull Context context, NativeAdContent contentController) {
        super(context, contentController);
    }

    // Fills the container with a cropped background plus overlay; without a bitmap the image url is loaded instead.
    private void setupBackground(RatioFrameLayout imageContainer, Bitmap backgroundBitmap) {
        // The url branch below runs only when the passed bitmap is null.
        if (backgroundBitmap != null) {
            int originalWidth = backgroundBitmap.getWidth();
            int originalHeight = backgroundBitmap.getHeight();
            ImageView backgroundImageView = createCenterCropImage(getContext(), backgroundBitmap);
            backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );
            // Added first so the overlay and the main image stack above it.
            imageContainer.addView(backgroundImageView, bgParams);

            ImageView decoeration = new ImageView(getContext());
            decoeration.setScaleType(ImageView.ScaleType.FIT_XY);
            // The overlay is stretched with FIT_XY over the whole container, whatever the
            // drawable's own aspect ratio.
            decoeration.setImageResource(R.drawable.xqm);

            FrameLayout.LayoutParams bgParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );

            imageContainer.addView(decoeration, bgParams2);
        } else {
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Starts empty and is filled only when the asynchronous load succeeds.
                ImageView backgroundImageView = createCenterCropImage(getContext(), null);

                FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                );
                centerParams.gravity = Gravity.CENTER;
                imageContainer.addView(backgroundImageView, centerParams);

                ImageView decoeration = new ImageView(getContext());
                decoeration.setScaleType(ImageView.ScaleType.FIT_XY);
                decoeration.setImageResource(R.drawable.xqm);
                FrameLayout.LayoutParams bgParams2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                );

                imageContainer.addView(decoeration, bgParams2);
                loadImage(imageUrl, new BitmapLoader.LoadCallback() {
                    @Override
                    public void onBitmap(String url, Bitmap bitmap) {
                        // If currentAd is null by the time the load finishes, the result is
                        // dropped and no view is changed.
                        if (currentAd == null) {
                            Logger.logInfo(StringDecryptor.decode(new byte[]{}, 138),
                                    StringDecoder.decode(new byte[]{}, 173));
                            return;
                        }
                        // A null bitmap leaves the empty image view in place and paints a solid
                        // colour behind it instead.
                        if (bitmap == null) {
                            Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 146));
                            imageContainer.setBackgroundColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 201)));
                            return;
                        }

                        Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 75));
                        // Kept in the field so onExpose can recycle it as well.
                        NativeTemplateView.this.backgroundBitmap = bitmap;
                        backgroundImageView.setImageBitmap(NativeTemplateView.this.backgroundBitmap);
                    }

                    @Override
                    public void onError(String url, String error) {
                        if (currentAd == null) {
                            Logger.logInfo(StringDecoder.decode(new byte[]{}, 31),
                                    StringDecryptor.decode(new byte[]{}, 190));
                            return;
                        }
                        Logger.logDebug(TAG, StringDecryptor.decode(new byte[]{}, 158) + error);
                        imageContainer.setBackgroundColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 77)));
                    }
                });
            } else {
                // With neither a bitmap nor an image url, the container gets only a solid colour.
                imageContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 179)));
            }
        }
        
        Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 69));
    }


    @Override
    public void onExpose() {
        // currentAd is dereferenced here, so it must be set before exposure is reported.
        Logger.logInfo(TAG, StringDecryptor.decode(new byte[]{}, 238) + currentAd.getAdId());
        super.onExpose();
        // The background copy is released only after the base exposure handling; the null
        // assignment keeps a second call from recycling it again.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap image) {

        ImageView mainImageView = new ImageView(getContext());
        mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainImageView.setImageBitmap(image);
        mainImageView.setId(R.id.mol);

        mainImage.setImageBitmap(image);

        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();


        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        mainParams.gravity = Gravity.CENTER;

        // Small images keep their pixel size instead of filling the container: a 120x200 bitmap
        // gets 120x200 params centred in the container, while a 300x300 one fills it and is scaled
        // by FIT_CENTER.
        if(originalWidth < 150f ||
            originalHeight < 150f) {
            mainParams.width = originalWidth;
            mainParams.height = originalHeight;
        }

        // The background uses a separate mutable RGB_565 copy, so recycling it in onExpose leaves
        // the bitmap passed in untouched.
        backgroundBitmap = image.copy(Bitmap.Config.RGB_565, true);
        // Background and overlay go in before the main image so the image is drawn on top.
        setupBackground(imageContainer, backgroundBitmap);
        imageContainer.addView(mainImageView, mainParams);
    }

    @Override
    public void onViewAttached(View mainView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );

        // The attached view fills the container and sits above everything added earlier.
        imageContainer.addView(mainView, layoutParams);

        // Glide replaces whatever mainImage shows once the icon loads; with no icon url, mainImage
        // keeps its current content.
        if(!TextUtils.isEmpty(controller.getIconUrl())) {

            Glide.with(mainView.getContext())
                .load(controller.getIconUrl())
                .into(mainImage);
        }
    }

    @Override
    public String getAdUnitId() {
        // A fixed id, decoded anew on each call.
        return StringDecoder.decode(new byte[]{}, 238);
    }


    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public void initViews() {

        // Inflated without a parent; it is added to this view at full size at the end of the
        // method.
        contentView = inflate(getContext(), R.layout.lvn, null);
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(contentView);
        builder.setContainerId(R.id.rby);
        // adData is the builder itself, so the ids set below land on it directly.
        adData = builder;

        imageContainer = (RatioFrameLayout) contentView.findViewById(R.id.rby);
        adLogo = contentView.findViewById(R.id.ad_logo);

        rootLayout = (RelativeLayout) View.inflate(getContext(), R.layout.o34, null);
        TextView titleView = rootLayout.findViewById(R.id.tv_tittle);
        mainImage = rootLayout.findViewById(R.id.v1j);
        // The ids recorded here belong to the second layout, while the builder's root view is
        // contentView.
        adData.setTitleId(R.id.tv_tittle);

        TextView descView = rootLayout.findViewById(R.id.tv_desc);
        adData.setDescId(R.id.tv_desc);
        TextView btnView = rootLayout.findViewById(R.id.tv_btn);

        adData.setButtonId(R.id.tv_btn);
        // Sets the same container id a second time; the later call wins.
        adData.setContainerId(R.id.rby);

        titleView.setText(controller.getTitle());
        descView.setText(controller.getDesc());
        btnView.setText(controller.getButtonText());

        // Title, description and button are appended to childViews in that order.
        childViews.add(titleView);
        childViews.add(descView);
        childViews.add(btnView);

        // With no logo from the controller, the logo view keeps whatever the layout gives it.
        if(controller.getAdLogo() != null) {
            adLogo.setImageBitmap(controller.getAdLogo());
        }

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(contentView, layoutParams);
    }


    @Override
    public boolean isReady() {
        // Always reports ready, with no check that any image has loaded.
        return true;
    }
}
