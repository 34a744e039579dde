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

/**
 * Operating rule whose limit is read from a function of net inflow; the limit type picks min, max
 * or specified.
 */
public class ReleaseFunctionInflowOpRule extends OpRule 
 implements AsciiSerializable,Serializable
{
	static final long serialVersionUID = -2622083900499644403L;
	public static final String PARAMSTR_MAXRULE = "FLow-MaxRule";
	public static final String PARAMSTR_MINRULE = "FLow-MinRule";

	public static final int MIN = -1;
	public static final int MAX = 1;
	public static final int SPECIFIED = 0;


	protected hec.model.PairedValues _releaseFunction = new hec.model.PairedValues();
	protected boolean _ratioOfInflow = false;
	int _limitType = MIN;
	
	
	// transient variables start here
	transient doubleArrayContainer limitSeries;
	
	public ReleaseFunctionInflowOpRule()
	{
		super();
	}
	
	
	public ReleaseFunctionInflowOpRule(String description)
	{
		super(description);
	}

	
  /**
   * Adds the time series proxy needed for the current limit type
   * (82 for MIN, 81 for MAX, 80 otherwise) if it is not present yet.
   */
  public void updateTSProxyList()
  {
		// Each limit type uses its own proxy id, so switching the type adds a new proxy but leaves
		// the old one.
		if( _limitType == MIN)
		{
			if( getTSRecordProxy(VID_OPRULE_MIN) == null)
					addTSRecordProxy(VID_OPRULE_MIN);
		}
		else if( _limitType == MAX)
		{
			if( getTSRecordProxy(VID_OPRULE_MAX) == null)
					addTSRecordProxy(VID_OPRULE_MAX);
		}
		else
		{
			if( getTSRecordProxy(VID_OPRULE_SPEC) == null)
					addTSRecordProxy(VID_OPRULE_SPEC);
		}
  }

  /**
   * @param proxyArray
   *          an array to use when creating the result. If it is null a new
   *          array will be created.
   * @param proxySelection
   *          a field identifying a subset of all proxies; only selection 0
   *          adds the proxy of the current limit type
   * @return Vector a list of proxies matching the given set
   */
  public Vector getActiveTSRecordProxies(Vector proxyArray,
                                              int proxySelection)
  {
		if(proxyArray == null)
			proxyArray = new Vector();
		
	  // Only selection 0 contributes a proxy; any other selection returns the given vector
	  // unchanged.
	  if( proxySelection != 0 )
			return proxyArray;

		if( _limitType == MIN)
		{
			TSRecordProxy proxy = getTSRecordProxy(VID_OPRULE_MIN) ;
    	if(proxy != null) proxyArray.addElement(proxy);
		}
		else if( _limitType == MAX)
		{
			TSRecordProxy proxy = getTSRecordProxy(VID_OPRULE_MAX) ;
    	if(proxy != null) proxyArray.addElement(proxy);
		}
		else
		{
			TSRecordProxy proxy = getTSRecordProxy(VID_OPRULE_SPEC) ;
    	if(proxy != null) proxyArray.addElement(proxy);
		}
		
		return proxyArray;
  }


	public boolean initializeCompute()
	{
		// Cleared first so a failed initialization never leaves the previous run's series behind.
		limitSeries = null;
		
		if(!super.initializeCompute() )
			return false;
		
		if( _limitType == MIN)
			limitSeries =  getTSContainer(VID_OPRULE_MIN);
		else if( _limitType == MAX)
			limitSeries =  getTSContainer(VID_OPRULE_MAX);
		else limitSeries =  getTSContainer(VID_OPRULE_SPEC);
			
		if( limitSeries ==null)
		{
			_controller.getReservoirOp().getReservoirElement().getSystem().printErrorMessage(
				  "ReleaseFunctionInflowOpRule.initializeCompute: Failed to load time series arrays");
				return false;
		}
		return true;
	}
	
  /**
   * Evaluate if the rule is triggered at this timestep. Return an OpValue with a value of rule type if triggered
   * @param timeStep
   * @param value
   * @return OpValue with the type set or null if rule is not triggered.
   */
	public OpValue evaluateRule(RunTimeStep timeStep,double value)
 {
	 OpValue	ret = new OpValue();
	 double elemValue;

	 // get element value
	 elemValue= _controller.getReservoirOp().getReservoirElement().getStorageFunction().getNetInflow(timeStep);
	 // NEGATIVE_INFINITY marks an undefined inflow; the result then carries type 1 and that value
	 // so the caller sees it.
	 if(elemValue == Double.NEGATIVE_INFINITY)
	 {
		 _controller.getReservoirOp().getReservoirElement().getSystem().printErrorMessage(
				  "ReleaseFunctionInflowOpRule.evaluateRule: inflow undefined");
		 ret.type = 1;
		 ret.value = Double.NEGATIVE_INFINITY;
		 return ret;
	 }

    // check risingFalling conditon
    if( getEnableRiseFallCondition() )
    {
      // if the check fails quit here
      if(!checkRisingFallingCondition(timeStep) )
        return null;
    }


   // The interval is located before interpolating, as interpolate works on the found interval.
   _releaseFunction.findInterval(elemValue);
   double intValue = _releaseFunction.interpolate(elemValue);
   if( intValue == Double.NEGATIVE_INFINITY )
   {
		 _controller.getReservoirOp().getReservoirElement().getSystem().printErrorMessage(
				  "ReleaseFunctionInflowOpRule.evaluateRule: interpolated limit undefined");
	    ret.type = 1;
	    ret.value =  Double.NEGATIVE_INFINITY;
	    return ret;
	 }
	 
	 ret.value = _ratioOfInflow ? intValue * elemValue : intValue; 
	 
	 // Types: SPECIFIED gives 1, MAX gives 2, MIN gives 0.
	 if(_limitType == SPECIFIED)
	 	ret.type = 1;
	 	else
	 	if( _limitType == MAX) 
	 		ret.type = 2;
       else
          ret.type = 0;


 	 return ret;
 }



  public Object clone()
  {
  	ReleaseFunctionInflowOpRule r;
  	r= (ReleaseFunctionInflowOpRule) super.clone();
  	// The function is cloned so the copy's table can be edited independently.
  	r._releaseFunction = (hec.model.PairedValues) _releaseFunction.clone();
  	r._ratioOfInflow = _ratioOfInflow;
  	return r;
  }

  public hec.model.PairedValues getReleaseFunction() {
	  // Units and parameter ids are reset on every read, so callers always see flow on X and no Y
	  // parameter.
	  _releaseFunction.setUnitSystem(getUnitSystem());
	  _releaseFunction.setParamXId(Parameter.PARAMID_FLOW);
	  _releaseFunction.setParamYId(-1);
	  return _releaseFunction; }
  public boolean getRatioInflow() {return _ratioOfInflow;}

  public void  setReleaseFunction(hec.model.PairedValues pv,boolean ratio)
  {
   // A null function is ignored and the ratio flag is left unchanged as well.
   if(pv == null) return;

	 _releaseFunction = pv;
   _ratioOfInflow = ratio;
  }

  public void setInterpolationType( int interpolationType ){
    _releaseFunction.setInterpolationType( interpolationType );
  }

  public int getInterpolationType(){
    return  _releaseFunction.getInterpolationType();
  }

	public int getLimitType() { return _limitType; }
	
	public void setLimitType(int limitType)
	{
		// Values other than MIN, MAX or SPECIFIED are ignored.
		if( limitType == MIN || limitType == MAX || limitType == SPECIFIED)
			_limitType = limitType;
	}

	
  public Object getFieldObject(Field field)
  {
	  try {
        return field.get(this);
    }
    catch(IllegalAccessException e) {
        // Fields this class cannot access are delegated to the parent class.
        return super.getFieldObject(field);
			}
	}



	public boolean setFieldObject(Field field,Object val)
  {
	  try {
        field.set(this, val);
      }
      catch(IllegalAccessException e) {
        return super.setFieldObject(field,val);
			}
			catch(IllegalArgumentException e){
			  return super.setFieldObject(field,val);
			}
	 	return true;
	}


}
