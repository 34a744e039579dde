/*
 * Plain serializable bag of settings: every field is public, starts at its matching DEFAULT_
 * constant and may be read or set directly or through the paired accessors, none of which check
 * ranges. resetROCDefaults restores only the ROC group, and the getDefault methods report
 * constants, never the instance's current values.
 */
package hec.rss.server;

import java.io.Serializable;

/**
 * Compute options of a workspace's simulations: the minimum number of compute passes, the
 * tolerance and step counts of the storage calculation, the global rate-of-change (ROC)
 * look-ahead and iteration settings and the induced surcharge iteration limit. The workspace
 * keeps one instance; the model reads it through the system at the start of a compute.
 */
public class RssComputeOptions implements Serializable
{
  /**
   * Defaults for the pass and storage-calculation settings; the field initializers below read
   * them, so a changed constant changes every new instance.
   */
  public static final int DEFAULT_MIN_COMPUTE_PASSES = 2;
  public static final double DEFAULT_STOR_CALC_ERR_TOL_FAC = 1.e-5;
  public static final int DEFAULT_STOR_CALC_SUB_STEPS = 500;
  public static final int DEFAULT_STOR_CALC_SAV_STEPS = 500;
  public static final boolean DEFAULT_SAVE_RELEASE_TO_GUIDE_CURVE = false;
  public static final boolean DEFAULT_NO_SYS_HYDRO_ROUTING_STEPS = false;

  /**
   * Defaults of the ROC group, the only ones resetROCDefaults puts back on an existing instance.
   */
  public static final boolean DEFAULT_CONSIDER_ROC = false;
  public static final boolean DEFAULT_ITERATE_NON_CONSTANT_ROC = false;
  public static final double DEFAULT_MIN_LOOK_AHEAD_DAYS = 1.0;
  public static final double DEFAULT_MAX_LOOK_AHEAD_DAYS = 5.0;
  public static final int DEFAULT_MAX_ITER_NON_CONST_ROC = 10;
  public static final double DEFAULT_FLOW_TOL = 0.1;
  public static final double DEFAULT_STOR_TOL = 0.1;

  /**
   * Not part of the ROC group: resetROCDefaults leaves the induced surcharge limit as set.
   */
  public static final int DEFAULT_INDUCED_SURCHARGE_MAX_ITERATIONS = 50;

  /**
   * Public and unchecked: a negative pass or step count, or a zero tolerance, is stored as given,
   * here and through the setters.
   */
  public int _minComputePasses = DEFAULT_MIN_COMPUTE_PASSES;
  public double _storCalcErrTolFac = DEFAULT_STOR_CALC_ERR_TOL_FAC;
  public int _storCalcSubSteps = DEFAULT_STOR_CALC_SUB_STEPS;
  public int _storCalcSavSteps = DEFAULT_STOR_CALC_SAV_STEPS;
  public boolean _saveReleaseToGuideCurve = DEFAULT_SAVE_RELEASE_TO_GUIDE_CURVE;
  public boolean _noSysHydroRoutingSteps = DEFAULT_NO_SYS_HYDRO_ROUTING_STEPS;

  public boolean _considerROC = DEFAULT_CONSIDER_ROC;
  public boolean _iterateNonConstantROC = DEFAULT_ITERATE_NON_CONSTANT_ROC;
  public double _minLookAheadDays = DEFAULT_MIN_LOOK_AHEAD_DAYS;
  public double _maxLookAheadDays = DEFAULT_MAX_LOOK_AHEAD_DAYS;
  public int _maxIterNonConstROC = DEFAULT_MAX_ITER_NON_CONST_ROC;
  public double _flowTol = DEFAULT_FLOW_TOL;
  public double _storTol = DEFAULT_STOR_TOL;

  public int _inducedSurchargeMaxIterations = DEFAULT_INDUCED_SURCHARGE_MAX_ITERATIONS;

