/*
 * Produces a minimum or maximum flow limit for each time step of a reservoir operation. With no
 * node index the limit is the seasonal-record value for the step. With a node index, a pulse
 * response estimated from node flow (computePulseResponse) routes the controller's releases
 * (calculateRoutedRelease), and peer rules of the same type at that node are grouped so the node's
 * allowed flow is split among their reservoirs by storage, inflow and storage change.
 * initializeCompute must run before evaluateRule; it loads the limit series, registers the rule
 * with its node and sizes scratch arrays from the pulse length in effect at that time.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.lang.DSSPathString;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.util.List;
import java.util.Vector;

import rma.lang.RmaMath;

/**
 * FlowLimitOpRule sets the limit for minimum or maximum flow.
 *
 * @see             OpRule
 * @see             SeasonalRecord
 */
public class FlowLimitOpRule extends OpRule implements RssModelVariableConstants
{
	static final long serialVersionUID = -8031060301141091334L;

	/**
	 * MIN and MAX are the only values setLimitType accepts; MAX results get OpValue type 2 and MIN
	 * results get type 0.
	 */
	public static final int MIN = -1;
	public static final int MAX = 1;

	public static final String PARAMSTR_MAXRULE = "FLow-MaxRule";
	public static final String PARAMSTR_MINRULE = "FLow-MinRule";
	public static final String PARAMSTR_MAXRULEID = "FLow-Max-RuleId";
	public static final String PARAMSTR_MINRULEID = "FLow-Min-RuleId";

	/**
	 * Chooses which limit series is loaded and which direction the decision-step and residual
	 * adjustments favour.
	 */
	int _limitType = MIN;

	/**
	 * Index of the RSS node whose flow is limited, or -1 if none.
	 */
	int _rssNodeIndex = -1;

	/**
	 * SeasonalRecord is used to calculate the limit for a time step.
	 */
	SeasonalRecord _seasonalRecord = new SeasonalRecord();

	/**
	 * Count of weights from startIndex to endIndex inclusive, set by computePulseResponse and used
	 * to size the scratch arrays in initializeCompute.
	 */
	transient int pulseLength;
	transient int routingDelay;		// routing lag in time steps
	/**
	 * Weights indexed by step offset in the sampled window; entries outside startIndex..endIndex
	 * are zero and the kept ones sum to one.
	 */
	transient double[] pulseWeights;
	/**
	 * Written by estimateInflow and solveReleaseSystem, and set to null by initializeCompute.
	 */
	transient double[] deconvolvedSeries;
	/**
	 * Controller release convolved with the pulse weights; reallocated only when the release array
	 * length changes.
	 */
	transient double[] routedRelease;

	transient double[] nodeFlow;
	/**
	 * Cached LU factors of the pulse weight matrix, built while luMatrix is null and dropped by
	 * initializeCompute.
	 */
	transient double[] luMatrix;
	transient int[] pivotIndex;
	transient int[] pivotSign;
	/**
	 * Index of the largest weight moved back by routingDelay + 1 and clamped at 0; buildRuleGroup
	 * compares it across peer rules.
	 */
	transient int peakIndex;
	/**
	 * First weight above the threshold, or -1 when none is, which makes calculateRoutedRelease
	 * pass the release through unchanged; endIndex is the last such weight and stopIndex one past
	 * it.
	 */
	transient int startIndex;
	transient int endIndex;
	transient int stopIndex;

	transient double pulseScale;
	transient double[] limitSeries;
	transient doubleArrayContainer cumulativeFlow;
	transient RunTimeStep workStep;
	transient RssNode rssNode;
	/**
	 * Scratch arrays of 2 * pulseLength entries; releaseWindow has 3 * pulseLength and covers
	 * steps -pulseLength to 2 * pulseLength - 1 around the current step.
	 */
	transient double[] candidateReleases;
	transient double[] predictedReleases;
	transient double[] residuals;
	transient double[] releaseWindow;

	/**
	 * True after initializeCompute, so the first group evaluation rebuilds the peer group.
	 */
	transient boolean needsInit;
	transient Vector groupRules;
	transient Vector groupReservoirs;
	transient int[] groupLags;
	transient boolean[] groupActive;
	transient int ownGroupIndex;

	/**
	 * Arrays parallel to groupRules, one slot per group member, allocated in buildRuleGroup.
	 */
	transient double[] groupStorage;
	transient double[] prevGroupStorage;
	transient double[] groupAllocation;
	transient double[] groupInflow;
	transient double[] groupRelease;
	transient int[] groupSteps;
	transient int[] groupStepIndex;

	/**
	 * FlowLimitOpRule constructor.
	 */
	public FlowLimitOpRule() 
	{
		super();
	}

	/**
	 * FlowLimitOpRule constructor.
	 */
	public FlowLimitOpRule(String name) 
	{
		super(name);
	}

