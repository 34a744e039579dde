/*
 * Paints the map for a MapPanel. Each paint sets the scale's view to the canvas size and clears
 * the label list. Each shown glyph then draws and hands over labels through addMapLabelItem, and
 * the labels are placed last, by priority. The first resize to a real size zooms to show
 * everything and notifies the panel's observers with "showAll"; later resizes keep the zoom and
 * only update the scrollbars. Tool tips come from the panel at the world point under the mouse.
 */
package hec.map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;

/**
 * The drawing surface of a map panel. A paint draws every shown glyph in the order of their
 * levels through the panel's map scale, then the labels the glyphs handed over, the most
 * important first, leaving out labels that would cover one already drawn.
 */
public class MapCanvas extends JPanel
{
	protected MapPanel _mapPanel;
	protected List<MapLabel> _labels = new ArrayList<MapLabel>();
	protected boolean _painting = false;

	public MapCanvas(MapPanel mapPanel)
	{
		super(null);
		_mapPanel = mapPanel;
		setBackground(Color.white);
		setOpaque(true);
		// An empty tip text registers the canvas with Swing's tool tip manager, so
		// getToolTipText(MouseEvent) is asked as the mouse moves.
		setToolTipText("");
		// a press takes the keyboard focus, so the map panel's keys (Ctrl-F) reach it
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				requestFocusInWindow();
			}
		});
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				// Read before setViewRect changes it: a view of at most 99 by 99 pixels is taken
				// as not yet sized, so only the first real resize shows everything.
				boolean first = _mapPanel.scale().getViewRect().width() <= 99 && _mapPanel.scale().getViewRect().height() <= 99;
				_mapPanel.scale().setViewRect(getSize());
				if (first)
				{
					_mapPanel.scale().showAll();
					_mapPanel._observable.notifyChange("showAll");
				}
				_mapPanel.updateScrollbars();
			}
		});
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/**
	 * A graphics to draw on the canvas at once (for highlights and rubber bands); the next paint
	 * draws over it.
	 */
	public Graphics getBufferedGraphics()
	{
		return getGraphics();
	}

	/**
	 * Hands a label to the paint in progress.
	 */
	public void addMapLabelItem(MapLabel label)
	{
		if (label != null)
		{
			_labels.add(label);
		}
	}

	/**
	 * The map scale as the denominator of 1:N, taking world units as feet: world feet shown per
	 * screen inch, times 12.
	 */
	public double computeMapScale()
	{
		int dpi = 96;
		try
		{
			dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		}
		catch (HeadlessException e)
		{
			// the default resolution serves without a screen
		}
		// Example: at 96 dpi and 0.08 pixels per world unit, one inch shows 1200 feet, and the
		// result is 14400, a 1:14400 scale.
		double pixelsPerUnit = _mapPanel.scale().getAvgW2LScale();
		// A zero or negative scale gives 0 instead of dividing by it.
		if (pixelsPerUnit <= 0.)
		{
			return 0.;
		}
		return dpi / pixelsPerUnit * 12.;
	}

	public boolean isPainting()
	{
		return _painting;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		_painting = true;
		try
		{
			MapScale scale = _mapPanel.scale();
			// The view is set on every paint too, so drawing uses the current size even if no
			// resize event came first.
			scale.setViewRect(getSize());
			// Labels from the previous paint are dropped before the glyphs add new ones.
			_labels.clear();
			List<MapGlyph> glyphs = _mapPanel.glyphList();
			for (int i = 0; i < glyphs.size(); i++)
			{
				MapGlyph glyph = glyphs.get(i);
				if (!glyph.isShown())
				{
					continue;
				}
				// Set back to true before each glyph draws, so a stop request from an earlier
				// paint does not cut this one short.
				glyph._paintOk = true;
				try
				{
					glyph.draw(g, scale);
				}
				catch (RuntimeException e)
				{
					// A glyph that throws is reported and skipped, so the layers after it and the
					// labels still draw.
					System.out.println("MapCanvas: drawing " + glyph + " failed: " + e);
				}
			}
			drawLabels(g);
		}
		finally
		{
			// Cleared even when an error ends the paint early, so isPainting does not stay true.
			_painting = false;
		}
	}

	void drawLabels(Graphics g)
	{
		// Sorting a copy leaves _labels in the order the glyphs added them.
		List<MapLabel> labels = new ArrayList<MapLabel>(_labels);
		Collections.sort(labels, new Comparator<MapLabel>()
		{
			public int compare(MapLabel a, MapLabel b)
			{
				// b before a gives falling priority: with priorities 5 and 2, the 5 label is
				// placed first and wins any overlap.
				return Float.compare(b._priority, a._priority);
			}
		});
		List<LocalRect> placed = new ArrayList<LocalRect>();
		for (int i = 0; i < labels.size(); i++)
		{
			MapLabel label = labels.get(i);
			LocalRect r = label.getBounds();
			boolean free = true;
			for (int k = 0; free && k < placed.size(); k++)
			{
				// A label is drawn only if its bounds meet none of the placed labels' bounds;
				// every label is checked against all placed ones.
				free = !placed.get(k).intersects(r);
			}
			if (free)
			{
				label.draw(g);
				placed.add(r);
			}
		}
	}

	public String getToolTipText(MouseEvent e)
	{
		// The mouse pixel is turned into a world point through the scale before the panel is
		// asked.
		return _mapPanel.getToolTipText(_mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY())), e);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(400, 300);
	}
}
