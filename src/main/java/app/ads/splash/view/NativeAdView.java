package app.ads.splash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.layout.RatioFrameLayout;
import com.yysg.jgjdj.vivo.R;

import app.util.toast.DensityUtil2;
import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;

/**
 * An icon ad: a small square image with the ad's title under it, its logo and a close button,
 * at the right edge of the screen.
 */
public class NativeAdView extends BaseNativeAdView {

    public RatioFrameLayout iconContainer;
    public ImageView closeView;

    public NativeAdView(@NonNull Context context, NativeAdContent content) {
        super(context, content);
    }

    @Override
    public void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.native_icon_view, this, false);
        addView(root);
        iconContainer = root.findViewById(R.id.native_media);
        closeView = root.findViewById(R.id.native_close);
        TextView titleView = root.findViewById(R.id.native_title);
        LinearLayout logoRow = root.findViewById(R.id.native_logo);

        titleView.setText(controller.getTitle());
        iconContainer.setRatio(1.0f);
        addSourceAndLogo(logoRow);

        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(root);
        builder.setTitleId(R.id.native_title);
        builder.setContainerId(R.id.native_media);
        builder.setIconId(R.id.native_logo);
        adData = builder;
        childViews.add(iconContainer);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpose();
            }
        });
    }

    @Override
    public boolean isReady() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DensityUtil2.dpToPx(getContext(), 90.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        return true;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        iconContainer.addView(createCenterCropImage(getContext(), bitmap),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onViewAttached(View view) {
        iconContainer.addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getAdUnitId() {
        return currentAd.getPlacement();
    }
}
