/*
 * Mirrors a model Element as a Swing tree node. rebuildChildList turns the element's enabled
 * features (evaporation, seepage, tailwater, power plant, forebay head loss) and its child
 * elements into child nodes, choosing each node class from the child's element type and function.
 * Edits go through the node: addReservoirComponent switches a feature on or creates a child
 * element, and deleteTreeNode switches one off or removes a child element. Both then rebuild the
 * whole child list, so child nodes are recreated rather than patched. The card panel and menu
 * names tell the GUI which editor and label fit the element.
 */
package hec.rss.client;

import hec.rss.model.AdjustableFlow;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.FunctionFactory;
import hec.rss.model.OutletGroupElement;
import hec.rss.model.PowerPlantContainer;
import hec.rss.model.PowerPlantFlow;
import hec.rss.model.PumpFlow;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReversiblePumpFlow;
import hec.rss.model.Spillway;
import hec.rss.model.Storage;
import hec.rss.model.TailElevContainer;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A tree node representing a model element, which may have child nodes itself
 * for its child elements and functional aspects.
 */
public class ElementTreeNode extends AbstractElementTreeNode
{

  /**
   * Leaves element null and children empty; rebuildChildList is not called.
   */
  public ElementTreeNode ()
  {
    super ();
  }

  /**
   * Builds child nodes at once; a subclass that overrides rebuildChildList has its version run
   * here, before its own constructor body.
   */
  public ElementTreeNode (TreeNode parent, Element elem)
  {
    super(parent,elem);
    rebuildChildList ();
  }

  public String getCardPanelName()
  {
    // Storage is tested before the dam type, so a dam whose function is Storage gets the storage
    // panel; an element matching no test gets the empty string.
    if(element.getFunction() instanceof Storage)
    	return "StoragePanel";
    else if (element instanceof ReservoirDamElement )
		return "DamPanel";
	else if(element.getFunction() instanceof AdjustableFlow)
		return "OutletPanel";
	else if (element.getFunction() instanceof Spillway)	
		return "SpillPanel";
	else
    	return "";
  }
  
  public boolean deleteTreeNode(Object child)
  {
  	// True only when the model changed; an unknown child type, or a feature node whose owner lacks
  	// the matching kind, leaves model and children untouched.
  	boolean returnValue = false;
  	if(child instanceof EvaporationNode)
  	{
  		if(element.getFunction() instanceof Storage)
  		{
  			((Storage)element.getFunction()).setComputesEvaporation(false);
  			returnValue = true;
  		}
  	}
  	else if(child instanceof SeepageNode)
  	{
  		if(element.getFunction() instanceof Storage)
  		{
  			((Storage)element.getFunction()).setComputesSeepage(false);
  			returnValue = true;
  		}
  	}
  	else if(child instanceof LeakageNode)
  	{
  		if(element instanceof ReservoirDamElement)
  		{
  			((ReservoirDamElement)element).setComputesLeakage(false);
  			returnValue = true;
  		}
  	}
  	else if(child instanceof PowerPlantTreeNode)
  	{
  		element.removeChild(((PowerPlantTreeNode)child).getElement());
  		returnValue=true;
  	}
  	else if(child instanceof PumpTreeNode)
  	{
  		element.removeChild(((PumpTreeNode)child).getElement());
  		returnValue=true;
  	}
  	else if(child instanceof ReversiblePlantTreeNode)
  	{
  		element.removeChild(((ReversiblePlantTreeNode)child).getElement());
  		returnValue=true;
  	}
  	else if(child instanceof TailwaterNode)
    {
  		if (element instanceof TailElevContainer)
  		{
  			((TailElevContainer)element).setHasTailElev(false);
  			returnValue=true;
  		}
  		else if (element.getFunction() instanceof TailElevContainer)
  		{
  			((TailElevContainer)element.getFunction()).setHasTailElev(false);
  			returnValue=true;
  		}
  		  	
    }
    else if(child instanceof ForebayHeadLossNode)
    {
    	element.setHasForebayHeadLoss(false);
  		returnValue=true;
    }
  	else if(child instanceof ElementTreeNode)
  	{
  		// PowerPlantTreeNode, PumpTreeNode and ReversiblePlantTreeNode extend ElementTreeNode, so
  		// they would reach this branch anyway with the same result; any other ElementTreeNode
  		// child has its element removed from this node's element.
  		element.removeChild(((ElementTreeNode)child).getElement());
  		returnValue = true;
  	}
  	// Rebuilding replaces every child node, so node objects from before the call are no longer
  	// among the children.
  	if(returnValue) rebuildChildList();
  	return returnValue;
  }
  
