/*
 * Decides which kinds of device data the anti-fraud library may collect and starts that library
 * with the result. init first clears the notCollect set, then runs applyDefaultPermissions, which
 * asks fallbackController for each permission and passes the answer to applyPermission.
 * applyPermission picks one of four mask/flags pairs from the privacy state and restriction mode,
 * and markNotCollect adds matching entries to notCollect before the set is handed to the library.
 * The pairs start at the field defaults, are reloaded from SdkPreferences by setCustomController,
 * and are replaced and persisted by the setXMasks methods. A server id and its arrival time are
 * kept once the library's callback reports success.
 */
package com.vivo.mobilead.util;

import android.app.Application;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.manager.PrivacyConfigManager;
import com.vivo.mobilead.manager.SdkPreferences;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;

import java.util.HashSet;
import java.util.Set;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

/**
 * AntiFraudManager 标志量
 */
//Limited/OnLine/OffLine Mask

public class AntiFraudManager {

    /**
     * Each pair works per permission type t through bit t-1. If the flags bit is set, the mask bit
     * alone decides whether collection is allowed. If it is clear, the caller's boolean decides.
     * With every flags value at 0 the masks are never consulted.
     */
    private volatile int offlineMask = 3903, offlineFlags = 0;

    private volatile int onlineMask = 3351, onlineFlags = 0;

    private volatile int limitedMask = 3903, limitedFlags = 0;
    private volatile int defaultMask = 3359, defaultFlags = 0;
    /**
     * Entries stay for the life of the instance and are cleared only at the start of init. Being a
     * set, repeated marks of one type add nothing.
     */
    private Set<String> notCollect = new HashSet<>();
    /**
     * Optional host-supplied controller. It stays null until setCustomController is called, and
     * fallbackController then uses its own defaults.
     */
    private VCustomController customController;
    private static AntiFraudManager instance;
    private String serverId;
    /**
     * Both stay at null and 0 until the server-id callback registered in init reports success.
     */
    private long serverTime;

