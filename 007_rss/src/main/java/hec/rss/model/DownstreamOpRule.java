/*
 * Limits the flow, or the stage through a junction rating curve, at one downstream node by setting
 * release limits on the upstream reservoirs whose child DownstreamCntrlOpRule instances register
 * with it. A compute calls clearForCompute, then addChildRule for each child, then initialize,
 * which sizes a look-ahead window of route steps from each outlet's pulse response offsets, widths
 * and lags and allocates per-reservoir and per-outlet arrays indexed alike. Each step
 * evaluateLimits fills the limit and the uncontrolled flow over that window and turns them into
 * free space. computeRouting splits that space over reservoirs and outlets, the outlet lags and
 * ROC limits reshape it, and setFlowLimits hands each active child an OpValue from
 * computeFlowLimit.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;
import hec.model.TSRecordProxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import rma.lang.RmaMath;
import rma.util.RMAConst;

/**
 * 
 * Release function rule that limits the flow or stage at a downstream
 * control location by operating the upstream reservoirs.
 *
 */

public class DownstreamOpRule
  extends ReleaseFuncOpRule {

    static final long serialVersionUID = -574886122239950023L;
    public static final String FLOW_PARAMETER_STR = "Flow";
    public static final String STAGE_PARAMETER_STR = "Stage";
    /**
     * Codes held in _downstreamCntrlParam; initialize, getLimitValue, getLargestLimitValue and the
     * proxy methods take the stage path only for STAGE_PARAMETER and treat any other value as
     * flow.
     */
    public static int FLOW_PARAMETER = 1;
    public static int STAGE_PARAMETER = 2;
    /**
     * Codes for _contingencyType; setContingencyType stores DSCONTINGENCY_VARIABLE as given and
     * maps every other value to DSCONTINGENCY_CONST.
     */
    public static int DSCONTINGENCY_CONST = 0;
    public static int DSCONTINGENCY_VARIABLE = 1;
    int _downstreamCntrlParam = FLOW_PARAMETER;
    /**
     * Integer.MIN_VALUE until a location is set; setDownstreamControlLocationID raises anything
     * below -1 to -1, while copyInto copies the value as it is.
     */
    int _downstreamLocationID = Integer.MIN_VALUE;
    /**
     * Contingency settings read by evaluateLimits: a percentage that tightens the limit, either
     * the constant _contingencyConst or a value interpolated from _contingencyPV at each route
     * step's uncontrolled flow.
     */
    private boolean _useContingency = false;
    private int _contingencyType = DSCONTINGENCY_CONST;
    private double _contingencyConst = Double.NEGATIVE_INFINITY;
    private PairedValues _contingencyPV = new PairedValues();
    /**
     * When true, initialize takes the options held by the system instead of _downstreamOptions;
     * the choice is kept in activeOptions for the compute.
     */
    private boolean _useDefaultOptions = true;
    public DownstreamOptions _downstreamOptions = new DownstreamOptions();
    /**
     * Compute-time links set by clearForCompute and initialize; downstreamOp supplies each
     * reservoir's pulse table.
     */
    private transient DownstreamOp downstreamOp;
    /**
     * Child rules registered through addChildRule since the last clearForCompute; position i here
     * is position i in reservoirs and in every per-reservoir array built by initialize.
     */
    transient List childRules;
    private transient RssNode controlNode;
    /**
     * Stage to flow curve of the junction above the control node, set by initialize only under
     * stage control and null otherwise.
     */
    private transient PairedValues ratingCurve;
    /**
     * Flow-space series of the rule; evaluateLimits writes each step's limitBalances into it and
     * shows an infinite negative balance as -Float.MAX_VALUE.
     */
    transient doubleArrayContainer limitContainer;
    /**
     * Min or max stage series under stage control, chosen by _limitType, in which getLimitValue
     * records the stage limit before converting it.
     */
    transient doubleArrayContainer stageLimitContainer;
    // the flow limit of each step (a stage limit converted through the rating), written by getLimitValue
    transient doubleArrayContainer limitValueContainer;
    transient SysStorageDefinition systemDef;
    /**
     * One entry per child rule, null where a child has no reservoir element.
     */
    transient ReservoirElement reservoirs[];
    /**
     * Per-reservoir arrays, each element itself an array with one slot per pulse response in that
     * reservoir's pulse table, in the table's enumeration order: outlet flow series, pulse
     * responses, response histories, and two further Object arrays of the same size.
     */
    transient Object pulseContainers[];
    transient Object pulses[];
    transient Object pulseHistories[];
    transient Object pulseTables[];
    transient Object pulseSums[];
    double _lambda;
    /**
     * Flow series at the control node, read for each route step by computeRoutedInflows.
     */
    transient doubleArrayContainer nodeInflow;
    // the outlets' flows of the forecast first computed without the rule, kept for the compute
    // with the rule (ahead of the step, the flow at the location is still that forecast's)
    transient Object firstReleases[];
    /**
     * Active child rule of each reservoir for the current step, filled by findChildControllers; an
     * entry is read only while hasChildRule is true for it.
     */
    transient DownstreamCntrlOpRule childControllers[];
	/**
	 * Largest pulse lag per reservoir; computeRoutedInflows resets each entry to minOffset and
	 * raises it to the largest lag of that reservoir's outlets every step.
	 */
	@Deprecated
    transient int resLags[];
	
	/**
	 * Smallest and largest pulse lag over all outlets, set by initialize; maxLag bounds which
	 * forward releases add to pulseSumG.
	 */
	@Deprecated
    transient int minLag;
	@Deprecated
    transient int maxLag;
    /**
     * Largest decimal lag per reservoir; PulseResponse.calcDLagInt and calcDLagB split it into
     * whole steps nl and a fraction beta that weights the step before.
     */
    transient double maxDLags[];
    transient double spareTotal;
    transient double spareValue;
    /**
     * Smallest outlet offset, clamped to zero; route index i stands for simulation step step.step
     * + minOffset + i - 1, as getRouteStep computes.
     */
    transient int minOffset;
    /**
     * Length of the look-ahead window, including any ROC steps, capped at the forecast steps;
     * every per-step array is this long.
     */
    transient int numRouteSteps;
    /**
     * Window length without the ROC steps, also capped; the lag residual is checked and corrected
     * only below this index.
     */
    transient int numLimitSteps;
    transient double pulseSumG[];
    transient double pulseSumH[];
    transient double pulseSumI[];
    /**
     * True for a reservoir whose active rules this step include a child whose parent is this rule.
     */
    transient boolean hasChildRule[];
    /**
     * Per outlet decreasing and increasing ROC rates set by setOpValues; NEGATIVE_INFINITY in both
     * means hasLimits reports no ROC limit.
     */
    transient doubleArrayContainer decrLimits[];
    transient doubleArrayContainer incrLimits[];
    /**
     * Per reservoir double[outlets][numRouteSteps] of outlet maximum and minimum releases, each
     * row filled with one value by setOpValues.
     */
    transient Object maxTargets[];
    transient Object minTargets[];
    /**
     * Per reservoir double[outlets][numRouteSteps] of target releases shifted by the outlet lag,
     * or corrected by the predictor; index 1 gives the limit passed to the child.
     */
    transient Object adjustedReleases[];
    /**
     * Per reservoir, per outlet routed flow of releases made before the current step, built by
     * computeRoutedInflows and added as a fixed part of the predicted downstream flow.
     */
    transient Object releaseHistories[];
    /**
     * Flow at each route step from outlets whose releases are already fixed there, built by
     * computeRouting.
     */
    transient double sumReleases[];
    /**
     * Per reservoir, per route step terms of the storage balance in computeRouting: storage inflow
     * volume, routed storage, routed inflow as flow and release volume.
     */
    transient double storageRoutes[][];
    transient double storageTerm[][];
    transient double inflowTerm[][];
    transient double releaseTerm[][];
    /**
     * Flow limit at each route step, from getLimitValue.
     */
    transient double limitValues[];
    /**
     * Flow at the control location over the route steps that the operated releases do not control.
     */
    transient double routedInflows[];
    /**
     * Space per route step: the contingency-adjusted limit less routedInflows, the flow the
     * operated releases may add under a max limit or must add under a min limit.
     */
    transient double limitBalances[];
    /**
     * Release per reservoir and route step as flow, and as volume over the step; NEGATIVE_INFINITY
     * after initialize until computed.
     */
    transient double totalReleases[][];
    transient double averageReleases[][];
    /**
     * Per reservoir double[outlets][numRouteSteps] of release targets at the control location
     * before the lag shift.
     */
    transient Object targetLimits[];
    /**
     * Per reservoir sums of outlet maxima and minima, reset and rebuilt in setOpValues and
     * computeRouting and used as bounds when redistributing.
     */
    transient double maxReleaseSums[];
    transient double minReleaseSums[];
    /**
     * Whether a reservoir has outlets whose current releases reach the route step being balanced
     * and so share in the redistribution.
     */
    transient boolean isRouted[];
    /**
     * Per reservoir routed storage plus storage inflow, the adjustment returned for it by
     * ReservoirSysOp.getSystemBalance, and the resulting rate and redistributed limit.
     */
    transient double routedTotals[];
    transient double adjustments[];
    transient double rates[];
    transient double routedLimits[];
    /**
     * Scratch per-step sums of predicted outlet flow used by the lag iteration.
     */
    transient double tempSums[];
    transient double outflowBuffer[];
    /**
     * Options in force for the current compute, chosen by initialize and never null after it.
     */
    private transient DownstreamOptions activeOptions;

	/**
	 * No argument constructor.
	 */
	public DownstreamOpRule() {
    super();
  }

	/**
	 * 
	 * @param name Name of this rule
	 */
	public DownstreamOpRule(String name) {
    super(name);
  }

  

  /**
   *  Returns the number of route steps plus the minimum pulse offset.
   */

  public int getNumRouteSteps() {
  	// Both terms are set by initialize and are zero before it; for example 9 route steps and an
  	// offset of 2 give 11.
  	return numRouteSteps + minOffset;
  }

	/**
	 * Retrieves the flow or stage TSRecordProxy of the downstream control location.
	 * 
	 * @return TSRecordProxy
	 * @see TSRecordProxy
	 */

  @Override
  public TSRecordProxy getTargetTSRecordProxy() {
  	TSRecordProxy tsd = null;
  	// The node is looked up by the stored location ID on each call.
  	RssNode node = getSystem().getNode( getDownstreamControlLocationID());

    // Uses getParameterType, not _downstreamCntrlParam, to pick stage over flow.
    if (getParameterType() == STAGE_PARAMETER)
    	tsd = node.getTSRecordProxy( VID_NODE_STAGE);
    else
    	tsd = node.getTSRecordProxy( VID_NODE_FLOW);

  	return tsd;
  }


	/*-------------------------------------------------------------*/
	/*			    List getReservoirs()							   */
	/*=============================================================*/
  /* Add the reservoirs on which this rule operates to the passed */
  /* list, or to a new list if none is passed.  Returns the list. */
  /*=============================================================*/

  public List<ReservoirElement> getReservoirs( List<ReservoirElement> reslist) {

  	// A null list is replaced by a new one, so the caller must use the returned list.
  	if ( reslist == null)
  		reslist = new ArrayList<ReservoirElement>();
  	
    // Reservoirs are not set until the rule has been initialized
    if (reservoirs == null)
      return reslist;

    // Null slots come from child rules without a reservoir and are left out of the list.
    int n = reservoirs.length;
    
    for ( int i = 0; i < n; ++i)
      if ( reservoirs[i] != null)
        reslist.add( reservoirs[i]);
      
    return reslist;
  }

 
   
  /**
   * Maps route index i to a simulation step: with step 10 and minOffset 2, index 0 is step 11 and
   * index 3 is step 14; with minOffset 0, index 1 is the current step.
   */
  private int getRouteStep( RunTimeStep step, int i) {
    return step.step + minOffset + i - 1;
  }

  /**
   * Sums each reservoir's demand and divides by the largest valid maximum delivery: demands 30 and
   * 20 with deliveries 25 and 10 give 50 / 25 = 2. Deliveries of NEGATIVE_INFINITY are ignored,
   * and NEGATIVE_INFINITY is returned when none is above zero. Each reservoirs entry must be
   * non-null.
   */
  private double computeSumRatio( RunTimeStep step) {
    int n = reservoirs.length;
    double max = 0.0;
    double demdiv = 0.0;
    double _ratio = Double.NEGATIVE_INFINITY;
    double dems[] = new double[1];
    double maxDeliv[] = new double[1];

    for ( int i = 0; i < n; ++i) {
      reservoirs[i].getReservoirOp().getRatioDemands( step, dems, maxDeliv);
      max += dems[0];
      if (maxDeliv[0] != Double.NEGATIVE_INFINITY) {
        demdiv = Math.max( demdiv, maxDeliv[0]);
      }
    }

    if (demdiv == 0.0)
      _ratio = Double.NEGATIVE_INFINITY;
    else
      _ratio = max / demdiv;

    return _ratio;

  }

  /**
   * Same pattern as computeSumRatio with the alternate ratio demands: the sum of the first values
   * over the largest valid second value, or NEGATIVE_INFINITY when that largest value stays zero.
   */
  private double computeAltRatio( RunTimeStep step) {

    double _ARR = Double.NEGATIVE_INFINITY;

    int n = reservoirs.length;

    double max = 0.0;
    double demdiv = 0;

    double picks1[] = new double[1];
    double picks2[] = new double[1];

    for ( int i = 0; i < n; ++i) {
      reservoirs[i].getReservoirOp().getAltRatioDemands( step, picks1, picks2);
      max += picks1[0];
      if (picks2[0] != Double.NEGATIVE_INFINITY) {
        demdiv = Math.max( demdiv, picks2[0]);
      }
    }

    if (demdiv == 0.0)
      _ARR = Double.NEGATIVE_INFINITY;
    else
      _ARR = max / demdiv;

    return _ARR;
  }

  /**
   * Walks the balances backward from the second-to-last route step down to index 1 so that each
   * balance differs from the next one by no more than a rate times the step length; walking
   * backward lets a changed balance carry on toward the start in one pass.
   */
  private void propagateLimits( RunTimeStep step) {
    int limitType = getLimitType();
    int n = step.getTotalNumSteps();
    double tsSec = step.getTimeStepSeconds();

    // For limit type 1 a balance may sit at most dem per second above the next: next 100, dem 2
    // and 3600 seconds give a cap of 7300. Steps past the end and balances at NEGATIVE_INFINITY
    // are skipped, and a missing ratio leaves every balance unchanged.
    if (limitType == 1) {
      double dem = computeSumRatio( step);

      if ( dem == Double.NEGATIVE_INFINITY) return;

      for (int i = this.numRouteSteps - 2; i >= 1; --i) {
        int step1 = getRouteStep( step, i);
        if (step1 > n || limitBalances[i] == Double.NEGATIVE_INFINITY) continue;
        double temp = limitBalances[i + 1] + dem * tsSec;
        if (this.limitBalances[i] > temp) {
          this.limitBalances[i] = temp;
        }
        if (this.limitContainer != null)
          this.limitContainer.array[step1] = this.limitBalances[i];
      }
    } else {
      // For other limit types a balance may sit at most armRatio per second below the next one, so
      // it is raised to that floor.
      double armRatio = computeAltRatio( step);

      if (armRatio == Double.NEGATIVE_INFINITY) return;

      for (int i = this.numRouteSteps - 2; i >= 1; i--) {
        int step1 = getRouteStep( step, i);
        if (step1 > n || limitBalances[i] == Double.NEGATIVE_INFINITY) continue;
        double temp = this.limitBalances[i + 1] - armRatio * tsSec;
        if (this.limitBalances[i] < temp) {
          this.limitBalances[i] = temp;
        }
        if (this.limitContainer != null)
          this.limitContainer.array[step1] = this.limitBalances[i];
      }
    }
  }

  @Override
  public Object clone() {
    // The contingency table and options are cloned so the copy can change them apart from this
    // rule; the water account is shared.
    DownstreamOpRule theClone = (DownstreamOpRule)super.clone();

    theClone.waterAccount = waterAccount;

    if (_contingencyPV != null) {
      theClone._contingencyPV = (PairedValues)_contingencyPV.clone();
    }

    if (_downstreamOptions != null) {
      theClone._downstreamOptions = _downstreamOptions.clone();
    }

    return theClone;
  }

  public boolean usesContingency() {
    return _useContingency;
  }

  public boolean useDefaultDSOptions() {
    return _useDefaultOptions;
  }

  public void setUseDefaultDSOptions( boolean p) {
    _useDefaultOptions = p;
  }

  public DownstreamOptions getDownStreamOptions() {
    return _downstreamOptions;
  }

  public void setDownStreamOptions( DownstreamOptions opt) {
    _downstreamOptions = opt;
  }

  /**
   * Default options live on the system, so these two methods read and write the system's value,
   * not this rule's.
   */
  public DownstreamOptions getDefaultDownstreamOptions() {
    return getRssSystem().getDefaultDownstreamOptions();
  }

  public void setDefaultDownstreamOptions( DownstreamOptions opt) {
    getRssSystem().setDefaultDownstreamOptions( opt);
  }

  public void setUsesContingency( boolean p) {
    _useContingency = p;
  }

  public int getContingencyType() {
    return _contingencyType;
  }

  /**
   * Any value other than DSCONTINGENCY_VARIABLE, say 5, is stored as DSCONTINGENCY_CONST.
   */
  public void setContingencyType( int val) {
    if (val == DSCONTINGENCY_VARIABLE)
      _contingencyType = DSCONTINGENCY_VARIABLE;
    else
      _contingencyType = DSCONTINGENCY_CONST;
  }

  public double getContingencyConstant() {
    return _contingencyConst;
  }

  public void setContingencyConstant( double val) {
    _contingencyConst = val;
  }

  public PairedValues getContingencyPV() {
    return _contingencyPV;
  }

  public void setContingencyPV( PairedValues val) {
    _contingencyPV = val;
  }

  /**
   * Starts a compute: sets the links and makes a new empty childRules, so children must register
   * through addChildRule after this call and before initialize. Always returns 0.
   */
  public int clearForCompute( RssSystem theSystem, RssNode controlNode, DownstreamOp opRule) {
    this._system = theSystem;
    this.controlNode = controlNode;
    this.downstreamOp = opRule;
    this.ratingCurve = null;
    childRules = new ArrayList(); // clear for each new compute

    return 0;
  }

  public void addChildRule( DownstreamCntrlOpRule cntrlRule) {
    // Ignored before clearForCompute has created the list; a child already present by equals is
    // not added twice.
    if (childRules != null && !childRules.contains( cntrlRule)) {
      childRules.add( cntrlRule);
    }
  }

  /**
   * Prepares the rule for a compute and returns 0 on success, or 1 when the control node is
   * missing or stage control has no rating curve. It derives the route window from every pulse
   * response of every child reservoir and allocates the per-reservoir and per-outlet arrays that
   * evaluateLimits then reuses each step.
   */
  public int initialize( RssSystem theSystem, RssNode downstreamNode, DownstreamOp opRule, RunTimeWindow window) {
    this._system = theSystem;
    this.controlNode = downstreamNode;
    this.downstreamOp = opRule;
    this.ratingCurve = null;
    this.reservoirs = null;
    // A null result from either source falls back to a new DownstreamOptions with its own
    // defaults.
    if (_useDefaultOptions) {
      activeOptions = _system.getDefaultDownstreamOptions();
    } else {
      activeOptions = _downstreamOptions;
    }

    if (activeOptions == null) {
      activeOptions = new DownstreamOptions();
    }

    if (controlNode == null) {
      return 1;
    }

    Element junctionElement;

    // Stage control needs a rating on the junction element just above the node; it is kept to turn
    // stage limits into flow.
    if (_downstreamCntrlParam == STAGE_PARAMETER) {
      junctionElement = this.controlNode.getUpstreamElement();

      if (!(junctionElement != null &&
            (junctionElement instanceof JunctionElement) &&
            ((JunctionElement)junctionElement).hasRatingCurve())) {
        _system.printErrorMessage( "DownstreamOpRule.initialize: Error attempting to operate for stage when rating is not defined at location " + _system.getNameForKeyString(controlNode.getName()));
        return 1;
      }
      ratingCurve = ((Junction)junctionElement.getFunction()).getRatingCurve();
    }


    // With no children the method returns here with reservoirs null and no arrays allocated, so
    // getReservoirs gives an empty list.
    if (childRules == null || childRules.size() < 1) {
      return 0;
    }

    int n = childRules.size();

      // Every array below is indexed by the child's position in childRules.
      reservoirs = new ReservoirElement[n];
      pulseContainers = new Object[n];
      pulses = new Object[n];
      pulseHistories = new Object[n];
      pulseSums = new Object[n];
      pulseTables = new Object[n];

      resLags = new int[n];
      maxDLags = new double[n];

      int resCount = 0;
      int lastLag = 1;
      // Running extremes over all outlets; minimumOffset starts high so the first outlet sets it,
      // while maximumOffset starts at 1.
      int minimumLag = Integer.MAX_VALUE;
      int maximumLag = 0;
      int minimumOffset = Integer.MAX_VALUE;
      int maximumOffset = 1;
      double maxDLag = 0.0;
      int maxRocSteps = 0;
      double largestLimit;

      // The largest limit, as flow, lets each op set estimate how many steps its ROC limits need.
      largestLimit = getLargestLimitValue();

      for ( int i = 0; i < n; ++i) {
        ReservoirElement reservoir;

        DownstreamCntrlOpRule childRule = (DownstreamCntrlOpRule)childRules.get( i);
        reservoir = childRule.getReservoirElement();
        reservoirs[i] = reservoir;

        if (reservoir == null) continue;

        resLags[i] = 0;
        maxDLags[i] = 0.0;

        // Decision steps of the reservoir's op set widen the window each outlet needs.
        int numDecisionSteps = reservoir.loadReservoirOp( false).getActiveOpSet().getMaxNumDecisionSteps( window.getTimeStepSeconds());
        if (activeOptions._useConsiderROC) {
          maxRocSteps = Math.max( maxRocSteps, reservoir.loadReservoirOp( false).getActiveOpSet().getMaxNumROCSteps( window,largestLimit,_limitType));
        }
        double lookaheadRTW = 0.0;
        if (activeOptions._useConsiderRTW && activeOptions._multiplierRTW > 0.0) {
          lookaheadRTW = activeOptions._multiplierRTW;
        }

        // Outlets come from this reservoir's pulse table in enumeration order; that order fixes
        // the outlet index m in every per-outlet array.
        Hashtable pulseTable = downstreamOp.getResPulseTable( reservoir.getIndex());

        if (pulseTable != null && pulseTable.size() > 0) {
          doubleArrayContainer ctainrz[] = new doubleArrayContainer[pulseTable.size()];
          PulseResponse rsponses[] = new PulseResponse[pulseTable.size()];
          Object histories[] = new Object[pulseTable.size()];
          Object rlsehistories[] = new Object[pulseTable.size()];
          Object pulseTableArr[] = new Object[pulseTable.size()];
          pulseContainers[i] = ctainrz;
          pulses[i] = rsponses;
          pulseHistories[i] = histories;
          pulseSums[i] = rlsehistories;
          pulseTables[i] = pulseTableArr;

          int idx = 0;

          Enumeration e = pulseTable.elements();

          while (e.hasMoreElements()) {
            PulseResponse pulse = (PulseResponse)e.nextElement();
            rsponses[idx] = pulse;

            if (pulse == null) continue;

            int lag = pulse.getLag();
            double dlag = pulse.getDLag();

            // indexed by the count of reservoirs found so far
            if (resLags[resCount] < lag) {
              resLags[resCount] = lag;
            }
            if (maxDLags[resCount] < dlag) {
              maxDLags[resCount] = dlag;
            }

            int relOffset = pulse.getOffset();
            int relPulseWidth = pulse.getPulseWidth();

            // Last route offset this outlet's release affects: offset 2, width 3 and 4 decision
            // steps give 2 + 3 + 3 = 8, and the predictor adds another width for 11.
            int largestOffsetNeeded = relOffset + relPulseWidth + (numDecisionSteps - 1)
                                         ;

            if (activeOptions._usePredictor) {
              largestOffsetNeeded += relPulseWidth;
            }

            if (lag < minimumLag) {
              minimumLag = lag;
            }

            if (lag > maximumLag) {
              maximumLag = lag;
            }

            if (dlag > maxDLag) {
              maxDLag = dlag;
            }
            if (relOffset < minimumOffset) {
              minimumOffset = relOffset;
            }
            if (maximumOffset < largestOffsetNeeded) {
              maximumOffset = largestOffsetNeeded;
            }

            // The outlet's flow series is that of the node below its child element; it stays null
            // when there is no such node.
            Element childElement = reservoir.getChildElementAt( pulse.getOutletNumber());

            if (childElement != null && childElement.getDownstreamNode() != null) {
              ctainrz[idx] = childElement.getDownstreamNode().getTSContainer( VID_NODE_FLOW);
            }

            ++idx;
          }
        }
        ++resCount;
      }

      // Caps the ROC look-ahead at _maxLookaheadROC when that is a valid positive value below the
      // count.
      if (activeOptions._useConsiderROC && RMAConst.isValidValue(activeOptions._maxLookaheadROC) && activeOptions._maxLookaheadROC > 0 && maxRocSteps > activeOptions._maxLookaheadROC) {
          maxRocSteps = activeOptions._maxLookaheadROC;
      }

      this.minLag = minimumLag;
      this.maxLag = maximumLag;
      this.minOffset = minimumOffset;

      // Negative offsets are treated as zero so route indexes never fall before step.step - 1.
      if (minOffset < 0) minOffset = 0;

      // Window size: maximumOffset 8, minOffset 2 and 3 ROC steps give 10 route steps and 7 limit
      // steps, each then capped at the forecast step count.
      this.numRouteSteps = maximumOffset - minOffset + 1 + maxRocSteps;
      this.numLimitSteps = maximumOffset - minOffset + 1;

      if (numRouteSteps > window.getForecastSteps()) {
        numRouteSteps = window.getForecastSteps();
      }

      if (numLimitSteps > window.getForecastSteps()) {
        numLimitSteps = window.getForecastSteps();
      }

      _system.printMessage( "Pulse Width Steps = " + Integer.toString( numRouteSteps) + " for analysis of Downstream Rule " + getName());
      if (maxRocSteps > 0) {
          _system.printMessage( "Pulse Width Steps associated with ROC constraints = " + Integer.toString( maxRocSteps) + " for analysis of Downstream Rule " + getName());
      }

      // Per-step arrays are numRouteSteps long; per-reservoir arrays have one row or entry per
      // child.
      limitValues = new double[numRouteSteps];
      totalReleases = new double[n][numRouteSteps];
      averageReleases = new double[n][numRouteSteps];
      tempSums = new double[numRouteSteps];
      outflowBuffer = new double[numRouteSteps];
      pulseSumG = new double[numRouteSteps];
      pulseSumH = new double[numRouteSteps];
      pulseSumI = new double[numRouteSteps];
      limitBalances = new double[numRouteSteps];
      sumReleases = new double[numRouteSteps];
      releaseTerm = new double[n][numRouteSteps];

      storageRoutes = new double[n][numRouteSteps];
      storageTerm = new double[n][numRouteSteps];
      inflowTerm = new double[n][numRouteSteps];
      maxReleaseSums = new double[n];
      minReleaseSums = new double[n];
      rates = new double[n];
      routedLimits = new double[n];
      routedInflows = new double[numRouteSteps];
      routedTotals = new double[n];
      adjustments = new double[n];
      hasChildRule = new boolean[n];
      isRouted = new boolean[n];

     // Clearing firstReleases makes the next computeRoutedInflows capture the outlet flows as they
     // stand.
     nodeInflow = this.controlNode.getTSContainer( VID_NODE_FLOW);
      firstReleases = null;

      // The stage series is the min stage one for limit type -1 and the max stage one for limit
      // type 1, and none otherwise.
      limitContainer = this.getTSContainer( VID_OPRULE_FLOW_SPACE);
      if (_downstreamCntrlParam == STAGE_PARAMETER && _limitType == -1)
        stageLimitContainer = this.getTSContainer( VID_OPRULE_MIN_STAGE);
      else if (_downstreamCntrlParam == STAGE_PARAMETER && _limitType == 1)
        stageLimitContainer = this.getTSContainer( VID_OPRULE_MAX_STAGE);
      else {
        stageLimitContainer = null;
      }

      releaseHistories = new Object[n];
      maxTargets = new Object[n];
      minTargets = new Object[n];

      decrLimits = new doubleArrayContainer[n];
      incrLimits = new doubleArrayContainer[n];

      targetLimits = new Object[n];
      adjustedReleases = new Object[n];

      // NEGATIVE_INFINITY marks releases not yet computed.
      for ( int i = 0; i < n; ++i) {
        Arrays.fill( this.totalReleases[i], Double.NEGATIVE_INFINITY);
        Arrays.fill( this.averageReleases[i], Double.NEGATIVE_INFINITY);
      }

      // Allocates each outlet's history, release history, target, adjusted, max and min rows and
      // sizes the ROC limit containers to the outlet count.
      for ( int i = 0; i < this.pulseHistories.length; ++i) {
        Object hist1[] = (Object[])this.pulseHistories[i];
        for ( int m = 0; m < hist1.length; ++m) hist1[m] = new double[numRouteSteps];

        Object relelhist1[] = new Object[hist1.length];
        this.releaseHistories[i] = relelhist1;

        for ( int m = 0; m < relelhist1.length; ++m) relelhist1[m] = new double[numRouteSteps];

        this.targetLimits[i] = new double[hist1.length][numRouteSteps];
        this.adjustedReleases[i] = new double[hist1.length][numRouteSteps];
        this.maxTargets[i] = new double[hist1.length][numRouteSteps];
        this.minTargets[i] = new double[hist1.length][numRouteSteps];

        this.decrLimits[i] = new doubleArrayContainer();
        this.decrLimits[i].setSize( hist1.length);
        this.incrLimits[i] = new doubleArrayContainer();
        this.incrLimits[i].setSize( hist1.length);
      }

      // System definition built from the reservoir array, passed later to
      // ReservoirSysOp.getSystemBalance.
      this.systemDef = ReservoirSysOp.getSystemDefinition( _system, reservoirs);

    this.initializeCompute();
    // the rule's own limit series (min, max or specified flow) receives the flow limit of each step
    limitValueContainer = tsContainer;

    return 0;
  }


  // workhorse method for this class
  @Override
  public void evaluateLimits( RunTimeStep step, int routeStep) {

    // A copy, so moving through route steps leaves the caller's step unchanged.
    RunTimeStep evalStep = new RunTimeStep( step);
    int totalSteps = step.getTotalNumSteps();

    // limit values over the route steps
    for (int i = 0; i < numRouteSteps; i++) {

      // Route steps past the end are evaluated at the last step; getLimitValue also records the
      // value in the limit series at that step.
      evalStep.setStep( getRouteStep( step, i));
      if (evalStep.step > totalSteps)
        evalStep.step = totalSteps;

      this.limitValues[i] = getLimitValue( evalStep);
    }

    // Compute the routed inflows at the control location
    computeRoutedInflows( step);

    // compute available space in each step
    double intrSign = 1.0;
    // The contingency tightens either kind of limit: 10 percent gives a factor of 0.9 for limit
    // type 1 and 1.1 for limit type -1, turning a limit of 1000 into 900 or 1100.
    if (getLimitType() == -1) intrSign = -1.0;
    double disc = 1.0;
    if (_useContingency && _contingencyType == DSCONTINGENCY_CONST)
      disc = 1 - intrSign * _contingencyConst / 100.0;
    for (int i = 0; i < numRouteSteps; i++) {
      int idx = getRouteStep( step, i);

      // The variable form looks up its percentage for each route step at that step's uncontrolled
      // flow.
      if (_useContingency && _contingencyType == DSCONTINGENCY_VARIABLE &&
          _contingencyPV != null) {
        disc = 1 - intrSign * _contingencyPV.interpolate( routedInflows[i]) / 100.0;
      }
      // Example: limit 1000, factor 0.9 and uncontrolled flow 600 leave a balance of 300.
      limitBalances[i] = this.limitValues[i] * disc - this.routedInflows[i];
      double val = limitBalances[i];
      if (val == Double.NEGATIVE_INFINITY) val = -Float.MAX_VALUE;
      // Index 0 is the step before the route window and is not written, nor are steps past the
      // end.
      if (this.limitContainer != null & i > 0 && idx <= totalSteps)
        this.limitContainer.array[idx] = val;
    }

    // Find the active child rules, then store the max/min release targets
    findChildControllers( step);
    // setOpValues relies on hasChildRule just filled by findChildControllers, so the two must run
    // in this order.
    for ( int i = 0, n = this.reservoirs.length; i < n; ++i)
      setOpValues( step, i, routeStep);

    boolean changed = true;

    // Route the reservoir releases to the control location, then adjust
    // the release targets for ROC limits and lag.
    int maxIterations = 3;
    // Each pass first rebuilds targetLimits with computeRouting, then reshapes each outlet's
    // targets into adjustedReleases.
    for ( int iteration = 0; changed && iteration < maxIterations; ++iteration) {

      computeRouting( step);
      changed = false;

      for ( int i = 0, n = this.reservoirs.length; i < n; ++i) {
        int limits = ((double[][])this.adjustedReleases[i]).length;

        for ( int j = 0; j < limits; ++j) {
          // ROC limits apply only to outlets that have one and only when the option is on; they
          // act on targetLimits before the lag shift reads them.
          if (hasLimits( i, j) && activeOptions._useConsiderROC)
            this.applyRocLimits( step, i, j);
          computePredictedOutflows( i, j, step); // compute release at lag and adjust target limit
          // The lag iteration runs only without the predictor, which corrects the lagged releases
          // itself.
          if (activeOptions._useLaggedSpaceAdj &&
              !activeOptions._usePredictor)
            this.iterateLag( i, j, step);
        }

      }


    }

    // Must follow the loop, since computeFlowLimit reads the finished adjustedReleases.
    setFlowLimits( step);
  }

  // Sets the computed flow limit on each active child rule
  void setFlowLimits( RunTimeStep step) {
    // Only reservoirs with an active child this step get a limit; a null result from
    // computeFlowLimit is passed on as it is.
    for ( int i = 0, n = reservoirs.length; i < n; ++i) {
      if (hasChildRule[i]) {
        OpValue opval = computeFlowLimit( childControllers[i], step);
        childControllers[i].setOpValue( step, opval);
      }
    }
  }

  // Node inflow over the route steps less the routed reservoir releases
  private int computeRoutedInflows( RunTimeStep step) {
    int i = 0;
    int n = reservoirs.length;

    int numsteps = step.getTotalNumSteps();

    // The first call (the first forecast step, the location and outlets holding the flows of the
    // forecast computed without the rule) keeps the outlets' flows: the flow at the location less
    // the routed releases that made it is the flow the releases do not control.
    if (firstReleases == null) {
      // Captured once per initialize; each array is cloned, so later writes to the outlet series
      // do not change it.
      firstReleases = new Object[n];
      for ( int j = 0; j < n; ++j) {
        doubleArrayContainer[] ctainer = (doubleArrayContainer[])this.pulseContainers[j];
        double[][] first = new double[ctainer == null ? 0 : ctainer.length][];
        for ( int k = 0; k < first.length; ++k)
          first[k] = ctainer[k] == null ? null : ctainer[k].array.clone();
        firstReleases[j] = first;
      }
    }

    // copy values directly
    int lastAllowedIndex = numsteps;
    // Copies the window directly when it fits; otherwise indexes past the end are clamped:
    // numsteps 100, step 98, minOffset 1 and 5 route steps read steps 98, 99, 100, 100, 100.
    if(getRouteStep( step,0) + this.numRouteSteps <= lastAllowedIndex) { 
    	System.arraycopy( this.nodeInflow.array, getRouteStep( step,0), this.routedInflows, 0, this.numRouteSteps);
    }
    else {    	
    	for(int el =0;el < this.numRouteSteps;el++) {
    		int index = getRouteStep( step,el);
    		if(index > lastAllowedIndex)
    			index = lastAllowedIndex;
    		routedInflows[el] = this.nodeInflow.array[index];    		
    	}
    }
    
    // The sums are rebuilt from zero each step.
    Arrays.fill( this.pulseSumG, 0.0);
    Arrays.fill( this.pulseSumH, 0.0);
    Arrays.fill( this.pulseSumI, 0.0);

    int count = 0;

    for ( int j = 0; j < n; ++j) {
      if (this.reservoirs[j] == null)
        continue;

      PulseResponse[] pulse = (PulseResponse[])this.pulses[j];
      doubleArrayContainer[] ctainer = (doubleArrayContainer[])this.pulseContainers[j];
      Object[] histories = (Object[])this.pulseHistories[j];
      Object[] relhistories = (Object[])this.releaseHistories[j];

      if (pulse == null || ctainer == null || histories == null ||
          relhistories == null) {
        continue;
      }

      int tableSize = pulse.length;

      this.resLags[j] = this.minOffset;

      for ( int k = 0; k < tableSize; ++k) {
        if (pulse[k] == null || histories[k] == null || relhistories[k] == null) {
          continue;
        }

        ++count;

        // hist gathers the response weights of current and future releases reaching each route
        // step.
        double hist[] = (double[])histories[k];
        Arrays.fill( hist, 0.0);

        double relhist[] = (double[])relhistories[k];
        Arrays.fill( relhist, 0.0);

        PulseResponse pr = pulse[k];

        double pulseArr[] = pr.getResponse();
        double vals[] = ctainer[k].array;
        double first[] = ((double[][])this.firstReleases[j])[k];

        int lag = pr.getLag();

        if (this.resLags[j] < lag) {
          this.resLags[j] = lag;
        }

        int relOffset = pr.getOffset();
        int nw = pr.getPulseWidth();

        // Releases from the current step onward (m = 1 is step.step) are taken as they stand in
        // the outlet series and removed from the uncontrolled flow: with relOffset 3, minOffset 1
        // and width 2, the release at m = 1 lands on route indexes 3 and 4.
        for ( int m = 1, count1 = this.numRouteSteps - (relOffset - this.minOffset);
                           m < count1; ++m) {
          int step1 = step.step + m - 1;

          if (step1 > numsteps) {
            step1 = numsteps;
          }

          for ( int step2 = 0; step2 < nw; ++step2) {
            int step3 = m + (relOffset - this.minOffset) + step2;

            if (step3 >= this.numRouteSteps) {
              break;
            }

            this.routedInflows[step3] -= vals[step1] * pulseArr[step2];
            hist[step3] += pulseArr[step2];
            // Only releases no more than maxLag - lag steps ahead count toward pulseSumG.
            if (m - 1 <= maxLag - lag) {
              this.pulseSumG[step3] += pulseArr[step2];
            }
          }
        }

        // Subtracts the tail of pulses from releases made before the current step as the first
        // forecast made them (the flow at the location ahead of the step is still that forecast's).
        // relhist keeps the routed flow of the releases made, so later passes can add it back as a
        // fixed part of the downstream flow.
        for ( int m = 1, count1 = this.numRouteSteps + 1; m <= count1; ++m) {
          // m = 1 is the step just before the current one; indexes below zero are held at step 0.
          int step1 = step.step - m;

          if (step1 < 0) {
            step1 = 0;
          }

          for ( int m1 = nw - 1; m1 >= 0; --m1) {
            // With relOffset - minOffset = 2 and m = 3, outlet weights m1 = 1 and 0 land on route
            // indexes 1 and 0; m1 runs downward so the loop can stop at the first negative index.
            int step2 = -m + (relOffset - this.minOffset) + m1 + 1;

            if (step2 < 0) {
              break;
            }

            if (step2 >= this.numRouteSteps) {
              continue;
            }

            this.routedInflows[step2] -= first[step1] * pulseArr[m1];
            relhist[step2] += vals[step1] * pulseArr[m1];
            this.pulseSumH[step2] += vals[step1] * pulseArr[m1];
            this.pulseSumI[step2] += pulseArr[m1];
          }
        }
      }
    }

    // hold the last available value past the end of the simulation
    if ( step.step + minOffset - 1 + numRouteSteps > numsteps) {
      // Example: numsteps 100, step 98, minOffset 1 and 5 route steps give offset 2, so indexes 3
      // and 4 take the value at index 2, the last step.
      int offset = numsteps - ( step.step + minOffset - 1);
      if ( offset < 0) offset = 0;
      Arrays.fill( this.routedInflows, offset+1, this.numRouteSteps, this.routedInflows[offset]);
    }

    // Returns 0 in every case.
    return 0;
  }

  private void findChildControllers( RunTimeStep step) {
    // The array is kept between steps and only replaced when too short; entries are read only
    // where hasChildRule is true.
    if (childControllers == null || childControllers.length < reservoirs.
                                    length) {
      childControllers = new DownstreamCntrlOpRule[reservoirs.length];
    }

    int n = reservoirs.length;

    List controllers = new ArrayList();

    for ( int i = 0; i < n; ++i) {
      hasChildRule[i] = false;

      controllers.clear();

      // The first DownstreamCntrlOpRule among the reservoir's active rules whose parent is this
      // rule becomes its controller.
      reservoirs[i].loadReservoirOp( false).getActiveRules( step, controllers);

      for ( int j = 0, m = controllers.size(); j < m; ++j) {
        OpRule rule = (OpRule)controllers.get( j);

        if (rule instanceof DownstreamCntrlOpRule &&
            ((DownstreamCntrlOpRule)rule).getParentRule() == this) {
          hasChildRule[i] = true;
          childControllers[i] = (DownstreamCntrlOpRule)rule;
          break;
        }
      }
    }
  }

  /*-------------------------------------------------------------*/
  /*     private void computeRouting(RunTimeStep step)           */
  /*=============================================================*/
  /*  Description - distributes a downstream constraint amongst  */
  /*  several reservoirs in the system, accounting for change in */
  /*  storage in balancing the flow at the downstream location.  */
  /*=============================================================*/
  private void computeRouting( RunTimeStep step) {
    int n = reservoirs.length;

    RunTimeStep step1 = new RunTimeStep( step);
    RunTimeStep step2 = new RunTimeStep( step);

    int cnt = 0;

    // Each route step is balanced in turn, using terms carried from the previous route step.
    for ( int i = 0; i < this.numRouteSteps; i++) {
      cnt = 0;
      int rnum = 0;
      int rnum1 = 0;
      double term = 0.0;
      sumReleases[i] = 0.0;

      step1.step = getRouteStep( step, i);

      double discRouted = 0.0;
      double sum = 0.0;

      for ( int j = 0; j < n; ++j) {
        maxReleaseSums[j] = 0.0;
        minReleaseSums[j] = 0.0;

        // Reservoirs without an active child release nothing toward this location in the balance.
        if ( !hasChildRule[j]) {
          isRouted[j] = false;
          totalReleases[j][i] = 0.0;
          averageReleases[j][i] = 0.0;
          continue;
        }

        ++cnt;

        // These calls read the previous route step's terms, so route steps must be handled in
        // ascending order.
        inflowTerm[j][i] = getRoutedInflow( step1, j, i, step2);
        storageTerm[j][i] = getRoutedStorage( step1, j, i, step2);
        storageRoutes[j][i] = getStorageInflow( step1, j, step2);
        // routedTotals is the storage handed to the system balance: routed storage plus storage
        // inflow.
        routedTotals[j] = storageTerm[j][i] + storageRoutes[j][i];
        isRouted[j] = false;

        PulseResponse[] relesp = (PulseResponse[])this.pulses[j];
        double dum = 0;
        for ( int m = 0; m < relesp.length; ++m) {
          // outlets whose offset lies beyond this step are not yet routed
          if ((relesp[m].getOffset() - minOffset) > i - 1) {
            isRouted[j] = false;
            // An outlet whose offset lies beyond this step contributes its already-made release,
            // lagged by getInflowAt, as a fixed flow and as its target.
            double relelse = getInflowAt( step1, j, m);
            dum += relelse;
            discRouted += relelse;

            // Period-average steps and index 0 take the flow as is; otherwise the mean of this and
            // the previous step's value.
            if (step.isPerAvgTimeStep() || i == 0)
              sumReleases[i] += relelse;
            else {
              step2.step = Math.max( step1.step -1, 0);
              sumReleases[i] += .5 * (relelse + getInflowAt( step2, j, m));
            }
            ((double[][])this.targetLimits[j])[m][i] = relelse;
          }
          else {
            // An outlet reached by its current release adds its lagged max and min to the bounds
            // of the redistribution.
            maxReleaseSums[j] += getMaxAdjusted( j, m, i);
            minReleaseSums[j] += getMinAdjusted( j, m, i);
            isRouted[j] = true;
            ++rnum1;
          }

        }

        // isRouted holds the result of the last outlet examined in the loop above.
        if (isRouted[j]) {
          ++rnum;
          releaseTerm[j][i] = computeStorageDeficit( step1, j, i, step2);
        } else {
          // Without routed outlets the release is fixed: its flow sum, and its volume over the
          // step, taken as the mean with the inflow term on instantaneous steps.
          totalReleases[j][i] = dum;

          if (step.isPerAvgTimeStep())
            averageReleases[j][i] = totalReleases[j][i] *
                                    step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
          else
            averageReleases[j][i] = .5 *
                                    (totalReleases[j][i] + inflowTerm[j][i]) *
                                    step.getTimeStepSeconds() / Storage.DSDT_TO_Q;

          releaseTerm[j][i] = averageReleases[j][i];
        }

        term += releaseTerm[j][i];
      }

      // Space left after the fixed releases; on instantaneous steps the two balances, each floored
      // at zero, are averaged first.
      if (step.isPerAvgTimeStep() || i == 0)
        sum = limitBalances[i] - sumReleases[i];
      else
        sum = 0.5 * (Math.max( 0.0, limitBalances[i]) + Math.max( 0.0,
            limitBalances[i - 1])) - sumReleases[i];

      // Redistribution happens only when some outlet is routed at this step; the space is turned
      // into a negative volume for the system balance.
      if (rnum1 >= 1) {
          double constraint = 0.0;
          if (this._limitType == 1)
              constraint = sum;
          else
              constraint = sum;
          //Must normalize the routed space
          double ssum = -constraint * step.getTimeStepSeconds() /
          Storage.DSDT_TO_Q;

          // Flow the routed reservoirs share: the balance less the flow of outlets not yet routed.
          double demAdj = limitBalances[i] - discRouted;

          Arrays.fill( adjustments, 0.0);

          // getSystemBalance fills adjustments for the routed reservoirs, which
          // redistributeRoutedLimit subtracts from routedTotals.
          ReservoirSysOp.getSystemBalance( _system, reservoirs, isRouted, step1, systemDef, routedTotals, adjustments, ssum);
        redistributeRoutedLimit( step1, demAdj, i, step2);
      }
    }
  }

  /*-----------------------------------------------------*/
  /*	private void setOpValues(...)	               */
  /*=====================================================*/
  /* Description- Store the maximum and minimum outlet   */
  /* releases of a reservoir and, when considered, the   */
  /* outlet ROC limits.                                  */
  /*=====================================================*/
  private void setOpValues( RunTimeStep step, int resIdx, int routeStep) {

    // Reservoirs with no active child keep their rows from earlier steps.
    if ( !hasChildRule[resIdx]) return;

    OpValue opval = new OpValue();
    // The operation step is tested at routeStep - 1.
    int i = routeStep - 1;
    int tabletype = 24;

    // additional solution flag when only one reservoir is operated
    if (this.reservoirs.length < 2) {
      tabletype |= 0x20;
    }

    // The controller comes from childRules by the same index as the reservoir.
    DownstreamCntrlOpRule controller = (DownstreamCntrlOpRule)childRules.get( resIdx);
    ReservoirOp rsysop = reservoirs[resIdx].loadReservoirOp( false);

    PulseResponse pulses[] = (PulseResponse[])this.pulses[resIdx];
    int numOutlets = pulses.length;

    // maximum operation values first
    rsysop.testOperationStep( step, i, tabletype, controller);
    // After the step is tested, the reservoir's current maximum is spread over its outlets; each
    // outlet controller's resulting value fills its whole maxTargets row and adds to
    // maxReleaseSums. Outlets without a controller keep their old row.
    opval.value = rsysop.getController().getCurMaxOpValue().value;
    opval.type = 2;
    opval.ruleid = -13;
    rsysop.getController().distributeRelease(step,opval);
    maxReleaseSums[resIdx] = 0.0;

    for ( int m = 0; m < numOutlets; ++m) {
      if (rsysop.getController( reservoirs[resIdx].
                                getChildElementAt(pulses[m].outletNumber)) == null)
        continue;
      double maxval = rsysop.getController( reservoirs[resIdx].
                                            getChildElementAt(pulses[m].outletNumber)).
                      getCurOpValue().value;
      Arrays.fill( ((double[][])maxTargets[resIdx])[m], maxval);
      maxReleaseSums[resIdx] += maxval;
    }

    // Now minimum
    rsysop.testOperationStep( step, i, tabletype, controller);
    // After the step is tested again, the current minimum is spread and minTargets filled the same
    // way.
    opval.value = rsysop.getController().getCurMinOpValue().value;
    opval.type = 0;
    opval.ruleid = -13;
    rsysop.getController().distributeRelease(step,opval);
    minReleaseSums[resIdx] = 0.0;

    for ( int m = 0; m < numOutlets; ++m) {
      if (rsysop.getController( reservoirs[resIdx].
                                getChildElementAt(pulses[m].outletNumber)) == null)
        continue;
      double minval = rsysop.getController( reservoirs[resIdx].
                                            getChildElementAt(pulses[m].outletNumber)).
                      getCurOpValue().value;
      Arrays.fill( ((double[][])minTargets[resIdx])[m], minval);
      minReleaseSums[resIdx] += minval;
    }

    if (activeOptions._useConsiderROC == false) return;

    //retrieve the active zone
    double lastStorage = reservoirs[resIdx].getStorageFunction().getPreviousElevation( step);
    // The previous elevation picks the active zone, whose active rules the ROC limits depend on.
    StorageZone zone = rsysop.getActiveOpSet().getActiveZone( lastStorage, step);
    List ruleList = null;
    if (zone != null)
      ruleList = zone.getActiveRules( step, null);

    double dems[] = new double[1];
    double maxLimits[] = new double[1];

    for ( int m = 0; m < numOutlets; ++m) {
      OpController controll;
      // A reservoir with a single table outlet uses its main controller.
      if (numOutlets == 1)
        controll = rsysop.getController();
      else
        controll = rsysop.getController( reservoirs[resIdx].
                                         getChildElementAt(pulses[m].outletNumber));
      decrLimits[resIdx].array[m] = controll.getDecrROCLimit( step, dems,
          maxLimits, lastStorage, ruleList);
      incrLimits[resIdx].array[m] = controll.getIncrROCLimit( step, dems,
          maxLimits, lastStorage, ruleList);
    }

  }

  // Returns a storage inflow volume weighted by the lag fraction beta

  private double getStorageInflow( RunTimeStep step, int row, RunTimeStep step1) {
    double result = 0.0;

    Storage storage = reservoirs[row].getStorageFunction();

    if (storage == null) return result;

    double lag = maxDLags[row];
    int nl = PulseResponse.calcDLagInt( lag);
    double beta = PulseResponse.calcDLagB( lag);

    // Interpolates the net inflow nl and nl + 1 steps back by beta: step 10, nl 1 and beta 0.25
    // give 0.75 × inflow(9) + 0.25 × inflow(8), with indexes held at 0. step1 is scratch and is
    // left changed.
    int step1Index = step.step - nl;
    int step2Index = step1Index - 1;

    if (step1Index < 0)
      step1Index = 0;

    if (step2Index < 0)
      step2Index = 0;

    step1.step = step1Index;
    result = storage.getNetInflow( step1) * (1 - beta);

    step1.step = step2Index;
    result += storage.getNetInflow( step1) * beta;

    // Instantaneous steps average this value with the same one a step earlier.
    if (!step.isPerAvgTimeStep()) {
      step1Index--;
      step2Index--;

      if (step1Index < 0)
        step1Index = 0;

      if (step2Index < 0)
        step2Index = 0;

      step1.step = step1Index;
      result += storage.getNetInflow( step1) * (1 - beta);

      step1.step = step2Index;
      result += storage.getNetInflow( step1) * beta;

      result *= 0.5;
    }

    // Turns the flow into volume over the step.
    result = result / Storage.DSDT_TO_Q * step.getTimeStepSeconds();

    return result;
  }

  private double getRoutedStorage( RunTimeStep step1, int idx, int i, RunTimeStep step2) {
    double result = 0.0;
    double lag = maxDLags[idx];
    int nl = PulseResponse.calcDLagInt( lag);
    double beta = PulseResponse.calcDLagB( lag);

    // Within the reservoir's lag the storage comes from the simulation, read nl + 1 and nl + 2
    // steps before and interpolated by beta.
    if (i + minOffset - 1 <= nl) {
      int step1Index = step1.step - 1 - nl;
      int step2Index = step1Index - 1;

      if (step1Index < 0)
        step1Index = 0;

      if (step2Index < 0)
        step2Index = 0;

      Storage storage = reservoirs[idx].getStorageFunction();

      if (storage == null)
        return 0.0;

      step2.step = step1Index;
      result = storage.getStorage( step2) * (1 - beta);

      step2.step = step2Index;
      result += storage.getStorage( step2) * beta;
    } else {
      // Later route steps carry on from the previous one: its storage plus storage inflow less its
      // release volume, where limit type 1 subtracts the smaller of averageReleases and
      // releaseTerm.
      if (_limitType == 1) {
        result = storageTerm[idx][i - 1] + storageRoutes[idx][i - 1] -
                 Math.min( this.averageReleases[idx][i - 1], this.releaseTerm[idx][i - 1]);
      } else {
        result = storageTerm[idx][i - 1] + storageRoutes[idx][i - 1] -
                 this.averageReleases[idx][i - 1];
      }
    }

    return result;
  }

  private double getRoutedInflow( RunTimeStep step, int idx, int i, RunTimeStep step1) {
    double result = 0.0;
    double lag = maxDLags[idx];
    int nl = PulseResponse.calcDLagInt( lag);
    double beta = PulseResponse.calcDLagB( lag);

    // Within the lag the inflow is the sum of all outlet flows at the previous step, each lagged;
    // later it comes from the previous route step's release volume.
    if (i + this.minOffset - 1 <= nl) {
      PulseResponse[] pulse = (PulseResponse[])this.pulses[idx];
      step1.step = step.step - 1;

      for ( int n = 0; n < pulse.length; ++n) {
        result += getInflowAt( step1, idx, n);
      }
    } else {
      // On period-average steps the volume is turned back into flow; on instantaneous steps the
      // result is twice that flow plus the previous inflow term, so 150 and 100 give 400.
      if (step.isPerAvgTimeStep()) {
        result = this.releaseTerm[idx][i - 1] /
                 step.getTimeStepSeconds() * Storage.DSDT_TO_Q;
      } else {
        result = 2 * this.releaseTerm[idx][i - 1] / step.getTimeStepSeconds() *
                 Storage.DSDT_TO_Q + inflowTerm[idx][i - 1];
      }
    }
    return result;
  }

  /**
   * Reads the outlet maximum nl steps before step + minOffset, interpolated by beta: step 3,
   * minOffset 1, nl 2 and beta 0.4 give 0.6 × vals[2] + 0.4 × vals[1]. As setOpValues fills a row
   * with one value, the result equals that value.
   */
  private double getMaxAdjusted( int resIndex, int relindex, int step) {
    double result = 0.0;
    double lag = maxDLags[resIndex];
    int nl = PulseResponse.calcDLagInt( lag);
    double beta = PulseResponse.calcDLagB( lag);
    int step1 = step + this.minOffset - nl;

    step1 = Math.max( step1, 0);
    int step2 = Math.max( step1 - 1, 0);
    double vals[] = ((double[][])this.maxTargets[resIndex])[relindex];
    result += vals[step1] * (1 - beta);
    result += vals[step2] * beta;
    return result;
  }

  /**
   * Same as getMaxAdjusted, on minTargets.
   */
  private double getMinAdjusted( int resIndex, int relindex, int step) {
    double result = 0.0;
    double lag = maxDLags[resIndex];
    int nl = PulseResponse.calcDLagInt( lag);
    double beta = PulseResponse.calcDLagB( lag);
    int step1 = step + this.minOffset - nl;
    step1 = Math.max( step1, 0);
    int step2 = Math.max( step1 - 1, 0);
    double vals[] = ((double[][])this.minTargets[resIndex])[relindex];
    result += vals[step1] * (1 - beta);
    result += vals[step2] * beta;
    return result;
  }

  /**
   * Outlet n's flow lagged by its own whole lag and fraction: step 10, lag 2 and beta 0.5 average
   * vals[8] and vals[7]. Both indexes are held inside the series, and 0 is returned when the
   * reservoir has no pulses or containers.
   */
  private double getInflowAt( RunTimeStep step, int idx, int n) {
    double result = 0.0;

    PulseResponse[] pulse = (PulseResponse[])this.pulses[idx];
    if (pulse == null)
      return 0.0;

    doubleArrayContainer[] ctainer = (doubleArrayContainer[])this.pulseContainers[idx];

    if (ctainer == null)
      return 0.0;

    double vals[] = ctainer[n].array;
    int lag = pulse[n].getDLagInt();
    double beta = pulse[n].getDLagB();

    int step1Index = step.step - lag;
    int step2Index = step1Index - 1;

    if (step1Index < 0)
      step1Index = 0;

    if (step1Index >= vals.length)
      step1Index = vals.length - 1;

    if (step2Index < 0)
      step2Index = 0;

    if (step2Index >= vals.length)
      step2Index = vals.length - 1;

    result = (vals[step1Index] * (1 - beta));
    result += (vals[step2Index] * beta);

    return result;
  }


  // Storage above the guide curve at the given route step
  private double computeStorageDeficit( RunTimeStep step, int idx, int i, RunTimeStep step1) {
    double result = 0.0;

    double prev = this.storageTerm[idx][i];
    double next = this.storageRoutes[idx][i];
    // Routed storage plus storage inflow less guide-curve storage; positive when the reservoir
    // would be above the guide curve.
    result =  prev - reservoirs[idx].getGuideCurveStorage( step) + next;
    return result;
  }

  /*-------------------------------------------------------------*/
  /* Distribute the routed limit of a reservoir over its outlets */
  /* within the outlet minimum and maximum.                      */
  /*=============================================================*/
  private boolean adjustRelease( RunTimeStep step, int resIdx, int i, RunTimeStep step1) {
    boolean check = false;
    double fvalue = routedLimits[resIdx];

    // Negative limits count as zero but set the returned flag, and every target becomes zero.
    if (fvalue < 0.0)
      fvalue = 0.0;

    double[][] max = (double[][])maxTargets[resIdx];
    double[][] min = (double[][])minTargets[resIdx];

    int n = max.length;
    double minSum = 0.0;
    double maxSum = 0.0;

    for ( int j = 0; j < n; ++j) {
      minSum += getMinAdjusted( resIdx, j, i);
      maxSum += getMaxAdjusted( resIdx, j, i);
    }

    if (fvalue <= 0.0) {
      if (fvalue < 0.0) {
        check = true;
      }
      for ( int j = 0; j < n; ++j) {
        ((double[][])targetLimits[resIdx])[j][i] = 0.0;
      }
    } else if (minSum >= fvalue) {
      // Below the outlets' minimum total the minimums are scaled down alike: minimums 40 and 60
      // with a limit of 50 give 20 and 30.
      for ( int j = 0; j < n; ++j) {
        ((double[][])targetLimits[resIdx])[j][i] = getMinAdjusted( resIdx, j, i) *
            fvalue /
            minSum;
      }
    } else if (fvalue >= maxSum) {
      // At or above the maximum total every outlet is set to its maximum, the limit becomes that
      // total and the flag is set.
      for ( int j = 0; j < n; ++j) {
        ((double[][])targetLimits[resIdx])[j][i] = getMaxAdjusted( resIdx, j, i);
      }
      fvalue = maxSum;
      check = true;
    } else {
      // Between the totals, outlets are raised from their minimum in table order until the excess
      // is used: minimums 10 and 10, maximums 50 and 50 and a limit of 70 give 50 and 20.
      double newsum = 0.0;
      double sum = fvalue - minSum;

      for ( int j = 0; j < n; ++j) {
        double rmax = getMaxAdjusted( resIdx, j, i);
        double rmin = getMinAdjusted( resIdx, j, i);

        double del = Math.min( rmax - rmin, sum);
        ((double[][])targetLimits[resIdx])[j][i] = rmin + del;
        sum -= del;
        newsum += ((double[][])targetLimits[resIdx])[j][i];
      }
      fvalue = newsum;
    }

    // Stores the flow and its volume, averaged with the previous route step's flow on
    // instantaneous steps.
    totalReleases[resIdx][i] = fvalue;

    if (step.isPerAvgTimeStep() || i == 0)
      averageReleases[resIdx][i] = fvalue / Storage.DSDT_TO_Q *
                              step.getTimeStepSeconds();
    else {
      averageReleases[resIdx][i] = .5 *
                              (fvalue + totalReleases[resIdx][i - 1]) /
                              Storage.DSDT_TO_Q * step.getTimeStepSeconds();
    }

    return check;
  }

  private double redistributeRoutedLimit( RunTimeStep step, double demAdj, int i, RunTimeStep step1) {
    double total = 0.0;
    int n = reservoirs.length;

    // Each routed reservoir's rate is its storage total less the balance adjustment, as flow.
    for ( int j = 0; j < n; ++j) {
      if ( !isRouted[j]) continue;
      double temp = routedTotals[j] - adjustments[j];
      rates[j] = temp / step.getTimeStepSeconds() * Storage.DSDT_TO_Q;
    }
    // Hands demAdj, the rates, the outlet bound sums, the value 1e-7 and the routed flags to
    // RmaMath.redistributeWithConstraint, which fills routedLimits; each routed reservoir then
    // splits its share over its outlets.
    RmaMath.redistributeWithConstraint(demAdj, rates, routedLimits, minReleaseSums, maxReleaseSums, 1e-7, isRouted);

    for ( int j = 0; j < n; ++j) {
      if ( !isRouted[j]) continue;
      adjustRelease( step, j, i, step1);
    }

    // Always returns 0.0.
    return total;
  }

  /**
   * Shifts an outlet's targets by its whole lag less minOffset and interpolates by its fraction
   * into adjustedReleases; indexes past the window take the last value.
   */
  private void computeOutflows( int resIndex, int relindex) {
    PulseResponse[] presponce = (PulseResponse[])this.pulses[resIndex];
    if (presponce == null) return;
    int lag = presponce[relindex].getDLagInt();
    double beta = presponce[relindex].getDLagB();

        for(int i=0;i<this.numRouteSteps;i++){
        int step1Index=i+(lag-minOffset);
        int step2Index=step1Index+1;
        if(step1Index>=this.numRouteSteps)
            step1Index=this.numRouteSteps-1;
        if(step2Index>=this.numRouteSteps)
            step2Index=this.numRouteSteps-1;

        ((double[][])this.adjustedReleases[resIndex])[relindex][i]=((double[][])this.targetLimits[resIndex])[relindex][step1Index]*(1-beta);
        ((double[][])this.adjustedReleases[resIndex])[relindex][i]+=((double[][])this.targetLimits[resIndex])[relindex][step2Index]*beta;
       }
  }
  
  /**
   * Compute the adjusted releases of an outlet from its target limits.  With the
   *   predictor option the lagged targets are corrected until the predicted
   *   downstream flow no longer exceeds (max) or falls below (min) the targets;
   *   otherwise the targets are interpolated at the outlet's lag.
   * @param resIndex Index of the reservoir
   * @param relindex Index of the outlet of the reservoir
   * @param step
   */
  private void computePredictedOutflows(int resIndex, int relindex, RunTimeStep step){
    PulseResponse[] presponce = (PulseResponse[])this.pulses[resIndex];
    if (presponce == null) return;
    PulseResponse pulse = presponce[relindex];
    if (activeOptions._usePredictor) {
      int relOffset = pulse.getOffset();
      int relPulseWidth = pulse.getPulseWidth();
      double[] p = pulse.getResponse();
      int lag = pulse.getLag();
      // q holds the lagged targets and r the predicted downstream flow, each over the part of the
      // window left after the lag.
      double[] q = new double[this.numRouteSteps-(lag-minOffset)];
      double[] r = new double[this.numRouteSteps-(lag-relOffset)];
      int limitType=getLimitType();

      // lagged target releases
      for (int i=0;i<this.numRouteSteps-(lag-minOffset);i++){
        // q[i] is the target lag - minOffset indexes later, held at the last index.
        int step1Index=i+(lag-minOffset);
        if(step1Index>=this.numRouteSteps)
            step1Index=this.numRouteSteps-1;
        q[i]=((double[][])this.targetLimits[resIndex])[relindex][step1Index];
      }

      Object[] relhistories = (Object[])this.releaseHistories[resIndex];
      if (relhistories == null) return;
      double[] relhist = (double[])relhistories[relindex];

      // predicted downstream flow
      for (int i=1;i<this.numRouteSteps-(lag-relOffset);i++){
        // Predicted flow is the routed flow of past releases plus the lagged targets convolved
        // with the pulse response.
        r[i]=relhist[i];
        for(int j=0;j<Math.min(relPulseWidth,i+(minOffset-relOffset));j++)
          r[i]+=q[i+(minOffset-relOffset)-j]*p[j];
      }

      // For limit type 1 the index of largest excess is found and every q value feeding it is cut
      // by excess × weight × correction factor, not below zero: excess 20, weight 0.5 and factor
      // 0.8 cut 8. The flow is then predicted again until no excess remains or the cap of
      // _predictorMaxIterations times the window is reached.
      if (limitType==1){
        int worst=0;
        double excess=0.0;
        for (int i=1;i<this.numRouteSteps-(lag-relOffset);i++){
          double diff=r[i]-((double[][])this.targetLimits[resIndex])[relindex][i];
          if(diff>excess){
            worst=i;
            excess=diff;
          }
        }
        for (int iter=0;worst!=0 && iter<activeOptions._predictorMaxIterations*(this.numRouteSteps-(lag-relOffset));iter++){
          for(int j=0;j<Math.min(relPulseWidth,worst+(minOffset-relOffset));j++)
            q[worst+(minOffset-relOffset)-j]=Math.max(0.0,
                q[worst+(minOffset-relOffset)-j]-excess*p[j]*activeOptions._predictorCorrectionFactor);
          for (int i=1;i<this.numRouteSteps-(lag-relOffset);i++){
            r[i]=relhist[i];
            for(int j=0;j<Math.min(relPulseWidth,i+(minOffset-relOffset));j++)
              r[i]+=q[i+(minOffset-relOffset)-j]*p[j];
          }
          worst=0;
          excess=0.0;
          for (int i=1;i<this.numRouteSteps-(lag-relOffset);i++){
            double diff=r[i]-((double[][])this.targetLimits[resIndex])[relindex][i];
            if(diff>excess){
              worst=i;
              excess=diff;
            }
          }
        }
      } else if (limitType==-1){
        // For limit type -1 the largest shortfall is negative, so the same update raises the
        // feeding values, with no floor.
        int worst=0;
        double excess=0.0;
        for (int i=1;i<this.numRouteSteps-(lag-relOffset);i++){
          double diff=r[i]-((double[][])this.targetLimits[resIndex])[relindex][i];
          if(diff<excess){
            worst=i;
            excess=diff;
          }
        }
        for (int iter=0;worst!=0 && iter<activeOptions._predictorMaxIterations*(this.numRouteSteps-(lag-relOffset));iter++){
          for(int j=0;j<Math.min(relPulseWidth,worst+(minOffset-relOffset));j++)
            q[worst+(minOffset-relOffset)-j]=q[worst+(minOffset-relOffset)-j]
                -excess*p[j]*activeOptions._predictorCorrectionFactor;
          for (int i=1;i<this.numRouteSteps-(lag-relOffset);i++){
            r[i]=relhist[i];
            for(int j=0;j<Math.min(relPulseWidth,i+(minOffset-relOffset));j++)
              r[i]+=q[i+(minOffset-relOffset)-j]*p[j];
          }
          worst=0;
          excess=0.0;
          for (int i=1;i<this.numRouteSteps-(lag-relOffset);i++){
            double diff=r[i]-((double[][])this.targetLimits[resIndex])[relindex][i];
            if(diff<excess){
              worst=i;
              excess=diff;
            }
          }
        }
      }

      // The corrected q becomes the outlet's adjusted releases; entries past its length keep their
      // earlier values.
      for (int i=0;i<this.numRouteSteps-(lag-minOffset);i++)
        ((double[][])this.adjustedReleases[resIndex])[relindex][i]=q[i];

  } else{
      //use linear interpolation to estimate releases
      int dlag = pulse.getDLagInt();
      // Without the predictor, targets are shifted by the whole lag less minOffset and
      // interpolated by the fraction, as in computeOutflows.
      double da = pulse.getDLagB();
      int step1Index,step2Index;
      for(int i=0;i<this.numRouteSteps;i++){
        step1Index=i+(dlag-minOffset);
        step2Index=step1Index+1;
        if(step1Index>=this.numRouteSteps)
            step1Index=this.numRouteSteps-1;
        if(step2Index>=this.numRouteSteps)
            step2Index=this.numRouteSteps-1;

        ((double[][])this.adjustedReleases[resIndex])[relindex][i]=
            ((double[][])this.targetLimits[resIndex])[relindex][step1Index]*(1-da);
        ((double[][])this.adjustedReleases[resIndex])[relindex][i]+=
            ((double[][])this.targetLimits[resIndex])[relindex][step2Index]*da;
      }
  }

  }

  /**
   * Repeats accumulate, residual, convergence test and correction up to _lagMaxIterations times.
   * From the second pass the residual is scaled by (last + current) / last: last 10 and current -4
   * give 0.6. It stops early when converged or when a correction changes nothing.
   */
  private void iterateLag( int resIdx, int relIdx, RunTimeStep step) {
    boolean change = true;
    double lastResidual = Double.NEGATIVE_INFINITY;
    double relax = 1.0;
    double residual = 0.0;
    int desiredIterations = activeOptions._lagMaxIterations;
    int iteration;

    for ( iteration = 0; iteration < desiredIterations; ++iteration) {
      // accumulate the outflow into tempSums
      accumulateOutflow( resIdx, relIdx);

      // compute residual for current guess
      residual = computeLagResidual( resIdx, relIdx);

      if (isLagConverged( resIdx, relIdx, residual, lastResidual))
        return;

      // correct guess on outflow
      change = applyLagCorrection( resIdx, relIdx, relax * residual);
      if ( !change ) return;
      if ( iteration > 0) relax = (lastResidual+residual)/lastResidual;
      lastResidual = residual;
    }
  }

  /**
   * Predicted flow at the location from this outlet: its past-release history plus each adjusted
   * release from index 1 spread by the pulse response, starting relOffset - minOffset indexes
   * later.
   */
  private void accumulateOutflow( int idx, int index) {
    Arrays.fill( this.tempSums, 0.0);

    int outIndex;
    int targetIndex;

    PulseResponse pulse[] = (PulseResponse[])this.pulses[idx];
    Object[] oHistories = (Object[])this.releaseHistories[idx];

    PulseResponse pr = pulse[index];
    double pulseArr[] = pr.getResponse();

    int relOffset = pr.getOffset();
    int nw = pr.getPulseWidth();
    int dlag = pr.getLag();

    double delevs[] = (double[])oHistories[index];

    this.tempSums[0] += delevs[0];

    for ( int i = 1; i < numRouteSteps; ++i) {
      this.tempSums[i] += delevs[i];
      targetIndex = i;
      if (targetIndex >= this.numRouteSteps)
        targetIndex = numRouteSteps - 1;

      for ( int j = 0; j < nw; ++j) {
        outIndex = i + (relOffset - minOffset) + j;

        if (outIndex >= this.numRouteSteps) break;

        this.tempSums[outIndex] +=
              (((double[][])adjustedReleases[idx])[index][targetIndex] * pulseArr[j]);
      }
    }

  }

  /**
   * Largest excess of predicted over target flow from the outlet's first affected index up to
   * numLimitSteps, sign flipped for limit type -1 so a positive value means the limit is breached;
   * offset 3 with minOffset 1 starts at index 3. NEGATIVE_INFINITY when the range is empty.
   */
  private double computeLagResidual( int idx, int index) {
    double maxDifference = Double.NEGATIVE_INFINITY;

    int limitIndex = 1;
    if (_limitType == -1)
      limitIndex = -1;

    int startStep = 1 + ((PulseResponse[])this.pulses[idx])[index].getOffset() - minOffset;
    int limit = numLimitSteps;

    String procName = "DownstreamOpRule:testRoutedRelease (rule, routedRel, space) " + this.getName();
    String minP = "";
    String maxP = "";

    for ( int i = startStep; i < limit; ++i) {
      double dummy = limitIndex * (this.tempSums[i] - ((double[][])this.targetLimits[idx])[index][i]);
      if (maxDifference < dummy) {
        maxDifference = dummy;
      }
    }

    return maxDifference;
  }

  /**
   * Three tests in turn: residual under the flow tolerance, under the set fraction of the first
   * route step's limit, or changed by less than 1 since a valid previous residual.
   */
  private boolean isLagConverged( int rloc, int relIdx, double residual, double lastResidual) {
    // converged when the residual is within the flow tolerance
    if (Math.abs( residual) < activeOptions._lagFlowTolerance)
      return true;

    int i = 0;
    // or within a fraction of the limit in the first step
    if (Math.abs( residual) < activeOptions._lagFractionLimit * limitValues[i]) {
      return true;
    }
    else if (RMAConst.isValidValue( lastResidual)) {
      double dummy = Math.abs(lastResidual - residual);
      if (dummy < 1.)
        return true;
    }
    return false;
  }

  /**
   * Moves each adjusted release from index 1 against the residual and clamps it to between 0 and
   * 1.05 × (maxLimit - minInflow); returns whether any value changed.
   */
  private boolean applyLagCorrection( int idx, int index, double residual) {
    boolean change = false;

    int limitIdx = 1;
    if (this._limitType == -1)
      limitIdx = -1;

    int limit = this.numLimitSteps;

    double overRelax = 1.0 + 0.05;

    PulseResponse pulse[] = (PulseResponse[])this.pulses[idx];

    int dlag = pulse[index].getDLagInt();
    double beta = pulse[index].getDLagB();

    // smallest lagged routed inflow (not above zero) and largest limit value
    double minInflow = 0.0;
    double maxLimit = 0.0;

    for(int i=0;i<this.numRouteSteps;i++){
      int step1Index = i + (dlag - minOffset);
      int step2Index = step1Index + 1;
      if (step1Index >= this.numRouteSteps)
        step1Index = this.numRouteSteps - 1;
      if (step2Index >= this.numRouteSteps)
        step2Index = this.numRouteSteps - 1;
      // Lagged inflow as in computeOutflows; as minInflow and maxLimit start at 0, the cap grows
      // with negative inflow: limit 1000 and inflow -200 give 1.05 × 1200 = 1260.
      double inflow = this.routedInflows[step1Index]*(1-beta) + this.routedInflows[step2Index]*beta;
      if (minInflow > inflow) minInflow = inflow;
      if (this.limitValues[i] > maxLimit) maxLimit = this.limitValues[i];
    }

    for ( int i = 1; i < this.numRouteSteps; ++i) {
      double target = ((double[][])this.adjustedReleases[idx])[index][i] - limitIdx * residual;

      if (target < 0) target = 0.0;
      else if (target > overRelax * (maxLimit - minInflow)) target = overRelax * (maxLimit - minInflow);

      if (target != ((double[][])this.adjustedReleases[idx])[index][i]) {
        change = true;
        ((double[][])this.adjustedReleases[idx])[index][i] = target;
      }
    }
    return change;
  }

  // true when an outlet has a decreasing or increasing ROC limit
  private boolean hasLimits( int idx, int rindex) {
    if (decrLimits[idx].array[rindex] == Double.NEGATIVE_INFINITY &&
        incrLimits[idx].array[rindex] == Double.NEGATIVE_INFINITY)
      return false;
    return true;
  }

  /**
   * Check for feasibility with respect to rate of change (ROC) constraints.
   */
    private boolean applyRocLimits( RunTimeStep step, int idx, int rindex) {
    boolean changed = false;

    double tsc = step.getTimeStepSeconds();

    double decr = decrLimits[idx].array[rindex];
    double incr = incrLimits[idx].array[rindex];

    double temp = 0.0;
    double[][] array = (double[][])targetLimits[idx];
    int numsteps = numRouteSteps;

    // For limit type 1 a target may sit at most decr × seconds above the next one (next 500, rate
    // 10 and 3600 seconds cap it at 36500), walking backward so a cut carries toward the start;
    // otherwise it may sit at most incr × seconds below the next.
    if (_limitType == 1) {
      if (decr != Double.NEGATIVE_INFINITY) {
        temp = decr * tsc;

        for ( int i = numsteps - 2; i >= 1; --i) {
          if (array[rindex][i] > (array[rindex][i + 1] + temp)) {
            array[rindex][i] = array[rindex][i + 1] + temp;
            changed = true;
          }
        }
      }
    } else if (incr != Double.NEGATIVE_INFINITY) {
      temp = incr* tsc;
      for ( int i = numsteps - 2; i >= 1; --i) {
        if (array[rindex][i] < (array[rindex][i + 1] - temp)) {
          array[rindex][i] = array[rindex][i + 1] - temp;
          changed = true;
        }
      }
    }

    doubleArrayContainer[] ctainer = (doubleArrayContainer[])this.pulseContainers[idx];

    if (ctainer == null)
      return changed;

    // A forward pass then holds each step within the decrease and increase allowed from the step
    // before; it runs only when the outlet containers exist. The result reports whether any target
    // moved.
    for ( int i = 1; i < numsteps; ++i) {
      double adjusted = array[rindex][i - 1];
      if (decr != Double.NEGATIVE_INFINITY &&
          array[rindex][i] < (adjusted - decr * tsc)) {
        array[rindex][i] = adjusted - decr * tsc;
        changed = true;
      } else if (incr != Double.NEGATIVE_INFINITY &&
                 array[rindex][i] > (adjusted + incr * tsc)) {
        array[rindex][i] = adjusted + incr * tsc;
        changed = true;
      }
    }
    return changed;
  }

  /**
   * Computes the flow limit of a child rule's reservoir from the adjusted
   *   releases of its outlets, with the fraction of each outlet.
   * @param rule child rule
   * @param step Current RunTimeStep
   * @return flow limit, or null if the reservoir is not operated by this rule
   */
  public OpValue computeFlowLimit( DownstreamCntrlOpRule rule, RunTimeStep step) {
    // The reservoir is matched by identity in reservoirs.
    ReservoirElement reservoir = rule.getController().getReservoirOp().getReservoirElement();
    int resIdx = -1;

    for ( int i = 0; i < reservoirs.length; ++i) {
      if (reservoirs[i] == reservoir) {
        resIdx = i;
        break;
      }
    }

    if (resIdx < 0)
      return null;

    PulseResponse[] pulse = (PulseResponse[])this.pulses[resIdx];
    Object[] histories = (Object[])this.pulseHistories[resIdx];
    Object[] relhistories = (Object[])this.releaseHistories[resIdx];
    doubleArrayContainer[] ctainer = (doubleArrayContainer[])this.pulseContainers[resIdx];
    int numOutlets = pulse.length;
    double total = 0.0;
    OpValue opval = new OpValue();
    // Fractions are given only when the reservoir's child element count, less one, exceeds its
    // table outlets.
    int numChildren = reservoir.getChildElementCount() - 1;

    if (numChildren > numOutlets)
      opval.childFractionTable = new Hashtable<>(numOutlets);

    double sum = 0.0;
    // The limit is the sum over outlets of adjusted releases at route index 1; each outlet's
    // fraction is its share, so 30 and 10 give 40 with 0.75 and 0.25, and a sum not above zero
    // gives each 1.0.
    for ( int m = 0; m < pulse.length; ++m) {
      sum += ((double[][])this.adjustedReleases[resIdx])[m][1];
    }

    for ( int m = 0; m < pulse.length; ++m) {
      PulseResponse pr = pulse[m];
      if (numChildren <= numOutlets)
        continue;
      if (sum > 0.0)
        opval.childFractionTable.put( new Integer( pr.getOutletNumber()),
            new Float( ((double[][])this.adjustedReleases[resIdx])[m][1] / sum));
      else
        opval.childFractionTable.put( new Integer( pr.getOutletNumber()), new Float( 1.0F));
    }

    opval.value = sum;
    return opval;
  }

  @Deprecated
  public OpValue computeFlowLimit_old( DownstreamCntrlOpRule rule, RunTimeStep step) {
    ReservoirElement reservoir = rule.getController().getReservoirOp().getReservoirElement();
    int resIdx = -1;

    for ( int i = 0; i < reservoirs.length; ++i) {
      if (reservoirs[i] == reservoir) {
        resIdx = i;
        break;
      }
    }

    if (resIdx < 0)
      return null;

    double[] releases = totalReleases[resIdx];

    // Returns null when the reservoir's released flow at index 0 is not valid, including before
    // any compute.
    if (releases == null || !RMAConst.isValidValue( releases[0]))
      return null;

    PulseResponse[] pulse = (PulseResponse[])this.pulses[resIdx];
    Object[] histories = (Object[])this.pulseHistories[resIdx];
    Object[] relhistories = (Object[])this.releaseHistories[resIdx];
    doubleArrayContainer[] ctainer = (doubleArrayContainer[])this.pulseContainers[resIdx];
    int numOutlets = pulse.length;
    double total = 0.0;
    OpValue opval = new OpValue();
    int numChildren = reservoir.getChildElementCount() - 1;

    if (numChildren > numOutlets)
      opval.childFractionTable = new Hashtable<>(numOutlets);

    for ( int m = 0; m < pulse.length; ++m) {
      PulseResponse pr = pulse[m];

      // Each outlet gets an equal fraction, 1 / numOutlets.
      if (numChildren > numOutlets)
        opval.childFractionTable.put( new Integer( pr.getOutletNumber()), new Float( 1.0 / numOutlets));

      double pulseArr[] = pr.getResponse();
      int relOffset = pr.getOffset();
      int nw = pr.getPulseWidth();
      int lag = pr.getLag();
      double hist[] = (double[])histories[m];
      double relhist[] = (double[])relhistories[m];

      Arrays.fill( this.tempSums, 0.0);

      for ( int i = 0; i < numRouteSteps; ++i) {
        this.tempSums[i] += relhist[i];
        int targetIndex = i - minOffset + lag;
        if (targetIndex >= numRouteSteps)
          targetIndex = numRouteSteps - 1;

        for ( int j = 0; j < nw; ++j) {
          int outIndex = i + (relOffset - minOffset) + j;

          if (outIndex >= numRouteSteps) break;

          this.tempSums[outIndex] += releases[targetIndex] * pulseArr[j];
        }
      }

      int offlag = resLags[resIdx] - minOffset;
      if (offlag < 0) offlag = 0;
      if (offlag >= tempSums.length) offlag = tempSums.length - 1;

      double dif = tempSums[offlag] - releases[offlag];
      double multa = dif * ((Math.abs( dif) + releases[offlag]) / releases[offlag]);
      if (releases[offlag] - multa < 0.0) {
        double dummy1 = 0.0;
      }

      double dummy1 = 0.0;
      for ( int j = 0; j < nw; ++j) {
        dummy1 += releases[j + (relOffset - minOffset)] * pulseArr[j];
      }
      total += dummy1;
    }

    // The value is the release at the reservoir's largest lag less minOffset; a negative index is
    // reported and read at 0.
    int offlag = resLags[resIdx] - minOffset;
    if (offlag < 0) {
      offlag = 0;
      _system.printErrorMessage( "DownstreamOp.computeFlowLimit: Warning, _resLag[resId]-_minOffset less than zero");
      _system.printErrorMessage( "Downstream Rule - " + rule.getName());
    }

    opval.value = releases[offlag];
    return opval;
  }

  @Override
  public Vector getActiveTSRecordProxies( Vector vector, int i) {
    // For i == 0 the flow-space record is added, plus the min stage record for limit type -1 or
    // the max stage record for limit type 1 under stage control; records already present are not
    // added twice.
    Vector proxies = super.getActiveTSRecordProxies( vector, i);

    if (i == 0) {
      TSRecordProxy tsd = getTSRecordProxy( VID_OPRULE_FLOW_SPACE);
      if (tsd != null && !proxies.contains( tsd))
        proxies.add( tsd);

      if (_downstreamCntrlParam == STAGE_PARAMETER && _limitType == -1) {
        TSRecordProxy stageTsd = getTSRecordProxy( VID_OPRULE_MIN_STAGE);
        if (stageTsd != null && !proxies.contains( stageTsd))
          proxies.add( stageTsd);
        return proxies;
      }

      if (_downstreamCntrlParam == STAGE_PARAMETER && _limitType == 1) {
        TSRecordProxy stageTsd = getTSRecordProxy( VID_OPRULE_MAX_STAGE);
        if (stageTsd != null && !proxies.contains( stageTsd))
          proxies.add( stageTsd);
      }
    }
    return proxies;
  }

  @Override
  public void updateTSProxyList() {
    // Child rules keep the inherited behaviour.
    if (this instanceof DownstreamCntrlOpRule) {
      super.updateTSProxyList();
      return;
    }

    String name;
    // Records are named from the control node's key name and the rule name once a node is linked,
    // else from the rule name alone.
    if (controlNode != null)
      name = getSystem().getNameForKeyString( controlNode.getName()) + "-" + getName();
    else
      name = getName();

    // The limit type picks which record codes are added; a record already present is not added
    // again.
    if (_limitType == -1) {
      if (getTSRecordProxy( name, 82) == null)
        addTSRecordProxy( name, 82);
      if (_downstreamCntrlParam == STAGE_PARAMETER && getTSRecordProxy( name, 142) == null)
        addTSRecordProxy( name, 142);
    } else if (_limitType == 1) {
      if (getTSRecordProxy( name, 81) == null)
        addTSRecordProxy( name, 81);
      if (_downstreamCntrlParam == STAGE_PARAMETER && getTSRecordProxy( name, 141) == null)
        addTSRecordProxy( name, 141);
    } else if (getTSRecordProxy( name, 80) == null) {
      addTSRecordProxy( name, 80);
    }

    if (getTSRecordProxy( name, 79) == null)
      addTSRecordProxy( name, 79);

    // An independent variable of type 3 also adds a record under its own time series name.
    if (_independentVariable == null || _independentVariable.getType() != 3)
      return;

    String tsName = _independentVariable.getTimeSeriesName();
    if (getTSRecordProxy( tsName, 85) == null)
      addTSRecordProxy( tsName, 85);
  }

  // For stage control the limit is converted to flow with the rating curve
  @Override
  public double getLargestLimitValue() {
    double largest = super.getLargestLimitValue();

    // NEGATIVE_INFINITY passes through; the rating is applied only under stage control after
    // initialize has set it.
    if (largest == Double.NEGATIVE_INFINITY)
      return largest;

    if (_downstreamCntrlParam != STAGE_PARAMETER || ratingCurve == null)
      return largest;

    largest = ratingCurve.interpolate( largest);
    return largest;
  }

  // For stage control the stage limit is stored and converted to flow
  @Override
  public double getLimitValue( RunTimeStep step) {
    double limitValue = super.getLimitValue( step);

    if (limitValue == Double.NEGATIVE_INFINITY)
      return limitValue;

    if (_downstreamCntrlParam == STAGE_PARAMETER && ratingCurve != null) {
      // Writes at step.step, so the caller must keep the step within the series, as evaluateLimits
      // does by clamping.
      if (stageLimitContainer != null)
        stageLimitContainer.array[step.step] = limitValue;
      limitValue = ratingCurve.interpolate( limitValue);
    }

    if (limitValueContainer != null)
      limitValueContainer.array[step.step] = limitValue;

    return limitValue;
  }
  
  /**
   * Copies the settings of rhs into this rule: nested objects are cloned, but the contingency
   * table and water account are shared, and compute-time links and arrays are not copied. If a
   * clone fails, a message is printed and the fields copied up to then stay.
   */
  public void copyInto( DownstreamOpRule rhs) {
    try {
      _downstreamCntrlParam = rhs.getDownstreamControlParameter();
      _downstreamLocationID = rhs.getDownstreamControlLocationID();

      _useContingency = rhs.usesContingency();

      _contingencyType = rhs.getContingencyType();
      _contingencyConst = rhs.getContingencyConstant();

      _contingencyPV = rhs.getContingencyPV();

      waterAccount = rhs.waterAccount;

      setLimitType( rhs.getLimitType());
      if (rhs.getIndependentVariable() != null)
        this.setIndependentVariable(
                     (IndependentVariable)rhs.getIndependentVariable().clone());
      else
        this.setIndependentVariable( null);

      if (rhs.getFunctionRelease() != null)
        this.setFunctionRelease( (SeasonalPairedValues)rhs.getFunctionRelease().
                                 clone());
      else
        this.setFunctionRelease( null);

      if (rhs.getSeasonalRecord() != null)
        this.setSeasonalRecord(
                     (SeasonalRecord)rhs.getSeasonalRecord().clone());
      else
        this.setSeasonalRecord( null);

      // copy the multipliers too
      if (rhs._multiplier != null)
        _multiplier = (DayOfWeekMultiplier)rhs._multiplier.clone();
      else
    	  _multiplier = null;

      if (rhs._timeOfDayMultiplier != null)
    	  _timeOfDayMultiplier = (TimeOfDayMultiplier)rhs._timeOfDayMultiplier.
                              clone();
      else
    	  _timeOfDayMultiplier = null;

      _useDayOfWeekMultiplier = rhs._useDayOfWeekMultiplier;
      _useTimeOfDayMultiplier = rhs._useTimeOfDayMultiplier;

      _enableRiseFallCond = rhs._enableRiseFallCond;
      _riseFallCondition = rhs._riseFallCondition;
      _avgPeriod = rhs._avgPeriod;
      _riseFallTolerance = rhs._riseFallTolerance;

      _parameterType = rhs._parameterType;
      
      _useDefaultOptions = rhs._useDefaultOptions;
      if (rhs._downstreamOptions != null) {
        _downstreamOptions = rhs._downstreamOptions.clone();
      } else {
        _downstreamOptions = null;
      }
      
      setName( rhs.getName());
      setDescription( rhs.getDescription());

    } catch (CloneNotSupportedException cnse) {
      System.out.println( "CloneNotSupportedException in DownstreamCntrlOpRule");
    }

  }

  public void copyChildInto( DownstreamCntrlOpRule rhs) {
  	// Child rules are copied with the same settings.
  	copyInto( rhs);
  }

  public void removeRuleRef( DownstreamCntrlOpRule rule) {
  }

  
  /**
   * Retrieve the type of parameter controlled.  Currently only FLOW_PARAMETER
   * and STAGE_PARAMETER are supported
   * @return Returns the controlled parameter.
   */
  public int getDownstreamControlParameter() {
    return _downstreamCntrlParam;
  }

  /**
   * Set the type of parameter controlled.  Currently only FLOW_PARAMETER
   * and STAGE_PARAMETER are supported
   * @param param The controlled parameter to set.
   */
  public void setDownstreamControlParameter( int param) {
    _downstreamCntrlParam = param;
  }

  /**
   * Retrieve the location identifier of the element controlled.
   * @return Returns the location identifier.
   */
  public int getDownstreamControlLocationID() {
    return _downstreamLocationID;
  }

  /**
   * Set the location identifier of the element controlled.
   * Values below -1 are stored as -1.
   * @param i The location identifier to set.
   */
  public void setDownstreamControlLocationID( int i) {
  	if ( i < -1) {
  		i = -1;
  	}
  	_downstreamLocationID = i;
  }

  // Reflection access to the fields of this class; the inherited
  // method is called if the access fails.

  @Override
  public Object getFieldObject( Field f) {
    try { 
      return f.get(this); 
    } 
    catch ( IllegalAccessException iae) { 
      return super.getFieldObject(f); 
    }
  }
  
  @Override
  public boolean setFieldObject( Field f, Object obj) {
    boolean result = false;
    try {
      f.set( this, obj);
      result = true;
    }
    catch ( IllegalAccessException iae) { 
      result = super.setFieldObject(f, obj);
    }
    catch ( IllegalArgumentException iae) { 
      // A value of the wrong type, or a field the object does not have, also falls back to the
      // inherited method.
      result = super.setFieldObject(f, obj);
    }
    return result;
  }

}
