package hec.client;

public class CopySimulationDataDialog
{
}
