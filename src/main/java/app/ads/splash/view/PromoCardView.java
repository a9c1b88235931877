package app.ads.splash.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.yysg.jgjdj.vivo.R;

import sdk.ads.core.nativead.NativeAdContent;

/**
 * An ad card embedded in the game's own screen: the ad's image, title, button, logo and a
 * close button, as wide as the host gives it.
 */
public class PromoCardView extends TemplateAdView {

    public PromoCardView(@NonNull Context context, NativeAdContent content) {
        super(context, content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.native_card_view;
    }

    @Override
    protected float getMediaRatio() {
        return 1.6f;
    }

    @Override
    protected void addClickViews(View root) {
        // The whole card opens the ad.
        childViews.add(root);
    }

    @Override
    public boolean isReady() {
        // As wide as the parent and as tall as the content. The card always reports ready.
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return true;
    }
}
