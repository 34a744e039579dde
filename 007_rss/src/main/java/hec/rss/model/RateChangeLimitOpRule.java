package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 * Operating rule that bounds how fast the release may rise (INCREASING) or fall (DECREASING) per
 * hour. The rate is either the constant _maxRate or a curve looked up by inflow, release or
 * elevation.
 */
public class RateChangeLimitOpRule extends OpRule implements AsciiSerializable, Serializable, Cloneable, DemandRuleInf
{



	/**
	 * SerialVersionUID 
	 */
	static final long serialVersionUID = -123117856923400827L;

	public static final String DECREASING_STR = "Decreasing";
	public static final String INCREASING_STR = "Increasing";

	/**
	 * Rate change type constant for decreasing releases.
	 */
	public static final int DECREASING = 0;

	/**
	 * Rate change type constant for increasing releases.
	 */
	public static final int INCREASING = 1;

	/**
	 * Flag to indicate if the rate limit is increasing rate or
	 *	descreasing rate for this rule.
	 * <pre><code>INCREASING</code></pre> indicates that _maxRate is
	 * the maximum rate that the release can increase.
	 * <pre><code>DECREASING</code></pre> indicates that _maxRate is
	 * the maximum rate that the release can decrease.
 	 */
	private int _type;

	//	function types
	public static final int CONSTANT = 0;
	public static final int FUNCTION_OF_INFLOW = 1;
	public static final int FUNCTION_OF_RELEASE = 2;
	public static final int FUNCTION_OF_ELEVATION = 3;
	private int _functionType = CONSTANT;

	/**
	 * A PairedValues variable defining the rate of
	 * change limit function.
	 */
	private PairedValues _pvChangeLimit = new PairedValues();

	/**
	 * Defines the constant maximum rate of change for this rule.
	 */
	private double _maxRate = Double.NEGATIVE_INFINITY;
	
	private double _lookback = Double.NEGATIVE_INFINITY;

	private boolean _isInstantaneous = true;
	
	//	local references to other data requirements
	transient doubleArrayContainer releaseArray;
	transient doubleArrayContainer elevationArray;
	transient doubleArrayContainer unusedArray;
	transient WaterAccount waterAccount;

	//	constructor
	public RateChangeLimitOpRule()
	{
		super();
		_type = INCREASING;
		_pvChangeLimit = new PairedValues();
		_functionType = CONSTANT;
	}


	/**
	 * Creates a new instance of RateChangeLimitOpRule
	 */
	public RateChangeLimitOpRule( String opRuleName )
	{
		super( opRuleName);

		_type = INCREASING;
		_pvChangeLimit = new PairedValues();
		_functionType = CONSTANT;
	}

	/**
	 * getMaxROCSteps
	 *	Returns the max time steps required to satisfy rate constraints
	 */
	public int getMaxROCSteps( double totalRocFt, int minutes)
	{
		int count = 0;
		if (_functionType == CONSTANT)
		{
			if (_maxRate <= 0 )
				return 0;
			else
			{
				//	compute the max ramping times
				double maxTime = ( totalRocFt / (_maxRate/3600.))/(double)minutes + 0.5;
				// The +0.5 rounds to the nearest step before truncation. For example,
				// totalRocFt=1000, _maxRate=3600 and minutes=60 gives 1000/1/60+0.5 = 17.17, so 17
				// steps.
				return (int) maxTime;
			}
		}
		else if (_functionType == FUNCTION_OF_INFLOW)
		{
			//	step down the remaining change, looking up the limit from the remaining amount
			double totalROC = totalRocFt;
			// Each pass removes one step's allowed change, and the curve is read at the remaining
			// amount. So count is the number of steps until the remaining change reaches zero or
			// below. A non-positive totalRocFt returns 0.
			while (totalROC > 0 )
			{
				double flowLimit = _pvChangeLimit.interpolate( totalROC );
				if (flowLimit <= 0)
					return 0;
				totalROC = totalROC - (flowLimit/3600.)*minutes;
				count++;
			}
		}
		else if (_functionType == FUNCTION_OF_RELEASE)
		{
			//	step down the remaining change, looking up the limit from the remaining amount
			double totalROC = totalRocFt;
			while (totalROC > 0 )
			{
				double flowLimit = _pvChangeLimit.interpolate( totalROC );
				if (flowLimit <= 0)
					return 0;
				totalROC = totalROC - (flowLimit/3600.)*minutes;
				count++;
			}
		}
		else if (_functionType == FUNCTION_OF_ELEVATION)
		{
			// Uses the smallest rate on the curve, which gives the largest step count for the
			// change.
			double maxRate = _pvChangeLimit.getMinY();
			if (maxRate <= 0)
				return 0;
			else 
			{
				double maxTime = (totalRocFt / (maxRate/3600.))/(double)minutes + 0.5;
				count = (int) maxTime;
			}
		}

		return count;
	}

