/*
 * Passes every placement and style argument unchanged to PositionedLabel and adds only a public
 * reader for the priority.
 */
package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * A label that a glyph hands to the map canvas while it draws: the canvas draws the labels after
 * all glyphs, those of higher priority first, leaving out a label that would cover one already
 * drawn.
 */
public class MapLabelItem extends PositionedLabel
{
	public MapLabelItem(String text, int anchorX, int anchorY, int direction, int offsetDistance, float priority,
		Font font, Color fgcolor, Color bgcolor, Graphics g)
	{
		super(text, anchorX, anchorY, direction, offsetDistance, priority, font, fgcolor, bgcolor, g);
	}

	public float getPriority()
	{
		// Reads the inherited _priority field, the value the canvas compares when it orders
		// labels.
		return _priority;
	}
}
