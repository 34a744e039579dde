package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalPairedValues;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;

/**
 * Table editor for a paired-value function; a seasonal value is reduced to the paired values
 * returned by getPairedValues.
 */
class RulePanel$PairedValuesPanel extends RulePanel$RuleTablePanel
{
  RmaJTable _pvTable = new RmaJTable(this);
  /**
   * While true, getValue skips the increasing-X error dialog; it is set during plotting and
   * relabelling and reset in finally.
   */
  boolean _plotting;

  RulePanel$PairedValuesPanel(RulePanel rulePanel) {
    super(rulePanel, new GridBagLayout());

    this._pvTable.setNumRows(10);
    this._pvTable.getScrollPane().setVerticalScrollBarPolicy(22);

    add(this._pvTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 0, 5, 2), 0, 0));
    this._pvTable.addCellEditorListener(this);
    this._pvTable.addTableChangeListener(this);
  }

  public void clearPanel()
  {
    this._pvTable.clearCells();
  }

  @Override
  void setValue(Object obj)
  {
    PairedValues pv;
    if (!(obj instanceof SeasonalPairedValues) && !(obj instanceof PairedValues))
      return;
    if ((obj instanceof SeasonalPairedValues))
      pv = ((SeasonalPairedValues)obj).getPairedValues();
    else {
      pv = (PairedValues)obj;
    }

    // This writes into the column label array owned by the rule panel, not a local copy.
    this.rulePanel._colLabels[0] = Parameter.getParamString(pv.getParamXId());

    this.rulePanel._colLabels[0] = (this.rulePanel._colLabels[0] + "(%S)");

    PairedValuesTableModel model = new PairedValuesTableModel(this.rulePanel._colLabels, pv, new boolean[] { true, true });

    int unitSystem = ClientApp.app().getClientUnitSystem();
    this._pvTable.setDisplayUnitsSystem(unitSystem);

    this._pvTable.setModel(model);
    ((PairedValuesTableModel)this._pvTable.getModel()).setShouldAddBlankRows(true);
    // size + (10 - size) is always 10, e.g. 4 points give 10 rows. Tables with more than 10 points
    // keep the model's own row count.
    if (pv.size() < 11)
      this._pvTable.setNumRows(pv.size() + (10 - pv.size()));
    this._pvTable.setUnitsHeaderRenderer();
    this._pvTable.setDoubleCellEditor();
    this._pvTable.setEditable(true);
  }

  @Override
  Object getValue()
  {
    this._pvTable.commitEdit(true);
    PairedValues pv = new PairedValues();
    ((PairedValuesTableModel)this._pvTable.getModel()).storeData(pv);
    // The check runs only with more than one point. The dialog is a warning only, and the values
    // are still returned.
    if ((pv.size() > 1) && (!pv.canInterpX()) && (!this._plotting))
      JOptionPane.showMessageDialog(this, "The " + Parameter.getParamString(pv.getParamXId()) + " values of your function must be a continuously increasing sequence.", "Error", 0);

    return pv;
  }

  @Override
  boolean isEmpty()
  {
    // Until setValue installs a paired-values model, the panel reads as empty. Unlike the seasonal
    // tables, one point is enough to count as data.
    if (!(this._pvTable.getModel() instanceof PairedValuesTableModel)) {
      return true;
    }
    PairedValues pv = (PairedValues)getValue();
    if (pv.size() < 1) {
      return true;
    }
    return false;
  }

  @Override
  Object createPlotData()
  {
    this._plotting = true;
    try {
      PairedValues pv = (PairedValues)getValue();
      SimplePairedValuesData pvd = new SimplePairedValuesData(false);
      String interpolationType = (String)this.rulePanel._interpolationCombo.getSelectedItem();

      pvd.setInterpolationType(interpolationType);

      pvd.setData(pv);
      // An x parameter id of -1 means the x label gets no units suffix.
      if (this.rulePanel._xParamId == -1)
        pvd.xunits = this.rulePanel._xParamString;
      else
        pvd.xunits = (this.rulePanel._xParamString + " (%S)");
      pvd.yunits = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");

      return pvd;
    }
    finally {
      this._plotting = false;
    }
  }

  @Override
  void refreshColumnLabels()
  {
    this._plotting = true;
    try {
      String[] str = this._pvTable.getColumnLabels();
      str[1] = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
      PairedValues pv = (PairedValues)getValue();
      pv.setParamYId(this.rulePanel._yParamId);
      setValue(pv);
      if (this.rulePanel._xParamId == -1)
        str[0] = this.rulePanel._xParamString;
      else
        str[0] = (this.rulePanel._xParamString + " (%S)");
      this._pvTable.setColumnLabels(str);
    }
    finally {
      this._plotting = false;
    }
  }
}
