/*
 * Models a reservoir outlet element that holds a pulse flow value, a flag for using the default
 * pulse flow, and a link to its parent reservoir. It gathers power plants from its adjustable flow
 * children and finds rule connectivity through the controller the parent reservoir's operation set
 * assigns to this element.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

public class ReservoirOutletElement extends Element{
    /**
     * Starts at negative infinity and stays in effect only when _useDefaultPulseFlow is false.
     */
    private double _pulseFlow = Double.NEGATIVE_INFINITY;
    private boolean _useDefaultPulseFlow = true;
	
	public ReservoirOutletElement(){
		super();
	}

	/**
	 * ReservoirOutletElement constructor comment.
	 * @param system RssSystem.<BR>
	 * @param elemID int.<BR>
	 */
	public ReservoirOutletElement(RssSystem system, int elemID){
		super(system, elemID);
	}
	
	/**
	 * ReservoirOutletElement constructor comment.
	 * @param system RssSystem.<BR>
	 * @param elemID int.<BR>
	 */
	public ReservoirOutletElement(RssSystem system, int elemID, ReservoirElement parentElement){
		super(system, elemID);
		_parentElement = parentElement;
	}
	
	/**
	 * getPowerPlants -- get the power plants of the adjustable flow child elements.<BR>
	 * @return PowerPlant[] The array may be zero-length if there are no power plants.
	 */
	public PowerPlant[] getPowerPlants(){
		
	    // Each element returned here is cast to an AdjustableFlow function below, and only flows
	    // that report a power plant add it to the result.
	    Vector potVector = getElementsByClass(AdjustableFlow.class, null);
	    Vector result = new Vector();
	    
	    for (int i = 0, size = potVector.size(); i < size; ++i){
	        Element elem = (Element)potVector.get(i);
	        AdjustableFlow adjustFlow = (AdjustableFlow)elem.getFunction();

	        if (adjustFlow.hasPowerPlant()){
		        result.add(adjustFlow.getPowerPlant());
	        }
	    }

	    // Returns a zero-length array when no power plant is found.
	    PowerPlant[] powerPlants = new PowerPlant[result.size()];
	    result.toArray(powerPlants);
	    return powerPlants;
	}
	
	public double getPulseFlow() {
		return _pulseFlow;
	}	
	
	/**
	 * Fills the caller's parameter with the stored value, this element's unit system and the flow
	 * parameter id.
	 */
	public void getPulseFlow(ParamDouble pulseFlowParam) {
		pulseFlowParam.setValue(getPulseFlow());
		pulseFlowParam.setUnitSystem(getUnitSystem());
		pulseFlowParam.setParameterId(Parameter.PARAMID_FLOW);
	}
	
	public void setpulseFlow(double pulseFlow) {
		_pulseFlow = pulseFlow;
	}

	public void setPulseFlow(ParamDouble pulseFlowParam) {
		// Only the value is taken; the parameter's unit system is not read.
		_pulseFlow = pulseFlowParam.getValue();
	}
	
	
	public void setUseDefaultPulseFlow(boolean useDefaultPulseFlow){
		_useDefaultPulseFlow = useDefaultPulseFlow;
	}
	
	public boolean getUseDefaultPulseFlow(){
		return _useDefaultPulseFlow;
	}
	
	public List getRuleConnectivityRefs(){
		// Returns null when there is no parent reservoir or when no controller is assigned to this
		// element.
		ReservoirElement res = (ReservoirElement)getParent();
		if (res == null){
			return null;
		}
		OpController controller = res.loadReservoirOp(false).getControllerForElement(this);
		if (controller == null){
			return null;
		}

		return controller.getRuleConnectivityRefs(true);
	}
	
	public Object getFieldObject(Field field){
		try{
			return field.get(this);
		}catch (IllegalAccessException e){
			return super.getFieldObject(field);
		}
	}

	public boolean setFieldObject(Field field, Object obj){
		try{					
			field.set(this, obj);
			return true;
		}catch (IllegalAccessException ex){
			return super.setFieldObject(field, obj);
		}catch (IllegalArgumentException e){
			return super.setFieldObject(field, obj);
		}
	}
}
