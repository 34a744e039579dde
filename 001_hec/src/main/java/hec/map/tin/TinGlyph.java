/*
 * Draws a triangulated network held in parallel arrays: node coordinates _x and _y, bed elevation
 * _z, and per-constituent water surfaces _ws, indexed by the node numbers stored in _triangles.
 * draw fills each triangle with a color from the elevation or depth contour, using the mean of its
 * corner values, and may outline the edges. getDepthAt finds the triangle holding a point and
 * interpolates the depth from its corners with barycentric weights. The tooltip reports that
 * depth.
 */
package hec.map.tin;

import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import rma.util.ColorContour;
import rma.util.RMAIO;
import rma.util.WaterDepthColorContour;

/**
 * Draws a triangulated irregular network: nodes with a bed elevation and up to four water
 * surface elevations (the constituents), and triangles of three node indexes each. The data
 * record says whether the edges are drawn and what colors the triangles: nothing, the bed
 * elevation, or the water depth (surface minus bed) of one constituent.
 */
public class TinGlyph extends MapGlyph
{
	public static final int MAX_CONSTITUENTS = 4;

	protected String _name = "TIN";
	/**
	 * _x, _y and _z are indexed by node number and must all be the same length; every index in
	 * _triangles must be below it.
	 */
	protected double[] _x = new double[0];
	protected double[] _y = new double[0];
	protected double[] _z = new double[0];
	/** _ws[c][node]: the water surface of constituent c+1 at the node, NaN where dry. */
	protected double[][] _ws = new double[MAX_CONSTITUENTS][0];
	/**
	 * Each entry holds three node indexes; draw and barycentric read exactly the first three.
	 */
	protected int[][] _triangles = new int[0][];
	protected WorldRect _extent = new WorldRect();

	private ColorContour _elevationContour = new ColorContour();
	private WaterDepthColorContour _depthContour = new WaterDepthColorContour();

	public TinGlyph()
	{
		super();
		// The record is created here so getTinDataRecord finds the right type without replacing
		// it.
		_dataRecord = new TinGlyphDataRec();
	}

	public TinGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
		_dataRecord = new TinGlyphDataRec();
		if (map != null)
		{
			_name = map.toString();
		}
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public TinGlyphDataRec getTinDataRecord()
	{
		// Any record that is not a TinGlyphDataRec is replaced by a fresh one, so callers always
		// get the record type with the contour fields.
		if (!(_dataRecord instanceof TinGlyphDataRec))
		{
			_dataRecord = new TinGlyphDataRec();
		}
		return (TinGlyphDataRec)_dataRecord;
	}

	public WorldRect getExtent()
	{
		// _extent is used only once nodes exist; before that the base class's extent is returned.
		return _x.length > 0 ? _extent : super.getExtent();
	}

	/**
	 * The value that colors the node: bed elevation, or the depth of the chosen constituent
	 * (NaN where dry or not known).
	 */
	protected double nodeValue(int node, TinGlyphDataRec rec)
	{
		if (rec.contourType == TinGlyphDataRec.CONTOUR_ELEVATION)
		{
			return _z[node];
		}
		return depthAtNode(node, rec.iconstit);
	}

	protected double depthAtNode(int node, int constituent)
	{
		// Clamps the constituent to 1..4 and makes it zero-based: 0 becomes index 0, 7 becomes
		// index 3.
		int c = Math.max(1, Math.min(MAX_CONSTITUENTS, constituent)) - 1;
		if (_ws[c] == null || node >= _ws[c].length)
		{
			return Double.NaN;
		}
		double d = _ws[c][node] - _z[node];
		// A surface at or below the bed counts as dry and gives NaN, as does a surface array too
		// short for the node.
		return d > 0. ? d : Double.NaN;
	}

