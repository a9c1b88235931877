package app.popup;

import android.app.Activity;

import app.cdkey.dialog.GameManager;
import app.lifecycle.bootstrap.SdkManager;

/**
 * The popup (interstitial) ad the toggle module switches: it opens through GameManager over the
 * game activity while requests are allowed, and is taken off the screen again.
 */
public class PopupManager {

    /** The popup's ad position, the round interstitial MainActivity opens. */
    private static final String POSITION = "active_plaqueA";

    /**
     * Created eagerly; one instance serves the whole process.
     */
    private static final PopupManager INSTANCE = new PopupManager();

    /**
     * Volatile because requestAd may be called from any thread. It starts true, so the popup may
     * open until requestAd(false) is called.
     */
    private volatile boolean requestAd = true;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    /** Whether the popup may be requested. */
    public void requestAd(boolean enabled) {
        requestAd = enabled;
    }

    /** Takes the popup off the game screen. */
    public void applyDialogLayout() {
        // This closes the popup whatever the request switch says.
        GameManager.getInstance().closeAd(POSITION);
    }

    /** Opens the popup over the game activity while it lives and requests are allowed. */
    public void showDialog() {
        Activity activity = SdkManager.getInstance().getActivity();
        // Opening over a finishing or destroyed activity is skipped.
        if (requestAd && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            GameManager.getInstance().openAd(POSITION);
        }
    }
}
