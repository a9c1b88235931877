/*
 * Base for SafeRunnable tasks; its static execute hands any Runnable to ThreadUtils2.execute2.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

public abstract class SafeTasks extends SafeRunnable {
    public static void execute(Runnable runnable) {
        ThreadUtils2.execute2(runnable);
    }
}
