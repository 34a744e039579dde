/*
 * Builds and shows a dialog that summarizes a reservoir yield analysis run. The top of the dialog
 * holds header labels taken from the run, its alternative, its time window and its yield analysis
 * rules. Below them is a read-only table with one row per iteration. Most values come from the
 * first rule, and each rule adds its own average annual demand column. The constructor calls its
 * steps in a fixed order, because each step reads state the one before it sets. The File menu can
 * export the table through the export options dialog and a file chooser, print it, or close the
 * dialog.
 */
package hec.rss.client.reports;

import hec.client.ClientApp;
import hec.client.Report;
import hec.csinterface.RmiFileManager;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.Identifier;
import hec.model.ManagerProxyListContainer;
import hec.model.RunTimeWindow;
import hec.rss.model.RssRun;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaJTableExportDialog;
import rma.swing.table.RmaTableModel;
import rma.swing.table.TableExportOptions;
import rma.util.RMAIO;

public class YieldAnalysisReportDialog extends RmaJDialog implements Report, ActionListener {

	//Menu items

	JMenuBar _menuBar;
	JMenu _fileMnu;
	JMenuItem _printItem;
	JMenuItem _saveAsItem;
	JMenuItem _closeCmd;

	/**
	 * Created only on the first Save As and then reused, so the export choices made earlier are
	 * offered again the next time.
	 */
	private RmaJTableExportDialog _exportOptionsDialog;

	String[] _headers;
	protected RmaJTable _table;
	protected RmaJTextArea _footerTxtArea;
	private RssRun _run;
	private String  _wkspPath;
	/**
	 * Eight header slots, indexes 0 to 7, filled by initTitleCriteria; a slot left null (no
	 * workspace, no alternative, no time window) is skipped by buildLayout.
	 */
	private Object[] _titleCriteria = new Object[8];
	protected ManagerProxyListContainer _wksp;
	/**
	 * Number of table rows, read from the first rule's total iterations after its output arrays
	 * are set up; Integer.MIN_VALUE makes initTableColumns stop before the row header and column
	 * groups.
	 */
	private int _iterations = 0;
	/**
	 * One name per rule ref, in list order; its length sets how many demand columns the table has.
	 */
	private String[] _ruleNames;
	/**
	 * Yield analysis rule refs of the run's alternative; index 0 supplies the reservoir name, the
	 * iteration count and every non-demand column.
	 */
	private List<YieldAnalysisRuleRef> _rules;
	private GroupableTableHeader _header;

	/**
	 * Order matters: initTitleCriteria sets _rules, _ruleNames and _iterations, buildLayout turns
	 * _titleCriteria into labels and creates _table, initTableColumns needs _table and _ruleNames,
	 * and fillTableRows needs the model columns. The width is fixed at 1000 while the height
	 * follows the layout.
	 */
	public YieldAnalysisReportDialog(Frame frame, RssRun run, ManagerProxyListContainer wksp){
		super(frame);
		_wksp = wksp;
		_run =  run;
		_wkspPath = run.getWorkspacePath();
		this.setTitle("Yield Analysis Summary");
		initTitleCriteria();
		buildLayout();
		buildMenus();
		initTableColumns();
		fillTableRows();		
		this.setSize(1000, this.getPreferredSize().height);
		this.setLocationRelativeTo(frame);
	}
	
	/**
	 * Builds the path wkspPath/rss/name.rssrun and opens it through the file manager as the
	 * current client user. Returns null both when the open gives back null and when a
	 * RemoteException occurs, logging each case to standard output.
	 */
	protected Identifier getRunId(String name, String wkspPath, RmiFileManager rms)
	{
		Identifier returnVal = null;
        String container = "rss"; 
		String ext = "rssrun";
		Identifier launcherId = null;
		String fullpath = wkspPath + "/" + container + "/" + name + "." + ext;
		launcherId = new Identifier(fullpath);
		try
		{
			returnVal = rms.openFile(ClientApp.app().getUser(), launcherId);
			if(returnVal == null)
				System.out.println("Failed to open ResSim run file " + launcherId.getPath());
		}
		catch (RemoteException re)
		{
			returnVal = null;
			System.out.println("RemoteException opening " + fullpath + " error " + re);
			
		}
		return returnVal;
	}
		
