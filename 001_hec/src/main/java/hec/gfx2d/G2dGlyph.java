/*
 * Ties one G2dObject to a viewport and a Scale, and draws it. buildLineArray makes one G2dLine per
 * curve. draw feeds each line the valid runs of the data set's x and y values and has it paint
 * them. The lines remember their pixels, so contains, the tool tip and the popup menu test the
 * mouse against the last draw. Line properties live in _drawProp by curve index, so rebuilding the
 * lines after the curve count changes keeps each curve's look. When the data set is Observable,
 * the glyph registers itself and forwards every change to the viewport through glyphChanged;
 * dispose unregisters it.
 */
package hec.gfx2d;

import hec.geometry.IntPt;
import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import rma.swing.DefaultJPanel;
import rma.util.RMAConst;

/**
 * Draws one data set (a G2dObject) in a viewport: one G2dLine for each curve of the data set, on
 * the scale (the pair of axes) the glyph was added with. The glyph observes its data set and
 * redraws when the data change.
 */
public class G2dGlyph implements Observer
{
	/**
	 * The drawing properties of a glyph: the line properties of each of its curves.
	 */
	public static class DrawProp
	{
		/**
		 * One G2dLineProperties per curve index; line i uses element i. The objects are shared by
		 * reference with the lines, so edits made through a line land here too.
		 */
		public Vector lineProperties = new Vector();
	}

	protected Viewport _viewport;
	protected G2dObject _g2dObject;
	protected Scale _scale;
	/**
	 * After buildLineArray this is always _lineArray[0]. It is the line used by setLineProperties,
	 * the one-argument legend picture and the properties editor.
	 */
	protected G2dLine _line;
	protected G2dLine[] _lineArray;
	protected DrawProp _drawProp = new DrawProp();
	protected boolean _selected = false;

	public G2dGlyph(Viewport viewport, G2dObject obj, Scale scale)
	{
		_viewport = viewport;
		_g2dObject = obj;
		_scale = scale;
		// Only Observable data sets are watched; any other data set is redrawn only when the
		// viewport itself repaints.
		if (obj instanceof Observable)
		{
			((Observable)obj).addObserver(this);
		}
		// Built at construction so _line is set before any getter, legend or editor uses it.
		buildLineArray();
	}

	/**
	 * The line each curve is drawn with; subclasses draw with their own kind of line.
	 */
	protected G2dLine createG2dLine()
	{
		return new G2dLine();
	}

	/**
	 * Builds one line per curve of the data set. A curve keeps the line properties it had, or the
	 * ones set on the glyph for it; a new curve gets the next plot color.
	 */
	protected void buildLineArray()
	{
		int count = 1;
		if (_g2dObject != null)
		{
			// At least one line is built, even for a data set that reports zero curves, so _line
			// is never left unset.
			count = Math.max(1, _g2dObject.getCurveCount());
		}
		_lineArray = new G2dLine[count];
		for (int i = 0; i < count; i++)
		{
			G2dLine line = createG2dLine();
			line.setScale(_scale);
			line.setGlyph(this);
			line.setName(_g2dObject != null ? _g2dObject.getName() : "");
			if (i < _drawProp.lineProperties.size())
			{
				// The stored object itself is handed over, not a copy.
				line.setProperties((G2dLineProperties)_drawProp.lineProperties.get(i));
			}
			else
			{
				G2dLineProperties p = line.getProperties();
				Color[] colors = G2dPanel.getLineColors();
				// The color index is offset by the number of glyphs already in the viewport. With
				// 2 glyphs present, curve 0 takes colors[2] and curve 1 takes colors[3], wrapping
				// modulo the color count.
				int offset = _viewport != null ? _viewport.getGlyphVector().size() : 0;
				p.setLineColor(colors[(offset + i) % colors.length]);
				// Keeps the line's own properties object, so a later rebuild gives this curve the
				// same look.
				_drawProp.lineProperties.add(p);
			}
			_lineArray[i] = line;
		}
		_line = _lineArray[0];
	}

	public Viewport getViewport()
	{
		return _viewport;
	}

	public G2dObject getG2dObject()
	{
		return _g2dObject;
	}

	public Scale getScale()
	{
		return _scale;
	}

