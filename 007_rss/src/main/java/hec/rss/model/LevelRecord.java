/*
 * Holds one level's energy and elevation arrays, both sized to the owning table's level count.
 */
package hec.rss.model;

class LevelRecord
{
	public double[] energies;
	public double[] elevations;
	final ReservoirEnergyTable ref;

	public LevelRecord(ReservoirEnergyTable r, int count)
	{
		ref = r;
		energies = new double[count];
		elevations = new double[count];
	}
}
