package hec.rss.client.reports;

import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.rss.model.RssRun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 *
 * A UserReportBlock consists of a UserReportColumnList and additional output
 * options.  A UserReportBlock is simply an individual block displayed on the
 * report in row format.
 * 
 */
public class UserReportBlock implements Cloneable
{

    //strings for report block
    /**
     * String used in writing selected results from a UserReportBlock block to file.
     */
    public static final String REPORT_BLOCK_BEGIN = "ReportBlockBegin";

    /**
     * String used in writing selected results from a UserReportBlock block to file.
     */
    public static final String REPORT_BLOCK_END = "ReportBlockEnd";

    /**
     * Indexed by dayOfWeek() - 1, so this assumes dayOfWeek runs from 1 for Sunday to 7 for
     * Saturday.
     */
    public static final String[] DAY_OF_WEEK_STR = {"Sun", "Mon", "Tue",
                        "Wed", "Thu", "Fri", "Sat"};

    //data
    /**
     * String used to identify the row heading for a UserReportBlock.
     */
    private String label = "";

    /*
     * A list of UserReportColumn objects, each of which consists
     * of a ResultColumn data object and column option data
     */
    private List columnList = new ArrayList();

    /*
     * Flag to indicate if only statistical data will be shown
     */
    private boolean statsOnly;

    /**
     * The transient fields below are recomputed by fillData and are not written by
     * writeReportBlock.
     */
    transient int stepCount;

    transient int statCount;

    transient int rowCount;

    transient boolean[] statFlags;

    /**
     * cellData is indexed [column][row]; column 0 holds the date labels and row labels, columns
     * 1..n hold the report columns.
     */
    transient Object[][] cellData;

    transient int[] times;

    /**
     * Class constructor
     */
    public UserReportBlock()
    {
        super();
    }

    /**
     * Replace the list of columns with the given list.
     *
     * @param colList List to set the UserReportBlock's column list
     */
    public void setColumnList(List colList)
    {
        // The list is copied into the existing one rather than replaced, so a reference returned
        // earlier by getColumnList stays current.
        columnList.clear();
        if (colList == null)
        {
            return;
        }
        columnList.addAll(colList);
    }

    /**
     * Sets the UserReportBlock label
     *
     * @param lab label for UserReportBlock
     */
    public void setLabel(String lab)
    {
        // Null is stored as "" so getLabel and writeReportBlock never have to deal with null.
        if (lab == null)
        {
            label = "";
        }
        else
        {
            label = lab;
        }
    }

    /**
     * Set whether only statistics will be shown in the block
     *
     * @param yesNo Set true if only statistics will be shown
     */
    public void setStatsOnly(boolean yesNo)
    {
        statsOnly = yesNo;
    }

    /**
     * Returns the number of rows used to compute and/or display statistics.
     *
     * @return number of stat rows for this block
     */
    public int getNumStatRows()
    {
        // Each column may ask for a different set of statistics, so the block needs as many rows
        // as the column with the most of them. Example: one column wants max and min, another
        // wants only sum, so the result is 2.
        int maxStats = 0;
        int ncol = columnList.size();
        for (int i = 0; i < ncol; i++)
        {
            UserReportColumn reportCol = (UserReportColumn) columnList.get(i);
            UserReportColumnOptions columnOptions = reportCol.getOptions();
            int n = 0;
            if (columnOptions.isMaximumStats())
            {
                n++;
            }
            if (columnOptions.isTimeMaxOccurredStats())
            {
                n++;
            }
            if (columnOptions.isMinimumStats())
            {
                n++;
            }
            if (columnOptions.isTimeMinOccurredStats())
            {
                n++;
            }
            if (columnOptions.isAverageStats())
            {
                n++;
            }
            if (columnOptions.isSumStats())
            {
                n++;
            }
            if (columnOptions.isCountStats())
            {
                n++;
            }
            // This is a maximum over columns, not a sum; an empty list gives 0.
            if (maxStats < n)
            {
                maxStats = n;
            }
        }
        return maxStats;
    }

