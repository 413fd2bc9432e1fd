package com.pellarix.os;

/**
 * Builds an OS as its manufacturer does when os.name and os.version name another platform, and
 * restores both properties straight after.
 */
public final class Platforms {
    private Platforms() {}

    public static OS as(OSManufacturer manufacturer, String name, String version) {
        String oldName = System.getProperty("os.name");
        String oldVersion = System.getProperty("os.version");
        System.setProperty("os.name", name);
        System.setProperty("os.version", version);
        try {
            return manufacturer.getCurrentOS();
        } finally {
            System.setProperty("os.name", oldName);
            System.setProperty("os.version", oldVersion);
        }
    }
}
