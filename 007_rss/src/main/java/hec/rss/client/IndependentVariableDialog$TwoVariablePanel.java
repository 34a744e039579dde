package hec.rss.client;

import hec.client.ClientApp;
import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.IndependentVariable;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

/**
 * Tab that picks two independent variables, one for rows and one for columns. Each has a type, an
 * interpolation choice and a card with its details. The row and column values share one list,
 * routed by setColumnValues and getColumnValues.
 */
class IndependentVariableDialog$TwoVariablePanel extends JPanel

{
  protected final String []ROW_VARIABLES = {"Date", "Date and Time", "Model Variable", "External Variable",
    "State Variable" };
  protected final String []COL_VARIABLES = {"Model Variable", "External Variable", "State Variable"};
  public final String []INTERPOLATION_TYPES = { "Linear", "Cubic", "Step"};
  final IndependentVariableDialog owner;
  private IndependentVariableDialog$ModelVariablePanel _tvRowModelVariablePanel;
  private IndependentVariableDialog$TimeSeriesPanel _tvRowTimeSeriesPanel;
  private IndependentVariableDialog$StateVariablePanel _tvRowStateVariablePanel;
  private IndependentVariableDialog$ModelVariablePanel _tvColModelVariablePanel;
  private IndependentVariableDialog$TimeSeriesPanel _tvColTimeSeriesPanel;
  private IndependentVariableDialog$StateVariablePanel _tvColStateVariablePanel;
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
  private String _tvRowItem = "Date";
  private String _tvColItem = "Model Variable";
  private String _tvRowInterpTypeItem = "Linear";
  private String _tvColInterpTypeItem = "Linear";
  private IndependentVariable _tvRowVar;
  private IndependentVariable _tvColVar;
  private String []_rowColumnValues;
  private String []_colColumnValues;

  IndependentVariableDialog$TwoVariablePanel(IndependentVariableDialog dialog) {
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
    // The button starts disabled and hidden. Nothing shown here ever makes it visible.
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
    _tvRowModelVariablePanel = new IndependentVariableDialog$ModelVariablePanel(owner);
    _tvRowModelVariablePanel.setBorder(BorderFactory.createEtchedBorder());
    _tvRowTimeSeriesPanel = new IndependentVariableDialog$TimeSeriesPanel(owner);
    _tvRowTimeSeriesPanel.setBorder(BorderFactory.createEtchedBorder());
    _tvRowStateVariablePanel = new IndependentVariableDialog$StateVariablePanel(owner);
    _tvRowStateVariablePanel.setBorder(BorderFactory.createEtchedBorder());
    // Card names must match the combo strings exactly, because the change handlers show a card by
    // the selected text. Both date choices get an empty panel since they need no further input.
    _tvRowCardPanel.add(ROW_VARIABLES[0], new JPanel());
    _tvRowCardPanel.add(ROW_VARIABLES[1], new JPanel());
    _tvRowCardPanel.add(ROW_VARIABLES[2], _tvRowModelVariablePanel);
    _tvRowCardPanel.add(ROW_VARIABLES[3], _tvRowTimeSeriesPanel);
    _tvRowCardPanel.add(ROW_VARIABLES[4], _tvRowStateVariablePanel);

    // In stage mode the row variable cannot be a date, so the first two entries are removed. The
    // selection then starts at "Model Variable". The date cards stay in the card panel but can no
    // longer be picked.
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
    // Starts hidden; colVariableComboChanged shows and enables it once the column type is set.
    _editColValuesButton.setEnabled(false);
    gbc = new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.NORTHEAST,
                                 GridBagConstraints.NONE,
                                 RmaInsets.insets(5,5,0,5), 0, 0);
    colPanel.add(_editColValuesButton, gbc);
    _editColValuesButton.setVisible(false);

