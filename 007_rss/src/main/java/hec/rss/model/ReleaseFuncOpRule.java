/*
 * Computes a per-step release limit for a reservoir controller from a function of one independent
 * variable. A date or date-time variable reads a seasonal record, and a model variable, external
 * time series or state variable value is looked up on a paired-value curve. initializeCompute must
 * run before any evaluation, since it binds functionTimeSeries and releaseTimeSeries.
 * getLimitValue then interpolates the function, applies the time-of-day, day-of-week and
 * demand-scale factors, and evaluateLimits or evaluateRule writes the result into the inherited
 * tsContainer at rs.step, where getOpValue reads it back. With a daily or weekly period,
 * computePeriodAverageLimit turns the limit into a period volume and uses past releases and a
 * pattern container to pick this step's flow; the class also deep-clones and writes XML reports.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

/**
 * Limit-type and period constants share values, so SPECIFIED and NONE are both 0, but they are
 * only ever compared against different fields (_limitType and _period).
 */
public class ReleaseFuncOpRule extends OpRule implements AsciiSerializable, Serializable, Cloneable, DemandRuleInf {
    /**
     * MIN, MAX and SPECIFIED are the only values setLimitType accepts; getOpValue, evaluateRule
     * and getRuleLimitType map them to the codes 0, 2 and 1.
     */
    public static final int MIN = -1;
    public static final int MAX = 1;
    public static final int SPECIFIED = 0;
    public static final int NONE = 0;
    public static final int DAILY = 1;
    public static final int WEEKLY = 2;
    /**
     * NONE keeps the limit step by step; DAILY or WEEKLY makes the rule period-averaged and routes
     * evaluation through computePeriodAverageLimit.
     */
    private int _period; // specifies the period (None, Daily, Weekly) to apply the requirement.
    private int _startingDay; // day to start the period and look back, used when _period == WEEKLY
    IndependentVariable _independentVariable;
    /**
     * Both constructors set Integer.MIN_VALUE as an unset marker; getOpValue reports such a rule
     * with type 0 like MIN, while getRuleLimitType returns the marker unchanged.
     */
    protected int _limitType;
    /**
     * The paired-value curves serve independent variable types 2 to 4, and the seasonal record
     * below serves types 0 and 1.
     */
    private SeasonalPairedValues _seasonalPairedValues;
    private SeasonalRecord _seasonalRecord;
    /**
     * Bound by initializeCompute only for types 2, 3 and 4; transient, so it is rebuilt for each
     * compute rather than serialized.
     */
    transient doubleArrayContainer functionTimeSeries; // time series of the independent variable
    /**
     * Read by computePeriodAverageLimit to sum what was released earlier in the current period.
     */
    transient doubleArrayContainer releaseTimeSeries; // release time series container of the controller
    transient WaterAccount waterAccount;
    static final long serialVersionUID = 1417013318267839407L;

    /**
     * Created on first use by getPatternContainer, so null here only means no pattern has been
     * requested yet.
     */
    protected PowerGenerationPatternContainer _patternContainer = null;

    /**
     * default Constructor. Sets limit type to undefined.
     */
    public ReleaseFuncOpRule() {
	_limitType = Integer.MIN_VALUE;
    }

    public ReleaseFuncOpRule(String name) {
	super(name);
	_limitType = Integer.MIN_VALUE;
    }

    /**
     * Gets the TSRecordProxy of the downstream node of this rule's
     * Controller release element, or of its first node if it has no
     * downstream node.
     * 
     * @return the TSRecordProxy object, or null if no node or TSRecordProxy
     *         is found.
     */
    @Override
    public TSRecordProxy getTargetTSRecordProxy() {
	TSRecordProxy tsproxy = null;
	// Assumes a controller is assigned; its release element supplies the node whose flow record is
	// the rule's target.
	Element controllerElem = _controller.getReleaseElement();
	RssNode elemWithTSRecord = null;
	if (controllerElem.getDownstreamNode() == null)
	    elemWithTSRecord = controllerElem.getNode(0); // upstream
	else
	    elemWithTSRecord = controllerElem.getDownstreamNode(); // downstream
	if (elemWithTSRecord != null)
	    tsproxy = elemWithTSRecord.getTSRecordProxy(VID_NODE_FLOW);
	return tsproxy;
    }

