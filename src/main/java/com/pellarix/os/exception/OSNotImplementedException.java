package com.pellarix.os.exception;

/**
 * The OSNotImplementedException.
 * Thrown when no manufacturer knows the running platform.
 */
public class OSNotImplementedException extends OSException 
{
	/**
	 * Create a new OSNotImplementedException for the platform named by os.name and os.version.
	 */
	public OSNotImplementedException()
	{
		super(System.getProperty("os.name") + " [" + System.getProperty("os.version") + "]");
	}
	/**
	 * Get Exception Message with the platform.
	 */
	public String getExceptionMessage()
	{
		return super.getExceptionMessage("OSNotImplemented");
	}
}
