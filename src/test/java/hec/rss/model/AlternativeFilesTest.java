/*
 * Tests two ways a workspace finds alternative files, each in its own temporary folder. The first
 * test makes a new alternative, gives it a file name before its first save, then saves it and
 * counts the workspace's proxies. The second writes a small DSS record at an absolute path. It
 * then names that file relative to the workspace in a data set record and loads it through a run
 * window.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.model.ManagerProxyList;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.rss.server.RssRmiWorkspaceImpl;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The files of a workspace's alternatives: a new alternative named before its first save, and
 * inputs kept in a DSS file named relative to the workspace.
 */
class AlternativeFilesTest
{
	/**
	 * JUnit injects a fresh folder for each test, so the two tests never share files.
	 */
	@TempDir
	Path dir;

	/**
	 * Every workspace gets an "rss" subfolder in the temporary folder, and its path is set to that
	 * folder before any manager is made.
	 */
	private RssRmiWorkspaceImpl workspace() throws Exception
	{
		Files.createDirectories(dir.resolve("rss"));
		RssRmiWorkspaceImpl ws = new RssRmiWorkspaceImpl(0);
		ws.setWorkspacePath(dir.toString());
		return ws;
	}

	/**
	 * The alternative editor makes a manager, gives it the file of its name, then saves it: the
	 * workspace lists it once, under that file.
	 */
	@Test
	void newAlternativeSavedUnderItsNameIsListedOnce() throws Exception
	{
		RssRmiWorkspaceImpl ws = workspace();
		ManagerProxyList list = ws.getManagerProxyList();
		RssAlt alt = (RssAlt) list.newManager(RssAlt.class.getName());
		alt.setName("Alt1");
		// The identifier is set before the first save, so the save writes to rss/Alt1.ralt.
		alt.setIdentifier(new Identifier(dir.resolve("rss/Alt1.ralt").toString()));
		assertTrue(ws.saveManager("rss", alt));
		// Exactly one proxy must remain, so the save must not add a second entry for the renamed
		// manager.
		assertEquals(1, list.getManagerProxies().size());
		assertNotNull(list.getManagerProxy(new Identifier(dir.resolve("rss/Alt1.ralt").toString())));
	}

	/**
	 * A record whose DSS file is named relative to the workspace is read from the workspace's
	 * folder, whatever the folder the program runs in.
	 */
	@Test
	void relativeDssFileIsReadFromTheWorkspace() throws Exception
	{
		RssRmiWorkspaceImpl ws = workspace();
		HecTime t0 = new HecTime("01Jan2020", "0000");
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = dir.resolve("input.dss").toString();
		tsc.fullName = "/BASIN/J1/FLOW//1HOUR/OBS/";
		// Three values 60 apart from 00:00, matching the 1HOUR interval in the pathname.
		tsc.times = new int[] { t0.value(), t0.value() + 60, t0.value() + 120 };
		tsc.values = new double[] { 100, 110, 120 };
		tsc.numberValues = 3;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		// A return of 0 from write marks a successful write; the test stops here otherwise.
		assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
		TSDataSet input = (TSDataSet) ws.getManagerProxyList().newManager(TSDataSet.class.getName());
		// The record names the file only as "input.dss", not the absolute path used to write it.
		TSRecord rec = input.addTSRecord("Inflow", 4, "input.dss", tsc.fullName);
		// The window runs from 01:00 to 02:00 with its lookback at 00:00, so it spans all three
		// written times.
		input.initialize(new RunTimeWindow(new HecTime("01Jan2020", "0100"), new HecTime("01Jan2020", "0200"), t0));
		assertTrue(rec.loadTSData());
		// All three values, the lookback one included, must be read back exactly.
		assertArrayEquals(new double[] { 100, 110, 120 }, rec.getTSArray(), 1e-9);
	}
}
