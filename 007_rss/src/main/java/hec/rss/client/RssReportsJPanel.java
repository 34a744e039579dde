/*
 * Builds a Swing report panel for ResSim runs: a title block, a read-only table, criteria labels
 * and a hidden footer text area. The run-based constructors resolve each run name to a ".rssrun"
 * file through the remote file manager and open it as an "rss" manager. They record each opened
 * identifier so closeRuns can unload it later. setTitles then derives the header lines and
 * time-window labels from the first entry of the run list, and buildLayout arranges everything and
 * passes the same text to the table as print header and side info. Runs that cannot be opened are
 * collected in a failed-names list instead of stopping the load.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.Report;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.model.AbstractSimulation;
import hec.model.ManagerProxyListContainer;
import hec.model.RunInfo;
import hec.model.RunTimeWindow;
import hec.model.SimulationRun;
import hec.rss.model.RssRun;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.print.PageText;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAIO;

/**
 * Serves as a Report whose table is built here and filled by other code through getTable; printing
 * goes through the table's own print support.
 */
public class RssReportsJPanel extends javax.swing.JPanel implements Report {

	protected RmaJTable rTbl_table;
	protected RmaJTextArea _footerTxtArea;

	/**
	 * Holds RunInfo entries; it stays null for panels built from prepared titles or a prepared run
	 * list.
	 */
	protected List _runvec = null;
	// keep list of runid's currently opened
	// we need to close them when the display for this class goes away
	private List<Identifier> _runsIdsVector = null;

	private JScrollPane _sp;
	/**
	 * Set only by the first constructor, so getRunNames returns null for the others.
	 */
	private Vector _runNames;
	private String _wkspPath;
	/**
	 * Two lines by default: index 0 is the workspace or alternative title, index 1 the single-run
	 * detail. The titles constructor may replace it with an array of any length.
	 */
	private String titleHeader[] = new String[2];

	/**
	 * Slots for the lookback, start and end labels, filled only when a run has a time window; null
	 * slots are skipped in buildLayout.
	 */
	private Object titleCriteria[] = new Object[3];
	private List<String> _failedRunNames;

	protected ManagerProxyListContainer _wksp;

	/**
	 * Opens the named runs through the Vector overload, which fills _runvec because it is still
	 * null at this point, then builds titles from those RunInfo entries.
	 */
	public RssReportsJPanel(Vector runs, String wkspPath, int tableType, ManagerProxyListContainer runContainer) {
		super();
		_wksp = runContainer;
		_runNames = runs;
		_wkspPath = wkspPath;
		getRunVec(runs, wkspPath, runContainer);
		setTitles(_runvec, tableType);
	}

	/**
	 * Workspace constructor used by OPS mode
	 * @param runNames
	 * @param tableType
	 */
	public RssReportsJPanel(Vector runNames, int tableType ) {
		super();
		this._wksp = ClientApp.Workspace();
		// runNames is not opened here; setTitles reads its first entry as a RunInfo, an RssRun or
		// a list of RunInfo, so the caller must pass entries of those kinds.
		setTitles(runNames, tableType);
	}

	/**
	 * Uses caller-made title lines and criteria strings as they are; with no run list, no run is
	 * opened or recorded for closeRuns.
	 */
	public RssReportsJPanel(String[] titles, String[] info, boolean useGroupedTableHeader) {
		super();
		this._wksp = ClientApp.Workspace();
		if( useGroupedTableHeader ) {
			rTbl_table = new RmaJTable(this);
			GroupableTableHeader header = new GroupableTableHeader(rTbl_table.getColumnModel());
			rTbl_table.setTableHeader(header);
		}
		else
			rTbl_table = new RmaJTable(this);
		_sp = rTbl_table.getScrollPane();
		rTbl_table.setUnitsHeaderRenderer();
		titleHeader = titles;
		titleCriteria = info;
		buildLayout();
	}

	/**
	 * Takes SimulationRun entries, reads their "rss" model names and opens those runs. The output
	 * DSS path comes from runContainer, while outputPath is only used to locate the run files.
	 */
	public RssReportsJPanel(List<SimulationRun> runs, int tableType, AbstractSimulation runContainer, String outputPath) {
		super();
		this._wksp = runContainer;
		_runvec = getRunVec(runs, outputPath, runContainer);
		setTitles(_runvec, tableType);
	}

