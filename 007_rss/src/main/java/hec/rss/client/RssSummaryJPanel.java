package hec.rss.client;

import hec.model.AbstractSimulation;
import hec.model.ManagerProxyListContainer;
import hec.model.RunInfo;
import hec.model.SimulationRun;
import hec.rss.model.RssAlt;
import hec.rss.model.RssOutput;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.ParameterStringCellRenderer;
import rma.swing.table.RmaTableModel;

@SuppressWarnings({"rawtypes", "unused"})
public class RssSummaryJPanel extends RssReportsJPanel
{
	public final static int REPORT_RESERVOIR = 0;
	public final static int REPORT_FLOW      = 1;
	public final static int REPORT_STAGE     = 2;
	
	public final static int REPORT_DECISION  = 3;
	public final static int REPORT_POWER     = 4;
	public final static int REPORT_GATES     = 7;
	
	public final static int SPECIFIED_TIME_REPORT_RESERVOIR = 8;
	public final static int SPECIFIED_TIME_REPORT_FLOW		= 9;
	public final static int SPECIFIED_TIME_REPORT_STAGE	 	= 10;
	public final static int SPECIFIED_TIME_REPORT_POWER		= 11;
	public final static int SPECIFIED_TIME_REPORT_GATES 	= 12;
	
	final static String[] _repoTitle = {"Reservoir Summary Report", "Flow Summary Report", "Stage Summary Report", "Release Decision Report",
		"Power Summary Report", "Gate Summary Report", "Reservoir Specified Time Report",
		"Gate Summary Report", "Reservoir Specified Time Report", "Flow Specified Time Report",
		"Stage Specified Time Report", "Power Specified Time Report", "Gate Specified Time Report"};
	private RssOutput output;
	// The defaults show a single gray "No Data" row in four columns until run data replaces them.
	private boolean[] _grayRows = { true };
	private Object[][] _data = { { "No Data", null, null, null } };
	private int _numRuns = 1;
	private int _numCols = 4;
	private String[] _colNames;
	private int[] _colWidths;
	private Vector  _locations = new Vector();
	// _rowsPerGroup is the number of rows each location takes up, and _colsPerGroup is the number
	// of value columns each run takes up (3 for summaries, 1 for specified times).
	private int     _rowsPerGroup = 1;
	private int     _colsPerGroup = 3;
	private Object[][] _tableData;
	private String[] _varList;

	int _reportType;

	public RssSummaryJPanel(Vector runnames, String forecastPath, int reportType, ManagerProxyListContainer wksp) {
		super(runnames, forecastPath, reportType, wksp);
		_reportType = reportType;
		_runvec = getRunVec(runnames, forecastPath, wksp);
		loadRunsWithoutLabel(_runvec, reportType);
		closeRuns();
	}



	/**
	 * Constructor for instantiating a class
	 * @param runs the simulation runs
	 * @param sim the simulation
	 * @param simulationPath the simulation path
	 * @param reportType the type of report, from the constants listed in this class
	 */
	public RssSummaryJPanel(List<SimulationRun> runs, AbstractSimulation sim, String simulationPath, int reportType) {
		super(runs, reportType, sim, simulationPath);
		_reportType = reportType;
		// The panel keeps the run list and the data it read; closeRuns is then called on the runs.
		_runvec = getRunVec(runs, simulationPath, sim);
		loadRunsWithoutLabel(_runvec, reportType);
		closeRuns();
	}

	/*********public constructor for instantiating a class******************
	 * @param varList the list of variables
	 */
		public RssSummaryJPanel(Vector runnames, String forecastPath, int reportType, ManagerProxyListContainer wksp, String[] varList) {
			super(runnames, forecastPath, reportType, wksp);
			_reportType = reportType;
			System.out.println("This is the type again "+String.valueOf(reportType));
			_runvec = getRunVec(runnames, forecastPath, wksp);
			_varList = varList;
			loadRunsWithoutLabel(_runvec, reportType);
			closeRuns();
		}
	
	public RssSummaryJPanel(Vector runnames, String forecastPath, int reportType, ManagerProxyListContainer wksp, String dateStr) {
		super(runnames, forecastPath, reportType, wksp);
		_reportType = reportType;
		_runvec = getRunVec(runnames, forecastPath, wksp);
		loadRunData(_runvec, reportType, dateStr);
		closeRuns();
	}

	public RssSummaryJPanel(Vector runnames, int reportType) {
		super(runnames, reportType);
		_reportType = reportType;
		// The given runs are used directly as the run vector, and closeRuns is not called.
		_runvec = runnames;
		loadRunsWithoutLabel(runnames, reportType);
	}

