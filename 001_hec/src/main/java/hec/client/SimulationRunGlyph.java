/*
 * A composite map glyph for a simulation run that passes work on to the child glyphs in
 * _modelGlyphs. init and close go to every child, and init also makes this glyph their parent.
 * Drawing goes first to last, so later glyphs paint over earlier ones. Hit tests, selection,
 * popups, double-clicks and tool tips go last to first, so the glyph on top answers first. Hidden
 * children are skipped for drawing and hit tests but still count for extent, clearing and listing
 * selections.
 */
package hec.client;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.SimulationRun;

/**
 * Map layer of a simulation run: the glyphs of the run's model alternatives, drawn together.
 * Subclasses for a model add the glyphs of the run's managers to {@link #_modelGlyphs}; the
 * mouse and the tool tips go to the glyphs from the top one down.
 */
public class SimulationRunGlyph extends MapGlyph
{
	/**
	 * Index 0 is drawn first, at the bottom, and the last index on top. Every method except
	 * findGlyphOfClass expects the entries to be non-null.
	 */
	protected Vector _modelGlyphs = new Vector();

	public SimulationRunGlyph(MapPanel mapPanel, SimulationRun run)
	{
		super(mapPanel, run);
	}

	private MapGlyph glyph(int i)
	{
		return (MapGlyph)_modelGlyphs.get(i);
	}

	/**
	 * @return the first of the run's glyphs (or of their own glyphs) of the class; null when
	 * there is none
	 */
	public MapGlyph findGlyphOfClass(String className)
	{
		for (int i = 0; i < _modelGlyphs.size(); i++)
		{
			MapGlyph glyph = glyph(i);
			if (glyph == null)
			{
				continue;
			}
			// Compares the runtime class's full name, so a subclass of the named class does not
			// match. A nested run glyph is checked itself before its own children are searched.
			if (glyph.getClass().getName().equals(className))
			{
				return glyph;
			}
			if (glyph instanceof SimulationRunGlyph)
			{
				MapGlyph found = ((SimulationRunGlyph)glyph).findGlyphOfClass(className);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public void init()
	{
		super.init();
		for (int i = 0; i < _modelGlyphs.size(); i++)
		{
			// The parent is set before the child's init, so the child can already reach this glyph
			// during init.
			glyph(i).setParentGlyph(this);
			glyph(i).init();
		}
	}

	@Override
	public void close()
	{
		for (int i = 0; i < _modelGlyphs.size(); i++)
		{
			// Children are closed before super.close, the reverse of init's order.
			glyph(i).close();
		}
		super.close();
	}

	/**
	 * @return the extent of all the run's glyphs
	 */
	@Override
	public WorldRect getExtent()
	{
		WorldRect extent = null;
		for (int i = 0; i < _modelGlyphs.size(); i++)
		{
			WorldRect r = glyph(i).getExtent();
			// Children with no extent or an invalid one are ignored; if none is valid, the base
			// glyph's extent is returned.
			if (r == null || !r.isValid())
			{
				continue;
			}
			if (extent == null)
			{
				// The first valid extent is copied so that growing it leaves the child's own
				// rectangle unchanged; each later one is grown into the copy.
				extent = new WorldRect(r);
			}
			else
			{
				extent.grow(r);
			}
		}
		return extent != null ? extent : super.getExtent();
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		for (int i = 0; i < _modelGlyphs.size(); i++)
		{
			if (glyph(i).isShown())
			{
				glyph(i).draw(g, scale);
			}
		}
	}

	@Override
	public NamedType findObject(LocalPt p)
	{
		// Searched from the top down: the last-drawn visible glyph under the point wins.
		for (int i = _modelGlyphs.size() - 1; i >= 0; i--)
		{
			NamedType obj = glyph(i).isShown() ? glyph(i).findObject(p) : null;
			if (obj != null)
			{
				return obj;
			}
		}
		return null;
	}

	@Override
	public NamedType objectSelect(LocalPt p, int modifiers)
	{
		for (int i = _modelGlyphs.size() - 1; i >= 0; i--)
		{
			NamedType obj = glyph(i).isShown() ? glyph(i).objectSelect(p, modifiers) : null;
			if (obj != null)
			{
				return obj;
			}
		}
		return null;
	}

	@Override
	public boolean objectPopupMenu(LocalPt p, int modifiers)
	{
		for (int i = _modelGlyphs.size() - 1; i >= 0; i--)
		{
			if (glyph(i).isShown() && glyph(i).objectPopupMenu(p, modifiers))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean objectDoubleClick(LocalPt p, int modifiers)
	{
		for (int i = _modelGlyphs.size() - 1; i >= 0; i--)
		{
			if (glyph(i).isShown() && glyph(i).objectDoubleClick(p, modifiers))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void clearSelection()
	{
		for (int i = 0; i < _modelGlyphs.size(); i++)
		{
			glyph(i).clearSelection();
		}
	}

	@Override
	public NamedType[] getSelections()
	{
		Vector all = new Vector();
		for (int i = 0; i < _modelGlyphs.size(); i++)
		{
			NamedType[] s = glyph(i).getSelections();
			// The children's selections are joined in drawing order, and a child that returns null
			// adds nothing.
			for (int j = 0; s != null && j < s.length; j++)
			{
				all.add(s[j]);
			}
		}
		return (NamedType[])all.toArray(new NamedType[all.size()]);
	}

	@Override
	public String getToolTipText(WorldPt wp, MouseEvent e)
	{
		for (int i = _modelGlyphs.size() - 1; i >= 0; i--)
		{
			String tip = glyph(i).isShown() ? glyph(i).getToolTipText(wp, e) : null;
			if (tip != null)
			{
				return tip;
			}
		}
		return null;
	}
}
