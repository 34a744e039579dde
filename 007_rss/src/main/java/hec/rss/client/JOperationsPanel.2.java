package hec.rss.client;
import hec.rss.model.OpSet;
import hec.rss.model.StorageZone;
import hec.rss.model.TreeNodeStateListener;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import rma.swing.DefaultJPanel;
import rma.swing.FindDialog;
import rma.swing.FindListener;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJLabel;
import rma.util.PrintUtilities;

public class JOperationsPanel extends DefaultJPanel implements ItemListener, ActionListener, TreeSelectionListener, ChangeListener, ClipboardOwner, FindListener
{
  JDialog _parent = null;
  boolean _controlsCreated = false;
  OpSet _currentOpSet = null;

  DefaultMutableTreeNode _root = new DefaultMutableTreeNode("root");
  RmaJLabel _controllerLabel;
  JStorageZonePanel jStorageZonePanel;
  JVariableRateChangeFlowPanel jRateChangeLimitRulePanel;
  JVariableRateChangeElevPanel jRateChangeElevLimitRulePanel;
  JInducedSurchargeRulePanel jInducedSurchargeRulePanel;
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
  //Panel controls
  JPanel panel1 ;
  JPanel emptyPanel;
  JPanel cardPanel;
  JSplitPane jSplitPane;
  JTree jZoneTree;
  JLabel jOpsLabel;
  JLabel jDescriptionLabel;
  RmaJComboBox jOpsComboBox;
  RmaJDescriptionField jDescriptionTxt;
  JTabbedPane tabbedPane ;
  /**
   * Parallel to TAB_NAMES: the menu command at index i toggles the tab titled TAB_NAMES[i]. The
   * empty entry at index 0 stands for the always-enabled "Zone-Rules" tab.
   */
  private static String[] TAB_MENU_NAMES = new String[] {"", "UseSpecifiedReleaseAllocation",
                                                  "UseCapacitySchedule",
                                                  "UseStorageCredit",
                                                  "UseDecisionInterval",
                                                  "ComputeProjectElevation"};

  private String [] TAB_NAMES = new String [] {"", "Rel. Alloc.",
                                     "Outages",
                                      "Stor. Credit",
                                      "Dec. Sched.",
                                      "Projected Elev"};

  private ReleaseAllocationPanel _releaseAllocationPanel;
  private CapacitySchedulePanel _capacitySchedulePanel;
  private SelectGCPanel _selectGCPanel;
  private DecisionIntervalPanel _decisionIntervalPanel;
  private CompProjectedElevPanel _computeProjectElevPanel;

  private String _lastSearch;

JMenuItem _guideCurveMenuItem;

JMenuItem _inactivePoolMenuItem;

  /**
   * Component initialization.
   */
  //------------------------------------------------------------------------------
  public void createControls()
  {
    // Makes repeated calls harmless; controls and listeners are built only once.
    if (areControlsCreated())
      return;

    getPanelMenus();

    // create controls
    jStorageZonePanel = new JStorageZonePanel();
    jRateChangeLimitRulePanel = new JVariableRateChangeFlowPanel();
    jRateChangeElevLimitRulePanel = new JVariableRateChangeElevPanel();
    jInducedSurchargeRulePanel = new JInducedSurchargeRulePanel();
    jPowerGuideCurveRulePanel = new JPowerGuideCurveRulePanel();
    jFirmEnergyRulePanel = new JFirmEnergyRulePanel();
    jPeakingPowerTsRulePanel = new JPeakingPowerTSRulePanel();
    jReleaseFuncRulePanel = new RulePanel();
    jDownstreamCntrlRulePanel = new DownstreamRulePanel();
    jTandemOpRulePanel = new TandemOpRulePanel();
    scriptOpRulePanel = new ScriptOpRulePanel();
    jPrescribedOpRulePanel = new JPrescribedOpRulePanel();
    jHydroPowerRulePanel = new SystemHydropowerRulePanel();
    jPumpOpRulePanel = new PumpOpRulePanel();
    emptyPanel = new JPanel();
    conditionalPanel = new ConditionalPanel();
    ifBlockPanel = new IfBlockPanel();
    panel1 = new JPanel();
    cardPanel = new JPanel();


    jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false)
    {
      // the split pane reports the focus of the card panel
      @Override
      public boolean hasFocus()
      {
        return cardPanel.hasFocus();
      }
    };
    jZoneTree = new JTree()
    {
      @Override
      public String getToolTipText(MouseEvent event)
      {
        // These settings are on the shared ToolTipManager, so they apply to every component in the
        // application: 10 s before a tip hides, 200 ms before it reshows.
        ToolTipManager tm = ToolTipManager.sharedInstance();
        tm.setDismissDelay(10000);
        tm.setReshowDelay(200);
        return super.getToolTipText(event);
      }

    };

