/*
 * Turns the panel's selected cells into one time series per value column. The first selected row
 * decides how many series there are, one per number or empty cell, and supplies the first time.
 * Each later row fills the same series in cell order with its own time. Once all rows are read,
 * the series get their count, their start and end times, and an interval when every step matches
 * the first. getTimeSeriesContainers sets _data, which askForDataColumns then reads.
 */
package hec.plugins.excel;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class ExcelToDSSImportCmd
{

    protected ExcelPanel _panel;
    /**
     * The selected rows as the panel returns them, each a list of HecTime, Double or String
     * values.
     */
    protected List _data;

    public ExcelToDSSImportCmd(ExcelPanel panel)
    {
        _panel = panel;
    }

    public Vector<TimeSeriesContainer> getTimeSeriesContainers()
    {
        Object obj;
        _data = _panel.getSelectedData();
        Vector<TimeSeriesContainer> containers = new Vector<TimeSeriesContainer>();

        // Holds the first row's time, taken from either a HecTime cell or text set into it.
        HecTime time = new HecTime();

        //work time value from first row
        obj = _data.get(0);
        if (!(obj instanceof List))
        {
            return containers;
        }
        List row = (List) obj;

        // Stays at its minimum when fewer than two rows carry a time, so in that case no interval
        // is set.
        int timeDiff = Integer.MIN_VALUE;
        int numRows = _data.size();
        boolean foundDate = false;

        //create time series containers
        for (int c = 0; c < row.size(); c++)
        {
            obj = row.get(c);
            // Only a HecTime cell counts as a found date. A date given as text sets the time but
            // leaves foundDate false.
            if (obj instanceof HecTime)
            {
                time = (HecTime) obj;
                foundDate = true;
            }
            else if (obj instanceof Double)
            {
                TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();

                // Arrays are sized for all selected rows, including rows that are not lists and
                // are skipped below.
                timeSeriesContainer.times = new int[numRows];
                timeSeriesContainer.values = new double[numRows];

                double val = (Double) obj;
                timeSeriesContainer.values[0] = val;

                containers.add(timeSeriesContainer);
            }
            else if (obj instanceof String)
            {
                // Text that parses as a defined number starts a series. Empty text starts one
                // holding the missing value. Any other text is taken as the row's time if none is
                // set yet.
                double val = RMAIO.parseDouble(obj);
                if (Const.isDefined(val))
                {
                    TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();

                    timeSeriesContainer.times = new int[numRows];
                    timeSeriesContainer.values = new double[numRows];

                    timeSeriesContainer.values[0] = val;

                    containers.add(timeSeriesContainer);
                }
                else if (obj.toString().length() == 0)
                {
                    //empty cell, store as missing value
                    TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();

                    timeSeriesContainer.times = new int[numRows];
                    timeSeriesContainer.values = new double[numRows];

                    timeSeriesContainer.values[0] = Const.UNDEFINED_DOUBLE;

                    containers.add(timeSeriesContainer);
                }
                else
                {
                    if (!time.isDefined())
                    {
                        String objStr = (String) obj;
                        time.set(objStr);
                    }
                }
            }
        }

        // Without a HecTime in the first row, the data is checked for columns. A missing or empty
        // first row ends here with the series built so far.
        if (!foundDate)
        {
            if (!askForDataColumns())
            {
                return containers;
            }
        }

        if (containers.size() == 0)
        {
            return containers;
        }

        //work date value of first row
        if (!time.isDefined())
        {
            // A date with no time of day is given the time 2400, so the row still gets a time.
            if (time.isDateDefined())
            {
                time.setTime("2400");
            }
        }
        if (time.isDefined())
        {
            for (int i = 0; i < containers.size(); i++)
            {
                TimeSeriesContainer timeSeriesContainer = containers.elementAt(i);
                // Row 0's time goes to every series. If no time was found, these slots stay 0.
                timeSeriesContainer.times[0] = time.value();
            }
        }

        //work the rest of the rows
        boolean irregular = false;
        for (int r = 1; r < _data.size(); r++)
        {
            obj = _data.get(r);
            if (obj instanceof List)
            {
                // Each row starts without a time, so a row lacking one does not reuse the previous
                // row's time.
                time.setUndefined();
                int count = 0;
                row = (List) obj;
                // Containers are filled in cell order, not by column: the n-th numeric or empty
                // cell goes to container n. A row with more such cells than row 0 had numeric or
                // empty cells throws.
                for (int c = 0; c < row.size(); c++)
                {
                    obj = row.get(c);
                    if (obj instanceof HecTime)
                    {
                        time = (HecTime) obj;
                    }
                    else if (obj instanceof Double)
                    {
                        TimeSeriesContainer timeSeriesContainer = containers.elementAt(count++);
                        double val = (Double) obj;
                        timeSeriesContainer.values[r] = val;
                    }
                    else if (obj instanceof String)
                    {
                        double val = RMAIO.parseDouble(obj);
                        if (RMAConst.isValidValue(val))
                        {
                            TimeSeriesContainer timeSeriesContainer = containers.elementAt(count++);
                            timeSeriesContainer.values[r] = val;
                        }
                        else if (obj.toString().length() == 0)
                        {
                            //empty cell, store as missing value
                            TimeSeriesContainer timeSeriesContainer = containers.elementAt(count++);
                            timeSeriesContainer.values[r] = Const.UNDEFINED_DOUBLE;
                        }
                        else
                        {
                            if (!time.isDefined())
                            {
                                String objStr = (String) obj;
                                time.set(objStr);
                            }
                        }
                    }
                }

                //work date value
                if (!time.isDefined())
                {
                    if (time.isDateDefined())
                    {
                        time.setTime("2400");
                    }
                }
                // Rows without a defined time keep 0 in the times arrays and are left out of the
                // interval check.
                if (time.isDefined())
                {
                    for (int i = 0; i < containers.size(); i++)
                    {
                        TimeSeriesContainer timeSeriesContainer = containers.elementAt(i);
                        timeSeriesContainer.times[r] = time.value();
                    }

                    TimeSeriesContainer timeSeriesContainer = containers.elementAt(0);
                    if (r == 1)
                    {
                        // The first step sets the expected interval. Times 100, 160, 220 give 60
                        // and stay regular, while 100, 160, 250 mark the series irregular.
                        timeDiff = timeSeriesContainer.times[1] - timeSeriesContainer.times[0];
                    }
                    if (!irregular)
                    {
                        if (r > 1)
                        {
                            if ((timeSeriesContainer.times[r] - timeSeriesContainer.times[r - 1]) != timeDiff)
                            {
                                irregular = true;
                            }
                        }
                    }
                }
            }
        }

        //finish up
        for (int i = 0; i < containers.size(); i++)
        {
            TimeSeriesContainer timeSeriesContainer = containers.elementAt(i);
            // Every selected row is counted, including any row that gave no value.
            timeSeriesContainer.numberValues = numRows;
            if (!irregular)
            {
                // An interval is set only when the times are regular and increasing.
                if (timeDiff > 0)
                {
                    timeSeriesContainer.interval = timeDiff;
                }
            }
            if (numRows > 0)
            {
                // Start and end come from the first and last slots, and only when the first time
                // is positive. The last slot may be 0 if the last row had no time.
                if (timeSeriesContainer.times[0] > 0)
                {
                    timeSeriesContainer.startTime = timeSeriesContainer.times[0];
                    timeSeriesContainer.endTime = timeSeriesContainer.times[numRows - 1];
                }
            }
        }

        return containers;
    }

    /**
     * Returns false when the first row is missing, not a list, or empty, and true otherwise.
     */
    protected boolean askForDataColumns()
    {
        Object obj;
        int cols = 0;

        //get the number of columns
        if (_data.size() > 0)
        {
            obj = _data.get(0);
            if (!(obj instanceof List))
            {
                return false;
            }
            List row = (List) obj;
            cols = row.size();
        }
        if (cols == 0)
        {
            return false;
        }

        //create list of columns to choose from for determining which column
        //contains our data values
        String[] columns = new String[cols];
        for (int i = 0; i < cols; i++)
        {
            columns[i] = String.valueOf(cols + 1);
        }        

        return true;

    }
}