  // returns the child node added if anything was added, otherwise returns null
  public TreeNode addReservoirComponent(int type)
  {
  	// A node without an element adds nothing and returns null.
  	if(element==null) return null;

  	boolean added = false;
  	// The top parent must be a ReservoirElement; new child names come from it rather than from
  	// this node's element.
  	ReservoirElement rootElement = (ReservoirElement) element.getTopParent();
  	// "LAST" selects the last child node after rebuilding; anything else is a child name
  	String nodeToSelect = "LAST";

  	// Types 0, 1, 2, 6, 8, 9 and 10 always add. Types 3, 4, 5 and 7 add only when the element or
  	// its function is of the needed kind. Those cases, and any other type number, return null with
  	// nothing changed.
  	if (type == 0) { // controlled outlet
  		Element newElement = element.getSystem().newElement(false);
  		newElement.setName(rootElement.getNextControlledOutletName());
  		newElement.setFunction(FunctionFactory.newFunction(newElement, "AdjustableFlow"));
  		element.addChildElement(newElement);
  		added = true;
  	}
  	else if (type == 1) { // uncontrolled outlet
  		Element newElement = element.getSystem().newElement(false);
  		newElement.setName(rootElement.getNextUncontrolledOutletName());
  		newElement.setFunction(FunctionFactory.newFunction(newElement, "Spillway"));
  		element.addChildElement(newElement);
  		added = true;
  	}
  	else if (type == 2) // outlet group
    {
    	// Groups are built with the next element index and given default members before joining
    	// the element, unlike outlets, which come from the system's newElement.
    	OutletGroupElement newGroup = new OutletGroupElement(element.getSystem(), element.getSystem().nextElementIndex());
    	newGroup.setName(rootElement.getNextOutletGroupName());
    	newGroup.setParentElement(element);
    	newGroup.buildDefaultElements();
    	element.addChildElement(newGroup);
    	added = true;
      nodeToSelect = "LAST";
    }
    else if (type == 3) // pool evaporation
    {
    	if(element.getFunction() instanceof Storage)
    	{
    		((Storage)element.getFunction()).setComputesEvaporation(true);
    		added = true;
    		nodeToSelect = "Evaporation";
    	}
    }
    else if (type == 4) // pool seepage
    {
    	if(element.getFunction() instanceof Storage)
    	{
    		((Storage)element.getFunction()).setComputesSeepage(true);
    		added = true;
    		nodeToSelect = "Seepage";
    	}
    }
    else if (type == 5) // dam leakage
    {
    	if(element instanceof ReservoirDamElement)
    	{
    		((ReservoirDamElement)element).setComputesLeakage(true);
    		added = true;
    		nodeToSelect = "Leakage";
    	}
    }
    else if (type == 6) // power plant
    {
    	Element newElement = element.getSystem().newElement(false);
    	newElement.setName(rootElement.getNextPowerPlantName());
    	// The function gets the element's name too; the plant, pump and reversible plant nodes
    	// keep both names in step on rename.
    	Function f = FunctionFactory.newFunction(newElement, "PowerPlantFlow");
    	f.setName(newElement.getName());
    	newElement.setFunction(f);
    	element.addChildElement(newElement);
      added = true;
      nodeToSelect = "LAST";

    }
    else if (type == 8) // pump
    {
    	Element newElement = element.getSystem().newElement(false);
    	newElement.setName(rootElement.getNextPumpName());
    	Function f = FunctionFactory.newFunction(newElement, "Pump");
    	f.setName(newElement.getName());
    	newElement.setFunction(f);
    	element.addChildElement(newElement);
    	added = true;
      nodeToSelect = "LAST";

    }
    else if (type == 9) // reversible plant
    {
    	Element newElement = element.getSystem().newElement(false);
    	newElement.setName(rootElement.getNextReversiblePumpName());
    	Function f = FunctionFactory.newFunction(newElement, "ReversiblePump");
    	f.setName(newElement.getName());
    	newElement.setFunction(f);
    	element.addChildElement(newElement);
    	added = true;
      nodeToSelect = "LAST";
    }
    else if (type == 7) // tailwater elevation
    {
  		if (element instanceof TailElevContainer)
  		{
  			((TailElevContainer)element).setHasTailElev(true);
  			added=true;
  			nodeToSelect = "Tailwater";
  		}
  		else if (element.getFunction() instanceof TailElevContainer)
  		{
  			((TailElevContainer)element.getFunction()).setHasTailElev(true);
  			added=true;
  			nodeToSelect = "Tailwater";
  		}
  		  	
    }
    else if (type == 10) // forebay head loss
    {
    	element.setHasForebayHeadLoss(true);
    	added=true;
			nodeToSelect = "Forebay Head Loss";
    }

    // we added a new element node - rebuild list
  	TreeNode child = null;
    if (added)
    {
    	rebuildChildList();
      // now get the new node we selected as part of editing so we can select it 
      // on the GUI
      if (nodeToSelect == "LAST")
      {
        child = getLastChild ();
      }
      else
      {
        // Feature nodes are found by their toString text, so these names must match what those
        // node classes return.
        child = getChild (nodeToSelect);
      }

    }

  	return child;
  }

