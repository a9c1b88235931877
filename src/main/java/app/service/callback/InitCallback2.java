/*
 * Callback with one notification for successful initialization and one for failure.
 */
package app.service.callback;

/**
 * <p>Description  : 初始化回调</p>
 */
public interface InitCallback2 {

    void onReady();

    void onFailed();
}
