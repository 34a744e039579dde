package hec.model;

/**
 * A simulation: the runs of a time window, told when a trial of a run is accepted or removed.
 */
public interface Simulation
{
	/**
	 * Takes over the accepted trial's alternative in the run.
	 * @return true when it was taken over
	 */
	public boolean acceptTrial(SimulationRun run, AltItem altItem, int modelPosition, String key);

	/**
	 * @return true when the trial may be removed
	 */
	public boolean removeTrial(AltItem altItem, TrialReference trial);
}
