/*
 * Maps a WorldRect through a coordinate transform to a new rectangle that is grown to enclose each
 * of the four projected corners. The single static method is synchronized because every call
 * reuses the same two class-wide corner buffers.
 */
package hec.map;

import hec.map.crs.CRSException;
import hec.map.crs.Transform;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * rect transformation by transforming the corners and taking the bounds of the results
 */
public class RectTransformer {

    /**
     * Four-slot corner buffers shared by all callers. They are touched only inside the
     * synchronized method, so two threads never overwrite each other's corners.
     */
    static double[] xs = null, ys = null;

    synchronized public static WorldRect transformRect(WorldRect r, Transform xform) {
        try {
            if (r == null) return null;
            if (xs == null || xs.length < 4) {
                xs = new double[4];
                ys = new double[4];
            }
            // A null transform means no reprojection, and the input rectangle itself is returned,
            // not a copy.
            if (xform == null) return r;
            // Corners are loaded in the order NE, NW, SW, SE. Order does not affect the result
            // because only the bounds of the four are kept.
            xs[0] = r.e; ys[0] = r.n;
            xs[1] = r.w; ys[1] = r.n;
            xs[2] = r.w; ys[2] = r.s;
            xs[3] = r.e; ys[3] = r.s;
            xform.transform(xs, ys, 0, xs, ys, 0, 4);
            WorldRect ret = new WorldRect();
            WorldPt p = new WorldPt();
            p.e = xs[0]; p.n = ys[0];
            ret.grow(p);
            p.e = xs[1]; p.n = ys[1];
            ret.grow(p);
            p.e = xs[2]; p.n = ys[2];
            ret.grow(p);
            p.e = xs[3]; p.n = ys[3];
            ret.grow(p);
            return ret;
        } catch (CRSException ex) {
            // After logging, execution falls through and the input rectangle comes back
            // untransformed.
            Logger.getLogger(RectTransformer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return r;
    }
}
