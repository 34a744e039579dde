package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rma.util.RMASort;

/**
 * Holds system power generation patterns keyed by season start. It always has at least the default
 * 01JAN entry after construction or clearPwrGenPatterns.
 */
public class PowerGenerationPatternContainer implements AsciiSerializable, Cloneable , AltInputReportInfc{
	
/********************************************************************
	Member Variables
********************************************************************/	
	
	static final long serialVersionUID = 375640527002274653L;

	boolean m_systemPwrGenSeasonal = false;

	/**
	 * Keys are Integer minutes from dateToMinutes (day number times 1440); values are
	 * SystemPwrGenerationPattern.
	 */
	Map m_pwrGenPatternTable = new Hashtable();
	
/********************************************************************
	Methods
********************************************************************/	
	
	
	
	private transient boolean useLocalGeneration = false;
	private transient int[] resIds = null;
	private transient Hashtable<Object, hec.rss.model.PowerGenerationPatternContainer> resPatternContainer = null;
	
	public void setUseLocalGeneration(boolean conv)
	{
		useLocalGeneration = conv;
	}
	
	public void setResIds(int[] ids)
	{
		resIds = ids;
	}
	
	public void setResPatternContainer(Hashtable<Object, PowerGenerationPatternContainer> container)
	{
		resPatternContainer = container;
	}
	
	public PowerGenerationPatternContainer()
	{
		this.initDefaultPattern();
	}
	
	/**
	 * Sums every reservoir's pattern into pctPwr; a reservoir without a container adds 1.0 per
	 * step. pctPwr needs at least numSteps+1 entries, because nothing here clips to its length.
	 */
	public void fillPatternTSByLocal(RunTimeWindow window, double[] pctPwr)
	{
		if(window == null || pctPwr == null)
			return;
		
		if(resIds != null && resPatternContainer != null)
		{
			int endStep = window.getNumSteps();
			Arrays.fill(pctPwr, 0.0);
			
			int len = resIds.length;
			doubleArrayContainer[] tsContainer = new doubleArrayContainer[len];
			
			for(int idx = 0; idx < len; idx++)
			{
				tsContainer[idx] = new doubleArrayContainer();
				tsContainer[idx].array = new double[endStep + 1];
				
				PowerGenerationPatternContainer pgpc = resPatternContainer.get(new Integer(resIds[idx]));
				if(pgpc != null)
				{
					pgpc.fillPatternTS(window, tsContainer[idx].array);
				}
				else
				{
					Arrays.fill(tsContainer[idx].array, 1.0);
				}
				
				for(int istep = 0; istep <= endStep; istep++)
				{
					pctPwr[istep] += tsContainer[idx].array[istep];
				}
			}	
		}
		else
		{
			Arrays.fill(pctPwr, 1.0);
		}
	}
	
	public void fillPatternTS(RunTimeWindow window, double[] pctPwr)
	{
		if(useLocalGeneration)
		{
			fillPatternTSByLocal(window, pctPwr);
			return;
		}
		
		if(window == null || pctPwr == null)
			return;
		
		int endStep = window.getNumSteps();
		// Clips the last step to the array length.
		if(pctPwr.length < endStep + 1)
			endStep = pctPwr.length - 1;
		
		int timeStepSeconds = window.getTimeStepSeconds();
		int numStepsInDay = 86400 / timeStepSeconds;
		
		HecTime t0 = window.getTimeAtStep(0);
		double dayPwr[] = new double[24];
		// Preloads the first day's pattern, because step 0 is usually not the first step after
		// midnight.
		getPatternForDay(t0, dayPwr);
		int numStepsInHour = 3600 / timeStepSeconds;
		int numHoursInStep = timeStepSeconds / 3600;
		for (int i = 0; i <= endStep; i++){
			HecTime t = window.getTimeAtStep(i);
			int secondsSinceMidnight = t.secondsSinceMidnight();
			// Step times mark the end of a step, so midnight counts as 86400 and belongs to the
			// day that just ended.
			if (secondsSinceMidnight == 0) secondsSinceMidnight = 86400;
			// A new day's pattern is loaded on the first step after midnight. This assumes steps
			// align with midnight and that timeStepSeconds divides 86400.
			if (secondsSinceMidnight == timeStepSeconds)
				getPatternForDay(t, dayPwr);
			if (timeStepSeconds < 3600){
				// Sub-hourly steps take the hour that contains the step end, and an exact hour
				// boundary belongs to the hour ending there. With 15 minute steps, 00:15 and 01:00
				// both map to hour 0.
				int index = secondsSinceMidnight/3600;
				if (secondsSinceMidnight%3600 == 0) --index;
				pctPwr[i] = dayPwr[index];
			}
			else if (timeStepSeconds == 3600){
				// Hourly steps: 01:00 maps to index 0 and midnight (86400) maps to index 23.
				pctPwr[i] = dayPwr[secondsSinceMidnight/timeStepSeconds-1];
			}
			else {
				pctPwr[i] = 0.0;
				// Multi-hour steps sum the hours they cover. A 6 hour step ending at 12:00 gives
				// index 1 and sums hours 6 through 11.
				int index = secondsSinceMidnight/timeStepSeconds - 1;
				for (int j = 0; j < numHoursInStep; ++j){
					pctPwr[i] += dayPwr[index*numHoursInStep + j];
				}
			}
		}
	}
	
