/*
 * A Swing tree node for one trial of a simulation run: it shows the trial under its parent run
 * node, builds the trial's right-click menu, and carries out the menu actions (compute, activate,
 * create, accept, rename, restore and delete). Trial state such as active, current and selected is
 * read from and written to the wrapped SimulationTrialRun, not kept in the node, and each change
 * is followed by a DefaultTreeModel notification so the tree repaints. Activation, creation,
 * acceptance and deletion also call back into the parent SimulationRunTreeNode, so the node
 * expects to sit directly under one. A LockFailedException from the model is rethrown through
 * passThroughLockFailure.
 */
package hec.client;

import hec.lang.LockFailedException;
import hec.model.AltItem;
import hec.model.SimulationRun;
import hec.model.SimulationTrialRun;
import hec.model.TrialRun;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import rma.swing.RmaJMenuLabel;
import rma.util.RMAIO;

public class SimTrialRunTreeNode extends SimulationRunTreeNode {

  private static final String RENAME_TRIAL = "Rename";
  private static final String ACCEPT_TRIAL = "Accept";
  private boolean _selected;

  private boolean _active = false;
  private boolean _currentTrial = false;
  /**
   * One-based position set by setPosition. It is used only for the label when the parent is not a
   * SimulationRunTreeNode.
   */
  private int _position;
  private String _posStr; // this is for display in tree

  public SimTrialRunTreeNode(SimulationTrialRun simTrialRun, JTree tree) {
    super(simTrialRun, tree);
  }

  public void setPosition(int position) {
    _position = position;
    _posStr = "" + position + ": ";
  }

  /**
   * Under a SimulationRunTreeNode the label is computed from the live child index, so a trial at
   * index 0 reads "1: " plus the run text and stays correct after siblings are added or removed.
   * Otherwise it falls back to the prefix stored by setPosition.
   */
  public String toString() {
    // display trial position in tree if parent is a SimulationRunTreeNode
    if (getParent() instanceof SimulationRunTreeNode) {
      int position = ((SimulationRunTreeNode) getParent()).getIndex(this) + 1;
      return String.valueOf(position) + ": " + m_simulationRun.toString();
    }
    return _posStr + m_simulationRun.toString();
  }

  /**
   * Returns this node's trial run when the model reports it as the active trial, otherwise null.
   */
  public SimulationRun getActiveTrial() {
    try {
      return getTrialSimulationRun().isActiveTrial() ? getTrialSimulationRun() : null;
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }
  }


  /**
   * @return the simulation run this trial belongs to
   */
  public SimulationRun getSimulationRun() {
    // Overrides the inherited getter so callers get the owning run, not the trial. Code that needs
    // the trial itself must use getTrialSimulationRun, which reaches the inherited value through
    // super.
    return getTrialSimulationRun().getRunParent();
  }


  /**
   * @return: SimulationTrialRun for this Node
   */
  public SimulationTrialRun getTrialSimulationRun() {
    return (SimulationTrialRun) super.getSimulationRun();
  }


  public boolean isCurrentTrial() {
    return getTrialSimulationRun().isCurrentTrial();
  }

  public boolean isBaseTrial() {
    return getTrialSimulationRun().isBaseTrial();
  }

  public int getPosition() {
    return _position;
  }

  public boolean isActiveTrial() {
    return getTrialSimulationRun().isActiveTrial();
  }


  /**
   * The flag is written to the model and the node refreshed first. Only when the flag is set is
   * the parent told to record this node as its current trial, and that step casts the parent to
   * SimulationRunTreeNode.
   */
  public void setCurrentTrial(boolean currentTrial) {
    try {
      getTrialSimulationRun().setCurrentTrial(currentTrial);
      if (m_tree != null)
        ((DefaultTreeModel) m_tree.getModel()).nodeChanged(this);

    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }
    if (currentTrial)
      ((SimulationRunTreeNode) getParent()).setCurrentTrial(this);
  }

