/*
 * Edits the operation sets of one reservoir. A combo box picks the set; a tree on the left lists
 * that set's storage zones with their rule references and IF blocks; a card panel on the right
 * shows the editor for the selected tree node, and further tabs hold per-set options. fillPanel
 * clones the reservoir's ReservoirOp into _resOp, and every menu handler edits that working copy
 * until savePanel stores the system rules and passes the copy to the reservoir's own ReservoirOp.
 * valueChanged keeps the _current* selection fields up to date and sets which menu items are
 * enabled. The handlers read those fields, change the model, and then either rebuild the tree
 * through updateForOpSet or patch it with DefaultTreeModel events. createControls must run before
 * fillPanel or updateForOpSet do anything, and it builds the menus first because selection
 * handling touches them; DnDTree and NodeInfo move rules and conditionals by drag-and-drop.
 */
package hec.rss.client;
import hec.client.ManagerRenameDialog;
import hec.client.SelectObjectDialog;
import hec.gui.NameDialog;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.Element;
import hec.rss.model.ElevReleaseOpRule;
import hec.rss.model.FirmEnergyOpRule;
import hec.rss.model.FlowLimitOpRule;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.InputTSBasedOpRule;
import hec.rss.model.OpController;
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
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssAlt;
import hec.rss.model.RssConditional;
import hec.rss.model.RssConditionalBlock;
import hec.rss.model.RssSystem;
import hec.rss.model.ScriptOpRule;
import hec.rss.model.SpecFlowOpRule;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.SystemHydropowerRule;
import hec.rss.model.TandemOpParent;
import hec.rss.model.TandemOpRule;
import hec.rss.model.TandemOpSystem;
import hec.rss.model.TandemSysOpRule;
import hec.rss.model.TreeNodeStateListener;
import hec.rss.model.VariableTSBasedOpRule;
import hec.rss.model.ZoneObject;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.FindDialog;
import rma.swing.FindListener;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJLabel;
import rma.swing.event.ReflectMultiListener;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.PrintUtilities;
import rma.util.RMAIO;
import rma.util.RMASort;
import rma.util.RMAUtil;

/**
 * The panel is its own listener for several sources: ItemListener for the operation-set combo box,
 * ActionListener for the option check-box menu items, TreeSelectionListener for the zone tree,
 * ChangeListener for the tab pane, ClipboardOwner for copied conditionals, and FindListener for
 * the find dialog.
 */
public class JOperationsPanel extends DefaultJPanel
  implements ItemListener, ActionListener, TreeSelectionListener, ChangeListener,
  ClipboardOwner, FindListener {
	  
  /**
   * Owning window, set through setParent. valueChanged casts it to Modifiable. Several handlers
   * cast it to ReservoirJFrame to reach downstream locations, the run-time window and the
   * decision-interval editor, so it must be set before any tree selection or menu action happens.
   */
  JDialog  _parent    = null;
  /**
   * Set to true near the end of createControls. fillPanel, updateForOpSet, savePanel and the
   * combo-model setters do nothing while it is false, so data can be handed over before the panel
   * is first shown.
   */
  boolean _controlsCreated = false;
  
  /**
   * The reservoir being edited. It is replaced by setData, and fillPanel reads its ReservoirOp.
   */
  ReservoirElement _reservoir = null;
  /**
   * Working clone of the reservoir's ReservoirOp, made in fillPanel. All menu actions change this
   * copy, and the reservoir only sees the changes when savePanel passes the copy to copyInto.
   */
  ReservoirOp      _resOp     = null;

  Vector  _opSetList = null;
  //hold the current select opset so we can validate before changing
  //it will be set to the current selected child of the _resOp
  OpSet   _currentOpSet = null;
  
  /**
   * Conditional last picked in the tree. Only the Conditional branch of valueChanged sets it. Rule
   * and block selections, deletion and the remove-all handlers clear it, and the copy, paste and
   * delete conditional actions refuse to run while it is null.
   */
  Conditional     _currentConditional = null;
  /**
   * IF block behind the selected block node. valueChanged resets it to null on every selection
   * change and only the block branch sets it again, so it is non-null only while a block node is
   * selected.
   */
  ConditionalBlock  _currentIfBlock = null;
  //keep track of the current zone in the zone tree
  StorageZone     _currentZone = null;
  /**
   * Rule reference and its rule for the selected rule node. A zone or block selection clears both.
   * The remove and rename rule handlers accept either being set.
   */
  OpRuleRef        _currentRuleRef = null;
  OpRule          _currentRule = null;
   
  /**
   * Editor card now shown. valueChanged calls deselectPanel on it before switching cards, and
   * updateForOpSet points it at the storage-zone panel after a rebuild so the next selection
   * change leaves that panel properly.
   */
  DefaultJPanel _currentPanel = null;
  
  // Construct the root node of the tree
  DefaultMutableTreeNode  _root = new DefaultMutableTreeNode("root");

  /**
   * Per-reservoir memory of the last chosen operation set: reservoir name mapped to set name.
   * setData writes it when switching reservoirs and fillPanel reads it back, but neither does so
   * while an alternative is set.
   */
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
  /**
   * Rule editors. createControls builds most of them, but the flow-limit, spec-flow,
   * elevation-release, release-inflow, input-TS and variable-TS panels are created only when a
   * rule of that type is first selected in valueChanged. Those six may still be null, which is why
   * savePanel, saveAllPanels and clearPanel test them for null.
   */
  JStorageZonePanel jStorageZonePanel;
  JFlowLimitRulePanel jFlowLimitRulePanel;
  JSpecFlowRulePanel jSpecFlowRulePanel;
  JReleaseInflowRulePanel jReleaseInflowRulePanel;
  JVariableRateChangeFlowPanel jRateChangeLimitRulePanel;
  JRateChangeElevLimitRulePanel jRateChangeElevLimitRulePanel;
  JInducedSurchargeRulePanel jInducedSurchargeRulePanel;
  JInputTSBasedRulePanel jInputTSBasedRulePanel;
  JVariableTSBasedRulePanel jVariableTSBasedRulePanel;
  JPowerGuideCurveRulePanel jPowerGuideCurveRulePanel;
  JFirmEnergyRulePanel jFirmEnergyRulePanel;
  JPeakingPowerTSRulePanel jPeakingPowerTsRulePanel;
  RulePanel jReleaseFuncRulePanel;
  DownstreamRulePanel jDownstreamCntrlRulePanel;
  TandemOpRulePanel jTandemOpRulePanel;
  TandemSysOpRulePanel jTandemSysOpRulePanel;
  ScriptOpRulePanel scriptOpRulePanel;
  JPrescribedOpRulePanel jPrescribedOpRulePanel;
  SystemHydropowerRulePanel jHydroPowerRulePanel;
  PumpOpRulePanel jPumpOpRulePanel;
  
  //conditional and if blocks
  
  ConditionalPanel conditionalPanel;
  /**
   * Editors for a single conditional and for a whole IF block. They are shown on the cards named
   * by CONDITIONALPANEL and IFBLOCKPANEL.
   */
  IfBlockPanel     ifBlockPanel;

  /**
   * Top row holding the operation-set combo box and the description field.
   */
  JPanel panel1;
  JPanel emptyPanel;
  //card panel that shows the panel for the selected tree node
  JPanel cardPanel;
  JSplitPane jSplitPane;
  //cntrl tree that displays the zones and their rules
  JTree jZoneTree;
  JLabel jOpsLabel;
  JLabel jDescriptionLabel;
  /**
   * Holds the OpSet objects of _resOp, so the sets it shows are clones and not the reservoir's
   * own. Its item listener reloads the selection, so methods that add, remove or select items
   * unhook the listener first to avoid saving and reloading in the middle of the change.
   */
  RmaJComboBox jOpsComboBox;
  //description of the current opSet
  RmaJDescriptionField jDescriptionTxt;

  // popup menus
  JPopupMenu _zonePopup;
  /**
   * Right-click menus for rules, conditionals and IF blocks, built lazily on first use in
   * getNodePopupMenu. The items kept in fields are enabled or disabled according to the node's
   * position each time a popup is shown.
   */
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
  /**
   * Tab shown before the current one. stateChanged calls savePanel on it when another tab is
   * picked, and updateForOpSet resets it to null because the tab forms are cleared during a
   * rebuild.
   */
  DefaultJPanel _currentTab = null;
  
  /**
   * 3 is only the initial capacity; the Vector grows as more menus are added.
   * Stays empty until the first call to getPanelMenus. The menu fields below are null until
   * then, so methods that touch them must run after the menus are built.
   */
  Vector  _menus = new Vector(3);
  // menus
  JMenu      jOperationsMenu;
  /**
   * Menu-bar items created in getPanelMenus. They stay null until that method has run, so anything
   * that enables them must come after it.
   */
  JMenuItem jNewOpsSetMenuItem;
  JMenuItem jRenameOpsSetMenuItem;
  JMenuItem jRemoveOpsSetMenuItem;
  JMenuItem jDuplicateOpsSetMenuItem;
  /**
   * Wired to its handler in getPanelMenus only when it is non-null, and getPanelMenus itself does
   * not create it.
   */
  JMenuItem jDecisionIntervalOpSetMenuItem;
  JMenuItem jSelectGuideCurveOpSetMenuItem;
  JMenuItem _removeRuleFromAllZonesMenuItem;
  JMenuItem _addRuleToAllZonesMenuItem;
  /**
   * Check-box items for the per-set options. Their action commands appear in TAB_MENU_NAMES, so
   * actionPerformed can map each one to its tab. updateForOpSet sets their ticks from the chosen
   * set, and saveOpSetSettings writes the ticks back.
   */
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
   * Parallel to TAB_NAMES: the command at index i controls the tab titled TAB_NAMES[i]. Index 0 is
   * empty and tabNameForMenu skips it, because tab 0 is the zone-rules tab, which has no check
   * box. For example, "UseStorageCredit" at index 3 maps to "Stor. Credit".
   */
  private static String[] TAB_MENU_NAMES = {"",
    USE_SPECIFIED_RELEASE_ALLCOATION,
    USE_CAPACITY_SCHEDULE,
    USE_STORAGE_CREDIT,
    USE_DECISION_INTERVAL,
    COMPUTE_PROJECTED_ELEVATION};

  // popup menu actions
  public static final String NEW_OPERATION_SET = "NewOperationsSet";
  /**
   * Action-command strings. Handlers are bound by method name through _listener, not by these
   * strings, so only actionPerformed and updateForOpSet compare commands, and they do so through
   * TAB_MENU_NAMES.
   */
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

  /**
   * Values for the mode argument of treeDataChanged. Mode 0 only renames rule references; any
   * other value rebuilds the children of the selected node's zone.
   */
  public static final int NODE_NAME_CHANGE = 0;
  public static final int NODE_ORDER_CHANGE = 1;

  // panel names
  private static final String RELEASE_ALLOCATION_TAB = "Rel. Alloc.";
  /**
   * Tab titles. setTabState finds tabs with indexOfTab by title, and createControls adds the tabs
   * with the same literals, so a title change must be made in both places.
   */
  private static final String CAPACITY_SCHEDULE_TAB = "Outages";
  private static final String STORAGE_CREDIT_TAB = "Stor. Credit";
  private static final String DECISION_INTERVAL_TAB = "Dec. Sched.";
  private static final String COMPUTE_PROJECTED_ELEV_TAB = "Projected Elev";

  /**
   * Tab titles indexed like TAB_MENU_NAMES, with index 0 left empty for the zone-rules tab.
   */
  private String[] TAB_NAMES = {"",
    RELEASE_ALLOCATION_TAB,
    CAPACITY_SCHEDULE_TAB,
    STORAGE_CREDIT_TAB,
    DECISION_INTERVAL_TAB,
    COMPUTE_PROJECTED_ELEV_TAB};

  // tab panels
  private ReleaseAllocationPanel _releaseAllocationPanel;
  /**
   * Option tabs. prepareTabForComponent fills each one with the current set when it is shown, and
   * saveOpSetSettings saves those whose option is ticked.
   */
  private CapacitySchedulePanel _capacitySchedulePanel;
  private SelectGCPanel _selectGCPanel;
  private DecisionIntervalPanel _decisionIntervalPanel;
  private CompProjectedElevPanel _computeProjectElevPanel;


  /**
   * Card names for the card panel. createControls and valueChanged mostly use the same literals
   * rather than these constants, so a rename must be made in every place the string appears.
   */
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

  /**
   * Binds menu items to handler methods of this panel, with each method named by a string in the
   * add calls. Renaming one of those methods therefore needs the matching string changed too,
   * since the compiler cannot catch it.
   */
  private ReflectMultiListener _listener = new ReflectMultiListener();


  /**
   * Text of the last find request, put back into the next FindDialog so a repeated search starts
   * with it.
   */
  private String _lastSearch;


  /**
   * One-element buffer reused as the child index array for tree model events, which here only
   * ever report a single child (nodesWereRemoved among them).
   */
  int[] intarray = new int[1];


  /**
   * Check box created anew by each chooseExistingBlock call and read right after the dialog
   * closes. getAddToAllZonesCheck gives the dialog access to it.
   */
  private RmaJCheckBox _addToAllZonesCheck;


  private JMenuItem _conditionalBlockAddToAllZonesMenuItem;


  private JMenuItem _conditionalBlockDuplicateMenuItem;
  /**
   * Zone-popup items for marking the guide-curve and inactive zones. They are null until
   * createZonePopup runs, and updateMenuItemStates dereferences them.
   */
  JMenuItem _guideCurveMenuItem;
  JMenuItem _inactivePoolMenuItem;
  /**
   * Alternative whose choice of set overrides the remembered one. While it is non-null, fillPanel
   * selects the set the alternative names for this reservoir, and setData stops recording
   * selections.
   */
  private RssAlt _rssAlt;

  /**
   * Builds the controls on the first show only. The divider is placed at 170 pixels on every show,
   * so the tree gets its width back even if the user dragged the divider earlier.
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
   * Forwards downstream locations to the editors that offer them. The flow-limit editor may not
   * exist yet; when valueChanged creates it later, it fetches the same list from the parent
   * window.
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
   * Gives the downstream-reservoir list to the tandem, tandem-system and pump editors, which
   * createControls always builds.
   */
  public void setDownstreamElementComboModel(Vector model) {
    if (!areControlsCreated()) {
      return;
    }
    this.jTandemOpRulePanel.setDownstreamReservoirComboModel(model);
    this.jTandemSysOpRulePanel.setDownstreamReservoirComboModel(model);
    this.jPumpOpRulePanel.setDownstreamReservoirComboModel(model);
  }

  public void setParent(JDialog parent) {
    _parent = parent;
  }

  /**
   * Switches the edited reservoir without refilling; the caller must call fillPanel afterwards.
   * Before the switch, the set chosen for the outgoing reservoir is stored under that reservoir's
   * name, so the next fillPanel for it reselects that set.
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
   * A true flag is passed on with RMAUtil.setParentModified and a false one with
   * RMAUtil.setChildrenUnmodified, so setModified(false) also clears the editors inside this
   * panel.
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

  public ReservoirElement getData() {
    return _reservoir;
  }

  @Override
  public boolean isModified() {
    return _modified;
  }

  public boolean areControlsCreated() {
    return _controlsCreated;
  }


  /**
   * Component initialization.
   */
  //------------------------------------------------------------------------------
  public void createControls()
  {
    // Calling this again is harmless, because the flag set at the end makes every later call
    // return here.
    if (areControlsCreated())
      return;

    // The menus must exist before anything else. valueChanged, updateForOpSet and
    // setOperationsMenuEnabled enable or disable their items, and those can run as soon as the
    // tree and combo box get their listeners below.
    getPanelMenus();

    // create controls
    jStorageZonePanel = new JStorageZonePanel();
    jRateChangeLimitRulePanel = new JVariableRateChangeFlowPanel();
    jRateChangeElevLimitRulePanel = new JRateChangeElevLimitRulePanel();
    jInducedSurchargeRulePanel = new JInducedSurchargeRulePanel();
    jPowerGuideCurveRulePanel = new JPowerGuideCurveRulePanel();
    jFirmEnergyRulePanel = new JFirmEnergyRulePanel();
    jPeakingPowerTsRulePanel = new JPeakingPowerTSRulePanel();
    jReleaseFuncRulePanel = new RulePanel();
    jDownstreamCntrlRulePanel = new DownstreamRulePanel();
    jTandemOpRulePanel = new TandemOpRulePanel();
    jTandemSysOpRulePanel = new TandemSysOpRulePanel();
    scriptOpRulePanel = new ScriptOpRulePanel();
    jPrescribedOpRulePanel = new JPrescribedOpRulePanel();
    jHydroPowerRulePanel = new SystemHydropowerRulePanel();
    jPumpOpRulePanel = new PumpOpRulePanel();
    emptyPanel = new JPanel();
    conditionalPanel = new ConditionalPanel();
    ifBlockPanel = new IfBlockPanel();
    panel1 = new JPanel();
    cardPanel = new JPanel();


    // The split pane reports the card panel's focus state instead of its own, so anything that
    // asks the zone-rules tab whether it has focus gets the editor's answer.
    jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false)
    {
      // the split pane reports the focus of the card panel
      @Override
      public boolean hasFocus()
      {
        return cardPanel.hasFocus();
      }
    };
    // Each tooltip request sets the shared ToolTipManager to a 10-second dismiss delay and a 200
    // ms reshow delay. The manager is shared, so these values also apply to every other component
    // in the application once a tree tip has been requested.
    jZoneTree = new ZoneTreeWithTips(this)
    {
      @Override
      public String getToolTipText(MouseEvent event)
      {
        ToolTipManager tm = ToolTipManager.sharedInstance();
        tm.setDismissDelay(10000);
        tm.setReshowDelay(200);
        return super.getToolTipText(event);
      }

    };

    // Reports expansion changes, so node state can be recorded through treeNodeExpanded.
    jZoneTree.addTreeExpansionListener(new OperationsTreeExpansionListener(this));

    jZoneTree.setToolTipText(" ");  // need to do something for tooltip to be called!
    // Draws the guide-curve zone in bold, the inactive zone in italics and, optionally, rules
    // without a target in red.
    jZoneTree.setCellRenderer(new JZoneTreeCellRenderer());


    //----------------------------------
    _controllerLabel = new RmaJLabel("Release Location: ");
    _controllerLabel.setVisible(false);
    //----------------------------------

    //-create operation set controls-
    jOpsLabel = new JLabel("Operation Set");
    // Alt+P moves focus to the combo box through setLabelFor, and Alt+S does the same for the
    // description below.
    jOpsLabel.setDisplayedMnemonic('p');

    jOpsComboBox = new RmaJComboBox();

    jDescriptionTxt = new RmaJDescriptionField();

    // set labels for textfields
    jOpsLabel.setLabelFor(jOpsComboBox);

    jDescriptionLabel = new JLabel("Description");
    jDescriptionLabel.setDisplayedMnemonic('s');
    jDescriptionLabel.setLabelFor(jDescriptionTxt);

    // Layout components
    setLayout(new GridBagLayout());

    // Fix the width of the drop down.

    panel1.setLayout(new GridBagLayout());

    // The combo box keeps the description field's preferred height but is fixed at 150 pixels
    // wide, so long set names cannot widen the top row.
    Dimension myPrefsize = jDescriptionTxt.getPreferredSize();

    myPrefsize.width = 150;

    jOpsComboBox.setPreferredSize(myPrefsize);
    jOpsComboBox.setMinimumSize(myPrefsize);


    panel1.add(jOpsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS5550, 0, 0));
    panel1.add(jDescriptionLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS5550, 0, 0));
    // Marked not modifiable so that changing the selected set does not by itself flag the form as
    // edited.
    jOpsComboBox.setModifiable(false);
    panel1.add(jOpsComboBox, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));
    panel1.add(jDescriptionTxt, new GridBagConstraints(3, 0, 1, 1, 2.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));

    add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));

    // Registers every editor built up front. The six lazily built rule editors are added by
    // valueChanged the first time they are needed.
    cardPanel.setLayout(new CardLayout());
    cardPanel.add("StorageZone", jStorageZonePanel);
    cardPanel.add("RateChangeRule", jRateChangeLimitRulePanel);
    cardPanel.add("RateChangeElevRule", jRateChangeElevLimitRulePanel);
    cardPanel.add("InducedSurchargeRule", jInducedSurchargeRulePanel);
    cardPanel.add("PowerGuideCurveOpRule", jPowerGuideCurveRulePanel);
    cardPanel.add("FirmEnergyOpRule", jFirmEnergyRulePanel);
    cardPanel.add("PeakingPowerTsOpRule", jPeakingPowerTsRulePanel);

    cardPanel.add("ReleaseFuncOpRule", jReleaseFuncRulePanel);
    cardPanel.add("DowstreamCntrlOpRule", jDownstreamCntrlRulePanel);
    cardPanel.add("TandemOpRule", jTandemOpRulePanel);
    cardPanel.add(TANDEMSYSOPRULE, jTandemSysOpRulePanel);
    cardPanel.add("ScriptOpRule", scriptOpRulePanel);
    cardPanel.add("PrescribedOpRule", jPrescribedOpRulePanel);
    cardPanel.add("HydropowerRule", jHydroPowerRulePanel);
    cardPanel.add("PumpOpRule", jPumpOpRulePanel);
    cardPanel.add("ConditionalPanel", conditionalPanel);
    cardPanel.add("IfBlockPanel", ifBlockPanel);
    cardPanel.add("EMPTY", emptyPanel);

    // each panel needs its parent
    jStorageZonePanel.setParent(this);
    jRateChangeLimitRulePanel.setParent(this);
    jRateChangeElevLimitRulePanel.setParent(this);
    jInducedSurchargeRulePanel.setParent(this);
    jPowerGuideCurveRulePanel.setParent(this);
    jFirmEnergyRulePanel.setParent(this);
    jPeakingPowerTsRulePanel.setParent(this);
    jReleaseFuncRulePanel.setParent(this);
    jDownstreamCntrlRulePanel.setParent(this);
    jTandemOpRulePanel.setParent(this);
    jTandemSysOpRulePanel.setParent(this);
    scriptOpRulePanel.setParent(this);
    jPrescribedOpRulePanel.setParent(this);
    jHydroPowerRulePanel.setParent(this);
    jPumpOpRulePanel.setParent(this);
    conditionalPanel.setParent(this);
    ifBlockPanel.setParent(this);

    // The 5-pixel inset wraps the controller label and the card panel.
    JPanel parent1 = new JPanel()
    {
      @Override
      public Insets getInsets()
      {
        return new Insets(5, 5, 5, 5);
      }
    };
    parent1.setLayout(new GridBagLayout());
    parent1.add(_controllerLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5505, 0, 0));
    parent1.add(cardPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    JScrollPane treeScroll = new JScrollPane(jZoneTree);
    treeScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    treeScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    jSplitPane.setLeftComponent(treeScroll);
    jSplitPane.setRightComponent(parent1);

    ((DefaultTreeModel)jZoneTree.getModel()).setRoot(_root);
    jZoneTree.setRootVisible(false);
    // Level 1 of the tree is zones, level 2 is the zone's rules and IF blocks, and deeper levels
    // hold conditionals and their contents.
    jZoneTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    // The change listener saves the tab being left and prepares the tab being entered, in
    // stateChanged.
    tabbedPane = new JTabbedPane();
    tabbedPane.addChangeListener(this);

    add(tabbedPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, INSETS5555, 0, 0));

    // Tab 0 is the zone-rules split view. Tabs 1 to 5 follow in the order of TAB_NAMES, and that
    // order is what clearOperationsTabs relies on when it treats every tab after 0 as an
    // OperationsTab.
    tabbedPane.add(jSplitPane, "Zone-Rules");

    _releaseAllocationPanel = new ReleaseAllocationPanel();
    _capacitySchedulePanel =  new CapacitySchedulePanel();
    _selectGCPanel = new SelectGCPanel();
    _decisionIntervalPanel = new DecisionIntervalPanel();
    _computeProjectElevPanel = new CompProjectedElevPanel();

    tabbedPane.add(_releaseAllocationPanel, "Rel. Alloc.");
    tabbedPane.add(_capacitySchedulePanel, "Outages");
    tabbedPane.add(_selectGCPanel, "Stor. Credit");
    tabbedPane.add(_decisionIntervalPanel, "Dec. Sched.");
    // The loop after this starts all option tabs disabled. setTabState enables one when its check
    // box is ticked or when updateForOpSet finds the option set on the chosen set.
    tabbedPane.add(_computeProjectElevPanel, "Projected Elev");

    //Disable until is checked
    for (int i = 1; i < tabbedPane.getTabCount() ; i++)
      tabbedPane.setEnabledAt(i, false);


    // Add Listeners
    jOpsComboBox.addItemListener(this);
    // From here on, combo-box and tree events reach this panel, so the fields and menus they touch
    // must already exist.
    jZoneTree.addTreeSelectionListener(this);

    // Right-clicks on the tree are handled there and end in showZoneTreePopup.
    jZoneTree.addMouseListener(new OperationsTreeMouseListener(this, jZoneTree));

    // The flag is set before the last listeners and key bindings are added. Any event from here on
    // sees the controls as built.
    _controlsCreated = true;

    jZoneTree.addTreeWillExpandListener(new OperationsTreeWillExpandListener(this));

    // Bound to Ctrl+P on the tree; it prints the zone tree component as it is drawn.
    AbstractAction action = new AbstractAction()
              {
                  public void actionPerformed(ActionEvent actionEvent)
                  {
                      printZoneTree();
                  }
              };

    // Ctrl+P prints the zone tree
    jZoneTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK), "printTree");
    jZoneTree.getActionMap().put("printTree", action);

    // Leaves the newly built panel, and through setModified the editors inside it, unmodified.
    setModified(false);
  }


  protected void printZoneTree()
  {
    PrintUtilities.printComponent(jZoneTree);
  }

  /**
   * Opens a FindDialog with this panel as its listener, prefilled with the last search text. The
   * dialog's searches reach selectFirstRecord.
   */
  protected void findTreeNodeAction()
  {
    FindDialog dlg = new FindDialog(_parent, this);
    if (_lastSearch != null)
      dlg.setSearchText(_lastSearch);

    dlg.pack();
    dlg.setVisible(true);
  }

  /**
   * Keeps the text even when it is null, then searches forward from the selected node, or from the
   * root when nothing is selected. Repeated finds therefore step through the matches one after
   * another.
   */
  public boolean selectFirstRecord(String value, boolean caseSensitive, boolean regex, boolean loopAround)
  {
    _lastSearch = value;
    if (value == null)
      return false;

    DefaultMutableTreeNode top = (DefaultMutableTreeNode) jZoneTree.getModel().getRoot();

    if (jZoneTree.getSelectionPath() != null)
      top = (DefaultMutableTreeNode) jZoneTree.getSelectionPath().getLastPathComponent();

    return searchTree(top, value, caseSensitive, caseSensitive);
  }

  /**
   * Always returns false, so a backward search request never selects a node.
   */
  public boolean selectLastRecord(String value, boolean caseSensitive, boolean regex)
  {
    return false;
  }

  // Selects the first node after start (in row order) whose text contains value.
  private boolean searchTree(DefaultMutableTreeNode start, String value, boolean caseSensitive, boolean regex)
  {
    DefaultMutableTreeNode top = (DefaultMutableTreeNode) jZoneTree.getModel().getRoot();
    Enumeration enumeration = top.breadthFirstEnumeration();
    String str;
    TreePath path = null;

    // When the flag in the regex position is false, both the value and each node's text are
    // lower-cased, so the match ignores case. When it is true, String.contains compares
    // case-sensitively. No regular expression is used either way.
    if (!regex)
      value = value.toLowerCase();

    // With a start row, nodes inside collapsed branches report row -1, which is at or below any
    // start row, so they are skipped. Without a start, startRow stays -1 and such hidden nodes can
    // match; scrollPathToVisible then expands their path.
    int startRow = -1;
    if (start != null)
    	startRow = jZoneTree.getRowForPath(new TreePath(start.getPath()));
    while (enumeration.hasMoreElements() && path == null)
    {
      top = (DefaultMutableTreeNode) enumeration.nextElement();
      int curRow = jZoneTree.getRowForPath(new TreePath(top.getPath()));
      if (startRow > -1 && curRow <= startRow)
      	continue;
      str = top.toString();

      if (regex)
      {
        if (str.contains(value))
        {
          TreePath path1 = new TreePath(top.getPath());
          path = path1;
        }
      }
      else
      {
        if(str.toLowerCase().contains(value))
        {
          TreePath path1 = new TreePath(top.getPath());
          path = path1;
        }
      }
    }

    if (path != null)
    {
      jZoneTree.setSelectionPath(path);
      jZoneTree.scrollPathToVisible(path);
      return true;
    }
    return false;
  }

  /**
   * Passes the new expanded state to nodes that implement TreeNodeStateListener. expandTreeNodes
   * later asks the same nodes through shouldTreeNodeExpand whether to expand them again.
   */
  protected void treeNodeExpanded(TreePath path, boolean b)
  {
    if (path == null) return;

    DefaultMutableTreeNode mtn = (DefaultMutableTreeNode)path.getLastPathComponent();
    if (mtn instanceof TreeNodeStateListener)
    {
      ((TreeNodeStateListener)mtn).setTreeNodeExpanded(b);
    }
  }


  //------------------------------------------------------------------------------
  public void itemStateChanged(ItemEvent ae)
  {
	   // A change of combo selection fires a DESELECTED event and then a SELECTED event. Ignoring
	   // the first keeps the reload to one per change.
	   if (ae.getStateChange() == ItemEvent.DESELECTED) {
	        return;
	    }

    if (ae.getSource() == jOpsComboBox)
    {
      reloadSelectedOpSet();
    }
  }

  /**
   * Adds an empty placeholder tab or removes a tab by title. Adding does not look for an existing
   * tab with that title, so two calls with true leave two tabs.
   */
  private void setTabShown(String tabName, boolean shown)
  {
    if (shown) {
      tabbedPane.add(new JPanel(), tabName);
    }
    else {
      int index = tabbedPane.indexOfTab(tabName);
      if (index >= 0) {
        tabbedPane.removeTabAt(index);
      }
    }
  }

