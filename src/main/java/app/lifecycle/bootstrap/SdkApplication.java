package app.lifecycle.bootstrap;

import android.app.Application;
import android.content.Context;

import com.rentefen.GameMusicExtension;
import com.torletor.agent.manager.AgentManager;

import ad.adapter.base.AdManager;
import analytics.contract.DownloadEventListener;
import app.pay.order.ChargeManager;
import app.pay.order.PaySdk;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;

/**
 * The application: starts the SDK's hub, the ad mediation, the stats plugins, the pay channels and the social agents.
 */
public class SdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the pay part gets the base context ahead of every other SDK
        // setup.
        ChargeManager.getInstance().applicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SdkManager goes first: it stores the application and starts MMKV, which the later steps
        // rely on.
        SdkManager.getInstance().init(this);
        AdManager.getInstance().init(this);
        // The stats plugins read their config through SdkManager's context, so they start here.
        DownloadEventListener lifecycle = ServiceRegistry.downloadEventListener;
        // The listener is optional; without one the stats plugins are not started.
        if (lifecycle != null) {
            lifecycle.attachBaseContext(this, getBaseContext());
            lifecycle.attachApplication(this);
            lifecycle.init(this);
        }
        PaySdk.getPaySdk().applicationOnCreate(this);
        AgentManager.getInstance().init();
        new GameMusicExtension().init(this);
    }
}
