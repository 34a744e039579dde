package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 * Base class for an operation rule. Includes the day-of-week multiplier, the time-of-day multiplier and the
 * rising/falling condition evaluation.
 */
public class OpRule extends RssTSLocationObject implements AltInputReportInfc
{
	static final long serialVersionUID = 6471120276203838662L;

	OpController _controller;
	protected DayOfWeekMultiplier _multiplier = null;
	protected TimeOfDayMultiplier _timeOfDayMultiplier = null;
	protected boolean _useDayOfWeekMultiplier = false;
	protected boolean _useTimeOfDayMultiplier = false;
	protected boolean _usePeriodAverageLimit = false;
	protected boolean _enableRiseFallCond = false;
	protected int _riseFallCondition = NONE;
	protected int _avgPeriod = Integer.MIN_VALUE; // period over which rising/falling condition is checked
	protected double _riseFallTolerance = Double.NEGATIVE_INFINITY;
	protected int _parameterType = NONE;
	protected transient RssSystem _system;

	transient doubleArrayContainer tsContainer; // rule limit time series, set by initializeCompute
	// the references (OpRuleRef) told when the rule's name or description changes
	private transient Vector ruleRefs;
	// the limit evaluateLimits found, and the step it is for
	private transient int evaluatedStep = Integer.MIN_VALUE;
	private transient OpValue evaluatedValue;
	transient boolean demandScaleEnabled = false;
	transient double demandScale = 1.0;

	public final static int NONE = 0;
	public final static int RISING = 1;
	public final static int RISING_OR_CONST = 2;
	public final static int FALLING_OR_CONST = 3;
	public final static int FALLING = 4;

	public final static int POOL_ELEVATION = 1;
	public final static int INFLOW = 2;

	// rule limit types returned by getRuleLimitType
	public final static int RULETYPE_MAX = 2;
	public final static int RULETYPE_SPEC = 1;
	public final static int RULETYPE_MIN = 0;
	public final static int RULETYPE_FREE = -1;

	public OpRule()
	{
		super();
	}

	/**
	 * Registers a reference to be told of name and description changes.
	 */
	public void addObserver(OpRuleRef ref)
	{
		if (ref == null)
		{
			return;
		}
		if (ruleRefs == null)
		{
			ruleRefs = new Vector();
		}
		if (!ruleRefs.contains(ref))
		{
			ruleRefs.addElement(ref);
		}
	}

	public void deleteObserver(OpRuleRef ref)
	{
		if (ruleRefs != null)
		{
			ruleRefs.removeElement(ref);
		}
	}

	private void notifyRuleRefs(String change)
	{
		if (ruleRefs == null)
		{
			return;
		}
		Object[] refs = ruleRefs.toArray();
		for (int i = 0; i < refs.length; i++)
		{
			((OpRuleRef) refs[i]).update(this, change);
		}
	}

	@Override
	public void setName(String name)
	{
		String old = getName();
		super.setName(name);
		if (old == null ? name != null : !old.equals(name))
		{
			notifyRuleRefs("NAME_CHANGED");
		}
	}

	@Override
	public void setDescription(String description)
	{
		String old = getDescription();
		super.setDescription(description);
		if (old == null ? description != null : !old.equals(description))
		{
			notifyRuleRefs("DESCRIPTION_CHANGED");
		}
	}

	public OpRule(String name)
	{
		super(name);
	}

	public OpRule(OpController controller, String name)
	{
		super(name);
		_controller = controller;
	}

	public TSRecordProxy getTargetTSRecordProxy()
	{
		return null;
	}

	public void updateByDemandScale(double ds)
	{
	}

	public void setUseDemandScale(boolean enabled)
	{
		demandScaleEnabled = enabled;
	}

	public boolean useDemandScale()
	{
		return demandScaleEnabled;
	}

	public void setDemandScale(double scale)
	{
		demandScale = scale;
	}

	public double getDemandScale()
	{
		return demandScale;
	}

	public void getElementDependencies(List list)
	{

	}

