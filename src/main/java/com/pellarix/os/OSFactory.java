/*
 * Finds the running platform by asking each known manufacturer for an OS object and keeps the
 * first non-null answer in a static field. Later calls return that cached object without asking
 * again.
 */
package com.pellarix.os;

import com.pellarix.os.apple.AppleOSManufacturer;
import com.pellarix.os.exception.OSNotImplementedException;
import com.pellarix.os.microsoft.MicrosoftOSManufacturer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class OSFactory {
    private final static OSManufacturer MICROSOFT = new MicrosoftOSManufacturer();
    private final static OSManufacturer APPLE = new AppleOSManufacturer();
    
    private static OS mCurrentOS = null;
    
    /**
     * HashSet iteration order is unspecified, so if both manufacturers returned an object, which
     * one is picked is not fixed.
     */
    private static Set<OSManufacturer> mOSManufacturers = Collections.unmodifiableSet(new HashSet<OSManufacturer>(Arrays.asList(
            MICROSOFT, APPLE
            )));
    
    public static OS getCurrentOS() throws OSNotImplementedException {
        if (mCurrentOS == null) {
            for (OSManufacturer manufacturer : mOSManufacturers) {
                OS foundOS = manufacturer.getCurrentOS();
                if (foundOS != null) {
                    mCurrentOS = foundOS;
                    break;
                }
            }
            // No manufacturer matched; the cache stays null, so the next call polls them all
            // again.
            if (mCurrentOS == null) {
                throw new OSNotImplementedException();
            }
        }
        return mCurrentOS;
    }
    
}
