/*
 * A single static array, shared by all code in the class loader rather than held per rule.
 */
package hec.rss.model;

/**
 * The generation of the power plant at the steps computed so far, which a scheduled hydropower rule
 * sums over the current period to know the energy still to generate.
 */
class InflowHistory
{
	static double[] array;
}