	/**
	 * The limit of the step, as evaluateLimits found it; for a rule whose limit series holds the
	 * step's value (written by the rule itself), that value, typed by the limit type. Null when the
	 * rule sets no limit at the step.
	 */
	public OpValue getOpValue(RunTimeStep rtStep)
	{
		if (rtStep == null)
		{
			return null;
		}
		if (evaluatedStep == rtStep.step && evaluatedValue != null)
		{
			return new OpValue(evaluatedValue);
		}
		if (tsContainer == null || tsContainer.array == null || rtStep.step < 0
			|| rtStep.step >= tsContainer.array.length || !RMAConst.isValidValue(tsContainer.array[rtStep.step]))
		{
			return null;
		}
		OpValue opValue = new OpValue();
		opValue.value = tsContainer.array[rtStep.step];
		opValue.type = getRuleLimitType() == RULETYPE_MAX ? 2 : getRuleLimitType() == RULETYPE_SPEC ? 1 : 0;
		return opValue;
	}

	/**
	 * Evaluates the rule for the step before the decisions (rules that compute their limit from
	 * the state of the step override this) and keeps the result for getOpValue; the limit series,
	 * when the rule has one, gets the value (the lowest float when there is none).
	 */
	public void evaluateLimits(RunTimeStep RTS, int opCtrlSlotNo)
	{
		evaluatedStep = Integer.MIN_VALUE;
		evaluatedValue = null;
		if (RTS == null || _controller == null)
		{
			return;
		}
		OpValue current = _controller.getCurOpValue();
		double release = current == null || !RMAConst.isValidValue(current.value) ? 0.0 : current.value;
		OpValue opValue = evaluateRule(RTS, release, opCtrlSlotNo);
		if (opValue != null && opValue.value == Double.NEGATIVE_INFINITY)
		{
			opValue = null;
		}
		evaluatedStep = RTS.step;
		evaluatedValue = opValue;
		if (tsContainer != null && tsContainer.array != null && RTS.step >= 0 && RTS.step < tsContainer.array.length)
		{
			tsContainer.array[RTS.step] = opValue == null ? -Float.MAX_VALUE : opValue.value;
		}
	}

	public void evaulatePerformance(RunTimeWindow runTimeWindow)
	{
	}

	public int getRuleLimitType()
	{
		return RULETYPE_FREE;
	}


	public Vector getActiveTSRecordProxies(Vector proxyVector, int runType)
	{
		if (proxyVector == null)
		{
			proxyVector = new Vector();
		}
		// add the rule limit time series for run type 0
		int limitType = getRuleLimitType();

		TSRecordProxy activeProxy = null;
		// Only run type 0 adds a limit series. The proxy index (82 min, 81 max, 80 specified) must
		// match updateTSProxyList and initializeCompute.
		if (runType == 0)
		{
			if (limitType == RULETYPE_MIN)
			{
				activeProxy = getTSRecordProxy(VID_OPRULE_MIN);
			}
			else if (limitType == RULETYPE_MAX)
			{
				activeProxy = getTSRecordProxy(VID_OPRULE_MAX);
			}
			else if (limitType == RULETYPE_SPEC)
			{
				activeProxy = getTSRecordProxy(VID_OPRULE_SPEC);
			}
		}

		// Duplicates are skipped so that callers can gather proxies from several rules into one
		// vector.
		if (activeProxy != null && !proxyVector.contains(activeProxy))
		{
			proxyVector.addElement(activeProxy);
		}
		return proxyVector;
	}

	public void updateTSProxyList()
	{
		// OpRule should have a tsRecordProxy with proxy name based on rule name
		// add one for the rule limit type if it is missing
		String tsProxyName = this.getTSProxyName();
		int limitType = getRuleLimitType();

		// Adds the limit-series proxy that initializeCompute needs, only when it is missing, so
		// repeated calls create no duplicates.
		if (limitType == RULETYPE_MIN)
		{
			if (getTSRecordProxy(tsProxyName, 82) == null)
			{
				this.addTSRecordProxy(tsProxyName, 82);
			}
		}
		else if (limitType == RULETYPE_MAX)
		{
			if (getTSRecordProxy(tsProxyName, 81) == null)
			{
				this.addTSRecordProxy(tsProxyName, 81);
			}
		}
		else if (limitType == RULETYPE_SPEC)
		{
			if (getTSRecordProxy(tsProxyName, 80) == null)
			{
				this.addTSRecordProxy(tsProxyName, 80);
			}
		}
	}

