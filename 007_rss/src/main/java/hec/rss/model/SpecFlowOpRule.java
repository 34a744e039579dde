/*
 * Operating rule whose target flow comes from a seasonal table, optionally scaled by a day-of-week
 * multiplier. initializeCompute decides once per compute whether the multiplier applies, and
 * evaluateRule reads that flag on each step, so initializeCompute must run first.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;

public class SpecFlowOpRule extends OpRule {

	static final long serialVersionUID = 8539568944930514441L;
	SeasonalRecord _seasonalRecord;
	transient boolean applyMultiplier;
	
	public SpecFlowOpRule() {
		super();
		 _seasonalRecord = new SeasonalRecord();
	}

	/**
	 * @param name
	 */
	public SpecFlowOpRule(String name) {
		super(name);
		 _seasonalRecord = new SeasonalRecord();
	}
	
	@Override
	public synchronized Object clone()
	{
	   SpecFlowOpRule newTs=null;
	   try{
		  newTs = (SpecFlowOpRule) super.clone();			 
		  // Replaces the shallow-copied reference with a clone of the seasonal table.
		  newTs._seasonalRecord = (SeasonalRecord)_seasonalRecord.clone();
		  }
	   catch(CloneNotSupportedException e){
		  return null;
	   }
 
	   return newTs;
	}	
	
	@Override
	public boolean initializeCompute()
	{
		if(!super.initializeCompute())
			return false;
		if (_multiplier != null && !_multiplier.isDefaults())
		{
			applyMultiplier = true;
		}
		else
		{
			applyMultiplier = false;
		}
		return true;
	}

	@Override
	public OpValue evaluateRule(RunTimeStep step, double flow) {
		// Value from seasonal table
		double opValue = _seasonalRecord.interpolate(step);

		// Negative infinity from the table means no value for this step, so the rule returns null
		// and sets no target.
		if(opValue == Double.NEGATIVE_INFINITY)
			return null;
 
		if(getEnableRiseFallCondition() && !checkRisingFallingCondition(step))
		 	return null;
		 
		if (applyMultiplier)
		{
			// The step's weekday index picks a factor; for example, a table value of 100 with
			// factor 0.5 gives 50.
			int index = step.getDayOfWeek();
			double mult = _multiplier.getMultiplier(index);
			opValue *= mult;

			System.out.println("Day of Week "+index+"  "+mult +" " +step.getHecTime().toString());
		}

		OpValue op = new OpValue();
		op.type = 1;
		op.value = opValue;
		return op;

	}

	/**
	 * @return SeasonalRecord 
	 */
	public SeasonalRecord getSeasonalRecord()
	{
	   // Before the record is handed out, each call refreshes it with the rule's unit system, the
	   // flow parameter and the GMT offset.
	   _seasonalRecord.setUnitSystem(getUnitSystem());
	   _seasonalRecord.setParameterId(Parameter.PARAMID_FLOW);
	   _seasonalRecord.setGmtOffset(getGmtOffset());
	   return _seasonalRecord;
	}

	public void setInterpolationType(int interpolationType)
	{
		_seasonalRecord.setInterpolationType(interpolationType);
	}
	public int getInterpolationType()
	{
		return _seasonalRecord.getInterpolationType();
	}

	

}
