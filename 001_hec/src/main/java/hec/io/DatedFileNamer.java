package hec.io;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import rma.util.TimeInterval;

/**
 * Provides the correct directory and filename for an input time interval.
 * Obtains the current time from the system clock.
 * <p/>
 * The format is in the form of [dirname]/basename.[interval].[timestampFormat].[ext]
 * made of
 * <ol>
 * <li>base name</li>
 * <li>the interval </li>
 * <li>the format </li>
 * <li>extension</li>
 * </ol>
 * <p/>
 * EXAMPLE
 * DatedFileNamer fileNamer = new DatedFileNamer(path, fileName, timeInterval, true);
 * String outFile = fileNamer.getNewFilename(System.currentTimeMillis());
 */

public class DatedFileNamer implements LogTimeIntervals
{
  /**
   * The interval type decides both the timestamp pattern and how the time is rounded down.
   */
  TimeInterval interval = null;
  long timestamp = 0;
  boolean useLocalTime = true;
  String directory = null;
  String baseName = null;
  String extension = null;

  static final String FORMAT_MINUTE = "yyyy.MM.dd.HH.mm";
  static final String FORMAT_HOUR = "yyyy.MM.dd.HH";
  static final String FORMAT_DAY = "yyyy.MM.dd";
  static final String FORMAT_DATE = "yyyy.MM.dd";
  static final String FORMAT_MONTH = "yyyy.MM";
  static final String FORMAT_YEAR = "yyyy";

  /**
   * The same text serves as the time zone ID and as the file name suffix for UTC names.
   */
  static final String UTC_ZONE_ID = "utc";

  static final String EXTENSION_SEPARATOR = ".";

  /**
   * Creates ThisClass
   *
   * @param dirName      String
   * @param baseName     String
   * @param timeInterval TimeInterval
   * @param useLocal     boolean
   */
  public DatedFileNamer(String dirName, String baseName, TimeInterval timeInterval, boolean useLocal)
  {
    directory = dirName;
    this.baseName = baseName;
    interval = timeInterval;
    useLocalTime = useLocal;

    //validate the given TimeInterval
    if (!isValidTimeInterval())
      throw new IllegalArgumentException("Invalid timeInterval " + interval.getIntervalType());
  }


  /**
   * Sets the extension appended to generated file names
   *
   * @param extension java.lang.String
   */
  public void setExtension(String extension)
  {
    this.extension = extension;
  }

  /**
   * Returns whether timeinterval is of a valid format
   * LogTimeIntervals.TIME_INTERVALS for list of valid types
   *
   * @return boolean
   */
  public boolean isValidTimeInterval()
  {
    for (int i = 0; i < TIME_INTERVALS.length; ++i)
    {
      if (interval.getIntervalType().equalsIgnoreCase(TIME_INTERVALS[i]))
        return true;
    }

    System.out.println("DatedFileNamer: invalid time interval " + interval);
    return false;
  }


  /**
   * Returns full path name to use
   *
   * @param timeStamp long      not used; the current time is taken instead
   * @return String containing directory and fully formatted file name
   */
  public String getNewFilename(long timeStamp) throws IOException
  {
    String timestampFormat = null;
    StringBuffer genFileName = new StringBuffer();
    Date curDate = null;

    {
      //short terms - we want the file to have the current time, not the time that it was attempted to be written
      if (interval.getIntervalType().equalsIgnoreCase("mi"))
      {
        timestampFormat = FORMAT_MINUTE;
        curDate = new Date(); //should be current time stamp
      }
      else if (interval.getIntervalType().equalsIgnoreCase("hr"))
      {
        timestampFormat = FORMAT_HOUR;
        curDate = new Date(); //should be current time stamp
      }
      else  //for day and larger intervals, rollback to exact time boundary
      {
        GregorianCalendar curCal = null;

        if (useLocalTime)
          curCal = new GregorianCalendar();
        else
          curCal = new GregorianCalendar(TimeZone.getTimeZone(UTC_ZONE_ID));

        int month = 0;
        int year = 0;
        int day = 0;

        int calendarDayOfWeek = -1;

        if (interval.getIntervalType().equalsIgnoreCase("dy"))
        {
          timestampFormat = FORMAT_DAY;
          day = curCal.get(Calendar.DAY_OF_MONTH);
          month = curCal.get(Calendar.MONTH);
          year = curCal.get(Calendar.YEAR);

          // clear() drops the time fields, so the date is midnight at the start of the day in the
          // chosen zone.
          curCal.clear();
          curCal.set(year, month, day);

          curDate = curCal.getTime();

          curCal.roll(Calendar.DAY_OF_MONTH, true);
        }
        else if (interval.getIntervalType().equalsIgnoreCase("wk"))
        {
          timestampFormat = FORMAT_DAY;
          day = curCal.get(Calendar.DAY_OF_MONTH);
          month = curCal.get(Calendar.MONTH);
          year = curCal.get(Calendar.YEAR);

          calendarDayOfWeek = curCal.get(Calendar.DAY_OF_WEEK);

          curCal.clear();
          curCal.set(year, month, day);
          // DAY_OF_WEEK is 1 for Sunday, so a Wednesday (4) steps back 3 days to Sunday.
          curCal.add(Calendar.DAY_OF_MONTH, -(calendarDayOfWeek - 1));

          curDate = curCal.getTime();

          curCal.add(Calendar.DAY_OF_MONTH, 7);
        }
        else if (interval.getIntervalType().equalsIgnoreCase("mo"))
        {
          timestampFormat = FORMAT_MONTH;

          month = curCal.get(Calendar.MONTH);
          year = curCal.get(Calendar.YEAR);

          curCal.clear();
          // The first day of the current month, at midnight.
          curCal.set(year, month, 1);

          curDate = curCal.getTime();

          curCal.roll(Calendar.MONTH, true);
        }
        else if (interval.getIntervalType().equalsIgnoreCase("yr"))
        {
          timestampFormat = FORMAT_YEAR;
          year = curCal.get(Calendar.YEAR);

          curCal.clear();
          // The month is zero-based, so this is January 1.
          curCal.set(year, 0, 1);

          curDate = curCal.getTime();

          curCal.roll(Calendar.YEAR, true);

        }
      }
    }

    //come up with the correct format
    SimpleDateFormat formatter = null;

    if (useLocalTime)
    {
      formatter = new SimpleDateFormat(timestampFormat);
    }
    else
    {
      // SimpleDateFormat takes its zone from the default when constructed, so the zone is set on
      // the formatter itself afterwards.
      formatter = new SimpleDateFormat(timestampFormat);
      formatter.setTimeZone(TimeZone.getTimeZone(UTC_ZONE_ID));
    }

    // For example, directory "logs", base "app", length 1 and type "dy" give
    // "logs/app.1dy.yyyy.MM.dd", filled in by the formatter.
    genFileName.append(directory).append("/").append(baseName).append(EXTENSION_SEPARATOR).append(interval.getLength()).append(interval.getIntervalType()).append(EXTENSION_SEPARATOR).append(formatter.format(curDate));

    if (!useLocalTime)
      genFileName.append(EXTENSION_SEPARATOR).append(UTC_ZONE_ID);

    // The extension is appended without a separator, so it must include its own dot.
    if (extension != null)
      genFileName.append(extension);

    return genFileName.toString();
  }
}
