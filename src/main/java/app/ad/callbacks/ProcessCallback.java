/*
 * Single-method callback that signals some process has finished.
 */
package app.ad.callbacks;

public interface ProcessCallback {
    void onDone();
}
