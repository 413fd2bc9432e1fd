package com.pellarix.os.exception;

import java.lang.reflect.InvocationTargetException;

/**
 * The abstract OS Exception from which all OS Exceptions are derived.
 * Allows for a chaining of Exceptions which can initiate the creation of a lower level Exception that eventually
 * manifests in an Exception.
 */
public abstract class OSException extends Exception 
{
	private Exception mException = null;
	/**
	 * Create a new OSException.
	 * @param pMessage
	 */
	public OSException(String pMessage)
	{
		this(pMessage, null);
	}
	/**
	 * Create a new OSException with an underlying Exception chaining that created it.
	 * @param pMessage
	 * @param pException
	 */
	public OSException(String pMessage, Exception pException)
	{
		super(pMessage);
		mException = pException;
	}
	/**
	 * Get Exception Message.
	 */
	abstract public String getExceptionMessage();
	/**
	 * Get Exception Message.
	 */
	public String getMessage()
	{
		// Routing getMessage through the subclass formatter means every message starts with the
		// subclass's own text, followed by the OS block.
		return getExceptionMessage();
	}
	protected String getExceptionMessage(String pMessage)
	{
		StringBuffer messageSB = new StringBuffer("\n[OS: ");
		messageSB.append(super.getMessage());
		if(mException != null)
		{
			// For reflection wrappers, the target exception and its full stack are written, one
			// indented frame per line, instead of the wrapper's own message.
			if(mException instanceof InvocationTargetException)
			{
				messageSB.append("]\n[TargetException: ");
				messageSB.append(((InvocationTargetException)mException).getTargetException());
				StackTraceElement[] elements = ((InvocationTargetException)mException).getTargetException().getStackTrace();
				if(elements.length > 0)
				{
					for(int i = 0;i < elements.length;i++)
					{
						messageSB.append("\n                  ");
						messageSB.append(elements[i]);
					}
					messageSB.append('\n');
				}
			}
			else
			{
				messageSB.append("]\n[Exception: ");
				messageSB.append(mException.getMessage());
			}
		}
		messageSB.append(']');
		// The result is the subclass text, then "\n[OS: " with the stored header, an optional
		// cause section, and a closing "]".
		return pMessage + messageSB;
	}
}
