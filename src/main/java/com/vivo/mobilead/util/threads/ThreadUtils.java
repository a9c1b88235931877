/*
 * Passes each runnable unchanged to ThreadUtils2.execute2 and adds nothing of its own.
 */
package com.vivo.mobilead.util.threads;

public class ThreadUtils {
    public static void execute(Runnable runnable) {
        ThreadUtils2.execute2(runnable);
    }
}
