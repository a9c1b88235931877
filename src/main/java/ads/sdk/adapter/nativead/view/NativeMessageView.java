package ads.sdk.adapter.nativead.view;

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
 * A message (feed) ad: a strip at the bottom of the screen with the ad's image, title,
 * description, logo and close button.
 */
public class NativeMessageView extends BaseNativeAdView {

    public RatioFrameLayout mediaContainer;
    public ImageView closeView;

    public NativeMessageView(@NonNull Context context, NativeAdContent content) {
        super(context, content);
    }

    @Override
    public void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.native_message_view, this, false);
        addView(root);
        mediaContainer = root.findViewById(R.id.native_media);
        closeView = root.findViewById(R.id.native_close);
        TextView titleView = root.findViewById(R.id.native_title);
        TextView descView = root.findViewById(R.id.native_desc);
        LinearLayout logoRow = root.findViewById(R.id.native_logo);

        titleView.setText(controller.getTitle());
        descView.setText(controller.getDesc());
        mediaContainer.setRatio(1.6f);
        addSourceAndLogo(logoRow);

        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(root);
        builder.setTitleId(R.id.native_title);
        builder.setDescId(R.id.native_desc);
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
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(getContext(), 90.0F));
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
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
