/*
 * Power plant node under an outlet. It opens the power panel and renames the plant's function
 * along with its element. Its children are only the tailwater and forebay head loss nodes, never
 * child elements.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.TailElevContainer;

import javax.swing.tree.TreeNode;

public class PowerPlantTreeNode extends OutletTreeNode
{
	public static final String NODE_NAME = "Power Plant";
	
	public PowerPlantTreeNode()
	{
		super();	
	}

	public PowerPlantTreeNode(TreeNode parent, Element elem)
	{
		super(parent,elem);
	}
	
	public String getCardPanelName()
	{
		return "PowerPanel";
	}

	public String getMenuName()
	{
		return "PowerPlant";
	}
	
	/**
	 * Renaming also names the function, keeping it in step with the element. This returns true
	 * even when the element rename fails.
	 */
	public boolean rename(String name, String description)
	{
		super.rename(name, description);
		element.getFunction().setName(name);
		element.getFunction().setDescription(description);
		return true;
	}
	/**
	 * Replaces the ElementTreeNode rebuild, so child elements get no nodes here.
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
