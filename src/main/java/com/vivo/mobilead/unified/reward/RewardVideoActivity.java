/*
 * Static fields carry the ad and its listeners from start to the next onCreate, because the Intent
 * carries none of them; onCreate takes and clears them at once, so each handoff is used by only
 * one screen. The view is built from a JSON template read from the app's assets. Each lifecycle
 * callback and the back key are forwarded only when that view exists.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.VafTemplate;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.rewardvideo.RewardBaseView;
import com.vivo.mobilead.unified.base.view.rewardvideo.RewardVideoView;
import com.vivo.mobilead.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// The reward video screen: shows the ad that UnifiedVivoRewardVideoAd.showAd handed on in a RewardVideoView
// built from the reward template, and passes the activity's lifecycle and back key to it. The view finishes
// the activity when the ad closes.
public class RewardVideoActivity extends Activity {
    private static final String TAG = "RewardVideoActivity";
    static final String TEMPLATE = "vivo_reward_template.json";

    // the ad to show next and its listeners (one full-screen ad at a time)
    private static AdData pendingAd;
    private static UnifiedVivoRewardVideoAdListener pendingListener;
    private static MediaListener pendingMediaListener;

    /**
     * Null when onCreate finished early for lack of an ad, which is why every forwarder checks it.
     */
    private RewardBaseView rewardView;

    static void start(Activity from, AdData adData, UnifiedVivoRewardVideoAdListener listener,
                      MediaListener mediaListener) {
        pendingAd = adData;
        pendingListener = listener;
        pendingMediaListener = mediaListener;
        from.startActivity(new Intent(from, RewardVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdData adData = pendingAd;
        UnifiedVivoRewardVideoAdListener listener = pendingListener;
        MediaListener mediaListener = pendingMediaListener;
        // Cleared before use, so a later recreation of this activity never sees this ad again;
        // such an onCreate finds null and finishes at once.
        pendingAd = null;
        pendingListener = null;
        pendingMediaListener = null;
        if (adData == null) {
            finish();
            return;
        }
        rewardView = new RewardVideoView(this, new VafTemplate(this, readTemplate(this)), adData.getAdType());
        rewardView.setRewardVideoAdListener(listener);
        rewardView.setMediaListener(mediaListener);
        setContentView(rewardView);
        // Bound after both listeners are set, so events raised while binding reach them.
        rewardView.bindAd(adData, null, adData.getRequestId(), 0, 0);
    }

    private static String readTemplate(Context context) {
        // Reads the whole asset in 4096-byte chunks into memory and decodes it as UTF-8, with the
        // stream closed on every path by try-with-resources. A missing or unreadable asset is
        // logged and yields an empty JSON object, so onCreate still gets a template string.
        try (InputStream in = context.getAssets().open(TEMPLATE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.logError(TAG, "no reward template: " + e.getMessage());
            return "{}";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rewardView != null) {
            rewardView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rewardView != null) {
            rewardView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rewardView != null) {
            rewardView.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        // The view decides what the back key does; the default, which finishes the activity,
        // applies only when no view was built.
        if (rewardView != null) {
            rewardView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (rewardView != null) {
            rewardView.onDestroy();
        }
        super.onDestroy();
    }
}
