/*
 * Command 20012; setCommandParams adds a string "tag" and a boolean "silent" to its parameters.
 */
package com.vivo.unionsdk.cmd;

public class ClientLoginCommand extends BaseCommand {

    public ClientLoginCommand() {
        super(20012);
    }

    public void setCommandParams(String tag, boolean silent) {
        put("tag", tag);
        put("silent", silent);
    }
}
