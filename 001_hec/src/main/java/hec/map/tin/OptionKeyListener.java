/*
 * Key adapter that enables the TIN options dialog's OK button whenever a key is pressed while the
 * draw-net checkbox has focus.
 */
package hec.map.tin;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class OptionKeyListener extends KeyAdapter {
	final TinGlyphOptionDlg dialog;

	OptionKeyListener(TinGlyphOptionDlg dlg) {
		super();
		dialog = dlg;
	}
	public void keyPressed(KeyEvent e) {
		Object object = e.getSource();
		if (object == dialog.checkboxDrawNet) {
			dialog.onEditKey(e);
		}
	}
}
