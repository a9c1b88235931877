package app.lifecycle.bootstrap;

import android.app.Application;
import android.content.Context;

import com.rentefen.GameMusicExtension;
import com.torletor.agent.manager.AgentManager;

import app.pay.order.ChargeManager;
import app.pay.order.PaySdk;

/**
 * The application: starts the SDK's hub.
 */
public class SdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ChargeManager.getInstance().applicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().init(this);
        PaySdk.getPaySdk().applicationOnCreate(this);
        AgentManager.getInstance().init();
        new GameMusicExtension().init(this);
    }
}
