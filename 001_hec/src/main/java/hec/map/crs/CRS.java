package hec.map.crs;

import rma.util.lookup.Lookup;

/**
 * A Coordinate Reference System service provider.  Implementations should
 * implement this abstract class and then be registered as a service provider
 * for the CRS interface.
 *
 */
public abstract class CRS {

    /**
     * Parses a an Well Known Text string representation of a coordinate
     * reference system.  The CoordinateReferenceSystem WKT specification
     * is described at
     * <a href="http://docs.opengeospatial.org/is/12-063r5/12-063r5.html#70">http://docs.opengeospatial.org/is/12-063r5/12-063r5.html#70</a>
     * @param wkt   The WKT Text.
     * @return  The reference system implementation.
     * @throws CRSException An error parsing or recognizing the text as a system.
     */
    public abstract CoordinateReferenceSystem parseWkt(String wkt) throws CRSException;

    /**
     * Create a transform from one reference system to another.
     * @param source  The source system.
     * @param target  The target system.
     * @param strict  Whether strictness is needed for the transformation.
     * @return  The transform.
     * @throws CRSException An error building the transform. (This includes
     *  the inability to find the transform.)
     */
    public abstract Transform findTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target, boolean strict) throws CRSException;

    /**
     * Get the default CRS implementation.
     * @return The first CRS found, otherwise a CRS that only provides identity transforms.
     */
    public static CRS getDefault() {
        // The lookup runs only while no instance is cached, so the first provider found is kept
        // for the life of the class; later registrations are never seen.
        if (defaultInstance == null) {
            defaultInstance = Lookup.getDefault().lookup(CRS.class);
        }
        // With no registered provider, fall back to identity transforms so callers always get a
        // non-null CRS.
        if (defaultInstance == null) {
            defaultInstance = new IdentityCRS(null);
        }
        return defaultInstance;
    }

    /**
     * Lazily filled by getDefault; the check-then-set there has no synchronization, so concurrent
     * first calls may each perform the lookup.
     */
    private static CRS defaultInstance = null;
}
