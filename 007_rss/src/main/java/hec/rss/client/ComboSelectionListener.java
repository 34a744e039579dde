/*
 * Sends a filter combo's action to the model variable panel only once the user has settled on a
 * choice.
 */
package hec.rss.client;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

/**
 * Refilters the model variable panel when a filter combo fires. Actions that arrive while the
 * popup is still open are ignored, except a mouse click on an entry; filtering runs once it has
 * closed.
 */
class ComboSelectionListener implements ActionListener {

	final AbstractModelVariablePanel panel;

	ComboSelectionListener(AbstractModelVariablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// While the popup is open, keyboard moves through the list would refilter on every step,
		// so only a mouse click is passed on at that point.
		if (((JComboBox)e.getSource()).isPopupVisible() && !(EventQueue.getCurrentEvent() instanceof MouseEvent)) {
			return;
		}
		panel.onFilterComboChanged(e.getSource());
	}
}