	/**
	 * Adds the elements on which this element depends.
	 * 
	 * @param eIndexes
	 *            the caller should pass an instance of type List and this
	 *            method will add the upstream element of the rule's node
	 *            if it is not already contained.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void getElementDependencies(List eIndexes)
	{
		// A rule with no node adds no dependency.
		if (_rssNodeIndex < 0) return;

		RssNode node = getSystem().getNode(_rssNodeIndex);
		if (node == null) return;
		Element upEl = node.getUpstreamElement();
		// The contains check keeps the list free of duplicates when several rules share one
		// upstream element.
		if (!eIndexes.contains(upEl)) {
			eIndexes.add(upEl);
		}
	}

	public int getLag() {
		return peakIndex;
	}

	/**
	 * Example: endIndex 5 and routingDelay 2 give 4 steps.
	 */
	public int getMaxRoutingSteps() {
		return endIndex - routingDelay + 1;
	}

	@Override
	public void updateTSProxyList() {
		// MIN limit uses time series code 82, MAX limit uses 81
		if (_limitType == MIN) {
			if (getTSRecordProxy(VID_OPRULE_MIN) == null) {
				addTSRecordProxy(VID_OPRULE_MIN);
			}
		} else {
			if (getTSRecordProxy(VID_OPRULE_MAX) == null) {
				addTSRecordProxy(VID_OPRULE_MAX);
			}
		}

		// The cumulative local flow proxy is only built for a node rule; code 86 here matches the
		// record code initializeCompute later fetches.
		if (_rssNodeIndex >= 0){
			if (getTSRecordProxy(VID_OPRULEFL_CUMLOC) == null) {
				RssSystem rssSystem = _controller.getReservoirOp().getReservoirElement().getSystem();
				RssNode rssNode = rssSystem.getNode(_rssNodeIndex);
				TSRecordProxy  tsProxy = RssModelVariableSet.newTSRecordProxy(rssSystem, rssNode, 86);
				if (tsProxy != null) {
					tsProxies.addElement(tsProxy);
				}
			}
		}
	}

	@Override
	public Vector getActiveTSRecordProxies(Vector pathnames, int compType)
	{
		// A null argument is replaced so the caller always gets a usable vector back.
		if (pathnames == null) {
			pathnames = new Vector();
		}

		// Only compType 0 adds proxies; any other value returns the vector unchanged.
		if (compType == 0)
		{
			// MIN limit uses time series code 82, MAX limit uses 81
			if (_limitType == MIN) {
				TSRecordProxy tsProxy = getTSRecordProxy(VID_OPRULE_MIN);
				if (tsProxy != null) {
					pathnames.addElement(tsProxy);
				}
			} else {
				TSRecordProxy tsProxy = getTSRecordProxy(VID_OPRULE_MAX);
				if (tsProxy != null) {
					pathnames.addElement(tsProxy);
				}
			}

			if (_rssNodeIndex >= 0){
				// cumulative local flow
				TSRecordProxy tsProxy = getTSRecordProxy(VID_OPRULEFL_CUMLOC);
				if (tsProxy != null) {
					pathnames.addElement(tsProxy);
				}
			}
		}
		return pathnames;
	}

	@Override
	public synchronized Object clone() 
	{
		FlowLimitOpRule rule = null;

		try {
			rule = (FlowLimitOpRule)super.clone();

			try {
				// Immutable primitive data type values can be shared
				rule._seasonalRecord = (SeasonalRecord)_seasonalRecord.clone();
				rule._limitType = _limitType;
				rule._rssNodeIndex = _rssNodeIndex;
				rule.pulseLength	= pulseLength;
				rule.routingDelay	= routingDelay;
				rule.stopIndex	 	= stopIndex;
				rule.peakIndex	 	= peakIndex;
				// Pulse weights are copied so a clone's weights can't be changed through the
				// original.
				if(pulseWeights != null) {
					rule.pulseWeights = new double[pulseWeights.length];
					System.arraycopy(pulseWeights, 0, rule.pulseWeights, 0, pulseWeights.length);
				}
			}
			catch (CloneNotSupportedException e) {
				throw e;
			}

			// Do not share state arrays
			if(deconvolvedSeries != null) {
				rule.deconvolvedSeries = new double[deconvolvedSeries.length];
				System.arraycopy(deconvolvedSeries, 0, rule.deconvolvedSeries, 0, deconvolvedSeries.length);
			}

			if(routedRelease != null) {
				rule.routedRelease = new double[routedRelease.length];
				System.arraycopy(routedRelease, 0, rule.routedRelease, 0, routedRelease.length);
			}

		}
		catch (CloneNotSupportedException e) {
			// A failed clone yields null rather than an exception.
			return null;
		}

		return rule;
	}

	/*-------------------------------------------------------------------*/
	/*	Linear transfer function routing model. An estimated pulse 		 */
	/*	response function is normalized to a unit area weight			 */
	/*	to calculate routed flow given a time series of release			 */
	/*-------------------------------------------------------------------*/

