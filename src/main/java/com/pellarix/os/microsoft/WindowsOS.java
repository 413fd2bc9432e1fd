package com.pellarix.os.microsoft;

import com.pellarix.os.OS;
import com.pellarix.os.OSVersion;
import com.pellarix.os.exception.OSCommandException;
import com.pellarix.os.util.StreamGobbler;
import com.pellarix.thread.MTLTask;
import com.pellarix.thread.MTLTaskFactory;
import com.pellarix.thread.MTLTaskManager;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Implementation of operating system information specific to the Microsoft
 * Windows OS.
 * 
 * @see OS
 */
public class WindowsOS extends OS {

    // ///////////////////////////////////////////////////////////////////////////
    // Class Constants.

    /** Windows folder shared by all users */
    private static final String ALL_USERS = "All Users";

    /** Windows folder for application data */
    private static final String APPLICATION_DATA = "Application Data";

    /** Windows folder for MyDocuments */
    private static final String MY_DOCUMENTS = "My Documents";

    /**
     * String to create download folder from the user.home. Something like: [System property user.home] +
     * "\\" + DOWNLOAD_FOLDER
     */
    private static final String DOWNLOAD_FOLDER = "Application Data\\MTL";

    /** String to create folder from the user.home of internet web cache. */
    private static final String INTERNET_CACHE = "Local Settings\\Temporary Internet Files";

    /** Application Data folder name */
    private String mAppdata;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.

    /**
     * Default constructor
     */
    public WindowsOS(String osName, OSVersion osVersion, String servicePackVersion) {
        super(osName, osVersion, servicePackVersion);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Protected methods.

    /**
     * Retrieves the root folder for all users.
     * 
     * @return the name of the root folder for all users.
     */
    public static String getAllUsersHome() {
        return System.getProperty("allusers.dir");
    }

    /**
     * Uses the user home folder to get the user's local download folder.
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
     * Finds the common data folder in case the program is needed to be shared between users.
     * 
     * @see OS#getProgramDataFolder()
     */
    @Override
    public void setProgramDataFolder() {

        mProgramDataFolder = null;

        // First check if the allusers.dir system property is set
        if (null == mProgramDataFolder) {
            String allUsersDir = getAllUsersHome();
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

                    }
                    if (line.startsWith("APPDATA")) {
                        try {
                            mAppdata = line.substring(line.lastIndexOf(File.separator)+1);
                        } catch (Exception e) {
                            // Ignore, the default application data folder name is used instead
                        }
                    }
                }
            } catch (Exception ex) {
                // Could not find get ALLUSERSPROFILE, we will try another way.
            }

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

        // There was no parameter, get the common user application root parent
        // folder from user home.
        if (null == mProgramDataFolder) {
            File userHome = new File(getUserHome());
            File allUsersFile = new File(userHome.getParentFile(), ALL_USERS);
            if (allUsersFile.exists()) {
                mProgramDataFolder = allUsersFile;
            }
        }

