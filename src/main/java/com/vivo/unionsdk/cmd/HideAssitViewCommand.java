/*
 * Command 20017; setCommandParams adds a long "delay" and a string "state" to its parameters.
 */
package com.vivo.unionsdk.cmd;

public class HideAssitViewCommand extends BaseCommand {

    public HideAssitViewCommand() {
        super(20017);
    }

    public void setCommandParams(long delay, String state) {
        put("delay", delay);
        put("state", state);
    }
}