	public boolean computePulseResponse(RunTimeStep rtw, double max, double min, int lag)
		{
		// Returns false without touching the pulse state when there is no node or the flow range
		// is zero.
		if (_rssNodeIndex < 0) return false;
		RssNode node = _controller.getReservoirOp().getReservoirElement().getSystem().getNode(_rssNodeIndex);
		double[] rNodeFlow = node.getTSArray(VID_NODE_FLOW);

		// Samples node flow over rtw.nstep values starting at rtw.step.
		int start = rtw.step;
		int len = rtw.nstep;
		int end = start + len;

		routingDelay = lag;
		double[] weights = new double[len];
		double runningTotal = 0.0;
		
		// a zero flow range gives no pulse response
		double aRangeFlow = max - min;
		// A zero range would divide by zero in the scaling below.
		if(aRangeFlow ==0 )
			return false;
		// Double.MIN_VALUE is the smallest positive double, so only a positive weight can become
		// the peak. Example: min 10, max 110 and flows 10, 60, 110, 35 give weights 0, 0.5, 1,
		// 0.25 with the peak at 2.
		double maxWeight = Double.MIN_VALUE;
		int peakT = len;
		int startT = -1;
		for (int i = 0; i < len; i++) {
			weights[i] = rNodeFlow[i + start] - min;
			weights[i] /= aRangeFlow;
			if (maxWeight < weights[i]) {
				maxWeight = weights[i];
				peakIndex = i;
			}
		}

		// Weights at or below 0.1% of the peak are treated as zero; in the example the threshold
		// is 0.001, so only the first weight is cleared.
		double threshold = 0.001 * maxWeight;

		// Clears small weights, records the first (startT) and last (peakT) weights kept, and sums
		// the kept weights; the example gives startT 1, peakT 3 and a total of 1.75.
		for (int i = 0; i < len; i++) {
			if (weights[i] > threshold) {
				peakT = i;
				if (startT < 0) {
					startT = i;
				}
				runningTotal += weights[i];
			}
			else {
				weights[i] = 0.0;
			}
		}

		// Truncate zero value tails
		pulseLength = peakT - startT + 1;

		// Normalizes to unit area; the example becomes about 0.286, 0.571 and 0.143.
		if (runningTotal != 0.0) {
			for (int i = startT; i <= peakT; i++) {
				weights[i] /= runningTotal;
			}
		}

		pulseWeights = weights;
		startIndex = startT;
		endIndex = peakT;
		stopIndex = peakT + 1;
		pulseScale = 1.0;
		// Ratio of the peak to the total, about 0.571 in the example; it stays 1.0 when no weight
		// is positive.
		if (maxWeight > 0.0 && runningTotal > 0.0) {
			pulseScale = maxWeight/runningTotal;
		}

		/*	shift the peak index back by the routing delay */
		peakIndex -=  (routingDelay + 1);
		if (peakIndex < 0) {
			peakIndex = 0;
		}
		return true;
	}

	/*-------------------------------------------------------------------*/
	/*	caculateRoutedRelease 				 		 					 */
	/*-------------------------------------------------------------------*/
	public boolean calculateRoutedRelease(RunTimeWindow rtw) {
		// Needs a node and a release array; otherwise it returns false and leaves routedRelease
		// unchanged.
		if (_rssNodeIndex < 0) return false;
		double[] release = _controller.getReleaseArray();
		if (release == null) return false;

		if (routedRelease == null || routedRelease.length != release.length) {
			routedRelease = new double[release.length];
		}

		int routedSeriesLength = routedRelease.length;

		// With no pulse found, the routed series equals the release.
		if (startIndex < 0) {
			for (int i = 0; i < routedSeriesLength; i++) {
				routedRelease[i] = release[i];
			}
			return true;
		}

		// Discrete convolution: routedRelease[t] sums pulseWeights[startIndex + i] * release[t -
		// (startIndex - (routingDelay + 1)) - i], with release indices clamped to the array ends.
		// Example: startIndex 1, routingDelay 0, pulseLength 3 gives w1*r5 + w2*r4 + w3*r3 at t =
		// 5.
		for (int t = 0; t < routedSeriesLength; t++) {
			routedRelease[t] = 0.0;
			for (int i = 0; i < pulseLength; i++) {
				int wI = startIndex + i;
				if (wI >= pulseWeights.length) wI = pulseWeights.length - 1;

				int rI = t - (startIndex - (routingDelay + 1)) - i;
				if (rI < 0) rI = 0;
				if (rI >= release.length) rI = release.length - 1;
				
				routedRelease[t] += pulseWeights[wI] * release[rI];
			}
		}
		
		return true;
	}

