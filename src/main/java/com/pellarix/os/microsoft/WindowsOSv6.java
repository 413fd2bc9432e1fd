package com.pellarix.os.microsoft;

import com.pellarix.os.OS;
import com.pellarix.os.OSVersion;
import com.pellarix.os.exception.OSCommandException;
import com.pellarix.os.exception.OSPathNotFoundException;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Implementation of operating system information specific to Windows version 6 and later.
 * 
 */
public class WindowsOSv6 extends WindowsOS {

    // ///////////////////////////////////////////////////////////////////////////
    // Class Constants.

    /** Root folder for all users */
    private static final String ALL_USERS = "All Users";

    /** Folder for application data (MUST be a windows file naming pattern. */
    private static final String APPLICATION_DATA = "Application Data";

    /**
     * String to create download folder from the user.home. Something like: [System property user.home] +
     * "\\" + DOWNLOAD_FOLDER
     */
    private static final String DOWNLOAD_FOLDER = "AppData\\Local\\MTL";


    /** Application folder holding the UAC elevation prompter. */
    public static final File UAC_FOLDER_APPLICATION = new File(OS.getUserDir() + File.separator + "Utils");
    /** The filename */
    public static final String UAC_FILENAME = "OS" + File.separator + "UACPrompter.exe";

    
    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.

