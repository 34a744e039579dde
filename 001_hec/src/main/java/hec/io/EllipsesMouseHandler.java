/*
 * Makes a double click in an enabled file chooser field click its ellipses button, so the same
 * action runs as for a press.
 */
package hec.io;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click in the text of the file chooser field does what the ellipses button does.
 */
class EllipsesMouseHandler extends MouseAdapter
{
	final FileChooserFieldUI ui;

	EllipsesMouseHandler(FileChooserFieldUI ui)
	{
		this.ui = ui;
	}

	public void mouseClicked(MouseEvent e)
	{
		// Single clicks are left to the text field, and a disabled field or one with no button
		// does nothing.
		if (e.getClickCount() == 2 && ui.ellipsesButton != null && ui.fileChooser.isEnabled())
		{
			ui.ellipsesButton.doClick();
		}
	}
}
