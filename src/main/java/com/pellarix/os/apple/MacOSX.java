/*
 * Supplies the OS platform hooks: finding folders under the user home or shared locations, and
 * running commands through cmd, whose text output is scanned for disk serials and MAC addresses.
 * The set*Folder methods each fill one inherited field and swallow errors, so a failed lookup
 * leaves that field unset or as it was. runCommand starts the process, drains stderr and stdout on
 * two MTLTaskManager tasks, and optionally waits for the exit code before returning the captured
 * stdout.
 */
package com.pellarix.os.apple;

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

public class MacOSX extends OS
{
	protected final static String ALL_USERS = "All Users";
	protected final static String APPLICATION_DATA = "Application Data";
	protected final static String MY_DOCUMENTS = "Documents";
	protected final static String INTERNET_CACHE = "Local Settings\\Temporary Internet Files";
	public MacOSX(String javaOSName, OSVersion version)
	{
		super(javaOSName, version, "");
	}

	/**
	 * Null when the allusers.dir property is not set.
	 */
	public final static String getAllUsersHome()
	{
		return System.getProperty("allusers.dir");
	}
	public void setProgramDataFolder()
	{
		// Resetting first makes each call resolve afresh instead of keeping an earlier result.
		mProgramDataFolder = null;
		if(mProgramDataFolder == null)
		{
			String allUsersDir = getAllUsersHome();
			// An empty property counts as unset and falls through to the next source.
			if(allUsersDir != null && allUsersDir.length() > 0)
			{
				mProgramDataFolder = new File(allUsersDir);
			}
		}
		if(mProgramDataFolder == null)
		{
			BufferedReader commandResult = null;
			InputStreamReader isr = null;
			try
			{
				// Second source: list the environment with "set" and look for ALLUSERSPROFILE.
				Process p = Runtime.getRuntime().exec("cmd.exe /c set");
				isr = new InputStreamReader(p.getInputStream());
				commandResult = new BufferedReader(isr);
				String line = null;
				while((line = commandResult.readLine()) != null)
				{
					if(line.startsWith("ALLUSERSPROFILE="))
					{
						// Takes everything after the first '=', e.g. "ALLUSERSPROFILE=/shared"
						// gives "/shared".
						File file = new File(line.substring(line.indexOf('=') + 1));
						if(file.exists())
						{
							mProgramDataFolder = file;
						}
						// Stops at the first match even when its folder does not exist, leaving
						// the field null for the third source.
						break;
					}
				}
			}
			catch(Exception ex)
			{
			}
			// Closed outside the try so the readers are released whether reading succeeded or
			// threw.
			if(commandResult != null)
			{
				try
				{
					commandResult.close();
				}
				catch(Exception ex)
				{
				}
			}
			if(isr != null)
			{
				try
				{
					isr.close();
				}
				catch(Exception ex)
				{
				}
			}
		}
		if(mProgramDataFolder == null)
		{
			// Third source: an "All Users" folder beside the home folder, e.g. /Users/me gives
			// /Users/All Users.
			File userHome = new File(getUserHome());
			File allUsersFile = new File(userHome.getParentFile(), ALL_USERS);
			if(allUsersFile.exists())
			{
				mProgramDataFolder = allUsersFile;
			}
		}
		// Whichever source won, the stored folder is its "Application Data" child, which is
		// neither checked nor created here.
		if(mProgramDataFolder != null)
		{
			mProgramDataFolder = new File(mProgramDataFolder, APPLICATION_DATA);
		}
	}
	public void setDocumentsFolder()
	{
		File userFolder = new File(getUserHome());
		try
		{
			File myFolder = new File(userFolder, MY_DOCUMENTS);
			if(!myFolder.exists())
			{
				File myParentFolder = myFolder.getParentFile();
				if(!myParentFolder.exists())
				{
					// The parent must exist before createDirectory, which does not create
					// intermediate folders.
					myParentFolder.mkdirs();
				}
				Files.createDirectory(myFolder.toPath());
			}
			// Reached only when the folder already existed or was just created; any failure keeps
			// the previous value.
			mMyDocumentsFolder = myFolder; 
		}
		catch(Throwable ex)
		{
			// May get here in a user profile that doesn't have a correct getUserHome()
			// eg. A Service that is running as a user who doesn't have an home folder.
		}
	}
	public void setAutoRunFolder()
	{
		File userFolder = new File(getUserHome());
		try
		{
			// Built with the platform separator, e.g. home/Start Menu/Programs/Startup; its parent
			// is home/Start Menu/Programs.
			File ovFolder = new File(userFolder, "Start Menu" + File.separatorChar + "Programs" + File.separatorChar + "Startup");
			if(!ovFolder.exists())
			{
				File ovParentFolder = ovFolder.getParentFile();
				if(!ovParentFolder.exists())
				{
					ovParentFolder.mkdirs();
				}
				Files.createDirectory(ovFolder.toPath());
			}
			mAutoRunFolder = ovFolder;
		}
		catch(Throwable ex)
		{
			// May get here in a user profile that doesn't have a correct getUserHome()
			// eg. A Service that is running as a user who doesn't have an home folder.
		}
	}
	public void setInternetCacheFolder()
	{
		File userFolder = new File(getUserHome());
		try
		{
			File myFolder = new File(userFolder, INTERNET_CACHE);
			if(!myFolder.exists())
			{
				File myParentFolder = myFolder.getParentFile();
				if(!myParentFolder.exists())
				{
					myParentFolder.mkdirs();
				}
				Files.createDirectory(myFolder.toPath());
			}
			mInternetCacheFolder = myFolder; 
		}
		catch(Throwable ex)
		{
			// May get here in a user profile that doesn't have a correct getUserHome()
			// eg. A Service that is running as a user who doesn't have an home folder.
		}
	}
	public boolean openFolderPermissions(String pFolderPath) throws OSCommandException
	{
		boolean changed = false;
		File folder = new File(pFolderPath);
		if(!folder.exists())
		{
			// The mkdirs result is not checked; the command below still runs on the path.
			folder.mkdirs();
		}
		changed = true;
		// The path is quoted so spaces survive; /e edits the existing list, /t recurses into
		// subfolders, /p sets Everyone to full control. The method returns true unless the command
		// throws.
		runCommand(
			"cacls \"" + folder + "\" /e /t /p \"Everyone:F\"");
		return changed;
	}

