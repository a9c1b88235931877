package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.content.Context;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

// The reward video screen as its host activity drives it: the ad it shows, its listeners, and the
// activity's lifecycle and back key.
public abstract class RewardBaseView extends RelativeLayout {

    public RewardBaseView(Context context) {
        super(context);
    }

    public abstract void setMediaListener(MediaListener mediaListener);

    public abstract void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener adListener);

    public abstract void bindAd(AdData adModel, BackUrlInfo backUrlInfo, String requestId, int adPosition, int adSource);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    /**
     * The back key as the host activity forwards it. What it does is left to the subclass.
     */
    public abstract void onBackPressed();

    public abstract void onDestroy();
}