    @Override
    public void updateByDemandScale(double ratio) {
	// Without an independent variable there is no function to scale, and the demand scale is left
	// as it was.
	if (_independentVariable == null) {
	    return;
	}
	// Scales the stored function in place and then resets the demand scale to 1.0, so
	// getLimitValue does not apply the ratio a second time; e.g. ratio 1.2 turns a stored 100 into
	// 120.
	switch (_independentVariable.getType()) {
	case 0: // date
	case 1: // date and time
	    _seasonalRecord.scaleValues(ratio);
	    break;
	case 2: // model variable
	case 3: // external time series
	case 4: // state variable
	    _seasonalPairedValues.scaleValues(ratio);
	    break;
	// An unknown type returns before the reset, so its demand scale stays in effect.
	default:
	    return;
	}
	setDemandScale(1.0);
    }

    // This is used to check if element dependencies. The independant variable
    // can be a Reservoir elevation.
    @Override
    public void getElementDependencies(List deps) {

	IndependentVariable iv = getIndependentVariable();
	ReservoirElement reservoir = getReservoirElement();
	// Dependencies come from the independent variable relative to this rule's reservoir, so both
	// must exist.
	if (iv == null || reservoir == null)
	    return;
	iv.getElementDependencies(deps,reservoir);
    }

    @Override
    public void evaluateLimits(RunTimeStep rs, int timeWhereZero) {
	double computedLimit;
	// getLimitValue returns NEGATIVE_INFINITY when there is no limit this step, and period
	// averaging is skipped for that case.
	computedLimit = getLimitValue(rs);
	if (_period != NONE && computedLimit != Double.NEGATIVE_INFINITY) {
	    computedLimit = computePeriodAverageLimit(rs, computedLimit);
	}
	if (computedLimit == Double.NEGATIVE_INFINITY)
	    computedLimit = -Float.MAX_VALUE; // lowest float value, not the lowest double
	// The stored value is what getOpValue later returns for this step.
	tsContainer.array[rs.step] = computedLimit;
    }

    @Override
    public OpValue getOpValue(RunTimeStep rs) {
	OpValue aValue;
	// Only a stored value that RMAConst.isValidValue accepts yields an OpValue; otherwise the rule
	// contributes nothing this step.
	if (!RMAConst.isValidValue(tsContainer.array[rs.step]))
	    return null;
	aValue = new OpValue();
	aValue.value = tsContainer.array[rs.step];
	// SPECIFIED maps to type 1, MAX to type 2, and MIN or the unset marker to type 0; evaluateRule
	// uses the same mapping.
	if (_limitType == SPECIFIED) {
	    aValue.type = 1;
	} else if (_limitType == MAX) {
	    aValue.type = 2;
	} else {
	    aValue.type = 0;
	}
	return aValue;
    }

    @Override
    public boolean isLocalRule() {
	return true;
    }

    @Override
    public boolean isDnstrmRule() {
	return false;
    }


    @Override
    public boolean isPerAvgRule() {
	boolean isPerAvgRule = false;
	// Any period other than NONE marks the rule as period-averaged.
	if (_period != NONE)
	    isPerAvgRule = true;
	return isPerAvgRule;
    }

    public PowerGenerationPatternContainer getPatternContainer() {
	// Lazy creation means computePeriodAverageLimit and outputReport always receive a container,
	// even for rules that never set one.
	if (_patternContainer == null)
	    _patternContainer = new PowerGenerationPatternContainer();
	return _patternContainer;
    }

    public void setPatternContainer(PowerGenerationPatternContainer powerGenerationPatternContainer) {
	this._patternContainer = powerGenerationPatternContainer;
    }

    @Override
    public int getRuleLimitType() {
	// Maps SPECIFIED 0 to 1, MIN -1 to 0 and MAX 1 to 2; any other value, including the unset
	// marker, passes through, so the initial MIN is always overwritten.
	int ruleLimitType = MIN;
	if (_limitType == SPECIFIED)
	    ruleLimitType = 1;
	else if (_limitType == MIN)
	    ruleLimitType = 0;
	else if (_limitType == MAX)
	    ruleLimitType = 2;
	else
	    ruleLimitType = _limitType;
	return ruleLimitType;
    }

    // Adds the state variable the function depends on.
    @Override
    public void getReferencedStateVariables(List statelist) {
	if (_independentVariable == null)
	    return;
	// Only a state-variable function (type 4) references a state variable, and the contains check
	// keeps repeated calls from adding it twice.
	if (_independentVariable.getType() == 4) { // state variable
	    RssSystem sys = getSystem();
	    if (sys == null)
		return;
	    StateVariable sv = sys.getStateVariable(_independentVariable.getStateVariableId());
	    if (sv == null)
		return;
	    if (statelist.contains(sv))
		return;
	    statelist.add(sv);
	}
    }

