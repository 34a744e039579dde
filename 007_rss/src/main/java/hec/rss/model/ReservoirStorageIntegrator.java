package hec.rss.model;

import hec.lang.Logger;
import hec.model.RunTimeStep;
import hec.rss.server.RssComputeOptions;

import java.util.Arrays;

import rma.lang.RmaDerivFunction;
import rma.lang.RmaMath;

/**
 * Integrates Reservoir Storage to find Storage and Elevation limits 
 */
class ReservoirStorageIntegrator implements RmaDerivFunction {
  private static final int DEFAULT_SUBSTEPS =  500;

  /** The containing Reservoir Operation */
  final ReservoirOp reservoirOp;
  
  /** The Storage function of the Reservoir */
  private Storage storage;
  
  /** The current {@link RunTimeStep} */
  private RunTimeStep timeStep;
  
  /** Previous Net Inflow (inflow - DS Requirement) (cfs) */
  private double previousNetInflow;
  
  /** Net Inflow (inflow - DS Requirement) (cfs) */
  private double netInflow;  
 
  /** Used to get output from odeint2 function */
  private int[] subStepInfo;
  
  /** Used to get output from odeint2 function */
  private int[] subStepDetail;
  
  /** Used by the ode function */
  private double[] storageState;

  /** Used to get results from the odeint2 function */
  private double[] tempStorage;
  
  /** Used to get storage results from the odeint2 function, converted in place to elevations */
  private double[][] elevationOutput;
  
  /** Used to get number of substeps taken by the odeint2 function */
  private int[] subStepCounts;
  
  /** The debug level for results records */
  private int debugLevel;
  
  /** The error tolerance parameter to pass to the odeint2 function */
  private double errorTolFactor;
  
  /** The number of sub steps to pass to the odeint2 function */
  private int subSteps;
  
  /** The Guide Curve Storage */
  private double guideCurveStorage;
  
  /** The Inactive Storage which limits the rate of storage decrease */
  private double inactiveStorage;
  
  /** used to communicate QSum limits within the computation */
  private double[] outflowCapacity;
  private double[] outflowCapacityPart;
  
  private OpController opController; 

  /**
   * Constructor for new integrator
   * @param operation The reservoir operation containing this integrator
   */
  ReservoirStorageIntegrator(final ReservoirOp operation) {
    subStepInfo = new int[1];
    subStepDetail = new int[1];
    storageState = new double[1]; 
    // The output buffers hold one value per sub-step plus the starting point, so their length must
    // stay subSteps + 1; they are reallocated below when the options change subSteps.
    tempStorage = new double[DEFAULT_SUBSTEPS + 1];
    elevationOutput = new double[1][DEFAULT_SUBSTEPS + 1];
    subStepCounts = new int[1];
    debugLevel = 0;
    errorTolFactor = 0.00001;
    subSteps = DEFAULT_SUBSTEPS;
    outflowCapacity = new double[1];
    outflowCapacityPart = new double[1];
    reservoirOp = operation;
    storage = reservoirOp.reservoir.getStorageFunction();
    debugLevel = Logger.getDebugLevel("ResSimStorageIntegration");
    RssComputeOptions options = reservoirOp.reservoir.getSystem().getComputeOptions();    
    if (options != null) {
      errorTolFactor = options.getStorCalcErrTolFac();
      
      subSteps = options.getStorCalcSubSteps();
      // Fewer than two sub-steps would leave hMin equal to the whole time step and give too few
      // output points for the limit tables, so the count is floored at 2.
      if (subSteps < 2) {
        subSteps = 2;
      }
      tempStorage = new double[subSteps + 1];
      elevationOutput = new double[1][subSteps + 1];
    }
  }