	/*-------------------------------------------------------------------*/
	/*	caculateRoutedRelease 				 		 					 */
	/*-------------------------------------------------------------------*/
	public boolean calculateRoutedRelease_old(RunTimeWindow rtw) {
		// Routes the release the same way, then fills limitSeries from the seasonal record at
		// every step, so it needs workStep and limitSeries from initializeCompute.
		if (_rssNodeIndex < 0) return false;

		double[] release = _controller.getReleaseArray();
		if (release == null) return false;

		if (routedRelease == null || routedRelease.length != release.length) {
			routedRelease = new double[release.length];
		}

		int routedSeriesLength = routedRelease.length;

		if (startIndex < 0) {
			for (int i = 0; i < routedSeriesLength; i++) {
				routedRelease[i] = release[i];
			}
		}
		else {
			for (int t = 0; t < routedSeriesLength; t++) {
				routedRelease[t] = 0.0;
				for (int i = 0; i <= pulseLength; i++) {
					int rI = t - (startIndex - (routingDelay + 1)) - i;
					if (rI < 0) {rI = 0;}
					routedRelease[t] += pulseWeights[startIndex+i] * release[rI];
				}
			}
		}

		workStep.rtw = rtw;
		workStep.step = 0;
		workStep.nstep = 1;
		for (int t = 0; t < workStep.getTotalNumSteps(); t++) {
			workStep.step = t;
			limitSeries[workStep.step] = _seasonalRecord.interpolate(workStep);
		}

		return true;
		}

	/*-------------------------------------------------------------------*/
	/*	Estimates inflow by fixed point iteration (5 passes) for		 */
	/*	limitSeries(t) = inflow * weight + routedRelease - margin		 */
	/*-------------------------------------------------------------------*/
	private void estimateInflow(double[] margin) {
		// Copies the kept weights so weight[0] is the first nonzero pulse weight.
		double[] weight = new double[pulseLength];
		double[] inFlow = new double[pulseLength];
		for ( int i = 0; i < pulseLength; i++){
			weight[i] = pulseWeights[i+startIndex];
		}

		int iterations = 5;
		// Offset that lines a release step up with the routed step it affects.
		int pulseOffset = startIndex - (routingDelay + 1);
		// Works over the shorter of the deconvolved series and the margin.
		int len = deconvolvedSeries.length <= margin.length ? deconvolvedSeries.length : margin.length;
		int n = len;
		// Each of the five passes rebuilds deconvolvedSeries from t = 1 using values from the
		// previous pass and earlier steps of the current one.
		for (int it = 0; it < iterations; it++) {
			int i = pulseOffset + peakIndex;
			if (i >= n) {i = n-1;}
			// The first value comes from the target at the peak step, pulseOffset + peakIndex.
			deconvolvedSeries[0] = limitSeries[i] - (margin[i] - routedRelease[i]);
			for ( int t = 1; t < n; t++) {
				double sum=0.0;
				// For each weight position, the target at a shifted step minus the other weights'
				// contributions is divided by that weight, and the pulseLength estimates are
				// averaged.
				for (int pI = 0; pI < pulseLength; pI++) {

					int in = t + pulseOffset + pI;
					if (in >= n){in = n-1;}
					inFlow[pI] = limitSeries[in] - (margin[in] - routedRelease[in]);
					double w = weight[pI];

					for (int wI = 0; wI < pulseLength; wI++) {
						if (wI == pI) {continue;}
						int iwI = t - (pulseLength-1) + pI + wI;

						if (iwI < 0) iwI = 0;
						if (iwI >= n) iwI = n-1;
						// On the first pass, values at or after t are not yet estimated, so their
						// weights join the divisor, treating them as equal to the unknown value.
						if (it == 0 && iwI >= t) {
							w += weight[wI];
						}
						else {
							inFlow[pI] -= deconvolvedSeries[iwI] * weight[wI];
						}
					}
					inFlow[pI] /= w;
					sum += inFlow[pI];
				}
				deconvolvedSeries[t] = sum/pulseLength;
			}
		}
	}

