package com.vivo.httpdns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.log.HttpDnsLogger;

public final class NetworkStateHelper {

  /**
   * Codes stored in connectionType. Any value above -1 counts as connected, and 5 also covers
   * every type other than Wi-Fi, WiMAX or mobile.
   */
  public static final int NETWORK_NONE = -1;
  public static final int NETWORK_WIFI = 1;
  public static final int NETWORK_2G = 2;
  public static final int NETWORK_3G = 3;
  public static final int NETWORK_4G = 4;
  public static final int NETWORK_OTHER_MOBILE = 5;
  public static final int NETWORK_5G = 6;
  /**
   * Both values are below -1, so isConnected and isConnectedNonWifi report false when
   * refreshConnectionType stores them.
   */
  private static final int NOT_CONNECTED = -4;
  private static final int NOT_AVAILABLE = -5;
  /**
   * Raw subtype numbers matched in the mobile switch alongside the TelephonyManager constants.
   */
  private static final int SUBTYPE_HSPA = 10;
  private static final int SUBTYPE_GSM = 16;
  private static final int SUBTYPE_TD_SCDMA = 17;
  private static final int SUBTYPE_IWLAN = 18;
  private static final int SUBTYPE_NR = 20;

  private static final String TAG = StringDecryptor.decrypt2(new byte[]{}, 228);
  private static AtomicInteger connectionType = new AtomicInteger(-1);
  private static AtomicReference<String> cachedOperatorName = new AtomicReference<>(null);
  private static AtomicReference<String> networkDescription = new AtomicReference<>(null);

  public static int getConnectionType() {
    return connectionType.get();
  }

  /**
   * With updateThisTime false only generic type labels are stored, while true adds SSID or
   * extra-info details. A missing active network stores an empty string, so after any refresh the
   * getter never returns null.
   */
  public static void refreshNetworkDescription(Context context, boolean updateThisTime) {
    NetworkInfo networkInfo = getActiveNetworkInfo(context);
    if (networkInfo == null) {
      networkDescription.set("");
    } else {
      String description = describeNetwork(networkInfo, context, updateThisTime);
      networkDescription.set(description);
    }
  }

