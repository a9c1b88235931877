package com.sdk.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.UUID;

import app.service2.ResponseCallback;
import app.service2.ResponseData;

/**
 * Stands in for a social platform's sign-in SDK (the agents AgentManager loads by class name):
 * type 1. A login signs in a local user (a new open id, kept until logout) and answers through the
 * callback; user info and share answer the same way. No platform, no network.
 */
public class SocialStandInAgent extends PlatformBase {

    private boolean inited;
    private ResponseData loginResult;
    private HashMap<String, String> user;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public void init(Context application, Runnable r) {
        inited = true;
        r.run();
    }

    @Override
    public void login(int scene, ResponseCallback resultCallBack) {
        user = new HashMap<>();
        user.put("openid", UUID.randomUUID().toString());
        user.put("scene", String.valueOf(scene));
        loginResult = new ResponseData("login ok", user);
        resultCallBack.onResult(loginResult);
    }

    @Override
    public void login(ResponseCallback resultCallBack) {
        login(0, resultCallBack);
    }

    @Override
    public void logout() {
        loginResult = null;
        user = null;
    }

    @Override
    public ResponseData getLoginResult() {
        return loginResult;
    }

    @Override
    public void updateUserInfo(ResponseCallback resultCallBack) {
        resultCallBack.onResult(getUserInfo());
    }

    @Override
    public void updateUserInfo(ResponseCallback resultCallBack, int source) {
        resultCallBack.onResult(getUserInfo());
    }

    @Override
    public ResponseData getUserInfo() {
        return user == null ? null : new ResponseData("user info", user);
    }

    @Override
    public void askPeopleForSomething(int requestIntentCode, String[] permissions, String title, String description,
                                      ResponseCallback resultCallBack) {
        resultCallBack.onResult(new ResponseData("asked", new HashMap<String, String>()));
    }

    @Override
    public boolean isLogined() {
        return loginResult != null;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public void share(HashMap<String, String> data, ResponseCallback resultCallBack) {
        resultCallBack.onResult(new ResponseData("shared", data));
    }

    @Override
    public void onActivityResult(Activity c, int requestCode, int resultCode, Intent data) {
    }
}
