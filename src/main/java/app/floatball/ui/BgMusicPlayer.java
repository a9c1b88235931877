/*
 * Keeps one looping background-music player for the whole process: getInstance builds the
 * singleton on its first call, resumeBackgroundMusic creates and prepares the MediaPlayer lazily
 * and then starts it, and pauseBackgroundMusic pauses it only while it is playing.
 */
package app.floatball.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.yysg.jgjdj.vivo.R;

import analytics.model.Logger;

/**
 * Plays the background music track (res/raw/bg_music) in a loop.
 */
public class BgMusicPlayer {
    private static BgMusicPlayer instance;

    public final Context context;
    public MediaPlayer player;

    private BgMusicPlayer(Context context) {
        // Storing the application context means the singleton never holds on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized BgMusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new BgMusicPlayer(context);
        }
        return instance;
    }

    public void pauseBackgroundMusic() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumeBackgroundMusic() {
        if (player == null) {
            // When creation failed, player stays null and each later resume tries to create it
            // again.
            player = createPlayer();
        }
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    private MediaPlayer createPlayer() {
        Uri track = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bg_music);
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, track);
            mediaPlayer.setLooping(true);
            // prepare() is synchronous, so the first resume blocks its thread until the track is
            // ready.
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (Exception e) {
            Logger.logError("BgMusicPlayer", "cannot play " + track, e);
            return null;
        }
    }
}