    // Adds the model variable time series proxy of the function, unless its
    // element is the reservoir itself or lies downstream of it.
    @Override
    public Vector getRequiredTSRecordProxies(Vector tsproxylst) {

	// A null list is replaced by a new Vector, so callers may pass null and use the return value.
	if (tsproxylst == null)
	    tsproxylst = new Vector();
	if (_independentVariable == null)
	    return tsproxylst;
	if (_independentVariable.getType() != 2) // model variable
	    return tsproxylst;
	OpController controller = getController();
	if (controller == null)
	    return tsproxylst;
	ReservoirElement res = controller.getReservoirOp().getReservoirElement();
	if (res == null)
	    return tsproxylst;
	// check if dependent element is downstream
	RssSystem system = res.getSystem();
	Element depElem = system.getElement(_independentVariable.getElementId());
	if (depElem == null)
	    return tsproxylst;
	// Comparing the top parent means a sub-element of the reservoir is treated as the reservoir
	// itself and is excluded too.
	Element topElem = depElem.getTopParent();
	if (res == topElem)
	    return tsproxylst;
	Vector downStreamVect = system.getDownstreamElements(res, false);
	if (downStreamVect.contains(topElem))
	    return tsproxylst;
	// add the required tsproxy
	TSRecordProxy tsproxy = system.getTSRecordProxy(_independentVariable.getTSProxyName(),
		_independentVariable.getModelVariableId());
	if (tsproxy != null)
	    tsproxylst.add(tsproxy);
	return tsproxylst;
    }

    @Override
    public void updateTSProxyList() {
	super.updateTSProxyList();
	if (_independentVariable == null)
	    return;
	// Registers the external series proxy under id 85 only when it is absent, matching the lookups
	// in getActiveTSRecordProxies and initializeCompute.
	if (_independentVariable.getType() == 3) { // external time series
	    String tsname = _independentVariable.getTimeSeriesName();
	    TSRecordProxy tsproxy = getTSRecordProxy(tsname, 85);
	    if (tsproxy == null)
		addTSRecordProxy(tsname, 85);
	}
    }

    public int getPeriod() {
	return this._period;
    }

    public int getStartingDay() {
	// Corrects an illegal day in the field itself, so a stored 0 or -3 becomes 1 and stays 1
	// afterwards.
	if (_startingDay < 1) // default to 1 if illegal starting day < 1
	    _startingDay = 1;
	return this._startingDay;
    }

    @Override
    public Vector getActiveTSRecordProxies(Vector tsProxylist, int flag) {
	tsProxylist = super.getActiveTSRecordProxies(tsProxylist, flag);
	// Only flag 1 adds the external series proxy on top of those the superclass reports.
	if (flag == 1 && _independentVariable != null) {
	    if (_independentVariable.getType() == 3) { // external time series
		TSRecordProxy tsproxy = getTSRecordProxy(_independentVariable.getTimeSeriesName(), 85);
		if (tsproxy != null)
		    tsProxylist.addElement(tsproxy);
	    }
	}
	return tsProxylist;
    }

    @Override
    public boolean initializeCompute() {
	RssSystem system = getSystem();
	if (system == null)
	    return false;
	// Cleared before anything can fail, so a failed initialization leaves no series from an
	// earlier compute behind.
	tsContainer = null;
	functionTimeSeries = null;
	if (!super.initializeCompute())
	    return false;
	if (_independentVariable == null) {
	    system.printErrorMessage("ReleaseFuncOpRule.initializeCompute(" + getName() + "): Function is not defined");
	    return false;
	}
	// Date and date-time functions (types 0 and 1) need no input series and reach the default
	// branch.
	switch (_independentVariable.getType()) {
	case 2: { // model variable
	    // get the function TSRecordProxy
	    TSRecordProxy tsproxy = system.getTSRecordProxy(_independentVariable.getTSProxyName(),
		    _independentVariable.getModelVariableId());
	    if (tsproxy == null) {
		system.printErrorMessage("ReleaseFuncOpRule.initializeCompute(" + getName()
			+ "): failed to find TSRecordProxy");
		return false;
	    }
	    functionTimeSeries = tsproxy.getTSContainer();
	    if (functionTimeSeries == null) {
		system.printErrorMessage("ReleaseFuncOpRule.initializeCompute(" + getName()
			+ "): failed to find Model Variable Time Series");
		return false;
	    }
	}
	    break;
	case 3: { // external time series
	    // get the time series name
	    String tsname = _independentVariable.getTimeSeriesName();
	    if (tsname == null) {
		system.printErrorMessage("ReleaseFuncOpRule.initializeCompute:(" + getName()
			+ ") external time series name is null");
		return false;
	    }
	    // get the Time Series
	    functionTimeSeries = getTSContainer(tsname, 85);
	    if (functionTimeSeries == null) {
		system.printErrorMessage("ReleaseFuncOpRule.initializeCompute:(" + getName()
			+ ") failed to find Time Series");
		return false;
	    }
	}
	    break;
	case 4: { // state variable
	    StateVariable sv = system.getStateVariable(_independentVariable.getStateVariableId());
	    // Falls back to a lookup by name when the stored id finds no state variable.
	    if (sv == null)
		sv = system.getStateVariable(_independentVariable.getStateVariableName());
	    if (sv == null) {
		system.printErrorMessage("ReleaseFuncOpRule.initializeCompute:(" + getName()
			+ ") failed to find State Variable => " + _independentVariable.getStateVariableName());
		return false;
	    }
	    functionTimeSeries = sv.getTSContainer(VID_STATE_VAR);
	    if (functionTimeSeries == null) {
		system.printErrorMessage("ReleaseFuncOpRule.initializeCompute:(" + getName()
			+ ") failed to find State Variable Time Series");
		return false;
	    }
	}
	    break;
	default:
	    break;
	}
	// Without a controller initialization still succeeds; releaseTimeSeries stays null, and
	// computePeriodAverageLimit then returns the limit unaveraged because it checks _controller
	// first.
	if (_controller == null)
	    return true;
	releaseTimeSeries = _controller.getReleaseTSContainer();
	if (releaseTimeSeries == null)
	    return false;
	return true;
    }

