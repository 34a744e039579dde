/*
 * Puts a gages tab and a time-series tab in one tabbed pane, with Add Gage and Remove Gage buttons
 * below, and keeps the two tabs in step. Each add or remove is applied to both child panels.
 * Filling and saving are passed to both children with the same grid. Adding a gage needs the grid
 * that fillPanel stores.
 */
package hec.gageInterp;

import hec.gui.NameDialog;
import hec.lang.NamedType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.RmaInsets;

/**
 * <p>Title: GIGageParentPanel</p>
 *
 * <p>Description: This exists simply to coordinate the two panels containing gages</p>
 *
 */
public class GIGageParentPanel extends GIBasePanel {
  private GIGagesPanel _gagesPanel;
  private GITSPanel _tsPanel;
  private JTabbedPane _tabbedPane;
  private AbstractGIFrame _parent;
  private JButton _addButton;
  private JButton _removeButton;
  private GIGrid _grid;

  /**
   * Creates new GIGageParentPanel
   */
  public GIGageParentPanel(AbstractGIFrame parent) {
    super(new GridBagLayout());
    _parent = parent;
    layoutComponents();
    addListeners();
  }

  private void layoutComponents() {
    _tabbedPane = new JTabbedPane();
    GridBagConstraints tabbedGridBagConstraint = new GridBagConstraints();
    tabbedGridBagConstraint.gridx = 0;
    tabbedGridBagConstraint.gridy = 0;
    tabbedGridBagConstraint.weightx = 1.0D;
    tabbedGridBagConstraint.weighty = 1.0D;
    tabbedGridBagConstraint.anchor = GridBagConstraints.NORTHWEST;
    tabbedGridBagConstraint.fill = GridBagConstraints.BOTH;
    tabbedGridBagConstraint.insets = RmaInsets.INSETS5505;
    add(_tabbedPane, tabbedGridBagConstraint);

    _gagesPanel = new GIGagesPanel(_parent, this);
    _tsPanel = new GITSPanel(_parent, this);

    _tabbedPane.addTab(_gagesPanel.getTabname(), _gagesPanel);
    _tabbedPane.addTab(_tsPanel.getTabname(), _tsPanel);

    JPanel buttonPanel = new JPanel(new GridBagLayout());
    tabbedGridBagConstraint = new GridBagConstraints();
    tabbedGridBagConstraint.gridx = 0;
    tabbedGridBagConstraint.gridy = 1;
    tabbedGridBagConstraint.weightx = 1.0D;
    tabbedGridBagConstraint.weighty = 0.0D;
    tabbedGridBagConstraint.anchor = GridBagConstraints.SOUTH;
    tabbedGridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
    tabbedGridBagConstraint.insets = RmaInsets.INSETS5505;
    add(buttonPanel, tabbedGridBagConstraint);

    _addButton = new JButton("Add Gage");
    tabbedGridBagConstraint = new GridBagConstraints();
    tabbedGridBagConstraint.gridx = 0;
    tabbedGridBagConstraint.gridy = 0;
    tabbedGridBagConstraint.weightx = 0.0D;
    tabbedGridBagConstraint.weighty = 0.0D;
    tabbedGridBagConstraint.anchor = GridBagConstraints.NORTHWEST;
    tabbedGridBagConstraint.fill = GridBagConstraints.NONE;
    tabbedGridBagConstraint.insets = RmaInsets.INSETS5505;
    buttonPanel.add(_addButton, tabbedGridBagConstraint);

    _removeButton = new JButton("Remove Gage");
    tabbedGridBagConstraint = new GridBagConstraints();
    tabbedGridBagConstraint.gridx = 1;
    tabbedGridBagConstraint.gridy = 0;
    tabbedGridBagConstraint.weightx = 0.0D;
    tabbedGridBagConstraint.weighty = 0.0D;
    tabbedGridBagConstraint.anchor = GridBagConstraints.NORTHWEST;
    tabbedGridBagConstraint.fill = GridBagConstraints.NONE;
    tabbedGridBagConstraint.insets = RmaInsets.INSETS5505;
    buttonPanel.add(_removeButton, tabbedGridBagConstraint);

  }

