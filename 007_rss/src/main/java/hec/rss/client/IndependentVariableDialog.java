/*
 * Lets the user define what an independent variable is a function of: a date, a date and time, a
 * model time series, a named external variable, a state variable, or a row and column pair of such
 * variables. A top combo box picks a card in a CardLayout panel whose card names are the combo
 * strings themselves, and each card is a nested panel that gathers and validates its own
 * selection. setNetwork hands the system to the nested panels, and the model variable panel stores
 * it in the dialog's _network, which the other panels and setIndependentVariable read later.
 * setIndependentVariable loads a stored IndependentVariable into the combo and the matching card,
 * while getIndependentVariable builds a new one from whichever card is showing. The dialog type
 * chosen at construction sets flags that decide which function names the combo offers and whether
 * the two-variable card and the time-series checkbox exist.
 */
package hec.rss.client;

import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.IndependentVariable;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;
import hec.model.ModelVariable;
import hec.model.TSLocation;
import hec.rss.model.Function;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssModelVariableConstants;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;
import java.util.ArrayList;
import java.util.List;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.RmaJCheckBox;
import rma.swing.text.DssPathnamePartDocument;
import hec.client.ClientApp;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ItemEvent;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
  *  This class displays the independent variable dialog for the Release/Stage-Storage definition.
  */
public class IndependentVariableDialog extends RmaJDialog 
{
  /**
   * Function type names. Each string serves as a combo item, as the name of the card that shows
   * it, and as a key that getFunctionTypeIndex maps to the codes 0 to 5 in declaration order.
   */
  public  final static String DATE_FUNCTION_TYPE           = "Date";
  public  final static String DATE_TIME_FUNCTION_TYPE      = "Date and Time";
  public  final static String MODEL_VARIABLE_FUNCTION_TYPE = "Model Variable";
  public  final static String TIME_SERIES_FUNCTION_TYPE    = "External Variable";
  public  final static String STATE_VARIABLE_TYPE          = "State Variable";
  public  final static String TWO_VARIABLE_TYPE		   = "Two Variable";


  /**
   * Dialog type codes read by setDialogType; a value outside 0 to 4 clears every flag and so
   * behaves like DIALOG_TYPE_RELEASE.
   */
  public final static int DIALOG_TYPE_RELEASE = 0;
  public final static int DIALOG_TYPE_ZONE = 1;
  public final static int DIALOG_TYPE_STAGE = 2;
  public final static int DIALOG_TYPE_OPSUPPORT = 3;
  public final static int DIALOG_TYPE_INDUCEDSURCHARGE = 4;

  
  
  /**
   * Combo items for release dialogs. The first five card names in buildControls are taken from
   * this array whatever the dialog type, and setAllowableSelections filters only against it, so a
   * TWO_VARIABLE_TYPE request is dropped there.
   */
  protected static final String[] RELEASE_FUNCTIONS = {DATE_FUNCTION_TYPE, 
                                                       DATE_TIME_FUNCTION_TYPE, 
                                                       MODEL_VARIABLE_FUNCTION_TYPE, 
                                                       TIME_SERIES_FUNCTION_TYPE,
                                                       STATE_VARIABLE_TYPE};

  /**
   * Zone dialogs offer every function type, including the two-variable table, which adds a sixth
   * card.
   */
  protected static final String[] ZONE_FUNCTIONS = {DATE_FUNCTION_TYPE, 
                                                    DATE_TIME_FUNCTION_TYPE, 
                                                    MODEL_VARIABLE_FUNCTION_TYPE, 
                                                    TIME_SERIES_FUNCTION_TYPE,
                                                    STATE_VARIABLE_TYPE,
                                                   TWO_VARIABLE_TYPE};
  /**
   * Stage dialogs leave out both date types; the two-variable card is still built for them.
   */
  protected static final String[] STAGE_FUNCTIONS = {MODEL_VARIABLE_FUNCTION_TYPE, 
                                                      TIME_SERIES_FUNCTION_TYPE,
                                                      STATE_VARIABLE_TYPE,
                                                     TWO_VARIABLE_TYPE};

  /**
   * Operation support dialogs offer the three variable-backed types with no date and no
   * two-variable choice.
   */
  protected static final String[] OPSUPPORT_FUNCTIONS = {MODEL_VARIABLE_FUNCTION_TYPE, 
                                                      TIME_SERIES_FUNCTION_TYPE,
						      STATE_VARIABLE_TYPE};

  /**
   * Induced surcharge dialogs offer only a model variable or an external variable.
   */
  protected static final String[] INDUCEDSURCHARGE_FUNCTIONS = {MODEL_VARIABLE_FUNCTION_TYPE, 
                                                      TIME_SERIES_FUNCTION_TYPE};
  
  /**
   * Top-level function combo; its selected string picks the card, the validation branch in
   * isValidDialog and the type built by getIndependentVariable.
   */
  protected RmaJComboBox _releaseFunctionCombo;
  
  
  /**
   * Command button row placed in the last grid row of the content pane; its listener is handed
   * this dialog.
   */
  private rma.swing.ButtonCmdPanel _cmdPanel;
  private JPanel _blankPanel;  

  /**
   * Top-level card panels, created in buildControls, so they are null until a buildControls
   * overload has run.
   */
  protected ModelVariablePanel _modelVariablePanel;
  protected TimeSeriesPanel _timeSeriesPanel;
  protected StateVariablePanel _stateVariablePanel;
  /**
   * Exists only in zone and stage dialogs; it stays null for the other types, so the two-variable
   * paths (setIndependentVariable case 5, showTwoVariableEditColumn) need one of those types.
   */
  private TwoVariablePanel _twoVariablePanel;
  private JPanel _cardPanel;
  private JLabel _variableTypeLabel;
  /**
   * Optional panel set by buildControls(RmaJPanel) and placed in the top row above the function
   * label.
   */
  private RmaJPanel _extraPanel = null;

  /**
   * Set through the static setCanceled accessor and read by isCanceled; it starts false.
   */
  private boolean _canceled;
  /**
   * Not assigned by setNetwork directly: ModelVariablePanel.setRssSystem stores it through
   * assignNetwork, and all nested panels, including those inside the two-variable panel, write and
   * read this one field.
   */
  private RssSystem _network;
  /**
   * Prefix of the label text; the default gives "Release is a Function of :", and constructors
   * taking ivFunctionType replace it before buildControls reads it.
   */
  private String _ivFunctionType = "Release";
  /**
   * Dialog type flags set by setDialogType (or directly by the time-series constructor); at most
   * one of them is true, and buildControls tests them in the order zone, stage, operation support,
   * induced surcharge.
   */
  private boolean _isStorageZone = false;
  private boolean _isStage = false;
  private boolean _isOpSupport = false;
  private boolean _isInducedSurcharge = false;
  /**
   * Decides whether each TimeSeriesPanel builds its "Define Zone with Time-Series" checkbox; it
   * must be set before buildControls, because the panels read it in their constructors.
   */
  private boolean _isTimeSeries = false;
  /**
   * Set true when a loaded external variable has its time-series option checked;
   * getIndependentVariable and the two-variable builders then mark the variable they build the
   * same way.
   */
  private boolean _isTimeSeriesChecked = false;
  /**
   * Next free row of the content pane's grid; each layout step adds a row and increments it, so an
   * extra panel takes row 0 and pushes the label, card panel and buttons down by one.
   */
  private int _yPosition = 0;

  // model variables that may not be chosen as an independent variable, keyed by variable id
  private static Hashtable _disallowedVariableTable;

//*********************************Constructors***************************************************/
  
