/*
 * Answers cutout questions by loading a vendor class through the context's class loader and
 * calling static no-argument methods on it through reflection. hasCutout delegates to
 * hasNotchFlag, which reads a Boolean flag. getSafeInsets reads the same flag plus an int array
 * and passes a width to the inherited computeInsets. A missing class or method is printed and
 * treated as no notch or a width of 0.
 */
package app.notch

import android.content.Context
import android.graphics.Rect
import app.crypto.StringDecoder
import app.crypto.StringDecryptor

/**
 * Notch provider that queries static methods of a vendor class through reflection.
 */
class ReflectionNotchProvider : NotchProvider() {
    override
    fun hasCutout(context: Context): Boolean {
        return hasNotchFlag(context)
    }

    fun hasNotchFlag(context: Context): Boolean {
        val noSuchClass = StringDecryptor.decode(byteArrayOf(), 207)

        try {
            val clz = context.classLoader.loadClass(noSuchClass)
            val flagMethodName = StringDecoder.decode(byteArrayOf(), 156)

            try {
                // Invoke ignores the receiver for a static method. A null result throws, and this
                // method does not catch that exception.
                val hasNotch = clz.getMethod(flagMethodName).invoke(clz) ?: throw NullPointerException(StringDecryptor.decode(byteArrayOf(), 29))
                return (hasNotch as Boolean)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            return false
        }

        return false
    }

    override
    fun getSafeInsets(context: Context): Rect {
        val noSuchClass = StringDecryptor.decode(byteArrayOf(), 209)
        val flagMethodName = StringDecryptor.decode(byteArrayOf(), 156)
        val sizeMethodName = StringDecoder.decode(byteArrayOf(), 140)

        // Stays 0 unless the flag is true and both reflective calls succeed, so computeInsets then
        // gets 0.
        var offsetWidth = 0

        try {
            val cls = context.classLoader.loadClass(noSuchClass)
            try {
                // A null from either call throws and is caught below, which leaves the width at 0.
                val hasNotch = (cls.getMethod(flagMethodName).invoke(cls) ?: throw NullPointerException(StringDecryptor.decode(byteArrayOf(), 211))) as Boolean
                // The size is queried even when no notch is reported.
                val ret = (cls.getMethod(sizeMethodName).invoke(cls) ?: throw NullPointerException(StringDecoder.decode(byteArrayOf(), 69))) as IntArray
                if (hasNotch) {
                    // Only the second element is used, so [100, 80] gives 80. An array shorter
                    // than two throws and is caught, which keeps 0.
                    offsetWidth = ret[1].toString().toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return computeInsets(context, offsetWidth)
    }
}
