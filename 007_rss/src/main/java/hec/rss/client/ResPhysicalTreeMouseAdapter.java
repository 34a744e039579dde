/*
 * Shows the physical tree's popup menu when a row is right-clicked or the click is the platform
 * popup trigger, first selecting the clicked row so the popup acts on it. The click point is
 * mapped to a row and path on the JTree given at construction, while the ResPhysicalJTree draws
 * the popup.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class ResPhysicalTreeMouseAdapter extends MouseAdapter
{
	// ------------------------------------------------------------------------
	// states follow
	// ------------------------------------------------------------------------

	final ResPhysicalJTree physicalTree;

	/**
	 * The Swing tree used to turn click coordinates into a row and path.
	 */
	JTree													jTree;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	ResPhysicalTreeMouseAdapter(ResPhysicalJTree physicalJTree, JTree owner)
	{
		super();
		this.physicalTree = physicalJTree;
		jTree = owner;
	}

	public void mouseClicked(final MouseEvent e)
	{
		int _row, win;

		final int x = e.getX();
		final int y = e.getY();
		_row = jTree.getRowForLocation(x, y);
		// A click that misses every row gives row -1 and no path, so hasSelection is false and
		// nothing happens.
		final TreePath currentSelection = jTree.getPathForRow(_row);
		win = 0;
		final boolean hasSelection = (currentSelection != null);
		private_switch: do
		{
			if (hasSelection)
			{
				jTree.getRowBounds(_row);
				currentSelection.getLastPathComponent();

				// isPopupTrigger depends on the platform and event type, so the right-button test
				// also catches right clicks where mouseClicked is not the trigger.
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					jTree.setSelectionPath(currentSelection);
					physicalTree.displayPopup(e);
					break private_switch;
				}// end if
			}// end if
		} while (false);
	}
}// end ResPhysicalTreeMouseAdapter
