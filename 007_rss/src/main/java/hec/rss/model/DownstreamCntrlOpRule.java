package hec.rss.model;

import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportPreferences;

import java.util.List;
import java.util.Vector;

public class DownstreamCntrlOpRule extends DownstreamOpRule implements DemandRuleInf {
	static final long serialVersionUID = -87666183566696266L;
	
	int _parentRuleIndex = Integer.MIN_VALUE;
	transient DownstreamOpRule parentRule;
	transient DownstreamOp downstreamOp;
	transient OpValue[] opValues;
	transient OpValue priorityLimit;
	
	public DownstreamCntrlOpRule() {
		super();
	}
	
	public DownstreamCntrlOpRule(String name) {
		super(name);
		
	}
	/**
	 * @param name
	 */
	public DownstreamCntrlOpRule(String name, int id) {
		super(name);
		setDownstreamControlLocationID(id);
	}
	
	
	@Override
	public void getElementDependencies (List dependencies) {
		super.getElementDependencies(dependencies);
		getReservoirElement();
		// With no node at the control location, only the dependencies from the superclass are
		// listed.
		RssNode downstreamNode = getSystem().getNode(getDownstreamControlLocationID());
		if (downstreamNode == null) 
			return;
		// The dependency is the top parent of the element just upstream of the control node; it is
		// added only if not already listed.
		Element dnstrmElem = downstreamNode.getUpstreamElement();  //get the downstream element
		if (dnstrmElem != null) { 
			dnstrmElem = dnstrmElem.getTopParent();
			if (!dependencies.contains(dnstrmElem)) { //add it to dependency list
				dependencies.add(dnstrmElem);	
			}
		}

	}
	
	/**
	 * Overridden to do nothing.
	 */
	@Override
	public void evaluateLimits(RunTimeStep rtStep, int numRouteSteps) {
		return;
	}
	public void setOpValue(RunTimeStep rtStep, OpValue opValue) { 
		try {
			opValues[rtStep.step] = opValue;
			// A null value or negative infinity leaves the stored op value as given and writes
			// -Float.MAX_VALUE into the rule array for this step.
			if (opValue == null || opValue.value == Double.NEGATIVE_INFINITY) {
				tsContainer.array[rtStep.step] = -Float.MAX_VALUE;
			} else {
				if (getLimitType() == 1) {
					opValue.type = 2;
				} else {
					opValue.type = 0;					
				}
				tsContainer.array[rtStep.step] = opValue.value;
			}
		} catch (IllegalArgumentException e) {
			throw (e);
		}
	}
	
	@Override
	public OpValue getOpValue(RunTimeStep rtStep) {
		// Callers get a copy, so changing the returned value does not alter the stored one.
		if (opValues[rtStep.step] == null ) {
			return null;
		} 
		return new OpValue(opValues[rtStep.step]);
	}
	
	@Override
	public boolean isLocalRule() {
		return false;
	}
	@Override
	public boolean isDnstrmRule() {
		return true;
	}
	@Override
	public boolean isPerAvgRule() {
		return false;
	}
	/**
	 * @return 1 if this does not have a parent rule
	 *         else the number of route steps from the parent rule.
	 */
	public int getMaxRoutingSteps() {
		if (getParentRule() == null) {
			return 1;
		} 
		return parentRule.getNumRouteSteps();
	}
	
