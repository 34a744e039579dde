package hec.client;

public class SimulationNameEntry
{
}
