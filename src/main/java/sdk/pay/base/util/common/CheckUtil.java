package sdk.pay.base.util.common;

import android.content.Context;

import app.agreement.AgreementManager;

public class CheckUtil {

    /**
     * Whether the player agreed to the agreement and privacy policy.
     */
    public static boolean isAllowed(Context context) {
        return AgreementManager.obtain(context).isAgreed();
    }
}
