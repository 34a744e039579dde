/*
 * The File constructor builds constructors for hec.rss.data.rssData with a single String
 * parameter; the file argument itself is not read.
 */
package hec.rss.server;

import java.io.File;

/**
 * This class builds constructors for the Rss Data class
 */
public class RssDataLoader extends hec.server.ConstructorBuilder
{
	public RssDataLoader()
	{
		super();
	}
	
	public RssDataLoader(File propFile)
	{
		super();
		System.out.println("Creating New RSS data class");
		classNames = new String[1];
		classNames[0] = "hec.rss.data.rssData";
		super.buildConstructors(this.classNames, paramTypes);
	}
	
	/**
	 * Field initializers run after super() and before the constructor body, so paramTypes is set
	 * when buildConstructors uses it.
	 */
	private Class[] paramTypes = {new String().getClass()};
	private String[] classNames;
}
