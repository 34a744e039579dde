/*
 * A Swing panel that draws a plot's data. addG2dObject loads a data object, wraps it in a glyph
 * through G2dGlyphFactory and ties the glyph to a scale. Zoom actions store world limits per axis
 * in _zoomLimits and call glyphChanged. glyphChanged either has the parent G2dPanel repaint or
 * runs rescale and repaint itself; rescale fits each axis to its zoom or to its glyphs' bounds.
 * Painting first updates the axes' pixel spans, then draws grid, glyphs, markers and border in
 * that order, so later items cover earlier ones. Mouse input goes to one interchangeable
 * G2dMouseAdapter.
 */
package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.AxisIterator;
import hec.geometry.AxisIterators;
import hec.geometry.IntBounds;
import hec.geometry.IntPt;
import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import rma.util.RMAConst;

/**
 * The drawing area of a plot. It holds scales (pairs of an x and a y axis; all scales of a
 * viewport share the x axis of the first) and the glyphs drawn on them, draws grid lines at the
 * major tics and marker lines, and fits the axes to the data of its glyphs unless zoomed in.
 */
public class Viewport extends JPanel implements G2dComponent, G2dZoomComponent
{
	/**
	 * Scales in order of addition; index 0 owns the shared x axis and the y axis that places the
	 * grid.
	 */
	Vector _scales = new Vector();
	Vector _glyphs = new Vector();
	/**
	 * Marker properties, drawn in order of addition on top of the glyphs.
	 */
	Vector _markers = new Vector();
	Vector _selectionListeners = new Vector();
	/** the axis tics and labels of the viewport, by axis name ("X1", "X2", "Y1", "Y2") */
	Hashtable _axisTics = new Hashtable();
	Hashtable _axisLabels = new Hashtable();
	/** world limits {min, max} of the axes the user zoomed, by axis */
	Hashtable _zoomLimits = new Hashtable();
	boolean _majorGridXVisible = true;
	boolean _majorGridYVisible = true;
	Color _gridColor = new Color(210, 210, 210);
	G2dMouseAdapter _adapter = null;
	/**
	 * The glyph marked as selected; cleared when the glyphs are removed.
	 */
	G2dGlyph _selectedGlyph = null;

	public Viewport()
	{
		// A null layout leaves the placing of any child components to the code.
		super(null);
		setBackground(PlotDefaultsManager.getDefaults().viewportBackground);
		setOpaque(true);
		// A non-null tool tip text registers the panel with Swing's tool tip manager, which then
		// asks getToolTipText(MouseEvent) for the text under the mouse.
		setToolTipText("");
		setToolAdapter(new G2dMouseAdapter(this));
	}

	public Vector getScaleVector()
	{
		return _scales;
	}

	public Vector getGlyphVector()
	{
		return _glyphs;
	}

	/**
	 * Adds a scale; its x axis is replaced by the one of the first scale so that all share it.
	 */
	public void addScale(Scale scale)
	{
		if (scale == null || _scales.contains(scale))
		{
			return;
		}
		if (!_scales.isEmpty())
		{
			// Every later scale's x axis is replaced by the first scale's, so fitting or zooming x
			// changes all scales together.
			scale.setAxis(((Scale)_scales.get(0)).getAxis(0), 0);
		}
		_scales.add(scale);
	}

	/**
	 * The axis that positions the tics and grid lines of a direction: 0 the x axis, 1 the y axis
	 * of the first scale.
	 */
	public Axis getMasterAxis(int idx)
	{
		if (_scales.isEmpty())
		{
			return null;
		}
		return ((Scale)_scales.get(0)).getAxis(idx);
	}

