/*
 * Lets a layer row report a press to the list that holds it.
 */
package hec.map;

/**
 * The list that holds the layer rows (JLayerSelection): told when a row is picked.
 */
public interface JLayerSelectionParent
{
	public void layerSelected(JLayerSelection selection);
}
