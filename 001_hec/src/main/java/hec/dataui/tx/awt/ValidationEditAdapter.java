/*
 * A press searches the viewport's glyphs and records the glyph and point index that were hit, in
 * fields that drag and release then use. A drag sets that point's value from the pointer's y
 * through the glyph's y axis. Release fires a data change only if some drag actually changed a
 * value, and always reports the glyph as selected.
 */
package hec.dataui.tx.awt;

import hec.geometry.Axis;
import hec.gfx2d.G2dMouseAdapter;
import hec.gfx2d.Viewport;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * The single point edit tool of a plot: a click on a point of a VerifyTimeSeriesGlyph selects it
 * (with Ctrl, adds it to or takes it from the selection) and dragging moves its value up or down.
 * On release the glyph is reported as the plot's selection.
 */
public class ValidationEditAdapter extends G2dMouseAdapter
{
	protected VerifyTimeSeriesGlyph _glyph = null;
	protected int _point = -1;
	protected boolean _moved = false;

	public ValidationEditAdapter(Viewport viewport)
	{
		super(viewport);
	}

	public Cursor getCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	public void mousePressed(MouseEvent e)
	{
		// The fields are reset on every press, so a drag after a miss does nothing.
		_glyph = null;
		_point = -1;
		_moved = false;
		if (_viewport == null || !pressedButton1(e))
		{
			super.mousePressed(e);
			return;
		}
		// Glyphs are searched from last to first, and the search stops at the first
		// VerifyTimeSeriesGlyph that picks a point under the pointer.
		for (int i = _viewport.getGlyphVector().size() - 1; i >= 0 && _point < 0; i--)
		{
			Object g = _viewport.getGlyphVector().get(i);
			if (g instanceof VerifyTimeSeriesGlyph)
			{
				_glyph = (VerifyTimeSeriesGlyph)g;
				_point = _glyph.pickPoint(e.getX(), e.getY());
			}
		}
		if (_point < 0)
		{
			// _glyph may still hold a glyph that missed, so it is cleared here.
			_glyph = null;
			return;
		}
		if (e.isControlDown())
		{
			_glyph.toggleSelectedPoint(_point);
		}
		else
		{
			_glyph.setSelectedPoints(new int[] {_point});
		}
		_viewport.repaint();
	}

	public void mouseDragged(MouseEvent e)
	{
		if (_glyph == null || _glyph.getScale() == null)
		{
			return;
		}
		Axis yAxis = _glyph.getScale().getAxis(1);
		// setPointValue refuses points outside the retrieval window, so dragging those never
		// counts as a move.
		if (yAxis != null && _glyph.getDataSet().setPointValue(_point, yAxis.l2w(e.getY())))
		{
			_moved = true;
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (_glyph == null)
		{
			return;
		}
		if (_moved)
		{
			// Listeners hear of the change once per drag rather than once per mouse movement.
			_glyph.getDataSet().fireDataChanged();
		}
		_viewport.fireObjectSelectionEvent(_glyph);
		_glyph = null;
	}
}
