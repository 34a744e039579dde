package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import hec.rss.model.reports.AltInputReportPreferences;
import rma.util.RMAConst;

@SuppressWarnings({"rawtypes", "unchecked", "serial"})
public class TandemOpRule extends OpRule implements DemandRuleInf
{
	static final long serialVersionUID = -887897258871317634L;
	int _reservoirIndex;
	
	// In secondaryContainer, we store the flow used for balancing.
	transient RunTimeStep workStep;
	transient Storage     upstreamStorage;
	transient Storage     downstreamStorage;
	transient Vector      reservoirs;
	transient boolean[]   activeFlags;
	transient double[]    flowValues;
	transient Vector      ruleList;
	private transient doubleArrayContainer storageContainer;
	// the rule's specified-flow series (the limit series of OpRule), holding the balancing flow
	transient doubleArrayContainer secondaryContainer;
	transient WaterAccount waterAccount;
    private Hashtable _childFractionTable;
	
	public TandemOpRule()
	{}
	
	public TandemOpRule(String name)
	{
		super(name);
	}
	
    public void getElementDependencies(List l)
    {
        ReservoirElement e = getTandemReservoir();
        if(e != null && !l.contains(e))
          l.add(e);
    }
	
   /**
	On pass 0, also adds this rule's own proxy to the vector.*/
	public Vector getActiveTSRecordProxies(Vector v, int pass)
	{
		v = super.getActiveTSRecordProxies(v, pass);

		if(pass == 0)
		{
		   TSRecordProxy proxy2 = getTSRecordProxy(getTSProxyName(), 89);
		   if (proxy2 != null)
			   v.addElement(proxy2);
		}
		return v;
	}
	
	/**
	Adds this rule's own proxy as a named proxy if it isn't registered yet.*/
	public void updateTSProxyList()
	{
		super.updateTSProxyList();
		TSRecordProxy proxy2 = getTSRecordProxy(getTSProxyName(), 89);
		if(proxy2 == null)
		   addTSRecordProxy(getTSProxyName(), 89);
	}
	
	// tandem rules have no limits to evaluate
	public void evaluateLimits(RunTimeStep step, int previousOpPriorityValue)
	{
	}
	
	// stores the balance storage and the matching release flow for the step
	public void setBalanceStor(RunTimeStep step, double storVal, double computedFlow)
	{
		// The storage array may be absent when the proxy container wasn't found; in that case only
		// the flow is stored.
		if(storageContainer != null && storageContainer.array != null)
		    storageContainer.array[step.step] = storVal;
		double outflow = Double.NEGATIVE_INFINITY;
		// Convert the volume to a flow, adjusting for period vs. period-average time steps
		if(!step.isPerAvgTimeStep())
		{
            // The previous step's outflow is used; on step 0 there is none, so step 0 itself is
            // read.
            int index = step.step-1;
			if (index < 0) 
			   index = 0;

            double[] stor = upstreamStorage.getOutflowArray();
            computedFlow /= step.getTimeStepSeconds();
            computedFlow *= Storage.DSDT_TO_Q;
			// For a period (instantaneous) step, the release is averaged with the previous
			// outflow, so solve for the end-of-step flow: Q = (2*avg - 0.8*prevOutflow) / 1.2. For
			// example, avg 100 and prev 50 give (200 - 40) / 1.2 = 133.3.
			computedFlow*=2.;
			computedFlow -= 0.8*stor[index];
			computedFlow /= 1.2; 
		}
		else
		{
            computedFlow /= step.getTimeStepSeconds();
            computedFlow *= Storage.DSDT_TO_Q;
		}
		// Only secondaryContainer.array is written here, and a null array inside a non-null
		// container is not guarded.
		if (secondaryContainer != null)
		    secondaryContainer.array[step.step] = computedFlow;
	}
	
	public OpValue getOpValue(RunTimeStep step)
	{
	    // returns the fixed balance flow for this step, if one was set
		if (secondaryContainer == null) return null;
		// An invalid (unset) value means no balance flow was set for this step, so the rule gives
		// no constraint.
		if (secondaryContainer.array != null && RMAConst.isValidValue(secondaryContainer.array[step.step]))
		{
			OpValue opValue = new OpValue();
			opValue.type = 1;
		    opValue.value = secondaryContainer.array[step.step];
			// The fraction table is null unless the reservoir has more than two child elements;
			// see initializeCompute.
			opValue.childFractionTable = _childFractionTable;
		    return opValue;
		}
		return null;
	}
	
	public boolean isLocalRule() {return false;}
	public boolean isDnstrmRule() {return true;}
	
	public boolean isPerAvgRule()
	{
		return false;
	}
	
	public void setReservoirIndex(int index)
	{
		_reservoirIndex = index;
	}
	
	public int getReservoirIndex()
	{
		return _reservoirIndex;
	}
	
	public ReservoirElement getTandemReservoir()
	{
		return (ReservoirElement)getSystem().getElement(_reservoirIndex);
	}
	
