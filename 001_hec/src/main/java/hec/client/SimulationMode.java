package hec.client;

/**
 * A module of the main window that works on simulations; the nodes of a simulation's runs
 * build their popup menus only in such a module.
 */
public interface SimulationMode
{
}
