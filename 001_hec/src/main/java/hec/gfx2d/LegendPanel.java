/*
 * Builds and sizes a plot legend: viewports are registered with addViewport, fillGlyphVector turns
 * every line of every glyph in them into a picture-and-label entry, and getPreferredSize wraps
 * those entries into rows so the enclosing layout reserves enough height. Each entry paints by
 * asking its glyph to draw that line's legend picture.
 */
package hec.gfx2d;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The legend of a plot: a picture of each line drawn in its viewports with the line's label.
 */
public class LegendPanel extends JPanel
{
	protected G2dPanel _parent;
	protected Vector _viewports = new Vector();

	public LegendPanel(G2dPanel parent)
	{
		super(new FlowLayout(FlowLayout.CENTER, 10, 2));
		_parent = parent;
		setOpaque(false);
	}

	public void addViewport(Viewport vp)
	{
		// Null and already registered viewports are ignored, so a viewport's lines never appear
		// twice.
		if (vp != null && !_viewports.contains(vp))
		{
			_viewports.add(vp);
		}
	}

	public void removeAllViewports()
	{
		_viewports.clear();
		// The entries go too, so the legend stays empty until fillGlyphVector runs again.
		removeAll();
	}

	/**
	 * The entries wrapped into rows at the legend's width (the plot's before it is laid out), as the
	 * flow lays them out, asking for the width of the widest entry only, so the legend leaves the axes
	 * and viewports their room (G2dPanel lays out twice, the second time for the rows at the width
	 * the first gave).
	 */
	public Dimension getPreferredSize()
	{
		FlowLayout flow = (FlowLayout)getLayout();
		Insets in = getInsets();
		// Two horizontal gaps are kept free at the ends; example: width 300, no insets and a gap
		// of 10 give max 280.
		int max = (getWidth() > 0 ? getWidth() : getParent() == null ? 0 : getParent().getWidth())
			- in.left - in.right - flow.getHgap() * 2;
		if (max <= 0)
		{
			// With no width known yet, FlowLayout's own single-row size is used.
			return super.getPreferredSize();
		}
		int x = 0, widest = 0, rowHeight = 0, height = in.top + in.bottom + flow.getVgap() * 2;
		for (Component c : getComponents())
		{
			Dimension d = c.getPreferredSize();
			// A row wraps only after its first entry, so an entry wider than max still gets a row.
			// Example with max 280 and entries 120 wide: x is 120, then 250, then 250 + 120
			// exceeds 280, so the third entry starts row two.
			if (x > 0 && x + d.width > max)
			{
				height += rowHeight + flow.getVgap();
				x = rowHeight = 0;
			}
			x += (x > 0 ? flow.getHgap() : 0) + d.width;
			rowHeight = Math.max(rowHeight, d.height);
			widest = Math.max(widest, d.width);
		}
		// The last row's height is added here because the loop adds a row's height only when it
		// wraps.
		return new Dimension(widest + in.left + in.right + flow.getHgap() * 2, height + rowHeight);
	}

	public Dimension getMinimumSize()
	{
		// Minimum equals preferred so the layout cannot squeeze the legend below its rows.
		return getPreferredSize();
	}

	/**
	 * Rebuilds the legend entries from the lines of the glyphs in the viewports.
	 */
	public void fillGlyphVector()
	{
		// Old entries go first so repeated calls do not duplicate them; new entries follow
		// viewport, glyph and line order.
		removeAll();
		for (int v = 0; v < _viewports.size(); v++)
		{
			Vector glyphs = ((Viewport)_viewports.get(v)).getGlyphVector();
			for (int i = 0; i < glyphs.size(); i++)
			{
				G2dGlyph glyph = (G2dGlyph)glyphs.get(i);
				G2dLine[] lines = glyph.getLines();
				for (int l = 0; l < lines.length; l++)
				{
					if (lines[l] != null)
					{
						add(new Entry(glyph, lines[l]));
					}
				}
			}
		}
		// revalidate makes the layout ask getPreferredSize again for the new rows.
		revalidate();
		repaint();
	}

	/**
	 * One legend entry: the line's picture and its label.
	 */
	class Entry extends JPanel
	{
		Entry(final G2dGlyph glyph, final G2dLine line)
		{
			super(new FlowLayout(FlowLayout.LEFT, 3, 0));
			setOpaque(false);
			JComponent pict = new JComponent()
			{
				protected void paintComponent(Graphics g)
				{
					glyph.drawLegendPict(g, getSize(), line);
				}
			};
			pict.setPreferredSize(new Dimension(30, 12));
			JLabel label = new JLabel(line.getLineLabel());
			label.setFont(PlotDefaultsManager.getDefaults().legendFont);
			add(pict);
			add(label);
		}
	}
}
