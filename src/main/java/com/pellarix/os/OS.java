/*
 * Abstract platform base that stores a name, version and service pack, and resolves five
 * well-known folders lazily. Each folder getter checks a system property override first, otherwise
 * calls a subclass setter that must fill the matching protected field, then caches the result or
 * throws if it stayed null. MAC addresses come raw from the subclass and are filtered against an
 * exclusion set seeded in the constructor. Command execution, disk serial, network details and
 * screen bounds are left to subclasses, and debug() runs every lookup into one text report.
 */
package com.pellarix.os;

import com.pellarix.os.exception.OSCommandException;
import com.pellarix.os.exception.OSPathNotFoundException;

import java.awt.Rectangle;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public abstract class OS {
    /**
     * System property keys read before any platform lookup; a non-empty value always wins over the
     * subclass setter.
     */
    private final static String PROGRAM_DATA_PROPERTY = "ov.programdata";
    private final static String DOCUMENTS_PROPERTY = "ov.documents";
    private final static String AUTORUN_PROPERTY = "ov.autorun";
    private final static String LOCALDOWNLOAD_PROPERTY = "ov.download";
    private final static String INTERNET_CACHE_PROPERTY = "ov.internetcache";
    
    /**
     * Addresses that getMACAddresses drops; the constructor seeds one entry and subclasses add
     * more through addInvalidMACAddress.
     */
    private final Set<String> mInvalidMACAddresses;
    
    private final String mName;
    private final OSVersion mVersion;
    private final String mServicePack;
    
    /**
     * Null until first resolved; the getters read these fields back right after calling the
     * abstract setter, so a setter that assigns nothing leads to OSPathNotFoundException.
     */
    protected File mProgramDataFolder = null;
    protected File mMyDocumentsFolder = null;
    protected File mLocalDownloadFolder = null;
    protected File mAutoRunFolder = null;
    protected File mInternetCacheFolder = null;
    
    public OS(String name, OSVersion version, String servicePack) {
        mName = name;
        mVersion = version;
        mServicePack = servicePack;
        mInvalidMACAddresses = new HashSet<String>();
        // Must run after the set is created on the line above, otherwise the add would throw
        // NullPointerException.
        addInvalidMACAddress("02-00-54-55-4E-01");
    }
    
    public final String getName() { return mName; }
    public final OSVersion getVersion() { return mVersion; }
    public final String getServicePack() { return mServicePack; }
    public final static String getUserHome() { return System.getProperty("user.home"); }
    public final static String getUserDir() { return System.getProperty("user.dir"); }

//===============================================================
//PlatformSpecific Code Layer
//===============================================================
    
    //Public Methods
    public File getProgramDataFolder() throws OSPathNotFoundException {
        // Only a non-null result is cached; if the setter leaves the field null, every later call
        // retries the property and setter and throws again.
        if (mProgramDataFolder == null) {
            //check override
            String allUsersDir = System.getProperty(PROGRAM_DATA_PROPERTY);
            // An empty value, as in -Dov.programdata=, counts as absent and falls through to the
            // platform setter.
            if ((allUsersDir != null) && (allUsersDir.length() > 0)) {
                mProgramDataFolder = new File(allUsersDir);
            }
            else {
                setProgramDataFolder();
            }
        }
        // Reached with null only when neither the override nor the setter produced a folder; the
        // exception names the folder that failed.
        if (mProgramDataFolder == null) {
            throw new OSPathNotFoundException(this, "ProgramDataFolder");
        }
        return mProgramDataFolder;
    }
    
    protected abstract void setProgramDataFolder();
    
    /**
     * Same override, setter, cache and throw steps as getProgramDataFolder, keyed on ov.documents;
     * the three getters below repeat them for their own keys.
     */
    public File getDocumentsFolder() throws OSPathNotFoundException {
        if (mMyDocumentsFolder == null) {
            //check override
            String documentsDir = System.getProperty(DOCUMENTS_PROPERTY);
            if ((documentsDir != null) && (documentsDir.length() > 0)) {
                mMyDocumentsFolder = new File(documentsDir);
            }
            else {
                setDocumentsFolder();
            }
        }
        if (mMyDocumentsFolder == null) {
            throw new OSPathNotFoundException(this, "DocumentsFolder");
        }
        return mMyDocumentsFolder;
    }
    
    protected abstract void setDocumentsFolder();
    
    public File getLocalDownloadFolder() throws OSPathNotFoundException {
        if (mLocalDownloadFolder == null) {
            //check override
            String localDownloadDir = System.getProperty(LOCALDOWNLOAD_PROPERTY);
            if ((localDownloadDir != null) && (localDownloadDir.length() > 0)) {
                mLocalDownloadFolder = new File(localDownloadDir);
            }
            else {
                setLocalDownloadFolder();
            }
        }
        if (mLocalDownloadFolder == null) {
            throw new OSPathNotFoundException(this, "LocalDownload");
        }
        return mLocalDownloadFolder;
    }
    
    protected abstract void setLocalDownloadFolder();
    
    public File getAutoRunFolder() throws OSPathNotFoundException {
        if (mAutoRunFolder == null) {
            //check override
            String autoRunDir = System.getProperty(AUTORUN_PROPERTY);
            if ((autoRunDir != null) && (autoRunDir.length() > 0)) {
                mAutoRunFolder = new File(autoRunDir);
            }
            else {
                setAutoRunFolder();
            }
        }
        if (mAutoRunFolder == null) {
            throw new OSPathNotFoundException(this, "AutoRun");
        }
        return mAutoRunFolder;
    }
    
    protected abstract void setAutoRunFolder();
    
    public File getInternetCacheFolder() throws OSPathNotFoundException {
        if (mInternetCacheFolder == null) {
            //check override
            String internetCacheDir = System.getProperty(INTERNET_CACHE_PROPERTY);
            if ((internetCacheDir != null) && (internetCacheDir.length() > 0)) {
                mInternetCacheFolder = new File(internetCacheDir);
            }
            else {
                setInternetCacheFolder();
            }
        }
        if (mInternetCacheFolder == null) {
            throw new OSPathNotFoundException(this, "InternetCacheFolder");
        }
        return mInternetCacheFolder;
    }
    
    protected abstract void setInternetCacheFolder();
    
    /**
     * Raw addresses including excluded ones; callers outside the hierarchy go through
     * getMACAddresses, which filters them.
     */
    protected abstract Set<String> getAllMACAddresses() throws OSCommandException;
    
    public abstract boolean openFolderPermissions(String folder) throws OSCommandException;
    
    public abstract String getDiskSerialNumber(String driveLetter) throws OSCommandException;
    
    public abstract String getNetworkInformation() throws OSCommandException;
    
    public abstract Rectangle getScreenBorderBounds();
    
    public Set<String> getMACAddresses() throws OSCommandException {
        Set<String> allMACAddresses = getAllMACAddresses();
        // A TreeSet returns the addresses sorted and collapses duplicates from the raw set.
        Set<String> validMACAddresses = new TreeSet<String>();
        for (String macAddress : allMACAddresses) {
            // Exact string match, so "02:00:54:55:4E:01" or a lower-case form of the seeded entry
            // is not excluded.
            if (!mInvalidMACAddresses.contains(macAddress))
                validMACAddresses.add(macAddress);
        }
        return validMACAddresses;
    }
    
    public String runCommand(String cmd) throws OSCommandException {
        // Both one-argument overloads pass true, so they wait for and return the command output.
        return runCommand(cmd, true);
    }
    
    public String runCommandWithAdminLevel(String cmd) throws OSCommandException {
        return runCommandWithAdminLevel(cmd, true);
    }
    
    public abstract String runCommand(String cmd, boolean waitForOutput) throws OSCommandException;
    public abstract String runCommandWithAdminLevel(String cmd, boolean waitForOutput) throws OSCommandException;
    public abstract void runExecutable(String[]cmd, boolean waitForCompletion) throws OSCommandException;
    public abstract void runExecutableWithAdminLevel(String[]cmd, boolean waitForCompletion) throws OSCommandException;
    
    
//===============================================================
//Protected Constructor Layer
//===============================================================
    
    protected void addInvalidMACAddress(String macAddress) {
        // Takes effect on every later getMACAddresses call, since the filtered result is rebuilt
        // each time and not cached.
        mInvalidMACAddresses.add(macAddress);
    }
    
//===============================================================
//Debug Layer
//===============================================================
    
    public String debug() {
        // Each lookup sits in its own try, so a failure replaces only that value with the
        // exception name and the report continues. Calling the folder getters also resolves and
        // caches those folders as a side effect.
        StringBuilder output = new StringBuilder();
        output.append("Name:\t\t");
        output.append(getName());
        output.append('\n');
        output.append("Version:\t\t");
        output.append(getVersion());
        output.append('\n');
        output.append("Service Pack:\t\t");
        output.append(getServicePack());
        output.append('\n');
        output.append("Internet Cache Folder:\t");
        try {
            output.append(getInternetCacheFolder());
        } catch (OSPathNotFoundException e) {
            output.append("OSPathNotFoundException");
        }
        output.append('\n');
        output.append("Documents Folder:\t");
        try {
            output.append(getDocumentsFolder());
        } catch (OSPathNotFoundException e) {
            output.append("OSPathNotFoundException");
        }
        output.append('\n');
        output.append("Download Folder:\t");
        try {
            output.append(getLocalDownloadFolder());
        } catch (OSPathNotFoundException e) {
            output.append("OSPathNotFoundException");
        }
        output.append('\n');
        output.append("AutoRun Folder:\t");
        try {
            output.append(getAutoRunFolder());
        } catch (OSPathNotFoundException e) {
            output.append("OSPathNotFoundException");
        }
        output.append('\n');
        output.append("ProgramData Folder:\t");
        try {
            output.append(getProgramDataFolder());
        } catch (OSPathNotFoundException e) {
            output.append("OSPathNotFoundException");
        }
        output.append('\n');
        output.append("MAC Addresses:\t");
        try {
            // Uses the unfiltered list, so excluded addresses still appear in this report.
            output.append(getAllMACAddresses());
        } catch (OSCommandException e) {
            output.append("OSCommandException");
        }
        output.append('\n');
        output.append("Drive Serial:\t\t");
        try {
            // Passes the working directory path as the driveLetter argument.
            output.append(getDiskSerialNumber(getUserDir()));
        } catch (OSCommandException e) {
            output.append("OSCommandException");
        }
        output.append('\n');
        output.append("Screen Bounds:\t");
        // Not wrapped in a try because getScreenBorderBounds declares no checked exception.
        output.append(getScreenBorderBounds());
        output.append('\n');
        return output.toString();
    }
    
}
