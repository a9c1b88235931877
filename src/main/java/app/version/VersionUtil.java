/*
 * Reads the app's version code and name from PackageManager, caches them in static fields, and
 * compares them with copies saved through PrefsHelper. Only getVersionCode fills versionName, so
 * reportVersion and isVersionChanged call it before reading that field.
 */
package app.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import analytics.model.PrefsHelper;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class VersionUtil {
    
    /**
     * -1 means not read yet or lookup failed; while it stays -1, each getVersionCode call retries
     * the lookup.
     */
    public static long versionCode = -1;
    public static String versionName = "";

    static {
        // Decoded once at class load; the result is not used.
        StringDecoder.decode(new byte[]{}, 221);
    }
    
    public static long getVersionCode(Context context) {
        if (versionCode == -1) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                // API 28 and later give the full long code; older devices use the int field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = info.getLongVersionCode();
                } else {
                    versionCode = info.versionCode;
                }
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Kept at -1 so a later call retries; versionName is left unchanged.
                versionCode = -1;
            }
        }
        return versionCode;
    }
    
    public static void reportVersion(Context context) {
        long code = getVersionCode(context);
        String key = StringDecryptor.decrypt(new byte[]{}, 206);
        PrefsHelper.putLong(key, "", code);
        String nameKey = StringDecryptor.decrypt(new byte[]{}, 250);
        PrefsHelper.putString(nameKey, "", versionName);
    }
    
    public static boolean isVersionChanged(Context context) {
        // Starts true, so a missing stored entry, as on a first run, counts as a change.
        boolean result = true;
        String key = StringDecoder.decode(new byte[]{}, 179);
        if (PrefsHelper.contains(key, "")) {
            String key2 = StringDecryptor.decrypt(new byte[]{}, 247);
            if (PrefsHelper.contains(key2, "")) {
                long code = getVersionCode(context);
                String verKey = StringDecryptor.decrypt(new byte[]{}, 100);
                long storedCode = PrefsHelper.getLong(verKey, "", -1);
                String storedName = PrefsHelper.getString(key2, "", "");
                // A differing code or name counts as a change; a failed lookup (-1) matches only a
                // stored -1.
                result = code != storedCode || !versionName.equals(storedName);
            }
        }
        return result;
    }
}
