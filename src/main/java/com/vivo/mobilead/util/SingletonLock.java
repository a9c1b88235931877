/*
 * Decides which device identifiers and permissions the ad code may use by combining an
 * app-supplied VCustomController with four pairs of bit flags. The pair in force depends on
 * AppManager.isInfoCollectionAllowed() and on whether getRunMode() is 1. Within that pair, a set
 * value bit means the matching mask bit decides, and a clear value bit hands the choice to a flag
 * the caller passes, usually the controller's answer. Identifier getters go through resolveString,
 * which returns a DeviceIdentifiers reading or a default, and permission checks go through
 * resolvePermission. The flags load from AdConfigManager in setCustomController and can be
 * replaced and persisted by the save methods.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class SingletonLock {
    //四组按位标记：Value 的位为 1 时采用 Mask 的对应位，否则采用传入的默认值
    private volatile int primaryMask = 3903;
    private volatile int primaryValue = 0;

    private volatile int secondaryMask = 3351;
    private volatile int secondaryValue = 0;

    private volatile int tertiaryMask = 3903;
    private volatile int tertiaryValue = 0;

    private volatile int quaternaryMask = 3359;
    private volatile int quaternaryValue = 0;

    private SingletonLock() {
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile SingletonLock instance;

    /**
     * 应用层的控制类
     */
    private VCustomController customController;

    /**
     * 用户控制类代理
     */
    private VCustomController controllerProxy = new VCustomController() {
        // Each method of this proxy asks customController when one is set. If it is null or
        // throws, the method falls back to a fixed answer, so callers never see the controller's
        // exceptions.
        @Override
        public String getImei() {
            try {
                if (customController != null) {
                    return customController.getImei();
                }
            } catch (Exception ignored) {
            }
            // Falls back to VCustomController's own getImei when no controller is set or it
            // throws.
            return super.getImei();
        }

        @Override
        public boolean isCanPersonalRecommend() {
            try {
                if (customController != null) {
                    return customController.isCanPersonalRecommend();
                }
            } catch (Exception ignored) {
            }
            return true;
        }

        @Override
        public boolean isCanUseAndroidId() {
            try {
                if (customController != null) {
                    return customController.isCanUseAndroidId();
                }
            } catch (Exception ignored) {
            }
            // Without a usable controller, Android ID use follows the app's info-collection
            // switch; isCanUseLocation does the same.
            return AppManager.getInstance().isInfoCollectionAllowed();
        }

        @Override
        public boolean isCanUseApplist() {
            try {
                if (customController != null) {
                    return customController.isCanUseApplist();
                }
            } catch (Exception ignored) {
            }
            return true;
        }

        @Override
        public boolean isCanUseImsi() {
            try {
                if (customController != null) {
                    return customController.isCanUseImsi();
                }
            } catch (Exception ignored) {
            }
            // IMSI, and below it MAC, default to false; app list, phone state, personal
            // recommendation and external writes default to true.
            return false;
        }

        @Override
        public boolean isCanUseIp() {
            try {
                if (customController != null) {
                    return customController.isCanUseIp();
                }
            } catch (Exception ignored) {
            }
            // IP use is allowed by default in every run mode except 1.
            return AppManager.getInstance().getRunMode() != 1;
        }

        @Override
        public boolean isCanUseLocation() {
            try {
                if (customController != null) {
                    return customController.isCanUseLocation();
                }
            } catch (Exception ignored) {
            }
            return AppManager.getInstance().isInfoCollectionAllowed();
        }

        @Override
        public VLocation getLocation() {
            try {
                if (customController != null) {
                    return customController.getLocation();
                }
            } catch (Exception ignored) {
            }
            return super.getLocation();
        }

        @Override
        public boolean isCanUseMac() {
            try {
                if (customController != null) {
                    return customController.isCanUseMac();
                }
            } catch (Exception ignored) {
            }
            return false;
        }

        @Override
        public boolean isCanUsePhoneState() {
            try {
                if (customController != null) {
                    return customController.isCanUsePhoneState();
                }
            } catch (Exception ignored) {
            }
            return true;
        }

        @Override
        public boolean isCanUseWriteExternal() {
            try {
                if (customController != null) {
                    return customController.isCanUseWriteExternal();
                }
            } catch (Exception ignored) {

            }
            return true;
        }
    };

    /**
     * Replaces the primary pair, used when info collection is allowed and the run mode is 1, and
     * also writes both ints through AdConfigManager.putInt. The other three save methods do the
     * same for their pairs.
     */
    public void savePrimary(int primaryMask, int primaryValue) {
        this.primaryMask = primaryMask;
        this.primaryValue = primaryValue;
        AdConfigManager.getInstance().putInt(StringDecryptor.decrypt(new byte[]{}, 111), primaryMask);
        AdConfigManager.getInstance().putInt(StringDecryptor.decrypt(new byte[]{}, 54), primaryValue);
    }

    public void saveSecondary(int secondaryMask, int secondaryValue) {
        this.secondaryMask = secondaryMask;
        this.secondaryValue = secondaryValue;
        AdConfigManager.getInstance().putInt(StringDecryptor.decrypt(new byte[]{}, 141), secondaryMask);
        AdConfigManager.getInstance().putInt(ByteStringDecoder.decode(new byte[]{}, 247), secondaryValue);
    }

    public void saveTertiary(int tertiaryMask, int tertiaryValue) {
        this.tertiaryMask = tertiaryMask;
        this.tertiaryValue = tertiaryValue;
        AdConfigManager.getInstance().putInt(ByteStringDecoder.decode(new byte[]{}, 149), tertiaryMask);
        AdConfigManager.getInstance().putInt(ByteStringDecoder.decode(new byte[]{}, 144), tertiaryValue);
    }

    public void saveQuaternary(int quaternaryMask, int quaternaryValue) {
        this.quaternaryMask = quaternaryMask;
        this.quaternaryValue = quaternaryValue;
        AdConfigManager.getInstance().putInt(ByteStringDecoder.decode(new byte[]{}, 1), quaternaryMask);
        AdConfigManager.getInstance().putInt(StringDecryptor.decrypt(new byte[]{}, 171), quaternaryValue);
    }

    public VLocation getLocation2() {
        return controllerProxy.getLocation();
    }

    public String getSafeImei() {
        // Field 4 resolves to DeviceIdentifiers.getImei(). The same phone-state answer is passed
        // for all four pairs, so the active pair only changes which value and mask bits are read.
        return resolveString(4,
                getImei2(),
                controllerProxy.isCanUsePhoneState(),
                controllerProxy.isCanUsePhoneState(),
                controllerProxy.isCanUsePhoneState(),
                controllerProxy.isCanUsePhoneState());
    }

    public String getLocationString() {
        VLocation vLocation = getLocation2();
        return resolveString(5,
                vLocation != null ? vLocation.getLng() + StringDecryptor.decrypt(new byte[]{}, 248) + vLocation.getLat() : "",
                controllerProxy.isCanUseLocation(),
                controllerProxy.isCanUseLocation(),
                controllerProxy.isCanUseLocation(),
                controllerProxy.isCanUseLocation());
    }

    public String getMacString() {
        return resolveString(1, "",
                controllerProxy.isCanUseMac(),
                controllerProxy.isCanUseMac(),
                controllerProxy.isCanUseMac(),
                controllerProxy.isCanUseMac());
    }

    public String getVariantA() {
        return resolveString(13,
                "",
                true,
                true,
                true,
                true);
    }

    public String getVariantB() {
        return resolveString(10,
                "",
                true,
                true,
                true,
                true);
    }

    public String getSdkVersion() {
        // Field -101 is read from bit 10 by isEnabled and resolves to the string form of
        // DeviceIdentifiers.getServiceCode(); a denied read gives "-1".
        return resolveString(-101,
                String.valueOf(-1),
                true,
                true,
                true,
                true);
    }

    /**
     * 1 when the proxy allows personal recommendation, else 0.
     */
    public int getPersonalRecommendFlag() {
        return controllerProxy.isCanPersonalRecommend() ? 1 : 0;
    }

    public String getDeviceId() {
        String deviceId = getSafeImei();
        // An empty IMEI, or one equal to a decrypted sentinel, is replaced by the IMEI saved in
        // AdConfigManager. A result that is still empty, or equal to a second decrypted string, is
        // replaced by a fixed decoded string.
        if (TextUtils.isEmpty(deviceId) ||
                StringDecryptor.decrypt(new byte[]{}, 36).equals(deviceId)) {
            deviceId = AdConfigManager.getInstance().getSavedImei();
        }

        if (TextUtils.isEmpty(deviceId) ||
                TextUtils.equals(StringDecryptor.decrypt(new byte[]{}, 161), deviceId)) {
            deviceId = ByteStringDecoder.decode(new byte[]{}, 205);
        }

        return deviceId;
    }

    public String getVariantC() {
        return resolveString(12,
                "",
                true,
                true,
                true,
                true);
    }

    public String getVariantD() {
        // Unlike the other getters, slot 2 is false. So under the secondary pair (info collection
        // off, run mode 1), field 11 is returned only when its value and mask bits are both set.
        return resolveString(11,
                "",
                true,
                false,
                true,
                true);
    }

    /**
     * Reads each identifier once in this fixed order and discards the results; only the side
     * effects of those reads matter.
     */
    public void prefetchAll() {
        getMacString();
        getSafeImei();
        getLocationString();
        getAndroidId();
        getVariantB();
        getVariantD();
        getSdkVersion();
        getVariantE();
        getVariantA();
        getVariantC();
    }

    public boolean canUseAppList() {
        return resolvePermission(
                3,
                controllerProxy.isCanUseApplist(),
                controllerProxy.isCanUseApplist(),
                controllerProxy.isCanUseApplist(),
                controllerProxy.isCanUseApplist());
    }

    public boolean canUseIp() {
        return resolvePermission(
                2,
                controllerProxy.isCanUseIp(),
                controllerProxy.isCanUseIp(),
                controllerProxy.isCanUseIp(),
                controllerProxy.isCanUseIp());
    }

    public boolean canUseLocation() {
        return resolvePermission(
                5,
                controllerProxy.isCanUseLocation(),
                controllerProxy.isCanUseLocation(),
                controllerProxy.isCanUseLocation(),
                controllerProxy.isCanUseLocation());
    }

    public boolean canUseMac() {
        return resolvePermission(
                1,
                controllerProxy.isCanUseMac(),
                controllerProxy.isCanUseMac(),
                controllerProxy.isCanUseMac(),
                controllerProxy.isCanUseMac());
    }

    /**
     * Field 10 with every fallback true: only a set value bit with a clear mask bit in the active
     * pair denies it.
     */
    public boolean canUseDeviceKey() {
        return resolvePermission(
                10,
                true,
                true,
                true,
                true);
    }

    public boolean canUsePhoneState() {
        return resolvePermission(
                4,
                controllerProxy.isCanUsePhoneState(),
                controllerProxy.isCanUsePhoneState(),
                controllerProxy.isCanUsePhoneState(),
                controllerProxy.isCanUsePhoneState());
    }

    public boolean canUseNetwork() {
        // Requires both the IP and MAC checks to pass; canUseIp is evaluated first and
        // short-circuits.
        return canUseIp() && canUseMac();
    }

    public boolean canUseWriteExternal() {
        return resolvePermission(
                6,
                controllerProxy.isCanUseWriteExternal(),
                controllerProxy.isCanUseWriteExternal(),
                controllerProxy.isCanUseWriteExternal(),
                controllerProxy.isCanUseWriteExternal());
    }


    /**
     * The unsynchronized first test skips the lock once the instance exists. The second test
     * inside the lock stops two threads from both creating one.
     */
    public static SingletonLock getInstance() {
        if (instance == null) {
            synchronized (SingletonLock.class) {
                if (instance == null) {
                    instance = new SingletonLock();
                }
            }
        }
        return instance;
    }


    private boolean isEnabled(int primary, int position) {
        // Maps field -101 onto bit 10; every other field uses its own number as the bit position.
        return extractBit(primary, position == -101 ? 10 : position) != 0;
    }

    //位值转换
    private int extractBit(int num, int k) {
        // Returns bit k, counted from 1, as 0 or 1. For example, extractBit(3903, 5) shifts by 4
        // to 243, which is odd, so the result is 1, while extractBit(3903, 7) shifts by 6 to 60,
        // so the result is 0.
        return (num >> (k - 1)) & 1;
    }


    public String getAndroidId() {
        return resolveString(9,
                "",
                controllerProxy.isCanUseAndroidId(),
                controllerProxy.isCanUseAndroidId(),
                controllerProxy.isCanUseAndroidId(),
                controllerProxy.isCanUseAndroidId());
    }


    public boolean canPersonalRecommend() {
        return controllerProxy.isCanPersonalRecommend();
    }


    public String getVariantE() {
        return resolveString(14,
                "",
                true,
                true,
                true,
                true);
    }


    // The device id (IMEI) as an MD5 hex digest; empty when there is none.
    public String getHashedDeviceId() {
        String deviceId = getSafeImei();
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        try {
            // Hashes the platform-default encoding of the id. String.format with %02x adds 256 to
            // a negative Byte, so each byte becomes exactly two hex digits and the digest 32
            // characters.
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(deviceId.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as MD5 being unavailable, gives an empty string.
            return "";
        }
    }

    public String getAccountId() {
        return AdConfigManager.getInstance().getAccountId();
    }

    // The OAID, as the privacy switches allow.
    public String getAdvertisingId() {
        // Field 5 resolves to DeviceIdentifiers.getOaid(). With all fallbacks true, the empty
        // default is returned only when the active pair has the value bit set and the mask bit
        // clear.
        return resolveString(5, "", true, true, true, true);
    }

    // Google's advertising id: these devices have no Google Play services to ask.
    public String getGaid() {
        return "";
    }

    public String getDomString() {
        return "";
    }

    public String getImei2() {
        // The controller's IMEI through the proxy, not gated by the bit flags; getSafeImei uses it
        // as its default when its field is denied.
        return controllerProxy.getImei();
    }




    /**
     * 设置控制类
     *
     * @param controller 应用层配置的控制类
     */
    public void setCustomController(VCustomController controller) {
        this.customController = controller;
        // Initialises DeviceIdentifiers with the context from AppManager each time a controller is
        // set.
        DeviceIdentifiers.getInstance().init(AppManager.getInstance().getContext());

        // Reloads all eight flags from AdConfigManager, using the same defaults as the field
        // initializers when nothing is stored.
        primaryMask = AdConfigManager.getInstance().getInt(StringDecryptor.decrypt(new byte[]{}, 209), 3903);
        primaryValue = AdConfigManager.getInstance().getInt(ByteStringDecoder.decode(new byte[]{}, 231), 0);

        secondaryMask = AdConfigManager.getInstance().getInt(ByteStringDecoder.decode(new byte[]{}, 219), 3351);
        secondaryValue = AdConfigManager.getInstance().getInt(StringDecryptor.decrypt(new byte[]{}, 4), 0);

        tertiaryMask = AdConfigManager.getInstance().getInt(ByteStringDecoder.decode(new byte[]{}, 20), 3903);
        tertiaryValue = AdConfigManager.getInstance().getInt(StringDecryptor.decrypt(new byte[]{}, 184), 0);

        quaternaryMask = AdConfigManager.getInstance().getInt(ByteStringDecoder.decode(new byte[]{}, 195), 3359);
        quaternaryValue = AdConfigManager.getInstance().getInt(StringDecryptor.decrypt(new byte[]{}, 207), 0);
    }





    private String resolveString(int field,
                                    String defaultVal,
                                    boolean applied1,
                                    boolean applied2,
                                    boolean applied3,
                                    boolean applied4){

        // Picks one of four pairs. Info collection allowed with run mode 1 uses primary and
        // applied1; allowed otherwise uses tertiary and applied3. Not allowed with run mode 1 uses
        // secondary and applied2; not allowed otherwise uses quaternary and applied4.
        if (AppManager.getInstance().isInfoCollectionAllowed()) {
            if (AppManager.getInstance().getRunMode() == 1)
                return resolveWithFallback(primaryValue, primaryMask, field, defaultVal, applied1);
            return resolveWithFallback(tertiaryValue, tertiaryMask, field, defaultVal, applied3);
        } else {
            if (AppManager.getInstance().getRunMode() == 1)
                return resolveWithFallback(secondaryValue, secondaryMask, field, defaultVal, applied2);
            return resolveWithFallback(quaternaryValue, quaternaryMask, field, defaultVal, applied4);
        }
    }


    private String resolveWithFallback(int value, int mask, int field,
                                       String defaultVal, boolean applied) {
        // Worked case for field 5 under the primary pair: value 16 has bit 5 set, so the mask
        // decides, and mask 3903 has bit 5 set, so the identifier is read. With value 0, the
        // applied flag alone decides.
        if (isEnabled(value, field)) {
            return isEnabled(mask, field) ? resolveValue(field) : defaultVal;
        } else {
            return applied ? resolveValue(field) : defaultVal;
        }
    }

    private String resolveValue(int field) {
        String result;
        // Any field number without a case here yields an empty string.
        switch (field){
            case 13:
                result = DeviceIdentifiers.getInstance().getProviderId();
                break;
            case 10:
                result = DeviceIdentifiers.getInstance().getServiceId();
                break;
            case 1:
                result = DeviceIdentifiers.getInstance().getSimOperator();
                break;
            case 14:
                result = DeviceIdentifiers.getInstance().getOperatorInfo();
                break;
            case -101:
                result = String.valueOf(DeviceIdentifiers.getInstance().getServiceCode());
                break;
            case 9:
                result = DeviceIdentifiers.getInstance().getAndroidId();
                break;
            case 12:
                result = DeviceIdentifiers.getInstance().getUserAgent();
                break;
            case 4:
                result = DeviceIdentifiers.getInstance().getImei();
                break;
            case 11:
                result = DeviceIdentifiers.getInstance().getServiceInfo();
                break;
            case 5:
                result = DeviceIdentifiers.getInstance().getOaid();
                break;
            default:result = "";
                break;
        }
        return result;
    }


    /**
     * Boolean counterpart of resolveString with the same pair selection: a set value bit returns
     * the mask bit itself, and a clear one returns the caller's flag for that pair.
     */
    public boolean resolvePermission(int field,
                                     boolean applied1,
                                     boolean applied2,
                                     boolean applied3,
                                     boolean applied4){
        if(AppManager.getInstance().isInfoCollectionAllowed()){
            if(AppManager.getInstance().getRunMode() == 1){
                return isEnabled(primaryValue, field)
                        ? isEnabled(primaryMask, field)
                        : applied1;
            }else{
                return isEnabled(tertiaryValue, field)
                        ? isEnabled(tertiaryMask, field)
                        : applied3;
            }
        } else {
            if (AppManager.getInstance().getRunMode() == 1) {
                return isEnabled(secondaryValue, field)
                        ? isEnabled(secondaryMask, field)
                        : applied2;
            }
            return isEnabled(quaternaryValue, field)
                    ? isEnabled(quaternaryMask, field)
                    : applied4;
        }
    }

}
