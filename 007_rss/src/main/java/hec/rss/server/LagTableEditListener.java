/*
 * When a cell edit in the lag table stops, copies RoutingPanel's lag table into its _lagData with
 * setData(table, 0, 1); cancelled edits change nothing.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class LagTableEditListener
	implements CellEditorListener
{
	final RoutingPanel panel;
	LagTableEditListener(RoutingPanel p)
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
		this.panel._lagData.setData(RoutingPanel.getLagTable(this.panel), 0, 1);
	}
}
