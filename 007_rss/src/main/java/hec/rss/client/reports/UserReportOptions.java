/*
 * Holds the layout and interval settings for one user report, and saves or loads them as a
 * line-based text block. writeOptions writes an OptionsBegin marker, then one indented Key=value
 * line per setting, then OptionsEnd. readOptions reads lines until it meets OptionsEnd and sends
 * most values through the setters, so their checks apply on load too. getReportIntervalString maps
 * the int interval codes to display names. clone makes a field-by-field copy that shares its
 * String and Font objects with the original.
 */
package hec.rss.client.reports;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Calendar;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
* Options for a UserReport.
*/
public class UserReportOptions implements Cloneable
{
	/**
	 * Marker lines around the block; readOptions stops at OptionsEnd, so writer and reader must
	 * keep using these same strings.
	 */
	static final String OPTIONS_BEGIN = "OptionsBegin";
	static final String OPTIONS_END = "OptionsEnd";
	
	/**
	 * Codes stored in reportInterval; only CUSTOM_INTERVAL takes its display name from
	 * customInterval instead of a fixed string.
	 */
	public final static int 	EACH_STEP_INTERVAL 	= 0;
    public final static int 	DAILY_INTERVAL 		= 1;
    public final static int 	WEEKLY_INTERVAL 	= 2;
    public final static int 	MONTHLY_INTERVAL 	= 3;
    public final static int 	YEARLY_INTERVAL 	= 4;
    public final static int 	CUSTOM_INTERVAL 	= 5;

    public static final String EACH_STEP_INTERVAL_STRING = "Each Step";
    public static final String DAILY_INTERVAL_STRING 	 = "Daily";
    public static final String WEEKLY_INTERVAL_STRING 	 = "Weekly";
    public static final String MONTHLY_INTERVAL_STRING 	 = "Monthly";
    public static final String YEARLY_INTERVAL_STRING 	 = "Yearly";

    /** 
    * Options for period being reported on date column.  For example,
    * SOP would report values as the start of the period.
    */
    public static final String[] DATE_INTERVAL_OPTIONS = {"SOP", "EOP", "BOTH"};

    /**
     * Bounds checked by setReportInterval(int), so a new code outside 0..5 would also need these
     * bounds moved.
     */
    private static final int MIN_REPORT_INTERVAL = EACH_STEP_INTERVAL;
    private static final int MAX_REPORT_INTERVAL = CUSTOM_INTERVAL;

    /**
     * Starts at 0, EACH_STEP_INTERVAL, and changes only through the two setReportInterval
     * overloads.
     */
    private int reportInterval;
    /**
     * Text shown for CUSTOM_INTERVAL; it stays null until setReportInterval(String) or a
     * CustomInterval line from readOptions sets it.
     */
    private String customInterval;
    private String hourOfDay = "24:00";
    private int dayOfWeek = Calendar.MONDAY;
    private int dayOfMonth = -1;
    private int reportingMonth = 12;
    private int defaultMinColWidth = 100;
    private int reportHeight = 600;
    private int reportWidth = 800;
    /**
     * Integer.MIN_VALUE here means the user has not chosen a position, as the getter comments
     * below state.
     */
    private int reportXPosition = Integer.MIN_VALUE;
    private int reportYPosition = Integer.MIN_VALUE;
    /**
     * Defaults to "EOP", element 1 of DATE_INTERVAL_OPTIONS.
     */
    private String dateColumnPeriod = DATE_INTERVAL_OPTIONS[1];
    private boolean showTime = true;
    private boolean showDayOfWeek = false;
    /**
     * Null means no font was chosen; writeOptions then leaves out the TableFont line.
     */
    private Font tableFont = null;
    private int dateColumnWidth = 195;

    public UserReportOptions()
    {
    }

    public Font getTableFont()
    {
    	return tableFont;
    }

    public void setTableFont(Font font)
    {
    	tableFont = font;
    }

    public int getDayOfMonth()
    {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth)
	{
		this.dayOfMonth = dayOfMonth;
	}

	public int getDayOfWeek()
	{
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek)
	{
		this.dayOfWeek = dayOfWeek;
	}

	public String getHourOfDay()
	{
		return hourOfDay;
	}

	public void setHourOfDay(String hourOfDay)
	{
		this.hourOfDay = hourOfDay;
	}

	public int getReportingMonth()
	{
		return reportingMonth;
	}

	public void setReportingMonth(int reportingMonth)
	{
		this.reportingMonth = reportingMonth;
	}

	public int getReportInterval()
	{
        return reportInterval;
    }