	private void initDefaultPattern(){
		int minutes = dateToMinutes("01JAN");
		SystemPwrGenerationPattern defaultPattern = new SystemPwrGenerationPattern();
		m_pwrGenPatternTable.put(new Integer(minutes), defaultPattern);
	}
	
	public void setPwrGenPattern(String mmmdd, SystemPwrGenerationPattern pp){
		if (mmmdd != null && pp != null)
		m_pwrGenPatternTable.put(new Integer(dateToMinutes(mmmdd)), pp);
	}
	
	public void clearPwrGenPatterns(){
		try{
			m_pwrGenPatternTable.clear();
		}
		catch(Exception e){ }
		// Re-adds the default so that lookups by index 0 find a pattern.
		initDefaultPattern();
	}
    public Map getPowerGenerationTable()
    {
    	return m_pwrGenPatternTable;
    }
	public String[] getPwrGenPaternDates(){
		Set keys = m_pwrGenPatternTable.keySet();
		int[] pwrPatternTimes = this.getPwrGenPatternTimes();
		String[] ddmmm = new String[pwrPatternTimes.length];
		for (int i = 0; i < pwrPatternTimes.length; ++i){
			// Converts minutes back to a day number and keeps the first five characters of the
			// style 4 date string.
			ddmmm[i] = Heclib.juldat(pwrPatternTimes[i]/1440, 4).substring(0,5);
		}
		return ddmmm;
	}
	public int[] getPwrGenPatternTimes(){
		Set keys = m_pwrGenPatternTable.keySet();
		int i = 0;
		int[] pwrPatternTimes = new int[keys.size()];
		Iterator iter = keys.iterator();
		while(iter.hasNext())
			pwrPatternTimes[i++] = ((Integer)iter.next()).intValue();
		Arrays.sort(pwrPatternTimes);
		return pwrPatternTimes;
	}
	private int dateToMinutes(String date){
		int year = 1900; // dummy year - just using this to compute the day of the year
		int[] julian = new int[1];
		// The fixed year only anchors the month and day so datjul can resolve them; all keys share
		// it.
		Heclib.datjul(date + year, julian);
		int minutes = julian[0]*1440;
		return minutes;
	}
	public SystemPwrGenerationPattern getPwrGenPattern(String mmmdd){
		// Exact key lookup, so a date that does not start a season returns null.
		return (SystemPwrGenerationPattern)m_pwrGenPatternTable.get(new Integer(dateToMinutes(mmmdd)));
	}
	/**
	 * Indicates whether the system power generation patterns vary seasonally.
	 * Defaults to false.
	 * @return true if the patterns are seasonal
	 */
	public boolean isSystemPwrGenarationPatternSeasonal(){
		return this.m_systemPwrGenSeasonal;
	}
	/**
	 * Specifies whether the system power generation patterns vary seasonally.
	 * @param seasonal true if the patterns are seasonal
	 */
	public void setSystemPwrGenearationPatternSeasonal(boolean seasonal){
		this.m_systemPwrGenSeasonal = seasonal;
	}
	public SystemPwrGenerationPattern getGenPatternForDay(HecTime t){
		if (t == null) return null;
		SystemPwrGenerationPattern pp = null;
		int[] pwrPatternTimes = getPwrGenPatternTimes();
		if(m_systemPwrGenSeasonal){		
			int minutes = t.dayOfYear()*1440 + t.minutesSinceMidnight();
			int iPattern = 0;
			// Takes the latest season start at or before t; a time before every start falls back
			// to the first pattern.
			for(int i = pwrPatternTimes.length - 1; i >=0; --i){
				if(minutes >= pwrPatternTimes[i]){
					iPattern = i;
					break;
				}
			}
			pp = (SystemPwrGenerationPattern)m_pwrGenPatternTable.get(new Integer(pwrPatternTimes[iPattern]));
		}
		else {
			pp = (SystemPwrGenerationPattern)m_pwrGenPatternTable.get(new Integer(pwrPatternTimes[0]));
		}	
		return pp;
	}
	public boolean getPatternForDay(HecTime t, double[] dayPattern){
		if (t == null) return false;
		// Needs exactly 24 slots; returns false without writing otherwise.
		if (dayPattern == null || dayPattern.length != 24) return false;	
		SystemPwrGenerationPattern pp = getGenPatternForDay(t);
		if (pp == null) return false;
		return pp.getPatternForDay(RunTimeStep.getDayOfWeek(t)+1, dayPattern);
	}	
	public double[][] computePowerGenPattern(
			RunTimeStep step, //defines the window 
			double beginStorage, 
			int operatingDecisionMode,
			int weekStartOffset,
			int weekday,
			double minEnergyStorage,
			double maxEnergyStorage,
			double targetStorage, 
			int patternNumHours, //number of hours in the pattern
			int patternEndHour) //indicates the end of the pattern
	{
		double[][] genPower = null;
		HecTime t0 = step.getHecTime();
		int minutes = t0.dayOfYear()*1440 + t0.minutesSinceMidnight();
		int[] pwrPatternTimes = this.getPwrGenPatternTimes();
		SystemPwrGenerationPattern pwrPattern = null;
		if(m_systemPwrGenSeasonal)
		{		
			int iPattern = 0;

			// Modes other than 11 and 13 choose the season by the week's start day; those two
			// modes use the step time itself.
			if (operatingDecisionMode != 11 && operatingDecisionMode != 13){
				HecTime t = new HecTime(t0);
				t.setTimeIncrement(3);
				// Increment 3 makes subtract and add count days, as the mapping in getPattern
				// shows.
				int offset = RunTimeStep.getDayOfWeek(t0) - weekStartOffset;
				if (offset < 0) offset += 7;
				t.subtract(offset);
				// If the weekday is not found within seven days, weekStart stays 0 and the first
				// season is used.
				int weekStart = 0;
				//select the pattern by the first matching weekday within the following seven days
				for (int i = 0; i < 7; ++i){
					if(RunTimeStep.getDayOfWeek(t) == weekday){
						weekStart = t.dayOfYear()*1440 + t.minutesSinceMidnight();
						break;
					}
					t.add(1);
				}
				
				for(int i = pwrPatternTimes.length - 1; i >=0; --i){
					if(weekStart >= pwrPatternTimes[i]){
						iPattern = i;
						break;
					}
				}
			}
			else{
				for(int i = pwrPatternTimes.length - 1; i >=0; --i){
					if(minutes >= pwrPatternTimes[i]){
						iPattern = i;
						break;
					}
				}
			}
			pwrPattern = (SystemPwrGenerationPattern)m_pwrGenPatternTable.get(new Integer(pwrPatternTimes[iPattern]));
		}
		else {
			pwrPattern = (SystemPwrGenerationPattern)m_pwrGenPatternTable.get(new Integer(pwrPatternTimes[0]));
		}
		genPower = pwrPattern.computePowerGenerationPattern(
			step, 
			beginStorage, 
			operatingDecisionMode,
			minEnergyStorage,
			maxEnergyStorage,
			targetStorage, 
			patternNumHours, 
			patternEndHour);
		return genPower;	
	}	
	/**
	 * Computes the power generation value for the input time step.
	 * The daily or weekly pattern is resampled to the run time step, scaled to meet enPwr
	 * from step i onward and bounded by the pattern and pmax arrays.
	 * @return the scaled value at step i, or Double.NEGATIVE_INFINITY if no pattern applies
	 */
	public double computePatternValueForStep(RunTimeStep step, int method, int initGenStatus, int altPatIdx,
			double[] pattern, double[] pmax, double minPow, double enPwr, int i)
	{
		double pow = 0;
		
		double[] altPattern = this.getPattern(step, initGenStatus, altPatIdx);
		int ndays = altPattern.length / 24;
		int timeStepSeconds = step.getTimeStepSeconds();
		int numStepsInDay = 86400 / timeStepSeconds;
		double[] genPattern = new double[ndays * numStepsInDay];
		int len = ndays * numStepsInDay;
		if (timeStepSeconds == 3600){
			System.arraycopy(altPattern, 0, genPattern, 0, altPattern.length);
		}
		else{
			int i1;
			if (timeStepSeconds < 3600){
				int ii = 3600 / timeStepSeconds;
				// Sub-hourly steps split each hour evenly; with 15 minute steps an hourly 100
				// becomes four steps of 25. Multi-hour steps sum the hours they span.
				for (i1 = 0; i1 < len; i1++){
					genPattern[i1] = altPattern[i1/ii] / ii;
				}
			}
			else{
				int i2, iii = timeStepSeconds / 3600;
				for (i1 = 0; i1 < len; i1++){
					genPattern[i1] = 0.;
					for (i2 = 0; i2 < iii; i2++)
						genPattern[i1] += altPattern[i2+i1*iii];
				}
			}
		}
		int i3 = i;
		SystemPwrGenerationPattern pp = this.getGenPatternForDay(step.getHecTime());
		if (pp == null) return Double.NEGATIVE_INFINITY;
		int pwrPatAdjustMethod = pp.getPwrPatternAdjustMethod();
		if (pwrPatAdjustMethod == 1)
			scalePattern(genPattern, enPwr, i3, genPattern.length-i3, pattern, pmax);
		else
			applyScalePattern(genPattern, enPwr, i3, genPattern.length-i3, pattern, pmax);
		pow = genPattern[i];
		return pow;
	}
	
