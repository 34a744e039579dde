/*
 * Draws a verified time series on a plot as three colored curves, then marks the flagged quality
 * and the selected points on the first curve. The constructor colors the lines the superclass
 * holds in _lineArray and switches them to step style for period data. The selection is a sorted
 * int array that is copied on the way in and out; toggleSelectedPoint relies on that order for its
 * binary search. pickPoint and draw both map times and values to pixels through the scale's axis 0
 * and axis 1.
 */
package hec.dataui.tx.awt;

import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dVerifyLine;
import hec.gfx2d.Symbol;
import hec.gfx2d.Viewport;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;

import rma.util.RMAConst;

/**
 * Draws a VerifyTimeSeriesDataSet: the value data in ORIGINAL_COLOR, the estimate in
 * ESTIMATE_COLOR and the revised data in REVISED_COLOR, each on a G2dVerifyLine. Points of the
 * value data flagged missing, questionable or rejected are marked with the line's symbols for
 * that class, and the selected points are ringed. A ValidationEditAdapter picks and moves points.
 */
public class VerifyTimeSeriesGlyph extends G2dGlyph
{
	public static final Color ORIGINAL_COLOR = Color.blue;
	public static final Color ESTIMATE_COLOR = Color.red;
	public static final Color REVISED_COLOR = new Color(0, 160, 0);

	/** quality flag bits of a value */
	static final int MISSING_BIT = 4;
	static final int QUESTIONABLE_BIT = 8;
	static final int REJECTED_BIT = 16;

	protected VerifyTimeSeriesDataSet _obj;
	/**
	 * Kept sorted ascending and never null, because toggleSelectedPoint's binary search needs
	 * both; it starts empty.
	 */
	protected int[] _selectedPoints = new int[0];

	public VerifyTimeSeriesGlyph(Viewport viewport, VerifyTimeSeriesDataSet obj, Scale scale)
	{
		super(viewport, obj, scale);
		_obj = obj;
		Color[] colors = {ORIGINAL_COLOR, ESTIMATE_COLOR, REVISED_COLOR};
		// Period data (a type starting with "PER", compared upper-cased) is drawn as steps; null
		// data or a null type keeps straight lines.
		boolean step = obj.getData() != null && obj.getData().type != null
			&& obj.getData().type.toUpperCase().startsWith("PER");
		for (int i = 0; i < _lineArray.length; i++)
		{
			// Colors cycle by index modulo three, so a fourth line would take ORIGINAL_COLOR
			// again.
			_lineArray[i].setColor(colors[i % colors.length]);
			if (step)
			{
				_lineArray[i].setLineStepStyle("step");
			}
		}
	}

	/**
	 * The lines must be of this type, because draw casts _lineArray[0] to G2dVerifyLine to reach
	 * its quality symbol properties.
	 */
	protected G2dLine createG2dLine()
	{
		return new G2dVerifyLine();
	}

	/**
	 * The indexes of the selected points of the value data, in ascending order.
	 */
	public int[] getSelectedPoints()
	{
		return _selectedPoints.clone();
	}

	public void setSelectedPoints(int[] points)
	{
		// A null argument clears the selection. The array is copied, so later edits by the caller
		// cannot change it, and then sorted.
		_selectedPoints = points == null ? new int[0] : points.clone();
		Arrays.sort(_selectedPoints);
	}

	/**
	 * Adds the point to the selection, or takes it out when it is already selected.
	 */
	public void toggleSelectedPoint(int idx)
	{
		// A non-negative pos is the position of idx and a negative one means idx is absent. E.g.
		// with {2,5,9}, toggling 5 gives pos 1, and {2} then {9} are copied into {2,9}; toggling 7
		// instead appends it as {2,5,9,7}.
		int pos = Arrays.binarySearch(_selectedPoints, idx);
		int[] sel;
		if (pos >= 0)
		{
			sel = new int[_selectedPoints.length - 1];
			System.arraycopy(_selectedPoints, 0, sel, 0, pos);
			System.arraycopy(_selectedPoints, pos + 1, sel, pos, sel.length - pos);
		}
		else
		{
			sel = Arrays.copyOf(_selectedPoints, _selectedPoints.length + 1);
			sel[sel.length - 1] = idx;
		}
		// Going through setSelectedPoints sorts an appended index into place, e.g. {2,5,9,7}
		// becomes {2,5,7,9}.
		setSelectedPoints(sel);
	}