    public double getLargestLimitValue() {
	// Mirrors getLimitValue, using the largest stored function value and the largest time-of-day
	// and day-of-week factors in place of the current ones.
	double largestValue = Double.NEGATIVE_INFINITY;
	if (_independentVariable == null)
	    return largestValue;
	switch (_independentVariable.getType()) {
	case 0: // date
	case 1: // date and time
	    largestValue = _seasonalRecord.getLargestValue();
	    break;
	case 2: // model variable
	case 3: // external time series
	case 4: // state variable
	    largestValue = _seasonalPairedValues.getLargestValue();
	    break;
	default:
	    return largestValue;
	}
	if (largestValue == Double.NEGATIVE_INFINITY)
	    return largestValue;

	// account for time of day variation
	if (_period == NONE)
	    largestValue = largestValue * (getLargestTimeOfDayFactor() * getLargestDayOfWeekFactor());

	if (this.useDemandScale()) {
	    largestValue = largestValue * getDemandScale();
	}
	return largestValue;
    }

    public double getLimitValue(RunTimeStep rs) {
	double currentLimitValue = Double.NEGATIVE_INFINITY;
	if (_independentVariable == null)
	    return currentLimitValue;
	// Rise and fall check
	if (getEnableRiseFallCondition() && !checkRisingFallingCondition(rs)) {
	    return Double.NEGATIVE_INFINITY;
	}
	switch (_independentVariable.getType()) {
	case 0: // date
	case 1: // date and time
	    currentLimitValue = _seasonalRecord.interpolate(rs);
	    break;
	case 2: // model variable
	case 3: // external time series
	case 4: // state variable
	    if (functionTimeSeries == null)
		return currentLimitValue;
	    // The independent variable turns its series into this step's x value; NEGATIVE_INFINITY
	    // means no value is available.
	    double x = _independentVariable.evaluateTSFunction(rs, functionTimeSeries.array);
	    if (x == Double.NEGATIVE_INFINITY)
		return currentLimitValue;
	    // Seasonal curves are interpolated by both date and x; otherwise a single curve is looked
	    // up by x alone.
	    if (_seasonalPairedValues.hasSeasonalVariation()) {
		currentLimitValue = _seasonalPairedValues.interpolate(rs, x);
	    } else {
		currentLimitValue = _seasonalPairedValues.interpolate(x);
	    }
	    break;
	default:
	    return currentLimitValue;
	}
	if (currentLimitValue == Double.NEGATIVE_INFINITY)
	    return currentLimitValue;

	// account for time of day variation
	if (_period == NONE)
	    currentLimitValue = currentLimitValue * (getTimeOfDayFactor(rs) * getDayOfWeekFactor(rs));

	// The demand scale multiplies after the factors, so with scale 1.5 that 88 becomes 132.
	if (this.useDemandScale()) {
	    currentLimitValue = currentLimitValue * getDemandScale();
	}
	return currentLimitValue;
    }

