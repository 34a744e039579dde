/*
 * Holds a single static array, so every rule and compute in the class loader sees the same values.
 */
package hec.rss.model;

/**
 * The energy required at each step of the compute window (one value a step, the first step of the
 * window at 0), which a scheduled hydropower rule builds from its power pattern at the first step
 * of a compute and reads at each step.
 */
class EnergyPatternArray
{
	static double[] array;
}
