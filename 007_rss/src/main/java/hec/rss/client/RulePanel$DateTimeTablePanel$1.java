package hec.rss.client;

import hec.client.ClientApp;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

class RulePanel$DateTimeTablePanel$1 extends RmaJTable
{
  final RulePanel rulePanel;
  final RulePanel$DateTimeTablePanel tablePanel;

  RulePanel$DateTimeTablePanel$1(RulePanel$DateTimeTablePanel tablePanel, Component dataSource, RulePanel rulePanel)
  {
    super(dataSource);
    this.tablePanel = tablePanel;
    this.rulePanel = rulePanel;
  }

  /**
   * Date (col 0) and time (col 1) share one HecTimeArray value; a paste into one keeps the other
   * part from the cell, or uses 01JAN or 0100 if it is undefined. It always returns 0.
   */
  @Override
  protected int pasteCell(String s, int row, int col)
  {
    if (col > 1) {
      return super.pasteCell(s, row, col);
    }
    // Row 0 is the fixed first row and ignores pastes.
    if (row == 0) {
      return 0;
    }
    HecTimeArray hecTime = (HecTimeArray)getModel().getValueAt(row, col);
    HecTime hectime = hecTime.element(0);
    SimpleDateFormat sdf = new SimpleDateFormat("ddMMM HHmm");

    Date date = null;
    String timeStr;
    String dateStr;
    if (col == 0) {
      dateStr = s;
    }
    else
    {
      if (hectime.isDefined())
        dateStr = hectime.date(4).substring(0, 5);
      else
        dateStr = "01JAN";
    }
    if (col == 1) {
      timeStr = s;
    }
    else
    {
      if (hectime.isDefined())
        timeStr = hectime.time().replace(":", "");
      else {
        timeStr = "0100";
      }
    }

    TimeZone tz = ClientApp.Workspace().getTimeZone();
    try
    {
      sdf.setTimeZone(tz);
      date = sdf.parse(dateStr + " " + timeStr);
    } catch (Exception e) {
    }
    // Text that does not parse leaves the cell unchanged.
    if (date == null)
    {
      System.out.println("ERROR with Date/Time Parse");
      return 0;
    }
    // Offset is in minutes, e.g. -18000000 ms / 60000 = -300.
    hecTime.set(0, new HecTime(date, tz.getRawOffset() / 60000));
    getModel().setValueAt(hecTime, row, col);
    return 0;
  }

  /**
   * An edited row must be later than the row above it, or the edit is cancelled with an error. Row
   * 0 is never checked, and the result is always true.
   */
  public boolean isValid(boolean stopCellEditing)
  {
    Object value = null;
    int row = -1;
    int index = -1;

    int erow = getEditingRow();
    if (erow != -1) {
      row = erow - 1;
    }
    String text = "";
    int col = 0;
    value = getValueAt(erow, col);

    if ((erow > 0) && 
      (value != null) && (!(text = value.toString()).equals("")))
    {
      String previous;
      if (row == -1)
        previous = getValueAt(0, col).toString();
      else {
        previous = getValueAt(row, col).toString();
      }

      HecTime current = new HecTime(text);
      HecTime prev = new HecTime(previous);
      if (!current.greaterThan(prev))
      {
        RMAIO.postError(this.tablePanel.rulePanel, "Cannot enter multi-year data.");
        this.cellEditor.cancelCellEditing();
      }
    }

    return true;
  }
}