  public String toString()
  {
  	// Naming the node after its element lets getChild find child element nodes by name.
  	if(element!=null) return element.getName();

  	return "ElementTreeNode";
  }

  public void rebuildChildList()
  {
    // Every rebuild starts from an empty list; with a null element the node stays a leaf.
    if(children.size()>0)
      children.removeAllElements ();
    if(element==null) return;
    Function function = element.getFunction();
		// Feature nodes come before child element nodes, in this order: evaporation, seepage,
		// function tailwater, power plant, element tailwater, forebay head loss. A pool computing
		// seepage with one outlet child gets SeepageNode at index 0 and the outlet node at index
		// 1.
		if (function != null) {
			if (function instanceof Storage) {
				if (((Storage)function).computesEvaporation())
					children.add(new EvaporationNode(this, element));
				if (((Storage)function).computesSeepage())
					children.add(new SeepageNode(this, element));
			}
			if(function instanceof TailElevContainer && ((TailElevContainer)function).hasTailElev())
				children.add(new TailwaterNode(this, element));
			if(function instanceof PowerPlantContainer && ((PowerPlantContainer)function).hasPowerPlant())
				children.add(new PowerPlantTreeNode(this, element));
		}
		if(element instanceof TailElevContainer && ((TailElevContainer)element).hasTailElev())
			children.add(new TailwaterNode(this, element));
		if(element.hasForebayHeadLoss())
			children.add(new ForebayHeadLossNode(this, element));
    if( element.getChildElementCount() > 0)
    {
    	Enumeration e = element.children();
    	while(e.hasMoreElements())
    	{
    		Element child = (Element) e.nextElement();
    		// Element types are tested before functions, so a dam, group or diverted outlet gets
    		// its own node class whatever its function is.
    		if(child instanceof ReservoirDamElement)
    		{
    			children.add(new DamNode(this, child));
    		}
		else if (child instanceof OutletGroupElement)
		{
			children.add (new OutletGroupNode (this, child));
		}
		else if (child instanceof DivertedOutletElement)
		{
			children.add (new DivertedOutletTreeNode (this, child));
		}
    		else if(child.getFunction() instanceof Storage)
    		{
    			children.add(new PoolNode (this, child));
    		}
    		else if(child.getFunction() instanceof AdjustableFlow)
    		{
			// Within adjustable flows, plant, pump and reversible pump children appear only when
			// their has-method is true, and otherwise get no node at all; any other adjustable
			// flow becomes a plain outlet node.
			if(child.getFunction() instanceof PowerPlantFlow)
			{
				if(((PowerPlantFlow)child.getFunction()).hasPowerPlant())
					children.add(new PowerPlantTreeNode (this, child));
			}
			else if(child.getFunction() instanceof PumpFlow)
			{
				if(((PumpFlow)child.getFunction()).hasPump())
					children.add(new PumpTreeNode (this, child));
			}
			else if(child.getFunction() instanceof ReversiblePumpFlow)
			{
				if(((ReversiblePumpFlow)child.getFunction()).hasReversiblePump())
					children.add(new ReversiblePlantTreeNode (this, child));
			}
			else
				children.add (new OutletTreeNode (this, child));
    		}
    		else
    			children.add(new ElementTreeNode (this, child));
    	}
    }
  }

  public String getMenuName()
  {
	// Only spillway elements get a menu name here; null means none.
	if(element.getFunction() instanceof Spillway)
		return "Spillway";
	else
		return null;
  }
}
