package app.service;

import static org.junit.Assert.assertEquals;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ad.adapter.base.AdCallback;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import ad.adapter.base.BaseAdAdapter;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;

/**
 * The toggle module as the registry hands it out (AppCleanerImpl): toggled off it opens the
 * popup ad over the game activity unless requests are disabled; toggled on it closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineNatives.class)
public class PopupToggleTest {

    /** The network's side: records what the mediation asks of it. */
    static class RecordingAdapter extends BaseAdAdapter {
        final List<String> calls = new ArrayList<>();

        /**
         * A distinct name so this adapter is not confused with others registered by other tests.
         */
        @Override public String getName() { return "popup-recording"; }
        @Override public void checkAD(AdInfo adInfo) { }
        @Override public void loadAD(AdInfo adInfo) { calls.add("load " + adInfo.getPlacement()); }
        @Override public void openAD(AdInfo adInfo, AdCallback host) { calls.add("open " + adInfo.getPlacement()); }
        @Override public void closeAD(AdInfo adInfo) { calls.add("close " + adInfo.getPlacement()); }
    }

    private final RecordingAdapter network = new RecordingAdapter();
    private List<BaseAdAdapter> adapters;
    private ActivityController<MainActivity> controller;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        Field field = AdManager.class.getDeclaredField("adapters");
        field.setAccessible(true);
        // The live list inside the AdManager singleton: changes here are seen by the mediation
        // directly.
        adapters = (List<BaseAdAdapter>) field.get(AdManager.getInstance());
        // the first adapter takes the requests; other tests' adapters may be there already
        adapters.add(0, network);
        // The toggle opens its popup over the game activity, so one must be running.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Destroyed before the adapter is removed, so a late close cannot reach another adapter.
        controller.pause().stop().destroy();
        adapters.remove(network);
    }

    @Test
    public void toggleOpensAndClosesThePopupAd() {
        // the ad config's own interstitial placement
        AdManager.getInstance().getAdInfos("active_plaqueA").get(0).markReady();

        // Disabled: this toggle-off must not open the ad.
        ServiceRegistry.toggleModule.setEnabled(false);
        ServiceRegistry.toggleModule.onToggleOff();
        ServiceRegistry.toggleModule.setEnabled(true);
        // Enabled: toggle-off opens the popup, toggle-on closes it.
        ServiceRegistry.toggleModule.onToggleOff();
        ServiceRegistry.toggleModule.onToggleOn();

        // Exactly one open and one close, proving the disabled call did nothing.
        assertEquals(List.of("open active_plaqueA", "close active_plaqueA"), network.calls);
    }
}
