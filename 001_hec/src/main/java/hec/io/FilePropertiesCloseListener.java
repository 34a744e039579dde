/*
 * Hides and disposes of the file properties dialog when its close action fires.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the file properties dialog.
 */
class FilePropertiesCloseListener implements ActionListener
{
	final FilePropertiesJDialog dialog;

	FilePropertiesCloseListener(FilePropertiesJDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.setVisible(false);
		// dispose frees the dialog's window resources; hiding alone would keep them.
		dialog.dispose();
	}
}
