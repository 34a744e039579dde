/*
 * Builds on JDialog for the program's forms, with most of the work done in package static helpers
 * that walk the component tree and that RmaJFrame can share. Showing, hiding and disposing keep a
 * shared list of open windows. setEditable, clearForm and validateComponents visit the form's
 * EditableComponent, FormManagementListener and RmaValidComponent children, and updateUnitSystem
 * and updateTimeZone hand display settings to UnitsComponent and TimeZoneComponent children. Enter
 * and Escape press the OK and Cancel buttons, found first in a ButtonCmdPanel and then by their
 * text. The modified state is mirrored on the ButtonCmdPanel and, when cleared, pushed down to the
 * children.
 */
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import rma.lang.Modifiable;
import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneComponent;
import rma.services.units.UnitsComponent;
import rma.util.RMAUtil;

/**
 * The dialog that the forms of the program are built on. It keeps the modified state of its
 * form (and shows it on the Apply button of its ButtonCmdPanel), can make its form read only,
 * validates and clears its form, binds Enter and Escape to its OK and Cancel buttons, and hands
 * the program's display unit system and time zone to its components.
 */
@SuppressWarnings("serial")
public class RmaJDialog extends JDialog implements Modifiable, ComponentListener
{
	/**
	 * Shared by every dialog and guarded by synchronizing on the list itself.
	 */
	private static final Vector<Window> _openWindows = new Vector<Window>();

	private boolean _modified = false;
	/**
	 * While true, setModified returns without changing anything.
	 */
	private boolean _ignoreModifiedEvents = false;
	private boolean _editable = true;
	private boolean _systemClosable = true;
	/**
	 * Used only when the form has no ButtonCmdPanel holding the button.
	 */
	private String _okButtonSearchString = ButtonCmdPanel.CMD_OK;
	private String _cancelButtonSearchString = ButtonCmdPanel.CMD_CANCEL;
	/**
	 * Applied by setVisible to a dialog shown with a zero width or height.
	 */
	private Dimension _defaultSize = null;
	private ComponentAdapter _locationPrinter = null;

	public RmaJDialog()
	{
		super();
	}

	public RmaJDialog(boolean modal)
	{
		super((Frame)null, modal);
	}

	public RmaJDialog(Frame parent)
	{
		super(parent);
	}

	public RmaJDialog(Dialog parent)
	{
		super(parent);
	}

	public RmaJDialog(Window parent)
	{
		super(parent);
	}

