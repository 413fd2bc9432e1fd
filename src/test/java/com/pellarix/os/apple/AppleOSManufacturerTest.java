/*
 * Checks that the Apple manufacturer gives a MacOSX named plainly Mac OS X for "Mac OS X 10.6" at
 * 10.6.3. It gives null for "Mac OS" at 9.2 and for a Linux name, even at 10.6.3.
 */
package com.pellarix.os.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellarix.os.OS;
import com.pellarix.os.Platforms;
import org.junit.Test;

public class AppleOSManufacturerTest {

    @Test
    public void findsMacOSXFromVersionTen() {
        OS os = Platforms.as(new AppleOSManufacturer(), "Mac OS X 10.6", "10.6.3");
        assertTrue(os instanceof MacOSX);
        assertEquals("Mac OS X", os.getName());
        assertEquals("10.6.3", os.getVersion().getVersionNumber());

        assertNull(Platforms.as(new AppleOSManufacturer(), "Mac OS", "9.2"));
        assertNull(Platforms.as(new AppleOSManufacturer(), "Linux", "10.6.3"));
    }
}
