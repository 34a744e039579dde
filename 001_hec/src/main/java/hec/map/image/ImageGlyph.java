/*
 * Base glyph for raster images. It holds the image, the map's identifier and an adjustment flag,
 * and offers helpers to draw the image's border, its centred file name and the handles used while
 * placing it. Once read through getImageGlyphDataRecord, its data record is always an
 * ImageGlyphDataRecord.
 */
package hec.map.image;

import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Base of the glyphs that draw a georeferenced raster image over its map extent: the image,
 * or its outline with the file name, and, while the user adjusts the image's place, the drag
 * handles at its corners, sides and center and the rotate handle.
 */
public class ImageGlyph extends MapGlyph
{
	protected Image _image = null;
	protected boolean _adjustmentEnabled = false;
	protected MapIdentifier _mapIdentifier = null;

	public ImageGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
		_mapIdentifier = map != null ? map.getMapIdentifier() : null;
		setDataRecord(new ImageGlyphDataRecord());
	}

	public ImageGlyphDataRecord getImageGlyphDataRecord()
	{
		// A record of any other type is replaced by a fresh default one, dropping its settings.
		if (!(getDataRecord() instanceof ImageGlyphDataRecord))
		{
			setDataRecord(new ImageGlyphDataRecord());
		}
		return (ImageGlyphDataRecord)getDataRecord();
	}

	protected void drawBorder(Graphics2D g, LocalRect rect)
	{
		g.setColor(Color.darkGray);
		g.drawRect(rect.a, rect.b, rect.width(), rect.height());
	}

	protected void drawFileName(Graphics g, LocalRect rect)
	{
		if (_mapIdentifier == null)
		{
			return;
		}
		String name = _mapIdentifier.getName();
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.darkGray);
		// Centres the name: with a rect 100 high and a font ascent of 10, the baseline sits 55
		// below the top.
		g.drawString(name, rect.a + (rect.width() - fm.stringWidth(name)) / 2, rect.b + (rect.height() + fm.getAscent()) / 2);
	}

	protected void drawDragPoints(Graphics2D g, LocalRect rect)
	{
		int[] positions = {DragPoint.TOP_LEFT, DragPoint.TOP_RIGHT, DragPoint.TOP_CENTER, DragPoint.MIDDLE_LEFT,
			DragPoint.MIDDLE_RIGHT, DragPoint.CENTER, DragPoint.BOTTOM_LEFT, DragPoint.BOTTOM_RIGHT, DragPoint.BOTTOM_CENTER,
			DragPoint.ROTATE};
		// One handle for each of the ten positions, all drawn in the same rect.
		for (int i = 0; i < positions.length; i++)
		{
			new DragPoint(rect, positions[i]).drawPoint(g);
		}
	}
}
