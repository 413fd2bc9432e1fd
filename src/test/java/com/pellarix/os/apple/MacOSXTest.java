package com.pellarix.os.apple;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pellarix.os.OS;
import com.pellarix.os.Platforms;
import com.pellarix.os.exception.OSPathNotFoundException;
import org.junit.Test;

public class MacOSXTest {

    @Test
    public void withoutAllUsersDirTheDownloadFolderIsNotFoundAndTheReportGoesOn() {
        OS os = Platforms.as(new AppleOSManufacturer(), "Mac OS X", "10.6.3");
        try {
            os.getLocalDownloadFolder();
            fail("allusers.dir is unset");
        } catch (OSPathNotFoundException e) {
            assertTrue(e.getMessage().startsWith("OSPathNotFound\n[Path: LocalDownload]"));
        }
        String report = os.debug();
        assertTrue(report, report.contains("Download Folder:\tOSPathNotFoundException\n"));
        assertTrue(report, report.contains("\nScreen Bounds:\t"));
    }
}
