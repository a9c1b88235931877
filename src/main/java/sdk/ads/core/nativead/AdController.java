package sdk.ads.core.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ad.adapter.base.AdInfo;

/**
 * A native ad's content (texts, images, media view) and the way back from the views that show
 * it to the network: the views register their clickable children here, and the network's
 * listeners take the registration over.
 */
public abstract class AdController {

    public interface DownloadCallback {
        void downloadActive(int percent);

        void downloadFailed(int percent, String fileName);

        void downloadFinished();

        void appInstalled();
    }

    /** Registers a bound ad view with the network. */
    public interface AdBinderListener {
        void registerAd(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    /** Registers an ad's container with the network. */
    public interface AdRegisterListener {
        void registerAd(ViewGroup container, List<View> clickViews, ViewGroup.LayoutParams layoutParams);
    }

    public interface MediaListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onVideoError(int code, String msg);
    }

    /** The links an ad's compliance line offers. */
    public static class ClickKind {
        public enum ClickKindValue {
            PRIVACY, PERMISSION, INTRODUCE
        }
    }

    protected final Context context;
    /**
     * May be null; the getters and click handlers check for it.
     */
    protected AdInfo mADParam;
    protected String mTitle;
    protected String mDesc;
    protected String mButtonText;
    protected String mIconUrl;
    protected View mediaView;
    protected Bitmap mLogoBitmap;
    protected Bitmap mBigBitmap;
    protected List<String> mImageList = new ArrayList<>();
    protected MediaListener mMediaListener;
    protected String renderType;
    protected AdRegisterListener mRegisterListener;
    protected AdBinderListener mRegisterViewListener;
    protected DownloadCallback mDownloadCallback;
    protected Object data;
    protected String mAdSource;
    protected String mAdName;
    protected String mAdCompany;
    protected String mAdVersion;

    public AdController(Context context, AdInfo adParam) {
        this.context = context;
        this.mADParam = adParam;
    }

    public abstract String getButtonText();

    public abstract String getDesc();

    public abstract View getMediaView();

    public abstract String getTitle();

    public AdInfo getADParam() {
        return mADParam;
    }

    public String getAdSource() {
        return mAdSource;
    }

    public Bitmap getAdLogo() {
        return mLogoBitmap;
    }

    public List<String> getImageList() {
        // This returns the list itself, so a caller's changes show up here.
        return mImageList;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public Bitmap getBigBitmap() {
        return mBigBitmap;
    }

    public void setBigBitmap(Bitmap bitmap) {
        this.mBigBitmap = bitmap;
    }

    public String getAdName() {
        return mAdName;
    }

    public String getAdCompany() {
        return mAdCompany;
    }

    public String getAdVersion() {
        return mAdVersion;
    }

    public int getTemplateType() {
        // -1 when there is no AdInfo.
        return mADParam == null ? -1 : mADParam.getTemplateType();
    }

    public String getRenderType() {
        return renderType;
    }

    public void setDownloadListener(DownloadCallback callback) {
        this.mDownloadCallback = callback;
    }

    /**
     * A view has bound the ad: a click on its clickable children is the ad's click; the
     * network's binder listener, when there is one, takes the view over.
     */
    public void registerView(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        // Click listeners are set first; a view holds a single OnClickListener, so one the network
        // sets later on these views replaces ours.
        listenForClicks(clickViews);
        if (mRegisterViewListener != null) {
            mRegisterViewListener.registerAd(viewBinder, clickViews, layoutParams);
        }
    }

    public void registerView(ViewGroup container, List<View> clickViews, ViewGroup.LayoutParams layoutParams) {
        // A null clickViews sets no click listeners, but the network's listener is still called.
        listenForClicks(clickViews);
        if (mRegisterListener != null) {
            mRegisterListener.registerAd(container, clickViews, layoutParams);
        }
    }

    private void listenForClicks(List<View> clickViews) {
        if (clickViews == null) {
            return;
        }
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mADParam != null) {
                        // Each click on any registered view reports one click; none is reported
                        // without an AdInfo.
                        mADParam.onAdClick();
                    }
                }
            });
        }
    }

    /** A click on a link of the compliance line (privacy, permissions, introduction). */
    public void onViewClick(ClickKind.ClickKindValue kind, View view) {
        if (mADParam != null) {
            // The kind's enum name, such as "PRIVACY", is recorded with the click event.
            mADParam.recordEvent(AdInfo.AdSlotKeys.KEY_CLICK, kind.name());
        }
    }

    /**
     * Drops listeners and view references; texts, image list and logo stay, as do the click
     * listeners already set on the views.
     */
    public void destory() {
        mRegisterListener = null;
        mRegisterViewListener = null;
        mDownloadCallback = null;
        mMediaListener = null;
        mediaView = null;
        mBigBitmap = null;
    }
}
