/*
 * Thread-safe memo of coordinate transforms, keyed by the ordered pair of source and target
 * reference systems.
 */
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TransformCache {
    ConcurrentMap<List<CoordinateReferenceSystem>,Transform> transformCache = new ConcurrentHashMap<List<CoordinateReferenceSystem>,Transform>();

    /**
     * A two-element list serves as the key because List equality and hashing are element-wise, so
     * separately built keys for the same pair match. Order counts, so A-to-B and B-to-A are
     * distinct entries.
     */
    private List<CoordinateReferenceSystem> cacheKey(CoordinateReferenceSystem from, CoordinateReferenceSystem to) {
        return Arrays.asList(from,to);
    }

    public Transform get(CoordinateReferenceSystem from, CoordinateReferenceSystem to) {
        List<CoordinateReferenceSystem> key = cacheKey(from,to);
        // Returns null when nothing has been stored for the pair.
        return transformCache.get(key);
    }

    public void put(CoordinateReferenceSystem from, CoordinateReferenceSystem to, Transform xform) {
        // A later put for the same pair replaces the earlier transform. ConcurrentHashMap rejects
        // a null transform with NullPointerException.
        transformCache.put(cacheKey(from,to), xform);
    }
}