	/**
	 * Delegates to scalePattern.
	 */
	void applyScalePattern(double[] pattern, double enPower, int startPower, int enPowDays, double[] max, double[] min)
	{
		scalePattern(pattern, enPower, startPower,  enPowDays, max, min);
	}
	
	/**scalePattern - this method transforms a pattern to meet an energy requirement
	 * over the steps from startPower to startPower + enPowDays (limited to the pattern length).
	 * steps:
	 * 1) If the sum of the max pattern is at or below the energy requirement then the max pattern is used.
	 * 2) If the sum of the min pattern is zero or less then the pattern is scaled to the requirement and clipped to the max.
	 * 3) If the sum of the min pattern is at or above the requirement then the pattern is scaled to the requirement
	 * and clipped to the min.
	 * 4) Otherwise the min/pattern ratios are sorted and accumulated to find the ratio at which the scaled pattern,
	 * kept at or above the min, meets the requirement. The result is clipped to the max.
	 * @param pattern - the power generation pattern to be scaled in place. 
	 * @param requiredEnergy - the energy required for the period over which the pattern applies.
	 * @param startPower - the index to the first power value to scale.
	 * @param enPowDays - the number of steps to scale.
	 * @param max - the maximum pattern.
	 * @param min - the minimum pattern.
	 */
	public static void scalePattern(double[] pattern, double requiredEnergy, int startPower, 
			int enPowDays, double[] max, double[] min){
	
		if(pattern == null || max == null || min == null){
			System.out.println("PowerGenerationPatternContainer.scalePattern - missing pattern patmax or patmin");
			return;
		}
		int maxIdx = pattern.length;
		// Mismatched array lengths leave the pattern unchanged, as does a start at or past the
		// end.
		if(maxIdx != max.length || maxIdx != min.length)
			return;
		
		if(startPower >= maxIdx)
			return;
		if(startPower < 0)
			startPower = 0;
			
		
		int endPower = maxIdx;
		
		if(startPower + enPowDays < maxIdx)
			endPower = startPower + enPowDays;
		double sum = 0.0;
		double minSum = 0.0;
		double maxSum = 0.0;
		
		//Sum the values from the start to the end of the power delivery period.
		for(int i = startPower; i < endPower;++i){
			sum += pattern[i];
			minSum += min[i];
			maxSum += max[i];
		}
		// A nonpositive pattern sum would give a zero or infinite scale ratio. The first step is
		// set to 1 so that all of the required energy lands there.
		if(sum <= 0.)
			pattern[startPower] = sum = 1.;
		
		//If the sum of the maximum values does not exceed the requirement
		//use the max as the final pattern.
		if (maxSum <= requiredEnergy) {
			System.arraycopy(max, startPower, pattern,
					startPower, endPower-startPower);
			return;

		}
		if (minSum <= 0) {
			double ratio = requiredEnergy/sum;
			for (int i = startPower; i < endPower; i++) {
				pattern[i] = pattern[i] * ratio;
			}
			//clip the scaled pattern to the maximum
			clipPatternToMax(pattern, max, startPower, enPowDays, requiredEnergy);
			return;
		}
		if(minSum >= requiredEnergy)
		{
			double ratio = requiredEnergy/sum;
			for (int i = startPower; i < endPower; i++) {
				pattern[i] = pattern[i] * ratio;
			}
			//clip the scaled pattern to the minimum pattern
			clipPatternToMax(pattern, min, startPower, enPowDays, requiredEnergy);
			return;
		}
		
		// Steps with no usable min or with a nonpositive pattern value get ratio -1, so they sort
		// ahead of real ratios and carry zero weight in the accumulation.
		double[] differenceRatios = new double[endPower-startPower];
		for (int i = startPower; i < endPower; i++){
			if(min[i] == Double.NEGATIVE_INFINITY || min[i] < 0.0 || i < startPower || pattern[i] <= 0. ){
				differenceRatios[i - startPower] = -1;
			}
			else{
				differenceRatios[i - startPower] = min[i] / pattern[i];
			}
		}
		//copy the pattern of interest 
		double[] copyOfWeights = new double[endPower-startPower];
		System.arraycopy(pattern, startPower, copyOfWeights, 0, endPower-startPower);
		//with the DifferenceRatios array and the copyOfWeights sort the ratios
		RMASort.quickSort(differenceRatios, copyOfWeights, true);
		double[] cumSumDifferenceRatios = new double[endPower-startPower];
		// After this loop copyOfWeights[i] holds the summed pattern weight of sorted steps 0..i
		// with a usable ratio. cumSumDifferenceRatios[i] is the energy delivered when the scale
		// factor equals differenceRatios[i]: steps with a lower ratio are scaled and the rest sit
		// at their min. The energy is piecewise linear in the factor, with slope
		// copyOfWeights[i-1] between ratios.
		for (int i = 0; i < differenceRatios.length; i++){
			if(differenceRatios[i] < 0)
				copyOfWeights[i] = 0.;
			else if (i > 0)
				copyOfWeights[i] += copyOfWeights[i -1];
			if (i == 0)
				cumSumDifferenceRatios[i] = minSum;
			else
				cumSumDifferenceRatios[i] = cumSumDifferenceRatios[i -1] +
				(differenceRatios[i] - differenceRatios[i -1])*copyOfWeights[i-1];
		}
		int i = 0;
		double requiredDifferenceRatio = -1.;
		// Worked example: pattern 10,10 with min 2,5 gives ratios 0.2,0.5, cum sums 7,10 and
		// weights 10,20. A requirement of 9 gives (9-7)/10+0.2 = 0.4, so the steps become 4,4 and
		// are raised to 4,5. A requirement of 12 gives (12-10)/20+0.5 = 0.6, so the steps become
		// 6,6.
		for (;i < differenceRatios.length;i++){
			if (i < differenceRatios.length -1){
				if (cumSumDifferenceRatios[i+1] > requiredEnergy){
					requiredDifferenceRatio = (requiredEnergy - cumSumDifferenceRatios[i])/copyOfWeights[i] +
					differenceRatios[i];
					break;
				}
			}
			else {
				//last ratio: extrapolate from it
				requiredDifferenceRatio = (requiredEnergy - cumSumDifferenceRatios[i])/copyOfWeights[i] +
				differenceRatios[i];
				break;
			} 
		}
		
		if(requiredDifferenceRatio < 0.0)
		{//fall back to extrapolating from the last difference ratio
			i = differenceRatios.length -1;
			requiredDifferenceRatio = (requiredEnergy - cumSumDifferenceRatios[i])/copyOfWeights[i] +
			differenceRatios[i];
		}
		//scale the pattern and keep it at or above the min pattern
		for (int j = startPower; j < endPower; j++){
			pattern[j] *= requiredDifferenceRatio;
			if(pattern[j] < min[j])
				pattern[j] = min[j];
		}

		//clip the scaled pattern to the maximum
		clipPatternToMax(pattern, max, startPower, enPowDays, requiredEnergy);
	}
	
