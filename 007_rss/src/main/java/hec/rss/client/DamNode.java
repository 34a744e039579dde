/*
 * Tree node for a dam element with the fixed panel name "DamPanel" and menu name "Dam"; its child
 * list is trimmed and may gain a leakage node.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.TailElevContainer;

public class DamNode extends ElementTreeNode
{

	public DamNode()
	{

	}

	public DamNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	public String getCardPanelName()
	{
		return "DamPanel";
	}
	
	public void rebuildChildList()
	{
		super.rebuildChildList();
		int startIdx = 0;
		if (((TailElevContainer) element).hasTailElev())
			startIdx++;
		if (element.hasForebayHeadLoss())
			startIdx++;
		
		// The higher index goes first so the lower one still names its child; e.g. with tail
		// elevation and forebay head loss both present, startIdx is 2, so index 3 and then index 2
		// are removed.
		if (children.size() > 1)
			children.removeElementAt(startIdx + 1);
		if (children.size() > 0)
			children.removeElementAt(startIdx);
		
		if (((ReservoirDamElement) element).getComputesLeakage())
			children.insertElementAt(new LeakageNode(this, element), 0);
		
	}

	public String getMenuName()
	{
		return "Dam";
	}
}
