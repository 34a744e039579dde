/*
 * A plain holder of a tool's settings. Viewport.toolSelected loads the class named in adapter by
 * reflection, and uses the default adapter when it is null.
 */
package hec.gfx2d;

/**
 * A tool of a plot toolbar: the images of its button in its four states, the class name of the
 * mouse adapter that the tool puts on each viewport, and its tool tip.
 */
public class ToolbarButtonProp
{
	public String up = null;
	public String down = null;
	public String over = null;
	public String on = null;
	public String adapter = null;
	public String toolTipText = null;
}
