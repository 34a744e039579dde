/*
 * Renders nodes of the reservoir trees with an icon chosen from the class of the node or of the
 * object it holds. A static initializer loads each image once and maps classes to icons, skipping
 * any image that fails to load. getTreeCellRendererComponent sets text, colors and enabled state,
 * then picks a leaf, open or closed icon through helpers that call iconFor and fall back to the
 * default renderer's icon when it returns null. Lookups use the exact runtime class, so a subclass
 * that is not itself a key gets no icon from the maps.
 */
package hec.rss.client;

import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.OpController;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OutletGroupElement;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Storage;
import hec.rss.model.StorageZone;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import rma.swing.RmaImage;

public class ResTreeCellRenderer extends DefaultTreeCellRenderer
{
	/**
	 * Maps an exact class, either a model object or a tree node class, to its icon; shared by all
	 * renderer instances.
	 */
	private static HashMap _iconMap = new HashMap();
	/**
	 * Keyed by release element class, filled at the end of the static block.
	 */
	private static HashMap _ruleMap = new HashMap();
	/**
	 * If an image fails to load the field is null, and iconFor then falls through to the held
	 * object's class and finally to the default icon.
	 */
	private static Icon _reservoirIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Reservoir.gif");
	private static Icon _conditionalIcon = RmaImage.getImageIcon("Images/rss/treeIcons/ifArrow.gif");
	private static Icon _ifBlockIcon = RmaImage.getImageIcon("Images/rss/treeIcons/ifBlock.gif");
	
