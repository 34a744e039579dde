package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.SpecifyTimeDialog;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.SimpleDSSTimeSeries;
import hec.gfx2d.SimpleDSSTimeSeriesCollection;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.Viewport;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.map.MapGlyph;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.ModelVariable;
import hec.model.RunInfo;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.TSDataSet;
import hec.rss.client.reports.ReportsContentsTab;
import hec.rss.client.reports.ScaledParamDouble;
import hec.rss.client.reports.UserReport;
import hec.rss.client.reports.UserReportBlock;
import hec.rss.client.reports.UserReportColumn;
import hec.rss.client.reports.UserReportEditor;
import hec.rss.client.reports.UserReportOptions;
import hec.rss.client.reports.UserReportViewerFrame;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.CapacityRecord;
import hec.rss.model.Element;
import hec.rss.model.FunctionFactory;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSimulationRun;
import hec.rss.model.RssSystem;
import hec.rss.model.Storage;
import hec.rss.model.StorageZone;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.model.AltPluginData;
import hec.rss.plugins.w2.W2Plugin;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;

/**
 * The Simulation module makes a simulation of an alternative over a time window, opens it and
 * computes its run through the workspace; the results go in the simulation's DSS file.
 */
class SimulationComputeTest
{
	@TempDir
	Path dir;

	/**
	 * Opening the workspace entered W2 in the program order; RssStartTest, in the same JVM,
	 * starts from a program that opened none.
	 */
	@AfterEach
	void removeW2ProgramOrderItem()
	{
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	private static HecTime at(String hhmm)
	{
		return new HecTime("01Jan2020", hhmm);
	}

	private RSimSimulationMode mode;
	private SimulationPeriod sim;
	private RssAlt alt;

	/**
	 * One junction whose local flow is twice the inflow record (100, 110, ... cfs an hour from
	 * 00:00), computed from 01:00 to 04:00 with 00:00 as lookback: its flow is 200, 220, ... 280.
	 */
	@Test
	void simulationRunComputesIntoTheSimulationsDssFile() throws Exception
	{
		SimulationRun run = computeRun();
		assertTrue(sim.getLastComputeTime(run.getIndex()) > 0);
		// the reports find the run's models by its key, one fixed width slice a model
		assertEquals(1, run.getModelNames("rss").size());

		TimeSeriesContainer out = new TimeSeriesContainer();
		out.fileName = sim.getOutputDSSFilePath();
		out.fullName = "//J1/Flow//1HOUR/" + alt.getName() + "/";
		assertEquals(0, new HecTimeSeries(out.fileName).read(out, true), out.fullName);
		assertArrayEquals(new double[] { 200, 220, 240, 260, 280 }, out.values, 1e-6);
	}

	/**
	 * DSS Output with "Write all" cleared and J1's flows unticked: the run's file holds J2's flow
	 * and none of J1's; an operation's irregular input series (0, 20, 40 every two hours) goes in at
	 * the run's hours (0, 10, ... 40), "Write all interpolated input" being ticked.
	 */
	@Test
	void dssOutputWritesTheChosenRecordsAndTheInterpolatedInputs() throws Exception
	{
		computeRun();
		RssSystem sys = alt.getSystem();
		JunctionElement j2 = sys.newJunctionElement("J2");
		j2.addNode(sys.createNode(new WorldPt(1, 1)), 0);
		Vector local = new Vector();
		local.add(new String[] { "Inflow", "1.0", null, null });
		j2.setLocalFlowVector(local);
		assertTrue(ClientApp.Workspace().saveManager("rss", sys));
		String demand = "/BASIN/DEMAND/FLOW/01JAN2020/IR-MONTH/OBS/";
		alt.getInputTSDataSet().addTSRecord("Demand", 85, writeSeries(demand, 120, 0, 20, 40), demand);
		assertTrue(ClientApp.Workspace().saveManager("rss", alt.getInputTSDataSet()));
		alt.getWriteDSSOutputDataTable().setWriteAllDSSOutput(false);
		alt.getWriteDSSOutputDataTable().setNoWriteRecord("junction", sys.findElement("J1").getIndex(), "Flow");
		assertTrue(ClientApp.Workspace().saveManager("rss", alt));
		computeRun("Sim2", at("0000"), at("0100"));

		String paths = new HecTimeSeries(sim.getOutputDSSFilePath()).getCatalogedPathnames().toString();
		assertTrue(paths.contains("//J2/Flow/"), paths);
		assertFalse(paths.contains("/J1"), paths);
		TimeSeriesContainer out = new TimeSeriesContainer();
		out.fileName = sim.getOutputDSSFilePath();
		out.fullName = demand;
		assertEquals(0, new HecTimeSeries(out.fileName).read(out, true), paths);
		assertArrayEquals(new double[] { 0, 10, 20, 30, 40 }, out.values, 1e-6);
	}

	/**
	 * J1's flow ticked on J1's Observed Data tab and given a DSS record on the alternative's is
	 * drawn in J1's plot beside the computed flow (280 cfs at 04:00): the observed 290.
	 */
	@Test
	void plotDrawsTheObservedFlowBesideTheComputedFlow() throws Exception
	{
		computeRun();
		String file = writeSeries("/BASIN/J1/FLOW/01JAN2020/1HOUR/OBS/", 60, 210, 230, 250, 270, 290);
		JunctionElement j1 = (JunctionElement) mode.getRssRun().getNetwork().findElement("J1");
		ObsDataPanel elementTab = new ObsDataPanel();
		AltObsDataPanel altTab = new AltObsDataPanel();
		EventQueue.invokeAndWait(() ->
		{
			elementTab.fillPanel(j1);
			((JTable) find(elementTab, JTable.class)).setValueAt(Boolean.TRUE, 0, 2);
			assertTrue(elementTab.savePanel(j1));
			altTab.fillPanel(alt);
			String[] cells = { file, "BASIN", "J1", "FLOW", "1HOUR", "OBS" };
			for (int c = 0; c < cells.length; c++)
			{
				altTab.timeSeriesTable.setValueAt(cells[c], 0, 2 + c);
			}
			assertTrue(altTab.savePanel(alt));
		});
		PlotDialog dialog = new PlotDialog("J1", mode.getRssRun(), new Vector(List.of(j1)));
		Vector plotted = dialog.getG2dObjectsForVariable(RssModelVariableSet.getModelVariable(110));
		assertEquals(2, plotted.size());
		assertEquals(280, ((SimpleDSSTimeSeries) plotted.get(0)).ydata[4], 1e-6);
		assertEquals(290, ((SimpleDSSTimeSeries) plotted.get(1)).ydata[4], 1e-6);
	}

	/**
	 * The alternative editor saves an alternative whose Observed Data tab leaves J1's ticked flow
	 * unmapped: the location gets an empty mapping, and J1's plot draws the computed flow alone.
	 */
	@Test
	void alternativeEditorSavesAnUnmappedObservedLocation() throws Exception
	{
		computeRun();
		JunctionElement j1 = (JunctionElement) mode.getRssRun().getNetwork().findElement("J1");
		ObsDataPanel elementTab = new ObsDataPanel();
		EventQueue.invokeAndWait(() ->
		{
			elementTab.fillPanel(j1);
			((JTable) find(elementTab, JTable.class)).setValueAt(Boolean.TRUE, 0, 2);
			assertTrue(elementTab.savePanel(j1));
			AlternativeEditor editor = new AlternativeEditor(RSS.rssFrame(), false);
			editor.fillForm(ClientApp.Workspace());
			editor.setSelectedAlternative(alt.getName());
			assertTrue(editor.saveForm());
			editor.dispose();
		});
		assertEquals("///////", alt.getObservedTSDataSet().getTSRecords().get(0).getDSSPathname());
		PlotDialog dialog = new PlotDialog("J1", mode.getRssRun(), new Vector(List.of(j1)));
		assertEquals(1, dialog.getG2dObjectsForVariable(RssModelVariableSet.getModelVariable(110)).size());
	}

	/**
	 * Writes the values, one every step (minutes) from 00:00, to the record of the study's obs.dss.
	 * @return the file
	 */
	private String writeSeries(String path, int step, double... values)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = dir.resolve("study/obs.dss").toString();
		tsc.fullName = path;
		tsc.times = new int[values.length];
		for (int i = 0; i < values.length; i++)
		{
			tsc.times[i] = at("0000").value() + step * i;
		}
		tsc.values = values;
		tsc.numberValues = values.length;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
		return tsc.fileName;
	}

