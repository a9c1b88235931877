/*
 * Tests, under Robolectric, how the banner, interstitial and native containers pass their requests
 * to an AdProvider installed through PluginLoader. RecordingPlugin writes each factory call and
 * each ad call into one list of strings. That lets a test compare the exact order in which queued
 * requests reach the plug-in once the main looper runs. Without a plug-in, the same containers
 * must answer their listeners with error codes. The @After method clears the static plug-in so no
 * test sees another's.
 */
package adsdk.client.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adsdk.client.core.ads.banner.BannerAdView;
import adsdk.client.core.ads.banner.BannerListenerAdapter;
import adsdk.client.core.ads.interstitial.InterstitialAd;
import adsdk.client.core.ads.interstitial.InterstitialAdHolder;
import adsdk.client.core.ads.model.AdData;
import adsdk.client.core.ads.model.AdErrorInfo;
import adsdk.client.core.ads.nativead.NativeAdContainer;
import adsdk.client.core.ads.nativead.NativeAdSize;
import app.util.ErrorInfo;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.AdProvider;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.AdView;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.RewardVideoAd;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.SplashAd;
import ooo0o.OoO0o.OOooO0O0.ooo0o.config.AdMarker;

@RunWith(RobolectricTestRunner.class)
public class AdClientTest {

    /** The plug-in's side, as a test installs it: records each call the client makes. */
    static class RecordingPlugin implements AdProvider {
        /**
         * Shared by every AdView, RewardVideoAd and SplashAd this plug-in creates, so one list
         * holds the order of calls across all ad types.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public AdView createBannerView(BannerAdView view, Activity activity, String posId, String token, String params, BannerListenerAdapter listener) {
            calls.add("banner " + posId);
            return new AdView() {
                public void loadAd() { calls.add("banner.load"); }
                // The banner's refresh interval reaches the plug-in through this method; the
                // expected sequence logs setRefreshInterval(45) as "banner.refresh 45".
                public void setDisplayMode(int s) { calls.add("banner.refresh " + s); }
                public void destroy() { }
                public void onWindowFocusChanged(boolean f) { }
                public void setErrorListener(AdData d) { }
                public void setInteractionListener(AdMarker c) { }
                public void setAdListener(InterstitialAdHolder h) { }
            };
        }

        @Override
        public RewardVideoAd createRewardVideoAd(Context context, String posId, String token, String params, InterstitialAd.InterstitialListenerAdapter listener) {
            calls.add("interstitial " + posId);
            return new RewardVideoAd() {
                public void showAd() { calls.add("interstitial.show"); }
                // Reports ready unconditionally, so no readiness check in the client can hold the
                // show back.
                public boolean isReady() { return true; }
                public void bindActivity(Activity a) { }
                public void setMuted(boolean m) { calls.add("interstitial.muted " + m); }
                public void setInteractionListener(AdMarker c) { }
                public void setListener(InterstitialAdHolder h) { }
            };
        }

        @Override
        public SplashAd createSplash(Context context, NativeAdSize size, String posId, String token, String params, NativeAdContainer.NativeAdCallbackAdapter listener) {
            calls.add("native " + posId);
            return new SplashAd() {
                public void loadSplash(int count, AdMarker c) { calls.add("native.load " + count); }
                // requestAd(3) arrives here: the expected sequence holds "native.count 3" and no
                // "native.load" entry.
                public void setCountdown(int count) { calls.add("native.count " + count); }
                public void setFetchDelay(int v) { }
                public void setTimeout(int v) { }
                public void setListener(InterstitialAdHolder h) { }
                public void setVideoListener(AdErrorInfo e) { }
            };
        }
    }

    @After
    public void removePlugin() {
        // PluginLoader keeps the plug-in in static state; installing null restores the no-plug-in
        // case that the second test relies on.
        PluginLoader.install(null);
    }

    @Test
    public void requestsMadeBeforeTheBindAreReplayedOnceThePluginAnswers() {
        RecordingPlugin plugin = new RecordingPlugin();
        PluginLoader.install(plugin);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Every call from here to the first assertion runs before the main looper is idled, so the
        // plug-in has recorded nothing yet and the containers must hold the requests.
        BannerAdView banner = new BannerAdView(activity, "b1", e -> { });
        banner.setRefreshInterval(45);
        banner.loadAd();
        // Both loads are kept, not merged: the replay delivers two "banner.load" entries.
        banner.loadAd();
        InterstitialAd interstitial = new InterstitialAd(activity, "i1", e -> { }, true);
        interstitial.loadAd();
        NativeAdContainer container = new NativeAdContainer(activity, new NativeAdSize(320, 240), "n1", e -> { });
        container.requestAd(3);
        assertTrue(plugin.calls.isEmpty());

        // Running the posted main-thread tasks binds each container and replays its requests in
        // call order: the factory call first, then its settings, then its loads.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("banner b1", "banner.refresh 45", "banner.load", "banner.load",
                "interstitial i1", "interstitial.muted true", "interstitial.show",
                "native n1", "native.count 3"), plugin.calls);
        // Once bound, a load reaches the plug-in directly, with no further looper pass.
        banner.loadAd();
        assertEquals("banner.load", plugin.calls.get(plugin.calls.size() - 1));
    }

    @Test
    public void withoutAPluginEachContainerAnswersItsListenerWithTheCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ErrorInfo> errors = new ArrayList<>();

        BannerAdView banner = new BannerAdView(activity, "b1", errors::add);
        // Only this banner load answers synchronously: one error with code 2001 exists before the
        // looper runs.
        banner.loadAd();
        InterstitialAd interstitial = new InterstitialAd(activity, "i1", errors::add, false);
        NativeAdContainer container = new NativeAdContainer(activity, new NativeAdSize(320, 240), "n1", errors::add);
        // A container built with a null size still takes part in the errors counted after the
        // looper runs.
        new NativeAdContainer(activity, null, "n2", errors::add);
        assertEquals(1, errors.size());
        assertEquals(2001, errors.get(0).getCode());

        shadowOf(Looper.getMainLooper()).idle();

        // Three more errors arrive from the posted work, each with ERROR_NO_PLUGIN rather than the
        // 2001 reported earlier.
        assertEquals(4, errors.size());
        for (ErrorInfo e : errors.subList(1, 4)) {
            assertEquals(AdBase.ERROR_NO_PLUGIN, e.getCode());
        }
        // With no plug-in, nothing is shown and the native container never gets a loader.
        assertFalse(interstitial.isShown());
        assertFalse(container.isLoaderReady());
    }
}