    /**
     * Get the number of rows in the cell data.
     *
     * @return number of rows in the cell data.
     */
    public int getRowCount()
    {
        return rowCount;
    }

    /**
     * Get the computed data for the UserReportBlock.  It consists of
     * a 2D Object Array containing all (ResultColumn) data values, together
     * with any statistical values requested.
     *
     * @return the cell data array for the UserReportBlock
     */
    public Object[][] getCellData()
    {
        return cellData;
    }

    /**
     * Get the list of columns
     * @return the list of UserReportColumn objects
     */
    public List getColumnList()
    {
        // Returns the live list, so changes made by callers change this block.
        return columnList;
    }

    /**
     * @return the label for this UserReportBlock
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * @return true if statistics only will be shown in the block
     */
    public boolean isStatsOnly()
    {
        return statsOnly;
    }

    /**
     * Get a UserReportColumn by column header
     *
     * @param columnName name of the column header
     * @return the requested UserReportColumn or null if not found
     */
    public UserReportColumn getColumn(String columnName)
    {
        for (int i = 0; i < columnList.size(); i++)
        {
            UserReportColumn uresCol = (UserReportColumn) columnList.get(i);
            // The first match wins when column names repeat; a null column name throws here.
            if (uresCol.getColumnName().equals(columnName))
            {
                return uresCol;
            }
        }
        return null;
    }

    /**
     * Return a list of column headers.
     *
     * @param maxCols maximum number of columns in the report
     */
    public String[] getColumnHeaders(int maxCols)
    {
        //all UserReportColumn labels
        List colList = new ArrayList(columnList.size() + 1);
        for (int i = 0; i < columnList.size(); i++)
        {
            colList.add(((UserReportColumn) columnList.get(i)).getColumnName());
        }

        //add blank columns to right of report if required to pad report
        for (int i = colList.size() - getHiddenColumnCount(); i < maxCols; i++)
            colList.add(" ");

        //the first column header 'label' is the label of the UserReportBlock
        colList.add(0, getLabel());

        //copy to String array
        String[] arr = new String[colList.size()];
        colList.toArray(arr);
        return arr;
    }

    public int[] getHiddenColumnsIndexs()
    {
        // Array size equals the hidden count, so c never passes the end.
        int[] cols = new int[getHiddenColumnCount()];
        int c = 0;
        for (int i = 0; i < columnList.size(); i++)
        {
            UserReportColumn uresCol = (UserReportColumn) columnList.get(i);
            UserReportColumnOptions op = uresCol.getOptions();
            if (op.isHiddenColumn())
                cols[c++] = i;
        }

        return cols;
    }

    /**
     * Get column widths
     * @param defaultWidth default width if not set for a specific column
     * @return int array of column widths in character units
     */
    public int[] getColumnWidths(int defaultWidth)
    {
        // One width per visible column; k walks the full list, skipping hidden columns, while i
        // counts only the visible ones.
        int[] widths = new int[getVisibleColumnCount()];
        int k = 0;
        for (int i = 0; i < widths.length; i++)
        {
            int colWidth;

            // This reads index k before the bound check below, so k must stay within the list
            // while visible columns remain.
            UserReportColumn uresCol = (UserReportColumn) columnList.get(k);
            
            //hidden columns not included in report
            while (uresCol.getOptions().isHiddenColumn() && k < columnList.size())
                uresCol = (UserReportColumn) columnList.get(++k);
            // After the skip loop uresCol can still be hidden only when the last column is hidden;
            // in that case the default width is used.
            if( uresCol.getOptions().isHiddenColumn())
                uresCol = null;

            if (uresCol != null)
                colWidth = uresCol.getOptions().getColumnWidth();
            else
                colWidth = defaultWidth;

            //use default width if column width is not set
            if (colWidth >= 0 && !RMAConst.isUndefinedValue(colWidth))
            {
                widths[i] = colWidth;
            }
            else
            {
                widths[i] = defaultWidth;
            }
            // Moves past the column just used so the next pass starts after it.
            k++;
        }
        return widths;
    }

