/*
 * Callers attach a trial to its parent run and simulation through the setters, and identify it by
 * identifier or name.
 */
package hec.model;

import hec.io.Identifier;

/**
 * A trial of a simulation run: a copy of the run with one model's alternative changed.
 */
public interface TrialRun
{
	public Identifier getIdentifier();

	public void setRunParent(SimulationRun parent);

	public void setSimulation(Simulation simulation);

	public String getName();
}
