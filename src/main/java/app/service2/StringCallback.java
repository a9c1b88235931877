/*
 * Callback interface that hands one string result to onResult.
 */
package app.service2;

public interface StringCallback {
    void onResult(String value);
}