	/**
	 * A user report column names its time series as the report editor lists it ("J1", not the
	 * record's key) and reads the run's results from its DSS file when they are not in memory.
	 */
	@Test
	void userReportShowsTheComputedFlowsOfTheRun() throws Exception
	{
		computeRun();
		RssRun rssRun = mode.getRssRun();
		rssRun.clearOutputTSData();
		UserReport report = flowsReport();
		UserReportBlock block = (UserReportBlock) report.getBlockList().get(0);
		report.fillData(List.of(rssRun));
		assertEquals(220, ((ScaledParamDouble) block.getCellData()[1][0]).getValue(), 1e-6);
		assertEquals(280, ((ScaledParamDouble) block.getCellData()[1][3]).getValue(), 1e-6);
	}

	/**
	 * A report whose date column shows each step's period without its time exports its columns
	 * at the ends of the steps (01:00 to 04:00), not at time zero.
	 */
	@Test
	void userReportExportsTheStepTimesWithTheTimeHidden() throws Exception
	{
		computeRun();
		UserReport report = flowsReport();
		report.getOptions().setDateColumnPeriod(UserReportOptions.DATE_INTERVAL_OPTIONS[2]);
		report.getOptions().setShowTime(false);
		report.fillData(List.of(mode.getRssRun()));
		UserReportBlock block = (UserReportBlock) report.getBlockList().get(0);
		TimeSeriesContainer tsc = ((TimeSeriesDataSet) block.getTSContainers().get(0)).getData();
		assertEquals(at("0100").value(), tsc.times[0]);
		assertEquals(at("0400").value(), tsc.times[3]);
	}

