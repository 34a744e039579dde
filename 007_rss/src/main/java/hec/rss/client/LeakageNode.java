/*
 * Function node labelled "Leakage" with the card panel name "LeakPanel"; DamNode puts it first
 * among a dam's children when the dam computes leakage.
 */
package hec.rss.client;

import hec.rss.model.Element;

public class LeakageNode extends FunctionNode
{
	public static final String NODE_NAME = "Leakage";
	
	/** Blank Constructor of the receiver */
	public LeakageNode()
	{
		
	}
	
	public LeakageNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	
	public String getCardPanelName()
	{
		return "LeakPanel";
	}
	
	public String toString()
	{
		return LeakageNode.NODE_NAME;
	}
}
