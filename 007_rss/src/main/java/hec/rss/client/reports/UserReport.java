/*
 * Models a user report and drives its output: fillData turns the first run's time window into
 * report rows, then hands every block the same row index and row count so the blocks line up.
 * computeTimeSeriesIndex walks the run steps after the lookback and ends a row wherever periodKey
 * gives the next step a different key; each interval type has its own key. Custom seasons read
 * their start dates from the report intervals file in the same folder as the report's file, so the
 * identifier must be set for them. writeReport and readReport keep the report as lines between
 * begin and end markers, each section writing and reading its own part.
 */
package hec.rss.client.reports;

import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.RunTimeWindow;
import hec.rss.model.ReportInterval;
import hec.rss.model.ReportIntervalManager;
import hec.rss.model.RssRun;
import hec.rss.model.SeasonalReportInterval;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAIO;

/**
 * A report the user defines: a list of UserReportBlocks (each a table of time series columns),
 * the report options (the report interval and the date column), the title, header and footer,
 * the page header and footer for printing, and the summary statistics of the columns. It is kept
 * in its own file, read by readReport and written by writeReport, and filled from a run's output
 * by fillData.
 */
public class UserReport extends NamedType
{
    /**
     * Strings used in writing a UserReport to file.
     */
    public static final String REPORT_BEGIN = "UserReportBegin";
    public static final String REPORT_END = "UserReportEnd";

    private static final int MINUTES_PER_DAY = 1440;
    private static final int MINUTES_PER_WEEK = 7 * MINUTES_PER_DAY;

    /**
     * The file the report is kept in.
     */
    private transient Identifier _identifier;

    /**
     * readReport replaces all four with new defaults, so references taken before a read go stale.
     */
    private UserReportOptions _options = new UserReportOptions();
    private UserReportHeaderFooter _headerFooter = new UserReportHeaderFooter();
    private UserReportPageHeaderFooter _pageHeaderFooter = new UserReportPageHeaderFooter();
    private UserReportColumnSummary _columnSummary = new UserReportColumnSummary();

    /**
     * The UserReportBlocks of the report, in the order shown.
     */
    private List _blockList = new ArrayList();

    public UserReport()
    {
        super();
    }

    public UserReport(String name)
    {
        super(name);
    }

    public Identifier getIdentifier()
    {
        return _identifier;
    }

    public void setIdentifer(Identifier id)
    {
        _identifier = id;
    }

    public UserReportOptions getOptions()
    {
        return _options;
    }

    public void setOptions(UserReportOptions options)
    {
        _options = options;
    }

    public UserReportHeaderFooter getHeaderFooter()
    {
        return _headerFooter;
    }

    public void setHeaderFooter(UserReportHeaderFooter headerFooter)
    {
        _headerFooter = headerFooter;
    }

    public UserReportPageHeaderFooter getPageHeaderFooter()
    {
        return _pageHeaderFooter;
    }

    public void setPageHeaderFooter(UserReportPageHeaderFooter pageHeaderFooter)
    {
        _pageHeaderFooter = pageHeaderFooter;
    }

    public UserReportColumnSummary getColumnSummary()
    {
        return _columnSummary;
    }

    /**
     * @return the live list of the report's blocks
     */
    public List getBlockList()
    {
        // Returned without copying, so callers that add or remove blocks change the report itself.
        return _blockList;
    }

    public void setBlockList(List blockList)
    {
        // Null becomes an empty list so counts and loops never meet null.
        _blockList = blockList == null ? new ArrayList() : blockList;
    }

    public int getBlockCount()
    {
        return _blockList.size();
    }

    public UserReportBlock getBlockAt(int i)
    {
        return (UserReportBlock) _blockList.get(i);
    }

    /**
     * @return the largest number of visible columns of any block
     */
    public int getMaxVisibleColumnCount()
    {
        int max = 0;
        for (int i = 0; i < _blockList.size(); i++)
        {
            max = Math.max(max, getBlockAt(i).getVisibleColumnCount());
        }
        return max;
    }