	/**
	 * An axis by name: "X1" the shared x axis, "Y1" the y axis of the first scale, "Y2" the one of
	 * the second, "X2" the x axis of the second scale.
	 */
	public Axis getAxis(String name)
	{
		if (name == null || name.length() < 2)
		{
			return null;
		}
		// Only the second character chooses the scale, and only '2' picks the second one, so "Y3"
		// means "Y1". Any first letter other than X, in either case, means the y axis.
		int scaleIdx = name.charAt(1) == '2' ? 1 : 0;
		int axisIdx = Character.toUpperCase(name.charAt(0)) == 'X' ? 0 : 1;
		if (scaleIdx >= _scales.size())
		{
			return null;
		}
		return ((Scale)_scales.get(scaleIdx)).getAxis(axisIdx);
	}

	void setAxisTics(String name, AxisTics tics)
	{
		// Keys are upper-cased on storing and on lookup, so "y1" and "Y1" find the same entry;
		// callers must pass a non-null name.
		_axisTics.put(name.toUpperCase(), tics);
	}

	public AxisTics getAxisTics(String name)
	{
		return name == null ? null : (AxisTics)_axisTics.get(name.toUpperCase());
	}

	void setAxisLabel(String name, AxisLabel label)
	{
		_axisLabels.put(name.toUpperCase(), label);
	}

	public AxisLabel getAxisLabel(String name)
	{
		return name == null ? null : (AxisLabel)_axisLabels.get(name.toUpperCase());
	}

	/**
	 * Adds a data set on the first scale.
	 */
	public G2dGlyph addG2dObject(G2dObject obj, G2dLineProperties props)
	{
		// With no scales the glyph gets a null scale, which rescale counts with the first scale.
		Scale scale = _scales.isEmpty() ? null : (Scale)_scales.get(0);
		return addG2dObject(obj, props, scale);
	}

	/**
	 * Adds a data set drawn on the scale with the line properties (null keeps the glyph's own).
	 */
	public G2dGlyph addG2dObject(G2dObject obj, G2dLineProperties props, Scale scale)
	{
		if (obj == null)
		{
			return null;
		}
		if (scale != null)
		{
			// addScale ignores a scale already present, so one scale can be reused for many data
			// sets.
			addScale(scale);
		}
		// The data object is loaded before the glyph is made from it.
		obj.load();
		G2dGlyph glyph = G2dGlyphFactory.createGlyph(this, obj, scale);
		if (props != null)
		{
			glyph.setLineProperties(props);
		}
		_glyphs.add(glyph);
		return glyph;
	}

	public void removeAllGlyphs()
	{
		for (int i = 0; i < _glyphs.size(); i++)
		{
			((G2dGlyph)_glyphs.get(i)).dispose();
		}
		_glyphs.clear();
		// The selection is dropped so it no longer points at a removed glyph.
		_selectedGlyph = null;
	}

	public void addAxisMarker(G2dMarkerProperties marker)
	{
		if (marker != null)
		{
			_markers.add(marker);
			repaint();
		}
	}

	public void setMajorGridXVisible(boolean visible)
	{
		_majorGridXVisible = visible;
		repaint();
	}

	public void setMajorGridYVisible(boolean visible)
	{
		_majorGridYVisible = visible;
		repaint();
	}

	public void addObjectSelectionListener(ObjectSelectionListener l)
	{
		if (l != null && !_selectionListeners.contains(l))
		{
			_selectionListeners.add(l);
		}
	}

	public void removeObjectSelectionListener(ObjectSelectionListener l)
	{
		_selectionListeners.remove(l);
	}

