/*
 * Checks that ShellRunner.INSTANCE runs real processes: standard output comes back whole,
 * including output larger than a pipe holds, and any text on the error stream raises a
 * ShellException carrying that text.
 */
package app.rootcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellRunnerTest {

    @Test
    public void runsACommandAndReturnsItsOutput() throws Exception {
        // execute takes an argument array; runCommand takes a single command, whose pwd output is
        // an absolute path.
        assertEquals("hi\n", ShellRunner.INSTANCE.execute(new String[]{"sh", "-c", "echo hi"}));
        assertTrue(ShellRunner.INSTANCE.runCommand("pwd").startsWith("/"));
        // more output than the pipe holds, read while the error stream is awaited (timed, so a hang fails)
        FutureTask<String> big = new FutureTask<>(() -> ShellRunner.INSTANCE.execute(new String[]{"sh", "-c", "head -c 300000 /dev/zero | tr '\\0' a"}));
        // A daemon thread, so if execute hangs, the 10 s get fails and the stuck thread doesn't
        // keep the JVM alive.
        Thread runner = new Thread(big);
        runner.setDaemon(true);
        runner.start();
        // 300000 bytes of zeros turned into 300000 'a' characters.
        assertEquals(300000, big.get(10, TimeUnit.SECONDS).length());
    }

    @Test
    public void outputOnTheErrorStreamFailsTheCommand() throws Exception {
        try {
            ShellRunner.INSTANCE.execute(new String[]{"sh", "-c", "echo denied >&2"});
            // Reached only if the error output didn't raise an exception.
            fail();
        } catch (ShellRunner.ShellException e) {
            assertEquals("denied\n", e.getMessage());
        }
    }
}
