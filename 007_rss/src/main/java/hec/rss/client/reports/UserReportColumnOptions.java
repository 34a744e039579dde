/*
 * Holds one report column's display settings (interval, decimal places, unit conversion, width,
 * visibility, value limits, range clipping) on top of the inherited statistic flags, and computes
 * the enabled statistics over a slice of values. The settings persist as indented "Key=value"
 * lines framed by begin and end markers. readReportColumnOptions only consumes lines up to the end
 * marker, so a caller reads the begin line first and then hands the same reader over. The
 * inherited stats read and write methods are overridden to use this options format, so callers
 * that go through the base methods read and write the full set.
 */
package hec.rss.client.reports;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class UserReportColumnOptions
        extends UserReportColumnStats
        implements Cloneable
{

    public UserReportColumnOptions()
    {
        // The default interval is "EOP", the second entry of INTERVAL_OPTIONS.
        interval = INTERVAL_OPTIONS[1];
        decimalPlaces = 2;
        convertUnits = "";
        displayUnits = false;
        // readReportColumnOptions also resets any width below 1 to this value, so a width never
        // read from a file ends up in the same state.
        columnWidth = Integer.MIN_VALUE;
        showClippedAsMissing = false;
        // Both range bounds start at negative infinity and are only changed by the setters or by
        // MinRangeValue and MaxRangeValue lines.
        minRange = Double.NEGATIVE_INFINITY;
        maxRange = Double.NEGATIVE_INFINITY;
    }

    /**
     * Slots in the result match COLUMN_STAT_NAMES: 0 max, 1 index of max, 2 min, 3 index of min, 4
     * average, 5 sum, 6 count of non-zero values. Both indices are inclusive, and an index outside
     * the array throws ArrayIndexOutOfBoundsException. For example, values {3, 0, 5} over 0..2
     * (all valid) give max 5 at index 2, min 0 at index 1, sum 8, average 8/3, and count 2 because
     * the zero is not counted.
     */
    public double[] getColumnStats(double values[], int startTimeIndex, int endTimeIndex)
    {
        double columnStats[] = new double[7];
        // When no value passes the check, the index slots stay -1, max and min keep these
        // sentinels, and sum, average and count stay 0.
        columnStats[1] = columnStats[3] = -1D;
        columnStats[4] = columnStats[5] = 0.0D;
        columnStats[6] = 0.0D;
        columnStats[0] = -Double.MAX_VALUE;
        columnStats[2] = Double.MAX_VALUE;
        int validValueCount = 0;
        for(int i = startTimeIndex; i <= endTimeIndex; i++)
            if(RMAConst.isValidValue(values[i]))
            {
                double val = values[i];
                // The comparisons are strict, so on ties the earliest index is kept for both the
                // max and the min.
                if(columnStats[0] < val)
                {
                    columnStats[0] = val;
                    columnStats[1] = i;
                }
                if(columnStats[2] > val)
                {
                    columnStats[2] = val;
                    columnStats[3] = i;
                }
                // Slots 4 and 5 add up the same sum, and slot 4 is then divided into the mean. The
                // division is skipped when nothing was counted, which avoids 0/0.
                columnStats[4] += val;
                columnStats[5] += val;
                if(val != 0.0D)
                    columnStats[6]++;
                validValueCount++;
            }

        if(validValueCount > 0)
            columnStats[4] /= validValueCount;
        // Any statistic whose flag is off is overwritten with negative infinity, whatever was
        // computed for it.
        if(!isMaximumStats())
            columnStats[0] = Double.NEGATIVE_INFINITY;
        if(!isTimeMaxOccurredStats())
            columnStats[1] = Double.NEGATIVE_INFINITY;
        if(!isMinimumStats())
            columnStats[2] = Double.NEGATIVE_INFINITY;
        if(!isTimeMinOccurredStats())
            columnStats[3] = Double.NEGATIVE_INFINITY;
        if(!isAverageStats())
            columnStats[4] = Double.NEGATIVE_INFINITY;
        if(!isSumStats())
            columnStats[5] = Double.NEGATIVE_INFINITY;
        if(!isCountStats())
            columnStats[6] = Double.NEGATIVE_INFINITY;
        return columnStats;
    }

    public int getColumnWidth()
    {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth)
    {
        this.columnWidth = columnWidth;
    }

    public int getDecimalPlaces()
    {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces)
    {
        this.decimalPlaces = decimalPlaces;
    }

    public boolean isHiddenColumn()
    {
        return hiddenColumn;
    }

    public void setHiddenColumn(boolean hidden)
    {
        hiddenColumn = hidden;
    }

    public String getInterval()
    {
        return interval;
    }

    public void setInterval(String interval)
    {
        this.interval = interval;
    }

    public boolean isTimeMaxOccurredStats()
    {
        return timeMaxOccurredStats;
    }

    public void setTimeMaxOccurredStats(boolean timeMaxOccurredStats)
    {
        this.timeMaxOccurredStats = timeMaxOccurredStats;
    }

    public boolean isTimeMinOccurredStats()
    {
        return timeMinOccurredStats;
    }

    public void setTimeMinOccurredStats(boolean timeMinOccurredStats)
    {
        this.timeMinOccurredStats = timeMinOccurredStats;
    }

    public String getConvertUnits()
    {
        return convertUnits;
    }

    public void setConvertUnits(String convertUnits)
    {
        // The literal "null" becomes empty. Writing a null units string through
        // StringBuilder.append produces "null", so this lets such a value round-trip as empty. The
        // argument itself must not be null, because calling equals on it would throw.
        if(convertUnits.equals("null"))
            convertUnits = "";
        this.convertUnits = convertUnits;
    }

    public boolean displayUntis()
    {
        return displayUnits;
    }

    public void setDisplayUnits(boolean displayUnits)
    {
        this.displayUnits = displayUnits;
    }

    public int getValuesShown()
    {
        return valuesShown;
    }

    public void setValuesShown(int valuesShown)
    {
        this.valuesShown = valuesShown;
    }

    public void setRangeLimitEnabled(boolean enabled)
    {
        rangeLimitEnabled = enabled;
    }

    public void setMinRange(double min)
    {
        minRange = min;
    }

    public void setMaxRange(double max)
    {
        maxRange = max;
    }

    public boolean isRangeLimitEnabled()
    {
        return rangeLimitEnabled;
    }

    public double getMinRange()
    {
        return minRange;
    }

    public double getMaxRange()
    {
        return maxRange;
    }

    public boolean showClippedAsMissing()
    {
        return showClippedAsMissing;
    }

    public void setShowClippedAsMissing(boolean showAsMissing)
    {
        showClippedAsMissing = showAsMissing;
    }

    /**
     * Indents each line with numTabs spaces from fillString, and indents keys one space further
     * than the markers. Statistic flags are written from the inherited fields. Width and range
     * bounds are written only when RMAConst does not report them as undefined, so on a later read
     * those keys are absent and the reader keeps its current values. A null writer is reported to
     * stdout and nothing is written.
     */
    public void writeReportColumnOptions(BufferedWriter out, int numTabs)
            throws IOException
    {
        if(out == null)
        {
            System.out.println("writeReportColumnOptions: null writer!");
            return;
        }
        String spaces = RMAIO.fillString(numTabs, ' ').toString();
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append("ReportColumnOptionsBegin").toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" Interval=").append(interval).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" DecimalPlaces=").append(decimalPlaces).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" ConvertUnits=").append(getConvertUnits()).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" DisplayUnits=").append(displayUnits).toString());
        if(!RMAConst.isUndefinedValue(columnWidth))
            RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" ColumnWidth=").append(columnWidth).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" Hidden=").append(hiddenColumn).toString());
        // The valuesShown field is stored under the key ValueLimits.
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" ValueLimits=").append(valuesShown).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" MaximumStats=").append(super._maximumStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" TimeMaxStats=").append(timeMaxOccurredStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" MinimumStats=").append(super._minimumStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" TimeMinStats=").append(timeMinOccurredStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" SumStats=").append(super._sumStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" CountStats=").append(super._countStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" AverageStats=").append(super._averageStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" RangeLimitsEnabled=").append(rangeLimitEnabled).toString());
        if(!RMAConst.isUndefinedValue(minRange))
            RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" MinRangeValue=").append(minRange).toString());
        if(!RMAConst.isUndefinedValue(maxRange))
            RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" MaxRangeValue=").append(maxRange).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" ShowClippedAsMissing=").append(showClippedAsMissing).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append("ReportColumnOptionsEnd").toString());
    }

    /**
     * Reads until a line whose key matches ReportColumnOptionsEnd, ignoring case, or until end of
     * stream. Unknown keys, including a repeated begin marker, are skipped, and a key given twice
     * takes its last value. Numbers that fail to parse keep the field's current value. Most
     * boolean keys become true only for "true" in any case, and anything else becomes false. For a
     * null reader a message is printed and nothing changes.
     */
    public void readReportColumnOptions(BufferedReader in)
            throws IOException
    {
        if(in == null)
        {
            System.out.println("writeReportColumnOptions: null reader!");
            return;
        }
        String input;
        while((input = in.readLine()) != null)
        {
            // The end check runs before the parameter is extracted, so the end marker line needs
            // no "=" part.
            String type = RMAIO.getType(input, "=");
            if("ReportColumnOptionsEnd".equalsIgnoreCase(type))
                return;
            String param = RMAIO.getParam(input, "=");
            if("Interval".equalsIgnoreCase(type))
                interval = param;
            else
            if("DecimalPlaces".equalsIgnoreCase(type))
                decimalPlaces = RMAIO.parseInt(param, decimalPlaces);
            else
            if("ConvertUnits".equalsIgnoreCase(type))
                setConvertUnits(param);
            else
            if("DisplayUnits".equalsIgnoreCase(type))
                setDisplayUnits(RMAIO.parseBoolean(param, false));
            else
            if("ColumnWidth".equalsIgnoreCase(type))
            {
                columnWidth = RMAIO.parseInt(param, columnWidth);
                if(columnWidth < 1)
                    columnWidth = Integer.MIN_VALUE;
            } else
            if("Hidden".equalsIgnoreCase(type))
                hiddenColumn = "true".equalsIgnoreCase(param);
            else
            if("ValueLimits".equalsIgnoreCase(type))
                valuesShown = RMAIO.parseInt(param, valuesShown);
            else
            if("MaximumStats".equalsIgnoreCase(type))
                super._maximumStats = "true".equalsIgnoreCase(param);
            else
            if("TimeMaxStats".equalsIgnoreCase(type))
                timeMaxOccurredStats = "true".equalsIgnoreCase(param);
            else
            if("MinimumStats".equalsIgnoreCase(type))
                super._minimumStats = "true".equalsIgnoreCase(param);
            else
            if("TimeMinStats".equalsIgnoreCase(type))
                timeMinOccurredStats = "true".equalsIgnoreCase(param);
            else
            if("SumStats".equalsIgnoreCase(type))
                super._sumStats = "true".equalsIgnoreCase(param);
            else
            if("CountStats".equalsIgnoreCase(type))
                super._countStats = "true".equalsIgnoreCase(param);
            else
            if("AverageStats".equalsIgnoreCase(type))
                super._averageStats = "true".equalsIgnoreCase(param);
            else
            if("RangeLimitsEnabled".equalsIgnoreCase(type))
                rangeLimitEnabled = "true".equalsIgnoreCase(param);
            else
            if("MinRangeValue".equalsIgnoreCase(type))
                minRange = RMAIO.parseDouble(param, minRange);
            else
            if("MaxRangeValue".equalsIgnoreCase(type))
                maxRange = RMAIO.parseDouble(param, maxRange);
            else
            if("ShowClippedAsMissing".equalsIgnoreCase(type))
                showClippedAsMissing = "true".equalsIgnoreCase(param);
        }
    }

    /**
     * Overridden so that saving through the base stats API writes the full options block and not
     * the shorter stats block.
     */
    public void writeReportColumnStats(BufferedWriter out, int numTabs)
            throws IOException
    {
        writeReportColumnOptions(out, numTabs);
    }

    public void readReportColumnStats(BufferedReader in)
            throws IOException
    {
        readReportColumnOptions(in);
    }

    /**
     * Every field here is a primitive or an immutable String, so the shallow copy from the
     * superclass is independent of the original.
     */
    public Object clone()
    {
        return super.clone();
    }

    public static final String INTERVAL_OPTIONS[] = { "SOP", "EOP", "PAVG", "PCUM" };
    public static final String REPORT_COLUMN_OPTIONS_BEGIN = "ReportColumnOptionsBegin";
    public static final String REPORT_COLUMN_OPTIONS_END = "ReportColumnOptionsEnd";
    /**
     * Equals the length of the array returned by getColumnStats and of COLUMN_STAT_NAMES.
     */
    public static final int NUM_COLUMN_STATS = 7;
    public static final String COLUMN_STAT_NAMES[] = {
        "Maximum", "Time of Max", "Miniumum", "Time of Min", "Average", "Sum", "Count"
    };
    private String interval;
    private int decimalPlaces;
    private String convertUnits;
    private boolean displayUnits;
    private int columnWidth;
    private boolean hiddenColumn;
    /**
     * Persisted under the key ValueLimits.
     */
    private int valuesShown;
    private boolean timeMaxOccurredStats;
    private boolean timeMinOccurredStats;
    private boolean rangeLimitEnabled;
    private double minRange;
    private double maxRange;
    private boolean showClippedAsMissing;
}
