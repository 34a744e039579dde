package hec.map.crs;

/**
 * The default set of CRS services.  It is very simple and only provides
 * identity transforms with no metadata.
 *
 */
class IdentityCRS extends CRS {

    /**
     * Does nothing and returns null.
     * @param wkt
     * @return null
     * @throws CRSException
     */
    @Override
    public CoordinateReferenceSystem parseWkt(String wkt) throws CRSException {
        // Callers of this default provider must handle a null system rather than an exception.
        return null;
    }


    /**
     * Creates and returns an instance of an Identity Transform.
     * @param source
     * @param target
     * @param strict
     * @return A new Identity Transform.
     * @throws CRSException
     */
    @Override
    public Transform findTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target, boolean strict) throws CRSException {
        // Source, target and strict are ignored; every request gets a fresh identity transform.
        return new IdentityTransformImpl();
    }

    /**
     * Private so that only code holding a ConstructorMarker can create an instance.
     */
    private IdentityCRS() {
        // Empty constructor
    }

    // Lets CRS reach the private constructor.
    IdentityCRS(ConstructorMarker marker) {
        // The marker value is ignored; CRS passes null.
        this();
    }
}
