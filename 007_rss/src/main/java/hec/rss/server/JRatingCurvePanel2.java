package hec.rss.server;

import hec.client.ClientApp;
import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PairedValuesExtData;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.PairedValuesExtTableModel;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalRecordExt;
import hec.model.SeasonalRecordTableModel;
import hec.rss.client.IndependentVariableDialog;
import hec.rss.client.TwoVariableColumnValuesDialog;
import hec.rss.model.Element;
import hec.rss.model.IndependentVariable;
import hec.rss.model.RssRatingObject;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAIO;

/**
 * JRatingCurvePanel is the UI panel for entering data for Rating Curve
 * Elements
 * It also supports the ability to enter rating curve values that are a
 * function dependent on a Model Variable, State Variable or other
 * independent variables not available in the model
 */
public class JRatingCurvePanel2 extends DefaultJPanel
{
	/**
	 * Background used by the table panels when they are disabled, so a disabled table looks like a
	 * disabled text field.
	 */
	static final Color DISABLED_COLOR = UIManager.getColor("TextField.disabledBackground");
	String _xColLabel = "Stage (%S)";
	String _yColLabel = "Discharge (%S)";
	// The following panels and/or components will always be present
	/////////////////////////////////////////////////////////////////
	G2dPanel _ratingCurvePlot;
	RmaJLabel _datumLabel;
	RmaJDecimalField _datumTxt;
	
	String _plotLegendName = "Stage-Discharge";
	String _plotTitle = "Rating Curve";

	Element _parentElement;
	protected IndependentVariableDialog _independentVariableDialog;
	protected IndependentVariable _independentVariable;
	JButton _defineButton;
	/**
	 * Shown when the independent variable is of type 5, with one Y column per column label value.
	 */
	protected PairedValuesExtPanel _twoVariableStagePanel;	// Lookup table for custom functions
	/**
	 * Shown while "Simple Rating" is selected; it holds flow in column 0 and stage in column 1.
	 */
	protected RatingCurvePanel _ratingCurvePanel;		// Stage lookup table
	/**
	 * Shown for function types 2, 3 and 4, with one X column and one stage column.
	 */
	protected PairedValuesPanel _modelVariablePanel;	// Lookup table for single variable functions
	private JPanel _cardPanel;							// The container for the panel being displayed
	protected JPanel _rcPanel;
	/**
	 * The function panel shown when "Rating Function" is selected; null until a function is loaded
	 * or defined, and reset to null by clearPanel.
	 */
	RatingTablePanel _currentPanel;
	JButton _editColumnValuesButton = new JButton("Edit Column Values");
	
	private RmaJRadioButton _rcRadio;
	private RmaJRadioButton _functionOfRadio;
	private JPanel _functionNamePanel;
	RmaJTextField _functionOfTxt;
	RmaJCheckBox  _outOfRangeCheckBox ;
	/**
	 * While true, plotTable returns at once, so a half-loaded table is never plotted.
	 */
	private boolean _isFillingTable = false;

	public static final String RATING_CURVE_TYPE = "Rating Curve";
	public static final String PAIRED_VALUES_TYPE = "Paired Values";
	public static final String TWO_VARIABLE_TYPE = "Two Variable";
	static final String[] DEFAULT_CURVE_LABELS = {" "};
	
	static final int UNDEFINED_TYPE = -1;
	/**
	 * Holds the independent variable type: 2 model variable, 3 time series, 4 state variable, 5
	 * two variable.
	 */
	int _currentFunctionType = UNDEFINED_TYPE;	// undefined_type = not currently saved yet or rating function not defined
	/**
	 * -1 means the X axis has no known parameter, and its labels then read "(n/a)" in place of a
	 * units template.
	 */
	int _xParamId = -1;
	int _yParamId = Parameter.PARAMID_ELEV;	// FIXME: is it OK for this not to be read from the file?
	/**
	 * Z is the column variable of a two variable function; -1 means it has no known parameter.
	 */
	int _zParamId = -1;
	String _xParamString = "undef x";
	String _yParamString = "Stage";
	String _zParamString = "undef z";
	String _zLocationName = "";

	/**
	 * Panel is split into three areas
	 * Top north contains the simple or non-simple radio button selection for rating or
	 * other independent variable functions.
	 * The center is split into two display areas.  One is the table values for the
	 * current function and the other is the current rating curves plot.
	 * The bottom contains the datum label and value.
	 */
	public JRatingCurvePanel2()
	{
		// Rows: 0 holds the radio and function controls, 1 the tables with the plot, 2 the Edit
		// Column Values button.
		setLayout(new GridBagLayout());
		
		//***************** radioPanel
		//----center right panel radio button panel
		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints        gbc;
		gbc = new GridBagConstraints();
		
		GridBagConstraints panelConstraints = new GridBagConstraints();
		panelConstraints.gridx = 0;
		panelConstraints.gridy = 0;
		panelConstraints.anchor =  GridBagConstraints.NORTHWEST;
		panelConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelConstraints.weightx = 1.0;
		this.add(radioPanel, panelConstraints);
		
		
		//----RC selection
		_rcRadio = new RmaJRadioButton("Simple Rating", true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill   = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		radioPanel.add(_rcRadio, gbc);
		//----function of radio
		_functionOfRadio = new RmaJRadioButton("Rating Function", true);
		gbc.gridx = 1;
		gbc.insets = RmaInsets.INSETS5555;
		radioPanel.add(_functionOfRadio, gbc);
		
		//----outOfRangeCheckBox
		_outOfRangeCheckBox = new RmaJCheckBox("Set Stage values to Missing for out of range Flows");
		gbc = new GridBagConstraints();
		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		radioPanel.add(_outOfRangeCheckBox, gbc);
		_outOfRangeCheckBox.setVisible(false);
	
		//-----functionOF show only if necessary
		_functionNamePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		radioPanel.add(_functionNamePanel, gbc);
		
		//----function of label and text
		JLabel funcLabel = new JLabel("Function Of:");
		GridBagConstraints  gbcFuncLabel = new GridBagConstraints();
		gbcFuncLabel.gridx = 0;
		gbcFuncLabel.gridy = 0;
		gbcFuncLabel.weightx = 0.0;
		gbcFuncLabel.weighty = 0.0;
		gbcFuncLabel.anchor = GridBagConstraints.NORTHWEST;
		gbcFuncLabel.fill   = GridBagConstraints.NONE;
		gbcFuncLabel.insets = RmaInsets.INSETS5555;
		_functionNamePanel.add(funcLabel, gbcFuncLabel);
		
		_functionOfTxt = new RmaJTextField();
		gbcFuncLabel.gridx++;
		gbcFuncLabel.weightx = 1.0;
		gbcFuncLabel.fill = GridBagConstraints.HORIZONTAL;
		_functionNamePanel.add(_functionOfTxt, gbcFuncLabel);
		_functionOfTxt.setEditable(false);
		_functionOfTxt.setModifiable(false);
		

		// define button in upper right hand corner
		_defineButton = new JButton("Define...");
		GridBagConstraints defineButtonConstraints = new GridBagConstraints();
		defineButtonConstraints.gridy = 0;
		defineButtonConstraints.gridx = 3;
		defineButtonConstraints.fill = GridBagConstraints.NONE;
		defineButtonConstraints.insets = new Insets(5,0,5,5);
		defineButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
		_functionNamePanel.add(_defineButton, defineButtonConstraints);
		
		//***************** plots panel
		JPanel panel =  new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints1 = new GridBagConstraints();
        panelConstraints1.gridx = 0;
        panelConstraints1.gridy = 1;
        panelConstraints1.gridwidth  = 1;
        panelConstraints1.gridheight = 1;
        panelConstraints1.weightx = 1.0f;
        panelConstraints1.weighty = 1.0f;
        panelConstraints1.anchor = GridBagConstraints.NORTHWEST; 
        panelConstraints1.fill = GridBagConstraints.BOTH;
        panelConstraints1.insets = RmaInsets.insets(5,5,5,0);
		this.add(panel, panelConstraints1);
		
		//-----Display panel for the display panels
		_cardPanel = new JPanel(new CardLayout());
		GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        gbc1.gridwidth = 1;
        gbc1.gridheight = 1;
        gbc1.weightx = 1.0f;
        gbc1.weighty = 1.0f;
        gbc1.anchor = GridBagConstraints.NORTHWEST; 
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.insets = RmaInsets.insets(5,5,5,0);
		panel.add(_cardPanel, gbc1);
		
		
		//----RatingCurve plot panel
		_ratingCurvePlot = new MyG2dPanel(this);
		gbc1.gridx = 1;
		gbc1.gridy = 0;
		gbc1.gridwidth = 1;
		gbc1.gridheight = 1;
		gbc1.weightx = 0.0f;
		gbc1.weighty = 1.0f;
		// The plot gets no horizontal weight, so these pads set its minimum size next to the table
		// cards.
		gbc1.ipadx = 100;
		gbc1.ipady = 100;
		gbc1.anchor = GridBagConstraints.NORTHWEST;
		gbc1.fill = GridBagConstraints.NONE;
		gbc1.insets = RmaInsets.INSETS5555;
		panel.add( _ratingCurvePlot, gbc1);
		
		//----card -RC panel
		_ratingCurvePanel = new RatingCurvePanel(this);
	    // The card name has to match what selectRadioAction passes to CardLayout.show.
	    _cardPanel.add(_ratingCurvePanel, RATING_CURVE_TYPE);

		// datum bottom panel
		JPanel datunPanel = new JPanel();
		datunPanel.setLayout(new GridBagLayout());
		//datum name label
		_datumLabel = new RmaJLabel("Stage Datum (%S)");
		GridBagConstraints gbcDatum = new GridBagConstraints();
		gbcDatum.gridx = 0;
		gbcDatum.gridy = 0;
		gbcDatum.gridwidth = 1; 
		gbcDatum.gridheight = 1;
		gbcDatum.weightx = 0.0f;
		gbcDatum.weighty = 0.0f;
		gbcDatum.anchor = GridBagConstraints.NORTHWEST;
		gbcDatum.fill = GridBagConstraints.NONE;
		gbcDatum.insets = RmaInsets.INSETS0500;
		datunPanel.add(_datumLabel, gbcDatum);
		//datum value text field
		_datumTxt = new DatumTextField();
		gbcDatum = new GridBagConstraints();
		gbcDatum.gridx = 1;
		gbcDatum.gridy = 0;
		gbcDatum.gridwidth = 1; 
		gbcDatum.gridheight = 1;
		gbcDatum.weightx = 1.0f;
		gbcDatum.weighty = 0.0f;
		gbcDatum.anchor = GridBagConstraints.NORTHWEST;
		gbcDatum.fill = GridBagConstraints.HORIZONTAL;
		gbcDatum.insets = new Insets(0, 5, 0, 25);
		datunPanel.add(_datumTxt, gbcDatum);
		_datumLabel.setLabelFor(_datumTxt);
		
	    GridBagConstraints panelConstraints2 = new GridBagConstraints();
        panelConstraints2.gridx = 0;
        panelConstraints2.gridy = 1;
        panelConstraints2.gridwidth  = 1;
        panelConstraints2.gridheight = 0;
        panelConstraints2.weightx = 1.0f;
        panelConstraints2.weighty = 0.0f;
        panelConstraints2.anchor = GridBagConstraints.NORTHWEST; 
        panelConstraints2.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints2.insets = RmaInsets.INSETS0000;
		panel.add(datunPanel, panelConstraints2);
		
		this.add(_editColumnValuesButton, 
				new RmaGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Only shown for two variable functions; see selectRadioAction and setFunctionType.
		_editColumnValuesButton.setVisible(false);
		
		// Add listeners
		//--- define button listener
		_defineButton.addActionListener(new DefineButtonListener(this));
		//---- RadioButtons listener
        ButtonGroup groupRule = new ButtonGroup();
        // The group makes the two radios exclusive, even though both were built as selected.
        groupRule.add(_rcRadio);
        groupRule.add(_functionOfRadio); 
        ActionListener radioListener = new FunctionRadioListener(this);
        _rcRadio.addActionListener(radioListener);
        _functionOfRadio.addActionListener(radioListener);
		// The PairedValuesExtPanel constructor adds a listener to _editColumnValuesButton, so that
		// button has to exist before this line.
		_twoVariableStagePanel = new PairedValuesExtPanel(this);
		// selectRadioAction shows the card named by getName(), so each panel's name has to equal
		// its card key.
		_twoVariableStagePanel.setName(TWO_VARIABLE_TYPE);
		_modelVariablePanel = new PairedValuesPanel(this);
    	_modelVariablePanel.setName(PAIRED_VALUES_TYPE);
    	_cardPanel.add(_modelVariablePanel, PAIRED_VALUES_TYPE);
    	_cardPanel.add(_twoVariableStagePanel, TWO_VARIABLE_TYPE);
    	
    	( (CardLayout) _cardPanel.getLayout() ) .show(_cardPanel, RATING_CURVE_TYPE);
			
	}
	
	/**
	 * Hide selection radio buttons if only the rating function
	 * should be displayed.   This removed the Simple/Rating Selection buttons.
	 */
	public void setRatingFuncOnly()
	{
		_rcRadio.setVisible(false);
		_functionOfRadio.setVisible(false);
		String defineTxt = "Define...";
		_defineButton.setText(defineTxt );
	}
	
	
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);

		_ratingCurvePanel.setEnabled(b);
		
		_twoVariableStagePanel.setEnabled(b);
		_modelVariablePanel.setEnabled(b);
		
		_datumTxt.setEnabled(b);
		// The card and the Define button depend on the radio, so they are reapplied after
		// enabling. The next line then turns the Define button off again while the panel is
		// disabled.
		selectRadioAction();
		_defineButton.setEnabled(b && _functionOfRadio.isSelected());
	}
	
