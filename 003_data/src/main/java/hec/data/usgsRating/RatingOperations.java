/*
 * Declares how a rating is applied: single values by epoch milliseconds or by calendar, with or
 * without target units, whole arrays with one time array, and reverse lookups from a rated value
 * to the first measured value. The array forms return Object[] rather than double[]. Every call
 * can fail with RatingException, and toXMLString gives the serialized rating.
 */
package hec.data.usgsRating;

import java.util.GregorianCalendar;

/**
 * What a rating computes: rated values from the values of its one or two measured parameters at
 * a time (milliseconds since 1970, or a calendar), and back the first measured value from a rated
 * value. With units given, the rated values are in those units.
 */
public interface RatingOperations
{
	double getRatedValue(double measParamValue1, double measParamValue2, long time) throws RatingException;

	double getRatedValue(double measParamValue1, double measParamValue2, GregorianCalendar date) throws RatingException;

	double getRatedValue(double measParamValue1, double measParamValue2, long time, String units) throws RatingException;

	double getRatedValue(double measParamValue1, double measParamValue2, GregorianCalendar date, String units)
		throws RatingException;

	/**
	 * @return one Double a value
	 */
	Object[] getRatedValues(double[] valueArray, double measParamValue2, long[] times) throws RatingException;

	/**
	 * The single measParamValue2 is shared by every entry of valueArray.
	 */
	Object[] getRatedValues(double[] valueArray, double measParamValue2, long[] times, String units)
		throws RatingException;

	/**
	 * Reverse direction: takes neither a second measured value nor a time, only the rated value.
	 */
	double getMeasured1Value(double ratedValue) throws RatingException;

	double getMeasured1Value(double ratedValue, String units) throws RatingException;

	/**
	 * @return one Double a value
	 */
	Object[] getMeasured1Values(double[] ratedValues) throws RatingException;

	Object[] getMeasured1Values(double[] ratedValues, String units) throws RatingException;

	/**
	 * @return the rating as XML text
	 */
	String toXMLString() throws RatingException;
}
