/*
 * Function node with the fixed label "Tailwater", used as both its tree text and its menu name,
 * and the card panel name "TailElevPanel".
 */
package hec.rss.client;

import hec.rss.model.Element;

public class TailwaterNode extends FunctionNode
{
	public static final String NODE_NAME = "Tailwater";
	
	/** Blank Constructor of the receiver */
	public TailwaterNode()
	{
		
	}
	
	public TailwaterNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	
	public String getCardPanelName()
	{
		return "TailElevPanel";
	}
	
	public String toString()
	{
		return TailwaterNode.NODE_NAME;
	}
	
	public String getMenuName()
	{
		return toString();
	}
}
