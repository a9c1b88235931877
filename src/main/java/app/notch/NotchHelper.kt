package app.notch

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import androidx.annotation.RequiresApi
import app.crypto.StringDecoder
import app.crypto.StringDecryptor
import java.util.Locale

/**
 * Helper to deal with the display notch.
 */
object NotchHelper {
    /**
     * Check whether display has a cutout.
     *
     * @param activity
     *  The current activity.
     *
     * @return
     *  true, if the display has a cutout.
     */
    @JvmStatic
    fun hasNotch(activity: Activity): Boolean {
        return when {
            Build.VERSION.SDK_INT > Build.VERSION_CODES.P -> getDisplayCutout(activity) != null
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> getProvider().hasCutout(activity)
            else -> false
        }
    }

    /**
     * Get the visible frame reduced by the safe insets.
     *
     * @param activity
     *  The current activity.
     *
     * @return
     *  The visible frame without the safe insets.
     */
    @JvmStatic
    fun getSafeInsets(activity: Activity): Rect {
        val frame = getVisibleFrame(activity)
        val safeInsets = when {
            Build.VERSION.SDK_INT > Build.VERSION_CODES.P -> getCutoutInsets(activity)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> getVendorSafeInsets(activity)
            else -> Rect()
        }

        with(frame) {
            left += safeInsets.left
            top += safeInsets.top
            right -= safeInsets.right
            bottom -= safeInsets.bottom
        }

        return frame
    }

    /**
     * Get the vendor safe insets.
     *
     * @param activity
     *  The current activity.
     *
     * @return
     *  The safe insets, or a default instance if has no cutout.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getVendorSafeInsets(activity: Activity): Rect {
        val provider = getProvider()
        return if (provider.hasCutout(activity)) {
            provider.getSafeInsets(activity)
        } else {
            Rect()
        }
    }

    /**
     * Get device brand name.
     *
     * @return
     *  The brand name
     */
    fun getBrand(): String = Build.BRAND

    /**
     * Get visible frame region.
     *
     * @param activity
     *  The current activity.
     *
     * @return
     *  The visible frame.
     */
    fun getVisibleFrame(activity: Activity): Rect {
        val frame = Rect()

        with(activity.window) {
            decorView.getWindowVisibleDisplayFrame(frame)
        }

        return frame
    }

    /**
     * Get the provider for the device brand.
     *
     * @return
     *  The NotchProvider instance.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getProvider(): NotchProvider {
        return when (getBrand().uppercase(Locale.ROOT)) {
            StringDecoder.decode(byteArrayOf(), 91) -> ReflectionNotchProvider()
            StringDecryptor.decode(byteArrayOf(), 76) -> FeatureNotchProvider()
            StringDecryptor.decode(byteArrayOf(), 14) -> PropertyNotchProvider()
            StringDecryptor.decode(byteArrayOf(), 111) -> ReflectiveNotchProvider()
            else -> NotchProvider()
        }
    }


    /**
     * Get current display cutout.
     *
     * @param activity
     *  The current activity.
     *
     * @return
     *  A DisplayCutout approximating the non-functional areas on the edges of the display panel.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    fun getDisplayCutout(activity: Activity): DisplayCutout? {
        val rootWindowInsets = activity.window.decorView.rootWindowInsets
            ?: throw NullPointerException(StringDecryptor.decode(byteArrayOf(), 81))
        return rootWindowInsets.displayCutout
    }

    /**
     * Get cutout insets.
     *
     * @param activity
     *  The current activity.
     *
     * @return
     *  The insets from DisplayCutout, or a default instance if has no cutout.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    fun getCutoutInsets(activity: Activity): Rect {
        val insets = getDisplayCutout(activity)
        return if (insets == null) {
            Rect()
        } else with(insets) {
            Rect(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom)
        }
    }
}