	/**
	 * Set the titles for the jtable print output
	 */
	public void setTablePrintHeaders(RssSystem rssSystem, JunctionData editData)
	{
		String printTitle = "Workspace: ";
		printTitle += ClientApp.app().Workspace().getTitleName();
		printTitle += "\n ";
		printTitle += "ResSim System: ";
		printTitle += rssSystem.getName();
		printTitle += "\n ";
		printTitle += "Junction: " + editData.defaultName;
		printTitle += "\n " + "Rating Curve";
		printTitle += " \n ";
		PageText print = new PageText(printTitle, 0);
		_ratingCurvePanel.setPrintTitle(print);
	}
	
	public void setElement(Element el)
  	{
  	   _parentElement = el;
  	   
  	}
	
	
	/**
	 * Set the independent variable used by the rating function
	 * @param independentVariable independent variable to use
	 */
	public void setIndependentVariable(IndependentVariable independentVariable)
	{
		_independentVariable = independentVariable;
	}
	
	/**
	 * Get Independent variable
	 * @return Independent variable selected
	 */
	public IndependentVariable getIndependentVariable()
	{
		return _independentVariable;
	}
	
	/**
	 * Store the rating curve (a pairedValues object) into the RatingCurvePanel
	 * This is used when updating the data () 
	 * @param pairedValues paired values to be saved to the rating table panel
	 */
	public void fillForm(PairedValues pairedValues)
	{
		// The flag suppresses plotting from table change events during the load, and then one plot
		// is drawn at the end.
		_isFillingTable = true;
		_ratingCurvePanel.loadValues(pairedValues);
		_isFillingTable = false;
		plotTable();
	}
	
	
	
	/**
	 *  Load the rating curve and the independant variable into the form.
	 */
	public void fillForm(RssRatingObject ratingObj)
	{
		// A null object leaves the form unchanged.
		if(ratingObj == null)
		    return;
		
		_isFillingTable = true;
		int functionType;
		PairedValuesExt pairedValuesExt;
		PairedValues pairedValues;
		boolean usesIndependentVariable = ratingObj.usesIndependentVariable();
		_independentVariable =  ratingObj.getIndependentVariable();
		pairedValues = ratingObj.getIndependentVariableRatingCurve();
		if(pairedValues != null)
		    _modelVariablePanel.loadValues(pairedValues);
		
		// default to a model variable function
		functionType = 2;
    	if(_independentVariable != null)    		
    		functionType = _independentVariable.getType();
		
    	// two variable function
    	if(functionType == 5)
    	{
    		pairedValuesExt = ratingObj.getIndependentVariableRatingCurveExt();
    		if(pairedValuesExt != null)
    		{
    			setFunctionType(functionType, pairedValuesExt);
    			_twoVariableStagePanel.loadValues(pairedValuesExt);
    		}
    		_currentPanel = _twoVariableStagePanel;
    		_editColumnValuesButton.setVisible(true);
    	}
    	else
    	{
    		_currentPanel = _modelVariablePanel;
    		if(_independentVariable != null)
    			setFunctionType(functionType, _modelVariablePanel.getValues());
			_editColumnValuesButton.setVisible(false);
    	}
    	// Set here as well because, in the type 5 branch, setFunctionType runs only when an Ext
    	// curve exists.
    	_currentFunctionType = functionType;
		
		if(usesIndependentVariable)
		{
			_functionOfRadio.setSelected(true);			
		}
		else
		{
			_rcRadio.setSelected(true);						
		}
		
		_outOfRangeCheckBox.setSelected(ratingObj.getOutOfRangeValuesToMissing());
		
		selectRadioAction();
				
		ParamDouble datum = new ParamDouble();
		ratingObj.getStageDatum(datum);
		_datumTxt.setValue(datum);
		
		// A freshly loaded form counts as unmodified.
		setModified(false);		// Data stored is same a fileRead
		_isFillingTable = false;
		
		// Only plotted for a function, because selectRadioAction already plotted while
		// _isFillingTable was true, and that call returned without drawing.
		if(_functionOfRadio.isSelected())
		{
			plotTable();
		}
	}
	
	/**
	 * Shows or hids the out of range check box.
	 * 
	 * @param show boolean to show the outOfRangeCheckBox
	 */
	public void showOutOfRangeCheckBox(boolean show)
	{
		_outOfRangeCheckBox.setVisible(show);
		this.revalidate();
	}