	public String getDiskSerialNumber(String pDrive) throws OSCommandException
	{
		String diskSerialNumber = null;
		// Every line of the listing is checked and no loop exits early, so the last matching line
		// wins; null if none match.
		StringTokenizer tokenizer = new StringTokenizer(runCommand("dir " + pDrive), "\n");
		while(tokenizer.hasMoreTokens())
		{
			String diskSerialLine = tokenizer.nextToken().trim();
			if(diskSerialLine.length() >= 9)
			{
				// Keeps the last nine characters, e.g. "Volume Serial Number is 36BF-85E7" gives
				// "36BF-85E7"; only the dash at index 4 is tested, not the hex digits.
				diskSerialLine = diskSerialLine.substring(diskSerialLine.length() - 9);
				// A valid SerialNumber is 8 hex digits with a dash in the middle eg. 36BF-85E7
				if(diskSerialLine.length() == 9 && diskSerialLine.substring(4, 5).equals("-"))
				{
					diskSerialNumber = diskSerialLine;
				}
			}
		}
		return diskSerialNumber;
	}
	protected Set<String> getAllMACAddresses() throws OSCommandException
	{
		Set<String> macAddresses = new TreeSet<String>();
		StringTokenizer token = new StringTokenizer(getNetworkInformation(), "\n");
		while(token.hasMoreTokens())
		{
			String line = token.nextToken().trim();
			int macAddressPosition = line.indexOf(':');
			// Lines without a colon, or starting with one, cannot hold a labelled address.
			if(macAddressPosition <= 0)
			{
				continue;
			}
			String macAddressCandidate = line.substring(macAddressPosition + 1).trim();
			// Accepts 17 characters with dashes every third position, e.g. ": 00-1A-2B-3C-4D-5E";
			// the TreeSet drops duplicates and sorts the results.
			if(macAddressCandidate.length() == 17 && 
					macAddressCandidate.substring(2, 3).equals("-") &&
					macAddressCandidate.substring(5, 6).equals("-") &&
					macAddressCandidate.substring(8, 9).equals("-") &&
					macAddressCandidate.substring(11, 12).equals("-") &&
					macAddressCandidate.substring(14, 15).equals("-"))
			{
				macAddresses.add(macAddressCandidate);
			}
		}
		return macAddresses;
	}
	public String getNetworkInformation() throws OSCommandException
	{
		return runCommand("ipconfig /all");
	}
	public Rectangle getScreenBorderBounds()
	{
		// A fixed rectangle from constants; nothing here measures the screen.
		return new Rectangle(1, 1, 2, 30);
	}

