/*
 * Covers the operation-support plug-in: its configuration's round trip through an alternative's
 * file, and the editable plot series built on a variable's record. runOfANewNetwork builds a fresh
 * system with one reservoir, "Res", plus its alternative and run, all with identifiers in the temp
 * directory. A second call within a test therefore acts like a restart that can see only what the
 * first run stored. poolRelease and poolElevationTarget open a reservoir variable on a run the way
 * the plug-in does, and the override tests type a value in, save it, and sometimes store it before
 * reading it back.
 */
package hec.rss.plugins.opsupport;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.map.WorldPt;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.plugins.opsupport.model.OSVerifyTSDataSet;
import hec.rss.plugins.opsupport.model.OpSupportConfig;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The operation support configuration kept with an alternative, and the plot's editable
 * series.
 */
class OpSupportConfigTest
{
	/**
	 * Holds the DSS files and the fixed Net.rsys and Run.rssrun identifiers that the restart tests
	 * rely on.
	 */
	@TempDir
	Path dir;

	@Test
	void configSavedWithTheAlternativeReadsBackTabsAndVariables() throws Exception
	{
		OSAltPluginData data = new OSAltPluginData();
		OpSupportConfig config = data.getOSConfig();
		config.setColumnWidth(120);
		config.setDecimalPrecision(3);
		OpSupportModelVariable inflow = config.addTab("Tributary Inflow").addModelVariable("Dam A Inflow");
		inflow.setVarType(OpSupportModelVariable.OPVAR_TYPE_LOCAL);
		inflow.setRecessionConst(0.85);
		inflow.setMaxLimit(5000.);
		// Looked up by name, so the variable goes into the tab addTab created; the check that the
		// tab has two variables depends on that.
		config.getTabConfig("Tributary Inflow").addModelVariable("Dam B Inflow");
		config.addTab("Releases").addModelVariable("Dam A Release");

		Path file = dir.resolve("alt.os");
		// Try-with-resources closes, and so flushes, the writer before the file is read back.
		try (BufferedWriter w = Files.newBufferedWriter(file))
		{
			data.write(w);
		}
		OSAltPluginData back = new OSAltPluginData();
		try (BufferedReader r = Files.newBufferedReader(file))
		{
			back.read(r);
		}

		OpSupportConfig c = back.getOSConfig();
		assertEquals(120, c.getColumnWidth());
		assertEquals(3, c.getDecimalPrecision());
		// Tabs and variables come back in the order they were added, so index 0 is the first one.
		assertEquals(2, c.getTabCount());
		OpSupportTabConfig tab = c.getTabConfig(0);
		assertEquals("Tributary Inflow", tab.getName());
		assertEquals(2, tab.getNumModelVariables());
		OpSupportModelVariable mv = tab.getModelVariable(0);
		assertEquals("Dam A Inflow", mv.getName());
		assertEquals(OpSupportModelVariable.OPVAR_TYPE_LOCAL, mv.getVarType());
		assertEquals(0.85, mv.getRecessionConst());
		assertEquals(5000., mv.getMaxLimit());
		assertEquals("Dam B Inflow", tab.getModelVariable(1).getName());
		assertEquals("Releases", c.getTabConfig(1).getName());
		assertEquals("Dam A Release", c.getTabConfig(1).getModelVariable(0).getName());
	}

	/**
	 * A variable's record, loaded raw for the run's window, starts from the record's values at
	 * the steps; an edit in the plot is written back by the record.
	 */
	@Test
	void variableStartsFromTheRunsValuesAndPlotEditsAreSaved() throws Exception
	{
		HecTime t0 = new HecTime("01Jan2020", "0000");
		TimeSeriesContainer in = new TimeSeriesContainer();
		in.fileName = dir.resolve("input.dss").toString();
		in.fullName = "/BASIN/J1/FLOW/01JAN2020/1HOUR/OBS/";
		in.times = new int[6];
		in.values = new double[6];
		for (int i = 0; i < 6; i++)
		{
			in.times[i] = t0.value() + 60 * i;
			in.values[i] = 100 + 10 * i;
		}
		in.numberValues = 6;
		in.units = "CFS";
		in.type = "INST-VAL";
		assertEquals(0, new HecTimeSeries(in.fileName).write(in));
		TSDataSet set = new TSDataSet();
		TSRecord rec = set.addTSRecord("Inflow", 4, in.fileName, in.fullName);
		// Window 01:00 to 04:00 with lookback 00:00. The raw load covers 00:00 to 04:00, five
		// values 100 to 140, leaving out 150 at 05:00.
		HecTime start = new HecTime(t0);
		start.addMinutes(60);
		HecTime end = new HecTime(t0);
		end.addMinutes(240);
		set.initialize(new RunTimeWindow(start, end, t0));

		assertTrue(rec.loadRawTSData());
		assertArrayEquals(new double[] {100, 110, 120, 130, 140}, rec.getTSContainer().array);
		TimeSeriesContainer tsc = rec.getTimeSeriesContainer();
		// The edit range spans the record's first to fifth time, so every point can be edited;
		// direct edit makes setPointValue change the container's values.
		OSVerifyTSDataSet vts = new OSVerifyTSDataSet(tsc.times[0], tsc.times[4], null, tsc);
		vts.setDirectEdit(true);
		// Index 2 is 02:00. The record begins at the file's first time, so after the write it is
		// also index 2 of the file.
		assertTrue(vts.setPointValue(2, 500.));
		assertTrue(rec.writeTSData());
		TimeSeriesContainer back = new TimeSeriesContainer();
		back.fileName = in.fileName;
		back.fullName = in.fullName;
		assertEquals(0, new HecTimeSeries(back.fileName).read(back, true));
		assertEquals(500., back.values[2]);
	}

