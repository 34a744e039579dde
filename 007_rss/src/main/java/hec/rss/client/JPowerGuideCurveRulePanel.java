/*
 * Edits one power guide curve operating rule: name and description fields, two combos for the
 * storage zones at the top and bottom of the power pool, a two-column table of percent power
 * storage against plant factor, and a small plot of that curve. setRuleRef stores the rule
 * reference and calls fillPanel, which reads the zones of the parent operations panel's current
 * operation set and loads the rule into the widgets; savePanel writes the widgets back into the
 * rule. Zone selections and pattern dialog edits set the modified flag, and setRuleRef and
 * deselectPanel save first when it is set. The plot is rebuilt from the table when a cell edit
 * stops or the panel gains focus, and setParent must be called before fillPanel.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.geometry.AxisProp;
import hec.gfx2d.AxisTics;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.Viewport;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalRecord;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.PowerGuideCurveOpRule;
import hec.rss.model.StorageZone;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.print.PageText;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * The panel is its own listener for combo item changes, table cell editing, focus and actions, and
 * the table and plot are built with this panel as their owner.
 */
public class JPowerGuideCurveRulePanel extends DefaultJPanel implements ItemListener, CellEditorListener, FocusListener, ActionListener {
  /**
   * Each Insets name spells top, left, bottom, right; INSETS5505, for example, is 5, 5, 0, 5.
   */
  Insets INSETS5555 = new Insets(5, 5, 5, 5);
  Insets INSETS5500 = new Insets(5, 5, 0, 0);
  Insets INSETS5505 = new Insets(5, 5, 0, 5);
  Insets INSETS5550 = new Insets(5, 5, 5, 0);
  String xUnits = new String("");
  String yUnits = new String("");
  /**
   * Name of the rule as last filled or saved.
   */
  String _oldRuleName = "";
  /**
   * Sorted zone vector of the current operation set; both combos list its items in the same order,
   * so positions found here are combo indexes.
   */
  Vector _storageZoneList;
  OpRuleRef _currentRuleRef = null;
  /**
   * The single series shown in the plot, created empty here and refilled by updatePlotAxes.
   */
  SimplePairedValuesData _plantFactorData = createPlantFactorData();
  DefaultJPanel _parent = null;
  RmaJComboBox jLimitCombo = new RmaJComboBox();
  RmaJComboBox jTopZoneCombo = new RmaJComboBox();
  RmaJComboBox jBottomZoneCombo = new RmaJComboBox();
  RmaJComboBox jInterpCombo = new RmaJComboBox();
  RmaJTextField jRuleTxt = new RmaJTextField();
  RmaJDescriptionField jRuleDescTxt = new RmaJDescriptionField();
  String[] colLabels = {"% Power Storage", "Plant Factor (%)"};
  boolean[] colEditable = {true, true};
  RmaJTable jPowerGuideCurveTable = new RmaJTable(this);
  MyG2dPanel jPlantFactorPlot = new MyG2dPanel(this);
  JLabel jTopZoneLabel = new JLabel("Zone at Top of Power Pool:");
  JLabel jBottomZoneLabel = new JLabel("Zone at Bottom of Power Pool:");
  JLabel jRuleLabel = new JLabel("Hydropower - Power Guide Curve Rule:");
  JLabel jDescriptionLabel = new JLabel("Description:");
  JPanel jNameDescPanel = new JPanel();
  JPanel jOptionsPanel = new JPanel();
  JCheckBox jPowerBelowPoolCheck = new JCheckBox("Generate Power below Power Pool");

