/*
 * Holds a show-summary flag and an ordered list of UserReportColumnStats entries, and persists
 * them as a ReportColumnSummaryBegin/End block with each entry written as a nested stats block one
 * level deeper. Reading clears the list and rebuilds it. Each ReportColumnStatsBegin line produces
 * a new UserReportColumnStats that reads from the same stream through its own end marker, and the
 * outer loop then carries on after it. The list is owned by this object: the setter copies
 * elements in and clone copies each entry.
 */
package hec.rss.client.reports;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class UserReportColumnSummary
        implements Cloneable
{

    public UserReportColumnSummary()
    {
        columnStatsList = new ArrayList();
    }

    /**
     * Returns the live list, so changes made through it change this summary directly.
     */
    public List getColumnStatsList()
    {
        return columnStatsList;
    }

    public void setColumnStatsList(List columnStatsList)
    {
        // Passing the list this object already owns returns at once. Otherwise the clear below
        // would empty the source before it is copied back.
        if(columnStatsList == this.columnStatsList)
            return;
        this.columnStatsList.clear();
        // A null argument leaves the list empty instead of storing null, so later loops over the
        // list stay valid.
        if(columnStatsList == null)
        {
            return;
        } else
        {
            this.columnStatsList.addAll(columnStatsList);
            return;
        }
    }

    public boolean isShowColumnSummary()
    {
        return showColumnSummary;
    }

    public void setShowColumnSummary(boolean showColumnSummary)
    {
        this.showColumnSummary = showColumnSummary;
    }

    public void writeReportColumnSummary(BufferedWriter out, int numTabs)
            throws IOException
    {
        if(out == null)
        {
            System.out.println("writeReportColumnSummary: null writer!");
            return;
        }
        String spaces = RMAIO.fillString(numTabs, ' ').toString();
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append("ReportColumnSummaryBegin").toString());
        RMAIO.fout(out, (new StringBuilder()).append(spaces).append(" ShowColumnSummary=").append(showColumnSummary).toString());
        // Every element must be a UserReportColumnStats, or the cast throws ClassCastException.
        // The write call dispatches on the element's runtime class.
        for(int i = 0; i < columnStatsList.size(); i++)
        {
            UserReportColumnStats columnStats = (UserReportColumnStats)columnStatsList.get(i);
            columnStats.writeReportColumnStats(out, numTabs + 1);
        }

        RMAIO.fout(out, (new StringBuilder()).append(spaces).append("ReportColumnSummaryEnd").toString());
    }

    public void readReportColumnSummary(BufferedReader in)
            throws IOException
    {
        if(in == null)
        {
            System.out.println("readReportColumnSummary: null reader!");
            return;
        }
        // Clearing first means that reading twice does not add entries onto an earlier load.
        columnStatsList.clear();
        String input;
        while((input = in.readLine()) != null)
        {
            String type = RMAIO.getType(input, "=");
            if("ReportColumnSummaryEnd".equalsIgnoreCase(type))
                return;
            String param = RMAIO.getParam(input, "=");
            if("ShowColumnSummary".equalsIgnoreCase(type))
                showColumnSummary = "true".equalsIgnoreCase(param);
            else
            if("ReportColumnStatsBegin".equalsIgnoreCase(type))
            {
                UserReportColumnStats userReportColumnStats = new UserReportColumnStats();
                // The nested read consumes lines up to ReportColumnStatsEnd, so that marker never
                // reaches this loop.
                userReportColumnStats.readReportColumnStats(in);
                columnStatsList.add(userReportColumnStats);
            }
        }
    }

    public Object clone()
    {
        UserReportColumnSummary summary = null;
        try
        {
            summary = (UserReportColumnSummary)super.clone();
            // super.clone copies only the list reference, so a new list is needed. Without it, the
            // copy and the original would share entries and see each other's changes.
            summary.columnStatsList = new ArrayList();
            for(int i = 0; i < columnStatsList.size(); i++)
            {
                // Each entry is cloned as well. Adding the same objects would still let an edit to
                // an entry in one summary show up in the other.
                UserReportColumnStats columnStats = (UserReportColumnStats)((UserReportColumnStats)columnStatsList.get(i)).clone();
                summary.columnStatsList.add(columnStats);
            }

        }
        catch(CloneNotSupportedException e)
        {
            System.out.println((new StringBuilder()).append("UserReportColumnSummary.clone: Error:").append(e).toString());
        }
        return summary;
    }

    public static final String REPORT_COLUMN_SUMMARY_BEGIN = "ReportColumnSummaryBegin";
    public static final String REPORT_COLUMN_SUMMARY_END = "ReportColumnSummaryEnd";
    private boolean showColumnSummary;
    private List columnStatsList;
}
