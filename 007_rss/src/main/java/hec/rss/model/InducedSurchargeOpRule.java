package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.Interpolate;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.rss.server.RssComputeOptions;
import hec.util.XMLUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

public class InducedSurchargeOpRule extends OpRule implements AsciiSerializable, 
                                                              Serializable, 
                                                              Cloneable
{
  static final long serialVersionUID = 1036490512471330451L;
  private InflowTimeSeriesOptionModel _inflowTimeSeriesOption;
  private OutletUsageModel _outletUsage;
  
  IndependentVariable _independentVariable;
  IndependentVariable _tableLookupIndependentVariable;
  private boolean _useTableLookupIndependentVariable = false;
  
  transient doubleArrayContainer outputElevationSeries;
  transient doubleArrayContainer outputNetInflowSeries;
  transient doubleArrayContainer rateOfRiseSeries;
  transient doubleArrayContainer releaseSeries;
  transient doubleArrayContainer storageInflowSeries;
  transient doubleArrayContainer storageElevationSeries;
  transient AdjustableFlow adjustableFlow;
  transient Element releaseElement;
  
  transient double previousDischarge = 0.;
  transient double previousReservoirElevation = 0.;
  transient double peakRelease = 0.;
  transient HecTime currentTime;
  transient double[] savedDischarges;
  transient double[] savedPeakReleases;

  private PairedValues _surchargeCurve = new PairedValues();
  private double _recessionConst = Double.NEGATIVE_INFINITY;
  private double _minDischarge = Double.NEGATIVE_INFINITY;
  private double _topOfFCPool = Double.NEGATIVE_INFINITY;
  private double _thresholdTime = Double.NEGATIVE_INFINITY;  // falling pool criteria
  private int _fallingPoolOption = PEAK_RELEASE;
  private double _ratio = Double.NEGATIVE_INFINITY;
  private double _ratioPeriod = Double.NEGATIVE_INFINITY;
  private double _inflowAvgPeriod = Double.NEGATIVE_INFINITY;
  private PairedValuesExt _userDefinedIsCurves = new PairedValuesExt();
  private double[] _inflowsForCurves;
  private boolean _useUserDefinedIsCurves = false;
  private boolean _userCurvesAreRateOfRise = false;
  private double _rateOfRisePeriod;
  transient PairedValuesExt userCurves = new PairedValuesExt();
  transient double[] curveMinElevations;
  transient double peakCurveValue = 0.;
  private transient double[] curveInflows;
  private PairedValuesExt _userDefinedRateOfRiseCurves = new PairedValuesExt();
  private PairedValuesExt _userDefinedFuncOfInflowCurves = new PairedValuesExt();
  private double[] _rateOfRiseForCurves;
  private double[] _reservoirInflowsForCurves;
  private double[] _plotInflows;
  private double[] _plotRateOfRise;
  private double _rateOfRiseLookbackHours = 1.;
  private boolean _useRateOfRise;
  private double[] _inflowValues;
  static final public int UNDEF_OPTION = -1;
  static final public int RATIO_OF_INFLOW = 0;
  static final public int AVG_RELEASE_AND_INFLOW = 1;
  static final public int PEAK_GATE_OPENING = 2;
  static final public int PEAK_RELEASE = 3;
  
  public InducedSurchargeOpRule()
  {
    super();
    initDefaults();
  }
  
   /**
   * 
   *
   * @param ruleName String
   */
  public InducedSurchargeOpRule(String ruleName)
  {
    super(ruleName);
    initDefaults();
  }

   /**
   * evaluateLimits method comment.
   * @param runTimeStep RunTimeStep
   * @param loopCount int
   */
  @Override
  public void evaluateLimits(RunTimeStep runTimeStep, int loopCount)
  {
    double fallingPoolRelease;
    double maxSurchargeRelease;
    double netInflow;
    double resPrevElev, currResElev;
    double toFeet = 1.;
    if(getUnitSystem() == 2)
    {
      toFeet = 0.028344671201814057;
    }
    double min = 1. * toFeet;
	  
    //  get previous time step
    int prevTimeStep = runTimeStep.step - 1;
    if(prevTimeStep < 0)
    {
      prevTimeStep = 0;
    }
    
    //  get 2 previous time step
    int prev2TimeStep = runTimeStep.step - 2;
    if(prev2TimeStep < 0)
    {
      prev2TimeStep = 0;
    }
    
    // resPrevElev is read from the release series at the previous step, not the elevation series;
    // it is later used as a release value in the average-release falling pool option.
    resPrevElev = releaseSeries.array[prevTimeStep];
    
    // Get current time
    currentTime = runTimeStep.getHecTime();
    // Get the Reservoir Storage Function
    Storage stor = _controller.getReservoirOp().getReservoirElement().getStorageFunction();
    // Inflow comes from the independent variable evaluated against the storage net-inflow series;
    // it feeds both the stored output and every curve lookup below.
    double inflow = _independentVariable.evaluateTSFunction(runTimeStep, storageInflowSeries.array);
    netInflow = inflow;
    // Current elevation is the storage elevation at the previous step, since the current step's
    // elevation is not yet computed when limits are evaluated.
    currResElev = storageElevationSeries.array[prevTimeStep];
    
    // Store the elevation and net inflow used by the induced surcharge code
    outputNetInflowSeries.array[runTimeStep.step] = inflow;
    outputElevationSeries.array[runTimeStep.step] = currResElev;
    
    // Check to see if the reservoir has fallen for the past tc hours
    if(!reservoirFalling(runTimeStep, _thresholdTime))
    {
      // If the user is defining rate of rise curves then calculate rate of rise.
      // If the user is defining ESRDs as a function of inflow but the "use for table lookup" 
      // box is checked and a variable is defined then the table lookup independent
      // variable will used in place of inflow for the table look up.
      
      if(_useUserDefinedIsCurves)
      {
        if(_userCurvesAreRateOfRise)
        {
          // Rate of rise is per hour and spans two steps: with 15 minute steps, a rise from 100.0
          // to 100.5 gives 0.5*60/15 = 2.0 per hour.
          double rateOfRise = (currResElev - 
                  storageElevationSeries.array[prev2TimeStep])*60./runTimeStep.getTimeStepMinutes();
          rateOfRiseSeries.array[runTimeStep.step] = rateOfRise;
          previousReservoirElevation = resPrevElev;
          fallingPoolRelease = getEsrdRateOfRiseDischarge(currResElev, inflow, rateOfRise);
        }
        else
        {
          double esrdInflow = inflow;
          // Use the table look up independent variable if present rather than inflow
          if(_useTableLookupIndependentVariable && _tableLookupIndependentVariable != null)
          {
            esrdInflow = _tableLookupIndependentVariable.evaluateTSFunction(runTimeStep);
          }
          previousReservoirElevation = resPrevElev;
          fallingPoolRelease = getEsrdDischarge(currResElev, esrdInflow);
        }
        // if no curve discharge was found use the previous discharge if it is valid.
        if(fallingPoolRelease == -Float.MAX_VALUE)
        {
          double lastDischarge = tsContainer.array[prevTimeStep];
          if(RMAConst.isValidValue(lastDischarge))
          {
            fallingPoolRelease = lastDischarge;
          }
        }
      }
      else
      {
        fallingPoolRelease = calcSurchargeDischarge(currResElev, inflow);
      }
    
      // If no discharge was found reset the peak release and leave the release undefined
      if(fallingPoolRelease == -Float.MAX_VALUE)
      {
        peakRelease = 0.;
        previousReservoirElevation = 0;
        tsContainer.array[runTimeStep.step] = -Float.MAX_VALUE;
        return;
      }
      
      double lastDischarge = tsContainer.array[prevTimeStep];
      // The release never drops below the previous step's release while the pool is not falling,
      // so the peak grows monotonically during the rise.
      if(RMAConst.isValidValue(lastDischarge) && (lastDischarge > fallingPoolRelease))
      {
        fallingPoolRelease = lastDischarge;
      }
    
      // Negative infinity here, rather than zero, marks that the rising-pool branch produced this
      // step's release.
      previousDischarge = Double.NEGATIVE_INFINITY;
    
      peakRelease = fallingPoolRelease;
      previousReservoirElevation = resPrevElev;
      tsContainer.array[runTimeStep.step] = fallingPoolRelease;
      return;
    }
    
    // Falling reservoir Criteria is met
    
	maxSurchargeRelease = 0.;
    // If the user is defining ESRD rate of rise curves then set the rate of rise time series to missing
    
    if(_useUserDefinedIsCurves)
    {
      if(_userCurvesAreRateOfRise)
      {
        rateOfRiseSeries.array[runTimeStep.step] = -Float.MAX_VALUE;
      }
    }
    
    // If the previous outflow(release) is positive then this is a surcharge event
    boolean surchargeEvent = false; 
    // A surcharge event exists only when the previous step had a valid, positive release; without
    // one the falling-pool options are skipped and the release is left undefined.
    if (RMAConst.isValidValue(tsContainer.array[prevTimeStep])  
        && (tsContainer.array[prevTimeStep] > maxSurchargeRelease))
    {
      surchargeEvent = true;
    }

    // If down from "top of surcharge pool" and the previous outflow was positive then
    // do regular falling pool code
    
    double fcTop = _topOfFCPool; 
    if (!RMAConst.isValidValue(fcTop))
    {
      // Use the first surcharge curve elevation if the "top of flood control" is not 
      // defined.
      fcTop = _surchargeCurve.getXValue(0);  
    }
    if((currResElev > fcTop) && (surchargeEvent))
    {
      fallingPoolRelease = maxSurchargeRelease;
      if(_fallingPoolOption == RATIO_OF_INFLOW)  
      {
        // Ratio of inflow release
        double ratio = _ratio;  
        // A ratio that is zero, negative or undefined falls back to 1, releasing the average
        // inflow itself.
        if((_ratio <= 0.) || !RMAConst.isValidValue(_ratio))
        {
          ratio = 1.;
        }
        fallingPoolRelease = ratio*averageInflow(runTimeStep, _ratioPeriod);
        // Ratio and averaged releases are capped at the peak release reached during the rise.
        if(fallingPoolRelease > peakRelease)
        {
          fallingPoolRelease = peakRelease;
        }
      }
      else if(_fallingPoolOption == AVG_RELEASE_AND_INFLOW)  
      {
        // Release as function of average release & inflow
        fallingPoolRelease = 
          (averageInflow(runTimeStep, _inflowAvgPeriod) + resPrevElev)/2.;
        if(fallingPoolRelease > peakRelease)
        {
          fallingPoolRelease = peakRelease;
        }
      }
      else if(_fallingPoolOption == PEAK_GATE_OPENING)  
      {
        // Maintain peak gate openings for falling pool release
        double prevGateHgt = _controller.getFlowForPrevGateHeight(runTimeStep, currResElev);
        double prevQ = prevGateHgt;
        // The gate-opening option projects the falling-pool elevation from the previous-gate flow,
        // then takes the flow for that elevation.
        double resElev = computeFallingPoolElevation(runTimeStep, stor, currResElev, prevGateHgt, true);
        fallingPoolRelease = _controller.getFlowForPrevGateHeight(runTimeStep, resElev);
      }
      else if(_fallingPoolOption == PEAK_RELEASE)  
      {
        // Maintain peak release for falling pool release
        fallingPoolRelease = peakRelease;
      }
      
      tsContainer.array[runTimeStep.step] = fallingPoolRelease;
      return;
    }
    // Pool at or below the threshold, or no prior surcharge release, ends the event: peak is reset
    // and the release is undefined.
    peakRelease = 0.;
    tsContainer.array[runTimeStep.step] = -Float.MAX_VALUE;
  }
  
  /**
   * 
   * @param currResElev double
   * @param netInflow double
   * @return double
   */
  private double calcSurchargeDischarge(double currResElev, double netInflow)
  {
    double discharge;
    double storage, lastReservoirStorage;
    double qs;
    double minSurchargeRelease;
    double changeinStorage;
    // Get the Reservoir Storage Function
    ReservoirOp resOp = _controller.getReservoirOp();
    ReservoirElement res = resOp.getReservoirElement();
    Storage stor = res.getStorageFunction();
    double toFeet = 1.;
    if(getUnitSystem() == 2)
    {
      toFeet = 0.028344671201814057;
    }
    double min = 1. * toFeet;        
    // Recession constant is in hours and is converted to seconds here.
    double rc = _recessionConst*3600;
    // Determine the storage loss due to recession
    minSurchargeRelease = _surchargeCurve.getYValue(0);
    lastReservoirStorage = stor.elevationToStorage(_surchargeCurve.getXValue(minSurchargeRelease));
    qs = netInflow;
    if(minSurchargeRelease > min) 
    {
      // Storage loss uses qs = I - Qmin*(1 + ln(I/Qmin)); only applied when the minimum release
      // exceeds one foot-equivalent unit so the log argument stays meaningful.
      qs = netInflow - minSurchargeRelease*(1 + Math.log(netInflow/minSurchargeRelease));
    } 
    changeinStorage = rc*qs;
    
    // Calculate the new storage and elevation after the elevation loss have been applied
     storage = lastReservoirStorage - changeinStorage/Storage.DSDT_TO_Q;
     double resElev = stor.storageToElevation(storage);
    
    // If the new elevation is greater than the current elevation return
    // the undefined value and let the calling routine deal with it
    if((resElev > currResElev) || (netInflow < minSurchargeRelease))
    {
      return -Float.MAX_VALUE;
    }
    // Otherwise derive the surcharge discharge from the curve.
    discharge = getDischargeValue(netInflow, currResElev);
    return discharge;
  }

  
  @Override
  public OpValue getOpValue(RunTimeStep runTimeStep)
  {
    // An undefined release yields null so the rule imposes no limit for this step.
    if(!RMAConst.isValidValue(tsContainer.array[runTimeStep.step]))
    {
      return null;
    }
    OpValue value = new OpValue();
    value.type = 0;
    value.value = tsContainer.array[runTimeStep.step];
	  
    return value;
  }
  
  private void initDefaults()
  {
    // Create the default curve
    _surchargeCurve = new PairedValues();
    
    // Create default independent variable
    _independentVariable = new IndependentVariable(3);
  }
  
  /**
   * 
   * @param i IndependentVariable
   */
  protected boolean initOtherIndependentVariable(IndependentVariable i)
  {
    RssSystem sys = getSystem();
    if(sys == null)
    {
      return false;
    }
    if(i == null)
    {
      sys.printErrorMessage("InducedSurchargeOpRule.initializeCompute("
        + getName() + "): Function is not defined");
      return false;
    }
    return i.initializeCompute(sys, this);
  }
  
  
  /**
   *  
   * @param inflow double[]
   */
  public void setInflowValues(double[] inflow)
  {
    if(inflow == null)
    {
      return;
    }

    // Copying stops at the first negative infinity, leaving the remaining entries zero.
    _inflowValues = new double[inflow.length];
    for(int i=0; i<inflow.length; i++)
    {
      if(inflow[i] == Double.NEGATIVE_INFINITY)
      {
        return;
      }
      _inflowValues[i] = inflow[i];
    }
  }
  
  /**
   * 
   * @param value double
   */
  public void setRecessionConstant(double value)
  {
    _recessionConst = value;
  }
    
  /**
   * 
   * @param value double
   */
  public void setTopOfFloodControlPool(double value)
  {
    _topOfFCPool = value;
  }
  
  /**
   * 
   * @param value double
   */
  public void setFallingPoolThresholdTime(double value)
  {
    _thresholdTime = value;
  }
  /**
   * 
   * @param option int
   */
  public void setFallingPoolOption(int option)
  {
    _fallingPoolOption = option;
  }  
   /**
   * 
   * @param ratio double
   */
  public void setRatio(double ratio)
  {
    _ratio = ratio;
  }
  public void setRatioPeriod(double ratioPeriod)
   {
    _ratioPeriod = ratioPeriod;
   }
  public void setInflowAvgPeriod(double inflowAvgPeriod)
   {
     _inflowAvgPeriod = inflowAvgPeriod;
   }
  /**
   * 
   * @param curve PairedValues
   */
  public void setSurchargeCurve(PairedValues curve)
  {
    // The parameter ids are set on the old curve before it is replaced; getSurchargeCurve sets
    // them again on whichever curve is held.
    _surchargeCurve.setParamXId(Parameter.PARAMID_ELEV);
    _surchargeCurve.setParamYId(Parameter.PARAMID_FLOW);
    _surchargeCurve = curve;
  }
  
  /**
   * setPlotInflowValues method comment.
   * @param inflow double[]
   */
  public void setPlotInflowValues(double[] inflow)
  {
    _plotInflows = inflow;
    if(_plotInflows != null)
    {
      _useRateOfRise = false;
    }
  }
    
  /**
   * setPlotRateOfRiseValues method comment.
   * @param rateOfRise double[]
   */
  public void setPlotRateOfRiseValues(double[] rateOfRise)
  {
    _plotRateOfRise = rateOfRise;
    if(_plotRateOfRise != null)
    {
      _useRateOfRise = true;
    }
  }
    
  /**
   * setPlotRateOfRiseLookbackHours method comment.
   * @param lookbackPeriodInHours double
   */
  public void setPlotRateOfRiseLookbackHours(double lookbackPeriodInHours)
  {
    _rateOfRiseLookbackHours = lookbackPeriodInHours;
  }
    
  /**
   * setUseRateOfRise method comment.
   * @param useRateOfRise boolean
   */
  public void setUseRateOfRise(boolean useRateOfRise)
  {
    _useRateOfRise = useRateOfRise;
  }
    
   /**
   * 
   * @param model OutletUsageModel
   */
  public void setOutletUsageModel(OutletUsageModel model)
  {
    _outletUsage = model;
  }
  
  /**
   * 
   * @param timeSeriesOption InflowTimeSeriesOptionModel
   */
  public void setTimeSeriesOptionModel(InflowTimeSeriesOptionModel timeSeriesOption)
  {
    _inflowTimeSeriesOption = timeSeriesOption;
  }

  @Override
  public boolean setFieldObject(Field field, Object object)
  {
    try
    {
      field.set(this, object);
      return true;
    }
    catch(IllegalAccessException e)
    {
      // ignore, processed below.
    }
    catch(IllegalArgumentException e)
    {
      // ignore, processed below.
    }
    
    return super.setFieldObject(field, object);
  }
  
  /**
   * 
   * @return double[]
   */
  public double[] getInflowValues()
  {
    return _inflowValues;
  }
    
  /**
   * 
   * @return double
   */
  public double getRecessionConstant()
  {
    return _recessionConst;
  }
    
  /**
   * 
   * @return double
   */
  public double getTopOfFloodControlPool()
  {
    return _topOfFCPool;
  }
  
  /**
   * 
   * @return double
   */
  public double getFallingPoolThresholdTime()
  {
    return _thresholdTime;
  }
  
  /**
   * 
   * @return int
   */
  public int getFallingPoolOption()
  {
    return _fallingPoolOption;
  }
     
  /**
   * 
   * @return ratio double
   */
  public double getRatio()
  {
    return _ratio;
  }
  /**
   * 
   * @return ratioPeriod double
   */
  public double getRatioPeriod()
  {
    return _ratioPeriod;
  }
  /**
   * 
   * @return inflowAvgPeriod double
   */
  public double getInflowAvgPeriod()
  {
    return _inflowAvgPeriod;
  }
    
  /**
   * 
   * @return PairedValues
   */
  public PairedValues getSurchargeCurve()
  {
    _surchargeCurve.setUnitSystem(getUnitSystem());
    _surchargeCurve.setParamXId(Parameter.PARAMID_ELEV);
    _surchargeCurve.setParamYId(Parameter.PARAMID_FLOW);

    return _surchargeCurve;
  }
  
  /**
   *
   * @param netInflow double
   * @param currReservoirElevation double   
   * @return double 
   */
  public double getDischargeValue(double netInflow, double currReservoirElevation)
  {
    double discharge;
    double topOfConservation=0.;
    double min;
    double toFeet = 1.;
    if(getUnitSystem() == 2)
    {
      toFeet = 0.028344671201814057;
    }
    min = 1. * toFeet;
    
    // Get the Reservoir Storage Function 
    ReservoirOp resOp = _controller.getReservoirOp();
    ReservoirElement res = resOp.getReservoirElement();
    Storage stor = res.getStorageFunction();
    double currReservoirStorage = stor.elevationToStorage(currReservoirElevation);  
    double minSurchargeRelease = _surchargeCurve.getYValue(0);
    
    // If the current reservoir elevation is above the maximum ESRD curve elevation
    // just pass the net inflow throught as the release. 
    double surchargeCurveTopElev = _surchargeCurve.getXValue(_surchargeCurve.size()-1);
    // Above the top curve elevation the curve gives no answer, so inflow is passed through.
    if(currReservoirElevation >= surchargeCurveTopElev )
    {
       double resRel = res.getTotalCompositeRelease(currReservoirElevation);
       String resName = _controller.getReservoirOp().getReservoirElement().getName();
       System.out.println("Reservoir elevation beyond definition of");
       System.out.println("Induced surcharge curve for " + resName);
       System.out.println("    Date/Time = " + currentTime);
       System.out.println("    Inflow = " + netInflow);
       System.out.println("    Elev   = " + currReservoirElevation);
       System.out.println("  Release will be set to inflow.");
       System.out.println("    Qout   = " + netInflow + "\n");
       return netInflow;
    }
    
    // Initial guess
    discharge = netInflow * 0.25; 
    
    double curveDischarge = _surchargeCurve.interpolate(currReservoirElevation);
    if(curveDischarge > discharge)
    {
      discharge = curveDischarge;
    }
    
    // If the ESRD curve discharge is higher than the inflow then there is no
    // solution to the equation.  Set the discharge to the inflow or the previous peak release.
    if(curveDischarge > netInflow)
    {
      double resRel = netInflow;
      if(peakRelease > resRel)
        resRel = peakRelease;
       String resName = _controller.getReservoirOp().getReservoirElement().getName();
       System.out.println("Induced surcharge curve discharge value for the current reservoir elevation");
       System.out.println("is greater than inflow for " + resName);
       System.out.println("    Date/Time = " + currentTime);
       System.out.println("    Inflow = " + netInflow);
       System.out.println("    Qcurve = " + curveDischarge);
       System.out.println("    Elev   = " + currReservoirElevation);
       System.out.println("  Release will be set to inflow or previous peak release.");
       System.out.println("    Qout   = " + resRel + "\n");
       return resRel;
    }
    
    // Solve using the false position method
    double guess = discharge;
    // The second bracket point is one residual step from the first, held between the minimum curve
    // release and 95 percent of inflow.
    double upperGuess = fq(currReservoirStorage, netInflow, stor, discharge) + discharge;
    if(upperGuess < minSurchargeRelease)
    { 
      upperGuess = minSurchargeRelease;
    }
    if(upperGuess > 0.95*netInflow)
    {
      upperGuess = 0.95*netInflow;
    }

    // Equal bracket points would divide by zero in the secant step, so the upper one is nudged up
    // by 10 percent.
    if(upperGuess == guess)
    {
      upperGuess = guess*1.1;
    }
    double func1 = fq(currReservoirStorage, netInflow, stor, guess);

    double func2 = fq(currReservoirStorage, netInflow, stor, upperGuess);

    int iterMax = getMaxIterations();
    int i = iterMax;
    double disCharge = 0.;
    boolean converged = false; 
    for(i = 0; i < iterMax; i++)
    {
      // False position step; results below the minimum curve release are clamped to it.
      disCharge = guess - func1*((upperGuess-guess)/(func2-func1));
      if(disCharge < minSurchargeRelease) 
        {
        disCharge = minSurchargeRelease;
        }
      // Convergence is a change under one foot-equivalent unit between successive estimates.
      if(Math.abs(discharge - disCharge) < min) 
        {
        converged = true;
        iterMax = i;
        break;
        }
      double func = fq(currReservoirStorage, netInflow, stor, disCharge);
      // The bracket end with the same residual sign as the new point is replaced, keeping the root
      // bracketed.
      if(func1*func < 0) 
      {
        upperGuess = disCharge;
        func2 = func;
      }
      else
      {
        guess = disCharge;
        func1 = func;
      }
      discharge = disCharge;
    }
    if(!converged) 
    {
      // If not converged display message and set release equal to the current inflow
      String resName = _controller.getReservoirOp().getReservoirElement().getName();
      System.out.println("Induced surcharge did not converge for " + resName);
      System.out.println("    Date/Time = " + currentTime);
      System.out.println("    Inflow = " + netInflow);
      System.out.println("    Elev   = " + currReservoirElevation);
      System.out.println("    N Iter = " + iterMax );
      System.out.println("  Release will be set to inflow. ");
      System.out.println("    Qout   = " + netInflow + "\n");
      disCharge = netInflow;
    }

    return disCharge;
  }
  
  /**
   * Iteration limit comes from the server compute options; 50 is used when the workspace is
   * missing or the remote call fails.
   */
  private int getMaxIterations()
  {
    int maxIterations = 50;
    RssRmiWorkspace workspace;
    RssComputeOptions computeOptions;
    workspace = (RssRmiWorkspace)getSystem().getWorkspace().getRemote();
    if(workspace == null)
    {
      getSystem().printErrorMessage("An error occurred while trying to get the Global Induced Surcharge Max Iteration Option.\n"
              + "A defualt value of 50 iterations will be used.");
      return maxIterations;
    }
    computeOptions = null;
    try
    {
      computeOptions = workspace.getRssComputeOptions();
    }
    catch(RemoteException re)
    {
      StringBuffer errorString = new StringBuffer("An error occurred while trying to get the Global Induced Surcharge Max Iteration Option from the server.\n"
                + "A defualt value of 50 iterations will be used.");
      errorString.append(re.getMessage());
      getSystem().printErrorMessage(errorString.toString());
      return maxIterations;
    }
    
    
    return computeOptions.getInducedSurchargeMaxIterations();
  }
  
  /**
   * 
   * @param netInflow double
   * @param releaseRate double
   * @return double
   */
  public double getElevationForInflowRelease(double netInflow, double releaseRate)
  {
    double storage;
    double resElev;
    double changeinStorage;
    double qs, rc;
    
    // Fewer than three curve points, or a release outside the curve's release range, gives
    // negative infinity.
    if(_surchargeCurve.size() < 3)
      return Double.NEGATIVE_INFINITY;
    
    double minRelease = _surchargeCurve.getYValue(0);
    double maxRelease = _surchargeCurve.getYValue(_surchargeCurve.size() - 1);
    if(releaseRate < minRelease || releaseRate > maxRelease)
    {
      return Double.NEGATIVE_INFINITY;
    }
    
    // Determine the storage loss due to recession
    rc = _recessionConst*3600;
    // inverted exponential flow curve
    if(releaseRate < 0.001)
    {
      qs = netInflow;
    }
    else
    {
      qs = netInflow - releaseRate*(1 + Math.log(netInflow/releaseRate));
    }
    changeinStorage = rc*qs;
    // Convert storage to acre-feet unless in metric units
    double storageFactor = 43560.;
    if(getUnitSystem() == 2)
    {
      storageFactor = 1.;
    }
    changeinStorage = changeinStorage/storageFactor;

    // Calculate the new storage and elevation after the elevation loss have been applied
    ReservoirOp resOp = _controller.getReservoirOp();
    ReservoirElement res = resOp.getReservoirElement();
    Storage stor = res.getStorageFunction();

    double topOfConservation = _surchargeCurve.getXValue(releaseRate);
    double lastReservoirStorage = stor.elevationToStorage(topOfConservation);


    storage = lastReservoirStorage - changeinStorage;
    resElev = stor.storageToElevation(storage);
    
    return resElev;
  }
  
  /**
   * 
   * @param netInflow double
   * @param reservoirElev double
   * @return double
   */
  public double getElevationForRateOfRise(double netInflow, double reservoirElev)
  {
    double rateOfRise, topOfConservation;
    double lastElev, resElev, rate;
    double minThreshold;
    int maxIter;
    
    if(_surchargeCurve.size() < 3)
      return Double.NEGATIVE_INFINITY;
    
    double minRelease = _surchargeCurve.getYValue(0);
    double maxRelease = _surchargeCurve.getYValue(_surchargeCurve.size() - 1);
    // The elevation argument is range-checked against the curve's release values, not its
    // elevations.
    if(reservoirElev < minRelease || reservoirElev > maxRelease)
    {
      return Double.NEGATIVE_INFINITY;
    }
    
    // Get the Reservoir Storage Function
    ReservoirOp resOp = _controller.getReservoirOp();
    ReservoirElement res = resOp.getReservoirElement();
    Storage stor = res.getStorageFunction();
    
    topOfConservation = _surchargeCurve.getXValue(reservoirElev);
    
    // Set the average period to 6 minutes (360 seconds).
    double avgPeriodInSeconds = 360.;
    
    lastElev = reservoirElev;
    rateOfRise = -1.;
    resElev = topOfConservation;
    double toFeet = 1.;
    if(getUnitSystem() == 2)
    {
      toFeet = 0.028344671201814057;
    }
    minThreshold = 0.001 * toFeet;
    double rate2;
    maxIter = getMaxIterations();
    // Fixed-point iteration; after four passes only half of each change is applied to damp
    // oscillation, and it stops once the change is below 0.001 feet-equivalent.
    for(int j = 0; j < maxIter; ++j)
    {
      rate = stor.getFlowForRateOfRise(netInflow, resElev, avgPeriodInSeconds) + lastElev;
      rate2 = resElev;
	  
      resElev = getElevationForInflowRelease(rate, lastElev);
      double resElevInc = 1;
      if(j > 3)
      {
        resElevInc = 0.5;
      }
      double elevChange = resElev - rate2;
      resElev = rate2 + resElevInc*elevChange;
      
      
      if(Math.abs(elevChange) < minThreshold)
      {
        return resElev;
      }
    }

    return resElev;
  }
  
  /**
   * 
   * @param userDefinedIsCurves PairedValuesExt
   * @param inInflowsForCurves double[]
   */
  public void setUserDefinedIsCurves(PairedValuesExt userDefinedIsCurves, double[] inInflowsForCurves)
  {
    _userDefinedIsCurves = userDefinedIsCurves;
    _inflowsForCurves = inInflowsForCurves;
  }
  
  /**
   * 
   * @return PairedValuesExt
   */
  public PairedValuesExt getUserDefinedIsCurves()
  {
    return _userDefinedIsCurves;
  }
  
  /**
   * 
   * @return double[]
   */
  public double[] getUserDefinedIsInflows()
  {
    return _inflowsForCurves;
  }
  
  /**
   * 
   * @param useUserDefinedIsCurves boolean
   */
  public void setUseUserDefinedIsCurves(boolean useUserDefinedIsCurves)
  {
    _useUserDefinedIsCurves = useUserDefinedIsCurves;
  }
  
   /**
   * 
   * @return boolean
   */
  public boolean getUseUserDefinedIsCurves()
  {
    return _useUserDefinedIsCurves;
  }
  
  /**
   * 
   * @param userCurvesAreRateOfRise boolean
   */
  public void setUserCurvesAreRateOfRise(boolean userCurvesAreRateOfRise)
  {
    _userCurvesAreRateOfRise = userCurvesAreRateOfRise;
  }
  
   /**
   * 
   * @return boolean
   */
  public boolean getUserCurvesAreRateOfRise()
  {
    return _userCurvesAreRateOfRise;
  }
  
  /**
   * 
   * @param userDefinedIsCurves PairedValuesExt
   * @param rateOfRise double[]
   */
  public void setUserDefinedIsCurvesForRateOfRise(PairedValuesExt userDefinedIsCurves, double[] rateOfRise)
  {
    _userDefinedRateOfRiseCurves = userDefinedIsCurves;
    _rateOfRiseForCurves = rateOfRise;
  }
  
  /**
   * 
   * @return PairedValuesExt
   */
  public PairedValuesExt getUserDefinedIsCurvesForRateOfRise()
  {
    return _userDefinedRateOfRiseCurves;
  }
  
  /**
   * 
   * @return double[]
   */
  public double[] getUserDefinedRateOfRise()
  {
    return _rateOfRiseForCurves;
  }
  
  /**
   * 
   * @param userDefinedIsCurves PairedValuesExt
   * @param reservoirInflow double[]
   */
  public void setUserDefinedIsCurvesForFunctionOfInflow(PairedValuesExt userDefinedIsCurves, double[] reservoirInflow)
  {
    _userDefinedFuncOfInflowCurves = userDefinedIsCurves;
    _reservoirInflowsForCurves = reservoirInflow;
  }
  
  /**
   * 
   * @return PairedValuesExt
   */
  public PairedValuesExt getUserDefinedIsCurvesForFunctionOfInflow()
  {
    return _userDefinedFuncOfInflowCurves;
  }
  
  /**
   * 
   * @return double[]
   */
  public double[] getUserDefinedIsReservoirInflow()
  {
    return _reservoirInflowsForCurves;
  }
  
  /**
   * 
   * @param currResElev double
   * @param netInflow double
   * @return double
   */
  private double getEsrdDischarge(double currResElev, double netInflow)
  {
    double relAtInflow;
    
    ReservoirOp resOp = _controller.getReservoirOp();
    ReservoirElement res = resOp.getReservoirElement();
    
    // If the induced surcharge user defined curve discharge value intersects or exceeds the inflow 
    // just pass the net inflow throught as the release.
    double rel1, rel2, relInc1;
    int i, iel = 0;
    double nomValue = -Float.MAX_VALUE;
    
    relAtInflow = res.getTotalCompositeRelease(currResElev);
        
    // Test to see if the inflow is at or below the lowest curve inflow
    if(netInflow <= curveInflows[0])
    {
      return nomValue;
    }
      
    // Test to see if the current elevation is below the minimum IS curve elevation value
    if(currResElev < userCurves.getXValue(0))
    {
      return nomValue;
    }
      
    // If the current inflow is at or above the max user defined curve inflow
    // use the top curve for the discharge.
    if(netInflow >= curveInflows[curveInflows.length-1])
    {
      // Inflow at or above the largest curve inflow uses the top curve unchanged.
      return userCurves.getYValue(currResElev, curveInflows.length-1);
    }
    
    // Find the next bigger inflow value in the user defined curves
    for(i=0; i<curveInflows.length-1; i++)
    {
      if(netInflow > curveInflows[i])
      {
        iel = (i) + 1;
      }
      else
      {
        break;
      }
    }
    
    // If the interpolated elevation is below the minimum defined elevations of the curves
    // return the undefined value. 
    if(currResElev < curveMinElevations[iel])
    {
      return nomValue;
    }
    
    // Interpolate between curves to find the correct discharge
    relInc1 = userCurves.getYValue(currResElev, 0);
    int curveIdx = iel==0 ? 1 : iel;
    rel1 = userCurves.getYValue(currResElev, curveIdx - 1);
    rel2 = userCurves.getYValue(currResElev, curveIdx);
    
    // If the two relevant curves are essentially flat return the surcharge release value
    if(Math.abs(rel2-rel1) < 1.0)
    {
      double relInf = rel1;
      
      if(netInflow < relInf) // If inflow is less than the surcharge discharge pass inflow
      {
        double resRel = netInflow;
        if(peakRelease > resRel)
          resRel = peakRelease;
        String resName = _controller.getReservoirOp().getReservoirElement().getName();
        System.out.println("ESRD curve discharge value for the current reservoir elevation");
        System.out.println("is greater than inflow for " + resName);
        System.out.println("    Date/Time = " + currentTime.dateAndTime(104));
        System.out.println("    Inflow = " + netInflow);
        System.out.println("    Qcurve = " + relInf);
        System.out.println("    Elev   = " + currResElev);
        System.out.println("  Release will be set to inflow or previous peak release.");
        System.out.println("    Qout   = " + resRel);
        System.out.println("    ResPrev= " + previousReservoirElevation + "\n");
        return resRel;
      }
      
      return relInf;
    }
    
    double slope = this.getCurveSlope(currResElev, curveIdx-1);
    if(this.getCurveSlope(currResElev, curveIdx) <= 0.1)  // if the 2nd curve is essentially flat.
    {
      
    }
    // Find the exact discharge using interpolation
    double retval=0;
    double discharge=retval;
    // Linear interpolation in inflow: with curve inflows 1000 and 2000, releases 400 and 600,
    // inflow 1500 gives 500.
    double relInf = rel1 + (netInflow-curveInflows[curveIdx-1])/(curveInflows[curveIdx]
            - curveInflows[curveIdx-1])*(rel2 - rel1);
    if(netInflow < relInc1) // If inflow is less than the surcharge discharge pass inflow
    {
      double resRel = netInflow;
      if(peakRelease > resRel)
        resRel = peakRelease; 
      String resName = _controller.getReservoirOp().getReservoirElement().getName();
      System.out.println("ESRD curve discharge value for the current reservoir elevation");
      System.out.println("is greater than inflow for " + resName);
      System.out.println("    Date/Time = " + currentTime.dateAndTime(104));
      System.out.println("    Inflow = " + netInflow);
      System.out.println("    Qcurve = " + relInc1);
      System.out.println("    Elev   = " + currResElev);
      System.out.println("  Release will be set to inflow or previous peak release.");
      System.out.println("    Qout   = " + resRel);
      System.out.println("    ResPrev= " + previousReservoirElevation + "\n");
      return resRel;    
    }
    if(relInc1 > curveInflows[curveIdx-1])
      discharge = relInc1 + (netInflow-relInc1)/(curveInflows[curveIdx] - relInc1)*(rel2 - relInc1);
    else
      discharge = relInf;    
    
    return discharge;
  }   
  
  /**
   * 
   * @param elevation double
   * @param curveIdx int
   * @return double
   */
  private double getCurveSlope(double elevation, int curveIdx)
  {
    PairedValuesExt pv = this.userCurves;
    double[] x = pv.getXArray();
    double[] y = pv.getYArray(curveIdx);
    int len = x.length;
    int idx = 0;
    if(elevation < x[0])
    {
      idx = 0;
    }
    else if(elevation >= x[len - 1])
    {
      idx = len - 2;
    }
    else
    {
      idx = Interpolate.bisearch(x, elevation, x.length);
    }
    double dx = (x[idx+1] - x[idx]);
    return ((y[idx+1] - y[idx])/dx);
  }
         
  /**
   * 
   * @param currResElev double
   * @param netInflow double
   * @param rateOfRise double
   * @return double
   */
  private double getEsrdRateOfRiseDischarge(double currResElev, double netInflow, double rateOfRise)
  {
    double relAtInflow;
    double[] curveRateOfRise;
    
    // A negative rate of rise means the reservoir elevation has fallen from the
    // previous period, so keep the peak release.
    if(rateOfRise < 0.)
    {
        return peakRelease;
    }
    
    ReservoirOp resOp = _controller.getReservoirOp();
    ReservoirElement res = resOp.getReservoirElement();
        
    // If the induced surcharge user defined curve discharge value intersects or exceeds the inflow
    // just pass the net inflow throught as the release.
    double rel1 = 0., rel2, relInf;
    int i, iel = 0;
    double nomValue = -Float.MAX_VALUE;
    
    relAtInflow = res.getTotalCompositeRelease(currResElev);
    
    // Rate of rise values of the curves, starting from zero
    curveRateOfRise = new double[_inflowsForCurves.length + 1];
    curveRateOfRise[0] = peakCurveValue;
    curveRateOfRise[0] = 0.;
    System.arraycopy(_inflowsForCurves, 0, curveRateOfRise, 1, _inflowsForCurves.length);
        
    // Test to see if the inflow is at or below the lowest curve value
    if(netInflow <= peakCurveValue)
    {
      return nomValue;
    }
       
    // If the current rate of rise is at or above the max user defined rate of rise
    // use the max ROR curve for the discharge.
    if(rateOfRise >= curveRateOfRise[curveRateOfRise.length-1])
    {
      return userCurves.getYValue(currResElev, curveRateOfRise.length-1);
    }
    
    // Find the next bigger rate of rise value in the user defined curves
    for(i=0; i<curveRateOfRise.length-1; i++)
    {
      if(rateOfRise > curveRateOfRise[i])
      {
        iel = (i) + 1;
      }
      else
      {
        break;
      }
    }
    
    // If the interpolated elevation is below the minimum defined elevations of the curves
    // return the undefined value.
    if(currResElev < curveMinElevations[iel])
    {
      return nomValue;
    }
    
    // Interpolate between curves to find the correct discharge
    relInf = userCurves.getYValue(currResElev, 0);
    
    int curveIdx = iel==0 ? 1 : iel;
    rel1 = userCurves.getYValue(currResElev, curveIdx - 1);
    rel2 = userCurves.getYValue(currResElev, curveIdx);
    
    // If the two relevant curves are essentially flat return the surcharge release value
    if(Math.abs(rel2-rel1) < 1.0)
    {
      if(netInflow < rel1) // If inflow is less than the surcharge discharge pass inflow
      {
        double resRel = netInflow;
        if(peakRelease > resRel)
          resRel = peakRelease;
        String resName = _controller.getReservoirOp().getReservoirElement().getName();
        System.out.println("ESRD curve discharge value for the current reservoir elevation");
        System.out.println("is greater than inflow for " + resName);
        System.out.println("    Date/Time = " + currentTime.dateAndTime(104));
        System.out.println("    Inflow = " + netInflow);
        System.out.println("    Qcurve = " + rel1);
        System.out.println("    Elev   = " + currResElev);
        System.out.println("  Release will be set to inflow or previous peak release.");
        System.out.println("    Qout   = " + resRel);
        System.out.println("    ResPrev= " + previousReservoirElevation + "\n");
        return resRel;        
      }
      return rel1;
    }

    double slope = this.getCurveSlope(currResElev, curveIdx-1);
    if(this.getCurveSlope(currResElev, curveIdx) <= 0.1)  // if the 2nd curve is essentially flat.
    {

    }
    // Find the exact discharge using interpolation
    double discharge = 0;
    double rateOfRiseEq;
    // Interpolation in rate of rise between the bracketing curves, done the same way as for
    // inflow.
    rateOfRiseEq = rel1 + (rateOfRise-curveRateOfRise[curveIdx-1])/(curveRateOfRise[curveIdx]
      - curveRateOfRise[curveIdx-1])*(rel2 - rel1);
    if(netInflow < relInf) // If inflow is less than the surcharge discharge pass inflow
    {
      double resRel = netInflow;
      if(peakRelease > resRel)
        resRel = peakRelease;
      String resName = _controller.getReservoirOp().getReservoirElement().getName();
      System.out.println("ESRD Rate of Rise curve discharge value for the current reservoir elevation");
      System.out.println("is greater than inflow for " + resName);
      System.out.println("    Date/Time = " + currentTime.dateAndTime(104));
      System.out.println("    Inflow = " + netInflow);
      System.out.println("    Qcurve = " + relInf);
      System.out.println("    Elev   = " + currResElev);
      System.out.println("  Release will be set to inflow or previous peak release.");
      System.out.println("    Qout   = " + resRel);
      System.out.println("    ResPrev= " + previousReservoirElevation + "\n");
      return resRel;    
    }      
    if(relInf > curveRateOfRise[curveIdx-1])
    {
      double inflowRatio = (netInflow-relInf)/(curveRateOfRise[curveIdx] - relInf);
    }
    
    return rateOfRiseEq;
  } 
  
  /**
   * 
   * @return double[]
   */
  public double[] getPlotInflowValues()
  {
    return _plotInflows;
  }
  
  /**
   * 
   * @return double[]
   */
  public double[] getPlotRateOfRiseValues()
  {
    return _plotRateOfRise;
  }
  
  /**
   * getPlotRateOfRiseLookbackHours method comment.
   * @return double 
  */
  public double getPlotRateOfRiseLookbackHours()
  {
    return _rateOfRiseLookbackHours;
  }
  
  /**
   * 
   * @return InflowTimeSeriesOptionModel
   */
  public InflowTimeSeriesOptionModel getInflowTimeSeriesOption()
  {
    return _inflowTimeSeriesOption;
  }
  

  /**
   * 
   * @return OutletUsageModel
   */
  public OutletUsageModel getOutletUsageModel()
  {
    return _outletUsage;
  }

  /** 
   * sets the independet variable used for the Rule
   *
   * @param var IndependentVariable
   */
  public void setIndependentVariable(IndependentVariable var)
  {
    _independentVariable = var;
  }

  public void setTableLookupIndependentVariable(IndependentVariable var)
  {
    _tableLookupIndependentVariable = var;
  }
  /**
   * gets the independet variable used for the Rule
   *
   */
  public IndependentVariable getIndependentVariable()
  {
    return _independentVariable;
  }

  public IndependentVariable getTableLookupIndependentVariable()
  {
    if(_tableLookupIndependentVariable == null)
    {
      _tableLookupIndependentVariable = (IndependentVariable)_independentVariable.clone();
    }
    return _tableLookupIndependentVariable;
  }
  @Override
  public Object getFieldObject(Field field)
  {
    try
    {
      return field.get(this);
    }
    catch(IllegalAccessException e)
    {
      // ignore, processed below.
    }
    
    return super.getFieldObject(field);
  }

  @Override
  public boolean initializeCompute()
  {
    // Series are cleared first so a failed super initialization leaves none from a previous run.
    storageElevationSeries = null;
    storageInflowSeries = null;
    releaseSeries = null;
    if(!super.initializeCompute())
    {
      return false;
    }
    // Get the Reservoir storage function
    
    Storage stor = _controller.getReservoirOp().getReservoirElement().getStorageFunction();
    storageElevationSeries = stor.getTSContainer(VID_POOL_ELEV);
    storageInflowSeries = stor.getTSContainer(VID_POOL_NETINFLOW);
    releaseSeries =  _controller.getReleaseTSContainer();
    Element element = _controller.getReleaseElement();
    
    // Get the adjustable flow release function
    adjustableFlow = null;
    releaseElement = null;
    // Dam and outlet group elements are used directly; otherwise an adjustable flow function is
    // looked for on the release element.
    if(element instanceof ReservoirDamElement || element instanceof OutletGroupElement)
      releaseElement = element;
    else
    {
      Function function = _controller.getReleaseElement().getFunction();
      if(function instanceof AdjustableFlow)
      {
        adjustableFlow = (AdjustableFlow)function;
      }
    }
    
    previousDischarge = 0.0;
    peakRelease = 0.0;
    savedDischarges = new double[7];
    savedPeakReleases = new double[7];
    
    outputElevationSeries = getTSContainer(VID_POOL_ELEV);
    if(outputElevationSeries == null && _system != null)
    {
      _system.printErrorMessage("InducedSurchargeOpRule.initializeCompute: "
        + "Failed to find output elevation series array for " + getName());
        return false;
    }
    
    outputNetInflowSeries = getTSContainer(VID_POOL_NETINFLOW);
    if(outputNetInflowSeries == null && _system != null)
    {
      _system.printErrorMessage("InducedSurchargeOpRule.initializeCompute: "
        + "Failed to find output net inflow series array for " + getName());
        return false;
    }
    
    if(_useUserDefinedIsCurves && _userCurvesAreRateOfRise)
    {
      rateOfRiseSeries = getTSContainer(VID_POOL_ELEVROC);
      if(rateOfRiseSeries == null && _system != null)
      {
        _system.printErrorMessage("InducedSurchargeOpRule.initializeCompute: "
          + "Failed to find output roc series array for " + getName());
        return false;
      }
    }
    
    // Prepare the user defined curves
    if(_useUserDefinedIsCurves && prepareUserCurves() == false)         
    {
        return false;
    }
    
    // Prepare the table lookup independent variable
    if(_useUserDefinedIsCurves && _useTableLookupIndependentVariable)
    {
      initOtherIndependentVariable(_tableLookupIndependentVariable);
    }
    
    // Without table lookup, initialization ends here.
    if(!_useTableLookupIndependentVariable)            
    {
      return true;
    }

    if(_system == null)
    {
      _system = getSystem();
    }
    if(_independentVariable == null)
    {
      _system.printErrorMessage("InducedSurchargeOpRule.initializeCompute("
        + getName() + "): Table lookup Independent Variable is not defined");
      return false;
    }
    return true;
  }
  
  /**
   * 
   * @return boolean
   */
  private boolean prepareUserCurves()
  {
    userCurves = _userDefinedIsCurves.clone();
    int numberCurves = userCurves.getNumberCurves();;
    int len = userCurves.size();
    curveMinElevations = new double[numberCurves];
    double[] xArray = userCurves.getXArray();;
    double[] yArray;
    double[][] yData = userCurves.getYData();;
    // Fill in curves with extrapolated values
    for(int i =0; i < numberCurves; i++)
    {
      yArray = yData[i];
      int firstValid = len - 1;
      int lastValid = 0;
      curveMinElevations[i] = Double.NEGATIVE_INFINITY;
      for(int j = 0; j < len; j++)
      {
        if(RMAConst.isValidValue(yArray[j]))
        {
          firstValid = j;
          for(int k = 0; k < firstValid; k++)
          {
            yArray[k] = yArray[firstValid];
          }
          curveMinElevations[i] = xArray[j];
          break;
        }
      }
      for(int j = len - 1; j >=0; j--)
      {
        if(RMAConst.isValidValue(yArray[j]))
        {
          lastValid = j;
          for(int k = len - 1; k > lastValid; k--)
          {
            yArray[k] = yArray[lastValid];
          }
          break;
        }
      }
    }
    // get the lowest valid value of the first curve
    peakCurveValue = 0.;
    double maxVal = 1.e10;
    boolean foundPeak = false;
    yArray = yData[0];
    for(int i = 0; i<len; i++)
    {
      if(RMAConst.isValidValue(yArray[i]) && (maxVal > yArray[i]))
      {
        maxVal = yArray[i];
        foundPeak = true;
      }
    }
    if(foundPeak)
    {
      peakCurveValue = maxVal;
    }
    userCurves.setArrays(xArray, yData);
    // Curve inflow keys get peakCurveValue prepended so the lowest bracket starts at that release.
    curveInflows = new double[_inflowsForCurves.length + 1];
    curveInflows[0] = peakCurveValue;
    System.arraycopy(_inflowsForCurves, 0, curveInflows, 1, _inflowsForCurves.length);
    
    return true;
  }
  
   /**
   * @param runTimeStep RunTimeStep
   * @param targetRate double
   * @return OpValue
   */
  @Override
  public OpValue evaluateRule(RunTimeStep runTimeStep, double targetRate)
  {
    evaluateLimits(runTimeStep, 0);
    return getOpValue(runTimeStep);
  }

  /**
   * Saves the state variables associated with the induced surcharge 
   * calculator.
   *
   * @param loop int
   */
  @Override
  public void saveFunctionState(int loop) 
  {
      // Only seven loop slots exist; other loop numbers are ignored.
      if((savedDischarges != null) && (loop < savedDischarges.length))
      {
        savedDischarges[loop] = previousDischarge;
      }
      if((savedPeakReleases != null) && (loop < savedPeakReleases.length))
      {
        savedPeakReleases[loop] = peakRelease;
      }
   }
   
  /**
   * Restores the state variables associated with the induced surcharge 
   * calculator.
   *
   * @param loop int
   */
  @Override
  public void restoreFunctionState(int loop)
  {
    // Loop 3 leaves the current state untouched instead of restoring it.
    if(loop == 3)
    {
      return;
    }
    if((savedDischarges != null) && (loop < savedDischarges.length))
    {
      previousDischarge = savedDischarges[loop];
    }
    if((savedPeakReleases != null) && (loop < savedPeakReleases.length))
    {
      peakRelease = savedPeakReleases[loop];
    }
  }

  /**
   * Saves the state variables associated with the induced surcharge 
   * calculator into the hotstart state.
   */
  public void saveHotstartState(ElementHotstartState hotstartState, int loop) 
  {
    InducedSurchargeOpHotstartState inducedSurchargeOpHotstartState = 
      (InducedSurchargeOpHotstartState)hotstartState.getChildState(
                                        getName(), this.getClass().getName());
    //  Create a hotstart state if one wasn't found.
    if(inducedSurchargeOpHotstartState == null)
    {
      inducedSurchargeOpHotstartState = 
        new InducedSurchargeOpHotstartState(this);
      hotstartState.addChildState(inducedSurchargeOpHotstartState);    
    }
    
    inducedSurchargeOpHotstartState.saveState(loop);
    return;
   }

  @Override
  public Object clone()
  {
    return ((InducedSurchargeOpRule)super.clone());
  }
  
  public boolean fallingPoolOptionsValid()
  {
    if(_fallingPoolOption == UNDEF_OPTION)
    {
      return false;
    }
    if(_fallingPoolOption == RATIO_OF_INFLOW)
    {
      if(_ratio == Double.NEGATIVE_INFINITY || _ratioPeriod == Double.NEGATIVE_INFINITY) 
      {
        return false;
      }
    }
    else if(_fallingPoolOption == AVG_RELEASE_AND_INFLOW)
    {
      if(_inflowAvgPeriod == Double.NEGATIVE_INFINITY)
      {
        return false;
      }
    }
    else if(_thresholdTime == Double.NEGATIVE_INFINITY ||
        _topOfFCPool == Double.NEGATIVE_INFINITY)
    {
      return false;
    }
      
    return true;
  }
  
  public double averageInflow(RunTimeStep runTimeStep, double period)
  {
    int savedInflowLagSteps;
    int timeStep;
    int startTimeStep;
    int endTimeStep;
    double sumInflow;
    double numInflowValues;
    double avgInflow;
      
    // A non-positive or undefined period becomes one hour.
    if(period <= 0 || !RMAConst.isValidValue(period))
    {
        period = 1.;
    }
      
    savedInflowLagSteps = 1;
    // Averaging window is period hours in steps, at least one; hourly steps and 3 hours give steps
    // t-3 to t, four values.
    if(runTimeStep.getTimeStepSeconds() > 1. && period > 0)
    {
        savedInflowLagSteps = (int)(period*3600/runTimeStep.getTimeStepSeconds());
    }

    timeStep = runTimeStep.step;
    endTimeStep = timeStep;
    startTimeStep = timeStep - savedInflowLagSteps;
    if(startTimeStep < 0)
    {
      startTimeStep = 0;
    }
    sumInflow = 0.;
    numInflowValues = 0.;
    avgInflow = 0.;
    for(int idx = startTimeStep; idx <= endTimeStep; ++idx)
    {
        sumInflow += storageInflowSeries.array[idx];
        numInflowValues++;
    }
    if(numInflowValues > 0.)
    {
      avgInflow = sumInflow/numInflowValues;
    }
    return avgInflow;
  }
  
  public boolean reservoirFalling(RunTimeStep runTimeStep, double period)
  {
    int savedFallingPoolLagSteps;
    int timeStep;
    int startTimeStep;
    int endTimeStep;
    
    if(period <= 0 || !RMAConst.isValidValue(period))
    {
        period = 1.;
    }
      
    savedFallingPoolLagSteps = 1;
    if(runTimeStep.getTimeStepSeconds() > 1. && period > 0)
    {
        savedFallingPoolLagSteps = (int)(period*3600/runTimeStep.getTimeStepSeconds());
    }

    // Looks back from the previous step; the pool counts as falling only if every valid earlier
    // elevation in the window is strictly above it.
    timeStep = runTimeStep.step - 1;  // last TimeStep Calc. Elev.
    if(timeStep < 0)
    {
        timeStep = 0;
    }
    startTimeStep = timeStep - savedFallingPoolLagSteps;
    if(startTimeStep < 0)
    {
      startTimeStep = 0;
    }
    endTimeStep = timeStep;
    double currReservoirElevation = storageElevationSeries.array[timeStep];
    for(int idx = startTimeStep; idx < endTimeStep ; ++idx)
    {
        // Skip missing values.
        if(!RMAConst.isValidValue(storageElevationSeries.array[idx]))
        {
            continue;
        }
        // If any earlier reservoir elevation over the time-of-recession
        // period is not above the current elevation the pool has not fallen.
        if(storageElevationSeries.array[idx] <= currReservoirElevation)
        {
          return false;
        }
    }
	  
    // The reservoir has fallen for all of the time period
    return true;
  }

  /**
   * 
   * @param lastReservoirStorage double
   * @param netInflow double
   * @param stor Storage
   * @param release double
   * @return double
   */
  public double fq(double lastReservoirStorage, double netInflow, Storage stor, double release)
  {
    double residual;
    double topOfConservation, storage, rc, changeinStorage, lnFactor;
    // Determine the storage loss due to recession
    
    topOfConservation = _surchargeCurve.getXValue(release);
    storage = stor.elevationToStorage(topOfConservation);
    changeinStorage = (storage - lastReservoirStorage)*Storage.DSDT_TO_Q;
    rc = _recessionConst*3600;
    lnFactor = 10.;
    
    if(release > 0.001)
    {
      lnFactor = 1 + Math.log(netInflow/(release));
    }
    if(lnFactor >= 0 && lnFactor < 0.1)
    {
      lnFactor = 0.1;
    }
    if(lnFactor < 0 && lnFactor > -0.1)
    {
      lnFactor = -0.1;
    }
    residual = (netInflow - changeinStorage/rc)/lnFactor - release;

    return residual;
  }
  
  private double computeFallingPoolElevation(RunTimeStep runTimeStep, Storage stor, double preEl, double preQ, boolean limitAttack)
  {
    //  preEl, preQ are the Elevation and Release for thisRsvr from the previous step.
    
    double q = preQ;

    double netInflow = stor.getNetInflow(runTimeStep);
    
    if(!RMAConst.isValidValue(q) || !RMAConst.isValidValue(netInflow))
    {
      return preEl;
    }                

    double beto = stor.getPreviousStorage(runTimeStep);
    // Average the net inflow and release with the previous time step.

    if(!runTimeStep.isPerAvgTimeStep() && limitAttack)
    {
      double prevQ = stor.getOutflowArray()[runTimeStep.step-1];
      double prevI = stor.getNetInflowArray()[runTimeStep.step-1];

      if(RMAConst.isValidValue(prevQ) && RMAConst.isValidValue(prevI))
      {
        q = 0.5*(prevQ+q);
        netInflow = 0.5*(prevI+netInflow);
      }
      else
      {
        //  Not enough data for the average, return the previous elevation.
        return preEl;  
      }
    }    
    return stor.storageToElevation(beto + (netInflow-q)*runTimeStep.getTimeStepSeconds()/Storage.DSDT_TO_Q);
  }  

  public boolean useRateOfRise()
  {
    return _useRateOfRise;
  }

  @Override
  public int getRuleLimitType()
  {
    return 0;
  }
  
  /**
   *
   * @param proxies Vector
   * @return Vector
  */
  @Override
  public Vector getActiveTSRecordProxies(Vector proxies, int flags)
  {
    proxies = super.getActiveTSRecordProxies(proxies, flags);
    TSRecordProxy proxy = null;
    if(flags == 0)
    {
      proxy = getTSRecordProxy(VID_POOL_ELEV);
      if(proxy != null && !proxies.contains(proxy))
      {
        proxies.addElement(proxy);
      }
      proxy = getTSRecordProxy(VID_POOL_NETINFLOW);
      if(proxy != null && !proxies.contains(proxy))
      {
        proxies.addElement(proxy);
      }
      if (_useUserDefinedIsCurves && _userCurvesAreRateOfRise)
      {
       proxy = getTSRecordProxy(VID_POOL_ELEVROC);
       if(proxy != null && !proxies.contains(proxy))
       {
         proxies.addElement(proxy);
       }
      }
    }
    // The table lookup time series proxy is added only for flag 1 when that variable is a time
    // series and enabled.
    if(flags != 1 || _tableLookupIndependentVariable == null ||
       _tableLookupIndependentVariable.getType() != 3 ||
       !useTableLookupIndependentVariable())
    {
      return proxies;
    }
    
    proxy = getTSRecordProxy(_tableLookupIndependentVariable.getTimeSeriesName(), 
                             85);
    if(proxy != null)
    {
      proxies.addElement(proxy);
    }
    
     
    return proxies;
  }
  
  public boolean useTableLookupIndependentVariable()
  {
    return _useTableLookupIndependentVariable;
  }
  
  public void setUseTableLookupIndependentVariable(boolean b)
  {
    _useTableLookupIndependentVariable = b;
  }

  /**
   * updateTSProxyList method comment.
   */
  @Override
  public void updateTSProxyList()
  {
    super.updateTSProxyList();
    String id = getTSProxyName();
    TSRecordProxy proxy = getTSRecordProxy(id, 10);
    if(proxy == null)
    {
      addTSRecordProxy(id, 10);
    }

    proxy = getTSRecordProxy(id, 13);
    if(proxy == null)
    {
      addTSRecordProxy(id, 13);
    }
    
    if(_useUserDefinedIsCurves && _userCurvesAreRateOfRise)
    {
      proxy = getTSRecordProxy(id, 22);
      if(proxy == null)
      {
        addTSRecordProxy(id, 22);
      }
    }
    
    if(_tableLookupIndependentVariable != null && 
       _tableLookupIndependentVariable.getType() == 3)
    {
      id = _tableLookupIndependentVariable.getTimeSeriesName();
      proxy = getTSRecordProxy(id, 85);
      if(proxy == null)
      {
       addTSRecordProxy(id, 85);
      }
    }
  }
  
  /**
   * Returns a vector of TSRecordProxy represention the input required 
   * by the Operation.
   *
   * @param proxies Vector
   * @return Vector
  */
  @Override
  public Vector getRequiredTSRecordProxies(Vector proxies)
  {
    if(proxies == null)
    {
      proxies = new Vector();
    }
    
    OpController controller = getController();
    if(controller == null)
    {
      return proxies;
    }
    ReservoirElement element = controller.getReservoirOp().getReservoirElement();
    if(element == null)
    {
      return proxies;
    }
    
    if(_tableLookupIndependentVariable == null || !_useTableLookupIndependentVariable)
    {
      return proxies;
    }
    
    RssSystem sys = element.getSystem();
    
    sys.getElement(_tableLookupIndependentVariable.getElementId());

    TSRecordProxy proxy = 
      sys.getTSRecordProxy(_tableLookupIndependentVariable.getTSProxyName(), 
                           _tableLookupIndependentVariable.getModelVariableId());
    if(proxy != null)
    {
      proxies.add(proxy);
    }
    
    return proxies;
  }
    
  @Override
  public void getReferencedStateVariables(List list)
  {
    if(_independentVariable == null)
    {
      return;
    }
    if(_independentVariable.getType() == 4)
    {
      RssSystem system = getSystem();
      if(system == null)
      {
        return;
      }
      StateVariable sv = system.getStateVariable(_independentVariable.getStateVariableId());
      if(sv != null && !list.contains(sv))
      {
        list.add(sv);
      }
    }
  }

   @Override
   public void outputReport(AltInputReportPreferences prefs, org.jdom.Element element )
   {
     super.outputReport( prefs, element);
     
     element.setAttribute("Rule", "InducedSurcharge");
     if (_useUserDefinedIsCurves)        
     {
       element.setAttribute("UseRateOfRise", Boolean.toString(this.useRateOfRise()));
       PairedValues surchargeCurve = this.getSurchargeCurve();
       PairedValuesExt esrdCurve = this.getUserDefinedIsCurves();
       
       org.jdom.Element esrdElement = new org.jdom.Element("SpecifyESRDCurves");
       element.addContent(esrdElement);
       XMLUtilities.createArrayElements(esrdElement, esrdCurve.getXArray());
       
       for (int i=0; i < esrdCurve.getNumberCurves(); i++)
       {
         org.jdom.Element subEsrdElement = new org.jdom.Element("SpecifyESRDCurves" + i);
         element.addContent(subEsrdElement);
         XMLUtilities.createArrayElements(subEsrdElement, esrdCurve.getCurve(i).getYArray());     
       }            
     }
     else
     {
       element.setAttribute("TimeOfRecession", Double.toString(_thresholdTime));                
       PairedValues surchargeCurve = this.getSurchargeCurve();
       element.setAttribute("InterpType", Integer.toString(surchargeCurve.getInterpolationType()));
       org.jdom.Element isEnv1 = new org.jdom.Element("ISEnvelopeCurve_Elevation");
       element.addContent(isEnv1);
       XMLUtilities.createArrayElements(isEnv1, surchargeCurve.getYArray());
         
       org.jdom.Element isEnv2 = new org.jdom.Element("ISEnvelopeCurve_Release");
         element.addContent(isEnv2);
       XMLUtilities.createArrayElements(isEnv2, surchargeCurve.getXArray());
     }
            
     // Set Time Series Options
     org.jdom.Element inflowOptions = new org.jdom.Element("InflowTimeSeriesOptions"); 
     element.addContent(inflowOptions);
     
     if(_inflowTimeSeriesOption != null)
     {
       inflowOptions.setAttribute("Function_Type", Integer.toString(_inflowTimeSeriesOption.getTimeSeriesFunctionType()));
       inflowOptions.setAttribute("Lag", Double.toString(_inflowTimeSeriesOption.getTimeSeriesLag()));
       inflowOptions.setAttribute("Period", Double.toString(_inflowTimeSeriesOption.getTimeSeriesPeriod()));
     } 
     org.jdom.Element inflowVar = new org.jdom.Element("UseVariableforESRDOptions");
     element.addContent(inflowVar);
     if (_useTableLookupIndependentVariable)
     {
       org.jdom.Element functionEl = new org.jdom.Element("IndependentVariable");
       _independentVariable.outputReport(prefs, functionEl);
     }  
     
     if (_enableRiseFallCond)
     {
       org.jdom.Element fallPool = new org.jdom.Element("FallingPoolOptions"); 
       element.addContent(fallPool);
       fallPool.setAttribute("TimeOfPoolDecrease", Double.toString(this.getFallingPoolThresholdTime()));
       fallPool.setAttribute("FallingPoolTrancitionElev", Double.toString(this.getTopOfFloodControlPool()));
     
       int opt = this.getFallingPoolOption();
       fallPool.setAttribute("Type", Integer.toString(opt));
       if (opt == 0) 
       {
         fallPool.setAttribute("Release", Double.toString(this.getRatio()));
         fallPool.setAttribute("Period", Double.toString(this.getRatioPeriod()));
         return;
       }
       if (opt == 1) 
       {
         fallPool.setAttribute("Period", Double.toString(this.getInflowAvgPeriod()));
         return;
       }
       if (opt == 2) 
       {
         fallPool.setAttribute("MaintainPeakRelease", "true");
         return;
       }
       if (opt == 3) 
       {
         fallPool.setAttribute("MaintainPeakGateOpenings", "true");
       }
     }
   }
}
