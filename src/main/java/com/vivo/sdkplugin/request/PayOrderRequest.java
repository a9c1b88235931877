package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/**
 * Asks the game service for the order the verification pay dialog shows.
 */
public class PayOrderRequest extends BaseCommand {

    public PayOrderRequest() {
        super(20027);
    }

    /**
     * Adds the given values to the parameters. A key already present takes the new value.
     */
    public void setParams(Map<String, String> values) {
        params.putAll(values);
    }
}
