/*
 * Decides which simulation time steps are decision steps, and how many steps each decision spans.
 * It uses one of three settings: every step, a regular interval from hourly to monthly with a
 * start hour, weekday or day of month, or a weekly table of "hhmm" times. The settings are set
 * through the accessors, then initializeCompute must run for the time window: it caches the
 * largest span and fills a per-step table by calling determineDecisionStep and
 * calcNumDecisionSteps for each step. isDecisionStep and getNumDecisionSteps only read that table,
 * so they reflect the settings as of the last initializeCompute. The class also deep-copies its
 * schedule, reads and writes fields by reflection, and writes its settings as XML report
 * attributes.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.Vector;

public class DecisionSch implements AsciiSerializable, Cloneable, AltInputReportInfc {
  static final long serialVersionUID = 1530146891818723523L;

  /**
   * Chooses how decisions are timed: every step, at a regular interval picked by _regularType, or
   * at the times listed in _weeklySch.
   */
  public static final int INTERVALTYPE_STEP      = 0,
                          INTERVALTYPE_REGULAR   = 1,
                          INTERVALTYPE_WEEKLYSCH = 2;
  
  /**
   * Regular interval lengths stored in _regularType; for 1HR through DAILY the step must be
   * shorter than the interval, or every step counts as a decision.
   */
  public static final int REGULARTYPE_1HR        = 0,
                          REGULARTYPE_2HR        = 1,
                          REGULARTYPE_3HR        = 2,
                          REGULARTYPE_4HR        = 3,
                          REGULARTYPE_6HR        = 4,
                          REGULARTYPE_8HR        = 5,
                          REGULARTYPE_12HR       = 6,
                          REGULARTYPE_DAILY      = 7,
                          REGULARTYPE_WEEKLY     = 8,
                          REGULARTYPE_MONTHLY    = 9;

  int _intervalType = INTERVALTYPE_STEP,
       _regularType  = REGULARTYPE_1HR;
  /**
   * _startingHr shifts regular decision times by whole hours; _startingDOW is compared with
   * RunTimeStep.getDayOfWeek, and _startingDOM is zero-based, since one is added before it is
   * compared with the day of month.
   */
  int  _startingHr  = 0,
       _startingDOW = -1,  // for Weekly Interval
       _startingDOM = -1;  // for Monthly Interval
  
  /**
   * Indexed by the value of RunTimeStep.getDayOfWeek; an entry shorter than four characters ends
   * the scan of that day.
   */
  Vector[] _weeklySch; // per day of week, a Vector of decision times as "hhmm" Strings
  
  /**
   * Cached result of calcMaxNumDecisionSteps from initializeCompute; it is -1 until then, so
   * getMaxNumDecisionSteps computes afresh and calcNumDecisionSteps returns -1 for non-weekly
   * types.
   */
  private transient int maxDecisionSteps=-1;
  /**
   * Per-step counts indexed by RunTimeStep.step from 0 to numSteps: steps to the next decision for
   * a decision step, or -1 for a step that is not one; null means every step is a decision of one
   * step.
   */
  private transient int[] decisionStepCounts;

  /**
   * Days in each month of a non-leap year, indexed by zero-based month.
   */
  private static int[] _mdays = {31,28,31,30,31,30,31,31,30,31,30,31};

  @Override
  public Object clone() {
    try {
    // super.clone copies the transient table reference and cached maximum, so the copy shares
    // decisionStepCounts until initializeCompute runs on it; only the weekly schedule is copied
    // below.
    DecisionSch cloned = (DecisionSch) super.clone();
    if (_weeklySch != null) {
      // The copy always has seven days; source days that are missing or null stay null, and each
      // "hhmm" string goes into a new Vector.
      cloned._weeklySch = new Vector[7];
      for (int i=0; i<7; i++) {
        if (_weeklySch.length > i && _weeklySch[i] != null) {
          cloned._weeklySch[i] = new Vector();
          int num = _weeklySch[i].size();
          for (int j=0; j<num; j++) {
            cloned._weeklySch[i].add(new String((String) _weeklySch[i].elementAt(j)));
          }
        }
      }
    }
    return cloned;
    
    } catch (CloneNotSupportedException e) {
      // Not reached in practice, since the class implements Cloneable.
      return null;
    }
  }
  
  public int getCurrentDecisionInterval() {
    return _intervalType;
  }
  
  public void setCurrentDecisionInterval(int i) {
    _intervalType = i;
  }
 
  public int getRegularType() {
    return _regularType;
  }
  
  public void setRegularType(int i) {
    _regularType = i;
  }
  
  public int getStartHour() {
    return _startingHr;
  }
  
  public void setStartHour(int i) {
    _startingHr = i;
  }
 
  public int getStartDOW() {
    return _startingDOW;
  }
  
  public void setStartDOW(int i) {
    _startingDOW = i;
  }
 
  public int getStartDOM() {
    return _startingDOM;
  }
  
  public void setStartDOM(int i) {
    _startingDOM = i;
  }
  
  public Vector[] getWeeklySchedule() {
    return _weeklySch;
  }
  
  public void setWeeklySchedule(Vector[] vs) {
    _weeklySch = vs;
  }
  
  /**
   * Resets to every-step decisions with default interval settings; the weekly table is left as it
   * is, see clearWeeklySchedule.
   */
  public void clearRegularInterval() {
    _intervalType = INTERVALTYPE_STEP;
    _regularType = REGULARTYPE_1HR;
    _startingHr  = 0;
    _startingDOW = -1;
    _startingDOM = -1;
  }

  public void clearWeeklySchedule() {
    _weeklySch = null;
  }

  /**
   * Reads the table built by initializeCompute; a step outside the table is clamped to its nearest
   * end, and only a positive count makes a decision step.
   */
  public boolean isDecisionStep(RunTimeStep timeStep) {
    if (decisionStepCounts == null)
      return true;

    int step = timeStep.step;
    if (step < 0) step = 0;
    if (step >= decisionStepCounts.length) step = decisionStepCounts.length-1;

    return decisionStepCounts[step] > 0;
  }

  /**
   * Works straight from the settings, without the table, and initializeCompute calls it for every
   * step; interval types other than weekly schedule and regular always answer true.
   */
  public boolean determineDecisionStep(RunTimeStep timeStep) {
    if (_intervalType == INTERVALTYPE_WEEKLYSCH) {
      if (_weeklySch == null) return true;
      // Each scheduled time is moved one step later and matches when it falls after now minus one
      // step, up to now; e.g. with a 3600 s step, "0000" gives 3600 s and matches the step at
      // 01:00 (end 0, now 3600).
      int secsSinceMidnightNow = timeStep.getHecTime().secondsSinceMidnight();
      int secsSinceMidnightBegin = secsSinceMidnightNow + timeStep.getTimeStepSeconds();
      int secsSinceMidnightEnd = secsSinceMidnightNow - timeStep.getTimeStepSeconds();
      // A negative lower bound is wrapped into the previous day's seconds.
      if (secsSinceMidnightEnd < 0) {
        secsSinceMidnightEnd += 86400;
      }
      int day = timeStep.getDayOfWeek();
      if (day < 0 || day > _weeklySch.length)
        return false;
      Vector daySch = _weeklySch[day];
      if (daySch == null)
        return false;
      int num = daySch.size();
      for (int i=0; i<num; i++) {
        String s = (String) daySch.elementAt(i);
        // A malformed entry ends the search with no decision.
        if (s == null || s.length() < 4)
          return false;
        int hr = Integer.parseInt(s);
        int secsSinceMidnight = ((hr/100) * 3600) + ((hr%100) * 60) + timeStep.getTimeStepSeconds();
        // The scan stops at the first time past now plus one step, so it relies on each day's
        // times being in ascending order.
        if (secsSinceMidnight > secsSinceMidnightBegin)
          return false;
        else if (secsSinceMidnight > secsSinceMidnightEnd && secsSinceMidnight <= secsSinceMidnightNow)
          return true;
      }
      return false;
    }
    if (_intervalType == INTERVALTYPE_REGULAR) {
      HecTime hecTime = timeStep.getHecTime();
      int secsSinceMidnight = hecTime.secondsSinceMidnight();
      int timeStepSeconds = timeStep.getTimeStepSeconds();
      // Times earlier than one step plus the start hour are moved into the next day so the
      // subtractions below stay non-negative before the modulo.
      if (timeStepSeconds <= 86400 &&
          secsSinceMidnight < (timeStepSeconds + _startingHr*3600)) {
        secsSinceMidnight += 86400;
      }
      if (timeStepSeconds > 86400) {
        System.out.println("hec.rss.model.DecisionSch: not expecting a time step > 1 day");
      }

      switch (_regularType) {
        case REGULARTYPE_1HR:
          if (timeStepSeconds < 3600) {
            // The hourly case ignores _startingHr: with a 900 s step it is true at 00:15, 01:15
            // and so on.
            return (secsSinceMidnight - timeStepSeconds) % 3600 == 0;
          }
          break;
        case REGULARTYPE_2HR:
          if (timeStepSeconds < 7200) {
            // True when the time lies in the first step of an interval counted from the start hour
            // plus one step; e.g. 2HR, 3600 s step, start hour 1: 02:00 gives
            // (7200-3600-3600)%7200=0, true, while 03:00 gives 3600, false, so decisions fall at
            // 02:00, 04:00 and so on.
            return (secsSinceMidnight - timeStepSeconds - _startingHr*3600) % 7200 < timeStepSeconds;
          }
          break;
        case REGULARTYPE_3HR:
          if (timeStepSeconds < 10800) {
            return (secsSinceMidnight - timeStepSeconds - _startingHr*3600) % 10800 < timeStepSeconds;
          }
          break;
        case REGULARTYPE_4HR:
          if (timeStepSeconds < 14400) {
            return (secsSinceMidnight - timeStepSeconds - _startingHr*3600) % 14400 < timeStepSeconds;
          }
          break;
        case REGULARTYPE_6HR:
          if (timeStepSeconds < 21600) {
            return (secsSinceMidnight - timeStepSeconds - _startingHr*3600) % 21600 < timeStepSeconds;
          }
          break;
        case REGULARTYPE_8HR:
          if (timeStepSeconds < 28800) {
            return (secsSinceMidnight - timeStepSeconds - _startingHr*3600) % 28800 < timeStepSeconds;
          }
          break;
        case REGULARTYPE_12HR:
          if (timeStepSeconds < 43200) {
            return (secsSinceMidnight - timeStepSeconds - _startingHr*3600) % 43200 < timeStepSeconds;
          }
          break;
        case REGULARTYPE_DAILY:
          if (timeStepSeconds < 86400) {
            if (secsSinceMidnight < (timeStepSeconds + _startingHr*3600)) {
              secsSinceMidnight += 86400;
            }
            return (secsSinceMidnight - timeStepSeconds - _startingHr*3600) % 86400 < timeStepSeconds;
          }
          break;
        case REGULARTYPE_WEEKLY: {
          if (secsSinceMidnight < (timeStepSeconds + _startingHr*3600)) {
            secsSinceMidnight += 86400;
          }
          // When start hour plus one step runs past midnight, the matching step falls on the next
          // day, so the expected weekday moves on by one.
          int day = _startingDOW;
          if ((timeStepSeconds + _startingHr*3600) > 86400) day++;
          if ((secsSinceMidnight - timeStepSeconds - _startingHr*3600) % 86400 >= timeStepSeconds)
            return false;
          return RunTimeStep.getDayOfWeek(hecTime) == day;
        }
        case REGULARTYPE_MONTHLY: {
          if (secsSinceMidnight < (timeStepSeconds + _startingHr*3600)) {
            secsSinceMidnight += 86400;
          }
          // Adds one to the zero-based _startingDOM, moves to the next day past midnight as the
          // weekly case does, and falls back to the first when the month is too short.
          int day = _startingDOM + 1;
          if ((timeStepSeconds + _startingHr*3600) > 86400) day++;
          if (day > getLastDayOfMonth(hecTime)) day = 1;
          if ((secsSinceMidnight - timeStepSeconds - _startingHr*3600) % 86400 >= timeStepSeconds)
            return false;
          return hecTime.day() == day;
        }
      }

    } else
      return true;

    // Reached when the step is at least as long as the chosen interval or the regular type is
    // unknown, so every such step is a decision.
    return true;
  }

  /**
   * Uses the same clamping as isDecisionStep; returns 1 without a table, and -1 for a step that is
   * not a decision step.
   */
  public int getNumDecisionSteps(RunTimeStep timeStep) {
    if (decisionStepCounts == null)
      return 1;

    int step = timeStep.step;
    if (step < 0) step = 0;
    if (step >= decisionStepCounts.length) step = decisionStepCounts.length-1;

    return decisionStepCounts[step];
  }
  
  /**
   * For a weekly schedule, counts the steps from now to the next scheduled time, searching today
   * after now and then up to seven days on; other types return the cached maximum. E.g. a 3600 s
   * step at 01:00 with a next entry "0600" today gives (21600+3600-3600)/3600 = 6.
   */
  public int calcNumDecisionSteps(RunTimeStep timeStep) {
    if (_intervalType == INTERVALTYPE_WEEKLYSCH) {
      int timeStepSeconds = timeStep.getTimeStepSeconds();
      // Without a table, or when no entry is found, a decision spans one week of steps.
      if (_weeklySch == null) return (604800 / timeStepSeconds);
      int secsSinceMidnightEnd = timeStep.getHecTime().secondsSinceMidnight();
      int secsSinceMidnightBegin = secsSinceMidnightEnd + timeStep.getTimeStepSeconds();
      int day = timeStep.getDayOfWeek();
      if (day < 0 || day > _weeklySch.length)
        return (604800 / timeStepSeconds);
      int dayIndexToSearch, j;
      Vector dayOfSch;
      // search up to one week ahead, wrapping around to the same day
      for (int i=0; i<8; i++) {
        dayIndexToSearch = day + i;
        if (dayIndexToSearch >= 7) dayIndexToSearch -= 7;
        dayOfSch = _weeklySch[dayIndexToSearch];
        if (dayOfSch == null)
          continue;
        int num = dayOfSch.size();
        for (j=0; j<num; j++) {
          String s = (String) dayOfSch.elementAt(j);
          // A malformed entry ends only this day's search; later days are still checked.
          if (s == null || s.length() < 4)
            break;
          int hr = Integer.parseInt(s);
          int secsSinceMidnight = ((hr/100) * 3600) + ((hr%100) * 60) + timeStep.getTimeStepSeconds();
          // On the current day, times not after now belong to decisions already passed.
          if ( (i==0) && (secsSinceMidnight <= secsSinceMidnightEnd) )
            continue;
          return ((i*24*3600 + secsSinceMidnight) - secsSinceMidnightEnd) / timeStepSeconds;
        }
      }
      return 604800/timeStepSeconds;
    }

    return maxDecisionSteps;
  }
  
  /**
   * Uses the value cached by initializeCompute when it is at least 1, otherwise computes it.
   */
  public int getMaxNumDecisionSteps(int timeStepSeconds) {
    if (maxDecisionSteps < 1) {
      return calcMaxNumDecisionSteps(timeStepSeconds);
    } else {
      return maxDecisionSteps;
    }
  }

  /**
   * Largest number of steps one decision can span under the current settings; initializeCompute
   * uses it to decide whether a per-step table is needed.
   */
  public int calcMaxNumDecisionSteps(int timeStepSeconds) {
    if (_intervalType == INTERVALTYPE_WEEKLYSCH) {
      if (_weeklySch == null) return (604800 / timeStepSeconds);
      int secsSinceMidnightEnd = 0;
      int endday = 0;
      int startday = 0;
      int daysfromnewday=0;
      boolean firstmatch=true;
      int lastday=0;
      int max = 1;
      int secsSinceMidnightBegin = 0;
      int dayOfSch;
      Vector dayVec;
      // Walks days 0 to 6, measuring each gap between consecutive entries in whole steps;
      // daysfromnewday counts days since the last entry, but days with a null Vector are skipped
      // without being counted. E.g. a 3600 s step with only day 0 holding "0600" and "1800" gives
      // gaps 6 and 12 and endday 6, then the wrap term 6+(86400+64800)/3600 = 48 becomes the
      // maximum.
      for (int i=0; i<7; i++) {
        dayOfSch = startday + i;
        dayVec = _weeklySch[dayOfSch];
        if (dayVec == null)
          continue;
        int num = dayVec.size();
        for (int j=0; j<num; j++) {
          String s = (String) dayVec.elementAt(j);
          if (s == null || s.length() < 4)
            break;
          int hr = Integer.parseInt(s);
          secsSinceMidnightBegin = ((hr/100) * 3600) + ((hr%100) * 60);
          if ( (i==0) && (secsSinceMidnightBegin <= secsSinceMidnightEnd) )
             continue;

          int numsteps = ((daysfromnewday*24*3600  + secsSinceMidnightBegin) - secsSinceMidnightEnd)/ timeStepSeconds;

          if(max < numsteps){
            max=numsteps;
          }

          // The first gap, measured from midnight of day 0, is kept to add to the wrap-around term
          // after the loop.
          if (firstmatch==true){
            firstmatch=false;
            endday =numsteps;
          }
          daysfromnewday=0;
          secsSinceMidnightEnd=secsSinceMidnightBegin;
        } // end looping through secsSinceMidnight

        daysfromnewday=daysfromnewday+1;
      } //end looping through seveal days

      int maxEndOfDay = endday + (daysfromnewday*24*3600 + secsSinceMidnightBegin) / timeStepSeconds;
      if(max < maxEndOfDay)
        max = maxEndOfDay;


      // double check
      if (max < 1) max = 1;
      // The result is held between 1 and one week of steps.
      if (max > (604800 / timeStepSeconds)) max = (604800 / timeStepSeconds);

      return max;
    }

    switch (_intervalType) {
      case INTERVALTYPE_REGULAR:
        // A zero step would divide by zero below, so it counts as one step.
        if (timeStepSeconds == 0)
          return 1;
        // The interval length divided by the step, rounded down; an interval not longer than the
        // step falls through to 1.
        switch (_regularType) {
          case REGULARTYPE_1HR:
            if (timeStepSeconds < 3600)
              return (3600/timeStepSeconds);
            break;
          case REGULARTYPE_2HR:
            if (timeStepSeconds < 7200)
              return (7200/timeStepSeconds);
            break;
          case REGULARTYPE_3HR:
            if (timeStepSeconds < 10800)
              return (10800/timeStepSeconds);
            break;
          case REGULARTYPE_4HR:
            if (timeStepSeconds < 14400)
              return (14400/timeStepSeconds);
            break;
          case REGULARTYPE_6HR:
            if (timeStepSeconds < 21600)
              return (21600/timeStepSeconds);
            break;
          case REGULARTYPE_8HR:
            if (timeStepSeconds < 28800)
              return (28800/timeStepSeconds);
            break;
          case REGULARTYPE_12HR:
            if (timeStepSeconds < 43200)
              return (43200/timeStepSeconds);
            break;
          case REGULARTYPE_DAILY:
            if (timeStepSeconds < 86400)
              return (86400 / timeStepSeconds);
            break;
          case REGULARTYPE_WEEKLY:
            if (timeStepSeconds < 604800)
              return (604800 / timeStepSeconds);
            break;
          case REGULARTYPE_MONTHLY:
            // Uses a 31-day month with no check of the step length.
            return (2678400 / timeStepSeconds);
        }
        break;
      case INTERVALTYPE_STEP:
        return 1;
    }

    return 1;
  }

  /**
   * HecTime.month is taken as 1-based; February gets 29 days in Gregorian leap years, divisible by
   * 4 and not by 100 unless by 400.
   */
  public static int getLastDayOfMonth(HecTime hecTime) {
    int month = hecTime.month() - 1;
    int year  = hecTime.year();

    if (month == 1 && (year%4 == 0) && ((year%100 != 0)
        || (year%400 == 0)))
      return 29;
    else
      return _mdays[month];
  }

  /**
   * Must run before isDecisionStep and getNumDecisionSteps for a window: when the maximum span is
   * above 1, it fills one entry for each step from 0 to getNumSteps inclusive, reusing one
   * RunTimeStep and changing only its step. Otherwise it drops the table, so every step is a
   * one-step decision. It always returns true.
   */
  public boolean initializeCompute(RunTimeWindow timeWindow) {
    maxDecisionSteps = calcMaxNumDecisionSteps(timeWindow.getTimeStepSeconds());
    if (maxDecisionSteps > 1) {
      int numSteps = timeWindow.getNumSteps();
      decisionStepCounts = new int[numSteps+1];
      RunTimeStep timeStep = new RunTimeStep(timeWindow);
      for (int step=0; step<=numSteps; step++) {
        timeStep.step = step;
        if (determineDecisionStep(timeStep)) {
          decisionStepCounts[step] = calcNumDecisionSteps(timeStep);
        } else {
          decisionStepCounts[step] = -1;
        }
      }
    } else {
      decisionStepCounts = null;
    }

    return true;
 }

  /**
   * Returns null when the field cannot be read.
   */
  public Object getFieldObject(Field field) {
    try {
      return field.get(this);
    } catch (IllegalAccessException e) {

    }
    return null;
  }
   
  /**
   * Reports false instead of throwing when the field is inaccessible or the value has the wrong
   * type.
   */
  public boolean setFieldObject(Field field, Object value) {
    try {
      field.set(this, value);
    } catch (IllegalAccessException e) {
      return false;
    } catch (IllegalArgumentException e) {
      return false;
    }

    return true;
  }

  /**
   * Always writes IntervalType; it writes the regular settings only for the regular type, and for
   * a weekly schedule one HoursOfDec child per element of _weeklySch, numbered from 0 and left
   * empty for a null day.
   */
  @Override
  public void outputReport(AltInputReportPreferences prefs,  org.jdom.Element parent) {

    parent.setAttribute("IntervalType", Integer.toString(_intervalType));
    if(_intervalType == DecisionSch.INTERVALTYPE_REGULAR){
      parent.setAttribute("RegularType", Integer.toString(_regularType));
      parent.setAttribute("StartHour", Integer.toString(_startingHr));
      parent.setAttribute("StartDOW", Integer.toString(_startingDOW));
      parent.setAttribute("StartDOM", Integer.toString(_startingDOM));
    }
    else if(_intervalType == DecisionSch.INTERVALTYPE_WEEKLYSCH && _weeklySch != null){
      int i=0;
      for(Vector vec :_weeklySch){
        org.jdom.Element arrayParent = new org.jdom.Element("HoursOfDec" + i);
        parent.addContent(arrayParent);
        if (vec != null)
          XMLUtilities.createArrayElements(arrayParent, (String[]) vec.toArray(new String[0]));
        i++;
      }
    }

  }
}
