/*
 * Shows a dialog for editing the seven values of a DayOfWeekMultiplier as a two-column table of
 * day names and multipliers. The caller passes the model with setData. Showing the dialog centers
 * it and fills the table from that model. OK parses each cell and writes it back into the same
 * object before closing. The caller then reads isCanceled and getData. Cancel or closing the
 * window leaves the model untouched and the canceled flag true.
 */
package hec.rss.client;

import hec.rss.model.DayOfWeekMultiplier;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class DayOfWeekMultiplierJDialog extends RmaJDialog implements ButtonCmdPanelListener {

  /**
   * Starts true, so every way out of the dialog except a fully successful OK reports canceled.
   */
  boolean _canceled = true;
  DayOfWeekMultiplier _multiplier = null;
  /**
   * Row order must match the model's day constants, because populateTable and commitTable use each
   * constant directly as the table row index.
   */
  String[][] data = {
    { "Sun", "" }, { "Mon", "" }, { "Tues", "" }, { "Wed", "" }, { "Thurs", "" }, { "Fri", "" }, { "Sat", "" }
  };
  String[] colLabels = { "Day", "Multiplier" };

  RmaJTable weekTable = new RmaJTable(this, data, colLabels);

  ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);

  boolean fComponentsAdjusted = false;

  /** Creates new form DayOfWeekMultiplierJDialog */
  public DayOfWeekMultiplierJDialog(Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
  }

  public DayOfWeekMultiplierJDialog(Dialog parent, boolean modal) {
    super(parent, modal);
    initComponents();
  }

  public DayOfWeekMultiplierJDialog(Frame parent, String title, boolean modal) {
    this(parent, modal);
    this.setTitle(title);
  }

  public DayOfWeekMultiplierJDialog(Dialog parent, String title, boolean modal) {
    this(parent, modal);
    this.setTitle(title);
  }

  private void initComponents() {
    this.setSize(350, 200);
    this.getContentPane().setLayout(new GridBagLayout());

    // Only column 1 is numeric and editable with two decimals; column 0 is disabled so the day
    // names stay fixed.
    weekTable.setDoubleCellEditor(1, true);
    weekTable.setPrecision(2);
    weekTable.setHorizontalAlignment(0, 0);
    weekTable.setColumnEnabled(false, 0);

    this.getContentPane()
        .add(
            weekTable.getScrollPane(),
            new RmaGridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 0, 5),
                0,
                0));

    this.getContentPane()
        .add(
            cmdPanel,
            new RmaGridBagConstraints(
                0,
                1,
                1,
                1,
                1,
                0,
                GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5),
                0,
                0));

    setPrintLocations(true);
    cmdPanel.addCmdPanelListener(this);
    this.addWindowListener(new DayOfWeekMultiplierDialogWindowAdapter(this));

    registerEnterKey(true);
    registerEscapeKey(true);
  }

  @Override
  public void addNotify() {

    // The size is read before the peer exists, because insets are only known after
    // super.addNotify, and the dialog is then grown by them.
    Dimension size = this.getSize();
    super.addNotify();

    // The flag makes the inset growth happen once, even if addNotify runs again after the dialog
    // is disposed and shown again.
    if (fComponentsAdjusted) return;

    // Adjust components according to the insets
    Insets insets = getInsets();
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
    Component[] components = getContentPane().getComponents();
    for (int i = 0; i < components.length; i++) {
      Point p = components[i].getLocation();
      p.translate(insets.left, insets.top);
      components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
  }

  public DayOfWeekMultiplierJDialog(String title) {
    this();
    this.setTitle(title);
  }

  public DayOfWeekMultiplierJDialog() {
    this((Frame) null, false);
  }

  public static void main(String args[]) {
    new DayOfWeekMultiplierJDialog().setVisible(true);
  }

  // Centers the dialog within its parent and fills the table before showing
  @Override
  public void setVisible(boolean b) {
    if (b) {
      Dimension dlgSize = this.getSize();
      Dimension frmSize = this.getParent().getSize();
      // The position comes from the parent's size alone, not its location.
      this.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
      // The table is refilled on every show, so edits left from an earlier cancel are replaced by
      // the model's current values.
      populateTable();
    }
    super.setVisible(b);
  }

  void closeWindow(WindowEvent WE) {
    this.dispose();
    // Closing the window counts as a cancel.
    _canceled = true;
  }

  public void buttonCmdActionPerformed(ActionEvent e) {
    // Event ID 8 goes to OK and 4 goes to cancel; any other ID is ignored.
    if (e.getID() == 8) {
      cmdOK_Action();
    } else if (e.getID() == 4) {
      cmdCancel_Action();
    }
  }

  public boolean isCanceled() {
    return _canceled;
  }

  public void cmdOK_Action() {
    // A failed commit keeps the dialog open so the user can correct the bad cell.
    if (!commitTable()) return;
    _canceled = false;
    this.setVisible(false);
    this.dispose();
  }

  public void cmdCancel_Action() {
    _canceled = true;
    this.setVisible(false);
    this.dispose();
  }

  public void setData(DayOfWeekMultiplier multiplier) {
    _multiplier = multiplier;
  }

  private void populateTable() {

    // Without a model the multiplier cells keep whatever text they already hold.
    if (_multiplier == null) return;

    double mult;
    for (int i = DayOfWeekMultiplier.SUNDAY; i <= DayOfWeekMultiplier.SATURDAY; i++) {
      mult = _multiplier.getMultiplier(i);
      weekTable.setCell(RMAIO.toTable(mult), i, 1);
    }
  }

  public void setColumnLabels(String[] labels) {
    // Arrays with fewer than two labels are ignored, since the table has two columns.
    if ((labels != null) && (labels.length > 1)) {
      weekTable.setColumnLabels(labels);
    }
  }

  public DayOfWeekMultiplier getData() {
    return _multiplier;
  }

  private boolean commitTable() {
    // With no model there is nothing to write, so OK simply closes.
    if (_multiplier == null) return true;

    // Any cell still being edited is committed first, so its typed value is the one read below.
    weekTable.commitEdit(true);
    double mult;
    for (int i = DayOfWeekMultiplier.SUNDAY; i <= DayOfWeekMultiplier.SATURDAY; i++) {
      mult = RMAIO.parseDouble((Object) weekTable.getCell(i, 1));
      // An unparsable or empty cell comes back as negative infinity and stops the commit. Rows
      // before it have already been stored in the model.
      if (mult == Double.NEGATIVE_INFINITY) {
        RMAIO.postError(this, "Undefined Multiplier Value for row " + i);
        return false;
      }
      _multiplier.setMultiplier(i, mult);
    }
    return true;
  }
}
