/*
 * Function node with the fixed label "Seepage", used as both its tree text and its menu name, and
 * the card panel name "SeepPanel".
 */
package hec.rss.client;

import hec.rss.model.Element;

public class SeepageNode extends FunctionNode
{
	public static final String NODE_NAME = "Seepage";
	
	/** Blank Constructor of the receiver */
	public SeepageNode()
	{
		
	}
	
	public SeepageNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
	}

	
	public String getCardPanelName()
	{
		return "SeepPanel";
	}
	
	public String toString()
	{
		return SeepageNode.NODE_NAME;
	}
	
	public String getMenuName()
	{
		return toString();
	}
}
