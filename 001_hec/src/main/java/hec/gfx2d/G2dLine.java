/*
 * Holds the data of one curve as copied segments and turns them into pixels only when drawLine is
 * called with the current scale. Each segment may be expanded into step corners, then split again
 * at any point that is invalid or not finite. flush then fills, strokes and marks each resulting
 * run with symbols, and records the run's pixel and world coordinates. The hit tests and
 * nearest-point queries read only those records, so they answer for the last draw and find nothing
 * before the first one.
 */
package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.IntPt;
import hec.geometry.PixelPoint;
import hec.geometry.Scale;
import hec.geometry.ScreenPt;
import hec.geometry.WorldPt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.DefaultJPanel;
import rma.util.RMAConst;

/**
 * One drawn curve. The data are kept as segments of world points (x along axis 0 of the scale, y
 * along axis 1); drawLine maps them to the viewport's pixels through the scale and draws them with
 * the line properties. The pixels of the last draw are kept so that the mouse can be tested
 * against the line.
 */
public class G2dLine
{
	/**
	 * Pixel distance within which the mouse counts as being on the line.
	 */
	public static final int PICK_DISTANCE = 4;

	/**
	 * setProperties replaces this reference rather than copying into it, so it may be the same
	 * object the glyph keeps in its list.
	 */
	protected G2dLineProperties _properties = new G2dLineProperties();
	protected Scale _scale = null;
	protected String _name = "";
	protected String _lineLabel = null;
	protected G2dGlyph _glyph = null;
	/**
	 * "linear" joins the points directly; "step" holds each value over its period.
	 */
	protected String _lineStepStyle = "linear";
	/**
	 * "EOP": a value ends its period (it holds back to the previous point); "BOP": a value begins
	 * its period (it holds up to the next point).
	 */
	protected String _periodStepStyle = "EOP";

	/** the data segments, each a double[2][] of x and y values */
	protected Vector _segments = new Vector();
	/** the pixels of the last draw, each an int[2][] of x and y */
	protected Vector _drawnPixels = new Vector();
	/** the world points of the last draw, parallel to _drawnPixels */
	protected Vector _drawnWorld = new Vector();

	public G2dLine()
	{
	}

	public void setScale(Scale scale)
	{
		_scale = scale;
	}

