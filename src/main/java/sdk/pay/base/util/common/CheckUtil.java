package sdk.pay.base.util.common;

import android.content.Context;

import app.agreement.AgreementManager;
import app.cdkey.dialog.GameManager;

public class CheckUtil {

    /**
     * Whether the player agreed to be signed in: only the agreement screen asks it, where the
     * package gates the game with that screen (ConfigVigame.xml AgreementGate 1).
     */
    public static boolean isAllowed(Context context) {
        // Both must hold: without AgreementGate set to 1 this is false, even after the player
        // agreed.
        return "1".equals(GameManager.getInstance().getConfigVigameValue("AgreementGate"))
                && AgreementManager.obtain(context).isAgreed();
    }
}
