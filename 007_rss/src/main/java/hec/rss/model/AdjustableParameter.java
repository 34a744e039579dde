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
	static double _defaultMinValue = 0.0D;
	/**
	 * Negative infinity marks a rate limit as unset, and every rate check skips the limit when it
	 * sees this value; the same sentinel marks an unknown previous value.
	 */
	static double _defaultRateOfDecrease = (-1.0D / 0.0D);
	static double _defaultValue = 0.0D;
	static double _defaultMaxValue = Double.MAX_VALUE;
	static double _defaultRateOfIncrease = (-1.0D / 0.0D);
	double _value;
	double _maxValue;
	double _minValue;
	double _maxRateOfDecrease;
	double _maxRateOfIncrease;
	Function _function;
	/**
	 * Transient links are not serialized, so they are null after deserialization until set again.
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

	public AdjustableParameter(Function paramFunction)
	{
		this._value = _defaultValue;
		this._minValue = _defaultMinValue;
		this._maxValue = _defaultMaxValue;
		this._maxRateOfIncrease = _defaultRateOfIncrease;
		this._maxRateOfDecrease = _defaultRateOfDecrease;
		this.controller = null;
		this.opController = null;

		this._function = paramFunction;
	}

	public void setValueTSContainer(doubleArrayContainer paramdoubleArrayContainer)
	{
		this.tsContainer = paramdoubleArrayContainer;
	}

	/**
	 * Controller links are cleared so the copy is not driven by the original's controllers.
	 * Returns null if cloning is refused.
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

	public void setFunction(Function paramFunction)
	{
		this._function = paramFunction;
	}

	public void setConstraints(AdjustableParameter paramAdjustableParameter)
	{
		if (paramAdjustableParameter == null) {
			return;
		}

		this._minValue = paramAdjustableParameter._minValue;
		// Minimums are never negative after copying.
		if (this._minValue < 0.0D)
			this._minValue = 0.0D;
		this._maxValue = paramAdjustableParameter._maxValue;
		this._maxRateOfIncrease = paramAdjustableParameter._maxRateOfIncrease;
		this._maxRateOfDecrease = paramAdjustableParameter._maxRateOfDecrease;
	}

	public void sumConstraints(AdjustableParameter paramAdjustableParameter)
	{
		if (paramAdjustableParameter == null) {
			return;
		}

		// Defaults are copied rather than summed, since adding onto a max of Double.MAX_VALUE
		// would stay at or above MAX_VALUE instead of becoming a real sum.
		if (hasDefaultParameters()) {
			setConstraints(paramAdjustableParameter);
			return;
		}

		// An unset bound on this side takes the other side's bound; an unset bound on the other
		// side leaves this one unchanged.
		if (this._minValue == (-1.0D / 0.0D))
			this._minValue = paramAdjustableParameter._minValue;
		else if (paramAdjustableParameter._minValue != (-1.0D / 0.0D))
			this._minValue += paramAdjustableParameter._minValue;
		// A summed minimum is floored at zero, matching setConstraints.
		if (this._minValue < 0.0D)
			this._minValue = 0.0D;
		if (this._maxValue == (-1.0D / 0.0D))
			this._maxValue = paramAdjustableParameter._maxValue;
		else if (paramAdjustableParameter._maxValue != (-1.0D / 0.0D))
			this._maxValue += paramAdjustableParameter._maxValue;
		// an unset (negative infinity) rate on either side leaves the summed rate unset
		if (this._maxRateOfIncrease != (-1.0D / 0.0D)) {
			if (paramAdjustableParameter._maxRateOfIncrease != (-1.0D / 0.0D))
				this._maxRateOfIncrease += paramAdjustableParameter._maxRateOfIncrease;
			else
				this._maxRateOfIncrease = paramAdjustableParameter._maxRateOfIncrease;
		}
		if (this._maxRateOfDecrease != (-1.0D / 0.0D)) {
			if (paramAdjustableParameter._maxRateOfDecrease != (-1.0D / 0.0D))
				this._maxRateOfDecrease += paramAdjustableParameter._maxRateOfDecrease;
			else
				this._maxRateOfDecrease = paramAdjustableParameter._maxRateOfDecrease;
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

	public void setCurrentValue(double paramDouble)
	{
		this._value = paramDouble;
	}

	/**
	 * Unlike testValue, the second argument multiplies the rate directly with no seconds-to-hours
	 * conversion, so it must be given in the rate's own time unit.
	 */
	public double setValueConstrained(double paramDouble1, double paramDouble2)
	{
		if (paramDouble1 < this._minValue)
			paramDouble1 = this._minValue;
		else if (paramDouble1 > this._maxValue) {
			paramDouble1 = this._maxValue;
		}

		double d = paramDouble1 - this._value;
		if (d >= 0.0D) {
			if ((this._maxRateOfIncrease != (-1.0D / 0.0D)) && (d > this._maxRateOfIncrease * paramDouble2))
				paramDouble1 = this._value + this._maxRateOfIncrease * paramDouble2;
		}
		else if ((this._maxRateOfDecrease != (-1.0D / 0.0D)) && (-d > this._maxRateOfDecrease * paramDouble2)) {
			paramDouble1 = this._value - this._maxRateOfDecrease * paramDouble2;
		}

		this._value = paramDouble1;
		return this._value;
	}

	public void setValue(double paramDouble)
	{
		this._value = paramDouble;
	}

	/**
	 * Clamps a proposed value to the bounds and the rate limits against the previous step, without
	 * storing it. Max is applied before min, so if min exceeds max the min wins. Rates are per
	 * hour: a rate of 100 over a 1800-second step allows a change of 100 * 1800 / 3600 = 50.
	 */
	public double testValue(double paramDouble, RunTimeStep paramRunTimeStep)
	{
		double d2 = paramRunTimeStep.getTimeStepSeconds();

		if (paramDouble > this._maxValue)
			paramDouble = this._maxValue;
		if (paramDouble < this._minValue)
			paramDouble = this._minValue;
		double d1;
		if (this.tsContainer != null)
			d1 = this.tsContainer.array[paramRunTimeStep.getPrevStep()];
		else {
			d1 = this._value;
		}
		// An unknown previous value means no rate limit can be applied.
		if (d1 == (-1.0D / 0.0D)) {
			return paramDouble;
		}

		double d3 = (paramDouble - d1) / (d2 / 3600.0D);

		if (paramDouble > d1) {
			if (this._maxRateOfIncrease == (-1.0D / 0.0D))
				return paramDouble;
			if (!(d3 > this._maxRateOfIncrease))
				return paramDouble;
			paramDouble = d1 + this._maxRateOfIncrease * (d2 / 3600.0D);
			return paramDouble;
		}
		if ((paramDouble < d1) && 
			(this._maxRateOfDecrease != (-1.0D / 0.0D))) {
			if (!(-d3 > this._maxRateOfDecrease))
				return paramDouble;
			paramDouble = d1 - this._maxRateOfDecrease * (d2 / 3600.0D);
			return paramDouble;
		}
		return paramDouble;
	}

	public double getMaxByIROC(RunTimeStep paramRunTimeStep)
	{
		double d = (-1.0D / 0.0D);

		// Only adjustable flows report a rate-based bound; all other functions get negative
		// infinity.
		if (!(this._function instanceof AdjustableFlow)) {
			return d;
		}
		if (this._maxRateOfIncrease == (-1.0D / 0.0D))
			return d;
		// Reads the value at step - 1, so step 0 has no previous value and gives no limit.
		if ((this.tsContainer == null) || (paramRunTimeStep.step < 1)) {
			return d;
		}
		double d2 = paramRunTimeStep.getTimeStepSeconds();
		double d1 = this.tsContainer.array[(paramRunTimeStep.step - 1)];
		if (d1 == (-1.0D / 0.0D)) {
			return d;
		}
		d = d1 + this._maxRateOfIncrease * (d2 / 3600.0D);
		return d;
	}

	public double getMinByDROC(RunTimeStep paramRunTimeStep)
	{
		double d = (-1.0D / 0.0D);

		if (!(this._function instanceof AdjustableFlow)) {
			return d;
		}
		if (this._maxRateOfDecrease == (-1.0D / 0.0D))
			return d;
		if ((this.tsContainer == null) || (paramRunTimeStep.step < 1)) {
			return d;
		}
		double d2 = paramRunTimeStep.getTimeStepSeconds();
		double d1 = this.tsContainer.array[(paramRunTimeStep.step - 1)];
		if (d1 == (-1.0D / 0.0D)) {
			return d;
		}
		d = d1 - this._maxRateOfDecrease * (d2 / 3600.0D);
		return d;
	}

	/**
	 * Applies the same target over paramInt steps, stopping once step + i passes
	 * getTotalNumSteps(). Each step reads index step - 1 + i, which is the value written by the
	 * previous pass, so the stored series ramps toward the target at the allowed rate. If paramInt
	 * is not positive, nothing changes and the current value is returned.
	 */
	public double setValue(double paramDouble, RunTimeStep paramRunTimeStep, int paramInt)
	{
		double d2 = paramRunTimeStep.getTimeStepSeconds();

		if (paramDouble > this._maxValue)
			paramDouble = this._maxValue;
		if (paramDouble < this._minValue) {
			paramDouble = this._minValue;
		}
		for (int i = 0; (i < paramInt) && (paramRunTimeStep.step + i <= paramRunTimeStep.getTotalNumSteps()); i++) {
			double d1;
			if (this.tsContainer != null)
				d1 = this.tsContainer.array[(paramRunTimeStep.step - 1 + i)];
			else {
				d1 = this._value;
			}

			if (d1 == (-1.0D / 0.0D)) {
				this._value = paramDouble;
				if (this.tsContainer != null)
					this.tsContainer.array[(paramRunTimeStep.step + i)] = this._value;
			}
			else {
				this._value = paramDouble;
				double d3 = (paramDouble - d1) / (d2 / 3600.0D);

				if (paramDouble > d1) {
					if ((this._maxRateOfIncrease != (-1.0D / 0.0D)) && 
						(d3 > this._maxRateOfIncrease))
						this._value = (d1 + this._maxRateOfIncrease * (d2 / 3600.0D));
				}
				else if ((paramDouble < d1) && 
					(this._maxRateOfDecrease != (-1.0D / 0.0D)) && 
					(-d3 > this._maxRateOfDecrease)) {
					this._value = (d1 - this._maxRateOfDecrease * (d2 / 3600.0D));
				}

				if (this.tsContainer != null) {
					this.tsContainer.array[(paramRunTimeStep.step + i)] = this._value;
				}
			}

		}

		return this._value;
	}

	public double getControlledValue(RunTimeStep paramRunTimeStep)
	{
		if (this.controller != null) {
			this._value = this.controller.getValue(this, paramRunTimeStep);
		}

		return this._value;
	}

	public double getValue(RunTimeStep paramRunTimeStep)
	{
		double d = this._value;

		if (this.tsContainer != null) {
			d = this.tsContainer.array[paramRunTimeStep.step];
		}
		// Floors at zero rather than at _minValue, and caps at the current max.
		if (d < 0.0D)
			d = 0.0D;
		if (d > this._maxValue) {
			d = this._maxValue;
		}

		return d;
	}

	public double getPreviousValue(RunTimeStep paramRunTimeStep)
	{
		if (this.tsContainer != null) {
			return this.tsContainer.array[(paramRunTimeStep.step - 1)];
		}

		// Without a stored series the previous value is reported as unknown.
		return (-1.0D / 0.0D);
	}

	public void setController(Controller paramController)
	{
		this.controller = paramController;
	}

	public void setOpController(OpController paramOpController)
	{
		this.opController = paramOpController;
	}

	public void setMinValue(double paramDouble)
	{
		this._minValue = paramDouble;
	}

	public void setMaxValue(double paramDouble)
	{
		this._maxValue = paramDouble;
	}

	public void setMaxRateOfIncrease(double paramDouble)
	{
		// Zero or negative disables the limit, so a zero rate cannot be used to mean no change
		// allowed.
		if (paramDouble <= 0.0D)
			this._maxRateOfIncrease = (-1.0D / 0.0D);
		else
			this._maxRateOfIncrease = paramDouble;
	}

	public void setMaxRateOfIncrease(ParamDouble paramParamDouble)
	{
		double d = paramParamDouble.getValue();
		if (d <= 0.0D)
			this._maxRateOfIncrease = (-1.0D / 0.0D);
		else
			this._maxRateOfIncrease = d;
	}

	public void setMaxRateOfDecrease(double paramDouble)
	{
		if (paramDouble <= 0.0D)
			this._maxRateOfDecrease = (-1.0D / 0.0D);
		else
			this._maxRateOfDecrease = paramDouble;
	}

	public void setMaxRateOfDecrease(ParamDouble paramParamDouble)
	{
		double d = paramParamDouble.getValue();
		if (d <= 0.0D)
			this._maxRateOfDecrease = (-1.0D / 0.0D);
		else
			this._maxRateOfDecrease = d;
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

	public void getMaxRateOfIncrease(ParamDouble paramParamDouble)
	{
		paramParamDouble.setValue(this._maxRateOfIncrease);
		// Requires _function to be set. The result is tagged as a flow parameter.
		paramParamDouble.setUnitSystem(this._function.getUnitSystem());
		paramParamDouble.setParameterId(Parameter.PARAMID_FLOW);
	}

	public double getMaxRateOfDecrease()
	{
		return this._maxRateOfDecrease;
	}

	public void getMaxRateOfDecrease(ParamDouble paramParamDouble)
	{
		paramParamDouble.setValue(this._maxRateOfDecrease);
		paramParamDouble.setUnitSystem(this._function.getUnitSystem());
		paramParamDouble.setParameterId(Parameter.PARAMID_FLOW);
	}

	public void setDefaultParameters()
	{
		this._minValue = _defaultMinValue;
		this._maxValue = _defaultMaxValue;
		this._maxRateOfIncrease = _defaultRateOfIncrease;
		this._maxRateOfDecrease = _defaultRateOfDecrease;
	}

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

	public int initCurrentLimits(RunTimeStep paramRunTimeStep, int paramInt)
	{
		// A pump flow gets a capacity of zero here.
		if ((this._function instanceof PumpFlow)) {
			this._maxValue = 0.0D;
			return 0;
		}

		if ((this._function instanceof AdjustableFlow)) {
			this._maxValue = ((AdjustableFlow)this._function).getCurrentCapacity(paramRunTimeStep);
			return 0;
		}

		// A control structure's flow is fixed: min, max and the current value are all pinned to
		// the estimated flow, with an unknown estimate treated as zero.
		if ((this._function instanceof ControlStructure)) {
			this._maxValue = ((ControlStructure)this._function).getEstimatedFlow(paramRunTimeStep, paramInt);

			if (this._maxValue == (-1.0D / 0.0D))
				this._maxValue = 0.0D;
			this._minValue = this._maxValue;
			this._value = this._maxValue;
			this._maxRateOfDecrease = ((ControlStructure)this._function).getEstimatedROD(paramRunTimeStep, paramInt);
			this._maxRateOfIncrease = ((ControlStructure)this._function).getEstimatedROI(paramRunTimeStep, paramInt);
			if (this.opController != null) {
				this.opController.setCurrentOpValue(this._value, -10, Integer.MIN_VALUE);
				this.opController.setCurMaxOpValue(this._value, -10, Integer.MIN_VALUE);
				this.opController.setCurMinOpValue(this._value, -10, Integer.MIN_VALUE);
				this.opController.v[paramRunTimeStep.step] = -10.0D;
			}

			return 0;
		}

		return 0;
	}

	public void recalcCurrentLimitsInst(RunTimeStep paramRunTimeStep, double paramDouble)
	{
		if ((this._function instanceof PumpFlow)) {
			this._maxValue = 0.0D;
			return;
		}

		if ((this._function instanceof AdjustableFlow)) {
			this._maxValue = ((AdjustableFlow)this._function).getCurrentCapacity(paramRunTimeStep, paramDouble, paramDouble);
		}
		else if ((this._function instanceof ControlStructure)) {
			int i = 1;
			this._maxValue = ((ControlStructure)this._function).getRelease(paramDouble);
			if (this._maxValue == (-1.0D / 0.0D))
				this._maxValue = 0.0D;
			this._minValue = this._maxValue;
			this._value = this._maxValue;
			// The rate limits are set to exactly the change the pinned release needs, so they
			// never hold it back. For example, a release of 120 after 100 over 1800 s gives 40 per
			// hour, and the rate of decrease becomes -40. These are assigned directly, not through
			// the setters, so they may be zero or negative. tsContainer must be set here.
			this._maxRateOfIncrease = ((this._value - this.tsContainer.array[paramRunTimeStep.getPrevStep()]) / paramRunTimeStep.getTimeStepSeconds() * 3600.0D);

			this._maxRateOfDecrease = (-this._maxRateOfIncrease);
		}
	}

	public void recalcCurrentLimits(RunTimeStep paramRunTimeStep, double[] paramArrayOfDouble1, double[] paramArrayOfDouble2, int paramInt)
	{
		if ((this._function instanceof PumpFlow)) {
			this._maxValue = 0.0D;
			return;
		}

		if ((this._function instanceof AdjustableFlow)) {
			this._maxValue = ((AdjustableFlow)this._function).getCurrentCapacity(paramRunTimeStep, paramArrayOfDouble1, paramArrayOfDouble2, paramInt);
		}
		else if ((this._function instanceof ControlStructure)) {
			int i = 1;
			// Period-average steps use the whole arrays; otherwise the release is taken at the
			// last entry, index paramInt - 1.
			if (paramRunTimeStep.isPerAvgTimeStep()) {
				this._maxValue = ((ControlStructure)this._function).periodAverageFlow(paramArrayOfDouble1, paramArrayOfDouble2, paramInt);
			}
			else {
				this._maxValue = ((ControlStructure)this._function).getRelease(paramArrayOfDouble2[(paramInt - 1)]);
			}

			if (this._maxValue == (-1.0D / 0.0D))
				this._maxValue = 0.0D;
			this._minValue = this._maxValue;
			this._value = this._maxValue;
			this._maxRateOfIncrease = ((this._value - this.tsContainer.array[paramRunTimeStep.getPrevStep()]) / paramRunTimeStep.getTimeStepSeconds() * 3600.0D);

			this._maxRateOfDecrease = (-this._maxRateOfIncrease);
		}
	}

	/**
	 * Adds the flow to element 0 of the first array for adjustable flows and of the second for
	 * control structures, so both arrays are used as accumulators.
	 */
	public double getInstFlowCap(RunTimeStep paramRunTimeStep, double paramDouble, double[] paramArrayOfDouble1, double[] paramArrayOfDouble2)
	{
		double d = 0.0D;
		if ((this._function instanceof AdjustableFlow)) {
			d = ((AdjustableFlow)this._function).getMaxCapacityForElevation(paramDouble);
			paramArrayOfDouble1[0] += d;
		}
		else if ((this._function instanceof ControlStructure)) {
			d = ((ControlStructure)this._function).getRelease(paramDouble);
			paramArrayOfDouble2[0] += d;
		}
		return d;
	}

	public Object getFieldObject(Field paramField)
	{
		try
		{
			return paramField.get(this);
		} catch (IllegalAccessException localIllegalAccessException) {
		}
		// Falls back to the superclass when the field cannot be accessed from here.
		return super.getFieldObject(paramField);
	}

	public boolean setFieldObject(Field paramField, Object paramObject)
	{
		try {
			paramField.set(this, paramObject);
			return true;
		} catch (IllegalAccessException localIllegalAccessException) {
		}
		catch (IllegalArgumentException localIllegalArgumentException) {
		}
		return super.setFieldObject(paramField, paramObject);
	}
}
