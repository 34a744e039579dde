package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.lang.Logger;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.rss.server.RssComputeOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.lang.RmaMath;
import rma.util.RMAConst;
import rma.util.RMASort;

/**
 * Operations data for a reservoir: controllers, operation sets and conditional blocks.
 */
public class ReservoirOp extends AbstractReservoirOp implements RssReturnStatusConstants, Cloneable
{
	static final long serialVersionUID = -1828786091057903901L;
        
	/**
	 * Bit flags for the flags argument of testOperationStep; they may be OR'ed together, e.g.
	 * NOEVAL_GC | NOEVAL_ROC = 0x18 skips both the guide curve step and the rate-of-change rules.
	 */
	public static final int NOEVAL_LOCAL = 0x1;
    public static final int NOEVAL_DNSTRM = 0x2;
    public static final int NOEVAL_PERAVG = 0x4;
    public static final int NOEVAL_GC = 0x8;
    public static final int NOEVAL_ROC = 0x10;
    public static final int NOEVAL_RULES = 0x20;

	/** associated Reservoir Element */
	transient ReservoirElement 	reservoir;

	/** top level Operations Controller */
	OpController _controller = new OpController("Reservoir",0);

	/** table of OpSets for this model, keyed by index. */
	Hashtable _opSetTable = new Hashtable();

	/** vector of ConditionalBlocks for this model. */
	List _conditionalBlockList = new Vector();

	/** Next conditional Block Index */
	int _nextConditionalBlockIndex = 100000;
	
	/**
	 * indexing scheme for controllers. index defaults to 1 if unassigned.
	 */
	int _nextControllerIndex = 1;

	/** indexing scheme for opsets. index defaults to 0 if unassigned */
	int _nextOpSetIndex = 0;

	/** The Active Op Set */
	transient intContainer activeOpSetKey = new intContainer();
	/**
	 * Cached lookup of _opSetTable by activeOpSetKey. It is refreshed only by setActiveOpSet, so
	 * it is null until an opset has been selected, and most compute methods return early in that
	 * case.
	 */
	transient OpSet     activeOpSet;
	
	/** Optional Table of Elevation override values */
	transient Hashtable 	elevationOverrides = null;
	
	/** number of decision steps */
	transient int		numDecisionSteps;

	/** Vector of all rules associated with the reservoir/active opset */
	transient List 		rules;
	
	/** debugging for pump rule */
	transient boolean pumpDebug;
	
	/** solves for reservoir elevation that matches release. */
	private transient ElevationSolver 	physicalLimitSolver;
	
	/** resets per avg physical limits when using per aver time step. */
	private transient PerAvgPhysicalLimits	perAvgPhysicalLimits;

	/** buffer for temp storing projected reservoir elevations. */
	private transient double[] projectedElevations;

	/** buffer for temp storing projected reservoir storage. */
	private transient double[] projectedStorages;
	
	/** option to save release to guide curve options */
	private transient boolean	saveReleaseToGuideCurve = false;

	/**
	 *  computes an 'incremental' rate of change limit for use when the
	 *  previous has been increased
	 */
	double computeIncrROCLimit(RunTimeStep rts, double[] limit, double[] prevLimit)
	{

		// fetch the previous elevation
		double prevElev = reservoir.getStorageFunction().getPreviousElevation(rts);
		
		// find the active zone at that elevation
		StorageZone activeZone = activeOpSet.getActiveZone(prevElev,rts);
		
		// use data from active rules
		List activeRules = null;
		// With no active zone the controller gets a null rule list and works from the previous
		// elevation alone.
		if (activeZone != null)
		{
			activeRules = activeZone.getActiveRules(rts,null);
		}
		
		// compute limits
		return _controller.getIncrROCLimit(rts, limit, prevLimit, prevElev, activeRules);
	}
	
	/**
	 *  computes a 'incremental' rate of change limit for use when the
	 *  previous has been decreased
	 */
	double computeDecrROCLimit(RunTimeStep rts, double[] limit, double[] prevLimit)
	{

		// fetch the previous elevation
		double prevElev = reservoir.getStorageFunction().getPreviousElevation(rts);
		
		// find the active zone at that elevation
		StorageZone activeZone = activeOpSet.getActiveZone(prevElev,rts);
		
		// use data from active rules
		List activeRules = null;
		// With no active zone the controller gets a null rule list, as in computeIncrROCLimit.
		if (activeZone != null)
		{
			activeRules = activeZone.getActiveRules(rts,null);
		}
		
		// compute limits
		return _controller.getDecrROCLimit(rts, limit, prevLimit, prevElev, activeRules);
	}
	
	/**
	 * The flow change of the reservoir's controlled outlets and the largest rate-of-change ratio
	 * for a decreasing release at the step, as computeDecrROCLimit gives them. A downstream rule
	 * divides the summed changes of its reservoirs by the largest ratio to get the rate at which
	 * the release may fall.
	 * @param delQ receives the total flow change in [0]
	 * @param rocRatio receives the largest ratio in [0], NEGATIVE_INFINITY when none
	 */
	public void getRatioDemands(RunTimeStep rts, double[] delQ, double[] rocRatio)
	{
		delQ[0] = 0.0;
		rocRatio[0] = Double.NEGATIVE_INFINITY;
		if (activeOpSet == null || reservoir == null || _controller == null)
		{
			return;
		}
		computeDecrROCLimit(rts, delQ, rocRatio);
	}

	/**
	 * As getRatioDemands, for an increasing release (computeIncrROCLimit).
	 */
	public void getAltRatioDemands(RunTimeStep rts, double[] delQ, double[] rocRatio)
	{
		delQ[0] = 0.0;
		rocRatio[0] = Double.NEGATIVE_INFINITY;
		if (activeOpSet == null || reservoir == null || _controller == null)
		{
			return;
		}
		computeIncrROCLimit(rts, delQ, rocRatio);
	}

	/**
	 * given a rule ID, return the name of the OpRule
	 * 
	 * @param id - rule id
	 * 
	 * @return String - rule name (empty if it doesn't exist)
	 */
	public String getControllerRuleNameByID(int id)
	{
		// Integer.MIN_VALUE is the "no rule" marker. It must be caught first because
		// -Integer.MIN_VALUE overflows back to a negative number and cannot index the objective
		// name table.
		if(id == Integer.MIN_VALUE)
		{
			return "";
		}
		// A non-negative id packs the controller index into the high 16 bits and the rule index
		// into the low 16 bits. For example, 0x00030005 is controller 3, rule 5.
		if(id >= 0)
		{
			int controllerId = (id & 0xffff0000) >>> 16;
			int 	ruleId = id & 0xffff;
	
			OpController controller = getController(controllerId);
			OpRule rule = null;
			if(controller != null)
			{
				rule = controller.getRule(ruleId);
			}
			else
			{
				// When no controller matches the high bits, the whole unsplit id is looked up on
				// the top level controller.
				rule = _controller.getRule(id);
			}
			return rule != null ? rule.getName() : "";
		}
		
		// A negative id names an objective instead of a rule: -id indexes OBJECTIVE_NAME, so -2
		// gives OBJECTIVE_NAME[2]. Ids beyond the table give an empty name.
		if((-id) < OpController.OBJECTIVE_NAME.length)
		{
			return OpController.OBJECTIVE_NAME[-id];
		}
		
		return "";
	}
		
	/**
	 * given a constraint id, return the name of the OpRule
	 * 
	 * @param id - constraint id
	 * 
	 * @return String - rule name (empty if it doesn't exist)
	 */
	public String getControllerConstraintNameByID(int id)
	{
		// Integer.MIN_VALUE is the "no constraint" marker. It is tested first because its negation
		// overflows.
		if(id == Integer.MIN_VALUE)
		{
			return "";
		}
		if(id >= 0)
		{
			// The id uses the same layout as rule ids: controller index in the high 16 bits, rule
			// index in the low 16 bits.
			int controllerId = (id & 0xffff0000) >>> 16;
			int 	ruleId = id & 0xffff;
	
			OpController controller = getController(controllerId);
			OpRule rule = null;
			if(controller != null)
			{
				rule = controller.getRule(ruleId);
			}

			// Unlike getControllerRuleNameByID, there is no fallback to the top level controller
			// here; an unknown controller index yields an empty name.
			return rule != null ? rule.getName() : "";
		}
		
		// A negative id indexes CNSTRNT_NAME by -id. Out-of-range ids give an empty name.
		if((-id) < OpController.CNSTRNT_NAME.length)
		{
			return OpController.CNSTRNT_NAME[-id];
		}
		
		return "";
	}
		
	/**
	 * evaluate rule limits prior to decision steps
	 * 
	 * @param rts
	 * @param pass reservoir pass
	 */
	public void evaluateRuleLimits(RunTimeStep rts, int pass)
	{
		// compute the inflow for all rules
		reservoir.getStorageFunction().computeInflow(rts);

		// evaluate rule limits by rule order.
		int numRules = 	rules.size();
		// Inflow must be computed before this loop so that every rule evaluates its limits against
		// the same inflow. Null entries in the rule list are tolerated and skipped.
		for (int i = 0; i < numRules; i++)
		{
			// get the rule
			OpRule rule = (OpRule) rules.get(i);
			if (rule == null)
				continue;

			rule.evaluateLimits(rts, pass);
		}
	}

