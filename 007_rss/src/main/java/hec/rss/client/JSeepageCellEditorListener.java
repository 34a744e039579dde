/*
 * Refreshes the seepage panel's plot each time a table cell edit is committed; cancelled edits
 * leave the plot unchanged.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class JSeepageCellEditorListener implements CellEditorListener
{

JSeepageCellEditorListener(JSeepageCardPanel panel)
{
	super();
	this.panel = panel;
}
final JSeepageCardPanel panel;

public void editingCanceled(ChangeEvent e)
{
}

public void editingStopped(ChangeEvent e)
{

	JSeepageCardPanel.updatePlotOf(panel);

}

}
