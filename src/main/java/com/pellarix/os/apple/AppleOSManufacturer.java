/*
 * Picks the platform from the os.name and os.version system properties, returning a MacOSX only
 * when the name starts with "Mac OS" and the major version is 10 or more; otherwise null.
 */
package com.pellarix.os.apple;

import com.pellarix.os.OS;
import com.pellarix.os.OSManufacturer;
import com.pellarix.os.OSVersion;

public class AppleOSManufacturer implements OSManufacturer 
{
	public static final String MAC_X = "Mac OS X";
	private static final String MAC = "Mac OS";
	public AppleOSManufacturer()
	{
	}
	public OS getCurrentOS()
	{
		MacOSX foundOS = null;
		String osName = System.getProperty("os.name");
		if(osName.startsWith(MAC))
		{
			OSVersion osVersion =
					new OSVersion(System.getProperty("os.version"));
			if(osVersion.getMajor() >= 10)
			{
				foundOS = new MacOSX(translateName(osName), osVersion);
			}
		}
		return foundOS;
	}
	/**
	 * Any name containing "Mac OS X" becomes exactly that, e.g. "Mac OS X Server" gives "Mac OS
	 * X"; other names pass through unchanged.
	 */
	private String translateName(String javaOSName)
	{
		if(javaOSName.indexOf(MAC_X) != -1)
		{
			javaOSName = MAC_X;
		}
		return javaOSName;
	}
}
