/*
 * Opens a context menu with rename, delete and new actions when a row of a WaterAccountTree is
 * right-clicked or clicked with meta down. The clicked row is selected first, so the actions,
 * taken from static getters on WaterAccountTree, apply to that row's node.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class WaterAccountTreeMouseAdapter extends MouseAdapter
{
	// ------------------------------------------------------------------------
	// states follow
	// ------------------------------------------------------------------------

	final WaterAccountTree tree;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	WaterAccountTreeMouseAdapter(WaterAccountTree wat)
	{
		super();
		tree = wat;
	}

	public void mouseClicked(final MouseEvent e)
	{
		if (e.isMetaDown() || SwingUtilities.isRightMouseButton(e))
		{
			int targetRow = tree.getRowForLocation(e.getX(), e.getY());
			// -1 means the click hit no row, so no menu is shown.
			if (targetRow != -1)
			{
				tree.setSelectionRow(targetRow);
				// If selecting the row leaves no selected node, the click is ignored.
				if (tree.getSelectedNode() == null)
					return;
				// A fresh menu is built on each click and shown at the click point, relative to
				// the tree.
				final JPopupMenu menu = new JPopupMenu();
				final Action rename = WaterAccountTree.getRenameAction(tree);
				final Action delete = WaterAccountTree.getDeleteAction(tree);
				final Action add = WaterAccountTree.getNewAction(tree);
				menu.add(rename);
				menu.add(delete);
				menu.add(add);
				menu.show(tree, e.getX(), e.getY());
			}
		}
	}
}