    jZoneTree.addTreeExpansionListener(new OperationsTreeExpansionListener(this));

    jZoneTree.setToolTipText(" ");  // need to do something for tooltip to be called!
    jZoneTree.setCellRenderer(new JZoneTreeCellRenderer());


    //----------------------------------
    _controllerLabel = new RmaJLabel("Release Location: ");
    _controllerLabel.setVisible(false);
    //----------------------------------

    //-create operation set controls-
    jOpsLabel = new JLabel("Operation Set");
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

    Dimension myPrefsize = jDescriptionTxt.getPreferredSize();

    // Keeps the description field's preferred height but fixes the width at 150. Setting the
    // minimum too stops GridBagLayout from shrinking the combo box below that width.
    myPrefsize.width = 150;

    jOpsComboBox.setPreferredSize(myPrefsize);
    jOpsComboBox.setMinimumSize(myPrefsize);


    panel1.add(jOpsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS5550, 0, 0));
    panel1.add(jDescriptionLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS5550, 0, 0));
    jOpsComboBox.setModifiable(false);
    panel1.add(jOpsComboBox, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));
    panel1.add(jDescriptionTxt, new GridBagConstraints(3, 0, 1, 1, 2.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));

    add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));

    // Card names here must match exactly the names used to show a card, including
    // "DowstreamCntrlOpRule" as spelled.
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
    scriptOpRulePanel.setParent(this);
    jPrescribedOpRulePanel.setParent(this);
    jHydroPowerRulePanel.setParent(this);
    jPumpOpRulePanel.setParent(this);
    conditionalPanel.setParent(this);
    ifBlockPanel.setParent(this);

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
    // With the root hidden, its children appear as the top-level zones. The hidden root has no row
    // for getRowForPath, which returns -1 for it.
    jZoneTree.setRootVisible(false);
    // Single selection is required: the menu and zone actions read only one selection path.
    jZoneTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    tabbedPane = new JTabbedPane();
    tabbedPane.addChangeListener(this);

    add(tabbedPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, INSETS5555, 0, 0));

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
    tabbedPane.add(_computeProjectElevPanel, "Projected Elev");

    //Disable until is checked
    for (int i = 1; i < tabbedPane.getTabCount() ; i++)
      tabbedPane.setEnabledAt(i, false);


    // Add Listeners
    jOpsComboBox.addItemListener(this);
    jZoneTree.addTreeSelectionListener(this);

    jZoneTree.addMouseListener(new OperationsTreeMouseListener(this, jZoneTree));

    _controlsCreated = true;

    jZoneTree.addTreeWillExpandListener(new OperationsTreeWillExpandListener(this));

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

    // Building the controls leaves the panel in an unmodified state.
    setModified(false);
  }


  protected void printZoneTree()
  {
    PrintUtilities.printComponent(jZoneTree);
  }

  protected void findTreeNodeAction()
  {
    // This panel is passed in as the FindListener for the dialog.
    FindDialog dlg = new FindDialog(_parent, this);
    if (_lastSearch != null)
      dlg.setSearchText(_lastSearch);

    dlg.pack();
    dlg.setVisible(true);
  }

  public boolean selectFirstRecord(String value, boolean caseSensitive, boolean regex, boolean loopAround)
  {
    // The text is remembered before the null check, so a null search also clears the text offered
    // the next time the find dialog opens.
    _lastSearch = value;
    if (value == null)
      return false;

    DefaultMutableTreeNode top = (DefaultMutableTreeNode) jZoneTree.getModel().getRoot();

    // Searching continues after the current selection; with nothing selected it starts from the
    // root.
    if (jZoneTree.getSelectionPath() != null)
      top = (DefaultMutableTreeNode) jZoneTree.getSelectionPath().getLastPathComponent();

    return searchTree(top, value, caseSensitive, loopAround);
  }

  /**
   * Backward search is not supported and always reports no match.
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

    // When this flag is false, both sides are lowercased and the match ignores case; when true, it
    // is a plain case-sensitive substring test with no pattern syntax.
    if (!regex)
      value = value.toLowerCase();

    int startRow = -1;
    // The hidden root has row -1, so starting from it leaves startRow at -1 and no node is
    // skipped.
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

  protected void treeNodeExpanded(TreePath path, boolean b)
  {
    if (path == null) return;

    DefaultMutableTreeNode mtn = (DefaultMutableTreeNode)path.getLastPathComponent();
    // Only nodes that implement TreeNodeStateListener record their expanded state; others are
    // ignored.
    if (mtn instanceof TreeNodeStateListener)
    {
      ((TreeNodeStateListener)mtn).setTreeNodeExpanded(b);
    }
  }


  //------------------------------------------------------------------------------
  public void itemStateChanged(ItemEvent ae)
  {
	   // A combo box selection change fires a DESELECTED event for the old item and a SELECTED
	   // event for the new one; ignoring the first reloads the operation set once per change.
	   if (ae.getStateChange() == ItemEvent.DESELECTED) {
	        return;
	    }

    if (ae.getSource() == jOpsComboBox)
    {
      reloadSelectedOpSet();
    }
  }

  private void setTabShown(String tabName, boolean shown)
  {
    if (shown) {
      // Adds an empty placeholder panel each time, so showing a tab twice creates two tabs with
      // the same title, and indexOfTab only finds the first.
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

private void updateMenuItemStates()
{
  // Both items are re-enabled first, so every early return below leaves them enabled.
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
  // Precondition: every selectable tree node holds a StorageZone user object, otherwise this cast
  // throws ClassCastException.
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

  // Stores the zone's index, not the node. The repaint below lets the tree renderer show the new
  // guide curve zone.
  _currentOpSet.setGuideCurveZoneIndex(sz.getIndex());

  // Update StorageZonePanel display
  if (jStorageZonePanel != null && jStorageZonePanel.isVisible())
    jStorageZonePanel.replot();

  // Update StorageZoneTree to reflect change in Guide Curve Zone
  jZoneTree.repaint();

  setModified(true);
}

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
}

//----------------------------------------------
//----------------------------------------------
//----------------------------------------------


  /**
   * Sets desired tab visible until user changes selection.
   */
  public void actionPerformed(ActionEvent ae)
  {
    Object source = ae.getSource();
    if (!(source instanceof JMenuItem))
      return;

    JMenu menu = null;
    JMenuItem menuItem = (JMenuItem)source;
    String iCmd = menuItem.getActionCommand();
    String tabName = tabNameForMenu(iCmd);
    if (tabName != null)
    {
      // Precondition: menu items whose command appears in TAB_MENU_NAMES must be
      // JCheckBoxMenuItems, or this cast throws ClassCastException.
      setTabState(tabName, true, ((JCheckBoxMenuItem)menuItem).isSelected());
      setModified(true);
      return;
    }
  }

  private String tabNameForMenu(String str)
  {
    // Starts at 1 because index 0 is an empty placeholder. TAB_NAMES must stay parallel to
    // TAB_MENU_NAMES and match the titles given to the tabs in createControls exactly, or
    // setTabState cannot find the tab.
    for (int i=1; i<TAB_MENU_NAMES.length; i++) {
      if (TAB_MENU_NAMES[i].equals(str))
        return TAB_NAMES[i];
    }
    return null;
  }

  private void setTabState(String tabName, boolean show, boolean check)
  {
    int tabNumber = tabbedPane.indexOfTab(tabName);
    if (tabNumber < 0)
    {
      System.out.println("setTabState: unknown tabName " + tabName);
      return;
    }
    
    // Checking the menu enables the tab and brings it forward; unchecking disables it and returns
    // to the "Zone-Rules" tab at index 0.
    tabbedPane.setEnabledAt(tabNumber, check);

    if (check && show)
      tabbedPane.setSelectedIndex(tabNumber);
    else if (!check)
      tabbedPane.setSelectedIndex(0);

    // The selected tab is never left on a disabled tab.
    if (!tabbedPane.isEnabledAt(tabNumber)) {
      tabbedPane.setSelectedIndex(0);
    }
  }

}
