/*
 * Stand-in for rma.util.JarVersion of the outside rma utility library: the versions and dates
 * of the jars on this program's class path, for comparison with a server's.
 */
package rma.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class JarVersion
{
	/** System property that, when set, turns the jar comparison off. */
	public static final String NO_JAR_CHECK_PROP = "rma.noJarCheck";

	private Hashtable<String, JarInfo> _jars;

	/**
	 * @param readNow True to read the class path's jars now rather than on first use.
	 */
	public JarVersion(boolean readNow)
	{
		if (readNow)
		{
			_jars = readJars();
		}
	}

	/**
	 * The jars on the class path by file name.
	 */
	public synchronized Hashtable getJarsList()
	{
		if (_jars == null)
		{
			_jars = readJars();
		}
		return _jars;
	}

	private static Hashtable<String, JarInfo> readJars()
	{
		Hashtable<String, JarInfo> jars = new Hashtable<String, JarInfo>();
		String cp = System.getProperty("java.class.path", "");
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String entry : cp.split(File.pathSeparator))
		{
			if (!entry.toLowerCase().endsWith(".jar"))
			{
				continue;
			}
			File f = new File(entry);
			if (!f.isFile())
			{
				continue;
			}
			String version = null;
			try (JarFile jf = new JarFile(f))
			{
				Manifest m = jf.getManifest();
				if (m != null)
				{
					version = m.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
				}
			}
			catch (IOException e)
			{
				System.out.println("JarVersion: cannot read " + entry + " " + e);
			}
			String date = fmt.format(new Date(f.lastModified()));
			jars.put(f.getName(), new JarInfo(f.getName(), version, date));
		}
		return jars;
	}
}
