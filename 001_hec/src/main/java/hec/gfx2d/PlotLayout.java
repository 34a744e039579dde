/*
 * Collects the description of a plot before it is built: addViewport appends a ViewportLayout that
 * the caller then configures, and the title and flags are read when the plot's components are
 * created.
 */
package hec.gfx2d;

import java.util.Vector;

/**
 * A description of a plot to build (see G2dPanel.buildComponents(PlotLayout)): its title,
 * whether it has a toolbar and a legend, and its viewports stacked from the top.
 */
public class PlotLayout
{
	protected String _title = null;
	protected boolean _hasToolbar = true;
	protected boolean _hasLegend = true;
	protected Vector _viewports = new Vector();

	public ViewportLayout addViewport()
	{
		// -1 is a negative weight, so this viewport shares the height evenly.
		return addViewport(-1.);
	}

	/**
	 * Adds a viewport taking weight percent of the plot's height; a negative weight shares the
	 * height evenly with the other viewports.
	 */
	public ViewportLayout addViewport(double weight)
	{
		ViewportLayout vp = new ViewportLayout(weight);
		_viewports.add(vp);
		return vp;
	}

	public Vector getViewportLayouts()
	{
		// The list itself, in the order the viewports were added, top first.
		return _viewports;
	}

	public void setTitle(String title)
	{
		_title = title;
	}

	public String getTitle()
	{
		return _title;
	}

	/**
	 * Same as setHasToolbar(false); setHasLegendOff does the same for the legend.
	 */
	public void setToolbarOff()
	{
		_hasToolbar = false;
	}

	public void setHasToolbar(boolean has)
	{
		_hasToolbar = has;
	}

	public boolean hasToolbar()
	{
		return _hasToolbar;
	}

	public void setHasLegend(boolean has)
	{
		_hasLegend = has;
	}

	public void setHasLegendOff()
	{
		_hasLegend = false;
	}

	public boolean hasLegend()
	{
		return _hasLegend;
	}
}
