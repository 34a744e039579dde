/*
 * Operates a tree of release controllers for one reservoir: each OpController holds an ordered
 * list of controllables (element controllables or nested controllers) and a table of its own rules
 * keyed by rule index. For each step, initOperationStep or the recalc methods sum the children's
 * adjustable-parameter limits into this controller's minimum and maximum. The rule, override and
 * physical-limit passes then narrow those limits through applyLimit and aggregateChildLimits. A
 * decision from a rule, the guide curve (computeParameterValue) or a zone is clamped and pushed
 * down the tree by distributeRelease using balanced, sequential or table-driven allocation, and
 * commitOperation records it in the controller's series and recurses. setActiveOperations must set
 * the op set before initializeCompute runs, because initializeCompute allocates the working
 * OpValues, scratch arrays and series arrays that most step methods dereference.
 */
package hec.rss.model;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intContainer;
import hec.model.RunTimeStep;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import rma.util.RMAConst;
import java.util.ArrayList;
import java.util.Enumeration;
import hec.data.Parameter;
import hec.heclib.util.doubleContainer;
import hec.model.IntToDoubleArrayContainer;
import hec.model.Interpolate;
import hec.model.TSRecordProxy;
import java.util.Arrays;
import rma.lang.RmaMath;
import hec.model.IntToDoubleContainer;
import hec.rss.server.RssComputeOptions;
import rma.util.DoubleVector;
import hec.model.RunTimeWindow;
import java.lang.reflect.Field;

/**
*  Implements Operation Group Controllers.
*  OpController class defines variables and methods common to all controllers
*  used in operating parameter objects which implement OpControllable.
*  Groups controllables (elements or nested controllers) and keeps their combined lower and upper
*  limits in curMinOpValue and curMaxOpValue. Each limit pass writes the upper limit into
*  inflowContainer and the lower limit into lowerHistory at index step.step, so step.step must be
*  within both arrays.
*/

public class OpController extends RssTSLocationObject implements OpControllable
{

  /**
   * Only the non-transient fields are serialized: the release element id, the controllable vector,
   * the rule table, the parent link, the distribution method and the two index counters.
   * Everything marked transient is working state that initializeCompute or the step methods
   * rebuild for each compute.
   */
  static final long serialVersionUID = -7968324593419168290L;

  /**
   * Builds the rules of the types listed in RuleTypes for newRule.
   */
  static final RuleTypes ruleFactory = new RuleTypes();

  /** The committed decision of the last step, which a hotstart saves. */
  transient int activeRuleId = Integer.MIN_VALUE;
  /**
   * The flows and rule ids from here down to curMinRuleId are written by commitOperation from the
   * working OpValues, so they always describe the last committed step, not the step in progress.
   */
  transient double curFlow = Double.NEGATIVE_INFINITY;
  transient double curMaxFlow = Double.NEGATIVE_INFINITY;
  transient double curMinFlow = Double.NEGATIVE_INFINITY;
  transient int curMaxRuleId = Integer.MIN_VALUE;
  transient int curMinRuleId = Integer.MIN_VALUE;
  /**
   * commitOperation builds these three as new OpValue objects from the working ones, so later
   * changes to currentOpValue, curMinOpValue or curMaxOpValue during the next step do not alter
   * the committed snapshot.
   */
  transient OpValue curOpValue;
  transient OpValue largestMin;
  transient OpValue smallestMax;

  /** The decision restored from a hotstart, in element 0; null outside a compute. */
  transient int[] hotstartActiveRuleId;
  /**
   * Like hotstartActiveRuleId, each of these is a one-element holder that initializeCompute
   * allocates; element 0 carries the restored value.
   */
  transient double[] hotstartCurFlow;
  transient double[] hotstartCurMaxFlow;
  transient double[] hotstartCurMinFlow;
  transient int[] hotstartCurMaxRuleId;
  transient int[] hotstartCurMinRuleId;
  transient OpValue[] hotstartCurOpValue;
  transient OpValue[] hotstartCurMinOpValue;
  transient OpValue[] hotstartCurMaxOpValue;
  transient OpValue[] hotstartLargestMin;
  transient OpValue[] hotstartSmallestMax;

    /**
     * Whether or not the rate of change consideration (i.e. max rise and
     * fall rates) should be considered by the controller
     */
    transient boolean considerROC;
  /**
   * Loaded from the compute options' use-look-ahead flag in initializeCompute.
   */
  transient boolean controllerActive;
    /**
     * Whether the shuffling keeps iterating until the release settles when
     * a function rate limit applies
     */
    transient boolean hasPendingChange;
    /**
     * Minimum days of decision steps
     */
    transient double minLookAheadDays;
    /**
     * Maximum days of decision steps
     */
    transient double maxLookAheadDays;
    /**
     * Maximum number of shuffling iterations
     */
    transient int lastStepIndex;
    /**
     * Tolerance below which rates and release changes are ignored
     */
    transient double cachedLimit;
    /**
     * Tolerance used when comparing projected storages
     */
    transient double storageTolerance;

    transient ReservoirOp reservoirOp;      // The reservoir op that owns this controller.
  transient Element element;
  /**
   * Integer.MIN_VALUE means no release element has been assigned; getReleaseElement resolves the
   * id to an element lazily and caches it in element.
   */
  int _releaseElemId = Integer.MIN_VALUE;
    Vector _controllableVec = new Vector(); // The child controllers and controllable elements.
    Hashtable _ruleTable = new Hashtable(); // Dictionary of rule keys to OpRule objects.
    /**
     * Parent OpController
     */
    OpController _parentOpController;
  int _distributionMethod=0;

    // rule data members
    int _nextRuleIndex = 0;

    // relationship data members
    int _nextOpControllableIndex = 0;
  transient intContainer indexHolder = new intContainer();
  
  
  public static final String PARAMSTR_DECISION = "FLow-Decision";
  public static final String PARAMSTR_RULEID = "RuleID";
  public static final String PARAMSTR_ZONEID = "ZoneID";
  /**
   * These negative ids go into an OpValue's ruleid to mark which objective produced a decision or
   * limit; commitOperation writes that ruleid into the rule-id series for the step.
   */
  public static final int OBJECTIVE_GC=-1;
  public static final int OBJECTIVE_RO=-2;
  public static final int OBJECTIVE_EO=-3;
  public static final int OBJECTIVE_ZB=-4;
  public static final int OBJECTIVE_MIN=-5;
  /**
   * The array is indexed by the negated id: OBJECTIVE_GC (-1) maps to "GC", OBJECTIVE_RO (-2) to
   * "RO", CNSTRNTID_PHYSMAX (-11) to "PhysMaxCap" and CNSTRNTID_CAPOVERRIDE (-19) to
   * "CapOverride", so the entries must stay in this order.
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
   * This is the same array object as OBJECTIVE_NAME, so both constraint ids and objective ids are
   * looked up in one table.
   */
  public static final String [] CNSTRNT_NAME = OpController.OBJECTIVE_NAME;
  public static final double ZERO_TOL = 1.e-10;
  public static final int DISTMETH_BALANCE=0;
  public static final int DISTMETH_SEQUENTIAL=1;
    /**
     * OpSet instance.
     */
    transient OpSet opSet;
    /**
     * Storage instance.
     */
    transient Storage storage;
  transient double maxGuideLimit = Double.NEGATIVE_INFINITY;
  /**
   * Holds the children's constraints summed together. initializeCompute creates it, and
   * initOperationStep and the recalc methods reset it and refill it from every child on each call.
   */
  transient AdjustableParameter combinedParameter;
transient Hashtable ruleCache ;

    /** Decision values cached by the minutes of their time step. */
    transient Hashtable opValueCache = null;
  /**
   * Maps a step's minutes to an elevation override value. initializeCompute loads it only for the
   * top-level controller and only when the run has elevation overrides; otherwise it stays null.
   */
  transient Hashtable elevationByMinute = null;
  /**
   * Bound to this controller's decision series in initializeCompute; commitOperation writes the
   * committed value at each step index.
   */
  transient double [] decisionValues;
  transient double [] ruleIds;
  transient double [] constraintIds;
  /**
   * Backed by the zone-id series; setZone stores the zone index here, or NEGATIVE_INFINITY when no
   * zone applies.
   */
  transient double [] maxFlowArray;
  /**
   * Guide-curve release series; initializeCompute loads it only for the top-level controller, so
   * it stays null on nested ones and computeGuideCurveFlow then skips the write.
   */
  transient double [] flowArray;
  transient double [] capacityFactors;
  /**
   * currentIndex through controllableCount are the per-step fields that saveFunctionState and
   * restoreFunctionState copy to and from the seven-slot day arrays.
   */
  transient int currentIndex;
  transient Vector controllableList; 
  /**
   * Bound to the min-limit series in initializeCompute; every limit pass stores
   * curMinOpValue.value here at the step index.
   */
  transient doubleArrayContainer lowerHistory;
  transient doubleArrayContainer inflowContainer;
	// cached number of controlled outlets, -1 until computed
	transient int activeIndex = -1;
  /**
   * Set by distributeRelease to the last value it settled on; initOperationStep and the recalc
   * methods reset it to NEGATIVE_INFINITY.
   */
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
  /**
   * Built only for release allocation type 2: one row per allocation entry plus a last row that
   * allocateIteratively fills with column totals.
   */
  transient double[][] allocationMatrix = null;
  /**
   * This and the other arrays sized by the child count are allocated in initializeCompute only
   * when there is at least one controllable; balanceReleases indexes them by child position.
   */
  transient boolean [] activeFlags;
  transient boolean [] auxFlags;
  transient double[] lowerLimits;
  transient double[] maxFlowValues;
  transient double[] initialValues;
  transient double[] currentValues;
  transient boolean[] active;
  transient OpValue curMinOpValue;
  transient OpValue curMaxOpValue;
  /**
   * In applyLimit this holds the most that siblings leave for this controller: the parent's
   * maximum minus the other children's minimums, clipped to this controller's own limits.
   */
  transient OpValue rateOpValue;
  /**
   * In applyLimit this holds the least this controller must take: the parent's minimum minus the
   * other children's maximums (floored at 0), raised to this controller's own minimum.
   */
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
  /**
   * The index set here becomes the high 16 bits of every rule key that applyRuleLimits and
   * applyRuleLimits2 build for this controller.
   */
  public OpController(String name, int index)
  {
    super(name);
    setIndex(index);
  }
  
  /**
   * Computes the guide-curve release for the step and stores it in the guide-curve series when
   * that series is loaded.
   */
  double computeGuideCurveFlow(RunTimeStep step)
  {
    // When the op set has no guide-curve zone the inactive zone is used instead; with neither, the
    // method returns NEGATIVE_INFINITY and writes nothing.
    StorageZone zone = opSet.getGuideCurveZone();
    if (zone == null)
    {
      zone = opSet.getInactiveZone();
      if (zone == null)
      {
        return Double.NEGATIVE_INFINITY;
      }

    }
    // Nested controllers forward computeParameterValue to the top-level controller, so the result
    // comes from reservoir-wide storage and inflow data.
    double result = computeParameterValue(zone, combinedParameter, step, null, null,
        Double.NEGATIVE_INFINITY);
    if (flowArray != null)
    {
      flowArray[step.step] = result;
    }
    return result;
  }