	public OpValue getPriorityLimit() {
		return priorityLimit;
	}
	/**
	 * Sets the priority limit to the controller's current min or max value.
	 * If lastVisitFound is false the rule is added to the downstream op's
	 * active rules; otherwise the flow limit is computed by the downstream op.
	 * 
	 * @param rtStep the current time step being run.
	 * @param stepNumber a negative value returns null.
	 * @return the flow limit, or null
	 */
	@Override
	public OpValue evaluateRule(RunTimeStep rtStep, double cumFlow, int stepNumber, boolean lastVisitFound) {
		if (stepNumber < 0) {
			return null;
		}
		// The priority limit is refreshed before the visit check, so it holds the controller's
		// current bound even when no limit is returned.
		if (getLimitType() == 1) {
			priorityLimit.init( _controller.getCurMinOpValue());
		} else {
			priorityLimit.init(_controller.getCurMaxOpValue());
		}
		
		// On a visit before the last one the rule only registers with the downstream op and yields
		// no limit; the flow limit is computed only on the last visit.
		if (!lastVisitFound) {
			downstreamOp.addActiveRule(this);
			return null;
		}
		OpValue flowLimit = downstreamOp.computeFlowLimit(this, rtStep);
		// A missing or negative-infinite limit is recorded as -Float.MAX_VALUE, the same marker
		// setOpValue writes for an empty step.
		if (flowLimit == null || flowLimit.value == Double.NEGATIVE_INFINITY) {
			if (tsContainer.array != null) {
				tsContainer.array[rtStep.step] = -Float.MAX_VALUE;
			} else {
				return null;
			}
			return null;
		}
		if (tsContainer.array != null) {
			tsContainer.array[rtStep.step] = flowLimit.value;
		}

		// A limit type of 1 maps the op value type to 2 and every other limit type maps to 0, the
		// same mapping setOpValue uses.
		if (getLimitType() == 1) {
			flowLimit.type = 2;
		} else { 
			flowLimit.type = 0;
		}

		return flowLimit;
		
	}


	@Override
	public boolean initializeCompute() {
		super.initializeCompute();
		if (tsContainer == null) {
			_controller.getSystem().printErrorMessage("DownstreamCntrlOpRule.initializeCompute: Failed to get rule array for rule "+ getName());
			opValues = null;
			return false;
		}
		
		priorityLimit = new OpValue();
		
		downstreamOp = _controller.getSystem().getDownstreamOp(_downstreamLocationID);
		if (downstreamOp == null) {
			_controller.getSystem().printErrorMessage("DownstreamCntrlOpRule.initializeCompute: Failed to get DownstreamOp for rule "+getName() );
			return false;
		}
		
		// Only the parent index is stored for this rule, so the parent object is looked up by that
		// index on every compute initialization and the rule is registered as its child.
		parentRule = downstreamOp.getDownstreamOpRule( _parentRuleIndex);
		// A missing parent fails initialization with no error message, unlike the other failures
		// here.
		if (parentRule == null) {
			return false;
		}
		parentRule.addChildRule( this);
		
		// tsContainer was checked non-null above, so opValues gets one slot per entry of the rule
		// array; setOpValue and getOpValue index both by rtStep.step, so they must stay the same
		// length.
		opValues = new OpValue[tsContainer.array.length];
		
		// A Java array allocation never yields null, so this branch is not reached; running out of
		// memory throws instead.
		if (opValues == null) {
			_controller.getSystem().printErrorMessage("DownstreamCntrlOpRule.initializeCompute: Failed allocate OpValue array for rule " + getName());
			return false;
		}
		return true;
	}
	public void setParentRuleIndex(int index) {
		// Changing the index drops the cached parent so getParentRule looks it up again; setting
		// the same index keeps the cache.
		if (_parentRuleIndex != index) 
			parentRule = null;
		_parentRuleIndex = index;
	}
	
	public int getParentRuleIndex() {
		return _parentRuleIndex;
	}
	
	public DownstreamOp getDownstreamOp() {
		if (downstreamOp == null) 
			downstreamOp = _controller.getSystem().getDownstreamOp(_downstreamLocationID);
		return downstreamOp;
	}
	
	public DownstreamOpRule getParentRule() {
		if (downstreamOp == null) {
			getDownstreamOp();
		} 
		// The parent is cached after the first successful lookup and stays null while the
		// downstream op cannot be found.
		if (parentRule == null && downstreamOp != null) 
			parentRule = downstreamOp.getDownstreamOpRule( _parentRuleIndex );
		return parentRule;
	}
	
