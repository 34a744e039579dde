/*
 * Function node with the fixed label "Routing", used as both its tree text and its menu name, and
 * the card panel name "RoutingPanel".
 */
package hec.rss.client;

import hec.rss.model.Element;

public class RoutingNode extends FunctionNode
{
	public static final String NODE_NAME = "Routing";
	
	/** Blank Constructor of the receiver */
	public RoutingNode()
	{
		
	}
	
	public RoutingNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	
	public String getCardPanelName()
	{
		return "RoutingPanel";
	}
	
	public String toString()
	{
		return RoutingNode.NODE_NAME;
	}
	
	public String getMenuName()
	{
		return toString();
	}
}
