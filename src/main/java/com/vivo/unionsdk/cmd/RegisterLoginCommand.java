/*
 * Command 20019; setCommandParams adds four strings, "account", "password", "source" and "code",
 * to its parameters.
 */
package com.vivo.unionsdk.cmd;

public class RegisterLoginCommand extends BaseCommand {

    public RegisterLoginCommand() {
        super(20019);
    }

    public void setCommandParams(String account, String password, String source, String code) {
        put("account", account);
        put("password", password);
        put("source", source);
        put("code", code);
    }
}