	/**
	 * Unloads every run recorded while opening. _runsIdsVector is only set by the getRunVec
	 * methods, so panels built without them have nothing to unload.
	 */
	public void closeRuns() {
		if( _wksp == null || _runsIdsVector == null) return;
		SimulationRun r = null;
		// Entries with a null id are skipped; each other id is unloaded from the "rss" manager
		// list of the current container.
		for (int ii = 0; ii < this._runsIdsVector.size(); ii++) {
			Identifier id = _runsIdsVector.get(ii);
			if (id != null) {
				_wksp.unloadManager("rss", id);
			}
		}
	}

	/**
	 * Because _wksp is a ManagerProxyListContainer, this resolves to the Vector overload,
	 * including its check that returns an already-built list.
	 */
	public List getRunVec(Vector runs, String wkspPath) {
		return getRunVec(runs, wkspPath, _wksp);
	}

	/**
	 * Collects run names from SimulationRun entries, which give their "rss" model names, or from
	 * RunInfo entries, and opens each run. Each SimulationRun entry adds its model names to the
	 * collected name list.
	 */
	public List getRunVec(List<SimulationRun> runs, String wkspPath, AbstractSimulation runContainer) {
		List<String> dummy = new ArrayList<String>();
		// Each run file is opened on the server through this remote file manager in getRunId.
		RmiFileManager manager = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
		List runNames = new ArrayList<String>();
		// All three lists are replaced on every call, so ids recorded by an earlier call are no
		// longer seen by closeRuns.
		_runvec = new ArrayList<RunInfo>();
		this._runsIdsVector = new Vector<Identifier>();
		_failedRunNames = new ArrayList<String>();
		// Entries that are neither SimulationRun nor RunInfo add no names.
		for (int ii = 0; ii < runs.size(); ii++) {
			Object object = (Object)runs.get(ii);
			if (object instanceof SimulationRun) {
				SimulationRun parentRun = (SimulationRun)object;
				runNames.addAll(((SimulationRun)object).getModelNames("rss"));
				int cnt = runNames.size();
			}
			else if (object instanceof RunInfo)
				runNames.add(((RunInfo)object).runName);
		}

		int runnamesSize = runNames.size();

		// With two or more names, the opened runs are gathered in processed and appended to
		// _runvec after the loop; with a single name, it is added directly.
		List<RunInfo> processed = null;
		if (runnamesSize > 1)
			processed = new ArrayList(runnamesSize);
		for (int ii = 0; ii < runnamesSize; ii++) {
			String rname = (String)runNames.get(ii);
			// The name is first converted with RMAIO.userNameToFileName; only if that file cannot
			// be opened is the name tried as given.
			Identifier rid = getRunId(RMAIO.userNameToFileName(rname), wkspPath, manager);
			if (rid == null) {
				rid = this.getRunId( rname, wkspPath, manager);
			}
			if (rid == null) {
				System.out.println("Failed to open ResSim Run file for " + rname);
				this._failedRunNames.add(rname);
				continue;
			}
			// A run that fails to load here has already been added to the failed names by openRun,
			// so it is just skipped.
			RssRun run = openRun(runContainer, rid, rname, runContainer.getOutputDSSFilePath());
			if ( run == null )
				continue;
			RunInfo info = new RunInfo(run.getName(), run.getDisplayName());
			info.run = run;
			if (processed != null)
				processed.add(info);
			else
				_runvec.add(info);
			// Records the identifier so closeRuns can unload this run later.
			this._runsIdsVector.add(run.getIdentifier());
		}
		if (processed != null) {
			_runvec.addAll(processed);
		}
		return _runvec;
	}
	
	/**
	 * Reuses a manager already open for rid if there is one. Otherwise it creates a new RssRun,
	 * reads it from rid and sets its DSS output path. Either way the name and run id are set to
	 * rname.
	 */
	private RssRun openRun( ManagerProxyListContainer container,  Identifier rid, String rname, String dssOutputPath ) {
		RssRun run = (RssRun)container.openManager("rss", rid);
		if (run == null) {
			run = (RssRun)container.newManager("rss", "hec.rss.model.RssRun");
			if (run == null) {
				System.out.println("Failed to load ResSim run from " + rid.getPath());
				this._failedRunNames.add(rname);
				return null;
			}
			run.setIdentifier(rid);
			run.readFile(rid);
			run.setDSSOutputFile(dssOutputPath);
		}
		run.setName(rname);
		run.setRunId(rname);
		return run;
	}

