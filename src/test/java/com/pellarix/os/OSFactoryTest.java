/*
 * Checks that on Linux the factory throws OSNotImplementedException, whose message is its tag
 * followed by an OS line with os.name and os.version in brackets. On any other host the assumption
 * skips the test.
 */
package com.pellarix.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.pellarix.os.exception.OSNotImplementedException;
import org.junit.Test;

public class OSFactoryTest {

    @Test
    public void linuxIsNotImplemented() {
        assumeTrue(System.getProperty("os.name").equals("Linux"));
        try {
            OSFactory.getCurrentOS();
            fail("Linux has no manufacturer");
        } catch (OSNotImplementedException e) {
            assertEquals("OSNotImplemented\n[OS: Linux [" + System.getProperty("os.version") + "]]",
                    e.getMessage());
        }
    }
}
