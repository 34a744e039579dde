/*
 * Runs an ensemble alternative through the workspace and checks that every member's results come
 * back under that member's own collection sequence. computeMembers writes two members of one
 * inflow series to a DSS file and names only member 000001 in the data set. It saves an
 * alternative with members "1-2", computes it, reads each member's reach outflow back by its
 * sequence and returns the run. The other tests reuse that run for the summary report, the release
 * decision report, the multithreaded compute and the progress window; the last test checks how the
 * members text is parsed. The progress field is passed to every compute, and it is null unless the
 * progress-window test sets it.
 */
package hec.rss.plugins.ensemble;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.ComputeInfo;
import hec.model.ManagerProxyList;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.rss.client.EnsembleRmiProgressDialog;
import hec.rss.client.EnsembleRmiProgressImpl;
import hec.rss.model.ComputeCancelTest;
import hec.rss.model.ReachElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.server.RssRmiWorkspaceImpl;
import hec.server.RemoteWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An alternative with ensemble data computed once per member, as the workspace computes
 * it, each member's results written under its own collection sequence.
 */
class EnsembleComputeTest
{
	/**
	 * JUnit makes a new instance for each test method, so every test gets a fresh directory for
	 * the network, the input file and the run's output.
	 */
	@TempDir
	Path dir;

	/** The progress window the compute reports to, if any. */
	private RemoteWrapper progress;

	/**
	 * The times of this file's series are in minutes, so a step of 60 from at("0000") is one hour.
	 */
	private static HecTime at(String hhmm)
	{
		return new HecTime("01Jan2020", hhmm);
	}

	/** The plug-in's data, made by the factory the plug-in registers with (as the alternative editor does). */
	private static EnsembleAltPluginData pluginData(String members)
	{
		// Called only for its side effect, before the factory lookup, so the plug-in has
		// registered with the factory and the factory returns ensemble data for the cast.
		EnsemblePlugin.getPlugin();
		EnsembleAltPluginData pd = (EnsembleAltPluginData) AltPluginDataFactory.getFactory()
				.getAltPluginData(AltPluginDataFactory.ENSEMBLE);
		pd.setEnsembleMembersString(members);
		pd.setUseCompute(true);
		return pd;
	}

