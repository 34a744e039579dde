/*
 * Stores a 7 by 24 table of hourly weights and turns a day's energy into hourly energies.
 * getPatternForDay picks the table row for a weekday according to the pattern type.
 * computePowerGenerationPattern spreads the energy over the 24 hours in proportion to that row,
 * capping each hour at the capacity and passing the excess to the other hours. clone copies the
 * table row by row so that a copy can be edited on its own.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.io.Serializable;

/**
 * A daily pattern of power generation: the share of a day's energy generated in each hour, given
 * for the whole week (type 1), for weekdays and the weekend (type 2) or for each day (type 7). The
 * pattern is scaled (adjust method 1) or slid (any other method) to meet a requirement.
 */
public class SystemPwrGenerationPattern implements Serializable, Cloneable
{
	static final long serialVersionUID = -4189271236603344921L;

	/** 1 one day for the whole week, 2 weekdays and weekend, 7 each day. */
	int m_patternType = 1;
	/** 1 scale the pattern, any other value slide it. */
	int m_pwrPatternAdjustMethod = 1;
	/** The hourly pattern of each day: row 0 for type 1; weekdays, weekend for type 2; Sunday to Saturday for type 7. */
	double[][] m_powerGenPattern = new double[7][24];

	public SystemPwrGenerationPattern()
	{
		for (int i = 0; i < m_powerGenPattern.length; i++)
		{
			// Every weight starts at 1.0, a flat pattern in which each hour gets 1/24 of the
			// energy.
			java.util.Arrays.fill(m_powerGenPattern[i], 1.0);
		}
	}

	public int getPwrGenPatternType()
	{
		return m_patternType;
	}

	public void setPwrGenPatternType(int type)
	{
		m_patternType = type;
	}

	public int getPwrPatternAdjustMethod()
	{
		return m_pwrPatternAdjustMethod;
	}

	public void setPwrPatternAdjustMethod(int method)
	{
		m_pwrPatternAdjustMethod = method;
	}

	public double[][] getPwrGenPattern()
	{
		return m_powerGenPattern;
	}

	/**
	 * Copies the hourly pattern of the day of the week (1 Sunday to 7 Saturday) into dayPattern.
	 * @return false when the day is not one of the week
	 */
	public boolean getPatternForDay(int dayOfWeek, double[] dayPattern)
	{
		if (dayOfWeek < 1 || dayOfWeek > 7 || dayPattern == null)
		{
			return false;
		}
		int row;
		switch (m_patternType)
		{
		case 2:
			// Days 1 and 7 read the weekend row 1, and days 2 to 6 read row 0.
			row = dayOfWeek == 1 || dayOfWeek == 7 ? 1 : 0;
			break;
		case 7:
			row = dayOfWeek - 1;
			break;
		// Any type other than 2 or 7, including 1, reads row 0.
		default:
			row = 0;
		}
		double[] pattern = m_powerGenPattern[row];
		// At most the shorter length is copied, so a short dayPattern receives only the first
		// hours.
		int n = Math.min(pattern.length, dayPattern.length);
		System.arraycopy(pattern, 0, dayPattern, 0, n);
		return true;
	}

	/**
	 * Spreads the day's energy over its hours by the pattern of the step's day, no hour taking more
	 * than the capacity can generate in an hour: what an hour cannot take goes to the other hours in
	 * proportion to their pattern.
	 * @param energy the energy to generate over the day
	 * @param mode the operating decision mode (how the season was chosen)
	 * @param capacity the plant's capacity (energy an hour); 0 or less for none
	 * @param energyLeft the energy still available in the period, a limit when above 0
	 * @param pastRelease the release so far in the period
	 * @param numHours the hours of the generation period
	 * @param endHour the hour the period ends at
	 * @return [0] the energy of each hour, [1] its percent of the day's energy
	 */
	public double[][] computePowerGenerationPattern(RunTimeStep step, double energy, int mode, double capacity,
			double energyLeft, double pastRelease, int numHours, int endHour)
	{
		double[][] result = new double[2][24];
		double[] day = new double[24];
		// Shifted by one into getPatternForDay's 1 to 7 range; if that call fails, day stays all
		// zeros and the result is all zeros.
		getPatternForDay(RunTimeStep.getDayOfWeek(step.getHecTime()) + 1, day);
		double total = 0;
		for (int h = 0; h < 24; h++)
		{
			// Negative weights count as zero.
			day[h] = Math.max(0.0, day[h]);
			total += day[h];
		}
		if (total <= 0 || energy <= 0)
		{
			return result;
		}
		// energyLeft caps the energy only when it is positive; 0 or less means no cap.
		if (energyLeft > 0 && energy > energyLeft)
		{
			energy = energyLeft;
		}
		boolean[] full = new boolean[24];
		double toSpread = energy;
		// spread, then hand what the full hours cannot take to the others, until nothing is over
		for (int pass = 0; pass < 24 && toSpread > 1.0e-9; pass++)
		{
			// Each pass either fills at least one hour or leaves nothing over, so 24 passes are
			// enough. For example, with weight 3 for hour 0, weight 1 elsewhere (total 26), energy
			// 26 and capacity 2, hour 0 gets 3, is capped at 2 and passes 1 on, which the other 23
			// hours share as 1/23 each.
			double share = 0;
			for (int h = 0; h < 24; h++)
			{
				if (!full[h])
				{
					share += day[h];
				}
			}
			if (share <= 0)
			{
				// When every hour is full, the remaining excess is dropped, and the hours then sum
				// to less than the energy.
				break;
			}
			double over = 0;
			for (int h = 0; h < 24; h++)
			{
				if (full[h])
				{
					continue;
				}
				result[0][h] += toSpread * day[h] / share;
				if (capacity > 0 && result[0][h] > capacity)
				{
					over += result[0][h] - capacity;
					result[0][h] = capacity;
					full[h] = true;
				}
			}
			toSpread = over;
		}
		for (int h = 0; h < 24; h++)
		{
			// Percents are taken of the possibly capped energy. With a flat pattern, energy 60 and
			// capacity 2, every hour is capped at 2 for a total of 48, so each hour shows 3.33
			// percent and the percents sum to 80.
			result[1][h] = result[0][h] / energy * 100.0;
		}
		return result;
	}

	@Override
	public Object clone()
	{
		try
		{
			SystemPwrGenerationPattern copy = (SystemPwrGenerationPattern) super.clone();
			// super.clone copies only the array reference, so the rows are cloned to keep the copy
			// and the original independent.
			copy.m_powerGenPattern = new double[m_powerGenPattern.length][];
			for (int i = 0; i < m_powerGenPattern.length; i++)
			{
				copy.m_powerGenPattern[i] = m_powerGenPattern[i].clone();
			}
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}
}
