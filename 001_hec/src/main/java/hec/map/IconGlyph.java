/*
 * Draws a map's nodes as icons and handles selecting them, leaving the node list, node creation,
 * popup menu, double click and write lock to subclasses. Icon images are loaded by name once and
 * cached for all glyphs, and their drawn size comes from getIconOverrideSize or the image.
 * findNode turns a pixel into the topmost node under it. The selectNode forms change the shared
 * _selected list and repaint the map, and draw then outlines the selected nodes on top of all the
 * others.
 */
package hec.map;

import hec.model.IconNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import rma.swing.RmaImage;

/**
 * A glyph that draws its map's nodes as icons at their world locations, and lets the icon tool
 * select, move and create them. A manager's glyph supplies its nodes and what creating a node,
 * its popup menu and its double click do.
 */
public abstract class IconGlyph extends MapGlyph
{
	/**
	 * Size used when an icon has no image, or its width is not known yet.
	 */
	public static final int DEFAULT_ICON_SIZE = 16;

	/**
	 * Nodes in selection order, with no duplicates; cleared or added to by the selectNode and
	 * clearSelection methods.
	 */
	protected List<IconNode> _selected = new ArrayList<IconNode>();
	/**
	 * Shared by all instances and keyed by icon name; a value is either the loaded Image or
	 * Boolean.FALSE for a name that failed to load.
	 */
	protected static Hashtable _icons = new Hashtable();

	public IconGlyph()
	{
		super();
	}