    /**
     * Fill every block with the output of the run. The report shows one run: the first of the
     * list.
     *
     * @param runs the runs selected for the report
     */
    public void fillData(List<RssRun> runs)
    {
        // With no usable run the blocks keep whatever data they held.
        if (runs == null || runs.isEmpty() || runs.get(0) == null)
        {
            return;
        }
        RssRun run = runs.get(0);
        RunTimeWindow rtw = run.getRunTimeWindow();
        if (rtw == null)
        {
            return;
        }
        int[][] timeSeriesIndex = computeTimeSeriesIndex(rtw);
        // Each column of the index is one report row, so its length is the number of rows.
        int stepCount = timeSeriesIndex[0].length;

        // every block gets rows for the time steps and for the most statistics any block shows
        int maxStats = 0;
        for (int i = 0; i < _blockList.size(); i++)
        {
            maxStats = Math.max(maxStats, getBlockAt(i).getNumStatRows());
        }
        for (int i = 0; i < _blockList.size(); i++)
        {
            // The row count passed is the rows plus the most statistics rows of any block, e.g. 10
            // rows and 3 statistics give 13 for every block.
            getBlockAt(i).fillData(run, stepCount, timeSeriesIndex, _options, stepCount + maxStats);
        }
    }

    /**
     * The report rows of the run's time window for the report interval of the options. A row is
     * a period that ends at the end of a report interval (or at the end of the run); row t covers
     * the run steps from [0][t] (its start) to [1][t] (its end). The rows start with the step of
     * the run's start time.
     */
    protected int[][] computeTimeSeriesIndex(RunTimeWindow rtw)
    {
        // Step indices run from 0 to getNumSteps inclusive; the first reported step, just after
        // the lookback steps, is clamped into that range.
        int numSteps = rtw.getNumSteps() + 1;
        int firstStep = Math.max(0, Math.min(rtw.getNumLookbackSteps(), numSteps - 1));
        int interval = _options.getReportInterval();
        int hourOffset = parseHourOfDay(_options.getHourOfDay());
        String[] seasonDates = null;
        if (interval == UserReportOptions.CUSTOM_INTERVAL)
        {
            seasonDates = loadSeasonDates(_options.getReportIntervalString());
        }

        List<int[]> rows = new ArrayList<int[]>();
        // The first row starts at the step before the first reported one, and each later row
        // starts where the previous one ended. With 2 lookback steps and each step its own row,
        // the rows are {1,2}, {2,3} and so on.
        int begin = Math.max(0, firstStep - 1);
        for (int step = firstStep; step < numSteps; step++)
        {
            boolean last = step == numSteps - 1;
            // last is tested first, so the time of step numSteps, which lies past the run, is
            // never asked for.
            boolean endsPeriod = last || interval == UserReportOptions.EACH_STEP_INTERVAL
                || periodKey(rtw.getTimeAtStep(step), interval, hourOffset, seasonDates)
                    != periodKey(rtw.getTimeAtStep(step + 1), interval, hourOffset, seasonDates);
            if (endsPeriod)
            {
                rows.add(new int[] {begin, step});
                begin = step;
            }
        }
        int[][] index = new int[2][rows.size()];
        for (int t = 0; t < rows.size(); t++)
        {
            index[0][t] = rows.get(t)[0];
            index[1][t] = rows.get(t)[1];
        }
        return index;
    }

    /**
     * @return minutes after midnight of a "hh:mm" (or "hhmm") time of day; 24:00 by default
     */
    private static int parseHourOfDay(String hourOfDay)
    {
        if (hourOfDay == null)
        {
            return MINUTES_PER_DAY;
        }
        // "6:00" becomes "600", giving 6*60 = 360 minutes, and "24:00" gives 1440; a string under
        // three characters, such as "6", falls back to 1440.
        String s = hourOfDay.trim().replace(":", "");
        if (s.length() < 3)
        {
            return MINUTES_PER_DAY;
        }
        int hhmm = RMAIO.parseInt(s, 2400);
        return (hhmm / 100) * 60 + hhmm % 100;
    }