        // Add the application data folder to the common application data folder.
        if (null != mProgramDataFolder) {

            if (null != mAppdata) {
                mProgramDataFolder = new File(mProgramDataFolder, mAppdata);
            } else {
                // If not found, use the default application data folder name.
                mProgramDataFolder = new File(mProgramDataFolder, APPLICATION_DATA);
            }
        }
    }

    /**
     * Sets the documents folder which will be the My Documents folder under the user home.
     * 
     * @see OS#getDocumentsFolder()
     */
    @Override
    public void setDocumentsFolder() {

        File userFolder = new File(getUserHome());
        try {
            File myFolder = new File(userFolder, MY_DOCUMENTS);
            if (!myFolder.exists()) // If does not exist create them
            {
                File myParentFolder = myFolder.getParentFile();
                if (!myParentFolder.exists()) // Checking the existence of parent
                                              // folder
                {
                    myParentFolder.mkdirs(); // If does not exist creates it
                }

                Files.createDirectory(myFolder.toPath());

            }
            mMyDocumentsFolder = myFolder;
        } catch (Throwable ex) {
            // Could not create the item...leave the folder unset.
        }

    }

    /**
     * Sets the auto run folder, which is the startup applications folder in Windows OS.
     */
    @Override
    public void setAutoRunFolder() {

        File userFolder = new File(getUserHome());
        try {
            File ovFolder = new File(userFolder, "Start Menu" + File.separatorChar + "Programs" + File.separatorChar
                    + "Startup");
            if (!ovFolder.exists()) // If does not exist create them
            {
                File ovParentFolder = ovFolder.getParentFile();
                if (!ovParentFolder.exists()) // Checking the existence of parent
                                              // folder
                {
                    ovParentFolder.mkdirs(); // If does not exist creates it
                }
                Files.createDirectory(ovFolder.toPath());
            }
            mAutoRunFolder = ovFolder;
        } catch (Throwable ex) {
            // Could not create the item...leave the folder unset.
        }

    }

    /**
     * Sets the Internet cache folder under the user home.
     * 
     * @see OS#getInternetCacheFolder()
     */
    @Override
    public void setInternetCacheFolder() {
        File userFolder = new File(getUserHome());
        try {
            File myFolder = new File(userFolder, INTERNET_CACHE);
            if (!myFolder.exists()) // If does not exist create them
            {
                File myParentFolder = myFolder.getParentFile();
                if (!myParentFolder.exists()) // Checking the existence of parent
                                              // folder
                {
                    myParentFolder.mkdirs(); // If does not exist creates it
                }
                Files.createDirectory(myFolder.toPath());
            }
            mInternetCacheFolder = myFolder;
        } catch (Throwable ex) {
            // Could not create the item...leave the folder unset.
        }

    }

    /**
     * Creates the folder if it does not already exist and grants Everyone full access to it.
     * 
     * @see OS#openFolderPermissions(String)
     */
    @Override
    public boolean openFolderPermissions(String folderPath) throws OSCommandException {

        boolean permissionSetCorrectly = false;
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (folder.exists()) {

            String commandResults = runCommand("cacls \"" + folder + "\"");

            // Attempt number 0, simply test if there is a valid grant to: everyone (f)
            permissionSetCorrectly = checkEveryonePermission(commandResults);

            if (!permissionSetCorrectly) {

                runCommand("cacls \"" + folder + "\" /e /t /p \"Everyone:F\"");

                // Validation normal test.
                commandResults = runCommand("cacls \"" + folder + "\"");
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
     * Checks the input results to verify that the Everyone permission is granted on the command.
     * 
     * @param commandResult
     *            the results of running the windows command
     * @return true if one of the known Everyone full access patterns is found.
     */
    protected static final boolean checkEveryonePermission(String commandResult) {
        boolean changed = false;
        commandResult = commandResult.toLowerCase();
        // Try to find (OI)(CI)F
        if ((commandResult.indexOf("everyone:(oi)(ci)(f)") != -1)
                || (commandResult.indexOf("everyone:(oi)(ci)f") != -1) || (commandResult.indexOf("everyone:f") != -1)) {
            changed = true;
        }
        return changed;
    }

    /**
     * Returns the disk serial number using Windows dir command.
     * 
     * @see OS#getDiskSerialNumber(String)
     */
    @Override
    public String getDiskSerialNumber(String drive) throws OSCommandException {

        String diskSerialNumber = null;

        StringTokenizer tokenizer = new StringTokenizer(runCommand("dir " + drive), "\n");

        while (tokenizer.hasMoreTokens()) {

            String line = tokenizer.nextToken().trim();
            if (line.length() >= 9) {
                // Get the last 9 characters (serial number length including '-')
                String diskSerialLine = line.substring(line.length() - 9);

                if (diskSerialLine.length() == 9 && diskSerialLine.substring(4, 5).equals("-")) {
                    diskSerialNumber = diskSerialLine;
                }
            }
        }

        return diskSerialNumber;
    }

    /**
     * Retrieves all the mac addresses for all the configured network cards.
     * 
     * @see OS#getAllMACAddresses()
     */
    @Override
    protected Set<String> getAllMACAddresses() throws OSCommandException {

        Set<String> macAddresses = new TreeSet<String>();

        StringTokenizer token = new StringTokenizer(getNetworkInformation(), "\n");

        while (token.hasMoreTokens()) {

            String line = token.nextToken().trim();

            // Check for ':' (MAC)
            int macAddressPosition = line.indexOf(':');

            if (macAddressPosition <= 0) {
                continue;
            }

            String macAddressCandidate = line.substring(macAddressPosition + 1).trim();

            // Check the MAC address length (17)
            if (macAddressCandidate.length() != 17) {
                continue;
            }

            // 01-23-45-67-89-ab
            if (!(macAddressCandidate.substring(2, 3).equals("-")) || !(macAddressCandidate.substring(5, 6).equals("-"))
                    || !(macAddressCandidate.substring(8, 9).equals("-"))
                    || !(macAddressCandidate.substring(11, 12).equals("-"))
                    || !(macAddressCandidate.substring(14, 15).equals("-"))) {
                continue;
            }

            macAddresses.add(macAddressCandidate);
        }

        return macAddresses;

    }

    /**
     * Returns the network information using Windows ipconfig /all
     * 
     * @see OS#getNetworkInformation()
     * @throws OSCommandException
     */
    @Override
    public String getNetworkInformation() throws OSCommandException {
        return runCommand("ipconfig /all");
    }

    /**
     * @see OS#getScreenBorderBounds()
     */
    @Override
    public Rectangle getScreenBorderBounds() {
        return new Rectangle(1, 1, 2, 30);
    }

    /**
     * @see OS#runCommandWithAdminLevel(String, boolean)
     */
    @Override
    public String runCommandWithAdminLevel(String cmd, boolean waitForExit) throws OSCommandException {
        return executeCommand("cmd /C " + cmd, waitForExit);
    }

    /**
     * Run a custom command for Windows OS.
     * 
     * @see OS#runCommand(String, boolean)
     */
    @Override
    public String runCommand(String cmd, boolean waitForExit) throws OSCommandException {
        return executeCommand("cmd /C " + cmd, waitForExit);
    }

    /**
     * Executes the given command line.
     * 
     * @param fullCommandString
     *            the full command to be executed.
     * @param waitForExit
     *            true if you need to grab the result from standard output and wait for process exit. Set false if you
     *            do not want any result, this means that all the operation must be done by the internal process (save
     *            profiles, delete a directory, etc)
     * @return the full standard output
     * @throws OSCommandException
     *             if exceptions occur.
     */
    protected String executeCommand(String fullCommandString, boolean waitForExit) throws OSCommandException {
        String output = "";
        StreamGobbler errorGobbler = null;
        StreamGobbler outputGobbler = null;
        try {
            Process execute = Runtime.getRuntime().exec(fullCommandString);

            errorGobbler = new StreamGobbler(execute.getErrorStream(), "ERROR");
            outputGobbler = new StreamGobbler(execute.getInputStream(), "OUTPUT");

            MTLTask errorTask = MTLTaskFactory.makeTask(errorGobbler, StreamGobbler.STREAM_GOBBLER_SIGNATURE);
            MTLTaskManager.addTask(errorTask);
            MTLTask outputTask = MTLTaskFactory.makeTask(outputGobbler, StreamGobbler.STREAM_GOBBLER_SIGNATURE);
            MTLTaskManager.addTask(outputTask);

            if (waitForExit) {
                int exitVal = execute.waitFor();
                // The gobblers may not have read the pipes to the end yet, so wait for them.
                errorTask.join();
                outputTask.join();

                if (exitVal != 0) {
                    String message = "Exit error.";
                    String errorMessage = errorGobbler.getOutput();
                    String outputMessage = outputGobbler.getOutput();
                    throw new OSCommandException(this, message, errorMessage, outputMessage);
                }

            }

            if (output.length() == 0) {
                output = outputGobbler.getOutput();
            }

            return output;

        } catch (Exception ex) {

            String errorGobblerString = null;
            if (errorGobbler != null) {
                errorGobblerString = errorGobbler.getOutput();
            }
            String outputGobblerString = null;
            if (outputGobbler != null) {
                outputGobblerString = outputGobbler.getOutput();
            }

            // Include the collected process output in the exception.
            throw new OSCommandException(this, ex, errorGobblerString, outputGobblerString);
        }
    }

    /**
     * @see OS#runExecutableWithAdminLevel(String[], boolean)
     */
    @Override
    public void runExecutableWithAdminLevel(String[] cmdAndArgs, boolean waitForExit) throws OSCommandException {
        runExecutable(cmdAndArgs, waitForExit);
    }

    /**
     * Runs an executable with its arguments.
     * 
     * @see OS#runExecutable(String[], boolean)
     */
    @Override
    public void runExecutable(String[] cmdAndArgs, boolean waitForExit) throws OSCommandException {
        String failureMessage = "Failed to Launch Executable " + cmdAndArgs[0];
        try {

            Process execute = Runtime.getRuntime().exec(cmdAndArgs);

            if (waitForExit) {
                int exitVal = execute.waitFor();

                if (exitVal != 0) {
                    throw new OSCommandException(this, failureMessage);
                }
            }
        } catch (Exception ex) {
            throw new OSCommandException(this, failureMessage);
        }
    }
}