  /**
   * Activation first asks the model to lock with code 4. A false result or a LockFailedException
   * shows a warning and returns before any flag changes. On success the parent is told this is its
   * active trial, and the node becomes current and selected.
   */
  public void setActiveTrial(boolean activeTrial) {
    if (activeTrial) {
      try {
        if (!getTrialSimulationRun().setModelsLocked(4)) {
          JOptionPane.showMessageDialog(
              ClientApp.frame(),
              "Failed to get write lock for " + toString(),
              "Set Active Failed",
              JOptionPane.WARNING_MESSAGE);
          return;
        }
      }
      catch (LockFailedException lfe) {
        JOptionPane.showMessageDialog(
            ClientApp.frame(),
            "Failed to get write lock for " + toString() + '\n' + lfe.getMessage(),
            "Set Active Failed",
            JOptionPane.WARNING_MESSAGE);
        return;
      }
      ((SimulationRunTreeNode) getParent()).setActiveTrial(this);
      setCurrentTrial(activeTrial);
      setSelected(true);
    }
    else {
      try {
        // Deactivation asks for lock code 5, but a lock failure is only printed, so the active
        // flag below is still cleared.
        getTrialSimulationRun().setModelsLocked(5);
      }
      catch (LockFailedException lfe) {
        System.out.println("setActiveTrial:" + lfe);
      }
    }
    try {
      // Both branches reach this point unless activation failed. The active flag is stored, the
      // run is marked modified when that option is on, and the node is redrawn.
      getTrialSimulationRun().setActiveTrial(activeTrial);
      setRunModifiedIfOptionSet();
      if (_tree != null) {
        ((DefaultTreeModel) _tree.getModel()).nodeChanged(this);
      }
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }
  }

  public void setSelected(boolean selected) {
    getTrialSimulationRun().setSelected(selected);
  }

  public boolean isSelected() {
    return getTrialSimulationRun().isSelected();
  }

  /**
   * this is for edit item
   */
  public void actionPerformed(ActionEvent evt) {
    // Only menu items that carry a name are passed to the inherited handler. In this class that is
    // the single-model edit item, named editModel or viewModel in getPopupMenu. Unnamed items
    // return here.
    Object obj = evt.getSource();
    if (obj instanceof JMenuItem) {
      String menuName = ((JMenuItem) obj).getName();
      try {
        if (menuName == null) {
          return;
        }    // other menu items are handled by listeners
      }
      catch (LockFailedException lfe) {
        throw passThroughLockFailure(lfe);
      }
      super.actionPerformed(evt);
    }
  }


