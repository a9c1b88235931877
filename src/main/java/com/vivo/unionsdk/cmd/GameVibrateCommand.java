/*
 * Command 20014; setEffectID adds the int "effectId" to its parameters.
 */
package com.vivo.unionsdk.cmd;

public class GameVibrateCommand extends BaseCommand {

    public GameVibrateCommand() {
        super(20014);
    }

    public void setEffectID(int effectId) {
        put("effectId", effectId);
    }
}
