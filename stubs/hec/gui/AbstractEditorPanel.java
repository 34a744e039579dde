/*
 * Stand-in for the dialog library's editor panel: a panel that edits a named object and keeps
 * a modified flag. Its fields report their edits to it (and through it to the dialog around
 * it); while modified events are ignored, as when the panel is being filled, they do not count.
 */
package hec.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import hec.lang.NamedType;

import rma.lang.Modifiable;
import rma.util.RMAUtil;

public abstract class AbstractEditorPanel extends JPanel implements Modifiable
{
	private boolean _modified;
	private boolean _ignoreModifiedEvents;

	public AbstractEditorPanel()
	{
		super();
	}

	public AbstractEditorPanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * Where a subclass builds its controls; the base panel has none of its own.
	 */
	protected void buildControls()
	{
	}

	/**
	 * Writes the panel's values into obj.
	 *
	 * @return whether the values were valid and saved
	 */
	public abstract boolean savePanel(NamedType obj);

	/**
	 * Saves the panel's values to the object it edits. Panels that know their object override
	 * this; the base panel knows none, so it only reports whether nothing is left unsaved.
	 */
	public boolean savePanel()
	{
		return !isModified();
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Marks the panel modified or not. A change is passed on to the modifiable containers around
	 * the panel; clearing the flag also clears it on the panel's fields.
	 */
	@Override
	public void setModified(boolean modified)
	{
		if (modified && _ignoreModifiedEvents)
		{
			return;
		}
		_modified = modified;
		if (modified)
		{
			RMAUtil.setParentModified(this);
		}
		else
		{
			RMAUtil.setChildrenUnmodified(this);
		}
	}

	/**
	 * While set, edits do not mark the panel modified.
	 */
	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}
}