	static
	{
		// Each icon is registered under both the model class and its tree node class, so a cell
		// shows the same picture whether the tree holds the object directly or in a node; a null
		// image adds no entry.
		if (_reservoirIcon != null)
		{
			_iconMap.put(ReservoirElement.class, _reservoirIcon);
			_iconMap.put(ReservoirNode.class,_reservoirIcon);
		}
		
		ImageIcon damIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Dam.gif");
		if (damIcon != null)
		{
			_iconMap.put(ReservoirDamElement.class, damIcon);
			_iconMap.put(DamNode.class,damIcon);
		}
		
		ImageIcon divertedOutletIcon = RmaImage.getImageIcon("Images/rss/treeIcons/DivertedOutlet.gif");
		if (divertedOutletIcon != null)
		{
			_iconMap.put(DivertedOutletElement.class, divertedOutletIcon);
			_iconMap.put(DivertedOutletTreeNode.class, divertedOutletIcon);
		}
		
		ImageIcon outletChildIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Outlet.gif");
		if (outletChildIcon != null)
		{
			_iconMap.put(OutletTreeNode.class, outletChildIcon);
		}
		
		ImageIcon outletGroupIcon = RmaImage.getImageIcon("Images/rss/treeIcons/OutletGroup.gif");
		if (outletGroupIcon != null)
		{
			_iconMap.put(OutletGroupElement.class, outletGroupIcon);
			_iconMap.put(OutletGroupNode.class, outletGroupIcon);
		}
		
		ImageIcon poolIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Pool.gif");
		if (poolIcon != null)
		{
			_iconMap.put(Storage.class, poolIcon);
			_iconMap.put(PoolNode.class, poolIcon);
		}
		
		ImageIcon uncontrolledIcon = RmaImage.getImageIcon("Images/rss/treeIcons/UncontrolledOutlet.gif");
		if (uncontrolledIcon != null)
		{
			// Element itself is the key, so only values whose runtime class is exactly Element get
			// this icon; subclasses need their own entries, such as those above.
			_iconMap.put(Element.class, uncontrolledIcon);
			_iconMap.put(ElementTreeNode.class, uncontrolledIcon);
		}
		
		ImageIcon functionIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Function.gif");
		if (functionIcon != null)
		{
			_iconMap.put(FunctionNode.class, functionIcon);
			
			//Treat Reversible Plant input like a function
			_iconMap.put(ReversiblePlantTreeNode.class, functionIcon);
		}
		
		ImageIcon seepageIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Seepage.gif");
		if (seepageIcon != null)
		{
			_iconMap.put(SeepageNode.class, seepageIcon);
		}
		
		ImageIcon tailwaterIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Tailwater.gif");
		if (tailwaterIcon != null)
		{
			_iconMap.put(TailwaterNode.class, tailwaterIcon);
		}
		if (tailwaterIcon != null)
		{
			_iconMap.put(ForebayHeadLossNode.class, tailwaterIcon);
		}
		
		ImageIcon evapIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Evap.gif");
		if (evapIcon != null)
		{
			_iconMap.put(EvaporationNode.class, evapIcon);
		}
		
		ImageIcon pumpIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Pump.gif");
		if (pumpIcon != null)
		{
			_iconMap.put(PumpTreeNode.class, pumpIcon);
		}
		
		ImageIcon leakageIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Leakage.gif");
		if (leakageIcon != null)
		{
			_iconMap.put(LeakageNode.class, leakageIcon);
		}
		
		ImageIcon powerPlantIcon = RmaImage.getImageIcon("Images/rss/treeIcons/powerPlant.gif");
		if (powerPlantIcon != null)
		{
			_iconMap.put(PowerPlantTreeNode.class, powerPlantIcon);
		}
	
		ImageIcon rule = RmaImage.getImageIcon("Images/rss/treeIcons/Rule.gif");
		if (rule != null)
		{
			_iconMap.put(OpRuleRef.class, rule);
		}
		
		ImageIcon zone = RmaImage.getImageIcon("Images/rss/treeIcons/Zone.gif");
		if (zone != null)
		{
			_iconMap.put(StorageZone.class, zone);
		}
		
		//Set up ICON lists for Operating rules
		
		ImageIcon outletGroupRuleIcon = RmaImage.getImageIcon("Images/rss/treeIcons/OutletGroupRule.gif");
		// Rule icons are kept apart from _iconMap, so the same element class can map to a
		// different picture when it appears as a rule.
		if (outletGroupRuleIcon != null)
		{
			_ruleMap.put(OutletGroupElement.class, outletGroupRuleIcon);
		}

		ImageIcon divertedOutletRuleIcon = RmaImage.getImageIcon("Images/rss/treeIcons/DivertedOutletRule.gif");
		if (divertedOutletRuleIcon != null)
		{
			_ruleMap.put(DivertedOutletElement.class, divertedOutletRuleIcon);
		}
		
		ImageIcon controlledOutletRuleIcon = RmaImage.getImageIcon("Images/rss/treeIcons/ControlledOutletRule.gif");
		if (controlledOutletRuleIcon != null)
		{
			_ruleMap.put(Element.class, controlledOutletRuleIcon);
		}
		
		ImageIcon reservoirRuleIcon = RmaImage.getImageIcon("Images/rss/treeIcons/ReservoirRule.gif");
		if (reservoirRuleIcon != null)
		{
			_ruleMap.put(ReservoirElement.class, reservoirRuleIcon);
		}

		ImageIcon damRuleIcon = RmaImage.getImageIcon("Images/rss/treeIcons/DamRule.gif");
		if (damRuleIcon != null)
		{
			_ruleMap.put(ReservoirDamElement.class, damRuleIcon);
		}


	}
	
