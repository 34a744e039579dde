package hec.rss.model;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intContainer;
import hec.model.RunTimeStep;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import rma.util.RMAConst;

/**
*  Implements Operation Group Controllers.
*/

public class OpController extends RssTSLocationObject implements OpControllable
{

  static final long serialVersionUID = -7968324593419168290L;
  
  /**
   * Transient fields are not serialized and must be rebuilt after deserialization.
   */
  transient boolean considerROC;
  transient boolean controllerActive;
  transient boolean hasPendingChange;

  transient double minLookAheadDays;
  transient double maxLookAheadDays;

  transient int lastStepIndex;
  transient double cachedLimit;
  transient double storageTolerance;
  transient ReservoirOp reservoirOp;
  transient Element element;
  int _releaseElemId = Integer.MIN_VALUE;
  Vector _controllableVec= new Vector();
  Hashtable _ruleTable = new Hashtable();
  OpController _parentOpController;
  int _distributionMethod=0;
  int _nextRuleIndex=0;
  int _nextOpControllableIndex=0;
  transient intContainer indexHolder = new intContainer();
  
  
  public static final String PARAMSTR_DECISION = "FLow-Decision";
  public static final String PARAMSTR_RULEID = "RuleID";
  public static final String PARAMSTR_ZONEID = "ZoneID";
  public static final int OBJECTIVE_GC=-1;
  public static final int OBJECTIVE_RO=-2;
  public static final int OBJECTIVE_EO=-3;
  public static final int OBJECTIVE_ZB=-4;
  public static final int OBJECTIVE_MIN=-5;
  /**
   * Indexed by the negated objective or constraint id. Example: OBJECTIVE_GC -1 gives "GC" and
   * CNSTRNTID_PHYSMAX -11 gives "PhysMaxCap".
   */
  public static final String[] OBJECTIVE_NAME = 
  {"not used","GC","RO","EO","ZB","MinLimit","not used",
  "not used","not used","not used","Unctrl","PhysMaxCap",
  "PhysMinCap", "MaxLimit", "MinRelease", "PhysIROC", 
  "PhysDROC","CapOutage","NotUsed","CapOverride"};
  public static final int CNSTRNTID_PHYSMAX=-11;
  public static final int CNSTRNTID_PHYSMIN=-12;
  public static final int CNSTRNTID_CHILDMAX=-13;
  public static final int CNSTRNTID_CHILDMIN=-14;
  public static final int CNSTRNTID_PHYSIROC=-15;
  public static final int CNSTRNTID_PHYSDROC=-16;
  public static final int CNSTRNTID_CAPOUTAGE=-17;
  public static final int CNSTRNTID_CAPOVERRIDE=-19;

  public static final int CNSTRNTID_UNCONTROLLED=-10;
  /**
   * Constraint ids share the objective name table.
   */
  public static final String [] CNSTRNT_NAME = OpController.OBJECTIVE_NAME;
  public static final double ZERO_TOL = 1.e-10;
  public static final int DISTMETH_BALANCE=0;
  public static final int DISTMETH_SEQUENTIAL=1;



