/*
 * Item listener for the TIN options dialog. A change on the draw-net checkbox enables Apply and a
 * change on the None radio enables OK; other sources are ignored.
 */
package hec.map.tin;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class OptionItemListener implements ItemListener {
	final TinGlyphOptionDlg dialog;

	OptionItemListener(TinGlyphOptionDlg dlg) {
		super();
		dialog = dlg;
	}
	public void itemStateChanged(ItemEvent e) {
		Object object = e.getSource();
		if (object == dialog.checkboxDrawNet) {
			dialog.onApplyItemChange(e);
		}
		else if (object == dialog.radioButtonNone) {
			dialog.onOkItemChange(e);
		}
	}
}