    /**
     * Get count of the number of columns in UserReportColumn List.
     *
     * @return number of columns in the UserReportColumn List.
     */
    public int getColumnCount()
    {
        return columnList.size();
    }

    /**
     * Get the count of the number of columns visible in UserReport
     * 
     * @return count of the number of visible columns
     */
    public int getVisibleColumnCount()
    {
        return getColumnCount() - getHiddenColumnCount();
    }

    /**
     * Get the number of hidden Columns.
     *
     * @return number of hidden columns
     */
    public int getHiddenColumnCount()
    {
        int hiddenCount = 0;
        for (int i = 0; i < columnList.size(); i++)
        {
            UserReportColumn uresCol = (UserReportColumn) columnList.get(i);
            UserReportColumnOptions op = uresCol.getOptions();
            if (op.isHiddenColumn())
                hiddenCount++;
        }

        return hiddenCount;
    }

    /**
     * Convert the time series column from cellData to TimeSeriesContainer
     * objects and return in a list.
     * 
     * @return  a list of time series columns as TimeSeriesContainers
     */
    public List getTSContainers()
    {
        List tsList = new ArrayList();

        //get all column headers
        String[] colLabels = getColumnHeaders(getColumnCount());
        int t, c;

        //loop over number of columns
        for (c = 1; c < getColumnCount() + 1; c++)
        {
            boolean colDataBad = false;

            //convert cell values to double
            double[] dblData = new double[stepCount];
            for (t = 0; t < stepCount; t++)
            {
                // A column with any null value in its time steps is left out entirely instead of
                // producing a partial series.
                if (cellData[c][t] == null)
                {
                    colDataBad = true;
                    break;
                }
                // Values are read through ScaledParamDouble.getValue, so the series carries the
                // scaled numbers.
                dblData[t] = ((ScaledParamDouble) cellData[c][t]).getValue();
            }
            if (colDataBad)
                continue;

            TimeSeriesContainer tsContainer = new TimeSeriesContainer();
            tsContainer.fullName = colLabels[c];
            tsContainer.numberValues = dblData.length;
            boolean eop = true;
            // Columns are found again by label, so duplicate column names resolve to the first one
            // found.
            if (getColumn(tsContainer.fullName).isPerAve())
            {
                tsContainer.type = "PER-AVE";
                // Period-average data whose interval matches the first option is marked as not
                // end-of-period.
                if (getColumn(tsContainer.fullName).getOptions().getInterval().compareTo(UserReportColumnOptions.INTERVAL_OPTIONS[0]) == 0)
                {
                    eop = false;
                }
            }
            else
            {
                tsContainer.type = "INST-VAL";
            }
            tsContainer.values = dblData;
            // times is shared with every container and not copied.
            tsContainer.times = times;
            tsContainer.units = getColumn(tsContainer.fullName).getUnits();
            tsContainer.parameter = getColumn(tsContainer.fullName).getModelVariable();
            TimeSeriesDataSet ds = new TimeSeriesDataSet(tsContainer);
            ds.setEndOfPeriodData(eop);
            ds.setName(colLabels[c]);
            tsList.add(ds);
        }
        return tsList;
    }

