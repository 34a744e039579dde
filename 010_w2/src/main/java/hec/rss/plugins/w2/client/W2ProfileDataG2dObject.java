/*
 * Adapts a VerticalProfileDataSet to the profile-plot base class with fixed settings: metre
 * elevation units on Y and linear scales on both axes. Records of type 1 report temperature on X
 * and elevation on Y. getBounds puts their X data range on south/north and their Y range on
 * west/east. Other types report elevation on X. The bounds come from the base class arrays _profx
 * and _profy, are computed on the first call, and are kept in _bounds after that.
 */
package hec.rss.plugins.w2.client;

import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.WorldRect;
import hec.gfx2d.profilePlot.ProfileDataG2dObject;
import hec.rss.plugins.w2.model.VerticalProfileDataSet;

import rma.util.RMAConst;

public class W2ProfileDataG2dObject extends ProfileDataG2dObject {


		public W2ProfileDataG2dObject(VerticalProfileDataSet rec, String runName) {
			// Both constructors call init after the superclass has stored the record in _rec.
			super(rec, runName);
			init();
		}

		public W2ProfileDataG2dObject(VerticalProfileDataSet rec, String runName, int timeStepStart) {
			super(rec, runName, timeStepStart);
			init();
		}

	    protected boolean init() {
	    	
	    	 // The unit system is set before the units below.
	    	 setUnitSystem(2);
	         
	    	VerticalProfileDataSet rec = (VerticalProfileDataSet) _rec;

	    	if (rec.getType() == 1) {
	    	}
	    	
	    	setYParameterId(Parameter.PARAMID_ELEV);
			// If Units knows "m" as an alias, yunits is replaced with the canonical name that
			// Units returns.
			yunits = "m";
			
	    	if (yunits.equalsIgnoreCase("FEET"))
	    		yunits = "ft";
	    	if (Units.getUnitsForAlias(yunits) != null)
	    		yunits = Units.getUnitsForAlias(yunits);

	    	return true;
	    }
	  
	    

		public String getYAxisName() {
			VerticalProfileDataSet rec = (VerticalProfileDataSet) _rec;
			// This uses the record's own Y parameter id, not the type-based value from this
			// class's getYParameterId, and adds the literal " (%S)" after the name.
			return Parameter.getFullParamString(rec.getYParameterId()) + " (%S)";
		}

		public String getXAxisName() {
			VerticalProfileDataSet rec = (VerticalProfileDataSet) _rec;
			String xName = rec.getParameterName();
			return xName;
		}

		// linear scale
		public int getXAxisType() {
			return 0;
		}

		// linear scale
		public int getYAxisType() {
			return 0;
		}
		
	    public int getXParameterId() {
	    	// Types other than 1 get -1, meaning no X parameter id.
	    	if (_rec.getType() == 1)
	    		return Parameter.PARAMID_TEMP;
	    	else
	    		return -1;
	    }

	    public int getYParameterId() {
	    	
	    	if (_rec.getType() == 1)
	    		return Parameter.PARAMID_ELEV;
	    	else
	    		return Parameter.PARAMID_TEMP;
	    }
	    
	    
	    public void load() {
	    	
	    }

	    public void unload() {
	    	
	    }
	    
	    public WorldRect getBounds() {
	    	// Returns null until both profile arrays exist. Once built, _bounds is returned as is,
	    	// so later changes to the arrays do not change it.
	    	if (_profx == null || _profy == null)
	    		return null;
	    	if (_bounds == null) {
	    	    _bounds = new WorldRect();
	    		float xmin = Float.MAX_VALUE;
	    		float xmax = -Float.MAX_VALUE;
	    		float ymin = Float.MAX_VALUE;
	    		float ymax = -Float.MAX_VALUE;
			

	    		// _profy must be at least as long as _profx. A point counts toward the X range
	    		// when its X value is valid, and toward the Y range only when both of its values
	    		// are valid. If no X value is valid, the minimums stay at Float.MAX_VALUE and the
	    		// maximums at -Float.MAX_VALUE.
	    		for (int i = 0; i < _profx.length; i++) {
	    			if (RMAConst.isValidValue(_profx[i])) {
	    				if (xmin > _profx[i])
	    					xmin = _profx[i];
	    				if (xmax < _profx[i])
	    					xmax = _profx[i];
	    				if (RMAConst.isValidValue(_profy[i]) && ymin > _profy[i])
	    					ymin = _profy[i];	
	    				if (RMAConst.isValidValue(_profy[i]) && ymax < _profy[i])
	    					ymax = _profy[i];
	    			}
	    		}
	    	
	    		float[] paramBounds = _rec.getParameterBounds(_parameter); 
	    		// Parameter bounds, when present, replace the Y range outright. For example, data
	    		// Y from 2 to 30 with bounds {0, 40} gives a Y range of 0 to 40.
	    		if (paramBounds != null) {
	    			ymin = paramBounds[0];
	    			ymax = paramBounds[1];
	    		}
	    	
	    		if (_rec.getType() == 1) {
	    			_bounds.s = xmin;
	    			_bounds.n = xmax;
	    			_bounds.w = ymin;
	    			_bounds.e = ymax;
	    		} else {
	    			_bounds.w = xmin;
	    			_bounds.e = xmax;
	    			_bounds.s = ymin;
	    			_bounds.n = ymax;
	    		}
	    	}
	    	return _bounds;
	    }
	    
	    

}
