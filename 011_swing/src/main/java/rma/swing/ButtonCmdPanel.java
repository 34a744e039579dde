/*
 * Builds a right-aligned row of command buttons from a bit mask of flags and turns each press into
 * two notifications: an ActionEvent sent to the ButtonCmdPanelListeners, then the command string
 * sent to the CmdPanelListeners. Each button carries its flag as a client property keyed by this
 * class, which getButton(int), actionPerformed and updateApplyButton read back. A hierarchy
 * listener also sends CMD_SHOW to the CmdPanelListeners each time the panel becomes showing. The
 * Apply button's enabled state is recomputed whenever _modified or _applyAlwaysOn changes.
 */
package rma.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.lang.Modifiable;

/**
 * The row of command buttons (OK, Cancel, Apply, ...) at the bottom of a dialog. The buttons
 * shown are chosen by or-ing their flags, for instance OK_BUTTON | CANCEL_BUTTON (12). A pressed
 * button is reported to each ButtonCmdPanelListener with an ActionEvent whose id is the
 * button's flag, and to each CmdPanelListener with the button's command string.
 * <p>
 * The Apply button follows the modified state of the panel: it is disabled when the panel is
 * set unmodified, unless it is always on.
 */
@SuppressWarnings("serial")
public class ButtonCmdPanel extends JPanel implements ActionListener, Modifiable
{
	/**
	 * Flags are distinct powers of two so they can be or-ed together; a flag not in BUTTON_ORDER,
	 * such as 1 or 16, is ignored by the constructor.
	 */
	public static final int APPLY_BUTTON = 2;
	public static final int CANCEL_BUTTON = 4;
	public static final int OK_BUTTON = 8;
	public static final int CLOSE_BUTTON = 256;
	public static final int REMOVE_BUTTON = 2048;

	public static final String CMD_OK = "OK";
	public static final String CMD_CANCEL = "Cancel";
	public static final String CMD_APPLY = "Apply";
	public static final String CMD_CLOSE = "Close";
	public static final String CMD_REMOVE = "Remove";
	/**
	 * Sent to the CmdPanelListeners when the panel becomes showing.
	 */
	public static final String CMD_SHOW = "Show";

	/**
	 * The buttons in the order they are laid out from left to right, with their commands.
	 */
	private static final int[] BUTTON_ORDER = { REMOVE_BUTTON, OK_BUTTON, CANCEL_BUTTON, APPLY_BUTTON, CLOSE_BUTTON };
	/**
	 * Parallel to BUTTON_ORDER: the command at index i labels and identifies the button whose flag
	 * is at the same index, so both arrays must keep the same length and order.
	 */
	private static final String[] BUTTON_COMMANDS = { CMD_REMOVE, CMD_OK, CMD_CANCEL, CMD_APPLY, CMD_CLOSE };

	private final Vector<JButton> _buttonList = new Vector<JButton>();
	private final Vector<ButtonCmdPanelListener> _buttonListeners = new Vector<ButtonCmdPanelListener>();
	private final Vector<CmdPanelListener> _cmdListeners = new Vector<CmdPanelListener>();
	private boolean _applyAlwaysOn = false;
	/**
	 * The Apply button starts enabled, because the constructor never calls updateApplyButton; it
	 * follows this flag only after the first setModified or setApplyAlwaysOn.
	 */
	private boolean _modified = false;

