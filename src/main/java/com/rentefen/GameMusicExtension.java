/*
 * Starts the floating menu and background music once, then pauses and resumes that music as
 * activities pause and resume. Lifecycle callbacks are registered on the SDK's Application, and
 * each one acts only when background music is enabled and the activity is the game activity, found
 * by mapping the promo click URL through StatsClient and comparing the result with the activity's
 * class name.
 */
package com.rentefen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.floatball.ui.BgMusic;
import app.floatball.ui.FloatMenu;
import analytics.model.Logger;
import app.lifecycle.bootstrap.SdkManager;
import app.config.parse.PromoManager;
import app.stats.StatsClient;

public class GameMusicExtension {

    private static String TAG = "ext-f";
    /**
     * Per-instance guard; a second GameMusicExtension would run init again.
     */
    private boolean isInit = false;

    private boolean isGameActivity(Activity p) {
        String gameOpenActivity = PromoManager.getInstance().getClickUrl();
        String mappingPath = StatsClient.shared().sendScreen(gameOpenActivity);
        String name = p.getClass().getName();
        Logger.logDebugTraced(TAG, "gameOpenActivity =" + gameOpenActivity + " mappingPath=" + mappingPath + " name=" + name);
        // Compares against the fully qualified class name, so a simple class name from the mapping
        // never matches.
        return mappingPath.equals(name);
    }

    private void registerLife() {
        SdkManager.getSdkInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity p) {
                Logger.logDebugTraced(TAG, "on resume");

                // openBgMusic is checked first, so the activity lookup and its logging are skipped
                // while music is disabled.
                if (BgMusic.openBgMusic() && isGameActivity(p)) {
                    BgMusic.onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity p) {

                Logger.logDebugTraced(TAG, "on paused");
                if (BgMusic.openBgMusic() && isGameActivity(p)) {
                    BgMusic.onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    public void init(Context p) {
        if (isInit) return;
        Logger.logDebugTraced(TAG, "init=" + p);
        // Set before the setup calls, so a repeated init returns early even if one of them throws.
        isInit = true;
        FloatMenu.showFloat();
        BgMusic.initMusic();
        registerLife();
    }

}
