package ooo0o.ooOO0O.ooo0o.OOooO0O0.logging;

/**
 * Custom sink that Logger hands each whole log line to.
 */
public interface LogPrinter {
    void println(int priority, String tag, String msg, Throwable tr);
}
