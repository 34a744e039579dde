/*
 * Edits the flow contingency of the rule held by the parent RulePanel's current rule reference, as
 * either a constant percentage or a table of contingency percent against cumulative local flow.
 * fillForm copies a downstream rule's type, constant and curve into the controls, and applyRule,
 * reached through the static prepareOkAction, writes them back. Radio clicks go to
 * FlowContingencyActionListener and command buttons go to FlowContingencyButtonListener;
 * contingencyAction lets same-package code refresh which input is editable. _cancelled stays true
 * unless cmdOKAction runs, so callers read isCancelled after the dialog closes.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.OpRule;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * UI for the Flow Contingency dialog
 */

public class FlowContingencyDialog extends RmaJDialog
{

  /**
   * Codes used by getContingencyType and setContingencyType; setContingencyType treats any value
   * other than DSCONTINGENCY_VARIABLE as constant.
   */
  public static int DSCONTINGENCY_CONST = 0;
  public static int DSCONTINGENCY_VARIABLE = 1;
  /**
   * Starts true and is cleared only by cmdOKAction, so a dialog closed any other way reports
   * cancelled.
   */
  boolean _cancelled = true;
  boolean _checkDefaultData = false;
  FlowContingencyDialog _FlowContingencyDialog = null;

  private rma.swing.RmaJDecimalField _contingencyPercentage;
  private RmaJRadioButton _constContingencyRadioButton;
  private RmaJRadioButton _contingencyFunctionRadioButton;
  RmaJTable _table;
  ButtonGroup _buttonGroup = new ButtonGroup();
  private RulePanel _parentPanel;
  private ButtonCmdPanel _cmdPanel;

  /**
   * The layout is built before the parent is stored, so _parentPanel is still null inside
   * buildLayout; the panel passed must be a RulePanel or the cast throws ClassCastException.
   */
  public FlowContingencyDialog(Dialog parent, JPanel j, boolean modal)
  {
    super(parent, modal);
    setTitle("Flow Contingency for Downstream Operation");
    buildLayout();
    _parentPanel = (RulePanel) j;
  }

