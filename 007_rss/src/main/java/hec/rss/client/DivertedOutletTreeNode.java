/*
 * Tree node for a diverted outlet element. It refuses to delete its last active outlet. It builds
 * its children from the ElementTreeNode list with two entries removed, and appends a RoutingNode
 * when the element is connected.
 */
package hec.rss.client;

import hec.rss.model.AdjustableFlow;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.OutletGroupElement;
import hec.rss.model.Spillway;
import hec.rss.model.TailElevContainer;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

public class DivertedOutletTreeNode extends ElementTreeNode
{
	public DivertedOutletTreeNode()
	{
		super();	
	}

	
	
	public DivertedOutletTreeNode(TreeNode parent, Element elem)
	{
		super(parent,elem);
	}
	
	public String getCardPanelName()
	{
		return "OutletGroupPanel";
	}

	public boolean deleteTreeNode(Object child)
	{
		// Only an OutletTreeNode is blocked, and only when one active outlet remains; other
		// children go to the parent class's deletion.
		if(countActiveOutlets(((DivertedOutletElement)getElement()).getElementVector()) == 1 &&  child instanceof OutletTreeNode)
		{
			JOptionPane.showMessageDialog(ReservoirJFrame.getInstance(), "Can't delete the last outlet for DivertedOutlet " + this.toString(), "Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return super.deleteTreeNode(child);
	}

	private int countActiveOutlets(List vec)
	{
		int size = vec.size();
		int active = 0;
		Element e =null;
		for(int i=0; i < size; i++)
		{
			e = (Element)vec.get(i);
			// A nested group counts once when it holds at least one active outlet, found by
			// recursion; an element also counts when its function is a Spillway or AdjustableFlow.
			if(e instanceof OutletGroupElement && countActiveOutlets(((OutletGroupElement)e).getElementVector()) > 0)
				active++;
			Function f = e.getFunction();
			if(f instanceof Spillway || f instanceof AdjustableFlow)
				active++;

		}
		return active;
	}

	public void rebuildChildList()
	{
		super.rebuildChildList();
		int start = 0;
		// start counts the tailwater and forebay head loss nodes so the removals land after them.
		// Index 1+start goes first so that removing it does not shift index start; with both
		// features, start is 2 and indexes 3 then 2 are removed.
		if( ((TailElevContainer)element).hasTailElev()) start++;
		
		if(element.hasForebayHeadLoss()) start++;

		if(children.size()>1)
			children.removeElementAt(1+start);

		if(children.size()>0)
			children.removeElementAt(start);

		if( ((DivertedOutletElement)element).isConnected())
			children.add(new RoutingNode(this, element));
	}

	
	public String getMenuName()
	{
		return "Outlet";
	}
}
