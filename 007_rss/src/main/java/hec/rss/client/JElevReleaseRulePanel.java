/*
 * Swing panel for editing an elevation-release operating rule: its name, description, limit type,
 * interpolation type, elevation/release table and rising/falling flag, with a plot of the table
 * beside it. The owner calls setParent with a JOperationsPanel and then setRuleRef. setRuleRef
 * runs fillPanel, which copies the rule into the controls and clears the modified flag. The
 * checkbox and the rising/falling dialog raise the modified flag. savePanel copies the controls
 * back into the rule, and setRuleRef and deselectPanel call it first whenever the flag is set.
 * Each finished cell edit redraws the plot through updatePlot, which reuses the single
 * _elevReleaseData series.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.ElevReleaseOpRule;
import hec.rss.model.OpRuleRef;

import java.awt.Dialog;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJDssPathPartField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.print.PageText;
import rma.util.RMAIO;

public class JElevReleaseRulePanel extends DefaultJPanel
  implements ItemListener, CellEditorListener, FocusListener, ActionListener {
  
  // holds construction data
  // - - - - - - - - - - - - - - -
  String xUnits = new String("");
  String yUnits = new String("");
  /**
   * Name the parent tree last knew for this rule; focusLost passes it to treeDataChanged as the
   * old name, and fillPanel and savePanel reset it.
   */
  String _oldRuleName = "";
  
  /**
   * Built in the field initializer, before the constructor body runs, so the constructor can hand
   * this same series to the plot.
   */
  SimplePairedValuesData _elevReleaseData = createElevReleaseData();
  
  OpRuleRef _currentRuleRef = null;  // the reference to the current rule
  /**
   * Declared as DefaultJPanel, but setParent and fillPanel cast it to JOperationsPanel, so any
   * other panel type fails with a ClassCastException.
   */
  DefaultJPanel _parent = null;
  
  // controls
  // - - - - - - - - - - - - - - - 
  RmaJComboBox jLimitCombo = new RmaJComboBox();

  RmaJComboBox jInterpCombo = new RmaJComboBox();
  
  RmaJTextField jRuleTxt = new RmaJDssPathPartField();
  RmaJTextField jRuleDescTxt = new RmaJTextField();

  //JTable and model
  String[] colLabels = {"Elevation (%S)", "Release (%S)"};
  boolean[] colEditable = {true, true};
  RmaJTable jElevReleaseTable = new RmaJTable(this);
  
  G2dPanel jFlowReleasePlot = new G2dPanel();
  
  // labels and panels
  // - - - - - - - - - - - - - - - 
  JLabel jLimitLabel = new JLabel("Limit Type");
  JLabel jInterpLabel = new JLabel("Interpolation Type");
  JLabel jRuleLabel = new JLabel("Elevation Release Rule");
  JLabel jDescriptionLabel = new JLabel("Description");
  JPanel jNameDescPanel = new JPanel();
  JPanel jRisingFallingOptPanel = new JPanel();
  JCheckBox jRisingFallingCheck = new JCheckBox(
    "Apply Rising / Falling Cond");
  JButton jRisingFallingButton = new JButton("Edit");

  /**
   * Grid rows: 0 holds name and description across three columns, 1 the combos, 2 the table, 3 the
   * rising/falling controls; the plot sits in column 1 spanning rows 1 to 3.
   */
  public JElevReleaseRulePanel()
  {
    this.setLayout(new GridBagLayout());
    
    jNameDescPanel.setLayout(new GridBagLayout());
    
    jNameDescPanel.add(jRuleLabel,
      new RmaGridBagConstraints(0,0,2,1, 0,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
        INSETS5500,0,0));

    jNameDescPanel.add(jDescriptionLabel,
      new RmaGridBagConstraints(0,1,1,1, 0,1,
        GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
        INSETS5500,0,0));

    jNameDescPanel.add(jRuleTxt,
      new RmaGridBagConstraints(2,0,1,1, 1,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        INSETS5500,0,0));

    jNameDescPanel.add(new JLabel(),
      new RmaGridBagConstraints(3,0,2,1, 1,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        INSETS5505,0,0));
      
      jNameDescPanel.add(jRuleDescTxt,
      new RmaGridBagConstraints(1,1,4,1, 1,1,
        GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        INSETS5555,0,0));

    this.add(jNameDescPanel,
      new RmaGridBagConstraints(0,0,3,1, 1,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        new Insets(0,0,0,0),0,0));

    //
    // create the options panel
    //
    JPanel optionsPnl = new JPanel(new GridBagLayout());
    this.add(optionsPnl,
      new RmaGridBagConstraints(0,1,1,1, 1,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        new Insets(0,0,0,0),0,0));

    optionsPnl.add(jLimitLabel,
      new RmaGridBagConstraints(0,0,1,1, 0,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
        INSETS5500,0,0));

    // The order of these items is the index mapping used by fillPanel and savePanel: 0 is limit
    // type -1, 1 is limit type 1, 2 is limit type 0.
    jLimitCombo.addItem("Minimum Flow");
    jLimitCombo.addItem("Maximum Flow");
    jLimitCombo.addItem("Specified Flow");
    optionsPnl.add(jLimitCombo,
      new RmaGridBagConstraints(1,0,1,1, 1,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        INSETS5505,0,0));

    optionsPnl.add(jInterpLabel,
      new RmaGridBagConstraints(0,1,1,1, 0,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
        INSETS5550,0,0));

    // Items are added in array order so that a combo index equals the rule's interpolation type
    // number, as fillPanel and savePanel assume.
    for(int i=0; i<PairedValues.INTERP_STRINGS.length; i++)
      jInterpCombo.addItem(PairedValues.INTERP_STRINGS[i]);
    optionsPnl.add(jInterpCombo,
      new RmaGridBagConstraints(1,1,1,1, 1,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        INSETS5555,0,0));

    //
    // create the data panel
    //

    // configure the JTable / Model
    jElevReleaseTable.setModel(new PairedValuesTableModel(colLabels, colEditable));
    jElevReleaseTable.setUnitsHeaderRenderer();
    jElevReleaseTable.setDoubleCellEditor(0, false);
    jElevReleaseTable.setDoubleCellEditor(1, false);
    // Starts with ten empty rows; fillPanel loads the rule's pairs into the model.
    jElevReleaseTable.setNumRows(10);
    this.add((jElevReleaseTable.getScrollPane()),
      new RmaGridBagConstraints(0,2,1,1, 1,1,
      GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
      INSETS5550,0,0));

    //
    // create the plot panel
    //
    this.add(jFlowReleasePlot,
      new RmaGridBagConstraints(1,1,1,3, 0,0,
        GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,
        new Insets(5,5,5,5),150,150));
    configurePlot(jFlowReleasePlot);
    Vector plotObjects = new Vector();
    plotObjects.addElement(_elevReleaseData);
    jFlowReleasePlot.setPlotObjects(plotObjects);

    //
    // create the rising/falling opt panel
    //
    jRisingFallingOptPanel.setLayout(new GridBagLayout());

    jRisingFallingOptPanel.add(jRisingFallingCheck,
      new RmaGridBagConstraints(0,0,1,1, 0,0,
      GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,
      new Insets(0,5,2,10),0,0));

    jRisingFallingOptPanel.add(jRisingFallingButton,
      new RmaGridBagConstraints(1,0,1,1, 1,0,
      GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,
      new Insets(0,5,2,5),10,0));

    this.add(jRisingFallingOptPanel,
      new RmaGridBagConstraints(0,3,1,1, 1,0,
      GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
      INSETS0000,0,0));

    //
    // add misc...
    //
    jRuleTxt.setModifiable(false);
    // The name is changed only through code here, yet focusLost still validates and propagates
    // whatever the field holds when it loses focus.
    jRuleTxt.setEditable(false);
    jElevReleaseTable.addCellEditorListener(this);

    jRuleTxt.addFocusListener(this);

    jRisingFallingButton.addActionListener(this);
  
    jInterpCombo.addItemListener(new ElevReleaseItemListener(this));
    jLimitCombo.addItemListener(new ElevReleaseModifiedListener(this));
  }

  public void editingCanceled(ChangeEvent ce)
  {

  }

  /**
   * Each committed cell edit rereads the whole table into the plot.
   */
  public void editingStopped(ChangeEvent ce)
  {
    updatePlot();
  }
  
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == jRisingFallingButton)
      risingFallingButton_ActionPerformed();
  }
  
  public void risingFallingButton_ActionPerformed() {
    // the dialog is only opened when the panel sits in a ReservoirJFrame
    Window wnd = SwingUtilities.windowForComponent(this);
    if(!(wnd instanceof ReservoirJFrame)) return;
    if(_currentRuleRef == null) return;  
    RisingFallingCondDialog jDialog = new RisingFallingCondDialog((Dialog)wnd, true);
    jDialog.fillForm(_currentRuleRef.getRule());
    jDialog.setVisible(true);
    // The panel is only marked modified when the dialog was closed with OK; the dialog is given
    // the rule itself to edit.
    if(jDialog.isOk()) {
      setModified(true);
    }
  }
  
  /**
   * Does nothing without a rule ref, and needs _parent set to a JOperationsPanel and the panel
   * placed in an RmaJDialog window, since both are cast without checks.
   */
  public void fillPanel() {
    if(_currentRuleRef == null) return;
    clearPanel();

    ElevReleaseOpRule rule = (ElevReleaseOpRule)_currentRuleRef.getRule();
    _oldRuleName = rule.getName();
    jRuleTxt.setText(rule.getName());
    jRuleDescTxt.setText(rule.getDescription());
    // Maps limit types to combo indexes: -1 gives 0, 1 gives 1, and any other value gives 2, so a
    // stored 5 is saved back as 0.
    if(rule.getLimitType() == -1)
      jLimitCombo.setSelectedIndex(0);//set to Minimum Flow 
    else if(rule.getLimitType() == 1)
      jLimitCombo.setSelectedIndex(1);//set to Maximum Flow
    else jLimitCombo.setSelectedIndex(2);//set to specified release

    PairedValues pv = rule.getElevationRelease(); 
    PairedValuesTableModel pvTModel = (PairedValuesTableModel)jElevReleaseTable.getModel();
    pvTModel.setPairedValues(pv);
    // Builds the table's print heading from the workspace, system, reservoir, operation set and
    // rule names, one per line.
    String sPrintString = "Workspace: ";
    sPrintString = sPrintString + ClientApp.app().Workspace().getTitleName();
    sPrintString = sPrintString + "\n" + " ResSim System: " + ((JOperationsPanel)_parent)._reservoir.
      getSystem().getName();
    sPrintString = sPrintString + "\n" + " Reservoir: " + ((JOperationsPanel)_parent)._reservoir.
      getName();
    sPrintString = sPrintString + "\n" + " Operation Set: " + ((JOperationsPanel)_parent)._currentOpSet.
      getName();
    sPrintString = sPrintString + "\n" + " Elevation Release Rule: " + _currentRuleRef.getName() +
      " \n ";
    PageText p = new PageText(sPrintString, 0);
    jElevReleaseTable.setPrintTitle(p);
    
    // Runs while the interpolation combo still holds index 0 from clearPanel, because the rule's
    // type is selected on the next line.
    updatePlot();
     
    jInterpCombo.setSelectedIndex(rule.getInterpolationType());
    // The listener is detached so that loading the rule's flag does not count as a user change
    // through risingFallingCheck_itemStateChanged.
    jRisingFallingCheck.removeItemListener(this);
    jRisingFallingCheck.setSelected(rule.getEnableRiseFallCondition());
    jRisingFallingCheck.addItemListener(this);
    
    ((RmaJDialog)SwingUtilities.windowForComponent(this)).updateUnitSystem(this);
    
    // Clears any modified flag raised while the controls were being loaded, so loading alone never
    // triggers a save.
    setModified(false);
  }

  /**
   * Resets the combos, empties the table and removes every series from the plot; the plot stays
   * blank until updatePlot adds _elevReleaseData again.
   */
  public void clearPanel() {
    jInterpCombo.setSelectedIndex(0);
    jLimitCombo.setSelectedIndex(0);
    
    jElevReleaseTable.clearCells();
    Vector plotObjects = new Vector();
    jFlowReleasePlot.setPlotObjects(plotObjects);        
    jFlowReleasePlot.paintGfx();
    jFlowReleasePlot.revalidate();
  }

  public void itemStateChanged(ItemEvent e) {
    if(e.getSource() == jRisingFallingCheck)
      risingFallingCheck_itemStateChanged();
  }
  
  public void risingFallingCheck_itemStateChanged() {
    setModified(true);
  }

  public void refresh()
  {
  }

  /**
   * Returns false, and leaves the rule untouched, when there is no rule ref, the name field is
   * empty, or the ref holds no rule; otherwise it writes every control back and clears the
   * modified flag.
   */
  public boolean savePanel()
  {
    if(_currentRuleRef == null) 
      return false;
    
    if(jRuleTxt.getText().equals("")) {
      RMAIO.postError(this,"Cannot have an empty rule name!");
      return false;
    }
    
    ElevReleaseOpRule pRule = (ElevReleaseOpRule)_currentRuleRef.getRule();

    if(pRule == null) return false;

    // The name is set on both the rule and its ref so the two stay the same.
    _currentRuleRef.getRule().setName(jRuleTxt.getText());
    _currentRuleRef.setName(jRuleTxt.getText());
    _oldRuleName = jRuleTxt.getText();
    pRule.setDescription(jRuleDescTxt.getText());
    // Inverse of the mapping in fillPanel: index 0 stores -1, 1 stores 1 and 2 stores 0.
    if(jLimitCombo.getSelectedIndex() == 0)
      pRule.setLimitType(-1);
    else if(jLimitCombo.getSelectedIndex() == 1)
      pRule.setLimitType(1);
    else pRule.setLimitType(0);
    
    pRule.setInterpolationType(jInterpCombo.getSelectedIndex());

    // Commits a cell still being edited so its value reaches the model before the model is stored
    // into the rule's pairs.
    jElevReleaseTable.commitEdit(true);
    PairedValuesTableModel pvTModel = 
      (PairedValuesTableModel)jElevReleaseTable.getModel();
    pvTModel.storeData(pRule.getElevationRelease());

    pRule.setEnableRiseFallCondition(jRisingFallingCheck.isSelected());
    
    setModified(false);
    return true;
  }

  // - - - - - - - - - - - - - - -
  // Private methods
  // - - - - - - - - - - - - - - -
  private void updatePlot() {
    
    Vector plotObjects = new Vector();
    PairedValues pairedVals = null;
    PairedValues pairedValTest = new PairedValues();
    // A table model of any other kind leaves the plot unchanged.
    if(!(jElevReleaseTable.getModel() instanceof PairedValuesTableModel))
      return;

    ((PairedValuesTableModel)jElevReleaseTable.getModel()).storeData(pairedValTest);
    pairedVals = pairedValTest;
    if(pairedVals == null) {
      return;
    }
    
    String stringVal = (String)jInterpCombo.getSelectedItem();
    _elevReleaseData.setInterpolationType(stringVal);
    _elevReleaseData.setPlotXvsY(true);
    _elevReleaseData.setData(pairedVals);
    _elevReleaseData.calcPlotArrays();
    plotObjects.addElement(_elevReleaseData);
    jFlowReleasePlot.setPlotObjects(plotObjects);
    jFlowReleasePlot.paintGfx();
  }

  /**
   * Swaps the global plot defaults for HotPlotDefaults only while this panel is configured, then
   * puts the previous defaults back so other plots are not affected.
   */
  private void configurePlot(G2dPanel plot) {
    PlotDefaults tempPlotDefaults = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());
    G2dPanelProp pProp = new G2dPanelProp();
    pProp.hasTitle = false;
    pProp.hasToolbar = false;
    pProp.hasLegend = false;
    G2dPlotProp plotProp = new G2dPlotProp();
    plotProp.hasXScroll = false;
    plotProp.hasYScroll = false;
    plotProp.x1AxisProp.name = "Release (%S)";
    plotProp.y1AxisProp.name = "Elevation";
    // Elevation is plotted on a reversed y axis.
    plotProp.y1AxisProp.isReversed = true;
    pProp.addPlotProp(plotProp);
    plot.configurePanel(pProp);
    PlotDefaultsManager.setDefaults(tempPlotDefaults);
  }

  /**
   * A null ref is ignored and the current rule stays loaded; pending edits are saved to the old
   * rule before fillPanel overwrites the controls with the new one.
   */
  public void setRuleRef(OpRuleRef ruleRef) {
    if(ruleRef == null) return;
    if(isModified())
      savePanel();

    _currentRuleRef = ruleRef;
    fillPanel();
  }

  /**
   * Returns an empty series set to plot x against y with release and elevation axis units; data is
   * supplied later by updatePlot.
   */
  private SimplePairedValuesData createElevReleaseData() {
    SimplePairedValuesData pvData = new SimplePairedValuesData();
    pvData.xunits = "Release (%S)";
    pvData.yunits = "Elevation";
    PairedValues rulePairedVals = new PairedValues();
    rulePairedVals.setInterpolationType(0);
    pvData.setPlotXvsY(true);
    pvData.resetData();
    return pvData;
  }
  
  public void setParent(JPanel pnl) {
    _parent = (JOperationsPanel)pnl;
  }

  public void focusGained(FocusEvent e) {
  }
  
  /**
   * A blank name is reverted to the rule's stored name with an error; otherwise the rule, its ref
   * and the parent tree all take the new name, passing the previous name so the tree can locate
   * the entry.
   */
  public void focusLost(FocusEvent e) {
    if(e.getSource() == jRuleTxt) 
    {
      if(jRuleTxt.getText().equals("")) {
        jRuleTxt.setText(_currentRuleRef.getRule().getName());
        RMAIO.postError(this, "Cannot have a blank Rule Name!");
        return;
      }
      _currentRuleRef.getRule().setName(jRuleTxt.getText());
      _currentRuleRef.setName(jRuleTxt.getText());
      ((JOperationsPanel)_parent).treeDataChanged(
        0, _oldRuleName, jRuleTxt.getText());
      _oldRuleName = jRuleTxt.getText();
    }
  }
  
  /**
   * Called when the panel is left; saves only if something was modified.
   */
  public void deselectPanel() {
    if(isModified())
      savePanel();
  }

  /**
   * Shows an empty panel in a bare frame; with no rule ref set, fillPanel is never reached, so its
   * casts of the parent and window do not run.
   */
  public static void main(String[] args)
  {
    JFrame frm = new JFrame();
    frm.getContentPane().setLayout(new GridBagLayout());
    frm.getContentPane().add(new JElevReleaseRulePanel(), 
      new RmaGridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
      new Insets(5,5,5,5),0,0));
      
    frm.setVisible(true);
  }

  // lets the interpolation listener redraw the plot
  static void updatePlotOf(JElevReleaseRulePanel panel)
  {
    // Goes through the private updatePlot, so redraws from outside this class behave like those
    // after a cell edit.
    panel.updatePlot();
  }
}