	// this should be a key string generated based on the controller name, and rule
	// name
	public String getTSProxyName()
	{
		String tsProxyName = "";
		if (_controller != null)
		{
			// When a controller is set, the proxy name gets the controller key as a prefix so that
			// rules with the same name under different controllers stay distinct. This calls
			// getSystem(), which must be non-null at that point.
			tsProxyName = getSystem().getNameForKeyString(_controller.getName()) + "-" + getName();
		}
		else
		{
			tsProxyName = getName();
		}
		return tsProxyName;
	}

	// does nothing by default; subclasses may collect the state variables they reference
	public void getReferencedStateVariables(List stateVariables)
	{
	}

	public Vector getRequiredTSRecordProxies(Vector proxyVector)
	{
		if (proxyVector == null)
		{
			proxyVector = new Vector();
		}
		return proxyVector;
	}

	// by default this does nothing
	public void saveFunctionState(int rtsStepNum)
	{
	}

	// by default this does nothing
	public void restoreFunctionState(int rtsStepNum)
	{
	}

	public ReservoirElement getReservoirElement()
	{
		if (_controller == null)
		{
			return null;
		}
		return _controller.getReservoirOp().getReservoirElement();
	}

	public boolean isActive(RunTimeStep rtStep)
	{
		if (_controller == null)
		{
			return false;
		}
		return _controller.getReservoirOp().isRuleActive(this, rtStep);
	}

	public void setSystem(RssSystem s)
	{
		_system = s;
	}

	public RssSystem getSystem()
	{
		// The system is cached once it has been resolved from the controller. It stays null while
		// there is no controller.
		if (_system != null)
		{
			return _system;
		}

		if (_controller == null)
		{
			return null;
		}
		_system = _controller.getSystem();
		return _system;
	}

	// by default this does nothing
	public void applyHindcastData(HindcastData hindcastData)
	{
	}

	public String toString()
	{
		return getName();
	}

	// make sure that all proxies have current references back to this object
	public void resetChildOwnership()
	{
		for (int i = 0; i < tsProxies.size(); i++)
		{
			TSRecordProxy proxy = (TSRecordProxy) tsProxies.elementAt(i);
			proxy.setParent(this);
		}
	}

	/**
	 * This assumes a controller is set. A rule with no controller throws here and in
	 * getUnitSystem.
	 */
	public int getGmtOffset()
	{
		return _controller.getGmtOffset();
	}

	public int getUnitSystem()
	{
		return _controller.getUnitSystem();
	}

	public synchronized Object clone()
	{
		OpRule cloned = (OpRule) super.clone();
		// The controller is shared with the original, not copied. The multipliers are copied, and
		// a failed multiplier clone leaves whatever super.clone produced.
		cloned._controller = _controller; // not cloned, just copied
		cloned.ruleRefs = null; // the references point at this rule, not at the copy
		if (_multiplier != null)
		{
			try
			{
				cloned._multiplier = (DayOfWeekMultiplier) _multiplier.clone();
			}
			catch (Exception e)
			{

			}
		}
		if (_timeOfDayMultiplier != null)
		{
			try
			{
				cloned._timeOfDayMultiplier = (TimeOfDayMultiplier) _timeOfDayMultiplier.clone();
			}
			catch (Exception e)
			{

			}
		}
		return cloned;

	}

