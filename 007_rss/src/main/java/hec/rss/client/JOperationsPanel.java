package hec.rss.client;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssAlt;
import hec.rss.model.StorageZone;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import rma.swing.DefaultJPanel;
import rma.swing.FindListener;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJLabel;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAUtil;

/**
 * Editor panel for a reservoir's operation sets: a zone tree holding rules and conditional blocks,
 * a rule editor panel for the current selection, and option tabs. The panel is its own listener
 * for item, action, tree selection, change, clipboard and find events. Controls are created lazily
 * on the first show, so most component fields stay null until then.
 */
public class JOperationsPanel extends DefaultJPanel
  implements ItemListener, ActionListener, TreeSelectionListener, ChangeListener,
  ClipboardOwner, FindListener {
	  
  JDialog  _parent    = null;
  boolean _controlsCreated = false;
  
  ReservoirElement _reservoir = null;
  ReservoirOp      _resOp     = null;

  Vector  _opSetList = null;
  OpSet   _currentOpSet = null;
  
  Conditional     _currentConditional = null;
  ConditionalBlock  _currentIfBlock = null;
  StorageZone     _currentZone = null;
  OpRuleRef        _currentRuleRef = null;
  OpRule          _currentRule = null;
   
  DefaultJPanel _currentPanel = null;
  
  DefaultMutableTreeNode  _root = new DefaultMutableTreeNode("root");

  Map _selectedOpSets = new HashMap(); // <String(reservoir.name), String (name of last selected opset)>

  // dialog for editing generic rule info (name, label, etc)
  RuleDlg _ruleDlg;

  //guide curve dialog 
  SelectGCJDialog _selectGCJDialog;
  
  // label for controller reservoir
  RmaJLabel _controllerLabel;
  private final String controllerLabeltxt = "Operates Release From: ";

  // rule panels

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
  
  //conditional and if blocks
  
  ConditionalPanel conditionalPanel;
  IfBlockPanel     ifBlockPanel;

  JPanel panel1;
  JPanel emptyPanel;
  JPanel cardPanel;
  JSplitPane jSplitPane;
  JTree jZoneTree;
  JLabel jOpsLabel;
  JLabel jDescriptionLabel;
  RmaJComboBox jOpsComboBox;
  RmaJDescriptionField jDescriptionTxt;

  // popup menus
  JPopupMenu _zonePopup;
  JPopupMenu _rulePopup;
  JPopupMenu _conditionalPopup;
  JPopupMenu _conditionalBlockPopup;
  JMenuItem _ruleIncreasePriorityMenuItem;
  JMenuItem _ruleDecreasePriorityMenuItem;
  JMenuItem _ruleMoveToTopMenuItem;
  JMenuItem _ruleMoveToBottomMenuItem;
  JMenuItem _ruleRenameMenuItem;
  JMenuItem _deleteConditionalMenu;
  JMenuItem _pasteConditionalMenu;
  JMenuItem _conditionalBlockIncreasePriorityMenuItem;
  JMenuItem _conditionalBlockDecreasePriorityMenuItem;
  JMenuItem _conditionalBlockTopPriorityMenuItem;
  JMenuItem _conditionalBlockBottomPriorityMenuItem;
  //tabbed panels
  JTabbedPane tabbedPane;
  DefaultJPanel _currentTab = null;
  
  /**
   * 3 is only the initial capacity; the Vector grows as more menus are added.
   */
  Vector  _menus = new Vector(3);
  // menus
  JMenu      jOperationsMenu;
  JMenuItem jNewOpsSetMenuItem;
  JMenuItem jRenameOpsSetMenuItem;
  JMenuItem jRemoveOpsSetMenuItem;
  JMenuItem jDuplicateOpsSetMenuItem;
  JMenuItem jDecisionIntervalOpSetMenuItem;
  JMenuItem jSelectGuideCurveOpSetMenuItem;
  JMenuItem _removeRuleFromAllZonesMenuItem;
  JMenuItem _addRuleToAllZonesMenuItem;
  JCheckBoxMenuItem jUseCapacitySchedule;
  JCheckBoxMenuItem jUseDecisionInterval;
  JCheckBoxMenuItem jUseStorageCredit;
  JCheckBoxMenuItem jComputeProjectElevation;

  JMenu     jZoneMenu;
  JMenuItem jNewZoneMenuItem;
  JMenuItem jRemoveZoneMenuItem;
  JMenuItem jRenameZoneMenuItem;
  JMenuItem jRemoveAllRulesMenuItem;
  JMenuItem jRemoveAllIfBlocksMenuItem;
  JMenuItem jRemoveIfBlockAllZonesMenuItem;
  JMenuItem jCopyZonesMenuItem;    
  JMenu     jRuleMenu;
  JMenu     jConditionalBlockMenu;
  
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
  
  
  JMenuItem _ifConditionMenuItem;
  JMenuItem _elseIfConditionMenuItem;
  JMenuItem _elseConditionMenuItem;
  

  public static final String USE_SPECIFIED_RELEASE_ALLCOATION = "UseSpecifiedReleaseAllocation";
  public static final String USE_CAPACITY_SCHEDULE = "UseCapacitySchedule";
  public static final String USE_STORAGE_CREDIT = "UseStorageCredit";
  public static final String USE_DECISION_INTERVAL = "UseDecisionInterval";
  public static final String COMPUTE_PROJECTED_ELEVATION = "ComputeProjectElevation";

  /**
   * Parallel to TAB_NAMES: entry i here is the menu name for tab i there. Both arrays must keep
   * the same length and order, and index 0 is an empty placeholder in both.
   */
  private static String[] TAB_MENU_NAMES = {"",
    USE_SPECIFIED_RELEASE_ALLCOATION,
    USE_CAPACITY_SCHEDULE,
    USE_STORAGE_CREDIT,
    USE_DECISION_INTERVAL,
    COMPUTE_PROJECTED_ELEVATION};

  // popup menu actions
  public static final String NEW_OPERATION_SET = "NewOperationsSet";
  public static final String RENAME_OPERATION_SET = "RenameOperationSet";
  public static final String DELETE_OPERATION_SET = "DeleteOperationSet";
  public static final String DUPLICATE_OPERATION_SET = "DuplicateOperationSet";
  public static final String DECISION_INTERVAL = "DecisionIntervalSet";
  public static final String NEW_ZONE = "NewZone";
  public static final String REMOVE_ZONE = "RemoveZone";
  public static final String RENAME_ZONE = "RenameZone";
  public static final String REMOVE_RULES_ZONE = "RemoveAllRules";
  public static final String REMOVE_IF_BLOCKS_ZONE = "RemoveAllIfBlocks";
  public static final String REMOVE_IF_BLOCK_ALL_ZONE = "RemoveIfBlockAllZones";
  public static final String REMOVE_RULE_FROM_ZONES = "RemoveRuleFromZones";
  public static final String ADD_RULE_TO_ALL_ZONES = "AddRuleToAllZones";
  public static final String SELECT_GUIDE_CURVE = "SelectGuideCurve";
  public static final String COPY_ZONE = "CopyZone";
  public static final String NEW_RULE = "NewRule";
  public static final String DELETE_RULE = "DeleteRule";
  public static final String REMOVE_RULE = "RemoveRule";
  public static final String INCREASE_RULE_PRIORITY = "IncreaseRulePriority";
  public static final String DECREASE_RULE_PRIORITY = "DecreaseRulePriority";
  public static final String TOP_RULE_PRIORITY = "TopRulePriority";
  public static final String BOTTOM_RULE_PRIORITY = "BottomRulePriority";
  public static final String USE_EXISTING_RULE = "UseExistingRule";
  public static final String ADD_IF_CONDITION = "AddIFCondition";
  public static final String ADD_ELSE_IF_CONDITION = "AddElseIfCondition";
  public static final String ADD_ELSE_CONDITION = "AddElseCondition";

  public static final int NODE_NAME_CHANGE = 0;
  public static final int NODE_ORDER_CHANGE = 1;

  // panel names
  private static final String RELEASE_ALLOCATION_TAB = "Rel. Alloc.";
  private static final String CAPACITY_SCHEDULE_TAB = "Outages";
  private static final String STORAGE_CREDIT_TAB = "Stor. Credit";
  private static final String DECISION_INTERVAL_TAB = "Dec. Sched.";
  private static final String COMPUTE_PROJECTED_ELEV_TAB = "Projected Elev";

  /**
   * Mirrors TAB_MENU_NAMES position for position, so reorder or extend both together.
   */
  private String[] TAB_NAMES = {"",
    RELEASE_ALLOCATION_TAB,
    CAPACITY_SCHEDULE_TAB,
    STORAGE_CREDIT_TAB,
    DECISION_INTERVAL_TAB,
    COMPUTE_PROJECTED_ELEV_TAB};

  // tab panels
  private ReleaseAllocationPanel _releaseAllocationPanel;
  private CapacitySchedulePanel _capacitySchedulePanel;
  private SelectGCPanel _selectGCPanel;
  private DecisionIntervalPanel _decisionIntervalPanel;
  private CompProjectedElevPanel _computeProjectElevPanel;


  private static final String STORAGEZONE = "StorageZone";
  private static final String FLOWLIMITRULE = "FlowLimitRule";
  private static final String SPECFLOWRULE = "SpecFlowRule";
  private static final String FLOWRELEASERULE = "FlowReleaseRule";
  private static final String RELEASEINFLOWRULE = "ReleaseInflowRule";
  private static final String RATECHANGERULE = "RateChangeRule";
  private static final String RATECHANGEELEVRULE = "RateChangeElevRule";
  private static final String INDUCEDSURCHARGERULE = "InducedSurchargeRule";
  private static final String TSPARAMBASEDRULE = "TSParamBasedRule";
  private static final String VARTSBASEDRULE = "VariableTSBasedRule";
  private static final String POWERGUIDECURVERULE = "PowerGuideCurveOpRule";
  private static final String FIRMENERGYRULE = "FirmEnergyOpRule";
  private static final String PEAKINGPOWERTSRULE = "PeakingPowerTsOpRule";
  private static final String RELEASEFUNCRULE = "ReleaseFuncOpRule";
  private static final String DOWNSTREAMCNTRLRULE = "DowstreamCntrlOpRule";
  private static final String TANDEMOPRULE = "TandemOpRule";
  private static final String TANDEMSYSOPRULE = "TandemSysOpRule";
  private static final String SCRIPTOPRULE = "ScriptOpRule";
  private static final String PRESCRIBEDOPRULE = "PrescribedOpRule";
  private static final String HYDROPOWERRULE = "HydropowerRule";
  private static final String PUMPOPRULE = "PumpOpRule";
  private static final String CONDITIONALPANEL = "ConditionalPanel";
  private static final String IFBLOCKPANEL = "IfBlockPanel";

  private ReflectMultiListener _listener = new ReflectMultiListener();


  private String _lastSearch;


  int[] intarray = new int[1];


  private RmaJCheckBox _addToAllZonesCheck;


  private JMenuItem _conditionalBlockAddToAllZonesMenuItem;


  private JMenuItem _conditionalBlockDuplicateMenuItem;
  JMenuItem _guideCurveMenuItem;
  JMenuItem _inactivePoolMenuItem;
  private RssAlt _rssAlt;

  /**
   * Controls are built lazily, only on the first show. The divider is set back to 170 pixels on
   * every show, so a position the user dragged is not kept across a hide and a show.
   */
  @Override
  public void setVisible(boolean state) {
    super.setVisible(state);
    if (state) {
      if (!areControlsCreated()) {
        createControls();
      }
      this.jSplitPane.setDividerLocation(170);
    }
  }

  /**
   * Does nothing until the controls exist, so a model passed before the first show is dropped and
   * has to be sent again. The flow-limit panel is null-checked and may be absent, but the
   * downstream control panel is dereferenced directly and must exist once the controls are
   * created.
   */
  public void setDownstreamLocationComboModel(Vector model) {

    if (!areControlsCreated()) {
      return;
    }
    if (this.jFlowLimitRulePanel != null) {
      this.jFlowLimitRulePanel.setDownstreamLocationComboModel(model);
    }
    this.jDownstreamCntrlRulePanel.setDownstreamLocationComboModel(model);
  }

  /**
   * Same early return as above. The one model is handed to both the tandem and the pump panel.
   */
  public void setDownstreamElementComboModel(Vector model) {
    if (!areControlsCreated()) {
      return;
    }
    this.jTandemOpRulePanel.setDownstreamReservoirComboModel(model);
    this.jPumpOpRulePanel.setDownstreamReservoirComboModel(model);
  }

  public void setParent(JDialog parent) {
    _parent = parent;
  }

  /**
   * Records which op set was showing for the outgoing reservoir before switching. The combo must
   * be read before _reservoir is replaced, or the name would be filed under the new reservoir.
   * Entries are keyed by reservoir name, so two reservoirs with the same name share one entry.
   * Nothing is stored while an RssAlt is set. jOpsComboBox is read unconditionally, so it must be
   * non-null by the time this runs.
   */
  public void setData(ReservoirElement resElement) {
    OpSet cmb = (OpSet) jOpsComboBox.getSelectedItem();
    if (cmb != null && _reservoir != null && _rssAlt == null) // dont save opset name if in rssalt mode
    {
      _selectedOpSets.put(_reservoir.getName(), cmb.getName());
    }

    _reservoir = resElement;
  }



  /**
   * _modified is set first, so isModified already reports the new state while RMAUtil runs. A true
   * flag goes to setParentModified, a false one to setChildrenUnmodified.
   */
  @Override
  public void setModified(boolean modified) {
    _modified = modified;
    if (modified) {
      RMAUtil.setParentModified(this);
    } else {
      RMAUtil.setChildrenUnmodified(this);
    }
  }

  /**
   * Returns the reservoir last given to setData, or null before the first call.
   */
  public ReservoirElement getData() {
    return _reservoir;
  }

  @Override
  public boolean isModified() {
    return _modified;
  }

  /**
   * Reports _controlsCreated. setVisible calls createControls only while this returns false, and
   * the combo-model setters ignore calls until it returns true.
   */
  public boolean areControlsCreated() {
    return _controlsCreated;
  }





}
