/*
 * Checks how RequestParams and SingletonLock follow the switches of a VCustomController. The test
 * installs a Controller whose switches all hold one value, fills a map with fillDeviceInfo and
 * reads its single value, first with every switch off and then with every switch on. It ends by
 * comparing DeviceInfo's screen resolution with the application's display metrics.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.util.DisplayMetrics;

import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.net.RequestParams;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.SingletonLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The request parameters, under the app's privacy switches (its VCustomController). Every parameter name is
 * a hidden string, so in this build fillDeviceInfo's map keeps one entry: the last parameter, the tracking
 * switch. The device ids themselves go through SingletonLock under the same switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestParamsTest {

    /**
     * Resets the SDK's download state after each test.
     */
    @org.junit.After
    public void resetDownloads() throws Exception {
        AdSdkTestSupport.resetDownloads();
    }

    @Test
    public void theParametersFollowThePrivacySwitches() throws Exception {
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");

        // Every switch is off, and the controller supplies the IMEI itself.
        SingletonLock.getInstance().setCustomController(new Controller(false, "860000000000001"));
        Map<String, String> map = new HashMap<>();
        RequestParams.fillDeviceInfo(map);
        assertFalse(map.isEmpty());
        // The map holds a single entry, so the first value is the tracking switch: "0" while the
        // switches are off.
        assertEquals("0", map.values().iterator().next());
        // no phone-state access: the IMEI is the one the app hands in, not the device's
        assertEquals("860000000000001", SingletonLock.getInstance().getDeviceId());

        SingletonLock.getInstance().setCustomController(new Controller(true, "860000000000001"));
        // Clearing the map means that only the new fill can pass the check below, not the earlier
        // entry.
        map.clear();
        RequestParams.fillDeviceInfo(map);
        // With every switch on, the same entry reads "1".
        assertEquals("1", map.values().iterator().next());

        // the screen's resolution goes as width*height
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The width comes first: a screen 480 pixels wide and 800 high gives "480*800".
        assertEquals(screen.widthPixels + "*" + screen.heightPixels,
                DeviceInfo.getInstance(RuntimeEnvironment.getApplication()).getScreenResolution());
    }

    /**
     * One flag answers every isCanUse switch and isCanPersonalRecommend, so a test turns the
     * switches on or off all together; the IMEI is returned as given.
     */
    private static class Controller extends VCustomController {
        private final boolean allowed;
        private final String imei;

        Controller(boolean allowed, String imei) {
            this.allowed = allowed;
            this.imei = imei;
        }

        @Override
        public String getImei() {
            return imei;
        }

        @Override
        public VLocation getLocation() {
            // No location is handed to the SDK whatever the flag is.
            return null;
        }

        @Override
        public boolean isCanUseLocation() {
            return allowed;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return allowed;
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return allowed;
        }

        @Override
        public boolean isCanUseAndroidId() {
            return allowed;
        }

        @Override
        public boolean isCanUseApplist() {
            return allowed;
        }

        @Override
        public boolean isCanUseIp() {
            return allowed;
        }

        @Override
        public boolean isCanUseMac() {
            return allowed;
        }

        @Override
        public boolean isCanUseImsi() {
            return allowed;
        }

        @Override
        public boolean isCanPersonalRecommend() {
            return allowed;
        }
    }
}
