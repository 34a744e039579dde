/*
 * Runs the System Configuration mode of the client. It builds the mode's menu, a control panel
 * with a reservoir-system combo box and an input time-series combo box, and a map toolbar. It then
 * turns menu, button, popup and double-click events into actions on the loaded managers. The open
 * RssSystem, TSDataSet and StreamAlignment are kept in fields, loaded and unloaded through the
 * workspace, and handed to the map panel by updateManagerMaps. updateConfigPanel and
 * updateInputTSChoice rebuild the combo boxes and the identifier vectors together, with the item
 * listener detached while they refill. Edit mode follows the Edit Configuration check item:
 * lockConfiguration locks the system and then its time series through lockManager, keeps the
 * returned callbacks for unlocking, and calls setModeEditable; notify and UnlockNoticeTask leave
 * edit mode when another user unlocks.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.FileLockInfoJDialog;
import hec.client.HecClientFrame;
import hec.client.ManagerChooser;
import hec.client.ManagerRenameDialog;
import hec.csinterface.CallBackInterface;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.lang.HecSecurityManager;
import hec.lang.NamedType;
import hec.map.ButtonGifStrings;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;
import hec.map.WorldPt;
import hec.model.Manager;
import hec.model.StreamAlignment;
import hec.model.TSDataSet;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.server.DiversionEditorDlg;
import hec.rss.server.JunctionDialog;
import hec.rss.server.ReachDlg;
import hec.server.NameDescriptionDialog;
import hec.server.RmiFileCallBackImpl;
import hec.server.TSDataSetDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rma.swing.RmaJComboBox;

/**
 * This class implements the System Configuration Mode control panel.
 *
 */

@SuppressWarnings("serial")
public class RssSystemMode extends ClientMode implements ActionListener, 
	ItemListener, 
  	CallBackInterface

