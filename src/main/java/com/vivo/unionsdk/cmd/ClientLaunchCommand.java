/*
 * Command 20011; setParams adds the strings "channel" and "pkgVersion" to its parameters.
 */
package com.vivo.unionsdk.cmd;

public class ClientLaunchCommand extends BaseCommand {

    public ClientLaunchCommand() {
        super(20011);
    }

    public void setParams(String channel, String pkgVersion) {
        put("channel", channel);
        put("pkgVersion", pkgVersion);
    }
}
