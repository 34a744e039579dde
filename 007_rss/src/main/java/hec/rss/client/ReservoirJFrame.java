/*
 * Edits one reservoir of an RssSystem at a time in a dialog with a name bar, tabbed Physical,
 * Operations and Observed Data panels, and OK/Cancel/Apply buttons. initDlg or setSystem attaches
 * the system and loads reservoir names into the combo box; a user pick or selectReservoir then
 * calls fillForm, which clones the stored ReservoirElement so the panels edit the clone. Each tab
 * panel is filled with the clone the first time it is shown, tracked by the _…Filled flags.
 * saveForm saves only filled panels and, if all succeed, calls copyInto between the original
 * element and the clone. Pulse-routing options for the outlets of every reservoir are held apart
 * from the clone and written back on save only after setPulseRoutingOptions replaced them.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.gui.NameDialog;
import hec.model.RunTimeWindow;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOutletElement;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.services.ServiceLookup;
import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTextField;
import rma.swing.RmaNavigationPanel;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

public class ReservoirJFrame extends RmaJDialog implements ActionListener,
        ItemListener, ChangeListener, Observer, ButtonCmdPanelListener,
        ClosableDialog {
    /**
     * RSS and RSSLP are the mode values the constructor accepts; any other value leaves
     * _editingMode at its initial RSS.
     */
    public static int RSS = 0;
    public static int RSSLP = 1;
    /**
     * Returned by getUnits; no code in this class assigns it, so from here it stays "".
     */
    String units = "";
    RssSystem _system = null;
    /**
     * Set to null when the combo box has no selection, so renameReservoir returns early; set by
     * onReservoirSelectionChanged and selectReservoir.
     */
    String _currentReservoir = ""; // this is the currently selected Reservoir
    // Name
    ReservoirElement _originalResElem = null; // used to hold reservoirElem
    // after save
    ReservoirElement _resElem = null; // this is the currently selected
    // ReservoirElement
    String currentRes;
    /**
     * Rebuilt in place by fillForm from the system's downstream node names, skipping names that
     * end with "Tailwater"; handed to the operations panel as a combo model and exposed by
     * getDownStreamLocationVec.
     */
    Vector _downstreamLocationVec = new Vector();// all possible
    // downstream locations
    Vector _downstreamElementVec = new Vector();// all possible
    // downstream elements
    boolean _physicalPanelFilled = false;
    /**
     * These three flags, with _physicalPanelFilled, record which tabs already hold the current
     * reservoir's data: fillSelectedPanel sets them, saveForm saves only flagged panels, a
     * reservoir change resets all three, and hiding the dialog resets the observed-data and
     * operations flags.
     */
    boolean _obsDataPanelFilled = false;
    boolean _operationsPanelFilled = false;
    /**
     * Decides which tabs are built: RSS adds Operations and Observed Data, RSSLP leaves only the
     * Physical tab.
     */
    int _editingMode = RSS;
    //
    // pulse routing options
    boolean _isRssLp = false;
    /**
     * Set by setPulseRoutingOptions and cleared by clearPulseRouting; storePulseRoutingOptions
     * writes nothing unless it is true.
     */
    boolean _pulseRoutingModified = false;
    /**
     * One PulseRoutingOptionsRecord per outlet across all reservoirs; null after
     * clearPulseRouting, and rebuilt by getPulseRoutingOptions whenever it is null or empty.
     */
    Vector _pulseRoutingData = new Vector();
    /**
     * Null until getDefaultPulseFlow reads it from the system or setDefaultPulseFlow supplies it;
     * storePulseRoutingOptions passes it back to the system as it stands, null included.
     */
    ParamDouble _defaultPulseFlow; // default global pulse flow

    RunTimeWindow _runTimeWindow;

    /**
     * Stored by the deprecated setSelectedOpSet; nothing in this class reads it.
     */
    OpSet m_selectedOpSet = null;

    /**
     * Set on every setVisible(true) and not cleared on hide or dispose, so getInstance returns the
     * most recently shown dialog, or null if none has been shown.
     */
    private static ReservoirJFrame _instance = null;
    //
    // ---------------------------------------------------------------------
    //
    RmaJTabbedPane jResTabbedPane = new RmaJTabbedPane();
    JPhysicalPanel _jPanelPhysical = new JPhysicalPanel();
    /**
     * The operations and observed-data panels are created in every mode though added as tabs only
     * in RSS mode; isModified, setSystem and cmdApply_Action use jPanelOperations in either mode.
     */
    JOperationsPanel jPanelOperations = new JOperationsPanel();

    ObsDataPanel jPanelObsData = new ObsDataPanel();

    JPanel jNamePanel = new JPanel();
    RmaJTextField jReservoirTextField = new RmaJTextField();
    /**
     * Its ItemListener is removed around every programmatic selection change so that
     * onReservoirSelectionChanged, with its save prompt and reload, runs only for user picks.
     */
    RmaJComboBox resNameComboBox = new RmaJComboBox();
    RmaJDescriptionField jDescriptionTextField = new RmaJDescriptionField();

    JLabel jReservoirLabel = new JLabel();
    JLabel jLabelDescription = new JLabel();
    /**
     * Menus at index 0 (Reservoir) and 1 (Edit) are fixed; every menu from index 2 on belongs to
     * the selected tab and is replaced by updateMenusForSelectedTab.
     */
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jFileMenu = new JMenu();
    JMenuItem jRenameMenuItem = new JMenuItem();
    JMenuItem jSummaryMenuItem = new JMenuItem();
    JMenuItem jCloseMenuItem = new JMenuItem();
    JMenu jEditMenu = new JMenu();
    JMenuItem jUndoMenuItem = new JMenuItem();
    /**
     * Its title and items come from showMenu; it is on the bar only while the Physical tab is
     * selected.
     */
    JMenu jPhysicalMenu = new JMenu();
    JMenu jStorageMenu = new JMenu();
    JMenuItem jImportMenuItem = new JMenuItem();
    JMenuItem jExportMenuItem = new JMenuItem();
    JMenu jCntrlOutletMenu = new JMenu();
    JMenu jUnCntrlOutletMenu = new JMenu();
    JMenuItem jAddControllerMenuItem = new JMenuItem();
    JMenuItem jAddOutletMenuItem = new JMenuItem();
    JMenu jLossesMenu = new JMenu();

    // OK (8) | Cancel (4) | Apply (2)
    ButtonCmdPanel buttonCmdPanel = new ButtonCmdPanel(14);

    /**
     * Construct the dialog
     */
    //
    // ---------------------------------------------------------------------
    //
    public ReservoirJFrame(Frame parent, boolean modal, int mode) {
        super(parent, modal);

        // A mode that is neither RSS nor RSSLP leaves _editingMode at RSS.
        if (mode == RSS)
            _editingMode = RSS;
        else if (mode == RSSLP)
            _editingMode = RSSLP;
        getContentPane().setLayout(new GridBagLayout());
        // The later setSize(820, 650) replaces this 700 by 550 size, so the dialog opens at 820 by
        // 650.
        setSize(700, 550);
        setDefaultSize(720, 570);
        setSize(820, 650);
        // Kept hidden during construction; showing it later through setVisible(true) is what
        // records _instance.
        setVisible(false);

        // Content rows are 0 name bar, 1 tabs, 2 buttons; only the tabs get vertical weight 1.0,
        // so they take all extra height.
        getContentPane().add(
                jResTabbedPane,
                new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(5, 5, 5, 5), 0, 0));

        _jPanelPhysical.setParent(this);
        jResTabbedPane.add(_jPanelPhysical, "Physical");
        // setMnemonicAt takes the tab index, so each call must follow the add of its tab.
        jResTabbedPane.setMnemonicAt(0, KeyEvent.VK_P);
        if (_editingMode == RSS) {
            jResTabbedPane.add(jPanelOperations, "Operations");
            jResTabbedPane.setMnemonicAt(1, KeyEvent.VK_O);
            jResTabbedPane.add(jPanelObsData, "Observed Data");
            jResTabbedPane.setMnemonicAt(2, KeyEvent.VK_B);
        } else if (_editingMode == RSSLP) {
        }

        jResTabbedPane.setSelectedIndex(0);

        if (_editingMode == RSS)
            jPanelOperations.setParent(this);
        else if (_editingMode == RSSLP) {
        }

        // Only the physical panel builds its controls here; the operations and observed-data
        // panels build theirs on first selection in updateMenusForSelectedTab.
        _jPanelPhysical.createControls();

        jNamePanel.setLayout(new GridBagLayout());
        this.getContentPane().add(
                jNamePanel,
                new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 5), 0, 0));

        // The combo box borrows the description field's preferred height but is fixed at 150
        // pixels wide, as both preferred and minimum size.
        Dimension size = jDescriptionTextField.getPreferredSize();
        size.width = 150;
        resNameComboBox.setPreferredSize(size);
        resNameComboBox.setMinimumSize(size);

        // Name bar columns are 0 reservoir label, 1 combo box, 2 description label, 3 description
        // field, 4 navigation panel; the description field's weight of 2.0 gives it the extra
        // width.
        jNamePanel.add(resNameComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        RmaNavigationPanel navPanel = new RmaNavigationPanel();
        navPanel.fillForm(resNameComboBox);
        jNamePanel.add(navPanel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                RmaInsets.INSETS5555, 0, 0));

        jNamePanel.add(jDescriptionTextField, new GridBagConstraints(3, 0, 1, 1,
                2.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        //
        // ---
        //
        jReservoirLabel.setText("Reservoir");
        jReservoirLabel.setDisplayedMnemonic('V');
        // With setLabelFor, the V mnemonic moves focus to the reservoir combo box.
        jReservoirLabel.setLabelFor(resNameComboBox);
        jNamePanel.add(jReservoirLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 0), 0, 0));
        jReservoirLabel.setForeground(Color.black);

        jLabelDescription.setText("Description");
        jLabelDescription.setDisplayedMnemonic('D');
        jLabelDescription.setLabelFor(jDescriptionTextField);
        jNamePanel.add(jLabelDescription, new GridBagConstraints(2, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 0), 0, 0));
        jLabelDescription.setForeground(Color.black);

        this.getContentPane().add(
                buttonCmdPanel,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 5), 0, 0));

        // Menu Section
        jFileMenu.setText("Reservoir");
        jFileMenu.setActionCommand("File");
        jFileMenu.setMnemonic(KeyEvent.VK_R);

        jMenuBar1.add(jFileMenu);
        jRenameMenuItem.setText("Rename");
        jRenameMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
                ActionEvent.CTRL_MASK, false));
        jRenameMenuItem.setMnemonic(KeyEvent.VK_E);
        jRenameMenuItem.setActionCommand("Rename");

        jRenameMenuItem.setEnabled(false);
        jFileMenu.add(jRenameMenuItem);

        jSummaryMenuItem.setText("Summary Report");
        jSummaryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
                ActionEvent.CTRL_MASK, false));
        jSummaryMenuItem.setMnemonic(KeyEvent.VK_S);

        jSummaryMenuItem.setEnabled(false);
        jFileMenu.add(jSummaryMenuItem);

        jFileMenu.addSeparator();
        jCloseMenuItem.setText("Close");
        jCloseMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                ActionEvent.CTRL_MASK, false));
        jCloseMenuItem.setMnemonic(KeyEvent.VK_C);
        jCloseMenuItem.setActionCommand("Close");
        jFileMenu.add(jCloseMenuItem);
        jEditMenu.setText("Edit");
        jEditMenu.setMnemonic(KeyEvent.VK_E);
        jEditMenu.setActionCommand("Edit");
        jMenuBar1.add(jEditMenu);
        jUndoMenuItem.setText("Undo All Edits");
        jUndoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                ActionEvent.CTRL_MASK, false));
        jUndoMenuItem.setMnemonic(KeyEvent.VK_U);

        jUndoMenuItem.setEnabled(false);
        jEditMenu.add(jUndoMenuItem);
        jStorageMenu.setText("Storage");
        jStorageMenu.setMnemonic(KeyEvent.VK_S);
        jStorageMenu.setActionCommand("Storage");
        // The bar starts as Reservoir, Edit, then the physical menu at index 2, the first index
        // updateMenusForSelectedTab removes and re-adds.
        jMenuBar1.add(jPhysicalMenu);
        jImportMenuItem.setText("Import from DSS");
        jImportMenuItem.setMnemonic(KeyEvent.VK_I);
        jImportMenuItem.setActionCommand("Import from DSS");
        jImportMenuItem.setEnabled(false);
        jStorageMenu.add(jImportMenuItem);
        jExportMenuItem.setText("Export to DSS");
        jExportMenuItem.setMnemonic(KeyEvent.VK_E);
        jExportMenuItem.setActionCommand("Export to DSS");
        jExportMenuItem.setEnabled(false);
        jStorageMenu.add(jExportMenuItem);
        jLossesMenu.setText("Losses");
        jLossesMenu.setMnemonic(KeyEvent.VK_L);
        jLossesMenu.setActionCommand("Loses");
        jCntrlOutletMenu.setText("Controlled");
        jCntrlOutletMenu.setMnemonic(KeyEvent.VK_C);
        jCntrlOutletMenu.setActionCommand("Controlled");
        jUnCntrlOutletMenu.setText("Uncontrolled");
        jUnCntrlOutletMenu.setMnemonic(KeyEvent.VK_U);
        jUnCntrlOutletMenu.setActionCommand("Uncontrolled");
        jAddControllerMenuItem.setText("Add Controller");
        jAddControllerMenuItem.setMnemonic(KeyEvent.VK_C);
        jAddControllerMenuItem.setActionCommand("Add Controller");
        jAddControllerMenuItem.setEnabled(false);
        jAddOutletMenuItem.setText("Add Outlet");
        jAddOutletMenuItem.setMnemonic(KeyEvent.VK_O);
        jAddOutletMenuItem.setActionCommand("Add Outlet");
        jAddOutletMenuItem.setEnabled(false);
        jUnCntrlOutletMenu.add(jAddOutletMenuItem);

        // end of menu section

        jResTabbedPane.setSelectedComponent(_jPanelPhysical);
        jResTabbedPane.setSelectedIndex(0);
        setTitle("Reservoir Editor ");
        this.setJMenuBar(jMenuBar1);

        _jPanelPhysical.refreshSelectedNode();

        this.addWindowListener(new ReservoirFrameCloseAdapter(this));
        jCloseMenuItem.addActionListener(this);
        jRenameMenuItem.addActionListener(this);
        // Listeners are attached after the controls are built; stateChanged ignores events while
        // the dialog is hidden, so the setSelectedIndex(0) below does not rebuild the menus.
        jResTabbedPane.addChangeListener(this);
        resNameComboBox.addItemListener(this);
        jResTabbedPane.addChangeListener(this);

        buttonCmdPanel.addCmdPanelListener(this);
        jResTabbedPane.setSelectedIndex(0);
        this.setLocationRelativeTo(this.getParent());
    }

    @Override
    public void addNotify() {
        super.addNotify();
        this.getRootPane().setDefaultButton(null);
    }

    /**
     * Construct the dialog
     */
    public ReservoirJFrame(Frame parent, String title, boolean modal,
            int editingMode) {
        this(parent, modal, editingMode);
        setTitle(title);
        this.setLocationRelativeTo(this.getParent());
    }

    public ReservoirJFrame(Frame parent, String title, boolean modal) {
        this(parent, title, modal, RSS);
        this.setLocationRelativeTo(this.getParent());
    }

    public ReservoirJFrame(Frame parent, boolean modal) {
        this(parent, modal, RSS);
        this.setLocationRelativeTo(this.getParent());
    }

    /**
     * Records the shown instance; resets the panel fill state when hidden.
     */
    @Override
    public void setVisible(boolean visible) {
        // Hiding resets only the operations and observed-data flags, so those tabs reload from
        // _resElem on their next display while the physical panel stays marked filled.
        if (visible) {
            _instance = this;
        }
        else {
            _operationsPanelFilled = false;
            _obsDataPanelFilled = false;
        }
        
        super.setVisible(visible);
        
        if (visible) {
            registerEnterKey(false);
            this.getRootPane().setDefaultButton(null);
        }
    }

    /**
     * Offers only Yes or No: No discards edits, and the dialog hides and disposes even when the
     * save fails.
     */
    void handleWindowClosing(WindowEvent e) {
        if (isModified()) {
            int n = RMAIO
                    .postYesNoWarning(this, "Data Has Changed! Save before closing?");

            if (n == JOptionPane.YES_OPTION) {
                saveForm();
            }
        }

        setVisible(false); // hide the Dialog
        dispose();
    }

    //
    // --------------------------------------------------------------------------------
    // interface ActionListener

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Only the Close and Rename items register this class as their ActionListener.
        if (source == jCloseMenuItem) {
            MenuClose_Action();
        }
        else if (source == jRenameMenuItem) {
            renameReservoir();
        }
    }

    /**
     * The event IDs 8, 4 and 2 match the OK, Cancel and Apply flags, which sum to the 14 passed to
     * the ButtonCmdPanel.
     */
    public void buttonCmdActionPerformed(ActionEvent e) {
        if (e.getID() == 8) { // OK
            saveAndClose();
        }
        else if (e.getID() == 4) { // Cancel
            cmdCancel_Action();
        }
        else if (e.getID() == 2) { // Apply
            cmdApply_Action();
        }
    }

    //
    // --------------------------------------------------------------------------------
    // interface ItemListener

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Changing a selection fires DESELECTED for the old item and SELECTED for the new one;
        // skipping DESELECTED runs the handler once per change.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        Object source = e.getSource();

        if (source == resNameComboBox) {
            onReservoirSelectionChanged();
        }
    }

    //
    // ----------------------------------------------------------------------------------------------
    // interface ChangeListener
    @Override
    public void stateChanged(ChangeEvent e) {
        // Tab changes during construction or while hidden are ignored; menus and panels are set up
        // only for a visible dialog.
        if (!isVisible()) {
            return;
        }

        Object source = e.getSource();

        if (source == jResTabbedPane) {
            updateMenusForSelectedTab();
        }
    }

    //
    // -----------------------------------------
    //
    private void saveAndClose() {
        // A failed save leaves the dialog open; on success the main map is repainted so edits show
        // before disposal.
        if (saveForm() == false) {
            return;
        }

        setVisible(false); // Close the Dialog
        ClientApp.frame().getMapPanel().paintMap();
        dispose();
    }

    //
    // -----------------------------------------
    // cmdCancel_Action

    public void cmdCancel_Action() {

        boolean status = true;

        // The prompt appears only when there are edits and the dialog is editable;
        // setModified(false) runs after both Yes and No, before the save result is checked below.
        if (isModified() && isEditable()) {

            int n = RMAIO
                    .postYesNoCancelWarning(this,
                            "Data Has Changed! Save before closing?");

            if (n == JOptionPane.CANCEL_OPTION) {
                return;
            }
            else if (n == JOptionPane.YES_OPTION) {
                status = saveForm();
            }

            setModified(false);
        }

        if (!status) {
            return;
        }

        setVisible(false); // Close the Dialog
        dispose();
    }

    //
    // ---------------------------------------------------------------------
    // cmdApply_Action
    //
    protected void cmdApply_Action() {
        // After a good save the map is repainted; when the Operations tab is showing with no
        // _currentTab, the current op set is reloaded into the panel and both modified flags are
        // cleared.
        if (!saveForm()) {
            return;
        }
        ClientApp.frame().getMapPanel().paintMap();
        if (this.jResTabbedPane.getSelectedComponent() == jPanelOperations && jPanelOperations._currentTab == null) {
            jPanelOperations.updateForOpSet(jPanelOperations._currentOpSet);
            jPanelOperations.setModified(false);
            setModified(false);
        }
    }

    //
    // --------------------------------------------------------------------------------
    // saveChanges
    private void saveChanges() {
        // The result of saveForm is dropped here.
        saveForm();
    }

    //
    // --------------------------------------------------------------------------------
    // menuCloseAction
    //
    public void MenuClose_Action() {

        // Same flow as cmdCancel_Action but without the isEditable check, and a No answer leaves
        // the modified state as it is.
        boolean status = true;

        if (isModified()) {
            int n = RMAIO
                    .postYesNoCancelWarning(this,
                            "Data Has Changed! Save before closing?");

            if (n == JOptionPane.CANCEL_OPTION)
            {
                return;
            }
            else if (n == JOptionPane.YES_OPTION) {
                status = saveForm();
            }
        }

        if (!status) {
            return;
        }

        setVisible(false);
        dispose();
    }

    /**
     * Renames the clone in _resElem, so the stored element changes only on a later saveForm. The
     * list keeps its order: with names [A, B, C] and B renamed to X, index is 1, inserting gives
     * [A, X, B, C], index 1 is selected, and removing B gives [A, X, C].
     */
    private void renameReservoir() {
        if (_currentReservoir == null) {
            return;
        }

        NameDialog nameDlg = new NameDialog(this);
        nameDlg.setNameFieldDocument(new DssPathnamePartDocument());
        nameDlg.setTitle("Rename Reservoir");
        nameDlg.setName(_resElem.getName());
        nameDlg.setDescription(_resElem.getDescription());
        nameDlg.setVisible(true);

        if (nameDlg.isCanceled()) {
            return;
        }

        String oldName = _resElem.getName();

        String tempResName = nameDlg.getName();
        String tempResDesc = nameDlg.getDescription();

        _resElem.setName(tempResName);
        _resElem.setDescription(tempResDesc);

        // reflect the change
        resNameComboBox.removeItemListener(this);
        // keep in the same order
        int index = ((DefaultComboBoxModel) resNameComboBox.getModel())
                .getIndexOf(oldName);
        ((DefaultComboBoxModel) resNameComboBox.getModel()).insertElementAt(
                tempResName, index);
        resNameComboBox.setSelectedIndex(index);
        // delete the old Name
        ((DefaultComboBoxModel) resNameComboBox.getModel())
                .removeElement(oldName);
        resNameComboBox.addItemListener(this);

    }

    private void showRenameNotImplemented() {
        RMAIO.postWarning(this, "Need to Implement Rename Reservoir");
    }

    private void doNothing() {

    }

    /**
     * Clears the physical menu before adding the new items, so repeated calls do not pile up
     * entries; with null items the menu keeps only its new title. Each item must be a JComponent.
     */
    void showMenu(String title, Vector physicalMenuItems) {
        // remove any current children
        jPhysicalMenu.setText(title);
        jPhysicalMenu.removeAll();
        if (physicalMenuItems == null) {
            return;
        }
        for (int i = 0; i < physicalMenuItems.size(); i++) {

            jPhysicalMenu.add((JComponent) physicalMenuItems.get(i));
        }
    }

    /**
     * Shows a wait cursor while it swaps in the selected tab's menus, builds that tab's controls
     * on its first visit with editability from isEditable, then fills the panel through
     * fillSelectedPanel.
     */
    private void updateMenusForSelectedTab() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // remove any original menus
        for (int i = jMenuBar1.getMenuCount() - 1; i >= 2; i--) {
            JMenu menu = jMenuBar1.getMenu(i);
            jMenuBar1.remove(menu);
        }

        // create the panels for the tab
        Component c = jResTabbedPane.getSelectedComponent();

        boolean editEnabled = isEditable();

        if (c == _jPanelPhysical) {
            jMenuBar1.add(this.jPhysicalMenu);
            // ensure that the physical panel always shows current editing info
            this._jPanelPhysical.refreshSelectedNode();
        }
        else if (c == jPanelOperations) {

            List menus = jPanelOperations.getPanelMenus();

            for (int i = 0; i < menus.size(); i++) {
                jMenuBar1.add((JMenu) menus.get(i));
            }

            // Controls must exist before fillSelectedPanel below fills them, so they are created
            // first and made editable or read-only once.
            if (!jPanelOperations.areControlsCreated()) {
                jPanelOperations.createControls();
                setComponentsEditable(jPanelOperations.getComponents(),
                        editEnabled);
            }
        }
        else if (c == jPanelObsData) {

            if (!jPanelObsData.areControlsCreated()) {
                jPanelObsData.createLayout();
                setComponentsEditable(jPanelObsData.getComponents(),
                        editEnabled);
            }
        }

        jMenuBar1.repaint();
        fillSelectedPanel();
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }

    /**
     * The save offered here runs before fillForm, so it writes the previous reservoir's _resElem
     * and description even though the combo box already shows the new name.
     */
    private void onReservoirSelectionChanged() {

        if (isModified()) {
            int ok = RMAIO.postYesNoWarning(this,
                    "Items have changed! Would you like to Save?");
            if (ok == JOptionPane.YES_OPTION) {
                saveForm();
            }
        }

        // Cleared so fillSelectedPanel reloads the tabs for the new reservoir instead of keeping
        // the previous one's data.
        _physicalPanelFilled = false;
        _operationsPanelFilled = false;
        _obsDataPanelFilled = false;

        // A null selection, such as after initDlg sets index -1, clears _currentReservoir and
        // loads nothing.
        currentRes = (String) resNameComboBox.getSelectedItem();

        if (currentRes == null) {
            _currentReservoir = null;
            return;
        }

        _currentReservoir = currentRes;
        fillForm(currentRes);

    }

    @Deprecated
    public void setSelectedOpSet(OpSet opSet) {

        // Only stores the op set; nothing else here acts on it.
        m_selectedOpSet = opSet;
        if (_operationsPanelFilled) {
        }

    }

    public void setRunTimeWindow(RunTimeWindow runTimeWindow) {
        _runTimeWindow = runTimeWindow;
    }

    public RunTimeWindow getRunTimeWindow() {
        return _runTimeWindow;
    }

    /**
     * Loads a reservoir by name: selects it in the combo box without firing the listener, loads
     * system downstream and hydropower rules into the stored element, clones it into _resElem,
     * rebuilds both downstream vectors from the system, fills the selected tab and clears the
     * modified state.
     */
    public void fillForm(String reservoirName) {

        if (reservoirName == null) {
            return;
        }

        clearForm();

        // fill in of fields
        resNameComboBox.removeItemListener(this); // setSelectedItem will cause
        // an
        // item to be deselected
        resNameComboBox.setSelectedItem(reservoirName);
        resNameComboBox.addItemListener(this);

        // _resElem gets the curr ReservoirElem
        _originalResElem = (ReservoirElement) _system
                .findReservoir(reservoirName);
        // An unknown name returns after clearForm, before cloning, so _resElem is not replaced.
        if (_originalResElem == null) {
            return;
        }
        // Rules are loaded into the stored element before cloning so the clone carries them too.
        _originalResElem.getReservoirOp().loadSystemDownstreamRules();
        _originalResElem.getReservoirOp().loadSystemSystemHydropowerRules();

        // All panels edit this clone; Cancel or a No answer discards edits simply by not saving
        // the clone back.
        _resElem = (ReservoirElement) _originalResElem.clone();

        jDescriptionTextField.setText(_resElem.getDescription());

        _downstreamLocationVec.removeAllElements();

        List downstreamNameList = new ArrayList();
        _system.getDownstreamNodeList(_resElem, downstreamNameList);
        int nsize = downstreamNameList.size();

        for (int jj = 0; jj < nsize; jj++) {
            String name = downstreamNameList.get(jj).toString();
            // The test uses toString but the original list object is kept: names ["Gate 1", "Main
            // Tailwater", "City"] keep "Gate 1" and "City".
            if (!name.endsWith("Tailwater")) {
                _downstreamLocationVec.add(downstreamNameList.get(jj));
            }
        }

        Vector downStElemList = _system.getDownstreamElements(_resElem);
        // Refilled in place, like the location vector, so references held elsewhere see the new
        // contents.
        _downstreamElementVec.removeAllElements();
        nsize = downStElemList.size();
        for (int jj = 0; jj < nsize; jj++) {
            _downstreamElementVec.add(downStElemList.get(jj));
        }

        fillSelectedPanel();

        // Cleared last so that loading the reservoir's values does not count as an edit.
        setModified(false);
    }

    /**
     * Fills only the selected tab, once per reservoir, because each flag blocks a second fill
     * until a reservoir change or hide resets it. Does nothing before a reservoir is loaded.
     */
    public void fillSelectedPanel() {
        if (_resElem == null) {
            return;
        }

        Component comp = jResTabbedPane.getSelectedComponent();

        if (comp == _jPanelPhysical && !_physicalPanelFilled) {
            _jPanelPhysical.fillPanel(_system, _resElem);
            // The physical panel gets its units from the units display service; the other two tabs
            // use the inherited updateUnitSystem.
            ServiceLookup.getUnitsDisplayService().updateUnitSystem(
                    _jPanelPhysical);
            _physicalPanelFilled = true;
        }
        else if (comp == jPanelOperations
                && !_operationsPanelFilled) {
            jPanelOperations
                    .setDownstreamLocationComboModel(_downstreamLocationVec);
            jPanelOperations
                    .setDownstreamElementComboModel(_downstreamElementVec);

            jPanelOperations.setData(_resElem);
            jPanelOperations.fillPanel();

            updateUnitSystem(jPanelOperations);
            _operationsPanelFilled = true;
        }
        else if (comp == jPanelObsData && !_obsDataPanelFilled) {
            jPanelObsData.fillPanel(_resElem);
            updateUnitSystem(jPanelObsData);
            _obsDataPanelFilled = true;
        }
    }

    /**
     * setSystem runs first, so the title and op-set state follow the new system before the names
     * load.
     */
    public boolean initDlg(RssSystem system) {
        setSystem(system);
        return initDlg();
    }

    /**
     * Returns false with an error message when no system is set or it has no reservoirs; otherwise
     * loads the names with nothing selected, so no reservoir is shown until one is picked or
     * selectReservoir is called.
     */
    public boolean initDlg() {
        // start of init

        if (_system == null) {
            RMAIO.postError(this, "Invalid Reservoir Network");
            return false;
        }

        clearForm(); // erase controls

        // Drops cached pulse-routing data so the next getPulseRoutingOptions rereads it from the
        // system.
        clearPulseRouting();

        resNameComboBox.removeAllItems();
        String[] listOfReservoirName = _system.getReservoirNames();

        if ((listOfReservoirName == null) || (listOfReservoirName.length == 0)) {
            RMAIO.postError(this, "Need to create a Reservoir first");
            return false;
        }

        resNameComboBox.removeItemListener(this);

        for (int jj = 0; jj < listOfReservoirName.length; jj++) {
            resNameComboBox.addItem(listOfReservoirName[jj]);
        }

        // JComboBox selects the first item added to an empty list, so the listener stays removed
        // during the loop and the selection is reset to -1 here.
        resNameComboBox.setSelectedIndex(-1);
        resNameComboBox.addItemListener(this);

        return true;
    }

    public boolean saveForm() {
        // Fails early without touching the element when any component in the content pane fails
        // validation or no reservoir is selected.
        if ( validateComponents(getContentPane()) == false) {
            return false;
        }

        if ((String) resNameComboBox.getSelectedItem() == null) {
            RMAIO.postError(this, "Invalid Reservoir Element Selected");
            return false;
        }

        // _resElem is the current referenced ResElement
        _resElem.setDescription(jDescriptionTextField.getText());

        boolean result = true;

        // every filled panel is saved, even after an earlier one failed
        if (_physicalPanelFilled) {
            // Example: physical true, observed data false, operations true give result false, so
            // nothing is copied back, pulse routing is not stored and the dialog stays modified.
            result &= _jPanelPhysical.savePanel();
        }
        if (_obsDataPanelFilled) {
            result &= jPanelObsData.savePanel(_resElem);
        }
        if (_operationsPanelFilled) {
            result &= jPanelOperations.savePanel();
        }
        //
        if (result) {
            // Only when every filled panel saved does the clone reconcile with the stored element
            // and do pulse options and the system modified flag follow.
            _originalResElem.copyInto(_resElem);

            if (_pulseRoutingModified) {
                storePulseRoutingOptions();
            }

            _system.cleanVectors();
            _system.setModified(true);

            setModified(false);
        }
        return result;

    }

    /**
     * Main method
     */
    public static void main(String[] args) {
        // Only sets the system look and feel; a failure prints its message and the method ends
        // without opening a dialog.
        try {
            // Set System L&F
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    public String getUnits() {
        return units;
    }

    //
    // ------------------------------------------------------
    //
    public void setSystem(RssSystem system) {
        // A different system clears the operations panel's selected op sets; the same system keeps
        // them.
        if (system != _system) {
            jPanelOperations._selectedOpSets.clear();
        }
        this._system = system;
        jPanelOperations.setAlternative(this._system.getAlternative());
        setTitle("Reservoir Editor - Network: " + system.getName());
    }

    /**
     * Programmatic selection: it skips the save prompt of a user pick, resets all fill flags even
     * for a null name, and then loads through fillForm.
     */
    public void selectReservoir(String reservoirName) {

        _physicalPanelFilled = false;
        _operationsPanelFilled = false;
        _obsDataPanelFilled = false;

        if (reservoirName == null) {
            return;
        }

        resNameComboBox.removeItemListener(this); // setSelectedItem will
        // cause an
        // item to be deselected
        resNameComboBox.setSelectedItem(reservoirName);
        resNameComboBox.addItemListener(this);

        _currentReservoir = reservoirName;
        fillForm(reservoirName);
    }

    public Vector getDownStreamLocationVec() {
        return _downstreamLocationVec;
    }

    /**
     * Built once from the current system, one record per outlet of each reservoir, and reused
     * while non-empty; after setPulseRoutingOptions the supplied Vector is returned unchanged.
     * getPulseFlow fills each record's pulseFlow_pd in place.
     */
    public Vector getPulseRoutingOptions() {
        if (_pulseRoutingData == null) {
            _pulseRoutingData = new Vector();
        }

        // loop through all reservoirs and their outlets
        String[] names = _system.getReservoirNames();

        if (_pulseRoutingData.size() < 1) {
            for (int ii = 0; ii < names.length; ii++) {
                ReservoirElement res = _system.findReservoir(names[ii]);

                List outletElems = res.getReservoirOutletElements(null); // null
                // for
                // no
                // filter

                for (int jj = 0; jj < outletElems.size(); jj++) {
                    PulseRoutingOptionsRecord rec = new PulseRoutingOptionsRecord();
                    // create item, store it and set its values from the outlet
                    // elem
                    ReservoirOutletElement outletElem = (ReservoirOutletElement) outletElems
                            .get(jj);

                    rec.reservoirName = res.getName();
                    rec.releaseOutletName = outletElem.getName();
                    rec.useDefault = outletElem.getUseDefaultPulseFlow();
                    outletElem.getPulseFlow(rec.pulseFlow_pd);

                    _pulseRoutingData.add(rec);
                }
            }
        }

        return _pulseRoutingData;
    }

    /**
     * Marks the options for writing; they reach the outlets only on the next successful saveForm.
     */
    public void setPulseRoutingOptions(Vector options) {
        _pulseRoutingModified = true;
        _pulseRoutingData = options;
    }

    protected void clearPulseRouting() {
        _pulseRoutingModified = false;
        _pulseRoutingData = null;
        _defaultPulseFlow = null;
    }

    /**
     * Copies each record back to its outlet, matched by a "reservoir_outlet" key such as
     * "Res1_Spillway", then pushes the default pulse flow to the system. Every outlet and
     * reservoir is marked modified because changed records are not tracked.
     */
    protected void storePulseRoutingOptions() {
        if (_pulseRoutingModified == false) {
            return;
        }
        // update the elements from the _pulseRoutingData

        if (_pulseRoutingData == null || _pulseRoutingData.size() <= 0) {
            return;
        }

        // make a map keyed on the reservoir and release for easy lookup of the
        // pulse data

        HashMap map = new HashMap();

        for (int ii = 0; ii < _pulseRoutingData.size(); ii++) {
            PulseRoutingOptionsRecord rec = (PulseRoutingOptionsRecord) _pulseRoutingData
                    .get(ii);

            map.put(rec.reservoirName + "_" + rec.releaseOutletName, rec);
        }

        // loop through all reservoirs and their outlets
        String[] names = _system.getReservoirNames();

        for (int ii = 0; ii < names.length; ii++) {
            ReservoirElement res = _system.findReservoir(names[ii]);

            List outletElems = res.getReservoirOutletElements(null); // null for
            // no
            // filter

            for (int jj = 0; jj < outletElems.size(); jj++) {
                ReservoirOutletElement outletElem = (ReservoirOutletElement) outletElems
                        .get(jj);

                // lookup pulse data
                PulseRoutingOptionsRecord rec = (PulseRoutingOptionsRecord) map
                        .get(names[ii] + "_" + outletElem.getName());

                outletElem.setUseDefaultPulseFlow(rec.useDefault);
                outletElem.setPulseFlow(rec.pulseFlow_pd);

                // mark as modified as we really loop through all outlets and do
                // not
                // know if any changed
                outletElem.setModified(true);
                res.setModified(true);
            }
        }

        // send back default pulse flow
        _system.setDefaultPulseFlow(_defaultPulseFlow);

        _system.setModified(true);
    }

    /**
     * Read once from the system into a new ParamDouble through its out-parameter, then cached
     * until clearPulseRouting or setDefaultPulseFlow replaces it.
     */
    public ParamDouble getDefaultPulseFlow() {
        if (_defaultPulseFlow == null) {
            _defaultPulseFlow = new ParamDouble();
            _system.getDefaultPulseFlow(_defaultPulseFlow);
        }

        return _defaultPulseFlow;
    }

    public void setDefaultPulseFlow(ParamDouble defaultPulseFlow) {
        _defaultPulseFlow = defaultPulseFlow;
    }

    //
    // ---------------------------------------------------
    //
    @Override
    public boolean isModified() {
        // Edits in the operations panel count even when the dialog's own modified flag is clear.
        if (jPanelOperations.isModified() || super.isModified()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean closeDialog() {
        // Hides without a save prompt and without disposing, and always reports success.
        setVisible(false);

        return true;
    }

    public JOperationsPanel getOperationsPanel() {
        return jPanelOperations;
    }
    
    public static ReservoirJFrame getInstance(){
        return _instance;
    }
    
    public ButtonCmdPanel getButtonCmdPanel() {
        return buttonCmdPanel;
    }
}
