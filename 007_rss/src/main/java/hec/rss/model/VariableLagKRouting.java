/*
 * Routing subclass adding only constructors that pass through to Routing.
 */
package hec.rss.model;

public class VariableLagKRouting extends Routing
{
	public VariableLagKRouting()
	{
		super();
	}
	public VariableLagKRouting(Element element)
	{
		super(element);
	}
}
