/*
 * Drives the whole client headless. RSS starts without a frame and opens a workspace in the temp
 * folder; a one-junction system reads 100 cfs from a DSS file, and its alternative carries a W2
 * alternative. w2Alternative writes the W2 control and inflow files and returns the unsaved W2Alt,
 * which each test adjusts and saves before compute. compute reopens the workspace through a
 * symbolic link, so every manager is read back from its file, runs a one-day simulation, and waits
 * for the run observer and the compute threads. The tests then check the files left in the model
 * folder. Other tests open a spreadsheet report through the plug-in, list the control file's
 * flows, and open the restart editor.
 */
package hec.rss.plugins.w2;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.csinterface.RmiFileManager;
import hec.geometry.Axis;
import hec.gfx2d.AxisTics;
import hec.gfx2d.profilePlot.AnimatedProfileG2dDialog;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.map.WorldPt;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.TSDataSet;
import hec.rss.client.RSS;
import hec.rss.client.RSimSimulationMode;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSimulationRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.w2.client.AltW2Panel;
import hec.rss.plugins.w2.client.W2RestartEditor;
import hec.rss.plugins.w2.model.DateTimeFrequencyRecord;
import hec.rss.plugins.w2.model.W2Alt;
import hec.rss.plugins.w2.model.W2BcConnection;
import hec.rss.plugins.w2.model.W2DssConnection;
import hec.rss.plugins.w2.model.W2Model;
import hec.rss.plugins.w2.model.W2RestartInfo;
import hec.rss.plugins.w2.model.W2flow;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A simulation's compute of an alternative that has a W2 alternative runs the W2 model (the
 * stand-in executable) after it, and the run gives the W2 alternative the W2 reports are built from.
 */
class W2SimulationComputeTest
{
	/**
	 * A fresh folder per test, so each test's openStudy can create its own study folder.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void removeW2ProgramOrderItem()
	{
		// Opening a workspace enters the W2 plug-in's program order item; removing it after every
		// test keeps it from carrying into the next one.
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	/**
	 * Reports > W2 > a spreadsheet output draws the elevation profile pointing up: 120 m above
	 * 100 m.
	 */
	@Test
	void spreadsheetProfileDrawsElevationUpward() throws Exception
	{
		openStudy();
		// A 38-wide constituent name, then four 10.3 numbers: day, depth, elevation and the Seg_1
		// temperature. The elevations run 120, 110, 100, from top to bottom.
		String row = "%-38s%10.3f%10.3f%10.3f%10.3f";
		Path spr = Files.write(dir.resolve("spr_1.opt"), Arrays.asList(String.format("%-38s%s", "Constituent", "Julian_day Depth Elevation Seg_1 Temperature"),
			String.format(row, "Temperature, deg C", 1.0, 0.5, 120.0, 12.0), String.format(row, "Temperature, deg C", 1.0, 10.5, 110.0, 10.0),
			String.format(row, "Temperature, deg C", 1.0, 20.5, 100.0, 8.0)));
		JMenuItem item = new JMenuItem(spr.getFileName().toString());
		// The action command carries the file's full path, which actionPerformed opens as a
		// report, as a click on the Reports menu item would.
		item.setActionCommand(spr.toString());
		EventQueue.invokeAndWait(() -> W2Plugin.getPlugin().actionPerformed(new ActionEvent(item, 0, item.getActionCommand())));
		// An empty task queued after the action returns only once the events queued before it have
		// run, so the plot window exists when it is searched for.
		EventQueue.invokeAndWait(() -> {});
		// The first AnimatedProfileG2dDialog among all windows is taken; get() throws if none
		// opened, failing the test.
		AnimatedProfileG2dDialog plot = (AnimatedProfileG2dDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof AnimatedProfileG2dDialog).findFirst().get();
		Axis y = plot.getPlotpanel().getAxisTics(AxisTics.LEFT).getAxis();
		// Screen positions grow downward, so an axis with elevation pointing up gives 120 a
		// smaller w2l result than 100; the message shows both on failure.
		assertTrue(y.w2l(120) < y.w2l(100), y.w2l(120) + " " + y.w2l(100));
		EventQueue.invokeAndWait(() -> plot.dispose());
	}

