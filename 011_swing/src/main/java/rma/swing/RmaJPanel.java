package rma.swing;

import java.awt.LayoutManager;

import rma.lang.Modifiable;
import rma.util.RMAUtil;

/**
 * A panel that keeps track of its modified state and forwards
 * modified events to its parent and children.
 *
 */
public class RmaJPanel 
	extends EnabledJPanel 
	implements Modifiable 
{

	private boolean _modified = false;
	/**
	 * Forwarding is on by default.
	 */
	private boolean _forwardModifiedEvents = true;

	/**
	 * Create this panel using the default layout.
	 */
	public RmaJPanel() 
	{

		super();
		return;

	}

	/**
	 * Create this panel using the default layout.
	 * @param isDoubleBuffered Flag that epecifies whether or not
	 *  the double buffering is used.
	 */
		public RmaJPanel(boolean isDoubleBuffered) 
		{

		super(isDoubleBuffered);

		return;

	}

	/**
	 * Create this panel using given <code>LayoutManager<code>.
	 * @param layout Given layout.
	 */
	public RmaJPanel(LayoutManager layout) 
	{

		super(layout);
		return;

	}

	/**
	 * Create this panel using given <code>LayoutManager<code>.
	 *@param layout Given layou.
	 @param isDoubleBuffered Flag that epecifies whether or not
	 *  the double buffering is used.
	 */
		public RmaJPanel(LayoutManager layout, boolean isDoubleBuffered) 
		{

		super(layout, isDoubleBuffered);

		return;

	}
	/**
	 * Returns true if this component has been modified. 
	 * @return A flag indicating whether or not this component is modified. 
	 */
	@Override
	public boolean isModified() 
	{
		return _modified;
	}
	/**
	 * Updates the modified status of this component. If modified events are
	 * forwarded, the parent is marked modified, or the children are marked
	 * unmodified.
	 * @param isModified The new modified status.
	 */
	@Override
	public void setModified(boolean isModified) 
	{
		_modified = isModified;

		// With forwarding on, marking modified propagates up to the parents and marking unmodified
		// propagates down to the children. With it off, only this panel's flag changes.
		if (forwardModifiedEvents())
		{
			if (isModified) 
				RMAUtil.setParentModified(this);
			else 
				RMAUtil.setChildrenUnmodified(this);
		}
	} 

	public boolean forwardModifiedEvents() 
	{
		return _forwardModifiedEvents;
	}

	public void setFowardModifiedEvents(boolean shouldForward) 
	{
		_forwardModifiedEvents = shouldForward;
	}

	/**
	 * Does nothing. This method must be overriden if you 
         * want to save your changes.
	 */
	public void save()
	{

	}


}
