/*
 * Stand-in for rma.util.lookup.Lookups of the outside rma utility library: lookups over
 * services registered under a named path. A service registered under path p for type T is a
 * class path resource META-INF/namedservices/p/T (T's full class name) listing implementation
 * class names, one a line ('#' starts a comment); each is made with its public no-argument
 * constructor.
 */
package rma.util.lookup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Lookups
{
	private Lookups()
	{
	}

	/**
	 * The lookup over the services registered under the path.
	 */
	public static Lookup forPath(final String path)
	{
		final String base = "META-INF/namedservices/" + trimSlashes(path) + "/";
		return new Lookup()
		{
			@Override
			public <T> Collection<? extends T> lookupAll(Class<T> type)
			{
				List<T> found = new ArrayList<T>();
				ClassLoader cl = Lookup.loader();
				for (String className : classNames(cl, base + type.getName()))
				{
					try
					{
						Class<?> c = Class.forName(className, true, cl);
						if (type.isAssignableFrom(c))
						{
							found.add(type.cast(c.getDeclaredConstructor().newInstance()));
						}
					}
					catch (ReflectiveOperationException | LinkageError e)
					{
						System.out.println("Lookups: cannot make " + className + ": " + e);
					}
				}
				return found;
			}
		};
	}

	private static String trimSlashes(String path)
	{
		String p = path == null ? "" : path;
		while (p.startsWith("/"))
		{
			p = p.substring(1);
		}
		while (p.endsWith("/"))
		{
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private static Set<String> classNames(ClassLoader cl, String resource)
	{
		Set<String> names = new LinkedHashSet<String>();
		try
		{
			Enumeration<URL> urls = cl.getResources(resource);
			while (urls.hasMoreElements())
			{
				URL url = urls.nextElement();
				try (BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)))
				{
					String line;
					while ((line = r.readLine()) != null)
					{
						int hash = line.indexOf('#');
						if (hash >= 0)
						{
							line = line.substring(0, hash);
						}
						line = line.trim();
						if (line.length() > 0)
						{
							names.add(line);
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Lookups: cannot read " + resource + ": " + e);
		}
		return names;
	}
}