  public void addListeners() {
    _tabbedPane.addChangeListener(new TabChangeListener(this));
    _removeButton.addActionListener(new RemoveGageListener(this));
    _addButton.addActionListener(new AddGageListener(this));
  }

  /**
   * Names come from the time-series tab's list. addGageAction passes them to the dialog as the
   * names that already exist.
   */
  protected List getGageList() {
    return _tsPanel.getGageList();
  }

  /**
   * Cancelling the dialog adds nothing. Otherwise the new gage is built with the filled grid,
   * which registers it there, and is then added to each tab so both lists show it.
   */
  protected void addGageAction() {
    NameDialog dlg = new NameDialog(_parent, "New Gage", true);
    dlg.setExistingNames(getGageList());
    dlg.setVisible(true);
    if (dlg.isCanceled()) {
      return;
    }
    GIGage newGage = new GIGage(_grid);
    newGage.setName(dlg.getName());
    newGage.setDescription(dlg.getDescription());
    _tsPanel.addGage(newGage);
    _gagesPanel.addGage(newGage);
  }

  protected void removeGageAction() {
    List selection = null;
    // The selection comes from whichever tab is showing, but the removal below applies to both
    // tabs.
    if (_tabbedPane.getSelectedComponent() == _gagesPanel) {
      selection = _gagesPanel.getSelectedGages();
    } else {
      selection = _tsPanel.getSelectedGages();
    }
    // With nothing selected, the user is told so and nothing changes.
    if (selection.size() == 0) {
      JOptionPane.showMessageDialog(this,
          "Please select one or more Gages to remove");
      return;
    }
    // The prompt is HTML so that each selected gage name appears on its own line, using the gage's
    // toString.
    String msg = "<html>Are you sure you want to remove the following " +
        selection.size() + " gages?<br>";
    for (int i = 0; i < selection.size(); i++) {
      msg = msg.concat(selection.get(i).toString()).concat("<br>");
    }
    msg = msg.concat("</html>");
    // 0 equals JOptionPane.YES_OPTION. Choosing "No" or closing the dialog both lead to the
    // return, leaving the gages in place.
    final int YES_OPTION = 0;
    int option = JOptionPane.showConfirmDialog(this, msg,
        "Confirm Gage Removal",
        JOptionPane.YES_NO_OPTION);
    if (option != YES_OPTION) {
      return;
    }
    // Both lists drop the gages, and only then is the panel marked modified.
    _gagesPanel.removeGages(selection);
    _tsPanel.removeGages(selection);
    setModified(true);
  }

  /**
   * Remove Gage is enabled only when the tab now showing has a gage selected. Switching to a tab
   * with no selection therefore disables it.
   */
  public void tabChangedAction() {
    boolean selected = false;
    if (_tabbedPane.getSelectedComponent() == _gagesPanel) {
      selected = _gagesPanel.isGageSelected();
    } else {
      selected = _tsPanel.isGageSelected();
    }
    _removeButton.setEnabled(selected);
  }

  public String getTabname() {
    return "Gages";
  }

  public void fillPanel(NamedType data) {

    // The cast has no type check, so data must be a GIGrid. The grid is kept for addGageAction,
    // and both tabs fill from the same object.
    _grid = (GIGrid) data;
    _gagesPanel.fillPanel(data);
    _tsPanel.fillPanel(data);
  }

  public boolean savePanel(NamedType data) {
    // The single & runs both saves even when the first returns false. The result is true only when
    // both succeed.
    return _gagesPanel.savePanel(data) & _tsPanel.savePanel(data);
  }

  public void setRemoveGageButtonEnabled(boolean enabled) {
    _removeButton.setEnabled(enabled);
  }

  public GITSPanel getTSPanel() {
    return _tsPanel;
  }

  public GIGagesPanel getGagesPanel() {
    return _gagesPanel;
  }



}
