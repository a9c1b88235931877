// Stand-in for Kuaishou's KsLoadManager: no Kuaishou SDK serves ads here, so a feed request ends in its no-ad error.
package com.kwad.sdk.api;

import java.util.List;

public class KsLoadManager {
    public static final int ERROR_NO_AD = 40003;

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        listener.onError(ERROR_NO_AD, "no ad for " + scene.getPosId());
    }
}
