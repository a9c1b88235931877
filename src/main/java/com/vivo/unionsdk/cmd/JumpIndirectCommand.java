/*
 * Command 20022; setParams stores the jump type's enum constant name, not its ordinal, under
 * "jumpType".
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoConstants;

public class JumpIndirectCommand extends BaseCommand {

    public JumpIndirectCommand() {
        super(20022);
    }

    public void setParams(VivoConstants.JumpType jumpType) {
        put("jumpType", jumpType.name());
    }
}
