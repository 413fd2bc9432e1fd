/*
 * Reads string values from the Windows registry by reflectively calling private methods of the
 * class behind Preferences.userRoot(). Each lookup opens a key, queries one value and closes the
 * handle. Any failure is swallowed and leaves the result null.
 */
package com.pellarix.os.microsoft;

import java.lang.reflect.Method;
import java.util.prefs.Preferences;

public class WindowsRegistry
{
	private static final int KEY_READ = 0x20019;
	private static final Preferences USER_ROOT = Preferences.userRoot();
    private static final Preferences SYSTEM_ROOT = Preferences.systemRoot();

	/**
	 * Looked up once in the constructor and made accessible; getDeclaredMethod throws
	 * NoSuchMethodException when the preferences class lacks them.
	 */
	final Method mOpenKey;
	final Method mCloseKey;
	final Method mWinRegQueryValue;

	public WindowsRegistry() throws SecurityException, NoSuchMethodException
	{
		Class clz = USER_ROOT.getClass();
		mOpenKey = clz.getDeclaredMethod("openKey", new Class[]
			{	byte[].class, int.class, int.class});
		mOpenKey.setAccessible(true);

		mCloseKey = clz.getDeclaredMethod("closeKey", new Class[]
			{	int.class});

		mCloseKey.setAccessible(true);

		mWinRegQueryValue = clz.getDeclaredMethod(
			"WindowsRegQueryValueEx", new Class[]
			{	int.class, byte[].class});

		mWinRegQueryValue.setAccessible(true);

	}

	public String getUserValue(String path, String key)
	{
		String vals = null;
		try
		{
			Integer handle = (Integer) mOpenKey.invoke(USER_ROOT, new Object[]
				{	toCstr(path), new Integer(KEY_READ), new Integer(KEY_READ)});

			byte[] valb = (byte[]) mWinRegQueryValue.invoke(USER_ROOT,
				new Object[]
					{	handle, toCstr(key)});
			vals = (valb != null ? new String(valb).trim() : null);
			mCloseKey.invoke(Preferences.userRoot(),new Object[]{handle});
		}
		catch (Exception ex)
		{
			// Ignore, return whatever value was read.
		}
		return vals;
	}

	public String getSystemValue(String path, String key)
	{
		String vals = null;
		try
		{
			Integer handle = (Integer) mOpenKey.invoke(SYSTEM_ROOT, new Object[]
				{	toCstr(path), new Integer(KEY_READ), new Integer(KEY_READ)});

			byte[] valb = (byte[]) mWinRegQueryValue.invoke(SYSTEM_ROOT,
				new Object[]
					{	handle, toCstr(key)});
			// new String decodes with the platform default charset, and trim removes every leading
			// or trailing char up to U+0020, NUL included.
			vals = (valb != null ? new String(valb).trim() : null);
			mCloseKey.invoke(Preferences.userRoot(),new Object[]{handle});
		}
		catch (Exception ex)
		{
			// Ignore, return whatever value was read.
		}
		return vals;
	}

	/**
	 * Builds a NUL-terminated byte array from the low 8 bits of each char; "Run" gives four bytes,
	 * the last one 0.
	 */
	private static byte[] toCstr(String str)
	{
		byte[] result = new byte[str.length() + 1];
		for (int i = 0; i < str.length(); i++)
		{
			result[i] = (byte) str.charAt(i);
		}
		result[str.length()] = 0;
		return result;
	}
}
