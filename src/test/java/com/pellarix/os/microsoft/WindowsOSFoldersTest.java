/*
 * Checks where a Windows XP OS puts its folders. Downloads go under user.home as Application
 * Data\MTL and documents as My Documents, each made as a directory when asked for.
 */
package com.pellarix.os.microsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pellarix.os.OS;
import com.pellarix.os.OSVersion;
import com.pellarix.os.exception.OSPathNotFoundException;
import java.io.File;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowsOSFoldersTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * user.home is read as the instance is made, before any test changes it, so that restore() can
     * put it back. ov.documents is cleared there, since one test sets it.
     */
    private final String mUserHome = System.getProperty("user.home");

    @After
    public void restore() {
        System.setProperty("user.home", mUserHome);
        System.clearProperty("ov.documents");
    }

    private static OS windowsXP() {
        return new WindowsOS("Windows XP", new OSVersion("5.1"), null);
    }

    @Test
    public void foldersResolveUnderUserHomeUnlessOverridden() throws Exception {
        File home = temp.newFolder("home");
        // Every folder below is expected under this fresh home, so none of them touches the real
        // home.
        System.setProperty("user.home", home.getPath());
        OS os = windowsXP();
        File download = os.getLocalDownloadFolder();
        assertEquals(new File(home, "Application Data\\MTL"), download);
        assertTrue(download.isDirectory());
        assertEquals(new File(home, "My Documents"), os.getDocumentsFolder());
        assertTrue(os.getDocumentsFolder().isDirectory());
        assertTrue(os.getAutoRunFolder().isDirectory());
        assertTrue(os.getInternetCacheFolder().isDirectory());

        // The override is read through a new WindowsOS, and the documents folder becomes exactly
        // the path given, not a folder under user.home.
        System.setProperty("ov.documents", temp.getRoot().getPath());
        assertEquals(temp.getRoot(), windowsXP().getDocumentsFolder());
    }

    @Test
    public void folderThatCannotBeMadeIsNotFound() throws Exception {
        // A plain file stands where user.home should be a folder, so no documents folder can be
        // made beneath it. The lookup must then raise OSPathNotFoundException tagged
        // DocumentsFolder.
        System.setProperty("user.home", temp.newFile("not-a-folder").getPath());
        try {
            windowsXP().getDocumentsFolder();
            fail("a file can hold no folder");
        } catch (OSPathNotFoundException e) {
            assertTrue(e.getMessage().startsWith("OSPathNotFound\n[Path: DocumentsFolder]"));
        }
    }
}
