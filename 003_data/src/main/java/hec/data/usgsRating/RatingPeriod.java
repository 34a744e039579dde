/*
 * Holds a repeating period and maps any time to one of N equal slices of it, so the slice index
 * picks which table applies. The length is checked once in the constructor, so every instance has
 * a positive length. toXML and fromXML write and read the same two attributes.
 */
package hec.data.usgsRating;

import org.w3c.dom.Element;

/**
 * The period of a periodic rating: the rating's tables take turns in equal parts of a period of
 * the given length (milliseconds) that repeats from an origin time.
 */
public class RatingPeriod
{
	private final long _origin;
	private final long _length;

	/**
	 * @throws RatingException if the length is not positive
	 */
	public RatingPeriod(long origin, long length) throws RatingException
	{
		if (length <= 0)
		{
			throw new RatingException("Rating period length must be positive: " + length);
		}
		_origin = origin;
		_length = length;
	}

	public long getOrigin()
	{
		return _origin;
	}

	public long getLength()
	{
		return _length;
	}

	/**
	 * @return the part (0 to partCount - 1) of the period the time falls in
	 */
	public int getPart(long time, int partCount)
	{
		// floorMod keeps the offset in 0 to length - 1 even for times before the origin: with
		// origin 0 and length 100, time -30 gives 70.
		long offset = Math.floorMod(time - _origin, _length);
		// With length 100 and partCount 4, an offset of 50 gives 50 * 4 / 100 = 2.
		return (int) Math.min(partCount - 1, offset * partCount / _length);
	}

	void toXML(StringBuilder sb, String indent)
	{
		sb.append(indent).append("<period origin=\"").append(_origin).append("\" length=\"").append(_length)
			.append("\"/>\n");
	}

	static RatingPeriod fromXML(Element elem) throws RatingException
	{
		try
		{
			// A missing or non-numeric attribute makes parseLong throw, and that is reported as a
			// RatingException.
			return new RatingPeriod(Long.parseLong(elem.getAttribute("origin")), Long.parseLong(elem.getAttribute("length")));
		}
		catch (NumberFormatException e)
		{
			throw new RatingException("Invalid rating period: " + e.getMessage(), e);
		}
	}
}
