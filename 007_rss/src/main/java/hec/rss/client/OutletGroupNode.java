/*
 * Tree node for an outlet group element, named "Group" in menus, that drops one child after the
 * base child list is built.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.TailElevContainer;

public class OutletGroupNode extends ElementTreeNode
{

	public OutletGroupNode()
	{

	}

	public OutletGroupNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	public String getCardPanelName()
	{
		return "OutletGroupPanel";
	}

	public String getMenuName()
	{
		return "Group";
	}

	public void rebuildChildList()
	{
		super.rebuildChildList();
		int startIdx = 0;
		if (((TailElevContainer) element).hasTailElev())
			startIdx++;
		if (element.hasForebayHeadLoss())
			startIdx++;

		// startIdx steps past the tail elevation and forebay head loss children, so the one
		// removed follows them; e.g. with only tail elevation, index 1 goes.
		if (children.size() > 0)
			children.removeElementAt(startIdx);
		
	}
}
