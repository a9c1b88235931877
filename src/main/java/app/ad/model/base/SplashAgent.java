/*
 * Abstract splash listener extending AgentCallback with result, load and close hooks, a
 * four-string reportEvent, and a public InitAgent reference in request.
 */
package app.ad.model.base;

import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;

abstract public class SplashAgent extends AgentCallback {

    public InitAgent request;
    public abstract void onResultReceived(AdInfo adInfo, AdHost stat);

    public abstract void onLoad(AdInfo adInfo);

    public abstract void reportEvent(String category, String title, String action, String label);

    public abstract void onClose();
}