    /**
     * Default Constructor.
     * 
     * @param osName
     * @param osVersion
     * @param servicePackVersion
     */
    public WindowsOSv6(String osName, OSVersion osVersion, String servicePackVersion) {
        super(osName, osVersion, servicePackVersion);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Protected methods.

    /**
     * If the local folder does not exist on this WindowsOS try to create it.
     * 
     * @see OS#getLocalDownloadFolder()
     */
    @Override
    public void setLocalDownloadFolder() {
        mLocalDownloadFolder = null;

        File userFolder = new File(getUserHome());
        try {
            File downloadFolder = new File(userFolder, DOWNLOAD_FOLDER);
            if (!downloadFolder.exists()) // If does not exist create them
            {
                downloadFolder.mkdirs();
            }
            mLocalDownloadFolder = downloadFolder;
        } catch (Throwable ex) {
            // Could not create the folder...continue with a null file.
        }
    }

    /**
     * Tries to find the Windows program data folder for shared system application properties
     * 
     * @see WindowsOS#setProgramDataFolder()
     * @see OS#getProgramDataFolder()
     */
    @Override
    public void setProgramDataFolder() {

        mProgramDataFolder = null;

        // First check if the allusers.dir system property is set
        if (null == mProgramDataFolder) {
            String allUsersDir = WindowsOS.getAllUsersHome();
            if (null != allUsersDir && allUsersDir.length() > 0) {
                mProgramDataFolder = new File(allUsersDir);
            }
        }

        // There was no JVM parameter, try to get the env from OS, execute env Windows environment command, and get it from there
        if (null == mProgramDataFolder) {
            BufferedReader commandResult = null;
            InputStreamReader isr = null;
            try {

                // Execute env Windows environment command
                Process p = Runtime.getRuntime().exec("cmd.exe /c set");
                isr = new InputStreamReader(p.getInputStream());
                commandResult = new BufferedReader(isr);

                // Parse results and get our allusersprofile entry
                String line = null;
                while (null != (line = commandResult.readLine())) {
                    if (line.startsWith("ALLUSERSPROFILE=")) {
                        File file = new File(line.substring(line.indexOf('=') + 1));

                        if (file.exists()) {
                            mProgramDataFolder = file;
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                // Could not find get ALLUSERSPROFILE, we will try another way.
            }

            // Always close your streams.
            if (commandResult != null) {
                try {
                    commandResult.close();
                } catch (Exception e) {
                    // Ignore. Close to avoid memory leak
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    // Ignore. Close to avoid memory leak
                }
            }
        }

        // There was no parameter, try "C:\\ProgramData\\" static folder
        if (null == mProgramDataFolder) {
            String userHomeFolderPath = getUserHome();
            char driveLetter = userHomeFolderPath.charAt(0);// Example: "C:\\Users\\user\\";
            File programDataFolder = new File("" + driveLetter + ':' + File.separatorChar + "ProgramData");
            if (programDataFolder.exists()) {
                mProgramDataFolder = programDataFolder;
            }
        }

        // There was no parameter, get the common user application root parent folder
        // from user home.
        if (null == mProgramDataFolder) {
            File userHomeFolder = new File(getUserHome());
            File file = new File(userHomeFolder.getParentFile(), ALL_USERS);
            if (file.exists()) {
                mProgramDataFolder = file;
            }
        }

        // If the folder is the All Users profile, use its application data subfolder.
        if (null != mProgramDataFolder && mProgramDataFolder.getName().endsWith(ALL_USERS)) {
            mProgramDataFolder = new File(mProgramDataFolder, APPLICATION_DATA);
        }

    }

    /**
     * Creates the folder if it does not already exist and grants Everyone full access to it.
     * 
     * @see OS#openFolderPermissions(String)
     **/
    @Override
    public boolean openFolderPermissions(String folderPath) throws OSCommandException {

        boolean permissionSetCorrectly = false;

        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (folder.exists()) {

            // Attempt number 0, simply test if there is a valid grant to: everyone (f)
            String commandResults = runCommand("icacls \"" + folder + "\"");
            permissionSetCorrectly = checkEveryonePermission(commandResults);

            if (!permissionSetCorrectly) {

                try {
                    // Take ownership of the folder tree before changing its permissions.
                    runCommandWithAdminLevel("takeown /F \"" + folder + "\" /R /D Y");
                } catch (OSCommandException ex) {
                    // Ignore, continue with icacls and report a failure below.
                }

                runCommand("icacls \"" + folder + "\" /grant everyone:(OI)(CI)F /T");

                // Validation normal test.
                commandResults = runCommand("icacls \"" + folder + "\"");
                permissionSetCorrectly = checkEveryonePermission(commandResults);
                if (!permissionSetCorrectly) {
                    // If it was not possible to change the permissions, report it.
                    System.out.println("Unable to reset permissions on: " + folder + "." + "\nRunCommandResults: "
                            + commandResults);
                }
            }
        } else {
            System.out.println("Unable to create folder: " + folder + ".");
        }

        return permissionSetCorrectly;
    }

    /**
     * @see WindowsOS#runCommandWithAdminLevel(String, boolean)
     */
    @Override
    public String runCommandWithAdminLevel(String cmd, boolean waitForExit) throws OSCommandException {
        String output = "";
        // The file is null when no UAC prompter is available.
        File file = getUACPrompterFile();
        if (null != file) {
            output = executeCommand("\"" + file.toString() + "\" " + cmd, waitForExit);
        } else {
            // No UAC prompter, fall back to the parent implementation
            output = super.runCommandWithAdminLevel(cmd, waitForExit);
        }
        return output;
    }

    /**
     * @see WindowsOS#runExecutableWithAdminLevel(String[], boolean)
     */
    @Override
    public void runExecutableWithAdminLevel(String[] cmdAndArgs, boolean waitForExit) throws OSCommandException {
        // The file is null when no UAC prompter is available.
        File file = getUACPrompterFile();
        if (null != file) {
            // Put the UAC prompter in front of the command.
            String [] updatedCmd = new String[cmdAndArgs.length+1];
            updatedCmd[0] = "\"" + file.toString() + "\"";
            for (int i=0; i<cmdAndArgs.length; i++) {
                updatedCmd[i+1] = cmdAndArgs[i];
            }
            cmdAndArgs = updatedCmd;
        }
        super.runExecutable(cmdAndArgs, waitForExit);
    }

    /**
     * If there is a UACPrompter.exe available returns it to be to run a command.
     * @return The file of the UACPrompter
     * @throws OSCommandException like in runCommandWithAdminLevel(String, boolean)
     */
    public final File getUACPrompterFile() throws OSCommandException{
        File uacFile = null;
        if (null == uacFile) {
            File applicationAreaFile = new File(UAC_FOLDER_APPLICATION, UAC_FILENAME);
            if (applicationAreaFile.exists()) {
                uacFile = applicationAreaFile;
            }
        }
        if (null == uacFile) {
            try {
                File userAreaFile = new File(getLocalDownloadFolder(), UAC_FILENAME);
                if (userAreaFile.exists()) {
                    uacFile = userAreaFile;
                }
            } catch (OSPathNotFoundException ex) {
                // No local download folder available; leave the file unset.
            }
        }

        return uacFile;
    }
    
    /**
     * @see OS#getScreenBorderBounds()
     */
    @Override
    public Rectangle getScreenBorderBounds() {
        return new Rectangle(1, 1, 2, 34);
    }

}
