package hec.rss.client;

import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Insets;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;

/**
 * Table editor for a seasonal record, with a date column (ddMMM) and one value column.
 */
class RulePanel$DateTablePanel extends RulePanel$RuleTablePanel
{
  RmaJTable _dateTable = new RmaJTable(this);

  RulePanel$DateTablePanel(RulePanel rulePanel) {
    super(rulePanel, new GridBagLayout());

    this._dateTable.setModel(new SeasonalRecordTableModel(rulePanel._colLabels, new boolean[] { true, true }));
    this._dateTable.setUnitsHeaderRenderer();
    this._dateTable.setDoubleCellEditor(1);
    this._dateTable.setDateCellEditor(0, "DDMMM");
    this._dateTable.setHorizontalAlignment(2, 0);
    this._dateTable.setNumRows(10);
    this._dateTable.getScrollPane().setVerticalScrollBarPolicy(22);
    // The first row's date cell is disabled and shaded grey, and the first row is fixed, so the
    // season's start date cannot be edited here.
    this._dateTable.setCellEnabled(false, 0, 0);
    this._dateTable.setFirstFixedRow(true);
    this._dateTable.setCellBackground(0, 0, Color.lightGray);

    add(this._dateTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 0, 5, 2), 0, 0));
    this._dateTable.addCellEditorListener(this);
    this._dateTable.addTableChangeListener(this);
  }

  public void clearPanel()
  {
    this._dateTable.clearCells();
  }

  @Override
  void setValue(Object obj)
  {
    if (!(obj instanceof SeasonalRecord))
      return;
    SeasonalRecord seasonalRecord = (SeasonalRecord)obj;
    // only the "ddMMM" part of the date string is used
    String backRecord = RulePanel.getStartDateString(this.rulePanel).substring(0, 5);
    ((SeasonalRecordTableModel)this._dateTable.getModel()).setSeasonalRecord(seasonalRecord, backRecord);
  }

  @Override
  Object getValue()
  {
    // Commit any cell still being edited so its text is included in the stored record.
    this._dateTable.commitEdit(true);
    SeasonalRecord seasonalRecord = new SeasonalRecord();
    ((SeasonalRecordTableModel)this._dateTable.getModel()).storeData(seasonalRecord);
    return seasonalRecord;
  }

  @Override
  boolean isEmpty() {
    SeasonalRecord seasonalRecord = (SeasonalRecord)getValue();
    // Fewer than two rows counts as empty, so a single point is treated as no data.
    if (seasonalRecord.size() < 2)
      return true;
    return false;
  }

  @Override
  Object createPlotData() {
    SimpleSeasonalData seasonalData = new SimpleSeasonalData();
    String interpolationType = (String)this.rulePanel._interpolationCombo.getSelectedItem();

    seasonalData.setInterpolationType(interpolationType);
    seasonalData.setData((SeasonalRecord)getValue());
    if (RmaJFrame.getTimeZone() != null) {
      // The raw offset is in milliseconds and excludes daylight saving; integer division gives
      // whole hours, e.g. -18000000 / 3600000 = -5, and 19800000 gives 5, dropping the half hour.
      seasonalData.setGmtOffset(RmaJFrame.getTimeZone().getRawOffset() / 3600000);
    }
    seasonalData.xunits = "Minutes";
    seasonalData.yunits = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
    return seasonalData;
  }

  @Override
  void refreshColumnLabels()
  {
    String[] str = this._dateTable.getColumnLabels();
    SeasonalRecord seasonalRecord = (SeasonalRecord)getValue();
    seasonalRecord.setParameterId(this.rulePanel._yParamId);
    // Reload the record so the new parameter id is in the model before the header is relabelled.
    setValue(seasonalRecord);
    str[1] = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
    this._dateTable.setColumnLabels(str);
  }
}
