/*
 * Ties one placement to at most one AdInfo and forwards lifecycle events to an optional listener.
 * request and load bind an ad only while none is bound, and bindAd stamps both placement ids and
 * bind state 1 onto it. unregister, which destroy and close both reach, removes the session from
 * AdManager2, resets the ad's bind state to 0 and drops both the ad and the listener. After that,
 * every notify method does nothing.
 */
package ad.adapter.base;

import com.dxjfcj.iennzs;

public class AdSession {

    public interface AdSessionListener {
        void onClose();

        void onExpired();

        void onInfoReceived(AdInfo2 info2);

        void onInfoUpdated(AdInfo2 info2);

        void onLoaded();

        void onLoadResult(boolean loadSuccess);

        void onRendered();

        void onShow();
    }

    public String placementId = "";
    public AdInfo ad = null;
    public AdSessionListener listener = null;
    /**
     * Starts at -1 and is never assigned within this class.
     */
    public int index = -1;
    public boolean loadRequested = false;

    public void bindAd(AdInfo ad) {
        // A second bind is ignored. The ad receives the id as passed through iennzs, and the raw
        // placementId separately.
        if (this.ad == null) {
            this.ad = ad;

            ad.setPlacementId(getPlacementId());

            this.ad.setRawPlacementId(placementId);
            this.ad.setBindState(1);
        }
    }

    public void close() {
        if (this.listener != null) {
            // onClose must fire before destroy, because unregister clears the listener.
            this.listener.onClose();
        }
        destroy();
    }

    public void destroy() {
        unregister();
    }

    public int getIndex() {
        return this.index;
    }

    public String getPlacementId() {
        return iennzs.NQjWDSsxXtucf(this.placementId);
    }

    public void load(AdInfo ad) {
        if (this.ad == null && ad != null) {
            bindAd(ad);
            if (this.listener != null) {
                // Unlike request, load does not report onLoadResult and does not set
                // loadRequested.
                this.listener.onLoaded();
            }
        }
    }

    public void notifyDisplayed() {
        if (this.listener != null) {
            this.listener.onShow();
        }
    }

    public void notifyExpired() {
        if (this.listener != null) {
            this.listener.onExpired();
        }
    }

    public void notifyInfo(AdInfo2 info2) {
        if (this.listener != null) {
            this.listener.onInfoUpdated(info2);
        }
    }

    public void notifyInfoReceived(AdInfo2 info2) {
        if (this.listener != null) {
            this.listener.onInfoReceived(info2);
        }
    }

    public void notifyRendered() {
        if (this.listener != null) {
            this.listener.onRendered();
        }
    }

    public void request(AdInfo ad) {
        // request runs only once. After the first call, later calls return immediately even if no
        // ad was bound.
        if (this.loadRequested) {
            return;
        }
        this.loadRequested = true;
        if (ad != null && this.ad == null) {
            bindAd(ad);
            if (this.listener != null) {
                this.listener.onLoaded();
            }
        }
        if (this.listener != null) {
            // Reports whether any ad is bound now, so an earlier load also counts as success.
            this.listener.onLoadResult(this.ad != null);
        }
    }

    public void unregister() {
        AdManager2.getManager().removeAdItem(this);
        if (this.ad != null) {
            this.ad.setBindState(0);
        }
        this.ad = null;
        this.listener = null;
    }

    public AdInfo getAd() {
        return this.ad;
    }
}