{

    /**
     * Editor windows for the element types and the system-wide dialogs. Most are created on first
     * use by their edit method and then reused, so repeated opens share one instance;
     * reservoirSystemDialog is instead replaced on every open. setModeEditable updates only the
     * ones currently visible, and each edit method reapplies the edit flag whenever it shows its
     * window.
     */
    ReservoirJFrame reservoirFrame = null;
    ReachDlg reachDialog = null;
    DiversionEditorDlg diversionDialog = null;
    ReservoirSystemJDialog reservoirSystemDialog = null;
    TSDataSetDialog tsDataSetDialog = null;
    JunctionDialog junctionDialog = null;
    RssSystemDrawPropDlg drawPropDialog = null;
    
    /**
     * Field initializers such as systemChoice and tsChoice run right after super(frame) and before
     * the three builder calls, so createModePanel can attach listeners to the combo boxes. The
     * menu is built first because it creates editConfigItem and the menu item fields that later
     * code reads and toggles.
     */
    public RssSystemMode(HecClientFrame frame)
    {
	super(frame);
	createModeMenu();
	createModePanel();
	createModeToolbar();
    }

    /**
     * Managers this mode currently has loaded. Any of them may be null; updateManagerMaps passes
     * only the non-null ones to the map panel, and many element actions return early when
     * rssSystem is null.
     */
    StreamAlignment streamAlignment = null;
    RssSystem rssSystem = null;
    TSDataSet tsDataSet = null;
    
    /**
     * systemIdentifiers holds the RssSystem identifiers returned by updateConfigPanel;
     * itemStateChanged reads it at the combo's selected index, so it must list entries in the same
     * order as systemChoice. tsIdentifiers holds only the TSDataSet identifiers whose names the
     * current system lists, and findTsIdentifier searches it by name.
     */
    Vector systemIdentifiers = new Vector();
    Vector tsIdentifiers = new Vector();
    
    /**
     * systemChoice picks the reservoir system and tsChoice picks one of that system's input
     * time-series sets. This object listens to both, and the refill methods detach it while they
     * rebuild the items.
     */
    RmaJComboBox systemChoice = new RmaJComboBox();
    JButton editInputTimeButton;
    RmaJComboBox tsChoice = new RmaJComboBox();
    
    /**
     * Creates the menu for System Configuration Mode
     */
    protected void createModeMenu()
    {
	//=== System Config mode

	//Res Sys Menu
	setMenuName("System Configuration");
	// Each item gets a component name, and actionPerformed compares against that name to choose
	// the handler, so a name changed here must also change there. Items that setModeEditable
	// toggles are stored in fields; the Open items and the operations item stay local and are
	// never disabled by it.
	JMenu menu = new JMenu("System");
	menu.setMnemonic('S');

        //Reservoir System Menu
	JMenu irMenu = new JMenu("Reservoir System");
	irMenu.setMnemonic('R');

	newSystemItem = new JMenuItem("New", KeyEvent.VK_N);
	newSystemItem.setName("irNew");
	newSystemItem.addActionListener(this);
	irMenu.add(newSystemItem);
	JMenuItem IRsysopenItem = new JMenuItem("Open", KeyEvent.VK_O);
	IRsysopenItem.setName("irOpen");
	IRsysopenItem.addActionListener(this);
	irMenu.add(IRsysopenItem);
	saveSystemItem = new JMenuItem("Save", KeyEvent.VK_S);
	saveSystemItem.setName("irSave");
	saveSystemItem.addActionListener(this);
	irMenu.add(saveSystemItem);
	saveSystemAsItem = new JMenuItem("Save As", KeyEvent.VK_A);
	saveSystemAsItem.setName("irSaveAs");
	saveSystemAsItem.addActionListener(this);
	irMenu.add(saveSystemAsItem);
	deleteSystemItem = new JMenuItem("Delete", KeyEvent.VK_D);
	deleteSystemItem.setName("irDelete");
	deleteSystemItem.addActionListener(this);
	irMenu.add(deleteSystemItem);
	renameSystemItem = new JMenuItem("Rename", KeyEvent.VK_R);
	renameSystemItem.setName("irRename");
	// Rename starts disabled and becomes enabled only together with the other editing items when
	// setModeEditable(true) runs.
	renameSystemItem.setEnabled(false);
	renameSystemItem.addActionListener(this);
	irMenu.add(renameSystemItem);
	menu.add(irMenu);

	//Input Time Series Menu
	JMenu tsMenu = new JMenu("Input Time Series");
	tsMenu.setMnemonic('I');
	newTsItem = new JMenuItem("New", KeyEvent.VK_N);
	newTsItem.setName("tsNew");
	newTsItem.addActionListener(this);
	tsMenu.add(newTsItem);
	JMenuItem openTsItem = new JMenuItem("Open", KeyEvent.VK_O);
	openTsItem.setName("tsOpen");
	openTsItem.addActionListener(this);
	tsMenu.add(openTsItem);
	saveTsItem = new JMenuItem("Save", KeyEvent.VK_S);
	saveTsItem.setName("tsSave");
	saveTsItem.addActionListener(this);
	tsMenu.add(saveTsItem);
	saveTsAsItem = new JMenuItem("Save As", KeyEvent.VK_A);
	saveTsAsItem.setName("tsSaveAs");
	saveTsAsItem.addActionListener(this);
	tsMenu.add(saveTsAsItem);
	deleteTsItem = new JMenuItem("Delete", KeyEvent.VK_D);
	deleteTsItem.setName("tsDelete");
	deleteTsItem.addActionListener(this);
	tsMenu.add(deleteTsItem);
	renameTsItem = new JMenuItem("Rename", KeyEvent.VK_R); 
	renameTsItem.setName("tsRename");
	renameTsItem.setEnabled(false);
	renameTsItem.addActionListener(this);
	tsMenu.add(renameTsItem);
	menu.add(tsMenu);
	
	menu.addSeparator();
	// Opens the system operations dialog; setModeEditable does not touch this item, so it is
	// available in both view and edit mode.
	JMenuItem resSysOps = new JMenuItem("Reservoir System Operations", KeyEvent.VK_O);
	resSysOps.setName("resSysOps");
	resSysOps.addActionListener(this);
	menu.add(resSysOps);
	
	menu.addSeparator();
	saveAllItem = new JMenuItem("Save All", KeyEvent.VK_L);
	saveAllItem.setName("saveAll");
	saveAllItem.addActionListener(this);
	menu.add(saveAllItem);
	
	// The check item is always created because many methods call editConfigItem.isSelected(). It
	// is added to the menu and given this listener only when the permission check for configuring
	// the system returns 4; otherwise the user has no menu entry to turn edit mode on.
	editConfigItem = new JCheckBoxMenuItem("Edit Configuration");
	
	if (HecSecurityManager.getSecurityManager().checkPermission("Res.SystemConfigurationModule", "configure") == 4) {
	    editConfigItem.setMnemonic(KeyEvent.VK_E);
	    editConfigItem.setName("editConfiguration");
	    editConfigItem.addActionListener(this);
	    menu.add(editConfigItem);
	}		
	setMenu(menu);
    }
    
    /**
     * Creates Mode Control Panel
     */
    protected void createModePanel()
    {
	// The label's icon shows the lock state. It starts with the unlock icon; lockConfiguration
	// switches it to the lock icon once all needed locks succeed and back again on unlock, and
	// UnlockNoticeTask also resets it.
	lockStatusLabel = new JLabel("System Configuraton");
	lockStatusLabel.setToolTipText("System Configuration Locked Status");
	
	lockStatusLabel.setIcon(_unlockIcon);
	lockStatusLabel.setOpaque(true);
	lockStatusLabel.setBackground(new Color(0,128,128));
	lockStatusLabel.setForeground(Color.white);
	lockStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
	// Rows are stacked with gridx 0 and gridy RELATIVE. Components with gridwidth 2 span both
	// columns, so the label and separators cover the width used by a combo box plus the Edit
	// button.
	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = GridBagConstraints.NORTH;
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
	gridBagConstraints.weighty = 0.0d;
	gridBagConstraints.insets = new Insets( 5,0,0,0);  //top padding
	gridBagConstraints.weighty = 0.0;      	
	gridBagConstraints.weightx = 1.0;      	
	gridBagConstraints.gridheight = 1;
	gridBagConstraints.gridwidth = 2;
	addControlPanelComponent(lockStatusLabel, gridBagConstraints);


	JSeparator separator;
	separator = new JSeparator();
	GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
	gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints1.anchor = GridBagConstraints.NORTH;
	gridBagConstraints1.gridx = 0;
	gridBagConstraints1.gridy = GridBagConstraints.RELATIVE;
	gridBagConstraints1.weighty = 0.0d;
	gridBagConstraints1.insets = new Insets( 5,0,0,0 );
	gridBagConstraints1.weighty = 0.0d;
	gridBagConstraints1.gridheight = 1;
	gridBagConstraints1.gridwidth = 2;
	addControlPanelComponent(separator, gridBagConstraints1);
	
	GridBagConstraints labelGBC;
	GridBagConstraints choiceGBC;
	
	JLabel systemChoiceLabel = new JLabel("Reservoir System");
	systemChoiceLabel.setDisplayedMnemonic('R');
	systemChoiceLabel.setLabelFor(systemChoice);
	
	labelGBC = new GridBagConstraints();
	labelGBC.fill = GridBagConstraints.HORIZONTAL;
	labelGBC.anchor = GridBagConstraints.NORTHWEST;
	labelGBC.gridx = 0;
	labelGBC.gridy = GridBagConstraints.RELATIVE;
	labelGBC.insets = new Insets( 2,0,0,0 );
	labelGBC.weighty = 0.0;      	
	labelGBC.weightx = 1.0;      	
	labelGBC.gridwidth = 2;
	labelGBC.gridheight = 1;
	addControlPanelComponent(systemChoiceLabel, labelGBC);
	
	// Combo events go to itemStateChanged, which tells the two combos apart by reference, not by
	// this name.
	systemChoice.setName("impactRegionChoice");
	systemChoice.addItemListener(this);
	choiceGBC = new GridBagConstraints();
	choiceGBC.fill = GridBagConstraints.HORIZONTAL;
	choiceGBC.anchor = GridBagConstraints.CENTER;
	choiceGBC.gridx = 0;
	choiceGBC.gridy = GridBagConstraints.RELATIVE;
	choiceGBC.insets = new Insets( 2,0,0,0 );
	choiceGBC.weighty = 0.0d;      	
	choiceGBC.weightx = 1.0d;      	
	// gridwidth 1 keeps the combo in column 0, leaving column 1 free for a button.
	choiceGBC.gridwidth = 1;
	choiceGBC.gridheight = 1;
	addControlPanelComponent(systemChoice, choiceGBC);

	JLabel Operations = new JLabel("Operations");
	GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
	gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints2.gridx = 0;
	gridBagConstraints2.gridy = GridBagConstraints.RELATIVE;
	gridBagConstraints2.insets = new Insets( 2,0,0,0 );
	gridBagConstraints2.weighty = 0.0d;      	
	gridBagConstraints2.weightx = 1.0d;      	
	gridBagConstraints2.gridwidth = 2;
	gridBagConstraints2.gridheight = 1;
	
	JLabel tsLabel = new JLabel("Input Time Series");
	tsLabel.setDisplayedMnemonic('I');
	tsLabel.setLabelFor(tsChoice);
	labelGBC = new GridBagConstraints();
	labelGBC.fill = GridBagConstraints.HORIZONTAL;
	labelGBC.anchor = GridBagConstraints.NORTHWEST;
	labelGBC.gridx = 0;
	labelGBC.gridy = GridBagConstraints.RELATIVE;
	labelGBC.insets = new Insets( 2,0,0,0 );
	labelGBC.weighty = 0.0;      	
	labelGBC.weightx = 1.0;      	
	labelGBC.gridwidth = 2;
	labelGBC.gridheight = 1;
	
	addControlPanelComponent(tsLabel, labelGBC);
	
	tsChoice.setName("timeSeriesChoice");
	tsChoice.addItemListener(this);
	choiceGBC = new GridBagConstraints();
	choiceGBC.fill = GridBagConstraints.HORIZONTAL;
	choiceGBC.anchor = GridBagConstraints.CENTER;
	choiceGBC.gridx = 0;
	choiceGBC.gridy = GridBagConstraints.RELATIVE;
	choiceGBC.weighty = 0.0d;      	
	choiceGBC.insets = new Insets( 2,0,0,0 );
	choiceGBC.weighty = 0.0d;      	
	choiceGBC.weightx = 1.0d;      	
	choiceGBC.gridwidth = 1;
	choiceGBC.gridheight = 1;
	addControlPanelComponent(tsChoice, choiceGBC);
	
	// The name InputTimeEdit routes clicks to editTimeSeries. The button's enabled state is later
	// set by setModeEditable, through resetWorkspace and lockConfiguration.
	editInputTimeButton = new JButton("Edit");
	editInputTimeButton.setMnemonic('E');
	editInputTimeButton.addActionListener(this);
	editInputTimeButton.setName("InputTimeEdit");
	
	GridBagConstraints ViewTimeBtnGBC = new GridBagConstraints();
	ViewTimeBtnGBC.fill = GridBagConstraints.HORIZONTAL;
	ViewTimeBtnGBC.anchor = GridBagConstraints.CENTER;
	// Column 1 with weightx 0 keeps the button at its preferred width while the combo in column 0
	// takes the extra space; the left inset of 5 separates the two.
	ViewTimeBtnGBC.gridx = 1;
	ViewTimeBtnGBC.gridy = GridBagConstraints.RELATIVE;
	ViewTimeBtnGBC.weighty = 0.0d; 
	ViewTimeBtnGBC.insets = new Insets( 2,5,0,0 );
	ViewTimeBtnGBC.weighty = 0.0d;      	
	ViewTimeBtnGBC.weightx = 0.0d;      	
	ViewTimeBtnGBC.gridheight = 1;
	addControlPanelComponent(editInputTimeButton, ViewTimeBtnGBC);
	
	JSeparator separator1 = new JSeparator();
	GridBagConstraints gridBagConstraints81 = new GridBagConstraints();
	gridBagConstraints81.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints81.anchor = GridBagConstraints.NORTH;
	gridBagConstraints81.gridx = 0;
	gridBagConstraints81.gridy = GridBagConstraints.RELATIVE;
	gridBagConstraints81.weighty = 0.0d;
	gridBagConstraints81.insets = new Insets( 5,0,0,0 );
	gridBagConstraints81.weighty = 0.0d;
	gridBagConstraints81.gridheight = 1;
	gridBagConstraints81.gridwidth = 2;
	addControlPanelComponent(separator1, gridBagConstraints81);

	JButton drawingPropertiesBtn = new JButton("Drawing Properties");
	drawingPropertiesBtn.setMnemonic('D');
	drawingPropertiesBtn.setName("DrawingProperties");
	drawingPropertiesBtn.addActionListener(this);
	
	// weighty 1 gives this last button all the spare vertical space, and gridheight 0 (REMAINDER)
	// closes its column. With anchor NORTH the button sits at the top of that space, which keeps
	// every row above it packed at the top of the panel.
	GridBagConstraints gbc5 = new GridBagConstraints();
	gbc5.fill = GridBagConstraints.HORIZONTAL;
	gbc5.anchor = GridBagConstraints.NORTH;
	gbc5.gridx = 0;            // Column 
	gbc5.gridy = GridBagConstraints.RELATIVE;
	gbc5.weightx = 1;       	
	gbc5.weighty = 1;       	
	gbc5.gridheight = 0;
	gbc5.insets = new Insets( 5,0,0,0);  //top padding
	addControlPanelComponent(drawingPropertiesBtn, gbc5);
    }
    
    /**
     * Creates Mode tool bar
     */
    protected void createModeToolbar()
    {
	// The tool panel is bound to the frame's map panel. Each toggle button is described by a
	// ButtonGifStrings holding image paths for its up, down, hover and on states, plus the mouse
	// adapter for that tool given as a fully qualified class name in text. One GridBagConstraints
	// is shared and changed between buttons, so each change holds for every button added after it
	// until it is reset.
	MapToolPanel mapToolPanel = new MapToolPanel(_frame.getMapPanel());
    	
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0;      
	gbc.gridy = GridBagConstraints.RELATIVE;
	gbc.weightx = 0;      
	gbc.weighty = 0;      
	gbc.anchor = GridBagConstraints.NORTH;      
	gbc.fill = GridBagConstraints.NONE;      
		  
	JToggleButton btn = new JToggleButton();
	ButtonGifStrings pointerBGS = new ButtonGifStrings();
	// The pointer tool uses one image for all four states.
	pointerBGS.up = "Images/Point.gif";
	pointerBGS.down = "Images/Point.gif";
	pointerBGS.over = "Images/Point.gif";
	pointerBGS.on = "Images/Point.gif";
	pointerBGS.borderPainted = true;
	pointerBGS.adapter = "hec.map.PointerMouseAdapter";
	mapToolPanel.addToolButton(btn, pointerBGS, gbc);
		
	btn = new JToggleButton();
	ButtonGifStrings zoomBGS = new ButtonGifStrings();
	zoomBGS.up = "Images/ZoomUp.gif";
	zoomBGS.down = "Images/ZoomDown.gif";
	zoomBGS.over = "Images/ZoomUp.gif";
	zoomBGS.on = "Images/ZoomDown.gif";
	zoomBGS.borderPainted = true;
	zoomBGS.adapter = "hec.map.MouseZoomAdapter";
	// The zoom tool shows a crosshair cursor while it is active.
	zoomBGS.cursorType = Cursor.CROSSHAIR_CURSOR;	
	mapToolPanel.addToolButton(btn, zoomBGS, gbc); 
		
	JToggleButton panBtn = new JToggleButton();
	// The pan tool takes its images and adapter from MousePanAdapter's default set.
	mapToolPanel.addToolButton(panBtn, MousePanAdapter.buildDefaultButtonGifStrings(), gbc); 
	
	btn = new JToggleButton();
	ButtonGifStrings resBGS = new ButtonGifStrings();
	resBGS.up = "Images/Icons/rss/reservoir.gif";
	resBGS.down = "Images/Icons/rss/reservoirSel.gif";
	resBGS.over = "Images/Icons/rss/reservoir.gif";
	resBGS.on = "Images/Icons/rss/reservoirSel.gif";
	resBGS.borderPainted = true;
	resBGS.adapter = "hec.rss.client.RssResMouseAdapter";
	// A 10-pixel top inset on the reservoir button sets the element tools apart from the
	// navigation tools. The reach button resets it, so the gap appears only here.
	gbc.insets = new Insets( 10,0,0,0);  //top padding
	mapToolPanel.addToolButton(btn, resBGS, gbc);
	
	btn = new JToggleButton();
	ButtonGifStrings reachBGS = new ButtonGifStrings();
	reachBGS.up = "Images/Icons/rss/reach.gif";
	reachBGS.down = "Images/Icons/rss/reachSel.gif";
	reachBGS.over = "Images/Icons/rss/reach.gif";
	reachBGS.on = "Images/Icons/rss/reachSel.gif";
	reachBGS.borderPainted = true;
	reachBGS.adapter = "hec.rss.client.RssRchMouseAdapter";
	gbc.insets = new Insets( 0,0,0,0);  //reset insets
	mapToolPanel.addToolButton(btn, reachBGS, gbc);
	
	btn = new JToggleButton();
	ButtonGifStrings junctionBGS = new ButtonGifStrings();
	junctionBGS.up = "Images/Icons/rss/junction.gif";
	junctionBGS.down = "Images/Icons/rss/junctionSel.gif";
	junctionBGS.over = "Images/Icons/rss/junction.gif";
	junctionBGS.on = "Images/Icons/rss/junctionSel.gif";
	junctionBGS.borderPainted = true;
	junctionBGS.adapter = "hec.rss.client.RssJuncMouseAdapter";
	mapToolPanel.addToolButton(btn, junctionBGS, gbc);
	
	btn = new JToggleButton();
	ButtonGifStrings diverBGS = new ButtonGifStrings();
	diverBGS.up = "Images/Icons/rss/diversion.gif";
	diverBGS.down = "Images/Icons/rss/diversion.gif";
	diverBGS.over = "Images/Icons/rss/diversion.gif";
	diverBGS.on = "Images/Icons/rss/diversion.gif";
	diverBGS.borderPainted = true;
	diverBGS.adapter = "hec.rss.client.RssDiversionMouseAdapter";
	// weighty 1 on the last button makes it take the leftover height, which keeps the buttons
	// grouped at the top.
	gbc.weighty = 1;
	mapToolPanel.addToolButton(btn, diverBGS, gbc);

	setMapTools(mapToolPanel);
	// Index 0 is the first button added, the pointer tool, so the mode starts in pointer mode.
	mapToolPanel.selectButton(0);
    }

//--------------------------
// Listeners
//-------------------------- 

    @Override
    public void actionPerformed(ActionEvent evt)
    {
	// Buttons and menu items are routed by their component name. Menu items with fixed names are
	// tested first. Popup items built by objectPopupMenu carry the element's name instead, so once
	// no fixed name matches they are told apart by their text, and the name is passed on as the
	// element to act on.
	Object source = evt.getSource();
	if (source instanceof JButton)
	{
	    JButton sourceBtn = (JButton)source;
	    if (sourceBtn.getName().compareTo("ImpactRegionEdit") == 0)
		editReservoirFromButton(evt);
	    else if (sourceBtn.getName().compareTo("ImpactRegionSave") == 0)
		saveSystem(evt);
	    else if (sourceBtn.getName().compareTo("InputTimeEdit") == 0)
		editTimeSeries(evt);
	    else if (sourceBtn.getName().compareTo("InputTimeSave") == 0)
		saveTimeSeries(evt);
	    else if (sourceBtn.getName().compareTo("ViewOutput") == 0)
		viewOutput(evt);
	    else if (sourceBtn.getName().compareTo("DrawingProperties") == 0)
		buttonDrawingProperties_Action();
	}
	else if (source instanceof JMenuItem)
	{
	    JMenuItem sourceMI = (JMenuItem)source;
	    String name = sourceMI.getName();
	    String text = sourceMI.getText();
	    if (name.compareTo("resSysOps") == 0)
		openReservoirSystemOps(evt);
	    else if (name.compareTo("irNew") == 0)
		newSystem(evt);
	    else if (name.compareTo("irOpen") == 0)
		openSystem(evt);
	    else if (name.compareTo("irSave") == 0)
		saveSystem(evt);
	    else if (name.compareTo("irSaveAs") == 0)
		saveSystemAs(evt);
	    else if (name.compareTo("irDelete") == 0)
		deleteSystem(evt);
	    else if (name.compareTo("irRename") == 0)
		renameSystem(evt);
            else if (name.compareTo("tsNew") == 0)
                newTimeSeries(evt);
	    else if (name.compareTo("tsOpen") == 0)
		openTimeSeries(evt);
	    else if (name.compareTo("tsSave") == 0)
		saveTimeSeries(evt);
	    else if (name.compareTo("tsSaveAs") == 0)
		saveTimeSeriesAs(evt);
	    else if (name.compareTo("tsDelete") == 0)
		deleteTimeSeries(evt); 
	    else if (name.compareTo("tsRename") == 0)
		renameTimeSeries(evt);
	    else if (name.compareTo("saveAll") == 0)
		saveAllManagers2(evt);
	    else if (name.equals("editConfiguration")) {
		// The check item has already toggled when this action fires, so editConfiguration reads
		// the newly requested state.
		editConfiguration();
	    }
	    else if (text.equals("Edit Reservoir Properties") || 
		     text.equals("View Reservoir Properties")) {
	    	// The popup labels the item Edit or View depending on edit mode. Both open the same
	    	// editor, which takes its editable flag from editConfigItem.
	    	editReservoir(name);		
	    }
	    else if (text.equals("Rename Reservoir")) {
		// A name that no longer matches a reservoir returns here, before the repaint at the end.
		ReservoirElement re = rssSystem.findReservoir(name);
		if (re == null)
		    return;
		renameElement(re, "Rename Reservoir");		
	    }
	    else if (text.equals("Delete Reservoir")) {
		deleteReservoir(name);
	    }
	    else if (text.equals("Edit Reach Properties") || 
		     text.equals("View Reach Properties")) {
	    	editReach(name);
	    }
	    else if (text.equals("Rename Reach")) {
		ReachElement re = rssSystem.findReach(name);
		if (re == null)
		    return;
		renameElement(re, "Rename Reach");		
	    }
	    else if (text.equals("Break Reach")) {
	       // Only reach popups record lastRightClickPt, which breakReach needs.
	       breakReach(name);
	    }
	    else if (text.equals("Delete Reach")) {
		 deleteReach(name);
	    }
	    else if (name.compareTo("editJunction") == 0)
	    {
		// The fixed name editJunction opens the junction dialog without preselecting an element.
		editJunction(null);
	    }
	    else if (text.equals("Edit Junction Properties") ||
		     text.equals("View Junction Properties")) {
		editJunction(name);
	    }
	    else if (text.equals("Rename Junction")) {
		JunctionElement je = rssSystem.findJunction(name);
		if (je == null)
		    return;
		renameElement(je, "Rename Junction");		
	    }
	    else if (text.equals("Delete Junction")) {
		deleteJunction(name);
	    }
	    else if (text.equals("Plot Flow")) {
		plotNode(name, "Flow");
	    }
	    else if (name.compareTo("editDiversion") == 0)
	    {
		editDiversion(null);
	    }
	    else if (text.equals("Edit Diversion Properties") ||
		     text.equals("View Diversion Properties")) {
		editDiversion(name);
	    }
	    else if (text.equals("Rename Diversion")) {
		DiversionElement je = rssSystem.findDiversion(name);
		if (je == null)
		    return;
		renameElement(je, "Rename Diversion");		
	    }
	    else if (text.equals("Delete Diversion")) {
		deleteDiversion(name);
	    }
	    else if (text.equals("Disconnect Outflow")) {
		disconnectOutFlow(name);
	    }
	    
	    // Every menu item that reaches this point ends with a map repaint and a frame repaint, so
	    // renames and deletions show at once. The early returns above skip it, and button actions
	    // never get here.
	    _frame.getMapPanel().paintMap();
	    _frame.repaint();
	}
    }
    
    /**
     * JComboBox reports a change as a DESELECTED event for the old item followed by a SELECTED
     * event for the new one. The DESELECTED step on systemChoice leaves edit mode while the old
     * system is still loaded: doClick fires actionPerformed, so lockConfiguration(false) offers to
     * save and releases the old system's locks before the new system is opened.
     */
    @Override
    public void itemStateChanged(ItemEvent evt){

	// leave edit mode when the selected system is deselected
	if (evt.getStateChange() == ItemEvent.DESELECTED && evt.getSource() == systemChoice)
        {
        	if (editConfigItem.isSelected())
        	{
        		editConfigItem.doClick();
        	}
        	return;
	}
	
	//ignore deselect events
	if (evt.getStateChange() == ItemEvent.DESELECTED) return;
	
	// The finally block restores the default cursor on every path, including the early returns
	// inside the try.
	try
	{
	    _frame.setWaitCursor();
	    if (!(evt.getSource() instanceof RmaJComboBox))
		return;

	    RmaJComboBox cb = (RmaJComboBox)evt.getSource();
	    int sel = cb.getSelectedIndex();
	    // An index of -1 comes from resets that set the selection to none, so there is nothing to
	    // open.
	    if(sel < 0)return;

	    if (cb == systemChoice) // if system change
	    {
		// A result below 1 is treated as a cancel from the save prompt, and the combo is set back
		// to the current system's name.
		int numberChanges = checkAndSaveManagerChanges("rss", rssSystem, "hec.rss.model.RssSystem", "RSS System");
		if ( numberChanges < 1 )
		{
		    cb.setSelectedItem(rssSystem.getIdentifier().getName()); // user did a cancel
		}
		else
		{
		    // The new system is looked up by position, which relies on systemIdentifiers matching
		    // the combo's order. The old system is unloaded before the new one is opened.
		    Identifier identifier = (Identifier)systemIdentifiers.elementAt(sel);
		    // unload the old system
		    if (rssSystem != null)
		    {
			RSS.app();
			ClientApp.Workspace().unloadManager("rss", rssSystem.getIdentifier());
		    }
		
		    // open the selected system
		    RSS.app();
		    rssSystem = (RssSystem)ClientApp.Workspace().openManager("rss", identifier);

                    // When the open fails, the user is told and the selection reset is queued with
                    // invokeLater, so the combo is not changed again while it is still dispatching
                    // this event. The updates below still run with rssSystem null, which empties
                    // the time-series choice.
                    if (rssSystem == null){
                        JOptionPane.showMessageDialog(_frame, "Failed to load RSS System " + systemChoice.getSelectedItem());
                        SwingUtilities.invokeLater(new ResetSystemSelectionTask(this));
                    }

		    // Rebuilds the time-series choices from the new system's list, selecting the first
		    // one, and then refreshes the map layers.
		    tsIdentifiers = updateInputTSChoice(null); 
		    updateManagerMaps();		
		}
	    }
	    else if (cb == tsChoice) // if time series change
	    {
		// Edit mode decides whether the new set must be locked before it replaces the old one.
		boolean isEditing = editConfigItem.isSelected();

		// check and save changes
		int numberChanges  = checkAndSaveManagerChanges("rss", tsDataSet, "hec.model.TSDataSet", "Hydrograph Time Series Set");
		// reset cb if user canceled
		if ( numberChanges < 1 )
		    cb.setSelectedItem(tsDataSet.getIdentifier().getName());

		else // open the selected time series
		{
		    // The set is found by its displayed name; a name with no matching identifier leaves
		    // the current set in place.
		    Identifier i = findTsIdentifier(cb.getSelectedItem());
		    if (i == null)
			return;

		    // get the selected TSData record
		    TSDataSet oldTS = tsDataSet;
		    RSS.app();
		    tsDataSet = (TSDataSet)ClientApp.Workspace().openManager("rss", i);

		    // A one-element array used as an out-parameter, through which lockManager hands back
		    // the callback created for the new lock.
		    RmiFileCallBackImpl[] cb2 = new RmiFileCallBackImpl[1];
		    // In edit mode the new set is locked before the old one is released. If the lock
		    // fails, the switch is rolled back: the combo shows the old name again, the new set is
		    // unloaded and its callback removed, and tsDataSet points at the old set once more.
		    if(isEditing && !lockManager(tsDataSet, "Failed to lock Input Time Series", null, null, cb2)) {
			cb.setSelectedItem(oldTS.getIdentifier().getName());
			RSS.app();
			ClientApp.Workspace().unloadManager("rss", tsDataSet.getIdentifier());
			this.removeCallback(cb2[0], tsDataSet.getIdentifier());
			tsDataSet = oldTS;
			return;
		    }

		    // unload the old time series
		    if (oldTS != null)
		    {
			RSS.app();
			ClientApp.Workspace().unloadManager("rss", oldTS.getIdentifier());
		    }

		    // The old set's lock is released only after the new lock holds, using the callback
		    // stored when that lock was taken. The new callback is then kept for the next release.
		    if(isEditing) {
			unlockManager(oldTS, "Failed to unlock Input TimeSeries", tsLockCallBack, null);
			tsLockCallBack = cb2[0];
		    }

		    // Refreshes the set's record list against the current system.
		    if (tsDataSet != null)
			tsDataSet.updateTSRecordVector(rssSystem);
		}
	    }
	}
	catch (Exception exc)
	{
			
	    // Any exception during the switch is shown as a warning instead of propagating to the
	    // event thread.
	    JOptionPane.showMessageDialog(_frame, "Failed to change selection: " + exc, "Warning!", JOptionPane.WARNING_MESSAGE);
	}finally{
	    _frame.setDefaultCursor();
	}
    }

    /**
     * open the reservoir system operation panel from menu item at module control panel
     *@param evt the action event from the menu item
     */
    void openReservoirSystemOps(ActionEvent evt)
    {
		// A new dialog is built on each call, with the workspace title in its caption. When
		// initDlg reports failure, the cursor is restored and nothing is shown.
		ClientApp.app().frame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	reservoirSystemDialog = new ReservoirSystemJDialog(_frame,
	    "Reservoir System - "+ ClientApp.Workspace().getTitleName(), false);
	reservoirSystemDialog.setSystem(rssSystem);
	boolean ok = reservoirSystemDialog.initDlg();
	if(ok == false){
			ClientApp.app().frame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
	}
	reservoirSystemDialog.setVisible(true);
		ClientApp.app().frame().setCursor(Cursor.getPredefinedCursor(Cursor. DEFAULT_CURSOR));
    }
    
    /**
     * Runs for the Save All menu item and hands the whole job to the workspace's saveAllManagers.
     */
    void saveAllManagers2(ActionEvent evt){
		// try to save all
	    RSS.app();
		ClientApp.Workspace().saveAllManagers();
    }

    /**
     * calls editReservoir(null)
     * @param evt the action event from the edit button
     */
    void editReservoirFromButton(ActionEvent evt)
    {		
	editReservoir(null);
    }

    /**
     * Shows a name and description dialog for a map element. Cancel leaves the element and the
     * system untouched. OK writes both fields back and marks the system modified, so
     * lockConfiguration's isModified check will offer to save the change. Nothing happens without
     * both a loaded system and an element.
     */
    public void renameElement(Element elem, String title) {
	if(rssSystem == null || elem == null)
	    return;
	    
	ClientApp app = ClientApp.app();
	NameDescriptionDialog nameDlg = new NameDescriptionDialog(app.frame(), true);
	nameDlg.setName(elem.getName());
	nameDlg.setDescription(elem.getDescription());
	nameDlg.setTitle(title);
	nameDlg.setVisible(true);
	if(nameDlg.isCanceled())
	    return;
	else{
		elem.setName(nameDlg.getName());
		elem.setDescription(nameDlg.getDescription());
	}
	rssSystem.setModified(true);
	_frame.getMapPanel().paintMap();
    }

    /**
     *
     * Opens the reach editor panel
     */
    public void editReach(String rchAlias)
    {	
    	// The dialog is reused between calls, so it is given the current system and reinitialized
    	// each time before the edit flag and selection are applied. The finally block restores the
    	// cursor even if a step throws.
    	_frame.setWaitCursor();
    	try {
        	if (reachDialog == null) reachDialog = new ReachDlg(_frame, false);
        	reachDialog.setSystem(rssSystem);
        	reachDialog.initForm();
        	reachDialog.setEditable(editConfigItem.isSelected());
    		if (rchAlias != null) {
    			reachDialog.selectReach(rchAlias);
    		}
    		reachDialog.setVisible(true);
        	if (reachDialog.isCanceled())
        	    return;
    	}
    	finally {
    	    _frame.setDefaultCursor();
    	}
    }

    /**
     * Breaks a reach
     */
    public void breakReach(String rchAlias) {	    
	// Needs both a system and the point of the last right-click on a reach, which only the reach
	// popup records.
	if (rssSystem == null || lastRightClickPt == null)
	    return;
	ReachElement ele = rssSystem.findReach(rchAlias);
	if (ele == null)
	    return;
	int result = JOptionPane.showConfirmDialog(_frame, "Break Reach " + rchAlias + "?", "Confirm break", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	if (result == JOptionPane.YES_OPTION) {
	    // Converts the stored screen-local point to world coordinates using the map's current
	    // scale.
	    WorldPt pt = _frame.getMapPanel().scale().lp2wp(lastRightClickPt);
	    
	}
    }

    /**
     *
     * Deletes a reach
     */
    public void deleteReach(String rchAlias) {
    	// Asks for confirmation before deleting. The glyph's selection for the reach is cleared
    	// before the element is removed, so the drawing layer does not keep selecting a reach that
    	// is gone, and the map is repainted afterwards.
    	if(rssSystem == null)
    	    return;
    	int result = JOptionPane.showConfirmDialog(_frame, "Delete Reach " + rchAlias + "?", "Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    	if (result == JOptionPane.YES_OPTION) {
		RssSystemGlyph sysGlyph = (RssSystemGlyph)_frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");
		if (sysGlyph != null) {
		    sysGlyph.clearSelection(rchAlias);
		}
		rssSystem.deleteReach(rchAlias);
		_frame.getMapPanel().paintMap();
    	}
    }

    /**
     *
     * Opens the junction editor panel
     **/
    public void editJunction(String juncEle)
    {
    	// Same pattern as editReach, but without reinitializing the form or checking for cancel; a
    	// null juncEle shows the dialog with no junction preselected.
    	_frame.setWaitCursor();
    	try {
        	if (junctionDialog == null) junctionDialog = new JunctionDialog(_frame, false);
        	junctionDialog.setRssSystem(rssSystem);
        	junctionDialog.setEditable(editConfigItem.isSelected());
    		if (juncEle != null) {
    			junctionDialog.selectJunction(juncEle);
    		}
        	junctionDialog.setVisible(true);
    	}
    	finally {
    	    _frame.setDefaultCursor();
    	}
    }

    /**
     *
     * Deletes a junction element
     */
    public void deleteJunction(String junctionAlias) {
    	// A junction that still has connected elements is refused with a message, and nothing is
    	// asked or deleted; those elements must be deleted first.
    	if(rssSystem == null)
    	    return;
	    JunctionElement juncElem = rssSystem.findJunction(junctionAlias);
	    if (juncElem == null)
	    	return;
	    if (juncElem.hasConnectedElements()) {
		JOptionPane.showMessageDialog(_frame, "Cannot delete Junction " + junctionAlias + " because it is connected to other elements.\nDelete connected elements first.", "", JOptionPane.INFORMATION_MESSAGE);
		return;
	    }
    	int result = JOptionPane.showConfirmDialog(_frame, "Delete Junction " + junctionAlias + "?", "Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    	if (result == JOptionPane.YES_OPTION) {
		RssSystemGlyph sysGlyph = (RssSystemGlyph)_frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");
		if (sysGlyph != null) {
		    sysGlyph.clearSelection(junctionAlias);
		}
		rssSystem.deleteJunction(junctionAlias);
		_frame.getMapPanel().paintMap();
    	}
    }

    /**
     * Opens the reservoir editor panel
     * @param alias the name of the reservoir to select, or null
     */
    public void editReservoir(String alias)
    {
		String saveRefName = "";
		if (alias == null)
			saveRefName = "";
    	_frame.setWaitCursor();
    	try {
        	// The reservoir window is created once, with the application frame as its parent, and
        	// then reused. If initDlg fails the method returns, and the finally block still
        	// restores the cursor and repaints the frame.
        	if (reservoirFrame == null) reservoirFrame = new ReservoirJFrame(ClientApp.app().frame(), false);
        	reservoirFrame.setSystem(rssSystem);
        	if(!reservoirFrame.initDlg())
        	    return;
        	reservoirFrame.setEditable(editConfigItem.isSelected());
    		if (alias != null) {
    			reservoirFrame.selectReservoir(alias);
    		}
    		reservoirFrame.setVisible(true);
    	}
    	finally {
    	    _frame.setDefaultCursor();
    	    _frame.repaint();
    	}
    }

    /**
     *
     * Deletes a reservoir element
     */
    public void deleteReservoir(String alias) {
    	if(rssSystem == null)
    	    return;
    	int result = JOptionPane.showConfirmDialog(_frame, "Delete Reservoir " + alias + "?", "Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    	if (result == JOptionPane.YES_OPTION) {
    	    RssSystemGlyph sysGlyph = (RssSystemGlyph)_frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");
    	    if (sysGlyph != null) {
    	    	sysGlyph.clearSelection(alias);
    	    }
    		rssSystem.deleteReservoir(alias);
    		_frame.getMapPanel().paintMap();
    	}
    }

    /**
     *
     * Opens the diversion editor panel
     * @param divID the id of the diversion to be selected, or null for none
     */
    public void editDiversion(String divID)
    {
    	// On first use the diversion editor is built under a wait cursor on the application frame.
    	// Each call gives it the current system, preselects divID when one is given, applies the
    	// edit flag, and shows the dialog only if it is hidden, so an editor that is already open
    	// just switches its selection.
    	_frame.setWaitCursor();
    	try {
        	if (diversionDialog == null) {
		    ClientApp.app().frame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    diversionDialog = new DiversionEditorDlg(_frame, false);
		    ClientApp.app().frame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
        	diversionDialog.setRssSystem(rssSystem);
    		if (divID != null) {
    			diversionDialog.selectDiversion(divID);
    		}
    		diversionDialog.setEditable(editConfigItem.isSelected());
    		if (!diversionDialog.isVisible()) {
    			diversionDialog.setVisible(true);
    		}
    	}
    	finally {
    	    _frame.setDefaultCursor();
    	}
    }

    /**
     * Detaches a diversion's downstream end from whatever it joins. The end node is removed from
     * the diversion and from the junction that findJunction returns for the node's location with a
     * tolerance argument of 1.0. The line's last point is then moved 10 units north and 10 units
     * east so it no longer lies on the junction; for example, an end at n=500, e=200 moves to
     * n=510, e=210. Nothing happens when the diversion has no downstream node.
     */
    public void disconnectOutFlow(String divAlias) {
	if (rssSystem == null) return;
	DiversionElement diver = rssSystem.findDiversion(divAlias);
	if (diver == null)
	    return;
	RssNode endPt= diver.getDownstreamNode();
	if (endPt != null) {
	    diver.removeNode(endPt);
	    JunctionElement jun = rssSystem.findJunction(endPt.getLocation(), 1.0);
	    if (jun != null) {
		jun.removeNode(endPt);
	    }
	    // need to move the end node location,so it does
	    // not lie on the junction!
	    WorldPt endPtLoc = new WorldPt(endPt.getLocation());
	    endPtLoc.n += 10.0;
	    endPtLoc.e += 10.0;
	    diver.getLine().getLastPt().init(endPtLoc);
	    _frame.getMapPanel().paintMap();		
	}
    }

    /**
     *
     * Deletes a diversion element
     */
    public void deleteDiversion(String alias) {
    	// Unlike deleteReach, this checks the name against the system first, so an unknown
    	// diversion returns without a prompt.
    	if(rssSystem == null)
    	    return;
	    DiversionElement diver = rssSystem.findDiversion(alias);
	    if (diver == null)
	    	return;
    	int result = JOptionPane.showConfirmDialog(_frame, "Delete Diversion " + alias + "?", "Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    	if (result == JOptionPane.YES_OPTION) {
		RssSystemGlyph sysGlyph = (RssSystemGlyph)_frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");
		if (sysGlyph != null) {
		   sysGlyph.clearSelection(alias);
		}
		rssSystem.deleteDiversion(alias);
		_frame.getMapPanel().paintMap();
    	}	
    }

    /**
     * createNewManager is given the existing identifiers along with the rsys extension; a null
     * result means nothing was created and nothing changes. Otherwise the old system is unloaded
     * and the new one becomes current, the combo is rebuilt with it selected, and the time-series
     * list is rebuilt from it.
     */
    void newSystem(ActionEvent evt)
    {
	String description = "Reservoir System";
	Manager man = (Manager)createNewManager("rss", rssSystem, "hec.rss.model.RssSystem", "rsys", description, systemIdentifiers);
	if (man == null) return;

	// unload the old rssSystem
	if (rssSystem != null)
	{
	    RSS.app();
	    ClientApp.Workspace().unloadManager("rss", rssSystem.getIdentifier());
	}

	rssSystem = (RssSystem)man;
	// get the new identifier
	Identifier i = rssSystem.getIdentifier();

	// update the impact region system and input time series choices
	systemIdentifiers = updateConfigPanel("hec.rss.model.RssSystem",systemChoice, i);
	// The return value is not stored here, but updateInputTSChoice assigns tsIdentifiers itself
	// when the system has a name list.
	updateInputTSChoice(null);
	updateManagerMaps();

    }

    /**
     * chooseManager returns null on cancel. The old system is unloaded before the chosen one
     * becomes current. selectChoice then moves the combo to the chosen identifier; if that changes
     * the index, the combo's listener runs itemStateChanged for the new entry.
     */
    void openSystem(ActionEvent evt)
    {
	String description = "Reservoir System";
	Manager newSystem = chooseManager("rss", rssSystem, "hec.rss.model.RssSystem",description);
	if (newSystem == null ) 
	    return;
	else
	{
	    // unload the old impactRegionSystem
	    if (rssSystem != null)
	    {
		RSS.app();
		ClientApp.Workspace().unloadManager("rss", rssSystem.getIdentifier());
	    }

	    // update the impactRegionSystem with the chosen System
	    rssSystem = (RssSystem)newSystem;

	    // get the primary ir system ID and select it in the impactRegion chooser
	    Identifier i = (Identifier)rssSystem.getIdentifier();
	    selectChoice(systemChoice, i, systemIdentifiers);

	    updateManagerMaps();    
	}
    }

    /**
     * A false result from saveManager is taken to mean the system has no saved location yet, so
     * the Save As chooser is shown. The combo is then rebuilt around the current system's
     * identifier, which Save As may have replaced. lockConfiguration calls this method with a null
     * event.
     */
    void saveSystem(ActionEvent evt)
    {
	RSS.app();
	if ( ! ClientApp.Workspace().saveManager("rss", rssSystem)) // save rssSystem to disk or database
	{ // manager not previously saved - user wants to save as ...
	    saveSystemAs(evt);
	}
	// update the impact region system choice
	Identifier i = (Identifier)rssSystem.getIdentifier();
	systemIdentifiers = updateConfigPanel("hec.rss.model.RssSystem",systemChoice, i);            
    }

    /**
     * The chooser returns the target identifier, or null on cancel. If no manager exists under
     * that identifier, a new empty RssSystem is created and given it; if one exists, the user must
     * confirm the overwrite. The current system is then saved into the target, the old system is
     * unloaded and the target becomes current, the combo, time-series list and map layers are
     * rebuilt, and the workspace layout is saved for the current user.
     */
    void saveSystemAs(ActionEvent evt)
    {
	ManagerChooser chooser = new ManagerChooser(_frame, true);
    	    	
	chooser.setMode(1);
	chooser.setTitle(_frame.getAppTitle()+ " - Save Reservoir System");
	chooser.setManagerType("rss",
                			 "hec.rss.model.RssSystem",
			"Reservoir System", "rsys");
	chooser.setVisible(true);
	Identifier idt = chooser.getIdentifier();
    	    
	if(idt == null)
	    return;// no input entered
    	    
	boolean resp = false;
	boolean managerExists = false;
    	    
	ClientApp.app();
	Manager newManager = (RssSystem)ClientApp.Workspace().openManager("rss", idt);
	if(newManager == null) // manager does not exist in ws/db
	{
	    ClientApp.app();
	    newManager = (RssSystem)ClientApp.Workspace().newManager("rss", "hec.rss.model.RssSystem");
	    if (newManager == null)
	    {
		JOptionPane.showConfirmDialog(_frame,
			"Unabable to create a new System!", "Warning!",
			JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
		return;
	    }
	    newManager.setIdentifier(idt);
	    managerExists = false;
	}
	else // a manager already exists with selected name and type
	{
	    int ok = JOptionPane.showConfirmDialog(_frame,
				"System Already Exists! Overwrite? \nThis may affect other users accessing this manager",
				"Warning!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	    // Only an explicit Yes carries on with the save. No or closing the dialog stops the overwrite.
	    if (ok != JOptionPane.YES_OPTION)
		return;
	    managerExists = true;
	    // the new manager will be used below...
	}
    	    
    	    
	// save the current manager to the selected manager
	ClientApp.app();
	// The current contents are copied into newManager, which then becomes the active system. If
	// the save fails the user is told and the current system stays active.
	resp = ClientApp.Workspace().saveManagerAs("rss", rssSystem, newManager);
	if (resp == false)
	{
	    JOptionPane.showMessageDialog(_frame, "Unable to save system", "Warning!", JOptionPane.WARNING_MESSAGE);
	    return;
	}
	ClientApp.app();
	ClientApp.Workspace().getManager("rss", idt);
    	    	
	// unload the old manager
	if (rssSystem != null)
	{
	    RSS.app();
	    ClientApp.Workspace().unloadManager("rss", rssSystem.getIdentifier());
	}

	rssSystem = (RssSystem)newManager;
    	    
	if (resp == false)
	{
	    // unable to save the manager for some reason
	    System.out.println("Unable to save system");
	}
    	    
	// update the impact region managers
	systemIdentifiers = updateConfigPanel("hec.rss.model.RssSystem",systemChoice, idt);
    	    
	updateInputTSChoice(null);
	updateManagerMaps();
    	    
	// save the UI
	try
	{
	    ClientApp.app();
	    // A failure to save the workspace layout only produces a warning; the system itself has
	    // already been saved by this point.
	    ClientApp.Workspace().getData().saveWorkspace(ClientApp.app().getUser());
	}
	catch (Exception exc)
	{
	    JOptionPane.showConfirmDialog(_frame,
				"Unable to Save RSS configuration", "Warning!",
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
	}

    }

    void deleteSystem(ActionEvent evt)
    {
	// The chooser can pick any stored system, not only the one displayed.
	ManagerChooser chooser = new ManagerChooser(_frame, true);
	chooser.setMode(2);
	chooser.setTitle(_frame.getAppTitle()+ " - Delete Impact Region System");
	chooser.setManagerType("rss",
                		"hec.rss.model.RssSystem",
			"Reservoir System");
	chooser.setVisible(true);
	Identifier id = chooser.getIdentifier();
    	    
	// check to see if the manager being displayed will be deleted
	boolean changeChoice = false;
	// changeChoice records, by comparing names, whether the system being deleted is the one
	// currently shown.
	if (id != null && id.getName().compareTo((String)systemChoice.getSelectedItem()) == 0) // if deleted manager is displayed
	    changeChoice = true;
    	    
	if(id == null) // no input entered
	{
	    System.out.println("Unable to delete specified system");
	    return;
	}

	// remove system from the choice box
	systemChoice.removeItem(id.getName());
    	    
	// call the back end delete method
	RSS.app();
	boolean resp = ClientApp.Workspace().deleteManager("rss",id);

	if (!resp)
	{
	    System.out.println("Unable to delete specified system");
	    return;
	}
	else
	{
	    // After a successful delete the workspace is reset, which refills the combo and opens the
	    // first remaining system. If the deleted system was the one shown, index 0 is selected
	    // again and the map refreshed. The deleted identifier is then unloaded and the workspace
	    // layout saved.
	    resetWorkspace();
	    updateManagerMaps();
	    if(changeChoice) // the displayed system was deleted, select the first remaining one
	    {
		if (systemChoice.getItemCount() != 0)
		{
		    systemChoice.setSelectedIndex(0);
		    updateManagerMaps();
		}

	    }
	    // unload the system
	    ClientApp.app();
	    ClientApp.Workspace().unloadManager("rss",id);
	    // save the UI
	    try
	    {
		ClientApp.app();
		ClientApp.Workspace().getData().saveWorkspace(ClientApp.app().getUser());
	    }
	    catch (Exception exc)
	    {
		JOptionPane.showConfirmDialog(_frame,
					"Unable to Save RSSS configuration", "Warning!",
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
	    }
	}
    }
    
    void renameSystem(ActionEvent evt)
    {
	// get the name of the currently displayed manager
	String choiceName = (String)systemChoice.getSelectedItem();
    	    
	// store the names in the workspace that match the type
	ClientApp.app();
	// Finds the identifier whose name equals the displayed one by scanning every stored system in
	// a loop. The found flag is needed because id still holds the last scanned entry when nothing
	// matches.
	Vector names = ClientApp.Workspace().getManagerIDList("rss", "hec.rss.model.RssSystem");

	// search for a manager with a name similar to selected manager
	boolean found = false;
	Identifier id = null;
	for(int i = 0; i < names.size(); ++i)
	{
	    id = (Identifier)names.elementAt(i);
	    if (choiceName.compareTo(id.getName()) == 0)
	    {
		found = true;
		break;
	    }
	}
	if (found == true && id != null)
	{
	    ManagerRenameDialog renameDialog = new ManagerRenameDialog(_frame,"Rename Reservoir System", true);
	    renameDialog.setName(id.getName());
	    renameDialog.setDescription(id.getDescription());
	    String simplifiedName = "";
	    if (id.getFile() != null)
	    {
		simplifiedName = id.getFile().getName();
		renameDialog.setFileName(simplifiedName);
	    }
	    renameDialog.setVisible(true);
	    // On OK both the identifier and the loaded manager are renamed. The manager is marked
	    // modified so the save prompts see a change, and the combo is rebuilt with the renamed
	    // entry selected. For file-backed systems the dialog also shows the bare file name.
	    if ( ! renameDialog.getCanceled())
	    {
		id.setName(renameDialog.getName());
		id.setDescription(renameDialog.getDescription());

		// update the manager
		ClientApp.app();
		Manager man = ClientApp.Workspace().getManager("rss", id).getManager();
		man.setName(renameDialog.getName());
		man.setModified(true);

		// update the impact choice box
		Identifier i = (id);
		updateConfigPanel("hec.rss.model.RssSystem",systemChoice,i);
	    }
	}
	else
	{
	    System.out.println("Unable to rename non-existent system");
	}

    }

    void editTimeSeries(ActionEvent evt)
    {
	// Needs a loaded set; without one a warning is shown. The dialog is created once, and only
	// when the application server is present; with no server nothing opens. Before the dialog is
	// shown the form is cleared, the set's records are refreshed against the system, the record
	// filter is taken from the system's record proxies, and the default directory becomes the
	// workspace path plus /rss, for example /work/proj becomes /work/proj/rss.
	if (tsDataSet == null) 
	{
	    JOptionPane.showMessageDialog(_frame,"No Input TS Data Set Available", "ResSim Message",
					JOptionPane.WARNING_MESSAGE);
	    return;
	}

	if (tsDataSetDialog == null && RSS.app().getAppServer() != null)
	    tsDataSetDialog = new TSDataSetDialog();	
	if (tsDataSetDialog == null)
	    return;
	
	tsDataSetDialog.clearForm();
	
	if (tsDataSet != null)
    	    tsDataSet.updateTSRecordVector(rssSystem);	    
	
	Vector tsRecords = rssSystem.getTSRecordProxies();
	tsDataSetDialog.setTSProxyFilterList(tsRecords);
	tsDataSetDialog.setTSDataSet(tsDataSet);
	ClientApp.app();
	tsDataSetDialog.setDefaultDir(ClientApp.Workspace().getWorkspacePath()+"/"+ "rss");
	tsDataSetDialog.setVisible(true);			
    }
    
    void newTimeSeries(ActionEvent evt)
    {

    	// A set can only be created under a loaded system.
    	if (rssSystem == null) {
    		JOptionPane.showMessageDialog(_frame, "You must create system before creating an input time series data set.", "", JOptionPane.INFORMATION_MESSAGE);
    		return;
    	}

	String description = "Hydrograph Time Series Set";
	TSDataSet newTimeSeries = (TSDataSet)createNewManager("rss", tsDataSet, "hec.model.TSDataSet", "fits", description, tsIdentifiers);
	if(newTimeSeries == null)
	    return;
	else
	{
	    if (tsDataSet != null)
	    {
		RSS.app();
		ClientApp.Workspace().unloadManager("rss", tsDataSet.getIdentifier());
	    }
	    tsDataSet = newTimeSeries;
	    // Links the set to its owning system by storing the system's identifier path and class
	    // name as its parent; openTimeSeries reads this back to find that system.
	    tsDataSet.setParentPath(rssSystem.getIdentifier().getPath(), rssSystem.getClass().getName());
	    if (tsDataSet != null)
		tsDataSet.updateTSRecordVector(rssSystem);
	    Identifier i = (Identifier)tsDataSet.getIdentifier();
	    // The name is added to the system's input list because updateInputTSChoice lists only the
	    // names the system holds; the rebuild then selects the new set.
	    rssSystem.addInputTSData(i.getName());
	    tsIdentifiers = updateInputTSChoice(i);
	}
    }

    void openTimeSeries(ActionEvent evt)
    {
	// After the current set is unloaded, the owning system is found from the new set's stored
	// parent path and opened. If that succeeds it is selected in the system combo, which can run
	// itemStateChanged when the index changes. The set's records are then refreshed against
	// rssSystem, and the set is selected in tsChoice by identifier.
	String description = "Hydrograph Time Series Set";
	Manager newTimeSeries = chooseManager("rss", tsDataSet, "hec.model.TSDataSet",description);
	if(newTimeSeries == null)
	    return;
	else
	{
	    if (tsDataSet != null)
	    {
		RSS.app();
		ClientApp.Workspace().unloadManager("rss", tsDataSet.getIdentifier());
	    }
	    tsDataSet = (TSDataSet)newTimeSeries;	
	    // select the system that is parent of the selected time series
	    String parentPath = tsDataSet.getParentPath();
	    Identifier parent = new Identifier(parentPath);
	    ClientApp.app();
	    RssSystem tempRss = (RssSystem)ClientApp.Workspace().openManager("rss", parent);	
	    if (tempRss != null) {
		    selectChoice(systemChoice, tempRss.getIdentifier(), systemIdentifiers);
	    }
	    Identifier i = (Identifier)tsDataSet.getIdentifier();
	    tsDataSet.updateTSRecordVector(rssSystem);
	    selectChoice(tsChoice, i, tsIdentifiers);
	}
    }

    void saveTimeSeries(ActionEvent evt)
    {
	// Falls back to Save As when saveManager reports failure, in the same way as saveSystem.
	RSS.app();
	if ( ! ClientApp.Workspace().saveManager("rss", tsDataSet)) // unable to save because the time series is new...
	    saveTimeSeriesAs(evt);	// user wants to save to new name

	// updateInputTSChoice clears tsDataSet. With the listener attached again, reselecting the
	// saved name goes through itemStateChanged, which is where the set is opened again.
	tsIdentifiers = updateInputTSChoice(tsDataSet.getIdentifier());
    }

    void saveTimeSeriesAs(ActionEvent evt)
    {
	// Same flow as saveSystemAs, using the fits extension and the TSDataSet type.
	ManagerChooser chooser = new ManagerChooser(_frame, true);
    	    	
	chooser.setMode(1);
	chooser.setTitle(_frame.getAppTitle()+ " - Save Time Series Data Set");
	chooser.setManagerType("rss", "hec.model.TSDataSet",
		"Time Series Data Set", "fits");
	chooser.setVisible(true);
	Identifier idt = chooser.getIdentifier();
    	    
	if(idt == null)
	    return;// no input entered
    	    
	boolean resp = false;
	boolean managerExists = false;
    	    
	ClientApp.app();
	Manager newManager = (TSDataSet)ClientApp.Workspace().openManager("rss", idt);
	if(newManager == null) // manager does not exist in ws/db
	{
	    ClientApp.app();
	    newManager = (TSDataSet)ClientApp.Workspace().newManager("rss", "hec.model.TSDataSet");
	    if (newManager == null)
	    {
		JOptionPane.showConfirmDialog(_frame,
			"Unabable to create a new Time Series Data Set!", "Warning!",
			JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
		return;
	    }
	    newManager.setIdentifier(idt);
	    managerExists = false;
	}
	else // a manager already exists with selected name and type
	{
	    int ok = JOptionPane.showConfirmDialog(_frame,
				"Time Series Data Set Already Exists! Overwrite? \nThis may affect other users accessing this manager",
				"Warning!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	    if (ok != JOptionPane.YES_OPTION)
		return;
	    managerExists = true;
	    // the new manager will be used below...
	}
    	    
	ClientApp.app();
	resp = ClientApp.Workspace().saveManagerAs("rss", tsDataSet, newManager);
	if (resp == false)
	{
	    JOptionPane.showMessageDialog(_frame, "Unable to save time series data set", "Warning!", JOptionPane.WARNING_MESSAGE);
	    return;
	}

	if (tsDataSet != null)
	{
		ClientApp.app();
		ClientApp.Workspace().unloadManager("rss", tsDataSet.getIdentifier());
	}

	if (tsDataSet != null)
	{
	    RSS.app();
	    ClientApp.Workspace().unloadManager("rss", tsDataSet.getIdentifier());
	}

	tsDataSet = (TSDataSet)newManager;
	    
	if (resp == false)
	{
	    // unable to save the manager for some reason
	    System.out.println("Unable to save time series data set");
	}		    		   		    	    
    	    
	// make sure the new set is referenced by the system
	if (managerExists == false){
		// A target that did not exist before has its name added to the system's input list,
		// because the time-series combo lists only names the system holds; an overwritten target
		// is not added again.
		rssSystem.addInputTSData(idt.getName());
	}

	tsIdentifiers = updateInputTSChoice(idt);
    	    
	// save the UI
	try
	{
	    ClientApp.app();
	    ClientApp.Workspace().getData().saveWorkspace(ClientApp.app().getUser());
	}
	catch (Exception exc)
	{
	    JOptionPane.showConfirmDialog(_frame,
				"Unable to Save RSS configuration", "Warning!",
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
	}

    }
    
    void deleteTimeSeries(ActionEvent evt)
    {
	// With no current set there is nothing to delete.
	if (tsDataSet == null)
	{
	    return;
	}
	Identifier id = tsDataSet.getIdentifier();
	String tsName = id.getName();

	// call the back end delete method

	ClientApp.app();
	if ( ! ClientApp.Workspace().deleteManager("rss",id))
	{
	    System.out.println("Unable to delete specified manager");
	    return;
	}
		
	// The name is removed from the system's list only after the stored set was deleted. The list
	// is then rebuilt, selecting the first remaining name, and the map is refreshed.
	rssSystem.deleteInputTSData(tsName);
	tsIdentifiers = updateInputTSChoice(null);
	updateManagerMaps();
    }
    
    void renameTimeSeries(ActionEvent evt)
    {
		// get the name of the currently displayed manager
		String choiceName = (String)tsChoice.getSelectedItem();
    	    
		// store the names in the workspace that match the type
		ClientApp.app();
		// Uses the same lookup and dialog as renameSystem, this time over the stored time-series
		// sets.
		Vector names = ClientApp.Workspace().getManagerIDList("rss", "hec.model.TSDataSet");
    	    
		// search for a manager with a name similar to selected manager
		boolean found = false;
		Identifier id = null;
		for(int i = 0; i < names.size(); ++i)
		{
		    id = (Identifier)names.elementAt(i);
		    if (choiceName.compareTo(id.getName()) == 0)
		    {
			found = true;
			break;
		    }
		}
		if (found == true && id != null)
		{	    	    
		    ManagerRenameDialog renameDialog = new ManagerRenameDialog(_frame,"Rename Time Series Manager", true);
		    renameDialog.setName(id.getName());
		    renameDialog.setDescription(id.getDescription());
		    String simplifiedName = "";
		    if (id.getFile() != null)
		    {
			simplifiedName = id.getFile().getName();
			renameDialog.setFileName(simplifiedName);
		    }
		    renameDialog.setVisible(true);
		    if ( ! renameDialog.getCanceled())
		    {
			id.setName(renameDialog.getName());
			id.setDescription(renameDialog.getDescription());

			// update the time series Record data set
			ClientApp.app();
			Manager man = ClientApp.Workspace().getManager("rss", id).getManager();
			man.setName(renameDialog.getName());
			man.setModified(true);
			// The entry in the system's input list is renamed from the old displayed name to the
			// new one, because the time-series combo is filled from that list; otherwise the
			// listed name would no longer match the set's identifier.
			rssSystem.renameInputTSData(choiceName, id.getName());
		    	// update the impact choice box
			Identifier i = (id);
			tsIdentifiers =  updateInputTSChoice(i);
		    }
		}
		else
		{
			System.out.println("Unable to rename non-existent time series");
		}
    }
    
    
    private Identifier findTsIdentifier(Object name)
    {
	// Returns the first identifier in tsIdentifiers whose name equals the given combo item, or
	// null when none does, for example when the system lists a name that no stored set carries.
	for (int i = 0; i < tsIdentifiers.size(); ++i)
	{
	    Identifier id = (Identifier)tsIdentifiers.elementAt(i);
	    if (id.getName().equals(name))
		return id;
	}
	return null;
    }

    void viewOutput(ActionEvent evt)
    {
	
    }

    /**updates a given jComboBox with a list of Identifiers*/
    public Vector updateConfigPanel(String type,RmaJComboBox cb, Identifier identifier)
    {
	// Refills a combo box with the names of all workspace managers of the given type and returns
	// the full identifier list, or null when no workspace is open. The listener is detached during
	// the refill so clearing and adding items do not fire itemStateChanged. The entry to select is
	// matched by path for identifiers that have one and by name otherwise, and the last match
	// wins. Example: entries A with path a and B with path b, target path b, selects index 1.
	ClientApp.app();
	if (ClientApp.Workspace() == null)
	    return null;
	ClientApp.app();
	Vector tempv = ClientApp.Workspace().getManagerIDList("rss", type);
	cb.removeItemListener(this);
    	    
	int sel = -1;
	cb.removeAllItems();
	for(int i = 0; i < tempv.size(); ++i) // for each identifier
	{
	    Identifier id = (Identifier)tempv.elementAt(i);
	    // Null identifiers and identifiers without a name are not added to the combo.
	    if( ! (id == null)  && ! (id.getName() == null)  ) // if its a valid identifier
	    {
		cb.addItem(id.getName());
		if(!(identifier == null))
		{
		    if (id.getPath() != null) // identifier from database manager
		    {
			if (id.getPath().equals( identifier.getPath())) // found match
			    sel = i;
		    }
		    else // identifier from file
		    {
			if (id.getName().equals(identifier.getName())) // found match
			    sel = i;
		    }
		}
	    }
	}
	// Without a match the selection is left as the refill left it.
	if(sel >= 0)
	    cb.setSelectedIndex(sel);
	cb.addItemListener(this);

	return tempv;
    }

    public Vector updateInputTSChoice(Identifier ti)
    {
	// Clears tsDataSet, then rebuilds tsChoice from the names in the current system's input list
	// and returns the stored TSDataSet identifiers carrying those names, in the list's order.
	// Every listed name becomes a combo item even when no stored set matches it. With no system
	// the combo is emptied and an empty vector returned; with a null name list the full unfiltered
	// list of stored sets is returned.
	tsDataSet = null;
	ClientApp.app();
	Vector tempIdentifiersAll = ClientApp.Workspace().getManagerIDList("rss", "hec.model.TSDataSet");
	Vector tempIdentifiersFiltered = new Vector();
    	    
	if (rssSystem == null)
	{
	    if (tsChoice.getItemCount() >0)
	    {
		tsChoice.removeAllItems();
	    }
	    return tempIdentifiersFiltered;
	}
    		
	Vector inputTimeNames = rssSystem.getInputTSDataList();
	tsChoice.removeItemListener(this);
    		
	if (tsChoice.getItemCount() >0)
	{
	    tsChoice.removeAllItems();
	}

	if (inputTimeNames == null)
	    return tempIdentifiersAll;

	for (int j=0;j<inputTimeNames.size();++j)
	{
	    String aTimeName = (String)inputTimeNames.elementAt(j);
	    tsChoice.addItem(aTimeName);
	    for(int i = 0; i < tempIdentifiersAll.size(); ++i) // for each identifier
	    {
		Identifier id = (Identifier)tempIdentifiersAll.elementAt(i);
		if(id.getName().equals(aTimeName))
		    tempIdentifiersFiltered.addElement(id);
	    }
	}

	// Also stored in the field, so callers that ignore the return value still get the filtered
	// list.
	tsIdentifiers = tempIdentifiersFiltered;

	// Clearing the selection before the listener is attached again makes the next selection a real
	// change, so it fires itemStateChanged and opens the set. Example: names [base, wet] with ti
	// null selects base; with ti named wet it selects wet.
	tsChoice.setSelectedIndex(-1);
	tsChoice.addItemListener(this);

	if (ti != null)
	    tsChoice.setSelectedItem(ti.getName());
	else if (inputTimeNames.size() > 0) // select first time series
	{
	    String firstName = (String)inputTimeNames.elementAt(0);
	    tsChoice.setSelectedItem(firstName);
	}

	return tempIdentifiersFiltered;
    }

    /**
     * Selects the corresponding Identifier in the jComboBox
    */
    public void selectChoice(RmaJComboBox cb, Identifier id, Vector v)
    {
	// Uses the same path-or-name matching as updateConfigPanel, but takes the index in v as the
	// combo index, so v must be in the combo's order. A null id or no match leaves the combo
	// unchanged; changing the index fires the combo's item listener.
	int sel = -1;
	for(int i = 0; i < v.size(); ++i) // for each identifier
	{
	    Identifier thisid = (Identifier)v.elementAt(i);
	    if( ! (thisid == null)  && ! (thisid.getName() == null) && id != null ) // if its a valid identifier
	    {
		if (thisid.getPath() != null) // identifier from database manager
		{
		    if (thisid.getPath().equals( id.getPath())) // found match
			sel = i;
		}
		else // identifier from file
		{
		    if (thisid.getName().equals(id.getName())) // found match
			sel =  i;
		}
	    }
	}
	if(sel >= 0)
	    cb.setSelectedIndex(sel);
    }

    protected Identifier getUserSpecifiedName(String name,Vector v)
    {
	// Prompts repeatedly until the name is unique among the identifiers in v. Cancel, or a name
	// that is empty after trimming, returns null. On success the dialog is disposed and a new
	// identifier is returned with only its name and description set.
	String title = "Create a New "+ name;
	NameDescriptionDialog nd = new NameDescriptionDialog(_frame, true);
	nd.setTitle(title);
	nd.setNameLabel("Name");
	nd.setLocation(100,100);
    	    
	String theName = "";
	String desc = "";
  	    
	boolean done = false;
	while( ! done)
	{
	    nd.setVisible(true); // prompt user for name and description
    		
	    if (nd.isCanceled()) // user canceled
	    {
    		    
		return null;
	    }
	    else
	    {
		theName = nd.getName().trim();
		desc = nd.getDescription().trim();
    		    
		if (theName.length() == 0)
		    return null;
    		    
		// check to see if identifier name is unique
		done = true;
    		    
		for(int i=0;i<v.size();++i)
		{
		    // The comparison ignores case, so Base is rejected when base already exists, and the
		    // dialog is shown again.
		    if (theName.equalsIgnoreCase( ((Identifier)v.elementAt(i)).getName() ))
		    {
			JOptionPane.showMessageDialog(_frame, theName+
					" is used by another "+name+", enter a unique name.", "Duplicate Name",
					JOptionPane.ERROR_MESSAGE);
			done = false;
			break;
		    }
		}
	    }
	}
    	    
	nd.dispose();
    	    
	// build and return the selected identifer
	Identifier id = new Identifier();
	id.setName(theName);
	id.setDescription(desc);
	return id;
    }

    public void plotNode(String nodeAlias, String parameter) {
    }    

    /**
     * Updates global list of reservoir and ress sys managers
     */
    @Override
    public void updateWorkspace()
    {
	// Rebuilds both combos while keeping the current system and set selected by their identifiers,
	// then refreshes the map layers. Nothing past the base class call runs when no workspace is
	// open.
	super.updateWorkspace();
	ClientApp.app();
	if (ClientApp.Workspace() == null)
	    return;
    	
	// for each imapct region type, update the menu choice after workspace reset
	Identifier id = null;
	if(rssSystem != null)
	    id = rssSystem.getIdentifier();
	systemIdentifiers = updateConfigPanel("hec.rss.model.RssSystem",systemChoice,id);
    	
	// update time series time series menu choice
	id = null;
	if (tsDataSet != null)
	    id = tsDataSet.getIdentifier();
	tsIdentifiers = updateInputTSChoice(id);
    	
	// update manager maps
	updateManagerMaps();
    }
    
    /**
     * Resets the global list of reservoir and ress sys managers and puts the current version in their maps
     */
    @Override
    public void resetWorkspace()
    {
	// Returns the mode to a fresh state after the workspace changes. The edit controls follow the
	// check item, and the stream alignment is either opened from the first stored one or created
	// with path stream.align. Then the first stored system is opened and selected. If no alignment
	// can be obtained, the method stops before touching the system fields.
	super.resetWorkspace();
	ClientApp.app();
	if (ClientApp.Workspace() == null)
	    return;
	
	// sync the mode's editable state with the edit configuration item
	setModeEditable(editConfigItem.isSelected());

	// Stream Alignment
	streamAlignment = null;
	ClientApp.app();
	Vector managerIds = ClientApp.Workspace().getManagerIDList("hec.model.StreamAlignment");		
	if(managerIds.size()<=0)//if there is no mapping manager in this workspace
	{
	    ClientApp.app();
	    streamAlignment = (StreamAlignment)ClientApp.Workspace().newManager("hec.model.StreamAlignment");
	    streamAlignment.getIdentifier().setPath("stream.align");
	}
	else if(managerIds.size()>0) // at least one new map exists, open the first one
	{
	    Identifier streamManagerIdentifier = (Identifier)managerIds.elementAt(0);
    		
	    if (streamManagerIdentifier != null)
	    {
		ClientApp.app();
		streamAlignment = (StreamAlignment)ClientApp.Workspace().openManager(streamManagerIdentifier);
	    }
	}
	if(streamAlignment == null){
	    return;
	}
    	
	// User chosen Impact Region System
	rssSystem = null;
	// Both managers are dropped and the combo is refilled with nothing selected before the first
	// system is opened.
	tsDataSet = null;
	systemIdentifiers = updateConfigPanel("hec.rss.model.RssSystem",systemChoice, null);

	if( ! (systemIdentifiers == null) && (systemIdentifiers.size() > 0) )
	{	    	    
	    // select and open first active reservoir system
	    Identifier i = (Identifier)systemIdentifiers.elementAt(0);
	    RSS.app();
	    rssSystem = (RssSystem)ClientApp.Workspace().openManager("rss", i);

        // When the first system cannot be opened, the user is told, both combos are cleared, and
        // the method returns without rebuilding the time-series list.
        if (rssSystem == null){
                 JOptionPane.showMessageDialog(_frame, "Failed to load RSS System " + systemChoice.getItemAt(0));
                 systemChoice.setSelectedIndex(-1);
                 tsChoice.setSelectedIndex(-1);
		     return;
         }

	    selectChoice(systemChoice, i, systemIdentifiers);
	}

	// Input Time Series
	tsIdentifiers = updateInputTSChoice(null);

    }

    /**
     * Updates the manager maps in the map panel with the locked managers in this mode
     */
    @Override
    public void updateManagerMaps() 
    {
	// Collects the non-null managers in a fixed order (alignment, system, time series) and passes
	// them to the map panel only when this mode is the frame's current mode.
	Vector mgrs = new Vector();
	if (streamAlignment != null)
	    mgrs.addElement(streamAlignment);
	if (rssSystem != null) 
	    mgrs.addElement(rssSystem);
	if (tsDataSet != null)
	    mgrs.addElement(tsDataSet);
		    
	//Update the managerMaps if the active mode.
	if (_frame.getCurrentMode() == this) {
	    _frame.getMapPanel().resetManagerMaps(mgrs);		
	    _frame.getMapPanel().paintMap();
	}
    }

    /**
     * Validates content of selected managers
     */
    public boolean validateManagers()
    {       	    	
	// Asks about unsaved system changes first. A result of 2 saves the time-series set directly
	// and reports success without asking about it. A result of 0 from either check returns false,
	// and any other results pass.
	int count = checkAndSaveManagerChanges("rss", rssSystem, "hec.rss.model.RssSystem", "RSS System");
	if (count == 2)
	{
	    ClientApp.app();
	    ClientApp.Workspace().saveManager("rss", tsDataSet);
	    return true;
	}
	else if(count == 0)
	    return false;

	count = checkAndSaveManagerChanges("rss", tsDataSet, "hec.model.TSDataSet", "Hydrograph Time Series Set");
	if (count == 0)
	    return false;
    
	return true;
    }    
    
    public void buttonDrawingProperties_Action() 
    {
		// The dialog is created once and reused. It edits the system glyph found on the map; with
		// no such glyph nothing is shown, and the map is repainted only when the dialog closes
		// with OK.
		if (drawPropDialog == null) drawPropDialog = new RssSystemDrawPropDlg(_frame, true);
		RssSystemGlyph sysGlyph = (RssSystemGlyph)_frame.getMapPanel().findGlyphOfClass("hec.rss.client.RssSystemGlyph");		
		if (sysGlyph == null)
		    return;
		drawPropDialog.setGlyph(sysGlyph);
		drawPropDialog.setVisible(true);
		if (drawPropDialog.isOK()) {
			_frame.getMapPanel().paintMap();				
		}		
    }

    /**
     * Called by the MouseAdapter when a right-click happens on an Object,
     * allows modes to create a pop-up menu for mouse event.
     * @return true if a pop-up menu is created, false otherwise.
     */  
    public boolean objectPopupMenu(NamedType namedType, LocalPt lPt) {
	// Dispatches on the element's type to the matching overload; any other type gets no popup and
	// false is returned.
	if (namedType instanceof JunctionElement)
	    return objectPopupMenu((JunctionElement)namedType, lPt);
	else if (namedType instanceof ReachElement)
	    return objectPopupMenu((ReachElement)namedType, lPt);
	else if (namedType instanceof ReservoirElement)
	    return objectPopupMenu((ReservoirElement)namedType, lPt);
	else if (namedType instanceof DiversionElement)
	    return objectPopupMenu((DiversionElement)namedType, lPt);
	else
	    return false;				
    }

    /**
     * Makes the junction the only selected object and shows a popup whose first item is the
     * element name, without a listener. Every active item is named after the junction, so
     * actionPerformed takes the element from the name and the action from the text. The properties
     * item reads Edit or View depending on edit mode, and Rename and Delete are enabled only in
     * edit mode.
     */
    public boolean objectPopupMenu(JunctionElement jun, LocalPt lPt) {
	_selectedObjects.removeAllElements();
	_selectedObjects.addElement(jun);
	String clsName = "Junction";
	JPopupMenu bmp = new JPopupMenu(jun.getName());		
	boolean editable = editConfigItem.isSelected();
	JMenuItem item = null;
	String popupName = jun.getName();
	
	item = new JMenuItem(jun.getName());
	bmp.add(item);
	bmp.addSeparator();
	item = new JMenuItem( ((editable) ? "Edit " :  "View ") + clsName + " Properties");
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	bmp.addSeparator();
	item = new JMenuItem("Rename "+ clsName);
	item.setEnabled(editable);
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	item = new JMenuItem("Delete "+clsName);
	item.setEnabled(editable);
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	bmp.show(_frame.getMapPanel().viewport(), lPt.x, lPt.y);
	return true;
    }

    /**
     * Same layout as the junction popup, plus a Break item. The click point is stored in
     * lastRightClickPt for breakReach.
     */
    public boolean objectPopupMenu(ReachElement ele, LocalPt lPt) {
	_selectedObjects.removeAllElements();
	_selectedObjects.addElement(ele);
	lastRightClickPt = lPt;
	boolean editable = editConfigItem.isSelected();
	String clsName = "Reach";
	JPopupMenu bmp = new JPopupMenu(ele.getName());		
	JMenuItem item = null;		
	String popupName = ele.getName();
	
	item = new JMenuItem(ele.getName());
	bmp.add(item);
	bmp.addSeparator();
	item = new JMenuItem( ((editable) ? "Edit " :  "View ") + clsName + " Properties");
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	bmp.addSeparator();
	item = new JMenuItem("Rename "+clsName);
	item.setEnabled(editable);
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	item = new JMenuItem("Break "+clsName);
	item.setEnabled(editable);
	item.setName(popupName);
	item.addActionListener(this);
	// This final setEnabled(false) overrides the edit-mode setting above, so Break is shown
	// disabled in both modes.
	item.setEnabled(false);
	bmp.add(item);
	item = new JMenuItem("Delete "+clsName);
	item.setEnabled(editable);
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	bmp.show(_frame.getMapPanel().viewport(), lPt.x, lPt.y);
	return true;
    }

    public boolean objectPopupMenu(ReservoirElement res, LocalPt lPt) {
	_selectedObjects.removeAllElements();
	_selectedObjects.addElement(res);
	String clsName = "Reservoir";
	boolean editable = editConfigItem.isSelected();
	JPopupMenu bmp = new JPopupMenu(res.getName());		
	JMenuItem item = null;
	String popupName = res.getName();
	
	item = new JMenuItem(res.getName());
	bmp.add(item);
	bmp.addSeparator();
	item = new JMenuItem( ((editable) ? "Edit " :  "View ") + clsName + " Properties");
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	bmp.addSeparator();
	item = new JMenuItem("Rename "+clsName);
	item.setName(popupName);
	item.addActionListener(this);
	// setEnabled(false) is the only enabled setting for this item, so Rename is disabled in both
	// modes; Delete follows edit mode.
	item.setEnabled(false);
	bmp.add(item);
	item = new JMenuItem("Delete "+clsName);
	item.setEnabled(editable);
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	bmp.show(_frame.getMapPanel().viewport(), lPt.x, lPt.y);
	return true;
    }

    public boolean objectPopupMenu(DiversionElement dive, LocalPt lPt) {
	_selectedObjects.removeAllElements();
	_selectedObjects.addElement(dive);
	boolean editable = editConfigItem.isSelected();
	String clsName = "Diversion";
	JPopupMenu bmp = new JPopupMenu(dive.getName());		
	JMenuItem item = null;		
	String popupName = dive.getName();
	
	item = new JMenuItem(dive.getName());
	bmp.add(item);
	bmp.addSeparator();
	
	item = new JMenuItem( ((editable) ? "Edit " :  "View ") + clsName + " Properties");
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	bmp.addSeparator();
	item = new JMenuItem("Rename "+clsName);
	item.setEnabled(editable);
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	item = new JMenuItem("Delete "+clsName);
	item.setEnabled(editable);
	item.setName(popupName);
	item.addActionListener(this);
	bmp.add(item);
	// Disconnect Outflow is added only when the diversion has a downstream node, the case
	// disconnectOutFlow acts on.
	if (dive.getDownstreamNode() != null) {
	    item = new JMenuItem("Disconnect Outflow");
	    item.setName(popupName);
	    item.setEnabled(editable);
	    item.addActionListener(this);
	    bmp.add(item);
	}	
	bmp.show(_frame.getMapPanel().viewport(), lPt.x, lPt.y);
	return true;
    }

    public boolean objectDoubleClick(NamedType namedType, LocalPt lPt) {
	// Makes the element the only selection and opens the editor for its type with it preselected.
	// Each edit method applies editConfigItem, so outside edit mode the editor opens non-editable.
	// Always returns false.
	_selectedObjects.removeAllElements();
	_selectedObjects.addElement(namedType);
	if (namedType instanceof JunctionElement)
	    editJunction(namedType.getName());
	if (namedType instanceof ReachElement)
	    editReach(namedType.getName());
	if (namedType instanceof ReservoirElement)
	    editReservoir(namedType.getName());
	if (namedType instanceof DiversionElement)
	    editDiversion(namedType.getName());
	return false;
    }
    

////////////////////////////////
/// LOCK STUFF /////////////////
////////////////////////////////

    JCheckBoxMenuItem editConfigItem;
    /**
     * editConfigItem is the edit-mode flag read throughout the class; this label mirrors it with
     * the lock or unlock icon.
     */
    JLabel lockStatusLabel;
    
    /**
     * Menu items that setModeEditable enables only in edit mode.
     */
    JMenuItem newSystemItem;
    JMenuItem saveSystemItem;
    JMenuItem saveSystemAsItem;
    JMenuItem deleteSystemItem;
    JMenuItem renameSystemItem;
    
    JMenuItem newTsItem;
    JMenuItem saveTsItem;
    JMenuItem saveTsAsItem;
    JMenuItem deleteTsItem;
    JMenuItem renameTsItem;
    JMenuItem saveAllItem;
    
    /**
     * Set by the reach popup and read by breakReach; null until a reach has been right-clicked.
     */
    LocalPt lastRightClickPt = null;
    
    /**
     * Callbacks returned by lockManager when the time series and the system were locked; each one
     * is handed back to unlockManager to release that lock.
     */
    RmiFileCallBackImpl tsLockCallBack;
    RmiFileCallBackImpl systemLockCallBack;

    /**
     * Handles the editConfiguration item action
     */
    public void editConfiguration() 
    {
    	lockConfiguration(editConfigItem.isSelected());
    }

    public void lockConfiguration(boolean editConfig) 
    {
    	// Turning edit mode on needs the remote file manager. Without one the check item is
    	// cleared again and nothing is locked.
    	RmiFileManager rfm = (RmiFileManager)(ClientApp.app().getFileManager().getRemote());
    	if (editConfig) { // user wants to edit configuration
    		if (rfm == null) { // no remote file manager
    			editConfigItem.setSelected(false); 
    			return;
    		}

    		// Lock the objects that need to be locked...

    		FileLock lock = new FileLock(ClientApp.app().getUser(), 4);
    		// Shared out-parameter: each lockManager call puts its callback in cb[0], which is
    		// copied into the matching field before the next call overwrites it.
    		RmiFileCallBackImpl[] cb = new RmiFileCallBackImpl[1];

    		// System Lock
    		if (rssSystem != null) {
    			// The system is locked before the time series, and the time-series lock is
    			// requested with rssSystem passed as an argument. If either lock fails the method
    			// returns early, so the icon and the mode's editable state stay unchanged; a failed
    			// time-series lock also gives up the system's lock.
    			if (!lockManager(rssSystem, "Failed to lock Res System", null, editConfigItem, cb))
    				return;
    			systemLockCallBack = cb[0];
    		}

    		//Time Series
    		if (tsDataSet != null) {
    			if (!lockManager(tsDataSet, "Failed to lock Input Time Series ", rssSystem, editConfigItem,cb)) {
    				unlockManager(rssSystem, "failed to unlock ResSystem ", systemLockCallBack, null);
    				return;
    			}
    			tsLockCallBack = cb[0];
    		}

    		// Reached only when every lock that was needed has been taken.
    		lockStatusLabel.setIcon(_lockIcon);
    	}
    	else { // User wants to go back to unlocked mode
    		// Check if stuff needs to be saved and save it.
    		if (((rssSystem != null) && rssSystem.isModified()) ||
    				((tsDataSet != null) && tsDataSet.isModified()) ) {
    			// The dialog offers Yes and No. OK_OPTION has the same value as YES_OPTION, so Yes
    			// saves. A system that was never saved goes through Save As from saveSystem.
    			if (JOptionPane.showConfirmDialog(_frame,"Configuration has changed. Save Changes?","Save",JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
    				if ((rssSystem != null) && (rssSystem.isModified()))
    					saveSystem(null);
    				if ((tsDataSet != null) && (tsDataSet.isModified()))
    					saveTimeSeries(null);
    			}
    		}

    		//Unlock everything..
    		if (!unlockManager(rssSystem, "failed to unlock ResSystem ", systemLockCallBack, editConfigItem))
    			return;
    		// The system lock is released before this one. If either release fails, the method
    		// returns with the icon and the editable state unchanged.
    		if (!unlockManager(tsDataSet, "failed to Unlock InputTimeSeries ", tsLockCallBack, editConfigItem))
    			return;
    		lockStatusLabel.setIcon(_unlockIcon);
    	}

    	// Force a disable of the mode buttons based on the value of editable...
    	setModeEditable(editConfig);
    }

    private void setModeEditable(boolean b) 
    {
    	// Hidden editor windows are skipped; they pick up the state from editConfigItem the next
    	// time their edit method shows them.
    	if (reservoirFrame != null && reservoirFrame.isVisible())
    		reservoirFrame.setEditable(b);
    	
    	if (reachDialog != null && reachDialog.isVisible())
    		reachDialog.setEditable(b);
    	
    	if (diversionDialog != null && diversionDialog.isVisible())
    		diversionDialog.setEditable(b);
    	
    	if (junctionDialog != null && junctionDialog.isVisible())
    		junctionDialog.setEditable(b);
    	
    	// The Open items are not in this list, so opening a system or set stays available outside
    	// edit mode.
    	this.editInputTimeButton.setEnabled(b);

    	newSystemItem.setEnabled(b);
    	saveSystemItem.setEnabled(b);
    	saveSystemAsItem.setEnabled(b);
    	deleteSystemItem.setEnabled(b);
    	renameSystemItem.setEnabled(b);

    	newTsItem.setEnabled(b);
    	saveTsItem.setEnabled(b);
    	saveTsAsItem.setEnabled(b);
    	deleteTsItem.setEnabled(b);
    	renameTsItem.setEnabled(b);
    	saveAllItem.setEnabled(b);
    }
    /**
     * Handles a lock notification of the form type|action|userId.
     */
    public void notify(String msg) {
		// Messages are acted on only in edit mode. The text is split on |, and fewer than three
		// parts are ignored; for example TSDataSet|unlocked|7 gives type TSDataSet, action
		// unlocked and user id 7. Only an unlock whose id differs from the current user's triggers
		// anything; other actions do nothing.
		if (!editConfigItem.isSelected())
			return;
		System.out.println(msg);
		StringTokenizer st = new StringTokenizer(msg,"|");
		if (st.countTokens()<3)
			return;
		String type = st.nextToken();
		String action = st.nextToken();
		String idStr = st.nextToken();
		String userName = ClientApp.app().getUserFromUserId(idStr);
		// handle unlock event
		if (action.equalsIgnoreCase("unlocked")) {
		    // if unlocker is not the current user, lets reset the Mode to uneditable
		    if (!idStr.equals(ClientApp.app().getUser())) {
			// invokeLater runs the UI changes on the Swing event thread.
			SwingUtilities.invokeLater(new UnlockNoticeTask(this, type, userName, idStr));
		    } else {
			return;
		    }
		}
    }


    /**
     * Called when the workspace is closing and asks if the mode is ready to close
     */
    @Override
    public boolean workspaceClosing() 
    {
		// Leaves edit mode and updates the alignment through modeClosing, and always reports that
		// the mode is ready to close.
		super.workspaceClosing();
		modeClosing();
		return true;
    }

    /**
     * Leaves edit mode and releases the stream alignment when the mode closes
     */
    public void modeClosing()
    {
    	// doClick is used instead of setSelected so the action handler runs and
    	// lockConfiguration(false) offers to save and releases the locks.
    	if(editConfigItem.isSelected())
		editConfigItem.doClick();
	
	if(streamAlignment != null)
	    streamAlignment.setLocked(1);
    }
    
    /**
     * Tells whether the given glyph may be edited in this mode.
     * @param glyph The glyph to check.
     * @return True if the glyph is the system glyph and the configuration is being edited.
     */
    public boolean hasWriteLock(MapGlyph glyph) 
    {
    	// Only the system glyph is editable, and only while edit mode is on; this mode treats
    	// every other glyph as not writable.
    	if(glyph instanceof RssSystemGlyph) 
    		return editConfigItem.isSelected();

    	return false;
    }
    
    /**
     * Attempts to obtain a read lock on the stream alignment
     */
    public boolean canOpen() 
    {
		//If no workspace is open, it doesn't matter
		if (ClientApp.Workspace() == null)
		    return true;
		// Without an alignment the mode cannot open. When setLocked(3) fails, a dialog offers OK
		// or More Info.
		if(streamAlignment == null)
		    return false;
		
		if (!streamAlignment.setLocked(3)) {
		    System.out.println("Unable to display Stream Alignment. Currently being edited.");
		    int n = JOptionPane.showOptionDialog(_frame,
				"Unable to display Stream Alignment."+
				"\nCurrently being edited.",
				"Lock Failed",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				new Object[] {"OK", "More Info" },
				"OK");
		    // Option 0 is OK and simply refuses. More Info (1), and also closing the dialog (-1),
		    // fall through to show who holds the lock.
		    if(n == 0)
			return false;
		    
		    FileLockInfoJDialog dlg = new FileLockInfoJDialog(_frame);
		    RmiFileManager rfm = (RmiFileManager)(ClientApp.app().getFileManager().getRemote());
		    dlg.setFileManager(rfm);
		    dlg.setUserId(ClientApp.app().getUser());
		    
    		Vector lockIds = null;
		    // A failed lookup of the lock holders is printed, and the dialog is filled with a null
		    // list.
		    try {
			lockIds = rfm.getLockers(streamAlignment.getIdentifier());
    	    	}
		    catch (RemoteException re) {
			System.out.println("Failed to get Lock info for Stream Alignment " + re);
    	    	}
		    dlg.fillForm(streamAlignment.getIdentifier(), lockIds);
		    dlg.pack();
		    dlg.setVisible(true);
		    // unloaded streamAlignment
		    ClientApp.app();
		    // On this path the alignment is unloaded under the main category before the method
		    // refuses.
		    ClientApp.Workspace().unloadManager("main", streamAlignment.getIdentifier());
		    return false;
		}
		
		return true;
    }

    /**
     * Queued through invokeLater after a failed system load. Setting systemChoice to -1 fires a
     * DESELECTED event, which leaves edit mode if it is on; no SELECTED event follows, so no
     * system is opened.
     */
    class ResetSystemSelectionTask implements Runnable {
	RssSystemMode mode;

	public ResetSystemSelectionTask(RssSystemMode mode) {
	    this.mode = mode;
	}

	public void run() {
	    mode.systemChoice.setSelectedIndex(-1);
	    mode.tsChoice.setSelectedIndex(-1);
	}
    }

    /**
     * Access for the unlock notice task.
     */
    static javax.swing.Icon getUnlockIcon(RssSystemMode mode) {
	return mode._unlockIcon;
    }

    /**
     * Static form that forwards to the private instance method of the same name on the given mode.
     */
    static void setModeEditable(RssSystemMode mode, boolean editable) {
	mode.setModeEditable(editable);
    }

    /**
     * Runs on the Swing event thread after notify sees another user's unlock. It holds the manager
     * type, the owner's user name and the owner's id passed in by notify.
     */
    class UnlockNoticeTask implements Runnable {
	RssSystemMode mode;
	String managerName;
	String owner;
	String ownerId;

	public UnlockNoticeTask(RssSystemMode mode, String managerName, String owner, String ownerId) {
	    this.mode = mode;
	    this.managerName = managerName;
	    this.owner = owner;
	    this.ownerId = ownerId;
	}

	public void run() {
	    // drop out of edit mode without touching the locks
	    mode.editConfigItem.setSelected(false);
	    // setSelected, unlike doClick, fires no ActionEvent, so editConfiguration and
	    // lockConfiguration do not run. The mode just shows the unlock icon, disables its editing
	    // controls, and names the owner in the message.
	    mode.lockStatusLabel.setIcon(_unlockIcon);
	    mode.setModeEditable(false);
	    JOptionPane.showMessageDialog(_frame,"Mode Unlocked because System Editor "+ owner + " has exited the application.","Mode Unlocked",JOptionPane.INFORMATION_MESSAGE);
	}
    }
}
