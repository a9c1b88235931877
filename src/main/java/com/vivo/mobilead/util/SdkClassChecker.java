/*
 * Decides whether each third-party ad SDK path may be used by probing for classes through
 * reflection and then reading the ad switches from AppManager. Every is*Available method first
 * runs a per-group base check: a class lookup plus an identity or version match from the sdkcheck
 * package. It then loads one or two more classes, and returns true only if all of them resolve and
 * both the group's own switch and isThird are on. Class names are decoded at runtime by the
 * app.crypto helpers. No result is cached, so each call repeats every lookup.
 */
package com.vivo.mobilead.util;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.util.sdkcheck.KsSdkVersionCheck;
import com.vivo.mobilead.util.sdkcheck.SdkIdentityCheck;
import com.vivo.mobilead.util.sdkcheck.TtSdkVersionCheck;

public class SdkClassChecker {

    /**
     * Order matters here. The base check runs first, the class lookup second, and the switches are
     * read only after that class loads. Only ClassNotFoundException is caught, so any other
     * exception raised while reading the switches reaches the caller.
     */
    public static boolean isGdtAvailable() {
        if (!checkBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            // Class.forName also initializes the class it finds, so its static initializer runs on
            // the first successful probe.
            Class.forName(StringDecoder.decode(new byte[]{}, 90));
            // Both switches must be on; either one off gives false even when every class is
            // present.
            if (AppManager.getInstance().getAdSwitch().isGdt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            // available already starts false, so a missing class simply makes the method return
            // false.
            available = false;
        }
        return available;
    }

    /**
     * Same flow as isGdtAvailable, but the single class name comes from StringDecryptor instead of
     * StringDecoder.
     */
    public static boolean isGdtAvailableAlt1() {
        if (!checkBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecryptor.decode(new byte[]{}, 96));
            if (AppManager.getInstance().getAdSwitch().isGdt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Another single-class variant of the same flow; only the decoded name differs.
     */
    public static boolean isGdtAvailableAlt2() {
        if (!checkBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecryptor.decode(new byte[]{}, 204));
            if (AppManager.getInstance().getAdSwitch().isGdt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Two-class variant: both lookups must succeed, and if the first throws, the second is never
     * tried.
     */
    public static boolean isGdtAvailableAlt3() {
        if (!checkBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 225));
            Class.forName(StringDecoder.decode(new byte[]{}, 192));
            if (AppManager.getInstance().getAdSwitch().isGdt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Same two-class shape as isGdtAvailableAlt3, with its own pair of decoded names.
     */
    public static boolean isGdtAvailableAlt4() {
        if (!checkBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 30));
            Class.forName(StringDecoder.decode(new byte[]{}, 9));
            if (AppManager.getInstance().getAdSwitch().isGdt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Decodes the same arguments as isGdtAvailable, so under the same switches and classes it
     * gives the same answer.
     */
    public static boolean isGdtAvailableAlt5() {
        if (!checkBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 90));
            if (AppManager.getInstance().getAdSwitch().isGdt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Single-class variant whose name comes from StringDecryptor.
     */
    public static boolean isGdtAvailableAlt6() {
        if (!checkBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecryptor.decode(new byte[]{}, 100));
            if (AppManager.getInstance().getAdSwitch().isGdt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Shared gate for every isGdtAvailable variant. It catches every Exception, so a missing class
     * and an exception from the identity match both give false.
     */
    private static boolean checkBaseSdk() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 149));
            return SdkIdentityCheck.matchesSdkIdentity();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gate for the isKsAvailable variants: the class must resolve and KsSdkVersionCheck must
     * accept the SDK's version.
     */
    private static boolean checkKsBaseSdk() {
        try {
            Class.forName(StringDecryptor.decode(new byte[]{}, 220));
            return KsSdkVersionCheck.matchesSdkVersion();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gate for the isTtAvailable variants, built like checkKsBaseSdk but using TtSdkVersionCheck.
     */
    private static boolean checkTtBaseSdk() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 208));
            return TtSdkVersionCheck.matchesSdkVersion();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only probes for one class. Unlike the other checks, it reads no switch and runs no identity
     * or version match.
     */
    public static boolean hasSdkClass() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 205));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * After checkKsBaseSdk passes, this needs two classes plus the isKs and isThird switches.
     */
    public static boolean isKsAvailable() {
        if (!checkKsBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            // This first name is the same one isKsAvailableAlt3 probes on its own.
            Class.forName(StringDecoder.decode(new byte[]{}, 55));
            Class.forName(StringDecoder.decode(new byte[]{}, 119));
            if (AppManager.getInstance().getAdSwitch().isKs() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Single-class Ks variant; apart from the one lookup, the flow matches isKsAvailable.
     */
    public static boolean isKsAvailableAlt1() {
        if (!checkKsBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 75));
            if (AppManager.getInstance().getAdSwitch().isKs() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Single-class Ks variant with its own decoded name.
     */
    public static boolean isKsAvailableAlt2() {
        if (!checkKsBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 156));
            if (AppManager.getInstance().getAdSwitch().isKs() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Probes only the first of the two names isKsAvailable needs, so it can return true where
     * isKsAvailable returns false.
     */
    public static boolean isKsAvailableAlt3() {
        if (!checkKsBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 55));
            if (AppManager.getInstance().getAdSwitch().isKs() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Single-class Ks variant with its own decoded name.
     */
    public static boolean isKsAvailableAlt4() {
        if (!checkKsBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 52));
            if (AppManager.getInstance().getAdSwitch().isKs() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Last single-class Ks variant; gate, switches and failure handling match the others.
     */
    public static boolean isKsAvailableAlt5() {
        if (!checkKsBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 137));
            if (AppManager.getInstance().getAdSwitch().isKs() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Same flow for the Tt group: checkTtBaseSdk, one class from StringDecryptor, then the isTt
     * and isThird switches.
     */
    public static boolean isTtAvailable() {
        if (!checkTtBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecryptor.decode(new byte[]{}, 238));
            if (AppManager.getInstance().getAdSwitch().isTt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Two lookups from different decoders; both must resolve before the switches are read.
     */
    public static boolean isTtAvailableAlt1() {
        if (!checkTtBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 34));
            Class.forName(StringDecryptor.decode(new byte[]{}, 92));
            if (AppManager.getInstance().getAdSwitch().isTt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Its second lookup decodes the same arguments as isTtAvailable. Under the same state, it
     * returns true only when isTtAvailable would, and it also needs one more class.
     */
    public static boolean isTtAvailableAlt2() {
        if (!checkTtBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 246));
            Class.forName(StringDecryptor.decode(new byte[]{}, 238));
            if (AppManager.getInstance().getAdSwitch().isTt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Single-class Tt variant with its own decoded name.
     */
    public static boolean isTtAvailableAlt3() {
        if (!checkTtBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecryptor.decode(new byte[]{}, 143));
            if (AppManager.getInstance().getAdSwitch().isTt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Single-class Tt variant with its own decoded name.
     */
    public static boolean isTtAvailableAlt4() {
        if (!checkTtBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecryptor.decode(new byte[]{}, 243));
            if (AppManager.getInstance().getAdSwitch().isTt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Single-class Tt variant with its own decoded name.
     */
    public static boolean isTtAvailableAlt5() {
        if (!checkTtBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecryptor.decode(new byte[]{}, 216));
            if (AppManager.getInstance().getAdSwitch().isTt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * Last single-class Tt variant; gate, switches and failure handling match the others.
     */
    public static boolean isTtAvailableAlt6() {
        if (!checkTtBaseSdk()) {
            return false;
        }
        boolean available = false;
        try {
            Class.forName(StringDecryptor.decode(new byte[]{}, 45));
            if (AppManager.getInstance().getAdSwitch().isTt() &&
                    AppManager.getInstance().getAdSwitch().isThird()) {
                available = true;
            }
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }
}
