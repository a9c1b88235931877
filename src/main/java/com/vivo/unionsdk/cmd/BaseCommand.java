package com.vivo.unionsdk.cmd;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A command between the SDK and the game service: a command code and its parameters, sent as JSON.
 */
public abstract class BaseCommand {
    private final int commandKey;
    protected Map<String, String> params = new HashMap<>();

    public BaseCommand(int commandKey) {
        this.commandKey = commandKey;
    }

    public int getCommandKey() {
        return commandKey;
    }

    /**
     * The parameters are sent as a flat JSON object of strings.
     */
    public String getJsonArg() {
        return new JSONObject(params).toString();
    }

    protected void put(String key, Object value) {
        // Non-null values are stored as their String.valueOf text; null stays null.
        params.put(key, value == null ? null : String.valueOf(value));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + commandKey + ")" + params;
    }
}