	public RssSummaryJPanel(String[] title_lines, String[] column_headers, Object[][] data,
			String[] colNames, int[] colWidths, boolean _grayRows)
	{
		super(title_lines, column_headers, _grayRows);
		_colNames = colNames;
		_colWidths = colWidths;
		// The column count comes from the widths array, so colNames and the rows of data are
		// expected to have the same length.
		_numCols = colWidths.length;
		_data = data;
		applyTableModel( data );
	}

	private void loadRunsWithoutLabel(List runs, int reportType) {
		loadRunData(runs, reportType, null);
	}
	/*
	 * Get the data for a specific population of runs
	 * 
	 */
	private void loadRunData(List runs, int reportType, String dateStr) {
		// An empty run list returns early, so the panel keeps its default "No Data" table.
		_numRuns = runs.size();
		if (_numRuns <= 0) {
			return;
		}	
		setColumnHeaders(reportType, dateStr);
		System.out.println("-- Runs...: "+_numRuns);
		System.out.println("-- Cols...: "+_numCols);
		// With several runs, data for each run is first gathered to build the location set, and
		// then merged side by side into _tableData.
		if (_numRuns > 1) {
			RssRun  run = null;
			for (int i = 0; i < _numRuns; ++i) {
				Object runObj = runs.get(i);
				if (runObj instanceof RunInfo) {
					run = (RssRun)((RunInfo)runObj).run;
				} else if (runObj instanceof RssRun) { 
					run = (RssRun)runObj;
				} else if (runObj instanceof List) {
					List runList = (List)runObj;
					for (int r=0; r < runList.size(); ++r) {
						Object runObjFromList =  runList.get(r);
						if (runObjFromList instanceof RunInfo) {
							run = (RssRun)((RunInfo)runObjFromList).run;
						} else if (runObjFromList instanceof RssRun) { 
							run = (RssRun)runObjFromList;
						} else {
							continue;
						}
						addRunData(run, reportType, dateStr);
					}
					// The run is reset so the nested list's last run is not added a second time
					// below.
					run = null;
				}
				if (run != null) {
					addRunData(run, reportType, dateStr);
				}
			}
			fillTableData(runs, reportType, dateStr);
			applyTableModel(_tableData);
			groupColumnsByRun(runs, reportType);
		} else {
			Object runObj = runs.get(0);
			RssRun run = null;
			if (runObj instanceof RunInfo) {
				run = (RssRun)((RunInfo)runObj).run;
			} else if (runObj instanceof RssRun) { 
				run = (RssRun)runObj;
			} else if (runObj instanceof List) {
				List runList = (List)runObj;
				for (int r=0; r < runList.size(); ++r) {
					Object runObjFromList =  runList.get(r);
					if (runObjFromList instanceof RunInfo) {
						run = (RssRun)((RunInfo)runObjFromList).run;
					} else if (runObjFromList instanceof RssRun) { 
						run = (RssRun)runObjFromList;
					} else {
						continue;
					}
					addRunData(run, reportType, dateStr);
				}
				// The list's runs are shown side by side, each in its own columns.
				_numRuns = runList.size();
				setColumnHeaders(reportType, dateStr);
				fillTableData(runList, reportType, dateStr);
				applyTableModel(_tableData);
				return;
			}
			addRunData(run, reportType, dateStr);
			applyTableModel(_data);
		}
	}
	
	void fillTableData(List runs, int reportType, String dateStr) {
		int i;
		int j, dstRow, srcRow, dstCol, k, m;
		// The row count is rows per location times the number of locations; for example, 3 rows ×
		// 4 locations gives 12 rows.
		_tableData = new Object[_rowsPerGroup*_locations.size()][_numCols];
		RssRun run;
		
		for (int r = 0; r < _numRuns; ++r) {
			Object runObj = runs.get(r);
			if (runObj instanceof RunInfo) {
				run = (RssRun)((RunInfo)runObj).run;
			} else {
				// Non-RunInfo entries are cast directly to RssRun; a nested list here would fail
				// the cast.
				run = (RssRun)runs.get(r);
			}
		
			output = run.getOutput();
			if (output != null) {
				_data = getSummaryData(reportType, run, dateStr, run.getReportKey());
				// A run with no data leaves its columns null.
				if (_data == null) continue;
				for (i = 0; i < _locations.size(); i++) {
					srcRow = findLocationRow(_data, (String)_locations.elementAt(i));
					if ( srcRow >= 0) {
						for (j=0; j<_rowsPerGroup; j++) {
							// dstRow is the source row in _data: the location's first row plus the
							// offset within its group.
							dstRow = srcRow+j;
							k = j + i*_rowsPerGroup;													
							_tableData[k][0] = _data[dstRow][0];
							for (m=1; m<=_colsPerGroup; m++) {		
								// Column 0 is the label, so run r fills columns r*_colsPerGroup+1
								// to r*_colsPerGroup+_colsPerGroup. For example, run 1 of a
								// summary fills columns 4 to 6.
								dstCol = r*_colsPerGroup + m;
								_tableData[k][dstCol] = _data[dstRow][m];
							}
						}	
					}
				}
			}
		}
	}
	
