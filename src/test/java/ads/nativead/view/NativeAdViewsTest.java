/*
 * Robolectric tests for the native ad views and for the bridge that opens and closes them. Each
 * test builds an ad from a placement name with content(), attaches views through a fake AdCallback
 * host that records each slot and adds the view to the activity's content root, then checks the
 * parent, texts, images and close behavior. The bridge tests also register a dispatcher listener
 * to check the order of events, and they check that the bridge drops the native data after a close
 * or a failed dispatch.
 */
package ads.nativead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.adapter.base.AdCallback;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdInfo2;
import ad.adapter.base.NativeAdBridge;
import ad.adapter.base.NativeAdDispatcher;
import ads.sdk.adapter.nativead.view.NativeMessageView;
import app.ads.splash.view.NativeBannerView;
import app.ads.splash.view.PromoCardView;
import app.ads.splash.view.SplashAdView2;
import sdk.ad.adapter.nativead.view.BaseNativeAdView;
import sdk.ads.core.nativead.NativeAdContent;

/**
 * The native ad views over a host activity, as the mediation's NativeAdBridge hands ads to them.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {

    private Activity activity;
    private ViewGroup content;
    /**
     * Records each slot the host receives, in order, so a test can read the latest placement.
     */
    private final List<String> slots = new ArrayList<>();
    /**
     * addADView both records the slot and adds the view under content, which is what lets the
     * tests assert the view's parent.
     */
    private AdCallback host;

    @Before
    public void setUp() {
        // setup() drives the activity through to resumed, so its content root exists for the
        // views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        host = new AdCallback() {
            @Override
            public void addADView(View view, String slot) {
                slots.add(slot);
                content.addView(view);
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
    }

    private NativeAdContent content(String placement) {
        // Placement and code come from the same name; e.g. "card1" gives the code "code-card1".
        HashMap<String, String> map = new HashMap<>();
        map.put(AdInfo.KEY_PLACEMENT, placement);
        map.put(AdInfo.KEY_CODE, "code-" + placement);
        NativeAdContent ad = new NativeAdContent(activity, new AdInfo(map));
        ad.setTitle("Title " + placement);
        ad.setDesc("Desc " + placement);
        ad.setButtonText("Get");
        // A 32x20 bitmap gives the views a non-null image, which findImage looks for.
        ad.setBigBitmap(Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888));
        return ad;
    }

    /**
     * Fails the test on a missing id instead of returning null.
     */
    private static View find(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** The view is over the host with the ad's image, title, logo row and close button; closing removes it. */
    private void showsAndCloses(BaseNativeAdView view, NativeAdContent ad, int closeId) {
        // An array cell lets the lambda count close callbacks.
        final int[] closed = {0};
        view.setOnCloseListener(() -> closed[0]++);
        view.onAdLoaded(host);
        assertSame(content, view.getParent());
        // The host's most recent slot must equal the ad's placement.
        assertEquals(ad.getADParam().getPlacement(), slots.get(slots.size() - 1));
        assertTrue(findImage(view));
        assertEquals(ad.getTitle(), ((TextView) find(view, R.id.native_title)).getText().toString());
        assertNotNull(find(view, R.id.tko)); // the network's logo in the logo row
        // The click must call the close listener exactly once, as well as detach the view.
        find(view, closeId).performClick();
        assertNull(view.getParent());
        assertEquals(1, closed[0]);
    }

    private static boolean findImage(View view) {
        // Matches any ImageView with a drawable other than the logo and the close icon, so only
        // the ad image counts; the search goes depth-first through child groups.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && view.getId() != R.id.tko && view.getId() != R.id.native_close) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findImage(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void messageAndPlaqueViewsShowTheAdAndCloseByTheirButton() {
        NativeAdContent message = content("msg1");
        showsAndCloses(new NativeMessageView(activity, message), message, R.id.native_close);
        NativeAdContent plaque = content("plaque1");
        // SplashAdView2 serves as the plaque view and is shown and closed the same way as the
        // message view.
        showsAndCloses(new SplashAdView2(activity, plaque), plaque, R.id.native_close);
    }

    @Test
    public void bannerViewSitsInTheHostAndClosesByItsButton() {
        NativeAdContent banner = content("banner1");
        NativeBannerView view = new NativeBannerView(activity, banner);
        view.onAdLoaded(host);
        assertSame(content, view.getParent());
        // The image is looked for only inside the banner's adContainer.
        assertTrue(findImage(view.adContainer));
        // The banner closes by close_view rather than native_close, and no close listener is
        // checked.
        find(view, R.id.close_view).performClick();
        assertNull(view.getParent());
    }

    @Test
    public void embeddedCardOpensThroughTheBridgeAndClosesByPlacementWithItsClickReported() {
        NativeAdBridge bridge = NativeAdBridge.getInstance();
        NativeAdContent card = content("card1");
        AdInfo ad = card.getADParam();
        final List<String> events = new ArrayList<>();
        // Registering under the ad's key routes its events here; the final list must read exposed,
        // clicked, closed, with no dismissed.
        NativeAdDispatcher.getDispatcher().eventListenersByKey.put(ad.getAdKey(), new NativeAdDispatcher.NativeAdEventListener() {
            @Override public void onAdClosed(AdInfo adInfo) { events.add("closed"); }
            @Override public void onAdDismissed(AdInfo adInfo) { events.add("dismissed"); }
            @Override public void onAdExposed(AdInfo adInfo) { events.add("exposed"); }
            @Override public void onAdInfo(AdInfo adInfo, AdInfo2 adInfo2) { }
            @Override public void onClicked(AdInfo adInfo) { events.add("clicked"); }
        });
        // Load success stores the card, so the bridge can find it by ad id.
        ad.onLoadSuccess(card);
        assertSame(card, bridge.getNativeData(ad.getAdId()));

        assertTrue(bridge.openAd(card, host));
        // openAd adds the card as the content root's last child.
        PromoCardView view = (PromoCardView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Get", ((TextView) find(view, R.id.native_button)).getText().toString());
        // Clicking the card's first child marks the ad clicked.
        view.getChildAt(0).performClick();
        assertEquals(AdInfo.STATUS_CLICKED, ad.getStatus());

        // Closing another placement leaves the card attached; only its own placement removes it
        // and clears the stored data.
        bridge.closeNativeAd("other");
        assertSame(content, view.getParent());
        bridge.closeNativeAd("card1");
        assertNull(view.getParent());
        assertNull(bridge.getNativeData(ad.getAdId()));
        assertEquals("[exposed, clicked, closed]", events.toString());
    }

    @Test
    public void dispatchWithoutAKnownLayoutTypeDropsTheAd() {
        NativeAdBridge bridge = NativeAdBridge.getInstance();
        NativeAdContent msg = content("msg2");
        AdInfo ad = msg.getADParam();
        // With an unknown layout type, no view class matches the ad.
        ad.putConfig(AdInfo.KEY_LAYOUT_TYPE, "unknown");
        // no native data yet: nothing to show
        assertFalse(bridge.nativeProxy.dispatchNativeAd(ad, host));
        // Even with data loaded, dispatch fails, the stored data is dropped and no view is added.
        ad.onLoadSuccess(msg);
        int before = content.getChildCount();
        assertFalse(bridge.nativeProxy.dispatchNativeAd(ad, host));
        assertNull(bridge.getNativeData(ad.getAdId()));
        assertEquals(before, content.getChildCount());
    }
}
