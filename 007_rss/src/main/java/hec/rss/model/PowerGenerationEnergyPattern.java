/*
 * Turns an energy requirement into per-step hydropower generation targets. initEnergyPattern takes
 * the per-step shape already held in a pattern array and picks a daily, weekly or monthly/seasonal
 * fill from powerReqSpecification. The fill rescales each period's steps so they add up to that
 * period's requirement from getStepValue; the steps are then capped at rate times the step's
 * hours, and period totals are written into a timeSeries array. The requirement comes from a time
 * series when one is set, else from values indexed by calendar month, else from the seasonal
 * record's terms, with findTimeIndex, getDayOffset and getDaysInTerm doing the term arithmetic.
 * getPeriodEnergyReguirement, getRunTimePeriod and getSpecPeriodSteps answer per-step and
 * per-period questions, sharing the lastIndex lookup cache and cachedPeriodSteps, which holds for
 * every call once computed.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;
import hec.model.TSRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAConst;

/**
 * Keeps the requirement settings exposed through the PowerGenerationOptions getters and setters,
 * together with per-run caches filled while patterns are built.
 */
public class PowerGenerationEnergyPattern implements PowerGenerationOptions
{
    /**
     * 0 selects monthlyEnergy by calendar month; any other value selects the seasonalRecord terms,
     * in getStepValue, fillMonthlyPattern and getPeriodEnergyReguirement.
     */
    int requirementVariation;
    /**
     * Code compared with 10 to 14: initEnergyPattern uses the daily fill for 11, the weekly fill
     * for 12 and the monthly fill for everything else, and 10 marks plant-factor values that are
     * multiplied by rate and hours.
     */
    int powerReqSpecification;
    /**
     * Indexed by calendar month minus one, so it needs an entry for every month the run touches;
     * the caller's array is kept, not copied.
     */
    double[] monthlyEnergy;
    /**
     * getPeriodSteps and getStepInPeriod read 0 as one step, 1 as one day and any other value as
     * one week, while getPeriodSpan and getFirstStepOffset compare it with 12, 13 and 14.
     */
    int generationPeriod;
    /**
     * Weekday that starts a week for getFirstStepOffset and the weekly requirement calculations;
     * differences below 0 wrap by adding 7.
     */
    int startDayOfPeriod;
    /**
     * Weekday whose date decides which month or term supplies a week's requirement, so a week
     * crossing a boundary takes the value of the period holding that day.
     */
    int dayBelongsToTerm;
    /**
     * Weekday that starts a week for fillWeeklyPattern and getStepInPeriod.
     */
    int startingDay;
    /**
     * Term start times in minutes from the start of the year, paired by index with the term values
     * in its data array.
     */
    SeasonalRecord seasonalRecord;
    /**
     * Treated as energy per hour: the step cap in initEnergyPattern is rate times the step length
     * in hours, and plant-factor values are multiplied by it.
     */
    double rate;
    /**
     * -1 marks it unset; getPeriodSteps stores its first result here and returns it on every later
     * call, whatever step or window is passed.
     */
    transient int cachedPeriodSteps = -1;
    /**
     * When non-null, getStepValue and the weekly requirement methods read it ahead of
     * monthlyEnergy and seasonalRecord.
     */
    transient TSRecord energyRequirementTS = null;
    //cached index of the last energy requirement time series lookup
    transient int lastIndex;
    /**
     * Non-leap month lengths indexed by month minus one; getLastDayOfMonth substitutes 29 for
     * February in leap years.
     */
    private static int[] daysInMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
    /**
     * Used only to report a plant-factor value above 1 from getStepValue.
     */
    transient RssSystem rssSystem;
    /**
     * Stores each argument as given; cachedPeriodSteps and energyRequirementTS start unset, so
     * period length and the time-series source are settled after construction.
     */
    public PowerGenerationEnergyPattern(int requirementVariation, 
            int powerReqSpecification, 
            double[] monthlyEnergy, 
            int generationPeriod, 
            int startingDay,
            int startDayOfPeriod, 
            int dayBelongsToTerm, 
            SeasonalRecord seasonalRecord, 
            double rate, RssSystem rssSystem)
    {
        this.requirementVariation = requirementVariation;
        this.powerReqSpecification = powerReqSpecification;
        this.monthlyEnergy = monthlyEnergy;
        this.generationPeriod = generationPeriod;
        this.startDayOfPeriod = startDayOfPeriod;
        this.startingDay = startingDay;
        this.dayBelongsToTerm = dayBelongsToTerm;
        this.seasonalRecord = seasonalRecord;
        this.rate = rate;
        this.rssSystem = rssSystem;
    }
    @Override
    public void setRequirementVariation(int requirementVariation)
    {
        this.requirementVariation = requirementVariation;
    }

    @Override
    public int getRequirementVariation()
    {
        return this.requirementVariation;
    }

    @Override
    public void setPowerReqSpecification(int powerReqSpecification)
    {
        this.powerReqSpecification = powerReqSpecification;
    }

    @Override
    public int getPowerReqSpecification()
    {
        return this.powerReqSpecification;
    }

    @Override
    public void setStartingDay(int startingDay)
    {
        this.startingDay = startingDay;
    }

    @Override
    public int getStartingDay()
    {
        return this.startingDay;
    }

    @Override
    public void setDayBelongsToTerm(int dayBelongsToTerm)
    {
        this.dayBelongsToTerm = dayBelongsToTerm;
    }

    @Override
    public int getDayBelongsToTerm()
    {
        return this.dayBelongsToTerm;
    }

    @Override
    public void setStartDayOfPeriod(int startDayOfPeriod)
    {
        this.startDayOfPeriod = startDayOfPeriod;
    }

    @Override
    public int getStartDayOfPeriod()
    {
        return this.startDayOfPeriod;
    }

    @Override
    public void setGenerationPeriod(int generationPeriod)
    {
        // cachedPeriodSteps is not recomputed here, so getPeriodSteps keeps returning the length
        // it computed before the change.
        this.generationPeriod = generationPeriod;
    }

    @Override
    public int getGenerationPeriod()
    {
        return this.generationPeriod;
    }
    // Energy requirement may vary with time based on time series
    public void setEnergyRequirementTSRecord(TSRecord energyRequirementTS)
    {
        // lastIndex is left as it is; valueAtMinute checks its range and bracket before using it,
        // so an old value only costs a binary search.
        this.energyRequirementTS = energyRequirementTS;
    }