  /**
   * Sums the children's raw flow increases and keeps the largest child smoothing limit. Then any
   * increasing rate-of-change rule (type 1) owned by this controller may raise that limit to
   * totalDelQ divided by the rule's per-second rate. Example: children give changes 30 and 20
   * (total 50) with limits 2 and 5, and a rule allows 7200 per hour (2 per second), so the rule
   * limit is 50 / 2 = 25 and replaces 5. The returned breaching rate is then 50 / 25 = 2, the
   * rule's own rate.
   */
  @Override
  public double getIncrROCLimit( RunTimeStep step, double [] delQ, double [] incROCLimit, double maxFlow, List activeRules)
  {
    int ncontrollers; 
    int i;
    double[] tempDelQ = new double[1];
    // Total Change in flow for all controlled outlets
    double totalDelQ = 0.0;
    double[] tempROCLimit = new double[1];
    double maxROCLimit = 0.0;
    double limit;

    // tempDelQ and tempROCLimit are one-element out-parameters that each child overwrites in turn.
    ncontrollers = _controllableVec.size();

    // Get maximum of minimum ROC limit for all outlets and the raw inc flow
    for (i = 0; i < ncontrollers; i++) { 
      ((OpControllable) _controllableVec.elementAt(i)).getIncrROCLimit(step, tempDelQ, tempROCLimit, maxFlow, activeRules);
      totalDelQ += tempDelQ[0];
      // A child reports NEGATIVE_INFINITY when it has no limit, so that child adds to the flow
      // total but not to the limit.
      if (tempROCLimit[0] != Double.NEGATIVE_INFINITY) {
        maxROCLimit = Math.max(tempROCLimit[0], maxROCLimit);
      }
    }

    // now check for increasing rate of change rules of this controller
    if ( activeRules != null ) {
      // Only rules owned by this controller itself are read here; rules of nested controllers were
      // already seen by their own controllers in the loop above.
      int nRules = activeRules.size();
      for ( i=0; i<nRules; ++i) {
        OpRule rule = (OpRule) activeRules.get(i);
        if (rule instanceof RateChangeLimitOpRule) {
          if (rule.getController() ==  this) {
            RateChangeLimitOpRule rateLimitRule = (RateChangeLimitOpRule) rule;
            if ( rateLimitRule.getType() ==  1) {
              // The rule's rate is per hour; dividing by 3600 gives a per-second rate comparable
              // to the flows.
              limit = rateLimitRule.getRateOfChangeLimit(step) / 3600.;
              if (limit != Double.NEGATIVE_INFINITY) {
                // this will only increase the limit above any gate smoothing factors
                tempROCLimit[0] = totalDelQ / limit;
                // Math.max means a rule can only raise the limit above the children's smoothing
                // limits, never lower it.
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
      // A positive limit is turned back into a rate. With no limit, NEGATIVE_INFINITY tells the
      // caller that no rate-of-change limit applies.
      return totalDelQ/maxROCLimit;
    }
    else {
      return Double.NEGATIVE_INFINITY;
    }
  }


  /**
   * Mirrors getIncrROCLimit for decreasing changes: children report their raw decreases and
   * limits, and only this controller's type-0 rate-of-change rules are folded in.
   */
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
            // Type 0 selects decreasing-rate rules, matching hasRateChangeLimit where any type
            // other than 1 reads the maximum rate of decrease.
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

  /**
   * The total flow is the sum of every child's flow at the same previous gate height; nested
   * controllers recurse the same way down to the elements.
   */
  @Override
  public double getFlowForPrevGateHeight(RunTimeStep step, double prevHeight) {
    double q = 0;
    int ncontrollers = _controllableVec.size();

    for (int i = 0; i < ncontrollers; i++) { 
      OpControllable controller = (OpControllable) _controllableVec.elementAt(i);
      q += controller.getFlowForPrevGateHeight(step, prevHeight);
    }
    return q;
  }

  /**
   * Sums the children's instantaneous capacities. The same two contingency arrays are passed to
   * every child, so what they hold afterwards depends on how each child writes them.
   */
  @Override
  public double getInstFlowCap( RunTimeStep step, double prevHeight, double [] captureContingencyFlowCap, double [] metContingencyFlowCap) {
    double q = 0;
    int ncontrollers = _controllableVec.size();
    for (int i = 0; i < ncontrollers; i++) { 
      OpControllable controller = (OpControllable) _controllableVec.elementAt(i);
      q += controller.getInstFlowCap(step, prevHeight, captureContingencyFlowCap, metContingencyFlowCap);
    }
    return q;
  }

  
  /**
   * The argument selects the limit: 0 returns the current minimum, 2 the current maximum, and any
   * other value the current decision. A controller whose release element has an AdjustableFlow
   * function with a power plant answers from its own limits; one with an AdjustableFlow but no
   * plant returns 0; any other controller sums the answers of its nested controllers.
   */
  public double getCurLimitPowerFlow( int which) { // 0 is the minimum, 2 is the maximum, otherwise the current value
    double flow = 0.;
    Element spillElement =  getReleaseElement();
    Function f = spillElement.getFunction();
    // Element controllables that are direct children are not counted in the else branch; only
    // nested OpControllers contribute.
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

  /**
   * Writes into the rule-id series; it does nothing before initializeCompute has loaded that
   * series.
   */
  void setStepIndex(RunTimeStep step, int index) {
    if (ruleIds == null) {
      return;
    }
    ruleIds[step.step] = index;
  }



  /**
   * Applies a rule's unlimited value as a limit, walking down the tree to the controller that owns
   * the rule. Demand rules tied to a water account are first cut back to what the account can
   * supply, and the account is updated afterwards. Returns whether the owning controller's limits
   * changed, as reported by applyLimit or by aggregateChildLimits.
   */
  public boolean applyRuleLimits2(RunTimeStep step, OpRule rule, int level)
  {
    if (rule.getController() == this)
    {    
      OpValue unlimitedOpValue = rule.getOpValue(step);
      if (unlimitedOpValue == null || !RMAConst.isValidValue(unlimitedOpValue.value))  {
        return false; 
      }
      double subtractAmount = 0.;
      boolean haveAccount = false;      
      // Example key: controller index 3 and rule index 5 give (3 << 16) | 5 = 196608 + 5 = 196613,
      // so a rule index must fit in 16 bits to stay distinct.
      int key = (_index << 16) | rule.getIndex();
      // if controller and there is a water account with this reservoir and the rule is a demand rule
      WaterAccount waterAccount = null;
      // The account path is taken only when the alternative has an account set that includes this
      // reservoir and the rule is a DemandRuleInf that names an account.
      WaterAccountSet was = getSystem().getAlternative().getWaterAccountSet();
      if (was != null && was.containsReservoir( this.reservoirOp.getReservoirElement())
          && rule instanceof DemandRuleInf) {
        waterAccount = ((DemandRuleInf) rule).getWaterAccount();
        if (waterAccount != null) {
          haveAccount = true;
          Element controllerElement = getReleaseElement();
          // For an outlet-level release element the amount already released is this controller's
          // own current minimum. For a reservoir or dam release element it is the sum of estimated
          // minimums over the controllers of every non-diverted outlet.
          if (!(controllerElement instanceof ReservoirElement) && !(controllerElement instanceof ReservoirDamElement)) {
            subtractAmount = curMinOpValue.value;

          }
          else {
            // Each outlet's getEstimatedCurLimit(0) includes its parents' view of the minimum, so
            // limits that earlier rules placed higher in the tree are counted.
            List outlets = reservoirOp.getReservoirElement().getReservoirOutletElements(null);
            int nOutlets = outlets.size();
            for (int i = 0; i < nOutlets; ++i) { 
              Element outlet = (Element) outlets.get(i);
              if ( !(outlet instanceof DivertedOutletElement)) {
                OpController opController = reservoirOp.getController(outlet);
                // low bound is total controllable release min, with the limits the reservoir's
                // earlier rules set on it
                subtractAmount += opController.getEstimatedCurLimit(0);
              }
            }
          }
        }
      }
          
      // applyDemandRuleLimit may lower unlimitedOpValue.value in place, so it must run before the
      // value is applied as a limit below.
      if (haveAccount) {
        applyDemandRuleLimit(step, waterAccount,unlimitedOpValue, rule, subtractAmount);
      }            

      //-	Apply limits associated with the rules that actively control this outlet
      if (unlimitedOpValue .childFractionTable == null)
      {
        // Without a child fraction table the value limits this controller directly, and the new
        // limits are recorded in both series.
        boolean changed = applyLimit(unlimitedOpValue, key);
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
      // With a fraction table each listed child gets the value times its fraction. Example: 300
      // with fractions 0.6 and 0.4 gives 180 and 120. Children without a controller are skipped,
      // and aggregateChildLimits then folds the children's new limits back into this controller.
      boolean changed = false;
      double childCurMinOpValue = 0.;
      for (int i=0; i<nchildren; ++i) {
        // The table is keyed by child position as an Integer and holds Float fractions; positions
        // with no entry are left untouched.
        Float f = (Float) unlimitedOpValue.childFractionTable.get(new Integer(i));
        if (f != null) {
          OpValue opValue = new OpValue(unlimitedOpValue);
          opValue.value *= f.floatValue();
          opValue.childFractionTable = null;
          Element child= element.getChildElementAt(i);
          OpController opController = reservoirOp.getController(child);
          if ( opController == null) {
            continue;
          }
          changed = opController.applyLimit(opValue, key);
          opController.inflowContainer.array[step.step] = opController.curMaxOpValue.value;
          opController.lowerHistory.array[step.step] = opController.curMinOpValue.value;
          // The sum of the children's minimums after the rule is what the water account is told
          // was released.
          childCurMinOpValue += opController.curMinOpValue.value;
        }
      } 
      // Reassigns changed, so the result reports only whether this controller's own limits moved
      // during aggregation.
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
      // This controller does not own the rule: the first nested controller whose subtree owns it
      // applies it, then this controller re-aggregates and records its limits.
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
  /**
   * Adds to the account demand the part of the rule's release above subtractAmount, then lowers
   * the release by any shortfall against the account's available flow. Example: release 500 and
   * subtractAmount 200 give 300 of power flow; with account demand 100 the demand becomes 400. If
   * available flow is 350, the deficit is 50 and the release becomes 450. If available flow is
   * negative, the release drops to subtractAmount (200).
   */
  private void applyDemandRuleLimit(RunTimeStep step, WaterAccount waterAccount, OpValue unlimitedOpValue, OpRule rule, double subtractAmount) {
    double unlimitedValue = unlimitedOpValue.value; // value for reservoir release
    double demand = waterAccount.getDemand(step);
    // Power flow is floored at 0, so a release below subtractAmount adds nothing to demand.
    double releasedPowerFlow = unlimitedValue -subtractAmount;
    releasedPowerFlow = Math.max(releasedPowerFlow,0);
    demand += releasedPowerFlow; // waterAccount demand includes previously released power flow.
    // With yield analysis the power flow is also added to the account's rule demand for the step.
    if (waterAccount.hasYieldAnalysis()) {
      waterAccount.setRuleDemand(step, waterAccount.getRuleDemand(step) + releasedPowerFlow);
    }
    // The account is pointed at this reservoir and its inflow computed for the step before its
    // available volume is read.
    waterAccount.setReservoir(reservoirOp.getReservoirElement(), step);
    waterAccount.calcInflow(step);
    double availableVolume = waterAccount.getAvailableVolume(step);
    // Converts the step's available volume into a flow by dividing by the step length in seconds
    // and scaling by Storage.DSDT_TO_Q.
    double availableFlow = availableVolume / step.getTimeStepSeconds() * Storage.DSDT_TO_Q;

    double availableUnlimitedValue = unlimitedOpValue.value;
    // When demand fits within the available flow the rule value is left as it was.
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
        // The deficit comes straight off the release, so the water account bears the whole
        // shortfall.
        availableUnlimitedValue = unlimitedValue  - demandDeficit;
        releasedPowerFlow = availableUnlimitedValue - subtractAmount;
      }

      unlimitedOpValue.value = availableUnlimitedValue;
    }

  }
  /**
   * Called after the limit is applied, using the flow actually allowed: power demand is
   * releasedFlow minus subtractAmount, floored at 0. Example: released 450 with subtractAmount 200
   * adds 250 of power demand. The account then records the demand, updates its volume against the
   * step's available flow, and runs its step check, in that order.
   */
  private void  updateWaterAccount(RunTimeStep step, WaterAccount waterAccount, OpRule rule, double subtractAmount, double releasedFlow){

    double demand = waterAccount.getDemand(step);
    double powerDemand = releasedFlow - subtractAmount; // Modify any rules' demand pertaining to released power.
    powerDemand = Math.max(powerDemand,0);
    demand += powerDemand;  // Modify any rules' demand pertaining to released power.
    double availableVolume = waterAccount.getAvailableVolume(step);
    double availableFlow = availableVolume / step.getTimeStepSeconds() * Storage.DSDT_TO_Q;
    waterAccount.setDemand(demand, powerDemand, step, rule);
    waterAccount.updateCurrentVolume(demand, availableFlow, step);
    waterAccount.checkStep(step);

  }
  
  /**
   * Returns the volume released over the step when the flow moves from the previous step's
   * decision to this step's minimum limit, using Function.getFlowVolume. At step 0 the step's own
   * index stands in for the previous one. Returns 0 until the min-limit series is loaded.
   */
  public double getMinReleaseVol(RunTimeStep step) {
    if (lowerHistory==null || lowerHistory.array == null) {
      return 0;
    }
    int prevTime = step.step - 1;
    if (prevTime < 0) {
      prevTime = 0;
    }
    // Reads the decision series at the previous index, so a decision must already be committed for
    // that index.
    double volume = Function.getFlowVolume(step, decisionValues[prevTime], lowerHistory.array[step.step]);
    return volume;      
      
  }

  /**
   * Same as getMinReleaseVol but toward this step's maximum limit from the max-limit series.
   */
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

  /**
   * A controller is uncontrolled only when it has exactly one child, that child is an element
   * controllable, the release element exists and has a function, and that function is not an
   * AdjustableFlow.
   */
  public boolean isUncontrolled() {
    int count = _controllableVec.size();
    if (count != 1) {
      return false; // CANNOT be uncontrolled unless there is exactly one controllable
    }
    // Vector.get(0) is valid here because the size check above returned for every count other than
    // 1.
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
    // An AdjustableFlow function is adjustable, so a controller with one is treated as controlled.
    if (f instanceof AdjustableFlow) {
        return false;
    }
    else return true;
  }

  
  /**
   * Finds a power plant on the release element's own AdjustableFlow function or, failing that, on
   * the first AdjustableFlow element under it that has one. Then asks the plant for the release
   * that yields powerFlow at the current pool and tailwater elevations. Returns 0 when no plant is
   * found.
   */
  double getPowerPlantRelease(RunTimeStep step, double powerFlow) {
    PowerPlant pp = null;
    Function result = element.getFunction();
    // Without an adjustable function of its own, the element's descendants are searched and the
    // first one with a plant wins, following the order getElementsByClass returns.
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
    // Pool and tailwater elevations are read for the same step, so the required release reflects
    // the head at that step.
    double requiredRelease = pp.getRequiredRelease(powerFlow, pp.getPoolElevation(step), tailwaterElevation);
    return requiredRelease;
  }

    /** Cached temporary variables, purely for optimization. */
    transient intContainer controllerIndexKey = new intContainer();

    /**
     * parameters for restoring
     */
    transient int[] dayIndices;
    /**
     * These seven-slot arrays, with dayIndices and the OpValue arrays below, are allocated in
     * initializeCompute; the step argument of saveFunctionState and restoreFunctionState picks the
     * slot, so it must be 0 through 6.
     */
    transient double[] dayValuesA;
    transient double[] dayValuesB;
    transient double[] dayValuesC;
    transient int[] childIndexArray;
    transient int[] dayCountsB;

    transient OpValue[] dayValueArrayA;
    transient OpValue[] dayValueArrayB;
    transient OpValue[] dayValueArrayC;
    transient OpValue[] dayValueArrayD;
    transient OpValue[] capOpValues;

    /**
     * Lists RuleConnectivity entries linking this controller's rules, and the storage zones of the
     * reservoir's op sets, to the locations they read: release-function independent variables,
     * downstream-control locations, tandem reservoirs, flow-limit nodes and system-hydropower
     * reservoirs. With includeControllables the lists of nested controllers are appended after
     * this controller's own.
     */
    public List getRuleConnectivityRefs(boolean includeControllables) {
        ArrayList list = new ArrayList();
        // Zone entries are built inside this block, so a controller with an empty rule table
        // reports no zone entries either.
        if (!_ruleTable.isEmpty()) {
            Enumeration enumeration = _ruleTable.elements();
            while (enumeration.hasMoreElements()) {
                OpRule opRule = (OpRule) enumeration.nextElement();
                // Independent variables of type 2 and type 4 are recorded with location types 2
                // and 5; other types add no entry for the variable.
                if (opRule instanceof ReleaseFuncOpRule) {
                    IndependentVariable independentVariable = ((ReleaseFuncOpRule) opRule).getIndependentVariable();
                    if (independentVariable != null &&
                            independentVariable.getType() == 2) {
                        RuleConnectivity ruleConn = new RuleConnectivity();
                        ruleConn.setRule(opRule);
                        ruleConn.setLocation(independentVariable);
                        ruleConn.setLocationType(2);
                        list.add(ruleConn);
                    } else if (independentVariable != null && independentVariable.getType() == 4) {
                        RuleConnectivity ruleConn = new RuleConnectivity();
                        ruleConn.setRule(opRule);
                        ruleConn.setLocation(independentVariable);
                        ruleConn.setLocationType(5);
                        list.add(ruleConn);
                    }

                    // This test sits inside the release-function branch, so only rules that are
                    // both release-function and downstream-control rules add the downstream
                    // location.
                    if (opRule instanceof DownstreamCntrlOpRule) {
                        DownstreamCntrlOpRule downStreamCntrlOpRule = (DownstreamCntrlOpRule) opRule;
                        int downStreamLocationID = downStreamCntrlOpRule.getDownstreamControlLocationID();
                        RssNode location = getSystem().getNode(downStreamLocationID);
                        RuleConnectivity ruleConn = new RuleConnectivity();
                        ruleConn.setRule(downStreamCntrlOpRule);
                        ruleConn.setLocation(location);
                        ruleConn.setLocationType(0);
                        list.add(ruleConn);
                    }
                } else if (opRule instanceof TandemOpRule) {
                    TandemOpRule tandemOpRule = (TandemOpRule) opRule;
                    int indexRes = tandemOpRule.getReservoirIndex();
                    RssNode location = getSystem().getNode(indexRes);
                    RuleConnectivity ruleConn = new RuleConnectivity();
                    ruleConn.setRule(tandemOpRule);
                    ruleConn.setLocation(location);
                    ruleConn.setLocationType(4);
                    list.add(ruleConn);
                } else if (opRule instanceof FlowLimitOpRule) {
                    FlowLimitOpRule flowLimitOpRule = (FlowLimitOpRule) opRule;
                    int indexNode = flowLimitOpRule.getRssNodeIndex();
                    if (indexNode >= 0) {
                    	RssNode location = getSystem().getNode(indexNode);
                    	RuleConnectivity ruleConn = new RuleConnectivity();
                    	ruleConn.setRule(flowLimitOpRule);
                    	ruleConn.setLocation(location);
	                    ruleConn.setLocationType(0);
    	                list.add(ruleConn);
        	        }
                } else if (opRule instanceof SystemHydropowerOpRule) {
                    SystemHydropowerOpRule systemHydropowerOpRule = (SystemHydropowerOpRule) opRule;
                    int[] indexResArray = systemHydropowerOpRule.getReservoirIndexArray();
                    for (int resIndex = 0; resIndex < indexResArray.length; resIndex++) {
                        ReservoirElement location = (ReservoirElement) getSystem().getElement(indexResArray[resIndex]);
                        if (location == null) {
                            continue;
                        }
                        RuleConnectivity ruleConn = new RuleConnectivity();
                        ruleConn.setRule(systemHydropowerOpRule);
                        ruleConn.setLocation(location);
                        ruleConn.setLocationType(4);
                        list.add(ruleConn);
                    }
                }
            }
            //also add any independent variables used in the storage zones
            Enumeration stEnumeration = reservoirOp._opSetTable.elements();
            while (stEnumeration.hasMoreElements()) {
                OpSet opSet = (OpSet) stEnumeration.nextElement();
                for (int z = 0; z < opSet._zoneVec.size(); z++) {
                    StorageZone zone = (StorageZone) opSet._zoneVec.get(z);
                    if (zone._independentVariable != null && zone._independentVariable.getType() == 2) {
                        IndependentVariable independentVariable = zone._independentVariable;
                        if (independentVariable != null &&
                                independentVariable.getType() == 2) {
                            RuleConnectivity ruleConn = new RuleConnectivity();
                            ruleConn.setRule(zone);
                            ruleConn.setLocation(independentVariable);
                            ruleConn.setLocationType(2);
                            list.add(ruleConn);
                        }
                    }
                }
            }

        }
        // Recursion gives depth-first order: a nested controller's whole list follows before the
        // next sibling's.
        if (includeControllables) {
            int numberControllables = _controllableVec.size();
            for (int i = 0; i < numberControllables; i++) {
                OpControllable opControllable = (OpControllable) _controllableVec.elementAt(i);
                //if the controllable is itself a controller then add its references
                if (opControllable instanceof OpController) {
                    List childRuleConnectivity = ((OpController) opControllable).getRuleConnectivityRefs(includeControllables);
                    if (childRuleConnectivity != null) {
                        list.addAll(childRuleConnectivity);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Saves this controller's per-step working state into slot step, then asks every rule and
     * every nested controller to save theirs into the same slot, so one call snapshots the whole
     * subtree. Does nothing before initializeCompute has allocated the slots.
     */
    public void saveFunctionState(int step) {
        if (dayIndices == null) {
            return;
        }
        // The scalar fields are copied by value; the OpValues are written through init into slot
        // objects preallocated in initializeCompute.
        dayIndices[step] = currentIndex;
        dayValuesA[step] = lastRelease;
        dayValuesB[step] = maxReleaseValue;
        dayValuesC[step] = prevLimit;
        childIndexArray[step] = lastRuleIndex;
        dayCountsB[step] = controllableCount;
        dayValueArrayA[step].init(currentOpValue);
        dayValueArrayB[step].init(curMinOpValue);
        dayValueArrayC[step].init(curMaxOpValue);
        dayValueArrayD[step].init(rateOpValue);
        capOpValues[step].init(auxOpValue);

        // _ruleTable is initialized at declaration and reassigned only to new tables in this file,
        // so this check guards only against a table set elsewhere.
        if (_ruleTable != null) {
            Enumeration enumeration = _ruleTable.elements();
            while (enumeration.hasMoreElements()) {
                OpRule opRule = (OpRule) enumeration.nextElement();
                opRule.saveFunctionState(step);
            }
        }
        // This local shadows the controllableCount field, which was already saved above.
        int controllableCount = _controllableVec.size();
        for (int i = 0; i < controllableCount; i++) {
            OpControllable opControllable = (OpControllable) _controllableVec.elementAt(i);
            if (opControllable instanceof OpController) {
                ((OpController) opControllable).saveFunctionState(step);
            }
        }
    }

    /**
     * Reverses saveFunctionState for slot step, restoring the fields and then every rule and
     * nested controller, so save and restore must use the same slot index.
     */
    public void restoreFunctionState(int step) {
        if (dayIndices == null) {
            return;
        }
        currentIndex = dayIndices[step];
        lastRelease = dayValuesA[step];
        maxReleaseValue = dayValuesB[step];
        prevLimit = dayValuesC[step];
        lastRuleIndex = childIndexArray[step];
        controllableCount = dayCountsB[step];
        // init writes into the existing working objects, so other code holding references to
        // currentOpValue, curMinOpValue and the rest sees the restored values.
        currentOpValue.init(dayValueArrayA[step]);
        curMinOpValue.init(dayValueArrayB[step]);
        curMaxOpValue.init(dayValueArrayC[step]);
        rateOpValue.init(dayValueArrayD[step]);
        auxOpValue.init(capOpValues[step]);
        if (_ruleTable != null) {
            Enumeration enumeration = _ruleTable.elements();
            while (enumeration.hasMoreElements()) {
                OpRule opRule = (OpRule) enumeration.nextElement();
                opRule.restoreFunctionState(step);
            }
        }
        int controllableCount = _controllableVec.size();
        for (int i = 0; i < controllableCount; i++) {
            OpControllable opControllable = (OpControllable) _controllableVec.elementAt(i);
            if (opControllable instanceof OpController) {
                ((OpController) opControllable).restoreFunctionState(step);
            }
        }
    }

    /**
     * Finds this controller's child state by name and class name, creating and registering one the
     * first time, then saves into it at stepNumber.
     */
    public void saveHotstartState(HotstartState hotstartState, int stepNumber) {
        //if it is not there, create it
        OpControllerHotstartState opControllerHotstartState = (OpControllerHotstartState) hotstartState
                .getChildState(getName(), getClass().getName());
        // Creating the child state on first use means each controller adds at most one state for
        // its name and class to the parent state.
        if (opControllerHotstartState == null) {
            opControllerHotstartState = new OpControllerHotstartState(this);
            hotstartState.addChildState(opControllerHotstartState);
        }
        opControllerHotstartState.saveState(stepNumber);
    }

    /**
     * Returns false when the hotstart holds no state for this controller's name and class;
     * otherwise the state's restore result.
     */
    public boolean restoreHotstartState(HotstartState hotstartState) {
        OpControllerHotstartState opControllerHotstartState = (OpControllerHotstartState) hotstartState
                .getChildState(getName(), getClass().getName());
        if (opControllerHotstartState != null) {
            opControllerHotstartState.restoreCurrentToController(this);
            opControllerHotstartState.setController(this);
            // The committed values and the controller link are restored first, so restoreState
            // runs against this controller.
            return opControllerHotstartState.restoreState();
        }
        return false;
    }


    /**
     * Returns the first downstream-control rule whose parent rule index matches and whose parent
     * rule controls location whichController, or null. Hashtable enumeration order is unspecified,
     * so if several rules match, which one is returned is not fixed.
     */
    public DownstreamCntrlOpRule getDownstreamRuleForParent(int whichController, int parentRuleIndex) {
        Enumeration enumeration = _ruleTable.elements();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (!(o instanceof DownstreamCntrlOpRule)) {
                continue;
            }
            // Rules linked to a different parent rule are skipped before the parent rule itself is
            // fetched.
            if (((DownstreamCntrlOpRule) o).getParentRuleIndex() != parentRuleIndex) {
                continue;
            }
            //the parent rule must exist and control the specified location
            if ((((DownstreamCntrlOpRule) o).getParentRule() == null) ||
                    (((DownstreamCntrlOpRule) o).getParentRule().
                             getDownstreamControlLocationID() != whichController)) {
                continue;
            }
            return (DownstreamCntrlOpRule) o;
        }
        return null;
    }


    /**
     * Returns a system-hydropower rule with the given parent rule index, or null; with several
     * matches the Hashtable order decides.
     */
    public SystemHydropowerOpRule getSystemHydropowerRuleForParent(int parentRuleIndex) {
        Enumeration enumeration = _ruleTable.elements();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (!(o instanceof SystemHydropowerOpRule)) {
                continue;
            }
            if (((SystemHydropowerOpRule) o).getParentRuleIndex() != parentRuleIndex) {
                continue;
            }
            return (SystemHydropowerOpRule) o;
        }
        return null;
    }


    /**
     * Returns a tandem-system rule with the given parent index, or null; with several matches the
     * Hashtable order decides.
     */
    public TandemSysOpRule getTandemSysOpRuleForParent(int parentIndex) {
        Enumeration enumeration = _ruleTable.elements();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (!(o instanceof TandemSysOpRule)) {
                continue;
            }
            if (((TandemSysOpRule) o).getParentIndex() != parentIndex) {
                continue;
            }
            return (TandemSysOpRule) o;
        }
        return null;
    }


    /**
     * Records the zone index for the step in the zone-id series; a null zone writes
     * NEGATIVE_INFINITY so the step shows no zone.
     */
    public void setZone(RunTimeStep step, StorageZone zone) {
        if (zone != null) {
            maxFlowArray[step.step] = zone.getIndex();
        }
        else {
            maxFlowArray[step.step] = Double.NEGATIVE_INFINITY;
        }
    }

    /**
     * Resets this controller's per-step state, initializes each child for the step, rebuilds the
     * combined parameter from the children's constraints and sums their limits. It then records
     * the limits and initializes every rule listed for this controller. Example: children with
     * limits 10..100 and 0..50 give 10..150.
     */
    @Override
    public int initOperationStep(RunTimeStep step, int counterValue) {
        lastRelease = Double.NEGATIVE_INFINITY;
        maxReleaseValue = Double.NEGATIVE_INFINITY;
        prevLimit = Double.NEGATIVE_INFINITY;
        lastRuleIndex = -1;
        controllableCount = -1;

        currentOpValue.init();
        curMinOpValue.value = Double.NEGATIVE_INFINITY;
        curMaxOpValue.value = Double.NEGATIVE_INFINITY;
        //reset the combined parameter for this step
        combinedParameter.setDefaultParameters();

        // Each child is initialized before its parameter is read, so the sums use this step's
        // limits.
        int numberControllables = _controllableVec.size();
        for (int i = 0; i < numberControllables; i++) {
            OpControllable opControllable = (OpControllable) _controllableVec.elementAt(i);
            opControllable.initOperationStep(step, counterValue);
            //add this parameter as a constraint to this parameter
            AdjustableParameter awc = opControllable.getAdjustableParameter();
            // The first child's constraints replace the defaults; later children are summed in.
            if (i == 0) {
                //then initialize the constraints
                combinedParameter.setConstraints(awc);
            }
            else {
                //sum the constraints
                combinedParameter.sumConstraints(awc);
            }
            //the opValue from this controller is the sum of the opValues of the controllables
            if (curMinOpValue.value == Double.NEGATIVE_INFINITY) {
                // NEGATIVE_INFINITY marks that no child has contributed yet, so the first child's
                // limit replaces the sentinel instead of being added to it. With no children the
                // limits stay NEGATIVE_INFINITY and are written that way.
                curMinOpValue.value = awc.getMinValue();
            }
            else {
                curMinOpValue.value += awc.getMinValue();
            }
            if (curMaxOpValue.value == Double.NEGATIVE_INFINITY) {
                curMaxOpValue.value = awc.getMaxValue();
            }
            else {
                curMaxOpValue.value += awc.getMaxValue();
            }
        }
        // The limits are recorded before any rule runs, so both series hold the physical limits
        // even if no rule later narrows them.
        inflowContainer.array[step.step] = curMaxOpValue.value;
        lowerHistory.array[step.step] = curMinOpValue.value;
        //also initialize each rule for this step
        int numberOfRules = controllableList.size();
        // controllableList holds the rules that initializeCompute fetched from the op set for this
        // controller's index, not the child controllables.
        OpRule opRule;
        for (int i2 = 0; i2 < numberOfRules; i2++) {
            opRule = (OpRule) controllableList.get(i2);
            opRule.initOperationStep(step, counterValue);
        }

        // Always returns 0; counterValue is passed through to children and rules unchanged.
        return 0;
    }


    /**
     * Makes the value the controller's decision for the step, distributed over its controllables.
     */
    public void applyOpValue(RunTimeStep step, OpValue opValue) {
        // The opValue passed in is clamped and distributed in place, and currentOpValue takes its
        // final value.
        distributeRelease(step, opValue);
    }

    /**
     * The step is ignored; the working object itself is returned, so changes made through it
     * change this controller's decision.
     */
    public OpValue getCurrentOpValue(RunTimeStep step) {
        return currentOpValue;
    }

    /**
     * This setter and the ones below do nothing before initializeCompute has created the working
     * OpValues.
     */
    public void setCurrentOpValue(double opValue) {
        if (currentOpValue != null) {
            currentOpValue.value = opValue;
        }
    }

    public void setCurrentOpValue(double opValue, int constraintID) {
        if (currentOpValue != null) {
            currentOpValue.value = opValue;
            currentOpValue.constraintid = constraintID;
        }
    }

    public void setCurrentOpValue(double opValue, int ruleID, int constraintID) {
        if (currentOpValue != null) {
            currentOpValue.value = opValue;
            currentOpValue.ruleid = ruleID;
            currentOpValue.constraintid = constraintID;
        }
    }

    public void setCurMaxOpValue(double opValue, int ruleID, int constraintID) {
        if (curMaxOpValue != null) {
            curMaxOpValue.value = opValue;
            curMaxOpValue.ruleid = ruleID;
            curMaxOpValue.constraintid = constraintID;
        }

    }

    public void setCurMinOpValue(double opValue, int ruleID, int constraintID) {
        if (curMinOpValue != null) {
            curMinOpValue.value = opValue;
            curMinOpValue.ruleid = ruleID;
            curMinOpValue.constraintid = constraintID;
        }

    }

    public OpValue getCurMinOpValue() {
        return curMinOpValue;
    }

    public OpValue getCurMaxOpValue() {
        return curMaxOpValue;
    }

    public OpValue getCurOpValue() {
        return currentOpValue;
    }

    /**
     * Returns NEGATIVE_INFINITY for a null step, an index outside the decision series, or before
     * the series is loaded.
     */
    public double getDecisionValue(RunTimeStep step) {
        if (step == null || step.step < 0 || decisionValues == null || step.step >= decisionValues.length) {
            return Double.NEGATIVE_INFINITY;
        }
        return decisionValues[step.step];
    }


    /**
     * Starts from this controller's own limit (0 selects the minimum, any other value the maximum)
     * and tightens it by the parent's view. The larger value wins for a minimum and the smaller
     * for a maximum. The parent's view comes from its own getEstimatedCurLimit, so the check
     * recurses up to the top-level controller.
     */
    public double getEstimatedCurLimit(int upDown) {
        //the upDown refers to min=0, max=1;
        double cumulativeConstraint = 0;
        double constraint;
        if (upDown == 0) {
            constraint = curMinOpValue.value;
        }
        else {
            constraint = curMaxOpValue.value;
        }

        // A top-level controller has no parent and returns its own limit unchanged.
        if (_parentOpController != null) {
            double parentValue = _parentOpController.getEstimatedCurLimitForChild(this, upDown); //get the parents interpretation of this controller's flow
            if (upDown == 0) {
                if (parentValue > constraint) {
                    constraint = parentValue;
                }
            }
            else {
                if (parentValue < constraint) {
                    constraint = parentValue;
                }
            }
        }
        return constraint;
    }

    /**
     * Gives the parent's reading of a child's limit according to the op set's release allocation:
     * types 0 and 2 use the fixed and percent helpers, any other type or no user allocation uses
     * the default helper.
     */
    public double getEstimatedCurLimitForChild(OpController childController, int upDown) {
        double cumulativeConstraint = getEstimatedCurLimit(upDown);
        //interpret the limit according to the release allocation, if one is defined

        if (opSet.hasUserDefinedReleaseAllocation() && opSet.getReleaseAllocation(this) != null) {
            // The allocation is fetched again after the null check, so both calls must return the
            // same object for the type test to match.
            ReleaseAllocation releaseAllocation = opSet.getReleaseAllocation(this);
            if (releaseAllocation.getAllocationType() == 0) {
                cumulativeConstraint = computeFixedReleaseLimit(childController, upDown, releaseAllocation, cumulativeConstraint);
            }
            else if (releaseAllocation.getAllocationType() == 2) {
                cumulativeConstraint = computePercentReleaseLimit(childController, upDown, releaseAllocation, cumulativeConstraint);
            }
            else {
                //try computing it using the default technique
                cumulativeConstraint = computeDefaultReleaseLimit(childController, upDown, releaseAllocation, cumulativeConstraint);
            }
        }
        else {
            //try computing it using the default technique
            cumulativeConstraint = computeDefaultReleaseLimit(childController, upDown, null, cumulativeConstraint);
        }
        return cumulativeConstraint;
    }

    /**
     * Unlike getEstimatedCurLimit, this returns the raw limit with no parent adjustment: 0 selects
     * the minimum, any other value the maximum.
     */
    public double getCurLimitOpValue(int upDown) {
        if (upDown == 0) {
            return curMinOpValue.value;
        }
        return curMaxOpValue.value;
    }

    /**
     * Both the fixed and percent helpers return 0 whatever their arguments.
     */
    private double computeFixedReleaseLimit(OpController childController, int upDown, ReleaseAllocation releaseAllocation,
                                           double parentLimit) {
        //no limit is computed for fixed allocation
        return 0;
    }

    private double computePercentReleaseLimit(OpController childController, int upDown,
                                              ReleaseAllocation releaseAllocation, double parentLimit) {
        //no limit is computed for percent allocation
        return 0;

    }

    /**
     * With fewer than two controllables the parent's limit is passed through unchanged; with two
     * or more the method returns 0.
     */
    private double computeDefaultReleaseLimit(OpController childController, int upDown,
                                              ReleaseAllocation releaseAllocation, double parentLimit) {
        double minLimit = 0;
        double maxLimit = 0;
        double totalLimit = 0;
        int index = 0;
        int controllableCount = _controllableVec.size();
        if (controllableCount < 2) {
            //then there isn't anything else to consider
            return parentLimit;
        }
        return 0;
    }

	/////////////////////////////////////////////////////////////////////
	// recalculates the limits of each controllable and sums them
	// into the combined limits of this controller.
	/////////////////////////////////////////////////////////////////////
	@Override
	public void recalcPhysicalLimitsInst(RunTimeStep step,
			double initLowerLimit) {
		// reset the lower and upper limits to the controller's default rules
		curMinOpValue.init(0, 0., Float.MIN_VALUE, CNSTRNTID_PHYSMIN, Integer.MIN_VALUE);
		// Like recalcPhysicalLimits, this resets the working state and rebuilds the limits from
		// the children, but through each child's instantaneous recalculation with initLowerLimit.
		curMaxOpValue.init(2, 0., Float.MIN_VALUE, CNSTRNTID_PHYSMAX, Integer.MIN_VALUE);
		lastRelease = Double.NEGATIVE_INFINITY;
		maxReleaseValue = Double.NEGATIVE_INFINITY;
		prevLimit = Double.NEGATIVE_INFINITY;
		lastRuleIndex = -1;
		controllableCount = -1;
		currentOpValue.init();

		// The combined parameter is rebuilt from scratch on each call, so constraints from an
		// earlier call do not carry over.
		combinedParameter.setDefaultParameters();
		int size = _controllableVec.size();
		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			// Each child recalculates before its parameter is read, so the sums below use fresh
			// limits.
			c.recalcPhysicalLimitsInst(step, initLowerLimit);
			AdjustableParameter adjustableParameter = c
					.getAdjustableParameter();
			if (i == 0) {
				combinedParameter.setConstraints(adjustableParameter);
			} else {
				combinedParameter.sumConstraints(adjustableParameter);
			}
			if (curMinOpValue.value == Double.NEGATIVE_INFINITY) {
				curMinOpValue.value = adjustableParameter.getMinValue();
			} else {
				curMinOpValue.value += adjustableParameter.getMinValue();
			}

			if (curMaxOpValue.value == Double.NEGATIVE_INFINITY) {
				curMaxOpValue.value = adjustableParameter.getMaxValue();
			} else {
				curMaxOpValue.value += adjustableParameter.getMaxValue();
			}
		}
		// The recorded limits are the plain sums of the children's limits, before any rule narrows
		// them.
		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;
	}
	/////////////////////////////////////////////////////////////////////
	// recalculates the limits of each controllable and sums them
	// into the combined limits of this controller.
	/////////////////////////////////////////////////////////////////////
	@Override
	public void recalcPhysicalLimits(RunTimeStep step, double duration[],
			double release[], int nreleaseperday) {
		// reset the lower and upper limits to the controller's default rules
		curMinOpValue.init(0, 0., Float.MIN_VALUE, CNSTRNTID_PHYSMIN, Integer.MIN_VALUE);
		curMaxOpValue.init(2, 0., Float.MIN_VALUE, CNSTRNTID_PHYSMAX, Integer.MIN_VALUE);
		lastRelease = Double.NEGATIVE_INFINITY;
		maxReleaseValue = Double.NEGATIVE_INFINITY;
		prevLimit = Double.NEGATIVE_INFINITY;
		lastRuleIndex = -1;
		controllableCount = -1;
		currentOpValue.init();

		combinedParameter.setDefaultParameters();
		int size = _controllableVec.size();
		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			// The duration and release arrays and the per-day count are passed unchanged to every
			// child, so all children recalculate over the same daily pattern.
			c.recalcPhysicalLimits(step, duration, release, nreleaseperday);
			AdjustableParameter adjustableParameter = c
					.getAdjustableParameter();
			if (i == 0) {
				combinedParameter.setConstraints(adjustableParameter);
			} else {
				combinedParameter.sumConstraints(adjustableParameter);
			}
			if (curMinOpValue.value == Double.NEGATIVE_INFINITY) {
				curMinOpValue.value = adjustableParameter.getMinValue();
			} else {
				curMinOpValue.value += adjustableParameter.getMinValue();
			}

			if (curMaxOpValue.value == Double.NEGATIVE_INFINITY) {
				curMaxOpValue.value = adjustableParameter.getMaxValue();
			} else {
				curMaxOpValue.value += adjustableParameter.getMaxValue();
			}
		}
		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;
	}

	/**
	 * Builds this controller's physical limits: a controller over a single element takes that
	 * element's limits, tightened by capacity outage or override and by the rate-of-change bounds.
	 * Any other controller sums the physical limits of its nested controllers, each computed first
	 * by recursion.
	 */
	public void distributePhysicalLimits(RunTimeStep step) {
		curMinOpValue.init(0, 0., Float.MIN_VALUE, CNSTRNTID_PHYSMIN, Integer.MIN_VALUE);
		curMaxOpValue.init(2, 0., Float.MIN_VALUE, CNSTRNTID_PHYSMAX, Integer.MIN_VALUE);

		// An uncontrolled controller tags both limits with CNSTRNTID_UNCONTROLLED, which
		// distributeRelease later reads to force the release to the minimum.
		if (isUncontrolled()) {
			curMaxOpValue.ruleid = CNSTRNTID_UNCONTROLLED;
			curMinOpValue.ruleid = CNSTRNTID_UNCONTROLLED;
		}

		int size = _controllableVec.size();
		// Only a single element child takes this branch; a single nested controller goes through
		// the summing loop instead.
		if (size == 1 && _controllableVec.elementAt(0) instanceof OpControllableElement) {
			AdjustableParameter adjustableParameter = ((OpControllable) _controllableVec.elementAt(0))
					.getAdjustableParameter();
			// element min/max, limited by capacity outage or override
			curMinOpValue.value = adjustableParameter.getMinValue();
			curMaxOpValue.value = adjustableParameter.getMaxValue();
			// The op set may return a different OpValue object, so curMaxOpValue is reassigned and
			// every later write goes to the returned object.
			curMaxOpValue = opSet.getCapacityOutageOrOverride(element,
					step.step, curMaxOpValue);
			if (curMinOpValue.value > curMaxOpValue.value) {
				curMinOpValue.value = curMaxOpValue.value;
			}

			// DROC restricts min value
			double droc = adjustableParameter.getMinByDROC(step);
			// The decreasing-rate bound can only raise the minimum. Example: minimum 50 with a
			// bound of 80 becomes 80, tagged CNSTRNTID_PHYSDROC.
			if ((droc != Double.NEGATIVE_INFINITY)) {
				if (curMinOpValue.value < droc) {
					curMinOpValue.value = droc;
					curMinOpValue.ruleid = CNSTRNTID_PHYSDROC;
				}
			}

			// IROC restricts max value
			double iroc = adjustableParameter.getMaxByIROC(step);
			// The increasing-rate bound can only lower the maximum; NEGATIVE_INFINITY from the
			// parameter means no bound.
			if ((iroc != Double.NEGATIVE_INFINITY)) {
				if (curMaxOpValue.value > iroc) {
					curMaxOpValue.value = iroc;
					curMaxOpValue.ruleid = CNSTRNTID_PHYSIROC;
				}
			}

		} else {
			// Element children in a multi-child controller add nothing here; only nested
			// controllers contribute.
			for (int i = 0; i < size; i++) {
				OpControllable c = (OpControllable) _controllableVec
						.elementAt(i);
				if (c instanceof OpController) {
					OpController oc = (OpController)c;
					oc.distributePhysicalLimits(step);
					// Each child's limit is added onto the value set by init above, and the rule
					// id is replaced by the child-min or child-max marker.
					curMinOpValue.value += oc.curMinOpValue.value;
					curMinOpValue.ruleid = CNSTRNTID_CHILDMIN;
					curMaxOpValue.value += oc.curMaxOpValue.value;
					curMaxOpValue.ruleid = CNSTRNTID_CHILDMAX;
				}
			}
		}
		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;
	}

	/**
	 * Lets the reservoir op set physical limits when distribute is true, then recurses into nested
	 * controllers that control at least one outlet. A child is asked to distribute only when this
	 * controller spans more outlets than the child. Example: with 3 outlets here, a child with 2
	 * distributes and a child with all 3 does not.
	 */
	public void applyPhysicalLimits(RunTimeStep step, boolean distribute) {
		if (distribute) {
			getReservoirOp().determinePhysicalLimits(this, step);
		}

		int size = _controllableVec.size();
		// A controller with at most one controlled outlet has nothing to share out, so its
		// children are not visited.
		int numToDivide = getNumControlledOutlets();
		if (numToDivide <= 1) {
			return;
		}

		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			if (c instanceof OpController) {
				OpController op = (OpController) c;
				int numControlledOutlets = op.getNumControlledOutlets();
				// Nested controllers with no controlled outlets are skipped.
				if (numControlledOutlets >= 1) {
					op.applyPhysicalLimits(step, numToDivide > numControlledOutlets);
				}
			}
		}
	}

	/**
	 * Counts the outlets that are not uncontrolled, recursing through nested controllers. The
	 * count is cached in activeIndex, which initializeCompute resets to -1, so changes to the tree
	 * after the first call are not seen until the next compute.
	 */
	public int getNumControlledOutlets() {
		// Zero is a valid cached count too, since only negative values mean not yet computed.
		if (activeIndex >= 0) {
			return activeIndex;
		}

		int counter = 0;
		int size = _controllableVec.size();
		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			if (c instanceof OpController) {
				OpController oc = (OpController) c;
				counter += oc.getNumControlledOutlets();
			} else if (c instanceof OpControllableElement) {
				if (!((OpControllableElement) c).isUncontrolled()) {
					counter++;
				}
			}
		}
		// Each nested controller caches its own count as the recursion passes through it.
		activeIndex = counter;
		return counter;
	}

	/**
	 * Applies release overrides bottom-up: nested controllers first, then this controller's
	 * override for the step, which pins or shifts the limits tagged OBJECTIVE_RO. Example with
	 * limits 100..300: an override of 200 pins both limits to 200, 400 raises the minimum to 300,
	 * and 50 lowers the maximum to 100. Returns whether any limit changed.
	 */
	public boolean applyReleaseOverrides(RunTimeStep step) {
		int size = _controllableVec.size();
		boolean isAdjusted = false;
		// first let sub-controllers apply their overrides
		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			if (c instanceof OpController) {
				OpController oc = (OpController) c;
				isAdjusted |= oc.applyReleaseOverrides(step);
			}
		}
		// When a child moved, the children's new limits are folded in, and isAdjusted becomes
		// whether that folding changed this controller.
		if (isAdjusted) {
			isAdjusted = aggregateChildLimits();
		}

		// Reads the override from the cache keyed by the step's minutes; NEGATIVE_INFINITY means
		// this step has no override.
		double currentValue = this.getValueForStep(step);
		if (currentValue != Double.NEGATIVE_INFINITY) {
			// Both bounds are inclusive, so an override equal to a limit takes the pinning branch.
			if ((currentValue <= curMaxOpValue.value)
					&& (currentValue >= curMinOpValue.value)) {
				// desired value lies within the current limits, so pin
				// both limits to it
				curMaxOpValue.value = currentValue;
				curMaxOpValue.ruleid = OBJECTIVE_RO;
				curMaxOpValue.constraintid = Integer.MIN_VALUE;
				curMaxOpValue.type = 1;
				curMinOpValue.init(curMaxOpValue);
				isAdjusted = true;
			} else if (curMaxOpValue.value < currentValue) {
				// maximum is below the desired value, so raise the minimum
				// to the maximum
				if (curMaxOpValue.constraintid == Integer.MIN_VALUE) {
					// When the maximum has no constraint id yet, its old rule id is kept as the
					// constraint before it is retagged OBJECTIVE_RO.
					curMaxOpValue.constraintid = curMaxOpValue.ruleid;
					curMaxOpValue.ruleid = OBJECTIVE_RO;
				}
				curMaxOpValue.type = 1;
				// The minimum moves only when it is below the maximum, so isAdjusted stays false
				// if the two are already equal.
				if (curMinOpValue.value < curMaxOpValue.value) {
					curMinOpValue.value = curMaxOpValue.value;
					curMinOpValue.constraintid = curMaxOpValue.constraintid;
					curMinOpValue.ruleid = OBJECTIVE_RO;
					curMinOpValue.type = 1;
					isAdjusted = true;
				}
			} else {
				// Mirror case for an override below the minimum: the minimum keeps its old rule id
				// as its constraint and the maximum drops to it.
				if (curMinOpValue.constraintid == Integer.MIN_VALUE) {
					curMinOpValue.constraintid = curMinOpValue.ruleid;
					curMinOpValue.ruleid = OBJECTIVE_RO;

				}
				curMinOpValue.type = 1;
				// The maximum moves only when it is above the minimum, so isAdjusted stays false
				// if the two are already equal.
				if (curMaxOpValue.value > curMinOpValue.value) {
					curMaxOpValue.value = curMinOpValue.value;
					curMaxOpValue.constraintid = curMinOpValue.constraintid;
					curMaxOpValue.ruleid = OBJECTIVE_RO;
					curMaxOpValue.type = 1;
					isAdjusted = true;
				}
			}
		}

		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;

		return isAdjusted;
	}

	/**
	 * Applies an elevation override for the step by turning it into a release through
	 * computeParameterValue and pinning or shifting the limits, tagged OBJECTIVE_EO. Always
	 * returns 0. Does nothing when controllersByType is null or the step has no override value.
	 */
	public int applyElevationOverrides(RunTimeStep step, Hashtable controllersByType) {
		if (controllersByType == null) {
			return 0;
		}

		// elevationByMinute is looked up by the step's minutes, the same key the release-override
		// cache uses.
		Integer minute = step.valueMinutes();
		Double value = (Double) elevationByMinute.get(minute);
		// Only the override's presence is checked here; the value itself is not passed on to the
		// release computation.
		if (value == null || value.doubleValue() == Double.NEGATIVE_INFINITY) {
			return 0;
		}

		double elev = Double.NEGATIVE_INFINITY;
		// As in computeGuideCurveFlow, the inactive zone stands in when there is no guide-curve
		// zone.
		StorageZone zone = opSet.getGuideCurveZone();
		if (zone == null) {
			zone = opSet.getInactiveZone();
		}
		// Passing controllersByType as the factor table makes computeStorage read zone elevations
		// with it and makes computeParameterValue use its elevation-target release formula for
		// instantaneous steps.
		elev = computeParameterValue(zone, combinedParameter, step, null,
				controllersByType, Double.NEGATIVE_INFINITY);
		// A NEGATIVE_INFINITY result leaves the limits untouched.
		if (elev == Double.NEGATIVE_INFINITY) {
			;
		} else if (elev <= curMaxOpValue.value && elev >= curMinOpValue.value) {
			// desired value lies within the current limits, so pin
			// both limits to it
			curMaxOpValue.value = elev;
			curMaxOpValue.ruleid = OBJECTIVE_EO;
			curMaxOpValue.constraintid = Integer.MIN_VALUE;
			curMaxOpValue.type = 1;
			curMinOpValue.init(curMaxOpValue);
		} else if (curMaxOpValue.value < elev) {
			// maximum is below the desired value, so raise the minimum
			// to the maximum
			if (curMaxOpValue.constraintid == Integer.MIN_VALUE) {
				curMaxOpValue.constraintid = curMaxOpValue.ruleid;
				curMaxOpValue.ruleid = OBJECTIVE_EO;
			}
			curMaxOpValue.type = 1;
			if (curMinOpValue.value < curMaxOpValue.value) {
				curMinOpValue.value = curMaxOpValue.value;
				curMinOpValue.constraintid = curMaxOpValue.constraintid;
				curMinOpValue.ruleid = OBJECTIVE_EO;
				curMinOpValue.type = 1;
			}
		} else {
			// Mirror case for a release below the minimum: the minimum keeps its old rule id as
			// its constraint.
			if (curMinOpValue.constraintid == Integer.MIN_VALUE) {
				curMinOpValue.constraintid = curMinOpValue.ruleid;
				curMinOpValue.ruleid = OBJECTIVE_EO;
			}
			curMinOpValue.type = 1;
			// Unlike applyReleaseOverrides, this branch moves the maximum only when it lies below
			// the minimum.
			if (curMaxOpValue.value < curMinOpValue.value) {
				curMaxOpValue.value = curMinOpValue.value;
				curMaxOpValue.constraintid = curMinOpValue.constraintid;
				curMaxOpValue.ruleid = OBJECTIVE_EO;
				curMaxOpValue.type = 1;
			}
		}

		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;
		return 0;
	}

	/**
	 * Returns the release that brings the pool to the zone's elevation, or NEGATIVE_INFINITY. The
	 * limits are left to the zone's rules, which bound the release when computeZoneOperationStep
	 * distributes it.
	 */
	public double applyZoneOperation(RunTimeStep step, StorageZone zone) {
		// A null zone gives NEGATIVE_INFINITY without calling computeParameterValue.
		if (zone == null) {
			return Double.NEGATIVE_INFINITY;
		}
		return computeParameterValue(zone, combinedParameter, step, null, null,
				Double.NEGATIVE_INFINITY);
	}



    //--------------------------------------------------------------------------
public boolean applyRuleLimits(RunTimeStep step, OpRule rule, int opPassNum, boolean diagnosticOnly)
{
    // Evaluates the rule against the current decision value and applies the result as a limit on
    // the controller that owns the rule, reached by walking down the tree. Returns whether any
    // limit changed.
    if (rule.getController() == this)
    {
        // opPassNum and diagnosticOnly go straight to the rule, so their effect depends on the
        // rule's own evaluation.
        OpValue opValue = rule.evaluateRule(step, currentOpValue.value, opPassNum, diagnosticOnly);
        // A missing or NEGATIVE_INFINITY result means the rule sets no limit this pass.
        if (opValue == null || opValue.value == Double.NEGATIVE_INFINITY)
            return false;

        // controller index in the high 16 bits, rule index in the low bits
        int combinedNum = (_index << 16) | rule.getIndex();

        // Without a fraction table the limit applies here and both limits are recorded.
        if (opValue.childFractionTable == null)
        {
            boolean ruleApplied = applyLimit(opValue, combinedNum);
            inflowContainer.array[step.step] = curMaxOpValue.value;
            lowerHistory.array[step.step] = curMinOpValue.value;
            return ruleApplied;
        }
        else
        {
            // In this branch each listed child's controller receives the value times its fraction,
            // under the same rule key. No re-aggregation or series write happens here; the result
            // is true if any child changed.
            boolean retBool = false;
            int downstreamCount = element.getChildElementCount();
            for(int i = 0; i < downstreamCount; i ++)
            {
                Integer key = new Integer(i);
                Float f  = (Float) opValue.childFractionTable.get(key);
                if (f != null)
                {
                    OpValue opVal = new OpValue(opValue);
                    // Example: a value of 400 with fraction 0.25 gives that child a limit of 100.
                    opVal.value = opValue.value * f.floatValue();
                    opVal.childFractionTable = null;
                    Element el = element.getChildElementAt(i);
                    // A child element without a controller is skipped.
                    OpController opC = reservoirOp.getController(el);
                    if (opC != null)
                    {
                        if (opC.applyLimit(opVal, combinedNum))
                            retBool = true;
                    }
                }
            }
            return retBool;
        }
    }
    else
    {
        // This controller does not own the rule: the first nested controller whose subtree owns it
        // applies it, and only a change there triggers re-aggregation.
        boolean ruleApplied = false;
        int numControllables = _controllableVec.size();
        for(int i = 0; i < numControllables; i ++)
        {
            OpControllable opControllable = (OpControllable)_controllableVec.elementAt(i);
            if (opControllable instanceof OpController)
            {
                OpController opController = (OpController)opControllable;
                if (opController.ownsRule(rule))
                {
                    ruleApplied = opController.applyRuleLimits(step, rule, opPassNum, diagnosticOnly);
                    break;
                }
            }
        }
        // When the owning child made no change, this controller's limits and series are left
        // untouched.
        if (!ruleApplied)
            return false;
//      make sure combined flow limits are satisfied, if not then add that limit
        ruleApplied = aggregateChildLimits();
        inflowContainer.array[step.step] = curMaxOpValue.value;
        lowerHistory.array[step.step] = curMinOpValue.value;
        return ruleApplied;
    }
}

    //--------------------------------------------------------------------------
    //
    //      narrows the min and max values passed in by the limits of this controller
    //      and subtracts the limits of all other child controllers
    //
    void adjustForSiblings(OpController siblingController, OpValue minimumValue, OpValue maximumValue) {


        // Does nothing if any argument is null. Above the top-level controller there is no parent,
        // so the recursion ends there.
        if (siblingController == null || minimumValue == null || maximumValue == null)
            return;

        // The parent first works out this controller's share within its own siblings; that share
        // is then clamped to this controller's own limits before its other children are
        // subtracted.
        if (_parentOpController != null)
        {
            _parentOpController.adjustForSiblings(this, minimumValue, maximumValue);
            if (minimumValue.value >= curMaxOpValue.value)
            {
                minimumValue.init(curMaxOpValue);
            }
            if (maximumValue.value <= curMinOpValue.value)
                maximumValue.init(curMinOpValue);
        }
        else
        {
            // At the top level the first argument starts at this controller's maximum and the
            // second at its minimum. After subtraction, the first is the room left above the
            // siblings' minimums and the second is the share still needed beyond the siblings'
            // maximums. Example: limits 20..100 with one sibling at 10..40 leave 90 and 0 (20 -
            // 40, floored).
            minimumValue.init(curMaxOpValue);
            maximumValue.init(curMinOpValue);
        }
//      subtract the limits of all child controllers other than the given one
        int numControllables = _controllableVec.size();
        for(int i = 0; i < numControllables; i ++)
        {
            OpControllable opControllable =  (OpControllable)_controllableVec.elementAt(i);
            if (opControllable == null)
                continue;
            if (!(opControllable instanceof OpController))
                continue;
            if (opControllable == siblingController)
                continue;
            OpController siblingOpController = (OpController)opControllable;

            // Both values are floored at 0, so siblings whose limits exceed the parent's never
            // produce a negative share.
            minimumValue.value -= siblingOpController.curMinOpValue.value;
            if (minimumValue.value < 0.)
                minimumValue.value = 0.;
            maximumValue.value -= siblingOpController.curMaxOpValue.value;
            if (maximumValue.value < 0.)
                maximumValue.value = 0.;

        }
    }

    //--------------------------------------------------------------------------
    boolean aggregateChildLimits()
    {
        // Reconciles this controller's limits with the sums of its nested controllers' limits. The
        // minimum rises to the sum of the children's minimums but not above the maximum, and the
        // maximum falls to the sum of their maximums but not below the minimum. Example: own
        // 0..500 with children 50..200 and 30..100 becomes 80..300. Returns whether either limit
        // moved.
        boolean hasChanged = false;
        double runningMinLimit = 0.;
        double runningMaxLimit = 0.;
        int controllableCount = _controllableVec.size();
        for(int i = 0; i < controllableCount; i ++)
        {
            OpControllable opControllable = (OpControllable)_controllableVec.elementAt(i);
            // Element children are not summed, so a controller whose children are all elements
            // gets sums of 0; the minimum cannot rise, and any maximum above 0 falls toward 0 or
            // the minimum.
            if ((opControllable instanceof OpController))
            {
                OpController opController = (OpController)opControllable;
                runningMinLimit +=  opController.curMinOpValue.value;
                runningMaxLimit += opController.curMaxOpValue.value;
            }
        }
//      do min constraint first
        if (runningMinLimit > curMinOpValue.value)
        {
            // Example: children's minimums summing to 600 against a maximum of 500 set the minimum
            // to 500, with the maximum's rule id as its constraint.
            if (runningMinLimit > curMaxOpValue.value)
            {
                curMinOpValue.value = curMaxOpValue.value;
                curMinOpValue.ruleid = CNSTRNTID_CHILDMIN;
                curMinOpValue.constraintid = curMaxOpValue.ruleid;
            }
            else
            {
                curMinOpValue.value = runningMinLimit;
                curMinOpValue.ruleid = CNSTRNTID_CHILDMIN;
                curMinOpValue.constraintid = Integer.MIN_VALUE;
            }
            hasChanged = true;
        }
        // The maximum is checked after the minimum has moved, so the floor here is the updated
        // minimum.
        if(runningMaxLimit < curMaxOpValue.value)
        {
            // When the children allow less than the minimum, the maximum meets the minimum and
            // records the minimum's rule id as its constraint.
            if (runningMaxLimit < curMinOpValue.value)
            {
                curMaxOpValue.value = curMinOpValue.value;
                curMaxOpValue.ruleid = CNSTRNTID_CHILDMAX;
                curMaxOpValue.constraintid = curMinOpValue.ruleid;
            }
            else
            {
                curMaxOpValue.value = runningMaxLimit;
                curMaxOpValue.ruleid = CNSTRNTID_CHILDMAX;
                curMaxOpValue.constraintid = Integer.MIN_VALUE;
            }
            hasChanged = true;
        }
        return hasChanged;
    }

    //--------------------------------------------------------------------------
    //
    //      returns true if rule is one of the limit rules that defines this controller
    //
    //
    boolean ownsRule(OpRule rule)
    {
        // Checks this controller, then searches nested controllers depth-first; element children
        // cannot own rules.
        if (rule.getController() == this)
            return true;
        int numControllables = _controllableVec.size();
        for(int i = 0; i < numControllables; i ++)
        {
            OpControllable opControllable =  (OpControllable)_controllableVec.elementAt(i);
            if (opControllable == null)
                continue;

            if (!(opControllable instanceof OpController))
                continue;
            OpController siblingOpController = (OpController)opControllable;

            if (siblingOpController.ownsRule(rule))
                return true;
        }
        return false;
    }
    //--------------------------------------------------------------------------
    //
    //      tightens the current min/max limits by opValue (type 2 maximum,
    //      type 0 minimum, any other type a target); returns true if a limit changed
    //
    boolean applyLimit(OpValue opValue, int ruleIDNum)
    {
        // First sets the window siblings leave open: rateOpValue as the ceiling and auxOpValue as
        // the floor. The rule value is then applied inside that window. Comparisons use a
        // tolerance of 1e-10, so values within that of a limit count as equal.
        if (_parentOpController != null)
        {
            _parentOpController.adjustForSiblings(this, rateOpValue,  auxOpValue);
            // The ceiling is clamped down to this controller's own maximum.
            if (rateOpValue.value > curMaxOpValue.value - .0000000001)
                rateOpValue.init(curMaxOpValue);
            if (auxOpValue.value < curMinOpValue.value + .0000000001)
                    auxOpValue.init(curMinOpValue);
            // If the floor ends up above the ceiling, the ceiling is raised to the floor so the
            // window is never inverted.
            if (rateOpValue.value < auxOpValue.value + .0000000001)
                    rateOpValue.init(auxOpValue);
        }
        else {

            // A top-level controller has no siblings, so the window is just its own limits.
            rateOpValue.init(curMaxOpValue);
            auxOpValue.init(curMinOpValue);
        }
        
        
        // A maximum: ignored if the current maximum is already at or below it. If it is below the
        // required floor, the maximum drops only to the floor. Example: maximum 300, floor 80 and
        // a rule maximum of 50 give a maximum of 80, constrained by the floor's rule.
        if (opValue.type == 2)
        {
            // A maximum never raises an existing one: a rule maximum of 400 against 300 returns
            // false.
            if (curMaxOpValue.value <= opValue.value + .0000000001)
                return false;
            // The maximum cannot be pushed below what siblings leave this controller to carry; if
            // it is already at the floor, nothing changes.
            if (opValue.value < auxOpValue.value - .0000000001)
                    if (curMaxOpValue.value < auxOpValue.value +.0000000001)
                    {
                        return false;
                    }
                    else
                    {
                        curMaxOpValue.value = auxOpValue.value;
                        curMaxOpValue.ruleid = ruleIDNum;
                        curMaxOpValue.constraintid = auxOpValue.ruleid;
                        curMaxOpValue.type = 2;
                    return true;
                    }
            // The rule's own constraint id is kept with the new maximum.
            curMaxOpValue.value = opValue.value;
            curMaxOpValue.ruleid = ruleIDNum;
            curMaxOpValue.constraintid = opValue.constraintid;
            curMaxOpValue.type = 2;
            return true;
        }
        else if (opValue.type == 0)
        {

            // A minimum: ignored if the current minimum is already at or above it. If it is above
            // the ceiling, the minimum rises only to the ceiling. Example: ceiling 200 and a rule
            // minimum of 250 give a minimum of 200.
            if (curMinOpValue.value >=  opValue.value - .0000000001)
                return false;

            // If the current minimum already reaches the ceiling, nothing changes.
            if (opValue.value > rateOpValue.value + .0000000001)
            {
                if (curMinOpValue.value > rateOpValue.value - .0000000001)
                {
                    return false;
                }
                    curMinOpValue.value = rateOpValue.value;
                    curMinOpValue.constraintid = rateOpValue.ruleid;
                    curMinOpValue.ruleid = ruleIDNum;
                    curMinOpValue.type = 0;
                    return true;
            }

            // Within the window, the rule's minimum is taken as given along with its constraint
            // id.
            curMinOpValue.value = opValue.value;
            curMinOpValue.constraintid = opValue.constraintid;
            curMinOpValue.ruleid = ruleIDNum;
            curMinOpValue.type = 0;
                return true;
        }

        // Any other type is a target. A target strictly inside the current limits pins both limits
        // to it, clipped to the sibling window. Example: limits 0..300 with ceiling 250 and target
        // 280 pin both limits at 250.
        if (opValue.value < curMaxOpValue.value - .0000000001
                && opValue.value > curMinOpValue.value + .0000000001)
        {
            // A target at or above the ceiling pins at the ceiling, with the ceiling's rule as the
            // constraint.
            if (opValue.value > rateOpValue.value - .0000000001)
            {
                curMinOpValue.value = rateOpValue.value;
                curMinOpValue.constraintid = rateOpValue.ruleid;
                curMinOpValue.ruleid = ruleIDNum;
                curMinOpValue.type = 1;
                curMaxOpValue.init(curMinOpValue);
                return true;
            }
            else if (opValue.value < auxOpValue.value + .0000000001)
            {
                // A target at or below the floor pins at the floor.
                curMaxOpValue.value = auxOpValue.value;
                curMaxOpValue.ruleid = ruleIDNum;
                curMaxOpValue.constraintid = auxOpValue.ruleid;
                curMaxOpValue.type = 1;
                curMinOpValue.init(curMaxOpValue);
                return true;
            }
            else {
                curMaxOpValue.value = opValue.value;
                curMaxOpValue.ruleid = ruleIDNum;
                curMaxOpValue.constraintid = opValue.constraintid;
                curMaxOpValue.type = 1;
                curMinOpValue.init(curMaxOpValue);
                return true;
            }
        }

        // A target at or below the minimum pulls the maximum down to the minimum; no change if
        // they already meet.
        if (opValue.value < curMinOpValue.value + .0000000001)
        {
            if (curMaxOpValue.value > curMinOpValue.value + .0000000001)
            {
                curMaxOpValue.value = curMinOpValue.value;
                curMaxOpValue.ruleid = ruleIDNum;
                curMaxOpValue.constraintid = curMinOpValue.ruleid;
                curMaxOpValue.type = 1;
                return true;
            }
            else
                return false;
        }
        // A target at or above the maximum raises the minimum to the maximum; no change if they
        // already meet.
        if (curMinOpValue.value < curMaxOpValue.value - .0000000001)
        {
            curMinOpValue.value = curMaxOpValue.value;
            curMinOpValue.ruleid = ruleIDNum;
            curMinOpValue.constraintid = curMaxOpValue.ruleid;
            curMinOpValue.type = 1;
            return true;
        }
        // Reached only when the limits already meet, so a target outside them changes nothing.
        return false;
    }

    //--------------------------------------------------------------------------

    OpValue distributeRelease(RunTimeStep step, OpValue opValue)
    {

        // ruleid CNSTRNTID_UNCONTROLLED forces the release to the current minimum whatever was requested.
        if(currentOpValue.ruleid == CNSTRNTID_UNCONTROLLED)
        {
            opValue.init(curMinOpValue);
        }
        else
            // a near-zero release with a near-zero minimum is only checked against the maximum
            if (!(curMinOpValue.value < 1.e-10 && opValue.value < 1.e-10 && opValue.value > -1.e-10)
                    && opValue.value <= curMinOpValue.value)
        {
            opValue.init(curMinOpValue);
        }
        else if (opValue.value >= curMaxOpValue.value)
        {
            // An over-maximum request is cut to the maximum and records the maximum's rule as its
            // constraint; its own rule id is kept.
            opValue.value = curMaxOpValue.value;
            opValue.constraintid = curMaxOpValue.ruleid;
        }
        // distributedValue carries the clamped request down to the children; opValue is only
        // corrected afterwards if the children achieve a different amount.
        distributedValue.init(opValue);
        // With one child, a single element sets the value directly and reports what it achieved,
        // and a single nested controller distributes it recursively. With several children the op
        // set's release allocation picks the scheme.
        if (_controllableVec.size() == 1)
            if (_controllableVec.elementAt(0) instanceof OpControllableElement)
            {
                OpControllableElement opControlElement = (OpControllableElement)_controllableVec.elementAt(0);
                // The element's setParameterValue returns the value actually set, which may differ
                // from the request.
                distributedValue.value = opControlElement.setParameterValue(distributedValue.value, step);
            }
            else
            {
                // The child distributes into this controller's distributedValue and returns that
                // same object, so init leaves its contents in place.
                OpController opController = (OpController)_controllableVec.elementAt(0);
                distributedValue.init(opController.distributeRelease(step, distributedValue));
            }
        else
        {
            // With no user allocation, or an allocation type other than 0 or 2, the children are
            // balanced. Type 1 also lands here; initializeCompute stores its per-child weights for
            // balanceReleases to read.
            ReleaseAllocation rAllocation = opSet.getReleaseAllocation(this);
            if ((!opSet.hasUserDefinedReleaseAllocation()) || rAllocation == null)
            {
                // Balancing weighs the children by the allocation weights kept in
                // allocationByIndex, defaulting to 1 for each.
                distributedValue.init(balanceReleases(step, distributedValue));
            }
            else if (rAllocation.getAllocationType()  == 0)
            {
                // Type 0 fills children in the listed order on top of their minimums.
                distributedValue.init(allocateRemainder(step, distributedValue));
            }
            else if (rAllocation.getAllocationType() == 2)
            {
                // Type 2 distributes by interpolating in the per-child allocation table.
                distributedValue.init(allocateIteratively(step, distributedValue));
            }
            else   // default
                distributedValue.init(balanceReleases(step, distributedValue));
        }
//      check that the total release equals the distributed release
        if (Math.abs(opValue.value - distributedValue.value) > (Math.max(opValue.value, 1.))*1.e-10)
        {
            // The mismatch warnings print only when the RSDEBUGDIST system property is true, as
            // read by Boolean.getBoolean.
            if (Boolean.getBoolean("RSDEBUGDIST"))
            {
            	RssSystem system = this.getSystem();
                system.printWarningMessage("OpController.distributeRelease: distributed release not equal to assigned release");
                system.printWarningMessage("Assigned release " + opValue.value + " " + reservoirOp.getControllerRuleNameByID(opValue.ruleid) + ":" + reservoirOp.getControllerConstraintNameByID(opValue.constraintid));
                system.printWarningMessage("Distributed release " + distributedValue.value + " " + reservoirOp.getControllerRuleNameByID(distributedValue.ruleid) + ":" + reservoirOp.getControllerConstraintNameByID(distributedValue.constraintid));
                system.printWarningMessage("OpController for " + getReleaseElement().getName() + " at " + step.getHecTime().dateAndTime(4) + "\n");
            }
            // The tolerance scales with the request: for 1000 it is 1e-7, and below 1 it stays
            // 1e-10. Past it, the achieved total replaces the request so the recorded decision
            // matches what the children release.
            opValue.value = distributedValue.value;
        }
        // The combined parameter and currentOpValue take the final value, so commitOperation later
        // records what was actually distributed.
        if (combinedParameter != null)
            combinedParameter.setValue(opValue.value);
        // opValue is the caller's object, updated in place and returned, so callers can read the
        // achieved value from their own argument.
        lastRelease = opValue.value;
        currentOpValue.init(opValue);
        return opValue;
    }
    transient boolean initialized;
    /**
     * Built by initializeCompute only for allocation type 2: one entry per controlled child, with
     * unlisted children given a single 0.0 value.
     */
    transient List allocationEntries;
    transient List allocatedControllers;
    /**
     * For allocation type 1 this maps a child index to its weight as a doubleContainer; for type 2
     * it maps a child index to the child controller itself.
     */
    transient Map allocationByIndex;
    transient boolean[] excludedFlags;

    /**
     * Calculates a detailed balanced downstream distribution of releases for the given opValue.
     */
    OpValue balanceReleases (RunTimeStep s, OpValue opValue) {

        // Each nested controller is bounded by its own minimum and maximum and weighted by its
        // allocation weight. RmaMath.balancedDistribution then splits the request, and each child
        // distributes the share read back from lowerLimits. Element children are inactive and get
        // nothing here. Returns opValue holding the total actually achieved.
        int numberControllable = _controllableVec.size();

        //  Tolerance for finding a balanced release.
        double dT = 1e-08;
        double defaultWeight;

        //  Start with unit weights and every child active; children that are not controllers are excluded.
        Arrays.fill(maxFlowValues, 1.0);
        // Every slot starts active with unit weight; non-controller children are switched off in
        // the loop below.
        Arrays.fill(active, true);
        // The scratch arrays are indexed by child position, matching the sizes initializeCompute
        // gave them.
        for (int i = 0; i < numberControllable; ++i) {
            OpControllable rule = (OpControllable) _controllableVec.get(i);
            if (!(rule instanceof OpController)) {
                active[i] = false;
                continue;
            }
            OpController occ = (OpController) rule;
            // initialValues and currentValues carry each child's minimum and maximum into the
            // balancing call.
            initialValues[i] = occ.curMinOpValue.value;
            currentValues[i] = occ.curMaxOpValue.value;
            // The shared key object is reused for the lookup, so no key is created per child.
            controllerIndexKey.value = occ.getIndex();
            // For allocation type 2 the map holds controllers, so the cast throws and the weight
            // falls back to 1.0; a missing map is caught the same way.
            try {
                doubleContainer dc = (doubleContainer)allocationByIndex.get(controllerIndexKey);
                if (dc != null) {
                    defaultWeight = dc.value;
                } else {
                    defaultWeight = 1.0;
                }

            } catch (Exception e) {
                defaultWeight = 1.0;
            }
            maxFlowValues[i] = defaultWeight;
        }
        //  Now find the balanced distribution...
        RmaMath.balancedDistribution (opValue.value, lowerLimits, maxFlowValues, initialValues, currentValues, dT, active, activeFlags, excludedFlags);

        //  And set the values.  Keep track of global value...
        double totalValueAchieved = 0.0;
        // Each child distributes its share in turn; maxOpValue is this controller's scratch
        // object, reset from opValue for every child so the ids travel down with the value.
        for (int i = 0; i < numberControllable; ++i) {
            OpControllable occ = (OpControllable) _controllableVec.elementAt(i);
            if (!(occ instanceof OpController)) {
                continue;
            }
            OpController oc = (OpController) occ;
            // Each child uses its own scratch OpValues while distributing, so the recursion does
            // not overwrite this controller's maxOpValue before it is read below.
            maxOpValue.init(opValue);
            maxOpValue.value = lowerLimits[i];
            oc.distributeRelease (s, maxOpValue);
            totalValueAchieved += maxOpValue.value;
        }
        // The reported total is what the children achieved, which can differ from the request when
        // a child clips at its limits.
        opValue.value = totalValueAchieved;
        return opValue;
    }

    /**
     * Iteratively attempts to balance releases between children of this OpController.
     */
    OpValue allocateIteratively (RunTimeStep s, OpValue opValue) {

        // With fewer than two table entries there is nothing to interpolate between, so the
        // children are balanced instead.
        if (allocationEntries == null || allocationEntries.size() < 2) {
            return balanceReleases(s, opValue);
        }
        List numberReleases = allocationEntries;
        int i = 0;
        int j = 0;
        // Marks table entries whose child hit a limit; those children are fixed, and the remaining
        // target is shared among the rest on later passes.
        boolean[] activeColumn = new boolean[ numberReleases.size() ];
        Arrays.fill (activeColumn, false);

        boolean changed = true;
        double allocationTarget = 0.0;                      // Current target for allocation, updated each iteration.
        double currentReleaseAllowed = 0.0;
        double totalAchieved = 0;
        // Flow from uncontrolled children is taken off the target; they get no release here, but
        // their current values count in the final total.
        double nonControllableFlow = 0;
        double currentValue, tmpValue;
        int jprime = 0;
        int count = 0;
        IntToDoubleArrayContainer itdac;
        AdjustableFlow flowFunction;
        OpController occ;
        // Passes are capped at the number of entries in allocationByIndex, so each pass can fix
        // one or more children and the loop stops once a pass fixes none.
        int maxCount = allocationByIndex.size();
        int numberControllable = _controllableVec.size();
        Storage currentStorage;

        //  Sum the flow of the uncontrolled child controllers; it is taken off the allocation target.
        for (i = 0; i < numberControllable; ++i) {
            // Only nested controllers are read; element children add no flow to this sum.
            OpControllable controllable = (OpControllable) _controllableVec.get(i);
            if (!(controllable instanceof OpController)) continue;
            occ = (OpController) controllable;
            if (occ.isUncontrolled()) {
                nonControllableFlow += occ.getCurrentParameterValue();
            }
        }
        // The allocation's release units decide how table values turn into flows.
        ReleaseAllocation ra = this.opSet.getReleaseAllocation(this);

        // Falls back to the reservoir's storage function when storage has not been set by
        // initializeCompute.
        currentStorage = storage;
        if (currentStorage == null) {
            currentStorage = this.getReservoirOp().getReservoirElement().getStorageFunction();
        }

        while (count++ < maxCount && changed) {
            changed = false;
            // Build the flow table of every release still being allocated; the last row holds the totals.
            Arrays.fill(allocationMatrix[allocationMatrix.length-1], 0);
            // Rows of fixed entries are skipped, so the totals row sums only the children still
            // being allocated.
            for (i = 0; i < numberReleases.size(); ++i) {
                if (activeColumn[i]) continue;
                itdac = (IntToDoubleArrayContainer) numberReleases.get (i);
                occ = (OpController) allocationByIndex.get(new intContainer(itdac.intValue));
                for (j = 0; j < itdac.doubleVector.size(); ++j) {
                    tmpValue = 0.0;
                    //  If flow, just add flow units and continue...
                    if (ra.getReleaseUnits() == 0) {
                        // Units 0 treat table values as percent of the child's maximum: 40 with a
                        // maximum of 500 gives 200.
                        tmpValue = itdac.doubleVector.get(j) * occ.getAdjustableParameter().getMaxValue()/100;
                    } else if (ra.getReleaseUnits() == 1) {             // Units of gate opening...
                        // Units 1 treat table values as gate openings and turn them into flows at
                        // the reservoir's current elevation.
                        flowFunction = (AdjustableFlow) occ.getReleaseElement().getFunction();
                        currentValue = itdac.doubleVector.get(j);
                        double variableValue = 0;
                        double elevation = currentStorage.getElevation(s);
                        if (flowFunction.hasMultipleGateSettings()) {
                            // A percent gate-setting parameter takes the value directly; otherwise
                            // the value is read as a percent of the last gate setting, so 50 with
                            // a last setting of 10 gives 5.
                            if (flowFunction.getGateSettingsParamId() == Parameter.PARAMID_PERCENT) {
                                variableValue = currentValue;
                            } else {
                                double[] a = flowFunction.getGateSettings();
                                currentValue = ( a[a.length-1] * currentValue ) / 100;
                                variableValue = currentValue;
                            }
                            tmpValue = flowFunction.getFlowForGateHeight(elevation, variableValue);
                        } else {
                            String name = occ.toString();
                            // Gate-opening allocation requires an outlet with multiple gate
                            // settings; without them the compute stops with this exception.
                            throw new IllegalStateException("Trying to do simulation with % Gate Opening stepped release and outlet "+ name +" does not have a gate setting.");
                        }
                    }
                    // Each entry's flows fill its row, and the same flows add into the matching
                    // column of the totals row.
                    allocationMatrix[i][j] = tmpValue;
                    allocationMatrix[allocationMatrix.length-1][j] += tmpValue;
                }
            }
            jprime = 0;
            // j now indexes the totals row, which is the interpolation axis below.
            j = allocationMatrix.length - 1;
            currentReleaseAllowed = 0.0;            // Reset for new pass...
            // The target is the request less what fixed children already took and less the
            // uncontrolled flow.
            allocationTarget = opValue.value - totalAchieved - nonControllableFlow;
            // Column 0 is treated as the largest total and the last column as the smallest. A
            // target at or above column 0 gives each child its column-0 flow, and one below the
            // last column is scaled from the last column toward zero.
            if (allocationTarget >= allocationMatrix[j][0]) {
                jprime = Integer.MIN_VALUE;
            } else if (allocationTarget < allocationMatrix[j][allocationMatrix[j].length-1]) {
                jprime = Integer.MAX_VALUE;
            }

            // Every child still active gets its allowed flow and distributes it.
            for (i = 0; i < numberReleases.size(); ++i) {
                if (activeColumn[i]) continue;
                itdac = (IntToDoubleArrayContainer) numberReleases.get (i);
                occ = (OpController) allocationByIndex.get(new intContainer(itdac.intValue));

                // The sentinel values mark a target above or below the table range rather than a
                // column number.
                if (jprime == Integer.MIN_VALUE) {
                    currentReleaseAllowed = allocationMatrix[i][0];
                } else if (jprime == Integer.MAX_VALUE) {
                    // Below the table, the child's flow comes from RmaMath.linearInterpolate on
                    // the last column's total and this entry's last value together with zeros.
                    currentReleaseAllowed = RmaMath.linearInterpolate(allocationMatrix[j][allocationMatrix[j].length-1], allocationMatrix[i][allocationMatrix[i].length-1], 0, 0, allocationTarget);
                } else {
                    // Inside the table range, the child's flow comes from interpolating its row
                    // against the totals row at the target.
                    currentReleaseAllowed = Interpolate.linearInterpolate (allocationMatrix[j], allocationMatrix[i], allocationTarget, allocationMatrix[i].length);
                }

                maxOpValue.init(opValue);                                   // Init potential new opvalue used for allocation...
                maxOpValue.value = currentReleaseAllowed;
                // If the child cannot take exactly the allowed flow, it has met a limit; it is
                // fixed at what it achieved, and another pass re-targets the rest.
                occ.distributeRelease(s, maxOpValue);
                //  If we get a different value, that means we've reached our max (or min) release, and we need
                //  to allocate in the future to compensate.
                if (maxOpValue.value != currentReleaseAllowed) {
                    // Only a shortfall or excess marks the pass as changed, so a pass where every
                    // child matches ends the loop.
                    changed = true;
                    totalAchieved += maxOpValue.value;
                    activeColumn[i] = true;
                }
            }
        }
        // Calculate total flow.
        double totalFlow = 0;
        // The total is summed from each child's committed working value, so uncontrolled children
        // and fixed children are included; children still at NEGATIVE_INFINITY are skipped.
        for (i = 0; i < numberControllable; ++i) {
            OpControllable controllable = (OpControllable) _controllableVec.elementAt(i);
            if (controllable == null || !(controllable instanceof OpController)) continue;
            occ = (OpController) controllable;
            if (occ.currentOpValue == null || occ.currentOpValue.value == Double.NEGATIVE_INFINITY) continue;
            totalFlow += occ.currentOpValue.value;
        }
        // The reported total replaces the request; distributeRelease then compares it with what
        // was asked.
        opValue.value = totalFlow;
        return opValue;
    }

    /**
     * Once limits have been set, allocate remaining flow amongst controllers using a simple distribution scheme.
     */
    OpValue allocateRemainder (RunTimeStep s, OpValue opValue) {
        // Gives every listed controller its minimum plus as much of the remainder as it takes, in
        // list order. Unlisted controllers get their minimum only. Example: request 500 with
        // minimums 50 and 30 leaves 420; the first child (maximum 300) asked for 470 takes 300,
        // using 250; the second is asked for 30 + 170 = 200. Returns the total achieved.
        double currentValue;
        double totalValue = 0.0;
        double totalAchieved = 0.0;
        double cumulativeLowerLimit = 0;
        for (int i = 0; i < _controllableVec.size(); ++i) {
            OpControllable rule = (OpControllable) _controllableVec.elementAt(i);
            // Only child controllers take part...
            if (!(rule instanceof OpController)) continue;
            OpController occ = (OpController) rule;
            cumulativeLowerLimit += occ.curMinOpValue.value;
        }
        // A request below the sum of minimums leaves no remainder; every listed child is then
        // asked for just its minimum.
        totalValue = opValue.value - cumulativeLowerLimit;
        if (totalValue < 0.0) {
            totalValue = 0.0;
        }
        //  Iterate over all controllers and allocate remaining incremental flow to them...
        int count = allocatedControllers != null ? allocatedControllers.size() : 0;
        // allocatedControllers holds the type-0 order that initializeCompute built: listed
        // controllers first, then unlisted controlled ones.
        for (int i = 0; i < count; ++i) {
            OpController occ = (OpController) allocatedControllers.get(i);
            if (occ == null) continue;
            // Distribute the remainder on top of this controller's minimum, take off balance.
            maxOpValue.init(opValue);
            // Each child is asked for its minimum plus everything still unallocated.
            maxOpValue.value = totalValue + occ.curMinOpValue.value;
            occ.distributeRelease (s, maxOpValue);
            totalAchieved += maxOpValue.value;
            // Only what the child takes above its minimum comes off the remainder, which is
            // floored at 0.
            currentValue = maxOpValue.value;
            currentValue -= occ.curMinOpValue.value;
            totalValue -= currentValue;
            if (totalValue < 0.0) totalValue = 0.0;
        }
        //  Controllers that are not in the allocation list still get their minimum release...
        for (int i = 0; i < _controllableVec.size(); ++i) {
            // initializeCompute leaves uncontrolled children out of the list, so this loop gives
            // each of them its minimum.
            OpControllable rule = (OpControllable) _controllableVec.elementAt(i);
            if (!(rule instanceof OpController)) continue;
            OpController occ = (OpController) rule;
            // With no list at all, every nested controller gets only its minimum.
            if (allocatedControllers == null || !allocatedControllers.contains(occ)) {
                maxOpValue.init(opValue);
                maxOpValue.value = occ.curMinOpValue.value;
                occ.distributeRelease (s, maxOpValue);
                totalAchieved += maxOpValue.value;
            }
        }
        //  Report the total actually distributed.
        opValue.value = totalAchieved;
        // The returned total is the sum achieved, which distributeRelease checks against the
        // request.
        return opValue;
    }

    /**
     * Return the current cached decision variable for the controller for the given step..
     */
    double getValueForStep (RunTimeStep step) {
        // Returns the release override for the step from the cache keyed by the step's minutes, or
        // NEGATIVE_INFINITY when there is no cache, no entry, or a stored NEGATIVE_INFINITY.
        double blah = Double.NEGATIVE_INFINITY;
        if (opValueCache != null) {
            // A new Integer key still finds the entry because Hashtable matches keys by equals and
            // hashCode.
            Double foo = (Double) opValueCache.get (new Integer(step.valueMinutes()));
            if (foo == null || foo.doubleValue() == Double.NEGATIVE_INFINITY) return blah;
            blah =  foo.doubleValue();
        }
        return blah;
    }

    /**
     *  Commit the current timestep, and prepare for the next timestep...
     */
    public int commitOperation (RunTimeStep s, int stateLevel) {
        // Records this step's decision, rule id and constraint id in the series, keeps the
        // committed snapshot for hotstarts, and commits every child. Returns 1 on the first child
        // failure, 100 if any child returned 100, else 0.
        OpControllable occ;
        int i, status;
        int returnLevel = 0;
        // The decision is written at the step index, and getMinReleaseVol and getMaxReleaseVol
        // read it back as the previous decision one step later.
        decisionValues[s.step] = currentOpValue.value;

        // Integer.MIN_VALUE means no id, written as NEGATIVE_INFINITY so the series shows a
        // missing value instead of a huge negative number.
        if (this.currentOpValue.ruleid != Integer.MIN_VALUE) {
            this.ruleIds[s.step] = this.currentOpValue.ruleid;
        } else {
            this.ruleIds[s.step] = Double.NEGATIVE_INFINITY;
        }
        if (this.currentOpValue.constraintid != Integer.MIN_VALUE) {
            this.constraintIds[s.step] = this.currentOpValue.constraintid;
        } else {
            this.constraintIds[s.step] = Double.NEGATIVE_INFINITY;
        }
        // The committed decision is the controller's state a hotstart keeps.
        activeRuleId = currentOpValue.ruleid;
        // These snapshot fields are what saveHotstartState captures for the step.
        curFlow = currentOpValue.value;
        curMinFlow = curMinOpValue.value;
        curMaxFlow = curMaxOpValue.value;
        curMinRuleId = curMinOpValue.ruleid;
        curMaxRuleId = curMaxOpValue.ruleid;
        curOpValue = new OpValue(currentOpValue);
        largestMin = new OpValue(curMinOpValue);
        smallestMax = new OpValue(curMaxOpValue);

        // Children are committed after this controller, so a failing child leaves this
        // controller's step already recorded.
        int numberControllable = _controllableVec.size();
        for (i = 0; i < numberControllable; ++i) {
            occ = (OpControllable) _controllableVec.elementAt(i);
            if (occ instanceof OpController) {
                status = ((OpController) occ).commitOperation (s, stateLevel);
            } else if (occ instanceof OpControllableElement) {
                // Element children commit with this controller's decision value, passed as
                // decisionValues[s.step].
                status = ((OpControllableElement) occ).commitOperation (decisionValues[s.step], s, stateLevel);
            } else {
                continue;
            }
            // A status of 100 is remembered but does not stop the loop, so the remaining children
            // still commit.
            if (status == 100) {
                returnLevel = 100;
            }
            // A status of 1 stops at once; children later in the list are not committed for this
            // step.
            if (status == 1) {
                reservoirOp.printErrorMessage("OpController.commitOperation: Failed to commit operation "+getName());
                return (1);
            }
         }
         return (returnLevel);
    }
    
    
    /**
     *  Hindcast data is not used by a controller.
     */
    public void applyHindcastData (HindcastData data) {
        
    }

    /**
     * Return a deep clone of the calling OpController.
     */
    @Override
    public synchronized Object clone() {
        // Copies the tree below this controller: each controllable and each rule is cloned and
        // pointed at the new controller, while the parent, reservoir op and op set stay shared
        // with the original.
        OpController newOpController = (OpController) super.clone();
        newOpController.reservoirOp = reservoirOp;
        // A new vector is needed because super.clone would otherwise leave both controllers
        // sharing one list of controllables.
        newOpController._controllableVec = new Vector();
        OpControllable controllable;
        for (int i = 0; i < _controllableVec.size(); ++i) {
            // Nested controllers clone through this same method, so the whole subtree is copied
            // with its ownership reset.
            controllable = (OpControllable) (((OpControllable) _controllableVec.elementAt(i)).clone());
            controllable.setController(newOpController);
            newOpController._controllableVec.addElement(controllable);      // Copy the controllable rules...
        }
        OpRule rule;
        // The new rule table reuses the original key objects, so both tables share them.
        Enumeration keys = _ruleTable.keys();
        newOpController._ruleTable = new Hashtable();
        while (keys.hasMoreElements()) {
            intContainer key = (intContainer)keys.nextElement();
            rule = (OpRule) (((OpRule)_ruleTable.get(key)).clone());
            rule.setController(newOpController);
            newOpController._ruleTable.put(key, rule);                // Copy the rule table...
        }
        // The clone keeps the original's parent; the parent's own list still refers to the
        // original, not the clone.
        newOpController._parentOpController = _parentOpController;
        newOpController._nextRuleIndex = _nextRuleIndex;
        newOpController._nextOpControllableIndex = _nextOpControllableIndex;
        // Sharing the key object means a lookup through either controller reuses the same mutable
        // key.
        newOpController.controllerIndexKey = controllerIndexKey;                    // This is a shared reference here...
        newOpController.opSet = opSet;
        return (newOpController);
    }

    /**
     * Return GMT offset of the reservoir op that contains this controller.
     */
    public int getGmtOffset () {
        return getReservoirOp().getGmtOffset();
    }

    /**
     * Return unit system of the reservoir op that contains this controller.
     */
    public int getUnitSystem () {
        return getReservoirOp().getUnitSystem();
    }

    /**
     * Set the parent controller of this controller.
     */
    @Override
    public void setController (OpController controller) {
        // Only the parent link changes; this controller is not added to the parent's controllable
        // list here.
        _parentOpController = controller;
    }

    /**
     * Point all children, rules and time series proxies back to this controller.
     */
    public void resetChildOwnership() {
        // Re-points every controllable, every rule and every time-series proxy of this subtree at
        // its direct owner, recursing into nested controllers and rules.
        int i;
        OpControllable occ;
        OpRule rule;

        // Null entries in the vector are skipped.
        for (i = 0; i < _controllableVec.size(); ++i) {
            occ = (OpControllable) _controllableVec.get(i);
            if (occ == null) continue;
            occ.setController (this);
            if (occ instanceof OpController) {
                ((OpController) occ).resetChildOwnership();
            }
        }
        // Each rule also resets its own children after being pointed at this controller.
        Enumeration keys = _ruleTable.elements();
        while (keys.hasMoreElements()) {
            rule = (OpRule)keys.nextElement();
            if (rule == null) {
                continue;
            }
            rule.setController (this);
            rule.resetChildOwnership();
        }
        // Reset tsproxy ownership...
        for (i = 0; i < tsProxies.size(); ++i) {
            ((TSRecordProxy) tsProxies.elementAt(i)).setParent(this);
        }
    }

    /**
     * Return the RssSystem agent that this OpController is part of.
     */
    @Override
    public RssSystem getSystem() {
        // Grab the system from the *release* element, not the reservoir element.
        Element re = this.getReleaseElement();
        // Returns null when no release element is set.
        if (re == null) return null;
        return re.getSystem();
    }

    /**
     * Return a name unique within the system.
     */
    @Override
    public String getDisplayName() {
        // Returns the bare name when the system treats it as a key string, otherwise the release
        // element's top parent's display name, a hyphen and this name, such as "Res1-Outlet2".
        Element re = this.getReleaseElement();
        RssSystem system = re.getSystem();
        String name = this.getName();
        // isKeyString decides whether the name is already a system key.
        if (system.isKeyString(name)) return name;
        return re.getTopParent().getDisplayName() + "-" + this.getName();
    }

    /**
     *  Return the objectkey for the object.
     */
    public String getKeyStringForObject(Object obj) {
        // Both key lookups go through the reservoir element's system, so reservoirOp must be set.
        return reservoirOp.getReservoirElement().getSystem().getKeyStringForObject(obj);
    }

    /**
     * Return the object for the objectkey.
     */
    public Object getObjectForKeyString(String key) {
        return reservoirOp.getReservoirElement().getSystem().getObjectForKeyString(key);
    }

    /**
     *   Clear the TSRecordProxy list.
     */
    @Override
    public void clearTSProxyList() {
        // Clears this controller's proxies, then every rule's proxies and every nested
        // controller's, so the whole subtree ends with empty lists.
        tsProxies.clear();                                 // This clears this proxy list.
        Enumeration keys = _ruleTable.elements();
        while (keys.hasMoreElements()) {
            OpRule rule = (OpRule)keys.nextElement();
            if (rule == null) {
                continue;
            }
            rule.clearTSProxyList();
        }
        for (int i = 0; i < _controllableVec.size(); ++i) {
            OpControllable occ = (OpControllable) _controllableVec.elementAt(i);
            if (occ instanceof OpController) {
                ((OpController) occ).clearTSProxyList();
            }
        }
    }

    /**
     *  Force update the TSRecordProxy List.
     */
    @Override
    public void updateTSProxyList() {
        // Adds each controller series proxy that is missing, so repeated calls add no duplicates.
        // initializeCompute reads these series and fails if the decision, rule-id or zone-id
        // arrays come back null.
        if (getTSRecordProxy(VID_OPCTRL_MAXLIMIT) == null) {
            addTSRecordProxy(VID_OPCTRL_MAXLIMIT);
        }
        if (getTSRecordProxy(VID_OPCTRL_MINLIMIT) == null) {
            addTSRecordProxy(VID_OPCTRL_MINLIMIT);
        }
        if (getTSRecordProxy(VID_OPCTRL_DECISION) == null) {
            addTSRecordProxy(VID_OPCTRL_DECISION);
        }
        if (getTSRecordProxy(VID_OPCTRL_RULEID) == null) {
            addTSRecordProxy(VID_OPCTRL_RULEID);
        }
        if (getTSRecordProxy(VID_OPCTRL_CONSTRAINTID) == null) {
            addTSRecordProxy(VID_OPCTRL_CONSTRAINTID);
        }
        if (getTSRecordProxy(VID_OPCTRL_ZONEID) == null) {
            addTSRecordProxy(VID_OPCTRL_ZONEID);
        }
        // Only the top level controller keeps this proxy.
        if (_parentOpController == null) {
            // Only the top-level controller gets the guide-curve release series, matching
            // initializeCompute, which reads flowArray only there.
            if (getTSRecordProxy(VID_RES_GCRELEASE) == null) {
                addTSRecordProxy(VID_RES_GCRELEASE);
            }
        }
        // Nested controllers update their own proxies in turn.
        for (int i = 0; i < _controllableVec.size(); ++i) {
            OpControllable occ = (OpControllable) _controllableVec.elementAt(i);
            if (occ instanceof OpController) {
                ((OpController) occ).updateTSProxyList();
            }
        }
    }

    /**
     * Get the list of timeseries proxy object for this op controller and all op rules and controllers below.
     */
    @Override
    public Vector getActiveTSRecordProxies (Vector tsProxies, int method) {

        // Appends to the caller's vector, or to a new one when it is null, and returns it.
        if (tsProxies == null) tsProxies = new Vector();
        // A controller with no active op set returns at once without visiting its nested
        // controllers.
        if (opSet == null) return tsProxies;

        // Only method 0 adds this controller's own proxies; other methods still walk nested
        // controllers but add nothing from any of them.
        if (method == 0) {
            TSRecordProxy proxy = getTSRecordProxy(VID_OPCTRL_MAXLIMIT);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(VID_OPCTRL_MINLIMIT);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(VID_OPCTRL_DECISION);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(VID_OPCTRL_RULEID);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(VID_OPCTRL_CONSTRAINTID);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(VID_OPCTRL_ZONEID);
            if (proxy != null) tsProxies.addElement(proxy);
            // The guide-curve release proxy belongs to the top-level controller only.
            if (_parentOpController == null) {
               proxy = getTSRecordProxy(VID_RES_GCRELEASE);
               if (proxy != null) tsProxies.addElement(proxy);
            }
        }
        // Recursion appends nested controllers' proxies after this controller's, in child order.
        for (int i = 0; i < _controllableVec.size(); ++i) {
            OpControllable occ = (OpControllable) _controllableVec.get(i);
            if (occ instanceof OpController) {
                ((OpController) occ).getActiveTSRecordProxies(tsProxies, method);
            }
        }
        return tsProxies;
    }
	
	public double[] getReleaseArray() {
		// Returns the flow series of the node below the release element: a diverted outlet's tail
		// node, or the element's downstream node. Returns null when there is no element or node.
		Element element = getReleaseElement();
		if ( element == null )
			return null;
		RssNode node = null;
		// A diverted outlet releases into its tail node instead of its downstream node.
		if ( element instanceof DivertedOutletElement )
			node = ( (DivertedOutletElement)element).getTailNode();
		else
			node = element.getDownstreamNode();
		if ( node == null )
			return null;
		return node.getTSArray(VID_NODE_FLOW);
	}
	public doubleArrayContainer getReleaseTSContainer() {
		// Nested controllers return the flow container of their release node; the top-level
		// controller returns the reservoir storage function's pool-outflow container.
		if ( _parentOpController != null ) {
			Element element = getReleaseElement();
			if ( element == null )
				return null;
			RssNode node = null;
			if ( element instanceof DivertedOutletElement )
				node = ( (DivertedOutletElement)element).getTailNode();
			else
				node = element.getDownstreamNode();
			if ( node == null )
				return null;
			return node.getTSContainer(VID_NODE_FLOW);
		}
		else { // top-level controllers use the reservoir's storage function series
			// The top-level release is the whole reservoir outflow, so it comes from the storage
			// function, not from a node.
			return reservoirOp.getReservoirElement().getStorageFunction().getTSContainer(VID_POOL_OUTFLOW);
		}
	}		
	@Override
	public double getCurrentParameterValue() {
		// Sums the children's current values, skipping null entries, and stores the sum in the
		// combined parameter.
		double currentValue = 0;
		int numControllables = _controllableVec.size();
		for ( int i = 0; i < numControllables; ++i ) {
			OpControllable controllable = (OpControllable) _controllableVec.elementAt( i );
			if ( controllable == null )
				continue;
			currentValue += controllable.getCurrentParameterValue();
		}
		// The combined parameter holds the sum, so callers reading it see the current total.
		if ( combinedParameter != null )
			combinedParameter.setCurrentValue(currentValue);
		return currentValue;
	}
	@Override
	public double getPreviousParameterValue(RunTimeStep step) {
		// Sums the children's values from the previous step; nested controllers recurse to their
		// elements.
		double previousValue = 0;
		int numControllables = _controllableVec.size();
		for ( int i = 0; i < numControllables; ++i ) {
			OpControllable controllable = (OpControllable) _controllableVec.elementAt( i );
			if ( controllable == null )
				continue;
			previousValue += controllable.getPreviousParameterValue(step);
		}
		return previousValue;
	}
	

	public int computeZoneOperationStep(RunTimeStep step, StorageZone zone, double previousStorage)
	{		
		// The value arriving as previousStorage is what gets distributed as the release, tagged
		// OBJECTIVE_ZB. Returns 1 on an exception or a NEGATIVE_INFINITY result, else 0.
		currentIndex = OBJECTIVE_ZB;
		// The OpValue constructor receives 1 as its first argument, the target code that
		// applyLimit reads when the type is neither 0 nor 2.
		OpValue opValue = new OpValue(1, previousStorage, Float.MAX_VALUE);
		opValue.ruleid = currentIndex; // record rule or gc responsible for the value to get distributed
		OpValue result = null;
		try
		{
			// Exceptions from distribution are reported through the reservoir op instead of being
			// thrown to the caller.
			result = distributeRelease(step, opValue);
		}
		catch (Exception e)
		{
			reservoirOp.printErrorMessage(e.getMessage());
			return 1;
		}
		// distributeRelease returns the object it was given, so the check rests on the value it
		// settled on.
		if (result == null || result.value == Double.NEGATIVE_INFINITY)
		{
			reservoirOp.printErrorMessage("OpController.computeZoneOperationStep: Failed to apply zone operation");
			return 1;
		}
		return 0;
	}

	public int computeGCOperationStep(RunTimeStep step, List guideCurveParameters)
	{		

		// Since gcValue starts at NEGATIVE_INFINITY, the block below always runs.
		double gcValue = Double.NEGATIVE_INFINITY;		
		if (gcValue == Double.NEGATIVE_INFINITY)
		{
			// The inactive zone stands in when the op set has no guide-curve zone.
			StorageZone zone = opSet.getGuideCurveZone();
			if ( zone == null )
				zone = opSet.getInactiveZone();				
			gcValue = computeParameterValue(zone, combinedParameter, step, guideCurveParameters, null, Double.NEGATIVE_INFINITY);
			currentIndex = OBJECTIVE_GC;
		}
		// With no guide-curve result the step is left undecided and 0 is returned, so nothing is
		// distributed.
		if (gcValue == Double.NEGATIVE_INFINITY)
				return 0;
		// Negative or near-zero results are clamped to 0, and rule id OBJECTIVE_MIN marks the clamped case.
		if (gcValue < 1e-10)
		{ // value is negative or very small
			gcValue = 0;
			currentIndex = OBJECTIVE_MIN;
		}
		
		// The value goes out as a target, tagged OBJECTIVE_GC, or OBJECTIVE_MIN when it was
		// clamped to 0.
		OpValue opValue = new OpValue(1, gcValue, Float.MAX_VALUE);
		opValue.ruleid = currentIndex; // record rule or gc responsible for the value to get distributed
		OpValue result = null;
		try
		{
			result = distributeRelease(step, opValue);
		}
		catch (Exception e)
		{
			reservoirOp.printErrorMessage(e.getMessage());
			return 1;
		}
		if (result == null || result.value == Double.NEGATIVE_INFINITY)
		{
			reservoirOp.printErrorMessage("OpController.computeGCOperationStep: Failed to apply guide curve operation");
			return 1;
		}
		return 0;
	}
	
	
	public void setReservoirOp(ReservoirOp reservoirOp)
	{
		// Sets the reservoir op for this controller and every nested one, and points every
		// controllable and rule back at its direct controller.
		this.reservoirOp = reservoirOp;
		int numControllables = _controllableVec.size();
		for ( int i = 0; i < numControllables; ++i ) {
			OpControllable controllable = (OpControllable) _controllableVec.get( i );
			if ( controllable == null )
				continue;
			// Null entries are skipped; each controllable's parent link is reset even when it
			// already points here.
			controllable.setController(this);
			if ( controllable instanceof OpController ) {
				((OpController)controllable).setReservoirOp(reservoirOp);
			}
		}
		// Rules are re-pointed at this controller but not recursed into.
		for (Enumeration e = _ruleTable.elements(); e.hasMoreElements();)
		{
			OpRule rule = (OpRule) e.nextElement();
			if ( rule == null )
				continue;
			rule.setController(this);
		}		
	}
	
	@Override
	public int getReleaseElementId() {
		// Returns the stored id even when no element has been resolved.
		return _releaseElemId;
	}
	
	@Override
	public void setReleaseElementId(int releaseElementId) {
		// Clearing the cached element makes the next getReleaseElement resolve the new id.
		_releaseElemId = releaseElementId;
		element = null;
	}

	public Element getReleaseElement() {
		// The lookup goes through the reservoir element's system, so reservoirOp must be set
		// before the first call; an unset id returns null.
		if ( element == null && _releaseElemId != Integer.MIN_VALUE )
			element = reservoirOp.getReservoirElement().getSystem().getElement(_releaseElemId);

		return element;
	}
	
	@Override
	public void setReleaseElement( Element element )
	{
		this.element = element;
		// Keeps the id in step with the element so a later lazy lookup finds the same one.
		_releaseElemId = element.getIndex();
	}
	
	public void updateControllerTree( Element releaseElem )
	{
		// Rebuilds the controllable list from the release element's children. Existing
		// controllables are matched by release element id and moved over, nested controllers are
		// rebuilt recursively, and new controllers are created for unmatched dams, diverted
		// outlets, outlet groups and control-structure children. Controllers left empty, and any
		// old controllables not matched, have their references removed from the reservoir op.
		this.element = releaseElem;
		RssSystem system = releaseElem.getSystem();
		setName(system.getKeyStringForObject(releaseElem));
		Vector newControllables = new Vector();
		Vector children = releaseElem.getElementVector();
		int numKids = children.size();
		// A childless element with a control-structure function keeps the controllable that
		// releases through the element itself.
		if ( numKids == 0 && releaseElem.getFunction() instanceof ControlStructure ) {
			int elemId = releaseElem.getIndex();
			int numControllables = _controllableVec.size();
			for ( int i = 0; i < numControllables; ++i ) {
				OpControllable controllable = (OpControllable) _controllableVec.elementAt( i );
				if  ( controllable.getReleaseElementId() == elemId ) {
					_controllableVec.removeElement(controllable);
					newControllables.addElement(controllable);
					controllable.setReleaseElement(releaseElem);
					break;
				}
			}
		}
		// Each child element is matched against the controllables still in the old list.
		for ( int i = 0; i < numKids; ++i ) {
			Element kidElement = (Element) children.elementAt(i);
			boolean foundKid = false;
			int elemId = kidElement.getIndex();
			int numControllables = _controllableVec.size();
			for ( int j = 0; j < numControllables; ++j ) {
				OpControllable controllable = (OpControllable) _controllableVec.elementAt( j );
				if  ( controllable.getReleaseElementId() == elemId ) {
					// A match is moved out of the old list at once, so each controllable is
					// matched at most once; the break right after the removal keeps the stale
					// count from being read.
					_controllableVec.removeElement(controllable);
					newControllables.addElement(controllable);
					if ( controllable instanceof OpController ) {
						((OpController)controllable)._parentOpController = this;
						((OpController)controllable).updateControllerTree( kidElement );
					}
					else {
						controllable.setReleaseElement(kidElement);
					}
					foundKid = true;
					// foundKid stays false when no old controllable releases through this child.
					break;
				}
			}
			// Unmatched dams, diverted outlets and outlet groups get a new nested controller built
			// from their own children; unmatched control-structure children get a controller over
			// the element itself.
			if ( !foundKid ) {
				// The new controller is named by the child's system key string and recursively
				// builds its own children.
				if ( kidElement instanceof ReservoirDamElement || kidElement instanceof DivertedOutletElement || kidElement instanceof OutletGroupElement) {
					OpController childController = reservoirOp.newController();
					childController._parentOpController = this;
					String name = system.getKeyStringForObject(kidElement);
					childController.setName(name);
					childController.setReservoirOp( reservoirOp );
					childController.setReleaseElement(kidElement);
					childController.updateControllerTree(kidElement);
					newControllables.add(childController);
				}
				else if ( kidElement.getFunction() != null ) {
					// Children with other functions, or none, get no controller.
					if ( kidElement.getFunction() instanceof ControlStructure ) {
						OpController childController = reservoirOp.newController();
						childController._parentOpController = this;
						String name = system.getKeyStringForObject(kidElement);
						childController.setName(name);
						childController.setReservoirOp( reservoirOp );
						childController.setReleaseElement(kidElement);
						newControllables.add(childController);
						// addControllable skips elements already present, so this adds the child
						// element once.
						childController.addControllable(kidElement);
					}
				}
			}
		}
		
		
		// The list is walked from the end so removing a controller does not shift entries still to
		// be visited.
		int n = newControllables.size();
		// A nested controller left with no controllables is dropped, and the reservoir op removes
		// operations that refer to its index.
		for (int i=n-1; i>= 0; --i) {
			OpControllable controllable = (OpControllable) newControllables.elementAt( i );
			if ( controllable instanceof OpController ) {
				if (((OpController)controllable)._controllableVec.size() == 0) {
					newControllables.remove((OpController)controllable);
					reservoirOp.deleteControllerReferences(((OpController)controllable).getIndex());  // remove operations that use this controller
				}
			}
		}
		// Controllables still in the old list were matched by no child, so controllers among them
		// lose their references too.
		int numControllables = _controllableVec.size();
		for ( int j = 0; j < numControllables; ++j ) {
			OpControllable controllable = (OpControllable) _controllableVec.elementAt( j );
			if ( controllable instanceof OpController ) {
				reservoirOp.deleteControllerReferences(((OpController)controllable).getIndex());  // remove operations that use this controller
			}
		}

		// The old list is replaced; its unmatched controllables are no longer reachable from this
		// controller.
		_controllableVec = newControllables;
	}
	
	public ReservoirOp getReservoirOp() {
		// Falls back to the parent's reservoir op and caches it, so a nested controller finds it
		// even if setReservoirOp was never called on it.
		if ( reservoirOp != null )
			return reservoirOp;
		// Only a controller with no parent and no reservoir op returns null.
		if ( _parentOpController != null )
			reservoirOp = _parentOpController.getReservoirOp();
		return reservoirOp;
	}

    @Override
    public boolean initializeCompute()
    {
        // Prepares everything a compute needs, in order: scratch objects, proxies and series
        // arrays, release and elevation override caches, this controller's rules, the children and
        // their combined parameter, the allocation structures and the compute options. Returns
        // false on the first failure. opSet must already be set, since it is read here.
        if ( getReservoirOp() == null )
        {
            return false;
        }

        ReservoirElement reservoirElement = reservoirOp.getReservoirElement();
        // storage is the reservoir storage function that computeParameterValue, computeStorage and
        // allocateIteratively read.
        storage = reservoirElement.getStorageFunction();

        // Resetting activeIndex makes getNumControlledOutlets recount the outlets for this
        // compute.
        maxGuideLimit = Double.NEGATIVE_INFINITY;
        activeIndex = -1;

        int controllerCount = _controllableVec.size();
        // Fresh working objects for each compute mean state from an earlier compute does not leak
        // in.
        currentOpValue = new OpValue();
        distributedValue = new OpValue();
        maxOpValue = new OpValue();
        targetOpValue = new OpValue();
        capOpValue = new OpValue();
        // The hotstart holders are one-element arrays so the hotstart state can fill them in
        // place.
        hotstartActiveRuleId = new int[1];
        hotstartCurFlow = new double[1];
        hotstartCurMaxFlow = new double[1];
        hotstartCurMinFlow = new double[1];
        hotstartCurMaxRuleId = new int[1];
        hotstartCurMinRuleId = new int[1];
        hotstartCurOpValue = new OpValue[1];
        hotstartCurMinOpValue = new OpValue[1];
        hotstartCurMaxOpValue = new OpValue[1];
        hotstartLargestMin = new OpValue[1];
        hotstartSmallestMax = new OpValue[1];

        // Scratch arrays indexed by child position are allocated only when there is at least one
        // controllable.
        if ( controllerCount > 0 )
        {
            activeFlags = new boolean[controllerCount];
            reservedFlags = new boolean[controllerCount];
            lowerLimits = new double[controllerCount];
            maxFlowValues = new double[controllerCount];
            initialValues = new double[controllerCount];
            currentValues = new double[controllerCount];
            active = new boolean[controllerCount];
        }

        // These four must exist before any limit pass, since applyLimit and the limit passes read
        // them without null checks.
        curMinOpValue = new OpValue();
        curMaxOpValue = new OpValue();
        rateOpValue = new OpValue();
        auxOpValue = new OpValue();

        // Seven slots for saveFunctionState and restoreFunctionState, each OpValue preallocated so
        // saving writes into an existing object.
        dayIndices = new int[7];
        dayValuesA = new double[7];
        dayValuesB = new double[7];
        dayValuesC = new double[7];
        childIndexArray = new int[7];
        dayCountsB = new int[7];
        dayValueArrayA = new OpValue[7];
        dayValueArrayB = new OpValue[7];
        dayValueArrayC = new OpValue[7];
        dayValueArrayD = new OpValue[7];
        capOpValues = new OpValue[7];

        for ( int i = 0; i < 7; i++ )
        {
            dayValueArrayA[i] = new OpValue();
            dayValueArrayB[i] = new OpValue();
            dayValueArrayC[i] = new OpValue();
            dayValueArrayD[i] = new OpValue();
            capOpValues[i] = new OpValue();
        }

        TSRecordProxy proxy;
        // Proxies are initialized before their series are read, and null entries are skipped.
        for ( int ii = 0; ii < tsProxies.size(); ii++ )
        {
            proxy = (TSRecordProxy) tsProxies.elementAt( ii );
            if ( proxy == null )
            {
                continue;
            }
            proxy.initialize();
        }

        // load time series arrays
        inflowContainer = getTSContainer( VID_OPCTRL_MAXLIMIT );
        // The decision, rule-id and zone-id arrays are required; the constraint-id array is loaded
        // but not part of this check.
        lowerHistory = getTSContainer( VID_OPCTRL_MINLIMIT );
        decisionValues = getTSArray( VID_OPCTRL_DECISION );
        ruleIds = getTSArray( VID_OPCTRL_RULEID );
        constraintIds = getTSArray( VID_OPCTRL_CONSTRAINTID );
        maxFlowArray = getTSArray( VID_OPCTRL_ZONEID );
        // The check sits after all the loads, so a failure leaves whichever arrays did load
        // assigned.
        if ( decisionValues == null || ruleIds == null || maxFlowArray == null )
        {
            reservoirElement.getSystem().printErrorMessage( "OpController.initializeCompute: Failed to load time series arrays" );
            return false;
        }

        // Only the top-level controller loads the guide-curve release series, and it fails without
        // it.
        if ( _parentOpController == null )
        {
            flowArray = getTSArray( VID_RES_GCRELEASE );
            if ( flowArray == null )
            {
                reservoirElement.getSystem().printErrorMessage( "OpController.initializeCompute: Failed to load time series arrays" );
                return false;
            }
        }
        // Both override caches are cleared first, so a compute without overrides does not keep the
        // previous compute's values.
        opValueCache = null;
        elevationByMinute = null;

        RssSystem rssSystem = reservoirElement.getSystem();

        // Release overrides are looked up by proxy name: the pool-outflow proxy for a reservoir
        // release element, otherwise the flow proxy of the release element's downstream node.
        ReleaseOverrides overrides = rssSystem.getRssRun()
                                              .getReleaseOverrides();
        if ( overrides != null )
        {
            Element e = getReleaseElement();
            // A reservoir release element is overridden through its pool outflow, so the
            // reservoir's total release is the controlled value.
            if ( e instanceof ReservoirElement )
            {
                ReservoirElement re = (ReservoirElement) e;
                Storage sto = re.getStorageFunction();
                if ( sto != null && sto.getTSRecordProxy(VID_POOL_OUTFLOW) != null )
                {
                    TSRecordProxy proxy21 =  sto.getTSRecordProxy(VID_POOL_OUTFLOW);
                    if(proxy21 != null)
                    {
                    	opValueCache = overrides.getReleaseValues( proxy21.getName() );
                    }
                }
            }
            else
            {
                // Any other release element is overridden through the flow at its downstream node.
                RssNode rssNode = e.getDownstreamNode();
                if ( rssNode != null && rssNode.getTSRecordProxy(VID_NODE_FLOW) != null )
                {
                	TSRecordProxy proxy0 = rssNode.getTSRecordProxy(VID_NODE_FLOW);
                	if(proxy0 != null)
                	{
                		opValueCache = overrides.getReleaseValues( proxy0.getName() );
                	}
                }
            }
        }

        // Elevation overrides apply only to the top-level controller, which alone reads them in
        // applyElevationOverrides.
        if ( _parentOpController == null )
        {
            overrides = rssSystem.getRssRun()
                                 .getElevationOverrides();

            if ( overrides != null )
            {
                ReservoirOp ro = this.getReservoirOp();
                ReservoirElement e = ro.getReservoirElement();
                if ( e != null )
                {
                    Storage storage = e.getStorageFunction();
                    int index = 10;
                    TSRecordProxy proxy10 = storage.getTSRecordProxy(index);
                    if(proxy10 != null)
                    {
                        elevationByMinute = overrides.getReleaseValues( proxy10.getName() );
                    }
                }
            }
        }

        // The rules the op set assigns to this controller's index become controllableList, which
        // initOperationStep initializes each step.
        controllableList = new Vector();
        opSet.getControllerRules( getIndex(), controllableList );
        int count = controllableList.size();

        OpRule rule;
        // The first rule that fails to initialize stops the compute with false.
        for ( int ii = 0; ii < count; ii++ )
        {
            rule = (OpRule) controllableList.elementAt( ii );
            if ( !rule.initializeCompute() )
            {
                return false;
            }
        }

        // The combined parameter starts empty and sums every child's parameter once each child has
        // initialized.
        combinedParameter = new AdjustableParameter();

        OpControllable opC;

        // Children initialize before their parameters are read, and the first failure stops the
        // compute.
        for ( int ii = 0; ii < _controllableVec.size(); ii++ )
        {
            opC = (OpControllable) _controllableVec.elementAt( ii );
            if ( !opC.initializeCompute() )
            {
                return false;
            }
            AdjustableParameter param = null;
            param = opC.getAdjustableParameter();
            combinedParameter.sumConstraints( param );
        }
        // The allocation map is rebuilt and the matrix cleared each compute; only the branch for
        // the active allocation type fills them.
        allocationByIndex = new Hashtable();
        allocationMatrix = null;
        // allocSet is read only when there is a user-defined allocation, so it is non-null in the
        // branches below.
        ReleaseAllocation alloc = opSet.getReleaseAllocation( this );
        List allocSet = null;
        if ( alloc != null )
        {
            allocSet = alloc.getAllocationList();
        }
        if ( opSet.hasUserDefinedReleaseAllocation() && alloc != null )
        {
            // one allocation value per controller index
            if ( alloc.getAllocationType() == 1 )
            {
                // Type 1 stores a weight per child index, which balanceReleases reads through
                // allocationByIndex.
                for ( int ii = 0; ii < allocSet.size(); ii++ )
                {
                    IntToDoubleContainer data = (IntToDoubleContainer) allocSet.get( ii );
                    intContainer icon = new intContainer( data.intValue );
                    allocationByIndex.put( icon, new doubleContainer( data.doubleValue ) );
                }
            }
            // controllers in the listed order, followed by the unlisted ones
            else if ( alloc.getAllocationType() == 0 )
            {
                // Type 0 builds the sequential order: listed controllers first, in list order,
                // then every other controlled child in child order; uncontrolled children are left
                // out.
                int count1 = allocSet.size();
                List<OpControllable> listToSort = new ArrayList<OpControllable>();
                allocatedControllers = new ArrayList<OpControllable>();
                // A listed index that matches no controlled child adds nothing.
                for ( int ii = 0; ii < count1; ii++ )
                {
                    intContainer data = (intContainer) allocSet.get( ii );

                    for ( int jj = 0; jj < _controllableVec.size(); jj++ )
                    {
                        opC = (OpControllable) _controllableVec.elementAt( jj );
                        if ( opC == null || !(opC instanceof OpController) )
                        {
                            continue;
                        }
                        // Uncontrolled children are skipped here and in the second pass, so
                        // allocateRemainder gives them only their minimum.
                        if ( ((OpController) opC).isUncontrolled() )
                        {
                            continue;
                        }
                        if ( ((OpController) opC).getIndex() == data.value )
                        {
                            allocatedControllers.add( opC );
                        }
                    }

                }
                //now add controllers which are not in the allocSet list
                for ( int ii = 0; ii < _controllableVec.size(); ii++ )
                {
                    // The second pass appends every controlled child whose index is not in the
                    // list.
                    opC = (OpControllable) _controllableVec.elementAt( ii );
                    if ( opC == null || !(opC instanceof OpController) )
                    {
                        continue;
                    }
                    if ( ((OpController) opC).isUncontrolled() )
                    {
                        continue;
                    }

                    boolean rule1 = false;
                    for ( int jj = 0; jj < allocSet.size(); jj++ )
                    {
                        intContainer data = (intContainer) allocSet.get( jj );
                        if ( ((OpController) opC).getIndex() == data.value )
                        {
                            rule1 = true;
                        }
                    }
                    if ( !rule1 )
                    {
                        listToSort.add( opC );
                    }

                }

                // Unlisted controllers are appended after all listed ones.
                for ( int ii = 0; ii < listToSort.size(); ii++ )
                {
                    allocatedControllers.add( listToSort.get( ii ) );
                }

            }
            // an array of allocation values per controller index
            else if ( alloc.getAllocationType() == 2 )
            {
                // Type 2 builds one table entry per controlled child: its listed values if
                // present, else a single 0.0. It also maps each child index to its controller for
                // allocateIteratively to look up.
                int count1 = allocSet.size();
                allocationEntries = new ArrayList<IntToDoubleArrayContainer>();
                int length = 0;
                // Entries follow child order, not list order, so table rows match the children's
                // positions among controlled children.
                for ( int ii = 0; ii < _controllableVec.size(); ii++ )
                {
                    opC = (OpControllable) _controllableVec.elementAt( ii );
                    if ( opC == null || !(opC instanceof OpController) )
                    {
                        continue;
                    }
                    if ( ((OpController) opC).isUncontrolled() )
                    {
                        continue;
                    }
                    boolean rule1 = false;
                    for ( int jj = 0; jj < count1; jj++ )
                    {
                        IntToDoubleArrayContainer data = (IntToDoubleArrayContainer) allocSet.get( jj );
                        if ( ((OpController) opC).getIndex() == data.intValue )
                        {
                            if ( data.doubleVector != null && data.doubleVector.size() > length )
                            {
                                length = data.doubleVector.size();
                            }
                            allocationEntries.add( data );
                            //opController's index is intContainer
                            allocationByIndex.put( new intContainer( data.intValue ), opC );

                            rule1 = true;
                        }
                    }
                    // A controlled child with no listed values still takes part, with a one-column
                    // row of 0.0.
                    if ( !rule1 )
                    {
                        allocationByIndex.put( new intContainer( ((OpController) opC).getIndex() ), opC );
                        IntToDoubleArrayContainer intToDoubleArrayCon = new IntToDoubleArrayContainer( ((OpController) opC).getIndex() );
                        intToDoubleArrayCon.doubleVector = new DoubleVector();
                        intToDoubleArrayCon.doubleVector.add( 0.0 );
                        if ( length < 1 )
                        {
                            length = 1;
                        }
                        allocationEntries.add( intToDoubleArrayCon );
                    }

                }
                //size the array to be an allocation entry count + 1 by the longest value count.
                allocationMatrix = new double[allocationEntries.size() + 1][length];
                //then fill entire matrix with zeros.
                for ( int ii = 0; ii < allocationEntries.size() + 1; ii++ )
                {
                    // The matrix has one row per entry plus the totals row, and as many columns as
                    // the longest value list; shorter rows are zero past their end.
                    Arrays.fill( allocationMatrix[ii], 0.0 );
                }
            }
        }

        String buf = null;
        RssComputeOptions opt = getSystem().getComputeOptions();

        // Rate-of-change, look-ahead and tolerance settings are read fresh for each compute from
        // the system's compute options.
        considerROC = opt.getConsiderROC();
        controllerActive = opt.getUseLookAhead();
        hasPendingChange = opt.getIterateNonConstantROC();
        minLookAheadDays = opt.getMinLookAheadDays();
        maxLookAheadDays = opt.getMaxLookAheadDays();
        lastStepIndex = opt.getMaxIterNonConstROC();
        cachedLimit = opt.getFlowTol();
        // cachedLimit is the flow tolerance and storageTolerance the storage tolerance used in
        // computeParameterValue.
        storageTolerance = opt.getStorTol();

        return true;
    }

    @Override
    public AdjustableParameter getAdjustableParameter()
    {
        // Returns the combined parameter that initializeCompute creates and the step methods
        // refill.
        return combinedParameter;
    }

    public void setActiveOperations( OpSet newOps )
    {
        // The same op set is pushed to every nested controller, so the whole subtree reads one set
        // of rules and allocations.
        opSet = newOps;

        int count = _controllableVec.size();
        OpControllable controller;

        for ( int ii = 0; ii < count; ii++ )
        {
            controller = (OpControllable) _controllableVec.get( ii );

            if ( controller instanceof OpController )
            {
                ((OpController) controller).setActiveOperations( newOps );
            }
        }

    }

    public void addControllable( Element element )
    {
        if ( element == null )
        {
            return;
        }

        // Duplicates are detected by element index, so the same element is never wrapped twice by
        // this controller.
        int elementIndex = element.getIndex();

        OpControllableElement newControllable;

        int count = _controllableVec.size();
        OpControllable controllable;

        // Only element controllables are compared; nested controllers never block an addition.
        for ( int ii = 0; ii < count; ii++ )
        {
            controllable = (OpControllable) _controllableVec.get( ii );

            if ( controllable instanceof OpControllableElement )
            {
                if ( ((OpControllableElement) controllable).getElementIndex() == elementIndex )
                {
                    return; //avoid adding element that is already in vector
                }
            }
        }

        // Each new controllable gets the next index from this controller's counter.
        newControllable = new OpControllableElement( this, element );
        newControllable.setIndex( allocateControllableIndex() );
        _controllableVec.addElement( newControllable );
    }

    private int allocateControllableIndex()
    {
        // Returns the value before the increment, so the first call returns 0.
        _nextOpControllableIndex++;
        return ((_nextOpControllableIndex) - 1);
    }

    private int allocateRuleIndex()
    {
        _nextRuleIndex++;
        return ((_nextRuleIndex) - 1);
    }

    public OpRule newRule( String type, String name, int index )
    {
        OpRule rule;
        // The factory returns null for a type it cannot build, and nothing is added then.
        rule = ruleFactory.newRule( type, name, index );

        // A null rule leaves the index counter untouched.
        if ( rule == null )
        {
            return null;
        }

        rule.setController( this );

        // The stored rule index comes from this controller's counter, overriding whatever index
        // the factory was given, and the table key uses the same number.
        int ruleIndex = allocateRuleIndex();
        rule.setIndex( (ruleIndex) );

        // Keys are intContainer objects, matching the shared key getRule sets and the new keys the
        // delete methods build.
        _ruleTable.put( new intContainer( ruleIndex ), rule );
        return rule;
    }

    public OpRule getRule( int index )
    {
        // Field initializers do not run for a deserialized transient field, so the key may be null
        // and is created on first use.
        if ( controllerIndexKey == null )
        {
            controllerIndexKey = new intContainer();
        }

        // The shared key is overwritten on every lookup, so concurrent lookups on one controller
        // would interfere.
        controllerIndexKey.value = index;
        OpRule rule = (OpRule) _ruleTable.get( controllerIndexKey );

        if ( rule != null )
        {
            // The found rule is pointed back at this controller before it is returned.
            rule.setController( this );
        }

        return rule;
    }

    public Vector getRules( Vector ruleVec )
    {
        if ( ruleVec == null )
        {
            ruleVec = new Vector();
        }

        // Rules are appended in Hashtable enumeration order, which is unspecified.
        Enumeration keys = _ruleTable.elements();

        while ( keys.hasMoreElements() )
        {
            ruleVec.add( keys.nextElement() );
        }
        return ruleVec;
    }

    public String[] getRuleNames()
    {
        // The array is sized to the table, and names follow the table's unspecified enumeration
        // order.
        String[] rules = new String[_ruleTable.size()];
        int ii = 0;
        OpRule rule;
        Enumeration keys = _ruleTable.elements();
        while ( keys.hasMoreElements() )
        {
            rule = (OpRule) keys.nextElement();
            rules[ii++] = rule.getName();
        }

        return rules;
    }

    public OpRule getRule( String ruleName )
    {
        // Returns the first rule in enumeration order whose name matches exactly, or null.
        Enumeration keys = _ruleTable.elements();

        while ( keys.hasMoreElements() )
        {
            OpRule rule = (OpRule) keys.nextElement();

            if ( rule.getName().equals( ruleName ) )
            {
                rule.setController( this );
                return rule;
            }
        }
        return null;
    }

    /**
     * Deletes the named rule from this controller.
     */
    public void deleteRule( String ruleName )
    {
        // Null and empty names are ignored.
        if ( ruleName == null || ruleName.equals( "" ) )
        {
            return;
        }

        // Only the first match in enumeration order is removed.
        Enumeration elements = _ruleTable.elements();

        while ( elements.hasMoreElements() )
        {
            OpRule rule = (OpRule) elements.nextElement();
            if ( rule.getName()
                     .equals( ruleName ) )
            {
                // The key is rebuilt from the rule's index, which newRule keeps equal to the table
                // key.
                _ruleTable.remove( new intContainer( rule.getIndex() ) );
                break;
            }
        }
    }

    public void deleteRule( int key )
    {
        // Removing a key that is not present leaves the table unchanged.
        _ruleTable.remove( new intContainer( key ) );
    }

    @Override
    public String toString()
    {
        // The stored name is a system key string, so the readable name comes from the reservoir
        // element's system.
        RssSystem rs = reservoirOp.getReservoirElement().getSystem();
        String controllerName = rs.getNameForKeyString( getName() );
        return controllerName;
    }

    public void getChildControllers( Vector vector )
    {
        // The one-argument form always recurses.
        getChildControllers( vector, true );
    }

    public void getChildControllers( Vector vector, boolean recurse )
    {
        // A null vector is ignored.
        if ( vector == null )
        {
            return;
        }

        int count = _controllableVec.size();
        OpController controller;

        for ( int ii = 0; ii < count; ii++ )
        {
            Object obj = _controllableVec.get( ii );

            if ( !(obj instanceof OpController) )
            {
                continue;
            }

            controller = (OpController) obj;
            // Each controller is added before its descendants, giving depth-first order.
            vector.add( controller );

            if ( !recurse )
            {
                continue;
            }

            // Recursion uses the one-argument form, so the whole subtree below each child is
            // added.
            controller.getChildControllers( vector );
        }
    }
    transient boolean[] reservedFlags;

    /**
     * Calculates storage at any time step
     */
    double computeStorage(RunTimeStep runTimeStep, RunTimeStep rtsAt, int lastDecStep, StorageZone storageZone, double storageAtFirstDecStep, Hashtable capconFactorTable, int windowOffSet) {
        
        // With no zone and no given storage the reservoir's minimum storage is the target.
        if ((storageZone == null) && (storageAtFirstDecStep == Double.NEGATIVE_INFINITY)) {
            return storage.getMinStorage();
        }
        
        // With no zone, the storage supplied by the caller is returned unchanged.
        if ((storageZone == null)) {
            return storageAtFirstDecStep;
        }
        
        // Writes the target step into the caller's rtsAt, clamped to 0..lastDecStep, so rtsAt.step
        // is changed when this returns.
        rtsAt.step = windowOffSet + runTimeStep.step;
        if (rtsAt.step < 0) {
            rtsAt.step = 0;
        } else if (rtsAt.step > lastDecStep) {
            rtsAt.step = lastDecStep;
        }
        // The zone elevation at that step, read with the factor table, is converted to storage
        // through the storage function.
        double elev = storageZone.getElevation(rtsAt, capconFactorTable);
        return storage.elevationToStorage(elev);
    }

    /**
     * Returns whether there is a rate change limit for the adjustable
     * parameter (type 1: increase, otherwise decrease)
     */
    boolean hasRateChangeLimit(AdjustableParameter adjustableParameter, List whatIfOpRules, int type) {
        double limit;
        // Type 1 reads the parameter's maximum rate of increase; any other type reads the maximum
        // rate of decrease.
        if (type == 1) {
            limit = adjustableParameter.getMaxRateOfIncrease();
        } else {
            limit = adjustableParameter.getMaxRateOfDecrease();
        }
        // A valid parameter limit is enough; otherwise any what-if rate-change rule of the same
        // type counts.
        if (RMAConst.isValidValue(limit)) {
            return true;
        }
        if (limit == Double.NEGATIVE_INFINITY) {
            limit = Double.MAX_VALUE;
        }
        // A null list means only the parameter's own limit is checked.
        if (whatIfOpRules != null) {
            int nOpRules = whatIfOpRules.size();
            for (int i = 0; i < nOpRules; ++i) {
                OpRule opRule = (OpRule) whatIfOpRules.get(i);
                if (!(opRule instanceof RateChangeLimitOpRule)) {
                    continue;
                }
                RateChangeLimitOpRule roc = (RateChangeLimitOpRule) opRule;
                if (roc.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns whether there is a FUNCTION rate change limit for the
     * adjustable parameter
     */
    boolean hasFunctionRateLimit(AdjustableParameter p, List whatIfOpRules, int limitType) {
        // True only if a what-if rate-change rule of this type has a function type other than 0.
        if (whatIfOpRules != null) {
            int nOpRules = whatIfOpRules.size();
            for (int i = 0; i < nOpRules; ++i) {
                OpRule opRule = (OpRule) whatIfOpRules.get(i);
                if (!(opRule instanceof RateChangeLimitOpRule)) {
                    continue;
                }
                RateChangeLimitOpRule roc = (RateChangeLimitOpRule) opRule;
                if (roc.getType() != limitType) {
                    continue;
                }
                // function type 0 means no function limit
                if (roc.getFunctionType() == 0) {
                    // Function type 0 marks a rule with no function limit, so it is skipped.
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the rate change limit for the adjustable parameter
     * (type 1: increase, otherwise decrease).
     */
    double getRateChangeLimit(AdjustableParameter p, List whatIfOpRules, int type, double prevParameterValue, double prevInflow, double prevElevation) {
        // Takes the smallest of the parameter's limit and each matching rule's limit, evaluated at
        // the previous value, inflow and elevation. Example: a parameter limit of 3600 per hour
        // and a rule of 1800 per hour give 1800 / 3600 = 0.5 per second.
        double limit;
        if (type == 1) {
            limit = p.getMaxRateOfIncrease();
        } else {
            limit = p.getMaxRateOfDecrease();
        }
        // A missing parameter limit becomes Double.MAX_VALUE, so any rule limit is smaller.
        if (limit == Double.NEGATIVE_INFINITY) {
            limit = Double.MAX_VALUE;
        }
        // A null list leaves just the parameter's limit.
        if (whatIfOpRules != null) {
            int nOpRules = whatIfOpRules.size();
            for (int i = 0; i < nOpRules; ++i) {
                OpRule opRule = (OpRule) whatIfOpRules.get(i);
                if (!(opRule instanceof RateChangeLimitOpRule)) {
                    continue;
                }
                RateChangeLimitOpRule roc = (RateChangeLimitOpRule) opRule;
                if (roc.getType() != type) {
                    continue;
                }
                // A rule that returns NEGATIVE_INFINITY adds no limit.
                double dummy = roc.getRateOfChangeLimit(prevParameterValue, prevInflow, prevElevation);
                if (dummy == Double.NEGATIVE_INFINITY) {
                    continue;
                }
                // Only tighter limits replace the current one.
                if (dummy < limit) {
                    limit = dummy;
                }
            }
        }
        // With no limit at all the result is Double.MAX_VALUE / 3600, large enough not to bind.
        return limit / (60. * 60.); // divide by 3600 to convert from per hour to per second
    }

    /**
     * Computes the parameter value for the current decision step from the
     * storage targets of the current and next decision windows. When the
     * rate-of-change limits apply, the release is shuffled over the following
     * decision windows so the falls stay within the limits.
     */
    double computeParameterValue(StorageZone storageZone, AdjustableParameter adjustableParameter,
            RunTimeStep runTimeStep, List whatIfOpRules, Hashtable capconFactorTable,
            double storageAtFirstDecStep) {

        // Nested controllers hand the whole computation to their parent, so the top-level
        // controller runs it with its own storage and options and the caller's parameter.
        if (_parentOpController != null) {
            return _parentOpController.computeParameterValue(storageZone, adjustableParameter, runTimeStep,
                    whatIfOpRules, capconFactorTable, storageAtFirstDecStep);
        }

        // Without storage, set by initializeCompute, no release can be computed.
        if (storage == null) {
            return Double.NEGATIVE_INFINITY;
        }
        // The local flag starts from the compute option and may be switched off below for this
        // call only.
        boolean doROCFlag = considerROC;
        boolean prevPerAvgFlag = runTimeStep.isPerAvgTimeStep();
        double thisStepInflow = Double.NEGATIVE_INFINITY;
        double timeStepSeconds = runTimeStep.getTimeStepSeconds();
        // Look-ahead days become step counts: 1 day at 3600-second steps gives 86400 / 3600 = 24.
        // The cast truncates fractional steps.
        int minLookAheadSteps = (int) (minLookAheadDays * 86400.0 / timeStepSeconds);
        int maxLookAheadSteps = (int) (maxLookAheadDays * 86400.0 / timeStepSeconds);
        RunTimeStep rtsAt = new RunTimeStep(runTimeStep);
        int nlastWindow = runTimeStep.getTotalNumSteps();
        // The current window starts just after the previous step, and the op set decides how many
        // decision steps it spans.
        int windowStart = runTimeStep.getPrevStep();
        rtsAt.step = windowStart + 1;
        // The window length comes from the op set at the window's first step, so it can vary along
        // the run.
        int nDecSteps = opSet.getNumDecisionSteps(rtsAt);

        //
        // set the limits
        //
        double minValue = adjustableParameter.getMinValue();
        // The limits come from the adjustable parameter passed in.
        double maxValue = adjustableParameter.getMaxValue();

        // These flags record whether increase and decrease limits exist at all, separately from
        // their values.
        boolean hasMaxRateOfIncrease = hasRateChangeLimit(adjustableParameter, whatIfOpRules, 1);
        boolean hasMaxRateOfDecrease = hasRateChangeLimit(adjustableParameter, whatIfOpRules, 0);
        boolean hasFunctionRateLimit = false;
        // Function limits are checked only for decreases, since only the fall side drives the
        // shuffling below.
        if (hasMaxRateOfDecrease) {
            hasFunctionRateLimit = hasFunctionRateLimit(adjustableParameter, whatIfOpRules, 0);
        }

        // targetStorage starts as the storage at the previous step.
        double targetStorage = storage.getPreviousStorage(runTimeStep);
        double prevElevation = storage.getPreviousElevation(runTimeStep);

        // The previous release, inflow and elevation feed the rate-limit rules, since their limits
        // can depend on them.
        double prevParameterValue = getPreviousParameterValue(runTimeStep);
        double prevInflow = storage.getPreviousNetInflow(runTimeStep);

        // Both rates are in flow per second here and per step further down.
        double maxRiseRate = getRateChangeLimit(adjustableParameter, whatIfOpRules, 1,
                prevParameterValue, prevInflow, prevElevation);

        double maxFallRate = getRateChangeLimit(adjustableParameter, whatIfOpRules, 0,
                prevParameterValue, prevInflow, prevElevation);

        // discard rate-of-change boundaries if they are both small
        if (Math.abs(maxRiseRate) < cachedLimit
                && Math.abs(maxFallRate) < cachedLimit) {
            // When both limits are below the flow tolerance the rate-of-change handling is dropped
            // for this call.
            doROCFlag = false;
        } //discard rate-of-change if neither rise nor fall limit is specified
        else if (!hasMaxRateOfDecrease && !hasMaxRateOfIncrease) {
            // With neither limit specified there is nothing to enforce.
            doROCFlag = false;
        }

        // From here on the rates are per step: a rate of 0.5 per second with 3600-second steps
        // allows a change of 1800 per step.
        maxRiseRate *= timeStepSeconds;
        maxFallRate *= timeStepSeconds;
        // Both inflows start from the previous inflow and are updated by the window loops.
        double currentInflow = prevInflow;
        double nextInflow = prevInflow;

        //
        // compute storage during current decision point separation
        //
        double estor = 0.;
        // lastInflow seeds the first trapezoid of the instantaneous case with the previous step's
        // inflow.
        double lastInflow = prevInflow;
        double iflwtot = 0.;
        // Adds up the inflow volume over the current window: period-average steps use each step's
        // inflow, instantaneous steps average neighbouring inflows. Steps past the run's end reuse
        // the last step's inflow.
        for (int i = 1; i <= nDecSteps; ++i) {
            rtsAt.step = windowStart + i;
            // The clamp means a window reaching past the run end repeats the final inflow instead
            // of reading beyond the series.
            if (rtsAt.step > nlastWindow) {
                rtsAt.step = nlastWindow;
            }
            currentInflow = storage.getNetInflow(rtsAt);
            iflwtot += currentInflow;
            // The volume is in storage units: each flow is multiplied by the step length and
            // divided by Storage.DSDT_TO_Q.
            if (prevPerAvgFlag) {
                estor += currentInflow
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            } else {
                estor += .5 * (currentInflow + lastInflow)
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            }
            lastInflow = currentInflow;
        }
        double avgInflow1 = iflwtot / nDecSteps;
        // The target storage at the window's last step, offset nDecSteps - 1 from the current
        // step.
        double recentReleaseStorage = computeStorage(runTimeStep, rtsAt, nlastWindow, storageZone, storageAtFirstDecStep, capconFactorTable, nDecSteps - 1);

        //
        // now figure out the next decision point
        //
        int nextWindowStart = windowStart + nDecSteps;
        // The next window begins right after the current one, and its length again comes from the
        // op set.
        rtsAt.step = nextWindowStart + 1;
        // The next window's length is read at its first step.
        int nextDecSteps = opSet.getNumDecisionSteps(rtsAt);
        double deltaStorage2 = 0.;
        double iflwtot2 = 0.;
        double deltaStorage3 = 0.;
        double prevNextInflow = currentInflow;
        // Adds up the next window's inflow volume the same way as the current window, starting
        // from the current window's last inflow.
        for (int i = 1; i <= nextDecSteps; ++i) {
            rtsAt.step = nextWindowStart + i;
            if (rtsAt.step > nlastWindow) {
                rtsAt.step = nlastWindow;
            }
            nextInflow = storage.getNetInflow(rtsAt);
            iflwtot2 += nextInflow;
            if (prevPerAvgFlag) {
                deltaStorage2 += nextInflow
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            } else {
                deltaStorage2 += .5 * (nextInflow + prevNextInflow)
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            }
            prevNextInflow = nextInflow;
            // storage change over the first time step of the next window
            if (i == 1) {
                // The volume over just the first step of the next window is kept for the
                // instantaneous release formula.
                deltaStorage3 = deltaStorage2;
            }
        }
        double avgInflow2 = iflwtot2 / nextDecSteps;
        // Target storages at the end of the next window and at its first step.
        double nextStorage = computeStorage(runTimeStep, rtsAt, nlastWindow, storageZone, storageAtFirstDecStep, capconFactorTable, nDecSteps - 1 + nextDecSteps);
        // The offset of nDecSteps points one step past the current window, where the instantaneous
        // formula aims.
        double storageAt3 = computeStorage(runTimeStep, rtsAt, nlastWindow, storageZone, storageAtFirstDecStep, capconFactorTable, nDecSteps);

        // compute release
        double computedRelease;
        // Period-average case: release equals the start storage plus inflow volume minus the
        // target, spread evenly over the window. Example: 10000 + 500 - 9800 = 700 storage units
        // over 2 steps of 3600 seconds gives 700 * DSDT_TO_Q / 7200.
        if (prevPerAvgFlag) {
            computedRelease
                    = (targetStorage + estor - recentReleaseStorage)
                    * Storage.DSDT_TO_Q / (timeStepSeconds * nDecSteps);
        } else if (capconFactorTable != null) {
            // An elevation target (the table) is for the window end itself: with instantaneous
            // steps the window lets out half the previous release and nDecSteps - 0.5 of this one.
            computedRelease = ((targetStorage + estor - recentReleaseStorage)
                    * Storage.DSDT_TO_Q / timeStepSeconds - .5 * prevParameterValue)
                    / (nDecSteps - .5);
        } else {
            // Instantaneous case aimed one step past the window: the storage change, including
            // that step's inflow, becomes a flow over one step. Then half the previous release and
            // half the next window's mean inflow are removed, and the remainder is split over
            // nDecSteps.
            computedRelease = ((targetStorage + estor + deltaStorage3 - storageAt3)
                    * Storage.DSDT_TO_Q / timeStepSeconds - .5 * (prevParameterValue + avgInflow2))
                    / nDecSteps;
        }
        // magicFlag1 marks a release clamped to the minimum and magicFlag3 one clamped by the fall
        // rate; either one skips the shuffling.
        boolean magicFlag1 = false;
        boolean magicFlag3 = false;
        // Rate limits are applied before the min/max clamp, so the parameter limits have the last
        // word. Example: previous release 500 with a fall of 100 per step turns a computed 300
        // into 400.
        if (doROCFlag) {
            // The rise limit caps the release but does not block the shuffling.
            if (computedRelease > prevParameterValue + maxRiseRate) {
                computedRelease = prevParameterValue + maxRiseRate;
            } else if (computedRelease < prevParameterValue - maxFallRate) {
                computedRelease = prevParameterValue - maxFallRate;
                magicFlag3 = true;
            }
        }
        // The min/max clamp comes last, so it can override a rate-limited value.
        if (computedRelease > maxValue) {
            computedRelease = maxValue;
        } else if (computedRelease < minValue) {
            computedRelease = minValue;
            magicFlag1 = true;
        }
        // nominalRelease is the unshuffled answer returned whenever no shuffling applies.
        double nominalRelease = computedRelease;
        // Without rate-of-change handling the clamped release is final.
        if (!doROCFlag) {
            return nominalRelease;
        }
        // nTries counts shuffling passes against the lastStepIndex cap.
        int nTries = 0;
        // no shuffling without a fall limit or if the release is already clipped
        if (!hasMaxRateOfDecrease || magicFlag3 || magicFlag1) {
            return nominalRelease;
        }
        // The loop runs at least once and then stops when doneIterating is set or the pass cap is
        // reached.
        boolean doneIterating = false;
        //
        // Begin of da iterative shuffling.
        //
        while (!doneIterating && nTries < lastStepIndex) {
            // Each pass projects storage forward from the current nominal release, so a release
            // lowered on one pass changes the next projection.
            double releaseAtStep = nominalRelease;
            double inflowAtStep = currentInflow;
            double windowEndStorage = recentReleaseStorage;
            int windowEnd = runTimeStep.getPrevStep() + nDecSteps;
            int stepsToWindowEnd = nDecSteps;
            double projectedStorage;
            // Storage after the current window if the nominal release holds; the instantaneous
            // form counts half a step of the previous release.
            if (prevPerAvgFlag) {
                projectedStorage = targetStorage + estor - releaseAtStep
                        * (timeStepSeconds * nDecSteps) / Storage.DSDT_TO_Q;
            } else {
                projectedStorage = targetStorage + estor - (releaseAtStep
                        * (nDecSteps - 0.5) + prevParameterValue * 0.5)
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            }
            // The next window's length is read just past the current window's end.
            rtsAt.step = windowEnd + 1;
            int windowDecSteps = opSet.getNumDecisionSteps(rtsAt);
            double windowDeltaStorage = deltaStorage2;
            double windowInflow = nextInflow;
            double nextWindowEndStorage = nextStorage;
            // The storage slope is the zone's storage change over the next window expressed as a
            // flow.
            double storageSlope = (nextWindowEndStorage - windowEndStorage)
                    / (timeStepSeconds * windowDecSteps) * Storage.DSDT_TO_Q;
            // shuffledRelease starts at the nominal release and can only be lowered during the
            // walk.
            double shuffledRelease = nominalRelease;
            boolean releaseLowered = false;
            // Walks forward one decision window at a time, up to maxLookAheadSteps windows. Each
            // window the release falls by the fall rate, never below the minimum, and the
            // projected storage is compared with the zone target at that window's end.
            for (int iWindow = 0; iWindow < maxLookAheadSteps; ++iWindow) {
                int decSteps = windowDecSteps;
                stepsToWindowEnd += decSteps;
                windowEnd += decSteps;
                rtsAt.step = windowEnd + 1;
                // Reading the following window's length moves rtsAt, so this comes before the
                // inflow loop below reuses it.
                windowDecSteps = opSet.getNumDecisionSteps(rtsAt);
                double prevWindowInflow = inflowAtStep;
                inflowAtStep = windowInflow;
                double windowStartStorage = projectedStorage;
                double elevation = storage.storageToElevation(windowStartStorage);
                double prevRelease = releaseAtStep;
                windowEndStorage = nextWindowEndStorage;
                double prevStorageSlope = storageSlope;
                double prevWindowDeltaStorage = windowDeltaStorage;
                // The rate limits are re-evaluated at each window from the projected release,
                // inflow and elevation, so they can vary along the walk.
                double riseRate = getRateChangeLimit(adjustableParameter, whatIfOpRules, 1,
                        prevRelease, prevWindowInflow, elevation);
                double fallRate = getRateChangeLimit(adjustableParameter, whatIfOpRules, 0,
                        prevRelease, prevWindowInflow, elevation);
                double stepRiseRate = riseRate * timeStepSeconds;
                double stepFallRate = fallRate * timeStepSeconds;
                // The following window's inflow volume is summed afresh for each window.
                windowDeltaStorage = 0.;
                double lastWindowInflow = inflowAtStep;
                for (int i = 1; i <= windowDecSteps; ++i) {
                    rtsAt.step = windowEnd + i;
                    if (rtsAt.step > nlastWindow) {
                        rtsAt.step = nlastWindow;
                    }
                    windowInflow = storage.getNetInflow(rtsAt);
                    if (prevPerAvgFlag) {
                        windowDeltaStorage += windowInflow
                                * timeStepSeconds / Storage.DSDT_TO_Q;
                    } else {
                        windowDeltaStorage += 0.5 * (windowInflow + lastWindowInflow)
                                * timeStepSeconds / Storage.DSDT_TO_Q;
                    }
                    lastWindowInflow = windowInflow;
                }
                // The zone target at the end of the following window, counted from the current
                // step.
                nextWindowEndStorage = computeStorage(runTimeStep, rtsAt, nlastWindow, storageZone, storageAtFirstDecStep, capconFactorTable, stepsToWindowEnd - 1 + windowDecSteps);
                // The release falls by one window's allowed drop, but not below the minimum.
                releaseAtStep = prevRelease - stepFallRate;
                if (releaseAtStep < minValue) {
                    releaseAtStep = minValue;
                }
                // Once past minLookAheadSteps windows, the walk stops when the falling release
                // drops below the inflow less the previous storage slope.
                if (releaseAtStep < inflowAtStep - prevStorageSlope && iWindow >= minLookAheadSteps) {
                    break;
                }
                // Storage projected to the end of this window from its start storage, inflow
                // volume and the lowered release.
                if (prevPerAvgFlag) {
                    projectedStorage = windowStartStorage + prevWindowDeltaStorage - releaseAtStep
                            * (timeStepSeconds * decSteps) / Storage.DSDT_TO_Q;
                } else {
                    projectedStorage = windowStartStorage + prevWindowDeltaStorage - (releaseAtStep
                            * (decSteps - 0.5) + prevRelease * 0.5)
                            * timeStepSeconds / Storage.DSDT_TO_Q;
                }
                // The slope is updated for the next window's comparison.
                storageSlope = (nextWindowEndStorage - windowEndStorage)
                        / (timeStepSeconds * windowDecSteps) * Storage.DSDT_TO_Q;
                // A projected storage at or below the target plus storageTolerance counts as a
                // deficit.
                if (projectedStorage <= windowEndStorage + storageTolerance) {
                    // The deficit becomes a flow spread over all steps walked so far. Example: 100
                    // short across 4 steps of 3600 seconds gives -100 * DSDT_TO_Q / 14400, which
                    // lowers the release.
                    double storageDeficitRate = (projectedStorage - windowEndStorage)
                            / (timeStepSeconds * stepsToWindowEnd) * Storage.DSDT_TO_Q;
                    // The lowering applies only if the release, after the deficit and one more
                    // drop, can still fall to the inflow less the storage slope.
                    if (releaseAtStep + storageDeficitRate - stepFallRate <= windowInflow - storageSlope) {
                        // The shuffled release is lowered by the deficit rate once per run of
                        // qualifying windows and only when that is lower than its current value.
                        if (shuffledRelease > nominalRelease + storageDeficitRate && !releaseLowered) {
                            shuffledRelease = nominalRelease + storageDeficitRate;
                            releaseLowered = true;
                        }
                        // After lowering, the walk stops once the minimum look-ahead is met;
                        // before that it continues and may lower again after a non-qualifying
                        // window.
                        if (releaseLowered && iWindow >= minLookAheadSteps) {
                            break;
                        }
                    } else {
                        // A window that does not qualify re-arms the lowering for later windows.
                        releaseLowered = false;
                    }
                } else {
                    releaseLowered = false;
                }
            }
            // Extra passes happen only with a function fall limit and the iterate option, ending
            // when a pass moves the release by less than the flow tolerance; otherwise one pass is
            // final.
            if (hasFunctionRateLimit && hasPendingChange) {
                if (Math.abs(nominalRelease - shuffledRelease) < cachedLimit) {
                    doneIterating = true;
                }
            } else {
                doneIterating = true;
            }
            // The shuffled release is clamped to the parameter's limits and becomes the nominal
            // release for the next pass.
            nominalRelease = shuffledRelease;
            if (nominalRelease > maxValue) {
                nominalRelease = maxValue;
            } else if (nominalRelease < minValue) {
                nominalRelease = minValue;
            }
            // The pass count stops the loop at lastStepIndex passes even if the release has not
            // settled.
            nTries++;
        }
        //
        // End of da iterative shuffling.
        //
        return nominalRelease;
    }

    @Override
    public TSRecordProxy getTSRecordProxy(int tsid) {
        // Returns the first proxy with the requested variable id, or null; null entries are
        // skipped.
        TSRecordProxy proxy = null;
        for (int i = 0; i < tsProxies.size(); ++i) {
            proxy = (TSRecordProxy) tsProxies.elementAt(i);
            if (proxy != null && proxy.getVariableId() == tsid) {
                return proxy;
            }
        }
        return null;
    }

    @Override
    public Vector getComputedTSRecordProxies(Vector proxies) {
        // Adds nothing; the caller's vector, or a new empty one, comes back unchanged.
        if (proxies == null) {
            proxies = new Vector();
        }
        return proxies;
    }

    @Override
    public double setParameterValue(double parameterValue, RunTimeStep runTimeStep) {
        // Prints a warning and returns the value unchanged without setting anything; controllers
        // set releases through distributeRelease.
        System.out.println("Warning, calling OpController.setParameterValue");
        return parameterValue;
    }

    public boolean useRecursiveModifiedTest() {
        // Always true for controllers.
        return true;
    }

    /**
     * Gets the capacity outage factor here, based on the timestep.
     */
    public double getCapacityOutageOrOveride(double value, RunTimeWindow window) {
        // if no capacity factors, return the value passed in
        if ((capacityFactors == null) || (capacityFactors.length <= window.getTimeStep())) {
            // With no factors, or a time step beyond the factor array, the value is returned
            // unscaled.
            return value;
        }
        // Example: a value of 200 with a factor of 0.5 at the window's time step gives 100.
        return (value * capacityFactors[window.getTimeStep()]);
    }

    @Override
    public Object getFieldObject(java.lang.reflect.Field field) {

        // Reads the field reflectively on this object; if access is refused, the superclass
        // handles it.
        try {
            return field.get(this);
        } catch (IllegalAccessException iac) {
            return super.getFieldObject(field);
        }
    }

    @Override
    public boolean setFieldObject(java.lang.reflect.Field field, Object obj) {

        // Writes the field reflectively and returns true; a refused access or a value of the wrong
        // type falls back to the superclass.
        try {
            field.set(this, obj);
            return true;
        } catch (IllegalAccessException iac) {
            // An IllegalAccessException means the field is not accessible from here.
            return super.setFieldObject(field, obj);
        } catch (IllegalArgumentException iac) {
            // An IllegalArgumentException arises when obj does not fit the field's type or the
            // field is not on this class.
            return super.setFieldObject(field, obj);
        }
    }


  
  
}