	public void fireObjectSelectionEvent(Object source)
	{
		ObjectSelectionEvent e = new ObjectSelectionEvent(source);
		// Dispatch runs over a copy, so a listener may remove itself while being notified.
		Object[] ls = _selectionListeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((ObjectSelectionListener)ls[i]).objectSelectionChanged(e);
		}
	}

	/**
	 * Selects the first glyph drawn through the pixel, or clears the selection.
	 */
	public void selectGlyphAt(int x, int y)
	{
		G2dGlyph found = null;
		// Searches from the last glyph added, which is drawn last and so lies on top; the first
		// hit wins.
		for (int i = _glyphs.size() - 1; i >= 0 && found == null; i--)
		{
			G2dGlyph g = (G2dGlyph)_glyphs.get(i);
			if (g.contains(x, y))
			{
				found = g;
			}
		}
		if (_selectedGlyph != null)
		{
			_selectedGlyph.setSelected(false);
		}
		_selectedGlyph = found;
		if (found != null)
		{
			found.setSelected(true);
		}
		repaint();
		// Listeners get the selected glyph, or the viewport itself when nothing was hit.
		fireObjectSelectionEvent(found != null ? (Object)found : (Object)this);
	}

	/**
	 * A double click: the plot may open its popup plot.
	 */
	void popupPlotRequested()
	{
		if (getParent() instanceof G2dPanel)
		{
			G2dPanel panel = (G2dPanel)getParent();
			if (!panel.ignorePopupPlotEvent())
			{
				panel.showPopupPlot();
			}
		}
	}

	/**
	 * The popup menu of the glyph under the mouse, or else the zoom menu of the viewport.
	 */
	void showPopupMenu(MouseEvent e)
	{
		IntPt pt = new IntPt(e.getX(), e.getY());
		// Glyphs get the right click before the viewport, topmost first; the first glyph to handle
		// it ends the search.
		for (int i = _glyphs.size() - 1; i >= 0; i--)
		{
			if (((G2dGlyph)_glyphs.get(i)).objectPopupMenu(pt, e.getModifiersEx()))
			{
				return;
			}
		}
		JPopupMenu menu = new JPopupMenu();
		JMenuItem out = new JMenuItem("Zoom Out");
		out.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// Factor 2 doubles the shown span about its center.
				zoomByFactor(2.);
			}
		});
		JMenuItem all = new JMenuItem("Zoom to All");
		all.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				zoomToAll();
			}
		});
		menu.add(out);
		menu.add(all);
		menu.show(this, e.getX(), e.getY());
	}

	public String getToolTipText(MouseEvent e)
	{
		for (int i = _glyphs.size() - 1; i >= 0; i--)
		{
			String tip = ((G2dGlyph)_glyphs.get(i)).getToolTipText(e);
			if (tip != null)
			{
				return tip;
			}
		}
		return null;
	}

	/**
	 * Puts the tool's mouse adapter on the viewport: an instance of the tool's adapter class, made
	 * with the viewport (as the zoom target for a zoom tool).
	 */
	public void toolSelected(ToolbarButtonProp tool)
	{
		if (tool == null || tool.adapter == null)
		{
			setToolAdapter(new G2dMouseAdapter(this));
			return;
		}
		G2dMouseAdapter adapter = createAdapter(tool.adapter);
		setToolAdapter(adapter != null ? adapter : new G2dMouseAdapter(this));
	}

	G2dMouseAdapter createAdapter(String className)
	{
		try
		{
			Class c = Class.forName(className);
			// Constructors are tried in the order reflection returns them. One parameter that
			// accepts this viewport, or two that both accept it, are filled with the viewport;
			// otherwise the no-argument constructor is used and the viewport set afterwards.
			Constructor[] cons = c.getConstructors();
			for (int i = 0; i < cons.length; i++)
			{
				Class[] t = cons[i].getParameterTypes();
				if (t.length == 1 && t[0].isInstance(this))
				{
					return (G2dMouseAdapter)cons[i].newInstance(new Object[] {this});
				}
				if (t.length == 2 && t[0].isInstance(this) && t[1].isInstance(this))
				{
					return (G2dMouseAdapter)cons[i].newInstance(new Object[] {this, this});
				}
			}
			G2dMouseAdapter a = (G2dMouseAdapter)c.newInstance();
			a.setViewport(this);
			return a;
		}
		catch (Exception e)
		{
			// Any failure, such as a missing class or one that is not a G2dMouseAdapter, is
			// printed and gives null. toolSelected then falls back to the default adapter.
			System.out.println("Viewport: cannot make the tool " + className + ": " + e);
			return null;
		}
	}

	void setToolAdapter(G2dMouseAdapter adapter)
	{
		// The old adapter is detached first, so only one adapter receives mouse events.
		if (_adapter != null)
		{
			removeMouseListener(_adapter);
			removeMouseMotionListener(_adapter);
		}
		_adapter = adapter;
		// The adapter must be non-null; one that has no viewport yet is tied to this one.
		if (_adapter.getViewport() == null)
		{
			_adapter.setViewport(this);
		}
		addMouseListener(_adapter);
		addMouseMotionListener(_adapter);
		setCursor(_adapter.getCursor() != null ? _adapter.getCursor() : Cursor.getDefaultCursor());
	}

	/**
	 * A glyph's data changed: the axes are fitted again and the plot redrawn.
	 */
	void glyphChanged(G2dGlyph glyph)
	{
		// The glyph argument is not used, and the zoom methods pass null. Inside a G2dPanel, the
		// panel's paintGfx does the whole redraw.
		if (getParent() instanceof G2dPanel)
		{
			((G2dPanel)getParent()).paintGfx();
		}
		else
		{
			rescale();
			repaint();
		}
	}

	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
		// The axes follow every resize, so world-to-pixel conversion matches the new size.
		updateAxisPixels();
	}

	/**
	 * Tells the axes which pixels they span: the x axis runs from the left edge, the y axes from
	 * the top edge down, as the screen counts, so a y axis points up when it is reversed.
	 */
	void updateAxisPixels()
	{
		// The last pixel is size - 1, so the axes span exactly the visible pixels; each span is
		// kept at least 1 so it is never zero.
		int w = Math.max(1, getWidth() - 1);
		int h = Math.max(1, getHeight() - 1);
		for (int i = 0; i < _scales.size(); i++)
		{
			Scale s = (Scale)_scales.get(i);
			if (s.getAxis(0) != null)
			{
				s.getAxis(0).setLocalLimits(0, w);
			}
			if (s.getAxis(1) != null)
			{
				s.getAxis(1).setLocalLimits(0, h);
			}
		}
	}

	/**
	 * Fits each axis to the data drawn on it, or to the user's zoom.
	 */
	public void rescale()
	{
		if (_scales.isEmpty())
		{
			return;
		}
		double[] xr = null;
		// One x range is gathered over all scales, because they share one x axis; y ranges are
		// gathered and fitted per scale.
		for (int s = 0; s < _scales.size(); s++)
		{
			Scale scale = (Scale)_scales.get(s);
			double[] yr = null;
			for (int i = 0; i < _glyphs.size(); i++)
			{
				G2dGlyph g = (G2dGlyph)_glyphs.get(i);
				// A glyph without a scale counts with the first scale.
				if (g.getScale() != scale && !(g.getScale() == null && s == 0))
				{
					continue;
				}
				WorldRect b = g.getBounds();
				// A glyph with no bounds, or with undefined west or south bounds, adds nothing.
				if (b == null || !RMAConst.isValidValue(b.w) || !RMAConst.isValidValue(b.s))
				{
					continue;
				}
				xr = union(xr, Math.min(b.w, b.e), Math.max(b.w, b.e));
				yr = union(yr, Math.min(b.s, b.n), Math.max(b.s, b.n));
			}
			fit(scale.getAxis(1), yr);
		}
		// The pixel spans are set again after the world limits change.
		fit(getMasterAxis(0), xr);
		updateAxisPixels();
	}

	static double[] union(double[] r, double min, double max)
	{
		if (r == null)
		{
			return new double[] {min, max};
		}
		// Widens r in place and returns it, so the array from the first call collects all later
		// ranges.
		r[0] = Math.min(r[0], min);
		r[1] = Math.max(r[1], max);
		return r;
	}

	void fit(Axis axis, double[] range)
	{
		if (axis == null)
		{
			return;
		}
		double[] zoom = (double[])_zoomLimits.get(axis);
		// A zoom wins over the data; with neither, the axis keeps its current scaling.
		if (zoom != null)
		{
			axis.computeScaling(zoom[0], zoom[1]);
		}
		else if (range != null)
		{
			double min = range[0];
			double max = range[1];
			// A flat range is widened each way by 10% of its value, or by 1 at zero: 5..5 becomes
			// 4.5..5.5, and 0..0 becomes -1..1.
			if (min == max)
			{
				double d = min == 0. ? 1. : Math.abs(min) * .1;
				min -= d;
				max += d;
			}
			axis.computeScaling(min, max);
		}
	}

	/**
	 * The range {min, max} of the data drawn on the axis, or null when there is none.
	 */
	public double[] getDataRange(Axis axis)
	{
		// For the shared x axis every glyph counts. For a y axis only glyphs on the scale that
		// owns it count, with scaleless glyphs on the first scale.
		boolean xAxis = axis == getMasterAxis(0);
		double[] r = null;
		for (int i = 0; i < _glyphs.size(); i++)
		{
			G2dGlyph g = (G2dGlyph)_glyphs.get(i);
			Scale scale = g.getScale() != null ? g.getScale() : (_scales.isEmpty() ? null : (Scale)_scales.get(0));
			if (!xAxis && (scale == null || scale.getAxis(1) != axis))
			{
				continue;
			}
			WorldRect b = g.getBounds();
			if (b == null || !RMAConst.isValidValue(b.w) || !RMAConst.isValidValue(b.s))
			{
				continue;
			}
			r = xAxis ? union(r, Math.min(b.w, b.e), Math.max(b.w, b.e)) : union(r, Math.min(b.s, b.n), Math.max(b.s, b.n));
		}
		return r;
	}

	public boolean isZoomed(Axis axis)
	{
		return _zoomLimits.get(axis) != null;
	}

	/**
	 * The range {min, max} the axis shows: the zoom when zoomed in, else the data range.
	 */
	public double[] getZoomRange(Axis axis)
	{
		double[] zoom = (double[])_zoomLimits.get(axis);
		return zoom != null ? zoom : getDataRange(axis);
	}

	/**
	 * Zooms the axis to the range and redraws.
	 */
	public void setZoomRange(Axis axis, double min, double max)
	{
		// Limits are stored in increasing order, whichever way they are passed.
		_zoomLimits.put(axis, new double[] {Math.min(min, max), Math.max(min, max)});
		glyphChanged(null);
	}

	/**
	 * The world limits {min, max} the axis shows across the viewport's pixels.
	 */
	double[] viewLimits(Axis axis, boolean horizontal)
	{
		// A vertical axis uses the bottom and top pixels; ordering after conversion makes the
		// result independent of the axis direction.
		double a = horizontal ? axis.l2w(0) : axis.l2w(Math.max(1, getHeight() - 1));
		double b = horizontal ? axis.l2w(Math.max(1, getWidth() - 1)) : axis.l2w(0);
		return new double[] {Math.min(a, b), Math.max(a, b)};
	}

	/**
	 * Zooms every axis to the pixel rectangle.
	 */
	public void zoomIn(IntBounds bnds)
	{
		if (bnds == null || _scales.isEmpty())
		{
			return;
		}
		Axis x = getMasterAxis(0);
		if (x != null)
		{
			// The rectangle's pixel edges are converted to world values through each axis. Every
			// scale's y axis gets its own limits from the same pixel rows.
			double a = x.l2w(bnds.minX);
			double b = x.l2w(bnds.minX + bnds.width());
			_zoomLimits.put(x, new double[] {Math.min(a, b), Math.max(a, b)});
		}
		for (int s = 0; s < _scales.size(); s++)
		{
			Axis y = ((Scale)_scales.get(s)).getAxis(1);
			if (y == null)
			{
				continue;
			}
			double a = y.l2w(bnds.minY);
			double b = y.l2w(bnds.minY + bnds.height());
			_zoomLimits.put(y, new double[] {Math.min(a, b), Math.max(a, b)});
		}
		glyphChanged(null);
	}

	/**
	 * Widens (factor above 1) or narrows the view of every axis about its center.
	 */
	public void zoomByFactor(double factor)
	{
		if (_scales.isEmpty() || factor <= 0.)
		{
			return;
		}
		Axis x = getMasterAxis(0);
		if (x != null)
		{
			// Example: a view of 0..100 becomes -50..150 with factor 2, and 25..75 with factor
			// 0.5.
			_zoomLimits.put(x, scaleRange(viewLimits(x, true), factor));
		}
		for (int s = 0; s < _scales.size(); s++)
		{
			Axis y = ((Scale)_scales.get(s)).getAxis(1);
			if (y != null)
			{
				_zoomLimits.put(y, scaleRange(viewLimits(y, false), factor));
			}
		}
		glyphChanged(null);
	}

	static double[] scaleRange(double[] r, double factor)
	{
		double c = (r[0] + r[1]) / 2.;
		double h = (r[1] - r[0]) / 2. * factor;
		return new double[] {c - h, c + h};
	}

	/**
	 * Drops the zoom: the axes fit the data again.
	 */
	public void zoomToAll()
	{
		_zoomLimits.clear();
		glyphChanged(null);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(200, 100);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(20, 20);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Pixel spans are refreshed before drawing, so the grid and glyphs use the current size.
		updateAxisPixels();
		drawGrid(g);
		for (int i = 0; i < _glyphs.size(); i++)
		{
			G2dGlyph glyph = (G2dGlyph)_glyphs.get(i);
			glyph.draw(g);
		}
		drawMarkers(g);
		g.setColor(Color.black);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}

	void drawGrid(Graphics g)
	{
		g.setColor(_gridColor);
		Axis x = getMasterAxis(0);
		// Vertical grid lines follow the major tics of the shared x axis; horizontal ones follow
		// only the first scale's y axis.
		if (_majorGridXVisible && x != null)
		{
			AxisIterator iter = AxisIterators.createAxisIterator(x, x.getMajorTic());
			while (iter.next())
			{
				int px = iter.getLocalValue();
				g.drawLine(px, 0, px, getHeight());
			}
		}
		Axis y = getMasterAxis(1);
		if (_majorGridYVisible && y != null)
		{
			AxisIterator iter = AxisIterators.createAxisIterator(y, y.getMajorTic());
			while (iter.next())
			{
				int py = iter.getLocalValue();
				g.drawLine(0, py, getWidth(), py);
			}
		}
	}

	void drawMarkers(Graphics g)
	{
		if (_markers.isEmpty())
		{
			return;
		}
		// Only a Graphics2D can take a dash stroke; on other graphics the markers draw solid and
		// no stroke is restored.
		Stroke old = (g instanceof Graphics2D) ? ((Graphics2D)g).getStroke() : null;
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < _markers.size(); i++)
		{
			G2dMarkerProperties m = (G2dMarkerProperties)_markers.get(i);
			// Axis 0 in the marker means the shared x axis and a vertical line; any other value
			// means the first scale's y axis and a horizontal line.
			Axis axis = m.getDrawOnAxis() == 0 ? getMasterAxis(0) : getMasterAxis(1);
			if (axis == null || !RMAConst.isValidValue(m.getMarkerValue()))
			{
				continue;
			}
			if (old != null)
			{
				((Graphics2D)g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, m.getLinePattern(), 0.0f));
			}
			g.setColor(m.getLineColor());
			int p = axis.w2l(m.getMarkerValue());
			if (m.getDrawOnAxis() == 0)
			{
				g.drawLine(p, 0, p, getHeight());
				if (m.getMarkerLabel() != null)
				{
					// An x-axis label sits just right of its line at the top; y-axis labels sit
					// just above their line at the left edge.
					g.drawString(m.getMarkerLabel(), p + 2, fm.getAscent() + 2);
				}
			}
			else
			{
				g.drawLine(0, p, getWidth(), p);
				if (m.getMarkerLabel() != null)
				{
					g.drawString(m.getMarkerLabel(), 2, p - 2);
				}
			}
		}
		// Restores the stroke so later painting with the same graphics is not dashed.
		if (old != null)
		{
			((Graphics2D)g).setStroke(old);
		}
	}
}