	/**
	 * Example: reportInterval 3 gives "Monthly", and after setReportInterval("6 Hour") the result
	 * is "6 Hour". If code 5 was set through the int setter, customInterval may still be null, and
	 * null is returned.
	 */
	public String getReportIntervalString()
	{
		switch(reportInterval)
		{
			case EACH_STEP_INTERVAL: return EACH_STEP_INTERVAL_STRING;
			case DAILY_INTERVAL: return DAILY_INTERVAL_STRING;
			case WEEKLY_INTERVAL: return WEEKLY_INTERVAL_STRING;
			case MONTHLY_INTERVAL: return MONTHLY_INTERVAL_STRING;
			case YEARLY_INTERVAL: return YEARLY_INTERVAL_STRING;
			case CUSTOM_INTERVAL: return customInterval;
			default: return "Unknown " + reportInterval;
		}
	}

    /**
     * Codes outside 0..5 throw IllegalArgumentException and keep the current value. For example, 6
     * throws, while 5 is stored without touching customInterval.
     */
    public void setReportInterval(int newReportInterval)
    {
        if ((newReportInterval > MAX_REPORT_INTERVAL) || (newReportInterval < MIN_REPORT_INTERVAL))
            throw new IllegalArgumentException("Illegal Report Interval "+newReportInterval+ ". Must be "+MIN_REPORT_INTERVAL+ " to "+MAX_REPORT_INTERVAL);
        else
            reportInterval = newReportInterval;
    }

    /**
     * Always switches to CUSTOM_INTERVAL and stores the given text as it is, including null.
     */
    public void setReportInterval(String customInterval)
    {
    	reportInterval = UserReportOptions.CUSTOM_INTERVAL;
    	this.customInterval = customInterval;
	}

    public int getDefaultMinColWidth()
    {
		return defaultMinColWidth;
	}

	/**
	 * A negative width is ignored without error and the previous value is kept; zero is accepted.
	 */
	public void setDefaultMinColWidth(int defaultMinColWidth)
	{
		if (defaultMinColWidth < 0)
			return; // Illegal value
		else
			this.defaultMinColWidth = defaultMinColWidth;
	}

	/**
	 * Object.clone copies every field, so the copy shares the String and Font objects. Because the
	 * class implements Cloneable, the catch branch is not expected to run; null is returned only
	 * if it does.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println("UserReportOptions.clone: Error="+e);
		}
		return null;
	}

	public int getReportHeight()
	{
		return reportHeight;
	}

	public void setReportHeight(int reportHeight)
	{
		this.reportHeight = reportHeight;
	}

	public int getReportWidth()
	{
		return reportWidth;
	}

	public void setReportWidth(int reportWidth)
	{
		this.reportWidth = reportWidth;
	}

	/**
	* Returns the user specified position of the user report viewer or Integer.MIN_VALUE if the position of this report hasn't been specified!
	*/
	public int getReportXPosition() { return reportXPosition; }

	public void setReportXPosition(int v) { reportXPosition = v; }

	/**
	* Returns the user specified position of the user report viewer or Integer.MIN_VALUE if the position of this report hasn't been specified!
	*/
	public int getReportYPosition() { return reportYPosition; }

	public void setReportYPosition(int v) { reportYPosition = v; }

	public String getDateColumnPeriod()
	{
		return dateColumnPeriod;
	}
	
	public void setDateColumnPeriod(String dateColumnPeriod)
	{
		this.dateColumnPeriod = dateColumnPeriod;
	}

	public boolean isShowTime()
	{
		return showTime;
	}
	
	public void setShowTime(boolean showTime)
	{
		this.showTime = showTime;
	}

	public boolean isShowDayOfWeek()
	{
		return showDayOfWeek;
	}
	
	public void setShowDayOfWeek(boolean showDayOfWeek)
	{
		this.showDayOfWeek = showDayOfWeek;
	}
	
	public void setDateColumnWidth(int i)
	{
		dateColumnWidth = i;
	}
	
	public int getDateColumnWidth()
	{
		return dateColumnWidth;
	}
	
	public void writeOptions(BufferedWriter bw, int offset)
    {
		// offset spaces go before every line, and each setting gets one more space so it sits
		// under the marker.
		String off = RMAIO.fillString(offset, ' ').toString();
		RMAIO.fout(bw,off+OPTIONS_BEGIN);
		
		RMAIO.fout(bw,off+" ReportInterval="+reportInterval);
		// CustomInterval is written only for code 5. On reading, the ReportInterval line restores
		// the code and the CustomInterval line fills in the text.
		if (reportInterval == CUSTOM_INTERVAL)
			RMAIO.fout(bw,off+" CustomInterval="+customInterval);
		RMAIO.fout(bw,off+" HourOfDay="+hourOfDay);
		RMAIO.fout(bw,off+" DayOfWeek="+dayOfWeek);
		RMAIO.fout(bw,off+" DayOfMonth="+dayOfMonth);
		RMAIO.fout(bw,off+" ReportingMonth="+reportingMonth);
		RMAIO.fout(bw,off+" DefaultMinColWidth="+defaultMinColWidth);
		RMAIO.fout(bw,off+" DateColWidth="+dateColumnWidth);
		// A size or position line is skipped when RMAConst treats the value as undefined.
		// readOptions then keeps its current value for that field.
		if (!RMAConst.isUndefinedValue(reportWidth))
		RMAIO.fout(bw,off+" ReportWidth="+reportWidth);
		if (!RMAConst.isUndefinedValue(reportHeight))
		RMAIO.fout(bw,off+" ReportHeight="+reportHeight);
		if (!RMAConst.isUndefinedValue(reportXPosition))
		RMAIO.fout(bw,off+" ReportXPosition="+reportXPosition);
		if (!RMAConst.isUndefinedValue(reportYPosition))
		RMAIO.fout(bw,off+" ReportYPosition="+reportYPosition);
		RMAIO.fout(bw,off+" DateColumnPeriod="+dateColumnPeriod);
		RMAIO.fout(bw,off+" ShowTime="+showTime);
		RMAIO.fout(bw,off+" ShowDayOfWeek="+showDayOfWeek);
		if (tableFont != null)
			RMAIO.fout(bw,off+" TableFont="+RMAUtil.getFontString(tableFont));
		
		RMAIO.fout(bw,off+OPTIONS_END);
	}
	
