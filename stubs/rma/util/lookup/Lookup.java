/*
 * Stand-in for rma.util.lookup.Lookup of the outside rma utility library: finds the registered
 * implementations of a service type. The default lookup reads the class path's
 * META-INF/services registrations (java.util.ServiceLoader).
 */
package rma.util.lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public abstract class Lookup
{
	private static Lookup _default;

	/**
	 * The lookup over the services registered on the class path.
	 */
	public static synchronized Lookup getDefault()
	{
		if (_default == null)
		{
			_default = new Lookup()
			{
				@Override
				public <T> Collection<? extends T> lookupAll(Class<T> type)
				{
					List<T> found = new ArrayList<T>();
					Iterator<T> it = ServiceLoader.load(type, loader()).iterator();
					while (true)
					{
						try
						{
							if (!it.hasNext())
							{
								break;
							}
							found.add(it.next());
						}
						catch (ServiceConfigurationError e)
						{
							System.out.println("Lookup: " + e.getMessage());
						}
					}
					return found;
				}
			};
		}
		return _default;
	}

	static ClassLoader loader()
	{
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : Lookup.class.getClassLoader();
	}

	/**
	 * Every registered implementation of the type, in registration order.
	 */
	public abstract <T> Collection<? extends T> lookupAll(Class<T> type);

	/**
	 * The first registered implementation of the type, or null when there is none.
	 */
	public <T> T lookup(Class<T> type)
	{
		Collection<? extends T> all = lookupAll(type);
		return all.isEmpty() ? null : all.iterator().next();
	}
}
