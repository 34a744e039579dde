package hec.rss.model;

import hec.model.RunTimeStep;

import rma.lang.RmaDerivFunction;

/**
 * Integrates pool storage across one time step with an adaptive midpoint scheme, keeps a storage
 * history, converts it to elevations and passes it to each cached element.
 */
class ForecastStepper implements RmaDerivFunction
{
	/**
	 * Exponent for step growth: the next step is scaled by errRatio^(-1/3).
	 */
	private static final double	NEG_THIRD		= -0.333333333;
	/**
	 * Exponent for step reduction: a rejected step is scaled by errRatio^(-1/2).
	 */
	private static final double	NEG_HALF		= -0.5;
	/**
	 * Richardson weight for a second-order scheme: the half-step/full-step difference divided by
	 * 2^2 - 1 = 3.
	 */
	private static final double	THIRD			= 0.333333333;
	private static final double	SAFETY_FACTOR	= 0.9;
	/**
	 * Below this ratio growth is fixed at 4x. At the threshold 0.9 * 0.011^(-1/3) is about 4.05,
	 * so the two branches nearly meet.
	 */
	private static final double	MIN_ERR_RATIO	= 0.011;
	private static final int	DEFAULT_SUBSTEPS = 500;
	
	/** Time step currently being computed */
	private RunTimeStep step;
	/** Reference to the storage function */
	private Storage storage;
	/** Current pool net inflow */
	private double netInflow;
	/** Number of steps accepted at their trial size during integration */
	private int acceptedSteps;
	/** Number of rejected steps during integration */
	private int rejectedSteps;
	/** Initial and final pool storage */
	private double[] storageState;
	/** Array of times for saved steps */
	private double[] storedTimes;
	/** Array of storage values for saved steps */
	private double[] storedValues;
	/** Current position in stored arrays */
	private int storedCount;
	/** Relative error tolerance factor */
	private double errTolFactor = 1.e-5;
	/** Total number of sub-steps to attempt */
	private int subSteps = DEFAULT_SUBSTEPS;
	/** Maximum number of stored values to save */
	private int savSteps = DEFAULT_SUBSTEPS;
	
	int debugLevel;
	double currentTime;
	double nextStep;
	double lastStep;
	double errScale;
	double[] value, deriv;
	double[] savedValue, savedDeriv;
	double[] tmpValue, tmpDeriv;
	double startTime;
	double endTime;
	double stepSize;
	double minStep;
	int numSubSteps;
	double storageInterval;
	
	final ReservoirElement element;
	
	
	/**
	 * Create a pool storage ODE integrator.
	 * @param element reservoir whose pool storage is integrated.
	 */
	ForecastStepper(ReservoirElement element)
	{
		this.element = element;
		storageState = new double[1];
		// One more slot than sub-steps so the end-of-step point fits.
		storedTimes = new double[DEFAULT_SUBSTEPS + 1];
		storedValues = new double[DEFAULT_SUBSTEPS + 1];
		value = new double[1];
		deriv = new double[1];
		savedValue = new double[1];
		savedDeriv = new double[1];
		tmpValue = new double[1];
		tmpDeriv = new double[1];
		
		storage = element.getStorageFunction();
		debugLevel = hec.lang.Logger.getDebugLevel("ResSimStorageIntegration");
		hec.rss.server.RssComputeOptions options = element.getSystem().getComputeOptions();
		if (options != null)
		{
			errTolFactor = options.getStorCalcErrTolFac();
			subSteps = options.getStorCalcSubSteps();
			savSteps = options.getStorCalcSavSteps();
			// Reallocated so the history matches the configured sub-step count, not the default.
			storedTimes = new double[subSteps + 1];
			storedValues = new double[subSteps + 1];
		}
	}

