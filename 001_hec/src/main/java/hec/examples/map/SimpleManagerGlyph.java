/*
 * Draws each point of the glyph's SimpleManager as an 8-pixel dot centered on its screen position,
 * with the name to its right; the point whose index matches the selection is drawn red and the
 * others blue.
 */
package hec.examples.map;

import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the points of a SimpleManager as dots with their names; a selected point is drawn red.
 */
public class SimpleManagerGlyph extends hec.map.MapGlyph
{
	public static final int DOT_SIZE = 8;

	/**
	 * Index of the selected point, or -1 when none is selected.
	 */
	protected int _selected = -1;

	public SimpleManagerGlyph()
	{
		super();
	}

	public SimpleManagerGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
	}

	protected SimpleManager manager()
	{
		// Any other kind of map gives null, so draw does nothing for it.
		return getMap() instanceof SimpleManager ? (SimpleManager)getMap() : null;
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		SimpleManager mgr = manager();
		if (mgr == null)
		{
			return;
		}
		for (int i = 0; i < mgr.getPointCount(); i++)
		{
			WorldPt wp = mgr.getPoint(i);
			int x = scale.e2x(wp.e);
			int y = scale.n2y(wp.n);
			g.setColor(i == _selected ? Color.red : Color.blue);
			g.fillOval(x - DOT_SIZE / 2, y - DOT_SIZE / 2, DOT_SIZE, DOT_SIZE);
			g.setColor(Color.black);
			g.drawString(mgr.getPointName(i), x + DOT_SIZE, y);
		}
	}

	@Override
	public void clearSelection()
	{
		// Clearing the selection repaints the map when the glyph has a panel, so the red dot goes
		// back to blue.
		_selected = -1;
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}
}
