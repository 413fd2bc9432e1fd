/*
 * Same getters as the other BuildIdentificationOS, over a different set of constants. The build
 * number is prefixed with the branch and a dot unless the caller passes false or the branch is
 * "0".
 */
package com.pellarix.buildidentification.master;

public final class BuildIdentificationOS {
    private static final String BUILD_NUMBER = "111111111";
    private static final String BRANCH_NUMBER = "222222222";
    private static final String BUILD_TYPE = "BuildTypeString";
    private static final String BUILD_DATE = "BuildDateString";
    
    private BuildIdentificationOS() {}
    
    public static String getBuildNumber() {
        return getBuildNumber(true);
    }
    
    public static String getBuildNumber(boolean branchNumber) {
        // Here the branch is not "0", so getBuildNumber() returns "222222222.111111111" and
        // getBuildNumber(false) returns "111111111".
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
