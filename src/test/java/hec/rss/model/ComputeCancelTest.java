/*
 * Runs a one-reach network's alternative twice in one workspace. The first run cancels and the
 * second completes. A progress subclass watches the compute's warning messages. When the cancel
 * flag is set and the timestep message arrives, it clicks the progress window's Cancel button on
 * the Swing thread. The test then reads the run's reach outflow record from DSS. It expects no
 * record after the canceled run, and the inflow values after the normal run.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.RmiProgressImpl;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.map.WorldPt;
import hec.model.ComputeInfo;
import hec.model.ManagerProxyList;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.rss.server.RssRmiWorkspaceImpl;
import hec.server.RemoteWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Cancel pressed in the compute's progress window before the time steps begin, while it shows
 * the timestep line and the input is still to be read, stops the compute; the next completes.
 */
public class ComputeCancelTest
{
	@TempDir
	Path dir;

	/** The progress window; Cancel is pressed in it as the timestep line is shown, when asked. */
	private static class Progress extends RmiProgressImpl
	{
		/**
		 * Fixed per run: true only for the first compute of the test.
		 */
		private final boolean cancel;

		Progress(boolean cancel) throws RemoteException
		{
			super(null);
			this.cancel = cancel;
		}

		Window window()
		{
			// The base class's _pd is cast to Window so the test can search it for Cancel and
			// dispose it afterwards.
			return (Window) _pd;
		}

		@Override
		public void printWarningMessage(String message) throws RemoteException
		{
			super.printWarningMessage(message);
			// The click is tied to the "Using Simulation's timestep" message, which comes before
			// the time steps begin.
			if (cancel && message.startsWith("Using Simulation's timestep"))
			{
				try
				{
					// invokeAndWait returns only after the click has run on the Swing thread, so
					// the cancel is recorded before the warning call returns to the compute.
					EventQueue.invokeAndWait(() -> cancelButton(window()).doClick());
				}
				catch (Exception e)
				{
					// The overridden method may throw only RemoteException, so any failure of the
					// click is wrapped in one.
					throw new RemoteException("Cancel", e);
				}
			}
		}
	}

	/**
	 * A depth-first search of the component tree that returns the first JButton labeled "Cancel",
	 * or null when none is found.
	 */
	private static JButton cancelButton(Container parent)
	{
		for (Component c : parent.getComponents())
		{
			if (c instanceof JButton && "Cancel".equals(((JButton) c).getText()))
			{
				return (JButton) c;
			}
			JButton found = c instanceof Container ? cancelButton((Container) c) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * J1 (local inflow "Inflow") -> reach "Reach" -> J2, saved in the workspace of the folder.
	 * @return the reach
	 */
	public static ReachElement reachNetwork(RssRmiWorkspaceImpl ws, Path dir) throws Exception
	{
		// The "rss" subfolder is created and the workspace path is set before the system manager
		// is made in it.
		Files.createDirectories(dir.resolve("rss"));
		ws.setWorkspacePath(dir.toString());
		RssSystem sys = (RssSystem) ws.getManagerProxyList().newManager(RssSystem.class.getName());
		JunctionElement j1 = sys.newJunctionElement("J1");
		JunctionElement j2 = sys.newJunctionElement("J2");
		ReachElement reach = sys.createReach(j1, j2, sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(0, 1)), "Reach");
		// J2 gets a node at (0, 1), the same point as the reach's downstream node.
		j2.addNode(sys.createNode(new WorldPt(0, 1)), 0);
		Vector local = new Vector();
		// The local flow row names "Inflow", which must match the TSRecord name the test adds to
		// the data set.
		local.add(new String[] { "Inflow", "1.0", null, null });
		j1.setLocalFlowVector(local);
		assertTrue(ws.saveManager("rss", sys));
		return reach;
	}

	/**
	 * J1 (local inflow, cfs an hour from 00:00) -> reach -> J2, computed from 01:00 to 04:00 with
	 * 00:00 as lookback: canceled before its steps, it writes no reach outflow; computed again, it
	 * writes the inflow passed on.
	 */
	@Test
	void cancelBeforeTheTimeStepsStopsTheCompute() throws Exception
	{
		RssRmiWorkspaceImpl ws = new RssRmiWorkspaceImpl(0);
		ReachElement reach = reachNetwork(ws, dir);
		RssSystem sys = reach.getSystem();
		ManagerProxyList list = ws.getManagerProxyList();

		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = dir.resolve("input.dss").toString();
		tsc.fullName = "/BASIN/INFLOW/FLOW/01JAN2020/1HOUR/OBS/";
		tsc.times = new int[5];
		for (int i = 0; i < 5; i++)
		{
			// Five hourly times, 00:00 through 04:00, covering the lookback and the four window
			// times.
			tsc.times[i] = new HecTime("01Jan2020", "0000").value() + 60 * i;
		}
		tsc.values = new double[] { 100, 110, 120, 130, 140 };
		tsc.numberValues = 5;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
		TSDataSet input = (TSDataSet) list.newManager(TSDataSet.class.getName());
		input.addTSRecord("Inflow", 4, tsc.fileName, tsc.fullName);
		assertTrue(ws.saveManager("rss", input));
		RssAlt alt = (RssAlt) list.newManager(RssAlt.class.getName());
		alt.setSystem(sys);
		// The alternative finds its inputs through the saved data set's path, so the data set is
		// saved first.
		alt.setDataSetPath(input.getIdentifier().getPath());
		assertTrue(ws.saveManager("rss", alt));

		for (boolean cancel : new boolean[] { true, false })
		{
			Progress progress = new Progress(cancel);
			ComputeInfo info = new ComputeInfo();
			info.modelAltname = alt.getName();
			info.runTimeWindow = new RunTimeWindow(new HecTime("01Jan2020", "0100"), new HecTime("01Jan2020", "0400"),
					new HecTime("01Jan2020", "0000"));
			info.doCompute = true;
			info.uiWrapper = new RemoteWrapper(progress);
			// A return of 3 marks the canceled compute and 0 the completed one.
			assertEquals(cancel ? 3 : 0, ws.computeAlternative(info));

			RssRun run = (RssRun) list.openManagerByName(RssRun.class.getName(), alt.getName());
			TimeSeriesContainer out = new TimeSeriesContainer();
			out.fileName = run.getDSSOutputFile();
			// The output pathname is built from the reach's downstream node's first record proxy
			// with the "-REG" suffix.
			out.fullName = run.constructTSRecordProxyDssPath(reach.getDownstreamNode().getTSRecordProxy(0), "-REG");
			// A nonzero read status means no record was found; after the cancel that absence is
			// the expected result.
			int read = new HecTimeSeries(out.fileName).read(out, true);
			if (cancel)
			{
				assertNotEquals(0, read, "a record of the canceled compute");
			}
			else
			{
				assertEquals(0, read);
				// The reach passes the flow on unchanged, so all five values from 100 to 140 must
				// come back.
				assertArrayEquals(tsc.values, out.values, 1e-6);
			}
			// Each run's progress window is disposed on the Swing thread before the next run opens
			// its own.
			EventQueue.invokeAndWait(progress.window()::dispose);
		}
	}
}