	/**
	 * Reads until a line whose key is OptionsEnd, or until the stream ends. Keys that match no
	 * branch are skipped, and a repeated key overwrites the earlier value.
	 */
	public void readOptions(BufferedReader br) throws IOException
	{
		String line;
		while ((line = br.readLine())!=null)
		{
			// Only the key part chooses the branch; the end marker is recognised in any case and
			// ends the read before any value is parsed.
			String paramType = RMAIO.getType(line, "=");
			if (OPTIONS_END.equalsIgnoreCase(paramType))
				return;
			// Most keys are compared case-insensitively, but CustomInterval must match exactly and
			// is stored directly, leaving the interval code to the ReportInterval line. ShowTime
			// and ShowDayOfWeek become true only for the text "true" in any case. TableFont is
			// rebuilt with Font.decode from the RMAUtil.getFontString text.
			String paramVal = RMAIO.getParam(line, "=");
			// An out-of-range ReportInterval value makes setReportInterval throw
			// IllegalArgumentException out of readOptions, leaving the block partly read.
			// Interval, day and month lines pass 0 as the parse fallback, while width and position
			// lines pass the current value.
			if ("ReportInterval".equalsIgnoreCase(paramType))
				setReportInterval(RMAIO.parseInt(paramVal, 0));
			else if ("CustomInterval".equals(paramType))
				customInterval = paramVal;
			else if ("HourOfDay".equalsIgnoreCase(paramType))
				setHourOfDay(paramVal);
			else if ("DayOfWeek".equalsIgnoreCase(paramType))
				setDayOfWeek(RMAIO.parseInt(paramVal, 0));
			else if ("DayOfMonth".equalsIgnoreCase(paramType))
				setDayOfMonth(RMAIO.parseInt(paramVal, 0));
			else if ("ReportingMonth".equalsIgnoreCase(paramType))
				setReportingMonth(RMAIO.parseInt(paramVal, 0));
			else if ("DefaultMinColWidth".equalsIgnoreCase(paramType))
				setDefaultMinColWidth(RMAIO.parseInt(paramVal, defaultMinColWidth));
			else if ("DateColWidth".equalsIgnoreCase(paramType))
				setDateColumnWidth(RMAIO.parseInt(paramVal, dateColumnWidth));
			else if ("ReportWidth".equalsIgnoreCase(paramType))
				setReportWidth(RMAIO.parseInt(paramVal, reportWidth));
			else if ("ReportHeight".equalsIgnoreCase(paramType))
				setReportHeight(RMAIO.parseInt(paramVal, reportHeight));
			else if ("ReportXPosition".equalsIgnoreCase(paramType))
				setReportXPosition(RMAIO.parseInt(paramVal, reportXPosition));
			else if ("ReportYPosition".equalsIgnoreCase(paramType))
				setReportYPosition(RMAIO.parseInt(paramVal, reportYPosition));
			else if ("DateColumnPeriod".equalsIgnoreCase(paramType))
			{
				// Accepts the value in any case but stores the constant's own spelling, so "sop"
				// becomes "SOP". A value matching none of the three leaves the field unchanged.
				for(int i = 0; i < DATE_INTERVAL_OPTIONS.length; ++i)
				{
					if (DATE_INTERVAL_OPTIONS[i].equalsIgnoreCase(paramVal))
					{
						dateColumnPeriod = DATE_INTERVAL_OPTIONS[i];
						break;
					}
				}
			}
			else if ("ShowTime".equalsIgnoreCase(paramType))
				showTime = "true".equalsIgnoreCase(paramVal);
			else if ("ShowDayOfWeek".equalsIgnoreCase(paramType))
				showDayOfWeek = "true".equalsIgnoreCase(paramVal);
			else if ("TableFont".equalsIgnoreCase(paramType))
				tableFont = Font.decode(paramVal);
		}
	}
}