  public IndependentVariableDialog(Dialog parent, int type)
  {
    super(parent);
    // Each constructor rebuilds this static table, so every dialog shares the instance built most
    // recently; the same five variable ids go in each time. Keys are Integer ids and values the
    // matching ModelVariable, but applyFilters only tests the keys.
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_OPRULEFL_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_OPRULEFL_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_POOL_HOLDOUT),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_POOL_HOLDOUT));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_ADJPARAM_FLOW),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_ADJPARAM_FLOW));
    // GridBagLayout matches the GridBagConstraints passed with every add to the content pane.
    getContentPane().setLayout(new GridBagLayout());
    // Unlike the other constructors this one sets the type flags but never calls buildControls, so
    // the combo and all panels stay null until a buildControls overload runs, for example
    // buildControls(RmaJPanel) to add an extra panel on top.
    setDialogType(type);    
  }

  public IndependentVariableDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_OPRULEFL_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_OPRULEFL_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_POOL_HOLDOUT),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_POOL_HOLDOUT));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_ADJPARAM_FLOW),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_ADJPARAM_FLOW));
    getContentPane().setLayout(new GridBagLayout());
    // Frame and modal constructors leave every type flag false, so the combo offers
    // RELEASE_FUNCTIONS and the label reads "Release is a Function of :".
    buildControls();
  }

  public IndependentVariableDialog(Dialog parent, boolean modal)
  {
    super(parent, modal);
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_OPRULEFL_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_OPRULEFL_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_POOL_HOLDOUT),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_POOL_HOLDOUT));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_ADJPARAM_FLOW),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_ADJPARAM_FLOW));
    getContentPane().setLayout(new GridBagLayout());
    buildControls();
  }


  public IndependentVariableDialog(Dialog parent, boolean modal, boolean timeseries, String ivFunctionType)
  {
    super(parent, modal);
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_OPRULEFL_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_OPRULEFL_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_POOL_HOLDOUT),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_POOL_HOLDOUT));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_ADJPARAM_FLOW),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_ADJPARAM_FLOW));
    // Forces the zone layout (ZONE_FUNCTIONS plus the two-variable card) without calling
    // setDialogType; the timeseries argument alone decides whether the checkbox appears.
    _isStorageZone = true;
    _isStage = false;
    _isTimeSeries = timeseries;
    _ivFunctionType = ivFunctionType;
    getContentPane().setLayout(new GridBagLayout());
    buildControls();
  }

  public IndependentVariableDialog(Frame parent, boolean modal, int type, String ivFunctionType)
  {
    super(parent, modal);    
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_OPRULEFL_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_OPRULEFL_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_POOL_HOLDOUT),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_POOL_HOLDOUT));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_ADJPARAM_FLOW),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_ADJPARAM_FLOW));
    // setDialogType and the label prefix must be set before buildControls, which reads both the
    // flags and _ivFunctionType while building.
    setDialogType(type);
    _ivFunctionType = ivFunctionType;
    getContentPane().setLayout(new GridBagLayout());
    buildControls();
  }

  public IndependentVariableDialog(Dialog parent, boolean modal, int type, String ivFunctionType)
  {
    super(parent, modal);    
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_JUNC_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_OPRULEFL_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_OPRULEFL_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_REACH_FLOW_CUMLOC));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_POOL_HOLDOUT),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_POOL_HOLDOUT));
    _disallowedVariableTable.put(new Integer(RssModelVariableConstants.VID_ADJPARAM_FLOW),RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_ADJPARAM_FLOW));
    setDialogType(type);
    _ivFunctionType = ivFunctionType;
    getContentPane().setLayout(new GridBagLayout());
    buildControls();
  }
  
  /**
   * Turns a DIALOG_TYPE code into flags. For example, DIALOG_TYPE_ZONE sets _isStorageZone and
   * _isTimeSeries, giving ZONE_FUNCTIONS and a checkbox on the external variable card; zone is the
   * only code that sets _isTimeSeries, and an unknown code such as 7 clears every flag.
   */
  protected void setDialogType(int type) {
    if ( type == DIALOG_TYPE_RELEASE ) {
      _isStorageZone = false;
      _isStage = false;
      _isOpSupport = false;
      _isTimeSeries = false;
      _isInducedSurcharge = false;
    } else if ( type == DIALOG_TYPE_ZONE ) {
      _isStorageZone = true;
      _isStage = false;
      _isOpSupport =false;
      _isTimeSeries = true;
      _isInducedSurcharge = false;
    } else if ( type == DIALOG_TYPE_STAGE ) {
      _isStorageZone = false;
      _isStage = true;
      _isOpSupport = false;
      _isInducedSurcharge = false;
      _isTimeSeries = false;
    } else if ( type == DIALOG_TYPE_OPSUPPORT ) {
      _isStorageZone = false;
      _isStage = false;
      _isOpSupport = true;
      _isTimeSeries = false;
      _isInducedSurcharge = false;
    }
    else if ( type == DIALOG_TYPE_INDUCEDSURCHARGE ) {
        _isStorageZone = false;
        _isStage = false;
        _isOpSupport = false;
        _isInducedSurcharge = true;
        _isTimeSeries = false;
      }
    
    else {
      _isStorageZone = false;
      _isStage = false;
      _isOpSupport = false;
      _isTimeSeries = false;
      _isInducedSurcharge = false;
    }    
  }

  /**
   * Places the caller's panel across four columns in the current top row, then builds the usual
   * controls below it. The constructors other than the (Dialog, int) one have already run
   * buildControls(), so this overload fits only that one.
   */
  protected void buildControls(RmaJPanel panel) {
    _extraPanel = panel;
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
  //  Place the extra panel above the release function selection.
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = _yPosition;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = rma.swing.RmaInsets.insets(5, 5, 5, 5);
    getContentPane().add(_extraPanel,gridBagConstraints);
    _yPosition++;
    buildControls();
  }
  protected void buildControls(){

    // The close box does nothing by itself; the window listener added at the end of this method
    // receives the close request.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Independent Variable Definition");

    //  Build the top panel containing the release function selection.

      _variableTypeLabel = new JLabel(_ivFunctionType + " is a Function of :");
      // Mnemonic R with setLabelFor below lets Alt+R move focus to the function combo.
      _variableTypeLabel.setDisplayedMnemonic('R');
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = _yPosition;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.insets = rma.swing.RmaInsets.insets(5, 5, 0, 5);
      getContentPane().add(_variableTypeLabel, gridBagConstraints);
      // Combo items follow the first true flag in the order zone, stage, operation support,
      // induced surcharge; with none set the release list is used.
      if ( _isStorageZone ) {
        _releaseFunctionCombo = new RmaJComboBox(ZONE_FUNCTIONS);
      } else if ( _isStage ){
        _releaseFunctionCombo = new RmaJComboBox(STAGE_FUNCTIONS);
      } else if (_isOpSupport){
	  _releaseFunctionCombo = new RmaJComboBox(OPSUPPORT_FUNCTIONS);
      } else if (_isInducedSurcharge){
    	  _releaseFunctionCombo = new RmaJComboBox(INDUCEDSURCHARGE_FUNCTIONS);
      } else {
        _releaseFunctionCombo = new RmaJComboBox(RELEASE_FUNCTIONS);
      }     
      // Binding the label to the combo makes the label's mnemonic focus the combo.
      _variableTypeLabel.setLabelFor(_releaseFunctionCombo);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = _yPosition;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = rma.swing.RmaInsets.insets(5, 5, 0, 5);
      getContentPane().add(_releaseFunctionCombo, gridBagConstraints);
      _yPosition++;
    //  Build the independent variable option panel.
      _cardPanel = new JPanel(new CardLayout());    
      _cardPanel.setBorder(BorderFactory.createEtchedBorder());
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = _yPosition;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.weightx = 1;
      gridBagConstraints.weighty = 1;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = rma.swing.RmaInsets.insets(5, 5, 0, 5);
      getContentPane().add(_cardPanel, gridBagConstraints);
      _yPosition++;
  // Build the command button panel to be displayed at the bottom of the dialog.
      _cmdPanel = new rma.swing.ButtonCmdPanel(12);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = _yPosition;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.SOUTH;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;    
      gridBagConstraints.insets = rma.swing.RmaInsets.insets(5, 5, 5, 5);
      getContentPane().add(_cmdPanel, gridBagConstraints);

      _blankPanel = new JPanel();
      _modelVariablePanel = new ModelVariablePanel(this);
      _timeSeriesPanel = new TimeSeriesPanel(this);
      _stateVariablePanel = new StateVariablePanel(this);

      //Add all the panels to the card panel.
      _cardPanel.add(RELEASE_FUNCTIONS[0],new JPanel());
      _cardPanel.add(RELEASE_FUNCTIONS[1],new JPanel());
      _cardPanel.add(RELEASE_FUNCTIONS[2],_modelVariablePanel);
      _cardPanel.add(RELEASE_FUNCTIONS[3],_timeSeriesPanel);
      _cardPanel.add(RELEASE_FUNCTIONS[4],_stateVariablePanel);
      // The two-variable card exists only for zone and stage dialogs, the two lists that contain
      // TWO_VARIABLE_TYPE.
      if ( _isStorageZone || _isStage ) {
        _twoVariablePanel = new TwoVariablePanel(this);
        _cardPanel.add(ZONE_FUNCTIONS[5],_twoVariablePanel);
      }
      //connect all the listener to the control component to their respective objects
      _releaseFunctionCombo.addItemListener(new ReleaseFunctionListener(this));
      _cmdPanel.addCmdPanelListener(new CmdPanelListener2(this));

      // pack sizes the dialog to the preferred sizes of the nested tables before it is positioned.
      pack();
      setLocation();
      registerEnterKey(false);
      registerEscapeKey(false);
      // With no default button, Enter in a filter combo runs only that combo's filter action and
      // does not press a dialog button.
      getRootPane().setDefaultButton(null);
      addWindowListener(new IndependentVariableDialogWindowAdapter(this));
  }

  /**
   * Shows or hides the time-series option panels of the three top-level cards; the null checks
   * cover the (Dialog, int) constructor, where they do not exist yet. Panels inside the
   * two-variable card are not affected.
   */
  protected void setTSOptionVisible(boolean newVisible) {
    if( _modelVariablePanel != null)
      _modelVariablePanel.setOptionsPanelVisible(newVisible);
    if( _stateVariablePanel != null)
      _stateVariablePanel.setTSOptionVisible(newVisible);
    if( _timeSeriesPanel != null)
      _timeSeriesPanel.setTSOptionVisible(newVisible);
  }
  
  /**
   * Shows the card named by the current combo item, for example "State Variable" shows the state
   * variable panel. A null selection, as with an empty combo model, falls back to the Date card.
   */
  protected void releasefunctionComboChanged(){
    String selection = (String)_releaseFunctionCombo.getSelectedItem();
    if (selection == null)
      selection = RELEASE_FUNCTIONS[0];
    ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, selection);  
  }

  /**
   * Empties every top-level panel and selects the first combo item before loading anything, so no
   * selection from an earlier system survives. A null network returns after the clearing and
   * leaves _network holding whatever system it had before.
   */
  public void setNetwork(RssSystem network){
    _modelVariablePanel.resetFields();
    _timeSeriesPanel.clearFields();
    _stateVariablePanel.clearPanel();
    _releaseFunctionCombo.setSelectedIndex(0);
    if ( _isStorageZone || _isStage) {
      _twoVariablePanel.doNothing();
    }
    if ( network == null ) {  
      return;
    }
    // Besides filling the model variable table, setRssSystem stores the network in _network, which
    // setIndependentVariable and the nested panels read later.
    _modelVariablePanel.setRssSystem(network);
    // The state variable table is filled from the network's state variable list.
    _stateVariablePanel.setNetwork(network);
    if ( _isStorageZone || _isStage) {
      _twoVariablePanel.setNetwork(network);
    }
  }
  /**
   *  set the element context, to filter all the time window list in the dialog
   * @param elem Element
   */
  public void setElement(Element elem) {
    // Puts the element's full name into the name filter and blanks the type and variable filters;
    // a null element blanks all three.
    _modelVariablePanel.filterByElement(elem);
  }
  /**
   * set allowable functions in the combo box
   * @param func String[]
   */
  public void setAllowableSelections(String func[]){
    // A null or empty array leaves the combo untouched. Each requested name is matched
    // case-insensitively against RELEASE_FUNCTIONS and the canonical spelling is kept, in the
    // caller's order: {"model variable", "date"} gives the items "Model Variable", "Date". Names
    // outside that list, "Two Variable" among them, are dropped.
    if (func == null || func.length == 0 )
      return;
    RmaListModel rmaListModel = new RmaListModel(false);
    for (int i = 0; i < func.length ; ++i){
      for (int j = 0; j < RELEASE_FUNCTIONS.length; ++j){
        if (func[i].equalsIgnoreCase(RELEASE_FUNCTIONS[j]))
          rmaListModel.addElement(RELEASE_FUNCTIONS[j]);
      }
    }
    // Only the model is swapped, so the item listener registered in buildControls stays attached.
    _releaseFunctionCombo.setModel(rmaListModel);
  }
  /**
   * Fills the external variable name on the top-level TimeSeriesPanel and makes it read-only;
   * clearFields later empties the text but does not make it editable again.
   */
  public void setExternalVariableName(String extName){
    TimeSeriesPanel.getNameTxt(_timeSeriesPanel).setText(extName);
    TimeSeriesPanel.getNameTxt(_timeSeriesPanel).setEditable(false);
  }
  /**
   * Replaces the whole "... is a Function of :" text and its mnemonic key.
   */
  public void setVariableTypeLabel(String label, char mnemonic) {
    _variableTypeLabel.setText(label);
    _variableTypeLabel.setDisplayedMnemonic(mnemonic);
  }
  /**
   * Maps the selected function to the independent variable type, -1 if none matches.
   * @return int
   */
  private int getFunctionTypeIndex(){
    String selection = (String)_releaseFunctionCombo.getSelectedItem();
    if (DATE_FUNCTION_TYPE.equals(selection) )
      return 0;
    else if (DATE_TIME_FUNCTION_TYPE.equals(selection))
      return 1;
    else if (MODEL_VARIABLE_FUNCTION_TYPE.equals(selection))
      return 2;
    else if (TIME_SERIES_FUNCTION_TYPE.equals(selection))
      return 3;
    else if (STATE_VARIABLE_TYPE.equals(selection))
      return 4;
    else if (TWO_VARIABLE_TYPE.equals(selection))
      return 5;
    else
      return -1;
  }

  /**
   * A null variable selects the Date function. Otherwise the combo item is chosen first and then
   * the matching card is filled from the stored fields; the final releasefunctionComboChanged
   * shows the card even when the item was already selected and no item event fired.
   */
  public void setIndependentVariable(IndependentVariable independentVariable){
    if (independentVariable == null){
      _releaseFunctionCombo.setSelectedItem(DATE_FUNCTION_TYPE);
      return;
    }
    int type = independentVariable.getType();
    switch (type){

      case 2: {
        _releaseFunctionCombo.setSelectedItem(MODEL_VARIABLE_FUNCTION_TYPE);
        TSRecordProxy tsProxy = null;
        Element elem = null;
        if ( _network != null ) {
          // The proxy is looked up by its stored name and model variable id, and the element by
          // id; without a network both stay null, which setSelectedTSProxy treats as nothing
          // chosen and so blanks the name and type filters.
          tsProxy = _network.getTSRecordProxy(independentVariable.getTSProxyName(),independentVariable.getModelVariableId());
          elem = _network.getElement(independentVariable.getElementId());
        } else {
          System.out.print("IndependentVariableDialog.setIndependentVariable: RssSystem not set yet");
        }
        _modelVariablePanel.setSelectedTSProxy(tsProxy,elem);
        // The model variable comes from the static RssModelVariableSet by id, so it is restored
        // even when no network is set.
        _modelVariablePanel.setSelectedModelVariable(RssModelVariableSet.getModelVariable(independentVariable.getModelVariableId()));
        _modelVariablePanel.setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
                                                 independentVariable.getTimeSeriesLag(),
                                                 independentVariable.getTimeSeriesPeriod());
        // The selected text is built only when both proxy and variable are non-null, and the proxy
        // is non-null only when a network is present, which the text needs for display names.
        _modelVariablePanel.updateSelectedValueText();
        break;
      }
      case 0: {
        _releaseFunctionCombo.setSelectedItem(DATE_FUNCTION_TYPE);
        break;
      }
      case 1: {
        _releaseFunctionCombo.setSelectedItem(DATE_TIME_FUNCTION_TYPE);
        break;
      }
      case 3: {
        _releaseFunctionCombo.setSelectedItem(TIME_SERIES_FUNCTION_TYPE);
        _timeSeriesPanel.setTimeSeriesName(independentVariable.getTimeSeriesName());
        _timeSeriesPanel.setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
                                              independentVariable.getTimeSeriesLag(),
                                              independentVariable.getTimeSeriesPeriod());
        // The checkbox field exists only when _isTimeSeries is true, so the guard keeps it from
        // being touched otherwise. When the stored option is checked, the function resets to the
        // first TS_FUNCTION_STRINGS entry, the stored lag and period are kept, and the option
        // fields are disabled.
        if ( _isTimeSeries ) {
          if ( independentVariable.isTSOptChecked() ) {
            _isTimeSeriesChecked = true;
            _timeSeriesPanel.setTimeSeriesOptions(IndependentVariable.TS_FUNCTION_STRINGS[0],
                                                  independentVariable.getTimeSeriesLag(),
                                                  independentVariable.getTimeSeriesPeriod());
            TimeSeriesPanel.getTsOptionsPanel(_timeSeriesPanel).disableAllFields();
          } 
          _timeSeriesPanel.jDefineZoneWithTimeSeriesCheck.setSelected(independentVariable.isTSOptChecked());
        }
        break;
      }
      case 4: {
        _releaseFunctionCombo.setSelectedItem(STATE_VARIABLE_TYPE);
        // The state variable is looked up in _network with no null check, so setNetwork with a
        // real system must come before loading a state variable.
        StateVariable stateVariable = _network.getStateVariable(independentVariable.getStateVariableId());
        _stateVariablePanel.setSelectedStateVariable(stateVariable);
        _stateVariablePanel.setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
                                                 independentVariable.getTimeSeriesLag(),
                                                 independentVariable.getTimeSeriesPeriod());        
        break;
      }
      // Hands the stored row and column variables to the two-variable panel, which restores each
      // combo and card; this needs a zone or stage dialog, where that panel exists.
      case 5: {
        _releaseFunctionCombo.setSelectedItem(TWO_VARIABLE_TYPE);
        TSRecordProxy tsProxy = null;
        Element elem = null;
        if ( _network != null ) {
          tsProxy = _network.getTSRecordProxy(independentVariable.getTSProxyName(),independentVariable.getModelVariableId());
          elem = _network.getElement(independentVariable.getElementId());
        } else {
          System.out.print("IndependentVariableDialog.setIndependentVariable: RssSystem not set yet");
        }
        _twoVariablePanel.setRowIndependentVariable(independentVariable.getRowVariable());
        _twoVariablePanel.setColIndependentVariable(independentVariable.getColVariable());
        break;
      }
      default: {}
    }
    releasefunctionComboChanged();
  }

  /**
   * Builds a new IndependentVariable from the combo's type and the visible card. The date types
   * carry only the type, and an empty combo yields type -1. Nothing is validated here, so
   * isValidDialog belongs first.
   */
  public IndependentVariable getIndependentVariable(){
    int type = getFunctionTypeIndex();
    IndependentVariable iv = new IndependentVariable (type);
    switch (type){
      case 2: {
        iv.setModalVariableInfo(_modelVariablePanel.getSelectedTSProxy(),
                                _modelVariablePanel.getSelectedElement(),
                                _modelVariablePanel.getSelectedModelVariable());
        iv.setTimeSeriesOptions(_modelVariablePanel.getTimeSeriesOptionFunction(),
                                _modelVariablePanel.getTimeSeriesOptionLag(),
                                _modelVariablePanel.getTimeSeriesOptionPeriod());
      }
      break;
      case 3:{
        // For a zone defined by a time series the checked flag is set first; the name and the
        // function, lag and period are then copied as usual.
        if ( _isTimeSeriesChecked )
          iv.setTimeSeriesOptions(true);
        iv.setTimeSeriesName(_timeSeriesPanel.getTimeSeriesName());
        iv.setTimeSeriesOptions(_timeSeriesPanel.getTimeSeriesOptionFunction(),
                                _timeSeriesPanel.getTimeSeriesOptionLag(),
                                _timeSeriesPanel.getTimeSeriesOptionPeriod());
      }
      break;
      case 4:{
        iv.setStateVariable(_stateVariablePanel.getSelectedStateVariable());
        iv.setTimeSeriesOptions(_stateVariablePanel.getTimeSeriesOptionFunction(),
                                _stateVariablePanel.getTimeSeriesOptionLag(),
                                _stateVariablePanel.getTimeSeriesOptionPeriod());
      }
      break;
      // The row and column variables come from the snapshot the two-variable panel takes in its
      // isValidForm, so isValidDialog must run first or the result reflects an older selection.
      // The case then falls into the empty default.
      case 5:{
        iv.setTwoVariableRule(_twoVariablePanel.getTwoVariableRowItem(),_twoVariablePanel.getTwoVariableColItem());
      }
      default: {}
    }
    return iv;
  }
  
  public boolean isCanceled(){
    return _canceled;
  }

 public boolean isTimeSeriesChecked() {
   return _isTimeSeriesChecked;
 }

  /**
   * Date types are always valid; each other type delegates to its panel's isValidForm, which shows
   * its own message. For two variables that call also captures the current row and column
   * variables. A null selection produces the "No Release Function" message.
   */
  protected boolean isValidDialog(){
    String selection = (String)_releaseFunctionCombo.getSelectedItem();
    if (DATE_FUNCTION_TYPE.equals(selection) )
      return true;
    else if (DATE_TIME_FUNCTION_TYPE.equals(selection))
      return true;
    else if (MODEL_VARIABLE_FUNCTION_TYPE.equals(selection))
      return _modelVariablePanel.isValidForm();
    else if (TIME_SERIES_FUNCTION_TYPE.equals(selection))
      return _timeSeriesPanel.isValidForm();
    else if (STATE_VARIABLE_TYPE.equals(selection))
      return _stateVariablePanel.isValidForm();
    else if (TWO_VARIABLE_TYPE.equals(selection))
      return _twoVariablePanel.isValidForm();
    else {
      JOptionPane.showMessageDialog(this,"No Release Function is selected","Incomplete Form",JOptionPane.INFORMATION_MESSAGE);
      return false;
    } 
  } 

  /**
   * Shows or hides the two-variable panel's Edit Column Values button; only zone and stage dialogs
   * have that panel.
   */
  public void showTwoVariableEditColumn(boolean showColumn) {
    TwoVariablePanel.setColEditButtonVisibleOf(_twoVariablePanel,showColumn);
  }

  // Static accessors used by the panels and listeners of this dialog.

  static boolean setCanceled(IndependentVariableDialog dialog, boolean canceled) {
    dialog._canceled = canceled;
    return canceled;
  }

  static RmaJPanel getExtraPanel(IndependentVariableDialog dialog) {
    return dialog._extraPanel;
  }

  static TwoVariablePanel getTwoVariablePanel(IndependentVariableDialog dialog) {
    return dialog._twoVariablePanel;
  }

  static RssSystem getNetwork(IndependentVariableDialog dialog) {
    return dialog._network;
  }

  /**
   * The one assignment of _network, reached from ModelVariablePanel.setRssSystem.
   */
  static RssSystem assignNetwork(IndependentVariableDialog dialog, RssSystem network) {
    dialog._network = network;
    return network;
  }

  /**
   * Returns the static table of disallowed variable ids that applyFilters consults.
   */
  static Hashtable getDisallowedVariableTable() {
    return _disallowedVariableTable;
  }

  static boolean isTimeSeries(IndependentVariableDialog dialog) {
    return dialog._isTimeSeries;
  }

  static boolean hasTimeSeriesChecked(IndependentVariableDialog dialog) {
    return dialog._isTimeSeriesChecked;
  }

  static boolean setTimeSeriesChecked(IndependentVariableDialog dialog, boolean checked) {
    dialog._isTimeSeriesChecked = checked;
    return checked;
  }

  static boolean isStage(IndependentVariableDialog dialog) {
    return dialog._isStage;
  }

	/**
	 * This class represents the panel with all the controls for selecting the
	 * independent model variable.
	 *
	 */
	public static class ModelVariablePanel extends JPanel
	{
		/**
		 * Panel for picking a model time series through three prefix filters and a sorted table.
		 * Each table row holds the TSRecordProxy, the top-level element type string and the
		 * ModelVariable, in these column positions.
		 */
		private String[] COLNAMES = {"Time-Series", "Element Type", "Variable"};

		/**
		 * Editable so the user can type a prefix that need not be one of the listed values.
		 */
		private RmaJComboBox _nameFilterCombo;
		private RmaJComboBox _typeFilterCombo;
		private RmaJComboBox _variableFilterCombo;
		private RmaJTable _elementTable;

		private JButton _selectButton;
		private RmaJTextField _selectedValueTxt;
		private TimeSeriesOptionsPanel _tsOptionsPanel;

		/**
		 * The sorter wraps _tableModel; rows are added to the underlying model and the table reads
		 * them through the sorter.
		 */
		private RmaTableSorter _sorter;
		private TableModel _tableModel;
		private TableModel _currentTableModel;

		/**
		 * Kept in fields so applyFilters can detach and reattach the same listener objects while
		 * it replaces the combo models.
		 */
		private ActionListener _al;
		private ItemListener _il;


		/**
		 * Current choice; isValidForm requires all three, and getIndependentVariable passes them
		 * on to IndependentVariable.setModalVariableInfo.
		 */
		private Element _selectedElement;
		private ModelVariable _selectedModelVariable;
		private TSRecordProxy _selectedTSProxy;

		/**
		 * Owning dialog; its _network supplies the proxies, elements and display names used here.
		 */
		final IndependentVariableDialog dialog;

		/** Constructor **/
		ModelVariablePanel(hec.rss.client.IndependentVariableDialog dialog)
		{
			super(new GridBagLayout());
			this.dialog = dialog;

			buildControls();
		}

		protected void buildControls()
		{
			GridBagConstraints gbc;

			JLabel label = new JLabel("Filter");
			label.setDisplayedMnemonic('F');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			add(label, gbc);

			JPanel filterPanel = new JPanel(new GridBagLayout());
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1;
			gbc.gridwidth = 3;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(0, 0, 0, 0);
			add(filterPanel, gbc);

			_nameFilterCombo = new RmaJComboBox();
			_nameFilterCombo.setEditable(true);
			label.setLabelFor(_nameFilterCombo);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			filterPanel.add(_nameFilterCombo, gbc);

			_typeFilterCombo = new RmaJComboBox();
			_typeFilterCombo.setEditable(true);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			filterPanel.add(_typeFilterCombo, gbc);

			_variableFilterCombo = new RmaJComboBox();
			_variableFilterCombo.setEditable(true);
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			filterPanel.add(_variableFilterCombo, gbc);

			// The viewport height is 100 when the owning dialog has a two-variable panel, so the
			// stacked row and column tables fit, and 200 otherwise; the check runs each time
			// layout asks, after the dialog fields are set.
			_elementTable = new RmaJTable(this) {
				public Dimension getPreferredScrollableViewportSize()
				{

					Dimension d = super.getPreferredScrollableViewportSize();
					if(IndependentVariableDialog.getTwoVariablePanel(dialog) != null)
						d.height = 100;
					else
						d.height = 200;
					return d;
				}

			};
			_tableModel = new TableModel(this);
			// RmaTableModel is built with one empty row sized to the column count, so that row is
			// removed here to start with an empty table.
			_tableModel.getDataVector().clear();//this gets rid of the first row because it was initialized empty
			_currentTableModel = _tableModel;
			_elementTable.setModel(_tableModel);
			_elementTable.setEditable(false);
			_elementTable.setAddRemoveEnabled(false);
			_elementTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_elementTable.setColumnSelectionAllowed(false);
			_elementTable.setCellSelectionEnabled(false);
			_elementTable.setRowSelectionAllowed(true);

			// The sorter replaces the plain model on the table, and a header click sorts by that
			// column.
			_sorter = new RmaTableSorter(_elementTable.getModel());
			_elementTable.setModel(_sorter);
			_sorter.addMouseListenerToHeaderInTable(_elementTable);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = 3;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			// The table is added through its own scroll pane so it scrolls within the grid cell.
			add(_elementTable.getScrollPane(), gbc);


			_selectButton = new JButton("Select");
			_selectButton.setMnemonic('S');
			// The Select button starts disabled.
			_selectButton.setEnabled(false);
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 4;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			add(_selectButton, gbc);

			label = new JLabel("Selected Model Time-Series");
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 5;
			gbc.gridwidth = 2;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 5, 5, 5);
			add(label, gbc);

			_selectedValueTxt = new RmaJTextField();
			_selectedValueTxt.setEditable(false);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 6;
			gbc.gridwidth = 3;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5, 5, 5, 5);
			add(_selectedValueTxt, gbc);


			// Time-series options sit to the right of the filters and table, spanning four rows,
			// with a 25-pixel top inset.
			_tsOptionsPanel = new TimeSeriesOptionsPanel();
			gbc = new GridBagConstraints();
			gbc.gridx = 4;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 4;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(25, 5, 0, 5);
			add(_tsOptionsPanel, gbc);

			_elementTable.getSelectionModel().addListSelectionListener(
				new ElementSelectionListener(this)
				);

			_selectButton.addActionListener(
					new SelectButtonListener(this)
					);


			ModelVariableFocusListener2 fl = new ModelVariableFocusListener2(this);

			// One shared action runs onFilterComboChanged with the combo that fired it as source;
			// each combo binds Enter to it under the key "filter".
			AbstractAction aa = new AbstractAction() {
				public void actionPerformed(ActionEvent ae)
				{
					onFilterComboChanged(ae.getSource());
				}
			};

			_nameFilterCombo.getActionMap().put("filter", aa);
			_nameFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
			_typeFilterCombo.getActionMap().put("filter", aa);
			_typeFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
			_variableFilterCombo.getActionMap().put("filter", aa);
			_variableFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");

			// Focus, action and item listeners are each handed this panel.
			_al = new FilterActionListener(this);
			_il  = new FilterItemListener(this);
			_nameFilterCombo.addFocusListener(fl);
			_typeFilterCombo.addFocusListener(fl);
			_variableFilterCombo.addFocusListener(fl);
			_nameFilterCombo.addActionListener(_al);
			_typeFilterCombo.addActionListener(_al);
			_variableFilterCombo.addActionListener(_al);
			_nameFilterCombo.addItemListener(_il);
			_typeFilterCombo.addItemListener(_il);
			_variableFilterCombo.addItemListener(_il);
		}

		void setOptionsPanelVisible(boolean visible) {
			_tsOptionsPanel.setVisible(visible);
		}

		/**
		 * Shows "display name:variable", where the display name is the network's name for the
		 * proxy's key string; it blanks the text if either part is missing, and needs a network
		 * whenever both are set.
		 */
		void updateSelectedValueText() {
			if ((_selectedTSProxy == null) || (_selectedModelVariable == null)) {
				_selectedValueTxt.setText("");
			}
			else
	        {
				_selectedValueTxt.setText(IndependentVariableDialog.getNetwork(this.dialog).getNameForKeyString(_selectedTSProxy.getName()) + ":" + _selectedModelVariable.toString());
	        }
		}


		/**
		 * Reads all three filters and rebuilds the table. The combo that fired is read through
		 * toString so non-String items work, and the other two are cast to String. An unknown
		 * source leaves every filter null, which applyFilters treats as empty, so every eligible
		 * row is listed.
		 */
		void onFilterComboChanged(Object changed) {
			String nameFilter = null;
			String typeFilter = null;
			String variableFilter = null;
			if (changed == _nameFilterCombo) {
				int i = 0;
				Object selected = _nameFilterCombo.getSelectedItem();
				if(selected != null)
					nameFilter = selected.toString();
				typeFilter = (String) _typeFilterCombo.getSelectedItem();
				variableFilter = (String) _variableFilterCombo.getSelectedItem();
			}
			else if (changed == _typeFilterCombo) {
				int i = 1;
				Object selected = _typeFilterCombo.getSelectedItem();
				if(selected != null)
					typeFilter = selected.toString();
				variableFilter = (String) _variableFilterCombo.getSelectedItem();
				nameFilter = (String) _nameFilterCombo.getSelectedItem();
			}
			else if (changed == _variableFilterCombo) {
				int i = 2;
				Object selected = _variableFilterCombo.getSelectedItem();
				if(selected != null)
					variableFilter = selected.toString();
				nameFilter = (String) _nameFilterCombo.getSelectedItem();
				typeFilter = (String) _typeFilterCombo.getSelectedItem();
			}
			applyFilters(nameFilter, typeFilter, variableFilter);
		}

		/**
		 * This method clears all fields.
		 *
		 */
		void resetFields()
		{
			// Empties the table, the combo lists, the selected text and the time-series options,
			// and forgets the choice; the network and listeners stay as they are.
			_elementTable.deleteCells();
			_nameFilterCombo.setModel(new RmaListModel(false));
			_typeFilterCombo.setModel(new RmaListModel(false));
			_variableFilterCombo.setModel(new RmaListModel(false));
			_selectedValueTxt.setText("");

			_selectedElement = null;
			_selectedTSProxy = null;
			_selectedModelVariable = null;

			_tsOptionsPanel.clearPanel();
		}


		/**
		 * This method disables or enables all fields of this panel.
		 *
		 * @param disable
		 */
		public void disableAllFields(boolean disable)
		{
			// Enables or disables the table, filters, text field and options together; the Select
			// button is left alone.
			_elementTable.setEnabled(!disable);
			_nameFilterCombo.setEnabled(!disable);
			_typeFilterCombo.setEnabled(!disable);
			_variableFilterCombo.setEnabled(!disable);
			_selectedValueTxt.setEnabled(!disable);
			if(disable)
				_tsOptionsPanel.disableAllFields();
			else
				_tsOptionsPanel.enableAllFields();
		}

		/**
		 * This setter method sets the value of the selected element.
		 *
		 * @param element
		 */
		public void setSelectedElement(Element element)
		{
			// Records the element and copies its full name and type into the filters, or blanks
			// them for null, then refreshes the selected text.
			_selectedElement = element;
			if(_selectedElement == null)
			{
				_nameFilterCombo.setSelectedItem("");
				_typeFilterCombo.setSelectedItem("");
			}
			else
			{
				_nameFilterCombo.setSelectedItem(_selectedElement.getFullName());
				_typeFilterCombo.setSelectedItem(_selectedElement.getElementType());
			}
			updateSelectedValueText();
		}

		/**
		 * This setter method sets the value of the selected TSRecordProxy.
		 *
		 * @param tsProxy
		 */
		public void setSelectedTSProxy(TSRecordProxy tsProxy, Element element)
		{
			// Both proxy and element must be non-null to fill the name and type filters; the name
			// shown is the network's display name for the proxy, so a network must be set in that
			// case.
			_selectedTSProxy = tsProxy;
			_selectedElement = element;
			if(_selectedTSProxy == null || _selectedElement == null)
			{
				_nameFilterCombo.setSelectedItem("");
				_typeFilterCombo.setSelectedItem("");
			}
			else
			{
				_nameFilterCombo.setSelectedItem(IndependentVariableDialog.getNetwork(this.dialog).getNameForKeyString(tsProxy.getName()));
				_typeFilterCombo.setSelectedItem(element.getElementType());
			}
			updateSelectedValueText();
		}

	/**
	 * Records the variable and mirrors its text into the variable filter, or blanks the filter for
	 * null.
	 */
	public void setSelectedModelVariable(ModelVariable modelVariable)
		{
			_selectedModelVariable = modelVariable;
			if(_selectedModelVariable != null)
			{
				_variableFilterCombo.setSelectedItem(_selectedModelVariable.toString());
			}
			else
			{
				_variableFilterCombo.setSelectedItem("");
			}
			updateSelectedValueText();
		}

		/**
		 * This setter method sets the value of the options.
		 *
		 * @param function
		 * @param lag
		 * @param period
		 */
		public void setTimeSeriesOptions(String function, double lag, double period)
		{
			// Passes the function name, lag and period straight to the options panel.
			_tsOptionsPanel.setTimeSeriesOptions(function, lag, period);
		}

		/**
		 * This getter method returns the selected element.
		 *
		 * @return Element
		 */
		public Element getSelectedElement()
		{
			return _selectedElement;
		}

		/**
		 * This getter method returns the selected TSRecordProxy.
		 *
		 * @return TSRecordProxy
		 */
		public TSRecordProxy getSelectedTSProxy()
		{
			return _selectedTSProxy;
		}

		/**
		 * This getter method returns the selected model variable.
		 *
		 */
		public ModelVariable getSelectedModelVariable()
		{
			return _selectedModelVariable;
		}

		/**
		 * Return the selected function index
		 *
		 * @return
		 */
		public int getTimeSeriesOptionFunction()
		{
			// Returns the options panel's selected function as an index, which
			// getIndependentVariable stores with the lag and period.
			return _tsOptionsPanel.selectedFunctionIndex();
		}

		/**
		 * Return the selected lagtime
		 *
		 * @return
		 */
		public double getTimeSeriesOptionLag()
		{
			return _tsOptionsPanel.getOffset();
		}

		/**
		 * Return the selected period
		 *
		 * @return
		 */
		public double getTimeSeriesOptionPeriod()
		{
			return _tsOptionsPanel.getPeriod();
		}


		/**
		 * This method sets the rssSystem of the dialog and refreshes the
		 * filtered list.
		 *
		 * @param rssSystem
		 */
		void setRssSystem(RssSystem rssSystem)
		{
			// Stores the system in the owning dialog, where every panel of that dialog reads it,
			// then rebuilds the table with no filters.
			IndependentVariableDialog.assignNetwork(this.dialog,rssSystem);
			applyFilters("", "", "");
		}

		/**
		 * Narrows by element name only; the type and variable filters are blanked.
		 */
		void filterByElement(Element element) {
			if (element == null) {
				_nameFilterCombo.setSelectedItem("");
			}
			else {
				_nameFilterCombo.setSelectedItem(element.getFullName());
			}
			_typeFilterCombo.setSelectedItem("");
			_variableFilterCombo.setSelectedItem("");
		}

		/**
		 * Lowers the case so applyFilters can compare prefixes case-insensitively; null becomes
		 * "".
		 */
		private String toLowerCaseOrEmpty(String str) {
			if (str != null) {
				return str.toLowerCase();
			}
			return "";
		}

		/**
		 * Resolves the element a proxy belongs to from the proxy's parent. An Element is itself; a
		 * Function yields its element; an RssNode yields its upstream element if that element
		 * computes the node, else its downstream one; an OpRule yields its controller's release
		 * element; an OpSet yields its reservoir op's reservoir element. A null proxy or parent,
		 * or another parent type, gives null.
		 */
		private Element findElementForProxy(TSRecordProxy proxy) {
			if (proxy == null) {
				return null;
			}
			Element eltAssociated = null;
			TSLocation parent = proxy.getParent();
			if (parent == null) {
				return null;
			}
			if (parent instanceof Element) {
				eltAssociated = (Element) parent;
			}
			else if (parent instanceof Function) {
				eltAssociated = ((Function)parent).getElement();
			}
			else if (parent instanceof RssNode) {
				eltAssociated = ((RssNode)parent).getUpstreamElement();
				// The upstream element is kept only if it exists and reports that it computes this
				// node; otherwise the downstream element is used, which may itself be null.
				if (eltAssociated == null || !eltAssociated.isNodeComputed((RssNode) parent)) {
					eltAssociated = ((RssNode)parent).getDownstreamElement();
				}
				if (eltAssociated != null) {
					return eltAssociated;
				}
				else {
					return null;
				}
			}
			else if (parent instanceof OpRule) {
				// A rule without a controller has no release element, so null is returned.
				OpController oc = ((OpRule) parent).getController();
				if (oc == null) {
					return null;
				}
				return oc.getReleaseElement();
			}
			else if (parent instanceof OpSet) {
				OpSet os = (OpSet)parent;
				eltAssociated = os.getReservoirOp().getReservoirElement();
			}
			return eltAssociated;
		}

		/**
		 * Rebuilds the table and the three combo lists from the network's active proxies, keeping
		 * rows whose name, type and variable each start with their filter ignoring case. Proxies
		 * with a disallowed variable id or no resolvable element are left out, and duplicate rows
		 * collapse to one.
		 */
		private void applyFilters(String nameFilter, String typeFilter, String variableFilter) {

			_tableModel.getDataVector().clear();//clear all existing rows
			// Without a network the combos are emptied and the table stays cleared.
			if (IndependentVariableDialog.getNetwork(this.dialog) == null) {
				_nameFilterCombo.setModel(new RmaListModel(false));
				_typeFilterCombo.setModel(new RmaListModel(false));
				_variableFilterCombo.setModel(new RmaListModel(false));
				return;
			}

			// Filters are lowered once here; matchesFilter lowers each candidate, so "res" matches
			// "Reservoir 1" but not "Main Res".
			String nameMatch = toLowerCaseOrEmpty(nameFilter);
			String typeMatch = toLowerCaseOrEmpty(typeFilter);
			String variableMatch = toLowerCaseOrEmpty(variableFilter);

			// Each list starts with an empty entry so the user can pick blank, meaning no filter.
			RmaListModel nameList = new RmaListModel(false);
			nameList.addElement("");
			RmaListModel typeList = new RmaListModel(false);
			typeList.addElement("");
			RmaListModel variableList = new RmaListModel(false);
			variableList.addElement("");

			RmaTableModel model = (RmaTableModel) _sorter.getModel();
			Vector v = new Vector();

			RmaListModel uniqueList = new RmaListModel(false);
			uniqueList.addElement("");

			_elementTable.deleteCells();

			//first update all data
			IndependentVariableDialog
				.getNetwork(this.dialog)
				.updateTSProxyList()
				;

			Vector tmpVec = IndependentVariableDialog.getNetwork(this.dialog).getActiveTSProxies(null, 1);
			// The second call takes the first call's result as its input vector.
			Vector activeTSProxies = IndependentVariableDialog.getNetwork(this.dialog).getActiveTSProxies(tmpVec, 0);

			int size = activeTSProxies.size();
			for (int i = 0; i < size; ++i) {
				TSRecordProxy proxy = (TSRecordProxy) activeTSProxies.elementAt(i);
				if (proxy != null) {
					boolean nameIsOkay = true;
					int key = proxy.getVariableId();
					// Variables in the dialog's disallowed table never appear as rows.
					if (IndependentVariableDialog.getDisallowedVariableTable().containsKey(new Integer(key)))
						continue;
					// A proxy whose parent resolves to no element is skipped, because its type
					// column would have no value.
					Element eltAssociated = findElementForProxy(proxy);
					if (eltAssociated == null) {
						continue;
					}
					// The type column and type filter use the element type of the element's top
					// parent.
					String elementType = eltAssociated.getTopParent().getElementType();

					String tsName = IndependentVariableDialog.getNetwork(this.dialog).getNameForKeyString(proxy.getName());
					// The display name is written onto the proxy itself as well as used for
					// matching.
					proxy.setFullName(tsName);
					ModelVariable modelVariable = RssModelVariableSet.getModelVariable(proxy.getVariableId());

					if (!matchesFilter(tsName, nameMatch)) {
						nameIsOkay = false;
					}

					// A row needs all three filters to match; a failed name test is carried in
					// nameIsOkay and checked together with the other two.
					if (!matchesFilter(elementType, typeMatch) || !nameIsOkay || !matchesFilter(modelVariable.toString(), variableMatch)) {
						continue;
					}

					// Rows are keyed by the concatenated name, type and variable text; only the
					// first proxy giving a key adds a row, and the combo lists grow only from
					// added rows.
					String uniqueString = tsName + elementType + modelVariable.toString();
					if (addIfAbsent(uniqueList, uniqueString)) {
						Vector rowData = new Vector(3);
						rowData.add(proxy);
						rowData.add(elementType);
						rowData.add(modelVariable);
						model.addRow(rowData);
						// Each combo list collects only values from rows that passed every filter,
						// so choices narrow to combinations still present.
						addIfAbsent(variableList, modelVariable.toString());
						addIfAbsent(nameList, tsName);
						addIfAbsent(typeList, elementType);
					}
				}
			}
			// The sorter rebuilds its row index map after the model's rows change, then tells the
			// table the data changed.
			_sorter.reallocateIndexes();
			_sorter.fireTableDataChanged();

			// Listeners are detached while the models and selections are replaced, so those
			// programmatic changes do not call onFilterComboChanged and re-enter applyFilters;
			// they are reattached after.
			_nameFilterCombo.removeActionListener(_al);
			_typeFilterCombo.removeActionListener(_al);
			_variableFilterCombo.removeActionListener(_al);

			_nameFilterCombo.removeItemListener(_il);
			_typeFilterCombo.removeItemListener(_il);
			_variableFilterCombo.removeItemListener(_il);

			_nameFilterCombo.setModel(nameList);
			_typeFilterCombo.setModel(typeList);
			_variableFilterCombo.setModel(variableList);

			// Restores the filter text, which an editable combo keeps even when it is not in the
			// new list.
			_nameFilterCombo.setSelectedItem(nameFilter);
			_typeFilterCombo.setSelectedItem(typeFilter);
			_variableFilterCombo.setSelectedItem(variableFilter);

			_nameFilterCombo.addActionListener(_al);
			_typeFilterCombo.addActionListener(_al);
			_variableFilterCombo.addActionListener(_al);

			_nameFilterCombo.addItemListener(_il);
			_typeFilterCombo.addItemListener(_il);
			_variableFilterCombo.addItemListener(_il);

		}

		/**
		 * Adds the string if the list lacks it and reports whether it was added.
		 */
		private Boolean addIfAbsent(RmaListModel lm, String s) {
			if (!lm.contains(s)) {
				lm.addElement(s);
				return true;
			}
			else {
				return false;
			}
		}

		/**
		 * A null or empty filter matches everything, a null candidate fails any other filter, and
		 * the filter must already be lower case because only the candidate is lowered here.
		 */
		private boolean matchesFilter(String elementStr, String filter) {
			if (filter == null || filter.length() == 0)  {
				return true;
			}
			if (elementStr == null) {
				return false;
			}
			elementStr = elementStr.toLowerCase();
			return elementStr.startsWith(filter);
		}

		/**
		 * This method validates the form to ensure that all required fields have
		 * been entered.
		 *
		 * @return true: if form is complete.
		 */
		public boolean isValidForm()
		{
			// Option fields are validated first; then only the first missing item, element before
			// proxy before variable, is reported in a message box.
			if (!_tsOptionsPanel.validateFields())
			{
				return false;
			}

			String missingFields = null;
			if(_selectedElement == null)
				missingFields = "No Element Selected";
			else if(_selectedTSProxy == null)
				missingFields = "No Time Series Record Selected";
			else if(_selectedModelVariable == null)
				missingFields = "No Variable Selected";


			if(missingFields != null)
			{
				JOptionPane.showMessageDialog(this,missingFields,"Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
			}
			return missingFields == null;
		}

		/**
		 * Static accessors give the listeners of this panel access to its private fields; the
		 * store methods return the value they set.
		 */
		static RmaJTable getElementTable(ModelVariablePanel panel) {
			return panel._elementTable;
		}

		static JButton getSelectButton(ModelVariablePanel panel) {
			return panel._selectButton;
		}

		static RmaJTextField getSelectedValueTxt(ModelVariablePanel panel) {
			return panel._selectedValueTxt;
		}

		static TSRecordProxy storeSelectedTSProxy(ModelVariablePanel panel, TSRecordProxy proxy) {
			panel._selectedTSProxy = proxy;
			return proxy;
		}

		static RmaTableSorter getSorter(ModelVariablePanel panel) {
			return panel._sorter;
		}

		static ModelVariable storeSelectedModelVariable(ModelVariablePanel panel, ModelVariable variable) {
			panel._selectedModelVariable = variable;
			return variable;
		}

		static Element storeSelectedElement(ModelVariablePanel panel, Element element) {
			panel._selectedElement = element;
			return element;
		}

		static TSRecordProxy getTSProxyOf(ModelVariablePanel panel) {
			return panel._selectedTSProxy;
		}

		/**
		 * Exposes the private proxy-to-element resolution to the listeners.
		 */
		static Element findElementOf(ModelVariablePanel panel, TSRecordProxy proxy) {
			return panel.findElementForProxy(proxy);
		}

		static String[] getColumnNames(ModelVariablePanel panel) {
			return panel.COLNAMES;
		}

		/**
		 * Thin RmaTableModel using the panel's column names; getObjectAt returns the same cell as
		 * getValueAt.
		 */
		static class TableModel extends RmaTableModel
		{
			final ModelVariablePanel panel;

			TableModel(ModelVariablePanel panel) {
				// The initial data is a single row sized to the column count, and the per-column
				// boolean array is all false; the panel's buildControls removes that row.
				super(ModelVariablePanel.getColumnNames(panel), new Object[][]{new Object[ModelVariablePanel.getColumnNames(panel).length]}, new boolean[ModelVariablePanel.getColumnNames(panel).length]);
				this.panel = panel;
			}

			public Object getValueAt(int aRow, int aCol) {
				return super.getValueAt(aRow, aCol);
			}

			public Object getObjectAt(int aRow, int aCol) {
				return super.getValueAt(aRow, aCol);
			}
		}
	}

	/**
	 * UI for StateVariable
	 */
	public static class StateVariablePanel extends JPanel
	{
	    /**
	     * Panel listing the network's state variables in a sorted table with a Select button and
	     * time-series options. The columns are the name, parameter name and parameter type,
	     * matching StTableModel.getValueAt.
	     */
	    private String[] COLNAMES = 
	    {"State Variable", "Parameter Name", "Parameter Type"};

	    /**
	     * construct an instance
	     */
	    StateVariablePanel(IndependentVariableDialog dialog ){
	        super(new GridBagLayout());
	        this._dialog = dialog;
	        buildControls(); 
	    }

	    /**
	     * build the sub-components
	     */
	    protected void buildControls()
	    {

	        //Table
	        this._stateVariableTable = new RmaJTable(this)
	        {

	            // A row pick maps the sorted view row back to the model row before lookup; an
	            // out-of-range row yields null, which leaves Select disabled. The choice is stored
	            // without updating the text field.
	            public void itemSelected(int vRow, int vCol)
	            {
	                StateVariable sv = _currentTableModel.getStateVariableAt(getSelectedRowModelIndex());
	                _selectedStateVariable = sv;
	                _selectButton.setEnabled(sv != null);
	            }

	            // Same heights as the model variable table: 100 when the dialog has a two-variable
	            // panel, 200 otherwise.
	            public Dimension getPreferredScrollableViewportSize() {
	                Dimension d = super.getPreferredScrollableViewportSize();
	                if (IndependentVariableDialog.getTwoVariablePanel(_dialog) != null) {
	                    d.height = 100;
	                }
	                else {
	                    d.height = 200;
	                }
	                return d;
	            }

	        };
	        this._tableModel = new StTableModel(this);
	        this._tableModel.getDataVector().clear();
	        this._currentTableModel = this._tableModel;
	        this._stateVariableTable.setModel(this._tableModel);
	        this._stateVariableTable.setEditable(false);
	        this._stateVariableTable.setAddRemoveEnabled(false);
	        this._stateVariableTable.setSelectionMode(
	            ListSelectionModel.SINGLE_SELECTION);
	        this._stateVariableTable.setColumnSelectionAllowed(false);
	        this._stateVariableTable.setCellSelectionEnabled(false);
	        this._stateVariableTable.setRowSelectionAllowed(true);

	        // The sorter wraps the state variable model, and header clicks sort by that column.
	        this._sorter = new RmaTableSorter(this._stateVariableTable.getModel());
	        this._stateVariableTable.setModel(this._sorter );
	        this._sorter.addMouseListenerToHeaderInTable(this._stateVariableTable);
	        GridBagConstraints cons = new GridBagConstraints();
	        cons.gridx = 0;
	        cons.gridy = 0;
	        cons.gridwidth  = 1;
	        cons.weightx = 1;
	        cons.weighty = 1;
	        cons.anchor = GridBagConstraints.NORTHWEST;
	        cons.fill = GridBagConstraints.BOTH;
	        cons.insets = RmaInsets.insets(5,5,0,5);
	        add(this._stateVariableTable.getScrollPane(), cons);

	        //select Button
	        this._selectButton = new JButton("Select");
	        this._selectButton.setMnemonic('S');
	        this._selectButton.setEnabled(false);
	        cons = new GridBagConstraints();
	        cons.gridx = 0;
	        cons.gridy = 1;
	        cons.gridwidth  = 1;
	        cons.anchor = GridBagConstraints.NORTHEAST;
	        cons.fill = GridBagConstraints.NONE;
	        cons.insets = RmaInsets.insets(5,5,0,5);
	        add(this._selectButton, cons);

	        //selected value
	        JLabel label = new JLabel("Selected Model Time-Series");
	        cons = new GridBagConstraints();
	        cons.gridx = 0;
	        cons.gridy = 2;
	        cons.gridwidth  = 2;
	        cons.anchor = GridBagConstraints.NORTHWEST;
	        cons.fill = GridBagConstraints.NONE;
	        cons.insets = RmaInsets.insets(5,5,5,5);
	        add(label, cons);

	        this._selectedValueTxt = new RmaJTextField();
	        this._selectedValueTxt.setEditable(false);
	        cons = new GridBagConstraints();
	        cons.gridx = 0;
	        cons.gridy = 3;
	        cons.gridwidth  = 3;
	        cons.weightx = 1;
	        cons.anchor = GridBagConstraints.NORTHWEST;
	        cons.fill = GridBagConstraints.HORIZONTAL;
	        cons.insets = RmaInsets.insets(5,5,5,5);
	        add(this._selectedValueTxt, cons);

	        //timeSeriesOption panel
	        this._tsOptionsPanel = new TimeSeriesOptionsPanel();
	        cons = new GridBagConstraints();
	        cons.gridx = 2;
	        cons.gridy = 0;
	        cons.gridwidth = 1;
	        cons.gridheight = 4;
	        cons.anchor = GridBagConstraints.NORTHWEST;
	        cons.fill = GridBagConstraints.NONE;
	        cons.insets = RmaInsets.insets(25,5,0,5);
	        add(this._tsOptionsPanel, cons);

	        // The selection listener and the Select button listener are each handed this panel.
	        this._stateVariableTable.getSelectionModel().addListSelectionListener(
	         new StateVariablePanelSelectionListener(this));
	        this._selectButton.addActionListener(new StateVariablePanelRowListener(this));
	    }

	    /**
	     * Disable or enable all fields
	     * @param b true -> disable, false -> enable
	     */
	    public void disableAllFields(boolean b)
	    {
	        // Enables or disables the table, text and options together; Select is left alone.
	        this._stateVariableTable.setEnabled(!b);
	        this._selectedValueTxt.setEnabled(!b);
	        if (b){
	        _tsOptionsPanel.disableAllFields();
	        }
	        else{
	        _tsOptionsPanel.enableAllFields();
	        }
	    }

	    /**
	     * @param visible true to show the time-series options
	     */
	    protected void setTSOptionVisible(boolean visible){
	        this._tsOptionsPanel.setVisible(visible);
	    }

	    /**
	     * check the form, telling the user what is missing
	     * @return true if the form is complete
	     */
	    public boolean isValidForm()
	    {
	        // Options are validated first; then a missing state variable is reported in a message
	        // box.
	        if (!this._tsOptionsPanel.validateFields())
	        {return false;}
	        String msg = null;
	        if (this._selectedStateVariable == null)
	        {msg = "No StateVariable Selected";}

	        if (msg != null)
	        JOptionPane.showMessageDialog(this, msg, "Incomplete Form",
	                JOptionPane.INFORMATION_MESSAGE);

	        return msg == null;
	    }

	    /**
	     * clear the content
	     */
	    public void clearPanel()
	    {
	        // Drops the table cells, the choice and the option values, and blanks the text.
	        this._stateVariableTable.deleteCells();
	        this._selectedStateVariable = null;
	        updateSelectedValueText();
	        this._tsOptionsPanel.clearPanel();
	    }

	    /**
	     * assign the values for a state variable
	     * @param sv the state variable
	     */
	    public void setSelectedStateVariable(StateVariable sv)
	    {
	        // Records the variable, shows its name, and selects its table row through the model,
	        // or clears the selection for null or when it is not listed.
	        this._selectedStateVariable = sv;
	        updateSelectedValueText();
	        this._currentTableModel.setSelectedStateVariable(sv);
	    }

	    /**
	     * assign TimeSeriesOptionsPanel values
	     * @param functionName function name
	     * @param lag lag
	     * @param per period
	     */
	    public void setTimeSeriesOptions(String functionName, double lag, double per)
	    {
	        this._tsOptionsPanel.setTimeSeriesOptions(functionName, lag, per);
	    }

	    /**
	     * get the selected state variable
	     * @return the selected state variable
	     */
	    public StateVariable getSelectedStateVariable()
	    {
	        return this._selectedStateVariable;
	    }

	    /**
	     * get the function index
	     * @return the function index
	     */
	    public int getTimeSeriesOptionFunction()
	    {
	        return this._tsOptionsPanel.selectedFunctionIndex();
	    }

	    /**
	     * get the lag offset
	     * @return the lag offset
	     */
	    public double getTimeSeriesOptionLag()
	    {
	        return this._tsOptionsPanel.getOffset();
	    }

	    /**
	     * get the period
	     * @return the period
	     */
	    public double getTimeSeriesOptionPeriod()
	    {
	        return this._tsOptionsPanel.getPeriod();
	    }

	    /**
	     * assign the network. The table will have the state variables
	     * @param rssSys the system
	     */
	    public void setNetwork(RssSystem rssSys)
	    {
	        // The system must be non-null, since it is dereferenced; the table is replaced by the
	        // system's state variable list and the sorter is re-indexed for the new rows.
	        this._currentTableModel.setStateVariables(
	                rssSys.getStateVariableList());
	        this._sorter.reallocateIndexes();
	    }

	    /**
	     * update the selected text box
	     */
	    void updateSelectedValueText()
	    {
	        // Shows the chosen state variable's name, or nothing.
	        if (this._selectedStateVariable == null)
	        {this._selectedValueTxt.setText("");}
	        else
	        {this._selectedValueTxt.setText(this._selectedStateVariable.getName());}
	    }

	    static RmaJTable getStateVariableTable(StateVariablePanel panel)
	    {
	        return panel._stateVariableTable;
	    }

	    static JButton getSelectButton(StateVariablePanel panel)
	    {
	        return panel._selectButton;
	    }

	    static RmaJTextField getSelectedValueTxt(StateVariablePanel panel)
	    {
	        return panel._selectedValueTxt;
	    }

	    static RmaTableSorter getSorter(StateVariablePanel panel)
	    {
	        return panel._sorter;
	    }

	    /**
	     * assign the selected state variable without updating the text box or table
	     * @return the assigned state variable
	     */
	    static StateVariable assignSelectedStateVariable(StateVariablePanel panel, StateVariable sv)
	    {
	        panel._selectedStateVariable = sv;
	        return sv;
	    }

	    static StTableModel getCurrentTableModel(StateVariablePanel panel)
	    {
	        return panel._currentTableModel;
	    }

	    static String[] getColumnNames(StateVariablePanel panel)
	    {
	        return panel.COLNAMES;
	    }

	    /**
	     * the StateVariable Table
	     */
	    private RmaJTable _stateVariableTable;
	    /**
	     * the select button
	     */
	    private JButton _selectButton;
	    /**
	     * the text field showing the selected StateVariable
	     */
	    private RmaJTextField _selectedValueTxt;
	    /**
	     * the table sorter
	     */
	    private RmaTableSorter _sorter;
	    /**
	     * the table model
	     */
	    private StTableModel _tableModel;
	    /**
	     * the current table model
	     */
	    private StTableModel _currentTableModel;
	    /**
	     * the selected StateVariable
	     */
	    private StateVariable _selectedStateVariable;
	    /**
	     * the TimeSeriesOptionsPanel that provides Time Series Function options (lag, period, etc).
	     */
	    private TimeSeriesOptionsPanel _tsOptionsPanel;
	    /**
	     * the owning dialog
	     */
	    final IndependentVariableDialog _dialog;

	  /**
	   * Table model for state variables
	   */
	  @SuppressWarnings("serial")
	  static class StTableModel extends AbstractRmaTableModel
	  {
	      /**
	       * Rows in the order of the list given to setStateVariables.
	       */
	      List _data = new ArrayList();
	      /**
	       * the panel whose table shows this model
	       */
	      final StateVariablePanel _panel;

	      /**
	       * construct an instance using the column names of the panel
	       * @param panel the owning panel
	       */
	      StTableModel(StateVariablePanel panel)
	      {
	          super();
	          _panel = panel;
	          m_columnNames = StateVariablePanel.getColumnNames(panel);
	      }

	      /**
	       * assign the content. Existing entries are cleared
	       * @param list the state variables
	       */
	      public void setStateVariables(List list)
	      {
	          // Clears before adding so repeated setNetwork calls do not duplicate rows; a null
	          // list leaves the table empty.
	          _data.clear();
	          if (list != null)
	          {
	              _data.addAll(list);
	          }
	          fireTableDataChanged();
	      }

	      public boolean isCellEditable(int rowIndex, int columnIndex)
	      {
	          return false;
	      }

	      public int getRowCount()
	      {
	          return _data.size();
	      }

	      /**
	       * get the state variable at row
	       * @param row the index
	       * @return the state variable at row
	       */
	      public StateVariable getStateVariableAt(int row)
	      {
	          // A row outside 0 to size-1 yields null rather than an exception.
	          if (row >= 0 && row < _data.size())
	          {return (StateVariable)_data.get(row);}
	          return null;
	      }

	      /**
	       * select the row of the state variable, or clear the selection if it is not found
	       * @param stVar the state variable
	       */
	      public void setSelectedStateVariable(StateVariable stVar)
	      {
	          // A variable matches by reference or by equal getIndex; the first match's row is
	          // selected, and no match clears the selection.
	          if (stVar == null)
	          {
	              StateVariablePanel.getStateVariableTable(this._panel).clearSelection();
	              return;
	          }
	          for (int i = 0; i < _data.size(); ++i)
	          {
	              StateVariable check = (StateVariable)_data.get(i);
	              if (check == stVar || check.getIndex() == stVar.getIndex())
	              {
	                  StateVariablePanel.getStateVariableTable(this._panel).updateSelection(i, 0, false, false);
	                  return;
	              }
	          }
	          StateVariablePanel.getStateVariableTable(this._panel).clearSelection();
	      }

	      public Object getValueAt(int rowIndex, int columnIndex)
	      {
	          // Out-of-range rows or columns outside 0 to 2 give null; columns 0, 1 and 2 are the
	          // name, parameter name and parameter type.
	          if (rowIndex < 0 || rowIndex >= _data.size() || columnIndex < 0 || columnIndex >= 3)
	          {return null;}
	          StateVariable d = (StateVariable)_data.get(rowIndex);
	          switch (columnIndex)
	          {
	          case 0:
	          {
	              return d.getName();
	          }

	          case 1:
	          {
	              return d.getParamName();
	          }

	          case 2:
	          {
	              return d.getParamType();
	          }

	          }
	          return null;
	      }
	  }
	}

	/**
	 * small class to hold the DSS TimeSeries panel
	 */
	public static class TimeSeriesPanel extends JPanel
	{

	    /**
	     * construct an instance
	     */
	    TimeSeriesPanel(IndependentVariableDialog dialog )
	    {
	        // Panel for naming an external variable, with time-series options and, in time-series
	        // dialogs, a "Define Zone with Time-Series" checkbox.
	        super(new GridBagLayout());
	        this._dialog = dialog;
	        buildControls();
	    }

	    /**
	     * build the sub-components
	     */
	    protected void buildControls()
	    {
	        JLabel nameLabel = new JLabel("Variable Name:");
	        nameLabel.setDisplayedMnemonic('V');
	        GridBagConstraints cons = new GridBagConstraints();
	        cons.gridx = 0;
	        cons.gridwidth = 1;
	        cons.anchor = GridBagConstraints.NORTHWEST;
	        cons.fill = GridBagConstraints.NONE;
	        cons.insets = RmaInsets.insets(5,5,0,5);
	        this.add(nameLabel, cons);

	        this._nameTxt = new RmaJTextField();
	        // The name field uses DssPathnamePartDocument as its document, which governs what may
	        // be typed.
	        this._nameTxt.setDocument(new DssPathnamePartDocument());
	        cons = new GridBagConstraints();
	        cons.gridx = 1;
	        cons.gridy = 0;
	        cons.gridwidth = 1;
	        cons.weightx = 1;
	        cons.anchor = GridBagConstraints.NORTHWEST;
	        cons.fill = GridBagConstraints.HORIZONTAL;
	        cons.insets = RmaInsets.insets(5,5,0,5);
	        this.add(this._nameTxt, cons);

	        //timeSeriesOption panel
	        this._tsOptionsPanel = new TimeSeriesOptionsPanel();
	        cons = new GridBagConstraints();
	        cons.gridx = 2;
	        cons.gridy = 0;
	        cons.gridwidth = 1;
	        cons.weighty = 1;
	        cons.anchor = GridBagConstraints.NORTHWEST;
	        cons.fill = GridBagConstraints.NONE;
	        cons.insets = RmaInsets.insets(5,5,0,5);
	        add(this._tsOptionsPanel, cons);

	        // the checkbox is only added when the dialog offers it
	        if(IndependentVariableDialog.isTimeSeries(this._dialog))
	        {        
	        jDefineZoneWithTimeSeriesCheck = new RmaJCheckBox("Define Zone with Time-Series"); 
	        cons = new GridBagConstraints();
	        cons.gridx = 0;
	        cons.gridy = 3;
	        cons.gridwidth = 2;
	        cons.anchor = GridBagConstraints.NORTHWEST;
	        cons.fill = GridBagConstraints.NONE;
	        cons.insets = RmaInsets.insets(5,5,0,5);
	        add(jDefineZoneWithTimeSeriesCheck,cons);
	        // The checkbox starts from the dialog's checked flag; checked disables every option
	        // field, unchecked enables only the fields covered by enableDefineZoneFields.
	        jDefineZoneWithTimeSeriesCheck.setSelected(IndependentVariableDialog.hasTimeSeriesChecked(this._dialog));
	        if(jDefineZoneWithTimeSeriesCheck.isSelected()){
	           this._tsOptionsPanel.disableAllFields();
	        }
	        else{
	           this._tsOptionsPanel.enableDefineZoneFields();
	        }
	        jDefineZoneWithTimeSeriesCheck.addActionListener(new TimeSeriesPanelCheckListener(this));
	        }
	    }

	    /**
	     * @param visible true to show the time-series options
	     */
	    protected void setTSOptionVisible(boolean visible){
	        this._tsOptionsPanel.setVisible(visible);
	    }

	    /**
	     * clear the content
	     */
	    void clearFields()
	    {
	        // Empties the name and the options; editability set by setExternalVariableName is
	        // kept.
	        this._nameTxt.setText("");
	        this._tsOptionsPanel.clearPanel();
	    }

	    /**
	     * get the function index
	     * @return the function index
	     */
	    public int getTimeSeriesOptionFunction()
	    {
	        return this._tsOptionsPanel.selectedFunctionIndex();
	    }

	    /**
	     * get the lag offset
	     * @return the lag offset
	     */
	    public double getTimeSeriesOptionLag()
	    {
	        return this._tsOptionsPanel.getOffset();
	    }

	    /**
	     * get the period
	     * @return the period
	     */
	    public double getTimeSeriesOptionPeriod()
	    {
	        return this._tsOptionsPanel.getPeriod();
	    }

	    /**
	     * retrieve the name
	     * @return the name
	     */
	    public String getTimeSeriesName()
	    {
	        // Returns the raw text; an empty name fails isValidForm.
	        return this._nameTxt.getText();
	    }

	    /**
	     * assign the name
	     * @param name the name
	     */
	    public void setTimeSeriesName(String name)
	    {
	        this._nameTxt.setText(name);
	    }

	    /**
	     * check the form, telling the user what is missing
	     * @return true if the form is complete
	     */
	    public boolean isValidForm()
	    {
	        // Options are validated first; then an empty name is reported in a message box.
	        if (!this._tsOptionsPanel.validateFields())
	        {return false;}
	        if (this.getTimeSeriesName().length() == 0)
	        {
	            JOptionPane.showMessageDialog(this, "No Variable Name Entered",
	                    "Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
	            return false;
	        }
	        return true;
	    }

	    /**
	     * assign TimeSeriesOptionsPanel values
	     * @param function function name
	     * @param offset lag
	     * @param period period
	     */
	    public void setTimeSeriesOptions(String function, double offset, double period)
	    {
	        this._tsOptionsPanel.setTimeSeriesOptions(function, offset, period);
	    }

	    /**
	     * Disable or enable all fields
	     * @param b true -> disable, false -> enable
	     */
	    public void disableAllFields(boolean b)
	    {
	         // Enables or disables the name field and the options together.
	         this._nameTxt.setEnabled(!b);
	            if (b){
	            this._tsOptionsPanel.disableAllFields();
	            }
	            else{
	            this._tsOptionsPanel.enableAllFields();
	            }
	    }

	    static RmaJTextField getNameTxt(TimeSeriesPanel panel)
	    {
	        return panel._nameTxt;
	    }

	    static TimeSeriesOptionsPanel getTsOptionsPanel(TimeSeriesPanel panel)
	    {
	        return panel._tsOptionsPanel;
	    }

	    /**
	     * the variable name
	     */
	    private RmaJTextField _nameTxt;
	    /**
	     * the TimeSeriesOptionsPanel that provides Time Series Function options (lag, period, etc).
	     */
	    private TimeSeriesOptionsPanel _tsOptionsPanel;
	    /**
	     * Package-visible so the dialog and the two-variable panel can set its state directly;
	     * null unless the dialog type has _isTimeSeries.
	     */
	    RmaJCheckBox jDefineZoneWithTimeSeriesCheck;
	    /**
	     * the owning dialog
	     */
	    final IndependentVariableDialog _dialog;


	}

	/**
	 * Two-variable card: a row variable and a column variable, each chosen by a combo that
	 * switches its own card panel, plus an interpolation type and optional value lists.
	 */
	static class TwoVariablePanel extends JPanel

	{
	  /**
	   * Row combo items and row card names; stage dialogs drop the two date items from the combo,
	   * but their cards remain.
	   */
	  protected final String []ROW_VARIABLES = {"Date", "Date and Time", "Model Variable", "External Variable",
	    "State Variable" };
	  /**
	   * Column combo items and card names; no date types are offered for the column.
	   */
	  protected final String []COL_VARIABLES = {"Model Variable", "External Variable", "State Variable"};
	  /**
	   * Interpolation names offered for both row and column; the first, Linear, is the default.
	   */
	  public final String []INTERPOLATION_TYPES = { "Linear", "Cubic", "Step"};
	  final IndependentVariableDialog owner;
	  /**
	   * Row and column each get their own three panels, built with the owning dialog, so they
	   * share its network and time-series checked flag.
	   */
	  private ModelVariablePanel _tvRowModelVariablePanel;
	  private TimeSeriesPanel _tvRowTimeSeriesPanel;
	  private StateVariablePanel _tvRowStateVariablePanel;
	  private ModelVariablePanel _tvColModelVariablePanel;
	  private TimeSeriesPanel _tvColTimeSeriesPanel;
	  private StateVariablePanel _tvColStateVariablePanel;
	  private JPanel _tvRowCardPanel;
	  private JPanel _tvColCardPanel;
	  private JLabel _rowVariableTypeLabel;
	  private RmaJComboBox _rowVariableCombo;
	  private JLabel _rowInterpLabel;
	  private RmaJComboBox _rowInterpCombo;
	  private JLabel _colVariableTypeLabel;
	  private RmaJComboBox _colVariableCombo;
	  private JLabel _colInterpLabel;
	  private RmaJComboBox _colInterpCombo;
	  private JButton _editColValuesButton;
	  private JButton _editRowValuesButton;
	  /**
	   * Defaults match the first item of each combo.
	   */
	  private String _tvRowItem = "Date";
	  private String _tvColItem = "Model Variable";
	  private String _tvRowInterpTypeItem = "Linear";
	  private String _tvColInterpTypeItem = "Linear";
	  /**
	   * Snapshot built by isValidForm and returned by the getters; null until isValidForm has run.
	   */
	  private IndependentVariable _tvRowVar;
	  private IndependentVariable _tvColVar;
	  /**
	   * Value lists edited through the Edit buttons; setColumnValues and getColumnValues choose
	   * between them.
	   */
	  private String []_rowColumnValues;
	  private String []_colColumnValues;

	  TwoVariablePanel(IndependentVariableDialog dialog) {
	    super();
	    owner = dialog;
	    setLayout(new GridBagLayout());
	    buildControls();
	  }

	  protected void buildControls()
	  {
	    JSplitPane splitPane;
	    JPanel rowPanel = new JPanel(new GridBagLayout());
	    rowPanel.setBorder(BorderFactory.createTitledBorder("Row Variable"));
	    GridBagConstraints gbc = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
	                                                    GridBagConstraints.NORTHWEST,
	                                                    GridBagConstraints.BOTH,
	                                                    RmaInsets.insets(0,0,0,0), 0, 0);
	    // rowPanel and colPanel are added here, but adding them to the split pane below moves
	    // them, since a Swing component has one parent.
	    add(rowPanel, gbc);
	    JPanel colPanel = new JPanel(new GridBagLayout());
	    colPanel.setBorder(BorderFactory.createTitledBorder("Column Variable"));
	    gbc = new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.BOTH,
	                                 RmaInsets.insets(0,0,0,0), 0, 0);
	    add(colPanel, gbc);

	    // Two Variable Options Tab: Row Panel
	    _rowVariableTypeLabel =
	            new JLabel("Row Variable: ");
	    _rowVariableTypeLabel.setDisplayedMnemonic('R');
	    gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.NONE,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    rowPanel.add(_rowVariableTypeLabel, gbc);
	    _rowVariableCombo = new RmaJComboBox(ROW_VARIABLES);
	    _rowVariableTypeLabel.setLabelFor(_rowVariableCombo);
	    gbc = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.HORIZONTAL,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    rowPanel.add(_rowVariableCombo, gbc);
	    _rowInterpLabel = new JLabel("Row Interpolation: ");
	    _rowInterpLabel.setDisplayedMnemonic('I');
	    gbc = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.NONE,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    rowPanel.add(_rowInterpLabel, gbc);
	    _rowInterpCombo = new RmaJComboBox(INTERPOLATION_TYPES);
	    _rowInterpLabel.setLabelFor(_rowInterpCombo);
	    gbc = new GridBagConstraints(3, 0, 2, 1, 1.0, 0.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.HORIZONTAL,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    rowPanel.add(_rowInterpCombo, gbc);
	    _editRowValuesButton = new JButton("Edit Row Values");
	    _editRowValuesButton.setMnemonic('E');
	    // The row button starts hidden and disabled; setColumnValues stores into the row array
	    // only while it is visible and the column button is not.
	    _editRowValuesButton.setEnabled(false);
	    gbc = new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
	                                 GridBagConstraints.NORTHEAST,
	                                 GridBagConstraints.NONE,
	                                 RmaInsets.insets(5,5,0,5), 0, 0);
	    rowPanel.add(_editRowValuesButton, gbc);
	    _editRowValuesButton.setVisible(false);

	    _tvRowCardPanel = new JPanel(new CardLayout());
	    gbc = new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.BOTH,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    rowPanel.add(_tvRowCardPanel, gbc);
	    _tvRowModelVariablePanel = new ModelVariablePanel(owner);
	    _tvRowModelVariablePanel.setBorder(BorderFactory.createEtchedBorder());
	    _tvRowTimeSeriesPanel = new TimeSeriesPanel(owner);
	    _tvRowTimeSeriesPanel.setBorder(BorderFactory.createEtchedBorder());
	    _tvRowStateVariablePanel = new StateVariablePanel(owner);
	    _tvRowStateVariablePanel.setBorder(BorderFactory.createEtchedBorder());
	    _tvRowCardPanel.add(ROW_VARIABLES[0], new JPanel());
	    _tvRowCardPanel.add(ROW_VARIABLES[1], new JPanel());
	    _tvRowCardPanel.add(ROW_VARIABLES[2], _tvRowModelVariablePanel);
	    _tvRowCardPanel.add(ROW_VARIABLES[3], _tvRowTimeSeriesPanel);
	    _tvRowCardPanel.add(ROW_VARIABLES[4], _tvRowStateVariablePanel);

	    // Stage dialogs drop Date and Date and Time from the row combo; the item listener is
	    // attached after, so the row card is synced only when rowVariableComboChanged runs, for
	    // example from setNetwork.
	    if(IndependentVariableDialog.isStage(owner)){
	      _rowVariableCombo.removeItem(ROW_VARIABLES[0]);
	      _rowVariableCombo.removeItem(ROW_VARIABLES[1]);
	    }
	    _rowVariableCombo.addItemListener(new java.awt.event.ItemListener()
	        {
	          public void itemStateChanged(ItemEvent e)
	          {
	            rowVariableComboChanged();
	          }

	    });

	    // Two Variable Options Tab: Column Panel
	    _colVariableTypeLabel =
	            new JLabel("Column Variable: ");
	    // Column label reuses mnemonic R, bound to the column combo.
	    _colVariableTypeLabel.setDisplayedMnemonic('R');
	    gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.NONE,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    colPanel.add(_colVariableTypeLabel, gbc);
	    _colVariableCombo = new RmaJComboBox(COL_VARIABLES);
	    _colVariableTypeLabel.setLabelFor(_colVariableCombo);
	    gbc = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.HORIZONTAL,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    colPanel.add(_colVariableCombo, gbc);
	    _colInterpLabel = new JLabel("Column Interpolation: ");
	    _colInterpLabel.setDisplayedMnemonic('I');
	    gbc = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.NONE,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    colPanel.add(_colInterpLabel, gbc);
	    _colInterpCombo = new RmaJComboBox(INTERPOLATION_TYPES);
	    _colInterpLabel.setLabelFor(_colInterpCombo);
	    gbc = new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.HORIZONTAL,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    colPanel.add(_colInterpCombo, gbc);
	    _editColValuesButton = new JButton("Edit Column Values");
	    _editColValuesButton.setMnemonic('E');
	    _editColValuesButton.setEnabled(false);
	    gbc = new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
	                                 GridBagConstraints.NORTHEAST,
	                                 GridBagConstraints.NONE,
	                                 RmaInsets.insets(5,5,0,5), 0, 0);
	    colPanel.add(_editColValuesButton, gbc);
	    // The column button starts hidden; colVariableComboChanged shows and enables it.
	    _editColValuesButton.setVisible(false);

	    _tvColCardPanel = new JPanel(new CardLayout());
	    gbc = new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.BOTH,
	                                 RmaInsets.insets(5,5,5,5), 0, 0);
	    colPanel.add(_tvColCardPanel, gbc);
	    _tvColModelVariablePanel = new ModelVariablePanel(owner);
	    _tvColModelVariablePanel.setBorder(BorderFactory.createEtchedBorder());
	    _tvColTimeSeriesPanel = new TimeSeriesPanel(owner);
	    _tvColTimeSeriesPanel.setBorder(BorderFactory.createEtchedBorder());
	    _tvColStateVariablePanel = new StateVariablePanel(owner);
	    _tvColStateVariablePanel.setBorder(BorderFactory.createEtchedBorder());
	    _tvColCardPanel.add(COL_VARIABLES[0], _tvColModelVariablePanel);
	    _tvColCardPanel.add(COL_VARIABLES[1], _tvColTimeSeriesPanel);
	    _tvColCardPanel.add(COL_VARIABLES[2], _tvColStateVariablePanel);

	    _colVariableCombo.addItemListener(new java.awt.event.ItemListener()
	        {
	          public void itemStateChanged(ItemEvent e)
	          {
	            colVariableComboChanged();
	          }

	    });
	    _rowInterpCombo.addItemListener(new java.awt.event.ItemListener()
	        {
	          public void itemStateChanged(ItemEvent e)
	          {
	            rowInterpTypeComboChanged();
	          }

	    });
	    _colInterpCombo.addItemListener(new java.awt.event.ItemListener()
	        {
	          public void itemStateChanged(ItemEvent e)
	          {
	            colInterpTypeComboChanged();
	          }

	    });
	    // Vertical split with the row panel above the column panel; with continuous layout off the
	    // panes are laid out again when the divider is released.
	    splitPane = new JSplitPane(
	                       JSplitPane.VERTICAL_SPLIT, rowPanel, colPanel);
	    splitPane.setContinuousLayout(false);
	    gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
	                                 GridBagConstraints.NORTHWEST,
	                                 GridBagConstraints.BOTH,
	                                 new Insets(0,0,0,0), 0, 0);
	    add(splitPane, gbc);
	    _editRowValuesButton.addActionListener(new java.awt.event.ActionListener()
	    {
	      public void actionPerformed(ActionEvent e)
	      {
	        editRowColumnValuesAction();
	      }
	    });
	    _editColValuesButton.addActionListener(new java.awt.event.ActionListener()
	    {
	      public void actionPerformed(ActionEvent e)
	      {
	       editColColumnValuesAction();
	      }
	    });

	  }

	  /**
	   * Loads the four table panels; the model variable panels also store the network in the
	   * owner. Both cards are then synced to the current combo items.
	   */
	  public void setNetwork(RssSystem network)
	  {
	    _tvRowModelVariablePanel.setRssSystem(network);
	    _tvRowStateVariablePanel.setNetwork(network);
	    _tvColModelVariablePanel.setRssSystem(network);
	    _tvColStateVariablePanel.setNetwork(network);
	    rowVariableComboChanged();
	    colVariableComboChanged();
	  }

	  /**
	   * Records the row item and shows its card; a null selection falls back to Date.
	   */
	  protected void rowVariableComboChanged()
	  {
	    _tvRowItem = (String)_rowVariableCombo.getSelectedItem();
	    if (_tvRowItem == null)
	    {
	      _tvRowItem = ROW_VARIABLES[0];
	    }

	    ((CardLayout) (_tvRowCardPanel.getLayout())).show(_tvRowCardPanel,
	       _tvRowItem);
	  }

	  /**
	   * Records the column item and shows its card, falling back to State Variable on null. The
	   * date branch hides the edit button, but the column combo offers no date item, so any
	   * selection shows and enables it; "External Variable", for example, shows the button.
	   */
	  protected void colVariableComboChanged()
	  {
	    _tvColItem = (String)_colVariableCombo.getSelectedItem();
	    if (_tvColItem == null)
	    {
	      _tvColItem = COL_VARIABLES[2];
	    }

	    ((CardLayout)(_tvColCardPanel.getLayout())).show(_tvColCardPanel,
	      _tvColItem);
	    if(_tvColItem.equalsIgnoreCase("Date")|| _tvColItem.equalsIgnoreCase("Date and Time")){
	      _editColValuesButton.setVisible(false);;
	    }else{
	      _editColValuesButton.setVisible(true);
	      _editColValuesButton.setEnabled(true);
	    }
	  }

	  protected void rowInterpTypeComboChanged()
	  {
	    // Records the row interpolation for getRowIndependentVariable; a null selection falls back
	    // to Linear.
	    _tvRowInterpTypeItem = (String)_rowInterpCombo.getSelectedItem();
	    if (_tvRowInterpTypeItem == null)
	    {
	      _tvRowInterpTypeItem = INTERPOLATION_TYPES[0];
	    }

	    ((CardLayout) (_tvRowCardPanel.getLayout())).show(_tvRowCardPanel,
	       _tvRowInterpTypeItem);
	  }

	  protected void colInterpTypeComboChanged()
	  {
	    // Records the column interpolation for getColIndependentVariable; a null selection falls
	    // back to Linear.
	    _tvColInterpTypeItem = (String)_colInterpCombo.getSelectedItem();
	    if (_tvColInterpTypeItem == null)
	    {
	      _tvColInterpTypeItem = INTERPOLATION_TYPES[0];
	    }

	    ((CardLayout)(_tvColCardPanel.getLayout())).show(_tvColCardPanel,
	      _tvColInterpTypeItem);
	  }
	  /**
	   * Returns the row snapshot taken by the last isValidForm, or null before one.
	   */
	  public IndependentVariable getTwoVariableRowItem()
	  {
	    return _tvRowVar;
	  }
	  public IndependentVariable getTwoVariableColItem()
	  {
	    return _tvColVar;
	  }
	  void doNothing()
	  {
	  }
	  /**
	   * Builds both variables from the current combos and panels, stores them as the snapshot, and
	   * writes them back through the setters so combos and cards match them. It returns true in
	   * every case and does not call the nested panels' isValidForm.
	   */
	  public boolean isValidForm(){
	    _tvRowVar = getRowIndependentVariable(_tvRowItem);
	    _tvColVar = getColIndependentVariable(_tvColItem);
	    setRowIndependentVariable(_tvRowVar);
	    setColIndependentVariable(_tvColVar);
	    return true;
	  }

	  public void setTimeSeriesOptions(String function, double lag, double lagInc) {
	    // Do Nothing
	  }

	  /**
	   * Builds a row variable of the type named by the string, filled from the matching row panel,
	   * then adds the row interpolation and any value list. For example, "External Variable" with
	   * the owner's checked flag set stores the flag and the name but no function, lag or period.
	   */
	  public IndependentVariable getRowIndependentVariable(String rowVarType) {
	    // build the independent variable from the selected variable panel
	    final int varType = getVariableTypeIndex(rowVarType);
	    IndependentVariable data = new IndependentVariable(varType);
	    switch (varType){
	      case 0: // Date
	        break;
	      case 1: // Date and Time
	        break;
	      case 2: // Model Variable
	        data.setModalVariableInfo(_tvRowModelVariablePanel.getSelectedTSProxy(),
	                _tvRowModelVariablePanel.getSelectedElement(),
	                _tvRowModelVariablePanel.getSelectedModelVariable());
	        data.setTimeSeriesOptions(_tvRowModelVariablePanel.getTimeSeriesOptionFunction(),
	                _tvRowModelVariablePanel.getTimeSeriesOptionLag(),
	                _tvRowModelVariablePanel.getTimeSeriesOptionPeriod());
	        break;
	      case 3: // External Variable
	        if (IndependentVariableDialog.hasTimeSeriesChecked(owner)) {
	          data.setTimeSeriesOptions(true);
	          data.setTimeSeriesName(_tvRowTimeSeriesPanel.getTimeSeriesName());
	        }else{
	          data.setTimeSeriesName(_tvRowTimeSeriesPanel.getTimeSeriesName());
	          data.setTimeSeriesOptions(_tvRowTimeSeriesPanel.getTimeSeriesOptionFunction(),
	                _tvRowTimeSeriesPanel.getTimeSeriesOptionLag(),
	                _tvRowTimeSeriesPanel.getTimeSeriesOptionPeriod());
	        }
	        break;
	      case 4: // State Variable
	        data.setStateVariable(
	                _tvRowStateVariablePanel.getSelectedStateVariable());
	        data.setTimeSeriesOptions(_tvRowStateVariablePanel.
	                getTimeSeriesOptionFunction(),
	                _tvRowStateVariablePanel.getTimeSeriesOptionLag(),
	                _tvRowStateVariablePanel.getTimeSeriesOptionPeriod());
	        break;
	      default:
	        break;
	    }
	    data.setRowVariableInterpType( _tvRowInterpTypeItem);

	    // add any row column values if applicable
	    if (getColumnValues()!=null && getColumnValues().length>0)
	      data.setTwoVariableColumnValues(getColumnValues());

	    return data;
	  }
	  /**
	   * Same construction as the row builder, using the column panels and the column
	   * interpolation.
	   */
	  public IndependentVariable getColIndependentVariable(String colVarType) {
	    // build the independent variable from the selected variable panel
	    final int varType = getVariableTypeIndex(colVarType);
	    IndependentVariable data = new IndependentVariable(varType);
	    switch (varType){
	      case 0: // Date
	        break;
	      case 1: // Date and Time
	        break;
	      case 2: // Model Variable
	        data.setModalVariableInfo(_tvColModelVariablePanel.getSelectedTSProxy(),
	                _tvColModelVariablePanel.getSelectedElement(),
	                _tvColModelVariablePanel.getSelectedModelVariable());
	        data.setTimeSeriesOptions(_tvColModelVariablePanel.getTimeSeriesOptionFunction(),
	                _tvColModelVariablePanel.getTimeSeriesOptionLag(),
	                _tvColModelVariablePanel.getTimeSeriesOptionPeriod());
	        break;
	      case 3: // External Variable
	        if (IndependentVariableDialog.hasTimeSeriesChecked(owner)) {
	          data.setTimeSeriesOptions(true);
	          data.setTimeSeriesName(_tvColTimeSeriesPanel.getTimeSeriesName());
	        }else{
	          data.setTimeSeriesName(_tvColTimeSeriesPanel.getTimeSeriesName());
	          data.setTimeSeriesOptions(_tvColTimeSeriesPanel.getTimeSeriesOptionFunction(),
	                _tvColTimeSeriesPanel.getTimeSeriesOptionLag(),
	                _tvColTimeSeriesPanel.getTimeSeriesOptionPeriod());
	        }
	        break;
	      case 4: // State Variable
	        data.setStateVariable(
	                _tvColStateVariablePanel.getSelectedStateVariable());
	        data.setTimeSeriesOptions(_tvColStateVariablePanel
	                .getTimeSeriesOptionFunction(),
	                _tvColStateVariablePanel.getTimeSeriesOptionLag(),
	                _tvColStateVariablePanel.getTimeSeriesOptionPeriod());
	        break;
	      default:
	        break;

	    }

	    data.setColVariableInterpType( _tvColInterpTypeItem);

	    // add any col column values if applicable
	    if (getColumnValues()!=null && getColumnValues().length>0)
	      data.setTwoVariableColumnValues(getColumnValues());

	    return data;
	  }
	  /**
	   * Same name-to-code mapping as the dialog's getFunctionTypeIndex; "Two Variable" maps to 5
	   * although neither combo here offers it, and anything else gives -1.
	   */
	  private int getVariableTypeIndex(String variableNameString){
	    if ("Date".equals(variableNameString))
	      return 0;
	    if ("Date and Time".equals(variableNameString))
	      return 1;
	    if ("Model Variable".equals(variableNameString))
	      return 2;
	    if ("External Variable".equals(variableNameString))
	      return 3;
	    if ("State Variable".equals(variableNameString))
	      return 4;
	     if ("Two Variable".equals(variableNameString))
	      return 5;
	     return -1;
	  }
	  /**
	   * Restores the row combo, card panel, interpolation and values from a stored variable; null
	   * resets to Date and Linear. Date types only set the combo. The final
	   * rowVariableComboChanged shows the card even when no item event fired.
	   */
	  public void setRowIndependentVariable(final IndependentVariable independentVariable)
	  {
	    if(independentVariable == null)
	    {
	      _rowVariableCombo.setSelectedItem("Date");
	      _rowInterpCombo.setSelectedItem("Linear");
	      return;
	    }

	    switch (independentVariable.getType())
	    {
	      case 0:
	        _rowVariableCombo.setSelectedItem("Date");
	        break;
	      case 1:
	        _rowVariableCombo.setSelectedItem("Date and Time");
	        break;
	      case 2:
	        _rowVariableCombo.setSelectedItem("Model Variable");
	        Element e = null;
	        TSRecordProxy proxy = null;
	        // Without a network the proxy and element stay null, so the row model panel shows
	        // nothing selected.
	        if (IndependentVariableDialog.getNetwork(owner) != null)
	        {
	          proxy =
	                  IndependentVariableDialog.getNetwork(owner).
	                  getTSRecordProxy(independentVariable.
	                  getTSProxyName(), independentVariable.
	                  getModelVariableId());
	          e = IndependentVariableDialog.getNetwork(owner).getElement(independentVariable.getElementId());
	        }
	        else
	        {
	          System.out.print("IndependentVariableDialog.setIndependentVariable: RssSystem not set yet");

	        }
	        _tvRowModelVariablePanel.setSelectedTSProxy(proxy, e);
	        _tvRowModelVariablePanel.setSelectedModelVariable(
	                RssModelVariableSet.getModelVariable(independentVariable.
	                getModelVariableId()));
	        _tvRowModelVariablePanel.
	                setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
	                                     independentVariable.getTimeSeriesLag(),
	                                     independentVariable.
	                                     getTimeSeriesPeriod());
	        _tvRowModelVariablePanel.updateSelectedValueText();
	        break;
	      case 3:
	        _rowVariableCombo.setSelectedItem("External Variable");
	        _tvRowTimeSeriesPanel.setTimeSeriesName(independentVariable.getTimeSeriesName());
	        _tvRowTimeSeriesPanel.setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
	                independentVariable.getTimeSeriesLag(),
	                independentVariable.getTimeSeriesPeriod());
	        // The checkbox exists only in time-series dialogs, so it is touched only then.
	        if (IndependentVariableDialog.isTimeSeries(owner)) {
	          _tvRowTimeSeriesPanel.jDefineZoneWithTimeSeriesCheck.setSelected(independentVariable.isTSOptChecked());
	        }
	        break;
	      case 4:
	        _rowVariableCombo.setSelectedItem("State Variable");
	        // The state variable lookup uses the owner's network with no null check, so a network
	        // must be set first.
	        StateVariable sv =
	                IndependentVariableDialog.getNetwork(owner).getStateVariable(independentVariable.
	                getStateVariableId());
	        _tvRowStateVariablePanel.setSelectedStateVariable(sv);
	        _tvRowStateVariablePanel.
	                setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
	                independentVariable.getTimeSeriesLag(),
	                independentVariable.getTimeSeriesPeriod());
	        break;
	    }

	    // A stored interpolation name not in the list leaves the combo's selection unchanged.
	    _rowInterpCombo.setSelectedItem(independentVariable.getRowVariableInterpType());
	    // any row column values included?
	    if (independentVariable.getTwoVariableColumnValues()!=null && independentVariable.getTwoVariableColumnValues().length>0)
	      setColumnValues(independentVariable.getTwoVariableColumnValues());

	    rowVariableComboChanged();
	  }
	  /**
	   * Column counterpart of setRowIndependentVariable. It ends without calling
	   * colVariableComboChanged, so the card follows only the combo's item listener, which fires
	   * when the selection actually changes.
	   */
	  public void setColIndependentVariable(final IndependentVariable independentVariable)
	  {
	    if(independentVariable == null)
	    {
	      _colVariableCombo.setSelectedItem("Date");
	      _colInterpCombo.setSelectedItem("Linear");
	      return;
	    }

	    switch (independentVariable.getType())
	    {
	      case 0:
	        _colVariableCombo.setSelectedItem("Date");
	        break;
	      case 1:
	        _colVariableCombo.setSelectedItem("Date and Time");
	        break;
	      case 2:
	        _colVariableCombo.setSelectedItem("Model Variable");
	        Element e = null;
	        TSRecordProxy proxy = null;
	        if (IndependentVariableDialog.getNetwork(owner) != null)
	        {
	          proxy =
	                  IndependentVariableDialog.getNetwork(owner).
	                  getTSRecordProxy(independentVariable.
	                  getTSProxyName(), independentVariable.
	                  getModelVariableId());
	          e = IndependentVariableDialog.getNetwork(owner).getElement(independentVariable.getElementId());
	        }
	        else
	        {
	          System.out.print("IndependentVariableDialog.setIndependentVariable: RssSystem not set yet");
	        }
	        _tvColModelVariablePanel.setSelectedTSProxy(proxy, e);
	        _tvColModelVariablePanel.setSelectedModelVariable(
	                RssModelVariableSet.getModelVariable(independentVariable.
	                getModelVariableId()));
	        _tvColModelVariablePanel.
	                setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
	                                     independentVariable.getTimeSeriesLag(),
	                                     independentVariable.
	                                     getTimeSeriesPeriod());
	        _tvColModelVariablePanel.updateSelectedValueText();
	        break;
	      case 3:
	        _colVariableCombo.setSelectedItem("External Variable");
	        _tvColTimeSeriesPanel.setTimeSeriesName(independentVariable.getTimeSeriesName());
	        _tvColTimeSeriesPanel.setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
	                independentVariable.getTimeSeriesLag(),
	                independentVariable.getTimeSeriesPeriod());
	        if (IndependentVariableDialog.isTimeSeries(owner)) {
	          _tvColTimeSeriesPanel.jDefineZoneWithTimeSeriesCheck.setSelected(independentVariable.isTSOptChecked());
	        }
	        break;
	      case 4:
	        _colVariableCombo.setSelectedItem("State Variable");
	        // The state variable lookup uses the owner's network with no null check, so a network
	        // must be set first.
	        StateVariable sv =IndependentVariableDialog.getNetwork(owner).getStateVariable(independentVariable.getStateVariableId());
	        _tvColStateVariablePanel.setSelectedStateVariable(sv);
	        _tvColStateVariablePanel.
	                setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
	                independentVariable.getTimeSeriesLag(),
	                independentVariable.getTimeSeriesPeriod());
	        break;
	    }

	    _colInterpCombo.setSelectedItem(independentVariable.getColVariableInterpType());
	    // any col column values included?
	    if (independentVariable.getTwoVariableColumnValues()!=null && independentVariable.getTwoVariableColumnValues().length>0)
	      setColumnValues(independentVariable.getTwoVariableColumnValues());
	  }
	  /**
	   * Opens a modal value table only when this panel sits inside an IndependentVariableDialog.
	   * The table is filled with the current row values, the client unit system and 0.0; on OK the
	   * values are kept and routed through setColumnValues.
	   */
	  protected void editRowColumnValuesAction(){
	    Window own = SwingUtilities.windowForComponent(this);
	    if (!(own instanceof IndependentVariableDialog))
	      return;
	    TwoVariableColumnValuesDialog dlg = new TwoVariableColumnValuesDialog((IndependentVariableDialog)own, true);
	    dlg.fillForm(_rowColumnValues, ClientApp.app().getClientUnitSystem(), 0.0);
	    dlg.pack();
	    dlg.setVisible(true);
	    if (dlg.isOk())
	    {
	      _rowColumnValues = dlg.getTableValues();
	      setColumnValues(_rowColumnValues);
	    }
	  }
	  /**
	   * Opens a modal value table titled by the column variable type. When the owner's combo shows
	   * Two Variable, values from the owner's built variable replace the column array first. On OK
	   * the new values are kept, routed through setColumnValues and written to a newly built owner
	   * variable.
	   */
	  protected void editColColumnValuesAction(){
	    Window own = SwingUtilities.windowForComponent(this);
	    if (!(own instanceof IndependentVariableDialog))
	      return;
	    TwoVariableColumnValuesDialog dlg = new TwoVariableColumnValuesDialog((IndependentVariableDialog)own, true);
	    if(_tvColItem.equalsIgnoreCase("Model Variable"))
	      dlg.setTitle("Specify Elevations for Model Variable");
	    else if (_tvColItem.equalsIgnoreCase("External Variable"))
	      dlg.setTitle("Specify Elevations for External Variable");
	    else
	      dlg.setTitle("Specify Elevations for Time Series Variable");

	    // type 5 is a two variable independent variable
	    if ((owner.getIndependentVariable() != null) && (owner.getIndependentVariable().getType() == 5)) {
	      _colColumnValues = owner.getIndependentVariable().getTwoVariableColumnValues();
	    }
	    dlg.fillForm(_colColumnValues, ClientApp.app().getClientUnitSystem(), 0.0);
	    dlg.pack();
	    dlg.setVisible(true);
	    if (dlg.isOk())
	    {
	      _colColumnValues = dlg.getTableValues();
	      setColumnValues(_colColumnValues);
	      if (owner.getIndependentVariable() != null && owner.getIndependentVariable().getType() == 5)
	        owner.getIndependentVariable().setTwoVariableColumnValues(_colColumnValues);
	    }
	  }
	  /**
	   * Stores values in the column array while the column button is visible, otherwise in the row
	   * array if the row button is visible; with neither visible the values are dropped.
	   */
	  protected void setColumnValues(String []arrColVals){
	    if (_editColValuesButton.isVisible())
	      _colColumnValues=arrColVals;
	    else if (_editRowValuesButton.isVisible())
	      _rowColumnValues=arrColVals;
	  }
	  /**
	   * Returns the column values when present, otherwise the row values, which may be null.
	   */
	  protected String []getColumnValues(){
	    if (_colColumnValues!=null)
	      return _colColumnValues;
	    else
	      return _rowColumnValues;
	  }
	  /**
	   * Changes visibility only when it differs, so no change event fires for a repeated value.
	   */
	  private void setColEditButtonVisible(boolean v){
	    if (_editColValuesButton.isVisible() != v)
	      _editColValuesButton.setVisible(v);
	  }

	  /**
	   * Lets the dialog reach the private column values button switch.
	   */
	  static void setColEditButtonVisibleOf(TwoVariablePanel panel, boolean v){
	    // Static bridge letting the dialog toggle the private column button switch.
	    panel.setColEditButtonVisible(v);
	  }
	}
}
