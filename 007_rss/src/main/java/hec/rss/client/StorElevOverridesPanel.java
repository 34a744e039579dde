package hec.rss.client;

import hec.gfx2d.SimpleDSSTimeSeries;
import hec.model.TSRecordProxy;
import hec.rss.model.ReleaseOverrides;
import hec.rss.model.ReservoirElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.RmaDateTimeRenderer;

/**
 * Class for managing and displaying reservoir overrides at a dam using Storage or Elevation. 
 */
public class StorElevOverridesPanel extends OverridesPanel {
   
   /** The Storage & Elevation RadioButtons.*/
	private RmaJRadioButton _storageRadio, _elevRadio;
	
   /** Override objects for Storage & Elevation.*/
	private ReleaseOverrides _storReleaseOverride, _elevStorageOverride;
	
   /** Reservoir Element.*/
	private ReservoirElement _resElem;

	/** Table for storage values.*/
	private RmaJTable _storageTable ;
	
   /** Table for Elevation values.*/
	private RmaJTable _elevationTable ;	

	/** The storage time series for fast and easy access.*/	
	private SimpleDSSTimeSeries _storageTsData;
	
	/** The elevation time series for fast and easy access.*/	
	private SimpleDSSTimeSeries _elevStorageTsData;
	
	/** Build the panel. */
	public StorElevOverridesPanel(){
		super();
		// This dereferences the radio buttons, which only buildControls creates, so they must
		// exist before it runs.
		registerRadioListeners();
	}

	/**
	 * Build the OverridePanels Swing controls in a grid bag layout.
	 * Takes care of the specific: layout, some listeners, radio & or combo choices...
	 */
	@Override
	protected void buildControls(){
		super.buildControls();
		
		// This class treats 5 as the storage override type and 6 as elevation (see saveTable and
		// fillFormForStorage).
		_overridesType = 5;
		
      // Hide the outlet combo box for storage and elevation.
		_outletCombo.setVisible(false);
		_outletLbl.setVisible(false);		

		//define the table for the storage overrides
		String[] headers = {"Date","Time", "Storage (%S)"};
		_storageTable = new RmaJTable(this, headers) ;		
		// Date and time are read-only and grey; only column 2 takes values, through the double
		// editor below.
		_storageTable.setColumnEnabled(false,0);
		_storageTable.setColumnEnabled(false,1);
		_storageTable.setColumnBackground(0, Color.lightGray);
		_storageTable.setColumnBackground(1, Color.lightGray);
		_storageTable.setColumnWidth(1, 50);
		_storageTable.setColumnWidth(2, 50);
		_storageTable.setAddRemoveEnabled(false);
		_storageTable.setPasteForeground(OverridesPanel.NEW_EDIT_COLOR);
		_storageTable.setPrecision(2);		
		
      // The base class's values editor now refers to the storage value column.
      _valuesEditor = _storageTable.setDoubleCellEditor(2, true);
      
		// make for proper units display
		_storageTable.setUnitsHeaderRenderer() ;
		_storageTable.getColumnModel().getColumn(0).setCellRenderer(new RmaDateTimeRenderer(0, "ddMMMyyyy")) ;		
		_storageTable.getColumnModel().getColumn(1).setCellRenderer(new RmaDateTimeRenderer(1)) ;
		
		// Add the table.
		tablePanel.add(_storageTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, INSETS0000, 100, 120));
		// Hidden until radioChangedAction shows the table that matches the selected radio button.
		_storageTable.getScrollPane().setVisible(false);
		
		
      // Set column parameters to Storage for Storage table.
		int [] colParams = new int[headers.length];
		for (int i = 0 ; i < headers.length ; ++i){ 
			// -1 gives the date and time columns no parameter; only the value column carries one.
			colParams[i] = -1 ;		
		}			
		colParams[2] = ReleaseOverrides.STORAGE_PARAMID;	
		_storageTable.setColumnParameters(colParams);
		
