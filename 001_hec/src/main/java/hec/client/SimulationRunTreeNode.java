package hec.client;

public class SimulationRunTreeNode
{
}
