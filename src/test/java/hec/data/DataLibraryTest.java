/*
 * Checks the data library's in-memory computations. These are unit conversion by parameter and
 * unit system or by unit names, and the parsing of parameter names into base ids. They also cover
 * piecewise-linear stream ratings in both directions and a two-variable rating interpolated
 * between curves. The last group covers the text forms and limits of intervals, durations and
 * offsets. No file or database is touched, and each failure is checked by the exception type it
 * must throw.
 */
package hec.data;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.usgsRating.RatingEngine;
import hec.data.usgsRating.RatingException;
import hec.data.usgsRating.RatingValues;
import hec.data.usgsRating.StreamRating;
import hec.io.StreamRatingContainer;

import org.junit.jupiter.api.Test;

/**
 * Parameters and units, the stream rating and the interval rules of the data library.
 */
class DataLibraryTest
{
	@Test
	void parameterValuesConvertBetweenUnitSystemsAndUnits() throws Exception
	{
		// 1 cfs = 0.028316846592 cms
		assertEquals(2.8316846592, Units.convertUnits(100, Parameter.PARAMID_FLOW, Units.ENGLISH_ID, Units.SI_ID), 1e-12);
		// Here the units are named directly: (212 - 32) * 5 / 9 = 100 C, and 100 C + 273.15 =
		// 373.15 K.
		assertEquals(100.0, Units.convertUnits(212, "deg F", "C"), 1e-12);
		assertEquals(373.15, Units.convertUnits(100, "C", "K"), 1e-12);
		// 1 ac-ft over one second is 43560 cfs
		assertEquals(43560.0, Units.getStorageToFlowConversion("ac-ft", "cfs"), 1e-9);
		// An infinite value passes through unchanged, since infinity times a positive factor is
		// still infinite.
		assertEquals(Double.NEGATIVE_INFINITY, Units.convertUnits(Double.NEGATIVE_INFINITY, "ft", "m"));
		// cfs and ft measure different things, so there is no conversion. F to C needs an offset
		// as well as a factor, so asking for a scale factor alone fails.
		assertThrows(HecDataException.class, () -> Units.convertUnits(1, "cfs", "ft"));
		assertThrows(HecDataException.class, () -> Units.getScalarFactor("F", "C"));
		// Unit system 3 and parameter id 99 are refused with ParameterException rather than
		// HecDataException.
		assertThrows(ParameterException.class, () -> Units.convertUnits(1, Parameter.PARAMID_FLOW, 1, 3));
		assertThrows(ParameterException.class, () -> Units.convertUnits(1, 99, 1, 2));
	}

	@Test
	void parameterIdsSplitIntoBaseAndSubParameter() throws Exception
	{
		// Surrounding blanks are trimmed. The base part before the first '-' decides the id, while
		// getParameter keeps the full name with its sub-parameter.
		Parameter p = new Parameter(" Flow-Reg-Out ");
		assertEquals(Parameter.PARAMID_FLOW, p.getParameterId());
		assertEquals("Flow-Reg-Out", p.getParameter());
		assertEquals("m", new Parameter("elevation").getUnitsStringForSystem(Units.SI_ID));
		// An unknown base name is not an error: its id is -1. A name that starts with '-' has no
		// base part, and a blank name has no name, so both throw, as does index 20.
		assertEquals(-1, new Parameter("Turbidity").getParameterId());
		assertEquals(Parameter.PARAMID_AREA, Parameter.getBaseParameterIndex("AREA"));
		assertThrows(DataSetIllegalArgumentException.class, () -> new Parameter("-Reg"));
		assertThrows(DataSetIllegalArgumentException.class, () -> new Parameter(" "));
		assertThrows(DataSetIllegalArgumentException.class, () -> Parameter.getParameter(20));
	}

	/**
	 * A three-point stage-flow curve: 0-10 ft maps to 0-1000 cfs and 10-20 ft to 1000-4000 cfs. It
	 * takes effect at the given time, which is compared with the lookup times below.
	 */
	private static StreamRating rating(long effectiveTime) throws RatingException
	{
		StreamRatingContainer c = new StreamRatingContainer();
		c.location = "DAM";
		c.stages = new double[] { 0, 10, 20 };
		c.flows = new double[] { 0, 1000, 4000 };
		c.stageUnits = "ft";
		c.flowUnits = "cfs";
		c.effectiveTime = effectiveTime;
		return StreamRating.createStreamRatingFromContainer(c);
	}

	@Test
	void streamRatingGivesFlowFromStageAndStageFromFlow() throws Exception
	{
		StreamRating r = rating(Long.MIN_VALUE);
		// 5 ft is halfway along the first segment, so 0 + 0.5 * 1000 = 500 cfs.
		assertEquals(500.0, r.getRatedValue(5, 0, 0L), 1e-9);
		// 15 ft is halfway from 1000 to 4000 cfs
		assertEquals(2500.0, r.getRatedValue(15, 0, 0L), 1e-9);
		// The reverse lookup inverts the same segment: 2500 cfs is halfway from 1000 to 4000, so
		// 15 ft.
		assertEquals(15.0, r.getMeasured1Value(2500), 1e-9);
		// With a target unit, the interpolated 2500 cfs is converted afterwards by the cfs-to-cms
		// factor.
		assertEquals(2500 * 0.028316846592, r.getRatedValue(15, 0, 0L, "cms"), 1e-9);
		assertArrayEquals(new double[] { 0, 1000, 4000 }, r.getData().flows);
	}