	// Returns the first row whose label equals the name, or -1 if none matches.
	private int findLocationRow(Object[][] dataArray, String locationName) {
		for (int i = 0; i < dataArray.length; i++) {
			if (locationName.equals(dataArray[i][0])){
				return i;
			}
		}
		return -1;
	}
	
	public void listLocations() {
		int i;
		for (i = 0; i < _locations.size(); i++) {
			System.out.println("i= " + i +" - " + _locations.elementAt(i));
		}
	}
	/**************************************************************
	 * Sets up the column headers for a set of columns.
	 **************************************************************
	 * 
	 * @param reportType
	 * @param dateStr
	 */
	void setColumnHeaders(int reportType, String dateStr) {
		int i;
		if (reportType < SPECIFIED_TIME_REPORT_RESERVOIR) {
			// Each run gets Average, Maximum and Minimum columns after the label column; for
			// example, 2 runs give 7 columns.
			_numCols = _numRuns*3 + 1;
		} else {
			// Each run gets a single value column, headed by the date string.
			_numCols = _numRuns + 1;
			_colsPerGroup = 1;
		}
		_colNames = new String[_numCols];
		_colWidths = new int[_numCols];
		_colNames[0] = "Location/Parameter";
		if (_numRuns > 1) {
			// The leading blank line lines up the label header with the two-line grouped headers
			// used for several runs.
			_colNames[0] = " \n" + " Location/Parameter";
		} 
		_colWidths[0] = 200;
		if (reportType < SPECIFIED_TIME_REPORT_RESERVOIR) {
			//all summary reports
			for (i = 0; i < _numRuns; i++) {
				_colNames[ 1+i*3 ] = "Average";
				_colNames[ 2+i*3 ] = "Maximum";
				_colNames[ 3+i*3 ] = "Minimum";
				_colWidths[ 1+i*3 ] = 80;
				_colWidths[ 2+i*3 ] = 80;
				_colWidths[ 3+i*3 ] = 80;
			}
		} else {
			//all specified time reports
			for (i = 0; i < _numRuns; i++) {
				_colNames[ i + 1 ] = dateStr;
				_colWidths[ i + 1 ] = 80;
			}
		}
	}
	
	/***********************************************************************
	 * Groups the columns of each run under a header naming the run,
	 * when more than one run is shown.
	 ***********************************************************************/
	void groupColumnsByRun(List runs, int reportType) {		
		// A single run has no group headers.
		if( _numRuns > 1 ) {
			RssRun  run = null;
			RmaJTable table = super.getTable();
			table.setMlHeaderRenderer();
			TableColumnModel cm = table.getColumnModel();
			GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
			ColumnGroup cg = null;
			for(int i = 0; i < _numRuns; i++) {
				Object runObj = runs.get(i);
				if (runObj instanceof RunInfo) {
					RunInfo ri = (RunInfo)runObj;
					// A RunInfo is labelled by its simulation run name and report key, and a plain
					// run by its name. These indexes must match the layout set in
					// setColumnHeaders.
					cg = new ColumnGroup("Alternative: " + ri.simRunName + "-" + ((RssRun)ri.run).getReportKey());
					run = (RssRun)ri.run;					
				} else {					
					run = (RssRun)runObj;
					cg = new ColumnGroup("Run: " + run.getName());
				}
				if (reportType < SPECIFIED_TIME_REPORT_RESERVOIR) {
					//summary report 
					cg.add( cm.getColumn( i*3 + 1 ));
					cg.add( cm.getColumn( i*3 + 2 ));
					cg.add( cm.getColumn( i*3 + 3 ));
				} else {
					//specified date report
					cg.add( cm.getColumn( i + 1 ));
				}
				header.addColumnGroup(cg);
			}
		}
	}
	