	/**
	 * Changed the rating/non rating curve card panel
	 * for the according radio selection
	 */
	protected void selectRadioAction()
	{
	    // In the else branch a null _currentPanel (clearPanel sets it to null) shows the paired
	    // values card.
	    if(_rcRadio.isSelected())
	    {
	    	( (CardLayout) _cardPanel.getLayout() ) .show(_cardPanel, RATING_CURVE_TYPE);
	    	_defineButton.setEnabled(false);
	    	_editColumnValuesButton.setVisible(false);
	    	_functionOfTxt.setText("Simple Rating Curve");
	    }
	    else
	    {
	    	( (CardLayout) _cardPanel.getLayout() ) .show(_cardPanel,  _currentPanel != null ? _currentPanel.getName() : PAIRED_VALUES_TYPE);
	    	_defineButton.setEnabled(true);
	    	
	    	// The reference comparison works because the name was set from the same
	    	// TWO_VARIABLE_TYPE constant; a copy of the string with equal text would not match.
	    	if(_currentPanel != null && _currentPanel.getName() == TWO_VARIABLE_TYPE)
	    		_editColumnValuesButton.setVisible(true);
	    	else
	    		_editColumnValuesButton.setVisible(false);
	    	
	    	String functionOf = buildFunctionOfString(_independentVariable);
	    	_functionOfTxt.setText(functionOf);
	    			
	    }
	    
	    plotTable();
	}
	
	
	/**
	 * Save the rating curve back to the JRatingCurvePanel's pairedValues instance
	 * @param pairedValues paired values to save
	 * @return pairedValues saved
	 */
	public PairedValues storeForm(PairedValues pairedValues)
	{
	    // Values are saved with stage as X and flow as Y; see RatingCurvePanel.saveTable.
	    _ratingCurvePanel.saveTable(pairedValues);
	    setModified(false);
	    return pairedValues;
	}

	
	/**
	 * Checks the function tables and then copies the form into ratingObj. Returns null after
	 * showing a warning if the X values or the column labels do not increase, and ratingObj may
	 * already be partly updated at that point.
	 */
	public RssRatingObject storeForm(RssRatingObject ratingObj)
	{
		Object obj;
		PairedValuesExt pairedValuesExt;
		PairedValues pairedValues;
		
		obj = _twoVariableStagePanel.getValues();
	
	    if (obj instanceof PairedValuesExt && _currentPanel == _twoVariableStagePanel)
	    {
	    	pairedValuesExt = (PairedValuesExt) obj;
	    	
	    	// Require non-zero curve(s) to have a valid x curve 
	    	if(pairedValuesExt.getNumberCurves() > 0)
	    	{
			    if (!pairedValuesExt.canInterpX())
			    {
			    	JOptionPane.showMessageDialog(this, 
			    			"The " + pairedValuesExt.getParamXString()
			    			+ " X values of your function must be a continuously "
			    			+ "increasing sequence.",
			    			"Rating Curve Error", JOptionPane.WARNING_MESSAGE);
			    	return null;
			    }
	    	
				double curveLabel = 0.0;
				double previousLabel = 0.0;
				double[] curveLabelValues = pairedValuesExt.getCurveLabelValues();
				if(curveLabelValues == null || curveLabelValues.length == 0)
				{
					JOptionPane.showMessageDialog(this, 
			    			"The column label values of your function must be defined through the Edit Column Values button.", 
			    			"Rating Curve Error", JOptionPane.WARNING_MESSAGE);
			    	return null;
				}
		    	// Each label may equal the one before it; only a decrease is rejected. For
		    	// example, 1,2,2,3 passes and 1,3,2 fails.
		    	if (curveLabelValues != null && curveLabelValues.length > 1) 
		    	{
					for (int i = 0; i < curveLabelValues.length; i++)
					{
						if (i == 0)
						{
							previousLabel = curveLabelValues[i];
						} 
						else
						{
							curveLabel = curveLabelValues[i];
							if (previousLabel > curveLabel)
							{
								JOptionPane.showMessageDialog(this, 
						    			"The column label values of your function must be a continuously "
						    			+ "increasing sequence.",
						    			"Rating Curve Error", JOptionPane.WARNING_MESSAGE);
								return null;
							}
							previousLabel = curveLabel;
						}

					}// end for loop
		    	}//end if
	    	}
	    	ratingObj.setIndependentVariableRatingCurveExt(pairedValuesExt);
	    }
	    
	    // The single-variable table is always saved, even when the current function is type 5.
	    obj = _modelVariablePanel.getValues();
	    if (obj instanceof PairedValues)
	    {
	    	pairedValues = (PairedValues) obj;
			// An empty table skips the increasing-X check and is saved as it is.
			if(pairedValues.getYArray() != null && pairedValues.getXArray() != null
					&& pairedValues.getYArray().length > 0 && pairedValues.getXArray().length > 0)
			{
			    if (!pairedValues.canInterpX())
			    {
			    	JOptionPane.showMessageDialog(this, 
			    			"The " + pairedValues.getParamXString() 
			    			+ " values of your function must be a continuously "
			    			+ "increasing sequence.",
			    			"Rating Curve Error", JOptionPane.WARNING_MESSAGE);
			    	return null;
			    }
			}
	    	ratingObj.setIndependentVariableRatingCurve(pairedValues);
	    }
	    
		ratingObj.setIndependentVariable(_independentVariable);
		ratingObj.setUsesIndependentVariable(_functionOfRadio.isSelected());
		ratingObj.setOutOfRangeValuesToMissing(_outOfRangeCheckBox.isSelected());
		ratingObj.setStageDatum(_datumTxt.getParamValue());

	    return ratingObj;
	}

	/**
	 * Get the current paired value exts panel values
	 * default is zero lenth paired value exts
	 */
	public PairedValuesExt getIndependentVariableRatingCurveExt(PairedValuesExt pairedValuesExt)
	{
		Object obj;
		// The argument is cleared even when the table's values replace it, so the caller's object
		// ends up empty. The method returns that cleared object only when the table does not yield
		// a PairedValuesExt.
		pairedValuesExt.clearValues();
		obj = _twoVariableStagePanel.getValues();
		if(obj instanceof PairedValuesExt)
		{
			pairedValuesExt = (PairedValuesExt) obj;
		}

		
		return pairedValuesExt;
	}
	
	
	/**
	 * Get the current paired value panel values
	 * default is zero lenth paired values
	 */
	public PairedValues getIndependentVariableRatingCurve(PairedValues pairedValues)
	{
		Object obj;
		// The argument is cleared here as well, and it is returned only if the table does not
		// yield PairedValues.
		pairedValues.clearValues();
		obj = _modelVariablePanel.getValues();
		 if (obj instanceof PairedValues)
		 {
		 	pairedValues = (PairedValues) obj;
		 }
		
		 return pairedValues;
	}

	
	public boolean getUsesIndependentVariable()
	{
		return _functionOfRadio.isSelected();
	}
	
	/**
	 *  Display the define function dialog when the "Define..." button is pressed
	 *  and update the function panel from the selected independent variable.
	 */
	protected void displayDefineFunctionDialog()
	{
		IndependentVariable firstIndependantVariable;
		int functionTypePrevious;
		int functionType;
		Object values = null;
		// The cast assumes this panel sits inside a Dialog; windowForComponent of a frame would
		// throw ClassCastException here.
		_independentVariableDialog = new IndependentVariableDialog((Dialog) SwingUtilities.windowForComponent(this),true,2,"Elevation");
		// _parentElement must already be set by setElement.
		_independentVariableDialog.setNetwork(_parentElement.getSystem());
		_independentVariableDialog.setElement(_parentElement);
		_independentVariableDialog.showTwoVariableEditColumn(false);
		if(_independentVariable != null)
		{
			_independentVariableDialog.setIndependentVariable(_independentVariable);
		}
		
		_independentVariableDialog.setExternalVariableName(_parentElement.getName());

		_independentVariableDialog.setVisible(true);
		
		// On cancel, the variable, the table and the modified flag all stay as they were.
		if(_independentVariableDialog.isCanceled())
	    	return;

		firstIndependantVariable = _independentVariable;
		_independentVariable = _independentVariableDialog.getIndependentVariable();
		functionType = _independentVariable.getType();
		if(firstIndependantVariable != null )
		{
			functionTypePrevious = firstIndependantVariable.getType();
	
			// If the function is still a time series function keep the current values
			if (functionType == 3 && functionType == functionTypePrevious)
			{
				if (!_currentPanel.isEmpty())
				{
					values = _currentPanel.getValues();
				}
			} 
			
			// two variable function before and after
			else if (functionTypePrevious == 5
					&& functionType == 5)
			{
				int colVarype = firstIndependantVariable.getColVariable().getType();
				int rowVartype = firstIndependantVariable.getRowVariable().getType();
				
				int newColVarype = _independentVariable.getColVariable().getType();
				int newRowVartype = _independentVariable.getRowVariable().getType();
				
				
				String[] twoVariableColumnValues = firstIndependantVariable.getTwoVariableColumnValues();
				// The old column labels are carried over, so an edited set of column values
				// survives a redefinition.
				if(twoVariableColumnValues != null
						&& twoVariableColumnValues.length > 0 )
				{			
					_independentVariable.setTwoVariableColumnValues(twoVariableColumnValues);
				}

				// If neither variable type has changed keep the values
				if ( (colVarype == newColVarype) && 
					 (rowVartype == newRowVartype) )
				{
					if(!_currentPanel.isEmpty())
					{
						values = _currentPanel.getValues();
					}
				
					// Determine if variables are the same and won't change 
					if (_independentVariable.getRowVariable().areTheSame(firstIndependantVariable.getRowVariable())
					   &&    _independentVariable.getColVariable().areTheSame(firstIndependantVariable.getColVariable()))
					{
						if(_independentVariable.getRowVariable().timeSeriesOptionsAreTheSame(firstIndependantVariable.getRowVariable())
					 	&& _independentVariable.getColVariable().timeSeriesOptionsAreTheSame(firstIndependantVariable.getColVariable()))
						{
							setModified(false);
							return;
						}
						setModified(true);
						return;
					}
				}
				
				// The types changed, so the old grid is emptied before setFunctionType loads null
				// values.
				if(_currentPanel instanceof PairedValuesExtPanel)
				{
					((PairedValuesExtPanel)_currentPanel).clearPanel();	
				}
	
			}
			else if (_independentVariable.areTheSame(firstIndependantVariable))
			{
				if(_independentVariable.timeSeriesOptionsAreTheSame(firstIndependantVariable))
				{
					setModified(false);
					return;
				}
				setModified(true);
				return;
			}
		}
		setFunctionType(functionType, values);
		setModified(true);
	}
	
