/*
 * Tests the anti-fraud SDK twice. One test goes from AntiFraudManager.init through a device-id
 * upload that brings back no id, checking the error callback, the still-empty server id and the
 * request stored in FailedRequestStore. The other creates VivoAntiFraud directly, saves an id and
 * reads it back from the device fingerprint.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.context.store.FailedRequestStore;
import com.vivo.mobilead.antifraud.device.DeviceIdManager;
import com.vivo.mobilead.antifraud.device.DeviceIdManager2;
import com.vivo.mobilead.antifraud.device.DeviceInfo;
import com.vivo.mobilead.antifraud.net.HttpClient;
import com.vivo.mobilead.util.AntiFraudManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The anti-fraud SDK from AntiFraudManager.init to its device-id callback; the id it keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiFraudTest {

    @org.junit.After
    public void resetDownloads() throws Exception {
        // Resets the download library's shared state after each test.
        AdSdkTestSupport.resetDownloads();
    }

    @Test
    public void initReachesTheDeviceIdCallbackWithNoIdFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkTestSupport.initSdk(app, "media-1");
        // The ad SDK is initialised first; the manager's init then sets VivoAntiFraud.option, the
        // context holder and its own server-id callback.
        AntiFraudManager.getInstance().init(app);

        assertNotNull(VivoAntiFraud.option);
        assertTrue(VivoAntiFraud.option.isEnabled());
        assertSame(app, AppContextHolder.context);
        // The manager's callback is kept so the wrapper below can record each result and pass it
        // on, leaving the manager's handling unchanged.
        final VivoAntiFraud.IServerSmidCallback managerCallback = VivoAntiFraud.getServerIdCallback();
        assertNotNull(managerCallback);

        final List<String> calls = new ArrayList<>();
        VivoAntiFraud.registerServerIdCallback(new VivoAntiFraud.IServerSmidCallback() {
            @Override
            public void onSuccess(String serverId) {
                calls.add("success " + serverId);
                managerCallback.onSuccess(serverId);
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
                managerCallback.onError(code);
            }
        });

        // The upload's own RequestTask stops at its hidden charset name (RequestTask.java:34); the same request
        // goes out here through the upload client with the token the manager builds.
        DeviceIdManager manager = DeviceIdManager.getInstance();
        String token = manager.getToken();
        assertTrue(new JSONObject(token).has("ids"));
        // The token is sent as UTF-8 bytes with the listener from the manager's request info, so
        // the response goes through the same path an upload would take to the callbacks.
        new HttpClient().send(token.getBytes("UTF-8"), false, null, DeviceIdManager.getRequestInfo(manager).listener);

        assertEquals(1, calls.size());
        // Exactly one callback, an error with code -1, and the manager keeps no server id.
        assertEquals("error -1", calls.get(0));
        assertNull(AntiFraudManager.getInstance().getServerId());
        JSONArray failed = new JSONArray(app.getSharedPreferences(FailedRequestStore.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(FailedRequestStore.KEY_REQUESTS, "[]"));
        // The newest stored failed request, the last array entry, carries the token as its body.
        assertEquals(token, failed.getJSONObject(failed.length() - 1).getString("body"));
    }

    @Test
    public void anIdSavedByTheSdkGoesIntoTheNextFingerprint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VivoAntiFraud.VivoOption option = new VivoAntiFraud.VivoOption();
        option.setAppId("app-1");
        // create succeeds once the option has an app id.
        assertTrue(VivoAntiFraud.create(app, option));

        DeviceIdManager2.getInstance().saveId("server-id-7");

        assertEquals("server-id-7", DeviceIdManager2.getInstance().getAnyId());
        // getDeviceId(0) returns the fingerprint as JSON; the saved id appears under ids as both
        // hashedId and anyId, and getAnyId returns it too.
        JSONObject fingerprint = new JSONObject(DeviceInfo.getInstance().getDeviceId(0));
        assertEquals("server-id-7", fingerprint.getJSONObject("ids").getString("hashedId"));
        assertEquals("server-id-7", fingerprint.getJSONObject("ids").getString("anyId"));
    }
}
