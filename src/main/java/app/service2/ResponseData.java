package app.service2;

import java.util.HashMap;

/**
 * A platform agent's result: its message and its extra values.
 */
public class ResponseData {

    private String message;
    private HashMap<String, String> extras = new HashMap<>();

    public String getMessage() {
        return message;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }
}