	private void initTitleCriteria(){
	
		RunTimeWindow tw;
		JLabel runTw;
		JLabel startTw;
		JLabel endTw;
		String twLabel = "Start Time: ";
		String _ruleLabel = "Yield Analysis Rule: ";
		
		// With no workspace, slot 0 stays null and no run label is shown. The "rss" app shows the
		// file name of the run's workspace path; other app types show the workspace's string form
		// as a forecast.
		if(_wksp != null){
                if ("rss".equals(ClientApp.app().getAppType()))
				{
					_titleCriteria[0] = new RmaJLabel("Simulation: " + RMAIO.getFileFromPath(_run.getWorkspacePath()));
				}
				else
					_titleCriteria[0] = new RmaJLabel("Forecast: " + _wksp.toString());
			
		}
	   
		if(_run.getAlternative() != null){		
			_titleCriteria[1] = new RmaJLabel("Alternative: " + _run.getName());
		}
		
		// All three time labels use the watershed time zone and the same date pattern.
		TimeZone tz = ClientApp.Workspace().getWatershedTimeZone();
		tw = _run.getRunTimeWindow();
		if(tw != null){
			runTw = new RmaJLabel("Lookback:  ", tw.getLookbackTime(),tz, "dd MMM yyyy kk:mm");
			_titleCriteria[2] = runTw;
			//resolve string label
            if ("cavi".equals(ClientApp.app().getAppType()))
			{
				twLabel = "Forecast Time: ";
			}
			startTw = new RmaJLabel(twLabel, tw.getStartTime(),tz,"dd MMM yyyy kk:mm");
			_titleCriteria[3] = startTw;
			endTw = new RmaJLabel("End Time:  ",tw.getEndTime(),tz,"dd MMM yyyy kk:mm");
			_titleCriteria[4] = endTw;
		}
		
		// Unlike slot 1 above, this line dereferences the alternative with no null check.
		_rules = _run.getAlternative().getYieldAnalysis().getYieldAnalysisRuleRefs();
		
		_ruleNames = new String[_rules.size()];	
		for(int i=0; i < _rules.size(); i++){			
			//need to have the rules for the dates and criteria met information
			if(!_rules.get(i).isInitialized())
				_rules.get(i).initializeData(_run.getAlternative().getSystem());
			// With exactly one rule, its name is appended with no separator and the loop breaks
			// after index 0.
			if ( _rules.size() == 1)
			{
				_ruleLabel = _ruleLabel + _rules.get(i).getRuleName();
				//set the rule name
				_ruleNames[0] = _rules.get(i).getRuleName();
				break;
			}	else{
				_ruleLabel = _ruleLabel + _rules.get(i).getRuleName() + "/n";
				//set the rule name
				_ruleNames[i] = _rules.get(i).getRuleName();
			}
		}
		
		String reservoir = "Reservoir: ";
		// The reservoir name comes from the first rule, so an empty rule list makes get(0) throw
		// here.
		reservoir = reservoir + _rules.get(0).getLocationName();
		_titleCriteria[5] = (JLabel) new RmaJLabel(reservoir);
				
		_titleCriteria[6] = new RmaJLabel(_ruleLabel);
		
		String simulationsText = "Maximum Number of Iterations: ";
		int simuationsNumber = _run.getAlternative().getYieldAnalysis().getMaxIterations();
		//set initialized rule to initialize output array lists
		_rules.get(0).initOutputArraysForReport(_run);
		_iterations = _rules.get(0).getTotalIterations();
		
		// This label shows the configured maximum iterations, while the table row count comes from
		// _iterations, the first rule's total.
		_titleCriteria[7] = (JLabel) new RmaJLabel(simulationsText + Integer.toString(simuationsNumber) );		
	}
	