	public String runCommand(String pCommandString, boolean waitWhilstRunning)
			throws OSCommandException
	{
		String output = "";
		StreamGobbler errorGobbler = null;
		StreamGobbler outputGobbler = null;
		try
		{
			String command = "cmd /C " + pCommandString;
			Process execute = Runtime.getRuntime()
					.exec(command);
			// Both pipes are drained at once so a child that writes more than a pipe buffer holds
			// does not stall waiting for a reader.
			errorGobbler = new StreamGobbler(execute.getErrorStream(), "ERROR");
			outputGobbler = new StreamGobbler(execute.getInputStream(), "OUTPUT");
			MTLTask errorTask = MTLTaskFactory.makeTask(errorGobbler, StreamGobbler.STREAM_GOBBLER_SIGNATURE);
			MTLTaskManager.addTask(errorTask);
			MTLTask outputTask = MTLTaskFactory.makeTask(outputGobbler, StreamGobbler.STREAM_GOBBLER_SIGNATURE);
			MTLTaskManager.addTask(outputTask);
			// Without waiting, the result is whatever stdout the gobbler has collected so far,
			// possibly empty.
			if(waitWhilstRunning)
			{
				int exitVal = execute.waitFor();
				// The gobblers may not have read the pipes to the end yet, so wait for them.
				errorTask.join();
				outputTask.join();
				if(exitVal != 0)
				{
					// This exception is itself caught below and wrapped as the cause of a new
					// OSCommandException carrying the same stream text.
					String message = "Exit error.";
					String errorMessage = errorGobbler.getOutput();
					String outputMessage = outputGobbler.getOutput();
					throw new OSCommandException(this, message, errorMessage, outputMessage);
				}
			}
			output = outputGobbler.getOutput();
		}
		catch(Exception ex)
		{
			// Stream text stays null when the failure came before the gobblers were made.
			String errorGobblerString = null;
			if(errorGobbler != null)
			{
				errorGobblerString = errorGobbler.getOutput();
			}
			String outputGobblerString = null;
			if(outputGobbler != null)
			{
				outputGobblerString = outputGobbler.getOutput();
			}
			throw new OSCommandException(this, ex, errorGobblerString, outputGobblerString);
		}
		return output;
	}
	public String runCommandWithAdminLevel(String pCommandString, boolean waitWhilstRunning)
			throws OSCommandException
	{
		// Runs with the same rights as the plain call.
		return runCommand(pCommandString, waitWhilstRunning);
	}
	public void runExecutable(String[] pCmdAndOptions, boolean waitWhilstRunning)
			throws OSCommandException
	{
		// An empty array throws here, outside the try, so that error is not wrapped.
		String failureMessage = "Failed to Launch Executable " + pCmdAndOptions[0];
		try
		{
			// The array form passes each argument separately, with no shell involved.
			Process execute = Runtime.getRuntime().exec(pCmdAndOptions);
			if(waitWhilstRunning)
			{
				int exitVal = execute.waitFor();
				if(exitVal != 0)
				{
					throw new OSCommandException(this, failureMessage);
				}
			}
		}
		catch(Exception ex)
		{
			// Every failure, including the non-zero exit thrown above, ends as this message-only
			// exception without the cause.
			throw new OSCommandException(this, failureMessage);
		}
	}
	public void runExecutableWithAdminLevel(String[] pCmdAndOptions, boolean waitWhilstRunning)
			throws OSCommandException
	{
		runExecutable(pCmdAndOptions, waitWhilstRunning);
	}
	protected void setLocalDownloadFolder()
	{
		// If allusers.dir is unset, the folder stays unset.
		if(getAllUsersHome() != null)
		{
			// Uses the shared folder itself, unlike setProgramDataFolder, which appends
			// "Application Data".
			mLocalDownloadFolder = new File(getAllUsersHome());
		}
	}
}
