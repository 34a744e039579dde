/*
 * Draws a stream alignment's reaches on the map and finds the reach under a pixel or world point,
 * for selection, tooltips and the right-click menu. draw paints every reach with the
 * StreamAlignmentProps returned by getProps, then paints the highlighted and selected lists over
 * them. The hit tests turn a pixel tolerance into world units through the map scale, so the same
 * screen distance applies at any zoom. The dialogs opened from the popup menu call back into this
 * glyph for the alignment, the properties and repaintLater.
 */
package hec.map.streamAlignment;

import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamNode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Draws a stream alignment: its reaches as bands, their end nodes as junctions and the nodes,
 * with the shared drawing properties (StreamAlignmentDrwPro). A right click on a reach offers
 * the drawing properties and the reach's editor.
 */
public class StreamAlignmentGlyph extends MapGlyph
{
	/**
	 * The pixel tolerance of the LocalPt lookups; findReach(WorldPt) uses a tighter fixed 4
	 * pixels.
	 */
	public static final int SNAP_PIXELS = 10;
	public static final Color SELECT_COLOR = Color.yellow;
	public static final Color HIGHLIGHT_COLOR = Color.magenta;

	protected StreamAlignment _alignment;
	/**
	 * Reaches drawn in SELECT_COLOR over the normal drawing; selectElement keeps each reach at
	 * most once.
	 */
	protected Vector<StreamElement> _selected = new Vector<StreamElement>();
	/**
	 * Reaches drawn in HIGHLIGHT_COLOR; kept apart from _selected so a reach can be in both lists.
	 */
	protected Vector<StreamElement> _highlighted = new Vector<StreamElement>();

	public StreamAlignmentGlyph(MapPanel mapPanel, StreamAlignment alignment)
	{
		// The alignment is passed to the base class only when it also implements
		// MapObjectInterface; otherwise the base gets null.
		super(mapPanel, alignment instanceof MapObjectInterface ? (MapObjectInterface)alignment : null);
		_alignment = alignment;
	}

	public StreamAlignment getAlignment()
	{
		return _alignment;
	}

	/**
	 * The extent of the reaches.
	 */
	public WorldRect getExtent()
	{
		// Starts empty and grows by each reach line's bounds, so a null alignment, or reaches with
		// no lines, give the empty rectangle.
		WorldRect r = new WorldRect();
		if (_alignment != null)
		{
			Vector reaches = _alignment.getElementVector();
			for (int i = 0; i < reaches.size(); i++)
			{
				WorldLine line = ((StreamElement)reaches.get(i)).getLine();
				if (line != null)
				{
					r.grow(line.getBounds());
				}
			}
		}
		return r;
	}

	public StreamAlignmentProps getProps()
	{
		return StreamAlignmentDrwPro.getInstance();
	}

	/**
	 * Asks the map to redraw from another thread.
	 */
	public void repaintLater()
	{
		SwingUtilities.invokeLater(new GlyphRepaintTask(this));
	}

	public void draw(Graphics g, MapScale scale)
	{
		StreamAlignment alignment = getAlignment();
		if (alignment == null)
		{
			return;
		}
		StreamAlignmentProps p = getProps();
		Vector reaches = alignment.getElementVector();
		// The font is set once before the loop, and every reach name is drawn in it.
		g.setFont(new Font("Dialog", Font.PLAIN, p.labelFontSize));
		// The loop ends as soon as _paintOk turns false, so a cancelled paint leaves the remaining
		// reaches undrawn.
		for (int i = 0; _paintOk && i < reaches.size(); i++)
		{
			StreamElement reach = (StreamElement)reaches.get(i);
			WorldLine line = reach.getLine();
			if (line == null)
			{
				continue;
			}
			if (p.drawReaches)
			{
				// The width is halved in floating point, so an odd width keeps its half:
				// reachWidth 3 gives 1.5, not 1.
				drawLine(g, line, scale, p.reachWidth / 2., p.reachColor, p.reachColor.darker());
			}
			if (p.drawReachNames && line.pts.size() > 0)
			{
				WorldPt mid = new WorldPt();
				// mid receives the point at the middle of the line; the name is drawn only when
				// that lookup succeeds, 4 pixels right of and above the point.
				if (line.getSlopeAtCoord(.5, mid, new WorldPt()))
				{
					g.setColor(p.reachColor.darker());
					g.drawString(reach.getName(), scale.e2x(mid.e) + 4, scale.n2y(mid.n) - 4);
				}
			}
			if (p.drawJunctions)
			{
				// Junctions are drawn per reach, so a node shared by two reaches is painted once
				// for each reach, at the same spot.
				drawNode(g, scale, reach.getUpstreamNode(), p.junctionSize, p.junctionColor);
				drawNode(g, scale, reach.getDownstreamNode(), p.junctionSize, p.junctionColor);
			}
			if (p.drawNodes)
			{
				for (int k = 0; k < line.pts.size(); k++)
				{
					WorldPt pt = line.pts.get(k);
					g.setColor(p.nodeColor);
					// Integer halving centres the square: nodeSize 5 puts the corner 2 pixels left
					// of and above the point.
					g.fillRect(scale.e2x(pt.e) - p.nodeSize / 2, scale.n2y(pt.n) - p.nodeSize / 2, p.nodeSize, p.nodeSize);
				}
			}
		}
		// The highlight is drawn one unit wider than the selection and before it, so a reach in
		// both lists shows a magenta rim around the yellow band.
		drawSelected(g, scale, _highlighted, HIGHLIGHT_COLOR, p.reachWidth / 2. + 2.);
		drawSelected(g, scale, _selected, SELECT_COLOR, p.reachWidth / 2. + 1.);
	}

