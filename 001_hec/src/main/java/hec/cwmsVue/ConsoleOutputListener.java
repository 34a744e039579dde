/*
 * An action listener that, each time it fires, makes the shared console window returned by
 * ConsoleWindow.getConsole visible.
 */
package hec.cwmsVue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the console output window.
 */
class ConsoleOutputListener implements ActionListener {

	final CwmsListSelection selection;

	ConsoleOutputListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		hec.io.ConsoleWindow.getConsole().setVisible(true);
	}
}