	private void buildLayout()
	{
		// create the table;
		setLayout(new GridBagLayout());
		
		Insets labelInsets = new Insets(3, 3, 0, 3);
		Insets controlInsets = new Insets(0, 3, 0, 3);
		Insets cbInsets = new Insets(0, 3, 3, 3);
		Insets wideInsets = new Insets(3, 3, 3, 3);
		
		JPanel titlePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c;
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy=0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5,5,5,5);
		// Three vertical bands in the dialog: title labels at grid row 0, the table at row 1 (the
		// only band that grows in both directions), and the footer text area at row 2.
		this.add(titlePanel, c);
		String titleString = new String("");
		// Entries that are not JLabels are wrapped in a label built from their toString. Each
		// label's grid row is its slot index plus the array length (8 to 15), which keeps slot
		// order; null slots just leave empty grid rows.
		for(int i=0; i < _titleCriteria.length; i++){
			if(_titleCriteria[i] == null)
				continue;
			JLabel criteria;
			if(_titleCriteria[i] instanceof JLabel )
				criteria = (JLabel)_titleCriteria[i];
			else
				criteria = new JLabel(_titleCriteria[i].toString());
			
			titleString = titleString + "\n " + criteria.getText();
			titlePanel.add(criteria, new RmaGridBagConstraints(0, i + _titleCriteria.length, 1, 1, 1.0, 0.0,	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, controlInsets, 0, 0));
		}
		
		_table = new RmaJTable(this);
		// The grouped header is set here because initTableColumns later casts the table header to
		// GroupableTableHeader to add column groups.
		_table.setTableHeader(new GroupableTableHeader(_table.getColumnModel()));
		// Disabling the table keeps the report read-only; initTableColumns also marks every model
		// column as non-editable.
		_table.setEnabled(false);
		_table.setDisplayUnitsSystem(ClientApp.frame().getDisplayUnitSystem());
		
		    	   	
	   	JPanel tablePanel = new JPanel(new GridBagLayout());   	
    	c = new GridBagConstraints();
    	c.gridx = 0;
    	c.gridy=0;
    	c.weighty=1;
    	c.weightx=1;
    	c.anchor = GridBagConstraints.NORTHWEST;
    	c.fill = GridBagConstraints.BOTH;
    	c.insets = new Insets(0,0,0,0);
    	tablePanel.add(_table.getScrollPane(), c);
    	
		// add panel to outer panel.
		
    	c = new GridBagConstraints();
    	c.gridx = 0;
    	c.gridy=1;
    	c.weighty=1;
    	c.weightx=1;
    	c.anchor= GridBagConstraints.CENTER;
    	c.fill = GridBagConstraints.BOTH;
    	c.insets = new Insets(5,5,5,5);
		this.add(tablePanel, c);
		
		JPanel footerPanel = new JPanel(new GridBagLayout());
		RmaGridBagConstraints c2 = new RmaGridBagConstraints();
		_footerTxtArea = new RmaJTextArea();
    	c2.gridx = 0;
    	c2.gridy=0;
    	c2.gridwidth=1;
    	c2.anchor = GridBagConstraints.NORTHWEST;
    	c2.fill = GridBagConstraints.BOTH;
    	c2.insets = RmaInsets.insets(5,5,0,0);
    	footerPanel.add(_footerTxtArea, c2);
		
