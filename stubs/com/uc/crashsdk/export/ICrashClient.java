// Stand-in for the UC crash SDK's client callback interface (ICrashClient, shipped inside Umeng's APM
// AAR): the crash SDK calls these on the client it is given. Only the members the project implements.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onAddCrashStats(String category, int key, int count);

    File onBeforeUploadLog(File logFile);

    void onClientProcessLogGenerated(String processName, File logFile, String logType);

    void onCrashRestarting(boolean isRestarting);

    String onGetCallbackInfo(String category, boolean crashFlag);

    void onLogGenerated(File logFile, String crashInfo);
}
