/*
 * Checks how OSVersion splits a dotted version into major, minor and patch, and how versions
 * compare.
 */
package com.pellarix.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OSVersionTest {

    @Test
    public void parsesEachPartAndLeavesABadPartZero() {
        OSVersion version = new OSVersion("10.6.3");
        assertEquals(10, version.getMajor());
        assertEquals(6, version.getMinor());
        assertEquals(3, version.getPatch());
        assertEquals("10.6.3", version.getVersionNumber());

        OSVersion windows = new OSVersion("6.1");
        assertEquals(6, windows.getMajor());
        assertEquals(1, windows.getMinor());
        assertEquals("6.1", windows.toString());

        // Patch part "0-18-amd64" is not a plain number, so it reads as 0 and the version number
        // keeps only 6.1; likewise "x" makes the minor of 10.x.3 zero.
        OSVersion linux = new OSVersion("6.1.0-18-amd64");
        assertEquals(0, linux.getPatch());
        assertEquals("6.1", linux.getVersionNumber());

        assertEquals(0, new OSVersion("10.x.3").getMinor());
    }

    @Test
    public void comparesMajorThenMinorThenPatch() {
        // Parts compare as numbers in order, so 10.15 is below 11.0 even though 15 exceeds 0.
        // Comparing with null gives 0 rather than throwing.
        assertTrue(new OSVersion("10.6.3").compareTo(new OSVersion("10.5.0")) > 0);
        assertTrue(new OSVersion("5.1").compareTo(new OSVersion("6.1")) < 0);
        assertTrue(new OSVersion("10.15").compareTo(new OSVersion("11.0")) < 0);
        assertEquals(0, new OSVersion("10.6.3").compareTo(new OSVersion("10.6.3")));
        assertEquals(0, new OSVersion("10.6.3").compareTo(null));
    }
}