  // Override the pop up menu stuff from SimulationRunTreeNode and substitute own menu
  public JPopupMenu getPopupMenu() {
    // Returns null, with no menu, when the current mode is not a SimulationMode. Every later
    // permission check calls the mode's checkModePermission with the same argument, 3.
    ClientMode mode = ClientApp.frame().getCurrentMode();
    try {
      if (!(mode instanceof SimulationMode)) {
        System.out.println("-----------------------------------------------------------------------");
        System.out.println("Current Mode does not Implement hec.client.SimulationMode.  Can't");
        System.out.println("Continue!");
        System.out.println("-----------------------------------------------------------------------");
        return null;
      }
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }


    JPopupMenu menu = new JPopupMenu();
    JMenuItem menuItem;

    menu.add(new RmaJMenuLabel("Trial : " + m_simulationRun.toString()));
    menu.addSeparator();
    getSimulation();
    menuItem = new JMenuItem("Compute");
    menuItem.addActionListener(m_rml.add(this, menuItem, "onComputeMenuItem"));

    menu.add(menuItem);

    // The edit or view entry exists only for the active trial. Several alternatives give a submenu
    // built by buildModelMenus, one gives a single item, and an empty list gives neither.
    if (isActiveTrial()) {
      // get all the models for active run - build menu items in submenu
      Vector altList = getTrialSimulationRun().getAltList();

      // with more than one entry in altList, display a model submenu;
      // with exactly one, display a single edit/view item
      if (altList.size() > 1) {


        boolean allowEdit = mode.checkModePermission(3);
        JMenu modelMenu = new JMenu(allowEdit ? "Edit" : "View");
        buildModelMenus(getTrialSimulationRun(), allowEdit ? "editModel" : "viewModel", modelMenu);
        menu.add(modelMenu);
      }
      else if (altList.size() == 1) {
        String editModeName;

        try {
          editModeName = mode.checkModePermission(3) ? "editModel" : "viewModel";
        }
        catch (LockFailedException lfe) {
          throw passThroughLockFailure(lfe);
        }

        AltItem altItem = (AltItem) altList.get(0);
        AltItemJMenuItem editItem =
            new AltItemJMenuItem("Edit Run", altItem);
        editItem.setName(editModeName);

        // The action command names the program. For a standard model, "rss" in any case becomes
        // "ResSim", a name starting with "hfp" becomes "HMS", and any other name is uppercased. A
        // non-standard program keeps its original spelling.
        String prog = altItem.getProgram();
        if (prog != null) {
          String cmd = prog.toUpperCase();
          try {
            cmd = ProgramOrderItem.isStandardModel(prog) ? ("RSS".equalsIgnoreCase(cmd) ? "ResSim" : (prog.toLowerCase().startsWith("hfp") ? "HMS" : cmd)) :
                altItem.getProgram();
          }
          catch (LockFailedException lfe) {
            throw passThroughLockFailure(lfe);
          }
          editItem.setActionCommand(cmd);
        }
        editItem.setToolTipText(getToolTipText(getTrialSimulationRun(), editItem));
        editItem.addActionListener(this);
        menu.add(editItem);

      }
    }
    // Compute is always offered. Set As Active appears only on inactive trials and Accept only on
    // the active trial, so a trial never shows both.
    if (!isActiveTrial()) {
      menuItem = new JMenuItem("Set As Active");
      menuItem.addActionListener(m_rml.add(this, menuItem, "onSetActiveMenuItem"));
      menu.add(menuItem);
    }

    if (mode.checkModePermission(3)) {
      menu.addSeparator();
      menuItem = new JMenuItem("New Trial");
      menuItem.addActionListener(m_rml.add(this, menuItem, "onNewTrialMenuItem"));
      menu.add(menuItem);
    }

    if (isActiveTrial()) {
      menuItem = new JMenuItem("Accept " + getTrialSimulationRun().getName());
      menuItem.addActionListener(m_rml.add(this, menuItem, "acceptTrial"));
      menu.add(menuItem);
    }

    if (mode.checkModePermission(3)) {
      menuItem = new JMenuItem("Restore from Original Alternative");
      menuItem.addActionListener(m_rml.add(this, menuItem, "onRestoreFromOriginalMenuItem"));
      menu.add(menuItem);
    }
    if (mode.checkModePermission(3)) {
      menu.addSeparator();
      menuItem = new JMenuItem("Rename Trial");
      menuItem.addActionListener(m_rml.add(this, menuItem, "renameTrial"));
      menuItem.setName(RENAME_TRIAL);
      menu.add(menuItem);
    }

    if (mode.checkModePermission(3)) {
      menu.addSeparator();
      menuItem = new JMenuItem("Delete Trial");
      menuItem.addActionListener(m_rml.add(this, menuItem, "onDeleteTrialMenuItem"));
      menu.add(menuItem);
    }

    return menu;
  }

  public void onSetActiveMenuItem() {
    setActiveTrial(true);
  }

