/*
 * Stand-in for the hec library's hec.event.AttributeAddRemoveListener: told when an attribute is
 * added to or removed from a set, with the command that did it and its source.
 */
package hec.event;

import java.util.EventListener;

public interface AttributeAddRemoveListener extends EventListener
{
	void attributeAdded(String command, Object source);

	void attributeRemoved(String command, Object source);
}