	// initializes the OpRule before compute
	public boolean initializeCompute()
	{
		for (int i = 0; i < tsProxies.size(); i++)
		{
			TSRecordProxy proxy = (TSRecordProxy) tsProxies.elementAt(i);
			if (proxy == null)
			{
				continue;
			}
			// Every proxy is initialized before the limit series is looked up, so getTSContainer
			// below sees initialized data.
			proxy.initialize();
		}

		tsContainer = null;
		int limitType = getRuleLimitType();
		// Free rules have no limit series, so they succeed with tsContainer left null.
		if (limitType == RULETYPE_FREE)
		{
			return true;
		}
		else if (limitType == RULETYPE_MIN)
		{
			tsContainer = getTSContainer(VID_OPRULE_MIN);
		}
		else if (limitType == RULETYPE_MAX)
		{
			tsContainer = getTSContainer(VID_OPRULE_MAX);
		}
		else if (limitType == RULETYPE_SPEC)
		{
			tsContainer = getTSContainer(VID_OPRULE_SPEC);
		}
		else
		{
			// This uses _system directly, not getSystem(), so it can throw if setSystem was never
			// called. The check below guards against a null system.
			_system.printErrorMessage("OpRule.initializeCompute: Failed to find Limit Type for rule - " + getName());
			return false;
		}

		// With no system to report to, a missing series is not treated as an error and the method
		// returns true with tsContainer null.
		if (tsContainer == null)
		{
			if (_system != null)
			{
				_system.printErrorMessage("OpRule.initializeCompute: Failed to find rule time series array for "
					+ getName());
				return false;
			}
		}

		return true;
	}

	// by default nothing is done and 0 is returned
	public int initOperationStep(RunTimeStep rtStep, int opSlotIdx)
	{
		return 0;
	}

	// each overload falls back to the one with fewer arguments
	public OpValue evaluateRule(RunTimeStep rtStep, double pref, int phase, boolean st)
	{
		return evaluateRule(rtStep, pref, phase);
	}

	public OpValue evaluateRule(RunTimeStep rtStep, double pref, int phase)
	{
		return evaluateRule(rtStep, pref);
	}

	public OpValue evaluateRule(RunTimeStep rtStep, double pref)
	{
		_controller.getReservoirOp().printMessage(
			"OpRule.evaluateRule: Warning - method not implemented in Class " + getClass().getName());
		return null;
	}

	public void setController(OpController opCtrl)
	{
		_controller = opCtrl;
	}

	public OpController getController()
	{
		return _controller;
	}

	public boolean isLocalRule()
	{
		return true;
	}

	public boolean isDnstrmRule()
	{
		return false;
	}

	public boolean isPerAvgRule()
	{
		return false;
	}

	public String getKeyStringForObject(Object obj)
	{
		return getController().getKeyStringForObject(obj);
	}

	public Object getObjectForKeyString(String key)
	{
		return getController().getObjectForKeyString(key);
	}

	public RssSystem getRssSystem()
	{
		if (_controller == null)
		{
			return null;
		}
		ReservoirOp rop = _controller.getReservoirOp();
		if (rop == null || rop.getReservoirElement() == null)
		{
			return null;
		}
		return rop.getReservoirElement().getSystem();
	}

