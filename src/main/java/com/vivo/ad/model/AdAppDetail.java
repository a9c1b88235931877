/*
 * Holds an app's details parsed once from a JSON object: version name and code, developer, size,
 * title, minimum SDK, permission and privacy links, description and rating. The constructor fills
 * every field through JsonParserUtil, taking each key from StringDecoder.decode or
 * StringDecryptor.decrypt. There are no setters, so the values stay as parsed and the getters only
 * return them.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AdAppDetail implements Serializable {
    private String appDescription;
    private String developer;
    private int minSdk;
    private String permissionsUrl;
    private String privacyUrl;
    private int rating;
    private int size;
    private String versionName;
    private int versionCode;
    private String title;
    /**
     * Each read is independent of the others, so their order does not matter; fields whose reads
     * take no default get whatever JsonParserUtil returns when a key is absent.
     */
    public AdAppDetail(JSONObject json) {
        this.versionName = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[0], 82), json);
        this.developer = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 140), json);
        this.size = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 129), json);
        JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[0], 239), json);
        this.title = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[0], 161), json);
        this.versionCode = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[0], 154), json);
        this.minSdk = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 215), json);
        this.permissionsUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 67), json);
        this.privacyUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 79), json);
        this.appDescription = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 248), json);
        // Rating is the only read in this constructor given an explicit fallback, 0, as the third
        // argument.
        this.rating = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 102), json, 0);
    }

    public String getTitle() {
        return this.title;
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    public int getSize() {
        return this.size;
    }

    public int getMinSdk() {
        return this.minSdk;
    }

    public String getAppDescription() {
        return this.appDescription;
    }

    public String getPermissionsUrl() {
        return this.permissionsUrl;
    }

    public int getRating() {
        return this.rating;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getDeveloper() {
        return this.developer;
    }

    public int getVersionCode() {
        return this.versionCode;
    }
}