	public Scale getScale()
	{
		return _scale;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * The text shown for the line in the legend; the name when no label is set.
	 */
	public void setLineLabel(String label)
	{
		_lineLabel = label;
	}

	public String getLineLabel()
	{
		// Falls back to the name when no label is set.
		return _lineLabel != null ? _lineLabel : _name;
	}

	public void setGlyph(G2dGlyph glyph)
	{
		_glyph = glyph;
	}

	public G2dGlyph getGlyph()
	{
		return _glyph;
	}

	public G2dLineProperties getProperties()
	{
		return _properties;
	}

	public void setProperties(G2dLineProperties props)
	{
		// A null argument is ignored, and the current properties stay.
		if (props != null)
		{
			_properties = props;
		}
	}

	public void setColor(Color c)
	{
		_properties.setLineColor(c);
	}

	public void setColorFill(Color c)
	{
		_properties.setFillColor(c);
	}

	public void setFillColor(Color c)
	{
		_properties.setFillColor(c);
	}

	/**
	 * Sets the fill color from a color string as getLineColorString gives it ("r,g,b").
	 */
	public void setFillColor(String color)
	{
		_properties.setFillColor(parseColor(color));
	}

	/**
	 * "none", "above" or "below".
	 */
	public void setFillType(String type)
	{
		_properties.setFillType(type);
	}

	public void setLinePattern(float[] pattern)
	{
		_properties.setLinePattern(pattern);
	}

	public void setLineWidth(float width)
	{
		_properties.setLineWidth(width);
	}

	/**
	 * The line color as "r,g,b".
	 */
	public String getLineColorString()
	{
		Color c = _properties.getLineColor();
		if (c == null)
		{
			c = Color.black;
		}
		// Color(255, 128, 0) gives "255,128,0"; a null color is reported as "0,0,0".
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}

	static Color parseColor(String s)
	{
		if (s == null)
		{
			return null;
		}
		String[] parts = s.split(",");
		// Text with fewer than three comma parts goes to Color.decode, such as "#FF8000" or
		// "0xFF8000". Text it cannot decode gives null.
		if (parts.length < 3)
		{
			try
			{
				return Color.decode(s.trim());
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		try
		{
			// Parts beyond the third are ignored. A non-numeric part, or a value outside 0 to 255,
			// throws an IllegalArgumentException, and the result is null.
			return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	public void setLineStepStyle(String style)
	{
		// null restores the default style.
		_lineStepStyle = style == null ? "linear" : style;
	}

	public void setPeriodStepStyle(String style)
	{
		_periodStepStyle = style == null ? "EOP" : style;
	}

	public void clearLineData()
	{
		_segments.clear();
	}

	/**
	 * Adds a segment of the first n points of x and y; the arrays are copied.
	 */
	public void addLineData(double[] x, double[] y, int n)
	{
		if (x == null || y == null)
		{
			return;
		}
		// n is clipped to both array lengths. A non-positive n adds nothing, so callers may pass
		// empty runs.
		n = Math.min(n, Math.min(x.length, y.length));
		if (n <= 0)
		{
			return;
		}
		double[][] seg = new double[2][n];
		// The points are copied, so callers may reuse their buffers, as G2dGlyph.draw does.
		System.arraycopy(x, 0, seg[0], 0, n);
		System.arraycopy(y, 0, seg[1], 0, n);
		_segments.add(seg);
	}

	/**
	 * Replaces the data with the first n points of x and y.
	 */
	public void setLineData(double[] x, double[] y, int n)
	{
		clearLineData();
		addLineData(x, y, n);
	}

	/**
	 * The points of one segment as they are drawn: a step line holds each value over its period.
	 */
	protected double[][] buildDrawPoints(double[][] seg)
	{
		// A linear style, or a segment of fewer than 2 points, is returned unchanged as the same
		// arrays.
		if (!"step".equalsIgnoreCase(_lineStepStyle) || seg[0].length < 2)
		{
			return seg;
		}
		int n = seg[0].length;
		// n points plus n-1 corners: 3 points become 5 draw points.
		double[] x = new double[2 * n - 1];
		double[] y = new double[2 * n - 1];
		// Any style other than "BOP" is treated as EOP.
		boolean eop = !"BOP".equalsIgnoreCase(_periodStepStyle);
		int k = 0;
		for (int i = 0; i < n; i++)
		{
			// For the points (0,1) and (1,3), EOP adds the corner (0,3), so the value 3 reaches
			// back to x=0. BOP adds (1,1), so the value 1 holds up to x=1.
			if (i > 0)
			{
				// the corner of the step between points i-1 and i
				x[k] = eop ? seg[0][i - 1] : seg[0][i];
				y[k] = eop ? seg[1][i] : seg[1][i - 1];
				k++;
			}
			x[k] = seg[0][i];
			y[k] = seg[1][i];
			k++;
		}
		return new double[][] {x, y};
	}

	/**
	 * Draws the segments. r is the visible part of the viewport in its own pixels; fills reach
	 * to its top or bottom edge.
	 */
	public void drawLine(Graphics g, Rectangle r)
	{
		// Cleared first, so hit tests reflect only this draw, even when the method returns early.
		_drawnPixels.clear();
		_drawnWorld.clear();
		if (_scale == null || g == null)
		{
			return;
		}
		Axis xAxis = _scale.getAxis(0);
		Axis yAxis = _scale.getAxis(1);
		if (xAxis == null || yAxis == null)
		{
			return;
		}
		// A plain Graphics still draws; only the stroke settings are skipped.
		Graphics2D g2 = (g instanceof Graphics2D) ? (Graphics2D)g : null;
		Stroke oldStroke = g2 != null ? g2.getStroke() : null;
		Color oldColor = g.getColor();
		for (int s = 0; s < _segments.size(); s++)
		{
			double[][] seg = buildDrawPoints((double[][])_segments.get(s));
			int n = seg[0].length;
			int[] px = new int[n];
			int[] py = new int[n];
			double[] wx = new double[n];
			double[] wy = new double[n];
			int m = 0;
			for (int i = 0; i < n; i++)
			{
				// A point breaks the run when either value fails RMAConst.isValidValue, or when y
				// is infinite or NaN.
				if (!RMAConst.isValidValue(seg[0][i]) || !RMAConst.isValidValue(seg[1][i])
					|| Double.isInfinite(seg[1][i]) || Double.isNaN(seg[1][i]))
				{
					// flush returns 0, so the next valid point starts a new run.
					m = flush(g, g2, r, px, py, wx, wy, m);
					continue;
				}
				// Axis 0 of the scale maps x to pixels and axis 1 maps y.
				px[m] = xAxis.w2l(seg[0][i]);
				py[m] = yAxis.w2l(seg[1][i]);
				wx[m] = seg[0][i];
				wy[m] = seg[1][i];
				m++;
			}
			// Draws the last run of the segment.
			flush(g, g2, r, px, py, wx, wy, m);
		}
		// Restores the caller's stroke and color after all segments.
		if (g2 != null && oldStroke != null)
		{
			g2.setStroke(oldStroke);
		}
		g.setColor(oldColor);
	}

	private int flush(Graphics g, Graphics2D g2, Rectangle r, int[] px, int[] py, double[] wx, double[] wy, int m)
	{
		if (m <= 0)
		{
			return 0;
		}
		// Copies trimmed to m, because the buffers are reused for the next run while the hit-test
		// records are kept.
		int[] x = new int[m];
		int[] y = new int[m];
		System.arraycopy(px, 0, x, 0, m);
		System.arraycopy(py, 0, y, 0, m);
		double[] ex = new double[m];
		double[] ny = new double[m];
		System.arraycopy(wx, 0, ex, 0, m);
		System.arraycopy(wy, 0, ny, 0, m);
		_drawnPixels.add(new int[][] {x, y});
		_drawnWorld.add(new double[][] {ex, ny});
		G2dLineProperties p = _properties;
		String fill = p.getFillType();
		// A fill needs a fill color, at least two points, a type other than "none" and a visible
		// rectangle.
		if (p.getFillColor() != null && m > 1 && fill != null && !"none".equalsIgnoreCase(fill) && r != null)
		{
			// "above" fills to the top edge r.y; any other type fills to the bottom edge. For r =
			// (0,0,400,300), above gives edge 0 and below gives 300.
			int edge = "above".equalsIgnoreCase(fill) ? r.y : r.y + r.height;
			Polygon poly = new Polygon();
			// The polygon goes from the edge below or above the first point, along the line, and
			// back to the edge at the last point.
			poly.addPoint(x[0], edge);
			for (int i = 0; i < m; i++)
			{
				poly.addPoint(x[i], y[i]);
			}
			poly.addPoint(x[m - 1], edge);
			g.setColor(p.getFillColor());
			g.fillPolygon(poly);
		}
		// A one-point run draws no line, only its symbol.
		if (p.drawLine() && m > 1)
		{
			if (g2 != null)
			{
				g2.setStroke(p.getStroke());
			}
			g.setColor(p.getDrawColor());
			g.drawPolyline(x, y, m);
		}
		if (p.drawPoints())
		{
			// The resolution stays 72 unless the viewport's parent is a G2dPanel.
			int res = 72;
			if (_glyph != null && _glyph.getViewport() != null && _glyph.getViewport().getParent() instanceof G2dPanel)
			{
				res = ((G2dPanel)_glyph.getViewport().getParent()).getDeviceResoultion();
			}
			Color lc = p.getPointLineColor() != null ? p.getPointLineColor() : p.getLineColor();
			if (g2 != null)
			{
				g2.setStroke(new java.awt.BasicStroke(1.0f));
			}
			for (int i = 0; i < m; i++)
			{
				Symbol.draw2(g, x[i], y[i], p.getSymbolType(), lc, p.getPointFillColor(), p.getSymbolSize(), res);
			}
		}
		// Always 0, which the caller uses to restart its run count.
		return 0;
	}

	/**
	 * Whether the pixel (x, y) lies within PICK_DISTANCE of the line as last drawn.
	 */
	public boolean contains(int x, int y)
	{
		for (int s = 0; s < _drawnPixels.size(); s++)
		{
			int[][] p = (int[][])_drawnPixels.get(s);
			int n = p[0].length;
			// A single-point run is hit within a square of half-side PICK_DISTANCE. Around
			// (100,50), the pixel (104,46) is a hit and (105,50) is not.
			if (n == 1)
			{
				if (Math.abs(p[0][0] - x) <= PICK_DISTANCE && Math.abs(p[1][0] - y) <= PICK_DISTANCE)
				{
					return true;
				}
			}
			// Distance to each drawn segment. For the segment (0,0)-(10,0), the pixel (5,3) is 3
			// away and counts as a hit.
			for (int i = 1; i < n; i++)
			{
				if (java.awt.geom.Line2D.ptSegDist(p[0][i - 1], p[1][i - 1], p[0][i], p[1][i], x, y) <= PICK_DISTANCE)
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean contains(IntPt pt)
	{
		return pt != null && contains(pt.x, pt.y);
	}

	public boolean contains(PixelPoint pt)
	{
		return pt != null && contains(pt.x, pt.y);
	}

	public boolean contains(ScreenPt pt)
	{
		return pt != null && contains(pt.x, pt.y);
	}

	/**
	 * The index {segment, point} of the drawn data point nearest the pixel, or null.
	 */
	protected int[] nearestIndex(int x, int y)
	{
		int[] best = null;
		double bestD = Double.POSITIVE_INFINITY;
		for (int s = 0; s < _drawnPixels.size(); s++)
		{
			int[][] p = (int[][])_drawnPixels.get(s);
			// Step corners are in the drawn pixels too, so the nearest point may be a corner added
			// by buildDrawPoints.
			for (int i = 0; i < p[0].length; i++)
			{
				double dx = p[0][i] - x;
				double dy = p[1][i] - y;
				// Squared distances are enough for comparing. The strict < keeps the first point
				// found on a tie.
				double d = dx * dx + dy * dy;
				if (d < bestD)
				{
					bestD = d;
					best = new int[] {s, i};
				}
			}
		}
		return best;
	}

	/**
	 * The pixel of the drawn data point nearest to pt, or null when nothing is drawn.
	 */
	public PixelPoint getNearestDataPt(PixelPoint pt)
	{
		if (pt == null)
		{
			return null;
		}
		int[] idx = nearestIndex(pt.x, pt.y);
		if (idx == null)
		{
			return null;
		}
		int[][] p = (int[][])_drawnPixels.get(idx[0]);
		return new PixelPoint(p[0][idx[1]], p[1][idx[1]]);
	}

	public ScreenPt getNearestDataPt(ScreenPt pt)
	{
		if (pt == null)
		{
			return null;
		}
		int[] idx = nearestIndex(pt.x, pt.y);
		if (idx == null)
		{
			return null;
		}
		int[][] p = (int[][])_drawnPixels.get(idx[0]);
		return new ScreenPt(p[0][idx[1]], p[1][idx[1]]);
	}

	/**
	 * Puts the world values of the drawn data point nearest the pixel into wpt and returns its
	 * pixel distance, or NEGATIVE_INFINITY when nothing is drawn.
	 */
	protected double nearestDataPt(int x, int y, WorldPt wpt)
	{
		int[] idx = nearestIndex(x, y);
		if (idx == null)
		{
			// Nothing drawn: wpt is left unchanged.
			return Double.NEGATIVE_INFINITY;
		}
		int[][] p = (int[][])_drawnPixels.get(idx[0]);
		double[][] w = (double[][])_drawnWorld.get(idx[0]);
		if (wpt != null)
		{
			// The world values come from the parallel record at the same segment and point index.
			wpt.init(w[0][idx[1]], w[1][idx[1]]);
		}
		double dx = p[0][idx[1]] - x;
		double dy = p[1][idx[1]] - y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	public double getNearestDataPt(ScreenPt pt, WorldPt wpt)
	{
		return pt == null ? Double.NEGATIVE_INFINITY : nearestDataPt(pt.x, pt.y, wpt);
	}

	public double getNearestDataPt(PixelPoint pt, WorldPt wpt)
	{
		return pt == null ? Double.NEGATIVE_INFINITY : nearestDataPt(pt.x, pt.y, wpt);
	}

	/**
	 * The world location on the line nearest the pixel: the nearest data point. Its pixel distance
	 * is returned, or NEGATIVE_INFINITY when nothing is drawn.
	 */
	public double getNearestLocation(IntPt pt, WorldPt wpt)
	{
		return pt == null ? Double.NEGATIVE_INFINITY : nearestDataPt(pt.x, pt.y, wpt);
	}

	public double getNearestLocation(PixelPoint pt, WorldPt wpt)
	{
		return pt == null ? Double.NEGATIVE_INFINITY : nearestDataPt(pt.x, pt.y, wpt);
	}

	/**
	 * The panels of the line properties editor: here one that turns the line and its points on and
	 * off and sets the line width. Subclasses add their own.
	 */
	protected DefaultJPanel[] buildPropertiesPanel()
	{
		DefaultJPanel panel = new DefaultJPanel();
		panel.setName("Line");
		final JCheckBox lineBox = new JCheckBox("Draw Line", _properties.drawLine());
		final JCheckBox pointBox = new JCheckBox("Draw Points", _properties.drawPoints());
		// The spinner runs from 0.5 to 20 in steps of 0.5. SpinnerNumberModel rejects an initial
		// width outside that range.
		final JSpinner width = new JSpinner(new SpinnerNumberModel((double)_properties.getLineWidth(), 0.5, 20.0, 0.5));
		ActionListener l = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Either box writes both flags straight into the properties, and the next draw
				// shows the change.
				_properties.setDrawLine(lineBox.isSelected());
				_properties.setDrawPoints(pointBox.isSelected());
			}
		};
		lineBox.addActionListener(l);
		pointBox.addActionListener(l);
		width.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(javax.swing.event.ChangeEvent e)
			{
				_properties.setLineWidth(((Number)width.getValue()).floatValue());
			}
		});
		panel.add(lineBox);
		panel.add(pointBox);
		panel.add(new JLabel("Width:"));
		panel.add(width);
		return new DefaultJPanel[] {panel};
	}

	public String toString()
	{
		// Lists and combo boxes holding the line show its legend label.
		return getLineLabel();
	}
}
