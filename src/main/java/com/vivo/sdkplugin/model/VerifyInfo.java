/*
 * Plain holder for the verification server's answer: a message and a type, a URL, a package name
 * with a version, and a level. Each field is written by its own setter, and the class adds nothing
 * else to DataModel.
 */
package com.vivo.sdkplugin.model;

import com.vivo.unionsdk.net.DataModel;

/**
 * The verification server's answer: what the player must do next and where.
 */
public class VerifyInfo extends DataModel {
    private String message;
    private int type;
    private String url;
    private String packageName;
    private int version;
    private int level;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