		//add a note that overrding storage can disrupt the mass balance calculations
		JLabel disruptNote = new JLabel("WARNING: Overriding reservoir storage can disrupt mass balance computations.");
		disruptNote.setForeground(Color.RED);
		Font font = disruptNote.getFont() ;
		disruptNote.setFont(new Font(font.getFontName(), Font.BOLD, font.getSize())) ;
		GridBagConstraints gb = new GridBagConstraints() ;
		gb.gridx = 0;
		gb.gridy = 2;
		gb.weightx = 0.0;
		gb.weighty = 0.0;
		gb.anchor = GridBagConstraints.NORTHWEST;
		gb.fill = GridBagConstraints.BOTH;
		gb.insets = RmaInsets.INSETS5555;
		add(disruptNote, gb) ;				
		
      // Add a radio button panel for Storage & Elevation.
		JPanel radioPanel = new JPanel(new GridBagLayout()) ;
      
      // Set the panel titled.
		radioPanel.setBorder(BorderFactory.createTitledBorder("Override Parameter")) ;
      
      // Add it to the Override Panel.
		gb.gridx = 2;
		gb.gridy = 2;
		gb.gridheight = 2;
		gb.weightx = 0.0;
		gb.weighty = 0.0;
		gb.anchor = GridBagConstraints.NORTHWEST;
		gb.fill = GridBagConstraints.HORIZONTAL;
		gb.insets = RmaInsets.INSETS5505;
		add(radioPanel, gb) ;
		
      // Add the Storage radio button.
		_storageRadio = new RmaJRadioButton("Storage", true) ;
      gb.gridx = 0;
      gb.gridy = 0;
      // gb still has gridheight 2 from the radio panel, so it is reset for the buttons inside the
      // panel.
      gb.gridheight = 1;
      gb.weightx = 0.01;
      gb.weighty = 0.0;
      gb.anchor = GridBagConstraints.NORTHWEST;
      gb.fill = GridBagConstraints.NONE;
      gb.insets = RmaInsets.INSETS5505;
      radioPanel.add(_storageRadio,gb);
      
      // Add the elevation radio button.
      _elevRadio = new RmaJRadioButton("Elevation") ;
      gb.gridx = 0;
      gb.gridy = 1;
      gb.weightx = 0.01;
      gb.weighty = 0.01;
      gb.anchor = GridBagConstraints.NORTHWEST;
      gb.fill = GridBagConstraints.NONE;
      gb.insets = RmaInsets.INSETS5505;
		radioPanel.add(_elevRadio,gb);
		
      // Group the radio buttons.
		ButtonGroup radioGroup = new ButtonGroup() ;
		// The group keeps the two choices exclusive; Storage starts selected.
		radioGroup.add(_storageRadio) ;
      radioGroup.add(_elevRadio) ;

      // Use the ui element elevation table for elevation.
      _elevationTable = releaseTable;
      
      // Set the elevation column headers.
      String [] tableHeaders = {"Date", "Time", "Elevation (%S)"};
      _elevationTable.setColumnLabels(tableHeaders);
      
		// Set column parameters to Elevation for Elevation table.
      colParams = new int[tableHeaders.length];
      for (int i = 0 ; i < tableHeaders.length ; ++i){ 
			colParams[i] = -1 ;		
		}			
		colParams[2] = ReleaseOverrides.ELEV_STORAGE_PARAMID;	
		_elevationTable.setColumnParameters(colParams);
		
