/*
 * Connects the cell editor of the function-of-flow table to the diversion panel's static plot
 * update.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Replots the diversion panel's function of flow table each time an edit in it is committed; canceled
 * edits change nothing.
 */
class FlowCellEditorListener
	implements CellEditorListener
{
	final DiversionPanel panel;

	FlowCellEditorListener(DiversionPanel p)
	{
		this.panel = p;
	}

	/**
	 * A canceled edit leaves the table's data unchanged, so there is nothing to replot.
	 */
	@Override
	public void editingCanceled(ChangeEvent event)
	{
	}

	@Override
	public void editingStopped(ChangeEvent event)
	{
		DiversionPanel.updateFlowPlotFor(this.panel);
	}
}
