/*
 * Reads the host app's identity from Context and PackageManager: its package name, its manifest
 * meta-data, and its version code and name. After the first lookup each value is kept in a static
 * field, so later calls skip PackageManager. getMetaData and both version getters go through the
 * private PackageManager lookups, which return null on failure instead of throwing. The remaining
 * methods compare or shorten package names relative to the app's own package.
 */
package com.vivo.httpdns.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.log.HttpDnsLogger;

public class AppInfoHelper {

  private static String cachedPackageName;

  public static final String DEFAULT_PACKAGE = null;

  private static final String DEFAULT_KEY = null;

  private static Bundle metaDataCache;


  public static String getPackageName(Context context) {
    // An empty result is not cached, so the next call asks the Context again.
    if (TextUtils.isEmpty(cachedPackageName)) {
      cachedPackageName = context.getPackageName();
    }
    return cachedPackageName;
  }

  /**
   * 获取静态配置内容
   */
  @Nullable
  public static ApplicationInfo getApplicationInfo(Context context) {
    String packageName = context.getPackageName();
    try {
      PackageManager pm = context.getPackageManager();
      if (pm != null) {
        // GET_META_DATA is required, otherwise the returned ApplicationInfo carries no metaData
        // bundle for getMetaData to cache.
        return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      }
    } catch (PackageManager.NameNotFoundException e) {
      if (HttpDnsLogger.internalLogEnabled) {
        HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 140), StringDecryptor.decrypt2(new byte[]{}, 104), e);
      }
    }
    return null;
  }

  @Nullable
  public static Bundle getMetaData(Context context) {
    if (context == null) {
      return null;
    }
    // A null bundle, from a failed lookup or an app without meta-data, leaves the cache empty, so
    // the lookup is repeated on every call.
    if (metaDataCache == null) {
      ApplicationInfo ai = getApplicationInfo(context);
      metaDataCache = ai != null ? ai.metaData : null;
    }
    return metaDataCache;
  }

  @Nullable
  private static PackageInfo getPackageInfo(Context context) {
    try {
      PackageManager pm = context.getPackageManager();
      if (pm != null) {
        return pm.getPackageInfo(context.getPackageName(), 0);
      }
    } catch (PackageManager.NameNotFoundException e) {
      if (HttpDnsLogger.internalLogEnabled) {
        HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 30), StringDecoder.decode(new byte[]{}, 147), e);
      }
    }
    return null;
  }

  private static String versionCodeCache;

  public static String getVersionCode(Context context) {
    if (context == null) {
      return StringDecoder.decode(new byte[]{}, 77);
    }
    // The value is cached even when the lookup failed, so a "-1" from a missing PackageInfo is
    // returned for the rest of the process lifetime.
    if (versionCodeCache == null) {
      PackageInfo packageInfo = getPackageInfo(context);
      int versionCode = packageInfo != null ? packageInfo.versionCode : -1;
      versionCodeCache = String.valueOf(versionCode);
    }
    return versionCodeCache;
  }

  private static String versionNameCache;

  public static String getVersionName(Context context) {
    if (context == null) {
      return StringDecoder.decode(new byte[]{}, 79);
    }
    if (versionNameCache == null) {
      PackageInfo packageInfo = getPackageInfo(context);
      // An empty versionName is treated like a failed lookup and replaced by the fixed fallback,
      // which is then cached as well.
      if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
        versionNameCache = packageInfo.versionName;
      } else {
        versionNameCache = StringDecoder.decode(new byte[]{}, 159);
      }
    }
    return versionNameCache;
  }


  /**
   * Shortens a package name to its last few segments.
   *
   * @param pkg Package name.
   */
  private static String abbreviatePackageName(String pkg) {
    if (TextUtils.isEmpty(pkg)) {
      return "";
    }
    // String.split takes a regular expression and drops trailing empty pieces, so input made only
    // of separators yields zero pieces and is returned unchanged below.
    String[] split = pkg.split(StringDecryptor.decrypt2(new byte[]{}, 25));
    int len = split.length;
    if (len <= 0) {
      return pkg;
    }
    // Up to three pieces, only the last is kept. Four or five keep everything from index 2 on, and
    // six or more keep the last three. For seven pieces beginIndex is 4, so pieces 4, 5 and 6 are
    // joined.
    if (len <= 3) {
      return split[len - 1];
    }
    int beginIndex = 2;
    if (len >= 6) {
      beginIndex = len - 3;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = beginIndex; i < len; i++) {
      sb.append(split[i]);
      // The separator goes between pieces only, never after the last one.
      if (i != (len - 1)) {
        sb.append(StringDecryptor.decrypt2(new byte[]{}, 55));
      }
    }
    return sb.toString();
  }

  public static String getSimplifiedName(Context context, String pkg) {
    if (context == null) {
      return abbreviatePackageName(pkg);
    }
    // The app's own package abbreviates to an empty string. With no Context that check cannot be
    // made, so any name is abbreviated.
    if (TextUtils.isEmpty(pkg) || context.getPackageName().equals(pkg)) {
      return "";
    } else {
      return abbreviatePackageName(pkg);
    }
  }

  public static String getPackageOrDefault(Context context, String pkg) {
    return TextUtils.isEmpty(pkg) ? context.getPackageName() : pkg;
  }

  public static String sanitizeName(Context context, String input) {
    if (TextUtils.isEmpty(input) || input.equals(context.getPackageName())) {
      input = "";
    }
    // Empty input and the app's own package become an empty string before the replacement runs.
    // replaceAll treats its first argument as a regular expression.
    return input.replaceAll(StringDecryptor.decrypt2(new byte[]{}, 154), StringDecoder.decode(new byte[]{}, 184));
  }
}
