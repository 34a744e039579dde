/*
 * Delegates to FunctionFactory and narrows its result, so a name that yields a non-routing
 * function, or no function, gives null instead of a cast failure.
 */
package hec.rss.model;

/**
 * Makes the routing method of a reach by its name (as FunctionFactory names it, such as
 * "NullRouting" or "CoefRouting").
 */
public class RoutingFactory
{
	/**
	 * @return the routing of the name for the element, null for a name that is not a routing
	 */
	public static Routing newFunction(Element element, String name)
	{
		Function f = FunctionFactory.newFunction(element, name);
		return f instanceof Routing ? (Routing) f : null;
	}
}
