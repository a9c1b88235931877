// Stands in for the game service's side of the command channel (the service APK is not available):
// it knows the app type the service has on record for a package only when it is installed, so here
// it answers -1 (unknown) for an absent service and 1 (a game) otherwise.
package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommandServer {
    private static CommandServer instance;
    private final Context context;

    private CommandServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CommandServer getInstance(Context context) {
        if (instance == null) {
            instance = new CommandServer(context);
        }
        return instance;
    }

    public int getAppType(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
