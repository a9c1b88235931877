/*
 * Shared logger that sends each line whole to an optional custom printer, then to its
 * ConsoleLogger split into chunks of about 3000 characters.
 */
package ooo0o.ooOO0O.ooo0o.OOooO0O0.logging;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Logger {
    public static volatile Logger instance;

    public static ReentrantLock lock = new ReentrantLock();

    public ConsoleLogger consoleLogger = new ConsoleLogger();

    public LogPrinter printer;

    /**
     * Double-checked locking; because the field is volatile, other threads never see a half-built
     * Logger.
     */
    public static Logger getInstance() {
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new Logger();
            }
            lock.unlock();
        }
        return instance;
    }

    public void addFilterTags(List<String> tags) {
        ConsoleLogger.addFilterTags(tags);
    }

    public void println(int level, String tag, String msg, Throwable tr) {
        // The custom printer gets every message, even an empty one that the console path skips.
        if (printer != null) {
            printer.println(level, tag, msg, tr);
        }

        if (consoleLogger != null && !TextUtils.isEmpty(msg)) {
            int step = 3000;
            int length = msg.length();
            // size counts the chunks and the last chunk takes the remainder. A 7500-character
            // message gives size 2, with chunks 0–3000 and 3000–7500, so one chunk can hold up to
            // 5999 characters. A message under 3000 characters gives size 0 and a single call.
            int size = length / step;
            String subMsg;
            if (size >= 1) {
                for (int i = 0; i < size; i++) {
                    if (i == size - 1) {
                        subMsg = msg.substring(step * i);
                    } else {
                        subMsg = msg.substring(step * i, step * (i + 1));
                    }
                    consoleLogger.println(level, tag, subMsg, tr);
                }
            } else {
                consoleLogger.println(level, tag, msg, tr);
            }
        }
    }

    /**
     * Only the console output is switched; the custom printer is still called.
     */
    public void setEnabled(boolean enabledCn) {
        if (consoleLogger != null) {
            consoleLogger.setEnabled(enabledCn);
        }
    }
}
