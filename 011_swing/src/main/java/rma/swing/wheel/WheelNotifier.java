/*
 * Takes and clears the accumulated turn under a lock on the tool, then scrolls outside that lock.
 */
package rma.swing.wheel;

/**
 * Hands the wheel turns collected from the native side to the WheelTool on the Swing event
 * thread. The amounts of turns that arrive before it runs add up, so one run scrolls by all of
 * them.
 */
class WheelNotifier implements Runnable
{
	private final WheelTool _tool;
	/** The amount turned since the last run. */
	int amount;
	/** The screen position of the mouse at the last turn. */
	int x;
	int y;
	/** The modifier keys held at the last turn. */
	int flags;

	WheelNotifier(WheelTool tool)
	{
		_tool = tool;
	}

	public void run()
	{
		int turned;
		int px;
		int py;
		int keys;
		synchronized (_tool)
		{
			turned = amount;
			amount = 0;
			px = x;
			py = y;
			keys = flags;
		}
		// A run that finds nothing, as when an earlier run already took the turns, calls nothing.
		if (turned != 0)
		{
			_tool.wheelMoved(turned, px, py, keys);
		}
	}
}
