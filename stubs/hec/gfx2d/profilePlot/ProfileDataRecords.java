package hec.gfx2d.profilePlot;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * Stands in for the plot library's profile data: a series of profiles in time order, each an
 * array of x values and an array of y values (for example temperature against elevation), that a
 * profile plot steps through.
 */
public abstract class ProfileDataRecords implements Serializable
{
	/**
	 * The kind of profile; 1 is a vertical profile, whose x data are drawn on the vertical axis.
	 */
	public abstract int getType();

	public abstract String getName();

	public abstract int getRecordCount();

	public abstract float[] getXData(int irecord);

	public abstract float[] getYData(int irecord, String parameter);

	public abstract HecTime getTime(int irecord);

	public abstract String getParameterName();

	/**
	 * The smallest and largest value of the parameter over all profiles, or null when unknown.
	 */
	public abstract float[] getParameterBounds(String parameter);

	public abstract int getYParameterId();
}