	@Test
	void simulationComputeRunsTheW2ModelOfTheAlternative() throws Exception
	{
		Path model = Files.createDirectories(dir.resolve("model"));
		W2Alt w2Alt = w2Alternative(model, "");
		assertTrue(ClientApp.Workspace().saveManager("w2", w2Alt));
		// The run's model alternative for w2 is the W2Alt read back from file, not the object
		// built here.
		assertTrue(compute().getModelAlt("w2").getManager() instanceof W2Alt);
		// The tsr output in the model folder is the evidence that the W2 executable ran.
		assertTrue(Files.exists(model.resolve("tsr_1_seg1.opt")));
		EventQueue.invokeAndWait(() -> assertTrue(ClientApp.app().closeWorkspace()));
	}

	/**
	 * The W2 model's mapping sends J1's flow (100 cfs) to its branch's outflow file, which the
	 * compute writes from the run's record in m3/s (2.832), and W2 (the stand-in) lets out that
	 * flow; the model's W2 Restart Control ticked, it writes the restart file asked for at noon of
	 * the first day at its first output after it (rso1.opt).
	 */
	@Test
	void w2InputsAreTheRunsMappedFlows() throws Exception
	{
		Path model = Files.createDirectories(dir.resolve("model"));
		// The second argument becomes the line under the control file's qot section, naming BR1's
		// outflow file.
		W2Alt w2Alt = w2Alternative(model, "BR1 qot.npt");
		W2Model w2Model = w2Alt.getModelList().get(0);
		// The mapping writes J1's Flow from the run into qot.npt as BR1's Outflow.
		w2Model.setDssMapping(List.of(new W2DssConnection("BR1", model.resolve("qot.npt").toString(), "J1", "Flow", 0, "Outflow", 0,
			1)));
		W2RestartInfo restart = new W2RestartInfo();
		restart.setShouldWriteRestartFile(true);
		// Restart output is asked for at 01Jan2020 12:00, inside the one-day run.
		restart.setOutputRecordsList(List.of(new DateTimeFrequencyRecord(new HecTime("01Jan2020", "1200"), 100)));
		w2Model.setRestartInfo(restart);
		// With the restart options switched on, the restart cards are written into the control
		// file; the test with them off expects no RESTART line and no rso1.opt.
		w2Model.setChangeRestartOptions(true);
		assertTrue(ClientApp.Workspace().saveManager("w2", w2Alt));
		SimulationRun run = compute();

		TimeSeriesContainer flow = new TimeSeriesContainer();
		// The run's J1 flow is read back from the simulation's output DSS file, under an F part
		// equal to the RSS alternative's name; read returns 0 on success.
		flow.fileName = ((SimulationPeriod) run.getSimulation()).getOutputDSSFilePath();
		flow.fullName = "//J1/Flow//1HOUR/" + ((RssSimulationRun) run).getRssAlt().getName() + "/";
		assertEquals(0, new HecTimeSeries(flow.fileName).read(flow, true));
		List<String> qot = Files.readAllLines(model.resolve("qot.npt"));
		assertEquals(25, flow.numberValues);
		// Three heading lines, then one line per hourly value: 25 values cover 00:00 01Jan to
		// 00:00 02Jan inclusive.
		assertEquals(3 + 25, qot.size());
		for (int i = 0; i < 25; i++)
		{
			// Each line is the W2 day, 1 plus hours over 24, with five decimals, then the flow
			// times 0.028316846592 (cubic feet to cubic metres) with three. Locale.ROOT keeps the
			// decimal point. For example, i = 12 gives 1.50000.
			assertEquals(String.format(Locale.ROOT, "%.5f,%.3f", 1 + i / 24., flow.values[i] * 0.028316846592), qot.get(3 + i));
		}
		assertEquals("1.00000,2.832", qot.get(3));
		// W2's output at day 1: its outflow (Q) is the flow
		String day1 = Files.readAllLines(model.resolve("tsr_1_seg1.opt")).get(12);
		// Row index 12 of the tsr file is day 1; after trimming and splitting on whitespace, index
		// 4 is its outflow.
		assertEquals(2.832, Double.parseDouble(day1.trim().split("\\s+")[4]), 1e-3);
		assertTrue(Files.exists(model.resolve("rso1.opt")));
		EventQueue.invokeAndWait(() -> assertTrue(ClientApp.app().closeWorkspace()));
	}

