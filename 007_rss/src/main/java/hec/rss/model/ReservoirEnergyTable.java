/*
 * Keeps, for each integer level, a LevelRecord of energies and elevations at a fixed number of
 * indices, plus a running total of energies over all levels at each index. setEnergyAtLevel keeps
 * that total current, and getReservoirEnergyForSystemEnergy uses it to map a system energy back to
 * one level's energy by interpolation.
 */
package hec.rss.model;

import java.util.Hashtable;
import java.util.Map;

import rma.lang.RmaMath;

public class ReservoirEnergyTable
{
	int levelCount = 0;
	Map tablesByLevel = new Hashtable();
	double[] systemEnergies = null;

	/**
	 * Unknown levels and out-of-range indexes read as 0.0.
	 */
	public double getElevationAtLevel(int level, int index)
	{
		Object key = levelKey(level);
		LevelRecord rec = (LevelRecord) tablesByLevel.get(key);
		if (rec == null)
			return 0.0;
		if (index >= 0 && index < levelCount)
		{
			return rec.elevations[index];
		}
		return 0.0;
	}

	public double getEnergyAtLevel(int level, int index)
	{
		Object key = levelKey(level);
		LevelRecord rec = (LevelRecord) tablesByLevel.get(key);
		if (rec == null)
			return 0.0;
		if (index >= 0 && index < levelCount)
		{
			return rec.energies[index];
		}
		return 0.0;
	}

	public double getReservoirEnergyForSystemEnergy(int level,
			double systemEnergy)
	{
		LevelRecord r = (LevelRecord) tablesByLevel.get(levelKey(level));
		if (r == null)
			return 0.0;
		// Outside the system energy range, the result is clamped to the end energies, while
		// inside the range it is an interpolated energy.
		if (systemEnergy <= systemEnergies[0])
			return r.energies[0];
		if (systemEnergy >= systemEnergies[levelCount - 1])
			return r.energies[levelCount - 1];

		else
		{
			double retval = 0.0;
			int i = 0;
			// Finds the highest index whose total is at or below the input and interpolates toward
			// the next one; with totals [10, 30], level energies [2, 8] and input 20 this gives 5.
			for (int x = levelCount - 1; x >= 0; x--)
			{
				if (systemEnergies[x] <= systemEnergy)
				{
					i = x;
					break;
				}
			}
			return RmaMath.linearInterpolate(systemEnergies[i], r.energies[i],
					systemEnergies[i + 1], r.energies[i + 1], systemEnergy);
		}
	}

	public void setEnergyAtLevel(int level, int index, double energy,
			double elevation)
	{
		Object key = levelKey(level);
		LevelRecord rec = (LevelRecord) tablesByLevel.get(key);
		if (rec == null)
		{
			rec = new LevelRecord(this, levelCount);
			tablesByLevel.put(key, rec);
		}
		if (index >= 0 && index < levelCount)
		{
			// Subtracting the old value before adding the new keeps systemEnergies equal to the
			// sum over levels; a new record starts at zero.
			systemEnergies[index] -= rec.energies[index];
			rec.energies[index] = energy;
			rec.elevations[index] = elevation;
			systemEnergies[index] += energy;
		}
	}

	public ReservoirEnergyTable(int aLevelCount)
	{
		levelCount = aLevelCount;
		systemEnergies = new double[aLevelCount];
	}

	private Object levelKey(int level)
	{
		return new Integer(level);
	}
}
