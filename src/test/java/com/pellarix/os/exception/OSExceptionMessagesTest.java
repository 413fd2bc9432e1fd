/*
 * Checks the message layout of OSCommandException and OSPathNotFoundException: a tag line, then
 * bracketed lines for the error stream, output stream or path, then the OS, then any cause.
 */
package com.pellarix.os.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellarix.os.OS;
import com.pellarix.os.OSVersion;
import com.pellarix.os.microsoft.WindowsOS;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import org.junit.Test;

public class OSExceptionMessagesTest {
    /**
     * Windows XP at 5.1 is built directly, with null as the third argument, so no manufacturer or
     * system property takes part.
     */
    private final OS mOS = new WindowsOS("Windows XP", new OSVersion("5.1"), null);

    @Test
    public void commandExceptionShowsItsStreamsAndCause() {
        assertEquals("OSCommandException\n[ErrorStream: denied]\n[OutputStream: half]\n[OS: Windows XP [5.1]]",
                new OSCommandException(mOS, "Exit error.", "denied", "half").getMessage());
        assertEquals("OSCommandException\n[OS: Windows XP [5.1]]",
                new OSCommandException(mOS, "Failed").getMessage());
        // With a cause, the OS line loses its version and the cause's message follows. A null
        // error stream adds no line, but an empty output stream still gives an empty OutputStream
        // line.
        assertEquals("OSCommandException\n[OutputStream: ]\n[OS: Windows XP]\n[Exception: broken pipe]",
                new OSCommandException(mOS, new IOException("broken pipe"), null, "").getMessage());

        // An InvocationTargetException is shown by its target, starting with the target's class
        // and message and ending with a newline before the closing bracket.
        String reflected = new OSCommandException(mOS,
                new InvocationTargetException(new IllegalStateException("no key")), null, null).getMessage();
        assertTrue(reflected, reflected.startsWith(
                "OSCommandException\n[OS: Windows XP]\n[TargetException: java.lang.IllegalStateException: no key\n"));
        assertTrue(reflected.endsWith("\n]"));
    }

    @Test
    public void pathNotFoundExceptionShowsThePath() {
        assertEquals("OSPathNotFound\n[Path: AutoRun]\n[OS: Windows XP [5.1]]",
                new OSPathNotFoundException(mOS, "AutoRun").getMessage());
    }
}
