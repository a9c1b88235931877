package ooo0o.ooOO0O.ooo0o.OOooO0O0.executor;

/**
 * The type Task.
 */
public abstract class Task implements Runnable {
    public int priority = 0;

    public TaskListener listener;

    /**
     * Gets priority.
     *
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Execute.
     */
    public abstract void execute();

    /**
     * Sets priority.
     *
     * @param priority the priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onTaskStart(this);
        }
        execute();
        if (listener != null) {
            listener.onTaskEnd(this);
        }
    }
}
