package app.cdkey.dialog;

/**
 * The callback types that {@link AppBridge} hands to the wrapper's dialogs.
 */
public abstract class BaseDialog {

    /**
     * These interfaces declare no methods; they only type what AppBridge passes.
     */
    public interface DialogListener {
    }

    public interface ActionCallback {
    }

    public interface EventCallback {
    }
}
