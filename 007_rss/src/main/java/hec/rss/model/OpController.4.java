package hec.rss.model;
import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import java.util.Vector;

public class OpController extends RssTSLocationObject implements OpControllable
{
    Vector _controllableVec = new  Vector();
    OpController _parentOpController;
    transient OpSet opSet;
    transient AdjustableParameter combinedParameter;
    transient double[] capacityFactors;
    transient doubleArrayContainer lowerHistory;
    transient doubleArrayContainer inflowContainer;
    transient double lastRelease;
    transient boolean controllerActive;
    transient ReservoirOp reservoirOp;
    transient double  cachedLimit;
    transient boolean hasPendingChange;
    transient OpValue currentOpValue;
    transient OpValue distributedValue;
    transient OpValue     curMinOpValue;
    transient OpValue     curMaxOpValue;
    transient OpValue     rateOpValue;
    transient boolean     considerROC;
    transient OpValue     auxOpValue;
    transient Element element;



    //--------------------------------------------------------------------------
public boolean applyRuleLimits(RunTimeStep step, OpRule rule, int opPassNum, boolean diagnosticOnly)
{
    if (rule.getController() == this)
    {
        // The rule sees the release last stored by distributeRelease in currentOpValue.
        OpValue opValue = rule.evaluateRule(step, currentOpValue.value, opPassNum, diagnosticOnly);
        // A null or negative-infinity result means the rule sets no limit; the history arrays are
        // left untouched.
        if (opValue == null || opValue.value == Double.NEGATIVE_INFINITY)
            return false;

        // controller index in the high 16 bits, rule index in the low bits
        int combinedNum = (_index << 16) | rule.getIndex();

        if (opValue.childFractionTable == null)
        {
            boolean ruleApplied = applyLimit(opValue, combinedNum);
            // Histories are indexed by step.step; maximum goes to inflowContainer, minimum to
            // lowerHistory.
            inflowContainer.array[step.step] = curMaxOpValue.value;
            lowerHistory.array[step.step] = curMinOpValue.value;
            return ruleApplied;
        }
        else
        {
            boolean retBool = false;
            int downstreamCount = element.getChildElementCount();
            for(int i = 0; i < downstreamCount; i ++)
            {
                Integer key = new Integer(i);
                // Fractions are keyed by child index. Children without an entry or without a
                // controller get no limit; e.g. 100 with fraction 0.25 gives 25.
                Float f  = (Float) opValue.childFractionTable.get(key);
                if (f != null)
                {
                    OpValue opVal = new OpValue(opValue);
                    opVal.value = opValue.value * f.floatValue();
                    opVal.childFractionTable = null;
                    Element el = element.getChildElementAt(i);
                    OpController opC = reservoirOp.getController(el);
                    if (opC != null)
                    {
                        if (opC.applyLimit(opVal, combinedNum))
                            retBool = true;
                    }
                }
            }
            // True if any child's limit changed; this branch does not write the history arrays.
            return retBool;
        }
    }
    else
    {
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
                    // Only the first child that owns the rule, at any depth, applies it.
                    ruleApplied = opController.applyRuleLimits(step, rule, opPassNum, diagnosticOnly);
                    break;
                }
            }
        }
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


        if (siblingController == null || minimumValue == null || maximumValue == null)
            return;

        if (_parentOpController != null)
        {
            // The parent resolves first, so subtraction is applied level by level from the root
            // down. This controller's own limits then cap the headroom at its maximum and lift the
            // floor to its minimum.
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
            // The root seeds the first value with its own maximum and the second with its own
            // minimum. After the loop below, the first is the most the asking child may take, and
            // the second is the least it must carry.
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

            // Example: parent min 10 and max 100, other children min 5+5 and max 30+40. The first
            // becomes 100-10=90 and the second 10-70, clamped to 0.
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
        boolean hasChanged = false;
        double runningMinLimit = 0.;
        double runningMaxLimit = 0.;
        int controllableCount = _controllableVec.size();
        for(int i = 0; i < controllableCount; i ++)
        {
            OpControllable opControllable = (OpControllable)_controllableVec.elementAt(i);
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
            if (runningMinLimit > curMaxOpValue.value)
            {
                curMinOpValue.value = curMaxOpValue.value;
                curMinOpValue.ruleid = -14;
                curMinOpValue.constraintid = curMaxOpValue.ruleid;
            }
            else
            {
                curMinOpValue.value = runningMinLimit;
                curMinOpValue.ruleid = -14;
                // Integer.MIN_VALUE marks that the children's sum itself set the limit, not
                // another rule.
                curMinOpValue.constraintid = Integer.MIN_VALUE;
            }
            hasChanged = true;
        }
        if(runningMaxLimit < curMaxOpValue.value)
        {
            if (runningMaxLimit < curMinOpValue.value)
            {
                curMaxOpValue.value = curMinOpValue.value;
                curMaxOpValue.ruleid = -13;
                curMaxOpValue.constraintid = curMinOpValue.ruleid;
            }
            else
            {
                curMaxOpValue.value = runningMaxLimit;
                curMaxOpValue.ruleid = -13;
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
        if (_parentOpController != null)
        {
            // rateOpValue becomes the headroom and auxOpValue the floor left by siblings. The
            // checks below keep floor <= headroom within this controller's own min/max.
            _parentOpController.adjustForSiblings(this, rateOpValue,  auxOpValue);
            if (rateOpValue.value > curMaxOpValue.value - .0000000001)
                rateOpValue.init(curMaxOpValue);
            if (auxOpValue.value < curMinOpValue.value + .0000000001)
                    auxOpValue.init(curMinOpValue);
            if (rateOpValue.value < auxOpValue.value + .0000000001)
                    rateOpValue.init(auxOpValue);
        }
        else {

            rateOpValue.init(curMaxOpValue);
            auxOpValue.init(curMinOpValue);
        }
        
        
        if (opValue.type == 2)
        {
            if (curMaxOpValue.value <= opValue.value + .0000000001)
                return false;
            // A maximum below the floor cannot be honoured while siblings keep their limits. The
            // maximum is set to the floor instead, and constraintid records the floor's rule.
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
            curMaxOpValue.value = opValue.value;
            curMaxOpValue.ruleid = ruleIDNum;
            curMaxOpValue.constraintid = opValue.constraintid;
            curMaxOpValue.type = 2;
            return true;
        }
        else if (opValue.type == 0)
        {

            if (curMinOpValue.value >=  opValue.value - .0000000001)
                return false;

            // A minimum above the headroom is cut to the headroom; if the minimum already reaches
            // it, nothing changes.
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

            curMinOpValue.value = opValue.value;
            curMinOpValue.constraintid = opValue.constraintid;
            curMinOpValue.ruleid = ruleIDNum;
            curMinOpValue.type = 0;
                return true;
        }

        // A target strictly inside (min, max) pins min and max to the same value, clamped into
        // [floor, headroom].
        if (opValue.value < curMaxOpValue.value - .0000000001
                && opValue.value > curMinOpValue.value + .0000000001)
        {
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

        // A target at or below the minimum collapses the maximum onto the minimum. A target at or
        // above the maximum raises the minimum to the maximum instead.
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
        if (curMinOpValue.value < curMaxOpValue.value - .0000000001)
        {
            curMinOpValue.value = curMaxOpValue.value;
            curMinOpValue.ruleid = ruleIDNum;
            curMinOpValue.constraintid = curMaxOpValue.ruleid;
            curMinOpValue.type = 1;
            return true;
        }
        return false;
    }

    //--------------------------------------------------------------------------

    OpValue distributeRelease(RunTimeStep step, OpValue opValue)
    {

        // ruleid -10 forces the release to the current minimum whatever was requested.
        if(currentOpValue.ruleid == -10)
        {
            // opValue is changed in place and returned, so the caller's object carries the final
            // release.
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
            opValue.value = curMaxOpValue.value;
            opValue.constraintid = curMaxOpValue.ruleid;
        }
        distributedValue.init(opValue);
        if (_controllableVec.size() == 1)
            if (_controllableVec.elementAt(0) instanceof OpControllableElement)
            {
                OpControllableElement opControlElement = (OpControllableElement)_controllableVec.elementAt(0);
                // The element may not accept the full value; the value it reports back becomes the
                // distributed release.
                distributedValue.value = opControlElement.setParameterValue(distributedValue.value, step);
            }
            else
            {
                OpController opController = (OpController)_controllableVec.elementAt(0);
                distributedValue.init(opController.distributeRelease(step, distributedValue));
            }
        else
        {
            // With several children, allocation type 0 allocates the remainder and type 2
            // allocates iteratively. Any other type, or no user allocation, balances releases.
            ReleaseAllocation rAllocation = opSet.getReleaseAllocation(this);
            if ((!opSet.hasUserDefinedReleaseAllocation()) || rAllocation == null)
            {
                distributedValue.init(balanceReleases(step, distributedValue));
            }
            else if (rAllocation.getAllocationType()  == 0)
            {
                distributedValue.init(allocateRemainder(step, distributedValue));
            }
            else if (rAllocation.getAllocationType() == 2)
            {
                distributedValue.init(allocateIteratively(step, distributedValue));
            }
            else   // default
                distributedValue.init(balanceReleases(step, distributedValue));
        }
//      check that the total release equals the distributed release
        if (Math.abs(opValue.value - distributedValue.value) > (Math.max(opValue.value, 1.))*1.e-10)
        {
            // Boolean.getBoolean is true only when system property RSDEBUGDIST is "true";
            // otherwise the mismatch is silent.
            if (Boolean.getBoolean("RSDEBUGDIST"))
            {
            	RssSystem system = this.getSystem();
                system.printWarningMessage("OpController.distributeRelease: distributed release not equal to assigned release");
                system.printWarningMessage("Assigned release " + opValue.value + " " + reservoirOp.getControllerRuleNameByID(opValue.ruleid) + ":" + reservoirOp.getControllerConstraintNameByID(opValue.constraintid));
                system.printWarningMessage("Distributed release " + distributedValue.value + " " + reservoirOp.getControllerRuleNameByID(distributedValue.ruleid) + ":" + reservoirOp.getControllerConstraintNameByID(distributedValue.constraintid));
                system.printWarningMessage("OpController for " + getReleaseElement().getName() + " at " + step.getHecTime().dateAndTime(4) + "\n");
            }
            opValue.value = distributedValue.value;
        }
        if (combinedParameter != null)
            combinedParameter.setValue(opValue.value);
        lastRelease = opValue.value;
        // The next rule evaluation reads this value.
        currentOpValue.init(opValue);
        return opValue;
    }
}
