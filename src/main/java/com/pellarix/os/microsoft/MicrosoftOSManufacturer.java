/*
 * Detects the running Windows release and builds the matching OS object. getCurrentOS first reads
 * the product name, version and service pack from the machine registry through WindowsRegistry. If
 * that fails, it falls back to the JVM's os.name and os.version properties, then normalizes the
 * name with translateName. Releases whose major version is 6 or more get a WindowsOSv6, and
 * earlier ones get a WindowsOS.
 */
package com.pellarix.os.microsoft;

import com.pellarix.os.OS;
import com.pellarix.os.OSManufacturer;
import com.pellarix.os.OSVersion;

/**
 * Microsoft factory class to build MicrosoftOS object.
 * 
 * @see OSManufacturer
 * @see OS
 */
public class MicrosoftOSManufacturer implements OSManufacturer {
    public static final String WINDOWS_2008 = "Windows Server 2008";
    public static final String WINDOWS_SEVEN = "Windows 7";
    public static final String WINDOWS_VISTA = "Windows Vista";
    public static final String WINDOWS_2003 = "Windows Server 2003";
    public static final String WINDOWS_XP = "Windows XP";
    public static final String WINDOWS_2000 = "Windows 2000";
    public static final String WINDOWS_NT = "Windows NT";
    public static final String WINDOWS_ME = "Windows ME";
    public static final String WINDOWS_98 = "Windows 98";
    public static final String WINDOWS_95 = "Windows 95";

    /**
     * Prefix of os.name that marks a Windows JVM; any other value makes getCurrentOS return null.
     */
    private static final String WINDOWS = "Windows";

    public OS getCurrentOS() {
        WindowsOS foundOS = null;
        String javaOSName = System.getProperty("os.name");
        if (javaOSName.startsWith(WINDOWS)) {
            String osName = null;
            OSVersion osVersion = null;
            String servicePack = null;
            try {
                // The constructor throws when the reflective registry methods are missing, and the
                // catch below turns that into the system-property fallback.
                WindowsRegistry windowsRegistry = new WindowsRegistry();
                osName = windowsRegistry.getSystemValue("Software\\Microsoft\\Windows NT\\CurrentVersion",
                        "ProductName");
                // The version and service pack are read only after a product name was found.
                if (osName != null) {
                    osVersion = new OSVersion(windowsRegistry.getSystemValue(
                            "Software\\Microsoft\\Windows NT\\CurrentVersion", "CurrentVersion"));
                    servicePack =
                            windowsRegistry.getSystemValue("Software\\Microsoft\\Windows NT\\CurrentVersion",
                                    "CSDVersion");
                }
            } catch (Exception e) {
                // Ignore, we will try another way to detect the version of the OS.
            }
            // Whenever this fallback runs, servicePack is still null, because it is assigned only
            // after a registry version was built.
            if (osName == null || osVersion == null) {
                osName = javaOSName;
                osVersion = new OSVersion(System.getProperty("os.version"));
            }
            // Windows versions 6 and later get their own implementation.
            if (osVersion.getMajor() >= 6) {
                foundOS = new WindowsOSv6(translateName(osName), osVersion, servicePack);
            } else {
                foundOS = new WindowsOS(translateName(osName), osVersion, servicePack);
            }
        }
        return foundOS;
    }

    public String translateName(String javaOSName) {
        // Map the reported OS name onto one of the known Windows names.
        if (javaOSName.indexOf(WINDOWS_SEVEN) != -1) {
            javaOSName = WINDOWS_SEVEN;
        } else if (javaOSName.indexOf("Vista") != -1) {
            javaOSName = WINDOWS_VISTA;
        } else if (javaOSName.indexOf("Server") != -1 && javaOSName.indexOf("2008") != -1) {
            javaOSName = WINDOWS_2008;
        } else if (javaOSName.indexOf("Server") != -1 && javaOSName.indexOf("2003") != -1) {
            javaOSName = WINDOWS_2003;
        } else if (javaOSName.indexOf(WINDOWS_XP) != -1) {
            javaOSName = WINDOWS_XP;
        } else if (javaOSName.indexOf(WINDOWS_2000) != -1) {
            javaOSName = WINDOWS_2000;
        }
        return javaOSName;
    }
}
