package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.List;

/**
 * Implemented by Operation objects that are to be controlled by an OpController object.
 */
public interface OpControllable {


	/** Creates a copy of the object */
    public Object clone();

	/** Sets the object which controls this object */
	public void setController(OpController controlRef);
	
    /**
     * Called to prepare the object for a compute, returning a boolean result.
     */
    public boolean initializeCompute();

    /** Returns the AdjustableParameter that can be manipulated by an OpController */
    public AdjustableParameter getAdjustableParameter();

	/** 
	 * Sets the value of the parameter subject to the constraints of the object.
	 * @param newValue value of the reservoir elevation to be restored at end of period (feet or meters)
	 * @param runTimeStep computations time step
	 * @return value of the parameter subject to the constraints of the object
	 */
	public double setParameterValue(double newValue, RunTimeStep runTimeStep);
    
    /** Returns the current value of the parameter subject to the constraints of the object */
    public double getCurrentParameterValue();
    
    /** Returns the previous value returned by <tt>getCurrentParameterValue()</tt> */
	public double getPreviousParameterValue(RunTimeStep runTimeStep);

	/**
	 * Release element tracked by int id. setReleaseElement takes the Element object instead.
	 */
	public int getReleaseElementId();

	/**
	 * Pairs with getReleaseElementId, which returns the id set here.
	 */
	public void setReleaseElementId(int currentReleaseElementId);
	
	/** Sets the element used to compute capacities */
	public void setReleaseElement(Element el);

    /** Returns number of release operations that can be considered. */
    public int initOperationStep(RunTimeStep runTimeStep,int numOps);
    
    /** Modifies discharge appropriately before releases are computed */
    public void recalcPhysicalLimitsInst(RunTimeStep runTimeStep, double discharge);
    
    /** Modifies discharge and head capacities appropriately for each time step */
    public void recalcPhysicalLimits(RunTimeStep runTimeStep, double[] hcap, double[] qcap, int dischargeFlag);
    
    /** Returns Instantaneous Flow Constraint for Release */
	public double getInstFlowCap(RunTimeStep runTimeStep, double head, double[] headcaps,
			double[] qCaps);
    /** Returns specified parameter for Previous Operation Step */
	public double getFlowForPrevGateHeight(RunTimeStep runTimeStep, double gateHeight);
    
    /** Returns the increasing ROC constraint for release */
    public double getIncrROCLimit(RunTimeStep runTimeStep, double[] hcaps, double[] qcaps,
			double limitParameter, List streamTargets);
    
    /** Returns the decreasing ROC constraint for release */
	public double getDecrROCLimit(RunTimeStep runTimeStep, double[] hcaps, double[] qcaps,
			double limitParameter, List streamTargets);

}
