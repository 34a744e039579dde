package hec.client;

public class SimulationTreeNode
{
}
