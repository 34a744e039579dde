/*
 * Indexed points for export as point shapefiles, with their attribute fields, the descriptors of
 * those fields and the coordinate reference system of the points.
 */
package hec.map;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;
import hec.map.crs.CoordinateReferenceSystem;

import java.util.List;

/**
 * Holds points that can be written to a point shapefile: each point with its attribute fields,
 * described by the field descriptors, in a coordinate reference system.
 */
public interface WorldPointHolder
{
	public int getPointCount();

	public WorldPt getPointAt(int idx);

	public List<AiShapeFieldDescriptor> getFieldDescriptors();

	public List<Field> getFields(int idx);

	public CoordinateReferenceSystem getCoordinateReferenceSystem();
}
