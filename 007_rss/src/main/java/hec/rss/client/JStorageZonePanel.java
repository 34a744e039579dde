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
		_independentVariableDialog =
			new IndependentVariableDialog(
			(Dialog)SwingUtilities.windowForComponent(this),
			true, true, "Zone");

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
				((PairedValuesExt)(Object)pdc).setParamXId(_xParamId);
				((PairedValuesExt)(Object)pdc).setParamYId(_yParamId);
				((PairedValuesExt)(Object)pdc).setUnitSystem(_currentZone.getUnitSystem());

				
				this._twoVariableRulePanel.loadTable(pdc);

				CardLayout cl = (CardLayout)_cardPanel.getLayout();
				cl.show(this._cardPanel, ELEVATION_FUNCTIONS[3]);
				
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
	
}
