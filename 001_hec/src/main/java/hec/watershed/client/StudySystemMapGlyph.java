/*
 * Adds no behavior to MapGlyph; it passes the map panel and study to the base constructor, which
 * gives the layer its own type.
 */
package hec.watershed.client;

import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

/**
 * Map layer of a study's system: the projects and computation points of the study, which the
 * computation point reports select on the map.
 */
public class StudySystemMapGlyph extends MapGlyph
{
	public StudySystemMapGlyph(MapPanel mapPanel, MapObjectInterface study)
	{
		super(mapPanel, study);
	}
}
