package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Refilters the model variable panel when a filter combo fires. Actions that arrive while the
 * popup is still open are ignored; filtering runs once it has closed.
 */
class ComboSelectionListener implements ActionListener {

	final AbstractModelVariablePanel panel;

	ComboSelectionListener(AbstractModelVariablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (((JComboBox)e.getSource()).isPopupVisible()) {
			return;
		}
		panel.onFilterComboChanged(e.getSource());
	}
}
