/*
 * Stand-in for the hec library's hec.properties.HECProperties: a program's settings file of
 * "key=value" lines, with defaults from createProperties. A relative file name is taken in the
 * settings directory: the system property "hec.properties.dir", else ".hec" in the user's home.
 */
package hec.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class HECProperties
{
	protected Properties properties = new Properties();
	private final String _fileName;
	private boolean _loaded;

	public HECProperties(String fileName)
	{
		_fileName = fileName;
	}

	/**
	 * The file of a name, relative names taken in the settings directory.
	 */
	protected static File settingsFile(String fileName)
	{
		File f = new File(fileName);
		if (f.isAbsolute())
		{
			return f;
		}
		String dir = System.getProperty("hec.properties.dir");
		if (dir == null || dir.length() == 0)
		{
			dir = System.getProperty("user.home", ".") + File.separator + ".hec";
		}
		return new File(dir, fileName);
	}

	public File getFile()
	{
		return settingsFile(_fileName);
	}

	/**
	 * The defaults, put into p before the file is read; none here.
	 */
	public Properties createProperties(Properties p)
	{
		return p;
	}

	/**
	 * Reads the defaults and then the file (when it exists).
	 * @return true when the file was read or does not exist yet
	 */
	public boolean loadProperties()
	{
		Properties p = createProperties(new Properties());
		File f = getFile();
		if (f.exists())
		{
			InputStream in = null;
			try
			{
				in = new FileInputStream(f);
				p.load(in);
			}
			catch (IOException ex)
			{
				System.err.println("Cannot read " + f + ": " + ex.getMessage());
				return false;
			}
			finally
			{
				close(in);
			}
		}
		properties = p;
		_loaded = true;
		return true;
	}

	/**
	 * Writes the settings to the file.
	 * @return true when written
	 */
	public boolean saveProperties()
	{
		File f = getFile();
		File dir = f.getParentFile();
		if (dir != null && !dir.exists())
		{
			dir.mkdirs();
		}
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(f);
			properties.store(out, null);
			return true;
		}
		catch (IOException ex)
		{
			System.err.println("Cannot write " + f + ": " + ex.getMessage());
			return false;
		}
		finally
		{
			close(out);
		}
	}

	private static void close(java.io.Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException ex)
			{
			}
		}
	}

	private void ensureLoaded()
	{
		if (!_loaded)
		{
			loadProperties();
		}
	}

	public String getProp(String key)
	{
		ensureLoaded();
		return properties.getProperty(key);
	}

	public String getProp(String key, String defaultValue)
	{
		ensureLoaded();
		return properties.getProperty(key, defaultValue);
	}

	public void setProp(String key, String value)
	{
		ensureLoaded();
		if (value == null)
		{
			properties.remove(key);
		}
		else
		{
			properties.setProperty(key, value);
		}
	}

	/**
	 * Removes every setting (until the file is read again).
	 */
	public void clearProperties()
	{
		properties = new Properties();
		_loaded = true;
	}
}