    @Override
    public OpValue evaluateRule(RunTimeStep rs, double currentLimitValue, int timeFlag) {
	double currentLimitValue2;
	// A negative timeFlag skips period-averaged rules, and for those rules only timeFlag 1 or more
	// yields a value.
	if (timeFlag < 0 && _period != NONE)
	    return null;
	currentLimitValue2 = getLimitValue(rs);
	if (currentLimitValue2 == Double.NEGATIVE_INFINITY)
	    return null;
	if (_period != NONE) {
	    if (timeFlag >= 1) {
		currentLimitValue2 = computePeriodAverageLimit(rs, currentLimitValue2);
		if (currentLimitValue2 == Double.NEGATIVE_INFINITY)
		    return null;

	    } else
		return null;

	}
	// Stored like in evaluateLimits, so getOpValue later returns the same value for this step.
	tsContainer.array[rs.step] = currentLimitValue2;
	OpValue aValue = null;
	aValue = new OpValue();
	aValue.value = currentLimitValue2;
	if (_limitType == SPECIFIED) {
	    aValue.type = 1;
	} else if (_limitType == MAX) {
	    aValue.type = 2;
	} else {
	    aValue.type = 0;
	}
	return aValue;
    }

    /**
     * Computes the release for this step from the period requirement, the
     * requirement pattern and what was already released in the period.
     */
    private double computePeriodAverageLimit(RunTimeStep rs, double currentLimitValue2) {
	// NONE (0) keeps the limit as given.
	if (_period == 0)
	    return currentLimitValue2;
	if (_controller == null)
	    return currentLimitValue2;
	
	// Step length in seconds; the period and slot counts below assume it divides a day evenly.
	int interval = rs.getTimeStepSeconds();
	HecTime time = rs.getHecTime();
	int secondsSinceMidnight = time.secondsSinceMidnight();
	// Midnight counts as 86400 so the step ending at midnight is the last slot of the day instead
	// of slot -1.
	if (secondsSinceMidnight == 0)
	    secondsSinceMidnight = 86400;

    	int period = 1;
    	int curIndex = secondsSinceMidnight/interval;
    	double totalRequirement = 0.0;
    	// Daily: the flow limit becomes a volume over 86400 s, period counts the steps per day,
    	// and curIndex is the zero-based slot; with hourly steps ending at 03:00, curIndex =
    	// 10800/3600 - 1 = 2.
    	if (_period == DAILY) {
    		totalRequirement = currentLimitValue2 * (86400); 
    		period             = 86400/interval;
    		curIndex           = (secondsSinceMidnight/interval) - 1;
    	} else {
    		// Weekly: dayIndex counts days since _startingDay, wrapping by 7; with starting day 2
    		// and day of week 1, dayIndex is 6, so an hourly step ending at 03:00 gets curIndex 2
    		// + 6*24 = 146.
    		totalRequirement = currentLimitValue2 * (86400) * 7; 
    		period             = 7 * (86400)/interval;
    		int dayIndex = RunTimeStep.getDayOfWeek(time) - _startingDay;
    		if (dayIndex < 0) dayIndex += 7;
    		curIndex           = (secondsSinceMidnight/interval) - 1 + (dayIndex*86400/interval);
    	}
    	
    	// The controller's adjustable maximum bounds each slot so the pattern cannot push a step
    	// above it.
    	double maxValue = _controller.getAdjustableParameter().getMaxValue(); // the maxvalue to make sure we don't go over during back filling of pattern.

    	PowerGenerationPatternContainer patternContainer = getPatternContainer();

    	// now that we have total requirement, compute total release since beginning of the period.
    	double spent = 0.0;
    	boolean hasRampingRates = true;

    	// scan back over the release time series to see what we have spent so far.
    	if (rs.isPerAvgTimeStep())
    		hasRampingRates = false;
    	// Sums the curIndex earlier steps of the period, clamping indexes to 0 at the start of the
    	// run; with rs.step 50 and curIndex 2, it adds steps 48 and 49, each paired with the step
    	// before it.
    	for (int i = 0; i < curIndex; i++) {
    		int index = rs.step - curIndex + i - 1;
    		if (index < 0)
    			index = 0;
    		int index2 = rs.step - curIndex + i;
    		if (index2 < 0)
    			index2 = 0;
    		if (hasRampingRates) {
    			spent += (releaseTimeSeries.array[index2] + releaseTimeSeries.array[index])/2.0 * interval;
    		}
    		else {
    			spent += releaseTimeSeries.array[index2] * interval;
    		}
    	}

    	// compute remaining requirement
    	double remaining = totalRequirement - spent;

    	double lastRelease = 0.0;
    	
    	// One slot per step of the period; curIndex is at most period - 1, e.g. 23 of 24 for
    	// hourly steps.
    	double[] maxValues = new double[period];
    	double[] minValues = new double[period];

    	Arrays.fill(minValues, 0.0);
    	// Under a ramp, the smallest volume for this step is the ramp from the previous flow down
    	// to zero, (previous + 0)/2 * interval; all other slots have a minimum of 0.
    	if (hasRampingRates) {
    		// Reads the previous step's release; on the first step of the run the first value
    		// is used.
    		minValues[curIndex] = releaseTimeSeries.array[Math.max(rs.step-1, 0)]/2 * interval;
    	}		

    	Arrays.fill(maxValues, maxValue * interval);
    	if (hasRampingRates) {
    		// Likewise, the largest volume for this step is the ramp from the previous flow up to
    		// the maximum, while other slots allow maxValue * interval.
    		maxValues[curIndex] = (releaseTimeSeries.array[Math.max(rs.step-1, 0)] + maxValue)/2 * interval;
    	}

    	// Returns the release volume for this step given the slot bounds, the total requirement
    	// and the remaining volume.
    	double release = patternContainer.computePatternValueForStep(rs, 11, _period, _startingDay+1, maxValues, minValues, totalRequirement, remaining, curIndex);		

    	// the pattern value is the release volume for the step; convert it to a flow
    	double patternLimit;
    	// Inverts the ramp volume (last + x)/2 * interval; e.g. volume 360000, interval 3600 and
    	// last flow 80 give 2*100 - 80 = 120.
    	if (hasRampingRates) {
    		int istep = rs.step - 1;
    		if (istep < 0) { istep = 0; }
    		double lastStepValue = releaseTimeSeries.array[istep];
    		patternLimit = 2.0 * release / interval - lastStepValue;
    	} else
    		patternLimit = release / interval;

    	return patternLimit;
    }

