/*
 * Only passes the panel and canvas to MapTool; the editing tools extend it.
 */
package hec.map;

/**
 * Base of the map tools that edit the elements of a model's layer.
 */
public class MapMouseAdapter extends MapTool
{
	public MapMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}
}
