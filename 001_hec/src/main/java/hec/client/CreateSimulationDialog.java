package hec.client;

public class CreateSimulationDialog
{
}
