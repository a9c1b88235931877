/*
 * Info-level logging under the tag "OAID" that is silent until enabled is set to true; a null
 * argument is logged as "<null>".
 */
package app.device.id.oaid;

import android.util.Log;

public final class OaidLog {

    public static boolean enabled = false;

    public static void log(Object object) {
        if (!enabled)
            return;
        if (object == null) {
            object = "<null>";
        }
        Log.i("OAID", object.toString());
    }
}
