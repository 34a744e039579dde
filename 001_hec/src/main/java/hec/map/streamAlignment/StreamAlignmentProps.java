/*
 * Holds the display settings shared by the glyph and its dialog. copy gives the dialog a separate
 * object to edit, and set writes the edited values back field by field.
 */
package hec.map.streamAlignment;

import java.awt.Color;

/**
 * How a stream alignment is drawn: the reaches (color and width, names), the junctions and the
 * nodes (shown or not, color and size).
 */
public class StreamAlignmentProps implements Cloneable
{
	public boolean drawReaches = true;
	public Color reachColor = new Color(0, 128, 255);
	public int reachWidth = 2;
	public boolean drawReachNames = false;
	public boolean drawJunctions = true;
	public Color junctionColor = Color.blue;
	public int junctionSize = 8;
	public boolean drawNodes = false;
	public Color nodeColor = Color.red;
	public int nodeSize = 5;
	public int labelFontSize = 10;

	public StreamAlignmentProps copy()
	{
		try
		{
			// The class implements Cloneable, so clone cannot throw here; the catch only satisfies
			// the compiler. The clone is shallow, so Color fields are shared, which is harmless
			// because Color objects cannot be changed.
			return (StreamAlignmentProps)clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Takes over all settings of another.
	 */
	public void set(StreamAlignmentProps p)
	{
		// Every field must be listed here; a new field left out would never be carried over by the
		// dialog's Apply.
		drawReaches = p.drawReaches;
		reachColor = p.reachColor;
		reachWidth = p.reachWidth;
		drawReachNames = p.drawReachNames;
		drawJunctions = p.drawJunctions;
		junctionColor = p.junctionColor;
		junctionSize = p.junctionSize;
		drawNodes = p.drawNodes;
		nodeColor = p.nodeColor;
		nodeSize = p.nodeSize;
		labelFontSize = p.labelFontSize;
	}
}
