/*
 * Holds one paired-data record as public fields next to DataContainer's own, and copies itself
 * deeply through clone. The copy gets its own ordinate and label arrays, so later edits to either
 * container's arrays don't reach the other. Strings are shared, since they are immutable.
 */
package hec.io;

/**
 * A paired data record: x ordinates and one or more curves of y ordinates, with their
 * parameters, units and the labels of the curves.
 */
public class PairedDataContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	public double[] xOrdinates;
	/** [curve][ordinate] */
	public double[][] yOrdinates;
	public int numberOrdinates;
	public int numberCurves;
	public String xparameter = "";
	public String yparameter = "";
	public String xunits = "";
	public String yunits = "";
	/** data type of the x and y ordinates, such as "UNT" or "LOG" */
	public String xtype = "";
	public String ytype = "";
	/** decimals shown of the x and y ordinates, -1 when not set */
	public int xprecision = -1;
	public int yprecision = -1;
	/** the labels of the curves */
	public String[] labels;
	public boolean labelsUsed;
	/** path name part D */
	public String other = "";
	/** path name part E */
	public String date = "";

	public PairedDataContainer()
	{
	}

	/**
	 * Copies into an existing container: first the base fields through DataContainer, then each
	 * field here. yOrdinates is copied row by row because clone on a 2-D array copies only the
	 * outer array. A null row stays null.
	 */
	public void clone(PairedDataContainer c)
	{
		super.clone(c);
		c.xOrdinates = xOrdinates == null ? null : xOrdinates.clone();
		if (yOrdinates != null)
		{
			c.yOrdinates = new double[yOrdinates.length][];
			for (int i = 0; i < yOrdinates.length; i++)
			{
				c.yOrdinates[i] = yOrdinates[i] == null ? null : yOrdinates[i].clone();
			}
		}
		c.numberOrdinates = numberOrdinates;
		c.numberCurves = numberCurves;
		c.xparameter = xparameter;
		c.yparameter = yparameter;
		c.xunits = xunits;
		c.yunits = yunits;
		c.xtype = xtype;
		c.ytype = ytype;
		c.xprecision = xprecision;
		c.yprecision = yprecision;
		c.labels = labels == null ? null : labels.clone();
		c.labelsUsed = labelsUsed;
		c.other = other;
		c.date = date;
	}

	/**
	 * Builds a fresh container and fills it through clone(PairedDataContainer), so the caller gets
	 * an independent record.
	 */
	public Object clone()
	{
		PairedDataContainer c = new PairedDataContainer();
		clone(c);
		return c;
	}
}
