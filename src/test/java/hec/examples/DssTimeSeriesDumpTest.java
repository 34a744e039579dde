/*
 * Writes an hourly and a daily series to a temporary DSS file and runs the dump program on it with
 * System.out captured. The printed lines must show only the hourly series, read once whole and
 * once over the program's window.
 */
package hec.examples;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DssTimeSeriesDump lists the hourly series of a record file, read whole and over its
 * fixed window.
 */
class DssTimeSeriesDumpTest
{
	@TempDir
	Path dir;

	/**
	 * Writes count zeros from start, which is in HecTime minutes.
	 */
	private static void write(String file, String path, int start, int count)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = file;
		tsc.fullName = path;
		tsc.startTime = start;
		tsc.values = new double[count];
		tsc.numberValues = count;
		assertEquals(0, new HecTimeSeries(file).write(tsc));
	}

	@Test
	void dumpReadsEachHourlySeriesWholeAndOverTheWindow() throws Exception
	{
		String file = dir.resolve("dump.dss").toString();
		int start = new HecTime("19Apr2008", "0100").value();
		write(file, "/B/LOC/FLOW//1HOUR/OBS/", start, 48); // to 21Apr2008 0000
		// The daily series starts an hour earlier, at 19Apr2008 0000, and must not be listed.
		write(file, "/B/LOC/FLOW//1DAY/OBS/", start - 60, 3);
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The old stream is restored in finally, so a failure in main does not leave output
		// captured.
		System.setOut(new PrintStream(bytes, true));
		try
		{
			DssTimeSeriesDump.main(new String[] { file });
		}
		finally
		{
			System.setOut(out);
		}
		String text = bytes.toString();
		List<String> lines = text.lines().toList();
		HecTime t = new HecTime();
		t.set(start);
		// 01APR2008 in the D part is the month block that holds the hourly data, not the 19Apr
		// start.
		assertTrue(lines.contains("pathname=/B/LOC/FLOW/01APR2008/1HOUR/OBS/"), text);
		assertEquals(1, lines.stream().filter(l -> l.startsWith("pathname=")).count()); // not the daily one
		assertTrue(lines.contains("main:start time 1=" + t), text);
		assertTrue(lines.contains("main:numbervalues 1=48"));
		// 241 is 10 * 24 + 1, with both ends of the window counted.
		t.set(new HecTime("20Apr2008", "0000").value());
		assertTrue(lines.contains("main:first time 2=" + t));
		assertTrue(lines.contains("main:numbervalues 2=241")); // every hour of the ten days
	}
}