	public VerifyTimeSeriesDataSet getDataSet()
	{
		return _obj;
	}

	/**
	 * The index of the value data point within G2dLine.PICK_DISTANCE pixels of (x, y), the
	 * nearest one, or -1.
	 */
	public int pickPoint(int x, int y)
	{
		Axis xAxis = _scale == null ? null : _scale.getAxis(0);
		Axis yAxis = _scale == null ? null : _scale.getAxis(1);
		int[] times = _obj.getTimes();
		double[] values = _obj.getValueData();
		if (xAxis == null || yAxis == null || times == null || values == null)
		{
			return -1;
		}
		int best = -1;
		// Squared distances avoid a square root, and the starting bound keeps any point farther
		// than the pick distance from winning. With a pick distance of 4 the bound is 16, so a
		// point 3 pixels right and 2 down (13) is accepted. Because the test uses <=, a later
		// point at an equal distance replaces an earlier one.
		double bestD = G2dLine.PICK_DISTANCE * G2dLine.PICK_DISTANCE;
		// Only as many points as both arrays hold are tested.
		for (int i = 0; i < Math.min(times.length, values.length); i++)
		{
			// Values that RMAConst rejects have no place on the y axis and are skipped.
			if (!RMAConst.isValidValue(values[i]))
			{
				continue;
			}
			double dx = xAxis.w2l(times[i]) - x;
			double dy = yAxis.w2l(values[i]) - y;
			if (dx * dx + dy * dy <= bestD)
			{
				bestD = dx * dx + dy * dy;
				best = i;
			}
		}
		return best;
	}

	/**
	 * Draws the curves, then the quality marks and the selection on the value data.
	 */
	public void draw(Graphics g)
	{
		// The curves are drawn first, so the symbols and rings land on top of them.
		super.draw(g);
		// Marks need both axes to map to pixels; a hidden data set gets its curves from the
		// superclass but no marks.
		if (!_obj.isVisible() || _scale == null || _scale.getAxis(0) == null || _scale.getAxis(1) == null)
		{
			return;
		}
		int[] times = _obj.getTimes();
		double[] values = _obj.getValueData();
		if (times == null || values == null)
		{
			return;
		}
		Axis xAxis = _scale.getAxis(0);
		Axis yAxis = _scale.getAxis(1);
		// The quality codes of the value data (index 0) line up with times and values by index. A
		// null array skips the marks but still lets the selection be drawn.
		int[] quality = _obj.getQuality(0);
		G2dVerifyLine line = (G2dVerifyLine)_lineArray[0];
		int n = Math.min(times.length, values.length);
		for (int i = 0; quality != null && i < Math.min(n, quality.length); i++)
		{
			// When several bits are set, rejected wins over questionable, which wins over missing.
			// E.g. a code of 24 (16+8) takes the rejected symbol, a code of 4 the missing one, and
			// a code of 0 gets no mark.
			G2dLineProperties p = (quality[i] & REJECTED_BIT) != 0 ? line._rejectedProperties
				: (quality[i] & QUESTIONABLE_BIT) != 0 ? line._questionableProperties
				: (quality[i] & MISSING_BIT) != 0 ? line._missingProperties : null;
			if (p == null)
			{
				continue;
			}
			// a missing value is marked on the axis' lower edge
			double y = RMAConst.isValidValue(values[i]) ? values[i] : yAxis.getMin();
			Symbol.draw2(g, xAxis.w2l(times[i]), yAxis.w2l(y), p.getSymbolType(), p.getPointLineColor(),
				p.getPointFillColor(), p.getSymbolSize(), 72);
		}
		// The graphics color is saved and restored so that the rings' color does not carry into
		// later drawing.
		Color old = g.getColor();
		g.setColor(ESTIMATE_COLOR);
		for (int k = 0; k < _selectedPoints.length; k++)
		{
			int i = _selectedPoints[k];
			// Selected indexes beyond the drawn points, or at invalid values, are skipped, so a
			// selection left over after the data shrinks is ignored.
			if (i < 0 || i >= n || !RMAConst.isValidValue(values[i]))
			{
				continue;
			}
			// A 10-pixel ring centered on the point: its box starts 5 pixels up and to the left of
			// the point's pixel.
			g.drawOval(xAxis.w2l(times[i]) - 5, yAxis.w2l(values[i]) - 5, 10, 10);
		}
		g.setColor(old);
	}
}
