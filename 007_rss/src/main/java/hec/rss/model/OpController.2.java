package hec.rss.model;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intContainer;
import hec.model.RunTimeStep;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class OpController
        extends RssTSLocationObject
        implements OpControllable {

    transient boolean hasPendingChange;
    transient boolean controllerActive;
    transient boolean considerROC;
    transient double cachedLimit;
    transient ReservoirOp reservoirOp;
    Vector _controllableVec = new Vector();
    Hashtable _ruleTable = new Hashtable();

    OpController _parentOpController;
    transient intContainer controllerIndexKey = new intContainer();
    transient OpSet opSet;
    transient Storage storage;
    transient AdjustableParameter combinedParameter;
    transient double[] decisionValues;
    transient double[] maxFlowArray;

    transient int currentIndex;
    transient Vector controllableList;
    transient doubleArrayContainer lowerHistory;
    transient doubleArrayContainer inflowContainer;
    transient double lastRelease;
    transient double maxReleaseValue;
    transient double prevLimit;
    transient int lastRuleIndex;
    transient int controllableCount;

    transient OpValue currentOpValue;
    transient OpValue maxOpValue;

    transient OpValue curMinOpValue;
    transient OpValue curMaxOpValue;

    transient OpValue rateOpValue;
    transient OpValue auxOpValue;

    /**
     * parameters for restoring
     */
    transient int[] dayIndices;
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
     * Collects one RuleConnectivity for each link from a rule to a location. With
     * includeControllables true, the links of child controllers are added recursively, so the
     * controller tree must have no cycles.
     */
    public List getRuleConnectivityRefs(boolean includeControllables) {
        ArrayList list = new ArrayList();
        if (!_ruleTable.isEmpty()) {
            Enumeration enumeration = _ruleTable.elements();
            while (enumeration.hasMoreElements()) {
                OpRule opRule = (OpRule) enumeration.nextElement();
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

                    // This check runs only for rules that are also ReleaseFuncOpRule.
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
                    // A negative node index adds no link.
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
                        // Indices with no element in the system are skipped.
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
                    if (zone._independentVariable.getType() == 2) {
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


    public void saveFunctionState(int step) {
        // Without the per-step arrays nothing is saved, and rules and child controllers are
        // skipped as well. Every array is indexed by step, so step must lie within their length.
        if (dayIndices == null) {
            return;
        }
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

        if (_ruleTable != null) {
            Enumeration enumeration = _ruleTable.elements();
            while (enumeration.hasMoreElements()) {
                OpRule opRule = (OpRule) enumeration.nextElement();
                opRule.saveFunctionState(step);
            }
        }
        // This local count shadows the field of the same name, so the field saved above is not
        // changed.
        int controllableCount = _controllableVec.size();
        for (int i = 0; i < controllableCount; i++) {
            OpControllable opControllable = (OpControllable) _controllableVec.elementAt(i);
            // Only controllables that are themselves controllers keep function state, and the
            // recursion saves the whole subtree at the same step.
            if (opControllable instanceof OpController) {
                ((OpController) opControllable).saveFunctionState(step);
            }
        }
    }

    public void restoreFunctionState(int step) {
        // Fields are restored in the same order as saveFunctionState writes them. Keep both
        // methods in step when adding a field.
        if (dayIndices == null) {
            return;
        }
        currentIndex = dayIndices[step];
        lastRelease = dayValuesA[step];
        maxReleaseValue = dayValuesB[step];
        prevLimit = dayValuesC[step];
        lastRuleIndex = childIndexArray[step];
        controllableCount = dayCountsB[step];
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
        // This local count shadows the field of the same name, so the field restored above keeps
        // its restored value.
        int controllableCount = _controllableVec.size();
        for (int i = 0; i < controllableCount; i++) {
            OpControllable opControllable = (OpControllable) _controllableVec.elementAt(i);
            if (opControllable instanceof OpController) {
                ((OpController) opControllable).restoreFunctionState(step);
            }
        }
    }

    public void saveHotstartState(HotstartState hotstartState, int stepNumber) {
        //if it is not there, create it
        OpControllerHotstartState opControllerHotstartState = (OpControllerHotstartState) hotstartState
                .getChildState(getName(), getClass().getName());
        if (opControllerHotstartState == null) {
            opControllerHotstartState = new OpControllerHotstartState(this);
            hotstartState.addChildState(opControllerHotstartState);
        }
        opControllerHotstartState.saveState(stepNumber);
    }

    public boolean restoreHotstartState(HotstartState hotstartState) {
        OpControllerHotstartState opControllerHotstartState = (OpControllerHotstartState) hotstartState
                .getChildState(getName(), getClass().getName());
        if (opControllerHotstartState != null) {
            // The current values are pushed back to the controller before the saved state is
            // restored.
            opControllerHotstartState.restoreCurrentToController(this);
            return opControllerHotstartState.restoreState();
        }
        // If this controller has no saved state, nothing is restored.
        return false;
    }


    /**
     * Returns the first rule whose parent index matches and whose parent rule controls the
     * location whichController, or null when none does. Hashtable enumeration order is
     * unspecified, so with several matches any of them may be returned.
     */
    public DownstreamCntrlOpRule getDownstreamRuleForParent(int whichController, int parentRuleIndex) {
        Enumeration enumeration = _ruleTable.elements();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (!(o instanceof DownstreamCntrlOpRule)) {
                continue;
            }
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
     * Returns a rule with the given parent index, or null. With several matches the Hashtable
     * order decides which one.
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
     * Returns a rule with the given parent index, or null. With several matches the Hashtable
     * order decides which one.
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


    public void setZone(RunTimeStep step, StorageZone zone) {
        if (zone != null) {
            // The zone index is stored as a double, and negative infinity marks a step with no
            // zone.
            maxFlowArray[step.step] = zone.getIndex();
        }
        else {
            maxFlowArray[step.step] = Double.NEGATIVE_INFINITY;
        }
    }

    @Override
    public int initOperationStep(RunTimeStep step, int counterValue) {
        // Negative infinity and -1 mark these per-step values as not yet set.
        lastRelease = Double.NEGATIVE_INFINITY;
        maxReleaseValue = Double.NEGATIVE_INFINITY;
        prevLimit = Double.NEGATIVE_INFINITY;
        lastRuleIndex = -1;
        controllableCount = -1;

        currentOpValue.init();
        //reset the combined parameter for this step
        combinedParameter.setDefaultParameters();

        int numberControllables = _controllableVec.size();
        for (int i = 0; i < numberControllables; i++) {
            OpControllable opControllable = (OpControllable) _controllableVec.elementAt(i);
            // Each controllable is initialized before its adjustable parameter is read, so the
            // limits combined below are the ones for this step.
            opControllable.initOperationStep(step, counterValue);
            //add this parameter as a constraint to this parameter
            AdjustableParameter awc = opControllable.getAdjustableParameter();
            // The first controllable's parameter sets the constraints and each later one is summed
            // in, so the combined parameter covers every controllable for this step.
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
                curMinOpValue.value = awc.getMinValue();
            }
            else {
                curMinOpValue.value += awc.getMinValue();
            }
            // The maximum is summed the same way, so children with maximums 100 and 40 give 140.
            if (curMaxOpValue.value == Double.NEGATIVE_INFINITY) {
                curMaxOpValue.value = awc.getMaxValue();
            }
            else {
                curMaxOpValue.value += awc.getMaxValue();
            }
        }
        // Record this step's summed maximum and minimum. Both arrays must have an entry for every
        // step index.
        inflowContainer.array[step.step] = curMaxOpValue.value;
        lowerHistory.array[step.step] = curMinOpValue.value;
        //also initialize each rule for this step
        int numberOfRules = controllableList.size();
        OpRule opRule;
        for (int i2 = 0; i2 < numberOfRules; i2++) {
            opRule = (OpRule) controllableList.get(i2);
            opRule.initOperationStep(step, counterValue);
        }

        return 0;
    }


    public OpValue getCurrentOpValue(RunTimeStep step) {
        return currentOpValue;
    }

    /**
     * Each of these setters does nothing while its target value is null.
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

    public double getDecisionValue(RunTimeStep step) {
        // A null step, a negative index, a missing array or an index past its end all give
        // negative infinity rather than an exception.
        if (step == null || step.step < 0 || decisionValues == null || step.step >= decisionValues.length) {
            return Double.NEGATIVE_INFINITY;
        }
        return decisionValues[step.step];
    }


    /**
     * upDown 0 selects the minimum and any other value selects the maximum.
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

        // A parent can only tighten the limit. For a minimum the larger value wins and for a
        // maximum the smaller one, so an own maximum of 100 and a parent value of 80 return 80.
        if (_parentOpController != null) {
            // The parent calls its own getEstimatedCurLimit, which asks its parent in turn, so the
            // chain of parents must end.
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

    public double getEstimatedCurLimitForChild(OpController childController, int upDown) {
        double cumulativeConstraint = getEstimatedCurLimit(upDown);
        //interpret the limit according to the release allocation, if one is defined

        if (opSet.hasUserDefinedReleaseAllocation() && opSet.getReleaseAllocation(this) != null) {
            ReleaseAllocation releaseAllocation = opSet.getReleaseAllocation(this);
            // Allocation type 0 is fixed and type 2 is percent, and both give 0. Any other type
            // falls back to the default computation.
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

    public double getCurLimitOpValue(int upDown) {
        if (upDown == 0) {
            return curMinOpValue.value;
        }
        return curMaxOpValue.value;
    }

    /**
     * Returns 0 whatever the arguments.
     */
    private double computeFixedReleaseLimit(OpController childController, int upDown, ReleaseAllocation releaseAllocation,
                                           double parentLimit) {
        //no limit is computed for fixed allocation
        return 0;
    }

    /**
     * Returns 0 whatever the arguments.
     */
    private double computePercentReleaseLimit(OpController childController, int upDown,
                                              ReleaseAllocation releaseAllocation, double parentLimit) {
        //no limit is computed for percent allocation
        return 0;

    }

    private double computeDefaultReleaseLimit(OpController childController, int upDown,
                                              ReleaseAllocation releaseAllocation, double parentLimit) {
        double minLimit = 0;
        double maxLimit = 0;
        double totalLimit = 0;
        int index = 0;
        int controllableCount = _controllableVec.size();
        // With fewer than two controllables the parent's limit passes through unchanged. Otherwise
        // 0 is returned.
        if (controllableCount < 2) {
            //then there isn't anything else to consider
            return parentLimit;
        }
        return 0;
    }

}
