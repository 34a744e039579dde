/*
 * The base for drawing one map object as a layer: init loads the object, draw paints it through a
 * MapScale, and close unloads it. Its shown state lives in three places: its own flag, its drawing
 * attribute set and its map identifier. setShown writes all three, and isShown needs all three to
 * allow showing. The selection and click methods are do-nothing defaults that subclasses override
 * for the pointer tool. drawLine renders world lines into the shared pixel arrays, as polylines or
 * filled bands, with optional grips and XOR erasing.
 */
package hec.map;

import hec.lang.NamedType;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Draws one map layer (its map object) on the map panel's canvas in world coordinates scaled by
 * the map scale. Glyphs are drawn in the order of their level, the higher over the lower. The
 * pointer tool hands mouse clicks to the glyphs (objectSelect, objectPopupMenu,
 * objectDoubleClick), and the canvas asks them for tool tips. A glyph may belong to a parent
 * glyph that draws it and fixes its level.
 */
public class MapGlyph implements Serializable
{
	/** the color XOR drawing uses to draw and erase rubber bands */
	public static final Color XOR_COLOR = Color.white;
	/** the size of the shared pixel buffers */
	public static final int ARRAY_SIZE = 20000;

	protected MapPanel _mapPanel = null;
	/**
	 * The map object drawn; may be null, and the methods here check for that before using it.
	 */
	protected MapObjectInterface _map = null;
	protected MapGlyph _parentGlyph = null;
	/**
	 * Counts only when the glyph has a parent or no map panel; otherwise the panel's order decides
	 * the level.
	 */
	protected float _glyphLevel = 0.f;
	/** cleared to stop a paint in progress */
	protected boolean _paintOk = true;
	protected boolean _shown = true;
	protected GlyphDataRecord _dataRecord = null;
	protected ModelDrawingAttributeSet _attributeSet = null;
	/** pixel buffers for drawing polygons and polylines */
	protected transient int[] xarray = new int[ARRAY_SIZE];
	protected transient int[] yarray = new int[ARRAY_SIZE];

	public MapGlyph()
	{
	}

