package rma.swing.logging;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/** CloseRecordDisplayAction provides an Action to hide an instance of ILogRecordDisplay by finding the Window containing its component, and hiding it. */
public class CloseRecordDisplayAction extends AbstractAction {
	private ILogRecordDisplay _logRecordPanel;

	public CloseRecordDisplayAction(ILogRecordDisplay logRecordPanel) {
		super("Close");
		_logRecordPanel = logRecordPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		hideWindow();
	}

	private void hideWindow() {
		Component comp = _logRecordPanel.getComponent();
		// Hides rather than disposes, so the window and its records stay reusable. If the
		// component is not yet inside a window, nothing happens.
		Window win = SwingUtilities.windowForComponent(comp);
		if (win != null) {
			win.setVisible(false);
		}
	}
}
