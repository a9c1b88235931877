/*
 * Tests VideoPlayerView as a cover player: each test builds an AdData by setting its fields, binds
 * it to a player, and checks the recorded MediaCallback events together with isPlaying and
 * getDuration. The callback only adds short strings to a shared list, so each check compares an
 * ordered list of events. The callback must be set before bindAd for the binding's own report to
 * reach the list. setUp starts the SDK before each test, and tearDown resets whatever player the
 * test created.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdMonitorInfo;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.player.MediaCallback;
import com.vivo.mobilead.player.VideoPlayerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The cover player: the ad's cover fetched for it, its length from the ad, and its states handed to the ad view.
// The cover on a loopback server is not fetched (HttpRequest's GET is a hidden string), so the player reports
// the SDK's image error; the playing states are driven through the player's own calls.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoverPlayerTest {
    /**
     * Callbacks add to this list while the waits poll it, so the synchronized wrapper guards each
     * single add or read; the list is fresh per test because JUnit makes a new instance for each
     * test.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private VideoPlayerView player;

    /**
     * Every event becomes one string: errors keep only their code, and progress keeps position and
     * duration in milliseconds, as in "progress 0/3000".
     */
    private final MediaCallback callback = new MediaCallback() {
        @Override
        public void onVideoPrepared() {
            events.add("prepared");
        }

        @Override
        public void onVideoStart() {
            events.add("start");
        }

        @Override
        public void onVideoPause() {
            events.add("pause");
        }

        @Override
        public void onVideoResume() {
            events.add("resume");
        }

        @Override
        public void onVideoStop() {
            events.add("stop");
        }

        @Override
        public void onVideoCompletion() {
            events.add("completion");
        }

        @Override
        public void onVideoError(int errorCode, int extra, String message) {
            events.add("error " + errorCode);
        }

        @Override
        public void onVideoInfo(int extra) {
            events.add("info");
        }

        @Override
        public void onProgress(long position, long duration) {
            events.add("progress " + position + "/" + duration);
        }
    };

    @Before
    public void setUp() throws Exception {
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
    }

    @After
    public void tearDown() throws Exception {
        // A test can fail before it creates the player, so reset runs only when one exists.
        if (player != null) {
            player.reset();
        }
        AdSdkTestSupport.resetDownloads();
    }

    @Test
    public void thePlayerShowsTheAdsCoverStateAndPlaybackStates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdData ad = new AdData();
        AdMonitorInfo monitor = new AdMonitorInfo(new JSONObject());
        // The cover's address is the first impression URL of the ad's source info; the list is
        // wrapped in an ArrayList so that it can be modified.
        AdSdkTestSupport.setField(monitor, "impressionUrls", new ArrayList<>(List.of("http://127.0.0.1:9/cover.png")));
        AdSdkTestSupport.setField(ad, "sourceInfo", monitor);
        CreativeInfo creative = new CreativeInfo(new JSONObject(), 0, false);
        // The cover's length comes from requestInterval in seconds: 3 gives the 3000 ms asserted
        // by getDuration below.
        AdSdkTestSupport.setField(creative, "requestInterval", 3);
        AdSdkTestSupport.setField(ad, "creative", creative);

        player = new VideoPlayerView(activity);
        // Setting the callback before bindAd is what lets the binding's error be recorded; set
        // afterwards, the list would stay empty and the wait below would fail.
        player.setMediaCallback(callback);
        player.bindAd(ad);
        // The events come through the main looper, so the test waits on it until the first one
        // arrives; the exact list then shows the error is the only event.
        AdSdkTestSupport.waitOnMain(() -> !events.isEmpty());
        assertEquals(List.of("error 40214"), events);
        assertEquals(3000, player.getDuration());
        assertFalse(player.isPlaying());

        // a pause before playing does nothing; then start, pause and resume each reach the ad view once
        events.clear();
        // The pause comes before any start, so it adds nothing: the assertions below find "start"
        // first in the list.
        player.pause();
        player.onPlayStart();
        // The first progress report follows the start, so the wait also needs a second event;
        // position 0 of 3000 shows playback begins at the cover's start.
        AdSdkTestSupport.waitOnMain(() -> events.contains("start") && events.size() > 1);
        assertTrue(player.isPlaying());
        assertEquals("start", events.get(0));
        assertEquals("progress 0/3000", events.get(1));
        player.pause();
        AdSdkTestSupport.waitOnMain(() -> events.contains("pause"));
        assertFalse(player.isPlaying());
        player.resume();
        AdSdkTestSupport.waitOnMain(() -> events.contains("resume"));
        assertTrue(player.isPlaying());

        // Completion is asserted with no wait, so onPlayComplete delivers it within the call.
        player.onPlayComplete();
        assertTrue(events.contains("completion"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void aPlayEndsWithNoAdViewListeningAndTheNextStartsFromTheBeginning() throws Exception {
        // This ad has no source info and so no cover address; the exact list at the end shows that
        // no error event arrives.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdData ad = new AdData();
        CreativeInfo creative = new CreativeInfo(new JSONObject(), 0, false);
        // An interval of 1 gives a 1000 ms cover, short enough for the waits below to see a whole
        // play.
        AdSdkTestSupport.setField(creative, "requestInterval", 1);
        AdSdkTestSupport.setField(ad, "creative", creative);
        player = new VideoPlayerView(activity);

        // no ad view listens: the one-second cover still plays to its end
        player.bindAd(ad);
        player.onPlayStart();
        // The test waits first for playing to begin and then for it to end; without the first
        // wait, the second could pass before playback started.
        AdSdkTestSupport.waitOnMain(() -> player.isPlaying());
        AdSdkTestSupport.waitOnMain(() -> !player.isPlaying());
        assertFalse(player.isPlaying());

        // played again: from its start to its end
        player.setMediaCallback(callback);
        // Binding the same ad again starts a new play whose events are recorded from the
        // beginning.
        player.bindAd(ad);
        player.onPlayStart();
        AdSdkTestSupport.waitOnMain(() -> events.contains("completion"));
        // "progress 0/1000" shows that the second play restarts from position 0 instead of going
        // on from the end of the first.
        assertEquals(List.of("start", "progress 0/1000", "completion"), events);
    }
}
