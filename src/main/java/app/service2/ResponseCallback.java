package app.service2;

/**
 * The answer of a social platform agent (login, user info, share).
 */
public interface ResponseCallback {
    /**
     * Receives the agent's result; its values are in the data's extras.
     */
    void onResult(ResponseData data);
}