  transient OpSet opSet;
  transient Storage storage;
  transient double maxGuideLimit = Double.NEGATIVE_INFINITY;
  transient AdjustableParameter combinedParameter;
transient Hashtable ruleCache ;
transient Hashtable opValueCache = null;
  transient Hashtable elevationByMinute = null;
  transient double [] decisionValues;
  transient double [] ruleIds;
  transient double [] constraintIds;
  transient double [] maxFlowArray;
  transient double [] flowArray;
  transient double [] capacityFactors;
  transient int currentIndex;
  transient Vector controllableList; 
  transient doubleArrayContainer lowerHistory;
  transient doubleArrayContainer inflowContainer;
  transient int activeIndex=-1;
  transient double lastRelease;
  transient double maxReleaseValue;
  transient double prevLimit;
  transient int lastRuleIndex;
  transient int controllableCount;
  transient OpValue currentOpValue;
  transient OpValue distributedValue;
  transient OpValue maxOpValue;
  transient OpValue targetOpValue;
  transient OpValue capOpValue; 
  transient double[][] allocationMatrix = null;
  transient boolean [] activeFlags;
  transient boolean [] auxFlags;
  transient double[] lowerLimits;
  transient double[] maxFlowValues;
  transient double[] initialValues;
  transient double[] currentValues;
  transient boolean[] active;
  transient OpValue curMinOpValue;
  transient OpValue curMaxOpValue;
  transient OpValue rateOpValue;
  transient OpValue auxOpValue;
  transient int[] orderIndices;
  transient double[] minBounds;
  transient double[] maxBounds;
  transient double[] allocations;
  transient int[] minRuleIds;
  transient int[] maxRuleIds;
  transient OpValue[] childCurrentOpValues;
  transient OpValue[] childDistributedOpValues;
  transient OpValue[] childMaxOpValues;
  transient OpValue[] childTargetOpValues;
  transient OpValue[] childCapOpValues;
  transient Map opValueMap;
  transient List ruleList;
  transient List controllerRuleList;
  public static final String TOP_PARENT_NAME = "Reservoir";
  
  public OpController()
  {
    super();
  }
  public OpController(String name)
  {
    super(name);
  }
  public OpController(String name, int index)
  {
    super(name);
    setIndex(index);
  }
  
  double computeGuideCurveFlow(RunTimeStep step)
  {
    StorageZone zone = opSet.getGuideCurveZone();
    // Falls back to the inactive zone. With neither zone the result is NEGATIVE_INFINITY.
    if (zone == null)
    {
      zone = opSet.getInactiveZone();
      if (zone == null)
      {
        return Double.NEGATIVE_INFINITY;
      }

    }
    double result = computeParameterValue(zone, combinedParameter, step, null, null,
        Double.NEGATIVE_INFINITY);
    // The result is kept per step only when flowArray has been allocated.
    if (flowArray != null)
    {
      flowArray[step.step] = result;
    }
    return result;
  }

  @Override
  public double getIncrROCLimit( RunTimeStep step, double [] delQ, double [] incROCLimit, double maxFlow, List activeRules)
  {
    int ncontrollers; 
    int i;
    double[] tempDelQ = new double[1];
    // Total Change in flow for all controlled outlets
    double totalDelQ = 0.0;
    double[] tempROCLimit = new double[1];
    // Starts at zero, so child ratios of zero or below never count, and a child returning
    // NEGATIVE_INFINITY is skipped outright.
    double maxROCLimit = 0.0;
    double limit;

    ncontrollers = _controllableVec.size();

    // Get maximum of minimum ROC limit for all outlets and the raw inc flow
    for (i = 0; i < ncontrollers; i++) { 
      ((OpControllable) _controllableVec.elementAt(i)).getIncrROCLimit(step, tempDelQ, tempROCLimit, maxFlow, activeRules);
      totalDelQ += tempDelQ[0];
      if (tempROCLimit[0] != Double.NEGATIVE_INFINITY) {
        maxROCLimit = Math.max(tempROCLimit[0], maxROCLimit);
      }
    }

    // now check for increasing rate of change rules of this controller
    if ( activeRules != null ) {
      int nRules = activeRules.size();
      for ( i=0; i<nRules; ++i) {
        OpRule rule = (OpRule) activeRules.get(i);
        if (rule instanceof RateChangeLimitOpRule) {
          if (rule.getController() ==  this) {
            RateChangeLimitOpRule rateLimitRule = (RateChangeLimitOpRule) rule;
            if ( rateLimitRule.getType() ==  1) {
              // Converts the rule's per-hour limit to per-second. Example: 360 per hour gives 0.1,
              // and a totalDelQ of 100 then gives a ratio of 1000.
              limit = rateLimitRule.getRateOfChangeLimit(step) / 3600.;
              if (limit != Double.NEGATIVE_INFINITY) {
                // this will only increase the limit above any gate smoothing factors
                tempROCLimit[0] = totalDelQ / limit;
                maxROCLimit = Math.max(tempROCLimit[0], maxROCLimit);  
              }
            } 
          }
        }
      }
    }

    delQ[0] = totalDelQ;
    incROCLimit[0] = maxROCLimit;

    // return an equivalent breaching discharge for an increasing rate of change limit
    if (maxROCLimit > 0.) {
      // Turns the ratio back into an allowed change. Example: totalDelQ 100 and maxROCLimit 1000
      // return 0.1. A maximum of zero, with nothing positive found, returns NEGATIVE_INFINITY.
      return totalDelQ/maxROCLimit;
    }
    else {
      return Double.NEGATIVE_INFINITY;
    }
  }


