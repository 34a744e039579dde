/*
 * Sets the look of the drawn line once, in the constructor, and keeps a typed reference to the
 * data so the adapter can reach the points. getInterpolationLine hands out copies of both arrays.
 */
package hec.dataui.tx.awt;

import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.Viewport;

/**
 * Draws an InterpolationLineData as a dashed line with its points marked. An
 * InterpolationLineAdapter adds the points the user clicks; once the line is finished its points
 * are handed out by getInterpolationLine.
 */
public class InterpolationLineGlyph extends G2dGlyph
{
	protected InterpolationLineData _obj;

	public InterpolationLineGlyph(Viewport viewport, InterpolationLineData obj, Scale scale)
	{
		super(viewport, obj, scale);
		_obj = obj;
		_line.setColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
		// Dashes of 6 with gaps of 4, drawn in the estimate colour of VerifyTimeSeriesGlyph, with
		// each clicked point marked.
		_line.setLinePattern(new float[] {6.f, 4.f});
		_line.getProperties().setDrawPoints(true);
	}

	public InterpolationLineData getLineData()
	{
		return _obj;
	}

	/**
	 * The finished line as {x values, y values}, or null while it is being drawn or has fewer
	 * than two points.
	 */
	public double[][] getInterpolationLine()
	{
		if (!_obj.isFinished() || _obj.getPointCount() < 2)
		{
			return null;
		}
		return new double[][] {_obj.getXValues(), _obj.getYValues(0)};
		}
}
