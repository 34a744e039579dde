/*
 * Opens the client's report windows: summary frames for a simulation's selected alternatives or
 * runs, the connectivity table and element lists for a network, and user reports read through the
 * remote file manager. Each display method forwards to a helper that checks its input, shows a
 * message and returns null when something is missing, and otherwise builds and shows the window
 * under a wait cursor that a finally block restores. The static fields remember the last window of
 * each kind, so the next call can hide a visible summary frame or reuse the connectivity dialog.
 * The user report menu is rebuilt from the remote file list, and each item carries its report path
 * as its component name.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.model.AbstractSimulation;
import hec.model.SimulationRun;
import hec.rss.client.reports.UserReport;
import hec.rss.client.reports.UserReportViewerFrame;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Holds only static state and methods; the private constructor keeps it from being instantiated.
 */
public class ResSimReportsFactory
{
	/**
	 * Last summary frame opened for each kind. Each field is overwritten with the helper's result,
	 * so it becomes null whenever the helper returns null.
	 */
	private static RssSummaryJFrame _reservoirSummaryFrame;
	private static RssSummaryJFrame _flowSummaryFrame;
	private static RssSummaryJFrame _powerSummaryFrame;
	private static RssSummaryJFrame _gatesSummaryFrame;
	private static RssSummaryJFrame _stageSummaryFrame;
	/**
	 * Created on first use and kept, so later calls refill and show the same dialog.
	 */
	private static ConnectivityDlg _connectivityDlg;
	/**
	 * These only record the latest list report; createElementListReport builds a new one on each
	 * call and does not close the earlier window.
	 */
	private static ElementListReport _reservoirList;
	private static ElementListReport _reachList;
	private static ElementListReport _junctionList;
	private static ElementListReport _diversionList;

	private ResSimReportsFactory()
	{
	}
	
	public static RssSummaryJFrame displayReservoirSummaryReport(AbstractSimulation sim, Vector selectedSims)
	{
		// The helper hides any visible earlier reservoir frame before building a new one; the int
		// argument selects the report kind.
		_reservoirSummaryFrame = createSummaryFrame(sim, selectedSims, 0, _reservoirSummaryFrame);
		return _reservoirSummaryFrame;
 	}

	public static RssSummaryJFrame displayFlowSummaryReport(AbstractSimulation sim, List<SimulationRun> runs)
	{
		// Works from a list of simulation runs rather than a Vector of selections, but it shares
		// the flow frame field with displaySimFlowSummaryReport, so whichever of the two ran last
		// is the frame hidden next time.
		_flowSummaryFrame = createSummaryFrameFromRuns(sim, runs, _flowSummaryFrame, 1);
		return _flowSummaryFrame;
 	}
	
	public static RssSummaryJFrame displaySimFlowSummaryReport(AbstractSimulation sim, Vector selectedSims)
	{
		_flowSummaryFrame = createSummaryFrame(sim, selectedSims, 1, _flowSummaryFrame);
		return _flowSummaryFrame;
 	}
	
	public static RssSummaryJFrame displayPowerSummaryReport(AbstractSimulation sim, Vector selectedSims)
	{
		_powerSummaryFrame = createSummaryFrame(sim, selectedSims, 4, _powerSummaryFrame);
		return _powerSummaryFrame;
 	}
	
	public static RssSummaryJFrame displayGatesSummaryReport(AbstractSimulation sim, Vector selectedSims)
	{
		_gatesSummaryFrame = createSummaryFrame(sim, selectedSims, 7, _gatesSummaryFrame);
		return _gatesSummaryFrame;
 	}
	
	public static RssSummaryJFrame displayStageSummaryReport(AbstractSimulation sim, Vector selectedSims)
	{
		_stageSummaryFrame = createSummaryFrame(sim, selectedSims, 2, _stageSummaryFrame);
		return _stageSummaryFrame;
 	}
	
