/*
 * Command 20020; setParams stores the given string under "channelInfo".
 */
package com.vivo.unionsdk.cmd;

public class SendChannelInfoCommand extends BaseCommand {

    public SendChannelInfoCommand() {
        super(20020);
    }

    public void setParams(String channelInfo) {
        put("channelInfo", channelInfo);
    }
}