	/**
	 * Sets the axis parameters and labels for the given function type, shows its card, loads the
	 * values and replots. For type 5, values must be a PairedValuesExt or null; a null becomes a
	 * new empty one.
	 */
	public void setFunctionType(int functionType, Object values)
	{	
		String[] colValues;

		// Update all of the functionVariables to be correct
		_currentFunctionType = functionType;
		String functionOf = buildFunctionOfString(_independentVariable);
		_functionOfTxt.setText(functionOf);
		_yParamString = "Stage";
		// Stage is always the dependent axis, whatever the function type.
		_yParamId = Parameter.PARAMID_STAGE;
		_zParamString = "";
		_zParamId = -1;
		// 2 = model variable, 3 = time series, 4 = state variable, 5 = two variable
		if(functionType == 2
		   || functionType == 3
		   || functionType == 4)
		{
			_xParamId = -1;
			if(functionType == 2)
			{
				ModelVariable modelVariable = _independentVariable.getModelVariable();
				try {
					if(modelVariable != null)
					{
						_xParamId = modelVariable.getParamId();
						_xParamString = Parameter.getParamString(_xParamId);
					}
				}
				catch(DataSetIllegalArgumentException e)
				{
					throw wrapException(e);
				}
			} 
			else if (functionType == 4)
			{
				StateVariable stateVariable;
				// getStateVariable is assumed to return non-null; a null result would throw on the
				// next line.
				stateVariable = _parentElement.getSystem().getStateVariable(_independentVariable.getStateVariableId());
				_xParamString = stateVariable.getParamName();
				try {
					Parameter parameter = new Parameter(stateVariable.getParamType());
					_xParamId = parameter.getParameterId();
				}
				catch(DataSetIllegalArgumentException e)
				{
					System.out.println("setFunctionType:"+ "Illegal Parameter " + e);
					_xParamId = -1;
				}
			} 
	
			else
			{
				_xParamString = _independentVariable.getTimeSeriesName();
				_xParamId = -1;				
			}
			// The values may be a PairedValues, a PairedValuesExt (only its parameter ids are
			// kept) or null (the table is left as it was).
			_modelVariablePanel.loadValues(values);
			( (CardLayout) _cardPanel.getLayout() ) .show(_cardPanel, PAIRED_VALUES_TYPE);
			_currentPanel = _modelVariablePanel;
	    } 
		else if (functionType == 5)
		{
			colValues = new String[1];
			colValues[0] = " ";
			// If the row type is not 2, 3 or 4, nothing is shown and _currentPanel keeps its old
			// value, but the Edit button still becomes visible.
			if(_independentVariable.getRowVariable().getType() == 2
					|| _independentVariable.getRowVariable().getType() == 3
					|| _independentVariable.getRowVariable().getType() == 4)
			{
				_xParamId = -1;
				int rowType = _independentVariable.getRowVariable().getType();
				if(rowType == 2)
				{
					ModelVariable modelVariable;
					modelVariable = _independentVariable.getRowVariable().getModelVariable();
					try {
					if(modelVariable != null)
					{
						_xParamId = modelVariable.getParamId();
						_xParamString = Parameter.getParamString(_xParamId);
					}
					}
					catch(DataSetIllegalArgumentException e)
					{
						throw wrapException(e);
					}
				} 
				else if (rowType == 4)
				{
					StateVariable stateVariable;
					stateVariable = _parentElement.getSystem().getStateVariable(_independentVariable.getRowVariable().getStateVariableId());
					_xParamString = stateVariable.getParamName();
					try {
					Parameter parameter = new Parameter(stateVariable.getParamType());
					_xParamId = parameter.getParameterId();
					_xParamString = Parameter.getParamString(_xParamId);
					}
					catch(DataSetIllegalArgumentException e)
					{
						System.out.println("setFunctionType:"+ "Illegal Parameter " + e);
						_xParamId = -1;				
					}
				} 

				else
				{
					_xParamString = _independentVariable.getRowVariable().getTimeSeriesName();
					_xParamId = -1;				
				}
				
				// A fresh Ext is created so the calls below have an object to set the parameter
				// ids on.
				if(values == null)
				{
					values = new PairedValuesExt();
				}
				((PairedValuesExt)values).setParamXId(_xParamId);
				((PairedValuesExt)values).setParamYId(_yParamId);
				((PairedValuesExt)values).setUnitSystem(_parentElement.getUnitSystem());
				
				// Initialize the column values to be the values from the independent variable
				if(_independentVariable != null 
						&& _independentVariable.getTwoVariableColumnValues() != null
						&& _independentVariable.getTwoVariableColumnValues().length > 0)
				{
					colValues = _independentVariable.getTwoVariableColumnValues();
				}
				
				// The column variable supplies the Z parameter and the location text used in the
				// column group header and in the column values dialog title.
				int colType = _independentVariable.getColVariable().getType();
				if(colType == 2)
				{
					ModelVariable modelVariable;
					modelVariable = _independentVariable.getColVariable().getModelVariable();
					try {
					if(modelVariable != null)
					{
						_zParamId = modelVariable.getParamId();
						_zLocationName = _parentElement.getSystem().getNameForKeyString(_independentVariable.getColVariable().getTSProxyName());
					}
					}
					catch(DataSetIllegalArgumentException e)
					{
						throw wrapException(e);
					}
				} 
				else if (colType == 4)
				{
					 StateVariable stateVariable;
					 _zLocationName = _independentVariable.getColVariable().getStateVariableName();
					 stateVariable = _parentElement.getSystem().getStateVariable(_independentVariable.getColVariable().getStateVariableId());
					 _zParamString = stateVariable.getParamName();
					 try {
						Parameter parameter = new Parameter(stateVariable.getParamType());
						_zParamId = parameter.getParameterId();
						_zParamString = Parameter.getParamString(_zParamId);					
					 }
					catch(DataSetIllegalArgumentException e)
					{
						System.out.println("setFunctionType:"+ "Illegal Parameter " + e);
						_zParamId = -1;				
					}					
				} 
				else
				{
					try {
						if (colType == 3)
						{
							 _zLocationName = _independentVariable.getColVariable().getTimeSeriesName();
							_zParamId = -1;
						} 
					}
					catch(DataSetIllegalArgumentException e)
					{
						throw wrapException(e);
					}

				}
				// Now display the panel and load the values
				( (CardLayout) _cardPanel.getLayout() ) .show(_cardPanel, TWO_VARIABLE_TYPE);
				_currentPanel = _twoVariableStagePanel;
				_twoVariableStagePanel.loadValues(values);
				
				// The model built here is not installed; the table comes from loadValues on the
				// line above.
				PairedValuesExtPanel.createTableModel( _twoVariableStagePanel, (PairedValuesExt)values, colValues);

			}
		}

		try {
			if(functionType == 5)
			{
				_editColumnValuesButton.setVisible(true);
			}
			else
			{
				_editColumnValuesButton.setVisible(false);						
			}
		} 
		catch(DataSetIllegalArgumentException e)
		{
			throw wrapException(e);
		}
		
		// _currentPanel must not be null at this point, which holds whenever a branch above has
		// set it.
		_currentPanel.refreshColumnLabels();
		plotTable();
	}
	
