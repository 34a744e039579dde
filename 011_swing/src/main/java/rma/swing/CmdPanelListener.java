/*
 * Declares the string-based callback of ButtonCmdPanel, with a default that routes commands to two
 * optional hooks.
 */
package rma.swing;

import java.util.EventListener;

/**
 * Listens to a ButtonCmdPanel by command string, the command being one of the
 * ButtonCmdPanel.CMD_ constants. Unless cmdPanelCmdPerformed is overridden, the OK and Apply
 * buttons run apply() and the Cancel and Close buttons run cancel().
 */
public interface CmdPanelListener extends EventListener
{
	public default void cmdPanelCmdPerformed(String cmd)
	{
		// Comparing from the constants lets a null cmd fall through; CMD_REMOVE and CMD_SHOW run
		// neither hook by default.
		if (ButtonCmdPanel.CMD_OK.equals(cmd) || ButtonCmdPanel.CMD_APPLY.equals(cmd))
		{
			apply();
		}
		else if (ButtonCmdPanel.CMD_CANCEL.equals(cmd) || ButtonCmdPanel.CMD_CLOSE.equals(cmd))
		{
			cancel();
		}
	}

	/**
	 * Run by the OK and Apply buttons; does nothing here.
	 */
	public default void apply()
	{
	}

	/**
	 * Run by the Cancel and Close buttons; does nothing here.
	 */
	public default void cancel()
	{
	}
}
