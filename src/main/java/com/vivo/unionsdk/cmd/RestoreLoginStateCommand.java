package com.vivo.unionsdk.cmd;

import com.vivo.sdkplugin.config.CallParams;

import java.util.Map;

public class RestoreLoginStateCommand extends BaseCommand {

    public RestoreLoginStateCommand() {
        super(20024);
    }

    public void setCommandPrams(CallParams callParams) {
        // Values merge into params, replacing any that have the same key.
        params.putAll(callParams.toMap());
    }

    // The parent account of a sub-account: its values go under "parent." keys.
    public void addParentParam(CallParams parent) {
        for (Map.Entry<String, String> entry : parent.toMap().entrySet()) {
            // For example, key openId is sent as parent.openId, so it never clashes with the
            // account's own openId.
            params.put("parent." + entry.getKey(), entry.getValue());
        }
    }
}