	public static ConnectivityDlg displayConnectivitySummaryReport(AbstractSimulation sim, Vector selectedSims, RssSystem connectedSystem)
	{
		System.out.println("Opening Connectivity Table");
		// Returns null without touching the dialog when no network is given; otherwise the shared
		// dialog is refilled from connectedSystem before each showing.
		if (connectedSystem == null)
		{
			JOptionPane.showMessageDialog(ClientApp.frame(), "You must open a Network before opening the Connectivity Table");
			return null;
		}
		try 
		{
			ClientApp.frame().setWaitCursor();
			if (_connectivityDlg == null)
			{
				_connectivityDlg = new ConnectivityDlg(ClientApp.frame(), true);
			}
		
			_connectivityDlg.fillForm(connectedSystem);
			_connectivityDlg.setVisible(true);
		}
		finally
		{
			// Runs even when construction or fillForm throws, so the cursor does not stay in the
			// wait state.
			ClientApp.frame().setDefaultCursor();
		}

		return _connectivityDlg;
 	}
	
	public static ElementListReport displayReservoirList(RssSystem connectedSystem, RssReportsTableListener l)
	{
		_reservoirList = createElementListReport(connectedSystem, 0, _reservoirList, l);
		return _reservoirList;
	}	
	
	public static ElementListReport displayReachList(RssSystem connectedSystem, RssReportsTableListener l)
	{
		_reachList = createElementListReport(connectedSystem, 1, _reachList, l);
		return _reachList;
	}	
	
	public static ElementListReport displayJunctionList(RssSystem connectedSystem, RssReportsTableListener l)
	{
		_junctionList = createElementListReport(connectedSystem, 2, _junctionList, l);
		return _junctionList;
	}	
	
	public static ElementListReport displayDiversionList(RssSystem connectedSystem, RssReportsTableListener l)
	{
		_diversionList = createElementListReport(connectedSystem, 3, _diversionList, l);
		return _diversionList;
	}	
	
