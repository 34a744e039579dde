/*
 * On its own it only reports the mouse's world position. Subclasses override init, abort,
 * getCursor and the MouseAdapter handlers, and use the two button tests to sort clicks.
 */
package hec.map;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A mouse tool of the map: the map panel puts the active tool on its canvas as mouse listener.
 * init is called when the tool becomes active and abort when another takes its place.
 */
public class MapTool extends MouseAdapter
{
	protected MapPanel _mapPanel;
	protected MapCanvas _mapCanvas;

	public MapTool(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		_mapPanel = mapPanel;
		_mapCanvas = mapCanvas;
	}

	public void init()
	{
	}

	public void abort()
	{
	}

	/**
	 * The cursor shown over the map while the tool is active.
	 */
	public Cursor getCursor()
	{
		return Cursor.getDefaultCursor();
	}

	public boolean pressedButton1(MouseEvent e)
	{
		// A left click made while Meta is held does not count as button 1.
		return SwingUtilities.isLeftMouseButton(e) && (e.getModifiersEx() & InputEvent.META_DOWN_MASK) == 0;
	}

	public boolean pressedButton3(MouseEvent e)
	{
		return SwingUtilities.isRightMouseButton(e);
	}

	/**
	 * Shows the world location under the mouse in the status line.
	 */
	public void mouseMoved(MouseEvent e)
	{
		if (_mapPanel == null)
		{
			return;
		}
		// The pixel is turned into world coordinates with the panel's current scale, so the
		// readout follows zooming and scrolling.
		WorldPt wp = _mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY()));
		_mapPanel.showLocation(wp);
	}
}
