/*
 * Function node with the fixed label "Evaporation", used as both its tree text and its menu name,
 * and the card panel name "EvapPanel".
 */
package hec.rss.client;

import hec.rss.model.Element;

public class EvaporationNode extends FunctionNode
{
	public static final String NODE_NAME = "Evaporation";
	
	/** Blank Constructor of the receiver */
	public EvaporationNode()
	{
		
	}
	
	public EvaporationNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	
	public String getCardPanelName()
	{
		return "EvapPanel";
	}
	
	public String toString()
	{
		return EvaporationNode.NODE_NAME;
	}
	
	public String getMenuName()
	{
		return toString();
	}
}
