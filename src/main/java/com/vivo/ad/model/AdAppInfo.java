/*
 * Parses an app's name and package name from a JSON object into public fields; the constructor
 * never assigns url, so it stays null until other code sets it.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AdAppInfo implements Serializable {
    public String appName;

    public String packageName;

    public String url;

    public AdAppInfo(JSONObject json) {
        this.appName = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 65), json);
        this.packageName = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[0], 19), json);
    }
}
