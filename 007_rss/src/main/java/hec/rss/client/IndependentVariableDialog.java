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

/**
  *  This class displays the independent variable dialog for the Release/Stage-Storage definition.
  */
public class IndependentVariableDialog extends RmaJDialog 
{
  public  final static String DATE_FUNCTION_TYPE           = "Date";
  public  final static String DATE_TIME_FUNCTION_TYPE      = "Date and Time";
  public  final static String MODEL_VARIABLE_FUNCTION_TYPE = "Model Variable";
  public  final static String TIME_SERIES_FUNCTION_TYPE    = "External Variable";
  public  final static String STATE_VARIABLE_TYPE          = "State Variable";
  public  final static String TWO_VARIABLE_TYPE		   = "Two Variable";


  public final static int DIALOG_TYPE_RELEASE = 0;
  public final static int DIALOG_TYPE_ZONE = 1;
  public final static int DIALOG_TYPE_STAGE = 2;
  public final static int DIALOG_TYPE_OPSUPPORT = 3;
  public final static int DIALOG_TYPE_INDUCEDSURCHARGE = 4;

  
  
  protected static final String[] RELEASE_FUNCTIONS = {DATE_FUNCTION_TYPE, 
                                                       DATE_TIME_FUNCTION_TYPE, 
                                                       MODEL_VARIABLE_FUNCTION_TYPE, 
                                                       TIME_SERIES_FUNCTION_TYPE,
                                                       STATE_VARIABLE_TYPE};

  protected static final String[] ZONE_FUNCTIONS = {DATE_FUNCTION_TYPE, 
                                                    DATE_TIME_FUNCTION_TYPE, 
                                                    MODEL_VARIABLE_FUNCTION_TYPE, 
                                                    TIME_SERIES_FUNCTION_TYPE,
                                                    STATE_VARIABLE_TYPE,
                                                   TWO_VARIABLE_TYPE};
  protected static final String[] STAGE_FUNCTIONS = {MODEL_VARIABLE_FUNCTION_TYPE, 
                                                      TIME_SERIES_FUNCTION_TYPE,
                                                      STATE_VARIABLE_TYPE,
                                                     TWO_VARIABLE_TYPE};

  protected static final String[] OPSUPPORT_FUNCTIONS = {MODEL_VARIABLE_FUNCTION_TYPE, 
                                                      TIME_SERIES_FUNCTION_TYPE,
						      STATE_VARIABLE_TYPE};

  protected static final String[] INDUCEDSURCHARGE_FUNCTIONS = {MODEL_VARIABLE_FUNCTION_TYPE, 
                                                      TIME_SERIES_FUNCTION_TYPE};
  
  protected RmaJComboBox _releaseFunctionCombo;
  
  
  private rma.swing.ButtonCmdPanel _cmdPanel;
  private JPanel _blankPanel;  

  protected ModelVariablePanel _modelVariablePanel;
  protected TimeSeriesPanel _timeSeriesPanel;
  protected StateVariablePanel _stateVariablePanel;
  private TwoVariablePanel _twoVariablePanel;
  private JPanel _cardPanel;
  private JLabel _variableTypeLabel;
  private RmaJPanel _extraPanel = null;

  private boolean _canceled;
  private RssSystem _network;
  private String _ivFunctionType = "Release";
  private boolean _isStorageZone = false;
  private boolean _isStage = false;
  private boolean _isOpSupport = false;
  private boolean _isInducedSurcharge = false;
  private boolean _isTimeSeries = false;
  private boolean _isTimeSeriesChecked = false;
  private int _yPosition = 0;

  // model variables that may not be chosen as an independent variable, keyed by variable id
  private static Hashtable _disallowedVariableTable;

//*********************************Constructors***************************************************/
  
