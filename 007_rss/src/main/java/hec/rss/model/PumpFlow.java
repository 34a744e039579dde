/*
 * Adjustable flow that marks itself as pumped and uses a PumpAdjustableParameter named "Flow". In
 * a forecast step it takes the parameter's value, bounded below by the negative pump capacity, and
 * writes it to both the flow and the upstream series. A hindcast step writes zero flow. The other
 * capacity and substep methods return 0.0.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import rma.util.RMAConst;

public class PumpFlow extends AdjustableFlow {
	
	static final long serialVersionUID = 1334192535403277140L;

	public PumpFlow() {
		super();
		setHasPump( true );
	}

	public PumpFlow( Element parentElement ) {
		super( parentElement );
		setHasPump( true );
	}
	
	public void setupForSerialization() {
		super.setupForSerialization();
	}	
	
	protected AdjustableParameter createDefaultAdjustableParameter( ) {
		AdjustableParameter adjustableParameter = new PumpAdjustableParameter( this );
		adjustableParameter.setName( "Flow" );
		return adjustableParameter;
	}
	
	public double getCurrentCapacity( RunTimeStep aRunTimeStep ) {
		return 0.0;
	}

	public double computeSubStepFlow( RunTimeStep aRunTimeStep, double priorFlow, double subDeltaT ) {
		return 0.0;
	}	

	public double getMaxCapacityForElevation( double elevation ){
		return 0.0;
	}
	
	/**
	 * Reads elevationSeries at this step as the headwater for computeMaximumCapacity. An invalid
	 * value falls back to the previous step, and step 0 reuses itself. The result is negated, so a
	 * capacity of 100 gives -100.
	 */
	public double getCurrentPumpCapacity( RunTimeStep aRunTimeStep ){
		double maxCapacity = elevationSeries.array[ aRunTimeStep.step ];
		
		if( RMAConst.isValidValue( maxCapacity ) == false ){
			// Fall back to the prior step's value
			int tempStep = ( aRunTimeStep.step > 0 )?( aRunTimeStep.step - 1 ):0;
			maxCapacity = elevationSeries.array[ tempStep ];
		}
		
		return -1.0 * getPump().computeMaximumCapacity( aRunTimeStep, maxCapacity );
	}
	
	public int computeForecastStep( RunTimeStep aRunTimeStep, double[] baseflow, double[] inflow, int inflowSize ){
		return computeForecastStep( aRunTimeStep );
	}
	
	/**
	 * Returns 1 when either series is missing and 0 otherwise.
	 */
	public int computeForecastStep( RunTimeStep aRunTimeStep ){
		if( ( flowSeries == null ) || ( upstreamFlowSeries == null ) ){
			printErrorMessage( "computeForecastStep", "missing timeseries arrays" + _hindcastCondition );
			element.getSystem().printMessage( "Date and Time: " + aRunTimeStep.dateTimeString() );
			return 1;
		}

		// Tailwater is computed for this step before the capacity lookup, which reads a tailwater
		// elevation for the same step.
		if( ( _tailElev != null) && _hasTailElev ) _tailElev.computeElevation( aRunTimeStep	);

		// Define reversible flow range
		_flowParam.setMinValue( 0.0 );
		_flowParam.setMaxValue( 0.0 );
		
		double flowValue = _flowParam.getValue( aRunTimeStep );

		double minFlow = getCurrentPumpCapacity( aRunTimeStep );
		// Example: with minFlow at -100, a value of 0 stays 0 and a value of -150 becomes -100.
		if( flowValue < minFlow ) flowValue = minFlow;
		
		flowSeries.array[ aRunTimeStep.step ] = flowValue; 
		upstreamFlowSeries.array[ aRunTimeStep.step ] = flowSeries.array[ aRunTimeStep.step ];
		return 0;
	}
	
	/**
	 * Writes zero flow, then stores it as the parameter value and copies it upstream, so later
	 * reads of this step see 0.0. Returns 1 only when the flow series is missing.
	 */
	public int computeHindcastStep( RunTimeStep aRunTimeStep ){
		if( flowSeries == null ) return 1;
		
		flowSeries.array[ aRunTimeStep.step ] = 0.0;
		
		// Compute tailwater elevation
		if( ( _tailElev != null) && _hasTailElev ) _tailElev.computeElevation( aRunTimeStep );

		// Disallow reversible flow
		_flowParam.setMaxValue( 0.0 );
		_flowParam.setMinValue( 0.0 );
		_flowParam.setValue( flowSeries.array[ aRunTimeStep.step ] );
		upstreamFlowSeries.array[ aRunTimeStep.step ] = flowSeries.array[ aRunTimeStep.step ];
		return 0;
	}
	
}