	/*
	 * this routine eliminates pattern values that are greater than input pattern limits and 
	 * moves the extra power to the nearest neighboring steps that are below their limits.
	 * 
	 * for example if pattern[345] = 4 and patternmax[345] = 3, then the extra power of 1 is moved
	 * to the nearest non limited steps before and after step 345. When both neighbors have room
	 * for the excess each receives half of it; otherwise the neighbors are filled up to their
	 * limits and the search continues with the remaining excess.
	 */
	public static void clipPatternToMax( double[] pattern, double[] pMax, int startPower, int enPowDays, double requiredEnergy){
		int endPower = pattern.length;
		if(startPower + enPowDays < endPower)
			endPower = startPower + enPowDays;
		double sum = 0.;
		for(int i = startPower; i < endPower; ++i){
			sum += pattern[i];
		}

		for(int i = startPower; i < endPower; ++i) {
			//find the step that exceeds the pattern max
			if(pattern[i] > pMax[i])
			{
				//move the extra pattern power value to neighboring non limited values.
				double excessPowVal = pattern[i] - pMax[i];
				pattern[i] = pMax[i]; //set the highest value to its max
				int limiter = 0;
				// Caps the redistribution passes at endPower; excess with no neighbor below its
				// limit is dropped.
				while(excessPowVal > 0.0 && limiter++ < endPower)
				{
					//find the neighbors non limited values
					int k = i;
					int lowIdx = -1;
					double altDif = 0;
					// Only steps from startPower up to endPower are searched, so values outside
					// that range never change.
					while(--k >= startPower)
					{
						if(pattern[k] < pMax[k])
						{
							lowIdx = k;
							altDif = pMax[k] - pattern[k];
							break;
						}
					}
					int m = i ;
					int highIdx = -1;
					double highDif = 0;
					while(++m < endPower)
					{
						if(pattern[m] < pMax[m])
						{
							highIdx = m;
							highDif = pMax[m] - pattern[m];
							break;
						}					
					}
					if(lowIdx < 0 && highIdx < 0)
						break; //no neighbor to receive any excess
					else if(lowIdx >= 0 && highIdx >= 0)
					{
						if(altDif + highDif >= excessPowVal)
						{
							//split the excess between both neighbors, passing any overflow to the other one
							pattern[lowIdx] += excessPowVal / 2.0;
							if(pattern[lowIdx] > pMax[lowIdx])
							{
								pattern[highIdx] += pattern[lowIdx] - pMax[lowIdx];
								pattern[lowIdx] = pMax[lowIdx];
							}
							pattern[highIdx] += excessPowVal / 2.0;
							if(pattern[highIdx] > pMax[highIdx])
							{
								pattern[lowIdx] += pattern[highIdx] - pMax[highIdx];
								pattern[highIdx] = pMax[highIdx];
							}
							excessPowVal = 0.0;
						}
						else
						{
							pattern[lowIdx] = pMax[lowIdx];
							pattern[highIdx] = pMax[highIdx];
							excessPowVal -= (altDif + highDif);
						}

					}
					//only one neighbor: lowIdx or highIdx
					else if(lowIdx >= 0)
					{
						if(excessPowVal <= altDif)
						{
							pattern[lowIdx] += excessPowVal;
							excessPowVal = 0.0;
						}
						else
						{
							pattern[lowIdx] += altDif;
							excessPowVal -= altDif;
						}
					}
					else
					{
						if(excessPowVal <= highDif)
						{
							pattern[highIdx] += excessPowVal;
							excessPowVal = 0.0;
						}
						else
						{
							pattern[highIdx] += highDif;
							excessPowVal -= highDif;
						}						
					}
					
				}
			}
		}
		double newSum = 0.;
		for(int i = startPower; i < endPower; ++i){
			newSum += pattern[i];
		}
	}//end clipPatternToMax
	
