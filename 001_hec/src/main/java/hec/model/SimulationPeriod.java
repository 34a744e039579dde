package hec.model;

public class SimulationPeriod
{
}
