/*
 * A map tool that pans by dragging. mousePressed records the pixel where the press happened. Each
 * mouseDragged moves the scale's origin by the world distance between that pixel and the current
 * one, then records the current pixel. The release clears it, so movements that arrive with no
 * press are ignored.
 */
package hec.map;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * The pan tool: dragging moves the map with the mouse.
 */
public class MousePanAdapter extends MapTool
{
	/**
	 * The pixel of the previous drag step, or null when no drag is in progress.
	 */
	LocalPt _last = null;

	public MousePanAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	/**
	 * The button of the pan tool.
	 */
	public static ButtonGifStrings buildDefaultButtonGifStrings()
	{
		ButtonGifStrings strings = new ButtonGifStrings();
		strings.up = "Images/PanUp.gif";
		strings.down = "Images/PanDown.gif";
		strings.over = "Images/PanUp.gif";
		strings.on = "Images/PanDown.gif";
		strings.toolTipText = "Pan Tool";
		strings.borderPainted = true;
		strings.adapter = MousePanAdapter.class.getName();
		strings.cursorType = Cursor.MOVE_CURSOR;
		return strings;
	}

	public Cursor getCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	}

	public void mousePressed(MouseEvent e)
	{
		_last = new LocalPt(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e)
	{
		if (_last == null)
		{
			return;
		}
		MapScale scale = _mapPanel.scale();
		WorldPt origin = scale.getOrigin();
		// Both pixels are converted with the same scale, and only the difference is used.
		// Subtracting it from the origin moves the map together with the mouse.
		double de = scale.x2e(e.getX()) - scale.x2e(_last.x);
		double dn = scale.y2n(e.getY()) - scale.y2n(_last.y);
		origin.init(origin.e - de, origin.n - dn);
		scale.setOrigin(origin);
		// The stored pixel is moved forward, so each step applies only its own movement and
		// earlier movements are not added again.
		_last.init(e.getX(), e.getY());
		// The scrollbars are updated before the repaint so that they match the new origin.
		_mapPanel.updateScrollbars();
		_mapPanel.paintMap();
	}

	public void mouseReleased(MouseEvent e)
	{
		_last = null;
	}
}
