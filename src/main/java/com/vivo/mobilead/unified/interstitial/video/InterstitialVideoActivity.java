/*
 * start stores the ad and listeners in the static field pending and then starts this activity.
 * onCreate takes them once and clears the field, so any later onCreate finds nothing and finishes.
 * Each start call overwrites pending, so only the latest is kept. The presenter supplies the
 * content view and is started with prepareAndShow. Lifecycle calls and the back key are forwarded
 * to it whenever it exists.
 */
package com.vivo.mobilead.unified.interstitial.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

// The interstitial video screen's activity: it shows the presenter's view, starts the ad and hands the
// presenter its lifecycle and the back key. The ad and its listeners come from the ad that started it.
public class InterstitialVideoActivity extends Activity {
    /**
     * Set by start and cleared by onCreate; the ad and listener objects pass through this field,
     * not through the intent.
     */
    private static Launch pending;

    private InterstitialAdPresenter presenter;

    // What showAd hands to the screen it starts.
    private static class Launch {
        final AdData adData;
        final String adUnitId;
        final UnifiedVivoInterstitialAdListener listener;
        final MediaListener mediaListener;

        Launch(AdData adData, String adUnitId, UnifiedVivoInterstitialAdListener listener, MediaListener mediaListener) {
            this.adData = adData;
            this.adUnitId = adUnitId;
            this.listener = listener;
            this.mediaListener = mediaListener;
        }
    }

    public static void start(Activity host, AdData adData, String adUnitId,
                             UnifiedVivoInterstitialAdListener listener, MediaListener mediaListener) {
        pending = new Launch(adData, adUnitId, listener, mediaListener);
        host.startActivity(new Intent(host, InterstitialVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Launch launch = pending;
        // Clearing the field here means an onCreate after the activity is recreated finishes at
        // once instead of reusing the ad.
        pending = null;
        if (launch == null) {
            finish();
            return;
        }
        // The presenter gets the ad's own token together with the slot id and both listeners.
        presenter = new InterstitialAdPresenter(this, launch.adData, launch.adUnitId, launch.adData.getToken(),
                null, 0, launch.listener, launch.mediaListener);
        setContentView(presenter.getView());
        presenter.prepareAndShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is null when onCreate found no launch and finished, so each lifecycle forward
        // checks it first.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed when the presenter returns true; otherwise, or with no presenter, the
        // activity closes as usual.
        if (presenter == null || !presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
