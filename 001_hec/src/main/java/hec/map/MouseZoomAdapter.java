/*
 * A map tool that zooms. A button-1 press starts a rubber box, which is drawn in XOR mode while
 * dragging. The release then either zooms into the box or, for a click, re-centres on the press
 * point and zooms by a factor of .5. A button-3 release re-centres on the release point and calls
 * the map panel's zoomByFactor(2.).
 */
package hec.map;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The zoom tool: drag a box to zoom into it, click to zoom in by two about the point, right
 * click to zoom out by two.
 */
public class MouseZoomAdapter extends MapTool
{
	/**
	 * The press pixel and the box currently drawn; both are null outside a button-1 drag.
	 */
	LocalPt _start = null;
	LocalRect _box = null;

	public MouseZoomAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	public Cursor getCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	public void mousePressed(MouseEvent e)
	{
		if (pressedButton1(e))
		{
			_start = new LocalPt(e.getX(), e.getY());
			_box = null;
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if (_start == null)
		{
			return;
		}
		Graphics g = _mapCanvas.getGraphics();
		// In XOR mode, drawing the same rectangle a second time erases it, so the old box is drawn
		// again to remove it before the new box is drawn.
		g.setXORMode(Color.white);
		if (_box != null)
		{
			g.drawRect(_box.a, _box.b, _box.width(), _box.height());
		}
		_box = new LocalRect(_start.x, _start.y, e.getX(), e.getY());
		g.drawRect(_box.a, _box.b, _box.width(), _box.height());
		g.dispose();
	}

	public void mouseReleased(MouseEvent e)
	{
		MapScale scale = _mapPanel.scale();
		// Button 3 is checked first and works even without a press.
		if (pressedButton3(e))
		{
			scale.setOrigin(scale.lp2wp(new LocalPt(e.getX(), e.getY())));
			_mapPanel.zoomByFactor(2.);
		}
		else if (_start != null)
		{
			// Boxes narrower or shorter than 3 pixels count as clicks, so a small slip of the
			// mouse does not zoom into a tiny area.
			if (_box != null && _box.width() >= 3 && _box.height() >= 3)
			{
				scale.zoomIn(_box);
			}
			else
			{
				scale.setOrigin(scale.lp2wp(_start));
				scale.zoomByFactor(.5);
			}
			_mapPanel.updateScrollbars();
			_mapPanel.paintMap();
		}
		// The state is cleared after every release, whichever branch ran.
		_start = null;
		_box = null;
	}
}
