/*
 * Plain record describing a plugin: package, version, sequence, download location, name, size and
 * enabled flag. It converts to and from JSON and orders instances by version code. Conversion
 * errors are swallowed, so fromJson returns null and toJson returns an empty string when they
 * fail; toString embeds the toJson output.
 */
package com.vivo.unionsdk.plugin.model;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class PluginInfo implements Comparable<PluginInfo> {

    public String packageName;
    public int versionCode;
    public int sequence;
    public String downloadUrl;
    public String name;
    public int fileSize;
    public boolean enabled;

    /**
     * All seven keys are required, because JSONObject's getString, getInt and getBoolean throw
     * when a key is absent or has the wrong type. Any such failure, or malformed text, makes this
     * method return null.
     */
    public static PluginInfo fromJson(String json){
        try {
            PluginInfo info = new PluginInfo();

            JSONObject jsonObject = new JSONObject(json);
            info.packageName = jsonObject.getString(StringDecryptor.decrypt2(new byte[]{}, 60));
            info.versionCode = jsonObject.getInt(StringDecoder.decode(new byte[]{}, 241));
            info.sequence = jsonObject.getInt(StringDecryptor.decrypt2(new byte[]{}, 245));
            info.downloadUrl = jsonObject.getString(StringDecryptor.decrypt2(new byte[]{}, 194));
            info.name = jsonObject.getString(StringDecoder.decode(new byte[]{}, 228));
            info.fileSize = jsonObject.getInt(StringDecoder.decode(new byte[]{}, 181));
            info.enabled = jsonObject.getBoolean(StringDecoder.decode(new byte[]{}, 100));

            return info;
        } catch (Exception e){
            // ignore
        }

        return null;
    }

    /**
     * A null pluginInfo causes a NullPointerException on the first field access; it is caught here
     * and produces an empty string.
     */
    public static String toJson(PluginInfo pluginInfo){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(new byte[]{}, 241), pluginInfo.packageName);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 209), pluginInfo.versionCode);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 93), pluginInfo.sequence);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 135), pluginInfo.downloadUrl);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 46), pluginInfo.name);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 219), pluginInfo.fileSize);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 81), pluginInfo.enabled);

            return jsonObject.toString();
        } catch (Exception e){
            // ignore
        }

        return "";
    }

    @Override
    public int compareTo(PluginInfo o) {
        // A null argument sorts before any instance, because this object is reported as the
        // greater one.
        if(o == null){
            return 1;
        }
        // The sign of the difference gives the order: version 5 compared with version 3 returns 2,
        // so the version-5 plugin sorts after the other.
        return this.versionCode - o.versionCode;
    }

    @Override
    public String toString() {
        // The toJson output is wrapped between two fixed strings; when serialization fails, only
        // those two strings remain.
        return StringDecryptor.decrypt2(new byte[]{}, 191) + toJson(this) + StringDecryptor.decrypt2(new byte[]{}, 9);
    }
}
