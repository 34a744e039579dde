/*
 * Shows a summary report for one report type in a frame, with the table built by RssSummaryJPanel
 * from run names under a forecast path and workspace, from simulation runs, or from ready-made
 * title, header and data arrays. Each constructor stores its inputs, sets the title by indexing
 * the shared title array with the type, builds the panel, applies the client's display unit system
 * and then calls makeForm. makeForm adds an Options menu offering Specify Time, which opens a
 * second frame for a chosen time, and Set Collection Run, which rebuilds the panel from the stored
 * inputs.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.SpecifyTimeDialog;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.model.AbstractSimulation;
import hec.model.ManagerProxyListContainer;
import hec.model.RunInfo;
import hec.model.SimulationRun;
import hec.rss.model.RssRun;
import hec.rss.plugins.model.AltPluginData;

import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RssSummaryJFrame extends RssReportsJFrame {
	private RssSummaryJPanel _rsp = null;
	// Stays -1 only for a frame built from arrays, and makeForm offers Specify Time only when this
	// is not -1 and at most 7.
	private int _reportType = -1;
	// Date string of a specified time report; updateTimeZone reformats it into a column header,
	// and selectCollectionRun passes it back to the rebuilt panel.
	private String _reportTime = null;
	
	// Set only through setDateStrings and read only by the reservoir check in updateTimeZone.
	private String _lookbackDateStr;
 	private String _startTimeDateStr;
 	private String _endTimeDateStr;
 	private String[] _titleHeader;

	// One entry per computing plugin of each loaded run, added by makeForm and handed to the
	// collection editor.
	private List<List<String>> _collectionLists = new ArrayList<>();

	//used when allowing users to reinvoke another summary in the menu
	private String _forecastPath = null;
	private Vector _runNames = null;
	private List<SimulationRun> _simRuns = null;
	private String _simulationPath = null;
	private AbstractSimulation _sim = null;
	private ManagerProxyListContainer _wksp = null;

	public final static int REPORT_RESERVOIR = 0;
	public final static int REPORT_FLOW      = 1;
	public final static int REPORT_STAGE     = 2;
	public final static int REPORT_DECISION  = 0;
	public final static int REPORT_POWER     = 4;
	public final static int REPORT_GATES     = 7;
	// Types 8 and up are specified time reports; this class uses 7 as the boundary between the two
	// kinds.
	public final static int SPECIFIED_TIME_REPORT_RESERVOIR     = 8;
	public final static int SPECIFIED_TIME_REPORT_FLOW = 9;
	public final static int SPECIFIED_TIME_REPORT_STAGE = 10;
	public final static int SPECIFIED_TIME_REPORT_POWER = 11;
	public final static int SPECIFIED_TIME_REPORT_GATES = 12;

	// Indexed directly by report type, so each constructor that takes a type needs a value from 0
	// to 12.
	private static String[] _repoTitle = RssSummaryJPanel._repoTitle;

	public RssSummaryJFrame(Vector runNames, String forecastPath, int type, ManagerProxyListContainer wksp, String[] varList) {
		super(runNames, forecastPath, type, wksp);
		_reportType=type;
		_forecastPath = forecastPath;
		_runNames = runNames;
		_wksp = wksp;
		System.out.println("This is the report type "+String.valueOf(type));
		setTitle(_repoTitle[type]);
		_rsp = new RssSummaryJPanel(runNames, forecastPath, type, wksp, varList);
		_rsp.rTbl_table.setDisplayUnitsSystem(ClientApp.frame().getDisplayUnitSystem());
		// The warning dialog is shown before makeForm, so the user sees it before the frame's
		// menus are built.
		showFailedRunNames(_rsp.getFailedRunNames());
		makeForm(_rsp);
	}
		
	public RssSummaryJFrame(Vector runNames, String forecastPath, int type,  ManagerProxyListContainer wksp) {
		super(runNames, forecastPath, type, wksp);
		_reportType=type;
		_forecastPath = forecastPath;
		_runNames = runNames;
		_wksp = wksp;
		setTitle(_repoTitle[type]);
		_rsp = new RssSummaryJPanel(runNames, forecastPath, type, wksp);
		_rsp.rTbl_table.setDisplayUnitsSystem(ClientApp.frame().getDisplayUnitSystem());
		showFailedRunNames(_rsp.getFailedRunNames());
		makeForm(_rsp);
	}
	// Forecast path and workspace stay null here, so selectCollectionRun later takes its
	// simulation-run branch.
	public RssSummaryJFrame(List<SimulationRun> simRuns, String simulationPath, AbstractSimulation sim, int type) {
		super();
		_reportType=type;
		_simRuns = simRuns;
		_sim = sim;
		_simulationPath = simulationPath;
		setTitle(_repoTitle[type]);
		_rsp = new RssSummaryJPanel(simRuns, sim, simulationPath, type);
		_rsp.rTbl_table.setDisplayUnitsSystem(ClientApp.frame().getDisplayUnitSystem());
		showFailedRunNames(_rsp.getFailedRunNames());
		makeForm(_rsp);		
	}
	
	public RssSummaryJFrame(Vector runNames, String forecastPath, int type, ManagerProxyListContainer wksp, String dateString) {
		super(runNames, forecastPath, type, wksp);
		_runNames = runNames;
		_forecastPath = forecastPath;
		_wksp = wksp;
		_reportType=type;
		// Storing the date lets updateTimeZone and selectCollectionRun rebuild or relabel the same
		// time.
		_reportTime = dateString;
		setTitle(_repoTitle[type]);
		_rsp = new RssSummaryJPanel(runNames, forecastPath, type, wksp, dateString);
		_rsp.rTbl_table.setDisplayUnitsSystem(ClientApp.frame().getDisplayUnitSystem());
		showFailedRunNames(_rsp.getFailedRunNames());
		makeForm(_rsp);
	}
	
	// Without a forecast path or workspace, selectCollectionRun later rebuilds with the
	// two-argument panel constructor.
	public RssSummaryJFrame(Vector runNames, int type) {
		super(runNames, type);
		_runNames = runNames;
		_reportType=type;
		setTitle(_repoTitle[type]);
		_rsp = new RssSummaryJPanel(runNames, type);
		_rsp.rTbl_table.setDisplayUnitsSystem(ClientApp.frame().getDisplayUnitSystem());
		showFailedRunNames(_rsp.getFailedRunNames());
		makeForm(_rsp);
	}
	
	 // No failed-run check is made and the report type stays -1, so makeForm adds no Specify Time
	 // item.
	 public RssSummaryJFrame(String[] title_lines, String[] column_headers, Object[][] data,
			 String[] colNames, int[] colWidths, boolean _grayRows) {
		super(title_lines, column_headers, _grayRows);
		_rsp = new RssSummaryJPanel(title_lines, column_headers, data, colNames, colWidths, _grayRows);
		_rsp.rTbl_table.setDisplayUnitsSystem(ClientApp.frame().getDisplayUnitSystem());
		_titleHeader = title_lines;
		makeForm(_rsp);
	}
	
	 public void updateReport(String[] title_lines, String[] column_headers, Object[][] data,
			 String[] colNames, int[] colWidths, boolean _grayRows) {
		 
		super.updateReport(title_lines, column_headers, _grayRows);
		// The old panel is emptied before a new one replaces it, and makeForm then lays out the
		// new panel.
		_rsp.removeAll();
	    _rsp = new RssSummaryJPanel(title_lines, column_headers, data, colNames, colWidths, _grayRows);
		_rsp.rTbl_table.setDisplayUnitsSystem(ClientApp.frame().getDisplayUnitSystem());
		_titleHeader = title_lines;
		makeForm(_rsp);	
	}
	@SuppressWarnings("unchecked")
	public void addTargetFootNotes(double power)
	{
		// Appends an empty row as a spacer, then a two-cell row holding a label and the power
		// value as a ParamDouble in the frame's unit display system.
		RmaJTable tbl = super.getTable();
		tbl.appendRow();
		Vector fn = new Vector(2);
		fn.add("Target Power /nGeneration: ");
		fn.add( new ParamDouble(power, Parameter.PARAMID_POWER, super.getUnitDisplaySystem()));
		tbl.appendRow(fn);
	}
	public void listLocations() {
		_rsp.listLocations();
	}
	 
	/**
	 * Shows the user any failed run names (alternatives that haven't been computed)
	 * @param failedRunNames the failed run names
	 * @return <code>true</code> if there were no failures, else <code>false</code>
	 */
	private boolean showFailedRunNames(List failedRunNames) {
		// An empty list returns true with no dialog shown.
		int numFailedRuns = failedRunNames.size();
		if (numFailedRuns == 0) {
			return true;
		}
		String names = "";
		for (int i = 0; i < numFailedRuns; ++i)	{
			names = names.concat("<br>").concat(((String)failedRunNames.get(i)));
		}
		// The wording switches to plural when there is more than one name; for example, two names
		// give "files", "Alternatives" and "haven't".
		String msg = "<html>Failed to open ResSim Run file" + (numFailedRuns > 1 ? "s" : "")
				+ " for:<br>" + names + "<br><br><hr>Alternative" + (numFailedRuns > 1 ? "s" : "")
				+ " probably " + (numFailedRuns > 1 ? "haven't" : "hasn't") + " been computed.</html>";
		JOptionPane.showMessageDialog(ClientApp.frame(), msg, 	"Missing Run File", JOptionPane.WARNING_MESSAGE);
		return false;
	}
	@Override
	protected void makeForm(RssReportsJPanel jp) {
		super.makeForm(jp);
		List collectionNumbers = null;
		if (_rsp._runvec != null) {
			for (int i = 0; i < _rsp._runvec.size(); ++i) {
				RunInfo runInfo = (RunInfo)_rsp._runvec.get(i);
				RssRun run = (RssRun)runInfo.run;
				if (run == null) {
					continue;
				}
				List pluginDataList = run.getAlternative().getPluginDataList();
				if (pluginDataList == null || pluginDataList.isEmpty()) {
					continue;
				}
				//collect the collection numbers of each computing plugin
				for (int p = 0; p < pluginDataList.size(); ++p) {
					AltPluginData pd = (AltPluginData)pluginDataList.get(p);
					if (pd.useCompute()) {
						collectionNumbers = pd.getCollectionNumbers(run.getAlternative(), run.getRunTimeWindow().getStartTime());
						_collectionLists.add(collectionNumbers);
					}
				}
			}
		}
		// The menu is built for summary types 0 to 7, or when the last list gathered in the loop
		// is non-empty.
		if ((((_reportType != -1) && (_reportType <= 7)) || (collectionNumbers != null && collectionNumbers.size() > 0))) {
			JMenu mnuOptions = new JMenu("Options");
			mnuOptions.setMnemonic('O');
			if((_reportType != -1) && (_reportType <= 7)) {
				JMenuItem mi = new JMenuItem("Specify Time", 'S');
				mi.addActionListener( new SpecifyTimeActionListener(this) );
				mnuOptions.add(mi);
			}
			// Set Collection Run is offered only when at least one computing plugin gave a
			// collection list.
			if (_collectionLists != null && _collectionLists.size() > 0) {
				JMenuItem miSelectCollectionRun = new JMenuItem("Set Collection Run", 'C');
				mnuOptions.add(miSelectCollectionRun);
				miSelectCollectionRun.addActionListener(new SetCollectionRunActionListener(this));
			}
			getJMenuBar().add(mnuOptions);
		}
	}
	
	void showSpecifyTimeDialog() {
		// The dialog starts at the first run's start time in the watershed time zone, or at the
		// current time when there are no runs.
		SpecifyTimeDialog sdt = new SpecifyTimeDialog( this, true );
		TimeZone watershedTz = ClientApp.Workspace().getWatershedTimeZone();
		if (_rsp._runvec != null && _rsp._runvec.size() > 0) {
			RunInfo runInfo = (RunInfo)_rsp._runvec.get(0);
			RssRun run = (RssRun) runInfo.run;
			if (run != null) {
				sdt.setDateTime (run.getRunTimeWindow().getStartTime(), watershedTz);
			}
		} else {
			sdt.setDateTime (new HecTime(), watershedTz);
		}
		sdt.setTitle("Specify Report Time");
		sdt.setVisible(true);
		if( sdt.isCanceled() ) return;
		// Only the first time in the returned array is used.
		HecTimeArray a = sdt.getTimeArray();
		// A new frame is opened with the specified time type of this summary (reservoir, flow and
		// stage 8 to 10, power 11, gates 12), using the chosen time as its date string. The current
		// frame stays open.
		int specifiedType = _reportType == REPORT_GATES ? SPECIFIED_TIME_REPORT_GATES
				: _reportType == REPORT_POWER ? SPECIFIED_TIME_REPORT_POWER : SPECIFIED_TIME_REPORT_RESERVOIR + _reportType;
		new RssSummaryJFrame(_rsp.getRunNames(), _rsp.getWkspPath(), specifiedType, _rsp.getWorkspace(), a.element(0).dateAndTime( 104 )).setVisible(true);
	}
	/*
	 * Allow a user to select the collection run that they would like to view information for.
	 */
	public void selectCollectionRun() {
		// After the editor's setVisible call returns, the panel is rebuilt from whichever inputs
		// this frame was made with. Run names without a path or workspace use the two-argument
		// constructor. Other run names use the date-string constructor, with an empty string when
		// there is no report time. Simulation runs use the simulation constructor.
		new SummaryReportCollectionOptionsEditor(this, _rsp._runvec, _collectionLists).setVisible(true);
		_rsp.removeAll();
		if (_runNames != null && _forecastPath == null && _wksp == null) {
			_rsp = new RssSummaryJPanel(_runNames, _reportType);
		} else if (_runNames != null) {
		    _rsp = new RssSummaryJPanel(_runNames, _forecastPath, _reportType, _wksp, _reportTime != null ? _reportTime : "");
		} else if (_simRuns != null) {
			_rsp = new RssSummaryJPanel(_simRuns, _sim, _simulationPath, _reportType);
		}
		_rsp.rTbl_table.setDisplayUnitsSystem(ClientApp.frame().getDisplayUnitSystem());
		makeForm(_rsp);
		setVisible(true);
	}
	
	@Override
	public boolean updateTimeZone( Container callingFrame ){
		boolean ret = super.updateTimeZone(callingFrame);
		if( callingFrame == this ){
			if(_reportType > 7 && _reportTime != null ) {
				TimeZone watershedTz = ClientApp.Workspace().getWatershedTimeZone();
				// The watershed raw offset in milliseconds is divided by 60000 to give minutes;
				// for example, -28800000 gives -480.
				Date d = new HecTime(_reportTime).getJavaDate( watershedTz.getRawOffset()/60000);
				SimpleDateFormat sdf = new SimpleDateFormat();
				sdf.applyPattern("dd MMM yyyy kk:mm");
				sdf.setTimeZone(RmaJFrame.getTimeZone());
				String newTime = sdf.format(d);
				// Only column 1, the first run's time column, gets the reformatted time in the
				// frame's current time zone.
				_rsp.getTable().getColumnModel().getColumn(1).setHeaderValue(newTime);
			}
			
			if (_reportType == REPORT_RESERVOIR ) {
				if ((_titleHeader != null) && (_titleHeader.length >= 3) &&
						(_lookbackDateStr != null) &&
						(_startTimeDateStr != null) &&
						(_endTimeDateStr != null) ) {
				}
			}
		}
		return ret;
	}

	// Stores the lookback, start and end date strings, which updateTimeZone checks together with a
	// title of at least three lines.
	public void setDateStrings( String lbDate, String sttDate, String eDate ) {
		_lookbackDateStr = lbDate;
		_startTimeDateStr = sttDate;
		_endTimeDateStr = eDate;
	}
}
