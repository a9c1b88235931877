/*
 * Reads one integer from the remote config's notice text, parsed as a JSON object. It returns 0
 * when the config is absent, the text is empty or parsing fails.
 */
package ads.config.util;

import android.text.TextUtils;

import analytics.model.Logger;
import app.config.parse.RemoteConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.lifecycle.bootstrap.SdkManager;

import org.json.JSONObject;

public class ConfigLoader {

    /**
     * 从远程配置的 JSON 中读取一个整数值。
     *
     * @return 读取到的值，如果配置为空或解析发生异常，则返回0。
     */
    public static int readCachedValue() {
        int value = 0;
        // The config comes from the SdkManager singleton and can be null, so every later step is
        // guarded.
        RemoteConfig thisConfig = SdkManager.getInstance().getRemoteConfig();

        if (thisConfig != null) {
            String adConfig = thisConfig.getNotice();
            Logger.logDebugTraced(StringDecryptor.decrypt(new byte[] {}, 97), StringDecryptor.decrypt(new byte[] {}, 201) + adConfig);

            if (!TextUtils.isEmpty(adConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(adConfig);

                    // optInt also gives 0 when the key is missing or not numeric, so that case
                    // cannot be told apart from a real 0.
                    value = jsonObject.optInt(StringDecryptor.decrypt(new byte[] {}, 198));
                    Logger.logDebugTraced(StringDecoder.decode(new byte[] {}, 146),  StringDecryptor.decrypt(new byte[] {}, 39) + value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }
}
