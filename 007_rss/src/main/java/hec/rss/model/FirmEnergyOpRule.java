package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;

import java.io.Serializable;
import java.lang.reflect.Field;

import rma.util.RMAConst;

public class FirmEnergyOpRule extends ScheduledHydropowerOpRule implements
		AsciiSerializable, Serializable, Cloneable
{
	static final long serialVersionUID = 4728512964309299241L;
	private boolean _usePlantFactor = false; // factor given units, weight
												// giver shape of requirement
	private double[] _monthlyEnergyRequirements = new double[12]; // monthly
																	// gen
																	// goals.
	transient double monthWeightTotal = 0.0; // total of weights for this
												// month
	transient int cachedMonth = -1; // cache functions to avoid
										// recalculating the weight
										// and total of weights for
										// each call.

	// decay stuff for gen energy over time
	private transient double pendingEnergy = 0.0;
	private transient double cumulativeEnergy = 0.0;
	private transient int lastStepIndex = -1;
	private transient boolean zeroPatternFlag = false;

	transient boolean patternStale; // when to do the pattern fill
										// invert
	transient PowerGenerationEnergyPattern patternHelper;

	// shape of generation "hydrograph"
	transient double[] scaledPattern;
	transient double[] minLimits;
	transient double[] maxLimits;
	// this rule's own arrays at the steps of the compute window, made by initializeCompute: the
	// power pattern, the energy required, its plant's generation and the release overrides of its
	// outlet
	transient double[] powerPatternArray, energyPatternArray, generationArray, overrideArray;

	transient PowerPlant powerPlant;
	transient Storage reservoirStorage;

	// when to read minutesSince midnight
	// rounding to hours
	// multiple hours ,average

	public FirmEnergyOpRule()
	{
		super();
	}

	public FirmEnergyOpRule(String rulName)
	{
		super(rulName);
	}

	public void updateByDemandScale(double factor)
	{
		// With variation 0 the monthly table is in use, so the scale is folded into it; otherwise
		// the seasonal record is scaled instead. The demand scale is then reset to 1 so it is not
		// applied twice.
		if (m_powerReqVariation == 0)
		{
			for (int i = 0; i < 12; i++)
				_monthlyEnergyRequirements[i] *= factor;
		}
		else
		{
			_seasonalPowerRequirement.scaleValues(factor);
		}
		setDemandScale(1.0);
	}

	public boolean initializeCompute()
	{
		if (!super.initializeCompute())
			return false;
		cumulativeEnergy = 0.0;
		lastStepIndex = -1;
		pendingEnergy = 0.0;
		zeroPatternFlag = false;

		// Force the energy pattern to be rebuilt on the first step of the new run.
		patternStale = true;
		// prepscale pattern
		powerPlant = getPowerPlant();
		// Without a plant the installed capacity needed by the pattern helper is unknown, so
		// initialization fails.
		if (powerPlant == null)
		{
			getSystem().printErrorMessage(
					"FirmEnergyOpRule.initializeCompute: no power plant");
			return false;
		}
		double plantCapacity = powerPlant.getInstalledCapacity();
		patternHelper = new PowerGenerationEnergyPattern(m_powerReqVariation,
				m_powerReqSpecifiedAs, _monthlyEnergyRequirements,
				m_generationPeriod, m_startDayOfPeriod, m_startingDay,
				m_dayBelongsToTerm, _seasonalPowerRequirement, plantCapacity,
				_system);

		reservoirStorage = getReservoirElement().getStorageFunction();

		// The step arrays hold steps 0 through getNumSteps(), as fillPatternTS needs;
		// the generation history is the plant's generation series.
		int steps = _system.runTimeWindow == null ? 1 : _system.runTimeWindow.getNumSteps() + 1;
		powerPatternArray = new double[steps];
		energyPatternArray = new double[steps];
		hec.heclib.util.doubleArrayContainer generation = powerPlant.getAdjustableFlow().getTSContainer(VID_PWR_ENGYGEN);
		generationArray = generation != null && generation.array != null ? generation.array : new double[steps];
		// release overrides of the rule's outlet (keyed by its outflow node) at the steps, 0 where none
		overrideArray = new double[steps];
		Element outlet = getController() == null ? null : getController().getReleaseElement();
		ReleaseOverrides overrides = _system.getRssRun() == null ? null : _system.getRssRun().getReleaseOverrides();
		if (outlet != null && outlet.getDownstreamNode() != null && overrides != null && _system.runTimeWindow != null)
		{
			java.util.Hashtable values = overrides.getReleaseValues(_system.getKeyStringForObject(outlet.getDownstreamNode()));
			for (int i = 0; values != null && i < steps; i++)
			{
				Object v = values.get(Integer.valueOf(_system.runTimeWindow.getTimeAtStep(i).value()));
				if (v instanceof Double && RMAConst.isValidValue(((Double) v).doubleValue()))
				{
					overrideArray[i] = ((Double) v).doubleValue();
				}
			}
		}
		
		return true;
	}

	protected double getEnergyReguirement(RunTimeStep step, double powerPercent)
	{

		// The pattern arrays are filled once per run. initializeCompute sets the flag, and the
		// first step clears it, so later steps reuse the same energyPatternArray.
		if (patternStale)
		{

			// first step in run
			// omput power patternsindex
			// need to compute the energy pattern for section.
			// first pattern period by period
			// also check of option to save all is on.....

			m_patternContainer.fillPatternTS(step.rtw, powerPatternArray);

			patternHelper.initEnergyPattern(step.rtw, m_patternContainer,
					powerPatternArray, energyPatternArray);

			patternStale = false;
		}

		// at this point we have an energy pattern

		// i only worry abouet generation pattern
		// from interval to interval
		// so need the intervl size
		double stepEnergyReq = energyPatternArray[step.step];

		
		// A zero or negative requirement for this step means no generation, and the scaling below
		// is skipped.
		if (stepEnergyReq <= 0.0)
		{
			return 0.0;
		}

		// apply demand scale.
		if (useDemandScale())
		{
			stepEnergyReq *= getDemandScale();
		}

		// we know how long the period is.
		// and what step we've are in the period.
		// do not need to do any "much" work here
		// but late rin ght need to deal with contraints

		int period = patternHelper.getPeriodSteps(step);// pattern length
		int index = patternHelper.getStepInPeriod(step);// step in period.

		// A one-step period has nothing to spread, so the scaled requirement is returned directly.
		if (period == 1)
		{
			return stepEnergyReq;// have it all
		}

		step.getTimeStepSeconds();

		// resize buffers if needed
		// should be done by scale tool
		// but this rule is more general.
		int steps = step.rtw.getNumSteps();// what is this for?

		// The buffers are reused across steps and reallocated only when the period length changes.
		if ((scaledPattern == null) || (scaledPattern.length != period))
		{
			scaledPattern = new double[period];// scale
			minLimits = new double[period];
			maxLimits = new double[period];

		}

		// actual tenergy work. and loop
		// logic. scale pattern may be a complicated step
		// must invoke iterator to do most work as rule
		// will not know the intervl / patern

		// loop through period accumulating power found.
		// so need current step.

		double sum = 0;
		ReservoirElement topReservoir = (ReservoirElement) reservoirStorage
				.getElement().getTopParent();

		/// accumulate upstream rule prodcues
		//
		// for each upstream rule
		// ask the rule about the rule producses
		// (units of energy)
		// sum.

		// working on steps in the current period
		// in current period
		// gen so far is step accumulated towards
		// so no stepi = 0

		int periodStartUp = step.step - index;
		if (periodStartUp < 0)
		{
			periodStartUp = 0;
		}

		// use history array.

		for (int i = periodStartUp; i < step.step; i++)
		{
			int stepUp = i;
			// Steps at or before the lookback boundary are read from the first step after it, so a
			// period reaching back into lookback reuses that one value for each such step.
			if (stepUp <= step.rtw.getNumLookbackSteps())
			{
				stepUp = step.rtw.getNumLookbackSteps() + 1;

			}
			double powerGen = generationArray[stepUp];

			if (RMAConst.isValidValue(powerGen))
			{
				sum += powerGen;
			}
		}

		// loop and compute
		// need to intergrate and the disactrete form.

		// number of future steps alos requred
		// compute a limit range.

		double reserveEnergy = stepEnergyReq - sum;

		// loop to compute min and max limits from last used point to end of the
		// period.
		// last used point from step
		// last used day is known from current step. (index)
		// last used day is then day - index and period d - index
		//

		if (index + 1 == period)
		{
			return reserveEnergy;
		}

		topReservoir.getSystemGenerationLimits2(step, this, minLimits,
				maxLimits, index, period);

		// copy pattern in thre

		double[] pattern = powerPatternArray; // the rule's, all steps
		// array updated
		// outside
		int startAt = (step.step - index);// in reservoir data
		int sx = startAt >= 0 ? startAt : 0;
		int tx = startAt >= 0 ? 0 : -startAt;// period index to write to
		// end to copy
		int count = period;

		// check for running past end of data
		if (startAt < 0)
		{
			// Shrink the copy by the part of the period that lies before step 0. For example,
			// startAt = -3 and period = 24 copies 21 values into scaledPattern starting at slot 3.
			count += startAt;// do not copy gap
		}

		// compute number of spaces lefgt in 8760
		if (startAt + period > steps)
		{
			count -= ((startAt + period) - steps - 1);
		}

		// copy available data
		System.arraycopy(pattern, sx, scaledPattern, tx, count);

		// now scale pattern between index and last index.

		int scalePeriod = period - index;

		// if we teiminate before the end.
		if (startAt + period > steps)
		{
			scalePeriod -= ((startAt + period) - steps - 1);
		}

		m_patternContainer.scalePattern(scaledPattern, reserveEnergy, index,
				scalePeriod, minLimits, maxLimits);

		// The rescaled pattern is the target for every remaining step, but only the current step's
		// share is returned; later steps recompute it.
		return scaledPattern[index];

		// question regarding factored indexing.
		// O minutes or hours?over run?

		// do nt forget there may be multipliers to deal with.
	}

	public SeasonalRecord getSeasonalPowerRequirement()
	{

		this._seasonalPowerRequirement.setUnitSystem(getUnitSystem());
		return this._seasonalPowerRequirement;
	}

	public void setSeasonalPowerRequirement(SeasonalRecord gr)
	{
		if (gr == null)
		{
			return;
		}
		_seasonalPowerRequirement = gr;

	}

	public void setUsePlantFactor(boolean v)
	{
		this._usePlantFactor = v;
	}

	public boolean usePlantFactor()
	{
		return _usePlantFactor;
	}

	public boolean setMonthlyEnergyRequirements(double[] energyReqs)
	{
		if (energyReqs == null)
		{
			return false;
		}
		// Exactly one entry per month is required. The array is kept by reference, not copied.
		if (energyReqs.length != 12)
		{
			return false;
		}
		_monthlyEnergyRequirements = energyReqs;
		return true;
	}

	public double[] getMonthlyEnergyRequirements()
	{
		// A copy is returned so callers cannot change the stored requirements.
		return _monthlyEnergyRequirements.clone();
	}

	/**
	 * This step's day's share of the month: its day-of-week multiplier divided by the month's
	 * summed multipliers, or 1 over the day count when no multiplier is used. For example, a
	 * 30-day month with no multiplier gives 1/30.
	 */
	private double computeDayWeight(RunTimeStep ts)
	{
		DayOfWeekMultiplier dowMultiplier = getMultiplier();
		HecTime curHecTime = new HecTime(ts.getHecTime());
		int cDOW = RunTimeStep.getDayOfWeek(curHecTime);
		// Move the copy to day 1 of the month so the loop below walks every day of the month.
		curHecTime.setJulian(curHecTime.julian() - (curHecTime.day() - 1),
				60);
		// The month total is recomputed only when the month changes. Changing the multiplier
		// settings mid-month leaves a stale total.
		if (cachedMonth != curHecTime.month())
		{
			int curMonth = curHecTime.month();
			double count = 0;
			while (curHecTime.month() == curMonth)
			{
				int dow = RunTimeStep.getDayOfWeek(curHecTime);
				if (dowMultiplier == null || (useDayOfWeekMultiplier() == false))
	        	{
					count = count + 1;
	        	}
				else
	        	{
					count = count + dowMultiplier.getMultiplier(dow);
	        	}
				curHecTime.increment(1, 1440);
			}
			monthWeightTotal = count;
			cachedMonth = curMonth;
		}
		// All-zero multipliers would give a division by zero, so the weight is 0.
		if (monthWeightTotal == 0.0)
		{
			return 0.0;
		}
		double dowMult = 1;
		if (dowMultiplier == null || (useDayOfWeekMultiplier() == false))
    	{
			dowMult = dowMult*1.0;
    	}
		else
    	{
			dowMult = dowMult*dowMultiplier.getMultiplier(cDOW);
    	}
		return dowMult / monthWeightTotal;
	}

	private double computeHourlyWeight(RunTimeStep ts)
	{
		double mult = 1.0;
		int hour = ts.getHecTime().hour();
		int minute = ts.getHecTime().minute();
		double minutes = ts.getTimeStepMinutes();
		int iminutes = (int)((minutes/60.0) + 0.001);
		if (_timeOfDayMultiplier == null || useTimeOfDayMultiplier() == false)
		{
			// With no time-of-day multiplier every hour gets an equal 1/24 share.
			return 0.041666666666666666666666666666667;
		}
		if (minutes <= 60)
		{
			int translatedHour = hour;
			// A step ending partway into an hour is counted in the following hour. Hour 0 maps to
			// 24, so the multiplier is looked up with hours 1 through 24.
			if (minute > 0)
			{
				translatedHour++;
			}
			translatedHour = translatedHour%24;
			if (translatedHour == 0)
			{
				translatedHour = 24;
			}
			mult = _timeOfDayMultiplier.getHourlyWeightedMultiplier(translatedHour);
		}
		else if (minutes >= 1440.0)
		{
			mult = 1./24.;
		}
		else
		{
			mult = 0.0;
			// For steps between 1 and 24 hours, the hourly multipliers of each hour the step
			// covers are averaged, walking back from the step's end hour. For example, a 6-hour
			// step ending at 06:00 averages hours 1 through 6.
			int translatedHour = hour - iminutes;
			for (int i=0; i<iminutes; i++)
			{
				translatedHour += 1;
				translatedHour = translatedHour%24;
				if (translatedHour == 0)
				{
					translatedHour = 24;
				}
				mult += _timeOfDayMultiplier.getHourlyWeightedMultiplier(translatedHour);
			}
			mult = mult/(double)(iminutes);
		}
			
		return mult;	}

	protected double computeMonthlyEnergyReq(RunTimeStep ts)
	{
		HecTime curHecTime = ts.getHecTime();
		int curMonth = curHecTime.month();
		int m_index = curMonth - 1;

		if ((m_powerReqSpecifiedAs == 11)
				|| (m_powerReqSpecifiedAs == 13))
		{
			return _monthlyEnergyRequirements[m_index];
		}
		else if (m_powerReqSpecifiedAs == 12)
		{
			HecTime firstOfMonth = new HecTime(curHecTime);// time of first day
															// of month.
			firstOfMonth.setTimeIncrement(3);
			int dow = RunTimeStep.getDayOfWeek(curHecTime);
			// Days since the week start day, wrapped into 0 to 6. It is used to step back to the
			// start of the current week.
			int diff = dow - m_startingDay;
			if (diff < 0)
				diff = 7 + diff;
			firstOfMonth.subtract(diff);

			// The week is assigned to the month of its day numbered m_dayBelongsToTerm, so a week
			// spanning two months takes one month's requirement.
			for (int i = 0; i < 7; i++)
			{
				dow = RunTimeStep.getDayOfWeek(firstOfMonth);
				if (dow == m_dayBelongsToTerm)
				{

					// now get month we should use
					m_index = firstOfMonth.month() - 1;
					return _monthlyEnergyRequirements[m_index];
				}
				firstOfMonth.add(1);
			}
			return _monthlyEnergyRequirements[m_index];
		}
		else
		{
			return computeDefaultEnergy(ts,
					_monthlyEnergyRequirements[m_index]);
		}
	}

	protected double computeSeasonalEnergyReq(RunTimeStep ts)
	{
		HecTime curHecTime = ts.getHecTime();
		int curMonth = curHecTime.month();
		int m_index = curMonth - 1;
		int[] timeArray = this._seasonalPowerRequirement.getTimeArray();
		if (timeArray == null || timeArray.length == 0)
		{
			return 0;
		}
		// what if no energy data specified?
		int m_end = timeArray.length - 1;
		int currentJulianMinute = curHecTime.dayOfYear() * 1440
				+ curHecTime.minutesSinceMidnight();
		// Pick the latest season boundary at or before now. If now is before the first boundary,
		// m_end stays at the last season, which wraps from the previous year.
		for (int i = timeArray.length - 1; i >= 0; i--)
		{
			int timeMinutes = timeArray[i];
			if (currentJulianMinute >= timeMinutes)
			{
				m_end = i;
				break;
			}
		}
		if ((m_powerReqSpecifiedAs == 11)
				|| (m_powerReqSpecifiedAs == 13))
		{
			return this._seasonalPowerRequirement.getDataArray()[m_end];
		}
		else if (m_powerReqSpecifiedAs == 12)
		{
			HecTime firstOfMonth = new HecTime(curHecTime);// time of first day
			// of month.
			firstOfMonth.setTimeIncrement(3);
			int dow = RunTimeStep.getDayOfWeek(curHecTime);
			int diff = dow - m_startingDay;
			if (diff < 0)
				diff = 7 + diff;
			firstOfMonth.subtract(diff);

			for (int i = 0; i < 7; i++)
			{
				dow = RunTimeStep.getDayOfWeek(firstOfMonth);
				if (dow == m_dayBelongsToTerm)
				{

					// now get season we should use
					curHecTime = firstOfMonth;
					int curJulianMinute = curHecTime.dayOfYear() * 1440
							+ curHecTime.minutesSinceMidnight();
					// When the week's deciding day falls before the chosen season boundary, use
					// the previous season, wrapping to the last one.
					if (curJulianMinute < timeArray[m_end])
					{
						m_end--;
						if (m_end < 0) // wrap around
						{
							m_end = timeArray.length - 1;
						}
					}
					return this._seasonalPowerRequirement.getDataArray()[m_end];
				}
				firstOfMonth.add(1);
			}
			return this._seasonalPowerRequirement.getDataArray()[m_end];
		}
		else
		{
			return computeDefaultEnergy(ts, 0.);
		}
	}

	private double computeDefaultEnergy(RunTimeStep ts, double pctPower)
	{
		double days = getLastDayOfMonth(ts.getHecTime());
		PowerPlant plant = getPowerPlant();
		if (plant == null)
		{
			String msg = "No Power Plant for ScheduledHydropower: "
					+ _controller.getName();
			System.out.println(msg);
			return 0;
		}
		if (_monthlyEnergyRequirements == null
				|| _monthlyEnergyRequirements.length < 12)
		{
			String msg = "No Monthly Energy Requirements set for ScheduledHydropower: "
					+ _controller.getName();
			System.out.println(msg);
			return 0;
		}
		// Energy at full run for the whole month, scaled by the percent. For example, 30 days, a
		// 100 MW capacity and 50% gives 30*24*100*0.5 = 36000.
		return days * 24.0 * plant.getCapacity() * (pctPower / 100.0);
	}

	protected double getEnergyReguirementOld(RunTimeStep ts, double pctPower)
	{
		// need to get plant outflow at each time in the generation pattern...

		HecTime curHecTime = ts.getHecTime();
		int curMonth = curHecTime.month();
		int m_index = curMonth - 1;
		double energyReq = 0.0;
		if (m_powerReqVariation == 0)
		{
			energyReq = computeMonthlyEnergyReq(ts);
		}
		else
		{
			energyReq = computeSeasonalEnergyReq(ts);
		}
		PowerPlant powerPlant = getPowerPlant();
		int koa = m_powerReqSpecifiedAs;
		// eng_mult,eng_prod and cumec are handled the same. The difference is
		// in the pattern used.
		if (m_powerReqSpecifiedAs == 10)
		{
			koa = 13;
		}

		int nOfSteps = 0;
		int minAhead = ts.getTimeStepMinutes();

		// at least do weekly pattern.
		int minFrac = minAhead / 60;
		// if(daily)
		if (m_generationPeriod == 1)
		{
			int minutes = (int) Math.floor(curHecTime.minutesSinceMidnight()
					/ 60);
			nOfSteps = (minutes * 60 / minAhead) - 1;// includes 24
		}
		else if (m_generationPeriod == 2)
		{
			int dow = RunTimeStep.getDayOfWeek(curHecTime);
			int startNewWeek = dow - m_startingDay;
			if (startNewWeek < 0)
			{
				startNewWeek = 6 + startNewWeek + 1; // days ago plus earlier
				// portion of day 1
			}
			int minutes = (int) Math.floor(curHecTime.minutesSinceMidnight()
					/ 60);
			minutes = (startNewWeek * 24) + minutes;
			nOfSteps = (minutes * 60 / minAhead) - 1; // includes 168 hour limit

		}

		// Do not count back past the first step after the lookback period.
		if ((ts.step - ts.rtw.getNumLookbackSteps()) < nOfSteps)
		{
			nOfSteps -= (ts.step - ts.rtw.getNumLookbackSteps());
		}
		if (nOfSteps < 1)
		{
			nOfSteps = 0;
		}

		double pastRelase = 0.0;
		double pastOverride = 0.0;

		HecTime prevTime = new HecTime(curHecTime);
		prevTime.setTimeIncrement(1);
		prevTime.subtract(minAhead);
		for (int i = 1; i <= nOfSteps; i++)
		{
			// no future
			if ((ts.step - i) < 0)
				continue;
			pastRelase += powerPatternArray[ts.step - i];
			pastOverride += overrideArray[ts.step - i];
		}
		// compute future release
		// need to respect override and flow zero issue.

		double pastNetRelase = pastRelase - pastOverride;

		// leave out current release
		// should be nothing (NaN) override here, but including for
		// future stuff.
		for (int i = 2; i <= nOfSteps; i++)
		{
			if ((ts.step - i) < 0)
				continue;
			pastRelase += powerPatternArray[ts.step - i];
			pastOverride += overrideArray[ts.step - i];
		}
		double futureNetRelease = pastRelase - pastOverride;

		double netReleaseChange = pastNetRelase - futureNetRelease;

		// would like a named variable
		double plantCapacity = powerPlant
				.calculateAvailablePowerCapacity(
						pctPower,
						powerPlant.getTailwaterElevation(ts));

		double weekEnergyLeft = pastNetRelase - cumulativeEnergy;

		// computeMonthlyEnergyReq
		// for each step capacity and tail water inform about plant...

		// if plant capacity >energy return hydro pattern fo next 24 hours.
		// compute next 24 hourly chages and any decay from this release.

		// need to cache plant capacity dfirect from pattern
		// event bassed muliplirs need to be baked in over time.

		// resevior-cntoller-genertor (if in section)

		// generating kydro data.

		// that way events can be processored.

		double[][] pattern = m_patternContainer.computePowerGenPattern(ts,
				energyReq, koa, m_startingDay, m_dayBelongsToTerm,
				plantCapacity, weekEnergyLeft, pastRelase,
				m_generationPeriod, m_startDayOfPeriod);

		// The release change is added once per step; repeated calls for the same step do not
		// accumulate it again.
		if (ts.step > lastStepIndex)
		{
			pendingEnergy += netReleaseChange;
		}

		int hrindex = (int) Math.floor(curHecTime.minutesSinceMidnight() / 60);
		// Only hours 0 to 24 index the pattern, and 24 is folded onto 0 as midnight.
		if ((hrindex < 0) || (hrindex > 24))
		{
			return 0.0;
		}
		if (hrindex
				== 24)
		{
			hrindex = 0;
		}

		powerPatternArray[ts.step] = pattern[1][hrindex];
		// need to add in decay?
		if (pattern[1][hrindex] > 0)
		{
			// The first nonzero release after a zero-release stretch moves the pending energy into
			// the running total.
			if (zeroPatternFlag)
			{
				// promote decay value to totals
				// like we passed through the minimum flow release point.
				cumulativeEnergy += pendingEnergy;
				pendingEnergy = 0.0;
				zeroPatternFlag = false;
			}
		}
		if (pattern[1][hrindex] == 0)
		{
			zeroPatternFlag = true;// allow counter to reset next frit release.
		}

		// need a smoothing? turbine ramp mising?

		// compute decay for next call.

		// net change then half decay.
		// maybe harder then that.

		return pattern[0][hrindex];

	}

	public Object clone() // only the monthly requirement array needs deep copying
	{
		FirmEnergyOpRule op = (FirmEnergyOpRule) super.clone();
		if (_monthlyEnergyRequirements != null)
		{
			op._monthlyEnergyRequirements = _monthlyEnergyRequirements.clone();
		}
		return op;
	}

	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(field);
		}
	}

	public boolean setFieldObject(Field field, Object ob)
	{
		try
		{
			field.set(this, ob);
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(field, ob);
		}
		catch (IllegalArgumentException iae)
		{
			return super.setFieldObject(field, ob);
		}
		return true;
	}

}
