/*
 * Builds a polygon shapefile from a list of region holders. Each region in each holder becomes one
 * polygon with an attribute row of name, description and color text fields. Both exportToShapefile
 * overloads end in the four-argument form, which fills parallel polygon and attribute lists and
 * hands them to AiShapeMap.writeData. Every row and polygon is numbered by its holder's 1-based
 * list position, so all regions of one holder share that number. A self-intersecting region stops
 * the export, posts an error to the parent component and returns false before anything is written.
 */
package hec.shapefile;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldRegion;
import hec.map.WorldRegionHolder;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.aishape.SelfIntersectingPolygonException;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAIO;

public class ImpactAreaExporter {

    static public final String NAME_ID_FIELD = "ID_NAME";
    static public final int IMPACT_AREA_ID_FIELD_LENGTH = 32;
    static public final String BEGINNING_STREAM_STATION_FIELD = "BEG_STAT";
    static public final String ENDING_STREAM_STATION_FIELD = "END_STAT";
    static public final String INDEX_STREAM_STATION_FIELD = "IDX_STAT";
    static public final String DESC_FIELD = "DESC";
    static public final String COLOR_FIELD = "COLOR";
    public static final int COLOR_FIELD_LENGTH = 32;
    static public final String DESCRIPTION = "Description";
    static public final String COLOR = "Color";
    static public final String STREAM_BANK = "Stream bank";

    // map between shapefile fields and shape field
    private static final HashMap attrToFieldMap;
    static {
        attrToFieldMap = new HashMap();
        attrToFieldMap.put(DESCRIPTION, DESC_FIELD);
        attrToFieldMap.put(COLOR, COLOR_FIELD);
    }

    /**
     * Callers get a read-only view, so the shared static map cannot be changed through the
     * returned object.
     */
    static public Map getDefaultAttrToFieldMap() {
        return Collections.unmodifiableMap(attrToFieldMap);
    }

    static public boolean exportToShapefile(Component parent,
            java.util.List impactAreaList, Identifier identifier) {
        // Delegates with a null coordinate reference system, which is passed straight to the map.
        return exportToShapefile(parent, impactAreaList, identifier, null);
    }

    static public boolean exportToShapefile(Component parent,
            List impactAreaList, Identifier identifier, CoordinateReferenceSystem crs) {
        AiShapeMap aiShapeMap = new AiShapeMap(
                new MapIdentifier(identifier));

        aiShapeMap.setCoordinateReferenceSystem(crs);
        // Both lists are sized by holder count, not region count, so this is only a starting
        // capacity.
        Vector polygons = new Vector(impactAreaList.size());
        Vector attributes = new Vector(impactAreaList.size());

        // All three columns are character ('C') fields with zero decimals; the description column
        // is 254 wide here.
        AiShapeFieldDescriptor idFieldDescriptor =
                new AiShapeFieldDescriptor(NAME_ID_FIELD, 'C',
                IMPACT_AREA_ID_FIELD_LENGTH, 0);

        AiShapeFieldDescriptor descFieldDescriptor =
                new AiShapeFieldDescriptor(DESC_FIELD, 'C', 254, 0);
        //Color:
        AiShapeFieldDescriptor colorFieldDescriptor =
                new AiShapeFieldDescriptor(COLOR_FIELD, 'C', COLOR_FIELD_LENGTH, 0);
        Vector fieldDescriptors = new Vector();

        // The order of adding sets the column order, and the fields array below fills its slots in
        // the same order: id, description, color.
        fieldDescriptors.add(idFieldDescriptor);
        fieldDescriptors.add(descFieldDescriptor);
        fieldDescriptors.add(colorFieldDescriptor);

        for (int i = 0; i < impactAreaList.size(); i++) {
            WorldRegionHolder worldRegionHolder =
                    (WorldRegionHolder) impactAreaList.get(i);
            for (int j = 0; j < worldRegionHolder.getRegionCount(); j++) {
                // The array length follows the descriptor count, so adding a descriptor means
                // adding a matching Field below.
                Field[] fields = new Field[fieldDescriptors.size()];
                int index = 0;
                // The third Field argument is the record number i + 1; for example, every region
                // of the second holder gets 2.
                fields[index++] = new Field(worldRegionHolder.getRegionName(j),
                        idFieldDescriptor, i + 1);
                fields[index++] = new Field(worldRegionHolder.getRegionDescription(j),
                        descFieldDescriptor, i + 1);
                // The color is stored as text made by RMAIO.color2String, in the 32-wide COLOR
                // column.
                String colString = RMAIO.color2String(worldRegionHolder.getRegionColor(j));
                fields[index++] = new Field(colString, colorFieldDescriptor, i + 1);
                Attribute attribute = new Attribute(i + 1, fields);

                WorldRegion region = worldRegionHolder.getRegion(j);
                // A null region is skipped before its attribute is kept, so it adds neither a row
                // nor a polygon.
                if (region == null) {
                    continue;
                }
                // Added after the null check, so the attribute list lines up with the polygon list
                // one to one.
                attributes.add(attribute);
                Vector regions = new Vector();
                regions.add(region);
                try {
                    // Each region is wrapped in its own one-element vector, so a holder with three
                    // regions yields three polygons that all carry id i + 1.
                    AiShapePolygon aiShapePolygon = new AiShapePolygon(i + 1, regions);
                    aiShapePolygon.setAttribute(attribute);
                    polygons.add(aiShapePolygon);
                } catch (SelfIntersectingPolygonException e) {
                    StringBuffer eb = new StringBuffer();
                    eb.append("Error exporting impact area: ");
                    eb.append(worldRegionHolder.getRegionName(j));
                    eb.append(".\nError is: ");
                    eb.append(e.getMessage());
                    RMAIO.postError(parent, eb.toString());
                    // Returning here drops every polygon built so far, because writeData has not
                    // run yet.
                    return false;
                }
            }
        }
        // 5: polygon shapes
        return aiShapeMap.writeData(5, fieldDescriptors, polygons, attributes);
    }

}
