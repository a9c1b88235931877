package com.vivo.unionsdk.config;

import com.vivo.unionsdk.open.IdInfo;

/**
 * The device's advertising ids (OAID, VAID) as the id service answers them.
 */
public class OaidIdInfo implements IdInfo {
    private final String oaid;
    private final String vaid;

    public OaidIdInfo(String oaid, String vaid) {
        this.oaid = oaid;
        this.vaid = vaid;
    }

    /**
     * This is not part of IdInfo, so callers need the OaidIdInfo type to read the OAID.
     */
    public String getOaid() {
        return oaid;
    }

    @Override
    public String getVaid() {
        return vaid;
    }
}
