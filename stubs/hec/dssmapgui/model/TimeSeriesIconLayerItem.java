package hec.dssmapgui.model;

import java.io.Serializable;

/**
 * Stands in for the DSS map library's icon layer entry: one named layer of time series icons on the
 * map, with its description, the template its icons are drawn from, the modes it shows in (a bit
 * a mode), whether it is shown, and whether it shows in all layers. Kept by field for the map's
 * attribute file.
 */
public class TimeSeriesIconLayerItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String description;
	public String templateName;
	public int moduleState;
	public boolean shown = true;
	public boolean visibleInAllLayers;

	public TimeSeriesIconLayerItem()
	{
		this(null);
	}

	public TimeSeriesIconLayerItem(String name)
	{
		this.name = name;
	}

	/**
	 * The layer's name, as lists show it.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
