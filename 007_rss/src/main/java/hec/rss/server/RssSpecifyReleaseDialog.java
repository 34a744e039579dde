/*
 * Lets the user override computed reservoir releases for one run, one reservoir at a time. setRun
 * fills the reservoir combo and the table's time rows from the run's release overrides. Selecting
 * a reservoir loads its computed series from the run's DSS output into the release column and
 * overlays previously saved overrides. Cell foreground colours mark which values are overrides:
 * blue for new edits, green for saved overrides and black for computed values, and saveReleases
 * reads these colours back to decide what to store. Hiding the dialog releases the run's lock when
 * a lock callback was set.
 */
package hec.rss.server;

import hec.client.ClientApp;
import hec.csinterface.DSSManager;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.dssgui.BrowseDSS;
import hec.dssgui.DataReference;
import hec.dssgui.IBrowseDSSParent;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleDSSTimeSeries;
import hec.gfx2d.SimpleJTableData;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.DSSIdentifier;
import hec.model.RunTimeWindow;
import hec.rss.model.ReleaseOverrides;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.server.RmiFileCallBackImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.list.RmaListModel;
import rma.swing.table.CellLocation;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.util.RMAIO;

public class RssSpecifyReleaseDialog extends RmaJDialog 
	implements CellEditorListener, TableChangeListener, IBrowseDSSParent, ItemListener{

	/**
	 * Colours that give table cells their meaning: saveReleases and refreshCell treat
	 * NEW_EDIT_COLOR and PREV_EDIT_COLOR cells as overrides and MODEL_COLOR cells as computed
	 * values, so changing one changes what gets saved.
	 */
	public static final Color	NEW_EDIT_COLOR 		= Color.blue;
	public static final Color	PREV_EDIT_COLOR 	= Color.green;
	public static final Color	MODEL_COLOR			= Color.black;
	public static final String	DEF_TITLE = "Release Overrides ";
	boolean			_first = true;

	// top panel
	JPanel			tablePanel;
	JPanel			specifyButtonPanel;
	JPanel			plotPanel;

	// bottom panel
	ButtonCmdPanel	cmdButtonPanel;

	// other data
	Frame		_parent;
	RssRun		_rssRun;

	/**
	 * Computed series per release key string, filled by loadComputedSeries and rebuilt empty by
	 * fillForm; updatePlotData and refreshCell read from it.
	 */
	Hashtable	_dssTsDataTable;
	BrowseDSS 	_browseDSS = null;
	DSSManager	_dssManager = null;
	ReflectMultiListener	_listener;

	// input components
	JButton			unspecifyButton, unspecifyAllButton;
	JButton			importButton, plotButton;
	JSplitPane		splitPane;
	RmaJTable		releaseTable;
	G2dPanel		outputPlot;
	RmaJComboBox	selectorCombo;

	int				_wkspUnitSys;
	RmiFileCallBackImpl	_lockCallback;
	/**
	 * Release key strings from the run's overrides; the combo shows the system's display name for
	 * each, and findReleaseName maps a display name back through this array.
	 */
	String[]		_releaseNames;
	String			_keyString;

	public RssSpecifyReleaseDialog(Frame f, boolean flag){
		super(f, flag);
		_parent = f;
		buildLayout();
	}
		
	/**
	 * Lays out the reservoir combo on top, the table on the left, the edit buttons and small plot
	 * on the right and the command buttons at the bottom, then wires every listener.
	 */
	private void buildLayout(){
		ClientApp.app();
		_wkspUnitSys = ClientApp.Workspace().getUnitSystem();

		getContentPane().setLayout(new GridBagLayout());

		// Runs during construction, when _lockCallback is still null, so the overriding setVisible
		// does not try to unlock a run here.
		setVisible(false);
		setSize(540, 430);
		setLocation();
		setTitle(DEF_TITLE);

		_listener = new ReflectMultiListener();

		// combo box for selecting a reservoir
		JLabel	selectorLabel = new JLabel( "Reservoir");
		selectorLabel.setDisplayedMnemonic( 'R');
		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 0);
		getContentPane().add( selectorLabel, gbc);

		selectorCombo = new RmaJComboBox( new RmaListModel( true));
		selectorLabel.setLabelFor(selectorCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
		getContentPane().add( selectorCombo, gbc);

    	tablePanel = new JPanel( new GridBagLayout());
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 1;
		gbc.gridheight = 2;
		gbc.gridwidth = 2;
    	gbc.weightx = 2.0;
    	gbc.weighty = 4.0;
    	gbc.fill = GridBagConstraints.BOTH;
    	gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = RmaInsets.insets( 0, 0, 0, 0);
    	getContentPane().add( tablePanel, gbc);
																		  
		// Column 0 holds the raw time value used as the row key and is hidden by fillForm; columns
		// 1 and 2 render the same time as a date and a time of day, and only column 3 is editable.
		String [] colNames = new String[]{ "HecTime", "Date", "Time", "Release (%S)" };
		releaseTable = new RmaJTable( this, colNames);
    	releaseTable.setColumnEnabled( false, 0);
    	releaseTable.setColumnEnabled( false, 1);
    	releaseTable.setColumnEnabled( false, 2);
    	releaseTable.setColumnBackground( 0, Color.lightGray);
    	releaseTable.setColumnBackground( 1, Color.lightGray);
    	releaseTable.setColumnWidth( 1, 50);
		releaseTable.setColumnWidth( 2, 50);
		releaseTable.setAddRemoveEnabled(false);
		// Pasted values get the new-edit colour, so saveReleases picks them up like typed edits.
		releaseTable.setPasteForeground(NEW_EDIT_COLOR);
    	releaseTable.setDoubleCellEditor( 3);
    	releaseTable.setUnitsHeaderRenderer();
	    releaseTable.getColumnModel().getColumn(1).setCellRenderer(new RmaDateTimeRenderer(0, "ddMMMyyyy"));
    	releaseTable.getColumnModel().getColumn(2).setCellRenderer(new RmaDateTimeRenderer(1));
		gbc = new GridBagConstraints();
    		gbc.gridx = 0;
       	gbc.gridy = 0;
    		gbc.weightx = 1.0;
		gbc.weighty = 10.0;
    		gbc.fill = java.awt.GridBagConstraints.BOTH;
    		gbc.anchor = GridBagConstraints.NORTH;
   		gbc.insets = RmaInsets.insets( 0, 0, 0, 0);
		tablePanel.add( releaseTable.getScrollPane(), gbc);

		// button panel
    	specifyButtonPanel = new JPanel( new GridBagLayout());
    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 1;
    	gbc.weightx = 1.0;
		gbc.gridheight = 2;
    	gbc.fill = GridBagConstraints.BOTH;
    	gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = RmaInsets.insets( 5, 0, 0, 0);
    	getContentPane().add( specifyButtonPanel, gbc);

    	unspecifyButton = new JButton( "Unspecify");
    	unspecifyButton.setMnemonic( 'U');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
		gbc.weightx = 1.0;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    	specifyButtonPanel.add( unspecifyButton, gbc);

    	unspecifyAllButton = new JButton( "Unspecify All");
    	unspecifyAllButton.setMnemonic( 'A');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 1;
		gbc.weightx = 1.0;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    	specifyButtonPanel.add( unspecifyAllButton, gbc);

    	importButton = new JButton( "Import...");
    	importButton.setMnemonic( 'I');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 2;
		gbc.weightx = 1.0;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
    	specifyButtonPanel.add( importButton, gbc);

   		plotPanel = new JPanel( new GridBagLayout());
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
    	gbc.fill = GridBagConstraints.BOTH;
    	gbc.anchor = GridBagConstraints.SOUTH;
		gbc.insets = RmaInsets.insets( 5, 0, 0, 0);
    	specifyButtonPanel.add( plotPanel, gbc);

        	// create a plot control panel
        	outputPlot = new G2dPanel();
    		configurePlot(outputPlot);
		// The plot starts with an empty table data object; updatePlotData replaces it once a
		// reservoir is selected.
		SimpleJTableData plotData = createTableData();
		Vector plotObjects = new Vector();
		plotObjects.addElement(plotData);
        	outputPlot.setPlotObjects(plotObjects);
    		gbc = new GridBagConstraints();
    		gbc.gridx = 0;
       	gbc.gridy = 0;
		gbc.gridheight = 2;
    		gbc.weightx = 1.0;
		gbc.weighty = 2.0;
    		gbc.fill = java.awt.GridBagConstraints.BOTH;
    		gbc.anchor = GridBagConstraints.SOUTH;
   		gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
		plotPanel.add( outputPlot, gbc);

   		plotButton = new JButton( "Plot");
   		plotButton.setMnemonic( 'P');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.anchor = GridBagConstraints.SOUTH;
		gbc.insets = RmaInsets.insets( 5, 5, 5, 5);
    	plotPanel.add( plotButton, gbc);

   		// button panel
   		cmdButtonPanel = new ButtonCmdPanel( 14);
   		gbc = new GridBagConstraints();
   		gbc.gridx = 1;
   		gbc.gridy = 3;
   		gbc.gridwidth = 2;
   		gbc.weightx = 1.0;
   		gbc.weighty = 1.0;
   		gbc.fill = GridBagConstraints.HORIZONTAL;
   		gbc.anchor = GridBagConstraints.CENTER;
   		gbc.insets = RmaInsets.insets( 0, 0, 5, 0);
   		getContentPane().add( cmdButtonPanel, gbc);

		// wire up the listeners
		unspecifyButton.addActionListener( _listener.add( this, unspecifyButton, "refreshSelectedCells"));
		// The button listeners name the dialog's methods by string, so renaming
		// refreshSelectedCells, refreshAllCells or importDSS breaks these buttons.
		unspecifyAllButton.addActionListener( _listener.add( this, unspecifyAllButton, "refreshAllCells"));
		importButton.addActionListener( _listener.add( this, importButton, "importDSS"));
		selectorCombo.addItemListener( this);
		cmdButtonPanel.addCmdPanelListener( new CmdPanelListener( this));
		plotButton.addActionListener( new PlotButtonListener(this));
		releaseTable.addCellEditorListener(this);
		releaseTable.addTableChangeListener(this);

		registerEnterKey( true);
		registerEscapeKey( true);
	}

	public RssSpecifyReleaseDialog( Frame f, boolean flag, String title){
		this( f, flag);
		setTitle( title);
	} 

	/**
	 * Once set, hiding the dialog unlocks the run through this callback.
	 */
	public void setLockCallback(RmiFileCallBackImpl callBack){
		_lockCallback = callBack;
	}
	/**
	 * Every way of closing the dialog goes through here, so hiding always asks the current mode to
	 * unlock the run when a callback is set; _rssRun must be set by then.
	 */
	@Override
	public void setVisible(boolean visible){
		if((visible == false) && (_lockCallback != null)){
			ClientApp.app();
			ClientApp.frame().getCurrentMode().unlockManager( _rssRun,
				"Failed to unlock ResSim Run " + _rssRun.getName(), _lockCallback, null);
		}
		super.setVisible(visible);
	}
	/**
	 * The DSS manager must exist before fillForm, because selecting the first reservoir loads its
	 * computed series through it.
	 */
	public void setRun(RssRun run){
		_rssRun = run;
		if(_rssRun != null){
			// make sure the DSS manager is available
			ensureDssManager();
			fillForm();
		}
	}


	/**
	 * Rebuilds the combo entries and the time rows from the run's release overrides; the release
	 * values themselves are filled by fillTable when a reservoir becomes selected.
	 */
	public void fillForm(){
		_releaseNames = null;
	    	String dssOutputPathname = _rssRun.getDSSOutputFile();
		HecTime		time = new HecTime();
		int col = 3;

		_dssTsDataTable = new Hashtable();

		setTitle( DEF_TITLE + _rssRun.getName());
		// Refreshes the overrides object on the run before it is read, so the row layout matches
		// the current run.
		_rssRun.updateReleaseOverrides();
		ReleaseOverrides v = _rssRun.getReleaseOverrides();
		RssSystem sys = _rssRun.getAlternative().getSystem();

		// Both the cell values and the table's rows are removed before the new rows are set.
		releaseTable.clearCells();	
		releaseTable.deleteCells();
		if(v != null){
			_releaseNames = v.getReleaseNames();
			for(int i = 0; i < _releaseNames.length; i++){
				String name = sys.getNameForKeyString(_releaseNames[i]);
				((RmaListModel)selectorCombo.getModel()).addElement( name);
			}
			if(isVisible() == true){
				col = 3;
			}
			int start = v.getStartTime();
			int deltaT = v.getTimeStep();
			int nSteps = v.getNumberOfSteps();
			int currentT = start;
			ClientApp.app();
			TimeZone tz = ClientApp.Workspace().getTimeZone();
			// One row per time step: for start 1000, step 60 and 3 steps the keys are 1000, 1060
			// and 1120, each stored in column 0 and, as a zone-aware time array, in columns 1 and
			// 2.
			for(int row = 0; row < nSteps; row++){
				HecTime tt = new HecTime();
				tt.set(currentT);
				releaseTable.setCell(new Integer(tt.value()), row, 0);
				HecTimeArray hta = new HecTimeArray(1);
				hta.setElementAt(tt, 0);
				hta.setTimeZone(tz);
				releaseTable.setCell(hta, row, 1);
				releaseTable.setCell(hta, row, 2);
				currentT += deltaT;
			}
		}
		releaseTable.setColumnVisible(0, false, 0);
		// Selecting the first reservoir is what normally triggers fillTable through
		// itemStateChanged; with no releases the user is told and the table stays empty.
		if (selectorCombo.getItemCount() > 0) {
			selectorCombo.setSelectedIndex(0);
		} else {
			JOptionPane.showMessageDialog(this, "No Reservoir Releases to Override");
		}
	}
	
	/**
	 * Swing sends DESELECTED for the old reservoir before SELECTED for the new one, so unsaved
	 * edits are offered for saving while the table still holds the old reservoir's values, and
	 * only then is the table refilled.
	 */
	public void itemStateChanged( ItemEvent event){
		if(event.getStateChange() == ItemEvent.DESELECTED){
			if(isModified()){
				int n = JOptionPane.showConfirmDialog( this,
						"Release Overrides have changed for " + event.getItem() + ".\n Do you want to save the changes?",
						"Save Changes", JOptionPane.YES_NO_OPTION);
				if(n == JOptionPane.YES_OPTION){
					// event.getItem() is the reservoir being left, so the edits are stored under
					// its key, not the new selection's.
					saveReleases((String)event.getItem());
				}
			}
			else{
				return;
			}
		}
		else{
			fillTable();
		}
	}

	/**
	 * Shows the selected reservoir: computed values from the run's DSS output in column 3, then
	 * saved overrides drawn in green over them, then refreshes the plot. Returns early without
	 * changing the table when the system, release key or DSS path is missing.
	 */
	protected void fillTable(){
		int col = 3;
    	String dssOutputPathname = _rssRun.getDSSOutputFile();
		ReleaseOverrides v = _rssRun.getReleaseOverrides();
		RssSystem sys = _rssRun.getAlternative().getSystem();

		if(sys == null){
			return;
		}

		String res = (String)selectorCombo.getSelectedItem();
		String rls = null;
		for(int i = 0; i < _releaseNames.length; i++){
			if(res.equals(sys.getNameForKeyString(_releaseNames[i]))){
				rls = _releaseNames[i];
				break;
			}
		}
		if(rls == null){
			return;
		}

		String path = v.getReleaseDssPath(rls);

		if(path == null){
			return;
		}
		
		DSSIdentifier dl = new DSSIdentifier(dssOutputPathname, path);
		RunTimeWindow rtw = _rssRun.getRunTimeWindow();
		dl.setTimeWindow(rtw.getStartTime(), rtw.getEndTime());
		// Column offset 0 means the release column, index 3.
		loadComputedSeries(dl, v, rls, 0);

		v.setRun(_rssRun);

		// Saved overrides are keyed by the same time value held in column 0, and setPreviousValue
		// matches each to its row.
		Hashtable prevReleases = v.getReleaseValues(rls);
		Enumeration en = prevReleases.keys();
		while(en.hasMoreElements()){
			Integer t = (Integer)en.nextElement();
			setPreviousValue(col, t, ((Double)prevReleases.get(t)), PREV_EDIT_COLOR);
		}

		col++;

		if(isVisible() == true){
		}

		// Reinstalls the same date and time renderers buildLayout set on columns 1 and 2.
		releaseTable.getColumnModel().getColumn(1).setCellRenderer(new RmaDateTimeRenderer(0, "ddMMMyyyy"));
    	releaseTable.getColumnModel().getColumn(2).setCellRenderer(new RmaDateTimeRenderer(1));
		updatePlotData();

		// Clears the modified flag so loading values does not count as an unsaved edit when the
		// reservoir changes.
		setModified(false);
	}

	/**
	 * Reads a release series from DSS over the run's time window and writes it into column col +
	 * 3, placing each value at the row whose step matches its time. Only the first series loaded
	 * for a key is cached, so after an import the cache still holds the earlier series.
	 */
	void loadComputedSeries(DSSIdentifier dl, ReleaseOverrides v, String rls, int col){

		int start = v.getStartTime();
		int deltaT = v.getTimeStep();
		int nSteps = v.getNumberOfSteps();

		String trN = v.getReleaseDssPath(rls);
		if(trN == null){
			return;
		}
		SimpleDSSTimeSeries tsc = new SimpleDSSTimeSeries(_dssManager, dl);

		tsc.xunits = "Date";
		tsc.yunits = "CFS";
		tsc.setXAxisType(1);
		tsc.name = rls + " Computed";

		tsc.load();
		// put only when absent: an imported series shows in the table but does not replace the
		// cached one used by plotting and refreshCell.
		if(_dssTsDataTable.get(rls) == null){
			_dssTsDataTable.put(rls, tsc);
		}
		releaseTable.setColumnForeground(col +3, MODEL_COLOR);
		// A cell's own colour wins over the column's, so the edit colours of the reservoir shown
		// before are cleared from the release column too.
		for(int i = 0; i < releaseTable.getRowCount(); i++){
			releaseTable.setCellForeground(i, col +3, null);
		}

		// add column values to table
		for(int j = 0; j < tsc.tdata.length; j++){
			// Row index from time: start 1000, step 60 and a value at 1120 give row 2; values
			// before the start give a negative row and are skipped.
			int row = (tsc.tdata[j] - start) / deltaT;
			if(row < 0){
				continue;
			}
			try{
				// Values are wrapped as flow in the workspace unit system; one that fails to
				// convert leaves the cell empty.
				ParamDouble v2 = new ParamDouble(tsc.ydata[j], Parameter.PARAMID_FLOW, _wkspUnitSys, 1);
				releaseTable.setCell(v2, row, col + 3);
			}
			catch(NumberFormatException ee){
				releaseTable.setCell("", row, col + 3);
			}
		}
	}

	/**
	 * Finds the row whose hidden time key equals time, writes the value there and colours the cell
	 * so saveReleases treats it as an override; prints a message when no row has that key.
	 */
	private void setPreviousValue(int col, Integer time, Double value, Color outlineColor){
		System.out.println("setting col " + col + " key " + time + " value " + value);
		for(int i = 0; i < releaseTable.getNumRows(); i++){
			if(releaseTable.getCell(i, 0).equals(time)){
				ParamDouble v2 = new ParamDouble(value.doubleValue(), Parameter.PARAMID_FLOW, _wkspUnitSys, 1);
				releaseTable.setCell(v2, i, col);
				releaseTable.setCellForeground(i, col, outlineColor);
				return;
			}
		}
		System.out.println("No match for col " + col + " key " + time + " value " + value);
	}

	/**
	 * Maps a combo display name back to its release key string; returns the name unchanged when
	 * the system is missing or no key matches.
	 */
	String findReleaseName(String name){
		RssSystem sys = _rssRun.getAlternative().getSystem();
		if(sys == null){
			return name;
		}
		String rls = null;
		for(int i = 0; i < _releaseNames.length; i++){
			if(name.equals(sys.getNameForKeyString(_releaseNames[i]))){
				rls = _releaseNames[i];
				break;
			}
		}
		if(rls == null){
			return name;
		}

		return rls;
	}

	/**
	 * Collects every non-empty blue or green value in column 3, keyed by the row's time, and hands
	 * the map to the overrides for that reservoir; the run is marked modified whenever key is not
	 * null.
	 */
	private void saveReleases(String key){
		if(key == null){
			return;
		}
		String rls = findReleaseName(key);

		ReleaseOverrides v = _rssRun.getReleaseOverrides();

		// get the correct cell renderer
		TableColumn tc = releaseTable.getColumnModel().getColumn(3);
		if(tc == null){
			_rssRun.setModified(true);
			return;
		}
		TableCellRenderer cr = tc.getCellRenderer();
		Hashtable newT = new Hashtable();

		// step down through table looking for new edits
		for(int i = 0; i < releaseTable.getRowCount(); i++){
			// Cell colours are only visible through the renderer, so each cell is rendered
			// off-screen to read its effective foreground.
			Component comp = cr.getTableCellRendererComponent(releaseTable, releaseTable.getValueAt(i, 3), false, false, i, 3);
			if(comp != null){

				if(comp.getForeground().equals(NEW_EDIT_COLOR) || comp.getForeground().equals(PREV_EDIT_COLOR)){
					String sval = releaseTable.getValueAt(i, 3).toString();
					if(!"".equals(sval)){
						// The key is the hidden time value in column 0, matching the keys
						// fillTable reads back through getReleaseValues.
						Integer time = new Integer(releaseTable.getCell(i, 0).toString());
						newT.put(time, new Double(sval));
					}
				}
			}
		}
		v.setReleaseValues(rls, newT);

		_rssRun.setModified(true);
	}

	/**
	 * Resets the selected override cells to their computed values, then repaints and replots.
	 */
	private void refreshSelectedCells(){
		// Commits an open edit first so a value still being typed is in the table, and coloured,
		// before the cells are reset.
		releaseTable.commitEdit(true);
		Vector selCells = releaseTable.getSelectedCellRange();
		if(selCells.size() < 1){
			return;
		}
		for(int i = 0; i < selCells.size(); i++){
			CellLocation cl = (CellLocation)selCells.elementAt(i);
			if(cl != null){
				refreshCell(cl.getRow(), cl.getCol());
			}	
		}
		releaseTable.repaint();
		updatePlotData();
	}

	/**
	 * Same reset as refreshSelectedCells for every cell from column 2 on; refreshCell leaves cells
	 * that are not blue or green unchanged.
	 */
	private void refreshAllCells(){
		releaseTable.commitEdit(true);
		for(int col = 2; col < releaseTable.getColumnCount(); col++){
			for(int row = 0; row < releaseTable.getRowCount(); row++){
				refreshCell(row, col);
			}
		}
		releaseTable.repaint();
		updatePlotData();
	}

	/**
	 * Opens a modal DSS browser; the chosen pathname comes back through setDSSPathname. A
	 * reservoir must be selected because the import goes into its column.
	 */
	private void importDSS(){
		Object res = selectorCombo.getSelectedItem();

		if(res == null){
			JOptionPane.showMessageDialog(_parent, "Please select a reservoir to import into", "No Reservoir", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		BrowseDSS dss = new BrowseDSS(_parent, "Import Release Time Series", true);
		_browseDSS = dss;
		String ddd = ClientApp.app().getDssListDefaultDir();
		// The default directory is applied only when its path is longer than 5 characters.
		if((ddd != null) && (ddd.length() > 5)){
			dss.setDirectory(ddd);
		}
		dss.setVisible(true);
	}

	/**
	 * Browser callback: loads the first chosen record over the run's time window into the release
	 * column. Returns without change when no browser was opened from this dialog or nothing was
	 * chosen.
	 */
	public void setDSSPathname(Vector v){
		if(_browseDSS == null){
			return;
		}
		if(v.size() == 0){
			return;
		}
		DataReference dr = (DataReference)v.elementAt(0);
		String path = dr.pathname();

		String dssOutputPathname = _browseDSS.getDSSFilename();
		// The import goes into the release column of the selected reservoir.
		String rls = findReleaseName((String)selectorCombo.getSelectedItem());
		ReleaseOverrides ro = _rssRun.getReleaseOverrides();


		DSSIdentifier dl = new DSSIdentifier(dssOutputPathname, path);
		RunTimeWindow rtw = _rssRun.getRunTimeWindow();
		dl.setTimeWindow(rtw.getStartTime(), rtw.getEndTime());
		loadComputedSeries(dl, ro, rls, 0);
		// Colouring the whole column as new edits makes saveReleases store every imported value;
		// per-cell colours were already cleared by loadComputedSeries, so the column colour shows.
		releaseTable.setColumnForeground(3, NEW_EDIT_COLOR);
	}

	/**
	 * Opens a separate plot window with the same data and colours the small embedded plot shows.
	 */
	private void showSpecifiedPlot(){
      	Vector[] ret = updatePlotData();
		G2dDialog dialog = new G2dDialog(_parent, "Specified Releases", false, ret[0], ret[1]);
		dialog.setTabulate( false);
		dialog.setVisible( true);
	}

	/**
	 * Saves, closes any open DSS browser and hides, which also unlocks the run.
	 */
	private void applyAndHide(){
		apply_Action();
		if(_browseDSS != null){
			_browseDSS.setVisible(false);
			_browseDSS = null;
		}
		setVisible(false);
	}

	/**
	 * Commits any open edit, stores the selected reservoir's overrides and writes the run file
	 * when the run is marked modified.
	 */
	public void apply_Action(){
		releaseTable.commitEdit(true);
		saveReleases((String)selectorCombo.getSelectedItem());
		if(_rssRun.isModified()){
			_rssRun.writeFile(_rssRun.getIdentifier());
		}
	}

	/**
	 * Hides without saving; any open DSS browser is closed first.
	 */
	private void closeBrowseAndHide(){
		if(_browseDSS != null){
			_browseDSS.setVisible(false);
			_browseDSS = null;
		}
		setVisible(false);
	}

	/**
	 * Resets one override cell to its computed value: the cell goes back to the model colour and
	 * takes the cached series value at the row's time, or 0.0 when no series or matching time is
	 * found.
	 */
	private void refreshCell(int row, int col){
    	TableColumn tc = releaseTable.getColumnModel().getColumn(col);
		ReleaseOverrides ro = _rssRun.getReleaseOverrides();
		int start = ro.getStartTime();
		int deltaT = ro.getTimeStep();
		int nSteps = ro.getNumberOfSteps();
		
		if (tc != null) {
			String name = (String) tc.getHeaderValue();
			TableCellRenderer cr = tc.getCellRenderer();
			if (cr == null) {
				Class colClass = releaseTable.getColumnClass(col);
				cr = releaseTable.getDefaultRenderer(colClass);
			}
			Component comp = cr.getTableCellRendererComponent(releaseTable, releaseTable.getCell(row, col), false, false, row, col);
			if (comp != null) {
				Color foreground = comp.getForeground();
				if (foreground.equals(NEW_EDIT_COLOR) || foreground.equals(PREV_EDIT_COLOR)) {
					// Recolouring first means saveReleases no longer treats this cell as an
					// override even when no computed value is found.
					releaseTable.setCellForeground(row, col, MODEL_COLOR);
					// The series is looked up by the column's header value.
					SimpleDSSTimeSeries tsc = (SimpleDSSTimeSeries) _dssTsDataTable.get(name);
					if (tsc == null) {
						releaseTable.setValueAt(new Double(0.0), row, col);
						return;
					}
					int target;
					try {
						target = ((Integer) releaseTable.getCell(row, 0)).intValue();
					} catch (Exception e) {
						return;
					}
					// Starts at the index where the row's time would sit in a regular series
					// beginning at start: start 1000, step 60 and target 1120 begin the search at
					// index 2, scanning forward until the time matches or is passed.
					int j = (target - start) / deltaT;
					for (; j < tsc.tdata.length; j++) {
						if (tsc.tdata[j] == target) {
							releaseTable.setValueAt(new Double(RMAIO.setPrecision2(tsc.ydata[j], 1)), row, col);
							return;
						}
						if (tsc.tdata[j] > target) {
							System.out.println("whoa there. past time "
									+ target + " now at " + tsc.ydata[j]);
							break;
						}
					}
					releaseTable.setValueAt(new Double(0.0), row, col);
				}
			}
		}
	}	

	/**
	 * Any table change redraws the plot.
	 */
	public void tableDataChanged(TableUpdateEvent tue){
		updatePlotData();
	}

	@Override
	public void editingCanceled( ChangeEvent e){
	}
	/**
	 * Marks the cell just edited as a new override when it is non-empty, so saveReleases stores
	 * it.
	 */
	@Override
	public void editingStopped( ChangeEvent e){
		int r = -1;
		int c = -1;
		Object o = e.getSource();
		if(o instanceof RmaCellEditor){
			RmaCellEditor rce = (RmaCellEditor)o;
			Component comp = rce.getComponent();
			// The cell is found from the editor component's position in the table; an editor of
			// another type leaves r and c at -1 and nothing is coloured.
			Point p = comp.getLocation();
			r = releaseTable.rowAtPoint(p);
			c = releaseTable.columnAtPoint(p);
		}

		if((r > -1) && (c > -1)){
			if(!releaseTable.getCell(r, c).toString().equals("")){
				releaseTable.setCellForeground(r, c, NEW_EDIT_COLOR);
			}
		}

		updatePlotData();
	}

	/**
	 * Redraws the embedded plot with the table's specified values in red and the cached computed
	 * series in blue, and returns the data and colour vectors for showSpecifiedPlot. With no
	 * reservoir selected both returned elements are null.
	 */
	private Vector[] updatePlotData(){
		// update the plot

		Vector plotDataObjects = new Vector();
    	Vector plotColorsToUse = new Vector();
		Vector[] ret = new Vector[2];

		if(selectorCombo.getSelectedIndex() < 0){
			System.out.println("no reservoir selected");
			return ret;
		}

		Color entryColor = Color.blue;
		Color enteredColor = Color.red;

		// add specified
		SimpleJTableData tableData = createTableData();
		tableData.name = selectorCombo.getSelectedItem().toString();
		// x values from hidden column 0, y values from the release column.
		tableData.setData(releaseTable, 0, 3);
			ClientApp.app();
			tableData.setGmtOffset(ClientApp.Workspace().getGmtOffset());
		plotDataObjects.addElement(tableData);
		plotColorsToUse.addElement(enteredColor);

		// add computed
		String name = findReleaseName(tableData.name);

		SimpleDSSTimeSeries tsc = (SimpleDSSTimeSeries)_dssTsDataTable.get(name);
		if(tsc != null){
			plotDataObjects.addElement(tsc);
			plotColorsToUse.addElement(entryColor);
		}
		else{
			System.out.println("No computed release for " + tableData.name);
		}

		// The suffix is added only after findReleaseName used the plain display name for the
		// lookup.
		tableData.name = tableData.name + " Specified";

		outputPlot.setPlotObjects(plotDataObjects, plotColorsToUse);
		outputPlot.paintGfx();

		ret[0] = plotDataObjects;
		ret[1] = plotColorsToUse;

		return ret;
    }

	private void configurePlot(G2dPanel outputPlotPanel){
		G2dPanelProp pp = buildPanelProps();
		outputPlotPanel.configurePanel( pp);
	}

	/**
	 * Builds plot properties under HotPlotDefaults, then puts back the previous global defaults so
	 * other plots are not affected.
	 */
	private G2dPanelProp buildPanelProps(){
		PlotDefaults defaults = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults( new HotPlotDefaults());

		G2dPanelProp p = new G2dPanelProp();
		p.hasTitle = false;
		p.hasToolbar = false;
		p.hasLegend = false;

		G2dPlotProp plotProp = new G2dPlotProp();
		plotProp.hasXScroll = false;
		plotProp.hasYScroll = false;
		plotProp.x1AxisProp.name = "Minutes";
		plotProp.x1AxisProp.type = 1;
		plotProp.hasX1Label = false;
		plotProp.y1AxisProp.name = "CFS";
		// The y axis is drawn reversed.
		plotProp.y1AxisProp.isReversed = true;
		plotProp.x1AxisProp.numTicLabelLayers = 2;

		p.addPlotProp( plotProp);

		// restore the previous defaults
		PlotDefaultsManager.setDefaults( defaults);
		return p;
	}

    /**
     * Table-backed plot data with no source columns yet; updatePlotData points it at the table.
     */
    private SimpleJTableData createTableData(){
        SimpleJTableData data = new SimpleJTableData();
        data.xunits = "Minutes";
        data.yunits = "CFS";
        data.setXAxisType(1);
        data.setStartRow(0);
        data.setData( null, -1, -1);
        return data;
    }

	/**
	 * Sets column widths: hidden time column 0, date 80, time 50, and the rest shared by nc
	 * release columns; nc below 1 is treated as 1.
	 */
	void resizeColumns(int nc){
		if(nc < 1){
			nc = 1;
		}

		int[] widths = new int[nc + 3];
		widths[0] = 0;
		widths[1] = 80;
		widths[2] = 50;

		int width = 380;

		if(isVisible() == true){
			width = releaseTable.getScrollPane().getViewport().getExtentSize().width;
		}

		// 130 is the date and time widths; with the default 380 and nc 2 each release column gets
		// (380 - 130) / 2 = 125.
		int colWidth = (width - 130) / nc;
		
		for(int i = 3; i < widths.length; i++){
			widths[i] = colWidth;
		}
		releaseTable.setColumnWidths(widths);
	}

	/**
	 * Enter clicks the root pane's default button, if one is set.
	 */
	public void enterPressed(){
		JButton button = getRootPane().getDefaultButton();
		if(button == null){
			return;
		}
		button.doClick();
	}
            

	/**
	 * Gets the remote DSS manager from the workspace once; on RemoteException it stays null and a
	 * later call tries again.
	 */
	void ensureDssManager(){
		if(_dssManager != null){
			return;
		}
		try{
			ClientApp.app();
			_dssManager = (DSSManager)ClientApp.Workspace().getData().getDSSFileManager().getRemote();
		}
		catch(RemoteException e){
			System.out.println("setDssManager(): failed to DSSManager from workspace " + e);
			_dssManager = null;
		}
	}

	/**
	 * Read-only mode also disables the three buttons that change values; the plot button stays
	 * enabled.
	 */
	@Override
	public void setEditable(boolean isEditable){
		super.setEditable(isEditable);
		unspecifyButton.setEnabled(isEditable);
		unspecifyAllButton.setEnabled(isEditable);
		importButton.setEnabled(isEditable);
		}

	/**
	 * Both browser callbacks load the first pathname in the same way.
	 */
	public void addPathnames(Vector v){
		setDSSPathname(v);
	}
	public void replacePathnames(Vector v){
		setDSSPathname(v);
	}

	// entry points for the command panel and plot button listeners
	static void invokeApplyAndHide(RssSpecifyReleaseDialog dialog){
		dialog.applyAndHide();
	}

	static void invokeCloseBrowseAndHide(RssSpecifyReleaseDialog dialog){
		dialog.closeBrowseAndHide();
	}

	static void invokeShowSpecifiedPlot(RssSpecifyReleaseDialog dialog){
		dialog.showSpecifiedPlot();
	}
	
}
