/*
 * Pump node under an outlet. It opens the pump panel and renames the pump's function along with
 * its element. Its children are only the tailwater and forebay head loss nodes, never child
 * elements.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.TailElevContainer;

import javax.swing.tree.TreeNode;

public class PumpTreeNode extends OutletTreeNode
{
	public static final String NODE_NAME = "Pump";
	
	public PumpTreeNode()
	{
		super();	
	}

	public PumpTreeNode(TreeNode parent, Element elem)
	{
		super(parent,elem);
	}
	
	public String getCardPanelName()
	{
		return "PumpPanel";
	}

	public String getMenuName()
	{
		return "Pump";
	}
	
	/**
	 * The function takes the same name and description as the element; the result is true even if
	 * the element rename fails.
	 */
	public boolean rename(String name, String description)
	{
		super.rename(name, description);
		element.getFunction().setName(name);
		element.getFunction().setDescription(description);
		return true;
	}
	/**
	 * Overrides the general rebuild, so child elements get no nodes.
	 */
	public void rebuildChildList()
	{
		if(children.size()>0)
			children.removeAllElements();
		Function function = element.getFunction();
		if( function instanceof TailElevContainer  && ((TailElevContainer)function).hasTailElev())
			children.add(new TailwaterNode(this, element));

		if(element.hasForebayHeadLoss())
			children.add(new ForebayHeadLossNode(this, element));
		
	}

}
