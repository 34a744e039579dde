/*
 * A value type naming a selected item within a glyph, with equality based on the identity of both.
 */
package hec.map;

/**
 * One selected item of a glyph: the glyph, the item and whether it is highlighted (drawn with
 * its grips).
 */
public class SelectionId
{
	public MapGlyph glyph;
	public Object item;
	public boolean highlighted;

	public SelectionId(MapGlyph glyph, Object item, boolean highlighted)
	{
		this.glyph = glyph;
		this.item = item;
		this.highlighted = highlighted;
	}

	public boolean equals(Object o)
	{
		// Both the glyph and the item are compared by reference; the highlighted flag does not
		// take part, so two ids that differ only in it are equal.
		return o instanceof SelectionId && ((SelectionId)o).item == item && ((SelectionId)o).glyph == glyph;
	}

	public int hashCode()
	{
		// Hashes only the item's identity, which stays consistent with equals because equal ids
		// always share the same item.
		return System.identityHashCode(item);
	}
}
