/*
 * Abstract interstitial listener that extends AgentCallback with six per-ad event hooks, each
 * given only the affected ad's AdInfo.
 */
package app.ad.model.base;

import ad.adapter.base.AdInfo;

abstract public class InterstitialAgent extends AgentCallback {


    public abstract void onError(AdInfo adInfo);

    public abstract void onLoad(AdInfo adInfo);

    public abstract void onExposure(AdInfo adInfo);

    public abstract void onTap(AdInfo adInfo);

    public abstract void onResult(AdInfo adInfo);

    public abstract void onShow(AdInfo adInfo);

}