    /**
     * Fill the UserReportBlock with all UserReportColumn data
     *
     * @param run the RssRun for which data is used to fill the UserReportBlock
     * @param timeSeriesLength number of time steps of data to incude in the block
     * @param timeSeriesIndex two dimensional time series index array
     * @param reportOptions a UserReportOptions object (options settings applying to the entire report)
     * @param maxRowCount the number of rows in the block's cell data
     */
    public void fillData(RssRun run, int timeSeriesLength, int[][] timeSeriesIndex,
                            UserReportOptions reportOptions, int maxRowCount)
    {
        int t, c, k; //time, column, and statistic indices

        // Returning early leaves all transient state from the last fill in place.
        if (run == null || timeSeriesIndex == null)
            return;

        //number of time series steps available
        stepCount = timeSeriesLength;

        //time step for time series column (Excel)
        times = new int[stepCount];

        //To speed up computation of statistics, check if any statistics are
        //available based on the column options
        statFlags = new boolean[7];

        int ncol = columnList.size();
        //cellData[0] is reserved for time series column
        // cellData[1:ncol] is for all the ResultColumn data

        for (int i = 0; i < ncol; i++)
        {
            UserReportColumn reportCol = (UserReportColumn) columnList.get(i);
            UserReportColumnOptions columnOptions = reportCol.getOptions();
            if (columnOptions.isMaximumStats())
            {
                statFlags[0] = true;
            }
            if (columnOptions.isTimeMaxOccurredStats())
            {
                statFlags[1] = true;
            }
            if (columnOptions.isMinimumStats())
            {
                statFlags[2] = true;
            }
            if (columnOptions.isTimeMinOccurredStats())
            {
                statFlags[3] = true;
            }
            if (columnOptions.isAverageStats())
            {
                statFlags[4] = true;
            }
            if (columnOptions.isSumStats())
            {
                statFlags[5] = true;
            }
            if (columnOptions.isCountStats())
            {
                statFlags[6] = true;
            }
        }

        //determine number of computed statistics
        statCount = 0;
        int statIndex[] = new int[7];
        // statIndex maps each statistic to its row offset after the time steps, or -1 when no
        // column uses it. Example: if only min and sum are used, min is 0 and sum is 1.
        for (int i = 0; i < 7; i++)
        {
            if (statFlags[i])
            {
                statIndex[i] = statCount;
                statCount++;
            }
            else
            {
                statIndex[i] = -1;
            }
        }

        // The caller must pass maxRowCount of at least stepCount + statCount, or the label writes
        // at the end overrun the array.
        rowCount  = maxRowCount;

        //create table cells (one extra column for the date/time labels)
        cellData = new Object[ncol + 1][rowCount];

        //get start time and period
        RunTimeWindow rtw = run.getRunTimeWindow();

        //fill in time series column (cellData[0][t])
        String interval = reportOptions.getDateColumnPeriod();
        boolean showTime = reportOptions.isShowTime();
        boolean showDayOfWeek = reportOptions.isShowDayOfWeek();

        for (t = 0; t < stepCount; t++)
        {

            //report options is for instantaneous value date/time
            if (interval.equals(UserReportOptions.DATE_INTERVAL_OPTIONS[0]))
            {
                //get the datetime at the beginning of the interval
                HecTime beginTime = rtw.getTimeAtStep(timeSeriesIndex[0][t]);

                //format the date as day of week followed by date
                String s;
                if (showDayOfWeek)
                    s = DAY_OF_WEEK_STR[beginTime.dayOfWeek() - 1] + " "
                                        + beginTime.date(4);
                else
                    s = beginTime.date(4);

                //append the time to the date
                if (showTime)
                {
                    String timeStr = beginTime.time();
                    // Midnight is written as 0000 explicitly instead of relying on the time
                    // string.
                    if (beginTime.secondsSinceMidnight() == 0)
                    {
                        s = s + ", 0000";
                    }
                    else if (timeStr != null && timeStr.length() > 0)
                    {
                        s = s + ", " + timeStr;
                    }
                }
                //store datetime value for exporting to Excel as date/time object
                beginTime.setTimeGranularity(1);
                times[t] = beginTime.value();

                cellData[0][t] = s;
                continue;
            }

            //report option is for end of period date and time
            if (interval.equals(UserReportOptions.DATE_INTERVAL_OPTIONS[1]))
            {
                HecTime endTime = rtw.getTimeAtStep(timeSeriesIndex[1][t]);

                //at midnight move back one day so the time shows as 2400 of the previous day
                if (endTime.secondsSinceMidnight() == 0)
                {
                    // A period ending at midnight is shown as 2400 of the day before. Example: the
                    // end of a day's period reads as that same day at 2400.
                    endTime.setJulian(endTime.julian() - 1);
                }

                //format the date as day of week followed by date
                String s;
                if (showDayOfWeek)
                    s = DAY_OF_WEEK_STR[endTime.dayOfWeek() - 1] + " " +
                        endTime.date(4);
                else
                    s = endTime.date(4);

                //append the time to the date
                if (showTime)
                {
                    String timeStr = endTime.time();
                    if (endTime.secondsSinceMidnight() == 0)
                    {
                        s = s + ", 2400";
                    }
                    else if (timeStr != null && timeStr.length() > 0)
                    {
                        s = s + ", " + timeStr;
                    }
                }
                //store datetime value for exporting to Excel
                endTime.setTimeGranularity(1);
                times[t] = endTime.value();

                cellData[0][t] = s;
                continue;
            }

            //report option is for time intervals
            //get start of interval
            HecTime beginTime = new HecTime(rtw.getTimeAtStep(timeSeriesIndex[0][t]));
            String beginDate = beginTime.date(4);

            //get end of the interval
            HecTime endTime = rtw.getTimeAtStep(timeSeriesIndex[1][t]);

            //at midnight move back one day so the time shows as 2400 of the previous day
            if (endTime.secondsSinceMidnight() == 0)
            {
                endTime.setJulian(endTime.julian() - 1);
            }

            String endDate = endTime.date(4);

            //construct the substring for the time interval
            String s;
            String beginStr, endStr;
            if (showDayOfWeek)
            {
                beginStr = DAY_OF_WEEK_STR[beginTime.dayOfWeek() - 1] + " " +
                             beginDate;
                endStr = DAY_OF_WEEK_STR[endTime.dayOfWeek() - 1] + " " + endDate;
            }
            else
            {
                beginStr = beginDate;
                endStr = endDate;
            }

            if (showTime)
            {
                String timeStr = beginTime.time();
                // Like the end-time check, midnight is written as 0000 instead of the time string.
                if (beginTime.secondsSinceMidnight() == 0)
                {
                    beginStr = beginStr + ", 0000";
                }
                else if (timeStr != null && timeStr.length() > 0)
                {
                    beginStr = beginStr + ", " + timeStr;
                }

                timeStr = endTime.time();
                if (endTime.secondsSinceMidnight() == 0)
                {
                    endStr = endStr + ", 2400";
                }
                else if (timeStr != null && timeStr.length() > 0)
                {
                    endStr = endStr + ", " + timeStr;
                }

            }

            //store datetime value for exporting to Excel
            endTime.setTimeGranularity(1);
            times[t] = endTime.value();

            s = beginStr + " - " + endStr;
            cellData[0][t] = s;

        }

        //compute the data values for each column
        for (c = 0; c < ncol; c++)
        {
            UserReportColumn reportCol = (UserReportColumn) columnList.get(c);
            if (reportCol != null)
                reportCol.fillData(run, stepCount, timeSeriesIndex, cellData,
                                    c + 1, statIndex);
        }

        //fill in statistics labels into first column
        k = stepCount;
        if (statFlags[0])
        {
            cellData[0][k] = "Maximum";
            k++;
        }
        if (statFlags[1])
        {
            cellData[0][k] = "Time of Max";
            k++;
        }
        if (statFlags[2])
        {
            cellData[0][k] = "Minimum";
            k++;
        }
        if (statFlags[3])
        {
            cellData[0][k] = "Time of Min";
            k++;
        }
        if (statFlags[4])
        {
            cellData[0][k] = "Average";
            k++;
        }
        if (statFlags[5])
        {
            cellData[0][k] = "Sum";
            k++;
        }
        if (statFlags[6])
        {
            cellData[0][k] = "Count";
            k++;
        }
    }