    @Override
    public Object clone() {
	ReleaseFuncOpRule result = null;

	// Deep-copies the function data so the clone can be edited without changing this rule; a
	// seasonal record that cannot be cloned returns null.
	result = (ReleaseFuncOpRule) super.clone();

	if (_seasonalPairedValues != null) {
		result._seasonalPairedValues = _seasonalPairedValues.clone();
	}
	try {
	    if (_seasonalRecord != null) {
		result._seasonalRecord = (SeasonalRecord) _seasonalRecord.clone();
	    }
	} catch (CloneNotSupportedException e) {
	    return null;
	}
	if (_independentVariable != null) {
	    result._independentVariable = (IndependentVariable) _independentVariable.clone();
	}
	if (_patternContainer != null) {
	    result._patternContainer = (PowerGenerationPatternContainer) _patternContainer.clone();
	}

	return result;
    }

    public void setIndependentVariable(IndependentVariable indepVar) {
	_independentVariable = indepVar;
    }

    public IndependentVariable getIndependentVariable() {
	return _independentVariable;
    }

    public void setFunctionRelease(SeasonalPairedValues spv) {
	// A null function is ignored, keeping the previous one.
	if (spv == null)
	    return;
	_seasonalPairedValues = spv;

    }

    public SeasonalPairedValues getFunctionRelease() {
	if (_seasonalPairedValues == null)
	    return null;
	// Each call stamps the current unit system, x parameter -1 and flow as the y parameter onto
	// the stored object before returning it.
	_seasonalPairedValues.setUnitSystem(getUnitSystem());
	_seasonalPairedValues.setParamXId(-1);
	_seasonalPairedValues.setParamYId(Parameter.PARAMID_FLOW);
	return _seasonalPairedValues;
    }

    public SeasonalRecord getSeasonalRecord() {
	if (_seasonalRecord == null)
	    return null;
	// Stamps unit system, flow parameter and this rule's GMT offset onto the record each time it
	// is fetched.
	_seasonalRecord.setUnitSystem(getUnitSystem());
	_seasonalRecord.setParameterId(Parameter.PARAMID_FLOW);
	_seasonalRecord.setGmtOffset(this.getGmtOffset());
	return _seasonalRecord;
    }

    public void setSeasonalRecord(SeasonalRecord srecord) {
	_seasonalRecord = srecord;
    }

    public void setTimeInterpolationType(int type) {
	if (_seasonalPairedValues == null)
	    return;
	_seasonalPairedValues.setTimeInterpolationType(type);
    }

    public int getTimeInterpolationType() {
	// Returns 0 when no paired values exist yet.
	if (_seasonalPairedValues == null)
	    return 0;
	return _seasonalPairedValues.getTimeInterpolationType();
    }

    public int getLimitType() {
	return _limitType;
    }

    public void setLimitType(int type) {
	// Any other value is ignored silently and the previous limit type kept.
	if (type != MIN && type != MAX && type != SPECIFIED)
	    return;
	_limitType = type;
    }

