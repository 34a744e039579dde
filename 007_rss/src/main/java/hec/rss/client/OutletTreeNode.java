/*
 * Outlet node that builds its children like ElementTreeNode and reports "Outlet" as its menu name.
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

public class OutletTreeNode extends ElementTreeNode
{
	public OutletTreeNode()
	{
		super();	
	}

	public OutletTreeNode(TreeNode parent, Element elem)
	{
		super(parent,elem);
	}
	
	public String getMenuName()
	{
		return "Outlet";
	}
}
