/*
 * Action listener for the TIN options dialog that matches the source button by identity. Cancel
 * hides the dialog, Apply writes the controls into the record, and OK does both.
 */
package hec.map.tin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionActionListener implements ActionListener {
	final TinGlyphOptionDlg dialog;

	OptionActionListener(TinGlyphOptionDlg dlg) {
		super();
		dialog = dlg;
	}
	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();
		if (object == dialog.buttonCancel) {
			dialog.closeDialog(e);
		}
		else if (object == dialog.buttonApply) {
			dialog.applyChanges(e);
		}
		else if (object == dialog.buttonOK) {
			dialog.confirmChanges(e);
		}
	}
}
