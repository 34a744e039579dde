/*
 * Holds a rating's stage and flow pairs, units, effective time and comment as public fields. It
 * also defines value equality, so equal records match in sets and maps.
 */
package hec.io;

/**
 * The record of a stream rating as kept in a DSS file; the path name parts name the
 * rating.
 */
public class StreamRatingContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	/** the stages of the rating's points, increasing */
	public double[] stages = new double[0];
	/** the flow of each stage */
	public double[] flows = new double[0];
	public String stageUnits = "";
	public String flowUnits = "";
	/** the time the rating takes effect, in milliseconds */
	public long effectiveTime = Long.MIN_VALUE;
	public String comment = "";

	public StreamRatingContainer()
	{
	}

	/**
	 * Equal when the path name, file and the rating's data are equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// instanceof also rejects null, and it lets a subclass instance compare equal to this
		// class.
		if (!(obj instanceof StreamRatingContainer))
		{
			return false;
		}
		StreamRatingContainer other = (StreamRatingContainer) obj;
		// Compares fullName, fileName, watershed, location and version from DataContainer, plus
		// every field of this class. Objects.equals treats two nulls as equal, and Arrays.equals
		// compares arrays element by element.
		return java.util.Objects.equals(fullName, other.fullName) && java.util.Objects.equals(fileName, other.fileName)
			&& java.util.Objects.equals(watershed, other.watershed) && java.util.Objects.equals(location, other.location)
			&& java.util.Objects.equals(version, other.version) && java.util.Arrays.equals(stages, other.stages)
			&& java.util.Arrays.equals(flows, other.flows) && java.util.Objects.equals(stageUnits, other.stageUnits)
			&& java.util.Objects.equals(flowUnits, other.flowUnits) && effectiveTime == other.effectiveTime
			&& java.util.Objects.equals(comment, other.comment);
	}

	@Override
	public int hashCode()
	{
		// Uses only fields that equals also compares, so equal ratings get equal hashes. Two
		// ratings that differ only in units share a hash but are not equal.
		return java.util.Objects.hash(fullName, location) + 31 * java.util.Arrays.hashCode(stages)
			+ 17 * java.util.Arrays.hashCode(flows);
	}
}
