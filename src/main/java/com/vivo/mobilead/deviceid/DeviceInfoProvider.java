/*
 * Resolves device advertising identifiers (OAID and VAID) and a support status, caching each in
 * fields of one shared instance. When the manufacturer matches, each value is queried directly
 * through DeviceIdUtils with the stored context. Otherwise the getters call initSdk, which starts
 * the MDID SDK with a reflective proxy listener that fills oaid and vaid when it is called back,
 * and also registers an IdentifierRegistrar callback that can set oaid. setContext has to run
 * before any getter, because both the direct queries and initSdk read that field.
 */
package com.vivo.mobilead.deviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vivo.mobilead.device.util.IdCallback;
import com.vivo.mobilead.device.util.IdentifierRegistrar;
import com.vivo.mobilead.event.stats.DeviceIdUtils;
import com.vivo.mobilead.event.stats.StatsReporter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.logging.LogHelper;

public class DeviceInfoProvider {

  /**
   * volatile together with the second null check inside the lock keeps a thread from seeing a
   * partly built instance.
   */
  private static volatile DeviceInfoProvider instance;
  private Context context;
  private String oaid;
  /**
   * On success the registrar's result replaces oaid and marks it supported; on failure oaid keeps
   * whatever value it already held.
   */
  private IdCallback callback = new IdCallback() {
    @Override
    public void onSuccess(String ids) {
      oaidSupported = true;
      oaid = ids;
    }

    @Override
    public void onFailure(Exception exception) {
      oaidSupported = false;
    }
  };
  private boolean oaidSupported;
  private String vaid;
  /**
   * -1 means not yet queried, and it stays -1 on devices whose manufacturer does not match.
   */
  private int supportStatus = -1;

  private DeviceInfoProvider() {

  }

  public static DeviceInfoProvider getInstance() {
    if (instance == null) {
      synchronized (DeviceInfoProvider.class) {
        if (instance == null) {
          instance = new DeviceInfoProvider();
        }
      }
    }
    return instance;
  }

  private volatile boolean initializing = false;

  public void initSdk(final Context context) {
    // Skips a second SDK start while one is still waiting for its listener; the flag is cleared
    // either in the proxy's invoke or in the catch below.
    if (initializing) {
      return;
    }
    try {
      initializing = true;
      try {
        //预先尝试加载反射调用到的类。如果加载失败了(没有这个依赖)，就不try了
        Class.forName(StringDecoder.decode(new byte[]{}, 109));
        Class.forName(StringDecoder.decode(new byte[]{}, 70));
        Class.forName(StringDecryptor.decrypt2(new byte[]{}, 54));

        IIdentifierListener listener = (IIdentifierListener) Proxy
            .newProxyInstance(IIdentifierListener.class.getClassLoader(),
                new Class[]{IIdentifierListener.class}, new InvocationHandler() {
                  private void extractIds(Object mdid) {
                    if (mdid instanceof IdSupplier) {
                      IdSupplier supplier = (IdSupplier) mdid;
                      //获取失败时直接忽略
                      try {
                        oaid = supplier.getOAID();
                        vaid = supplier.getVAID();
                      } catch (Throwable thr0) {
                      }
                    }
                  }

                  @Override
                  public Object invoke(Object proxy, Method method, Object[] args)
                      throws Throwable {
                    // The supplier arrives either as the only argument or as the second of two;
                    // any other count leaves the ids unchanged but still ends initialization.
                    if (args != null) {
                      if (args.length == 1) {
                        extractIds(args[0]);
                      } else if (args.length == 2) {
                        extractIds(args[1]);
                      }
                    }
                    initializing = false;
                    return null;
                  }
                });
        MdidSdkHelper.InitSdk(context, true, listener);
      } catch (Throwable thr) {
        // Clearing the flag lets a later getter retry; the registrar below still runs even when
        // the MDID path failed.
        initializing = false;
        LogHelper.error(StringDecoder.decode(new byte[]{}, 129),
            StringDecoder.decode(new byte[]{}, 180));
      }
      IdentifierRegistrar.register(context, callback);
    } catch (Exception e) {

    }
  }

  public void setContext(Context context) {
    // A null context, or one with no application context, leaves the previously stored context in
    // place.
    if (context != null && context.getApplicationContext() != null) {
      this.context = context;
    }
  }

  public String getOaid() {
    // initSdk returns before its listener runs, so on unmatched devices this call returns the old
    // value, possibly null, and a later call sees the filled one.
    if (TextUtils.isEmpty(oaid)) {
      if (isMatchedManufacturer()) {
        oaid = DeviceIdUtils.queryOaid(context);
      } else {
        initSdk(context);
      }
    }
    return oaid;

  }

  public String getVaid() {
    if (TextUtils.isEmpty(vaid)) {
      if (isMatchedManufacturer()) {
        vaid = DeviceIdUtils.queryVaid(context);
      } else {
        initSdk(context);
      }
    }
    return vaid;
  }

  /**
   * 厂商匹配时直接查询，否则走 Mdid sdk
   */
  private static boolean isMatchedManufacturer() {
    String manufacturer = Build.MANUFACTURER;
    if (TextUtils.isEmpty(manufacturer)) {
      return false;
    }
    // Matches when the lowercased manufacturer contains one marker or starts with another.
    return manufacturer.toLowerCase().contains(StringDecryptor.decrypt2(new byte[]{}, 91)) ||
            manufacturer.toLowerCase().startsWith(StringDecryptor.decrypt2(new byte[]{}, 187));
  }


  // The id provider's third id (AAID).
  public String getServiceInfo() {
    return StatsReporter.getTertiaryId();
  }

  public int getSupportStatus() {
    // Queried at most once on matched devices; any result, including 2, is cached.
    if (supportStatus == -1 && isMatchedManufacturer()) {
      supportStatus = querySupportCode(context);
    }

    return supportStatus;
  }

  /**
   * Maps the provider's reply to 1 or 0 for two known strings; any other reply, null, or an
   * exception gives 2.
   */
  private int querySupportCode(Context context) {
    try {
      String result = DeviceIdUtils.querySupportStatus(context);
      if (StringDecryptor.decrypt2(new byte[]{}, 246).equals(result)) {
        return 1;
      }
      if (StringDecoder.decode(new byte[]{}, 210).equals(result)) {
        return 0;
      }

    } catch (Exception e) {
      return 2;
    }
    return 2;
  }
}
