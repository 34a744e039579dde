/*
 * Coordinates downstream flow-limit rules at one node with the reservoirs whose outlet releases
 * reach that node. It keeps a non-transient table of DownstreamOpRule objects and, during a
 * compute, per-reservoir pulse responses that describe how a release pulse from each outlet
 * arrives at the node. initForPulse must run before computePulseResponse builds those responses,
 * and clearForCompute and initialize prepare the rules. Each step, initOperationStep sizes the
 * working arrays and resets flags, addActiveRule marks reservoirs, and evaluateOperationStep
 * removes routed releases from the node flow and splits the remaining allowed flow among the
 * reservoirs. computeFlowLimit then reads back each reservoir's share.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import rma.lang.RmaMath;

/**
 * Implements the reflective field access AsciiSerializable needs; the implemented constant
 * interfaces supply VID_NODE_FLOW, the series id used for every node flow series read here.
 */
public class DownstreamOp implements AsciiSerializable,RssReturnStatusConstants
   ,RssModelVariableConstants
{
	/**
	 * Not serialized; system is bound by setSystem, initForPulse or clearForCompute, and node is
	 * the node whose limits are enforced, bound by initForPulse or looked up by clearForCompute.
	 */
	transient RssSystem system;
	transient RssNode node;
	/**
	 * Index of the node in the system, used by clearForCompute to look the node up and by the
	 * error message in computePulseResponse.
	 */
	private int _nodeIndex;
	//Integer Hashtable
	private Hashtable _ruleTable;
	/**
	 * Next key handed out by addRule; it only grows, so this object never reuses the index of a
	 * removed rule.
	 */
	private int _nextRuleIndex = 0;
	static final long serialVersionUID = 319497725653978616L;
	public DownstreamOp()
	{
	}

	public DownstreamOp(int nodeIndex)
	{
		_nodeIndex = nodeIndex;
	}
	
	//Integer_ResIndex, response Hashtable
	transient Hashtable resPulseTable;	
	/**
	 * Maps an Integer reservoir element index to a Vector of the DownstreamCntrlOpRule objects
	 * active for that reservoir; initOperationStep empties the vectors but keeps the keys.
	 */
	transient Hashtable activeRules;
	//active ReservoirElements
	transient ReservoirElement[] reservoirElements;
	/**
	 * Smallest and largest response lag over all reservoirs, set when initOperationStep builds the
	 * window; evaluateBaseFlow reads maxLag.
	 */
	transient int minLag;
	transient int maxLag;
	/**
	 * Earliest response offset, clamped at 0; window position p stands for step timeStep.step +
	 * minOffset + p.
	 */
	transient int minOffset;
	/**
	 * Window length shared by every per-position array below.
	 */
	transient int numSteps;
	/**
	 * Per reservoir slot and window position, the flow allocated by evaluateOperationStep for
	 * limit type 1; downFlows holds the same for the other type.
	 */
	transient double[][] upFlows;
	transient double[][] downFlows;
	/**
	 * Per window position, the flow left for the reservoirs after inflow and spillway release,
	 * stored by evaluateOperationStep for the matching side.
	 */
	transient double[] upLimits;
	transient double[] downLimits;
	/**
	 * Per slot, whether a rule of that side is active this step; set by addActiveRule and cleared
	 * by every initOperationStep.
	 */
	transient boolean[] upActive;
	transient boolean[] downActive;
	/**
	 * True when any reservoir has an active rule of that side; evaluateOperationStep skips a side
	 * whose flag is false.
	 */
	transient boolean hasDownLimit;
	transient boolean hasUpLimit;
	/**
	 * Per slot and window position, the combined limit of that reservoir's active rules for the
	 * side being evaluated.
	 */
	transient double[][] limitRows;
	/**
	 * Node flow over the window minus the routed effect of reservoir releases, rebuilt by
	 * evaluateBaseFlow.
	 */
	transient double[] inflow;
	//pulse response data, indexed by reservoir, then by response
	transient Object[] containerTable;
	/**
	 * Per slot, the PulseResponse[] of that reservoir; responseArrays and weightArrays hold, per
	 * response, a double[numSteps] of response coefficients and of flow still arriving from past
	 * releases.
	 */
	transient Object[] responseTable;
	transient Object[] responseArrays;
	transient Object[] weightArrays;
	transient doubleArrayContainer tsContainer;
	transient SysStorageDefinition systemDefinition;
	/**
	 * Per slot, storage carried from one window position to the next inside evaluateOperationStep.
	 */
	transient double[] storage;
	transient double[] systemBalance;
	/**
	 * Per slot, allocation weights; only the reservoirs flagged on a position are divided by their
	 * sum.
	 */
	transient double[] weights;
	transient boolean[] hasFlow;
	transient boolean[] limitedFlags;
	transient double[] allocations;
	transient double[] fractionBuffer;
	transient double[] routedFlow;
	transient double[] scratch;
	transient double[] netInflow;
	transient double[] unusedArrayJ;
	transient double[] guideCurveStorage;
	transient double[] unusedArrayL;
	transient double[] accumA;
	transient double[] accumB;
	transient double[] accumC;
	/**
	 * Per slot, the largest response lag; after evaluateBaseFlow it is never below minOffset.
	 */
	transient int[] resLag;
	/**
	 * Length numSteps+1: outflow[i+1] is the system outflow at window position i and outflow[0]
	 * the value before the window.
	 */
	transient double[] outflow;
	transient double pendingValue;


	/**
	 * Returns the reservoir's inner table, which maps an Integer outlet index to its
	 * PulseResponse; the key is the element's own index, not its slot in reservoirElements, and
	 * the result is null before initForPulse or when no response was built.
	 */
	public Hashtable getResPulseTable(int resIndex)
	{
		if (resPulseTable == null)
			return null;
		return (Hashtable)resPulseTable.get(new Integer(resIndex));
	}

	public void evaluateLimits(RunTimeStep timeStep , int resIndex)
	{}

	/**
	 * Longest reach of the reservoir's responses, measured as offset plus pulse width; e.g. offset
	 * 2 with width 5 and offset 4 with width 1 give 7. Falls back to 1 when the element, the pulse
	 * table or its entry is missing, and never returns less than 1.
	 */
	public int getMaxRoutingSteps(ReservoirElement resElement)
	{
		if (resElement == null)
			return 1;
      if (resPulseTable == null)
         return 1;
		Hashtable pulseHashtable = (Hashtable)resPulseTable.get(new Integer(resElement.getIndex()));
      if (pulseHashtable == null)
         return 1;
		PulseResponse pulseResponse;
      int maxsteps = 1;
      int response_maxsteps;
		for (Enumeration en = pulseHashtable.elements(); en.hasMoreElements();)
		{
			pulseResponse = (PulseResponse)en.nextElement();
			response_maxsteps = pulseResponse.getOffset() + pulseResponse.getPulseWidth();
			if (response_maxsteps > maxsteps)
				maxsteps = response_maxsteps;
		}
		return maxsteps;
	}

	/**
	 * Finds the rule's reservoir by identity in reservoirElements and returns null if it is not
	 * there. Limit type -1 reads downFlows and any other type reads upFlows. The value returned is
	 * that row's entry at the reservoir's lag position, resLag minus minOffset, so it depends on
	 * evaluateOperationStep having filled the rows for this step.
	 */
	public OpValue computeFlowLimit(DownstreamCntrlOpRule cntrlOpRule , RunTimeStep timeStep)
	{
		ReservoirElement resElement = cntrlOpRule.getController().getReservoirOp().getReservoirElement();
		int resIndex = -1;
		for (int i = 0; i < reservoirElements.length; i++)
		{
			if (reservoirElements[i] == resElement)
			{
				resIndex = i;
				break; //:TRICKY: Breaks out of the Loop
			}
		}
		if (resIndex < 0)
			return null;
		boolean upActive = true;
		if (cntrlOpRule.getLimitType() == -1)
			upActive = false;
		double[] flowRow = upFlows[resIndex];
		if (!upActive)
			flowRow = downFlows[resIndex];
		PulseResponse[] pulseResponses = (PulseResponse[])responseTable[resIndex];
		Object[] responseRows = (Object[])responseArrays[resIndex];
		Object[] releaseWeightArrays = (Object[])weightArrays[resIndex];
		doubleArrayContainer[] containers = (doubleArrayContainer[])containerTable[resIndex];
		int numberOutlets = pulseResponses.length;
		double q;
		q = 0;
		PulseResponse pulseResponse;
		OpValue v = new OpValue();
		// A reservoir with more than two child elements gets a child fraction table giving every
		// outlet response an equal share, e.g. three responses give 1/3 each; otherwise no table
		// is created.
		int outletCount = resElement.getChildElementCount() - 1;
		if (outletCount > 1)
			v.childFractionTable = new Hashtable(numberOutlets);
		for (int i = 0; i < pulseResponses.length; i++)
		{
			pulseResponse = pulseResponses[i];
			if (outletCount > 1)
				v.childFractionTable.put(new Integer(pulseResponse.getOutletNumber()), new Float(1.0d / numberOutlets));
			double[] values = pulseResponse.getResponse();
			int offset = pulseResponse.getOffset();
			int pulseWidth = pulseResponse.getPulseWidth();
			int lag = pulseResponse.getLag();
			double[] accumulatedArray = (double[])responseRows[i];
			double[] releaseWeights = (double[])releaseWeightArrays[i];
			// routedFlow is a shared buffer sized numSteps, cleared before each outlet is
			// accumulated into it.
			Arrays.fill(routedFlow, 0.0d);
			for (int stepIndex = 0; stepIndex < numSteps; stepIndex++)
			{
				routedFlow[stepIndex] += releaseWeights[stepIndex];
				int flowIndex = (stepIndex - minOffset) + lag;
				if (flowIndex >= numSteps)
					flowIndex = numSteps - 1;
				for (int kk = 0; kk < pulseWidth; kk++)
				{
					int jj = (stepIndex + offset - minOffset) + kk;
					if (jj >= numSteps)
						break; //:TRICKY: Breaks out of the Loop
					routedFlow[jj] = routedFlow[jj] + flowRow[flowIndex] * values[kk];
				}
			}
			double tempQ;
			int stepIndex = resLag[resIndex] - minOffset;
			if (stepIndex < 0)
				stepIndex = 0;
			if (stepIndex >= routedFlow.length)
				stepIndex = routedFlow.length - 1;
			double delta = routedFlow[stepIndex] - flowRow[stepIndex];
			double fractNew = (Math.abs(delta) + flowRow[stepIndex]) / flowRow[stepIndex];
			tempQ = (delta * fractNew);
			if (flowRow[stepIndex] - tempQ < 0)
				tempQ = 0;
			double tq = 0;
			for (int kk = 0; kk < pulseWidth; kk++)
				tq += flowRow[kk + (offset - minOffset)] * values[kk];
			q += tq;
		}
		// A negative lag position is reported as a warning, and the value is read from the first
		// window position instead.
		int stepIndex = resLag[resIndex] - minOffset;
		if (stepIndex < 0)
		{
			stepIndex = 0;
			system.printErrorMessage("DownstreamOp.computeFlowLimit: Warning, _resLag[resId]-_minOffset less than zero");
			system.printErrorMessage("Downstream Rule - " + cntrlOpRule.getName());
		}
		v.value = flowRow[stepIndex];
		return v;
	}

	/**
	 * Needs initOperationStep to have built reservoirElements; without it, or for a reservoir not
	 * in the list, nothing happens. Limit type 1 marks the up side and every other type the down
	 * side, and a rule added repeatedly appears only once in its reservoir's vector.
	 */
	public void addActiveRule(DownstreamCntrlOpRule activeChildRule)
	{
		if (reservoirElements == null || activeChildRule == null)
			return;
		ReservoirElement resElement = activeChildRule.getController().getReservoirOp().getReservoirElement();
		int resIndex = -1;
		for (int i = 0; i < reservoirElements.length; i++)
		{
			if (reservoirElements[i] == resElement)
			{
				resIndex = i;
				break; //:TRICKY: Breaks out of the Loop
			}
		}
		if (resIndex < 0)
			return;
		if (activeChildRule.getLimitType() == 1)
		{
			upActive[resIndex] = true;
			hasUpLimit = true;
		}
		else
		{
			downActive[resIndex] = true;
			hasDownLimit = true;
		}
		Integer resIndexI = new Integer(resElement.getIndex());
		Vector v = (Vector)activeRules.get(resIndexI);
		if (v == null)
		{
			v = new Vector();
			v.add(activeChildRule);
			activeRules.put(resIndexI, v);
		}
		else
		if (!v.contains(activeChildRule))
			v.add(activeChildRule);
	}


	/**
	 * Computes inflow, the node flow over the window with the routed effect of the active
	 * reservoirs' outlet flows removed, for the side chosen by type. Per active response it
	 * rebuilds flowRow, the response coefficients landing on each window position, and
	 * accumulatedArray, the flow still arriving from releases made before the current step. It
	 * also resets resLag to the largest response lag, at least minOffset. Always returns 0.
	 */
	public int evaluateBaseFlow(RunTimeStep timeStep , int resIndex , int type)
	//upstream = 1
	{
		boolean[] activeDownstreamRule;
		if (type == 1)
			activeDownstreamRule = upActive;
		else
			activeDownstreamRule = downActive;
		int nelem = reservoirElements.length; //be the number of elements
		//for each reservoir that is active store each response in its double[] array
		//then subtract each flow from system flow.
		int totalNumSteps = timeStep.getTotalNumSteps();
		// The window starts at step+minOffset; when it fits inside the series it is copied in one
		// call, otherwise each index past the series end is clamped to totalNumSteps.
		if (timeStep.step + minOffset + numSteps <= totalNumSteps)
		{
			System.arraycopy(tsContainer.array, timeStep.step + minOffset, inflow, 0, numSteps);
		}
		else
		{
			int stepIndex;
			for (int i = 0; i < numSteps; i++)
			{
				stepIndex = timeStep.step + minOffset + i;
				if (stepIndex > totalNumSteps)
					stepIndex = totalNumSteps;
				inflow[i] = tsContainer.array[stepIndex];
			}
		}
		Arrays.fill(accumA, 0.0d);
		Arrays.fill(accumB, 0.0d);
		Arrays.fill(accumC, 0.0d);
		double[] flowRow;
		int routingOperationSteps;
		int k;
		PulseResponse pulseResponse;
		doubleArrayContainer[] containers;
		double[] values;
		Object[] responseRows;
		Object[] releaseWeightArrays;
		PulseResponse[] pulseResponses;
		int lag;
		int offset;
		int steps;
		double[] tsArray1;
		int adjustedStep;
		int adjustedNegativeOffset;
		int adjustedNegativeStep;
		double[] accumulatedArray;
		int activeResponseCount = 0;
		for (int reservoirIndex = 0; reservoirIndex < nelem; reservoirIndex++)
		{
			if (reservoirElements[reservoirIndex] == null)
				continue; //:TRICKY: Skips Outer Loop Body; Goes back to start
			if (!activeDownstreamRule[reservoirIndex])
				continue; //:TRICKY: Skips Outer Loop Body; Goes back to start
			pulseResponses = (PulseResponse[])responseTable[reservoirIndex];
			if (pulseResponses == null)
				continue; //:TRICKY: Skips Outer Loop Body; Goes back to start
			containers = (doubleArrayContainer[])containerTable[reservoirIndex];
			if (containers == null)
				continue; //:TRICKY: Skips Outer Loop Body; Goes back to start
			responseRows = (Object[])responseArrays[reservoirIndex];
			if (responseRows == null)
				continue; //:TRICKY: Skips Outer Loop Body; Goes back to start
			releaseWeightArrays = (Object[])weightArrays[reservoirIndex];
			if (releaseWeightArrays == null)
				continue;
			routingOperationSteps = pulseResponses.length;
			// Starting resLag at minOffset keeps resLag minus minOffset non-negative for
			// evaluateOperationStep and computeFlowLimit.
			resLag[reservoirIndex] = minOffset;
			for (int j = 0; j < routingOperationSteps; j++)
			{
				pulseResponse = pulseResponses[j];
				if (pulseResponse == null)
					continue; //:TRICKY: Skips Inner Loop Body; Goes back to start
				if (responseRows[j] == null)
					continue; //:TRICKY: Skips Inner Loop Body; Goes back to start
				if (releaseWeightArrays[j] == null)
					continue; //:TRICKY: Skips Inner Loop Body; Goes back to start
				activeResponseCount++;
				// Both rows are shared buffers allocated by initOperationStep, zeroed here so each
				// call rebuilds them from scratch.
				flowRow = (double[])responseRows[j];
				Arrays.fill(flowRow, 0.0f);
				accumulatedArray = (double[])releaseWeightArrays[j];
				Arrays.fill(accumulatedArray, 0.0f);
				values = pulseResponse.getResponse();
				tsArray1 = containers[j].array;
				lag = pulseResponse.getLag();
				if (resLag[reservoirIndex] < lag)
					resLag[reservoirIndex] = lag;
				offset = pulseResponse.getOffset();
				steps = pulseResponse.getPulseWidth();
				// Forward pass: a release at step+ii1 scaled by coefficient values[kk] reaches
				// window position ii1 + offset - minOffset + kk and is subtracted from inflow
				// there; e.g. offset 3, minOffset 2, ii1 0 and kk 1 land on position 2. Positions
				// past the window end are dropped.
				int maxtime = numSteps - (offset - minOffset);
				for (int ii1 = 0; ii1 < maxtime; ii1++)
				{
					adjustedStep = timeStep.step + ii1;
					if (adjustedStep > totalNumSteps)
						adjustedStep = totalNumSteps;
					for (int kk = 0; kk < steps; kk++)
					{
						k = ii1 + (offset - minOffset) + kk;
						if (k >= numSteps)
							break; //:TRICKY: Breaks out of the Loop
						inflow[k] -= tsArray1[adjustedStep] * values[kk];
						flowRow[k] += values[kk];
						if (ii1 <= maxLag - lag)
						{
							accumA[k] += values[kk];
						}
					}
				}
				// Backward pass: releases from the previous numSteps steps (step minus i4, clamped
				// at 0) that still arrive in the window are subtracted from inflow and recorded in
				// accumulatedArray. kk runs from the end of the response so the loop can stop once
				// the target position goes negative, because smaller kk only lowers it further.
				maxtime = numSteps;
				for (int i4 = 1; i4 <= maxtime; i4++)
				{
					adjustedNegativeStep = timeStep.step - i4;
					if (adjustedNegativeStep < 0)
						adjustedNegativeStep = 0;
					for (int kk = steps - 1; kk >= 0; kk--)
					{
						adjustedNegativeOffset = -i4 + (offset - minOffset) + kk;
						if (adjustedNegativeOffset < 0)
							break; //:TRICKY: Breaks out of the Loop
						if (adjustedNegativeOffset >= numSteps)
							continue; //:TRICKY: Skips Inner Loop Body; Goes back to start
						inflow[adjustedNegativeOffset] -= (tsArray1[adjustedNegativeStep] * values[kk]);
						accumulatedArray[adjustedNegativeOffset] += (tsArray1[adjustedNegativeStep] * values[kk]);
						accumB[adjustedNegativeOffset] += (tsArray1[adjustedNegativeStep] * values[kk]);
						accumC[adjustedNegativeOffset] += values[kk];
					}
				}
			}}
		// When the window runs past the series end, each position after the last real step repeats
		// the inflow at that step; e.g. totalNumSteps 100, step 95, minOffset 2 and numSteps 8
		// give last real position 3, and positions 4 to 7 copy it.
		if (timeStep.step + minOffset + numSteps > totalNumSteps)
		{
			int stepIndex = totalNumSteps - (timeStep.step + minOffset);
			if (stepIndex < 0)
				stepIndex = 0;
			Arrays.fill(inflow, stepIndex + 1, numSteps, inflow[stepIndex]);
		}
		return 0;
	}

	/**
	 * Runs the up side before the down side, each as base flow followed by allocation, and returns
	 * the first non-zero status; a side with no active rule is skipped.
	 */
	public int evaluateOperationStep(RunTimeStep timeStep , int resIndex)
	{
		int retval = 0;
		if (hasUpLimit)
		{
			evaluateBaseFlow(timeStep , resIndex ,1);
			retval = evaluateOperationStep(timeStep , resIndex ,1);
			if (retval != 0)
				return retval;
		}
		if (hasDownLimit)
		{
			evaluateBaseFlow(timeStep , resIndex ,-1);
			retval = evaluateOperationStep(timeStep , resIndex ,-1);
			if (retval != 0)
				return retval;
		}
		return retval;
	}

	/**
	 * Allocates, for each window position, the flow the active reservoirs may release on one limit
	 * side so that inflow plus routed releases stay at the combined limit. Results go into upFlows
	 * or downFlows per reservoir, and into upLimits or downLimits as the flow remaining after
	 * inflow and spillway release. evaluateBaseFlow for the same type must run first, because this
	 * method reads inflow, resLag, responseArrays and weightArrays. Always returns 0.
	 */
	public int evaluateOperationStep(RunTimeStep timeStep , int resIndex , int type)
	{
		double clo; //currentLimit
		double[] limitRow;
		double[][] flowArray;
		boolean[] activeDownstreamRule;
		int nelem = reservoirElements.length; //be the number of elements
		// Two working copies, so the caller's step is never moved; adjustedTimeStep is
		// repositioned for several purposes below.
		RunTimeStep adjustedTimeStep = new RunTimeStep(timeStep);
		RunTimeStep negativeLagTimeStep = new RunTimeStep(timeStep);
		int totalNumSteps = timeStep.getTotalNumSteps();
		boolean instantaneous = !timeStep.isPerAvgTimeStep();
		if (type == 1)
		{
			activeDownstreamRule = upActive;
			flowArray = upFlows;
			limitRow = upLimits;
		}
		else
		{
			activeDownstreamRule = downActive;
			flowArray = downFlows;
			limitRow = downLimits;
		}
		DownstreamCntrlOpRule activeRule;
		Vector activeRulesV;
		DownstreamOpRule downstreamOpRule;
		// Builds limitRows: for each active reservoir and window position, the combined value of
		// its active rules of this type, where type 1 keeps the smallest value and the other type
		// the largest; e.g. limits 500 and 300 give 300 for type 1 and 500 otherwise. Rows of
		// inactive reservoirs stay at negative infinity.
		for (int ii = 0; ii < nelem; ii++)
		{
			Arrays.fill(limitRows[ii], Double.NEGATIVE_INFINITY);
			if (!activeDownstreamRule[ii])
				continue; //:TRICKY: Skips Outer Loop Body; Goes back to start
			activeRulesV = (Vector)activeRules.get(new Integer(reservoirElements[ii].getIndex()));
			// A reservoir flagged active but left without rules is dropped from this pass by
			// clearing its flag.
			if (activeRulesV == null || activeRulesV.size() < 1)
			{
				activeDownstreamRule[ii] = false;
				continue; //:TRICKY: Skips Outer Loop Body; Goes back to start
			}
			int jSize = activeRulesV.size();
			for (int j = 0; j < numSteps; j++)
			{
				clo = Double.NEGATIVE_INFINITY;
				adjustedTimeStep.setStep(timeStep.step + minOffset + j);
				if (adjustedTimeStep.step > totalNumSteps)
					adjustedTimeStep.step = totalNumSteps;
				for (int jj = 0; jj < jSize; jj++)
				{
					activeRule = (DownstreamCntrlOpRule)activeRulesV.elementAt(jj);
					if (activeRule == null)
						continue; //:TRICKY: Skips Inner Loop Body; Goes back to start
					downstreamOpRule = activeRule.getParentRule();
					if (downstreamOpRule == null || downstreamOpRule.getLimitType() != type)
						continue; //:TRICKY: Skips Inner Loop Body; Goes back to start
					double tmp = downstreamOpRule.getLimitValue(adjustedTimeStep);
					if (type == 1)
					{
						if (clo == Double.NEGATIVE_INFINITY || clo > tmp)
							clo = tmp;
					}
					else
					{
						if (clo == Double.NEGATIVE_INFINITY || clo < tmp)
							clo = tmp;
					}
				}
				limitRows[ii][j] = clo;
			}
		}
		boolean complete;
		int activeReservoirCount;
		double limit;
		// Positions are solved in order, because storage and netInflow carry over from position
		// i-1 to position i.
		for (int i = 0; i < numSteps; ++i)
		{
			double totalStorage = 0;
			double adjustedPositiveBalance = 0;
			double adjustedBalance = 0;
			double totalBaseCoefficient = 0;
			double releaseWeight = 0;
			activeReservoirCount = 0;
			// outflow[0] starts at 0 and is then summed, at i==0, from each active reservoir's
			// recorded outflow at its lagged previous step.
			if (i == 0)
			{
				outflow[0] = 0;
			}
			for (int ir = 0; ir < nelem; ir++)
			{
				if (!activeDownstreamRule[ir])
				{
					flowArray[ir][i] = 0.0f;
					continue; //:TRICKY: Skips Middle Loop Body; Goes back to start
				}
				activeReservoirCount++;
				// Each reservoir is viewed at a step shifted back by its lag beyond minOffset:
				// adjustedTimeStep is that step and negativeLagTimeStep the one before it, both
				// clamped to the series.
				negativeLagTimeStep.step = timeStep.step - 1 + i - (resLag[ir] - minOffset);
				if (negativeLagTimeStep.step < 0)
					negativeLagTimeStep.step = 0;
				if (negativeLagTimeStep.step > totalNumSteps)
					negativeLagTimeStep.step = totalNumSteps;
				adjustedTimeStep.step = timeStep.step + i - (resLag[ir] - minOffset);
				if (adjustedTimeStep.step < 0)
					adjustedTimeStep.step = 0;
				if (adjustedTimeStep.step > totalNumSteps)
					adjustedTimeStep.step = totalNumSteps;
				guideCurveStorage[ir] = reservoirElements[ir].getGuideCurveStorage(adjustedTimeStep);
				double storage2 = storage[ir];
				// For lagged steps already computed, storage is read from the storage function.
				// Otherwise it is carried forward by adding the previous position's net inflow
				// volume and subtracting the volume of the previous allocated flow, which is
				// averaged over two positions for instantaneous series once i>1.
				if (negativeLagTimeStep.step < timeStep.step)
				{
					storage[ir] = reservoirElements[ir].getStorageFunction().getStorage(negativeLagTimeStep);
				}
				else
				{
					storage[ir] += netInflow[ir];
					double preflow;
					if (instantaneous && i > 1)
						preflow = (flowArray[ir][i - 1] + flowArray[ir][i - 2]) / 2.0d / Storage.DSDT_TO_Q
						      * timeStep.getTimeStepSeconds();
					else
						preflow = flowArray[ir][i - 1] / Storage.DSDT_TO_Q * timeStep.getTimeStepSeconds();
					// Type 1 stops this deduction at the guide curve and leaves storage already at
					// or below it unchanged; the other type draws storage down freely to a floor
					// of 0.
					if (type == 1)
					{
						if (storage[ir] > guideCurveStorage[ir])
						{
							if ((storage[ir] - preflow) > guideCurveStorage[ir])
								storage[ir] -= preflow;
							else
								storage[ir] = guideCurveStorage[ir];
						}
					}
					else
					{
						storage[ir] -= preflow;
						if (storage[ir] < 0.0d)
							storage[ir] = 0;
					}
				}
				totalStorage += storage[ir];
				// storageEstimate looks one step ahead: it is historic for lagged steps, and
				// otherwise storage plus its last change, e.g. 1000 after 980 gives 1020, floored
				// at 0. For type 1 an estimate falling below the guide curve from at or above it
				// is held at the curve. At i==0 it equals the current storage.
				double storageEstimate = storage[ir];
				if (adjustedTimeStep.step < timeStep.step)
				{
					storageEstimate = reservoirElements[ir].getStorageFunction().getStorage(adjustedTimeStep);
				}
				else if (i > 0)
				{
					// linear extrapolation of the storage one step ahead
					storageEstimate = storage[ir]+(storage[ir]-storage2);
					if (storageEstimate < 0)storageEstimate = 0;
					if (type == 1)
					{
						if (storage[ir] >= guideCurveStorage[ir] && storageEstimate < guideCurveStorage[ir])
							storageEstimate = guideCurveStorage[ir];
					}
				}
				double elevation = reservoirElements[ir].getStorageFunction().storageToElevation(storage[ir]);
				double elevationEst = reservoirElements[ir].getStorageFunction().storageToElevation(storageEstimate);
				// Spillway releases are summed at both the current and the estimated elevation;
				// the estimated total across reservoirs, releaseWeight, is later subtracted from
				// the limit.
				Vector elements = new Vector();
				elements = reservoirElements[ir].getElementsByClass(Spillway.class , elements);
				double releaseCalc = 0.0d;
				double releaseCalcEst = 0.0d;
				int spillwayCount = elements.size();
				for (int j = 0; j < spillwayCount; j++)
				{
					Element spillway = (Element)elements.elementAt(j);
					Spillway spillwayFunction = (Spillway)spillway.getFunction();
					releaseCalc += spillwayFunction.getRelease(elevation);
					releaseCalcEst += spillwayFunction.getRelease(elevationEst);
				}
				releaseWeight += releaseCalcEst;
				netInflow[ir] = 0;
				double deltaS = 0;
				// Net inflow here is the storage function's net inflow minus spillway release.
				// Instantaneous series average the two steps and the two release values, while
				// period-average series use the adjusted step and the estimate. Dividing by
				// DSDT_TO_Q and multiplying by the step seconds turns the flow into a volume.
				if (instantaneous)
				{
					deltaS = (reservoirElements[ir].getStorageFunction().getNetInflow(adjustedTimeStep)+reservoirElements[ir].getStorageFunction().getNetInflow(negativeLagTimeStep))/2.0d-(releaseCalc+releaseCalcEst)/2.0d;
				}
				else
					deltaS = reservoirElements[ir].getStorageFunction().getNetInflow(adjustedTimeStep)-releaseCalcEst;
				netInflow[ir] += (deltaS/Storage.DSDT_TO_Q*timeStep.getTimeStepSeconds());
				// adjustedPositiveBalance sums the net inflow volumes and adjustedBalance sums the
				// guide curve storages over the active reservoirs.
				adjustedPositiveBalance += netInflow[ir];
				adjustedBalance += guideCurveStorage[ir];
				if (i == 0) 
				{
					outflow[0] += reservoirElements[ir].getStorageFunction().getOutflowArray()[negativeLagTimeStep.step];
				}
			}
			double dsum = 0;
			double dsum1 = 0;
			double dsum2 = 0;
			// limiter combines the active reservoirs' limits at position i the same way the rules
			// were combined; limitedFlags marks reservoirs with any positive response coefficient
			// at i, and only those enter the weight calculation.
			double limiter = Double.NEGATIVE_INFINITY;
			java.util.Arrays.fill(limitedFlags , false);
			for (int ir = 0; ir < nelem; ir++)
			{
				if (!activeDownstreamRule[ir])
				{
					continue; //:TRICKY: Skips Middle Loop Body; Goes back to start
				}
				if (type == 1)
				{
					if (limiter == Double.NEGATIVE_INFINITY || limiter > limitRows[ir][i])
						limiter = limitRows[ir][i];
				}
				else
				{
					if (limiter == Double.NEGATIVE_INFINITY || limiter < limitRows[ir][i])
						limiter = limitRows[ir][i];
				}
				Object[] responseRows = (Object[])responseArrays[ir];
				for (int k = 0; k < responseRows.length; k++)
				{
					double[] responseRow = (double[])responseRows[k];
					if (responseRow[i] > 0.0)
						limitedFlags[ir] = true; 
				}
			}
			// System outflow allowed at position i is the limit minus the local inflow, e.g. limit
			// 800 and inflow 300 give 500, and outflowVolume is its trapezoid volume with
			// outflow[i].
			outflow[i+1] = limiter -inflow[i];
			double outflowVolume = (outflow[i+1] + outflow[i]) / 2.0 / Storage.DSDT_TO_Q * timeStep.getTimeStepSeconds();
			double appliedNetInflow = 0;
			double appliedOutflow;
			// For type 1, if the system is above its total guide storage and the full outflow
			// volume would take it below, the applied change stops exactly at the guide storage.
			// outflow[i+1] is then recomputed from the excess volume, for instantaneous series so
			// that its average with outflow[i] matches. When the system is not above guide
			// storage, no outflow is applied. The other type deducts the outflow volume but never
			// below zero total storage.
			if (type == 1)
			{
				if ((totalStorage+adjustedPositiveBalance) > adjustedBalance)
				{
					if (((totalStorage+adjustedPositiveBalance)-outflowVolume) < adjustedBalance)
					{
						appliedOutflow = adjustedBalance-totalStorage;
						if (instantaneous)
							outflow[i+1] = ((totalStorage+adjustedPositiveBalance)-adjustedBalance)*Storage.DSDT_TO_Q/timeStep.getTimeStepSeconds()*2.0d-outflow[i];
						else
							outflow[i+1] = ((totalStorage+adjustedPositiveBalance)-adjustedBalance)*Storage.DSDT_TO_Q/timeStep.getTimeStepSeconds();
					}
					else
					{
						appliedOutflow = adjustedPositiveBalance-outflowVolume;
					}
				}
				else
				{
					appliedOutflow = adjustedPositiveBalance;
					outflow[i+1] = 0;
				}
			}
			else
			{
				appliedOutflow = adjustedPositiveBalance -outflowVolume;
				if (totalStorage+appliedOutflow < 0.0)
				{
					appliedOutflow = -totalStorage;
				}
			}
			// getSystemBalance receives the applied storage change and fills systemBalance per
			// reservoir for the previous step; it is skipped when no reservoir is active.
			java.util.Arrays.fill(systemBalance , 0);
			adjustedTimeStep.step = timeStep.step-1;
			if (adjustedTimeStep.step<0)
			{
				adjustedTimeStep.step = 0;
			}
			
			if (activeReservoirCount>0)ReservoirSysOp.getSystemBalance(system , reservoirElements , activeDownstreamRule , adjustedTimeStep , systemDefinition , storage , systemBalance , appliedOutflow);
			double deltas = 0;
			double delta2 = 0;
			double delta3 = 0;
			// A flagged reservoir's weight is its storage above its system balance plus its net
			// inflow, floored at 0; e.g. storage 1200, balance 1000 and net inflow 50 give 250.
			// The weights are then divided by their sum when that sum is non-zero.
			for (int ir = 0; ir < nelem; ir++)
			{
				if (!limitedFlags[ir])
					continue; //:TRICKY: Skips Middle Loop Body; Goes back to start
				weights[ir] = (storage[ir]-systemBalance[ir]+netInflow[ir]);
				if (weights[ir]<0) weights[ir] = 0;
				deltas += weights[ir];
				}
			//normalize weights.
			if (deltas != 0)
			{	
				for (int k = 0; k < nelem; k++)
					weights[k] /= deltas;
			}
			// A second pass picks the reservoirs whose responses deliver flow at position i
			// (hasFlow), takes the smallest of their limits, counts them in fllimit and sums their
			// weights in weightDivisor.
			double weightDivisor = 0.0;
			int fllimit = 0;
			limiter = Double.NEGATIVE_INFINITY;
			java.util.Arrays.fill(limitedFlags , false);
			java.util.Arrays.fill(fractionBuffer , 0.0f);
			for (int ir = 0; ir < nelem; ir++)
			{
				hasFlow[ir] = false;
				if (!activeDownstreamRule[ir])
				{
					continue; //:TRICKY: Skips Middle Loop Body; Goes back to start
				}
				Object[] responseRows = (Object[])responseArrays[ir];
				for (int k = 0; k < responseRows.length; k++)
				{
					double[] responseRow = (double[])responseRows[k];
					if (responseRow[i] > 0.0)
						hasFlow[ir] = true; 
				}
				if (hasFlow[ir])
				{
					if (activeDownstreamRule[ir])
					{
						if (limiter == Double.NEGATIVE_INFINITY || limiter > limitRows[ir][i])
							limiter = limitRows[ir][i];
						limitedFlags[ir] = true;
						weightDivisor += weights[ir];
						fllimit++;
					}
				}
			}
			// The allocatable flow is that limit minus local inflow and estimated spillway
			// release, and limitRow keeps this value. It is then reduced by earlier releases still
			// arriving from reservoirs not being allocated and floored at 0; e.g. limit 800,
			// inflow 300, spill 50 and 100 arriving give 450 stored and 350 allocatable.
			limit = limiter-inflow[i]-releaseWeight;
			limitRow[i] = limit;
			for (int k = 0; k < nelem; k++)
			{
				Object[] releaseWeightArrays = (Object[])weightArrays[k];
				if (!limitedFlags[k])
				{
					for (int j = 0; j < releaseWeightArrays.length; j++)
					{
						limit -= ((double[])releaseWeightArrays[j])[i];
					}
				}
			}
			if (limit < 0.0)
				limit = 0.0;
			// Each flagged reservoir gets its weight share of the allocatable flow, or an equal
			// share when all their weights are zero; e.g. 350 with weights 0.2 and 0.8 gives 70
			// and 280. Other reservoirs get 0.
			for (int ir = 0; ir < nelem; ir++)
			{
				if (limitedFlags[ir])
				{
					if (weightDivisor == 0.0)
						allocations[ir] = (limit) / fllimit;
					else
						allocations[ir] = (limit)*weights[ir]/weightDivisor;
				}
				else
				{
					allocations[ir] = 0;
				}
			}
			// complete starts out true, so the redistribution loop below is skipped
			complete = true;
			boolean[] limited = new boolean[nelem];
			java.util.Arrays.fill(limited , true);
			while (!complete)
			{
				complete = true;
				double currentLimit = 0;
				double storageDecision;
				int exceeded = 0;
				int allowed = 0;
				for (int ir = 0; ir < nelem; ir++)
				{
					if (!limitedFlags[ir])
						continue; //:TRICKY: Skips Middle Loop Body; Goes back to start
					if (!limited[ir])
						continue; //:TRICKY: Skips Middle Loop Body; Goes back to start
					storageDecision = reservoirElements[ir].loadReservoirOp(false).getController().getDecisionValue(timeStep);
					if (storageDecision<allocations[ir])
					{
						currentLimit += (allocations[ir]-storageDecision);
						allocations[ir] = storageDecision;
						limited[ir] = false;
						exceeded++;
					}
					else
						allowed++;
				}
				// hand the excess to the reservoirs that are still below their decision value
				if (allowed > 0)
				{
					storageDecision = currentLimit;
					for (int ir = 0; ir < nelem; ir++)
					{
						if (!limitedFlags[ir])
							continue; //:TRICKY: Skips Middle Loop Body; Goes back to start
						if (!limited[ir])
							continue; //:TRICKY: Skips Middle Loop Body; Goes back to start
						allocations[ir] += currentLimit/allowed;
						storageDecision -= currentLimit/allowed;
					}
					currentLimit = storageDecision;
				}
				// spread any remaining excess by weight
				if (currentLimit > 0)
				{
					for (int ir = 0; ir < nelem; ir++)
					{
						if (!limitedFlags[ir])
							continue; //:TRICKY: Skips Middle Loop Body; Goes back to start
						allocations[ir] += currentLimit*weights[ir]/weightDivisor;
					}
				}
				if (exceeded > 1)
					complete = false;
			}
			// The allocation is written into the reservoir's flowArray row at position i, where
			// computeFlowLimit and the next position's storage carry-forward read it.
			for (int ir = 0; ir < nelem; ir++)
			{
				PulseResponse[] pulseResponses = (PulseResponse[])responseTable[ir];
				int routingOperationSteps = pulseResponses.length;
				for (int j = 0; j < pulseResponses.length; j++)
				{
					flowArray[ir][i] = allocations[ir];
				}
			}
		}
		return 0;
	}

	/**
	 * Needs clearForCompute and initForPulse first, since it uses activeRules and resPulseTable.
	 * Each call empties the active rule vectors and clears the up and down flags, so rules must be
	 * re-added with addActiveRule for the step. Only the first call after clearForCompute
	 * (reservoirElements null) with a non-empty pulse table builds the per-reservoir structures
	 * and the window. Returns 0.
	 */
	public int initOperationStep(RunTimeStep timeStep)
	{
		int numOperationSteps = 1;
		Enumeration activeRulesEnum = activeRules.elements();
		while (activeRulesEnum.hasMoreElements())
		{
			((Vector)activeRulesEnum.nextElement()).clear();
		}
		ReservoirElement resElement;
		Enumeration e;
		Integer key;
		PulseResponse pulseResponse;
		int k;
		Enumeration hashElementsEnum;
		Element childeley;
		Hashtable hashTable;
		int lag, offset, steps;
		int size = resPulseTable.size();
		if (reservoirElements == null && size > 0)
		{
			int maxOperationSteps;
			reservoirElements = new ReservoirElement[size];
			containerTable = new Object[size]; //doubleArrayContainer
			responseTable = new Object[size];
			responseArrays = new Object[size];
			resLag = new int[size];
			int i = 0; //:NOTE: Old Java style for loop
			int maxlag = 0;
			int minlag = Integer.MAX_VALUE;
			int minoffset = Integer.MAX_VALUE;
			int maxtime = 1;
			e = resPulseTable.keys();
			// Each pulse table key yields one slot; when a key's element is not found, i is not
			// advanced, so the next key overwrites that slot.
			while (e.hasMoreElements())
			{
				key = (Integer)e.nextElement();
				resElement = (ReservoirElement)system.getElement(key);
				reservoirElements[i] = resElement;
				if (resElement == null)
					continue; //:TRICKY: Skips Outer Loop Body; Goes back to start
				resLag[i] = 0;
				// maxstep is the last window position a response reaches, extended by the decision
				// steps beyond the first; e.g. offset 2, width 5 and 3 decision steps give 9.
				maxOperationSteps = resElement.loadReservoirOp(false).getActiveOpSet().getMaxNumDecisionSteps(timeStep.getTimeStepSeconds());
				hashTable = (Hashtable)resPulseTable.get(key);
				if (hashTable != null && hashTable.size() > 0)
				{
					k = hashTable.size();
					doubleArrayContainer[] containers = new doubleArrayContainer[k];
					PulseResponse[] tpr = new PulseResponse[k];
					Object[] responseRows = new Object[k];
					containerTable[i] = containers;
					responseTable[i] = tpr;
					responseArrays[i] = responseRows;
					int j = 0; //:NOTE: Old Java style for loop
					hashElementsEnum = hashTable.elements();
					while (hashElementsEnum.hasMoreElements())
					{
						pulseResponse = (PulseResponse)hashElementsEnum.nextElement();
						tpr[j] = pulseResponse;
						if (pulseResponse == null)
							continue; //:TRICKY: Skips Inner Loop Body; Goes back to start
						lag = pulseResponse.getLag();
						if (resLag[i] < lag)
							resLag[i] = lag;
						offset = pulseResponse.getOffset();
						steps = pulseResponse.getPulseWidth();
						int maxstep = offset + steps + (maxOperationSteps-1);
						if (lag < minlag)
							minlag = lag;
						if (lag > maxlag)
							maxlag = lag;
						if (offset < minoffset)
							minoffset = offset;
						if (maxtime < maxstep)
							maxtime = maxstep;
						//store the time series
						childeley = resElement.getChildElementAt(pulseResponse.getOutletNumber());
						if (childeley == null || childeley.getDownstreamNode() == null)
						{}
						else
						{
							doubleArrayContainer output = childeley.getDownstreamNode().getTSContainer(VID_NODE_FLOW);
							containers[j] = output;
						}
						j++; //:NOTE: Old Java style for loop
					}
				}
				i++; //:NOTE: Old Java style for loop
			}
			minLag = minlag;
			maxLag = maxlag;
			minOffset = minoffset;
			// numSteps is maxtime minus minOffset; e.g. maxtime 9 and minOffset 2 give 7 positions
			// covering steps step+2 to step+8.
			if (minOffset < 0)
				minOffset = 0;
			numSteps = maxtime-minOffset;
			limitRows = new double[size][numSteps];
			upFlows = new double[size][numSteps];
			downFlows = new double[size][numSteps];
			routedFlow = new double[numSteps];
			scratch = new double[numSteps];
			accumA = new double[numSteps];
			accumB = new double[numSteps];
			accumC = new double[numSteps];
			upLimits = new double[numSteps];
			downLimits = new double[numSteps];
			outflow = new double[numSteps+1];
			inflow = new double[numSteps];
			storage = new double[size];
			systemBalance = new double[size];
			weights = new double[size];
			upActive = new boolean[size];
			downActive = new boolean[size];
			hasFlow = new boolean[size];
			limitedFlags = new boolean[size];
			allocations = new double[size];
			fractionBuffer = new double[size];
			netInflow = new double[size];
			unusedArrayJ = new double[size];
			guideCurveStorage = new double[size];
			unusedArrayL = new double[size];
			tsContainer = node.getTSContainer(VID_NODE_FLOW);
			weightArrays = new Object[size];
			// Each response gets its own numSteps-long coefficient row and past-release row,
			// matching the indexes evaluateBaseFlow uses.
			for (i = 0; i < responseArrays.length; i++)
			{
				Object[] responseRows = (Object[])responseArrays[i];
				for (k = 0; k < responseRows.length; k++)
				{
					responseRows[k] = new double[numSteps];
				}
				Object[] releaseWeightArrays = new Object[responseRows.length];
				weightArrays[i] = releaseWeightArrays;
				for (k = 0; k < releaseWeightArrays.length; k++)
				{
					releaseWeightArrays[k] = new double[numSteps];
				}
			}
			systemDefinition = ReservoirSysOp.getSystemDefinition(system , reservoirElements);
		}
		// These resets run on every call, so flags from the previous step never carry into the
		// next one.
		hasDownLimit = false;
		hasUpLimit = false;
		Arrays.fill(upActive , false);
		Arrays.fill(downActive , false);
		return 0;
	}

	/**
	 * Also passes the system on to every stored rule.
	 */
	public void setSystem(RssSystem system)
	{
		this.system = system;
		if (_ruleTable != null)
		{
			Enumeration enumeration = _ruleTable.elements();
			while (enumeration.hasMoreElements())
			{
				DownstreamOpRule downstreamOpRule = (DownstreamOpRule)enumeration.nextElement();
				downstreamOpRule.setSystem(this.system);
			}
		}
	}

	/**
	 * Returns 1 if either argument is null; otherwise it binds the node and starts an empty pulse
	 * table, which computePulseResponse requires.
	 */
	public int initForPulse(RssSystem system , RssNode node)
	{
		if (system == null || node == null)
			return 1;
		_nodeIndex = node.getIndex();
		this.system = system;
		this.node = node;
		if (resPulseTable == null)
			resPulseTable = new Hashtable();
		else
			resPulseTable.clear();
		return 0;
	}

	/**
	 * Does nothing and returns 0 when there are no rules. Otherwise it binds the system and looks
	 * up the node, returning 1 for a null system and a warning with 0 when the node is missing. It
	 * then empties the active rule table and sets reservoirElements to null so the next
	 * initOperationStep rebuilds the working arrays, and calls clearForCompute on each rule.
	 */
	public int clearForCompute(RssSystem system , int nodeIndex)
	{
		if (_ruleTable == null || _ruleTable.isEmpty())
			return 0;
		_nodeIndex = nodeIndex;
		this.system = system;
		if (this.system == null)
			return 1;
		node = this.system.getNode(_nodeIndex);
		if (node == null)
		{
			system.printErrorMessage("DownstreamOp.initialize: Warning failed initialize, node "+_nodeIndex+" not found");
			return 0;
		}
		if (activeRules == null)
			activeRules = new Hashtable();
		else
			activeRules.clear();
		reservoirElements = null;
		Enumeration e = _ruleTable.elements();
		while (e.hasMoreElements())
		{
			DownstreamOpRule downstreamOpRule = (DownstreamOpRule)e.nextElement();
			downstreamOpRule.clearForCompute(this.system , node , this);
		}
		return 0;
	}

	/**
	 * Returns 1 without a bound system, and 0 when there are no rules or no node; otherwise it
	 * initializes each rule with this object and the run time window.
	 */
	public int initialize(RssSystem system , int nodeIndex , RunTimeWindow runTimeWindow)
	{
		if (_ruleTable == null || _ruleTable.isEmpty())
			return 0;
		if (this.system == null)
			return 1;
		if (node == null)
			return 0;
		Enumeration e = _ruleTable.elements();
		while (e.hasMoreElements())
		{
			DownstreamOpRule downstreamOpRule = (DownstreamOpRule)e.nextElement();
			downstreamOpRule.initialize(this.system , node , this , runTimeWindow);
		}
		return 0;
	}


	/**
	 * Derives, from the node flow series over the run, how a unit release pulse from one reservoir
	 * outlet arrives at this node, and stores it as the PulseResponse for that reservoir and
	 * outlet in resPulseTable. The outlet must be a ReservoirOutletElement with a
	 * PulseRoutingFunction. A missing input, a zero pulse size, a window that is too short or no
	 * value above the threshold each return 1; success returns 0.
	 */
	public int computePulseResponse(ReservoirElement reservoirElement , int index , RunTimeStep timeStep)
	{
		if (reservoirElement == null)
			return 1;
		Element wee = reservoirElement.getChildElementAt(index);
		if (wee == null || !(wee instanceof ReservoirOutletElement))
			return 1;
		Function function = wee.getFunction();
		if ((function == null) || !(function instanceof PulseRoutingFunction))
			return 1;
		PulseRoutingFunction pulseroute = (PulseRoutingFunction)function;
		double higherq = pulseroute.getPulseQ();
		double lowerq = pulseroute.getOutletQ();
		int pulseTs = pulseroute.getPulseStep();
		double[] tsArray = node.getTSArray(VID_NODE_FLOW);
		if (tsArray == null)
			return 1;
		int startTime = timeStep.step;
		int totaltimesteps = timeStep.nstep;
		int endTime = startTime+totaltimesteps;
		Hashtable pulseHashtable = (Hashtable)resPulseTable.get(new Integer(reservoirElement.getIndex()));
		if (pulseHashtable == null)
		{
			pulseHashtable = new Hashtable();
			resPulseTable.put(new Integer(reservoirElement.getIndex()) , pulseHashtable);
		}
		PulseResponse pulseResponse = (PulseResponse)pulseHashtable.get(new Integer(index));
		if (pulseResponse == null)
		{
			pulseResponse = new PulseResponse();
			pulseHashtable.put(new Integer(index) , pulseResponse);
		}
		// Node flow is rescaled so the outlet flow maps to 0 and the pulse flow to 1; e.g. outlet
		// 100, pulse 300 and node flow 200 give 0.5. maxC and maxArven record the largest value
		// and its index.
		int timesteps = totaltimesteps;
		double newArray[] = new double[timesteps];
		double delta = higherq-lowerq;
		if (delta == 0)
			return 1;
		int maxC_pos = timesteps; // end of compute
		int maxC_negC_pos = -1;
		int maxArven = 0;
		double maxC = Double.MIN_VALUE;
		// move pulse q step into new list
		for (int i = 0; i < newArray.length; i++)
		{
			int k = (i+startTime);
			newArray[i] = tsArray[k]-lowerq;
			newArray[i] /= delta;
			if (maxC < newArray[i])
			{
				maxC = newArray[i];
				maxArven = i;
			}
		}
		double[] tdiag = new double[9];
		double[] diag = new double[3];
		//Calc delay
		int peak = maxArven - (pulseTs+1);  //peak
		if (peak<0) peak=0;
		// Row by row, tdiag holds [T squared, T, 1] for T equal to peak-1, peak and peak+1.
		tdiag[0] = (peak-1.0)*(peak-1.0);
		tdiag[1] = (peak-1.0);
		tdiag[2] = 1;
		tdiag[3] = (peak)*(peak);
		tdiag[4] = (peak);
		tdiag[5] = 1;
		tdiag[6] = (peak+1.0)*(peak+1.0);
		tdiag[7] = (peak+1.0);
		tdiag[8] = 1;
		double dlag;
		// y=aT^2+bT+c through the points around the peak
		if (peak+1+pulseTs+1>= newArray.length)
		{
			int offset = peak+1+pulseTs+2-newArray.length;
			if (timeStep.getTimeStepMinutes()>360)
			{
			   if (offset<5)offset = 5;
			}
			else if (offset<20)offset=20;
		   RssNode node = system.getNode(_nodeIndex);
			String errorMessage = "ResSim ERROR: Downstream Operation...Pulse routing computation from "+reservoirElement.toString()+" to "+node.toString()+" needs a longer Simulation window.\n"+"Try increasing the End time of the Simulation to reflect at least "+offset+" steps\n";
			System.out.println("DownstreamOp:computePulseResponse()");
			System.out.println(errorMessage);
			system.printErrorMessage(errorMessage);
			return 1;
		}
	
		//CREATE MATRIX [a][b][c]
		if (peak==0) diag[0]=0;
			else diag[0] = newArray[peak-1+pulseTs+1]; //base
		diag[1] = newArray[peak+pulseTs+1]; //peak
		if (peak==totaltimesteps) diag[2] = 0;
			else
			{
				int elev= peak+1+pulseTs+1;
				if (elev>=newArray.length) return 1;
				diag[2] = newArray[elev];//edge
			}
		// Once tdiag holds the inverse, its first row times the samples gives the T squared
		// coefficient (c1) and its second row the T coefficient (b1), so dlag is the vertex
		// -b/(2a), a fractional lag; e.g. samples 0.5, 1 and 0.5 give dlag equal to peak. A zero
		// c1 falls back to peak.
		RmaMath.invertMatrix(tdiag);
		double c1 = tdiag[0]*diag[0]+tdiag[1]*diag[1]+tdiag[2]*diag[2];
		double b1 = tdiag[3]*diag[0]+tdiag[4]*diag[1]+tdiag[5]*diag[2];
		if (c1 == 0)
		{
			dlag = peak;
		}
		else
			dlag = -0.5 * b1/c1;        
		//Numerical peak of quadratic function
		DownstreamOptions dsOptions;
		// The options come from the first rule the rule table enumerates: either that rule's own
		// options or the system default.
		DownstreamOpRule rule = (DownstreamOpRule)(_ruleTable.elements()).nextElement();
		if (rule.useDefaultDSOptions())
			dsOptions = system.getDefaultDownstreamOptions();
		else
			dsOptions = rule.getDownStreamOptions();
		// From the step after the pulse, lossFactor sums every normalized value and is later
		// clamped to 0..1, while only values above 1% of the maximum are kept. The first kept
		// index starts the response and the last ends it; with the RTW option that end is capped
		// at pulseTs+1+(1+multiplier)*dlag, e.g. 3+2*4.5 = 12. Values at or below the threshold
		// are zeroed.
		double epsilon = 0.01*maxC;//determine epsilon value
		double modInflowSum = 0;
		double lossFactor = 0.0d;
		int idx5total = (int)(pulseTs+1+(1.0+dsOptions.getMultiplierRTW())*dlag);
		for (int m = pulseTs+1; m<(newArray.length); m++)
		{
			lossFactor += newArray[m];
			if (newArray[m]> epsilon)
			{
				if (dsOptions.getUseConsiderRTW())
				{
					maxC_pos = m <= idx5total ? m : idx5total;
				}
				else
				{
					maxC_pos = m;
				}
				if (maxC_negC_pos < 0)
					maxC_negC_pos = m;
				modInflowSum+=newArray[m];
				continue;
			}
			newArray[m] = 0;
		}
		if (lossFactor>1)lossFactor=1;
		if (lossFactor<0)lossFactor=0;
		for (int m = maxC_pos+1; m<(newArray.length); m++)
		{
			newArray[m] = 0;
		}
		// renormalize
		if ((modInflowSum != 0.0))
		{
			for (int m = maxC_negC_pos; m<=maxC_pos; m++)
			{
				newArray[m]/= (modInflowSum*lossFactor);
			}
		}
		double scale = 1;
		if (maxC > 0 && modInflowSum > 0)
			scale = (maxC/(modInflowSum*lossFactor));
		// The copied response runs from the first to the last kept index, so its length is the
		// pulse width; the check below catches the case where no value passed the threshold.
		int outputArrayLength = maxC_pos - maxC_negC_pos +1;
      double[] newArray1 = new double[outputArrayLength];
      if (maxC_negC_pos<0)
      {
         String errorMessage = "ResSim ERROR: Downstream Operation. Please check time window and lookback times.  Verify Lookback time is long enough for the compute's time step.\n";
         System.out.println("DownstreamOp:computePulseResponse()");
         System.out.println(errorMessage);
         system.printErrorMessage(errorMessage);
         return 1;
      }
      System.arraycopy(newArray , maxC_negC_pos , newArray1 , 0,outputArrayLength);
		pulseResponse.setResIndex(reservoirElement.getIndex());
		pulseResponse.setOutletNumber(index);
		pulseResponse.setPulseWidth(outputArrayLength);  // length of actual response
		// The offset is the first kept index relative to pulseTs+1, the same origin as peak, which
		// is stored as the integer lag while dlag keeps the fractional vertex.
		pulseResponse.setOffset(maxC_negC_pos-(pulseTs+1));          // response start relative to the pulse
		pulseResponse.setLag(peak);
		pulseResponse.setDLag(dlag);
		pulseResponse.setResponse(newArray1);
		pulseResponse.setMaxcoef(scale);
		pulseResponse.setLossFac(lossFactor);
		return 0;
	}

	/**
	 * Looks up the parent by the control rule's parent index and lets that rule drop the
	 * reference; an unknown parent is ignored.
	 */
	public void removeRuleRef(DownstreamCntrlOpRule downstreamCntrlRule)
	{
		if (downstreamCntrlRule == null)
			return;
		if (_ruleTable == null)
			return;
		Integer ruleIndex = new Integer(downstreamCntrlRule.getParentRuleIndex());
		DownstreamOpRule downstreamRule = (DownstreamOpRule)_ruleTable.get(ruleIndex);
		if (downstreamRule == null)
			return;
		downstreamRule.removeRuleRef(downstreamCntrlRule);
	}

	public boolean isRuleTableEmpty()
	{
		if (_ruleTable == null)
			return true;
		return _ruleTable.isEmpty();
	}

	/**
	 * Reuses the rule whose index matches the control rule's parent index, or creates one named
	 * after the control rule under the next free index. It then copies the control rule into that
	 * rule and points the control rule's parent index at it. Returns null only for a null
	 * argument.
	 */
	public DownstreamOpRule addRule(DownstreamCntrlOpRule downstreamCntrlRule)
	{
		if (downstreamCntrlRule == null)
			return null;
		if (_ruleTable == null)
		{
			_ruleTable = new Hashtable();
		}
		DownstreamOpRule downstreamRule = getDownstreamOpRule(downstreamCntrlRule.getParentRuleIndex());
		// if a parent downstreamRule is not found create one
		if (downstreamRule == null)
		{
			downstreamRule = new DownstreamOpRule(downstreamCntrlRule.getName());
			downstreamRule.setIndex(_nextRuleIndex);
			_ruleTable.put(new Integer(_nextRuleIndex) , downstreamRule);
			_nextRuleIndex++;
		}
		downstreamRule.copyChildInto(downstreamCntrlRule);
		downstreamCntrlRule.setParentRuleIndex(downstreamRule.getIndex());
		return downstreamRule;
	}

	/**
	 * Clears and drops the rule table; afterwards the object acts as having no rules until addRule
	 * creates a new table.
	 */
	public void dispose()
	{
		if (_ruleTable == null)
			return;
		_ruleTable.clear();
		_ruleTable = null;
	}

	/**
	 * Returns the removed rule, or null when the table or the key is absent.
	 */
	public DownstreamOpRule removeRule(int _index)
	{
		if (_ruleTable == null)
			return null;
		return (DownstreamOpRule)_ruleTable.remove(new Integer(_index));
	}

	/**
	 * Linear search by name over the rule table, returning the first match in enumeration order.
	 */
	public DownstreamOpRule getDownstreamOpRule(String name)
	{
		DownstreamOpRule downstreamOpRule = null;
		if (_ruleTable == null)
			return null;
		Enumeration e = _ruleTable.elements();
		while (e.hasMoreElements())
		{
			downstreamOpRule = (DownstreamOpRule)e.nextElement();
			if (downstreamOpRule.getName().equals(name))
				return downstreamOpRule;
		}
		return null;
	}

	public DownstreamOpRule getDownstreamOpRule(int index)
	{
		if (_ruleTable == null)
			return null;
		return (DownstreamOpRule)_ruleTable.get(new Integer(index));
	}

	/**
	 * Appends each stored rule not already in the given vector, creating the vector when null, and
	 * returns it.
	 */
	public Vector getRules(Vector rules)
	{
		if (rules == null)
			rules = new Vector();
		if (_ruleTable == null)
			return rules;
		Enumeration e = _ruleTable.elements();
		Object o;
		while (e.hasMoreElements())
		{
			o = e.nextElement();
			if (!rules.contains(o))
			{
				rules.add(o);
			}
		}
		return rules;
	}

	/**
	 * Reflective read of one of this object's fields for AsciiSerializable; an
	 * IllegalAccessException yields null.
	 */
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch (IllegalAccessException e)
		{}
		return null;
	}

	/**
	 * Reflective write; returns false when access is denied or the value does not fit the field,
	 * and true otherwise.
	 */
	public boolean setFieldObject(Field field , Object o)
	{
		try
		{
			field.set(this , o);
		}
		catch (IllegalAccessException e)
		{
			return false;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
		return true;
	}
}
