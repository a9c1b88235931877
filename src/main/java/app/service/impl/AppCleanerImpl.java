/*
 * Forwards each ToggleModule callback to the PopupManager singleton and holds no state of its own,
 * so any state or call-order rules belong to PopupManager.
 */
package app.service.impl;

import android.os.Build;

import com.razerdp.annotations.modules.ServiceImpl;

import analytics.contract.ToggleModule;
import app.popup.PopupManager;

@ServiceImpl
public class AppCleanerImpl implements ToggleModule {

    @Override
    public void onToggleOn() {
        PopupManager.getInstance().applyDialogLayout();
    }

    @Override
    public void onToggleOff() {
        // Below API 17, toggling off does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            PopupManager.getInstance().showDialog();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        PopupManager.getInstance().requestAd(enabled);
    }

}
