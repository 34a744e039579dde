/*
 * PlotDefaults with smaller fonts and the inherited background colors; it applies to components
 * built while it is the PlotDefaultsManager's current defaults.
 */
package hec.gfx2d;

import java.awt.Font;

/**
 * Defaults for the small plots embedded in editor panels beside their tables: smaller fonts so
 * that the plot keeps its room for the curves.
 */
public class HotPlotDefaults extends PlotDefaults
{
	public HotPlotDefaults()
	{
		super();
		titleFont = new Font("Dialog", Font.BOLD, 11);
		axisLabelFont = new Font("Dialog", Font.PLAIN, 10);
		ticFont = new Font("Dialog", Font.PLAIN, 9);
		legendFont = new Font("Dialog", Font.PLAIN, 9);
	}
}
