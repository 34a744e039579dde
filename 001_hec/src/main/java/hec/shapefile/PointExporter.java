/*
 * Writes the points of one WorldPointHolder to a point shapefile through AiShapeWriter, appending
 * one shape and its attribute row at a time. The hasZ flag chosen at construction picks plain or Z
 * points, and a ProgressMonitor set beforehand is updated about every tenth of the points. The
 * column layout comes from the holder itself. The target file comes from the identifier or is
 * opened through the workspace. An IOException is logged and ends the export with false.
 */
package hec.shapefile;

import hec.appInterface.AppDaddy;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.WorldPointHolder;
import hec.map.aishape.AiShapePoint;
import hec.map.aishape.AiShapePointZ;
import hec.map.aishape.AiShapeWriter;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

public class PointExporter {

    /**
     * Optional; when it stays null, no progress is reported.
     */
    ProgressMonitor progressMonitor = null;
    private boolean hasZ;

    public PointExporter() {
    }

    /**
     * With the no-argument constructor, hasZ keeps its default of false.
     */
    public PointExporter(boolean hasZValue) {
        this();
        hasZ = hasZValue;
    }

    public void setProgressMonitor(ProgressMonitor pm) {
        progressMonitor = pm;
    }

    public boolean exportToShapefile(Component parent,
            WorldPointHolder worldPointHolder, Identifier identifier) {
        return exportToShapefile(parent, worldPointHolder, identifier, null);
    }

    /**
     * Returns false when an IOException occurs while writing; the exception is logged.
     */
    public boolean exportToShapefile(Component parent,
            WorldPointHolder worldPointHolder, Identifier identifier, CoordinateReferenceSystem crs) {
        int pointCount = worldPointHolder.getPointCount();
        List fieldDescriptors = worldPointHolder.getFieldDescriptors();
        // Notify progress monitor
        int increments = (int) ((double) pointCount * 0.1);
        if (increments == 0) {
            increments = 1;
        }
        if (progressMonitor != null) {
            // Adds to the monitor's current maximum instead of replacing it, so a monitor shared
            // with other steps keeps its earlier range.
            progressMonitor.setMaximum(progressMonitor.getMaximum() + increments);
            progressMonitor.setMillisToDecideToPopup(0);
            progressMonitor.setMillisToPopup(0);
            progressMonitor.setProgress(1);
        }
        AiShapeWriter shapeWriter = new AiShapeWriter();
        shapeWriter.setFileOpener(AppDaddy.getWorkspace());
        HecFile file = identifier.getFile();
        // When the identifier carries no file, the workspace is asked to open one; if that returns
        // null too, file stays null and is passed on as is.
        if (file == null) {
            Identifier id = AppDaddy.getWorkspace().openFile(identifier, false);
            if (id != null) {
                file = id.getFile();
            }
        }
        String path = identifier.getPath();
        // A fresh Identifier built from the path carries the resolved file to the writer.
        Identifier id = new Identifier(path);
        id.setFile(file);
        shapeWriter.setIdentifier(id);
        // 1: point shapes, 11: point shapes with z values
        int shapeType = 1;
        if (hasZ) {
            shapeType = 11;
        }
        shapeWriter.setShapeType(shapeType);
        try {
            // init must run before any appendShape call, and the holder's descriptors set the
            // columns.
            shapeWriter.init(fieldDescriptors);
            AiShapePoint aiShapePoint = null;
            for (int i = 0; i < pointCount; i++) {
                // Notify progress monitor
                if (i % increments == 0) {
                    if (progressMonitor != null) {
                        String note = "Computing " + i + " of " + pointCount + " points.";
                        progressMonitor.setNote(note);
                        progressMonitor.setProgress(i);
                    }
                }
                List fields = worldPointHolder.getFields(i);
                // The array is sized to the descriptor count; if the holder returns fewer fields,
                // the trailing slots stay null.
                Attribute attribute = new Attribute(i + 1, (Field[]) fields.toArray(new Field[fieldDescriptors.size()]));
                if (hasZ) {
                    aiShapePoint = new AiShapePointZ(i + 1, worldPointHolder.getPointAt(i));
                } else {
                    aiShapePoint = new AiShapePoint(i + 1, worldPointHolder.getPointAt(i));
                }
                aiShapePoint.setAttribute(attribute);
                // The CRS is set on each pass of the loop, so with zero points it is never set on
                // the writer.
                if (crs != null) {
                    shapeWriter.setCoordinateReferenceSystem(crs);
                }
                shapeWriter.appendShape(aiShapePoint, attribute);
            }
            // Notify progress monitor
            if (progressMonitor != null) {
                progressMonitor.setNote("Writing Shapefile Data");
            }
            shapeWriter.closeFiles();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
        return true;
    }
}
