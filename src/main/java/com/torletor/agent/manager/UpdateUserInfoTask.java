/*
 * Main-thread task for AgentManager.updateUserInfo(int, int) that looks up the agent when run and
 * chooses an update call from singleShareTarget.
 */
package com.torletor.agent.manager;

import com.sdk.platform.base.PlatformBase;

public class UpdateUserInfoTask implements Runnable {
    public final int agentType;
    public final int singleShareTarget;

    public UpdateUserInfoTask(AgentManager enclosing, int agentType2, int singleShareTarget2) {
        this.agentType = agentType2;
        this.singleShareTarget = singleShareTarget2;
    }

    public void run() {
        PlatformBase agent = AgentManager.getInstance().getAgent(this.agentType);
        if (agent != null) {
            // A value of 0 selects the callback-only overload; any other value, for example 2,
            // goes to the two-argument form with the index callback.
            if (this.singleShareTarget == 0) {
                agent.updateUserInfo(new UpdateUserInfoTaskCallback(this));
            } else {
                agent.updateUserInfo(new UpdateUserInfoTaskIndexCallback(this), this.singleShareTarget);
            }
        }
    }
}
