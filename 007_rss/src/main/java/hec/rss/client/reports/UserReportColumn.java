/*
 * Holds one report column's time series choice, header text and options, and turns a run's output
 * into cell values. fillData finds the matching output record through findRecord, and loads its
 * data over the run's time window when the array held has no valid value. It then converts units,
 * reduces each report row's step range to one value in rowValue, clips the row values to the
 * options' range, and writes value cells and statistics rows into the shared cellData array. The
 * units and perAve fields are state left by the last fillData call, so getUnits and isPerAve only
 * mean something after it. writeReportColumn and readReportColumn keep a line-based text form
 * between begin and end markers, with the options nested inside.
 */
package hec.rss.client.reports;

import hec.data.HecDataException;
import hec.data.ParamDouble;
import hec.data.Units;
import hec.io.TimeSeriesContainer;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.rss.model.RssRun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A UserReportColumn is one column of a UserReportBlock: the time series it shows (a time series
 * name and its model variable, the parameter), the header shown over it and its column options.
 * fillData reads the time series from a run's output and puts the value of each report row and
 * the requested statistics into the block's cell data.
 */
public class UserReportColumn implements Cloneable
{
    /**
     * Strings used in writing a UserReportColumn to file.
     */
    public static final String REPORT_COLUMN_BEGIN = "ReportColumnBegin";
    /**
     * readReportColumn stops at this key; without it the reader consumes lines until the end of
     * the stream.
     */
    public static final String REPORT_COLUMN_END = "ReportColumnEnd";

    /**
     * The column name may hold line breaks (the header wraps at them); they are written as this
     * marker so that the name stays on one line of the file.
     */
    private static final String NEWLINE_MARKER = "\\n";

    /**
     * Name of the time series, such as a location and its output.
     */
    private String tsName = "";

    /**
     * Header shown over the column in the report.
     */
    private String columnName = "";

    /**
     * The model variable (parameter) of the time series.
     */
    private String modelVariable = "";

    /**
     * Units of the values shown, the record's units or the units converted to; set by fillData.
     */
    private String units = "";

    /**
     * True when the time series read by the last fillData is period average data.
     */
    private boolean perAve;

    /**
     * Never null: setOptions and readReportColumn put a fresh default object in place of null, and
     * clone gives each copy its own.
     */
    private UserReportColumnOptions options = new UserReportColumnOptions();

    public UserReportColumn()
    {
        super();
    }

    public String getTsName()
    {
        return tsName;
    }

