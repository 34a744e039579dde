/*
 * Keeps layer glyphs and manager glyphs in two lists, so managers always draw over layers.
 * glyphList joins the two into a fresh list in drawing order, and tool tips search that list from
 * the end. One MapScale holds the view. Zooming, scrolling and updateExtents change it, and the
 * scroll bars are kept in step, each bar spanning 0 to SCROLL_RANGE over the union of the region
 * and the view.
 */
package hec.map;

import hec.model.UserInterface;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * The map: a canvas drawing the glyphs of the map layers and of the models' managers in world
 * coordinates scaled to the screen (see MapScale), scroll bars that move the view over the
 * region of all layers, and a line showing the world location under the mouse. The active map
 * tool (see MapToolPanel) handles the mouse on the canvas.
 */
public class MapPanel extends JPanel
{
	public JScrollBar _horizScrollbar = new JScrollBar(JScrollBar.HORIZONTAL, 0, SCROLL_RANGE, 0, SCROLL_RANGE);
	public JScrollBar _vertScrollbar = new JScrollBar(JScrollBar.VERTICAL, 0, SCROLL_RANGE, 0, SCROLL_RANGE);
	static final int SCROLL_RANGE = 1000;

	protected MapScale _scale = new MapScale();
	protected MapCanvas _canvas;
	protected JLabel _locationLabel = new JLabel(" ");
	/** the glyphs of the map layers, bottom first */
	protected List<MapGlyph> _mapGlyphs = new ArrayList<MapGlyph>();
	/** the glyphs of the managers, drawn over the map layers */
	protected List<MapGlyph> _managerGlyphs = new ArrayList<MapGlyph>();
	protected MapTool _mapTool = null;
	protected MapToolClassLoader _toolClassLoader;
	/**
	 * True only while updateScrollbars sets the bars, so scrolled ignores the adjustment events
	 * that setValues fires meanwhile and the view is not moved back.
	 */
	boolean _updatingScrollbars = false;
	/** tells its observers of changes of the view: "zoomByFactor", "showAll" */
	protected MapObservable _observable = new MapObservable();

	static class MapObservable extends Observable
	{
		void notifyChange(Object what)
		{
			setChanged();
			notifyObservers(what);
		}
	}

	public MapPanel()
	{
		super(new BorderLayout());
		_canvas = new MapCanvas(this);
		_toolClassLoader = new ContextClassLoaderProvider(this);
		add(_canvas, BorderLayout.CENTER);
		add(_vertScrollbar, BorderLayout.EAST);
		JPanel south = new JPanel(new BorderLayout());
		south.add(_horizScrollbar, BorderLayout.NORTH);
		south.add(_locationLabel, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
		AdjustmentListener scroller = new AdjustmentListener()
		{
			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				scrolled();
			}
		};
		_horizScrollbar.addAdjustmentListener(scroller);
		_vertScrollbar.addAdjustmentListener(scroller);
		// The wheel always goes to MapPanelWheelListener, not to the active tool; setMapTool adds
		// only mouse and motion listeners.
		_canvas.addMouseWheelListener(new MapPanelWheelListener(this));
		// The pointer tool is active from the start, so a new panel already has a mouse tool.
		setMapTool(new PointerMouseAdapter(this, _canvas));
	}

	public MapScale scale()
	{
		return _scale;
	}

	public MapCanvas viewport()
	{
		return _canvas;
	}

	/**
	 * All glyphs in drawing order: the map layers, then the managers.
	 */
	public List<MapGlyph> glyphList()
	{
		// A new list on every call, so callers may change it without touching the panel's own
		// lists.
		List<MapGlyph> all = new ArrayList<MapGlyph>(_mapGlyphs);
		all.addAll(_managerGlyphs);
		return all;
	}

	public List<MapGlyph> managerGlyphList()
	{
		return new ArrayList<MapGlyph>(_managerGlyphs);
	}

