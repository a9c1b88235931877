/*
 * Command 20021; setParams stores one string under "transNos" as given, without splitting it.
 */
package com.vivo.unionsdk.cmd;

public class SendCompleteOrderCommand extends BaseCommand {

    public SendCompleteOrderCommand() {
        super(20021);
    }

    public void setParams(String transNos) {
        put("transNos", transNos);
    }
}
