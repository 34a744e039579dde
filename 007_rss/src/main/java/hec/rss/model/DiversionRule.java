/*
 * Computes a diversion limit for each run time step. Independent variable types 0 and 1
 * interpolate a seasonal record. Types 2 to 4 evaluate the independent variable's function and
 * look that value up in a seasonal paired-value table. The result is then scaled by time-of-day
 * and day-of-week factors, and by the demand scale when one is used. initialize clears the caches
 * and then validates the system, the parent rule and the function. Type 2 also reports an element
 * dependency, type 3 registers a time-series proxy and type 4 reports a state variable.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.util.doubleArrayContainer;
import hec.lang.Logger;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;
import hec.model.TSRecordProxy;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

public class DiversionRule extends Rule
{
	static final long serialVersionUID=2292540818472394471L;
	String _flowLocation="";
  int _flowLocationIndex=-1;
  /**
   * Flow String
   */
  static final public String FLOW = "Flow";
  /**
   * Its type selects which branch of getLimitValue computes the limit; it must be set before
   * initializeCompute succeeds.
   */
  IndependentVariable _independentVariable;
  /**
   * Table mapping the function value to a flow limit; it serves as both the seasonal flow values
   * and the function release.
   */
  private SeasonalPairedValues _seasonalPairedValues = new SeasonalPairedValues();
  private boolean _hasSeasonalVariation=false;

  /**
   * Used only as a fallback source when the seasonal table is empty.
   */
  PairedValues _flowValues = new PairedValues();
  /**
   * Read by getLimitValue for types 0 and 1, so it must be set before computing with those types.
   */
  private SeasonalRecord _seasonalRecord;
  
  public DiversionRule()
  {
    super();
    setRuleType(DiversionConstants.FLEXIBLE);
  }
  public DiversionRule(String name)
  {
    super();
    setName(name);
    setRuleType(DiversionConstants.FLEXIBLE);
  }
  public DiversionRule(Controller controller)
  {
    super(controller);
    setRuleType(DiversionConstants.FLEXIBLE);
  }

  /**
   * Append to the given list all carrier elements that this rule 
   * depends on.
   * 
   */
  public void getElementDependencies(List list)
  {
    IndependentVariable iv = getIndependentVariable();
    // Only type 2 refers to an element, so other types add no dependency.
    if(iv==null || iv.getType() != 2) return;
    
    // Make sure we do not create a circular element dependency.
    Element diversionFunctionElement = getController().getDiversionFunction().getElement();
    
    Element element = getSystem().getElement(iv.getElementId());
    if(element==null) return;
    Element topParent = element.getTopParent();
    // An element under the same top parent as the diversion function is skipped, and a top parent
    // already listed is not added twice.
    if(topParent==diversionFunctionElement) return;
    if(!list.contains(topParent)) list.add(topParent);
  }
  
  public SeasonalPairedValues getSeasonalFlowValues()
  {
    // fall back to the plain flow values when no seasonal values are set
    if(_seasonalPairedValues.size()==0 && _flowValues.size()>0)
    {
        // Copies the flow values in as one table starting 01Jan; once filled, the size check stops
        // this from repeating.
        _seasonalPairedValues.setData(_flowValues,"01Jan");        
    }
    // Each call restamps the unit system and sets both axes to flow, overwriting what
    // getFunctionRelease set on the same object.
    _seasonalPairedValues.setUnitSystem(getUnitSystem());
    _seasonalPairedValues.setParamXId(Parameter.PARAMID_FLOW);
    _seasonalPairedValues.setParamYId(Parameter.PARAMID_FLOW);
    return _seasonalPairedValues;
  }
  
  public void setSeasonalFlowValues(SeasonalPairedValues spv)
  {
    _seasonalPairedValues =spv;
    // Null is accepted here, and the rule's seasonal-variation flag is pushed into any new table.
    if(_seasonalPairedValues!=null)
      _seasonalPairedValues.setHasSeasonalVariation(_hasSeasonalVariation);

  }
  
  public boolean hasSeasonalVariation()
  {
    return _hasSeasonalVariation;
  }
  
  public void setHasSeasonalVariation(boolean b)
  {
    _hasSeasonalVariation=b;
    // Keeps the table's flag in step with the rule's flag.
    if(_seasonalPairedValues!=null)
      _seasonalPairedValues.setHasSeasonalVariation(_hasSeasonalVariation);    
  }

  
  
  
  public void setFunctionRelease(SeasonalPairedValues spv)
  {
    // Null is ignored, and unlike setSeasonalFlowValues the rule's flag is not pushed into the
    // table.
    if(spv==null) return;
    _seasonalPairedValues=spv;
  }

  public SeasonalPairedValues getFunctionRelease()
  {
    if(_seasonalPairedValues==null) return null;
    _seasonalPairedValues.setUnitSystem(getUnitSystem());
    // The X parameter is cleared to -1 while Y stays flow.
    _seasonalPairedValues.setParamXId(-1);
    _seasonalPairedValues.setParamYId(Parameter.PARAMID_FLOW);

    return _seasonalPairedValues;
  }

  public void setFunctionRelease(PairedValues data)
  {
    // Data with no valid unit system adopts the rule's.
    if(!Units.isValidUnitsSystem(data.getUnitSystem()))    
      data.setUnitSystem(getUnitSystem());
    _seasonalPairedValues.clearValues();
    _seasonalPairedValues.setData(data,"01Jan");
    // This turns off variation in the table only; _hasSeasonalVariation keeps its value.
    _seasonalPairedValues.setHasSeasonalVariation(false);
  }
  
  public SeasonalRecord getSeasonalRecord()
  {
    if(_seasonalRecord==null) return null;
    // Units, parameter and GMT offset are refreshed from the rule on every read.
    _seasonalRecord.setUnitSystem(getUnitSystem());
    _seasonalRecord.setParameterId(Parameter.PARAMID_FLOW);
    _seasonalRecord.setGmtOffset(getGmtOffset());    
    return _seasonalRecord;
  }

  public void setSeasonalRecord(SeasonalRecord record)
  {
    _seasonalRecord=record;
  }
  
  public void setIndependentVariable(IndependentVariable independentVariable)
  {
    _independentVariable = independentVariable;
  }
  public IndependentVariable getIndependentVariable()
  {
    return _independentVariable;
  }
  public void getReferencedStateVariables(List list)
  {
    if (_independentVariable == null)
      return;
    // Only type 4 refers to a state variable; it is added once, and missing systems or variables
    // are skipped.
    if (_independentVariable.getType() == 4)
    {
     RssSystem system = getSystem();
      if (system == null)
        return;
      StateVariable sv = system.getStateVariable(_independentVariable
          .getStateVariableId());
      if (sv == null)
        return;
      if (list.contains(sv))
        return;
      list.add(sv);
    }

  }
  public void setFlowLocation(String name)
  {
    _flowLocation=name;
  }
  public String getFlowLocation()
  {
    return _flowLocation;
  }
  public void setFlowLocationIndex(int index)
  {
    _flowLocationIndex=index;
  }
  public int getFlowLocationIndex()
  {
    return _flowLocationIndex;
  }

  /**
   * One time initialization at the run time controller level.
   */
  public boolean initialize()
  {
    // Drops cached values and proxies so the run starts without them.
    cachedValues = null;
    cachedProxies = null;
    return initializeCompute();
  }

  public boolean initializeCompute()
  {
    RssSystem s = getSystem();
    if (s == null)
      return false;
    // Order matters: the system must exist and the parent must initialize before the function is
    // checked and initialized.
    if (!super.initializeCompute())
      return false;
    
    if(_independentVariable==null)
    {
     s.printErrorMessage("DiversionRule.initializeCompute("+getName()+"): Function is not defined");         
     return false;  
    }

   return _independentVariable.initializeCompute(s,this);
  }
  
  public double getValue(AdjustableParameter param, RunTimeStep runTimeStep, double initialValue)
  {
    // The parameter and initial value are ignored; the limit depends only on the time step.
    return getLimitValue(runTimeStep);
  }

  public double getLimitValue(RunTimeStep runTimeStep)
  {
    double value;
    
    if(_independentVariable==null) 
      return Double.NEGATIVE_INFINITY;
    
    switch (_independentVariable.getType())
    {
    case 0:
    case 1:
      // Types 0 and 1 read the limit straight from the seasonal record.
      value = _seasonalRecord.interpolate(runTimeStep);
      break;
    case 2:
    case 3:        
    case 4:
      /* Get the value of the function at the current timestep */
      double functionValue = _independentVariable.evaluateTSFunction(runTimeStep);
      // Negative infinity marks no value and is passed through unscaled.
      if (functionValue == Double.NEGATIVE_INFINITY)
      {
        return Double.NEGATIVE_INFINITY;
      }
      int scriptDebug = Logger.getDebugLevel("scripting");
      // An invalid value is only logged, at scripting debug level 10; it is still used in the
      // lookup.
      if (!RMAConst.isValidValue(functionValue))
      {
        if (scriptDebug == 10)
          System.out
              .println(" \nState Variable: " + _independentVariable.getStateVariableName() + " is returning an invalid value of " + functionValue + ", at time step " + runTimeStep.step + ".");
      }
      // With seasonal variation the table is chosen by the date as well as the function value.
      if (_seasonalPairedValues.hasSeasonalVariation())
      {
        value = _seasonalPairedValues.interpolate(runTimeStep, functionValue);
      }
      else
        value = _seasonalPairedValues.interpolate(functionValue);
      break;
    default:
      return Double.NEGATIVE_INFINITY;
    }
    if (value == Double.NEGATIVE_INFINITY)
    {
      return Double.NEGATIVE_INFINITY;
    }
    // apply day of week/time of day factors
    double factor = getTimeOfDayFactor(runTimeStep) * getDayOfWeekFactor(runTimeStep);
    // For example, a value of 100 with a time factor of 0.5 and a day factor of 2 stays 100; a
    // demand scale of 1.5 then gives 150.
    value = value * factor;
    // check if there is a demand scale
    if (useDemandScale())
    {
      value = value * getDemandScale();
    }
    return value;
  }
  
  public void updateTSProxyList()
  {
    super.updateTSProxyList();
    if (_independentVariable == null)
      return;
    
    /**
     * If the rule is a time series function, we only have to add the pathname for
     * the independent variable, since the limit value is a double
     */
    if (_independentVariable.getType() == 3)
    {
      String pathname = _independentVariable.getTimeSeriesName();
      // A proxy is added only if none exists for this pathname and code.
      TSRecordProxy proxy = getTSRecordProxy(pathname, 85);
      if (proxy == null)
        addTSRecordProxy(pathname, 85);
    }
  }
  
  public Vector getActiveTSRecordProxies(Vector previousProxies, int readyState)
  {
    Vector proxies;
    proxies = super.getActiveTSRecordProxies(previousProxies, readyState);

    // A proxy is appended only when readyState is 1 and the type is 3; none is created here, so
    // updateTSProxyList must have registered it.
    if (readyState != 1)
      return proxies;
    if (_independentVariable == null)
      return proxies;
    if (_independentVariable.getType() != 3)
      return proxies;

    String pathname = _independentVariable.getTimeSeriesName();
    TSRecordProxy proxy = getTSRecordProxy(pathname, 85);
    if (proxy == null)
      return proxies;
    proxies.addElement(proxy);
    return proxies;
  }
  

  public Object getFieldObject(Field field)
  {
    try
    {
      return field.get(this);
    }
    catch (IllegalAccessException e)
    {
      // Fields this rule cannot access are handed to the parent.
      return super.getFieldObject(field);
    }
  }

  public boolean setFieldObject(Field field, Object newValue)
  {
    try
    {
      field.set(this, newValue);
    }
    catch (IllegalAccessException e)
    {
      // Inaccessible fields and mismatched values are both retried on the parent.
      return super.setFieldObject(field, newValue);
    }
    catch (IllegalArgumentException e)
    {
      return super.setFieldObject(field, newValue);
    }
    return true;
  }

  /**
   * make a copy
   */
  public Object clone()
  {
    // The parent's fields (name, controller and settings) come along with the copy. The function,
    // seasonal tables, record and multipliers are copied, so editing them on one rule leaves the
    // other unchanged.
    DiversionRule dr = (DiversionRule) super.clone();
    dr._flowLocation = _flowLocation;
    dr._flowLocationIndex = _flowLocationIndex;
    dr._independentVariable = _independentVariable == null ? null : (IndependentVariable) _independentVariable.clone();
    dr._seasonalPairedValues = _seasonalPairedValues == null ? null : _seasonalPairedValues.clone();
    dr._hasSeasonalVariation = _hasSeasonalVariation;
    dr._flowValues = _flowValues == null ? null : _flowValues.clone();
    try
    {
      dr._seasonalRecord = _seasonalRecord == null ? null : (SeasonalRecord) _seasonalRecord.clone();
      // The inherited day-of-week and time-of-day multipliers are deep copied too; if either
      // refuses cloning, the whole copy is null.
      dr._multiplier = _multiplier == null ? null : (DayOfWeekMultiplier) _multiplier.clone();
      dr._timeOfDayMultiplier = _timeOfDayMultiplier == null ? null : (TimeOfDayMultiplier) _timeOfDayMultiplier.clone();
    }
    catch (CloneNotSupportedException e)
    {
      return null;
    }
    return dr;
  }

  
  public static final int NONE = 0;
  /**
   * Transient run caches, reset by initialize.
   */
  transient doubleArrayContainer cachedValues;
  transient Vector cachedProxies;  
}