	/**
	 * Does the same work as DefaultTreeCellRenderer but chooses icons through the helpers below
	 * instead of the renderer's fixed icons.
	 */
	@Override
	public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean selected,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus)
	{

		// The tree supplies the label, by default from the value's toString.
		String name = tree.convertValueToText(value, selected,
							expanded, leaf, row, hasFocus);
		// hasFocus and selected are inherited fields that the parent renderer reads when painting
		// the focus border and selection background.
		this.hasFocus = hasFocus;
		setText(name);

		if(selected) {
			setForeground(getTextSelectionColor());
		} else {
			setForeground(getTextNonSelectionColor());
		}


		// Set the icon and text.  If no icon is found for the value,
		// the default icon is used.
		if(!tree.isEnabled()) {
		    // A disabled tree gets the disabled icon instead, chosen by the same class lookup.
		    setEnabled(false);
			if(leaf) {
		      setDisabledIcon(leafIconFor(value,row));
			} else if(expanded) {
			  setDisabledIcon(openIconFor(value, row));
			} else {
			  setDisabledIcon(closedIconFor(value,row));
			}
		} else {
			setEnabled(true);

			if(leaf) {
			  setIcon(leafIconFor(value,row));
			} else if(expanded) {
			  setIcon(openIconFor(value,row));
			} else {
			  setIcon(closedIconFor(value,row));
			}
		}
		setComponentOrientation(tree.getComponentOrientation());
		this.selected = selected;

		return this;
	}

	Icon leafIconFor(Object value, int row)
	{
		Icon retIcon;
		// Null values get the default icon without a lookup, since iconFor calls getClass on its
		// argument.
		if (value == null)		
		{
			retIcon = super.getLeafIcon();
		}
		else
		{
			retIcon = iconFor(value, row);
			if (retIcon == null)
			{
				retIcon = super.getLeafIcon();
			}
		}

		return retIcon;
	}
	
	Icon openIconFor(Object value, int row)
	{
		Icon retIcon;
		
		if (value == null)		
		{
			retIcon = super.getOpenIcon();
		}
		else
		{
			retIcon = iconFor(value, row);
			if (retIcon == null)
			{
				retIcon = super.getOpenIcon();
			}
		}

		return retIcon;
	}
	
	Icon closedIconFor(Object value, int row)
	{
		Icon retIcon;
		
		if (value == null)		
		{
			retIcon = super.getClosedIcon();
		}
		else
		{
			retIcon = iconFor(value, row);
			if (retIcon == null)
			{
			   retIcon = super.getClosedIcon();
			}
		}

		return retIcon;
	}
	
	/**
	 * Exact class lookup with no fallback; returns null for classes that are not registered.
	 */
	Icon getNodeIcon(Class c)
	{
		return (Icon) _iconMap.get(c);
	}
	
	/**
	 * Get the icon for the object for the tree cell renderer
	 * @param value Could be a simple object reference (such as a reservoir, pool, function) or tree node holding a more complex operating rule
	 */
	Icon iconFor(Object value, int row)
	{
		// HashMap.get matches the exact class only, so superclasses and interfaces are not
		// searched.
		Class valueClass = value.getClass();
		Icon iconValue = null;
		Object rule = null;

		iconValue = (Icon) _iconMap.get(valueClass);
		Object userObj = null;
		// For a tree node the held object can replace the node's own icon: an OpController takes
		// the icon of its release element's class, a Conditional the arrow, and a conditional
		// block or its reference the if-block icon.
		if (value instanceof DefaultMutableTreeNode)
		{
			userObj = ((DefaultMutableTreeNode) value).getUserObject();
			if (userObj instanceof OpController)
			{
				// The release element is assumed non-null here, otherwise getClass throws.
				Class c = ((OpController) userObj).getReleaseElement().getClass();
				iconValue = (Icon) _iconMap.get(c);	
			}
			else if (userObj instanceof Conditional)
			{
				iconValue = _conditionalIcon;
			}
			else if ((userObj instanceof ConditionalBlock) || (userObj instanceof ConditionalBlockRef))
			{
				iconValue = _ifBlockIcon;
			}
		}
		else if (userObj instanceof OpRuleRef)
			{
				Class c = ((OpRuleRef) userObj).getRule().getController().getReleaseElement().getClass();
				iconValue = (Icon) _ruleMap.get(c);
			}
		
		// Last resort for tree nodes is the held object's class. For example, a
		// DefaultMutableTreeNode holding a StorageZone finds nothing under DefaultMutableTreeNode
		// and matches none of the cases above, so it gets the zone icon here; a node with no user
		// object returns null and the caller uses the default icon.
		if ( (iconValue == null) && (value instanceof DefaultMutableTreeNode)){
			if (userObj == null) {
				return null;
			}
			Class c = userObj.getClass();
			iconValue = (Icon) _iconMap.get(c);
		}
		
		return iconValue;

	}

}
