/*
 * Plain holder of public colors and fonts; a component takes the values when it is built, so
 * G2dTitle, for one, keeps the titleFont it was given even if the defaults change later.
 */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Font;

/**
 * The look that new plot components take: backgrounds and fonts. The plots read the defaults of
 * the PlotDefaultsManager when their components are built.
 */
public class PlotDefaults
{
	public Color panelBackground = new Color(238, 238, 238);
	public Color viewportBackground = Color.white;
	public Font titleFont = new Font("Dialog", Font.BOLD, 14);
	public Font axisLabelFont = new Font("Dialog", Font.PLAIN, 12);
	public Font ticFont = new Font("Dialog", Font.PLAIN, 11);
	public Font legendFont = new Font("Dialog", Font.PLAIN, 11);
}
