/*
 * Main-thread task for AgentManager.login(int, int) that looks up the agent when run and calls its
 * two-argument login with singleShareTarget and a LoginWithIndexTaskCallback.
 */
package com.torletor.agent.manager;

import com.sdk.platform.base.PlatformBase;

public class LoginWithIndexTask implements Runnable {
    public final int agentType;
    public final int singleShareTarget;

    public LoginWithIndexTask(AgentManager enclosing, int agentType2, int singleShareTarget2) {
        this.agentType = agentType2;
        this.singleShareTarget = singleShareTarget2;
    }

    public void run() {
        PlatformBase agent = AgentManager.getInstance().getAgent(this.agentType);
        if (agent != null) {
            // A missing agent means nothing happens and no callback is made.
            agent.login(this.singleShareTarget, new LoginWithIndexTaskCallback(this));
        }
    }
}