	public double getControllingRateOfChangeLimit()
	{
		double flowLimit = _maxRate;
		if (_functionType == CONSTANT)
		{
			flowLimit = _maxRate;
		}
		else if (_functionType == FUNCTION_OF_INFLOW)
		{
			// For the curve types the controlling limit is the smallest y value, that is, the most
			// restrictive rate anywhere on the curve.
			flowLimit = _pvChangeLimit.getMinY();			
		}
		else if (_functionType == FUNCTION_OF_RELEASE)
		{
			flowLimit = _pvChangeLimit.getMinY();			
		}
		else if (_functionType == FUNCTION_OF_ELEVATION)
		{
			flowLimit = _pvChangeLimit.getMinY();			
		}
		
		return flowLimit;
	}
	/**
	 * Compute the limit at a given time (RunTimeStep).  If the limit is undefined,
	 *	then set the op value to unspecified.
	 */
	@Override
	public void evaluateLimits( RunTimeStep rts, int iteration )
	{
		// At the first step there is no previous release, so the step's own entry is used as the
		// base.
		int index = rts.step-1;		//	start from previous
		if (index < 0)
			index = 0;
		
		double previousValue = releaseArray.array[index];
		double flowLimit = getRateOfChangeLimit( rts);
		
		//	set to unspecified - this rule is undefined
		if ( !RMAConst.isValidValue( flowLimit ) )
		{
			// Marks this step as undefined. getOpValue returns null for entries that fail
			// RMAConst.isValidValue.
			tsContainer.array[rts.step] = -Float.MAX_VALUE;
		}
		//	set the upper or lower bounds
		else 
		{
			if (_type == INCREASING)
			{
				// The limit is a rate per hour, scaled to the step length. For example, a previous
				// release of 1000, a limit of 500 and a 6-hour step (21600 s) give an upper bound
				// of 4000. DECREASING gives a lower bound of -2000.
				tsContainer.array[rts.step] = previousValue + flowLimit * rts.getTimeStepSeconds()/3600.;
			}
			else
			{
				tsContainer.array[rts.step] = previousValue - flowLimit * rts.getTimeStepSeconds()/3600.;
			}
		}
	}

	/**
	 * Generates an OpValue object for the laest computed limit.
	 * Returns null if the array data is unspecified.
	 * Returns an OpValue whose type depends on whether this rule limits
	 *	increasing or decreasing releases, with the value set to the
	 *	Op rule limit value at this time step.
	 */
	@Override
	public OpValue getOpValue(  RunTimeStep rts )
	{
		if ( !RMAConst.isValidValue( tsContainer.array[rts.step] ) )
			return null;

		OpValue ov = new OpValue();
		// These type codes must stay in step with getRuleLimitType.
		if (_type == INCREASING)
			ov.type = 2;
		else
			ov.type = 0;
		ov.value = tsContainer.array[rts.step];
		return ov;
	}

	@Override
	public int getRuleLimitType()
	{
		if (_type == INCREASING)
			return 2;
		else
			return 0;
	}

	/**
	 * Initialize the OpRule for the compute process.
	 * Returns false if the OpRule is of invalid form or if
	 *	the array requirements could not be set up.
	 */
	@Override
	public boolean initializeCompute()
	{
		//	if the rule is invalid, then cannot calculate limits, return false
		if ( !isValid())
			return false;

		//	call the parent
		releaseArray = null;
		// releaseArray is cleared first, so a failed parent initialization leaves no array from an
		// earlier compute.
		if (!super.initializeCompute() )
			return false;

		//	initialize the release array
		releaseArray = _controller.getReleaseTSContainer();
		if (releaseArray == null)
		{
			RssSystem sys = _controller.getReservoirOp().getReservoirElement().getSystem();
			sys.printErrorMessage("FlowLimitOpRule.initializeCompute: Failed to load time series arrays");
			return false;
		}
		if (_functionType == FUNCTION_OF_ELEVATION )
		{
			// The elevation array is fetched only once and then kept across later initializations.
			if (elevationArray == null )
			{
				elevationArray = _controller.getReservoirOp().getReservoirElement().
					getStorageFunction().getTSContainer( VID_POOL_ELEV );
			}
		}

		return true;
	}

