/*
 * A static entry layer with eight native methods whose bodies live in native code, plus Java
 * methods that, apart from the empty noOp, each forward one call to the AgentManager singleton.
 * Most forwarders take an int as their first argument and pass it, with the remaining arguments,
 * unchanged; share3, inviteEnable2 and invite2 take only a map. Return values from AgentManager
 * are handed back as they are, with no checks or conversion.
 */
package com.torletor;

import com.torletor.agent.manager.AgentManager;

import java.util.HashMap;

public final class SocialBridge {


    /**
     * Calling any of these native methods before their native implementation is linked throws
     * UnsatisfiedLinkError.
     */
    public static native void RgeZX(HashMap<String, String> data);

    public static native void ZtvCuDTxWhD(int property, int data);

    public static native void dTOxTZVDgIxmWflsq(HashMap<String, String> data);

    public static native void ArTsG(int property, HashMap<String, String> data);

    public static native void BqPFbkmHMSzBgBSH(int property, HashMap<String, String> data);

    public static native void weofcJ(HashMap<String, String> data);

    public static native void MJbhQbCkXZopkufF(int property, HashMap<String, String> data);

    public static native void WKwIhczcZPg(int property, HashMap<String, String> data);

    /**
     * Does nothing; calling it has no effect beyond loading and initializing the class.
     */
    public static void noOp() {
    }


    public static boolean isInited2(int i) {
        return AgentManager.getInstance().isInited(i);
    }

    public static void setUserInfo2(int i, HashMap<String, String> mapData) {
        AgentManager.getInstance().setUserInfo(i, mapData);
    }

    public static void openApplication2(int i) {
        AgentManager.getInstance().openApplication(i);
    }

    public static void share3(HashMap<String, String> mapData) {
        AgentManager.getInstance().share(mapData);
    }

    public static void launchMiniProgram2(int i, String mID, String mPath) {
        AgentManager.getInstance().launchMiniProgram(i, mID, mPath);
    }

    /**
     * Both ints go to AgentManager.login in the same order; login2 is the single-int form.
     */
    public static void loginWithType(int i1, int i2) {
        AgentManager.getInstance().login(i1, i2);
    }

    public static boolean inviteEnable2(HashMap<String, String> mapData) {
        return AgentManager.getInstance().inviteEnable(mapData);
    }

    public static HashMap<String, String> getLoginResult2(int i) {
        return AgentManager.getInstance().getLoginResult(i);
    }

    public static void invite2(HashMap<String, String> mapData) {
        AgentManager.getInstance().invite(mapData);
    }

    /**
     * Parameter order differs from PlatformBase.askPeopleForSomething: the type comes first and
     * the request code last, with no callback.
     */
    public static void askPeopleForSomething2(int type, String[] permissions, String title, String desc, int requestCode) {
        AgentManager.getInstance().askPeopleForSomething(type, permissions, title, desc, requestCode);
    }

    public static void login2(int i) {
        AgentManager.getInstance().login(i);
    }

    public static boolean isSupportSocialAgent2(int i) {
        return AgentManager.getInstance().isSupportSocialAgent(i);
    }


    public static void logout2(int i) {
        AgentManager.getInstance().logout(i);
    }

    public static HashMap<String, String> getUserInfo2(int i) {
        return AgentManager.getInstance().getUserInfo(i);
    }

    public static void launchPage2(int i, String string1, String string2) {
        AgentManager.getInstance().launchPage(i, string1, string2);
    }

    public static boolean isLogined2(int i) {
        return AgentManager.getInstance().isLogined(i);
    }


    /**
     * value and source keep their order on the way to AgentManager.updateUserInfo.
     */
    public static void updateUserInfo2(int value, int source) {
        AgentManager.getInstance().updateUserInfo(value, source);
    }


}
