/*
 * Stand-in for rma.util.WaterDepthColorContour of the outside rma utility library: a color
 * contour for water depths, from pale blue for shallow water to dark blue for deep water.
 */
package rma.util;

import java.awt.Color;

public class WaterDepthColorContour extends ColorContour
{
	public WaterDepthColorContour()
	{
		super(new Color[] { new Color(190, 230, 255), new Color(90, 160, 240), new Color(20, 70, 200),
			new Color(0, 20, 110) });
	}
}