  @Override
  public double getDecrROCLimit( RunTimeStep step, double [] delQ, double [] decrROCLimit, double maxFlow, List activeRules)
  {
    int ncontrollers; 
    int i;
    double[] tempDelQ = new double[1];
    // Total Change in flow for all controlled outlets
    double totalDelQ = 0.0;
    double[] tempROCLimit = new double[1];
    double maxROCLimit = 0.0;
    double limit;

    ncontrollers = _controllableVec.size();

    // Get maximum of minimum ROC limit for all outlets and the raw decr flow
    for (i = 0; i < ncontrollers; i++) { 
      ((OpControllable) _controllableVec.elementAt(i)).getDecrROCLimit(step, tempDelQ, tempROCLimit, maxFlow, activeRules);
      totalDelQ += tempDelQ[0];
      if (tempROCLimit[0] != Double.NEGATIVE_INFINITY) {
        maxROCLimit = Math.max(tempROCLimit[0], maxROCLimit);
      }
    }
    // now check for decreasing rate of change rules of this controller
    if ( activeRules != null ) {
      int nRules = activeRules.size();
      for ( i=0; i<nRules; ++i) {
        OpRule rule = (OpRule) activeRules.get(i);
        if (rule instanceof RateChangeLimitOpRule) {
          if (rule.getController() ==  this) {
            RateChangeLimitOpRule rateLimitRule = (RateChangeLimitOpRule) rule;
            // Type 0 rules are read here as decreasing limits; getIncrROCLimit reads type 1
            // instead.
            if ( rateLimitRule.getType() ==  0) {
              limit = rateLimitRule.getRateOfChangeLimit(step) / 3600.;
              if (limit != Double.NEGATIVE_INFINITY) {
                // this will only increase the limit above any gate smoothing factors
                tempROCLimit[0] = totalDelQ / limit;
                maxROCLimit = Math.max(tempROCLimit[0], maxROCLimit);  
              }
            } 
          }
        }
      }
    }

    delQ[0] = totalDelQ;
    decrROCLimit[0] = maxROCLimit;

    // return an equivalent breaching discharge for a decreasing rate of change limit
    if (maxROCLimit > 0.) {
      return totalDelQ/maxROCLimit;
    }
    else {
      return Double.NEGATIVE_INFINITY;
    }
  }

  @Override
  public double getFlowForPrevGateHeight(RunTimeStep step, double prevHeight) {
    double q = 0;
    int ncontrollers = _controllableVec.size();

    // Sums every child's flow at the given previous gate height.
    for (int i = 0; i < ncontrollers; i++) { 
      OpControllable controller = (OpControllable) _controllableVec.elementAt(i);
      q += controller.getFlowForPrevGateHeight(step, prevHeight);
    }
    return q;
  }

  @Override
  public double getInstFlowCap( RunTimeStep step, double prevHeight, double [] captureContingencyFlowCap, double [] metContingencyFlowCap) {
    double q = 0;
    int ncontrollers = _controllableVec.size();
    // Each child receives the same contingency arrays.
    for (int i = 0; i < ncontrollers; i++) { 
      OpControllable controller = (OpControllable) _controllableVec.elementAt(i);
      q += controller.getInstFlowCap(step, prevHeight, captureContingencyFlowCap, metContingencyFlowCap);
    }
    return q;
  }

  
  /**
   * Values of which other than 0 and 2 return the current value. An AdjustableFlow without a power
   * plant gives 0. Otherwise the result sums child controllers, and children that are not
   * controllers add nothing.
   */
  public double getCurLimitPowerFlow( int which) { // 0 is the minimum, 2 is the maximum, otherwise the current value
    double flow = 0.;
    Element spillElement =  getReleaseElement();
    Function f = spillElement.getFunction();
    if (f instanceof AdjustableFlow) {
      AdjustableFlow af = (AdjustableFlow) f;
      if (af.hasPowerPlant()) {
        if (which == 2) {
          flow += curMaxOpValue.value;
          return flow;
        }
        if (which == 0) {
          flow += curMinOpValue.value;
          return flow;
        }
        // any other value
        flow += currentOpValue.value;
      }
    } else {
      int ncontrollers = _controllableVec.size();
      for (int i = 0; i < ncontrollers; i++) { 
        OpControllable controller = (OpControllable) _controllableVec.elementAt(i);
        if (controller instanceof OpController) {
          flow += ((OpController) controller).getCurLimitPowerFlow(which);
        }
      }
    }
    return flow;
  }