    /**
     * Write selected results from a UserReportBlock block to file
     *
     * @param out BufferedWriter used for writing model data to the scenario text file.
     * @param nIndent number of spaces to indent
     * @throws java.io.IOException read/write error
     */
    public void writeReportBlock(BufferedWriter out, int nIndent)
        throws IOException
    {
        // The begin and end markers are indented by nIndent, while columns get nIndent + 1.
        String indStr = RMAIO.fillString(nIndent, ' ').toString();
        RMAIO.fout(out, indStr + UserReportBlock.REPORT_BLOCK_BEGIN);
        RMAIO.fout(out, indStr + " Label=" + label);
        // Fields are written as key=value lines, which readReportBlock reads back by the same
        // keys, ignoring case.
        RMAIO.fout(out, indStr + " StatsOnly=" + statsOnly);

        for (int i = 0; i < columnList.size(); i++)
        {
            UserReportColumn col = (UserReportColumn) columnList.get(i);
            col.writeReportColumn(out, nIndent + 1);
        }

        RMAIO.fout(out, indStr + UserReportBlock.REPORT_BLOCK_END);

    }

    /**
     * Read selected results from a UserReportBlock block from file
     *
     * @param in BufferedReader used for reading model data from the scenario text file.
     * @throws java.io.IOException read/write error
     */
    public void readReportBlock(BufferedReader in) throws IOException
    {
        String line = null, type, param;

        //clear report column list
        columnList.clear();

        //read all columns and non-column data for block
        while ((line = in.readLine()) != null)
        {
            type = RMAIO.getType(line, "=");
            // Reading stops at the end marker; if the stream ends first, whatever was read so far
            // is kept.
            if (UserReportBlock.REPORT_BLOCK_END.equalsIgnoreCase(type))
            {
                return;
            }
            param = RMAIO.getParam(line, "=");

            if ("Label".equalsIgnoreCase(type))
            {
                label = param;
                continue;
            }
            if ("StatsOnly".equalsIgnoreCase(type))
            {
                statsOnly = "true".equalsIgnoreCase(param);
                continue;
            }

            // Each column reads its own lines from the shared reader, so it must consume up to its
            // own end marker.
            if ("ReportColumnBegin".equalsIgnoreCase(type))
            {
                System.out.println("readReportBlock: found report column");
                UserReportColumn col = new UserReportColumn();
                col.readReportColumn(in);
                columnList.add(col);
                continue;
            }
        }
    }