	public List getRunVec(Vector runNames, String wkspPath, ManagerProxyListContainer runContainer) {
		System.out.println("getRunVec:have " + runNames.size() + " runs");
		// The list is built only on the first call; later calls return the cached list and ignore
		// their arguments.
		if (_runvec == null) {
			_runvec = new Vector();
			this._runsIdsVector = new Vector();
			RmiFileManager manager = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
			boolean ok = true;
			boolean issuedVersionError = false;
			boolean issuedIncompatibleError = false;
			this._failedRunNames = new ArrayList();
			for (int ii = 0; ii < runNames.size(); ii++) {
				Object object = runNames.get(ii);
				if (object == null) {
					System.out.println("getRunVec:run " + ii + " is null");
					continue;
				}
				System.out.println("getRunVec:run " + ii + " is a " + object.getClass());
				// An RssRun entry is taken as already open: it is wrapped in a new RunInfo and its
				// identifier is recorded without any file access.
				if (object instanceof RssRun) {
					RssRun arun = (RssRun)object;
					RunInfo info = new RunInfo(arun.getName(), arun.getDisplayName());
					info.run = arun;
					_runvec.add(info);
					_runsIdsVector.add(arun.getIdentifier());
				} 
				else {
					String rname = object.toString();
					Identifier rid = this.getRunId(RMAIO.userNameToFileName(rname), wkspPath, manager);
					if (rid == null) {
						rid = this.getRunId( rname, wkspPath, manager);
					}
					// Any entry that is not an RssRun is cast to RunInfo here, and its toString
					// gives the run name above, so such entries must be RunInfo objects.
					RunInfo info = (RunInfo)runNames.get(ii);
					// When neither file name opens, the RunInfo is left out of _runvec and its
					// name goes to the failed list.
					if (rid == null) {
						System.out.println("Failed to open ResSim Run file for " + rname);
						this._failedRunNames.add(rname);
						ok = false;
					} else {
						RssRun run = (RssRun)runContainer.openManager("rss", rid);
						if (run == null) {
							run = (RssRun)runContainer.newManager("rss", "hec.rss.model.RssRun");
							if (run == null) {
								System.out.println("Failed to load ResSim run from " + rid.getPath());
								this._failedRunNames.add(rname);
								ok = false;
								continue;
							}
							run.setIdentifier(rid);
							run.readFile(rid);
							// Newly loaded runs write to "forecast.dss" in the workspace
							// directory, unlike the List overload, which asks the container for
							// its path.
							run.setDSSOutputFile(wkspPath + "/" + "forecast.dss");
						}
						run.setName(rname);
						run.setRunId(rname);
						this._runsIdsVector.add(run.getIdentifier());
						info.run = run;
						_runvec.add(info);
					}
				}
			}
			return _runvec;
		}
		return _runvec;
	}

	public List getFailedRunNames() {
		return this._failedRunNames;
	}

	/**
	 * Builds the path from the workspace, for example wkspPath "/ws" and rname "Base" give
	 * "/ws/rss/Base.rssrun". It returns the server's identifier, or null if the server returns
	 * none or a RemoteException occurs.
	 */
	protected Identifier getRunId(String rname, String wkspPath, RmiFileManager manager) {
		String path = wkspPath + "/" + "rss" + "/" + rname + "." + "rssrun";
		Identifier rid = new Identifier(path);
		Identifier out = null;
		try {
			out = manager.openFile(ClientApp.app().getUser(), rid);
			if (out == null) {
				System.out.println("Failed to open ResSim run file " + rid.getPath());
			}
			return out;
		} 
		catch (RemoteException ignored) {
			System.out.println("RemoteException opening " + path + " error " + ignored);
		}
		return null;
	}