	/**
	 * Create the summary frame.
	 * @param sim If null, no frame is created and null is returned.
	 * @param selectedSims
	 * @param type Type of report (power, reservoirs, gates, flows or stage)
	 */
	private static RssSummaryJFrame createSummaryFrame(AbstractSimulation sim, Vector selectedSims, int type, RssSummaryJFrame summaryFrame)
	{
		// A null simulation returns before the cursor changes and leaves any earlier frame
		// showing, though the caller's field then holds null.
		if (sim == null)
		{
			return null;
		}
		
		try 
		{
			ClientApp.frame().setWaitCursor();
		
			// The earlier frame is hidden, not reused: a new frame is always built for the current
			// selection.
			if ((summaryFrame != null) && summaryFrame.isVisible())
			{
				summaryFrame.setVisible(false);
			}

			// With an empty selection the earlier frame stays hidden and null is returned; the
			// finally block still resets the cursor.
			if( selectedSims.size()==0 )
			{
				JOptionPane.showMessageDialog(ClientApp.frame(), "Please select the Alternatives to be included in the report", "No Alternatives Selected",
					JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			else
			{
				summaryFrame = new RssSummaryJFrame(selectedSims, sim.getSimulationPath(), type, sim);
				summaryFrame.setLocation();
				summaryFrame.setVisible(true);
			}
		}
		finally
		{
			ClientApp.frame().setDefaultCursor();
		}

		return summaryFrame;
	}
	
	/**
	 * Create the summary frame.
	 * @param sim If null, no frame is created and null is returned.
	 * @param runs
	 * @param type Type of report (power, reservoirs, gates, flows or stage)
	 */
	private static RssSummaryJFrame createSummaryFrameFromRuns(AbstractSimulation sim, List<SimulationRun> runs, RssSummaryJFrame summaryFrame, int type)
	{
		// Same steps as createSummaryFrame, except the frame is built from runs and the
		// constructor takes its arguments in a different order.
		if (sim == null)
		{
			return null;
		}
		
		try 
		{
			ClientApp.frame().setWaitCursor();
		
			if ((summaryFrame != null) && summaryFrame.isVisible())
			{
				summaryFrame.setVisible(false);
			}

			if( runs.size()==0 )
			{
				JOptionPane.showMessageDialog(ClientApp.frame(), "Please select the Alternatives to be included in the report", "No Alternatives Selected",
					JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			else
			{
				summaryFrame = new RssSummaryJFrame(runs, sim.getSimulationPath(), sim, type);
				summaryFrame.setLocation();
				summaryFrame.setVisible(true);
			}
		}
		finally
		{
			ClientApp.frame().setDefaultCursor();
		}

		return summaryFrame;
	}
	
	/**
	 * Create the ListReport
	 * @param connectedSystem If null, the user is asked to select a network and null is returned.
	 * @param type Type of element list (reservoirs, reaches, junctions or diversions)
	 */
	private static ElementListReport createElementListReport(RssSystem connectedSystem, int type, ElementListReport elementListReport, RssReportsTableListener l)
	{
		if (connectedSystem == null)
		{
			JOptionPane.showMessageDialog(ClientApp.frame(), "Please select a Network", "No Network Selected",JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		
		try 
		{
			ClientApp.frame().setWaitCursor();
		
			//A new report is always created
			
			elementListReport = new ElementListReport(ClientApp.frame(), false);
			
			// A null listener is allowed; the report is then shown without one.
			if (l != null)
			{
				elementListReport.addReportsTableListener(l);
			}

			// The int type picks which kind of element the report lists, matching the codes passed
			// by the four display methods.
			elementListReport.fillForm(connectedSystem, type);
			elementListReport.setVisible(true);
		}
		finally
		{
			ClientApp.frame().setDefaultCursor();
		}

		return elementListReport;
	}

	public static UserReportViewerFrame displayUserReport(AbstractSimulation simulation, SimulationRun activeRun, RssRun run, String reportName)
	{
		// Defaults to showing the viewer frame.
		return displayUserReport(simulation, activeRun, run, reportName, true);
	}

	public static UserReportViewerFrame displayUserReport(AbstractSimulation simulation, SimulationRun activeRun, RssRun run, String reportName, boolean setVisible)
	{
		// A null run returns null before any other check; otherwise the run is wrapped in a
		// one-element list.
		if (run == null)
		{
			return null;
		}
		
		List<RssRun> activeRuns = new ArrayList<RssRun>();
		activeRuns.add(run);
		
		return displayUserReport(simulation, activeRun, activeRuns, reportName, setVisible);
	}
	
	public static UserReportViewerFrame displayUserReport(AbstractSimulation simulation, SimulationRun activeSimulationRun, List<RssRun> selectedRssRuns, String reportName)
	{
		return displayUserReport(simulation, activeSimulationRun, selectedRssRuns, reportName, true);
	}
	
	public static UserReportViewerFrame displayUserReport(AbstractSimulation simulation, SimulationRun activeSimulationRun, List<RssRun> selectedRssRuns, String reportName, boolean setVisible)
	{
		// Checks run in order: a null or empty name returns null silently, while a missing
		// simulation or active run shows a message first. The active run is only checked for null
		// and is not passed on.
		if ((reportName == null) || (reportName.length() == 0))
		{
			return null;
		}
		
		if (simulation == null)
		{
			JOptionPane.showMessageDialog(ClientApp.frame(), "Please open a Simulation before attempting to display a report");
			return null;
		}
		if (activeSimulationRun == null)
		{
			JOptionPane.showMessageDialog(ClientApp.frame(), "Please set a Run active before attempting to display a report");
			return null;
		}
	
		return displayUserReport(selectedRssRuns, reportName, setVisible);
	}	
	
	/**
	 * Opens the named report file through the remote file manager, reads it into a UserReport and
	 * builds a viewer for the first selected run. Any failure to open or read shows a message and
	 * returns null.
	 */
	public static UserReportViewerFrame displayUserReport(List<RssRun> selectedRssRuns, String reportName, boolean setVisible)
	{
		Identifier reportID = new Identifier(reportName);
		
		UserReportViewerFrame viewerFrame = null;
		
		RmiFileManager rmiFileMgr = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
		Identifier reportFileID;
		try
		{
			reportFileID = rmiFileMgr.openFile(UserId.getUserId(), reportID);
			// A null identifier means the server call succeeded but the file could not be opened;
			// a failed call arrives as the RemoteException below.
			if (reportFileID == null)
			{
				System.out.println("displayUserReport:failed to open report file " + reportID.getPath());
				JOptionPane.showMessageDialog(ClientApp.frame(), "Failed to open Report file "+reportID.getPath());
				return null;
			}
		}
		catch (RemoteException e)
		{
			System.out.println("displayUserReport:RMI error opening UserReport "+reportID.getPath() + " Error:" + e);
			JOptionPane.showMessageDialog(ClientApp.frame(), "Communication error opening UserReport "+reportID.getPath(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
			
		UserReport excelReport = new UserReport();
		excelReport.setIdentifer(reportFileID);
		BufferedReader reportReader = null;
		try
		{
			reportReader = reportFileID.getFile().getBufferedReader();
			excelReport.readReport(reportReader);
		}
		catch (Exception e)
		{
			System.out.println("displayUserReport: IOError reading Report "+reportFileID.getPath() + " Error:" + e);
			JOptionPane.showMessageDialog(ClientApp.frame(), "Error reading UserReport "+reportFileID.getPath(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		finally
		{
			if (reportReader != null)
			{
				try
				{
					reportReader.close();
				}
				catch (IOException e)
				{

				}
			}
		}
		
		// Only the first run is used. With an empty list the report is still opened and read, but
		// null is returned and nothing is shown; with setVisible false the frame is returned
		// hidden.
		if (selectedRssRuns.size() > 0)
		{
			viewerFrame = new UserReportViewerFrame(excelReport, selectedRssRuns.get(0));
			if( setVisible ){
				viewerFrame.setVisible(true);
			}
		}
		
		return viewerFrame;
	}
	
	/**
	 * Replaces the report entries of parentMenu with one item per report file in simDirectory. A
	 * null directory leaves the menu unchanged.
	 */
	public static void buildUserReportMenu(String simDirectory, JMenu parentMenu, ActionListener l)
	{
		if (simDirectory == null)
		{
			return;
		}
		// The first two menu components are kept and all later ones removed, counting down so each
		// index stays valid; with 5 components rptCount is 4 and indices 4, 3 and 2 are removed,
		// leaving 0 and 1.
		int rptCount = parentMenu.getMenuComponentCount() -1;
		for (int i=rptCount; i >= 2; i--)
		{
			parentMenu.remove(i);
		}
		JMenuItem item;
		RmiFileManager rmiFileManager = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
		Vector<Identifier> remFiles;
		try
		{
			// If the listing fails, the method returns after the old entries were already removed,
			// so the menu keeps only its first two components.
			remFiles = rmiFileManager.getRemoteFileIDList(UserId.getUserId(), simDirectory, "*.*");
		}
		catch (RemoteException e)
		{
			//Error reading Remote File Manager during buildUserReportMenu
			System.out.println("buildUserReportMenu:RemoteException occurred " + e);
			return;
		}
		
		for (int i=0; i < remFiles.size(); i++)
		{			
			Identifier remFile_i = remFiles.get(i);
			
			//Skip backup, temporary and configuration files as well as directories;
			//only the report files are listed by name
			if( (remFile_i.getPath().endsWith(".bak")) || (remFile_i.getPath().endsWith(".tmp")))
			{
				continue;
			}
			if (remFile_i.getPath().endsWith("ReportIntervals.xml"))
			{
				continue;
			}
			if (remFile_i.isDirectory())
			{
				continue;
			}
			// The visible text is the file name and the full path is stored as the component name;
			// all items share the action command userReport and the same listener, so the name is
			// what tells them apart.
			item = new JMenuItem(remFile_i.getName());
			item.setName(remFile_i.getPath());
			item.setActionCommand("userReport");
			item.addActionListener(l);
			parentMenu.add(item);

		}

	}

}
