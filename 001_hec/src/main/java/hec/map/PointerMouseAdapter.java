/*
 * A map tool that gives each press to the visible glyphs in turn, starting from the end of the
 * glyph list. A popup trigger or button 3 asks for a popup menu, a double click asks for an open
 * action, and any other press asks for a selection. The first glyph that reports handling the
 * press ends the search.
 */
package hec.map;

import java.awt.event.MouseEvent;
import java.util.List;

/**
 * The pointer tool: a click selects the element under the mouse in the topmost glyph that has
 * one, a right click shows that element's popup menu, a double click opens it.
 */
public class PointerMouseAdapter extends MapTool
{
	public PointerMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	/**
	 * Cancelling the tool clears the selection of every glyph, including hidden ones.
	 */
	public void abort()
	{
		List<MapGlyph> glyphs = _mapPanel.glyphList();
		for (int i = 0; i < glyphs.size(); i++)
		{
			glyphs.get(i).clearSelection();
		}
	}

	public void mousePressed(MouseEvent e)
	{
		LocalPt lp = new LocalPt(e.getX(), e.getY());
		List<MapGlyph> glyphs = _mapPanel.glyphList();
		// Later glyphs in the list are asked first, so they take precedence over earlier ones.
		for (int i = glyphs.size() - 1; i >= 0; i--)
		{
			MapGlyph glyph = glyphs.get(i);
			if (!glyph.isShown())
			{
				continue;
			}
			if (e.isPopupTrigger() || pressedButton3(e))
			{
				if (glyph.objectPopupMenu(lp, e.getModifiers()))
				{
					return;
				}
			}
			else if (e.getClickCount() >= 2)
			{
				if (glyph.objectDoubleClick(lp, e.getModifiers()))
				{
					return;
				}
			}
			else if (glyph.objectSelect(lp, e.getModifiers()) != null)
			{
				return;
			}
		}
	}
}