  public IndependentVariableDialog(Dialog parent, int type)
  {
    // Controls are not built here. A subclass or the caller must run one of the buildControls
    // methods before setNetwork, setIndependentVariable or the getters are used, since they all
    // dereference the combo and the panels.
    super(parent);
    // The disallowed table is static, so every new dialog replaces the one table shared by all
    // instances. Its keys are Integer model variable ids, and its values are the matching model
    // variables.
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(112),RssModelVariableSet.getModelVariable(112));
    _disallowedVariableTable.put(new Integer(86),RssModelVariableSet.getModelVariable(86));
    _disallowedVariableTable.put(new Integer(102),RssModelVariableSet.getModelVariable(102));
    _disallowedVariableTable.put(new Integer(16),RssModelVariableSet.getModelVariable(16));
    _disallowedVariableTable.put(new Integer(47),RssModelVariableSet.getModelVariable(47));
    getContentPane().setLayout(new GridBagLayout());
    // This only sets the type flags. The combo list is chosen from them later, when buildControls
    // runs.
    setDialogType(type);    
  }

  public IndependentVariableDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(112),RssModelVariableSet.getModelVariable(112));
    _disallowedVariableTable.put(new Integer(86),RssModelVariableSet.getModelVariable(86));
    _disallowedVariableTable.put(new Integer(102),RssModelVariableSet.getModelVariable(102));
    _disallowedVariableTable.put(new Integer(16),RssModelVariableSet.getModelVariable(16));
    _disallowedVariableTable.put(new Integer(47),RssModelVariableSet.getModelVariable(47));
    getContentPane().setLayout(new GridBagLayout());
    buildControls();
  }

  public IndependentVariableDialog(Dialog parent, boolean modal)
  {
    super(parent, modal);
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(112),RssModelVariableSet.getModelVariable(112));
    _disallowedVariableTable.put(new Integer(86),RssModelVariableSet.getModelVariable(86));
    _disallowedVariableTable.put(new Integer(102),RssModelVariableSet.getModelVariable(102));
    _disallowedVariableTable.put(new Integer(16),RssModelVariableSet.getModelVariable(16));
    _disallowedVariableTable.put(new Integer(47),RssModelVariableSet.getModelVariable(47));
    getContentPane().setLayout(new GridBagLayout());
    buildControls();
  }


  /**
   * This always builds the storage zone function list. The time series flag comes from the
   * argument rather than from setDialogType.
   */
  public IndependentVariableDialog(Dialog parent, boolean modal, boolean timeseries, String ivFunctionType)
  {
    super(parent, modal);
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(112),RssModelVariableSet.getModelVariable(112));
    _disallowedVariableTable.put(new Integer(86),RssModelVariableSet.getModelVariable(86));
    _disallowedVariableTable.put(new Integer(102),RssModelVariableSet.getModelVariable(102));
    _disallowedVariableTable.put(new Integer(16),RssModelVariableSet.getModelVariable(16));
    _disallowedVariableTable.put(new Integer(47),RssModelVariableSet.getModelVariable(47));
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
    _disallowedVariableTable.put(new Integer(112),RssModelVariableSet.getModelVariable(112));
    _disallowedVariableTable.put(new Integer(86),RssModelVariableSet.getModelVariable(86));
    _disallowedVariableTable.put(new Integer(102),RssModelVariableSet.getModelVariable(102));
    _disallowedVariableTable.put(new Integer(16),RssModelVariableSet.getModelVariable(16));
    _disallowedVariableTable.put(new Integer(47),RssModelVariableSet.getModelVariable(47));
    // The type must be set before buildControls, because buildControls picks the combo's function
    // list from the flags set here.
    setDialogType(type);
    _ivFunctionType = ivFunctionType;
    getContentPane().setLayout(new GridBagLayout());
    buildControls();
  }

  public IndependentVariableDialog(Dialog parent, boolean modal, int type, String ivFunctionType)
  {
    super(parent, modal);    
    _disallowedVariableTable = new Hashtable();
    _disallowedVariableTable.put(new Integer(112),RssModelVariableSet.getModelVariable(112));
    _disallowedVariableTable.put(new Integer(86),RssModelVariableSet.getModelVariable(86));
    _disallowedVariableTable.put(new Integer(102),RssModelVariableSet.getModelVariable(102));
    _disallowedVariableTable.put(new Integer(16),RssModelVariableSet.getModelVariable(16));
    _disallowedVariableTable.put(new Integer(47),RssModelVariableSet.getModelVariable(47));
    setDialogType(type);
    _ivFunctionType = ivFunctionType;
    getContentPane().setLayout(new GridBagLayout());
    buildControls();
  }
  
  /**
   * Exactly one flag is set per known type, and an unknown type behaves like the release type.
   * Only the zone type turns on the time series flag, which controls the "define zone with time
   * series" handling in setIndependentVariable.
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
   * The extra panel goes on the current row, spanning four columns, and the standard controls are
   * laid out below it. _yPosition is never reset, so the controls are meant to be built only once
   * per dialog.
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

    // Closing the window does nothing by default, so the close is handled by the window adapter
    // added at the end of buildControls.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Independent Variable Definition");

    //  Build the top panel containing the release function selection.

      _variableTypeLabel = new JLabel(_ivFunctionType + " is a Function of :");
      _variableTypeLabel.setDisplayedMnemonic('R');
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = _yPosition;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.insets = rma.swing.RmaInsets.insets(5, 5, 0, 5);
      getContentPane().add(_variableTypeLabel, gridBagConstraints);
      // The order of these checks matters only if more than one flag is set. The first one that is
      // true picks the list.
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
      // The Two Variable card exists only for zone and stage dialogs, the only lists that offer
      // that choice. Code that touches _twoVariablePanel is guarded by the same condition.
      if ( _isStorageZone || _isStage ) {
        _twoVariablePanel = new TwoVariablePanel(this);
        _cardPanel.add(ZONE_FUNCTIONS[5],_twoVariablePanel);
      }
      //connect all the listener to the control component to their respective objects
      _releaseFunctionCombo.addItemListener(new ReleaseFunctionListener(this));
      _cmdPanel.addCmdPanelListener(new CmdPanelListener2(this));

      // The dialog is packed after every card has been added, so its size fits the largest card.
      pack();
      setLocation();
      // Enter and Escape are not bound, and there is no default button. OK and Cancel are reached
      // only through the command panel or the window adapter.
      registerEnterKey(false);
      registerEscapeKey(false);
      getRootPane().setDefaultButton(null);
      addWindowListener(new IndependentVariableDialogWindowAdapter(this));
  }

  protected void setTSOptionVisible(boolean newVisible) {
    if( _modelVariablePanel != null)
      _modelVariablePanel.setOptionsPanelVisible(newVisible);
    if( _stateVariablePanel != null)
      _stateVariablePanel.setTSOptionVisible(newVisible);
    if( _timeSeriesPanel != null)
      _modelVariablePanel.setOptionsPanelVisible(newVisible);
  }
  
  protected void releasefunctionComboChanged(){
    String selection = (String)_releaseFunctionCombo.getSelectedItem();
    // A null selection, for example from an empty model, falls back to the Date card, which is
    // blank.
    if (selection == null)
      selection = RELEASE_FUNCTIONS[0];
    ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, selection);  
  }

  public void setNetwork(RssSystem network){
    _modelVariablePanel.resetFields();
    _timeSeriesPanel.clearFields();
    _stateVariablePanel.clearPanel();
    // Index 0 is Date for release and zone dialogs. It is Model Variable for stage, op support and
    // induced surcharge dialogs.
    _releaseFunctionCombo.setSelectedIndex(0);
    if ( _isStorageZone || _isStage) {
      _twoVariablePanel.doNothing();
    }
    // The panels are cleared before the null check, so passing null still leaves the dialog reset
    // with the first function selected. This method does not store the network; _network is
    // assigned only through assignNetwork.
    if ( network == null ) {  
      return;
    }
    _modelVariablePanel.setRssSystem(network);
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
    _modelVariablePanel.filterByElement(elem);
  }
  /**
   * set allowable functions in the combo box
   * @param func String[]
   */
  public void setAllowableSelections(String func[]){
    // A null or empty array keeps the current list. Names are matched case-insensitively against
    // RELEASE_FUNCTIONS only, so Two Variable is always dropped. The canonical spelling is stored,
    // and the order and any duplicates follow the array passed in. If nothing matches, the combo
    // becomes empty, and isValidDialog will then report that no function is selected.
    if (func == null || func.length == 0 )
      return;
    RmaListModel rmaListModel = new RmaListModel(false);
    for (int i = 0; i < func.length ; ++i){
      for (int j = 0; j < RELEASE_FUNCTIONS.length; ++j){
        if (func[i].equalsIgnoreCase(RELEASE_FUNCTIONS[j]))
          rmaListModel.addElement(RELEASE_FUNCTIONS[j]);
      }
    }
    _releaseFunctionCombo.setModel(rmaListModel);
  }
  public void setExternalVariableName(String extName){
    TimeSeriesPanel.getNameField(_timeSeriesPanel).setText(extName);
    TimeSeriesPanel.getNameField(_timeSeriesPanel).setEditable(false);
  }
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

  public void setIndependentVariable(IndependentVariable independentVariable){
    // A null variable only selects Date. The panels keep whatever they already hold.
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
          tsProxy = _network.getTSRecordProxy(independentVariable.getTSProxyName(),independentVariable.getModelVariableId());
          elem = _network.getElement(independentVariable.getElementId());
        } else {
          // Without a network, the model variable panel receives a null proxy and a null element.
          // The model variable and its time series options are still applied.
          System.out.print("IndependentVariableDialog.setIndependentVariable: RssSystem not set yet");
        }
        _modelVariablePanel.setSelectedTSProxy(tsProxy,elem);
        _modelVariablePanel.setSelectedModelVariable(RssModelVariableSet.getModelVariable(independentVariable.getModelVariableId()));
        _modelVariablePanel.setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
                                                 independentVariable.getTimeSeriesLag(),
                                                 independentVariable.getTimeSeriesPeriod());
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
        // This only applies to dialogs with the time series flag, which setDialogType sets for the
        // zone type.
        if ( _isTimeSeries ) {
          if ( independentVariable.isTSOptChecked() ) {
            // When the stored variable has the time series option checked, the function is forced
            // to the first entry of TS_FUNCTION_STRINGS and the option fields are locked. The flag
            // is only ever set to true here; it is cleared only through setTimeSeriesChecked.
            _isTimeSeriesChecked = true;
            _timeSeriesPanel.setTimeSeriesOptions(IndependentVariable.TS_FUNCTION_STRINGS[0],
                                                  independentVariable.getTimeSeriesLag(),
                                                  independentVariable.getTimeSeriesPeriod());
            TimeSeriesPanel.getOptionsPanel(_timeSeriesPanel).disableAllFields();
          } 
          _timeSeriesPanel.jDefineZoneWithTimeSeriesCheck.setSelected(independentVariable.isTSOptChecked());
        }
        break;
      }
      case 4: {
        _releaseFunctionCombo.setSelectedItem(STATE_VARIABLE_TYPE);
        StateVariable stateVariable = _network.getStateVariable(independentVariable.getStateVariableId());
        _stateVariablePanel.setSelectedStateVariable(stateVariable);
        _stateVariablePanel.setTimeSeriesOptions(independentVariable.getTimeSeriesFunction(),
                                                 independentVariable.getTimeSeriesLag(),
                                                 independentVariable.getTimeSeriesPeriod());        
        break;
      }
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
    // The card is shown explicitly after loading, so the visible panel matches the selection even
    // if no item event fired. An unknown type leaves the combo and the panels unchanged.
    releasefunctionComboChanged();
  }

  /**
   * A new variable is built from the current selection each time. Date and Date and Time carry
   * only their type. An empty selection yields type -1 with no other data.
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
        // The checked flag is applied before the name and the function, lag and period are copied
        // from the time series panel.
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
   * Date and Date and Time need no input, and every other choice defers to its panel's own
   * validation. The message box appears only when the selection matches no known function.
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
   * This is the only place in the class where _network is assigned. setIndependentVariable uses it
   * to look up proxies, elements and state variables.
   */
  static RssSystem assignNetwork(IndependentVariableDialog dialog, RssSystem network) {
    dialog._network = network;
    return network;
  }

  /**
   * This returns the shared static table, which holds whatever the most recently constructed
   * dialog put in it.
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
}
