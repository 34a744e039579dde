package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.doubleContainer;
import hec.heclib.util.intContainer;
import hec.model.IntToDoubleArrayContainer;
import hec.model.Interpolate;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.lang.RmaMath;

public class OpController extends RssTSLocationObject implements OpControllable {

    transient ReservoirOp reservoirOp;      // The reservoir op that owns this controller.
    Vector _controllableVec = new Vector(); // The child controllers and controllable elements.
    Hashtable _ruleTable = new Hashtable(); // Dictionary of rule keys to OpRule objects.
    OpController _parentOpController;
    int _nextRuleIndex = 0, _nextOpControllableIndex = 0;
    transient boolean controllerActive, hasPendingChange, initialized;

    /** Cached temporary variables, purely for optimization. */
    transient intContainer controllerIndexKey = new intContainer();
    transient double[] decisionValues;
    transient double[] ruleIds, constraintIds;

    transient double cachedLimit;
    transient List allocationEntries;
    transient List allocatedControllers;
    transient OpSet opSet;
    transient Storage storage;
    transient Map allocationByIndex;

    /** Decision values cached by the minutes of their time step. */
    transient Hashtable opValueCache = null;
    transient OpValue currentOpValue;
    transient OpValue maxOpValue;
    transient double[][] allocationMatrix = null;
    transient boolean[] activeFlags, excludedFlags;
    transient double[] lowerLimits, maxFlowValues, initialValues, currentValues;
    transient boolean[] active;
    transient OpValue curMinOpValue, curMaxOpValue;

