/*
 * Checks WindowsRegistry, and the Windows detection built on it, against registry exports in .reg
 * format. User values come from HKEY_CURRENT_USER, system values from HKEY_LOCAL_MACHINE, and a
 * missing key or value gives null. Detection is expected to take the name and version from the
 * CurrentVersion key when both are there, and otherwise to fall back to os.name and os.version.
 * Name translation cuts product names down to family names.
 */
package com.pellarix.os.microsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellarix.os.OS;
import com.pellarix.os.Platforms;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowsRegistryTest {
    /**
     * Key path, relative to the hive, under which the detection tests place ProductName.
     */
    private static final String CURRENT_VERSION = "Software\\Microsoft\\Windows NT\\CurrentVersion";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Kept from before any test so that restore() can put back the export that
     * windowsIsReadFromTheRegistry reads. It must not be null, since System.setProperty rejects a
     * null value.
     */
    private final String mRegistryFile = System.getProperty("registry.file");

    @After
    public void restore() {
        System.setProperty("registry.file", mRegistryFile);
    }

    /**
     * Writes the header line that a .reg export starts with and a blank line, then the given keys
     * and values. It then names the file in registry.file, so the next registry read sees only
     * this export.
     */
    private void useRegistry(String export) throws Exception {
        File file = temp.newFile("export.reg");
        Files.write(file.toPath(), ("Windows Registry Editor Version 5.00\n\n" + export).getBytes());
        System.setProperty("registry.file", file.getPath());
    }

    @Test
    public void readsValuesOfEachHive() throws Exception {
        // Java source quadruples each backslash in a value: the file holds two, and the value read
        // back holds one.
        useRegistry("[HKEY_CURRENT_USER\\Software\\Pellarix]\n\"Path\"=\"C:\\\\Program Files\\\\OS\"\n\n"
                + "[HKEY_LOCAL_MACHINE\\Software\\Pellarix]\n\"Path\"=\"D:\\\\OS\"\n");
        WindowsRegistry registry = new WindowsRegistry();
        assertEquals("C:\\Program Files\\OS", registry.getUserValue("Software\\Pellarix", "Path"));
        assertEquals("D:\\OS", registry.getSystemValue("Software\\Pellarix", "Path"));
        // A missing value in a present key and a wholly missing key both give null rather than an
        // exception.
        assertNull(registry.getSystemValue("Software\\Pellarix", "Missing"));
        assertNull(registry.getUserValue("Software\\Missing", "Path"));
    }

    @Test
    public void windowsIsReadFromTheRegistry() {
        // No export is written here, so the test reads the file that registry.file named before it
        // ran. It expects that file to describe Windows 7 at 6.1 with Service Pack 1, giving the
        // WindowsOSv6 class.
        OS os = Platforms.as(new MicrosoftOSManufacturer(), "Windows 7", "6.1");
        assertTrue(os instanceof WindowsOSv6);
        assertEquals("Windows 7", os.getName());
        assertEquals("6.1", os.getVersion().toString());
        assertEquals("Service Pack 1", os.getServicePack());
    }

    @Test
    public void withoutTheKeyWindowsIsTakenFromTheProperties() throws Exception {
        // ProductName sits under another key, not CurrentVersion, so the OS must come from the
        // name and version passed to Platforms.as. That means the plain WindowsOS class and no
        // service pack.
        useRegistry("[HKEY_LOCAL_MACHINE\\Software\\Other]\n\"ProductName\"=\"Windows 7\"\n");
        OS os = Platforms.as(new MicrosoftOSManufacturer(), "Windows XP", "5.1");
        assertEquals(WindowsOS.class, os.getClass());
        assertEquals("Windows XP", os.getName());
        assertEquals("5.1", os.getVersion().toString());
        assertNull(os.getServicePack());
    }

    @Test
    public void withoutTheVersionWindowsIsTakenFromTheProperties() throws Exception {
        // CurrentVersion holds only ProductName here, and that alone is not enough, so detection
        // still falls back to the properties.
        useRegistry("[HKEY_LOCAL_MACHINE\\" + CURRENT_VERSION + "]\n\"ProductName\"=\"Windows 7\"\n");
        OS os = Platforms.as(new MicrosoftOSManufacturer(), "Windows XP", "5.1");
        assertEquals(WindowsOS.class, os.getClass());
        assertEquals("Windows XP", os.getName());
        assertEquals("5.1", os.getVersion().toString());
    }

    @Test
    public void translatesToTheKnownNames() {
        // Edition words, the (TM) and (R) marks and a leading Microsoft are expected to be
        // dropped, leaving the family name.
        MicrosoftOSManufacturer manufacturer = new MicrosoftOSManufacturer();
        assertEquals("Windows 7", manufacturer.translateName("Windows 7 Professional"));
        assertEquals("Windows Vista", manufacturer.translateName("Windows Vista (TM) Business"));
        assertEquals("Windows Server 2008", manufacturer.translateName("Windows Server (R) 2008 Standard"));
        assertEquals("Windows Server 2003", manufacturer.translateName("Microsoft Windows Server 2003"));
        assertEquals("Windows XP", manufacturer.translateName("Microsoft Windows XP"));
        assertEquals("Windows 2000", manufacturer.translateName("Windows 2000 Professional"));
        assertEquals("Windows 98", manufacturer.translateName("Windows 98"));
    }
}
