/*
 * Plain settings read by G2dPanel.configurePanel: the public flags and title are set directly, and
 * each plot region is added as a G2dPlotProp in the order it should be built.
 */
package hec.gfx2d;

import java.util.Vector;

/**
 * What a G2dPanel is built with (see G2dPanel.configurePanel): whether it has a title, a toolbar
 * and a legend, where the legend goes, and one G2dPlotProp for each plot region.
 */
public class G2dPanelProp
{
	/**
	 * Where the legend is placed.
	 */
	public static class LegendProp
	{
		public static final int BOTTOM = 0;
		public static final int RIGHT = 1;
		public static final int TOP = 2;
		public static final int LEFT = 3;

		public int layoutPosition = BOTTOM;
	}

	public boolean hasTitle = true;
	public boolean hasToolbar = true;
	public boolean hasLegend = true;
	public String title = "";
	public LegendProp legendProp = new LegendProp();
	protected Vector _plotProps = new Vector();

	public void addPlotProp(G2dPlotProp prop)
	{
		// A null prop is dropped, so every element of the list is a G2dPlotProp.
		if (prop != null)
		{
			_plotProps.add(prop);
		}
	}

	public Vector getPlotProps()
	{
		// The list itself is returned, so adding to it changes these settings.
		return _plotProps;
	}
}