	/**
	 * Not implemented; always returns null.
	 */
	public double[] computeAdjustedPattern(double[] pattern, double scale, double floor, 
				double ceiling, int yearlyNumber, int startPower){ return null;
	 }

	
	/**
	 * Returns the hourly pattern for the step's day, or for a 7 day week when out is 2.
	 */
	public double[] getPattern(RunTimeStep step, int out, int altPatIdx){
		double pattern[] = null;
		HecTime t0 = step.getHecTime();
		if (out == 2){
			double dayInfo[] = new double[24];
			pattern = new double[24*7];
			// The week starts at the day given by altPatIdx. incr is one day expressed in the time
			// increment's unit: 1 for days, 24 for hours, 1440 for minutes.
			int offset = RunTimeStep.getDayOfWeek(t0)+1 - altPatIdx;
			if (offset < 0) offset += 7;
			int incr = 1440;
			HecTime t = new HecTime(t0);
			int ti = t.getTimeIncrement();
			if (ti == 3) incr = 1;
			else if (ti == 2) incr = 24;
			else if (ti == 1) incr = 1440;
			else if (ti == 0) incr = 1440*60;
			t.subtract(incr*offset);
			for (int i = 0; i < 7; ++i){
				this.getPatternForDay(t, dayInfo);
				System.arraycopy(dayInfo, 0, pattern, i*24, dayInfo.length);
				t.add(incr);
			}
		}
		else {
			pattern = new double[24];
			this.getPatternForDay(step.getHecTime(), pattern);
		}
		return pattern;
	}
	