	/*-------------------------------------------------------------------*/
	/*	Solves for inflow with an LU decomposed pulse weight matrix		 */
	/*------------------------------------------------------------------*/
  	private void solveReleaseSystem(double[] margin) {
		int magicPulseLength = 3;
		int len = pulseLength;
		int start = startIndex;
		int end = endIndex;
		double sum = 0.0;
		double[] f = null;
		double[] hatW = new double[magicPulseLength];
		for (int i = 0; i < len; i++) {
			hatW[i] = pulseWeights[i+start];
			sum += hatW[i];
		}

		// Builds a row-major lower-triangular Toeplitz matrix with entry (i, t) = hatW[len - 1 -
		// (i - t)] for t <= i and factors it once. Example len 2: rows [w1, 0] and [w0, w1].
		if (luMatrix == null) {
			luMatrix = new double[len * len];
			pivotIndex = new int[len];
			pivotSign = new int[1];
			for (int i = 0; i < len; i++) {
				for (int t = 0; t < len; t++) {
					int iW = i - t;
					if (iW >= 0) {
						luMatrix[i * len + t] = hatW[len -1 - iW];
					}
					else {
						luMatrix[i * len + t] = 0.0;
					}
				}
			}
			RmaMath.luDComp(luMatrix, len, pivotIndex, pivotSign);
		}

		f = new double[len];
		int is = start - (routingDelay + 1);
		int n = margin.length;
		// For each step, the right side is the target minus the contributions of earlier inflows,
		// taken from deconvolvedSeries or, before step 0, from the raw target, and is then solved
		// with the cached factors.
		for (int t = 0; t < n; t++) {
			for (int i = 0; i < len; i++) {
				int iT = t + is + i;
				if (iT >= n){iT = n-1;}
				f[i] = limitSeries[iT] - (margin[iT] - routedRelease[iT]);
				for (int j = 0; j < len-1-i; j++) {
				 	int jS = t + is - (len-1) + j;
				 	iT = t - (len-1-i) + j;
					if (jS < 0) { jS = 0;}
				 	if (jS >= n) { jS = n-1;}
					if (iT < 0) {f[i] = f[i] - (limitSeries[jS] - (margin[jS] - routedRelease[jS])) * pulseWeights[j+start];}
					else {f[i] = f[i] - deconvolvedSeries[iT] * pulseWeights[j+start];}
				}
			}
			RmaMath.luBackSub(luMatrix, len, pivotIndex, f);
			// After the first step, the result is smoothed as (previous + 2 * f[0] + f[1]) / 4;
			// with one weight or at t = 0 it uses f[0] alone.
			if (f.length < 2 || t == 0) {
				deconvolvedSeries[t] = f[0];
			}
			else {
				deconvolvedSeries[t] = (deconvolvedSeries[t-1] + 2.0 * f[0] + f[1])/4.0;
			}
		}
 	}

	@Override
	public boolean initializeCompute() {
		RssSystem model = _controller.getReservoirOp().getReservoirElement().getSystem();
		// A fresh workStep is needed because the group code changes its step as scratch.
		workStep = new RunTimeStep();

		if (_limitType == MIN) {
			limitSeries = getTSArray(VID_OPRULE_MIN); // minFlow
		} else {  // MAX
			limitSeries = getTSArray(VID_OPRULE_MAX); // maxFlow
		}

		if (limitSeries == null) {
			model.printErrorMessage("FlowLimitOpRule.initializeCompute: Failed to load time series arrays");
			return false;
		}

		rssNode = null;
		nodeFlow = null;
		cumulativeFlow = null;
		// Registering with the node lets each peer's buildRuleGroup find this rule; scratch arrays
		// use pulseLength as it stands now.
		if (_rssNodeIndex >= 0){
			rssNode = _controller.getReservoirOp().getReservoirElement().getSystem().getNode(_rssNodeIndex);
			nodeFlow = rssNode.getTSArray(VID_NODE_FLOW);
			rssNode.addFlowRule(this);

			int len = pulseLength;
			candidateReleases = new double[2 * len];
			predictedReleases = new double[2 * len];
			residuals = new double[2 * len];
			releaseWindow = new double[3 * len];
		}


		// Fetches the code 86 record, changes its C part to FLOW-CUMLOC and reloads it before
		// reading the container; a missing data set, proxy or record returns false, and only a
		// missing container prints a message.
		if (_rssNodeIndex >= 0){
			// cumulative local flow
			TSDataSet outTsDataSet = model.getOutputTSDataSet();
			if (outTsDataSet == null) {
				return false;
			}

			TSRecordProxy tsProxy = getTSRecordProxy(VID_OPRULEFL_CUMLOC);
			if (tsProxy == null) {
				return false;
			}

			TSRecord tsr = outTsDataSet.getTSRecord(tsProxy.getName(),86);
			if (tsr == null){
				return false;
			}

			DSSPathString dssPathname = new DSSPathString(tsr.getDSSPathname());
			dssPathname.setCPart("FLOW-CUMLOC");
			tsr.setDSSPathname(dssPathname.getPathname());

			outTsDataSet.loadTSRecord(tsr.getName(), 86, "");

			cumulativeFlow = getTSContainer(VID_OPRULEFL_CUMLOC);  
			if (cumulativeFlow == null) {
				model.printErrorMessage("FlowLimitOpRule.initializeCompute: Failed to load cummulative local flow TS");
				return false;
			}			
		}

		// Drops per-run caches so routing and LU factors are rebuilt, and forces the peer group to
		// be rebuilt on first evaluation.
		routedRelease = null;
		deconvolvedSeries = null;
		luMatrix = null;
		needsInit = true;
		return true;
	}

	@Override
	public OpValue evaluateRule(RunTimeStep rtw, double groundWaterReleaseRate, int kIteration)
		{
		// Rules without a node take the seasonal value directly; node rules are evaluated as a
		// group.
		if (_rssNodeIndex < 0) {
			return computeSingleNodeValue(rtw, groundWaterReleaseRate);
		}

		return computeGroupValue(rtw, groundWaterReleaseRate, kIteration);
	}

