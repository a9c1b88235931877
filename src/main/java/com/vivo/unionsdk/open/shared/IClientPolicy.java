package com.vivo.unionsdk.open.shared;

import android.content.Context;
import android.util.SparseArray;

/**
 * Picks the SDK client: the degrade client that runs in the game alone, and the client for this device.
 */
public interface IClientPolicy {
    ISdkClient createDegradeClient(Context context);

    /**
     * activityInfos gives the new client the game's activities and their states.
     */
    ISdkClient createClient(Context context, String version, SparseArray<ActivityInfo> activityInfos, int type);
}
