/*
 * Stand-in for rma.swing.tree.PopupTreeNode of the outside rma swing library: a tree node with
 * its own popup menu, shown by PopupNodeListener.
 */
package rma.swing.tree;

import javax.swing.JPopupMenu;

public interface PopupTreeNode
{
	public JPopupMenu getPopupMenu();
}
