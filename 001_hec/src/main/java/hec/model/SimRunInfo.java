package hec.model;

public class SimRunInfo
{
}
