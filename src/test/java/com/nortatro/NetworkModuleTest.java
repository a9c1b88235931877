/*
 * Checks that the registry's network module, a SettingsServiceImpl, answers checkAd from the ad
 * layer: false for a placement the AdManager knows but has not readied, true once it is marked
 * ready.
 */
package com.nortatro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import ad.splash.SettingsServiceImpl;
import analytics.contract.NetworkModule;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class NetworkModuleTest {

    @Test
    public void theAnalyticsSideAsksTheAdLayerWhetherATriggersAdIsReady() {
        NetworkModule module = ServiceRegistry.networkModule;
        assertTrue(module instanceof SettingsServiceImpl);

        HashMap<String, String> params = new HashMap<>();
        params.put(AdInfo.KEY_PLACEMENT, "nm_reward");
        params.put(AdInfo.KEY_TYPE, "video");
        AdInfo adInfo = new AdInfo(params);
        // Registers the video placement nm_reward with the ad manager so checkAd can find it; it
        // starts out not ready.
        AdManager.getInstance().addAdInfo(adInfo);
        assertFalse(module.checkAd(true, "nm_reward", "level_end"));
        adInfo.markReady();
        assertTrue(module.checkAd(true, "nm_reward", "level_end"));
    }
}