	/**
	 * @param buttons the or-ed flags of the buttons to show
	 */
	public ButtonCmdPanel(int buttons)
	{
		super(new BorderLayout());
		// One row with as many columns as buttons and 5 pixel gaps; GridLayout gives every button
		// the width of the widest, and BorderLayout.EAST keeps the row at the right edge.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 5, 0));
		for (int i = 0; i < BUTTON_ORDER.length; i++)
		{
			// Buttons appear in BUTTON_ORDER whatever order the flags were or-ed in: with 14
			// (APPLY | CANCEL | OK) the row reads OK, Cancel, Apply.
			if ((buttons & BUTTON_ORDER[i]) == 0)
			{
				continue;
			}
			JButton button = new JButton(BUTTON_COMMANDS[i]);
			button.setActionCommand(BUTTON_COMMANDS[i]);
			// Every button in _buttonList gets this flag, so the Integer casts in getButton(int)
			// and actionPerformed cannot fail.
			button.putClientProperty(ButtonCmdPanel.class, Integer.valueOf(BUTTON_ORDER[i]));
			button.addActionListener(this);
			_buttonList.add(button);
			buttonPanel.add(button);
		}
		add(buttonPanel, BorderLayout.EAST);
		addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				// Fires on every change to showing, so a dialog that is hidden and reopened sends
				// CMD_SHOW again; ButtonCmdPanelListeners never receive it.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
				{
					fireCmdPerformed(CMD_SHOW);
				}
			}
		});
	}

	/**
	 * @param id the flag of the button, e.g. OK_BUTTON
	 * @return the button, or null if the panel does not show it
	 */
	public JButton getButton(int id)
	{
		for (int i = 0; i < _buttonList.size(); i++)
		{
			JButton button = _buttonList.get(i);
			if (((Integer)button.getClientProperty(ButtonCmdPanel.class)).intValue() == id)
			{
				return button;
			}
		}
		return null;
	}

	/**
	 * Enables or disables the button with the given flag; a button the panel does not show is
	 * ignored.
	 */
	public void setButtonEnable(int id, boolean enable)
	{
		JButton button = getButton(id);
		if (button != null)
		{
			button.setEnabled(enable);
		}
	}

	/**
	 * @param command the command of the button, e.g. CMD_OK
	 * @return the button, or null if the panel does not show it
	 */
	public JButton getButton(String command)
	{
		for (int i = 0; i < _buttonList.size(); i++)
		{
			JButton button = _buttonList.get(i);
			if (button.getActionCommand().equals(command))
			{
				return button;
			}
		}
		return null;
	}

	public void addCmdPanelListener(ButtonCmdPanelListener l)
	{
		// Null and a listener already registered (by equals) are ignored, so one listener is never
		// called twice for one press.
		if (l != null && !_buttonListeners.contains(l))
		{
			_buttonListeners.add(l);
		}
	}

	public void addCmdPanelListener(CmdPanelListener l)
	{
		if (l != null && !_cmdListeners.contains(l))
		{
			_cmdListeners.add(l);
		}
	}

	/**
	 * Keeps the Apply button enabled whatever the modified state.
	 */
	public void setApplyAlwaysOn(boolean alwaysOn)
	{
		_applyAlwaysOn = alwaysOn;
		updateApplyButton();
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
		updateApplyButton();
	}

	private void updateApplyButton()
	{
		JButton apply = getButton(APPLY_BUTTON);
		if (apply != null)
		{
			apply.setEnabled(_applyAlwaysOn || _modified);
		}
	}

	/**
	 * Reports a pressed button to the listeners.
	 */
	public void actionPerformed(ActionEvent e)
	{
		JButton button = (JButton)e.getSource();
		int id = ((Integer)button.getClientProperty(ButtonCmdPanel.class)).intValue();
		// The new event names the panel, not the button, as its source and uses the button's flag
		// as its id, keeping the press time and modifier keys of the original.
		ActionEvent evt = new ActionEvent(this, id, button.getActionCommand(), e.getWhen(), e.getModifiers());
		// Iterating a copy means a listener added during dispatch is not called for this press;
		// ButtonCmdPanelListeners are always called before CmdPanelListeners.
		Vector<ButtonCmdPanelListener> listeners = new Vector<ButtonCmdPanelListener>(_buttonListeners);
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).buttonCmdActionPerformed(evt);
		}
		fireCmdPerformed(button.getActionCommand());
	}

	private void fireCmdPerformed(String cmd)
	{
		Vector<CmdPanelListener> listeners = new Vector<CmdPanelListener>(_cmdListeners);
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).cmdPanelCmdPerformed(cmd);
		}
	}
}
