package hec.client;

public interface SimulationMode
{
}