	/**
	 * applies rule limits and computes the operation for the current decision step,
	 * handling zone boundary crossings.
	 * 
	 * @param rts run-time step
	 * @param pass reservoir pass
	 */
	public void updateDecisions(RunTimeStep rts, int pass)
	{
		// get current state variables
		Storage stor_func = reservoir.getStorageFunction();
		// The zone is chosen from the elevation and storage at the start of the step, not the end.
		double z1 = stor_func.getPreviousElevation(rts);
		double s1 = stor_func.getPreviousStorage(rts);
		
		// find the active zone at prevElev
		StorageZone activeZone = activeOpSet.getActiveZone(z1,rts);
		
		// testZone is the zone used for the final recompute. It starts as the start-of-step zone
		// and moves to the projected zone if the projection crosses a boundary.
		StorageZone testZone = activeZone;
		
		// set current zone on controller. 
		if (activeZone != null)
		{
			// The controller must know the zone before any operation step runs, because zone
			// operations depend on it.
			_controller.setZone(rts, activeZone);
		}
		
		// check that we have enough look-back to load previous decisions
		if (rts.step > rts.rtw.getNumLookbackSteps() + 1)
		{	
			// no decisions at this time step - exit
			if (!activeOpSet.isDecisionStep(rts))
				return;
		}
		
		// Once past the look-back period, steps that are not decision steps return above without
		// committing. The early steps always fall through to here.
		numDecisionSteps = activeOpSet.getNumDecisionSteps(rts);
		
		// when computing projected elevations, start from the current elevation
		if(activeOpSet.computingProjectedElevation())
		{
			// Slot zero of the projection is seeded with the start-of-step elevation before the
			// first operation runs.
			activeOpSet.setProjectedElevationAtStep(rts, z1);
		}

		// compute target release for the active zone
		runOperationStepForZone(rts,activeZone, pass);

		// if projecting reservoir elevations for the purpose of zone 
		// computations then re-compute in case we're at a zone boundary
		// and need to re-compute.
		if(activeOpSet.computingProjectedElevation())
		{
			// The projection uses the release (K) just computed, so runOperationStepForZone must
			// have run first.
			double z2 = computeProjectedElevation(rts, z1, activeZone, pass);
			activeOpSet.setProjectedElevationAtStep(rts, z2);
		
			StorageZone newZone = activeOpSet.getActiveZone(z2,rts);
			// if the elevation crossed a zone boundary, recompute decision 
			// using projected elevation
			if (activeOpSet.useProjectedResElevForOpZone() && activeZone != newZone)
			{
				// The decision is recomputed in the zone that the projected maximum elevation
				// falls in.
				testZone = newZone;
				runOperationStepForZone(rts,testZone, pass);
			}		
			else
			{
				// always recompute when using projected elevations
				runOperationStepForZone(rts,activeZone, pass);			
			}
		}
		
		// bail for special case specified by property: skip zone boundary
		// logic and commit the current decision.
		if (Boolean.getBoolean("NOZBLOGIC"))
		{
			if (rts.step == (rts.rtw.getNumLookbackSteps()+2))
			{
				printMessage("Skipping Zone Boundary Logic");
			}
			_controller.commitOperation(rts, numDecisionSteps);
			return;
		}
		
		// check for crossing zone boundary
		double residual = computeStorageResidual(rts,stor_func,true);
		// End-of-step elevation if the tentative release were carried out. It is used to detect a
		// boundary crossing.
		double boundary_elev = stor_func.storageToElevation(s1+residual);
		StorageZone boundaryZone = activeOpSet.getActiveZone(boundary_elev,rts);
		
		// commit if there is no zone change
		if (boundaryZone == activeZone)
		{
			_controller.commitOperation(rts, numDecisionSteps);
			return;
		}
		
		// evaluate logic based on zone crossed
		StorageZone currentZone = null;
		double currentElev;
		
		// If only one of the two zones exists, that zone's elevation is the boundary being
		// crossed.
		if (activeZone == null)
		{
			currentZone = boundaryZone; 
			currentElev = boundaryZone.getElevation(rts);
		}
		else if (boundaryZone == null)
		{
			currentZone = activeZone; 
			currentElev = activeZone.getElevation(rts);
		}
		else
		{
			// When both zones exist, the boundary elevation is taken from the zone whose first
			// elevation is lower.
			double currentZonep = activeZone.getFirstElevation();
			double boundarygZonep = boundaryZone.getFirstElevation();

			if (boundaryZone != null && currentZonep < boundarygZonep)
			{
				currentZone = activeZone;
				currentElev = activeZone.getElevation(rts);
			}
			else
			{
				currentZone = boundaryZone;
				currentElev = boundaryZone.getElevation(rts);
			}
		}

		// nothing to do if the end elevation lies on the zone elevation
		if (Math.abs(currentElev - boundary_elev) < 1e-10)
		{
			_controller.commitOperation(rts, numDecisionSteps);
			return;
		}

		// run operation for the boundary zone
		runOperationStepForZone(rts, boundaryZone, pass);

		// if projecting reservoir elevations for the purpose of zone 
		// computations then re-compute in case we're at a zone boundary
		// and need to re-compute.
		if(activeOpSet.computingProjectedElevation())
		{
			double z3 = computeProjectedElevation(rts, z1, boundaryZone, pass);
			StorageZone projectedZone = activeOpSet.getActiveZone(z3,rts);
			// if the elevation crossed a zone boundary, recompute decision 
			// using projected elevation
			if (activeOpSet.useProjectedResElevForOpZone() && boundaryZone != projectedZone)
			{
				runOperationStepForZone(rts,projectedZone, pass);
			}
		}
		
		// recompute storage residual for the boundary zone operation
		double residual2 = computeStorageResidual(rts,stor_func,false);

		// positive residual indicates filling
		if ((residual > 0 && residual2 <= 1e-10) || (residual < 0 && residual2 >= -1e-10))
		{
			runZoneOperationStep(rts, testZone, pass, currentZone);
		}
		else if (residual >= 0 && residual2 > residual || residual < 0 && residual2 < residual)
		{
			runOperationStepForZone(rts, testZone, pass);

			if(activeOpSet.computingProjectedElevation())
			{
				double z4 = computeProjectedElevation(rts, z1, testZone, pass);
				StorageZone projectedZone = activeOpSet.getActiveZone(z4,rts);
				// if the elevation crossed a zone boundary, recompute decision 
				// using projected elevation
				if (activeOpSet.useProjectedResElevForOpZone() && testZone != projectedZone)
				{
					runOperationStepForZone(rts,projectedZone, pass);
				}
			}
		}
		else if (testZone != null)
		{
			// the boundary zone's operation is kept, still bounded by the rules of the step's zone
			List activeRules = testZone.getActiveRules(rts,null);
			for (int i = 0; i < activeRules.size(); i++)
				_controller.applyRuleLimits2(rts,(OpRule)activeRules.get(i),pass);
			_controller.computeGCOperationStep(rts,activeRules);
		}


		// The commit always happens last so that only the final decision is stored for
		// numDecisionSteps.
		_controller.commitOperation(rts, numDecisionSteps);
	}
	
	/** 
	 *  computes the reservoir storage residual corresponding to implied capacity
	 */
	private double computeStorageResidual(RunTimeStep rts, Storage storage, boolean isDerivZone)
	{
		// Zero is returned whenever the release or inflow is invalid, and when the previous step's
		// values are invalid during averaging.
		double residual = 0;
		
		double passZeroRelease = _controller.getCurrentOpValue(rts).value;
		double inflow = storage.getNetInflow(rts);
		
		if(RMAConst.isValidValue(passZeroRelease) &&
		   RMAConst.isValidValue(inflow))
		{
						
			// when not running at per-avg timestep, average with the previous step
			if(rts.isPerAvgTimeStep() == false && isDerivZone)
			{
				int i = rts.step > 1 ? rts.step-1 : 0;
				double prevRelease = storage.getOutflowArray()[rts.step-1]; 
				double prevInflow = storage.getNetInflowArray()[rts.step-1]; 

				if(RMAConst.isValidValue(prevRelease) &&
				   RMAConst.isValidValue(prevInflow))
				{
					passZeroRelease = (passZeroRelease+prevRelease)/2.;
					inflow = (inflow+prevInflow)/2.;				
				}
				else
				{
					return residual;
				}
			}
			
			// This converts net flow to storage over the step. For example, a net flow of 20 over
			// 3600 s gives 20*3600/DSDT_TO_Q storage units.
			residual = (inflow - passZeroRelease) * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q;
		}
		
		return residual;
	}
	
	/**
	 * Initializes workspace for computing pump back.
	 * Just calls init pumpback of each pump rule.
	 * 
	 * @param rts
	 * @return error status
	 */
	public int initPumpbackStep(RunTimeStep rts)
	{
		// Returning 1 signals that no opset is active; 0 means success.
		if (activeOpSet == null)
		{
			printMessage("ReservoirOp.computePumpbackStep: No active Operations Set is available");
			return 1;
		}
		
		// clear pump back records
		Storage stor_func = reservoir.getStorageFunction();
		// Pump volumes for the step are zeroed before any pump rule initializes.
		stor_func.setPumpVol(rts, 0.0,0.0);
		
		// call initPumpbackStep on every pump rule in the active opset
		List activeRules = activeOpSet.getRules(null);
		
		int numRules = activeRules.size();
		// Every pump rule in the opset is initialized, whether or not its zone is active. The
		// first non-zero status stops the loop and is returned.
		for (int i = 0; i < numRules; i++)
		{   
            Object obj = activeRules.get(i);
            if(obj instanceof PumpOpRule)
            {
            	PumpOpRule pr = (PumpOpRule) obj;
                int status = pr.initPumpbackStep(rts);
                if(status != 0)
                {
                	return status;
                }
            }
		}
		
		return 0;
	}
	
	/**
	 * Computes the pumpback for the current timestep. Searches for a pump operation rule that is 
	 * active and runs it.
	 * 
	 * @param rts current timestep tag
	 */
	public int computePumpbackStep(RunTimeStep rts)
	{
		
		if (activeOpSet == null)
		{
			printMessage("ReservoirOp.computePumpbackStep: No active Operations Set is available");
			return 1;
		}
		
		// find the active zone at current elevation
		Storage s_func = reservoir.getStorageFunction();
		double currentElev = s_func.getElevation(rts);
		StorageZone activeZone = activeOpSet.getActiveZone(currentElev,rts);
		// No active zone means there is nothing to pump, which is reported as success rather than
		// an error.
		if (activeZone == null)
		{
			return 0;
		}

		// load all active rules
		List activeRules = activeZone.getActiveRules(rts,null);

		int numPumpRules = 0;
		int numRules = activeRules.size();
		for (int i = 0; i < numRules; i++)
		{   
            Object obj = activeRules.get(i);
            if(obj instanceof PumpOpRule)
            {
            	++numPumpRules;
            	
            	PumpOpRule pr = (PumpOpRule) obj;
            	
            	if(pumpDebug) reservoir.getSystem().printLogMessage("active pump rule: " + pr.getName() + ", " + rts.getHecTime().dateAndTime(4));
            	
            	// only one pump rule is handled; further ones are ignored
            	if(numPumpRules > 1)
            	{
            		reservoir.getSystem().printWarningMessage("More than one pump rule active " + rts.getHecTime().dateAndTime(4));
            		reservoir.getSystem().printWarningMessage(reservoir.getName() + " " + pr.getName() + ", rule ignored");
            		continue;
            	}
            	
                int status = pr.computePumpbackStep(rts);
                if(status != 0)
                {
                	return status;
                }
            }
		}
		
		// no pump rules - return OK status
		return 0;
	}

