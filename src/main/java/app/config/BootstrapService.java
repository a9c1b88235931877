package app.config;

import android.view.View;

import analytics.contract.ViewModule;

/**
 * The registered view service (ServiceRegistry.viewModule): nothing in the program binds a view
 * through it, so it holds no view and grants nothing.
 */
public class BootstrapService implements ViewModule {

    @Override
    public void bindView(View view, int type, String text, String extra) {
    }

    @Override
    public boolean isEnabled() {
        // With every check returning false, each requested permission is refused; bindView and
        // dismiss do nothing.
        return false;
    }

    @Override
    public boolean checkPermission(String permission, String dismissId, boolean triggerId, boolean requestCode, boolean resultCode) {
        return false;
    }

    @Override
    public void dismiss() {
    }
}
