/*
 * Detects a cutout by reflectively calling a decoded method with an int argument on a decoded
 * class, true if either of two flag values answers true.
 */
package app.notch

import android.annotation.SuppressLint
import android.content.Context
import app.crypto.StringDecoder
import app.crypto.StringDecryptor
import java.lang.reflect.InvocationTargetException

class ReflectiveNotchProvider : NotchProvider() {
	@Throws(IllegalAccessException::class, InvocationTargetException::class)
	override fun hasCutout(context: Context): Boolean {
		// The non-short-circuit or queries the second flag even when the first returns true.
		return queryFlag(0x00000020) or queryFlag(0x00000008)
	}

	@SuppressLint("PrivateApi")
	@Throws(IllegalAccessException::class, InvocationTargetException::class)
	fun queryFlag(flag: Int): Boolean {
		return try {
			val clazz = Class.forName(StringDecoder.decode(byteArrayOf(), 214))
			val method = clazz.getMethod(StringDecryptor.decrypt(byteArrayOf(), 217), Int::class.javaPrimitiveType)
			method.invoke(clazz, flag) as Boolean
		} catch (e: ClassNotFoundException) {
			e.printStackTrace()
			false
		} catch (e: NoSuchMethodException) {
			e.printStackTrace()
			false
		}
	}
}
