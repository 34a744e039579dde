package hec.rss.client;
import hec.model.Conditional;
import hec.rss.model.Element;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssAlt;
import hec.rss.model.StorageZone;
import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import rma.swing.DefaultJPanel;
import rma.swing.FindListener;
import rma.swing.RmaJCheckBox;
import rma.swing.event.ReflectMultiListener;

/**
 * Panel for editing a reservoir's operation sets. It supplies the Operations, Zone, Rule and
 * IF_Block menus through getPanelMenus and fills the selected tab with the current reservoir,
 * operation and operation set.
 */
public class JOperationsPanel extends DefaultJPanel 
				implements ItemListener, 
				ActionListener, 
				TreeSelectionListener,
				ChangeListener,
				ClipboardOwner,
				FindListener {
	
	JDialog _parent = null;
	ReservoirElement _reservoir = null;
	ReservoirOp _resOp = null;
	OpSet _currentOpSet = null;
	JMenuItem _pasteConditionalMenu;

	/**
	 * Stays empty until the first call to getPanelMenus. The menu fields below are null until
	 * then, so methods that touch them must run after the menus are built.
	 */
	Vector _menus = new Vector(3);
	JMenu jOperationsMenu;
		JMenuItem jNewOpsSetMenuItem;
		JMenuItem jRenameOpsSetMenuItem;
		JMenuItem jRemoveOpsSetMenuItem;
		JMenuItem jDuplicateOpsSetMenuItem;
		JMenuItem jDecisionIntervalOpSetMenuItem;
		JCheckBoxMenuItem jUseCapacitySchedule;
		JCheckBoxMenuItem jUseDecisionInterval;
		JCheckBoxMenuItem jUseStorageCredit;
		JCheckBoxMenuItem jComputeProjectElevation;
		
	JMenu jZoneMenu;
		
		JMenuItem jNewZoneMenuItem;
		JMenuItem jRemoveZoneMenuItem;
		JMenuItem jRenameZoneMenuItem;
		JMenuItem jRemoveAllRulesMenuItem;
		JMenuItem jRemoveAllIfBlocksMenuItem;
		JMenuItem jRemoveIfBlockAllZonesMenuItem;
		JMenuItem jCopyZonesMenuItem; 
		
	JMenu jRuleMenu;
		JMenu jConditionalBlockMenu;
			JMenuItem jNewConditionalBlockMenuItem;
			JMenuItem jDeleteConditionalBlockMenuItem;
			JMenuItem jDuplicateConditionalBlockMenuItem;
			JMenuItem jRenameConditionBlockMenuItem;
			JMenuItem jRemoveConditionBlockMenuItem;
			JMenuItem jUseExistingConditionBlockMenuItem;
			JMenuItem jAddIfBlockToAllZonesMenuItem;
			
		JMenuItem jNewRuleMenuItem;
		JMenuItem jRemoveRuleMenuItem;
		JMenuItem jRemoveRuleFromAllZonesMenuItem;
		JMenuItem jRenameRuleMenuItem;
		JMenuItem jDeleteRuleMenuItem;
		JMenuItem jUseExistingRuleMeunItem;
		JMenuItem jIncreasePriorityRuleMenuItem;
		JMenuItem jDecreasePriorityRuleMenuItem;

	private ReleaseAllocationPanel _releaseAllocationPanel;
	private CapacitySchedulePanel _capacitySchedulePanel;
	private SelectGCPanel _selectGCPanel;
	private DecisionIntervalPanel _decisionIntervalPanel;
	private CompProjectedElevPanel _computeProjectElevPanel;
	private ReflectMultiListener _listener = new ReflectMultiListener();
	private RmaJCheckBox _addToAllZonesCheck;
	private RssAlt _rssAlt;


	/**
	 * Must run after getPanelMenus, because it may touch the zone, rule and IF_Block menus. Every
	 * tab except an OperationsTab dereferences _currentOpSet, so it must be set before one of
	 * those tabs is shown.
	 */
	private void prepareTabForComponent(Component tab){
		if ( tab instanceof OperationsTab ) {
			OperationsTab otab = (OperationsTab) tab;
			// Controls are created once and reused on later visits. The reservoir operation is set
			// again on every visit so the tab shows the current one.
			if ( ! otab.areControlsCreated() )
				otab.createControls();
			otab.setReservoirOp(_resOp);
			// The zone, rule and IF-block menus are hidden while an operations tab is shown.
			// Nothing here makes them visible again.
			jZoneMenu.setVisible(false);
			jRuleMenu.setVisible(false);
			jConditionalBlockMenu.setVisible(false);
		}
		if ( tab == _selectGCPanel ) {
			// The reservoir and operation set are passed before fillForm, so the form is filled
			// against the current set.
			_selectGCPanel.setReservoir(_reservoir, _currentOpSet);
			_selectGCPanel.fillForm(_currentOpSet.getSortedZoneVector());
		} 
		else if ( tab == _decisionIntervalPanel ) {	
			_decisionIntervalPanel.fillForm(_reservoir.getName(), _currentOpSet.getDisplayName(), 
					_currentOpSet.getDecisionSchedule());
		}			
		else if ( tab == _capacitySchedulePanel ) {
			_capacitySchedulePanel.setOpSet(_currentOpSet);
			// This branch casts the owning dialog, so _parent must be a ReservoirJFrame when the
			// outage schedule tab is shown.
			_capacitySchedulePanel.setRunTimeWindow(((ReservoirJFrame)_parent).getRunTimeWindow());
		}
		else if ( tab == _releaseAllocationPanel ) {
			_releaseAllocationPanel.setOpSet(_currentOpSet);
			
		}else if ( tab == _computeProjectElevPanel){
			_computeProjectElevPanel.setOpSet(_currentOpSet);	
			_computeProjectElevPanel.fillPanel();
		}		
	}
	
	/**
	 * Only the zone, rule and IF_Block menus are switched. The Operations menu keeps its state.
	 * The menus must already exist.
	 */
	public void setOperationsMenuEnabled(boolean enable){
		jZoneMenu.setEnabled(enable);
		jRuleMenu.setEnabled(enable);
		jConditionalBlockMenu.setEnabled(enable);
	}
	
	/**
	 * Returns the zone at or above the node, or null if there is none, including for a null node.
	 */
	protected StorageZone getZoneForNode(DefaultMutableTreeNode selectedNode){
		DefaultMutableTreeNode zoneNode = getZoneNodeForNode(selectedNode);
		if ( zoneNode != null ) {
			return (StorageZone) zoneNode.getUserObject();
		}
		return null;
	}

	/**
	 * For a conditional node of type 0, collects the following sibling
	 * conditionals of another type, stopping at the first non-conditional sibling.
	 */
	List getConditionalSiblings(DefaultMutableTreeNode sel) {
		List<DefaultMutableTreeNode> list = new ArrayList<DefaultMutableTreeNode>();
		if (sel==null) {
			return list;
		}
		Object obj = sel.getUserObject();
		if (obj instanceof Conditional) {
			int ct = ((Conditional) obj).getConditionalType();
			if (ct == 0) {
				DefaultMutableTreeNode sib = sel;
				while((sib = sib.getNextSibling())!=null) {
					obj = sib.getUserObject();
					if (!(obj instanceof Conditional)) {
						break;
					}
					System.out.println("sibling "+sib+" is a conditional ");
					ct = ((Conditional) obj).getConditionalType();
					if (ct != 0) {
						System.out.println("added sibling "+sib+" to list");
						list.add(sib);
					}
				}
			}
		}
		return list;
	}

	
	
	/**
	 * Walks up the tree recursively. At the root getParent is null, which ends the walk with null.
	 */
	protected DefaultMutableTreeNode getZoneNodeForNode(DefaultMutableTreeNode selectedNode){
		if ( selectedNode == null ) return null;
		if ( selectedNode.getUserObject() instanceof StorageZone ) return selectedNode;
		DefaultMutableTreeNode parNode = (DefaultMutableTreeNode) selectedNode.getParent();
		return getZoneNodeForNode(parNode);
	}
	
	public Vector getPanelMenus(){
		
		// The menus are built only on the first call. Later calls return the same Vector and the
		// same items.
		if ( _menus.size() == 0 ){
			
			jOperationsMenu = new JMenu("Operations");
			jOperationsMenu.setMnemonic('O');
				
			jOperationsMenu.setActionCommand("Operations");
			jNewOpsSetMenuItem = new JMenuItem("New...");
			jNewOpsSetMenuItem.setMnemonic('N');
			jNewOpsSetMenuItem.setActionCommand("NewOperationsSet");
			jOperationsMenu.add(jNewOpsSetMenuItem);
			
			jRenameOpsSetMenuItem = new JMenuItem("Rename...");
			jRenameOpsSetMenuItem.setMnemonic('R');
			jRenameOpsSetMenuItem.setActionCommand("RenameOperationSet");
			jOperationsMenu.add(jRenameOpsSetMenuItem);
			
			jRemoveOpsSetMenuItem = new JMenuItem("Delete...");
			jRemoveOpsSetMenuItem.setMnemonic('D');
			jRemoveOpsSetMenuItem.setActionCommand("DeleteOperationSet");
			jOperationsMenu.add(jRemoveOpsSetMenuItem);
			
			jDuplicateOpsSetMenuItem = new JMenuItem("Duplicate...");
			jDuplicateOpsSetMenuItem.setMnemonic('U');
			jDuplicateOpsSetMenuItem.setActionCommand("DuplicateOperationSet");
			jOperationsMenu.add(jDuplicateOpsSetMenuItem);
			
			jOperationsMenu.addSeparator();
			
			jUseCapacitySchedule = new JCheckBoxMenuItem("Use Outage Schedule");
			jUseCapacitySchedule.setMnemonic('C');
			jUseCapacitySchedule.setActionCommand("UseCapacitySchedule");
			jOperationsMenu.add(jUseCapacitySchedule);
			// The check-box items use this panel as their listener directly, so they are told
			// apart by action command. The items wired through _listener further down are not.
			jUseCapacitySchedule.addActionListener(this);
		
			jUseStorageCredit = new JCheckBoxMenuItem("Use Storage Credit");
			jUseStorageCredit.setMnemonic('T');
			jUseStorageCredit.setActionCommand("UseStorageCredit");
			jOperationsMenu.add(jUseStorageCredit);
			jUseStorageCredit.addActionListener(this);
			
			jUseDecisionInterval = new JCheckBoxMenuItem("Use Decision Interval");
			jUseDecisionInterval.setMnemonic('V');
			jUseDecisionInterval.setActionCommand("UseDecisionInterval");
			jOperationsMenu.add(jUseDecisionInterval);
			jUseDecisionInterval.addActionListener(this);
			
			jComputeProjectElevation = new JCheckBoxMenuItem("Compute Projected Elevation");
			jComputeProjectElevation.setMnemonic('P');
			jComputeProjectElevation.setActionCommand("ComputeProjectElevation");
			jOperationsMenu.add( jComputeProjectElevation);
			jComputeProjectElevation.addActionListener(this);
			
			jZoneMenu = new JMenu("Zone");
			jZoneMenu.setMnemonic('Z');
						
			// The int argument is the item's mnemonic key code.
			jNewZoneMenuItem = new JMenuItem("New...",KeyEvent.VK_N);
			jNewZoneMenuItem.setActionCommand("NewZone");
			jZoneMenu.add(jNewZoneMenuItem);
			
			jRenameZoneMenuItem = new JMenuItem("Rename...",KeyEvent.VK_R);
			jRenameZoneMenuItem.setActionCommand("RenameZone");
			jZoneMenu.add(jRenameZoneMenuItem);
						
			jRemoveZoneMenuItem = new JMenuItem("Delete",KeyEvent.VK_D);
			jRemoveZoneMenuItem.setActionCommand("RemoveZone");
			jZoneMenu.add(jRemoveZoneMenuItem);
			
			jZoneMenu.add(new JSeparator());
			
			jRemoveAllRulesMenuItem = new JMenuItem("Remove All Rules",KeyEvent.VK_A);
			jRemoveAllRulesMenuItem.setActionCommand("RemoveAllRules");
			jZoneMenu.add(jRemoveAllRulesMenuItem);
			
			jRemoveAllIfBlocksMenuItem = new JMenuItem("Remove All If-Blocks",KeyEvent.VK_I);
			jRemoveAllIfBlocksMenuItem.setActionCommand("RemoveAllIfBlocks");
			jZoneMenu.add(jRemoveAllIfBlocksMenuItem);
			
			jCopyZonesMenuItem = new JMenuItem("Copy from Operation Set",KeyEvent.VK_C);
			jCopyZonesMenuItem.setActionCommand("CopyZone");
			jCopyZonesMenuItem.setEnabled(false);
					 
			jRuleMenu = new JMenu("Rule");
			jRuleMenu.setMnemonic('R');
						
			jNewRuleMenuItem = new JMenuItem("New...",KeyEvent.VK_N);
			jNewRuleMenuItem.setActionCommand("NewRule");
			jRuleMenu.add(jNewRuleMenuItem);
			
			jRenameRuleMenuItem = new JMenuItem("Rename...",97);
			jRuleMenu.add(jRenameRuleMenuItem);
			
			jUseExistingRuleMeunItem= new JMenuItem("Use Existing...",KeyEvent.VK_U);
			jUseExistingRuleMeunItem.setMnemonic('U');
			jUseExistingRuleMeunItem.setActionCommand("UseExistingRule");
			jRuleMenu.add(jUseExistingRuleMeunItem);
			
			jRemoveRuleMenuItem = new JMenuItem("Remove from Zone",KeyEvent.VK_Z);
			jRemoveRuleMenuItem.setActionCommand("RemoveRule");
			jRuleMenu.add(jRemoveRuleMenuItem);
						
			jRemoveRuleFromAllZonesMenuItem = new JMenuItem("Remove from All Zones",101);
			jRemoveRuleFromAllZonesMenuItem.setActionCommand("RemoveRuleFromZones");
			jRuleMenu.add(jRemoveRuleFromAllZonesMenuItem);		
			
			jDeleteRuleMenuItem = new JMenuItem("Delete...",KeyEvent.VK_D);
			jDeleteRuleMenuItem.setActionCommand("DeleteRule");
			jRuleMenu.add(jDeleteRuleMenuItem);							

			jRuleMenu.addSeparator();
			 
			jIncreasePriorityRuleMenuItem = new JMenuItem("Increase Priority",KeyEvent.VK_P);
			jIncreasePriorityRuleMenuItem.setActionCommand("IncreaseRulePriority");
			jRuleMenu.add(jIncreasePriorityRuleMenuItem);
			
			jDecreasePriorityRuleMenuItem = new JMenuItem("Decrease Priority",KeyEvent.VK_I);
			jDecreasePriorityRuleMenuItem.setActionCommand("DecreaseRulePriority");
			jRuleMenu.add(jDecreasePriorityRuleMenuItem);
			
			// Handlers here are named by string, so the compiler will not catch a renamed or
			// misspelled target method.
			jNewOpsSetMenuItem.addActionListener(_listener.add(this, jNewOpsSetMenuItem, "mNewOperationSet_ActionPerformed"));
			jRemoveOpsSetMenuItem.addActionListener(_listener.add(this, jRemoveOpsSetMenuItem, "mRemoveOperationSet_ActionPerformed"));
			jRenameOpsSetMenuItem.addActionListener(_listener.add(this, jRenameOpsSetMenuItem, "mRenameOperationSet_ActionPerformed"));
			
			jNewZoneMenuItem.addActionListener(_listener.add(this, jNewZoneMenuItem, "mNewZone_ActionPerformed"));
			jRemoveZoneMenuItem.addActionListener(_listener.add(this, jRemoveZoneMenuItem, "mRemoveZone_ActionPerformed"));
			jRemoveAllRulesMenuItem.addActionListener(_listener.add(this, jRemoveAllRulesMenuItem, "mRemoveAllRulesInZone_ActionPerformed"));
			jRemoveAllIfBlocksMenuItem.addActionListener(_listener.add(this, jRemoveAllIfBlocksMenuItem, "mRemoveAllIfBlocksInZone_ActionPerformed"));
			jRenameZoneMenuItem.addActionListener(_listener.add(this, jRenameZoneMenuItem, "mRenameZone_ActionPerformed"));
			
			jNewRuleMenuItem.addActionListener(_listener.add(this, jNewRuleMenuItem, "mNewRule_ActionPerformed"));
			jIncreasePriorityRuleMenuItem.addActionListener(_listener.add(this, jIncreasePriorityRuleMenuItem, "mIncreaseRulePriority_ActionPerformed"));
			jDecreasePriorityRuleMenuItem.addActionListener(_listener.add(this, jDecreasePriorityRuleMenuItem, "mDecreaseRulePriority_ActionPerformed"));
			jRemoveRuleMenuItem.addActionListener(_listener.add(this, jRemoveRuleMenuItem, "mRemoveRule_ActionPerformed"));
			jRemoveRuleFromAllZonesMenuItem.addActionListener(_listener.add(this, jRemoveRuleFromAllZonesMenuItem, "mRemoveRuleAllZones_ActionPerformed"));
			jRenameRuleMenuItem.addActionListener(_listener.add(this, jRenameRuleMenuItem, "mRenameRule_ActionPerformed"));
			jUseExistingRuleMeunItem.addActionListener(_listener.add(this, jUseExistingRuleMeunItem, "mUseExistingRule_ActionPerformed"));
			jDuplicateOpsSetMenuItem.addActionListener(_listener.add(this, jDuplicateOpsSetMenuItem, "mDuplicateOperationsSet_ActionCommand"));
			 if ( jDecisionIntervalOpSetMenuItem != null)
			 	jDecisionIntervalOpSetMenuItem.addActionListener(_listener.add(this, jDecisionIntervalOpSetMenuItem, "mDecisionIntervalSet_ActionCommand"));
			jDeleteRuleMenuItem.addActionListener(_listener.add(this, jDeleteRuleMenuItem, "mDeleteRule_ActionPerformed"));

			// Every IF_Block item starts disabled. None is enabled in this method.
			jConditionalBlockMenu = new JMenu("IF_Block");
			jNewConditionalBlockMenuItem = new JMenuItem("New...");
			jNewConditionalBlockMenuItem.setEnabled(false);
			jNewConditionalBlockMenuItem.addActionListener(_listener.add(this, jNewConditionalBlockMenuItem, "addIfCondition"));
			jConditionalBlockMenu.add(jNewConditionalBlockMenuItem);
			
			jRenameConditionBlockMenuItem = new JMenuItem("Rename...");
			jRenameConditionBlockMenuItem.setEnabled(false);
			jRenameConditionBlockMenuItem.addActionListener(_listener.add(this, jRenameConditionBlockMenuItem, "mRenameConditionBlock_ActionPerformed"));
			jConditionalBlockMenu.add(jRenameConditionBlockMenuItem);
			
			jUseExistingConditionBlockMenuItem = new JMenuItem("Use Existing...");
			jUseExistingConditionBlockMenuItem.setEnabled(false);
			jUseExistingConditionBlockMenuItem.addActionListener(_listener.add(this, jUseExistingConditionBlockMenuItem, "mUseExistingIF_ActionPerformed"));
			jConditionalBlockMenu.add(jUseExistingConditionBlockMenuItem);
			
			jRemoveConditionBlockMenuItem = new JMenuItem("Remove");
			jRemoveConditionBlockMenuItem.setEnabled(false);
			jRemoveConditionBlockMenuItem.addActionListener(_listener.add(this, jRemoveConditionBlockMenuItem, "mRemoveConditionalBlock_ActionPerformed"));
			jConditionalBlockMenu.add(jRemoveConditionBlockMenuItem);
		
			jDeleteConditionalBlockMenuItem = new JMenuItem("Delete...");
			jDeleteConditionalBlockMenuItem.setEnabled(false);
			jDeleteConditionalBlockMenuItem.addActionListener(_listener.add(this, jDeleteConditionalBlockMenuItem, "mDeleteConditionalBlock_ActionPerformed"));
			jConditionalBlockMenu.add(jDeleteConditionalBlockMenuItem);
			
			jDuplicateConditionalBlockMenuItem = new JMenuItem("Duplicate...");
			jDuplicateConditionalBlockMenuItem.setEnabled(false);
			jDuplicateConditionalBlockMenuItem.addActionListener(_listener.add(this, jDuplicateConditionalBlockMenuItem, "mDuplicateConditionalBlock_ActionPerformed"));
			jConditionalBlockMenu.add(jDuplicateConditionalBlockMenuItem);
			

			jConditionalBlockMenu.addSeparator();
			
			jAddIfBlockToAllZonesMenuItem = new JMenuItem("Add IF Block to all Zones");
			jAddIfBlockToAllZonesMenuItem.setEnabled(false);
			jAddIfBlockToAllZonesMenuItem.addActionListener(_listener.add(this, jAddIfBlockToAllZonesMenuItem, "mAddIfBlockAllZones_ActionPerformed"));
			jConditionalBlockMenu.add(jAddIfBlockToAllZonesMenuItem);
			
			jRemoveIfBlockAllZonesMenuItem = new JMenuItem("Remove If-Block from All Zones", 102);
			jRemoveIfBlockAllZonesMenuItem.setEnabled(false);
			jRemoveIfBlockAllZonesMenuItem.setActionCommand("RemoveIfBlockAllZones");
			jConditionalBlockMenu.add(jRemoveIfBlockAllZonesMenuItem);
			
			jRemoveIfBlockAllZonesMenuItem.addActionListener(_listener.add(this, jRemoveIfBlockAllZonesMenuItem, "mRemoveIfBlockInAllZone_ActionPerformed"));
			
			// Callers get the menus in this order: Operations, Zone, Rule, IF_Block. The Vector
			// grows past its initial capacity of 3 to hold the fourth.
			_menus.add(jOperationsMenu);
			_menus.add(jZoneMenu);
			_menus.add(jRuleMenu);
			_menus.add(jConditionalBlockMenu);
		}
		
		return _menus;
	}

	/**
	 * Runs when another owner replaces this panel's clipboard contents, so pasting a conditional
	 * is disabled. _pasteConditionalMenu must be assigned before this panel takes clipboard
	 * ownership.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		_pasteConditionalMenu.setEnabled(false);
	}

	public void setAlternative(RssAlt alt) {
		_rssAlt = alt;
	}
	
	/**
	 * Returns the rules whose controller releases exactly this element, matched by reference with
	 * ==, not equals. They keep their order from the operation, with repeats dropped. The list is
	 * empty when no reservoir operation is set. Every rule must have a controller, since it is
	 * dereferenced without a check.
	 */
	public List<OpRule> findRulesFor(Element element){
		List<OpRule> rules = new ArrayList<OpRule>();
		if (_resOp==null) {
			return rules;
		}
		Vector opRules = _resOp.getRules();
		for (int i=0; i<opRules.size();i++) {
			OpRule rule = (OpRule) opRules.get(i);
			if (rule.getController().getReleaseElement()==element) { 
				if (!rules.contains(rule)) {
					rules.add(rule);
				}
			}
		}
		return rules;
	}
}
