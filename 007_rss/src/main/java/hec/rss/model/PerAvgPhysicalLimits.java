package hec.rss.model;

import hec.lang.Logger;
import hec.model.RunTimeStep;
import hec.rss.server.RssComputeOptions;

import java.util.Arrays;

import rma.lang.RmaDerivFunction;

/**
 * Integrates reservoir storage across one run time step with adaptive step doubling. The rate is
 * net inflow minus the controller's outflow and capacity. The saved samples are passed to the
 * controller to recompute its physical limits.
 */
class PerAvgPhysicalLimits implements RmaDerivFunction
{	
	private final static double NEG_THIRD = -0.333333333;
	private final static double NEG_HALF = (-1.0/2.0);
	private final static double THIRD = 0.333333333;
	private final static double SAFETY_FACTOR = 0.9;
	/**
	 * Below this error ratio the step is quadrupled. At the threshold the formula gives about the
	 * same: 0.9 * 0.011^(-1/3) ≈ 4.05.
	 */
	private final static double ERROR_THRESHOLD = 1.1e-2;
	private final static double TINY_TOLERANCE = 1.0e-6;
	
	final ReservoirOp reservoirOp;
	private Storage storage;
	private RunTimeStep timeStep;
	private double netInflow;
	
    private int fullStepCount;
    private int reducedStepCount;
	private double[] storageValue;
	private double[] storageSamples;
	private double[] elevationSamples;
	private int sampleCount;
	private double errTolFactor;
	private int subSteps;	
	private int saveSteps;

    int debugLevel;

    private final static int DEFAULT_SUB_STEPS = 500;
	
    double time;
    double suggestedStep;
    double lastStep;
    double errorScale;
    double[] state;
    double[] derivative;
    double[] savedState;
    double[] savedDerivative;
    double[] trialState;
    double[] scratch;
    double startTime;
    double endTime;
    double maxStep;
    double minStep;
    int stepLimit;
    double sampleInterval;
    private double guideCurveStorage;
    private double inactiveStorage;
    private double minStorage;
    private double[] instCapacity;
    private double[] instOutflow;
    private OpController controller;
    
	PerAvgPhysicalLimits(ReservoirOp op)
	{
		reservoirOp = op;
		storageValue = new double[1];
		// Defaults hold 500 sub-steps plus one end point. The arrays are resized when compute
		// options exist.
		storageSamples = new double[501];
		elevationSamples = new double[501];
		errTolFactor = 1e-5;
		subSteps = DEFAULT_SUB_STEPS;
		saveSteps = DEFAULT_SUB_STEPS;
		state = new double[1];
		derivative = new double[1];
		savedState = new double[1];
		savedDerivative = new double[1];
		trialState = new double[1];
		scratch = new double[1]; 
		instCapacity = new double[1];
		instOutflow = new double[1];

		
		storage = reservoirOp.reservoir.getStorageFunction();

        debugLevel = Logger.getDebugLevel("ResSimStorageIntegration");
        RssComputeOptions options = reservoirOp.reservoir.getSystem().getComputeOptions();
        if(options != null)
        {
            errTolFactor = options.getStorCalcErrTolFac();
            subSteps = options.getStorCalcSubSteps();
            saveSteps = options.getStorCalcSavSteps();
            storageSamples = new double[subSteps + 1];
            elevationSamples = new double[subSteps + 1];
        }
	}
	
