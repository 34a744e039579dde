/*
 * Adapts a StreamRatingContainer to the general rating engine and back. A container becomes a
 * single stage-flow curve with no second parameter or offset, wrapped in a RatingEngine; ratings
 * read from XML are checked with validate before use. getData validates again and copies the one
 * curve and the header fields into a new container, so both directions rely on _tableValues
 * holding exactly one curve.
 */
package hec.data.usgsRating;

import hec.io.StreamRatingContainer;

/**
 * A stream rating: rates stage to flow by one curve, and back. It is kept as a
 * StreamRatingContainer (stages, flows, their units, effective time and comment) and written as a
 * generalized rating.
 */
public class StreamRating extends GeneralizedRating
{
	public static final String STAGE = "Stage";
	public static final String FLOW = "Flow";

	public StreamRating(RatingEngine rating) throws RatingException
	{
		super(rating);
	}

	/**
	 * @throws RatingException if the container does not hold a valid curve
	 */
	public static StreamRating createStreamRatingFromContainer(StreamRatingContainer container) throws RatingException
	{
		// Throws if stages and flows differ in length, have fewer than two points or the stages do
		// not increase.
		RatingValues curve = new RatingValues(container.stages, container.flows, null, null);
		RatingEngine engine = new RatingEngine(container.fullName, container.effectiveTime, Long.MIN_VALUE, null,
			container.location, container.comment, container.stageUnits, new RatingValues[][] { { curve } }, STAGE, null,
			null, null, FLOW, container.flowUnits, null, null);
		return new StreamRating(engine);
	}

	/**
	 * Reads the rating from an XML file, or from XML text when the string starts with '&lt;'.
	 */
	public static StreamRating createStreamRatingFromXML(String resourceName) throws RatingException
	{
		StreamRating rating = new StreamRating(createRatingEngineFromXML(resourceName));
		// XML can describe any generalized rating, so the shape is checked before the rating is
		// handed out.
		rating.validate();
		return rating;
	}

	/**
	 * A stream rating has one curve of one measured parameter and no components, and its flows
	 * increase with stage.
	 * @throws RatingException if the rating is not such a rating
	 */
	public void validate() throws RatingException
	{
		// Only the outer table count is checked here; the curve itself is then read at
		// _tableValues[0][0].
		if (isComposite() || isCompound() || _tableValues == null || _tableValues.length != 1)
		{
			throw new RatingException("A stream rating must have a single stage-flow curve.");
		}
		double[] flows = _tableValues[0][0].getRatedValues();
		for (int i = 1; i < flows.length; i++)
		{
			// Flows that stay equal between points are allowed; only a drop is rejected.
			if (flows[i] < flows[i - 1])
			{
				throw new RatingException("Flows of stream rating " + getLocation() + " decrease at point " + (i + 1) + ".");
			}
		}
	}

	/**
	 * @return the rating as a new container
	 */
	public StreamRatingContainer getData() throws RatingException
	{
		validate();
		StreamRatingContainer container = new StreamRatingContainer();
		// A rating with no stored path name gets the default one.
		container.fullName = _pathname == null ? getDefaultPathname() : _pathname;
		container.location = getLocation();
		container.comment = getComment();
		container.effectiveTime = getEffectiveTimeLong();
		container.stageUnits = getMeasured1UnitsName();
		container.flowUnits = getRatedUnitsName();
		// The getters return copies, so the container does not share arrays with the rating.
		container.stages = _tableValues[0][0].getMeasuredValues();
		container.flows = _tableValues[0][0].getRatedValues();
		return container;
	}

	/**
	 * @return the rating as a new container with the path name and file of the given one
	 */
	public StreamRatingContainer getData(StreamRatingContainer template) throws RatingException
	{
		StreamRatingContainer container = getData();
		// template.clone is called with the fresh container as its argument, after getData has
		// filled it.
		template.clone(container);
		return container;
	}
}
