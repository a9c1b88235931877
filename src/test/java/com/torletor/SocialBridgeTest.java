package com.torletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sdk.platform.base.SocialStandInAgent;
import com.torletor.agent.manager.AgentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The engine's social calls: SocialBridge → AgentManager → the platform agent of the asked type.
 * AgentManager.init finds no agent (the asset folder and tag names it reads are hidden strings),
 * so the agent joins the way loadAgent adds it: init, then into the manager's list.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialBridgeTest {

    @Test
    public void loginWithTypeThenLoginResultGivesTheAgentsSignIn() {
        AgentManager manager = AgentManager.getInstance();
        // init finds no agent, so type 1 is unsupported and has no login result yet.
        manager.init();
        assertFalse(SocialBridge.isSupportSocialAgent2(1));
        assertNull(SocialBridge.getLoginResult2(1));

        final SocialStandInAgent agent = new SocialStandInAgent();
        // Type 1 answers only once the callback has put the agent into the manager's list.
        agent.init(RuntimeEnvironment.getApplication(), () -> AgentManager.getAgents(manager).add(agent));
        assertTrue(SocialBridge.isInited2(1));
        assertFalse(SocialBridge.isLogined2(1));

        SocialBridge.loginWithType(1, 0);
        // The login result is posted to the main thread, so the looper runs before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SocialBridge.isLogined2(1));
        HashMap<String, String> result = SocialBridge.getLoginResult2(1);
        assertEquals("0", result.get("scene"));
        // The agent's openid is 36 characters long and the same in the user info.
        assertEquals(36, result.get("openid").length());
        assertEquals(result.get("openid"), SocialBridge.getUserInfo2(1).get("openid"));

        SocialBridge.logout2(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Logout clears the login result.
        assertNull(SocialBridge.getLoginResult2(1));
        // another type has no agent
        assertNull(SocialBridge.getLoginResult2(2));
    }
}
