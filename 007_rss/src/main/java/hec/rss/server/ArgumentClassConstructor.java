/*
 * Resolves each argument type name to a Class with Class.forName, prints the signature as it goes,
 * and hands the one class name and those types to the inherited buildConstructors.
 */
package hec.rss.server;

import java.util.Vector;

/**
 *  This class builds a constructor from a class name and its argument type names
 */
public class ArgumentClassConstructor extends hec.server.ConstructorBuilder
{
	public ArgumentClassConstructor()
	{
		super();
	}
	public ArgumentClassConstructor(String className, Vector argumentTypeList)
	{
		String [] names = new String[1];
		names[0] = className;
		System.out.print("creating new class: " + names[0] + "(");

		Class[] types = new Class[argumentTypeList.size()];
		for(int i = 0; i < argumentTypeList.size(); i++)
		{
			try
			{
				types[i] = Class.forName((String)argumentTypeList.elementAt(i));
			}
			catch (ClassNotFoundException e)
			{
				System.out.println("\nError, invalid argument type: " + e.toString());
				// An unknown type name ends the loop, so that slot and every later one in types
				// stay null when passed on.
				break;
			}
			System.out.print(types[i] + ",");
		}
		System.out.println(")");

		super.buildConstructors(names, types);
	}
}