	/**
	 * Deletes a conditional block and all references to the block from all conditionals in this operations set
	 */
	public ConditionalBlock deleteConditionalBlock(ConditionalBlock cond)
	{
		if (cond == null) return null;
		return deleteConditionalBlock(cond.getIndex());
	}
	
	/**
	 * Deletes a conditional block and all references to the block from all conditionals in this operations set
	 */
	public ConditionalBlock deleteConditionalBlock(int index)
	{
		// Search top level blocks
		for (int i = 0; i<_conditionalBlockList.size(); i++)
		{
			ConditionalBlock cb = (ConditionalBlock)_conditionalBlockList.get(i);
			if (cb.getIndex() == index)
			{
				// remove this block
				_conditionalBlockList.remove(cb);
				return cb;
			}
			
			// Search child blocks
			cb.deleteConditionalBlock(index);
		}
		return null;
	}
	
	/**
	 * creates a new conditional block, sets the index, sets the parent.  Use this instead of constructor for hierarchical data trees
	 * @param name
	 * @return the new conditional block
	 */
	public ConditionalBlock createNewConditionalBlock(String name)
	{
		ConditionalBlock block = new RssConditionalBlock(name);
		// The index comes from the shared counter, so blocks created here never collide with other
		// blocks of this op.
		block.setIndex(allocateConditionalBlockIndex());
		_conditionalBlockList.add(block);
		block.setParent(this);
		return block;
	}
	
	void addConditionalBlock(ConditionalBlock block)
	{
		// Any index the block already had is replaced by a fresh one from the counter.
		block.setIndex(allocateConditionalBlockIndex());
		_conditionalBlockList.add(block);
		// An existing parent is kept; only orphaned blocks are given this op as parent.
		if (block.getParent() == null) block.setParent(this);
	}
	
	
	/**
	 * Only top level blocks are searched; nested blocks are not found by index here.
	 */
	public ConditionalBlock getConditionalBlock(int index)
	{
		// Search top level blocks
		for (int i = 0; i<_conditionalBlockList.size(); i++)
		{
			ConditionalBlock cb = (ConditionalBlock)_conditionalBlockList.get(i);
			if (cb != null && cb.getIndex() == index)
				return cb;
		}
		return null;
	}
	
	public ConditionalBlock getConditionalBlock(String name)
	{
		if (name == null) return null;
		
		// Search top level blocks
		for (int i = 0; i<_conditionalBlockList.size(); i++)
		{
			ConditionalBlock cb = (ConditionalBlock)_conditionalBlockList.get(i);
			// The name match ignores case, and the first match in list order wins.
			if (cb != null && cb.getName().equalsIgnoreCase(name))
				return cb;
		}
		return null;
	}


	public List getConditionalBlocks()
	{
		// This returns the live list, so callers that change it change this op.
		return _conditionalBlockList;
	}
	
	int allocateConditionalBlockIndex()
	{
		// Starts at 100000 and only increments. Indexes are never reused after a delete.
		return _nextConditionalBlockIndex++;
	}
	

	public Vector getRequiredTSRecordProxies(Vector ts)
	{
		// A null vector is replaced by a new one, so callers may pass null and use the result.
		if (ts == null)
			ts = new Vector();
		
		if (activeOpSet == null)
			return ts;
		
		// gather proxies from all rules in the active opset
		List activeRules = activeOpSet.getRules(null);
		
		int numRules = activeRules.size();
		for (int i = 0; i < numRules; i++)
		{   
            OpRule rule = (OpRule)activeRules.get(i);
            ts = rule.getRequiredTSRecordProxies(ts);
		}
		return ts;
	}
	
	/**
	 * returns storage at the elevation of the active guide curve zone
	 * @param rts
	 * @return
	 */
	public double getGuideCurveStorage(RunTimeStep rts)
	{
		// NEGATIVE_INFINITY marks "no opset" so that callers comparing storages are not misled by
		// a real value.
		if (activeOpSet == null)
			return Double.NEGATIVE_INFINITY;

		StorageZone gc = activeOpSet.getGuideCurveZone();
		if (gc == null)
		{
			// default to inactive zone
			gc = activeOpSet.getInactiveZone();
			if (gc == null)
			{
				// absolute minimum storage/no operation left
				return reservoir.getStorageFunction().getMinStorage();
			}
		}
		
		double elev = gc.getElevation(rts,null);
		return reservoir.getStorageFunction().elevationToStorage(elev);
	}
	
	/**
	 * returns storage at the elevation of the inactive pool zone
	 * @param rts
	 * @return
	 */
	public double getInactiveStorage(RunTimeStep rts)
	{
		if (activeOpSet == null)
			return Double.NEGATIVE_INFINITY;

		StorageZone inactive = activeOpSet.getInactiveZone();
		if (inactive == null)
		{
			// absolute minimum storage/no operation left
			return reservoir.getStorageFunction().getMinStorage();
		}
		
		double elev = inactive.getElevation(rts,null);
		return reservoir.getStorageFunction().elevationToStorage(elev);
	}

	/**
	 * Save the state variables for this ReservoirOp to the hotstart state
	 * 
	 * @param state
	 * @param timeStepIdx
	 */
	public void saveHotstartState(HotstartState state, int timeStepIdx)
	{
		// State is keyed by getName() when saving, but restore looks it up by the display name's
		// suffix.
		HotstartState hs = state.getChildState(getName(), this.getClass().getName());

		if (hs == null)
		{
			// A child state is created only on the first save. Later saves reuse it per time step.
			hs = new ResOpHotstartState(this);
			state.addChildState(hs);
		}
		hs.saveState(timeStepIdx);
	}

	/**
	 * Save internal rule state functions to hotstart files
	 * @param timeStepIdx - time step index for data retrieval
	 */
	public void saveFunctionState (int timeStepIdx)
	{
		_controller.saveFunctionState(timeStepIdx);
	}

	/**
	 * Restore internal rule state functions from hotstart files
	 * 
	 * @param timeStepIdx - time step index for data retrieval
	 */
	public void restoreFunctionState(int timeStepIdx)
	{
		_controller.restoreFunctionState(timeStepIdx);
	}
	
	/**
	 * Restore the state variables for this ReservoirOp
	 * 
	 * @param state
	 * @return true if the state was restored
	 */
	public boolean restoreHotstartState(HotstartState state)
	{
		// handle the case where we are using a model alternative in which case
		// our name my indicate the alternative: 
		// ReservoirName:Alternative for the purpose of looking up hotstart state
		// information
		
		String match = this.getDisplayName();
		// The text after the last colon is used as the key, so "Res:Alt" looks up "Alt". A name
		// without a colon is used whole.
		int idx = match.lastIndexOf(":");
		if (idx > -1)
			match = match.substring(idx+1);

		ResOpHotstartState hs = (ResOpHotstartState) state.getChildState(match, this.getClass().getName());
		
		if (hs != null)
		{
			// The found state is rebound to this instance before restoring, since it may have been
			// saved from another one.
			hs.setReservoirOp(this);
			return hs.restoreState();
		}
		
		return false;
	}


	/**
	 * 
	 * Validates the controllers parent rules and deletes appropriate
	 * controller rules
	 * 
	 * @param controllerID
	 * @param parentRuleID
	 */
	public void deletDownstreamRulesForParent(int controllerID, int parentRuleID)
	{
		// Nothing is done unless a controller rule exists for this parent. Opset references are
		// removed before the rule itself, so no opset is left pointing at a deleted rule index.
		DownstreamCntrlOpRule dwr = _controller.getDownstreamRuleForParent(controllerID, parentRuleID);
		
		if (dwr == null)
			return;
		
		int index = dwr.getIndex();
		OpController controller = dwr.getController();
		
		Vector opsets = this.getOperationSets();
		
		// With no opsets the rule itself is not deleted either.
		if (opsets == null)
		{
			return;
		}
		
		OpSet op;
		
			
		for (int j=0; j<opsets.size(); j++)
		{
			op = (OpSet)opsets.elementAt(j);
			op.removeAllRuleRef(controller.getIndex(),index);
		}
				
		controller.deleteRule(index);
		setModified(true);
		
	}
	
	/**
	 * delete system hydropower rules belonging to the given parent id.
	 * @param hydropowerRuleParentId
	 */
	public void deleteSystemHydropowerRulesForParent(int hydropowerRuleParentId)
	{
		// look for the rule on the top level controller first
		SystemHydropowerOpRule swr = _controller.getSystemHydropowerRuleForParent(hydropowerRuleParentId);
		// The top level controller is searched first. Only if it has no matching rule are child
		// controllers searched, and there every match is deleted.
		if (swr != null)
		{
			int index = swr.getIndex();
			OpController controller = swr.getController();

			Vector opsets = this.getOperationSets();

			if (opsets == null)
			{
				return;
			}

			OpSet op;

			for (int j = 0; j < opsets.size(); j++)
			{
				op = (OpSet)opsets.elementAt(j);
				op.removeAllRuleRef(controller.getIndex(), index);
			}

			controller.deleteRule(index);
			setModified(true);
		}
		else
		{
			// otherwise check each child controller.
			Vector allcontrollers = new Vector();
			_controller.getChildControllers(allcontrollers);

			for (int i = 0; i < allcontrollers.size(); i++)
			{
				if (allcontrollers.get(i) instanceof OpController)
				{
					swr = ((OpController)allcontrollers.get(i)).getSystemHydropowerRuleForParent(hydropowerRuleParentId);
					if (swr != null)
					{
						int index = swr.getIndex();
						OpController controller = swr.getController();

						Vector opsets = this.getOperationSets();
						if (opsets == null)
						{
							return;
						}

						OpSet op;
						for (int j = 0; j < opsets.size(); j++)
						{
							op = (OpSet)opsets.elementAt(j);
							op.removeAllRuleRef(controller.getIndex(), index);
						}

						controller.deleteRule(index);
						setModified(true);
					}
				}
			}
		}
	}
	
	/**
	 * 	delete tandem system op rule belonging to the given tandemParentID.
	 *
	 * 	@param tandemParentID - tandem parent index
	 */
	public void deleteTandemSysOpRulesForParent(int tandemParentID)
	{
		TandemSysOpRule swr = 
				_controller.getTandemSysOpRuleForParent(tandemParentID);
		// Only the first match on the top level controller is handled.
		if (swr == null)
			return;
			
		int index = swr.getIndex();
		OpController controller = swr.getController();
		
		Vector opsets = this.getOperationSets();
		if (opsets == null)
		{
			return;
		}
		OpSet op;
	
		for (int j=0; j<opsets.size(); j++)
		{
			op = (OpSet)opsets.elementAt(j);
			op.removeAllRuleRef(controller.getIndex(),index);
		}
		controller.deleteRule(index);
		setModified(true);
	}