    /**
     * The number of the report period that holds the time. A time on a period's end boundary
     * belongs to the period it ends, so the key is taken one minute before the time.
     */
    private long periodKey(HecTime time, int interval, int hourOffset, String[] seasonDates)
    {
        HecTime t = new HecTime(time);
        t.subtractMinutes(1);
        // Minutes since julian day 0, kept in long. Daily with hourOffset 360: a step at 06:00 of
        // day J reads 05:59, giving J*1440+359-360 and key J-1, while 07:00 gives key J, so 06:00
        // closes the day's period.
        long minutes = (long) t.julian() * MINUTES_PER_DAY + t.minutesSinceMidnight();
        switch (interval)
        {
            case UserReportOptions.DAILY_INTERVAL:
                return Math.floorDiv(minutes - hourOffset, MINUTES_PER_DAY);
            case UserReportOptions.WEEKLY_INTERVAL:
            {
                // minutes since a Sunday midnight; the week ends on the day of week at the hour
                HecTime ref = new HecTime(t);
                ref.setJulian(0);
                // If julian day 0 is day of week 3, this is floorMod(-2, 7) = 5, the first Sunday
                // at or after day 0.
                int sunday = Math.floorMod(-(ref.dayOfWeek() - 1), 7);
                long sinceSunday = minutes - (long) sunday * MINUTES_PER_DAY;
                // Day of week 7 with the default 1440 minutes gives 6*1440+1440 = 10080, a week
                // ending at the midnight after Saturday.
                long boundary = (long) (_options.getDayOfWeek() - 1) * MINUTES_PER_DAY + hourOffset;
                return Math.floorDiv(sinceSunday - boundary, MINUTES_PER_WEEK);
            }
            case UserReportOptions.MONTHLY_INTERVAL:
                return monthKey(t, hourOffset);
            case UserReportOptions.YEARLY_INTERVAL:
            {
                int reportingMonth = _options.getReportingMonth();
                // The year ends with the month end of the reporting month: for month 12 this
                // reduces to floorDiv(monthKey, 12), which steps when the December boundary is
                // passed (year*12+11 to year*12+12).
                return Math.floorDiv(monthKey(t, hourOffset) - (reportingMonth - 1) + 11, 12);
            }
            case UserReportOptions.CUSTOM_INTERVAL:
                return seasonKey(t, seasonDates);
            default:
                // Any other interval gives every distinct minute its own key, so each step ends a
                // row.
                return minutes;
        }
    }

    /**
     * The month period of the time: a month ends on the options' day of month (the last day when
     * it is not set) at the hour of day.
     */
    private long monthKey(HecTime t, int hourOffset)
    {
        int year = t.year();
        int month = t.month();
        int daysInMonth = java.time.YearMonth.of(year, month).lengthOfMonth();
        int dom = _options.getDayOfMonth();
        // An unset or too large day falls to the month's last day, e.g. 31 in a 28 day February
        // gives 28.
        if (dom < 1 || dom > daysInMonth)
        {
            dom = daysInMonth;
        }
        long pos = (long) (t.day() - 1) * MINUTES_PER_DAY + t.minutesSinceMidnight();
        long boundary = (long) (dom - 1) * MINUTES_PER_DAY + hourOffset;
        // Being past the boundary counts toward the next month: day of month 15 with the default
        // 1440 minutes puts the boundary at 15*1440, so 00:30 on the 16th gets the next key.
        return (long) year * 12 + (month - 1) + (pos >= boundary ? 1 : 0);
    }

    /**
     * The season of the time, for season start dates ("ddMMM") in the order of the year.
     */
    private static long seasonKey(HecTime t, String[] seasonDates)
    {
        if (seasonDates == null || seasonDates.length == 0)
        {
            return (long) t.year();
        }
        // Month and day packed as one number, e.g. March 5 is 305, so dates compare in order of
        // the year.
        int monthDay = t.month() * 100 + t.day();
        int passed = 0;
        for (int i = 0; i < seasonDates.length; i++)
        {
            HecTime d = new HecTime();
            d.setDate(seasonDates[i]);
            if (monthDay >= d.month() * 100 + d.day())
            {
                passed++;
            }
        }
        // Multiplying the year by the number of keys per year keeps keys distinct across years;
        // with two dates, year Y uses 3Y to 3Y+2. A row therefore also ends at the turn of the
        // year.
        return (long) t.year() * (seasonDates.length + 1) + passed;
    }

