package app.service;

import android.content.Context;

import com.vivo.mobilead.util.SecBoxCipherWrapper;
import com.vivo.secboxsdk.SecBoxCipherException;

import org.json.JSONObject;

import java.util.Map;

import app.service.callback.TaskException;
import app.service.state.GlobalState;

/**
 * <p>Description  : The ad-request parameter encoder behind AdManager: init keeps the placement id
 * and readies the cipher key on a thread of its own (InitTask); the values are then encrypted
 * with the SDK's SecBox cipher.</p>
 */
public class AdSdk implements ParamEncoder {

    private static final AdSdk INSTANCE = new AdSdk();

    private InitHelper mHelper;
    /**
     * Volatile because the init thread sets these fields and other threads read them.
     */
    private volatile boolean mReady;
    private volatile byte[] mKey;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    /**
     * This returns before the key is ready, and encodeValue throws until InitTask marks the
     * encoder ready. A second call starts another thread and replaces the helper.
     */
    public synchronized void init(Context context, String placementId) {
        GlobalState.placementId = placementId;
        mHelper = new InitHelper();
        new Thread(new InitTask(this)).start();
    }

    static InitHelper getHelper(AdSdk sdk) {
        return sdk.mHelper;
    }

    static void setReady(AdSdk sdk, boolean ready) {
        sdk.mReady = ready;
    }

    @Override
    public String encodeValue(final String value) {
        // Callers must wait for readiness or handle this exception.
        if (!mReady) {
            throw new IllegalStateException("AdSdk not ready");
        }
        try {
            return SecBoxCipherWrapper.getInstance().encryptString(value, mKey);
        } catch (SecBoxCipherException e) {
            // A cipher failure is rethrown unchecked, with the original kept as its cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public String encodeParams(final Map<String, Object> params) {
        // The whole map is turned into one JSON object's text and encrypted as a single string.
        return encodeValue(new JSONObject(params).toString());
    }

    /** The init step: the cipher key the encoder uses. */
    final class InitHelper {

        void execute() throws TaskException {
            try {
                // The key is read from the cipher once per init.
                mKey = SecBoxCipherWrapper.getInstance().getKeyBytes();
            } catch (SecBoxCipherException e) {
                throw new TaskException(e.getMessage(), e);
            }
        }
    }
}
