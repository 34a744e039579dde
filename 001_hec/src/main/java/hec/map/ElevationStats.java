/*
 * Mutable result holder; the NaN values and zero count stand until a region with data is measured.
 */
package hec.map;

/**
 * Statistics of the elevations within a region: the number of cells with data and their
 * minimum, maximum and mean.
 */
public class ElevationStats
{
	public int count = 0;
	public double minimum = Double.NaN;
	public double maximum = Double.NaN;
	public double mean = Double.NaN;
}
