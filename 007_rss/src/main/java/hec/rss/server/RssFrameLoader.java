/*
 * Builds constructors taking two String parameters for the reach and run-file edit frame class
 * names through the inherited buildConstructors.
 */
package hec.rss.server;

public class RssFrameLoader extends hec.server.ConstructorBuilder
{

	public RssFrameLoader()
	{
		super();
		System.out.println("Creating New RSS Frame class");
		classNames = new String[3];
		classNames[1] = "hec.rss.rssReachEditFrame";
		classNames[2] = "hec.rss.rssRunFileEditFrame";
		super.buildConstructors(this.classNames, paramTypes);
	}
	
	/**
	 * Initialized after super() and before the constructor body, so it is ready for
	 * buildConstructors.
	 */
	private Class[] paramTypes = {new String().getClass(), new String().getClass()};
	private String[] classNames;
}
