package hec.rss.client;

import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecWithTimeTableModel;
import hec.model.SeasonalRecord;

import java.awt.GridBagLayout;
import java.awt.Insets;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaDateTimeEditor;
import rma.swing.table.RmaDateTimeRenderer;

/**
 * Table editor for a seasonal record that has a time of day as well as a date.
 */
class RulePanel$DateTimeTablePanel extends RulePanel$RuleTablePanel
{
  RmaJTable _dateTimeTable;
  String[] _colLabels = { "Date", "Time", "Release (%S)" };

  RulePanel$DateTimeTablePanel(RulePanel rulePanel) {
    super(rulePanel, new GridBagLayout());

    // This table handles pastes into the date and time columns and rejects times that are not
    // later than the previous row.
    this._dateTimeTable = new RulePanel$DateTimeTablePanel$1(this, this, rulePanel);

    this._dateTimeTable.setModel(new SeasonalRecWithTimeTableModel(this._colLabels, new boolean[] { true, true, 
      true }));
    this._dateTimeTable.setUnitsHeaderRenderer();
    RmaDateTimeRenderer dtr = new RmaDateTimeRenderer(0, "ddMMM");
    // Renderers and editors ignore time zone adjustments, so the date and time are shown and
    // entered as stored, without being shifted by the zone.
    dtr.setIgnoreTimeZoneAdjustments(true);
    this._dateTimeTable.getColumnModel().getColumn(0).setCellRenderer(dtr);
    RmaDateTimeRenderer dtr2 = new RmaDateTimeRenderer(1);
    dtr2.setIgnoreTimeZoneAdjustments(true);
    this._dateTimeTable.getColumnModel().getColumn(1).setCellRenderer(dtr2);

    RmaDateTimeEditor dtf = new RmaDateTimeEditor(new RmaJCalendarField("ddMMM", ""));
    dtf.setIgnoreTimeZoneAdjustments(true);
    this._dateTimeTable.getColumnModel().getColumn(0).setCellEditor(dtf);
    RmaDateTimeEditor dtf2 = new RmaDateTimeEditor(new RmaJ24HourTimeField());
    dtf2.setIgnoreTimeZoneAdjustments(true);
    this._dateTimeTable.getColumnModel().getColumn(1).setCellEditor(dtf2);

    this._dateTimeTable.setDoubleCellEditor(2);
    // Both the date and time cells of the fixed first row are disabled.
    this._dateTimeTable.setCellEnabled(false, 0, 0);
    this._dateTimeTable.setCellEnabled(false, 0, 1);
    this._dateTimeTable.setFirstFixedRow(true);
    this._dateTimeTable.setNumRows(10);
    this._dateTimeTable.getScrollPane().setVerticalScrollBarPolicy(22);
    this._dateTimeTable.getScrollPane().setHorizontalScrollBarPolicy(30);

    add(this._dateTimeTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 0, 5, 2), 0, 0));
    this._dateTimeTable.addCellEditorListener(this);
    this._dateTimeTable.addTableChangeListener(this);
  }

  public void clearPanel()
  {
    this._dateTimeTable.clearCells();
  }

  public void setYParameterName(String parameterName)
  {
  }

  @Override
  void setValue(Object obj) {
    if (!(obj instanceof SeasonalRecord))
      return;
    SeasonalRecord seasonalRecord = (SeasonalRecord)obj;
    // The full start date string is passed here, not just its first five characters as in the
    // date-only table.
    String backRecord = RulePanel.getStartDateString(this.rulePanel);
    ((SeasonalRecWithTimeTableModel)this._dateTimeTable.getModel()).setSeasonalRecord(seasonalRecord, backRecord);
  }

  @Override
  Object getValue() {
    // Commit a pending edit first so it is included in the stored record.
    this._dateTimeTable.commitEdit(true);
    SeasonalRecord seasonalRecord = new SeasonalRecord();
    ((SeasonalRecWithTimeTableModel)this._dateTimeTable.getModel()).storeData(seasonalRecord);
    return seasonalRecord;
  }

  @Override
  boolean isEmpty() {
    SeasonalRecord seasonalRecord = (SeasonalRecord)getValue();
    // Fewer than two rows counts as empty.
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
    // No GMT offset is set on this plot data.
    seasonalData.xunits = "Minutes";
    seasonalData.yunits = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
    return seasonalData;
  }

  @Override
  void refreshColumnLabels()
  {
    String[] str = this._dateTimeTable.getColumnLabels();
    SeasonalRecord seasonalRecord = (SeasonalRecord)getValue();
    seasonalRecord.setParameterId(this.rulePanel._yParamId);
    // Reload so the new y parameter id reaches the model before the release column is relabelled.
    setValue(seasonalRecord);
    str[2] = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
    this._dateTimeTable.setColumnLabels(str);
  }
}
