package app.ads;

import android.app.Dialog;
import android.view.View;

import java.lang.ref.WeakReference;

// Keeps the vivo SDK's dialog views the ad layer may look for: the shown dialog's close button and its
// action button (weakly, so a closed dialog is not held).
public class AdViewFinder {
    /**
     * These start as empty references, so get() returns null rather than the field itself being
     * null.
     */
    private static WeakReference<View> closeView = new WeakReference<>(null);
    private static WeakReference<Dialog> dialog = new WeakReference<>(null);
    private static WeakReference<View> actionView = new WeakReference<>(null);

    /**
     * Replaces both references, so views of an earlier dialog are no longer held.
     */
    public static void setupSplash(View close, Dialog owner) {
        closeView = new WeakReference<>(close);
        dialog = new WeakReference<>(owner);
    }

    public static void bindContainer(View action) {
        actionView = new WeakReference<>(action);
    }
}