  /**
   * This only works when the current mode is a SimulationModule. The modal dialog is seeded with
   * this trial as its base. Cancelling it, or getting no new run back, leaves the tree unchanged.
   */
  public void onNewTrialMenuItem() {
    ClientMode c = ClientApp.frame().getCurrentMode();
    if (!(c instanceof SimulationModule)) {
      System.out.println("onNewTrialMenuItem: Not in a Simulation Module.");
      return;
    }
    SimulationModule mode = (SimulationModule) c;
    CreateTrialRunDialog ctrd = new CreateTrialRunDialog(ClientApp.frame(), true);
    if ((m_tree != null)) {
      ctrd.setSimulation(((SimulationTreeNode) (_tree.getModel().getRoot())).getSimulation());
    }
    try {
      ctrd.setBaseTrial(this.getTrialSimulationRun());
      ctrd.fillForm();
      ctrd.setVisible(true);
      if (ctrd.isCanceled()) {
        return;
      }
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }

    TrialRun newRun = ctrd.getNewTrialRun();

    try {
      if (newRun == null) {
        return;
      }
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }
    // The new trial is added as a sibling under the same run node. The structure is then refreshed
    // and renumbered before the new node is activated, selected and expanded.
    SimulationRunTreeNode therun = (SimulationRunTreeNode) getParent();
    SimulationRunTreeNode trialNode = mode.newSimulationRunTreeNode((SimulationTrialRun) newRun, _tree);
    therun.add(trialNode);
    ((DefaultTreeModel) m_tree.getModel()).nodeStructureChanged(getParent());
    orderNodeNumbers();
    ((SimTrialRunTreeNode) trialNode).setActiveTrial(true);
    trialNode.setSelected(true);
    expand();
  }

  public void onReplaceFromBaseMenuItem() {
    replaceFromSimRunFromBase(getTrialSimulationRun());
  }

  /**
   * Restore and Replace share the same base-restoring call.
   */
  public void onRestoreFromOriginalMenuItem() {
    replaceFromSimRunFromBase(getTrialSimulationRun());
  }

