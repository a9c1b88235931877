// Stands in for the Unity engine's native side (libnative-lib.so and libil2cpp.so), which answers
// MainActivity's native methods. Under Robolectric (com.android.boot instrumented) this shadow takes
// each call, prints it and keeps it in `calls`; it holds no engine.
package com.unity3d.player;

import android.app.Application;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.android.boot.MainActivity", isInAndroidSdk = false)
public class EngineNatives extends ShadowActivity {
    public static final List<String> calls = new ArrayList<>();

    private static void record(String call) {
        calls.add(call);
        System.out.println("[engine] " + call);
    }

    @Implementation
    protected void fakeApp(Application application) {
        record("fakeApp");
    }

    @Implementation
    protected void fakeDex(Context context) {
        record("fakeDex");
    }

    @Implementation
    protected void registerCallBack(Object obj) {
        record("registerCallBack " + obj.getClass().getSimpleName());
    }

    @Implementation
    protected void registerCallBackPay(String event, String value) {
        record("registerCallBackPay " + event + " " + value);
    }

    @Implementation
    protected void registerCallBack2(String str) {
        record("registerCallBack2 " + str);
    }

    @Implementation
    protected void sendADTime(String adName, int time) {
        record("sendADTime " + adName + " " + time);
    }

    @Implementation
    protected void sendIsSuiJiADFinish(String adName) {
        record("sendIsSuiJiADFinish " + adName);
    }

    @Implementation
    protected void sendIsNoAD(String name) {
        record("sendIsNoAD " + name);
    }

    @Implementation
    protected void callCppReward(boolean reward, String codeId) {
        record("callCppReward " + reward + " " + codeId);
    }

    @Implementation
    protected void showMoreGame(String msg) {
        record("showMoreGame " + msg);
    }
}
