/*
 * Command 20016; setCommandParams adds the ints "width" and "height", a boolean "fullScreen" and a
 * string "state" to its parameters.
 */
package com.vivo.unionsdk.cmd;

public class ShowAssitViewCommand extends BaseCommand {

    public ShowAssitViewCommand() {
        super(20016);
    }

    public void setCommandParams(int width, int height, boolean fullScreen, String state) {
        put("width", width);
        put("height", height);
        put("fullScreen", fullScreen);
        put("state", state);
    }
}