    /**
     * Converts to a string containing a list of all UserReportColumns included in the UserReportBlock.
     *
     * @return a list of all UserReportColumns included in the UserReportBlock as a string.
     */
    @Override
    public String toString()
    {
        String tmpStr = this.columnList.toString();
        // Strips the list brackets, leaving the columns separated by commas.
        tmpStr = RMAIO.removeChar(tmpStr, '[');
        tmpStr = RMAIO.removeChar(tmpStr, ']');
        return tmpStr;
    }

    /**
     * Creates a clone with its own copy of the column list and cloned columns.
     *
     * @return a clone of the UserReportBlock, or null if cloning fails
     */
    @Override
    public Object clone()
    {
        try
        {
            // The shallow clone still shares the transient arrays such as cellData and times with
            // this block.
            UserReportBlock block = (UserReportBlock) super.clone();
            // A fresh list of cloned columns keeps edits to the clone's columns from reaching this
            // block.
            block.columnList = new ArrayList();
            for (int i = 0; i < this.columnList.size(); i++)
            {
                UserReportColumn repCol = (UserReportColumn) columnList.get(i);
                block.columnList.add(repCol.clone());
            }
            return block;
        }
        catch (CloneNotSupportedException e)
        {
            System.out.println("clone:Cloning error " + e);
            return null;
        }

    }
}
