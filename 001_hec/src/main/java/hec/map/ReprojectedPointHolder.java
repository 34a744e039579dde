/*
 * Presents another WorldPointHolder's points in a target coordinate system. Each point is
 * transformed as it is read, while point counts and attribute fields pass straight through from
 * the source. The transform from the source's system to the target is looked up in the
 * constructor, and looked up again on each point read while it is still null. Every transformation
 * goes through two one-element buffers kept on the instance, so each call overwrites the previous
 * call's values.
 */
package hec.map;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * wraps a point holder and reprojects points to the projection provided
 */
public class ReprojectedPointHolder implements WorldPointHolder {
    private CoordinateReferenceSystem crs;
    private Transform transform;
    private WorldPointHolder source;
    /**
     * Scratch arrays for the single point being transformed. Their values persist between calls.
     */
    private double[] xs = new double[1];
    private double[] ys = new double[1];

    public ReprojectedPointHolder(WorldPointHolder ph, CoordinateReferenceSystem to) {
        source = ph;
        this.crs = to;
        try {
            // The transform is found here. If that fails, the error is logged and the
            // lookup is tried again when a point is transformed.
            transform = CRS.getDefault().findTransform(ph.getCoordinateReferenceSystem(), crs, true);
        } catch (CRSException ex) {
            Logger.getLogger(ReprojectedPointHolder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Always returns a new WorldPt built from the buffers. A null input yields whatever the
     * previous call left there, which is (0, 0) before any call. If the transform lookup fails,
     * the input coordinates come back unprojected.
     */
    public WorldPt transform(WorldPt in) {
        if (in != null) {
            xs[0] = in.e;
            ys[0] = in.n;
            try {
                if (transform == null) {
                    transform = CRS.getDefault().findTransform(source.getCoordinateReferenceSystem(), crs, true);
                }
                transform.transform(xs, ys, 0, xs, ys, 0, 1);
            } catch (CRSException ex) {
                Logger.getLogger(ReprojectedPointHolder.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return new WorldPt(xs[0], ys[0]);
    }

    public int getPointCount() {
        return source.getPointCount();
    }

    public WorldPt getPointAt(int i) {
        return transform(source.getPointAt(i));
    }

    public List<AiShapeFieldDescriptor> getFieldDescriptors() {
        return source.getFieldDescriptors();
    }

    public List<Field> getFields(int i) {
        return source.getFields(i);
    }

    /**
     * Reports the target system, not the source's, because the points handed out are reprojected.
     */
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return crs;
    }
}
