package hec.rss.client;

import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.ElevReleaseOpRule;
import hec.rss.model.FirmEnergyOpRule;
import hec.rss.model.FlowLimitOpRule;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.InputTSBasedOpRule;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.PeakingPowerTsOpRule;
import hec.rss.model.PowerGuideCurveOpRule;
import hec.rss.model.PrescribedOpRule;
import hec.rss.model.PumpOpRule;
import hec.rss.model.RateChangeElevLimitOpRule;
import hec.rss.model.RateChangeLimitOpRule;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.ReleaseFunctionInflowOpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ScriptOpRule;
import hec.rss.model.SpecFlowOpRule;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.TandemOpRule;
import hec.rss.model.VariableTSBasedOpRule;

import java.awt.CardLayout;
import java.awt.Window;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.FindListener;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJLabel;

/**
 * Tree-driven editor for a reservoir's operation set: each tree node type (storage zone, rule
 * reference, conditional, if-block) selects its own card in cardPanel and its own set of enabled
 * menu items.
 */
public class JOperationsPanel extends DefaultJPanel implements ItemListener, ActionListener, TreeSelectionListener, ChangeListener, ClipboardOwner, FindListener
{

JDialog _parent = null;
ReservoirElement _reservoir = null;
OpSet _currentOpSet = null;
Conditional _currentConditional = null;
ConditionalBlock _currentIfBlock = null;
StorageZone _currentZone = null;
OpRuleRef _currentRuleRef = null;
OpRule _currentRule = null;
DefaultJPanel _currentPanel = null;

RmaJLabel _controllerLabel;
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
SystemHydropowerRulePanel jHydroPowerRulePanel;
PumpOpRulePanel jPumpOpRulePanel;

ConditionalPanel conditionalPanel;
IfBlockPanel ifBlockPanel;

JPanel cardPanel;

JTree jZoneTree;
RmaJComboBox jOpsComboBox;

JMenuItem jRemoveAllRulesMenuItem;
JMenuItem jRemoveIfBlockAllZonesMenuItem;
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
JMenuItem jUseExistingRuleMeunItem;
JMenuItem jIncreasePriorityRuleMenuItem;
JMenuItem jDecreasePriorityRuleMenuItem;


/**
 * Runs on every tree selection change and is also re-entered by setSelectionPath, so any selection
 * change made inside it must detach this listener first.
 */
@Override
public void valueChanged(TreeSelectionEvent treeSelectionEvent)
{
	// The op set is read from the combo box even when the selection is cleared.
	_currentOpSet = (OpSet)jOpsComboBox.getSelectedItem();

	// A cleared selection leaves the current panel, state fields and menu items as they were.
	if(treeSelectionEvent.getNewLeadSelectionPath() == null)
		return;
 	
 	// Cleared for every node type; only the if-block branch sets it again.
 	_currentIfBlock = null;
	TreePath selectedPath = treeSelectionEvent.getNewLeadSelectionPath();

	jRemoveIfBlockAllZonesMenuItem.setEnabled(false);
	
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
	if(node != null)
	{
		String s = null;
	
		// Captured before any panel is deselected or loaded, because those calls can mark the
		// parent modified; it is restored at the end so that merely browsing the tree leaves the
		// window unmodified. _parent must implement Modifiable.
		boolean modified = ((Modifiable)_parent).isModified();
		
		if(_currentPanel != null)
		{
			TreePath oldSelectedPath = treeSelectionEvent.getOldLeadSelectionPath();
			// The outgoing panel is deselected first so it can commit its edits, and the old tree
			// node is then repainted to reflect any label change.
			_currentPanel.deselectPanel();
			if(oldSelectedPath != null)
			{
				Object oldObject = oldSelectedPath.getLastPathComponent();
				if(oldObject != null)
					((DefaultTreeModel)jZoneTree.getModel()).nodeChanged((TreeNode)oldObject);
			}	
			// The node is re-read from the tree, since the selection the tree now holds is the one
			// that gets shown.
			TreePath path = jZoneTree.getSelectionPath();
			if(path != null)
				node = (DefaultMutableTreeNode)path.getLastPathComponent();
		}

		Object userObject = null;
		if(node != null)
			userObject = node.getUserObject();

		// Block menu items start disabled here, and each branch enables only what applies to its
		// node type.
		jNewConditionalBlockMenuItem.setEnabled(false);
		jDeleteConditionalBlockMenuItem.setEnabled(false);
		jAddIfBlockToAllZonesMenuItem.setEnabled(false);
		jRenameConditionBlockMenuItem.setEnabled(false);
		jDuplicateConditionalBlockMenuItem.setEnabled(false);
		jRemoveConditionBlockMenuItem.setEnabled(false);
		jUseExistingConditionBlockMenuItem.setEnabled(false);

		if(userObject instanceof StorageZone)
		{
			StorageZone oldZone = _currentZone;
			_currentZone = (StorageZone)userObject;

			if(!jStorageZonePanel.selectZone(_currentZone.getName()))
			{
				// If selectZone fails but the zone is unchanged, selection carries on as normal.
				if(_currentZone != oldZone)
				{
					// the zone panel refused the change: restore the previous selection without re-entering this listener
					_currentZone = oldZone;
					// Only the first registered listener is detached, so this relies on this panel
					// being that listener.
					TreeSelectionListener[] tsl = jZoneTree.getTreeSelectionListeners();
					jZoneTree.removeTreeSelectionListener(tsl[0]);
					jZoneTree.setSelectionPath(treeSelectionEvent.getOldLeadSelectionPath());
					jZoneTree.addTreeSelectionListener(tsl[0]);
					return;
				}
			}
			
			jNewConditionalBlockMenuItem.setEnabled(true);
			jUseExistingConditionBlockMenuItem.setEnabled(true);
			jDuplicateConditionalBlockMenuItem.setEnabled(true);

			jUseExistingRuleMeunItem.setEnabled(true);

			jRemoveAllRulesMenuItem.setEnabled(true);
					
			_currentRuleRef = null;
			_currentRule = null;
			s = "StorageZone";
			_currentPanel = jStorageZonePanel;
			_controllerLabel.setVisible(false);
			// Rule menu items are adjusted only when the owner is a ReservoirJFrame, and are left
			// as they were otherwise.
			if(_parent instanceof ReservoirJFrame)
			{
				jNewRuleMenuItem.setEnabled(true);
				jRemoveRuleMenuItem.setEnabled(false);
				jRemoveRuleFromAllZonesMenuItem.setEnabled(false);
				jRenameRuleMenuItem.setEnabled(false);
				jDecreasePriorityRuleMenuItem.setEnabled(false);
				jIncreasePriorityRuleMenuItem.setEnabled(false);
			}
			
		}
		else if(userObject instanceof OpRuleRef)
		{
			jNewRuleMenuItem.setEnabled(true);
			_currentRuleRef = (OpRuleRef)userObject;
			OpRuleRef ruleRef = _currentRuleRef;
			OpRule rule = _currentRuleRef.getRule();
			_currentRule = rule;
			// A null rule still shows the label, but it matches no panel type below, so s stays
			// null and the EMPTY card is shown.
			if(rule != null)
				_controllerLabel.setText("Operates Release From: "+ _reservoir.getSystem().getNameForKeyString(rule.getController().getName()));
			else				
				_controllerLabel.setText("Operates Release From: ");
			_controllerLabel.setVisible(true);
			
			// A rule node is expected to always have a zone ancestor; unlike the other branches,
			// this one does not check for null.
			DefaultMutableTreeNode zoneNode = this.getZoneNodeForNode(node);
			_currentZone = (StorageZone)zoneNode.getUserObject();
			
			if(rule instanceof FlowLimitOpRule)
			{
				// Panels created here on first use are added under the same card name that is
				// later passed to show, so the two strings must stay identical.
				if(jFlowLimitRulePanel == null)
				{
					jFlowLimitRulePanel = new JFlowLimitRulePanel();
					cardPanel.add("FlowLimitRule", jFlowLimitRulePanel);
					jFlowLimitRulePanel.setParent(this);
				}
				jFlowLimitRulePanel.setRuleRef(ruleRef);
				s = "FlowLimitRule";
				_currentPanel = jFlowLimitRulePanel;
			}
			else if(rule instanceof SpecFlowOpRule)
			{
				if(jSpecFlowRulePanel == null)
				{
					jSpecFlowRulePanel = new JSpecFlowRulePanel();
					cardPanel.add("SpecFlowRule", jSpecFlowRulePanel);
					jSpecFlowRulePanel.setParent(this);
				}
				jSpecFlowRulePanel.setRuleRef(ruleRef);
				s = "SpecFlowRule";
				_currentPanel = jSpecFlowRulePanel;
			}	
			else if(rule instanceof ElevReleaseOpRule)
			{
				if(jElevReleaseRulePanel == null)
				{
					jElevReleaseRulePanel = new JElevReleaseRulePanel();
					cardPanel.add("FlowReleaseRule", jElevReleaseRulePanel);
					jElevReleaseRulePanel.setParent(this);
				}
				jElevReleaseRulePanel.setRuleRef(ruleRef);
				s = "FlowReleaseRule";
				_currentPanel = jElevReleaseRulePanel;
			}
			else if(rule instanceof RateChangeElevLimitOpRule)
			{
				// Panels used without a null check must already exist before a rule of their type
				// can be selected.
				jRateChangeElevLimitRulePanel.setRuleRef(ruleRef);
				s = "RateChangeElevRule";
				_currentPanel = jRateChangeElevLimitRulePanel;
			}
			else if(rule instanceof ReleaseFunctionInflowOpRule)
			{
				if(jReleaseInflowRulePanel == null)
				{
					jReleaseInflowRulePanel = new JReleaseInflowRulePanel();
					cardPanel.add("ReleaseInflowRule", jReleaseInflowRulePanel);
					jReleaseInflowRulePanel.setParent(this);
				}
				jReleaseInflowRulePanel.setRuleRef(ruleRef);
				s = "ReleaseInflowRule";
				_currentPanel = jReleaseInflowRulePanel;
			}
			else if(rule instanceof RateChangeLimitOpRule)
			{
				jRateChangeLimitRulePanel.setRuleRef(ruleRef);
				s = "RateChangeRule";
				_currentPanel = jRateChangeLimitRulePanel;
			}
			else if(rule instanceof InducedSurchargeOpRule)
			{
				jInducedSurchargeRulePanel.setRuleRef(ruleRef);
				s = "InducedSurchargeRule";
				_currentPanel = jInducedSurchargeRulePanel;
			}
			else if(rule instanceof InputTSBasedOpRule)
			{
				if(jInputTSBasedRulePanel == null)
				{
					jInputTSBasedRulePanel = new JInputTSBasedRulePanel();
					cardPanel.add("TSParamBasedRule", jInputTSBasedRulePanel);
					jInputTSBasedRulePanel.setParent(this);
				}
				jInputTSBasedRulePanel.setRuleRef(ruleRef);
				s = "TSParamBasedRule";
				_currentPanel = jInputTSBasedRulePanel;
			}
			else if(rule instanceof VariableTSBasedOpRule)
			{
				if(jVariableTSBasedRulePanel == null)
				{
					jVariableTSBasedRulePanel = new JVariableTSBasedRulePanel();
					cardPanel.add("VariableTSBasedRule", jVariableTSBasedRulePanel);
					jVariableTSBasedRulePanel.setParent(this);
				}
				jVariableTSBasedRulePanel.setRuleRef(ruleRef);
				s = "VariableTSBasedRule";
				_currentPanel = jVariableTSBasedRulePanel;
			}
			else if(rule instanceof PowerGuideCurveOpRule)
			{
				jPowerGuideCurveRulePanel.setRuleRef(ruleRef);
				s = "PowerGuideCurveOpRule";
				_currentPanel = jPowerGuideCurveRulePanel;
			}
			else if(rule instanceof FirmEnergyOpRule)
			{
				jFirmEnergyRulePanel.setRuleRef(ruleRef);
				s = "FirmEnergyOpRule";
				_currentPanel = jFirmEnergyRulePanel;
			}
			else if(rule instanceof PeakingPowerTsOpRule)
			{
				jPeakingPowerTsRulePanel.setRuleRef(ruleRef);
				s = "PeakingPowerTsOpRule";
				_currentPanel = jPeakingPowerTsRulePanel;
			}
			else if(rule instanceof DownstreamCntrlOpRule)
			{
				jDownstreamCntrlRulePanel.setRuleRef(ruleRef);
				// This key must match the name the downstream panel was registered under in
				// cardPanel.
				s = "DowstreamCntrlOpRule";
				_currentPanel = jDownstreamCntrlRulePanel;
			}
			else if(rule instanceof ReleaseFuncOpRule)
			{
				jReleaseFuncRulePanel.setRuleRef(ruleRef);
				s = "ReleaseFuncOpRule";
				_currentPanel = jReleaseFuncRulePanel;
			}
			else if(rule instanceof TandemOpRule)
			{
				jTandemOpRulePanel.setRuleRef(ruleRef);
				s = "TandemOpRule";
				_currentPanel = jTandemOpRulePanel;
			}
			else if(rule instanceof ScriptOpRule)
			{
				scriptOpRulePanel.setRuleRef(ruleRef);
				s = "ScriptOpRule";
				_currentPanel = scriptOpRulePanel;
			}
			else if(rule instanceof PrescribedOpRule)
			{
				jPrescribedOpRulePanel.setRuleRef(ruleRef);
				s = "PrescribedOpRule";
				_currentPanel = jPrescribedOpRulePanel;
			}	
			else if(rule instanceof SystemHydropowerOpRule)
			{
				jHydroPowerRulePanel.setRuleRef(ruleRef);
				s = "HydropowerRule";
				_currentPanel = jHydroPowerRulePanel;
			}	
			else if(rule instanceof PumpOpRule)
			{
				jPumpOpRulePanel.setRuleRef(ruleRef);
				s = "PumpOpRule";
				_currentPanel = jPumpOpRulePanel;
			}
			jUseExistingRuleMeunItem.setEnabled(false);
			jRemoveRuleMenuItem.setEnabled(true);
			jRemoveRuleFromAllZonesMenuItem.setEnabled(true);
			jRemoveRuleMenuItem.setEnabled(true);
			jRemoveAllRulesMenuItem.setEnabled(true);
			jRenameRuleMenuItem.setEnabled(true); 

			
			// Rules nested in a conditional cannot be removed from this menu.
			if(node.getParent() instanceof ConditionalTreeNode)
			{
				jRemoveRuleFromAllZonesMenuItem.setEnabled(false);
				jRemoveRuleMenuItem.setEnabled(false);
				jRemoveAllRulesMenuItem.setEnabled(false);
			}

			// Priority follows the child order under the zone node, with index 0 as the highest.
			// getIndex returns -1 when the rule is not a direct child of the zone node, and in
			// that case both priority items stay enabled.
			if(zoneNode.getIndex(node) == 0)
				jIncreasePriorityRuleMenuItem.setEnabled(false);
			else				
				jIncreasePriorityRuleMenuItem.setEnabled(true);
			if(zoneNode.getIndex(node) == zoneNode.getChildCount() - 1)	
				jDecreasePriorityRuleMenuItem.setEnabled(false);
			else				
				jDecreasePriorityRuleMenuItem.setEnabled(true);
		}
		else if(userObject instanceof Conditional)
		{
			jNewRuleMenuItem.setEnabled(true);
			jRemoveRuleFromAllZonesMenuItem.setEnabled(false);
			jRemoveRuleMenuItem.setEnabled(false);
			jRemoveAllRulesMenuItem.setEnabled(false);
			jNewConditionalBlockMenuItem.setEnabled(true);
			jUseExistingConditionBlockMenuItem.setEnabled(true);
			jDuplicateConditionalBlockMenuItem.setEnabled(true);
			
			DefaultMutableTreeNode zoneNode = this.getZoneNodeForNode(node);
			if (zoneNode != null)
			{
				_currentZone = (StorageZone)zoneNode.getUserObject();
			}

			_currentRuleRef = null;
			_currentRule = null;
			_currentConditional = (Conditional)userObject;
			_currentIfBlock = null;

			jRenameConditionBlockMenuItem.setEnabled(false);
			jDeleteConditionalBlockMenuItem.setEnabled(false);
			jAddIfBlockToAllZonesMenuItem.setEnabled(false);
			jRemoveConditionBlockMenuItem.setEnabled(false);

			s = "ConditionalPanel";
			_currentPanel = conditionalPanel;
			conditionalPanel.setConditional(_currentConditional);
		}
		else if(userObject instanceof ConditionalBlockRef || userObject instanceof ConditionalBlock)
		{
			jNewRuleMenuItem.setEnabled(false);
			// Nodes holding a block or a block reference must be ConditionalBlockTreeNode
			// instances.
			_currentIfBlock = ((ConditionalBlockTreeNode)node).getConditionalBlock();

			jRenameConditionBlockMenuItem.setEnabled(true);
			jDuplicateConditionalBlockMenuItem.setEnabled(true);
			jDeleteConditionalBlockMenuItem.setEnabled(true);
			jAddIfBlockToAllZonesMenuItem.setEnabled(true);
			jRemoveConditionBlockMenuItem.setEnabled(true);
			jUseExistingConditionBlockMenuItem.setEnabled(true);
			
			Object parent;
			if(userObject instanceof ConditionalBlockRef)
				parent = ((ConditionalBlockRef)userObject).getParent();
			else
				parent = ((ConditionalBlock)userObject).getParent();
			
			// Removing from all zones is offered only for blocks whose parent is a zone, not for
			// blocks nested in a conditional.
			jRemoveIfBlockAllZonesMenuItem.setEnabled(parent instanceof StorageZone);
			
			DefaultMutableTreeNode zoneNode = this.getZoneNodeForNode(node);
			if (zoneNode != null)
			{
				_currentZone = (StorageZone)zoneNode.getUserObject();
			}

			_currentRuleRef = null;
			_currentRule = null;
			_currentConditional = null;
			s = "IfBlockPanel";
			_currentPanel = ifBlockPanel;
			ifBlockPanel.setConditionalBlock(_currentIfBlock);
		}
 		if(s != null)
 		{
			// The window must be an RmaJDialog or an RmaJFrame; any other window, or none at all,
			// fails the cast.
			Window window = SwingUtilities.windowForComponent(this);
			// update the panel before setting the visibility	
			if(window instanceof RmaJDialog)
				((RmaJDialog)window).updateUnitSystem(_currentPanel);
			else
				((RmaJFrame)window).updateUnitSystem(_currentPanel);
 			((CardLayout)cardPanel.getLayout()).show(cardPanel, s); 		 		
 		}
 		else
 		{
 			((CardLayout)cardPanel.getLayout()).show(cardPanel, "EMPTY");
 		}

		// This only ever clears the flag: edits made before the selection change keep the parent
		// marked as modified.
		if(!modified)
			((Modifiable)_parent).setModified(false);
	}
}

public void refresh() {}
}