	private void setTitles(List runlist, int tableType) {
		// A groupable multi-line header is used for table type 3 or when there is more than one
		// run entry.
		if( tableType == 3 || ( runlist != null && runlist.size() > 1 ) ) {
			rTbl_table = new RmaJTable(this);
			GroupableTableHeader header = new GroupableTableHeader(rTbl_table.getColumnModel());
			rTbl_table.setTableHeader(header);
			rTbl_table.setMlHeaderRenderer();
		}
		else
			rTbl_table = new RmaJTable(this);
		_sp = rTbl_table.getScrollPane();

		int nrun = 1;
		// nrun becomes the list size whenever the list is non-null, so an empty list gives 0, not
		// 1. Column auto-resize is switched off for more than one entry.
		if ((runlist != null) && ( (nrun = runlist.size()) > 1) ) {
			rTbl_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}

		RssRun run =null;
		RunInfo rinfo = null;
		Object robj;
		List list = new ArrayList();
		if (runlist != null) {
			if (runlist.size() > 0) {
				// Only the first entry is examined. If it is a list, every RunInfo in that list is
				// used, and rinfo ends as the last one.
				robj = runlist.get(0);
				list.clear();

				if (robj instanceof RunInfo) {
					rinfo = (RunInfo)robj;
					list.add((RssRun)rinfo.run);
				} else if (robj instanceof RssRun) {
					rinfo = (RunInfo)null;
					list.add((RssRun)robj);
				} else {
					List vv = (List)robj;
					for (int jj = 0; jj < vv.size(); jj++) {
						rinfo = (RunInfo)vv.get(jj);
						list.add((RssRun)rinfo.run);
					}
				}
				// Each non-null run overwrites the same title and criteria slots, so the last
				// non-null run in the list decides the final text.
				for (int jj = 0; jj < list.size(); jj++) {
					run = (RssRun)list.get(jj);
					if (run != null) {
						if( this._wksp != null ) {
							if( "rss".equals( ClientApp.app().getAppType() ) )
								titleHeader[0] = "Simulation: " + this._wksp.toString();
							else
								titleHeader[0] = "Forecast: " + this._wksp.toString();
						}
						else if (run.getAlternative() != null)
							titleHeader[0] = "Alternative: " + run.getReportKey();
						else
							titleHeader[0] = "Alternative: " + run.getReportKey();

						// For a single entry the second line shows the RunInfo run's report key on
						// its own line, or the run name when the entry was a bare RssRun.
						if (nrun == 1) {
							if (rinfo != null)
								titleHeader[1] = "Alternative:\n" + ((RssRun)rinfo.run).getReportKey();
							else
								titleHeader[1] = "Run: " + run.getName();
						} else {
							titleHeader[1] = "";
						}

						// Times are shown in the watershed time zone as "dd MMM yyyy kk:mm", so kk
						// gives hours 1 to 24.
						TimeZone tz = ClientApp.Workspace().getWatershedTimeZone();

						RunTimeWindow dt = run.getRunTimeWindow();
						if (dt != null) {
							String beginLabel = "Start Time: ";
							titleCriteria[0] = new RmaJLabel("Lookback:  ", dt.getLookbackTime(), tz, "dd MMM yyyy kk:mm");
							if( "cavi".equals( ClientApp.app().getAppType() ) ) beginLabel = "Forecast Time: ";
							titleCriteria[1] = new RmaJLabel(beginLabel, dt.getStartTime(), tz, "dd MMM yyyy kk:mm");
							titleCriteria[2] = new RmaJLabel("End Time:  ", dt.getEndTime(), tz, "dd MMM yyyy kk:mm");
						}
					}
				}
			} else {
				// An empty list leaves titleHeader[1] and all criteria unset, and only this
				// message is shown.
				titleHeader[0] = "No valid data available";
			}
		}
		buildLayout();
	}

	private void buildLayout() {
		int i;
		Insets insets = new Insets(3, 3, 0, 3);
		Insets insetsi = new Insets(0, 3, 0, 3);
		Insets insetsii = new Insets(0, 3, 3, 3);
		Insets insets0 = new Insets(3, 3, 3, 3);
		JPanel titlePanel = new JPanel(new GridBagLayout());
		JPanel criteriaPanel = new JPanel(new GridBagLayout());
		JPanel txtAreaPanel = new JPanel(new GridBagLayout());
		this.setSize(450, 330);
		this.setLayout(new GridBagLayout());
		_sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		_sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// false to disabled editting
		rTbl_table.setEnabled(false);
		// construct titles for table
		/** add to a sub panel **/
		   add(titlePanel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 2, insets0, 0, 0));
		String hftStr = new String("Workspace: " + ClientApp.Workspace().getTitleName());

