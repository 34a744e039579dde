/*
 * Part of the stand-in for the hec library's record store (hec.heclib.dss): a paired data record as
 * the store keeps it: the x ordinates, one row of y ordinates for each curve, units, types and
 * curve labels.
 */
package hec.heclib.dss;

import java.io.Serializable;

class PairedDataRecord implements Serializable
{
	static final long serialVersionUID = 1L;

	double[] xOrdinates;
	double[][] yOrdinates;
	String xunits;
	String yunits;
	String xtype;
	String ytype;
	String[] labels;
}