    public void applyPhysicalLimits(OpController controller, RunTimeStep step)
    {
        stepLimit = subSteps;
        this.controller = controller;
    	this.timeStep = step;
    	
        netInflow = storage.getNetInflow(step);
        guideCurveStorage = reservoirOp.getGuideCurveStorage(step);
        inactiveStorage = reservoirOp.getInactiveStorage(step);
        this.minStorage = storage.getMinStorage();

        //start with the previous storage
        storageValue[0] = storage.getPreviousStorage(step);
        
        startTime = 0.0;
        endTime = step.getTimeStepSeconds();
        // For a one-hour step (3600 s), maxStep is 1800. With 500 sub-steps, minStep is 1800 / 500
        // / 10 = 0.36 s.
        maxStep = endTime;	//start with the full step, at most half an hour
        if(maxStep > 1800.0)
        {
        	maxStep = 1800.0;
        }
        minStep = maxStep / subSteps / 10.0;	//minimum step size
        stepLimit = subSteps;
        
        // For a 3600 s step with 500 save steps, samples are spaced 7.2 s apart.
        sampleInterval = endTime / saveSteps;	//interval between saved samples
        
        //clear the sample arrays
        Arrays.fill(storageSamples, Double.NEGATIVE_INFINITY);
        Arrays.fill(elevationSamples, Double.NEGATIVE_INFINITY);
        
        //integrate the storage over the time step
        int result = integrateOde(storageValue, this);
        
        //print any error messages
        if(result < 0)
        {
            // Only -2 is reported. A result of -1 or -3 passes silently, and 1 takes the debug
            // branch.
            if(result == -2)
            {
                String s = "ResSim Storage Integration for max limit" + " took too many sub-steps and did not converge, ";
                s += fullStepCount+" "+reducedStepCount+" "+sampleCount + " ";
                s += this.reservoirOp.reservoir.getName()+" "+step.dateTimeString();
                Logger.warn("ResSimStorageIntegration", s);
                this.reservoirOp.printErrorMessage(s);
            }
        }
        else
        {
        	if(debugLevel > 9)
        	{
                String s = "ResSim Storage Integration " + fullStepCount+" "+reducedStepCount+" "+sampleCount + " ";
                s += this.reservoirOp.reservoir.getName()+" "+step.dateTimeString();
        		Logger.debug("ResSimStorageIntegration", s);
        	}
        }
        
        //convert from storage values back into elevations
        for(int i = 0; i < sampleCount; i++)
        {
        	elevationSamples[i] = storage.storageToElevation(elevationSamples[i]);
        }
    
        // Limits must be recalculated from the samples before they are distributed.
        this.reservoirOp._controller.recalcPhysicalLimits(this.timeStep, storageSamples, elevationSamples, sampleCount);
        this.reservoirOp._controller.distributePhysicalLimits(this.timeStep);   	
    }
    
    /**
     * One dimensional ordinary differential equation integration over the current time step,
     * saving (time, storage) samples along the way.
     * 
     * @param values The original double value to integrate; receives the final value on success.
     * @param function Derivative function at given intervals
     * @return 0 if successful, -1 if the step was limited to the minimum step,
     *		1 if the storage was held at the inactive storage, -2 if too many sub-steps were needed,
     *		-3 for invalid input.
     */
    private int integrateOde(double[] values, RmaDerivFunction function)
    {
        if(values == null || function == null)
        {
            System.out.println("RmaMath.odeint2: error - invalid input array");
            return -3;
        }
        
        int returnValue = 0;
        
        int maxSamples = 0;
        if(storageSamples != null)
        {
        	maxSamples = storageSamples.length;
        	sampleCount = 0;
        }

        time = startTime;
        double lastSavedTime = time;

        //check boundary condition and adjust sign of step if applicable
        double trialStep = endTime > startTime ? Math.abs(maxStep) : -Math.abs(maxStep);
        
        //initial values
        reducedStepCount = 0;	//default 0
        fullStepCount = 0;		//default 0

        //start with initial values
        state[0] = values[0];

        //start out so that a sample will be saved from the beginning
        if(maxSamples > 0)
        {
        	// Backdating by two intervals forces a sample at the start time on the first pass.
        	lastSavedTime = time - (2.0 * sampleInterval);
        }
        
        for(int i = 0; i < stepLimit; i++)
        {
            // This derivative sets errorScale and becomes adaptiveStep's saved starting
            // derivative.
            function.evaluate(time, state, derivative, 0.5 * trialStep, state);

            //scale the answer to compute accuracy
            errorScale = Math.abs(state[0]) + Math.abs(derivative[0] * trialStep) + Double.MIN_VALUE;

            //save off iterations at equal time points for iteration report
            if(maxSamples > 0)
            {
                //must use abs to handle reverse time
                if(Math.abs(time - lastSavedTime) > Math.abs(sampleInterval) && sampleCount < maxSamples)
                {
                    storageSamples[sampleCount] = time;
                    elevationSamples[sampleCount] = state[0];

                    lastSavedTime = time;
                    sampleCount++;
                }
            }
            
            // A positive product means time + trialStep falls outside the interval. The step is
            // shortened to land exactly at endTime; for example, time 3500, trial 200 and end 3600
            // give a step of 100.
            if((time + trialStep - endTime) * (time + trialStep - startTime) > 0.0)
            {
                trialStep = endTime - time;
            }
            
            //pass the maximum number of remaining steps into the adaptive step
            adaptiveStep(trialStep, function, stepLimit - i);
            
            //count full and reduced steps
            if(lastStep == trialStep)
            {
                fullStepCount++;	//no accuracy reduction
            }
            else
            {
                reducedStepCount++;	//step dropped
            }
            
            //reached the end of the interval
            if((time - endTime) * (endTime - startTime) >= 0.0)
            {
                //save final results and get out
                values[0] = state[0];
                
                //save the final sample
                if(maxSamples != 0)
                {
                    storageSamples[sampleCount] = time;
                    elevationSamples[sampleCount] = state[0];
                    sampleCount++;
                }
                
                return returnValue;
            }

    		//at a full or minimum step with the storage at or below the inactive storage:
    		//hold the storage at the inactive storage for the rest of the step
    		if((lastStep == trialStep || lastStep <= minStep) && state[0] <= inactiveStorage)
    		{
    			state[0] = inactiveStorage;
    			if(sampleCount < maxSamples - 1)
    			{
    				storageSamples[sampleCount] = time;
    				elevationSamples[sampleCount] = state[0];
    				sampleCount++;
    			}
                if(sampleCount < maxSamples)
                {
                    storageSamples[sampleCount] = endTime;
                    elevationSamples[sampleCount] = state[0];
                    sampleCount++;
                }
    			return 1;
    		}
    		else
    		{
                //keep the suggested step at or above the min step size
                if(Math.abs(suggestedStep) <= minStep)
                {
                    //flag that the step size was limited to the minimum step
                    suggestedStep = minStep;
                    // This flag stays set even if later steps grow, so a completed run can still
                    // return -1.
                    returnValue = -1;
                }
                
                //use the suggested step for the next iteration
                trialStep = suggestedStep;
            }
        }// end of for loop
        
        //the end of the interval was not reached in stepLimit iterations
        if(sampleCount < maxSamples - 1)
        {
            storageSamples[sampleCount] = time;
            elevationSamples[sampleCount] = state[0];
            sampleCount++;
        }
        if(sampleCount < maxSamples)
        {
            storageSamples[sampleCount] = endTime;
            elevationSamples[sampleCount] = state[0];
            sampleCount++;
        }
        //not quite converged
        return -2;
    }
        

