/*
 * Holds five on/off flags that choose which summary statistics a report column shows, and saves or
 * loads them as indented "Key=value" lines between ReportColumnStatsBegin and
 * ReportColumnStatsEnd. The reader expects the begin line to be consumed already and stops at the
 * end marker, which lets an enclosing reader pass its own stream in. The flags are protected so
 * that subclasses can read and write them directly during their own persistence.
 */
package hec.rss.client.reports;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class UserReportColumnStats
        implements Cloneable
{

    public boolean isCountStats()
    {
        return _countStats;
    }

    public void setCountStats(boolean countStats)
    {
        _countStats = countStats;
    }

    public UserReportColumnStats()
    {
    }

    public boolean isMaximumStats()
    {
        return _maximumStats;
    }

    public void setMaximumStats(boolean maximumStats)
    {
        _maximumStats = maximumStats;
    }

    public boolean isMinimumStats()
    {
        return _minimumStats;
    }

    public void setMinimumStats(boolean minimumStats)
    {
        _minimumStats = minimumStats;
    }

    public boolean isSumStats()
    {
        return _sumStats;
    }

    public void setSumStats(boolean sumStats)
    {
        _sumStats = sumStats;
    }

    public boolean isAverageStats()
    {
        return _averageStats;
    }

    public void setAverageStats(boolean averageStats)
    {
        _averageStats = averageStats;
    }

    /**
     * Markers are indented by numTabs spaces and flag lines by one more. If the writer is null, a
     * message is printed and nothing is written.
     */
    public void writeReportColumnStats(BufferedWriter out, int numTabs)
            throws IOException
    {
        if(out == null)
        {
            System.out.println("writeReportColumnStats: null writer!");
            return;
        }
        String spaces = RMAIO.fillString(numTabs, ' ').toString();
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append("ReportColumnStatsBegin").toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" MaximumStats=").append(_maximumStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" MinimumStats=").append(_minimumStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" SumStats=").append(_sumStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" CountStats=").append(_countStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" AverageStats=").append(_averageStats).toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append("ReportColumnStatsEnd").toString());
    }

    /**
     * Consumes lines through the end marker, or to end of stream if none appears. Keys match
     * ignoring case, and unknown keys are skipped. A flag becomes true only for the value "true"
     * in any case, so any other text, or an empty value, clears it. Flags with no line in the
     * input keep their current values.
     */
    public void readReportColumnStats(BufferedReader in)
            throws IOException
    {
        if(in == null)
        {
            System.out.println("readReportColumnStats: null reader!");
            return;
        }
        String input;
        while((input = in.readLine()) != null)
        {
            String type = RMAIO.getType(input, "=");
            if("ReportColumnStatsEnd".equalsIgnoreCase(type))
                return;
            String param = RMAIO.getParam(input, "=");
            if("MaximumStats".equalsIgnoreCase(type))
                _maximumStats = "true".equalsIgnoreCase(param);
            else
            if("MinimumStats".equalsIgnoreCase(type))
                _minimumStats = "true".equalsIgnoreCase(param);
            else
            if("SumStats".equalsIgnoreCase(type))
                _sumStats = "true".equalsIgnoreCase(param);
            else
            if("CountStats".equalsIgnoreCase(type))
                _countStats = "true".equalsIgnoreCase(param);
            else
            if("AverageStats".equalsIgnoreCase(type))
                _averageStats = "true".equalsIgnoreCase(param);
        }
    }

    /**
     * All fields are primitive booleans, so Object.clone's field copy is a full copy. If cloning
     * fails, the error is printed and null is returned.
     */
    public Object clone()
    {
        UserReportColumnStats stats = null;
        try
        {
            stats = (UserReportColumnStats)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            System.out.println((new StringBuilder()).append("UserReportColumnStats.clone: clone Error ").append(e).toString());
        }
        return stats;
    }

    public static final String REPORT_COLUMN_STATS_BEGIN = "ReportColumnStatsBegin";
    public static final String REPORT_COLUMN_STATS_END = "ReportColumnStatsEnd";
    /**
     * These five flags are the only state, and each defaults to false, so a new instance shows no
     * statistics.
     */
    protected boolean _maximumStats;
    protected boolean _minimumStats;
    protected boolean _sumStats;
    protected boolean _countStats;
    protected boolean _averageStats;
}