	public void draw(Graphics g, MapScale scale)
	{
		// With no triangles the base class draws instead.
		if (_triangles.length == 0)
		{
			super.draw(g, scale);
			return;
		}
		TinGlyphDataRec rec = getTinDataRecord();
		// The contour is picked once per draw from the record's type.
		ColorContour contour = rec.contourType == TinGlyphDataRec.CONTOUR_ELEVATION ? _elevationContour
				: _depthContour;
		// The corner arrays are reused for every triangle; all three entries are overwritten each
		// time.
		int[] xs = new int[3];
		int[] ys = new int[3];
		for (int t = 0; t < _triangles.length; t++)
		{
			int[] tri = _triangles[t];
			for (int k = 0; k < 3; k++)
			{
				xs[k] = scale.e2x(_x[tri[k]]);
				ys[k] = scale.n2y(_y[tri[k]]);
			}
			if (rec.contourType != TinGlyphDataRec.CONTOUR_NONE)
			{
				double sum = 0.;
				int n = 0;
				for (int k = 0; k < 3; k++)
				{
					// Corners with NaN are skipped, so a triangle's value is the mean of the known
					// corners. Depths 1.0, NaN and 2.0 give 1.5.
					double v = nodeValue(tri[k], rec);
					if (!Double.isNaN(v))
					{
						sum += v;
						n++;
					}
				}
				// A triangle with no known corner is left unfilled, so dry areas show the
				// background.
				if (n > 0)
				{
					g.setColor(contour.getColor(sum / n));
					g.fillPolygon(xs, ys, 3);
				}
			}
			// Edges are drawn after the fill, so they stay visible on top of it.
			if (rec.drawTinEdges)
			{
				g.setColor(Color.darkGray);
				g.drawPolygon(xs, ys, 3);
			}
		}
	}

	/**
	 * The water depth, at the pixel, of the constituent the record shows (the first if it shows
	 * none), interpolated in the triangle under the pixel; negative infinity outside the network
	 * or where it is dry.
	 */
	public double getDepthAt(int px, int py)
	{
		MapPanel panel = getMapPanel();
		if (panel == null || panel.scale() == null)
		{
			return Double.NEGATIVE_INFINITY;
		}
		MapScale scale = panel.scale();
		// Converts the pixel to world coordinates with the panel's scale.
		return getDepthAt(new WorldPt(scale.x2e(px), scale.y2n(py)));
	}

	public double getDepthAt(WorldPt wp)
	{
		// A record showing no constituent (0 or less) falls back to the first.
		int constituent = Math.max(1, getTinDataRecord().iconstit);
		for (int t = 0; t < _triangles.length; t++)
		{
			int[] tri = _triangles[t];
			// The first triangle containing the point wins, so a point on a shared edge takes the
			// earlier triangle.
			double[] w = barycentric(wp, tri);
			if (w == null)
			{
				continue;
			}
			double depth = 0.;
			for (int k = 0; k < 3; k++)
			{
				double d = depthAtNode(tri[k], constituent);
				if (Double.isNaN(d))
				{
					// Dry corners count as zero depth. With weights 0.5, 0.25, 0.25 and depths 2,
					// NaN and 4, the result is 1.0 + 0 + 1.0 = 2.0.
					d = 0.;
				}
				depth += w[k] * d;
			}
			// A zero or negative result is reported as negative infinity, the same as a point
			// outside the network.
			return depth > 0. ? depth : Double.NEGATIVE_INFINITY;
		}
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * The weights of the triangle's corners at the point, or null when the point is outside.
	 */
	protected double[] barycentric(WorldPt p, int[] tri)
	{
		double x1 = _x[tri[0]], y1 = _y[tri[0]];
		double x2 = _x[tri[1]], y2 = _y[tri[1]];
		double x3 = _x[tri[2]], y3 = _y[tri[2]];
		double det = (y2 - y3) * (x1 - x3) + (x3 - x2) * (y1 - y3);
		// A zero determinant means the three corners lie on one line, and no point is counted
		// inside.
		if (det == 0.)
		{
			return null;
		}
		// Example: for corners (0,0), (1,0) and (0,1), det is 1, and the point (0.25, 0.25) gives
		// a = 0.5, b = 0.25 and c = 0.25.
		double a = ((y2 - y3) * (p.e - x3) + (x3 - x2) * (p.n - y3)) / det;
		double b = ((y3 - y1) * (p.e - x3) + (x1 - x3) * (p.n - y3)) / det;
		double c = 1. - a - b;
		// The small negative tolerance lets points exactly on an edge, where a weight rounds just
		// below zero, still count as inside.
		final double eps = -1e-9;
		if (a < eps || b < eps || c < eps)
		{
			return null;
		}
		return new double[] {a, b, c};
	}

	public String getToolTipText(WorldPt wp, MouseEvent e)
	{
		double d = getDepthAt(wp);
		// An exact comparison works because negative infinity is returned as a marker, never
		// computed.
		if (d == Double.NEGATIVE_INFINITY)
		{
			return null;
		}
		return "Depth: " + RMAIO.toString(d);
	}

	public String toString()
	{
		return _name;
	}
}