  void setStepIndex(RunTimeStep step, int index) {
    // Does nothing until ruleIds is allocated. The index is stored as a double.
    if (ruleIds == null) {
      return;
    }
    ruleIds[step.step] = index;
  }



  public boolean applyRuleLimits2(RunTimeStep step, OpRule rule, int level)
  {
    // A rule owned by this controller is applied here. Any other rule goes to the first child
    // controller that owns it, and this controller's limits are then re-aggregated from the
    // children.
    if (rule.getController() == this)
    {    
      OpValue unlimitedOpValue = rule.getOpValue(step);
      // A missing or invalid rule value leaves all limits untouched and reports no change.
      if (unlimitedOpValue == null || !RMAConst.isValidValue(unlimitedOpValue.value))  {
        return false; 
      }
      double subtractAmount = 0.;
      boolean haveAccount = false;      
      // Packs the controller index into the high 16 bits and the rule index into the low 16 bits,
      // so the key is only distinct while the rule index is non-negative and below 65536. Example:
      // _index 3 and rule 5 give 3*65536+5 = 196613.
      int key = (_index << 16) | rule.getIndex();
      // if controller and there is a water account with this reservoir and the rule is a demand rule
      WaterAccount waterAccount = null;
      // Water account handling applies only to demand rules whose account set contains this
      // controller's reservoir.
      WaterAccountSet was = getSystem().getAlternative().getWaterAccountSet();
      if (was != null && was.containsReservoir( this.reservoirOp.getReservoirElement())
          && rule instanceof DemandRuleInf) {
        waterAccount = ((DemandRuleInf) rule).getWaterAccount();
        if (waterAccount != null) {
          haveAccount = true;
          Element controllerElement = getReleaseElement();
          // For a plain outlet the base amount is this controller's current minimum. For a
          // reservoir-level element it is the sum of the current minimums of every non-diverted
          // outlet.
          if (!(controllerElement instanceof ReservoirElement) && !(controllerElement instanceof ReservoirDamElement)) {
            subtractAmount = curMinOpValue.value;

          }
          else {
            List outlets = reservoirOp.getReservoirElement().getReservoirOutletElements(null);
            int nOutlets = outlets.size();
            for (int i = 0; i < nOutlets; ++i) { 
              Element outlet = (Element) outlets.get(i);
              if ( !(outlet instanceof DivertedOutletElement)) {
                OpController opController = reservoirOp.getController(outlet);
                // low bound is total controllable release min
                subtractAmount += opController.getCurMinOpValue().value;
              }
            }
          }
        }
      }
          
      if (haveAccount) {
        // The demand limit may lower unlimitedOpValue.value, and must run before applyLimit so the
        // reduced value is the one limited.
        applyDemandRuleLimit(step, waterAccount,unlimitedOpValue, rule, subtractAmount);
      }            

      //-	Apply limits associated with the rules that actively control this outlet
      if (unlimitedOpValue .childFractionTable == null)
      {
        boolean changed = applyLimit(unlimitedOpValue, key);
        // These per-step max and min records feed getMaxReleaseVol and getMinReleaseVol, and must
        // be written after the limits are applied.
        inflowContainer.array[step.step] = curMaxOpValue.value;
        lowerHistory.array[step.step] = curMinOpValue.value;
        if (haveAccount) {
          updateWaterAccount(step, waterAccount, rule, subtractAmount, curMinOpValue.value);
        }
        return changed;
      }
      // If the list has at least one entry and element is an aggregate:
      // We select existing entries from the list only and apply these to the children as multiple limits.
      int nchildren = element.getChildElementCount();
      boolean changed = false;
      double childCurMinOpValue = 0.;
      for (int i=0; i<nchildren; ++i) {
        // The fraction table is keyed by child index. Children with no entry keep their limits.
        // Example: a fraction of 0.25 on 400 applies 100 to that child.
        Float f = (Float) unlimitedOpValue.childFractionTable.get(new Integer(i));
        if (f != null) {
          OpValue opValue = new OpValue(unlimitedOpValue);
          opValue.value *= f.floatValue();
          // Clearing the table on the copy makes the child take it as a plain single limit.
          opValue.childFractionTable = null;
          Element child= element.getChildElementAt(i);
          OpController opController = reservoirOp.getController(child);
          if ( opController == null) {
            continue;
          }
          changed = opController.applyLimit(opValue, key);
          opController.inflowContainer.array[step.step] = opController.curMaxOpValue.value;
          opController.lowerHistory.array[step.step] = opController.curMinOpValue.value;
          childCurMinOpValue += opController.curMinOpValue.value;
        }
      } 
      // The returned flag is the result of aggregateChildLimits alone.
      changed = aggregateChildLimits();
      inflowContainer.array[step.step] = curMaxOpValue.value;
      lowerHistory.array[step.step] = curMinOpValue.value;
      if (haveAccount) {
        updateWaterAccount(step, waterAccount, rule, subtractAmount,childCurMinOpValue);
      }
      return changed;
    }
    else
    {
      int count = _controllableVec.size();
      boolean changed = false;
      for (int i = 0; i < count; i++) { 
        OpControllable opControllable = (OpControllable)_controllableVec.elementAt(i);
        if (opControllable instanceof OpController) {
          OpController opController = (OpController) opControllable;
          if (opController.ownsRule(rule)) {
            opController.applyRuleLimits2(step, rule, level);
            break;
          }
        }
      }
      changed = aggregateChildLimits();
      inflowContainer.array[step.step] = curMaxOpValue.value;
      lowerHistory.array[step.step] = curMinOpValue.value;
      return changed;
    }

  }
  private void applyDemandRuleLimit(RunTimeStep step, WaterAccount waterAccount, OpValue unlimitedOpValue, OpRule rule, double subtractAmount) {
    double unlimitedValue = unlimitedOpValue.value; // value for reservoir release
    double demand = waterAccount.getDemand(step);
    // Only flow above the base amount counts as released power flow, clamped at zero. Example: 500
    // requested with a base of 200 adds 300 to the account demand.
    double releasedPowerFlow = unlimitedValue -subtractAmount;
    releasedPowerFlow = Math.max(releasedPowerFlow,0);
    demand += releasedPowerFlow; // waterAccount demand includes previously released power flow.
    if (waterAccount.hasYieldAnalysis()) {
      waterAccount.setRuleDemand(step, waterAccount.getRuleDemand(step) + releasedPowerFlow);
    }
    // The account's reservoir and inflow for this step are set before its available volume is
    // read.
    waterAccount.setReservoir(reservoirOp.getReservoirElement(), step);
    waterAccount.calcInflow(step);
    double availableVolume = waterAccount.getAvailableVolume(step);
    // Converts the volume to a flow over this step's seconds, using the storage-to-flow factor.
    double availableFlow = availableVolume / step.getTimeStepSeconds() * Storage.DSDT_TO_Q;

    double availableUnlimitedValue = unlimitedOpValue.value;
    // When demand exceeds the available flow, the release is cut by the deficit. Example: demand
    // 400, available 350, requested 500 gives 450. Negative availability drops the release to the
    // base amount.
    if (demand > availableFlow)
    { 
      // Limit the flow to satisfy the demand.
      double demandDeficit = demand - availableFlow;
      if (availableFlow < 0)
      {
        availableUnlimitedValue = 0.;
        availableUnlimitedValue = subtractAmount; 
      }
      else
      { // value to release for generation is reduced by the deficit.
        availableUnlimitedValue = unlimitedValue  - demandDeficit;
        releasedPowerFlow = availableUnlimitedValue - subtractAmount;
      }

      unlimitedOpValue.value = availableUnlimitedValue;
    }

  }
  private void  updateWaterAccount(RunTimeStep step, WaterAccount waterAccount, OpRule rule, double subtractAmount, double releasedFlow){

    double demand = waterAccount.getDemand(step);
    // Only flow above the base amount adds to demand, and never below zero. The account is then
    // given the demand, its volume is updated and the step is checked, in that order.
    double powerDemand = releasedFlow - subtractAmount; // Modify any rules' demand pertaining to released power.
    powerDemand = Math.max(powerDemand,0);
    demand += powerDemand;  // Modify any rules' demand pertaining to released power.
    double availableVolume = waterAccount.getAvailableVolume(step);
    double availableFlow = availableVolume / step.getTimeStepSeconds() * Storage.DSDT_TO_Q;
    waterAccount.setDemand(demand, powerDemand, step, rule);
    waterAccount.updateCurrentVolume(demand, availableFlow, step);
    waterAccount.checkStep(step);

  }
  
