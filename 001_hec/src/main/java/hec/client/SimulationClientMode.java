package hec.client;

public interface SimulationClientMode
{
}
