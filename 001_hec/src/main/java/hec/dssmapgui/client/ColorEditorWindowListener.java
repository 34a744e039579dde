/*
 * Makes the window's close box act like Cancel, by calling the editor's closeDialog while the
 * window is closing.
 */
package hec.dssmapgui.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a color editor's window closes the editor without applying.
 */
class ColorEditorWindowListener extends WindowAdapter
{
	final ColorEditorBase _editor;

	ColorEditorWindowListener(ColorEditorBase editor)
	{
		_editor = editor;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		_editor.closeDialog();
	}
}
