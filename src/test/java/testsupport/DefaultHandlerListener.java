package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Android always has a default uncaught-exception handler (it logs and ends the app); the analytics
 * engine's CrashHandler hands on to whatever was there when it was made, and without one it ends the
 * process. Before each test, the test JVM gets a handler that logs, as Android's would, if it has none.
 */
public class DefaultHandlerListener extends RunListener {
    @Override
    public void testStarted(Description description) {
        // Set only when none exists, so a handler already installed stays.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // It only prints the trace and never ends the test JVM.
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
    }
}