//----------------------------------------------
//----------------------------------------------
//----------------------------------------------

void updateMenuItemStates()
{
  // Both zone-popup items start enabled; with no set or no selection, the early returns leave them
  // that way. After that, the selected node's user object is cast to StorageZone, so this method
  // expects a zone node to be selected.
  _guideCurveMenuItem.setEnabled(true);
  _inactivePoolMenuItem.setEnabled(true);

  if (_currentOpSet == null)
    return;

  TreePath tp = jZoneTree.getSelectionPath();
  if (tp == null)
    return;

  if (tp.getPathCount() == 0)
    return;

  DefaultMutableTreeNode mtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
  StorageZone sz = (StorageZone) mtn.getUserObject();

  // disable both menus for guide curve and inactive zone
  if (_currentOpSet.getGuideCurveZoneIndex() == sz.getIndex()
        || _currentOpSet.getInactiveZoneIndex() == sz.getIndex())
  {
    _guideCurveMenuItem.setEnabled(false);
    _inactivePoolMenuItem.setEnabled(false);
  }

  // if zone has sub zones, disable inactive pool menu
  if (mtn.getChildCount() > 0)
    _inactivePoolMenuItem.setEnabled(false);
}

/**
 * Records the selected zone's index, not the zone object, as the set's guide-curve zone.
 * Replotting the zone panel and repainting the tree are needed because no tree-model event fires;
 * the renderer bolds that zone on the next paint.
 */
public void mSetZoneGuideCurve_ActionPerformed()
{
  if (_currentOpSet == null)
    return;

  TreePath tp = jZoneTree.getSelectionPath();
  if (tp == null)
    return;
  if (tp.getPathCount() == 0)
    return;
  DefaultMutableTreeNode mtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
  StorageZone sz = (StorageZone) mtn.getUserObject();

  _currentOpSet.setGuideCurveZoneIndex(sz.getIndex());

  // Update StorageZonePanel display
  if (jStorageZonePanel != null && jStorageZonePanel.isVisible())
    jStorageZonePanel.replot();

  // Update StorageZoneTree to reflect change in Guide Curve Zone
  jZoneTree.repaint();

  setModified(true);
}

/**
 * Records the selected zone's index as the inactive zone. The renderer italicizes it, and rule
 * additions, IF-block additions and drops are refused for that index.
 */
public void mSetZoneInactive_ActionPerformed()
{
  if (_currentOpSet == null)
    return;

  TreePath tp = jZoneTree.getSelectionPath();
  if (tp == null)
    return;
  if (tp.getPathCount() == 0)
    return;
  DefaultMutableTreeNode mtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
  StorageZone sz = (StorageZone) mtn.getUserObject();

  _currentOpSet.setInactiveZoneIndex(sz.getIndex());

  // Update StorageZoneTree to reflect change in Inactive Zone
  jZoneTree.repaint();

  setModified(true);
}

//----------------------------------------------
//----------------------------------------------
//----------------------------------------------


  /**
   * Sets desired tab visible until user changes selection.
   */
  public void actionPerformed(ActionEvent ae)
  {
    // Only menu items whose command appears in TAB_MENU_NAMES do anything here. The commands
    // attached in getPanelMenus all come from JCheckBoxMenuItems, so the cast holds for them. For
    // example, ticking "Use Storage Credit" sends UseStorageCredit, which maps to "Stor. Credit";
    // that tab is enabled and brought to the front, while unticking it disables the tab and goes
    // back to tab 0.
    Object source = ae.getSource();
    if (!(source instanceof JMenuItem))
      return;

    JMenu menu = null;
    JMenuItem menuItem = (JMenuItem)source;
    String iCmd = menuItem.getActionCommand();
    String tabName = tabNameForMenu(iCmd);
    if (tabName != null)
    {
      setTabState(tabName, true, ((JCheckBoxMenuItem)menuItem).isSelected());
      setModified(true);
      return;
    }
  }

  /**
   * Linear search that starts at index 1, so the empty entry at 0 never matches. Returns null for
   * any command with no tab, and actionPerformed then ignores the event.
   */
  private String tabNameForMenu(String str)
  {
    for (int i=1; i<TAB_MENU_NAMES.length; i++) {
      if (TAB_MENU_NAMES[i].equals(str))
        return TAB_NAMES[i];
    }
    return null;
  }

  /**
   * check sets whether the tab is enabled. Enabling with show=true also selects the tab, while
   * disabling always jumps to tab 0. The last test repeats that jump in case a disabled tab is
   * still selected. When updateForOpSet calls with show=false and check=true, the tab is enabled
   * but the selected tab is left alone; an unknown title only prints a message.
   */
  private void setTabState(String tabName, boolean show, boolean check)
  {
    int tabNumber = tabbedPane.indexOfTab(tabName);
    if (tabNumber < 0)
    {
      System.out.println("setTabState: unknown tabName " + tabName);
      return;
    }
    
    tabbedPane.setEnabledAt(tabNumber, check);

    if (check && show)
      tabbedPane.setSelectedIndex(tabNumber);
    else if (!check)
      tabbedPane.setSelectedIndex(0);

    if (!tabbedPane.isEnabledAt(tabNumber)) {
      tabbedPane.setSelectedIndex(0);
    }
  }


