package com.pellarix.os.exception;

import com.pellarix.os.OS;

/**
 * The OSPathNotFoundException.
 * Thrown when an execution, such as an executable or file, is not found on the local system.
 */
public class OSPathNotFoundException extends OSException 
{
	private String mPathName = null;
	/**
	 * Create a new OSPathNotFoundException.
	 * @param pOS
	 * @param pPathName
	 */
	public OSPathNotFoundException(OS pOS, String pPathName)
	{
		this(pOS, pPathName, null);
	}
	/**
	 * Create a new OSPathNotFoundException with an underlying Exception that caused this Exception to be thrown.
	 * @param pOS
	 * @param pPathName
	 * @param pException
	 */
	public OSPathNotFoundException(OS pOS, String pPathName, Exception pException)
	{
		// The header holds the OS name and version; the path is kept separately and shown ahead of
		// the OS block.
		super(pOS.getName() + " [" + pOS.getVersion() + "]", pException);
		mPathName = pPathName;
	}
	/**
	 * Get Exception Message with the path that was not found and the platform.
	 */
	public String getExceptionMessage()
	{
		// A null path prints as "null".
		String message = "OSPathNotFound\n[Path: " + mPathName + "]";
		return super.getExceptionMessage(message);
	}
}
