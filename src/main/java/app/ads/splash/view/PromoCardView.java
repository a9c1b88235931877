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
 * An ad card embedded in the game's own screen: the ad's image, title, button, logo and a
 * close button, as wide as the host gives it.
 */
public class PromoCardView extends BaseNativeAdView {

    public RatioFrameLayout mediaContainer;
    public ImageView closeView;

    public PromoCardView(@NonNull Context context, NativeAdContent content) {
        super(context, content);
    }

    @Override
    public void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.native_card_view, this, false);
        addView(root);
        mediaContainer = root.findViewById(R.id.native_media);
        closeView = root.findViewById(R.id.native_close);
        TextView titleView = root.findViewById(R.id.native_title);
        TextView buttonView = root.findViewById(R.id.native_button);
        LinearLayout logoRow = root.findViewById(R.id.native_logo);

        titleView.setText(controller.getTitle());
        buttonView.setText(controller.getButtonText());
        mediaContainer.setRatio(1.6f);
        addSourceAndLogo(logoRow);
        bindDownloadButton(buttonView);

        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(root);
        builder.setTitleId(R.id.native_title);
        builder.setButtonId(R.id.native_button);
        builder.setContainerId(R.id.native_media);
        builder.setIconId(R.id.native_logo);
        adData = builder;
        childViews.add(root);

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
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return true;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        mediaContainer.addView(createCenterCropImage(getContext(), bitmap),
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
