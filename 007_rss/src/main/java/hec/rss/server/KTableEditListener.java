/*
 * When a cell edit in the K table stops, copies RoutingPanel's K table into its _kData with
 * setData(table, 0, 1); cancelled edits change nothing.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class KTableEditListener
	implements CellEditorListener
{
	final RoutingPanel panel;

	KTableEditListener (RoutingPanel p)
	{
		this.panel = p;
	}

	@Override
	public void editingCanceled(ChangeEvent event)
	{
	}
	@Override
	public void editingStopped(ChangeEvent event)
	{
		this.panel._kData.setData(RoutingPanel.getKTable(this.panel), 0, 1);
	}
}