	/**
	 * method loads all the system downstream rules into this reservoir ops
	 */
	public void loadSystemDownstreamRules()
	{
		if (reservoir == null) return;
		RssSystem sys = reservoir.getSystem();
		
		DownstreamOp downstreamOp;
		DownstreamOpRule parentRule;
		
		Vector rules = this.getRules();
		
		for(int i=0; i<rules.size(); i++){
			OpRule r = (OpRule)rules.elementAt(i);
			if (r == null) continue;
			// Controller rules take their data from the parent downstream rule in the system.
			// Rules whose location or parent is missing are left unchanged.
			if (r instanceof DownstreamCntrlOpRule){
				DownstreamCntrlOpRule cntrlRule = (DownstreamCntrlOpRule)r;	
				downstreamOp = sys.getDownstreamOp(cntrlRule.getDownstreamControlLocationID());
				if (downstreamOp == null) continue;
				
				DownstreamOpRule tmpParent = downstreamOp.getDownstreamOpRule(cntrlRule.getParentRuleIndex());
				if (tmpParent == null) continue;
				parentRule = tmpParent;
				cntrlRule.copyParentInto(parentRule);
			}
		}	
	}
	
	/**
	 * Method loads the system hydropower Rule into this reservoirop
	 */
	public void loadSystemSystemHydropowerRules()
	{
		if (reservoir == null) return;
		RssSystem sys = reservoir.getSystem();

		SystemHydropowerOpRule controllerRule;

		Vector rules = this.getRules();

		for (int i = 0; i < rules.size(); i++)
		{
			OpRule r = (OpRule)rules.elementAt(i);
			if(r == null)
			{
				continue;
			}
			if(r instanceof SystemHydropowerOpRule)
			{
				controllerRule = (SystemHydropowerOpRule)r;
				// Parent lookup is by the rule's stored parent index. Missing parents are skipped.
				SystemHydropowerRule cntrlRule = sys.getSystemHydropowerRule(controllerRule.getParentRuleIndex());
				if(cntrlRule == null)
				{
					continue;
				}

				// copy system rule data to controller rule
				controllerRule.copyParentInto(cntrlRule);
			}
		}
	}
	
	/**
	 * method to store the System Hydropower rules in the controller to the system
	 */
	public void storeSystemHydropowerRules()
	{
		if (reservoir == null) return;
		RssSystem sys = reservoir.getSystem();
		SystemHydropowerRule parentRule;
		SystemHydropowerOpRule controllerRule;
		Vector rules = this.getRules();
		
		// for each rule
		for(int i=0; i<rules.size(); i++)
		{
			OpRule r = (OpRule)rules.elementAt(i);
			if (r == null) continue;
			if (r instanceof SystemHydropowerOpRule)
			{
				controllerRule = (SystemHydropowerOpRule) r;
				int parentId = controllerRule.getParentRuleIndex();
				// copy data to the Parent
				if (parentId != Integer.MIN_VALUE)
				{
					parentRule = (SystemHydropowerRule) sys.getSystemHydropowerRule(parentId);
					parentRule.copyChildInto(controllerRule);
				}
				else
				{
					parentRule = sys.createSystemHydropowerRule();
					parentRule.setSystemHydropowerOpRule(controllerRule);
					controllerRule.setParentRuleIndex(parentRule.getIndex());
				} 
			}
		}
	}
	
	/**
	 * method to store the TandemSysOpRules in the controller to their parent rule in the system and create a new one if necessary.
	 */
	public void storeTandemSysOpRules()
	{
		if (reservoir == null) return;
		RssSystem sys = reservoir.getSystem();
		
		TandemSysOpRule controllerRule;
		
		Vector rules = this.getRules();

		// for each rule
		for(int i=0; i<rules.size(); i++){

			OpRule r = (OpRule)rules.elementAt(i);
			if (r == null) continue;
			
			if (r instanceof TandemSysOpRule){
								
				controllerRule = (TandemSysOpRule) r;
				int pId = controllerRule.getParentIndex();
				
				// if we have a parentId
				if (pId != Integer.MIN_VALUE){
					
					// copy data to the Parent
					sys.getTandemOpParent(pId).copyChildInto(controllerRule);
				
				} else {
					// create a new parent in the system
					sys.createTandemOpParent(controllerRule);
				}
			}
		}
	}
	
	/**
	 * method to store the downstream rules in the controller to the downstream op
	 */
	public void storeSystemDownstreamRules(){
		
		if (reservoir == null) return;
		RssSystem sys = reservoir.getSystem();
		
		DownstreamOp downstreamOp;
		DownstreamOpRule parentRule;
		DownstreamCntrlOpRule controllerRule;
		Vector rules = this.getRules();
		// for each rule
		for(int i=0; i<rules.size(); i++){

			OpRule r = (OpRule)rules.elementAt(i);
			if (r == null) continue;
			if (r instanceof DownstreamCntrlOpRule){
				
				controllerRule = (DownstreamCntrlOpRule) r;
				// go get the downstream op
				downstreamOp = sys.getDownstreamOp(controllerRule.getDownstreamControlLocationID(),true);
				if (downstreamOp == null) continue;
				
				// check for parent rule
				int parentId = controllerRule.getParentRuleIndex();
				parentRule = null;
				if (parentId != Integer.MIN_VALUE) parentRule = downstreamOp.getDownstreamOpRule(parentId);
				
				// if we have no parent
				if (parentRule == null){
					// create a new parent
					downstreamOp.addRule(controllerRule);
				} else {
					// copy data to the Parent
					parentRule.copyChildInto(controllerRule);
				}				
			}
		}
	}
	
	/**
	 * Returns the decision interval in time steps
	 * @return decision interval in time steps
	 */
	public int getNumDecisionSteps()
	{
		// The value is set by updateDecisions. It keeps its last value between decision steps.
		return numDecisionSteps;
	}
	
	/**
	 * @param rule
	 * @param rs
	 * @return true if the rule is active in the zone at the current elevation
	 */
	public boolean isRuleActive(OpRule rule, RunTimeStep rs)
	{
		if (activeOpSet == null)
			return false;
		
		double currentElev = reservoir.getStorageFunction().getElevation(rs);
		StorageZone activeZone = activeOpSet.getActiveZone(currentElev,rs);
		if (activeZone == null)
			return false;
		
		// load all active rules
		List activeRules = activeZone.getActiveRules(rs,null);
		
		int numRules = activeRules.size();
		for (int i = 0; i < numRules; i++)
		{   
            // The zone lists the rules themselves (getActiveRules resolves the references).
            Object entry = activeRules.get(i);
            OpRule activeRule = entry instanceof OpRuleRef ? ((OpRuleRef) entry).getRule() : (OpRule) entry;
            if (activeRule == rule)
            	return true;
		}
		return false;
	}
	
	@Override
	public synchronized Object clone()
	{
		try
		{
			// super.clone gives a shallow copy. Controller, opsets and conditional blocks are then
			// cloned and re-parented so the copy does not share them. The reservoir is shared on
			// purpose.
			ReservoirOp op = (ReservoirOp)super.clone();
			op.reservoir = reservoir;
			op._controller = (OpController)_controller.clone();
			op._controller.setReservoirOp(op);
			op._opSetTable = new Hashtable ();
			
			// clone the opsets
			Enumeration keys = _opSetTable.keys();
			while (keys.hasMoreElements())
			{
				intContainer key = (intContainer) keys.nextElement();
				OpSet source = (OpSet)_opSetTable.get(key);
				OpSet opset = (OpSet)source.clone();
				opset.setReservoirOp(op);
				op._opSetTable.put(key,opset);
			}
			op._nextControllerIndex = _nextControllerIndex;
			op._nextOpSetIndex = _nextOpSetIndex;
			op.activeOpSetKey = activeOpSetKey;
			// setActiveOpSet is needed so that the clone's activeOpSet points at its own cloned
			// opset, not the source's.
			if (activeOpSet != null)
				op.setActiveOpSet(activeOpSet.getIndex());

			op._nextConditionalBlockIndex = _nextConditionalBlockIndex;
			op._conditionalBlockList = new Vector(_conditionalBlockList.size());
			for (int i =0 ; i< _conditionalBlockList.size(); i++)
			{
				ConditionalBlock source = (ConditionalBlock)_conditionalBlockList.get(i);
				ConditionalBlock cb = (ConditionalBlock)source.clone();
				cb.setParent(op);
				op._conditionalBlockList.add(cb);
			}
			
			return op;
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot occur, since the class implements Cloneable. Null is returned for form.
			return null;
		}
	}

	/**
	 * Empties the internal lists of record proxies from all operations, rules, 
	 * conditionals, etc.
	 */
	public void clearTSProxyList()
	{
		// Both parts are null-checked, so this may be called before any opset is active.
		if (_controller != null)
			_controller.clearTSProxyList();
		if (activeOpSet != null)
			activeOpSet.clearTSProxyList();
	}

	/**
	 * Rebuild the internal list of time series proxies from all fields in all 
	 * operation, rules, conditionals, etc.
	 */
	public void updateTSProxyList()
	{
		if (activeOpSet != null)
			activeOpSet.updateTSProxyList();
		if (_controller != null)
			_controller.updateTSProxyList();
		// Only RssConditionalBlock entries contribute proxies; other block types are ignored.
		for (int i =0 ; i< _conditionalBlockList.size(); i++)
		{
			ConditionalBlock block = (ConditionalBlock)_conditionalBlockList.get(i);
			if (block instanceof RssConditionalBlock)
				((RssConditionalBlock)block).updateTSProxyList();
		}
	}
	
	/**
	 * Adds all Active TimeSeriesProxies by compute flag.
	 * @param ts
	 * @param computeFlag
	 */
	public void getActiveTSRecordProxies(Vector ts, int computeFlag)
	{
		// Conditional block proxies are collected even when no opset is active. Opset and
		// controller proxies are collected only when one is.
		for (int i =0 ; i< _conditionalBlockList.size(); i++)
		{
			ConditionalBlock block = (ConditionalBlock)_conditionalBlockList.get(i);
			if (block instanceof RssConditionalBlock)
				((RssConditionalBlock)block).getActiveTSRecordProxies(ts,computeFlag);
		}
		
		if (activeOpSet == null)
			return;
		activeOpSet.getActiveTSRecordProxies(ts, computeFlag);
		_controller.getActiveTSRecordProxies(ts, computeFlag);
	}
	
