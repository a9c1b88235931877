/*
 * Builds one ad entry from a server JSON object and exposes its fields through getters, several of
 * which return the same field under different names. The constructor reads every field once, and
 * JsonParserUtil defaults fill any absent key, so the object is complete before any getter runs.
 * Nothing in the class changes a field after construction. The permissions list is never null, and
 * the ad type passed in only chooses the default for flags.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdItem extends ContentInfo {
    private String appId;
    private int category;
    private String clickUrl;
    private String deepLink;
    private String desc;
    private String downloadUrl;
    private int enabled;
    private int flags;
    private String icon;
    private String imageUrl;
    private int interactive;
    private String md5;
    private String name;
    private String packageName;
    private List<Permission> permissions;
    /**
     * Starts at -1, and the constructor passes -1 as its default too, so -1 means the JSON gave no
     * priority.
     */
    private int priority = -1;
    private float ratio;
    private String reportUrl;
    private long size;
    private int status;
    private String url;
    private int type2;
    private String channel;

    /**
     * super(json) runs first, so ContentInfo has parsed the same object before these fields are
     * read.
     */
    public AdItem(JSONObject json, int adType) {
        super(json);
        int defaultFlags;
        this.name = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 117), json);
        this.size = JsonParserUtil.getLong(StringDecryptor.decrypt2(new byte[]{}, 132), json);
        this.type2 = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 10), json);
        this.icon = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 171), json);
        this.packageName = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 57), json);
        this.channel = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 229), json);
        this.desc = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 218), json);
        // the default flags depend on the ad type
        if (adType == 2) {
            defaultFlags = 127;
        } else {
            defaultFlags = 511;
        }
        this.flags = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 81), json, defaultFlags);
        // Falls back to 0.0f when the key is absent.
        this.ratio = JsonParserUtil.getFloat(StringDecryptor.decrypt2(new byte[]{}, 132), json, 0.0f);
        this.url = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 223), json);
        this.status = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 190), json);
        this.md5 = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 132), json);
        this.priority = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 119), json, -1);
        this.category = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 85), json, 0);
        this.enabled = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 144), json, 0);
        this.appId = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 143), json);
        this.imageUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 111), json);
        this.deepLink = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 48), json);
        this.clickUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 89), json);
        this.downloadUrl = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 248), json);
        this.reportUrl = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 120), json);
        // The list is created before parsing, so getPermissions returns an empty list rather than
        // null when the array is missing or every entry fails.
        this.permissions = new ArrayList<>();
        JSONArray permissionArray = JsonParserUtil.getJSONArray(StringDecryptor.decrypt2(new byte[]{}, 244), json);
        if (permissionArray != null) {
            for (int i = 0; i < permissionArray.length(); i++) {
                // Each entry is parsed on its own: an entry that throws is dropped and the loop
                // goes on, so one bad element neither loses the others nor aborts the constructor.
                try {
                    this.permissions.add(new Permission(permissionArray.getJSONObject(i)));
                } catch (Exception e) {
                }
            }
        }
        // Defaults to 0, so isInteractive is false unless the JSON gives exactly 1.
        this.interactive = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 167), json, 0);
    }

    @Override
    public String getTitle() {
        // Returns the value read into downloadUrl, and getAppName delegates here, so both always
        // give the same string.
        return this.downloadUrl;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getUrl() {
        return this.url;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getCategory() {
        return this.category;
    }

    public List<Permission> getPermissions() {
        return this.permissions;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getAppId() {
        return this.appId;
    }

    public float getRatio() {
        return this.ratio;
    }

    public long getSize() {
        return this.size;
    }

    @Override
    public String toString() {
        // Concatenates labelled fields and ends with ContentInfo's getPlainContent and a closing
        // brace; a null field prints as "null".
        return StringDecryptor.decrypt2(new byte[]{}, 27) + this.name + '\'' + StringDecoder.decode(new byte[]{}, 71) + this.size + StringDecoder.decode(new byte[]{}, 182) + this.type2 + StringDecryptor.decrypt2(new byte[]{}, 16) + this.packageName + '\'' + StringDecoder.decode(new byte[]{}, 24) + this.desc + '\'' + StringDecoder.decode(new byte[]{}, 90) + this.flags + StringDecoder.decode(new byte[]{}, 231) + this.ratio + StringDecryptor.decrypt2(new byte[]{}, 179) + this.url + StringDecoder.decode(new byte[]{}, 71) + this.status + StringDecoder.decode(new byte[]{}, 147) + this.md5 + StringDecryptor.decrypt2(new byte[]{}, 205) + this.category + StringDecoder.decode(new byte[]{}, 191) + getPlainContent() + '}';
    }

    public String getDesc() {
        return this.desc;
    }

    public String getReportUrl() {
        return this.reportUrl;
    }

    /**
     * Any nonzero value counts as enabled, while isInteractive needs exactly 1: a stored 2 makes
     * isEnabled true but would make isInteractive false.
     */
    public boolean isEnabled() {
        return this.enabled != 0;
    }

    public boolean isInteractive() {
        return this.interactive == 1;
    }

    /**
     * getPkgName, getAppPackage and getTargetPackage all return packageName, so changing how
     * packageName is read changes all three.
     */
    public String getPkgName() {
        return packageName;
    }

    /**
     * Returns appId, the same value as getAppId.
     */
    public String getId() {
        return appId;
    }

    /**
     * Returns url, the same value as getUrl.
     */
    public String getVideoUrl() {
        return url;
    }

    public String getChannel() {
        return channel;
    }

    // The item carries no extra JSON for the app store.
    public String getExtraJson() {
        return null;
    }

    // The names the click and download code read the app's data under
    public String getAppPackage() {
        return packageName;
    }

    public String getTargetPackage() {
        return packageName;
    }

    public String getAppName() {
        return getTitle();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return desc;
    }

    // The interstitial video screen: how the app's page opens (1 the store's page first),
    // its downloads as shown, and the package of its quick app.
    private int jumpMode;
    private String downloadCount;
    private String quickAppPackage;

    public int getJumpMode() {
        return this.jumpMode;
    }

    public String getDownloadCount() {
        return this.downloadCount;
    }

    public String getQuickAppPackage() {
        return this.quickAppPackage;
    }
}
