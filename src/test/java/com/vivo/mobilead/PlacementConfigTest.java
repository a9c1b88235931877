/*
 * Tests how a placement config flows through the SDK. ModelFetchTask fetches it, ConfigManager
 * parses and stores it, and the static AdSelector reads it back for picking ad sources, naming
 * them and giving timeouts. A failed fetch leaves nothing stored, so the test feeds ConfigManager
 * its own JSON before reading through AdSelector.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.vivo.ad.model.PlayConfig;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.model.AdRequestConfig;
import com.vivo.mobilead.net.ModelCallback;
import com.vivo.mobilead.net.ModelFetchTask;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.parser.SingleAdParser;
import com.vivo.mobilead.util.AdSelector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The placement config: fetched by ModelFetchTask, stored by ConfigManager, read back by AdSelector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlacementConfigTest {

    @org.junit.After
    public void resetDownloads() throws Exception {
        // Runs after the test, including when it fails.
        AdSdkTestSupport.resetDownloads();
    }

    @Test
    public void theFetchReportsTheSdksCodeAndAStoredConfigIsReadBack() throws Exception {
        // With no @Before in this class, the SDK is initialised here before any fetch.
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
        // A one-element array lets the anonymous callback record the code it receives.
        final int[] failure = {0};
        AdRequestConfig fetched = new ModelFetchTask("media-1", new ModelCallback() {
            @Override
            public void onSuccess(AdRequestConfig config) {
                fail("no config server in this build");
            }

            @Override
            public void onFailure(int code, String message) {
                failure[0] = code;
            }
        }).call();
        assertNull(fetched);
        assertEquals(402127, failure[0]);

        // an empty answer is refused by the parser with the SDK's code
        try {
            // A null answer must throw RequestException carrying code 402123.
            new SingleAdParser().parse(null);
            fail();
        } catch (RequestException e) {
            assertEquals(402123, e.getCode());
        }

        // Two sources and two splash weights, id 3 with ratio 1 and id 1 with ratio 0, plus one
        // timeout of 900 for key 2.
        ConfigManager.getInstance().parseConfig(new JSONObject("{"
                + "\"sources\":[{\"id\":1,\"name\":\"vivo\"},{\"id\":3,\"name\":\"toutiao\"}],"
                + "\"weights\":{\"splash\":[{\"id\":3,\"ratio\":1,\"scale\":1,\"state\":1},"
                + "{\"id\":1,\"ratio\":0,\"scale\":1,\"state\":1}]},"
                + "\"timeouts\":{\"2\":900}}"));
        assertEquals(AdConstants.LoadState.LOADED, ConfigManager.getInstance().getRequestConfig().state);

        HashMap<Integer, PlayConfig> picked = AdSelector.selectAds("splash");
        // Of the two splash weights, only id 3 is picked; id 1, with ratio 0, is left out.
        assertEquals(1, picked.size());
        assertTrue(picked.containsKey(3));
        assertTrue(AdSelector.hasValidAd("splash"));
        // an ad name the config does not know falls back to the SDK's own source
        assertTrue(AdSelector.selectAds("banner").containsKey(AdConstants.AdTypeId.DEFAULT));
        // Names come from the sources array, keyed by id.
        assertEquals("toutiao", AdSelector.getAdNameMap().get(3));
        assertEquals(Long.valueOf(900), AdSelector.getTimeout(2));
        // Type 4 has no timeout entry in this JSON yet yields 3000, and type 7 yields the class
        // default.
        assertEquals(Long.valueOf(3000), AdSelector.getTimeout(4));
        assertEquals(AdRequestConfig.DEFAULT_TIMEOUT, AdSelector.getTimeout(7));
    }
}