	/**
	 *  makes a duplicate opset
	 */
	public OpSet addDuplicateOpSet(int index, String name)
	{
		if (name == null)
			return null;
		
		// The Hashtable keys are intContainer, so a new key with the same value is used to look up
		// the source.
		OpSet sourceOpSet = (OpSet)_opSetTable.get(new intContainer(index));
		if (sourceOpSet == null)
			return null;
		
		// The copy gets a fresh index, so it never replaces the source.
		OpSet opset = (OpSet)sourceOpSet.clone();
		opset.setName(name);

		// add the opset
		int opsetIndex = allocateOpSetIndex();
		opset.setIndex(opsetIndex);
		_opSetTable.put(new intContainer(opsetIndex),opset);
		setModified(true);
		return opset;
	}

	public void printErrorMessage(String message)
	{
		if (reservoir != null)
			reservoir.getSystem().printErrorMessage(message);
		else System.out.println(message);
	}
	
	public void printMessage(String message)
	{
		if (reservoir != null)
			reservoir.getSystem().printMessage(message);
		else System.out.println(message);
	}
	
	/**
	 * Finds the active zone for the hindcast step.
	 * @param rts current time step
	 * @return error status (0 no error)
	 */
	public int computeHindcastStep(RunTimeStep rts)
	{
		
		// This only evaluates getActiveZone for its side effects on the opset; no release is
		// computed. Returns 1 when no opset is active.
		if (activeOpSet == null)
		{
			printMessage("ReservoirOp.computeOperationStep: No active Operations Set is available");
			return 1;
		}
		
		// find the active zone at current elevation
		Storage s_func = reservoir.getStorageFunction();
		double currentElev = s_func.getElevation(rts);
		activeOpSet.getActiveZone(currentElev,rts);

		
		return 0;
	}
	
	public int testOperationStep(RunTimeStep rs, int pass, int flags, OpRule rule)
	{
		// Defaults the test elevation to the start-of-step elevation.
		double currentElev = reservoir.getStorageFunction().getPreviousElevation(rs);
		return testOperationStep(rs,pass,flags,rule,currentElev);
	}
	
	/**
	 *  runs operation step for a specified elevation.  Uses segments defined by actual rule
	 * 
	 *	@param flags - disable rules	
	 */
	public int testOperationStep(RunTimeStep rs, int pass, int flags, OpRule rule, double currentElev)
	{
		if (activeOpSet == null)
		{
			printMessage("ReservoirOp.testOperationStep: No active Operations Set is available");
			return 1;
		}
		
		// find the zone at specified elevation
		StorageZone zone = activeOpSet.getActiveZone(currentElev,rs);
		if (zone != null)
		{
			// set current zone on controller.
			_controller.setZone(rs, zone);
		}
		
		// Runs even with a null zone. Rule evaluation is skipped, but limits and the guide curve
		// step still apply.
		runOperationStepForRule(rs,zone,pass,flags,rule);
		return 0;
	}
	
	/**
	 *  Runs operation step for the specified zone traersing list of active rules
	 *  
	 *  	@param isDerivZone - passed on when applying rule limits	
	 */
	int runOperationStep(RunTimeStep rs, StorageZone zone, int pass, boolean isDerivZone)
	{
		// Returns 1 for a null zone. Otherwise the order is fixed: init, physical limits,
		// overrides, zone operation, rules, then the zone step, so that later steps can narrow
		// earlier limits.
		if (zone == null)
			return 1;
		
		// gather active rules
		// ******************************************************************
		List activeRules = zone.getActiveRules(rs,null);
		
		// initialize operation
		// ******************************************************************
		_controller.initOperationStep(rs,pass);

		// apply physical limits
		// ******************************************************************
		_controller.applyPhysicalLimits(rs,true);

		// apply Release Overrides
		// ******************************************************************
		_controller.applyReleaseOverrides(rs);
		if (elevationOverrides != null)
			_controller.applyElevationOverrides(rs,elevationOverrides);
		
		// set operation value based on current zone if applicable
		// ******************************************************************
		double zoneOp = _controller.applyZoneOperation(rs,zone);

		// traverse ordered list of rules and apply
		// ******************************************************************
		int numRules = activeRules.size();
		for (int i = 0; i < numRules; i++)
		{
			OpRule rule = (OpRule) activeRules.get(i);
			_controller.applyRuleLimits(rs,rule,pass,isDerivZone);
		}

		// compute operation step for zone
		// ******************************************************************
		_controller.computeZoneOperationStep(rs,zone,zoneOp);
		
		return 0;
	}

	/**
	 *  Runs operation step for the specified zone traersing list of active rules
	 */
	void runOperationStepForZone(RunTimeStep rs, StorageZone zone, int pass)
	{
		// Passing flags 0 and no rule means every active rule is evaluated.
		runOperationStepForRule(rs,zone,pass,0,null);
	}

	/**
	 *  Determines the physical limits of the controller, using the per-average
	 *  limits on per-average time steps and otherwise solving for the elevation.
	 */
	public void determinePhysicalLimits(OpController controller, RunTimeStep rts)
	{
		// Period-average steps use precomputed limits. Other steps bisect for the elevation that
		// matches the release, with at most 200 iterations to a tolerance of 0.0001.
		if (rts.isPerAvgTimeStep())
		{
			perAvgPhysicalLimits.applyPhysicalLimits(controller, rts);
			return;
		}
		
		ElevationSolver.initialize(physicalLimitSolver, controller, rts);
		double lowerBound = ElevationSolver.getLowerBound(physicalLimitSolver);
		double upperBound = ElevationSolver.getUpperBound(physicalLimitSolver);
		double root = RmaMath.bisectRoot(physicalLimitSolver, lowerBound, upperBound, 200, 0.0001);
		
		if (Logger.canDebug("ResSimOperations"))
		{
			System.out.println("ResOp Cap bisect search " + rts.dateTimeString() + ", " + root + " "
					+ controller.getDisplayName());
		}
		
		// The limits are recomputed at the solved elevation and then passed to child controllers.
		controller.recalcPhysicalLimitsInst(rts, root);
		controller.distributePhysicalLimits(rts);
	}

