/*
 * Tests how NativeAdDispatcher routes an AdInfo's status changes to listeners registered under the
 * ad's id and under its key. It also tests how an AdSession takes the ready ad of its placement
 * through AdManager2. Listeners go straight into the dispatcher's public maps, and one Events
 * class records each callback as a string, so a test can compare the exact order. The dispatcher
 * is a singleton shared by every test, so each test uses its own ad key.
 */
package app.ad.model;

import ad.adapter.base.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dxjfcj.iennzs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdDispatcherTest {

    /**
     * Builds an AdInfo from only the code and placement keys; the code is what getAdKey returns in
     * the recorded strings.
     */
    static AdInfo ad(String code, String placement) {
        HashMap<String, String> map = new HashMap<>();
        map.put(AdInfo.KEY_CODE, code);
        map.put(AdInfo.KEY_PLACEMENT, placement);
        return new AdInfo(map);
    }

    static class Events implements NativeAdDispatcher.NativeAdEventListener, NativeAdDispatcher.AdLoadListener {
        final List<String> seen = new ArrayList<>();

        @Override public void onAdClosed(AdInfo adInfo) { seen.add("closed " + adInfo.getAdKey()); }
        @Override public void onAdDismissed(AdInfo adInfo) { seen.add("dismissed " + adInfo.getAdKey()); }
        @Override public void onAdExposed(AdInfo adInfo) { seen.add("exposed " + adInfo.getAdKey()); }
        /**
         * Records the AdInfo2 value rather than a key, so this entry reads "info v".
         */
        @Override public void onAdInfo(AdInfo adInfo, AdInfo2 adInfo2) { seen.add("info " + adInfo2.getValue()); }
        @Override public void onClicked(AdInfo adInfo) { seen.add("clicked " + adInfo.getAdKey()); }
        @Override public void onLoadEnd() { seen.add("end"); }
        @Override public void onLoadFailed(AdInfo adInfo) { seen.add("failed " + adInfo.getAdKey()); }
        @Override public void onLoadSuccess(AdInfo adInfo, AdInfo2 adInfo2) { seen.add("loaded " + adInfo.getAdKey()); }
    }

    @Test
    public void statusEventsReachListenersByIdBeforeKey() {
        NativeAdDispatcher dispatcher = NativeAdDispatcher.getDispatcher();
        // The same instance is returned on each call, so the maps filled below are the ones the ad
        // notifies.
        assertSame(dispatcher, NativeAdDispatcher.getDispatcher());
        AdInfo ad = ad("k1", "p1");
        Events byKey = new Events();
        Events byId = new Events();
        dispatcher.loadListenersByKey.put("k1", byKey);
        dispatcher.eventListenersByKey.put("k1", byKey);
        // The id listener is keyed by getAdId, not by the code "k1".
        dispatcher.eventListenersById.put(ad.getAdId(), byId);

        // The load success reaches only the key listener (byKey records "loaded k1", byId does
        // not). The click, info and exposure that follow go to the id listener instead of the key
        // listener.
        ad.onLoadSuccess(null);
        ad.onAdClick();
        dispatcher.notifyAdInfo(ad, new AdInfo2("key", "v", "cache", "url"));
        ad.onShow();
        // shown once: the listener by id is dropped, the one by key hears the rest
        ad.onAdClick();
        // After the show, this failure reaches the key listener, and its code "3" stays on the ad
        // for getErrorCode.
        ad.onLoadFailed("3", "no fill", "", "");
        dispatcher.notifyLoadEnd("k1");
        // A load end for a key with no listener changes nothing: byKey records "end" only once.
        dispatcher.notifyLoadEnd("other");

        assertEquals("[clicked k1, info v, exposed k1]", byId.seen.toString());
        assertEquals("[loaded k1, clicked k1, failed k1, end]", byKey.seen.toString());
        assertEquals("3", ad.getErrorCode());
    }

    @Test
    public void closingAnAdTellsItsListenersOnce() {
        AdInfo ad = ad("k2", "p2");
        Events events = new Events();
        NativeAdDispatcher.getDispatcher().eventListenersByKey.put("k2", events);
        final int[] destroyed = {0};
        ad.setAdDestroyListener(() -> destroyed[0]++);
        // Finishing twice runs the destroy listener only once, but the key listener hears both
        // closes, and the status ends as STATUS_CLOSED.
        ad.onFinish();
        ad.onFinish();
        assertEquals(1, destroyed[0]);
        assertEquals("[closed k2, closed k2]", events.seen.toString());
        assertEquals(AdInfo.STATUS_CLOSED, ad.getStatus());
    }

    @Test
    public void sessionBindsTheReadyAdOfItsPlacementAndUnregisters() {
        // Built with a leading space and then given "p3"; the lookups below with " p3 " must still
        // match this ad.
        AdInfo ad = ad("k3", " p3");
        ad.setPlacementId("p3");
        AdManager.getInstance().addAdInfo(ad);
        // iennzs.msmhC is false for an ad that is registered but not marked ready, and true after
        // markReady.
        assertFalse(iennzs.msmhC("p3"));
        ad.markReady();
        assertTrue(iennzs.msmhC(" p3 "));

        AdSession session = new AdSession();
        session.placementId = " p3 ";
        final List<String> seen = new ArrayList<>();
        session.listener = new AdSession.AdSessionListener() {
            @Override public void onClose() { seen.add("close"); }
            @Override public void onExpired() { }
            @Override public void onInfoReceived(AdInfo2 info2) { }
            @Override public void onInfoUpdated(AdInfo2 info2) { }
            @Override public void onLoaded() { seen.add("loaded"); }
            @Override public void onLoadResult(boolean loadSuccess) { seen.add("result " + loadSuccess); }
            @Override public void onRendered() { }
            @Override public void onShow() { seen.add("show"); }
        };
        AdManager2.getManager().addAdItem(session);
        // The check binds the ready ad to the pending session, which fires loaded and then result
        // true on its listener.
        AdManager2.getManager().checkPendingRequest();

        assertSame(ad, session.getAd());
        session.notifyDisplayed();
        // close detaches the ad after the show, so the listener ends with "close" and getAd
        // returns null.
        session.close();
        assertEquals("[loaded, result true, show, close]", seen.toString());
        assertNull(session.getAd());
        // the session is gone from the registry: nothing requests it again
        session.loadRequested = false;
        AdManager2.getManager().checkPendingRequest();
        assertNull(session.getAd());
    }
}