	/**
	 * The release decision report's column headers, which give no parameter to the table, show
	 * the units of the column's values in the display unit system in place of "%S".
	 */
	@Test
	void releaseDecisionHeadersShowTheUnitsOfTheirValues() throws Exception
	{
		computeRun();
		Object[][] data = { { "" }, { new ParamDouble(50, Parameter.PARAMID_ELEV, Units.ENGLISH_ID) } };
		RssSummaryJPanel panel = new RssSummaryJPanel(new String[] { "Alternative: Alt1" }, new String[] { "Start Time:" },
				data, new String[] { "Active Zone\nElev (%S)" }, new int[] { 100 }, true);
		JTable table = panel.getTable();
		panel.getTable().setDisplayUnitsSystem(Units.ENGLISH_ID);
		JLabel header = (JLabel) table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table,
				table.getColumnModel().getColumn(0).getHeaderValue(), false, false, -1, 0);
		assertTrue(header.getText().contains("Elev (ft)"), header.getText());
	}

	/**
	 * The Simulation module's map shows the workspace's stream alignment and, over it, the active
	 * run by its own glyph, which draws the run's network on the alignment.
	 */
	@Test
	void simulationMapShowsTheAlignmentAndTheRunsNetwork() throws Exception
	{
		computeRun();
		List<MapGlyph> glyphs = new ArrayList<MapGlyph>();
		EventQueue.invokeAndWait(() ->
		{
			RSS.rssFrame().selectMode(mode);
			glyphs.addAll(RSS.rssFrame().getMapPanel().managerGlyphList());
		});
		assertEquals(2, glyphs.size());
		assertInstanceOf(StreamAlignmentGlyph.class, glyphs.get(0));
		assertInstanceOf(RssSimRunGlyph.class, glyphs.get(1));
	}

	/**
	 * A simulation opened after another was computed reads its own results, not the other's: the
	 * flows summary of its own window (220 to 280 cfs from 01:00, average 250; the other's, from
	 * 02:00, 260), only the results its run computed. Neither the other's compute nor the reopening
	 * is a change of the run: an unforced compute skips it, and the run then holds its results.
	 */
	@Test
	void reopenedSimulationReadsItsOwnResults() throws Exception
	{
		SimulationRun run = computeRun();
		SimulationPeriod first = sim;
		long computed = first.getLastComputeTime(run.getIndex());
		computeRun("Sim2", at("0100"), at("0200"));
		SimulationPeriod second = sim;
		PrintStream err = System.err;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setErr(new PrintStream(console, true));
		try
		{
			awaitCompute(() ->
			{
				mode.openSimulation(first);
				mode.computeRun(mode.getActiveRun(), -1, false);
			});
			assertEquals(computed, first.getLastComputeTime(run.getIndex()));
			assertEquals(250, averageFlow(mode.getRssRun()), 1e-6);
			EventQueue.invokeAndWait(() -> mode.openSimulation(second));
			assertEquals(second.getOutputDSSFilePath(), mode.getRssRun().getDSSOutputFile());
			assertEquals(260, averageFlow(mode.getRssRun()), 1e-6);
		}
		finally
		{
			System.setErr(err);
		}
		assertFalse(console.toString().contains("Unable to load"), console.toString());
	}

	/**
	 * A compute with the frame shown reports to a progress window, which is told when the
	 * compute ended: Close is enabled.
	 */
	@Test
	void progressWindowClosesOnceTheComputeEnded() throws Exception
	{
		Window progress = computeWithProgress(false);
		assertTrue(closeButton(progress).isEnabled());
	}

	/**
	 * A run whose alternative computes with the ensemble plug-in reports to the ensemble progress
	 * window, which the program places over the main window: the window's owner is the main
	 * window, as the standard one's is.
	 */
	@Test
	void ensembleComputeReportsToTheEnsembleProgressWindowOverTheMainWindow() throws Exception
	{
		Window progress = computeWithProgress(true);
		assertInstanceOf(EnsembleRmiProgressDialog.class, progress);
		assertSame(ClientApp.frame(), progress.getOwner());
	}

	/**
	 * Computes a second simulation with the frame shown, its alternative computing with the
	 * ensemble plug-in when asked, and returns the progress window it opened.
	 */
	private Window computeWithProgress(boolean ensemble) throws Exception
	{
		computeRun();
		AltPluginData data = (AltPluginData) AltPluginDataFactory.getFactory().getAltPluginData(AltPluginDataFactory.ENSEMBLE);
		data.setUseCompute(ensemble);
		alt.addAltPluginData(data);
		assertTrue(ClientApp.Workspace().saveManager("rss", alt));
		List<Window> before = Arrays.asList(Window.getWindows());
		ClientApp._noFrame = false;
		try
		{
			computeRun("Sim2", at("0000"), at("0100"));
		}
		finally
		{
			ClientApp._noFrame = true;
		}
		Window progress = Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w) && w.isShowing()).findFirst().orElseThrow();
		EventQueue.invokeAndWait(progress::dispose);
		return progress;
	}

	private static JButton closeButton(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JButton && "Close".equals(((JButton) child).getText()))
			{
				return (JButton) child;
			}
			JButton found = child instanceof Container ? closeButton((Container) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private double averageFlow(RssRun rssRun)
	{
		Object[][] flows = rssRun.getOutput().getFlowSummaryStrArray(rssRun.getNetwork(), alt.getName());
		return ((ParamDouble) flows[1][1]).getValue();
	}

	/**
	 * A simulation never computed has no results to plot, though its alternative's run has those
	 * of another simulation's compute.
	 */
	@Test
	void neverComputedSimulationHasNoResultsToPlot() throws Exception
	{
		computeRun();
		Vector alts = ClientApp.Workspace().getManagerIDList("rss", RssAlt.class.getName());
		EventQueue.invokeAndWait(() -> mode.openSimulation(mode.createSimulation("Sim2", "", at("0000"), at("0100"), at("0400"), alts)));
		Method plot = RSimSimulationMode.class.getDeclaredMethod("plot", ActionEvent.class);
		plot.setAccessible(true);
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try
		{
			plot.invoke(mode, new ActionEvent(new RSimPopupMenuHandler.PlotMenuItem(null, "Outflow"), 0, "Outflow"));
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(console.toString().contains("Plot: The active run has no results to plot."), console.toString());
	}

	/**
	 * The plot window's Plot Variables offers the plotted element's variables; OK with nothing
	 * changed draws the plot again from the run's results (J1's regulated flow, 200 to 280 cfs).
	 */
	@Test
	void plotVariablesOfThePlotWindowKeepThePlot() throws Exception
	{
		computeRun();
		RSimPopupMenuHandler.PlotMenuItem item = new RSimPopupMenuHandler.PlotMenuItem(null, "Regulated Flow");
		item.setElement(mode.getRssRun().getNetwork().findElement("J1"));
		item.setModelVariable(RssModelVariableSet.getModelVariable(110));
		Method plot = RSimSimulationMode.class.getDeclaredMethod("plot", ActionEvent.class);
		plot.setAccessible(true);
		EventQueue.invokeAndWait(() -> assertDoesNotThrow(() -> plot.invoke(mode, new ActionEvent(item, 0, "Plot"))));
		PlotDialog dialog = (PlotDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof PlotDialog && w.isShowing()).findFirst().get();
		EventQueue.invokeLater(dialog::selectPlotVariables);
		SelectPlotVariablesJDialog select = null;
		while (select == null || !select.isShowing())
		{
			Thread.sleep(100);
			select = (SelectPlotVariablesJDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof SelectPlotVariablesJDialog && w.isShowing()).findFirst().orElse(null);
		}
		SelectPlotVariablesJDialog shown = select;
		assertEquals("Junction", shown._availRoot.getChildAt(0).toString());
		EventQueue.invokeAndWait(() -> assertTrue(shown.saveForm()));
		EventQueue.invokeAndWait(() -> shown.setVisible(false));
		SimpleDSSTimeSeries data = (SimpleDSSTimeSeries) ((G2dGlyph) dialog.getG2dPanel().getViewports()[0].getGlyphVector().get(0)).getG2dObject();
		assertEquals(280, data.getTimeSeriesContainer().values[4], 1e-6);
	}

	/**
	 * Plot Variables draws again a plotted object that is not a DSS record, here a time series of
	 * its own, as it draws the records.
	 */
	@Test
	void plotVariablesKeepAPlotObjectThatIsNotADssRecord() throws Exception
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.times = new int[] { at("0000").value(), at("0100").value() };
		tsc.values = new double[] { 100, 110 };
		tsc.numberValues = 2;
		PlotDialog plot = new PlotDialog("J1", null, null)
		{
			@Override
			public Vector getG2dObjectsForVariable(ModelVariable mv)
			{
				return new Vector(List.of(new TimeSeriesDataSet(tsc)));
			}
		};
		Viewport region = new Viewport();
		Scale scale = new Scale("flow vs minutes");
		scale.getModelVariables().add(RssModelVariableSet.getModelVariable(110));
		region.addScale(scale);
		EventQueue.invokeAndWait(() ->
		{
			SelectPlotVariablesJDialog select = new SelectPlotVariablesJDialog(plot);
			try
			{
				select.setSelectedViewports(new Vector(List.of(region)));
				assertTrue(select.saveForm());
				assertEquals(1, plot.getG2dPanel().getViewports()[0].getGlyphVector().size());
			}
			finally
			{
				select.dispose();
				plot.dispose();
			}
		});
	}

	/**
	 * The plot of a run whose alternative computes members 1-2 with the ensemble plug-in draws
	 * both members' J1 flow (twice each member's inflow: 280 and 480 at 04:00), not only the last.
	 */
	@Test
	void plotOfAnEnsembleRunDrawsEveryMember() throws Exception
	{
		computeEnsembleRun();
		PlotDialog dialog = new PlotDialog("J1", mode.getRssRun(), new Vector(List.of(mode.getRssRun().getNetwork().findElement("J1"))));
		SimpleDSSTimeSeriesCollection members = (SimpleDSSTimeSeriesCollection) dialog.getG2dObjectsForVariable(RssModelVariableSet.getModelVariable(110)).get(0);
		assertEquals(280, members.ydata[0][4], 1e-6);
		assertEquals(480, members.ydata[1][4], 1e-6);
	}

	/**
	 * An unforced compute that skips the ensemble run keeps every member's summary: J1's flow
	 * from 01:00 averages 250 for 000001, 450 for 000002.
	 */
	@Test
	void skippedEnsembleRunKeepsEveryMembersSummary() throws Exception
	{
		computeEnsembleRun();
		awaitCompute(() -> mode.computeRun(mode.getActiveRun(), -1, false));
		RssRun run = mode.getRssRun();
		for (int m = 1; m <= 2; m++)
		{
			run.setSelectedSummaryReportCollectionRun("00000" + m);
			Object[][] flows = run.getOutput().getFlowSummaryStrArray(run.getNetwork(), run.getReportKey());
			assertEquals(50 + 200 * m, ((ParamDouble) flows[1][1]).getValue(), 1e-6);
		}
	}

	/**
	 * Computes Sim2 of the alternative made to compute members 1-2 (inflow 100 and 200, rising 10
	 * an hour) with the ensemble plug-in.
	 */
	private void computeEnsembleRun() throws Exception
	{
		computeRun();
		TSDataSet input = (TSDataSet) ClientApp.Workspace().newManager("rss", TSDataSet.class.getName());
		for (int m = 1; m <= 2; m++)
		{
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fileName = dir.resolve("study/input.dss").toString();
			tsc.fullName = "/BASIN/INFLOW/FLOW/01JAN2020/1HOUR/C:00000" + m + "|FCST/";
			tsc.times = new int[5];
			tsc.values = new double[5];
			for (int i = 0; i < 5; i++)
			{
				tsc.times[i] = at("0000").value() + 60 * i;
				tsc.values[i] = 100 * m + 10 * i;
			}
			tsc.numberValues = 5;
			tsc.units = "CFS";
			tsc.type = "INST-VAL";
			assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
		}
		input.addTSRecord("Inflow", 4, dir.resolve("study/input.dss").toString(), "/BASIN/INFLOW/FLOW/01JAN2020/1HOUR/C:000001|FCST/");
		assertTrue(ClientApp.Workspace().saveManager("rss", input));
		alt.setDataSetPath(input.getIdentifier().getPath());
		AltPluginData data = (AltPluginData) AltPluginDataFactory.getFactory().getAltPluginData(AltPluginDataFactory.ENSEMBLE);
		((EnsembleAltPluginData) data).setEnsembleMembersString("1-2");
		data.setUseCompute(true);
		alt.addAltPluginData(data);
		assertTrue(ClientApp.Workspace().saveManager("rss", alt));
		computeRun("Sim2", at("0000"), at("0100"));
	}

	/**
	 * A user report of a simulation never computed gives the program's "not computed" message
	 * instead of a report of no results.
	 */
	@Test
	void neverComputedSimulationHasNoUserReport() throws Exception
	{
		computeRun();
		Vector alts = ClientApp.Workspace().getManagerIDList("rss", RssAlt.class.getName());
		EventQueue.invokeAndWait(() -> mode.openSimulation(mode.createSimulation("Sim2", "", at("0000"), at("0100"), at("0400"), alts)));
		UserReport flows = flowsReport();
		JMenuItem item = reportItem(flows);
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try
		{
			EventQueue.invokeAndWait(() -> mode.actionPerformed(new ActionEvent(item, 0, "userReport")));
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(console.toString().contains("User Report: The active run has not been computed."), console.toString());
	}

	/**
	 * @return the Reports > User Reports item of the report, written as Flows.rpt
	 */
	private JMenuItem reportItem(UserReport flows) throws Exception
	{
		File report = new File(ClientApp.Workspace().getWorkspacePath(), "rss/reports/Flows.rpt");
		report.getParentFile().mkdirs();
		try (BufferedWriter w = new BufferedWriter(new FileWriter(report)))
		{
			flows.writeReport(w);
		}
		JMenuItem item = new JMenuItem(report.getName());
		item.setName(report.getPath());
		return item;
	}

	/**
	 * The report viewer's column headers are as tall as the tallest one: a column named over two
	 * lines, as the report editor names it, beside the block's one-line label shows both lines.
	 */
	@Test
	void userReportHeaderShowsEveryLineOfAColumnName() throws Exception
	{
		computeRun();
		UserReport flows = flowsReport();
		UserReportBlock block = (UserReportBlock) flows.getBlockList().get(0);
		block.setLabel("Block 1");
		((UserReportColumn) block.getColumnList().get(0)).setColumnName("J1\nFlow");
		JMenuItem item = reportItem(flows);
		EventQueue.invokeAndWait(() -> mode.actionPerformed(new ActionEvent(item, 0, "userReport")));
		Window viewer = Arrays.stream(Window.getWindows()).filter(w -> w instanceof UserReportViewerFrame && w.isShowing()).findFirst().get();
		JTable table = (JTable) find(viewer, JTable.class);
		int[] heights = new int[2];
		EventQueue.invokeAndWait(() ->
		{
			heights[0] = table.getTableHeader().getPreferredSize().height;
			heights[1] = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, "J1\nFlow", false, false, -1, 1).getPreferredSize().height;
		});
		assertTrue(heights[0] >= heights[1], heights[0] + " < " + heights[1]);
		EventQueue.invokeAndWait(viewer::dispose);
	}

	/** A report's blocks stay in it when its contents are saved and the report is shown again. */
	@Test
	void userReportKeepsItsBlocksWhenSavedAndShownAgain() throws Exception
	{
		UserReport report = flowsReport();
		EventQueue.invokeAndWait(() ->
		{
			ReportsContentsTab tab = new ReportsContentsTab();
			tab.fillPanel(report);
			tab.savePanel();
			tab.fillPanel(report);
		});
		assertEquals(1, report.getBlockCount());
	}

	/**
	 * A report of two blocks, of one and two columns, shown in the contents tab offers its summary
	 * statistics, a row for each column of the wider block.
	 */
	@Test
	void userReportOfTwoBlocksOffersItsSummaryOfEachColumn() throws Exception
	{
		UserReport report = flowsReport();
		UserReportBlock wide = new UserReportBlock();
		wide.setColumnList(new ArrayList(List.of(new UserReportColumn(), new UserReportColumn())));
		report.getBlockList().add(wide);
		ReportsContentsTab[] tab = new ReportsContentsTab[1];
		EventQueue.invokeAndWait(() ->
		{
			tab[0] = new ReportsContentsTab();
			tab[0].fillPanel(report);
			tab[0].savePanel();
		});
		assertTrue(find(tab[0], rma.swing.RmaJCheckBox.class).isEnabled());
		assertEquals(2, report.getColumnSummary().getColumnStatsList().size());
	}

	/**
	 * Another user unlocking the report shown in the user report editor leaves it read only: the
	 * editor does not lock it again and offers no Rename.
	 */
	@Test
	void userReportUnlockedByAnotherUserStaysReadOnly() throws Exception
	{
		UserReportEditor editor = reportEditor();
		editor.notify(shownReportPath(editor) + "|unlocked|other-1");
		answer(JOptionPane.OK_OPTION);
		assertFalse(editor.getJMenuBar().getMenu(0).getItem(1).isEnabled());
		EventQueue.invokeAndWait(editor::closeAction);
	}

	/**
	 * Save Changes on closing the user report editor, when the report's file cannot be written,
	 * tells so and keeps the editor open.
	 */
	@Test
	void userReportEditorStaysOpenWhenItsChangeCannotBeSavedOnClose() throws Exception
	{
		UserReportEditor editor = reportEditor();
		File file = new File(shownReportPath(editor));
		toggleShowTime(editor);
		assertTrue(file.delete() && file.mkdir());
		EventQueue.invokeLater(editor::closeAction);
		answer(JOptionPane.YES_OPTION);
		assertEquals("Error saving Report A", answer(JOptionPane.OK_OPTION));
		assertTrue(editor.isShowing());
		assertTrue(file.delete());
		EventQueue.invokeLater(editor::closeAction);
		answer(JOptionPane.NO_OPTION);
	}

	/** Save in the user report editor, when the report's file cannot be written, tells so. */
	@Test
	void userReportSaveTellsWhenTheFileCannotBeWritten() throws Exception
	{
		UserReportEditor editor = reportEditor();
		File file = new File(shownReportPath(editor));
		toggleShowTime(editor);
		assertTrue(file.delete() && file.mkdir());
		EventQueue.invokeLater(editor::saveReportAction);
		assertEquals("Error saving Report A", answer(JOptionPane.OK_OPTION));
		assertTrue(file.delete());
		EventQueue.invokeLater(editor::closeAction);
		answer(JOptionPane.NO_OPTION);
	}

	/**
	 * A report changed in the user report editor is offered for saving when another report is
	 * chosen, and Yes writes the change to its file.
	 */
	@Test
	void userReportChangedIsOfferedForSavingWhenAnotherIsChosen() throws Exception
	{
		UserReportEditor editor = reportEditor();
		File file = new File(shownReportPath(editor));
		toggleShowTime(editor);
		RmaJComboBox combo = (RmaJComboBox) find(editor, RmaJComboBox.class);
		EventQueue.invokeLater(() -> combo.setSelectedIndex(1));
		assertEquals("Report A has changed. Save Changes?", answer(JOptionPane.YES_OPTION));
		assertTrue(Files.readString(file.toPath()).contains("ShowTime=false"));
		EventQueue.invokeAndWait(editor::closeAction);
	}

	/**
	 * @return Reports > User Reports > Edit... of a computed run, on the reports A (shown) and B
	 */
	private UserReportEditor reportEditor() throws Exception
	{
		computeRun();
		for (String name : new String[] {"A", "B"})
		{
			File file = new File(ClientApp.Workspace().getWorkspacePath(), "rss/reports/" + name + ".rpt");
			file.getParentFile().mkdirs();
			try (BufferedWriter w = new BufferedWriter(new FileWriter(file)))
			{
				new UserReport(name).writeReport(w);
			}
		}
		EventQueue.invokeAndWait(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Rep_UserReportEditor")));
		UserReportEditor editor = (UserReportEditor) showing(UserReportEditor.class);
		RmaJComboBox combo = (RmaJComboBox) find(editor, RmaJComboBox.class);
		EventQueue.invokeAndWait(() -> combo.setSelectedItem(IntStream.range(0, 2).mapToObj(combo::getItemAt)
			.filter(r -> "A".equals(((UserReport) r).getName())).findFirst().get()));
		return editor;
	}

	private static String shownReportPath(UserReportEditor editor)
	{
		return ((UserReport) ((RmaJComboBox) find(editor, RmaJComboBox.class)).getSelectedItem()).getIdentifier().getPath();
	}

	/** Clicks Show Time on the editor's Options tab. */
	private static void toggleShowTime(UserReportEditor editor) throws Exception
	{
		EventQueue.invokeAndWait(() ->
		{
			((JTabbedPane) find(editor, JTabbedPane.class)).setSelectedIndex(1);
			((rma.swing.RmaJCheckBox) find(editor, rma.swing.RmaJCheckBox.class, true)).doClick();
		});
	}

	/**
	 * Answers the message shown with the option.
	 *
	 * @return the message
	 */
	private static String answer(int option) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			JOptionPane pane = (JOptionPane) Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog)
				.map(w -> find((JDialog) w, JOptionPane.class)).filter(p -> p != null).findFirst().orElse(null);
			if (pane != null)
			{
				EventQueue.invokeAndWait(() -> pane.setValue(option));
				EventQueue.invokeAndWait(() -> {});
				return String.valueOf(pane.getMessage());
			}
			Thread.sleep(100);
		}
		return fail("no message shown");
	}

	/**
	 * The reservoir summary of a simulation whose last run's network has no reservoir lists the
	 * reservoir of the run before it, with that run's values, and leaves the last run's columns blank.
	 */
	@Test
	void reservoirSummaryListsTheReservoirOfAnotherRunsNetwork() throws Exception
	{
		computeRun();
		ClientWorkspace ws = ClientApp.Workspace();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		RssNode in = sys.createNode(new WorldPt(5, 3));
		RssNode out = sys.createNode(new WorldPt(5, 2));
		JunctionElement k1 = sys.newJunctionElement("K1");
		k1.addNode(in, 0);
		Vector local = new Vector();
		local.add(new String[] { "Inflow", "1.0", null, null });
		k1.setLocalFlowVector(local);
		JunctionElement k2 = sys.newJunctionElement("K2");
		k2.addNode(out, 1);
		k2.addNode(sys.createNode(new WorldPt(5, 1)), 0);
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(in, out)), new Vector(List.of(1, 0)), 0, "Res", "");
		res.getStorageFunction().addCapacityRecord(new CapacityRecord(0, 0, 100));
		res.getStorageFunction().addCapacityRecord(new CapacityRecord(100, 10000, 100));
		res.getStorageFunction().setHindcastCondition(Storage.KNOWN_STORAGE_CONST);
		res.getStorageFunction().setInitialStorage(5000);
		assertTrue(ws.saveManager("rss", sys));
		RssAlt withRes = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		withRes.setSystem(sys);
		withRes.setDataSetPath(alt.getInputTSDataSet().getIdentifier().getPath());
		withRes.addResOpSetSelection(res.getIndex(), res.getReservoirOp().addNewOpSet("Ops").getIndex());
		assertTrue(ws.saveManager("rss", withRes));
		awaitCompute(() ->
		{
			mode.openSimulation(mode.createSimulation("Sim2", "", at("0000"), at("0100"), at("0400"), new Vector(List.of(withRes.getIdentifier(), alt.getIdentifier()))));
			mode.actionPerformed(new ActionEvent(mode, 0, "Sim_ComputeAll"));
		});
		EventQueue.invokeAndWait(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Rep_SummaryReservoir")));
		RssSummaryJFrame report = (RssSummaryJFrame) Arrays.stream(Window.getWindows()).filter(w -> w instanceof RssSummaryJFrame && w.isShowing()).findFirst().get();
		JTable table = (JTable) find(report, JTable.class);
		assertEquals(5, table.getRowCount());
		assertEquals("Res", table.getValueAt(0, 0));
		assertNotNull(table.getValueAt(1, 1));
		assertNull(table.getValueAt(1, 4));
		EventQueue.invokeAndWait(report::dispose);
	}

	/**
	 * Reports > Summary > Flows, Options > Specify Time, OK at the time offered: the flow report at
	 * the run's start, J1's flow at 01:00 being 220.
	 */
	@Test
	void specifyTimeOfTheFlowSummaryShowsTheFlowsAtThatTime() throws Exception
	{
		computeRun();
		EventQueue.invokeAndWait(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Rep_SummaryFlow")));
		RssSummaryJFrame summary = (RssSummaryJFrame) showing(RssSummaryJFrame.class);
		try
		{
			JMenuBar bar = summary.getJMenuBar();
			JMenuItem specify = IntStream.range(0, bar.getMenuCount()).mapToObj(bar::getMenu)
				.filter(m -> m.getItemCount() > 0 && "Specify Time".equals(m.getItem(0).getText())).findFirst().get().getItem(0);
			EventQueue.invokeLater(specify::doClick);
			SpecifyTimeDialog time = (SpecifyTimeDialog) showing(SpecifyTimeDialog.class);
			EventQueue.invokeAndWait(() -> AlternativeEditorRunControlTest.button(time, "OK").doClick());
			// the menu item's click, which waited on the dialog, opens the report once it goes on
			EventQueue.invokeAndWait(() -> {});
			RssSummaryJFrame report = (RssSummaryJFrame) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof RssSummaryJFrame && w.isShowing() && w != summary).findFirst().get();
			assertEquals("Flow Specified Time Report", report.getTitle());
			assertEquals(220, ((ParamDouble) report.getTable().getValueAt(1, 1)).getValue(), 1e-6);
		}
		finally
		{
			EventQueue.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof RssSummaryJFrame).forEach(Window::dispose));
		}
	}

	/**
	 * Reports > Power, the declaration report with a target of 1500 typed in the editor: the
	 * report's footnote gives that target.
	 */
	@Test
	void powerDeclarationReportGivesTheTypedTarget() throws Exception
	{
		computeRun();
		EventQueue.invokeLater(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Rep_Power")));
		PowerReportEditor editor = (PowerReportEditor) showing(PowerReportEditor.class);
		EventQueue.invokeAndWait(() ->
		{
			for (Component c : ((Container) find(editor.getContentPane(), RmaJComboBox.class)).getParent().getComponents())
			{
				if (c instanceof RmaJComboBox && ((RmaJComboBox) c).getItemCount() > 1 && "Power Declaration".equals(((RmaJComboBox) c).getItemAt(1)))
				{
					((RmaJComboBox) c).setSelectedIndex(1);
				}
			}
			((RmaJDecimalField) find(editor.getContentPane(), RmaJDecimalField.class)).setText("1500");
			((ButtonCmdPanel) find(editor.getContentPane(), ButtonCmdPanel.class)).getButton(ButtonCmdPanel.OK_BUTTON).doClick();
		});
		RssSummaryJFrame report = (RssSummaryJFrame) showing(RssSummaryJFrame.class);
		EventQueue.invokeAndWait(() ->
		{
			JTable table = report.getTable();
			assertEquals(1500, ((ParamDouble) table.getValueAt(table.getRowCount() - 1, 1)).getValue(), 1e-6);
			report.dispose();
		});
	}

	/**
	 * Reports > Simulation List lists the simulation's run with its alternative and the time it
	 * was computed (the simulation's runs are kept by the workspace in its folder).
	 */
	@Test
	void simulationListShowsTheRunsOfTheSimulation() throws Exception
	{
		computeRun();
		EventQueue.invokeAndWait(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Rep_SimulationList")));
		SimulationListReport report = (SimulationListReport) Arrays.stream(Window.getWindows()).filter(w -> w instanceof SimulationListReport && w.isShowing()).findFirst().get();
		JTable table = (JTable) find(report, JTable.class);
		assertEquals(alt.getName(), String.valueOf(table.getValueAt(0, 5)).trim());
		assertNotEquals("N/A", table.getValueAt(0, 6));
		EventQueue.invokeAndWait(report::dispose);
	}

	/** the workspace lists a simulation's run under its alternative's name, so it keeps it when opened again */
	@Test
	void savedWorkspaceListsTheRunsByTheirNames() throws Exception
	{
		computeRun();
		ClientApp.Workspace().getData().saveWorkspace(ClientApp.app().getUser());
		try (java.util.stream.Stream<Path> files = java.nio.file.Files.walk(dir))
		{
			Path conf = files.filter(f -> f.getFileName().toString().equals("rss.conf")).findFirst().get();
			String text = java.nio.file.Files.readString(conf);
			assertFalse(text.contains("STR=RssSimRun-"), "a run listed by the name it was made with");
		}
	}

	/**
	 * The plot of J1's unregulated flow, of a run that computes it, draws the unregulated compute's
	 * record (FLOW-UNREG), not the regulated flow.
	 */
	@Test
	void plotOfUnregulatedFlowDrawsTheUnregulatedResults() throws Exception
	{
		computeRun();
		alt.setComputeUnReg(true);
		assertTrue(ClientApp.Workspace().saveManager("rss", alt));
		computeRun("Sim2", at("0000"), at("0100"));
		PlotDialog dialog = new PlotDialog("J1", mode.getRssRun(), new Vector(List.of(mode.getRssRun().getNetwork().findElement("J1"))));
		SimpleDSSTimeSeries data = (SimpleDSSTimeSeries) dialog.getG2dObjectsForVariable(RssModelVariableSet.getModelVariable(111)).get(0);
		assertEquals("FLOW-UNREG", data.getTimeSeriesContainer().fullName.split("/")[3].toUpperCase());
		assertEquals(280, data.getTimeSeriesContainer().values[4], 1e-6);
	}

	/**
	 * Simulation > New makes the simulation of the name, description, time window and alternative
	 * given in the simulation dialog; Edit shows them in it again, and a description cleared there
	 * is the one Open lists, once, and the workspace file keeps.
	 */
	@Test
	void simulationDialogMakesTheSimulationAndShowsItForEditing() throws Exception
	{
		computeRun();
		EventQueue.invokeLater(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Sim_New")));
		SimulationDialog dialog = (SimulationDialog) showing(SimulationDialog.class);
		EventQueue.invokeAndWait(() ->
		{
			dialog.jTFName.setText("Sim3");
			dialog.jTFName.setModified(true);
			dialog.jTFDescription.setText("made in the dialog");
			dialog.jTFLookbackDate.setText("01Jan2020");
			dialog.jTFLookbackTime.setText("0000");
			dialog.jTFStartDate.setText("01Jan2020");
			dialog.jTFStartTime.setText("0100");
			dialog.jTFEndDate.setText("01Jan2020");
			dialog.jTFEndTime.setText("0300");
			dialog.alternativeTable.setValueAt(Boolean.TRUE, 0, 0);
			((ButtonCmdPanel) find(dialog.getContentPane(), ButtonCmdPanel.class)).getButton(ButtonCmdPanel.OK_BUTTON).doClick();
		});
		EventQueue.invokeAndWait(() -> {});
		assertEquals("Sim3", mode.getSimulation().getName());
		assertEquals("made in the dialog", mode.getSimulation().getDescription());
		assertEquals(at("0300").value(), mode.getSimulation().getRunTimeWindow().getEndTime().value());
		assertEquals(alt.getName(), ((RssSimulationRun) mode.getActiveRun()).getRssAlt().getName());

		EventQueue.invokeLater(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Sim_Edit")));
		SimulationDialog edit = (SimulationDialog) showing(SimulationDialog.class);
		assertEquals("made in the dialog", edit.jTFDescription.getText());
		assertEquals("0300", edit.jTFEndTime.getText());
		assertEquals(alt.getName(), edit.alternativeTable.getValueAt(0, 1).toString().trim());
		EventQueue.invokeAndWait(() ->
		{
			edit.jTFDescription.setText("");
			((ButtonCmdPanel) find(edit.getContentPane(), ButtonCmdPanel.class)).getButton(ButtonCmdPanel.OK_BUTTON).doClick();
		});
		EventQueue.invokeAndWait(() -> {});
		List<String> listed = new ArrayList<String>();
		for (Object id : ClientApp.Workspace().getManagerIDList("rss", SimulationPeriod.class.getName()))
		{
			if ("Sim3".equals(((Identifier) id).getName()))
			{
				listed.add(((Identifier) id).getDescription());
			}
		}
		assertEquals(List.of(""), listed);
		String conf = java.nio.file.Files.readString(dir.resolve("study/rss/rss.conf"));
		assertFalse(conf.contains("made in the dialog"), conf);
	}

	/**
	 * A time window changed in Simulation > Edit is a change of the simulation's run: an unforced
	 * compute computes it again.
	 */
	@Test
	void editedTimeWindowIsComputedWithoutForcing() throws Exception
	{
		SimulationRun run = computeRun();
		long computed = sim.getLastComputeTime(run.getIndex());
		EventQueue.invokeLater(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Sim_Edit")));
		SimulationDialog edit = (SimulationDialog) showing(SimulationDialog.class);
		EventQueue.invokeAndWait(() ->
		{
			edit.jTFEndTime.setText("0300");
			((ButtonCmdPanel) find(edit.getContentPane(), ButtonCmdPanel.class)).getButton(ButtonCmdPanel.OK_BUTTON).doClick();
		});
		awaitCompute(() -> mode.computeRun(mode.getActiveRun(), -1, false));
		assertTrue(sim.getLastComputeTime(run.getIndex()) > computed);
	}

	/**
	 * Simulation > Overrides opens for a run whose network has no reservoir.
	 */
	@Test
	void overridesOpenForANetworkWithoutReservoirs() throws Exception
	{
		computeRun();
		EventQueue.invokeLater(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Sim_Overrides")));
		RssSpecifyOverridesDialog dialog = (RssSpecifyOverridesDialog) showing(RssSpecifyOverridesDialog.class);
		EventQueue.invokeAndWait(dialog::dispose);
	}

	/**
	 * The overrides editor, opened from the Simulation module for the active run, takes a release
	 * of 350 cfs at 02:00 and an elevation target of 49.9 ft at 03:00 (the pool, 100 acre-feet a
	 * foot, is kept at its guide curve, 50); the next compute releases 350 then and meets the
	 * target, the release read back from the run's DSS file.
	 */
	@Test
	void overridesEditedForTheActiveRunAreAppliedByTheCompute() throws Exception
	{
		computeRun();
		computeReservoirRun(false);

		EventQueue.invokeLater(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Sim_Overrides")));
		RssSpecifyOverridesDialog dialog = (RssSpecifyOverridesDialog) showing(RssSpecifyOverridesDialog.class);
		EventQueue.invokeAndWait(() ->
		{
			// the rows start a step after the start, 01:00
			type(dialog._releasePanel.releaseTable, 0, "350");
			type(dialog._elevationPanel.releaseTable, 1, "49.9");
			dialog.cmdButtonPanel.getButton(ButtonCmdPanel.OK_BUTTON).doClick();
		});
		awaitCompute(() -> mode.computeRun(mode.getActiveRun(), -1, false));
		Storage pool = mode.getRssRun().getNetwork().findReservoir("Res").getStorageFunction();
		assertEquals(350, pool.getTSRecordProxy(21).getTSArray()[2], 1e-6);
		assertEquals(49.9, pool.getTSRecordProxy(10).getTSArray()[3], 1e-6);
	}

	/**
	 * Capacity and storage overrides typed in the editor are read by the compute: a factor of 0.1
	 * on the gate (1000 cfs), listed by its name, at 02:00 holds the release to 100 cfs, and a
	 * storage of 6000 acre-feet at 03:00 is the pool's then (the storage overrides are read when
	 * the run computes unregulated flows as well).
	 */
	@Test
	void capacityAndStorageOverridesEditedForTheActiveRunAreAppliedByTheCompute() throws Exception
	{
		computeRun();
		computeReservoirRun(true);

		EventQueue.invokeLater(() -> mode.actionPerformed(new ActionEvent(mode, 0, "Sim_Overrides")));
		RssSpecifyOverridesDialog dialog = (RssSpecifyOverridesDialog) showing(RssSpecifyOverridesDialog.class);
		assertEquals("Gate", dialog._capacityPanel._outletCombo.getItemAt(0));
		EventQueue.invokeAndWait(() ->
		{
			type(dialog._capacityPanel.releaseTable, 0, "0.1");
			dialog._tabbedPane.setSelectedComponent(dialog._storagePanel);
			type((RmaJTable) find(dialog._storagePanel, RmaJTable.class, true), 1, "6000");
			dialog.cmdButtonPanel.getButton(ButtonCmdPanel.OK_BUTTON).doClick();
		});
		awaitCompute(() -> mode.computeRun(mode.getActiveRun(), -1, false));
		Storage pool = mode.getRssRun().getNetwork().findReservoir("Res").getStorageFunction();
		assertEquals(100, pool.getTSRecordProxy(21).getTSArray()[2], 1e-6);
		assertEquals(6000, pool.getTSRecordProxy(11).getTSArray()[3], 1e-6);
	}

	/**
	 * Opens and computes Sim2, of an alternative of a network of a reservoir (a pool of 100 acre-feet
	 * a foot from 5000, its guide curve at 50 ft, a gate of 1000 cfs) between K1, of the inflow, and
	 * K2, computing unregulated flows too when asked.
	 */
	private void computeReservoirRun(boolean unregulated) throws Exception
	{
		ClientWorkspace ws = ClientApp.Workspace();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		RssNode in = sys.createNode(new WorldPt(5, 3));
		RssNode out = sys.createNode(new WorldPt(5, 2));
		JunctionElement k1 = sys.newJunctionElement("K1");
		k1.addNode(in, 0);
		Vector local = new Vector();
		local.add(new String[] { "Inflow", "1.0", null, null });
		k1.setLocalFlowVector(local);
		JunctionElement k2 = sys.newJunctionElement("K2");
		k2.addNode(out, 1);
		k2.addNode(sys.createNode(new WorldPt(5, 1)), 0);
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(in, out)), new Vector(List.of(1, 0)), 0, "Res", "");
		res.getStorageFunction().addCapacityRecord(new CapacityRecord(0, 0, 100));
		res.getStorageFunction().addCapacityRecord(new CapacityRecord(100, 10000, 100));
		res.getStorageFunction().setHindcastCondition(Storage.KNOWN_STORAGE_CONST);
		res.getStorageFunction().setInitialStorage(5000);
		Element gate = sys.newElement(false);
		gate.setName("Gate");
		gate.setFunction(FunctionFactory.newFunction(gate, "AdjustableFlow"));
		res.getChildElementAt(1).addChildElement(gate);
		((AdjustableFlow) gate.getFunction()).getCapacityValues().addPair(0, 1000);
		((AdjustableFlow) gate.getFunction()).getCapacityValues().addPair(100, 1000);
		OpSet ops = res.getReservoirOp().addNewOpSet("Ops");
		double[] tops = { 100, 50, 0 };
		for (int i = 0; i < 3; i++)
		{
			((StorageZone) ops.getZoneVector().get(i)).setConstantElevation(tops[i]);
		}
		assertTrue(ws.saveManager("rss", sys));
		RssAlt withRes = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		withRes.setSystem(sys);
		withRes.setDataSetPath(alt.getInputTSDataSet().getIdentifier().getPath());
		withRes.addResOpSetSelection(res.getIndex(), ops.getIndex());
		withRes.setComputeUnReg(unregulated);
		assertTrue(ws.saveManager("rss", withRes));
		awaitCompute(() ->
		{
			mode.openSimulation(mode.createSimulation("Sim2", "", at("0000"), at("0100"), at("0400"), new Vector(List.of(withRes.getIdentifier()))));
			mode.computeRun(mode.getActiveRun(), -1, false);
		});
	}

	/**
	 * Types the value into the row's cell of the table's value column, as the user does.
	 */
	private static void type(RmaJTable table, int row, String value)
	{
		table.editCellAt(row, 2);
		((JTextField) table.getEditorComponent()).setText(value);
		assertTrue(table.getCellEditor().stopCellEditing());
	}

	/**
	 * @return the window of the class once it shows
	 */
	static Window showing(Class<? extends Window> cls) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (cls.isInstance(w) && w.isShowing())
				{
					return w;
				}
			}
			Thread.sleep(100);
		}
		return fail(cls.getSimpleName() + " not shown");
	}

	static Component find(Container c, Class<?> cls)
	{
		return find(c, cls, false);
	}

	/**
	 * @return the first component of the class in the container, with shown one the user sees
	 */
	private static Component find(Container c, Class<?> cls, boolean shown)
	{
		for (Component k : c.getComponents())
		{
			Component found = cls.isInstance(k) && (!shown || k.isShowing()) ? k : k instanceof Container ? find((Container) k, cls, shown) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * @return a report of one block with J1's flow
	 */
	private static UserReport flowsReport()
	{
		UserReportColumn column = new UserReportColumn();
		column.setTsName("J1");
		column.setModelVariable("Flow");
		UserReportBlock block = new UserReportBlock();
		block.setColumnList(new ArrayList(List.of(column)));
		UserReport report = new UserReport("Flows");
		report.getBlockList().add(block);
		return report;
	}

	private SimulationRun computeRun() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		EventQueue.invokeAndWait(() -> { });
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		ClientWorkspace ws = ClientApp.Workspace();

		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		JunctionElement j1 = sys.newJunctionElement("J1");
		j1.addNode(sys.createNode(new WorldPt(0, 1)), 0);
		Vector local = new Vector();
		local.add(new String[] { "Inflow", "2.0", null, null });
		j1.setLocalFlowVector(local);
		assertTrue(ws.saveManager("rss", sys));
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = new File(folder, "input.dss").getPath();
		tsc.fullName = "/BASIN/INFLOW/FLOW/01JAN2020/1HOUR/OBS/";
		tsc.times = new int[5];
		tsc.values = new double[5];
		for (int i = 0; i < 5; i++)
		{
			tsc.times[i] = at("0000").value() + 60 * i;
			tsc.values[i] = 100 + 10 * i;
		}
		tsc.numberValues = 5;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
		TSDataSet input = (TSDataSet) ws.newManager("rss", TSDataSet.class.getName());
		input.addTSRecord("Inflow", 4, tsc.fileName, tsc.fullName);
		assertTrue(ws.saveManager("rss", input));
		alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		alt.setSystem(sys);
		alt.setDataSetPath(input.getIdentifier().getPath());
		assertTrue(ws.saveManager("rss", alt));

		mode = (RSimSimulationMode) RSS.rssFrame().getModeByClass(RSimSimulationMode.class);
		return computeRun("Sim", at("0000"), at("0100"));
	}

	/**
	 * Makes a simulation of the alternative to 04:00, opens it and computes its run.
	 */
	private SimulationRun computeRun(String name, HecTime lookback, HecTime start) throws Exception
	{
		ClientWorkspace ws = ClientApp.Workspace();
		SimulationRun[] run = new SimulationRun[1];
		awaitCompute(() ->
		{
			sim = mode.createSimulation(name, "", lookback, start, at("0400"), ws.getManagerIDList("rss", RssAlt.class.getName()));
			mode.openSimulation(sim);
			run[0] = mode.getActiveRun();
			mode.computeRun(run[0], -1, mode.getForceRecompute());
		});
		return run[0];
	}

	/**
	 * Starts a compute on the event thread and waits until it ended.
	 */
	private void awaitCompute(Runnable start) throws Exception
	{
		CountDownLatch computed = new CountDownLatch(1);
		mode.addRunObserver(run -> computed.countDown());
		EventQueue.invokeAndWait(start);
		assertTrue(computed.await(60, TimeUnit.SECONDS));
		// the compute thread ends by queueing the simulation's save, which runs before this empty event
		for (Thread t : Thread.getAllStackTraces().keySet())
		{
			if (t.getName().startsWith("Compute "))
			{
				t.join();
			}
		}
		EventQueue.invokeAndWait(() -> {});
	}

	/**
	 * A flow summary of one entry listing the runs of Alt1 and of an alternative of inflows 100
	 * higher gives each run its own columns: J1's average flow 250, then 450.
	 */
	@Test
	void flowSummaryOfAListOfRunsShowsEachRun() throws Exception
	{
		computeRun();
		ClientWorkspace ws = ClientApp.Workspace();
		TSDataSet input = (TSDataSet) ws.newManager("rss", TSDataSet.class.getName());
		input.addTSRecord("Inflow", 4, writeSeries("/BASIN/INFLOW/FLOW/01JAN2020/1HOUR/HIGH/", 60, 200, 210, 220, 230, 240), "/BASIN/INFLOW/FLOW/01JAN2020/1HOUR/HIGH/");
		assertTrue(ws.saveManager("rss", input));
		RssAlt high = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		high.setSystem(alt.getSystem());
		high.setDataSetPath(input.getIdentifier().getPath());
		assertTrue(ws.saveManager("rss", high));
		awaitCompute(() ->
		{
			mode.openSimulation(mode.createSimulation("Sim2", "", at("0000"), at("0100"), at("0400"), new Vector(List.of(alt.getIdentifier(), high.getIdentifier()))));
			mode.actionPerformed(new ActionEvent(mode, 0, "Sim_ComputeAll"));
		});
		List<RunInfo> infos = new ArrayList<>();
		for (Object run : mode.getRssRuns(false, true))
		{
			infos.add(new RunInfo("", ""));
			infos.get(infos.size() - 1).run = run;
		}
		EventQueue.invokeAndWait(() ->
		{
			JTable table = new RssSummaryJPanel(new Vector(List.of(infos)), RssSummaryJPanel.REPORT_FLOW).getTable();
			assertEquals(250, ((ParamDouble) table.getValueAt(1, 1)).getValue(), 1e-6);
			assertEquals(450, ((ParamDouble) table.getValueAt(1, 4)).getValue(), 1e-6);
		});
	}
}
