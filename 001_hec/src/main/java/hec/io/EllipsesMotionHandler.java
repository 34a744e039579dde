/*
 * Switches the cursor over a file chooser field: the arrow while the mouse is over the ellipses
 * button, the text cursor elsewhere.
 */
package hec.io;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Shows the text cursor over the text of the file chooser field and the arrow over its
 * ellipses button.
 */
class EllipsesMotionHandler extends MouseMotionAdapter
{
	final FileChooserFieldUI ui;

	EllipsesMotionHandler(FileChooserFieldUI ui)
	{
		this.ui = ui;
	}

	public void mouseMoved(MouseEvent e)
	{
		// A field may have no ellipses button, and then the cursor is left as it is.
		if (ui.ellipsesButton == null)
		{
			return;
		}
		boolean overButton = ui.ellipsesButton.getBounds().contains(e.getPoint());
		ui.fileChooser.setCursor(Cursor.getPredefinedCursor(overButton ? Cursor.DEFAULT_CURSOR : Cursor.TEXT_CURSOR));
	}
}
