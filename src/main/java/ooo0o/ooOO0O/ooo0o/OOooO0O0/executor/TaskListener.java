package ooo0o.ooOO0O.ooo0o.OOooO0O0.executor;

/**
 * The interface Task listener.
 */
public interface TaskListener {
    /**
     * On task start.
     *
     * @param task the task
     */
    void onTaskStart(Task task);

    /**
     * On task end.
     *
     * @param task the task
     */
    void onTaskEnd(Task task);
}
