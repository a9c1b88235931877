// Stand-in for the APM crash SDK's report header (com.apm.insight.entity.Header, in its AAR): a JSON
// object filled from the app and the device. Only the members the project calls, under their
// obfuscated names: OOooO0O0 makes it, Oo0oooo adds the app, O0OOo0OO the OS, O0oo the device, oOo
// the process.
package com.apm.insight.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

public class Header {
    private final Context context;
    private final JSONObject json = new JSONObject();

    private Header(Context context) {
        this.context = context;
    }

    public static Header OOooO0O0(Context context) {
        return new Header(context);
    }

    public void Oo0oooo() {
        put("package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            put("app_version", info.versionName);
            put("version_code", info.versionCode);
        } catch (Exception ignored) {
        }
    }

    public void O0OOo0OO() {
        put("os", "Android");
        put("os_version", Build.VERSION.RELEASE);
        put("os_api", Build.VERSION.SDK_INT);
    }

    public void O0oo() {
        put("device_model", Build.MODEL);
        put("device_brand", Build.BRAND);
    }

    public static void oOo(Header header) {
        if (header != null) {
            header.put("pid", Process.myPid());
        }
    }

    public JSONObject getJson() {
        return json;
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
