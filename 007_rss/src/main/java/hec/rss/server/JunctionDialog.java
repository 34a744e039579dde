/*
 * Provides a dialog that edits one junction of an RssSystem at a time. A combo box of junction
 * names selects the element, and four tabs (info, local flow, rating curve, observed data) show
 * and edit its data. setRssSystem loads the list. Each selection runs onJunctionSelected, which
 * reads the element into the shared JunctionData _jed and fills every tab. storeForm gathers the
 * tabs back into _jed and the Junction function, then writes them to the element. Command buttons
 * map to save, save-and-close and cancel, and both cancelling and switching junctions offer to
 * save a modified form first. With the model name "RssLp", the list is ordered by CP index and the
 * info tab shows that index.
 */
package hec.rss.server;

import hec.client.ClientApp;
import hec.model.PairedValues;
import hec.rss.client.ObsDataPanel;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssRatingObject;
import hec.rss.model.RssSystem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaNavigationPanel;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class JunctionDialog
        extends RmaJDialog
        implements ItemListener, javax.swing.event.ChangeListener, ButtonCmdPanelListener, ClosableDialog
{
    protected JPanel _namePanel;
    protected JLabel _nameLabel;
    protected RmaJComboBox _systemChoice;
    protected RmaNavigationPanel _navPanel;
    protected JPanel _jPanel1;
    protected RmaJTabbedPane _jTabbedPane1;
    protected RmaJDescriptionField _descriptionTxt;
    protected ButtonCmdPanel _cmdPanel = new ButtonCmdPanel(14);
    protected JRatingCurvePanel2 _ratingCurvePanel = new JRatingCurvePanel2();
    protected JnctLocalFlow _localFlowPanel = new JnctLocalFlow();
    protected JnctInfo _infoPanel = new JnctInfo();
    protected ObsDataPanel _obsDataPanel = new ObsDataPanel();
    /**
     * Stays null until setRssSystem is called; initDlg, storeForm and both fillForm methods do
     * nothing useful while it is null.
     */
    protected RssSystem _system = null;
    /**
     * The junction currently loaded into the tabs, set by onJunctionSelected; it is null until a
     * selected name matches an element.
     */
    protected JunctionElement _juncElem = null;
    /**
     * A single JunctionData reused for every junction: getData refills it on each selection and
     * storeForm rewrites it before setData.
     */
    protected JunctionData _jed = new JunctionData();
    private String _modelName = "ResSim";

    /**
     * Create a new dialog box.
     *
     * @param frame parent frame
     * @param modal true to show dialog modal
     */
    public JunctionDialog(Frame frame, boolean modal)
    {
        // Delegates with the default model name "ResSim", which gives the unsorted combo box and
        // hides the CP index.
        this(frame, modal, "ResSim");
        setLocationRelativeTo(getParent());
    }

    public JunctionDialog(Frame frame, String title, boolean modal)
    {
        this(frame, modal);
        // Set after the chained constructor because that constructor sets the title to "Junction
        // Editor"; a later setRssSystem replaces this title again.
        setTitle(title);
        setLocationRelativeTo(getParent());
    }

    /**
     * Create a new dialog box.
     *
     * @param frame parent frame
     * @param modal true to show dialog modal
     * @param modelName the name of the model that is being used
     */
    public JunctionDialog(Frame frame, boolean modal, String modelName)
    {
        super(frame, modal);
        _modelName = modelName;
        getContentPane().setLayout(new GridBagLayout());
        setVisible(false);
        setSize(480, 480);
        _namePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbcNamePanel = new GridBagConstraints();
        gbcNamePanel.gridx = 0;
        gbcNamePanel.gridy = 0;
        gbcNamePanel.fill = GridBagConstraints.HORIZONTAL;
        gbcNamePanel.anchor = GridBagConstraints.NORTH;
        gbcNamePanel.insets = new Insets(0, 0, 0, 0);
        getContentPane().add(_namePanel, gbcNamePanel);

        _nameLabel = new RmaJLabel("Name");
        _nameLabel.setDisplayedMnemonic('N');
        GridBagConstraints gbcNameLabel = new GridBagConstraints();
        gbcNameLabel.gridx = 0;
        gbcNameLabel.gridy = 0;
        gbcNameLabel.fill = GridBagConstraints.HORIZONTAL;
        gbcNameLabel.insets = new Insets(0, 5, 0, 0);
        _namePanel.add(_nameLabel, gbcNameLabel);
        // For "RssLp" the combo box uses NameIndexListModel, which orders entries by CP index and
        // accepts only JunctionListItem objects.
        if(modelName.equals("RssLp"))
        {   // junctions are listed in CP index order
            _systemChoice = new RmaJComboBox(new NameIndexListModel());
        }
        else
        {
            _systemChoice = new RmaJComboBox();
        }
        _systemChoice.setModifiable(false);
        _nameLabel.setLabelFor(_systemChoice);
        GridBagConstraints gbcSystemChoice = new GridBagConstraints();
        gbcSystemChoice.gridx = 1;
        gbcSystemChoice.gridy = 0;
        gbcSystemChoice.weightx = 1.0;
        gbcSystemChoice.anchor = GridBagConstraints.WEST;
        gbcSystemChoice.fill = GridBagConstraints.HORIZONTAL;
        gbcSystemChoice.insets = new Insets(5, 5, 0, 5);
        _namePanel.add(_systemChoice, gbcSystemChoice);

        _navPanel = new RmaNavigationPanel();
        _navPanel.fillForm(_systemChoice);
        GridBagConstraints gbcNav = new GridBagConstraints();
        gbcNav.gridx = 2;
        gbcNav.gridy = 0;
        gbcNav.anchor = GridBagConstraints.NORTHWEST;
        gbcNav.fill = 13;
        gbcNav.insets = RmaInsets.insets(5, 5, 5, 5);
        gbcNav.weightx = 0.0;
        _namePanel.add(_navPanel, gbcNav);

        JLabel descriptionLabel = new JLabel("Description");
        descriptionLabel.setDisplayedMnemonic('D');
        GridBagConstraints gbcDescriptionLabel = new GridBagConstraints();
        gbcDescriptionLabel.gridx = 0;
        gbcDescriptionLabel.gridy = 1;
        gbcDescriptionLabel.anchor = GridBagConstraints.NORTHWEST;
        gbcDescriptionLabel.fill = GridBagConstraints.HORIZONTAL;
        gbcDescriptionLabel.insets = new Insets(5, 5, 0, 0);
        _namePanel.add(descriptionLabel, gbcDescriptionLabel);

        _descriptionTxt = new RmaJDescriptionField();
        descriptionLabel.setLabelFor(_descriptionTxt);
        _descriptionTxt.setMargin(new Insets(0, 0, 0, 0));
        _descriptionTxt.setLineWrap(true);
        _descriptionTxt.setWrapStyleWord(true);
        GridBagConstraints gbcDescriptionTxt = new GridBagConstraints();
        gbcDescriptionTxt.gridx = 1;
        gbcDescriptionTxt.gridy = 1;
        gbcDescriptionTxt.weightx = 1.0;
        gbcDescriptionTxt.weighty = 1.0;
        gbcDescriptionTxt.gridwidth = 2;
        gbcDescriptionTxt.anchor = GridBagConstraints.NORTHWEST;
        gbcDescriptionTxt.fill = GridBagConstraints.HORIZONTAL;
        gbcDescriptionTxt.insets = new Insets(5, 5, 0, 5);
        gbcDescriptionTxt.ipadx = 200;
        _namePanel.add(_descriptionTxt, gbcDescriptionTxt);

        _jPanel1 = new JPanel(new GridBagLayout());
        GridBagConstraints gbcPanel1 = new GridBagConstraints();
        gbcPanel1.gridx = 0;
        gbcPanel1.gridy = 1;
        gbcPanel1.gridheight = 2;
        gbcPanel1.weighty = 2.0;
        gbcPanel1.weightx = 2.0;
        gbcPanel1.fill = GridBagConstraints.BOTH;
        gbcPanel1.anchor = GridBagConstraints.NORTH;
        gbcPanel1.insets = new Insets(0, 0, 0, 0);
        getContentPane().add(_jPanel1, gbcPanel1);

        _jTabbedPane1 = new RmaJTabbedPane();
        _jTabbedPane1.setBounds(5, 5, 470, 321);
        GridBagConstraints gbcTabbedPane = new GridBagConstraints();
        gbcTabbedPane.gridx = 0;
        gbcTabbedPane.gridy = 0;
        gbcTabbedPane.weightx = 1.0;
        gbcTabbedPane.weighty = 1.0;
        gbcTabbedPane.fill = GridBagConstraints.BOTH;
        gbcTabbedPane.insets = new Insets(5, 5, 5, 5);
        _jPanel1.add(_jTabbedPane1, gbcTabbedPane);

        // The command button panel takes grid row 3, below the tab panel, which spans rows 1 and
        // 2.
        getContentPane().add(_cmdPanel, new RmaGridBagConstraints(0, 3, 1, 0, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        setTitle("Junction Editor");
        addWindowListener(new JunctionDialogWindowListener(this));
        //add in the tabs
        _jTabbedPane1.addTab("Info", null, _infoPanel);
        _jTabbedPane1.addTab("Local Flow", null, _localFlowPanel);
        _jTabbedPane1.addTab("Rating Curve", null, _ratingCurvePanel);
        _jTabbedPane1.addTab("Observed Data", null, _obsDataPanel);
        _jTabbedPane1.setSelectedIndex(0);
        //add the listeners
        _systemChoice.addItemListener(this);
        _cmdPanel.addCmdPanelListener(this);
        _jTabbedPane1.addChangeListener(this);
        setLocationRelativeTo(getParent());
    }

    public void addNotify()
    {
        super.addNotify();
        // With no default button, pressing Enter, for example in a table cell, does not activate a
        // command button.
        getRootPane().setDefaultButton(null);
    }

    void hideOnClose(WindowEvent e)
    {
        setVisible(false);
    }

    public void buttonCmdActionPerformed(ActionEvent e)
    {
        // Event IDs 8, 4 and 2 select save-and-close, cancel and save respectively; any other ID
        // is ignored.
        if (e.getID() == 8)
            saveAndClose();
        else if (e.getID() == 4)
            handleCancelAction();
        else if (e.getID() == 2)
            saveForm();
    }


    public void itemStateChanged(ItemEvent e)
    {
        if (e.getSource() == _systemChoice)
            onJunctionSelected();
    }

    boolean saveForm()
    {
        // validateComponents must pass before anything is stored; the map is repainted after every
        // store attempt, even one that returns false.
        if (validateComponents())
        {
            boolean didStore = storeForm();
            ClientApp.frame().getMapPanel().paintMap();
            return didStore;
        }
        else
        {
            return false;
        }
    }

    void saveAndClose()
    {
        if (saveForm())
        {
            setVisible(false);
            ClientApp.frame().getMapPanel().paintMap();
        }
        else
        {
            setVisible(true);
        }
    }

    public void handleCancelAction()
    {
        // The prompt appears only for a modified, visible form with a loaded junction; whichever
        // answer is chosen, and even if the save fails, the dialog is hidden afterwards.
        if (isModified() && isVisible() && (_juncElem != null))
        {
            int res = JOptionPane.showConfirmDialog(
                    this, "Junction " + _juncElem.getName() + " has changed." + "  Save Changes?",
                    "Save Changes to Junction", JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.YES_OPTION)
            {
                saveForm();
            }
            else
            {
                // Declining discards the open local flow edit and the rating curve panel state so
                // they do not carry over into the next load.
                _localFlowPanel.cancelEditing();
                _ratingCurvePanel.clearState();
            }
        }

        setVisible(false);
    }

    void onJunctionSelected()
    {
        // _juncElem still refers to the previously loaded junction here, so the prompt and save
        // apply to that junction before the new selection replaces it.
        if (isModified() && isVisible() && (_juncElem != null))
        {
            int res = JOptionPane.showConfirmDialog(
                    this, "Junction " + _juncElem.getName() + " has changed." + "  Save Changes?",
                    "Save Changes to Junction", JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.YES_OPTION)
            {
                saveForm();
            }
        }

        _localFlowPanel.setTableFocus();
        // The selected item's toString is used as the junction name; with no selection or no
        // system, the tabs keep their current contents.
        Object sel = _systemChoice.getSelectedItem();
        if (sel == null)
        {
            return;
        }

        if (_system == null)
        {
            return;
        }

        _juncElem = _system.findJunction(sel.toString());
        // The tabs are cleared before loading, so a name with no matching element leaves them
        // empty rather than showing the old junction.
        clearDlg();
        if (_juncElem != null)
        {
            _juncElem.getData(_jed);
            fillForm(_jed, _juncElem.getStream());
        }
    }

    public void stateChanged(javax.swing.event.ChangeEvent event)
    {
        // Tab changes need no action; the listener is registered only to satisfy ChangeListener.
        ;
    }

    /**
     * Reports an error and returns false when there is no system or no junction to choose; true
     * means the dialog can be used.
     */
    public boolean initDlg()
    {
        if (_system == null)
        {
            RMAIO.postError(this, "Invalid Reservoir Network");
            return false;
        }

        if (_systemChoice.getItemCount() < 1)
        {
            RMAIO.postError(this, "Need to create a Junction first");
            return false;
        }

        return true;
    }

    /**
     * Unlike the two-argument form, this one sets no print headers or plot title and leaves the
     * modified flag as it was; it reads _juncElem, which must already be set.
     */
    public void fillForm(hec.rss.server.JunctionData jd)
    {
        clearDlg();
        if (jd == null)
        {
            return;
        }

        if (_system == null)
        {
            return;
        }

        _localFlowPanel.fillForm(jd);
        _descriptionTxt.setText(jd.defaultDescription);
        //Junctions only have an CP index for RssLp
        if(_modelName.equalsIgnoreCase("RssLp"))
        {
            _infoPanel.showCPIndex(true);
        }
        else
        {
            _infoPanel.showCPIndex(false);            
        }
        _infoPanel.fillForm(jd);
        Junction junc = (Junction) _juncElem.getFunction();
        _ratingCurvePanel.setElement(_juncElem);
        RssRatingObject ratingObj = junc.getRatingObject();
        PairedValues ratingCurve = junc.getRatingCurve();
        _ratingCurvePanel.fillForm(ratingCurve);
        _ratingCurvePanel.fillForm(ratingObj);
        _ratingCurvePanel.showOutOfRangeCheckBox(true);
        _obsDataPanel.fillPanel(_juncElem);
        updateUnitSystem(this);
    }

    /**
     * Loads every tab from jd and the current _juncElem, passing the stream element on to the info
     * panel. It ends with setModified(false) so the freshly loaded values do not count as user
     * changes.
     */
    public void fillForm(hec.rss.server.JunctionData jd,
                         hec.model.StreamElement element)
    {
        clearDlg();
        if (jd == null)
        {
            return;
        }

        if (_system == null)
        {
            return;
        }

        _descriptionTxt.setText(jd.defaultDescription);
        _localFlowPanel.setTablePrintHeaders(_system, jd);
        _localFlowPanel.fillForm(jd);
        if(_modelName.equalsIgnoreCase("RssLp"))
        {
            _infoPanel.showCPIndex(true);
        }
        else
        {
            _infoPanel.showCPIndex(false);            
        }
        _infoPanel.fillForm(jd, element);
        Junction junc = (Junction) _juncElem.getFunction();
        _ratingCurvePanel.setTablePrintHeaders(_system, jd);
        _ratingCurvePanel.setPopupPlotTitle("Rating Curve: " + junc.getName());
        _ratingCurvePanel.setElement(_juncElem);
        RssRatingObject ratingObj = junc.getRatingObject();
        PairedValues ratingCurve = junc.getRatingCurve();
        _ratingCurvePanel.fillForm(ratingCurve);
        _ratingCurvePanel.fillForm(ratingObj);
        _ratingCurvePanel.showOutOfRangeCheckBox(true);
        _obsDataPanel.fillPanel(_juncElem);
        updateUnitSystem(this);
        setModified(false);
    }

    /**
     * Returns false without touching the element when nothing is loaded. Local flow is stored
     * first, and a failure there stops before any other tab is read.
     */
    public boolean storeForm()
    {
        if ((_system == null) || (_juncElem == null))
        {
            return false;
        }

        _jed = _localFlowPanel.storeForm(_jed, _system);
        if (!_localFlowPanel.isStoreSuccess())
            return false;
        // At this point _jed already holds the new local flow and info values, but the element
        // itself is not updated until setData below.
        _jed = _infoPanel.storeForm(_jed);

        //Now gather RatingCurve Data
        Junction junc = (Junction) _juncElem.getFunction();
        PairedValues ratingCurve = junc.getRatingCurve();
        ratingCurve = _ratingCurvePanel.storeForm(ratingCurve);
        // An empty rating curve is accepted. A non-empty one must be interpolable on both axes,
        // which the message describes as flow and stage both continuously increasing.
        if (ratingCurve.getPairCount() > 0)
        {
            if (!ratingCurve.canInterpX() || !ratingCurve.canInterpY())
            {
                JOptionPane.showMessageDialog(this, "Flow and Stage values " +
                        "of your function must be a continuously increasing " +
                        "sequence.", "Rating Curve Error",
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        // The curve is set on the junction before the rating object is checked, so a null rating
        // object below returns false with the new curve already applied.
        junc.setRatingCurve(ratingCurve);
        // The rating object is stored only when the panel has an independent variable chosen;
        // otherwise the junction keeps its existing object.
        if (_ratingCurvePanel.getIndependentVariable() != null)
        {
            RssRatingObject ratingObj = junc.getRatingObject();
            ratingObj = _ratingCurvePanel.storeForm(ratingObj);
            if (ratingObj == null)
            {
                return false;
            }

            junc.setRatingObject(ratingObj);
        }

        //Now gather Description
        _jed.defaultDescription = _descriptionTxt.getText();
        // Element data and observed data are written only after every check has passed; the system
        // is then flagged modified and the dialog's own flag is cleared.
        _juncElem.setData(_jed);
        _obsDataPanel.savePanel(_juncElem);
        _system.setModified(true);
        setModified(false);
        return true;
    }

    /**
     * Resets the local flow, info and observed data tabs and the description; the rating curve tab
     * is not cleared here and is refilled by fillForm.
     */
    public void clearDlg()
    {
        _localFlowPanel.clearForm();
        _infoPanel.clearForm();
        _obsDataPanel.clearPanel();
        _descriptionTxt.setText("");
    }

    public void setRssSystem(RssSystem system)
    {
        _system = system;
        // The item listener is detached while the list is rebuilt so that removeAllItems and
        // addItem do not run onJunctionSelected.
        _systemChoice.removeItemListener(this);
        _systemChoice.removeAllItems();
        if (_system != null)
        {
            Vector vect;
            // For "RssLp", element objects are fetched and wrapped in JunctionListItem with their
            // CP index for the sorted model; in other modes, the names are added as they are.
            if(_modelName.equals("RssLp"))
            {
                vect = _system.getElementVectorByClass("hec.rss.model.JunctionElement");
            }
            else
            {
                vect = _system.getElementNameVector("hec.rss.model.JunctionElement");
            }
            Object el;
            if (vect != null)
            {
                for (int i = 0; i < vect.size(); i++)
                {
                    el = vect.elementAt(i);
                    if (el == null)
                    {
                        continue;
                    }

                    if (_modelName.equals("RssLp"))
                    {
                        if (el instanceof JunctionElement)
                        {
                            JunctionElement e = (JunctionElement) el;
                            _systemChoice.addItem(new JunctionListItem(this,
                                    e.getName(), e.getCPIndex()));
                        }
                        else
                        {
                            _systemChoice.addItem(el.toString());
                        }
                    }
                    else
                    {
                        _systemChoice.addItem(el.toString());
                    }
                }
            }
        }

        _systemChoice.addItemListener(this);
        if (_system != null)
            setTitle("Junction Editor" + " - Network: " + _system.getName());
        else
            setTitle("Junction Editor");
    }

    public void selectJunction(String name)
    {
        // Detaching the listener stops setSelectedItem from triggering a load, so
        // onJunctionSelected runs exactly once below, even when the name was already selected.
        _systemChoice.removeItemListener(this);
        _systemChoice.setSelectedItem(name);
        _systemChoice.addItemListener(this);
        onJunctionSelected();
    }

    public boolean closeDialog()
    {
        setVisible(false);
        return true;
    }
    /**
     * Sets whether the junction may be moved from the info panel.
     *
     * @param allowMovement
     */
    public void setAllowJunctionMovement(boolean allowMovement)
    {
        _infoPanel.setAllowJunctionMovement(allowMovement);
    }

    public ButtonCmdPanel getButtonCmdPanel()
    {
        return _cmdPanel;
    }

    /**
     * List model that keeps JunctionListItem entries in ascending CP index order when sorting is
     * enabled.
     */
    public class NameIndexListModel extends RmaListModel
    {
        public NameIndexListModel()
        {
            super(true);
        }

        public void addElement(Object obj)
        {
            // Objects that are not JunctionListItem are dropped without being added or reported.
            if(!(obj instanceof JunctionListItem))
                return;
            JunctionListItem objItem = (JunctionListItem) obj;
            int index = delegate.size();
            if (_enableSort && index > 0)
            {
                // Inserts before the first entry with a larger index, so equal indexes go after
                // existing ones; for example, adding 3 to indexes 1, 3, 5 inserts at position 2,
                // giving 1, 3, 3, 5. If no entry is larger, the item is appended at the old size.
                int insertIndex = index;
                boolean found = false;
                for (int i=0; i < delegate.size() && !found; i++)
                {
                    JunctionListItem check = (JunctionListItem) delegate.get(i);
                    int checkIndex = check.getIndex();
                    if (objItem.getIndex() < checkIndex)
                    {
                        delegate.add(i, obj);
                        found = true;
                        insertIndex = i;
                    }
                }
                if(!found)
                    delegate.add(obj);
                
                index = insertIndex;
            }
            else
            {
                delegate.add(obj);
            }

            // The event reports the actual insertion position, not the end of the list.
            fireIntervalAdded(this, index, index);
        }
    }
}
