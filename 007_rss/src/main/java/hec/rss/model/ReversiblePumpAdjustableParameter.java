package hec.rss.model;

import hec.model.RunTimeStep;

public class ReversiblePumpAdjustableParameter extends AdjustableParameter{
	static final long serialVersionUID = 3738847785963092778L;
	
	public ReversiblePumpAdjustableParameter(){
		super();
	}


	public ReversiblePumpAdjustableParameter(Function function){
		super(function);
	}

	/**
	 * Query the function for the current release limits and update the
	 * min/max limits constraining the dispatch.
	 *
	 */
	public int initCurrentLimits(RunTimeStep step){
		// The maximum is the forward capacity and the minimum is the negated pump capacity, so the
		// range spans reverse to forward flow. Other function types leave the limits as they are.
		// Always returns 0.
		if (_function instanceof ReversiblePumpFlow){
			_maxValue = ((ReversiblePumpFlow)_function).getCurrentCapacity(step);
			_minValue = ((ReversiblePumpFlow)_function).getCurrentPumpCapacity(step);
		}
		return 0;
	}

	/**
	 * 
	 * @param timeStepInfo RunTimeStep the current time step.
	 * @return double the value of the parameter at the current step, clipped to the min/max limits
	 */
	public double getValue(RunTimeStep timeStepInfo){
		double value = _value;
		
		if (tsContainer != null){
			// A time series, when present, overrides the fixed value.
			value = tsContainer.array[timeStepInfo.step];
		}
		
		// Clip value to min/max limits.
		if (value < _minValue){
			value = _minValue;
		}
		if (value > _maxValue){
			value = _maxValue;
		}
		
		return value;
	}
}
