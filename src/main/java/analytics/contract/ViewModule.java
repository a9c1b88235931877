package analytics.contract;

import android.view.View;

public interface ViewModule {
    
    /**
     * Bind view.
     * @param view View to bind
     * @param type Type
     * @param text First string value
     * @param extra Second string value
     */
    void bindView(View view, int type, String text, String extra);
    
    /**
     * Check if module is enabled.
     * @return true if enabled
     */
    boolean isEnabled();
    
    /**
     * Check permission.
     * @param permission Permission name
     * @param dismissId Dismiss ID
     * @return true if granted
     */
    boolean checkPermission(String permission, String dismissId, boolean triggerId, boolean requestCode, boolean resultCode);
    
    /**
     * Dismiss the module/view.
     */
    void dismiss();

}
