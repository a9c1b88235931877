/*
 * Runs a startup check for a game. It picks a remote-service client or an offline authenticator
 * from the version code Helpers reports for a package, starts it, and turns the client's result
 * callback into a session state. Every state change is pushed to DeviceInfo and reported through
 * PayReporter. A non-zero result also drops the client and starts PluginConfigManager.
 */
package com.vivo.unionsdk.remote;

import android.content.Context;
import android.widget.Toast;

import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.manifest.SdkStartupChecker;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.runtime.PluginConfigManager;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 自检会话：选择远程服务或离线校验策略，并记录、上报状态
 */
public class AuthSession implements ServiceClientBase.FailureCallback {

    private Context context;

    // 游戏appKey
    private String appKey;
    // sdkType
    private int sdkType;

    // 当前状态
    private int state;
    /**
     * Replaced on each startStrategy(true) after reset() is called on the old one, and set to null
     * when onResult reports a non-zero state.
     */
    private ServiceClientBase strategy;
    private boolean useNewImpl;

    public AuthSession(Context context, String appKey, int sdkType) {
        this.useNewImpl = false;
        this.state = 1;
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.sdkType = sdkType;
    }

    public int getState() {
        return state;
    }

    public ServiceClientBase getStrategy() {
        return strategy;
    }

    public void start() {
        // Only state 2 blocks re-entry, so once a result has arrived start() can run the check
        // again.
        if (state == 2) {
            LOG.w(StringDecoder.decode(new byte[]{}, 129), StringDecryptor.decrypt2(new byte[]{}, 138));
            return;
        }
        state = 2;

        startStrategy(true);
    }

    private void updateState(int state) {
        this.state = state;
        DeviceInfo.getInstance().onInitFinished(state);

        //展示提示 上报数据
        if (state == 3 || state == 4) {
            if (!Helpers.isVivoMobile()) {
                String messageKey = StringDecryptor.decrypt2(new byte[]{}, 103);
                String message = StringResources.getString(messageKey);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 107), StringDecryptor.decrypt2(new byte[]{}, 54));
        params.put(StringDecoder.decode(new byte[]{}, 214), state+"");
        PayReporter.sendEvent(params, context, sdkType, context.getPackageName(), null);
    }

    /**
     * 启动校验策略；isStart为false时直接以状态5结束
     *
     * @param isStart
     */
    public void startStrategy(boolean isStart) {
        String message = StringDecoder.decode(new byte[]{}, 233) + isStart;
        LOG.i(StringDecoder.decode(new byte[]{}, 164), message);

        if (!isStart) {
            updateState(5);
            return;
        }

        //释放之前的策略
        if (strategy != null) {
            strategy.reset();
        }
        int gameVersionCode = Helpers.getAppVersionCode(context, StringDecryptor.decrypt2(new byte[]{}, 94));
        //根据版本号决定是否使用远程服务
        if (gameVersionCode < 0) {
            this.useNewImpl = false;
        } else {
            // A negative version code already selected offline above; here sdkType 0 needs at
            // least 9 and sdkType 2 at least 600, and any other sdkType goes remote. Example:
            // sdkType 2 with version 550 goes offline, sdkType 1 with version 5 goes remote.
            if (sdkType == 0 && gameVersionCode < 9) {
                this.useNewImpl = false;
            } else if (sdkType == 2 && gameVersionCode < 600) {
                this.useNewImpl = false;
            } else {
                this.useNewImpl = true;
            }
        }
        String restrictedPackage = StringDecryptor.decrypt2(new byte[]{}, 250);
        // Overrides the choice above: when the host package equals this one and the version code
        // is below 600, the offline authenticator is used whatever the sdkType.
        if (context.getPackageName().equals(restrictedPackage) && gameVersionCode < 600) {
            this.useNewImpl = false;
        }
        if (useNewImpl) {
            this.strategy = new RemoteServiceClient(context, appKey, sdkType, gameVersionCode, this);
            SdkStartupChecker.startWorkerIfNeeded(context);
        } else {
            this.strategy = new OfflineAuthenticator(context, appKey, sdkType, this);
            SdkStartupChecker.startWorkerIfNeeded(context);
        }
        // Both clients receive this session as their FailureCallback, so their result returns
        // through onResult.
        this.strategy.start();
    }

    @Override
    public void onResult(int state) {
        // A non-zero state releases the client and starts PluginConfigManager before the state is
        // recorded; state 0 keeps the client.
        if (state != 0) {
            this.strategy = null;
            PluginConfigManager.getInstance().start();
        }
        updateState(state);
    }
}
