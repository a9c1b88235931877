/*
 * Caches device and network identifiers for the process in one shared DeviceInfo object, filling
 * each field lazily on first read or in bulk on a background HandlerThread. Each public getter
 * checks its cached field and, when it is empty (or -1, or an unknown IMEI), calls the matching
 * refresh method before returning the field with null turned into an empty string. Each refresh
 * method guards its fetch with its own AtomicInteger counter and lock object, so a field is
 * fetched at most three times for the instance's lifetime (location only once), after which an
 * empty result stays empty. Several getters read a field other than the one their name suggests,
 * as noted on each.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.deviceid.DeviceInfoProvider;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.model.DeviceInfo;
import com.vivo.mobilead.model.VLocation;
import androidx.annotation.RequiresApi;

import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class DeviceIdentifiers {

  /**
   * Attempt counters, one per field; each refresh method bumps its counter under the matching lock
   * and stops fetching once it passes its limit.
   */
  private final AtomicInteger oaidAttempts = new AtomicInteger(0);

  private final AtomicInteger androidIdAttempts = new AtomicInteger(0);

  private final AtomicInteger locationAttempts = new AtomicInteger(0);

  private final AtomicInteger providerAttempts = new AtomicInteger(0);

  private final AtomicInteger serviceAttempts = new AtomicInteger(0);

  private final AtomicInteger serviceCodeAttempts = new AtomicInteger(0);

  private final AtomicInteger userAgentAttempts = new AtomicInteger(0);

  private final AtomicInteger imeiAttempts = new AtomicInteger(0);

  private final AtomicInteger operatorAttempts = new AtomicInteger(0);

  private final AtomicInteger simAttempts = new AtomicInteger(0);


  /**
   * Zero-length arrays used only as monitors, one per refresh method, so fetches of different
   * fields do not block each other.
   */
  private final byte[] oaidLock = new byte[0];

  private final byte[] androidIdLock = new byte[0];

  private final byte[] locationLock = new byte[0];

  private final byte[] providerLock = new byte[0];

  private final byte[] serviceLock = new byte[0];

  private final byte[] serviceCodeLock = new byte[0];

  private final byte[] userAgentLock = new byte[0];

  private final byte[] imeiLock = new byte[0];

  private final byte[] operatorLock = new byte[0];

  private final byte[] simLock = new byte[0];

  /**
   * Time of the last service-info refresh made by getServiceInfo, used to space its retries more
   * than 260 ms apart.
   */
  private long lastServiceTime = 0L;

  private DeviceInfo deviceInfo = new DeviceInfo();

  /**
   * Starts as the application context from AppManager; init replaces it when given a non-null
   * context, and most refresh methods skip their fetch while it is null.
   */
  private Context context = AppManager.getInstance().getContext();

  /**
   * Stays null if the constructor's HandlerThread setup throws.
   */
  private Handler handler = null;

  private DeviceIdentifiers() {
    try {
      final HandlerThread thread = new HandlerThread(ByteStringDecoder.decode(new byte[]{}, 61));
      thread.start();
      // Messages run on the background thread: 1 refreshes every field in sequence, 4 only service
      // info, 7 only the user agent, and other codes are ignored. Returning false lets the
      // Handler's own handleMessage run as well.
      handler = new Handler(thread.getLooper(), new Handler.Callback() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean handleMessage(Message msg) {
          switch (msg.what) {
          case 1:
            refreshImeiValue();
            refreshOaidValue();
            refreshOperatorValue();
            refreshSimOperatorValue();
            requestLocationIfPermitted();
            refreshAndroidIdValue();
            refreshProviderValue();
            refreshServiceInfoValue();
            refreshServiceCodeValue();
            refreshUserAgentValue();
            break;
          case 4:
            refreshServiceInfoValue();
            break;
          case 7:
            refreshUserAgentValue();
            break;
          default:
            break;
          }
          return false;
        }
      });
    } catch (Exception e) {
    }
  }

  /**
   * Returns the one instance created by SingletonHolder's static initializer on first use.
   */
  public static DeviceIdentifiers getInstance() {
    return DeviceIdentifiers.SingletonHolder.getInstance();
  }

  public String getAndroidId() {
    // Re-fetches only when empty; after three attempts the refresh does nothing and this keeps
    // returning the cached value or an empty string.
    if (TextUtils.isEmpty(deviceInfo.getAndroidId())) {
      refreshAndroidIdValue();
    }
    return deviceInfo.getAndroidId() == null ? "" : deviceInfo.getAndroidId();
  }

  public String getOperatorInfo() {
    if (TextUtils.isEmpty(deviceInfo.getOperatorName())) {
      refreshOperatorValue();
    }
    return deviceInfo.getOperatorName() == null ? "" : deviceInfo.getOperatorName();
  }

  public String getImei() {
    // From API 29 no lookup is tried and the result is always empty.
    if (Build.VERSION.SDK_INT >= 29) {
      return "";
    }
    // isUnknown also treats one fixed decoded sentinel value as missing, so that value triggers a
    // retry.
    if (isUnknown(deviceInfo.getImei())) {
      refreshImeiValue();
    }
    return deviceInfo.getImei() == null ? "" : deviceInfo.getImei();
  }

  /**
   * Reads and fills the location field: an empty location starts a one-time, permission-gated
   * request whose result arrives through a callback, so this call may still return an empty
   * string.
   */
  public String getOaid() {
    if (TextUtils.isEmpty(deviceInfo.getLocation())) {
      requestLocationIfPermitted();
    }
    return deviceInfo.getLocation() == null ? "" : deviceInfo.getLocation();
  }

  public String getSimOperator() {
    // Returns the cached OAID field, refreshing it when empty.
    if (TextUtils.isEmpty(deviceInfo.getOaid())) {
      refreshOaidValue();
    }
    return deviceInfo.getOaid() == null ? "" : deviceInfo.getOaid();
  }

  public String getProviderId() {
    // Returns the raw SIM operator code field, refreshing it when empty.
    if (TextUtils.isEmpty(deviceInfo.getSimOperator())) {
      refreshSimOperatorValue();
    }
    return deviceInfo.getSimOperator() == null ? "" : deviceInfo.getSimOperator();
  }

  public String getServiceId() {
    // Returns the provider ID field, which refreshProviderValue fills from
    // DeviceInfoProvider.getVaid.
    if (TextUtils.isEmpty(deviceInfo.getProviderId())) {
      refreshProviderValue();
    }
    return deviceInfo.getProviderId() == null ? "" : deviceInfo.getProviderId();
  }

  public int getServiceCode() {
    // A stored code of -1 counts as not yet fetched; the value is returned as is, so callers can
    // still see -1 after the attempts run out.
    if (deviceInfo.getServiceCode() == -1) {
      refreshServiceCodeValue();
    }
    return deviceInfo.getServiceCode();
  }

  public String getUserAgent() {
    if (TextUtils.isEmpty(deviceInfo.getUserAgent())) {
      // The user agent is fetched on the handler thread, so this returns whatever is cached at
      // this moment and an early call can get an empty string.
      handler.sendEmptyMessage(7);
    }
    return deviceInfo.getUserAgent() == null ? "" : deviceInfo.getUserAgent();
  }

  public String getServiceInfo() {
    if (TextUtils.isEmpty(deviceInfo.getServiceInfo())) {
      // While empty, a refresh runs at most once per 260 ms window; calls at 0 ms and 100 ms make
      // one attempt, and a call at 300 ms makes a second.
      if (System.currentTimeMillis() - lastServiceTime > 260L) {
        refreshServiceInfoValue();
        lastServiceTime = System.currentTimeMillis();
      }
    }
    return deviceInfo.getServiceInfo() == null ? "" : deviceInfo.getServiceInfo();
  }

  public void init(Context context) {
    // A null context leaves the stored context unchanged but is still passed on to
    // DeviceInfoProvider.
    if (context != null) {
      this.context = context;
    }
    DeviceInfoProvider.getInstance().setContext(context);
  }

  private boolean isUnknown(String imel) {
    boolean invalidUA = TextUtils.isEmpty(imel)
        || ByteStringDecoder.decode(new byte[]{}, 77).equals(imel);
    return invalidUA;
  }


  private void requestLocationIfPermitted() {
    // From API 23 the request needs either of two decoded runtime permissions; below that, the
    // request is made without a check.
    if (Build.VERSION.SDK_INT >= 23) {
      if (context != null
          && (context.checkSelfPermission(ByteStringDecoder.decode(new byte[]{}, 71))
          == PackageManager.PERMISSION_GRANTED || context
          .checkSelfPermission(ByteStringDecoder.decode(new byte[]{}, 153))
          == PackageManager.PERMISSION_GRANTED)) {
        requestLocation();
      }
    } else {
      requestLocation();
    }
  }

  private void refreshImeiValue() {
    if (Build.VERSION.SDK_INT >= 29) {
      return;
    }
    // Skips the lookup when a decoded permission is denied on API 23 and up; this early return
    // does not use up an attempt.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && context != null && context.
        checkSelfPermission(ByteStringDecoder.decode(new byte[]{}, 30))
        == PackageManager.PERMISSION_DENIED) {
      return;
    }
    // The unlocked get() is a quick exit; incrementAndGet is re-checked under the lock, so
    // concurrent callers cannot push the number of fetches past three.
    if (imeiAttempts.get() < 3) {
      synchronized (imeiLock) {
        if (imeiAttempts.incrementAndGet() <= 3) {
          // Whatever SystemUtils returns, empty included, is stored and counts as one attempt.
          deviceInfo.setImei(SystemUtils.getImei(context));
        }
      }
    }
  }

  private void refreshOaidValue() {
    if (oaidAttempts.get() >= 3 || context == null) {
      return;
    }
    String oaid = "";
    synchronized (oaidLock) {
      if (oaidAttempts.incrementAndGet() <= 3) {
        oaid = OaidUtils.getOaid(context);
        deviceInfo.setOaid(oaid);
      }
    }
  }

  private void refreshSimOperatorValue() {
    if (context == null) {
      return;
    }
    if (operatorAttempts.get() >= 3) {
      return;
    }
    // Stores the raw code from TelephonyManager.getSimOperator; an exception is swallowed but the
    // attempt still counts.
    synchronized (operatorLock) {
      if (operatorAttempts.incrementAndGet() <= 3) {
        try {
          TelephonyManager tm = (TelephonyManager) context
              .getSystemService(ByteStringDecoder.decode(new byte[]{}, 168));
          if (tm != null) {
            deviceInfo.setSimOperator(tm.getSimOperator());
          }
        } catch (Exception e) {
        }
      }
    }
  }

  // Maps the SIM operator code prefix to a carrier label
  private void refreshOperatorValue() {
    if (context == null) {
      return;
    }
    // Uses simAttempts and simLock, while refreshSimOperatorValue uses the operator counter and
    // lock.
    if (simAttempts.get() >= 3) {
      return;
    }
    synchronized (simLock) {
      if (simAttempts.incrementAndGet() <= 3) {
        try {
          TelephonyManager telephonyManager = (TelephonyManager) context
              .getSystemService(ByteStringDecoder.decode(new byte[]{}, 226));
          // Returning here leaves the attempt counted and the name unset.
          if (telephonyManager == null) {
            return;
          }
          String operator = telephonyManager.getSimOperator();
          // Default label for a code that matches none of the prefixes; the first matching branch
          // wins, and an empty code gets its own separate label.
          String name = StringDecryptor.decode(new byte[]{}, 197);
          if (!TextUtils.isEmpty(operator)) {
            if (operator.startsWith(StringDecryptor.decode(new byte[]{}, 149))
                || operator.startsWith(StringDecryptor.decode(new byte[]{}, 94))) {
              name = ByteStringDecoder.decode(new byte[]{}, 129);
            } else if (operator.startsWith(StringDecryptor.decode(new byte[]{}, 170))) {
              name = ByteStringDecoder.decode(new byte[]{}, 46);
            } else if (operator.startsWith(StringDecryptor.decode(new byte[]{}, 248))) {
              name = ByteStringDecoder.decode(new byte[]{}, 59);
            }
          } else {
            name = StringDecryptor.decode(new byte[]{}, 67);
          }
          deviceInfo.setOperatorName(name);
        } catch (Exception e) {
        }
      }
    }
  }

  private void refreshAndroidIdValue() {
    if (context == null) {
      return;
    }
    if (androidIdAttempts.get() < 3) {
      synchronized (androidIdLock) {
        if (androidIdAttempts.incrementAndGet() <= 3) {
          // Reads a Settings.System string under a decoded key and stores it as the Android ID; a
          // null result makes getAndroidId return an empty string.
          String androidId = Settings.System.getString(context.getContentResolver(),
              StringDecryptor.decode(new byte[]{}, 27));
          deviceInfo.setAndroidId(androidId);
        }
      }
    }
  }

  private void refreshProviderValue() {
    if (providerAttempts.get() >= 3) {
      return;
    }
    synchronized (providerLock) {
      if (providerAttempts.incrementAndGet() <= 3) {
        DeviceInfoProvider provider = DeviceInfoProvider.getInstance();
        deviceInfo.setProviderId(provider.getVaid());
      }
    }
  }

  private void refreshServiceCodeValue() {
    if (serviceCodeAttempts.get() >= 3) {
      return;
    }
    synchronized (serviceCodeLock) {
      if (serviceCodeAttempts.incrementAndGet() <= 3) {
        DeviceInfoProvider provider = DeviceInfoProvider.getInstance();
        // Stores DeviceInfoProvider.getSupportStatus as the service code that getServiceCode
        // compares with -1.
        deviceInfo.setServiceCode(provider.getSupportStatus());
      }
    }
  }


  private void refreshServiceInfoValue() {
    if (serviceAttempts.get() >= 3) {
      return;
    }
    synchronized (serviceLock) {
      if (serviceAttempts.incrementAndGet() <= 3) {
        DeviceInfoProvider provider = DeviceInfoProvider.getInstance();
        deviceInfo.setServiceInfo(provider.getServiceInfo());
      }
    }
  }

  private void refreshUserAgentValue() {
    if (userAgentAttempts.get() >= 3 || context == null) {
      return;
    }
    synchronized (userAgentLock) {
      if (userAgentAttempts.incrementAndGet() <= 3) {
        String userAgent = null;
        // Runs on whichever thread calls this method; getUserAgent routes it to the handler thread
        // through message 7.
        userAgent = WebSettings.getDefaultUserAgent(context);
        deviceInfo.setUserAgent(userAgent);
      }
    }
  }

  private void requestLocation() {
    // Limited to one attempt; the callback can run later and stores either the location info or a
    // decoded fallback when no location is given.
    if (locationAttempts.get() >= 1 || context == null) {
      return;
    }
    synchronized (locationLock) {
      if (locationAttempts.incrementAndGet() <= 1) {
        LocationManager2.getInstance().requestLocation(context, new LocationCallback() {
          @Override
          public void onLocationResult(VLocation vLocation) {
            deviceInfo.setLocation(vLocation == null
                ? StringDecryptor.decode(new byte[]{}, 62)
                : vLocation.getLocationInfo());
          }
        });
      }
    }
  }

  /**
   * Holder idiom: the JVM initializes instance once, when getInstance first touches this class.
   */
  public static class SingletonHolder {

    private static final DeviceIdentifiers instance = new DeviceIdentifiers();

    public static DeviceIdentifiers getInstance() {
      return instance;
    }
  }

}
