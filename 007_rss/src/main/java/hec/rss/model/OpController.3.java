package hec.rss.model;
import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Groups controllables (elements or nested controllers) and keeps their combined lower and upper
 * limits in curMinOpValue and curMaxOpValue. Each limit pass writes the upper limit into
 * inflowContainer and the lower limit into lowerHistory at index step.step, so step.step must be
 * within both arrays.
 */
public class OpController extends RssTSLocationObject implements OpControllable {
	Vector _controllableVec = new Vector();
	transient Hashtable elevationByMinute = null;
	transient OpSet opSet;
	transient doubleArrayContainer inflowContainer;
	transient doubleArrayContainer lowerHistory;
	transient double[] capacityFactors;
	transient Element element;
	transient boolean controllerActive;
	transient int lastRuleIndex;
	transient int controllableCount;
	transient double lastRelease;
	transient double prevLimit;
	transient boolean considerROC;
	transient OpValue curMinOpValue;
	transient OpValue curMaxOpValue;
	transient OpValue currentOpValue;
	transient double cachedLimit;
	transient double maxReleaseValue;
	// cached number of controlled outlets, -1 until computed
	transient int activeIndex = -1;
	transient AdjustableParameter combinedParameter;
	transient boolean hasPendingChange;

	/////////////////////////////////////////////////////////////////////
	// recalculates the limits of each controllable and sums them
	// into the combined limits of this controller.
	/////////////////////////////////////////////////////////////////////
	@Override
	public void recalcPhysicalLimitsInst(RunTimeStep step,
			double initLowerLimit) {
		// reset the lower and upper limits to the controller's default rules
		curMinOpValue.init(0, 0., Float.MIN_VALUE, -12, Integer.MIN_VALUE);
		curMaxOpValue.init(2, 0., Float.MIN_VALUE, -11, Integer.MIN_VALUE);
		lastRelease = Double.NEGATIVE_INFINITY;
		maxReleaseValue = Double.NEGATIVE_INFINITY;
		prevLimit = Double.NEGATIVE_INFINITY;
		lastRuleIndex = -1;
		controllableCount = -1;
		currentOpValue.init();

		combinedParameter.setDefaultParameters();
		int size = _controllableVec.size();
		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			c.recalcPhysicalLimitsInst(step, initLowerLimit);
			AdjustableParameter adjustableParameter = c
					.getAdjustableParameter();
			// The first child's constraints overwrite the defaults set above, and later children
			// are summed onto them.
			if (i == 0) {
				combinedParameter.setConstraints(adjustableParameter);
			} else {
				combinedParameter.sumConstraints(adjustableParameter);
			}
			// NEGATIVE_INFINITY marks an unset sum, so the first child's limit replaces it instead
			// of being added. Adding a finite value to negative infinity would leave it at
			// negative infinity.
			if (curMinOpValue.value == Double.NEGATIVE_INFINITY) {
				curMinOpValue.value = adjustableParameter.getMinValue();
			} else {
				curMinOpValue.value += adjustableParameter.getMinValue();
			}

			if (curMaxOpValue.value == Double.NEGATIVE_INFINITY) {
				curMaxOpValue.value = adjustableParameter.getMaxValue();
			} else {
				curMaxOpValue.value += adjustableParameter.getMaxValue();
			}
		}
		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;
	}
	/////////////////////////////////////////////////////////////////////
	// recalculates the limits of each controllable and sums them
	// into the combined limits of this controller.
	/////////////////////////////////////////////////////////////////////
	@Override
	public void recalcPhysicalLimits(RunTimeStep step, double duration[],
			double release[], int nreleaseperday) {
		// reset the lower and upper limits to the controller's default rules
		curMinOpValue.init(0, 0., Float.MIN_VALUE, -12, Integer.MIN_VALUE);
		curMaxOpValue.init(2, 0., Float.MIN_VALUE, -11, Integer.MIN_VALUE);
		lastRelease = Double.NEGATIVE_INFINITY;
		maxReleaseValue = Double.NEGATIVE_INFINITY;
		prevLimit = Double.NEGATIVE_INFINITY;
		lastRuleIndex = -1;
		controllableCount = -1;
		currentOpValue.init();

		combinedParameter.setDefaultParameters();
		int size = _controllableVec.size();
		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			c.recalcPhysicalLimits(step, duration, release, nreleaseperday);
			AdjustableParameter adjustableParameter = c
					.getAdjustableParameter();
			if (i == 0) {
				combinedParameter.setConstraints(adjustableParameter);
			} else {
				combinedParameter.sumConstraints(adjustableParameter);
			}
			if (curMinOpValue.value == Double.NEGATIVE_INFINITY) {
				curMinOpValue.value = adjustableParameter.getMinValue();
			} else {
				curMinOpValue.value += adjustableParameter.getMinValue();
			}

			if (curMaxOpValue.value == Double.NEGATIVE_INFINITY) {
				curMaxOpValue.value = adjustableParameter.getMaxValue();
			} else {
				curMaxOpValue.value += adjustableParameter.getMaxValue();
			}
		}
		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;
	}

	public void distributePhysicalLimits(RunTimeStep step) {
		curMinOpValue.init(0, 0., Float.MIN_VALUE, -12, Integer.MIN_VALUE);
		curMaxOpValue.init(2, 0., Float.MIN_VALUE, -11, Integer.MIN_VALUE);

		if (isUncontrolled()) {
			curMaxOpValue.ruleid = -10;
			curMinOpValue.ruleid = -10;
		}

		int size = _controllableVec.size();
		// A controller with exactly one element child takes that element's limits directly.
		// Otherwise only nested controllers are summed, and element children add nothing in that
		// branch.
		if (size == 1 && _controllableVec.elementAt(0) instanceof OpControllableElement) {
			AdjustableParameter adjustableParameter = ((OpControllable) _controllableVec.elementAt(0))
					.getAdjustableParameter();
			// element min/max, limited by capacity outage or override
			curMinOpValue.value = adjustableParameter.getMinValue();
			curMaxOpValue.value = adjustableParameter.getMaxValue();
			// The returned object replaces the field, so all later edits in this method act on it.
			curMaxOpValue = opSet.getCapacityOutageOrOverride(element,
					step.step, curMaxOpValue);
			// The lower limit is clamped to the outage or override maximum before the
			// rate-of-change checks run.
			if (curMinOpValue.value > curMaxOpValue.value) {
				curMinOpValue.value = curMaxOpValue.value;
			}

			// DROC restricts min value
			double droc = adjustableParameter.getMinByDROC(step);
			// NEGATIVE_INFINITY means no rate-of-change limit applies for this step.
			if ((droc != Double.NEGATIVE_INFINITY)) {
				if (curMinOpValue.value < droc) {
					curMinOpValue.value = droc;
					curMinOpValue.ruleid = -16;
				}
			}

			// IROC restricts max value
			double iroc = adjustableParameter.getMaxByIROC(step);
			if ((iroc != Double.NEGATIVE_INFINITY)) {
				if (curMaxOpValue.value > iroc) {
					curMaxOpValue.value = iroc;
					curMaxOpValue.ruleid = -15;
				}
			}

		} else {
			for (int i = 0; i < size; i++) {
				OpControllable c = (OpControllable) _controllableVec
						.elementAt(i);
				if (c instanceof OpController) {
					OpController oc = (OpController)c;
					oc.distributePhysicalLimits(step);
					// Children are summed onto the values set by init above, without the unset
					// check used in the recalc methods.
					curMinOpValue.value += oc.curMinOpValue.value;
					curMinOpValue.ruleid = -14;
					curMaxOpValue.value += oc.curMaxOpValue.value;
					curMaxOpValue.ruleid = -13;
				}
			}
		}
		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;
	}

	public void applyPhysicalLimits(RunTimeStep step, boolean distribute) {
		if (distribute) {
			getReservoirOp().determinePhysicalLimits(this, step);
		}

		int size = _controllableVec.size();
		int numToDivide = getNumControlledOutlets();
		// With one or no controlled outlet there is nothing to divide, so children are not
		// visited.
		if (numToDivide <= 1) {
			return;
		}

		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			if (c instanceof OpController) {
				OpController op = (OpController) c;
				int numControlledOutlets = op.getNumControlledOutlets();
				if (numControlledOutlets >= 1) {
					// A child redistributes only when this controller has more outlets than the
					// child, meaning siblings share the total. With 3 outlets here and 2 in the
					// child it passes true. A child holding all 3 gets false.
					op.applyPhysicalLimits(step, numToDivide > numControlledOutlets);
				}
			}
		}
	}

	public int getNumControlledOutlets() {
		// The count is cached on the first call. Children added later, or changes to whether an
		// element is uncontrolled, are not reflected unless activeIndex is set back to -1.
		if (activeIndex >= 0) {
			return activeIndex;
		}

		int counter = 0;
		int size = _controllableVec.size();
		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			if (c instanceof OpController) {
				OpController oc = (OpController) c;
				// Nested controllers count recursively and uncontrolled elements are skipped. Any
				// other controllable type adds nothing.
				counter += oc.getNumControlledOutlets();
			} else if (c instanceof OpControllableElement) {
				if (!((OpControllableElement) c).isUncontrolled()) {
					counter++;
				}
			}
		}
		activeIndex = counter;
		return counter;
	}

	public boolean applyReleaseOverrides(RunTimeStep step) {
		int size = _controllableVec.size();
		boolean isAdjusted = false;
		// first let sub-controllers apply their overrides
		for (int i = 0; i < size; i++) {
			OpControllable c = (OpControllable) _controllableVec.elementAt(i);
			if (c instanceof OpController) {
				OpController oc = (OpController) c;
				isAdjusted |= oc.applyReleaseOverrides(step);
			}
		}
		// When a child changed, the aggregated limits are rebuilt, and that result replaces the
		// flag.
		if (isAdjusted) {
			isAdjusted = aggregateChildLimits();
		}

		double currentValue = this.getValueForStep(step);
		// NEGATIVE_INFINITY means no release override for this step.
		if (currentValue != Double.NEGATIVE_INFINITY) {
			// With limits 10..50, a desired 30 pins both to 30. A desired 70 raises the minimum to
			// 50. A desired 5 lowers the maximum to 10.
			if ((currentValue <= curMaxOpValue.value)
					&& (currentValue >= curMinOpValue.value)) {
				// desired value lies within the current limits, so pin
				// both limits to it
				curMaxOpValue.value = currentValue;
				curMaxOpValue.ruleid = -2;
				curMaxOpValue.constraintid = Integer.MIN_VALUE;
				curMaxOpValue.type = 1;
				curMinOpValue.init(curMaxOpValue);
				isAdjusted = true;
			} else if (curMaxOpValue.value < currentValue) {
				// maximum is below the desired value, so raise the minimum
				// to the maximum
				if (curMaxOpValue.constraintid == Integer.MIN_VALUE) {
					curMaxOpValue.constraintid = curMaxOpValue.ruleid;
					curMaxOpValue.ruleid = -2;
				}
				curMaxOpValue.type = 1;
				if (curMinOpValue.value < curMaxOpValue.value) {
					curMinOpValue.value = curMaxOpValue.value;
					curMinOpValue.constraintid = curMaxOpValue.constraintid;
					curMinOpValue.ruleid = -2;
					curMinOpValue.type = 1;
					isAdjusted = true;
				}
			} else {
				if (curMinOpValue.constraintid == Integer.MIN_VALUE) {
					curMinOpValue.constraintid = curMinOpValue.ruleid;
					curMinOpValue.ruleid = -2;

				}
				curMinOpValue.type = 1;
				if (curMaxOpValue.value < curMinOpValue.value) {
					curMaxOpValue.value = curMinOpValue.value;
					curMaxOpValue.constraintid = curMinOpValue.constraintid;
					curMaxOpValue.ruleid = -2;
					curMaxOpValue.type = 1;
					isAdjusted = true;
				}
			}
		}

		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;

		return isAdjusted;
	}

	/**
	 * Always returns 0, whether or not the limits changed.
	 */
	public int applyElevationOverrides(RunTimeStep step, Hashtable controllersByType) {
		if (controllersByType == null) {
			return 0;
		}

		Integer minute = step.valueMinutes();
		// elevationByMinute starts as null and must be filled before this runs. The stored value
		// only signals that an override exists; the target itself comes from
		// computeParameterValue.
		Double value = (Double) elevationByMinute.get(minute);
		if (value == null || value.doubleValue() == Double.NEGATIVE_INFINITY) {
			return 0;
		}

		double elev = Double.NEGATIVE_INFINITY;
		// Falls back to the inactive zone when there is no guide curve zone.
		StorageZone zone = opSet.getGuideCurveZone();
		if (zone == null) {
			zone = opSet.getInactiveZone();
		}
		elev = computeParameterValue(zone, combinedParameter, step, null,
				controllersByType, Double.NEGATIVE_INFINITY);
		// No computed target leaves the limits unchanged, but they are still written to the
		// history arrays below.
		if (elev == Double.NEGATIVE_INFINITY) {
			;
		} else if (elev <= curMaxOpValue.value && elev >= curMinOpValue.value) {
			// desired value lies within the current limits, so pin
			// both limits to it
			curMaxOpValue.value = elev;
			curMaxOpValue.ruleid = -3;
			curMaxOpValue.constraintid = Integer.MIN_VALUE;
			curMaxOpValue.type = 1;
			curMinOpValue.init(curMaxOpValue);
		} else if (curMaxOpValue.value < elev) {
			// maximum is below the desired value, so raise the minimum
			// to the maximum
			if (curMaxOpValue.constraintid == Integer.MIN_VALUE) {
				curMaxOpValue.constraintid = curMaxOpValue.ruleid;
				curMaxOpValue.ruleid = -3;
			}
			curMaxOpValue.type = 1;
			if (curMinOpValue.value < curMaxOpValue.value) {
				curMinOpValue.value = curMaxOpValue.value;
				curMinOpValue.constraintid = curMaxOpValue.constraintid;
				curMinOpValue.ruleid = -3;
				curMinOpValue.type = 1;
			}
		} else {
			if (curMinOpValue.constraintid == Integer.MIN_VALUE) {
				curMinOpValue.constraintid = curMinOpValue.ruleid;
				curMinOpValue.ruleid = -3;
			}
			curMinOpValue.type = 1;
			if (curMaxOpValue.value < curMinOpValue.value) {
				curMaxOpValue.value = curMinOpValue.value;
				curMaxOpValue.constraintid = curMinOpValue.constraintid;
				curMaxOpValue.ruleid = -3;
				curMaxOpValue.type = 1;
			}
		}

		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;
		return 0;
	}

	/**
	 * Returns the target it computed, or NEGATIVE_INFINITY. A null zone returns at once and leaves
	 * the limits and history untouched.
	 */
	public double applyZoneOperation(RunTimeStep step, StorageZone zone) {
		if (zone == null) {
			return Double.NEGATIVE_INFINITY;
		}

		double elev = Double.NEGATIVE_INFINITY;
		elev = computeParameterValue(zone, combinedParameter, step, null, null,
				Double.NEGATIVE_INFINITY);
		if (elev == Double.NEGATIVE_INFINITY) {
			;
		} else if (elev <= curMaxOpValue.value && elev >= curMinOpValue.value) {
			// desired value lies within the current limits, so pin
			// both limits to it
			curMaxOpValue.value = elev;
			curMaxOpValue.ruleid = -4;
			curMaxOpValue.constraintid = Integer.MIN_VALUE;
			curMaxOpValue.type = 1;
			curMinOpValue.init(curMaxOpValue);
		} else if (curMaxOpValue.value < elev) {
			// maximum is below the desired value, so raise the minimum
			// to the maximum
			if (curMaxOpValue.constraintid == Integer.MIN_VALUE) {
				curMaxOpValue.constraintid = curMaxOpValue.ruleid;
				curMaxOpValue.ruleid = -4;
			}
			curMaxOpValue.type = 1;
			if (curMinOpValue.value < curMaxOpValue.value) {
				curMinOpValue.value = curMaxOpValue.value;
				curMinOpValue.constraintid = curMaxOpValue.constraintid;
				curMinOpValue.ruleid = -4;
				curMinOpValue.type = 1;
			}
		} else {
			if (curMinOpValue.constraintid == Integer.MIN_VALUE) {
				curMinOpValue.constraintid = curMinOpValue.ruleid;
				curMinOpValue.ruleid = -4;
			}
			curMinOpValue.type = 1;
			if (curMaxOpValue.value < curMinOpValue.value) {
				curMaxOpValue.value = curMinOpValue.value;
				curMaxOpValue.constraintid = curMinOpValue.constraintid;
				curMaxOpValue.ruleid = -4;
				curMaxOpValue.type = 1;
			}
		}

		inflowContainer.array[step.step] = curMaxOpValue.value;
		lowerHistory.array[step.step] = curMinOpValue.value;
		return elev;
	}

}
