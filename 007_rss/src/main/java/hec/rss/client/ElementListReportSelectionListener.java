package hec.rss.client;

import hec.client.ClientApp;
import hec.map.MapGlyph;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the report's buttons and the map selection in step with the rows selected in the element
 * table.
 */
class ElementListReportSelectionListener implements ListSelectionListener
{
ElementListReportSelectionListener(ElementListReport listReport)
{
	super();
	this.report=listReport;
}
final ElementListReport report;	//owning report
public void valueChanged(ListSelectionEvent e)
{
	// Ignore extra messages.
	if (e.getValueIsAdjusting()) return;

	MapGlyph g = ClientApp.frame().
			getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");

	// Enabled first so that the no-row check below can still switch it off; the order of these two
	// steps matters.
	report.getSelectionButton(report).setEnabled(true);//Made sure this button is always enabled

	// List modes 1 and 2 are the only ones that enable the operation set button, and only when the
	// current module is an RSimNetworkMode.
	if((report.getListMode(report)==2 ||
		report.getListMode(report)==1) &&
		ClientApp.frame().getCurrentModule() instanceof RSimNetworkMode)
	{
		report.getOperationSetButton(report).setEnabled(true);//Operation Set only in modify modes
	}

	// Runs after the enabling steps so that an empty selection always leaves both buttons
	// disabled.
	if (report.getElementTable(report).getSelectedRow()==-1)//no row selected
	{
		report.getOperationSetButton(report).setEnabled(false);
		report.getSelectionButton(report).setEnabled(false);
	}

	//Select the matching glyphs.
	if(g==null)g = ClientApp.frame().
		getMapPanel().findGlyphOfClass("hec.client.SimulationRunGlyph");

	// With neither glyph class on the map, only the buttons change.
	if(g!=null)
	{
		// Cleared first so the glyph selection ends up matching the table rather than adding to an
		// older selection.
		g.clearSelection();
		report.selectGlyphElements(report,g);
	}
}
}
