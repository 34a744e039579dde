/*
 * Swing panel that edits one release rate-of-change-limit rule. setRuleRef first saves any pending
 * edits to the previous rule, then fillPanel copies the new rule's name, type, interpolation and
 * function type into the widgets, along with either a constant max rate or a paired-value curve;
 * savePanel writes them back. Changing the "Function Of" combo runs setFunctionType, which caches
 * the table for the old function type and rebuilds the table and plot through
 * configureFunctionView. Table edits and interpolation changes go through updatePlotFromTable to
 * redraw the curve. fillPanel and focusLost cast _parent to JOperationsPanel, so setParent must
 * run before a rule is loaded.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.RateChangeLimitOpRule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.util.RMAIO;

/**
 * Panel to make and edit a release rate of change limit rule
 */


public class JVariableRateChangeFlowPanel extends DefaultJPanel
                                 implements ItemListener, 
                                            CellEditorListener,
                                            FocusListener,
                                            ActionListener,
                                            TableChangeListener
{
	
  /**
   * Insets named by their top, left, bottom and right values in that order, e.g. INSETS5505 is 5
   * top, 5 left, 0 bottom, 5 right.
   */
  Insets INSETS5555 = new Insets(5,5,5,5);
  Insets INSETS5500 = new Insets(5,5,0,0);
  Insets INSETS5505 = new Insets(5,5,0,5);
  Insets INSETS5550= new Insets(5,5,5,0);

  String xUnits = new String("");
  String yUnits = new String("");
  /**
   * Rule name as of the last fill or save; focusLost hands it to the parent's tree update as the
   * old name.
   */
  String _oldRuleName = "";


  //function types
  public static final int FUNCTION_UNDEFINED = -1;
  /**
   * Function types are kept as ints: 0 constant, 1 inflow, 2 release, 3 elevation. These strings
   * are the combo entries, and setFunctionType and savePanel map the selected text to those ints
   * with equals.
   */
  public static final String FUNCTION_CONSTANT_STRING = "Constant";
  public static final String FUNCTION_OF_RELEASE_STRING = "Release";
  public static final String FUNCTION_OF_INFLOW_STRING = "Reservoir Inflow";
  public static final String FUNCTION_OF_ELEVATION_STRING = "Pool Elevation";

  /**
   * Current function code, -1 until fillPanel or a combo change sets it; configureFunctionView and
   * readTableValues branch on it.
   */
  int _functionType = FUNCTION_UNDEFINED;

  /**
   * Per-function caches of table contents, filled by setFunctionType when leaving a curve type so
   * that switching back restores that curve; fillPanel nulls all three for each new rule.
   */
  PairedValues _pvFunctionOfInflow;
  PairedValues _pvFunctionOfRelease;
  PairedValues _pvFunctionOfElevation;

  /**
   * Series drawn in the plot; configurePlotWithUnits replaces it with a new object whenever the
   * function view is set up, and updatePlotFromTable recreates a default one if it is null.
   */
  SimplePairedValuesData _rateOfChangeLimitData =
      createDefaultRateData();

  /**
   * Rule being edited; null until setRuleRef, and fillPanel and savePanel return early while it is
   * null.
   */
  OpRuleRef _currentRuleRef = null;


  //main parent opsPanel each of these tabs are in
  DefaultJPanel _parent = null; //JOperationsPanel

  //title/description
  JPanel        jNameDescPanel = new JPanel();
  RmaJTextField        jRuleTxt = new RmaJTextField();
  RmaJDescriptionField        jRuleDescTxt = new RmaJDescriptionField();

  //comboboxes
  RmaJDecimalField     jMaxChangeTxt   = new RmaJDecimalField();
  RmaJComboBox         jTypeCombo      = new RmaJComboBox();
  RmaJComboBox         jInterpCombo    = new RmaJComboBox();
  RmaJComboBox         jFunctionCombo  = new RmaJComboBox();

  //table and plot
  String [] colLabels = {"Reservoir Inflow (%S)", "Rate Change (cfs/hr)"};
  /**
   * The model is replaced in the constructor by a PairedValuesTableModel, and every later cast of
   * getModel depends on that.
   */
  RmaJTable          jReleaseTable = new RmaJTable(this, colLabels);
  MyG2dPanel          jReleasePlot  = new MyG2dPanel();


  //labels
  JLabel        jLimitLabel        = new JLabel("Type:");
  JLabel        jFunctionLabel     = new JLabel("Function Of:");
  JLabel        jInterpLabel       = new JLabel("Interpolate");
  JLabel        jRuleLabel         = new JLabel("Release Rate of Change Limit:");
  JLabel        jDescriptionLabel  = new JLabel("Description:");
  /**
   * Linked to jMaxChangeTxt by setLabelFor; shown only for the constant function type.
   */
  RmaJLabel        jMaxRateChangeLbl = new RmaJLabel("Max Rate of Change (%S/hr):");
  /**
   * Takes the spare width to the right of the max-rate field in constant mode and is hidden with
   * it otherwise.
   */
  JLabel           spacerLabel = new JLabel("");
  



  /**
   * Builds the panel layout and registers the listeners
   */
  public JVariableRateChangeFlowPanel() 
  {
    super();
    // Two rows: the name/description strip at row 0 and labelHolderPanel at row 1, which takes all
    // extra height.
    setLayout( new GridBagLayout() );
    jNameDescPanel.setLayout( new GridBagLayout() );

    jNameDescPanel.add(jRuleLabel,
                 new RmaGridBagConstraints
                    (0, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.NONE, INSETS5500, 0, 0));
    jNameDescPanel.add(jDescriptionLabel,
                 new RmaGridBagConstraints  
                    (0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.NONE, INSETS5500, 0, 0));
    jNameDescPanel.add(jRuleTxt,
                 new RmaGridBagConstraints
                    (2, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
     // Name is not editable here, but savePanel still copies its text back to the rule and its
     // reference.
     jRuleTxt.setEditable(false);
    // Empty label in column 4 with weight 1 absorbs the extra width of the name row.
    jNameDescPanel.add(new JLabel(),
                 new RmaGridBagConstraints
                    (4, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.HORIZONTAL, INSETS5505, 0, 0));
    jNameDescPanel.add(jRuleDescTxt,
                 new RmaGridBagConstraints 
                    (1,1, 4, 1, 1, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));
    add(jNameDescPanel,
                 new RmaGridBagConstraints 
                    (0, 0, 3, 1, 1, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

    JPanel labelHolderPanel = new JPanel(new GridBagLayout());
    add(labelHolderPanel,
      new RmaGridBagConstraints(0,1, 3, 1,1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
          new Insets(0,0,0,0), 0, 0));

      // Function: jFunctionLabel and combobox
    labelHolderPanel.add(jFunctionLabel,
                 new RmaGridBagConstraints
                    (0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.NONE, INSETS5500, 0, 0));

    // Function type is matched by text, not index, so this order only affects how the list
    // appears.
    jFunctionCombo.addItem(FUNCTION_CONSTANT_STRING);
    jFunctionCombo.addItem(FUNCTION_OF_INFLOW_STRING);
    jFunctionCombo.addItem(FUNCTION_OF_RELEASE_STRING);
    jFunctionCombo.addItem(FUNCTION_OF_ELEVATION_STRING);
    // Index 0 is Constant, the same state clearPanel resets to.
    jFunctionCombo.setSelectedIndex(0);
    jFunctionCombo.setModifiable(true);
    labelHolderPanel.add(jFunctionCombo,
                 new RmaGridBagConstraints
                    (1,0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));



      // Type: jLimitLabel and combobox
    labelHolderPanel.add(jLimitLabel,
                 new RmaGridBagConstraints
                    (0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.NONE, INSETS5500, 0, 0));

    // savePanel maps "Increasing" to rule type 1 and anything else to 0, while fillPanel selects
    // index 0 for type 1 and index 1 otherwise, so these two items must keep this order and text.
    jTypeCombo.addItem("Increasing");
    jTypeCombo.addItem("Decreasing");
    jTypeCombo.setModifiable(true);
    labelHolderPanel.add(jTypeCombo,
  						 new RmaGridBagConstraints
                    (1,1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                     GridBagConstraints.BOTH, INSETS5500, 0, 0));

         // setup interp combo and its label
    for (int i = 0; i < PairedValues.INTERP_STRINGS.length; i++) {
      jInterpCombo.addItem(PairedValues.INTERP_STRINGS[i]);
    }
    jInterpCombo.setModifiable(true);
    
    // add table to panel
    jReleaseTable.setModel(new PairedValuesTableModel(colLabels, new boolean[]{true,true}));
    ((PairedValuesTableModel)jReleaseTable.getModel()).setShouldAddBlankRows(true);
    jReleaseTable.setUnitsHeaderRenderer();
    jReleaseTable.setDoubleCellEditor(0,false);
    jReleaseTable.setDoubleCellEditor(1,false);
    // Starts with ten rows; the model was told to add blank rows, so the table can grow past this.
    jReleaseTable.setNumRows(10);
    
    labelHolderPanel.add(jInterpLabel,
	    new RmaGridBagConstraints(0, 2, 1, 1, 0, 0,
	        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
	        INSETS5500, 0, 0));
	  labelHolderPanel.add(jInterpCombo,
	    new RmaGridBagConstraints(1, 2, 1, 1, 1, 0,
	        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
	        INSETS5550, 0, 0));
    // The table shares grid row 3 with the max-rate label, field and spacer; configureFunctionView
    // shows one group and hides the other, so only one fills that row at a time.
    labelHolderPanel.add(jReleaseTable.getScrollPane(),
	    new RmaGridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
	        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
	        INSETS5550, 0, 0));
	  
	  // Plot spans rows 0 to 3 in column 3 with no weight and a fixed 120 by 150 padding, so it
	  // keeps its size while the table takes the extra space.
	  labelHolderPanel.add(jReleasePlot,
	    new RmaGridBagConstraints(3, 0, 1, 4, 0.0, 0.0,
	        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5),
	        120, 150));
      
      
     labelHolderPanel.add(jMaxRateChangeLbl, new RmaGridBagConstraints(0,3,1,1,0,0, 
    		  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
 			INSETS5500, 0, 0));
     
     labelHolderPanel.add(jMaxChangeTxt,
    		  new RmaGridBagConstraints(1, 3, 1, 1,1, 1, 
    				  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5550, 0, 0));

     labelHolderPanel.add(spacerLabel, new RmaGridBagConstraints(2,3,1,1,2,1, 
   		  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			INSETS5550, 0, 0));
     
     jMaxRateChangeLbl.setLabelFor(jMaxChangeTxt);
	  // Axes are first set with inflow labels; configureFunctionView redoes them with the chosen
	  // function's labels and unit system.
	  configurePlotDefaults(jReleasePlot);
      Vector v = new Vector();
      v.addElement( _rateOfChangeLimitData);
      jReleasePlot.setPlotObjects(v);
 	    
	    
    // Listeners are attached after the combos get their items and initial selection, so building
    // them does not mark the panel modified or call setFunctionType.
    jReleaseTable.addCellEditorListener(this);
    jReleaseTable.addTableChangeListener(this);
    jInterpCombo.addItemListener(this);
    jTypeCombo.addItemListener(this);
    jFunctionCombo.addItemListener(this);
  }
  





  public void editingCanceled(ChangeEvent e)
  {
  }
  /**
   * Redraws after each committed cell edit; a canceled edit leaves the plot as it was.
   */
  public void editingStopped(ChangeEvent e)
  {
    updatePlotFromTable();
  }
  public void tableDataChanged(TableUpdateEvent evt)
  {
    // Also redraws on model-level changes, such as new data set through setPairedValues.
    updatePlotFromTable();
  }
  
  //set all fields from opRule
  public void fillPanel()
  {
    //get rate oprule
    if (_currentRuleRef == null) return;
    // Clears the table, combos and plot; the caches are nulled next so curves from the previous
    // rule are not restored on a later function switch.
    clearPanel();
    _pvFunctionOfInflow = null;
    _pvFunctionOfRelease = null;
    _pvFunctionOfElevation = null;
    RateChangeLimitOpRule rr = (RateChangeLimitOpRule) _currentRuleRef.getRule();
    _oldRuleName = rr.getName();
    
    jRuleTxt.setText(rr.getName());
    jRuleDescTxt.setText(rr.getDescription());

    // Type 1 means increasing; 0 and any other value select Decreasing.
    if (rr.getType() == 1){
      jTypeCombo.setSelectedIndex(0); //increasing
    }else if (rr.getType() == 0){
      jTypeCombo.setSelectedIndex(1); //decreasing
    } else {
      jTypeCombo.setSelectedIndex(1);
    }

    // The listener is detached so setting the stored index neither marks the panel modified nor
    // redraws before the table is loaded.
    jInterpCombo.removeItemListener(this);
    jInterpCombo.setSelectedIndex(rr.getInterpolationType());
    jInterpCombo.addItemListener(this);

    //paired values function of
    jFunctionCombo.removeItemListener(this);
    // Codes 1, 2 and 3 select inflow, release and elevation, and any other code shows Constant.
    // The listener is off, so setFunctionType does not run, and the view is built directly below.
    int fType = rr.getFunctionType();
    if (fType == 1){
      jFunctionCombo.setSelectedItem(FUNCTION_OF_INFLOW_STRING);
    }else if (fType == 2){
      jFunctionCombo.setSelectedItem(FUNCTION_OF_RELEASE_STRING);
    }else if (fType == 3){
      jFunctionCombo.setSelectedItem(FUNCTION_OF_ELEVATION_STRING);
    }
    else {
      jFunctionCombo.setSelectedItem(FUNCTION_CONSTANT_STRING);
    }
    jFunctionCombo.addItemListener(this);
    
    //load up data for table
    ParamDouble change = new ParamDouble();
    // The rule fills the ParamDouble as an out-parameter, which is then shown in the field.
    rr.getMaxRateOfChange(change);
    jMaxChangeTxt.setValue(change);
   
    // Receives the rule's stored curve; if that is null, configureFunctionView creates an empty
    // one in the rule's unit system.
    configureFunctionView(fType, rr.getChangeLimitCurve());
      
    String rrStr = new String("");
    // Print title for the table: workspace, system, reservoir, operation set and rule name, one
    // per line.
    rrStr = "Workspace: " + 
    ClientApp.app().Workspace().getTitleName();
    
    rrStr =  rrStr + "\n " + "ResSim System: " +
    ((JOperationsPanel)_parent)._reservoir.getSystem().getName();
    
    rrStr = rrStr + "\n " + "Reservoir: " + 
            ((JOperationsPanel)_parent)._reservoir.getName();
    
    rrStr = rrStr + "\n " + "Operation Set: " + 
            ((JOperationsPanel)_parent)._currentOpSet.getName();
    
    rrStr = rrStr + "\n " + "Flow Release Rule: " +
            _currentRuleRef.getName()+ " " + "\n ";
    PageText text = new PageText(rrStr,0);
    jReleaseTable.setPrintTitle(text);
    
    // Loading fires change events, so the flag is cleared last; a freshly loaded rule does not
    // count as edited.
    setModified(false);
  }
  
  //set up the table and plot for the given function type
  
  private void configureFunctionView(int fType, PairedValues pv){        
    // Records fType as current, then either shows the constant max-rate field (type 0) or sets up
    // the table and plot for a curve. Types 1 and 2 plot flow on x, type 3 plots elevation, and y
    // is flow per hour in each curve case.
    _functionType = fType;
    //set the plot and the column model units for the function type
    int yParam = Parameter.PARAMID_FLOW;
    int xParam = -1;
    String xname = "";
    String yname = "Rate Change (%S/hr)";
    

    if (_functionType == 1){
      xParam = Parameter.PARAMID_FLOW;
      xname = "Reservoir Inflow (%S)";
    }else if (_functionType == 2){
      xParam = Parameter.PARAMID_FLOW;
      xname = "Release (%S)";
    } else if (_functionType == 3){
      xParam = Parameter.PARAMID_ELEV;
      xname = "Pool Elevation (%S)";
    }
    
    
    // Type 0 hides the table, plot and interpolation controls and shows the max-rate label, field
    // and spacer; every other value takes the curve branch.
    if (_functionType == 0){
      jReleaseTable.getScrollPane().setVisible(false);
      jReleasePlot.setVisible(false);
      jInterpLabel.setVisible(false);
      jInterpCombo.setVisible(false);
      jMaxRateChangeLbl.setVisible(true);
      jMaxChangeTxt.setVisible(true);
      spacerLabel.setVisible(true);
    } else {
      
      PairedValuesTableModel m = (PairedValuesTableModel)jReleaseTable.getModel();
      String[] lbls = new String[]{new String(xname), new String(yname)};
      
      // A null curve is replaced by an empty PairedValues in the rule's unit system, so
      // _currentRuleRef must already be set.
      if (pv == null) {
          // create new paired values
          pv = new PairedValues();
          pv.setUnitSystem(((RateChangeLimitOpRule)_currentRuleRef.getRule()).getUnitSystem());
      }
      // The parameter ids are set on the object passed in, so a cached or rule-owned curve is
      // relabelled in place before the model takes it.
      pv.setParamXId(xParam);
      pv.setParamYId(yParam);
      m.setPairedValues(pv);
      jReleaseTable.setColumnLabels(lbls);
      // Plot units follow the curve's unit system. configurePlotWithUnits also replaces
      // _rateOfChangeLimitData, so the redraw below fills the new series.
      int unitSystem = pv.getUnitSystem();
      configurePlotWithUnits(jReleasePlot, new String(xname), new String(yname), unitSystem );    
      jReleaseTable.getScrollPane().setVisible(true);
      jReleasePlot.setVisible(true);
      jInterpLabel.setVisible(true);
      jInterpCombo.setVisible(true);
      jMaxRateChangeLbl.setVisible(false);
      jMaxChangeTxt.setVisible(false);
      spacerLabel.setVisible(false);

	    // Asks the enclosing dialog or frame to update units for this panel; if the panel is in
	    // neither, this is skipped.
	    Window w = SwingUtilities.windowForComponent(this);
	    if (w instanceof RmaJDialog)
	        ((RmaJDialog)w).updateUnitSystem(this);
	    else if (w instanceof RmaJFrame)
	        ((RmaJFrame)w).updateUnitSystem(this);
	    
      // Must follow configurePlotWithUnits, which left the new series empty.
      updatePlotFromTable();
    }
  }
  
  public void itemStateChanged(ItemEvent evt){

    // A selection change fires DESELECTED for the old item and SELECTED for the new one; only
    // SELECTED is handled, so each change is acted on once.
    if (evt.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }
    Object src = evt.getSource();
    
    if (src == jInterpCombo){
      setModified(true);
      updatePlotFromTable();
    }else if (src == jTypeCombo){
      setModified(true);
    } else if (src == jFunctionCombo) {
      setModified(true);
      // Caches the table for the old function type and rebuilds the view for the newly selected
      // one.
      setFunctionType ( (String) jFunctionCombo.getSelectedItem());
    }
  }
  
  /**
   * readTableValues returns null for types 0 and -1, so only curve types are cached. Example:
   * switching from Inflow to Release stores the table in _pvFunctionOfInflow, sets the type to 2,
   * and passes _pvFunctionOfRelease to configureFunctionView; that is null on a first visit, which
   * gives an empty table.
   */
  public void setFunctionType(String fTypeStr){
    PairedValues pvFlow;
    
    //store old table values 
      pvFlow = readTableValues(_functionType);
        
    
    if (_functionType == 1) {
        _pvFunctionOfInflow = pvFlow;//used later to fill
    }
    if (_functionType == 2){
         _pvFunctionOfRelease = pvFlow;//used later to fill
    }
    if (_functionType == 3){
         _pvFunctionOfElevation = pvFlow;//used later to fill
    }
    
    //find out  new type 
    if (fTypeStr.equals(FUNCTION_CONSTANT_STRING)){
        _functionType = 0;
    }
    if (fTypeStr.equals(FUNCTION_OF_INFLOW_STRING)){
        _functionType = 1;
    }
    if (fTypeStr.equals(FUNCTION_OF_RELEASE_STRING)){
        _functionType = 2;
    }
    if (fTypeStr.equals(FUNCTION_OF_ELEVATION_STRING)){
        _functionType = 3;
    }

//get necessary paired values to hand to configure
    if (_functionType == 1){
        pvFlow = _pvFunctionOfInflow;
    }
    if (_functionType == 2){
        pvFlow = _pvFunctionOfRelease;
    }
    if (_functionType == 3){
        pvFlow = _pvFunctionOfElevation;
    }
    
    // For Constant, pvFlow still holds the old table values, but configureFunctionView ignores pv
    // for type 0.
    configureFunctionView(_functionType, pvFlow);
  }
  
  public void refresh() {
  }
  
  public boolean savePanel()
  {
    // Returns false with no rule loaded, leaving the modified flag set.
    if (_currentRuleRef == null)    return false;
    if (jRuleTxt.getName() !=null &&
         jRuleTxt.getName().equals("")){
        RMAIO.postError(this, "Cannot have an empty rule name!");
        return false;
      }
      //get current oprule
      RateChangeLimitOpRule rr = (RateChangeLimitOpRule)_currentRuleRef.getRule();
      if (rr == null) return false;
      
      // Name goes to both the rule and its reference and is remembered as _oldRuleName for the
      // next tree update.
      _currentRuleRef.getRule().setName(jRuleTxt.getText());
      _currentRuleRef.setName(jRuleTxt.getText());
      _oldRuleName = jRuleTxt.getText();
      rr.setDescription(jRuleDescTxt.getText());

      // Inverse of fillPanel's mapping: "Increasing" gives type 1 and anything else gives 0.
      if ( ((String)jTypeCombo.getSelectedItem()).equals("Increasing") )
      {
        rr.setType(1);
      } else {
        rr.setType(0);
      }
      
      // Maps combo text to the rule's function code. Unmatched text returns false after the name,
      // description and type have already been written to the rule.
      int fType = -1;
      
      String fTypeStr = (String)jFunctionCombo.getSelectedItem();

      if (fTypeStr.equals(FUNCTION_OF_INFLOW_STRING))
        fType = 1;
      else if (fTypeStr.equals(FUNCTION_OF_RELEASE_STRING))
        fType = 2;
      else if (fTypeStr.equals(FUNCTION_OF_ELEVATION_STRING))
        fType = 3;
      else if (fTypeStr.equals(FUNCTION_CONSTANT_STRING)){
        fType = 0;
      } else {
        //unknown function type
        return false;
      }
      
      rr.setFunctionType(fType);
      
      // Constant saves only the max rate, and curve types save only the curve and interpolation,
      // so the value for the other mode stays on the rule as it was.
      if (fType == 0)
        rr.setMaxRateOfChange(jMaxChangeTxt.getParamValue());
      else {
      // Commits any cell still being edited so the typed value is part of the stored curve.
      jReleaseTable.commitEdit(true);

      PairedValuesTableModel m = (PairedValuesTableModel)jReleaseTable.getModel();
      PairedValues pv = new PairedValues();
      m.storeData(pv);
      // Shows an error when the x values cannot be interpolated, e.g. x values 100 then 50; the
      // curve is still stored and true is returned.
      if (pv.size() > 1 && ! pv.canInterpX()) {
		    JOptionPane.showMessageDialog(this,
			    "The " + jFunctionCombo.getSelectedItem() + " values of your function must be a continuously increasing sequence.", "Error",
			    JOptionPane.ERROR_MESSAGE);
      }      
      rr.setChangeLimitCurve(pv);
      rr.setInterpolationType(jInterpCombo.getSelectedIndex());
      }
 
    setModified(false);
    return true;
  }// savePanel
  
  //read values from table and put them in a paired values object
  private PairedValues readTableValues(int function){
    
    // Null for constant or undefined types; for curve types it commits the edit and copies the
    // model into a fresh PairedValues.
    PairedValues pv = null;
    if ((function == 1)
        || (function == 2)
        || (function == 3)
       ){
      jReleaseTable.commitEdit(true);
      PairedValuesTableModel m = (PairedValuesTableModel)jReleaseTable.getModel();
      pv= new PairedValues();
      m.storeData(pv);
    }// if not a constant
    return pv;
  }
  
 
  
  /**
   * Copies the table model into a new PairedValues, applies the interpolation chosen by name in
   * the combo, recomputes the plot arrays, and resets the plot's object list with the single
   * series before repainting.
   */
  private void updatePlotFromTable(){
    Vector v = new Vector();
    PairedValues releasePV = null;
    PairedValues rcPV = new PairedValues();
    if (_rateOfChangeLimitData == null)
      _rateOfChangeLimitData = createDefaultRateData();
    
    ((PairedValuesTableModel)jReleaseTable.getModel()).storeData(rcPV);
    releasePV = rcPV;

    if (releasePV == null) return;
    
    //check for interpolation
    String interp = (String)jInterpCombo.getSelectedItem();
    _rateOfChangeLimitData.setInterpolationType(interp);
    _rateOfChangeLimitData.setData(releasePV);
    _rateOfChangeLimitData.calcPlotArrays();
      
    _rateOfChangeLimitData.name = "Rate of Change Limit";
   
    jReleasePlot.setVisible(false);
    v.addElement(_rateOfChangeLimitData);
    jReleasePlot.setPlotObjects(v);
    jReleasePlot.setVisible(true);
    jReleasePlot.paintGfx();
  }// updatePlotFromTable

  
  private void configurePlotDefaults(G2dPanel pPanel)
  {
    // Installs HotPlotDefaults globally only while the panel properties are built, then puts the
    // previous defaults back so other plots keep theirs.
    PlotDefaults old = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());
    G2dPanelProp pProp = new G2dPanelProp();
    pProp.hasTitle = false;
    pProp.hasToolbar = false;
    pProp.hasLegend = false;
    G2dPlotProp plotProp = new G2dPlotProp();
    plotProp.hasXScroll = false;
    plotProp.hasYScroll = false;
    plotProp.x1AxisProp.name = "Reservoir Inflow";
    plotProp.y1AxisProp.name = "Rate of Change";
    // The y axis is drawn reversed, both here and in configurePlotWithUnits.
    plotProp.y1AxisProp.isReversed = true;
    pProp.addPlotProp(plotProp);
    pPanel.configurePanel(pProp);
    PlotDefaultsManager.setDefaults(old);
  }
  
  private void configurePlotWithUnits(G2dPanel pPanel, String xname, String yname, int unitSystem)
  {    
    PlotDefaults old = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());
    G2dPanelProp pProp = new G2dPanelProp();
    pProp.hasTitle = false;
    pProp.hasToolbar = false;
    pProp.hasLegend = false;
    G2dPlotProp plotProp = new G2dPlotProp();
    plotProp.hasXScroll = false;
    plotProp.hasYScroll = false;
    plotProp.x1AxisProp.name = xname;
    plotProp.y1AxisProp.name = yname;
    plotProp.y1AxisProp.isReversed = true;
    pProp.addPlotProp(plotProp);
    
    // New empty series whose unit labels are the axis names, in the given unit system; it replaces
    // the field so later redraws use these units.
    SimplePairedValuesData ppd = new SimplePairedValuesData();
    
    ppd.xunits = xname;
    ppd.yunits = yname;
    ppd.setUnitSystem(unitSystem);
    ppd.resetData();
    _rateOfChangeLimitData = ppd;

    pPanel.configurePanel(pProp);
    PlotDefaultsManager.setDefaults(old);
  }
  
  /**
   * Empty series with placeholder labels, used for the field's initial value and when
   * updatePlotFromTable finds it null.
   */
  private SimplePairedValuesData createDefaultRateData(){
    
    SimplePairedValuesData ppd = new SimplePairedValuesData();
    
    ppd.xunits = "Inflow (%S)";
    ppd.yunits = "Release";
    PairedValues pv = new PairedValues();
    pv.setInterpolationType(0);
    ppd.resetData();
   
    return ppd;
  }


  /**
   * Shows the panel in a bare frame with no rule or parent, so only the constructor's setup runs.
   */
  public static void main (String [] args)
  {
    JFrame jf = new JFrame();
    jf.getContentPane().setLayout( new GridBagLayout() );
    jf.getContentPane().add( new JVariableRateChangeFlowPanel(),
                        new RmaGridBagConstraints
                        (0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0)
                       );
    jf.setSize(550,500);
    jf.setVisible(true);
  }

  public void clearPanel() {
      
    jReleaseTable.clearCells();
    // The finally block turns modified-event suppression back off even if one of the resets
    // throws.
    try {
      setIgnoreModifiedEvents(true);
      jTypeCombo.setSelectedIndex(1);
      jFunctionCombo.setSelectedItem(FUNCTION_CONSTANT_STRING);
      jMaxChangeTxt.setValue(0.0);
    } finally {
      setIgnoreModifiedEvents(false);
    }
    // An empty object list removes the curve from the plot.
    Vector v = new Vector();
    jReleasePlot.setPlotObjects(v);
    jReleasePlot.paintGfx();
    jReleasePlot.revalidate();
      
  } // clearPanel
  public void setRuleRef(OpRuleRef rr){
    // A null reference is ignored; pending edits are saved to the old rule before the new one is
    // loaded.
    if(rr == null)        return;
    if( isModified()){
      savePanel();
    }
    _currentRuleRef = rr;
    fillPanel();
    
  }
  public void setParent(JPanel parent){
    // Throws ClassCastException for any panel that is not a JOperationsPanel.
    _parent = (JOperationsPanel)parent;
  }

       
  
public void focusGained(FocusEvent e) {
}

/**
 * Calls _parent.treeDataChanged(row, oldName, newName) to force the<BR>
 * reloading of the data for the dependency tree
 */
public void focusLost(FocusEvent e) {
  if (e.getSource() == jRuleTxt.getText())
  {
    // A blank name is replaced by the rule's current name and an error is posted without updating
    // the tree.
    if (jRuleTxt.getText().equals("")) {
      jRuleTxt.setText(_currentRuleRef.getRule().getName());
      RMAIO.postError(this, "Cannot have a blank Rule Name!");
      return;
    }
    // Writes the name to the rule and its reference, then tells the parent tree with the old and
    // new names.
    _currentRuleRef.getRule().setName(jRuleTxt.getText());
    _currentRuleRef.setName(jRuleTxt.getText());
    ((JOperationsPanel)_parent).treeDataChanged(0,
                                                 _oldRuleName, jRuleTxt.getText());
  }
}
/**
 * Saves pending edits when the panel is left; the result of savePanel is not checked.
 */
public void deselectPanel()
{
  if( isModified()){
    savePanel();
  }
}



/**
 * Inner class so it can read the outer panel's rule reference and name field.
 */
class MyG2dPanel extends G2dPanel{

  private MyG2dPanel() {
    super();
  }

  /**
   * Opens the popup plot only when a rule is loaded. The title joins the system's key-string name
   * for the rule's controller with the rule name currently in the text field.
   */
  public void showPopupPlot() {
    if (_currentRuleRef != null && _currentRuleRef.getRule() != null) {
      G2dDialog dialog = createPopupPlot();
      OpRule rule = _currentRuleRef.getRule();
      String nameForKeyString = rule.getReservoirElement().getSystem()
          .getNameForKeyString(rule.getController().getName());
      dialog.setTitle("Flow Rate of Change Limit: " + nameForKeyString + "   " + jRuleTxt.getText());
      dialog.setVisible(true);
      return;
    }
  }
}
    
}
