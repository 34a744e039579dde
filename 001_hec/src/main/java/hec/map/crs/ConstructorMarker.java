package hec.map.crs;

/**
 * Simple class to mark calling private constructors.
 */
class ConstructorMarker {
    /**
     * Package-private, so only this package can produce markers.
     */
    ConstructorMarker() {
    }
}
