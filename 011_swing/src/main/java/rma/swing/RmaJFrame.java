/*
 * A JFrame that keeps a modified flag for its form, takes a default size on first show, reports
 * being shown and hidden to RmaJDialog, and borrows its unit system, time zone, key binding and
 * command panel handling from RmaJDialog's static helpers. setModified passes the flag on to the
 * frame's ButtonCmdPanel, and clearing it also clears its components' flags. The Enter and Escape
 * bindings act on buttons matched by the two search strings held here, which can be changed before
 * the keys are registered.
 */
package rma.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import rma.lang.Modifiable;
import rma.util.RMAUtil;

/**
 * The frame that the windows of the program are built on. Like RmaJDialog it keeps the
 * modified state of its form, binds Enter and Escape to its OK and Cancel buttons and hands the
 * program's display unit system and time zone to its components.
 */
@SuppressWarnings("serial")
public class RmaJFrame extends JFrame implements Modifiable
{
	private boolean _modified = false;
	private Dimension _defaultSize = null;
	/**
	 * The texts matched against button commands for the Enter and Escape keys; they start as the
	 * ButtonCmdPanel OK and Cancel commands, and getButtonSearchString hands back one or the
	 * other.
	 */
	private String _okButtonSearchString = ButtonCmdPanel.CMD_OK;
	private String _cancelButtonSearchString = ButtonCmdPanel.CMD_CANCEL;

	public RmaJFrame()
	{
		super();
	}

	public RmaJFrame(String title)
	{
		super(title);
	}

	/**
	 * @return the time zone that dates are displayed in, or null if none has been chosen
	 */
	public static TimeZone getTimeZone()
	{
		return RmaJDialog.getTimeZone();
	}

	/**
	 * @return the unit system that values are displayed in
	 */
	public static int getUnitSystem()
	{
		return RmaJDialog.getUnitSystem();
	}

	/**
	 * Sets the display unit system on the component and every UnitsComponent inside it.
	 */
	public void updateUnitSystem(Component comp)
	{
		RmaJDialog.setUnitSystem(comp, getUnitSystem());
	}

	/**
	 * Sets the display time zone on the component and every TimeZoneComponent inside it. Does
	 * nothing while no display time zone has been chosen.
	 */
	public void updateTimeZone(Component comp)
	{
		TimeZone zone = getTimeZone();
		if (zone != null)
		{
			RmaJDialog.setTimeZone(comp, zone);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		// The default size applies only while the frame still has no width or no height, so a
		// frame already packed or sized keeps its size.
		if (visible && _defaultSize != null && (getWidth() == 0 || getHeight() == 0))
		{
			setSize(_defaultSize);
		}
		// RmaJDialog.windowShown hears of the frame before it is shown and, further down, only
		// after it has been hidden.
		if (visible)
		{
			RmaJDialog.windowShown(this, visible);
		}
		super.setVisible(visible);
		if (!visible)
		{
			RmaJDialog.windowShown(this, visible);
		}
	}

	@Override
	public void dispose()
	{
		// Disposing also reports the frame as hidden, whether or not setVisible(false) came first.
		RmaJDialog.windowShown(this, false);
		super.dispose();
	}

	/**
	 * Centres the frame on the screen.
	 */
	public void setLocation()
	{
		setLocationRelativeTo(null);
	}

	/**
	 * Sets the size the frame takes when it is shown without having been sized.
	 */
	public void setDefaultSize(int width, int height)
	{
		_defaultSize = new Dimension(width, height);
	}

	public void setOKButtonSearchString(String text)
	{
		_okButtonSearchString = text;
	}

	public void setCancelButtonSearchString(String text)
	{
		_cancelButtonSearchString = text;
	}

	String getButtonSearchString(boolean cancel)
	{
		return cancel ? _cancelButtonSearchString : _okButtonSearchString;
	}

	/**
	 * When on, Enter presses the frame's OK button.
	 */
	public void registerEnterKey(boolean register)
	{
		RmaJDialog.registerKey(getRootPane(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "rmaEnterKey", register, false);
	}

	/**
	 * When on, Escape presses the frame's Cancel (or Close) button, or closes the frame when it
	 * has none.
	 */
	public void registerEscapeKey(boolean register)
	{
		RmaJDialog.registerKey(getRootPane(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "rmaEscapeKey", register, true);
	}

	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Marking the frame modified enables the Apply button of its ButtonCmdPanel; marking it
	 * unmodified disables it and clears the modified state of all its components.
	 */
	public void setModified(boolean modified)
	{
		_modified = modified;
		ButtonCmdPanel cmdPanel = RmaJDialog.findCmdPanel(getContentPane());
		if (cmdPanel != null)
		{
			cmdPanel.setModified(modified);
		}
		// Only the unmodified case reaches into the components; marking the frame modified leaves
		// their own flags alone.
		if (!modified)
		{
			RMAUtil.setChildrenUnmodified(getContentPane());
		}
	}
}
