/*
 * Drives the reservoir network mode of the client frame. It builds the mode's menus, map tool
 * buttons and toolbar fields, holds the one RssSystem being edited, and opens element editors and
 * reports for it. Network menu actions open, create, save, rename or delete networks through the
 * client workspace, and a change of network ends in updateManagerMaps, which refreshes the toolbar
 * fields, redraws the map and tries to take the write lock. The "Allow Network Editing" check box
 * holds the shared lock state: lockConfiguration changes it, while hasWriteLock, the popup menus
 * and the editors read it. Popup items carry element names that actionPerformed routes back to the
 * edit, rename, delete and disconnect methods.
 */
package hec.rss.client;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.client.FileLockInfoJDialog;
import hec.client.HecClientFrame;
import hec.client.ManagerChooser;
import hec.client.PopupMenuHandler;
import hec.csinterface.RmiFileManager;
import hec.event.ModifiableListener;
import hec.gui.NameDialog;
import hec.gui.RenameDlg;
import hec.io.Identifier;
import hec.io.RmiFileDialog;
import hec.lang.HecSecurityManager;
import hec.lang.NamedType;
import hec.map.ButtonGifStrings;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;
import hec.map.WorldPt;
import hec.model.ManagerProxy;
import hec.model.StreamAlignment;
import hec.rss.client.reports.AlternativeInputReportEditor;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssAlt;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.TandemSysOpRule;
import hec.rss.server.DiversionEditorDlg;
import hec.rss.server.JunctionDialog;
import hec.rss.server.ReachDlg;
import hec.server.RmiFileCallBackImpl;
import hec.watershed.model.Condition;
import hec.watershed.model.Study;
import hec.watershed.model.StudyDataList;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJMenuLabel;
import rma.swing.RmaJTextField;
import rma.swing.WindowUtilities;
import rma.swing.event.ReflectMultiListener;
import rma.swing.text.DssPathnamePartDocument;
import rma.swing.text.FilenameDocument;
import rma.util.RMAIO;

