/*
 * Adjustable parameter for pump flows: it returns a fixed value or the value at the current step
 * of a series, clamped to the parameter's limits. For pump functions, initCurrentLimits raises the
 * lower limit to zero.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class PumpAdjustableParameter extends AdjustableParameter {
	
	static final long serialVersionUID = -1680099481811638030L;

	public PumpAdjustableParameter() {
	}
	
	public PumpAdjustableParameter( Function function ){
		super( function );
	}

	public int initCurrentLimits( RunTimeStep aRunTimeStep ){
		if( ( _function instanceof PumpFlow ) ||
			( _function instanceof ReversiblePumpFlow ) ) {
			_minValue = 0.0;
		}
		return 0;
	}

	
	/**
	 * Example: with limits 0 and 100, a series value of -5 gives 0 and a value of 140 gives 100.
	 */
	public double getValue( RunTimeStep aRunTimeStep ) {
		double computedValue = _value;
		if( tsContainer != null ) computedValue = tsContainer.array[ aRunTimeStep.step ];
		
		// check if we are within min and maxes
		if( computedValue < _minValue ) computedValue = _minValue;
		if( computedValue > _maxValue ) computedValue = _maxValue;
		
		return computedValue;
	}
}