	OpValue computeSingleNodeValue(RunTimeStep rtw, double groundWaterReleaseRate) {
		// A NEGATIVE_INFINITY interpolation gives null, meaning no limit for this step, and
		// limitSeries is left unchanged.
		double Z =_seasonalRecord.interpolate(rtw);
		if (Z == Double.NEGATIVE_INFINITY) {
			return null;
		}

		limitSeries[rtw.step] = Z;
		OpValue opValue = new OpValue();
		opValue.value = Z;
		if (_limitType == MAX) {
			opValue.type = 2;
		} else {
			opValue.type = 0;
		}
		return opValue;
	}

	boolean buildRuleGroup() {
		// Builds the group from peer rules at the node; returns false if the node has no rule
		// vector.
		Vector peerRules = rssNode.getFlowRuleVector();
		if (peerRules == null) return false;

		groupRules = new Vector();
		groupReservoirs = new Vector();

		int k = 0;
		int size = peerRules.size();
		for (int ii = 0; ii < size; ii++) {
			FlowLimitOpRule rule = (FlowLimitOpRule)peerRules.elementAt(ii);

			// Keeps peers of the same limit type, once each, whose peakIndex is no later than this
			// rule's; ownGroupIndex records where this rule lands.
			if (rule._limitType != _limitType) continue;
			if (groupRules.contains(rule)) continue;

			if (rule.peakIndex <= peakIndex) {
				groupRules.add(rule);
				ReservoirElement res = rule.getReservoirElement();
				groupReservoirs.add(res);
				if (rule == this) {
					ownGroupIndex = k;
				}
				++k;
			}
		}

		size = groupReservoirs.size();
		groupLags = new int[size];
		groupActive = new boolean[size];
		groupStorage = new double[size];
		prevGroupStorage = new double[size];
		groupAllocation = new double[size];
		groupInflow = new double[size];
		groupRelease = new double[size];
		groupSteps = new int[size];
		groupStepIndex = new int[size];

		for (int ii = 0; ii < size; ii++) {
			FlowLimitOpRule rule = (FlowLimitOpRule)groupRules.elementAt(ii);
			// Example: startIndex 1, routingDelay 0 and pulseLength 3 give a lag of 4.
			groupLags[ii] = rule.startIndex - rule.routingDelay + rule.pulseLength;
		}

		// The group stays fixed until the next initializeCompute.
		needsInit = false;
		return true;
	}

	OpValue computeGroupValue(RunTimeStep rtw, double groundWaterReleaseRate, int kIteration) {
		if (needsInit) {
			if (!buildRuleGroup())  return null;
		}

		// Unlike the single-node path, the interpolated value is stored even when it is
		// NEGATIVE_INFINITY.
		double Z = _seasonalRecord.interpolate(rtw);
		limitSeries[rtw.step] = Z;
		int size = groupRules.size();

		int lastWindowStep = startIndex - routingDelay + pulseLength;
		int nActive = 0;
		// Activity and storage are judged at the previous step, clamped to 0 at the start of the
		// run.
		workStep.init(rtw);
		workStep.step--;
		if (workStep.step < 0) workStep.step = 0;

		// Each active member reroutes its whole release series before the limit is split.
		for (int ii = 0; ii < size; ii++) {
			FlowLimitOpRule rule = (FlowLimitOpRule)groupRules.elementAt(ii);
			groupActive[ii] = rule.isActive(workStep);
			if (groupActive[ii]) {
				++nActive;
				rule.calculateRoutedRelease(rtw.rtw);
			}
		}

		if (nActive < 1) {
			return null;
		}

		// Fills prevGroupStorage, which computeStepRelease uses as the earlier storage when
		// turning storage change into flow.
		ReservoirSysOp.getSystemBalance(
			getSystem(), groupReservoirs, workStep, groupActive, prevGroupStorage
		);

		Z = computeGroupLimit(rtw, groupReservoirs, groupRules, ownGroupIndex, lastWindowStep);

		// With several decision steps, later steps are evaluated too and the strictest value is
		// kept. Example: MAX with Z 500 and a later 450 gives 450; for MIN the larger wins.
		int subSteps = _controller.opSet.getDecisionSchedule().getNumDecisionSteps(rtw);
		if (subSteps > 1) {
			RunTimeStep pw = new RunTimeStep(rtw);
			for (int iDecision = 1; iDecision < subSteps; iDecision++) {
				pw.step = rtw.step + iDecision;
				if (pw.step > rtw.getTotalNumSteps()) break;

				double subZ = computeGroupLimit(pw, groupReservoirs, groupRules, ownGroupIndex, lastWindowStep);
				if (_limitType == MAX) {
					if (Z > subZ) Z = subZ;
				}
				else if (_limitType == MIN) {
					if (Z < subZ) Z = subZ;
				}
			}
		}

		OpValue opValue = new OpValue();
		opValue.value = Z;
		if (_limitType == MAX) {
			opValue.type = 2;
		} else {
			opValue.type = 0;
		}
		return opValue;
	}

