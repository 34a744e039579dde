/*
 * Forwards each gage table selection change to the paired GIGagesPanel, including events fired
 * while the selection is still adjusting.
 */
package hec.gageInterp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class GageTableSelectionListener implements ListSelectionListener {

	final GIGagesPanel _panel;
	
	GageTableSelectionListener(GIGagesPanel panel) {
		_panel = panel;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		_panel.gageTableSelectedAction();
	}

}
