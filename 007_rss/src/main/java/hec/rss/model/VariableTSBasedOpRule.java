/*
 * Derives a release limit at each time step by reading an input time series value and
 * interpolating it in a paired-value table. It records that limit in the limit time series and
 * returns it as a minimum, maximum or specified release, depending on the limit type.
 * updateTSProxyList makes sure the limit and input time series proxies exist. initializeCompute
 * binds their containers and must succeed before evaluateRule, which reads and writes them by step
 * index. The reflection accessors let field-by-field serialization read and write fields,
 * deferring to OpRule when access fails.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

public class VariableTSBasedOpRule extends OpRule
	implements AsciiSerializable, Serializable, Cloneable
{
	static final long serialVersionUID = -1414739545969399290L;

	/**
	 * Values accepted by setLimitType; they select which of the min, max or specified series holds
	 * the limit. A new rule starts at 0, the specified type.
	 */
	public static final int MIN = -1;
	public static final int MAX = 1;
	public static final int SPECIFIED = 0;

	/**
	 * Maps input series values to release values; evaluateRule interpolates in it.
	 */
	private PairedValues _valueRelease;
	private int _limitType;
	private int _elementIndex;
	private String _parameterName = "";
	private String _inputName = "";
	private int _elemId = -1;
	private int _varId = -1;
	/**
	 * Transient, so they are not written when the rule is serialized; initializeCompute binds them
	 * again.
	 */
	transient doubleArrayContainer inputContainer;
	transient doubleArrayContainer limitContainer;

	public VariableTSBasedOpRule()
	{
		_valueRelease = new PairedValues();
	}

	public VariableTSBasedOpRule(String ruleName)
	{
		super(ruleName);
		_valueRelease = new PairedValues();
	}

	public void updateTSProxyList()
	{
		// Adds only the proxy for the current limit type, plus the input proxy below. Proxies
		// already present for other types are left in place.
		if (_limitType == -1)
		{
			if (getTSRecordProxy(VID_OPRULE_MIN) == null)
				addTSRecordProxy(VID_OPRULE_MIN);
		}
		else
			if (_limitType == 1)
			{
				if (getTSRecordProxy(VID_OPRULE_MAX) == null)
					addTSRecordProxy(VID_OPRULE_MAX);
			}
			else
			{
				if (getTSRecordProxy(VID_OPRULE_SPEC) == null)
					addTSRecordProxy(VID_OPRULE_SPEC);
			}
		if (getTSRecordProxy(VID_OPRULETS_TSINPUT) == null)
			addTSRecordProxy(VID_OPRULETS_TSINPUT);
	}

	public Vector getActiveTSRecordProxies(Vector proxies, int ruleStatus)
	{
		if (proxies == null)
			proxies = new Vector();

		TSRecordProxy proxy;
		// A nonzero status returns only the input proxy, and a zero status returns only the proxy
		// for the current limit type. The passed vector is appended to, or created when null.
		if (ruleStatus != 0)
		{
			proxy = getTSRecordProxy(VID_OPRULETS_TSINPUT);
			if (proxy != null)
			{
				proxies.addElement(proxy);
			}
		}


		else
		if (_limitType == -1)
		{
			proxy = getTSRecordProxy(VID_OPRULE_MIN);
			if (proxy != null)
			{
				proxies.addElement(proxy);
			}
		}
		else
			if (_limitType == 1)
			{
				proxy = getTSRecordProxy(VID_OPRULE_MAX);
				if (proxy != null)
				{
					proxies.addElement(proxy);
				}
			}
			else
			{
				proxy = getTSRecordProxy(VID_OPRULE_SPEC);
				if (proxy != null)
				{
					proxies.addElement(proxy);
				}
			}
		return proxies;
	}

	public boolean initializeCompute()
	{
		// Cleared first so that a failed initialization never leaves containers from an earlier
		// compute in place.
		inputContainer = null;
		limitContainer = null;

		if (!super.initializeCompute())
			return false;

		if (_limitType == -1)
			limitContainer =
				getTSContainer(VID_OPRULE_MIN);
		else
			if (_limitType == 1)
				limitContainer =
					getTSContainer(VID_OPRULE_MAX);
			else
				limitContainer =
					getTSContainer(VID_OPRULE_SPEC);
		inputContainer =
			getTSContainer(VID_OPRULETS_TSINPUT);
		if (inputContainer == null || limitContainer == null)
		{
			_controller.getReservoirOp().getReservoirElement().getSystem().printErrorMessage(
				"InputTSBasedOpRule.initializeCompute: Failed to load time series arrays");
			return false;
		}
		return true;
	}

	// stores the interpolated limit and checks the rise/fall condition
	public OpValue evaluateRule(RunTimeStep runTimeStep, double lowerLimit)
	{
		if (_valueRelease == null)
			return null;

		int step = runTimeStep.step;
		// Example: if the table maps input 100 to 500 and the input series holds 100 at this step,
		// the limit series gets 500 at the same step. For the max type, the result is type 2 with
		// value 500.
		double val = inputContainer.array[step];
		double limitVal = _valueRelease.interpolate(val);
		// When interpolation gives negative infinity, the rule returns null and leaves the limit
		// series unchanged at this step.
		if (limitVal == Double.NEGATIVE_INFINITY)
			return null;
		// The limit is stored before the rise/fall check, so it is recorded even when that check
		// makes the rule return null.
		limitContainer.array[step] = limitVal;
		if (getEnableRiseFallCondition() && !checkRisingFallingCondition(runTimeStep))
			return null;

		OpValue opVal = new OpValue();
		opVal.value = limitVal;
		// Limit type maps to result type as follows: min to 0, specified to 1, max to 2.
		if (_limitType == -1)
			opVal.type = 0;
		else if (_limitType == 1)
			opVal.type = 2;
		else
			opVal.type = 1;

		return opVal;
	}

	public Object clone()
	{
		VariableTSBasedOpRule otherClone = (VariableTSBasedOpRule)super.clone();

		// Copies the table so that edits to a clone's table don't change the original's.
		if (_valueRelease != null)
			otherClone._valueRelease = (PairedValues)_valueRelease.clone();
		return otherClone;
	}

	public void setParameterValueRelease(PairedValues valueRelease)
	{
		// Null is ignored, keeping the current table.
		if (valueRelease == null)
			return;

		_valueRelease = valueRelease;
	}

	public PairedValues getParameterValueRelease()
	{
		// Each call restamps the stored table with the rule's unit system and parameter ids before
		// returning that same object rather than a copy.
		_valueRelease.setUnitSystem(getUnitSystem());
		_valueRelease.setParamXId(-1);
		_valueRelease.setParamYId(Parameter.PARAMID_FLOW);
		return _valueRelease;
	}

	public void setInterpolationType(int interpolationType)
	{
		_valueRelease.setInterpolationType(interpolationType);
	}

	public int getInterpolationType()
	{
		return _valueRelease.getInterpolationType();
	}

	public void setElementType(int elementIndex)
	{
		_elementIndex = elementIndex;
	}

	public int getElementType()
	{
		return _elementIndex;
	}

	public int getLimitType()
	{
		return _limitType;
	}

	public void setLimitType(int limitType)
	{
		if (limitType != -1 && limitType != 1 && limitType != 0)
			return;

		_limitType = limitType;
	}

	public String getParameterName()
	{
		return _parameterName;
	}

	public void setParameterName(String parameterName)
	{
		_parameterName = parameterName;
	}

	public String getInputName()
	{
		return _inputName;
	}

	public void setInputName(String inputName)
	{
		_inputName = inputName;
	}

	public Object getFieldObject(Field fld)
	{
		try
		{
			// Reads the field reflectively on this object; when Java access rules block it,
			// OpRule's version handles it.
			return fld.get(this);
		}
		catch (IllegalAccessException iAE)
		{
			return super.getFieldObject(fld);
		}
	}

	// return true if success
	public boolean setFieldObject(Field fld, Object o)
	{
		try
		{
			// Returns true when the reflective set works; an access or argument failure falls
			// through to OpRule's version.
			fld.set(this, o);
			return true;
		}
		catch (IllegalAccessException iAE)
		{
		}
		catch (IllegalArgumentException iAE)
		{
		}

		return super.setFieldObject(fld, o);
	}
}