  public double getMinReleaseVol(RunTimeStep step) {
    if (lowerHistory==null || lowerHistory.array == null) {
      return 0;
    }
    // Uses the previous step's decision value as the start of the interval. Step 0 uses its own
    // entry. Returns zero while the history array is not allocated.
    int prevTime = step.step - 1;
    if (prevTime < 0) {
      prevTime = 0;
    }
    double volume = Function.getFlowVolume(step, decisionValues[prevTime], lowerHistory.array[step.step]);
    return volume;      
      
  }

  public double getMaxReleaseVol(RunTimeStep step) {
    if (inflowContainer==null || inflowContainer.array == null) {
      return 0;
    }
    int prevTime = step.step - 1;
    if (prevTime < 0) {
      prevTime = 0;
    }
    double volume = Function.getFlowVolume(step, decisionValues[prevTime], inflowContainer.array[step.step]);
    return volume;      
      
  }

  public boolean isUncontrolled() {
    int count = _controllableVec.size();
    // Uncontrolled means exactly one controllable, which is an element whose release element has a
    // function that is not an AdjustableFlow.
    if (count != 1) {
      return false; // CANNOT be uncontrolled unless there is exactly one controllable
    }
    OpControllable op = (OpControllable) _controllableVec.get(0);
    if  ( !( op instanceof OpControllableElement) ) {
      return false;
    }
    Element spillElement =  getReleaseElement();
    if (spillElement == null) {
      return false;
    }
    Function f = spillElement.getFunction();

    if (f == null) {
      return false;
    }
    if (f instanceof AdjustableFlow) {
        return false;
    }
    else return true;
  }

  
  double getPowerPlantRelease(RunTimeStep step, double powerFlow) {
    PowerPlant pp = null;
    Function result = element.getFunction();
    // When the element's own function is not adjustable, the first adjustable descendant with a
    // power plant is used. Without a plant the required release is 0.
    if ( !(result instanceof AdjustableFlow)) {
      Vector flowObjects = element.getElementsByClass(AdjustableFlow.class, null);
      int count = flowObjects.size();
      for (int ii = 0; ii < count; ++ii) {
        Element spillElement = (Element) flowObjects.get(ii);
        AdjustableFlow dof = (AdjustableFlow) spillElement.getFunction();
        if (dof.hasPowerPlant()) {
          pp = dof.getPowerPlant();
          break;
        }
      }
    } else {
      AdjustableFlow dof = (AdjustableFlow) result;
      pp = dof.getPowerPlant();
    }
    if (pp == null) {
      return 0.;
    }
    double tailwaterElevation = pp.getTailwaterElevation( step);
    double requiredRelease = pp.getRequiredRelease(powerFlow, pp.getPoolElevation(step), tailwaterElevation);
    return requiredRelease;
  }


  
  
}