		i = 0;
		// i is incremented inside each add call. The first label gets top spacing, the last gets
		// bottom spacing and middle labels get neither; each label's font is one point larger.
		while (i < titleHeader.length) {
			JLabel titlelb = new JLabel(titleHeader[i]);
			Font fontlb = titlelb.getFont();
			titlelb.setFont(new Font(fontlb.getName(), fontlb.getStyle(), fontlb.getSize() + 1));
			hftStr += "\n " + titleHeader[i];
			if (i == 0)
				titlePanel.add(titlelb, new RmaGridBagConstraints(0, i++, 1, 1, 0.0, 0.0, 10, 0, insets, 0, 0));
			else if (i == titleHeader.length - 1)
				titlePanel.add(titlelb, new RmaGridBagConstraints(0, i++, 1, 1, 0.0, 0.0, 10, 0, insetsii, 0, 0));
			else titlePanel.add(titlelb, new RmaGridBagConstraints(0, i++, 1, 1, 0.0, 0.0, 10, 0, insetsi, 0, 0));
		}
		   // The printed page header repeats the workspace title followed by each title line.
		   PageText hft = new PageText(hftStr, 0);
		rTbl_table.setPrintTitle(hft); // header page text
		/** criteria for report, placed below the titles **/
		int k = 0;
		String lines = new String("");
		while (k < titleCriteria.length) {
			JLabel lb;
			if (titleCriteria[k] == null) {
				k++;
				continue;
			}
			if (titleCriteria[k] instanceof JLabel)
				lb = (JLabel)titleCriteria[k];
			else lb = new JLabel(titleCriteria[k].toString());
			lines += "\n " + lb.getText();
			// Criteria labels go into the title panel below the header rows, at row
			// titleHeader.length + k. Their text is also collected for the printed side info.
			titlePanel.add(lb, new RmaGridBagConstraints(0, titleHeader.length + k++, 1, 1, 1.0, 0.0, 17, 2, insetsi, 0, 0));
		}
		lines += "\n ";
		   PageText PageTextTmp = new PageText(lines, 2);
		rTbl_table.setPrintOtherInfo(PageTextTmp); // left page
		/* put the table below the titles */
		add(_sp, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 2.0, 10, 1, insets0, 0, 0));
		// Repeats the auto-resize switch for panels whose _runvec holds more than one run.
		if ((_runvec != null) && (_runvec.size() > 1)) {
			rTbl_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		// textarea
		// y=2
		RmaGridBagConstraints rmaGridBagConstraints = new RmaGridBagConstraints();
		_footerTxtArea = new RmaJTextArea();
		rmaGridBagConstraints.gridx = 0;
		rmaGridBagConstraints.gridy = 0;
		rmaGridBagConstraints.gridwidth = 1;
		rmaGridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		rmaGridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		rmaGridBagConstraints.insets = RmaInsets.insets(10, 10, 0, 0);
		txtAreaPanel.add(_footerTxtArea, rmaGridBagConstraints);

		RmaGridBagConstraints cons = new RmaGridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 2;
		cons.gridwidth = 1;
		cons.anchor = java.awt.GridBagConstraints.NORTHWEST;
		cons.fill = java.awt.GridBagConstraints.BOTH;
		cons.insets = RmaInsets.insets(10, 10, 0, 0);
		this.add(txtAreaPanel, cons);
		// The footer row is laid out but hidden until something makes its panel visible.
		txtAreaPanel.setVisible(false);// hidden by default
	}
	
	public void printReport() {
		// Printing uses the print title and side info set in buildLayout.
		this.rTbl_table.printData();
	}

	public RmaJTable getTable() {
		return this.rTbl_table;
	}

	public Vector getRunNames() {
		return this._runNames;
	}

	public String getWkspPath() {
		return this._wkspPath;
	}
	
	public ManagerProxyListContainer getWorkspace() {
		return _wksp;
	}

	/**
	 * Returns the given remote exception unchanged.
	 * @param remoteException
	 * @return the same exception
	 */
	private static RemoteException checkRemote(RemoteException remoteException) {
		return remoteException;
	}
	
}