	private double computeGroupLimit(RunTimeStep rtw, Vector groupReservoirs, Vector groupRules, int groupIndex, int lastWindowStep) {
		int pulseOffset = startIndex - (routingDelay + 1);

		double Z = Double.MAX_VALUE;
		double[] release = _controller.getReleaseArray();
		int ruleLastWindowStep = startIndex - routingDelay + pulseLength;

		// Loads releases from step - pulseLength to step + 2 * pulseLength - 1, clamped to the
		// run; releaseWindow[pulseLength] holds the current step.
		for (int i = -pulseLength; i < pulseLength*2; i++) {
			int iW = rtw.step + i;
			if (iW < 0) iW = 0;
			if (iW > rtw.getTotalNumSteps()) iW = rtw.getTotalNumSteps();
			releaseWindow[i + pulseLength] = release[iW];
		}

		// For each of 2 * pulseLength target steps from step + pulseOffset, computes this
		// reservoir's share of the allowed node flow, floored at 0. Candidates from t = peakIndex
		// - pulseOffset onward overwrite the window from the current step on.
		for (int t = 0; t < pulseLength*2; t++) {
			int iT = rtw.step + pulseOffset + t;
			if (iT < 0) iT = 0;
			if (iT > rtw.getTotalNumSteps()) iT = rtw.getTotalNumSteps();

			workStep.step = iT;
			double q = _seasonalRecord.interpolate(workStep);
			candidateReleases[t] = computeStepRelease(workStep, q, rtw, groupReservoirs, groupRules, groupIndex, lastWindowStep);
			if (candidateReleases[t] < 0) {
				candidateReleases[t] = 0;
			}
			int k = t - (peakIndex - pulseOffset);
			if (k >= 0) {
				releaseWindow[k+pulseLength] = candidateReleases[t];
			}
		}

		// Convolves the updated window with the pulse weights to predict routed release at each
		// target step.
		for (int t = 0; t < pulseLength*2; t++) {
			predictedReleases[t] = 0;
			for (int i = 0; i < pulseLength; i++) {
				int k = pulseLength+t-i;
				if (k < 0) k = 0;
				int iS = startIndex + i;
				predictedReleases[t] += releaseWindow[k] * pulseWeights[iS];
			}
		}

		for (int t = 0; t < pulseLength*2; t++) {
			residuals[t] = candidateReleases[t] - predictedReleases[t];
		}

		// Shifts the current-step release by the smallest residual in the first pulseLength steps
		// for MAX, or by the largest for MIN, then floors it at 0 to give the limit.
		if (_limitType == MAX) {
			double min = Double.MAX_VALUE;
			for (int t = 0; t < pulseLength; t++) {
				if (residuals[t] < min) min = residuals[t];
			}
			releaseWindow[pulseLength] += min;
		}
		else {
			double max = -Double.MAX_VALUE;
			for (int t = 0; t < pulseLength; t++) {
				if (residuals[t] > max) max = residuals[t];
			}
			releaseWindow[pulseLength] += max;
		}
		if (releaseWindow[pulseLength] < 0) {
			releaseWindow[pulseLength] = 0;
		}
		Z = releaseWindow[pulseLength];
		return Z;
	}

