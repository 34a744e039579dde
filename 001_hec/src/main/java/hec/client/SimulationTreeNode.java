/*
 * A Swing tree node that holds a simulation period as its user object, returns it typed, and
 * labels itself with the period's name.
 */
package hec.client;

import javax.swing.tree.DefaultMutableTreeNode;

import hec.model.SimulationPeriod;

/**
 * The root of a simulation's tree: the simulation, with a node for each of its runs below.
 */
public class SimulationTreeNode extends DefaultMutableTreeNode
{
	private final SimulationPeriod _simulation;

	public SimulationTreeNode(SimulationPeriod simulation)
	{
		super(simulation);
		_simulation = simulation;
	}

	public SimulationPeriod getSimulation()
	{
		return _simulation;
	}

	@Override
	public String toString()
	{
		// A node with no simulation gets an empty label, so the tree can still draw it.
		return _simulation == null ? "" : _simulation.getName();
	}
}
