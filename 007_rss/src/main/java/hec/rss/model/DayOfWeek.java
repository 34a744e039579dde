package hec.rss.model;

/**
 * @exclude
 */
public class DayOfWeek{

  public static final int SUNDAY = 0;
  public static final int MONDAY = 1;
  public static final int TUESDAY = 2;
  /**
   * The constant name is spelled this way; callers refer to it as written.
   */
  public static final int WEDNSDAY = 3;
  public static final int THURSDAY = 4;
  public static final int FRIDAY = 5;
  public static final int SATURDAY = 6;

  /** The days of the week.*/
  public static final String[] DAYS = {"Sunday", "Monday", "Tuesday",
      "Wednesday","Thursday","Friday","Saturday"};

    /** The week days.*/
  public static final String[] WEEK_DAYS = {DAYS[1], DAYS[2], DAYS[3],
      DAYS[4], DAYS[5]};

   /** The week end days.*/
  public static final String[] WEEK_END_DAYS = {DAYS[0], DAYS[6]};

  /**
   * @param dayIndex The index of the day of the week to be tested.
   * @return <strong>true</strong> if the specified week day index represents
   * Saturday or Sunday.
   */
  public static boolean isWeekEnd(int dayIndex)
  {
    // Indices follow DAYS order, with Sunday at 0, so the weekend is 0 and 6.
    return dayIndex == SUNDAY || dayIndex == SATURDAY;
  }

   /**
   * @param dayIndex The index of the day of the week to be tested.
   * @return <strong>true</strong> if the specified week day index represents
   * a day other than Saturday or Sunday.
   */
  public static boolean isWeekDay(int dayIndex)
  {
    // Any index that is not 0 or 6 counts as a weekday, including invalid ones such as -1 or 9.
    return !isWeekEnd(dayIndex);
  }

  /**
   * @return The index of the day of the week. -1 is returned if the specified
   * string does not represent a valid week day.
   * @param day The name of the current week day.
   */
  public static int getDayOfWeek(String day){
    if (day == null){
      return -1;
    }
    // Matching ignores case and needs full English day names; abbreviations return -1.
    for(int i = 0; i <= SATURDAY; i++){
      if (DayOfWeek.DAYS[i].equalsIgnoreCase(day)){
        return i;
      }
    }
    return -1;
  }

  /**
   * @return The name of the day of the week for a specific index.
   * @param day The index of the current week day.
   */
  public static String getDayOfWeekString(int day){
    // Out-of-range indices return null rather than throwing.
    if((day < 0) || (day >= DAYS.length)){
      return null;
    }
    return DAYS[day];
  }

  /**
   * @return <strong>true</strong> if the index is a valid day of the week.
   */
  public static boolean isValid(int day){
    return ((day < SUNDAY) || (day > SATURDAY)) ? false : true;
  }

}
