/*
 * Maps each vertical units and vertical datum enum constant, indexed by its ordinal, to a fixed
 * integer code starting at 1.
 */
package hec.io;

/* Ordinal lookup tables for the vertical units and vertical datum enums */
class VerticalOrdinalMap {
    /**
     * Sized to the enum's constant count, so any constant left unset below keeps code 0.
     */
    static final int[] unitsOrdinalMap = new int[DataContainer.VERTICAL_UNITS.values().length];
    static final int[] datumOrdinalMap = new int[DataContainer.VERTICAL_DATUM.values().length];
    
    /**
     * Fills both tables once, at class initialization, so for example METERS maps to 3.
     */
    static
    {   unitsOrdinalMap[DataContainer.VERTICAL_UNITS.UNSET.ordinal()] = 1;
        unitsOrdinalMap[DataContainer.VERTICAL_UNITS.FEET.ordinal()] = 2;
        unitsOrdinalMap[DataContainer.VERTICAL_UNITS.METERS.ordinal()] = 3;
        datumOrdinalMap[DataContainer.VERTICAL_DATUM.UNSET.ordinal()] = 1;
        datumOrdinalMap[DataContainer.VERTICAL_DATUM.NAVD88.ordinal()] = 2;
        datumOrdinalMap[DataContainer.VERTICAL_DATUM.NGVD29.ordinal()] = 3;
        datumOrdinalMap[DataContainer.VERTICAL_DATUM.LOCAL.ordinal()] = 4;
    }
    
}