    public void setTsName(String name)
    {
        // Null becomes the empty string, so the equals call in findRecord and the write in
        // writeReportColumn never see null.
        tsName = name == null ? "" : name;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public void setColumnName(String name)
    {
        // Kept non-null because writeReportColumn and toString call replace on it.
        columnName = name == null ? "" : name;
    }

    public String getModelVariable()
    {
        return modelVariable;
    }

    public void setModelVariable(String variable)
    {
        // Kept non-null because findRecord calls equalsIgnoreCase on it.
        modelVariable = variable == null ? "" : variable;
    }

    /**
     * Empty until fillData has found a record; after a successful conversion it holds the target
     * units, not the record's.
     */
    public String getUnits()
    {
        return units;
    }

    /**
     * Reflects only the record read by the most recent fillData, and is false when that call found
     * no record.
     */
    public boolean isPerAve()
    {
        return perAve;
    }

    public UserReportColumnOptions getOptions()
    {
        return options;
    }

    public void setOptions(UserReportColumnOptions columnOptions)
    {
        options = columnOptions == null ? new UserReportColumnOptions() : columnOptions;
    }

    /**
     * Finds the time series of this column among the run's output records, by time series name
     * (the readable name of the record's key) and model variable.
     *
     * @return the record, or null when the run has none of that name and variable
     */
    protected TSRecord findRecord(RssRun run)
    {
        // The network is needed as well, since it maps each record's key string to the readable
        // name compared with tsName.
        TSDataSet dataSet = run.getRegOutputTSData();
        if (dataSet == null || run.getNetwork() == null)
        {
            return null;
        }
        Vector records = dataSet.getTSRecords();
        // The first record matching both name and variable is returned, so a later duplicate is
        // never reached. The name compare is case sensitive, the variable compare is not.
        for (int i = 0; i < records.size(); i++)
        {
            TSRecord rec = (TSRecord) records.get(i);
            if (tsName.equals(run.getNetwork().getNameForKeyString(rec.getName()))
                && modelVariable.equalsIgnoreCase(rec.getParamName()))
            {
                return rec;
            }
        }
        return null;
    }

    /**
     * Fill the column's cells of the block's cell data.
     *
     * Each report row t covers the run steps from timeSeriesIndex[0][t] to timeSeriesIndex[1][t].
     * The column's interval option picks the value of the row: SOP the value at the first step,
     * EOP the value at the last step, PAVG the average and PCUM the sum of the values of the steps
     * after the first through the last (the value at the last step when the row is one step).
     * Statistics asked for by the options are put in the rows after the time steps, at
     * stepCount + statIndex[k] for statistic k.
     *
     * @param run the run whose output is read
     * @param stepCount number of report rows
     * @param timeSeriesIndex the first and last run step of each row
     * @param cellData the block's cells, [column][row]; column 0 holds the row labels
     * @param col the column of cellData filled
     * @param statIndex the row offset after the time steps of each statistic, -1 when unused
     */
    public void fillData(RssRun run, int stepCount, int[][] timeSeriesIndex, Object[][] cellData,
                         int col, int[] statIndex)
    {
        // Every row starts undefined, so rows stay undefined when no record is found or a row's
        // step range is out of bounds.
        double[] rowValues = new double[stepCount];
        java.util.Arrays.fill(rowValues, RMAConst.UNDEF_DOUBLE);

        TSRecord rec = findRecord(run);
        double[] values = null;
        // Reset before the lookup, so a column whose record is not found does not keep the units
        // or type of an earlier call.
        perAve = false;
        units = "";
        if (rec != null)
        {
            values = rec.getTSArray();
            // An array with no valid value is handled like no array at all, and the record is
            // loaded again.
            if (values == null || !hasValidValue(values))
            {
                // a run not computed in this session: its records get the run's steps first
                rec.initialize(run.getRunTimeWindow());
                rec.loadTSData();
                values = rec.getTSArray();
            }
            units = rec.getUnits() == null ? "" : rec.getUnits();
            TimeSeriesContainer tsc = rec.getTimeSeriesContainer();
            // The container's type is checked for a PER prefix, ignoring case; a null container or
            // type leaves perAve false.
            perAve = tsc != null && tsc.type != null && tsc.type.toUpperCase().startsWith("PER");
        }
        else
        {
            System.out.println("fillData: no time series " + tsName + " " + modelVariable + " in run");
        }

        if (values != null)
        {
            // Conversion runs before the row reduction, so averages and sums come out in the
            // target units; it may also change the units field.
            values = convertUnits(values);
            String interval = options.getInterval();
            for (int t = 0; t < stepCount; t++)
            {
                int first = timeSeriesIndex[0][t];
                int last = timeSeriesIndex[1][t];
                rowValues[t] = rowValue(values, first, last, interval);
            }
            // Clipping works on the reduced row values, not on the raw step values, so a period
            // sum above the max is limited as a whole.
            clipToRange(rowValues);
        }

        // Cells are written even when no data was found, so every row of the column always holds a
        // cell, showing the undefined value.
        int decimals = options.getDecimalPlaces();
        for (int t = 0; t < stepCount; t++)
        {
            cellData[col][t] = newCell(rowValues[t], decimals);
        }

        // statistics of the rows, in the order of UserReportColumnOptions.COLUMN_STAT_NAMES
        if (stepCount == 0)
        {
            return;
        }
        // Statistics are taken over rows 0 to stepCount - 1 of the clipped row values, so they
        // match what the cells show.
        double[] stats = options.getColumnStats(rowValues, 0, stepCount - 1);
        // Both arrays bound the loop. A negative offset marks a statistic not asked for, and a
        // NEGATIVE_INFINITY result is skipped as well; in both cases that cell is left as it was.
        for (int k = 0; k < stats.length && k < statIndex.length; k++)
        {
            if (statIndex[k] < 0 || stats[k] == Double.NEGATIVE_INFINITY)
            {
                continue;
            }
            // Example: with 12 rows and statIndex[k] = 2 the statistic goes to row 14; a row past
            // the column's length is skipped rather than written.
            int row = stepCount + statIndex[k];
            if (row >= cellData[col].length)
            {
                continue;
            }
            if (k == 1 || k == 3)
            {
                // time of max / min: the row label of the row where it occurred
                int at = (int) stats[k];
                cellData[col][row] = at >= 0 ? cellData[0][at] : null;
            }
            else if (k == 6)
            {
                // This statistic is always shown with no decimal places, whatever the column's
                // setting.
                cellData[col][row] = newCell(stats[k], 0);
            }
            else if ((k == 0 || k == 2) && (stats[k] == -Double.MAX_VALUE || stats[k] == Double.MAX_VALUE))
            {
                // no valid value in the column
                cellData[col][row] = newCell(RMAConst.UNDEF_DOUBLE, decimals);
            }
            else
            {
                cellData[col][row] = newCell(stats[k], decimals);
            }
        }
    }

    private static boolean hasValidValue(double[] values)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (RMAConst.isValidValue(values[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps a value in a ScaledParamDouble cell that shows the given number of decimal places.
     */
    private static ScaledParamDouble newCell(double value, int decimals)
    {
        // no parameter and no unit system: the value is shown as computed here
        ScaledParamDouble cell = new ScaledParamDouble(value, -1, 0);
        cell.setPrecision(decimals);
        return cell;
    }

    /**
     * @return the values in the units of the column's options, or the values as they are when no
     * conversion is asked for or the units do not convert
     */
    private double[] convertUnits(double[] values)
    {
        // No conversion is done when no target is set, when the record's units are unknown, or
        // when they already match ignoring case.
        String toUnits = options.getConvertUnits();
        if (toUnits == null || toUnits.length() == 0 || units.length() == 0
            || toUnits.equalsIgnoreCase(units))
        {
            return values;
        }
        // The conversion works on a copy, so the input array is never changed and a failed
        // conversion returns the values as read.
        double[] converted = values.clone();
        try
        {
            Units.convertUnits(converted, units, toUnits);
            // units changes only when the conversion succeeds, so getUnits names the units of the
            // values actually shown.
            units = toUnits;
            return converted;
        }
        catch (HecDataException e)
        {
            System.out.println("fillData: cannot convert " + units + " to " + toUnits + " for " + tsName);
            return values;
        }
    }

    private static double rowValue(double[] values, int first, int last, String interval)
    {
        // Any index outside the array, such as a row past the run's steps, gives the undefined
        // value rather than an exception.
        if (first < 0 || last < 0 || first >= values.length || last >= values.length)
        {
            return RMAConst.UNDEF_DOUBLE;
        }
        // SOP
        if (UserReportColumnOptions.INTERVAL_OPTIONS[0].equals(interval))
        {
            return values[first];
        }
        // Any interval string other than SOP, PAVG or PCUM, null included, falls through to the
        // end-of-period value.
        boolean average = UserReportColumnOptions.INTERVAL_OPTIONS[2].equals(interval);
        boolean cumulative = UserReportColumnOptions.INTERVAL_OPTIONS[3].equals(interval);
        // EOP, or a period of a single step
        if ((!average && !cumulative) || last <= first)
        {
            return values[last];
        }
        double sum = 0;
        int count = 0;
        // The first step is left out: with first = 3 and last = 6, steps 4, 5 and 6 are used.
        // Invalid values are skipped and the average divides by the valid count, so 10, missing,
        // 20 give an average of 15 and a sum of 30.
        for (int i = first + 1; i <= last; i++)
        {
            if (RMAConst.isValidValue(values[i]))
            {
                sum += values[i];
                count++;
            }
        }
        // A period whose values are all invalid is undefined rather than zero.
        if (count == 0)
        {
            return RMAConst.UNDEF_DOUBLE;
        }
        return average ? sum / count : sum;
    }

    /**
     * Limits the values to the options' range when range limits are enabled; a clipped value is
     * set to the limit, or shown as missing when the options say so.
     */
    private void clipToRange(double[] rowValues)
    {
        if (!options.isRangeLimitEnabled())
        {
            return;
        }
        double min = options.getMinRange();
        double max = options.getMaxRange();
        // An undefined min or max means there is no limit on that side.
        boolean hasMin = !RMAConst.isUndefinedValue(min);
        boolean hasMax = !RMAConst.isUndefinedValue(max);
        for (int i = 0; i < rowValues.length; i++)
        {
            double v = rowValues[i];
            // Undefined rows stay undefined and are never clipped.
            if (!RMAConst.isValidValue(v))
            {
                continue;
            }
            // Example: with min 0 and max 100, -5 becomes 0 and 120 becomes 100, or both become
            // undefined when clipped values are shown as missing.
            if (hasMin && v < min)
            {
                rowValues[i] = options.showClippedAsMissing() ? RMAConst.UNDEF_DOUBLE : min;
            }
            else if (hasMax && v > max)
            {
                rowValues[i] = options.showClippedAsMissing() ? RMAConst.UNDEF_DOUBLE : max;
            }
        }
    }

    /**
     * Write the UserReportColumn to file
     *
     * @param out the writer
     * @param nIndent number of spaces to indent
     * @throws IOException read/write error
     */
    public void writeReportColumn(BufferedWriter out, int nIndent) throws IOException
    {
        String indStr = RMAIO.fillString(nIndent, ' ').toString();
        RMAIO.fout(out, indStr + REPORT_COLUMN_BEGIN);
        RMAIO.fout(out, indStr + " TsName=" + tsName);
        // Line breaks in the name become the marker and readReportColumn turns them back, so a
        // wrapped header round-trips on one line.
        RMAIO.fout(out, indStr + " ColumnName=" + columnName.replace("\n", NEWLINE_MARKER));
        RMAIO.fout(out, indStr + " ModelVariable=" + modelVariable);
        // The options block is written one space deeper than this column's markers.
        options.writeReportColumnOptions(out, nIndent + 1);
        RMAIO.fout(out, indStr + REPORT_COLUMN_END);
    }

    /**
     * Read the UserReportColumn from file, up to its end marker; the begin marker has been read.
     *
     * @param in the reader
     * @throws IOException read/write error
     */
    public void readReportColumn(BufferedReader in) throws IOException
    {
        String line;
        // Keys are split at '=' and compared ignoring case; unknown keys are ignored, so extra
        // lines in a file do not stop the read.
        while ((line = in.readLine()) != null)
        {
            String type = RMAIO.getType(line, "=");
            if (REPORT_COLUMN_END.equalsIgnoreCase(type))
            {
                return;
            }
            String param = RMAIO.getParam(line, "=");
            if ("TsName".equalsIgnoreCase(type))
            {
                setTsName(param);
            }
            else if ("ColumnName".equalsIgnoreCase(type))
            {
                setColumnName(param == null ? "" : param.replace(NEWLINE_MARKER, "\n"));
            }
            else if ("ModelVariable".equalsIgnoreCase(type))
            {
                setModelVariable(param);
            }
            else if (UserReportColumnOptions.REPORT_COLUMN_OPTIONS_BEGIN.equalsIgnoreCase(type))
            {
                // A fresh options object is read in place of the current one, so options absent
                // from the file take their defaults rather than the earlier values.
                options = new UserReportColumnOptions();
                options.readReportColumnOptions(in);
            }
        }
    }

    @Override
    public String toString()
    {
        // Shows the header on one line, with its line breaks turned into spaces.
        return columnName.replace('\n', ' ');
    }

    /**
     * @return a copy with its own column options
     */
    @Override
    public Object clone()
    {
        try
        {
            // super.clone copies fields shallowly; the strings are immutable, but the options
            // object would be shared, so it is cloned too.
            UserReportColumn col = (UserReportColumn) super.clone();
            col.options = (UserReportColumnOptions) options.clone();
            return col;
        }
        catch (CloneNotSupportedException e)
        {
            // Object.clone does not throw here, since the class implements Cloneable; null is
            // returned instead of rethrowing.
            System.out.println("clone:Cloning error " + e);
            return null;
        }
    }
}
