package hec.rss.server;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.util.SimpleTimeZone;
import java.util.StringTokenizer;

import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

class DiversionPanel$SeasonalTableModel
    extends RmaTableModel
{
  @Override
  public void setValueAt(Object value, int row, int col)
  {
    if (col == 0)
    {
      super.setValueAt(value, row, 0);
    }
    else
    {
      super.setValueAt(value, row, col);
    }
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    if (col == 0)
    {
      Object val = super.getValueAt(row, 0);
      // An empty date cell is shown as an empty HecTimeArray in the workspace GMT offset, so the
      // date editor always gets a time array rather than a blank.
      if (val == null || val.toString().equals(""))
      {
        val = new HecTimeArray(0);
        ((HecTimeArray)val).setTimeZone(
            new SimpleTimeZone(ClientApp.Workspace().getGmtOffset() *60 *60 *1000
                               ,"CWMS/Waterhsed"));
      }
      return val;
    }
    else
    {
      Object val = super.getValueAt(row, col);
      // Plain text or numbers are turned into a flow ParamDouble in the workspace unit system, so
      // the units renderer can convert them.
      if (! (val instanceof ParamDouble))
      {
        double dVal = RMAIO.parseDouble(val);
        ParamDouble pd = new ParamDouble(dVal, Parameter.PARAMID_FLOW);
        pd.setUnitSystem(ClientApp.Workspace().getUnitSystem());
        return pd;
      }
      return val;
    }
  }

  @Override
  public int getColumnParameter(int col)
  {
    if (col < 0 || col == 0)
      return -1; //Date cell does not have a param id
    return Parameter.PARAMID_FLOW;
  }

  @Override
  public int getUnitSystem()
  {
    return ClientApp.Workspace().getUnitSystem();
  }

  public int getGmtOffset()
  {
    return ClientApp.Workspace().getGmtOffset();
  }

  /**
   * Fills one row per "date[ time], value" pair, with the time defaulting to 0000. An odd number
   * of tokens leaves a final date with no value, and the tokenizer then throws.
   */
  public void setData(String strData)
  {
      StringTokenizer tokenList = new StringTokenizer(strData, ",", false);

      StringTokenizer dateToken;

      HecTimeArray timeArray;
      int rowCount = 0;
      double cellValueD;
      String date;
      String time;

      while(tokenList.hasMoreTokens())
      {

        dateToken = new StringTokenizer(tokenList.nextToken(), " ", false);

        date = dateToken.nextToken();

        if(dateToken.hasMoreTokens())
        {
          time = dateToken.nextToken();
        } else
        {
          time = "0000";
        }

        timeArray = new HecTimeArray(1);
        timeArray.setElementAt(new HecTime(date, time), 0);
        timeArray.setTimeZone(ClientApp.Workspace().getTimeZone());
        super.setValueAt(timeArray, rowCount, 0);

        cellValueD = RMAIO.parseDouble(tokenList.nextToken());
        if(cellValueD != Double.NEGATIVE_INFINITY)
        {
          // Values go through the panel's table, not this model, so both branches store a
          // ParamDouble even when the value is missing.
          diversionPanel.seasonalTable.setCell(new ParamDouble(cellValueD, Parameter.PARAMID_FLOW,ClientApp.Workspace().getUnitSystem()),rowCount,1);
        }
        else {
          diversionPanel.seasonalTable.setCell(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_FLOW,ClientApp.Workspace().getUnitSystem()),rowCount,1);
        }
        rowCount++;

      }
  }

  public String getData()
  {
    StringBuffer xvalues = new StringBuffer();

    HecTimeArray timeArray;
    HecTime hecTime;
    double cellValue;
    String newDate;
    for(int r = 0; r < this.getRowCount(); r++)
    {
      Object tmpDate = this.getValueAt(r, 0);
      if(tmpDate != null && tmpDate instanceof HecTimeArray)
      {
      timeArray = (HecTimeArray) tmpDate;

      if(timeArray.numberElements() != 0)
      {

        hecTime = timeArray.element(0);

        if(hecTime.isDefined())
        {

          // Keeps the day-month part of the date, for example "01Jan", followed by " " and the
          // time; undefined dates are left out of the output.
          newDate = hecTime.date(14);

          newDate = newDate.substring(0, 5);

          newDate += " " + hecTime.time();

          cellValue = RMAIO.parseDouble(this.getValueAt(r,1));

          xvalues.append(newDate).append(", ").append(cellValue).append(", ");

          System.out.println(" Div save "+newDate);
        }
      }

      }
    }

    if(xvalues.length() > 2)
    {
      return xvalues.substring(0, xvalues.length() - 2);
    }
    else
    {
      return xvalues.toString();

    }

  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    // The first row's date cannot be edited, which keeps the starting date of the season fixed.
    if (row == 0 && column == 0)
    {
      return false;
    }
    return super.isCellEditable(row,column);
  }

  /** Constructor
      * Make a table model from the given data, including a column header
      * and boolean to determine if any column is editable or not
   */
  public DiversionPanel$SeasonalTableModel(DiversionPanel panel, String[] colNames, Object[][] data, boolean[] isEditable)
  {
    super(colNames, data, isEditable);
      this.diversionPanel = panel;
  }

  final DiversionPanel diversionPanel;

}