	void runOperationStepForRule(RunTimeStep rs, StorageZone zone, int pass, int flags, OpRule rule)
	{
			
		// load current water accounts if applicable.
		//Using default Water account
		double gcOpDemands, residSum;
		// With no default water account the loop runs once. With one, it runs up to 5 times so
		// that the guide curve demand can settle.
		int maxGCiter = 1, gcOpIter = 0; 
		boolean allAcctsEmpty, allAcctsFull;
		boolean fullemptyFlag = false, gcDemandChgFlag = false;
		WaterAccount curWaterAccount = null;
			
		double PRECISION = 1.e-08;
		double GCOPDEMCHG = 0.01;
		double FILLEPS = PRECISION; 

		//Using default wateraccount
		if (reservoir.getDefaultWaterAccount() != null)
		{
			maxGCiter = 5;
			curWaterAccount = reservoir.getDefaultWaterAccount();
			curWaterAccount.initializeResInflow(rs);
			gcOpDemands = 0.0; 	
			curWaterAccount.setGcOpDemands(gcOpDemands);
			curWaterAccount.setAccountFractions(rs);
		}
		
		while (gcOpIter < maxGCiter)
		{
			
			//Using default wateraccount
			if (curWaterAccount != null)
			{
				// stop iterations if accounts are full or empty and the guide curve demand did not change
				residSum = curWaterAccount.getResExcessInflowVol();
				// Accounts count as empty when the excess inflow volume is below 1e-8 of guide
				// curve storage. Empty is folded into full for the stopping test.
				if (Math.abs(residSum/reservoir.getGuideCurveStorage(rs)) < FILLEPS || curWaterAccount.allAccountsEmpty())
				{
					allAcctsEmpty  = true; 
				}
				else
				{
					allAcctsEmpty  = false;
				}
				if (allAcctsEmpty || curWaterAccount.allAccountsFull())
				{
					allAcctsFull  = true; 
				}
				else
				{
					allAcctsFull  = false; 
				}
				// The loop stops after the first pass once accounts are full and the guide curve
				// demand changed by no more than 0.01.
				if ((gcOpIter> 0) && allAcctsFull && !gcDemandChgFlag)
				{
					break;
				}
				curWaterAccount.initializeWADemands(rs);

			}
			// initialize operation, physical limits and overrides
			// ******************************************************************
			_controller.initOperationStep(rs,pass);
			_controller.applyPhysicalLimits(rs,true);
			// This must sit between physical limits and overrides so that overrides still take
			// precedence.
			if (saveReleaseToGuideCurve == true)
			{
				_controller.computeGuideCurveFlow(rs);
			}
			_controller.applyReleaseOverrides(rs);
			if (elevationOverrides != null)
				_controller.applyElevationOverrides(rs,elevationOverrides);
			
			List activeRules = null;
			
			int rulelimittype = 0;
			boolean passedRule = false;
			
			// if a rule has been designated then use its limit type
			if (rule != null) rulelimittype = rule.getRuleLimitType();
			
			// apply rule limits unless rules are disabled
			if (zone != null && (flags & NOEVAL_RULES) == 0)
			{
				//Using default wateraccount
				if (curWaterAccount != null)
				{
					curWaterAccount.setAllPhysicalDemands(_controller.curMinOpValue.value + curWaterAccount.getGcOpDemands());
				}
			
				activeRules = zone.getActiveRules(rs,null);
				int numRules = activeRules.size();
				
				for (int i = 0; i < numRules; i++)
				{
					OpRule tmpRule = (OpRule) activeRules.get(i);
					
					// if this is the configured rule we just pass it on
					if (tmpRule == rule) 
					{
						passedRule = true;
						continue;
					}
					
					// if we've passed the rule and the limits don't match, continue.
					if (passedRule == true && rulelimittype != tmpRule.getRuleLimitType())
						continue;
					
					// if we are in a disabled mode, disable rate change rules
					if (tmpRule instanceof RateChangeLimitOpRule &&
					   (flags & NOEVAL_ROC) != 0)
						continue;

					// if we are in a disabled mode, disable rate change rules
					if (tmpRule instanceof RateChangeElevLimitOpRule &&
					   (flags & NOEVAL_ROC) != 0)
						continue;
					
					// skip these rules on early passes
					if (tmpRule instanceof DownstreamCntrlOpRule && pass < 1) continue;
					if (tmpRule instanceof TandemOpRule && pass < 2) continue;
					if (tmpRule instanceof SystemHydropowerOpRule && pass < 2) continue;
					if (tmpRule instanceof PumpOpRule && pass < 2) continue;
					
					_controller.applyRuleLimits2(rs,tmpRule,pass);
				}
				
				//Using default wateraccount
				if (curWaterAccount != null)
				{
					if (!curWaterAccount.inflowEvaled()) 
					{
						curWaterAccount.updateDefaultWA(rs, reservoir);		
					}
					curWaterAccount.updateWAfullemptytags();
					curWaterAccount.sumResExcessInflowVol();
				}
			}
			
			double passActualRel = _controller.curMinOpValue.value;
			
			// skip the guide curve operation when disabled
			if ((flags & NOEVAL_GC) != 0)
			{
				gcOpIter += 1;
				continue;
			}		

			//compute gc obj
			_controller.computeGCOperationStep(rs,activeRules);

			//Using default wateraccount
			if (curWaterAccount != null)
			{
				gcDemandChgFlag  = false;
				// The guide curve demand is the extra release the guide curve asks for beyond the
				// rule-limited release. Demands of 0.01 or less are stored as zero.
				double gcDemand = _controller.currentOpValue.value - passActualRel;
				gcOpDemands = curWaterAccount.getGcOpDemands();		/* store starting gc demand */
				if (gcDemand > GCOPDEMCHG)
				{
					curWaterAccount.setGcOpDemands(gcDemand);
				}
				else
				{
					curWaterAccount.setGcOpDemands(0.);
				}
				if (Math.abs(gcOpDemands-gcDemand) > GCOPDEMCHG)
				{
					gcDemandChgFlag = true;
				}
				else 
				{
					gcDemandChgFlag = false;
				}
				if (gcOpIter == 0)
				{
		  			// A copy of the step shifted back one is used so that the guide curve storage
		  			// matches the start of the step.
		  			RunTimeStep tmpRs = new RunTimeStep(rs);
					tmpRs.step = rs.step - 1;
		  			/* storage above the guide curve at the start of the step */
					double startRelStor = reservoir.getStorageFunction().getPreviousStorage(rs)-getGuideCurveStorage(tmpRs);
					if (startRelStor > 0.)
					{
						if (gcDemand > GCOPDEMCHG)
						{
							// Storage already above the guide curve is drained over the step. For
							// example, a demand of 10 with an excess of 5*3600/DSDT_TO_Q over 3600
							// s leaves a demand of 5.
							gcDemand = gcDemand - startRelStor / rs.getTimeStepSeconds() * Storage.DSDT_TO_Q; 
							double adjGcOpDemands = Math.max(0., gcDemand);
							curWaterAccount.setGcOpDemands(adjGcOpDemands);
							if (Math.abs(gcOpDemands-adjGcOpDemands)  > GCOPDEMCHG)
							{
								gcDemandChgFlag = true;
							}
							else 
							{
								gcDemandChgFlag = false; 
							}
							// This is positive only when the adjusted demand went negative, that
							// is when the excess storage exceeds what the demand needs.
							double gcExcessDemand = Math.max(0., -gcDemand * rs.getTimeStepSeconds() / Storage.DSDT_TO_Q);

							// Add gc excess demand to the reservoir excess inflow volume.
							double resAdjInflow = curWaterAccount.getResExcessInflowVol(); 
							resAdjInflow = resAdjInflow + gcExcessDemand;
							curWaterAccount.setResExcessInflowVol(resAdjInflow);
						}
						else
						{
							double resAdjInflow = curWaterAccount.getResExcessInflowVol();
							resAdjInflow = resAdjInflow + startRelStor; 
							curWaterAccount.setResExcessInflowVol(resAdjInflow);
						}
					}

				} // if (gcOpIter == 0);
				
				// Returns without another pass once accounts fill by the end of the step.
				fullemptyFlag = curWaterAccount.checkAndSetAllAccountsFull(rs, computeStorageResidual(rs,reservoir.getStorageFunction(),true));
				if (fullemptyFlag)
				{
					return;
				}
			}
			gcOpIter += 1;
		}		
	}
		
	/** 
	 *  Runs operation step for the specified zone traersing list of active rules,
	 *  applying the zone operation of the current zone (or the top zone if none)
	 *  and committing the operation.
	 */
	int runZoneOperationStep(RunTimeStep rs, StorageZone zone, int pass, StorageZone currentZone)
	{
		
		// load current water accounts if applicable.
		//Using default Water account
		double gcOpDemands, residSum;
		boolean allAcctsEmpty, allAcctsFull;
		boolean fullemptyFlag = false;
		int maxGCiter = 1, gcOpIter = 0; 
		WaterAccount curWaterAccount = null;
		
		double FILLEPS = 1.e-8; 
		double GCOPDEMCHG = 0.01;
		
		//Using default wateraccount
		if (reservoir.getDefaultWaterAccount() != null)
		{
			maxGCiter = 5;
			curWaterAccount = reservoir.getDefaultWaterAccount();
			curWaterAccount.initializeResInflow(rs);
			gcOpDemands = 0.0; 	
			curWaterAccount.setGcOpDemands(gcOpDemands);
			curWaterAccount.setAccountFractions(rs);
		}
		
		// initialize operation
		// ******************************************************************
		_controller.initOperationStep(rs,pass);

		// apply physical capacity and hard caps
		// ******************************************************************
		_controller.applyPhysicalLimits(rs,true);

		// apply Release Overrides
		// ******************************************************************
		_controller.applyReleaseOverrides(rs);
		if (elevationOverrides != null)
			_controller.applyElevationOverrides(rs,elevationOverrides);
		
		// set operation value based on current zone if applicable
		// ******************************************************************
		StorageZone targetZone = currentZone;
		// With no boundary zone, the zone operation comes from the opset's top zone.
		if (targetZone == null)
			targetZone = activeOpSet.getTopZone();
		double zoneOp = _controller.applyZoneOperation(rs,targetZone);

		// traverse ordered list of active rules and apply
		// ******************************************************************
		while (gcOpIter < maxGCiter)
		{
			
			//Using default wateraccount
			if (curWaterAccount != null)
			{
				// stop iterations if accounts are full or empty
				residSum = curWaterAccount.getResExcessInflowVol();
				if (Math.abs(residSum/reservoir.getGuideCurveStorage(rs)) < FILLEPS || curWaterAccount.allAccountsEmpty())
				{
					allAcctsEmpty  = true; 
				}
				else
				{
					allAcctsEmpty  = false;
				}
				if (allAcctsEmpty || curWaterAccount.allAccountsFull())
				{
					allAcctsFull  = true; 
				}
				else
				{
					allAcctsFull  = false; 
				}
				// Unlike runOperationStepForRule, the full/empty test only stops the loop after
				// the second pass.
				if ((gcOpIter> 1) && allAcctsFull)
				{
					break;
				}
				curWaterAccount.initializeWADemands(rs);
			}
			

			if (zone != null)
			{
				// set physical demands in current water accounts
				//Using default wateraccount
				if (curWaterAccount != null)
				{
					curWaterAccount.setPhysicalDemands(_controller);
				}
				
				// gather active rules and apply
				// ******************************************************************
				List activeRules = zone.getActiveRules(rs,null);
				int numRules = activeRules.size();
				for (int i = 0; i < numRules; i++)
				{
					OpRule rule = (OpRule)activeRules.get(i);
					_controller.applyRuleLimits2(rs,rule,pass);
				}
				
				// Update default water account
				//Using default wateraccount
				if (curWaterAccount != null)
				{
					if (!curWaterAccount.inflowEvaled()) 
					{
						curWaterAccount.updateDefaultWA(rs, reservoir);		
					}
					curWaterAccount.updateWAfullemptytags();
					curWaterAccount.sumResExcessInflowVol();
				}
			}
			
			double passActualRel = _controller.curMinOpValue.value;

			// compute operation step for zone
			// ******************************************************************
			_controller.computeZoneOperationStep(rs,currentZone,zoneOp);
			
			// The operation is committed inside the loop, so every pass overwrites the previous
			// commit.
			_controller.commitOperation(rs,numDecisionSteps);

			//Using default wateraccount
			if (curWaterAccount != null)
			{	
				double gcDemand = _controller.currentOpValue.value;

				/* check if accounts are full by end of time period */
				fullemptyFlag = curWaterAccount.checkAndSetAllAccountsFull(rs, computeStorageResidual(rs,reservoir.getStorageFunction(),true));
  
				if (fullemptyFlag)
				{
					break;
				}			  

			}
			gcOpIter++;

		}
		return 0;
	}
	
	
	/**
	 * projects future elevations based on release and returns max for that period.
	 * 
	 * @param rs
	 * @param z - current elevation
	 * @param zone - current zone (starting point)
	 * @param pass
	 * @return projected reservoir elevation
	 */
	double computeProjectedElevation(RunTimeStep rs, double z, StorageZone zone, int pass)
	{
		// accumulate max elevation over the projection period
		double maxElev = z;
		
		// get initial elevation
		projectedElevations[0] = z;
		
		// current release
		double K_R = 0;
		// The release is held constant at the guide curve release across the whole projection.
		K_R = _controller.currentOpValue.value;
				
		// start with current elevation storage
		Storage sf = reservoir.getStorageFunction();
		projectedStorages[0] = sf.elevationToStorage(projectedElevations[0]);
		maxElev = projectedElevations[0];
		
		// project forward over the configured number of hours
		int timeStepSecs = rs.getTimeStepSeconds();
		// For example, 24 hours at a 3600 s step gives 24 steps, which fits the 25-slot buffer
		// sized in initializeCompute.
		int numTimeSteps = (activeOpSet.getCompProjElevHours() * 60 * 60) / timeStepSecs;
		int currentStep = rs.step - 1; 
				
		double [] netInflow = sf.getNetInflowArray();
		for (int i=1; i<=numTimeSteps; i++)
		{
			int step = currentStep + i;
			// The inflow index is clamped to the run's range, so projections near the end repeat
			// the last inflow.
			if (step < 0) step = 0;
			if (step > rs.getTotalNumSteps()) step = rs.getTotalNumSteps();
			
			// compute storage based on net inflow and K_R
			projectedStorages[i] = projectedStorages[i-1] + (netInflow[step]-K_R)*timeStepSecs/Storage.DSDT_TO_Q;
			projectedElevations[i] = sf.storageToElevation(projectedStorages[i]);
						
			maxElev = Math.max(maxElev,projectedElevations[i]);
		}
		
		// Returns the highest elevation reached, including the starting one, not the final one.
		return maxElev;
	}

	
	/**
	 * Initialize objects for computation
	 */
	public boolean initializeCompute(RunTimeWindow rtw)
	{
		if (activeOpSet == null)
			return false;
		
		activeOpSet.initializeCompute(rtw);
		
		// load elevation override data if applicable
		ReleaseOverrides ro = reservoir.getSystem().getRssRun().getElevationOverrides();
		if (ro != null)
		{
			// Elevation overrides are matched by the name of the storage function's proxy of type
			// 10.
			TSRecordProxy tsp = reservoir.getStorageFunction().getTSRecordProxy(RssModelVariableConstants.VID_POOL_ELEV);
			if (tsp != null)
				elevationOverrides = ro.getReleaseValues(tsp.getName());
		}
		
		// get all included conditionals and initialize them as necessary
		List conditionalBlocks = new ArrayList();
		
		List itrZoneVector = activeOpSet.getZoneVector();
		for (int i = 0; itrZoneVector != null && i < itrZoneVector.size(); i++)
			conditionalBlocks.addAll(((StorageZone)itrZoneVector.get(i)).getConditionalBlockRefs(null));

		// initialize conditionals with restriction that each block is only initialized once
		if (conditionalBlocks.size() > 0)
		{
			Map initializedBlocks = new HashMap();
			int size = conditionalBlocks.size();
			for (int i = 0; i < size; i++)
			{
				ConditionalBlock  block = 
					((ConditionalBlockRef) conditionalBlocks.get(i)).getConditionalBlock();
				// Several zones may reference the same block. The map makes sure each block is
				// initialized only once, and the first failure aborts the whole initialization.
				if (block == null || initializedBlocks.get(block) != null)
					continue;
				initializedBlocks.put(block,block);
				block.setParent(this);
				if (block.initializeCompute(rtw) == false)
					return false;
			}
		}
		
		// The cached rules list used by evaluateRuleLimits is refreshed here, so this method must
		// run before rule evaluation.
		rules = activeOpSet.getRules(null);
		
		pumpDebug = Boolean.getBoolean("RS_DEBUGPUMP");
		
		// initialize solver used to solve for reservoir elevation that corresponds to user entered release.
		physicalLimitSolver = new ElevationSolver(this);
		
		// initialize per average physical limits
		perAvgPhysicalLimits = new PerAvgPhysicalLimits(this);
		
		// initialize projected elevation buffers.
		if (activeOpSet.computingProjectedElevation())
		{
			int timeStepSecs = rtw.getTimeStepSeconds();		
			// Length is steps plus one, since slot 0 holds the start elevation. For example, 6
			// hours at a 900 s step gives 24+1 = 25.
			int len = (activeOpSet.getCompProjElevHours() * 60 * 60) / timeStepSecs + 1;
			projectedElevations = new double[len];
			projectedStorages = new double[len];
		}
		else
		{
			projectedElevations = null;
			projectedStorages = null;
		}
		
		RssComputeOptions options = reservoir.getSystem().getComputeOptions();
		if (options != null)
			saveReleaseToGuideCurve = options.saveReleaseToGuideCurve();
		
		// The controller initializes last, after the solvers and buffers it may use are in place.
		return _controller.initializeCompute();
	}