	public G2dLine getLine()
	{
		return _line;
	}

	public G2dLine[] getLines()
	{
		if (_lineArray == null)
		{
			return new G2dLine[] {_line};
		}
		return _lineArray;
	}

	/**
	 * Sets the properties of the first curve (and keeps them for the lines built later).
	 */
	public void setLineProperties(G2dLineProperties props)
	{
		if (props == null)
		{
			return;
		}
		// Fills slot 0 when the list is empty, otherwise replaces it; the other curves' properties
		// are untouched.
		if (_drawProp.lineProperties.isEmpty())
		{
			_drawProp.lineProperties.add(props);
		}
		else
		{
			_drawProp.lineProperties.set(0, props);
		}
		if (_line != null)
		{
			_line.setProperties(props);
		}
	}

	public boolean isSelected()
	{
		return _selected;
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
	}

	/**
	 * The part of the viewport that is drawn, in the viewport's own pixels.
	 */
	public Rectangle getVisibleRect()
	{
		if (_viewport == null)
		{
			return new Rectangle();
		}
		// Spans the whole viewport from its origin; line fills reach to the top or bottom edge of
		// this rectangle.
		return new Rectangle(0, 0, _viewport.getWidth(), _viewport.getHeight());
	}

	/**
	 * The bounds of the data in world units.
	 */
	public WorldRect getBounds()
	{
		if (_g2dObject == null)
		{
			return null;
		}
		return _g2dObject.getBounds();
	}

	/**
	 * Draws each curve from the data set's value arrays, broken at missing values.
	 */
	public void draw(Graphics g)
	{
		if (_g2dObject == null || !_g2dObject.isVisible())
		{
			return;
		}
		double[] x = _g2dObject.getXValues();
		if (x == null)
		{
			return;
		}
		// Rebuilds the lines when the curve count changed since the last build. Properties already
		// stored in _drawProp are reused by index.
		if (_lineArray == null || _lineArray.length != Math.max(1, _g2dObject.getCurveCount()))
		{
			buildLineArray();
		}
		Rectangle vis = getVisibleRect();
		for (int c = 0; c < _lineArray.length; c++)
		{
			G2dLine line = _lineArray[c];
			// Clears the line before refilling it, or the segments of earlier draws would pile up.
			line.clearLineData();
			double[] y = _g2dObject.getYValues(c);
			if (y == null)
			{
				continue;
			}
			// Only as many points as the shorter of the x and y arrays.
			int n = Math.min(x.length, y.length);
			double[] xs = new double[n];
			double[] ys = new double[n];
			int m = 0;
			for (int i = 0; i < n; i++)
			{
				if (!RMAConst.isValidValue(x[i]) || !RMAConst.isValidValue(y[i]))
				{
					// An invalid x or y ends the current run. Valid points at 0 and 1, an invalid
					// one at 2 and valid ones at 3 and 4 give two 2-point segments. The buffers
					// can be reused because addLineData copies them, and an empty run (m of 0)
					// adds nothing.
					line.addLineData(xs, ys, m);
					m = 0;
					continue;
				}
				xs[m] = x[i];
				ys[m] = y[i];
				m++;
			}
			line.addLineData(xs, ys, m);
			// Drawing also records the line's pixels, which contains() and the tool tip rely on.
			line.drawLine(g, vis);
		}
	}

	/**
	 * Draws the legend picture of the first curve: a piece of its line with a symbol when points
	 * are drawn.
	 */
	public void drawLegendPict(Graphics g, Dimension d)
	{
		drawLegendPict(g, d, _line);
	}