	void drawSelected(Graphics g, MapScale scale, Vector<StreamElement> reaches, Color color, double halfWidth)
	{
		for (int i = 0; _paintOk && i < reaches.size(); i++)
		{
			WorldLine line = reaches.get(i).getLine();
			if (line != null)
			{
				drawLine(g, line, scale, halfWidth, color, color.darker());
			}
		}
	}

	/**
	 * Selects the reach of the name: added to the selection, or alone; with highlight it is
	 * marked in the highlight color instead. Returns the reach, or null when there is none.
	 */
	public StreamElement selectElement(String name, boolean addToSelection, boolean highlight)
	{
		// highlight picks which list to change; the other list is left alone.
		Vector<StreamElement> list = highlight ? _highlighted : _selected;
		if (!addToSelection)
		{
			// The list is cleared before the lookup, so a name that matches no reach still empties
			// the list when addToSelection is false.
			list.clear();
		}
		StreamElement reach = _alignment == null || name == null ? null : _alignment.findReach(name);
		if (reach != null && !list.contains(reach))
		{
			list.add(reach);
		}
		return reach;
	}

	public void clearSelection()
	{
		_selected.clear();
		_highlighted.clear();
	}

	/**
	 * The reach nearest the pixel within SNAP_PIXELS of it, or null.
	 */
	public StreamElement findNearestReach(LocalPt lp)
	{
		StreamAlignment alignment = getAlignment();
		if (alignment == null || _mapPanel == null || lp == null)
		{
			return null;
		}
		WorldPt wp = _mapPanel.scale().lp2wp(lp);
		// Converts SNAP_PIXELS to world units: at an average scale of 0.5 pixels per world unit,
		// the tolerance is 20 world units.
		double best = SNAP_PIXELS / _mapPanel.scale().getAvgW2LScale();
		StreamElement nearest = null;
		WorldPt on = new WorldPt();
		Vector reaches = alignment.getElementVector();
		for (int i = 0; i < reaches.size(); i++)
		{
			StreamElement reach = (StreamElement)reaches.get(i);
			if (reach.getLine() == null)
			{
				continue;
			}
			double d = reach.getLine().getNearestLocation(wp, on);
			// Starting best at the tolerance means only reaches within it can win. Using <= means
			// that on a tie the later reach in the vector wins.
			if (d <= best)
			{
				best = d;
				nearest = reach;
			}
		}
		return nearest;
	}

	/**
	 * The reach of the index in the glyph's alignment, or null.
	 */
	public StreamElement findReach(int index)
	{
		return _alignment == null ? null : _alignment.findReach(index);
	}

	/**
	 * The reach near the pixel (within SNAP_PIXELS), or null.
	 */
	public StreamElement findReach(LocalPt lp)
	{
		return findReach(lp, null);
	}