	public int getRuleLimitType()
	{
		return 1;
	}
	
	public boolean initializeCompute()
	{
		// Cleared first so a failed initialization leaves no stale container from an earlier run.
		storageContainer = null;
		secondaryContainer = null;
		if (! super.initializeCompute())
			return false;
		// getRuleLimitType is specified, so the base class found the required-flow series
		secondaryContainer = tsContainer;

		ReservoirElement res = _controller.getReservoirOp().getReservoirElement();
		if (res == null)
		{
			getSystem().printErrorMessage("Error: TandemOpRule.initializeCompute failed to find reservoir");
			return false;
		}
		            
		upstreamStorage = res.getStorageFunction();
            
		ReservoirElement dnstrm = getSystem().findReservoir(_reservoirIndex);
		if (dnstrm == null)
		{
			getSystem().printErrorMessage("Error: TandemOpRule.initializeCompute failed to find downstream reservoir");
			return false;
		}
        int atotalUpstreams = res.getChildElementCount();
		// With more than two children, the release is split evenly among the outlets that reach
		// the downstream reservoir. For example, 3 such outlets get 1/3 each, and the other
		// children get no entry.
		if (atotalUpstreams > 2)
		{
		     _childFractionTable = new Hashtable(atotalUpstreams);
			RssSystem sys = _controller.getSystem();
			int adnstrm = 0;
		    for (int j=0; j < atotalUpstreams; ++j)
		    {
			    Element el = res.getChildElementAt(j);
				if ( el instanceof ReservoirOutletElement
						&& sys.getDownstreamElements(el).contains(dnstrm) )
				{
		            _childFractionTable.put(new Integer(j), new Float(1.0f));
					++adnstrm;
				}
		    }
		    // Second pass: adnstrm is only known after the first pass, so the placeholder 1.0 is
		    // replaced by the even share. If no outlet matched, the table is left empty and no
		    // division is done.
		    for (int j=0; j < atotalUpstreams; ++j)
		    {
			    Integer T = new Integer(j);
		        if (_childFractionTable.get(T) != null)
					_childFractionTable.put(new Integer(j), new Float(1.f/adnstrm));
		    }
		}
		else
			_childFractionTable = null;
		downstreamStorage = dnstrm.getStorageFunction();
		workStep = new RunTimeStep();
		
		ruleList = new Vector();
		
		// the upstream and downstream reservoirs of the tandem pair
		reservoirs = new Vector();
		reservoirs.add(res);
		reservoirs.add(dnstrm);
		activeFlags = new boolean[2];
		activeFlags[0] = true;
		activeFlags[1] = true;
		flowValues = new double[2];
		
		// Filled only after all the lookups succeed; setBalanceStor then writes the balance
		// storage into it.
		storageContainer = getTSContainer(getTSProxyName(), 89);
        return true;
	}
	
	// Without getRequiredValue, registers this rule for the tandem balance;
	// otherwise returns the balanced release as a fixed flow
	public OpValue evaluateRule(RunTimeStep step, double releaseValue,
								int previousOpPriorityValue,
								boolean getRequiredValue)
	{
		// A negative priority means this rule is not evaluated at this step.
		if (previousOpPriorityValue < 0)
			return null;
		
		TandemOpSystem tandemParent = getSystem().getTandemOp();
		// On the first call the rule only registers itself with the balancer; the balanced value
		// is asked for in a later call with getRequiredValue set.
		if(!getRequiredValue)
		{
		   tandemParent.addActiveRule(this);
		   return null;
		}
		double Q = tandemParent.getBalanceReleaseVol(this, step); 
		// balanced release volume for this step

		// Adjust for Periodic Average
		double outflow = Double.NEGATIVE_INFINITY;
		// Same volume-to-flow conversion as setBalanceStor; keep the two in step.
		if(!step.isPerAvgTimeStep())
		{
			int index = step.step-1;
			if (index < 0) index = 0;

			double[] stor = upstreamStorage.getOutflowArray();
		    Q /= step.getTimeStepSeconds();
		    Q *= Storage.DSDT_TO_Q;
			Q*=2.;
		    Q -= 0.8*stor[index];
		    Q /= 1.2;
		}
		else
		{
		    Q /= step.getTimeStepSeconds();
		    Q *= Storage.DSDT_TO_Q;
		}
        
		OpValue opValue = new OpValue();
		opValue.type = 1;
			opValue.value = Q;
		    return opValue;
		
	}
	
	/** Writes the rule's settings into the given XML element.
	 */
	public void outputReport( AltInputReportPreferences prefs, org.jdom.Element e )
	{
		super.outputReport( prefs, e );
		e.setAttribute("Rule", "Tandem");
		e.setAttribute("DownstreamReservoirID", Integer.toString( getReservoirIndex() ) );
	}

	public WaterAccount getWaterAccount() {
		return waterAccount;
	}

	public void setWaterAccount(WaterAccount pWaterAccount) {
		waterAccount = pWaterAccount;
		
	}
}
