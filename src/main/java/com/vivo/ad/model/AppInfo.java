/*
 * Holds an app's details parsed from a JSON object: an int type plus title, package name, icon
 * URL, download URL and developer strings, each exposed through a getter.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AppInfo implements Serializable{

    /**
     * Each field is set only here, since the class has no setters.
     */
    public AppInfo(JSONObject jsonObject) {
        // The type is read with 3 passed as the parser's default, while the string fields below
        // are read without a default argument.
        this.type = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 241), jsonObject, 3);
        this.title = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 154), jsonObject);
        this.packageName = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 133), jsonObject);
        this.iconUrl = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 197), jsonObject);
        this.downloadUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 214), jsonObject);
        this.developer = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 99), jsonObject);
    }

    private int type;

    private String title;

    private String packageName;

    private String iconUrl;

    private String downloadUrl;

    private String developer;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
