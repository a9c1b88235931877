package com.android.boot;

/**
 * JNI 调用 JAVA 的方法
 */


public interface JniBridge  {

    void callJavaSuiJiAD(String s);//请求调用随机广告
    
    void callJavaUserID(String s);

    void callJavaCDKey(String s);//请求调用CDKey激活码


    /**
     * 请求调用支付
     */
    void onJavaIap(String s);
    /**
     * Reports a charge outcome as a string plus an integer code.
     */
    void callJavaChargeResult(String s, int i);//支付结果回调

    void onToast(String s); //显示Android Toast 消息

    void openMusic(String tone); //背景音乐 音效

    void openEmail(String email); // android 查询邮箱

    void openPrivacy(String url); //打开隐私

    /**
     * android　调用游戏视频广告
     */
   void onJniCall(String name);
    
    /**
     *播放激励视频广告
     */
    void onJniCallVideo(String name);

    /**
     * Jni 调用更多游戏
     */
    void onJniMoreGame(String msg);

    /**
     * Answered synchronously, so the result goes straight back to the native caller rather than
     * through a callback.
     */
    boolean isAdReady(String msg);

    /**
     * android　调用Banner广告
     */
    void onJniCallMsg(String msg, int key);

    /**
     * android　调用关闭广告
     */
    void onJniCallCloseMsg(String msg);

    /**
     * android　调用插屏
     */
    void onJniCallPlaque(String msg, int ad_time);

    void ChangeBanner(String msg);//开关横幅

    boolean isDrop(String msg);

    /**
     * 显示提示弹窗
     */
    void callJavashowTipDialog(String title, String content);

    /**
     * 事件上报
     */
    void onTJ(String msg, String msg2);
}
