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
 * A native ad laid out from one layout: the views it holds of native_media, native_close,
 * native_title, native_desc, native_button and native_logo are filled with the ad's data and bound;
 * the close button closes the ad, and the image or media view goes into the media container.
 */
public abstract class TemplateAdView extends BaseNativeAdView {

    public RatioFrameLayout mediaContainer;
    public ImageView closeView;
    protected TextView buttonView;

    public TemplateAdView(@NonNull Context context, NativeAdContent content) {
        super(context, content);
    }

    /** The layout the ad is shown in. */
    protected abstract int getLayoutId();

    /** The media container's width to height. */
    protected abstract float getMediaRatio();

    /** The views a click on which opens the ad. */
    protected abstract void addClickViews(View root);

    @Override
    public void initViews() {
        // The view is inflated with this as parent, for its layout params, but not attached; it is
        // added once on the next line.
        View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(root);
        // native_media, native_close, native_title and native_logo are used without null checks,
        // so every layout must have them. native_desc and native_button are optional.
        mediaContainer = root.findViewById(R.id.native_media);
        closeView = root.findViewById(R.id.native_close);
        TextView titleView = root.findViewById(R.id.native_title);
        TextView descView = root.findViewById(R.id.native_desc);
        buttonView = root.findViewById(R.id.native_button);
        LinearLayout logoRow = root.findViewById(R.id.native_logo);

        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(root);
        titleView.setText(controller.getTitle());
        builder.setTitleId(R.id.native_title);
        // The binder gets an id only for the optional views the layout has.
        if (descView != null) {
            descView.setText(controller.getDesc());
            builder.setDescId(R.id.native_desc);
        }
        if (buttonView != null) {
            buttonView.setText(controller.getButtonText());
            bindDownloadButton(buttonView);
            builder.setButtonId(R.id.native_button);
        }
        // The media container's height follows from its width and this ratio.
        mediaContainer.setRatio(getMediaRatio());
        addSourceAndLogo(logoRow);
        builder.setContainerId(R.id.native_media);
        builder.setIconId(R.id.native_logo);
        adData = builder;
        // Runs after mediaContainer and buttonView are set, because subclasses add them here.
        addClickViews(root);

        // A tap on the close button is handled as onExpose.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpose();
            }
        });
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // By default the image is centre-cropped; SplashAdView2 shows it whole instead.
        onViewAttached(createCenterCropImage(getContext(), bitmap));
    }

    @Override
    public void onViewAttached(View view) {
        // Fills the media container, whose size comes from the ratio set in initViews.
        mediaContainer.addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getAdUnitId() {
        // currentAd must be set before this is called.
        return currentAd.getPlacement();
    }
}
