/*
 * Names the written forms of a coordinate that CoordinateEntry tells apart, including INVALID for
 * text that fits no form.
 */
package hec.gageInterp;

/**
 * The forms a coordinate can be written in, as CoordinateEntry recognises them.
 */
public class CoordinateValidator {

    public enum FieldType {
        /** not a coordinate */
        INVALID,
        /** decimal degrees without a unit, such as -39.25 */
        DECIMAL,
        /** degrees, minutes and seconds, such as 120d10m10.2s */
        DMS,
        /** decimal degrees with a unit, such as -39.0d */
        DEC_DEGREES,
        /** degrees, minutes and seconds as one integer DDDMMSS, such as 1201030 */
        INT_DMS
    }
}