@Override
public void valueChanged(TreeSelectionEvent treeSelectionEvent)
{
	// Re-read on every selection event, so menu handlers that run after a selection see the set
	// currently shown in the combo box.
	_currentOpSet = (OpSet)jOpsComboBox.getSelectedItem();

	// A cleared selection, with no new lead path, leaves every _current* field and the shown card
	// as they were.
	if(treeSelectionEvent.getNewLeadSelectionPath() == null)
		return;
 	
 	_currentIfBlock = null;
	TreePath selectedPath = treeSelectionEvent.getNewLeadSelectionPath();

	// Re-enabled only in the IF-block branch, and only for blocks that sit directly under a zone.
	jRemoveIfBlockAllZonesMenuItem.setEnabled(false);
	
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
	if(node != null)
	{
		String s = null;
	
		// The parent's modified flag is read before the outgoing editor is deselected and the new
		// one filled. The step at the end resets the flag if it was clear, so browsing the tree
		// does not mark the reservoir as edited.
		boolean modified = ((Modifiable)_parent).isModified();
		
		// The outgoing editor gets deselectPanel, and the previously selected node is repainted
		// with nodeChanged in case its label changed while it was being edited. node is then taken
		// again from the tree's current selection rather than from the event.
		if(_currentPanel != null)
		{
			TreePath oldSelectedPath = treeSelectionEvent.getOldLeadSelectionPath();
			_currentPanel.deselectPanel();
			if(oldSelectedPath != null)
			{
				Object oldObject = oldSelectedPath.getLastPathComponent();
				if(oldObject != null)
					((DefaultTreeModel)jZoneTree.getModel()).nodeChanged((TreeNode)oldObject);
			}	
			TreePath path = jZoneTree.getSelectionPath();
			if(path != null)
				node = (DefaultMutableTreeNode)path.getLastPathComponent();
		}

		Object userObject = null;
		if(node != null)
			userObject = node.getUserObject();

		// All IF-block items are disabled here, and each branch below enables the ones that fit
		// the selected node's kind.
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

			// If the zone panel refuses to leave the current zone, the zone and the tree selection
			// are restored. The first registered selection listener is removed around the reset so
			// that this method is not entered again.
			if(!jStorageZonePanel.selectZone(_currentZone.getName()))
			{
				if(_currentZone != oldZone)
				{
					// the zone panel refused the change: restore the previous selection without re-entering this listener
					_currentZone = oldZone;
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
					
			// With a zone selected, no rule is current, so rename, remove and priority rule
			// actions work on nothing until a rule node is picked.
			_currentRuleRef = null;
			_currentRule = null;
			s = "StorageZone";
			_currentPanel = jStorageZonePanel;
			_controllerLabel.setVisible(false);
			// The rule menu items are updated here only when the parent window is a
			// ReservoirJFrame; otherwise they keep their previous states.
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
			// Rule branch. The label names the system element that the rule's controller releases
			// from, or shows just the prefix when the reference has no rule.
			jNewRuleMenuItem.setEnabled(true);
			_currentRuleRef = (OpRuleRef)userObject;
			OpRuleRef ruleRef = _currentRuleRef;
			OpRule rule = _currentRuleRef.getRule();
			_currentRule = rule;
			if(rule != null)
				_controllerLabel.setText("Operates Release From: "+ _reservoir.getSystem().getNameForKeyString(rule.getController().getName()));
			else				
				_controllerLabel.setText("Operates Release From: ");
			_controllerLabel.setVisible(true);
			
			// The zone is found by walking up the parents, because a rule can sit under a
			// conditional several levels below its zone.
			DefaultMutableTreeNode zoneNode = this.getZoneNodeForNode(node);
			_currentZone = (StorageZone)zoneNode.getUserObject();
			
			// The instanceof tests run in order and the first match wins, so if one rule class
			// extends another, its test must stay above its parent's test. A rule of an unlisted
			// type leaves s null, and the "EMPTY" card is shown.
			if(rule instanceof FlowLimitOpRule)
			{
				// Built and added to the card panel on first use, then kept. Its downstream list
				// comes from the parent window at that point because
				// setDownstreamLocationComboModel skipped it while it was null.
				if(jFlowLimitRulePanel == null)
				{
					jFlowLimitRulePanel = new JFlowLimitRulePanel();
					cardPanel.add("FlowLimitRule", jFlowLimitRulePanel);
					jFlowLimitRulePanel.setParent(this);
					// Made after the editor handed out the locations below the reservoir
					jFlowLimitRulePanel.setDownstreamLocationComboModel(((ReservoirJFrame) _parent).getDownStreamLocationVec());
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
			else if(rule instanceof TandemSysOpRule)
			{
				jTandemSysOpRulePanel.setRuleRef(ruleRef);
				s = TANDEMSYSOPRULE;
				_currentPanel = jTandemSysOpRulePanel;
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
			// Any rule can be renamed or removed from its zone. A rule whose parent is a
			// conditional cannot be removed through the zone-level items, because those act on the
			// zone's own list.
			jUseExistingRuleMeunItem.setEnabled(false);
			jRemoveRuleMenuItem.setEnabled(true);
			jRemoveRuleFromAllZonesMenuItem.setEnabled(true);
			jRemoveRuleMenuItem.setEnabled(true);
			jRemoveAllRulesMenuItem.setEnabled(true);
			jRenameRuleMenuItem.setEnabled(true); 

			
			if(node.getParent() instanceof ConditionalTreeNode)
			{
				jRemoveRuleFromAllZonesMenuItem.setEnabled(false);
				jRemoveRuleMenuItem.setEnabled(false);
				jRemoveAllRulesMenuItem.setEnabled(false);
			}

			// Positions are measured among the zone node's children. For a rule nested under a
			// conditional, getIndex returns -1, so both priority items stay enabled; the priority
			// handlers then pass the request to the conditional's own reordering methods.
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
			// Conditional branch. New rules and IF blocks can be added inside the conditional, but
			// the selected block items stay off because no block is current.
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
			// Block branch. The node is expected to be a ConditionalBlockTreeNode for both kinds
			// of user object, and its block is read through getConditionalBlock rather than from
			// the user object.
			jNewRuleMenuItem.setEnabled(false);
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
			
			// Removing the block from all zones is offered only for a block directly under a zone,
			// not for one nested in a conditional.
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
			// The new editor is converted to the window's unit system before its card appears. The
			// window must be an RmaJDialog or an RmaJFrame, because the cast is done without a
			// check.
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

		// Puts back an unmodified parent flag after a selection change. If the parent was already
		// modified, it stays that way.
		if(!modified)
			((Modifiable)_parent).setModified(false);
	}
}

/**
 * Does nothing; reloading happens through fillPanel and updateForOpSet.
 */
public void refresh() {}





  /**
   * Fill up the GUI with Model data.
   */
  public void fillPanel() {
    // Does nothing before the controls exist or without a reservoir, so a caller can hand over
    // data first and fill later.
    if (!_controlsCreated) {   // if the component hasn't been built yet, just return
      return;
    }

    if (_reservoir == null) {
      return;
    }

    // First remove all elements from the jComboBox
    jOpsComboBox.removeAllItems();

    // Clears everything (other than the operations combo box) on the operations panel
    clearPanel();

    // Copy the Model's ReservoirOp object
    ReservoirOp temp = _reservoir.getReservoirOp();
    if (temp == null) {
      return;
    }
    // Every edit made in this panel goes to this clone. The reservoir's own ReservoirOp changes
    // only in savePanel, so discarding the panel discards the edits.
    _resOp = (ReservoirOp) temp.clone();

    // Get the operation sets
    Vector v = _resOp.getOperationSets();

    // Add to the Operation Sets drop down box
    jOpsComboBox.setModel(new DefaultComboBoxModel(v));

    // Determine which OpSet should be selected
    boolean itemWasSelected = false;
    String newOpSetName = null;

    // The set to show comes from the alternative's choice for this reservoir's index when an
    // alternative is set, and otherwise from the name remembered in _selectedOpSets.
    if (_rssAlt == null) {
      newOpSetName = (String) _selectedOpSets.get(_reservoir.getName());
    }
    else {
      // Alternatives - select the OpSet defined by the alternative
      OpSet os = temp.getOperationSet(_rssAlt.getResOpSetSelection(_reservoir.getIndex()));
      if (os != null) {
        newOpSetName = os.getName();
      }
    }

    // The item listener is off while the model and selection change, so filling the panel does not
    // call reloadSelectedOpSet, which would save panels and reload in the middle of the fill.
    jOpsComboBox.removeItemListener(this);

    if (v.size() > 0) {

      // Sets are matched by name, because the combo holds clones. If the remembered name is
      // missing, for example a set that has since been renamed, itemWasSelected stays false and
      // the first set is shown instead.
      if (newOpSetName != null) {
        // try to find OpSet name in the list and set selected
        OpSet t;
        for (int i = 0; i < v.size(); i++) {
          t = (OpSet) v.get(i);
          if (newOpSetName.equals(t.toString())) {
            jOpsComboBox.setSelectedItem(t);
            updateForOpSet(t);
            itemWasSelected = true;
            break;
          }
        }
      }
      else {
        // select the first entry of the selected reservoir
        jOpsComboBox.setSelectedIndex(0);
        updateForOpSet((OpSet) v.elementAt(0));
        itemWasSelected = true;
      }

      if (!itemWasSelected) {
        // just select the first one in the list
        jOpsComboBox.setSelectedIndex(0);
        updateForOpSet((OpSet) v.elementAt(0));
      }

      // Allow user to manipulate menu items
      setOperationsMenuEnabled(true);

    }
    else {
      // Disables all tabs other than the first one
      for (int i = 1; i < tabbedPane.getTabCount(); i++) {
        tabbedPane.setEnabledAt(i, false);
      }
      tabbedPane.setSelectedIndex(0);
    }
    jOpsComboBox.addItemListener(this);
    // Read from the combo after the listener is back, so it matches the set updateForOpSet has
    // just shown.
    _currentOpSet = (OpSet) jOpsComboBox.getSelectedItem();
  }


  /**
   * Shows the operation set again after it was changed elsewhere (its tree, tabs and menus).
   */
  public void refreshOpSet(OpSet opSet) {
    // Rebuilds the tree, tabs and menu ticks for a set that was changed elsewhere, without saving
    // the editors first.
    updateForOpSet(opSet);
  }

  /**
   * Selects by name because the combo holds clones of the sets. The listener is attached, so
   * picking a different set saves pending edits and reloads through itemStateChanged; an unknown
   * name changes nothing.
   */
  public void setSelectedOpSet(OpSet opSet) {
    if (opSet == null) {
      return;
    }
    OpSet temp = null;
    int size = jOpsComboBox.getModel().getSize();
    for (int i = 0; i < size; i++) {
      temp = (OpSet) jOpsComboBox.getModel().getElementAt(i);
      if (temp != null && temp.getName().equals(opSet.getName())) {
        jOpsComboBox.setSelectedItem(temp);
        return;
      }
    }
  }

  /**
   * Takes all the information given by the user and puts it in the Model's data structures.
   *
   * @return boolean that returns true if all settings saved correctly.
   */
  @Override
  public boolean savePanel() {
    // b collects the results of the editors whose savePanel result is kept. Most rule editors are
    // saved but their result is not checked.
    boolean b = true;

    if (!areControlsCreated()) {   // if controls aren't created then there is nothing to save
      return true;
    }

    if (_currentOpSet == null) {
      return true;
    }

    _currentOpSet.setDescription(jDescriptionTxt.getText());

    // A failure in the zone editor stops the save at once, before any rule editor or option tab is
    // saved and before anything is copied to the reservoir.
    if (jStorageZonePanel.isVisible() && !jStorageZonePanel.savePanel()) {
      return false;
    }

    // Only the visible editor holds unsaved input. Hidden cards were saved when they were left, so
    // they are skipped.
    if (jFlowLimitRulePanel != null && jFlowLimitRulePanel.isVisible()) {
      jFlowLimitRulePanel.savePanel();
    }

    if (jSpecFlowRulePanel != null && jSpecFlowRulePanel.isVisible()) {
      jSpecFlowRulePanel.savePanel();
    }

    if (jElevReleaseRulePanel != null && jElevReleaseRulePanel.isVisible()) {
      jElevReleaseRulePanel.savePanel();
    }

    if (jReleaseInflowRulePanel != null && jReleaseInflowRulePanel.isVisible()) {
      jReleaseInflowRulePanel.savePanel();
    }

    if (jRateChangeLimitRulePanel.isVisible()) {
      jRateChangeLimitRulePanel.savePanel();
    }

    if (jRateChangeElevLimitRulePanel.isVisible()) {
      jRateChangeElevLimitRulePanel.savePanel();
    }

    if (jInducedSurchargeRulePanel.isVisible()) {
      b = jInducedSurchargeRulePanel.savePanel();
    }

    if (jInputTSBasedRulePanel != null && jInputTSBasedRulePanel.isVisible()) {
      jInputTSBasedRulePanel.savePanel();
    }

    if (jVariableTSBasedRulePanel != null && jVariableTSBasedRulePanel.isVisible()) {
      jVariableTSBasedRulePanel.savePanel();
    }

    if (jPowerGuideCurveRulePanel.isVisible()) {
      jPowerGuideCurveRulePanel.savePanel();
    }

    if (jFirmEnergyRulePanel.isVisible()) {
      jFirmEnergyRulePanel.savePanel();
    }

    if (jPeakingPowerTsRulePanel.isVisible()) {
      jPeakingPowerTsRulePanel.savePanel();
    }

    // The release-function and downstream editors are saved when they hold a rule reference and
    // are modified, not by visibility. Once b is false, their result is ignored, so an earlier
    // failure is not hidden by a later success.
    if (jReleaseFuncRulePanel._currentRuleRef != null && jReleaseFuncRulePanel.isModified()) {
      if (!b) {
        jReleaseFuncRulePanel.savePanel();
      }
      else {
        b = jReleaseFuncRulePanel.savePanel();
      }
    }

    if (jDownstreamCntrlRulePanel._currentRuleRef != null && jDownstreamCntrlRulePanel.isModified()) {
      if (!b) {
        jDownstreamCntrlRulePanel.savePanel();
      }
      else {
        b = jDownstreamCntrlRulePanel.savePanel();
      }
    }

    if (jTandemOpRulePanel.isVisible()) {
      jTandemOpRulePanel.savePanel();
    }

    if (jTandemSysOpRulePanel.isVisible()) {
      jTandemSysOpRulePanel.savePanel();
    }

    if (scriptOpRulePanel.isVisible()) {
      scriptOpRulePanel.savePanel();
    }

    if (jPrescribedOpRulePanel.isVisible()) {
      jPrescribedOpRulePanel.savePanel();
    }

    if (jHydroPowerRulePanel.isVisible()) {
      jHydroPowerRulePanel.savePanel();
    }

    if (jPumpOpRulePanel.isVisible()) {
      jPumpOpRulePanel.savePanel();
    }

    if (conditionalPanel.isVisible()) {
      conditionalPanel.savePanel();
    }

    if (ifBlockPanel.isVisible()) {
      ifBlockPanel.savePanel();
    }

    // saveOpSetSettings runs before the failure check, so the option tabs are saved even when a
    // rule editor has already failed.
    if (!saveOpSetSettings() || !b) {
      return false;
    }

    // The system-wide downstream, hydropower and tandem rules are stored from the working copy
    // first, and then the copy is given to copyInto on the reservoir's own ReservoirOp, which is
    // marked modified.
    if (_resOp != null) {
      // BEFORE copying into the main ReservoirOp, store the "System" rules
      _resOp.storeSystemDownstreamRules();
      _resOp.storeSystemHydropowerRules();
      _resOp.storeTandemSysOpRules();

      ReservoirOp mainResOp = _reservoir.getReservoirOp();
      mainResOp.copyInto(_resOp);
      mainResOp.setModified(true);
    }
    return true;
  }

  /**
   * This method clears the GUI so that new information can be entered.
   */
  public void clearPanel() {
    // Empties the tree, the description and every built editor, and drops the guide-curve dialog
    // so the next set gets a fresh one. The combo box is left alone; fillPanel empties it
    // separately.
    jDescriptionTxt.setText("");
    _root.removeAllChildren();
    ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(_root);
    jStorageZonePanel.clearPanel();
    if (jSpecFlowRulePanel != null) {
      jSpecFlowRulePanel.clearPanel();
    }
    if (jFlowLimitRulePanel != null) {
      jFlowLimitRulePanel.clearPanel();
    }
    if (jElevReleaseRulePanel != null) {
      jElevReleaseRulePanel.clearPanel();
    }
    if (jReleaseInflowRulePanel != null) {
      jReleaseInflowRulePanel.clearPanel();
    }
    jRateChangeLimitRulePanel.clearPanel();
    jRateChangeElevLimitRulePanel.clearPanel();
    jInducedSurchargeRulePanel.clearPanel();
    if (jInputTSBasedRulePanel != null) {
      jInputTSBasedRulePanel.clearPanel();
    }
    jPowerGuideCurveRulePanel.clearPanel();
    jFirmEnergyRulePanel.clearPanel();
    jPeakingPowerTsRulePanel.clearPanel();
    jReleaseFuncRulePanel.clearPanel();
    jDownstreamCntrlRulePanel.clearPanel();
    if (jVariableTSBasedRulePanel != null) {
      jVariableTSBasedRulePanel.clearPanel();
    }
    jTandemOpRulePanel.clearPanel();
    scriptOpRulePanel.clearPanel();
    jPrescribedOpRulePanel.clearPanel();
    _controllerLabel.setText("Operates Release From: ");
    if (_selectGCJDialog != null) {
      if (_selectGCJDialog.isVisible()) {
        _selectGCJDialog.setVisible(false);
      }
      _selectGCJDialog.clearForm();
      _selectGCJDialog = null;
    }

    // Keeps user from manipulating menu items until a combo box is selected
    setOperationsMenuEnabled(false);
  }

  /**
   * If something changes in a panel, the tree must be updated appropriately.
   * If mode equals 0, then only opRule names change. If mode does not
   * equal 0, the children of the selected node's storage zone are rebuilt.
   *
   * @param mode    integer
   * @param oldName String
   * @param newName String
   */
  public void treeDataChanged(int mode, String oldName, String newName) {
    // Selection events are off during the rename or rebuild so the editor cards are not switched.
    // A selection must exist when this is called, because the selected node is read without a null
    // check.
    jZoneTree.removeTreeSelectionListener(this);
    // Get current selection and break if nothing is selected
    DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) jZoneTree.getSelectionPath().
        getLastPathComponent();
    if (selectedTreeNode == null) {
      return;
    }

    // Mode 0: every rule reference anywhere in the tree whose text equals oldName gets newName, so
    // references to the same rule in other zones follow the rename.
    if (mode == 0) { // If only op rule names changed
      // Change all OpRuleRef names that are the same as old name...

      // Gets a child node from the JTree
      Enumeration enumeration = _root.breadthFirstEnumeration();
      while (enumeration.hasMoreElements()) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
        Object obj = node.getUserObject();
        if (obj instanceof OpRuleRef && obj.toString().equals(oldName)) {
          ((OpRuleRef) obj).setName(newName);
        }
      }

      // Fire a GUI change
      ((DefaultTreeModel) jZoneTree.getModel()).nodeChanged(selectedTreeNode);

      // Expand the nodes in the tree
      expandTreeNodes();

    }
    else { // Selected zone changed
      // Other modes act only when the selected node is a direct child of a zone, at level 2. The
      // zone's children are rebuilt from its object list, and the same object is selected again.
      if (selectedTreeNode.getLevel() == 2) {

        DefaultMutableTreeNode parentTreeNode = null;
        StorageZone zone = null;
        parentTreeNode = (DefaultMutableTreeNode) selectedTreeNode.getParent();
        zone = (StorageZone) parentTreeNode.getUserObject();

        // Delete children from parent
        parentTreeNode.removeAllChildren();

        // Make the new list of children
        DefaultMutableTreeNode node = null;
        TreePath path = null;
        Object obj = null;

        // Get a list of all the zone's objects
        List v = zone.getZoneObjectsList();
        int size = v.size();
        for (int j = 0; j < size; j++) {
          obj = v.get(j);
          // Nodes are built the same way as in updateForOpSet: IF blocks become
          // ConditionalRefTreeNodes, and rule-reference nodes may not have children, which also
          // keeps drops off them.
          if (obj instanceof ConditionalBlockRef) {
            node = new ConditionalRefTreeNode(jZoneTree, (ConditionalBlockRef) obj);
          } else {
            node = new DefaultMutableTreeNode(obj);
          }
          if (obj instanceof OpRuleRef) {
            node.setAllowsChildren(false);
          }
          parentTreeNode.add(node);
        }
        // Fire a GUI change and show selection
        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(parentTreeNode);

        // Build the path to the previously selected object
        path = (new TreePath(_root).pathByAddingChild(parentTreeNode)).
            pathByAddingChild(parentTreeNode.getChildAt(v.indexOf(selectedTreeNode.getUserObject())));

        jZoneTree.setSelectionPath(path);

        // Expand the nodes in the tree
        expandTreeNodes();
      }
    }
    jZoneTree.addTreeSelectionListener(this);
  }

  /**
   * Reloads the operation set selected in the combo box, saving pending changes first.
   */
  private void reloadSelectedOpSet() {
    // Get the currently selected Operation Set
    OpSet opSet = (OpSet) jOpsComboBox.getSelectedItem();

    // Nothing happens without a chosen set, a reservoir or a working copy, for example during the
    // first fill.
    if (opSet == null || _reservoir == null) {
      return;
    }

    if (_resOp == null) {
      return;
    }

    // Edits to the set being left are saved into the working copy before the newly chosen set
    // replaces the tree.
    if (isModified()) {
      saveAllPanels();
    }

    updateForOpSet(opSet);
  }

  private void emptyHook() {

  }

  /* *************************************************************************************/
  /* ************************** OPERATIONS MENU METHODS **********************************/
  /* *************************************************************************************/

  /**
   * Creates a new operations set.  On invocation brings up NameDialog window.
   */
  public void mNewOperationSet_ActionPerformed() {

    // Creates a set in the working copy after checking for a blank name, a missing working copy
    // and a duplicate name. The new set is selected with the listener off, so nothing is saved or
    // reloaded, and it is then shown through updateForOpSet.
    NameDialog nDlg = new NameDialog(_parent, "New Operation Set", true);
    nDlg.setNameFieldDocument(new DssPathnamePartDocument());
    nDlg.setVisible(true);

    if (nDlg.isCanceled()) {
      return;
    }

    String name = nDlg.getName();
    String descr = nDlg.getDescription();

    if (name.equals("")) {
      RMAIO.postError(this, "Cannot have blank name");
      return;
    }

    if (_resOp == null) {
      RMAIO.postError(this, "Unable to create new operation set. NULL Reservoir Op Object");
      return;
    }

    if (_resOp.doesOpSetExist(name)) {
      RMAIO.postError(this, "This Operation Set already exists!");
      return;
    }

    OpSet opSet = _resOp.addNewOpSet(name);
    opSet.setDescription(descr);

    jOpsComboBox.removeItemListener(this);
    jOpsComboBox.addItem(opSet);
    jOpsComboBox.setSelectedItem(opSet);
    jOpsComboBox.addItemListener(this);

    updateForOpSet(opSet);

    // Allow user to manipulate menu items
    setOperationsMenuEnabled(true);
    this.setModified(true);

  }

  /**
   * This method brings up JNameSelectDialog to allow the user to pick an Operation Set to delete.
   * It then asks the user if they really want to delete the selected Operation Set.
   */
  public void mRemoveOperationSet_ActionPerformed() {

    // Lets the user pick any set to delete, not only the selected one. i is the deleted set's
    // position and j the selected position, both read before removal, to tell whether the set on
    // screen is the one going away.
    Vector v = _resOp.getOperationSets();
    if (v == null || v.size() == 0) {
      RMAIO.postWarning(this, "No Operation Sets Exist");
      return;
    }

    OpSet[] opSets = new OpSet[v.size()];
    v.copyInto(opSets);

    // Bring up dialog allow user to select the operation set to delete
    JNameSelectDialog djnsd = new JNameSelectDialog(_parent, true);
    djnsd.setTitle("Select Operation Set to Delete");
    djnsd.setData(opSets);
    djnsd.setVisible(true);

    if (djnsd.isCanceled()) {
      return;
    }

    OpSet selectedOpSet = (OpSet) djnsd.getSelectedName();

    // ask if they really want to delete
    if (RMAIO.postYesNoWarning(this, "Do you really want to delete " + selectedOpSet.getName()) == JOptionPane.NO_OPTION) {
      return;
    }

    jOpsComboBox.removeItemListener(this);
    int i = ((DefaultComboBoxModel) jOpsComboBox.getModel()).getIndexOf(selectedOpSet);
    int j = jOpsComboBox.getSelectedIndex();

    jOpsComboBox.removeItem(selectedOpSet);
    _resOp.removeOpSet(selectedOpSet);

    // With no set left, the tree is emptied and the menus disabled. If the selected set was
    // deleted, the first remaining set is shown. For example, with sets A, B, C and B selected,
    // deleting B gives i = j = 1 and A is shown; deleting C gives i = 2 and j = 1, so B stays on
    // screen.
    if (jOpsComboBox.getItemCount() <= 0) {
      _controllerLabel.setVisible(false);
      ((CardLayout) cardPanel.getLayout()).show(cardPanel, "StorageZone"); // to reset the card panel and controller label

      // remove all the nodes on the operations tree
      _root.removeAllChildren();
      ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(_root);

      // Keeps user from manipulating menu items until a combo box is selected
      setOperationsMenuEnabled(false);
    }
    else if (i == j) {
      // the deleted set was the selected one: clear and select the first remaining set
      jDescriptionTxt.setText("");
      _root.removeAllChildren();
      ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(_root);

      expandTreeNodes();
      jOpsComboBox.setSelectedIndex(0);
      updateForOpSet((OpSet) jOpsComboBox.getSelectedItem());
    }
    jOpsComboBox.addItemListener(this);
    this.setModified(true);
  }

  /**
   * This method brings up dialog to allow the user to rename the selected operation set.
   */
  public void mRenameOperationSet_ActionPerformed() {

    // Renames the selected set in place. The set is removed and added again so the combo shows the
    // new name, which also moves it to the end of the list; the listener is off during this so
    // nothing reloads.
    ManagerRenameDialog renameDlg = new ManagerRenameDialog(_parent,
                                                            "Rename Operation Set", true);
    renameDlg.setNameFieldDocument(new DssPathnamePartDocument());
    OpSet opSet = (OpSet) jOpsComboBox.getSelectedItem();

    if (opSet == null) {
      RMAIO.postError(this, "Must select a valid operation set!");
      return;
    }

    renameDlg.removeFileComponents(); // remove file components because OperationSet doesn't need one

    renameDlg.setName(opSet.getName());
    renameDlg.setDescription(opSet.getDescription());
    renameDlg.setVisible(true);

    if (renameDlg.getCanceled()) {
      return;
    }

    jOpsComboBox.removeItemListener(this);
    jOpsComboBox.removeItem(opSet); // remove the item so it can be re-added under its new name

    opSet.setName(renameDlg.getName());
    opSet.setDescription(renameDlg.getDescription());

    jOpsComboBox.addItem(opSet); // add the renamed opSet
    jOpsComboBox.setSelectedItem(opSet);
    jOpsComboBox.addItemListener(this);

    jDescriptionTxt.setText(renameDlg.getDescription());
    this.setModified(true);
  }

  /**
   * This brings up dialog to allow the user to choose the name for this new OperationSet.
   * <p/>
   * The current OperationSet is duplicated under the new name.
   */
  public void mDuplicateOperationsSet_ActionCommand() {
    // Copies the current set under a new name. The existing names go to the dialog so it can
    // refuse a duplicate, and the copy is made by index within the working copy.
    if (_currentOpSet == null) {
      RMAIO.postError(this, "No Operation set to duplicate");
      return;
    }

    NameDialog nDlg = new NameDialog(_parent, "Duplicate Operation Set", true);
    nDlg.setTitle("Duplicate Operation Set");
    nDlg.setExistingNames(java.util.Arrays.asList(_resOp.getOperationSetNames()));
    nDlg.setVisible(true);

    if (nDlg.isCanceled()) {
      return;
    }

    String name = nDlg.getName();
    String descr = nDlg.getDescription();

    if (name.equals("")) {
      RMAIO.postError(this, "Cannot have blank name");
      return;
    }

    OpSet opSet = _resOp.addDuplicateOpSet(_currentOpSet.getIndex(), name);
    opSet.setDescription(descr);

    jOpsComboBox.removeItemListener(this);
    jOpsComboBox.addItem(opSet);
    jOpsComboBox.setSelectedItem(opSet);
    jOpsComboBox.addItemListener(this);

    // The copy becomes current at once because it was selected with the listener off.
    _currentOpSet = opSet;
    updateForOpSet(opSet);
    this.setModified(true);
  }

  /**
   * This method brings up ResDecisionIntervalEditor to allow the user to change the
   * decision interval of the current operations set.
   */
  public void mDecisionIntervalSet_ActionCommand() {
    // Edits the current set's decision schedule in a modal editor. The set and the panel are
    // marked modified only when the editor ends with OK.
    if (_currentOpSet == null) {
      RMAIO.postError(this, "No Operation set to decide intervals");
      return;
    }

    ResDecisionIntervalEditor sdd = new ResDecisionIntervalEditor((ReservoirJFrame) _parent, true,
                                                                  _reservoir.getName(), _currentOpSet.getDisplayName(),
                                                                  _currentOpSet.getDecisionSchedule());
    sdd.setVisible(true);

    if (sdd.isOK()) {
      _currentOpSet.setModified(true);
      this.setModified(true);
    }
  }

  /* *************************************************************************************/
  /* ************************** ZONE MENU METHODS ****************************************/
  /* *************************************************************************************/

  /**
   * This creates a new Zone for the current operation set.
   * <p/>
   * To create a new zone it first checks to make sure the zone
   * that wants to be created doesn't already exist.  If it doesn't
   * exist, a new Zone object is created and added to the zone list and the
   * TreeModel.
   */
  public void mNewZone_ActionPerformed() {
    // Adds a zone to the current set after checking for a blank name, a missing working copy and a
    // name already used by another zone. A null result from addNewStorageZone ends the action
    // silently.
    if (_currentOpSet == null) {
      RMAIO.postError(this, "Create a Operation Set first");
      return;
    }

    NameDialog nDlg = new NameDialog(_parent, "New Zone", true);
    nDlg.setNameFieldDocument(new DssPathnamePartDocument());
    nDlg.setVisible(true);

    if (nDlg.isCanceled()) {
      return;
    }

    String name = nDlg.getName();
    String descr = nDlg.getDescription();

    if (name.equals("")) {
      RMAIO.postError(this, "Cannot have blank name");
      return;
    }

    if (_resOp == null) {
      RMAIO.postError(this, "Unable to create new zone. NULL Reservoir Op Object");
      return;
    }

    // if the zone already exists return
    StorageZone sz = null;
    String zoneName = null;
    Vector v = _currentOpSet.getSortedZoneVector();
    for (int i = 0; i < v.size(); i++) {
      zoneName = v.get(i).toString();
      if (name.equals(zoneName)) {
        RMAIO.postError(this, "" + zoneName + " Zone already exists");
        return;
      }
    }

    sz = _currentOpSet.addNewStorageZone(name);

    if (sz == null) {
      return;
    }

    sz.setDescription(descr);

    jStorageZonePanel.addData(sz);

    // The node is appended at the end of the root's children with events off. The sorted order
    // returns on the next rebuild through updateForOpSet. Selecting the path after the listener is
    // back shows the new zone in its editor.
    jZoneTree.removeTreeSelectionListener(this);

    DefaultMutableTreeNode dttn = new DefaultMutableTreeNode(sz);
    _root.add(dttn);
    ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(_root);
    expandTreeNodes();
    jZoneTree.addTreeSelectionListener(this);

    TreePath path = (new TreePath(_root)).pathByAddingChild(dttn);
    jZoneTree.setSelectionPath(path);
    this.setModified(true);
  }

  /**
   * Deletes the selected zone by index after confirmation, clears the zone and rule selection, and
   * rebuilds the tree from the set.
   */
  public void mRemoveZone_ActionPerformed() {
    if (_currentZone == null) {
      JOptionPane.showMessageDialog(this,
                                    "No Zone Selected.",
                                    "ResSim - Delete Zone Error",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    int desc = JOptionPane.showConfirmDialog(this,
                                             "Delete Storage Zone \"" + _currentZone.getName() + "\"",
                                             "ResSim - Delete Storage Zone",
                                             JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.WARNING_MESSAGE);
    if (desc != JOptionPane.OK_OPTION) {
      return;
    }

    _currentOpSet.deleteZone(_currentZone.getIndex());
    _currentZone = null;
    jNewConditionalBlockMenuItem.setEnabled(false);
    _currentRule = null;
    updateForOpSet(_currentOpSet);
    this.setModified(true);
  }

    /**
     * Renames the selected zone and its description. The names of all zones go to the dialog. Only
     * the selected node is repainted, so the selection must still be the zone node when the dialog
     * closes.
     */
    public void mRenameZone_ActionPerformed()
    {
        if(_currentZone == null)
        {
            JOptionPane.showMessageDialog(this,"No Zone Selected.","ResSim - Zone Error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        NameDialog dlg = new NameDialog(_parent,"Rename Zone",true);
        dlg.setNameFieldDocument( new DssPathnamePartDocument());
        dlg.setName( _currentZone.getName());
        dlg.setDescription(_currentZone.getDescription());
        //add existing names
        Vector v = _currentOpSet.getSortedZoneVector();
        int n = v.size();
        Vector names = new Vector(n);
        for(int i =0; i<n;++i)
        {
            StorageZone zone = (StorageZone) v.get(i);
            names.add(zone.getName());
        }
        dlg.setExistingNames(names);
        dlg.setVisible(true);
        if(dlg.isCanceled())
            return;
        _currentZone.setName( dlg.getName());
        _currentZone.setDescription( dlg.getDescription());
        TreePath path = jZoneTree.getSelectionPath();
		this.jStorageZonePanel.setStorageZoneName(_currentZone.getName());

		DefaultTreeModel m = (DefaultTreeModel) jZoneTree.getModel();
        m.nodeChanged( (TreeNode) path.getLastPathComponent());

        setModified(true);
    }

   /**
    * Renaming changes the rule itself, which every reference shares, so the whole tree is
    * restructured to redraw each reference. The tree is then expanded and the previous selection
    * restored.
    */
   public void mRenameRule_ActionPerformed()
    {
        if(_currentRule == null)
        {
            JOptionPane.showMessageDialog(this,"No Rule Selected.","ResSim - Rule Error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        NameDialog dlg = new NameDialog(_parent,"Rename Rule",true);
        dlg.setNameFieldDocument( new DssPathnamePartDocument());
        dlg.setName( _currentRule.getName());
        dlg.setDescription(_currentRule.getDescription());
        //add existing names
        Vector v = getCandidateRules();
        int n = v.size();
        Vector names = new Vector(n);
        for(int i =0; i<n;++i)
        {
           OpRule rule = (OpRule) v.get(i);
            names.add(rule.getName());
        }
        dlg.setExistingNames(names);
        dlg.setVisible(true);
        if(dlg.isCanceled())
            return;
        _currentRule.setName( dlg.getName());
        _currentRule.setDescription( dlg.getDescription());
        TreePath path = jZoneTree.getSelectionPath();

        DefaultTreeModel m = (DefaultTreeModel) jZoneTree.getModel();
        m.nodeStructureChanged( _root);
        expandTreeNodes();
        setModified(true);
        jZoneTree.setSelectionPath(path);
    }

    /**
     * Create a new rule. A zone must be selected in order to create rules.
     */
    public void mNewRule_ActionPerformed()
    {
        // Adds a new rule where the selection is: a zone, a conditional, or the container of a
        // selected rule or block. The current set, a selection, a zone and a zone other than the
        // inactive one are all required.
        _currentOpSet = (OpSet) jOpsComboBox.getSelectedItem();
        if(_currentOpSet == null)
        {
            JOptionPane.showMessageDialog(this,"Create Operation Set before creating rules.", "ResSim - New Rule Error",
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
		TreePath path =jZoneTree.getSelectionPath();
        if(path ==null)
        {
            RMAIO.postWarning(this,"Need to select a Zone First");
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
       if(node == null)
            return;

		_currentZone = getZoneForNode(node);
        TreePath inactivePath = new TreePath(node.getPath());
		if(_currentZone == null)
        {
            JOptionPane.showMessageDialog(this,"Create Zones before creating rules.", "ResSim - New Rule Error",
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(_currentZone.getIndex() == _currentOpSet.getInactiveZoneIndex())
        {
            JOptionPane.showMessageDialog(this,"Cannot create rules for Inactive Zone.", "ResSim - New Rule Error",
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The rule dialog is created once and kept, but it gets the current working copy and,
        // under a ReservoirJFrame, the downstream locations on every use.
        if(_ruleDlg == null)
			_ruleDlg = new RuleDlg(_parent, true, _resOp);
        _ruleDlg.setResOpSetRules(_resOp);
       if(_parent !=null)
       {
        	if(_parent instanceof ReservoirJFrame)
          {
              Vector dns = ((ReservoirJFrame) _parent).getDownStreamLocationVec();
          	_ruleDlg.setDownstreamLocationVec(dns);          	
         } 
       }
        _ruleDlg.setVisible(true);
        String name = _ruleDlg.getName().trim();
        if(_ruleDlg.isCanceled() )
            return;

        //get the selected downstream location and
        //add rule to that location controller.
        OpController opController = _ruleDlg.getSelectedController();
        if(opController == null)
        {
            JOptionPane.showMessageDialog(this,
                              "No Release Location selected for Rule.",
                                  "ResSim - New Rule Error",
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }

		//bring the parent dialog to front.
		_parent.toFront();

		// Rule names must be unique within the chosen controller. Confirming the message starts
		// the whole action again from the top, dialog included, and cancelling drops it.
		if(opController.getRule(name) != null)
        {
            if(JOptionPane.showConfirmDialog(this,
                      "The rule name has to be unique.\nPlease enter a new name.",
                      "", JOptionPane.OK_CANCEL_OPTION,
                      JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION)
                mNewRule_ActionPerformed();
            return;
        }

        OpRule rule = opController.newRule( _ruleDlg.getRuleType(), name,
                        _ruleDlg.getDnstrmNodeIndex());

        if(rule == null)
        {
            JOptionPane.showMessageDialog(this,
                              "Failed to create rule.",
                              "ResSim - New Rule Error",
                              JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Climbs from a selected block and then from a selected rule to the node that will own the
        // rule. A zone owns it through the zone's list and an RssConditional through its own.
        if(node.getUserObject() instanceof ConditionalBlock )
            node = (DefaultMutableTreeNode) node.getParent();

        if(node.getUserObject() instanceof OpRuleRef )
            node = (DefaultMutableTreeNode) node.getParent();

        OpRuleRef ruleRef = null;

        Object obj = node.getUserObject();
        if( obj instanceof StorageZone)
            ruleRef = _currentZone.addRule(rule);
        else if(obj instanceof RssConditional)
            ruleRef = ((RssConditional) obj).addRule(rule);

        if(ruleRef == null)
            return;
        //add rule to storage zone tree
        jZoneTree.removeTreeSelectionListener(this);
		// Adds a child node under every tree node holding the same container object. Selection
		// events are off during this so the editor cards are not switched.
		addChildToMatchingNode((DefaultTreeModel) jZoneTree.getModel()
			, _root, node.getUserObject(), ruleRef);

        expandTreeNodes();
        jZoneTree.addTreeSelectionListener(this);

        // The new node is the container's last child, so selecting it shows the new rule's editor.
        int n = node.getChildCount();
        if(n > 0)
        {
            DefaultMutableTreeNode last = (DefaultMutableTreeNode)
                    node.getChildAt(n-1);
            TreePath treepath = new TreePath(last.getPath());
            jZoneTree.setSelectionPath(treepath);
        }
        setModified(true);
    }

	/**
	 * Adds the selected rule to every zone of the set except the inactive one, then clears the
	 * rule selection and rebuilds the tree.
	 */
	public void mAddRuleToAllZones_ActionPerformed()
	{
		if(_currentRule == null)
		{
			JOptionPane.showMessageDialog(this,"No Rule is Selected.", "ResSim - Add Rule to All Zones Error"
				, JOptionPane.ERROR_MESSAGE);
			return;
		}
		//get current opset
		Vector zones = _currentOpSet.getZoneVector();
		StorageZone zoneWithRule = new StorageZone();
		for (int i=0; i<zones.size(); i++)
		{
			StorageZone z = (StorageZone) zones.get(i);
			if (_currentOpSet.getInactiveZoneIndex() != z.getIndex())
			{
				OpRuleRef ruleref = z.addRule(_currentRule);
			}
		}
		_currentRuleRef = null;
		_currentRule = null;
		updateForOpSet(_currentOpSet);

		setModified(true);
	}

	/**
	 * Removes every rule from the selected zone after confirmation, then rebuilds the tree from
	 * the set.
	 */
	public void mRemoveAllRulesInZone_ActionPerformed()
	{
		if(_currentZone == null)
		{
			JOptionPane.showMessageDialog(this,"No Zone is Selected.", "ResSim - Remove Rules from Zone Error"
				, JOptionPane.ERROR_MESSAGE);
			return;
		}
		TreePath path =jZoneTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getParentPath().getLastPathComponent();

		if(JOptionPane.showConfirmDialog(this
				, "Remove All Rules from the Selected Zone?"
				, "ResSim - Remove All Rules"
				, JOptionPane.OK_CANCEL_OPTION
				, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		_currentZone.removeAllRules();
		_currentRuleRef = null;
		_currentRule = null;
		updateForOpSet(_currentOpSet);
		setModified(true);
	}

	/**
	 * Removes every IF block from the selected zone after confirmation, clears the conditional and
	 * block selection, and rebuilds.
	 */
	public void mRemoveAllIfBlocksInZone_ActionPerformed()
	{
		if(_currentZone == null)
		{
			JOptionPane.showMessageDialog(this,"No Zone is Selected.", "ResSim - Remove If Blocks from Zone Error"
				, JOptionPane.ERROR_MESSAGE);
			return;
		}
		TreePath path =jZoneTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getParentPath().getLastPathComponent();

		if(JOptionPane.showConfirmDialog(this
				, "Remove All If Blocks from the Selected Zone?"
				, "ResSim - Remove All If Blocks"
				, JOptionPane.OK_CANCEL_OPTION
				, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		_currentZone.removeAllIfBlocks();
		_currentConditional = null;
		_currentIfBlock = null;
		updateForOpSet(_currentOpSet);
		setModified(true);
	}

	public void mRemoveIfBlockInAllZone_ActionPerformed()
	{
		if(_currentIfBlock == null)
			return;
		String msg = "<html>Remove If Block <b>" + _currentIfBlock.getName() + "</b> from All Zones?</html>";
		// The dialog offers Yes and No but the result is compared with OK_OPTION. JOptionPane
		// gives YES_OPTION and OK_OPTION the same value, so Yes goes ahead.
		if(JOptionPane.showConfirmDialog(this
				, msg
				, "ResSim - Remove All If Blocks"
				, JOptionPane.YES_NO_OPTION
				, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		// Asks every zone of the set to drop the block, including zones that never held it, and
		// null entries are skipped.
		Vector zones = _currentOpSet.getSortedZoneVector();
		for(int i=0; i< zones.size(); ++i)
		{
			StorageZone zone = (StorageZone) zones.get(i);
			if(zone == null)
					continue;
			zone.removeIfBlock(_currentIfBlock);
		}

		_currentConditional = null;
		_currentIfBlock = null;
		updateForOpSet(_currentOpSet);
		setModified(true);
	}

	/**
	 * Add the selected If block to all the active Zones.
	 */
	public void mAddIfBlockAllZones_ActionPerformed()
	{
		// Adds the selected block to all active zones; both a block and a zone must be selected.
		if(_currentIfBlock == null)
		{
			JOptionPane.showMessageDialog(this,"No If Block is Selected.", "ResSim - Remove If Blocks from Zone Error"
				, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(_currentZone == null)
		{
			JOptionPane.showMessageDialog(this,"No Zone is Selected.", "ResSim - Remove If Blocks from Zone Error"
					, JOptionPane.ERROR_MESSAGE);
				return;
		}

		this.addIfBlockAllZones(_currentIfBlock);
	}
	
	/**
	 * add an IF block to all active zones of the current operations set
	 * @param cond_block ConditionalBlock to insert as ConditionalBlockRef
	 */
	public void addIfBlockAllZones(ConditionalBlock cond_block)
	{		
		// Skips the inactive zone, zones whose block-reference list is null, and zones that
		// already reference the block, comparing by block index. A reference and a tree node are
		// added for the rest, and each new node is selected in turn, so the last zone handled ends
		// up selected.
		Vector zones = _currentOpSet.getSortedZoneVector();
		for(int i=0; i< zones.size(); ++i)
		{
			StorageZone zone = (StorageZone) zones.get(i);
			if(zone == null || zone.getIndex() == _currentOpSet.getInactiveZoneIndex())
					continue;
			
			List condition_block_refs = zone.getConditionalBlockRefs(null);
			if (condition_block_refs == null)
				continue;
			
			//make sure we don't add the same IF block to a zone that already contains it
			boolean addcondblock = true;
			for (int j=0; j<condition_block_refs.size(); j++)
			{
				ConditionalBlockRef i_block_ref = (ConditionalBlockRef)condition_block_refs.get(j);
				if (i_block_ref.getConditionalBlockId() == cond_block.getIndex())
				{
						addcondblock = false;
						break;
				}
			}					
			if (!addcondblock)
				continue;

			DefaultMutableTreeNode node = getNodeForZone(zone);
			if (node.getUserObject() == zone)
			{
				ConditionalBlockRef block_ref = zone.addConditionalBlock(cond_block);
				ConditionalRefTreeNode ifnode = new ConditionalRefTreeNode(jZoneTree, block_ref); 
				node.add(ifnode);
				
				//notify the tree model that the node itself has been updated
				((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(node);
				expandTreeNodes();
				TreePath treepath = new TreePath(ifnode.getPath());
				jZoneTree.setSelectionPath(treepath);				
			}
		}	
	}
	
	private DefaultMutableTreeNode getNodeForZone(StorageZone zone)
	{
		// Searches only the root's direct children, which are the zones, and compares the user
		// object by identity. Returns null with a console message when no node holds the zone.
		Enumeration children = _root.children();
		while (children.hasMoreElements())
		{
			TreeNode n = (TreeNode)children.nextElement();
			if (n instanceof DefaultMutableTreeNode)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) n;
				if (node.getUserObject() == zone)
				{
					return node;
				}
			}
		}
		System.out.println("getNodeForZone:no Zone node found for " + zone);
		return null;	
	}
	
	  /**
     * Copy the conditional contents.
     */
    public void mCopyConditional_ActionPerformed ()
    {
        // Puts the selected conditional on the system clipboard with this panel as owner and
        // enables Paste. The copy goes as a JVM-local reference, so Paste reads the same object
        // rather than a serialized copy. If the clipboard returns no current contents, nothing is
        // copied.
        if (_currentConditional == null)
        {
            JOptionPane.showMessageDialog(this,"No Conditional Selected.","ResSim - Copy Conditional Error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        Clipboard clipbd = getToolkit().getSystemClipboard();
        if (clipbd == null)
            return;
        Transferable tra = clipbd.getContents(this);
        if (tra == null)
            return;
        clipbd.setContents(new NodeInfo(_currentConditional), this);
        _pasteConditionalMenu.setEnabled(true);
    }

    /**
     * Paste the clipboard contents into the panel.
     */
    public void mPasteConditional_ActionPerformed()
    {
		// Reads the copied conditional back from the clipboard and loads its items into the
		// conditional editor. If the clipboard now holds some other kind of data, Paste is
		// disabled again.
		if(_currentConditional == null)
        {
            JOptionPane.showMessageDialog(this,"No Conditional Selected.","ResSim - Paste Conditional Error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        Clipboard clipbd = getToolkit().getSystemClipboard();
        if (clipbd == null)
            return;
        Transferable tra = clipbd.getContents(this);
        if (tra == null)
            return;
        try
        {
        	Object data = tra.getTransferData(NodeInfo.INFO_FLAVOR);
            if (data instanceof NodeInfo)
            {
            	NodeInfo nodeInfo = (NodeInfo)data;
            	Conditional copy = (Conditional)NodeInfo.draggableOf(nodeInfo);
            	conditionalPanel.fillConditionalItems(copy);
            }
        } catch (java.io.IOException ex){
            System.out.println("IOException retrieving contents of clipboard "+ex);
        } catch (java.awt.datatransfer.UnsupportedFlavorException ex){
            System.out.println("Unsupported flavor in clipboard");
            _pasteConditionalMenu.setEnabled(false);
        }
    }

    /**
     * Delete the selected and clear GUI.
     */
    public void mDeleteConditional_ActionPerformed()
    {
        // Deletes the selected conditional from its IF block after confirmation. The parent node
        // must be a ConditionalBlockTreeNode, because it is cast to reach the block.
        if (_currentConditional == null)
        {
            JOptionPane.showMessageDialog(this,"No Conditional Selected.","ResSim - Remove Conditional Error",JOptionPane.ERROR_MESSAGE);
            return;
        }

        TreePath treepath = jZoneTree.getSelectionPath();
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) treepath.getLastPathComponent();
        DefaultMutableTreeNode parNode = (DefaultMutableTreeNode) selNode.getParent();

       String msg = "<html>Ok to remove Conditional " +
                     "<b>"+selNode.getUserObject().toString()+"</b> from  "+
                    "<b>"+parNode.getUserObject().toString()+"</b>?";
        if(JOptionPane.showConfirmDialog(this,msg,
                       "ResSim - Remove Rule",
                      JOptionPane.OK_CANCEL_OPTION,
                      JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
                return;
        // The child's index is taken before removal, because the nodesWereRemoved event needs the
        // position the node had.
        intarray[0] = parNode.getIndex(selNode);
        parNode.remove(selNode);
        ConditionalBlockTreeNode condparent = (ConditionalBlockTreeNode) parNode;
        ConditionalBlock block = condparent.getConditionalBlock();
        block.remove(_currentConditional);

        ((DefaultTreeModel) jZoneTree.getModel()).nodesWereRemoved(parNode,intarray,new Object[]{selNode});

		_currentConditional = null;
        // Selects the block that held the conditional, so its editor is shown.
        jZoneTree.setSelectionPath(treepath.getParentPath());
        setModified(true);
    }

    /**
     * Duplicate the selected If Block, or one picked from a list, into the selected zone.
     */
    public void mDuplicateConditionalBlock_ActionPerformed()
    {
    	// A selected block, or the block behind a selected reference, is duplicated directly. For
    	// a zone or conditional selection, a list of every block in the working copy is offered
    	// instead, and the first chosen block is duplicated into the selection's zone.
    	TreePath selPath = jZoneTree.getSelectionPath();
        if(selPath == null)
        {
            RMAIO.postError(this,"Please Select a zone!");
            return;
        }

        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)
                                         selPath.getLastPathComponent();
        if(selNode == null || selNode.getLevel() < 1)
        {
            RMAIO.postError(this,"Please Select a zone!");
            return;
        }
        DefaultMutableTreeNode distLocNode;
        TreePath parentPath;

        Object obj = selNode.getUserObject();
		StorageZone zone = getZoneForNode(selNode);

        if( obj instanceof StorageZone || obj instanceof Conditional)
        {
            distLocNode = selNode;
        }
        else if(obj instanceof ConditionalBlock)
        {
            DefaultMutableTreeNode locNode = getZoneNodeForNode(selNode);
            duplicateIfBlock((ConditionalBlock)obj, selNode, locNode, zone);
            return;
        }
        else
        {
            if(obj instanceof ConditionalBlockRef)
            {
                DefaultMutableTreeNode locNode = getZoneNodeForNode(selNode);
                duplicateIfBlock(((ConditionalBlockRef)obj).getConditionalBlock(),
                                 selNode, locNode, zone);
                return;
            }
            else
                distLocNode = getZoneNodeForNode(selNode);

            parentPath = selPath.getParentPath();
        }

        List blocks = _resOp.getConditionalBlocks();

        SelectObjectDialog dlg = new SelectObjectDialog(_parent,"Duplicate IF Block", true);
		List sortedBlocks = new Vector();
		sortedBlocks.addAll(blocks);
        dlg.setSelectableObjects( sortedBlocks, new int[0]);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if(dlg.isCanceled())
            return;

        List selectedBlocks = dlg.getSelectedObjects();
        if(selectedBlocks == null || selectedBlocks.size()==0 )
            return;

        ConditionalBlock block = (ConditionalBlock) selectedBlocks.get(0);
        duplicateIfBlock(block, selNode, distLocNode, zone);
    }


    //perform the duplication of the IfBlock
	private void duplicateIfBlock(ConditionalBlock block, DefaultMutableTreeNode selNode
			, DefaultMutableTreeNode zoneNode, StorageZone zone)
    {
        // Suggests a free name. For example, if "Flood - Copy" is taken, the next try is "Flood -
        // Copy(2)", then "(3)", until no block has the name. The user may edit it, and a new block
        // is created and given copies of the original's conditionals.
        if(block != null)
        {
            String newName = block.getName()+" - Copy";
            int count =1;
            String name = newName;
            ConditionalBlock cb;
            do
            {
                cb = _resOp.getConditionalBlock(name);
                if(cb != null)
                    name = newName.concat("(").concat(String.valueOf(++count)).concat(")");
            }while(cb != null);

            NameDialog dlg = new NameDialog( _parent, "Name Duplicate Conditional", true);
            dlg.setName( name );
            dlg.setVisible(true);
            if(dlg.isCanceled())
                return;
            String inputName = dlg.getName();
            //create a new conditional block
            ConditionalBlock newBlock = _resOp.createNewConditionalBlock(inputName);
            newBlock.setDescription("Copy of " + newBlock.getDescription());
            
            //clone all conditionals from block to newBlock
            block.duplicateConditionals(newBlock);

            jZoneTree.removeTreeSelectionListener(this);
            DefaultMutableTreeNode newNode = null;


            // Climbs to the nearest zone or conditional. A zone gets a reference to the new block;
            // a conditional gets a clone of it with " (copy)" added to its name. In both cases the
            // new tree node is appended to the zone node.
            while(selNode != null && !(selNode.getUserObject() instanceof StorageZone)
                    && !(selNode.getUserObject() instanceof RssConditional))
                selNode = (DefaultMutableTreeNode) selNode.getParent();

            if(selNode != null && selNode.getUserObject() instanceof StorageZone)
            {
                // add conditional block to zone
                ConditionalBlockRef ref = zone.addConditionalBlock(newBlock);
                newNode = new ConditionalRefTreeNode(jZoneTree, ref);
            }
            else if(selNode != null && selNode.getUserObject() instanceof RssConditional)
            {
            	ConditionalBlock newCopyBlock = newBlock.clone();
                newCopyBlock.setName (newBlock.getName() + " (copy)");
                ((RssConditional)selNode.getUserObject()).addConditionalBlock(newCopyBlock);
            	newNode = new ConditionalBlockTreeNode( jZoneTree, newCopyBlock);
            }

            // The selection listener is turned back on in both branches before anything is
            // selected, so the new node's editor shows.
            if(newNode != null)
            {
				zoneNode = getZoneNodeForNode(selNode);

                zoneNode.add(newNode);

                // Need to notify the treemodel that the node itself has been updated
                ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(zoneNode);
                expandTreeNodes();
                jZoneTree.addTreeSelectionListener(this);
                TreePath treepath = new TreePath(newNode.getPath());
                jZoneTree.setSelectionPath(treepath);
            }
            else
                jZoneTree.addTreeSelectionListener(this);
        }
    }

    /**
     * Deletes a chosen block from the working copy for good, together with its references in every
     * set, found by the block's index. Tree nodes that hold the block or a reference to it are
     * collected first and removed afterwards, so the enumeration is not disturbed while it runs.
     */
    public void mDeleteConditionalBlock_ActionPerformed() {

        List conditionalBlocks = _resOp.getConditionalBlocks();
        SelectObjectDialog dlg = new SelectObjectDialog(_parent, "", true);
        dlg.setTitle("Select Conditional Block to Permanently Delete");
        dlg.setSelectableObjects(conditionalBlocks);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }
        List obj = dlg.getSelectedObjects();
        if (obj == null || obj.size() == 0) {
            return;
        }
        ConditionalBlock selectedIfBlock = (ConditionalBlock) obj.get(0);

        if (JOptionPane.showConfirmDialog(this, "Deleting the conditional block will permanently delete \""
                + selectedIfBlock.getName() + "\" from ALL Zones.\n   Are you sure you want to delete "
                + selectedIfBlock.getName() + "? ", "Confirm Delete Rule", JOptionPane.YES_NO_OPTION)
                != JOptionPane.YES_OPTION) {
            return;
        }

        _resOp.deleteConditionalBlock(selectedIfBlock);

        Vector opsets = _resOp.getOperationSets();
        if (opsets != null) {
            for (int i = 0; i < opsets.size(); i++) {
                ((OpSet) opsets.elementAt(i)).removeAllConditionalBlockRefs(selectedIfBlock.getIndex());
            }
        }

        Enumeration children = _root.breadthFirstEnumeration();
        List delNodes = new Vector();
        DefaultMutableTreeNode node = null;
        while (children.hasMoreElements()) {
            node = (DefaultMutableTreeNode) children.nextElement();
            Object userObj = node.getUserObject();
            if ((userObj instanceof ConditionalBlockRef
                    && ((ConditionalBlockRef) userObj).getConditionalBlock() == selectedIfBlock)
                    || (userObj instanceof ConditionalBlock && userObj == selectedIfBlock)) {
                delNodes.add(node);

                if (node != null && _currentIfBlock != null
                        && node.getUserObject().toString().equals(_currentIfBlock.getName())) {
                    TreePath path = jZoneTree.getPathForRow(0)
                            .pathByAddingChild((DefaultMutableTreeNode) node.getParent());
                    jZoneTree.setSelectionPath(path);
                }
            }
        }

        for (int i = 0; i < delNodes.size(); i++) {
            node = (DefaultMutableTreeNode) delNodes.get(i);
            ((DefaultMutableTreeNode) node.getParent()).remove(node);
        }

        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(_root);
        expandTreeNodes();

        setModified(true);

    }

    /**
     * Renames the selected IF block. The names of all blocks go to the dialog, and both the tree
     * node and the block editor's name fields are refreshed.
     */
    public void mRenameConditionBlock_ActionPerformed() {
        if (_currentIfBlock == null) {
            RMAIO.postError(this, "Must select a valid IF Block!");
            jRenameConditionBlockMenuItem.setEnabled(false);
            return;
        }
        ManagerRenameDialog dlg = new ManagerRenameDialog(_parent, "Rename IF Block", true);
        dlg.setNameFieldDocument(new DssPathnamePartDocument());
        dlg.removeFileComponents();
        dlg.setName(_currentIfBlock.getName());
        dlg.setDescription(_currentIfBlock.getDescription());
        List condBlocks = _resOp.getConditionalBlocks();
        List list = new ArrayList();
        for (int ii = 0; ii < condBlocks.size(); ii++) {
            list.add(((ConditionalBlock) condBlocks.get(ii)).getName());
        }
        dlg.setExistingNames(list);
        dlg.setVisible(true);
        if (dlg.getCanceled()) {
            return;
        }
        _currentIfBlock.setName(dlg.getName());
        _currentIfBlock.setDescription(dlg.getDescription());

        TreeNode selNode;
        selNode = (TreeNode) jZoneTree.getSelectionPath().getLastPathComponent();

        ((DefaultTreeModel) jZoneTree.getModel()).nodeChanged(selNode);
        ifBlockPanel.fillNameDescription(_currentIfBlock.getName(), _currentIfBlock.getDescription());
        setModified(true);
    }

    /**
     * Lets the user pick one or more rules to delete from the whole working copy. All their names
     * are listed in a single confirmation before mDeleteRules removes them.
     */
    public void mDeleteRule_ActionPerformed() {
        Vector opRules = getCandidateRules();
        ExistingRuleDlg dlg = new ExistingRuleDlg(_parent, true);
        dlg.setTitle("Select Rule(s) to Permanently Delete from all Zones");
        dlg.setMultipleDelete();
        dlg.setRules(opRules, null);
        dlg.setAddRuleToAllZonesChckbx(false);
        dlg.setDefaultController(_resOp.getController());
        dlg.setLocation();
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }
        ArrayList rules = dlg.getSelectedRules();

        if (rules.size() == 0) {
            return;
        }
        String rulenames = new String();
        for (int ii = 0; ii < rules.size(); ii++) {
            OpRule rule = (OpRule) rules.get(ii);
            rulenames += rule.getName() + "\n";
        }

        if (rulenames.length() > 0) {
            if (JOptionPane.showConfirmDialog(this,
                    "Deleting operating rules will permanently delete them from -\nALL Zones \nALL Operation Sets in this Reservoir and \nALL other Reservoirs using the rules  \n\nAre you sure you want to delete:\n "
                            + rulenames,
                    "Confirm Delete Rule",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            mDeleteRules(_resOp, rules, true);
        }

    }

    /**
     * Deletes each listed rule through mDeleteRule, which also refreshes the tree after each one.
     */
    public void mDeleteRules(ReservoirOp resOp, ArrayList<OpRule> rules, boolean updateTree) {
        for (int ii = 0; ii < rules.size(); ii++) {
            OpRule rule = rules.get(ii);
            mDeleteRule(_resOp, rule, true);
        }
    }

    /**
     * The rule's index and controller are read before the rule is deleted, because they are needed
     * afterwards to remove references by index and to empty the controller's slot.
     */
    public void mDeleteRule(ReservoirOp resOp, OpRule rule, boolean updateTree) {

        int ruleIndex = rule.getIndex();
        OpController controller = rule.getController();
        resOp.deleteOpRule(rule);

        // An editor still pointing at the deleted rule forgets it, so savePanel, which checks
        // _currentRuleRef, does not save into it.
        if (jReleaseFuncRulePanel._currentRuleRef != null && rule == jReleaseFuncRulePanel._currentRuleRef.getRule()) {
            jReleaseFuncRulePanel._currentRuleRef = null;
        } else if (jDownstreamCntrlRulePanel._currentRuleRef != null
                && rule == jDownstreamCntrlRulePanel._currentRuleRef.getRule()) {
            jDownstreamCntrlRulePanel._currentRuleRef = null;
        }

        if (!(rule instanceof DownstreamOpRule) || rule instanceof DownstreamCntrlOpRule) {
            // plain downstream rules skip the operation set and zone tree cleanup
            Vector opsets = resOp.getOperationSets();
            if (opsets == null) {
                return;
            }
            for (int ii = 0; ii < opsets.size(); ii++) {
                ((OpSet) opsets.elementAt(ii)).removeAllRuleRef(controller.getIndex(), ruleIndex);
            }

            // References are cleared from every set before the controller drops the rule, because
            // removeAllRuleRef finds them by controller index and rule index.
            controller.deleteRule(ruleIndex);

            // delete any node in jZoneTree pointing to this rule
            Enumeration children = _root.breadthFirstEnumeration();
            Vector delNodes = new Vector();
            DefaultMutableTreeNode node = null;
            while (children.hasMoreElements()) {
                node = (DefaultMutableTreeNode) children.nextElement();
                Object userObj = node.getUserObject();
                if (userObj instanceof OpRuleRef && ((OpRuleRef) userObj).getRule() == rule) {
                    delNodes.add(node);

                    if (node != null && _currentRule != null
                            && node.getUserObject().toString().equals(_currentRule.getName())) {
                        TreePath path = jZoneTree.getPathForRow(0)
                                .pathByAddingChild((DefaultMutableTreeNode) node.getParent());
                        jZoneTree.setSelectionPath(path);
                    }
                }
            }

            for (int i = 0; i < delNodes.size(); i++) {
                node = (DefaultMutableTreeNode) delNodes.elementAt(i);
                ((DefaultMutableTreeNode) node.getParent()).remove(node);
            }
        }

        // Deletes the rule's system-level parent as well. A plain downstream rule is found by its
        // own index; a downstream control rule is found by its parent index at the same control
        // location.
        if (rule instanceof DownstreamOpRule) {
            int parentIndex = rule.getIndex();
            if (rule instanceof DownstreamCntrlOpRule) {
                parentIndex = ((DownstreamCntrlOpRule) rule).getParentRuleIndex();
            }

            int locId = ((DownstreamOpRule) rule).getDownstreamControlLocationID();
            resOp.getReservoirElement().getSystem().deleteDownstreamOpRule(locId, parentIndex);

        } else if (rule instanceof SystemHydropowerOpRule) {
            resOp.getReservoirElement().getSystem()
                    .deleteSystemHydropowerRule(((SystemHydropowerOpRule) rule).getParentRuleIndex());
        } else if (rule instanceof TandemSysOpRule) {
            resOp.getReservoirElement().getSystem().deleteTandemOpParent(((TandemSysOpRule) rule).getParentIndex());
        }

        // Restructures the whole tree so the removed nodes disappear; the tree is then expanded
        // again.
        if (updateTree && jZoneTree != null) {
            ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(_root);
            expandTreeNodes();
        }

        setModified(true);
    }

    /**
     * Takes the selected block out of its container only, either the zone or the conditional that
     * holds it. The block itself stays in the working copy.
     */
    public void mRemoveConditionalBlock_ActionPerformed() {
        if (_currentIfBlock == null) {
            JOptionPane.showMessageDialog(this, "No IF Block Selected.", "ResSim - Remove IF BLOCK Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (JOptionPane.showConfirmDialog(this, "<html>Remove IF Block <b>" + _currentIfBlock.getName() + "<b>",
                "ResSim - Remove IF Block", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                != JOptionPane.OK_OPTION) {
            return;
        }

        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) jZoneTree.getSelectionPath()
                .getLastPathComponent();
        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parentNode;
        parentNode = (DefaultMutableTreeNode) selNode.getParent();
        if (parentNode.getUserObject() instanceof StorageZone) {
            _currentZone.removeConditionalBlock(_currentIfBlock);
        } else if (parentNode.getUserObject() instanceof RssConditional) {
            RssConditional conditional = (RssConditional) parentNode.getUserObject();
            conditional.removeCondtionalObject(_currentIfBlock);
        }

        // The child index is captured before removal for the removal event.
        intarray[0] = parentNode.getIndex(selNode);
        parentNode.remove(selNode);

        ((DefaultTreeModel) jZoneTree.getModel()).nodesWereRemoved(parentNode, intarray, new Object[] { selNode });

        _currentIfBlock = null;
        jRenameConditionBlockMenuItem.setEnabled(false);
        jDuplicateConditionalBlockMenuItem.setEnabled(false);
        jDeleteConditionalBlockMenuItem.setEnabled(false);
        jAddIfBlockToAllZonesMenuItem.setEnabled(false);
        jRemoveConditionBlockMenuItem.setEnabled(false);

        TreePath path = new TreePath(parentNode.getPath());
        jZoneTree.setSelectionPath(path);
        // The parent is selected and then the set is rebuilt, so the block items disabled above
        // stay off until a block is selected again.
        this.updateForOpSet(_currentOpSet);

        setModified(true);

    }

    /**
     * Removes the selected rule, or its reference, from every zone of the set after confirmation,
     * then rebuilds. A selection with a parent path is needed, because the parent is read before
     * the check.
     */
    public void mRemoveRuleAllZones_ActionPerformed() {
        String name;
        if (_currentRule == null && _currentRuleRef == null) {
            JOptionPane.showMessageDialog(this, "No Rule Selected.", "ResSim - Remove Rule Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) jZoneTree.getSelectionPath().getParentPath()
                .getLastPathComponent();
        if (_currentRule != null) {
            name = _currentRule.getName();
        } else {
            name = _currentRuleRef.getName();
        }

        if (JOptionPane.showConfirmDialog(this, "Remove Rule \"" + name + "\" from all zones?",
                "ResSim - Remove Rule", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                != JOptionPane.OK_OPTION) {
            return;
        }

        Vector zoneVector = _currentOpSet.getZoneVector();
        StorageZone zone = new StorageZone();
        for (int i = 0; i < zoneVector.size(); i++) {
            zone = (StorageZone) zoneVector.get(i);

            if (_currentRule != null) {
                zone.removeRule(_currentRule);
            } else {
                zone.removeRule(_currentRuleRef);
            }
        }

        _currentRuleRef = null;
        _currentRule = null;
        this.updateForOpSet(_currentOpSet);

        setModified(true);
    }

    /**
     * Removes the selected rule from the zone or conditional directly above it. The confirmation
     * names that container, and the tree is rebuilt afterwards.
     */
    public void mRemoveRule_ActionPerformed() {
        String name;
        if (_currentRule == null && _currentRuleRef == null) {
            JOptionPane.showMessageDialog(this, "No Rule Selected.", "ResSim - Remove Rule Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) jZoneTree.getSelectionPath().getParentPath()
                .getLastPathComponent();
        if (_currentRule != null) {
            name = _currentRule.getName();
        } else {
            name = _currentRuleRef.getName();
        }

        if (JOptionPane.showConfirmDialog(this,
                "Remove Rule \"" + name + "\" from \"" + selNode.getUserObject().toString() + "\"",
                "ResSim - Remove Rule", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                != JOptionPane.OK_OPTION) {
            return;
        }

        if (selNode.getUserObject() instanceof StorageZone) {
            if (_currentRule != null) {
                _currentZone.removeRule(_currentRule);
            } else {
                _currentZone.removeRule(_currentRuleRef);
            }
        } else if (selNode.getUserObject() instanceof RssConditional) {
            if (_currentRule != null) {
                ((RssConditional) selNode.getUserObject()).removeRule(_currentRule);
            } else {
                ((RssConditional) selNode.getUserObject()).removeRule(_currentRuleRef);
            }

        }

        _currentRuleRef = null;
        _currentRule = null;
        this.updateForOpSet(_currentOpSet);

        setModified(true);
    }

    /**
     * Moves a child of a conditional up one place. Children of a zone go to the zone handler
     * instead. The conditional's model is reordered first, and then its ConditionalTreeNode
     * rebuilds its children from it.
     */
    public void mIncreaseConditionalChildPriority_ActionPerformed() {

        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        // With fewer than two siblings there is nothing to reorder.
        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        Object zoneOrCondObj = parent.getUserObject();
        if (zoneOrCondObj instanceof StorageZone) {
            JOperationsPanel.this.mIncreaseRulePriority_ActionPerformed();
            return;
        }

        if (!(zoneOrCondObj instanceof Conditional)) {
            return;
        }

        ((Conditional) zoneOrCondObj).increaseConditionalObjectPriority(selNode.getUserObject());
        ((ConditionalTreeNode) parent).update();
        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(parent);
        expandTreeNodes();

        setModified(true);
    }

    /**
     * Same as the increase handler but moves the child down one place.
     */
    public void mDecreaseConditionalChildPriority_ActionPerformed() {
        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        // children of a zone are reordered by the rule priority handler
        if (parent.getUserObject() instanceof StorageZone) {
            JOperationsPanel.this.mDecreaseRulePriority_ActionPerformed();
            return;
        }

        Object zoneOrCondObj = parent.getUserObject();
        if (!(zoneOrCondObj instanceof Conditional)) {
            return;
        }

        ((Conditional) zoneOrCondObj).decreaseConditionalObjectPriority(selNode.getUserObject());
        ((ConditionalTreeNode) parent).update();
        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(parent);
        expandTreeNodes();

        setModified(true);
    }

    /**
     * Moves a conditional's child to the first place, or passes zone children to the zone handler.
     */
    public void mToTopConditionalChildPriority_ActionPerformed() {
        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        // children of a zone are reordered by the rule priority handler
        Object zoneOrCondObj = parent.getUserObject();
        if (zoneOrCondObj instanceof StorageZone) {
            JOperationsPanel.this.mTopRulePriority_ActionPerformed();
            return;
        }
        if (!(zoneOrCondObj instanceof Conditional)) {
            return;
        }

        ((Conditional) zoneOrCondObj).moveToTopPriority(selNode.getUserObject());
        ((ConditionalTreeNode) parent).update();
        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(parent);
        expandTreeNodes();

        setModified(true);
    }

    /**
     * Moves a conditional's child to the last place, or passes zone children to the zone handler.
     */
    public void mToBottomConditionalChildPriority_ActionPerformed() {
        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        // children of a zone are reordered by the rule priority handler
        Object zoneOrCondObj = parent.getUserObject();
        if (zoneOrCondObj instanceof StorageZone) {
            JOperationsPanel.this.mBottomRulePriority_ActionPerformed();
            return;
        }
        if (!(zoneOrCondObj instanceof Conditional)) {
            return;
        }

        ((Conditional) zoneOrCondObj).moveToBottomPriority(selNode.getUserObject());
        ((ConditionalTreeNode) parent).update();
        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(parent);
        expandTreeNodes();

        setModified(true);
    }

    /**
     * Moves a zone child up one place. The tree is changed first with removal and insertion
     * events, because removing the node collapses it; its expansion is then restored and it is
     * selected again. The zone's list is updated to match last. For example, a child at index 2
     * goes to 1, and one already at index 0 is left alone.
     */
    public void mIncreaseRulePriority_ActionPerformed() {
        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        if (parent instanceof ConditionalTreeNode) {
            mIncreaseConditionalChildPriority_ActionPerformed();
            return;
        }

        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        // update rule index exe order;
        int childindex = parent.getIndex(selNode);
        if (childindex == 0) {
            return;
        }

        boolean isExpanded = jZoneTree.isExpanded(path);
        // intarray is reused for each single-child event; its value must be set right before each
        // event call.
        intarray[0] = childindex;
        parent.remove(childindex);
        ((DefaultTreeModel) jZoneTree.getModel()).nodesWereRemoved(parent, intarray, new Object[] { selNode });

        parent.insert(selNode, childindex - 1);
        intarray[0] = childindex - 1;
        ((DefaultTreeModel) jZoneTree.getModel()).nodesWereInserted(parent, intarray);

        if (isExpanded) {
            path = new TreePath(selNode.getPath());
            jZoneTree.expandPath(path);
        }
        jZoneTree.setSelectionPath(path);

        // update Ops variable
        Object zoneOrCondObj = parent.getUserObject();
        if (zoneOrCondObj instanceof StorageZone) {
            ((StorageZone) zoneOrCondObj).increaseZoneObjectPriority(selNode.getUserObject());
        }

        setModified(true);
    }
	
	/**
	 * Moves a zone child down one place, mirroring the increase handler. For example, with four
	 * children, the one at index 1 goes to 2, and the one at index 3 is left alone.
	 */
	public void mDecreaseRulePriority_ActionPerformed() {
		

		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;
	    
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();	
	
		if(node == null) return;
		
    	DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
    	
    	if(parentNode instanceof ConditionalTreeNode) {
    		this.mDecreaseConditionalChildPriority_ActionPerformed();
    		return;
    	}
    	
    	if(parentNode == null || parentNode.getChildCount() < 2) return;	
    	
    	int of_index = parentNode.getIndex(node);
    	//if it is the last child it cannot be done..
    	if(of_index == parentNode.getChildCount() - 1) return;
    	
    	boolean isExpanded = jZoneTree.isExpanded(selPath);
    	
		DefaultTreeModel model = (DefaultTreeModel)jZoneTree.getModel();
		intarray[0] = of_index;
    	parentNode.remove(of_index);
    	model.nodesWereRemoved(parentNode, intarray, new Object[]{node});
    	parentNode.insert(node, of_index + 1);
    	intarray[0] = of_index + 1;
		model.nodesWereInserted(parentNode, intarray);
		
		if(isExpanded) {
			selPath = new TreePath(node.getPath());
			jZoneTree.expandPath(selPath);
		}
		jZoneTree.setSelectionPath(selPath);
		
		Object obj = parentNode.getUserObject();
		if(obj instanceof StorageZone)
			((StorageZone)obj).decreaseZoneObjectPriority(node.getUserObject());
		setModified(true);

	
	}
	/**
	 * Appends an ELSE IF (type 1) or ELSE (type 2) conditional to the IF block at or above the
	 * selection. The loop climbs until it finds a block or reference node, and stops quietly if
	 * there is none. The block node's update rebuilds its children so the new conditional appears.
	 */
	public void addConditional(int type) {
		
		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;

		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		if(selNode == null) return;

		Object userObj = null;
		while(true) {
			userObj = selNode.getUserObject();
			if(userObj instanceof ConditionalBlockRef || userObj instanceof ConditionalBlock) break;
			
			selNode = (DefaultMutableTreeNode) selNode.getParent();
			if(selNode == null) break;
		}
		
		if(selNode == null) return;
		
		DefaultMutableTreeNode if_node = null;
		RssConditional c = new RssConditional(type);
		if_node = new ConditionalTreeNode(jZoneTree, c);	

		ConditionalBlock cBlock = null;
		if(userObj instanceof ConditionalBlockRef)
			cBlock = ((ConditionalBlockRef)userObj).getConditionalBlock();
		else cBlock = (ConditionalBlock)userObj;

		cBlock.addConditional(c);
		
		DefaultTreeModel model = (DefaultTreeModel) jZoneTree.getModel();
		
		if(selNode.getUserObject() instanceof OpRuleRef) {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
			intarray[0] = parentNode.getIndex(selNode);
			intarray[0]++;
			parentNode.insert(if_node, intarray[0]);
			model.nodesWereInserted(parentNode, intarray);
			setModified(true);
		} else {
			ConditionalBlockTreeNode ifBlockNode = (ConditionalBlockTreeNode)selNode;
			ifBlockNode.update();
			model.nodeStructureChanged(selNode);
			setModified(true);			
		}
		
		expandTreeNodes();

		TreePath path = new TreePath(if_node.getPath());
		jZoneTree.setSelectionPath(path);
		
	}

	/**
	 * Used both for a new IF block and for a new IF conditional: when a block reference is
	 * selected, the new conditional is appended to that block. Otherwise a new block with that
	 * conditional is created and placed in the selected zone or conditional.
	 */
	public void addIfCondition() {

		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;

		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		if(selNode == null) return;
		Object userObj = selNode.getUserObject();
		String title = "New IF Block";
		if(userObj instanceof ConditionalBlockRef) title = "New IF Conditional";
		NameDialog dialog = new NameDialog(_parent, title, true, 2);
		dialog.setVisible(true);
		
		if(dialog.isCanceled()) return;

		ConditionalBlock c_block = null;
		DefaultMutableTreeNode if_node = null;
		ConditionalBlockRef ref = null;
		Conditional c = new RssConditional(0);
		_currentZone = getZoneForNode(selNode);
		
		//find if the condition block has to be new or already one is there
		
		DefaultMutableTreeNode zoneNode = null;
		DefaultMutableTreeNode refNode = null;
		
		// The new conditional's node is appended to the selected block node at once, so last_Node
		// below finds it.
		if(userObj instanceof ConditionalBlockRef) {
			c_block = ((ConditionalBlockRef)userObj).getConditionalBlock();
			c.setName(dialog.getName());
			c.setDescription(dialog.getDescription());
			
			if_node = selNode;
			if_node.add(new ConditionalTreeNode(jZoneTree, c));
			c_block.addConditional(c);
			
		} else {
			//check if the name is already used
			c_block = _resOp.getConditionalBlock(dialog.getName());
			if(c_block != null) {
				RMAIO.postError(this, "A Conditional Block with the name\n" + dialog.getName() + " already exists!\n");
				addIfCondition();
				return;
			}
			
			c_block = _resOp.createNewConditionalBlock(dialog.getName());	
			c_block.setDescription(dialog.getDescription());
			c_block.addConditional(c);	

			//not under a conditional: the block is added to the zone
			if(!(userObj instanceof Conditional)) {
				ref = _currentZone.addConditionalBlock(c_block);
				if_node = new ConditionalRefTreeNode(jZoneTree, ref);
			}	
			else {
				ref = new ConditionalBlockRef(_currentZone, c_block); //under a conditional: the ref is added to the conditional below
				if_node = new ConditionalRefTreeNode(jZoneTree, ref);
			}	
		}

		// The new reference node is expected to have built child nodes for its block's
		// conditionals, so its last child is the new conditional, which ends up selected.
		DefaultMutableTreeNode last_Node = (DefaultMutableTreeNode) if_node.getChildAt(if_node.getChildCount() - 1);
		DefaultTreeModel model = (DefaultTreeModel) jZoneTree.getModel();
		
		if(selNode.getUserObject() instanceof OpRuleRef) {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
			intarray[0] = parentNode.getIndex(selNode);
			intarray[0]++;
			parentNode.insert(if_node, intarray[0]);
			selNode = parentNode;
		} else if(userObj instanceof RssConditional) {
			((RssConditional)userObj).addConditionalBlock(ref);
			intarray[0] = selNode.getIndex(if_node);
		} else if(userObj instanceof ConditionalBlockRef) {
			intarray[0] = selNode.getIndex(last_Node);
		} else {
			selNode.add(if_node);
			intarray[0] = selNode.getIndex(if_node);
		}		
		// An index of -1 means the new node is not among selNode's children, so no insertion event
		// is sent.
		if(intarray[0] != -1) model.nodesWereInserted(selNode, intarray);
		setModified(true);
		
		expandTreeNodes();
		TreePath path = new TreePath(last_Node.getPath());
		jZoneTree.setSelectionPath(path);
		jZoneTree.scrollPathToVisible(path);
		
	}

	/**
	 * ELSE IF conditionals have type 1; addConditional attaches them.
	 */
	public void addElseIfCondition()	{
		addConditional(1); 
	}
	
	/**
	 * ELSE conditionals have type 2.
	 */
	public void addElseCondition()	{
		addConditional(2); 
	}
		
	/**
	 * Moves a zone child to the end. nextI is taken before the removal: with four children and the
	 * node at index 1, nextI is 3, and after removal three children remain, so inserting at 3
	 * places the node last.
	 */
	public void mBottomRulePriority_ActionPerformed()
	{

		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;
	    
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();	
	
		if(node == null) return;
		
    	DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
    	
    	if(parentNode instanceof ConditionalTreeNode) {
    		this.mToBottomConditionalChildPriority_ActionPerformed();
    		return;
    	}
    	
    	if(parentNode == null || parentNode.getChildCount() < 2) return;	
    	
    	int of_index = parentNode.getIndex(node);
    	//if it is the last child it cannot be done..
    	if(of_index == parentNode.getChildCount() - 1) return;
    	int nextI = parentNode.getChildCount() - 1;
    	
    	boolean isExpanded = jZoneTree.isExpanded(selPath);    	

		DefaultTreeModel model = (DefaultTreeModel)jZoneTree.getModel();
		intarray[0] = of_index;
    	parentNode.remove(of_index);
    	model.nodesWereRemoved(parentNode, intarray, new Object[]{node});
    	parentNode.insert(node, nextI);
    	intarray[0] = nextI;
		model.nodesWereInserted(parentNode, intarray);		
	
		if(isExpanded) {
			selPath = new TreePath(node.getPath());
			jZoneTree.expandPath(selPath);
		}
		jZoneTree.setSelectionPath(selPath);
		
		Object obj = parentNode.getUserObject();
		if(obj instanceof StorageZone)
			((StorageZone)obj).moveZoneObjectToBottomPriority(node.getUserObject());
	
		setModified(true);

	}
	
	/**
	 * Moves a zone child to index 0, refreshing the tree the same way as the single-step moves and
	 * then telling the zone.
	 */
	public void mTopRulePriority_ActionPerformed( )
	{
	
		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;
	    
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();	
	
		if(node == null) return;
		
    	DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
    	
    	if(parentNode instanceof ConditionalTreeNode) {
    		this.mToTopConditionalChildPriority_ActionPerformed();
    		return;
    	}
    	
    	if(parentNode == null || parentNode.getChildCount() < 2) return;	
    	
    	int of_index = parentNode.getIndex(node);
    	//if it is the first child it cannot be done..
    	if(of_index == 0) return;

    	boolean isExpanded = jZoneTree.isExpanded(selPath);    	

		DefaultTreeModel model = (DefaultTreeModel)jZoneTree.getModel();
		intarray[0] = of_index;
    	parentNode.remove(of_index);
    	model.nodesWereRemoved(parentNode, intarray, new Object[]{node});
    	parentNode.insert(node, 0);
    	intarray[0] = 0;
		model.nodesWereInserted(parentNode, intarray);
		
		if(isExpanded) {
			selPath = new TreePath(node.getPath());
			jZoneTree.expandPath(selPath);
		}
		jZoneTree.setSelectionPath(selPath);
		
		Object obj = parentNode.getUserObject();
		if(obj instanceof StorageZone)
			((StorageZone)obj).moveZoneObjectToTopPriority(node.getUserObject());
		setModified(true);

	}
	
    /**
     * Builds the list offered to the rename, delete and use-existing actions: the working copy's
     * own rules plus the system's downstream rules, system hydropower rules and tandem parents. A
     * system item is left out when a local rule already points at it. The loops run backwards, so
     * removing an element does not shift one that has not been checked yet.
     */
    private Vector getCandidateRules()
    {
        Vector nonTandemRules = _resOp.getRules();
        RssSystem sys = _resOp.getReservoirElement().getSystem();
        Vector dsOpRules = sys.getDownstreamOpRulesBlwElement(_resOp.getReservoirElement(), null);
        int i;
        for(i = dsOpRules.size() - 1; i >= 0; --i) {
            DownstreamOpRule dsRule = (DownstreamOpRule)dsOpRules.elementAt(i);
            int j;
            for(j = 0; j < nonTandemRules.size(); ++j) {
            	OpRule op = (OpRule)nonTandemRules.elementAt(j);
                if(op instanceof DownstreamCntrlOpRule) {
                    DownstreamCntrlOpRule dsCntrlRule = (DownstreamCntrlOpRule)op;
                    // A downstream rule is already represented when a local downstream control
                    // rule has its index as parent index and the same control location.
                    if(dsCntrlRule.getParentRuleIndex() == dsRule.getIndex() && dsCntrlRule.getDownstreamControlLocationID() == dsRule.getDownstreamControlLocationID())
                    {
                        dsOpRules.remove(i);
                        break;
                    }
                }
            }

        }

        if(dsOpRules.size() > 0)
            nonTandemRules.addAll(dsOpRules);
        List shydroRules = sys.getSystemHydropowerRules();
        for(i = shydroRules.size() - 1; i >= 0; --i) {
            SystemHydropowerRule shydroRule = (SystemHydropowerRule)shydroRules.get(i);
            int j;
            for(j = 0; j < nonTandemRules.size(); ++j)
            {

                OpRule op = (OpRule)nonTandemRules.elementAt(j);
                if((op instanceof SystemHydropowerOpRule) && ((SystemHydropowerOpRule)op).getParentRuleIndex() == shydroRule.getIndex())
                {
                    shydroRules.remove(i);
                    break;
                }
            }

        }

        if(shydroRules.size() > 0)
            nonTandemRules.addAll(shydroRules);
        
        List tandemOps = sys.getTandemOps();
        for(i = tandemOps.size() - 1; i >= 0; --i) {
            TandemOpParent tandemOp = (TandemOpParent)tandemOps.get(i);
            int j;
            for(j = 0; j < nonTandemRules.size(); ++j)
            {
                OpRule op = (OpRule)nonTandemRules.elementAt(j);
                if((op instanceof TandemSysOpRule) && ((TandemSysOpRule)op).getParentIndex() == tandemOp.getIndex())
                {
                    tandemOps.remove(i);
                    break;
                }
            }

        }
        
        if(tandemOps.size() > 0)
            nonTandemRules.addAll(tandemOps);
        return nonTandemRules;
    }

	/**
	 * Offers existing rules for the selected zone or conditional. System-level items are always
	 * offered, while local rules already in the zone's primary rules are listed separately as
	 * already present. The inactive zone is refused.
	 */
	public void mUseExistingRule_ActionPerformed()
	{

		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) {
			RMAIO.postError(this, "Please Select a zone!");
			return;
		}
		
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();	
		
		if(selNode == null || selNode.getLevel() < 1) {
			RMAIO.postError(this, "Please Select a zone!");		
			return;
		}

		// A selected block or rule stands for its parent, so the rule is added next to it in the
		// same container.
		if(selNode.getUserObject() instanceof ConditionalBlock)
			selNode = (DefaultMutableTreeNode) selNode.getParent();
		if(selNode.getUserObject() instanceof OpRuleRef)
			selNode = (DefaultMutableTreeNode) selNode.getParent();

		Object userObject = selNode.getUserObject();
		
		DefaultMutableTreeNode zoneNode = null;
		if(userObject instanceof StorageZone || userObject instanceof Conditional) {
			zoneNode = selNode;
		} else {
			zoneNode = getZoneNodeForNode(selNode);
			TreePath pathNoRule = selPath.getParentPath();
		}
		
		StorageZone selZone = getZoneForNode(selNode);
		if(selZone.getIndex() == _currentOpSet.getInactiveZoneIndex()) {
			JOptionPane.showMessageDialog(this, "Cannot add existing rules to Inactive Zone.", "ResSim - Use Existing Rule Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		OpRule selRule = null;
		Vector rules = this.getCandidateRules();
				
		List allPrimaryRules = null;
		if(userObject instanceof StorageZone) 
			allPrimaryRules = ((StorageZone)userObject).getPrimaryRules(null);
		else if(userObject instanceof RssConditional)
			allPrimaryRules = ((RssConditional)userObject).getPrimaryRules(null);
		else allPrimaryRules = selZone.getPrimaryRules(null);
		int n_rules = allPrimaryRules.size();
		
		List listL = new ArrayList();
		List nonlistL = new ArrayList();

		for(int i = 0; i < rules.size(); i++) {
			Object obj = rules.elementAt(i);
			if(obj instanceof DownstreamOpRule && !(obj instanceof DownstreamCntrlOpRule)) {
				listL.add(obj);
			} else if(obj instanceof SystemHydropowerRule) {
				listL.add(obj);
			} else if(obj instanceof TandemOpSystem) {
				listL.add(obj);
			} else {
				OpRule rr = (OpRule)obj;
				boolean hasit = false;
				// A rule counts as present when both its index and its controller match.
				for(int z = 0; z < n_rules; z++) {
					OpRule rc = (OpRule)allPrimaryRules.get(z);
					if(rc != null) {
						if(rr.getIndex() == rc.getIndex() && rr.getController() == rc.getController()) {
							hasit = true;
							break;
						}
					}
				}
				if(!hasit) listL.add(rr);
				else nonlistL.add(rr);

			}
		}
		if(listL.size() < 1) {
			JOptionPane.showMessageDialog(this, "No other existing rules available to add to this zone.", "Use Existing Rule", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		ExistingRuleDlg rDlg = null;
		// The dialog is built with an extra flag for conditionals and block references, and with
		// the plain form for zones.
		if((userObject instanceof ConditionalBlockRef) || (userObject instanceof RssConditional)) {
			rDlg = new ExistingRuleDlg(_parent, true, true);
		} else
			rDlg = new ExistingRuleDlg(_parent, true);
			
		rDlg.setRules(listL, nonlistL);
		rDlg.setDefaultController(_resOp.getController());
		
		rDlg.setLocation();
		rDlg.setVisible(true);
		
		if(rDlg.isCanceled()) return;
				
		selRule = rDlg.getSelectedRule();
		if(selRule == null) return;
		
		// A system item cannot sit in a zone as it is, so a local child rule is made from it. A
		// downstream rule becomes a downstream control rule on the main controller. A hydropower
		// rule becomes a system-schedule rule on an outlet the user picks, and cancelling that
		// choice drops the action. A tandem parent becomes a tandem system rule.
		if(selRule instanceof DownstreamOpRule && !(selRule instanceof DownstreamCntrlOpRule)) {
			
			DownstreamCntrlOpRule ctrlRule = (DownstreamCntrlOpRule) _resOp.getController().newRule("Downstream Control Function", selRule.getName(), ((DownstreamOpRule)selRule).getDownstreamControlLocationID());
			ctrlRule.copyParentInto((DownstreamOpRule) selRule);
			selRule = ctrlRule ;
			
		} else if(selRule instanceof SystemHydropowerRule) {
			
			Vector controllers = _resOp.getControllers();
			OpController outlet = (OpController)JOptionPane.showInputDialog(this, "Select outlet for " + selRule.getName(), "Select outlet...", JOptionPane.QUESTION_MESSAGE, null, controllers.toArray(), controllers.size() > 0 ? controllers.get(0) : null);
			if(outlet == null) 	return;
			SystemHydropowerOpRule rule = (SystemHydropowerOpRule) outlet.newRule("Hydropower - System Schedule", selRule.getName(), -1);
			rule.copyParentInto((SystemHydropowerRule)selRule);
			selRule = rule;
			
		} else if(selRule instanceof TandemOpParent) {
			
			TandemSysOpRule newRule = (TandemSysOpRule)_resOp.getController().newRule("Tandem System Operation", selRule.getName(), -1);
			newRule.copyParentInto((TandemOpParent)selRule);
			selRule = newRule; 
			
		}

		if(selRule != null) {
			OpRuleRef ref = null;
			userObject = selNode.getUserObject();
			if(userObject instanceof StorageZone) {
				ref = _currentZone.addRule(selRule);
			} else if(userObject instanceof RssConditional) {
				ref = ((RssConditional)userObject).addRule(selRule);
			}
			
			// With "add to all zones" ticked, the rule becomes current and is added to every
			// active zone through the all-zones handler, which rebuilds the tree, so the tree
			// update below is skipped.
			if(rDlg.addToAllZones()) {
				_currentRule = selRule;
				mAddRuleToAllZones_ActionPerformed();
				rDlg.dispose();
				return;
			}
			
			jZoneTree.removeTreeSelectionListener(this);
			this.addChildToMatchingNode((DefaultTreeModel)jZoneTree.getModel(), _root, zoneNode.getUserObject(), ref);			
						
			expandTreeNodes();
	
			jZoneTree.addTreeSelectionListener(this);
			
			// The new reference is the container's last child, so selecting it shows the rule's
			// editor.
			int idx = zoneNode.getChildCount() - 1;

			if(idx >= 0 ) {
				DefaultMutableTreeNode opRuleNode = (DefaultMutableTreeNode)zoneNode.getChildAt(idx);
				TreePath path = new TreePath(opRuleNode.getPath());
				jZoneTree.setSelectionPath(path);
			}
			setModified(true);
			
		} else JOptionPane.showMessageDialog(this, "Failed to associate rule.", "New Rule Error", JOptionPane.ERROR_MESSAGE);
		
	}

	private boolean isRuleOfConditionalBlock(ConditionalBlockRef cbRef, Object ruleObject, RssConditional c) {
		ConditionalBlock cb = cbRef.getConditionalBlock();
		List conditionals = cb.getConditionals();
		for(int i = 0; i < conditionals.size(); i++) {
			RssConditional c2 = (RssConditional)conditionals.get(i);
			
			List cbs = c2.getConditionalBlocks(null);
			for(int j = 0; j < cbs.size(); j++) {
				RssConditionalBlock block = (RssConditionalBlock)cbs.get(j);
				List list = block.getConditionals();
				if(list.contains(c)) {
					for(int z = 0; z < list.size(); z++) {
						Conditional cc = (Conditional) list.get(z);
						
						List primaryRules = c2.getRules(null);
						if(primaryRules.contains(ruleObject)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}
    
	
	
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
			if( !(childNode instanceof ConditionalTreeNode) && data == matchObject )
			{
				DefaultMutableTreeNode primaryNode = new DefaultMutableTreeNode(childObject);
				primaryNode.setAllowsChildren(false);
				childNode.add(primaryNode);
				model.nodeStructureChanged(node);
			}

			addChildToMatchingNode(model,childNode, matchObject, childObject);
		}
	}

	/**
	 * One-element arrays act as output parameters: chooseExistingBlock fills in the all-zones
	 * choice, the selected node and its zone.
	 */
	public void mUseExistingIF_ActionPerformed(){
		boolean[] addToAllZones = new boolean[1];
		DefaultMutableTreeNode[] parentNode = new DefaultMutableTreeNode[1];
		StorageZone[] zone = new StorageZone[1];
		
		ConditionalBlock block = chooseExistingBlock("Use Existing Conditional Block",true,addToAllZones,parentNode,zone);
		if(block != null){
			if(addToAllZones[0])
				addIfBlockAllZones(block);
			else{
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
					if(blockRef == null)
						blockRef = new ConditionalBlockRef(zone[0],block);
					((RssConditional)parentNode[0].getUserObject()).addConditionalBlock(blockRef);
				}

				if(newNode != null){
					parentNode[0].add(newNode);
					((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged(parentNode[0]);
					expandTreeNodes();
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
	 * @param multiSelect true to show the "Add to All Zones" box in the dialog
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
			// For a conditional, the block that owns it counts as in use too, so a block is never
			// offered inside itself.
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
		
		// A new check box for each call; the dialog gets it through getAddToAllZonesCheck, and its
		// state is read after the dialog closes.
		_addToAllZonesCheck = new RmaJCheckBox("Add to All Zones");
		SelectObjectDialog dlg = new AddToAllZonesDialog(this,_parent,dialogTitle,true,multiSelect);
		List addList = new Vector();				
		addList.addAll(nonActiveRules);
		RMASort.quickSort(addList);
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
		
		if(dlg.isCanceled()) return null;
		
		addToAllZones[0] = this._addToAllZonesCheck.isSelected();
		
		//only the first selected block is used
		List selected = dlg.getSelectedObjects();
		if(selected == null || selected.size() == 0)
			return null;
		else{
			// Only the first selected block is returned.
			return (ConditionalBlock)(selected.get(0));
		}
	}
	
	/**
	 * Blocks are compared by index, and null entries in the list are skipped.
	 */
	private boolean isBlockInList(ConditionalBlock block, List activeBlocks, Object comp, StorageZone zone){
		int ii = 0;
		if(activeBlocks != null){
			for(ii = 0; ii < activeBlocks.size(); ++ii){
				ConditionalBlock cblock = (ConditionalBlock)activeBlocks.get(ii);
				if(cblock == null) continue;
				if(block.getIndex() == cblock.getIndex()) return true;
			}
		}
		
		return false;
	}
	
	private boolean blockSharesRules(ConditionalBlock block, Object comp, StorageZone zone){
		List rules = new ArrayList();
		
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
		// Rebuilds everything shown for the set: option ticks and tabs, the description, the zone
		// tree, and the zone editor. It then restores the previous selection and tab where they
		// still exist.
		if(!_controlsCreated) return;
		if(os == null) return;

		// Remembered so the same option tab can be selected again at the end if it is still
		// enabled.
		int selectedIndex = tabbedPane.getSelectedIndex();

		// remove the change listener because when we change the tabs it sets the state of the tabs 
		// and then fires a stateChanged event
		tabbedPane.removeChangeListener(this);
		// Each option's tick and tab state come from the set. show is false, so no tab is brought
		// forward while they are set.
		if (jUseCapacitySchedule != null)
		{
			boolean hasOutages = os.hasCapacityOutages();
			jUseCapacitySchedule.setSelected(hasOutages);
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
		// Selection events stay off while nodes are rebuilt, so the selections made in the loop do
		// not switch editors or run the zone editor's checks.
		jZoneTree.removeTreeSelectionListener(this);
		
		//remove the panels in the tabs if any
		if(tabbedPane != null){
			// Every tab form is cleared, and the tab now showing is filled again from the new set.
			Component comp = tabbedPane.getSelectedComponent();
			clearOperationsTabs();
			//repopulate them if possible
			prepareTabForComponent(comp);
		}
		
		if(sortedZoneVector != null && sortedZoneVector.size() > 0)
		{ //zones exist

			// One node per zone in sorted order, and under it one node per zone object: plain
			// nodes for rule references and ConditionalRefTreeNodes for IF blocks.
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
						opNode = new ConditionalRefTreeNode(jZoneTree,(ConditionalBlockRef)rule);
					}
					zoneNode.add(opNode);
				}

				jZoneTree.setSelectionPath(zonePath);
			}
			
			((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged(_root);
			expandTreeNodes();
			
			boolean found = false;
			Object[] index = null;
			
			// Matching works through identity of the model objects, which the rebuild reuses. For
			// example, a saved path of root, zone B, rule X first finds the root child holding
			// zone B; ii is set to -1 so the next pass scans zone B's children from the start, and
			// the child holding rule X sets found. A saved path of length 1 ends the loop unfound.
			if( savedPath != null)
			{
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
				// Without a saved path the first zone is selected while events are still off, so
				// _currentZone is set here by hand.
				TreeNode tn = _root.getChildAt(0);
				if (tn != null)
				{
					Object [] path = {_root, tn};
					jZoneTree.setSelectionPath(new TreePath(path));
					_currentZone = (StorageZone)((DefaultMutableTreeNode)tn).getUserObject();
				}
			}

			// The zone editor gets every zone of the set and is filled before selection events
			// return.
			jStorageZonePanel.setData(sortedZoneVector);
			jStorageZonePanel.fillPanel();
			// the zone panel shows the first zone, so leaving it saves that zone's edits
			_currentPanel = jStorageZonePanel;
			
			// Events are back on, so this final selection runs valueChanged and shows the editor
			// for the restored node, or for the first zone.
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
		
		// Restores the option tab the user was on if it is still enabled. The listener is off for
		// this so the cleared form is not saved over the set.
		if(tabbedPane.isEnabledAt(selectedIndex) && selectedIndex > 0){
			//fill data in the panel
			Component comp = tabbedPane.getComponentAt(selectedIndex);
			prepareTabForComponent(comp);
			tabbedPane.removeChangeListener(this);				
			tabbedPane.setSelectedIndex(selectedIndex);
			tabbedPane.addChangeListener(this);
		}
	}

	/**
	 * Used when switching sets. Like savePanel, it saves the visible editor and the option tabs
	 * into the working copy, but only the zone editor's result can stop it, and nothing is copied
	 * to the reservoir.
	 */
	private boolean saveAllPanels()
	{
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
		if (jTandemSysOpRulePanel.isVisible())  jTandemSysOpRulePanel.savePanel();
		if (jHydroPowerRulePanel.isVisible())  jHydroPowerRulePanel.savePanel();
		if (jPumpOpRulePanel.isVisible())  jPumpOpRulePanel.savePanel();
		if (conditionalPanel.isVisible())  conditionalPanel.savePanel();
		if (ifBlockPanel.isVisible())  ifBlockPanel.savePanel();

		//save the opset including the panels	
		if(!saveOpSetSettings()) return false ;
			
		return true;
	}
	
	/**
	 * Writes each option tick into the set and saves the tab of each ticked option, and the
	 * release-allocation tab when it is modified. The &= operator always calls the right-hand
	 * side, so every tab is saved even after one has failed.
	 */
	private boolean saveOpSetSettings() {
		boolean ok = true;
		// Set the selected state of the tabs from what the gui says:
		if(jUseCapacitySchedule != null)
		{
			_currentOpSet.setHasCapacityOutages(jUseCapacitySchedule.isSelected());

			// now save the panel
			if(jUseCapacitySchedule.isSelected()) ok &= _capacitySchedulePanel.savePanel();
		}
		
		if (_releaseAllocationPanel.isModified()) {
			ok &= _releaseAllocationPanel.savePanel();
			_currentOpSet.setHasUserDefinedReleaseAllocation(_releaseAllocationPanel.hasUserDefinedReleaseAllocation());
		}

		if(jComputeProjectElevation != null){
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

	/**
	 * Shows the popup for the selected node rather than the node under the mouse, so the selection
	 * must already be on the clicked node.
	 */
	void showZoneTreePopup(MouseEvent event){
		if(event == null) return;
	
		Object selectedObject = jZoneTree.getSelectionPath().getLastPathComponent();
		if(selectedObject == null)
			return;
		
		JPopupMenu popup = getNodePopupMenu((DefaultMutableTreeNode)selectedObject);
		if(popup == null) return;
		popup.show(jZoneTree, event.getX(), event.getY());
	}

  /**
   * Picks the popup by the node's user object, building it on first use. Position-dependent items
   * are enabled each time: nothing moves above the first child or below the last.
   */
  JPopupMenu getNodePopupMenu(DefaultMutableTreeNode node)
  {
    JPopupMenu pm = null;
    Object userObj = node.getUserObject();
    if (userObj instanceof OpRuleRef) {
      if (_rulePopup == null) {
        createRulePopup();
      }
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
      if (parent.getIndex(node) == 0) {
        this._ruleIncreasePriorityMenuItem.setEnabled(false);
        this._ruleMoveToTopMenuItem.setEnabled(false);
      } else {
        this._ruleIncreasePriorityMenuItem.setEnabled(true);
        this._ruleMoveToTopMenuItem.setEnabled(true);
      }
      if (parent.getIndex(node) == (parent.getChildCount() - 1)) {
        this._ruleDecreasePriorityMenuItem.setEnabled(false);
        this._ruleMoveToBottomMenuItem.setEnabled(false);
      } else {
        this._ruleDecreasePriorityMenuItem.setEnabled(true);
        this._ruleMoveToBottomMenuItem.setEnabled(true);
      }
      // A rule nested in a conditional cannot be added to or removed from all zones, because those
      // act on zone lists.
      if (parent instanceof ConditionalTreeNode) {
        this._removeRuleFromAllZonesMenuItem.setEnabled(false);
        this._addRuleToAllZonesMenuItem.setEnabled(false);
      } else {
        this._removeRuleFromAllZonesMenuItem.setEnabled(true);
        this._addRuleToAllZonesMenuItem.setEnabled(true);
      }
      // Rule popups return here, so they never get the ELSE items.
      return _rulePopup;
    }
    else if (userObj instanceof StorageZone) {
      if (_zonePopup == null) {
        createZonePopup();
      }
      pm = _zonePopup;
    } else if (userObj instanceof Conditional) {
      if (_conditionalPopup == null) {
        createConditionalPopup();
      }
      // conditionals of type 0 cannot be deleted
      this._deleteConditionalMenu.setVisible(((Conditional) userObj).getConditionalType() != 0);
      pm = _conditionalPopup;
    } else if (userObj instanceof ConditionalBlockRef
        || userObj instanceof ConditionalBlock) {
      if (_conditionalBlockPopup == null) {
        createConditionalBlockPopup();
      }
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
      if (parent.getIndex(node) == 0) {
        this._conditionalBlockTopPriorityMenuItem.setEnabled(false);
        this._conditionalBlockIncreasePriorityMenuItem.setEnabled(false);
      } else {
        this._conditionalBlockTopPriorityMenuItem.setEnabled(true);
        this._conditionalBlockIncreasePriorityMenuItem.setEnabled(true);
      }
      if (parent.getIndex(node) == (parent.getChildCount() - 1)) {
        this._conditionalBlockDecreasePriorityMenuItem.setEnabled(false);
        this._conditionalBlockBottomPriorityMenuItem.setEnabled(false);
      } else {
        this._conditionalBlockDecreasePriorityMenuItem.setEnabled(true);
        this._conditionalBlockBottomPriorityMenuItem.setEnabled(true);
      }
      pm = _conditionalBlockPopup;
    }
    // Zone, conditional and block popups get the ELSE IF and ELSE items, enabled for the node's
    // situation.
    updateElseMenuItems(pm, node);
    return pm;
  }

  /**
   * Menu for a conditional node: add a rule or IF block inside it, use existing ones, copy and
   * paste its contents, or delete it. Paste starts disabled until something is copied.
   */
  void createConditionalPopup()
  {
    _conditionalPopup = new JPopupMenu();
    JMenuItem menuItem;
    menuItem = new JMenuItem("Add New Rule...");
    menuItem.setActionCommand("NewRule");
    menuItem.addActionListener(_listener.add(this, menuItem, "mNewRule_ActionPerformed"));
    _conditionalPopup.add(menuItem);
    menuItem = new JMenuItem("Add IF Block...");
    menuItem.setActionCommand("AddIFCondition");
    menuItem.addActionListener(_listener.add(this, menuItem, "addIfCondition"));
    _conditionalPopup.add(menuItem);
    menuItem = new JMenuItem("Use Existing Rule...");
    menuItem.setActionCommand("UseExistingRule");
    menuItem.addActionListener(_listener.add(this, menuItem, "mUseExistingRule_ActionPerformed"));
    _conditionalPopup.add(menuItem);
    menuItem = new JMenuItem("Use Existing IF Block...");
    menuItem.addActionListener(_listener.add(this, menuItem, "mUseExistingIF_ActionPerformed"));
    _conditionalPopup.add(menuItem);
    menuItem = new JMenuItem("Copy");
    menuItem.addActionListener(_listener.add(this, menuItem, "mCopyConditional_ActionPerformed"));
    _conditionalPopup.add(menuItem);
    _pasteConditionalMenu = new JMenuItem("Paste");
    _pasteConditionalMenu.setEnabled(false);
    _pasteConditionalMenu.addActionListener(_listener.add(this, _pasteConditionalMenu, "mPasteConditional_ActionPerformed"));
    _conditionalPopup.add(_pasteConditionalMenu);
    _conditionalPopup.addSeparator();
    _deleteConditionalMenu = new JMenuItem("Delete");
    _deleteConditionalMenu.addActionListener(_listener.add(this, _deleteConditionalMenu, "mDeleteConditional_ActionPerformed"));
    _conditionalPopup.add(_deleteConditionalMenu);
  }

  /**
   * Menu for an IF block node: reorder it among its siblings, rename it, remove it here or from
   * all zones, add it to all zones, or duplicate it.
   */
  void createConditionalBlockPopup()
  {
    _conditionalBlockPopup = new JPopupMenu();
    _conditionalBlockIncreasePriorityMenuItem = new JMenuItem("Increase Priority");
    _conditionalBlockIncreasePriorityMenuItem.setActionCommand("IncreaseRulePriority");
    this._conditionalBlockIncreasePriorityMenuItem.addActionListener(_listener.add(this, this._conditionalBlockIncreasePriorityMenuItem, "mIncreaseConditionalChildPriority_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockIncreasePriorityMenuItem);
    _conditionalBlockDecreasePriorityMenuItem = new JMenuItem("Decrease Priority");
    _conditionalBlockDecreasePriorityMenuItem.setActionCommand("DecreaseRulePriority");
    this._conditionalBlockDecreasePriorityMenuItem.addActionListener(_listener.add(this, this._conditionalBlockDecreasePriorityMenuItem, "mDecreaseConditionalChildPriority_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockDecreasePriorityMenuItem);
    this._conditionalBlockTopPriorityMenuItem = new JMenuItem("Move To Top");
    this._conditionalBlockTopPriorityMenuItem.addActionListener(_listener.add(this, this._conditionalBlockTopPriorityMenuItem, "mToTopConditionalChildPriority_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockTopPriorityMenuItem);
    this._conditionalBlockBottomPriorityMenuItem = new JMenuItem("Move To Bottom");
    this._conditionalBlockBottomPriorityMenuItem.addActionListener(_listener.add(this, this._conditionalBlockBottomPriorityMenuItem, "mToBottomConditionalChildPriority_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockBottomPriorityMenuItem);
    JMenuItem menuItem;
    menuItem = new JMenuItem("Rename...");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRenameConditionBlock_ActionPerformed"));
    _conditionalBlockPopup.add(menuItem);
    menuItem = new JMenuItem("Remove");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveConditionalBlock_ActionPerformed"));
    _conditionalBlockPopup.add(menuItem);
    menuItem = new JMenuItem("Remove If Block from All Zones");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveIfBlockInAllZone_ActionPerformed"));
    _conditionalBlockPopup.add(menuItem);
    this._conditionalBlockAddToAllZonesMenuItem = new JMenuItem("Add IF Block to all Zones");
    this._conditionalBlockAddToAllZonesMenuItem.addActionListener(_listener.add(this, _conditionalBlockAddToAllZonesMenuItem, "mAddIfBlockAllZones_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockAddToAllZonesMenuItem);
    this._conditionalBlockDuplicateMenuItem = new JMenuItem("Duplicate ...");
    this._conditionalBlockDuplicateMenuItem.addActionListener(_listener.add(this, this._conditionalBlockDuplicateMenuItem, "mDuplicateConditionalBlock_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockDuplicateMenuItem);
  }

  /**
   * Menu for a rule node: reorder, rename, remove here or from all zones, or add it to all zones.
   * The four reorder items are kept in fields so getNodePopupMenu can enable them by position.
   */
  void createRulePopup()
  {
    _rulePopup = new JPopupMenu();
    _ruleIncreasePriorityMenuItem = new JMenuItem("Increase Priority");
    _ruleIncreasePriorityMenuItem.setActionCommand("IncreaseRulePriority");
    this._ruleIncreasePriorityMenuItem.addActionListener(_listener.add(this, this._ruleIncreasePriorityMenuItem, "mIncreaseRulePriority_ActionPerformed"));
    _rulePopup.add(this._ruleIncreasePriorityMenuItem);
    _ruleDecreasePriorityMenuItem = new JMenuItem("Decrease Priority");
    _ruleDecreasePriorityMenuItem.setActionCommand("DecreaseRulePriority");
    this._ruleDecreasePriorityMenuItem.addActionListener(_listener.add(this, this._ruleDecreasePriorityMenuItem, "mDecreaseRulePriority_ActionPerformed"));
    _rulePopup.add(this._ruleDecreasePriorityMenuItem);
    this._ruleMoveToTopMenuItem = new JMenuItem("Move To Top");
    this._ruleMoveToTopMenuItem.setActionCommand("TopRulePriority");
    this._ruleMoveToTopMenuItem.addActionListener(_listener.add(this, this._ruleMoveToTopMenuItem, "mTopRulePriority_ActionPerformed"));
    _rulePopup.add(this._ruleMoveToTopMenuItem);
    this._ruleMoveToBottomMenuItem = new JMenuItem("Move To Bottom");
    this._ruleMoveToBottomMenuItem.setActionCommand("BottomRulePriority");
    this._ruleMoveToBottomMenuItem.addActionListener(_listener.add(this, this._ruleMoveToBottomMenuItem, "mBottomRulePriority_ActionPerformed"));
    _rulePopup.add(this._ruleMoveToBottomMenuItem);
    this._ruleRenameMenuItem = new JMenuItem("Rename...");
    this._ruleRenameMenuItem.addActionListener(_listener.add(this, this._ruleRenameMenuItem, "mRenameRule_ActionPerformed"));
    _rulePopup.add(this._ruleRenameMenuItem);
    JMenuItem menuItem = new JMenuItem("Remove");
    menuItem.setActionCommand("RemoveRule");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveRule_ActionPerformed"));
    _rulePopup.add(menuItem);
    this._removeRuleFromAllZonesMenuItem = new JMenuItem("Remove Rule From All Zones");
    this._removeRuleFromAllZonesMenuItem.setActionCommand("RemoveRuleFromZones");
    this._removeRuleFromAllZonesMenuItem.addActionListener(_listener.add(this, this._removeRuleFromAllZonesMenuItem, "mRemoveRuleAllZones_ActionPerformed"));
    _rulePopup.add(_removeRuleFromAllZonesMenuItem);
    this._addRuleToAllZonesMenuItem = new JMenuItem("Add Rule to All Zones");
    this._addRuleToAllZonesMenuItem.setActionCommand("AddRuleToAllZones");
    this._addRuleToAllZonesMenuItem.addActionListener(_listener.add(this, this._addRuleToAllZonesMenuItem, "mAddRuleToAllZones_ActionPerformed"));
    _rulePopup.add(_addRuleToAllZonesMenuItem);
  }

  /**
   * Menu for a zone node. It gets its own popup listener, and the guide-curve and inactive-pool
   * items are kept in fields for updateMenuItemStates.
   */
  void createZonePopup()
  {
    _zonePopup = new JPopupMenu();
    _zonePopup.addPopupMenuListener(new ZonePopupListener(this));
    JMenuItem menuItem;
    menuItem = new JMenuItem("Add New Rule...");
    menuItem.setActionCommand("NewRule");
    menuItem.addActionListener(_listener.add(this, menuItem, "mNewRule_ActionPerformed"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Use Existing Rule...");
    menuItem.setActionCommand("UseExistingRule");
    menuItem.addActionListener(_listener.add(this, menuItem, "mUseExistingRule_ActionPerformed"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Remove All Rules in this Zone");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveAllRulesInZone_ActionPerformed"));
    _zonePopup.add(menuItem);
    _zonePopup.addSeparator();
    menuItem = new JMenuItem("Add IF Block...");
    menuItem.setActionCommand("AddIFCondition");
    menuItem.addActionListener(_listener.add(this, menuItem, "addIfCondition"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Use Existing IF Block...");
    menuItem.addActionListener(_listener.add(this, menuItem, "mUseExistingIF_ActionPerformed"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Remove All If Blocks in this Zone");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveAllIfBlocksInZone_ActionPerformed"));
    _zonePopup.add(menuItem);
    _zonePopup.addSeparator();
    _guideCurveMenuItem = new JMenuItem("Set Guide Curve");
    _guideCurveMenuItem.addActionListener(_listener.add(this, _guideCurveMenuItem, "mSetZoneGuideCurve_ActionPerformed"));
    _zonePopup.add(_guideCurveMenuItem);
    _inactivePoolMenuItem = new JMenuItem("Set Inactive Pool");
    _inactivePoolMenuItem.addActionListener(_listener.add(this, _inactivePoolMenuItem, "mSetZoneInactive_ActionPerformed"));
    _zonePopup.add(_inactivePoolMenuItem);
    menuItem = new JMenuItem("Make Guide Curve");
    menuItem.addActionListener(_listener.add(this, menuItem, ""));
    menuItem = new JMenuItem("Rename...");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRenameZone_ActionPerformed"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Delete");
    menuItem.setActionCommand("RemoveZone");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveZone_ActionPerformed"));
    _zonePopup.add(menuItem);
  }

  /**
   * Works out whether ELSE IF and ELSE may be appended. An IF (type 0) or ELSE IF (type 1)
   * conditional allows ELSE IF, and allows ELSE when it has no next sibling or the next sibling is
   * a rule. A block allows ELSE IF always, and ELSE when it has none. A zone allows neither, and
   * the inactive zone returns early, leaving the items as they were.
   */
  void updateElseMenuItems(JPopupMenu menu, DefaultMutableTreeNode node)
  {
    if (menu == null) {
      return;
    }
    boolean enElseIf = false;
    boolean enElse = false;
    Object userObj = node.getUserObject();
    boolean isConditional = false;
    if (node instanceof ConditionalBlockTreeNode) {
      userObj = ((ConditionalBlockTreeNode) node).getConditionalBlock();
    }
    if (userObj instanceof StorageZone) {
      if (((StorageZone) userObj).getIndex() == _currentOpSet.getInactiveZoneIndex()) {
        return;
      }
    } else if (userObj instanceof OpRuleRef) {
      ;
    } else if (userObj instanceof Conditional) {
      isConditional = true;
      Conditional conditional = (Conditional) userObj;
      if (conditional.getConditionalType() == 0) {
        enElseIf = true;
        DefaultMutableTreeNode siblingNode = node.getNextSibling();
        if (siblingNode == null) {
          enElse = true;
        } else {
          Object siblingNodeUserObj = siblingNode.getUserObject();
          if (siblingNodeUserObj instanceof OpRuleRef) {
            enElse = true;
          }
        }
      } else if (conditional.getConditionalType() == 1) {
        enElseIf = true;
        DefaultMutableTreeNode siblingNode = node.getNextSibling();
        if (siblingNode == null) {
          enElse = true;
        } else {
          Object siblingNodeUserObj = siblingNode.getUserObject();
          if (siblingNodeUserObj instanceof OpRuleRef) {
            enElse = true;
          }
        }
      }
    } else if (userObj instanceof ConditionalBlock) {
      isConditional = true;
      enElseIf = true;
      ConditionalBlock cb = (ConditionalBlock) userObj;
      enElse = !cb.hasElse();
    }
    // Each of the two items is created once and shared by every popup.
    if (_elseIfConditionMenuItem == null) {
      _elseIfConditionMenuItem = new JMenuItem("Append ELSE IF");
      _elseIfConditionMenuItem.setActionCommand("AddElseIfCondition");
      _elseIfConditionMenuItem.addActionListener(_listener.add(this, _elseIfConditionMenuItem, "addElseIfCondition"));
    }
    if (_elseConditionMenuItem == null) {
      _elseConditionMenuItem = new JMenuItem("Append ELSE");
      _elseConditionMenuItem.setActionCommand("AddElseCondition");
      _elseConditionMenuItem.addActionListener(_listener.add(this, _elseConditionMenuItem, "addElseCondition"));
    }
    // A Swing component can have only one parent, so the shared items are removed and then added
    // to whichever popup is about to show.
    menu.remove(_elseIfConditionMenuItem);
    menu.remove(_elseConditionMenuItem);
    if (menu == this._zonePopup) {
      // In the zone popup, positions 7 and 8 lie just before the second separator: indices 0 to 2
      // are the rule items, 3 is a separator, 4 to 6 are the IF-block items, and 7 is the
      // separator before guide-curve. The ELSE items therefore land right after the IF-block
      // items.
      menu.insert(_elseIfConditionMenuItem, 7);
      menu.insert(_elseConditionMenuItem, 8);
    } else {
      // Other popups get the items at the end after a separator. After the two removals, the last
      // component is the separator added on an earlier showing, so no second separator is added.
      if (!(menu.getComponent(menu.getComponentCount() - 1) instanceof JSeparator)) {
        menu.addSeparator();
      }
      menu.add(_elseIfConditionMenuItem);
      menu.add(_elseConditionMenuItem);
    }
    _elseConditionMenuItem.setEnabled(enElse);
    _elseIfConditionMenuItem.setEnabled(enElseIf);
  }

  @Override
  public void stateChanged(ChangeEvent ce)
  {
    // Saves the tab being left, fills the tab being entered, and shows the zone, rule and IF-block
    // menus only on the zone-rules tab. Those menus are hidden in prepareTabForComponent when an
    // option tab is shown.
    int index = tabbedPane.getSelectedIndex();
    String tabName = tabbedPane.getTitleAt(index);
    if (tabName == null) {
      return;
    }
    if (_currentTab != null) {
      _currentTab.savePanel();
    }
    Component comp = tabbedPane.getComponentAt(index);
    if (comp instanceof OperationsTab) {
      prepareTabForComponent(comp);
    } else if (comp == jSplitPane) {
      jZoneMenu.setVisible(true);
      jRuleMenu.setVisible(true);
      jConditionalBlockMenu.setVisible(true);
    }
    if (comp instanceof DefaultJPanel) {
      _currentTab = (DefaultJPanel) comp;
    }
  }


  /**
   * Every tab after index 0 is cast to OperationsTab, so only such panels may be added after the
   * zone-rules tab.
   */
  private void clearOperationsTabs()
  {
    if (tabbedPane == null)
      return;
    int ntabs = tabbedPane.getTabCount();
    for (int i = 1; i < ntabs; ++i) {
      OperationsTab opt = (OperationsTab) tabbedPane.getComponentAt(i);
      opt.clearForm();
    }
  }


	/**
	 * Builds the tab's controls on first use and gives it the working copy. Then the tab-specific
	 * data from the current set is loaded: zones for storage credit, the schedule for decision
	 * interval, the run-time window for outages, and the set itself for release allocation and
	 * projected elevation.
	 */
	private void prepareTabForComponent(Component tab){
		if ( tab instanceof OperationsTab ) {
			OperationsTab otab = (OperationsTab) tab;
			if ( ! otab.areControlsCreated() )
				otab.createControls();
			otab.setReservoirOp(_resOp);
			jZoneMenu.setVisible(false);
			jRuleMenu.setVisible(false);
			jConditionalBlockMenu.setVisible(false);
		}
		if ( tab == _selectGCPanel ) {
			_selectGCPanel.setReservoir(_reservoir, _currentOpSet);
			_selectGCPanel.fillForm(_currentOpSet.getSortedZoneVector());
		} 
		else if ( tab == _decisionIntervalPanel ) {	
			_decisionIntervalPanel.fillForm(_reservoir.getName(), _currentOpSet.getDisplayName(), 
					_currentOpSet.getDecisionSchedule());
		}			
		else if ( tab == _capacitySchedulePanel ) {
			_capacitySchedulePanel.setOpSet(_currentOpSet);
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
	 * Turns the zone, rule and IF-block menus on or off together; the operations menu stays
	 * enabled.
	 */
	public void setOperationsMenuEnabled(boolean enable){
		jZoneMenu.setEnabled(enable);
		jRuleMenu.setEnabled(enable);
		jConditionalBlockMenu.setEnabled(enable);
	}
	
	/**
	 * Returns the zone that contains the node, found by climbing its parents, or null when there
	 * is none, as for the root.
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
		// For an IF conditional, collects the ELSE IF and ELSE conditionals that follow it, so a
		// dragged IF can take its chain along. The scan stops at the first sibling that is not a
		// conditional, and a further IF sibling is skipped without ending the scan.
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
	 * Climbs the parents until a node holding a StorageZone is found. Returns the node itself for
	 * a zone node, or null once the climb passes the root.
	 */
	protected DefaultMutableTreeNode getZoneNodeForNode(DefaultMutableTreeNode selectedNode){
		if ( selectedNode == null ) return null;
		if ( selectedNode.getUserObject() instanceof StorageZone ) return selectedNode;
		DefaultMutableTreeNode parNode = (DefaultMutableTreeNode) selectedNode.getParent();
		return getZoneNodeForNode(parNode);
	}
	
	/**
	 * Builds the four menus on the first call and returns the same Vector afterwards, in the order
	 * Operations, Zone, Rule, IF_Block. The option check boxes report to actionPerformed, and
	 * every other item is bound to a handler method by name through _listener.
	 */
	public Vector getPanelMenus(){
		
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
			
			// Created disabled and not added to any menu here.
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

			// Every IF-block item starts disabled. valueChanged and updateForOpSet enable them
			// once a zone or block is selected.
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
			
			_menus.add(jOperationsMenu);
			_menus.add(jZoneMenu);
			_menus.add(jRuleMenu);
			_menus.add(jConditionalBlockMenu);
		}
		
		return _menus;
	}

	/**
	 * Called when another owner takes the system clipboard. The copied conditional is gone, so
	 * Paste is disabled.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		_pasteConditionalMenu.setEnabled(false);
	}

	/**
	 * Setting an alternative makes the next fillPanel select the set the alternative names.
	 */
	public void setAlternative(RssAlt alt) {
		_rssAlt = alt;
	}
	
	/**
	 * Returns the working copy's rules whose controller releases from the given element, compared
	 * by identity and without duplicates. The list is empty before fillPanel has made a working
	 * copy.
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

  /**
   * Called by the zone tree after a drop: reloading the tree model collapses it, so its nodes are
   * expanded again.
   */
  static void refreshOperations(JOperationsPanel panel)
  {
    panel.expandTreeNodes();
  }

  /**
   * The "Add to All Zones" check box of the last existing block choice, for the dialog that shows
   * it.
   */
  static RmaJCheckBox getAddToAllZonesCheck(JOperationsPanel panel)
  {
    return panel._addToAllZonesCheck;
  }

/**
 * Tree that moves nodes by drag-and-drop within one zone. It tracks the last non-zone selection as
 * the drag source, checks every hover and drop with dropRejectionReason, and on a drop moves the
 * node in the tree and updates the zone or conditional model to match.
 */
static class DnDTree extends JTree implements TreeSelectionListener,
            DragGestureListener, DropTargetListener, DragSourceListener {

         /**
          * Last selected node other than a zone. Selecting a zone keeps the previous value, so it
          * can name a node selected earlier.
          */
         protected DefaultMutableTreeNode _selectedNode = null;
        //A DragSource is an object that encapsulates what a user drags
        //during a drag-and-drop operation. It also provides methods
        //for actually starting a drag.
        private DragSource dragSource = null;
        private DragSourceContext dragSourceContext = null;
        /**
         * Time the current drag started, or -1 after a refused gesture. drop uses it to turn away
         * drops with no drag behind them and drops made too quickly.
         */
        private long _dragStartTime;
        //the panel that owns this tree
        final JOperationsPanel panel;

        /**
         * Registers this tree as a move-only drag source and as its own drop target. Also listens
         * to its own selection so the drag source node is known.
         */
        DnDTree(JOperationsPanel panel) {
                super();
                this.panel = panel;
                this.addTreeSelectionListener(this);
                this.dragSource = DragSource.getDefaultDragSource();
                DragGestureRecognizer dgr =
                    dragSource.createDefaultDragGestureRecognizer(
                            this, //component where drag originates
                            DnDConstants.ACTION_MOVE, //action
                            this); //drag gesture recognizer
                //clear action bit 4 from the actions the recognizer reports.
                dgr.setSourceActions(dgr.getSourceActions() & ~4);

                DropTarget dropTarget = new DropTarget(
                                this,
                                this ); //component drop target is associated with

        } // end ctor

        public DefaultMutableTreeNode getSelectedNode()
        {
                return _selectedNode;
        }
        ////////////////////////////////////////////////
        // DragGestureListener Methods
        ////////////////////////////////////////////////

        @Override
        public void dragGestureRecognized( DragGestureEvent dgevent ) {
            // Zones cannot be dragged; the start time is set to -1 so a later drop is rejected.
            // Any other selected node with a user object starts a drag carrying that object inside
            // a NodeInfo.
            DefaultMutableTreeNode dragNode = getSelectedNode();
            // don't let user drag zones to another location.
            if(dragNode ==  null || dragNode.getUserObject() instanceof StorageZone)
            {
            	System.out.println("can't drag a Storage Zone ");
            	_dragStartTime = -1;
            	return;
            }
            else
            {
            	 Object dragDataO = dragNode.getUserObject();

                 if ( dragDataO == null )
                     return;
                 else{
                     //we will transfer info about our selected node,
                     //in case dropping occurs over something it cannot
                     //be dropped on, such as the dropping somewhere on
                     //the tree outside the nodes, or on tree background
                     NodeInfo dragData = new NodeInfo(dragDataO);

                     //DRAG OPERATION STARTS HERE
                     java.awt.Cursor cursor = DragSource.DefaultMoveNoDrop;
                     if (dgevent.getDragAction() == DnDConstants.ACTION_MOVE) {
                             cursor = DragSource.DefaultMoveNoDrop;
                     }
                     dragSource.startDrag(dgevent,cursor,dragData,this);
                     //keep track of the timing of the drag.
                     _dragStartTime = System.currentTimeMillis();
                 }
            }
        } //end dragGestureRecognized()

        /*
         * This method is invoked to signify that the Drag and Drop operation
         * is complete.
         */
        @Override
        public void dragDropEnd(DragSourceDropEvent dsde) {
        } //end dragDropEnd()

        ////////////////////////////////////////////////
        // DragSourceListener Methods
        ////////////////////////////////////////////////
        //These methods are invoked on the DragSourceListener
        //to update the drag operation feedback to the user
        //as they drag over drop targets.
        //when a drag session has a valid drop target, call DragSourceDragEvent.getDropAction()
        //then select among the possible drop actions, and when we do so, call
        //DragSourceContext.setCursor()

        /*
         * Called as the cursor's hotspot enters a platform-dependent drop site.
         */
        @Override
        public void dragEnter(DragSourceDragEvent dsde) {
                // Shows the copy-drop cursor while the move action is available and the no-drop
                // cursor otherwise.
                DragSourceContext dragSourceContext = dsde.getDragSourceContext();
                //this call will set the appropriate cursor
                int dropAction = dsde.getDropAction();

                if ((dropAction & DnDConstants.ACTION_MOVE) != 0) {
                        dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
                } else {
                        dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
                }
        } //end dragEnter()

        /*
         * Called as an active drop site recognizes a drag operation that is
         * occurring "over" it.
         */
        @Override
        public void dragOver(DragSourceDragEvent dsde) {
                DragSourceContext dragSourceContext = dsde.getDragSourceContext();
                //this call will set the appropriate cursor

                int dropAction = dsde.getDropAction();

                if ((dropAction & DnDConstants.ACTION_MOVE) != 0) {
                        dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
                } else {
                        dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
                }
        } //end dragOver()

        /*
         * Called as the drop action is modified.
         */
        @Override
        public void dropActionChanged(DragSourceDragEvent dsde) {
                //do nothing
        } //end dropActionChanged()

        /*
         * Called when the cursor's hotspot leaves the operable part of a platform-dependent drop site
         */
        @Override
        public void dragExit(DragSourceEvent dse) {
                // Resets the cursor to no-drop so the last feedback cursor does not stay after
                // leaving a target.
                DragSourceContext dragSourceContext = dse.getDragSourceContext();
                //reset the cursor so the last fed back cursor doesn't remain.
                dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
        }
        ////////////////////////////////////////////////
        // END DragSourceListener Methods
        ////////////////////////////////////////////////

        ////////////////////////////////////////////////
        // DropTargetListener Methods
        ////////////////////////////////////////////////

        /*
         * Called when you are dragging and the mouse enters the Jtree
         */
        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
        } //end dragEnter()

        /*
         * Called when you are dragging and the mouse moves within the Jtree
         */
        @Override
        public void dragOver(DropTargetDragEvent dtde) {
                // Checks the node under the pointer on every move. The drag is accepted as a move
                // when dropRejectionReason returns null and rejected otherwise, with the reason
                // printed.
                Point pt = dtde.getLocation();

                TreePath pathTarget = this.getPathForLocation(pt.x, pt.y);
                String message = dropRejectionReason(pathTarget, this._selectedTreePath);
                if(message == null)
                {
                	dtde.acceptDrag(DnDConstants.ACTION_MOVE);
                }
                else
                {
                	System.out.println(message);
                	dtde.rejectDrag();
                }
        } //end dragOver()

        /*
         * Called if the use modifies the current drop gesture
         */
        @Override
        public void dropActionChanged(DropTargetDragEvent dtde) {
                //do nothing
        } //end dropActionChanged

        /*
         * Called when you are exit the Jtree while dragging
         */
        @Override
        public void dragExit(DropTargetEvent dte) {
        } //end dragExit

        /*
         * What we do when drag is released
         * This is what happens when the cursor is over the tree after we release the
         * mouse button.
         */
        @Override
        public void drop(DropTargetDropEvent event) {
                // A drop is rejected when no drag started here (start time -1) or when it comes
                // less than 500 ms after the drag started. For example, a drop 300 ms after the
                // start is turned away.
                Point dropLocation = event.getLocation();
                //reject the drop if no drag was started here, or if it came too soon after the drag started.
                long now = System.currentTimeMillis();
                long tmp = -1;
                if(_dragStartTime != tmp)
                {
                	tmp = now - _dragStartTime;
                    if(tmp < 500)
                    {
                    		event.rejectDrop();
                            return;
                    }
                }
                else
                {
                	event.rejectDrop();
                    return;
                }
                //now check if that it contains a dataflavor of ours
                try
                {
                        Transferable tr = event.getTransferable();

                        // Only transfers made by this tree's NodeInfo are accepted.
                        if (!tr.isDataFlavorSupported(NodeInfo.INFO_FLAVOR) ) {
                                event.rejectDrop();
                                return;
                        }
                        NodeInfo nodeInfo = (NodeInfo) tr.getTransferData(NodeInfo.INFO_FLAVOR);

                        Point loc = event.getLocation();
                        TreePath destinationPath = this.getPathForLocation(loc.x,loc.y);
                        System.out.println("dropped on " + destinationPath);
                        // The same checks as during hover, repeated at drop time. The reason is
                        // shown in a dialog later on the event thread, after the drop has been
                        // rejected.
                        String message = dropRejectionReason(destinationPath, this._selectedTreePath);
                        if(message != null)
                        {
                        	event.rejectDrop();
                        	SwingUtilities.invokeLater(new OperationsErrorDialogRunnable(this,message));
                            return;
                        }

                        DefaultMutableTreeNode destinationNode = (DefaultMutableTreeNode)
                                           destinationPath.getLastPathComponent();
                        Object destinationDataObject = destinationNode.getUserObject();
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) destinationPath.getParentPath().getLastPathComponent();
                        TreeNode nodeToAddAfter = (TreeNode) destinationPath.getLastPathComponent();
                        int indexNodeToAddAfter = parentNode.getIndex(nodeToAddAfter);

                        // Dropping on a rule means dropping into the rule's container, placed
                        // after that rule.
                        if(destinationDataObject instanceof OpRuleRef)
                        {
                        	//dropped on a rule, so the dropped node goes into the rule's parent
                        	destinationNode= (DefaultMutableTreeNode)destinationNode.getParent();
                        	destinationPath = destinationPath.getParentPath();
                        }
                        //keep a reference to the source's tree node parent. so if we are
                        //moving a rule then we'll know to tell its old zone that we're done with it.
                        DefaultMutableTreeNode oldParent = (DefaultMutableTreeNode) getSelectedNode().getParent();
                        DefaultMutableTreeNode dropNode = getSelectedNode();

                        //if we're dragging a rule, remember the rule so it can be added to its new zone.
                        Object obj = nodeInfo.getDraggable();
                        OpRule rule = null;
                        List listOfConditionals = null;
                        // An IF takes its ELSE IF and ELSE chain along. An ELSE IF goes after the
                        // target within the target's parent. An ELSE goes after the last
                        // conditional in the target's chain.
                        if(obj instanceof Conditional)
                        {
                                //we must know what it is we're dropping here.
                                Conditional conditional = (Conditional) obj;
                                int conditionalType = conditional.getConditionalType();
                                if(conditionalType == 0)
                                {
                                 // if we're moving an IF, then take all of it's siblings with it too.
                                 listOfConditionals = panel.getConditionalSiblings(dropNode);
                                }
                                else if(conditionalType == 1)
                                {
                                         //drop it after the target.
                                         nodeToAddAfter = (TreeNode)
                                             destinationPath.getLastPathComponent();
                                         destinationNode = (DefaultMutableTreeNode) destinationPath.getParentPath().getLastPathComponent();
                                }
                                else if(conditionalType == 2)
                                {
                                        // add it after the last of the target's sibling conditionals
                                        nodeToAddAfter = (TreeNode) destinationPath.getLastPathComponent();
                                        destinationNode = (DefaultMutableTreeNode) destinationPath.getParentPath().getLastPathComponent();
                                        DefaultMutableTreeNode destNode = (DefaultMutableTreeNode) nodeToAddAfter;
                                        List childList = panel.getConditionalSiblings(destNode);

                                                if(childList.size()>0)
                                                {
                                                        nodeToAddAfter = (TreeNode) childList.get(childList.size()-1);
                                                }
                                }
                        }
                        else if(obj instanceof OpRuleRef)
                        {
                        	//we're dragging from the tree, and the source tree node is a OpRuleRef
                        	rule = ((OpRuleRef)obj).getRule();
                        }
                        else if(obj instanceof OpRule)
                        {
                        // the source is a OpRule
                        	rule = (OpRule)obj;
                        }

                        if(nodeToAddAfter == null){
                        	System.out.println("WARNING: failed to find the node to add after ");
                        	return;
                        }
                        // The node leaves its old parent before the insertion index is computed,
                        // so the index reflects the layout without it. For example, moving within
                        // one zone from index 1 to after the node at 3: after removal that node is
                        // at 2, so the dragged node goes in at 3.
                        oldParent.remove(dropNode);
                        //the index may be -1
                        int idx = destinationNode.getIndex(nodeToAddAfter);

                    try{
                          System.out.println("dropped on node's index="+idx+" node to add after="+nodeToAddAfter);
                                idx += 1;//we'll want to add it behind the node we're going to add after.
                                // The node is appended when the index is past the end, the parent
                                // is empty, or the anchor is the last child; either way a zone's
                                // rules and priority follow the tree (past the end is the last).
                                if(idx>=destinationNode.getChildCount() || destinationNode.getChildCount()==0 || nodeToAddAfter == destinationNode.getLastChild())
                                   destinationNode.add(dropNode);
                                 else
                                   destinationNode.insert(dropNode, idx );
                                   // maps dropped node into rss.zone
                                   if(destinationNode.getUserObject() instanceof StorageZone)
                                   {
                                           StorageZone rssZone = (StorageZone)destinationNode.getUserObject();
                                           // A move within the same zone only changes the node's
                                           // priority. A move from another container removes the
                                           // rule there and adds it to this zone at the new index.
                                           if( destinationNode == oldParent )
                                           {
                                              rssZone.setZonePriority(dropNode.getUserObject(), idx );
                                           }
                                           else
                                           {
                                              if(oldParent.getUserObject() instanceof StorageZone)
                                                 ((StorageZone)oldParent.getUserObject()).removeRule(rule);
                                              else if(oldParent.getUserObject() instanceof RssConditional)
                                                 ((RssConditional)oldParent.getUserObject()).removeRule(rule);
                                              rssZone.addRule(rule);
                                              rssZone.setZonePriority(obj, idx );
                                           }
                                   }
                                // A rule dropped on a conditional is also added to that
                                // conditional's rule list.
                                if(destinationDataObject instanceof RssConditional && rule != null)
                                {
                                //we want to remember that this rule belongs to this conditional
                                ((RssConditional)destinationDataObject).addRule(rule);
                                }
                                // The chain nodes follow one after another, each inserted just
                                // behind the previously moved node.
                                if(!(listOfConditionals ==null))
                                {
                                         //remember the new index of the saved node.
                                         //since it is not where it was any longer.
                                         idx = destinationNode.getIndex(dropNode);
                                         DefaultMutableTreeNode prevDroppedNode = dropNode;
                                         System.out.println("index of child is now "+idx+" parents child cnt="+destinationNode.getChildCount() );
                                         for(int i=0;i<listOfConditionals.size(); i++)
                                         {
                                                DefaultMutableTreeNode opRuleNode = (DefaultMutableTreeNode) listOfConditionals.get(i);
                                                oldParent.remove(opRuleNode);
                                                idx = destinationNode.getIndex(prevDroppedNode);
                                                idx+=1;
                                         // if this is the last in the list of conditionalNodes to drop
                                         if( idx >= destinationNode.getChildCount())
                                         {
                                                 destinationNode.add(opRuleNode);
                                         }
                                         // otherwise it's just another one
                                         else
                                         {
                                                destinationNode.insert(opRuleNode, idx);
                                         }
                                         //remember what that node was.
                                         prevDroppedNode = opRuleNode;
                                         System.out.println("i="+i + " index of child is now "+idx+" parents child cnt="+destinationNode.getChildCount());
                                         }
                                }
                                event.acceptDrop(DnDConstants.ACTION_MOVE);
                                panel.setModified(true);
                            }
                            catch (IllegalStateException illegal)
                            {
                                event.rejectDrop();
                            }
                        //you have to do this to say the drag is complete sucessfully.
                        //notice that we are passing true as an argument in this call.
                        event.getDropTargetContext().dropComplete(true);
                        // Both parents are reloaded to show the moved nodes. Reloading collapses
                        // them, so refreshOperations expands the tree again before the moved node
                        // is selected.
                        DefaultTreeModel theTreeModel = (DefaultTreeModel)this.getModel();
                                        theTreeModel.reload(oldParent);
                                if(! (oldParent == destinationNode) )
                                {
                                        theTreeModel.reload(destinationNode);
                                }
                        TreePath toBeSelectedTreePath = new TreePath(destinationNode.getPath());
                        JOperationsPanel.refreshOperations(panel);
                        this.panel.jZoneTree.setSelectionPath(new TreePath(dropNode.getPath()));
                }
                catch (IOException io)
                {
                        event.rejectDrop();
                }
                catch (UnsupportedFlavorException ufe)
                {
                        event.rejectDrop();
                }
        } // end drop()

        /**
         *  Returns why the dragged node can't be dropped on the target path,
         *  or null if the drop is allowed.
         */
        private String dropRejectionReason(TreePath dropTarget, TreePath dragSource)
        {
        	// Checks run in order and the first failure wins: no dragging zones, no empty target,
        	// no target that cannot have children, no root. IF and ELSE conditionals cannot move;
        	// an ELSE IF only within its own block and only onto an IF or ELSE IF. Target and
        	// source must share a zone, and the target cannot be an IF block or the inactive zone.
        	DefaultMutableTreeNode dragDestNode =(DefaultMutableTreeNode) dragSource.getLastPathComponent();
        	Object sourceDataObject = dragDestNode.getUserObject();
            if(sourceDataObject instanceof StorageZone)
            {
            	return "Can't drag a Zone";
            }
            if(dropTarget == null)
            {
            	return "Invalid drop location.";
            }
            DefaultMutableTreeNode treeNodeTarget = (DefaultMutableTreeNode)dropTarget.getLastPathComponent();
            if(!treeNodeTarget.getAllowsChildren())
                return "This node does not allow children";
            if(dropTarget.getLastPathComponent() == this.panel._root)
                return"Can't drop on root";

            if(sourceDataObject instanceof Conditional)
            {
            	int conditionalType = ((Conditional)sourceDataObject).getConditionalType();
            	Object treeNodeTargetData = treeNodeTarget.getUserObject();
            	if(conditionalType == 0 || conditionalType == 2)
            	{
            		return "Can't move IF conditional";
            	}
            	if(conditionalType == 1)// if it is an else if
            	{
            		if(!(treeNodeTarget.getParent() == dragDestNode.getParent()))
            		{
            			return "ELSE IF can only be dropped in it's own IF BLOCK";
            		}
            		else{
            		// it has been found to be in the correct IFBLOCK
            		if(treeNodeTargetData instanceof Conditional )
            		{
            			Conditional targetConditional = (Conditional)treeNodeTargetData;
	            		if(!(targetConditional.getConditionalType() == 0) && !(targetConditional.getConditionalType()==1))
	            		{
	            			return "ELSE IF can only be dropped on IF or ELSE IF";
	            		}
	            	}
	            	else
	            	{
	            		return "ELSE IF must be dropped on an IF";
	            	}
            	}
                }
            }
            DefaultMutableTreeNode targetParentZone = this.panel.getZoneNodeForNode(treeNodeTarget);
            DefaultMutableTreeNode sourceParentZone = this.panel.getZoneNodeForNode(dragDestNode);
            if(targetParentZone != sourceParentZone)
            {
            	return "Destination Zone " + targetParentZone + " must be same as Source Zone " + sourceParentZone;
            }
            Object treeNodeTargetData = treeNodeTarget.getUserObject();
            if(treeNodeTargetData instanceof ConditionalBlockRef || treeNodeTargetData instanceof ConditionalBlock)
            {
            	return "Can't drop on an IF block";
            }
            if(treeNodeTargetData instanceof StorageZone && ((StorageZone)treeNodeTargetData).getIndex() == panel._currentOpSet.getInactiveZoneIndex())
            {
            	return "Can't drop on Inactive Zone";
            }

            // don't add a rule to a conditional if it is already in that conditional anywhere else.
            if(sourceDataObject instanceof OpRuleRef && treeNodeTargetData instanceof Conditional)
            {
            	Conditional targetConditional = (Conditional)treeNodeTargetData;
            	OpRuleRef sourceRuleRef = (OpRuleRef) sourceDataObject;
            	// get the list of rule objects this conditional contains
            	List listOfRuleRefsInConditional = targetConditional.getConditionalObjects(null, true, null, false);
            	int idx = sourceRuleRef.getIndex();
            	for(int i=0; i<listOfRuleRefsInConditional.size(); i++)
            	{
            		OpRuleRef opRuleRef = (OpRuleRef) listOfRuleRefsInConditional.get(i);
            		if(opRuleRef.getIndex() == idx)
            		{
            			return "Conditional already contains rule " + sourceRuleRef.getName();
            		}
            	}
            }
            return null;
        } //end dropRejectionReason()

        protected TreePath _selectedTreePath = null;
        @Override
        public void valueChanged(TreeSelectionEvent arg0) {
        _selectedTreePath = arg0.getNewLeadSelectionPath();
        //if my pathtarget is non null then we clicked on a node.
        if(_selectedTreePath == null){
            _selectedNode = null;
            return;
        }
        DefaultMutableTreeNode dragDestNode =(DefaultMutableTreeNode) _selectedTreePath.getLastPathComponent();
        if(!(dragDestNode.getUserObject() instanceof StorageZone))
        {
        	_selectedNode = dragDestNode;
        }
        //otherwise keep the previous selection
    }
    }

/**
 * Transferable wrapping a tree node's user object for drag-and-drop and for the conditional
 * clipboard. It supports only its JVM-local flavor and returns itself as the transfer data.
 */
static class NodeInfo implements Transferable, Serializable {

        // a local object of this program, handed over as it is (a serialized copy of a rule fails)
        public static final DataFlavor INFO_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + NodeInfo.class.getName(),"Node Information");
        static DataFlavor flavors[] = { INFO_FLAVOR	};
        private Object _draggable;

        public NodeInfo(Object node) {
                _draggable = node;
        }

        public Object getDraggable() {
                return _draggable;
        }

        /**
         * Returns the user object carried by the given transfer.
         */
        static Object draggableOf(NodeInfo info) {
                return info.getDraggable();
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(INFO_FLAVOR);
        }

        @Override
        public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
                if (flavor.equals(INFO_FLAVOR))
                        return this;
                else
                throw new UnsupportedFlavorException(flavor);
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
                return flavors;
        }
 } //end NodeInfo

class JZoneTreeCellRenderer extends ResTreeCellRenderer
    {
        /**
         * Read once from the system property DrawMissingRulesRed through Boolean.getBoolean. When
         * it is true, rule references without a rule are drawn in red.
         */
        private boolean _drawMissingRulesInRed = java.lang.Boolean.getBoolean("DrawMissingRulesRed");
        //the panel that owns the rendered tree
        final JOperationsPanel panel = JOperationsPanel.this;

        public JZoneTreeCellRenderer()
        {
            super();
        }

        /** Configures the renderer based on the passed in components. */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                          boolean sel,
                                                          boolean expanded,
                                                          boolean leaf, int row,
                                                          boolean hasFocus) {
            super.getTreeCellRendererComponent(
                tree, value, sel,
                expanded, leaf, row,
                hasFocus);
            // Without a current set, zone roles cannot be known, so the default rendering is kept.
            if(panel._currentOpSet == null)
            {return this;}
            if(!(value instanceof DefaultMutableTreeNode))
            {
            	return this;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObj = node.getUserObject();
            // Before the tree has parented the renderer (it lets go of it after each paint) the
            // renderer has no font of its own: the tree's is used.
            Font currentFont = this.getFont() != null ? this.getFont() : tree.getFont();
            // Each call starts from a plain font, because the renderer is reused for every row and
            // would otherwise keep the previous row's style.
            this.setFont(new Font(currentFont.getName(), Font.PLAIN, currentFont.getSize()));
            if(userObj instanceof StorageZone)
            {
                StorageZone rz = (StorageZone) userObj;
                int idx = rz.getIndex();
                // The guide-curve test comes first, so a zone that is both the guide-curve zone
                // and the inactive zone is drawn bold.
                if(idx == panel._currentOpSet.getGuideCurveZoneIndex())
                {
                	this.setFont(new Font(currentFont.getName(), Font.BOLD, currentFont.getSize()));
                }
                else if(idx == panel._currentOpSet.getInactiveZoneIndex())
                {
                	this.setFont(new Font(currentFont.getName(), Font.ITALIC, currentFont.getSize()));
                }
            }
            else if (_drawMissingRulesInRed &&
                     userObj instanceof OpRuleRef)
            {
                OpRuleRef opRuleRef = (OpRuleRef) userObj;
                OpRule rule = opRuleRef.getRule();
                if(rule == null)
                {
                    this.setForeground(Color.RED);
                }
            }
            return this;
        }
    }
}