	/**
	 * Creates a table model and applies it to the main results table 
	 * "rTbl_table" object (defined in superclass)
	 * Uses table data, column names, and column widths to
	 * create data model.
	*/
	void applyTableModel(Object[][] data) {
		boolean[] colEditable = new boolean[_numCols];
		for( int i=0; i<colEditable.length; i++ ) colEditable[i]=false;
		// Null data gives an empty table instead of failing.
		if( data == null ) data = new Object[0][0];
		rTbl_table.setModel(new RmaTableModel( _colNames, data, colEditable ));
		rTbl_table.setUnitsHeaderRenderer();
		if(_colWidths != null && _colWidths.length != 0)
			rTbl_table.setColumnWidths(_colWidths);
		rTbl_table.setHorizontalAlignment(SwingConstants.RIGHT);
		rTbl_table.setCellSelectionEnabled(false);
		rTbl_table.setColumnSelectionAllowed(false);
		rTbl_table.setRowSelectionAllowed(true);
		rTbl_table.getColumnModel()
				.getColumn(0).setCellRenderer(new ParameterStringCellRenderer());
		// Gray rows are matched by row index; _grayRows comes from the last run added.
		if( _grayRows != null ) {
            for(int i=0;i<_grayRows.length;i++) {
                if( _grayRows[i] ) 
                	rTbl_table.setRowBackground( i, Color.lightGray);
            }
        }
	}
	/**************************************************************
	 * Gets the data and stores it into _data in preparation for plotting.
	 **************************************************************
	 * 
	 * @param run 
	 * 	the RssRun object to get data from
	 * @param reportType 
	 * 	the summary type
	 * @param dateStr 
	 * 	the date string (for certain reports)
	 */
	void addRunData( RssRun run, int reportType, String dateStr) {	
		if (run == null) {
			return;
		} 
		output = run.getOutput();	
		if (output != null) {
			if (run.getAlternative() == null) {
				return;
			}
			_data = getSummaryData(reportType, run, dateStr, run.getReportKey());
			if (_data != null && _data.length > 0) {
				// A row is treated as a location row when its last column is non-null. New
				// locations are added to the set shared across runs, and duplicates are skipped.
				// A run with no rows (its network has no such location) keeps the groups as set.
				_grayRows = new boolean[ _data.length ];
				int runLocations = 0;
				for(int i=0; i<_grayRows.length; i++) {
					if( _data[i][_data[i].length-1] != null ) { 
						_grayRows[i] = true;
						runLocations++;
						//set up the location vector
						if (!_locations.contains(_data[i][0])) {
							_locations.add(_data[i][0]);
						}
					}
				}
				_rowsPerGroup = 1;
				if (runLocations > 0) {
					// Integer division of the run's rows by the run's locations; for example, 12
					// rows and 4 locations give 3 rows per group. This assumes every location has
					// the same number of rows.
					_rowsPerGroup = _data.length/runLocations;
				}
			}
		}	
	}
	/**
	 * Gets the summary data of a run for the given report type.
	 * @param reportType the report type
	 * @param run the run to get the data from
	 * @param dateStr the date string (for specified time reports)
	 * @param reportKey the report key; the run's output F part is used when null
	 * @return the summary data, or null if none is available
	 */
	Object[][] getSummaryData(int reportType, RssRun run, String dateStr, String reportKey) {
		if (run == null) {
			return null;
		}
		RssAlt alt = run.getAlternative();
		if (alt == null) {
			return null;
		}
		RssSystem sys = alt.getSystem();
		RssOutput int_output = run.getOutput();
		if ((int_output == null) || (sys == null)) {
			return null;
		}
		if (reportKey == null) {
			// A null key falls back to the run's output F part.
			reportKey = run.getOutputFPart();
		}
		// The result is also stored in _data. Any type not listed, including the decision report,
		// leaves _data unchanged or null.
		switch( reportType ) {
		case REPORT_RESERVOIR: _data = int_output.getReservoirSummaryStrArray(sys, reportKey);break;
		case REPORT_FLOW     : _data = int_output.getFlowSummaryStrArray(sys, reportKey);      break;
		case REPORT_STAGE    : _data = int_output.getStageSummaryStrArray(sys, reportKey);     break;
		case REPORT_DECISION : _data = null; break;
		case REPORT_POWER    : _data = int_output.getPowerSummaryStrArray(sys, reportKey);     break;    
		case REPORT_GATES    : _data = int_output.getGatesSummaryStrArray(sys, reportKey);     break;
		
		case SPECIFIED_TIME_REPORT_RESERVOIR  : {
			// Specified time variants also pass the date string and the run, and read values at
			// that time instead of over the whole window.
			_data = null;
			_data = int_output.getReservoirSummaryStrArray(sys, dateStr, run, reportKey); 
			break;
		}
		case SPECIFIED_TIME_REPORT_FLOW       : {
			_data = int_output.getFlowSummaryStrArray(sys, dateStr, run, reportKey);	 	
			break;
		}
		case SPECIFIED_TIME_REPORT_STAGE       : {
			_data = int_output.getStageSummaryStrArray(sys, dateStr, run, reportKey);
			break;
		}
		case SPECIFIED_TIME_REPORT_POWER       : {
			_data = int_output.getPowerSummaryStrArray(sys, dateStr, run, reportKey);
			break;
		}
		case SPECIFIED_TIME_REPORT_GATES      : {
			_data = int_output.getGatesSummaryStrArray(sys, dateStr, run, reportKey);
			break;
		}
		default: break;
		}
		return _data;
	}
}
