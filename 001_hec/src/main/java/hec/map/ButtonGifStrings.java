/*
 * Plain holder of a map tool button's settings, filled field by field; all strings start null, the
 * border is not painted and cursorType starts at -1.
 */
package hec.map;

/**
 * A map tool button: the images of its states, its tool tip, whether its border is painted, the
 * class name of the map tool it puts on the map and the cursor type shown while it is active
 * (-1 for the tool's own cursor).
 */
public class ButtonGifStrings
{
	public String up = null;
	public String down = null;
	public String over = null;
	public String on = null;
	public String toolTipText = null;
	public boolean borderPainted = false;
	public String adapter = null;
	public int cursorType = -1;
}
