package hec.rss.client;
import hec.client.ManagerRenameDialog;
import hec.gui.NameDialog;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssAlt;
import hec.rss.model.StorageZone;

import java.awt.CardLayout;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import rma.swing.DefaultJPanel;
import rma.swing.FindListener;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJLabel;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

/**
 * Panel for editing the operation sets of a reservoir.
 *
 * It holds a combo box of operation sets with a description field, a JTree
 * showing the storage zones and their rules for the selected operation set,
 * and a card panel with the editor for the selected tree item.
 */

public class JOperationsPanel extends DefaultJPanel implements ItemListener, ActionListener,
        TreeSelectionListener, ChangeListener, ClipboardOwner, FindListener {


  JDialog _parent = null;
  boolean _controlsCreated = false;
  ReservoirElement _reservoir = null;
  ReservoirOp _resOp = null;
  OpSet _currentOpSet = null;
  StorageZone _currentZone = null;
  OpRule _currentRule = null;

  DefaultMutableTreeNode _root = new DefaultMutableTreeNode("root");
  Map _selectedOpSets = new HashMap();

  SelectGCJDialog _selectGCJDialog;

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
  RmaJDescriptionField jDescriptionTxt;
  JTabbedPane tabbedPane;
  JMenuItem jNewConditionalBlockMenuItem;

  private RssAlt _rssAlt;





  /**
   * Fill up the GUI with Model data.
   */
  public void fillPanel() {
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
    // Edits are made on this clone, not on the reservoir's own object; savePanel copies it back
    // with copyInto, so nothing reaches the model until a save succeeds.
    _resOp = (ReservoirOp) temp.clone();

    // Get the operation sets
    Vector v = _resOp.getOperationSets();

    // Add to the Operation Sets drop down box
    jOpsComboBox.setModel(new DefaultComboBoxModel(v));

    // Determine which OpSet should be selected
    boolean itemWasSelected = false;
    String newOpSetName = null;

    if (_rssAlt == null) {
      // With no alternative, the last set chosen for this reservoir is looked up by reservoir
      // name. Reservoirs with the same name share one entry.
      newOpSetName = (String) _selectedOpSets.get(_reservoir.getName());
    }
    else {
      // Alternatives - select the OpSet defined by the alternative
      OpSet os = temp.getOperationSet(_rssAlt.getResOpSetSelection(_reservoir.getIndex()));
      if (os != null) {
        newOpSetName = os.getName();
      }
    }

    // The item listener is detached while the combo is refilled and selected in code, so these
    // selections do not run reloadSelectedOpSet. It is reattached at the end of this method, and
    // no return comes before that.
    jOpsComboBox.removeItemListener(this);

    if (v.size() > 0) {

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

      // A remembered name that matches no set, such as one since renamed or deleted, falls back to
      // the first set.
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
    // This is null when the reservoir has no operation sets, and savePanel then saves nothing.
    _currentOpSet = (OpSet) jOpsComboBox.getSelectedItem();
  }


  /**
   * Sets are matched by name, not identity, so an OpSet from another copy selects the matching
   * entry. The listener stays attached, so a change of selection goes through the usual item
   * handling. A name that is not found leaves the selection as it is.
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
    boolean b = true;

    if (!areControlsCreated()) {   // if controls aren't created then there is nothing to save
      return true;
    }

    if (_currentOpSet == null) {
      return true;
    }

    _currentOpSet.setDescription(jDescriptionTxt.getText());

    // A failed storage zone save stops the whole save before any rule panel or the op set settings
    // are written.
    if (jStorageZonePanel.isVisible() && !jStorageZonePanel.savePanel()) {
      return false;
    }

    // Rule panels are saved only while visible, meaning only the editor on the current card.
    // Changes in hidden panels are not read here.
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

    // Once b is false, later panels are still saved, but their results are ignored, so the first
    // failure decides the outcome.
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

    // saveOpSetSettings is called first, so it runs even when an earlier panel failed.
    if (!saveOpSetSettings() || !b) {
      return false;
    }

    if (_resOp != null) {
      // BEFORE copying into the main ReservoirOp, store the "System" rules
      _resOp.storeSystemDownstreamRules();
      _resOp.storeSystemHydropowerRules();
      _resOp.storeTandemSysOpRules();

      ReservoirOp mainResOp = _reservoir.getReservoirOp();
      mainResOp.copyInto(_resOp);
      // The main object is marked modified even when the copy holds no changes.
      mainResOp.setModified(true);
    }
    return true;
  }

  /**
   * This method clears the GUI so that new information can be entered.
   */
  public void clearPanel() {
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
      // The reference is dropped so the next use builds a new dialog for the newly selected set.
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
    // The selection listener is detached so rebuilding and reselecting nodes does not make the
    // editor cards react.
    jZoneTree.removeTreeSelectionListener(this);
    // Get current selection and break if nothing is selected
    DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) jZoneTree.getSelectionPath().
        getLastPathComponent();
    if (selectedTreeNode == null) {
      return;
    }

    if (mode == 0) { // If only op rule names changed
      // Change all OpRuleRef names that are the same as old name...

      // Gets a child node from the JTree
      Enumeration enumeration = _root.breadthFirstEnumeration();
      while (enumeration.hasMoreElements()) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
        Object obj = node.getUserObject();
        // Every OpRuleRef under root with the old name is renamed, across all zones. Only the
        // selected node is repainted.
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
      // Level 2 is a rule or other zone object under a zone under the root. A selected zone or the
      // root is left unchanged here.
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
          node = new DefaultMutableTreeNode(obj);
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

    if (opSet == null || _reservoir == null) {
      return;
    }

    if (_resOp == null) {
      return;
    }

    if (isModified()) {
      // Pending edits are saved before the tree and cards are refilled for the new set, since
      // refilling replaces what the panels show.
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

    // Names must be unique within the reservoir's operation sets. A blank name is rejected above.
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
    // Both indices are taken before removal, because removing the item shifts the indices and may
    // change the selection.
    int i = ((DefaultComboBoxModel) jOpsComboBox.getModel()).getIndexOf(selectedOpSet);
    int j = jOpsComboBox.getSelectedIndex();

    jOpsComboBox.removeItem(selectedOpSet);
    _resOp.removeOpSet(selectedOpSet);

    // With no sets left, the tree is emptied and the storage zone card is shown, so no rule editor
    // stays open for the deleted set.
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

    // The dialog is built before the null check, so an empty selection only posts an error.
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
    // The combo shows each item by its text, so the set is removed and added again to show the new
    // name. addItem appends, so the renamed set moves to the end of the combo list. The order in
    // the ReservoirOp is unchanged.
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
    if (_currentOpSet == null) {
      RMAIO.postError(this, "No Operation set to duplicate");
      return;
    }

    NameDialog nDlg = new NameDialog(_parent, "Duplicate Operation Set", true);
    nDlg.setTitle("Duplicate Operation Set");
    // Existing names are passed to the dialog for its own checks. Here only a blank name is
    // rejected.
    nDlg.setExistingNames(_resOp.getOperationSetNames());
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

    // The copy is made from the current set by its index and added to the working ReservoirOp.
    OpSet opSet = _resOp.addDuplicateOpSet(_currentOpSet.getIndex(), name);
    opSet.setDescription(descr);

    jOpsComboBox.removeItemListener(this);
    jOpsComboBox.addItem(opSet);
    jOpsComboBox.setSelectedItem(opSet);
    jOpsComboBox.addItemListener(this);

    // This is set directly because the listener was detached while the new item was selected.
    _currentOpSet = opSet;
    updateForOpSet(opSet);
    this.setModified(true);
  }

  /**
   * This method brings up ResDecisionIntervalEditor to allow the user to change the
   * decision interval of the current operations set.
   */
  public void mDecisionIntervalSet_ActionCommand() {
    if (_currentOpSet == null) {
      RMAIO.postError(this, "No Operation set to decide intervals");
      return;
    }

    // The cast requires _parent to be a ReservoirJFrame.
    ResDecisionIntervalEditor sdd = new ResDecisionIntervalEditor((ReservoirJFrame) _parent, true,
                                                                  _reservoir.getName(), _currentOpSet.getDisplayName(),
                                                                  _currentOpSet.getDecisionSchedule());
    sdd.setVisible(true);

    // Modified is set only when the editor is confirmed with OK. A cancel leaves both flags as
    // they were.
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
    // Duplicate zone names are checked only within the current operation set.
    Vector v = _currentOpSet.getSortedZoneVector();
    for (int i = 0; i < v.size(); i++) {
      zoneName = v.get(i).toString();
      if (name.equals(zoneName)) {
        RMAIO.postError(this, "" + zoneName + " Zone already exists");
        return;
      }
    }

    sz = _currentOpSet.addNewStorageZone(name);

    // When no zone is created, the method returns with no message and nothing is marked modified.
    if (sz == null) {
      return;
    }

    sz.setDescription(descr);

    jStorageZonePanel.addData(sz);

    jZoneTree.removeTreeSelectionListener(this);

    DefaultMutableTreeNode dttn = new DefaultMutableTreeNode(sz);
    _root.add(dttn);
    ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(_root);
    expandTreeNodes();
    // The listener is reattached before the new path is selected, so the selection opens the new
    // zone in its editor.
    jZoneTree.addTreeSelectionListener(this);

    TreePath path = (new TreePath(_root)).pathByAddingChild(dttn);
    jZoneTree.setSelectionPath(path);
    this.setModified(true);
  }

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

    // The zone is deleted by its index. The current zone and rule are then cleared and the tree is
    // rebuilt, so nothing still points at the deleted zone.
    _currentOpSet.deleteZone(_currentZone.getIndex());
    _currentZone = null;
    // With no zone selected, a conditional block has nowhere to go.
    jNewConditionalBlockMenuItem.setEnabled(false);
    _currentRule = null;
    updateForOpSet(_currentOpSet);
    this.setModified(true);
  }


}
