/*
 * Holds one adjustable value, such as a release, with its minimum and maximum bounds and its
 * maximum rates of increase and decrease, and clamps proposed values against them for a Function.
 * Negative infinity marks an unset rate, and also an unset previous entry in the time series, and
 * either one skips the rate check. When a container is attached with setValueTSContainer, the
 * step-based methods read the previous step's entry and write the current step's entry; without
 * one they fall back to _value. initCurrentLimits and the recalcCurrentLimits methods reset the
 * bounds at each step according to the function's type.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.lang.NamedType;
import hec.model.RunTimeStep;

import java.lang.reflect.Field;

public class AdjustableParameter extends NamedType 
  implements RssReturnStatusConstants
{
	/**
	 * These defaults are shared by the constructors, setDefaultParameters and
	 * hasDefaultParameters; a maximum of Double.MAX_VALUE leaves the value effectively unbounded,
	 * and negative infinity for a rate means no rate limit.
	 */
	static double _defaultMinValue = 0.0D;
	static double _defaultRateOfDecrease = Double.NEGATIVE_INFINITY;
	static double _defaultValue = 0.0D;
	static double _defaultMaxValue = Double.MAX_VALUE;
	static double _defaultRateOfIncrease = Double.NEGATIVE_INFINITY;
	double _value;
	double _maxValue;
	double _minValue;
	double _maxRateOfDecrease;
	/**
	 * testValue and the step-based methods treat both rates as units per hour, while
	 * setValueConstrained multiplies them by its duration argument directly.
	 */
	double _maxRateOfIncrease;
	Function _function;
	/**
	 * Transient fields are not serialized, and clone clears controller and opController.
	 */
	transient Controller controller;
	transient doubleArrayContainer tsContainer;
	transient OpController opController;
	static final long serialVersionUID = 7638618062581756512L;

	public AdjustableParameter()
	{
		this._value = _defaultValue;
		this._minValue = _defaultMinValue;
		this._maxValue = _defaultMaxValue;
		this._maxRateOfIncrease = _defaultRateOfIncrease;
		this._maxRateOfDecrease = _defaultRateOfDecrease;

		this.controller = null;
		this.opController = null;
	}

	public AdjustableParameter(Function function)
	{
		this._value = _defaultValue;
		this._minValue = _defaultMinValue;
		this._maxValue = _defaultMaxValue;
		this._maxRateOfIncrease = _defaultRateOfIncrease;
		this._maxRateOfDecrease = _defaultRateOfDecrease;
		this.controller = null;
		this.opController = null;

		this._function = function;
	}

	public void setValueTSContainer(doubleArrayContainer container)
	{
		this.tsContainer = container;
	}

	/**
	 * The copy comes from super.clone with its controller links dropped, so it does not report to
	 * the original's controllers; null is returned if cloning is refused.
	 */
	public synchronized Object clone()
	{
		try
		{
			AdjustableParameter retVal = (AdjustableParameter)super.clone();
			retVal.controller = null;
			retVal.opController = null;
			return retVal;
		}
		catch (CloneNotSupportedException exc) {
		}
		return null;
	}

	public void setFunction(Function function)
	{
		this._function = function;
	}

	/**
	 * Copies bounds and rates but not the current value or function; a negative minimum is raised
	 * to 0.
	 */
	public void setConstraints(AdjustableParameter other)
	{
		if (other == null) {
			return;
		}

		this._minValue = other._minValue;
		if (this._minValue < 0.0D)
			this._minValue = 0.0D;
		this._maxValue = other._maxValue;
		this._maxRateOfIncrease = other._maxRateOfIncrease;
		this._maxRateOfDecrease = other._maxRateOfDecrease;
	}

	/**
	 * Adds another parameter's constraints to this one. While this still holds defaults, it copies
	 * instead so Double.MAX_VALUE is never summed. Example: min 10 and max 100 combined with min 5
	 * and max 50 give min 15 and max 150.
	 */
	public void sumConstraints(AdjustableParameter other)
	{
		if (other == null) {
			return;
		}

		if (hasDefaultParameters()) {
			setConstraints(other);
			return;
		}

		if (this._minValue == Double.NEGATIVE_INFINITY)
			this._minValue = other._minValue;
		else if (other._minValue != Double.NEGATIVE_INFINITY)
			this._minValue += other._minValue;
		// The summed minimum is floored at zero, as in setConstraints.
		if (this._minValue < 0.0D)
			this._minValue = 0.0D;
		if (this._maxValue == Double.NEGATIVE_INFINITY)
			this._maxValue = other._maxValue;
		else if (other._maxValue != Double.NEGATIVE_INFINITY)
			this._maxValue += other._maxValue;
		// an unset (negative infinity) rate on either side leaves the summed rate unset
		if (this._maxRateOfIncrease != Double.NEGATIVE_INFINITY) {
			if (other._maxRateOfIncrease != Double.NEGATIVE_INFINITY)
				this._maxRateOfIncrease += other._maxRateOfIncrease;
			else
				this._maxRateOfIncrease = other._maxRateOfIncrease;
		}
		if (this._maxRateOfDecrease != Double.NEGATIVE_INFINITY) {
			if (other._maxRateOfDecrease != Double.NEGATIVE_INFINITY)
				this._maxRateOfDecrease += other._maxRateOfDecrease;
			else
				this._maxRateOfDecrease = other._maxRateOfDecrease;
		}
	}

	public void initialize()
	{
		this.controller = null;
	}

	public Function getFunction()
	{
		return this._function;
	}

	public double getCurrentValue()
	{
		return this._value;
	}

	public void setCurrentValue(double value)
	{
		this._value = value;
	}

	/**
	 * Clamps to [min, max], then limits the change to rate times duration and stores the result.
	 * Example: stored 100, max increase 10, duration 2, request 150 gives 120.
	 */
	public double setValueConstrained(double value, double duration)
	{
		if (value < this._minValue)
			value = this._minValue;
		else if (value > this._maxValue) {
			value = this._maxValue;
		}

		double change = value - this._value;
		if (change >= 0.0D) {
			if ((this._maxRateOfIncrease != Double.NEGATIVE_INFINITY) && (change > this._maxRateOfIncrease * duration))
				value = this._value + this._maxRateOfIncrease * duration;
		}
		else if ((this._maxRateOfDecrease != Double.NEGATIVE_INFINITY) && (-change > this._maxRateOfDecrease * duration)) {
			value = this._value - this._maxRateOfDecrease * duration;
		}

		this._value = value;
		return this._value;
	}

	public void setValue(double value)
	{
		this._value = value;
	}

	/**
	 * Returns the clamped value without storing it. The maximum is applied before the minimum, so
	 * the minimum wins if they cross. Example: previous 100, request 200, 3600 s step, max
	 * increase 50 gives a rate of 100 per hour, cut to 150.
	 */
	public double testValue(double value, RunTimeStep timeStep)
	{
		double stepSeconds = timeStep.getTimeStepSeconds();

		if (value > this._maxValue)
			value = this._maxValue;
		if (value < this._minValue)
			value = this._minValue;
		double previousValue;
		if (this.tsContainer != null)
			previousValue = this.tsContainer.array[timeStep.getPrevStep()];
		else {
			previousValue = this._value;
		}
		// With no previous value there is nothing to measure a rate against, so only the bounds
		// apply.
		if (previousValue == Double.NEGATIVE_INFINITY) {
			return value;
		}

		double ratePerHour = (value - previousValue) / (stepSeconds / 3600.0D);

		if (value > previousValue) {
			if (this._maxRateOfIncrease == Double.NEGATIVE_INFINITY)
				return value;
			if (!(ratePerHour > this._maxRateOfIncrease))
				return value;
			value = previousValue + this._maxRateOfIncrease * (stepSeconds / 3600.0D);
			return value;
		}
		if ((value < previousValue) && 
			(this._maxRateOfDecrease != Double.NEGATIVE_INFINITY)) {
			if (!(-ratePerHour > this._maxRateOfDecrease))
				return value;
			value = previousValue - this._maxRateOfDecrease * (stepSeconds / 3600.0D);
			return value;
		}
		return value;
	}

	/**
	 * Upper bound allowed by the increase rate, from the previous step's stored value; negative
	 * infinity means no bound. Example: previous 80, rate 20, 1800 s step gives 80 + 20 * 0.5 =
	 * 90.
	 */
	public double getMaxByIROC(RunTimeStep timeStep)
	{
		double bound = Double.NEGATIVE_INFINITY;

		if (!(this._function instanceof AdjustableFlow)) {
			return bound;
		}
		if (this._maxRateOfIncrease == Double.NEGATIVE_INFINITY)
			return bound;
		// Step 0 has no previous entry at index step - 1.
		if ((this.tsContainer == null) || (timeStep.step < 1)) {
			return bound;
		}
		double stepSeconds = timeStep.getTimeStepSeconds();
		double previousValue = this.tsContainer.array[(timeStep.step - 1)];
		if (previousValue == Double.NEGATIVE_INFINITY) {
			return bound;
		}
		bound = previousValue + this._maxRateOfIncrease * (stepSeconds / 3600.0D);
		return bound;
	}

	/**
	 * Lower bound allowed by the decrease rate. Example: previous 80, rate 20, 7200 s step gives
	 * 80 - 40 = 40.
	 */
	public double getMinByDROC(RunTimeStep timeStep)
	{
		double bound = Double.NEGATIVE_INFINITY;

		if (!(this._function instanceof AdjustableFlow)) {
			return bound;
		}
		if (this._maxRateOfDecrease == Double.NEGATIVE_INFINITY)
			return bound;
		if ((this.tsContainer == null) || (timeStep.step < 1)) {
			return bound;
		}
		double stepSeconds = timeStep.getTimeStepSeconds();
		double previousValue = this.tsContainer.array[(timeStep.step - 1)];
		if (previousValue == Double.NEGATIVE_INFINITY) {
			return bound;
		}
		bound = previousValue - this._maxRateOfDecrease * (stepSeconds / 3600.0D);
		return bound;
	}

	/**
	 * Applies the same target over numSteps steps, stopping once step + i passes
	 * getTotalNumSteps(). Each step reads index step - 1 + i, which is the value written by the
	 * previous pass, so the stored series ramps toward the target at the allowed rate. If numSteps
	 * is not positive, nothing changes and the current value is returned.
	 */
	public double setValue(double value, RunTimeStep timeStep, int numSteps)
	{
		double stepSeconds = timeStep.getTimeStepSeconds();

		if (value > this._maxValue)
			value = this._maxValue;
		if (value < this._minValue) {
			value = this._minValue;
		}
		// Writes go to index step + i up to getTotalNumSteps() inclusive, so the container array
		// needs at least totalNumSteps + 1 entries.
		for (int i = 0; (i < numSteps) && (timeStep.step + i <= timeStep.getTotalNumSteps()); i++) {
			double previousValue;
			if (this.tsContainer != null)
				previousValue = this.tsContainer.array[(timeStep.step - 1 + i)];
			else {
				previousValue = this._value;
			}

			// An unset previous entry takes the target unlimited.
			if (previousValue == Double.NEGATIVE_INFINITY) {
				this._value = value;
				if (this.tsContainer != null)
					this.tsContainer.array[(timeStep.step + i)] = this._value;
			}
			else {
				// Start from the target and cut it back only if the per-hour change exceeds the
				// matching rate.
				this._value = value;
				double ratePerHour = (value - previousValue) / (stepSeconds / 3600.0D);

				if (value > previousValue) {
					if ((this._maxRateOfIncrease != Double.NEGATIVE_INFINITY) && 
						(ratePerHour > this._maxRateOfIncrease))
						this._value = (previousValue + this._maxRateOfIncrease * (stepSeconds / 3600.0D));
				}
				else if ((value < previousValue) && 
					(this._maxRateOfDecrease != Double.NEGATIVE_INFINITY) && 
					(-ratePerHour > this._maxRateOfDecrease)) {
					this._value = (previousValue - this._maxRateOfDecrease * (stepSeconds / 3600.0D));
				}

				if (this.tsContainer != null) {
					this.tsContainer.array[(timeStep.step + i)] = this._value;
				}
			}

		}

		return this._value;
	}

	/**
	 * Stores and returns the controller's value; once initialize has cleared the controller, the
	 * stored value is returned unchanged.
	 */
	public double getControlledValue(RunTimeStep timeStep)
	{
		if (this.controller != null) {
			this._value = this.controller.getValue(this, timeStep);
		}

		return this._value;
	}

	/**
	 * Reads the current step's entry when a container is attached, then clamps to [0, max]; the
	 * floor is 0, not _minValue, so -5 becomes 0.
	 */
	public double getValue(RunTimeStep timeStep)
	{
		double value = this._value;

		if (this.tsContainer != null) {
			value = this.tsContainer.array[timeStep.step];
		}
		if (value < 0.0D)
			value = 0.0D;
		if (value > this._maxValue) {
			value = this._maxValue;
		}

		return value;
	}

	/**
	 * Returns the same negative-infinity sentinel used for unset entries when no container is
	 * attached.
	 */
	public double getPreviousValue(RunTimeStep timeStep)
	{
		if (this.tsContainer != null) {
			return this.tsContainer.array[(timeStep.step - 1)];
		}

		return Double.NEGATIVE_INFINITY;
	}

	public void setController(Controller controller)
	{
		this.controller = controller;
	}

	public void setOpController(OpController opController)
	{
		this.opController = opController;
	}

	public void setMinValue(double value)
	{
		this._minValue = value;
	}

	public void setMaxValue(double value)
	{
		this._maxValue = value;
	}

	/**
	 * A zero or negative rate turns the limit off by storing negative infinity; for example, 0
	 * means unlimited.
	 */
	public void setMaxRateOfIncrease(double rate)
	{
		if (rate <= 0.0D)
			this._maxRateOfIncrease = Double.NEGATIVE_INFINITY;
		else
			this._maxRateOfIncrease = rate;
	}

	/**
	 * Same rule as the double overload, using the parameter's value.
	 */
	public void setMaxRateOfIncrease(ParamDouble rate)
	{
		double value = rate.getValue();
		if (value <= 0.0D)
			this._maxRateOfIncrease = Double.NEGATIVE_INFINITY;
		else
			this._maxRateOfIncrease = value;
	}

	public void setMaxRateOfDecrease(double rate)
	{
		if (rate <= 0.0D)
			this._maxRateOfDecrease = Double.NEGATIVE_INFINITY;
		else
			this._maxRateOfDecrease = rate;
	}

	public void setMaxRateOfDecrease(ParamDouble rate)
	{
		double value = rate.getValue();
		if (value <= 0.0D)
			this._maxRateOfDecrease = Double.NEGATIVE_INFINITY;
		else
			this._maxRateOfDecrease = value;
	}

	public double getMinValue()
	{
		return this._minValue;
	}

	public double getMaxValue()
	{
		return this._maxValue;
	}

	public double getMaxRateOfIncrease()
	{
		return this._maxRateOfIncrease;
	}

	/**
	 * Fills the output with the rate, the function's unit system and the flow parameter id, so
	 * _function must be set; an unset rate comes out as negative infinity.
	 */
	public void getMaxRateOfIncrease(ParamDouble rate)
	{
		rate.setValue(this._maxRateOfIncrease);
		rate.setUnitSystem(this._function.getUnitSystem());
		rate.setParameterId(Parameter.PARAMID_FLOW);
	}

	public double getMaxRateOfDecrease()
	{
		return this._maxRateOfDecrease;
	}

	public void getMaxRateOfDecrease(ParamDouble rate)
	{
		rate.setValue(this._maxRateOfDecrease);
		rate.setUnitSystem(this._function.getUnitSystem());
		rate.setParameterId(Parameter.PARAMID_FLOW);
	}

	public void setDefaultParameters()
	{
		this._minValue = _defaultMinValue;
		this._maxValue = _defaultMaxValue;
		this._maxRateOfIncrease = _defaultRateOfIncrease;
		this._maxRateOfDecrease = _defaultRateOfDecrease;
	}

	/**
	 * Exact comparison against the static defaults; sumConstraints relies on it to decide between
	 * copying and summing.
	 */
	public boolean hasDefaultParameters()
	{
		if (this._minValue != _defaultMinValue)
			return false;
		if (this._maxValue != _defaultMaxValue)
			return false;
		if (this._maxRateOfIncrease != _defaultRateOfIncrease) {
			return false;
		}
		if (this._maxRateOfDecrease != _defaultRateOfDecrease) {
			return false;
		}
		return true;
	}

	/**
	 * Always returns 0. PumpFlow is tested first, so it gets a zero maximum even if it would match
	 * a later check. A ControlStructure pins min, max and value to its estimated flow, takes its
	 * rates from the structure, and the op controller records rule id -10 for this step.
	 */
	public int initCurrentLimits(RunTimeStep timeStep, int computeControlFlag)
	{
		if ((this._function instanceof PumpFlow)) {
			this._maxValue = 0.0D;
			return 0;
		}

		if ((this._function instanceof AdjustableFlow)) {
			this._maxValue = ((AdjustableFlow)this._function).getCurrentCapacity(timeStep);
			return 0;
		}

		if ((this._function instanceof ControlStructure)) {
			this._maxValue = ((ControlStructure)this._function).getEstimatedFlow(timeStep, computeControlFlag);

			// An estimate of negative infinity is treated as zero flow.
			if (this._maxValue == Double.NEGATIVE_INFINITY)
				this._maxValue = 0.0D;
			this._minValue = this._maxValue;
			this._value = this._maxValue;
			this._maxRateOfDecrease = ((ControlStructure)this._function).getEstimatedROD(timeStep, computeControlFlag);
			this._maxRateOfIncrease = ((ControlStructure)this._function).getEstimatedROI(timeStep, computeControlFlag);
			if (this.opController != null) {
				this.opController.setCurrentOpValue(this._value, -10, Integer.MIN_VALUE);
				this.opController.setCurMaxOpValue(this._value, -10, Integer.MIN_VALUE);
				this.opController.setCurMinOpValue(this._value, -10, Integer.MIN_VALUE);
				this.opController.ruleIds[timeStep.step] = -10.0D;
			}

			return 0;
		}

		return 0;
	}

	/**
	 * Recomputes limits from a single elevation. For a ControlStructure, the release is pinned and
	 * the increase rate is set to the actual per-hour change from the previous stored entry, so
	 * that change passes the rate checks; this branch needs a container. Example: previous 100,
	 * release 130, 3600 s step gives an increase of 30 and a decrease of -30.
	 */
	public void recalcCurrentLimitsInst(RunTimeStep timeStep, double elevation)
	{
		if ((this._function instanceof PumpFlow)) {
			this._maxValue = 0.0D;
			return;
		}

		if ((this._function instanceof AdjustableFlow)) {
			this._maxValue = ((AdjustableFlow)this._function).getCurrentCapacity(timeStep, elevation, elevation);
		}
		else if ((this._function instanceof ControlStructure)) {
			int i = 1;
			this._maxValue = ((ControlStructure)this._function).getRelease(elevation);
			if (this._maxValue == Double.NEGATIVE_INFINITY)
				this._maxValue = 0.0D;
			this._minValue = this._maxValue;
			this._value = this._maxValue;
			this._maxRateOfIncrease = ((this._value - this.tsContainer.array[timeStep.getPrevStep()]) / timeStep.getTimeStepSeconds() * 3600.0D);

			this._maxRateOfDecrease = (-this._maxRateOfIncrease);
		}
	}

	/**
	 * Same as recalcCurrentLimitsInst, but driven by count time and elevation pairs.
	 */
	public void recalcCurrentLimits(RunTimeStep timeStep, double[] times, double[] elevations, int count)
	{
		if ((this._function instanceof PumpFlow)) {
			this._maxValue = 0.0D;
			return;
		}

		if ((this._function instanceof AdjustableFlow)) {
			this._maxValue = ((AdjustableFlow)this._function).getCurrentCapacity(timeStep, times, elevations, count);
		}
		else if ((this._function instanceof ControlStructure)) {
			int i = 1;
			// Period-average steps use the whole arrays; otherwise the release is taken at the
			// last entry, index count - 1.
			if (timeStep.isPerAvgTimeStep()) {
				this._maxValue = ((ControlStructure)this._function).periodAverageFlow(times, elevations, count);
			}
			else {
				this._maxValue = ((ControlStructure)this._function).getRelease(elevations[(count - 1)]);
			}

			if (this._maxValue == Double.NEGATIVE_INFINITY)
				this._maxValue = 0.0D;
			this._minValue = this._maxValue;
			this._value = this._maxValue;
			this._maxRateOfIncrease = ((this._value - this.tsContainer.array[timeStep.getPrevStep()]) / timeStep.getTimeStepSeconds() * 3600.0D);

			this._maxRateOfDecrease = (-this._maxRateOfIncrease);
		}
	}

	/**
	 * Returns one function's flow at the elevation and adds it to a one-element accumulator:
	 * capacityTotal for adjustable flows, releaseTotal for control structures; any other function
	 * adds nothing and returns 0.
	 */
	public double getInstFlowCap(RunTimeStep timeStep, double elevation, double[] capacityTotal, double[] releaseTotal)
	{
		double flow = 0.0D;
		if ((this._function instanceof AdjustableFlow)) {
			flow = ((AdjustableFlow)this._function).getMaxCapacityForElevation(elevation);
			capacityTotal[0] += flow;
		}
		else if ((this._function instanceof ControlStructure)) {
			flow = ((ControlStructure)this._function).getRelease(elevation);
			releaseTotal[0] += flow;
		}
		return flow;
	}

	/**
	 * Reads the field reflectively on this object and defers to the superclass only when access is
	 * refused.
	 */
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		} catch (IllegalAccessException e) {
		}
		return super.getFieldObject(field);
	}

	/**
	 * Writes the field reflectively and returns true; refused access or a value of the wrong type
	 * defers to the superclass.
	 */
	public boolean setFieldObject(Field field, Object value)
	{
		try {
			field.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
		}
		catch (IllegalArgumentException e) {
		}
		return super.setFieldObject(field, value);
	}
}
