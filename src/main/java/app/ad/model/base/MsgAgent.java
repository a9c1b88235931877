/*
 * Abstract listener that extends AgentCallback with five per-ad hooks for start, failure, skip,
 * progress and finish, each given AdInfo.
 */
package app.ad.model.base;

import ad.adapter.base.AdInfo;

abstract public class MsgAgent extends AgentCallback {

    public abstract void onStart(AdInfo adInfo);

    public abstract void onFail(AdInfo adInfo);

    public abstract void onSkip(AdInfo adInfo);

    public abstract void onProgress(AdInfo adInfo);

    public abstract void onFinish(AdInfo adInfo);
}
