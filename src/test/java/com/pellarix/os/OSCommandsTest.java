/*
 * Runs each platform's command methods on the host, with OS objects for Windows XP, Windows 7 and
 * Mac OS X built through Platforms.as. It checks command output and OSCommandException messages,
 * waiting on an executable, MAC addresses, a disk serial, opening folder permissions and the
 * program data folder. The expectations rely on Unix tools (printf, ls, sh, touch), GNU error text
 * and Linux sysfs.
 */
package com.pellarix.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pellarix.os.apple.AppleOSManufacturer;
import com.pellarix.os.exception.OSCommandException;
import com.pellarix.os.microsoft.MicrosoftOSManufacturer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The commands of each platform, run through the cmd stand-in that the build puts on the PATH.
 */
public class OSCommandsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Points registry.file at a file that does not exist while the OS is built, so nothing can be
     * read from the usual export. The old value is restored in finally, which needs registry.file
     * set beforehand, since System.setProperty rejects null.
     */
    private static OS windowsXP() {
        String registryFile = System.getProperty("registry.file");
        System.setProperty("registry.file", "no-such.reg");
        try {
            return Platforms.as(new MicrosoftOSManufacturer(), "Windows XP", "5.1");
        } finally {
            System.setProperty("registry.file", registryFile);
        }
    }

    private static OS windows7() {
        return Platforms.as(new MicrosoftOSManufacturer(), "Windows 7", "6.1");
    }

    private static OS macOSX() {
        return Platforms.as(new AppleOSManufacturer(), "Mac OS X", "10.6.3");
    }

    @Test
    public void runCommandReturnsOutputOrThrowsWithTheErrorStream() {
        for (OS os : new OS[] {windowsXP(), macOSX()}) {
            try {
                // Output must come back exactly, trailing newline included.
                assertEquals("one\ntwo\n", os.runCommand("printf 'one\\ntwo\\n'"));
                // ls of a missing folder exits with failure, and the exception message must quote
                // its standard error after the ErrorStream tag.
                os.runCommand("ls /no-such-folder");
                fail("ls of a missing folder fails");
            } catch (OSCommandException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("[ErrorStream: ls: cannot access '/no-such-folder'"));
            }
        }
    }

    @Test
    public void adminLevelWithoutPrompterRunsTheCommand() throws Exception {
        assertEquals("admin\n", windows7().runCommandWithAdminLevel("echo admin"));
    }

    @Test
    public void runExecutableWaitsAndThrowsOnFailure() throws Exception {
        for (OS os : new OS[] {windowsXP(), macOSX()}) {
            File done = new File(temp.getRoot(), os.getName());
            // sh receives the file path as $0 and touches it only after sleeping, so the file
            // exists straight after the call only if passing true made runExecutable wait for the
            // process to end.
            os.runExecutable(new String[] {"sh", "-c", "sleep 0.2; touch \"$0\"", done.getPath()}, true);
            assertTrue(done.exists());
            // false starts but exits with status 1, while no-such-program cannot start at all.
            // Both must raise an OSCommandException whose message names the OS.
            for (String program : new String[] {"false", "no-such-program"}) {
                try {
                    os.runExecutable(new String[] {program}, true);
                    fail(program + " fails");
                } catch (OSCommandException e) {
                    assertTrue(e.getMessage().startsWith("OSCommandException\n[OS: " + os.getName()));
                }
            }
        }
    }

    @Test
    public void macAddressesAreThoseOfEveryInterface() throws Exception {
        Set<String> expected = new TreeSet<String>();
        // Expected set: every interface but loopback whose address holds 17 characters (six hex
        // pairs plus five colons), upper-cased with dashes, so aa:bb:cc:dd:ee:ff becomes
        // AA-BB-CC-DD-EE-FF.
        for (File net : new File("/sys/class/net").listFiles()) {
            String address = new String(Files.readAllBytes(new File(net, "address").toPath())).trim();
            if (!net.getName().equals("lo") && address.length() == 17) {
                expected.add(address.toUpperCase().replace(':', '-'));
            }
        }
        for (OS os : new OS[] {windowsXP(), macOSX()}) {
            // Asked twenty times so that a result that changes between calls fails the test.
            for (int i = 0; i < 20; i++) {
                assertEquals(expected, os.getMACAddresses());
            }
        }
    }

    @Test
    public void diskSerialIsReadFromDir() throws Exception {
        String serial = windowsXP().getDiskSerialNumber(temp.getRoot().getPath());
        assertTrue(serial, serial.matches("[0-9A-F]{4}-[0-9A-F]{4}"));
    }

    @Test
    public void openFolderPermissionsOpensAClosedFolder() throws Exception {
        for (OS os : new OS[] {windowsXP(), windows7()}) {
            File folder = temp.newFolder(os.getName() + " shared");
            // The folder is closed to everyone but its owner first, so finding the others' execute
            // bit afterwards shows that openFolderPermissions set it. Each folder name holds
            // spaces.
            Files.setPosixFilePermissions(folder.toPath(), PosixFilePermissions.fromString("rwx------"));
            assertTrue(os.openFolderPermissions(folder.getPath()));
            assertTrue(Files.getPosixFilePermissions(folder.toPath()).contains(PosixFilePermission.OTHERS_EXECUTE));
        }
    }

    @Test
    public void programDataIsFoundThroughSet() throws Exception {
        // The folder must be exactly the path that the ALLUSERSPROFILE environment variable holds.
        assertEquals(new File(System.getenv("ALLUSERSPROFILE")), windows7().getProgramDataFolder());
    }
}
