/*
 * Stand-in for the hec library's hec.heclib.grid.AlbersInfo: the description of a grid on the
 * standard hydrologic grid (SHG, Albers equal area) cell layout, grid type 420.
 */
package hec.heclib.grid;

/**
 * Keeps none of the Albers projection settings (datum, units, standard parallels, central
 * meridian, origin, false easting and northing) that the library's AlbersInfo holds.
 */
public class AlbersInfo extends GridInfo
{
	static final long serialVersionUID = 1L;

	public AlbersInfo()
	{
		_gridType = 420;
	}

	public String getSpatialReferenceSystem()
	{
		return "SHG";
	}
}
