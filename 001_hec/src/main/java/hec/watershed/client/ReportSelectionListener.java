/*
 * Mirrors row selection in a reports frame's table onto the map. Each selected row's stream
 * element is selected by name in the map's stream alignment glyph, then the map is repainted once.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ReportSelectionListener implements ListSelectionListener {
	final AbstractReportsFrame frame;
	ReportSelectionListener(AbstractReportsFrame whichFrame) {
		this.frame = whichFrame;
	}
	public void valueChanged(ListSelectionEvent e) {
		// Events fired mid-drag are skipped, so the glyph is updated once per finished selection.
		if (e.getValueIsAdjusting())
			return;
		int[] selectedRows = frame.reportTable.getSelectedRows();
		if (selectedRows.length == 0) {
			return;
		}
		for (int i = 0; i < selectedRows.length; i++) {
			StreamElement strmElem = (StreamElement) frame.reportTable.getCell(
					selectedRows[i], 0);
			// A null cell or a missing glyph ends the whole method, so earlier rows stay selected
			// and no repaint happens.
			if (strmElem == null)
				return;
			StreamAlignmentGlyph glyph = (StreamAlignmentGlyph) ((MapApplicationFrame) AppDaddy
					.getFrame()).getMapPanel().findGlyphOfClass(
					"hec.map.streamAlignment.StreamAlignmentGlyph");
			if (glyph == null)
				return;
			if (i == 0)
				glyph.selectElement(strmElem.getName(), false, false);
			else
				glyph.selectElement(strmElem.getName(), true, false);
		}
		((MapApplicationFrame) AppDaddy.getFrame()).getMapPanel().paintMap();
	}
}
