/*
 * Resolves and caches, per instance, the package name, pid and process name of the running
 * process, then derives from them whether this is the main process and a suffix for
 * process-specific keys. getProcessName tries three sources in turn: Application.getProcessName on
 * API 28 and later, a reflective static call, then ActivityManager's running-process list matched
 * by pid. It caches the first non-empty answer. Each source catches its own failures and returns
 * an empty string, so callers see "" only if all three fail.
 */
package com.vivo.httpdns.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.log.HttpDnsLogger;

public final class ProcessNameHelper {

  private static final String DEFAULT_PROCESS = null;
  private final Context context;
  /**
   * Empty and 0 mean not yet resolved. A failed lookup leaves them that way, and the lookup is
   * retried on the next call.
   */
  private String packageNameCache = "";
  private String processNameCache = "";
  private int pidCache = 0;
  private final Object lock = new Object();

  public ProcessNameHelper(Context context) {
    this.context = context;
  }

  private static String getProcessNameFromReflection() {
    String result = "";
    try {
      // The class is loaded without running its static initializers, through the same class loader
      // as Application.
      Class<?> activityThreadClass = Class.forName(StringDecryptor.decrypt2(new byte[]{}, 20), false, Application.class.getClassLoader());
      String methodName = StringDecryptor.decrypt2(new byte[]{}, 186);
      Method declaredMethod = activityThreadClass.getDeclaredMethod(methodName);
      declaredMethod.setAccessible(true);
      // Invoking with a null receiver only works for a static method. A non-String or empty result
      // falls through to "".
      Object invoke = declaredMethod.invoke(null);
      if (invoke instanceof String) {
        result = (String) invoke;
      }
      if (!TextUtils.isEmpty(result)) {
        return result;
      }
    } catch (Throwable e) {
      if (HttpDnsLogger.internalLogEnabled) {
        HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 10), e);
      }
    }
    return "";
  }

  private static String getProcessNameFromApi28() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      try {
        String processName = Application.getProcessName();
        if (!TextUtils.isEmpty(processName)) {
          return processName;
        }
      } catch (Throwable e) {
        if (HttpDnsLogger.internalLogEnabled) {
          HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 39), e);
        }
      }
    }
    return "";
  }

  public String getProcessSuffix() {
    String pkgName = getPackageName();
    String processName = getProcessName();
    // The main process, whose name equals the package name, has no suffix. Otherwise the text
    // after the first separator is returned, and if the separator is absent or at index 0 the
    // whole process name is the suffix.
    if (pkgName.equals(processName)) {
      return "";
    }
    int pos = processName.indexOf(StringDecoder.decode(new byte[]{}, 99));
    if (pos > 0) {
      return processName.substring(pos + 1);
    }
    return processName;
  }

  public String getPackageName() {
    if (TextUtils.isEmpty(packageNameCache)) {
      String packageName = context.getPackageName();
      if (!TextUtils.isEmpty(packageName)) {
        packageNameCache = packageName;
      }
    }
    return packageNameCache;
  }


  public int getPid() {
    // myPid is fixed for the lifetime of the process, so it is read only once.
    if (pidCache <= 0) {
      pidCache = android.os.Process.myPid();
    }
    return pidCache;
  }

  public String getProcessName() {
    // The emptiness check runs outside the lock; the lock only serializes the resolution itself.
    if (TextUtils.isEmpty(processNameCache)) {
      synchronized (lock) {
        String processName;

        processName = getProcessNameFromApi28();
        if (TextUtils.isEmpty(processName)) {
          processName = getProcessNameFromReflection();
        }
        if (TextUtils.isEmpty(processName)) {
          processName = getProcessNameFromActivityManager(context);
        }

        if (!TextUtils.isEmpty(processName)) {
          processNameCache = processName;
        }
      }
    }
    return processNameCache;
  }


  public boolean isMainProcess() {
    return getPackageName().equals(getProcessName());
  }

  public String appendProcessSuffix(String contextKey) {
    String suffix = getProcessSuffix();
    if (TextUtils.isEmpty(suffix)) {
      // Without a suffix a fixed ending is appended. Otherwise the suffix is wrapped between two
      // fixed strings, so keys from different processes of the app differ.
      return contextKey + StringDecryptor.decrypt2(new byte[]{}, 98);
    } else {
      return contextKey + StringDecoder.decode(new byte[]{}, 240) + suffix + StringDecoder.decode(new byte[]{}, 24);
    }
  }

  private static String getProcessNameFromActivityManager(Context context) {
    if (context == null) {
      return "";
    }
    try {
      int pid = android.os.Process.myPid();
      ActivityManager am = (ActivityManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 47));
      if (am == null) {
        return "";
      }
      List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
      if (processes == null) {
        return "";
      }
      String processName = "";
      for (ActivityManager.RunningAppProcessInfo info : processes) {
        // Stops at the first entry whose pid matches this process.
        if (info.pid == pid) {
          processName = info.processName;
          break;
        }
      }
      if (!TextUtils.isEmpty(processName)) {
        return processName;
      }
    } catch (Throwable e) {
      if (HttpDnsLogger.internalLogEnabled) {
        HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 160), StringDecryptor.decrypt2(new byte[]{}, 116), e);
      }
    }
    return "";
  }

}
