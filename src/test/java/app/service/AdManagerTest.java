/*
 * Starts the vivo ad initializer against this test's Robolectric Application and checks the
 * result: the placement id lands in GlobalState, and the encoder, polled until it stops refusing,
 * turns a value and a map into output without their plain text.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.vivo.mobilead.manager.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import app.ads.VivoAdInitializer;
import app.service.state.GlobalState;

/**
 * The ad SDK's start readies the request-param encoder: the placement id is kept and, once
 * InitTask has made the key, values and param maps come back encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void adSdkStartReadiesTheEncoder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the ad SDK's singletons outlive one test's Application: start them again for this one
        reset(VivoAdInitializer.getInstance(), "initSuccess");
        reset(AppManager.getInstance(), "initialized");

        VivoAdInitializer.getInstance().init(app, "media-7");

        assertEquals("media-7", GlobalState.getPlacementId());
        String encoded = null;
        // Polls for at most 10 seconds, 20 ms between tries, while encodeValue throws
        // IllegalStateException.
        long end = System.currentTimeMillis() + 10000;
        while (encoded == null && System.currentTimeMillis() < end) {
            try {
                encoded = AdManager.getEncoder().encodeValue("user-42");
            } catch (IllegalStateException notReadyYet) {
                Thread.sleep(20);
            }
        }
        assertNotEquals("user-42", encoded);
        // Decodes with the same URL-safe, unwrapped, unpadded Base64 flags; the packet must be
        // longer than the 7-byte plain value.
        byte[] packet = Base64.decode(encoded, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        assertTrue(packet.length > "user-42".length());
        String params = AdManager.getEncoder().encodeParams(Collections.singletonMap("slot", "banner"));
        assertFalse(params.isEmpty());
        // The map's value must not appear in the output as plain text.
        assertFalse(params.contains("banner"));
    }

    /**
     * Clears a private boolean flag by reflection so the singleton starts again; getDeclaredField
     * searches only the object's own class, not its superclasses.
     */
    private static void reset(Object target, String flag) throws Exception {
        Field field = target.getClass().getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(target, false);
    }
}
