/*
 * Stand-in for the hec library's hec.event.DataChangeEvent: a data object's contents changed.
 */
package hec.event;

import java.util.EventObject;

public class DataChangeEvent extends EventObject
{
	static final long serialVersionUID = 1L;

	public DataChangeEvent(Object source)
	{
		super(source);
	}
}
