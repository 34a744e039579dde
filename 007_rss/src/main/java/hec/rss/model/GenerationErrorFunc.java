/*
 * Measures how far the hydropower generation that follows from a trial balanced release falls from
 * a target generation for one process step. A result of zero means the release meets the target.
 * setState must be called first to set the step and target, which evaluate and the message methods
 * read. evaluate writes into the solver's shared temporary arrays, so calls on one solver must not
 * overlap. The static helpers give ReservoirGroupSet access to the private methods.
 */
package hec.rss.model;

import rma.lang.RmaSVFunction;

/**
 * GenerationErrorFunc maps the difference between the generation of a
 * balanced release and the target generation for a process step.
 */
class GenerationErrorFunc implements RmaSVFunction {

    private RunTimePeriod state;
    private double target;

    private GenerationErrorFunc(ReservoirGroupSet solver) {
	this.solver = solver;
    }

    public void printWarning(String msg) {
	// Messages are dropped when the solver has no system.
	if (solver.system != null) {
	    solver.system.printWarningMessage("ReservoirSystem.GenerationErrorFunc: "
		    + msg + " at " + state.step.getHecTime().dateAndTime(4));
	}
    }

    public void printError(String msg) {
	if (solver.system != null) {
	    solver.system.printErrorMessage(
		    "ReservoirSystem.GenerationErrorFunc: " + msg + " at "
		    + state.step.getHecTime().dateAndTime(4));
	}
    }

    private void setState(RunTimePeriod state, double target) {
	this.state = state;
	this.target = target;
    }

    /**
     * Steps from the given release in increments of 0.01 until the error changes sign or a limit
     * is reached. For example, if f(100) is -5 it tries 99.99, 99.98 and so on, stopping when f
     * turns positive or the release drops below 1.
     */
    private double searchBound(double balanceRelease) {
	double flow2 = balanceRelease;
	double f = evaluate(flow2);
	int totalRows = ReservoirGroupSet.getListener(solver).getTotalZoneRows();
	if (f <= 0.0) {
	    while (f <= 0.0 && flow2 >= 1.0) {
		flow2 = flow2 - 0.01;
		f = evaluate(flow2);
	    }
	} else {
	    while (f >= 0.0 && flow2 <= totalRows) {
		flow2 = flow2 + 0.01;
		f = evaluate(flow2);
	    }
	}

	return flow2;
    }

    private double computeBalance() {
	int count = solver.elements.length;

	// get previous storages
	for (int i = 0; i < count; ++i) {
	    // Loads each element's previous storage into the solver's shared values array, which
	    // getSystemBalance then reads.
	    ReservoirGroupSet.getValues(solver)[i] = solver.elements[i].getStorageFunction().
		    getPreviousStorage(state.step);
	}
	double[] inflowArray = new double[1];
	ReservoirSysOp.getSystemBalance(solver.system, solver.elements,
		ReservoirGroupSet.getActiveFlags(solver), state.step,
		ReservoirGroupSet.getListener(solver), ReservoirGroupSet.getValues(solver),
		ReservoirGroupSet.getTempValues(solver), 0.0, inflowArray, null);
	// The first element of this single-slot array holds the balance inflow computed with zero
	// release.
	return inflowArray[0];
    }

    final ReservoirGroupSet solver;

    public double evaluate(double balanceRelease) {
	double availableMWH = 0.0;
	int groupCount = 0;

	ReservoirSysOp.getSystemBalanceForCoef(solver.system, solver.elements,
		ReservoirGroupSet.getActiveFlags(solver), state.step,
		ReservoirGroupSet.getListener(solver), balanceRelease,
		ReservoirGroupSet.getTempValues(solver));
	groupCount = solver.groups.length;
	for (int i = 0; i < groupCount; ++i) {
	    // Only active groups take a new storage; inactive groups keep their current one.
	    if (ReservoirGroupSet.getActiveFlags(solver)[i]) {
		solver.groups[i].setStorage(ReservoirGroupSet.getTempValues(solver)[i]);
	    }
	}

	// initialize energy
	for (int i = 0; i < groupCount; ++i) {
	    // Each stage runs over every group before the next starts, so all groups are initialized,
	    // then balanced, then give power.
	    solver.groups[i].initStep(state);
	}

	// determine energy reserve
	for (int i = 0; i < groupCount; ++i) {
	    solver.groups[i].computeBalance(state);
	}

	// determine MWH
	availableMWH = 0.0;
	for (int i = 0; i < groupCount; ++i) {
	    availableMWH += solver.groups[i].computePower(state);
	}
	return (availableMWH - target);
    }

    static void setState(GenerationErrorFunc func, RunTimePeriod state, double target) {
	func.setState(state, target);
    }

    static double computeBalance(GenerationErrorFunc func) {
	return func.computeBalance();
    }

    static double searchBound(GenerationErrorFunc func, double balanceRelease) {
	return func.searchBound(balanceRelease);
    }

    /* synthetic */ GenerationErrorFunc(ReservoirGroupSet solver, EmptyPlaceholder placeholder) {
	this(solver);
    }
}
