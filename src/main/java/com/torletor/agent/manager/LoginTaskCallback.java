/*
 * Login callback for LoginTask that hands a fresh empty HashMap to the result's setExtras and
 * reports nothing else.
 */
package com.torletor.agent.manager;

import java.util.HashMap;

import app.service2.ResponseCallback;
import app.service2.ResponseData;

public class LoginTaskCallback implements ResponseCallback {
    public final LoginTask task;

    public LoginTaskCallback(LoginTask task2) {
        this.task = task2;
    }

    public void onResult(ResponseData loginResultData) {
        loginResultData.setExtras(new HashMap());
    }
}
