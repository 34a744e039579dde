/*
 * Carries one int id, fixed at construction, naming which command of a ButtonCmdPanel occurred.
 */
package rma.swing;

import java.util.EventObject;

/**
 * An event of a ButtonCmdPanel, handed to the methods of a CmdPanelAdapter. The id of a button
 * event is the flag of the button that was pressed.
 */
@SuppressWarnings("serial")
public class CmdPanelEvent extends EventObject
{
	/**
	 * Each id equals its button's flag, so an event id can be compared with ButtonCmdPanel flags;
	 * EVT_SHOW is 0, which no button flag uses, so it never clashes.
	 */
	public static final int EVT_APPLY = ButtonCmdPanel.APPLY_BUTTON;
	public static final int EVT_CANCEL = ButtonCmdPanel.CANCEL_BUTTON;
	public static final int EVT_OK = ButtonCmdPanel.OK_BUTTON;
	public static final int EVT_CLOSE = ButtonCmdPanel.CLOSE_BUTTON;
	public static final int EVT_REMOVE = ButtonCmdPanel.REMOVE_BUTTON;
	/**
	 * Sent when the panel becomes showing on the screen, for instance when its dialog opens.
	 */
	public static final int EVT_SHOW = 0;

	private final int _id;

	public CmdPanelEvent(Object source, int id)
	{
		super(source);
		_id = id;
	}

	public int getID()
	{
		return _id;
	}
}
