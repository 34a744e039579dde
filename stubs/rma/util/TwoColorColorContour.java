/*
 * Stand-in for rma.util.TwoColorColorContour of the outside rma utility library: a color
 * contour that blends from a minimum color to a maximum color.
 */
package rma.util;

import java.awt.Color;

public class TwoColorColorContour extends ColorContour
{
	public TwoColorColorContour()
	{
		super(new Color[] { Color.WHITE, Color.BLUE });
	}

	public void setMinColor(Color c)
	{
		_colors[0] = c;
	}

	public void setMaxColor(Color c)
	{
		_colors[1] = c;
	}
}
