/*
 * Connects the cell editor of the monthly table to the diversion panel's static plot update and
 * repaints the month plot afterwards.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Replots the diversion panel's monthly table each time an edit in it is committed; canceled
 * edits change nothing.
 */
class MonthCellEditorListener
	implements CellEditorListener
{
	final DiversionPanel panel;

	MonthCellEditorListener(DiversionPanel p)
	{
		this.panel = p;
	}

	/**
	 * A canceled edit leaves the table's data unchanged, so neither an update nor a repaint is
	 * needed.
	 */
	@Override
	public void editingCanceled(ChangeEvent event)
	{
	}

	@Override
	public void editingStopped(ChangeEvent event)
	{
		DiversionPanel.updateMonthPlotFor(this.panel);
		// The update refreshes the data the plot already holds, so the plot is repainted here.
		this.panel.monthPlot.repaint();
	}
}
