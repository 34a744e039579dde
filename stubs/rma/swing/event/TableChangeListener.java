/*
 * Stand-in for rma.swing.event.TableChangeListener of the outside rma swing library: told when
 * the data of a table is changed by an edit such as a cut, copy or paste.
 */
package rma.swing.event;

import java.util.EventListener;

public interface TableChangeListener extends EventListener
{
	public void tableDataChanged(TableUpdateEvent e);
}
