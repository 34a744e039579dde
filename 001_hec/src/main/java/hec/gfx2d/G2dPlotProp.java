/*
 * Settings of one plot region, with fresh axis settings per instance so that regions never share
 * an AxisProp.
 */
package hec.gfx2d;

import hec.geometry.AxisProp;

/**
 * One plot region of a G2dPanel: its place (regions are stacked by row), its x and y axes, whether
 * the x axis is labeled, and whether scroll bars let the user move along a zoomed axis.
 */
public class G2dPlotProp
{
	public int row = 0;
	public boolean hasXScroll = true;
	public boolean hasYScroll = true;
	public boolean hasX1Label = true;
	public AxisProp x1AxisProp = new AxisProp();
	public AxisProp y1AxisProp = new AxisProp();

	/**
	 * The y axis is reversed, so it points up, as the plots mark theirs.
	 */
	public G2dPlotProp()
	{
		// Every new instance starts reversed; a caller wanting the other direction clears
		// isReversed afterwards.
		y1AxisProp.isReversed = true;
	}
}