	/**
	 * Plot the current rating as defined in the paired values object
	 */
	public void plotTable()
	{
		// Skip plotting when table is loading.  The values may not be ready yet. 
		if (_isFillingTable)
			return;

		// create the plot data
		Vector pdata = new Vector();
		G2dData gdata;
		
		// The axes of the simple rating plot are configured before its data is fetched.
		if (_rcRadio.isSelected())
		{
			configureRatingCurvePlot(_ratingCurvePlot);
			gdata = (G2dData)_ratingCurvePanel.getData();
			// getData never returns null here, so the null check below never takes effect.
			gdata.name = "Rating Curve";
			gdata.lineStyleName = "Flow";
			if (gdata != null)
			{
				pdata.add(gdata);
			}
		}
		else
		{
			// Get the current item from the panel and plot it.
			if (_currentFunctionType != UNDEFINED_TYPE && _currentPanel != null)
			{
				Object currentItem;
				// Only plot when the panel returns data
				if (( currentItem = _currentPanel.getData()) != null)
				{
					gdata = (G2dData)currentItem;
					gdata.name =  "Function of: " + _functionOfTxt.getText();
					gdata.lineStyleName = "Flow";
					if (gdata != null)
					{
						pdata.add(gdata);
					}
				}
			}
			
				// Plot configuration will depend on data type plotted.
				// the stage will always be present
			_ratingCurvePlot.clearPanel();
			
			if(_currentFunctionType == 5)
			{
				configureTwoVariablePlot(_ratingCurvePlot);
			} 
			else
			{
				configureFunctionPlot(_ratingCurvePlot);
			}
		}
		
		// Units are shown in the client unit system, so each "%S" in an axis name turns into that
		// system's units.
		int unitSystem = ClientApp.app().getClientUnitSystem();

		_ratingCurvePlot.setPlotObjects(pdata);
		_ratingCurvePlot.setDisplayUnitsSystem(unitSystem);
		_ratingCurvePlot.paintGfx();
		_ratingCurvePlot.revalidate();

	}
	/**
	 * Build and format the descriptive independent variable string for display
	 * 
	 * @param independentVar - IndependentVariable for which to build the title
	 * @return description of the independent variable
	 */
	public String buildFunctionOfString(IndependentVariable independentVar)
	{
		if(independentVar == null)
			return "Function Not Defined";
		
		// Type 5 reads as "row; column". A missing side is shown as "***".
		if(independentVar.getType() == 5)
		{
			String xFormatStr = "***";
			String zFormatStr = "***";
			IndependentVariable xIndVar;
			IndependentVariable zIndVar;
			xIndVar = independentVar.getColVariable();
			zIndVar = independentVar.getRowVariable();
			if(xIndVar != null)
			{
				xFormatStr = xIndVar.buildFunctionOfString(_parentElement.getSystem());
			}
			if(zIndVar != null)
			{
				zFormatStr = zIndVar.buildFunctionOfString(_parentElement.getSystem());
			}

			// row first then column
			return zFormatStr + "; "+ xFormatStr;
		
		}
		else
		{
			return independentVar.buildFunctionOfString(_parentElement.getSystem());
		}
	}
	
	/**
	 *  Clear the data from the panel.
	 */
	public void clearPanel()
	{
		_currentFunctionType = UNDEFINED_TYPE;
		_currentPanel = null;

		_independentVariable = null;
		_ratingCurvePanel.clearPanel();
		_twoVariableStagePanel.clearPanel();
	}

    void clearState()
    {
        // Nothing to clear
    }
    
	/**
	 * Configure a plot panel with the common properties shared by all the possible plots in this panel.
	 * This is put in a separate method because it can be called by popup plots.
	 * 
	 */
	public void configureRatingCurvePlot(G2dPanel plot)
	{
		// The global plot defaults are swapped only while this panel is configured and are
		// restored at the end. An exception thrown before the last line would leave the swapped
		// defaults in place.
		PlotDefaults defaults = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());

		G2dPanelProp panelProp = new G2dPanelProp();
		panelProp.hasTitle = false;
		panelProp.hasToolbar = false;
		panelProp.hasLegend = false;

		G2dPlotProp plotProp = new G2dPlotProp();
		plotProp.hasXScroll = false;
		plotProp.hasYScroll = false;
		plotProp.x1AxisProp.name = "Flow (%S)";
		plotProp.y1AxisProp.name = "Stage (%S)";
		// With a reversed Y axis, stage increases upward.
		plotProp.y1AxisProp.isReversed = true;
		
		panelProp.addPlotProp(plotProp);

		plot.configurePanel(panelProp);
		