		// The storage table is created here, so its edits and changes are wired to this panel's
		// editingStopped and tableDataChanged.
		_storageTable.addCellEditorListener(this) ;
		_storageTable.addTableChangeListener(this) ;		
	}

	/**
	 * Override the default. Don't need this info.
	 * @param table - Table with columns.
	 * @param type - PARAMID of the column.
	 * @param outlet - Outlet number involved.
	 */
	@Override
	protected void setColumnHeader(RmaJTable table, int type, int outlet) {
		//do nothing
	}

	/**
	 * There are 2 radio buttons that could be changed.
	 * so this is an action listener for any of these radios being changed.
	 */
	private void registerRadioListeners() {
		RadioChangedListener listener = new RadioChangedListener(this);
		_elevRadio.addActionListener(listener) ;
		_storageRadio.addActionListener(listener) ;		
	}	
	
	/**
	 * When the radios change, the appropriate scrollpane becomes active...
	 */
	protected void radioChangedAction() {
		// Needs setReleaseOverrides to have run first, because both override objects are
		// dereferenced here.
		if(_elevRadio.isSelected()) {
			_elevationTable.getScrollPane().setVisible(true);
			_storageTable.getScrollPane().setVisible(false);
			_overridesType = _elevStorageOverride.getOverridesType();
			_currentTSData = getCurrentTSData();
			this.plot(_elevationTable);
		} else {
			_storageTable.getScrollPane().setVisible(true);
			_elevationTable.getScrollPane().setVisible(false);
			_overridesType = _storReleaseOverride.getOverridesType();
			_currentTSData = getCurrentTSData();
			this.plot(_storageTable);				
		}
		
		// Need to validated selected table.
		this.revalidate();
	}	
	
	/**
	 * Editing stopped, update the "Edit color" for cell edited.
	 * @param e Event that called this.
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		// Goes by the radio button, not by the event source.
		if (this._elevRadio.isSelected()) {		
			updateTableCellColor(e, this._elevationTable);
		} else {
			updateTableCellColor(e, this._storageTable);
		}		
	}
	
	/**
	 * The table data has changed, refresh the plot.
	 * @param e event caused.
	 */
	@Override
	public void tableDataChanged(TableUpdateEvent e){
		if(this._elevRadio.isSelected()){
			this.plot(_elevationTable);
		} else {
			this.plot(_storageTable);
		}
	}
	
   /**
	 * Unspecify data from table.
	 */
	@Override
	protected void unspecify_Action() {
		if(_elevRadio.isSelected()){
			this.unspecifyAction(_elevationTable);
		} else {
			this.unspecifyAction(_storageTable);
		}
	}
	
	/**
	 * Unspecify all of the data.
	 */
	@Override
	protected void unspecifyAll_Action() {
		if(_elevRadio.isSelected()){
			this.unspecifyAllAction(_elevationTable);
		} else {
			this.unspecifyAllAction(_storageTable);
		}	
	}
	
	/**
	 * Set pathname to the following table based by the following the radio button.
	 * @param tsData Time Series data used.
	 * @param table table to use.
	 * @param theParent Parent used for getting pathnames from.
	 */
	@Override
	protected void setDSSPathname(SimpleDSSTimeSeries tsData,RmaJTable table,Component theParent) {
		// The table argument is ignored; the table matching the radio button is used.
		if(_elevRadio.isSelected()){
			super.setDSSPathname(tsData, _elevationTable, theParent);
		} else {
			super.setDSSPathname(tsData, _storageTable, theParent);
		}		
	}

	/**
	 * Fill the form with info
	 *  from the reservoir element.
	 * @param resElem ReservoirElement information.
	 */
	@Override
	protected void fillFormForStorage(ReservoirElement resElem) {		
		  _resElem = resElem;
		  // The base override field is set to the matching object before each fill: elevation
		  // here, storage at the switch below.
		  _releaseOverrides = _elevStorageOverride;
		  
		  // Get & save the initial stor & elev control setting.
		  int controlType = this._rssRun.getStorageOverrideType();
		  
		  // Fill the elevation table from the storage function's record 10.
		  TSRecordProxy elevationSource = resElem.getStorageFunction().getTSRecordProxy(VID_POOL_ELEV);
		  if(elevationSource!=null){
			  String elevPath = resElem.getSystem().getNameForKeyString(elevationSource.getName());
			  // _overridesType is set before each fillForm so setCurrentTSData stores the series
			  // in the matching field.
			  this._overridesType = _elevStorageOverride.getOverridesType();
			  fillForm(_elevationTable, elevPath);
		  }		  
		  
         // Switch over to the Storage overrides.
		   _tableInitialized = false;
		   _releaseOverrides = _storReleaseOverride;
		   TSRecordProxy storageSource = resElem.getStorageFunction().getTSRecordProxy(VID_POOL_STOR);
		   if (storageSource!=null) {
			   String storagePath = resElem.getSystem().getNameForKeyString(storageSource.getName());
			   _overridesType = _storReleaseOverride.getOverridesType();
			   fillForm(_storageTable, storagePath);
		   }
		  
		   // If the stor/elev control is storage then show storage.
		   if (controlType == 5) {
			   _storageRadio.doClick(0);
		   } else {
			   _elevRadio.doClick(0);
		   }
		   
		   // Show the correct panel. Stor or Elevation.
		   this.radioChangedAction() ;	   
	}

	/**
	 * Set the current Time Series data to use for plotting...
	 * @param timeSeriesData TimeSeries to use...
	 */
	@Override
	protected void setCurrentTSData(SimpleDSSTimeSeries timeSeriesData){
		// Any type other than 5 is stored as elevation data.
		if(_overridesType == 5) {
			_storageTsData = timeSeriesData;
			_currentTSData = timeSeriesData;
		} else {
			_elevStorageTsData = timeSeriesData;
			_currentTSData = timeSeriesData;
		}
	}
	
   /**
    * Get the Time Series data for the displayed table.
    * @return SimpleDSSTimeSeries the time series data based on the radio button.
    */
	@Override
	protected SimpleDSSTimeSeries getCurrentTSData(){	
		// This may run before the radio button exists; storage is then the default.
		if(_elevRadio!=null && _elevRadio.isSelected()) {
			return _elevStorageTsData;
		}
	
		// Default to Storage...
		return _storageTsData;
	}

	/**
	 * Show the plots for the Elev or Storage.
	 * @param table with the data.
	 * @return The result of plotting the selected table.
	 */
	@Override
	protected Vector[] plot(RmaJTable table)  {
		// The argument is ignored; only the table for the selected radio button is plotted.
		if(_elevRadio.isSelected()) {
			return super.plot(_elevationTable);
		} else {
			return super.plot(_storageTable);
		}	
	}
	
	/**
	 * Set the storage and elevation overrides; the one matching the
	 * selected radio button is passed on to the base class.
	 * @param stor The storage override object.
	 * @param elev The elevation override object.
	 */
	public void setReleaseOverrides(ReleaseOverrides stor, ReleaseOverrides elev){
		this._storReleaseOverride = stor;
		this._elevStorageOverride = elev;
		// Only the selected override goes to the base class; radioChangedAction does not pass the
		// other one on later.
		if(this._elevRadio.isSelected()){
			super.setReleaseOverrides(elev);
		} else {
			super.setReleaseOverrides(stor);
		}
	}

	/**
	 * Saves the elevation and storage tables into their overrides, marks the run
	 * as modified and records which override type is selected.
	 * @param dssFilename Name of .dss file to use.
	 */
	@Override
	protected void saveTable(String dssFilename) {
      
      // A null or empty name returns without saving or marking the run modified.
      if (dssFilename == null || dssFilename.length() < 1 )
         return;
      
		// Save the elevation...if we have anything.
		RmaJTable table = _elevationTable;
		
		if (table.getColumnModel().getColumn(2) != null) {
			// Both tables are saved whichever radio button is selected.
			saveTable(this._elevStorageOverride, dssFilename, table); //the column position is 2 for elevation
		}

		// Save the storage...if we have any.
		table = this._storageTable;
		if(table.getColumnModel().getColumn(2) != null) {
			saveTable(this._storReleaseOverride, dssFilename, table);
		}
		
		this._rssRun.setModified(true);
		
		// Record the selected override type.
		int val = (_elevRadio.isSelected())
			    ? 6
				: 5;
		this._rssRun.setStorageOverrideType(val);
	}
}
