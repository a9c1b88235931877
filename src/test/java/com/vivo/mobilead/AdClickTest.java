/*
 * Drives AdClickHandler.handleAdClick with ads whose model fields are written by reflection, one
 * field per case. Each case then checks the code the handler returns, together with either the
 * intent Robolectric records as the next started activity or the entry left in AdCacheManager.
 * Every test first re-runs the SDK init on the Robolectric Application. After each test the
 * download library's context is cleared, so its state does not carry into the next case. The
 * helper item builds the AdItem that AdDownloadTest reuses.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdSplashItem;
import com.vivo.ad.model.PriorityActionInfo;
import com.vivo.mobilead.download.AdCacheManager;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.util.AdClickHandler;
import com.vivo.mobilead.web.VivoADSDKWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The click of an ad, each branch of AdClickHandler.handleAdClick once: the deeplink, the installed app, the landing
 * page in the SDK's WebView, the app's download. The ad JSON's keys are hidden, so the ads are set up field by field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdClickTest {
    /**
     * The Robolectric Application for this test; shadowOf(app) reads back the activities the
     * handler started through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // initSdk clears AppManager's initialized flag before init, so this test's Application
        // replaces the previous one in the singleton, then waits up to 10 s for the download
        // library to report isInit.
        AdSdkTestSupport.initSdk(app, "media-1");
    }

    @After
    public void resetDownloads() throws Exception {
        // Sets DownloadManager's context back to null, so the next test's init readies the library
        // again instead of finding it already set.
        AdSdkTestSupport.resetDownloads();
    }

    @Test
    public void aDeeplinkAdOpensItsLink() throws Exception {
        // An empty JSON gives a bare PriorityActionInfo; actionType 1 and the shopapp label are
        // then written straight into its fields.
        PriorityActionInfo deeplink = new PriorityActionInfo(new JSONObject());
        AdSdkTestSupport.setField(deeplink, "actionType", 1);
        AdSdkTestSupport.setField(deeplink, "label", "shopapp://item/7");
        AdData ad = ad(8);
        // The info goes into the ad's bidInfo field; the test expects result 1 and an intent whose
        // data is exactly the label.
        AdSdkTestSupport.setField(ad, "bidInfo", deeplink);

        assertEquals(1, AdClickHandler.handleAdClick(app, ad, new AdRequestParams()));
        // getNextStartedActivity pops the oldest intent started on the Application that has not
        // been read yet.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("shopapp://item/7", started.getDataString());
    }

    @Test
    public void anAppAdLaunchesTheInstalledApp() throws Exception {
        // Robolectric's package manager knows no app until told; registering Main with a
        // MAIN/LAUNCHER filter gives com.example.game a launch intent that can be resolved.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        AdData ad = ad(9);
        // The url is null, so the item has neither name nor download URL; the assertions expect
        // the installed app's Main to be started.
        AdSdkTestSupport.setField(ad, "weightInfo", item("com.example.game", null));

        assertEquals(1, AdClickHandler.handleAdClick(app, ad, new AdRequestParams()));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void aLandingPageAdOpensTheSdkWebView() throws Exception {
        AdSplashItem track = new AdSplashItem(new JSONObject());
        AdSdkTestSupport.setField(track, "actionType", 1);
        // Loopback port 8 has no server behind it; only the started intent is checked, so nothing
        // needs to answer.
        AdSdkTestSupport.setField(track, "label", "http://127.0.0.1:8/landing.html");
        AdData ad = ad(1);
        AdSdkTestSupport.setField(ad, "trackInfo", track);

        assertEquals(1, AdClickHandler.handleAdClick(app, ad, new AdRequestParams()));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started component must be the SDK's VivoADSDKWebView, and its data the landing URL
        // from the trackInfo label.
        assertEquals(VivoADSDKWebView.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8/landing.html", started.getDataString());
    }

    @Test
    public void aDownloadAdStartsTheAppsDownload() throws Exception {
        AdData ad = ad(2);
        AdSdkTestSupport.setField(ad, "weightInfo", item("com.example.shop", "http://127.0.0.1:8/shop.apk"));
        AdRequestParams params = new AdRequestParams();
        // adType 9 is passed in the request params; for this ad the expected result is 5 rather
        // than the 1 of the other cases.
        params.adType = 9;

        assertEquals(5, AdClickHandler.handleAdClick(app, ad, params));
        // The package name, not the download URL, is the key checked in AdCacheManager.
        assertTrue(AdCacheManager.getInstance().contains("com.example.shop"));
    }

    /**
     * Builds a bare AdData whose only set field is templateType; each test then adds the one info
     * object its case needs.
     */
    private static AdData ad(int templateType) throws Exception {
        AdData ad = new AdData();
        AdSdkTestSupport.setField(ad, "templateType", templateType);
        return ad;
    }

    /**
     * Package-private so AdDownloadTest can reuse it. The url goes into both name and downloadUrl
     * and title is fixed to Shop; a null url leaves both fields null.
     */
    static AdItem item(String packageName, String url) throws Exception {
        AdItem item = new AdItem(new JSONObject(), 0);
        AdSdkTestSupport.setField(item, "packageName", packageName);
        AdSdkTestSupport.setField(item, "name", url);
        AdSdkTestSupport.setField(item, "downloadUrl", url);
        AdSdkTestSupport.setField(item, "title", "Shop");
        return item;
    }
}