    /**
     * pattern must hold the caller's per-step shape on entry, one entry per step from the lookback
     * step (index 0) through numSteps, and both pattern and timeSeries are overwritten in place.
     */
    public void initEnergyPattern(RunTimeWindow rtw, 
            PowerGenerationPatternContainer superPattern, 
            double[] pattern, 
            double[] timeSeries)
    {
        // A missing window or container leaves both arrays untouched.
        if (rtw == null || superPattern == null)
            return;
        int numSteps = rtw.getNumSteps();
        // Indices run from 0 to numSteps inclusive, hence the numSteps + 1 minimum; a shorter
        // pattern is left unchanged.
        if (pattern == null || pattern.length < numSteps +1)
        {
            return;
        }
        // fill the pattern according to the requirement specification
        if (powerReqSpecification == 11)
            fillDailyPattern(rtw, superPattern, pattern, timeSeries);
        else if (powerReqSpecification == 12)
            fillWeeklyPattern(rtw, superPattern, pattern, timeSeries);
        else
            fillMonthlyPattern(rtw, superPattern, pattern, timeSeries);

        // Largest energy one step can carry: rate times the step's hours, e.g. rate 100 with
        // 900-second steps gives 100 * 900 / 3600 = 25.
        double maxStepEnergy = (rate * rtw.getTimeStepSeconds())/3600d;
        // clipPatternToMax takes a per-step limit array, so the same cap is repeated at every
        // index.
        double[] temp = new double[pattern.length];
        Arrays.fill(temp, maxStepEnergy);
        //clip pattern to max
        superPattern.clipPatternToMax(pattern, temp, 0, pattern.length, 1.0d);
        // per step generation: the time series is the pattern itself
        if (generationPeriod == 0)
        {
            // arraycopy copies timeSeries.length entries, so timeSeries must not be longer than
            // pattern.
            System.arraycopy(pattern, 0, timeSeries, 0, timeSeries.length);
            return;
        }
        // accumulate the energy of each generation period and fill the
        // time series with that period sum.
        RunTimeStep firstStep = rtw.getRunTimeStepAtTime(rtw.getLookbackTime());
        // Zero-based position of the lookback step inside its generation period; the first period
        // is shortened by this many steps.
        int stepsRemaining = getStepInPeriod(firstStep);
        int periodSteps = getPeriodSteps(firstStep);
        double monthEnergy = 0d;
        // step tracks the position in the current period and starts mid-period for the lookback
        // step.
        int step = stepsRemaining;
        int i;
        for (i = 0; i <= numSteps; i++)
        {
            monthEnergy = monthEnergy + pattern[i];
            // Example with hourly steps and a daily period: periodSteps is 24 and a 06:00 lookback
            // gives step 5, so the first period closes at i = 18 after 19 steps.
            if (step + 1 >= periodSteps)
            {
                //end of the period reached
                int start = (i - periodSteps) + 1;
                if (start < 0)
                    start = 0;
                Arrays.fill(timeSeries, start, i+1, monthEnergy);
                step = 0;
                monthEnergy = 0d;
            }
            else
                step++;   
        }
        // A period still open at the end of the window gets the sum of its last step entries,
        // written over indices i - step through numSteps.
        if (step > 0)
        {
            int start = i - step;
            if (start < 0)
                start = 0;
            Arrays.fill(timeSeries, start, i, monthEnergy);
        }       
    }
    /**
     * Returns the time-series value for the interval holding the minute, each entry applying from
     * its own time up to the next; minutes before the first or after the last time give negative
     * infinity. It tries the cached lastIndex and the entry after it, which covers stepping
     * forward one step at a time, before falling back to a binary search.
     */
    private double valueAtMinute(int minutes)
    {
        int[] timeArray = this.energyRequirementTS.getTimeArray();
        if (minutes < timeArray[0] || minutes > timeArray[timeArray.length - 1])
            return Double.NEGATIVE_INFINITY;
        //we are usually on the same or next step do not bisearch if possible.
        int i = lastIndex;
        // A cached index out of range, or on the last entry which has no following bracket,
        // restarts the quick check at 0.
        if(i < 0 || i >= timeArray.length - 1)
            i = 0;
        if(i < timeArray.length - 1 && minutes >= timeArray[i] && minutes < timeArray[i+1])
        {
            lastIndex = i;
            return this.energyRequirementTS.getValue(i);
        }
        i++;
        if(i < timeArray.length - 1 && minutes >= timeArray[i] && minutes < timeArray[i+1])
        {
            lastIndex = i;
            return this.energyRequirementTS.getValue(i);
        }
        // Reached for the final time itself or after a jump; bisearch gives the last entry not
        // after minutes, and lastIndex is not updated from it.
        i = bisearch(timeArray, minutes, timeArray.length);
        return this.energyRequirementTS.getValue(i); 
    }
    /**
     * Binary search with 1-based probes v[mid - 1] between i = 0 and j = len + 1. Ascending arrays
     * return the index of the last element not greater than value, -1 when value precedes v[0];
     * descending arrays return the last element not less than value. Example: v = {0, 1440, 2880}
     * and value 2000 probe v[1] (i becomes 2), then v[2] (j becomes 3), and return 1. Arrays with
     * equal first and last elements take the descending branch; len must be at least 1.
     */
    protected static int bisearch(int[] v, int value, int len)
    {
        // Initialise loop variables
        int i, j, mid, result;
        i = 0;
        j = len+1;
        result = -1;
        int forwards = 0;
        // See if array is ascending or descending 

        if (v[len-1] > v[0])
        {
            // Array is ascending 

            /* If it's not in the array it will end with either
               i == j or j = i+1 (on different runs). In either
               case, we know we've bracketed it but want the index
               of the lower bound or, if the value is the array
               lower bound, less. Which is i-1.
             */
            while (j-i > 1)
            {
                mid = (j+i)/2;
                if (v[mid-1] > value)
                    j = mid;
                else
                    i = mid;
            }
        }
        else
        {
            // Array is descending 

            /* If it's not in the array it will end with either
               i == j or j = i+1 (on different runs). In either
               case, we know we've bracketed it but want the index
               of the lower bound or, if the value is the array
               lower bound, less. Which is i-1.
             */
            while (j-i > 1)
            {
                mid = (j+i)/2;
                if (v[mid-1] < value)
                    j = mid;
                else
                    i = mid;
            }
        }
        return(i-1);
    }