  /**
   * Finds Storage and Elevation limits based on physical storage constraints
   * @param newTimeStep The RunTimeStep of calculation
   * @param controller sets values in this controller
   */
  public void applyPhysicalLimits(OpController controller,
    RunTimeStep newTimeStep) {
    opController = controller;
    timeStep = newTimeStep;
    previousNetInflow = storage.getPreviousNetInflow(timeStep);
    netInflow = storage.getNetInflow(timeStep);
    guideCurveStorage = reservoirOp.getGuideCurveStorage(timeStep);
    inactiveStorage = reservoirOp.getInactiveStorage(timeStep);

    // initialize the odeint2 function
    storageState[0] = storage.getPreviousStorage(timeStep);
    double x1 = 0.;
    double x2 = timeStep.getTimeStepSeconds();
    double h1 = x2;
    // The minimum step and the output spacing both divide the step into subSteps equal parts, e.g.
    // an 86400 s day with 500 sub-steps gives 172.8 s.
    double hMin = x2/subSteps;
    int maxStep = subSteps;
    double papprox = x2 / subSteps;
    
    // Entries the integrator does not reach stay negative infinity, which keeps stale values from
    // a previous time step out of the limit tables.
    Arrays.fill(tempStorage, Double.NEGATIVE_INFINITY);
    Arrays.fill(elevationOutput[0], Double.NEGATIVE_INFINITY);
    int ret = RmaMath.odeint2(storageState, x1, x2, errorTolFactor, h1,
      hMin,  subStepInfo, subStepDetail, this, maxStep, tempStorage,
      elevationOutput, papprox, subStepCounts);    
    // A negative return is a failure: -1 means a sub-step fell below hMin, -2 means maxStep was
    // used up without converging, and any other negative value means invalid input.
    if (ret < 0) {
      // The too-small-step case is only logged at high debug levels and is not reported as an
      // error; the other failures are always reported.
      if (ret == -1) {
        if (debugLevel > 4) {
          String str = "ResSim Storage Integration for max limit";
          // took too small a substep
          str += " took too small a sub-step, ";
          str += subStepInfo[0] + " " + subStepDetail[0] + " " 
            + subStepCounts[0] + " ";
          Logger.warn("ResSimStorageIntegration", 
            str + this.reservoirOp.reservoir.getName() + " " 
            + timeStep.dateTimeString());
        }
      } else {
        String str = "ResSim Storage Integration for max limit";
        if (ret == -2) {
          // took too many substeps
          str += " took too many sub-steps and did not converge, ";
        } else {
          str += " had invalid input, ";
        }
        str += subStepInfo[0] + " " + subStepDetail[0] + " " 
          + subStepCounts[0] + " ";
        str += this.reservoirOp.reservoir.getName() + " "
          + timeStep.dateTimeString();
        Logger.warn("ResSimStorageIntegration", str);
        reservoirOp.printErrorMessage(str);
      }
    } else if(debugLevel > 9){
      String str = "ResSim Storage Integration ";
      str += subStepInfo[0] + " " + subStepDetail[0] + " " 
        + subStepCounts[0] + " ";
      Logger.debug("ResSimStorageIntegration", str + 
        this.reservoirOp.reservoir.getName() + " " 
        + timeStep.dateTimeString());
    }
    
    // elevationOutput holds storages from the integrator and is converted in place, so only the
    // subStepCounts[0] filled entries are converted.
    for (int i=0; i<subStepCounts[0]; i++) {
      elevationOutput[0][i] = storage.storageToElevation(elevationOutput[0][i]);
    }
    
    // Adjust storage and elevation in the controller for initial limits
    reservoirOp._controller.recalcPhysicalLimits(this.timeStep, tempStorage,
      elevationOutput[0], subStepCounts[0]);
    reservoirOp._controller.distributePhysicalLimits(this.timeStep); 
  }
  
  /**
   * Implements {@link RmaDerivFunction#evaluate(double, double[], double[],
   * double, double[])}.
   * Calculate change in storage as a function of storage.
   * Is equal to (net inflow - release) / Derivative conversion factor;
   * @param timeSeconds Time index in seconds since the run start. Unused.
   * @param y Current storage value. Values in y are indexed from zero.
   * @param dydt Will contain the derivative.
   * @param h step size used in the odeint2 function
   * @param yScale Y values used to limit the change below inactive pool.
   */
  @Override
  public void evaluate(double timeSeconds, double[] y, double[] dydt, 
    double h, double[] yScale) {
    // Outflow capacity depends on pool elevation, so the trial storage is converted to elevation
    // before capacities are queried.
    double trialElevation = storage.storageToElevation(y[0]);

    // get the NHFlow
    double NHFlow = netInflow;

    // get the Capacity
    outflowCapacity[0] = 0.;
    outflowCapacityPart[0] = 0.;
    // Only the partial capacity is taken from the normal controller; the full capacity comes from
    // the physical-limit controller below. The arrays are zeroed before each call.
    reservoirOp._controller.getInstFlowCap(timeStep, trialElevation, 
      outflowCapacity, outflowCapacityPart); // normal pools/caps, 
    double capacity = outflowCapacityPart[0];
    outflowCapacity[0] = 0.;
    outflowCapacityPart[0] = 0.;
    opController.getInstFlowCap(timeStep, trialElevation, 
      outflowCapacity, outflowCapacityPart); // physical limits
    capacity += outflowCapacity[0];

    dydt[0] = (netInflow - capacity)/Storage.DSDT_TO_Q;
    
    // limit change below inactive pool
    double minrate = (inactiveStorage - yScale[0])/h;
    if (dydt[0] < minrate)
      dydt[0] = minrate;
  }
}
