/*
 * Looks up a dimension resource by decoded name, type and package, reads its pixel offset and
 * turns it into a Rect inset on the edge picked by the display rotation. Subclasses override
 * hasCutout and may override getSafeInsets, reusing computeInsets to place their own size; the
 * base hasCutout always answers false.
 */
package app.notch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Surface
import android.view.WindowManager
import app.crypto.StringDecoder
import app.crypto.StringDecryptor
import java.lang.reflect.InvocationTargetException

open class NotchProvider {
	@SuppressLint("InternalInsetResource", "DiscouragedApi")
	open fun getSafeInsets(context: Context): Rect {
		val resources = context.resources

		val resourceId = resources.getIdentifier(
			StringDecryptor.decrypt(byteArrayOf(), 86),
			StringDecoder.decode(byteArrayOf(), 89),
			StringDecryptor.decrypt(byteArrayOf(), 130)
		)
		// getIdentifier returns 0 when no such resource exists, so a missing resource yields a
		// zero inset instead of an exception.
		val safeArea = if (resourceId > 0) {
			resources.getDimensionPixelOffset(resourceId)
		} else {
			0
		}

		return computeInsets(context, safeArea)
	}

	@Throws(IllegalAccessException::class, InvocationTargetException::class)
	open fun hasCutout(context: Context): Boolean {
		return false
	}

	// Puts the inset on the edge that holds the cutout for the current display rotation
	fun computeInsets(context: Context, safeArea: Int): Rect {
		val wm = context.getSystemService(StringDecoder.decode(byteArrayOf(), 89)) as WindowManager
		val display = wm.defaultDisplay

		return when (display.rotation) {
			Surface.ROTATION_0 -> Rect(0, safeArea, 0, 0)
			Surface.ROTATION_90 -> Rect(safeArea, 0, 0, 0)
			Surface.ROTATION_270 -> Rect(0, 0, safeArea, 0)
			else -> Rect(0, 0, 0, 0)
		}
	}
}