  /**
   * Constructor
   */
  public JPowerGuideCurveRulePanel() {
    // Top-level grid: name and description across two columns in row 0, zone combos in row 1, the
    // table at column 0 row 2, and the plot and button column at column 1 spanning rows 1 and 2.
    setLayout(new GridBagLayout());
    // The rule name field is read-only, so the name can only change through code that sets its
    // text.
    jRuleTxt.setModifiable(false);
    jRuleTxt.setEditable(false);
    RmaGridBagConstraints constraints = new RmaGridBagConstraints();
    jNameDescPanel.setLayout(new GridBagLayout());
    jNameDescPanel.add(jRuleLabel, new RmaGridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
    jNameDescPanel.add(jRuleTxt, new RmaGridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
    jNameDescPanel.add(new JLabel(), new RmaGridBagConstraints(4, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5505, 0, 0));
    jNameDescPanel.add(jDescriptionLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
    jNameDescPanel.add(jRuleDescTxt, new RmaGridBagConstraints(1, 1, 4, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));
    constraints.set(0, 0, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    add(jNameDescPanel, constraints);
    JPanel jZonePanel = new JPanel(new GridBagLayout());
    constraints.set(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0);
    jZonePanel.add(jTopZoneLabel, constraints);
    constraints.set(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5505, 0, 0);
    jZonePanel.add(jTopZoneCombo, constraints);
    constraints.set(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0);
    jZonePanel.add(jBottomZoneLabel, constraints);
    constraints.set(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5505, 0, 0);
    jZonePanel.add(jBottomZoneCombo, constraints);
    // Reuses the shared constraints to place the zone panel at column 0, row 1, stretching
    // horizontally.
    constraints.set(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    add(jZonePanel, constraints);
    jPowerGuideCurveTable.setModel(new PairedValuesTableModel(colLabels, colEditable));
    jPowerGuideCurveTable.setUnitsHeaderRenderer();
    jPowerGuideCurveTable.setDoubleCellEditor(0, false);
    jPowerGuideCurveTable.setDoubleCellEditor(1, false);
    ((PairedValuesTableModel)jPowerGuideCurveTable.getModel()).setShouldAddBlankRows(true);
    jPowerGuideCurveTable.setNumRows(10);
    add(jPowerGuideCurveTable.getScrollPane(), new RmaGridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, INSETS5555, 0, 0));
    JPanel jGraphAndButtonsPanel = new JPanel(new GridBagLayout());
    constraints.set(1, 1, 1, 2, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0);
    add(jGraphAndButtonsPanel, constraints);
    // Internal padding of 150 by 120 pixels gives the plot its minimum size.
    constraints.set(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 150, 120);
    jGraphAndButtonsPanel.add(jPlantFactorPlot, constraints);
    JButton b = new JButton("Power Generation Pattern...");
    constraints.set(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0);
    jGraphAndButtonsPanel.add(b, constraints);
    // The button's press is handled by PatternButtonListener2, which receives this panel.
    b.addActionListener(new PatternButtonListener2(this));
    // Axis names and panel options are set before the data series is attached.
    configurePlantFactorPlot(jPlantFactorPlot);
    Vector g2data = new Vector();
    g2data.addElement(_plantFactorData);
    jPlantFactorPlot.setPlotObjects(g2data);
    // Cell edits reach editingStopped, which redraws the plot.
    jPowerGuideCurveTable.addCellEditorListener(this);
    jPowerGuideCurveTable.addCellEditorListener(this);
    this.addFocusListener(this);
    // Zone selections reach itemStateChanged, which marks the panel modified.
    jTopZoneCombo.addItemListener(this);
    jBottomZoneCombo.addItemListener(this);
  }

  public void editingCanceled(ChangeEvent e) {
  }

  /**
   * This method implements CellEditorListener interface. Called when table editing has just completed
   */
  public void editingStopped(ChangeEvent e) {
    // Redraws the plot after each committed cell edit so it follows the table.
    updatePlotAxes();
  }

  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
  }

  protected void showGenerationPatternDlg() {
    // The owner window decides the dialog's owner type; any window that is not a JFrame is cast to
    // JDialog.
    Window w = SwingUtilities.windowForComponent(this);
    PowerGenerationDialog dlg = null;
    if (w instanceof JFrame) dlg = new PowerGenerationDialog((JFrame)w, "Power Generation Pattern", true);
    else
      dlg = new PowerGenerationDialog((JDialog)w, "Power Generation Pattern", true);
    dlg.pack();
    dlg.setLocationRelativeTo(w);
    // Needs a current rule reference; the dialog is filled from the rule's power pattern
    // container.
    dlg.fillPanel(((PowerGuideCurveOpRule)_currentRuleRef.getRule()).getPowerPatternContainer());
    // The dialog is modal, so the checks below run only after it closes.
    dlg.setVisible(true);
    // Cancelling leaves the modified flag alone. Otherwise a change in the dialog marks the panel.
    if (dlg.isCanceled()) return;
    if (dlg.isModified()) setModified(true);
  }

  public void fillPanel() {
    // Does nothing until setRuleRef has supplied a rule.
    if (_currentRuleRef == null) return;
    // Clears combos and table first so items from a previous rule do not remain.
    clearPanel();
    PowerGuideCurveOpRule rule = (PowerGuideCurveOpRule)_currentRuleRef.getRule();
    // Remembered so a later rename can report the previous name.
    _oldRuleName = rule.getName();
    jRuleTxt.setText(rule.getName());
    jRuleDescTxt.setText(rule.getDescription());
    // Relies on _parent being a JOperationsPanel whose current operation set is loaded.
    OpSet opSet = ((JOperationsPanel)_parent)._currentOpSet;
    Vector zones = opSet.getSortedZoneVector();
    _storageZoneList = zones;
    // With no zone vector, the combos and table stay cleared and the title, modified reset and
    // plot redraw are skipped.
    if (_storageZoneList == null) return;
    // Both combos list the same cloned vector, so an index from findZoneIndex selects the same
    // zone in either combo.
    Vector comboZones = (Vector)_storageZoneList.clone();
    RmaListModel mod = new RmaListModel(false, comboZones);
    jTopZoneCombo.setModel(mod);
    mod = new RmaListModel(false, comboZones);
    jBottomZoneCombo.setModel(mod);
    // Set the top zone
    StorageZone zone = null;
    int topIndex = -1;
    // Integer.MIN_VALUE marks an unset zone; then, or when the zone is not found, the index stays
    // -1 and the combo shows no selection.
    int zoneId = rule.getTopPowerPoolStorageZoneId();
    if (zoneId != Integer.MIN_VALUE) {
      zone = opSet.getZone(zoneId);
      if (zone != null) topIndex = findZoneIndex(zone.getName());
    }
    // Set the bottom zone
    int bottomIndex = -1;
    zoneId = rule.getBottomPowerPoolStorageZoneId();
    if (zoneId != Integer.MIN_VALUE) {
      zone = opSet.getZone(zoneId);
      if (zone != null) bottomIndex = findZoneIndex(zone.getName());
    }
    // Selecting items fires itemStateChanged, which sets the modified flag; setModified(false)
    // below clears it again.
    jTopZoneCombo.setSelectedIndex(topIndex);
    jBottomZoneCombo.setSelectedIndex(bottomIndex);
    PairedValues values = rule.getPowerGuideCurve();
    ((PairedValuesTableModel)jPowerGuideCurveTable.getModel()).setPairedValues(values);
    // Print title has five lines: workspace, system, reservoir, operation set and rule name,
    // joined by a newline and a space.
    String titleString = new String("Workspace: " + ClientApp.app().Workspace().getTitleName());
    titleString = titleString + "\n " + "ResSim System: " + ((JOperationsPanel)_parent)._reservoir.getSystem().getName();
    titleString = titleString + "\n " + "Reservoir: " + ((JOperationsPanel)_parent)._reservoir.getName();
    titleString = titleString + "\n " + "Operation Set: " + ((JOperationsPanel)_parent)._currentOpSet.getName();
    titleString = titleString + "\n " + "Hydropower - Power Guide Curve Rule: " + _currentRuleRef.getName() + " \n ";
    PageText title = new PageText(titleString, 0);
    jPowerGuideCurveTable.setPrintTitle(title);
    ((RmaJDialog)SwingUtilities.windowForComponent(this)).updateUnitSystem(this);
    // Loading alone leaves the panel unmodified, even though the combo selections above set the
    // flag.
    setModified(false);
    updatePlotAxes();
  }

  /**
   * Case-insensitive linear search by name; returns the first matching position, or -1 for a null
   * or empty list, a null or empty name, or no match. For list [A, B, c] and name "C" it returns
   * 2.
   */
  private int findZoneIndex(String zoneName) {
    int id = -1;
    if (_storageZoneList == null) return id;
    if (_storageZoneList.size() < 1) return id;
    if (zoneName == null || zoneName.length() < 1) return id;
    int i;
    StorageZone zone;
    for (i = 0; i < _storageZoneList.size(); i++) {
      zone = (StorageZone)_storageZoneList.elementAt(i);
      if (zoneName.equalsIgnoreCase(zone.getName())) return i;
    }
    return id;
  }

  // Clear the panel
  public void clearPanel() {
    // Only combos and table cells are cleared; name, description and the modified flag are left as
    // they are.
    jBottomZoneCombo.removeAllItems();
    jTopZoneCombo.removeAllItems();
    jTopZoneCombo.setSelectedIndex(-1);
    jBottomZoneCombo.setSelectedIndex(-1);
    jPowerGuideCurveTable.clearCells();
  }

  public void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    // A selection change fires a DESELECTED event for the old item and a SELECTED one for the new;
    // skipping DESELECTED handles each change once.
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    if (source == jTopZoneCombo) zoneCombo_itemStateChanged();
    else
      if (source == jBottomZoneCombo) zoneCombo_itemStateChanged();
  }

  public void zoneCombo_itemStateChanged() {
    setModified(true);
  }

  public void refresh() {
  }

  public boolean savePanel() {
    // Returns false with nothing written when there is no rule reference, the name is empty or the
    // rule is null; otherwise writes every field and clears the modified flag.
    if (_currentRuleRef == null) return false;
    if (jRuleTxt.getText().equals("")) {
      RMAIO.postError(this, "Cannot have an empty rule name!");
      return false;
    }
    PowerGuideCurveOpRule rule = (PowerGuideCurveOpRule)_currentRuleRef.getRule();
    if (rule == null) return false;
    // Both the rule and its reference take the new name so they stay in step.
    _currentRuleRef.getRule().setName(jRuleTxt.getText());
    _currentRuleRef.setName(jRuleTxt.getText());
    _oldRuleName = jRuleTxt.getText();
    rule.setDescription(jRuleDescTxt.getText());
    // The top zone must NOT have a lower storage than the bottom zone.
    int topIndex = jTopZoneCombo.getSelectedIndex();
    int bottomIndex = jBottomZoneCombo.getSelectedIndex();
    // By the messages, a larger index lies lower in the sorted list; top index 3 with bottom index
    // 1 warns that the top is below the bottom. These are warnings only and the save goes on.
    if (topIndex >= 0 && bottomIndex >= 0 && topIndex > bottomIndex)
      JOptionPane.showMessageDialog(this, "The Top of Power Pool zone is below the\nBottom of Power Pool zone.", "Power Pool Zone Error", JOptionPane.WARNING_MESSAGE);
    if (topIndex >= 0 && bottomIndex >= 0 && topIndex == bottomIndex) JOptionPane.showMessageDialog(this, "The Top Power Pool zone is the same\nas the Bottom Power Pool zone.",
        "Power Pool Zone Error", JOptionPane.WARNING_MESSAGE);
    StorageZone topZone = (StorageZone)jTopZoneCombo.getSelectedItem();
    StorageZone bottomZone = (StorageZone)jBottomZoneCombo.getSelectedItem();
    // An empty selection is stored as Integer.MIN_VALUE, the value fillPanel reads as unset.
    int topZoneId = Integer.MIN_VALUE;
    // The stored id is the zone's getIndex value, which fillPanel turns back into a zone through
    // opSet.getZone.
    if (topZone != null) topZoneId = topZone.getIndex();
    int bottomZoneId = Integer.MIN_VALUE;
    if (bottomZone != null) bottomZoneId = bottomZone.getIndex();
    rule.setTopPowerPoolStorageZoneId(topZoneId);
    rule.setBottomPowerPoolStorageZoneId(bottomZoneId);
    // Commits any cell still being edited so the value being typed is included in the stored
    // curve.
    jPowerGuideCurveTable.commitEdit(true);
    PairedValuesTableModel modelPVT = (PairedValuesTableModel)jPowerGuideCurveTable.getModel();
    // The curve is written into a new PairedValues object and set on the rule.
    PairedValues pv = new PairedValues();
    modelPVT.storeData(pv);
    rule.setPowerGuideCurve(pv);
    setModified(false);
    return true;
  }

  /**
   * updatePlotAxes - Redraws the plant factor plot from the table and widens its axes to include 0 and 100.
   */
  private void updatePlotAxes() {
    // Check jPowerGuideCurveTable to see
    // if we have enough values to draw a curve. At least 2
    // pairs are required...
    Vector tableData = new Vector();
    // Reads the table into pairs on every call, so the plot always matches the current cells.
    if (!(jPowerGuideCurveTable.getModel() instanceof PairedValuesTableModel)) return;
    PairedValues pv = new PairedValues();
    PairedValuesTableModel mod = (PairedValuesTableModel)jPowerGuideCurveTable.getModel();
    mod.storeData(pv);
    if (pv == null) return;
    // A curve needs at least two pairs. With fewer, the plot is cleared.
    if (pv.size() < 2) {
      _plantFactorData.resetData();
      jPlantFactorPlot.repaint();
      return;
    }
    // The plot is hidden while data and axes change and shown again at the end.
    jPlantFactorPlot.setVisible(false);
    _plantFactorData.setInterpolationType("Linear");
    // Plots x against y swapped, so plant factor runs along the x axis and storage along the y
    // axis, as the axis names say.
    _plantFactorData.setPlotXvsY(true);
    _plantFactorData.setData(pv);
    _plantFactorData.name = "Hydropower - Power Guide Curve";
    _plantFactorData.lineStyleName = "POWER-REQUIRED";
    Viewport[] vps = jPlantFactorPlot.getViewports();
    if (vps != null) {
      // Axis tics at position 2 of the first viewport are widened to span at least 0 to 100; data
      // from 20 to 80 shows 0 to 100, and data from 10 to 120 shows 0 to 120.
      AxisTics at = jPlantFactorPlot.getViewportAxisTics(vps[0], 2);
      AxisProp ap = at.getAxis().getAxisProp();
      if (ap.getMaxScaleValue() < 100d) {
        ap.setMaxScaleValue(100.);
      }
      if (ap.getMinScaleValue() > 0.) {
        ap.setMinScaleValue(0.);
      }
      at.getAxis().setAxisProp(ap);
      // Axis tics at position 0 only have their minimum pulled down to 0; their maximum follows
      // the data.
      at = jPlantFactorPlot.getViewportAxisTics(vps[0], 0);
      ap = at.getAxis().getAxisProp();
      if (ap.getMinScaleValue() > 0.) {
        ap.setMinScaleValue(0.);
      }
      at.getAxis().setAxisProp(ap);
    }
    jPlantFactorPlot.setVisible(true);
  }

  private void configurePlantFactorPlot(G2dPanel plot) {
    // Set up new defaults
    PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
    // Global plot defaults are swapped for HotPlotDefaults only while this panel is configured,
    // then restored so other plots keep theirs.
    PlotDefaultsManager.setDefaults(new hec.gfx2d.HotPlotDefaults());
    G2dPanelProp pp = new G2dPanelProp();
    pp.hasTitle = false;
    pp.hasToolbar = false;
    pp.hasLegend = false;
    G2dPlotProp plotProp = new G2dPlotProp();
    plotProp.hasXScroll = false;
    plotProp.hasYScroll = false;
    plotProp.x1AxisProp.name = "Plant Factor (%)";
    plotProp.y1AxisProp.name = "% Power Storage";
    // The storage axis is drawn reversed.
    plotProp.y1AxisProp.isReversed = true;
    pp.addPlotProp(plotProp);
    plot.configurePanel(pp);
    // Back to old defaults
    PlotDefaultsManager.setDefaults(oldDefaults);
  }

  public void setRuleRef(OpRuleRef ref) {
    // A null reference is ignored and the current rule stays loaded.
    if (ref == null) return;
    if (isModified()) {
      // Unsaved edits of the previous rule are saved before switching; the switch happens even if
      // savePanel returns false.
      savePanel();
    }
    _currentRuleRef = ref;
    fillPanel();
  }

  private SimplePairedValuesData createPlantFactorData() {
    SimplePairedValuesData data = new SimplePairedValuesData();
    // Unit labels match the plot's axis names.
    data.xunits = "Plant Factor (%)";
    data.yunits = "% Power Storage";
    PairedValues pv = new PairedValues();
    pv.setInterpolationType(0);
    data.setPlotXvsY(true);
    data.resetData();
    return data;
  }

  public void setParent(JPanel parent) {
    // The parent must be a JOperationsPanel, or this cast throws ClassCastException.
    _parent = (JOperationsPanel)parent;
  }

  /**
   * focusGained
   * 
   * @param e
   *          FocusEvent
   */
  public void focusGained(FocusEvent e) {
    // Redraws the plot each time the panel gains focus.
    updatePlotAxes();
  }

  public void focusLost(FocusEvent e) {
    if (e.getSource() == this.jRuleTxt.getText()) {
      if (jRuleTxt.getText().equals("")) {
        jRuleTxt.setText(_currentRuleRef.getRule().getName());
        RMAIO.postError(this, "Cannot have a blank Rule Name!");
        return;
      }
      _currentRuleRef.getRule().setName(jRuleTxt.getText());
      _currentRuleRef.setName(jRuleTxt.getText());
      ((JOperationsPanel)_parent).treeDataChanged(0, _oldRuleName, jRuleTxt.getText());
    }
  }

  public void deselectPanel() {
    // Saves pending edits when the panel is left; unmodified panels are not written.
    if (this.isModified()) {
      savePanel();
    }
  }

  /**
   * Tests if a record holds only one repeated value that is missing, zero or one
   * 
   * @param record
   *          SeasonalRecord record
   */
  private boolean isTrivialRecord(SeasonalRecord record) {
    // A null or empty record counts as trivial.
    if (record == null) return true;
    double[] d = record.getDataArray();
    if (d == null || d.length <= 0) return true;
    // Any differing values make the record non-trivial
    for (int i = 1; i < d.length; i++) {
      // Any two neighbouring values that differ make the record non-trivial; [5, 5, 6] returns
      // false here.
      if (d[i] != d[i - 1]) {
        return false;
      }
    }
    // If the single repeated value is missing, zero or one, it's a trivial record.
    // Otherwise, it's not.
    if (!RMAConst.isValidValue(d[0])) return true;
    if (d[0] == 0.0 || d[0] == 1.0) return true;
    // Only a constant value that is valid and neither 0 nor 1 is non-trivial: [5, 5, 5] returns
    // false, [1, 1] returns true.
    return false;
  }

  public static void main(String[] args) {
    // Shows an empty panel in its own frame; no parent or rule is set, so fillPanel is never
    // called.
    JFrame frame = new JFrame();
    frame.getContentPane().setLayout(new GridBagLayout());
    frame.getContentPane().add(new JPowerGuideCurveRulePanel(), new RmaGridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0,0));
    frame.setVisible(true);
    frame.setSize(500, 600);
  }
  
  /**
   * Package-level static entry that lets other classes redraw the plot through the private
   * updatePlotAxes.
   */
  static void refreshPlotAxes(JPowerGuideCurveRulePanel panel){
    panel.updatePlotAxes();
  }
}
