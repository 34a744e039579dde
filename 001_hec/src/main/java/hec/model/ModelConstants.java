package hec.model;

/**
 * Constants shared by the model objects of the programs of a simulation.
 */
public interface ModelConstants
{
}
