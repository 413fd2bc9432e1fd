/*
 * Checks that StreamGobbler, run directly on the calling thread, keeps every line with CRLF turned
 * into LF. It also checks that the last non-empty line, b, becomes its status.
 */
package com.pellarix.os.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class StreamGobblerTest {

    @Test
    public void keepsEveryLineAndTheLastNonEmptyOneAsStatus() {
        StreamGobbler gobbler = new StreamGobbler(new ByteArrayInputStream("a\r\nb\n\n".getBytes()), "OUTPUT");
        gobbler.run();
        assertEquals("a\nb\n\n", gobbler.getOutput());
        assertEquals("b", gobbler.getStatus());
    }
}
