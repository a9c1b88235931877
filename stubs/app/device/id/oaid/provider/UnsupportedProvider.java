// Stand-in for the phone makers' OAID services (system services reached over binder on a device):
// answers as a device without such a service does, with no id.
package app.device.id.oaid.provider;

import app.device.id.oaid.IdResultCallback;
import app.device.id.oaid.OaidException;
import app.device.id.oaid.OaidProvider;

public final class UnsupportedProvider implements OaidProvider {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void fetchOaid(IdResultCallback callback) {
        if (callback != null) {
            callback.onIdFailed(new OaidException("Unsupported"));
        }
    }
}
