/*
 * Callback contract that delivers a single integer result.
 */
package app.analytics.lifecycle;

public interface SessionStore {
    void onResult(int s);
}
