package hec.model;

public class SimulationTrialRun
{
}