	/**
	 * Sets the integer index for the active OpSet
	 */
	public void setActiveOpSet(int index)
	{
		// The key object is reused and mutated, not replaced. Lookup depends on intContainer
		// equality by value.
		if (activeOpSetKey == null)
			activeOpSetKey = new intContainer();
		activeOpSetKey.value = index;
		activeOpSet = (OpSet)_opSetTable.get(activeOpSetKey);
		
		// make sure controller has pointer to active opset
		_controller.setActiveOperations(activeOpSet);
	}
	
	/**
	 * Returns the active OpSet
	 */
	public OpSet getActiveOpSet()
	{
		return activeOpSet;
	}
	
	
	/**
	 *  returns all active rules for a time step using default elevation
	 */
	public List getActiveRules(RunTimeStep rts, List activeRules)
	{
		double elev = reservoir.getStorageFunction().getPreviousElevation(rts);
		return getActiveRules(rts, elev, activeRules);
	}
	
	/**
	 *  returns all active rules for a time step for a specified elevation
	 */
	public List getActiveRules(RunTimeStep rts, double elev, List activeRules)
	{
		if (activeRules == null)
			activeRules = new ArrayList();
		
		// Assumes an active opset. The list passed in is filled and returned, or a new one is
		// created when it is null.
		StorageZone zone = activeOpSet.getActiveZone(elev,rts);
		if (zone != null)
			zone.getActiveRules(rts, activeRules);

		return activeRules;
	}
	

	public void setReservoirElement(ReservoirElement res)
	{
		reservoir = res;
		_controller.setReservoirOp(this);
		// Requires a non-null reservoir. The controller takes the reservoir's name and rebuilds
		// its tree from it.
		_controller.setName(this.reservoir.getName());
		_controller.updateControllerTree(res);
		// read IF blocks find these operations again (their rules and conditions go through them)
		for (int i = 0; i < _conditionalBlockList.size(); i++)
			((ConditionalBlock)_conditionalBlockList.get(i)).setParent(this);
	}

	/**
	 * delete all references to the passed in controller id
	 */
	public void deleteControllerReferences(int controllerId)
	{
		for (Enumeration e = _opSetTable.elements();e.hasMoreElements();)
		{
			((OpSet) e.nextElement()).deleteControllerReferences(controllerId);
		}
	}
	
	/**
	 * delete the passed in rule
	 */
	public void deleteOpRule(OpRule r)
	{
		if (r == null) return;
		
		// downstream rules that are not controller rules have no opset references
		if (!(r instanceof DownstreamOpRule && r instanceof DownstreamCntrlOpRule == false))
		{
			// delete any opset references
			int ruleIndex = r.getIndex();
			Vector opsets = this.getOperationSets();
			if (opsets == null) return;
			OpController controller = r.getController();
			for (int j=0; j<opsets.size(); j++)
			{
				OpSet op = (OpSet)opsets.elementAt(j);
				op.removeAllRuleRef(controller.getIndex(),ruleIndex);
			}

			ruleIndex = r.getIndex();
			controller.deleteRule(ruleIndex);
		}
		
		// delete any conditional block references.  NOTE: if this rule is the 
		// only member remaining in a conditional it is not deleted.
		for (int i = 0; i < _conditionalBlockList.size(); i++)
		{
			ConditionalBlock condBlk = (ConditionalBlock)_conditionalBlockList.get(i);
			List condList = condBlk.getConditionals();
			for (int j = 0; j < condList.size(); j++)
			{
				 Conditional cond = (Conditional)condList.get(j);
				 cond.removeCondtionalObject(r);
			}
		}
		
		// and last but not least delete any system window parent if applicable
		if (r instanceof DownstreamOpRule)
		{
			// delete downstream window parent
			int ruleIndex = r.getIndex();
			// For a controller rule, the system entry is keyed by its parent index; otherwise by
			// the rule's own index.
			if (r instanceof DownstreamCntrlOpRule)
				ruleIndex = ((DownstreamCntrlOpRule)r).getParentRuleIndex();
			
			int opid = ((DownstreamOpRule)r).getDownstreamControlLocationID();
			getReservoirElement().getSystem().deleteDownstreamOpRule(opid,ruleIndex);
		}
	}
	
	/**
	 * returns reservoir element associated with reservoir op.
	 */	
	public ReservoirElement getReservoirElement()
	{
		return reservoir;
	}
	
	/**
	 * Fills structure (already allocated) with all DownstreamRules and a hashtable keyed by 
	 * ControlLocationID containing a list of downstream rules.  This is used to initialize 
	 * system window nodes
	 * 
	 * @param opid
	 * @param downstreamRuleNodes
	 */
	public void getDownstreamRuleNodes(int opid, Hashtable downstreamRuleNodes){
		
		// The lookup goes through activeOpSetKey, so its value is left at opid after the call.
		if (activeOpSetKey == null)
			activeOpSetKey = new intContainer();
		activeOpSetKey.value = opid;
		OpSet op = (OpSet)_opSetTable.get(activeOpSetKey);			
		if (op != null)
			op.getDownstreamRuleNodes(downstreamRuleNodes);
	}
	
	/**
	 * Fills input list with the storage zones contained in the indicated OpSet
	 * 
	 * @param opid
	 * @param storageZones
	 */
	public void getStorageZones(int opid, List<StorageZone> storageZones)
	{
		// The lookup goes through activeOpSetKey, so its value is left at opid after the call.
		if (activeOpSetKey == null)
			activeOpSetKey = new intContainer();
		activeOpSetKey.value = opid;
		OpSet op = (OpSet)_opSetTable.get(activeOpSetKey);
		if (op != null)
			op.getStorageZones(storageZones);
	}
	

	/** 
	 * Returns a new Vector containing all operation controller rules of
	 * the main controller and its children
	 */
	public Vector getRules()
	{
		// The top level controller comes first, followed by its children, in the order
		// getChildControllers gives.
		Vector controllers = getControllers();
		Vector allRules = new Vector();
		for (int i = 0; i<controllers.size(); i++)
		{
			OpController cntrl = (OpController)controllers.elementAt(i);
			cntrl.getRules(allRules);
		}
		return allRules;	
	}
	
	/**
	 * Fills the list with all <code>OpRule</code>s that are currently in the OperationSet
	 * indicated by the pKey
	 */
	public void getRules(int pKey, List rules){
		// The lookup goes through activeOpSetKey, so its value is left at pKey after the call.
		if (activeOpSetKey == null)
			activeOpSetKey = new intContainer();
		activeOpSetKey.value = pKey;
		OpSet opset = (OpSet)_opSetTable.get(activeOpSetKey);
		if (opset != null)
			opset.getRules(rules);
	}
	
	/**
	 * fills input list with all downstream rules contained in the indicated OperationSet
	 */
	public void getDownstreamRules(int pKey, List downstreamRuleInfoList){
		if (activeOpSetKey == null)
			activeOpSetKey = new intContainer();
		activeOpSetKey.value = pKey;
		OpSet opset = (OpSet)_opSetTable.get(activeOpSetKey);
		if (opset != null)
			opset.getDownstreamRules(downstreamRuleInfoList);
	}
	