	/**
	 * A limit line the plot makes from a variable's record (its values filled with the limit)
	 * leaves the record's own series, plotted next, with the record's values.
	 */
	@Test
	void limitLineLeavesTheRecordsValuesForItsSeries() throws Exception
	{
		HecTime t0 = new HecTime("01Jan2020", "0000");
		TimeSeriesContainer in = new TimeSeriesContainer();
		in.fileName = dir.resolve("output.dss").toString();
		in.fullName = "//RES-DAM-GATE/FLOW/01JAN2020/1HOUR/ALT1/";
		in.times = new int[] {t0.value(), t0.value() + 60, t0.value() + 120};
		in.values = new double[] {300, 0, 400};
		in.numberValues = 3;
		in.units = "CFS";
		in.type = "PER-AVER";
		assertEquals(0, new HecTimeSeries(in.fileName).write(in));
		TSDataSet set = new TSDataSet();
		TSRecord rec = set.addTSRecord("Res-Dam-Gate", 4, in.fileName, in.fullName);
		HecTime end = new HecTime(t0);
		end.addMinutes(120);
		set.initialize(new RunTimeWindow(t0, end, t0));
		assertTrue(rec.loadRawTSData());

		// A new array is assigned to the container's values, the way the limit line is filled. The
		// record's container, fetched again afterwards, must still report 300, 0, 400.
		TimeSeriesContainer max = rec.getTimeSeriesContainer();
		max.values = new double[max.values.length];
		Arrays.fill(max.values, 450.);
		assertArrayEquals(new double[] {300, 0, 400}, rec.getTimeSeriesContainer().values);
	}

	/**
	 * An elevation target of a reservoir, set up for a run that has no elevation overrides yet,
	 * keeps a target typed in and saves it.
	 */
	@Test
	void elevationTargetKeepsATargetTypedIn()
	{
		RssRun run = runOfANewNetwork();
		OpSupportModelVariable target = poolElevationTarget(run);
		// Step 1 of the run's window from 00:00 to 02:00.
		target.setValue(1, 50.9);
		assertEquals(50.9, target.getValue(1));
		assertTrue(target.saveData());
		// Only the step typed in is an override; the others hold the plug-in's -901 for none.
		String name = run.getElevationOverrides().getReleaseNames()[0];
		assertEquals(1, run.getElevationOverrides().getReleaseValues(name).size());
	}

	/**
	 * A release typed in and saved as the plug-in's Compute saves it is the override of the run
	 * after a restart, on the network made again, whose time series are not yet set up.
	 */
	@Test
	void releaseSavedBeforeARestartIsTheOverrideAfterIt()
	{
		RssRun run = runOfANewNetwork();
		OpSupportModelVariable release = poolRelease(run);
		release.setValue(1, 350.);
		assertTrue(release.saveData());
		// Forcing the write makes storeOverrides write the saved release to the run's file, where
		// a later run with the same identifier can read it.
		run.getReleaseOverrides().setForceWrite(true);
		run.getReleaseOverrides().storeOverrides();

		// Everything is built again from scratch, so the 350 can come only from what
		// storeOverrides wrote.
		assertEquals(350., poolRelease(runOfANewNetwork()).getValue(1));
	}

	/**
	 * A release typed in and saved, not yet stored, is still the override once the run's overrides
	 * are set up again, as each compute sets them up.
	 */
	@Test
	void releaseTypedInOutlastsTheOverridesSetUpAgain()
	{
		RssRun run = runOfANewNetwork();
		OpSupportModelVariable release = poolRelease(run);
		release.setValue(1, 350.);
		assertTrue(release.saveData());

		// poolRelease calls updateReleaseOverrides again on the same run, as each compute does;
		// the unstored 350 must survive that.
		assertEquals(350., poolRelease(run).getValue(1));
	}

