/*
 * Cell editor listener kept for an SsarrRoutingPanel; both callbacks are empty, so this class
 * copies no edited values anywhere.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class SsarrRoutingEditListener
	implements CellEditorListener
{
	final hec.rss.server.RoutingPanel.SsarrRoutingPanel panel;
	SsarrRoutingEditListener(hec.rss.server.RoutingPanel.SsarrRoutingPanel p)
	{
		this.panel = p;
	}
	@Override
	public void editingCanceled(ChangeEvent event)
	{
	}
	@Override
	public void editingStopped(ChangeEvent e)
	{
	}	
}
