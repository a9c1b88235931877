package com.veltelix;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.lifecycle.SolarEngine;
import app.analytics.lifecycle.Tracker;
import app.view.reflect.SolarPreferences;
import sdk.track.core.api.TrackSdk;
import track.event.db.EventDbHelper;

/**
 * The SDK-channel plugin over the analytics SDK. The app key's meta-data name is a hidden string,
 * so the test opens the session with a key itself, as the plugin's hub listener does; then a key
 * behaviour the hub hands on is kept in the analytics SDK's event table.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkChannelAdapterTest {

    @Before
    public void freshEngine() {
        // the engine is a process-wide singleton that an earlier test may have started
        Tracker.getInstance().initialized.set(false);
        // Preferences and the engine's session config are cleared too, so the session opens on
        // this test's context.
        SolarPreferences.preferences = null;
        SolarPreferences.instance = null;
        SolarPreferences.memoryCache.clear();
        SolarEngine.getInstance().sessionConfig = null;
    }

    private static boolean tableHolds(Application app, String text) {
        SQLiteDatabase db = new EventDbHelper(app).getReadableDatabase();
        // eventData holds each kept event's content as text, so a plain contains finds it.
        try (Cursor cursor = db.rawQuery("SELECT eventData FROM se_track_event", null)) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                if (data != null && data.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void keyBehaviourReachesTheAnalyticsTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkChannelAdapter adapter = new SdkChannelAdapter();
        // a key behaviour before the session is open waits for it
        SdkChannelAdapter.dispatchEventFor(adapter, "early_start");
        TrackSdk.getInstance().preInit(app, "stats-key");
        SdkChannelAdapter.openSessionFor(adapter, app, "stats-key");
        // The session opens on another thread; wait up to 5 s for initialized.
        for (int i = 0; i < 50 && !adapter.initialized; i++) {
            Thread.sleep(100);
        }
        assertTrue(adapter.initialized);

        SdkChannelAdapter.dispatchEventFor(adapter, "level_5_done");
        boolean kept = false;
        // Events reach the table asynchronously; poll every 100 ms for up to 5 s.
        for (int i = 0; i < 50 && !kept; i++) {
            Thread.sleep(100);
            kept = tableHolds(app, "level_5_done");
        }
        assertTrue(kept);
        // The early event is checked only now, as it is written once the session has opened.
        assertTrue(tableHolds(app, "early_start"));
    }
}
