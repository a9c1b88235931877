package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.client.DefaultSdkClient;
import com.vivo.unionsdk.client.UnionSdkImpl;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.runtime.state.StateNotifier;
import com.vivo.unionsdk.utils.Helpers;

/**
 * The client linked into the game: on a vivo phone (which carries vivo's game service) the calls go to
 * the game service (DefaultSdkClient); elsewhere login and pay run in the SDK's own web pages (UnionSdkImpl).
 */
public class ClientPolicyImpl implements IClientPolicy {
    private ISdkClient degradeClient;

    @Override
    public ISdkClient createDegradeClient(Context context) {
        // Created once per policy and reused, including by createClient.
        if (degradeClient == null) {
            // The device check runs only on the first call; later calls reuse that choice.
            degradeClient = Helpers.isVivoMobile() ? new DefaultSdkClient() : new UnionSdkImpl();
        }
        return degradeClient;
    }

    @Override
    public ISdkClient createClient(Context context, String version, SparseArray<ActivityInfo> activityInfos, int type) {
        // The context holder, the state notifier and the ready state are all set before the client
        // is returned.
        InternalClientHolder.setClient(context);
        StateNotifier.getInstance().init(context, activityInfos);
        ClientState.getInstance().setState(true, true, version);
        return createDegradeClient(context);
    }
}