	/**
	 * Draws the legend picture of one line in a box of size d.
	 */
	public void drawLegendPict(Graphics g, Dimension d, G2dLine line)
	{
		if (line == null)
		{
			return;
		}
		G2dLineProperties prop = line.getProperties();
		Color color = g.getColor();
		String fill = prop.getFillType();
		// The fill is painted first, so the line and the symbol appear on top of it.
		if (prop.getFillColor() != null && fill != null && !"none".equalsIgnoreCase(fill))
		{
			g.setColor(prop.getFillColor());
			g.fillRect(1, 1, d.width - 2, d.height - 2);
		}
		if (prop.drawLine())
		{
			Stroke oldStroke = null;
			// The stroke is only swapped on a Graphics2D, and it is restored right after the line.
			if (g instanceof Graphics2D)
			{
				oldStroke = ((Graphics2D)g).getStroke();
				((Graphics2D)g).setStroke(prop.getStroke());
			}
			g.setColor(prop.getDrawColor());
			g.drawLine(1, d.height / 2, d.width - 2, d.height / 2);
			if (oldStroke != null)
			{
				((Graphics2D)g).setStroke(oldStroke);
			}
		}
		if (prop.drawPoints())
		{
			// Symbol outlines are drawn with a 1-pixel stroke.
			if (g instanceof Graphics2D)
			{
				((Graphics2D)g).setStroke(new BasicStroke(1.0f));
			}
			Color lc = prop.getPointLineColor() != null ? prop.getPointLineColor() : prop.getLineColor();
			// The legend uses a fixed symbol size of 4 at resolution 72, whatever the line's own
			// symbol size is.
			Symbol.draw2(g, d.width / 2, d.height / 2, prop.getSymbolType(), lc, prop.getPointFillColor(), 4.0f, 72);
		}
		// Restores the caller's color.
		g.setColor(color);
	}

	/**
	 * Whether the pixel is on one of the glyph's lines as last drawn.
	 */
	public boolean contains(int x, int y)
	{
		// The glyph is hit when any curve's line is hit.
		G2dLine[] lines = getLines();
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i] != null && lines[i].contains(x, y))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The tool tip for the mouse: the data set's name when the mouse is on one of its lines.
	 */
	public String getToolTipText(MouseEvent e)
	{
		if (e == null || _g2dObject == null || !contains(e.getX(), e.getY()))
		{
			return null;
		}
		return _g2dObject.getName();
	}

	/**
	 * Shows the glyph's popup menu when pt is on one of its lines; returns whether it did.
	 */
	public boolean objectPopupMenu(IntPt pt, int modifierKey)
	{
		if (pt == null || _viewport == null || !contains(pt.x, pt.y))
		{
			return false;
		}
		// The menu title is the data set's name.
		JPopupMenu menu = new JPopupMenu(_g2dObject != null ? _g2dObject.getName() : "");
		JMenuItem item = new JMenuItem("Line Properties...");
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editProperties();
			}
		});
		menu.add(item);
		// Shown at pt, taken in the viewport's coordinates.
		menu.show(_viewport, pt.x, pt.y);
		return true;
	}

	/**
	 * Shows the properties panels of the first line in a dialog and redraws.
	 */
	protected void editProperties()
	{
		// Only the first curve's line is edited.
		DefaultJPanel[] panels = _line.buildPropertiesPanel();
		if (panels == null || panels.length == 0)
		{
			return;
		}
		Object content = panels[0];
		// Several panels go into tabs, each named by the panel's name or, when it has none, by its
		// 1-based index.
		if (panels.length > 1)
		{
			JTabbedPane tabs = new JTabbedPane();
			for (int i = 0; i < panels.length; i++)
			{
				tabs.addTab(panels[i].getName() == null ? "" + (i + 1) : panels[i].getName(), panels[i]);
			}
			content = tabs;
		}
		// The panels' listeners change the properties while the modal dialog is open; once it is
		// closed the plot is redrawn.
		JOptionPane.showMessageDialog(_viewport, content, "Line Properties - " + _line.getName(), JOptionPane.PLAIN_MESSAGE);
		fireComponentUpdateEvent();
	}

	/**
	 * Asks the plot to rescale and redraw.
	 */
	public void fireComponentUpdateEvent()
	{
		if (_viewport != null)
		{
			// The viewport takes care of rescaling and repainting.
			_viewport.glyphChanged(this);
		}
	}

	/**
	 * The data set changed: the plot is rescaled and redrawn.
	 */
	public void update(Observable observedObj, Object arg)
	{
		fireComponentUpdateEvent();
	}

	/**
	 * Stops observing the data set; the glyph is leaving its viewport.
	 */
	public void dispose()
	{
		// Without this, the data set keeps a reference to the glyph and keeps sending it updates.
		if (_g2dObject instanceof Observable)
		{
			((Observable)_g2dObject).deleteObserver(this);
		}
	}
}
