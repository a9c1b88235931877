/*
 * Looks up classes, fields and methods by name through reflection, then reads field values or
 * calls methods, returning null instead of throwing when a step fails. findFirstClass,
 * findClassSafe and isInstanceOfAny share two structures: a cache of loaded classes and a set of
 * names that failed to load. A cached name is not loaded again, and a failed name is skipped
 * without a new Class.forName call. loadClass works alone, without either structure.
 * getFieldValueFromFirstClass chains findFirstClass, findField and readField, and invokeMethod
 * resolves its target through getMethodSafe.
 */
package app.view.reflect;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.LruCache;

import app.analytics.lifecycle.SolarEngine;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class ReflectUtil {


  // Cache of classes already resolved by name
  @SuppressLint({"NewApi"})
  public static final LruCache<String, Class<?>> classCache = new LruCache(64);


  // Class names that could not be loaded
  public static final Set<String> failedClassNames = new HashSet<>();


  /**
   * Tries the names in order and returns the first class that resolves, or null if none does; e.g.
   * {"a.Missing", "java.lang.String"} records a.Missing as failed and returns String.
   */
  public static Class<?> findFirstClass(String[] classNames) {
    if (classNames == null || classNames.length == 0) {
      return null;
    }
    Class mClass = null;
    for (int i = 0; i < classNames.length; ++i) {
      try {
        if (Build.VERSION.SDK_INT >= 12) {
          mClass = classCache.get(classNames[i]);
        }
        if (mClass == null && !failedClassNames.contains(classNames[i])) {
          mClass = Class.forName(classNames[i]);
          if (Build.VERSION.SDK_INT >= 12) {
            classCache.put(classNames[i], mClass);
          }
        }
      } catch (Throwable ignore) {
        // Any Throwable, not only ClassNotFoundException, marks the name as failed here.
        failedClassNames.add(classNames[i]);
        mClass = null;
      }
      if (mClass != null) {
        break;
      }
    }
    return mClass;
  }


  // 反射执行方法，方法可无参数
  public static <T> T invokeMethod(Object param, String methodName, Object... args) {
    // Types come from each argument's runtime class, so only a public method declared with exactly
    // those types is found; e.g. an Integer argument does not match an int parameter.
    Class[] argsType = new Class[args.length];
    for (int i = 0; i < args.length; ++i) {
      argsType[i] = args[i].getClass();
    }
    Method method = getMethodSafe(param.getClass(), methodName, argsType);
    if (method != null) {
      try {
        // Any exception from access checks or from the invoked method itself is swallowed, so the
        // caller gets the same null as when no method matches.
        return (T) method.invoke(param, args);
      } catch (Exception ignore) {
      }
    }
    return null;
  }


  /**
   * Bypasses the cache and the failed-name set; on failure it logs a warning through the
   * SolarEngine network client and returns null.
   */
  public static Class<?> loadClass(String clsName) {
    Class<?> mClass = null;
    try {
      mClass = Class.forName(clsName);
    } catch (Exception ex) {
      SolarEngine.getInstance().getNetworkClient()
          .logWarning("SolarEngineSDK.ReflectUtil", "Not supporting obtaining oaid！");
    }
    return mClass;
  }


  /**
   * Searches only fields declared by clazz itself, not inherited ones, and makes the first match
   * accessible so private fields can be read.
   */
  public static Field findField(Class<?> clazz, String... fieldNames) {
    try {
      if (fieldNames == null || fieldNames.length == 0) {
        return null;
      }
      Field field = null;
      for (int i = 0; i < fieldNames.length; ++i) {
        try {
          field = clazz.getDeclaredField(fieldNames[i]);
        } catch (NoSuchFieldException unused) {
          field = null;
        }
        if (field != null) {
          break;
        }
      }
      if (field == null) {
        return null;
      }
      field.setAccessible(true);
      return field;
    } catch (Exception unused) {
      return null;
    }
  }


  /**
   * Only ClassNotFoundException records the name as failed; other throwables return null but leave
   * a later retry possible.
   */
  public static Class<?> findClassSafe(String className) {
    Class mClass = null;
    try {
      if (Build.VERSION.SDK_INT >= 12) {
        mClass = classCache.get(className);
      }
      if (mClass == null && !failedClassNames.contains(className)) {
        mClass = Class.forName(className);
        if (Build.VERSION.SDK_INT >= 12) {
          classCache.put(className, mClass);
        }
      }
    } catch (ClassNotFoundException ignore) {
      failedClassNames.add(className);
      mClass = null;
    } catch (Throwable ignore) {
      mClass = null;
    }
    return mClass;
  }


  /**
   * Stops at the first named class the object is an instance of; a null object gives false, and
   * unloadable names are recorded as failed.
   */
  public static boolean isInstanceOfAny(Object object, String... classNames) {
    if (classNames == null || classNames.length == 0) {
      return false;
    }
    int len = classNames.length;
    Class cls = null;
    boolean flag = false;
    String className;
    for (int i = 0; i < len; ++i) {
      className = classNames[i];
      try {
        if (Build.VERSION.SDK_INT >= 12) {
          cls = classCache.get(className);
        }
        if (cls == null && !failedClassNames.contains(className)) {
          cls = Class.forName(className);
          if (Build.VERSION.SDK_INT >= 12) {
            classCache.put(className, cls);
          }
        }
        if (cls != null) {
          flag = cls.isInstance(object);
        }
      } catch (Throwable unused) {
        failedClassNames.add(className);
      }
      if (flag) {
        break;
      }
    }
    return flag;
  }


  public static <T> T getFieldValueFromFirstClass(String[] classNames, Object object,
      String... fieldNames) {
    Class clazz = findFirstClass(classNames);
    if (clazz != null) {
      return readField(clazz, object, fieldNames);
    }
    return null;
  }


  /**
   * object may be null for a static field; the unchecked cast means a wrong T only fails where the
   * caller uses the result.
   */
  public static <T> T readField(Class<?> cls, Object object, String... fieldNames) {
    Field field = findField(cls, fieldNames);
    if (field == null) {
      return null;
    }
    try {
      return (T) field.get(object);
    } catch (Exception unused) {
      return null;
    }
  }


  /**
   * getMethod also finds inherited public methods; only NoSuchMethodException is turned into null.
   */
  public static Method getMethodSafe(Class<?> cls, String methodName, Class<?>... clsArr) {
    try {
      return cls.getMethod(methodName, clsArr);
    } catch (NoSuchMethodException unused) {
      return null;
    }
  }

}
