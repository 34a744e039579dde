/*
 * Tree node for a pool element that gives "Pool" as its menu name.
 */
package hec.rss.client;

import hec.rss.model.Element;

public class PoolNode extends ElementTreeNode
{

	public PoolNode()
	{

	}

	public PoolNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	public String getMenuName()
	{
		return "Pool";
	}
}
