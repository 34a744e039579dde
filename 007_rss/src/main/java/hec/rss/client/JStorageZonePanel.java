package hec.rss.client;

import hec.client.ClientApp;
import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableSeasonalData;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordExt;
import hec.model.SeasonalRecordTableModel;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.IndependentVariable;
import hec.rss.model.StateVariable;
import hec.rss.model.StorageZone;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJDssPathPartField;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;
import rma.util.RmaDrawConst;
import hec.heclib.util.Heclib;
import java.awt.Component;
import java.awt.LayoutManager;
import javax.swing.event.ChangeEvent;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import hec.gfx2d.SimpleSeasonalData;
import javax.swing.ScrollPaneConstants;
import hec.model.SeasonalRecWithTimeTableModel;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.table.RmaDateTimeEditor;
import rma.swing.table.RmaDateTimeRenderer;
import hec.heclib.util.HecTimeArray;
import java.text.SimpleDateFormat;
import java.util.Date;
import hec.gfx2d.G2dDialog;
import hec.model.PairedValuesExtTableModel;
import java.util.Arrays;
import javax.swing.table.TableColumnModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValuesTableModel;
import hec.gfx2d.PairedValuesExtData;
import rma.util.RMAConst;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import hec.geometry.WorldRect;
import javax.swing.JTable;
import rma.swing.table.UnitsHeaderRenderer;

/**
 * The JStorageZonePanel.java contains all the methods needed to create, edit, and store Storage Zone information
 * in an editable spreadsheet format
 */
public class JStorageZonePanel extends DefaultJPanel implements CellEditorListener, ActionListener, Modifiable, FocusListener{
	// Insets to use with GridBagConstraints
	private Insets INSETS5505 = new Insets(5, 5, 0, 5);
	private Insets INSETS5500 = new Insets(5, 5, 0, 0);
	private Insets INSETS5550 = new Insets(5, 5, 5, 0);
	private Insets INSETS5555 = new Insets(5, 5, 5, 5);
	private Insets INSETS0000 = new Insets(0, 0, 0, 0);
	private Insets INSETS02055 = new Insets(0, 20, 5, 5);
	private Insets INSETS55555 = new Insets(5, 5, 5, 55);
	
	// the dataset associated with the plot at right
	private SimpleJTableSeasonalData _storageZonePlotArray;
	
	/**
	 * The zone list is shared with the caller through setData and addData; this panel does not
	 * copy it.
	 */
	private Vector _zoneData = null;
	private StorageZone _currentZone = null;
	private String _oldStorageName ="";
	private DefaultJPanel _parent = null;
	
	protected ReflectMultiListener _listener;
	protected IndependentVariableDialog _independentVariableDialog;
	private ZoneTablePanel _currentPanel;
	
	// the current function type
	static final int UNDEFINED_TYPE = -1;
	private int _currentFunctionType = UNDEFINED_TYPE;
	
	private IndependentVariable _independentVariable;
	
	private int _xParamId = -1;
	/**
	 * The y axis is the zone's top elevation. setFunctionType sets it to -1 for two-variable rules
	 * that have a date axis.
	 */
	private int _yParamId = Parameter.PARAMID_ELEV;
	private int _zParamId = -1;
	private String _xParamString = "undef x";
	private String _yParamString = "Top Elevation"; 
	private String _zParamString = "undef z";
	
	protected String[] _colLabels = {"Date","Top Elevation (%S)"};
	static final String DEFAULT_START_DATE = "01JAN";
	
	static final int NONE = 0;
	
	static final String[] DEFAULT_CURVE_LABELS = {" "};
	static final Color DISABLED_COLOR =  UIManager.getColor("TextField.disabledBackground");
	
	// Panel JComponents
	private JLabel _storageLabel = new JLabel("Storage Zone");
	private JLabel _descriptionLabel = new JLabel("Description");
	private JLabel _startYearLabel = new JLabel("Starting Year");
	private JLabel _functionOfLabel = new JLabel("Function of");
	private JLabel _referenceElevationLabel = new JLabel("Zone Sort Elevation");
	private JButton _editColumnValuesButton = new JButton("Edit Column Values");

	private JPanel _nameDescPanel = new JPanel();
	private JPanel _funcDefinePanel = new JPanel();
	private JPanel _tablePanel = new JPanel();
	
	private JButton _defineButton = new JButton("Define...");
	
	private RmaJTextField _functionOfTxt = new RmaJTextField();
	private RmaJTextField _storageZoneTxt = new RmaJDssPathPartField();
	private RmaJDescriptionField _descriptionTxt = new RmaJDescriptionField();
	private RmaJCalendarField _startYearTxt = new RmaJCalendarField("YYYY", "");
	private RmaJDecimalField _referenceElevationFld = new RmaJDecimalField();
	
	private ZoneTablePanel _blankPanel;
	private DateTablePanel _datePanel;
	private DateTimeTablePanel _dateTimePanel;
	private PairedValuesPanel _modelVariablePanel;
	private SeasonalPairedValuesPanel _seasonalVariablePanel;
	private TwoVariableRuleCurvesPanel _twoVariableRulePanel;
	
	private JPanel _cardPanel; 
	
	private String[] _colLabels2 = {"Date", "Top Elevation (%S)"};
	/**
	 * This table is only read by the plot when no zone data has been set.
	 */
	RmaJTable jStorageZoneTable = new RmaJTable(this, _colLabels2) {
		public boolean isValid(boolean warn)
		{
			Object nextValue		= null;
			int nextRow			= -1;	


			// Only an edit in the date column matters here. Its uncommitted editor value replaces that
			// row's stored cell, so the check sees what is being typed.
			if ( (nextRow = getEditingRow()) != -1 )
			{

				if ( getEditingColumn() == 0 )
				{
					nextValue =  getCellEditor().getCellEditorValue() ;
				}
			}

			String		prevDate = "";
			// The year starts at 1900. It goes up by one each time a row's day falls before the
			// previous row's day, meaning the dates wrapped.
			int			year = 1900;
			String    nextDate = "";
			int []			nextJul = new int [1];
			int []			firstJul = new int [1];
			for ( int i = 0; i < getNumRows(); i++ )
			{
				// the row being edited uses the editor's value
				Object cellValue;
				if ( i == nextRow )
				{
					cellValue = nextValue;
				}
				else
				{
					cellValue = getValueAt(i,0);
				}

				// Null or empty cells are skipped, so blank rows neither advance the year nor move
				// prevDate.
				if ( cellValue != null  && !cellValue.toString().equals("") )
				{

					nextDate = cellValue.toString();
					if( i == 0)
					{
						prevDate = nextDate + Integer.toString(year);
						Heclib.Hec_datjul( prevDate, firstJul );
					}
					else
					{
						nextJul = new int [1];
						int []			prevJul = new int [1];
						Heclib.Hec_datjul( nextDate, nextJul );
						Heclib.Hec_datjul( prevDate, prevJul );
						if ( nextJul[0] < prevJul[0] )
					    {
							 ++year;
					    }
						prevDate = nextDate;
						nextDate = nextDate + Integer.toString(year);
						// After a wrap, any day later than the first row's day would run past one full
						// year.
						if(year - 1900 > 0)
						{
							if ( nextJul[0] > firstJul[0] )
							{
									// entered a date into the next year after advancing the year - not allowed
								RMAIO.postError(JStorageZonePanel.this, "Cannot enter multi-year data." );
								return false;
							}
						}
					}
				}
			}
			return true;
		}
	};
	MyG2dPanel storageZonePlot = new MyG2dPanel(this, null);
	 
	/**
	 * The order of these names is fixed: setFunctionType and the card layout refer to them by
	 * index. Index 2 is the seasonal variable card and 3 is the model variable card, even though
	 * their labels read "Model Variable" and "External Time-Series".
	 */
	protected final static String[] ELEVATION_FUNCTIONS = {"Date", "Date and Time", "Model Variable",
													"External Time-Series", "Two Variable Rule"};
	
