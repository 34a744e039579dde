/*
 * Re-expands the whole ResPhysicalJTree after every tree model event, whether an insert, a
 * removal, a node change or a structure change. The tree is fixed at construction, and the
 * listener keeps no other state.
 */
package hec.rss.client;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Keeps the reservoir's physical tree fully expanded: when components are added, removed or
 * renamed the model reports a changed structure, which collapses the changed branch, and the
 * tree is expanded again.
 */
class ResPhysicalTreeModelListener implements TreeModelListener
{
	final ResPhysicalJTree tree;

	ResPhysicalTreeModelListener(ResPhysicalJTree tree)
	{
		this.tree = tree;
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e)
	{
		tree.expandAllTreeNodes();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e)
	{
		tree.expandAllTreeNodes();
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e)
	{
		tree.expandAllTreeNodes();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e)
	{
		tree.expandAllTreeNodes();
	}
}
