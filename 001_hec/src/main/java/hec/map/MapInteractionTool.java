/*
 * Only passes the map panel and canvas on to MapTool, adding no behaviour of its own.
 */
package hec.map;

/**
 * Base of the map tools that draw new elements of a model's layer point by point.
 */
public class MapInteractionTool extends MapTool
{
	public MapInteractionTool(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}
}
