/*
 * Maps four location codes to directories and opens files in them. getDirectoryForLocation builds
 * the path from system properties and the application home each time it is called. The readers and
 * the writer create a File in that directory. The name-only reader searches the user's directory,
 * then the program's directory, then the name as a path on its own. Every failure is printed and
 * returned as null, so callers must check for null and close what they get.
 */
package hec.model;

import hec.lang.ApplicationProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The files of the user's and the program's preferences. Locations: 0 the user's preference
 * directory, 1 the program's configuration directory, 2 the program's directory (shared by
 * all users), 3 the user's own directory of the program's files.
 */
public class PreferencesManager
{
	public static final int USER_PREFERENCES = 0;
	public static final int CONFIGURATION = 1;
	public static final int APPLICATION = 2;
	public static final int USER = 3;

	/**
	 * Has only static members, so it is never instantiated.
	 */
	private PreferencesManager()
	{
	}

	/**
	 * @return the directory of the location
	 */
	public static String getDirectoryForLocation(int location)
	{
		String userDir = System.getProperty("user.home") + File.separator + ".hec";
		String appHome = ApplicationProperties.getAppHome();
		// With no application home, the configuration and program locations fall back to the
		// working directory.
		if (appHome == null)
		{
			appHome = System.getProperty("user.dir");
		}
		switch (location)
		{
			case CONFIGURATION:
				return appHome + File.separator + "config";
			case APPLICATION:
				return appHome;
			case USER:
				return userDir;
			// USER_PREFERENCES and any unknown code both land here; for example, code 7 also gives
			// the preferences directory.
			default:
				return userDir + File.separator + "preferences";
		}
	}

	/**
	 * @return a reader of the file in the location, null when there is no such file
	 */
	public static BufferedReader getBufferedReader(int location, String fileName)
	{
		File f = new File(getDirectoryForLocation(location), fileName);
		// A missing file, or a name that is a directory, gives null without printing anything.
		if (!f.isFile())
		{
			return null;
		}
		try
		{
			return new BufferedReader(new FileReader(f));
		}
		catch (IOException e)
		{
			System.out.println("PreferencesManager: cannot read " + f + ": " + e);
			return null;
		}
	}

	/**
	 * @return a reader of the file: the user's own, else the program's; null when neither
	 * has it
	 */
	public static BufferedReader getBufferedReader(String fileName)
	{
		BufferedReader br = getBufferedReader(USER, fileName);
		if (br == null)
		{
			br = getBufferedReader(APPLICATION, fileName);
		}
		// The name is finally tried as a path on its own, relative to the working directory or
		// absolute; the preferences and configuration locations are not searched.
		if (br == null && new File(fileName).isFile())
		{
			try
			{
				br = new BufferedReader(new FileReader(fileName));
			}
			catch (IOException e)
			{
				System.out.println("PreferencesManager: cannot read " + fileName + ": " + e);
			}
		}
		return br;
	}

	/**
	 * @return a writer of the file in the location (made with its directory when missing);
	 * null when it cannot be written
	 */
	public static BufferedWriter getBufferedWriter(int location, String fileName)
	{
		File f = new File(getDirectoryForLocation(location), fileName);
		File dir = f.getParentFile();
		// Missing directories are created at every level; if that fails, null is returned.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs())
		{
			return null;
		}
		try
		{
			// FileWriter replaces the contents of an existing file.
			return new BufferedWriter(new FileWriter(f));
		}
		catch (IOException e)
		{
			System.out.println("PreferencesManager: cannot write " + f + ": " + e);
			return null;
		}
	}
}
