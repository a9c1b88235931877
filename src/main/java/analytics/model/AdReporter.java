package analytics.model;

import android.content.Context;

import com.dxjfcj.iennzs;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;

public class AdReporter {

    public static void reportIsHasAdEvent(Context paramContext, String paramString) {
        int i = 0;
        if (iennzs.msmhC(paramString)) {
            i = 1;
        }
        if (ServiceRegistry.eventReporter != null) {
            HashMap<String, String> localHashMap = new HashMap<>();
            localHashMap.put(StringDecoder.decode(new byte[] {}, 116), paramString);
            localHashMap.put(StringDecryptor.decrypt2(new byte[] {}, 50), i + "");
            ServiceRegistry.eventReporter.reportEvent(paramContext, StringDecryptor.decrypt2(new byte[] {}, 249), localHashMap);
        }
    }

    public static void reportX2Data(Context paramContext, String paramString, HashMap<String, String> paramHashMap) {
        if (ServiceRegistry.eventReporter != null) {
            paramHashMap.put(StringDecryptor.decrypt2(new byte[] {}, 102), paramString);
            ServiceRegistry.eventReporter.reportEvent(paramContext, StringDecryptor.decrypt2(new byte[] {}, 235), paramHashMap);
        }
    }
}