    /**
     * @return the season start dates of the custom interval of the name, read from the report
     * intervals file beside the report's file; null when there is none
     */
    private String[] loadSeasonDates(String intervalName)
    {
        if (intervalName == null || _identifier == null || _identifier.getPath() == null)
        {
            return null;
        }
        String dir = new File(_identifier.getPath()).getParent();
        if (dir == null)
        {
            return null;
        }
        ReportIntervalManager manager = new ReportIntervalManager();
        Identifier id = new Identifier(dir + File.separator + ReportIntervalManager.FILE_NAME);
        if (!manager.readFile(id))
        {
            // On a failed read the season dates are null and seasonKey splits by calendar year
            // instead.
            System.out.println("fillData: failed to read " + id.getPath());
            return null;
        }
        ReportInterval ri = manager.getCustomeInterval(intervalName);
        if (ri instanceof SeasonalReportInterval)
        {
            String[] dates = ((SeasonalReportInterval) ri).getDates();
            if (dates != null)
            {
                // The copy is sorted so the interval's own array keeps its order.
                dates = dates.clone();
                Arrays.sort(dates, (a, b) -> {
                    HecTime ta = new HecTime();
                    ta.setDate(a);
                    HecTime tb = new HecTime();
                    tb.setDate(b);
                    return ta.compareTo(tb);
                });
            }
            return dates;
        }
        return null;
    }

    /**
     * Write the report to file.
     *
     * @param out the writer
     * @throws IOException read/write error
     */
    public void writeReport(BufferedWriter out) throws IOException
    {
        RMAIO.fout(out, REPORT_BEGIN);
        // A null name is written as empty.
        RMAIO.fout(out, " Name=" + (_name == null ? "" : _name));
        if (_description != null && _description.length() > 0)
        {
            // Newlines become spaces so the description stays on one line, as readReport reads
            // line by line.
            RMAIO.fout(out, " Description=" + _description.replace('\n', ' '));
        }
        _options.writeOptions(out, 1);
        if (_headerFooter != null)
        {
            _headerFooter.writeHeaderFooter(out, 1);
        }
        if (_pageHeaderFooter != null)
        {
            _pageHeaderFooter.writeReportColumnSummary(out, 1);
        }
        _columnSummary.writeReportColumnSummary(out, 1);
        for (int i = 0; i < _blockList.size(); i++)
        {
            getBlockAt(i).writeReportBlock(out, 1);
        }
        RMAIO.fout(out, REPORT_END);
        out.flush();
    }

    /**
     * Read the report from file; what was held before is replaced.
     *
     * @param in the reader
     * @throws IOException read/write error
     */
    public void readReport(BufferedReader in) throws IOException
    {
        _blockList = new ArrayList();
        _options = new UserReportOptions();
        _headerFooter = new UserReportHeaderFooter();
        _pageHeaderFooter = new UserReportPageHeaderFooter();
        _columnSummary = new UserReportColumnSummary();
        String line;
        while ((line = in.readLine()) != null)
        {
            // Each line is split at "=" into a key and its value; lines whose key matches nothing,
            // the begin marker among them, are skipped.
            String type = RMAIO.getType(line, "=");
            if (REPORT_END.equalsIgnoreCase(type))
            {
                break;
            }
            String param = RMAIO.getParam(line, "=");
            if ("Name".equalsIgnoreCase(type))
            {
                _name = param;
            }
            else if ("Description".equalsIgnoreCase(type))
            {
                _description = param;
            }
            else if (UserReportOptions.OPTIONS_BEGIN.equalsIgnoreCase(type))
            {
                // Each section reads its own lines from the same reader, so it must consume up to
                // its own end before this loop resumes.
                _options.readOptions(in);
            }
            else if (UserReportHeaderFooter.headerFooterBegin.equalsIgnoreCase(type))
            {
                _headerFooter.readHeaderFooter(in);
            }
            else if (UserReportPageHeaderFooter.REPORT_PAGE_HEADER_FOOTER_BEGIN.equalsIgnoreCase(type))
            {
                _pageHeaderFooter.readReportPageHeaderFooter(in);
            }
            else if (UserReportColumnSummary.REPORT_COLUMN_SUMMARY_BEGIN.equalsIgnoreCase(type))
            {
                _columnSummary.readReportColumnSummary(in);
            }
            else if (UserReportBlock.REPORT_BLOCK_BEGIN.equalsIgnoreCase(type))
            {
                UserReportBlock block = new UserReportBlock();
                block.readReportBlock(in);
                _blockList.add(block);
            }
        }
        // A report just read counts as unchanged.
        setModified(false);
    }

    @Override
    public String toString()
    {
        return _name;
    }
}
