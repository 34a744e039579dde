package hec.rss.model;

import hec.model.RunTimeStep;

import rma.lang.RmaSVFunction;
import rma.util.RMAConst;

/**
 * Solves for the end-of-step elevation at which the storage from the elevation table equals the
 * storage from a trapezoidal mass balance over the step.
 */
class ElevationSolver implements RmaSVFunction {
  final ReservoirOp reservoirOp;

  private Storage storage;
  private RunTimeStep timeStep;
  private double previousStorage;
  private double previousElevation;
  private double elevation;
  private double currentElevation;
  private double previousOutflow;
  private double previousNetInflow;
  private double netInflow;
  
  /** used to communicate QSum limits within the computation */
  private double [] outflowCapacity;
  private double [] outflowCapacityPart;    

  private OpController opController; 

  /**
   * @param reservoirOp The reservoir operation that owns this solver
   */
  ElevationSolver (ReservoirOp reservoirOp) {
    outflowCapacity = new double[1];
    outflowCapacityPart = new double[1];
    this.reservoirOp = reservoirOp;
    this.storage = this.reservoirOp.getReservoirElement().getStorageFunction();
  }

  /**
   * Prints a warning.
   * @param message The message
   */
  public void printWarning(String message) {
    if (reservoirOp.reservoir.getSystem() != null) {
      reservoirOp.reservoir.getSystem().printWarningMessage( 
        "ReservoirSystem.GenerationErrorFunc: " + message + " at " 
          + timeStep.getHecTime().dateAndTime(4));
    }
  }

  /**
   * Prints an error.
   * @param message The message
   */
  public void printError(String message) {
    if (reservoirOp.reservoir.getSystem() != null) {
      reservoirOp.reservoir.getSystem().printErrorMessage(
        "ReservoirSystem.GenerationErrorFunc: " + message +
        " at " + timeStep.getHecTime().dateAndTime(4));
    }
  }

  private void initialize(OpController controller, RunTimeStep newTimeStep) {
    opController = controller;
    timeStep = newTimeStep;
    previousElevation = storage.getPreviousElevation(timeStep);
    elevation = storage.getElevation(timeStep);

    // An invalid current elevation falls back to the previous elevation so the solver has a usable
    // starting value.
    if (!RMAConst.isValidValue(elevation)) {
      // initialize to previous elevation if necessary
      elevation = previousElevation;
    }
    currentElevation = elevation;
    previousStorage = storage.getPreviousStorage(timeStep);
    previousNetInflow = storage.getPreviousNetInflow(timeStep);
    netInflow = storage.getNetInflow(timeStep);
    previousOutflow = storage.getPreviousOutflow(timeStep);
  }

  /**
   * Gives an explicit estimate by using the capacity at the previous elevation in place of the
   * end-of-step capacity.
   */
  private double computeElevation() {
    outflowCapacity[0] = 0.;
    outflowCapacityPart[0] = 0.;
    reservoirOp._controller.getInstFlowCap(timeStep, previousElevation, 
      outflowCapacity, outflowCapacityPart); // normal pools/caps, 
    double capacity = outflowCapacityPart[0];
    outflowCapacity[0] = 0.;
    outflowCapacityPart[0] = 0.;
    opController.getInstFlowCap(timeStep, previousElevation, 
      outflowCapacity, outflowCapacityPart); // physical limits
    capacity += outflowCapacity[0];
    // Trapezoidal balance: the average of the start and end net flows, converted by DSDT_TO_Q and
    // multiplied by the step length in seconds.
    double currentStorage = previousStorage + ((netInflow + previousNetInflow 
      - capacity - previousOutflow)/2.) / Storage.DSDT_TO_Q 
      * timeStep.getTimeStepSeconds();
    return storage.storageToElevation(currentStorage);
  }

  private double getPreviousElevation() {
    return previousElevation;
  }

  /**
   * Implements the RMASVFunction interface.
   * Solve for the equilibrium elevation of the reservoir
   */
  public double evaluate(double trialElevation) {
    elevation = trialElevation;
    outflowCapacity[0] = 0.;
    outflowCapacityPart[0] = 0.;
    reservoirOp._controller.getInstFlowCap(timeStep, trialElevation, 
      outflowCapacity, outflowCapacityPart); // normal pools/caps, 
    double capacity = outflowCapacityPart[0];
    outflowCapacity[0] = 0.;
    outflowCapacityPart[0] = 0.;
    opController.getInstFlowCap(timeStep, trialElevation, 
      outflowCapacity, outflowCapacityPart); // physical limits
    capacity += outflowCapacity[0];
    double currentStorage = previousStorage + ((netInflow + previousNetInflow 
      - capacity - previousOutflow)/2.) / Storage.DSDT_TO_Q 
      * timeStep.getTimeStepSeconds();
    return storage.elevationToStorage(elevation) - currentStorage;
  }


  /**
   * Package entry points to the per-step methods: initialize loads the step's storage and flows,
   * and the two bounds bracket the root for the bisection (the previous elevation and the
   * explicit estimate made with the capacity at the previous elevation).
   */
  static void initialize(ElevationSolver solver, OpController controller, RunTimeStep newTimeStep) {
    solver.initialize(controller, newTimeStep);
  }

  static double getLowerBound(ElevationSolver solver) {
    return solver.getPreviousElevation();
  }

  static double getUpperBound(ElevationSolver solver) {
    return solver.computeElevation();
  }

}