  void buildLayout()
  {
    getContentPane().setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();


    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints gb = new GridBagConstraints();

    _constContingencyRadioButton = new RmaJRadioButton("Constant Contingency percentage (%)");
    _constContingencyRadioButton.setMnemonic('C');

    gb = new GridBagConstraints();
    gb.gridx = 0;
    gb.gridy = 0;
    gb.weightx = 0;
    gb.weighty = 0;
    gb.insets = new java.awt.Insets(5, 5, 5, 5);
    gb.gridwidth = 1;
    gb.anchor = GridBagConstraints.NORTHWEST;
    gb.fill = GridBagConstraints.NONE;
    panel.add(_constContingencyRadioButton, gb);

    gb = new GridBagConstraints();
    gb.gridx = 1;
    gb.gridy = 0;
    gb.weightx = 0;
    gb.weighty = 0;
    gb.insets = new java.awt.Insets(5, 5, 5, 10);

    gb.gridwidth = 1;
    gb.anchor = GridBagConstraints.WEST;
    gb.fill = GridBagConstraints.HORIZONTAL;

    _contingencyPercentage = new RmaJDecimalField();
    // Limits the constant to the 0 to 100 percent range.
    _contingencyPercentage.setMaxValue(100.0);
    _contingencyPercentage.setMinValue(0.0);
    panel.add(_contingencyPercentage, gb);

    _contingencyFunctionRadioButton = new RmaJRadioButton("Contingency percentage as a function of Cumulative local Flow");
    _contingencyFunctionRadioButton.setMnemonic('p');

    gb = new GridBagConstraints();
    gb.gridx = 0;
    gb.gridy = 1;
    gb.weightx = 1;
    gb.weighty = 1;
    gb.insets = new java.awt.Insets(5, 5, 5, 5);
    gb.gridwidth = 2;
    gb.anchor = GridBagConstraints.NORTHWEST;
    gb.fill = GridBagConstraints.NONE;
    panel.add(_contingencyFunctionRadioButton, gb);

    // The group makes the two modes exclusive, and constant starts selected; the selection is made
    // through the group before any listener is attached, so it does not produce an action event.
    _buttonGroup.add(_constContingencyRadioButton);
    _buttonGroup.add(_contingencyFunctionRadioButton);
    _buttonGroup.setSelected(_constContingencyRadioButton.getModel(), true);

    FlowContingencyActionListener al = new FlowContingencyActionListener(this);
    _constContingencyRadioButton.addActionListener(al);
    _contingencyFunctionRadioButton.addActionListener(al);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 2;
    gbc.insets = new java.awt.Insets(5, 5, 5, 25);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(panel, gbc);

    String[] colNameArray =
            {"Cum. Local Flow (%S)", "Contingency %"};

    _table = new RmaJTable(this, colNameArray);

    // Both columns are editable: column 0 is the cumulative local flow (x) and column 1 the
    // contingency percent (y); nine rows start blank.
    PairedValuesTableModel model =
            new PairedValuesTableModel(colNameArray, new boolean[]{true, true});

    _table.setModel(model);
    _table.setNumRows(9);
    _table.setDoubleCellEditor(true);
    _table.setColumnPrecision(0, 2);
    _table.setColumnPrecision(1, 1);//desired precision of 1
    _table.setUnitsHeaderRenderer();
    // Tying each column to the flow and percent parameters lets the units header renderer label
    // them.
    _table.setColumnParameters(new int[]{Parameter.PARAMID_FLOW, Parameter.PARAMID_PERCENT});

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridwidth = 2;
    gbc.insets = new java.awt.Insets(5, 50, 5, 35);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    getContentPane().add(_table.getScrollPane(), gbc);

    // Button Panel
    _cmdPanel = new ButtonCmdPanel(12);
    _cmdPanel.getButton(8).setName("Compute");

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new java.awt.Insets(5, 5, 5, 15);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(_cmdPanel, gbc);
    _cmdPanel.addCmdPanelListener(new FlowContingencyButtonListener(this));
    // pack computes preferred sizes, then setSize replaces them with a fixed 500 by 295 window
    // centred on the parent.
    pack();
    setSize(500, 295);
    setLocationRelativeTo(getParent());
  }


  public boolean isCancelled()
  {
    return _cancelled;
  }

  public void cmdOKAction()
  {
    // The flag is set before hiding so isCancelled already reads false when a modal caller
    // resumes.
    _cancelled = false;
    setVisible(false);
    dispose();
  }

  public void cmdCancelAction()
  {
    _cancelled = true;
    setVisible(false);
    dispose();
  }


  public void fillForm()
  {
    // Only downstream rules are loaded; for any other rule the controls keep their contents. A
    // missing curve becomes an empty PairedValues so setContingencyPV is never given null, and it
    // takes the rule's unit system.
    OpRule rule = _parentPanel._currentRuleRef.getRule();
    if (rule.isDnstrmRule())
    {
      DownstreamCntrlOpRule dRule = (DownstreamCntrlOpRule) rule;
      setContingencyType(dRule.getContingencyType());
      setContingencyConstant(dRule.getContingencyConstant());
      PairedValues pv = dRule.getContingencyPV();

      if (pv == null)
        pv = new PairedValues();

      pv.setUnitSystem(rule.getUnitSystem());
      setContingencyPV(pv);
    }

    // The setters above change the controls, so the modified flag is cleared after loading.
    setModified(false);
  }

  private void updateControlStates()
  {
    // Exactly one input is usable at a time: the table in function mode, the percentage field
    // otherwise.
    if (_contingencyFunctionRadioButton.isSelected())
    {
      _table.setEnabled(true);
      _contingencyPercentage.setEditable(false);
    }
    else
    {
      _contingencyPercentage.setEditable(true);
      _table.setEnabled(false);
    }

  }

  public double getContingencyConstant()
  {
    return _contingencyPercentage.getValue();
  }

  public void setContingencyConstant(double value)
  {
    _contingencyPercentage.setValue(value);
  }

