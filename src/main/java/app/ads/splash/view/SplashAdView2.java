package app.ads.splash.view;

import android.content.Context;
import android.graphics.Bitmap;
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

import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;

/**
 * A plaque ad over the whole screen: a dimmed backdrop and a centred card with the ad's image,
 * title, description, button, logo and close button.
 */
public class SplashAdView2 extends BaseNativeAdView {

    public RatioFrameLayout mediaContainer;
    public ImageView closeView;

    public SplashAdView2(@NonNull Context context, NativeAdContent content) {
        super(context, content);
    }

    @Override
    public void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.native_plaque_view, this, false);
        addView(root);
        mediaContainer = root.findViewById(R.id.native_media);
        closeView = root.findViewById(R.id.native_close);
        TextView titleView = root.findViewById(R.id.native_title);
        TextView descView = root.findViewById(R.id.native_desc);
        TextView buttonView = root.findViewById(R.id.native_button);
        LinearLayout logoRow = root.findViewById(R.id.native_logo);

        titleView.setText(controller.getTitle());
        descView.setText(controller.getDesc());
        buttonView.setText(controller.getButtonText());
        mediaContainer.setRatio(1.7777778f);
        addSourceAndLogo(logoRow);
        bindDownloadButton(buttonView);

        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(root);
        builder.setTitleId(R.id.native_title);
        builder.setDescId(R.id.native_desc);
        builder.setButtonId(R.id.native_button);
        builder.setContainerId(R.id.native_media);
        builder.setIconId(R.id.native_logo);
        adData = builder;
        childViews.add(mediaContainer);
        childViews.add(buttonView);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpose();
            }
        });
    }

    @Override
    public boolean isReady() {
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ImageView image = createCenterCropImage(getContext(), bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mediaContainer.addView(image,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onViewAttached(View view) {
        mediaContainer.addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getAdUnitId() {
        return currentAd.getPlacement();
    }
}
