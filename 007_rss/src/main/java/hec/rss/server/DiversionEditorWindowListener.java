/*
 * Passes the diversion editor's window-closing event, unchanged, to a static helper of
 * DiversionEditorDlg.
 */
package hec.rss.server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of the diversion editor hides it; the window is kept for reuse.
 */
class DiversionEditorWindowListener
	extends WindowAdapter
{
	final DiversionEditorDlg dialog;

	DiversionEditorWindowListener(DiversionEditorDlg w)
	{
		this.dialog = w;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		DiversionEditorDlg.hideDialogWindow(this.dialog, e);
	}
}
