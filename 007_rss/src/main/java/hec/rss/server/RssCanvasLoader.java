/*
 * Builds constructors for the one class name hec.properties.HECRSSCanvasProperties with a single
 * String parameter, through the inherited buildConstructors.
 */
package hec.rss.server;

public class RssCanvasLoader extends hec.server.ConstructorBuilder
{

	public RssCanvasLoader()
	{
		super();
		System.out.println("Creating New RSS Canvas class");
		classNames = new String[1];
		classNames[0] = "hec.properties.HECRSSCanvasProperties";
		super.buildConstructors(this.classNames, paramTypes);
	}
	
	private Class[] paramTypes = {new String().getClass()};
	private String[] classNames;
}