	/**
	 * Check to see if the rising/falling condition for this rule is met. There are four possible conditions: rising,
	 * rising or constant, falling or constant, and falling. The parameter checked is either the pool elevation or the
	 * inflow, compared between the current step and the step one averaging period earlier, using the rise/fall
	 * tolerance.
	 * 
	 * @param rtStep
	 *            RTS to check the condition over the averaging period.
	 * @return True if the condition was met, or no condition defined; false if condition was not met or the values
	 *         could not be loaded.
	 */
	public boolean checkRisingFallingCondition(RunTimeStep rtStep)
	{
		// rule has no condition
		if (_enableRiseFallCond == false)
		{
			return true;
		}

		// rule has no condition
		if (_riseFallCondition == NONE)
		{
			return true;
		}

		// rule does not have a parameter
		if (_parameterType == NONE)
		{
			return true;
		}

		// Set up runtime steps to determine values.
		RunTimeStep rtStepEarly = new RunTimeStep(rtStep); // RTS for earlier
		RunTimeStep rtStepNow = new RunTimeStep(rtStep); // RTS for current time step
		double nowValue = Double.NEGATIVE_INFINITY;
		double earlierValue = Double.NEGATIVE_INFINITY;

		// Find now index, based on RTS.
		int iNow = rtStep.step;
		// For pool elevation, step the current index back by one.
		if (_parameterType == POOL_ELEVATION)
		{
			// Pool elevation is compared from the previous step, which the step number minus one
			// is taken to hold, while inflow uses the current step. The index is held at 0 so the
			// first step does not go negative.
			--iNow;
			if (iNow < 0)
			{
				iNow = 0;
			}
			rtStepNow.setStep(iNow);
		}

		// Advance back in time by number of data points corresponding to averaging period.
		int seconds = rtStep.getTimeStepSeconds();
		int intervalCount = 1;
		// The count stays at 1 when the step length is 1 second or less, and also when the period
		// is unset (Integer.MIN_VALUE) or not positive.
		if (seconds > 1)
		{
			if (_avgPeriod > 0)
			{
				// The averaging period is in seconds and integer division truncates. Example: a
				// 24-hour period (86400 s) on 3600 s steps gives 24 intervals. A period shorter
				// than one step gives 0, so the earlier and current values come from the same
				// step.
				intervalCount = _avgPeriod / seconds;
			}
		}

		int iEarly = iNow - intervalCount;

		// Take tolerance as user specified it.
		double toleranceAdj = _riseFallTolerance;

		// Early RTS does not exist (i.e. would be outside of total
		// simulation period), so just set it to start of period.
		if (iEarly < 0)
		{
			iEarly = 0;

			// Need to adjust tolerance by shortened period.
			toleranceAdj *= (double) iNow / (double) intervalCount;
		}

		// Set appropriate RTS steps.
		rtStepEarly.setStep(iEarly);

		// Get values for iNow and iEarly from storage function. NEGATIVE_INFINITY marks a value that was not loaded.
		if (_parameterType == POOL_ELEVATION)
		{
			nowValue = _controller.getReservoirOp().getReservoirElement().getStorageFunction()
				.getElevation(rtStepNow);
			earlierValue = _controller.getReservoirOp().getReservoirElement().getStorageFunction()
				.getElevation(rtStepEarly);
		}
		else if (_parameterType == INFLOW)
		{
			nowValue = _controller.getReservoirOp().getReservoirElement().getStorageFunction()
				.getNetInflow(rtStepNow);
			earlierValue = _controller.getReservoirOp().getReservoirElement().getStorageFunction()
				.getNetInflow(rtStepEarly);
		}

		// If time series array could not be retrieved, print error; exit.
		if (nowValue == Double.NEGATIVE_INFINITY || earlierValue == Double.NEGATIVE_INFINITY)
		{
			_controller.getReservoirOp().getReservoirElement().getSystem()
				.printErrorMessage("OpRule.checkRisingFallingCondition: Failed to load time series arrays");
			return false;
		}

		// Condition is "rising".
		if (_riseFallCondition == RISING)
		{
			// A positive tolerance makes "rising" require a rise larger than the tolerance.
			// "Rising or constant" below accepts any change above minus the tolerance, so a small
			// fall still counts as constant.
			if (nowValue - earlierValue > toleranceAdj)
			{ // Rising
				return true;
			}
		}
		// Condition is "rising or constant".
		if (_riseFallCondition == RISING_OR_CONST)
		{
			if (nowValue - earlierValue > -toleranceAdj)
			{ // Rising or constant
				return true;
			}
		}
		// Condition is "falling or constant".
		if (_riseFallCondition == FALLING_OR_CONST)
		{
			// The falling tests mirror the rising ones. "Falling or constant" accepts changes
			// below plus the tolerance, and "falling" needs a drop larger than the tolerance.
			if (nowValue - earlierValue < toleranceAdj)
			{ // Falling or constant
				return true;
			}
		}
		// Condition is "falling".
		if (_riseFallCondition == FALLING)
		{
			if (nowValue - earlierValue < -toleranceAdj)
			{ // Falling
				return true;
			}
		}
		// This is also reached when the condition code is none of the four known values.
		return false;
	}