    /**
     * Each method returns the custom controller's answer when one is set. If there is none, or the
     * call throws, it falls back to a default: privacy consent for location and Android ID; IP
     * unless restriction mode is 1; false for MAC and IMSI; true for phone state, app list,
     * external write and personal recommendation; the superclass result for location and IMEI.
     */
    private VCustomController fallbackController = new VCustomController() {
        @Override
        public boolean isCanUseLocation() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.isCanUseLocation();
                }
            } catch (Exception e) {
            }

            return PrivacyConfigManager.getInstance().isPrivacyAllowed();
        }

        @Override
        public VLocation getLocation() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.getLocation();
                }
            } catch (Exception e) {
            }
            return super.getLocation();
        }

        @Override
        public boolean isCanUsePhoneState() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.isCanUsePhoneState();
                }
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public String getImei() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.getImei();
                }
            } catch (Exception e) {
            }
            return super.getImei();
        }

        @Override
        public boolean isCanUseApplist() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.isCanUseApplist();
                }
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public boolean isCanUseWriteExternal() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.isCanUseWriteExternal();
                }
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public boolean isCanUseAndroidId() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.isCanUseAndroidId();
                }
            } catch (Exception e) {
            }
            return PrivacyConfigManager.getInstance().isPrivacyAllowed();
        }

        @Override
        public boolean isCanUseIp() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.isCanUseIp();
                }
            } catch (Exception e) {
            }
            return PrivacyConfigManager.getInstance().getRestrictionMode() != 1;
        }

        @Override
        public boolean isCanUseMac() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.isCanUseMac();
                }
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public boolean isCanUseImsi() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.isCanUseImsi();
                }
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public boolean isCanPersonalRecommend() {
            try {
                if (null != AntiFraudManager.this.customController) {
                    return AntiFraudManager.this.customController.isCanPersonalRecommend();
                }
            } catch (Exception e) {
            }
            return true;
        }
    };

    /**
     * Creates the single instance lazily. The second null check inside the lock on
     * SingletonLock.class stops two threads that both saw null from each creating one.
     */
    public static AntiFraudManager getInstance() {
        if (null == instance) {
            synchronized (SingletonLock.class) {
                if (null == instance) {
                    instance = new AntiFraudManager();
                }
            }
        }
        return instance;
    }

    /**
     * Types 10 and 13 always pass true, so only a set flags bit with a clear mask bit in the
     * active pair can exclude them. The other types follow fallbackController, which consults the
     * custom controller first.
     */
    private void applyDefaultPermissions() {
        //MAC
        applyPermission(1, this.fallbackController.isCanUseMac());
        //IP
        applyPermission(2, this.fallbackController.isCanUseIp());
        applyPermission(10, true);
        //android_id
        applyPermission(9, this.fallbackController.isCanUseAndroidId());
        applyPermission(13, true);
        //location
        applyPermission(5, this.fallbackController.isCanUseLocation());
        //write
        applyPermission(6, this.fallbackController.isCanUseWriteExternal());
    }

    public String getServerId() {
        return this.serverId;
    }

    public long getServerTime() {
        return this.serverTime;
    }

    /**
     * The clear and the permission pass run before the option is built, so the set given to
     * setNotCollect already holds this run's exclusions when create is called. Calling init again
     * rebuilds the exclusions from scratch.
     */
    public void init(Application application) {
        notCollect.clear();
        applyDefaultPermissions();

        VivoAntiFraud.VivoOption option = new VivoAntiFraud.VivoOption();
        option.setOrganization(ByteStringDecoder.decode(new byte[]{}, 64));
        option.setAppId(StringDecryptor.decode(new byte[]{}, 121));
        option.setPublicKey(StringDecryptor.decode(new byte[]{}, 97));
        option.setUrl(StringDecryptor.decode(new byte[]{}, 117));
        option.setConfUrl(StringDecryptor.decode(new byte[]{}, 202));
        option.setNotCollect(notCollect);

        // The outcome is only logged, and the callback below is registered whether or not create
        // succeeded.
        boolean success = VivoAntiFraud.create(application, option);
        String antiFraudInitTip = ByteStringDecoder.decode(new byte[]{}, 251) + success;
        LogUtil.logVerbose(StringDecryptor.decode(new byte[]{}, 62), antiFraudInitTip);

        VivoAntiFraud.registerServerIdCallback(new VivoAntiFraud.IServerSmidCallback() {
            @Override
            public void onSuccess(String serverId) {
                AntiFraudManager.this.serverId = serverId;
                // Records when the id arrived on this device, not a time sent by the server.
                // onError leaves any earlier id and time unchanged.
                AntiFraudManager.this.serverTime = System.currentTimeMillis();
            }

            @Override
            public void onError(int i) {
            }
        });
    }

    /**
     * Besides storing the controller, reloads all eight mask and flag values, falling back to the
     * field initializer values. These only affect applyPermission calls made after this one, such
     * as those in a later init.
     */
    public void setCustomController(VCustomController controller) {
        this.customController = controller;

        this.offlineMask = SdkPreferences.getInstance().getInt(ByteStringDecoder.decode(new byte[]{}, 249), 3903);
        this.offlineFlags = SdkPreferences.getInstance().getInt(ByteStringDecoder.decode(new byte[]{}, 198), 0);

        this.onlineMask = SdkPreferences.getInstance().getInt(ByteStringDecoder.decode(new byte[]{}, 49), 3351);
        this.onlineFlags = SdkPreferences.getInstance().getInt(ByteStringDecoder.decode(new byte[]{}, 26), 0);

        this.limitedMask = SdkPreferences.getInstance().getInt(StringDecryptor.decode(new byte[]{}, 144), 3903);
        this.limitedFlags = SdkPreferences.getInstance().getInt(StringDecryptor.decode(new byte[]{}, 201), 0);

        this.defaultMask = SdkPreferences.getInstance().getInt(StringDecryptor.decode(new byte[]{}, 69), 3359);
        this.defaultFlags = SdkPreferences.getInstance().getInt(ByteStringDecoder.decode(new byte[]{}, 11), 0);
    }

    /**
     * Routes by two settings. With privacy allowed, restriction mode 1 uses the offline pair and
     * any other mode uses the limited pair. Without privacy, mode 1 uses the online pair and any
     * other mode uses the default pair. Example: type 6 tests bit 5. The default mask 3359 has bit
     * 5 clear, so when defaultFlags has bit 5 set, type 6 is excluded even if isEnableBool is
     * true. This method only adds exclusions and never removes one.
     */
    public void applyPermission(int permissionType, boolean isEnableBool) {

        // a set flag bit lets the stored mask decide; otherwise the given value does
        if (PrivacyConfigManager.getInstance().isPrivacyAllowed()) {
            if (PrivacyConfigManager.getInstance().getRestrictionMode() == 1) {
                if (hasFlag(this.offlineFlags, permissionType)) {
                    if (!hasFlag(this.offlineMask, permissionType)) {
                        markNotCollect(permissionType);
                    }
                } else if (!isEnableBool) {
                    markNotCollect(permissionType);
                }
            } else {
                if (hasFlag(this.limitedFlags, permissionType)) {
                    if (!hasFlag(this.limitedMask, permissionType)) {
                        markNotCollect(permissionType);
                    }
                } else if (!isEnableBool) {
                    markNotCollect(permissionType);
                }
            }
        } else {

            if (PrivacyConfigManager.getInstance().getRestrictionMode() == 1) {
                if (hasFlag(this.onlineFlags, permissionType)) {
                    if (!hasFlag(this.onlineMask, permissionType)) {
                        markNotCollect(permissionType);
                    }
                } else if (!isEnableBool) {
                    markNotCollect(permissionType);
                }
            } else {
                if (hasFlag(this.defaultFlags, permissionType)) {
                    if (!hasFlag(this.defaultMask, permissionType)) {
                        markNotCollect(permissionType);
                    }
                } else if (!isEnableBool) {
                    markNotCollect(permissionType);
                }
            }
        }
    }

    /**
     * Type 1 adds three entries and each other listed type adds one. Types with no case, such as 3
     * or 4, add nothing, so applyPermission has no effect for them.
     */
    private void markNotCollect(int object) {
        switch (object) {
            case 1:
                this.notCollect.add(StringDecryptor.decode(new byte[]{}, 72));
                this.notCollect.add(ByteStringDecoder.decode(new byte[]{}, 58));
                this.notCollect.add(StringDecryptor.decode(new byte[]{}, 75));
                break;

            case 2:
                this.notCollect.add(StringDecryptor.decode(new byte[]{}, 59));
                break;

            case 5:
                this.notCollect.add(StringDecryptor.decode(new byte[]{}, 232));
                break;

            case 6:
                this.notCollect.add(StringDecryptor.decode(new byte[]{}, 169));
                break;

            case 9:
                this.notCollect.add(StringDecryptor.decode(new byte[]{}, 100));
                break;

            case 10:
                this.notCollect.add(StringDecryptor.decode(new byte[]{}, 49));
                break;

            case 13:
                this.notCollect.add(ByteStringDecoder.decode(new byte[]{}, 224));
                break;
        }
    }

    // returns bit (offset - 1) of args
    private int testBit(int args, int offset) {
        // Subtraction binds tighter than the shift, and the shift binds tighter than the mask, so
        // this is (args >> (offset - 1)) & 1. Example: args 3903 with offset 6 shifts by 5 to 121,
        // and 121 & 1 is 1. An offset of 0 gives a negative shift, which Java reduces modulo 32
        // and so reads bit 31.
        return args >> offset - 1 & 1;
    }

    /**
     * The first parameter can be any mask or flags value, not only the offline flags.
     */
    private boolean hasFlag(int offlineFlags, int permissionType) {
        return testBit(offlineFlags, permissionType) != 0;
    }

    /**
     * The fields change at once, but notCollect is not recomputed. The new values only matter for
     * later applyPermission calls, and they are written to preferences so a later
     * setCustomController reloads them.
     */
    public void setDefaultMasks(int mask, int flags) {
        this.defaultMask = mask;
        this.defaultFlags = flags;
        SdkPreferences.getInstance().putInt(StringDecryptor.decode(new byte[]{}, 7), mask);
        SdkPreferences.getInstance().putInt(StringDecryptor.decode(new byte[]{}, 45), flags);
    }

    /**
     * Applies when privacy is allowed and the restriction mode is not 1. It updates fields and
     * preferences the same way as setDefaultMasks.
     */
    public void setLimitedMasks(int mask, int flags) {
        this.limitedMask = mask;
        this.limitedFlags = flags;
        SdkPreferences.getInstance().putInt(StringDecryptor.decode(new byte[]{}, 3), mask);
        SdkPreferences.getInstance().putInt(ByteStringDecoder.decode(new byte[]{}, 218), flags);
    }

    /**
     * Applies when privacy is allowed and the restriction mode is 1. It is stored the same way as
     * the other pairs.
     */
    public void setOfflineMasks(int mask, int flags) {
        this.offlineMask = mask;
        this.offlineFlags = flags;
        SdkPreferences.getInstance().putInt(ByteStringDecoder.decode(new byte[]{}, 13), mask);
        SdkPreferences.getInstance().putInt(ByteStringDecoder.decode(new byte[]{}, 86), flags);
    }

    /**
     * Applies when privacy is not allowed and the restriction mode is 1. It is stored the same way
     * as the other pairs.
     */
    public void setOnlineMasks(int mask, int flags) {
        this.onlineMask = mask;
        this.onlineFlags = flags;
        SdkPreferences.getInstance().putInt(ByteStringDecoder.decode(new byte[]{}, 237), mask);
        SdkPreferences.getInstance().putInt(ByteStringDecoder.decode(new byte[]{}, 12), flags);
    }
}
