/*
 * Builds on TemplateAdView by inflating native_message_view and giving its media a 1.6 to 1
 * container. The whole inflated root becomes the click area. isReady places the view as a
 * full-width band 90 dp tall at the bottom of a FrameLayout parent.
 */
package ads.sdk.adapter.nativead.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.yysg.jgjdj.vivo.R;

import app.ads.splash.view.TemplateAdView;
import app.util.toast.DensityUtil2;
import sdk.ads.core.nativead.NativeAdContent;

/**
 * A message (feed) ad: a strip at the bottom of the screen with the ad's image, title,
 * description, logo and close button.
 */
public class NativeMessageView extends TemplateAdView {

    public NativeMessageView(@NonNull Context context, NativeAdContent content) {
        super(context, content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.native_message_view;
    }

    @Override
    protected float getMediaRatio() {
        // Width over height: a 320 px wide container gets 200 px of height.
        return 1.6f;
    }

    @Override
    protected void addClickViews(View root) {
        // The entire root takes clicks, whereas the icon ad binds only its media container.
        childViews.add(root);
    }

    @Override
    public boolean isReady() {
        // Setting layout params is a side effect of the readiness check, which always answers
        // true; the gravity only takes effect inside a FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(getContext(), 90.0F));
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        return true;
    }
}
