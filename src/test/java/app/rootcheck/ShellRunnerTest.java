package app.rootcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellRunnerTest {

    @Test
    public void runsACommandAndReturnsItsOutput() throws Exception {
        // execute takes the argument vector as given; output keeps its trailing newline.
        assertEquals("hi\n", ShellRunner.INSTANCE.execute(new String[]{"sh", "-c", "echo hi"}));
        // runCommand takes one command line; pwd prints an absolute path.
        assertTrue(ShellRunner.INSTANCE.runCommand("pwd").startsWith("/"));
    }

    @Test
    public void outputOnTheErrorStreamFailsTheCommand() throws Exception {
        // Any text on stderr fails the call even when the command exits normally; that text
        // becomes the exception message.
        try {
            ShellRunner.INSTANCE.execute(new String[]{"sh", "-c", "echo denied >&2"});
            fail();
        } catch (ShellRunner.ShellException e) {
            assertEquals("denied\n", e.getMessage());
        }
    }
}
