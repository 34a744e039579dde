/*
 * Builds a polyline shapefile from a list of WorldLineHolder objects. Every line of every holder
 * becomes one arc with a row of name, description and color text. The four-argument
 * exportToShapefile gathers arcs and attributes into parallel lists, then writes them with
 * AiShapeMap.writeData; the three-argument form passes a null coordinate reference system. Rows
 * and arcs take the holder's 1-based list position, so the lines of one holder share a number. Any
 * exception while building an arc posts an error to the parent and returns false before anything
 * is written.
 */
package hec.shapefile;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldLineHolder;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAIO;

public class StreamLineExporter {


    public static final String NAME_ID_FIELD = "ID_NAME";
    public static final int IMPACT_AREA_ID_FIELD_LENGTH = 32;
    public static final String BEGINNING_STREAM_STATION_FIELD = "BEG_STAT";
    public static final String ENDING_STREAM_STATION_FIELD = "END_STAT";
    public static final String INDEX_STREAM_STATION_FIELD = "IDX_STAT";
    public static final String DESC_FIELD = "DESC";
    public static final String COLOR_FIELD = "COLOR";
    public static final int COLOR_FIELD_LENGTH = 32;
    /**
     * The width of the description column, also used to cut long descriptions in the export loop.
     */
    public static final int DESC_FIELD_LENGTH = 256;
    static public final String DESCRIPTION = "Description";
    static public final String COLOR = "Color";
    static public final String STREAM_BANK = "Stream bank";

    // map between shapefile fields and shape field
    private static final HashMap attrToFieldMap;
    static {
        // Only the Description and Color labels map to columns; Stream bank has no entry.
        attrToFieldMap = new HashMap();
        attrToFieldMap.put(DESCRIPTION, DESC_FIELD);
        attrToFieldMap.put(COLOR, COLOR_FIELD);
    }

    /**
     * Returns a read-only view, so callers cannot change the shared static map through it.
     */
    static public Map getDefaultAttrToFieldMap() {
        return Collections.unmodifiableMap(attrToFieldMap);
    }

    static public boolean exportToShapefile(Component parent,
        List<WorldLineHolder> worldLineHolderList, Identifier identifier) {
        return exportToShapefile(parent, worldLineHolderList, identifier, null);
    }


    static public boolean exportToShapefile(Component parent,
        List<WorldLineHolder> worldLineHolderList, Identifier identifier, CoordinateReferenceSystem crs) {
        AiShapeMap aiShapeMap = new AiShapeMap(new MapIdentifier(identifier));

        aiShapeMap.setCoordinateReferenceSystem(crs);
        // Sized by holder count, not line count, so this is only a starting capacity.
        List arcs = new ArrayList(worldLineHolderList.size());
        List attributes = new ArrayList(worldLineHolderList.size());

        AiShapeFieldDescriptor idFieldDescriptor =
            new AiShapeFieldDescriptor(NAME_ID_FIELD, 'C',  IMPACT_AREA_ID_FIELD_LENGTH, 0);

        AiShapeFieldDescriptor descFieldDescriptor =
            new AiShapeFieldDescriptor(DESC_FIELD, 'C', DESC_FIELD_LENGTH, 0);
        //Color:
        AiShapeFieldDescriptor colorFieldDescriptor =
            new AiShapeFieldDescriptor(COLOR_FIELD, 'C', COLOR_FIELD_LENGTH, 0);


        // Column order is id, description, color, and each fields array below is filled in that
        // same order.
        List fieldDescriptors = new ArrayList();

        fieldDescriptors.add(idFieldDescriptor);
        fieldDescriptors.add(descFieldDescriptor);
        fieldDescriptors.add(colorFieldDescriptor);

        for (int i = 0; i < worldLineHolderList.size(); i++) {
            WorldLineHolder holder = worldLineHolderList.get(i);
            // A holder with zero lines adds no rows or arcs.
            int lineCount = holder.getLineCount();
            for (int j = 0; j < lineCount; j++) {
                Field[] fields = new Field[fieldDescriptors.size()];
                int index = 0;
                fields[index++] = new Field(holder.getLineName(j), idFieldDescriptor, i + 1);
                String desc = holder.getLineDescription(j);
                // Descriptions longer than 256 characters are cut; a 300-character text keeps
                // characters 0 through 255.
                if (desc.length() > DESC_FIELD_LENGTH) {
                    desc = desc.substring(0, DESC_FIELD_LENGTH);
                }
                fields[index++] = new Field(desc,descFieldDescriptor, i + 1);
                String colString = RMAIO.color2String(holder.getLineColor(j));
                fields[index++] = new Field(colString,colorFieldDescriptor,i+1);
                Attribute attribute = new Attribute(i + 1, fields);
                // The attribute is kept before its arc is built and there is no null check on the
                // line; if building fails, the method returns without writing, so the lists never
                // reach writeData out of step.
                attributes.add(attribute);

                Vector worldLines = new Vector();
                worldLines.add(holder.getLine(j));
                try {
                    // Each line gets its own one-element vector, so three lines in one holder make
                    // three arcs that all carry id i + 1.
                    AiShapeArc aiShapeArc = new AiShapeArc(i + 1, worldLines);
                    aiShapeArc.setAttribute(attribute);
                    arcs.add(aiShapeArc);
                }
                catch (Exception e) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Error exporting : ");
                    builder.append(holder.getLineName(j));
                    builder.append(".\nError is: ");
                    builder.append(e.getMessage());
                    RMAIO.postError(parent, builder.toString());
                    return false;
                }
            }
        }
        // 3: polyline shapes
        return aiShapeMap.writeData(3, fieldDescriptors, arcs, attributes);
    }

}
