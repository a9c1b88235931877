/*
 * Abstract banner listener that adds request, cancel and destroy hooks to AgentCallback; only
 * onRequest also receives the AdHost.
 */
package app.ad.model.base;

import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;

abstract public class BannerAgent extends AgentCallback {
    public abstract void onDestroy(AdInfo adInfo);

    public abstract void onCancelRequest(AdInfo adInfo);

    public abstract void onRequest(AdInfo adInfo, AdHost adHost);
}
