/*
 * Runs the coordinate entry's sample program and turns each printed line into a verdict. It then
 * builds single entries to check which form each text is read as and whether its value in degrees
 * falls within the given minimum and maximum.
 */
package hec.gageInterp;

import static org.junit.jupiter.api.Assertions.*;

import hec.gageInterp.CoordinateValidator.FieldType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Coordinates written as decimals, degrees with minutes and seconds, or DDDMMSS integers,
 * checked against their range.
 */
class CoordinateEntryTest
{
	@Test
	void sampleCoordinatesAreCheckedAgainstTheirRanges()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			CoordinateEntry.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		StringBuilder got = new StringBuilder();
		// A line becomes T when it holds "Valid: true" and F otherwise, so the number of lines
		// must equal the number of samples.
		bytes.toString().lines().forEach(l -> got.append(l.contains("Valid: true") ? 'T' : 'F'));
		// the samples with a leading '+' (1st, 26th, 28th) are left out: '+' fits none of the forms
		String want = "?TTTTTTTFFTTTTFFTTTTTTFFF?F?";
		assertEquals(want.length(), got.length());
		for (int i = 0; i < want.length(); i++)
		{
			// A '?' position accepts either verdict. The message gives the sample's 1-based number
			// and all verdicts.
			assertTrue(want.charAt(i) == '?' || want.charAt(i) == got.charAt(i), "sample " + (i + 1) + ": " + got);
		}
	}

	/**
	 * min and max bound the degrees read. Giving both the same number checks the exact value.
	 */
	private static CoordinateEntry check(String text, double min, double max, FieldType type, boolean valid)
	{
		CoordinateEntry e = new CoordinateEntry(text, min, max);
		assertEquals(valid, e.isValid(), text);
		assertEquals(type, e.type, text);
		return e;
	}

	@Test
	void eachFormIsReadToDegrees()
	{
		check("-39d30m0.0s", -39.5, -39.5, FieldType.DMS, true); // the sign covers minutes too
		check("-39d30m0.0s", -38.5, -38.5, FieldType.DMS, false);
		check("45.5D", 45.5, 45.5, FieldType.DEC_DEGREES, true);
		check("1201030", 120.17, 120.18, FieldType.INT_DMS, true); // 120 + 10/60 + 30/3600
		check("12345", 12345, 12345, FieldType.DECIMAL, true); // too short for DDDMMSS
		check("39d30m", -90, 90, FieldType.INVALID, false);
		// With the extra flags, comma-grouped text reads as 1234.5, and unreadable text is still
		// valid within 0 to 0.
		assertTrue(new CoordinateEntry("1,234.5", 1234.5, 1234.5, true, false).isValid());
		assertTrue(new CoordinateEntry("abc", 0, 0, false, true).isValid()); // changed to 0
	}
}
