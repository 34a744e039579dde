package hec.rss.client;

import hec.client.SelectObjectDialog;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssConditional;
import hec.rss.model.StorageZone;
import hec.rss.model.TreeNodeStateListener;
import hec.rss.model.ZoneObject;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import rma.swing.DefaultJPanel;
import rma.swing.FindListener;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJLabel;
import rma.util.RMAIO;
import rma.util.RMASort;

/** JOperations Panel houses all of the operations panels together. **/
public class JOperationsPanel extends DefaultJPanel implements ItemListener, ActionListener, TreeSelectionListener, 
		ChangeListener, ClipboardOwner, FindListener{
	
	JDialog _parent = null;
	boolean _controlsCreated = false;

	ReservoirOp _resOp = null;
	//hold the current select opset so we can validate before changing
	//it will be set to the current selected child of the _resOp
	OpSet _currentOpSet = null;
	//keep track of the current zone in the zone tree 	
	StorageZone _currentZone = null;

	// Construct the root node of the tree
	DefaultMutableTreeNode _root = new DefaultMutableTreeNode("root");
		
	RmaJLabel    _controllerLabel;
	//zone panels
	JElevReleaseRulePanel jElevReleaseRulePanel;
	JStorageZonePanel jStorageZonePanel;
	JFlowLimitRulePanel jFlowLimitRulePanel;	
	JSpecFlowRulePanel jSpecFlowRulePanel;
	JReleaseInflowRulePanel jReleaseInflowRulePanel;
	JVariableRateChangeFlowPanel jRateChangeLimitRulePanel;
	JVariableRateChangeElevPanel jRateChangeElevLimitRulePanel;	
	JInducedSurchargeRulePanel jInducedSurchargeRulePanel;
	JInputTSBasedRulePanel jInputTSBasedRulePanel;
	JVariableTSBasedRulePanel jVariableTSBasedRulePanel;
	JPowerGuideCurveRulePanel jPowerGuideCurveRulePanel;
	JFirmEnergyRulePanel jFirmEnergyRulePanel;
	JPeakingPowerTSRulePanel jPeakingPowerTsRulePanel;	
	RulePanel jReleaseFuncRulePanel;
	DownstreamRulePanel jDownstreamCntrlRulePanel;
	TandemOpRulePanel jTandemOpRulePanel;
	ScriptOpRulePanel scriptOpRulePanel;
	JPrescribedOpRulePanel jPrescribedOpRulePanel;
	
	//card panel that shows the panel for the selected tree node
	JPanel cardPanel;
	//cntrl tree that displays the zones and their rules
	JTree jZoneTree;
	//description of the current opSet
	RmaJDescriptionField jDescriptionTxt;	
	JTabbedPane tabbedPane;

	DefaultJPanel _currentTab = null;
	
	JCheckBoxMenuItem jUseCapacitySchedule;
	JCheckBoxMenuItem jUseDecisionInterval;
	JCheckBoxMenuItem jUseStorageCredit;
	JCheckBoxMenuItem jComputeProjectElevation;
	JMenuItem jNewConditionalBlockMenuItem;
	JMenuItem jDuplicateConditionalBlockMenuItem;
	JMenuItem jUseExistingConditionBlockMenuItem;
	
	//tabs
	private ReleaseAllocationPanel _releaseAllocationPanel;
	private CapacitySchedulePanel _capacitySchedulePanel;
	private SelectGCPanel _selectGCPanel;
	private DecisionIntervalPanel _decisionIntervalPanel;
	private CompProjectedElevPanel _computeProjectElevPanel;
	private RmaJCheckBox _addToAllZonesCheck;
    
	
	
	/**
	 * add a child to a node that match the object passed in
	 * @param node
	 * @param matchObject
	 * @param childObject
	 */
	private void addChildToMatchingNode(DefaultTreeModel model, MutableTreeNode node, Object matchObject, Object childObject)
	{
		if(node == null) return;
		int count = node.getChildCount();
		for( int ii = 0; ii < count; ++ii )
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(ii);
			Object data = childNode.getUserObject();
			// Conditional nodes are never matched, but their subtrees are still searched. Matching
			// uses identity, and every match gets its own child.
			if( !(childNode instanceof ConditionalTreeNode) && data == matchObject )
			{
				DefaultMutableTreeNode primaryNode = new DefaultMutableTreeNode(childObject);
				primaryNode.setAllowsChildren(false);
				childNode.add(primaryNode);
				// The event is fired on the parent of the matched node, once per match.
				model.nodeStructureChanged(node);
			}

			addChildToMatchingNode(model,childNode, matchObject, childObject);
		}
	}

	public void mUseExistingIF_ActionPerformed(){
		// One-element arrays act as out-parameters filled by chooseExistingBlock.
		boolean[] addToAllZones = new boolean[1];
		DefaultMutableTreeNode[] parentNode = new DefaultMutableTreeNode[1];
		StorageZone[] zone = new StorageZone[1];
		
		ConditionalBlock block = chooseExistingBlock("Use Existing Conditional Block",true,addToAllZones,parentNode,zone);
		if(block != null){
			if(addToAllZones[0])
				addIfBlockAllZones(block);
			else{
				// Stops valueChanged from firing while the tree is edited. Both branches below
				// re-add the listener.
				jZoneTree.removeTreeSelectionListener(this);

				ConditionalBlockRef blockRef;
				DefaultMutableTreeNode newNode = null;
				//selection could have been either a zone, or an rss conditional or 
				//block ref node
				if(parentNode[0].getUserObject() instanceof StorageZone){
					blockRef = zone[0].addConditionalBlock(block);
					newNode = new ConditionalRefTreeNode(jZoneTree,blockRef);				
				}
				else if(parentNode[0].getUserObject() instanceof RssConditional){
					//get the block ref if it exists else create a new one and
					//add to that conditional
					blockRef = zone[0].getConditionalBlockRef(block);
					// An existing ref for this block in the zone is reused, so the zone does not
					// get a second ref to the same block.
					if(blockRef == null)
						blockRef = new ConditionalBlockRef(zone[0],block);
					((RssConditional)parentNode[0].getUserObject()).addConditionalBlock(blockRef);
				}

				// Only the zone branch creates a tree node. Adding to a conditional changes the
				// model but adds no node here, so only the expansion is refreshed.
				if(newNode != null){
					parentNode[0].add(newNode);
					((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged(parentNode[0]);
					expandTreeNodes();
					// The listener is re-added before selecting the new node, so the selection
					// fires valueChanged and shows that node's panel.
					jZoneTree.addTreeSelectionListener(this);
					TreePath tp = new TreePath(newNode.getPath());
					jZoneTree.setSelectionPath(tp);
				}
				else{
					jZoneTree.addTreeSelectionListener(this);
					expandTreeNodes();
				}
			}

			//model changed notify tabs
			setModified(true);
		}
	}
	
	/**
	 * Chooses an IF block among all the existing (eg, used in the model or not) IF blocks that currently are in 
	 * the model that are not already in the current selected zone.  
	 * @param addToAllZones is set to true or false if user check add to all zones or not
	 * @param selectedNode this out param is used to determine if the parent is a storage zone or a conditional
	 * @param selectedZone this out param is used to determine the currently selected zone
	 * @param multiSelect true if user is allowed to select multiple Conditional Blocks
	 * @return the conditional block object. Null is returned if user cancels dialog or there are no blocks to choose from
	 */
	private ConditionalBlock chooseExistingBlock(String dialogTitle,boolean multiSelect,boolean[] addToAllZones,DefaultMutableTreeNode []selectedNode,StorageZone []selectedZone){
		//check to see which level is selected.  If StorageZone node is selected then add to that zone.
		//if conditional node or ConditonalBLock node is selected then add to that blocks if stmts.
		
		//path[0] should be root of tree
		//path[1] should be StorageZone
		//path[2] should be rule/Conditional
		
		TreePath path = jZoneTree.getSelectionPath();
		if(path == null){
			RMAIO.postError(this,"Please Select a zone!");
			return null;
		}
		
		selectedNode[0] = (DefaultMutableTreeNode)path.getLastPathComponent();
		// Level 0 is the root, which is not a zone.
		if(selectedNode[0] == null || selectedNode[0].getLevel() < 1){
			RMAIO.postError(this,"Please Select a zone!");
			return null;	
		}
		
		Object comp = selectedNode[0].getUserObject();
		
		if(comp instanceof StorageZone || comp instanceof Conditional){
			//selectedNode is storage Zone or a conditional node
		}
		else{
			//a leaf node is selected, its zone node and parent path are looked up but not used
			getZoneNodeForNode(selectedNode[0]);
			path.getParentPath();
		}
		selectedZone[0] = getZoneForNode(selectedNode[0]);
		
		//validate selected zone and check if it is the Inactive zone in which case 
		//issue error and return null and not allow it to be added
		if(selectedZone[0].getIndex() == _currentOpSet.getInactiveZoneIndex()){
			JOptionPane.showMessageDialog(this,"Cannot add existing IF to Inactive Zone.","ResSim - Use Existing IF Error",JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		List allBlocks = _resOp.getConditionalBlocks();
		
		//collect the blocks already used by the selected zone or conditional
		List existingComputeBlocks = null;
		ConditionalBlock storeBlock = null;
		if(comp instanceof StorageZone){
			existingComputeBlocks = new ArrayList();
			List blockRefs = selectedZone[0].getConditionalBlockRefs(null);
			for(int ii = 0; ii < blockRefs.size(); ++ii){
				ConditionalBlockRef blockRef = (ConditionalBlockRef)blockRefs.get(ii);
				if(blockRef != null)
					existingComputeBlocks.add(blockRef.getConditionalBlock());
			}
		}
		else if(comp instanceof RssConditional){
			existingComputeBlocks = ((RssConditional)comp).getContitionalBlocks();
			storeBlock = ((RssConditional)comp).getParent();
		}
		else if(comp instanceof ConditionalBlockRef){
			ConditionalBlockRef blockRef = (ConditionalBlockRef)comp;
			existingComputeBlocks = new ArrayList();	
			existingComputeBlocks.add(blockRef.getConditionalBlock());			
		}
		
		List nonActiveRules = new ArrayList();
		List activeRules = new ArrayList();
		for(int ii = 0; ii < allBlocks.size(); ++ii){
			ConditionalBlock block = (ConditionalBlock)allBlocks.get(ii);
			boolean blockInList = isBlockInList(block,existingComputeBlocks,comp,selectedZone[0]);
			//the block owning the selected conditional is not offered
			if(block == storeBlock)
				blockInList = true;
			
			if(!blockInList){
				nonActiveRules.add(block);
			}
			else{
				activeRules.add(block);
			}		
		}
		
		//nothing left to choose from
		if(nonActiveRules.size() < 1){
			JOptionPane.showMessageDialog(this,"No other existing Condtional Blocks available to add to this zone.","Use Existing IF",JOptionPane.INFORMATION_MESSAGE);
			return null;		
		}
		
		// A new checkbox is made on each call. Its state is read only after the dialog closes.
		_addToAllZonesCheck = new RmaJCheckBox("Add to All Zones");
		SelectObjectDialog dlg = new SelectObjectDialog(_parent,dialogTitle,true,multiSelect) {
		};
		List addList = new Vector();				
		addList.addAll(nonActiveRules);
		RMASort.quickSort(addList);
		// Blocks in use go after the selectable ones and are bolded. For example, 3 unused and 2
		// used blocks give a list of 5 with bold indices {3, 4}.
		int startBoldIndex = nonActiveRules.size();
		RMASort.quickSort(activeRules);
		addList.addAll(activeRules);
			
		//bold the blocks already in use
		int[] boldIndices = new int[activeRules.size()];
		for(int ii = 0; ii < boldIndices.length; ++ii)
			boldIndices[ii] = ii+startBoldIndex;
		
		dlg.setSelectableObjects(addList,boldIndices);
			
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		
		// On cancel, addToAllZones is left unchanged.
		if(dlg.isCanceled()) return null;
		
		addToAllZones[0] = this._addToAllZonesCheck.isSelected();
		
		//only the first selected block is used
		List selected = dlg.getSelectedObjects();
		if(selected == null || selected.size() == 0)
			return null;
		else{
			// Even with multiSelect, only the first selected block is returned.
			return (ConditionalBlock)(selected.get(0));
		}
	}
	
	private boolean isBlockInList(ConditionalBlock block, List activeBlocks, Object comp, StorageZone zone){
		int ii = 0;
		if(activeBlocks != null){
			for(ii = 0; ii < activeBlocks.size(); ++ii){
				ConditionalBlock cblock = (ConditionalBlock)activeBlocks.get(ii);
				if(cblock == null) continue;
				// Blocks are matched by getIndex(), not identity. Null entries are skipped, and a
				// null list means no block is in use.
				if(block.getIndex() == cblock.getIndex()) return true;
			}
		}
		
		return false;
	}
	
	private boolean blockSharesRules(ConditionalBlock block, Object comp, StorageZone zone){
		List rules = new ArrayList();
		
		// Rules are gathered from every conditional of the block before comparing. contains()
		// compares by equals().
		List conditionals = block.getConditionals();
		for(int ii = 0; ii < conditionals.size(); ++ii)
			((RssConditional)conditionals.get(ii)).getRules(rules);
		
		//check to see if any of these rules is in selected zone or conditional
		if(comp instanceof StorageZone){
			List existingRules = ((StorageZone)comp).getRules(null);
			for(int ii = 0; ii < rules.size(); ++ii){
				if(existingRules.contains((OpRule)rules.get(ii)))
					return true;
			}
		}
		else if(comp instanceof RssConditional){
			List existingRules = ((RssConditional)comp).getRules(null);
			for(int ii = 0; ii < rules.size(); ++ii){
				if(existingRules.contains((OpRule)rules.get(ii)))
					return true;
			}
			
			//also must check for primary rules
			List primaryRules = zone.getPrimaryRules(null);				
			for(int ii = 0; ii < rules.size(); ++ii){
				if(primaryRules.contains((OpRule)rules.get(ii)))
					return true;
			}			
		}
				
		return false;
	}

	/*
	 * Put data from the reservoir operations file into the tree and visible panels.
	 */
	void updateForOpSet(OpSet os)
	{
		// Tree and panels cannot be filled before the controls exist.
		if(!_controlsCreated) return;
		if(os == null) return;

		// The tab index is taken before the tab states change, so the same tab can be reselected
		// at the end.
		int selectedIndex = tabbedPane.getSelectedIndex();

		// remove the change listener because when we change the tabs it sets the state of the tabs 
		// and then fires a stateChanged event
		tabbedPane.removeChangeListener(this);
		if (jUseCapacitySchedule != null)
		{
			boolean hasOutages = os.hasCapacityOutages();
			jUseCapacitySchedule.setSelected(hasOutages);
			// The capacity schedule menu item may be absent, so its tab is only updated when the
			// item exists.
			setTabState(tabNameForMenu(jUseCapacitySchedule.getActionCommand()), false, hasOutages);
		}

		// Release Allocation tab is always enabled
		setTabState("Rel. Alloc.", false, true);
		// select menuitem based upon whether or not an decision interval exists
		boolean hasDI = os.hasDecisionSchedule();
		jUseDecisionInterval.setSelected(hasDI);
		setTabState(tabNameForMenu(jUseDecisionInterval.getActionCommand()), false, hasDI);
		// select menuitem based upon whether or not a storage credit exists
		boolean hasSC = os.hasStorageCredit();
		jUseStorageCredit.setSelected(hasSC);
		setTabState(tabNameForMenu(jUseStorageCredit.getActionCommand()), false, hasSC);
		// select menuitem based upon whether or not projected elevations exist
		boolean hasPE = os.computingProjectedElevation();
		jComputeProjectElevation.setSelected(hasPE);
		setTabState(tabNameForMenu(jComputeProjectElevation.getActionCommand()), false, hasPE);
		tabbedPane.addChangeListener(this);

		// remember this tree path
		TreePath savedPath = jZoneTree.getSelectionPath();
		_currentOpSet = os;
		jDescriptionTxt.setText(os.getDescription());
		// Get the vector of storage zones
		Vector sortedZoneVector = os.getSortedZoneVector();

		// Build the storage zones tree:
		_root.removeAllChildren();
		jStorageZonePanel.clearPanel();
		_controllerLabel.setVisible(false);
		
		//delegating to a card panel w/ storage zone showing as the default
		CardLayout cl = (CardLayout)(cardPanel.getLayout());
		cl.show(cardPanel, "StorageZone");
		// Keeps the rebuild and the temporary selections below from firing valueChanged.
		jZoneTree.removeTreeSelectionListener(this);
		
		//remove the panels in the tabs if any
		if(tabbedPane != null){
			// The selected component is read before the tabs are cleared, so the same tab can be
			// filled again.
			Component comp = tabbedPane.getSelectedComponent();
			clearOperationsTabs();
			//repopulate them if possible
			prepareTabForComponent(comp);
		}
		
		if(sortedZoneVector != null && sortedZoneVector.size() > 0)
		{ //zones exist

			for (int irule = 0; irule < sortedZoneVector.size(); irule++) 
			{
				TreePath zonePath = new TreePath(_root);

				StorageZone zone = (StorageZone)sortedZoneVector.elementAt(irule);
				DefaultMutableTreeNode zoneNode = new DefaultMutableTreeNode(zone);
				_root.add(zoneNode);
				zonePath = zonePath.pathByAddingChild(zoneNode);
				List ruleList = zone.getZoneObjectsList();
				for(int ii = 0; ii < ruleList.size(); ++ii){
					ZoneObject rule = (ZoneObject)ruleList.get(ii);
					DefaultMutableTreeNode opNode;
					if( rule instanceof OpRuleRef)
						opNode = new DefaultMutableTreeNode(rule);
					else{
						// Every zone object that is not an OpRuleRef is cast to
						// ConditionalBlockRef.
						opNode = new ConditionalRefTreeNode(jZoneTree,(ConditionalBlockRef)rule);
					}
					zoneNode.add(opNode);
				}

				// This runs with the listener removed and is replaced by the final selection
				// below.
				jZoneTree.setSelectionPath(zonePath);
			}
			
			((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged(_root);
			expandTreeNodes();
			
			boolean found = false;
			Object[] index = null;
			
			if( savedPath != null)
			{
				// Rebuilt nodes are new objects, so the saved path is matched level by level on
				// the identity of each node's user object. For example, with root→zone B→rule R, B
				// is found among root's children, then R among B's. A level with no match, or a
				// saved path holding only the root, leaves found false.
				Object[] path = savedPath.getPath();
				index = new Object[path.length];
				index[0] = _root;

				int lev = 1;
				TreeNode lastTn = _root;
				for( int ii = 0; ii < lastTn.getChildCount(); ++ii)
				{
					DefaultMutableTreeNode child = (DefaultMutableTreeNode)lastTn.getChildAt(ii);
					if( path.length > 1 )
					{
						if(  child.getUserObject() == ((DefaultMutableTreeNode)path[lev]).getUserObject() )
						{
							index[lev] = child;
							if( lev == (index.length-1) )
							{
								found = true;
							}
							else
							{
								lastTn = child;
								++lev;
								// Restarts the scan at the first child of the matched node, since
								// ++ii makes it 0. lev has already moved down one level.
								ii=-1;
							}
						}
					}
					else
					{
						break;
					}
				}
			}
			else
			{ // Set the selection path to the first zone
				TreeNode tn = _root.getChildAt(0);
				if (tn != null)
				{
					Object [] path = {_root, tn};
					jZoneTree.setSelectionPath(new TreePath(path));
					// _currentZone is set only when there was no saved path.
					_currentZone = (StorageZone)((DefaultMutableTreeNode)tn).getUserObject();
				}
			}

			jStorageZonePanel.setData(sortedZoneVector);
			jStorageZonePanel.fillPanel();
			
			// The listener is back before the final selection, so that selection fires
			// valueChanged and fills the panels.
			jZoneTree.addTreeSelectionListener(this);
			
			if( found )
			{ // Set the selection path to the saved path
				jZoneTree.setSelectionPath(new TreePath(index));
			}
			else
			{ // Set the selection path to the first zone
				TreeNode tn = _root.getChildAt(0);
				if (tn != null)
				{
					Object [] path = {_root, tn};
					jZoneTree.setSelectionPath(new TreePath(path));
				}
			}
			
			jNewConditionalBlockMenuItem.setEnabled(true);
			jUseExistingConditionBlockMenuItem.setEnabled(true);
			jDuplicateConditionalBlockMenuItem.setEnabled(true);
		}
		else
			((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged(_root);
		
		//reset the current tab since the tabs were cleared above
		_currentTab = null;
		
		// Tab 0 is never refilled here. The index is restored with the change listener removed, so
		// stateChanged does not fire a second time.
		if(tabbedPane.isEnabledAt(selectedIndex) && selectedIndex > 0){
			//fill data in the panel
			Component comp = tabbedPane.getComponentAt(selectedIndex);
			prepareTabForComponent(comp);
			tabbedPane.removeChangeListener(this);				
			tabbedPane.setSelectedIndex(selectedIndex);
			tabbedPane.addChangeListener(this);
		}
	}

	private boolean saveAllPanels()
	{
		// With nothing built or loaded there is nothing to save, which counts as success.
		if(!areControlsCreated()) return true;
		if(_currentOpSet == null) return true;

		_currentOpSet.setDescription(jDescriptionTxt.getText());

		// Use internal panel variables instead of components from the list for easier understanding of code.
		if (jStorageZonePanel.isVisible()     && !jStorageZonePanel.savePanel()) return false;
		if (jFlowLimitRulePanel != null      && jFlowLimitRulePanel.isVisible())     jFlowLimitRulePanel.savePanel();
		if (jSpecFlowRulePanel != null      && jSpecFlowRulePanel.isVisible())      jSpecFlowRulePanel.savePanel();
		if (jElevReleaseRulePanel != null      && jElevReleaseRulePanel.isVisible())      jElevReleaseRulePanel.savePanel();
		if (jReleaseInflowRulePanel != null      && jReleaseInflowRulePanel.isVisible())      jReleaseInflowRulePanel.savePanel();
		if (jRateChangeLimitRulePanel.isVisible())     jRateChangeLimitRulePanel.savePanel();
		if (jRateChangeElevLimitRulePanel.isVisible())     jRateChangeElevLimitRulePanel.savePanel();
		if (jInducedSurchargeRulePanel.isVisible())    jInducedSurchargeRulePanel.savePanel();
		if (jInputTSBasedRulePanel != null && jInputTSBasedRulePanel.isVisible())      jInputTSBasedRulePanel.savePanel();
		if (jVariableTSBasedRulePanel != null && jVariableTSBasedRulePanel.isVisible()) jVariableTSBasedRulePanel.savePanel();
		if (jPowerGuideCurveRulePanel.isVisible())     jPowerGuideCurveRulePanel.savePanel();
		if (jFirmEnergyRulePanel.isVisible())     jFirmEnergyRulePanel.savePanel();
		if (jPeakingPowerTsRulePanel.isVisible())     jPeakingPowerTsRulePanel.savePanel();
		if (jReleaseFuncRulePanel.isVisible()) jReleaseFuncRulePanel.savePanel();
		if (jDownstreamCntrlRulePanel.isVisible())  jDownstreamCntrlRulePanel.savePanel();
		if (jTandemOpRulePanel.isVisible())  jTandemOpRulePanel.savePanel();
		if (scriptOpRulePanel.isVisible())  scriptOpRulePanel.savePanel();
		if (jPrescribedOpRulePanel.isVisible())  jPrescribedOpRulePanel.savePanel();

		//save the opset including the panels	
		if(!saveOpSetSettings()) return false ;
			
		return true;
	}
	
	private boolean saveOpSetSettings() {
		boolean ok = true;
		// Set the selected state of the tabs from what the gui says:
		if(jUseCapacitySchedule != null)
		{
			_currentOpSet.setHasCapacityOutages(jUseCapacitySchedule.isSelected());

			// now save the panel
			if(jUseCapacitySchedule.isSelected()) ok &= _capacitySchedulePanel.savePanel();
		}
		
		// Release allocation is saved only when its panel reports changes.
		if (_releaseAllocationPanel.isModified()) {
			ok &= _releaseAllocationPanel.savePanel();
			_currentOpSet.setHasUserDefinedReleaseAllocation(_releaseAllocationPanel.hasUserDefinedReleaseAllocation());
		}

		if(jComputeProjectElevation != null){
			// The op set flags follow the menu items even when the matching panel fails to save.
			_currentOpSet.setComputeProjectedElevation(jComputeProjectElevation.isSelected());
			
			if(jComputeProjectElevation.isSelected())
				ok &= _computeProjectElevPanel.savePanel();
		}
		// now store the decision interval and storage credit settings in the opset:
		_currentOpSet.setHasDecisionSchedule(jUseDecisionInterval.isSelected());
      
		if(jUseDecisionInterval.isSelected())
			ok &= _decisionIntervalPanel.savePanel();
			
		_currentOpSet.setHasStorageCredit(jUseStorageCredit.isSelected());
		
		if(jUseStorageCredit.isSelected())
			ok &= _selectGCPanel.savePanel();
		
		return ok;
	}

	//expands every row except nodes that ask not to be expanded
	private void expandTreeNodes()
	{		
		// The row count is read again on each pass because expanding a row adds rows below it, so
		// newly shown children are expanded in the same loop.
		for(int ii = 0; ii < jZoneTree.getRowCount(); ++ii)
		{
			TreePath path = jZoneTree.getPathForRow(ii);
			DefaultMutableTreeNode node;
			if(path != null && (node = ((DefaultMutableTreeNode)path.getLastPathComponent())) instanceof TreeNodeStateListener)
			{
				TreeNodeStateListener nsl = (TreeNodeStateListener)node;
				if(nsl.shouldTreeNodeExpand())
					jZoneTree.expandRow(ii);				
			}
			else
				jZoneTree.expandRow(ii);			
		}
	}

	void showZoneTreePopup(MouseEvent event){
		if(event == null) return;
	
		// The popup acts on the current selection, not the node under the mouse.
		Object selectedObject = jZoneTree.getSelectionPath().getLastPathComponent();
		if(selectedObject == null)
			return;
		
		JPopupMenu popup = getNodePopupMenu((DefaultMutableTreeNode)selectedObject);
		if(popup == null) return;
		popup.show(jZoneTree, event.getX(), event.getY());
	}
}