  public PairedValues getContingencyPV()
  {
    // Builds the curve from the table's current cells, not from the rule, starting from a clone of
    // the stored curve or a new one with its values cleared; returns null for a non-downstream
    // rule.
    OpRule r = _parentPanel._currentRuleRef.getRule();
    if (r.isDnstrmRule())
    {
      PairedValues stored = ((DownstreamCntrlOpRule) r).getContingencyPV();
      PairedValues pv = stored == null ? new PairedValues() : stored.clone();
      pv.clearValues();
      //update the cellEdit struct
      _table.commitEdit(true);
      Vector v = _table.getCells();
      // Negative infinity is treated as the blank marker: a row is dropped only when both cells
      // parse to it, so a row with just a flow entry still adds a pair with negative infinity as
      // its percent.
      double nullVal = Double.NEGATIVE_INFINITY;
      for (int i = 0; i < v.size(); ++i)
      {
        if (v.elementAt(i) == null)
        {
          continue;
        }
        // Rows that are null or have fewer than two cells are skipped before elementAt(1) could
        // fail.
        if (((Vector) v.elementAt(i)).size() < 2)
        {
          continue;
        }
        Object xValueObject = ((Vector) v.elementAt(i)).elementAt(0);
        Object yValueObject = ((Vector) v.elementAt(i)).elementAt(1);
        double xValue = RMAIO.parseDouble(xValueObject);
        double yValue = RMAIO.parseDouble(yValueObject);
        if (xValue == nullVal && yValue == nullVal)
        {
          continue;
        }
        pv.addPair(xValue, yValue);
      }
      return pv;
    }
    return null;
  }

  public void setContingencyPV(PairedValues pv)
  {
    // pv must not be null; its x and y are tagged as flow and percent before the table model
    // receives it.
    pv.setParamXId(Parameter.PARAMID_FLOW);
    pv.setParamYId(Parameter.PARAMID_PERCENT);
    ((PairedValuesTableModel) _table.getModel()).setPairedValues(pv);
    //if only one row exists, add 8 more
    if (_table.getRowCount() == 1)
    {
      // Restores the nine-row layout that buildLayout sets up, so an empty or single-point curve
      // still leaves room to type.
      _table.appendRows(8);
    }
  }

  public int getContingencyType()
  {
    // Reads the radio group, so the result reflects the controls rather than the stored rule.
    if (_buttonGroup.getSelection() == _contingencyFunctionRadioButton.getModel())
    {
      return DSCONTINGENCY_VARIABLE;
    }
    else
    {
      return DSCONTINGENCY_CONST;
    }
  }

  public void setContingencyType(int t)
  {

    if (t == DSCONTINGENCY_VARIABLE)
    {
      // doClick(0) selects the button and fires its action listeners with no press delay, just as
      // a user click would.
      _contingencyFunctionRadioButton.doClick(0);
    }
    else
    {
      _constContingencyRadioButton.doClick(0);
    }

  }

  private boolean applyRule()
  {

    // Writes the dialog into the current rule only when it is downstream, and always returns true,
    // so OK is never blocked here.
    OpRule r = _parentPanel._currentRuleRef.getRule();
    if (r.isDnstrmRule())
    {
      DownstreamOpRule dwnRule = (DownstreamOpRule) r;
      dwnRule.setContingencyConstant(getContingencyConstant());
      dwnRule.setContingencyType(getContingencyType());

      PairedValues pv = new PairedValues();
      _table.commitEdit(true);
      // The unit system is set before storeData fills pv; this uses the workspace unit system,
      // while fillForm displays in the rule's own unit system.
      pv.setUnitSystem(ClientApp.Workspace().getUnitSystem());
      ((PairedValuesTableModel) _table.getModel()).storeData(pv);
      pv.setParamXId(Parameter.PARAMID_FLOW);
      pv.setParamYId(Parameter.PARAMID_PERCENT);

      dwnRule.setContingencyPV(pv);

      dwnRule.setContingencyType(getContingencyType());
    }

    return true;

  }

  /**
   * Static entry points for the same-package listeners, which need the private updateControlStates
   * and applyRule.
   */
  static void contingencyAction(FlowContingencyDialog dialog)
  {
    dialog.updateControlStates();
  }

  static boolean prepareOkAction(FlowContingencyDialog dialog)
  {
    return dialog.applyRule();
  }

}
