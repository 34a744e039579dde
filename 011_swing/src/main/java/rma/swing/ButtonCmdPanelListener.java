/*
 * Receives the event built by ButtonCmdPanel.actionPerformed, whose source is the panel rather
 * than the pressed button.
 */
package rma.swing;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Listens to the buttons of a ButtonCmdPanel. The event's id is the flag of the button that
 * was pressed (ButtonCmdPanel.OK_BUTTON, CANCEL_BUTTON, ...) and its action command is the
 * button's command string.
 */
public interface ButtonCmdPanelListener extends EventListener
{
	public void buttonCmdActionPerformed(ActionEvent e);
}
