/*
 * A banner-style native ad view that inflates its own layout and sizes itself at 6:1 from the
 * template type. It widens a container taken from AdManager when the banner is wider. initViews
 * builds the views and the ViewBinder builder, isReady then sets the sizes and saves the
 * container's old width, and onExpose, also fired by the close button, restores that width before
 * the base handling. onViewAttached and onBitmapLoaded put ad content into adContainer.
 */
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

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.layout.RatioFrameLayout;
import com.yysg.jgjdj.vivo.R;

import ad.adapter.base.AdManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util.toast.DensityUtil2;
import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;

public class NativeBannerView extends BaseNativeAdView{
    @Override
    public String getAdUnitId() {
        return StringDecoder.decode(new byte[] {},43);
    }

    public RatioFrameLayout adContainer;
    public ImageView gifImage;
    public ImageView close;
    /**
     * Zero means isReady did not widen the container, so onExpose leaves it alone.
     */
    public int originalWidth;
    public View root;
    public NativeBannerView(@NonNull Context context, NativeAdContent adAdapter) {
        super(context, adAdapter);
    }

    @Override
    public void onExpose() {

        ViewGroup parent = AdManager.getInstance().getContainer(StringDecryptor.decrypt(new byte[] {},246));

        // 恢复容器被放大之前的宽度
        if(null != parent && originalWidth != 0) {
            // originalWidth is never reset, so each later exposure writes the same saved width
            // again.
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            layoutParams.width = originalWidth;
            parent.setLayoutParams(layoutParams);
        }

        super.onExpose();
    }

    @Override
    public void onBitmapLoaded(Bitmap srcBitmap) {
        // A new ImageView is added on every call, so several loaded bitmaps stack up in
        // adContainer.
        ImageView imageView = new ImageView(getContext());

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(srcBitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        adContainer.addView(imageView,params);
    }

    @Override
    public void onViewAttached(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.addView(view, layoutParams);
    }

    @Override
    public boolean isReady() {
        int height;
        int radioNetWork = controller.getTemplateType();
        // 50 dip is kept for every template type other than 7 and 8.
        height = DensityUtil2.dip2px(getContext(), 50); //最低50dip

        ViewGroup.LayoutParams layoutParams = close.getLayoutParams();
        switch (radioNetWork) {
            // Type 8 gives a 100 dip banner with a close button one fifth as tall (20 dip). Type 7
            // gives 80 dip with a close button a quarter as tall, also 20 dip.
            case 8:
                height = DensityUtil2.dip2px(getContext(), 100);

                layoutParams.height = height / 5;
                close.setLayoutParams(layoutParams);
                break;
            case 7:
                height = DensityUtil2.dip2px(getContext(), 80);
                layoutParams.height = height / 4;
                close.setLayoutParams(layoutParams);
                break;
        }
        // For example, the default 50 dip height gives 300 dip of width, and type 8 gives 600 dip.
        int width = height * 6;//宽高比 6:1
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(width,height);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams1 = gifImage.getLayoutParams();
        layoutParams1.width = width;
        layoutParams1.height = height;
        gifImage.setLayoutParams(layoutParams1);

        //适配 banner的广告 adContainer
        ViewGroup adContainer = AdManager.getInstance().getContainer(StringDecoder.decode(new byte[] {},202));
        if(null != adContainer) {
            ViewGroup.LayoutParams layoutParams3 = adContainer.getLayoutParams();
            // The container only ever grows here. A MATCH_PARENT or WRAP_CONTENT width is a
            // negative constant, so it is always replaced, and that nonzero constant is saved for
            // onExpose to restore.
            if( width > layoutParams3.width){
                originalWidth = layoutParams3.width;
                layoutParams3.width = width;
                adContainer.setLayoutParams(layoutParams3);
            }
        }

        // Always reports ready; the work of this method is the sizing done above.
        return true;
    }

    @Override
    public void initViews() {
        // Inflating with a null parent drops the root's layout attributes from the XML, so addView
        // applies default params.
        root = LayoutInflater.from(getContext()).inflate(R.layout.native_banner_view,null);

        addView(root);

        adContainer = root.findViewById(R.id.ad_container);
        close = root.findViewById(R.id.close_view);
        LinearLayout icon = root.findViewById(R.id.icon_container);

        gifImage = root.findViewById(R.id.gif_image);

        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(root);
        builder.setContainerId(R.id.ad_container);
        builder.setIconId(R.id.icon_container);
        // The builder itself, not a built binder, is stored in the inherited adData field.
        adData = builder;

        adContainer.setRatio(1.6f);
        adContainer.setOrientation(android.widget.LinearLayout.HORIZONTAL);

        Glide.with(getContext()).load(R.drawable.native_msg_gif_bg).into(gifImage);

        addSourceAndLogo(icon);

        childViews.add(root);
        childViews.add(adContainer);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onExpose, so the container width is restored and the base
                // exposure handling runs.
                onExpose();
            }
        });
    }
}
