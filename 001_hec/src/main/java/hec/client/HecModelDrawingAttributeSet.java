/*
 * Drawing-attribute set for a model's map layer; it adds nothing to ModelDrawingAttributeSet, and
 * its constructor only calls the parent's.
 */
package hec.client;

import hec.map.ModelDrawingAttributeSet;

/**
 * Drawing attributes of the map layer of a model: which kinds of its elements are drawn.
 * Models name their kinds of elements and give each an icon for the layer list.
 */
public class HecModelDrawingAttributeSet extends ModelDrawingAttributeSet
{
	public HecModelDrawingAttributeSet()
	{
		super();
	}
}
