/*
 * Sets the contract between a plotted data set and the plot. The panel reads the names and axis
 * types to build axes and to match data sets to viewports, and glyphs read the values curve by
 * curve. All curves share one x array: getYValues(idx) for idx from 0 to getCurveCount()-1 pairs
 * with getXValues.
 */
package hec.gfx2d;

import hec.geometry.WorldPt;
import hec.geometry.WorldRect;

/**
 * A data set that a G2dPanel can plot. The panel asks it for its bounds and axis names to build the
 * axes, and a G2dGlyph draws its values. Axis types: 0 is a plain numeric axis, 1 a time axis in
 * minutes and 2 a seasonal (one year) time axis.
 */
public interface G2dObject
{
	public String getName();

	public String getXAxisName();

	public String getYAxisName();

	/**
	 * Returns one of the axis type codes above; buildComponents(PlotLayout) passes it to
	 * AxisFactory.createAxis for the first data set on an axis.
	 */
	public int getXAxisType();

	public int getYAxisType();

	/**
	 * Reads the data in when it is kept elsewhere (a file, a table); does nothing once loaded.
	 */
	public void load();

	/**
	 * The counterpart of load.
	 */
	public void unload();

	/**
	 * The extent of the valid values in world units, or null when there are none.
	 */
	public WorldRect getBounds();

	/**
	 * The number of curves drawn from this data set.
	 */
	public int getCurveCount();

	/**
	 * The x values shared by the curves, or null when the data set keeps no plain array of them.
	 */
	public double[] getXValues();

	/**
	 * The y values of curve idx, or null when the data set keeps no plain array of them.
	 */
	public double[] getYValues(int idx);

	/**
	 * The data point closest to pt, or null when there is no data.
	 */
	public WorldPt getNearestDataPt(WorldPt pt);

	public boolean isVisible();

	public void setVisible(boolean visible);
}