	double computeStepRelease(RunTimeStep workWindow, double Z, RunTimeStep rtw, Vector groupReservoirs, Vector groupRules, int groupIndex, int lastWindowStep) {

		// Member releases and storages are read at the previous step, clamped to 0.
		RunTimeStep ws = new RunTimeStep(rtw);
		if (ws.step > 0) ws.step--;

		// No node means nothing to share.
		if (rssNode == null)
			return 0;

		// Starts from the limit minus node flow at the target step; adding every active member's
		// routed release gives the flow the group may release there.
		double nodeRelease = Z - nodeFlow[workWindow.step];
		double ownNodeRelease = Z - nodeFlow[workWindow.step];

		int size = groupReservoirs.size();

		double minQ = 0, maxQ = 0, minS = 0;
		int listIndex = startIndex - routingDelay + 1;
		double overallHatS = 0;

		int nActive = 0;

		/* collect routed release, release, storage and net inflow of the active rules */
		for (int i=0; i < size; i++) {
			if (groupActive[i]) {
				++nActive;
				FlowLimitOpRule rule = (FlowLimitOpRule)groupRules.elementAt(i);

				nodeRelease += rule.routedRelease[workWindow.step];
				if (rule == this) {
					ownNodeRelease += rule.routedRelease[workWindow.step];
				}

				// Records each member's previous step and routing start, reads its release there,
				// totals storage, and takes net inflow at the current step.
				groupStepIndex[i] = rule.startIndex - rule.routingDelay + 1;
				ws.step = rtw.step;
				if (ws.step > 0) {
					ws.step--;
				}
				groupSteps[i] = ws.step;

				double release[] = rule._controller.getReleaseArray();
				groupRelease[i] = release[ws.step];
				minQ += groupRelease[i];

				Storage storageFunction = ((ReservoirElement)groupReservoirs.elementAt(i)).getStorageFunction();
				groupStorage[i] = storageFunction.getStorage(ws);

				minS += groupStorage[i];
				groupInflow[i] = storageFunction.getNetInflow(rtw);
			}
		}

		/* allocate the node release in proportion to storage */
		for (int i=0; i < size; i++) {
			if (groupActive[i]) {
				// Splits the node release in proportion to storage, or equally when total storage
				// is zero. Example: 300 with storages 100 and 200 gives 100 and 200.
				if (minS == 0) {
					groupAllocation[i] = nodeRelease / nActive;
				}
				else {
					groupAllocation[i] = nodeRelease / minS * groupStorage[i];
				}
			}
		}

		/* add the net inflow of each reservoir */
		double maxInflow = 0.0;
		for (int i=0; i < size; i++) {
			if (groupActive[i]) {
				maxInflow += groupInflow[i];
			}
		}
		maxInflow /= nActive;
		// Each member's net inflow is added to its allocation.
		for (int i=0; i < size; i++) {
			if (groupActive[i]) {
				groupAllocation[i] += groupInflow[i];
			}
		}

		/* add the storage change of each reservoir as flow */
		maxInflow = 0;
		// Storage change since prevGroupStorage, per second of the step, is scaled by
		// Storage.DSDT_TO_Q and added as flow.
		for (int i=0; i < size; i++) {
			if (!groupActive[i]) {
				continue;
			}
			double dSdT = (groupStorage[i] - prevGroupStorage[i]) / workWindow.getTimeStepSeconds();
			dSdT *= Storage.DSDT_TO_Q;
			maxInflow += dSdT;
			groupAllocation[i] += dSdT;
		}

		// Finds the lowest allocation, capped at 0, so shifted allocations are non-negative; maxQ
		// is their total. Example: -50 and 150 give a minimum of -50 and maxQ 200, so the shares
		// are 0 and 1.
		double overallMaxHatW = 1.0;
		double overallMinHatW = 0.0;

		/* book keeping */
		for (int i = 0; i < size; i++) {

			if (!groupActive[i]) {
				continue;
			}

			if (groupAllocation[i] < overallMinHatW) {
				overallMinHatW = groupAllocation[i];
			}
			overallHatS += groupAllocation[i] ;
		}
		maxQ = overallHatS - nActive * overallMinHatW;

		/*  prevent divide by zero: if the shifted allocations sum to zero,
		/*	each active reservoir takes an equal fraction of the node release */
		double relativeInfluence;
		// When the shifted allocations sum to zero, active members share equally.
		if (maxQ == 0) {
			relativeInfluence = 1.0/(double)nActive;
		}
		else {
			/*	calculate release from individual operating rule */
			relativeInfluence = (groupAllocation[groupIndex] - overallMinHatW) / maxQ;
		}
		return relativeInfluence * nodeRelease;
	}

	/**
	 * Sets the seasonal interpolation type.
	 * @param type - The interpolationType
	 */
	public void setInterpolationType(int type)
	{
		// Delegates to the seasonal record.
		_seasonalRecord.setInterpolationType(type);
	}

	/**
	 * Gets the seasonal interpolation type.
	 */
	public int getInterpolationType()
	{
		return (_seasonalRecord.getInterpolationType());
	}


	/**
	 * Get the seasonal record.
	 * @return The seasonal record.
	 */
	public SeasonalRecord getSeasonalRecord()
	{
		// Sets the rule's unit system and the flow parameter on the shared record each time before
		// returning it.
		_seasonalRecord.setUnitSystem(getUnitSystem());
		_seasonalRecord.setParameterId(Parameter.PARAMID_FLOW);
		return(_seasonalRecord);
	}

	/**
	 * Returns the limit type, MIN or MAX.
	 */
	public int getLimitType()
	{
		return (_limitType);
	}


	/**
	 * Sets the limit type, MIN or MAX; other values are ignored.
	 * @param type
	 */
	public void setLimitType(int type)
	{
		// Other values leave the limit type unchanged.
		if (type == MIN || type == MAX) {
			_limitType = type;
		}
	}

	/**
	 * Returns the _rssNodeIndex.
	 * @return int   
	 */
	public int getRssNodeIndex() {
		return _rssNodeIndex;
	}

	/**
	 * Sets the _rssNodeIndex.
	 * @param rssNodeIndex the node index to set
	 */
	public void setRssNodeIndex(int rssNodeIndex) {
		// Any value below -1 becomes -1, so every negative index means no node.
		int index = rssNodeIndex;
		if (index < -1){
			index = -1;
		}
		_rssNodeIndex = index;
	}

}
