/*
 * Stand-in for rma.swing.tree.PopupNodeListener of the outside rma swing library: a mouse
 * listener for a tree that, on the popup trigger, selects the node under the mouse and shows
 * its popup menu when it is a PopupTreeNode.
 */
package rma.swing.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class PopupNodeListener extends MouseAdapter
{
	private final JTree _tree;

	public PopupNodeListener(JTree tree)
	{
		_tree = tree;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
		{
			return;
		}
		TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			return;
		}
		_tree.setSelectionPath(path);
		Object node = path.getLastPathComponent();
		if (node instanceof PopupTreeNode)
		{
			JPopupMenu menu = ((PopupTreeNode) node).getPopupMenu();
			if (menu != null)
			{
				menu.show(_tree, e.getX(), e.getY());
			}
		}
	}
}