	/**
	 * This method tests whether a rising/falling condition is valid. The rising/falling condition is valid if a
	 * condition is set and the Averaging Period and Parameter cells are filled in.
	 * 
	 * @return True if rising/falling condition is valid, false otherwise.
	 */
	public boolean riseFallConditionIsValid()
	{
		// No condition is not valid.
		if (_riseFallCondition == NONE)
		{
			return false;
		}

		// No averaging period is not valid.
		if (_avgPeriod == Integer.MIN_VALUE)
		{
			return false;
		}

		// No parameter type is not valid.
		if (_parameterType == NONE)
		{
			return false;
		}

		return true;
	}

	public void setEnableRiseFallCondition(boolean b)
	{
		_enableRiseFallCond = b;
	}

	/**
	 * Returns true if rule has a rise/fall condition.
	 * 
	 * @return True if the rise/fall condition is enabled.
	 */
	public boolean getEnableRiseFallCondition()
	{
		return _enableRiseFallCond;
	}

	public void setRiseFallCondition(int condition)
	{
		_riseFallCondition = condition;
	}

	/**
	 * Returns the rise fall condition type.
	 * 
	 * @return Rise/fall condition - e.g. OpRule.RISING_OR_CONST.
	 */
	public int getRiseFallCondition()
	{
		return _riseFallCondition;
	}

	public void setAveragingPeriod(int period)
	{
		_avgPeriod = period;
	}

	public int getAveragingPeriod()
	{
		return _avgPeriod;
	}

	public void setRiseFallTolerance(double value)
	{
		_riseFallTolerance = value;
	}

	public double getRiseFallTolerance()
	{
		return _riseFallTolerance;
	}

	public void setParameterType(int type)
	{
		_parameterType = type;
	}

	public int getParameterType()
	{
		return _parameterType;
	}

	public boolean useDayOfWeekMultiplier()
	{
		if (_useDayOfWeekMultiplier == false)
		{
			return false;
		}

		// This permanently clears the flag when the multiplier is missing or all defaults, so
		// enabling it later needs an explicit setUseDayOfWeekMultiplier(true).
		if (_multiplier == null || _multiplier.isDefaults())
		{
			_useDayOfWeekMultiplier = false;
		}
		return _useDayOfWeekMultiplier;
	}

	public void setUseDayOfWeekMultiplier(boolean useMultiplier)
	{
		_useDayOfWeekMultiplier = useMultiplier;
	}

	public void setPeriodAverageLimit(boolean setting)
	{
		_usePeriodAverageLimit = setting;
	}

	public DayOfWeekMultiplier getMultiplier()
	{
		return _multiplier;
	}

	public void setMultiplier(DayOfWeekMultiplier newMult)
	{
		_multiplier = newMult;
	}

	public double getDayOfWeekFactor(RunTimeStep rts)
	{
		if (useDayOfWeekMultiplier() == false)
		{
			return 1;
		}

		return _multiplier.getMultiplier(rts);
	}

	public double getLargestDayOfWeekFactor()
	{
		if (useDayOfWeekMultiplier() == false)
		{
			return 1;
		}

		return _multiplier.getLargestMultiplier();
	}

	public boolean useTimeOfDayMultiplier()
	{

		// The flag is cleared for good when no multiplier is set, the same way the day-of-week
		// multiplier is handled.
		if (_timeOfDayMultiplier == null)
		{
			_useTimeOfDayMultiplier = false;
		}
		return _useTimeOfDayMultiplier;
	}


	public boolean usePeriodAverageLimit()
	{
		return _usePeriodAverageLimit;
	}

	public void setUseTimeOfDayMultiplier(boolean useTimeOfDayMultiplier)
	{
		_useTimeOfDayMultiplier = useTimeOfDayMultiplier;
	}

	public void setUsePeriodAverageLimit(boolean usePeriodAverage)
	{
		_usePeriodAverageLimit = usePeriodAverage;
	}

