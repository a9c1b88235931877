package app.service.callback;

/**
 * <p>Description  : 任务异常, the failure of AdSdk's init step (InitTask logs it).</p>
 */
public class TaskException extends Exception {

    /**
     * Keeps the cipher failure as the cause.
     */
    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
