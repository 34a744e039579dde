package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

/**
 * Base for rules; subclasses supply getValue. Most hooks here are no-ops that report success, so
 * subclasses override only what they need.
 */
public abstract class Rule extends RssTSLocationObject implements
		RssModelVariableConstants
{

	Controller controller = null;

	String tsLocationType = "";
	String tsLocationName = "";
	String tsLocationParam = "";

	/** The day of week multiplier */
	protected DayOfWeekMultiplier _multiplier = null;
	/** The time of day multiplier */
	protected TimeOfDayMultiplier _timeOfDayMultiplier = null;

	protected boolean _useDayOfWeekMultiplier = false;
	protected boolean _useTimeOfDayMultiplier = false;

	protected boolean _usePeriodAverageLimit = false;

	/**
	 * The demand scale state is transient, so it is not written out with the rule by Java
	 * serialization.
	 */
	transient boolean demandScaleEnabled = false;
	transient double demandScale = 1.0;

	/** The rule type */
	protected transient String _ruleType = "";

	/** empty constr **/
	public Rule() {
		super();
	}

	/** Creates a new instance of Rule */
	public Rule(Controller controller) {
		super(); // calls super w/ no args
		this.controller = controller;
	}

	public void updateByDemandScale(double alpha) {
	}

	public void setUseDemandScale(boolean demandScaleEnabled) {
		this.demandScaleEnabled = demandScaleEnabled;
	}

	public boolean useDemandScale() {
		return demandScaleEnabled;
	}

	public void setDemandScale(double alpha) {
		demandScale = alpha;
	}

	public double getDemandScale() {
		return demandScale;
	}

	/** Does nothing here; subclasses add their referenced state variables to the passed in list */
	public void getReferencedStateVariables(List list) {
	}

	@Override
	public void updateTSProxyList() {
	}

	/**
	 * Adds nothing: returns the given vector, or a new empty one when it is null, so callers
	 * always get a vector to append to.
	 */
	@Override
	public Vector getActiveTSRecordProxies(Vector v, int prodId) {

		if (v == null) {
			v = new Vector();
		}

		return v;
	}

	public abstract double getValue(AdjustableParameter parameter,
			RunTimeStep runTimeStep, double storageAdj);

	/**
	 * Needs a controller. The no-arg constructor leaves it null, and this then throws
	 * NullPointerException.
	 */
	public int getUnitSystem() {
		return controller.getUnitSystem();
	}

	public void setTSLocationData(String tsLocType, String tsLocName,
			String tsLocParam) {
		tsLocationType = tsLocType;
		tsLocationName = tsLocName;
		tsLocationParam = tsLocParam;
	}

	public boolean readData(BufferedReader reader) {
		return true;
	}

	public boolean writeData(BufferedWriter writer) {
		return true;
	}

	public String getRuleType() {
		return _ruleType;
	}

	protected void setRuleType(String ruleType) {
		_ruleType = ruleType;
	}

	public boolean initialize() {
		return true;
	}

	/**
	 * Null entries in tsProxies are skipped rather than treated as a failure. Always returns true.
	 */
	public boolean initializeCompute() {
		for (int i = 0; i < tsProxies.size(); ++i) {
			TSRecordProxy proxy = (TSRecordProxy) tsProxies.elementAt(i);
			if (proxy == null) {
				continue;
			}
			proxy.initialize();
		}

		return true;
	}

	/**
	 * Returns null, not an empty vector, so callers must check.
	 */
	@Override
	public Vector getTSRecordProxies() {
		return null;
	}

	@Override
	public String toString() {
		return getName();
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	public Controller getController() {
		return controller;
	}

	@Override
	public RssSystem getSystem() {
		if (controller == null) {
			return null;
		}
		return controller.getSystem();
	}

	/**
	 * Throws NullPointerException when there is no controller, since getSystem then returns null.
	 */
	public int getGmtOffset() {
		return getSystem().getGmtOffset();
	}

	/**
	 * Whether the day of week multiplier is used; switches it off when no
	 * multiplier or only the defaults are set
	 */
	public boolean useDayOfWeekMultiplier() {
		if (!_useDayOfWeekMultiplier) {
			return false;
		}

		// Clears the flag for good. A multiplier set later does not re-enable it without
		// setUseDayOfWeekMultiplier(true).
		if (_multiplier == null || _multiplier.isDefaults()) {
			_useDayOfWeekMultiplier = false;
		}

		return _useDayOfWeekMultiplier;
	}

	public void setUseDayOfWeekMultiplier(boolean use) {
		_useDayOfWeekMultiplier = use;
	}

	public void setPeriodAverageLimit(boolean use) {
		_usePeriodAverageLimit = use;
	}

	/**
	 * Get the multiplier
	 */
	public DayOfWeekMultiplier getMultiplier() {
		return _multiplier;
	}

	/**
	 * Set the multiplier
	 */
	public void setMultiplier(DayOfWeekMultiplier mult) {
		_multiplier = mult;
	}

	/**
	 * Uses the current time step to determine the factor that should be applied
	 * for the current day of the week.
	 *
	 * @param currentTS current time step
	 * @return factor to be applied to the ts, 1.0 if no multiplier is used
	 */
	public double getDayOfWeekFactor(RunTimeStep currentTS) {
		if (!useDayOfWeekMultiplier()) {
			return 1.0;
		}

		// useDayOfWeekMultiplier returned true, so _multiplier is non-null here.
		return _multiplier.getMultiplier(currentTS);
	}

	public boolean useTimeOfDayMultiplier() {
		// This is the same one-way clear as the day of week flag. getTimeOfDayFactor reads the
		// fields directly and never clears it.
		if (_timeOfDayMultiplier == null) {
			_useTimeOfDayMultiplier = false;
		}
		return _useTimeOfDayMultiplier;
	}

	public boolean usePeriodAverageLimit() {
		return _usePeriodAverageLimit;
	}

	/**
	 * Set whether the time of day multiplier is used
	 */
	public void setUseTimeOfDayMultiplier(boolean use) {
		_useTimeOfDayMultiplier = use;
	}

	public void setUsePeriodAverageLimit(boolean use) {
		_usePeriodAverageLimit = use;
	}

	/**
	 * Get the hourly multiplier
	 */
	public TimeOfDayMultiplier getTimeOfDayMultiplier() {
		return _timeOfDayMultiplier;
	}

	/**
	 * Set the hourly multiplier
	 *
	 * @param mult multiplier to set
	 */
	public void setTimeOfDayMultiplier(TimeOfDayMultiplier mult) {
		_timeOfDayMultiplier = mult;
	}

	/**
	 * Get the time of day multiplier factor.
	 * <p>
	 * The hour of the time step is rounded up when past the full hour and
	 * mapped to the range 1 to 24, where hour 0 counts as hour 24.
	 * Returns 1.0 when no time of day multiplier is used.
	 */
	public double getTimeOfDayFactor(RunTimeStep currentTS) {
		if (_timeOfDayMultiplier == null) {
			return 1.0;
		}
		if (!_useTimeOfDayMultiplier) {
			return 1.0;
		}

		int t = currentTS.getHecTime() // round up when past the full hour
						.hour();

		if (currentTS.getHecTime().minute() > 0) {
			++t;
		}

		// Example: 13:30 gives 14; 23:15 gives 24, which wraps to 0 and then becomes 24; 00:00
		// also gives 24.
		t = t % 24;
		if (t == 0) {
			t = 24;
		}
		return _timeOfDayMultiplier.getHourlyMultiplier(t);
	}


	/**
	 * Returns the value of the field on this rule; if the field can't be
	 * accessed it calls RssTSLocationObject getFieldObject instead
	 **/
	@Override
	public Object getFieldObject(Field field) {

		Object ret = null;

		try {
			// Only IllegalAccessException falls back to the superclass; other reflection errors
			// propagate to the caller.
			ret = field.get(this);
		} catch (IllegalAccessException e1) {
			ret = super.getFieldObject(field);
		}

		return ret;
	}

	@Override
	public boolean setFieldObject(Field field, Object ret) {
		boolean didAssign = false;

		try {
			// An inaccessible field and a value of the wrong type both fall back to the
			// superclass, which then decides the result.
			field.set(this, ret);
			didAssign = true;
		} catch (IllegalAccessException e1) {
			didAssign = super.setFieldObject(field, ret);
		} catch (IllegalArgumentException e2) {
			didAssign = super.setFieldObject(field, ret);
		}

		return didAssign;
	}
}
