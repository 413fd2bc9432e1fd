/*
 * Holds fixed build constants and returns them through static getters. The build number gets the
 * branch number and a dot in front unless the caller passes false or the branch is "0".
 */
package com.pellarix.buildidentification;

public final class BuildIdentificationOS {
    private static final String BUILD_NUMBER = "22";
    private static final String BRANCH_NUMBER = "0";
    private static final String BUILD_TYPE = "";
    private static final String BUILD_DATE = "2010/06/11 17:32";
    
    private BuildIdentificationOS() {}
    
    public static String getBuildNumber() {
        return getBuildNumber(true);
    }
    
    public static String getBuildNumber(boolean branchNumber) {
        // With BRANCH_NUMBER at "0", as here, both overloads return just "22".
        if (branchNumber && !BRANCH_NUMBER.equals("0")) {
            return BRANCH_NUMBER + "." + BUILD_NUMBER;
        }
        return BUILD_NUMBER;
    }
    
    public static String getBuildType() {
        return BUILD_TYPE;
    }
    
    public static String getBuildDate() {
        return BUILD_DATE;
    }
    
}
