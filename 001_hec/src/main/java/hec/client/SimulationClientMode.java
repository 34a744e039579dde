package hec.client;

import hec.model.SimulationTrialRun;

import javax.swing.JTree;

/**
 * A module of the main window that shows the runs of a simulation in a tree and makes the tree
 * nodes of the trials made in it.
 */
public interface SimulationClientMode
{
	/**
	 * @return the node of the run (or trial) in the tree
	 */
	public SimulationRunTreeNode newSimulationRunTreeNode(SimulationTrialRun run, JTree tree);
}