	/**
	 * J1 (local inflow, cfs an hour from 00:00, a member per collection sequence) -> reach -> J2,
	 * computed from 01:00 to 04:00 with 00:00 as lookback; the reach passes its inflow on, so each
	 * member's reach outflow is its inflow.
	 */
	private RssRun computeMembers(boolean multithreaded) throws Exception
	{
		RssRmiWorkspaceImpl ws = new RssRmiWorkspaceImpl(0);
		// Builds the J1 -> reach -> J2 network in the temp directory.
		ReachElement reach = ComputeCancelTest.reachNetwork(ws, dir);
		RssSystem sys = reach.getSystem();
		ManagerProxyList list = ws.getManagerProxyList();

		String inFile = dir.resolve("input.dss").toString();
		// Five hourly values from 00:00, the first one falling in the lookback: member 1 rises
		// from 100 to 140 and member 2 falls from 200 to 160, so the two are easy to tell apart in
		// the output.
		double[][] members = { { 100, 110, 120, 130, 140 }, { 200, 190, 180, 170, 160 } };
		for (int m = 0; m < 2; m++)
		{
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fileName = inFile;
			// The F part carries the member's six-digit collection sequence, giving C:000001|FCST
			// and C:000002|FCST.
			tsc.fullName = "/BASIN/INFLOW/FLOW//1HOUR/C:00000" + (m + 1) + "|FCST/";
			tsc.times = new int[5];
			for (int i = 0; i < 5; i++)
			{
				tsc.times[i] = at("0000").value() + 60 * i;
			}
			tsc.values = members[m];
			tsc.numberValues = 5;
			tsc.units = "CFS";
			tsc.type = "INST-VAL";
			assertEquals(0, new HecTimeSeries(inFile).write(tsc));
		}
		TSDataSet input = (TSDataSet) list.newManager(TSDataSet.class.getName());
		// Only member 000001's path is named here; the read-back below shows whether member 000002
		// was computed from its own record.
		input.addTSRecord("Inflow", 4, inFile, "/BASIN/INFLOW/FLOW//1HOUR/C:000001|FCST/");
		assertTrue(ws.saveManager("rss", input));

		RssAlt alt = (RssAlt) list.newManager(RssAlt.class.getName());
		alt.setSystem(sys);
		alt.setDataSetPath(input.getIdentifier().getPath());
		EnsembleAltPluginData pd = pluginData("1-2");
		pd.setUseMultithreadedCompute(multithreaded);
		alt.addAltPluginData(pd);
		assertTrue(ws.saveManager("rss", alt));

		ComputeInfo info = new ComputeInfo();
		info.modelAltname = alt.getName();
		// The compute runs from 01:00 to 04:00, with 00:00 as the lookback time.
		info.runTimeWindow = new RunTimeWindow(at("0100"), at("0400"), at("0000"));
		info.uiWrapper = progress;
		assertEquals(0, ws.computeAlternative(info));

		// each member's reach outflow, found by the member's collection sequence in the run's output path
		RssRun run = (RssRun) list.openManagerByName(RssRun.class.getName(), alt.getName());
		TSRecordProxy outflow = reach.getDownstreamNode().getTSRecordProxy(0);
		for (int m = 0; m < 2; m++)
		{
			// Starts from the run's regulated output path for the downstream node and sets the
			// collection sequence to select member m+1; the values read must equal that member's
			// five inputs.
			DSSPathname path = new DSSPathname(run.constructTSRecordProxyDssPath(outflow, "-REG"));
			path.setCollectionSequence(m + 1);
			TimeSeriesContainer out = new TimeSeriesContainer();
			out.fileName = run.getDSSOutputFile();
			out.fullName = path.getPathname();
			assertEquals(0, new HecTimeSeries(out.fileName).read(out, true), out.fullName);
			assertArrayEquals(members[m], out.values, 1e-6, out.fullName);
		}
		return run;
	}

	@Test
	void eachMemberIsComputedIntoItsOwnCollectionRecord() throws Exception
	{
		computeMembers(false);
	}

	/**
	 * The flow summary of the collection run chosen in the summary report shows that member's
	 * reach outflow (forecast 01:00 to 04:00): 125 on average for 000001, the first, which is shown
	 * while none is chosen, 175 for 000002.
	 */
	@Test
	void summaryShowsTheChosenCollectionRun() throws Exception
	{
		// Averages over 01:00 to 04:00 leave out the 00:00 lookback: (110+120+130+140)/4 = 125 for
		// member 1 and (190+180+170+160)/4 = 175 for member 2.
		RssRun run = computeMembers(false);
		RssSystem sys = run.getAlternative().getSystem();
		double[] averages = { 125, 175 };
		for (int m = 0; m < 2; m++)
		{
			// On the first pass no collection run is chosen (null), so the report must fall back
			// to 000001.
			run.setSelectedSummaryReportCollectionRun(m == 0 ? null : "000002");
			Object[][] rows = run.getOutput().getFlowSummaryStrArray(sys, run.getReportKey());
			int reach = 0;
			// Scans for the row whose first cell is "Reach"; the reach's average sits in column 1
			// of the row after it. If no such row exists, the index runs off the end and the test
			// fails.
			while (!"Reach".equals(String.valueOf(rows[reach][0])))
			{
				reach++;
			}
			assertEquals(averages[m], Double.parseDouble(String.valueOf(rows[reach + 1][1])), 1e-6, run.getReportKey());
		}
	}

