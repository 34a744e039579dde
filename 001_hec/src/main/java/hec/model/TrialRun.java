package hec.model;

public class TrialRun
{
}
