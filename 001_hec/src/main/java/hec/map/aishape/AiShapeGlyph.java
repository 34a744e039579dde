/*
 * Paints every record of an AiShapeMap in one pass and answers mouse queries on it. When
 * gradations are on, draw first builds a color scale from the field's value range. It then colors
 * each shape through colorOf, draws it by kind and restores the stroke. Selected points are marked
 * last so they sit on top. findShape turns a three-pixel tolerance into world units and is shared
 * by the tooltip and the popup menu. Polygons and polylines go through the inherited xarray and
 * yarray buffers, which cap how many points are drawn.
 */
package hec.map.aishape;

import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.ui.AiShapeFilePropertiesDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.util.RmaSymbol;
import rma.util.TwoColorColorContour;

/**
 * Draws a shapefile: points as symbols, lines and polygons, colored as the glyph's data record
 * says (see AiShapeGlyphDataRecord), with the selected points marked. A right click on the map
 * offers the properties dialog and the list of the file's records.
 */
public class AiShapeGlyph extends MapGlyph
{
	/**
	 * Dash arrays of on and off lengths, chosen by pattern index; index 0 is a solid line.
	 */
	public static final float[][] LINE_PATTERNS = {null, {8.f, 4.f}, {2.f, 3.f}, {8.f, 3.f, 2.f, 3.f}};

	protected List<WorldPt> _selectedPoints = new ArrayList<WorldPt>();

	public AiShapeGlyph(MapPanel mapPanel, AiShapeMap map)
	{
		super(mapPanel, map);
		setDataRecord(new AiShapeGlyphDataRecord());
	}

	public AiShapeGlyphDataRecord getShapeRecord()
	{
		if (!(getDataRecord() instanceof AiShapeGlyphDataRecord))
		{
			setDataRecord(new AiShapeGlyphDataRecord());
		}
		return (AiShapeGlyphDataRecord)getDataRecord();
	}

	public AiShapeMap getShapeMap()
	{
		return (AiShapeMap)getMap();
	}

	public void selectPoints(List<WorldPt> pts)
	{
		// The list is copied, so later changes to the caller's list do not move the marks.
		_selectedPoints = new ArrayList<WorldPt>(pts);
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}

	public void clearSelections()
	{
		_selectedPoints.clear();
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}

	public void clearSelection()
	{
		clearSelections();
	}

	/**
	 * The color of a shape: the default color, or the color of its value of the record's field.
	 */
	Color colorOf(AiShapeObject shape, AiShapeGlyphDataRecord rec, TwoColorColorContour contour)
	{
		// Order of choice: the default color when asked for, or when the field index does not fit
		// the shape's fields. Next comes the gradation color for a numeric value, then the color
		// kept for the value's text, and finally the default.
		if (rec.getDrawUsingDefaultColor())
		{
			return rec.getDefaultColor();
		}
		Field[] fields = shape.getFields();
		int idx = rec.getFieldIndex();
		if (fields == null || idx < 0 || idx >= fields.length)
		{
			return rec.getDefaultColor();
		}
		if (rec.getUseGradations() && contour != null)
		{
			double v = fields[idx].getNumber();
			if (!Double.isNaN(v))
			{
				return contour.getColor(v);
			}
		}
		Color c = rec.getValueColor(fields[idx].getValue());
		return c != null ? c : rec.getDefaultColor();
	}