	public MapGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		_mapPanel = mapPanel;
		_map = map;
	}

	/**
	 * The map panel the glyph is drawn in.
	 */
	public static MapPanel mapPanelOf(MapGlyph glyph)
	{
		// A null glyph gives null.
		return glyph == null ? null : glyph._mapPanel;
	}

	/**
	 * Called when the glyph is put on the map; the plain glyph reads its map in.
	 */
	public void init()
	{
		fillMap(true);
	}

	/**
	 * Called when the glyph's pending edits are dropped.
	 */
	public void abort()
	{
		// Dropping pending edits here only clears the selection.
		clearSelection();
	}

	/**
	 * Called when the glyph leaves the map: the map's data may be dropped.
	 */
	public void close()
	{
		fillMap(false);
	}

	/**
	 * Reads the map in (render) or lets it drop its data.
	 */
	public void fillMap(boolean render)
	{
		// With no map object there is nothing to load or unload.
		if (_map == null)
		{
			return;
		}
		if (render)
		{
			try
			{
				_map.load();
			}
			catch (java.io.IOException e)
			{
				// A failed load is only printed; the glyph stays on the map.
				System.out.println("MapGlyph: cannot load " + _map + ": " + e);
			}
		}
		else
		{
			_map.unload();
		}
	}

	public MapObjectInterface getMap()
	{
		return _map;
	}

	public void setMap(MapObjectInterface map)
	{
		_map = map;
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	public void setMapPanel(MapPanel mapPanel)
	{
		_mapPanel = mapPanel;
	}

	public void setParentGlyph(MapGlyph parent)
	{
		_parentGlyph = parent;
	}

	/**
	 * The level of the glyph among the glyphs of the map: its parent's choice, or its place in
	 * the map panel's drawing order.
	 */
	public float getGlyphLevel()
	{
		// A top-level glyph on a panel takes its level from the panel's order and ignores
		// setGlyphLevel.
		if (_parentGlyph == null && _mapPanel != null)
		{
			return _mapPanel.getGlyphLevel(this);
		}
		return _glyphLevel;
	}

	public void setGlyphLevel(float level)
	{
		_glyphLevel = level;
	}

	public boolean isShown()
	{
		// All three must allow showing: a glyph whose own flag is true but whose map identifier is
		// hidden is not drawn.
		if (_attributeSet != null && !_attributeSet.isShown())
		{
			return false;
		}
		if (_map != null && _map.getMapIdentifier() != null && !_map.getMapIdentifier().isMapShown())
		{
			return false;
		}
		return _shown;
	}

	public void setShown(boolean shown)
	{
		// Writes the flag and both linked states so that isShown agrees afterwards.
		_shown = shown;
		if (_attributeSet != null)
		{
			_attributeSet.setShown(shown);
		}
		if (_map != null && _map.getMapIdentifier() != null)
		{
			_map.getMapIdentifier().setMapShown(shown);
		}
	}

	public ModelDrawingAttributeSet getAttributeSet()
	{
		return _attributeSet;
	}

	public void setAttributeSet(ModelDrawingAttributeSet attributeSet)
	{
		_attributeSet = attributeSet;
	}

	public GlyphDataRecord getDataRecord()
	{
		return _dataRecord;
	}

	public void setDataRecord(GlyphDataRecord record)
	{
		_dataRecord = record;
	}

	/**
	 * The world extent of what the glyph draws.
	 */
	public WorldRect getExtent()
	{
		return _map != null ? _map.getExtent() : null;
	}

	/**
	 * Draws the layer. The plain glyph outlines its map's extent.
	 */
	public void draw(Graphics g, MapScale scale)
	{
		WorldRect wr = getExtent();
		// A null or invalid extent draws nothing.
		if (wr == null || !wr.isValid())
		{
			return;
		}
		// Graphics.drawRect spans width plus one pixels, so the outline covers the whole scaled
		// extent.
		LocalRect lr = scale.wr2lr(wr);
		g.setColor(Color.gray);
		g.drawRect(lr.a, lr.b, lr.width(), lr.height());
	}

	/**
	 * The element of the layer under the pixel, or null.
	 */
	public NamedType findObject(LocalPt p)
	{
		return null;
	}

	/**
	 * A click (with the mouse modifiers) selects the element under the pixel; returns it.
	 */
	public NamedType objectSelect(LocalPt p, int modifiers)
	{
		return null;
	}

	/**
	 * Shows the popup menu of the element under the pixel; returns whether there was one.
	 */
	public boolean objectPopupMenu(LocalPt p, int modifiers)
	{
		return false;
	}

	/**
	 * A double click on the element under the pixel; returns whether the glyph handled it.
	 */
	public boolean objectDoubleClick(LocalPt p, int modifiers)
	{
		return false;
	}

	public void clearSelection()
	{
	}

	public NamedType[] getSelections()
	{
		// The plain glyph selects nothing, so getSelectedObject gives null.
		return new NamedType[0];
	}

	/**
	 * The first selected element, or null.
	 */
	public NamedType getSelectedObject()
	{
		NamedType[] s = getSelections();
		// Handles a subclass returning null as well as an empty array.
		return s == null || s.length == 0 ? null : s[0];
	}

	/**
	 * The tool tip of the layer at the world point, or null.
	 */
	public String getToolTipText(WorldPt wp, MouseEvent e)
	{
		return null;
	}

	protected boolean isShiftDown(int modifiers)
	{
		// Both the older SHIFT_MASK and the extended SHIFT_DOWN_MASK are tested, so modifiers from
		// either getModifiers or getModifiersEx work.
		return (modifiers & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0;
	}

	/**
	 * Draws a line as a band halfWidth pixels to each side, filled and outlined (a null color
	 * leaves that part out).
	 */
	public void drawLine(Graphics g, WorldLine line, MapScale scale, double halfWidth, Color fill, Color outline)
	{
		// No grips and no XOR.
		drawLine(g, line, scale, halfWidth, fill, outline, false, null, 0, false);
	}

	/**
	 * Draws a line as a band, with square grips of gripSize pixels at its points when grips is
	 * set; erase draws in XOR so that drawing again takes the line away.
	 */
	public void drawLine(Graphics g, WorldLine line, MapScale scale, double halfWidth, Color fill, Color outline,
		boolean grips, Color gripColor, int gripSize, boolean erase)
	{
		// A line needs at least two points to draw anything.
		if (line == null || line.pts.size() < 2)
		{
			return;
		}
		if (erase)
		{
			// XOR with XOR_COLOR flips pixels, so drawing the same line twice restores the canvas.
			g.setXORMode(XOR_COLOR);
		}
		// Below one pixel of half width the band shrinks to a thin polyline in the outline colour,
		// or the fill colour when the outline is null.
		if (halfWidth < 1.)
		{
			// Points beyond the buffer length are cut off, so a thin line shows at most ARRAY_SIZE
			// points.
			int n = Math.min(line.pts.size(), xarray.length);
			for (int i = 0; i < n; i++)
			{
				xarray[i] = scale.e2x(line.pts.get(i).e);
				yarray[i] = scale.n2y(line.pts.get(i).n);
			}
			g.setColor(outline != null ? outline : fill);
			g.drawPolyline(xarray, yarray, n);
		}
		else
		{
			// Fills the arrays with the band's outline and returns how many points it wrote; zero
			// draws nothing.
			int total = line.getLocalRegionArrays(scale, xarray, yarray, halfWidth);
			if (total > 0)
			{
				// The fill is drawn before the outline so the outline stays on top.
				if (fill != null)
				{
					g.setColor(fill);
					g.fillPolygon(xarray, yarray, total);
				}
				if (outline != null)
				{
					g.setColor(outline);
					g.drawPolygon(xarray, yarray, total);
				}
			}
		}
		if (grips && gripSize > 0)
		{
			g.setColor(gripColor != null ? gripColor : Color.black);
			for (int i = 0; i < line.pts.size(); i++)
			{
				WorldPt p = line.pts.get(i);
				// Grips are centred on each point: with gripSize 6 the square runs 3 pixels to
				// each side of the point.
				g.fillRect(scale.e2x(p.e) - gripSize / 2, scale.n2y(p.n) - gripSize / 2, gripSize, gripSize);
			}
		}
		if (erase)
		{
			// Back to paint mode so later drawing on the same Graphics is not XORed.
			g.setPaintMode();
		}
	}

	public String toString()
	{
		// Also the name a layer row shows when none is given.
		return _map != null ? _map.toString() : getClass().getName();
	}
}
