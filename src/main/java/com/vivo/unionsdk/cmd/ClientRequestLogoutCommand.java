/*
 * Command 20013 carrying an int "reason", set by setCommandParams.
 */
package com.vivo.unionsdk.cmd;

public class ClientRequestLogoutCommand extends BaseCommand {

    public ClientRequestLogoutCommand() {
        super(20013);
    }

    public void setCommandParams(int reason) {
        put("reason", reason);
    }
}
