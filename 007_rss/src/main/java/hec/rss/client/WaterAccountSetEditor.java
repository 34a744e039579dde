/*
 * A dialog for editing the water account sets of an RssSystem and the water accounts inside each
 * set. The constructor first initializes stale yield-analysis rule references, then places a set
 * selector above two tabs (zones and accounts) and a command button row, and builds menus whose
 * items call this class's public methods. _currentWaterSet holds the set being edited:
 * fillWaterSet replaces it and refills both tabs, and the set and account actions read it. The
 * account actions take the current account from the account panel. saveForm writes the
 * description, account and zone edits back and gives the set list to the system.
 */
package hec.rss.client;

import hec.gui.NameDialog;
import hec.gui.RenameDlg;
import hec.gui.SelectorPanel;
import hec.rss.model.RssSystem;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.event.ReflectMultiListener;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

public class WaterAccountSetEditor extends RmaJDialog implements ItemListener, ActionListener,
  ButtonCmdPanelListener
{
    /**
     * Created in layoutComponents and used in buildMenus; each menu item is registered with this
     * dialog and a method name string, so those strings must stay in step with the method names
     * below.
     */
    private ReflectMultiListener _listener;
    private JMenuItem _newSetMenuItem;
    private JMenuItem _renameSetMenuItem;
    private JMenuItem _deleteSetMenuItem;
    private JMenuItem _newAccountMenuItem;
    private JMenuItem _renameAccountMenuItem;
    private JMenuItem _deleteAccountMenuItem;
    protected SelectorPanel _selectorPanel;
    private RssSystem _system;
    /**
     * Null until fillWaterSet runs, so each set and account action checks it before use.
     */
    public WaterAccountSet _currentWaterSet;
    private WaterAccount _currentWaterAccount;
    private WaterAccountZonePanel _zonePanel;
    protected WaterAccountPanel _waterAccountPanel;
    /**
     * Replaced by the caller's list in fillForm, and the same list is handed to the system in
     * saveForm.
     */
    private List<WaterAccountSet> _sets = new ArrayList<WaterAccountSet>();
    protected JTabbedPane _tabPane;

    public WaterAccountSetEditor(Frame parent, boolean modal, RssSystem system)
    {
        // The order here matters: _system must be assigned before initializeRuleRefs reads it, and
        // layoutComponents must run before buildMenus because it creates the _listener that the
        // menu items are registered with.
        super(parent, modal);
        this._system = system;
        initializeRuleRefs();

        this.setTitle("Water Account Set Editor");
        layoutComponents();
        buildMenus();

        this.setSize(640, 480);
        this.setDefaultSize(640, 480);
        setLocation();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    }

    /**
     * Initializes the rule refs of all water accounts that are not yet initialized
     * or reference neither a rule nor a rule owner.
     */
    private void initializeRuleRefs()
    {
        // A system with no set list means nothing to initialize; below, null account lists, null
        // rule lists and null rule entries are each skipped rather than failing.
        List waterSets = _system.getWaterAccountSetList();
        if (waterSets == null)
        {
            return;
        }
        for (int i = 0; i < waterSets.size(); i++)
        {
            WaterAccountSet set = (WaterAccountSet) waterSets.get(i);
            List accs = set.getWaterAccounts();
            if (accs != null)
            {
                for (int j = 0; j < accs.size(); j++)
                {
                    WaterAccount acc = (WaterAccount) accs.get(j);
                    List rules = acc.getRuleRefs();
                    if (rules != null)
                    {
                        for (int k = 0; k < rules.size(); k++)
                        {
                            YieldAnalysisRuleRef rule = (YieldAnalysisRuleRef) rules.get(k);
                            // A ref is initialized against the system when it was never
                            // initialized, or when it is initialized but points to neither a rule
                            // nor a rule owner; a ref with either of those present is left as it
                            // is.
                            if (rule != null
                              && (!rule.isInitialized() || rule.getRule() == null && rule.getRuleOwner() == null))
                            {
                                rule.initializeData(_system);
                            }
                        }
                    }
                }
            }
        }
    }

    private void layoutComponents()
    {
        // Both tab panels receive this editor and the system, and must exist before they are added
        // to the tabbed pane below.
        _zonePanel = new WaterAccountZonePanel(this, _system);
        _waterAccountPanel = new WaterAccountPanel(this, _system);
        _listener = new ReflectMultiListener();

        this.setLayout(new GridBagLayout());

        GridBagConstraints g;

        // The selector sits in row 0 and stretches only horizontally; it supplies the name list,
        // the selection and the editable description.
        _selectorPanel = new SelectorPanel(1);
        _selectorPanel.setNameLabel("Name:");
        _selectorPanel.setNameLabelMnemonic('N');
        _selectorPanel.setDescriptionLabel("Description:");
        _selectorPanel.setDescriptionLabelMnemonic('D');
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets = RmaInsets.insets(5, 5, 5, 5);
        g.weightx = 1.;
        this.add(_selectorPanel, g);

        // Set selection changes from the selector are routed through this listener object rather
        // than through this dialog's own itemStateChanged.
        _selectorPanel.addItemListener(new WaterAccountSetItemListener(this));

        // JComponent.setEnabled does not reach child components, so this override passes the
        // enabled state to each tab's panel; disabling the editor then disables both panels as
        // well.
        _tabPane = new JTabbedPane()
          {

              @Override
              public void setEnabled(boolean b)
              {
                  super.setEnabled(b);
                  for (int i = 0; i < getTabCount(); i++)
                  {
                      Component c = getComponentAt(i);
                      c.setEnabled(b);
                  }
              }

          };
        // Row 1, with both weights at 1, takes all extra space as the dialog is resized, while the
        // selector and the buttons keep their height.
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 1;
        g.weightx = 1.;
        g.weighty = 1.;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.BOTH;
        g.insets = RmaInsets.insets(0, 0, 0, 0);
        this.add(_tabPane, g);

        _tabPane.add(_zonePanel.getTabname(), _zonePanel);
        _tabPane.add(_waterAccountPanel.getTabname(), _waterAccountPanel);

        ButtonCmdPanel cmdPanel = new ButtonCmdPanel(14);

        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 2;
        g.weightx = 1.;
        g.anchor = GridBagConstraints.SOUTHWEST;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets = RmaInsets.insets(5, 5, 5, 5);
        this.add(cmdPanel, g);
        // Button presses arrive in buttonCmdActionPerformed, which selects the action by event ID.
        cmdPanel.addCmdPanelListener(this);
    }

    public void fillWaterSet(WaterAccountSet set)
    {
        // The account panel is cleared before refilling so that no account from the previously
        // shown set stays on it; then the zone tab and the account tab are filled from the new
        // set.
        _currentWaterSet = set;
        _waterAccountPanel.clearPanel();
        _zonePanel.fillPanel(_currentWaterSet);
        _waterAccountPanel.fillWaterSetPanel(_currentWaterSet);

    }

    /**
     * Each item's action runs the named public method of this dialog: the Sets menu runs the three
     * set methods and the Accounts menu runs the three account methods.
     */
    protected void buildMenus()
    {
        JMenuBar mb = new JMenuBar();

        JMenu waMenu = new JMenu("Sets");
        waMenu.setMnemonic('A');
        mb.add(waMenu);

        _newSetMenuItem = new JMenuItem("New", (int) 'N');
        _newSetMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
        _newSetMenuItem.addActionListener(_listener.add(this, _newSetMenuItem, "newWaterAccountSet"));
        waMenu.add(_newSetMenuItem);

        _renameSetMenuItem = new JMenuItem("Rename", (int) 'R');
        _renameSetMenuItem.addActionListener(_listener.add(this, _renameSetMenuItem, "renameWaterAccountSet"));
        waMenu.add(_renameSetMenuItem);

        _deleteSetMenuItem = new JMenuItem("Delete", (int) 'D');
        _deleteSetMenuItem.addActionListener(_listener.add(this, _deleteSetMenuItem, "deleteWaterAccountSet"));
        waMenu.add(_deleteSetMenuItem);

        JMenu accountMenu = new JMenu("Accounts");
        accountMenu.setMnemonic('A');
        mb.add(accountMenu);

        _newAccountMenuItem = new JMenuItem("New", (int) 'N');
        _newAccountMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
        _newAccountMenuItem.addActionListener(_listener.add(this, _newAccountMenuItem, "newWaterAccount"));
        accountMenu.add(_newAccountMenuItem);

        _renameAccountMenuItem = new JMenuItem("Rename", (int) 'R');
        _renameAccountMenuItem.addActionListener(_listener.add(this, _renameAccountMenuItem, "renameWaterAccount"));
        accountMenu.add(_renameAccountMenuItem);

        _deleteAccountMenuItem = new JMenuItem("Delete", (int) 'D');
        _deleteAccountMenuItem.addActionListener(_listener.add(this, _deleteAccountMenuItem, "deleteWaterAccount"));
        accountMenu.add(_deleteAccountMenuItem);

        setJMenuBar(mb);
    }

    public void newWaterAccountSet()
    {
        // The name field uses a DSS pathname part document, which limits what can be typed as the
        // name.
        NameDialog nd = new NameDialog(this, "New Water Account Set", true);
        nd.setNameFieldDocument(new DssPathnamePartDocument());
        nd.setVisible(true);
        if (nd.isCanceled())
        {
            return;
        }
        String name = nd.getName();
        String description = nd.getDescription();
        // An empty name ends the action with an error; a cancel ends it silently.
        if (name.equals(""))
        {
            RMAIO.postError(this, "Cannot have blank name");
            return;
        }
        // The duplicate check runs only when the system already has a set list; on a clash the
        // method calls itself, reopening the dialog until the user gives a free name or cancels.
        if (_system.getWaterAccountSetList() != null)
        {
            WaterAccountSet existingSet = _system.getWaterAccountSet(name);
            if (existingSet != null)
            {
                RMAIO.postError(this, "Another Water Account Set already exists with that name.");
                newWaterAccountSet();
                return;
            }
        }
        // The new set starts with the zone panel's default zone list and takes its index from the
        // system's next free set index.
        WaterAccountSet was = new WaterAccountSet(name, description, _zonePanel._defaultZoneList,
          _system.nextWaterAccountSetIndex());
        if (_sets == null)
        {
            _sets = new ArrayList<WaterAccountSet>();
        }
        _selectorPanel.addSelectionItem(was, true);
        _selectorPanel.setDescription(description);
        _sets.add(_currentWaterSet);

        setModified(true);

    }

    /**
     * Needs both a current set and a system; without a current set the user is told, without a
     * system the action ends silently.
     */
    public void renameWaterAccountSet()
    {
        if (_currentWaterSet == null)
        {
            JOptionPane.showMessageDialog(this, "No Water Account Set available to rename", "Rename Water Account Set",
              JOptionPane.OK_OPTION);
            return;
        }
        if (_system == null)
        {
            return;
        }
        RenameDlg dlg = new RenameDlg(this, "Rename Water Account Set", true);
        dlg.setNameFieldDocument(new DssPathnamePartDocument());
        dlg.removeFileComponents();
        dlg.setName(_currentWaterSet.getName());
        dlg.setDescription(_currentWaterSet.getDescription());
        dlg.setVisible(true);

        if (dlg.getCanceled())
        {
            return;
        }

        // The system is asked to rename by the set's old name, so this call must come before
        // setName changes it; the combo box is repainted so the shown entry is redrawn with the
        // new name.
        _system.renameWaterAccountSet(_currentWaterSet.getName(), dlg.getName());
        _selectorPanel.getComboBox().repaint();

        // The description is compared before it is overwritten, and only a changed description
        // marks the dialog modified.
        boolean isSame = _selectorPanel.getDescription().equals(dlg.getDescription());
        _selectorPanel.setDescription(dlg.getDescription());
        _currentWaterSet.setDescription(dlg.getDescription());
        _currentWaterSet.setName(dlg.getName());
        // The account panel is refilled so its display reflects the renamed set.
        _waterAccountPanel.fillWaterSetPanel(_currentWaterSet);
        if (!isSame)
        {
            setModified(true);
        }
    }

    /**
     * Asks for confirmation, because the message warns that the set is also removed from
     * alternatives that use it; any answer other than Yes cancels.
     */
    public void deleteWaterAccountSet()
    {
        if (_currentWaterSet == null)
        {
            JOptionPane.showMessageDialog(this, "No Water Account Set available to delete", "Delete Water Account Set",
              JOptionPane.OK_OPTION);
            return;
        }

        // confirm
        int answer = JOptionPane.showConfirmDialog(this, "Deleting a Water Account Set will also delete it from any "
          + "Alternatives that reference it.  \nWould you still like to delete the Water Account Set - "
          + _currentWaterSet.getName() + "?", "Delete Water Account Set", JOptionPane.YES_NO_OPTION);
        if (answer != JOptionPane.YES_OPTION)
        {
            return;
        }
        // The set is removed from the system first, then from the selector, and the description
        // field is blanked.
        _system.deleteWaterAccountSet(_currentWaterSet);
        _selectorPanel.removeSelectionItem(_currentWaterSet);
        _selectorPanel.setDescription("");
    }

    public void newWaterAccount()
    {
        // A new account needs a current set and at least one active reservoir on the zone tab;
        // either missing ends the action with an error before any dialog opens.
        if (_currentWaterSet == null)
        {
            RMAIO.postError(this, "A Water Account Set must be created before a Water Account.");
            return;
        }
        if (_zonePanel._activeReservoirs.size() < 1)
        {
            RMAIO.postError(this, "At least one reservoir must be active before creating a Water Account.");
            return;
        }
        NameDialog nd = new NameDialog(this, "New Water Account", true);
        nd.setNameFieldDocument(new DssPathnamePartDocument());
        nd.setVisible(true);
        if (nd.isCanceled())
        {
            return;
        }
        String name = nd.getName();
        String description = nd.getDescription();
        if (name.equals(""))
        {
            RMAIO.postError(this, "Cannot have blank name");
            return;
        }
        // Names must be unique within the set; on a clash the method calls itself and the dialog
        // reopens.
        if (_currentWaterSet.getWaterAccount(name) != null)
        {
            RMAIO.postError(this, "Another Water Account already exists with that name.");
            newWaterAccount();
            return;
        }

        // The set creates and holds the account, passing its own index along.
        WaterAccount wa = _currentWaterSet
          .createNewWaterAccount(name, description, _currentWaterSet.getIndex());

        // Any account that was open on the panel is saved before the panel is refilled, so its
        // unsaved edits are not lost when the selection moves to the new account.
        _currentWaterAccount = _waterAccountPanel.getCurrentWaterAccount();
        if (_currentWaterAccount != null)
        {
            _waterAccountPanel.saveWaterAccount();
        }
        _currentWaterAccount = wa;
        _waterAccountPanel.fillWaterSetPanel(_currentWaterSet);
        // After refilling, the last row of the tree is selected.
        _waterAccountPanel._tree.setSelectionRow(_waterAccountPanel._tree.getRowCount() - 1);
        // If the dialog is disabled, editing is turned back on so that the new account can be
        // edited.
        if (!isEnabled())
        {
            setEditable(true);
        }
        setModified(true);
    }

    /**
     * Returns true when the caller may go on and false when the user cancels. With no changes or
     * no selected account it returns true at once; otherwise Yes returns the result of saving the
     * account, No returns true, and Cancel or closing the prompt returns false.
     */
    protected boolean askToSave()
    {
        _currentWaterAccount = _waterAccountPanel.getCurrentWaterAccount();
        if (isModified() && _currentWaterAccount != null)
        {
            int resp = JOptionPane.showConfirmDialog(this, _currentWaterAccount.getName()
              + " has changed. Save Changes?", "Save", JOptionPane.YES_NO_CANCEL_OPTION);

            if (resp == JOptionPane.YES_OPTION)
            {
                return _waterAccountPanel.saveWaterAccount();
            }
            else if (resp == JOptionPane.NO_OPTION)
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        else
        {
            return true;
        }
    }

    public void renameWaterAccount()
    {
        // The current account is taken from the account panel, not from this dialog's field; a
        // missing set, system or account ends the action silently.
        _currentWaterAccount = _waterAccountPanel.getCurrentWaterAccount();

        if (_currentWaterSet == null)
        {
            return;
        }
        if (_system == null)
        {
            return;
        }
        if (_currentWaterAccount == null)
        {
            return;
        }
        RenameDlg dlg = new RenameDlg(this, "Rename Water Account", true);
        dlg.setNameFieldDocument(new DssPathnamePartDocument());
        dlg.removeFileComponents();
        dlg.setName(_currentWaterAccount.getName());
        dlg.setDescription(_currentWaterAccount.getDescription());
        dlg.setVisible(true);

        if (dlg.getCanceled())
        {
            return;
        }

        // The set renames by the account's old name, which is still the account's name at this
        // point.
        _currentWaterSet.renameWaterAccount(_currentWaterAccount.getName(), dlg.getName());
        // Despite its name, isSame is true when the description has changed, and only then is the
        // dialog marked modified.
        boolean isSame = !_currentWaterAccount.getDescription().equals(dlg.getDescription());
        _currentWaterAccount.setDescription(dlg.getDescription());
        if (isSame)
        {
            setModified(isSame);
        }
        _waterAccountPanel.fillWaterSetPanel(_currentWaterSet);
    }

    public void deleteWaterAccount()
    {
        // The account to delete is whatever is currently selected on the account panel.
        _currentWaterAccount = _waterAccountPanel.getCurrentWaterAccount();
        if (_currentWaterAccount == null)
        {
            JOptionPane.showMessageDialog(this, "No Water Account Selected to delete", "Delete Water Account",
              JOptionPane.OK_OPTION);
            return;
        }
        int answer = JOptionPane.showConfirmDialog(this, "Delete Water Account - " + _currentWaterAccount.getName(),
          "Delete Water Account", JOptionPane.YES_NO_OPTION);
        // On Yes, the account is removed from the current set and the tree is refilled; any other
        // answer leaves everything as it was.
        if (answer == JOptionPane.YES_OPTION)
        {
            _currentWaterSet.deleteWaterAccount(_currentWaterAccount);
            _waterAccountPanel.fillWaterSetPanel(_currentWaterSet);
        }
    }

    public void setSystem(RssSystem system)
    {
        this._system = system;
    }

    public void fillForm(List<WaterAccountSet> waterAccountSets,WaterAccountSet currentWaterAccountSet)
    {
        // _sets keeps the caller's list itself, which is later handed to the system in saveForm.
        _sets = waterAccountSets;
        _selectorPanel.setSelectionList(_sets);
        // When a current set is given, the selector's first entry is selected, whatever position
        // the given set has in the list.
        if (currentWaterAccountSet != null)
        {
            _selectorPanel.setSelectedIndex(0);
        }
    }

    public boolean saveForm()
    {
        // With no current set there is nothing to save, and the call counts as a success.
        if (_currentWaterSet == null)
        {
            return true;
        }
        _currentWaterSet.setDescription(_selectorPanel.getDescription());
        // The account panel's save result is not checked here; only a failed zone save stops the
        // save and returns false, before the set list reaches the system.
        _waterAccountPanel.saveWaterAccount();
        if (!_zonePanel.savePanel())
        {
            return false;
        }
        this._system.setWaterAccountSetList(_sets);
        return true;
    }

    public void buttonCmdActionPerformed(ActionEvent event)
    {
        // Event ID 8 saves and closes, 4 closes without saving, and 2 applies; other IDs do
        // nothing.
        if (event.getID() == 8)
        {
            saveAndClose();
        }
        else if (event.getID() == 4)
        {
            cancelAndClose();
        }
        else if (event.getID() == 2)
        {
            applyChanges();
        }
    }

    private void saveAndClose()
    {
        // When saveForm fails the dialog stays open so the user can correct the input.
        if (!saveForm())
        {
            return;
        }
        this.setVisible(false);
        this.dispose();
    }

    private void cancelAndClose()
    {
        this.setVisible(false);
        this.dispose();
    }

    private void applyChanges()
    {
        saveForm();
        // The modified flag is cleared whatever saveForm returned.
        setModified(false);/* Not modified after Applying changes */
    }

    /**
     * Handles tree selection: nothing happens without a current set or when the selection is
     * cleared.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        if (_currentWaterSet == null)
        {
            return;
        }

        if (e.getNewLeadSelectionPath() == null)
        {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();

        if (node != null)
        {
            // Level 1 nodes are the direct children of the set's root node, the account nodes; the
            // root itself, at level 0, loads nothing. The node's user object is taken as the
            // account and shown on the panel.
            if (node.getLevel() == 1)
            {
                _currentWaterAccount = (WaterAccount) node.getUserObject();
                _waterAccountPanel.fillPanel(_currentWaterAccount);
            }
        }

    }

    /**
     * Does nothing; set selection changes are handled by the listener added to the selector in
     * layoutComponents.
     */
    @Override
    public void itemStateChanged(ItemEvent arg0)
    {
    }

    /**
     * Does nothing; menu actions are delivered through _listener instead.
     */
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
    }

}
