/*
 * Tree node for a reservoir element whose card panel name is the fixed string "ReservoirPanel".
 */
package hec.rss.client;

import hec.rss.model.Element;

public class ReservoirNode extends ElementTreeNode
{

	public ReservoirNode()
	{

	}

	public ReservoirNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	public String getCardPanelName()
	{
		return "ReservoirPanel";
	}
}
