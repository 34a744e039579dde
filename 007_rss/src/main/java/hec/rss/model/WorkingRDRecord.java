package hec.rss.model;

import java.io.Serializable;

/**
 * This record is used for working rating curves.
 * It is very simple, it simply contains a single stor/outflow record.
 *
 */
public class WorkingRDRecord implements Serializable, Cloneable
{
	static final long serialVersionUID = -8618315424577109550L;
	/**
	 * Negative infinity marks a storage or outflow value that has not been set.
	 */
	public double stor = Double.NEGATIVE_INFINITY;
	public double outflow = Double.NEGATIVE_INFINITY;

	public WorkingRDRecord()
	{
		stor = Double.NEGATIVE_INFINITY;
		outflow = Double.NEGATIVE_INFINITY;
	}

	public WorkingRDRecord(double s, double o)
	{
		stor = s;
		outflow = o;
	}

	@Override
	public synchronized Object clone()
	{
		 try {
			 // Only primitive fields exist, so the shallow copy from super.clone is independent of
			 // the original.
			 return super.clone();
		 } catch(CloneNotSupportedException e) {
			 return null;
		 }
	}
}
