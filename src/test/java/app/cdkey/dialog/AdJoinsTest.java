package app.cdkey.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.boot.MainActivity;
import com.unity3d.player.EngineNatives;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import ad.adapter.base.AdManager2;
import ad.adapter.base.AdSession;

/**
 * The ad joins the game's activity makes: isAdReady asks the loaded ads, and the activity's
 * window focus, through its lifecycle tracker, gives waiting native sessions their ready ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineNatives.class)
public class AdJoinsTest {

    private ActivityController<MainActivity> controller;
    private AdSession session;

    @Before
    public void setUp() {
        EngineNatives.calls.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (session != null) {
            session.unregister();
        }
        controller.pause().stop().destroy();
    }

    private static AdInfo placement(String name, String type) {
        AdManager.getInstance().loadConfig("[{\"placement\":\"" + name + "\",\"type\":\"" + type
                + "\",\"code\":\"c-" + name + "\",\"group\":\"" + name + "\"}]");
        return AdManager.getInstance().getAdInfos(name).get(0);
    }

    @Test
    public void videoIsReadyOnlyAfterItsAdHasLoaded() {
        AdInfo video = placement("joins_video", "video");
        MainActivity activity = controller.get();

        assertFalse(activity.isAdReady("joins_video"));
        activity.onJniCallVideo("joins_video");
        assertEquals("registerCallBack2 false", EngineNatives.calls.get(EngineNatives.calls.size() - 1));

        video.markReady();
        int before = EngineNatives.calls.size();
        assertTrue(activity.isAdReady("joins_video"));
        activity.onJniCallVideo("joins_video");
        assertEquals(before, EngineNatives.calls.size());
    }

    @Test
    public void windowFocusGivesAWaitingSessionTheReadyAdOfItsPlacement() {
        AdInfo msg = placement("joins_msg", "msg");
        msg.markReady();
        session = new AdSession();
        session.placementId = "joins_msg";
        AdManager2.getManager().addAdItem(session);
        MainActivity activity = controller.get();

        activity.onWindowFocusChanged(false);
        assertNull(session.getAd());
        assertFalse(session.loadRequested);

        activity.onWindowFocusChanged(true);
        assertSame(msg, session.getAd());
        assertTrue(session.loadRequested);
    }
}