    	c2 = new RmaGridBagConstraints();
    	c2.gridx = 0;
    	c2.gridy=2;
    	c2.gridwidth=1;
    	c2.anchor= GridBagConstraints.NORTHWEST;
    	c2.fill = GridBagConstraints.BOTH;
    	c2.insets = RmaInsets.insets(5,5,0,0);
		this.add(footerPanel, c2);
		
	}
	
	public void buildMenus(){

		//build menubar
		_menuBar = new JMenuBar();
		
		//file menu
		_fileMnu = new JMenu("File");
		_fileMnu.setMnemonic('f');
		
		// Save As
		_saveAsItem = new JMenuItem("Save As", 's');
		// Ctrl+S saves, Ctrl+P prints and Ctrl+W closes; all three items report to actionPerformed
		// on this dialog.
		_saveAsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
		_saveAsItem.addActionListener(this);
		_fileMnu.add(_saveAsItem);		
		_printItem = new JMenuItem("Print", 'p');
		_printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
		_printItem.addActionListener(this);
		_fileMnu.add(_printItem);
		
		_fileMnu.addSeparator();
		// close
		_closeCmd = new JMenuItem("Close", 'c');
		_closeCmd.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK, false));
		_closeCmd.addActionListener(this);
		_fileMnu.add(_closeCmd);
		
		_menuBar.add(_fileMnu);
		setJMenuBar(_menuBar);
	}
	

	private void initTableColumns(){
				
				
		// The column count is 15 plus the number of rules: five factor columns, one demand column
		// per rule, and ten fixed columns after them.
		String[]toolTipStrings = new String[15 + _ruleNames.length];
		int[] precision = new int[15 + _ruleNames.length];
		
		
		_headers = new String[15 +_ruleNames.length];
		
		int k = 0;
		int l = 0;
		
		_headers[0] = "Min Factor";		
		toolTipStrings[0] = "Min Factor";
		precision[0]= -1;
		
		_headers[1] = "Max Factor";
		toolTipStrings[1] = "Max Factor";
		precision[1]= -1;
		
		_headers[2] = "Trial Factor";
		toolTipStrings[2] = "Trial Factor";
		precision[2]= -1;
		
		_headers[3] = "Factor 1";
		toolTipStrings[3] = "Heuristic Factor 1 = 1 + min((storage-limit)/accumulateDemand)";
		precision[3]= -1;
		_headers[4] = "Factor 2";
		toolTipStrings[4] = "Heuristic Factor 2 = 1 - Max(accumulatedShortage/accumulatedDemand)";	
		precision[4]= -1;
				
		// k ends at rules minus one, so the fixed columns start right after the last demand
		// column. Example with 3 rules: demand columns are 5, 6 and 7, k is 2, storage columns are
		// 8 to 11, flow columns 12 to 14 and dates 15 to 17, which makes 18 columns = 15 + 3.
		for(int i=0; i < _ruleNames.length; i++){
			_headers[5 + i] = _ruleNames[i] + "\nAverage Annual\nDemand\n(%S)"; 
			toolTipStrings[5 + i] = _ruleNames[i] + "\nAverage Annual Demand"; 
			precision[5 + i]= Parameter.PARAMID_FLOW;
			if(i != 0)
				k++;
		}

		// l keeps the offset so the column groups below can find the same indices.
		l = k;
		
		_headers[6 + k] = "Lower Limit of Con\nPool\n(%S)";		
		toolTipStrings[6 + k] = "Lower Limit of Con\nPool";
		precision[6 + k]= Parameter.PARAMID_STOR;
		_headers[7 + k] = "Simulated Minimum\nStorage\n(%S)";
		toolTipStrings[7 + k] = "Simulated Minimum\nStorage";	
		precision[7 + k]= Parameter.PARAMID_STOR;
		_headers[8 + k] = "Lower Limit of Con\nPool + Storage\n Tolerance\n(%S)";
		toolTipStrings[8 + k] = "Lower Limit of Con\nPool + Storage\n Tolerance";	
		precision[8 + k]= Parameter.PARAMID_STOR;
		_headers[9 + k] = "Storage Convergance Test\n(Pass/Fail)";
		toolTipStrings[9 + k] = "Storage Convergance Test\n(Pass/Fail)";	
		precision[9 + k]= -1;
		_headers[10  + k] = "Maximum Damand\nShortage\n(%S)";
		toolTipStrings[10 + k] = "Shortage = max(Demand - simFlow, 0.0)";		
		precision[10 + k]= Parameter.PARAMID_FLOW;
		_headers[11 + k] = "Flow Tolerance\n(%S)";
		toolTipStrings[11 + k] = "Flow Tolerance";	
		precision[11 + k]= Parameter.PARAMID_FLOW;
		_headers[12 + k] = "Flow Convergance Test\n(Pass/Fail)";
		toolTipStrings[12 + k] = "Flow Convergance Test\n(Pass/Fail)";	
		precision[12 + k]= -1;
		
		_headers[13 + k] = "Start Date";
		toolTipStrings[13 + k] = "Start Date";	
		precision[13 + k]= -1;
		_headers[14 + k] = "Min Date";
		toolTipStrings[14 + k] = "Min Date";	
		precision[14 + k]= -1;
		_headers[15 + k] = "End Date";
		toolTipStrings[15 + k] = "End Date";	
		precision[15 + k]= -1;
				
	
		
		
		boolean editable[] = new boolean[_headers.length];
		for (int col = 0; col < _headers.length; col++)
		{
				editable[col] = false;
		}

		// The model starts with no rows; the precision array goes to the model as column
		// parameters, flow and storage ids for unit columns and -1 for the rest.
		_table.setModel(new RmaTableModel(_headers, new Object[][] {}, editable));
		((RmaTableModel)_table.getModel()).setColumnParameters(precision);
		_table.setMlHeaderRenderer();
		_table.setUnitsHeaderRenderer();
		_table.setAutoResizeMode(RmaJTable.AUTO_RESIZE_OFF);
		
		//set the iterations in the row header
		String[] rowHeaderColumnNames = new String[] {"\n\n\nIteration\nNumber"};
		// Integer.MIN_VALUE stops setup here, so the row header, column groups and tooltips are
		// not set.
		if(_iterations == Integer.MIN_VALUE)
			return;
			// Row header values run from 1 to _iterations, matching the 1-based iteration index
			// used in fillTableRows.
			Object[][] rowHeaderValues = new Object[_iterations][1];
		for(int row =0; row < rowHeaderValues.length; row++){
			rowHeaderValues[row][0] = row + 1;
		}
		
		_table.setViewportRowHeader(rowHeaderColumnNames, rowHeaderValues, null, (int[][])null, 70);
		
		
		//build the column header group
		
		_header = (GroupableTableHeader) _table.getTableHeader();
		
		//group the yieldAnalysis info
		ColumnGroup g_lower = new ColumnGroup("Demand Scale Limits");
		g_lower.add(_table.getColumnModel().getColumn(0));
		g_lower.add(_table.getColumnModel().getColumn(1));
		ColumnGroup g_mid = new ColumnGroup("Demand Scale");
		g_mid.add(_table.getColumnModel().getColumn(2));
		
		//group bisection
		ColumnGroup g_bisectionMethod = new ColumnGroup("Bisection Method");
		g_bisectionMethod.add(g_lower);
		g_bisectionMethod.add(g_mid);
		
		//group heuristic
		ColumnGroup g_heuristicMethod = new ColumnGroup("Heuristic Method");
		g_heuristicMethod.add(_table.getColumnModel().getColumn(3));
		g_heuristicMethod.add(_table.getColumnModel().getColumn(4));

		//group demand estimate
		ColumnGroup g_demandEstimate = new ColumnGroup("Demand Estimate Factors");
		g_demandEstimate.add(g_bisectionMethod);
		g_demandEstimate.add(g_heuristicMethod);
		
		_header.addColumnGroup(g_demandEstimate);
		
		// Simulation Results groups every demand column plus the storage, flow and critical-period
		// subgroups, using the offset l saved above.
		ColumnGroup g_simResults = new ColumnGroup("Simulation Results");
		//list all  average demands
		for(int i=0; i < _ruleNames.length; i++){
			g_simResults.add(_table.getColumnModel().getColumn(5 + i));
		}
		
		//storage ocnvergence
		ColumnGroup g_c = new ColumnGroup("Storage Convergance");
		g_c.add(_table.getColumnModel().getColumn(6 + l));
		g_c.add(_table.getColumnModel().getColumn(7 + l));
		g_c.add(_table.getColumnModel().getColumn(8 + l));
		g_c.add(_table.getColumnModel().getColumn(9 + l));
		g_simResults.add(g_c);
		
		ColumnGroup g_flow = new ColumnGroup("Flow Convergence");
		g_flow.add(_table.getColumnModel().getColumn(10 + l));
		g_flow.add(_table.getColumnModel().getColumn(11 + l));
		g_flow.add(_table.getColumnModel().getColumn(12 + l));
		g_simResults.add(g_flow);
		
		ColumnGroup g_date = new ColumnGroup("Critical Period");
		g_date.add(_table.getColumnModel().getColumn(13 + l));
		g_date.add(_table.getColumnModel().getColumn(14 + l));
		g_date.add(_table.getColumnModel().getColumn(15 + l));
		g_simResults.add(g_date);
		_header.addColumnGroup(g_simResults);
		_header.setToolTipStrings(toolTipStrings);
		// Factor columns 0 to 2 show 8 decimals. Indices 5, 7 and 10 are fixed, so with a single
		// rule they are the demand, simulated minimum storage and maximum shortage columns.
		_table.setColumnPrecision(0, 8);
		_table.setColumnPrecision(1, 8);
		_table.setColumnPrecision(2, 8);
		_table.setColumnPrecision(5, 2);
		_table.setColumnPrecision(7, 2);
		_table.setColumnPrecision(10, 2);
	}
	
	/**
	 * Builds one row per iteration, in the same order as _headers. Example with 2 rules: 5 factors
	 * + 2 demands + 10 fixed values = 17 cells = 15 + 2.
	 */
	private void fillTableRows(){
		
		YieldAnalysisRuleRef ref = _rules.get(0);
		//set the iterations to be shown on the report
		ref.initOutputArraysForReport(_run);
		// Iterations are 1-based when read from the rule and 0-based as table rows, so iteration i
		// goes to row i - 1.
		for(int i=1; i < _iterations + 1; i++){
			Vector aData = new Vector();	
			// A null value or the -Float.MAX_VALUE marker shows as a blank cell; the same test is
			// used for the other four factor columns.
			if(ref.getMinFactor(i) ==null || (ref.getMinFactor(i) != null && ref.getMinFactor(i) == -Float.MAX_VALUE))
				aData.add("");
			else 
				aData.add(ref.getMinFactor(i));
			
			if(ref.getMaxFactor(i) ==null || (ref.getMaxFactor(i) != null && ref.getMaxFactor(i) == -Float.MAX_VALUE))
				aData.add("");
			else 
				aData.add(ref.getMaxFactor(i));
			
			//bisection ratio
			if(ref.getBisectionRatio(i) ==null || (ref.getBisectionRatio(i) != null && ref.getBisectionRatio(i) == -Float.MAX_VALUE))
				aData.add("");
			else 
				aData.add(ref.getBisectionRatio(i));
			
			//Heuristic factor1
			if(ref.getHeuristicFactor1(i) ==null || (ref.getHeuristicFactor1(i) != null && ref.getHeuristicFactor1(i) == -Float.MAX_VALUE))
				aData.add("");
			else 
				aData.add(ref.getHeuristicFactor1(i));
			
			//Heuristic factor2
			if(ref.getHeuristicFactor2(i) ==null || (ref.getHeuristicFactor2(i) != null && ref.getHeuristicFactor2(i) == -Float.MAX_VALUE))
				aData.add("");
			else 
				aData.add(ref.getHeuristicFactor2(i));
			
			//set simulation results, e.g., average annual demand
			for(int j=0; j < _ruleNames.length; j++){
				if(_rules.get(j).getAvgAnnDemand(i) == null)
					aData.add("");
				else
					aData.add(new ParamDouble(_rules.get(j).getAvgAnnDemand(i), Parameter.PARAMID_FLOW, _wksp.getUnitSystem()));
			}
			
			// The lower storage limit and the limit plus tolerance do not depend on the iteration,
			// so each row repeats the same values.
			aData.add(new ParamDouble(ref.getLowerLimStorage(), Parameter.PARAMID_STOR, _wksp.getUnitSystem()));
			if(ref.getSimMinStorage(i)== null)
				aData.add("");
			else
				aData.add(new ParamDouble(ref.getSimMinStorage(i), Parameter.PARAMID_STOR, _wksp.getUnitSystem(), 4));
			if(ref.getLowerLimStorPlusTol() == null)
				aData.add("");
			else
				aData.add(new ParamDouble(ref.getLowerLimStorPlusTol(), Parameter.PARAMID_STOR, _wksp.getUnitSystem()));
			// The test result is a nullable flag: null gives a blank cell, true gives "Pass" and
			// false gives "Fail"; the flow test below follows the same rule.
			if(ref.getStorageConvTest(i)== null)
				aData.add("");
			else if(ref.getStorageConvTest(i))
					aData.add("Pass");
				else
					aData.add("Fail");
			
			if(ref.getDemandShortage(i)== null)
				aData.add("");
			else
				aData.add(new ParamDouble(ref.getDemandShortage(i), Parameter.PARAMID_FLOW, _wksp.getUnitSystem()));
			// The flow tolerance is a single value, added with no null check, so it repeats on
			// every row.
			aData.add(new ParamDouble(ref.getTolerance(), Parameter.PARAMID_FLOW, _wksp.getUnitSystem()));
			if(ref.getFlowConvTest(i)== null)
				aData.add("");
			else if(ref.getFlowConvTest(i))
					aData.add("Pass");
				else
					aData.add("Fail");
			
			// The three critical-period dates are added as returned, with no blank substitution.
			aData.add(ref.getStartCritDate(i));
			aData.add(ref.getMinCritDate(i));
			aData.add(ref.getEndCritDate(i));
				
			_table.setRow(i - 1, aData);
			
		}
		
		// Auto resize is turned on only after the rows are filled; initTableColumns had it off
		// while the headers were set up.
		_table.setAutoResizeMode(RmaJTable.AUTO_RESIZE_ALL_COLUMNS);
		_table.setDoubleCellEditor(1).setAlignmentX(Component.RIGHT_ALIGNMENT);
		
	}
		
	public void printReport(){
		_table.printData();
	}
	
	public RmaJTable getTable(){
		return _table;
	}
	
	public  String getWkspPath(){
		return _wkspPath;
	}
	
	public ManagerProxyListContainer getWorkspace(){
		return _wksp;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// The menu item is found by comparing the event source by identity against the three items
		// made in buildMenus.
		Object src = e.getSource(); 
		if(src == _closeCmd)
			closeDialog();
		else if(src == _saveAsItem)
			exportReportAction();
		else if(src == _printItem)
			printReport();
		
	}
	
	// export option selected
	public void exportReportAction()
	{
		File exportFile = null;
		
		// Returns early if the options dialog is canceled or the file chooser is not approved, and
		// writes nothing in those cases.
		if (_exportOptionsDialog == null)
			_exportOptionsDialog = RmaJTableExportDialog.getExportDialog(_table);
		//show dialog
		_exportOptionsDialog.setVisible(true);		
		
		if (_exportOptionsDialog.isCanceled()) {
			return;
		}
		// The wait cursor covers only building the file chooser, which starts in the JVM working
		// directory (user.dir).
		Frame qParent = JOptionPane.getFrameForComponent(this);
		if (qParent != null) {
			qParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		JFileChooser chooseDialog = new JFileChooser();
		chooseDialog.setCurrentDirectory(new File(System.getProperty("user.dir")));
		if (qParent != null) {
			qParent.setCursor(Cursor.getDefaultCursor());
		}
		if (chooseDialog.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		
		exportFile = chooseDialog.getSelectedFile();
		
		if(exportFile == null)
			return;
		else{
				exportReportAction(exportFile, _exportOptionsDialog.getExportOptions());
		}
	}
	
	
	/*
	 * Takes export file and options and writes the file
	 */
	public boolean exportReportAction(File exportFile, TableExportOptions exportOpts) {
		BufferedWriter w = null;
		try {
			w = new BufferedWriter(new FileWriter(exportFile));
		} catch (IOException e) {
			System.out.println("exportData: failed to open file " + exportFile.getPath() + " error " + e);
			JOptionPane.showMessageDialog(this, "Failed to open export file " + exportFile.getPath());
			return false;
		}
		
		boolean ok = _table.exportData(w, exportOpts);
		
		// close the file
		try 
		{
			w.close(); 
		} catch (IOException e) 
		{
			ok = false;
		}		
		if (!ok)
			JOptionPane.showMessageDialog(this, "Failed to write export file " + exportFile.getPath());
		return ok;
	}
	
	
	/**
	 * Writes each list element's toString on its own line, then one blank line if the list had any
	 * elements. Returns false and logs the error if an IOException occurs; the writer is left open
	 * for the caller.
	 */
	private boolean writeListModel(BufferedWriter w, ListModel lm)
	{
		String val;
		try
		{
			int j = 0;
			while (j < lm.getSize())
			{
				val = lm.getElementAt(j).toString();
				w.write(val);
				w.newLine();
				++j;
			}
			if (j > 0)
			{
				w.newLine();
			}
		} catch (IOException e)
		{
			System.out.println("writeListModel:Error writing report info " + e);
			return false;
		}		
		return true;
	}
	
	/**
	 * The dialog is hidden before dispose releases its window resources.
	 */
	void closeDialog(){
		this.setVisible(false);
		this.dispose();
	}
	
}
