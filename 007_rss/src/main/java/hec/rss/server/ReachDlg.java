/*
 * Provides a Swing dialog that edits the reaches of an RssSystem one at a time: a combo box picks
 * a reach by name, fillForm copies that reach into the form, and saveForm writes the form back and
 * marks the system modified. setSystem must be called before initDlg, fillForm or saveForm do
 * anything, and initDlg then fills the combo and loads the selected reach. The model name given at
 * construction decides the tabs: "Rss" gets routing, losses and observed data, while "RssLp" gets
 * routing only. Switching reaches offers to save unsaved edits to the previous reach first.
 */
package hec.rss.server;

import hec.rss.client.ObsDataPanel;
import hec.rss.model.ReachElement;
import hec.rss.model.RssSystem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ClosableDialog;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaNavigationPanel;
import rma.util.RMAIO;

/**
 * The dialog for editing reaches.
 */
public class ReachDlg extends RmaJDialog
  implements ActionListener, ItemListener, ClosableDialog {
  JTabbedPane tabbedPane;
  private RoutingPanel routingPanel = new RoutingPanel();
  /**
   * Created only for the "Rss" model and null otherwise, so every use below checks for null;
   * obsDataPanel follows the same rule.
   */
  private LossesPanel lossesPanel = null;
  private ObsDataPanel obsDataPanel = null;
  JPanel jPanel2;
  JLabel nameLbl;
  JLabel descriptionLbl;
  RmaJDescriptionField descriptionTxt;
  RmaJComboBox reachCmb;
  private RssSystem _system = null;
  /**
   * Reach whose data the form holds; saveForm and the save prompt write to this name, so it must
   * change whenever the shown reach changes.
   */
  private String _currentReach = null;
  /**
   * Set by saveAndClose and cancelAndClose and read through isCanceled; closeDialog leaves it
   * unchanged.
   */
  private boolean _canceled = false;
  /**
   * Compared case-insensitively when choosing tabs here and when preparing the routing panel in
   * fillForm.
   */
  private String _modelName = "Rss";

  /**
   * Constructs an empty reach editor dialog
   */
  public ReachDlg(Frame parent, boolean modal, String modelName) {
    super(parent, modal);
    _modelName = modelName;
    getContentPane().setLayout(new GridBagLayout());
    setVisible(false);
    setSize(550, 630);

    //setup the tabbed pane
    tabbedPane = new JTabbedPane();
    GridBagConstraints gbc32 = new GridBagConstraints();
    gbc32.gridx = 0;
    gbc32.gridy = 1;
    gbc32.weightx = 1.0;
    gbc32.weighty = 1.0;
    gbc32.fill = GridBagConstraints.BOTH;
    gbc32.insets = new Insets(12, 5, 0, 5);
    gbc32.ipadx = 499;
    gbc32.ipady = 223;
    getContentPane().add(tabbedPane, gbc32);

    //add the command button panel
    ButtonCmdPanel buttonCmdPanel1 = new ButtonCmdPanel(GridBagConstraints.
        SOUTHEAST);
    GridBagConstraints gbc12 = new GridBagConstraints();
    gbc12.gridx = 0;
    gbc12.gridy = 2;
    gbc12.weightx = 1.0;
    gbc12.anchor = GridBagConstraints.SOUTHEAST;
    gbc12.fill = GridBagConstraints.HORIZONTAL;
    gbc12.insets = new Insets(5, 5, 5, 5);
    getContentPane().add(buttonCmdPanel1, gbc12);

    //hold name, description, and reach comboBox
    jPanel2 = new JPanel();
    GridBagLayout gbl1 = new GridBagLayout();
    jPanel2.setLayout(gbl1);
    GridBagConstraints gbc13 = new GridBagConstraints();
    gbc13.gridx = 0;
    gbc13.gridy = 0;
    gbc13.weightx = 1.0;
    gbc13.fill = GridBagConstraints.HORIZONTAL;
    gbc13.insets = new Insets(5, 5, 0, 5);
    getContentPane().add(jPanel2, gbc13);

    //setup Name label
    nameLbl = new JLabel("Reach Name");
    nameLbl.setDisplayedMnemonic('R');
    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.gridx = 0;
    gbc2.gridy = 0;
    gbc2.anchor = GridBagConstraints.NORTHWEST;
    gbc2.fill = GridBagConstraints.NONE;
    gbc2.insets = new Insets(5, 5, 0, 0);
    jPanel2.add(nameLbl, gbc2);

    //setup description label
    descriptionLbl = new JLabel("Description");
    descriptionLbl.setDisplayedMnemonic('D');

    GridBagConstraints gbc3 = new GridBagConstraints();
    gbc3.gridx = 0;
    gbc3.gridy = 1;
    gbc3.weighty = 1.0;
    gbc3.anchor = GridBagConstraints.NORTHWEST;
    gbc3.fill = GridBagConstraints.NONE;
    gbc3.insets = new Insets(7, 5, 0, 0);
    jPanel2.add(descriptionLbl, gbc3);

    //setup description textfield
    descriptionTxt = new RmaJDescriptionField();
    descriptionLbl.setLabelFor(descriptionTxt);
    descriptionTxt.setMargin(new Insets(0, 0, 0, 0));
    descriptionTxt.setLineWrap(true);
    descriptionTxt.setWrapStyleWord(true);
    GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
    gridBagConstraints14.gridx = 1;
    gridBagConstraints14.gridy = 1;
    gridBagConstraints14.weightx = 1.0D;
    gridBagConstraints14.weighty = 1.0D;
    gridBagConstraints14.gridwidth = 2;
    gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints14.insets = new Insets(5, 5, 0, 10);
    gridBagConstraints14.ipadx = 200;
    jPanel2.add(descriptionTxt, gridBagConstraints14);

    //setup reach combox box
    reachCmb = new RmaJComboBox();
    nameLbl.setLabelFor(reachCmb);
    GridBagConstraints gbc4 = new GridBagConstraints();
    gbc4.gridx = 1;
    gbc4.gridy = 0;
    gbc4.weightx = 1.0;
    gbc4.anchor = GridBagConstraints.WEST;
    gbc4.fill = GridBagConstraints.HORIZONTAL;
    gbc4.insets = new Insets(5, 5, 0, 0);
    jPanel2.add(reachCmb, gbc4);

    RmaNavigationPanel navPanel = new RmaNavigationPanel();
    navPanel.fillForm(reachCmb);
    GridBagConstraints gbc5 = new GridBagConstraints();
    gbc5.gridx = 2;
    gbc5.gridy = 0;
    gbc5.anchor = GridBagConstraints.EAST;
    gbc5.fill = GridBagConstraints.NONE;
    gbc5.insets = new Insets(5, 5, 0, 10);
    jPanel2.add(navPanel, gbc5);

    //setup the window
    setTitle("Reach Editor");
    addWindowListener(new ReachDialogWindowListener(this));

    // A model name other than "Rss" or "RssLp" adds no tabs at all, though the routing panel is
    // still filled and saved.
    if (modelName.equalsIgnoreCase("Rss")) {
      lossesPanel = new LossesPanel();
      obsDataPanel = new ObsDataPanel();

      tabbedPane.addTab("Routing", null, routingPanel);
      tabbedPane.addTab("Losses", null, lossesPanel);
      tabbedPane.addTab("Observed Data", null, obsDataPanel);
    }
    else if (modelName.equalsIgnoreCase("RssLp")) {
      tabbedPane.addTab("Routing", null, routingPanel);
    }
    buttonCmdPanel1.addCmdPanelListener(new ReachDlgButtonListener(this));
    // Added last so combo changes made by the user run reachChoice_StateChange.
    reachCmb.addItemListener(this);

    //Put myself directly over the parent frame
    setLocationRelativeTo(getParent());
  }

  public void addNotify() {
    super.addNotify();
    // Removing the default button means the Enter key activates no command button.
    getRootPane().setDefaultButton(null);
  }

  /**
   * Construct a Reach Editor Dialog
   */
  public ReachDlg(Frame frame, boolean modal) {
    // Defaults to the "Rss" model, so all three tabs are present.
    this(frame, modal, "Rss");
    //Put myself directly over the parent frame
    setLocationRelativeTo(getParent());
  }

  /**
   * Construct a reach editor dialog with the given title
   */
  public ReachDlg(Frame frame, String title , boolean modal) {
    this(frame, modal);
    setTitle(title);

    //Put myself directly over the parent frame
    setLocationRelativeTo(getParent());
  }

  /**
   * Close the ReachEditor dialog.
   */
  public boolean closeDialog() {
    // Only hides the dialog; unlike saveAndClose and cancelAndClose it neither saves nor disposes.
    this.setVisible(false);
    return true;
  }

  void hideOnClose(WindowEvent e) {
    this.setVisible(false);
  }

  public void actionPerformed(ActionEvent e) {
  }

  public void itemStateChanged(ItemEvent e) {
    //If this is a deselection, ignore it (or you'll get two events)
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }

    if (e.getSource() == reachCmb) {
      reachChoice_StateChange();
    }
  }

  /**
   * Save the ReachEditor form and close the dialog.
   */
  void saveAndClose() {
    // Must run before setVisible(false), because saveForm returns without saving once the dialog
    // is hidden.
    saveForm(_currentReach);
    setVisible(false);
    setCanceled(false);
    this.dispose();
  }

  /**
   * Save the current reach information but do not close the dialog.
   */
  void saveCurrent() {
    saveForm(_currentReach);
  }

  /**
   * Cancel the ReachEditor dialog.
   */
  void cancelAndClose() {
    // Nothing is written back, so edits made since the last save are dropped.
    this.setVisible(false);
    setCanceled(true);
    this.dispose();
  }

  void setCanceled(boolean canceled) {
    _canceled = canceled;
  }

  public boolean isCanceled() {
    return _canceled;
  }

  public void saveForm() {
    saveForm(_currentReach);
  }

  /**
   * Returns silently when the dialog is hidden, no system is set, the name is null or no reach has
   * that name. Otherwise each existing panel and the description are written into the reach.
   */
  public void saveForm(String reachName) {
    if (!isVisible()) {
      return;
    }
    if (_system == null) {
      return;
    }
    if (reachName == null) {
      return;
    }
    ReachElement reach = _system.findReach(reachName);
    if (reach == null) {
      return;
    }
    routingPanel.savePanel(reach);
    if (lossesPanel != null) {
      lossesPanel.savePanel(reach);
    }
    if (obsDataPanel != null) {
      obsDataPanel.savePanel(reach);
    }
    reach.setDescription(descriptionTxt.getText());
    // The system is flagged as changed while the dialog's own flag is cleared, so a later reach
    // switch does not prompt for these same edits.
    _system.setModified(true);
    setModified(false);
  }

  /**
   * Returns false after posting an error when there is no system or it has no reaches; otherwise
   * refills the combo and loads the selected reach, returning true.
   */
  public boolean initDlg() {
    //fill the reach choice
    if(_system == null) {
      RMAIO.postError(this,"Invalid Reservoir Network");
      return false;
    }

    String[] items = _system.getReachNames();
    if(items == null || items.length==0) {
      RMAIO.postError(this,"Need to create a Reach first");
      return false;
    }

    this.reachCmb.removeAllItems();
    // The listener is detached while items are added, so selection changes during the refill do
    // not run the save prompt or reload the form; the form is filled explicitly below instead.
    this.reachCmb.removeItemListener(this);
    int L = items.length;
    for (int i = 0; i < L; i++)
      reachCmb.addItem(items[i]);

    reachCmb.addItemListener(this);
    _currentReach = (String)reachCmb.getSelectedItem();
    fillForm(_currentReach);
    return true;
  }

  /**
   * Initialize the form.
   * fill out the comboxes and set the initial item to fill the
   * rest of the panel.
   */
  @Deprecated
  public void initForm() {
    // Same refill as initDlg but silent. An empty name array leaves the combo empty, the selected
    // item null, and fillForm then returns without touching the form.
    if (_system == null) {
      return;
    }
    String[] items = _system.getReachNames();
    if (items == null) {
      return;
    }

    this.reachCmb.removeAllItems();
    this.reachCmb.removeItemListener(this);
    int L = items.length;
    for (int i = 0; i < L; i++)
      reachCmb.addItem(items[i]);

    reachCmb.addItemListener(this);
    _currentReach = (String)reachCmb.getSelectedItem();
    fillForm(_currentReach);
  }

  public void selectReach(String reachName) {
    if (reachName == null) {
      return;
    }
    // If this changes the selection, the item event runs reachChoice_StateChange, including the
    // save prompt for the previous reach. The lines after it set the name and fill the form even
    // when no event fires.
    this.reachCmb.setSelectedItem(reachName);
    _currentReach = reachName;
    fillForm(_currentReach);
  }

  /**
   * Fill the form with the data of the named reach.
   *
   * @param itemName the reach name
   */
  public void fillForm(String itemName) {
    // Any failed lookup returns with the form and its modified flag unchanged.
    if (itemName == null) {
      return;
    }
    if (_system == null) {
      return;
    }
    ReachElement reach = _system.findReach(itemName);
    if (reach == null) {
      return;
    }

    descriptionTxt.setText(reach.getDescription());
    // The routing panel is set up for "RssLp" before it is filled so the fill uses that layout.
    if( this._modelName.equalsIgnoreCase("RssLp"))
      {
         routingPanel.setupForRssLp();
      }
    routingPanel.setTablePrintHeaders(_system,reach);
    routingPanel.fillPanel(reach);

    if (lossesPanel != null)
      lossesPanel.setTablePrintHeaders(_system, reach);
    if (lossesPanel != null)
      lossesPanel.fillPanel(reach);
    if (obsDataPanel != null)
      obsDataPanel.fillPanel(reach);

    // Freshly loaded data counts as unmodified, so the save prompt appears only after the user
    // edits.
    setModified(false);
  }

  /**
   * Only the fields are emptied; the combo selection and _currentReach keep their values.
   */
  public void clearForm() {
    this.descriptionTxt.setText("");
    this.routingPanel.clearPanel();
    if (lossesPanel != null)
      this.lossesPanel.clearPanel();
    if (this.obsDataPanel != null)
      this.obsDataPanel.clearPanel();

  }

  public void setSystem(RssSystem system) {
    _system = system;
    // The system must be non-null because its name is read here. The combo is not refilled, so
    // initDlg is needed afterwards.
    setTitle("Reach Editor - Network: " + system.getName());
  }

  public void reachChoice_StateChange() {
    // Example: reach A is edited and B is chosen. The prompt names A, and Yes saves into A because
    // _currentReach still holds A. Only then does it switch to B and fill the form. Answering No
    // loses A's edits, since fillForm overwrites the fields.
    if (isModified() && this.isVisible() && _currentReach != null) {
      int choice = JOptionPane.showConfirmDialog(this,
                                                 "Reach " + _currentReach +
                                                 " has changed.  Save Changes?",
                                                 "Save Changes to Reach",
                                                 JOptionPane.YES_NO_OPTION);
      if (choice == JOptionPane.YES_OPTION) {
        //  save the old one first
        saveForm(_currentReach);
      }
    }
    //get the new one and fill form
    String nextReach = (String)reachCmb.getSelectedItem();
    if(nextReach == null)
      return;
    _currentReach = nextReach;
    fillForm(nextReach);
  }
}
