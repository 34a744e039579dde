/*
 * Shows a reservoir's physical components from a ResPhysicalModel as a Swing tree and lets the
 * user edit them through right-click menus. Popup menus are chosen by the class of the selected
 * node and built on first use, then reused. Each menu item is bound through one
 * ReflectMultiListener to a public no-argument method of this tree, named by a string, so those
 * strings must match the method names. The action methods work on the current selection path, ask
 * the model to add, rename or delete, then reselect and mark the parent frame modified or apply
 * it. Deleting an outlet-like node also gathers the operation rules attached to its element and
 * all descendants and removes them through the operations panel.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ItemSelectionDialog;
import hec.data.ParamDouble;
import hec.lang.NamedType;
import hec.rss.model.Element;
import hec.rss.model.OpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Spillway;
import hec.server.NameDescriptionDialog;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.swing.event.ReflectMultiListener;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAUtil;

public class ResPhysicalJTree extends JTree {
	
	/**
	 * Owning frame; the actions use it to apply and save, reach the operations panel and read or
	 * write pulse routing options.
	 */
	ReservoirJFrame _parentFrame;

	/**
	 * Typed reference to the model, set only by setResPhysicalModel; most actions return early
	 * while it is null.
	 */
	ResPhysicalModel _resPhysicalModel;
	
	/**
	 * Each popup below starts null, is built the first time popupMenuFor needs it and is then
	 * shared by every node of that kind.
	 */
	JPopupMenu _reservoirDamPopup;

	JPopupMenu _outletPopup;

	JPopupMenu _outletGroupPopup;

	JPopupMenu _divertedOutletPopup;

	JPopupMenu _poolPopup;

	JPopupMenu _elementPopup;

	JPopupMenu _functionPopup;

	Vector _poolMenus;

	Vector _functionMenus;
	
	/**
	 * Single binder for every menu item built here; each registration pairs an item with this tree
	 * and a method name.
	 */
	ReflectMultiListener _listener = new ReflectMultiListener();
	
	/** menus cached by node class */
	HashMap _menuCache = new HashMap();

	/** 
	 * Constructs a ResPhysicalJTree
	 *  
	 */
	public ResPhysicalJTree(ReservoirJFrame frame) {
		_parentFrame = frame;
		
		addMouseListener(new ResPhysicalTreeMouseAdapter(this, this));
		// A non-null tool tip text registers the tree with Swing's ToolTipManager, so
		// getToolTipText(MouseEvent) is asked per mouse location; the empty string itself is never
		// shown.
		setToolTipText("");
	}
	
	public void setResPhysicalModel (ResPhysicalModel resPhysicalModel) {
		// Passing the same object to setModel installs it in JTree and, through the override
		// below, attaches the model listener.
		_resPhysicalModel = resPhysicalModel;
		setModel(resPhysicalModel);
	}
	 /**
	  * 
	  * @see javax.swing.JTree#setModel(javax.swing.tree.TreeModel)
	  */
	@Override
	public void setModel(TreeModel newModel) {
		// The model is installed in JTree before the listener is added, so the listener only ever
		// sees changes made after the swap.
		super.setModel(newModel);
		
		// listen for changes to the model
		newModel.addTreeModelListener(new ResPhysicalTreeModelListener(this));
	}
	
	/**
	 * display a right-click popup menu
	 * @param event
	 */
	protected void displayPopup(MouseEvent event) {
		// With no event there is no position to show a menu at.
		if (event == null) return;
		
		JPopupMenu popup = null;
		// The menu is chosen from the selected node, not from the node under the mouse; the event
		// coordinates only place the popup.
		TreePath selectionPath = getSelectionPath();
		
		Object lastComponent = selectionPath.getLastPathComponent();
		if (lastComponent == null) return;
		popup = popupMenuFor(lastComponent);
		// Root, routing nodes and node classes not listed in popupMenuFor have no menu, so nothing
		// is shown.
		if (popup == null) return;
		popup.show(this, event.getX(), event.getY());
	}
	
	/**
	 * @param treeNode node to get the popup menu for
	 * @return the popup menu, or null if the node has none
	 */
	JPopupMenu popupMenuFor(Object treeNode) {
		// Tests run in order: the root comes first, and ElementTreeNode is the final branch, so a
		// node matching any earlier test never gets the plain element menu.
		JPopupMenu popup = null;

		if (_resPhysicalModel.getRoot() == treeNode) {
			popup = null;
		} else if (treeNode instanceof DamNode) {
			if (_reservoirDamPopup == null) buildReservoirDamPopup();
			popup = _reservoirDamPopup;
		} else if (treeNode instanceof OutletTreeNode
				|| treeNode instanceof PumpTreeNode
				|| treeNode instanceof ReversiblePlantTreeNode
				|| treeNode instanceof PowerPlantTreeNode) {
			if (_outletPopup == null) buildOutletPopup();
			popup = _outletPopup;
		} else if (treeNode instanceof OutletGroupNode) {
			if (_outletGroupPopup == null) buildOutletGroupPopup();
			popup = _outletGroupPopup;
		} else if (treeNode instanceof DivertedOutletTreeNode) {
			if (_divertedOutletPopup == null) buildDivertedOutletPopup();
			popup = _divertedOutletPopup;
		} else if (treeNode instanceof PoolNode) {
			if (_poolPopup == null) buildPoolPopup();
			popup = _poolPopup;
		} else if (treeNode instanceof RoutingNode) {
			popup = null;
		} else if (treeNode instanceof FunctionNode) {
			if (_functionPopup == null) buildFunctionPopup();
			popup = _functionPopup;
		} else if (treeNode instanceof ElementTreeNode) {
			if (_elementPopup == null) buildElementPopup();
			popup = _elementPopup;
		}	
		
		// Null for the root, routing nodes and any class that none of the tests match.
		return popup;	
	}

	/**
	 * get version of menu items that reflect the currently selected node
	 * @param treeNode node to get the menu items for
	 * @return the menu items, or null if the node has none
	 */
	Vector menuItemsFor(AbstractElementTreeNode treeNode) {
		// Results are cached per runtime class of the node, so all nodes of one class share the
		// same menu item objects once built.
		if (treeNode == null) return null;
		Vector items = (Vector) _menuCache.get(treeNode.getClass());
		if (items != null) return items;
		
		// The root yields null and nothing is stored in the cache for it.
		if (_resPhysicalModel.getRoot() == treeNode) {
			return null;
		}
		if (treeNode instanceof DamNode) {
			items = reservoirDamMenuItems();
		} else if (treeNode instanceof OutletTreeNode) {
			items = outletMenuItems();
		} else if (treeNode instanceof OutletGroupNode) {
			items = outletGroupMenuItems();
		} else if (treeNode instanceof DivertedOutletTreeNode) {
			items = divertedOutletMenuItems();
		} else if (treeNode instanceof PoolNode) {
			items = poolMenuItems();
		} else if (treeNode instanceof RoutingNode) {
			// Routing nodes return before the cache write, so each later call repeats these
			// checks.
			return null;
		} else if (treeNode instanceof FunctionNode) {
			items = functionMenuItems();
		} else if (treeNode instanceof ElementTreeNode) {
			items = elementMenuItems();
		}	
		// A class that matched no branch is stored with a null value, so later lookups for it
		// return null.
		_menuCache.put(treeNode.getClass(), items);
		return items;
	}

	void buildReservoirDamPopup() {
		_reservoirDamPopup = new JPopupMenu();
		
		Vector items = reservoirDamMenuItems();
		for (int i = 0; i < items.size(); ++i) {
			// The cast is to JComponent because the list mixes JMenuItem and JSeparator entries.
			_reservoirDamPopup.add((JComponent) items.get(i));
		}
	}

	/**
	 * Every call makes new items and new listener bindings; the number passed to Vector is only
	 * its starting capacity.
	 */
	Vector reservoirDamMenuItems() {
		Vector items = new Vector(5);
		// Requires the tree's cell renderer to be a ResTreeCellRenderer, since the cast fails
		// otherwise; icons are looked up by node class.
		ResTreeCellRenderer renderer = (ResTreeCellRenderer) getCellRenderer();
		Icon icon = null;
		JMenuItem item = null;

		icon = renderer.getNodeIcon(TailwaterNode.class);
		item = new JMenuItem("Add Tailwater Elevation", icon);
		// The string names the method of this tree that the item is bound to, here addTailElev
		// below; renaming that method without this string breaks the item.
		item.addActionListener(_listener.add(this, item, "addTailElev"));
		items.add(item);
		
        // The forebay head loss entry reuses the tailwater icon.
        icon = renderer.getNodeIcon(TailwaterNode.class);
        item = new JMenuItem("Add Forebay Head Loss", icon);
        item.addActionListener(_listener.add(this, item, "addForebayHeadLoss"));
        items.add(item);

		icon = renderer.getNodeIcon(LeakageNode.class);
		item = new JMenuItem("Add Leakage", icon);
		item.addActionListener(_listener.add(this, item, "addDamLeakage"));
		items.add(item);
				
		icon = renderer.getNodeIcon(OutletTreeNode.class);
		item = new JMenuItem("Add Controlled Outlet", icon);
		item.addActionListener(_listener.add(this, item, "addControlledOutlet"));
		items.add(item);

		icon = renderer.getNodeIcon(ElementTreeNode.class);
		item = new JMenuItem("Add Uncontrolled Outlet", icon);
		item.addActionListener(_listener.add(this, item, "addSpillway"));
		items.add(item);
		
		icon = renderer.getNodeIcon(OutletGroupNode.class);
		item = new JMenuItem("Add Outlet Group", icon);
		item.addActionListener(_listener.add(this, item, "addOutletGroup"));
		items.add(item);

		icon = renderer.getNodeIcon(PowerPlantTreeNode.class);
		item = new JMenuItem("Add Power Plant", icon);
		item.addActionListener(_listener.add(this, item, "addPowerPlant"));
		items.add(item);

		icon = renderer.getNodeIcon(PumpTreeNode.class);
		item = new JMenuItem("Add Pump", icon);
		item.addActionListener(_listener.add(this, item, "addPump"));
		items.add(item);
		
		items.add(new JSeparator());

		// Pulse flow options carries no icon and, unlike the add entries, opens a dialog instead
		// of adding a node.
		item = new JMenuItem("Pulse Flow Options");
		item.addActionListener(_listener.add(this, item, "pulseFlowOptions"));
		items.add(item);

		items.add(new JSeparator());
		
		// The dam menu offers Rename but no Delete.
		item = new JMenuItem("Rename");
		item.addActionListener(_listener.add(this, item, "renameTreeNode"));
		items.add(item);

		return items;
	}

	
	void buildOutletPopup() {
		_outletPopup = new JPopupMenu();
		
		Vector items = outletMenuItems();
		for (int i = 0; i < items.size(); ++i) {
			_outletPopup.add((JComponent) items.get(i));
		}
	}
	
	/**
	 * Outlet menu: the two loss entries, a separator, then Rename and Delete.
	 */
	Vector outletMenuItems() {
		Vector items = new Vector(4);
		ResTreeCellRenderer renderer = (ResTreeCellRenderer) getCellRenderer();
		Icon icon = null;
		JMenuItem item = null;
		
		icon = renderer.getNodeIcon(TailwaterNode.class);
		item = new JMenuItem("Add Tailwater Elevation", icon);
		item.addActionListener(_listener.add(this, item, "addTailElev"));
		items.add(item);
		
        icon = renderer.getNodeIcon(TailwaterNode.class);
        item = new JMenuItem("Add Forebay Head Loss", icon);
        item.addActionListener(_listener.add(this, item, "addForebayHeadLoss"));
        items.add(item);
		
		items.add(new JSeparator());
		
		item = new JMenuItem("Rename");
		item.addActionListener(_listener.add(this, item, "renameTreeNode"));
		items.add(item);

		item = new JMenuItem("Delete");
		item.addActionListener(_listener.add(this, item, "deleteTreeNode"));
		items.add(item);
		return items;
	}

	
	void buildOutletGroupPopup() {
		_outletGroupPopup = new JPopupMenu();

		Vector items = outletGroupMenuItems();
		for (int i = 0; i < items.size(); ++i) {
			_outletGroupPopup.add((JComponent) items.get(i));
		}
	}

	/**
	 * Outlet group menu: the dam's add entries without leakage and pulse flow, then Rename and
	 * Delete, so groups can nest groups and outlets.
	 */
	Vector outletGroupMenuItems() {
		Vector items = new Vector(6);
		ResTreeCellRenderer renderer = (ResTreeCellRenderer) getCellRenderer();
		Icon icon = null;
		JMenuItem item = null;

		icon = renderer.getNodeIcon(TailwaterNode.class);
		item = new JMenuItem("Add Tailwater Elevation", icon);
		item.addActionListener(_listener.add(this, item, "addTailElev"));
		items.add(item);

        icon = renderer.getNodeIcon(TailwaterNode.class);
        item = new JMenuItem("Add Forebay Head Loss", icon);
        item.addActionListener(_listener.add(this, item, "addForebayHeadLoss"));
        items.add(item);

		icon = renderer.getNodeIcon(OutletTreeNode.class);
		item = new JMenuItem("Add Controlled Outlet", icon);
		item.addActionListener(_listener.add(this, item, "addControlledOutlet"));
		items.add(item);

		icon = renderer.getNodeIcon(ElementTreeNode.class);
		item = new JMenuItem("Add Uncontrolled Outlet", icon);
		item.addActionListener(_listener.add(this, item, "addSpillway"));
		items.add(item);

		icon = renderer.getNodeIcon(OutletGroupNode.class);
		item = new JMenuItem("Add Outlet Group", icon);
		item.addActionListener(_listener.add(this, item, "addOutletGroup"));
		items.add(item);

		icon = renderer.getNodeIcon(PowerPlantTreeNode.class);
		item = new JMenuItem("Add Power Plant", icon);
		item.addActionListener(_listener.add(this, item, "addPowerPlant"));
		items.add(item);

		icon = renderer.getNodeIcon(PumpTreeNode.class);
		item = new JMenuItem("Add Pump", icon);
		item.addActionListener(_listener.add(this, item, "addPump"));
		items.add(item);

		items.add(new JSeparator());
		
		item = new JMenuItem("Rename");
		item.addActionListener(_listener.add(this, item, "renameTreeNode"));
		items.add(item);

		item = new JMenuItem("Delete");
		item.addActionListener(_listener.add(this, item, "deleteTreeNode"));
		items.add(item);
		return items;
	}

	void buildDivertedOutletPopup() {
		_divertedOutletPopup = new JPopupMenu();
		
		Vector items = divertedOutletMenuItems();
		for (int i = 0; i < items.size(); ++i) {
			_divertedOutletPopup.add((JComponent) items.get(i));
		}
	}
	
	/**
	 * Diverted outlet menu carries the same entries in the same order as the outlet group menu.
	 */
	Vector divertedOutletMenuItems() {
		Vector items = new Vector(6);
		ResTreeCellRenderer renderer = (ResTreeCellRenderer) getCellRenderer();
		Icon icon = null;
		JMenuItem item = null;

		icon = renderer.getNodeIcon(TailwaterNode.class);
		item = new JMenuItem("Add Tailwater Elevation", icon);
		item.addActionListener(_listener.add(this, item, "addTailElev"));
		items.add(item);

        icon = renderer.getNodeIcon(TailwaterNode.class);
        item = new JMenuItem("Add Forebay Head Loss", icon);
        item.addActionListener(_listener.add(this, item, "addForebayHeadLoss"));
        items.add(item);

		icon = renderer.getNodeIcon(OutletTreeNode.class);
		item = new JMenuItem("Add Controlled Outlet", icon);
		item.addActionListener(_listener.add(this, item, "addControlledOutlet"));
		items.add(item);

        icon = renderer.getNodeIcon(ElementTreeNode.class);
		item = new JMenuItem("Add Uncontrolled Outlet", icon);
		item.addActionListener(_listener.add(this, item, "addSpillway"));
		items.add(item);

		icon = renderer.getNodeIcon(OutletGroupNode.class);
		item = new JMenuItem("Add Outlet Group", icon);
		item.addActionListener(_listener.add(this, item, "addOutletGroup"));
		items.add(item);

		icon = renderer.getNodeIcon(PowerPlantTreeNode.class);
		item = new JMenuItem("Add Power Plant", icon);
		item.addActionListener(_listener.add(this, item, "addPowerPlant"));
		items.add(item);

		icon = renderer.getNodeIcon(PumpTreeNode.class);
		item = new JMenuItem("Add Pump", icon);
		item.addActionListener(_listener.add(this, item, "addPump"));
		items.add(item);

		items.add(new JSeparator());
		
		item = new JMenuItem("Rename");
		item.addActionListener(_listener.add(this, item, "renameTreeNode"));
		items.add(item);

		item = new JMenuItem("Delete");
		item.addActionListener(_listener.add(this, item, "deleteTreeNode"));
		items.add(item);
		return items;
	}

	
	void buildPoolPopup() {
		_poolPopup = new JPopupMenu();
		
		Vector items = poolMenuItems();
		for (int i = 0; i < items.size(); ++i) {
			_poolPopup.add((JComponent) items.get(i));
		}
	}
	
	/**
	 * Pool menu only adds evaporation or seepage; it has no Rename or Delete.
	 */
	Vector poolMenuItems() {
		Vector items = new Vector(2);
		ResTreeCellRenderer renderer = (ResTreeCellRenderer) getCellRenderer();
		Icon icon = null;
		JMenuItem item = null;
		
		icon = renderer.getNodeIcon(EvaporationNode.class);
		item = new JMenuItem("Add Pool Evaporation", icon);
		item.addActionListener(_listener.add(this, item, "addPoolEvap"));
		items.add(item);

		icon = renderer.getNodeIcon(SeepageNode.class);
		item = new JMenuItem("Add Pool Seepage", icon);
		item.addActionListener(_listener.add(this, item, "addPoolSeep"));
		items.add(item);

		return items;
	}

	void buildElementPopup() {
		_elementPopup = new JPopupMenu();
		
		Vector items = elementMenuItems();
		for (int i = 0; i < items.size(); ++i) {
			_elementPopup.add((JComponent) items.get(i));
		}
	}
	
	/**
	 * Generic element menu has no icons, so unlike the others it does not touch the cell renderer.
	 */
	Vector elementMenuItems() {
		Vector items = new Vector(2);
		JMenuItem item = null;
		
		item = new JMenuItem("Rename");
		item.addActionListener(_listener.add(this, item, "renameTreeNode"));
		items.add(item);

		item = new JMenuItem("Delete");
		item.addActionListener(_listener.add(this, item, "deleteTreeNode"));
		items.add(item);
		
		return items;
	}

	void buildFunctionPopup() {
		_functionPopup = new JPopupMenu();
		
		Vector items = functionMenuItems();
		for (int i = 0; i < items.size(); ++i) {
			_functionPopup.add((JComponent) items.get(i));
		}
	}
	
	Vector functionMenuItems() {
		Vector items = new Vector(1);
		JMenuItem item = null;
		
		// Labelled Remove but bound to deleteTreeNode, so a function node goes through the same
		// confirmation and delete path as other nodes.
		item = new JMenuItem("Remove");
		item.addActionListener(_listener.add(this, item, "deleteTreeNode"));
		items.add(item);
		
		return items;
	}
	
	/**
	 * builds the full name for a path
	 * @param path that will be turned into a string
	 * @return the full path name
	 */
	public String getFullNameForPath(TreePath path) {
		// Joins each path component's toString with "-", root first; a path Reservoir, Dam,
		// Outlet1 gives "Reservoir-Dam-Outlet1", and a one-element path gives just that name.
		String fullName = "";
		int count = path.getPathCount();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				fullName += "-";
				fullName += path.getPathComponent(i).toString();
			} else {
				fullName = path.getPathComponent(i).toString();
			}
		}
		return fullName;
	}
	
	/**
	 * operate on current selection.
	 */
		public void renameTreeNode() {
			if (_resPhysicalModel == null) return;
			
			TreePath path = getSelectionPath();
			// Requires a selection whose last node is an AbstractElementTreeNode.
			AbstractElementTreeNode data = (AbstractElementTreeNode) path.getLastPathComponent();
			
			NameDescriptionDialog nameDialog = new NameDescriptionDialog(ClientApp.app().frame(), true);
			nameDialog.setNameFieldDocument(new DssPathnamePartDocument());
			nameDialog.setName(data.toString());
			// Nodes without an element start with an empty description.
			nameDialog.setDescription(data.getElement() != null 
					? data.getElement().getDescription() 
					: "");
			nameDialog.setTitle("Rename Reservoir Component");
			// The result is read right after setVisible returns, so the dialog has to block until
			// closed.
			nameDialog.setVisible(true);
			if (nameDialog.isCanceled()) {
				return;
			}
			// check for unique name
			String name = nameDialog.getName();
			// Uniqueness is checked across the whole system whose element sits at the model root,
			// which must be a ReservoirElement.
			ReservoirElement resSystem = (ReservoirElement) ((ElementTreeNode) _resPhysicalModel.getRoot()).getElement();
			Element e2 = resSystem.getElementByName(name);
			// A match with the node's own element is allowed, so keeping the name while changing
			// only the description goes through.
			if (e2 != null && e2 != data.getElement()) {
				if (JOptionPane.showConfirmDialog(this,
						"The component name must be unique.\nPlease enter a new name.", 
						"", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION) {
					// OK reopens the dialog by recursion, prefilled from the unchanged node;
					// Cancel ends with no change.
					renameTreeNode();
				}
				return;
			}
			
			_resPhysicalModel.renameTreeNode(path, nameDialog.getName(), nameDialog.getDescription());
			RMAUtil.setParentModified(this);
			// The rename is marked as modified and then applied through the frame.
			_parentFrame.cmdApply_Action();
		}
		
		/**
		 * remove selected node and all children
		 */
			public void deleteTreeNode() {
				if (_resPhysicalModel == null) return;
				
				// Build the deletion message. It may vary depending on what is deleted 
				String message = "";
				TreePath path = getSelectionPath(); 
				// The full dash-joined path goes into the confirmation text so the user sees where
				// the component sits.
				String name = getFullNameForPath(path);
				Object nodeData = path.getLastPathComponent(); 
				message = "Delete Reservoir Component " + name + "?"; 
				Object selectedRule = null;
				List rules = null;
				
				// Retrieve the Operations panel that contains the controllers.
				JOperationsPanel operationsPanel = this._parentFrame.getOperationsPanel();
				
				// Rules that contain deleted nodes must also be deleted.
				rules = new ArrayList(); 
				// Only these four node kinds look for dependent rules; any other node gets the
				// plain confirmation message.
				boolean outletRelated = 
					(nodeData instanceof OutletTreeNode 
						|| nodeData instanceof DivertedOutletTreeNode 
						|| nodeData instanceof OutletGroupNode 
						|| nodeData instanceof PumpTreeNode );
				if (outletRelated) {
					ElementTreeNode dataTreeNode = (ElementTreeNode) nodeData;
					Element element = dataTreeNode.getElement();
					element.getSystem();
					ReservoirElement reservoir2 = _resPhysicalModel.getReservoirElement();
					element.getChildElementCount();
					// Walks the element and all its descendants, adding every rule found to the
					// list.
					collectRules(reservoir2, element, rules);
					StringBuilder rulesHtml = new StringBuilder();
					int rulesSize = rules.size();
					if (rulesSize > 0) {
						System.out.println("deleteTreeNode:rules=" + selectedRule);
						for (int am = 0; am < rulesSize; ++am) {
							OpRule ruler = (OpRule) rules.get(am);
							rulesHtml.append("<br>");
							rulesHtml.append( ruler.getName());
						}

						// The closing html tag is added here and the opening one with the message,
						// so the list of rule names shows as html lines.
						rulesHtml.append("</html>");
					}

					if (rulesHtml.length() > 0) {
						// With rules R1 and R2 the message reads Delete Reservoir Component X?, a
						// blank line, The following rules will also be deleted:, then R1 and R2 on
						// their own lines.
						message = "<html>"+
							"Delete Reservoir Component " +name + "?" + "<br><br>" +
							"The following rule" + (rulesSize > 1 ? "s" : "") + " will also be deleted:" +
							rulesHtml;
					}
				}
		    
		        int choice = JOptionPane.showConfirmDialog(ClientApp.app().frame(),
				        message, 
				        "Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		        // Any answer other than Yes, including closing the dialog, leaves the model
		        // untouched.
		        if (choice != JOptionPane.YES_OPTION) {
					return;
				}
		        // Delete the tree node and the rules that depend on it.
		        RMAUtil.setParentModified(this);
				// The model deletes the node and returns the path to select afterwards, or null.
				TreePath selectPath = _resPhysicalModel.deleteTreeNode(path);
				
				// now delete the rules that no longer have data to be applied to.
				if (selectPath != null && rules != null) {
					for (int rule = 0; rule < rules.size(); ++rule) {
						final OpRule ruler = (OpRule) rules.get(rule);
						// Each rule is removed from its controller's reservoir operation; the
						// third argument is true only for the last rule in the list.
						operationsPanel.mDeleteRule(ruler.getController().getReservoirOp(), ruler, rule == rules.size() - 1);
					}
				}
				
				TreePath[] selectedPaths = {selectPath};
				if (selectedPaths[0] != null) {
					// Selects the path the model handed back so the tree keeps a selection after
					// the delete.
					this.setSelectionPaths(selectedPaths);
				}
				if (_parentFrame != null) {
					// The form is saved after every confirmed delete.
					_parentFrame.saveForm();
				}
			}

			private void collectRules(ReservoirElement reservoir, Element e, List rules) {
				JOperationsPanel operationsPanel = this._parentFrame.getOperationsPanel();
				// Once the operations panel has built its controls, rules come from the panel;
				// before that they come from the reservoir model.
				List rulesLookup = operationsPanel.areControlsCreated()
					? operationsPanel.findRulesFor(e)
					: reservoir.findRulesFor(e);
				rules.addAll(rulesLookup);
				int amLookup = e.getChildElementCount();
				// Depth-first over child elements, so rules for every descendant are added after
				// the parent's.
				for (int am = 0; am < amLookup; ++am) {
					Element child = e.getChildElementAt(am);
					collectRules(reservoir, child, rules);
				}
			}
		
		/**
		 * Add Tailwater Elevation action listener. 
		 */
			public void addTailElev() {
				if (_resPhysicalModel == null) return;
				
				TreePath selectedPath = getSelectionPath();
				
				// The integer is the component code passed to the model, which decides what to add
				// under the selected path; the same shape repeats in each add method below with a
				// different code.
				TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 7);
				if (newPath != null) {
					// On success the new node is expanded, selected and the parent marked
					// modified.
					selectAndShowPath (newPath);
				}
			}
		
		/**
		 * Add Forebay Head Loss action listener.
		 */
		public void addForebayHeadLoss() {
		    if (_resPhysicalModel == null)
		        return;
		    
		    TreePath selectedPath = getSelectionPath();
		    
		    TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 
		            10);
		    if (newPath != null) {
		        selectAndShowPath(newPath);
		    }
		}

		/**
		 * Add Dam Leakage action listener.
		 */
			public void addDamLeakage() {
				if (_resPhysicalModel == null) return;
		
				TreePath selectedPath = getSelectionPath();
				
				TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 5);
				if (newPath != null) {
					selectAndShowPath (newPath);
				}
			}
				
		/**
		 * Add Controlled Outlet action listener. 
		 */
			public void addControlledOutlet() {
				if (_resPhysicalModel == null) return;
		
				TreePath selectedPath = getSelectionPath();
				TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 0);
				if (newPath != null) {
					selectAndShowPath (newPath);
				}
				// Applies through the frame even when the model added nothing; the power plant,
				// pump and reversible pump actions do the same.
				_parentFrame.cmdApply_Action();
			}
			
		/**
		 * Add Spillway action listener. 
		 */
			public void addSpillway() {
				if (_resPhysicalModel == null) return;
		
				TreePath selectedPath = getSelectionPath();
				
				TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 1);
				if (newPath != null) {
					selectAndShowPath (newPath);
				}
			}
		
		/**
		 * Duplicate Controlled Outlet action listener. 
		 */
			public void duplicateOutlet() {
				// Candidates come from the whole tree starting at the root, not just the selected
				// branch.
				TreeNode reservoirNode = (TreeNode) _resPhysicalModel.getRoot();
				if (reservoirNode == null) return;

				// gather applicable outlet nodes
				List allOutlets = new Vector();
				// The root itself is offered only if it is an outlet node, since collectOutlets
				// looks only at children.
				if (reservoirNode instanceof OutletTreeNode) allOutlets.add(reservoirNode);
				collectOutlets(allOutlets, reservoirNode);
				
				// select from outlet nodes
				ItemSelectionDialog selectOutletDialog;
				Window owner = SwingUtilities.windowForComponent(this);
				// Picks the ItemSelectionDialog constructor that matches the owning window; any
				// owner that is not a JFrame is cast to JDialog.
				if (owner instanceof JFrame) {
					selectOutletDialog = new ItemSelectionDialog((Frame) owner, true, "Select Outlets to duplicate");
				} else {
					selectOutletDialog = new ItemSelectionDialog((JDialog) owner, true, "Select Outlets to duplicate");
				}
				selectOutletDialog.setLocationRelativeTo(owner);
				selectOutletDialog.setData(allOutlets, new Vector());
				selectOutletDialog.setVisible(true);
				
				Object[] selected = selectOutletDialog.getSelectedObjects();
				// Choosing nothing or cancelling ends with no change.
				if (selected == null || selected.length == 0) return;
				
				// Copies are placed under the currently selected node, not under each original's
				// parent.
				ElementTreeNode parentOfCopy = (ElementTreeNode) getSelectionPath().getLastPathComponent();
				for (int i = 0; i < selected.length; ++i) {
					Element original = ((ElementTreeNode) selected[i]).getElement();
					
					// first copy the outlet and give it a new name
					Element copy = original.getSystem().newElement(false);
					// The index given by newElement is kept across copyInto and restored after it,
					// so the copy keeps its own index.
					int z = copy.getIndex();
					copy.copyInto(original);
					copy.setIndex(z);
					
					// update name by adding "Copy #" to the end.
					String name = copy.getName();
					// Any existing " Copy" suffix is cut off first, so copying "Gate Copy 2"
					// starts again from "Gate".
					int p = name.indexOf(" Copy");
					if (p > -1) {
						name = name.substring(0, p);
					}
					String newName = name + " Copy";
					int count = 1;
					// find unique name
					while (parentOfCopy.getElement().findElement(newName) != null) {
						newName = name + " Copy " + count++;
					}
					copy.setName(newName);
					
					// link to new parent
					copy.setParentElement(parentOfCopy.getElement());
					parentOfCopy.getElement().addChildElement(copy);
				}
				// The parent's child nodes are rebuilt once after all copies and the model reports
				// a structure change so the tree redraws.
				parentOfCopy.rebuildChildList();
				_resPhysicalModel.nodeStructureChanged(parentOfCopy);
				_parentFrame.cmdApply_Action();
			}
			
			private void collectOutlets(List allOutlets, TreeNode reservoirNode) {
				if (allOutlets == null || reservoirNode == null) return;
				// Depth-first; a child that is not an ElementTreeNode is skipped along with its
				// whole subtree.
				for (int i = 0; i < reservoirNode.getChildCount(); ++i) {
					if (reservoirNode.getChildAt(i) instanceof ElementTreeNode) {
						ElementTreeNode childNode = (ElementTreeNode) reservoirNode.getChildAt(i);
						// Counts as an outlet if it is an OutletTreeNode or its element's function
						// is a Spillway.
						if (childNode instanceof OutletTreeNode || childNode.getElement().getFunction() instanceof Spillway) {
							allOutlets.add(childNode);
						}
						collectOutlets(allOutlets, childNode);
					}
				}
			}

		/**
		 * Add Outlet Group action listener. 
		 */
			public void addOutletGroup() {
				if (_resPhysicalModel == null) return;
		
				TreePath selectedPath = getSelectionPath();
				
				TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 2);
				if (newPath != null) {
					selectAndShowPath (newPath);
				}
			}
				
		/**
		 * Add Pool Evaporation action listener. 
		 */
			public void addPoolEvap() {
				if (_resPhysicalModel == null) return;
		
				TreePath selectedPath = getSelectionPath();
				
				TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 3);
				if (newPath != null) {
					selectAndShowPath (newPath);
				}
			}
				
		/**
		 * Add Pool Seepage action listener. 
		 */
			public void addPoolSeep() {
				if (_resPhysicalModel == null) return;
		
				TreePath selectedPath = getSelectionPath();
				
				TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 4);
				if (newPath != null) {
					selectAndShowPath (newPath);
				}
			}
				
		/**
		 * Add Power Plant action listener. 
		 */
			public void addPowerPlant() {
				if (_resPhysicalModel == null) return;
		
				TreePath selectedPath = getSelectionPath();
				
				TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 6);
				if (newPath != null) {
					selectAndShowPath (newPath);
				}
				_parentFrame.cmdApply_Action();
			}
				
		/**
		 * Add Pump action listener. 
		 */
			public void addPump() {
				if (_resPhysicalModel == null) return;
		
				TreePath selectedPath = getSelectionPath();
				
				TreePath newPath = _resPhysicalModel.addReservoirComponent(selectedPath, 8);
				if (newPath != null) {
					selectAndShowPath (newPath);
				}
				_parentFrame.cmdApply_Action();
			}
				
        /**
         * Add Reversible pump action listener.
         */
            public void addReversiblePump() {
                if (_resPhysicalModel == null)
                    return;
        
                TreePath selectedPath = getSelectionPath();
                
                TreePath newPath = _resPhysicalModel.addReservoirComponent(
                        selectedPath, 9);
                
                if (newPath != null) {
                    selectAndShowPath(newPath);
                }
                _parentFrame.cmdApply_Action();
            }
        
                
		/**
		 * Pulse Flow Options action listener. 
		 */
			public void pulseFlowOptions() {
				Vector options = _parentFrame.getPulseRoutingOptions();
				ParamDouble defaultPulseFlow = _parentFrame.getDefaultPulseFlow();
				
				// The form is filled from the frame's current options and default pulse flow.
				PulseRoutingOptionsDialog dialog = new PulseRoutingOptionsDialog(_parentFrame, true);
				dialog.fillForm(options, defaultPulseFlow);
				dialog.setVisible(true);
				if (dialog.isCanceled()) return;

				// The frame is updated and marked modified only when the dialog reports a change;
				// OK without edits leaves it alone.
				if (dialog.isModified()) {
					_parentFrame.setDefaultPulseFlow(dialog.getDefaultPulseFlow());
					_parentFrame.setPulseRoutingOptions(dialog.getDataRecords());
					_parentFrame.setModified(true);
				}
			}

	/**
	 * expand all tree nodes 
	 */
		public void expandAllTreeNodes() {
			// getRowCount is read again each pass, so rows revealed by expanding a row are reached
			// later and the whole tree ends up expanded.
			for (int i=0; i < this.getRowCount(); ++i) {
				this.expandRow(i);
			}
		}
		
	/**
	 * select a single node and expand to reveal it
	 * @param path of node to show
	 */
		public void selectAndShowPath (TreePath path) {
			TreePath[] selectedPaths = {path};
			// Expands the given node itself, which also makes the whole path to it visible, before
			// selecting it.
			this.expandPath(path);
			this.setSelectionPaths(selectedPaths);
			
			// Every add that reaches here marks the parent modified as well.
			RMAUtil.setParentModified(this);
		}
		
	@Override
	public String getToolTipText(MouseEvent event) {
		// Unlike the popups, tool tips follow the node under the mouse, not the selection.
		TreePath path = getPathForLocation(event.getX(), event.getY());
		if (path == null) return null;

		Object current = path.getLastPathComponent();
		String description = null;
		Element element = null;
				
		// Holding Ctrl, Alt and Shift together shows the mouse position and the node and element
		// class names instead of the description.
		if (event.isControlDown() && event.isAltDown() && event.isShiftDown()) {
			
			if (current instanceof AbstractElementTreeNode) {
				element = ((AbstractElementTreeNode) current).getElement();
			}
			
			description = "<html>"+
				"x=" + event.getX() + " y=" + event.getY() +
				"<br>Node:"    + current.getClass().getName();
			if (element != null) description += 
				"<br>Element:" + element.getClass().getName();
			description += "</html>";
			
			return description;
		}
		
		if (current instanceof AbstractElementTreeNode) {
			element = ((AbstractElementTreeNode) current).getElement();
			// Only elements that are NamedType give a description; every other case falls through
			// to null.
			if (element instanceof NamedType) {
				return ((NamedType) element).getDescription();
			}
		}
		
		// Swing shows no tool tip when this returns null.
		return null; // means no tooltip
	}
}
