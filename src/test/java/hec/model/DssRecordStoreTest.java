/*
 * Writes time series to run.dss in a temporary folder and reads them back through TSRecordImpl,
 * whose initialize call sizes its value array to the RunTimeWindow. Values are written either by
 * writeTSData or raw through HecTimeSeries. loadTSData must fit them to the window by
 * interpolating instantaneous values and by averaging or repeating period averages. It must also
 * refuse a missing record, and a cumulative type for data not marked as evaporation.
 */
package hec.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.util.RMAConst;

/**
 * Time series and paired data records written to the DSS record store and read back, through
 * the model's time series records and paired value tables.
 */
class DssRecordStoreTest
{
	@TempDir
	Path dir;

	private static HecTime at(String hhmm)
	{
		return new HecTime("01Jan2020", hhmm);
	}

	private TSRecordImpl record(RunTimeWindow w, String path, String type)
	{
		// initialize(w) sizes the value array to the window at one hourly step by default, so 0100
		// to 0400 gives four slots.
		TSRecordImpl r = new TSRecordImpl(null, 0);
		r.setDSSFilename(dir.resolve("run.dss").toString());
		r.setDSSPathname(path);
		r.setUnits("CFS");
		r.setUnitsType(type);
		r.initialize(w);
		return r;
	}

	/** Raw input written straight to the store, as a user's DSS file holds it. */
	private void input(String path, String type, String[] hhmm, double[] values)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = dir.resolve("run.dss").toString();
		tsc.fullName = path;
		tsc.times = new int[hhmm.length];
		for (int i = 0; i < hhmm.length; i++)
		{
			// HecTime.value() gives the int time that the container's times array holds.
			tsc.times[i] = at(hhmm[i]).value();
		}
		tsc.values = values;
		tsc.numberValues = values.length;
		tsc.type = type;
		// The write returns 0 on success; anything else fails the test before a record is read.
		assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
	}

	@Test
	void timeSeriesComeBackAsWritten()
	{
		RunTimeWindow w = new RunTimeWindow(at("0100"), at("0400"), null);
		TSRecordImpl out = record(w, "/BASIN/DAM/FLOW/01JAN2020/1HOUR/OBS/", "INST-VAL");
		// The value array is filled in place before writing.
		System.arraycopy(new double[] { 10, 25.5, 30, 40 }, 0, out.getTSArray(), 0, 4);
		assertTrue(out.writeTSData());
		TSRecordImpl in = record(w, "/BASIN/DAM/FLOW/01JAN2020/1HOUR/OBS/", "");
		// Units are cleared so the assertion below shows they come from the stored record.
		in.setUnits("");
		assertTrue(in.loadTSData());
		assertArrayEquals(new double[] { 10, 25.5, 30, 40 }, in.getTSArray());
		assertEquals("CFS", in.getUnits());
	}

	@Test
	void instantaneousValuesAreInterpolatedBetweenTheirTimes()
	{
		input("/B/L/FLOW//2HOUR/IN/", "INST-VAL", new String[] { "0000", "0200", "0400" }, new double[] { 0, 20, 100 });
		TSRecordImpl r = record(new RunTimeWindow(at("0100"), at("0300"), null), "/B/L/FLOW//2HOUR/IN/", "");
		assertTrue(r.loadTSData());
		// 0100 halfway 0..20, 0200 on a value, 0300 halfway 20..100
		assertArrayEquals(new double[] { 10, 20, 60 }, r.getTSArray());
	}

	@Test
	void periodAveragesAreAveragedOverOrTakenForEachStep()
	{
		input("/B/L/FLOW//1HOUR/FINE/", "PER-AVER", new String[] { "0100", "0200", "0300", "0400" }, new double[] { 1, 2, 3, 6 });
		RunTimeWindow twoHours = new RunTimeWindow(at("0200"), at("0400"), null);
		// Two-hour steps make the window 0200 to 0400 hold two values, each ending a two-hour
		// period.
		twoHours.setTimeStep(2, HecTime.HOUR_INCREMENT);
		TSRecordImpl fine = record(twoHours, "/B/L/FLOW//1HOUR/FINE/", "");
		assertTrue(fine.loadTSData());
		// (1+2)/2 and (3+6)/2
		assertArrayEquals(new double[] { 1.5, 4.5 }, fine.getTSArray());

		input("/B/L/FLOW//2HOUR/COARSE/", "PER-AVER", new String[] { "0200", "0400" }, new double[] { 8, 4 });
		TSRecordImpl coarse = record(new RunTimeWindow(at("0100"), at("0400"), null), "/B/L/FLOW//2HOUR/COARSE/", "");
		assertTrue(coarse.loadTSData());
		// each hour takes the value of the two-hour period that holds it
		assertArrayEquals(new double[] { 8, 8, 4, 4 }, coarse.getTSArray());
	}

	@Test
	void loadingFailsWithoutWindowRecordOrAcceptedType()
	{
		RunTimeWindow w = new RunTimeWindow(at("0100"), at("0200"), null);
		assertFalse(new TSRecordImpl(null, 0).loadTSData());
		TSRecordImpl missing = record(w, "/B/L/FLOW//1HOUR/NONE/", "");
		assertFalse(missing.loadTSData());
		// A failed load leaves the slots at RMAConst.UNDEF_DOUBLE.
		assertEquals(RMAConst.UNDEF_DOUBLE, missing.getValue(0));

		input("/B/L/EVAP//1HOUR/CUM/", "PER-CUM", new String[] { "0100", "0200" }, new double[] { 1, 2 });
		TSRecordImpl noEvap = new TSRecordImpl(null, 0)
		{
			protected boolean isEvapData()
			{
				return false;
			}
		};
		noEvap.setDSSFilename(dir.resolve("run.dss").toString());
		noEvap.setDSSPathname("/B/L/EVAP//1HOUR/CUM/");
		noEvap.initialize(w);
		assertFalse(noEvap.loadTSData());
	}
}