	@Override
	public Object clone()
	{
		PowerGenerationPatternContainer out = null;
		try	{
			out = (PowerGenerationPatternContainer)super.clone();
		}
		catch (Exception e)	{
		    return null;
		}

		Iterator iter = m_pwrGenPatternTable.keySet().iterator();
		Map newTable = new Hashtable();
		while(iter.hasNext())
		{
			Object key = iter.next();
			SystemPwrGenerationPattern spgp = (SystemPwrGenerationPattern)m_pwrGenPatternTable.get(key);
			// Patterns are cloned one by one. The transient resIds and resPatternContainer are
			// still shared with the original.
			newTable.put(key, spgp.clone());
		}
		out.m_pwrGenPatternTable = newTable;
		return out;
	}
	
	public Object getFieldObject(Field f)
	{
		try {
			// Returns null when the field cannot be read; setFieldObject returns false on access
			// or type failure.
			return f.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}
	public boolean setFieldObject(Field f, Object obj)
	{
		try {
			f.set(this, obj);
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}
	
	@Override
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parentElement)
	{
		parentElement.setAttribute("UseSeasonalVariation", Boolean.toString(m_systemPwrGenSeasonal));
		Object[] referenceKeys = m_pwrGenPatternTable.keySet().toArray();
        for(int i = 0; i < referenceKeys.length; i++)
        {
        	Object obj = referenceKeys[i];
        	if(!(obj instanceof Integer))
        		continue;
        	
        	// These attributes are overwritten for each key, so after the loop they hold the last
        	// entry visited; each entry adds its own Table child.
        	parentElement.setAttribute("Date", obj.toString());
        	
        	Object obj1 = m_pwrGenPatternTable.get(obj);
        	if(obj1 == null || !(obj1 instanceof SystemPwrGenerationPattern))
        		continue;
        	
        	SystemPwrGenerationPattern spgp = (SystemPwrGenerationPattern)obj1;
        	parentElement.setAttribute("Pattern_Type",Integer.toString(spgp.m_patternType));
        	parentElement.setAttribute("Pattern_Adjustment_Method",Integer.toString(spgp.m_pwrPatternAdjustMethod));
        	
        	org.jdom.Element spgpElem = new org.jdom.Element("Table");
        	parentElement.addContent(spgpElem);
        	
        	XMLUtilities.createArrayElements(spgpElem, spgp.m_powerGenPattern);
        }
	}

}