		PlotDefaultsManager.setDefaults(defaults);

	}

    /**
     * Configure the plot panel for a non rating curve elements. 
     */
	private void configureFunctionPlot(G2dPanel plot)
	{
		PlotDefaults defaults = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());

		G2dPanelProp panelProp = new G2dPanelProp();
		panelProp.hasTitle = false;
		panelProp.hasToolbar = false;
		panelProp.hasLegend = false;

		G2dPlotProp plotProp = new G2dPlotProp();
		// If no variable is selected then _xParamId will be -1
		if (_xParamId == -1)
		{
			plotProp.x1AxisProp.name = _xParamString + "(n/a)" ;
		}
		else
		{
			plotProp.x1AxisProp.name = _xParamString + " (" +  "%S" + ")";
		}
		plotProp.y1AxisProp.name = _yParamString + getAdditionalYParamString() + " (" + "%S" + getAdditionalYUnitsString() + ")";
		plotProp.y1AxisProp.isReversed = true;
		
		panelProp.addPlotProp(plotProp);
		plot.configurePanel(panelProp);
		
		PlotDefaultsManager.setDefaults(defaults);

	}
	/**
	 * Configure the plot panel for two variable elements. 
	 */
	private void configureTwoVariablePlot(G2dPanel plot)
	{
		
		PlotDefaults defaults = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());

		G2dPanelProp panelProp = new G2dPanelProp();
		panelProp.hasTitle = false;
		panelProp.hasToolbar = false;
		panelProp.hasLegend = false;

		G2dPlotProp plotProp = new G2dPlotProp();
		// If no variable is selected then _xParamId will be -1
		if (_xParamId == -1)
		{
			plotProp.x1AxisProp.name = _xParamString + " (n/a)";
		}
		else
		{
			plotProp.x1AxisProp.name = _xParamString + " (" +  "%S" + ")";
		}
		plotProp.y1AxisProp.name = _yParamString + getAdditionalYParamString() + " (" + "%S" + getAdditionalYUnitsString() + ")";
		plotProp.y1AxisProp.isReversed = true;
		
		panelProp.addPlotProp(plotProp);
		// The same plot properties are added twice, so the panel shows two plots with the same
		// setup.
		panelProp.addPlotProp(plotProp);
		plot.configurePanel(panelProp);
		
		PlotDefaultsManager.setDefaults(defaults);

	}

	protected String getAdditionalYParamString()
	{
		return "";
	}

	protected String getAdditionalYUnitsString()
	{
		return "";
	}
	
	/**
	 * Set the legend name for the popup plot which will be used for
	 * all series in the plot.
	 * @param legendName legendName to display in the popup plot
	 */
	public void setPopupPlotLegendName( String legendName)
	{
		_plotLegendName = legendName;
	}
	
	/**
	 * Set the title name for the popup plot which will be used for
	 * as the title of the popup plot
	 * @param popupTitle popup table title to display in the popup plot
	 */
	public void setPopupPlotTitle( String popupTitle)
	{
		_plotTitle = popupTitle;
	}

	/**
	 * Returns the same exception, so the callers can write "throw wrapException(e)".
	 */
	private static DataSetIllegalArgumentException wrapException(
			DataSetIllegalArgumentException e) {
		return e;
	}

	static class MyG2dPanel extends G2dPanel
	{
		final JRatingCurvePanel2 owner;

		MyG2dPanel(JRatingCurvePanel2 owner)
		{
			super();
			this.owner = owner;
		}

		public void showPopupPlot()
		{
			G2dDialog plotDialog;
			plotDialog = createPopupPlot();
			// Use the title set for the popup plot
			plotDialog.setTitle(owner._plotTitle);
			plotDialog.setVisible(true);
		}
	}

	/**
	* This is a panel that is used by the JRatingCurvePanel to display the 
	* table values and gives each display object a name so it can be displayed
	* in the correct card panel.
	*/
	public static class RatingTablePanel
	extends DefaultJPanel
	implements CellEditorListener, TableChangeListener
	{
		// The rating curve panel that owns this table panel
		final JRatingCurvePanel2 owner;

		RatingTablePanel(JRatingCurvePanel2 owner, LayoutManager layout)
		{
			super(layout);
			this.owner = owner;
		}

		@Override
		public void editingStopped(ChangeEvent e)
		{
			// Every finished cell edit and every table change leads to onDataChanged; the subclasses
			// use it to replot.
			onDataChanged();
		}

		@Override
		public void editingCanceled(ChangeEvent e) {}
		// called when changes are made to table
		public void tableDataChanged(TableUpdateEvent e)
		{
			onDataChanged();
		}

		/**
		 * Base versions do nothing; each subclass overrides only what its card needs.
		 */
		void loadValues(Object value)
		{
		}

		void refreshColumnLabels()
		{
		}
		Object getData()
		{
			return null;
		}

		Object getValues()
		{
			return null;
		}
		void onDataChanged()
		{
		}

		/**
		 * The base panel reports itself as never empty, so panels that do not override this count as
		 * having values.
		 */
		boolean isEmpty()
		{
			return false;
		}

	} // End of RatingTablePanel

	public static class RatingCurvePanel
		extends RatingTablePanel
	{
		RmaJTable _ratingCurveTable;
		SimpleJTableData _ratingCurveData;
	    String colLabels [] = {"Flow (%S)","Stage (%S)"};
		RatingCurvePanel(JRatingCurvePanel2 owner)
		{
			super(owner, new GridBagLayout());

			_ratingCurveTable = new RmaJTable(this);
			_ratingCurveTable.setModel(new PairedValuesTableModel(colLabels,new boolean[] {true,true}));		
			_ratingCurveTable.setDoubleCellEditor();
			((PairedValuesTableModel)_ratingCurveTable.getModel()).setShouldAddBlankRows(true);
			_ratingCurveTable.setPrecision(2);
			_ratingCurveTable.setUnitsHeaderRenderer();
			_ratingCurveTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			_ratingCurveTable.getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.add(_ratingCurveTable.getScrollPane(), 
									new RmaGridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,5,0),0,0));
			 // Add a cell listener when a rating curve is being changed
			_ratingCurveTable.addCellEditorListener(new RatingCurveEditListener(this, owner));
			// The shared plot is configured and given empty data before any table data exists.
			owner.configureRatingCurvePlot(owner._ratingCurvePlot);

	        Vector data = new Vector();
	        _ratingCurveData = createDefaultData();
			//set dummy data for RatingCurvePlot so it looks correct for poor data
	        data.addElement(_ratingCurveData);
	        owner._ratingCurvePlot.setPlotObjects(data);
		}

		@Override
		public void setEnabled(boolean b)
		{
			super.setEnabled(b);

			_ratingCurveTable.setBackground(b ? Color.white : JRatingCurvePanel2.DISABLED_COLOR);
		}
		/**
		 * Set the titles for the jtable print output
		 */
		public void setPrintTitle(PageText title)
		{
			_ratingCurveTable.setPrintTitle(title);
		}

		/**
		 *  Store the paired values into the JRatingCurvePanel's base table model value
		 * @param obj paired values to be saved to the rating table panel
		 */ 
		@Override
		void loadValues(Object obj)
		{
			PairedValues pairedValues;
			// Listening is paused while the table is cleared and refilled, so no replot happens
			// partway through.
			_ratingCurveTable.removeTableChangeListener(this);
			clearPanel();
			if(obj instanceof PairedValues)
			{
			    pairedValues = (PairedValues)obj;
			    // This check can never be true, because a null object fails the instanceof test above;
			    // in that case the table is simply left empty.
			    if(pairedValues == null)
			    {
			        _ratingCurveTable.addTableChangeListener(this);
			        return;
			    }

			    ParamDouble datum = new ParamDouble();			   
			    pairedValues.getDatum(datum);

			    // The datum stored in the curve is shown in the form's datum field.
			    owner._datumTxt.setValue(datum);

			    // Switch the x and the y value in the table
			    PairedValues pairedValueTrans = pairedValues.clone();
			    pairedValueTrans.setParamXId(pairedValues.getParamYId());
			    pairedValueTrans.setParamYId(pairedValues.getParamXId());
			    pairedValueTrans.clearValues();

			    int size = pairedValues.size();
			    for (int i = 0; i < size; i++)
			    {
			        pairedValueTrans.addPair(pairedValues.getYValue(i), pairedValues.getXValue(i));
			    }

			    ((PairedValuesTableModel) _ratingCurveTable.getModel()).setPairedValues(pairedValueTrans);
			}
			_ratingCurveTable.addTableChangeListener(this);
		}

		public void clearPanel()
		{
			_ratingCurveTable.commitEdit(true);
			_ratingCurveTable.clearCells();

		}

		 /**
		 *  Return the paired values 
		 * @param pairedValues to fill with RatingCurvePanel table data
		 */ 
		public PairedValues saveTable(PairedValues pairedValues)
		{
		    // The argument is filled in place and returned as well.
		    pairedValues.clearValues();
		    _ratingCurveTable.commitEdit(true);

		    double previousX = Double.NEGATIVE_INFINITY;
		    double nextX = previousX;

			double stage; 
			double discharge;
			Vector rateCurveVector = _ratingCurveTable.getCells();
			for (int i = 0; i < rateCurveVector.size(); i++)
			{
				if ( rateCurveVector.elementAt(i) != null)
				{
					// Rows with fewer than two cells are skipped.
					if ( ((Vector)rateCurveVector.elementAt(i)).size() >= 2)
					{
						Object obj = ((Vector)rateCurveVector.elementAt(i)).elementAt(0);
						stage = RMAIO.parseDouble( ((Vector)rateCurveVector.elementAt(i)).elementAt(1));
						discharge = RMAIO.parseDouble(obj);
						// nextX is never changed, so a row is dropped only when both cells parse to
						// negative infinity. Each row is stored as (stage, flow), the reverse of its
						// column order.
						if ( nextX != stage || discharge != nextX)
						{
							pairedValues.addPair(stage,discharge);
						}
					}
				}
			}
		    return pairedValues;
		}

		/**
		 * Create the container for getting the data for the plot.
		 * @return new instance of the G2dData implementation that is used for thise table type.
		 */
		private SimpleJTableData createDefaultData()
		{
			SimpleJTableData pdata = new SimpleJTableData();
			pdata.xunits = "Flow (%S)";
			pdata.yunits = "Stage (%S)";
			pdata.setData(null, -1, -1);
			// The false argument asks the plot container not to reverse the pairs.
			pdata.addToPairedDataContainerReveresed(false);
			return pdata;
		}

		/**
		 * Get the Data of the plot panel which is currently being displayed.
		 */
		@Override
		Object getData()
		{
			// The plot reads directly from the table, with flow in column 0 as X and stage in column 1
			// as Y.
			_ratingCurveData.setData(_ratingCurveTable, 0, 1);		
			_ratingCurveData.name = owner._plotLegendName;
			return _ratingCurveData; 
		}

		@Override
		void onDataChanged()
		{
			owner.plotTable();
		}

	}

	static class PairedValuesPanel
	 extends RatingTablePanel
	{
		RmaJTable _pvTable;
		String[] _colLabels = {"Discharge", "Stage (%S)"};

		PairedValuesPanel(JRatingCurvePanel2 owner)
		{
			super(owner, new GridBagLayout());

			_pvTable = new RmaJTable(this); 
			_pvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			this.add(_pvTable.getScrollPane(), 
									new RmaGridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,5,2),0,0));

			_pvTable.addCellEditorListener(this);
			_pvTable.addTableChangeListener(this);
		}

		public void clearPanel()
		{
			_pvTable.commitEdit(true);
			_pvTable.clearCells();

		}
		@Override
		public void setEnabled(boolean b)
		{
			super.setEnabled(b);

			_pvTable.setBackground(b ? Color.white : JRatingCurvePanel2.DISABLED_COLOR);
		}

		/**
		 * Load the paired values into the table
		 * @param obj PairedValues or PairedValuesExt to display
		 */
		@Override
		void loadValues(Object obj)
		{
			PairedValues pairedValues = null;

			if(obj instanceof PairedValues)
			{
			    pairedValues = (PairedValues)obj;
			}
			else if (obj instanceof PairedValuesExt)
			{
				PairedValuesExt pairedValuesExt;
				pairedValuesExt = (PairedValuesExt)obj;
			    // An Ext is shown as an empty PairedValues carrying only its parameter ids; its curve
			    // data is not shown.
			    pairedValues = new PairedValues();
			    pairedValues.setParamXId(pairedValuesExt.getParamXId());
			    pairedValues.setParamYId(pairedValuesExt.getParamYId());
			    pairedValues.setUnitSystem(pairedValuesExt.getUnitSystem());
			}
			else
			{
				return;
			}

			if(owner._xParamId == -1)
			{
				_colLabels[0] = owner._xParamString + " (n/a)" ;
			}
			else
			{
				_colLabels[0] = Parameter.getParamString(pairedValues.getParamXId());
				_colLabels[0] += "(%S)";
			}

			PairedValuesTableModel tableModel = new PairedValuesTableModel(_colLabels, pairedValues,  new boolean[] {true,true});
			int unitSystem = ClientApp.app().getClientUnitSystem();
			_pvTable.setDisplayUnitsSystem(unitSystem);
			_pvTable.setModel(tableModel);

			((PairedValuesTableModel)_pvTable.getModel()).setShouldAddBlankRows(true);
			_pvTable.removeTableChangeListener(this);
			// The table is padded to at least 10 rows; for example, 4 pairs get 6 blank rows.
			if (pairedValues.size() < 10)
			{
				_pvTable.appendRows( 10 - pairedValues.size() );
			}

			_pvTable.setUnitsHeaderRenderer();
			_pvTable.setDoubleCellEditor();
			_pvTable.setEditable(true);

			_pvTable.addTableChangeListener(this);

		}

		/**
		 * Update the table column labels due to a state variable or model variable change
		 */
		@Override
		void refreshColumnLabels()
		{
			// The labels are applied after loadValues, because loadValues replaces the table model and
			// its headers.
			String[] columnLabels = _pvTable.getColumnLabels();

			columnLabels[1] = owner._yParamString + " (" + "%S" + ")";

			PairedValues pairedValues = (PairedValues)getValues();
			pairedValues.setParamYId(owner._yParamId);
			pairedValues.setParamXId(owner._xParamId);
			loadValues(pairedValues);

			if(owner._xParamId == -1)
			{
				columnLabels[0] = owner._xParamString + " (n/a)" ;
			}
			else
			{
				columnLabels[0] = owner._xParamString + " (" + "%S" + ")";
			}
			_pvTable.setColumnLabels(columnLabels);
		}

		/**
		 * Return the pairedValues from the table
		 * @return PairedValues in table 
		 */
		@Override
		Object getValues()
		{
		    _pvTable.commitEdit(true);
		    PairedValues pvs = new PairedValues();
		    ((PairedValuesTableModel) _pvTable.getModel()).storeData(pvs);

		    // Non-increasing X shows an error dialog but the values are still returned; storeForm does
		    // the check that blocks saving.
		    if (pvs.size() > 1 && !pvs.canInterpX())
		    {
		        String xLabel = Parameter.getParamString(pvs.getParamXId());
		    	JOptionPane.showMessageDialog(this, 
						"The " + xLabel 
						+ " values of your function must be a continuously "
						+ "increasing sequence.",
						"Error", JOptionPane.ERROR_MESSAGE);

		    }
		    return pvs;
		}

		/**
		 * Return if this panel is empty meaning there ar no paired values
		 * @return boolean if this panel has values to save
		 */
		@Override
		boolean isEmpty()
		{
			if(!(_pvTable.getModel() instanceof PairedValuesTableModel))
			{

				return true;
			}
			else
			{
				// Calling getValues here can show the non-increasing-X error dialog as a side effect.
				PairedValues pairedValues = (PairedValues)getValues();
				if(pairedValues.size() < 1)
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Return the G2dData for the plot that was used to display the data. 
		 */
		@Override
		Object getData()
		{
			PairedValues pvs = (PairedValues)getValues();

			SimplePairedValuesData pdata = new SimplePairedValuesData(false);
			pdata.setData(pvs);

			if(owner._xParamId == -1)
			{
				pdata.xunits = owner._xParamString;
			}
			else
			{
				pdata.xunits = owner._xParamString + " (" +  "%S" + ")";
			}
		    pdata.yunits = owner._yParamString + getYParamSuffix() +  " (" + "%S" + getYUnitsSuffix() + ")";
		    pdata.setYParameterId(owner._yParamId);
		    pdata.setXParameterId(owner._xParamId);

			return pdata;
		}

		String getYParamSuffix()
		{
			return "";
		}

		String getYUnitsSuffix()
		{
			return "";
		}
		@Override
		void onDataChanged()
		{
		    owner.plotTable(); 
		}

	}

	static class PairedValuesExtPanel
	extends RatingTablePanel
	{
		RmaJTable _pveTable;
		int _xInterpolation = 0;
		private GroupableTableHeader _pveTableHeader;
		private String [] _pveHeaders;
		private RmaTableModel _pveTableModel;
		private ColumnGroup _pveColumnGroup;
		private PairedValuesExtTableModel _pveDataModel;
		/**
		 * Replaced by loadValues so that there is one flag per column.
		 */
		boolean [] _pveEditable = {true, true};
		String[] _colLabels = {"Discharge", "Stage (%S)"};

		PairedValuesExtPanel(JRatingCurvePanel2 owner)
		{
			super(owner, new GridBagLayout());

			// The two blank headers are placeholders; loadValues installs the real labels and columns.
			String [] headers = {"",""}; // The column headers will be set when the table model is created
			_pveTable = new RmaJTable(this, headers); 
			_pveTable.setTableHeader(new GroupableTableHeader(_pveTable.getColumnModel()));
			_pveTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			this.add(_pveTable.getScrollPane(), 
									new RmaGridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,5,2),0,0));
			TableColumnModel tcm = _pveTable.getColumnModel();
			_pveTableHeader = new GroupableTableHeader(tcm);
			_pveTable.setTableHeader(_pveTableHeader);
			twoVariableTableHeaderRender headerRenderer =
					new twoVariableTableHeaderRender();
			// At this point column 1 is the only Y column; loadValues regroups every Y column later.
			_pveColumnGroup = new ColumnGroup(headerRenderer, owner._yParamString+getYParamSuffix() + " (" + "%S" + getYUnitsSuffix() + ")");// add parameter data
			_pveColumnGroup.add(tcm.getColumn(1));
			_pveTableHeader.addColumnGroup(_pveColumnGroup);

			 // Add a cell listener when the table is being changed
			_pveTable.addCellEditorListener(this);
			_pveTable.addTableChangeListener(this);
			addListeners();
		}

		/**
		 * Add listeners necessary for panel
		 */
		private void addListeners()
		{
			// Listener for the two variable Panel
			// Edit column values button
			// it will pop up a Two Variable column values dialog
			owner._editColumnValuesButton.addActionListener(new EditColumnValuesListener(this));
		}

		/**
		 * Take the values getting the Top Column Labels from
		 * a dialog with items in the table model column labels.
		 */
		protected void editColumnValuesAction()
		{
			Window parentDialog =  SwingUtilities.windowForComponent(this);
			// Editing works only when the panel is hosted in an RmaJDialog; in any other window it
			// does nothing.
			if(!(parentDialog instanceof RmaJDialog))
				return;

			String[] values = getColumnValues();
			TwoVariableColumnValuesDialog _columnLabelDialog = new TwoVariableColumnValuesDialog((RmaJDialog)parentDialog,
					true, owner._zLocationName + " " +owner._zParamString );
			int unitSystem = owner._parentElement.getUnitSystem();
			_columnLabelDialog.fillForm(values, unitSystem, 0.0, owner._zParamId);
			_columnLabelDialog.pack();
			_columnLabelDialog.setVisible(true); 

	        // Cancelling, or returning no values, leaves both the labels and the table as they are.
	        if(_columnLabelDialog.isOk() 
	        		&& _columnLabelDialog.getTableValues().length > 0)
	        {
	           String[] stringValues = _columnLabelDialog.getTableValues();
	           String[] newValues = new String[stringValues.length];
			   for(int i = 0; i < stringValues.length; i++)
			   {
				   newValues[i] = stringValues[i].toString();				   
				}

	           // The new labels are stored on the independent variable, and getValues later copies
	           // them onto the saved curves.
	           owner._independentVariable.setTwoVariableColumnValues(newValues);
	           _pveTableModel = rebuildTableFromLabels(newValues);	           
	        }
		}

		/**
		 * Return the two variable column values of the independent variable,
		 * or a single blank label when none are set.
		 * @return column values
		 */
		private String[] getColumnValues()
		{
			// With no labels set, a single blank label is used, so the table still has one Y column.
			if(owner._independentVariable.getTwoVariableColumnValues() == null)
			{
				String[] colValues = new String[1];
				colValues[0] = " ";
				return colValues;
			}
			else
			{
				return owner._independentVariable.getTwoVariableColumnValues();
			}
		}

		String getYParamSuffix()
		{
			return "";
		}

		String getYUnitsSuffix()
		{
			return "";
		}

		public void clearPanel()
		{
			_pveTable.commitEdit(true);
			_pveTable.clearCells();
			owner.plotTable();
		}

		@Override
		public void setEnabled(boolean b)
		{
			super.setEnabled(b);

			_pveTable.setBackground(b ? Color.white : JRatingCurvePanel2.DISABLED_COLOR);
		}

		@Override
		void loadValues(Object obj)
		{
			if(obj instanceof PairedValuesExt
					&& !(obj instanceof SeasonalRecordExt))
			{
				PairedValuesExt pairedValuesExt = (PairedValuesExt)obj;
				// Use the client unit system to display information to the panel
				int unitSystem = ClientApp.app().getClientUnitSystem();

				if(owner._xParamId == -1)
				{
					_colLabels[0] = owner._xParamString + " (n/a)" ;
				}
				else
				{
					_colLabels[0] = Parameter.getParamString(pairedValuesExt.getParamXId());
					_colLabels[0] += " (" + "%S" + ")";
				}

				// Build labels from the pairedValue data
			   String[] pveLabels = pairedValuesExt.getCurveLabels();
			   // A curve without labels is given one blank label, so the table always has at least one
			   // Y column.
			   if (pveLabels == null || pveLabels.length < 1)
			   {
			   	pveLabels = JRatingCurvePanel2.DEFAULT_CURVE_LABELS;
			   }

			    String[] colLabels = new String[pveLabels.length + 1];
			    colLabels[0] = _colLabels[0];
				// Add in all y labels before rebuilding the table
				for(int i = 0; i < pveLabels.length; i++)
				{
					colLabels[i + 1] = pveLabels[i];
				} 

				// Create heading and boolean arrays that is used
				// to get types and define labels
			   boolean[] bvalues = new boolean[colLabels.length];
			   // Default all values to true.
			   Arrays.fill(bvalues, true);
			   PairedValuesExtTableModel pveTableModel = new PairedValuesExtTableModel(colLabels, pairedValuesExt, bvalues);
			   _pveHeaders = colLabels;
			   _pveEditable = bvalues;
			   _pveTable.setDisplayUnitsSystem(unitSystem);
			   _pveDataModel = pveTableModel;
			   _pveTable.setModel(_pveDataModel);

				// The listener is removed during the rebuild, so padding with blank rows does not set
				// off a replot on every row; it is added back at the end of this method.
				_pveTable.removeTableChangeListener(this);
				((PairedValuesExtTableModel)_pveTable.getModel()).setShouldAddBlankRows(true);
				// The table is padded to at least 10 rows; for example, 3 pairs get 7 blank rows.
				if (pairedValuesExt.size() < 10)
				{
					_pveTable.appendRows( 10 - pairedValuesExt.size() );
				}

				_pveTable.setUnitsHeaderRenderer();
				_pveTable.setDoubleCellEditor();
				_pveTable.setEditable(true);


				TableColumnModel tcm = _pveTable.getColumnModel();
				_pveTableHeader.removeAllColumnGroups();
				if(owner._zParamId == -1)
				{
					// _zParamString is overwritten here with the units text only, so the parameter
					// name set by setFunctionType is lost.
					owner._zParamString = " (n/a)";
				}
				else
				{
					String unitStr = Parameter.getUnitsStringForSystem(owner._zParamId, pairedValuesExt.getUnitSystem());
					owner._zParamString = " (" + unitStr + ")";
				}
				_pveColumnGroup = new ColumnGroup(new twoVariableTableHeaderRender(), owner._yParamString+ " (" + "%S" + ")" +"\nFor " + owner._zLocationName + " " + owner._zParamString);
				// Column 0 holds X; every other column is a stage column grouped under the Z header.
				for (int i=1; i<tcm.getColumnCount(); i++) { 
			    	 _pveColumnGroup.add(tcm.getColumn(i));
				}
				_pveTableHeader.addColumnGroup(_pveColumnGroup);
				_pveTable.setTableHeader(_pveTableHeader);

				_pveTable.addTableChangeListener(this);
			}
		}

		/**
	     * Take the default top column headers and adjust the 
	     * existing column labels based on the size of the new
	     * one.  Values in the column names will be preserved.
	     *	 
	     * @param columnHeaders - String [] of the top column values
	     * @return The new table model to use
	     */
	    private RmaTableModel rebuildTableFromLabels(String [] columnHeaders)
	    {
	        boolean bValues[];
	    	RmaTableModel newModel = new RmaTableModel();
	    	// One extra column is added for X. For example, labels {"10","20"} give 3 columns: X, 10,
	    	// 20.
	    	int columns = columnHeaders.length + 1;  // This is needed because the x,y column headings be added
	    	int unitSystem = ClientApp.app().getClientUnitSystem();

	    	// Build the new column header array containing the x,y,labels 	    		    	
	    	// Add in the column header array for pairedValuesExt object including the x values
	    	String [] headerValues = new String [columns];
	    	headerValues[0] = _pveHeaders[0];  // Column header for the x value 
	    	// This Y header is overwritten by the first label in the loop below.
	    	headerValues[1] = _pveHeaders[1];  // Column header for the y value
	    	for(int i = 0; i < columnHeaders.length; i++)
	    	{
	    		headerValues[i + 1] = String.valueOf(columnHeaders[i]);
	    	}

	    	// create the boolean array for the table model
	    	bValues = new boolean[headerValues.length];
	    	Arrays.fill(bValues, true);
	    	newModel = new PairedValuesExtTableModel(headerValues, bValues);

	    	PairedValuesExt pairedValuesExt = new PairedValuesExt();
	    	pairedValuesExt.setUnitSystem(owner._parentElement.getUnitSystem());
			pairedValuesExt.setParamXId(owner._xParamId);
			pairedValuesExt.setParamYId(owner._yParamId);
			pairedValuesExt.setParamZId(owner._zParamId);
			pairedValuesExt.setNumY(columnHeaders.length);
			pairedValuesExt.setCurveLabels(columnHeaders);

			((PairedValuesExtTableModel)newModel).setPairedValues(pairedValuesExt);

	    	// Copy the existing column information from the current cell into the new data model that was created
			// for the x values
			for(int i = 0; i < _pveTable.getRowCount(); i++)
			{
				// Rows past the end of the new model depend on how setValueAt handles them.
				newModel.setValueAt(_pveTable.getValueAt(i,0), i, 0);
			}

			// Check to see if there are any other column headings from the current table
			// and use those column as part of the new data model
			if(newModel.getColumnCount() > 1 && _pveTable.getColumnCount() > 1)
			{
			    for(int columnNew = 1; columnNew < newModel.getColumnCount(); columnNew++)
			    {
			        String newColumnName = newModel.getColumnName(columnNew);
			        boolean foundNewColumnName = false;
			        for(int columnCurrent = 1; columnCurrent < _pveTable.getColumnCount() && !foundNewColumnName; columnCurrent++)
			        {
			            if(newColumnName.equalsIgnoreCase(_pveTable.getColumnName(columnCurrent)))
			            {
			                foundNewColumnName = true;
			                for(int rowNew = 0; rowNew < _pveTable.getRowCount(); rowNew++)
			                {
			                    newModel.setValueAt(_pveTable.getValueAt(rowNew, columnCurrent), rowNew, columnNew);
			                }
			            }
			        }
			    }

			}

			_pveTable.setDisplayUnitsSystem(unitSystem);
		    _pveTableModel = newModel;
		    _pveTable.setModel(newModel);
		    _pveTable.setUnitsHeaderRenderer();

			// Redo the column grouping for the columns
			TableColumnModel tcm = _pveTable.getColumnModel();
			_pveTableHeader.removeAllColumnGroups();
			if(owner._zParamId == -1)
			{
				owner._zParamString = " (n/a)";
			}
			else
			{
				String unitStr = Parameter.getUnitsStringForSystem(owner._zParamId, pairedValuesExt.getUnitSystem());
				owner._zParamString = " (" + unitStr + ")";
			}
			_pveColumnGroup = new ColumnGroup(new twoVariableTableHeaderRender(), owner._yParamString+ " (" + "%S" + ")" +"\nFor " + owner._zLocationName + " " + owner._zParamString);
			for (int i=1; i<tcm.getColumnCount(); i++) { 
		    	 _pveColumnGroup.add(tcm.getColumn(i));
			}
			_pveTableHeader.addColumnGroup(_pveColumnGroup);
			_pveTable.setTableHeader(_pveTableHeader);			

			// The table change listener is added again here without first being removed.
			_pveTable.addTableChangeListener(this);

			return newModel;

	    } // end rebuildTableFromLabels

		/**
		 * Create a table model for the paired values using the given column labels.
		 */
		private RmaTableModel buildTableModel(PairedValuesExt pairedValuesExt, String[] pveLabels)
		{				
			boolean[] bvalues;
			String[] colLabels = new String[pveLabels.length + 1];
			colLabels[0] = _pveHeaders[0];
			colLabels[1] = _pveHeaders[1];
			// Add in all y labels before rebuilding the table
			for(int i = 0; i < pveLabels.length; i++)
			{
				colLabels[i + 1] = String.valueOf(pveLabels[i]);
			}

			bvalues = new boolean[colLabels.length];
			// Default all values to true,
			Arrays.fill(bvalues, true);
			PairedValuesExtTableModel pveTableModel = new PairedValuesExtTableModel(colLabels, bvalues);
			pveTableModel.setPairedValues(pairedValuesExt);

			return pveTableModel;

		}

		/**
		 * Return the pairedValues from the table
		 * @return PairedValues in table 
		 */
		@Override
		Object getValues()
		{
			_pveTable.commitEdit(true);
		    RmaTableModel model = (RmaTableModel)_pveTable.getModel();
		    int unitSystem = ClientApp.app().getClientUnitSystem();
		    PairedValuesExt pveExt = new PairedValuesExt();
		    pveExt.setUnitSystem(unitSystem);

		    if(model instanceof PairedValuesExtTableModel
					&& !(model instanceof SeasonalRecordTableModel))
		    {
			    ((PairedValuesExtTableModel) model).storeData(pveExt);
			    // The curve labels come from the independent variable and not from the table headers,
			    // so _independentVariable must not be null here.
			    pveExt.setCurveLabels(owner._independentVariable.getTwoVariableColumnValues());
		    }
		    else // Seasonal paired value exts are not yet handled.
		    {
		    	// A seasonal model yields null, and getData then passes that null on to the plot data.
		    	return null;
		    }

		    return pveExt;
		}

		/**
		 * Return the G2dData for the plot that was used to display the data. 
		 */
		@Override
		Object getData()
		{
			PairedValuesExt pvs = (PairedValuesExt)getValues();

			PairedValuesExtData pdata = new PairedValuesExtData(false);
			pdata.setData(pvs);

			if(owner._xParamId == -1)
			{
				pdata.xunits = owner._xParamString + " (n/a)";
			}
			else
			{
				pdata.xunits = owner._xParamString + " (" +  "%S" + ")";
			}
			pdata.yunits = owner._yParamString + getYParamSuffix() +  " (" + "%S" + getYUnitsSuffix() + ")";
			pdata.setXParameterId(owner._xParamId);
			pdata.setYParameterId(owner._yParamId);

			return pdata;
		}

		@Override
		void onDataChanged()
		{
		    owner.plotTable(); 
		}

		/**
		 * Build a table model for the given panel, paired values and column labels.
		 **/
		static RmaTableModel createTableModel( PairedValuesExtPanel panel, PairedValuesExt  pairedValuesExt, String[] pveLabels)
		{
			return panel.buildTableModel(pairedValuesExt, pveLabels);	
		}

		static class twoVariableTableHeaderRender extends UnitsHeaderRenderer
		{
		  // Replace the units template with the actual units
		  @Override
		  protected String replaceUnitTemplate(JTable table, String unitName, int column)
		  {
		    unitName = super.replaceUnitTemplate(table, unitName,  column);
		        int unitSystem = ClientApp.app().getClientUnitSystem();
		        // Every "%S" is filled with elevation units, whatever the column's own parameter is.
		        String unitStr = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem);

		    // Only the first "%S" is replaced.
		    int unitStart = unitName.indexOf("%S");
		          if (unitStart == -1)
		              return unitName;

		          StringBuffer newUnitName = new StringBuffer(unitName);
		          newUnitName.replace(unitStart, unitStart + "%S".length(), unitStr);
		          return newUnitName.toString();
		  }

		}
	}
}
