/*
 * Main-thread task for AgentManager.login(int) that looks up the agent by type when run and starts
 * its login with a LoginTaskCallback, doing nothing when the agent is missing.
 */
package com.torletor.agent.manager;

import com.sdk.platform.base.PlatformBase;

public class LoginTask implements Runnable {
    public final int agentType;

    public LoginTask(AgentManager enclosing, int agentType2) {
        this.agentType = agentType2;
    }

    public void run() {
        PlatformBase agent = AgentManager.getInstance().getAgent(this.agentType);
        if (agent != null) {
            agent.login(new LoginTaskCallback(this));
        }
    }
}
