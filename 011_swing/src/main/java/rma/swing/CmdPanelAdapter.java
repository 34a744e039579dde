/*
 * Maps a command string to a CmdPanelEvent id in cmdPanelCmdPerformed, then buttonPressed switches
 * on that id to one of six empty hook methods. A subclass overrides the hooks it needs, or
 * buttonPressed to take every event in one place.
 */
package rma.swing;

/**
 * A CmdPanelListener that turns each command of a ButtonCmdPanel into a CmdPanelEvent, handed
 * to buttonPressed and from there to a method for that command, so that a subclass overrides
 * only what it cares about. Every method for a command does nothing here.
 */
public class CmdPanelAdapter implements CmdPanelListener
{
	public void cmdPanelCmdPerformed(String cmd)
	{
		// A null or unknown command produces no event and no hook call.
		if (cmd == null)
		{
			return;
		}
		int id;
		if (cmd.equals(ButtonCmdPanel.CMD_OK))
		{
			id = CmdPanelEvent.EVT_OK;
		}
		else if (cmd.equals(ButtonCmdPanel.CMD_CANCEL))
		{
			id = CmdPanelEvent.EVT_CANCEL;
		}
		else if (cmd.equals(ButtonCmdPanel.CMD_APPLY))
		{
			id = CmdPanelEvent.EVT_APPLY;
		}
		else if (cmd.equals(ButtonCmdPanel.CMD_CLOSE))
		{
			id = CmdPanelEvent.EVT_CLOSE;
		}
		else if (cmd.equals(ButtonCmdPanel.CMD_REMOVE))
		{
			id = CmdPanelEvent.EVT_REMOVE;
		}
		else if (cmd.equals(ButtonCmdPanel.CMD_SHOW))
		{
			id = CmdPanelEvent.EVT_SHOW;
		}
		else
		{
			return;
		}
		// The event's source is this adapter, not the ButtonCmdPanel; because this method replaces
		// the interface default, apply() and cancel() are never run by the adapter.
		buttonPressed(new CmdPanelEvent(this, id));
	}

	/**
	 * Hands the event to the method for its command.
	 */
	public void buttonPressed(CmdPanelEvent evt)
	{
		switch (evt.getID())
		{
			case CmdPanelEvent.EVT_OK:
				okEvent(evt);
				break;
			case CmdPanelEvent.EVT_CANCEL:
				cancelEvent(evt);
				break;
			case CmdPanelEvent.EVT_APPLY:
				applyEvent(evt);
				break;
			case CmdPanelEvent.EVT_CLOSE:
				closeEvent(evt);
				break;
			case CmdPanelEvent.EVT_REMOVE:
				removeEvent(evt);
				break;
			case CmdPanelEvent.EVT_SHOW:
				showEvent(evt);
				break;
			// An id matching no constant is dropped silently.
			default:
				break;
		}
	}

	public void okEvent(CmdPanelEvent evt)
	{
	}

	public void cancelEvent(CmdPanelEvent evt)
	{
	}

	public void applyEvent(CmdPanelEvent evt)
	{
	}

	public void closeEvent(CmdPanelEvent evt)
	{
	}

	public void removeEvent(CmdPanelEvent evt)
	{
	}

	public void showEvent(CmdPanelEvent evt)
	{
	}
}
