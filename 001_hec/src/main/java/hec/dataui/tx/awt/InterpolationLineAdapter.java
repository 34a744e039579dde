/*
 * Turns button-1 presses into points of the first InterpolationLineGlyph in the viewport. Pixel
 * positions are converted to world values through that glyph's own axes. A double click finishes
 * the line, and if it has at least two points, a selection event is fired for the glyph.
 */
package hec.dataui.tx.awt;

import hec.geometry.Axis;
import hec.gfx2d.G2dMouseAdapter;
import hec.gfx2d.Viewport;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * The multi-point edit tool of a plot: each click adds a point to the InterpolationLineGlyph's
 * line and a double click ends it; the finished line is then reported as the plot's selection,
 * so the series can be set from it. The next click starts a new line.
 */
public class InterpolationLineAdapter extends G2dMouseAdapter
{
	public InterpolationLineAdapter(Viewport viewport)
	{
		super(viewport);
	}

	public Cursor getCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	public void mousePressed(MouseEvent e)
	{
		// Other buttons, or a missing viewport, go to the default handling.
		if (_viewport == null || !pressedButton1(e))
		{
			super.mousePressed(e);
			return;
		}
		InterpolationLineGlyph glyph = null;
		// Only the first matching glyph in the vector is used; the loop stops once one is found.
		for (int i = 0; i < _viewport.getGlyphVector().size() && glyph == null; i++)
		{
			Object g = _viewport.getGlyphVector().get(i);
			if (g instanceof InterpolationLineGlyph)
			{
				glyph = (InterpolationLineGlyph)g;
			}
		}
		// Without such a glyph or its scale, the press is ignored.
		if (glyph == null || glyph.getScale() == null)
		{
			return;
		}
		InterpolationLineData data = glyph.getLineData();
		if (e.getClickCount() >= 2)
		{
			// the second click of the double click already added the end point
			if (data.finishLine())
			{
				_viewport.fireObjectSelectionEvent(glyph);
			}
			return;
		}
		Axis xAxis = glyph.getScale().getAxis(0);
		Axis yAxis = glyph.getScale().getAxis(1);
		if (xAxis != null && yAxis != null)
		{
			// Axis 0 turns the pixel x into time and axis 1 turns the pixel y into a value.
			data.addPoint(xAxis.l2w(e.getX()), yAxis.l2w(e.getY()));
		}
	}
}