	/**
	 * The DSS mapping lists the flows of the control file's sections that the control-file tool
	 * (the stand-in, from the W2 executable folder) writes into its table: BR1's inflow file, by its
	 * whole path, longer than the table's field.
	 */
	@Test
	void dssMappingListsTheControlFilesFlows() throws Exception
	{
		// A long folder name makes qin.npt's whole path longer than the table's field, so any cut
		// would show in the path compared below.
		Path model = Files.createDirectories(dir.resolve("a model folder whose path is longer than sixty-two characters"));
		W2Model w2Model = w2Alternative(model, "").getModelList().get(0);
		// findflows takes the control file's folder, the folder holding the control-file tool
		// (resolved against the working directory), and the application's remote file manager.
		List<W2flow> flows = w2Model.findflows(model.toString(), new File("stubs/w2model").getAbsolutePath(),
			(RmiFileManager) ClientApp.app().getFileManager().getRemote());
		assertEquals(1, flows.size());
		assertEquals("BR1", flows.get(0).getName());
		assertEquals("Inflow", flows.get(0).getType());
		// The path is qin.npt from the control file's BR1 line, resolved against the model folder.
		assertEquals(model.resolve("qin.npt").toString(), flows.get(0).getPath());
		EventQueue.invokeAndWait(() -> assertTrue(ClientApp.app().closeWorkspace()));
	}

	/**
	 * The W2 Restart Control editor of a model with no restart dates yet opens with its four blank
	 * rows, to type the dates into.
	 */
	@Test
	void restartEditorOpensWithRowsForItsDates() throws Exception
	{
		W2Model w2Model = w2Alternative(Files.createDirectories(dir.resolve("model")), "").getModelList().get(0);
		EventQueue.invokeAndWait(() ->
		{
			// The editor is built, checked and disposed on the event thread, where the workspace
			// is also closed.
			W2RestartEditor editor = new W2RestartEditor(null, false, w2Model, null);
			assertEquals(4, table(editor.getContentPane()).getRowCount());
			editor.dispose();
			assertTrue(ClientApp.app().closeWorkspace());
		});
	}

