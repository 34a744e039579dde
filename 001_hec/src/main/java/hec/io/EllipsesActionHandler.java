/*
 * Handles the ellipses button of a file chooser field. It opens the file dialog when the field is
 * an RmiFileChooserField; otherwise it fires the field's own action event to its listeners.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action of the ellipses button of a file chooser field: an RmiFileChooserField shows its
 * file dialog; any other field passes the action to its own listeners.
 */
class EllipsesActionHandler implements ActionListener
{
	final FileChooserFieldUI ui;

	EllipsesActionHandler(FileChooserFieldUI ui)
	{
		this.ui = ui;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (ui.fileChooser instanceof RmiFileChooserField)
		{
			((RmiFileChooserField) ui.fileChooser).showFileDialog();
		}
		else
		{
			ui.fileChooser.postActionEvent();
		}
	}
}
