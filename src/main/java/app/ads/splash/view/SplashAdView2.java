/*
 * A TemplateAdView that fills its FrameLayout parent and shows media in a 16:9 container. Only the
 * media and the button open the ad. The loaded bitmap is shown whole rather than cropped.
 */
package app.ads.splash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.yysg.jgjdj.vivo.R;

import sdk.ads.core.nativead.NativeAdContent;

/**
 * A plaque ad over the whole screen: a dimmed backdrop and a centred card with the ad's image,
 * title, description, button, logo and close button.
 */
public class SplashAdView2 extends TemplateAdView {

    public SplashAdView2(@NonNull Context context, NativeAdContent content) {
        super(context, content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.native_plaque_view;
    }

    @Override
    protected float getMediaRatio() {
        // 16 divided by 9, the usual wide-screen ratio.
        return 1.7777778f;
    }

    @Override
    protected void addClickViews(View root) {
        childViews.add(mediaContainer);
        // Taps elsewhere on the card, such as on the title, do not open the ad.
        childViews.add(buttonView);
    }

    @Override
    public boolean isReady() {
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // The factory's image gets its scale type replaced by FIT_CENTER, which scales the whole
        // bitmap to fit inside the container and leaves empty bands when the ratios differ.
        ImageView image = createCenterCropImage(getContext(), bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        onViewAttached(image);
    }
}