	/**
	 * Copies this rule into the specified rule and takes the specified
	 * rule's index as the parent rule index.
	 * 
	 * @param newParent the rule to copy into; null is ignored.
	 */
	public void copyParentInto(DownstreamOpRule newParent) {
		if (newParent == null) {
			return;
		}
		newParent.setController(getController());
		copyInto(newParent);
		// The copy is done with this rule's controller set on the target, then the target's
		// controller is cleared, so the target keeps no controller reference.
		_parentRuleIndex = newParent.getIndex();
		newParent.setController(null);
	}
	
	@Override
	public int getRuleLimitType() {
		//When a DownstreamCntrlRule is paired with its 
		//parent rule.  The linked parent knows what type
		//is being controlled by the Downstream controller
		DownstreamOpRule parentRule = getParentRule();
		if (parentRule != null) {
			return parentRule.getRuleLimitType();
		}  else {
			return super.getRuleLimitType();
		}
	}
	
	@Override
	public void updateTSProxyList() {
		super.updateTSProxyList();
		DownstreamOpRule parent = getParentRule();
		if (parent != null) {
			parent.updateTSProxyList();
		}
	}
	
	@Override
	public Vector getActiveTSRecordProxies(Vector tsRecordProxies, int controllerType) {
		
		super.getActiveTSRecordProxies(tsRecordProxies, controllerType);
		DownstreamOpRule parent = getParentRule();
		if (parent != null) {
			// Proxies from this rule are gathered first, then the parent adds its own to the same
			// vector.
			return parent.getActiveTSRecordProxies(tsRecordProxies, controllerType);
		}
		return tsRecordProxies;
	}
	
	@Override
	public Object getFieldObject(java.lang.reflect.Field field) {
		try {
			return field.get(this);

		} catch (IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}
	@Override
	public boolean setFieldObject(java.lang.reflect.Field field, Object value) {
		try {
			field.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
			//FIXME - Handle error
			return super.setFieldObject(field, value);
		} catch (IllegalArgumentException ee) {
			return super.setFieldObject(field, value);
		}
	}
	
	@Override
	public void outputReport(AltInputReportPreferences reportOptions,
			org.jdom.Element parent) {
		super.outputReport(reportOptions, parent);
		parent.setAttribute("Rule", "DownStreamOp");
		org.jdom.Element ds;
		parent.setAttribute("DSControllerID", Integer.toString(getDownstreamControlLocationID()));
		parent.setAttribute("DSParameter", Integer.toString(getDownstreamControlParameter()));
		parent.setAttribute("UseDefaultRuleOptions", Boolean.toString(useDefaultDSOptions()));
		if (!useDefaultDSOptions()) {
			parent.addContent(ds = new org.jdom.Element("RuleSpecificDownStreamOptions"));
			DownstreamOptions options = this.getDownStreamOptions();
			if (options._useLaggedSpaceAdj) {
				ds.setAttribute("CorrectionForAtteniation", "Option1_LaggedSpaceAdj");
				ds.setAttribute("MaxIterations", Integer.toString(options._lagMaxIterations));
				ds.setAttribute("AbsoluteFlowTol", Double.toString(options._lagFlowTolerance));
				ds.setAttribute("TolFractionLimit", Double.toString(options._lagFractionLimit));
			} else if (options._usePredictor){
				ds.setAttribute("CorrectionForAtteniation", "Option2_PredictorCorrector");
				ds.setAttribute("MaxIterations", Integer.toString(options._predictorMaxIterations));
				ds.setAttribute("CorrectionFactor", Double.toString(options._predictorCorrectionFactor));
			} else {
				ds.setAttribute("CorrectionForAtteniation", "Option3_NoCorrection");		
			}
			
			ds.setAttribute("ConsiderROC_Constraints", Boolean.toString(options._useConsiderROC));
			if (options._useConsiderROC) {
				ds.setAttribute("MaxLookahead", Integer.toString(options._maxLookaheadROC));
			}
		} 
	}

	@Override
	public WaterAccount getWaterAccount() {
		// Both account methods go through getParentRule, so the parent is looked up when
		// it is not cached yet.
		return getParentRule().getWaterAccount();
	}
	
	@Override
	public void setWaterAccount(WaterAccount acct) {
		getParentRule().setWaterAccount(acct);
	}
}
