/*
 * Tracks a modified flag for a form panel, passing changes on through RMAUtil when
 * forwardModifiedEvents() allows it, and lets a loading phase suppress changes through
 * _ignoreModifiedEvents. deselectPanel saves through savePanel, which runs save() and then clears
 * the flag.
 */
package rma.swing;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import rma.util.RMAUtil;

/**
 * The panel that the tabs and cards of the forms are built on. It keeps its own modified
 * state, which its subclasses may read and set directly, offers the standard insets of
 * RmaInsets without qualification, and is saved when the user leaves it.
 */
@SuppressWarnings("serial")
public class DefaultJPanel extends RmaJPanel implements RmaInsets, ActionListener, ItemListener
{
	/**
	 * Protected, so a subclass may assign it directly, which skips both the ignore check and the
	 * RMAUtil propagation in setModified.
	 */
	protected boolean _modified = false;
	private boolean _ignoreModifiedEvents = false;

	public DefaultJPanel()
	{
		super();
	}

	public DefaultJPanel(LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Sets the modified state. Marking the panel modified marks its parents modified, marking it
	 * unmodified clears its components, as long as modified events are forwarded. Nothing changes
	 * while modified events are ignored.
	 */
	@Override
	public void setModified(boolean modified)
	{
		// This also blocks setModified(false), so savePanel called while ignoring leaves _modified
		// unchanged.
		if (_ignoreModifiedEvents)
		{
			return;
		}
		_modified = modified;
		if (forwardModifiedEvents())
		{
			if (modified)
			{
				RMAUtil.setParentModified(this);
			}
			else
			{
				RMAUtil.setChildrenUnmodified(this);
			}
		}
	}

	/**
	 * While on, setModified changes nothing, so that filling the panel does not mark it
	 * modified.
	 */
	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	public boolean getIgnoreModifiedEvents()
	{
		return _ignoreModifiedEvents;
	}

	/**
	 * Fills the controls from the values the panel edits; a panel that has values overrides it.
	 */
	public void fillPanel()
	{
	}

	/**
	 * Saves the panel and marks it unmodified.
	 * @return true if the panel was saved
	 */
	public boolean savePanel()
	{
		// save() runs before the flag is cleared, so if it throws the panel stays modified; the
		// result is always true here.
		save();
		setModified(false);
		return true;
	}

	/**
	 * Called when the user leaves the panel: pending edits are saved.
	 */
	public void deselectPanel()
	{
		// An unmodified panel is not saved, so leaving it does no work.
		if (isModified())
		{
			savePanel();
		}
	}

	/**
	 * A form listens to its own controls; the panel itself handles no action.
	 */
	public void actionPerformed(ActionEvent e)
	{
	}

	/**
	 * A form listens to its own controls; the panel itself handles no item change.
	 */
	public void itemStateChanged(ItemEvent e)
	{
	}
}
