package hec.rss.model;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import rma.util.RMAConst;

/**
 * OpController class defines variables and methods common to all controllers
 * used in operating parameter objects which implement OpControllable
 */
public class OpController extends RssTSLocationObject
        implements OpControllable {

    /**
     * Whether or not the rate of change consideration (i.e. max rise and
     * fall rates) should be considered by the controller
     */
    transient boolean considerROC;
    transient boolean controllerActive;
    /**
     * Whether the shuffling keeps iterating until the release settles when
     * a function rate limit applies
     */
    transient boolean hasPendingChange;
    /**
     * Minimum days of decision steps
     */
    transient double minLookAheadDays;
    /**
     * Maximum days of decision steps
     */
    transient double maxLookAheadDays;
    /**
     * Maximum number of shuffling iterations
     */
    transient int lastStepIndex;
    /**
     * Tolerance below which rates and release changes are ignored
     */
    transient double cachedLimit;
    /**
     * Tolerance used when comparing projected storages
     */
    transient double storageTolerance;
    /**
     * Parent OpController
     */
    OpController _parentOpController;
    /**
     * OpSet instance.
     */
    transient OpSet opSet;
    /**
     * Storage instance.
     */
    transient Storage storage;
    transient double[] capacityFactors;
    transient double[] maxFlowValues;

    /**
     * Calculates storage at any time step
     */
    double computeStorage(RunTimeStep runTimeStep, RunTimeStep rtsAt, int lastDecStep, StorageZone storageZone, double storageAtFirstDecStep, Hashtable capconFactorTable, int windowOffSet) {
        
        // With no zone, the fixed storage is returned. If none was given, minimum storage is
        // returned.
        if ((storageZone == null) && (storageAtFirstDecStep == Double.NEGATIVE_INFINITY)) {
            return storage.getMinStorage();
        }
        
        if ((storageZone == null)) {
            return storageAtFirstDecStep;
        }
        
        // The offset is added to the current step and clamped to [0, lastDecStep]. For example,
        // step 10 with offset 5 reads the target at step 15, or at lastDecStep if that is smaller.
        rtsAt.step = windowOffSet + runTimeStep.step;
        if (rtsAt.step < 0) {
            rtsAt.step = 0;
        } else if (rtsAt.step > lastDecStep) {
            rtsAt.step = lastDecStep;
        }
        double elev = storageZone.getElevation(rtsAt, capconFactorTable);
        return storage.elevationToStorage(elev);
    }

    /**
     * Returns whether there is a rate change limit for the adjustable
     * parameter (type 1: increase, otherwise decrease)
     */
    boolean hasRateChangeLimit(AdjustableParameter adjustableParameter, List whatIfOpRules, int type) {
        double limit;
        if (type == 1) {
            limit = adjustableParameter.getMaxRateOfIncrease();
        } else {
            limit = adjustableParameter.getMaxRateOfDecrease();
        }
        // A valid parameter limit is enough. Otherwise a what-if rule of the same type is needed.
        if (RMAConst.isValidValue(limit)) {
            return true;
        }
        if (limit == Double.NEGATIVE_INFINITY) {
            limit = Double.MAX_VALUE;
        }
        if (whatIfOpRules != null) {
            int nOpRules = whatIfOpRules.size();
            for (int i = 0; i < nOpRules; ++i) {
                OpRule opRule = (OpRule) whatIfOpRules.get(i);
                if (!(opRule instanceof RateChangeLimitOpRule)) {
                    continue;
                }
                RateChangeLimitOpRule roc = (RateChangeLimitOpRule) opRule;
                if (roc.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns whether there is a FUNCTION rate change limit for the
     * adjustable parameter
     */
    boolean hasFunctionRateLimit(AdjustableParameter p, List whatIfOpRules, int limitType) {
        if (whatIfOpRules != null) {
            int nOpRules = whatIfOpRules.size();
            for (int i = 0; i < nOpRules; ++i) {
                OpRule opRule = (OpRule) whatIfOpRules.get(i);
                if (!(opRule instanceof RateChangeLimitOpRule)) {
                    continue;
                }
                RateChangeLimitOpRule roc = (RateChangeLimitOpRule) opRule;
                if (roc.getType() != limitType) {
                    continue;
                }
                // function type 0 means no function limit
                if (roc.getFunctionType() == 0) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the rate change limit for the adjustable parameter
     * (type 1: increase, otherwise decrease).
     */
    double getRateChangeLimit(AdjustableParameter p, List whatIfOpRules, int type, double prevParameterValue, double prevInflow, double prevElevation) {
        double limit;
        if (type == 1) {
            limit = p.getMaxRateOfIncrease();
        } else {
            limit = p.getMaxRateOfDecrease();
        }
        if (limit == Double.NEGATIVE_INFINITY) {
            limit = Double.MAX_VALUE;
        }
        if (whatIfOpRules != null) {
            int nOpRules = whatIfOpRules.size();
            for (int i = 0; i < nOpRules; ++i) {
                OpRule opRule = (OpRule) whatIfOpRules.get(i);
                if (!(opRule instanceof RateChangeLimitOpRule)) {
                    continue;
                }
                RateChangeLimitOpRule roc = (RateChangeLimitOpRule) opRule;
                if (roc.getType() != type) {
                    continue;
                }
                double dummy = roc.getRateOfChangeLimit(prevParameterValue, prevInflow, prevElevation);
                if (dummy == Double.NEGATIVE_INFINITY) {
                    continue;
                }
                // The tightest limit wins: the parameter's own limit or any same-type rule. A rule
                // returning NEGATIVE_INFINITY is ignored, and NEGATIVE_INFINITY on the parameter
                // means unlimited.
                if (dummy < limit) {
                    limit = dummy;
                }
            }
        }
        return limit / (60. * 60.); // divide by 3600 to convert from per hour to per second
    }

    /**
     * Computes the parameter value for the current decision step from the
     * storage targets of the current and next decision windows. When the
     * rate-of-change limits apply, the release is shuffled over the following
     * decision windows so the falls stay within the limits.
     */
    double computeParameterValue(StorageZone storageZone, AdjustableParameter adjustableParameter,
            RunTimeStep runTimeStep, List whatIfOpRules, Hashtable capconFactorTable,
            double storageAtFirstDecStep) {

        // A child controller always defers to its parent, so the parent's settings and storage are
        // used.
        if (_parentOpController != null) {
            return _parentOpController.computeParameterValue(storageZone, adjustableParameter, runTimeStep,
                    whatIfOpRules, capconFactorTable, storageAtFirstDecStep);
        }

        // NEGATIVE_INFINITY is returned as a no-value marker when there is no storage.
        if (storage == null) {
            return Double.NEGATIVE_INFINITY;
        }
        boolean doROCFlag = considerROC;
        boolean prevPerAvgFlag = runTimeStep.isPerAvgTimeStep();
        double thisStepInflow = Double.NEGATIVE_INFINITY;
        double timeStepSeconds = runTimeStep.getTimeStepSeconds();
        // Days converted to steps and truncated. For example, 2 days at 3600 s is 48 steps, but
        // 0.5 days at 86400 s is 0.
        int minLookAheadSteps = (int) (minLookAheadDays * 86400.0 / timeStepSeconds);
        int maxLookAheadSteps = (int) (maxLookAheadDays * 86400.0 / timeStepSeconds);
        RunTimeStep rtsAt = new RunTimeStep(runTimeStep);
        int nlastWindow = runTimeStep.getTotalNumSteps();
        int windowStart = runTimeStep.getPrevStep();
        rtsAt.step = windowStart + 1;
        int nDecSteps = opSet.getNumDecisionSteps(rtsAt);

        //
        // set the limits
        //
        double minValue = adjustableParameter.getMinValue();
        double maxValue = adjustableParameter.getMaxValue();

        boolean hasMaxRateOfIncrease = hasRateChangeLimit(adjustableParameter, whatIfOpRules, 1);
        boolean hasMaxRateOfDecrease = hasRateChangeLimit(adjustableParameter, whatIfOpRules, 0);
        boolean hasFunctionRateLimit = false;
        if (hasMaxRateOfDecrease) {
            // Function limits are only looked for on decreases, since only the fall limit drives
            // shuffling.
            hasFunctionRateLimit = hasFunctionRateLimit(adjustableParameter, whatIfOpRules, 0);
        }

        double targetStorage = storage.getPreviousStorage(runTimeStep);
        double prevElevation = storage.getPreviousElevation(runTimeStep);

        double prevParameterValue = getPreviousParameterValue(runTimeStep);
        double prevInflow = storage.getPreviousNetInflow(runTimeStep);

        double maxRiseRate = getRateChangeLimit(adjustableParameter, whatIfOpRules, 1,
                prevParameterValue, prevInflow, prevElevation);

        double maxFallRate = getRateChangeLimit(adjustableParameter, whatIfOpRules, 0,
                prevParameterValue, prevInflow, prevElevation);

        // discard rate-of-change boundaries if they are both small
        if (Math.abs(maxRiseRate) < cachedLimit
                && Math.abs(maxFallRate) < cachedLimit) {
            doROCFlag = false;
        } //discard rate-of-change if neither rise nor fall limit is specified
        else if (!hasMaxRateOfDecrease && !hasMaxRateOfIncrease) {
            doROCFlag = false;
        }

        // Rates become per-step changes so they can be compared directly with release differences.
        maxRiseRate *= timeStepSeconds;
        maxFallRate *= timeStepSeconds;
        double currentInflow = prevInflow;
        double nextInflow = prevInflow;

        //
        // compute storage during current decision point separation
        //
        double estor = 0.;
        double lastInflow = prevInflow;
        double iflwtot = 0.;
        for (int i = 1; i <= nDecSteps; ++i) {
            rtsAt.step = windowStart + i;
            // Steps past the end of the run reuse the last step's inflow.
            if (rtsAt.step > nlastWindow) {
                rtsAt.step = nlastWindow;
            }
            currentInflow = storage.getNetInflow(rtsAt);
            iflwtot += currentInflow;
            // Period-average steps use each step's inflow for the whole step. Instantaneous steps
            // use the trapezoid of consecutive values, seeded with the previous inflow. Dividing
            // by DSDT_TO_Q turns flow times seconds into storage.
            if (prevPerAvgFlag) {
                estor += currentInflow
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            } else {
                estor += .5 * (currentInflow + lastInflow)
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            }
            lastInflow = currentInflow;
        }
        double avgInflow1 = iflwtot / nDecSteps;
        double recentReleaseStorage = computeStorage(runTimeStep, rtsAt, nlastWindow, storageZone, storageAtFirstDecStep, capconFactorTable, nDecSteps - 1);

        //
        // now figure out the next decision point
        //
        int nextWindowStart = windowStart + nDecSteps;
        rtsAt.step = nextWindowStart + 1;
        int nextDecSteps = opSet.getNumDecisionSteps(rtsAt);
        double deltaStorage2 = 0.;
        double iflwtot2 = 0.;
        double deltaStorage3 = 0.;
        double prevNextInflow = currentInflow;
        for (int i = 1; i <= nextDecSteps; ++i) {
            rtsAt.step = nextWindowStart + i;
            if (rtsAt.step > nlastWindow) {
                rtsAt.step = nlastWindow;
            }
            nextInflow = storage.getNetInflow(rtsAt);
            iflwtot2 += nextInflow;
            if (prevPerAvgFlag) {
                deltaStorage2 += nextInflow
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            } else {
                deltaStorage2 += .5 * (nextInflow + prevNextInflow)
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            }
            prevNextInflow = nextInflow;
            // storage change over the first time step of the next window
            if (i == 1) {
                deltaStorage3 = deltaStorage2;
            }
        }
        double avgInflow2 = iflwtot2 / nextDecSteps;
        double nextStorage = computeStorage(runTimeStep, rtsAt, nlastWindow, storageZone, storageAtFirstDecStep, capconFactorTable, nDecSteps - 1 + nextDecSteps);
        double storageAt3 = computeStorage(runTimeStep, rtsAt, nlastWindow, storageZone, storageAtFirstDecStep, capconFactorTable, nDecSteps);

        // compute release
        double computedRelease;
        if (prevPerAvgFlag) {
            // Constant release over the window that takes storage from its previous value plus
            // inflow volume to the window-end target. Dividing by nDecSteps assumes
            // getNumDecisionSteps returns at least 1.
            computedRelease
                    = (targetStorage + estor - recentReleaseStorage)
                    * Storage.DSDT_TO_Q / (timeStepSeconds * nDecSteps);
        } else {
            // For instantaneous steps the target is taken one step into the next window
            // (storageAt3), adding that step's inflow (deltaStorage3). Release is averaged
            // trapezoidally, with half of the previous value at the window start.
            computedRelease = ((targetStorage + estor + deltaStorage3 - storageAt3)
                    * Storage.DSDT_TO_Q / timeStepSeconds - .5 * (prevParameterValue + avgInflow2))
                    / nDecSteps;
        }
        boolean magicFlag1 = false;
        boolean magicFlag3 = false;
        if (doROCFlag) {
            if (computedRelease > prevParameterValue + maxRiseRate) {
                computedRelease = prevParameterValue + maxRiseRate;
            } else if (computedRelease < prevParameterValue - maxFallRate) {
                computedRelease = prevParameterValue - maxFallRate;
                magicFlag3 = true;
            }
        }
        // Bounds are applied after the rate limits, so minValue and maxValue win when the two
        // conflict.
        if (computedRelease > maxValue) {
            computedRelease = maxValue;
        } else if (computedRelease < minValue) {
            computedRelease = minValue;
            magicFlag1 = true;
        }
        double nominalRelease = computedRelease;
        if (!doROCFlag) {
            return nominalRelease;
        }
        int nTries = 0;
        // no shuffling without a fall limit or if the release is already clipped
        if (!hasMaxRateOfDecrease || magicFlag3 || magicFlag1) {
            return nominalRelease;
        }
        boolean doneIterating = false;
        //
        // Begin of da iterative shuffling.
        //
        while (!doneIterating && nTries < lastStepIndex) {
            double releaseAtStep = nominalRelease;
            double inflowAtStep = currentInflow;
            double windowEndStorage = recentReleaseStorage;
            int windowEnd = runTimeStep.getPrevStep() + nDecSteps;
            int stepsToWindowEnd = nDecSteps;
            double projectedStorage;
            if (prevPerAvgFlag) {
                projectedStorage = targetStorage + estor - releaseAtStep
                        * (timeStepSeconds * nDecSteps) / Storage.DSDT_TO_Q;
            } else {
                projectedStorage = targetStorage + estor - (releaseAtStep
                        * (nDecSteps - 0.5) + prevParameterValue * 0.5)
                        * timeStepSeconds / Storage.DSDT_TO_Q;
            }
            rtsAt.step = windowEnd + 1;
            int windowDecSteps = opSet.getNumDecisionSteps(rtsAt);
            double windowDeltaStorage = deltaStorage2;
            double windowInflow = nextInflow;
            double nextWindowEndStorage = nextStorage;
            // Rate of change of the target storage across the next window, expressed as flow.
            double storageSlope = (nextWindowEndStorage - windowEndStorage)
                    / (timeStepSeconds * windowDecSteps) * Storage.DSDT_TO_Q;
            double shuffledRelease = nominalRelease;
            boolean releaseLowered = false;
            for (int iWindow = 0; iWindow < maxLookAheadSteps; ++iWindow) {
                int decSteps = windowDecSteps;
                stepsToWindowEnd += decSteps;
                windowEnd += decSteps;
                rtsAt.step = windowEnd + 1;
                windowDecSteps = opSet.getNumDecisionSteps(rtsAt);
                double prevWindowInflow = inflowAtStep;
                inflowAtStep = windowInflow;
                double windowStartStorage = projectedStorage;
                double elevation = storage.storageToElevation(windowStartStorage);
                double prevRelease = releaseAtStep;
                windowEndStorage = nextWindowEndStorage;
                double prevStorageSlope = storageSlope;
                double prevWindowDeltaStorage = windowDeltaStorage;
                double riseRate = getRateChangeLimit(adjustableParameter, whatIfOpRules, 1,
                        prevRelease, prevWindowInflow, elevation);
                double fallRate = getRateChangeLimit(adjustableParameter, whatIfOpRules, 0,
                        prevRelease, prevWindowInflow, elevation);
                double stepRiseRate = riseRate * timeStepSeconds;
                double stepFallRate = fallRate * timeStepSeconds;
                windowDeltaStorage = 0.;
                double lastWindowInflow = inflowAtStep;
                for (int i = 1; i <= windowDecSteps; ++i) {
                    rtsAt.step = windowEnd + i;
                    if (rtsAt.step > nlastWindow) {
                        rtsAt.step = nlastWindow;
                    }
                    windowInflow = storage.getNetInflow(rtsAt);
                    if (prevPerAvgFlag) {
                        windowDeltaStorage += windowInflow
                                * timeStepSeconds / Storage.DSDT_TO_Q;
                    } else {
                        windowDeltaStorage += 0.5 * (windowInflow + lastWindowInflow)
                                * timeStepSeconds / Storage.DSDT_TO_Q;
                    }
                    lastWindowInflow = windowInflow;
                }
                nextWindowEndStorage = computeStorage(runTimeStep, rtsAt, nlastWindow, storageZone, storageAtFirstDecStep, capconFactorTable, stepsToWindowEnd - 1 + windowDecSteps);
                // Assumes the release keeps falling by the full fall limit in every later window,
                // floored at minValue. This is the fastest drop the limits allow.
                releaseAtStep = prevRelease - stepFallRate;
                if (releaseAtStep < minValue) {
                    releaseAtStep = minValue;
                }
                // After the minimum look-ahead, stop once the falling release drops below inflow
                // minus the target-storage slope. From there on the release can follow the targets
                // without hitting the fall limit.
                if (releaseAtStep < inflowAtStep - prevStorageSlope && iWindow >= minLookAheadSteps) {
                    break;
                }
                if (prevPerAvgFlag) {
                    projectedStorage = windowStartStorage + prevWindowDeltaStorage - releaseAtStep
                            * (timeStepSeconds * decSteps) / Storage.DSDT_TO_Q;
                } else {
                    projectedStorage = windowStartStorage + prevWindowDeltaStorage - (releaseAtStep
                            * (decSteps - 0.5) + prevRelease * 0.5)
                            * timeStepSeconds / Storage.DSDT_TO_Q;
                }
                storageSlope = (nextWindowEndStorage - windowEndStorage)
                        / (timeStepSeconds * windowDecSteps) * Storage.DSDT_TO_Q;
                // Only a window whose projected storage ends at or below its target, within
                // storageTolerance, can force the current release down. A projection above target
                // clears releaseLowered so a later window can lower the release again.
                if (projectedStorage <= windowEndStorage + storageTolerance) {
                    // Storage shortfall spread over every step up to this window's end, as a flow.
                    // It is negative when storage ends below target, so adding it to
                    // nominalRelease lowers the release.
                    double storageDeficitRate = (projectedStorage - windowEndStorage)
                            / (timeStepSeconds * stepsToWindowEnd) * Storage.DSDT_TO_Q;
                    if (releaseAtStep + storageDeficitRate - stepFallRate <= windowInflow - storageSlope) {
                        // Within one run of short windows only the first shortfall is applied, and
                        // only if it lowers the release further than before.
                        if (shuffledRelease > nominalRelease + storageDeficitRate && !releaseLowered) {
                            shuffledRelease = nominalRelease + storageDeficitRate;
                            releaseLowered = true;
                        }
                        if (releaseLowered && iWindow >= minLookAheadSteps) {
                            break;
                        }
                    } else {
                        releaseLowered = false;
                    }
                } else {
                    releaseLowered = false;
                }
            }
            // Repeat only when a function limit applies and hasPendingChange is set, because
            // function limits depend on the previous release, inflow and elevation. The loop stops
            // once the release moves by less than cachedLimit or after lastStepIndex passes.
            // Otherwise one pass is made.
            if (hasFunctionRateLimit && hasPendingChange) {
                if (Math.abs(nominalRelease - shuffledRelease) < cachedLimit) {
                    doneIterating = true;
                }
            } else {
                doneIterating = true;
            }
            nominalRelease = shuffledRelease;
            if (nominalRelease > maxValue) {
                nominalRelease = maxValue;
            } else if (nominalRelease < minValue) {
                nominalRelease = minValue;
            }
            nTries++;
        }
        //
        // End of da iterative shuffling.
        //
        return nominalRelease;
    }

    @Override
    public TSRecordProxy getTSRecordProxy(int tsid) {
        TSRecordProxy proxy = null;
        // Returns the first non-null proxy whose variable id matches, or null when none does.
        for (int i = 0; i < tsProxies.size(); ++i) {
            proxy = (TSRecordProxy) tsProxies.elementAt(i);
            if (proxy != null && proxy.getVariableId() == tsid) {
                return proxy;
            }
        }
        return null;
    }

    @Override
    public Vector getComputedTSRecordProxies(Vector proxies) {
        // Adds nothing; a null argument gets a new empty Vector.
        if (proxies == null) {
            proxies = new Vector();
        }
        return proxies;
    }

    @Override
    public double setParameterValue(double parameterValue, RunTimeStep runTimeStep) {
        // The value is returned unchanged and nothing is stored.
        System.out.println("Warning, calling OpController.setParameterValue");
        return parameterValue;
    }

    public boolean useRecursiveModifiedTest() {
        return true;
    }

    /**
     * Gets the capacity outage factor here, based on the timestep.
     */
    public double getCapacityOutageOrOveride(double value, RunTimeWindow window) {
        // if no capacity factors, return the value passed in
        if ((capacityFactors == null) || (capacityFactors.length <= window.getTimeStep())) {
            return value;
        }
        return (value * capacityFactors[window.getTimeStep()]);
    }

    @Override
    public Object getFieldObject(java.lang.reflect.Field field) {

        try {
            return (Object) field.get(this);
        } catch (IllegalAccessException iac) {
            // Fields this class cannot read reflectively are handed to the superclass.
            return super.getFieldObject(field);
        }
    }

    @Override
    public boolean setFieldObject(java.lang.reflect.Field field, Object obj) {

        try {
            field.set(this, obj);
            return true;
        } catch (IllegalAccessException iac) {
            return super.setFieldObject(field, obj);
        } catch (IllegalArgumentException iac) {
            return super.setFieldObject(field, obj);
        }
    }
}