  public static int getPhoneType(Context ctx) {

    TelephonyManager manager = (TelephonyManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, 81));
    if (manager != null) {
      return manager.getPhoneType();
    }
    // Returns -1 when the telephony service is unavailable, otherwise the TelephonyManager
    // phone-type value.
    return -1;
  }

  public static void refreshConnectionType(Context context) {
    NetworkInfo networkInfo = getActiveNetworkInfo(context);
    if (networkInfo == null) {
      // No active network means NETWORK_NONE. A network that is present but not connected or not
      // available stores -4 or -5 instead.
      connectionType.set(-1);
    } else {
      connectionType.set(getNetworkTypeFromInfo(networkInfo));
    }
  }

  public static boolean is4GConnection() {
    return connectionType.get() == NetworkStateHelper.NETWORK_4G;
  }

  public static boolean is5GConnection() {
    return connectionType.get() == NetworkStateHelper.NETWORK_5G;
  }

  public static boolean isConnected() {
    return connectionType.get() > -1;
  }

  public static boolean isConnectedNonWifi() {
    // True for the 2G, 3G, 4G, other and 5G codes. False for Wi-Fi, none and the two negative
    // states.
    return connectionType.get() > -1 && connectionType.get() != NETWORK_WIFI;
  }


  private static boolean hasWifiConnection() {
    return connectionType.get() == NetworkStateHelper.NETWORK_WIFI;
  }

  public static boolean isWifi() {
    return connectionType.get() == NetworkStateHelper.NETWORK_WIFI;
  }

  /**
   * Forces code 5 whatever the actual network is. The next refreshConnectionType overwrites it.
   */
  public static void markOtherNetwork() {
    connectionType.set(NetworkStateHelper.NETWORK_OTHER_MOBILE);
  }

  private static NetworkInfo getActiveNetworkInfo(Context context) {
    ConnectivityManager connMgr = null;
    NetworkInfo info = null;

    try {
      // Both system calls are guarded. Any failure is logged and yields null, which the refresh
      // methods treat as no network.
      connMgr = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 85));
    } catch (Throwable tr) {
      if (HttpDnsLogger.internalLogEnabled) {
        HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 157), StringDecryptor.decrypt2(new byte[]{}, 211), tr);
      }
    }
    if (connMgr == null) {
      return null;
    }
    try {
      info = connMgr.getActiveNetworkInfo();
    } catch (Exception ex) {
      if (HttpDnsLogger.internalLogEnabled) {
        HttpDnsLogger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 28), StringDecryptor.decrypt2(new byte[]{}, 174), ex);
      }
    }
    return info;
  }

  public static int getCurrentNetworkType() {
    return connectionType.get();
  }

  public static String getNetworkOperatorName(Context context) {
    String operatorName = null;

    TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 90));

    if (manager != null) {
      operatorName = manager.getNetworkOperatorName();

    }
    // Null when the telephony service is unavailable, otherwise whatever TelephonyManager reports,
    // which can be empty.
    return operatorName;
  }

  public static String getNetworkDescription() {
    return networkDescription.get();
  }

  public static int getNetworkTypeFromInfo(NetworkInfo networkInfo) {
    // Connectivity is checked before type, so a Wi-Fi network that is not connected yields -4, not
    // NETWORK_WIFI.
    if (!networkInfo.isConnected()) {
      return NOT_CONNECTED;
    }
    if (!networkInfo.isAvailable()) {
      return NOT_AVAILABLE;
    }
    final int type = networkInfo.getType();
    // WiMAX is counted as Wi-Fi
    if (type == ConnectivityManager.TYPE_WIMAX) {
      return NETWORK_WIFI;
    }
    if (type == ConnectivityManager.TYPE_WIFI) {
      return NETWORK_WIFI;
    }
    if (type == ConnectivityManager.TYPE_MOBILE) {
      // Subtypes are grouped by generation. The first matching case returns, so each listed
      // subtype maps to exactly one code.
      switch (networkInfo.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS: //  一般 2G
        case TelephonyManager.NETWORK_TYPE_EDGE: // 一般 2G
        case TelephonyManager.NETWORK_TYPE_CDMA: // 一般 2G
        case TelephonyManager.NETWORK_TYPE_1xRTT: // 一般 2G
        case TelephonyManager.NETWORK_TYPE_IDEN: //一般 2G
        case SUBTYPE_GSM: // 2G
          return NETWORK_2G;
        case TelephonyManager.NETWORK_TYPE_UMTS: //  一般 3G
        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 一般 3G
        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 一般 3G
        case SUBTYPE_HSPA: // 3G
        case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G
        case TelephonyManager.NETWORK_TYPE_HSUPA: // 3G
        case TelephonyManager.NETWORK_TYPE_HSPAP: //一般 3G
        case TelephonyManager.NETWORK_TYPE_EVDO_B: //一般 3G
        case TelephonyManager.NETWORK_TYPE_EHRPD: //一般 3G
        case SUBTYPE_TD_SCDMA: // 3G
          return NETWORK_3G;
        case TelephonyManager.NETWORK_TYPE_LTE: //一般 4G
        case SUBTYPE_IWLAN: // 4G
          return NETWORK_4G;
        case SUBTYPE_NR: // NETWORK_TYPE_NR = 20;
          return NETWORK_5G;
        default:
          // Unlisted subtypes are matched by name against three labels that count as 3G. Anything
          // else becomes NETWORK_OTHER_MOBILE, as does any type that is neither Wi-Fi, WiMAX nor
          // mobile.
          String subTypeName = networkInfo.getSubtypeName();
          if (subTypeName.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 180))
                  || subTypeName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 129))
                  || subTypeName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 217))) {
            return NETWORK_3G;
          }
          break;
      }
      return NETWORK_OTHER_MOBILE;
    }
    return NETWORK_OTHER_MOBILE;
  }

  public static String getCachedOperatorName() {
    return cachedOperatorName.get();
  }

  public static void resetNetworkState(Context context, boolean updateThisTime) {
  }

  public static String formatIpAddress(int ipInteger) {
    // Bytes are read lowest first. The mask after each shift removes sign extension, so negative
    // inputs still give 0 to 255 per part. For example, 0x0100A8C0 gives 192, 168, 0 and 1 in that
    // order.
    int part1 = ipInteger & 0xff;
    int part2 = ipInteger >> 8 & 0xff;
    int part3 = ipInteger >> 16 & 0xff;
    int part4 = ipInteger >> 24 & 0xff;

    StringBuilder sb = new StringBuilder();
    sb.append(part1).append(StringDecryptor.decrypt2(new byte[]{}, 202)).append(part2).append(StringDecryptor.decrypt2(new byte[]{}, 250)).append(part3).append(StringDecryptor.decrypt2(new byte[]{}, 251)).append(part4);
    return sb.toString();
  }

  private static String describeNetwork(NetworkInfo networkInfo, Context context, boolean justUpdate) {
    // Any state other than CONNECTED, including CONNECTING, yields an empty description.
    if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
      return "";
    }

    final int type = networkInfo.getType();
    String network = StringDecryptor.decrypt2(new byte[]{}, 141);
    if (type == ConnectivityManager.TYPE_WIFI) {
      network = StringDecoder.decode(new byte[]{}, 175);
      // The Wi-Fi label is kept if the service or the connection info is missing or the lookup
      // throws, because network is only overwritten by a successful getSSID.
      if (justUpdate) {
        try {
          WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, 157));
          if (wifi == null) {
            return network;
          }
          WifiInfo info = wifi.getConnectionInfo();
          if (info == null) {
            return network;
          }
          network = info.getSSID();
        } catch (Exception e) {
          if (HttpDnsLogger.internalLogEnabled) {
            String logContent = StringDecryptor.decrypt2(new byte[]{}, 134) + e;
            HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 81), logContent);
          }
        }
      }
    } else if (type == ConnectivityManager.TYPE_MOBILE) {
      network = StringDecryptor.decrypt2(new byte[]{}, 95);
      if (justUpdate) {

        // A null extra info is appended as the text "null" by string concatenation.
        network = networkInfo.getExtraInfo() + StringDecoder.decode(new byte[]{}, 33) + networkInfo.getSubtypeName();
      }
    }
    // Logging happens after both branches, so other network types log the generic label.
    if (HttpDnsLogger.internalLogEnabled) {
      String logContent = StringDecryptor.decrypt2(new byte[]{}, 119) + network;
      HttpDnsLogger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 221), logContent);
    }
    return network;
  }

  public static String getNetworkTypeName(int type) {
    // Each NETWORK_* code has its own label except 5. Code 5, the -4 and -5 states and any unknown
    // value share the default label.
    switch (type) {
      case -1:
        return StringDecryptor.decrypt2(new byte[]{}, 3);
      case 1:
        return StringDecryptor.decrypt2(new byte[]{}, 75);
      case 6:
        return StringDecoder.decode(new byte[]{}, 62);
      case 2:
        return StringDecoder.decode(new byte[]{}, 165);
      case 3:
        return StringDecryptor.decrypt2(new byte[]{}, 181);
      case 4:
        return StringDecryptor.decrypt2(new byte[]{}, 169);
      default:
        return StringDecoder.decode(new byte[]{}, 64);
    }
  }
}
