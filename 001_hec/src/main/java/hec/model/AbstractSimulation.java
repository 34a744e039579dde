package hec.model;

public class AbstractSimulation
{
}
