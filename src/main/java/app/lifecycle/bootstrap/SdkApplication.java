package app.lifecycle.bootstrap;

import android.app.Application;

import com.rentefen.GameMusicExtension;

/**
 * The application: starts the SDK's hub.
 */
public class SdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().init(this);
        new GameMusicExtension().init(this);
    }
}