    /**
     * Requirement for the period holding the step, read from the time series first, then
     * monthlyEnergy when requirementVariation is 0, otherwise the seasonal term value;
     * plant-factor values come back as factors, and fillMonthlyPattern converts them to energy.
     */
    double getStepValue(RunTimeStep rts)
    {
        double result = 0d;
        HecTime cp = rts.getHecTime();
        double value;
        if (this.energyRequirementTS != null)
        {
            value = valueAtMinute((int) (cp.getMinutes()));
            // Undefined time-series values count as no requirement.
            if (RMAConst.isUndefinedValue(value))
                value = 0;
            // A plant factor above 1 is reported, but the value is still returned unchanged.
            if (this.powerReqSpecification == 10
                    && value > 1)
            {
                rssSystem.printErrorMessage("SystemHydropowerRule: Plant Factor is expected but the input time series data is greater than 1.");
            }
        }
        else if (this.requirementVariation == 0)
        {
            // HecTime months run 1 to 12, hence the minus one.
            int month = cp.month() - 1;
            value = this.monthlyEnergy[month];
        }
        else // use seasonal variation
        {
            // findTimeIndex gives the last term when the step precedes the first term start, so
            // early steps in the year use the term carried over from the previous year.
            int timeIndex = findTimeIndex(rts);
            value = this.seasonalRecord.getDataArray()[timeIndex];
        }
        return value;
    }
    /**
     * return the correct index for this time step into the seasonal time series
     * data arrays.
     * @param rts
     * @return index of the term containing the time step, the last index if none
     */
    int findTimeIndex(RunTimeStep rts)
    {
        int[] timeArray;
        if (this.energyRequirementTS != null)
            timeArray = this.energyRequirementTS.getTimeArray();
        else
            timeArray = this.seasonalRecord.getTimeArray();
        if (timeArray == null || timeArray.length == 0)
            return 0;
        HecTime cp = rts.getHecTime();
        int index = timeArray.length - 1;
        // Example: a step on day 100 at 12:00 gives 100 * 1440 + 720 = 144720 minutes; with a time
        // series the absolute HecTime minutes replace this.
        int cpMin = (cp.dayOfYear() * 1440) + cp.minutesSinceMidnight();
        if (this.energyRequirementTS != null)
            cpMin = (int) cp.getMinutes();
        int year = cp.year();
        for (int i = timeArray.length - 1; i >= 0; i--)
        {
            // in leap years shift term starts after February by one day
            int timeArrayMin = timeArray[i];
            // Gregorian leap rule: divisible by 4, except centuries not divisible by 400.
            if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0)))
            {
                // Starts on day 60 or later, counting from 0, move one day later in leap years;
                // scanning from the last term down, the first start at or before the step wins.
                if (timeArrayMin / 1440 >= 60)
                    timeArrayMin += 1440;
            }
            if(cpMin >= timeArrayMin)
            {
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * returns how many days the current time is into the current seasonal term
     */
    int getDayOffset(RunTimeStep rts)
    {
        // Whole days from the start of the term findTimeIndex picks to the step; a step before the
        // first term start is measured against the last term and gives a negative result.
        int[] timeArray;
        if (this.energyRequirementTS != null)
            timeArray = this.energyRequirementTS.getTimeArray();
        else
            timeArray = this.seasonalRecord.getTimeArray();
        if (timeArray == null || timeArray.length == 0)
            return 0;
        int ndx = findTimeIndex(rts);
        HecTime cp = rts.getHecTime();
        // Uses (dayOfYear - 1) * 1440 without the leap shift of findTimeIndex. Example: term start
        // 44640 and a step on day 40 at 06:00 give (56520 - 44640) / 1440 = 8, with the partial
        // day dropped.
        int min = ((cp.dayOfYear() - 1) * 1440) + cp.minutesSinceMidnight();
        if (this.energyRequirementTS != null)
        {
            // With a time series, the absolute minutes of the time one day before the step are
            // used.
            cp.subtractDays(1);
            min = (int) cp.getMinutes();
        }
        int termStartDay = timeArray[ndx] ;
        return (min - termStartDay)/1440;
    }
    /**
     * get current term length in days
     */
    int getDaysInTerm(RunTimeStep step)
    {
        int[] timeArray;
        if (this.energyRequirementTS != null)
            timeArray = this.energyRequirementTS.getTimeArray();
        else
            timeArray = this.seasonalRecord.getTimeArray();
        if (timeArray == null || timeArray.length == 0)
            return 0;
        int startNdx = this.findTimeIndex(step);
        int endNdx = startNdx + 1;
        if (endNdx >= timeArray.length)
            endNdx = 0;
        int year = step.getHecTime().year();
        // endNdx wraps to 0, so equality means a one-entry time array and the term is the whole
        // year.
        if (endNdx == startNdx) //only one term, it spans the whole year
        {
            if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0)))
                return 366;
            return 365;
        }
        // Example: a last term starting on day 274 gives 365 - 274 + 1 = 92 days, one more in a
        // leap year when it starts by day 59.
        if (endNdx < startNdx) //last term, wraps around the end of the year
        {
            int startDay = timeArray[startNdx] / 1440;
            int n = 365 - startDay + 1;
            if (startDay <= 59) //before March 1
                if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0)))
                    n++;
            return n;
        }
        int daysInTerm = 0;
        int startDay = timeArray[startNdx] / 1440;
        int endDay = timeArray[endNdx]/ 1440;
        // Example: terms starting on days 0 and 90 give 90 days, 91 in a leap year because the
        // span covers days 59 and 60.
        daysInTerm = endDay - startDay;
        if ((startDay <= 59) && (endDay >= 60)) //spans Feb 29 in leap year
            if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0)))
                daysInTerm++;
        return daysInTerm;
    }

    // distribute each day's energy requirement over the steps of that day
    void fillDailyPattern(RunTimeWindow rtw, 
            PowerGenerationPatternContainer vec, 
            double[] pattern, 
            double[] timeSeries)
    {
        // Three stages: the day holding the lookback step takes its values from a freshly filled
        // one-day shape, because the window holds only that day's tail; whole days rescale the
        // shape already in pattern; a trailing partial day again uses a fresh shape. Each stage
        // scales steps by requirement / shape sum so a full day adds up to the requirement, stores
        // the requirement in timeSeries on every step, and zeros both when the shape sums to 0.
        int incrementSeconds = rtw.getTimeStepSeconds();
        // Steps per day, 24 for hourly steps; a step length that does not divide a day is
        // truncated.
        int incsPerDay = 86400/ incrementSeconds;
        int numSteps = rtw.getNumSteps();

        // handle the starting partial day here
        HecTime lookStart = rtw.getLookbackTime();
        RunTimeStep rts = rtw.getRunTimeStepAtTime(lookStart);
        int partialDayStart = 0;
        // A lookback at midnight counts as 86400 seconds, so it is the last step of the day it
        // ends.
        int stepsPastMidnight = lookStart.secondsSinceMidnight();
        if (stepsPastMidnight == 0)
            stepsPastMidnight = 86400;
        int partialDaySteps = stepsPastMidnight/incrementSeconds;
        // Steps of the lookback's day that lie before it: 06:00 hourly gives 6 - 1 = 5, and 01:00
        // gives 0, which skips the partial-day stage.
        int firstStepsRemaining = partialDaySteps -1;

        //first fill the preceeding partial day since it cannot be 0 
        if (firstStepsRemaining != 0)
        {
            // Requirement read at the lookback step, before rts is moved.
            double tsValue = getStepValue(rts);
            // Steps back to the first step of the lookback's day, then forward to that day's last
            // step, to bound a one-day fill window.
            rts.step -= firstStepsRemaining;
            HecTime firstDayStart = new HecTime(rts.getHecTime());
            HecTime fillDayStart = new HecTime(firstDayStart);
            rts.step += incsPerDay -1;
            HecTime firstDayEnd = new HecTime(rts.getHecTime());
            RunTimeWindow fillRTW = new RunTimeWindow(fillDayStart, firstDayEnd, firstDayStart);
            fillRTW.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
            double[] fillPattern = new double[incsPerDay];
            vec.fillPatternTS(fillRTW, fillPattern);
            double sum = 0;
            for (int i = 0; i < incsPerDay; i++)
            {
                sum += fillPattern[i];                
            }
            if (sum > 0)
            {
                double increment = tsValue/sum;
                // Only the tail inside the window is kept: fillPattern[5..23] lands in
                // pattern[0..18] in the example, so those steps carry their share of the whole
                // day's requirement, not all of it.
                for (int i = firstStepsRemaining; i < incsPerDay; i++)
                {
                    pattern[i - firstStepsRemaining] = fillPattern[i] * increment;
                    timeSeries[i - firstStepsRemaining] = tsValue;
                }
            }
            else
            {
                for (int i = firstStepsRemaining; i < incsPerDay; i++)
                {
                    pattern[i - firstStepsRemaining] = 0d;
                    timeSeries[i - firstStepsRemaining] = 0d;
                }
            }
        }

        //now fill to end of time array looking at full days only. reset to 0 index
        if (firstStepsRemaining != 0)
            partialDayStart = incsPerDay - firstStepsRemaining;
        // partialDayStart, 24 - 5 = 19 in the example, is the first whole day; whole days fitting
        // before numSteps are counted, and the remainder goes to the trailing stage.
        int numberOfDays = (numSteps - partialDayStart)/ incsPerDay;
        for (int i = 0; i < numberOfDays; i++)
        {
            rts.step = partialDayStart + i * incsPerDay;
            // Requirement read at each day's first step.
            double tsValue = getStepValue(rts);
            double sum = 0;
            for (int step = 0; step < incsPerDay; step++)
            {
                // Unlike the partial stages, whole days rescale the shape already held in pattern.
                sum += pattern[partialDayStart + (i * incsPerDay) + step];
            }
            if (sum > 0)
            {
                double increment = tsValue/sum;
                for (int step = 0; step < incsPerDay; step++)
                {
                    pattern[partialDayStart + (i * incsPerDay) + step] *= increment;
                    timeSeries[partialDayStart + (i * incsPerDay) + step] = tsValue;
                }
            }
            else
            {
                for (int step = 0; step < incsPerDay; step++)
                {
                    pattern[partialDayStart + (i * incsPerDay) + step] = 0d;
                    timeSeries[partialDayStart + (i * incsPerDay) + step] = 0d;
                }
            }
        }
        //finally fill the trailing partial day
        if (partialDayStart + numberOfDays * incsPerDay < numSteps + 1)
        {
            // At most incsPerDay indices remain up to numSteps inclusive, so fillPattern covers
            // every trailing entry.
            int trailiingPartialDayStart = partialDayStart + numberOfDays * incsPerDay;
            rts.step = trailiingPartialDayStart;
            double tsValue = getStepValue(rts);
            HecTime trailingDayStart = new HecTime(rts.getHecTime());
            HecTime fillDayStart = new HecTime(trailingDayStart);
            rts.step += incsPerDay;
            HecTime trailingDayEnd = new HecTime(rts.getHecTime());
            RunTimeWindow fillRTW = new RunTimeWindow(fillDayStart, trailingDayEnd, trailingDayStart);
            fillRTW.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
            double[] fillPattern = new double[incsPerDay];
            vec.fillPatternTS(fillRTW, fillPattern);
            double sum = 0;
            for (int i = 0; i < incsPerDay; i++)
            {
                sum += fillPattern[i];                
            }
            // Entries from the trailing start through numSteps inclusive; only that many leading
            // shape values are used.
            int trailingStepsRemaining = numSteps -  trailiingPartialDayStart + 1;
            if (sum > 0)
            {
                double increment = tsValue/sum;
                for (int i = 0; i < trailingStepsRemaining; i++)
                {
                    pattern[ i + partialDayStart + (numberOfDays * incsPerDay)] = 
                            fillPattern[i] * increment;
                    timeSeries[ i + partialDayStart + (numberOfDays * incsPerDay)] = tsValue;
                }
            }
            else
            {
                for (int i = 0; i < trailingStepsRemaining; i++)
                {
                    pattern[i + partialDayStart + (numberOfDays * incsPerDay)] = 0d;
                    timeSeries[ i + partialDayStart + (numberOfDays * incsPerDay)] = 0d;
                }
            }
        }
    }

    /**
     * Same three stages as fillDailyPattern with weeks of incsPerWeek steps starting on
     * startingDay; each week's requirement is read futureDays steps after the week start, on the
     * dayBelongsToTerm weekday, so the calendar period of that day decides the value.
     */
    void fillWeeklyPattern(RunTimeWindow rtw, 
            PowerGenerationPatternContainer vec, 
            double[] pattern, 
            double[] timeSeries)
    {
        int incrementSeconds = rtw.getTimeStepSeconds();
        // 168 for hourly steps.
        int incsPerWeek = 604800/ incrementSeconds;
        int numSteps = rtw.getNumSteps();

        //first fill the preceeding partial week since it cannot be 0 
        HecTime lookStart = rtw.getLookbackTime();
        RunTimeStep rts = rtw.getRunTimeStepAtTime(lookStart);
        int partialPeriodStart = 0;
        int stepsPastMidnight = lookStart.secondsSinceMidnight();
        if (stepsPastMidnight == 0)
            stepsPastMidnight = 86400;
        int partialPeriodSteps = stepsPastMidnight/incrementSeconds;
        // we get weekly distribution pattern for the current lookback time.
        int dayOfWeek = rts.getDayOfWeek(lookStart) - this.startingDay;
        if (dayOfWeek < 0)
            dayOfWeek = 7 + dayOfWeek;
        int partialDays = (86400 * dayOfWeek)/incrementSeconds;
        // Example, hourly: a lookback two days into the week at 06:00 gives 6 - 1 + 48 = 53 steps
        // of the week before it.
        int firstStepsRemaining = partialPeriodSteps -1 + partialDays;
        RunTimeStep fillrts = new RunTimeStep(rts);
        int futureDayOfWeek = this.dayBelongsToTerm - this.startingDay;
        if(futureDayOfWeek < 0)
            futureDayOfWeek = 7 + futureDayOfWeek;
        // Steps from the week start to the dayBelongsToTerm weekday, e.g. 3 days ahead gives 72
        // hourly steps.
        int futureDays = futureDayOfWeek * (86400/incrementSeconds);      
        
        if (firstStepsRemaining != 0)
        {
            rts.step -= firstStepsRemaining;
            HecTime firstPeriodStart = new HecTime(rts.getHecTime());
            HecTime fillPeriodStart = new HecTime(firstPeriodStart);
            // fillrts is a separate step so rts can bound the fill window while the requirement is
            // read on the chosen weekday.
            fillrts.step = rts.step + futureDays;             
            double tsValue = getStepValue(fillrts);
            rts.step += incsPerWeek -1;
            HecTime firstPeriodEnd = new HecTime(rts.getHecTime());
            RunTimeWindow fillRTW = new RunTimeWindow(fillPeriodStart, firstPeriodEnd, firstPeriodStart);
            fillRTW.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
            // One entry longer than a week, but only the first incsPerWeek entries are summed and
            // used.
            double[] fillPattern = new double[incsPerWeek+1];
            vec.fillPatternTS(fillRTW, fillPattern);
            double sum = 0;
            // sum less a week becasue fillPattern variable goes one more time step
            for (int i = 0; i < incsPerWeek; i++)
            {
                sum += fillPattern[i];                
            }
            if (sum > 0)
            {
                double increment = tsValue/sum;
                // sanity check so we don't over run pattern arrays
                for (int i = firstStepsRemaining; i < incsPerWeek && i - firstStepsRemaining < pattern.length; i++)
                {
                    // fillPattern[53..167] goes to pattern[0..114] in the example, stopping at the
                    // end of pattern for windows shorter than the week.
                    pattern[i - firstStepsRemaining] = fillPattern[i] * increment;
                    timeSeries[i - firstStepsRemaining] = tsValue;
                }
            }
            else
            {
                for (int i = firstStepsRemaining; i < incsPerWeek; i++)
                {
                    pattern[i - firstStepsRemaining] = 0d;
                    timeSeries[i - firstStepsRemaining] = 0d;
                }
            }
        }

        //now fill to end of time array looking at full weeks only. reset to 0 index
        if (firstStepsRemaining != 0)
            partialPeriodStart = incsPerWeek - firstStepsRemaining;
        // partialPeriodStart, 168 - 53 = 115 in the example, is where the first whole week begins.
        int numberOfFullPeriods = (numSteps - partialPeriodStart)/ incsPerWeek;
        for (int i = 0; i < numberOfFullPeriods; i++)
        {
            rts.step = partialPeriodStart + i * incsPerWeek;
            fillrts.step = rts.step + futureDays;
            double tsValue = getStepValue(fillrts);
            double sum = 0;
            for (int step = 0; step < incsPerWeek; step++)
            {
                sum += pattern[partialPeriodStart + (i * incsPerWeek) + step];
            }
            if (sum > 0)
            {
                double increment = tsValue/sum;
                for (int step = 0; step < incsPerWeek; step++)
                {
                    pattern[partialPeriodStart + (i * incsPerWeek) + step] *= increment;
                    timeSeries[partialPeriodStart + (i * incsPerWeek) + step] = tsValue;
                }
            }
            else
            {
                for (int step = 0; step < incsPerWeek; step++)
                {
                    pattern[partialPeriodStart + (i * incsPerWeek) + step] = 0d;
                    timeSeries[partialPeriodStart + (i * incsPerWeek) + step] = 0d;
                }
            }
        }
        //finally fill the trailing partial week
        if (partialPeriodStart + numberOfFullPeriods * incsPerWeek < numSteps + 1)
        {
            int trailiingPartialPeriodStart = partialPeriodStart + numberOfFullPeriods * incsPerWeek;
            rts.step = trailiingPartialPeriodStart;
            fillrts.step = rts.step + futureDays;
            double tsValue = getStepValue(fillrts);
            HecTime trailingPeriodStart = new HecTime(rts.getHecTime());
            HecTime fillPeriodStart = new HecTime(trailingPeriodStart);
            rts.step += incsPerWeek;
            HecTime trailingPeriodEnd = new HecTime(rts.getHecTime());
            RunTimeWindow fillRTW = new RunTimeWindow(fillPeriodStart, trailingPeriodEnd, trailingPeriodStart);
            fillRTW.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
            double[] fillPattern = new double[incsPerWeek+1];
            vec.fillPatternTS(fillRTW, fillPattern);
            double sum = 0;
            // sum less a week becasue fillPattern variable goes one more time step
            for (int i = 0; i < incsPerWeek; i++)
            {
                sum += fillPattern[i];                
            }
            // At most incsPerWeek entries remain, so fillPattern is never read past a week.
            int trailingStepsRemaining = numSteps -  trailiingPartialPeriodStart + 1;
            if (sum > 0)
            {
                double increment = tsValue/sum;
                for (int i = 0; i < trailingStepsRemaining; i++)
                {
                    pattern[ i + partialPeriodStart + (numberOfFullPeriods * incsPerWeek)] = 
                            fillPattern[i] * increment;
                    timeSeries[ i + partialPeriodStart + (numberOfFullPeriods * incsPerWeek)] = tsValue;
                }
            }
            else
            {
                for (int i = 0; i < trailingStepsRemaining; i++)
                {
                    pattern[i + partialPeriodStart + (numberOfFullPeriods * incsPerWeek)] = 0d;
                    timeSeries[ i + partialPeriodStart + (numberOfFullPeriods * incsPerWeek)] = 0d;
                }
            }
        }
    }
    /**
     * Same three stages with calendar months when requirementVariation is 0 and seasonal terms
     * otherwise; each period's length is recomputed at its own start because months and terms
     * differ in days. Plant-factor values (specification 10) become period energy as value * rate
     * * days * 24, e.g. 0.5 * 100 * 31 * 24 = 37200.
     */
    void fillMonthlyPattern(RunTimeWindow rtw, 
            PowerGenerationPatternContainer vec, 
            double[] pattern, 
            double[] timeSeries)
    {
        int incrementSeconds = rtw.getTimeStepSeconds();
        int numSteps = rtw.getNumSteps();
        // handle the starting partial month here
        HecTime lookStart = rtw.getLookbackTime();
        RunTimeStep rts = rtw.getRunTimeStepAtTime(lookStart);
        int partialMonthStart = 0;
        int stepsPastMidnight = lookStart.secondsSinceMidnight();
        if (stepsPastMidnight == 0)
            stepsPastMidnight = 86400;
        int fillStartMonth = 1;
        int monthDays;
        int daysOffset = 0;
        if (this.requirementVariation == 0)
        {
            // Days already elapsed in the month: day 10 gives 9.
            daysOffset = lookStart.day() - 1;
            monthDays = getLastDayOfMonth(lookStart);
        }
        else
        {
            daysOffset = getDayOffset(rts);
            monthDays = getDaysInTerm(rts);
        }
        // Example, hourly: a 31-day month is 744 steps.
        int monthSteps = (monthDays * 86400) / incrementSeconds;
        int daySteps = daysOffset * 86400/incrementSeconds;
        int partialMonthSteps = stepsPastMidnight/incrementSeconds;
        // For a 06:00 hourly lookback on day 10: 6 - 1 + 9 * 24 = 221 steps of the month lie
        // before it.
        int firstStepsRemaining = partialMonthSteps -1 + daySteps;
        RunTimeStep fillrts = new RunTimeStep(rts);
        
        if (firstStepsRemaining != 0)
        {
            rts.step -= firstStepsRemaining;
            HecTime firstMonthStart = new HecTime(rts.getHecTime());
            HecTime fillMonthStart = new HecTime(firstMonthStart);
            // Here the requirement is read at the period's first step, after moving back.
            double tsValue = getStepValue(rts);
            // plant factor: convert to the energy of the whole period
            if (this.powerReqSpecification == 10)
                tsValue *= this.rate * monthDays * 24;
            rts.step += monthSteps -1;
            HecTime firstMonthEnd = new HecTime(rts.getHecTime());
            RunTimeWindow fillRTW = new RunTimeWindow(fillMonthStart, firstMonthEnd, firstMonthStart);
            fillRTW.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
            double[] fillPattern = new double[monthSteps];
            vec.fillPatternTS(fillRTW, fillPattern);
            double sum = 0;
            for (int i = 0; i < monthSteps; i++)
            {
                sum += fillPattern[i];                
            }
            if (sum > 0)
            {
                double increment = tsValue/sum;
                // fillPattern[221..743] goes to pattern[0..522] in the example, capped at the
                // pattern length.
                for (int i = firstStepsRemaining; i < monthSteps && i - firstStepsRemaining < pattern.length; i++)
                {
                    pattern[i - firstStepsRemaining] = fillPattern[i] * increment;
                    timeSeries[i - firstStepsRemaining] = tsValue;
                }
            }
            else
            {
                for (int i = firstStepsRemaining; i < monthSteps; i++)
                {
                    pattern[i - firstStepsRemaining] = 0d;
                    timeSeries[i - firstStepsRemaining] = 0d;
                }
            }
        }

        //now fill to end of time array looking at full Months only. reset to 0 index
        if (firstStepsRemaining != 0)
            partialMonthStart = monthSteps - firstStepsRemaining;
        // 744 - 221 = 523 in the example is the first index of the next whole month or term.
        int start = partialMonthStart;
        rts.step = partialMonthStart;
        HecTime fullMonthStart = rts.getHecTime();
        int fullMonthDays = getLastDayOfMonth(fullMonthStart);
        if (this.requirementVariation == 0)
            fullMonthDays = getLastDayOfMonth(fullMonthStart);
        else
            fullMonthDays = getDaysInTerm(rts);
        // Length of the first whole period, from the calendar month or the seasonal term at its
        // start.
        int fullMonthSteps = (fullMonthDays * 86400) / incrementSeconds;
        // A period counts as whole only when all its steps fit in indices up to numSteps;
        // otherwise it becomes the trailing stage.
        while(start + fullMonthSteps <= numSteps+1)
        {
            rts.step = start;
            double tsValue = getStepValue(rts);
            // plant factor: convert to the energy of the whole period
            if (this.powerReqSpecification == 10)
                tsValue *= this.rate * fullMonthDays * 24;

            double sum = 0;
            for (int step = 0; step < fullMonthSteps; step++)
            {
                sum += pattern[start + step];
            }
            if (sum > 0)
            {
                double increment = tsValue/sum;
                for (int step = 0; step < fullMonthSteps; step++)
                {
                    pattern[start + step] *= increment;
                    timeSeries[start + step] = tsValue;
                }
            }
            else
            {
                for (int step = 0; step < fullMonthSteps; step++)
                {
                    pattern[start + step] = 0d;
                    timeSeries[start + step] = 0d;
                }
            }
            // Advance and size the next period from the calendar or term at its own start.
            start += fullMonthSteps;
            rts.step = start;
            HecTime hecTime = rts.getHecTime();
            if (this.requirementVariation == 0)
                fullMonthDays = getLastDayOfMonth(hecTime);
            else
                fullMonthDays = getDaysInTerm(rts);
            fullMonthSteps = (fullMonthDays * 86400) / incrementSeconds;
        }
        //finally fill the trailing partial month to the end of the time series
        if(start < numSteps+1)
        {
            // fullMonthSteps still describes the period starting here, and since the loop stopped,
            // fewer than that many entries remain, so fillPattern covers them all.
            int trailingMonthStart = start;
            rts.step = trailingMonthStart;
            double tsValue = getStepValue(rts);
            // plant factor: convert to the energy of the whole period
            if (this.powerReqSpecification == 10)
                tsValue *= this.rate * fullMonthDays * 24;

            HecTime monthStart = new HecTime(rts.getHecTime());
            HecTime fillMonthStart = new HecTime(monthStart);
            rts.step += fullMonthSteps;
            HecTime trailingPeriodEnd = new HecTime(rts.getHecTime());
            RunTimeWindow fillRTW = new RunTimeWindow(fillMonthStart, trailingPeriodEnd, monthStart);
            fillRTW.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
            double[] fillPattern = new double[fullMonthSteps];
            vec.fillPatternTS(fillRTW, fillPattern);
            double sum = 0;
            for (int i = 0; i < fullMonthSteps; i++)
            {
                sum += fillPattern[i];                
            }
            int trailingStepsRemaining = numSteps -  trailingMonthStart + 1;
            if (sum > 0)
            {
                double increment = tsValue/sum;
                for (int i = 0; i < trailingStepsRemaining; i++)
                {
                    pattern[trailingMonthStart + i] = fillPattern[i] * increment;
                    timeSeries[trailingMonthStart + i] = tsValue;
                }
            }
            else
            {
                for (int i = 0; i < trailingStepsRemaining; i++)
                {
                    pattern[trailingMonthStart + i] = 0d;
                    timeSeries[trailingMonthStart + i] = 0d;
                }
            }
        }
    }
    /** 
     * returns the periods of the run time window, each as an array of
     * the period's first step and its number of steps
     * @param rtw
     * @return 
     */

    public List getSpecPeriodSteps(RunTimeWindow rtw)
    { 
        // Example, daily period with hourly steps and a 06:00 lookback: offset 5 and span 24 give
        // entries {lookback step, 24}, then periods starting 19 and 43 steps later, and so on.
        int numSteps = rtw.getNumSteps();
        List list = new ArrayList();
        RunTimeStep rts = rtw.getRunTimeStepAtTime(rtw.getLookbackTime());

        int partialPeriodStart = 0;

        // Steps of the first period before the lookback step; subtracting it below makes the
        // second entry start on a period boundary.
        int firstStepOffset = getFirstStepOffset(rts);
        int periodSpan = getPeriodSpan(rts);
        // The first entry records the lookback step with the full period length, not the shortened
        // remainder.
        int[] elements = {rts.step, periodSpan};
        list.add(elements);
        rts.step += periodSpan - firstStepOffset;

        // Continues while a period starts at or before numSteps, so the last entry can extend past
        // the window.
        while(rts.step <= numSteps)
        {
            periodSpan = getPeriodSpan(rts);
            int[] elements2 = {rts.step, periodSpan};
            list.add(elements2);
            rts.step += periodSpan; 
        }
        return list;
    }
    /**
     * Period length in steps: a day when powerReqSpecification is 11, otherwise a week for
     * generationPeriod 12 or the step's calendar month for 13; any other case keeps one step.
     */
    private int getPeriodSpan(RunTimeStep rts)
    {
        int incrementSeconds = rts.getTimeStepSeconds();
        int spanSteps = 1;
        if (this.powerReqSpecification == 11)
            spanSteps = 86400/incrementSeconds;
        else if (this.generationPeriod == 12)
        {
            spanSteps = 604800/incrementSeconds;
        }
        else if (this.generationPeriod == 13)
        {
            int monthDays = getLastDayOfMonth(rts.getHecTime());
            // Example: a 30-day month with hourly steps spans 720 steps.
            spanSteps = (86400 * monthDays)/incrementSeconds;
        }
        else if (this.generationPeriod == 14)
        {
            int timeStepNdx = findTimeIndex(rts);
        }
        return spanSteps;
    }

    /**
     * Zero-based position of the step within its period, on the same branches as getPeriodSpan
     * with startDayOfPeriod as week start; for 13 and 14 only steps since midnight count, not days
     * already elapsed in the month, and unmatched values fall back to the weekly offset, e.g.
     * 06:00 hourly two days into the week gives 5 + 48 = 53.
     */
    private int getFirstStepOffset(RunTimeStep rts)
    {
        int incrementSeconds = rts.getTimeStepSeconds();
        int partialPeriodSteps = 1;
        HecTime cp = rts.getHecTime();
        int stepsPastMidnight = cp.secondsSinceMidnight();
        if (stepsPastMidnight == 0)
            stepsPastMidnight = 86400;
        int startDayOffset = 0;
        if (this.powerReqSpecification == 11)
            startDayOffset = stepsPastMidnight/incrementSeconds - 1;
        else if (this.generationPeriod == 12)
        {
            int dayOfWeek = RunTimeStep.getDayOfWeek(cp) - this.startDayOfPeriod;
            if (dayOfWeek < 0)
                dayOfWeek = 7 + dayOfWeek;
            int daySteps = (86400 * dayOfWeek)/incrementSeconds;
            startDayOffset = stepsPastMidnight/incrementSeconds - 1 + daySteps;
        }
        else if (this.generationPeriod == 13)
        {
            partialPeriodSteps = stepsPastMidnight/incrementSeconds;      
            startDayOffset = partialPeriodSteps - 1;
        }
        else if (this.generationPeriod == 14)
        {
            partialPeriodSteps = stepsPastMidnight/incrementSeconds;      
            startDayOffset = partialPeriodSteps - 1;
        }
        else  //default to per week
        {
            int dayOfWeek = RunTimeStep.getDayOfWeek(cp) - this.startDayOfPeriod;
            if (dayOfWeek < 0)
                dayOfWeek = 7 + dayOfWeek;
            int daySteps = (86400 * dayOfWeek)/incrementSeconds;
            startDayOffset = stepsPastMidnight/incrementSeconds - 1 + daySteps;
        }
        return startDayOffset;
    }
    /**
     * returns the generation period containing the given step
     * @param rt
     * @return 
     */
    public RunTimePeriod getRunTimePeriod(RunTimeStep rt)
    {
        // Combines the cached period length with the step's own offset; length mirrors
        // periodSteps, and offset and elapsedSteps both hold stepInPeriod.
        RunTimePeriod period = new RunTimePeriod();
        period.step = rt;
        period.periodSteps = getPeriodSteps(rt);
        period.stepInPeriod = getStepInPeriod(rt);     
        period.currentStep = period.step;
        period.length = period.periodSteps;
        period.elapsedSteps = period.offset = period.stepInPeriod;
        return period;
    }
    // number of steps in a generation period, cached after the first computation
    public int getPeriodSteps(RunTimeStep rt)
    {
        // Returned even for a different step or window once set.
        if (this.cachedPeriodSteps >= 0)
            return this.cachedPeriodSteps;
        // Without a window the period falls back to one step, and nothing is cached.
        if (rt == null || rt.rtw == null) {
            return 1;
        }
        // Example: 3600-second steps give 24 for a day and 168 for a week; 900-second steps give
        // 96 and 672.
        if (this.generationPeriod == 0)
            this.cachedPeriodSteps = 1;
        else if (this.generationPeriod == 1)
            this.cachedPeriodSteps = 86400/rt.rtw.getTimeStepSeconds();
        else
            this.cachedPeriodSteps = 604800/rt.rtw.getTimeStepSeconds();
        return this.cachedPeriodSteps;
    } 

    /**
     * Uncached zero-based position of the step in its generation period, with startingDay as week
     * start. Example, hourly and weekly: 06:00 three days after startingDay gives 6 - 1 + 72 = 77.
     */
    public int getStepInPeriod(RunTimeStep rt)
    {
        int incrementSeconds = rt.getTimeStepSeconds();
        int numSteps = rt.rtw.getNumSteps();
        HecTime cp = rt.getHecTime();       
        int stepsPastMidnight = cp.secondsSinceMidnight();
        if (stepsPastMidnight == 0)
            stepsPastMidnight = 86400;
        int startDayOffset = 0;
        if (this.generationPeriod == 0)
            startDayOffset = 0;
        else if (this.generationPeriod == 1)
            startDayOffset = stepsPastMidnight/incrementSeconds - 1;
        else
        {
            int dayOfWeek = RunTimeStep.getDayOfWeek(cp) - this.startingDay;
            if (dayOfWeek < 0)
                dayOfWeek = 7 + dayOfWeek;
            int daySteps = (86400 * dayOfWeek)/incrementSeconds;
            startDayOffset = stepsPastMidnight/incrementSeconds - 1 + daySteps;
        }
        return startDayOffset;    
    }
    // last day of February for example is day 29 in a leap year
    public static int getLastDayOfMonth(HecTime cp)
    {
        //get last day of this month
        int month = cp.month();
        month--;
        int year = cp.year();
        // Month index 1 is February after the decrement; it has 29 days in years divisible by 4,
        // except centuries not divisible by 400.
        if (month == 1 && ((year % 4 == 0) && ((year % 100 != 0) ||(year % 400 == 0))))
            return 29;
        return daysInMonth[month];
    }
    /**
     * Energy target for the step: a seventh of the weekly requirement for generationPeriod 1, all
     * of it for 2, and otherwise the step's share of it in proportion to pattern. pattern is
     * indexed by rt.step and needs entries through the window's numSteps.
     */
    public double getPeriodEnergyReguirement(RunTimeStep rt, double[] pattern) {
        double weekEnergyUsed;
        double energyUsed = 0;
        if(this.requirementVariation == 0)
            weekEnergyUsed = computeMonthlyEnergyReqPerWeek(rt);
        else
            weekEnergyUsed = computeSeasonalEnergyReqPerWeek(rt);
        if (weekEnergyUsed == 0)
            return 0;
        if (this.generationPeriod == 1)
            return weekEnergyUsed/7;
        if (this.generationPeriod == 2)
            return weekEnergyUsed;
        // otherwise hold the calculated expected pattern curve close by summing a week +-
        int stepsPerDay = 86400 / rt.getTimeStepSeconds();
        if (stepsPerDay <= 0)
            return 0;
        //work backwards by at most 3 days, don't go out of bounds 
        int jstart = rt.step  - (3 * stepsPerDay);
        if(jstart < 0)
            jstart = 0;
        int max = rt.rtw.getNumSteps();
        double currentPeriodSteps = 0d;
        for(int i = 0; i < (7 * stepsPerDay); i++)
        {   // sum one week of the pattern
            int cur = (jstart + i);
            // Indices past the last step repeat pattern[max], so the sum always has seven days of
            // terms.
            if(cur > max)
                cur = max;
            currentPeriodSteps += pattern[cur];
        }
        if(currentPeriodSteps <= 0d) // avoid dividing by zero
            return 0;
        // Example: a pattern value of 5 in a week summing 840 with a weekly requirement of 8400
        // gives 5 * 8400 / 840 = 50.
        return pattern[rt.step] * weekEnergyUsed / currentPeriodSteps;
    }

    /**
     * Converts the step's monthly value into one week of energy according to
     * powerReqSpecification.
     */
    protected double computeMonthlyEnergyReqPerWeek(RunTimeStep rt)
    {
        HecTime cp = rt.getHecTime();
        int month = cp.month() - 1;
        double weekEnergyReq = 0.0;
        // 11 treats the value as daily energy, e.g. 100 per day gives 700 a week.
        if(this.powerReqSpecification == 11)
            weekEnergyReq = this.monthlyEnergy[month] * 7d;
        else if(this.powerReqSpecification == 13)
        {
            // 13 spreads a month total over its days, e.g. 3100 in a 31-day month gives 3100 / 31
            // * 7 = 700; the time series replaces monthlyEnergy when set.
            int monthDays = getLastDayOfMonth(cp);
            if(this.energyRequirementTS != null)
                weekEnergyReq = valueAtMinute((int)(rt.getHecTime().getMinutes()))/ (double)monthDays * 7d;
            else
                weekEnergyReq = this.monthlyEnergy[month]/ (double)monthDays * 7d;
        }
        else if(this.powerReqSpecification == 12)
        {
            // 12 takes the value as a weekly amount from the month holding the dayBelongsToTerm
            // day of the step's week; termTime is moved back by diff, the distance from that day
            // to the step's weekday, using the increment set just before, and a negative diff
            // moves it forward.
            HecTime termTime = new HecTime(cp);
            termTime.setTimeIncrement(3);
            int dayOfWeek = rt.getDayOfWeek(cp) - this.startDayOfPeriod;
            if (dayOfWeek < 0)
                dayOfWeek = 7 + dayOfWeek;
            int termDay = this.dayBelongsToTerm - this.startDayOfPeriod;
            if(termDay < 0)
                termDay = 7 + termDay;
            int diff = dayOfWeek - termDay;
            termTime.subtract(diff);
            // month of the day the week belongs to
            int termMonth = termTime.month() - 1;
            weekEnergyReq = this.monthlyEnergy[termMonth];
        }
        else // otherwise scale by the rate over a week
            weekEnergyReq = this.monthlyEnergy[month] * this.rate * 24d * 7d;
        // For the rate-scaled case, e.g. a plant factor of 0.5 with rate 100 gives 0.5 * 100 * 24
        // * 7 = 8400.
        return weekEnergyReq;
    
    }
    /**
     * Seasonal counterpart of computeMonthlyEnergyReqPerWeek; when a time series is set, its value
     * at the step is returned as it is, before any specification is considered.
     */
    protected double computeSeasonalEnergyReqPerWeek(RunTimeStep rt)
    {
        double weekEnergyReq = 0.0;
        HecTime cp = rt.getHecTime();
        if(this.energyRequirementTS != null)
            return valueAtMinute((int)cp.getMinutes());
        int[] timeArray;
        if (this.energyRequirementTS != null)
            timeArray = this.energyRequirementTS.getTimeArray();
        else
            timeArray = this.seasonalRecord.getTimeArray();
        if (timeArray == null || timeArray.length == 0)
            return 0d;
        // Term holding the step, wrapping to the last term when the step precedes the first start.
        int seasonNdx = findTimeIndex(rt);
        // 11 treats the term value as daily energy, times 7.
        if(this.powerReqSpecification == 11)
        {
            if(this.energyRequirementTS != null)
                return this.energyRequirementTS.getValue(seasonNdx);
            else
                weekEnergyReq = this.seasonalRecord.getDataArray()[seasonNdx] * 7d;
        }
        else if(this.powerReqSpecification == 14)
        {
            if(this.energyRequirementTS != null)
                return this.energyRequirementTS.getValue(seasonNdx);
            // 14 spreads the term value over the term's days; the last term runs to day 365, and a
            // zero or negative length counts as one day. Example: 9200 over a 92-day term gives
            // 9200 / 92 * 7 = 700.
            int termDays = 0;
            if( (seasonNdx + 1) < timeArray.length)
                termDays = (timeArray[seasonNdx + 1] - timeArray[seasonNdx])/1440;
            else
                termDays = (365 - (timeArray[seasonNdx]/1440));
            if(termDays <= 0)
                termDays = 1;
            weekEnergyReq = this.seasonalRecord.getDataArray()[seasonNdx]/ (double)termDays * 7d;
        }
        else if(this.powerReqSpecification == 12)
        {
            if(this.energyRequirementTS != null)
                return this.energyRequirementTS.getValue(seasonNdx);
            // 12 takes the term value of the week's dayBelongsToTerm day, found by the same
            // backward scan as findTimeIndex but without its leap-year shift.
            HecTime termTime = new HecTime(cp);
            termTime.setTimeIncrement(3);
            int dayOfWeek = rt.getDayOfWeek(cp) - this.startDayOfPeriod;
            if (dayOfWeek < 0)
                dayOfWeek = 7 + dayOfWeek;
            int termDay = this.dayBelongsToTerm - this.startDayOfPeriod;
            if(termDay < 0)
                termDay = 7 + termDay;
            int diff = dayOfWeek - termDay;
            termTime.subtract(diff);
            int termNdx = timeArray.length - 1;
            int cpMin = (termTime.dayOfYear() * 1440) + termTime.minutesSinceMidnight();
            for (int i = timeArray.length - 1; i >= 0; i--)
            {
                if(cpMin >= timeArray[i])
                {
                    termNdx = i;
                    break;
                }
            }
            weekEnergyReq = this.seasonalRecord.getDataArray()[termNdx];
        }
        else
        {
            // Other codes treat the value as a plant factor over a week: value * rate * 24 * 7.
            if(this.energyRequirementTS != null)
                weekEnergyReq = valueAtMinute((int)(rt.getHecTime().getMinutes())) * this.rate * 24d * 7d;
            else 
                weekEnergyReq = this.seasonalRecord.getDataArray()[seasonNdx] * this.rate * 24d * 7d;
        }
        return weekEnergyReq;
    
    }
}
