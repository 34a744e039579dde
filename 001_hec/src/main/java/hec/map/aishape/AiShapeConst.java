/*
 * Shape type codes as stored in shapefiles; the Z kinds add an elevation and the M kinds a measure
 * to each point.
 */
package hec.map.aishape;

/**
 * The shape types of the shapefile format.
 */
public interface AiShapeConst
{
	public static final int NULL_SHAPE = 0;
	public static final int POINT = 1;
	public static final int ARC = 3;
	public static final int POLYGON = 5;
	public static final int POINTZ = 11;
	public static final int ARCZ = 13;
	public static final int POLYGONZ = 15;
	public static final int POINTM = 21;
	public static final int ARCM = 23;
	public static final int POLYGONM = 25;
}
