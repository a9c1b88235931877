package app.ads.splash.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.yysg.jgjdj.vivo.R;

import app.util.toast.DensityUtil2;
import sdk.ads.core.nativead.NativeAdContent;

/**
 * An icon ad: a small square image with the ad's title under it, its logo and a close button,
 * at the right edge of the screen.
 */
public class NativeAdView extends TemplateAdView {

    public NativeAdView(@NonNull Context context, NativeAdContent content) {
        super(context, content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.native_icon_view;
    }

    @Override
    protected float getMediaRatio() {
        // Square media: width equals height.
        return 1.0f;
    }

    @Override
    protected void addClickViews(View root) {
        // Only the media container opens the ad.
        childViews.add(mediaContainer);
    }

    @Override
    public boolean isReady() {
        // 90 dp wide, with height from the content, centred vertically at the right edge of a
        // FrameLayout parent. It is applied when readiness is asked and always reports ready.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DensityUtil2.dpToPx(getContext(), 90.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        return true;
    }
}
