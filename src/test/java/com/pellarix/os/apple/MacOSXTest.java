/*
 * Checks Mac OS X folder lookups. With allusers.dir unset, the download folder raises
 * OSPathNotFoundException tagged LocalDownload.
 */
package com.pellarix.os.apple;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pellarix.os.OS;
import com.pellarix.os.Platforms;
import com.pellarix.os.exception.OSPathNotFoundException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MacOSXTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void withoutAllUsersDirTheDownloadFolderIsNotFoundAndTheReportGoesOn() {
        OS os = Platforms.as(new AppleOSManufacturer(), "Mac OS X", "10.6.3");
        try {
            os.getLocalDownloadFolder();
            fail("allusers.dir is unset");
        } catch (OSPathNotFoundException e) {
            assertTrue(e.getMessage().startsWith("OSPathNotFound\n[Path: LocalDownload]"));
        }
        // debug() must not fail on that: it prints the exception's class name in place of the
        // folder and goes on to the screen bounds.
        String report = os.debug();
        assertTrue(report, report.contains("Download Folder:\tOSPathNotFoundException\n"));
        assertTrue(report, report.contains("\nScreen Bounds:\t"));
    }

    @Test
    public void foldersAreMadeAsFolders() throws Exception {
        String userHome = System.getProperty("user.home");
        // user.home is swapped for a fresh temporary folder and restored in finally, so the
        // documents, autorun and internet cache folders are made there and must come back as
        // existing directories.
        System.setProperty("user.home", temp.newFolder("home").getPath());
        try {
            OS os = Platforms.as(new AppleOSManufacturer(), "Mac OS X", "10.6.3");
            assertTrue(os.getDocumentsFolder().isDirectory());
            assertTrue(os.getAutoRunFolder().isDirectory());
            assertTrue(os.getInternetCacheFolder().isDirectory());
        } finally {
            System.setProperty("user.home", userHome);
        }
    }
}
