package sdk.pay.channel.common.util;

import android.app.Activity;

import app.pay.order.PaySdk;

public class GameHelper {

    /**
     * Leaves the game: the game activity finishes.
     */
    public static void exitGame(Activity activity) {
        // A null activity does nothing.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Whether the channel signs the player in at start (pay config "vivo_login" 1).
     */
    public static boolean isLoginEnabled() {
        // Any value other than "1", null included, means no login at start.
        return "1".equals(PaySdk.getPaySdk().getConfigValue("vivo_login"));
    }
}
