/*
 * A frame that holds one component in its center, sized by pack. Its title gains a trailing "*"
 * while it is marked modified.
 */
package hec.rss.client;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import rma.swing.RmaJFrame;

/**
 * A frame that shows one panel of the program's editors on its own, outside the editor windows.
 * The panels inside it mark it modified when they change, as they would their editor.
 */
public class RSSContainerFrame extends RmaJFrame
{
	/**
	 * The bare title is kept so the star never piles up: "Res" becomes "Res*" when modified and
	 * goes back to "Res" when not.
	 */
	private final String _title;

	public RSSContainerFrame(String title, JComponent panel)
	{
		super(title);
		_title = title;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	/**
	 * A trailing "*" in the title marks unsaved changes.
	 */
	@Override
	public void setModified(boolean modified)
	{
		super.setModified(modified);
		setTitle(modified ? _title + "*" : _title);
	}
}
