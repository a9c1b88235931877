/*
 * Detects a cutout by reading a system property through a reflected getter on a class whose name
 * is decoded once per instance, and compares the value with a decoded expected string. Insets come
 * from a second decoded dimension resource, and computeInsets places that size by rotation.
 */
package app.notch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import app.crypto.StringDecoder
import app.crypto.StringDecryptor
import java.lang.reflect.Method

class PropertyNotchProvider : NotchProvider() {
	override fun getSafeInsets(context: Context): Rect {
		val resources = context.resources

		val resourceId = resources.getIdentifier(
			StringDecryptor.decrypt(byteArrayOf(), 129),
			StringDecryptor.decrypt(byteArrayOf(), 186),
			StringDecoder.decode(byteArrayOf(), 253)
		)
		val safeArea = if (resourceId > 0) {
			resources.getDimensionPixelSize(resourceId)
		} else {
			0
		}

		// A zero size, from an absent resource or a 0 value, falls back to the base class resource
		// lookup.
		return if (safeArea == 0) {
			super.getSafeInsets(context)
		}
		else {
			computeInsets(context, safeArea)
		}
	}

	@JvmField
	val className = StringDecryptor.decrypt(byteArrayOf(), 251)

	override fun hasCutout(context: Context): Boolean {
		return getSystemProperty(
			StringDecoder.decode(byteArrayOf(), 178),
			StringDecoder.decode(byteArrayOf(), 100)
		) == StringDecoder.decode(byteArrayOf(), 192)
	}

	@SuppressLint("PrivateApi")
	fun getSystemProperty(propertyName: String, defaultValue: String): String {
		// Any Exception or other Throwable yields defaultValue, so hasCutout then compares the
		// decoded default with the expected string.
		return try {
			try {
				val clazz = Class.forName(className)
				val getter: Method =
					clazz.getMethod(StringDecoder.decode(byteArrayOf(), 96), String::class.java, String::class.java)
				getter.invoke(clazz, propertyName, defaultValue) as String
			} catch (e: Exception) {
				e.printStackTrace()
				defaultValue
			}
		} catch (e: Throwable) {
			defaultValue
		}
	}
}
