/*
 * Carries a paired data record: a single x ordinate array, a Vector of y curves with one label per
 * curve, the count of ordinates read, and unit and type strings for both axes.
 */
package hec.io;

import java.util.Vector;

import hec.heclib.util.doubleArrayContainer;

/**
 * A paired data record as a plot reads it from the DSS file manager: the x ordinates, the curves
 * of y ordinates and their labels, one element a curve, with how many ordinates were read.
 */
public class DSSPairedDataContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	public doubleArrayContainer xdata;
	/** a doubleArrayContainer a curve */
	public Vector ydata;
	public int numberRead;
	/**
	 * The unit and type strings start empty rather than null.
	 */
	public String xunits = "";
	public String yunits = "";
	public String xtype = "";
	public String ytype = "";
	/** a String a curve */
	public Vector labels;
}
