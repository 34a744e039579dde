package hec.rss.server;

import hec.gfx2d.SimpleJTableStepData;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

class DiversionPanel$SeasonalModel
    extends SimpleJTableStepData
{
  private static NumberFormatException checkNumberFormat(NumberFormatException nfe)
  {
    return nfe;
  }

  /**
   * Converts the date column to minutes of year since 01Jan, so a date earlier than the row before
   * it rolls over into the next year; in step mode each value is written twice.
   */
  protected int fillData(RmaJTable table, double[] data, int column,
                            int tColumn, boolean mode)
  {
    int n = 0;

    int start_min = 0;

    HecTime hecTime = null;

    if (tColumn == 1)
    {
      hecTime = new HecTime();
    }
    Object cell;
    double cdata;
    String dateStr;
    int min = 0;
    int nyr=0;

    HecTime lastHT = new HecTime();

    // A row whose date is not defined ends the scan, while blank rows are skipped, so data after
    // the first undefined date is not read.
    for (int i = _startRow; i < table.getRowCount(); i++)
    {
      try
      {
        cell = table.getCell(i, column);

        if (cell.toString().trim().equals("")) {
          continue;
        }

        if (tColumn == 1)
        {
          try
          {
            cell = ( (HecTimeArray) cell).element(0);
            if (! ( (HecTime) cell).isDefined()) {
              break;
            }
            else
            {
              dateStr = ( (HecTime) cell).date(14);

              // Drops the last two characters of the formatted date, which sets lastHT with no
              // year, so every row lands in the same base year.
              dateStr = dateStr.substring(0, dateStr.length() - 2);

              lastHT.setDate(dateStr);

              lastHT.setTime( ( (HecTime) cell).time());

              // Shifts by one day (1440 minutes) so the first day of the year plots at minute 1440
              // and not at 0.
              min = (int) (lastHT.getTimeInMillis() / 60000) + (1440);
              if(DiversionPanel.isDebug())
              {
                System.out.println("Row("+i+") = "+min+"\t\t"+lastHT.date(4));
              }
            }
          }
          catch (NumberFormatException nfe)
          {
            hecTime.set(cell.toString());
            min = (int) (hecTime.getTimeInMillis() / 60000 + 1440);
          }

          if (i == _startRow)
          {
            start_min = min;
          }
          else
          {
            try
            {
              // a date earlier than the previous row starts a new year
              if(min < start_min)
              {
                nyr++;
              }
            }
            catch(NumberFormatException nfe2)
            {
              throw checkNumberFormat(nfe2);
            }

            start_min = min;

            // Each rollover adds 365 days of minutes; for example 01Feb after 01Dec gets 1 ×
            // 525600 added.
            min = min + nyr*1440*365;
          }

          try
          {
            data[n++] = min;
            if (mode)
            {
              if (n > 1)
                data[n++] = min;
            }
          }
          catch (NumberFormatException ex)
          {
            throw checkNumberFormat(ex);
          }

          continue;
        }

        try
        {
          // An unparsable value becomes -901.10, so a bad row is still plotted and never stops the
          // fill.
          cdata = RMAIO.parseDouble(cell.toString(), -901.10);

          data[n++] = cdata;
          if (mode)
          {
            data[n++] = cdata;
            continue;
          }
        }
        catch (NumberFormatException ex)
        {
          throw checkNumberFormat(ex);
        }
        data[n++] = cdata;

      }
      catch (Exception ex)
      {
        System.out.println("fillData: exception " + ex);
        continue;
      }

    }

    return n;
  }


  private DiversionPanel$SeasonalModel(DiversionPanel panel)
  {
      super();
      diversionPanel = panel;
      }

  final DiversionPanel diversionPanel;

  DiversionPanel$SeasonalModel(DiversionPanel panel, MethodItemListener listener)
  {
      this(panel);
  }
}
