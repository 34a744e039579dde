package hec.map.crs;

/**
 * A coordinate reference system, as a CRS service provider parses and transforms it.
 */
public interface CoordinateReferenceSystem
{
	/**
	 * The system as Well Known Text, as written into a shapefile's .prj file.
	 */
	public String toWKT();
}