	/**
	 * The release decision report, with no collection chosen in its options, points the run's output
	 * F part at the first collection run and reads its records: member 000001's reach outflow, not
	 * that of the member computed last.
	 */
	@Test
	void releaseDecisionReportReadsItsCollectionRun() throws Exception
	{
		RssRun run = computeMembers(false);
		DSSPathname pn = new DSSPathname();
		// Keeps the run's F part and changes only its collection sequence, pointing the output at
		// member 000001.
		pn.setFPart(run.getOutputFPart());
		pn.setCollectionSequence("000001");
		run.setOutputFPart(pn.getFPart());
		TSRecordProxy outflow = run.getAlternative().getSystem().findElement("Reach").getDownstreamNode().getTSRecordProxy(0);
		TSRecord rec = run.getRegOutputTSData(true).loadTSRecord(outflow.getName(), outflow.getParamName(), "01Jan2020 0100 01Jan2020 0400");
		// Member 1's values; member 2's 200 to 160 would mean the report read whichever member was
		// computed last.
		assertArrayEquals(new double[] { 100, 110, 120, 130, 140 }, rec.getTSArray(), 1e-6, rec.getDSSPathname());
	}

	/** The ensemble launcher splits the members over runs computing side by side. */
	@Test
	void membersSplitOverThreadsGiveTheSameRecords() throws Exception
	{
		// Every per-member read-back and check inside computeMembers applies unchanged to the
		// multithreaded compute.
		computeMembers(true);
	}

	/** Members split over threads report to the ensemble progress window, each thread on its own page. */
	@Test
	void eachThreadsMessagesShowOnItsOwnPageOfTheProgressWindow() throws Exception
	{
		// Snapshot of the windows already open, so the dialog found after the compute is one this
		// compute opened.
		List<Window> before = Arrays.asList(Window.getWindows());
		// Set before the compute so computeMembers passes it as the run's UI wrapper.
		progress = new RemoteWrapper(new EnsembleRmiProgressImpl(null));
		computeMembers(true);
		Window window = Arrays.stream(Window.getWindows()).filter(w -> w instanceof EnsembleRmiProgressDialog && w.isShowing() && !before.contains(w)).findFirst().orElseThrow();
		JComboBox<?> threads = find(window, JComboBox.class);
		for (int t = 1; t <= 2; t++)
		{
			int page = t - 1;
			// Swing components are changed only on the event thread. The empty task queued after
			// the selection runs once every event the selection posted has been handled, so the
			// text read next is for the chosen page.
			EventQueue.invokeAndWait(() -> threads.setSelectedIndex(page));
			EventQueue.invokeAndWait(() -> { });
			String shown = find(window, JTextPane.class).getText();
			// Page t-1 must show thread t's tag and not the other thread's (3-t maps 1 to 2 and 2
			// to 1). The trailing space keeps "T-1" from matching a longer tag such as "T-12".
			assertTrue(shown.contains("T-" + t + " ") && !shown.contains("T-" + (3 - t) + " "), shown);
		}
		EventQueue.invokeAndWait(window::dispose);
	}

	/**
	 * Depth-first search in component order that returns the first match, or null. A matching
	 * container is returned without searching inside it.
	 */
	private static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * Members "2-4, 9,6-6,3" are 000002 to 000004, 000009 and 000006 (3 only once); a range whose
	 * start is its end is that one member.
	 */
	@Test
	void membersTextGivesSixDigitCollectionNumbersOnce()
	{
		// The range 2-4 gives 2, 3 and 4; 6-6 gives just 6; the final 3 is dropped as a repeat.
		// The numbers keep the order they first appear in, and spaces after commas are ignored.
		EnsembleAltPluginData pd = pluginData("2-4, 9,6-6,3");
		// Fails the test if the call has not returned within five seconds, instead of letting it
		// hang.
		List<String> numbers = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> pd.getCollectionNumbers(null, null));
		assertEquals(List.of("000002", "000003", "000004", "000009", "000006"), numbers);
	}
}
