/*
 * Abstract reward-video listener that adds cancel, exposure and click hooks to AgentCallback, each
 * given AdInfo.
 */
package app.ad.model.base;

import ad.adapter.base.AdInfo;

abstract public class RewardVideoAgent extends AgentCallback {

    public abstract void onCancel(AdInfo adInfo);

    public abstract void onExpose(AdInfo adInfo);

    public abstract void onClick(AdInfo adInfo);
}
