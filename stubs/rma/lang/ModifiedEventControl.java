/*
 * Stand-in for rma.lang.ModifiedEventControl of the outside rma library: a component that can
 * be told whether its modified events are passed on to its parents.
 */
package rma.lang;

public interface ModifiedEventControl
{
	public boolean getForwardModifiedEvents();

	public void setFowardModifiedEvents(boolean forward);

	public void setIgnoreModifiedEvents(boolean ignore);

	public boolean getIgnoreModifiedEvents();
}