	/**
	 * Returns true is the rule is set up for a valid computation.
	 * A constant rule needs a valid maximum rate; the other function types
	 *	need a non-null PairedValues with at least 2 points
	 *	and x-values that can be interpolated.
	 */
	public boolean isValid()
	{
		// A constant rule needs only a valid _maxRate and never checks the curve.
		if ( _functionType == CONSTANT)
		{
			if (RMAConst.isValidValue( _maxRate ))
				return true;
			else 
				return false;
		}
		else if (_functionType == FUNCTION_OF_INFLOW)
		{
			//	curve is checked below
		}
		else if (_functionType == FUNCTION_OF_RELEASE)
		{
			//	curve is checked below
		}
		else if (_functionType == FUNCTION_OF_ELEVATION)
		{
			//	curve is checked below
		}
		else 
			return false;

		//	check if the x values for the curve are strictly ascending
		//	and at least 2x2
		boolean isValid = true;
		if ( _pvChangeLimit == null || _pvChangeLimit.size() < 2 
			 || !_pvChangeLimit.canInterpX() )
		{
			// Reporting the error needs _controller to be set, so isValid cannot be used on a rule
			// that has not been attached.
			RssSystem sys = _controller.getReservoirOp().getReservoirElement().getSystem();
			sys.printErrorMessage("RateChangeLimitOpRule.initializeCompute: Values for variable rate of change are not defined or x-values are not in ascending order.");
			String name = sys.getNameForKeyString(_controller.getName());
			sys.printErrorMessage("  Reservoir = " + name);
			sys.printErrorMessage("  Rule name = " + getName());
			isValid = false;
		}
		return isValid;
	}

	public double getRateOfChangeLimit( RunTimeStep rts )
	{
		int index = rts.step-1;		//	start from previous
		if (index < 0)
			index = 0;
		
		double previousValue = releaseArray.array[index];
		// CONSTANT falls through and returns _maxRate unchanged.
		double flowLimit = _maxRate;	//	initialize to the max
		if (_functionType == FUNCTION_OF_INFLOW)
		{
			double netInflow = _controller.getReservoirOp().getReservoirElement().getStorageFunction().getNetInflow(rts);
			if (netInflow == Double.NEGATIVE_INFINITY)
			{
				_controller.getReservoirOp().getReservoirElement().getSystem().printErrorMessage("RateChangeLimitOpRule.evaluateRule: inflow undefined");
				// NEGATIVE_INFINITY passes the undefined inflow on to evaluateLimits, which then
				// marks the step.
				flowLimit = Double.NEGATIVE_INFINITY;
			}
			else
				flowLimit = _pvChangeLimit.interpolate( netInflow );
		}
		else if (_functionType == FUNCTION_OF_RELEASE)
		{
			// Release and elevation curves are read at the previous step, the same base the bound
			// is applied to.
			flowLimit = _pvChangeLimit.interpolate( previousValue );
		}
		else if (_functionType == FUNCTION_OF_ELEVATION)
		{
			flowLimit = _pvChangeLimit.interpolate( elevationArray.array[ index ] );
		}
		return flowLimit;
	}


	/**
	 * Variant for callers that supply their own state. It skips the undefined-inflow check and
	 * does not read the time series arrays.
	 */
	public double getRateOfChangeLimit( double previousValue, double inflow, double elev )
	{
		double flowLimit = _maxRate;	//	initialize to the max
		if (_functionType == FUNCTION_OF_INFLOW)
			flowLimit = _pvChangeLimit.interpolate( inflow );
		else if (_functionType == FUNCTION_OF_RELEASE)
			flowLimit = _pvChangeLimit.interpolate( previousValue );
		else if (_functionType == FUNCTION_OF_ELEVATION)
			flowLimit = _pvChangeLimit.interpolate( elev );
		return flowLimit;
	}

	/**
	 * This method returns the limit on the flow for the given
	 *	time step.  If the limit is undefined, then this method
	 *	returns null.
	 */
	@Override
	public OpValue evaluateRule( RunTimeStep rts, double prevFlow )
	{
		// Only iteration 0 is used here; evaluateLimits does not read the iteration.
		evaluateLimits( rts, 0 );	//	0 indicates no iterations
		return getOpValue( rts );
	}

	/**
	 * clone
	 */
	@Override
	public Object clone()
	{
		//	create the clone
		RateChangeLimitOpRule o = (RateChangeLimitOpRule)super.clone();

		//	clone composite objects
		o._pvChangeLimit = (PairedValues)_pvChangeLimit.clone();

		//	return the clone
		return o;
	}

	//------------------------------- SETTERS AND GETTERS --------------------------------

	/**
	 *  Set the PairedValues associated with this object.
	 *  Null values are ignored.
	 */
	public void setChangeLimitCurve( PairedValues rlc )
	{
		if ( rlc == null )
			return;

		// Stores the given object itself, so later changes the caller makes to it also change this
		// rule.
		_pvChangeLimit = rlc;
	}

