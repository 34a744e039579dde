package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportPreferences;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

/**
 * Operational rule that applies prescribed operations over time spans.
 * @see OpValue Operation value returned from getOpValue()
 */
public class PrescribedOpRule
	extends OpRule
	implements
		AsciiSerializable,
		Serializable,
		Cloneable		// Support clone() protocol
{
	private static final long serialVersionUID = -4992234779371922779L;
	
	/**
	 * Items are searched in order, and when several spans cover a step the last one in the list
	 * wins.
	 */
	private List<PrescribedOpItem> _opItemList = new ArrayList<PrescribedOpItem>();	// operational time spans

	/**
	 * Sized numSteps + 1 so that index numSteps is valid.
	 */
	private transient int[] stepIndexes = null;	// per-step index, initialized to -1

	transient doubleArrayContainer releaseValues = null;	// container for control function time series values


	public PrescribedOpRule() 
	{
		super();
	}

	public PrescribedOpRule(String displayName) 
	{
		super(displayName);
	}

	
	/**
	 * Prepare object for the Compute Thread.
	 *
	 */
	public boolean initializeCompute()
	{
		// get the system object, for use later
		RssSystem sys = getSystem();
		if ( sys == null )
			return false;
		
	    // clear the rule's time series container
		tsContainer = null;

		// do the general initialization
		if ( !super.initializeCompute() )
			return false;

		// a controller is required
		if ( _controller == null )
			return false;

		// get number of steps and create the step index array
		int numSteps = sys.runTimeWindow.getNumSteps();
		stepIndexes = new int[ numSteps + 1 ];
		for ( int k = 0; k <= numSteps; k++ )
		{
			stepIndexes[k] = -1;
		}

		// get the release time series container
		releaseValues = _controller.getReleaseTSContainer();
		// Hold Release and Hold Gate read past releases from this container, so the rule cannot
		// run without it.
		if ( releaseValues == null )
			return false;

		// convert start times to show beginning of day display
		// for all spans.
		PrescribedOpItem item;
		int size = _opItemList.size();
		for (int i = 0; i < size; ++i)
		{
			item = _opItemList.get(i);
			if (item == null)
				continue;
			item.initializeCompute();
		}


		return true;
	}  // initializeCompute()

	
	public TSRecordProxy	getTargetTSRecordProxy() {
		TSRecordProxy tsRecordProxy = null;
		Element rele = _controller.getReleaseElement();
		RssNode node = rele.getDownstreamNode();
		if (node == null)
			node = rele.getNode(0);
		if (node != null)
			tsRecordProxy = node.getTSRecordProxy(VID_NODE_FLOW);
		return tsRecordProxy;
	}
	
	
	/**
	 * Evaluate the rule flow release value and stores in tsContainer
	 */
	public void evaluateLimits(RunTimeStep currentStep, int limitType)
	{
		// initialize calculation results
		double thisFlow = Double.NEGATIVE_INFINITY;

		// do nothing if not set up correctly
		if ( tsContainer == null || stepIndexes == null )
		{
			return;
		}

		// find the active operational span, based on timestep
		PrescribedOpItem activeSpan = findActiveItem(currentStep);
		
		if (activeSpan == null)
			thisFlow = Double.NEGATIVE_INFINITY;
		else
			thisFlow = getFlowValue(currentStep, activeSpan);
		
		// set array value
		tsContainer.array[currentStep.step] = thisFlow;
	}
	
	
	/**
	 * Find the active span in the op item list.
	 * @param currentStep
	 * @return the active PrescribedOpItem, or null if none active
	 */
	private PrescribedOpItem findActiveItem(RunTimeStep currentStep)
	{
		if (_opItemList == null)
			return null;
		
		HecTime currentTime = currentStep.getHecTime();
		PrescribedOpItem activeItem = null;
		PrescribedOpItem thisItem = null;
		int max = _opItemList.size();
		for (int i = 0; i < max; ++i)
		{
			thisItem = _opItemList.get(i);
			// Does not stop at the first match: a later item covering the same time replaces an
			// earlier one.
			if (thisItem.startIsLaterThan(currentTime))
				continue;
			if (thisItem.endIsAtOrAfter(currentTime))
				activeItem = thisItem;
		}
		return activeItem;
	}
	
	
	/**
	 * Determine the release flow value for the specified op item.
	 * @param currentStep
	 * @param opItem
	 * @return
	 */
	public double getFlowValue(RunTimeStep currentStep, PrescribedOpItem opItem)
	{
		double flow = Double.NEGATIVE_INFINITY;

		switch (opItem.getOpCode())
		{
		case PrescribedOpItem.PRESCRIB_SET_RELEASE:
			flow = opItem.getValue();
			break;
		case PrescribedOpItem.PRESCRIB_SET_REL_DELTA_INFLOW:
			flow = computeDeltaInflowFlow(currentStep, opItem.getValue());
			break;
		case PrescribedOpItem.PRESCRIB_SET_REL_PERCENT_INFLOW:
			flow = computePercentInflowFlow(currentStep, opItem.getValue());
			break;
		case PrescribedOpItem.PRESCRIB_HOLD_RELEASE:
			flow = computeHoldReleaseFlow(currentStep, opItem.getValue(), opItem.getStartTime());
			break;
		case PrescribedOpItem.PRESCRIB_SET_GATE:
			flow = computeGateHeightFlow(currentStep, opItem.getValue());
			break;
		case PrescribedOpItem.PRESCRIB_ELEV_TARGET:
			flow = computeElevTargetFlow(currentStep, opItem.getValue(), opItem.getEndTime());
			break;
		case PrescribedOpItem.PRESCRIB_ELEV_CHANGE:
			flow = computeElevRateFlow(currentStep, opItem.getValue());
			break;
		case PrescribedOpItem.PRESCRIB_HOLD_GATE:
			flow = computeHoldGateFlow(currentStep, opItem.getValue(), opItem.getStartTime());
			break;
		case PrescribedOpItem.PRESCRIB_HOLD_ELEV:
			// Op code PRESCRIB_HOLD_ELEV is shown as "Pass Infow" and passes the net inflow
			// through.
			flow = computePassInflowFlow(currentStep, opItem.getValue());
			break;
		case PrescribedOpItem.PRESCRIB_ELEV_DELTA:
			flow = computeDeltaElevFlow(currentStep, opItem.getValue(), opItem.getStartTime(), opItem.getEndTime());
			break;
		default:
			flow = Double.NEGATIVE_INFINITY;
		}
		
		return flow;
	}
	
	
	/**
	 * Flow required to achieve a specified elevation rate.
	 * @param currentStep
	 * @param riseRate Target Rate of Rise of pool elevation, per hour
	 * @return
	 */
	private double computeElevRateFlow(RunTimeStep currentStep, double riseRate)
	{
		double flow = Double.NEGATIVE_INFINITY;
		
		Storage strg = getReservoirElement().getStorageFunction();
		double startElev = strg.getPreviousElevation(currentStep);
		double startVol = strg.getPreviousStorage(currentStep);
		
		// ROC desired is per hour. Calculate target at end of timestep
		double stepEndEl = startElev + riseRate/3600.0 * currentStep.getTimeStepSeconds();
		double desiredVol = strg.elevationToStorage(stepEndEl);
		flow = strg.getNetInflow(currentStep) - 
							((desiredVol - startVol)/currentStep.getTimeStepSeconds()) * Storage.DSDT_TO_Q;
		// Release is clamped at zero when the desired rise needs more than the net inflow.
		if (flow < 0.0)
			flow = 0.0;
		
		return flow;
	}
	
	
	/**
	 * Inflow as the flow (value is ignored).
	 * @param currentStep
	 * @param ignoredValue
	 * @return
	 */
	private double computePassInflowFlow(RunTimeStep currentStep, double ignoredValue)
	{
		double flow = Double.NEGATIVE_INFINITY;
		
		Storage strg = getReservoirElement().getStorageFunction();
		flow = strg.getNetInflow(currentStep);
		if (flow < 0.0)
			flow = 0.0;
		
		return flow;
	}
	
	/**
	 * Target elevation at end of timestep.
	 * Must have an active timewindow for compuation to be meaningful.
	 * @param currentStep
	 * @param elevTarget Elevation target
	 * @param endTime end time for flow to achieve target
	 * @return
	 */
	private double computeElevTargetFlow(RunTimeStep currentStep, double elevTarget, HecTime endTime)
	{
		double flow = Double.NEGATIVE_INFINITY;
		
		Storage strg = getReservoirElement().getStorageFunction();
		double initialVol = strg.getPreviousStorage(currentStep);
		double targetVol = strg.elevationToStorage(elevTarget);

		// integrate inflow up to the end time
		int secsUntilTime = currentStep.getHecTime().computeNumberIntervals(endTime, currentStep.getTimeStepMinutes());
		// At or after the end time there is no window left to spread the change over, so no flow
		// is returned.
		if (secsUntilTime <= 0)
			return Double.NEGATIVE_INFINITY;
		
		RunTimeStep testStep = new RunTimeStep(currentStep);
		double inflowVol = 0.0;
		double thisFlowVol;
		for (int i = 0; i < secsUntilTime; ++i)
		{
			testStep.step = currentStep.step + i;
			thisFlowVol = strg.getNetInflowVolume(testStep);
			// Invalid step volumes are skipped rather than stopping the sum, so missing inflow
			// reads as zero.
			if (RMAConst.isValidValue(thisFlowVol))
				inflowVol += thisFlowVol;
		}
		
		// flow is amount of inflow, minus the change of storage, averaged for the remaining timesteps
		// and scaled by DSDT_TO_Q
		flow = (inflowVol - (targetVol - initialVol)) / 
			(double)(currentStep.getTimeStepSeconds() * secsUntilTime) * Storage.DSDT_TO_Q;
				
		return flow;
	}
	
	/**
	 * Target elevation change, referenced to elevation at the start time.
	 * Must have an active timewindow for compuation to be meaningful.
	 * @param currentStep
	 * @param elevDelta Elevation change
	 * @param startTime start time for reference elevation
	 * @param endTime end time for flow to achieve target.
	 * Must be at/after start time for computation to be meaningful.
	 * @return
	 */
	private double computeDeltaElevFlow(RunTimeStep currentStep, double elevDelta, HecTime startTime, HecTime endTime)
	{
		double flow = Double.NEGATIVE_INFINITY;
		
		Storage strg = getReservoirElement().getStorageFunction();
		double endVol = strg.getPreviousStorage(currentStep);
		
		// start timestep for reference point
		int actStartTs = currentStep.getRunTimeWindow().getStepAtTime(startTime) - 1;
		if (actStartTs < 0)
			actStartTs = 0;
		else if (actStartTs > currentStep.getTotalNumSteps())
			actStartTs = currentStep.getTotalNumSteps();
			
		// convert to reference elevation
		RunTimeStep startStep = new RunTimeStep(currentStep);
		startStep.step = actStartTs;
		// The target is the pool elevation at the start time plus the delta, so it stays fixed as
		// the span moves on.
		double startElev = strg.getPreviousElevation(startStep) + elevDelta;
		double finalVol = strg.elevationToStorage(startElev);

		// integrate inflow up to the end time
		int secsUntilTime = currentStep.getHecTime().computeNumberIntervals(endTime, currentStep.getTimeStepMinutes());
		if (secsUntilTime <= 0)
			return Double.NEGATIVE_INFINITY;
		
		RunTimeStep testStep = new RunTimeStep(currentStep);
		double inflowVol = 0.0;
		double thisFlowVol;
		for (int i = 0; i < secsUntilTime; ++i)
		{
			testStep.step = currentStep.step + i;
			thisFlowVol = strg.getNetInflowVolume(testStep);
			if (RMAConst.isValidValue(thisFlowVol))
				inflowVol += thisFlowVol;		
		}
		
		// flow is amount of inflow, minus the change of storage, averaged for the remaining timesteps
		// and scaled by DSDT_TO_Q
		flow = (inflowVol - (finalVol - endVol)) / 
			(double)(currentStep.getTimeStepSeconds() * secsUntilTime) * Storage.DSDT_TO_Q;
				
		return flow;
	}
	
	/**
	 * Determine flow through the gate at a given gate height.
	 * @param currentStep
	 * @param gateHeight Gate height setting
	 * @return
	 */
	private double computeGateHeightFlow(RunTimeStep currentStep, double gateHeight)
	{
		double flow = Double.NEGATIVE_INFINITY;
		
		Storage strg = getReservoirElement().getStorageFunction();
		double startElev = strg.getPreviousElevation(currentStep);
		
		// determine flow through gate at the previous elevation.
		Function thisFunc = _controller.getReleaseElement().getFunction();
		// Only AdjustableFlow functions can map a gate setting to flow; any other function yields
		// no flow.
		if (thisFunc instanceof AdjustableFlow) {
			AdjustableFlow funcAdjust = (AdjustableFlow) thisFunc;
			double gateFlow = funcAdjust.getFlowForGateHeight(startElev, gateHeight);
			if (RMAConst.isValidValue(gateFlow))
				flow = gateFlow;
		}
		
		return flow;
	}
	
	/**
	 * Compute flow to hold a gate at the gate height that the source element
	 * exhibits at a particular time.
	 * @param currentStep
	 * @param ignoredValue
	 * @param refTime
	 * @return
	 */
	private double computeHoldGateFlow(RunTimeStep currentStep, double ignoredValue, HecTime refTime)
	{
		double flow = Double.NEGATIVE_INFINITY;
		
		Storage strg = getReservoirElement().getStorageFunction();
		
		// start timestep for reference point
		int actRefTs = currentStep.getRunTimeWindow().getStepAtTime(refTime) - 1;
		if (actRefTs < 0)
			actRefTs = 0;
		else if (actRefTs > currentStep.getTotalNumSteps())
			actRefTs = currentStep.getTotalNumSteps();
			
		// find elevation where gate was held
		RunTimeStep refStep = new RunTimeStep(currentStep);
		refStep.step = actRefTs;
		double refElev = strg.getPreviousElevation(refStep);
		// The recorded release at the reference step, together with the elevation then, determines
		// the gate height that is being held.
		double refFlow = releaseValues.array[actRefTs];	// flow out

		double startElev = strg.getPreviousElevation(currentStep);
		
		// determine flow through gate at the previous elevation.
		Function thisFunc = _controller.getReleaseElement().getFunction();
		if (thisFunc instanceof AdjustableFlow) {
			AdjustableFlow funcAdjust = (AdjustableFlow) thisFunc;
			double gateHeight = funcAdjust.getGateHeightForElevFlow(refElev, refFlow);
			// The same gate height is applied at the current pool elevation, so the flow follows
			// the head even though the gate does not move.
			double gateFlow = funcAdjust.getFlowForGateHeight(startElev, gateHeight);
			if (RMAConst.isValidValue(gateFlow))
				flow = gateFlow;
		}
		
		return flow;
	}
	
	/**
	 * Flow to hold release at a value during a past time point.
	 * @param currentStep
	 * @param ignoredValue
	 * @param refTime
	 * @return
	 */
	private double computeHoldReleaseFlow(RunTimeStep currentStep, double ignoredValue, HecTime refTime)
	{
		double flow = Double.NEGATIVE_INFINITY;
		
		// start timestep for reference point
		int actRefTs = currentStep.getRunTimeWindow().getStepAtTime(refTime) - 1;
		if (actRefTs < 0)
			actRefTs = 0;
		else if (actRefTs > currentStep.getTotalNumSteps())
			actRefTs = currentStep.getTotalNumSteps();
			
		// release value at the reference step
		double refFlow = releaseValues.array[actRefTs];

		if (RMAConst.isValidValue(refFlow))
			flow = refFlow;
		
		return flow;
	}

	
	/**
	 * Flow based on inflow for the current timestep, plus or minus a defined delta value.
	 * @param currentStep
	 * @param deltaFlow
	 * @return
	 */
	private double computeDeltaInflowFlow(RunTimeStep currentStep, double deltaFlow)
	{
		double flow = Double.NEGATIVE_INFINITY;
		
		Storage strg = getReservoirElement().getStorageFunction();
		double inflow = strg.getNetInflow(currentStep);
		if (RMAConst.isValidValue(inflow))
			flow = deltaFlow + inflow;
		return flow;
	}
	
	/**
	 * Flow based on a percentage of the inflow.
	 * @param currentStep
	 * @param flowPercent  Percentage to apply (50 means half of current inflow)
	 * @return
	 */
	private double computePercentInflowFlow(RunTimeStep currentStep, double flowPercent)
	{
		double flow = Double.NEGATIVE_INFINITY;
		
		Storage strg = getReservoirElement().getStorageFunction();
		double inflow = strg.getNetInflow(currentStep);
		if (RMAConst.isValidValue(inflow))
			flow = flowPercent * inflow / 100.0;
		return flow;
	}
	
	
	/**
	 * Get the operation control value for this rule.
	 * @param step RunTimeStep which we are computing for
	 * @return The operation value for this rule, or null if no valid value.
	 */
	public OpValue getOpValue(RunTimeStep step)
	{
		double flowValue = Double.NEGATIVE_INFINITY;
		
		// Assumes evaluateLimits has filled tsContainer for this step; a null tsContainer throws
		// here.
		if (!RMAConst.isValidValue(tsContainer.array[step.step]))
			return null;
		
		flowValue = tsContainer.array[step.step];
		
        // create the OpValue to return and return it
        OpValue opv = new OpValue();
        opv.value = flowValue;
        // Type 1 matches the limit type given by getRuleLimitType.
        opv.type = 1;
		return opv;
	}
	
	
	/**
	 * Is this a local limit evaluator? Answer always true.
	 * @return true
	 */
	public boolean isLocalRule()
	{
		return true;
	}
	
	/**
	 * Is this a downstream rule? Answer always false.
	 * @return false
	 */
	public boolean isDnstrmRule()
	{
		return false;
	}
	/**
	 * Will this rule respond to averaged forecasting? Answer always false.
	 * @return false
	 */
	public boolean isPerAvgRule()
	{
		return false;
	}
	


	/**
	 * Get the release limit type this rule is designed for. Answer always 1.
	 * @return 1
	 */
	public int getRuleLimitType()
	{
		return 1;
	}
	

	/**
	 * Return a clone.
	 */
	public Object clone()
	{
		PrescribedOpRule c = (PrescribedOpRule) super.clone();
		// _opItemList
		c._opItemList = new ArrayList<PrescribedOpItem>();
		PrescribedOpItem item;
		PrescribedOpItem vClone;
		int size = _opItemList.size();
		for (int i = 0; i < size; ++i)
		{
			item = _opItemList.get(i);
			if (item == null)
				continue;
			vClone = item.clone();
			if (vClone != null)
				c._opItemList.add(vClone);
		}
		return c;
	}


	/**
	 * Generate a report of the rule: its name and description.
	 */
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parent)
	{
			// add out object's data
			parent.setAttribute("Name", getDisplayName());
			parent.setAttribute("Description",getDescription());
			super.outputReport(prefs, parent);

	}  // outputReport()

	
	
	/**
	 * Get the list of prescribed operations
	 * @return
	 */
	public List<PrescribedOpItem> getOpItemList()
	{
		// Returns the live list, so changes by the caller affect the rule directly.
		return _opItemList;
	}
	
	/**
	 * Set the list of prescribed operations.
	 * @param opItemList
	 */
	public void setOpItemList(List<PrescribedOpItem> opItemList)
	{
		// Copies the entries into the existing list, so a later change to the caller's list does
		// not reach the rule, but the items themselves are shared.
		_opItemList.clear();
		if (opItemList != null)
			_opItemList.addAll(opItemList);
	}
	
	
	/**
	 * Get the array of Strings representing all the possible choices for operations.
	 * @return Array of Strings.
	 */
	public String[] getOperators()
	{
		Element controlElement = _controller.getReleaseElement();
		if (controlElement == null)
			return PrescribedOpItem.PRESCRIB_OP_STRINGS;
		
		// A reservoir uses the reservoir operations.
		if (controlElement instanceof ReservoirElement)
			return PrescribedOpItem.PRESCRIB_OP_RES_STRINGS;

		Function controlFunc = controlElement.getFunction();
		if (!(controlFunc instanceof AdjustableFlow))
			return PrescribedOpItem.PRESCRIB_OP_STRINGS;
		
		AdjustableFlow adjFlow = (AdjustableFlow) controlFunc;
		// Gate operations are offered only for a flow function with multiple gate settings.
		if (adjFlow.hasMultipleGateSettings())
			return PrescribedOpItem.PRESCRIB_OP_GATE_STRINGS;
		
		// All other gates.
		return PrescribedOpItem.PRESCRIB_OP_OUTLET_STRINGS;
	}

	
	public Object getFieldObject(Field field)
	{
		Object obj;
		try {
			obj = field.get(this);
		}
		catch (IllegalAccessException e) {
			// Fields this class cannot access are handed to the superclass.
			obj = super.getFieldObject(field);
		}
		return obj;
	}
	
	public boolean setFieldObject(Field field, Object value)
	{
		try {
			field.set(this, value);
		}
		catch (IllegalAccessException e) {
			return super.setFieldObject(field, value);
		}
		catch (IllegalArgumentException e) {
			return super.setFieldObject(field, value);
		}
		return true;
	}
	

}  // PrescribedOpRule class
