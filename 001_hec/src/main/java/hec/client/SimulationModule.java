package hec.client;

import hec.model.SimulationRun;

/**
 * A module of the main window that computes the runs of a simulation: one run is active, its
 * compute button follows the active run, and a run is computed on request.
 */
public interface SimulationModule extends SimulationClientMode
{
	/**
	 * Computes the run through the workspace.
	 *
	 * @param computeType the kind of compute (ComputeInfo.computeType), -1 for the module's own
	 * @param force whether the run is computed even when nothing changed since its last compute
	 */
	public void computeRun(SimulationRun run, int computeType, boolean force);

	/**
	 * @return the active run, null when none is
	 */
	public SimulationRun getActiveRun();

	/**
	 * Enables the compute button for the active run.
	 */
	public void updateComputeButton();

	/**
	 * Shows the active run's managers on the map.
	 */
	public void updateManagerMaps();
}
