/*
 * Stand-in for rma.swing.tree.NodeSelectionListener of the outside rma swing library: a mouse
 * listener for a tree of CheckBoxNodes that checks or unchecks the node clicked on (and, for
 * DIG_IN_SELECTION, every CheckBoxNode below it) and repaints the tree.
 */
package rma.swing.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class NodeSelectionListener extends MouseAdapter
{
	private final JTree _tree;

	public NodeSelectionListener(JTree tree)
	{
		_tree = tree;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		int row = _tree.getRowForLocation(e.getX(), e.getY());
		if (row < 0)
		{
			return;
		}
		TreePath path = _tree.getPathForRow(row);
		Object node = path.getLastPathComponent();
		if (!(node instanceof CheckBoxNode))
		{
			return;
		}
		CheckBoxNode cb = (CheckBoxNode) node;
		boolean selected = !cb.isSelected();
		cb.setSelected(selected);
		if (cb.getSelectionMode() == CheckBoxNode.DIG_IN_SELECTION && node instanceof TreeNode)
		{
			setBelow((TreeNode) node, selected);
		}
		if (_tree.getModel() instanceof DefaultTreeModel && node instanceof TreeNode)
		{
			((DefaultTreeModel) _tree.getModel()).nodeChanged((TreeNode) node);
		}
		_tree.repaint();
	}

	private static void setBelow(TreeNode node, boolean selected)
	{
		for (int i = 0; i < node.getChildCount(); i++)
		{
			TreeNode child = node.getChildAt(i);
			if (child instanceof CheckBoxNode)
			{
				((CheckBoxNode) child).setSelected(selected);
			}
			setBelow(child, selected);
		}
	}
}
