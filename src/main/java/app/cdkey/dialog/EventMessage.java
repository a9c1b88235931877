/*
 * Pairs an int code with a varargs array of arguments, which is stored as given.
 */
package app.cdkey.dialog;

public class EventMessage {
    public int code;
    public Object[] args;

    public EventMessage(int code, Object... args){
        this.code = code;
        this.args = args;
    }

    public int getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }
}
