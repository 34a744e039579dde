package hec.rss.model;

import hec.model.RunTimeStep;

import rma.util.RMAConst;

public class ReversiblePumpFlow extends AdjustableFlow {

	static final long serialVersionUID = 5871874088516736574L;
	
	/**
	 * ReversiblePumpFlow constructor comment.
	 */
	public ReversiblePumpFlow(){
		super();
		// A reversible unit is both a power plant and a pump.
		setHasPowerPlant(true);
		setHasPump(true);
	}

	public ReversiblePumpFlow(Element element){
		super(element);
		setHasPump(true);
		setHasPowerPlant(true);
	}

	protected AdjustableParameter createDefaultAdjustableParameter(){
		// This parameter takes its limits from the pump and generating capacities, so it allows
		// negative flow.
		AdjustableParameter adjustParam = new ReversiblePumpAdjustableParameter(this);
		adjustParam.setName("Flow");
		return adjustParam;
	}

	/**
	 * Flow on reverse direction is non-positive
	 * 
	 * @param timeStepInfo hec.model.RunTimeStep.
	 */
	public double getCurrentPumpCapacity(RunTimeStep timeStepInfo){
		// when pumping, use the pump characteristic curve.
		double head = elevationSeries.array[timeStepInfo.step];	
		// A missing head falls back to the previous step. At step 0 step 0 is read again, so the
		// head may stay invalid.
		if (!RMAConst.isValidValue(head)){ // Use previous time step value if missing.
			int ts = (timeStepInfo.step > 0) ? timeStepInfo.step - 1: 0;
			head = elevationSeries.array[ts];
		}
		// Negated so pumping is negative; a pump capacity of 500 gives a lower limit of -500.
		return -1 * getPump().computeMaximumCapacity(timeStepInfo, head);
	}

	public int computeForecastStep(RunTimeStep timeStepInfo){
		if ((flowSeries == null) || (upstreamFlowSeries == null)){
			printErrorMessage("computeForecastStep", "missing timeseries arrays" + _hindcastCondition);
			element.getSystem().printMessage("Date and Time: " + timeStepInfo.dateTimeString());
			return 1;
		}
		
		// Compute tailwater elevation, if necessary.
		if (_tailElev != null && _hasTailElev){
			_tailElev.computeElevation(timeStepInfo);
		}
		
		// The limits are pushed before getValue so the value is clipped to this step's capacities.
		_flowParam.setMinValue(getCurrentPumpCapacity(timeStepInfo));
		_flowParam.setMaxValue(getCurrentCapacity(timeStepInfo));

		double flow = _flowParam.getValue(timeStepInfo);
		double minFlow = getCurrentPumpCapacity(timeStepInfo);
		
		if (flow < minFlow){
			flow = minFlow;
		}
		
		flowSeries.array[timeStepInfo.step] = flow;
		// The upstream series mirrors the release at every step.
		upstreamFlowSeries.array[timeStepInfo.step] = flowSeries.array[timeStepInfo.step];

		return 0;
	}

	/**
	 * compute current flow status during the run. We need to update the AdjustableParameter
	 * min and max limits corresponding to the current elevation. Compute Tailwater elevation
	 * if available. Then compute.
	 *
	 */
	public int computeHindcastStep(RunTimeStep timeStepInfo){
		if ((flowSeries == null) || (upstreamFlowSeries == null)){
			return 1;
		}
	
		// Condition 1 takes the known release from the lookback series; 0 uses the initial
		// release; anything else fails with 1.
		if (_hindcastCondition == 1){
			if (lookbackFlowSeries != null && RMAConst.isValidValue(lookbackFlowSeries.array[timeStepInfo.step])){
				flowSeries.array[timeStepInfo.step] = lookbackFlowSeries.array[timeStepInfo.step];
			}else{
				printErrorMessage("computeHindcastStep", "known release TS empty or invalid");
				element.getSystem().printMessage("Date and Time: " + timeStepInfo.dateTimeString());
				return 1;
			}
		}else if (_hindcastCondition == 0){
			flowSeries.array[timeStepInfo.step] = _initialRelease;
		}else{
			printErrorMessage("computeHindcastStep", "unknown hindcast equation " + _hindcastCondition);
			element.getSystem().printMessage("Date and Time: " + timeStepInfo.dateTimeString());
			return 1;
		}
		
		// Compute TW elevation, if necessary.
		if (_tailElev != null && _hasTailElev){
			_tailElev.computeElevation(timeStepInfo);
		}
		
		// Push min and max limits to parameter:
		_flowParam.setMaxValue(getCurrentCapacity(timeStepInfo));
		_flowParam.setMinValue(getCurrentPumpCapacity(timeStepInfo));
		_flowParam.setValue(flowSeries.array[timeStepInfo.step]);

		upstreamFlowSeries.array[timeStepInfo.step] = flowSeries.array[timeStepInfo.step];
		
		return 0;
	}
}