    /**
     * Calculates a detailed balanced downstream distribution of releases for the given opValue.
     */
    OpValue balanceReleases (RunTimeStep s, OpValue opValue) {

        int numberControllable = _controllableVec.size();

        //  Tolerance for finding a balanced release.
        double dT = 1e-08;
        double defaultWeight;

        //  Start with unit weights and every child active; children that are not controllers are excluded.
        Arrays.fill(maxFlowValues, 1.0);
        Arrays.fill(active, true);
        for (int i = 0; i < numberControllable; ++i) {
            OpControllable rule = (OpControllable) _controllableVec.get(i);
            // Only child controllers take part. Other children are marked inactive so the
            // distribution leaves them out.
            if (!(rule instanceof OpController)) {
                active[i] = false;
                continue;
            }
            OpController occ = (OpController) rule;
            initialValues[i] = occ.curMinOpValue.value;
            currentValues[i] = occ.curMaxOpValue.value;
            controllerIndexKey.value = occ.getIndex();
            try {
                // controllerIndexKey is reused as the lookup key to avoid allocating one per
                // child. Any failure of the lookup, such as a missing map, falls back to a unit
                // weight.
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
        for (int i = 0; i < numberControllable; ++i) {
            OpControllable occ = (OpControllable) _controllableVec.elementAt(i);
            if (!(occ instanceof OpController)) {
                continue;
            }
            OpController oc = (OpController) occ;
            maxOpValue.init(opValue);
            maxOpValue.value = lowerLimits[i];
            oc.distributeRelease (s, maxOpValue);
            totalValueAchieved += maxOpValue.value;
        }
        // The result is the sum of what the children actually accepted, which may differ from the
        // request.
        opValue.value = totalValueAchieved;
        return opValue;
    }

    /**
     * Iteratively attempts to balance releases between children of this OpController.
     */
    OpValue allocateIteratively (RunTimeStep s, OpValue opValue) {

        // With fewer than two allocation entries there is nothing to weigh against each other, so
        // the balanced distribution is used instead.
        if (allocationEntries == null || allocationEntries.size() < 2) {
            return balanceReleases(s, opValue);
        }
        List numberReleases = allocationEntries;
        int i = 0;
        int j = 0;
        // A true entry marks a release already fixed at its limit. It is skipped when the table is
        // built and when shares are allocated.
        boolean[] activeColumn = new boolean[ numberReleases.size() ];
        Arrays.fill (activeColumn, false);

        boolean changed = true;
        double allocationTarget = 0.0;                      // Current target for allocation, updated each iteration.
        double currentReleaseAllowed = 0.0;
        double totalAchieved = 0;
        double nonControllableFlow = 0;
        double currentValue, tmpValue;
        int jprime = 0;
        int count = 0;
        IntToDoubleArrayContainer itdac;
        AdjustableFlow flowFunction;
        OpController occ;
        int maxCount = allocationByIndex.size();
        int numberControllable = _controllableVec.size();
        Storage currentStorage;

        //  Sum the flow of the uncontrolled child controllers; it is taken off the allocation target.
        for (i = 0; i < numberControllable; ++i) {
            OpControllable controllable = (OpControllable) _controllableVec.get(i);
            if (!(controllable instanceof OpController)) continue;
            occ = (OpController) controllable;
            if (occ.isUncontrolled()) {
                nonControllableFlow += occ.getCurrentParameterValue();
            }
        }
        ReleaseAllocation ra = this.opSet.getReleaseAllocation(this);

        currentStorage = storage;
        // Without an explicit storage, the reservoir element's storage function supplies the
        // elevation for gate flows.
        if (currentStorage == null) {
            currentStorage = this.getReservoirOp().getReservoirElement().getStorageFunction();
        }

        // There are at most allocationByIndex.size() passes. The loop stops early once a pass
        // clips no release, so each pass can only fix more releases.
        while (count++ < maxCount && changed) {
            changed = false;
            // Build the flow table of every release still being allocated; the last row holds the totals.
            Arrays.fill(allocationMatrix[allocationMatrix.length-1], 0);
            for (i = 0; i < numberReleases.size(); ++i) {
                if (activeColumn[i]) continue;
                itdac = (IntToDoubleArrayContainer) numberReleases.get (i);
                occ = (OpController) allocationByIndex.get(new intContainer(itdac.intValue));
                for (j = 0; j < itdac.doubleVector.size(); ++j) {
                    tmpValue = 0.0;
                    //  If flow, just add flow units and continue...
                    if (ra.getReleaseUnits() == 0) {
                        // Units 0 are percent of the adjustable parameter's maximum, e.g. 50 with
                        // a maximum of 2000 gives 1000.
                        tmpValue = itdac.doubleVector.get(j) * occ.getAdjustableParameter().getMaxValue()/100;
                    } else if (ra.getReleaseUnits() == 1) {             // Units of gate opening...
                        flowFunction = (AdjustableFlow) occ.getReleaseElement().getFunction();
                        currentValue = itdac.doubleVector.get(j);
                        double variableValue = 0;
                        double elevation = currentStorage.getElevation(s);
                        if (flowFunction.hasMultipleGateSettings()) {
                            if (flowFunction.getGateSettingsParamId() == Parameter.PARAMID_PERCENT) {
                                variableValue = currentValue;
                            } else {
                                double[] a = flowFunction.getGateSettings();
                                // Percent is turned into a gate height using the last gate
                                // setting, e.g. 40 with a last setting of 10 gives 4. Any units
                                // other than 0 and 1 leave the entry at zero.
                                currentValue = ( a[a.length-1] * currentValue ) / 100;
                                variableValue = currentValue;
                            }
                            tmpValue = flowFunction.getFlowForGateHeight(elevation, variableValue);
                        } else {
                            String name = occ.toString();
                            // Stepped gate-opening releases require multiple gate settings, so the
                            // whole allocation fails rather than guessing a flow.
                            throw new IllegalStateException("Trying to do simulation with % Gate Opening stepped release and outlet "+ name +" does not have a gate setting.");
                        }
                    }
                    allocationMatrix[i][j] = tmpValue;
                    allocationMatrix[allocationMatrix.length-1][j] += tmpValue;
                }
            }
            jprime = 0;
            j = allocationMatrix.length - 1;
            currentReleaseAllowed = 0.0;            // Reset for new pass...
            // The target is what is still unplaced: the request less flow already fixed on
            // releases that hit a limit and less flow from uncontrolled children.
            allocationTarget = opValue.value - totalAchieved - nonControllableFlow;
            // jprime is only a flag here, never an index. MIN_VALUE means the target meets or
            // exceeds the first column's total, so every release takes its first-column value.
            // MAX_VALUE means the target is below the last column's total, so each share is
            // interpolated between zero and the last column. The totals row is thus taken to fall
            // from column 0 to the last column.
            if (allocationTarget >= allocationMatrix[j][0]) {
                jprime = Integer.MIN_VALUE;
            } else if (allocationTarget < allocationMatrix[j][allocationMatrix[j].length-1]) {
                jprime = Integer.MAX_VALUE;
            }

            for (i = 0; i < numberReleases.size(); ++i) {
                if (activeColumn[i]) continue;
                itdac = (IntToDoubleArrayContainer) numberReleases.get (i);
                occ = (OpController) allocationByIndex.get(new intContainer(itdac.intValue));

                if (jprime == Integer.MIN_VALUE) {
                    currentReleaseAllowed = allocationMatrix[i][0];
                } else if (jprime == Integer.MAX_VALUE) {
                    currentReleaseAllowed = RmaMath.linearInterpolate(allocationMatrix[j][allocationMatrix[j].length-1], allocationMatrix[i][allocationMatrix[i].length-1], 0, 0, allocationTarget);
                } else {
                    // This interpolates along the totals row to find this release's share at the
                    // target total.
                    currentReleaseAllowed = Interpolate.linearInterpolate (allocationMatrix[j], allocationMatrix[i], allocationTarget, allocationMatrix[i].length);
                }

                maxOpValue.init(opValue);                                   // Init potential new opvalue used for allocation...
                maxOpValue.value = currentReleaseAllowed;
                occ.distributeRelease(s, maxOpValue);
                //  If we get a different value, that means we've reached our max (or min) release, and we need
                //  to allocate in the future to compensate.
                if (maxOpValue.value != currentReleaseAllowed) {
                    changed = true;
                    totalAchieved += maxOpValue.value;
                    activeColumn[i] = true;
                }
            }
        }
        // Calculate total flow.
        double totalFlow = 0;
        for (i = 0; i < maxCount; ++i) {
            OpControllable controllable = (OpControllable) _controllableVec.elementAt(i);
            if (controllable == null || !(controllable instanceof OpController)) continue;
            occ = (OpController) controllable;
            // NEGATIVE_INFINITY marks a child with no current value, so that child adds nothing to
            // the reported total.
            if (occ.currentOpValue == null || occ.currentOpValue.value == Double.NEGATIVE_INFINITY) continue;
            totalFlow += occ.currentOpValue.value;
        }
        opValue.value = totalFlow;
        return opValue;
    }

    /**
     * Once limits have been set, allocate remaining flow amongst controllers using a simple distribution scheme.
     */
    OpValue allocateRemainder (RunTimeStep s, OpValue opValue) {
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
        // Only flow above the summed minimums is shared out, and it is never negative.
        totalValue = opValue.value - cumulativeLowerLimit;
        if (totalValue < 0.0) {
            totalValue = 0.0;
        }
        //  Iterate over all controllers and allocate remaining incremental flow to them...
        int count = allocatedControllers != null ? allocatedControllers.size() : 0;
        // Controllers are served in list order, so earlier ones get first claim. For example, a
        // remainder of 300 with a first minimum of 100 offers 400; if 350 is accepted, 250 is
        // deducted and 50 is left for the rest.
        for (int i = 0; i < count; ++i) {
            OpController occ = (OpController) allocatedControllers.get(i);
            if (occ == null) continue;
            // Distribute the remainder on top of this controller's minimum, take off balance.
            maxOpValue.init(opValue);
            maxOpValue.value = totalValue + occ.curMinOpValue.value;
            occ.distributeRelease (s, maxOpValue);
            totalAchieved += maxOpValue.value;
            currentValue = maxOpValue.value;
            currentValue -= occ.curMinOpValue.value;
            totalValue -= currentValue;
            if (totalValue < 0.0) totalValue = 0.0;
        }
        //  Controllers that are not in the allocation list still get their minimum release...
        for (int i = 0; i < _controllableVec.size(); ++i) {
            OpControllable rule = (OpControllable) _controllableVec.elementAt(i);
            if (!(rule instanceof OpController)) continue;
            OpController occ = (OpController) rule;
            // When allocatedControllers is null, every child controller gets only its minimum.
            if (allocatedControllers == null || !allocatedControllers.contains(occ)) {
                maxOpValue.init(opValue);
                maxOpValue.value = occ.curMinOpValue.value;
                occ.distributeRelease (s, maxOpValue);
                totalAchieved += maxOpValue.value;
            }
        }
        //  Report the total actually distributed.
        opValue.value = totalAchieved;
        return opValue;
    }

    /**
     * Return the current cached decision variable for the controller for the given step..
     */
    double getValueForStep (RunTimeStep step) {
        // NEGATIVE_INFINITY means no cached value. It is returned when the cache is absent, the
        // step's minutes are not cached, or the cached entry is itself unset.
        double blah = Double.NEGATIVE_INFINITY;
        if (opValueCache != null) {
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
        OpControllable occ;
        int i, status;
        int returnLevel = 0;
        // The decision, rule and constraint arrays are indexed by step and must be longer than
        // s.step.
        decisionValues[s.step] = currentOpValue.value;

        // Integer.MIN_VALUE means no rule. It is stored as NEGATIVE_INFINITY so it cannot be read
        // as a real id.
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

        int numberControllable = _controllableVec.size();
        for (i = 0; i < numberControllable; ++i) {
            occ = (OpControllable) _controllableVec.elementAt(i);
            if (occ instanceof OpController) {
                status = ((OpController) occ).commitOperation (s, stateLevel);
            } else if (occ instanceof OpControllableElement) {
                // Element children commit this controller's decision value for the step.
                status = ((OpControllableElement) occ).commitOperation (decisionValues[s.step], s, stateLevel);
            } else {
                continue;
            }
            // Status 100 is remembered and the loop goes on. Status 1 stops at once, and later
            // children are left uncommitted.
            if (status == 100) {
                returnLevel = 100;
            }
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
        // Children and rules are cloned and pointed at the new controller. The parent,
        // reservoirOp, opSet and rule keys are shared with the source.
        OpController newOpController = (OpController) super.clone();
        newOpController.reservoirOp = reservoirOp;
        newOpController._controllableVec = new Vector();
        OpControllable controllable;
        for (int i = 0; i < _controllableVec.size(); ++i) {
            controllable = (OpControllable) (((OpControllable) _controllableVec.elementAt(i)).clone());
            controllable.setController(newOpController);
            newOpController._controllableVec.addElement(controllable);      // Copy the controllable rules...
        }
        OpRule rule;
        Enumeration keys = _ruleTable.keys();
        newOpController._ruleTable = new Hashtable();
        while (keys.hasMoreElements()) {
            intContainer key = (intContainer)keys.nextElement();
            rule = (OpRule) (((OpRule)_ruleTable.get(key)).clone());
            rule.setController(newOpController);
            newOpController._ruleTable.put(key, rule);                // Copy the rule table...
        }
        newOpController._parentOpController = _parentOpController;
        newOpController._nextRuleIndex = _nextRuleIndex;
        newOpController._nextOpControllableIndex = _nextOpControllableIndex;
        // balanceReleases writes into this key, so the source and its clones all write to the same
        // object.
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
        _parentOpController = controller;
    }

    /**
     * Point all children, rules and time series proxies back to this controller.
     */
    public void resetChildOwnership() {
        int i;
        OpControllable occ;
        OpRule rule;

        // The walk is recursive, so the whole subtree below this controller is re-pointed.
        for (i = 0; i < _controllableVec.size(); ++i) {
            occ = (OpControllable) _controllableVec.get(i);
            if (occ == null) continue;
            occ.setController (this);
            if (occ instanceof OpController) {
                ((OpController) occ).resetChildOwnership();
            }
        }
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
        // With no release element, no system is returned.
        if (re == null) return null;
        return re.getSystem();
    }

    /**
     * Return a name unique within the system.
     */
    @Override
    public String getDisplayName() {
        Element re = this.getReleaseElement();
        RssSystem system = re.getSystem();
        String name = this.getName();
        // The bare name is used only if the system treats it as a key string. Otherwise it is
        // prefixed with the top parent's display name.
        if (system.isKeyString(name)) return name;
        return re.getTopParent().getDisplayName() + "-" + this.getName();
    }

    /**
     *  Return the objectkey for the object.
     */
    public String getKeyStringForObject(Object obj) {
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
        // Each proxy is added only if it is missing, so repeated calls do not duplicate it.
        if (getTSRecordProxy(69) == null) {
            addTSRecordProxy(69);
        }
        if (getTSRecordProxy(74) == null) {
            addTSRecordProxy(74);
        }
        if (getTSRecordProxy(70) == null) {
            addTSRecordProxy(70);
        }
        if (getTSRecordProxy(71) == null) {
            addTSRecordProxy(71);
        }
        if (getTSRecordProxy(73) == null) {
            addTSRecordProxy(73);
        }
        if (getTSRecordProxy(72) == null) {
            addTSRecordProxy(72);
        }
        // Only the top level controller keeps this proxy.
        if (_parentOpController == null) {
            if (getTSRecordProxy(7) == null) {
                addTSRecordProxy(7);
            }
        }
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

        if (tsProxies == null) tsProxies = new Vector();
        // Without an opSet, the vector is returned as given and children are not visited.
        if (opSet == null) return tsProxies;

        // Only method 0 adds this controller's own proxies. Children are always visited and append
        // into the same vector.
        if (method == 0) {
            TSRecordProxy proxy = getTSRecordProxy(69);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(74);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(70);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(71);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(73);
            if (proxy != null) tsProxies.addElement(proxy);
            proxy = getTSRecordProxy(72);
            if (proxy != null) tsProxies.addElement(proxy);
            if (_parentOpController == null) {
               proxy = getTSRecordProxy(7);
               if (proxy != null) tsProxies.addElement(proxy);
            }
        }
        for (int i = 0; i < _controllableVec.size(); ++i) {
            OpControllable occ = (OpControllable) _controllableVec.get(i);
            if (occ instanceof OpController) {
                ((OpController) occ).getActiveTSRecordProxies(tsProxies, method);
            }
        }
        return tsProxies;
    }

}
