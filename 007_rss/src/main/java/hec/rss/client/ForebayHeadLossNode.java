/*
 * Function node with the fixed label "Forebay Head Loss", used as both its tree text and its menu
 * name, and the card panel name "ForebayHLPanel".
 */
package hec.rss.client;

import hec.rss.model.Element;

public class ForebayHeadLossNode extends FunctionNode
{
	public static final String NODE_NAME = "Forebay Head Loss";
	
	/** Blank Constructor of the receiver */
	public ForebayHeadLossNode()
	{
		
	}
	
	public ForebayHeadLossNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	
	public String getCardPanelName()
	{
		return "ForebayHLPanel";
	}
	
	public String toString()
	{
		return ForebayHeadLossNode.NODE_NAME;
	}
	
	public String getMenuName()
	{
		return toString();
	}
}