	/**
	 * The color scale of the gradations over the range of the field's values.
	 */
	TwoColorColorContour gradations(AiShapeGlyphDataRecord rec, List<AiShapeObject> shapes)
	{
		// Returns null when shapes are not colored by gradations; colorOf then falls back to value
		// colors.
		if (rec.getDrawUsingDefaultColor() || !rec.getUseGradations())
		{
			return null;
		}
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < shapes.size(); i++)
		{
			Field[] fields = shapes.get(i).getFields();
			if (fields != null && rec.getFieldIndex() >= 0 && rec.getFieldIndex() < fields.length)
			{
				double v = fields[rec.getFieldIndex()].getNumber();
				if (!Double.isNaN(v))
				{
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
		}
		// min still above max means no shape had a number that is not NaN, so no scale is made.
		if (min > max)
		{
			return null;
		}
		TwoColorColorContour contour = new TwoColorColorContour();
		contour.setMinColor(rec.getColorContourStart());
		contour.setMaxColor(rec.getColorContourEnd());
		contour.setMinValue(min);
		contour.setMaxValue(max);
		return contour;
	}

	public void draw(Graphics g, MapScale scale)
	{
		AiShapeMap map = getShapeMap();
		if (map == null)
		{
			return;
		}
		AiShapeGlyphDataRecord rec = getShapeRecord();
		List<AiShapeObject> shapes = map.getShapes();
		// The scale is built once per paint over all shapes, so the same value gets the same color
		// in every shape.
		TwoColorColorContour contour = gradations(rec, shapes);
		Graphics2D g2 = g instanceof Graphics2D ? (Graphics2D)g : null;
		Stroke old = g2 != null ? g2.getStroke() : null;
		// The loop stops as soon as _paintOk turns false, leaving the remaining shapes unpainted.
		for (int i = 0; _paintOk && i < shapes.size(); i++)
		{
			AiShapeObject shape = shapes.get(i);
			Color color = colorOf(shape, rec, contour);
			if (shape instanceof AiShapePolygon)
			{
				drawPolygon(g, g2, scale, (AiShapePolygon)shape, color, rec);
			}
			else if (shape instanceof AiShapeArc)
			{
				if (g2 != null)
				{
					// The stroke is set for each shape because polygons change it for their
					// borders.
					g2.setStroke(stroke(rec.getLineWeight(), rec.getLinePattern()));
				}
				g.setColor(color);
				Vector<WorldLine> lines = ((AiShapeArc)shape).getArcLines();
				for (int l = 0; l < lines.size(); l++)
				{
					drawPolyline(g, scale, lines.get(l));
				}
			}
			else if (shape instanceof AiShapePoint)
			{
				WorldPt p = ((AiShapePoint)shape).getWorldPt();
				if (p != null)
				{
					int x = scale.e2x(p.e);
					int y = scale.n2y(p.n);
					RmaSymbol.draw(g, rec.getSymbolIndex(), x, y, rec.getPointSize(), color, color.darker());
					// The label starts pointSize pixels to the right of the symbol.
					drawLabel(g2, shape, rec, x + rec.getPointSize(), y);
				}
			}
		}
		// Restores the caller's stroke after the shapes changed it.
		if (g2 != null && old != null)
		{
			g2.setStroke(old);
		}
		g.setColor(Color.yellow);
		for (int i = 0; i < _selectedPoints.size(); i++)
		{
			WorldPt p = _selectedPoints.get(i);
			int x = scale.e2x(p.e);
			int y = scale.n2y(p.n);
			// Selections are 8-pixel yellow squares centered on the point, drawn after every
			// shape.
			g.drawRect(x - 4, y - 4, 8, 8);
		}
	}

	/**
	 * Writes the shape's value of the label field at (x, y), turned by the label rotation.
	 */
	void drawLabel(Graphics2D g2, AiShapeObject shape, AiShapeGlyphDataRecord rec, int x, int y)
	{
		int idx = rec.getLabelFieldIndex();
		Field[] fields = shape.getFields();
		if (g2 == null || idx < 0 || fields == null || idx >= fields.length || fields[idx] == null)
		{
			return;
		}
		// Drawing on a copy keeps the translation and rotation off g2; dispose releases the copy.
		Graphics2D lg = (Graphics2D)g2.create();
		lg.translate(x, y);
		// Screen y grows downward, so the angle is negated to turn labels counterclockwise for
		// positive degrees.
		lg.rotate(-Math.toRadians(rec.getLabelRotation()));
		lg.setColor(Color.black);
		lg.drawString(fields[idx].getValue(), 2, 0);
		lg.dispose();
	}

	public static Stroke stroke(int weight, int pattern)
	{
		// A pattern out of range draws solid, and a weight below 1 becomes 1.
		float[] dash = pattern >= 0 && pattern < LINE_PATTERNS.length ? LINE_PATTERNS[pattern] : null;
		return new BasicStroke(Math.max(1, weight), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.f, dash, 0.f);
	}

	void drawPolygon(Graphics g, Graphics2D g2, MapScale scale, AiShapePolygon shape, Color color, AiShapeGlyphDataRecord rec)
	{
		Vector<WorldRegion> regions = shape.getRegions();
		// Transparency is clamped to 0-100 percent and turned into alpha: 25 percent gives 255 -
		// 25*255/100 = 255 - 63 = 192.
		int alpha = 255 - Math.max(0, Math.min(100, rec.getTransparency())) * 255 / 100;
		Color fill = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
		for (int r = 0; r < regions.size(); r++)
		{
			// Points beyond the buffer length are not drawn.
			int n = Math.min(regions.get(r).pts.size(), xarray.length);
			for (int i = 0; i < n; i++)
			{
				xarray[i] = scale.e2x(regions.get(r).pts.get(i).e);
				yarray[i] = scale.n2y(regions.get(r).pts.get(i).n);
			}
			// Only fill style 0 fills; any other style draws the border alone.
			if (rec.getFillStyle() == 0)
			{
				g.setColor(fill);
				g.fillPolygon(xarray, yarray, n);
			}
			if (g2 != null)
			{
				g2.setStroke(stroke(rec.getBorderWeight(), rec.getBorderPattern()));
			}
			// Without a border color, the border takes the shape's color.
			g.setColor(rec.getBorderColor() != null ? rec.getBorderColor() : color);
			g.drawPolygon(xarray, yarray, n);
		}
	}

	void drawPolyline(Graphics g, MapScale scale, WorldLine line)
	{
		int n = Math.min(line.pts.size(), xarray.length);
		for (int i = 0; i < n; i++)
		{
			xarray[i] = scale.e2x(line.pts.get(i).e);
			yarray[i] = scale.n2y(line.pts.get(i).n);
		}
		g.drawPolyline(xarray, yarray, n);
	}

	/**
	 * The shape under the world point: within three pixels for points and lines.
	 */
	public AiShapeObject findShape(WorldPt wp)
	{
		AiShapeMap map = getShapeMap();
		if (map == null || _mapPanel == null)
		{
			return null;
		}
		// Three pixels divided by the world-to-local scale gives the tolerance in world units.
		double tol = 3. / _mapPanel.scale().getAvgW2LScale();
		List<AiShapeObject> shapes = map.getShapes();
		// Searches from the last shape back, so the shape painted on top wins.
		for (int i = shapes.size() - 1; i >= 0; i--)
		{
			if (shapes.get(i).contains(tol, wp))
			{
				return shapes.get(i);
			}
		}
		return null;
	}

	/**
	 * The attribute values of the shape under the mouse.
	 */
	public String getToolTipText(WorldPt wp, MouseEvent e)
	{
		AiShapeObject shape = findShape(wp);
		if (shape == null || shape.getFields() == null)
		{
			return null;
		}
		// The text is HTML so each field goes on its own line with a bold name.
		StringBuilder sb = new StringBuilder("<html>");
		Field[] fields = shape.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] == null)
			{
				continue;
			}
			String name = fields[i].getDescriptor() != null ? fields[i].getDescriptor().getName() : "";
			sb.append("<b>").append(name).append(":</b> ").append(fields[i].getValue()).append("<br>");
		}
		return sb.append("</html>").toString();
	}

	public boolean objectPopupMenu(LocalPt p, int modifiers)
	{
		// Returns false when the click hits no shape, and no menu is shown.
		if (_mapPanel == null || findShape(_mapPanel.scale().lp2wp(p)) == null)
		{
			return false;
		}
		// The frame is the owner of the dialogs; it is null when the panel has no Frame ancestor.
		final Frame frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, _mapPanel);
		JPopupMenu menu = new JPopupMenu();
		JMenuItem props = new JMenuItem("Properties...");
		props.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AiShapeFilePropertiesDialog dlg = new AiShapeFilePropertiesDialog(frame, AiShapeGlyph.this);
				dlg.setVisible(true);
			}
		});
		JMenuItem records = new JMenuItem("Records...");
		records.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new AiShapeObjectDialog(frame, getShapeMap());
			}
		});
		menu.add(props);
		menu.add(records);
		// The menu appears at the click point in the viewport.
		menu.show(_mapPanel.viewport(), p.x, p.y);
		return true;
	}
}