	public void computeForecastStep(RunTimeStep step)
	{
		this.step = step;
		netInflow = storage.getNetInflow(step);
		storageState[0] = storage.getPreviousStorage(step);
		startTime = 0.;
		endTime = step.getTimeStepSeconds();
		stepSize = endTime;
		// Time runs from 0 to the step length in seconds. For example, a 3600 s step with 500
		// sub-steps gives a 7.2 s minimum sub-step.
		minStep = stepSize / subSteps;
		numSubSteps = subSteps;
		storageInterval = endTime / savSteps;
		// Unused slots past storedCount stay at negative infinity.
		java.util.Arrays.fill(storedTimes, Double.NEGATIVE_INFINITY);
		java.util.Arrays.fill(storedValues, Double.NEGATIVE_INFINITY);
		// Result codes are 0 ok, -1 some sub-step was clamped to minStep, -2 sub-steps ran out
		// before endTime, and -3 null input. On -1 the integration still completes.
		int result = integrate(storageState, this);
		if (result < 0)
		{
			if (result == -1 && this.debugLevel > 4)
			{
				String msg = "ResSim final Storage Integration " + "took too small a sub-step, ";
				msg += acceptedSteps + " " + rejectedSteps + " " + storedCount + " ";
				hec.lang.Logger.warn("ResSimStorageIntegration", msg + element.getName() + " "
					+ step.dateTimeString());
			}
			else if (result == -2)
			{
				String msg = "ResSim final Storage Integration " + "took too many sub-steps and did not converge, ";
				msg += acceptedSteps + " " + rejectedSteps + " " + storedCount + " ";
				msg += element.getName() + " " + step.dateTimeString();
				hec.lang.Logger.warn("ResSimStorageIntegration", msg);
				element._system.printErrorMessage(msg);
			}
		}
		// Only the filled entries are converted, in place, from storage to elevation.
		for (int idx = 0; idx < storedCount; idx++)
		{
			storedValues[idx] = storage.storageToElevation(storedValues[idx]);
		}
		for (int idx = (element.elementCache.length - 1); idx >= 0; idx--)
		{
			element.elementCache[idx].computeForecastStep(this.step, storedTimes, storedValues, storedCount);
		}
	}

	/** ODE integration method */
	private int integrate(double[] state, RmaDerivFunction function)
	{
		if (state == null || function == null)
		{
			System.out.println("RmaMath.odeint2: error - invalid input array");
			return -3;
		}
		int status = 0;
		boolean[] terminated = new boolean[1];
		int histLength = 0;
		if (storedTimes != null)
		{
			histLength = storedTimes.length;
			storedCount = 0;
		}
		currentTime = startTime;
		double lastSaved = currentTime;
		// The sign of dt follows the integration direction.
		double dt = (endTime > startTime) ? Math.abs(stepSize) : -Math.abs(stepSize);
		rejectedSteps = 0;
		acceptedSteps = 0;
		value[0] = state[0];
		if (histLength > 0)
		{
			// Set two intervals back so the starting point is always saved on the first pass.
			lastSaved = currentTime - 2. * storageInterval;
		}
		// Take up to allocated number of sub-steps
		for (int counter = 0; counter < numSubSteps; counter++)
		{
			// Compute derivative at current value and time
			function.evaluate(currentTime, value, deriv, dt * 0.5, value);
			// Compute error scale
			errScale = Math.abs(value[0]) + Math.abs((deriv[0] * dt)) + Double.MIN_VALUE;
			// A point is saved only after more than one storage interval has passed since the last
			// save, and only while room remains.
			if (histLength > 0 && Math.abs(currentTime - lastSaved) > Math.abs(storageInterval)
				&& storedCount < histLength)
			{
				storedTimes[storedCount] = currentTime;
				storedValues[storedCount] = value[0];
				lastSaved = currentTime;
				storedCount += 1;
			}

			// Alter step size near end of trial interval
			if ((currentTime + dt - endTime) * (currentTime + dt - startTime) > 0.0) dt = endTime - currentTime;

			// Advance solution
			advanceStep(dt, function, numSubSteps - counter);
			// Equal means the first trial size was accepted. Any shrink counts once as rejected.
			if (lastStep == dt)
				acceptedSteps++;
			else
				rejectedSteps++;

			// True once currentTime reaches or passes endTime, in either direction. The final
			// point is always appended.
			if ((currentTime - endTime) * (endTime - startTime) >= 0.0)
			{
				state[0] = value[0];
				if (histLength != 0)
				{
					storedTimes[storedCount] = currentTime;
					storedValues[storedCount] = value[0];
					storedCount++;
				}
				return status;
			}

			// Clamp step size to the minimum and flag it
			if (Math.abs(nextStep) <= minStep)
			{
				// Once set, -1 remains the result even if later sub-steps are larger.
				nextStep = minStep;
				status = -1;
			}
			dt = nextStep;
		}
		// Loop exhausted without reaching endTime. State keeps the starting storage.
		return -2;
	}

