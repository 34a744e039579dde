package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

import rma.lang.RmaSVFunction;
import rma.util.RMAConst;

/** 
 * Single-variable error function for the end-of-step pool elevation. The error at a trial
 * elevation is the storage at that elevation minus the storage computed for the step.
 */
class CapacityBisectSolver implements RmaSVFunction
{
	/** CurrentTime Step */
	private RunTimeStep timeStep;
	/** Reservoir storage/elevation function */
	private Storage storage;
	/** Maximum elevation endpoint for iterative search */
	private double maxElev;
	/** Minimum elevation endpoint for iterative search */
	private double minElev;
	/** Target storage computed from previous storage and inflow volume */
	private double targetStorage;
	/** Previous elevation */
	private double prevElev;
	/** Current trial value */
	private double elev;
	/** Initial trial value */
	private double initElev;
	/** Current pool level time series */
	private doubleArrayContainer tsContainer;
	
	final ReservoirElement element;
	
	/**  
	 * Create the CapacityBisectSolver object to compute the solution for pool elevation.
	 */
	CapacityBisectSolver(ReservoirElement element)
	{
		this.element = element;
		storage = element.getStorageFunction();
		// Elevation bounds are read once, at construction.
		maxElev = storage.getMaxElevation();
		minElev = storage.getMinElevation();
		tsContainer = null;
	}
	
	public void printWarning(String message)
	{
		// timeStep must already be set by setStep, or building the message fails.
		if (element._system != null)

			element._system.printWarningMessage("ReservoirSystem.GenerationErrorFunc: " 
					+ message + " at " + timeStep.getHecTime().dateAndTime(4));
		
	}
	
	public void printError(String message)
	{
		if (element._system != null)
			
			element._system.printErrorMessage("ReservoirSystem.GenerationErrorFunc: " 
					+ message + " at " + timeStep.getHecTime().dateAndTime(4));
		
	}
	
	/**
	 * Set the current step and initialize timeStep dependent members
	 */
	private void prepareStep(RunTimeStep step)
	{
		// Fetched once on first use and reused for later steps.
		if (tsContainer == null) tsContainer = storage.getTSContainer(RssModelVariableConstants.VID_POOL_ELEV);
		timeStep = step;
		prevElev = storage.getPreviousElevation(step);
		elev = storage.getElevation(step);
		// An invalid current elevation falls back to the previous elevation as the starting trial.
		if (!RMAConst.isValidValue(elev)) elev = prevElev;
		initElev = elev;
		// For example, previous storage 1000 plus net inflow volume 50 gives a target of 1050.
		targetStorage = storage.getPreviousStorage(step) + storage.getNetInflowVolume(step);
	}
	
	
	/**
	 * Compute the forecast elevation for the current step.
	 * @return The new end of step forecast elevation.
	 */
	private double forecastElevation()
	{
		// Elements run last to first before the outflow volume is read. A failure returns 1
		// instead of an elevation.
		for (int idx = element.elementCache.length -1; idx >= 0; idx--)
		{
			if (element.elementCache[idx].computeForecastStep(timeStep) != 0)
			{
				element._system.printMessage("ReservoirElement.computeForecast: Error at step "
					+ Integer.toString(timeStep.step));
				return 1.;
			}
		}
		// For example, target 1050 minus outflow volume 80 gives storage 970.
		double storageValue = targetStorage - storage.getOutflowVolume(timeStep);
		return storage.storageToElevation(storageValue);
	}
	
	
	/** Return the previous elevation */
	private double previousElevation()
	{
		return prevElev;	
	}
	
	/** Error function for a particular trial pool elevation. */
	public double evaluate(double elevation)
	{
		// Clamp to the minimum elevation
		if (elevation < minElev) elevation = minElev;
		
		// Clamp to the maximum elevation
		if (elevation > maxElev) elevation = maxElev;
		elev = elevation;
		// The trial elevation is written into the pool series so the elements compute against it.
		tsContainer.array[timeStep.step] = elevation;
		for (int idx = element.elementCache.length - 1; idx >= 0; idx--)
		{
			if (element.elementCache[idx].computeForecastStep(timeStep) != 0)
			{
				element._system.printMessage("ReservoirElement.computeForecast: Error at step "
					+ Integer.toString(timeStep.step));
				return 1.;
			}
		}
		// Zero when the trial elevation's storage matches the step's storage. The sign shows which
		// side of the solution the trial lies on.
		return storage.elevationToStorage(elev) - storage.getStorage(timeStep);
	}

	
	/**
	 * Static entry points reach the private per-step methods from within the package.
	 */
	static void setStep(CapacityBisectSolver solver, RunTimeStep step)
	{
		solver.prepareStep(step);
		
	}
	
	static double peekPreviousElevation(CapacityBisectSolver solver)
	{
		return solver.previousElevation();
	}
	
	static double computeElevation(CapacityBisectSolver solver)
	{
		return solver.forecastElevation();
	}
}