	/**
	 * The reach near the pixel (within SNAP_PIXELS): the preferred reach when it is near,
	 * else the nearest; null when none is near.
	 */
	public StreamElement findReach(LocalPt lp, StreamElement preferred)
	{
		// A preferred reach within the tolerance is returned even if another reach is closer, so
		// the reach already chosen stays under the cursor.
		if (preferred != null && preferred.getLine() != null && _mapPanel != null && lp != null)
		{
			WorldPt wp = _mapPanel.scale().lp2wp(lp);
			double tol = SNAP_PIXELS / _mapPanel.scale().getAvgW2LScale();
			if (preferred.getLine().getNearestLocation(wp, new WorldPt()) <= tol)
			{
				return preferred;
			}
		}
		return findNearestReach(lp);
	}

	/**
	 * Finds the stretches of stream between the nodes (an element's nodes on the streams) and the
	 * direction of each node; returns a message saying why they do not make a valid set, or null.
	 */
	public String getStreamSegmentsByNodes(Vector nodes, Vector dirVector, Vector streamSegmentVector)
	{
		if (_alignment == null)
		{
			// With no alignment the caller gets a message rather than null, so the node set is
			// treated as invalid.
			return "There is no stream alignment.";
		}
		return _alignment.getStreamSegmentsByNodes(nodes, dirVector, streamSegmentVector);
	}

	void drawNode(Graphics g, MapScale scale, StreamNode node, int size, java.awt.Color color)
	{
		// Nodes with no location, or with a location that is not valid, are not drawn.
		if (node == null || node.getLocation() == null || !node.getLocation().isValid())
		{
			return;
		}
		int x = scale.e2x(node.getLocation().e);
		int y = scale.n2y(node.getLocation().n);
		g.setColor(color);
		// A filled circle of diameter size centred on the node, then outlined in the darker shade.
		g.fillOval(x - size / 2, y - size / 2, size, size);
		g.setColor(color.darker());
		g.drawOval(x - size / 2, y - size / 2, size, size);
	}

	/**
	 * The reach within four pixels of the point, or null.
	 */
	public StreamElement findReach(WorldPt wp)
	{
		StreamAlignment alignment = getAlignment();
		if (alignment == null || _mapPanel == null)
		{
			return null;
		}
		// This search uses 4 pixels in world units, not SNAP_PIXELS.
		double tol = 4. / _mapPanel.scale().getAvgW2LScale();
		Vector reaches = alignment.getElementVector();
		WorldPt nearest = new WorldPt();
		// It walks from the last reach back and returns the first one in range. That is the reach
		// drawn last, and so drawn on top, not the nearest one.
		for (int i = reaches.size() - 1; i >= 0; i--)
		{
			StreamElement reach = (StreamElement)reaches.get(i);
			if (reach.getLine() != null && reach.getLine().getNearestLocation(wp, nearest) <= tol)
			{
				return reach;
			}
		}
		return null;
	}

	public String getToolTipText(WorldPt wp, MouseEvent e)
	{
		StreamElement reach = findReach(wp);
		if (reach == null)
		{
			return null;
		}
		// The station at the hovered point is passed through setPrecision2 with 2 and wrapped in
		// HTML so the tooltip shows two bold labels.
		return "<html><b>Reach:</b> " + reach.getName() + "<br><b>Station:</b> "
			+ rma.util.RMAIO.setPrecision2(reach.getStationByLocation(wp), 2) + "</html>";
	}

	public boolean objectPopupMenu(LocalPt p, int modifiers)
	{
		if (_mapPanel == null)
		{
			return false;
		}
		// The click pixel is converted to a world point and hit with the 4-pixel test. Returning
		// false when no reach is hit leaves the click to other handlers.
		final StreamElement reach = findReach(_mapPanel.scale().lp2wp(p));
		if (reach == null)
		{
			return false;
		}
		// The nearest Frame ancestor becomes the parent of the dialogs opened from the menu.
		final Frame frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, _mapPanel);
		JPopupMenu menu = new JPopupMenu(reach.getName());
		JMenuItem props = new JMenuItem("Drawing Properties...");
		props.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new StreamAlignmentGlyphDialog(frame, StreamAlignmentGlyph.this).setVisible(true);
			}
		});
		JMenuItem edit = new JMenuItem("Edit Reach...");
		edit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// reach is final so this listener can reach it; the editor changes that reach's
				// nodes.
				new StreamEditor(frame, StreamAlignmentGlyph.this, reach).setVisible(true);
			}
		});
		menu.add(props);
		menu.add(edit);
		// The menu is shown at the click pixel, in the coordinates of the map's viewport.
		menu.show(_mapPanel.viewport(), p.x, p.y);
		return true;
	}
}
