package hec.client;

public interface SimulationModule
{
}