public class RSimNetworkMode extends ClientMode
  implements RSimBaseMode, RssReportsTableListener, ModifiableListener
{
  public static final String MODE_NAME = "Reservoir Network";

  public static final String MODELNAME = "rss";

  public static final String NETWORK_CLASSNAME = "hec.rss.model.RssSystem";

  public static final String NETWORK_TYPENAME = "Reservoir Network";

  public static final String NETWORK_EXTENSION = "rsys";

  /**
   * Check box whose selected state is the write lock on the network. hasWriteLock, isNetworkLocked
   * and the popup menus read it, lockConfiguration and editConfiguration change it, and the
   * toolbar lock button shares its model.
   */
  protected JCheckBoxMenuItem _editConfigMenuItem;

  /**
   * Builds the action listeners for the mode's menu items. Each call pairs an item with a method
   * name of this class, such as editReservoir or newNetwork, so those strings must stay in step
   * with the method names.
   */
  protected ReflectMultiListener _listener;

  /**
   * Map point where the last reach popup was opened; breakReach splits the reach there and does
   * nothing while this is null.
   */
  LocalPt lastClickPoint;

  /**
   * Study open in the workspace, refreshed by openStudy.
   */
  protected Study _study;

  /**
   * Network currently shown in this mode, or null when none is open; setNetwork, newNetwork,
   * deleteNetworks and resetWorkspace replace it.
   */
  RssSystem network;

  /**
   * Stream alignment drawn with the network; canOpen requires it, and addManagerMaps puts it ahead
   * of the network in the map list.
   */
  protected StreamAlignment _alignment;

  private ResSimAdvancedOptionsPanel advancedOptionsPanel;

  StateVariableDialog stateVariableDialog;

  WaterAccountSetEditor waterAccountSetEditor;

  JMenuItem saveMenuItem;

  JMenu reportsMenu;

  JMenuItem updateConfigMenuItem;

  JMenuItem saveAsMenuItem;

  JMenuItem editNetworkMenuItem;

  JMenuItem importPropertiesMenuItem;

  JMenuItem importNetworkMenuItem;

  JMenu alternativeInputMenu;

  JMenuItem renameMenuItem;

  JLabel networkLabel;

  RmaJTextField networkNameField;

  /**
   * Callback that lockManager returns when the network is locked; it is handed back to
   * unlockManager when the lock is released.
   */
  RmiFileCallBackImpl rmiFileCallBack;

  JLabel configurationLabel;

  RmaJTextField configurationField;

  JToggleButton lockToggleButton;

  JMenuItem editDiversionsMenuItem;

  JMenuItem editReachesMenuItem;

  JMenuItem editReservoirsMenuItem;

  JMenuItem editJunctionsMenuItem;

  JMenuItem editSystemsMenuItem;

  JMenuItem stateVariablesMenuItem;

  JMenuItem waterAccountSetsMenuItem;

  /**
   * Node table dialog, created on first use and refilled from the network on each request.
   */
  NodeReportDlg nodeReportDialog;

  ConnectivityDlg connectivityDialog;

  /**
   * Alternative editor, created on first use and refilled from the workspace each time it is
   * shown.
   */
  AlternativeEditor alternativeEditor = null;

  ReachDlg reachDialog;

  JunctionDialog junctionDialog;

  ReservoirJFrame reservoirFrame;

  DiversionEditorDlg diversionDialog;

  ReservoirSystemJDialog reservoirSystemDialog;

  private RSimPopupMenuHandler popupMenuHandler;

  private JMenuItem altImportMenuItem;

  public RSimNetworkMode(HecClientFrame frame)
  {
    this(frame, false);
  }

  /**
   * Builds a mode for the frame; with newModule true, the menu name gets a number and the edit
   * menu gains a Close Module item. The listener and check box must exist before createModeMenu
   * and createFrameToolBar use them.
   */
  protected RSimNetworkMode(HecClientFrame frame, boolean newModule)
  {
    super(frame);
    this._listener = new ReflectMultiListener();
    this._editConfigMenuItem = new JCheckBoxMenuItem();

    if (newModule) {
      // number the additional mode after the network modes already present
      int count = 0;
      ClientMode[] modes = this._frame.getModes();
      for (int j = 0; j < modes.length; j++)
      {
        if (!modes[j].menuName().startsWith("Reservoir Network")) {
          continue;
        }
        count++;
      }
      // Example: with one mode named "Reservoir Network" already in the frame, count is 1 and this
      // mode becomes "Reservoir Network1"; the mode being built is not yet in the frame, so it is
      // not counted.
      setMenuName("Reservoir Network" + count);
    } else {
      setMenuName("Reservoir Network");
    }
    // Set before createFrameToolBar, which builds the lock button from this icon.
    this._unlockIcon = RmaImage.getImageIcon("Images/smallUnLock.gif");
    createModeMenu(newModule);
    createModeToolbar();
    createFrameToolBar();
  }

  /**
   * Builds the Edit menu entries, then the Network, Alternative and Reports menus. The second
   * argument of each JMenuItem is its mnemonic key code. Items that depend on the network or the
   * lock are kept in fields, so updateManagerMaps and updateGUIState can enable or disable them.
   */
  protected void createModeMenu(boolean newModule)
  {
    this.editReservoirsMenuItem = new JMenuItem("Reservoirs...", 82);
    this.editReservoirsMenuItem.setName("Edit_Reservoirs");
    this.editReservoirsMenuItem.addActionListener(this._listener.add(this, this.editReservoirsMenuItem, "editReservoir"));
    addEditMenuItem(this.editReservoirsMenuItem);

    this.editReachesMenuItem = new JMenuItem("Reaches...", 101);
    this.editReachesMenuItem.setName("Edit_Reaches");
    this.editReachesMenuItem.addActionListener(this._listener.add(this, this.editReachesMenuItem, "editReach"));
    addEditMenuItem(this.editReachesMenuItem);

    this.editJunctionsMenuItem = new JMenuItem("Junctions...", 74);
    this.editJunctionsMenuItem.setName("Edit_Junctions");
    this.editJunctionsMenuItem.addActionListener(this._listener.add(this, this.editJunctionsMenuItem, "editJunction"));
    addEditMenuItem(this.editJunctionsMenuItem);

    this.editDiversionsMenuItem = new JMenuItem("Diversions...", 68);
    this.editDiversionsMenuItem.setName("Edit_Diversions");
    this.editDiversionsMenuItem.addActionListener(this._listener.add(this, this.editDiversionsMenuItem, "editDiversion"));
    addEditMenuItem(this.editDiversionsMenuItem);

    this.editSystemsMenuItem = new JMenuItem("Reservoir Systems...", 83);
    this.editSystemsMenuItem.setName("Edit_Systems");
    this.editSystemsMenuItem.addActionListener(this._listener.add(this, this.editSystemsMenuItem, "editReservoirSysOps"));
    addEditMenuItem(this.editSystemsMenuItem);

    addEditMenuSeparator();

    this.stateVariablesMenuItem = new JMenuItem("State Variables...", 86);
    this.stateVariablesMenuItem.addActionListener(this._listener.add(this, this.stateVariablesMenuItem, "editStateVariables"));
    addEditMenuItem(this.stateVariablesMenuItem);

    this.waterAccountSetsMenuItem = new JMenuItem("Water Account Sets...", 87);
    this.waterAccountSetsMenuItem.addActionListener(this._listener.add(this, this.waterAccountSetsMenuItem, "editWaterAccountSets"));
    addEditMenuItem(this.waterAccountSetsMenuItem);

    this.importPropertiesMenuItem = new JMenuItem("Import Element Properties...", 73);
    this.importPropertiesMenuItem.setName("Net_Import_Elements");
    this.importPropertiesMenuItem.addActionListener(this._listener.add(this, this.importPropertiesMenuItem, "importProperties"));
    addEditMenuItem(this.importPropertiesMenuItem);

    // Boolean.getBoolean reads a JVM system property, so this item exists only when that property
    // is "true"; importAlternative is reachable only through it.
    if (Boolean.getBoolean("ResSim.AllowAlternativeImport")) {
      this.altImportMenuItem = new JMenuItem("Import Alternative");
      this.altImportMenuItem.setName("Alt_Import");
      this.altImportMenuItem.addActionListener(this._listener.add(this, this.altImportMenuItem, "importAlternative"));
      addEditMenuItem(this.altImportMenuItem);
    }

    this._editConfigMenuItem.setText("Allow Network Editing");
    // The editing check box joins the menu only when the permission check returns 4. It is created
    // and used for the lock state either way, and the toolbar button shares its model.
    if (HecSecurityManager.getSecurityManager().checkPermission("Res.SystemConfigurationModule", "configure") == 4)
    {
      addEditMenuSeparator();
      this._editConfigMenuItem.setMnemonic('N');
      this._editConfigMenuItem.setName("editConfiguration");
      this._editConfigMenuItem.addActionListener(this._listener.add(this, this._editConfigMenuItem, "editConfiguration"));
      addEditMenuItem(this._editConfigMenuItem);
    }

    // Only the numbered extra modes get a Close Module item.
    if (newModule) {
      addEditMenuSeparator();
      JMenuItem closeItem = new JMenuItem("Close Module");
      closeItem.setName("closeModule");
      closeItem.addActionListener(this._listener.add(this, closeItem, "closeModule"));
      addEditMenuItem(closeItem);
    }

    JMenu networkMenu = new JMenu("Network");
    networkMenu.setMnemonic('N');

    JMenuItem newItem = new JMenuItem("New...", 78);
    newItem.setName("Net_New");
    newItem.addActionListener(this._listener.add(this, newItem, "newNetwork"));
    networkMenu.add(newItem);

    JMenuItem openItem = new JMenuItem("Open...", 79);
    openItem.setName("Net_Open");
    openItem.addActionListener(this._listener.add(this, openItem, "openNetwork"));
    networkMenu.add(openItem);
    // Opening a network in a separate module is offered only when this system property is "true".
    if (Boolean.getBoolean("ResSim.MultipleNetworkModes"))
    {
      JMenuItem openNewModuleItem = new JMenuItem("Open in New Module", 73);
      openNewModuleItem.setName("Net_Open_New_Module");
      openNewModuleItem.addActionListener(this._listener.add(this, openNewModuleItem, "openNetworkNewModule"));
      networkMenu.add(openNewModuleItem);
    }

    this.editNetworkMenuItem = new JMenuItem("Edit", 69);
    this.editNetworkMenuItem.setName("Net_Edit");
    this.editNetworkMenuItem.addActionListener(this._listener.add(this, this.editNetworkMenuItem, "editNetwork"));
    networkMenu.add(this.editNetworkMenuItem);

    this.saveMenuItem = new JMenuItem("Save", 83);
    this.saveMenuItem.setName("Net_Save");
    this.saveMenuItem.addActionListener(this._listener.add(this, this.saveMenuItem, "saveNetwork"));
    networkMenu.add(this.saveMenuItem);

    this.saveAsMenuItem = new JMenuItem("Save As...", 65);
    this.saveAsMenuItem.setName("Net_SaveAs");
    // Save As and Rename start disabled; updateGUIState enables them once the network is locked
    // for editing.
    this.saveAsMenuItem.setEnabled(false);
    this.saveAsMenuItem.addActionListener(this._listener.add(this, this.saveAsMenuItem, "saveAsNetwork"));
    networkMenu.add(this.saveAsMenuItem);

    this.renameMenuItem = new JMenuItem("Rename...", 82);
    this.renameMenuItem.setName("Net_Rename");
    this.renameMenuItem.setEnabled(false);
    this.renameMenuItem.addActionListener(this._listener.add(this, this.renameMenuItem, "renameNetwork"));
    networkMenu.add(this.renameMenuItem);

    networkMenu.addSeparator();
    this.updateConfigMenuItem = new JMenuItem("Update Network from Configuration", 85);
    this.updateConfigMenuItem.setName("Net_UpdateConfig");
    this.updateConfigMenuItem.addActionListener(this._listener.add(this, this.updateConfigMenuItem, "updateConfiguration"));
    networkMenu.add(this.updateConfigMenuItem);

    networkMenu.addSeparator();
    this.importNetworkMenuItem = new JMenuItem("Import Network...", 73);
    this.importNetworkMenuItem.setName("Net_Import_Elements");
    this.importNetworkMenuItem.addActionListener(this._listener.add(this, this.importNetworkMenuItem, "importNetwork"));
    networkMenu.add(this.importNetworkMenuItem);

    networkMenu.addSeparator();
    JMenuItem deleteItem = new JMenuItem("Delete Networks...", 68);
    deleteItem.setName("Net_Delete");
    deleteItem.addActionListener(this._listener.add(this, deleteItem, "deleteNetworks"));
    networkMenu.add(deleteItem);

    addMenu(networkMenu);

    JMenu alternativeMenu = new JMenu("Alternative");
    alternativeMenu.setMnemonic('A');

    JMenuItem editAlternativeItem = new JMenuItem("Edit...", 69);
    editAlternativeItem.setName("Sim_Alternative");
    editAlternativeItem.addActionListener(this._listener.add(this, editAlternativeItem, "displayAlternativeEditor"));
    alternativeMenu.add(editAlternativeItem);
    addMenu(alternativeMenu);

    this.reportsMenu = new JMenu("Reports");
    this.reportsMenu.setMnemonic('R');

    JMenuItem reservoirListItem = new JMenuItem("Reservoir List", 82);
    reservoirListItem.setName("Rep_Reservoir");
    reservoirListItem.addActionListener(this._listener.add(this, reservoirListItem, "displayReservoirList"));
    this.reportsMenu.add(reservoirListItem);

    JMenuItem reachListItem = new JMenuItem("Reach List", 69);
    reachListItem.setName("Rep_Reach");
    reachListItem.addActionListener(this._listener.add(this, reachListItem, "displayReachList"));
    this.reportsMenu.add(reachListItem);

    JMenuItem junctionListItem = new JMenuItem("Junction List", 74);
    junctionListItem.setName("Rep_Junction");
    junctionListItem.addActionListener(this._listener.add(this, junctionListItem, "displayJunctionList"));
    this.reportsMenu.add(junctionListItem);

    JMenuItem diversionListItem = new JMenuItem("Diversion List", 68);
    diversionListItem.setName("Rep_Diversion");
    diversionListItem.addActionListener(this._listener.add(this, diversionListItem, "displayDiversionList"));
    this.reportsMenu.add(diversionListItem);

    this.reportsMenu.addSeparator();

    JMenu advancedMenu = new JMenu("Advanced");
    advancedMenu.setMnemonic('A');

    this.reportsMenu.add(advancedMenu);

    JMenu connectivityMenu = new JMenu("Network Connectivity");
    connectivityMenu.setMnemonic('N');
    advancedMenu.add(connectivityMenu);

    // All Elements fills the connectivity table from the whole network, while Selected Elements
    // uses only the map selection; both items carry the name Rep_Network.
    JMenuItem allElementsItem = new JMenuItem("All Elements", 65);
    allElementsItem.addActionListener(this._listener.add(this, allElementsItem, "displayConnectivityTable"));
    allElementsItem.setName("Rep_Network");

    connectivityMenu.add(allElementsItem);

    JMenuItem selectedElementsItem = new JMenuItem("Selected Elements", 83);
    selectedElementsItem.addActionListener(this._listener.add(this, selectedElementsItem, "displaySelectedElementsConnectivityTable"));
    selectedElementsItem.setName("Rep_Network");

    connectivityMenu.add(selectedElementsItem);

    JMenuItem nodeListItem = new JMenuItem("Node List", 78);
    nodeListItem.setName("Rep_Node");
    nodeListItem.addActionListener(this._listener.add(this, nodeListItem, "displayNodeTable"));
    advancedMenu.add(nodeListItem);

    // The network report item appears only when this system property is "true".
    if (Boolean.getBoolean("ResSim.HasNetworkReport")) {
      JMenuItem networkReportItem = new JMenuItem("Network Report", 82);
      networkReportItem.setName("network_report");
      networkReportItem.addActionListener(this._listener.add(this, networkReportItem, "saveNetworkReport"));
      advancedMenu.add(networkReportItem);
    }

    this.reportsMenu.addSeparator();
    // Filled by updateAltInputReportMenu with one item per alternative of the current network.
    this.alternativeInputMenu = new JMenu("Aternative Input");
    this.alternativeInputMenu.setMnemonic('t');
    this.reportsMenu.add(this.alternativeInputMenu);

    addMenu(this.reportsMenu);
  }

  /**
   * Fills the map tool panel with pointer, zoom and pan buttons, then one button per element type,
   * then the connectivity tool. Each ButtonGifStrings names the images, the tooltip and the mouse
   * adapter class that the button activates. One GridBagConstraints object is reused for every
   * button, so a field set for one button carries over to the buttons after it until it is reset.
   */
  protected void createModeToolbar()
  {
    setMapTools(new MapToolPanel(this._frame.getMapPanel()));

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    // gridy RELATIVE stacks each button below the one before, anchor NORTH keeps the buttons at
    // the top, and fill NONE keeps their natural size.
    constraints.gridy = -1;
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    constraints.anchor = 11;
    constraints.fill = 0;

    JToggleButton button = new JToggleButton();
    ButtonGifStrings strings = new ButtonGifStrings();
    strings.up = "Images/Point.gif";
    strings.down = "Images/Point.gif";
    strings.over = "Images/Point.gif";
    strings.on = "Images/Point.gif";
    strings.toolTipText = "Pointer Tool";
    strings.borderPainted = true;
    strings.adapter = "hec.map.PointerMouseAdapter";

    this._mapTools.addToolButton(button, strings, constraints);

    button = new JToggleButton();
    strings = new ButtonGifStrings();
    strings.up = "Images/ZoomUp.gif";
    strings.down = "Images/ZoomDown.gif";
    strings.over = "Images/ZoomUp.gif";
    strings.on = "Images/ZoomDown.gif";
    strings.toolTipText = "Zoom Tool";
    strings.borderPainted = true;
    strings.adapter = "hec.map.MouseZoomAdapter";
    strings.cursorType = 1;

    this._mapTools.addToolButton(button, strings, constraints);

    button = new JToggleButton();
    strings = MousePanAdapter.buildDefaultButtonGifStrings();
    this._mapTools.addToolButton(button, strings, constraints);

    button = new JToggleButton();
    strings = new ButtonGifStrings();
    strings.up = "Images/Icons/rss/reservoir.gif";
    strings.down = "Images/Icons/rss/reservoirSel.gif";
    strings.over = "Images/Icons/rss/reservoir.gif";
    strings.on = "Images/Icons/rss/reservoirSel.gif";
    strings.toolTipText = "Reservoir Tool";
    strings.borderPainted = true;
    strings.adapter = "hec.rss.client.RssResMouseAdapter";

    // A top inset of 10 separates the element tools from the navigation tools; it is set back to
    // zero for the next button.
    constraints.insets = new Insets(10, 0, 0, 0);
    this._mapTools.addToolButton(button, strings, constraints);

    button = new JToggleButton();
    strings = new ButtonGifStrings();
    strings.up = "Images/Icons/rss/divertedoutlet.gif";
    strings.down = "Images/Icons/rss/divertedoutletSel.gif";
    strings.over = "Images/Icons/rss/divertedoutlet.gif";
    strings.on = "Images/Icons/rss/divertedoutletSel.gif";
    strings.toolTipText = "Diverted Outlet Tool";
    strings.borderPainted = true;
    strings.adapter = "hec.rss.client.RssDivOutletMouseAdapter";

    constraints.insets = new Insets(0, 0, 0, 0);
    this._mapTools.addToolButton(button, strings, constraints);

    button = new JToggleButton();
    strings = new ButtonGifStrings();
    strings.up = "Images/Icons/rss/reach.gif";
    strings.down = "Images/Icons/rss/reachSel.gif";
    strings.over = "Images/Icons/rss/reach.gif";
    strings.on = "Images/Icons/rss/reachSel.gif";
    strings.toolTipText = "Reach Tool";
    strings.borderPainted = true;
    strings.adapter = "hec.rss.client.RssRchMouseAdapter";

    constraints.insets = new Insets(0, 0, 0, 0);
    this._mapTools.addToolButton(button, strings, constraints);

    button = new JToggleButton();
    strings = new ButtonGifStrings();
    strings.up = "Images/Icons/rss/junction.gif";
    strings.down = "Images/Icons/rss/junctionSel.gif";
    strings.over = "Images/Icons/rss/junction.gif";
    strings.toolTipText = "Junction Tool";
    strings.on = "Images/Icons/rss/junctionSel.gif";
    strings.borderPainted = true;
    strings.adapter = "hec.rss.client.RssJuncMouseAdapter";

    this._mapTools.addToolButton(button, strings, constraints);

    button = new JToggleButton();
    strings = new ButtonGifStrings();
    strings.up = "Images/Icons/rss/diversion.gif";
    strings.down = "Images/Icons/rss/diversionSel.gif";
    strings.over = "Images/Icons/rss/diversion.gif";
    strings.toolTipText = "Diversion Tool";
    strings.on = "Images/Icons/rss/diversionSel.gif";
    strings.borderPainted = true;
    strings.adapter = "hec.rss.client.RssDiversionMouseAdapter";

    this._mapTools.addToolButton(button, strings, constraints);

    button = new JToggleButton();
    strings = new ButtonGifStrings();
    strings.up = "Images/rss/connectivityUp.gif";
    strings.down = "Images/rss/connectivitySel.gif";
    strings.over = "Images/rss/connectivityUp.gif";
    strings.toolTipText = "Network Connectivity Tool";
    strings.on = "Images/rss/connectivitySel.gif";
    strings.borderPainted = true;
    strings.adapter = "hec.rss.client.RssNetworkConnectivityAdapter";

    // Only this last button gets a vertical weight of 1.0, so it takes the spare height, and the
    // north anchor keeps the whole column packed at the top.
    constraints.weighty = 1.0D;
    constraints.insets = new Insets(10, 0, 0, 0);
    this._mapTools.addToolButton(button, strings, constraints);

    // Starts with the first button, the pointer tool, selected.
    this._mapTools.forceSelectButton(0);
  }

  /**
   * Adds the network name field, lock button and configuration field to the frame toolbar. Both
   * fields are read only; updateManagerMaps and modifiedStateChanged fill them.
   */
  public void createFrameToolBar()
  {
    this.networkLabel = new JLabel();
    this.networkLabel.setText("Network:");
    this.networkLabel.setToolTipText("Active Reservoir Network Name");
    addToolBarComponent(this.networkLabel);

    this.networkNameField = new RmaJTextField();
    this.networkNameField.setEditable(false);
    Dimension preferredSize = this.networkNameField.getPreferredSize();
    // Fixes the field width at 125 pixels and keeps the default height; the same Dimension object
    // is reused for the configuration field below.
    preferredSize.width = 125;
    this.networkNameField.setMinimumSize(preferredSize);
    this.networkNameField.setPreferredSize(preferredSize);

    this.networkNameField.setToolTipText("Active Reservoir Network Name");
    addToolBarComponent(this.networkNameField);

    // The button shows the unlock icon when not selected and the lock icon when selected.
    this.lockToggleButton = new JToggleButton(this._unlockIcon);
    Insets insets = RmaInsets.insets(0, 0, 0, 0);

    this.lockToggleButton.setMargin(insets);
    this.lockToggleButton.setSelectedIcon(this._lockIcon);
    this.lockToggleButton.setToolTipText("Reservoir Network Locked Status");
    addToolBarComponent(this.lockToggleButton);

    // the lock button mirrors the "Allow Network Editing" menu item
    this.lockToggleButton.setModel(this._editConfigMenuItem.getModel());

    this.configurationLabel = new JLabel();
    this.configurationLabel.setText("Configuration:");
    this.configurationLabel.setToolTipText("Configuration associated with the Reservoir Network");
    addToolBarComponent(this.configurationLabel);

    this.configurationField = new RmaJTextField();
    this.configurationField.setEditable(false);
    this.configurationField.setMinimumSize(preferredSize);
    this.configurationField.setPreferredSize(preferredSize);

    this.configurationField.setToolTipText("Configuration associated with the Reservoir Network");
    addToolBarComponent(this.configurationField);
  }

  public String getScriptableName() {
    return "Reservoir Network";
  }

  /**
   * Creates, configures and saves a new network for the open study, then makes it current. Unsaved
   * changes to the current network are handled first, and a result below 1 from
   * checkAndSaveManagerChanges stops the command.
   */
  public void newNetwork()
  {
    if (checkAndSaveManagerChanges("rss", this.network, "hec.rss.model.RssSystem", "Reservoir Network") < 1) {
      return;
    }
    ManagerChooser chooser = new ManagerChooser(this._frame, true, 3, 3L)
    {
      @Override
      protected void buildDefaultComponents(int access)
      {
        super.buildDefaultComponents(access);
      }
    };
    // The name must start with a letter, digit, # or _, and its second character must not be a
    // colon, so at least two characters are needed: "Lake1" passes, while "A" and "C:dam" fail.
    chooser.setNameFilter("^[#_a-zA-Z0-9][^:].*");
    chooser.setNameDocument(new FilenameDocument());
    chooser.setTitle("Create New Reservoir Network");
    chooser.setManagerType("rss", "hec.rss.model.RssSystem", "Reservoir Network", "rsys");

    chooser.setVisible(true);
    if (!chooser.ok()) {
      return;
    }
    Identifier identifier = chooser.getIdentifier();
    if (identifier == null) {
      return;
    }
    // The workspace builds the stored identifier from the chosen name, and the description typed
    // in the chooser is copied onto it.
    Identifier managerIdentifier = ClientApp.Workspace().getManagerIdentifier("rss", "hec.rss.model.RssSystem", identifier.getName(), "rsys");

    managerIdentifier.setDescription(identifier.getDescription());

    RssSystem system = (RssSystem)ClientApp.Workspace().newManager("rss", "hec.rss.model.RssSystem");
    system.setIdentifier(managerIdentifier);
    system.setName(identifier.getName());

    Study study = null;
    ClientWorkspace workspace = ClientApp.Workspace();
    if (workspace == null) {
      return;
    }
    StudyDataList dataList = (StudyDataList)workspace.getDataListContainer().getDataList("hec.watershed.model.Study");

    if (dataList != null) {
      study = (Study)dataList.getOpenStudy();
    }
    // The configuration chosen in the dialog is tied to the open study, so without a study list or
    // an open study nothing is created or saved.
    if ((dataList != null) && (study != null))
    {
      system.setConfiguration(study, chooser.getConfiguration());

      // If saving under the new identifier fails, an error is posted and the current network stays
      // in place.
      if (!ClientApp.Workspace().saveManagerAs("rss", system, managerIdentifier))
      {
        ClientApp.app().postError("Unable to create new Reservoir Network", "Error Creating network");
        return;
      }
      if (system == null) {
        return;
      }
      // The old network is unloaded only after the new one has saved successfully. This direct
      // assignment skips setNetwork, so no modifiable listener is added.
      if (this.network != null) {
        lockConfiguration(false);
        RSS.Workspace().unloadManager("rss", this.network.getIdentifier());
      }
      this.network = system;
    }
    else
    {
      System.out.println("openStudy: Failed to find StudyDataList");
      return;
    }

    // Refreshes the toolbar, lock and map for the new network, then clears its modified flag
    // because it has just been saved.
    updateManagerMaps();
    this.network.setModified(false);
  }

  /**
   * Opens a network in an extra numbered mode and leaves this mode's network open, so no save
   * check is made here.
   */
  public void openNetworkNewModule() {
    try {
      ManagerChooser chooser = new ManagerChooser(this._frame, true, 4, 1L);

      chooser.setNameFilter("^[#_a-zA-Z0-9][^:].*");
      chooser.setTitle("Open Reservoir Network");
      chooser.setManagerType("rss", "hec.rss.model.RssSystem", "Reservoir Network", "rsys");

      chooser.setVisible(true);
      if (!chooser.ok()) {
        return;
      }
      Identifier identifier = chooser.getIdentifier();
      if (identifier == null) {
        return;
      }
      // Choosing the network already open in this mode does nothing.
      if ((this.network != null) && (this.network.getIdentifier().equals(identifier))) {
        System.out.println("networks are the same");
        return;
      }
      RssSystem system = (RssSystem)ClientApp.Workspace().openManager("rss", identifier);

      if (system == null) {
        ClientApp.app().postError("Unable to open Reservoir Network", "Error opening Network");

        return;
      }
      // The new mode is added and selected before setNetwork, because updateManagerMaps returns
      // early unless the mode is the frame's current one; the last index is the mode just added.
      RSimNetworkMode mode = new RSimNetworkMode(this._frame, true);
      this._frame.addMode(mode);
      mode.mapTools().setEnabled(true);
      this._frame.selectMode(this._frame.getModes().length - 1);
      mode.setNetwork(system);

      mode.mapTools().setEnabled(true);
    }
    finally {
      this._frame.setDefaultCursor();
    }
  }

  /**
   * Asks for a network, opens it and refreshes the alternative input report menu. The cursor is
   * restored in finally on every path. updateMenus runs only when a network was chosen, because
   * the cancel paths return from inside the try.
   */
  public void openNetwork() {
    if (checkAndSaveManagerChanges("rss", this.network, "hec.rss.model.RssSystem", "Reservoir Network") < 1) {
      return;
    }
    this._frame.setWaitCursor();
    try {
      ManagerChooser chooser = new ManagerChooser(this._frame, true, 4, 1L);

      chooser.setTitle("Open Reservoir Network");
      chooser.setManagerType("rss", "hec.rss.model.RssSystem", "Reservoir Network", "rsys");

      chooser.setVisible(true);
      if (!chooser.ok()) {
        return;
      }
      Identifier identifier = chooser.getIdentifier();
      if (identifier == null) {
        return;
      }
      openNetwork(identifier);
    }
    finally {
      this._frame.setDefaultCursor();
    }
    updateMenus();
  }

  /**
   * Opens the stored network and makes it current; a failed open posts an error and keeps the
   * current network.
   */
  public void openNetwork(Identifier identifier) {
    RssSystem system = (RssSystem)ClientApp.Workspace().openManager("rss", identifier);

    if (system == null) {
      ClientApp.app().postError("Unable to open Reservoir Network", "Error opening Network");

      return;
    }
    // When loading converted an older network, the user is told the updates are kept only after a
    // save; choice 0 is "Save Now". setNetwork runs first so that saveNetwork writes the newly
    // loaded network.
    if (system.didConversionOccur()) {
      String[] options = { "Save Now", "Continue" };
      int choice = JOptionPane.showOptionDialog(this._frame, "Your reservoir network: " + system.getName() + " has been updated to conform with several new enhancements and features.\n" + "Some of the enhancements that may have affected your network are:" + "\n     " + "Flexible Zone Definition" + "\n     " + "Expanded Induced Surcharge and ESRD Rules" + "\n     " + "Improved Release and Downstream Control Rules" + "\n     " + "Improved Reservoir Systems" + "\n" + "You must save your network to retain the updates. ", "Confirm Conversion", 0, 3, null, options, options[1]);

      setNetwork(system);
      if (choice == 0)
        saveNetwork();
    }
    else {
      setNetwork(system);
    }
  }

  /**
   * Switches this mode to another network. The old network is unlocked, which may ask to save it,
   * and unloaded from the workspace. The modifiable listener moves from the old network to the new
   * one, so the asterisk in the name field follows the new network. A null system leaves the mode
   * with no network.
   */
  public void setNetwork(RssSystem system) {
    if (this.network != null) {
      lockConfiguration(false);
      RSS.Workspace().unloadManager("rss", this.network.getIdentifier());
    }
    if (this.network != null) {
      this.network.removeModifiableListener(this);
    }
    this.network = system;
    if (this.network != null) {
      this.network.addModifiableListener(this);
    }
    updateManagerMaps();
  }

  /**
   * Lets the user choose a stored alternative and opens it in an edit dialog; a failed open posts
   * an error.
   */
  public void editRssAlt()
  {
    try
    {
      ManagerChooser chooser = new ManagerChooser(this._frame, true, 4, 1L);
      chooser.setNameFilter("^[#_a-zA-Z0-9][^:].*");
      chooser.setTitle("Open Reservoir Alternative");
      chooser.setManagerType("rss", RssAlt.class.getName(), "Alternative", "ralt");

      chooser.setVisible(true);
      if (!chooser.ok()) {
        return;
      }
      Identifier identifier = chooser.getIdentifier();
      if (identifier == null) {
        return;
      }
      RssAlt alt = (RssAlt)ClientApp.Workspace().openManager("rss", identifier);

      if (alt == null) {
        ClientApp.app().postError("Unable to open Reservoir Network", "Error opening Alternative");

        return;
      }
      editRssAlt(ClientApp.frame(), alt);
    }
    finally
    {
      this._frame.setDefaultCursor();
    }
  }

  /**
   * Fills a new RssSimEditDialog from the alternative, with null as the second argument, and shows
   * it.
   */
  public void editRssAlt(JFrame frame, RssAlt alt)
  {
    RssSimEditDialog dialog = new RssSimEditDialog(frame, false);
    dialog.fillForm(alt, null);
    dialog.setVisible(true);
  }

  /**
   * Falls back to Save As when the workspace cannot save the network under its current identifier.
   */
  public void saveNetwork() {
    if (!RSS.Workspace().saveManager("rss", this.network)) {
      saveAsNetwork();
    }
  }

  /**
   * Edits only the description; the name is shown but cannot be changed. The new text goes onto
   * both the network and its identifier, updates the tooltip and marks the workspace modified.
   */
  public void editNetwork()
  {
    if (this.network == null) {
      return;
    }
    RenameDlg dialog = new RenameDlg(this._frame, "Edit Network", true);
    dialog.setName(this.network.getName());
    dialog.setNameEditable(false);
    dialog.setDescription(this.network.getIdentifier().getDescription());
    dialog.setFileNameVisible(false);
    dialog.setVisible(true);
    if (dialog.getCanceled()) {
      return;
    }
    String description = dialog.getDescription();
    this.network.setDescription(description);
    this.network.getIdentifier().setDescription(description);
    setNetworkTooltip(description);
    ClientApp.Workspace().setModified(true);
  }

  /**
   * Moves the current network object under a new identifier and saves it there. A new empty
   * manager is created only to obtain a new proxy. That proxy gets the new identifier, the old
   * proxy drops the network, and the new proxy takes it over, so this.network stays the same
   * object under the new name.
   */
  public void saveAsNetwork()
  {
    if (this.network == null) {
      return;
    }
    ManagerChooser chooser = new ManagerChooser(this._frame, true, 5, 1L);
    chooser.setTitle("Save Reservoir Network As");
    chooser.setNameFilter("^[#_a-zA-Z0-9][^:].*");
    chooser.setNameDocument(new FilenameDocument());

    chooser.setManagerType("rss", "hec.rss.model.RssSystem", "Reservoir Network", "rsys");
    chooser.setName(this.network.getName());
    // A blank or missing description is offered as "Copy of" plus the name, for example "Copy of
    // Main".
    if ((this.network.getDescription() == null) || (this.network.getDescription().trim().length() == 0))
    {
      chooser.setDescription("Copy of " + this.network.getName());
    }
    else
    {
      chooser.setDescription(this.network.getDescription());
    }
    chooser.setVisible(true);
    if (!chooser.ok()) {
      return;
    }
    try
    {
      ClientWorkspace workspace = ClientApp.Workspace();
      this._frame.setWaitCursor();
      Identifier identifier = chooser.getIdentifier();
      String description = identifier.getDescription();

      // An empty name is refused before any manager is created.
      if (identifier.getName().length() == 0) {
        JOptionPane.showMessageDialog(this._frame, "The network must have a valid name.");

        return;
      }
      Identifier managerIdentifier = workspace.getManagerIdentifier("rss", "hec.rss.model.RssSystem", identifier.getName(), "rsys");

      managerIdentifier.setDescription(description);

      ManagerProxy oldProxy = workspace.getManagerProxy("rss", "hec.rss.model.RssSystem", this.network.getIndex());

      if (oldProxy == null) {
        System.out.println("saveAsNetwork: failed to find ManagerProxy for " + this.network.getName());

        return;
      }

      RssSystem newSystem = (RssSystem)workspace.newManager("rss", "hec.rss.model.RssSystem");
      if (newSystem == null) {
        JOptionPane.showMessageDialog(this._frame, "Failed to create new Network", "Error", 0);

        return;
      }

      ManagerProxy newProxy = workspace.getManagerProxy("rss", "hec.rss.model.RssSystem", newSystem.getIndex());

      // move the current network over to the new proxy under the new identifier
      if ((newProxy != null) && (oldProxy != null)) {
        this.network.getReservoirSysOps();
        newProxy.setId(managerIdentifier);

        // If the old proxy will not release the network, the identifier reserved for the copy is
        // deleted and the network stays under its old name.
        if (!oldProxy.dropManager()) {
          System.out.println("saveAsNetwork: too many references " + oldProxy.getObserverCount() + " to " + this.network + " to saveAs");

          JOptionPane.showMessageDialog(this._frame, "Save As network failed due to an internal error.\nTry saving and closing the network and then reopening it.", "Internal Error", 2);

          workspace.deleteManager("rss", managerIdentifier);

          return;
        }
        newProxy.setManager(this.network);
        // Operations are reset and saved once the network sits under the new proxy, before the
        // network itself is saved.
        this.network.resetAndSaveOperations();
      }
      // A failed save is only logged; the map refresh after finally still runs.
      if (!workspace.saveManager("rss", this.network)) {
        System.out.println("saveAsNetwork: Failed to save new network " + this.network.getName());
      }
    }
    finally
    {
      this._frame.setDefaultCursor();
    }
    updateManagerMaps();
  }

  /**
   * Renames the stored network file through the remote file manager. newFile returns null both
   * when the target exists and when it cannot be opened, and fileExists tells the two cases apart
   * for the error text. A remote exception at either step is logged and ends the rename with
   * nothing changed.
   */
  public void renameNetwork() {
    if (this.network == null)
      return;
    String name = this.network.getName();

    ManagerChooser chooser = new ManagerChooser(this._frame, true, 6, 1L);
    chooser.setTitle("Rename Reservoir Network As");
    chooser.setNameFilter("^[#_a-zA-Z0-9][^:].*");
    chooser.setManagerType("rss", "hec.rss.model.RssSystem", "Reservoir Network", "rsys");
    chooser.setName(name);
    chooser.setDescription(this.network.getIdentifier().getDescription());
    chooser.setVisible(true);
    if (!chooser.ok())
      return;
    Identifier identifier = chooser.getIdentifier();

    RmiFileManager fileManager = (RmiFileManager)ClientApp.app().getFileManager().getRemote();

    Identifier newIdentifier;
    try {
      newIdentifier = fileManager.newFile(ClientApp.app().getUser(), identifier);
    }
    catch (RemoteException ex)
    {
      System.out.println("renameNetwork: RemoteException " + ex);

      ex.printStackTrace();
      return;
    }
    if (newIdentifier == null) {
      try {
        if (fileManager.fileExists(identifier)) {
          System.out.println("renameNetwork: found exising network file " + identifier.getPath() + ". So stopped rename process");

          ClientApp.app().postError("Renaming of Network failed.\nAn existing network file named " + identifier.getPath() + " was found.", "Rename Failed");

          return;
        }
      }
      catch (RemoteException ex) {
        System.out.println("renameNetwork: RemoteException " + ex);

        ex.printStackTrace();
        return;
      }
      System.out.println("renameNetwork: failed to open file " + identifier.getPath());

      ClientApp.app().postError("Renaming of Network failed.\nFailed to open file" + identifier.getPath(), "Rename Failed");

      return;
    }
    try {
      this._frame.setWaitCursor();

      // The maps and name field are refreshed only when the workspace reports that the rename
      // succeeded.
      if (ClientApp.Workspace().renameManager("rss", this.network, newIdentifier))
        updateManagerMaps();
    } finally {
      this._frame.setDefaultCursor();
    }
  }

  /**
   * Rebuilds the network from the watershed configuration only after a YES answer (0) to the
   * warning. The map is repainted and waited for whatever the answer.
   */
  public void updateConfiguration() {
    if (this.network == null) {
      return;
    }
    if (JOptionPane.showConfirmDialog(this._frame, "Warning: Updating the Network from the Watershed Configuration can move elements\n and change their names -- possibly invalidating the Network.\nAre you sure you want to Update the Network from the Configuration?", "Confirm Network Update from Configuration", 0, 3) == 0)
    {
      this.network.updateConfiguration();
    }
    this._frame.getMapPanel().paintMap();
    this._frame.getMapPanel().waitforPaintComplete();
    this._frame.repaint();
  }

  /**
   * Deletes each chosen network from the workspace in list order. The first failure is logged and
   * stops the loop, so networks earlier in the list stay deleted and the map refresh is skipped.
   */
  public void deleteNetworks()
  {
    ManagerChooser chooser = new ManagerChooser(this._frame, true, 2, 1L);
    chooser.setMultipleSelectionsAllowed(true);
    chooser.setTitle("ResSim - Delete Networks");
    chooser.setNameFilter("^[#_a-zA-Z0-9][^:].*");
    chooser.setManagerType("rss", "hec.rss.model.RssSystem", "Reservoir Network", "rsys");

    chooser.setVisible(true);

    if (!chooser.ok()) {
      return;
    }
    Vector identifierList = chooser.getIdentifierList();
    int size = identifierList.size();
    if (size == 0) {
      System.out.println("No Networks selected to delete");
      return;
    }
    for (int j = 0; j < size; j++)
    {
      Identifier identifier = (Identifier)identifierList.get(j);
      if (!ClientApp.Workspace().deleteManager("rss", identifier, true)) {
        System.out.println("Unable to delete specified network " + identifier.getPath());

        return;
      }
      // When the deleted path is the open network, the mode drops its reference so that
      // updateManagerMaps shows no network.
      if ((this.network != null) && (this.network.getIdentifier().getPath().equals(identifier.getPath())))
      {
        this.network = null;
      }
    }
    updateManagerMaps();
  }

  /**
   * Routes a right click to the popup for the element's type. Any other object returns false so
   * the caller can handle it.
   */
  public boolean objectPopupMenu(NamedType object, LocalPt point)
  {
    if ((object instanceof JunctionElement))
      return objectPopupMenu((JunctionElement)object, point);
    if ((object instanceof ReachElement))
      return objectPopupMenu((ReachElement)object, point);
    if ((object instanceof ReservoirElement))
      return objectPopupMenu((ReservoirElement)object, point);
    if ((object instanceof DiversionElement))
      return objectPopupMenu((DiversionElement)object, point);
    if ((object instanceof DivertedOutletElement)) {
      return objectPopupMenu((DivertedOutletElement)object, point);
    }

    return false;
  }

  /**
   * Shows the junction popup at the click point after making the junction the only selection. Each
   * item carries the junction name in setName, and actionPerformed matches its text exactly, so
   * item texts here and there must change together. Changing items need the editing check box, and
   * rename also needs the junction to have no computation point.
   */
  public boolean objectPopupMenu(JunctionElement junction, LocalPt point) {
    this._selectedObjects.removeAllElements();
    this._selectedObjects.addElement(junction);

    // junctions tied to a common computation point may not be renamed
    boolean notLinked = true;
    // Long.MIN_VALUE stands for no computation point; any other id marks a linked junction.
    if (junction.getComputationPointId() != -9223372036854775808L) {
      notLinked = false;
    }
    String type = "Junction";

    JPopupMenu popup = new JPopupMenu(junction.getName());
    boolean editable = this._editConfigMenuItem.isSelected();

    popup.add(new RmaJMenuLabel(junction.getName()));
    popup.addSeparator();

    // The properties item reads "Edit" when editing is allowed and "View" otherwise, and it is set
    // bold (style 1) as the main entry.
    JMenuItem propertiesItem = new JMenuItem((editable ? "Edit " : "View ") + type + " Properties");

    Font font = propertiesItem.getFont();
    propertiesItem.setFont(new Font(font.getName(), 1, font.getSize()));

    propertiesItem.setName(junction.getName());
    propertiesItem.addActionListener(this);
    popup.add(propertiesItem);
    popup.addSeparator();

    JMenuItem renameItem = new JMenuItem("Rename " + type + "...");
    renameItem.setEnabled(editable && notLinked);
    renameItem.setName(junction.getName());
    renameItem.addActionListener(this);
    popup.add(renameItem);

    JMenuItem deleteItem = new JMenuItem("Delete " + type);
    deleteItem.setEnabled(editable);
    deleteItem.setName(junction.getName());
    deleteItem.addActionListener(this);
    popup.add(deleteItem);

    popup.addSeparator();
    JMenuItem importItem = new JMenuItem("Import Properties...");
    importItem.addActionListener(this);
    importItem.setEnabled(editable);
    popup.add(importItem);
    new JMenuItem("Connectivity").addActionListener(this);

    // The popup is placed on the map viewport at the local click coordinates.
    popup.show(this._frame.getMapPanel().viewport(), point.x, point.y);

    return true;
  }

  /**
   * Shows the reach popup, which also has a Break Reach item. The click point is stored in
   * lastClickPoint so breakReach can split the reach at that spot. Reach rename depends only on
   * the editing check box.
   */
  public boolean objectPopupMenu(ReachElement reach, LocalPt point) {
    this._selectedObjects.removeAllElements();
    this._selectedObjects.addElement(reach);
    this.lastClickPoint = point;

    boolean editable = this._editConfigMenuItem.isSelected();

    String type = "Reach";

    JPopupMenu popup = new JPopupMenu(reach.getName());

    popup.add(new RmaJMenuLabel(reach.getName()));
    popup.addSeparator();

    JMenuItem propertiesItem = new JMenuItem((editable ? "Edit " : "View ") + type + " Properties");

    Font font = propertiesItem.getFont();
    propertiesItem.setFont(new Font(font.getName(), 1, font.getSize()));

    propertiesItem.setName(reach.getName());
    propertiesItem.addActionListener(this);
    popup.add(propertiesItem);
    popup.addSeparator();

    JMenuItem renameItem = new JMenuItem("Rename " + type + "...");
    renameItem.setEnabled(editable);
    renameItem.setName(reach.getName());
    renameItem.addActionListener(this);
    popup.add(renameItem);

    JMenuItem breakItem = new JMenuItem("Break " + type);
    breakItem.setEnabled(editable);
    breakItem.setName(reach.getName());
    breakItem.addActionListener(this);
    popup.add(breakItem);

    JMenuItem deleteItem = new JMenuItem("Delete " + type);
    deleteItem.setEnabled(editable);
    deleteItem.setName(reach.getName());
    deleteItem.addActionListener(this);
    popup.add(deleteItem);

    popup.addSeparator();
    JMenuItem importItem = new JMenuItem("Import Properties...");
    importItem.addActionListener(this);
    importItem.setEnabled(editable);
    popup.add(importItem);

    new JMenuItem("Connectivity").addActionListener(this);

    popup.show(this._frame.getMapPanel().viewport(), point.x, point.y);

    return true;
  }

  /**
   * Shows the reservoir popup. Rename is disabled when the reservoir has a project id other than
   * Long.MIN_VALUE, while delete and import need only the editing check box.
   */
  public boolean objectPopupMenu(ReservoirElement reservoir, LocalPt point) {
    this._selectedObjects.removeAllElements();
    this._selectedObjects.addElement(reservoir);
    // reservoirs tied to a watershed reservoir project may not be renamed
    boolean notLinked = true;

    if (reservoir.getReservoirProjectId() != -9223372036854775808L) {
      notLinked = false;
    }
    String type = "Reservoir";
    boolean editable = this._editConfigMenuItem.isSelected();

    JPopupMenu popup = new JPopupMenu(reservoir.getName());

    popup.add(new RmaJMenuLabel(reservoir.getName()));
    popup.addSeparator();

    JMenuItem propertiesItem = new JMenuItem((editable ? "Edit " : "View ") + type + " Properties");

    Font font = propertiesItem.getFont();
    propertiesItem.setFont(new Font(font.getName(), 1, font.getSize()));

    propertiesItem.setName(reservoir.getName());
    propertiesItem.addActionListener(this);
    popup.add(propertiesItem);
    popup.addSeparator();

    JMenuItem renameItem = new JMenuItem("Rename " + type + "...");

    renameItem.setName(reservoir.getName());
    renameItem.addActionListener(this);
    renameItem.setEnabled(editable && notLinked);
    popup.add(renameItem);

    JMenuItem deleteItem = new JMenuItem("Delete " + type);
    deleteItem.setEnabled(editable);
    deleteItem.setName(reservoir.getName());
    deleteItem.addActionListener(this);
    popup.add(deleteItem);

    popup.addSeparator();
    JMenuItem importItem = new JMenuItem("Import Properties...");
    importItem.addActionListener(this);
    importItem.setEnabled(editable);
    popup.add(importItem);
    new JMenuItem("Connectivity").addActionListener(this);

    popup.show(this._frame.getMapPanel().viewport(), point.x, point.y);

    return true;
  }

  /**
   * Shows the diversion popup. A Disconnect Outflow item appears only when the diversion has a
   * downstream node, and like rename it is disabled when the diversion is linked.
   */
  public boolean objectPopupMenu(DiversionElement diversion, LocalPt point) {
    this._selectedObjects.removeAllElements();
    this._selectedObjects.addElement(diversion);

    boolean editable = this._editConfigMenuItem.isSelected();

    // diversions tied to a watershed diversion project may not be renamed or disconnected
    boolean notLinked = true;
    if (diversion.getDiversionProjectId() != -9223372036854775808L) {
      notLinked = false;
    }
    String type = "Diversion";

    JPopupMenu popup = new JPopupMenu(diversion.getName());
    popup.add(new RmaJMenuLabel(diversion.getName()));
    popup.addSeparator();

    JMenuItem propertiesItem = new JMenuItem((editable ? "Edit " : "View ") + type + " Properties");

    Font font = propertiesItem.getFont();
    propertiesItem.setFont(new Font(font.getName(), 1, font.getSize()));

    propertiesItem.setName(diversion.getName());
    propertiesItem.addActionListener(this);
    popup.add(propertiesItem);
    popup.addSeparator();

    JMenuItem renameItem = new JMenuItem("Rename " + type + "...");

    renameItem.setEnabled(editable && notLinked);
    renameItem.setName(diversion.getName());
    renameItem.addActionListener(this);
    popup.add(renameItem);

    JMenuItem deleteItem = new JMenuItem("Delete " + type);

    deleteItem.setEnabled(editable);
    deleteItem.setName(diversion.getName());
    deleteItem.addActionListener(this);
    popup.add(deleteItem);

    if (diversion.getDownstreamNode() != null) {
      JMenuItem disconnectItem = new JMenuItem("Disconnect Outflow");

      disconnectItem.setName(diversion.getName());
      disconnectItem.setEnabled(editable && notLinked);
      disconnectItem.addActionListener(this);
      popup.add(disconnectItem);
    }
    popup.addSeparator();
    JMenuItem importItem = new JMenuItem("Import Properties...");
    importItem.addActionListener(this);
    importItem.setEnabled(editable);
    popup.add(importItem);
    new JMenuItem("Connectivity").addActionListener(this);

    popup.show(this._frame.getMapPanel().viewport(), point.x, point.y);

    return true;
  }

  /**
   * Shows the popup for a diverted outlet, labelled with the parent name and the outlet name
   * joined by a dash, for example "Dam-Spillway". That label, not the bare outlet name, is what
   * the items pass through actionPerformed to findDivertedOutlet.
   */
  public boolean objectPopupMenu(DivertedOutletElement outlet, LocalPt point) {
    this._selectedObjects.removeAllElements();
    this._selectedObjects.addElement(outlet);

    boolean editable = this._editConfigMenuItem.isSelected();

    // A diversion project id other than Long.MIN_VALUE disables rename and disconnect, as it does
    // for diversions.
    boolean notLinked = true;
    if (outlet.getDiversionProjectId() != -9223372036854775808L) {
      notLinked = false;
    }
    String type = "Diverted Outlet";

    String label = outlet.getParent().getName() + "-" + outlet
      .getName();

    JPopupMenu popup = new JPopupMenu(label);
    popup.add(new RmaJMenuLabel(label));
    popup.addSeparator();

    JMenuItem propertiesItem = new JMenuItem((editable ? "Edit " : "View ") + type + " Properties");

    Font font = propertiesItem.getFont();
    propertiesItem.setFont(new Font(font.getName(), 1, font.getSize()));

    propertiesItem.setName(label);
    propertiesItem.addActionListener(this);
    popup.add(propertiesItem);
    popup.addSeparator();

    JMenuItem renameItem = new JMenuItem("Rename " + type + "...");

    renameItem.setEnabled(editable && notLinked);
    renameItem.setName(label);
    renameItem.addActionListener(this);
    popup.add(renameItem);

    JMenuItem deleteItem = new JMenuItem("Delete " + type);

    deleteItem.setEnabled(editable);
    deleteItem.setName(label);
    deleteItem.addActionListener(this);
    popup.add(deleteItem);

    if (outlet.getDownstreamNode() != null) {
      JMenuItem disconnectItem = new JMenuItem("Disconnect " + type);

      disconnectItem.setName(label);
      disconnectItem.setEnabled(editable && notLinked);
      disconnectItem.addActionListener(this);
      popup.add(disconnectItem);
    }
    popup.addSeparator();
    JMenuItem importItem = new JMenuItem("Import Properties...");
    importItem.addActionListener(this);
    importItem.setEnabled(editable);
    popup.add(importItem);

    new JMenuItem("Connectivity").addActionListener(this);

    popup.show(this._frame.getMapPanel().viewport(), point.x, point.y);

    return true;
  }

  /**
   * Opens the editor for the double-clicked element; a diverted outlet opens its parent
   * reservoir's editor. It always returns false.
   */
  public boolean objectDoubleClick(NamedType object, LocalPt point)
  {
    this._selectedObjects.removeAllElements();
    this._selectedObjects.addElement(object);

    if ((object instanceof JunctionElement)) {
      editJunction(object.getName());
    } else if ((object instanceof ReachElement)) {
      editReach(object.getName());
    } else if ((object instanceof ReservoirElement)) {
      editReservoir(object.getName());
    } else if ((object instanceof DiversionElement)) {
      editDiversion(object.getName());
    } else if ((object instanceof DivertedOutletElement)) {
      editReservoir(((DivertedOutletElement)object).getParent().getName());
    }
    return false;
  }

  /**
   * Asks for a new name and description for an element, marks the network modified and repaints.
   * The name field uses a DSS pathname part document, and the dialog receives the network's
   * elements as the existing names.
   */
  public void renameElement(Element element, String title) {
    if ((this.network == null) || (element == null)) {
      return;
    }
    NameDialog dialog = new NameDialog(this._frame, true);
    dialog.setNameFieldDocument(new DssPathnamePartDocument());
    dialog.setName(element.getName());
    dialog.setDescription(element.getDescription());
    dialog.setTitle(title);
    dialog.setExistingNames(this.network.getElementVector());
    dialog.setVisible(true);
    if (dialog.isCanceled()) {
      return;
    }
    element.setName(dialog.getName());
    element.setDescription(dialog.getDescription());
    this.network.setModified(true);

    this._frame.getMapPanel().paintMap();
  }

  /**
   * Splits a reach into two at lastClickPoint and joins the parts at a new junction. The user
   * confirms and then names the junction, whose default comes from getNextDefaultName(2).
   * Cancelling either step, or a failed junction creation, leaves the reach whole.
   */
  public void breakReach(String reachName) {
    if ((this.network == null) || (this.lastClickPoint == null)) {
      return;
    }
    ReachElement reach = this.network.findReach(reachName);
    if (reach == null) {
      return;
    }

    String message = "Break Reach " + reachName + "?";

    // Any answer other than YES (0) stops the break.
    if (JOptionPane.showConfirmDialog(this._frame, message, "Confirm break", 0, 3) != 0)
    {
      return;
    }

    NameDialog dialog = new NameDialog(this._frame, true);
    dialog.setName(this.network.getNextDefaultName(2));
    dialog.setDescription("");
    dialog.setTitle("Name New Junction");

    dialog.setVisible(true);
    if (dialog.isCanceled()) {
      return;
    }
    String name = dialog.getName();
    String description = dialog.getDescription();

    JunctionElement junction = this.network.newJunctionElement(name);
    if (junction == null) {
      this.network.printMessage("Failed to create Junction, cannot break reach");

      return;
    }
    junction.setDescription(description);

    // split the reach at the point where the popup menu was opened
    WorldPt breakPoint = this._frame.getMapPanel().scale().lp2wp(this.lastClickPoint);

    this.network.breakReach(reach, breakPoint, junction);
  }

  /**
   * Deletes a reach by name. With confirm false the answer stays 0 (YES) and the reach is removed
   * without asking.
   */
  public void deleteReach(String reachName, boolean confirm) {
    if (this.network == null) {
      return;
    }
    int answer = 0;
    if (confirm) {
      String message = "Delete Reach " + reachName + "?";
      answer = JOptionPane.showConfirmDialog(this._frame, message, "Confirm Delete", 0, 3);
    }

    if (answer == 0) {
      // The glyph's selection of the element is cleared before the delete, so the map does not
      // keep a removed element selected.
      RssSystemGlyph glyph = (RssSystemGlyph)this._frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");

      if (glyph != null) {
        glyph.clearSelection(reachName);
      }
      this.network.deleteReach(reachName);
      this._frame.getMapPanel().paintMap();
    }
  }

  /**
   * Deletes a junction only when nothing is connected to it; a connected junction gets a message
   * and stays. The confirmation text warns separately when the junction has a common computation
   * point.
   */
  public void deleteJunction(String junctionName, boolean confirm) {
    if (this.network == null) {
      return;
    }
    JunctionElement junction = this.network.findJunction(junctionName);
    if (junction == null) {
      return;
    }
    if (junction.hasConnectedElements()) {
      JOptionPane.showMessageDialog(this._frame, "Cannot delete Junction " + junctionName + " because it is connected to other elements.\nDelete connected elements first.", "", 1);

      return;
    }
    int answer = 0;
    if (confirm) {
      String message;
      if (junction.getComputationPointId() != -9223372036854775808L) {
        message = "Junction " + junctionName + " is associated with a Common Computation Point,\nare you sure you want to delete it?";
      }
      else {
        message = "Delete Junction " + junctionName + "?";
      }

      answer = JOptionPane.showConfirmDialog(this._frame, message, "Confirm Delete", 0, 3);
    }

    if (answer == 0) {
      RssSystemGlyph glyph = (RssSystemGlyph)this._frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");

      if (glyph != null) {
        glyph.clearSelection(junctionName);
      }
      this.network.deleteJunction(junctionName);
      this._frame.getMapPanel().paintMap();
    }
  }

  /**
   * Deletes a reservoir by name after an optional confirmation, which warns when the reservoir is
   * tied to a watershed project (an id other than Long.MIN_VALUE).
   */
  public void deleteReservoir(String reservoirName, boolean confirm) {
    if (this.network == null) {
      return;
    }
    ReservoirElement reservoir = this.network.findReservoir(reservoirName);
    if (reservoir == null) {
      return;
    }
    int answer = 0;
    if (confirm) {
      String message;
      if (reservoir.getReservoirProjectId() != -9223372036854775808L) {
        message = "Reservoir " + reservoirName + " is associated with the Watershed Configuration,\nare you sure you want to delete it?";
      }
      else {
        message = "Delete Reservoir " + reservoirName + "?";
      }

      answer = JOptionPane.showConfirmDialog(this._frame, message, "Confirm Delete", 0, 3);
    }

    if (answer == 0) {
      RssSystemGlyph glyph = (RssSystemGlyph)this._frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");

      if (glyph != null) {
        glyph.clearSelection(reservoirName);
      }
      this.network.deleteReservoir(reservoirName);
      this._frame.getMapPanel().paintMap();
    }
  }

  /**
   * Looks up the outlet by name; an outlet that is not found is only logged.
   */
  @Override
  public void editDivertedOutlet(String outletName)
  {
    if (this.network == null) {
      return;
    }
    DivertedOutletElement outlet = this.network.findDivertedOutlet(outletName);

    if (outlet != null) {
      // diverted outlets are edited through their parent reservoir
      editReservoir(outlet.getParent().getName());
    }
    else {
      System.out.println("editDivertedOutlet:failed to find DivertedOutlet " + outletName + " in network " + this.network.getName());
    }
  }

  /**
   * Detaches a diverted outlet's downstream end from its junction and moves the loose end aside.
   * An outlet linked to a diversion project is refused with a message telling the user to change
   * it in the watershed setup instead.
   */
  public void disconnectDivertedOutlet(String outletName) {
    if (this.network == null) {
      return;
    }
    DivertedOutletElement outlet = this.network.findDivertedOutlet(outletName);
    if (outlet == null) {
      return;
    }
    if (outlet.getDiversionProjectId() != -9223372036854775808L) {
      JOptionPane.showMessageDialog(this._frame, "This diverted outlet is associated with a Watershed Diversion Project.\nPlease edit the diversion in the Watershed Setup Module, then update this Network", "ResSim Message", 1);

      return;
    }

    RssNode downstreamNode = outlet.getDownstreamNode();
    if (downstreamNode != null) {
      outlet.removeNode(downstreamNode);

      // Finds the junction at the node's location within a tolerance of 1.0 and removes the node
      // from it as well, so neither side keeps the link.
      JunctionElement junction = this.network.findJunction(downstreamNode.getLocation(), 1.0D);
      if (junction != null) {
        junction.removeNode(downstreamNode);
      }

      // move the loose end away from the junction
      WorldPt endPoint = new WorldPt(downstreamNode.getLocation());
      // Example: a node at east 500, north 200 leaves the line's last point at east 510, north
      // 210.
      endPoint.n += 10.0D;
      endPoint.e += 10.0D;

      outlet.getLine().getLastPt().init(endPoint);
      this._frame.getMapPanel().paintMap();
    }
  }

  /**
   * Deletes a diverted outlet together with each rule of its parent reservoir that refers to the
   * outlet or to one of its child elements. The rules are gathered while the outlet is still
   * attached, listed in the HTML confirmation, and deleted through deleteRule after the outlet is
   * removed.
   */
  public void deleteDivertedOutlet(String outletName, boolean confirm) {
    if (this.network == null) {
      return;
    }
    DivertedOutletElement outlet = this.network.findDivertedOutlet(outletName);
    if (outlet == null) {
      return;
    }
    int answer = 0;
    List rules = new ArrayList();
    Element parent = outlet.getParent();
    if ((parent instanceof ReservoirElement)) {
      ReservoirElement reservoir = (ReservoirElement)parent;
      rules.addAll(reservoir.findRulesFor(outlet));

      int childCount = outlet.getChildElementCount();
      for (int k = 0; k < childCount; k++) {
        rules.addAll(reservoir.findRulesFor(outlet.getChildElementAt(k)));
      }
    }

    if (confirm) {
      String message;
      if (outlet.getDiversionProjectId() != -9223372036854775808L) {
        message = "<html>Diverted Outlet " + outletName + " is associated with the Watershed Configuration," + "<br>are you sure you want to delete it?";
      }
      else
      {
        message = "<html>Delete Diverted Outlet " + outletName + "?";
      }

      if (rules.size() > 0) {
        StringBuilder builder = new StringBuilder();
        int ruleCount = rules.size();
        if (ruleCount > 0) {
          System.out.println("deleteTreeNode:rules=" + rules);

          // Example: two rules produce "The following rules will also be deleted:" followed by
          // each rule name on its own line.
          builder.append("<br><br>The following rule" + (ruleCount > 1 ? "s" : "") + " will also be deleted:");
          for (int n = 0; n < ruleCount; n++) {
            OpRule rule = (OpRule)rules.get(n);
            builder.append("<br>");
            builder.append(rule.getName());
          }

          builder.append("</html>");
        }

        if (builder.length() > 0) {
          message = message + builder;
        }
      }
      answer = JOptionPane.showConfirmDialog(this._frame, message, "Confirm Delete", 0, 3);
    }

    if (answer == 0) {
      RssSystemGlyph glyph = (RssSystemGlyph)this._frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");

      if (glyph != null) {
        glyph.clearSelection(outlet);
      }
      // The outlet leaves its parent first and cleanVectors runs on the network, before any rule
      // is deleted.
      outlet.getParent().removeChild(outlet);
      this.network.cleanVectors();

      for (int j = 0; j < rules.size(); j++) {
        OpRule rule = (OpRule)rules.get(j);

        rule.getController().getReservoirOp();
        deleteRule(rule);
      }
      this._frame.getMapPanel().paintMap();
    }
  }

  /**
   * Removes a rule from its reservoir operation and from the places that still refer to it. The
   * index is read before deleteOpRule runs. Rules that are not DownstreamOpRule, and
   * DownstreamCntrlOpRule ones, are removed from each operation set and from the controller.
   * Downstream, system hydropower and tandem rules then also have their parent rule removed from
   * the network.
   */
  public void deleteRule(OpRule rule) {
    if (rule == null) {
      return;
    }
    int ruleIndex = rule.getIndex();
    OpController controller = rule.getController();
    ReservoirOp reservoirOp = controller.getReservoirOp();
    reservoirOp.deleteOpRule(rule);

    if ((!(rule instanceof DownstreamOpRule)) || ((rule instanceof DownstreamCntrlOpRule))) {
      Vector operationSets = reservoirOp.getOperationSets();
      // With no operation sets the method returns here and skips the controller and system steps
      // below.
      if (operationSets == null) {
        return;
      }
      for (int j = 0; j < operationSets.size(); j++) {
        ((OpSet)operationSets.elementAt(j)).removeAllRuleRef(controller.getIndex(), ruleIndex);
      }

      controller.deleteRule(ruleIndex);
    }

    // system level rules also keep a parent rule in the network
    if ((rule instanceof DownstreamOpRule)) {
      // For a downstream rule the parent index is the rule's own index, unless it is a
      // DownstreamCntrlOpRule, which stores its parent index separately; the parent is found by
      // control location and that index.
      int parentIndex = rule.getIndex();
      if ((rule instanceof DownstreamCntrlOpRule)) {
        parentIndex = ((DownstreamCntrlOpRule)rule).getParentRuleIndex();
      }
      int locationId = ((DownstreamOpRule)rule).getDownstreamControlLocationID();

      ReservoirElement reservoir = reservoirOp.getReservoirElement();
      RssSystem system = reservoir.getSystem();

      system.deleteDownstreamOpRule(locationId, parentIndex);
    } else if ((rule instanceof SystemHydropowerOpRule)) {
      ReservoirElement reservoir = reservoirOp.getReservoirElement();
      RssSystem system = reservoir.getSystem();
      int parentIndex = ((SystemHydropowerOpRule)rule).getParentRuleIndex();

      system.deleteSystemHydropowerRule(parentIndex);
    } else if ((rule instanceof TandemSysOpRule)) {
      ReservoirElement reservoir = reservoirOp.getReservoirElement();
      RssSystem system = reservoir.getSystem();
      int parentIndex = ((TandemSysOpRule)rule).getParentIndex();

      system.deleteTandemOpParent(parentIndex);
    }
  }
  /**
   * Detaches the diversion's downstream end with an offset of 10 and 10; a diversion linked to a
   * watershed project is refused with a message.
   */
  public void disconnectOutFlow(String diversionName) {
    if (this.network == null) {
      return;
    }
    DiversionElement diversion = this.network.findDiversion(diversionName);
    if (diversion == null) {
      return;
    }
    if (diversion.getDiversionProjectId() != -9223372036854775808L) {
      JOptionPane.showMessageDialog(this._frame, "This diversion is associated with a Watershed Diversion Project.\nPlease edit the diversion in the Watershed Setup Module, then update this Network", "ResSim Message", 1);

      return;
    }

    if (diversion.getDownstreamNode() != null)
      diversion.disconnectDownstream(10.0D, 10.0D);
  }

  /**
   * Deletes a diversion by name after an optional confirmation that warns about watershed links;
   * the selection is cleared first and the map is repainted afterwards.
   */
  public void deleteDiversion(String diversionName, boolean confirm)
  {
    if (this.network == null) {
      return;
    }
    DiversionElement diversion = this.network.findDiversion(diversionName);
    if (diversion == null) {
      return;
    }
    int answer = 0;
    if (confirm) {
      String message;
      if (diversion.getDiversionProjectId() != -9223372036854775808L) {
        message = "Diversion " + diversionName + " is associated with the Watershed Configuration," + "\nare you sure you want to delete it?";
      }
      else
      {
        message = "Delete Diversion " + diversionName + "?";
      }
      answer = JOptionPane.showConfirmDialog(this._frame, message, "Confirm Delete", 0, 3);
    }

    if (answer == 0) {
      RssSystemGlyph glyph = (RssSystemGlyph)this._frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");

      if (glyph != null) {
        glyph.clearSelection(diversionName);
      }
      this.network.deleteDiversion(diversionName);
      this._frame.getMapPanel().paintMap();
    }
  }

  /**
   * Refreshes the maps after the base class has updated the workspace.
   */
  @Override
  public void updateWorkspace()
  {
    super.updateWorkspace();
    updateManagerMaps();
  }

  /**
   * Resets the mode for a newly loaded workspace: it reads the study and makes the fields read
   * only, and with no workspace it stops there. Otherwise it clears the network and alignment and
   * opens the alignment again. Only when that succeeds does it read the study again, run the base
   * reset a second time and reset RssSystemDPData.
   */
  @Override
  public void resetWorkspace() {
    super.resetWorkspace();

    openStudy(false);
    this.networkNameField.setEditable(false);
    this.configurationField.setEditable(false);

    if (ClientApp.Workspace() == null) {
      return;
    }
    this.network = null;
    this._alignment = null;
    if (!openStreamAlignment(false)) {
      return;
    }
    openStudy(false);

    super.resetWorkspace();
    RssSystemDPData.reset();
  }

  /**
   * Refreshes the toolbar and menus for the current network and redraws the map; it does nothing
   * unless this mode is the frame's current mode. With a network loaded it selects the editing
   * check box and calls editConfiguration, so showing a network tries to take its write lock, and
   * editConfiguration clears the box again when the lock fails.
   */
  @Override
  public void updateManagerMaps() {
    if (this._frame.getCurrentMode() != this) {
      return;
    }
    if (this.network != null) {
      // An asterisk after the name marks unsaved changes, for example "Main*".
      if (this.network.isModified()) {
        this.networkNameField.setText(this.network.getName() + "*");
      }
      else {
        this.networkNameField.setText(this.network.getName());
      }

      // A caret at 0 keeps the start of a long name visible in the narrow field.
      this.networkNameField.setCaretPosition(0);

      Condition configuration = this.network.getConfiguration();
      if (configuration != null) {
        this.configurationField.setText(configuration.getName());
      }
      else {
        this.configurationField.setText("none");
      }

      this.configurationField.setCaretPosition(0);

      setNetworkTooltip(this.network.getDescription());

      this._editConfigMenuItem.setSelected(true);
      editConfiguration();

      this.editDiversionsMenuItem.setEnabled(true);
      this.editReachesMenuItem.setEnabled(true);
      this.editReservoirsMenuItem.setEnabled(true);
      this.editJunctionsMenuItem.setEnabled(true);
      this.editSystemsMenuItem.setEnabled(true);

      this.stateVariablesMenuItem.setEnabled(true);
      this.waterAccountSetsMenuItem.setEnabled(true);
      this.importPropertiesMenuItem.setEnabled(true);
      this._editConfigMenuItem.setEnabled(true);
    }
    else {
      // Without a network, each network and edit item is disabled except Import Network, and the
      // Reports menu stays disabled until updateGUIState enables it again.
      this.networkNameField.setText("none");
      setNetworkTooltip((String)null);
      this.configurationField.setText("none");
      this.saveMenuItem.setEnabled(false);
      this.editNetworkMenuItem.setEnabled(false);
      this.saveAsMenuItem.setEnabled(false);
      this.renameMenuItem.setEnabled(false);
      this.updateConfigMenuItem.setEnabled(false);
      this.importNetworkMenuItem.setEnabled(true);
      this.editDiversionsMenuItem.setEnabled(false);
      this.editReachesMenuItem.setEnabled(false);
      this.editReservoirsMenuItem.setEnabled(false);
      this.editJunctionsMenuItem.setEnabled(false);
      this.editSystemsMenuItem.setEnabled(false);

      this.stateVariablesMenuItem.setEnabled(false);
      this.waterAccountSetsMenuItem.setEnabled(false);
      this.importPropertiesMenuItem.setEnabled(false);
      this._editConfigMenuItem.setEnabled(false);
      this.reportsMenu.setEnabled(false);
    }
    addManagerMaps();

    this._frame.getMapPanel().paintMap();
  }

  protected void updateMenus()
  {
    updateAltInputReportMenu();
  }

  /**
   * Rebuilds the alternative input report menu with one item for each stored alternative whose
   * system name equals the current network's name. Each alternative is opened through the
   * workspace so its system can be read. The items use the action command that actionPerformed
   * checks and have the alternative name as text. Without a network the menu ends up empty.
   */
  public void updateAltInputReportMenu()
  {
    ClientWorkspace workspace = ClientApp.Workspace();

    Vector managerIds = workspace.getManagerIDList("rss", 
      RssAlt.class.getName());

    this.alternativeInputMenu.removeAll();
    for (int j = 0; j < managerIds.size(); j++) {
      RssAlt alt = (RssAlt)workspace.openManager("rss", 
        (Identifier)managerIds.get(j));
      if ((alt != null) && 
        (alt != null) && 
        (alt.getSystem() != null) && 
        (this.network != null) && 
        (alt.getSystem().getName().equals(this.network.getName()))) {
        JMenuItem item = new JMenuItem(alt.getName());
        item.setActionCommand("altInputReportAction");
        item.addActionListener(this);
        this.alternativeInputMenu.add(item);
      }
    }
  }

  /**
   * Opens an input report editor for each stored alternative whose name equals the item text; if
   * no alternative matches, nothing opens.
   */
  private void openAltInputReport(String altName) {
    ClientWorkspace workspace = ClientApp.Workspace();

    Vector managerIds = workspace.getManagerIDList("rss", 
      RssAlt.class.getName());

    for (int j = 0; j < managerIds.size(); j++) {
      RssAlt alt = (RssAlt)workspace.openManager("rss", 
        (Identifier)managerIds.get(j));
      if ((alt == null) || (!alt.getName().equals(altName)))
        continue;
      AlternativeInputReportEditor editor = new AlternativeInputReportEditor(getFrame(), alt);

      editor.setLocationRelativeTo(getFrame());
      editor.setVisible(true);
    }
  }

  /**
   * With a null or empty description, the tooltip is the network name, or the default text when no
   * network is open. Otherwise it is HTML with the name in bold above a rule and the converted
   * description, so a network must be open whenever a non-empty description is passed.
   */
  private void setNetworkTooltip(String description)
  {
    if ((description == null) || (description.length() == 0)) {
      if (this.network == null) {
        this.networkNameField.setToolTipText("Active Reservoir Network Name");
      }
      else {
        this.networkNameField.setToolTipText(this.network.getName());
      }
    }
    else {
      // drop the leading "<html>" of the converted description
      String htmlDescription = RMAIO.toHtmlString(description).substring(6);
      String toolTip = "<html><b>" + this.network.getName() + "</b><br><hr>" + htmlDescription;

      this.networkNameField.setToolTipText(toolTip);
    }
  }

  /**
   * Gives the map panel the alignment and then the network, skipping whichever is null, and
   * reapplies the glyph state from the selected toolbar tool.
   */
  public void addManagerMaps() {
    Vector managers = new Vector();
    if (this._alignment != null) {
      managers.addElement(this._alignment);
    }
    if (this.network != null) {
      managers.addElement(this.network);
    }
    this._frame.getMapPanel().resetManagerMaps(managers);

    this._frame.setGlyphStateFromToolbar();
  }

  /**
   * Returns the inherited option panels with this mode's advanced panel appended. For example, two
   * inherited panels give an array of three with the advanced panel at index 2. The panel is
   * created once and reused.
   */
  @Override
  public DefaultJPanel[] getModuleOptionsPanels()
  {
    DefaultJPanel[] inheritedPanels = super.getModuleOptionsPanels();
    int count = inheritedPanels != null ? inheritedPanels.length : 0;
    DefaultJPanel[] panels = new DefaultJPanel[count + 1];

    for (int k = 0; k < count; k++) {
      panels[k] = inheritedPanels[k];
    }
    if (this.advancedOptionsPanel == null) {
      this.advancedOptionsPanel = new ResSimAdvancedOptionsPanel();
    }
    panels[(panels.length - 1)] = this.advancedOptionsPanel;
    return panels;
  }

  /**
   * Passes the editing state to each visible editor and enables or disables the network menu items
   * with it; the Reports menu is enabled whatever the state.
   */
  @Override
  public void updateGUIState(boolean editable)
  {
    if ((this.reservoirFrame != null) && (this.reservoirFrame.isVisible())) {
      this.reservoirFrame.setEditable(editable);
    }
    if ((this.reachDialog != null) && (this.reachDialog.isVisible())) {
      this.reachDialog.setEditable(editable);
    }
    if ((this.diversionDialog != null) && (this.diversionDialog.isVisible())) {
      this.diversionDialog.setEditable(editable);
    }
    if ((this.junctionDialog != null) && (this.junctionDialog.isVisible())) {
      this.junctionDialog.setEditable(editable);
    }
    if ((this.stateVariableDialog != null) && (this.stateVariableDialog.isVisible())) {
      this.stateVariableDialog.setEditable(editable);
    }
    this.saveMenuItem.setEnabled(editable);
    this.editNetworkMenuItem.setEnabled(editable);

    this.saveAsMenuItem.setEnabled(editable);

    this.renameMenuItem.setEnabled(editable);

    this.updateConfigMenuItem.setEnabled(editable);

    this.importNetworkMenuItem.setEnabled(editable);

    this.reportsMenu.setEnabled(true);
  }

  /**
   * Handles a lock message from the file server, but only while this client holds the editing
   * lock. Only an unlock by another user schedules a ConfigUnlockRunnable on the Swing event
   * thread.
   */
  public void notify(String message)
  {
    if (!this._editConfigMenuItem.isSelected()) {
      return;
    }
    System.out.println(message);
    // message format: file|state|userId
    StringTokenizer tokenizer = new StringTokenizer(message, "|");
    // A message with fewer than three parts is ignored; for example "main.rsys|unlocked|42" yields
    // file, state and user id.
    if (tokenizer.countTokens() < 3)
      return;
    String fileName = tokenizer.nextToken();

    String state = tokenizer.nextToken();
    String userId = tokenizer.nextToken();
    String userName = ClientApp.app().getUserFromUserId(userId);
    if ((state.equalsIgnoreCase("unlocked")) && (!userId.equals(ClientApp.app().getUser())))
    {
      SwingUtilities.invokeLater(new ConfigUnlockRunnable(this, fileName, userName, userId));
    }
  }

  /**
   * Releases the network lock before the workspace closes. It returns false, which cancels the
   * close, when unlocking is refused, for example when the save prompt is cancelled. The
   * alignment's setLocked is then called with 1.
   */
  @Override
  public boolean workspaceClosing() {
    super.workspaceClosing();

    if (this._editConfigMenuItem.isSelected()) {
      if (!lockConfiguration(false)) {
        return false;
      }
      this._editConfigMenuItem.setSelected(false);
    }

    if (this._alignment != null) {
      this._alignment.setLocked(1);
    }

    return true;
  }

  /**
   * Closes each visible element editor through its own cancel or close action; the diversion and
   * reach dialogs first run their selection-change handler and then close.
   */
  public void modeClosing()
  {
    if ((this.reservoirFrame != null) && (this.reservoirFrame.isVisible()))
      this.reservoirFrame.cmdCancel_Action();
    if ((this.junctionDialog != null) && (this.junctionDialog.isVisible()))
      this.junctionDialog.handleCancelAction();
    if ((this.diversionDialog != null) && (this.diversionDialog.isVisible())) {
      this.diversionDialog.diversionComboChanged();
      this.diversionDialog.closeDialog();
    }
    if ((this.connectivityDialog != null) && (this.connectivityDialog.isVisible()))
      this.connectivityDialog.dismissDialog();
    if ((this.reachDialog != null) && (this.reachDialog.isVisible())) {
      this.reachDialog.reachChoice_StateChange();
      this.reachDialog.closeDialog();
    }
  }

  /**
   * Decides whether the mode may be shown. Without a workspace it may, and without an alignment it
   * may not. If setLocked(3) on the alignment returns true, or the frame is hidden, the mode may
   * be shown. Otherwise the user is told the alignment is being edited and may ask for lock
   * details; the alignment is then unloaded and false is returned.
   */
  public boolean canOpen()
  {
    ClientWorkspace workspace = ClientApp.Workspace();
    if (workspace == null) {
      return true;
    }
    if (this._alignment == null) {
      System.out.println(toString() + ".canOpen:" + "Stream Alignment to display");

      return false;
    }
    if ((this._alignment.setLocked(3)) || (!this._frame.isVisible())) {
      return true;
    }
    System.out.println(toString() + ".canOpen:" + "Unable to display Stream Alignment");

    System.out.println("Unable to display Stream Alignment. Currently being edited.");
    int choice = JOptionPane.showOptionDialog(this._frame, "Unable to display Stream Alignment.\nCurrently being edited.", "Lock Failed", 0, 2, null, new Object[] { "OK", "More Info" }, "OK");

    // Choice 0 is OK. More Info, or closing the dialog (-1), goes on to show who holds the lock.
    if (choice == 0) {
      return false;
    }
    FileLockInfoJDialog dialog = new FileLockInfoJDialog(this._frame);
    RmiFileManager fileManager = (RmiFileManager)ClientApp.app().getFileManager().getRemote();

    dialog.setFileManager(fileManager);
    dialog.setUserId(ClientApp.app().getUser());

    Vector lockers = null;
    try {
      lockers = fileManager.getLockers(this._alignment.getIdentifier());
    }
    catch (RemoteException ex) {
      System.out.println("Failed to get Lock info for Stream Alignment " + ex);
    }

    dialog.fillForm(this._alignment.getIdentifier(), lockers);

    dialog.pack();
    dialog.setVisible(true);

    workspace.unloadManager("main", this._alignment.getIdentifier());

    return false;
  }

  /**
   * Takes or releases the write lock on the network and updates the editors and menus to match.
   * Returning false tells the caller that the lock state did not change.
   */
  @Override
  public boolean lockConfiguration(boolean lock) {
    RmiFileManager fileManager = (RmiFileManager)ClientApp.app().getFileManager().getRemote();

    if (lock) {
      // Without a remote file manager, the box is cleared and true is returned at once, skipping
      // updateGUIState.
      if (fileManager == null) {
        this._editConfigMenuItem.setSelected(false);
        return true;
      }

      // One-element array used as an out parameter: lockManager stores the file callback in it,
      // and unlockManager needs that callback later.
      RmiFileCallBackImpl[] callBacks = new RmiFileCallBackImpl[1];
      // With no network open, locking succeeds at once and only the GUI state changes.
      if (this.network != null) {
        if (!lockManager(this.network, "Failed to lock Res System", null, this._editConfigMenuItem, callBacks))
        {
          return false;
        }
        this.rmiFileCallBack = callBacks[0];
      }
    }
    else
    {
      if ((this.network != null) && (this.network.isModified())) {
        // In this YES_NO_CANCEL dialog, 0 saves, 2 (Cancel) keeps the lock and returns false, and
        // No or closing the dialog reloads the network from file to discard the changes.
        int choice = JOptionPane.showConfirmDialog(this._frame, "Network has changed. Save Changes?", "Save", 1);

        switch (choice) {
        case 0:
          if ((this.network != null) && (this.network.isModified()))
            saveNetwork();
          break;
        case 2:
          return false;
        default:
          // discard the changes by reloading the network
          try {
            this._frame.setWaitCursor();
            this.network.reLoadFile();
          }
          finally
          {
            this._frame.setDefaultCursor();
          }
        }
      }
      if (!unlockManager(this.network, "failed to unlock Reservoir Network ", this.rmiFileCallBack, this._editConfigMenuItem))
      {
        return false;
      }

      // Selections are cleared once the network is read only, and the map is redrawn.
      RssSystemGlyph glyph = (RssSystemGlyph)this._frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");

      if (glyph != null) {
        glyph.clearSelection();
      }
      this._frame.getMapPanel().paintMap();
    }
    updateGUIState(lock);

    return true;
  }

  /**
   * Dispatches popup menu items: the item text picks the action and the item name carries the
   * element name set by objectPopupMenu. Only JMenuItem sources are handled. A rename whose
   * element is not found ends the call without a repaint; each other path ends with a map repaint.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (!(source instanceof JMenuItem)) {
      return;
    }
    JMenuItem item = (JMenuItem)source;
    String name = item.getName();
    String text = item.getText();

    if ((text.equals("Edit Reservoir Properties")) || (text.equals("View Reservoir Properties")))
      editReservoir(name);
    else if (text.startsWith("Rename Reservoir")) {
      ReservoirElement reservoir = this.network.findReservoir(name);
      if (reservoir == null) {
        return;
      }
      renameElement(reservoir, "Rename Reservoir");
    }
    else if (text.equals("Delete Reservoir")) {
      deleteReservoir(name, true);
    }
    else if ((text.equals("Edit Reach Properties")) || (text.equals("View Reach Properties")))
      editReach(name);
    else if (text.startsWith("Rename Reach")) {
      ReachElement reach = this.network.findReach(name);
      if (reach == null) {
        return;
      }
      renameElement(reach, "Rename Reach");
    }
    else if (text.equals("Break Reach")) {
      breakReach(name);
    }
    else if (text.equals("Delete Reach")) {
      deleteReach(name, true);
    }
    else if ("editJunction".equals(name)) {
      editJunction(null);
    } else if ((text.equals("Edit Junction Properties")) || (text.equals("View Junction Properties")))
      editJunction(name);
    else if (text.startsWith("Rename Junction")) {
      JunctionElement junction = this.network.findJunction(name);
      if (junction == null) {
        return;
      }
      renameElement(junction, "Rename Junction");
    }
    else if (text.equals("Delete Junction")) {
      deleteJunction(name, true);
    }
    else if ("editDiversion".equals(name)) {
      editDiversion(null);
    } else if ((text.equals("Edit Diversion Properties")) || (text.equals("View Diversion Properties")))
      editDiversion(name);
    else if (text.startsWith("Rename Diversion")) {
      DiversionElement diversion = this.network.findDiversion(name);
      if (diversion == null) {
        return;
      }
      renameElement(diversion, "Rename Diversion");
    }
    else if (text.equals("Delete Diversion")) {
      deleteDiversion(name, true);
    }
    else if (text.equals("Disconnect Outflow")) {
      disconnectOutFlow(name);
    }
    else if ((text.equals("Edit Diverted Outlet Properties")) || (text.equals("View Diverted Outlet Properties")))
      editDivertedOutlet(name);
    else if (text.startsWith("Rename Diverted Outlet")) {
      DivertedOutletElement outlet = this.network.findDivertedOutlet(name);
      if (outlet == null)
        return;
      renameElement(outlet, "Rename Diverted Outlet");
    }
    else if (text.equals("Delete Diverted Outlet")) {
      deleteDivertedOutlet(name, true);
    }
    else if (text.equals("Disconnect Diverted Outlet")) {
      disconnectDivertedOutlet(name);
    }
    else if ("Import Properties...".equals(text))
    {
      importProperties();
    }
    else if (item.getActionCommand().equals("altInputReportAction")) {
      openAltInputReport(text);
    }
    this._frame.getMapPanel().paintMap();
    this._frame.repaint();
  }

  /**
   * The reports get this mode as listener, so a double-click in a list comes back through
   * reportDoubleClicked.
   */
  public ElementListReport displayReservoirList()
  {
    return ResSimReportsFactory.displayReservoirList(getNetwork(), this);
  }

  public ElementListReport displayReachList()
  {
    return ResSimReportsFactory.displayReachList(getNetwork(), this);
  }

  public ElementListReport displayJunctionList()
  {
    return ResSimReportsFactory.displayJunctionList(getNetwork(), this);
  }

  public AlternativeEditor displayAlternativeEditor()
  {
    return displayAlternativeEditor(null);
  }

  /**
   * Shows the alternative editor, refilled from the workspace each time, with the given
   * alternative selected, or none when it is null. It needs at least one stored network and
   * otherwise returns null with a warning.
   */
  public AlternativeEditor displayAlternativeEditor(RssAlt alt)
  {
    if (ClientApp.Workspace().getManagerIDList("rss", "hec.rss.model.RssSystem").size() < 1) {
      JOptionPane.showMessageDialog(this._frame, "Please create a Network before creating an Alternative", "No Networks", 2);

      return null;
    }
    try {
      this._frame.setWaitCursor();
      if (this.alternativeEditor == null) {
        this.alternativeEditor = new AlternativeEditor(this._frame, false);
        this.alternativeEditor.setLocationByPlatform(true);
        // On first creation the editor is offset by a quarter of the frame's size; for example, a
        // frame at x 100 that is 800 wide puts it at x 300.
        this.alternativeEditor.setLocation(this._frame.getX() + this._frame.getWidth() / 4, this._frame.getY() + this._frame.getHeight() / 4);
      }

      this.alternativeEditor.fillForm(ClientApp.Workspace());
      if (alt != null) {
        this.alternativeEditor.setSelectedAlternative(alt.getName());
      }
      else {
        this.alternativeEditor.setSelectedAlternative(null);
      }
      this.alternativeEditor.setVisible(true);
      // briefly force the editor on top so it comes to the front
      this.alternativeEditor.setAlwaysOnTop(true);
      this.alternativeEditor.toFront();
      this.alternativeEditor.requestFocus();
      this.alternativeEditor.setAlwaysOnTop(false);
    }
    finally
    {
      this._frame.setDefaultCursor();
    }

    return this.alternativeEditor;
  }

  public ElementListReport displayDiversionList()
  {
    return ResSimReportsFactory.displayDiversionList(getNetwork(), this);
  }

  /**
   * Shows the node table for the current network; without a network the user gets a message
   * instead.
   */
  public void displayNodeTable()
  {
    System.out.println("Opening Node Table");
    if (this.network == null) {
      JOptionPane.showMessageDialog(this._frame, "You must open a Network before opening the Node Table");

      return;
    }
    try {
      this._frame.setWaitCursor();
      if (this.nodeReportDialog == null) {
        this.nodeReportDialog = new NodeReportDlg(this._frame, true);
      }

      this.nodeReportDialog.fillForm(this.network);
      this.nodeReportDialog.setVisible(true);
    }
    finally
    {
      this._frame.setDefaultCursor();
    }
  }

  /**
   * Shows connectivity for each element of the network; it shares one dialog with the
   * selected-elements view.
   */
  public void displayConnectivityTable() {
    System.out.println("Opening Connectivity Table");
    if (this.network == null) {
      JOptionPane.showMessageDialog(this._frame, "You must open a Network before opening the Connectivity Table");

      return;
    }
    try {
      this._frame.setWaitCursor();
      if (this.connectivityDialog == null) {
        this.connectivityDialog = new ConnectivityDlg(this._frame, true);
      }

      this.connectivityDialog.fillForm(this.network);
      this.connectivityDialog.setVisible(true);
    }
    finally
    {
      this._frame.setDefaultCursor();
    }
  }

  /**
   * Shows connectivity only for the elements selected on the map glyph. Without the glyph nothing
   * happens, and the selection is read before the network check.
   */
  public void displaySelectedElementsConnectivityTable() {
    MapGlyph glyph = this._frame.getMapPanel().findGlyphOfClass(getGlyphClassName());

    if (glyph == null) {
      return;
    }
    List selections = Arrays.asList(glyph.getSelections());
    System.out.println("Opening Connectivity Table");
    if (this.network == null) {
      JOptionPane.showMessageDialog(this._frame, "You must open a Network before opening the Connectivity Table");

      return;
    }
    try {
      this._frame.setWaitCursor();
      if (this.connectivityDialog == null) {
        this.connectivityDialog = new ConnectivityDlg(this._frame, true);
      }

      this.connectivityDialog.fillForm(selections);
      this.connectivityDialog.setVisible(true);
    }
    finally
    {
      this._frame.setDefaultCursor();
    }
  }

  /**
   * Report types 0 to 3 open the reservoir, reach, junction and diversion editors; other types are
   * ignored.
   */
  @Override
  public void reportDoubleClicked(int reportType, String elementName)
  {
    switch (reportType) {
    case 0:
      editReservoir(elementName);
      break;
    case 1:
      editReach(elementName);
      break;
    case 2:
      editJunction(elementName);
      break;
    case 3:
      editDiversion(elementName);
    }
  }

  /**
   * Only a locked network is checked; a result of 0 from checkAndSaveManagerChanges makes
   * validation fail.
   */
  public boolean validateManagers()
  {
    if (!isNetworkLocked()) {
      return true;
    }
    if (checkAndSaveManagerChanges("rss", this.network, "hec.rss.model.RssSystem", "Res Network", false) == 0)
    {
      return false;
    }

    return true;
  }

  /**
   * Created on first request and reused afterwards.
   */
  @Override
  public PopupMenuHandler getPopupMenuHandler()
  {
    if (this.popupMenuHandler == null) {
      this.popupMenuHandler = new RSimPopupMenuHandler(this);
    }
    return this.popupMenuHandler;
  }

  @Override
  public boolean isNetworkLocked()
  {
    return this._editConfigMenuItem.isSelected();
  }

  /**
   * Applies the check box state as a lock or an unlock. If lockConfiguration fails, the box is
   * flipped back so it still matches the real lock.
   */
  @Override
  public void editConfiguration()
  {
    boolean selected = this._editConfigMenuItem.isSelected();
    if (!lockConfiguration(selected))
      this._editConfigMenuItem.setSelected(!selected);
  }

  /**
   * Opens the reservoir editor on the reservoir selected on the map, or on the network's first
   * reservoir when the selection is not a reservoir; without a glyph nothing happens.
   */
  @Override
  public void editReservoir()
  {
    MapGlyph glyph = this._frame.getMapPanel().findGlyphOfClass(
      getGlyphClassName());
    if (glyph == null) {
      return;
    }
    NamedType selectedObject = glyph.getSelectedObject();
    if ((selectedObject != null) && ((selectedObject instanceof ReservoirElement)))
    {
      editReservoir(selectedObject.getName());
    } else {
      RssSystem system = getNetwork();
      if (system == null) {
        RMAIO.postError(this._frame, "Please open/create a network first");

        return;
      }

      String[] reservoirNames = system.getReservoirNames();

      if ((reservoirNames == null) || (reservoirNames.length < 1)) {
        RMAIO.postWarning(this._frame, "No Reservoirs in current Network to edit");

        return;
      }

      editReservoir(reservoirNames[0]);
    }
  }

  /**
   * Edits in the current network, and editing is allowed only while the write lock is held.
   */
  @Override
  public void editReservoir(String reservoirName) {
    editReservoir(getNetwork(), reservoirName, hasWriteLock());
  }

  /**
   * Reuses the reservoir frame, first offering to save changes left in it (an answer of 0 saves),
   * then reinitialises it for the system. If initDlg fails, nothing is shown.
   */
  public void editReservoir(RssSystem system, String reservoirName, boolean editable) {
    this._frame.setWaitCursor();
    try {
      if (this.reservoirFrame != null) {
        if ((this.reservoirFrame.isModified()) && 
          (RMAIO.postYesNoWarning(this.reservoirFrame, "Items have changed! Would you like to Save?") == 0))
        {
          this.reservoirFrame.saveForm();
        }

      }
      else {
        this.reservoirFrame = new ReservoirJFrame((JFrame)AppDaddy.getFrame(), false); }

      if (!this.reservoirFrame.initDlg(system)) {
        return;
      }
      this.reservoirFrame.setEditable(editable);
      if (reservoirName != null) {
        this.reservoirFrame.selectReservoir(reservoirName);
      }
      this.reservoirFrame.setVisible(true);
      toFront(this.reservoirFrame);
    } finally { this._frame.setDefaultCursor();
      this._frame.repaint();
    }
  }

  /**
   * Same selection fallback as editReservoir, applied to reaches.
   */
  @Override
  public void editReach() {
    MapGlyph glyph = this._frame.getMapPanel().findGlyphOfClass(
      getGlyphClassName());
    if (glyph == null) {
      return;
    }
    NamedType selectedObject = glyph.getSelectedObject();
    if ((selectedObject != null) && ((selectedObject instanceof ReachElement)))
    {
      editReach(selectedObject.getName());
    } else {
      RssSystem system = getNetwork();
      if (system == null) {
        RMAIO.postError(this._frame, "Please open/create a network first");

        return;
      }

      String[] reachNames = system.getReachNames();

      if ((reachNames == null) || (reachNames.length < 1)) {
        RMAIO.postWarning(this._frame, "No Reaches in current Network to edit");

        return;
      }

      editReach(reachNames[0]);
    }
  }

  @Override
  public void editReach(String reachName) {
    editReach(getNetwork(), reachName, hasWriteLock());
  }

  /**
   * Reuses the reach dialog, gives it the system before initDlg, and selects the named reach when
   * a name is given.
   */
  public void editReach(RssSystem system, String reachName, boolean editable) {
    this._frame.setWaitCursor();
    try {
      if (this.reachDialog == null)
        this.reachDialog = new ReachDlg((JFrame)AppDaddy.getFrame(), false);
      this.reachDialog.setSystem(system);
      if (!this.reachDialog.initDlg()) {
        return;
      }
      this.reachDialog.setEditable(editable);
      if (reachName != null) {
        this.reachDialog.selectReach(reachName);
      }
      this.reachDialog.setVisible(true);
      toFront(this.reachDialog);
    }
    finally {
      this._frame.setDefaultCursor();
    }
  }

  /**
   * Same selection fallback as editReservoir, applied to diversions.
   */
  @Override
  public void editDiversion() {
    MapGlyph glyph = this._frame.getMapPanel().findGlyphOfClass(
      getGlyphClassName());
    if (glyph == null) {
      return;
    }
    NamedType selectedObject = glyph.getSelectedObject();
    if ((selectedObject != null) && ((selectedObject instanceof DiversionElement)))
    {
      editDiversion(selectedObject.getName());
    } else {
      RssSystem system = getNetwork();
      if (system == null) {
        RMAIO.postError(this._frame, "Please open/create a network first");

        return;
      }

      String[] diversionNames = system.getDiversionNames();

      if ((diversionNames == null) || (diversionNames.length < 1)) {
        RMAIO.postWarning(this._frame, "No Diversions in current Network to edit");

        return;
      }

      editDiversion(diversionNames[0]);
    }
  }

  @Override
  public void editDiversion(String diversionName) {
    editDiversion(getNetwork(), diversionName, hasWriteLock());
  }

  public void editDiversion(RssSystem system, String diversionName, boolean editable) {
    this._frame.setWaitCursor();
    try {
      if (this.diversionDialog == null) {
        this.diversionDialog = new DiversionEditorDlg((JFrame)AppDaddy.getFrame(), false); }

      this.diversionDialog.setRssSystem(system);

      if (!this.diversionDialog.initDlg()) {
        return;
      }
      // The diversion is selected even when the name is null, and the dialog is made visible only
      // when it is hidden.
      this.diversionDialog.selectDiversion(diversionName);
      this.diversionDialog.setEditable(editable);
      if (!this.diversionDialog.isVisible()) {
        this.diversionDialog.setVisible(true);
      }
      toFront(this.diversionDialog); } finally { this._frame.setDefaultCursor();
    }
  }

  /**
   * Same selection fallback as editReservoir, applied to junctions.
   */
  @Override
  public void editJunction() {
    MapGlyph glyph = this._frame.getMapPanel().findGlyphOfClass(
      getGlyphClassName());
    if (glyph == null) {
      return;
    }
    NamedType selectedObject = glyph.getSelectedObject();
    if ((selectedObject != null) && ((selectedObject instanceof JunctionElement)))
    {
      editJunction(selectedObject.getName());
    } else {
      RssSystem system = getNetwork();
      if (system == null) {
        RMAIO.postError(this._frame, "Please open/create a network first");

        return;
      }

      String[] junctionNames = system.getJunctionNames();

      if ((junctionNames == null) || (junctionNames.length < 1)) {
        RMAIO.postWarning(this._frame, "No Junctions in current Network to edit");

        return;
      }

      editJunction(junctionNames[0]);
    }
  }

  @Override
  public void editJunction(String junctionName) {
    editJunction(getNetwork(), junctionName, hasWriteLock());
  }

  /**
   * Reuses the junction dialog in the same way as editReach: system first, then initDlg, then the
   * optional selection.
   */
  public void editJunction(RssSystem system, String junctionName, boolean editable) {
    this._frame.setWaitCursor();
    try {
      if (this.junctionDialog == null) {
        this.junctionDialog = new JunctionDialog((JFrame)AppDaddy.getFrame(), false); }

      this.junctionDialog.setRssSystem(system);
      if (!this.junctionDialog.initDlg()) {
        return;
      }
      this.junctionDialog.setEditable(editable);
      if (junctionName != null) {
        this.junctionDialog.selectJunction(junctionName);
      }
      this.junctionDialog.setVisible(true);
      toFront(this.junctionDialog); } finally { this._frame.setDefaultCursor();
    }
  }

  @Override
  public RssSystem getNetwork() {
    return this.network;
  }

  @Override
  public String getGlyphClassName() {
    return "hec.rss.client.RssSystemGlyph";
  }

  /**
   * Only the network glyph can be writable; any other glyph reports no lock.
   */
  public boolean hasWriteLock(MapGlyph glyph)
  {
    if ((glyph instanceof RssSystemGlyph)) {
      return hasWriteLock();
    }

    return false;
  }

  /**
   * Reads the same check box as isNetworkLocked.
   */
  @Override
  public boolean hasWriteLock()
  {
    return this._editConfigMenuItem.isSelected();
  }

  public void editReservoirSysOps() {
    editReservoirSysOps(getNetwork());
  }

  /**
   * Builds a new system dialog titled with the network name on each call and replaces the field; a
   * null system gives a warning.
   */
  public void editReservoirSysOps(RssSystem system) {
    this._frame.setWaitCursor();
    try {
      if (system == null) {
        RMAIO.postWarning(this._frame, "No Network selected");

        return;
      }

      this.reservoirSystemDialog = new ReservoirSystemJDialog(this._frame, "Reservoir System - " + system.getName(), false);

      this.reservoirSystemDialog.setSystem(system);

      if (!this.reservoirSystemDialog.initDlg()) {
        return;
      }
      this.reservoirSystemDialog.setVisible(true); } finally { this._frame.setDefaultCursor();
    }
  }

  /**
   * Reuses the state variable dialog, refills it from the network, and makes it editable only
   * while the lock is held.
   */
  public void editStateVariables() {
    RssSystem system = getNetwork();
    if (system == null) {
      System.out.println("editStateVariables:no network selected");

      RMAIO.postError(this._frame, "Please open/create a network first");

      return;
    }

    if (this.stateVariableDialog == null) {
      this.stateVariableDialog = new StateVariableDialog(this._frame, false); }

    this.stateVariableDialog.fillForm(system);
    this.stateVariableDialog.setEditable(hasWriteLock());
    this.stateVariableDialog.setVisible(true);
    toFront(this.stateVariableDialog);
  }

  /**
   * Opens a new editor on the current network's water account sets each time and marks it
   * unmodified once it is shown.
   */
  public void editWaterAccountSets() {
    this.waterAccountSetEditor = new WaterAccountSetEditor(this._frame, false, this.network);
    this.waterAccountSetEditor.fillForm(this.network.getWaterAccountSetList(), null);

    this.waterAccountSetEditor.setEditable(hasWriteLock());
    this.waterAccountSetEditor.setVisible(true);
    this.waterAccountSetEditor.setModified(false);
    toFront(this.waterAccountSetEditor);
  }

  /**
   * Caches the study open in the workspace, or logs when the study list is missing; the flag is
   * not read.
   */
  protected void openStudy(boolean unused) {
    ClientWorkspace workspace = ClientApp.Workspace();
    if (workspace == null) {
      return;
    }
    StudyDataList dataList = (StudyDataList)workspace.getDataListContainer().getDataList("hec.watershed.model.Study");

    if (dataList != null) {
      this._study = (Study)dataList.getOpenStudy();
    }
    else {
      System.out.println("openStudy: Failed to find StudyDataList");
    }
  }

  /**
   * Makes _alignment the workspace's first stored stream alignment, or creates one when none
   * exists. A null first identifier returns true without opening anything, and a failed open shows
   * a message and returns false.
   */
  protected boolean openStreamAlignment(boolean unused) {
    ClientWorkspace workspace = ClientApp.Workspace();
    if (workspace == null) {
      return false;
    }
    Vector managerIds = workspace.getManagerIDList("hec.model.StreamAlignment");

    if (managerIds.size() > 0) {
      Identifier identifier = (Identifier)managerIds.elementAt(0);
      if (identifier == null) {
        return true;
      }
      this._alignment = (StreamAlignment)workspace.openManager(identifier);
      if (this._alignment != null) {
        return true;
      }
      JOptionPane.showMessageDialog(this._frame, "Failed to Open Stream Alignment");

      return false;
    }

    // no alignment in the workspace yet: create one, reading an existing stream.align file if present
    this._alignment = (StreamAlignment)workspace.newManager("hec.model.StreamAlignment");

    Identifier alignmentIdentifier = this._alignment.getIdentifier();
    alignmentIdentifier.setPath("stream.align");

    RmiFileManager fileManager = (RmiFileManager)ClientApp.app().getFileManager().getRemote();

    // The file is looked for as stream.align in the workspace folder; when it opens, its contents,
    // name and description replace those of the new alignment.
    Identifier fileIdentifier = new Identifier(ClientApp.Workspace().getWorkspacePath() + "/stream.align");
    try
    {
      Identifier openedIdentifier = fileManager.openFile(ClientApp.app().getUser(), fileIdentifier);
      if (openedIdentifier != null) {
        System.out.println("openStreamAlignment:found existing stream.align file.");

        this._alignment.readFile(openedIdentifier);
        alignmentIdentifier.setName(this._alignment.getName());
        alignmentIdentifier.setDescription(this._alignment.getDescription());
      }
    }
    catch (RemoteException ex) {
      System.out.println("openStreamAlignment: Exception opening stream.align file. RemoteException " + ex);
    }

    // The new alignment is saved in every case, including after a remote failure.
    workspace.saveManager(this._alignment);
    return true;
  }

  public void refreshMode() {
    // Clears cached windows so the next request builds new ones; the reservoir, reach, junction,
    // diversion, state variable, alternative, node and connectivity windows are cleared when
    // hidden.
    if ((this.reservoirFrame != null) && (!this.reservoirFrame.isVisible()))
      this.reservoirFrame = null;
    if ((this.reachDialog != null) && (!this.reachDialog.isVisible()))
      this.reachDialog = null;
    if ((this.junctionDialog != null) && (!this.junctionDialog.isVisible()))
      this.junctionDialog = null;
    if ((this.diversionDialog != null) && (!this.diversionDialog.isVisible()))
      this.diversionDialog = null;
    if ((this.stateVariableDialog != null) && (!this.stateVariableDialog.isVisible()))
      this.stateVariableDialog = null;
    if ((this.reservoirSystemDialog != null) && (this.reservoirSystemDialog.isVisible()))
      this.reservoirSystemDialog = null;
    if ((this.alternativeEditor != null) && (!this.alternativeEditor.isVisible()))
      this.alternativeEditor = null;
    if ((this.nodeReportDialog != null) && (!this.nodeReportDialog.isVisible()))
      this.nodeReportDialog = null;
    if ((this.connectivityDialog != null) && (!this.connectivityDialog.isVisible()))
      this.connectivityDialog = null;
  }

  /**
   * Called for networks this mode listens to; events from any other Modifiable are ignored, and
   * the asterisk follows the network's own flag.
   */
  public void modifiedStateChanged(Modifiable modifiable, boolean modified)
  {
    if (modifiable == this.network)
      if (this.network.isModified())
        this.networkNameField.setText(this.network.getName() + "*");
      else
        this.networkNameField.setText(this.network.getName());
  }

  /**
   * Opens the element import dialog for the current network with the map selection as the elements
   * to update, and disposes of it once setVisible returns.
   */
  public void importProperties()
  {
    RssSystemGlyph glyph = (RssSystemGlyph)this._frame.getMapPanel().findGlyphOfClass(RssSystemGlyph.class
      .getName());

    if (glyph == null) {
      return;
    }
    NamedType[] selections = glyph.getSelections();
    ImportNetworkDialog importNetworkDialog = new ImportNetworkDialog(this._frame, true);
    importNetworkDialog.setNetwork(getNetwork());
    importNetworkDialog.setSelectedElements(selections);
    importNetworkDialog.setVisible(true);
    importNetworkDialog.dispose();
  }

  /**
   * Opens the network import dialog and disposes of it once setVisible returns.
   */
  public void importNetwork()
  {
    ImportNetworkDialog2 importNetworkDialog2 = new ImportNetworkDialog2(this._frame, true);
    importNetworkDialog2.setVisible(true);
    importNetworkDialog2.dispose();
  }

  /**
   * Unlocks and unloads the current network, then removes this mode from the frame.
   */
  private void closeNetworkAndMode()
  {
    if (this.network != null) {
      lockConfiguration(false);
      RSS.Workspace().unloadManager("rss", this.network.getIdentifier()); }
    this._frame.removeMode(this);
  }

  /**
   * Shared by every editor opener to raise its window.
   */
  protected void toFront(Window window) {
    WindowUtilities.toFront(window);
  }

  /**
   * Writes a report of the network to a file chosen in the remote file dialog, defaulting to the
   * network name plus ".rpt", for example "Main.rpt". When the identifier has no file yet, an
   * existing file is opened or a new one is created, and a failed write posts an error.
   */
  public void saveNetworkReport()
  {
    RssSystem system = getNetwork();
    if (system == null) {
      return;
    }
    RmiFileDialog dialog = new RmiFileDialog(this._frame, true);
    dialog.setSaveTitle();
    dialog.setTitle("Save Network Report");
    dialog.setDefaultFilename(system.getName() + ".rpt");
    dialog.setVisible(true);
    if (dialog.isCanceled()) {
      return;
    }
    Identifier identifier = dialog.getIdentifier();
    if (identifier == null) {
      return;
    }
    if (identifier.getFile() == null) {
      Identifier fileIdentifier = ClientApp.app().openFile(identifier, false);

      if (fileIdentifier == null) {
        fileIdentifier = ClientApp.app().createFile(identifier);
      }
      identifier = fileIdentifier;
    }

    NetworkReportWriter reportWriter = new NetworkReportWriter(system, identifier);

    if (!reportWriter.writeReport())
      ClientApp.app().postError("Error saving network report", "Error");
  }

  /**
   * Shows the alternative import dialog; only the menu item added under the
   * ResSim.AllowAlternativeImport property calls this.
   */
  public void importAlternative()
  {
    new ImportAlternativeDialog(ClientApp.frame(), true).setVisible(true);
  }
}
