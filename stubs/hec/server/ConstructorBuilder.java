/*
 * Stand-in for the client/server framework's constructor builder: looks up, by class name, the
 * constructors a server later uses to make objects of classes it only knows by name.
 */
package hec.server;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

public class ConstructorBuilder
{
	/**
	 * The constructors found, by class name.
	 */
	protected Hashtable<String, Constructor> _constructors = new Hashtable<>();

	public ConstructorBuilder()
	{
	}

	/**
	 * Looks up, for each class named, the public constructor taking parameters of the types
	 * given. Null names are skipped; a class or constructor that is not there is reported and
	 * skipped.
	 */
	protected void buildConstructors(String[] classNames, Class[] paramTypes)
	{
		if (classNames == null)
		{
			return;
		}
		for (String className : classNames)
		{
			if (className == null)
			{
				continue;
			}
			try
			{
				_constructors.put(className, Class.forName(className).getConstructor(paramTypes));
			}
			catch (ClassNotFoundException e)
			{
				System.out.println("ConstructorBuilder: no class " + className);
			}
			catch (NoSuchMethodException e)
			{
				System.out.println("ConstructorBuilder: no fitting constructor of " + className);
			}
		}
	}
}