	public IconGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
	}

	/**
	 * The nodes of the map.
	 */
	public abstract List<IconNode> getNodes();

	/**
	 * Makes a node at the pixel; returns it, or null when none is made.
	 */
	public abstract IconNode createNode(LocalPt lp);

	public abstract void nodePopupMenu(LocalPt lp, IconNode node);

	/**
	 * What a double click on the node does.
	 */
	public abstract void defaultMouseAction(IconNode node);

	/**
	 * Whether this user holds the write lock of the map, so that nodes may be changed.
	 */
	public abstract boolean isWriteLocked();

	/**
	 * The size icons are drawn at, or 0 to draw them at their own size.
	 */
	public int getIconOverrideSize()
	{
		return 0;
	}

	Image iconImage(String iconName)
	{
		if (iconName == null)
		{
			return null;
		}
		Object img = _icons.get(iconName);
		if (img == null)
		{
			img = RmaImage.loadURLImage(_mapPanel, iconName);
			// Storing FALSE for a failed load means a missing icon is looked for only once, not on
			// every paint.
			_icons.put(iconName, img == null ? (Object)Boolean.FALSE : img);
		}
		return img instanceof Image ? (Image)img : null;
	}

	/**
	 * The width and height an icon is drawn at.
	 */
	public int[] getIconWidthAndHeight(String iconName, int overrideSize)
	{
		if (overrideSize > 0)
		{
			return new int[] {overrideSize, overrideSize};
		}
		Image img = iconImage(iconName);
		// A width of 0 or less, as for an image still loading, falls back to the 16 by 16 default.
		if (img == null || img.getWidth(null) <= 0)
		{
			return new int[] {DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE};
		}
		return new int[] {img.getWidth(null), img.getHeight(null)};
	}

	/**
	 * The topmost node whose icon covers the pixel, or null.
	 */
	public IconNode findNode(LocalPt lp)
	{
		List<IconNode> nodes = getNodes();
		LocalPt p = new LocalPt();
		// Searched from the end, since later nodes are drawn over earlier ones and the topmost
		// should win.
		for (int i = nodes.size() - 1; i >= 0; i--)
		{
			IconNode node = nodes.get(i);
			WorldPt wp = node.getLocation();
			if (wp == null || !wp.isValid())
			{
				continue;
			}
			// The pixel point p is reused for every node rather than made anew each time.
			_mapPanel.scale().wp2lp(wp, p);
			int[] wh = getIconWidthAndHeight(node.getIconName(), getIconOverrideSize());
			// The hit box is the icon's size centred on the node's pixel: a 16 pixel icon at (100,
			// 50) takes clicks from x 92 to 108 and y 42 to 58.
			if (Math.abs(lp.x - p.x) <= wh[0] / 2 && Math.abs(lp.y - p.y) <= wh[1] / 2)
			{
				return node;
			}
		}
		return null;
	}

	public List<IconNode> getSelectedObjects()
	{
		return _selected;
	}

	public void clearSelection()
	{
		_selected.clear();
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}

	/**
	 * Selects the node under the pixel: added to the selection when keepOthers, else alone.
	 */
	public IconNode selectNode(LocalPt lp, boolean keepOthers, boolean moveMode)
	{
		IconNode node = findNode(lp);
		if (node == null)
		{
			// A click on empty space clears the selection unless keepOthers is set.
			if (!keepOthers)
			{
				clearSelection();
			}
			return null;
		}
		return selectNode(node, keepOthers, moveMode);
	}

	/**
	 * Selects the first node whose icon has the name.
	 */
	public IconNode selectNode(String iconName, boolean keepOthers, boolean moveMode)
	{
		List<IconNode> nodes = getNodes();
		for (int i = 0; i < nodes.size(); i++)
		{
			// A null iconName matches nothing, so null is returned.
			if (iconName != null && iconName.equals(nodes.get(i).getIconName()))
			{
				return selectNode(nodes.get(i), keepOthers, moveMode);
			}
		}
		return null;
	}

	public IconNode selectNode(IconNode node, boolean keepOthers, boolean moveMode)
	{
		if (!keepOthers)
		{
			_selected.clear();
		}
		// A node already selected is not added again, and a null node only clears or keeps the
		// selection.
		if (node != null && !_selected.contains(node))
		{
			_selected.add(node);
		}
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
		return node;
	}

	public void draw(Graphics g, MapScale scale)
	{
		List<IconNode> nodes = getNodes();
		// Drawing stops as soon as _paintOk turns false.
		for (int i = 0; _paintOk && i < nodes.size(); i++)
		{
			drawNode(g, scale, nodes.get(i));
		}
		// Selected nodes are drawn after all nodes so their boxes sit on top.
		for (int i = 0; _paintOk && i < _selected.size(); i++)
		{
			drawSelectedNode(g, scale, _selected.get(i), true, false);
		}
	}

	protected void drawNode(Graphics g, MapScale scale, IconNode node)
	{
		WorldPt wp = node.getLocation();
		if (wp == null || !wp.isValid())
		{
			return;
		}
		int x = scale.e2x(wp.e);
		int y = scale.n2y(wp.n);
		int[] wh = getIconWidthAndHeight(node.getIconName(), getIconOverrideSize());
		Image img = iconImage(node.getIconName());
		if (img != null)
		{
			g.drawImage(img, x - wh[0] / 2, y - wh[1] / 2, wh[0], wh[1], null);
		}
		else
		{
			g.setColor(Color.blue);
			// Without an image a blue dot of half the icon size is drawn at the location.
			g.fillOval(x - wh[0] / 4, y - wh[1] / 4, wh[0] / 2, wh[1] / 2);
		}
	}

	/**
	 * Draws the node's icon with a box around it; with handles the box has grips at its corners,
	 * and in move mode it is drawn in XOR so that drawing again erases it.
	 */
	public void drawSelectedNode(Graphics g, MapScale scale, IconNode node, boolean handles, boolean moveMode)
	{
		WorldPt wp = node.getLocation();
		if (wp == null || !wp.isValid())
		{
			return;
		}
		int x = scale.e2x(wp.e);
		int y = scale.n2y(wp.n);
		int[] wh = getIconWidthAndHeight(node.getIconName(), getIconOverrideSize());
		if (moveMode)
		{
			// In XOR mode the icon itself is not drawn, only the box, so a second call with the
			// same values erases the outline while a node is dragged.
			g.setXORMode(XOR_COLOR);
		}
		else
		{
			drawNode(g, scale, node);
		}
		g.setColor(Color.red);
		// The box lies 2 pixels outside the icon: for a 16 pixel icon at x 100 it starts at 90 and
		// is 19 pixels wide, reaching 109.
		g.drawRect(x - wh[0] / 2 - 2, y - wh[1] / 2 - 2, wh[0] + 3, wh[1] + 3);
		if (handles)
		{
			// Handle centres are the box corners, and each gets a 4 by 4 square around it.
			int[][] corners = {{x - wh[0] / 2 - 2, y - wh[1] / 2 - 2}, {x + wh[0] / 2 + 1, y - wh[1] / 2 - 2},
				{x - wh[0] / 2 - 2, y + wh[1] / 2 + 1}, {x + wh[0] / 2 + 1, y + wh[1] / 2 + 1}};
			for (int i = 0; i < corners.length; i++)
			{
				g.fillRect(corners[i][0] - 2, corners[i][1] - 2, 4, 4);
			}
		}
		if (moveMode)
		{
			// Paint mode is restored so later drawing on g is not XORed.
			g.setPaintMode();
		}
	}
}