  //=======================================================
  //--  Public methods
  //=======================================================
  /**
   * Puts the ROC look-ahead and iteration settings back to their defaults; the other options
   * keep their values.
   */
  public void resetROCDefaults()
  {
    // The assignments are independent of each other, so their order does not matter; the pass,
    // storage, guide-curve, routing and surcharge fields are not touched.
    _considerROC           = DEFAULT_CONSIDER_ROC;
    _iterateNonConstantROC = DEFAULT_ITERATE_NON_CONSTANT_ROC;
    _minLookAheadDays      = DEFAULT_MIN_LOOK_AHEAD_DAYS;
    _maxLookAheadDays      = DEFAULT_MAX_LOOK_AHEAD_DAYS;
    _maxIterNonConstROC    = DEFAULT_MAX_ITER_NON_CONST_ROC;
    _flowTol               = DEFAULT_FLOW_TOL;
    _storTol               = DEFAULT_STOR_TOL;
  }

  //=======================================================
  //--  Defaults
  //=======================================================
  public int getDefaultMinComputePasses() {return DEFAULT_MIN_COMPUTE_PASSES;}
  /**
   * These return the constants whatever the instance holds, so a caller can compare a current
   * value with its default without making a new instance.
   */
  public int getDefaultStorCalcSubSteps() {return DEFAULT_STOR_CALC_SUB_STEPS;}
  public double getDefaultStorCalcErrTolFac() {return DEFAULT_STOR_CALC_ERR_TOL_FAC;}

  //=======================================================
  //--  Accessors
  //=======================================================
  public int getMinComputePasses() {return _minComputePasses;}
  /**
   * Plain field reads; a value set directly on the public field is returned the same way as one
   * set through its setter.
   */
  public double getStorCalcErrTolFac() {return _storCalcErrTolFac;}
  public int getStorCalcSubSteps() {return _storCalcSubSteps;}
  public int getStorCalcSavSteps() {return _storCalcSavSteps;}
  public boolean saveReleaseToGuideCurve() {return _saveReleaseToGuideCurve;}
  public boolean noSysHydroRoutingSteps() {return _noSysHydroRoutingSteps;}

  /**
   * Example of the two ROC tests: with the defaults both are false; after setConsiderROC(true)
   * both are true, and setMaxLookAheadDays(0) then turns only getUseLookAhead false;
   * _minLookAheadDays plays no part in either.
   */
  public boolean getConsiderROC() {return _considerROC;}
  /**
   * The controllers look ahead for ROC constraints when ROC is considered over a look-ahead
   * period longer than zero.
   */
  public boolean getUseLookAhead() {return _considerROC && _maxLookAheadDays > 0;}
  public boolean getIterateNonConstantROC() {return _iterateNonConstantROC;}
  public double getMinLookAheadDays() {return _minLookAheadDays;}
  public double getMaxLookAheadDays() {return _maxLookAheadDays;}
  public int getMaxIterNonConstROC() {return _maxIterNonConstROC;}
  public double getFlowTol() {return _flowTol;}
  public double getStorTol() {return _storTol;}

  public int getInducedSurchargeMaxIterations() {return _inducedSurchargeMaxIterations;}

  /**
   * Setters store the argument unchanged, with no range check and no link to other fields; a max
   * look-ahead below the min is accepted.
   */
  public void setMinComputePasses(int passes) {_minComputePasses = passes;}
  public void setStorCalcErrTolFac(double factor) {_storCalcErrTolFac = factor;}
  public void setStorCalcSubSteps(int steps) {_storCalcSubSteps = steps;}
  public void setSaveReleaseToGuideCurve(boolean yn) {_saveReleaseToGuideCurve = yn;}
  public void setNoSysHydroRoutingSteps(boolean yn) {_noSysHydroRoutingSteps = yn;}

  public void setConsiderROC(boolean yn) {_considerROC = yn;}
  public void setIterateNonConstantROC(boolean yn) {_iterateNonConstantROC = yn;}
  public void setMinLookAheadDays(double days) {_minLookAheadDays = days;}
  public void setMaxLookAheadDays(double days) {_maxLookAheadDays = days;}
  public void setMaxIterNonConstROC(int iterations) {_maxIterNonConstROC = iterations;}
  public void setFlowTol(double tol) {_flowTol = tol;}
  public void setStorTol(double tol) {_storTol = tol;}

  public void setInducedSurchargeMaxIterations(int iterations) {_inducedSurchargeMaxIterations = iterations;}
}
