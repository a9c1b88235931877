/*
 * Abstract base for one social/login platform: subclasses supply the type, support flag, login,
 * logout, user info, permission request, share and activity-result handling, while the remaining
 * hooks default to doing nothing. Activity lifecycle events are forwarded through the on...
 * methods with the Activity passed in, and results reach callers through ResponseCallback or
 * returned ResponseData. Defaults report no app id, no base info and invites disabled.
 */
package com.sdk.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;

import app.lifecycle.bootstrap.SdkManager;
import app.service2.ResponseCallback;
import app.service2.ResponseData;

/**
 * 子类实现具体功能
 */
public abstract class PlatformBase {


    public PlatformBase() {

    }

    /**
     * 平台类型
     */
    public abstract int getType();

    //=========================社交和分享父类方法==============

    /**
     * 是否支持社交代理
     */
    public abstract boolean isSupport();

    //初始化方法按需实现
    public void init(Context application, Runnable r) {
    }
    /**
     * 登录接口
     *
     * @param resultCallBack 设置用户登录结果回调
     */
    public void login(int scene, ResponseCallback resultCallBack) {

    }

    //登录逻辑
    public abstract void login(ResponseCallback resultCallBack);

    //退出登录逻辑
    public abstract void logout();

    /**
     * 获取登录信息
     */
    public abstract ResponseData getLoginResult();

    //更新用户逻辑
    public abstract void updateUserInfo(ResponseCallback resultCallBack);

    /**
     * Overload that also takes a source value; subclasses must implement both updateUserInfo
     * forms.
     */
    public abstract void updateUserInfo(ResponseCallback resultCallBack,int source);

    //请求用户信息
    public abstract ResponseData getUserInfo();

    public void setUserInfo(HashMap<String, String> info) {

    }

    public void onDestroy(Activity c) {
    }

    /**
     * Abstract: every subclass receives the request code, permission names, title, description and
     * callback and decides how to use them.
     */
    public abstract void askPeopleForSomething(int requestIntentCode, String[] permissions, String title, String description, ResponseCallback resultCallBack);

    //是否登录
    public abstract boolean isLogined();

    //是否初始化
    public abstract boolean isInited();

    //返回appId
    public String getAppid() {
        // Default of null; callers must handle a subclass that has no app id.
        return null;
    }

    //获取基础信息
    public HashMap<String, String> getBaseInfo() {
        return null;
    }

    public Boolean inviteEnable() {
        // Invites are off unless a subclass overrides this; the boxed Boolean is never null here.
        return false;
    }

    public void invite(HashMap<String, String> p) {
    }

    public void invite(HashMap<String, String> p, ResponseCallback resultCallBack) {
    }

    public void openApplication() {
    }

    //分享
    public abstract void share(HashMap<String, String> data, ResponseCallback resultCallBack);

    /**
     * Abstract, unlike the other lifecycle hooks, so each subclass must handle activity results
     * itself.
     */
    public abstract void onActivityResult(Activity c, int requestCode, int resultCode, Intent data);

    /**
     * 打开小程序
     */
    public void launchMiniProgram(String id, String p){

    }

    public void onNewIntent(Activity c, Intent i) {
    }


    public void onCreate(Activity c) {

    }

    public void onSaveInstanceState(Activity p, Bundle d) {

    }

    public void onStart(Activity c) {

    }

    public void onConfigurationChanged(Activity c, Configuration cf) {

    }

    public void onRestart(Activity c) {

    }

    public void onResume(Activity c) {

    }

    public void onPause(Activity c) {

    }

    public void onStop(Activity c) {

    }

    public void openWxCustomer(String imageurl, String corpid, ResponseCallback responseCallback) {
    }

    public void shareWithDialog(HashMap<String,String> data, ResponseCallback responseCallback) {
    }


    public void showText(String msg) {
        // Uses the SDK's context rather than an Activity, so a toast can be shown without one;
        // Toast.makeText still needs a thread with a Looper, normally the main thread.
        Context applicationcontext = SdkManager.getSdkInstance().getContext();
        Toast.makeText(applicationcontext, msg, Toast.LENGTH_SHORT).show();
    }

}