	/**
	 * fills input ArrayList with a list of all <code>SystemHydropowerOpRule</code>s contained in the indicated OperationSet
	 * @param pKey index of the Operation Set / Alternative
	 * @param systemHydropowerInfoList filled with SystemHydropowerOpRules added in OpSet rules list
	 */
	public void getSystemHydropowerOpRules(int pKey, ArrayList systemHydropowerInfoList){
		if (activeOpSetKey == null)
			activeOpSetKey = new intContainer();
		activeOpSetKey.value = pKey;
		OpSet opset = (OpSet)_opSetTable.get(activeOpSetKey);
		if (opset != null)
			opset.getSystemHydropowerOpRules(systemHydropowerInfoList);
	}
	
	public boolean hasDownstreamGoals(int pKey){
		if (activeOpSetKey == null)
			activeOpSetKey = new intContainer();
		activeOpSetKey.value = pKey;
		OpSet opset = (OpSet)_opSetTable.get(activeOpSetKey);
		if (opset == null) return false;
		return opset.hasDownstreamGoals();
	}
	
	/**
	 * @param opsetName name to query
	 * @return flag indicating if a given OpSet exist in the current set of alternatives
	 */
	public boolean doesOpSetExist(String opsetName){

		// Null and empty names never match. The comparison ignores case.
		if (opsetName == null || opsetName.equals("")) return false;
		OpSet opset;
		for (Enumeration e = _opSetTable.elements(); e.hasMoreElements();){
			opset = (OpSet)e.nextElement();
			if (opset.getName().equalsIgnoreCase(opsetName)) return true;
		}
		return false;
	}

	/**
	 * adds a new opset to the table of opsets
	 * @param name
	 * @return the new opset
	 */
	public OpSet addNewOpSet(String name)
	{
		OpSet opset = new OpSet(this,name);
		// Indexes come from a counter that only increments, so removed opsets never free their
		// index.
		int opsetIndex = allocateOpSetIndex();
		opset.setIndex(opsetIndex);
		_opSetTable.put(new intContainer(opsetIndex),opset);
		setModified(true);
		return opset;
	}

	/**
	 * removes an opset from the table of opsets
	 * @param index
	 */
	public void removeOpSet(int index)
	{
		// The key is wrapped in a new intContainer, matching the table's key type.
		_opSetTable.remove(new intContainer(index));
		setModified(true);
	}

	/**
	 * removes an opset from the table of opsets
	 * @param opSet
	 */
	public void removeOpSet(OpSet opSet)
	{
		if (opSet == null) return;
		_opSetTable.remove(new intContainer(opSet.getIndex()));
		setModified(true);
	}
	
	
	/**
	 * Loads Operation data from the data list and fills in derived data object fields.
	 * The variable _loaded is set to true after load is complete so that the data can be
	 * interacted with
	 */
	@Override
	public boolean loadData()
	{
		// Data is loaded on the first call, or again when marked out of date. The controller and
		// opsets are then re-pointed at this instance, whether or not super.loadData succeeded.
		if (!_loaded || _outOfDateData)
		{
                        Object obj = _dataList.loadObject(this);
                        if (obj instanceof ReservoirOp) copyInto((ReservoirOp)obj);
                        // restore super fields from data list
                        if (super.loadData())
                        {
                            _loaded = true;
                            _outOfDateData = false;
                        }
			// bootstrap necessary data
			_controller.setReservoirOp(this);
			_controller.resetChildOwnership();
			for (Enumeration e = _opSetTable.elements(); e.hasMoreElements();)
			{
					((OpSet) e.nextElement()).setReservoirOp(this);
			}
			// A fresh load counts as unmodified, even though copyInto marked it modified.
			setModified(false);
		}
		return _loaded;
	}
	/**
	 * copies all attributes including child data objects.  Assumes nothing currently on internal lists
	 */
	public void copyInto(ReservoirOp op)
	{
		// Copying into itself only marks the op as modified, since clearing its own lists first
		// would lose the data.
		if (op == this)
		{
			setModified(true);
			return;
		}
		
		// make a new controller.
		_controller = (OpController)op._controller.clone();
		_controller.setReservoirOp(this);

		// clone the opsets
		_opSetTable = new Hashtable ();
		Enumeration keys = op._opSetTable.keys();
		while (keys.hasMoreElements())
		{
			intContainer key = (intContainer) keys.nextElement();
			OpSet source = (OpSet)op._opSetTable.get(key);
			OpSet opset = (OpSet)source.clone();
			opset.setReservoirOp(this);
			_opSetTable.put(key,opset);
		}
		_nextControllerIndex = op._nextControllerIndex;
		_nextOpSetIndex = op._nextOpSetIndex;
		// The active opset is selected by index in the newly cloned table, not by sharing the
		// source's opset.
		if (op.activeOpSet != null)
			setActiveOpSet(op.activeOpSet.getIndex());

		_nextConditionalBlockIndex = op._nextConditionalBlockIndex;
		_conditionalBlockList = new Vector(op._conditionalBlockList.size());
		for (int i =0 ; i< op._conditionalBlockList.size(); i++)
		{
			ConditionalBlock source = (ConditionalBlock)op._conditionalBlockList.get(i);
			ConditionalBlock cb = (ConditionalBlock)source.clone();
			cb.setParent(this);
			_conditionalBlockList.add(cb);
		}
			
		setModified(true);
	}

	/**
	 * get top level controller for this model.
	 */
        public OpController getController()
	{
	   return _controller;
	}

	/**
	 * get all controllers
	 */
	public Vector getControllers()
	{
		Vector controllers = new Vector();
		controllers.add(_controller);
		_controller.getChildControllers(controllers);
		return controllers;
	}

	public OpController getController(int index)
	{
		Vector controllers = new Vector();
		controllers.add(_controller);
		_controller.getChildControllers(controllers);
		OpController cntrl = null;
		for (Enumeration enm = controllers.elements(); enm.hasMoreElements();)
		{
			cntrl = (OpController) enm.nextElement();
			// Returns the first controller with this index, searching the top level controller
			// first.
			if (cntrl.getIndex() == index)
				return cntrl;
		}
		return null;
	}

	public OpController getController(Element e)
	{
		Vector controllers = new Vector();
		controllers.add(_controller);
		_controller.getChildControllers(controllers);
		OpController cntrl = null;
		int size = controllers.size();
		for (int i = 0;i<size;i++)
		{
			cntrl = (OpController) controllers.elementAt(i);
			// Matches on object identity with the release element.
			if (cntrl.getReleaseElement() == e)
				return cntrl;
		}
		return null;
	}
	
	public OpController getControllerForElement(Element e)
	{
		if (e == null) return null;
		Vector controllers = new Vector();
		controllers.add(_controller);
		_controller.getChildControllers(controllers);
		OpController cntrl = null;
		for (Enumeration enm = controllers.elements(); enm.hasMoreElements();)
		{
			cntrl = (OpController) enm.nextElement();
			// Matches on the element's index rather than identity, unlike getController(Element).
			if (cntrl.getReleaseElementId() == e.getIndex())
				return cntrl;
		}
		return null;
	}
	
	/**
	 * get all controller names
	 */
	public String[] getControllerNames()
	{
		Vector controllers = new Vector();
		controllers.add(_controller);
		_controller.getChildControllers(controllers);
		String[] controllerNames = new String[controllers.size()];
		int j = 0;
		for (Iterator iter = controllers.iterator(); iter.hasNext();)
		{
			controllerNames[j++] = ((OpController) iter.next()).getName();
		}
		return controllerNames;
	}

	/**
	 * Returns a Vector containing all OpSet objects.
	 */
	public Vector getOperationSets()
	{
		Vector opsets = new Vector();
		for (Enumeration e = _opSetTable.elements(); e.hasMoreElements();)
			opsets.add(e.nextElement());
		// The Hashtable order is arbitrary, so the list is sorted to give callers a stable order.
		RMASort.quickSort(opsets);
		return opsets;
	}
        
	/**
	 * Returns an array containing all OpSet names.
	 */
	public String[] getOperationSetNames()
	{
		String[] opNameList = new String[_opSetTable.size()];
		Enumeration e = _opSetTable.elements();
		// The enumeration is walked once per slot, relying on the table not changing during the
		// call.
		for (int i =0 ; i< _opSetTable.size(); i++)
		{
			opNameList[i] = ((OpSet)e.nextElement()).getName();
		}
		// sort the names
		RMASort.quickSort(opNameList);
		return opNameList;
	}
	
	/**
	 * Returns the OpSet with the specified name
	 * 
	 * @param name
	 * @return OpSet with specified name or null if not found
	 */
	public OpSet getOperationSet(String name)
	{
		if (name == null) return null;
		for (Enumeration e = _opSetTable.elements(); e.hasMoreElements();)
		{
			OpSet opset = (OpSet)e.nextElement();
			if (name.equalsIgnoreCase(opset.getName()))
				return opset;
		}
		return null;
	}
	
	/**
	 *  Returns the OpSet with the specified integer index
	 */
	public OpSet getOperationSet(int index)
	{
		return (OpSet)_opSetTable.get(new intContainer(index));
	}	

	public OpController newController()
	{
		OpController controller = new OpController();
		controller.setIndex(allocateControllerIndex());
		return controller;
	}

	private int allocateControllerIndex()
	{
		return _nextControllerIndex++;
	}

	private int allocateOpSetIndex()
	{
		return _nextOpSetIndex++;
	}

	public void resetId()
	{
		// Long.MIN_VALUE marks the id as unassigned.
		_id = Long.MIN_VALUE;
	}
	/**
	 * used by the isModified() function.
	 *
	 * @return
	 */
	public boolean useRecursiveModifiedTest(){ return true;}
	
	/** Get the GMT offset for convenience **/
	public int getGmtOffset()
	{
		// Requires the reservoir and its system to be set.
		return reservoir._system.getGmtOffset();
	}
	
	/**
	 * gets the unit sytem for this operation
	 */
	@Override
	public int getUnitSystem()
	{
		return reservoir._system.getUnitSystem();
	}
	
	@Override
	public Object getFieldObject(Field fld)
	{
		try
		{
			// Direct reflection first. When access is denied, the superclass does the lookup.
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(fld);
		}
	}
	
	@Override
	public boolean setFieldObject (Field fld, Object obj)
	{
		try
		{
			// Access errors and type mismatches both fall back to the superclass setter.
			fld.set(this, obj);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(fld, obj);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(fld, obj);
		}
	}

}
