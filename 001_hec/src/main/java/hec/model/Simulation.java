package hec.model;

public class Simulation
{
}
