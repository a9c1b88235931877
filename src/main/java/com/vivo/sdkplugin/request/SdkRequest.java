package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/**
 * The real-name verification request sent to the game service.
 */
public class SdkRequest extends BaseCommand {

    public SdkRequest() {
        super(20026);
    }

    /**
     * Adds the given values to the parameters. A key already present takes the new value.
     */
    public void setParams(Map<String, String> values) {
        params.putAll(values);
    }
}