    _tvColCardPanel = new JPanel(new CardLayout());
    gbc = new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0,
                                 GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.BOTH,
                                 RmaInsets.insets(5,5,5,5), 0, 0);
    colPanel.add(_tvColCardPanel, gbc);
    _tvColModelVariablePanel = new IndependentVariableDialog$ModelVariablePanel(owner);
    _tvColModelVariablePanel.setBorder(BorderFactory.createEtchedBorder());
    _tvColTimeSeriesPanel = new IndependentVariableDialog$TimeSeriesPanel(owner);
    _tvColTimeSeriesPanel.setBorder(BorderFactory.createEtchedBorder());
    _tvColStateVariablePanel = new IndependentVariableDialog$StateVariablePanel(owner);
    _tvColStateVariablePanel.setBorder(BorderFactory.createEtchedBorder());
    // The column side offers no date choices, so only three cards exist. The names must match
    // COL_VARIABLES, since colVariableComboChanged shows a card by the selected text.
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
    splitPane = new JSplitPane(
                       JSplitPane.VERTICAL_SPLIT, rowPanel, colPanel);
    // Panels are re-laid out only when the divider is released, not while it is being dragged.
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
   * All four sub-panels receive the system first, and then the visible cards are refreshed.
   * Calling the two change handlers here syncs the cards with the current combo selections even
   * when no item event has fired.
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

  protected void rowVariableComboChanged()
  {
    // A null selection, from an empty combo or no selected item, falls back to "Date". That keeps
    // the card lookup from receiving null.
    _tvRowItem = (String)_rowVariableCombo.getSelectedItem();
    if (_tvRowItem == null)
    {
      _tvRowItem = ROW_VARIABLES[0];
    }

    ((CardLayout) (_tvRowCardPanel.getLayout())).show(_tvRowCardPanel,
       _tvRowItem);
  }

  protected void colVariableComboChanged()
  {
    // A null selection falls back to "State Variable", the last column choice, so a card is always
    // shown.
    _tvColItem = (String)_colVariableCombo.getSelectedItem();
    if (_tvColItem == null)
    {
      _tvColItem = COL_VARIABLES[2];
    }

    ((CardLayout)(_tvColCardPanel.getLayout())).show(_tvColCardPanel,
      _tvColItem);
    // The column combo never offers the date entries, so this branch only runs if one is selected
    // from outside the list. Any valid column choice shows and enables the values button.
    if(_tvColItem.equalsIgnoreCase("Date")|| _tvColItem.equalsIgnoreCase("Date and Time")){
      _editColValuesButton.setVisible(false);;
    }else{
      _editColValuesButton.setVisible(true);
      _editColValuesButton.setEnabled(true);
    }
  }

  protected void rowInterpTypeComboChanged()
  {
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
    _tvColInterpTypeItem = (String)_colInterpCombo.getSelectedItem();
    if (_tvColInterpTypeItem == null)
    {
      _tvColInterpTypeItem = INTERPOLATION_TYPES[0];
    }

    ((CardLayout)(_tvColCardPanel.getLayout())).show(_tvColCardPanel,
      _tvColInterpTypeItem);
  }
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
   * Rebuilds both row and column variables from the current selections, then writes them back into
   * the controls so the combos and panels match what was built. The result is always true; the
   * built variables are read afterwards through the getters below.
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
   * Builds a fresh IndependentVariable from the row controls. Its type index comes from the row
   * combo text: Date gives 0 and State Variable gives 4. An unknown text gives -1, which leaves
   * only the interpolation type and values set.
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
        // When the dialog's time-series option is checked, only the flag and name are stored.
        // Otherwise the name goes in together with function, lag and period from the panel.
        if (IndependentVariableDialog.isTimeSeriesChecked2(owner)) {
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
   * Mirrors getRowIndependentVariable for the column controls. The only other difference is that
   * it sets the column interpolation type instead of the row type.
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
        if (IndependentVariableDialog.isTimeSeriesChecked2(owner)) {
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
   * Maps the display strings to the type codes used by IndependentVariable. The match is
   * case-sensitive and exact. For example, "Model Variable" gives 2 and "model variable" gives -1.
   * "Two Variable" gives 5 even though neither combo offers it.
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
   * A null argument resets the row controls to Date with Linear interpolation and changes nothing
   * else. Otherwise the combo is set from the type code, and the matching sub-panel is filled from
   * the variable.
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
        // The time-series proxy and element can only be looked up once the system is known.
        // Without it both stay null, and the panel is still given the model variable and options.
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
        // The zone check box is restored only when the dialog is in time-series mode.
        if (IndependentVariableDialog.isTimeSeries(owner)) {
          _tvRowTimeSeriesPanel.jDefineZoneWithTimeSeriesCheck.setSelected(independentVariable.isTSOptChecked());
        }
        break;
      case 4:
        _rowVariableCombo.setSelectedItem("State Variable");
        // The system is fetched here without a null check, so this case expects the system to be
        // set already.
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

    // The saved interpolation text must match an INTERPOLATION_TYPES entry for the combo to select
    // it.
    _rowInterpCombo.setSelectedItem(independentVariable.getRowVariableInterpType());
    // any row column values included?
    if (independentVariable.getTwoVariableColumnValues()!=null && independentVariable.getTwoVariableColumnValues().length>0)
      setColumnValues(independentVariable.getTwoVariableColumnValues());

    // Called explicitly so the card panel follows the combo even when setSelectedItem fired no
    // change event, which happens when the item was already selected.
    rowVariableComboChanged();
  }
  /**
   * The column counterpart of setRowIndependentVariable. Null resets the combo to "Date", but that
   * text is not in the column list, so the selection is left unchanged. Unlike the row version, it
   * does not refresh the card at the end.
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
        // As on the row side, this case expects the system to be set, because there is no null
        // check.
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
  protected void editRowColumnValuesAction(){
    Window own = SwingUtilities.windowForComponent(this);
    // Returns quietly when the panel is not hosted inside an IndependentVariableDialog, because
    // the values editor needs that dialog as its parent.
    if (!(own instanceof IndependentVariableDialog))
      return;
    TwoVariableColumnValuesDialog dlg = new TwoVariableColumnValuesDialog((IndependentVariableDialog)own, true);
    // The current row values, possibly null, seed the editor. It uses the client's unit system,
    // with 0.0 as the last argument.
    dlg.fillForm(_rowColumnValues, ClientApp.app().getClientUnitSystem(), 0.0);
    dlg.pack();
    // The editor is modal (second argument true), so this call blocks until it closes. isOk is
    // therefore read only after the user has finished.
    dlg.setVisible(true);
    if (dlg.isOk())
    {
      _rowColumnValues = dlg.getTableValues();
      setColumnValues(_rowColumnValues);
    }
  }
  protected void editColColumnValuesAction(){
    Window own = SwingUtilities.windowForComponent(this);
    // Same guard as the row action: no editor opens unless the panel sits inside an
    // IndependentVariableDialog.
    if (!(own instanceof IndependentVariableDialog))
      return;
    TwoVariableColumnValuesDialog dlg = new TwoVariableColumnValuesDialog((IndependentVariableDialog)own, true);
    // The editor title depends on the current column variable type. Every choice other than Model
    // and External Variable gets the time-series title.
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
      // The accepted values are pushed back into the dialog's two-variable item as well, so the
      // two copies stay in step after an edit.
      if (owner.getIndependentVariable() != null && owner.getIndependentVariable().getType() == 5)
        owner.getIndependentVariable().setTwoVariableColumnValues(_colColumnValues);
    }
  }
  /**
   * Stores into whichever list's edit button is currently visible, checking the column button
   * first. The row button is hidden when it is built and is never shown here, so in practice
   * values go to the column list. When neither button is visible, the values are dropped.
   */
  protected void setColumnValues(String []arrColVals){
    if (_editColValuesButton.isVisible())
      _colColumnValues=arrColVals;
    else if (_editRowValuesButton.isVisible())
      _rowColumnValues=arrColVals;
  }
  /**
   * Column values take priority whenever they are non-null. Row values are returned only while no
   * column list has been set. A null result means no values have been entered or loaded yet.
   */
  protected String []getColumnValues(){
    if (_colColumnValues!=null)
      return _colColumnValues;
    else
      return _rowColumnValues;
  }
  /**
   * Calls setVisible only when the state actually changes, which avoids needless revalidation.
   */
  private void setColEditButtonVisible(boolean v){
    if (_editColValuesButton.isVisible() != v)
      _editColValuesButton.setVisible(v);
  }
}
