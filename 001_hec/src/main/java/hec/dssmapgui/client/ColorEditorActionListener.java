/*
 * Dispatches a color editor's button clicks by comparing the action command with exact,
 * case-sensitive labels; a command matching none of them is ignored. Row edits go straight to the
 * editor's color table panel.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the buttons of a color editor by their action command: Ok applies and closes, Apply
 * applies, Cancel closes, Insert Row and Delete Row edit the color table.
 */
class ColorEditorActionListener implements ActionListener
{
	final ColorEditorBase _editor;

	ColorEditorActionListener(ColorEditorBase editor)
	{
		_editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if ("Ok".equals(cmd))
		{
			_editor.applyAndClose(e);
		}
		else if ("Apply".equals(cmd))
		{
			_editor.applyChanges(e);
		}
		else if ("Cancel".equals(cmd))
		{
			_editor.closeDialog();
		}
		else if ("Insert Row".equals(cmd))
		{
			_editor._colorTablePanel.insertRow();
		}
		else if ("Delete Row".equals(cmd))
		{
			_editor._colorTablePanel.deleteRow();
		}
	}
}