	/**
	 * The first glyph of the class (by name, subclasses included), or null.
	 */
	public MapGlyph findGlyphOfClass(String className)
	{
		List<MapGlyph> all = glyphList();
		for (int i = 0; i < all.size(); i++)
		{
			// Walks up the superclass chain comparing full class names, so the name of a base
			// class finds the first glyph of any subclass.
			for (Class c = all.get(i).getClass(); c != null; c = c.getSuperclass())
			{
				if (c.getName().equals(className))
				{
					return all.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * The level of a glyph: its place in the drawing order, counted from 1.
	 */
	public float getGlyphLevel(MapGlyph glyph)
	{
		int idx = glyphList().indexOf(glyph);
		// Gives 0 for a glyph not on this panel and 2 for the second layer; managers count on
		// after all the layers.
		return idx < 0 ? 0.f : idx + 1.f;
	}

	/**
	 * Adds a map layer: its glyph is made, read in and drawn over the layers already there.
	 */
	public MapGlyph addMap(MapObjectInterface map)
	{
		MapGlyph glyph = MapGlyphFactory.newMapGlyph(this, map);
		if (glyph == null)
		{
			return null;
		}
		_mapGlyphs.add(glyph);
		glyph.init();
		return glyph;
	}

	public void removeMap(MapObjectInterface map)
	{
		removeGlyphOf(_mapGlyphs, map);
	}

	/**
	 * Adds the glyph of a model's manager, drawn over the map layers.
	 */
	public MapGlyph addManagerMap(MapObjectInterface manager)
	{
		MapGlyph glyph = MapGlyphFactory.newMapGlyph(this, manager);
		if (glyph == null)
		{
			return null;
		}
		_managerGlyphs.add(glyph);
		glyph.init();
		return glyph;
	}

	public void removeManagerMap(MapObjectInterface manager)
	{
		removeGlyphOf(_managerGlyphs, manager);
	}

	void removeGlyphOf(List<MapGlyph> glyphs, MapObjectInterface map)
	{
		// Walks backward so that removals skip no entries; every glyph of the same map object,
		// compared by identity, is removed, aborted and then closed.
		for (int i = glyphs.size() - 1; i >= 0; i--)
		{
			if (glyphs.get(i).getMap() == map)
			{
				MapGlyph glyph = glyphs.remove(i);
				glyph.abort();
				glyph.close();
			}
		}
	}

	/**
	 * Drops the glyphs of all managers (when the models change).
	 */
	public void resetManagerMaps()
	{
		for (int i = 0; i < _managerGlyphs.size(); i++)
		{
			_managerGlyphs.get(i).abort();
			_managerGlyphs.get(i).close();
		}
		_managerGlyphs.clear();
	}

	/**
	 * Shows the glyphs of the managers given, in their order, in place of those shown; a manager
	 * that is no map object is left out.
	 */
	public void resetManagerMaps(List managers)
	{
		resetManagerMaps();
		// A null list leaves no managers at all, and entries that are not map objects are skipped.
		for (int i = 0; managers != null && i < managers.size(); i++)
		{
			if (managers.get(i) instanceof MapObjectInterface)
			{
				addManagerMap((MapObjectInterface)managers.get(i));
			}
		}
	}

	/**
	 * Moves a layer glyph one place up (over the next) or down in the drawing order.
	 */
	public void moveGlyph(MapGlyph glyph, boolean up)
	{
		// A glyph in neither list is looked for among the managers, gives index -1 and is ignored;
		// glyphs never move between the two lists.
		List<MapGlyph> list = _mapGlyphs.contains(glyph) ? _mapGlyphs : _managerGlyphs;
		int idx = list.indexOf(glyph);
		// Up means toward the end of the list, drawn later and so over its neighbour; the first
		// glyph cannot go down and the last cannot go up.
		int to = up ? idx + 1 : idx - 1;
		if (idx < 0 || to < 0 || to >= list.size())
		{
			return;
		}
		list.set(idx, list.get(to));
		list.set(to, glyph);
	}

	/**
	 * Sets the region of the map to the extents of all layers and managers; the first time it
	 * shows the whole region.
	 */
	public void updateExtents()
	{
		// Read before the region changes, so only a panel whose region was not yet valid jumps to
		// show everything; later calls keep the current view.
		boolean first = !_scale.getRegionExtents().isValid();
		WorldRect all = new WorldRect();
		List<MapGlyph> glyphs = glyphList();
		for (int i = 0; i < glyphs.size(); i++)
		{
			WorldRect r = glyphs.get(i).getExtent();
			if (r != null && r.isValid())
			{
				all.grow(r);
			}
		}
		// When no glyph has a valid extent the old region stays, and the scroll bars are refreshed
		// either way.
		if (all.isValid())
		{
			_scale.setRegionExtents(all);
			if (first)
			{
				_scale.showAll();
				_observable.notifyChange("showAll");
			}
		}
		updateScrollbars();
	}

	public void zoomByFactor(double factor)
	{
		// The scale changes first so the bars and the repaint use it, and observers hear of it
		// last.
		_scale.zoomByFactor(factor);
		updateScrollbars();
		paintMap();
		_observable.notifyChange("zoomByFactor");
	}

	/**
	 * Adds an observer told of changes of the view, with "zoomByFactor" or "showAll".
	 */
	public void addObserver(Observer o)
	{
		_observable.addObserver(o);
	}

	public void deleteObserver(Observer o)
	{
		_observable.deleteObserver(o);
	}

	/**
	 * Redraws the map.
	 */
	public void paintMap()
	{
		_canvas.repaint();
	}

	/**
	 * Redraws the map at once, not waiting for the event queue.
	 */
	public void paintImage()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			// paintImmediately is a Swing call for the event thread, so other threads fall back to
			// a queued repaint.
			_canvas.paintImmediately(0, 0, _canvas.getWidth(), _canvas.getHeight());
		}
		else
		{
			paintMap();
		}
	}

	/**
	 * Waits until a paint in progress on another thread is done.
	 */
	public void waitforPaintComplete()
	{
		// On the event thread this returns at once, since a paint there could not finish while
		// that thread waits; other threads poll every 10 ms.
		while (_canvas.isPainting() && !SwingUtilities.isEventDispatchThread())
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				// The interrupt flag is set again so the caller can still see it.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Stops the paint in progress and drops the pending edits of the active tool.
	 */
	public void abort()
	{
		List<MapGlyph> glyphs = glyphList();
		for (int i = 0; i < glyphs.size(); i++)
		{
			// Clears the _paintOk flag of every glyph, layers and managers alike.
			glyphs.get(i)._paintOk = false;
		}
		if (_mapTool != null)
		{
			_mapTool.abort();
		}
	}

	/**
	 * Makes the tool of the class the active one.
	 */
	public MapTool setMapTool(String className)
	{
		try
		{
			// The class comes from _toolClassLoader and needs a public constructor taking a
			// MapPanel and a MapCanvas; any failure, including a class that is not a MapTool, is
			// printed, and the current tool stays active.
			Class c = _toolClassLoader.getMapToolClass(className);
			MapTool tool = (MapTool)c.getConstructor(new Class[] {MapPanel.class, MapCanvas.class}).newInstance(
				new Object[] {this, _canvas});
			setMapTool(tool);
			return tool;
		}
		catch (Exception e)
		{
			System.out.println("MapPanel: cannot make the map tool " + className + ": " + e);
			return null;
		}
	}

	public void setMapTool(MapTool tool)
	{
		if (_mapTool != null)
		{
			// The old tool is aborted and detached before the new one is attached; a null tool
			// leaves the canvas with no tool.
			_mapTool.abort();
			_canvas.removeMouseListener(_mapTool);
			_canvas.removeMouseMotionListener(_mapTool);
			_canvas.removeMouseWheelListener(_mapTool);
		}
		_mapTool = tool;
		if (_mapTool != null)
		{
			_canvas.addMouseListener(_mapTool);
			_canvas.addMouseMotionListener(_mapTool);
			_canvas.setCursor(_mapTool.getCursor() != null ? _mapTool.getCursor() : Cursor.getDefaultCursor());
			// init runs last, after the tool is listening and its cursor is set.
			_mapTool.init();
		}
	}

	/**
	 * The tool tip of the topmost shown glyph that has one at the point.
	 */
	public String getToolTipText(WorldPt wp, MouseEvent e)
	{
		List<MapGlyph> glyphs = glyphList();
		// Searching from the end lets the glyph drawn on top answer first; hidden glyphs are
		// skipped.
		for (int i = glyphs.size() - 1; i >= 0; i--)
		{
			MapGlyph glyph = glyphs.get(i);
			if (!glyph.isShown())
			{
				continue;
			}
			String tip = glyph.getToolTipText(wp, e);
			if (tip != null)
			{
				return tip;
			}
		}
		return null;
	}

	/**
	 * Shows the world location under the mouse.
	 */
	void showLocation(WorldPt wp)
	{
		if (wp != null && wp.isValid())
		{
			// Shows one decimal, e.g. "E 1234.5  N 678.9"; a null or invalid point leaves the
			// previous text.
			_locationLabel.setText(String.format("E %.1f  N %.1f", wp.e, wp.n));
		}
	}

	/**
	 * Shows a message in the status line of the window holding the map.
	 */
	public void printStatus(String message)
	{
		Window w = SwingUtilities.getWindowAncestor(this);
		// Outside a UserInterface window the message goes to the location line, where showLocation
		// later replaces it.
		if (w instanceof UserInterface)
		{
			((UserInterface)w).printStatus(message);
		}
		else
		{
			_locationLabel.setText(message == null ? " " : message);
		}
	}

	/**
	 * Sets the scroll bars from the part of the region in view.
	 */
	void updateScrollbars()
	{
		WorldRect region = _scale.getRegionExtents();
		WorldRect view = _scale.getWorldRect();
		if (!region.isValid() || !view.isValid())
		{
			return;
		}
		_updatingScrollbars = true;
		try
		{
			setBar(_horizScrollbar, region.w, region.e, view.w, view.e, false);
			setBar(_vertScrollbar, region.s, region.n, view.s, view.n, true);
		}
		finally
		{
			_updatingScrollbars = false;
		}
	}

	void setBar(JScrollBar bar, double rmin, double rmax, double vmin, double vmax, boolean flip)
	{
		// The bar spans the region and the view together, since the view may reach past the
		// region.
		double lo = Math.min(rmin, vmin);
		double hi = Math.max(rmax, vmax);
		if (hi <= lo)
		{
			return;
		}
		// Extent is the share of the span that is in view, and value is the offset of the view's
		// low edge: with the region's east 0 to 1000 and the view's 250 to 500, both are 250.
		int extent = (int)Math.max(1, Math.round((vmax - vmin) / (hi - lo) * SCROLL_RANGE));
		int value = (int)Math.round((vmin - lo) / (hi - lo) * SCROLL_RANGE);
		if (flip)
		{
			// Scroll bar values grow downward while northing grows upward; with the same numbers
			// on the vertical bar this gives 1000 - 250 - 250 = 500.
			value = SCROLL_RANGE - value - extent;
		}
		bar.setValues(Math.max(0, value), Math.min(SCROLL_RANGE, extent), 0, SCROLL_RANGE);
		bar.setBlockIncrement(Math.max(1, extent * 9 / 10));
		bar.setUnitIncrement(Math.max(1, extent / 10));
	}

	/**
	 * Moves the view to where the scroll bars are.
	 */
	void scrolled()
	{
		if (_updatingScrollbars)
		{
			return;
		}
		WorldRect region = _scale.getRegionExtents();
		WorldRect view = _scale.getWorldRect();
		if (!region.isValid() || !view.isValid())
		{
			return;
		}
		double elo = Math.min(region.w, view.w);
		double ehi = Math.max(region.e, view.e);
		double nlo = Math.min(region.s, view.s);
		double nhi = Math.max(region.n, view.n);
		double w = view.width();
		double h = view.height();
		// Inverse of setBar: the thumb gives the view's west edge, and half the view width moves
		// it to the center, so value 250 gives 0 + 250 + 125 = 375.
		double e = elo + (ehi - elo) * _horizScrollbar.getValue() / SCROLL_RANGE + w / 2.;
		// Undoes the flip of setBar: value 500 with visible amount 250 gives 250 again.
		int vflip = SCROLL_RANGE - _vertScrollbar.getValue() - _vertScrollbar.getVisibleAmount();
		double n = nlo + (nhi - nlo) * vflip / SCROLL_RANGE + h / 2.;
		_scale.setOrigin(new WorldPt(e, n));
		paintMap();
	}
}