	public TimeOfDayMultiplier getTimeOfDayMultiplier()
	{
		return _timeOfDayMultiplier;
	}

	/**
	 * Sets the time of day multiplier for the OpRule
	 *
	 * @param newTODMult
	 *            the new time of day multiplier
	 */
	public void setTimeOfDayMultiplier(TimeOfDayMultiplier newTODMult)
	{
		_timeOfDayMultiplier = newTODMult;
	}

	/**
	 * Returns the time of day multiplier value for the hour of the given step, or 1 if no time of day multiplier is
	 * used.
	 *
	 */
	public double getTimeOfDayFactor(RunTimeStep rts)
	{
		if (_timeOfDayMultiplier == null || _useTimeOfDayMultiplier == false)
		{
			return 1;
		}

		int hour = rts.getHecTime().hour();
		int minute = rts.getHecTime().minute();

		// Test whether 1200 hour belongs to hour 12 or hour 13.
		if (minute > 0)
		{
			hour += 1;
		}

		// Change hour zero to hour 24.
		hour = hour % 24;
		// Hours are reported as 1 to 24. Midnight maps to 24, and 23:30 rounds up to 24 as well.
		if (hour == 0)
		{
			hour = 24;
		}

		return _timeOfDayMultiplier.getHourlyMultiplier(hour);
	}

	/**
	 * Returns the largest time of day factor
	 *
	 */
	public double getLargestTimeOfDayFactor()
	{
		if (_timeOfDayMultiplier == null || _useTimeOfDayMultiplier == false)
		{
			return 1;
		}

		return _timeOfDayMultiplier.getLargestHourlyMultiplier();
	}

	// does nothing by default
	public void saveHotstartState(HotstartState spillLoadState, int phase)
	{
	}

	public void restoreHotstartState(OpControllerHotstartState restoreState)
	{
		// intentionally left blank -- just a place holder for sub-classes
	}

	public Object getFieldObject(Field field)
	{
		Object obj = null;
		try
		{
			// If reflective access fails, the superclass is asked instead, so fields it declares
			// can still be read and written.
			obj = field.get(this);
		}
		catch (IllegalAccessException e)
		{
			obj = super.getFieldObject(field);
		}
		return obj;
	}

	public boolean setFieldObject(Field field, Object obj)
	{
		boolean fieldFound = false;
		try
		{
			field.set(this, obj);
			fieldFound = true;
		}
		catch (IllegalAccessException e)
		{
			fieldFound = super.setFieldObject(field, obj);
		}
		catch (IllegalArgumentException e)
		{
			fieldFound = super.setFieldObject(field, obj);
		}
		return fieldFound;
	}

	public void outputReport(AltInputReportPreferences reportPrefs, Element ruleElement)
	{
		// The raw flags are used here; a flag set without its multiplier writes nothing for it.
		if (_useDayOfWeekMultiplier == true && _multiplier != null)
		{
			Element multElement = new Element("DayOfWeekMultiplier");
			ruleElement.addContent(multElement);
			getMultiplier().outputReport(reportPrefs, multElement);
		}
		if (_useTimeOfDayMultiplier == true && _timeOfDayMultiplier != null)
		{
			Element todElement = new Element("TimeOfDayMultiplier");
			ruleElement.addContent(todElement);
			getTimeOfDayMultiplier().outputReport(reportPrefs, todElement);
		}
		if (_enableRiseFallCond == true)
		{
			Element riseFallElement = new Element("RisingFallingConditions");
			ruleElement.addContent(riseFallElement);

			// Condition and parameter type are written as their integer codes (RISING etc.,
			// POOL_ELEVATION/INFLOW). An unset averaging period appears as Integer.MIN_VALUE.
			riseFallElement.setAttribute("Condition", Integer.toString(getRiseFallCondition()));
			riseFallElement.setAttribute("ParameterType", Integer.toString(getParameterType()));
			riseFallElement.setAttribute("AveragingPeriod", Integer.toString(getAveragingPeriod()));
			riseFallElement.setAttribute("Tolerance", Double.toString(getRiseFallTolerance()));
		}
	}


}
