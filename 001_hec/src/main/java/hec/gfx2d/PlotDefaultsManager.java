/*
 * One static PlotDefaults shared by every plot.
 */
package hec.gfx2d;

/**
 * Holds the plot defaults in effect. A panel that wants other defaults sets them while it builds
 * its plot and puts the previous ones back afterwards.
 */
public class PlotDefaultsManager
{
	static PlotDefaults _defaults = new PlotDefaults();

	public static PlotDefaults getDefaults()
	{
		// The shared instance itself is returned, so changing its fields affects every component
		// built afterwards.
		return _defaults;
	}

	/**
	 * A null argument puts the standard defaults back.
	 */
	public static void setDefaults(PlotDefaults defaults)
	{
		_defaults = defaults != null ? defaults : new PlotDefaults();
	}
}