	/** the first table in the component */
	private static JTable table(Container c)
	{
		// Depth first: a child that is a JTable is returned; otherwise a container child is
		// searched in turn. The first hit in child order wins, and the result is null if there is
		// none.
		for (Component child : c.getComponents())
		{
			JTable found = child instanceof JTable ? (JTable) child : child instanceof Container ? table((Container) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * With the model's W2 Restart Control unticked, the control file's restart cards are left as
	 * they were (it has none), though the model has restart settings: no restart file is written.
	 */
	@Test
	void restartCardsAreLeftWithRestartControlUnticked() throws Exception
	{
		Path model = Files.createDirectories(dir.resolve("model"));
		W2Alt w2Alt = w2Alternative(model, "");
		// Restart settings are set on the model, but setChangeRestartOptions is never called, so
		// the control file's restart cards stay as written.
		W2RestartInfo restart = new W2RestartInfo();
		restart.setShouldWriteRestartFile(true);
		restart.setOutputRecordsList(List.of(new DateTimeFrequencyRecord(new HecTime("01Jan2020", "1200"), 100)));
		w2Alt.getModelList().get(0).setRestartInfo(restart);
		assertTrue(ClientApp.Workspace().saveManager("w2", w2Alt));
		compute();
		// The control file after compute still has no RESTART line.
		assertFalse(Files.readAllLines(model.resolve("w2_con.npt")).contains("RESTART"));
		assertTrue(Files.exists(model.resolve("tsr_1_seg1.opt")));
		assertFalse(Files.exists(model.resolve("rso1.opt")));
		EventQueue.invokeAndWait(() -> assertTrue(ClientApp.app().closeWorkspace()));
	}

	/**
	 * A boundary condition assigned with a blank Downstream File (kept as the model's folder) is
	 * copied into the model's folder under its own name before the model runs.
	 */
	@Test
	void boundaryConditionWithoutDownstreamFileIsCopiedIntoTheModelFolder() throws Exception
	{
		Path model = Files.createDirectories(dir.resolve("model"));
		// The boundary file lies in its own folder, up, under the name it should keep when copied.
		Path upstream = Files.write(Files.createDirectories(dir.resolve("up")).resolve("two_br1.opt"), Arrays.asList("JDAY T",
			"1.0 12.0"));
		W2Alt w2Alt = w2Alternative(model, "");
		W2Model w2Model = w2Alt.getModelList().get(0);
		// Running the boundary-condition step is switched on; the mapping's third argument is the
		// model folder itself, the blank Downstream File case.
		w2Model.setRunBCBatchFile(true);
		w2Model.setW2BcMapping(List.of(new W2BcConnection("BR1", 2, model.toString(), upstream.toString())));
		assertTrue(ClientApp.Workspace().saveManager("w2", w2Alt));
		compute();
		// The copy must match the source byte for byte, under the same name in the model folder.
		assertArrayEquals(Files.readAllBytes(upstream), Files.readAllBytes(model.resolve("two_br1.opt")));
		assertTrue(Files.exists(model.resolve("tsr_1_seg1.opt")));
		EventQueue.invokeAndWait(() -> assertTrue(ClientApp.app().closeWorkspace()));
	}

	/**
	 * Opens a study of one junction, J1, whose inflow is 100 cfs, and an alternative of it with a
	 * W2 alternative, not yet saved: its model, Main, runs the stand-in on the folder's control
	 * file, its branch's inflow 10 m3/s and the outflow file given (as an "element file" line,
	 * none when empty).
	 */
	private W2Alt w2Alternative(Path model, String outflow) throws Exception
	{
		ClientWorkspace ws = openStudy();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		JunctionElement j1 = sys.newJunctionElement("J1");
		j1.addNode(sys.createNode(new WorldPt(0, 1)), 0);
		// One local-flow row: the record name Inflow and factor 1.0, the two columns the
		// junction's local-flow editor fills.
		Vector local = new Vector();
		local.add(new String[] {"Inflow", "1.0", null, null});
		j1.setLocalFlowVector(local);
		assertTrue(ws.saveManager("rss", sys));
		// 25 hourly values of 100 CFS starting 01Jan2020 00:00, each time 60 minutes past the one
		// before; write returns 0 on success.
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = dir.resolve("study/input.dss").toString();
		tsc.fullName = "/BASIN/INFLOW/FLOW/01JAN2020/1HOUR/OBS/";
		tsc.numberValues = 25;
		tsc.times = new int[25];
		tsc.values = new double[25];
		for (int i = 0; i < 25; i++)
		{
			tsc.times[i] = new HecTime("01Jan2020", "0000").value() + 60 * i;
			tsc.values[i] = 100;
		}
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
		TSDataSet input = (TSDataSet) ws.newManager("rss", TSDataSet.class.getName());
		// The record name Inflow, matching J1's local-flow row, is tied to the DSS path just
		// written.
		input.addTSRecord("Inflow", 4, tsc.fileName, tsc.fullName);
		assertTrue(ws.saveManager("rss", input));
		RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		alt.setSystem(sys);
		// The alternative finds its data set by the data set's file path.
		alt.setDataSetPath(input.getIdentifier().getPath());
		assertTrue(ws.saveManager("rss", alt));

		// The control file covers days 1.0 to 2.0 of 2020. Its qin section names BR1's inflow
		// file, and its qot section holds the outflow line given, which is a blank line when
		// outflow is empty.
		Files.write(model.resolve("w2_con.npt"), Arrays.asList("TIME CON", "1.0 2.0 2020", "GEOMETRY",
			"100.0 110.0 1000000.0 2.0", "INIT CND", "8.0", "", "qin file.", "BR1 qin.npt", "", "qot file.", outflow, ""));
		Files.write(model.resolve("qin.npt"), Arrays.asList("JDAY QIN", "1.0 10.0", "2.0 10.0"));
		// createPluginAlternative makes the W2 alternative of alt, which is then opened by the
		// name w2 followed by the alternative's name.
		assertTrue(new AltW2Panel().createPluginAlternative(alt));
		W2Alt w2Alt = (W2Alt) ws.openManagerByName(W2Alt.class.getName(), "w2", "w2" + alt.getName());
		W2Model w2Model = new W2Model(w2Alt);
		w2Model.setName("Main");
		w2Model.setControlFilename(model.resolve("w2_con.npt").toString());
		// The executable's path is resolved against the working directory, so the tests rely on
		// where they are run from.
		w2Model.setW2Exe(new File("stubs/w2model/w2.exe").getAbsolutePath());
		w2Model.setShouldExecute(true);
		w2Alt.setW2Models(Collections.singletonList(w2Model));
		w2Alt.setComputeW2(true);
		return w2Alt;
	}

	/**
	 * Starts the program and opens a new workspace in the folder "study".
	 */
	private ClientWorkspace openStudy() throws Exception
	{
		// The property is set before main so the program keeps its settings inside the temp
		// folder.
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		File folder = dir.resolve("study").toFile();
		// mkdir fails if the folder exists, so openStudy can run only once per test; w2Alternative
		// calls it, and the spreadsheet test calls it directly.
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		return ClientApp.Workspace();
	}

	/**
	 * Opens the workspace anew (under another path: the server keeps the one open), so its lists
	 * are read back from its files, and computes the simulation "Sim" of its alternatives from
	 * 01Jan2020 00:00 to 02Jan2020 00:00.
	 *
	 * @return the simulation's run
	 */
	private SimulationRun compute() throws Exception
	{
		// A second path to the same folder makes the open read the workspace from its files again.
		// createSymbolicLink throws if again exists, so compute also runs once per test.
		Path again = Files.createSymbolicLink(dir.resolve("again"), dir.resolve("study"));
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(again.toString())));
		RSimSimulationMode mode = (RSimSimulationMode) RSS.rssFrame().getModeByClass(RSimSimulationMode.class);
		CountDownLatch computed = new CountDownLatch(1);
		// The observer is added before the compute starts, so a quick finish still counts the
		// latch down.
		mode.addRunObserver(run -> computed.countDown());
		// A one-element array carries the run out of the event-thread lambda.
		SimulationRun[] run = new SimulationRun[1];
		EventQueue.invokeAndWait(() ->
		{
			HecTime start = new HecTime("01Jan2020", "0000");
			SimulationPeriod sim = mode.createSimulation("Sim", "", start, start, new HecTime("02Jan2020", "0000"),
				ClientApp.Workspace().getManagerIDList("rss", RssAlt.class.getName()));
			mode.openSimulation(sim);
			run[0] = mode.getActiveRun();
			mode.computeRun(run[0], -1, true);
		});
		// await returns false after 120 seconds without a run, failing the test.
		assertTrue(computed.await(120, TimeUnit.SECONDS));
		// The observer can fire while compute threads are still writing. Joining every thread
		// named "Compute " makes sure the model folder is complete before the files are checked.
		for (Thread t : Thread.getAllStackTraces().keySet())
		{
			if (t.getName().startsWith("Compute "))
			{
				t.join();
			}
		}
		return run[0];
	}
}
