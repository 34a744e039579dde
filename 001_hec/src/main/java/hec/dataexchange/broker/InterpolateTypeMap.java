/*
 * Builds a lookup from InterpolateType ordinals to small case numbers for a switch. Constants
 * absent at run time are skipped, which leaves their slot at 0.
 */
package hec.dataexchange.broker;

import hec.dataexchange.services.data.MaxInterpolate.InterpolateType;

class InterpolateTypeMap {
    // maps InterpolateType ordinals to switch case numbers
    static final int interpolateOrdinals[] = new int[InterpolateType.values().length];
    static {
        try { interpolateOrdinals[InterpolateType.intervals.ordinal()] = 1; } catch (NoSuchFieldError ex) { }
        try { interpolateOrdinals[InterpolateType.minutes.ordinal()] = 2;} catch (NoSuchFieldError ex) { }
   }
}