	public RmaJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	public RmaJDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
	}

	public RmaJDialog(Window parent, boolean modal)
	{
		// The Window constructors turn the modal flag into the default modality type, or modeless.
		super(parent, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}

	public RmaJDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}

	public RmaJDialog(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}

	public RmaJDialog(Window parent, String title, boolean modal)
	{
		super(parent, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}

	/**
	 * @return the RmaJDialogs and RmaJFrames now showing, in the order they were shown
	 */
	public static Vector getOpenWindows()
	{
		synchronized (_openWindows)
		{
			// A copy is returned so that callers can walk it without holding the lock.
			return new Vector<Window>(_openWindows);
		}
	}

	static void windowShown(Window w, boolean showing)
	{
		synchronized (_openWindows)
		{
			// Removing first means a window shown again appears once, at the end of the list.
			_openWindows.remove(w);
			if (showing)
			{
				_openWindows.add(w);
			}
		}
	}

	/**
	 * @return the time zone that dates are displayed in, or null if none has been chosen
	 */
	public static TimeZone getTimeZone()
	{
		return ServiceLookup.getTimeZoneDisplayService().getTimeZone();
	}

	/**
	 * @return the unit system that values are displayed in
	 */
	public static int getUnitSystem()
	{
		return ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
	}

	/**
	 * Sets the display unit system on the component and every UnitsComponent inside it.
	 */
	public void updateUnitSystem(Component comp)
	{
		setUnitSystem(comp, getUnitSystem());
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
			setTimeZone(comp, zone);
		}
	}

	/**
	 * The components whose setDisplayUnitsSystem is running: a component that asks for its own
	 * update from there gets only what it holds updated.
	 */
	private static final Set<Component> _settingUnits = new HashSet<Component>();

	static void setUnitSystem(Component comp, int unitSystem)
	{
		// add returns false for a component already being set, so a UnitsComponent whose
		// setDisplayUnitsSystem asks for an update of itself is not set again, though its children
		// still are; the finally block removes it even if the setter throws.
		if (comp instanceof UnitsComponent && _settingUnits.add(comp))
		{
			try
			{
				((UnitsComponent)comp).setDisplayUnitsSystem(unitSystem);
			}
			finally
			{
				_settingUnits.remove(comp);
			}
		}
		// Containers are walked even when they are UnitsComponents themselves, so nested
		// UnitsComponents are also set.
		if (comp instanceof Container)
		{
			Component[] comps = ((Container)comp).getComponents();
			for (int i = 0; i < comps.length; i++)
			{
				setUnitSystem(comps[i], unitSystem);
			}
		}
	}

	static void setTimeZone(Component comp, TimeZone zone)
	{
		if (comp instanceof TimeZoneComponent)
		{
			((TimeZoneComponent)comp).setTimeZone(zone);
		}
		if (comp instanceof Container)
		{
			Component[] comps = ((Container)comp).getComponents();
			for (int i = 0; i < comps.length; i++)
			{
				setTimeZone(comps[i], zone);
			}
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Only an unsized dialog takes the default size; one that has been packed or sized keeps
		// its size.
		if (visible && _defaultSize != null && (getWidth() == 0 || getHeight() == 0))
		{
			setSize(_defaultSize);
		}
		if (visible)
		{
			// Added before showing because a modal dialog's setVisible(true) returns only once it
			// is hidden again; likewise the removal follows the hide.
			windowShown(this, visible);
		}
		super.setVisible(visible);
		if (!visible)
		{
			windowShown(this, visible);
		}
	}

	@Override
	public void dispose()
	{
		// Also covers a dialog disposed without being hidden first.
		windowShown(this, false);
		super.dispose();
	}

	/**
	 * Places the dialog over the centre of its owner, or of the screen when it has none.
	 */
	public void setLocation()
	{
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Sets the size the dialog takes when it is shown without having been sized.
	 */
	public void setDefaultSize(int width, int height)
	{
		_defaultSize = new Dimension(width, height);
	}

	/**
	 * When on, the location and size of the dialog are written to the standard output each time
	 * it is moved or resized, to help lay out its default placement.
	 */
	public void setPrintLocations(boolean print)
	{
		_locationPrinter = printLocations(this, print, _locationPrinter);
	}

	static ComponentAdapter printLocations(final Window w, boolean print, ComponentAdapter printer)
	{
		// Any earlier printer is removed first, so switching printing on twice does not attach two
		// listeners.
		if (printer != null)
		{
			w.removeComponentListener(printer);
			printer = null;
		}
		if (print)
		{
			printer = new ComponentAdapter()
			{
				@Override
				public void componentMoved(ComponentEvent e)
				{
					System.out.println(w.getClass().getName() + " location " + w.getX() + "," + w.getY()
							+ " size " + w.getWidth() + "x" + w.getHeight());
				}

				@Override
				public void componentResized(ComponentEvent e)
				{
					// Resizing prints the same line, for example "... location 100,50 size
					// 400x300".
					componentMoved(e);
				}
			};
			w.addComponentListener(printer);
		}
		return printer;
	}

	/**
	 * When false, closing the dialog from its title bar does nothing; it then closes only
	 * through its own buttons.
	 */
	public void setSystemClosable(boolean closable)
	{
		_systemClosable = closable;
	}

	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		// Only closing requests are dropped; this includes the closing event that pressButton
		// sends, so Escape on a dialog without buttons then does nothing.
		if (e.getID() == WindowEvent.WINDOW_CLOSING && !_systemClosable)
		{
			return;
		}
		super.processWindowEvent(e);
	}

	/**
	 * Sets the text of the button that Enter presses when the dialog has no ButtonCmdPanel.
	 */
	public void setOKButtonSearchString(String text)
	{
		_okButtonSearchString = text;
	}

	/**
	 * Sets the text of the button that Escape presses when the dialog has no ButtonCmdPanel.
	 */
	public void setCancelButtonSearchString(String text)
	{
		_cancelButtonSearchString = text;
	}

	/**
	 * When on, Enter presses the dialog's OK button.
	 */
	public void registerEnterKey(boolean register)
	{
		registerKey(getRootPane(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "rmaEnterKey", register, false);
	}

	/**
	 * When on, Escape presses the dialog's Cancel (or Close) button, or closes the dialog when
	 * it has none.
	 */
	public void registerEscapeKey(boolean register)
	{
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		JRootPane root = getRootPane();
		if (!register)
		{
			registerKey(root, key, "rmaEscapeKey", false, true);
			return;
		}
		// Unlike Enter, Escape runs CmdCancel_Action, so a subclass can change what Escape does by
		// overriding it.
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "rmaEscapeKey");
		root.getActionMap().put("rmaEscapeKey", new AbstractAction("rmaEscapeKey")
		{
			public void actionPerformed(ActionEvent e)
			{
				CmdCancel_Action();
			}
		});
	}

	/**
	 * The cancel action of the dialog, run by the Escape key: presses the Cancel (or Close)
	 * button, or closes the dialog when it has none.
	 */
	protected void CmdCancel_Action()
	{
		pressButton(getRootPane(), true);
	}

	String getButtonSearchString(boolean cancel)
	{
		return cancel ? _cancelButtonSearchString : _okButtonSearchString;
	}

	static void registerKey(final JRootPane root, KeyStroke key, String name, boolean register, final boolean cancel)
	{
		if (!register)
		{
			// Unregistering drops the key from this root pane's map and the action bound to it.
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(key);
			root.getActionMap().remove(name);
			return;
		}
		// WHEN_IN_FOCUSED_WINDOW makes the key work whichever component in the window has focus.
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
		root.getActionMap().put(name, new AbstractAction(name)
		{
			public void actionPerformed(ActionEvent e)
			{
				pressButton(root, cancel);
			}
		});
	}

	/**
	 * Presses the OK or the Cancel button of the window holding the root pane. The buttons of a
	 * ButtonCmdPanel come first, then a button with the window's search text; Escape closes a
	 * window that has neither.
	 */
	static void pressButton(JRootPane root, boolean cancel)
	{
		// A JDialog's or JFrame's root pane has its window as parent.
		Window w = (Window)root.getParent();
		AbstractButton button = null;
		ButtonCmdPanel cmdPanel = findCmdPanel(root.getContentPane());
		if (cmdPanel != null)
		{
			if (cancel)
			{
				// Cancel falls back to Close when the panel has no Cancel button; OK has no
				// fallback.
				button = cmdPanel.getButton(ButtonCmdPanel.CANCEL_BUTTON);
				if (button == null)
				{
					button = cmdPanel.getButton(ButtonCmdPanel.CLOSE_BUTTON);
				}
			}
			else
			{
				button = cmdPanel.getButton(ButtonCmdPanel.OK_BUTTON);
			}
		}
		if (button == null)
		{
			String text = null;
			if (w instanceof RmaJDialog)
			{
				text = ((RmaJDialog)w).getButtonSearchString(cancel);
			}
			else if (w instanceof RmaJFrame)
			{
				text = ((RmaJFrame)w).getButtonSearchString(cancel);
			}
			// With neither a panel button nor search text, findButton returns null.
			button = findButton(root.getContentPane(), text);
		}
		if (button != null)
		{
			// A found button that is disabled or not showing is not pressed, and the window is not
			// closed either.
			if (button.isEnabled() && button.isShowing())
			{
				button.doClick();
			}
		}
		else if (cancel)
		{
			// The window is closed only when no button at all was found for the cancel key.
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		}
	}

	static ButtonCmdPanel findCmdPanel(Container cont)
	{
		// Depth first in component order; the first panel found wins.
		Component[] comps = cont.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof ButtonCmdPanel)
			{
				return (ButtonCmdPanel)comps[i];
			}
			if (comps[i] instanceof Container)
			{
				ButtonCmdPanel p = findCmdPanel((Container)comps[i]);
				if (p != null)
				{
					return p;
				}
			}
		}
		return null;
	}

	static AbstractButton findButton(Container cont, String text)
	{
		if (text == null)
		{
			return null;
		}
		Component[] comps = cont.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			// The button's text must match exactly.
			if (comps[i] instanceof AbstractButton && text.equals(((AbstractButton)comps[i]).getText()))
			{
				return (AbstractButton)comps[i];
			}
			if (comps[i] instanceof Container)
			{
				AbstractButton b = findButton((Container)comps[i], text);
				if (b != null)
				{
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Makes the form of the dialog editable or read only.
	 */
	public void setEditable(boolean editable)
	{
		_editable = editable;
		setComponentsEditable(getContentPane().getComponents(), editable);
	}

	public boolean isEditable()
	{
		return _editable;
	}

	/**
	 * Sets the editable state of every EditableComponent among and inside the components.
	 */
	public void setComponentsEditable(Component[] comps, boolean editable)
	{
		setEditable(comps, editable);
	}

	static void setEditable(Component[] comps, boolean editable)
	{
		for (int i = 0; i < comps.length; i++)
		{
			// Both checks apply, so the children of an EditableComponent that is a container are
			// set too.
			if (comps[i] instanceof EditableComponent)
			{
				((EditableComponent)comps[i]).setIsEditable(editable);
			}
			if (comps[i] instanceof Container)
			{
				setEditable(((Container)comps[i]).getComponents(), editable);
			}
		}
	}

	/**
	 * Clears every FormManagementListener of the form.
	 */
	public void clearForm()
	{
		clearComponents(getContentPane());
	}

	static void clearComponents(Container cont)
	{
		Component[] comps = cont.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			// A FormManagementListener that is a container clears itself and its children are not
			// visited separately.
			if (comps[i] instanceof FormManagementListener)
			{
				((FormManagementListener)comps[i]).clearPerformed();
			}
			else if (comps[i] instanceof Container)
			{
				clearComponents((Container)comps[i]);
			}
		}
	}

	/**
	 * Checks every RmaValidComponent of the form, telling the user about the first invalid one.
	 * @return true if all are valid
	 */
	public boolean validateComponents()
	{
		return validateComponents(getContentPane());
	}

	/**
	 * Checks every RmaValidComponent inside the container, telling the user about the first
	 * invalid one.
	 * @return true if all are valid
	 */
	public boolean validateComponents(Container cont)
	{
		return validate(cont);
	}

	static boolean validate(Container cont)
	{
		Component[] comps = cont.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof RmaValidComponent)
			{
				// Passing true makes the component tell the user; the walk stops at the first
				// invalid one, so only one message appears.
				if (!((RmaValidComponent)comps[i]).isValid(true))
				{
					return false;
				}
			}
			else if (comps[i] instanceof Container)
			{
				if (!validate((Container)comps[i]))
				{
					return false;
				}
			}
		}
		return true;
	}

	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Sets the modified state of the form. Marking it modified enables the Apply button;
	 * marking it unmodified disables it and clears the modified state of all its components.
	 */
	public void setModified(boolean modified)
	{
		if (_ignoreModifiedEvents)
		{
			return;
		}
		_modified = modified;
		// Found again on each call, so a panel added after the dialog was built is still updated.
		ButtonCmdPanel cmdPanel = findCmdPanel(getContentPane());
		if (cmdPanel != null)
		{
			cmdPanel.setModified(modified);
		}
		if (!modified)
		{
			// Only clearing goes down to the children; marking modified leaves their states alone.
			RMAUtil.setChildrenUnmodified(getContentPane());
		}
	}

	/**
	 * While on, setModified changes nothing, so that filling the form does not mark it modified.
	 */
	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	public boolean getIgnoreModifiedEvents()
	{
		return _ignoreModifiedEvents;
	}

	/** A dialog that listens to its own size and place overrides these; here they do nothing. */
	public void componentResized(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void componentHidden(ComponentEvent e)
	{
	}
}
