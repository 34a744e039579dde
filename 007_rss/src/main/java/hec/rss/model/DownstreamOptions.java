/*
 * Holds the settings for downstream control: the lagged-space-adjustment iteration limits and
 * tolerances, the predictor-corrector iteration count and factor, rate-of-change consideration
 * with a lookahead, and an RTW flag with a multiplier. Each instance field starts from its public
 * static default, and resetDefaults copies those statics back in. Changing a static therefore
 * affects new instances and later resets, but not existing ones. Reflective get and set methods
 * let the ASCII serializer read and write the package-private fields.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.io.Serializable;

public class DownstreamOptions implements AsciiSerializable, Serializable, Cloneable {
	public static boolean USE_LAGGED_SPACE_ADJ=true;
	public static int     LAG_MAX_ITERATIONS=50;
	public static double  LAG_FLOW_TOLERANCE=0.01;
	public static double  LAG_FRACTION_LIMIT=0.001;

	public static boolean USE_PREDICTOR=false;
	public static int     PREDICTOR_MAX_ITERATIONS=2;
	public static double  PREDICTOR_CORRECTION_FACTOR=0.5;
	
	public static boolean USE_CONSIDER_ROC=true;
	public static int MAX_LOOKAHEAD_ROC = Integer.MIN_VALUE;
	
	public static boolean USE_CONSIDER_RTW=false;
	public static double MULTIPLIER_RTW=1.0;
	
	
	/**
	 * Copied from the statics when the object is built. DownstreamCntrlOpRule's report reads these
	 * fields directly and checks _useLaggedSpaceAdj before _usePredictor, so when both are true
	 * only the lagged option is reported.
	 */
	boolean _useLaggedSpaceAdj=USE_LAGGED_SPACE_ADJ;
	int     _lagMaxIterations=LAG_MAX_ITERATIONS;
	double  _lagFlowTolerance=LAG_FLOW_TOLERANCE;
	double  _lagFractionLimit=LAG_FRACTION_LIMIT;

	boolean _usePredictor=USE_PREDICTOR;
	int     _predictorMaxIterations=PREDICTOR_MAX_ITERATIONS;
	double  _predictorCorrectionFactor=PREDICTOR_CORRECTION_FACTOR;

	boolean _useConsiderROC=USE_CONSIDER_ROC;
	int _maxLookaheadROC=MAX_LOOKAHEAD_ROC;
	
	boolean _useConsiderRTW=USE_CONSIDER_RTW;
	double _multiplierRTW=MULTIPLIER_RTW;

	
	
	/**
	 * Re-reads the current static values, so any defaults changed since construction are picked up
	 * here.
	 */
	public void resetDefaults() {
		 _useLaggedSpaceAdj=USE_LAGGED_SPACE_ADJ;
		 _lagMaxIterations=LAG_MAX_ITERATIONS;
		 _lagFlowTolerance=LAG_FLOW_TOLERANCE;
		 _lagFractionLimit=LAG_FRACTION_LIMIT;

		 _usePredictor=USE_PREDICTOR;
		 _predictorMaxIterations=PREDICTOR_MAX_ITERATIONS;
		 _predictorCorrectionFactor=PREDICTOR_CORRECTION_FACTOR;

		 _useConsiderROC=USE_CONSIDER_ROC;
		 _maxLookaheadROC=MAX_LOOKAHEAD_ROC;
		
		_useConsiderRTW=USE_CONSIDER_RTW;
		_multiplierRTW=MULTIPLIER_RTW;
	}
	
	public void setUseLaggedSpaceAdj(boolean b) {
		_useLaggedSpaceAdj = b;
	}
	public boolean getUseLaggedSpaceAdj() {
		return _useLaggedSpaceAdj;
	}
	public void setLagMaxIterations(int i) {
		_lagMaxIterations = i;
	}
	public int getLagMaxIterations() {
		return _lagMaxIterations;
	}
	public void setLagFlowTolerance(double d) {
		_lagFlowTolerance = d;
	}
	public double getLagFlowTolerance() {
		return _lagFlowTolerance;
	}
	
	public void setLagFractionLimit(double d) {
		_lagFractionLimit = d;
	}
	public double getLagFractionLimit() {
		return _lagFractionLimit;
	}
	/**
	 * Despite its name, this sets the same _usePredictor flag that usePredictor() returns.
	 */
	public void setUsePredictorFractionLimit(boolean b) {
		_usePredictor = b;
	}
	public boolean usePredictor() {
		return _usePredictor;
	}	
	public void setPredictorMaxIterations(int i) {
		_predictorMaxIterations= i;
	}
	public int getPredictorMaxIterations() {
		return _predictorMaxIterations;
	}
	public void setPredictorCorrectionFactor(double d) {
		_predictorCorrectionFactor= d;
	}
	public double getPredictorCorrectionFactor() {
		return _predictorCorrectionFactor;
	}
	public void setUseConsiderROC(boolean b) {
		_useConsiderROC= b;
	}
	public boolean getUseConsiderROC() {
		return _useConsiderROC;
	}
	public void setMaxLookaheadROC(int I) {
		_maxLookaheadROC= I;
	}
	public int getMaxLookaheadROC() {
		return _maxLookaheadROC;
	}
	public void setUseConsiderRTW(boolean b) {
		_useConsiderRTW= b;
	}
	public boolean getUseConsiderRTW() {
		return _useConsiderRTW;
	}
	public void setMultiplierRTW(double d) {
		_multiplierRTW= d;
	}
	public double getMultiplierRTW() {
		return _multiplierRTW;
	}

	@Override
	public DownstreamOptions clone() {
		DownstreamOptions downstreamOptions;
		try {
			// Object.clone copies every field, and all fields are primitives, so the copy shares
			// no state with the original. Because the class implements Cloneable, the catch
			// branch, which returns null, is not expected to run.
			downstreamOptions = (DownstreamOptions) super.clone();
			return downstreamOptions; 
		} catch (CloneNotSupportedException e) {
			System.out.println("Exception: "+e.getMessage());
			return null;
		}
	}

	 //**********SERIALIZED INTERFACE ****************
	  
	  public boolean setFieldObject(java.lang.reflect.Field field, Object value) {
	    try {
	      // An IllegalAccessException yields false, but an IllegalArgumentException from a value
	      // of the wrong type is not caught here and reaches the caller.
	      field.set(this, value);
	      return true;
	    }
	    catch (IllegalAccessException e) {
	      //FIXME - Handle error
	      return false;
	    }
	  }

	  public Object getFieldObject(java.lang.reflect.Field field) {
	    try {
	      // Primitive fields come back boxed, for example an Integer for _lagMaxIterations; null
	      // is returned only when access is refused.
	      return field.get(this);
	    }
	    catch (IllegalAccessException e) {
	      return null;
	    }
	  }
}