	/**
	 * Builds the storage zone panel
	 *
	 */
	public JStorageZonePanel() {
		
		_listener = new ReflectMultiListener();
		
		this.setLayout(new GridBagLayout());
		
		Dimension d = this._descriptionTxt.getPreferredSize();
		d.width = 150;

		this._storageZoneTxt.setPreferredSize(d);
		this._storageZoneTxt.setMinimumSize(d);
		
		_nameDescPanel.setLayout(new GridBagLayout());
		
		// Don't allow background edits of the zone name
		_storageZoneTxt.setEditable(false);
		
		_storageZoneTxt.setModifiable(false);
		_nameDescPanel.add(_storageLabel, new RmaGridBagConstraints(0,0,1,1,0,0,
   			 GridBagConstraints.WEST,GridBagConstraints.NONE, INSETS5500,0,0) );
		_nameDescPanel.add(this._descriptionLabel, new RmaGridBagConstraints(2,0,1,1,0,1,
		     GridBagConstraints.WEST,GridBagConstraints.NONE, INSETS5500,0,0) );

		_nameDescPanel.add(this._storageZoneTxt, new RmaGridBagConstraints(1,0,1,1,0,0,
	    		 GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, INSETS5555,0,0) );

		_nameDescPanel.add(this._descriptionTxt, new RmaGridBagConstraints(3,0,1,1,2,1,
	    		 GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, INSETS5555,0,0) );
		
		_funcDefinePanel.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = RmaInsets.insets(5,5,0,0);
		_funcDefinePanel.add(this._functionOfLabel, c);		

		this._functionOfTxt.setEditable(false);
		this._functionOfTxt.setModifiable(false);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 2;
		c.weightx = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5,5,0,5);
		this._funcDefinePanel.add(this._functionOfTxt, c);
						
		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 0;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,0,5);
		this._funcDefinePanel.add(this._defineButton, c);

		this._defineButton.addActionListener(_listener.add(this, _defineButton, "displayDefineFunctionDialog"));

		_tablePanel.setLayout(new GridBagLayout());
				
		jStorageZoneTable.setModel(new SeasonalRecordTableModel(_colLabels2, new boolean [] {true, true}));
				
		// Tool tip for the reference elevation label
		_referenceElevationLabel.setToolTipText(
				"Elevation to be used to sort zones and display in plot. " +
				"Must be relative to the other zone elevations.");

		//Add plot to the panel
		configurePlot(storageZonePlot);
		
		// initially test plot to make sure
		// the plot at least displays
		Vector plotData = new Vector();
		_storageZonePlotArray = createPlotData();
		
		plotData.addElement(_storageZonePlotArray);
		storageZonePlot.setPlotObjects(plotData);
		
		// plot constraints
		_tablePanel.add(storageZonePlot,
			new RmaGridBagConstraints(2,0,1,1,0,1,
			GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,		    			 
			INSETS5555, 150,150) );
		
		_tablePanel.add(_referenceElevationLabel, 
 				new RmaGridBagConstraints(0, 3, 1, 1, 0, 0, 
 						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
 						INSETS5555, 0, 0));
		
		_tablePanel.add(_referenceElevationFld, 
 				new RmaGridBagConstraints(1, 3, 1, 1, 1, 0, 
 						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
 						INSETS55555, 0, 0));
		
		_tablePanel.add(_editColumnValuesButton,
 				new RmaGridBagConstraints(2,3,1,1,0,0,
 						GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, 
 						INSETS55555, 0, 0));
		
		add(_nameDescPanel, new RmaGridBagConstraints(0,0,1,1,1,0,
	    		 GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS0000,0,0) );
		
		add(_funcDefinePanel, new RmaGridBagConstraints(0,1,1,1,1,0,
	    		 GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS0000,0,0) );
		
		add(_tablePanel, new RmaGridBagConstraints(0,2,1,1,1,1,
	     		 GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,INSETS0000,0,0) );
		
		// These controls stay hidden or disabled until refreshZonePanel finds a function type that
		// uses them.
		_editColumnValuesButton.setVisible(false);
		_referenceElevationFld.setEnabled(false);
    	
		//Set listeners
		_storageZoneTxt.addFocusListener(this);
		_referenceElevationFld.addActionListener(this);
		
		//Set mnemonics for fast access
		_storageLabel.setDisplayedMnemonic('g');
		_descriptionLabel.setDisplayedMnemonic('t');
		_startYearLabel.setDisplayedMnemonic('a');
		_storageLabel.setLabelFor(this._storageZoneTxt);
		_referenceElevationLabel.setDisplayedMnemonic('r');
		_descriptionLabel.setLabelFor(this._descriptionTxt);
		_startYearLabel.setLabelFor(this._startYearTxt);
		
		//Set the CardLayout for Datatables
		_cardPanel = new JPanel(new CardLayout());
		
		//Add the card panel to current modifiable panel for ZoneSort Elevation and Plot
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
	    constraints.gridheight = 1;
	    constraints.weightx = 1;
	    constraints.weighty = 1;
	    constraints.anchor = GridBagConstraints.NORTHWEST;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.insets = RmaInsets.insets(5,5,5,0);
	    _tablePanel.add(_cardPanel, constraints);
	    
	    _datePanel = new DateTablePanel(this);
		_dateTimePanel = new DateTimeTablePanel(this);
		_modelVariablePanel = new PairedValuesPanel(this);
		_seasonalVariablePanel = new SeasonalPairedValuesPanel(this);
		_twoVariableRulePanel = new TwoVariableRuleCurvesPanel(this);
		
		
		//Add the JPanels to the card Layout
		_cardPanel.add(ELEVATION_FUNCTIONS[0], _datePanel);
		_cardPanel.add(ELEVATION_FUNCTIONS[1], _dateTimePanel);
		_cardPanel.add(ELEVATION_FUNCTIONS[2], _seasonalVariablePanel);
		_cardPanel.add(ELEVATION_FUNCTIONS[3], _modelVariablePanel);
		_cardPanel.add(ELEVATION_FUNCTIONS[4], _twoVariableRulePanel);
		
		
		CardLayout cl = (CardLayout)_cardPanel.getLayout();
		// The seasonal variable card is shown until a zone is loaded.
		cl.show(this._cardPanel, ELEVATION_FUNCTIONS[2]);

	} 
	
	/**
	 * Implements the CellEditorListener class- listens for editing canceled
	 */
	public void editingCanceled(javax.swing.event.ChangeEvent e) {
		
	}
	
	/**
	 * Implements the CellEditorListener class- listens for editing
	 */
	public void editingStopped(javax.swing.event.ChangeEvent e) {
		replot();
		// The unit system update expects the panel to sit in an RmaJDialog or RmaJFrame. Any other
		// window, or none, makes the cast to RmaJFrame fail.
		Window w = SwingUtilities.windowForComponent(this);
		if(w instanceof RmaJDialog)
			((RmaJDialog)w).updateUnitSystem(this.storageZonePlot);
		else
			((RmaJFrame)w).updateUnitSystem(this.storageZonePlot);
		
	}
	
	/**
	 * Stores the global zoneData vector and resets the current selected zone
	 * @param zoneData
	 */
	public void setData(Vector zoneData)
	{
		_zoneData = zoneData;
		_currentZone = null;
	}
	
	/**
	 * Adds a storage zone to the global zone data vector
	 * @param zone
	 */
	public void addData(StorageZone zone)
	{
		_zoneData.addElement(zone);
	}
	
	/** 
	 * Selects the current zone and fills in the panel fields 
	 */
	public boolean selectZone(String name)
	{
		if (name == null)
			return false;
		
		for (int i = 0; i < _zoneData.size(); i++)
		{
			StorageZone zone = (StorageZone)_zoneData.elementAt(i);
			if (name.equalsIgnoreCase(zone.getName()))
			{
				_currentZone = zone;
				fillPanel();
				return true;
			}
		}
		
		// The method returns true even when no zone matches the name; only a null name returns
		// false.
		return true;
	}
	
	/**
	 * Sets the storage zone name text field
	 * @param name
	 */
	void setStorageZoneName(String name){
		_storageZoneTxt.setText(name);
	}
	
	/**
	 * Fills the panel with zone data and refreshes the panel
	 */
	public void fillPanel()
	{
		// With no zone data there is nothing to show and the panel keeps its current contents.
		// With no zone selected, the first zone is shown.
		if( (_zoneData == null) || (_zoneData.size() == 0) )
			return;		

		// a valid storage zone hasn't been selected yet
		if(_currentZone ==null)
			_currentZone = (StorageZone)_zoneData.elementAt(0);
		
		StorageZone current = this._currentZone;
		
		clearPanel();
		
		int type = UNDEFINED_TYPE;
		Object data = null;

		_independentVariable = _currentZone.getIndependentVariable();

		// update the current function type to be the current
		_currentFunctionType = _independentVariable.getType();

		// set the text field to the current zone
		setStorageZoneName(_currentZone.getName());

		// now set the description
		this._descriptionTxt.setText(this._currentZone.getDescription());

		// set the reference elevation to the zone's first elevation
		this._referenceElevationFld.setValue(this._currentZone.getFirstElevation());

		// get the function
		type = _independentVariable.getType();
		

		// get the old zone with current name
		_oldStorageName = _currentZone.getName();

		// build the status message
		String message = new String("Workspace: " + ClientApp.app().Workspace().getTitleName());
		// The status text needs the parent to be a JOperationsPanel with a reservoir and a current
		// operation set; setParent must be called before any zone is filled in.
		message = message + "\n " + "ResSim System: " +
										((JOperationsPanel)this._parent)._reservoir.getSystem().getName();
		message = message + "\n " + "Reservoir: " + ((JOperationsPanel)this._parent)._reservoir.getName();
		
		message = message + "\n " + "Operation Set: " + 
						((JOperationsPanel)this._parent)._currentOpSet.getName();
		message = message + "\n " + "Storage Zone: " + _currentZone.getName() + " \n ";
		
		// look at the independent variable
    	if(_independentVariable != null){
    	
    		type = _independentVariable.getType();
    		
		}
		
		
    	// model variable, external time series, state variable and two variable rule
    	// use the function elevation, everything else the seasonal record
		if ((type == 2)
			|| (type == 3)
			|| (type == 4) 
			|| (type == 5))
		
		{
			data = current.getFunctionElevation();
		}
		else
			data = current.getSeasonalRecord();
		
		this.setFunctionType(type, data);
		
		refreshZonePanel();
		
		this.replot();
		
		// Loading a zone fires edits on the fields, so the modified flag is cleared last and a
		// plain selection does not count as an unsaved change.
		setModified(false);
		
	}

	/**
	 * Does nothing.
	 */
	public void refresh() {
		
	}

	/**
	 * Overrides the save panel method to save the current zone values
	 * @return boolean
	 */
	public boolean savePanel()
	{		
		// A blank name or an empty sort elevation only posts an error. The save still goes on and
		// writes the blank name into the zone.
		if(_storageZoneTxt.getText().equals("")){
			RMAIO.postError(this, "Storage Zones cannot have a blank name!");
			
		}
		
		if(_referenceElevationFld.isEnabled() && _referenceElevationFld.getText().isEmpty()){
			RMAIO.postError(this, "Storage Zone, " + getName() + " cannot have an empty Zone Sort Elevation!");
		}
		else if(_referenceElevationFld.isEnabled()){
			_currentZone.setReferenceElevation(_referenceElevationFld.getValue());
			_currentZone.setUseReferenceElevation(true);
		}
		else
			_currentZone.setUseReferenceElevation(false);
		
		_currentZone.setName(_storageZoneTxt.getText());
		_oldStorageName = _storageZoneTxt.getText();
		_currentZone.setDescription(_descriptionTxt.getText());
		// The zone is flagged as using a time series only when the function text equals "External
		// Time-Series", compared without regard to case.
		if(this._functionOfTxt.getText().equalsIgnoreCase(ELEVATION_FUNCTIONS[3]))
			_currentZone.useTimeSeries(true);
		else
			_currentZone.useTimeSeries(false);
		
		// update the function text and the zone's independent variable
		if(_independentVariable!=null){
			String functionOf = buildFunctionOfString(this._independentVariable);
			_functionOfTxt.setText(functionOf);
			_currentZone.setIndependentVariable(_independentVariable);
		}
 
		// The zone fields above are written before the superclass save is checked, so they stay
		// changed even when this method returns false.
		if(!super.savePanel())
			return false;
		
		StorageZone current = this._currentZone;
		
		if(current ==null)
			return false;
		
		//Reset value of using two variable rule for current optimizer
		current.setUseTwoVariableIndependentVariable(false);
		
		// here we save the independent variable, the type, and data
		if(_currentFunctionType == UNDEFINED_TYPE){
    		return false;
    	}
    	
    	// set the independent variable
    	current.setIndependentVariable(_independentVariable);
    	
    	
    	// and then the function elevation data
    	if ((this._currentPanel instanceof DateTablePanel) ||
    			(this._currentPanel instanceof DateTimeTablePanel)) {
    		//Behavior for functions of date and date and time
    		SeasonalRecord data = (SeasonalRecord)this._currentPanel.saveTable();
			current.setSeasonalRecord(data);
    	}
    	else if (this._currentPanel instanceof PairedValuesPanel) {
    		//Behavior for functions of model variable (like Stream flow at location)
    		//Saves out seasonal record instance
    		PairedValues data = (PairedValues)this._currentPanel.saveTable();
    		// A non-seasonal model variable table is saved as a seasonal paired values object with
    		// a single season starting 01Jan and seasonal variation turned off.
    		SeasonalPairedValues sData = new SeasonalPairedValues();
    		sData.setData(data, "01Jan");
    		sData.setHasSeasonalVariation(false);
    		current.setFunctionElevation(sData);
    	}
    	else if (this._currentPanel instanceof SeasonalPairedValuesPanel) {
    		//Behavior for seasonally varying functions (like Storage at Reservoir)
    		//Saves out seasonal record instance
    		SeasonalPairedValues data = (SeasonalPairedValues)this._currentPanel.saveTable();
    		data.setHasSeasonalVariation(true);
    		current.setFunctionElevation(data);
    	}
    	else if (this._currentPanel instanceof TwoVariableRuleCurvesPanel) {
    		//Two Variable rules and controls (like Storage at Reservoir)
    		// row variable types 0 and 1 are date and date and time
    		if((this._independentVariable.getRowVariable().getType() == 0) ||
    				(this._independentVariable.getRowVariable().getType() == 1)){
    			SeasonalRecordExt data = (SeasonalRecordExt)this._currentPanel.saveTable();
    			
        		current.setUserDefinedValues(data);
        		current.setFunctionElevation(data);
        		current.setUserDefinedColumnValues(data.getCurveLabels());
    		}
    		else{
    			PairedValuesExt data = (PairedValuesExt)this._currentPanel.saveTable();
        		
        		current.setUserDefinedValues(data);
        		current.setFunctionElevation(data);
        		current.setUserDefinedColumnValues(data.getCurveLabels());
    		}
    		
    		current.setUseTwoVariableIndependentVariable(true);
    		current.setIndependentVariable(_independentVariable);
    		current.setTVRowIndependentVariable(_independentVariable.getRowVariable());
    		current.setTVColIndependentVariable(_independentVariable.getColVariable());
    	}
		
		setModified(false);
		return true;
		
	}
	
	/**
	 * clears the panel
	 */
	public void clearPanel(){
		
		 //Fields
		_storageZoneTxt.setText("");
		_descriptionTxt.setText("");
		// NEGATIVE_INFINITY is the value used for an empty sort elevation; rebuildZonePlots skips
		// reference elevations with this value.
		_referenceElevationFld.setValue(Double.NEGATIVE_INFINITY);
		_startYearTxt.setEnabled(false);
		
		 //Plot
		storageZonePlot.setPlotObjects(new Vector());
		storageZonePlot.paintGfx();
		
		 //Functions
		_currentFunctionType = UNDEFINED_TYPE;
		_currentPanel = null;
		_independentVariable = null;
		
		 //Tables within JStorageZone
		 _datePanel.clearPanel();
		 _dateTimePanel.clearPanel();
		 _seasonalVariablePanel.clearPanel();
		 _modelVariablePanel.clearPanel();
		 _twoVariableRulePanel.clearPanel();
		
	}
	
	/*
	 * Sets the parent operations panel
	 */
	public void setParent(JPanel parent) {
		// The cast throws ClassCastException for any panel that is not a JOperationsPanel. Other
		// methods cast _parent again and rely on this.
		_parent = (JOperationsPanel)parent;
	}
	
	/**
	 * creates the Storage Zone plot data
	 */
	private SimpleJTableSeasonalData createPlotData()
	{
		SimpleJTableSeasonalData data = new SimpleJTableSeasonalData();
		
		data.xunits = "Minutes";
		data.yunits = "Elevation (%S)";

		data.setXAxisType(2);
		data.setData(null, -1, -1);

		TimeZone zone = RmaJFrame.getTimeZone();
		if (zone != null) {
			// offset in hours
			int tzHours = zone.getRawOffset() / 3600000;
			data.setGmtOffset(tzHours);
		}
		
		return data;
	}
	
	/**
	 * configures the storage zone elevations plot
	 * @param plotPanel
	 */
	private void configurePlot(G2dPanel plotPanel){
		// use the hot plot defaults while configuring, then restore the previous defaults
		PlotDefaults oldDefaults = (PlotDefaults) PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());
		
		G2dPanelProp panelProp = new G2dPanelProp();
		panelProp.hasTitle = false;
		panelProp.hasToolbar = false;
		panelProp.hasLegend = false;
		
		G2dPlotProp plotProp = new G2dPlotProp();
		// turn off the scroll bar
		plotProp.hasXScroll = false;
		plotProp.hasYScroll = false;

		plotProp.x1AxisProp.name = "Minutes";
		plotProp.x1AxisProp.type = 2;
		plotProp.y1AxisProp.name = "Elevation (%S)"; 

		plotProp.x1AxisProp.numTicLabelLayers = 1;
		plotProp.hasX1Label = false;
		// Elevation is drawn with a reversed y axis.
		plotProp.y1AxisProp.isReversed = true;
		
		plotProp.x1AxisProp.isDefaultLimits = false;
		plotProp.x1AxisProp.min = 0.0;
		// The x axis spans one 365 day year in minutes: 365 * 1440 = 525600.
		plotProp.x1AxisProp.max = 525600.0;
		
		panelProp.addPlotProp(plotProp);
		
		plotPanel.configurePanel(panelProp);

		// reset to the user defaults
		PlotDefaultsManager.setDefaults(oldDefaults);
	}

	/**
	 * Replots the elevation terms used in all zones
	 */
	public void replot(){
		// two variable rule zones (type 5) are only plotted once their panel is shown
		if(this._currentZone.getIndependentVariable().getType() != 5 ||
				this._currentPanel instanceof TwoVariableRuleCurvesPanel)
			rebuildZonePlots();
	}
	
	/**
	 * Rebuild the plots from the colored zone elevations
	 */
	private void rebuildZonePlots(){
		Vector zonePlotData = new Vector();
		Vector zoneCurveProperties = new Vector();
		StorageZone zone = new StorageZone();
		double[] elevs = new double[2];
		int[] times = new int[2];
	
		// 525600 is 365 days of 1440 minutes, the right edge of the x axis set in configurePlot.
		times[0] = 525600; // 1 year
		times[1] = 527040;

		storageZonePlot.clearPanel();
		configurePlot(storageZonePlot);
		
		// With no zone data the plot falls back to the values in the panel's own table, columns 0
		// through 2.
		if (_zoneData == null)
		{
			_storageZonePlotArray.setData(jStorageZoneTable, 0, 2);
    		_storageZonePlotArray.setXAxisType(2);
		}
		else
		{
			int guideCurveIndex = ((JOperationsPanel)_parent)._currentOpSet.
					getGuideCurveZoneIndex();
			
			for (int i = 0; i < _zoneData.size(); i++)
			{
				zone = (StorageZone)_zoneData.elementAt(i);
				
				G2dLineProperties zonePlotProperty = new G2dLineProperties();
				SeasonalRecord zoneData = new SeasonalRecord();
				

				jStorageZoneTable.clearCells();

				// A zone that uses a reference elevation is drawn as a flat line at that elevation
				// from minute 525600 to 527040, which is one day past the year end (1440 minutes).
				// NEGATIVE_INFINITY marks an unset reference elevation.
				if(zone.useRefernceElevation() && 
						(zone.getReferenceElevation() != Double.NEGATIVE_INFINITY))
				{
					if(zone == _currentZone)
					{
						elevs[0] = _currentZone.getReferenceElevation();
						elevs[1] = _currentZone.getReferenceElevation();
					}else{
						elevs[0] = zone.getReferenceElevation();
						elevs[1] = zone.getReferenceElevation();	
					}
					//Reference elevation does not have a unit system associated with it and is set to depend on its parent zone.
					zoneData.setUnitSystem(zone.getUnitSystem());
					zoneData.setParameterId(Parameter.PARAMID_ELEV);
					zoneData.setArrays(times, elevs);
				}
				else{
					zoneData = zone.getSeasonalRecord();		
				}
				if(zone == _currentZone)
				{
					zonePlotProperty._lineColor = Color.RED;
				}else if(zone.getIndex() == guideCurveIndex){
					zonePlotProperty._lineColor = Color.CYAN;
				}
				else
				{
					zonePlotProperty._lineColor = Color.BLACK;
				}

				//external time-series zones have dash lines
				if(	(zone.getIndependentVariable() != null) &&
						(zone.getIndependentVariable().getType() == 3)){
					zonePlotProperty._lineStylePattern =
										RmaDrawConst.DASH_STYLE_PATTERN;
				}
								
				// top zone elevation v. month
				SimpleSeasonData2 zoneDataArray = new SimpleSeasonData2(this, null);
				zoneDataArray.name = zone.getName();
				zoneDataArray.setData(zoneData);
				zoneDataArray.xunits = "Minutes";
				zoneDataArray.yunits = "Elevation (%S)";
				zoneDataArray.setPlotYears(1);
				zoneDataArray.setInterpolationType("linear");
				zoneDataArray.lineStyleName = "ELEV-ZONE";
 
				if(((JOperationsPanel)_parent)._currentOpSet != null &&
						((JOperationsPanel)_parent)._currentOpSet.getReservoirOp() != null){
 					zoneDataArray.setGmtOffset(((JOperationsPanel)_parent)._currentOpSet.getReservoirOp().getGmtOffset());
 				}
 				
 				
				// Curves that are not red are put at the front and the red curve is appended, so
				// the current zone is drawn last and sits on top of the others.
				if (zonePlotProperty._lineColor != Color.RED)
				{
					// never make the selected zone first up, it
					// will be invisible
					zoneCurveProperties.insertElementAt(zonePlotProperty, 0);
					zonePlotData.insertElementAt(zoneDataArray, 0);
				} else {
					// this is a special case; always add the current zone
					// at the end so it will appear on the top of the plot
					zoneCurveProperties.addElement(zonePlotProperty);
					zonePlotData.addElement(zoneDataArray);
				}
			}
		}

		storageZonePlot.setPlotObjects(zonePlotData,
			zoneCurveProperties);
		
		storageZonePlot.revalidate();
		storageZonePlot.paintGfx();
		storageZonePlot.repaint();

	}
	
	/**Enables the Zone Sort Elevation field and column editing according to the function type
	 * 
	 */
	protected void refreshZonePanel(){
		// When the seasonally varying option is checked, the reference elevation
		// is enabled and the seasonal table columns are disabled
		if(this._independentVariable != null){
			int type = this._independentVariable.getType();
			
			// The time-series option wins over the type: the sort elevation is filled from the
			// zone's first elevation and the seasonal columns are locked.
			if(this._independentVariable.isTSOptChecked()){
				this._referenceElevationFld.setEnabled(true);
				this._referenceElevationFld.setPrecision(1);
				this._referenceElevationFld.setValue(_currentZone.getFirstElevation());
				this._seasonalVariablePanel._spvTable.setAllColumnsEnabled(false);
			}
			else if(type == 2 ||
					type == 3 || 
					type == 4){
				this._referenceElevationFld.setEnabled(true);
				this._referenceElevationFld.setPrecision(1);
				this._seasonalVariablePanel._spvTable.setAllColumnsEnabled(true);
			}
			else if(type == 5){
				this._referenceElevationFld.setEnabled(true);
				this._referenceElevationFld.setPrecision(1);
			}
			else{
				// Date-based functions do not use a sort elevation, so the field is disabled and
				// reset to the empty marker value.
				this._referenceElevationFld.setEnabled(false);
				this._referenceElevationFld.setValue(Double.NEGATIVE_INFINITY);
			}
				
			// Column values can only be edited for two-variable rules.
			if(type == 5)
				this._editColumnValuesButton.setVisible(true);
			else
				this._editColumnValuesButton.setVisible(false);
	
		}
	}
	
	/*
	 * Check to see if the zone name enter is blank, or update state data
	 */
	public void focusGained(FocusEvent e){
		
		
	}
	public void focusLost(FocusEvent e){
		//Make sure name entered isn't blank
		
		if (e.getSource() == this._storageZoneTxt){
			// A blank name is undone by restoring the zone's name. With no zone selected this
			// restore throws, even though the null check below suggests a null zone is allowed.
			if(_storageZoneTxt.getText().equals("")){
				_storageZoneTxt.setText(_currentZone.getName());
				RMAIO.postError(this, "Cannot have a blank zone Name!");
				return;
			}
			
			if(_currentZone != null)
				_currentZone.setName(this._storageZoneTxt.getText());
			
		((JOperationsPanel)_parent).treeDataChanged(0, this._storageZoneTxt.getText(), _oldStorageName);
		}
			
	}
	
	/*
	 * Only save the data in table when exiting
	 */
	public void deselectPanel()
	{
		// Leaving the panel saves it only if something changed.
		if(this.isModified())
	 		this.savePanel();
	}
	
	/*
	 * Button for loading up dialog for defining functions
	 */
	protected void displayDefineFunctionDialog(){
		//keep the current independent variable
		IndependentVariable iv = _independentVariable;
		StorageZone current = this._currentZone;
		if (current == null)
			return;
		Window w = SwingUtilities.windowForComponent(this);
		_independentVariableDialog = w instanceof Frame
			? new IndependentVariableDialog((Frame)w, true, IndependentVariableDialog.DIALOG_TYPE_ZONE, "Zone")
			: new IndependentVariableDialog((Dialog)w, true, true, "Zone");

		_independentVariableDialog.setNetwork(current.getSystem());
		_independentVariableDialog.setElement(current.getReservoirElement());

		if(_independentVariable != null)
			_independentVariableDialog.setIndependentVariable(_independentVariable);
		

		_independentVariableDialog.setExternalVariableName(current.getReservoirElement().getName() + " - " + current.getName());
		_independentVariableDialog.setVisible(true);
		
		// When the dialog is canceled nothing is changed: the independent variable, table and
		// modified flag are left as they were.
		if (_independentVariableDialog.isCanceled())
			return;
		
		// get the newly defined independent variable
		_independentVariable = _independentVariableDialog.getIndependentVariable();
    	int type = _independentVariable.getType();
    	String function = buildFunctionOfString(_independentVariable);
    	
    	_functionOfTxt.setText(function);

    	Object data = null;
		if (iv != null){
			int prevType = iv.getType();
			// types 0 and 1 are date and date and time
			if ((prevType == 0 ||
					prevType == 1) &&
					(type == 0 ||
					type == 1)){
				
				if (!this._currentPanel.isTableEmpty()){
					data = _currentPanel.saveTable();}
			}
			else if(prevType == 3 &&
					type == 3){

				if (!this._currentPanel.isTableEmpty()){
					
					data = _currentPanel.saveTable();
				}
			}
			else if(prevType == 5 &&
					type == 5){
				
				//See which type of row and column variable settings
				int preColType = iv.getColVariable().getType();
				int preRowType = iv.getRowVariable().getType();
				int newColType = _independentVariable.getColVariable().getType();
				int newRowType = _independentVariable.getRowVariable().getType();
				
				//If the previous 2 variable rule has user defined column values, set them
				//to the current independent variable
				String[] prevSet = iv.getTwoVariableColumnValues();
				// User-defined column values from the previous two-variable rule carry over, so
				// the column headings are not lost.
				if(prevSet != null &&
						prevSet.length > 0)
					_independentVariable.setTwoVariableColumnValues(prevSet);
				
				//Keep the table data when the row/col variable types are unchanged
				if (	preColType == newColType && preRowType == newRowType){
						if (!this._currentPanel.isTableEmpty()){
							data = _currentPanel.saveTable();
						}
						// When both axis variables are unchanged the edit is a no-op and the panel
						// is not marked modified.
						if(this._independentVariable.getRowVariable().areTheSame(iv.getRowVariable()) 
								&& this._independentVariable.getColVariable().areTheSame(iv.getColVariable())){
							setModified(false);
							return;
						}
				}
				
				//With date rows before and after, keep the data and the pre-existing
				//column values so the user wont have to redo them; otherwise clear the table
				if(((preRowType == 0) || (preRowType == 1)) &&
						((newRowType == 0) || (newRowType == 1))){
					if (!this._currentPanel.isTableEmpty()){
					data = this._currentPanel.saveTable();
					}
					_independentVariable.setTwoVariableColumnValues(iv.getTwoVariableColumnValues());
				}
				else{
					if(_currentPanel instanceof TwoVariableRuleCurvesPanel)
						((TwoVariableRuleCurvesPanel)_currentPanel).clearPanel();
				}
			}
			else if(this._independentVariable.areTheSame(iv)){
				this.setModified(false);
				return;
			}
		}
		
		//update the panel for the new function type
		this.setFunctionType(type, data);
		
		// check the reference elevation here
		refreshZonePanel();

		setModified(true);
		
	}
	
	
	/**Checks function type and creates appropriate table data.
	 * Types: 0 date, 1 date and time, 2 model variable, 3 external time series,
	 * 4 state variable, 5 two variable rule
	 * 
	 * @param type
	 * @param data
	 */
	public void setFunctionType(int type, Object data){
		
		_currentFunctionType = type;
		SeasonalRecord dataTable;
		
		//build the function string
		String function = buildFunctionOfString(_independentVariable);
		
		// For external variables the function text is replaced with "<reservoir element> -
		// <zone>", the same name the define dialog gives the external variable.
		if(function.startsWith("External Variable")){
			function = _currentZone.getReservoirElement().getName() + " - " + _currentZone.getName();
		}		
		this._functionOfTxt.setText(function);
	
		// Date and datetime fill the SeasonalRecord table
		if ((type == 0) || (type == 1) ){
			if(type == 0){
				if(data instanceof SeasonalRecord)
					dataTable = (SeasonalRecord)data;
				else if(!_datePanel.isTableEmpty())
					dataTable = (SeasonalRecord)_datePanel.saveTable();
				else
					{
					dataTable = new SeasonalRecord();
					dataTable.setParameterId(_yParamId);
					dataTable.setUnitSystem(_currentZone.getUnitSystem());
					}
				_datePanel.loadTable(dataTable);
				CardLayout cl = (CardLayout)_cardPanel.getLayout();
				cl.show(this._cardPanel, ELEVATION_FUNCTIONS[0]);
				
				_currentPanel = _datePanel;
			}
			else{
				if(data instanceof SeasonalRecord)
					dataTable = (SeasonalRecord)data;
				else if(!_dateTimePanel.isTableEmpty())
					dataTable = (SeasonalRecord)_dateTimePanel.saveTable();
				else
				{
					dataTable = new SeasonalRecord();
					dataTable.setParameterId(_yParamId);
					dataTable.setUnitSystem(_currentZone.getUnitSystem());
				}
				_dateTimePanel.loadTable(dataTable);

				CardLayout cl = (CardLayout)_cardPanel.getLayout();
				cl.show(this._cardPanel, ELEVATION_FUNCTIONS[1]);
				
				_currentPanel = _dateTimePanel;
			}

			_currentPanel.refreshTable();
			
			this.replot();

			Window w = SwingUtilities.windowForComponent(this);
			if(w instanceof RmaJDialog){
				((RmaJDialog)w).updateUnitSystem(this);
				((RmaJDialog)w).updateTimeZone(this);
			}
			else if(w instanceof RmaJFrame){
				((RmaJFrame)w).updateUnitSystem(this);
				((RmaJFrame)w).updateTimeZone(this);
			}
			// The date branch returns early because it already refreshes, replots and updates the
			// window's units and time zone itself.
			return;
		}
		else if(type == 5){
			
			// When no user-defined column values exist, the two-variable curves get one blank
			// column label.
			String[] links = new String[1];
			
			//Clear the previous column values (update to right number)
			
			links[0] = " ";
			
			if(	(this._independentVariable.getRowVariable().getType() == 0) ||
					(this._independentVariable.getRowVariable().getType() == 1)){
				
				// A two-variable rule with dates on both axes only resets the parameter ids. No
				// table is loaded and _currentPanel is not set here.
				if(((this._independentVariable.getColVariable().getType() == 0) ||
					(this._independentVariable.getColVariable().getType() == 1))){
					
					this._xParamId = -1;
					this._xParamString = Parameter.getParamString(_xParamId);
					this._yParamId = -1;
					this._yParamString = Parameter.getParamString(_yParamId);
				}
				else{
					this._xParamId = -1;
					
					this._xParamString = Parameter.getParamString(_xParamId);
					
					int varType = this._independentVariable.getColVariable().getType();
					
					if(varType == 2){
						ModelVariable mv = this._independentVariable.getColVariable().getModelVariable();
						if (mv != null) {
							_zParamId = mv.getParamId();
							this._zParamString = Parameter.getParamString(_zParamId);
						}
					}
					else if(varType == 4){
						// The state variable lookup is assumed to succeed. A missing id gives null
						// and throws on getParamName.
						StateVariable stateVar = _currentZone.getSystem().getStateVariable(this._independentVariable.getColVariable().getStateVariableId());
						
						this._zParamString = stateVar.getParamName();
						Parameter param;
						// A parameter type that cannot be turned into a Parameter leaves the z id
						// at -1 instead of stopping the load.
						try {
							param = new Parameter(stateVar.getParamType());
							
							_zParamId = param.getParameterId();
						} catch (DataSetIllegalArgumentException e) {
							System.out.println("setFunctionType:Illegal Parameter " + e);
							_zParamId = -1;
						}
						
					}
					else{
						this._zParamString = this._independentVariable.getColVariable().getTimeSeriesName();
					}
					
					// The data is cast to SeasonalRecordExt here, so a caller must not pass any
					// other non-null type for date rows.
					if(data==null){
						data = new SeasonalRecordExt();
					}
					
					((SeasonalRecordExt)data).setParameterId(_zParamId);
					((SeasonalRecordExt)data).setUnitSystem(_currentZone.getUnitSystem());
					this._twoVariableRulePanel.loadTable(data);
					
					if(this._independentVariable != null &&
							this._independentVariable.getTwoVariableColumnValues() != null &&
							this._independentVariable.getTwoVariableColumnValues().length > 0){
						links = this._independentVariable.getTwoVariableColumnValues();
					}
					
					TwoVariableRuleCurvesPanel.loadSeasonalCurves(this._twoVariableRulePanel, (SeasonalRecordExt)data, links);
					
					CardLayout cl = (CardLayout)_cardPanel.getLayout();
					cl.show(this._cardPanel, ELEVATION_FUNCTIONS[4]);

					_currentPanel = this._twoVariableRulePanel;
				}
			}
			else if((this._independentVariable.getColVariable().getType() == 0) ||
					(this._independentVariable.getColVariable().getType() == 1)){
				this._xParamId = -1;
				this._xParamString = Parameter.getParamString(_xParamId);
				this._yParamId = -1;
				this._yParamString = Parameter.getParamString(_yParamId);
			}
			else if((this._independentVariable.getRowVariable().getType() == 2) ||
					(this._independentVariable.getRowVariable().getType() == 3) ||
					(this._independentVariable.getRowVariable().getType() == 4)){
				this._xParamId = -1;
			
				int varType = this._independentVariable.getRowVariable().getType();
				if(varType == 2){
					ModelVariable mv = this._independentVariable.getRowVariable().getModelVariable();
					if (mv != null) {
						_xParamId = mv.getParamId();
						this._xParamString = Parameter.getParamString(_xParamId);
					}
				}
				else if(varType == 4){
					StateVariable stateVar = _currentZone.getSystem().getStateVariable(this._independentVariable.getRowVariable().getStateVariableId());
					
					this._xParamString = stateVar.getParamName();
					Parameter param;
					try {
						param = new Parameter(stateVar.getParamType());
						
						_xParamId = param.getParameterId();
					} catch (DataSetIllegalArgumentException e) {
						System.out.println("setFunctionType:Illegal Parameter " + e);
						_xParamId = -1;
					}
					
				}
				else{
					this._xParamString = this._independentVariable.getRowVariable().getTimeSeriesName();
				}
				
				if(data==null){
					data = new PairedValuesExt();
				}
				
				((PairedValuesExt)data).setParamXId(_xParamId);	
				((PairedValuesExt)data).setParamYId(_yParamId);
				((PairedValuesExt)data).setUnitSystem(_currentZone.getUnitSystem());
				this._twoVariableRulePanel.loadTable(data);

				if(this._independentVariable != null &&
						this._independentVariable.getTwoVariableColumnValues() != null &&
						this._independentVariable.getTwoVariableColumnValues().length > 0){
					links = this._independentVariable.getTwoVariableColumnValues();
				}
				TwoVariableRuleCurvesPanel.loadPairedCurves(this._twoVariableRulePanel, (PairedValuesExt)data, links);

				CardLayout cl = (CardLayout)_cardPanel.getLayout();
				cl.show(this._cardPanel, ELEVATION_FUNCTIONS[4]);

				_currentPanel = this._twoVariableRulePanel;
			}
		}
		else if((type == 2) || (type == 3) || (type == 4)){
			// get the zone parameter ID
			_xParamId = -1;

			if(type == 2){
				ModelVariable mv = this._independentVariable.getModelVariable();
				if (mv != null) {
					_xParamId = mv.getParamId();
					this._xParamString = Parameter.getParamString(_xParamId);
				}
			}
			else if(type == 4){
				StateVariable stateVar = _currentZone.getSystem().getStateVariable(_independentVariable.getStateVariableId());
				Parameter param;
				this._xParamString = stateVar.getParamName();
				try {
					param = new Parameter(stateVar.getParamType());
					_xParamId = param.getParameterId();
				} catch (DataSetIllegalArgumentException e) {
					System.out.println("setFunctionType:Illegal Parameter " + e);
					_xParamId = -1;
				} 
			}
			else{
				this._xParamString = this._independentVariable.getTimeSeriesName();
			}
			
			//set parameter Id's, units and show the panel card
			if (_xParamString.endsWith(_currentZone.getName()) && this._independentVariable.isTSOptChecked()){
				if(!(data instanceof SeasonalPairedValues) && 
						!(data instanceof PairedValues))
					data = new SeasonalPairedValues();
				((SeasonalPairedValues)data).setParamXId(_xParamId);
				((SeasonalPairedValues)data).setParamYId(_yParamId);
				((SeasonalPairedValues)data).setUnitSystem(_currentZone.getUnitSystem());
				this._seasonalVariablePanel.loadTable(data);

				CardLayout cl = (CardLayout)_cardPanel.getLayout();
				cl.show(this._cardPanel, ELEVATION_FUNCTIONS[2]);
				
				this._seasonalVariablePanel.enableTable(false);
				this._currentPanel = this._seasonalVariablePanel;
			}
			else if (_currentZone.hasSeasonalVariation()){
				if(!(data instanceof SeasonalPairedValues) && 
					!(data instanceof PairedValues)){
					data = new SeasonalPairedValues();
				}
				((SeasonalPairedValues)data).setParamXId(_xParamId);
				((SeasonalPairedValues)data).setParamYId(_yParamId);
				((SeasonalPairedValues)data).setUnitSystem(_currentZone.getUnitSystem());
				this._seasonalVariablePanel.loadTable(data);

				CardLayout cl = (CardLayout)_cardPanel.getLayout();
				cl.show(this._cardPanel, ELEVATION_FUNCTIONS[2]);
				
				this._seasonalVariablePanel.enableTable(true);
				this._currentPanel = this._seasonalVariablePanel;
			}
			else if (data instanceof PairedValuesExt && !(data instanceof SeasonalPairedValues)){
				PairedValuesExt uddData = (PairedValuesExt) data;
				PairedDataContainer pdc = uddData.getPairedDataContainer();
				uddData.setParamXId(_xParamId);
				uddData.setParamYId(_yParamId);
				uddData.setUnitSystem(_currentZone.getUnitSystem());

				
				this._twoVariableRulePanel.loadTable(uddData);

				CardLayout cl = (CardLayout)_cardPanel.getLayout();
				cl.show(this._cardPanel, ELEVATION_FUNCTIONS[4]);
				
				this._currentPanel = _twoVariableRulePanel;
			}
			else{
				// Seasonal paired values are reduced to their plain paired values so the model
				// variable table can show them, and the parameter ids are set again on the
				// extracted object.
				if(data instanceof SeasonalPairedValues){
					data = ((SeasonalPairedValues)data).getPairedValues();
					((PairedValues)data).setParamXId(_xParamId);
					((PairedValues)data).setParamYId(_yParamId);
				}
				// Whatever is still not PairedValues at this point, including null, is replaced by
				// an empty table carrying the zone's parameter ids and unit system.
				if (data instanceof PairedValues == false) {
					data = new PairedValues();
					((PairedValues)data).setParamXId(_xParamId);
					((PairedValues)data).setParamYId(_yParamId);
					((PairedValues)data).setUnitSystem(_currentZone.getUnitSystem());
				}
				this._modelVariablePanel.loadTable(data);

				CardLayout cl = (CardLayout)_cardPanel.getLayout();
				cl.show(this._cardPanel, ELEVATION_FUNCTIONS[3]);
				
				this._currentPanel = this._modelVariablePanel;
			}
		}
		else{
			// any other type falls back to the date table
			if(data instanceof SeasonalRecord)
				dataTable = (SeasonalRecord)data;
			else if(!_datePanel.isTableEmpty())
				dataTable = (SeasonalRecord)_datePanel.saveTable();
			else
			{
				dataTable = new SeasonalRecord();
				dataTable.setParameterId(_yParamId);
				dataTable.setUnitSystem(_currentZone.getUnitSystem());
			}
			_datePanel.loadTable(dataTable);
			CardLayout cl = (CardLayout)_cardPanel.getLayout();
			cl.show(this._cardPanel, ELEVATION_FUNCTIONS[0]);
			
			_currentPanel = _datePanel;
		}

		
		// This throws if no branch above set a current panel, which happens for the two-variable
		// cases with date columns.
		_currentPanel.refreshTable();
		
		this.replot();

		Window w = SwingUtilities.windowForComponent(this);
		if(w instanceof RmaJDialog){
			((RmaJDialog)w).updateUnitSystem(this);
			((RmaJDialog)w).updateTimeZone(this);
		}
		else if(w instanceof RmaJFrame){
			((RmaJFrame)w).updateUnitSystem(this);
			((RmaJFrame)w).updateTimeZone(this);
		}
		
	}

	/*
	 * Builds the "function of" text for the given independent variable
	 */
	public String buildFunctionOfString(IndependentVariable iv){
		
		// A zone without an independent variable shows this fixed text.
		if(iv == null){
			return "Function Not Defined";
		}


		String functionString = iv.buildFunctionOfString(this._currentZone);
		return functionString;
	}
	
	/**Start of the water year - used for labeling interval tables
	 * 
	 * @return
	 */
	private String waterYearStart()
	{
		String returnString = "";
		
        try {
        	RssRmiWorkspace childWorkspace = (RssRmiWorkspace)
        			ClientApp.Workspace().getChildWorkspace("rss");
        	HecTime temp = childWorkspace.getStartOfWaterYear();
        	// Only the first five characters of the formatted start date are kept, followed by "
        	// 0000", for the interval table labels.
        	returnString = temp.date(104);
        	returnString = returnString.substring(0, 5);
        	returnString += " 0000";
        	
		} catch (RemoteException e) {
			System.out.println("Error Setting water year start - " + e.getMessage());
			System.out.println("Resuming as normal");
		}
        return returnString;
	}
	
	//Below methods can be over-ridden by subclasses
	
	/**By default subclasses add no additonal text
	 * 
	 * @return
	 */
	protected String getAdditionalYParamString(){
		return "";
	}
	
	
	/**By default subclasses add no additional text
	 * 
	 * @return
	 */
	protected String getAdditionalYUnitsString(){
		return "";
	}
	
	protected void limitTypeComboChanged(){
		//by default the panel has no operations
	}
	
	/**
	 * Each element of tableData must be a Vector with no more entries than the first one. Cells
	 * left blank or unparsable stay 0.0.
	 */
	private static double[][] parseTableValues(Object[] tableData){
		// iterate through all and see how big the table has to be
		int lastRow = 0;
		Object[] rows = ((Vector)tableData[0]).toArray();
		// The array is sized from the first Vector. lastRow then holds one past the last outer
		// index with a value, and only that many rows are returned.
		double tableArray[][] = new double[tableData.length][rows.length];
		Double temp;
		for(int i = 0; i < tableData.length; i++){
			Vector currentVec = (Vector)tableData[i];
			rows = currentVec.toArray();
		
			for(int j = 0; j < currentVec.size(); j++){
				
				if(rows[j] != null && !rows[j].toString().isEmpty()){				
					try{
						//Numeric cells hold ParamDouble values, date cells hold Strings
						if(rows[j] instanceof ParamDouble){			 
							temp = Double.parseDouble(rows[j].toString());
							if(temp != null &&
									temp.compareTo(Double.NEGATIVE_INFINITY) != 0 &&
									temp.compareTo(Double.NaN) != 0){
								tableArray[i][j] = temp;
								lastRow = i+1;
							}
						}
						else if(rows[j] instanceof String){
							int[] julian = new int[1];
							HecTime.datjul(rows[j].toString(), julian);
									if(julian!= null &&
										julian[0] != Double.NEGATIVE_INFINITY &&
										julian[0] != Double.NaN &&
										!Integer.toString(julian[0]).isEmpty() && Integer.toString(julian[0]) != ""){
											// When the date cannot be parsed, datjul gives
											// -777777; the cell is then read as a plain number.
											if(julian[0] != -777777d){
											tableArray[i][j] = julian[0];
											lastRow = i+1;
											}
											else{
												temp = Double.parseDouble(rows[j].toString());
												if(temp != null &&
														temp.compareTo(Double.NEGATIVE_INFINITY) != 0 &&
														temp.compareTo(Double.NaN) != 0){
													tableArray[i][j] = temp;
													lastRow = i+1;
												}
											}
									}
						}
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
				}
			}			
		}
		
		//finally make the return array the size of the data table
		double[][] returnArray = new double[lastRow][rows.length];
		
		
		for(int g = 0; g < lastRow; g++){
			
			// The rows of the work array are shared with the result, not copied.
			returnArray[g] = tableArray[g];
			
		}
		
		return returnArray;
		
	}
	

	/**
	 * Parent for any of the panels that use a table to display data
	 * @see SeasonalRecordExtPanel
	 * @see PairedValuesExtPanel
	 * @see TwoVariableRuleCurvesPanel
	 */
	/*
	 * Static entry points that take the panel explicitly, letting the nested table panels and the
	 * listener classes reach the panel's private state.
	 */
	static IndependentVariable getIndependentVariable(JStorageZonePanel panel)
	{
		return panel._independentVariable;
	}

	static int getXParamId(JStorageZonePanel panel)
	{
		return panel._xParamId;
	}

	static String getXParamString(JStorageZonePanel panel)
	{
		return panel._xParamString;
	}

	static int getYParamId(JStorageZonePanel panel)
	{
		return panel._yParamId;
	}

	static String getYParamString(JStorageZonePanel panel)
	{
		return panel._yParamString;
	}

	static String[] getColumnLabels(JStorageZonePanel panel)
	{
		return panel._colLabels;
	}

	static StorageZone getCurrentZone(JStorageZonePanel panel)
	{
		return panel._currentZone;
	}

	/**
	 * The start of the water year, "ddMMM 0000"; empty when the workspace cannot tell it.
	 */
	static String getWaterYearStart(JStorageZonePanel panel)
	{
		return panel.waterYearStart();
	}

	static JButton getEditColumnValuesButton(JStorageZonePanel panel)
	{
		return panel._editColumnValuesButton;
	}

	static void setParentPanel(JStorageZonePanel panel, JOperationsPanel parent)
	{
		panel._parent = parent;
	}

	static void rebuildZonePlotsOf(JStorageZonePanel panel)
	{
		panel.rebuildZonePlots();
	}

	static void configurePanelOf(JStorageZonePanel panel, G2dPanel plotPanel)
	{
		panel.configurePlot(plotPanel);
	}

	public static class ZoneTablePanel extends JPanel implements CellEditorListener,
	TableChangeListener
	{
		/**
		 * Each table panel holds the storage zone panel it was created for.
		 */
		final JStorageZonePanel storagePanel;

	    ZoneTablePanel(JStorageZonePanel panel, LayoutManager lm)
	    {
	       super(lm);
	       storagePanel = panel;
	    }

		/**
		 * Required as CellEditorListener but we don't use
		 * @param e ChangeEvent
		 */
		@Override
		public void editingCanceled(ChangeEvent e)
		{
		}

		/**
		 * Required as CellEditorListener but we don't use
		 * @param e ChangeEvent
		 */
		@Override
		public void editingStopped(ChangeEvent e)
		{
		}

		/**
		 * Required listener
		 */
		public void tableDataChanged(TableUpdateEvent e)
		{
			int system = ClientApp.app().getClientUnitSystem();
		}

	    /**
	     * The base versions do nothing and report no data. Subclasses override the ones their table
	     * supports: the date tables setTableValue, hasTableData and reset, the paired values tables
	     * loadValues (or setData), isEmpty, getPlotData and refreshColumnLabels.
	     */
	    void setTableValue(Object value)
	    {
	       loadValues(value);
	    }

	    void loadValues(Object data)
	    {
	        setData(data);
	    }

	    void setData(Object data)
	    {
	        return;
	    }

	    Object getTableValue()
	    {
	        return getPlotData();
	    }

	    Object getPlotData()
	    {
	        return null;
	    }

	    Object saveTable()
	    {
	        return null;
	    }

	    void replot()
	    {
	        return;
	    }


	    /**
	     * As in the subclasses, true when the table holds no usable data.
	     */
	    boolean hasTableData()
	    {
	        return isEmpty();
	    }

	    boolean isEmpty()
	    {
	        return true;
	    }

	    void reset()
	    {
	        refreshColumnLabels();
	    }

	    void refreshColumnLabels()
	    {
	        return;
	    }

	    /**
	     * Puts the data in the table; the zone panel calls this whatever kind of table it shows.
	     */
	    void loadTable(Object data)
	    {
	        setTableValue(data);
	    }

	    /**
	     * True when the table holds no usable data, so there is nothing to carry over.
	     */
	    boolean isTableEmpty()
	    {
	        return hasTableData();
	    }

	    /**
	     * Reloads the table for the zone panel's current parameter and relabels its columns.
	     */
	    void refreshTable()
	    {
	        reset();
	    }

	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	/// TABLE PANEL DEFINITION
	/// .... DateTable
	/// .... DateTimeTable
	//////////////////////////////////////////////////////////////////////////////////////////////////// 
	static class DateTablePanel extends ZoneTablePanel 
	{
		RmaJTable			_dateTable;
		final JStorageZonePanel zonePanel;

	DateTablePanel(final JStorageZonePanel rJStorageZonePanel)
	{
		super(rJStorageZonePanel, new GridBagLayout() );
		zonePanel = rJStorageZonePanel;
		// This panel is passed twice: once as the owning table panel and once as the parent component.
		_dateTable	= new RmaJTable(this) {
			/**
			 * ValidityCheck is used to ensure that any edits made to the seasonal data are valid.
			 */
		public boolean isValid(boolean warn)
		{
			Object nextValue		= null;
			String		prevDate		= "";
			int			year			= 1900;
			int [] firstJul = new int[1];
			int			nextRow			= -1;	
			// Only column-0 edits are checked. That row then uses the pending editor value instead of the
			// stored one.
			if ( (nextRow = getEditingRow () ) != -1 )
			{
				if ( getEditingColumn() == 0  )
				{
					nextValue = getCellEditor().getCellEditorValue();
				}
			}
			for ( int i = 0; i < getNumRows(); i++ )
			{
				// the row being edited uses the editor's value
				Object cellValue;
				if ( i == nextRow )
				{
					cellValue = nextValue;
				}
				else
				{
					cellValue = getValueAt(i,0);
				}
				String nextDate;
				if ( cellValue != null  && !cellValue.toString().equals("") )
				{
					nextDate = cellValue.toString();
					if( i == 0)
					{
						// The first row gets the base year appended. Its Julian day is kept as the
						// one-year limit.
						prevDate = nextDate + Integer.toString(year);
						Heclib.Hec_datjul( prevDate, firstJul );
					}
					else
					{
						int []			nextJul = new int [1];
						int []			prevJul = new int [1];
						Heclib.Hec_datjul( nextDate, nextJul );
						Heclib.Hec_datjul( prevDate, prevJul );
						// A day earlier than the previous row's day counts as crossing into the following
						// year.
						if ( nextJul[0] < prevJul[0] )
						{
							 ++year;
						}
						prevDate = nextDate;
						nextDate += Integer.toString(year);
						// Once the year has advanced, a day past the first row's day is refused, and an
						// error is posted on the outer panel.
						if(year - 1900 > 0)
						{
							if ( nextJul[0] > firstJul[0] )
							{
									// entered a date into the next year after advancing the year - not allowed
								RMAIO.postError(DateTablePanel.this.zonePanel, "Cannot enter multi-year data." );
								return false;
							}
						}
					}
				}
			}
			return true;

		}
		};


		_dateTable.setModel( 
					new SeasonalRecordTableModel(
					JStorageZonePanel.getColumnLabels( rJStorageZonePanel ), 
					new boolean[]{true, true} ));

		_dateTable.setUnitsHeaderRenderer();
		_dateTable.setDoubleCellEditor(1);
		_dateTable.setDateCellEditor(0,"DDMMM");
		_dateTable.setHorizontalAlignment(2, 0);
		_dateTable.setNumRows(10);

		_dateTable.getScrollPane().setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );

		// The first row's date cell is locked and shaded, so that date cannot be edited in the table.
		_dateTable.setCellEnabled(false, 0, 0);
		_dateTable.setFirstFixedRow(true);	
		_dateTable.setCellBackground(0, 0, Color.lightGray);

		add( _dateTable.getScrollPane(), 
			new RmaGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
					new Insets( 5, 0, 5, 2 ), 0, 0 ) 
		);

		_dateTable.addCellEditorListener( this );
		_dateTable.addTableChangeListener( this );

	}


		/**
		 * clearPanel
		 * Clears the entire tablemodel
		 */
		public void clearPanel()
		{
			_dateTable.clearCells();
		}


		/**
		 * Sets the new seasonal table value.
		 * 
		 *@param obj the object containing the new seasonal table values.
		 */
		@Override
		void setTableValue(Object obj)
		{
			//Check the type
			if(!(obj instanceof SeasonalRecord))
			{
				return;
			}
			//Place the data record in the table
			SeasonalRecord data = (SeasonalRecord)obj;
			// Keeps only the first five characters, matching the DDMMM format of column 0. A start
			// string shorter than five characters throws StringIndexOutOfBoundsException.
			String tab = JStorageZonePanel.getWaterYearStart(zonePanel).substring(0,5);
			((SeasonalRecordTableModel)_dateTable.getModel()).setSeasonalRecord(data,tab);
		}

		/**
		 * Saves the seasonal table data in a permanent seasonal record.
		 */
		@Override
		Object saveTable()
		{
			// Commits any edit in progress first, so the value being typed is stored too.
			_dateTable.commitEdit(true);
			SeasonalRecord srec = new SeasonalRecord();
			((SeasonalRecordTableModel)_dateTable.getModel()).storeData(srec);
			return srec;
		}

		@Override
		boolean hasTableData()
		{
			SeasonalRecord srec = (SeasonalRecord)saveTable();
			// Returns true when the stored record holds fewer than two entries, otherwise false. Every
			// call commits the pending edit.
			if(srec.size()<2)
			{
				return true;
			}
			else
			{	
				return false;
			}
		}


		/**
		 * Returns a copy of the seasonal data that is in the table.
		 *@return Object represents a simpleseasonaldata object.
		 */	
		@Override
		Object getTableValue()
		{
			SimpleSeasonalData ssd = new SimpleSeasonalData();
			ssd.setData((SeasonalRecord)saveTable());
			ssd.xunits = "Minutes";
			// The literal %S stays inside the parentheses. reset() builds the same text for the value
			// column label.
			ssd.yunits =
				JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() +
				" (" +
				"%S" +
				zonePanel.getAdditionalYUnitsString() +
				")";
			return ssd;
		}

		/**
		 * This method adds extra data to the YParamString as well as updating 
		 * the tablemodel and resetting its horizontal values.
		 */
		@Override
		void reset()
		{
			// The data is round-tripped through saveTable and setTableValue, so it reloads carrying
			// the current parameter id. Index 1 is the value column.
			String[] horizontalHeaders = _dateTable.getColumnLabels();

			SeasonalRecord srec = (SeasonalRecord)saveTable();
			srec.setParameterId( JStorageZonePanel.getYParamId(zonePanel) );
			setTableValue(srec);
			horizontalHeaders[1] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() +
			" (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";
			_dateTable.setColumnLabels(horizontalHeaders);
		}
	}

	static class DateTimeTablePanel extends ZoneTablePanel 
	{
		RmaJTable			_dateTimeTable;
		/**
		 * The %S in the third label belongs to the value column. reset() rewrites index 2 with the
		 * current parameter.
		 */
		String[]			_colLabels = { "Date", "Time", "Top Elevation (%S)" };
		final JStorageZonePanel zonePanel;

	DateTimeTablePanel(final JStorageZonePanel rJStorageZonePanel ) 
	{
		super(rJStorageZonePanel, new GridBagLayout());

		zonePanel = rJStorageZonePanel;
		_dateTimeTable	= new RmaJTable(this) {

			/**
			 * Pastes a date or time cell, combining it with the row's existing date/time.
			 */
			@Override
			protected int pasteCell(String nextCell,int row, int col)
			{
				//If we're not in the first or second column don't do anything special
				if (col > 1)
				{
					return super.pasteCell(nextCell,row,col);
				}
				//If we're pasting over the first row don't do anything else
				if (row == 0)
				{
					// The first row is fixed. Pasting onto it changes nothing and still returns 0.
					return 0;
				}
				HecTimeArray htarray = (HecTimeArray)getModel().getValueAt(row,col);

				HecTime ht_row = htarray.element(0);//get the dateTime of the row we are pasting into

				String nextDate;
				String nextTime;
				String nextDateTime;
				Date tempDate = null;
				if(col==0)
				{
					nextDate = nextCell;
					if(ht_row.isDefined())
					{
						// the time must match the HHmm pattern
						nextTime = ht_row.time().replace(":", "");
					}
					else
					{
						// With no existing time, 0100 is combined with the pasted date.
						nextTime = "0100";
					}
				}
				else
				{
					if(ht_row.isDefined())
					{
						// The first five characters of date(4) give the ddMMM part, for example "15MAR".
						nextDate = ht_row.date(4).substring(0,5);
					}
					else
					{
						nextDate = "01JAN";
					}
					nextTime = nextCell;
				}

				nextDateTime = nextDate+" "+nextTime;
				// The text has the form "15MAR 0130" and is parsed in the workspace time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("ddMMM HHmm");
				TimeZone tz = ClientApp.Workspace().getTimeZone();
				try
				{
					sdf.setTimeZone(tz);
					tempDate = sdf.parse(nextDateTime);
				}
				catch (Exception ex)
				{
				}
				// Parse exceptions are swallowed. A null result prints a message and returns 0 without
				// touching the model.
				if (tempDate == null) 
				{
					System.out.println("ERROR with Date/Time Parse");
					return 0;//ERROR with Date/Time Parse
				}
				// The raw offset is in milliseconds, so -21600000 / 60000 gives -360 minutes. Daylight
				// saving is not included.
				HecTime nextOp = new HecTime(tempDate, tz.getRawOffset()/60000);
				//Change the date or time in the array
				htarray.set(0,nextOp);

				getModel().setValueAt(htarray,row,col);
				return 0;
			}

			/**
			 * ValidityCheck is used to ensure that any edits made to the seasonal data are valid.
			 */
			public boolean isValid(boolean check)
			{

				Object nextValue		= null;
				String		prevDate		= "";
				int			nextRow			= -1;	
				int	prevRow		= -1;
				// Compares the edited row's date with the row above. When no row is being edited, the
				// check passes.
				if ( (nextRow = getEditingRow()) != -1 )
				{
					prevRow = nextRow - 1;
					// Reads the model's current value, not the editor's pending value.
					nextValue = getValueAt(nextRow, 0);
				}
				if(nextRow > 0 && (nextValue != null  && !nextValue.toString().equals("")))
				{
					String nextDate = nextValue.toString();
					if(prevRow == -1)
					{
						prevDate = getValueAt(0,0).toString();
					}
					else
					{
						prevDate = getValueAt(prevRow,0).toString();
					}

					HecTime nextRowHecTime = new HecTime(nextDate);
					HecTime prevRowHecTime = new HecTime(prevDate);
					// The date must be strictly later than the previous row's date. Otherwise an error is
					// posted, the edit is cancelled and false is returned.
					if(nextRowHecTime.greaterThan(prevRowHecTime))
					{
						return true;
					}
					else
					{
						RMAIO.postError(DateTimeTablePanel.this.zonePanel, "Cannot enter multi-year data." );
						cellEditor.cancelCellEditing();
						return false;
					}
				}
				return true;

			}
		};

		_dateTimeTable.setModel( new 
					SeasonalRecWithTimeTableModel(
					_colLabels,
					new boolean[]{true,true,true}));

		_dateTimeTable.setUnitsHeaderRenderer();

		// The date and time renderers and editors all ignore time-zone adjustments, so display and
		// editing treat stored times the same way.
		RmaDateTimeRenderer dateRenderer = new RmaDateTimeRenderer(0, "ddMMM");
		dateRenderer.setIgnoreTimeZoneAdjustments(true);
		_dateTimeTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);

		RmaDateTimeRenderer timeRenderer = new RmaDateTimeRenderer(1);
		timeRenderer.setIgnoreTimeZoneAdjustments(true);
		_dateTimeTable.getColumnModel().getColumn(1).setCellRenderer(timeRenderer);

		RmaDateTimeEditor dateEditor = new RmaDateTimeEditor( new RmaJCalendarField("ddMMM", "") );
		dateEditor.setIgnoreTimeZoneAdjustments(true);
		_dateTimeTable.getColumnModel().getColumn(0).setCellEditor(dateEditor);

		RmaDateTimeEditor timeEditor = new RmaDateTimeEditor( new RmaJ24HourTimeField() );
		timeEditor.setIgnoreTimeZoneAdjustments(true);
		_dateTimeTable.getColumnModel().getColumn(1).setCellEditor(timeEditor);

		_dateTimeTable.setDoubleCellEditor(2);
		// The first row's date and time are both locked, so the starting point cannot be edited in the
		// table.
		_dateTimeTable.setCellEnabled(false, 0, 0);
		_dateTimeTable.setCellEnabled(false, 0, 1);
		_dateTimeTable.setFirstFixedRow(true);	
		_dateTimeTable.setNumRows(10);


		_dateTimeTable.getScrollPane().setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
		_dateTimeTable.getScrollPane().setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		add( _dateTimeTable.getScrollPane(), 
			new RmaGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
					new Insets( 5, 0, 5, 2 ), 0, 0 ) 
		);

		_dateTimeTable.addCellEditorListener( this );
		_dateTimeTable.addTableChangeListener( this );
	}


	/**
	* clearPanel
	*
	*/
	public void clearPanel()
	{
		_dateTimeTable.clearCells();
	}



	/**
	 * setYParameterName
	 *@param s the name of the parameter 
	 */
	public void setYParameterName(String s)
	{

	}


	/**
	 * This method sets a new value in the tablemodel.
	 *@param obj The object is typically a seasonalrecord to be loaded into the table.
	 */
	@Override
	void setTableValue(Object obj)
	{
		//if the object is not a seasonal record then do nothing
		if(!(obj instanceof SeasonalRecord))
		{
			return;
		}
		SeasonalRecord data = (SeasonalRecord)obj;
		// The full water-year start string is passed, unlike the date-only panel, which cuts it to
		// five characters.
		String tab = JStorageZonePanel.getWaterYearStart(zonePanel);
		((SeasonalRecWithTimeTableModel)_dateTimeTable.getModel()).setSeasonalRecord(data,tab);

	}

	/**
	 * Saves the table's data to a permanent seasonal record.
	 */
	@Override
	Object saveTable()
	{
		// Commits a pending edit so an in-progress value is stored.
		_dateTimeTable.commitEdit(true);
		SeasonalRecord srec = new SeasonalRecord();
		((SeasonalRecWithTimeTableModel)_dateTimeTable.getModel()).storeData(srec);
		return srec;
	}

	@Override
	boolean hasTableData()
	{
			SeasonalRecord srec = (SeasonalRecord)saveTable();
			// True when fewer than two entries are stored, otherwise false. Each call also commits the
			// pending edit.
			if(srec.size()<2)
			{
				return true;
			}
			else
			{	
				return false;
			}
	}



	/**
	 * Returns a copy of seasonal data that is in the table.
	 *@return Object represents a simpleseasonaldata object.
	 */
	@Override
	Object getTableValue()
	{
		SimpleSeasonalData ssd = new SimpleSeasonalData();
		ssd.setData((SeasonalRecord)saveTable());
		// Same units layout as the date-only panel. The literal %S stays in the y units.
		ssd.xunits = "Minutes";
		ssd.yunits =
				JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() +
				" (" +
				"%S" +
				zonePanel.getAdditionalYUnitsString() +
				")";
		return ssd;
	}
	/**
	 * Reloads the table for the current parameter and updates the value column label.
	 */
	@Override
	void reset()
	{
		// Reloads the data under the current parameter id. It then relabels column 2 with the same
		// text used for the y units.
		String[] horizontalHeaders = _dateTimeTable.getColumnLabels();
		SeasonalRecord srec = (SeasonalRecord)saveTable();
		srec.setParameterId(JStorageZonePanel.getYParamId(zonePanel));
		setTableValue(srec);
		horizontalHeaders[2] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() +
								" (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";
		_dateTimeTable.setColumnLabels(horizontalHeaders);
	}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	/// HEC G2DPANEL THAT KEEPS ITS PARENT PANEL
	////////////////////////////////////////////////////////////////////////////////////////////////////       
	static class MyG2dPanel extends G2dPanel{
		final JStorageZonePanel zonePanel;

		/**
		 * Private. The outer panel reaches it through the package-private constructor below, whose
		 * marker argument is ignored.
		 */
		private MyG2dPanel(JStorageZonePanel panel){
			super();
			zonePanel = panel;
		}

		public void showPopupPlot() 
		{
			// The popup plot dialog is shown with a fixed title.
			G2dDialog d = createPopupPlot();
			d.setTitle( "Storage Zones: " );
			d.setVisible( true );
		}

		// lets the outer panel reach the private constructor
		MyG2dPanel(JStorageZonePanel panel, Object marker){
			this(panel);
		}
	}

	/**
	 * used to manage the paired values ext table, which has a table header.
	 *
	 */
	static class PairedValuesExtPanel extends ZoneTablePanel {

	    /**
	     * Table showing column 0 as the x values and every later column as one curve of y values, all
	     * grouped under a single y header.
	     */
	    RmaJTable _pveTable;
	    int _xInterpolation = 0;

	    // paired values ext table attributes
	    private GroupableTableHeader _pveTableHeader;
	    private String _pveHeaders[];
	    private RmaTableModel _pveTableModel;
	    private ColumnGroup _pveColumnGroup;
	    private PairedValuesExtTableModel _pveDataModel;
	    boolean[] _pveEditable = { true, true };

	    final JStorageZonePanel zonePanel;

	    /**
	     * Starts with two blank columns so the header group has a column 1 to hold before any data is
	     * loaded; loadValues replaces both the model and the group.
	     */
	    PairedValuesExtPanel(JStorageZonePanel aStorageZone) {
	        super(aStorageZone, new GridBagLayout());
	        final JStorageZonePanel aStorageZone1 = aStorageZone;
	        zonePanel = aStorageZone1;

	        String[] _pveTableLabels;

	        _pveTableLabels = new String[] { "", "" };

	        _pveTable = new RmaJTable(this, _pveTableLabels);
	        // This header is replaced a few lines below by one kept in _pveTableHeader, which is the
	        // one later column-group changes are applied to.
	        _pveTable.setTableHeader(new GroupableTableHeader(_pveTable.getColumnModel()));

	        _pveTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

	        add(_pveTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
	                new Insets(5, 0, 5, 2), 0, 0));

	        TableColumnModel cm1 = _pveTable.getColumnModel();
	        _pveTableHeader = new GroupableTableHeader(cm1);
	        _pveTable.setTableHeader(_pveTableHeader);

	        // The "%S" is left in the label for the units header renderer to fill with the display
	        // units.
	        _pveColumnGroup = new ColumnGroup(new twoVariableTableHeaderRender(aStorageZone1),
	                JStorageZonePanel.getYParamString(aStorageZone1) + aStorageZone1.getAdditionalYParamString() + " (" + "%S" + aStorageZone1.getAdditionalYUnitsString() + ")");
	        // Only column 1 exists at this point, so the group holds just the single y column until
	        // data is loaded.
	        _pveColumnGroup.add(cm1.getColumn(1));
	        _pveTableHeader.addColumnGroup(_pveColumnGroup);

	        _pveTable.addCellEditorListener(this);
	        _pveTable.addTableChangeListener(this);
	    }

	    /**
	     * This method loads the data values into the table. Only PairedValuesExt objects that are not SeasonalRecordExt objects
	     * are loaded.
	     *
	     * @param data
	     *            A PairedValuesExt object to be loaded into the table.
	     */
	    @Override
	    void loadValues(Object data) {

	        PairedValuesExtTableModel model;
	        // Any other type, including SeasonalRecordExt, leaves the table and its header unchanged.
	        if (data instanceof PairedValuesExt) {
	            if (!(data instanceof SeasonalRecordExt)) {
	                int unitSystem = ClientApp.app().getClientUnitSystem();
	                PairedValuesExt temp = (PairedValuesExt) data;
	                // The unit system is set on the data before the model wraps it, so values are
	                // shown in the client's current units.
	                temp.setUnitSystem(unitSystem);

	                JStorageZonePanel.getColumnLabels(zonePanel)[0] = Parameter.getParamString(temp.getParamXId());
	                // Appends to the shared label array on every load, so repeated loads keep adding
	                // "(%S)" to that entry.
	                JStorageZonePanel.getColumnLabels(zonePanel)[1] += "(%S)";
	                String[] curveLabels = temp.getCurveLabels();
	                // With no curve labels the default labels are used, so the table always has at
	                // least one y column.
	                if (curveLabels == null || curveLabels.length < 1) {
	                    curveLabels = JStorageZonePanel.DEFAULT_CURVE_LABELS;
	                }
	                // One column for x plus one per curve; for 3 curve labels this gives 4 columns,
	                // all editable.
	                String[] labels = new String[curveLabels.length + 1];
	                labels[0] = JStorageZonePanel.getColumnLabels(zonePanel)[0];
	                for (int i = 0; i < curveLabels.length; i++) {
	                    labels[i + 1] = curveLabels[i];
	                }
	                boolean[] editable = new boolean[labels.length];
	                Arrays.fill(editable, true);

	                model = new PairedValuesExtTableModel(labels, temp, editable);
	                _pveHeaders = labels;
	                _pveEditable = editable;

	                _pveTable.setDisplayUnitsSystem(unitSystem);

	                _pveDataModel = model;
	                _pveTable.setModel(_pveDataModel);
	                ((PairedValuesExtTableModel) _pveTable.getModel()).setShouldAddBlankRows(true);
	                // Pads the table to at least 10 rows so there are blank rows to type into; 4 data
	                // rows get 6 blank rows added.
	                if (temp.size() < 10) {
	                    _pveTable.appendRows(10 - temp.size());
	                }
	                _pveTable.setUnitsHeaderRenderer();
	                _pveTable.setDoubleCellEditor();
	                _pveTable.setEditable(true);

	                // must be done after intializing the data values
	                TableColumnModel cm1 = _pveTable.getColumnModel();

	                // The old group still refers to columns of the previous model, so it is dropped
	                // and a new one is built over every y column of the new model.
	                _pveTableHeader.removeAllColumnGroups();

	                _pveColumnGroup = new ColumnGroup(new twoVariableTableHeaderRender(zonePanel),
	                        JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")");
	                for (int i = 1; i < cm1.getColumnCount(); i++) {
	                    _pveColumnGroup.add(cm1.getColumn(i));
	                }
	                _pveTableHeader.addColumnGroup(_pveColumnGroup);
	                // Setting the header again makes the table show the rebuilt groups.
	                _pveTable.setTableHeader(_pveTableHeader);

	            }
	        }
	    }

	    /**
	     * This method rebuilds the model for the paired values ext table when the number of columns changes.
	     *
	     * @param headers
	     *            The new headers for the model.
	     * @return The new TableModel.
	     */
	    /**
	     * For the two-variable panel: the model of the table rebuilt for new curve headers.
	     */
	    static RmaTableModel rebuildModel(PairedValuesExtPanel panel, String[] headers) {
	        return panel.rebuildModel(headers);
	    }

	    /**
	     * For the two-variable panel: a model of the given curves under the given headers.
	     */
	    static RmaTableModel createModel(PairedValuesExtPanel panel, PairedValuesExt values, String[] headers) {
	        return panel.createModel(values, headers);
	    }

	    private RmaTableModel rebuildModel(String[] headers) {
	        // Rebuilds the table for a new set of curve labels while keeping the x values and the y
	        // values of any column whose heading matches a new label.
	        RmaTableModel model = new RmaTableModel();

	        // get the headers of the new model
	        String labels[] = new String[headers.length + 1];
	        // Uses the first two saved headers, so loadValues must have run first; label 1 is then
	        // overwritten by headers[0] in the loop, and an empty headers array leaves only these two.
	        labels[0] = _pveHeaders[0];
	        labels[1] = _pveHeaders[1];
	        for (int i = 0; i < headers.length; i++) {
	            labels[i + 1] = String.valueOf(headers[i]);
	        }
	        boolean editable[] = new boolean[labels.length];
	        Arrays.fill(editable, true);

	        // create a new table model using the headers
	        model = new PairedValuesExtTableModel(labels, editable);

	        // create a new PairedValuesExt object and set its attributes
	        PairedValuesExt createdPves = new PairedValuesExt();
	        createdPves.setUnitSystem(ClientApp.app().getClientUnitSystem());
	        createdPves.setParamXId(JStorageZonePanel.getXParamId(zonePanel));
	        createdPves.setParamYId(JStorageZonePanel.getYParamId(zonePanel));
	        createdPves.setNumY(headers.length);
	        createdPves.setCurveLabels(headers);

	        // set the pves table model to contain the new pves
	        ((PairedValuesExtTableModel) model).setPairedValues(createdPves);

	        // set all the x values to match that of the current table
	        for (int row = 0; row < _pveTable.getRowCount(); row++) {
	            // Copies x values row by row up to the current row count, so the new model has the
	            // same row count as the old table.
	            model.setValueAt(_pveTable.getValueAt(row, 0), row, 0);
	        }

	        // set all of the y values that match in column header to the new table
	        // if the new table contains y values from the previous table
	        if (model.getColumnCount() > 1 && _pveTable.getColumnCount() > 1) {
	            // start at column 1
	            for (int column = 1; column < model.getColumnCount(); column++) {
	                String tempColumnHeading = model.getColumnName(column);

	                // start at column 1 to search
	                for (int scol = 1; scol < _pveTable.getColumnCount(); scol++) {
	                    // see if the strings match
	                    if (tempColumnHeading.equalsIgnoreCase(_pveTable.getColumnName(scol))) {
	                        // since they match, we want to transfer that column info into the new table
	                        for (int row = 0; row < _pveTable.getRowCount(); row++) {
	                            model.setValueAt(_pveTable.getValueAt(row, scol), row, column);
	                        }
	                        break;
	                    }
	                }
	            }
	        }

	        // set the current table model to be the new model we just created
	        _pveTableModel = model;
	        _pveTable.setModel(_pveTableModel);


	        TableColumnModel cm1 = _pveTable.getColumnModel();
	        _pveTableHeader.removeAllColumnGroups();

	        _pveColumnGroup = new ColumnGroup(new twoVariableTableHeaderRender(zonePanel),
	                JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")");
	        for (int i = 1; i < cm1.getColumnCount(); i++) {
	            _pveColumnGroup.add(cm1.getColumn(i));
	        }
	        _pveTableHeader.addColumnGroup(_pveColumnGroup);
	        _pveTable.setTableHeader(_pveTableHeader);

	        // return the new model
	        return model;
	    }

	    /**
	     * This method creates a RmaTableModel with the correct type of data and headers.
	     *
	     * @param createModelPairedValuesExt
	     *            The PairedValuesExt data object that contains data for the model.
	     * @param headers
	     *            The curve labels used as headers of the model.
	     * @return RmaTableModel The new table model containing the newly set data.
	     */
	    private RmaTableModel createModel(PairedValuesExt createModelPairedValuesExt, String[] headers) {
	        // Builds the same label layout as rebuildModel: the saved x header, then one label per
	        // curve, with headers[0] replacing the second saved header.
	        String labels[] = new String[headers.length + 1];
	        labels[0] = _pveHeaders[0];
	        labels[1] = _pveHeaders[1];
	        for (int i = 0; i < headers.length; i++) {
	            labels[i + 1] = String.valueOf(headers[i]);
	        }
	        boolean editable[] = new boolean[labels.length];
	        Arrays.fill(editable, true);

	        PairedValuesExtTableModel model = new PairedValuesExtTableModel(labels, editable);
	        model.setPairedValues(createModelPairedValuesExt);
	        return model;
	    }

	    /**
	     * This method determines whether the current table contains any values other than the default NaN values.
	     *
	     * @return True if the table has all NaN values, False if it has values other than NaN.
	     */
	    @Override
	    boolean isEmpty() {
	        // Any other model type counts as empty without reading the table.
	        if (!(_pveTable.getModel() instanceof PairedValuesExtTableModel)) {
	            return true;
	        }
	        // This commits any open edit, because saveTable does so before reading the model.
	        PairedValuesExt temp = (PairedValuesExt) saveTable();
	        if (temp.size() < 1) {
	            return true;
	        }
	        return false;
	    }

	    /**
	     * This method saves the currently displayed values in the user's chosen format.
	     *
	     * @return Object representing the currently viewed plot saved as a PairedValuesExt object, or null.
	     */
	    @Override
	    Object saveTable() {
	        // With no current zone, null is returned and the pending edit is not committed.
	        if (JStorageZonePanel.getCurrentZone(zonePanel) == null) {
	            return null;
	        }
	        // Commits the cell being edited so its value is included in the stored data.
	        _pveTable.commitEdit(true);

	        RmaTableModel aModel = (RmaTableModel) _pveTable.getModel();

	        // Set the table to the current unit system
	        int mySystem = ClientApp.app().getClientUnitSystem();
	        PairedValuesExt myPairedValuesExt = new PairedValuesExt();
	        myPairedValuesExt.setUnitSystem(mySystem);

	        // A seasonal record model is excluded, so only plain paired-values-ext data is saved here.
	        if (aModel instanceof PairedValuesExtTableModel && !(aModel instanceof SeasonalRecordTableModel)) {
	            // get paired values data
	            ((PairedValuesExtTableModel) aModel).storeData(myPairedValuesExt);
	            // Curve labels come from the independent-variable settings, not from the table
	            // headers.
	            myPairedValuesExt.setCurveLabels(JStorageZonePanel.getIndependentVariable(zonePanel).getTwoVariableColumnValues());
	            return myPairedValuesExt;
	        }
	        return null;
	    }
	}

	/**
	 * used to manage the paired values table which lacks a custom table header
	 *
	 */
	static class PairedValuesPanel extends ZoneTablePanel {
	    /**
	     * Two-column table of x values and y values with a plain header.
	     */
	    RmaJTable _pvTable = new RmaJTable(this);

	    final JStorageZonePanel zonePanel;

	    PairedValuesPanel(JStorageZonePanel aStorageZone) {
	        super(aStorageZone, new GridBagLayout());
	        final JStorageZonePanel aStorageZone1 = aStorageZone;
	        zonePanel = aStorageZone1;

	        _pvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	        add(_pvTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
	                new Insets(5, 0, 5, 2), 0, 0));

	        _pvTable.addCellEditorListener(this);
	        _pvTable.addTableChangeListener(this);
	    }

	    /**
	     * Clears all data in the current panel.
	     *
	     *
	     */
	    public void clearPanel() {
	        _pvTable.clearCells();
	    }

	    /**
	     * This method loads the data values into the appropriate table, depending on the data values passed in.
	     *
	     * @param data
	     *            A PairedValues, or SeasonalPairedValues object to be loaded into the table.
	     */
	    @Override
	    void loadValues(Object data) {
	        PairedValues temp;

	        if (data instanceof SeasonalPairedValues) {
	            temp = ((SeasonalPairedValues) data).getPairedValues();
	        } else {
	            if (data instanceof PairedValues) {
	                temp = (PairedValues) data;
	            } else {
	                return;
	            }
	        }

	        // The x label is written into the shared label array, which the model below also uses.
	        JStorageZonePanel.getColumnLabels(zonePanel)[0] = Parameter.getParamString(temp.getParamXId());
	        JStorageZonePanel.getColumnLabels(zonePanel)[0] += "(%S)";

	        PairedValuesTableModel model = new PairedValuesTableModel(JStorageZonePanel.getColumnLabels(zonePanel), temp, new boolean[] { true, true });

	        int mySystem = ClientApp.app().getClientUnitSystem();
	        _pvTable.setDisplayUnitsSystem(mySystem);

	        _pvTable.setModel(model);
	        ((PairedValuesTableModel) _pvTable.getModel()).setShouldAddBlankRows(true);
	        // Pads to at least 10 rows; 3 data rows get 7 blank rows added.
	        if (temp.size() < 10) {
	            _pvTable.appendRows(10 - temp.size());
	        }

	        _pvTable.setUnitsHeaderRenderer();
	        _pvTable.setDoubleCellEditor();
	        _pvTable.setEditable(true);
	    }

	    /**
	     * This method saves the currently displayed values in the user's chosen format.
	     *
	     * @return Object representing the currently viewed plot saved as a PairedValues object.
	     */
	    @Override
	    Object saveTable() {
	        // Commits the cell being edited so its value is included in the stored data.
	        _pvTable.commitEdit(true);
	        PairedValues myPairedValues = new PairedValues();
	        ((PairedValuesTableModel) _pvTable.getModel()).storeData(myPairedValues);
	        return myPairedValues;
	    }

	    /**
	     * This method determines whether the current table contains any values other than the default NaN values.
	     *
	     * @return True if the table has all NaN values, False if it has values other than NaN.
	     */
	    @Override
	    boolean isEmpty() {
	        if (!(_pvTable.getModel() instanceof PairedValuesTableModel)) {
	            return true;
	        }
	        // Reading the table through saveTable commits any open edit.
	        PairedValues temp = (PairedValues) saveTable();
	        if (temp.size() < 1) {
	            return true;
	        }
	        return false;
	    }

	    /**
	     * This method returns the currently displayed data as the object type of plot that can be displayed on in the StorageZone
	     * Picture.
	     *
	     * @return Object representing the currently viewed plot, repackaged as a SimplePairedValuesData object.
	     */
	    @Override
	    Object getPlotData() {
	        PairedValues temp = (PairedValues) saveTable();
	        SimplePairedValuesData pvData = new SimplePairedValuesData(false);
	        pvData.setData(temp);

	        // An x parameter id of -1 has no units, so no "(%S)" units placeholder is added.
	        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
	            pvData.xunits = JStorageZonePanel.getXParamString(zonePanel);
	        } else {
	            pvData.xunits = JStorageZonePanel.getXParamString(zonePanel) + " (" + "%S" + ")";
	        }

	        pvData.yunits = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

	        return pvData;
	    }

	    /**
	     * Rebuilds the labels from the current x and y parameters and reloads the data so the new y
	     * parameter id is applied.
	     */
	    @Override
	    void refreshColumnLabels() {
	        String[] newColumnLabels = _pvTable.getColumnLabels();
	        newColumnLabels[1] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

	        // reload the table with the current y parameter
	        PairedValues _pairedValues = (PairedValues) saveTable();
	        // The y parameter id is set on the saved data before reloading it so the reloaded model
	        // uses the current y parameter.
	        _pairedValues.setParamYId(JStorageZonePanel.getYParamId(zonePanel));

	        loadValues(_pairedValues);

	        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
	            newColumnLabels[0] = JStorageZonePanel.getXParamString(zonePanel);
	        } else {
	            newColumnLabels[0] = JStorageZonePanel.getXParamString(zonePanel) + " (" + "%S" + ")";
	        }

	        // The labels are set after loadValues, because loadValues installs a new model and its own
	        // labels.
	        _pvTable.setColumnLabels(newColumnLabels);
	    }

	}

	/**
	 * used to manage the seasonal paired values table which has a table header.
	 *
	 */
	static class SeasonalPairedValuesPanel extends ZoneTablePanel {

	    // seasonal paired values
	    RmaJTable _spvTable;
	    /**
	     * Time interpolation type kept by the panel and written into every save, because the table
	     * itself does not hold it.
	     */
	    int _timeInterpolation = 0;

	    final JStorageZonePanel zonePanel;

	    /**
	     * Starts with two blank columns and a groupable header; loadValues later installs the seasonal
	     * model.
	     */
	    SeasonalPairedValuesPanel(JStorageZonePanel aStorageZone) {
	        super(aStorageZone, new GridBagLayout());
	        final JStorageZonePanel aStorageZone1 = aStorageZone;
	        zonePanel = aStorageZone1;

	        String[] _spvTableLabels;

	        _spvTableLabels = new String[] { "", "" };

	        _spvTable = new RmaJTable(this, _spvTableLabels);

	        GroupableTableHeader gheader = new GroupableTableHeader(_spvTable.getColumnModel());

	        _spvTable.setTableHeader(gheader);

	        _spvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	        add(_spvTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
	                new Insets(5, 0, 5, 2), 0, 0));

	        _spvTable.addCellEditorListener(this);
	        _spvTable.addTableChangeListener(this);
	    }

	    /**
	     * Swaps in a one-row blank model with two non-editable columns, so saveTable and isEmpty treat
	     * the panel as having no seasonal data.
	     */
	    public void clearPanel() {
	        String[] labels = new String[] { "", "" };
	        Object[][] data = new Object[1][labels.length];
	        boolean[] editables = new boolean[labels.length];
	        RmaTableModel model = new RmaTableModel(labels, data, editables);

	        _spvTable.setModel(model);
	    }

	    /**
	     * This method loads the data values into the table.
	     *
	     * @param data
	     *            A SeasonalPairedValues object to be loaded into the table.
	     */
	    @Override
	    void loadValues(Object data) {


	        SeasonalPairedValuesTableModel model;
	        // Any other data type leaves the table unchanged.
	        if (!(data instanceof SeasonalPairedValues))
	            return;

	        SeasonalPairedValues temp = (SeasonalPairedValues) data;

	        String label = JStorageZonePanel.getXParamString(zonePanel) + " (" + "%S" + ")";
	        model = new SeasonalPairedValuesTableModel(label, temp, "");

	        _spvTable.setModel(model);
	        _spvTable.setDoubleCellEditor();
	        _spvTable.setEditable(true);

	        int mySystem = ClientApp.app().getClientUnitSystem();
	        _spvTable.setDisplayUnitsSystem(mySystem);
	        _spvTable.setUnitsHeaderRenderer();

	        // The interpolation type is taken from the loaded data so the next save writes it back.
	        _timeInterpolation = temp.getTimeInterpolationType();
	    }

	    /**
	     * This method determines whether the current table contains any values other than the default NaN values.
	     *
	     * @return True if the table has all NaN values, False if it has values other than NaN.
	     */
	    @Override
	    boolean isEmpty() {
	        if (!(_spvTable.getModel() instanceof SeasonalPairedValuesTableModel))
	            return true;

	        SeasonalPairedValues temp = (SeasonalPairedValues) saveTable();
	        // saveTable returns null when the model is not the seasonal model.
	        if (temp == null || temp.size() < 1)
	            return true;
	        // A single row counts as empty unless at least one of its curve y values is valid.
	        if (temp.size() == 1) {
	            for (int i = 0, size = temp.getNumberCurves(); i < size; i++) {
	                if (RMAConst.isValidValue(temp.getYValue(0, i)))
	                    return false;
	            }
	            return true;
	        }
	        return false;
	    }

	    /**
	     * This method handles the screen updating when a time release is added/deleted/changed by the user. All of the columns are
	     * rebuilt with the correct header names and data values.
	     *
	     * @param oldColumns
	     *            An integer array containing the times used for the column names.
	     * @param newColumns
	     *            An integer array containing the columns that correspond to the new index of times on the x axes.
	     */
	    void updateColumns(int[] oldColumns, int[] newColumns) {
	        // For each new time, newColumns holds that time's column in the old table, or a negative
	        // value for a time that is new.
	        if (oldColumns == null || newColumns == null)
	            return;
	        // nothing to update when there is only a single time
	        if (oldColumns.length == 1)
	            return;
	        // Pending edits are committed before columns are moved so no typed value is lost.
	        _spvTable.commitEdit(true);

	        SeasonalPairedValuesTableModel aModel = (SeasonalPairedValuesTableModel) _spvTable.getModel();
	        int pos = -1;
	        // if there are more times in the new time array then many times must be
	        // inserted into the table
	        for (int i = 0; i < newColumns.length; i++) {
	            // Table column i + 1 holds time i, because column 0 is the x column.
	            if (newColumns[i] < 0) {
	                aModel.insertColumn(SeasonalPairedValues.getDateString(oldColumns[i]), i + 1);
	            } else if ((newColumns[i] - pos) > 1) {
	                for (; (newColumns[i] - pos) > 1; pos++) {
	                    aModel.deleteColumn(i + 1);
	                }
	                aModel.setColumnName(SeasonalPairedValues.getDateString(oldColumns[i]), i + 1);
	                pos = newColumns[i];

	            } else {
	                aModel.setColumnName(SeasonalPairedValues.getDateString(oldColumns[i]), i + 1);
	                pos = newColumns[i];
	            }
	        }
	        int curColCount = aModel.getColumnCount();
	        // now delete remaining columns from table that do not represent times
	        // in new time array
	        for (int j = curColCount; j > newColumns.length + 1; j = aModel.getColumnCount()) {
	            aModel.deleteColumn(j - 1);
	        }
	        _spvTable.setDoubleCellEditor();
	        _spvTable.setEditable(true);

	        int mySystem = ClientApp.app().getClientUnitSystem();
	        _spvTable.setDisplayUnitsSystem(mySystem);
	        _spvTable.setUnitsHeaderRenderer();


	    }

	    /**
	     * This method retrieves the time array from the seasonal paired values table.
	     *
	     * @return An integer array containing the times from the seasonal paired values table.
	     */
	    int[] getTimeArray3() {
	        int[] times = null;
	        // Returns null when the table does not hold seasonal data.
	        Object data = saveTable();
	        if (data == null) {
	            return null;
	        }
	        SeasonalPairedValues temp = (SeasonalPairedValues) data;
	        times = temp.getTimeArray();
	        return times;
	    }

	    /**
	     * This method sets the time interpolation method.
	     *
	     * @param aTimeInterpolation
	     *            An integer representing the method to be used.
	     */
	    void setTimeInterpolation(int aTimeInterpolation) {
	        _timeInterpolation = aTimeInterpolation;
	    }

	    /**
	     * This method returns the method of time interpolation.
	     *
	     * @return An integer representing the current method of time interpolation.
	     */
	    int getTimeInterpolation() {
	        return _timeInterpolation;
	    }

	    /**
	     * This method saves the currently displayed values in the user's chosen format.
	     *
	     * @return Object representing the currently viewed plot saved as a SeasonalPairedValues object, or null.
	     */
	    @Override
	    Object saveTable() {
	        // Returns null unless the seasonal model is installed, for example after clearPanel.
	        if (!(_spvTable.getModel() instanceof SeasonalPairedValuesTableModel))
	            return null;
	        SeasonalPairedValues myExt = new SeasonalPairedValues();
	        _spvTable.commitEdit(true);
	        ((SeasonalPairedValuesTableModel) _spvTable.getModel()).storeData(myExt);
	        // The stored interpolation type is added because it does not come from the table model.
	        myExt.setTimeInterpolationType(_timeInterpolation);

	        return myExt;
	    }

	    /**
	     * This method returns the currently displayed data as the object type of plot that can be displayed on in the StorageZone
	     * Picture.
	     *
	     * @return Object representing the currently viewed plot, repackaged as a PairedValuesExtData object.
	     */
	    @Override
	    Object getPlotData() {
	        SeasonalPairedValues temp = (SeasonalPairedValues) saveTable();
	        PairedValuesExtData pveData = new PairedValuesExtData(false);
	        pveData.setData(temp);

	        // An x parameter id of -1 has no units, so no "(%S)" units placeholder is added.
	        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
	            pveData.xunits = JStorageZonePanel.getXParamString(zonePanel);
	        } else {
	            pveData.xunits = JStorageZonePanel.getXParamString(zonePanel) + " (" + "%S" + ")";
	        }

	        pveData.yunits = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

	        return pveData;
	    }

	    /**
	     * This method resets the column headers from the current x and y parameters.
	     *
	     */
	    void updateHeaders() {
	        String[] labels = new String[2];
	        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
	            labels[0] = JStorageZonePanel.getXParamString(zonePanel);
	        } else {
	            labels[0] = JStorageZonePanel.getXParamString(zonePanel) + "(" + "%S" + ")";
	        }
	        labels[1] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

	        _spvTable.setColumnLabels(labels);

	        // alert the renders that a change has been made so they can update
	        _spvTable.setUnitsHeaderRenderer();

	    }

	    /**
	     * This method reloads the table with the current y parameter and refreshes the column labels from the current x and y
	     * parameters.
	     *
	     */
	    @Override
	    void refreshColumnLabels() {

	        String[] newColumnLabels = _spvTable.getColumnLabels();
	        // Compares by reference with "==", so only that exact string object triggers the default
	        // date label.
	        if (newColumnLabels[1] == " " || newColumnLabels[0].length() == 0) {
	            newColumnLabels[1] = "01Jan";
	        }

	        SeasonalPairedValues _seasonPV = (SeasonalPairedValues) saveTable();
	        // After clearPanel there is no seasonal model, so nothing is reloaded and only the labels
	        // change.
	        if (_seasonPV != null) {
	            _seasonPV.setParamYId(JStorageZonePanel.getYParamId(zonePanel));
	            loadValues(_seasonPV);
	        }

	        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
	            newColumnLabels[0] = JStorageZonePanel.getXParamString(zonePanel);
	        } else {
	            newColumnLabels[0] = JStorageZonePanel.getXParamString(zonePanel) + "(" + "%S" + ")";
	        }
	        newColumnLabels[1] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

	        // Labels are applied after the reload so loadValues does not replace them, then the
	        // renderers are updated to match.
	        _spvTable.setColumnLabels(newColumnLabels);
	        _spvTable.setUnitsHeaderRenderer();
	    }

	    protected void enableTable(boolean aflag) {
	        // allows for graying out and clearing table if false
	        _spvTable.setEnabled(aflag);
	        _spvTable.setBackground(aflag ? Color.white : JStorageZonePanel.DISABLED_COLOR);
	        _spvTable.setEnabled(aflag);
	        // Commits any open edit before the cells may be cleared below.
	        _spvTable.commitEdit(true);

	        if (!aflag) {
	            // Disabling the table also clears its cells, so the data is lost unless it was saved
	            // first.
	            _spvTable.clearCells();
	        }
	    }
	}

	/**
	   A panel for editing seasonal records in a table.
	 */
	static class SeasonalRecordExtPanel extends ZoneTablePanel {
	        /**
	         * Enclosing panel, used for the y parameter, water-year start, independent variable and
	         * current zone on every rebuild.
	         */
	        final JStorageZonePanel owner;

		RmaJTable _sreTable;
		int _timeInterpolation = 0;

		private GroupableTableHeader _sreTableHeader;
		private String[] _sreHeaders = {"Date", "Top Elevation"};
		private RmaTableModel _sreTableModel;
		private ColumnGroup _sreColumnGroup;
		private hec.model.SeasonalRecordTableModel _sreDateModel;
		private hec.model.SeasonalRecWithTimeTableModel _sreDateAndTimeModel;
		boolean[] _sreEditable = {true, true};
		boolean _isDateAndTime = false;

		/**
		 * Builds a two-column placeholder table whose second column sits under a grouped y-parameter
		 * header; setData replaces the model and headers once a record arrives.
		 */
		SeasonalRecordExtPanel(final JStorageZonePanel owner) {
		        super(owner, new GridBagLayout());
	                this.owner = owner;

			// initialize table
			String[] dummyColumnHeaders = {"", ""};
			_sreTable = new RmaJTable(this, dummyColumnHeaders);
			_sreTable.setTableHeader(new GroupableTableHeader(_sreTable.getColumnModel()));
			_sreTable.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);	
			add(_sreTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 2), 0, 0));
			_sreTable.setUnitsHeaderRenderer();
			_sreTable.setDoubleCellEditor(1);
			_sreTable.setDateCellEditor(0, "DDMMM");
			_sreTable.setHorizontalAlignment(2, SwingConstants.CENTER);
			// Row 0 of the date column is locked, and setFirstFixedRow keeps that first row fixed.
			_sreTable.setCellEnabled(false, 0, 0);
			_sreTable.setFirstFixedRow(true);

			// start with two-column *dummy* table - will change when y-param displayed
			TableColumnModel tcm = _sreTable.getColumnModel();
			_sreTableHeader = new GroupableTableHeader(tcm);
			_sreTable.setTableHeader(_sreTableHeader);		
			// The group title carries "%S" inside the parentheses for the units string.
			_sreColumnGroup = new ColumnGroup(new twoVariableTableHeaderRender(owner), 
	                        JStorageZonePanel.getYParamString(owner)
	                        + owner.getAdditionalYParamString() + " (%S" + 
	                        owner.getAdditionalYUnitsString() + ")");
	                _sreColumnGroup.add(tcm.getColumn(1));
			_sreTableHeader.addColumnGroup(_sreColumnGroup);

			// listen for cell editor events
			_sreTable.addCellEditorListener(this);

			// also listen for table change events
			_sreTable.addTableChangeListener(this);
		}


	    @Override
	    void setData(Object data) {
		// Anything other than a SeasonalRecordExt is ignored and the table keeps its current model.
		if (!(data instanceof SeasonalRecordExt))
		    return;

		// update the UC to hold the applied unit system
		int unitSystem = ClientApp.app().getClientUnitSystem();
		SeasonalRecordExt sre = (SeasonalRecordExt) data;
		// Writes the client unit system into the record itself, so values the model reads match the
		// display units.
		sre.setUnitSystem(unitSystem);


		String startDay = JStorageZonePanel.getWaterYearStart(owner);
		String[] headers = sre.getCurveLabels();
		if (headers == null || headers.length < 1)
		    headers = JStorageZonePanel.DEFAULT_CURVE_LABELS;
	        // Count of leading non-curve columns: 1 for date only, 2 for date and time. Curve labels
	        // start at this index.
	        int additionalColumns = 1;
		// date only
		if (JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 0) {
		    String[] headersRM = new String[headers.length + additionalColumns];
		    headersRM[0] = "Date";
	            for (int i = 0; i < headers.length; i++)
	                headersRM[i + additionalColumns] = headers[i];
	            boolean[] isEditable = new boolean[headersRM.length];
	            Arrays.fill(isEditable, true);
		    hec.model.SeasonalRecordTableModel srm = new hec.model.SeasonalRecordTableModel(headersRM, isEditable);
	            _sreHeaders = headersRM;
	            _sreEditable = isEditable;
		    // The date-only model gets just the first five characters of the water-year start, while
		    // the date-and-time model gets the whole string.
		    srm.setSeasonalRecord(sre, startDay.substring(0, 5));
		    srm.setUnitSystem(unitSystem);
		    _sreTableModel = srm;
		}
		// date and time
		else if (JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 1) {
	            additionalColumns = 2;
		    String[] headersRM = new String[headers.length + additionalColumns];
		    headersRM[0] = "Date";
	            headersRM[1] = "Time";
	            for (int i = 0; i < headers.length; i++)
	                headersRM[i + additionalColumns] = headers[i];
	            boolean[] isEditable = new boolean[headersRM.length];
	            Arrays.fill(isEditable, true);
		    _sreDateAndTimeModel = new hec.model.SeasonalRecWithTimeTableModel(headersRM, isEditable);
	            _sreHeaders = headersRM;
	            _sreEditable = isEditable;
		    _sreDateAndTimeModel.setSeasonalRecord(sre, startDay);
		    _sreDateAndTimeModel.setUnitSystem(unitSystem);
		    _sreTableModel = _sreDateAndTimeModel;
		}

	        else {
	            // Neither row type 0 nor 1, so the previously built model is reused. _sreDateModel is
	            // never assigned in this class.
	            if (_sreDateAndTimeModel == null)
	                _sreTableModel = _sreDateModel;
	            else
	                _sreTableModel = _sreDateAndTimeModel;
	        }


		// Fewer than five records pads to ten rows; with 3 records, 7 blank rows are appended.
		_sreTable.setModel(_sreTableModel);
		if (sre.size() < 5)
		    _sreTable.appendRows(10 - sre.size());

		_sreTable.setEditable(true);
		_sreTable.setDisplayUnitsSystem(unitSystem);
		_sreTable.setUnitsHeaderRenderer();
		// Must run after setModel, because it regroups columns from the new column model.
		updateHeaders(additionalColumns);
	    }

		/**
		 * Rebuilds the table model from new curve headers with an empty record, then copies over the
		 * old date/time cells and any curve columns whose names match.
		 */
		/**
		 * For the two-variable panel: the model of the table rebuilt for new curve headers.
		 */
		static RmaTableModel buildModelFor(SeasonalRecordExtPanel panel, String[] columnHeaders) {
			return panel.buildModel(columnHeaders);
		}

		/**
		 * For the two-variable panel: a model of the given record under the given curve headers.
		 */
		static RmaTableModel buildSeasonalModelFor(SeasonalRecordExtPanel panel, SeasonalRecordExt sre, String[] columnHeaders) {
			return panel.buildSeasonalModel(sre, columnHeaders);
		}

		private RmaTableModel buildModel(String[] columnHeaders) {
			RmaTableModel tableModel = new RmaTableModel();
	                int additionalColumns = 1;
			int numberCols = columnHeaders.length;
			// date and time
			if (JStorageZonePanel.getIndependentVariable(owner) != null && JStorageZonePanel.getIndependentVariable(owner).getRowVariable() != null &&
			    JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 1) {
	                    additionalColumns = 2;
	                    String[] headersRM = new String[numberCols + additionalColumns];
	                    headersRM[0] = "Date";
	                    headersRM[1] = "Time";

			    for (int i = 0; i < columnHeaders.length; i++)
	                        headersRM[i + additionalColumns] = String.valueOf(columnHeaders[i]);

	                    boolean[] isEditable = new boolean[headersRM.length];
	                    Arrays.fill(isEditable, true);
	                    tableModel = new hec.model.SeasonalRecWithTimeTableModel(headersRM, isEditable);
	                    SeasonalRecordExt sre = new SeasonalRecordExt();
	                    sre.setUnitSystem(ClientApp.app().getClientUnitSystem());
	                    sre.setParameterId(JStorageZonePanel.getYParamId(owner));
	                    sre.setCurveLabels(columnHeaders);
	                    String startDay = JStorageZonePanel.getWaterYearStart(owner);
	                    ((hec.model.SeasonalRecWithTimeTableModel)tableModel).setSeasonalRecord(sre, startDay);
	                }
			// date only
			else if (JStorageZonePanel.getIndependentVariable(owner) != null && JStorageZonePanel.getIndependentVariable(owner).getRowVariable() != null &&
			         JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 0) {

	                    String[] headersRM = new String[columnHeaders.length + additionalColumns];
	                    headersRM[0] = "Date";
	                    for (int i = 0; i < columnHeaders.length; i++)
	                        headersRM[i + additionalColumns] = String.valueOf(columnHeaders[i]);
	                    boolean[] isEditable = new boolean[headersRM.length];
	                    Arrays.fill(isEditable, true);
	                    tableModel = new hec.model.SeasonalRecordTableModel(headersRM, isEditable);
	                    SeasonalRecordExt sre = new SeasonalRecordExt();
	                    sre.setUnitSystem(ClientApp.app().getClientUnitSystem());
	                    sre.setParameterId(JStorageZonePanel.getYParamId(owner));
	                    sre.setCurveLabels(columnHeaders);
	                    String startDay = JStorageZonePanel.getWaterYearStart(owner);
	                    startDay = startDay.substring(0, 5);
	                    ((hec.model.SeasonalRecordTableModel)tableModel).setSeasonalRecord(sre, startDay);
	                }

	                // restore beginning part of table including the date and time columns
	                for (int i = 0; i < _sreTable.getRowCount(); i++) {
	                    // Copies columns 0 and 1 row by row. In date-only mode column 1 is the first
	                    // curve.
	                    tableModel.setValueAt(_sreTable.getValueAt(i, 0), i, 0);
	                    tableModel.setValueAt(_sreTable.getValueAt(i, 1), i, 1);
	                }

	                // restore any columns in new table that match by header any
	                // column in old table
	                if (tableModel.getColumnCount() > 1 && _sreTable.getColumnCount() > 1) {
	                    // Matching starts at column 2 on both sides and ignores case. The first old
	                    // column with the same name wins.
	                    for (int col = 2; col < tableModel.getColumnCount(); col++) {
	                        String colHead = tableModel.getColumnName(col);
	                        for (int i = 2; i < _sreTable.getColumnCount(); i++) {
	                            if (colHead.equalsIgnoreCase(_sreTable.getColumnName(i))) {
	                                for (int j = 0; j < _sreTable.getRowCount(); j++) {
	                                    tableModel.setValueAt(_sreTable.getValueAt(j, i), j, col);
	                                }
	                                break;
	                            }
	                        }            
	                    }
	                }
	                _sreTableModel = tableModel;
			_sreTable.setModel(tableModel);
	                updateHeaders(additionalColumns);

			return tableModel;
		}

	        /**
	         * Updates the headers in the storage zone table used for editing
	         * @param additionalColumns Number of additional columns in the table - normally 
	         * just the start of year (date) parameter but can be date and time
	         */
	        private void updateHeaders(int additionalColumns) {
			TableColumnModel tcm = _sreTable.getColumnModel();
	                _sreTableHeader.removeAllColumnGroups();
			_sreColumnGroup = new ColumnGroup(new twoVariableTableHeaderRender(owner), 
	                        JStorageZonePanel.getYParamString(owner) 
	                        + owner.getAdditionalYParamString() + " (%S" + 
	                        owner.getAdditionalYUnitsString() + ")");
	                for (int i = additionalColumns; i < tcm.getColumnCount(); i++ )
	                    _sreColumnGroup.add(tcm.getColumn(i));
			_sreTableHeader.addColumnGroup(_sreColumnGroup);
			_sreTable.setTableHeader(_sreTableHeader);
	                _sreTable.setUnitsHeaderRenderer();
	                // separate date and time columns
	                if (additionalColumns == 2) {
	                    // Date and time share one value but render in separate columns, with time-zone
	                    // shifts off. This keeps a stored day or hour from moving when displayed.
	                    RmaDateTimeRenderer dtr = new RmaDateTimeRenderer(0, "ddMMM");
	                    dtr.setIgnoreTimeZoneAdjustments(true);
	                    _sreTable.getColumnModel().getColumn(0).setCellRenderer(dtr);
	                    RmaDateTimeRenderer dtr1 = new RmaDateTimeRenderer(1);
	                    dtr1.setIgnoreTimeZoneAdjustments(true);
	                    _sreTable.getColumnModel().getColumn(1).setCellRenderer(dtr1);
			    RmaJCalendarField dateField = new RmaJCalendarField("ddMMM","");
	                    RmaDateTimeEditor dce = new RmaDateTimeEditor(dateField);
	                    dce.setIgnoreTimeZoneAdjustments(true);
	                    _sreTable.getColumnModel().getColumn(0).setCellEditor(dce);
	                    RmaDateTimeEditor dce1 = new RmaDateTimeEditor(new RmaJ24HourTimeField());
	                    dce1.setIgnoreTimeZoneAdjustments(true);
	                    _sreTable.getColumnModel().getColumn(1).setCellEditor(dce1);
	                    _sreTable.setDoubleCellEditor(2);
	                    // In date-and-time mode both the date and the time cells of row 0 are
	                    // disabled.
	                    _sreTable.setCellEnabled(false, 0, 0);
	                    _sreTable.setCellEnabled(false, 0, 1);
	                }
	                else {
	                    _sreTable.setDoubleCellEditor(1);
	                    _sreTable.setDateCellEditor(0, "DDMMM");
	                    _sreTable.setHorizontalAlignment(2, SwingConstants.CENTER);
	                    _sreTable.setCellEnabled(false, 0, 0);
	                }
			_sreTable.setFirstFixedRow(true);
	        }

	        /**
	         * Only handles row type 0 and returns null for anything else.
	         */
	        private RmaTableModel buildSeasonalModel(SeasonalRecordExt sre, String[] columnHeaders) {

			String startDay = JStorageZonePanel.getWaterYearStart(owner);
			// date only
			if (JStorageZonePanel.getIndependentVariable(owner) != null && JStorageZonePanel.getIndependentVariable(owner).getRowVariable() != null &&
				JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 0) {
				String[] headersRM = new String[columnHeaders.length + 1];
				headersRM[0] = _sreHeaders[0];
				// Index 1 is overwritten by the first curve header straight after, unless
				// columnHeaders is empty.
				headersRM[1] = _sreHeaders[1];
				for (int i = 0; i < columnHeaders.length; i++)
					headersRM[i + 1] = String.valueOf(columnHeaders[i]);
				boolean[] isEditable = new boolean[headersRM.length];
				Arrays.fill(isEditable, true);
	                        hec.model.SeasonalRecordTableModel tableModel =  new hec.model.SeasonalRecordTableModel(headersRM, isEditable);
				tableModel.setSeasonalRecord(sre, JStorageZonePanel.getWaterYearStart(owner).substring(0, 5));
				return tableModel;
			}
			return null;
		}

		@Override
		boolean isEmpty() {
			// Either record model type is checked; any other model is reported empty.
			if (_sreTable.getModel() instanceof hec.model.SeasonalRecordTableModel ||
	                    _sreTable.getModel() instanceof hec.model.SeasonalRecWithTimeTableModel) {
				// if any date values and any y values are valid, not empty
				SeasonalRecordExt sre = (SeasonalRecordExt) saveTable();
				double[][] y2 = sre.getDataArray();

				if (y2 == null || y2.length < 1)
					return true;

	                        int[] times = sre.getTimeArray();
	                        // Fewer than two time entries also counts as empty.
	                        if (times == null || times.length < 2)
	                            return true;


				for (int i = 0; i < y2.length; i++) {
					if (y2[i].length < 1)
						return true;	// bad data
					// Only column 0 of each row is tested. The first valid value means the table is
					// not empty.
					if (RMAConst.isValidValue(y2[i][0]))
						return false;
				}
				return true;
			}
			return true;
		}

		/**
		 * Return an object that represents values in the table.
		 */
		@Override
		Object saveTable() {

			// With no current zone there is nothing to save, so the method returns null before
			// committing any edit.
			if (JStorageZonePanel.getCurrentZone(owner) == null) {
				return null;
			}
			//make sure edit has been commited
			_sreTable.commitEdit(true);

			// The model may hold either record model type. Curve labels always come from the
			// independent variable, not from the table headers.
			RmaTableModel _tempTableModel = (RmaTableModel) _sreTable.getModel();
				int uc = ClientApp.app().getClientUnitSystem();
				SeasonalRecordExt sre = new SeasonalRecordExt();
				sre.setUnitSystem(uc);
				//store the table data in the sre
				if (_tempTableModel instanceof hec.model.SeasonalRecordTableModel) {
					((hec.model.SeasonalRecordTableModel) _tempTableModel).storeData(sre);
					sre.setCurveLabels(JStorageZonePanel.getIndependentVariable(owner).getTwoVariableColumnValues());
					return sre;
				}
				if (_tempTableModel instanceof hec.model.SeasonalRecWithTimeTableModel) {
					hec.model.SeasonalRecWithTimeTableModel  _swtTableModel = (hec.model.SeasonalRecWithTimeTableModel) _tempTableModel;
					_swtTableModel.storeData(sre);
					_swtTableModel.storeData(sre);
					sre.setCurveLabels(JStorageZonePanel.getIndependentVariable(owner).getTwoVariableColumnValues());
					return sre;
				}

			// Reached when the table holds neither seasonal model, such as the initial placeholder.
			return null;
		}
	}

	static class SimpleSeasonData2 extends SimpleSeasonalData {
	  final JStorageZonePanel owner;

	  private SimpleSeasonData2(JStorageZonePanel owner) {
	    this.owner = owner;
	  }

	  // lets the outer panel reach the private constructor; the marker argument is ignored
	  SimpleSeasonData2(JStorageZonePanel owner, Object marker) {
	    this(owner);
	  }

	  /**
	   * Returns the bounds, moving an s value of 0 to -1
	   * @return the bounds
	   */
	  @Override
	  public WorldRect getBounds() {
	    // An s of 0 in the parent's bounds is returned as -1, and any other value is unchanged.
	    WorldRect bounds = super.getBounds();
	    if (bounds != null && bounds.s == 0)
	      bounds.s = -1;

	    return bounds;
	  }
	}

	/**
	 * Panel for rule curves that involve two variables. Shows either a seasonal record table
	 * or a paired values table in a card layout.
	 */
	public static class TwoVariableRuleCurvesPanel extends ZoneTablePanel
	{
	    SeasonalRecordExtPanel _seasonalRecordExtPanel;
	    PairedValuesExtPanel _pairedValuesExtPanel;
	    JPanel _tvCardPanel;
	    /**
	     * Stays null until setTableValue receives a SeasonalRecordExt or PairedValuesExt. saveTable,
	     * hasTableData, replot and createTableModel all go through whichever card panel it names.
	     */
	    ZoneTablePanel _tvCurrentPanel;

	    private GroupableTableHeader _tableHeader;
	    private String[] _headers = {"Date", "Top Elevation"};
	    private RmaTableModel _tableModel;
	    private PairedValuesExtData _elevReleaseData;		// used to plot the induced surcharge envelope
	    private ColumnGroup _columnGroup;

	    private SeasonalRecordTableModel _dateModel;
	    private SeasonalRecWithTimeTableModel _dateAndTimeModel;
	    private PairedValuesExtTableModel _pairedValuesExtModel;


	    private boolean _fillingForm;

	    boolean[] _editable = { true, true };

	    protected String[] _colLabels;
	    static final String DEFAULT_START_DATE = "01JAN";
	    static final int NONE = 0;
	    final Color DISABLED_COLOR = UIManager.getColor("TextField.disabledBackground");
	    final JStorageZonePanel storagePanel;

	    public TwoVariableRuleCurvesPanel(JStorageZonePanel panel)
	    {
	    	super(panel, new GridBagLayout());
	    	// This class keeps its own storagePanel field alongside the parent's, so it must be set
	    	// here before _colLabels, buildControls and initListeners read it.
	    	storagePanel = panel;
	        // The %S is kept in the label as a units marker, to be filled in when the header is
	        // rendered.
	        _colLabels = new String[] { "Date", JStorageZonePanel.getYParamString(storagePanel)+storagePanel.getAdditionalYParamString()+" ("+
	                                       "%S" + storagePanel.getAdditionalYUnitsString()+")" };


	        buildControls();
	        initListeners();
	    }

	    protected void buildControls()
	    {
	        GridBagConstraints constraints = new GridBagConstraints();

	        _tvCardPanel = new JPanel(new CardLayout());     // CardLayout involves two or more panels overlapping, but we only observe one of them
	        constraints.gridx = 0;
	        constraints.gridy = 0;
	        constraints.weightx = 1.0;
	        constraints.weighty = 1.0;
	        constraints.anchor = GridBagConstraints.NORTHWEST;
	        constraints.fill = GridBagConstraints.BOTH;
	        constraints.insets = RmaInsets.INSETS5505;
	        this.add(_tvCardPanel, constraints);

	        _seasonalRecordExtPanel = new SeasonalRecordExtPanel(storagePanel);
	        _pairedValuesExtPanel = new PairedValuesExtPanel(storagePanel);
	        // now add the seasonal and paired panels to the card frame
	        _tvCardPanel.add(JStorageZonePanel.ELEVATION_FUNCTIONS[0], _seasonalRecordExtPanel);
	        // These card names must match the ones passed to CardLayout.show in setTableValue, or the
	        // wrong card stays visible.
	        _tvCardPanel.add(JStorageZonePanel.ELEVATION_FUNCTIONS[2], _pairedValuesExtPanel);

	        // empty panel below the card panel
	        JPanel panel = new JPanel(new GridBagLayout());
	        constraints.gridx = 0;
	        constraints.gridy = 1;
	        constraints.weightx = 1.0;
	        // Zero vertical weight lets the card panel above take all extra height.
	        constraints.weighty = 0.0;
	        constraints.anchor = GridBagConstraints.NORTHWEST;
	        constraints.fill = GridBagConstraints.HORIZONTAL;
	        constraints.insets = RmaInsets.INSETS5505;
	        this.add(panel, constraints);


	        // empty panel to the right, spanning both rows
	        JPanel panel1 = new JPanel(new GridBagLayout());
	        constraints.gridx = 1;
	        constraints.gridy = 0;
	        // Zero horizontal weight keeps this column from taking width away from the card panel.
	        constraints.weightx = 0.0;
	        constraints.weighty = 1.0;
	        constraints.gridheight = 2;
	        constraints.anchor = GridBagConstraints.NORTHWEST;
	        constraints.fill = GridBagConstraints.BOTH;
	        constraints.insets = RmaInsets.INSETS5505;
	        this.add(panel1, constraints);
	    }


	    private void initListeners()
	    {
	        // The edit button belongs to the shared storage panel. The listener is given this panel to
	        // act on.
	        JStorageZonePanel.getEditColumnValuesButton(storagePanel).addActionListener(new JStorageZoneEditColumnsListener(this));
	    }

	    /**
	     * Creates empty plot data for the elevation vs. release curve
	     */
	    private PairedValuesExtData createElevReleaseData()
	    {
	        // create a PairedValuesData to hold the curves and their attributes
	        PairedValuesExtData elevReleaseData = new PairedValuesExtData();
	        // set axis units
	        elevReleaseData.xunits = "undef x (%S)";
	        elevReleaseData.yunits = "undef y (%S)";

	        // create a curve to show
	        PairedValuesExt elevReleaseCurve = new PairedValuesExt();
	        // Interpolation type is set from this class's NONE constant.
	        elevReleaseCurve.setInterpolationType(NONE);
	        elevReleaseData.setPlotXvsY(true);
	        elevReleaseData.resetData();

	        return elevReleaseData;
	    }

	    /**
	     * Clears and reconfigures the storage zone plot, then plots the elevation vs. release data if there is any
	     */
	    @Override
	    protected void replot()
	    {
	        // rebuild the zone plots when the seasonal table is shown
	        if (_tvCurrentPanel == _seasonalRecordExtPanel)
	            JStorageZonePanel.rebuildZonePlotsOf(storagePanel);

	        // clear out this panel
	        storagePanel.storageZonePlot.clearPanel();
	        // The plot is cleared and reconfigured before any curve check, so a replot with no curve
	        // leaves an empty plot.
	        JStorageZonePanel.configurePanelOf(storagePanel, storagePanel.storageZonePlot);

	        Vector plotObjects = new Vector();
	        PairedValuesExt ogcElevReleaseCurve = null;

	        PairedValuesExt elevReleaseCurve = new PairedValuesExt();
	        if (ogcElevReleaseCurve == null)
	        {
	        	return;
	        }

	        _elevReleaseData.setPlotXvsY(true);
	        _elevReleaseData.setData(ogcElevReleaseCurve);
	        _elevReleaseData.calcPlotArrays();
	        _elevReleaseData.name = "Induced Surcharge Envelope";

	        plotObjects.addElement(_elevReleaseData);

	        storagePanel.storageZonePlot.setPlotObjects(plotObjects);
	        storagePanel.storageZonePlot.revalidate();
	        storagePanel.storageZonePlot.paintGfx();
	        storagePanel.storageZonePlot.repaint();
	    }

	    /**
	     * Lets the user edit the column values and rebuilds the table model from them
	    **/
	    protected void editColumnValuesAction()
	    {
	        Window window = SwingUtilities.windowForComponent(this);
	        // The dialog needs a ReservoirJFrame owner. In any other window the action does nothing.
	        if (!(window instanceof ReservoirJFrame))
	        {
	        	return;
	        }

	        String[] columnValues = getColumnValues();
	        TwoVariableColumnValuesDialog columnDialog = new TwoVariableColumnValuesDialog((ReservoirJFrame)window, true, JStorageZonePanel.getYParamString(storagePanel) + " ("+ "%S" + ")");
	        columnDialog.fillForm(columnValues, ClientApp.app().getClientUnitSystem(), 0.0);
	        columnDialog.pack();
	        columnDialog.setVisible(true);
	        // Cancelling, or returning no values, leaves the stored column values and the table model
	        // as they were.
	        if (columnDialog.isOk() && columnDialog.getTableValues().length > 0)
	        {
	            String[] newColumnValues = columnDialog.getTableValues();
	            String[] stringColumnValues = new String[newColumnValues.length];
	            for (int i = 0; i < newColumnValues.length; i++)
	                stringColumnValues[i] = newColumnValues[i].toString();

	            // let the framework know of the new column headings
	            JStorageZonePanel.getIndependentVariable(storagePanel).setTwoVariableColumnValues(stringColumnValues);
	            JStorageZonePanel.getCurrentZone(storagePanel).setUserDefinedColumnValues(stringColumnValues);

	            // The new model follows the currently shown card. It is null when no table value has
	            // been set yet.
	            _tableModel = createTableModel(stringColumnValues);
	        }
	    }

	    private RmaTableModel createTableModel(String[] columnValues)
	    {
	        if (_tvCurrentPanel == _seasonalRecordExtPanel)
	            return SeasonalRecordExtPanel.buildModelFor(_seasonalRecordExtPanel, columnValues);
	        else if (_tvCurrentPanel == _pairedValuesExtPanel)
	        {
	            return PairedValuesExtPanel.rebuildModel(_pairedValuesExtPanel, columnValues);
	        }
	        return null;
	    }

	    // kind of a convenience method
	    private RmaTableModel createSeasonalTableModel(SeasonalRecordExt rec, String[] columnValues)
	    {
	        return SeasonalRecordExtPanel.buildSeasonalModelFor(_seasonalRecordExtPanel, rec, columnValues);
	    }

	    private RmaTableModel createPairedValuesTableModel(PairedValuesExt pairedValues, String[] columnValues)
	    {
	        return PairedValuesExtPanel.createModel(_pairedValuesExtPanel, pairedValues, columnValues);
	    }

	    // column values to show in the edit dialog
	    private String[] getColumnValues()
	    {
	        // if nothing has been set yet, return a single blank value
	        if (JStorageZonePanel.getIndependentVariable(storagePanel).getTwoVariableColumnValues() == null)
	        {
	            String[] val = { " " };
	            return val;
	        }
	        else
	            return JStorageZonePanel.getIndependentVariable(storagePanel).getTwoVariableColumnValues();
	    }

	    public void setParent(JPanel parent)
	    {
	        // The parent must be a JOperationsPanel. Any other JPanel throws ClassCastException on the
	        // cast.
	        JStorageZonePanel.setParentPanel(storagePanel, (JOperationsPanel)parent);
	    }

	    private void configurePlot(G2dPanel plotPanel)
	    {
	        // configurePanel runs while HotPlotDefaults are active. The previous defaults are restored
	        // once configuration is done.
	        PlotDefaults prevDefaults = PlotDefaultsManager.getDefaults();
	        PlotDefaultsManager.setDefaults(new HotPlotDefaults());

	        G2dPanelProp panelProp = new G2dPanelProp();
	        panelProp.hasTitle = false;
	        panelProp.hasToolbar = false;

	        panelProp.hasLegend = false;
	        G2dPlotProp plotProp = new G2dPlotProp();
	        plotProp.hasXScroll = false;
	        plotProp.hasYScroll = false;
	        plotProp.x1AxisProp.name = "Release (%S)";
	        plotProp.y1AxisProp.name = "Top Elevation (%S)";
	        // A reversed Y axis draws values increasing upward.
	        plotProp.y1AxisProp.isReversed = true;
	        panelProp.addPlotProp(plotProp);
	        plotPanel.configurePanel(panelProp);


	        PlotDefaultsManager.setDefaults(prevDefaults);
	    }

	    @Override
	    public Object saveTable()
	    {
	        // Delegates to whichever card was last given a table value.
	        return _tvCurrentPanel.saveTable();
	    }

	    /**
	     * Passes a table value to the panel for display. Only a SeasonalRecordExt or
	     * PairedValuesExt is shown; anything else is ignored.
	     * @param table
	     */
	    @Override
	    void setTableValue(Object table)
	    {
	        if (table instanceof SeasonalRecordExt)
	        {
	            _seasonalRecordExtPanel.setTableValue(table);
	            _tvCurrentPanel = _seasonalRecordExtPanel;
	            // Switches to the card registered under the same name in buildControls.
	            CardLayout cl = (CardLayout)(_tvCardPanel.getLayout());
	            cl.show(_tvCardPanel, JStorageZonePanel.ELEVATION_FUNCTIONS[0]);
	        }
	        else if (table instanceof PairedValuesExt)
	        {
	            _pairedValuesExtPanel.setTableValue(table);
	            _tvCurrentPanel = _pairedValuesExtPanel;
	            CardLayout cl = (CardLayout)(_tvCardPanel.getLayout());
	            cl.show(_tvCardPanel, JStorageZonePanel.ELEVATION_FUNCTIONS[2]);
	        }
	        else
	        	return;
	    }

	    /**
	     * Whether the currently shown table panel has table data
	     */
	    @Override
	    boolean hasTableData()
	    {
	        return _tvCurrentPanel.hasTableData();
	    }

	    void updateHeaders()
	    {

	         // A missing independent variable or row variable falls back to the two-column Date
	         // header.
	         if (JStorageZonePanel.getIndependentVariable(storagePanel) == null || JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable() == null)
	        {
	            _headers = new String[] { "Date", " " };
	        }
	        else
	        {
	            // Type 1 adds a Time column, giving three headers. Types other than 1 through 4 fall
	            // back to Date.
	            if (JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable().getType() == 1)
	                _headers = new String[] { "Date", "Time", " " };
	            else if (JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable().getType() == 2)
	                _headers = new String[] { "Model Variable", " " };
	            else if (JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable().getType() == 4)
	                _headers = new String[] { "State Variable", " " };
	            else if (JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable().getType() == 3)
	                _headers = new String[] { "External Variable", " " };
	            else
	                _headers = new String[] { "Date", " " };
	        }
	    }

	    public void clearPanel()
	    {
	        // Only the cached table models are dropped. The card panels keep their tables and
	        // contents.
	        String[] labels = { "", "" };
	        _pairedValuesExtModel = null;
	        _dateModel = null;
	        _dateAndTimeModel = null;
	    }


	    /**
	     * Builds a seasonal table model for the given panel
	     * @param panel
	     * @param rec
	     * @param columnValues
	     */
	    static RmaTableModel seasonalTableModelOf(TwoVariableRuleCurvesPanel panel, SeasonalRecordExt rec, String[] columnValues)
	    {
	        return panel.createSeasonalTableModel(rec, columnValues);
	    }

	    static RmaTableModel pairedTableModelOf(TwoVariableRuleCurvesPanel panel, PairedValuesExt values, String[] columnValues)
	    {
	        return panel.createPairedValuesTableModel(values, columnValues);
	    }

	    /**
	     * Shows the seasonal curves under the user-defined column values, when there are any;
	     * otherwise the curves keep their own labels.
	     */
	    static void loadSeasonalCurves(TwoVariableRuleCurvesPanel panel, SeasonalRecordExt rec, String[] columnValues)
	    {
	        if (rec == null || columnValues == null || columnValues.length < 1)
	            return;
	        rec.setCurveLabels(columnValues);
	        panel.setTableValue(rec);
	    }

	    /**
	     * Shows the paired value curves under the user-defined column values, when there are any;
	     * otherwise the curves keep their own labels.
	     */
	    static void loadPairedCurves(TwoVariableRuleCurvesPanel panel, PairedValuesExt values, String[] columnValues)
	    {
	        if (values == null || columnValues == null || columnValues.length < 1)
	            return;
	        values.setCurveLabels(columnValues);
	        panel.setTableValue(values);
	    }

	  static class MyG2dPanel extends G2dPanel {
	    final TwoVariableRuleCurvesPanel owner;
	    /**
	     * Empty on purpose, so this plot panel never opens a popup plot.
	     */
	    public void showPopupPlot() {
	          // no popup for this panel
	      }
	    private MyG2dPanel(TwoVariableRuleCurvesPanel owner) {
	      this.owner = owner;
	    }
	  }
	}

	/**
	 * Header renderer that fills in the elevation units of the current unit system
	 * where a column header holds the %S placeholder.
	 */
	static class twoVariableTableHeaderRender extends UnitsHeaderRenderer
	{

	    final JStorageZonePanel storagePanel;
		public twoVariableTableHeaderRender(JStorageZonePanel panel)
		{
	       super();
	       storagePanel = panel;
		}

	    /**
	     * Overridden method from UnitsHeaderRenderer that also replaces the first %S
	     * with the elevation units.
	     * @param table Header table
	     * @param str Header text
	     * @param col Column of current request
	     * @return the header text with units filled in
	     */
	    @Override
	    protected String replaceUnitTemplate(JTable table, String str, int col)
	    {
	        // The superclass substitution runs first. Only the first %S left afterwards becomes
	        // elevation units, whatever the column's parameter.
	        String superStr = super.replaceUnitTemplate(table, str, col);
	        int currentSystem = ClientApp.app().getClientUnitSystem();
	        // Units follow the client's current unit system each time a header is drawn.
	        String units = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, currentSystem);

	        // replace %S with the units
	        int percentSLoc = superStr.indexOf("%S");
	        // Text with no %S is returned unchanged. Any second %S is also left as is.
	        if (percentSLoc == -1)
	        	return superStr;
	        StringBuffer convStr = new StringBuffer(superStr);
	        return convStr.replace(percentSLoc, percentSLoc+"%S".length(), units).toString();
	    }
	}
}
