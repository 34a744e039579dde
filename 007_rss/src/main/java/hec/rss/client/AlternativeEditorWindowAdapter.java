/*
 * Forwards a window-closing event to the AlternativeEditor's closeWindow, but only when the event
 * came from that editor itself, so closing events from any other window are dropped.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AlternativeEditorWindowAdapter extends WindowAdapter
{
	final AlternativeEditor editor;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	AlternativeEditorWindowAdapter(AlternativeEditor af)
	{
		super();
		editor = af;
	}

	public void windowClosing(WindowEvent e)
	{
		if (e.getSource() == editor)
		{
			editor.closeWindow(e);
		}
	}
}
