package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Runs the comparison of the given dialog when an action fires.
 */
class ComparisonActionListener implements ActionListener {
	final AltDssComparisonDlg dialog;
	ComparisonActionListener(AltDssComparisonDlg dlg) {
		dialog = dlg;
	}
	@Override
	public void actionPerformed(ActionEvent ae) {
		// The dialog given at construction is fixed and is used for every event.
		dialog.runComparisonAction();
	}
}