	/**
	 * Adaptive step: advance value from currentTime by a step of at most dt, reducing the trial step
	 * until the error estimate is within tolerance. Sets lastStep to the step taken and nextStep to
	 * the suggested size of the following step.
	 */
	private void advanceStep(double dt, RmaDerivFunction function, int remainingSteps)
	{
		double currentValue;
		double stepSize;
		double errRatio;
		double tempFactor;
		boolean tooSmall;
		double t = currentTime;
		// Copies of the step start, since value is overwritten by each trial and every retry
		// restarts from here.
		savedValue[0] = value[0];
		savedDeriv[0] = deriv[0];

		// currentValue holds the start time of this step, not a storage.
		currentValue = t;
		stepSize = dt;
		int count = 0;
		// Bounded by the caller's remaining sub-steps. If no trial is accepted, the last trial's
		// result is still applied below.
		while (count++ < remainingSteps)
		{
			// Two half steps from the start of the interval
			double half = 0.5 * stepSize;
			rkStage(savedValue, savedDeriv, currentValue, half, function, tmpValue, tmpDeriv);
			currentTime = currentValue + half;
			function.evaluate(currentTime, tmpValue, deriv, half, tmpValue);
			// Derivatives at both ends on the same side of the midpoint derivative
			tooSmall = false;
			// The midpoint derivative lies above or below both end derivatives, so the step is
			// halved regardless of the error estimate.
			if ((savedDeriv[0] > tmpDeriv[0] && deriv[0] > tmpDeriv[0])
				|| (savedDeriv[0] < tmpDeriv[0] && deriv[0] < tmpDeriv[0]))
			{
				tooSmall = true;
			}
			rkStage(tmpValue, deriv, currentTime, half, function, value, tmpDeriv);
			currentTime = currentValue + stepSize;
			if (currentTime == currentValue) return; // interval too small for machine precision
			rkStage(savedValue, savedDeriv, currentValue, stepSize, function, tmpValue, tmpDeriv);

			// tmpValue now holds the two-half-step result minus the one-full-step result.
			tmpValue[0] = value[0] - tmpValue[0];
			// Error relative to errScale and tolerance. For example, errScale 1e6 and tolerance
			// 1e-5 give a ratio of 0.5 for a difference of 5.
			errRatio = Math.abs(tmpValue[0] / errScale / errTolFactor);
			if (errRatio <= 1. && !tooSmall)
			{
				// On acceptance with errRatio 0.5, the next step is 0.9 * 0.5^(-1/3) ≈ 1.13 times
				// this one.
				lastStep = stepSize;
				// Update step size based on error ratio
				nextStep = errRatio > MIN_ERR_RATIO ? SAFETY_FACTOR * stepSize * Math.exp(NEG_THIRD * Math.log(errRatio))
					: 4.0 * stepSize;
				break;
			}
			if (tooSmall)
			{
				stepSize *= 0.5;
				continue;
			}
			// Step error too large, reduce step size based on error ratio
			tempFactor = SAFETY_FACTOR * Math.exp(NEG_HALF * Math.log(errRatio));
			// A retry never shrinks below 0.2 of the trial. For example, errRatio 100 gives 0.09,
			// which is raised to 0.2.
			if (tempFactor < 0.2) tempFactor = 0.2;
			stepSize *= tempFactor;
		}
		// Adds a third of the difference to the half-step result, raising the order by one.
		value[0] = value[0] + tmpValue[0] * THIRD;
	}

	/** Runge-Kutta step method */
	private void rkStage(double[] begValue, double[] begDeriv, double currentTime, double deltaTime,
		RmaDerivFunction function, double[] tmpValue, double[] tmpDeriv)
	{
		double half = 0.5;
		// Midpoint method: predict to the half step, take the slope there, then advance the full
		// step with that slope.
		tmpValue[0] = begValue[0] + begDeriv[0] * deltaTime * half;
		function.evaluate(currentTime + deltaTime * half, tmpValue, tmpDeriv, deltaTime, begValue);
		tmpValue[0] = begValue[0] + tmpDeriv[0] * deltaTime;
	}

	/**
	 * Function to compute the storage derivative as a function of storage.
	 * @param time Time within the step in seconds
	 * @param state Array holding the trial storage
	 * @param deriv Returned storage derivative
	 * @param dt Sub-step size in seconds
	 * @param scratch Scratch array, not used here
	 **/
	@Override
	public void evaluate(double time, double[] state, double[] deriv, double dt, double[] scratch)
	{
		// Compute flows for new trial point
		double stage = storage.storageToElevation(state[0]);
		double netInflow = this.netInflow;
		double totalOutflow = 0.0;
		int flowCount = element.elementCache.length;
		// Entry 0 of elementCache is left out of the outflow sum.
		for (int index = 1; index < flowCount; index++)
		{
			totalOutflow += element.elementCache[index].computeSubStepFlow(step, time, stage);
		}
		// Net flow is converted to a storage rate by Storage.DSDT_TO_Q.
		deriv[0] = (this.netInflow - totalOutflow) / Storage.DSDT_TO_Q;

		return;
	}
}
