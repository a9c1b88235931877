package app.floatball.ui;

import android.content.Context;

import analytics.model.MmkvStore;
import app.cdkey.dialog.GameManager;
import app.lifecycle.bootstrap.SdkManager;

/**
 * Background music: the feature switch comes from ConfigVigame.xml ("BgMusic" = 1), the player's
 * on/off state is the stored "isMusic" (the float menu's music button toggles it).
 */
public class BgMusic {

    public static final String KEY_SWITCH = "BgMusic";
    public static final String KEY_MUSIC = "isMusic";

    public interface MusicSwitchCallback {
        void onMusic(boolean open);
    }

    public static boolean openBgMusic() {
        // Only the exact text "1" turns the feature on; a missing config reads as "".
        return "1".equals(GameManager.getInstance().getConfigVigameValue(KEY_SWITCH));
    }

    /**
     * Music is on by default the first time the feature is on.
     */
    public static void initMusic() {
        // The contains check keeps a player's earlier off choice across starts.
        if (openBgMusic() && !MmkvStore.contains(KEY_MUSIC)) {
            MmkvStore.putBoolean(KEY_MUSIC, true);
        }
    }

    public static void onResume() {
        // An unset value counts as off, so without initMusic nothing resumes.
        if (MmkvStore.getBoolean(KEY_MUSIC, false)) {
            player().resumeBackgroundMusic();
        }
    }

    public static void onPause() {
        // Pauses whether or not the feature is on.
        player().pauseBackgroundMusic();
    }

    public static void openMusicSw(MusicSwitchCallback callback) {
        // With no stored value the first toggle turns music on.
        boolean open = !MmkvStore.getBoolean(KEY_MUSIC, false);
        MmkvStore.putBoolean(KEY_MUSIC, open);
        if (open) {
            player().resumeBackgroundMusic();
        } else {
            player().pauseBackgroundMusic();
        }
        // The callback must not be null; it runs after the player has changed.
        callback.onMusic(open);
    }

    private static BgMusicPlayer player() {
        Context context = SdkManager.getInstance().getContext();
        return BgMusicPlayer.getInstance(context);
    }
}
