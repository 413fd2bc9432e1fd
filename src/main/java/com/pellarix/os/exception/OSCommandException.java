package com.pellarix.os.exception;

import com.pellarix.os.OS;

/**
 * The OSCommand Exception. Wraps a Command's error and output streams.
 */
public class OSCommandException extends OSException
{
	private String mErrorStream = null;
	private String mOutputStream = null;
	/**
	 * Create a new OSCommandException.
	 * @param pOS
	 * @param pMessage
	 */
	public OSCommandException(OS pOS, String pMessage)
	{
		// Only the OS name and version are stored as the message; pMessage is not kept.
		super(pOS.getName() + " [" + pOS.getVersion() + "]");
	}
	/**
	 * Create a new OSCommandException with ErrorStream and OutputStream messages.
	 * @param pOS
	 * @param pMessage
	 * @param pErrorStream
	 * @param pOutputStream
	 */
	public OSCommandException(OS pOS, String pMessage, String pErrorStream, String pOutputStream)
	{
		super(pOS.getName() + " [" + pOS.getVersion() + "]");
		mErrorStream = pErrorStream;
		mOutputStream = pOutputStream;
	}
	/**
	 * Create a new OSCommandException with an underlying Exception that caused this Exception to be thrown.
	 * @param pOS
	 * @param pException
	 * @param pErrorStream
	 * @param pOutputStream
	 */
	public OSCommandException(OS pOS, Exception pException, String pErrorStream, String pOutputStream)
	{
		// This form stores the OS name without the version and chains the cause for the message.
		super(pOS.getName(), pException);
		mErrorStream = pErrorStream;
		mOutputStream = pOutputStream;
	}
	/**
	 * Get Exception Message.
	 */
	public String getExceptionMessage()
	{
		String message = "OSCommandException";
		// Each stream section is added only when it is non-null, so a missing stream leaves no
		// empty brackets.
		if(mErrorStream != null)
		{
			message += "\n[ErrorStream: " + mErrorStream + "]";
		}
		if(mOutputStream != null)
		{
			message += "\n[OutputStream: " + mOutputStream + "]";
		}
		return super.getExceptionMessage(message);
	}
}
