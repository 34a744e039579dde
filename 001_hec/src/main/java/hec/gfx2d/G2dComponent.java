/*
 * Declares the callback that plot parts implement to follow the active tool.
 */
package hec.gfx2d;

/**
 * A part of a plot that listens to the plot's toolbar: when a tool button is pressed, each
 * listening component is told which tool is now active.
 */
public interface G2dComponent
{
	public void toolSelected(ToolbarButtonProp tool);
}
