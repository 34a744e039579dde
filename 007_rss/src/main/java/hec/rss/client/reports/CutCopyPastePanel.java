/*
 * Gives a panel cut, copy and paste operations that act on whichever component holds keyboard
 * focus in the panel's window. Each operation forwards to a focused JTextComponent or RmaJTable;
 * any other focused component, or no focus owner, makes it a no-op.
 */
package hec.rss.client.reports;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaJTable;

public class CutCopyPastePanel extends DefaultJPanel
{

	public CutCopyPastePanel()
	{
	}

	public void cut()
	{
		// The panel must already sit in a window, since windowForComponent returns null otherwise.
		Component c = SwingUtilities.windowForComponent(this).getFocusOwner();
		if (c == null)
		{
			return;
		}
		if (c instanceof JTextComponent)
		{
			JTextComponent tc = (JTextComponent)c;
			tc.cut();
		}
		else if (c instanceof RmaJTable)
		{
			((RmaJTable)c).cut();
		}
	}

	public void copy()
	{
		Component c = SwingUtilities.windowForComponent(this).getFocusOwner();
		if (c == null)
		{
			return;
		}
		if (c instanceof JTextComponent)
		{
			JTextComponent tc = (JTextComponent)c;
			tc.copy();
		}
		else if (c instanceof RmaJTable)
		{
			((RmaJTable)c).copy();
		}
	}

	public void paste()
	{
		Component c = SwingUtilities.windowForComponent(this).getFocusOwner();
		if (c == null)
		{
			return;
		}
		if (c instanceof JTextComponent)
		{
			JTextComponent tc = (JTextComponent)c;
			tc.paste();
		}
		else if (c instanceof RmaJTable)
		{
			((RmaJTable)c).paste();
		}
	}
}
