/*
 * Base class for the pages of the shapefile properties dialog. Each page fills its controls from a
 * glyph data record in setData and writes them back into that same record in saveData, so setData
 * must come first. The nested renderers draw Integer list items as small samples in one shared
 * color that setColor changes, so the samples can follow the color the user picks. One renderer
 * instance serves every cell.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A page of the shapefile properties dialog: it shows a part of the glyph's data record
 * (setData) and writes the user's choices back (saveData). The renderers draw the choices of
 * the line pattern, line width and fill style lists in the color chosen.
 */
public abstract class AbstractSymbolSubPanel extends JPanel
{
	/**
	 * Draws a list item: a sample in the current color.
	 */
	public abstract static class SampleRenderer extends JComponent implements ListCellRenderer
	{
		/**
		 * The color every sample is drawn in; setColor applies it to later repaints.
		 */
		protected Color _color = Color.blue;
		protected Object _value;
		protected boolean _selected;

		public void setColor(Color c)
		{
			_color = c;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
		{
			// The same component is returned for every cell; it keeps only this cell's value and
			// selection, which paintComponent then uses.
			_value = value;
			_selected = isSelected;
			return this;
		}

		public Dimension getPreferredSize()
		{
			return new Dimension(80, 16);
		}

		protected void paintComponent(Graphics g)
		{
			// Selected items get a light blue background behind the sample.
			if (_selected)
			{
				g.setColor(new Color(200, 210, 255));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			// Only Integer items are drawn; any other value leaves the cell blank apart from the
			// selection.
			if (_value instanceof Integer)
			{
				paintSample((Graphics2D)g, ((Integer)_value).intValue());
			}
		}

		protected abstract void paintSample(Graphics2D g, int choice);
	}

	/**
	 * Draws the line patterns (see AiShapeGlyph.LINE_PATTERNS).
	 */
	public static class LinePatternRenderer extends SampleRenderer
	{
		protected void paintSample(Graphics2D g, int choice)
		{
			g.setColor(_color);
			// A 2-pixel stroke in the chosen pattern.
			g.setStroke(hec.map.aishape.AiShapeGlyph.stroke(2, choice));
			g.drawLine(4, getHeight() / 2, getWidth() - 4, getHeight() / 2);
		}
	}

	/**
	 * Draws the line widths.
	 */
	public static class LineWidthRenderer extends SampleRenderer
	{
		protected void paintSample(Graphics2D g, int choice)
		{
			g.setColor(_color);
			// The choice is the stroke width; values below 1 are drawn as 1.
			g.setStroke(new BasicStroke(Math.max(1, choice)));
			g.drawLine(4, getHeight() / 2, getWidth() - 4, getHeight() / 2);
		}
	}

	/**
	 * Draws the fill styles: 0 solid, 1 hollow.
	 */
	public static class FillPatternRenderer extends SampleRenderer
	{
		protected void paintSample(Graphics2D g, int choice)
		{
			g.setColor(_color);
			if (choice == 0)
			{
				g.fillRect(4, 2, getWidth() - 8, getHeight() - 4);
			}
			else
			{
				// drawRect covers one pixel more than its width and height, so subtracting 9 and 5
				// keeps the outline inside the same box the fill uses.
				g.drawRect(4, 2, getWidth() - 9, getHeight() - 5);
			}
		}
	}

	public AbstractSymbolSubPanel()
	{
		super(new GridBagLayout());
	}

	/**
	 * Shows the record's settings; the map gives the fields to choose from.
	 */
	public abstract void setData(AiShapeGlyphDataRecord record, AiShapeMap map);

	/**
	 * Writes the choices into the record last shown.
	 */
	public abstract void saveData();
}
