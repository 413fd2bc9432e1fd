/*
 * Splits a dotted version string into major, minor and patch integers, each staying 0 when absent
 * or unparsable. Anything after a third dot is dropped. The parts feed getVersionNumber for
 * display and compareTo for ordering.
 */
package com.pellarix.os;

import com.orthoview.gui.fields.NumberParser;

import java.text.ParseException;

public class OSVersion {
    private Integer mMajor = 0;
    private Integer mMinor = 0;
    private Integer mPatch = 0;
    
    public OSVersion(String versionNum) {
        // Trace for "10.6.3": major takes "10", leaving "6.3"; minor takes "6", leaving "3"; with
        // no dot left, patch takes "3".
        int prefixDot = versionNum.indexOf('.');
        int versionEnd = versionNum.length();
        if (prefixDot!=-1) {
            try {
                // An empty catch leaves the default 0, so "x.5" gives major 0 and minor 5.
                mMajor = NumberParser.parseInteger(versionNum.substring(0, prefixDot));
            } catch (ParseException ex) {
                
            }
            versionNum = versionNum.substring(prefixDot+1, versionEnd);
        }
        else {
            // A bare number, as in "10", is the major part.
            try {
                mMajor = NumberParser.parseInteger(versionNum);
            } catch (ParseException ex) {
                
            }
            // Clearing the remainder sends the minor step into its no-dot branch below.
            versionNum = "";
        }
        prefixDot = versionNum.indexOf('.');
        versionEnd = versionNum.length();
        if (prefixDot!=-1) {
            try {
                mMinor = NumberParser.parseInteger(versionNum.substring(0, prefixDot));
            } catch (ParseException ex) {
                
            }
            versionNum = versionNum.substring(prefixDot+1, versionEnd);
            prefixDot = versionNum.indexOf('.');
            versionEnd = versionNum.length();
            if (prefixDot!=-1) {
                try {
                    mPatch = NumberParser.parseInteger(versionNum.substring(0, prefixDot));
                } catch (ParseException ex) {
                    
                }
                versionNum = versionNum.substring(prefixDot+1, versionEnd);
            }
            else {
                // With three parts, as in "10.6.3", the last part becomes the patch.
                try {
                    mPatch = NumberParser.parseInteger(versionNum);
                } catch (ParseException ex) {
                    
                }
            }
        }
        else {
            try {
                // Two-part strings such as "10.6" end here with minor 6 and patch left at 0.
                mMinor = NumberParser.parseInteger(versionNum);
            } catch (ParseException ex) {
                
            }
        }
    }
    
    public int getMajor() { return mMajor; }
    public int getMinor() { return mMinor; }
    public int getPatch() { return mPatch; }
    
    public String getVersionNumber() {
        String version = getMajor()+"."+getMinor();
        // A zero patch is omitted, so "10.6.0" prints as "10.6" while "10" prints as "10.0".
        if (getPatch()>0)
            version = version+"."+getPatch();
        return version;
    }
    
    @Override
    public String toString() {
        return getVersionNumber();
    }
    
    /**
     * A null argument compares as equal. Any other non-OSVersion argument fails the cast. The first
     * part that differs decides, so 10.15 is older than 11.0 and 10.6.3 newer than 10.5.0.
     */
    public int compareTo(Object otherVersion) {
        if (otherVersion!=null) {
            OSVersion versionID = (OSVersion)otherVersion;
            int majorDifference = mMajor - versionID.getMajor();
            int minorDifference = mMinor - versionID.getMinor();
            int patchDifference = mPatch - versionID.getPatch();
            // Returns the signed difference of the first unequal part, for example 10.15 against
            // 11.0 gives -1.
            return majorDifference!=0 ? majorDifference : minorDifference!=0 ? minorDifference : patchDifference;
        }
        return 0;
    }
    
}