  /**
   * Nothing happens unless the user answers Yes. The active state is recorded before removeTrial
   * so the parent run can take over as active afterwards.
   */
  public void onDeleteTrialMenuItem() {
    int result = JOptionPane.showConfirmDialog(_tree, "Ok to Delete Trial " + toString(), "Confirm Deletetion",
        JOptionPane.YES_NO_OPTION);
    try {
      if (result != JOptionPane.YES_OPTION)
        return;
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }

    boolean wasActive = false;

    SimulationRun therun = getSimulationRun();

    if (getTrialSimulationRun().isActiveRun()) {
      wasActive = true;
    }
    if (therun.removeTrial(getTrialSimulationRun())) {
      SimulationRunTreeNode parentnode = (SimulationRunTreeNode) getParent();
      // The index is taken while the node is still attached, because nodesWereRemoved needs the
      // child's former index. If the model refuses the removal, the tree is left as it is and an
      // error dialog is shown.
      int idx = parentnode.getIndex(this);
      int ids[] = new int[1];
      ids[0] = idx;

      Object removedChild[] = new Object[1];
      removedChild[0] = this;
      parentnode.remove(this);
      ((DefaultTreeModel) _tree.getModel()).nodesWereRemoved(parentnode, ids, removedChild);
      if (wasActive) {
        // Once an active trial is removed, the parent run becomes active and the module's compute
        // button is updated to match.
        parentnode.setActiveRun(true); // set active status on remaining parent run
        ClientMode mode = ClientApp.frame().getCurrentMode();
        try {
          if (mode instanceof SimulationModule)
            ((SimulationModule) mode).updateComputeButton();
        }
        catch (LockFailedException lfe) {
          throw passThroughLockFailure(lfe);
        }

      }
    }
    else {
      JOptionPane.showMessageDialog(_tree, "Deletion of Trial " + toString() + " Failed.", "Error on Deletion",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  // unused, intentionally empty
  private void noOpFirst() {

  }

  // unused, intentionally empty
  private void noOpSecond() {

  }


  /**
   * The dialog is filled with the current user name and description, and its file name field is
   * hidden. On OK both values are written back and the node label and compute button are
   * refreshed.
   */
  public void renameTrial() {
    SimulationTrialRun trialRun = getTrialSimulationRun();
    TrialRenameDialog trd =
        new TrialRenameDialog(ClientApp.frame(), "Rename Simulation Trial Run", true);
    try {
      trd.setName(trialRun.getUserName());
      trd.setDescription(trialRun.getDescription());
      trd.setFileNameVisible(false);
      trd.setVisible(true);
      if (trd.getCanceled()) {
        return;
      }
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }
    trialRun.setUserName(trd.getName());
    trialRun.setDescription(trd.getDescription());
    ((DefaultTreeModel) _tree.getModel()).nodeChanged(this);
    ClientMode c = ClientApp.frame().getCurrentMode();
    try {
      if (c instanceof SimulationModule)
        ((SimulationModule) c).updateComputeButton();
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }
  }

  public void acceptTrial() {
    SimulationTrialRun trialRun = getTrialSimulationRun();

    String name = trialRun.getName();
    RMAIO.getType(name, " ");
    // the trial key is the third space-separated field of the name
    String trialKey = RMAIO.getParam(name, " ");
    trialKey = RMAIO.getParam(trialKey, " ");


    // get trial array
    int pos = trialRun.getTrialPosition();
    // The trial position must index an existing alternative. For example, with three alternatives
    // only positions 0 to 2 pass, and position 3 returns silently.
    Vector altList = trialRun.getAltList();

    try {
      if (pos < 0 || pos > altList.size() - 1) {
        return;
      }
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }
    AltItem ai = (AltItem) altList.get(pos);

    try {
      if (ai == null)
        return;
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }

    int n = JOptionPane.showConfirmDialog(m_tree, "Are you sure you want to accept Trial " +
        toString() + "?",
        "Confirm Trial Acceptance",
        JOptionPane.YES_NO_OPTION);
    // 0 is JOptionPane.YES_OPTION, so any other answer, including closing the dialog, cancels the
    // acceptance.
    try {
      if (n != 0)
        return;
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }

    SimulationRunTreeNode sletter = (SimulationRunTreeNode) getParent();
    try {
      System.out.println("accepting trial " + ai + " pos=" + pos + " trialKey=" + trialKey);
      // Acceptance is performed by the parent run, using the chosen alternative, its position and
      // the parsed trial key. A false result shows a failure message and leaves the trial node in
      // place.
      if (!sletter.getSimulationRun().acceptTrial(ai, pos, trialKey, true)) {
        JOptionPane.showMessageDialog(m_tree, "Failed to accept " + trialRun.getUserName());
        return;
      }
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }

    JOptionPane.showMessageDialog(m_tree, "Trial " + trialRun.getUserName() + " accepted",
        "Trial Accepted",
        JOptionPane.INFORMATION_MESSAGE);

    // if the parent run is the active run, unload it and update manager maps
    ClientMode c = ClientApp.frame().getCurrentMode();
    // The current mode is cast to SimulationModule without the instanceof check used elsewhere in
    // this class.
    SimulationModule sm = (SimulationModule) c;

    try {
      // When the owning run is the module's active run, it is unloaded and the manager maps are
      // rebuilt so they do not keep state from before the acceptance.
      if (sm.getActiveRun() == sletter.getSimulationRun()) {
        sletter.getSimulationRun().unloading();
        sm.updateManagerMaps();
      }
    }
    catch (LockFailedException lfe) {
      throw passThroughLockFailure(lfe);
    }

    // set accepted flag to true
    getTrialSimulationRun().setAccepted(true);

    // remove this trialnode from its parent
    int idx = getParent().getIndex(this);
    // The index is read while this node is still a child; the model is notified after the node is
    // detached.
    int[] ids = new int[1];
    // The accepted trial is flagged in the model and then removed from the tree, using the same
    // single-child removal notification as delete.
    ids[0] = idx;
    Object[] removedChild = new Object[1];
    removedChild[0] = this;
    System.out.println("acceptTrial:index =" + ids[0]);


    sletter.remove(this);
    ((DefaultTreeModel) m_tree.getModel()).nodesWereRemoved(sletter, ids, removedChild);
    m_tree.revalidate();

  }

  /**
   * Returns the exception unchanged, so call sites can write throw passThroughLockFailure(lfe).
   */
  private static LockFailedException passThroughLockFailure(LockFailedException lfe) {
    return lfe;
  }
}
