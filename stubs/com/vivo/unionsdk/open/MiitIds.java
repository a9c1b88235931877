// Stands in for MIIT's (MSA) device-identifier helper, an outside library that asks the phone maker's
// id service for the OAID/VAID. No such service runs here: the stand-in answers with no ids.
package com.vivo.unionsdk.open;

import android.content.Context;

import com.vivo.unionsdk.config.OaidIdInfo;

public class MiitIds {
    private static volatile IdInfo ids;

    public static IdInfo getDeviceAvalidIds(Context context) {
        if (ids == null) {
            ids = new OaidIdInfo("", "");
        }
        return ids;
    }
}
