/*
 * Status sink for failures, integer or coded statuses, readiness, and init.
 */
package analytics.contract;

public interface ModuleStatus {
    void onAdFailed(String error);

    void onAdStatus(int errorCode);

    void onAdCode(int code, String message);

    void onAdReady();

    void init();
}
