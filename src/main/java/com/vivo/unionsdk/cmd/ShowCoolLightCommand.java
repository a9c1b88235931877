/*
 * Command 20015; setLevel stores the int "level" in its parameters.
 */
package com.vivo.unionsdk.cmd;

public class ShowCoolLightCommand extends BaseCommand {

    public ShowCoolLightCommand() {
        super(20015);
    }

    public void setLevel(int level) {
        put("level", level);
    }
}
