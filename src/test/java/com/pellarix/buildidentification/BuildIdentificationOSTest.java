/*
 * Checks the build identifiers against fixed values. The default class gives a bare build number
 * and an empty build type. The master class joins two parts with a dot, and getBuildNumber(false)
 * returns only the part after the dot.
 */
package com.pellarix.buildidentification;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BuildIdentificationOSTest {

    @Test
    public void branchZeroGivesTheBuildNumberAlone() {
        assertEquals("22", BuildIdentificationOS.getBuildNumber());
        assertEquals("2010/06/11 17:32", BuildIdentificationOS.getBuildDate());
        assertEquals("", BuildIdentificationOS.getBuildType());
    }

    @Test
    public void masterBuildCarriesItsBranch() {
        assertEquals("222222222.111111111", com.pellarix.buildidentification.master.BuildIdentificationOS.getBuildNumber());
        assertEquals("111111111", com.pellarix.buildidentification.master.BuildIdentificationOS.getBuildNumber(false));
    }
}
