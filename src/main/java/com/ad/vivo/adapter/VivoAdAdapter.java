package com.ad.vivo.adapter;

import android.app.Activity;

import ad.adapter.base.AdCallback;
import ad.adapter.base.AdInfo;
import ad.adapter.base.BaseAdAdapter;
import ad.interstitial.helper.VivoAdManager2;

/**
 * The vivo network's adapter in the mediation: every request goes straight to VivoAdManager2,
 * which picks the manager for the ad's type.
 */
public class VivoAdAdapter extends BaseAdAdapter {

    /** Rates reported with the ad switches (AdDataUtil); none is set by the config yet. */
    public static int x5_rate = 0;
    public static int x6_rate = 0;

    @Override
    public String getName() {
        return "vivo";
    }

    @Override
    public boolean init(Activity activity) {
        // The activity is not passed on.
        return VivoAdManager2.getInstance().init();
    }

    @Override
    public void checkAD(AdInfo adInfo) {
        // Checking is a load request; there is no separate check step.
        loadAD(adInfo);
    }

    @Override
    public void loadAD(AdInfo adInfo) {
        VivoAdManager2.getInstance().loadAD(adInfo);
    }

    @Override
    public void openAD(AdInfo adInfo, AdCallback host) {
        VivoAdManager2.getInstance().openAD(adInfo, host);
    }

    @Override
    public void closeAD(AdInfo adInfo) {
        VivoAdManager2.getInstance().closeAD(adInfo);
    }

    @Override
    public void clearTimeOutAd(AdInfo adInfo) {
        VivoAdManager2.getInstance().clearTimeOutAd(adInfo);
    }

    @Override
    public void onResume() {
        VivoAdManager2.getInstance().onResume();
    }

    @Override
    public void onPause() {
        VivoAdManager2.getInstance().onPause();
    }

    @Override
    public boolean onBackPressed() {
        // The manager's answer is returned unchanged.
        return VivoAdManager2.getInstance().onBackPressed();
    }
}
