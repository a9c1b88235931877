package app.service2;

/**
 * Receives the result of a login, user-info, permission or share call of a platform agent.
 */
public interface ResponseCallback {
    void onResult(ResponseData data);
}