	/**
	 * An elevation target typed in and saved as the plug-in's Compute saves it is the target of the
	 * run after a restart, in the slot the compute looks the pool's targets up in.
	 */
	@Test
	void elevationTargetSavedBeforeARestartIsTheTargetAfterIt()
	{
		RssRun run = runOfANewNetwork();
		OpSupportModelVariable target = poolElevationTarget(run);
		target.setValue(1, 50.9);
		assertTrue(target.saveData());
		run.getElevationOverrides().setForceWrite(true);
		run.getElevationOverrides().storeOverrides();

		RssRun after = runOfANewNetwork();
		assertEquals(50.9, poolElevationTarget(after).getValue(1));
		// The proxy list is refreshed before the storage function's proxy is asked for its name,
		// which is the key the compute looks the targets up under.
		after.getNetwork().updateTSProxyList();
		String computeKey = ((ReservoirElement) after.getNetwork().findElement("Res")).getStorageFunction().getTSRecordProxy(10).getName();
		// Exactly one target, 50.9, must be stored under that key.
		assertEquals(List.of(50.9), List.copyOf(after.getElevationOverrides().getReleaseValues(computeKey).values()));
	}

	private RssRun runOfANewNetwork()
	{
		// Called anew in each test, so a test never shares a system or run object with another
		// test; only what is stored under the temp directory's files carries over.
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("Net.rsys").toString()));
		sys.createReservoir(null, new Vector(List.of(sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(0, 1)))),
				new Vector(List.of(1, 0)), 0, "Res", "");
		RssAlt alt = new RssAlt();
		alt.setSystem(sys);
		RssRun run = new RssRun();
		run.setAlternative(alt);
		run.setIdentifier(new Identifier(dir.resolve("Run.rssrun").toString()));
		HecTime t0 = new HecTime("01Jan2020", "0000");
		HecTime end = new HecTime(t0);
		end.addMinutes(120);
		// Window from 00:00 to 02:00, with the lookback equal to the start.
		run.setTimeWindow(new RunTimeWindow(t0, end, t0));
		return run;
	}

	/**
	 * @return the Reservoir Release variable of the pool, as the plug-in opens it on the run
	 */
	private static OpSupportModelVariable poolRelease(RssRun run)
	{
		// Sets up the run's release overrides first, so the variable opened below sees whatever
		// was saved or stored before.
		run.updateReleaseOverrides();
		ReservoirElement res = (ReservoirElement) run.getNetwork().findElement("Res");
		OpSupportModelVariable release = new OSAltPluginData().getOSConfig().addTab("Res").addModelVariable("Release");
		release.setElementType(1);
		release.setElement(res);
		release.setVarType(OpSupportModelVariable.OPVAR_TYPE_RELEASE);
		// The release name is the reservoir's key for its storage function, the same key the saved
		// override goes under.
		release.setReleaseName(res.getKeyStringForObject(res.getStorageFunction()));
		// Called last, once the element, type and release name are set.
		release.initCompute(run);
		return release;
	}

	/**
	 * @return the Elevation Target variable of the pool, as the plug-in opens it on the run
	 */
	private static OpSupportModelVariable poolElevationTarget(RssRun run)
	{
		ReservoirElement res = (ReservoirElement) run.getNetwork().findElement("Res");
		OpSupportModelVariable target = new OSAltPluginData().getOSConfig().addTab("Res").addModelVariable("Elev");
		target.setElementType(1);
		target.setElement(res);
		target.setVarType(OpSupportModelVariable.OPVAR_TYPE_ELEVTAR);
		// Unlike poolRelease, this does not set up the overrides first; initCompute must read the
		// run's elevation overrides on its own, which the restart test depends on.
		target.initCompute(run);
		return target;
	}

	@Test
	void plotEditsReachTheSeriesOnlyInsideTheRunWindow()
	{
		int t0 = new HecTime("01Jan2020", "0100").value();
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/B/DAM A/FLOW-LOCAL//1HOUR/OS/";
		tsc.location = "DAM A";
		tsc.parameter = "Flow";
		tsc.units = "cfs";
		tsc.type = "PER-AVER";
		tsc.times = new int[] {t0, t0 + 60, t0 + 120};
		tsc.values = new double[] {10., 20., 30.};
		tsc.numberValues = 3;
		// the run window starts at the second value
		OSVerifyTSDataSet vts = new OSVerifyTSDataSet(t0 + 60, t0 + 120, null, tsc);
		vts.setDirectEdit(true);

		// Index 2 is 03:00, inside the 02:00 to 03:00 edit range, so the edit reaches the series.
		assertTrue(vts.setPointValue(2, 35.));
		assertEquals(35., tsc.values[2]);
		// Index 0 is 01:00, before the range, so the edit is refused and the value stays 10.
		assertFalse(vts.setPointValue(0, 99.));
		assertEquals(10., tsc.values[0]);
	}
}