    @Override
    public Object getFieldObject(Field field) {
	Object obj = null;
	try {
	    // Reflective access for fields of this class; an access failure falls back to the
	    // superclass.
	    obj = field.get(this);
	} catch (IllegalAccessException ex) {
	    obj = super.getFieldObject(field);
	}
	return obj;
    }

    /**
     * @param period the period to set
     */
    public void setPeriod(int period) {
        this._period = period;
    }

    /**
     * @param startingDay the starting day to set
     */
    public void setStartingDay(int startingDay) {
        this._startingDay = startingDay;
    }

    @Override
    public boolean setFieldObject(Field fld, Object obj) {
	boolean ok = false;
	try {
	    // Both an access failure and a value of the wrong type fall back to the superclass setter.
	    fld.set(this, obj);
	    ok = true;
	} catch (IllegalAccessException ex) {
	    ok = super.setFieldObject(fld, obj);
	} catch (java.lang.IllegalArgumentException iae) {
	    ok = super.setFieldObject(fld, obj);
	}
	return ok;
    }

    @Override
    public void outputReport(AltInputReportPreferences prefs, org.jdom.Element acElement) {

	// set the values for the Rule (includes rule name, description,
	// LimitType.
	acElement.setAttribute("Name", getDisplayName());
	acElement.setAttribute("Description", getDescription());
	acElement.setAttribute("Limit_Type" , Integer.toString(_limitType));
	
	////////////// Independent Variable IV ///////////////////
	org.jdom.Element ivElement = new org.jdom.Element("IndependentVariable");
	// Assumes an independent variable is set, along with the seasonal record or paired values that
	// match its type.
	_independentVariable.outputReport(prefs, ivElement);
	acElement.setAttribute("Function_Of" , Integer.toString(_independentVariable.getType()));
	// Date and date-time functions write the record's time array and its data array as sibling
	// elements.
	if(_independentVariable.getType()==0) //is the IV Date (0)
		{
	// set the values for the Independent Variable DATE
		org.jdom.Element dateElement = new org.jdom.Element("Date");
		acElement.addContent(dateElement);
		acElement.setAttribute("InterpType" , Integer.toString(_seasonalRecord.getInterpolationType()));
		XMLUtilities.createArrayElements(dateElement, _seasonalRecord.getTimeArray()); //Saves the Times values
		org.jdom.Element datevElem = new org.jdom.Element("Elevations"); //Saves the parameter Values
		acElement.addContent(datevElem);
		XMLUtilities.createArrayElements(datevElem, _seasonalRecord.getDataArray()); 
		
		}
	else if(_independentVariable.getType()==1) //is the IV DateTime (1)
		{
	// set the values for the Independent Variable DATETIME
		org.jdom.Element dtElement = new org.jdom.Element("DateTime");
		acElement.addContent(dtElement);
		acElement.setAttribute("InterpType" , Integer.toString(_seasonalRecord.getInterpolationType()));
		XMLUtilities.createArrayElements(dtElement, _seasonalRecord.getTimeArray()); //Saves the Times values
		org.jdom.Element dtvElem = new org.jdom.Element("Elevations"); //Saves the parameter Values
		acElement.addContent(dtvElem);
		XMLUtilities.createArrayElements(dtvElem, _seasonalRecord.getDataArray()); 
		}
	else if(_independentVariable.getType()==2) //is the IV MODELVARIABLE (2)
		{
	// set the values for the Independent Variable MODELVARIABLE
		org.jdom.Element modelVarElement = new org.jdom.Element("ModelVariable");
		acElement.addContent(modelVarElement);
		// Seasonal curves write one shared x array and a Parameter1 element per curve; a single
		// curve writes one Parameter element.
		if (_seasonalPairedValues.hasSeasonalVariation())
			{
				acElement.setAttribute("HasSeasonalVariation", Boolean
						.toString(_seasonalPairedValues.hasSeasonalVariation()));
				acElement.setAttribute("InterpType", Integer.toString(_seasonalPairedValues
						.getInterpolationType()));
				XMLUtilities.createArrayElements(modelVarElement, _seasonalPairedValues.getXArray());
				for (int i = 0; i < _seasonalPairedValues.getNumberCurves(); i++)
				{
					org.jdom.Element mVElement = new org.jdom.Element("Parameter1");
					acElement.addContent(mVElement);
					XMLUtilities.createArrayElements(mVElement, _seasonalPairedValues.getCurve(i).getYArray());
				}
			}
			else
			{
				acElement.setAttribute("HasSeasonalVariation", Boolean
						.toString(_seasonalPairedValues.hasSeasonalVariation()));
				acElement.setAttribute("InterpType", Integer.toString(_seasonalPairedValues.getInterpolationType()));
				XMLUtilities.createArrayElements(modelVarElement, _seasonalPairedValues.getXArray());
				org.jdom.Element mVElement = new org.jdom.Element("Parameter");
				acElement.addContent(mVElement);
				XMLUtilities.createArrayElements(mVElement, _seasonalPairedValues.getYArray());
				
			}
		}
	else if(_independentVariable.getType()==3 && !_independentVariable.isTSOptChecked()) //is the IV EXTERNALTIMESERIES (3)
		{
	// set the values for the Independent Variable EXTERNALTIMESERIES
		org.jdom.Element extTSElement = new org.jdom.Element("TimeSeriesVariable");
		acElement.addContent(extTSElement);
		if (_seasonalPairedValues.hasSeasonalVariation())
			{	
				acElement.setAttribute("HasSeasonalVariation", Boolean
						.toString(_seasonalPairedValues.hasSeasonalVariation()));
				acElement.setAttribute("InterpType", Integer.toString(_seasonalPairedValues
						.getInterpolationType()));
				XMLUtilities.createArrayElements(extTSElement, _seasonalPairedValues.getXArray());
				for (int i = 0; i < _seasonalPairedValues.getNumberCurves(); i++)
					{
						org.jdom.Element extTSVElement = new org.jdom.Element("Parameter1");
						acElement.addContent(extTSVElement);
						XMLUtilities.createArrayElements(extTSVElement, _seasonalPairedValues.getCurve(i).getYArray());
					}
			}
		else
			{
				acElement.setAttribute("InterpType", Integer.toString(_seasonalPairedValues.getInterpolationType()));
				XMLUtilities.createArrayElements(extTSElement, _seasonalPairedValues.getXArray());
				org.jdom.Element extTSVElement = new org.jdom.Element("Parameter");
				acElement.addContent(extTSVElement);
				XMLUtilities.createArrayElements(extTSVElement, _seasonalPairedValues.getYArray());
			}
		}
	
	else if(_independentVariable.getType()==4) //is the IV STATEVARIABLE (4)
		{
	// set the values for the Independent Variable STATEVARIABLE
		org.jdom.Element stateVarElement = new org.jdom.Element("StateVariable");
		acElement.addContent(stateVarElement);
		if (_seasonalPairedValues.hasSeasonalVariation())
			{
				acElement.setAttribute("HasSeasonalVariation", Boolean
						.toString(_seasonalPairedValues.hasSeasonalVariation()));
				acElement.setAttribute("InterpType", Integer.toString(_seasonalPairedValues
						.getInterpolationType()));
				XMLUtilities.createArrayElements(stateVarElement, _seasonalPairedValues.getXArray());
				for (int i = 0; i < _seasonalPairedValues.getNumberCurves(); i++)
					{
						org.jdom.Element stateVarVElement = new org.jdom.Element("Parameter1");
						acElement.addContent(stateVarVElement);
						XMLUtilities.createArrayElements(stateVarVElement, _seasonalPairedValues.getCurve(i).getYArray());
					}
			}
		else
			{
				acElement.setAttribute("InterpType", Integer.toString(_seasonalPairedValues.getInterpolationType()));
				XMLUtilities.createArrayElements(stateVarElement, _seasonalPairedValues.getXArray());
				org.jdom.Element stateVarVElement = new org.jdom.Element("Parameter");
				acElement.addContent(stateVarVElement);
				XMLUtilities.createArrayElements(stateVarVElement, _seasonalPairedValues.getYArray());
			}
		}

	// Period settings and the requirement pattern are written only when the inherited
	// period-average flag is set; getStartingDay may reset an illegal starting day to 1 here.
	if(this._usePeriodAverageLimit) {
		// Store Period Average Limit
		org.jdom.Element packElem = new org.jdom.Element("Period_Average_Limit");
		acElement.addContent(packElem);
		packElem.setAttribute("Period", Integer.toString(getPeriod()));
		packElem.setAttribute("StartingDayOfPeriod", Integer.toString(getStartingDay()));
		org.jdom.Element patternElem = new org.jdom.Element("Period_Average_Requirement_Pattern");
		packElem.addContent(patternElem);
		getPatternContainer().outputReport(prefs, patternElem);
	}
	
	// The superclass adds its own report content after this rule's data.
	super.outputReport(prefs, acElement);
    }

    /**
     * @return the waterAccount
     */
    @Override
    public WaterAccount getWaterAccount() {
        // waterAccount is transient, so it is not kept through serialization and must be set
        // again.
        return waterAccount;
    }

    /**
     * @param waterAccount
     *            the waterAccount to set
     */
    @Override
    public void setWaterAccount(WaterAccount waterAccount) {
        this.waterAccount = waterAccount;
    }
}
