/*
 * Routing that copies each step's inflow straight into the outflow series for the steps of the
 * current run time step, then returns whatever checkForecastCalc reports.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.lang.reflect.Field;

/**
 * The NullRouting class passes the inflow downstream with no transformation.
 */
public class NullRouting extends Routing  {

    public NullRouting() {
    	super();
    }
    
    public NullRouting(Element element) {
    	super(element);
	}

	@Override
	public synchronized Object clone() {
		return (NullRouting) super.clone();
	}
	
	@Override
	public int computeRouting(RunTimeStep runTimeStep) {
	    int s = runTimeStep.step;
	    // The steps copied run from step to step+nstep-1. For example, step 5 with nstep 3 copies
	    // indices 5, 6 and 7. An index past the end of either array throws.
	    int step = s + runTimeStep.nstep;

	    int m;
	    try {
			for (m = s; m < step; ++m) {
				flowSeries[m] = inflowSeries[m];
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		
		return checkForecastCalc(runTimeStep ,false);
	}

	@Override
	public boolean initialize() {
		return super.initialize();
	}


	/*
	 * Uses reflection to access the fields.
	 */
	@Override
	public Object getFieldObject(Field field) {
		// Reads the field on this object, and falls back to the superclass when access is refused.
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
		}
		return super.getFieldObject(field);
	}

	/*
	 * Uses reflection to access the fields.
	 */
	@Override
	public boolean setFieldObject(Field field, Object value) {
		// Sets the field on this object. The superclass is tried when access is refused or the
		// value type does not fit.
		try {
			field.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}
		return super.setFieldObject(field, value);
	}
}