	/**
	 *  Returns the PairedValues that contains the change limit
	 *  values, with its parameters set from the function type.
	 */
	public PairedValues getChangeLimitCurve()
	{
		// This getter also changes the stored curve's unit system and parameter ids on every call.
		_pvChangeLimit.setUnitSystem( getUnitSystem() );
		_pvChangeLimit.setParamYId( Parameter.PARAMID_FLOW );
		if (_functionType == FUNCTION_OF_ELEVATION)
			_pvChangeLimit.setParamXId( Parameter.PARAMID_ELEV );
		else 
			_pvChangeLimit.setParamXId( Parameter.PARAMID_FLOW );
		return _pvChangeLimit;
	}

	public int getFunctionType()
	{
		return _functionType;
	}

	public void setFunctionType( int functionType)
	{
		_functionType = functionType;
	}

	public void setInterpolationType( int type)
	{
		_pvChangeLimit.setInterpolationType( type );
	}

	public int getInterpolationType()
	{
		return _pvChangeLimit.getInterpolationType();
	}
	/**
	 * Set the type of rule, either increasing rate or decreasing rate.
	 * Use variable RateChangeLimitOpRule.INCREASING for increasing or
	 *	RateChangeLimitOpRule.DECREASING for decreasing.
	 */
	public void setType( int type )
	{
		// Values other than INCREASING and DECREASING are ignored without notice, and the previous
		// type is kept.
		if ( type == INCREASING || type == DECREASING) 
			_type = type;
	}

	/**
	 * Returns RateChangeLimitOpRule.INCREASING for increasing rate.
	 * Returns RateChangeLimitOpRule.DECREASING for decreasing rate.
	 */
	public int getType()
	{
		return _type;
	}

	/**
	 * Sets the maximum rate for the rule.
	 */
	public void setMaxRateOfChange( ParamDouble rate )
	{
		// Only the numeric value is taken; the unit system of the ParamDouble is not kept.
		_maxRate = rate.getValue();
	}

	/**
	 * Sets the maximum rate for the rule.
	 */
	public void setMaxRateOfChange( double rate )
	{
		_maxRate = rate;
	}

	/**
	 * Fills the given ParamDouble with the max rate of change for the rule.
	 */
	public void getMaxRateOfChange( ParamDouble maxRate )
	{
		maxRate.setValue( _maxRate );
		maxRate.setUnitSystem( getController().getReservoirOp().getReservoirElement().getUnitSystem() );
		maxRate.setParameterId( Parameter.PARAMID_FLOW );
	}

	/**
	 * Returns the max rate of change for the rule.
	 */
	public double getMaxRateOfChange()
	{
		return _maxRate;
	}


	/******************************************************
	 * methods to support MultiRow data editing
	 *****************************************************/
	
	/**
	 * getFieldObject
	 *	Returns the field as an object
	 */
	@Override
	public Object getFieldObject( Field field)
	{
		try
		{
			// Reflection access on this object. If the field cannot be read here, it is passed to
			// the parent.
			return field.get(this);
		}
		catch (IllegalAccessException ex)
		{
			return super.getFieldObject( field);
		}
	}
	
	
	/**
	 * setFieldObject
	 * Sets the field on this object, falling back to the parent
	 * if the field cannot be set here.
	 */
	@Override
	public boolean setFieldObject( Field field, Object obj)
	{
		try
		{
			field.set(this, obj);
			return true;
		}
		catch (IllegalAccessException ex)
		{
			return super.setFieldObject( field, obj);
		}
		catch (IllegalArgumentException ex)
		{
			return super.setFieldObject( field, obj);
		}
	}

	/******************************************************
	 * end methods to support MultiRow data editing
	 *****************************************************/

	/**
	 * Method to write an element to the XML for report generation.
	 */
	@Override
	public void outputReport( AltInputReportPreferences preferences, Element parent )
	{
		super.outputReport( preferences, parent);

		// RateType and FunctionType are written as their integer codes, not as the *_STR labels.
		parent.setAttribute( "Rule", "RateOfChange");

		parent.setAttribute("RateType", Integer.toString(_type));
		parent.setAttribute("FunctionType", Integer.toString(_functionType));
		if (_functionType == CONSTANT) 
		{
			parent.setAttribute("MaxRateOfChange", Double.toString(_maxRate));
		}
		else
		{
			parent.setAttribute( "Interpolate", Integer.toString(_pvChangeLimit.getInterpolationType()) );
			// The x values are written under ResInflow for every curve type, including release and
			// elevation.
			Element xElement = new Element("ResInflow");
			parent.addContent( xElement);
			XMLUtilities.createArrayElements(xElement, _pvChangeLimit.getXArray() );
			Element yElement = new Element("RateOfChange");
			parent.addContent( yElement);
			XMLUtilities.createArrayElements(yElement, _pvChangeLimit.getYArray() );
		}
	}

	@Override
	public WaterAccount getWaterAccount()
	{
		return waterAccount;
    }

	@Override
	public void setWaterAccount(WaterAccount waterAccount)     
	{
		this.waterAccount = waterAccount;
	}
}
