/*
 * Reversible plant node under an outlet. It opens the reversible pump panel and renames its
 * function along with its element. Its children are only the tailwater and forebay head loss
 * nodes, never child elements.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.TailElevContainer;

import javax.swing.tree.TreeNode;

public class ReversiblePlantTreeNode extends OutletTreeNode
{
	public static final String NODE_NAME = "Reversible Plant";
	
	public ReversiblePlantTreeNode()
	{
		super();	
	}

	public ReversiblePlantTreeNode(TreeNode parent, Element elem)
	{
		super(parent,elem);
	}
	
	public String getCardPanelName()
	{
		return "ReversiblePump";
	}

	public String getMenuName()
	{
		return "ReversiblePlant";
	}
	
	/**
	 * The function takes the same name and description as the element; true is returned even if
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
	 * Overrides the general rebuild, so child elements of the plant get no nodes.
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
