package com.vivo.mobilead.unified.nativead;

import android.content.Context;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.bidding.BidResultListener;
import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.NativeAdInfo;

// One ad source of a native express slot: loads, then tells the bidding what it got. The sources
// (the SDK's own and the vendor SDKs') name the same members in several ways; each name leads to one.
public abstract class NativeAdBase implements IBidding {
    // The slot as the reports name it: its position id (name), the request id (value) and the app's tag (type).
    public static class SlotInfo {
        public String name;
        public String value;
        public String type;
    }

    protected final Context context;
    protected final AdParams adParams;
    /**
     * params is the same AdParams as adParams.
     */
    protected final AdParams params;
    protected UnifiedVivoNativeExpressAdListener adListener;
    /**
     * listener and adListener are set together wherever they are set, so they stay equal.
     */
    protected UnifiedVivoNativeExpressAdListener listener;
    protected VivoNativeExpressView expressView;
    protected BidResultListener resultListener;
    protected final SlotInfo slotInfo = new SlotInfo();
    /**
     * info and reportInfo are the same object as slotInfo; a write through any name shows in all.
     */
    protected final SlotInfo info = slotInfo;
    protected final SlotInfo reportInfo = slotInfo;
    // The ad the bidding server handed this source, and whether the load is a bidding one.
    protected AdData adModel;
    protected AdData adData;
    protected boolean loaded;
    protected boolean bidding;
    protected long startTime;
    protected long loadStartTime;
    protected long timeout;
    protected String bid;
    protected int price;

    public NativeAdBase(Context context, AdParams adParams) {
        this(context, adParams, null);
    }

    public NativeAdBase(Context context, AdParams adParams, UnifiedVivoNativeExpressAdListener adListener) {
        this.context = context;
        this.adParams = adParams;
        this.params = adParams;
        this.adListener = adListener;
        this.listener = adListener;
        // A null AdParams leaves name and type null.
        if (adParams != null) {
            slotInfo.name = adParams.getPositionId();
            slotInfo.type = adParams.getSourceAppend();
        }
    }

    // The app's listener and the request id of one load of the slot.
    void prepare(UnifiedVivoNativeExpressAdListener appListener, String requestId) {
        // The app's listener is used only when none was given at construction; the request id and
        // start times are set on every call.
        if (adListener == null) {
            adListener = appListener;
            listener = appListener;
        }
        slotInfo.value = requestId;
        startTime = System.currentTimeMillis();
        loadStartTime = startTime;
    }

    /**
     * Each name calls the next: load to loadAd, loadFromAdData to load to onAdLoaded,
     * buildExpressView to createExpressView to bindFeedView; overriding one step cuts off the
     * steps after it.
     */
    public void load() {
        loadAd();
    }

    /**
     * Does nothing unless a source overrides it.
     */
    public void loadAd() {
    }

    // A load of the ad the bidding server picked for this source, with the time the load began.
    public void loadFromAdData(AdData adData, long loadStartTime) {
        load(adData, loadStartTime);
    }

    public void load(AdData adData, long loadStartTime) {
        onAdLoaded(adData, loadStartTime);
    }

    public void onAdLoaded(AdData adData, long loadStartTime) {
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setResultListener(BidResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public VivoNativeExpressView getExpressView() {
        return expressView;
    }

    // Builds the view of the source that won the bidding.
    public void buildExpressView() {
        createExpressView();
    }

    public void createExpressView() {
        bindFeedView();
    }

    public void bindFeedView() {
    }

    // Hands the source's result to the bidding.
    protected void notifyLoadResult(NativeAdInfo info) {
        if (resultListener != null) {
            resultListener.onBidResult(info);
        }
    }

    // The sources that name their id as the result's position: the bidding reads it as its template id.
    protected void reportResult(NativeAdInfo info) {
        // A template id already set wins; otherwise the position is copied into it.
        if (info.getTemplateId() == null) {
            info.setTemplateId(info.getPosition());
        }
        notifyLoadResult(info);
    }

    protected void handleLoadResult(NativeAdInfo info) {
        reportResult(info);
    }

    public static int dpToPx(Context context, int dp) {
        // 0 and negatives pass through unscaled, so -1 for no width stays -1.
        return dp <= 0 ? dp : DisplayUtils.dpToPx(context, dp);
    }

    // The express width the app asked for in px; -1 when it set none.
    public static int getExpressViewWidth(Context context, int widthDp) {
        return dpToPx(context, widthDp);
    }

    @Override
    public int getPrice() {
        // 0 until a source sets price.
        return price;
    }
}
