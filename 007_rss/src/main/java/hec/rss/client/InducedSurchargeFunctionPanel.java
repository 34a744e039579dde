/*
 * Shows and edits one induced surcharge operation rule: a table of elevation/release pairs, an
 * interpolation choice, a recession time and a small plot that redraws the table as release
 * against elevation. A caller first gives the panel its parent with setParent and a rule with
 * setRuleRef, then calls fillPanel to copy the rule into the controls and savePanel to write them
 * back and check them. Table edits, table updates and the static refreshPanelCurve all end in
 * updateSurchargeCurve, which rebuilds the plot from the table. The option buttons open modal
 * dialogs on the current rule.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.server.RssComputeOptions;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.RmaTableModel;

/**
 * Listens to its own buttons and to the table's cell editor, so finished cell edits and button
 * clicks all come back to this one object.
 */
public class InducedSurchargeFunctionPanel extends DefaultJPanel implements ActionListener,
                                                                            CellEditorListener {
  /**
   * Plot whose popup action opens the full surcharge plot dialog for the current rule instead of
   * the panel's default popup.
   */
  private class MyG2dPanel extends G2dPanel {
    private MyG2dPanel() {
      super();
    }

    public void showPopupPlot() {
      showSurchargePlotDialog();
    }
  }

  JLabel jLimitLabel = new JLabel("Limit Type");
  JLabel jInterpLabel = new JLabel("Interpolation Type:");
  JLabel jTableTitle = new JLabel("Induced Surcharge Envelope Curve");
  JButton jFallingPoolOptionsButton = new JButton("Edit Falling Pool Options...");
  JLabel jRecessionLabel = new JLabel("Time of Recession (hrs):");
  /**
   * Headers for the two table columns; the same strings are used as the plot's axis names and data
   * units.
   */
  String[] colLabels = new String[] { "Elevation (%S)", "Release (%S)" };
  boolean[] colEditable = new boolean[] { true, true };
  /**
   * The table is built with this panel passed in, which lets tableDataChanged below receive its
   * update events.
   */
  RmaJTable jSurchargeCurveTable = new RmaJTable(this);
  MyG2dPanel jFlowReleasePlot = new MyG2dPanel();
  RmaJComboBox jInterpCombo = new RmaJComboBox();
  JButton _inflowTimeSeriesOptionsButton = new JButton("Inflow Time Series Options...");
  JButton _advancedOptionsButton = new JButton("Advanced Options...");
  JButton _outletUsageOptionsButton = new JButton("Outlet Usage Options...");
  JPanel _buttonPanel = new JPanel();
  JPanel _rightPanel = new JPanel();
  /**
   * Field initializers run before the constructor body, so this data object already exists when
   * buildControls hands it to the plot.
   */
  SimplePairedValuesData _elevReleaseData = createElevReleaseData();

  JPanel jConstantsPanel = new JPanel();
  RmaJDecimalField jRecessionTxt = new RmaJDecimalField();

  JPanel jOptionsPanel = new JPanel();

  /**
   * Rule being edited; while it is null, fillPanel, savePanel and every dialog action except the
   * advanced options do nothing.
   */
  OpRuleRef _currentRuleRef = null;
  OutletUsageOptionsDialog _outletUsageDialog;
  InflowValuesForSurchargePlot _inflowValuesSurchargeDialog;
  InflowTimeSeriesOptionsDialog _inflowTimeSeriesOptionDialog;
  /**
   * Owning operations panel; fillPanel reads its reservoir and current operation set, so setParent
   * must be called before fillPanel.
   */
  private JOperationsPanel _parent;

  public InducedSurchargeFunctionPanel() {
    super(new GridBagLayout());
    buildControls();
  }

  /**
   * Lays out the interpolation row, the table, the plot with its buttons and the recession field,
   * then wires the listeners once the controls exist.
   */
  protected void buildControls() {
    setName("InducedSurchargeFunctionPanel");

    JPanel tablePanel = new JPanel(new GridBagLayout());
    this.add(tablePanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    tablePanel.add(jInterpLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 35, 0));
    // Adds every interpolation name except the last one in the list.
    for (int i = 0; i < PairedValues.INTERP_STRINGS.length - 1; ++i) {
      jInterpCombo.addItem(PairedValues.INTERP_STRINGS[i]);
    }
    tablePanel.add(jInterpCombo, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5550, 0, 0));
    tablePanel.add(jTableTitle, new RmaGridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));

    jSurchargeCurveTable.setModel(new PairedValuesTableModel(colLabels, colEditable));
    jSurchargeCurveTable.setUnitsHeaderRenderer();
    ((PairedValuesTableModel)jSurchargeCurveTable.getModel()).setShouldAddBlankRows(true);
    jSurchargeCurveTable.setDoubleCellEditor(0, false);
    jSurchargeCurveTable.setDoubleCellEditor(1, false);
    // Starts with ten rows, and the model is set to add blank rows so the user can keep entering
    // pairs past the last filled one.
    jSurchargeCurveTable.setNumRows(10);
    this.add(jSurchargeCurveTable.getScrollPane(), new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5550, 0, 0));

    _rightPanel.setLayout(new GridBagLayout());
    _rightPanel.add(jFlowReleasePlot, new RmaGridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
      GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    _buttonPanel.setLayout(new GridBagLayout());
    _buttonPanel.add(_inflowTimeSeriesOptionsButton, new RmaGridBagConstraints(0, 1, 1, 1, 1.0,
      0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    _buttonPanel.add(_advancedOptionsButton, new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    _rightPanel.add(_buttonPanel, new RmaGridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    this.add(_rightPanel, new RmaGridBagConstraints(1, 1, 1, 4, 0.0, 1.0, GridBagConstraints.NORTHEAST,
      GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
    // The plot starts with the empty data object, so it is in place before any rule is loaded.
    configureFlowReleasePlot(jFlowReleasePlot);
    Vector plots = new Vector();
    plots.addElement(_elevReleaseData);
    jFlowReleasePlot.setPlotObjects(plots);

    jConstantsPanel.setLayout(new GridBagLayout());
    jConstantsPanel.add(jRecessionLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(2, 5, 0, 0), 0, 0));
    jConstantsPanel.add(jRecessionTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(2, 5, 0, 0), 20, 0));

    jOptionsPanel.setLayout(new GridBagLayout());
    jOptionsPanel.add(jFallingPoolOptionsButton, new RmaGridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, RmaInsets.INSETS0555, 0, 0));

    this.add(jConstantsPanel, new RmaGridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));
    this.add(jOptionsPanel, new RmaGridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // ------------------------ end GUI Creation

    jSurchargeCurveTable.addCellEditorListener(this);
    // Clicks from all four buttons go to actionPerformed, which sorts them by source.
    jFallingPoolOptionsButton.addActionListener(this);
    _inflowTimeSeriesOptionsButton.addActionListener(this);
    _advancedOptionsButton.addActionListener(this);
    _outletUsageOptionsButton.addActionListener(this);
    // A change of interpolation type is passed to a separate listener that is given this panel.
    jInterpCombo.addItemListener(new InducedSurchargeFunctionItemListener(this));
  }

  /**
   * Sets up a plot with no title, toolbar, legend or scroll bars, release on the x axis and
   * elevation on a reversed y axis.
   */
  private void configureFlowReleasePlot(G2dPanel gfxPanel) {
    PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
    // The defaults manager holds shared global defaults, so the hot plot defaults are swapped in
    // only while this panel is configured and the earlier defaults are put back at the end;
    // otherwise later plots would pick up these defaults too.
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());
    G2dPanelProp panelProps = new G2dPanelProp();
    panelProps.hasTitle = false;
    panelProps.hasToolbar = false;
    panelProps.hasLegend = false;

    // now add plot specific properties.
    G2dPlotProp plotProps = new G2dPlotProp();
    plotProps.hasXScroll = false;
    plotProps.hasYScroll = false;
    plotProps.x1AxisProp.name = "Release (%S)";
    plotProps.y1AxisProp.name = "Elevation (%S)";
    plotProps.y1AxisProp.isReversed = true;
    panelProps.addPlotProp(plotProps);

    // now configure our panel
    gfxPanel.configurePanel(panelProps);

    // restore the original plot defaults.
    PlotDefaultsManager.setDefaults(oldDefaults);

  }

  /**
   * Builds the empty data object for the surcharge curve, named with the same units as the table
   * columns.
   */
  private SimplePairedValuesData createElevReleaseData() {
    SimplePairedValuesData spvd = new SimplePairedValuesData();
    spvd.xunits = "Release (%S)";
    spvd.yunits = "Elevation (%S)";
    PairedValues pv = new PairedValues();
    pv.setInterpolationType(0);
    // Plotting x against y puts each pair's release on the horizontal axis and its elevation on
    // the vertical one.
    spvd.setPlotXvsY(true);
    spvd.resetData();
    return spvd;
  }

  @Override
  public void editingCanceled(ChangeEvent e) {
    // Do nothing
  }

  /**
   * A finished cell edit redraws the curve at once; a cancelled edit leaves the table and the plot
   * unchanged.
   */
  @Override
  public void editingStopped(ChangeEvent e) {
    updateSurchargeCurve();
  }

  public void tableDataChanged(TableUpdateEvent e) {
    updateSurchargeCurve();
  }

  /**
   * Dispatches by event source; events from any other source are ignored.
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
    Object eventSource = evt.getSource();
    if (eventSource == jFallingPoolOptionsButton) {
      fallingPoolOptionsButton_ActionPerformed();
    } else if (eventSource == _inflowTimeSeriesOptionsButton) {
      showInflowTimeSeriesOptions();
    } else if (eventSource == _outletUsageOptionsButton) {
      showOutletUsageOptions();
    } else if (eventSource == _advancedOptionsButton) {
      showAdvancedOptions();
    }
  }

  /**
   * Opens the falling pool dialog on the current rule and marks the panel modified only when the
   * dialog closes with OK.
   */
  public void fallingPoolOptionsButton_ActionPerformed() {
    Window w = SwingUtilities.windowForComponent(this);
    // The dialog actions run only inside a ReservoirJFrame window, which each one then uses as the
    // owner of its modal dialog.
    if (w instanceof ReservoirJFrame == false) {
      return;
    }
    if (_currentRuleRef == null) {
      return;
    }
    ISFallingPoolDialog fallingPoolDialog = new ISFallingPoolDialog((Dialog)w, true);
    fallingPoolDialog.setData((InducedSurchargeOpRule)_currentRuleRef.getRule());
    fallingPoolDialog.setVisible(true);
    if (fallingPoolDialog.isOk() == false) {
      return;
    }
    this.setModified(true);
  }

  /**
   * Opens the inflow time series options dialog filled from the current rule.
   */
  private void showInflowTimeSeriesOptions() {
    Window w = SwingUtilities.windowForComponent(this);
    if (w instanceof ReservoirJFrame == false) {
      return;
    }
    if (_currentRuleRef == null) {
      return;
    }
    _inflowTimeSeriesOptionDialog = new InflowTimeSeriesOptionsDialog((Dialog)w, true);
    InducedSurchargeOpRule opRule = (InducedSurchargeOpRule)_currentRuleRef.getRule();

    _inflowTimeSeriesOptionDialog.fillForm(opRule);
    _inflowTimeSeriesOptionDialog.setVisible(true);
  }

  /**
   * Fetches the compute options from the "rss" child workspace over RMI and shows them in a modal
   * dialog; any missing window or workspace ends it quietly.
   */
  private void showAdvancedOptions() {
    RssRmiWorkspace rsw = null;
    Window w = SwingUtilities.windowForComponent(this);
    if (w instanceof ReservoirJFrame == false) {
      return;
    }
    ClientWorkspace cw = ClientApp.Workspace();
    if (cw == null) {
      return;
    }
    rsw = (RssRmiWorkspace)cw.getChildWorkspace("rss");
    if (rsw == null) {
      return;
    }
    RssComputeOptions rco = null;
    // A failed remote call is shown to the user as an error message and no dialog is opened.
    try {
      rco = rsw.getRssComputeOptions();
    } catch (RemoteException e) {
      StringBuffer msg = new StringBuffer(
        "An error occurred while trying to get the ResSim Compute Options to the server.\n");
      msg.append(e.getMessage());
      JOptionPane.showMessageDialog(this, msg.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    InducedSurchargeAdvanceOptDialog aod = new InducedSurchargeAdvanceOptDialog((Dialog)w, true);
    aod.fill(rco);
    aod.setVisible(true);
    // The modal dialog has closed when setVisible returns, so it is disposed right away.
    aod.dispose();
  }

  /**
   * Opens the inflow values dialog filled from the current rule, keeping a reference to it in a
   * field.
   */
  void showInflowValuesDialog() {
    Window w = SwingUtilities.windowForComponent(this);
    if (w instanceof ReservoirJFrame == false) {
      return;
    }
    if (_currentRuleRef == null) {
      return;
    }
    _inflowValuesSurchargeDialog = new InflowValuesForSurchargePlot((Dialog)w, true);
    InducedSurchargeOpRule opRule = (InducedSurchargeOpRule)_currentRuleRef.getRule();

    _inflowValuesSurchargeDialog.fillForm(opRule);
    _inflowValuesSurchargeDialog.setVisible(true);
  }

  /**
   * Gives the outlet usage dialog the reservoir operation that owns the rule, then fills it from
   * the rule itself.
   */
  private void showOutletUsageOptions() {
    Window w = SwingUtilities.windowForComponent(this);
    if (w instanceof ReservoirJFrame == false) {
      return;
    }
    if (_currentRuleRef == null) {
      return;
    }
    _outletUsageDialog = new OutletUsageOptionsDialog((Dialog)w, true);
    _outletUsageDialog.setReservoirOp(_currentRuleRef.getRule().getReservoirElement().getReservoirOp());
    InducedSurchargeOpRule opRule = (InducedSurchargeOpRule)_currentRuleRef.getRule();

    _outletUsageDialog.fillForm(opRule);
    _outletUsageDialog.setVisible(true);
  }

  /**
   * Copies the table into a new PairedValues, applies the selected interpolation name,
   * recalculates the plot arrays and puts the result in the plot as its only data before
   * repainting.
   */
  private void updateSurchargeCurve() {
    Vector plots = new Vector();
    RmaTableModel model = (RmaTableModel)jSurchargeCurveTable.getModel();
    PairedValues pv = new PairedValues();
    // The update needs the paired values model set in buildControls; with any other model it draws
    // nothing.
    if ((Object)model instanceof PairedValuesTableModel == false) {
      return;
    }
    ((PairedValuesTableModel)jSurchargeCurveTable.getModel()).storeData(pv);
    if (pv == null) {
      return;
    }
    // The curve is drawn with the interpolation shown in the combo box at the moment of the
    // update.
    String curInterp = (String)jInterpCombo.getSelectedItem();
    _elevReleaseData.setInterpolationType(curInterp);
    _elevReleaseData.setPlotXvsY(true);
    _elevReleaseData.setData(pv);
    _elevReleaseData.calcPlotArrays();
    _elevReleaseData.name = "Induced Surcharge Envelope";
    plots.addElement(_elevReleaseData);
    jFlowReleasePlot.setPlotObjects(plots);
    jFlowReleasePlot.paintGfx();
  }

  /**
   * Opens the full surcharge plot dialog, titled with the controller name as found in the
   * reservoir's system followed by the rule's name.
   */
  private void showSurchargePlotDialog() {
    Window w = SwingUtilities.windowForComponent(this);
    if (w instanceof ReservoirJFrame == false) {
      return;
    }
    if (_currentRuleRef == null) {
      return;
    }
    OpRule opRule = _currentRuleRef.getRule();
    String resName = opRule.getReservoirElement().getSystem().getNameForKeyString(
      opRule.getController().getName());
    StringBuffer dlgTitle = new StringBuffer("Induced Surcharge Curves for: ");
    dlgTitle.append(resName).append("   ").append(opRule.getName());
    // This dialog is owned by the parent of the reservoir window, cast to a Frame, rather than by
    // the window itself.
    InducedSurchargePlotDialog isDlg = new InducedSurchargePlotDialog((Frame)w.getParent(), this,
      dlgTitle.toString(), true);
    isDlg.setInducedSurchargeOpRule((InducedSurchargeOpRule)_currentRuleRef.getRule());
    isDlg.setVisible(true);
  }

  /**
   * A null reference is ignored, so the rule set before stays current.
   */
  public void setRuleRef(OpRuleRef objRef) {
    if (objRef == null) {
      return;
    }
    _currentRuleRef = objRef;
  }

  /**
   * Writes the recession time and the table into the rule, then checks it; false means there is no
   * rule or a check failed.
   */
  @Override
  public boolean savePanel() {
    if (_currentRuleRef == null) {
      return false;
    }
    InducedSurchargeOpRule surchargeRule = (InducedSurchargeOpRule)_currentRuleRef.getRule();
    if (surchargeRule == null) {
      return false;
    }
    double recession = jRecessionTxt.getValue();
    surchargeRule.setRecessionConstant(recession);
    // Ending any cell edit still in progress first makes the value being typed part of the stored
    // curve.
    jSurchargeCurveTable.commitEdit(true);
    PairedValuesTableModel model = (PairedValuesTableModel)jSurchargeCurveTable.getModel();
    PairedValues pv = surchargeRule.getSurchargeCurve();
    model.storeData(pv);
    // With more than one pair the elevations must rise strictly: 100, 105, 110 passes but 100,
    // 105, 103 fails. The check runs only while the panel is visible, and the rule already holds
    // the new values when it fails.
    if (this.isVisible() && pv.size() > 1 && !pv.canInterpX()) {
      JOptionPane.showMessageDialog(this,
        "Induced Surcharge rule, " + surchargeRule.getName()
          + "'s elevation values must be a continuously increasing sequence.", "Error",
        JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // A rule whose falling pool options are not valid fails only while the panel is showing; when
    // it is hidden the save returns true.
    boolean ret = surchargeRule.fallingPoolOptionsValid();
    if (!ret && isShowing()) {
      JOptionPane.showMessageDialog(this, "Induced Surcharge rule, " + surchargeRule.getName()
        + "'s Falling Pool Options are not defined.", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Clears the controls, then loads the rule's recession time and curve, sets the table's print
   * title and redraws the plot.
   */
  public void fillPanel() {
    clearPanel();
    if (_currentRuleRef == null) {
      return;
    }
    InducedSurchargeOpRule surchargeRule = (InducedSurchargeOpRule)_currentRuleRef.getRule();
    jRecessionTxt.setValue(surchargeRule.getRecessionConstant());
    surchargeRule.getUnitSystem();
    PairedValues pv = surchargeRule.getSurchargeCurve();
    ((PairedValuesTableModel)jSurchargeCurveTable.getModel()).setPairedValues(pv);

    // Load print title
    String tmpStr = new String("Workspace: " + ClientApp.Workspace().getTitleName() + "\n ");
    // These lines read the parent's reservoir and operation set, so they fail if setParent was not
    // called.
    tmpStr += "ResSim System: " + _parent._reservoir.getSystem().getName() + "\n ";
    tmpStr += "Reservoir: " + _parent._reservoir.getName() + "\n ";
    tmpStr += "Operation Set: " + _parent._currentOpSet.getName() + "\n ";
    tmpStr += "Induced Surcharge Rule: " + _currentRuleRef.getName() + " \n ";
    PageText ptTitle = new PageText(tmpStr, 0);
    jSurchargeCurveTable.setPrintTitle(ptTitle);

    // The plot is redrawn from the newly filled table, not from the rule directly.
    updateSurchargeCurve();
  }

  /**
   * The parent must be a JOperationsPanel, or the cast fails.
   */
  public void setParent(JPanel parent) {
    _parent = (JOperationsPanel)parent;
  }

  /**
   * Resets the interpolation combo box to its first entry, empties the table and draws an empty
   * plot.
   */
  public void clearPanel() {
    jInterpCombo.setSelectedIndex(0);
    jSurchargeCurveTable.clearCells();
    Vector plots = new Vector();
    jFlowReleasePlot.setPlotObjects(plots);
    jFlowReleasePlot.paintGfx();
    jFlowReleasePlot.revalidate();
  }

  /**
   * Static entry point that lets other classes in the package ask a panel to redraw its curve.
   */
  static void refreshPanelCurve(InducedSurchargeFunctionPanel panel) {
    panel.updateSurchargeCurve();
  }

  /**
   * Static entry point that lets other classes in the package open the surcharge plot dialog for a
   * panel.
   */
  static void showSurchargePlot(InducedSurchargeFunctionPanel panel) {
    panel.showSurchargePlotDialog();
  }

}