	/**
	 * Adaptive step integration: compares two half steps with one full step and
	 * adjusts the step size based on the error tolerance.
	 * Updates time and state; sets lastStep and suggestedStep on success.
	 * 
	 * @param step Initial guess at the step size in the same units as time.
	 * @param function Derivative function
	 * @param remainingSteps Maximum number of trials before giving up.
	 */
	private void adaptiveStep(double step, RmaDerivFunction function, int remainingSteps)
	{
		double savedTime = time;	//used only to check for convergence
		
		//initial setup for stepping
		savedState[0] = state[0];
		savedDerivative[0] = derivative[0];
		
		double trialStep = step;
		
		int remainingTrials = 0;
		for(;;)
		{
			// Retries are capped by the caller's remaining iterations. When the cap is hit, the
			// last trial's state is kept, and lastStep and suggestedStep keep their earlier
			// values.
			if(remainingTrials++ >= remainingSteps)
			{
				break;
			}
			
			//take two half steps
			double halfStep = 0.5 * trialStep;
			
			//first half step
			evaluateStage(savedState, savedDerivative, savedTime, halfStep, function, trialState, scratch);
			
			//set the time for the first derivative
			time = savedTime + halfStep;
			
			//calculate the derivative at the half way point
			function.evaluate(time, trialState, derivative, halfStep, trialState);
				
			boolean stable = true;
			
			//second half step
			evaluateStage(trialState, derivative, time, halfStep, function, state, scratch);

			//set the time at the end of the trial step
			time = savedTime + trialStep;
			
			//stop if the step is too small to change the time
			if(time == savedTime)
			{
				// This return skips both the correction term and the minStorage floor.
				return;
			}
			
			//take a full step
			evaluateStage(savedState, savedDerivative, savedTime, trialStep, function, trialState, scratch);
			
			//compare that with the two smaller steps - should be about the same.
			//find the absolute error at the end of the interval
			trialState[0] = state[0] - trialState[0];
	
			//scale the error to the error tolerance
			double errorRatio = Math.abs((trialState[0] / errorScale) / errTolFactor);
			
			if(errorRatio <= 1.0 && stable)
			{
				//step succeeded.  Compute suggested step for next one.
				lastStep = trialStep;	//keep track of how you got there.
				
				if(errorRatio > ERROR_THRESHOLD)
				{
					// For example, errorRatio 0.125 gives 0.9 * 2 = 1.8 times the step.
					suggestedStep = SAFETY_FACTOR * trialStep *
						Math.exp(NEG_THIRD * Math.log(errorRatio));
				}
				else
				{
					//error is very small - grow the step
					suggestedStep = 4.0 * trialStep;
				}
				{
					//step was successful - move on.
					break;
				}
			}
			else
			{
				//you didn't make it this time, make another pass at it				
				if(!stable)
				{
                    //no choice except to reduce step size in this situation
                    trialStep *= 0.5;
				}
				else
				{
					//step failed - compute reduced step for treatment.
					double nextStep = SAFETY_FACTOR * Math.exp(NEG_HALF * Math.log(errorRatio));
					
					//adjust step size with limits to avoid extreme reactions
					nextStep = nextStep < 0.2 ? 0.2 : nextStep;
					
                    //limit the decrease to a factor of 0.2
                    trialStep = trialStep * nextStep;
				}				
			}// try again with reduced trialStep size
			
		}
		
		//add in the higher order correction
		state[0] = state[0] + (trialState[0] * THIRD);
		
		//make sure the answer is not too small
		if(state[0] < minStorage)
		{
		    // Storage is never left below the storage function's minimum.
		    state[0] = minStorage;
		}
	}

	
	/**
	 * Midpoint step: estimates the value at the half step, evaluates the derivative there,
	 * and steps the value forward over the full step size.
	 * @param value Existing state (values) from which change to (values) is computed.
	 * @param derivativeValues derivatives of values at each value provided.
	 * @param inputTime Time (X value) at which the incoming state is being evaluated.
	 * @param stepSize Change in time over which the evaluated derivative is applied.
	 * @param function Derivative function
	 * @param newValues The resulting approximation, stepped forward in time by stepSize.
	 * @param scratch Temporary array reused over multiple calls to this method.
	 */
	private void evaluateStage(double[] value, double[] derivativeValues, double inputTime, double stepSize, RmaDerivFunction function, 
			double[]newValues, double[] scratch)
	{
		//first estimate of value at half step
		newValues[0] = value[0] + 0.5 * stepSize * derivativeValues[0];

		//evaluate derivative at the midpoint
		double atTime = inputTime + 0.5 * stepSize;
		// The full stage length and starting value are passed so evaluate checks the
		// inactive-storage floor over the whole stage.
		function.evaluate(atTime, newValues, scratch, stepSize, value);
		// The midpoint slope is applied from the original value, not from the half-step estimate.
		newValues[0] = value[0] + scratch[0] * stepSize;
	}

    
    /**
     * Computes the storage rate of change from the net inflow and the outflow capacity
     * at the current storage, limited so storage does not drop below the inactive storage.
     * 
     * @param time The time in the step.
     * @param value The current storage.
     * @param derivOut Receives the storage rate of change.
     * @param step The length of the interval.
     * @param out Output values (unused).
     */
    @Override
    public void evaluate(double time, double[] value, double[] derivOut, double step, double[] out)
    {
        double currentValue = value[0];
        
        //convert the current storage state into elevation and get the capacity from that
		double elevation = storage.storageToElevation(currentValue);
		
        // These are cleared so that any output the controller leaves unset reads as zero.
        instCapacity[0] = 0.0;
        instOutflow[0] = 0.0;
        reservoirOp._controller.getInstFlowCap(timeStep, elevation, instCapacity, instOutflow);
        
        double outflow = instOutflow[0];
        double totalOutflow = (outflow + instCapacity[0]);
        double delta = netInflow - totalOutflow;
        // Converts the flow difference into a storage rate with Storage.DSDT_TO_Q.
        derivOut[0] = delta / Storage.DSDT_TO_Q;
        
        //test for dropping below the inactive storage
        if(currentValue + derivOut[0] * step < inactiveStorage)
        {
            //change outflow to get it exactly at the floor
            double newOutflow = netInflow - (((inactiveStorage - currentValue) / step) * Storage.DSDT_TO_Q);
            
            //allow existing outflow to be the lower limit
            if(newOutflow < outflow)
            {
                // The outflow never drops below instOutflow, so storage can still fall below the
                // inactive level when that outflow alone exceeds net inflow.
                newOutflow = outflow;
            }
            
            //recompute the storage rate of change
            delta = netInflow - newOutflow;
            derivOut[0] = delta / Storage.DSDT_TO_Q;
        }
    }
}
