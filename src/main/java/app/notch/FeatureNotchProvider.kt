/*
 * Reports a cutout only when the package manager lists one decoded system feature name.
 */
package app.notch

import android.content.Context
import app.crypto.StringDecoder

class FeatureNotchProvider : NotchProvider() {
	override fun hasCutout(context: Context): Boolean {
		return context.packageManager.hasSystemFeature(StringDecoder.decode(byteArrayOf(), 58))
	}
}
