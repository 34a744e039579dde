/*
 * Stand-in for the hec library's hec.heclib.grid.HrapInfo: the description of a grid on the HRAP
 * (polar stereographic) cell layout, grid type 410.
 */
package hec.heclib.grid;

public class HrapInfo extends GridInfo
{
	static final long serialVersionUID = 1L;

	public HrapInfo()
	{
		_gridType = 410;
	}

	public String getSpatialReferenceSystem()
	{
		return "HRAP";
	}
}
