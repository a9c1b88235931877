/*
 * Command 20018; setCommandParams adds the strings "channel" and "arg" to its parameters.
 */
package com.vivo.unionsdk.cmd;

public class VivoUnionCommand extends BaseCommand {

    public VivoUnionCommand() {
        super(20018);
    }

    public void setCommandParams(String channel, String arg) {
        put("channel", channel);
        put("arg", arg);
    }
}