	@Test
	void ratingsRefuseValuesOutsideTheCurveOrBeforeTheyTakeEffect() throws Exception
	{
		// 25 ft lies past the last stage of 20, and 5000 cfs past the last flow of 4000, so
		// neither is extrapolated. A rating effective at 1000 refuses time 999 but accepts exactly
		// 1000. The repeated stages 0, 0 do not rise, so the constructor rejects them.
		assertThrows(RatingException.class, () -> rating(Long.MIN_VALUE).getRatedValue(25, 0, 0L));
		assertThrows(RatingException.class, () -> rating(Long.MIN_VALUE).getMeasured1Value(5000));
		assertThrows(RatingException.class, () -> rating(1000L).getRatedValue(5, 0, 999L));
		assertEquals(500.0, rating(1000L).getRatedValue(5, 0, 1000L), 1e-9);
		assertThrows(RatingException.class, () -> new RatingValues(new double[] { 0, 0 }, new double[] { 1, 2 }, null, null));
	}

	@Test
	void twoParameterRatingInterpolatesBetweenItsCurves() throws Exception
	{
		// Each curve is linear over 0-10 ft. The values 0.0 and 10.0 are the openings the curves
		// belong to, and they must rise from the first curve to the second.
		RatingValues low = new RatingValues(new double[] { 0, 10 }, new double[] { 0, 100 }, 0.0, null);
		RatingValues high = new RatingValues(new double[] { 0, 10 }, new double[] { 0, 300 }, 10.0, null);
		RatingEngine r = new RatingEngine("", Long.MIN_VALUE, Long.MIN_VALUE, null, "GATE", "", "ft",
			new RatingValues[][] { { low, high } }, "Elev", "Opening", null, "ft", "Flow", "cfs", null, null);
		// at 5 ft: 50 on the low curve, 150 on the high one; an opening of 2.5 is a quarter of the way
		assertEquals(75.0, r.getRatedValue(5, 2.5, 0L), 1e-9);
		// Opening 12 lies above the last curve's 10. The inverse lookup is refused for this
		// rating, and curves given in falling order of opening are rejected when the engine is
		// built.
		assertThrows(RatingException.class, () -> r.getRatedValue(5, 12, 0L));
		assertThrows(RatingException.class, () -> r.getMeasured1Value(75));
		assertThrows(RatingException.class, () -> new RatingEngine("", Long.MIN_VALUE, Long.MIN_VALUE, null, "GATE", "",
			"ft", new RatingValues[][] { { high, low } }, "Elev", "Opening", null, "ft", "Flow", "cfs", null, null));
	}

	@Test
	void intervalsDurationsAndOffsetsFollowTheirRules() throws Exception
	{
		// Minutes are written in the largest whole unit: 1440 is one day, but 90 is not a whole
		// number of hours, so it stays in minutes. 0 means irregular.
		assertEquals("1Day", new Interval(1440).toString());
		assertEquals("90Minutes", new Interval(90).toString());
		assertEquals("Irregular", new Interval(0).toString());
		assertThrows(DataSetIllegalArgumentException.class, () -> new Interval(-1));
		// Duration text is trimmed but must use the library's own unit word, so Hrs is refused.
		assertEquals("6Hours", new Duration(" 6Hours ").toString());
		assertThrows(DataSetIllegalArgumentException.class, () -> new Duration("6Hrs"));

		// Offset and interval are both in seconds: 1800 of 3600 is written as 30m.
		assertEquals("30m", new IntervalOffset(1800, 3600).toString());
		// An offset must be strictly less than its interval, so 3600 in 3600 fails, and the
		// message names the interval.
		IntervalException e = assertThrows(IntervalException.class, () -> new IntervalOffset(3600, 3600));
		assertTrue(e.getMessage().endsWith("must be less than the Interval, 1Hour."), e.getMessage());
		IntervalOffset daily = new IntervalOffset(0, 86400);
		// 1h30m is 3600 + 1800 = 5400 seconds.
		daily.setIntervalOffset("1h30m");
		assertEquals(5400, daily.getOffset());
		// A 60-minute interval cannot hold a 5400-second offset, so the change is refused and the
		// offset is left as it was.
		assertThrows(IntervalException.class, () -> daily.setInterval(new Interval(60)));
		assertEquals(5400, daily.getOffset());
		// A zero interval leaves no room even for offset 0.
		assertThrows(IntervalException.class, () -> new IntervalOffset(0, 0));
	}
}
