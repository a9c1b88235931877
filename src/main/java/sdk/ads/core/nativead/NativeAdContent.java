/*
 * Holds the content of one native ad on top of AdController: setters store title, description,
 * button text, icon url, logo, media view, render type, listeners and an arbitrary data object in
 * inherited fields, and getters return the stored reference. Nothing is validated or defaulted, so
 * a getter returns null until its setter has run. addImages is the one method that adds to
 * existing state instead of replacing it.
 */
package sdk.ads.core.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import ad.adapter.base.AdInfo;

import java.util.List;

public class NativeAdContent extends AdController {

    public NativeAdContent(Context context, AdInfo adParam) {
        super(context, adParam);
    }


    @Override
    public String getButtonText() {
        return mButtonText;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    @Override
    public View getMediaView() {
        return mediaView;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public AdInfo getAdParam() {
        return mADParam;
    }

    public void setAdLogo(Bitmap logoBitmap) {
        mLogoBitmap = logoBitmap;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    /**
     * Appends to the existing image collection, so repeated calls accumulate rather than replace.
     */
    public void addImages(List<String> images) {
        mImageList.addAll(images);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public MediaListener getMediaListener() {
        return mMediaListener;
    }


    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setRegisterListener(AdRegisterListener registerListener) {
        this.mRegisterListener = registerListener;
    }

    /**
     * Stored untyped; callers of getData must cast to the type they put in.
     */
    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setRegisterViewListener(AdBinderListener registerViewListener) {
        this.mRegisterViewListener = registerViewListener;
    }
}
